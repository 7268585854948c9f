/*
 * Exercises features that reach outside the main PostgreSQL database: a Firebird water database, a
 * second PostgreSQL database for web taxes, and text files exchanged with the court. iniciar runs
 * once per class. It recreates the Firebird database on localhost:3050, fills its water tables
 * with two taxpayers and their readings, saves acesso_agua.ini pointing at it and logs in. The one
 * Principal window it opens is shared by every test, and the Firebird rows are not reset between
 * tests. After each test fecharJanelasAbertas disposes of every other window. The static helpers
 * run Firebird SQL on a fresh connection per call and drive the search, export and file-choosing
 * dialogs the tests share.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.EddyFormattedTextField;
import componente.Propriedades;
import componente.Util;

import eddydata.modelo.DlgConfigurarSistema;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.firebirdsql.management.FBManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.relatorios.DlgBuscaContribuinteGeral;
import pelvimex.relatorios.DlgConsolidadoDivida;

import txt.judiciaria.FrmExportarArquivoForum;
import txt.judiciaria.FrmExportarCDA;
import txt.judiciaria.FrmExportarExecucaoFiscal;
import txt.judiciaria.ImportarArqForum;

/**
 * The water system (Firebird on localhost: FIREBIRD_SENHA, default masterkey, is SYSDBA's
 * password; FIREBIRD_BD the database file, default /tmp/pelvimex_agua_teste.fdb), the consolidated
 * extract, the exclusion of an import and the files exchanged with the court.
 */
public class OutrosSistemasTest extends TesteBase {

    /**
     * Environment variables override both Firebird settings; the same values are used to create
     * the database, connect to it and fill the access file.
     */
    static final String SENHA_FB = System.getenv().getOrDefault("FIREBIRD_SENHA", "masterkey");
    static final String BD_FB = System.getenv().getOrDefault("FIREBIRD_BD", "/tmp/pelvimex_agua_teste.fdb");
    /**
     * A relative path, so the file is written in the working directory; terminar deletes it once
     * all tests have run.
     */
    static final File INI = new File("acesso_agua.ini");
    /**
     * Set once by iniciar and kept open for the whole class; every test opens its screens from
     * this window's menus.
     */
    static Principal principal;

    @BeforeClass
    public static void iniciar() throws Exception {
        // The manager is started only to drop and create the database. It is stopped in the
        // finally block even when creation fails.
        FBManager m = new FBManager();
        m.setServer("localhost");
        m.setPort(3050);
        m.start();
        try {
            // Dropping a database left by an earlier run makes each run start from an empty file
            // that holds only the rows inserted below.
            if (m.isDatabaseExists(BD_FB, "SYSDBA", SENHA_FB)) {
                m.dropDatabase(BD_FB, "SYSDBA", SENHA_FB);
            }
            m.createDatabase(BD_FB, "SYSDBA", SENHA_FB);
        } finally {
            m.stop();
        }
        // The flag columns such as PAGO and PELVIMEX are VARCHAR(5) holding the strings 'TRUE' and
        // 'FALSE', which is what the assertions on PELVIMEX compare against.
        firebird("CREATE TABLE AGUA (COD_AGUA INTEGER, COD_RUA INTEGER, COD_BAIRRO INTEGER, COD_ENDERECO INTEGER,"
                + " COD_HABITANTE INTEGER, COD_COMPROMISSARIO INTEGER, COD_CORTE INTEGER, HIDROMETRO VARCHAR(20))",
                "CREATE TABLE RUA (COD_RUA INTEGER, NOME VARCHAR(60))",
                "CREATE TABLE BAIRRO (COD_BAIRRO INTEGER, NOME VARCHAR(60))",
                "CREATE TABLE ENDERECO (COD_ENDERECO INTEGER, COD_RUA INTEGER, COD_BAIRRO INTEGER, NUMERO INTEGER)",
                "CREATE TABLE HABITANTE (COD_HABITANTE INTEGER, NOME VARCHAR(60), CPF VARCHAR(14))",
                "CREATE TABLE CALENDARIO_VCTO (COD_CALENDARIO INTEGER, ANO INTEGER)",
                "CREATE TABLE LEITURA_OCORRENCIA (COD_OCORRENCIA INTEGER)",
                "CREATE TABLE ORDEM_SERVICO (COD_ORDEM INTEGER)",
                "CREATE TABLE LEITURA (COD_LEITURA INTEGER, COD_AGUA INTEGER, COD_CALENDARIO INTEGER, COD_OCORRENCIA INTEGER,"
                + " DT_VCTO DATE, DT_PAGO DATE, VL_TOTAL NUMERIC(15,2), ATIVO VARCHAR(5), CANCELADO VARCHAR(5), PAGO VARCHAR(5),"
                + " PARCELADO VARCHAR(5), CALCULADO VARCHAR(5), PELVIMEX VARCHAR(5), VL_PAGO NUMERIC(15,2))");
        // Values follow the column order of LEITURA: code, water inscrição, calendar, occurrence,
        // due date, payment date, total, then ATIVO, CANCELADO, PAGO, PARCELADO, CALCULADO,
        // PELVIMEX and value paid. Inscrição 501 (HD-77) has one open and one paid reading of
        // 2026. Inscrição 502 (HD-88) has two paid readings of 2026.
        firebird("INSERT INTO RUA VALUES (1, 'RUA DAS AGUAS')",
                "INSERT INTO BAIRRO VALUES (1, 'CENTRO')",
                "INSERT INTO ENDERECO VALUES (1, 1, 1, 120)",
                "INSERT INTO HABITANTE VALUES (1, 'JOAO DA AGUA', '11122233344')",
                "INSERT INTO AGUA VALUES (501, 1, 1, 1, 1, NULL, NULL, 'HD-77')",
                "INSERT INTO CALENDARIO_VCTO VALUES (1, 2026)",
                "INSERT INTO CALENDARIO_VCTO VALUES (2, 2025)",
                "INSERT INTO LEITURA_OCORRENCIA VALUES (1)",
                "INSERT INTO LEITURA VALUES (1, 501, 1, 1, '2026-03-10', NULL, 45.50, 'TRUE', 'FALSE', 'FALSE', 'FALSE', 'TRUE', 'FALSE', NULL)",
                "INSERT INTO LEITURA VALUES (2, 501, 1, 1, '2026-04-10', '2026-04-09', 51.00, 'TRUE', 'FALSE', 'TRUE', 'FALSE', 'TRUE', 'FALSE', 51.00)",
                // readings of 2025 the import brought in: one open, one paid
                "INSERT INTO LEITURA VALUES (3, 501, 2, 1, '2025-05-10', NULL, 40.00, 'TRUE', 'FALSE', 'FALSE', 'FALSE', 'TRUE', 'TRUE', NULL)",
                "INSERT INTO LEITURA VALUES (4, 501, 2, 1, '2025-06-10', '2025-06-01', 42.00, 'TRUE', 'FALSE', 'TRUE', 'FALSE', 'TRUE', 'TRUE', 42.00)",
                // another taxpayer, whose bills of 2026 are all paid
                "INSERT INTO HABITANTE VALUES (2, 'MARIA DA AGUA', '55566677788')",
                "INSERT INTO AGUA VALUES (502, 1, 1, 1, 2, NULL, NULL, 'HD-88')",
                "INSERT INTO LEITURA VALUES (5, 502, 1, 1, '2026-03-10', '2026-03-08', 60.10, 'TRUE', 'FALSE', 'TRUE', 'FALSE', 'TRUE', 'FALSE', 60.10)",
                "INSERT INTO LEITURA VALUES (6, 502, 1, 1, '2026-04-10', '2026-04-02', 61.20, 'TRUE', 'FALSE', 'TRUE', 'FALSE', 'TRUE', 'FALSE', 61.20)");
        // Only database and password settings are written; salvar puts them on disk before logar
        // runs.
        Propriedades p = new Propriedades(INI.getPath());
        p.setProperty("sgbd", "firebirdsql");
        p.setProperty("host", "localhost");
        p.setProperty("porta", "3050");
        p.setProperty("bd", BD_FB);
        p.setProperty("senha", Util.criptografarHex(Util.criptografar32(SENHA_FB, DlgConfigurarSistema.chave)));
        p.salvar();
        principal = logar();
    }

    @AfterClass
    public static void terminar() {
        // Only the access file is removed; the Firebird file stays until iniciar drops it on the
        // next run.
        INI.delete();
    }

    @After
    public void fecharJanelasAbertas() {
        // Every window except principal is disposed, hidden dialogs included. The water test also
        // calls this between its two reports to close the first consolidated screen.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w != principal) {
                naTela(w::dispose);
            }
        }
    }

    /**
     * Runs the statements in order on one Statement over a new SYSDBA connection, closed when the
     * block ends. With JDBC's default auto-commit each statement is committed on its own, so
     * tables created in one call exist for the inserts of the next.
     */
    static void firebird(String... sqls) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:firebirdsql://localhost:3050/" + BD_FB, "SYSDBA", SENHA_FB);
                Statement st = c.createStatement()) {
            for (String sql : sqls) {
                st.execute(sql);
            }
        }
    }

    /**
     * Gives the first column of the first row, or null when the query returns no rows; any further
     * rows are ignored.
     */
    static Object valorFirebird(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:firebirdsql://localhost:3050/" + BD_FB, "SYSDBA", SENHA_FB);
                Statement st = c.createStatement(); java.sql.ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    static void tecla(Component c, int tecla) {
        // Only a KEY_PRESSED event with no key character is sent, straight to the component; no
        // KEY_TYPED or KEY_RELEASED follows it.
        naTela(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, tecla, KeyEvent.CHAR_UNDEFINED)));
    }

    /** In the open contributor search: types the name, searches, checks the first row and confirms. */
    static void escolherContribuinte(String nome) {
        DlgBuscaContribuinteGeral busca = janela(DlgBuscaContribuinteGeral.class);
        EddyFormattedTextField txt = todos(busca.getContentPane(), EddyFormattedTextField.class).get(0);
        naTela(() -> {
            // The same choice, index 1 of the first combo box, is made before typing in
            // escolherNaAgua.
            todos(busca.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1);
            txt.setText(nome);
        });
        tecla(txt, KeyEvent.VK_ENTER);
        // A fixed one-second wait for the search results; a slower search makes the row count
        // below fail.
        esperar(1000);
        JTable tbl = todos(busca.getContentPane(), JTable.class).get(0);
        // Exactly one row is required, so the name typed must match a single contribuinte.
        assertEquals(1, tbl.getRowCount());
        naTela(() -> {
            // Both the check box in column 0 and the row selection are set before "F5 - Ok" is
            // clicked.
            tbl.setValueAt(true, 0, 0);
            tbl.setRowSelectionInterval(0, 0);
        });
        naTela(() -> achar(busca.getContentPane(), JButton.class, "F5 - Ok").doClick());
    }

    /** In the open water search: types the name, searches, checks the first row's hidrômetro and confirms it. */
    static void escolherNaAgua(String nome, String hidrometro) {
        DlgBuscaPessoaAguaFirebird dlg = janela(DlgBuscaPessoaAguaFirebird.class);
        EddyFormattedTextField txt = todos(dlg.getContentPane(), EddyFormattedTextField.class).get(0);
        naTela(() -> {
            todos(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1);
            txt.setText(nome);
        });
        tecla(txt, KeyEvent.VK_ENTER);
        esperar(1000);
        JTable tbl = todos(dlg.getContentPane(), JTable.class).get(0);
        // The hidrômetro is read from column 2 of the first row, which is the row then selected
        // and confirmed.
        assertEquals(hidrometro, tbl.getValueAt(0, 2).toString());
        naTela(() -> tbl.setRowSelectionInterval(0, 0));
        naTela(() -> achar(dlg.getContentPane(), JButton.class, "F5 - Ok").doClick());
    }

    @Test
    public void achaContribuinteDaAguaEImprimeOConsolidadoNosDoisSistemas() throws Exception {
        menu(principal, "Utilitários", "Contribuintes da Água");
        escolherNaAgua("joao", "HD-77");
        // Choosing the water taxpayer shows a message with the inscrição and the name taken from
        // the Firebird rows.
        assertEquals("Inscrição 501 - JOAO DA AGUA", mensagem());

        // PostgreSQL: an open dívida of the same person
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (7, 'JOAO DA AGUA', '11122233344')");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1, 1, 'RUA DAS AGUAS')");
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_CIDADE) VALUES (1, 1, 1)");
        executar("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO) VALUES (1, 1)");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (1, 'IPTU')");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_IMOVEL, ID_EXERCICIO, STATUS) VALUES (1, 7, 1, 1, 2025, 0)");
        // The item value 123.40 is the amount the first report must show.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, DT_VENCIMENTO, VL_TOTAL, STATUS) VALUES (1, 1, '2025-02-10', 123.40, 0)");

        menu(principal, "Utilitários", "Consolidado de Dívidas");
        DlgConsolidadoDivida cons = janela(DlgConsolidadoDivida.class);
        // Clicking the label opens the contribuinte search that escolherContribuinte then drives.
        clicarRotulo(cons.lblBuscar);
        escolherContribuinte("JOAO");
        naTela(() -> achar(cons.getContentPane(), JButton.class, "F6 - Visualizar").doClick());
        String texto = texto(relatorio());
        assertTrue(texto, texto.contains("DÍVIDA EM ABERTO - IPTU"));
        // The regex accepts a dot or a comma before the cents, whatever the formatting of the
        // report.
        assertTrue(texto, texto.matches("(?s).*123[.,]40.*"));
        fecharJanelasAbertas();

        // Firebird: the water bills of the taxpayer, the paid one left out
        menu(principal, "Utilitários", "Consolidado de Dívidas");
        DlgConsolidadoDivida agua = janela(DlgConsolidadoDivida.class);
        // Choosing index 1 of the combo box brings up a DlgConfigurarSistema dialog, which is
        // confirmed as it stands.
        naTela(() -> todos(agua.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1));
        DlgConfigurarSistema config = janela(DlgConfigurarSistema.class);
        naTela(() -> achar(config.getContentPane(), JButton.class, "btnConfirmar").doClick());
        // Short fixed pause before the label is clicked.
        esperar(500);
        clicarRotulo(agua.lblBuscar);
        escolherContribuinte("JOAO");
        naTela(() -> achar(agua.getContentPane(), JButton.class, "F6 - Visualizar").doClick());
        texto = texto(relatorio());
        assertTrue(texto, texto.contains("ÁGUA 2026"));
        assertTrue(texto, texto.matches("(?s).*45[.,]50.*"));
        // 45.50 is the open 2026 reading of inscrição 501. 51.00 was paid, so its absence shows
        // paid readings are left out.
        assertFalse(texto, texto.matches("(?s).*51[.,]00.*"));
    }

    @Test
    public void imprimeAQuitacaoAnualDaAguaComOsValoresPagos() throws Exception {
        menu(principal, "Relatórios", "Quitação Anual de Débitos (Água)");
        escolherNaAgua("maria", "HD-88");
        String texto = texto(relatorio());
        // the taxpayer chosen alone (not JOAO, whose bill of March is open): every bill of the exercício, each with its payment and the value paid
        assertFalse(texto, texto.contains("JOAO"));
        // Each entry is the tail of one bill block: due date, payment date and value paid on
        // separate lines. The full regex places it after the owner, inscrição 502 and hidrômetro
        // HD-88, skipping the two lines between inscrição and hidrômetro with [^\n]*.
        for (String conta : new String[]{"10/03/2026\nPAGAMENTO:\n08/03/2026\nVALORPAGO:\n60[.,]10", "10/04/2026\nPAGAMENTO:\n02/04/2026\nVALORPAGO:\n61[.,]20"}) {
            assertTrue(texto, texto.matches("(?s).*PROPRIETARIO:\nMARIA DA AGUA\nINSCRICAO:\n502\n[^\n]*\n[^\n]*\nHIDROMETRO:\nHD-88\nVENCIMENTO:\n" + conta + "\n.*"));
        }
    }

    @Test
    public void excluirImportacaoTiraSoAsDividasEmAbertoDoExercicio() throws Exception {
        // Global flag set before the screen is opened; it is static and is not reset here for
        // later tests.
        Global.taxas_importacao_pelvimex = true;
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME) VALUES (8, 'MARIA')");
        // Only type 10 is linked to a basic type (1); the others are matched by their
        // descriptions.
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, ID_TIPO_BASICO) VALUES (10, 'PREDIAL', 1), (11, 'ISS FIXO', NULL),"
                + " (12, 'ÁGUA E ESGOTO', NULL), (13, 'TAXA LICENCA WEB', NULL)");
        // IPTU of 2025: inscrição 1001 open, 1002 paid
        executar("INSERT INTO IMOVEL (ID_IMOVEL) VALUES (20), (21)");
        executar("INSERT INTO IPTU_IMOVEL (ID_IPTU_IMOVEL, INSCRICAO, ID_IMOVEL, ID_EXERCICIO) VALUES (1, '1001', 20, 2025), (2, '1002', 21, 2025)");
        executar("INSERT INTO PESSOA_IMOVEL (ID_IMOVEL, ID_EXERCICIO, ID_PESSOA, TP_VINCULO) VALUES (20, 2025, 8, 2), (21, 2025, 8, 2)");
        executar("INSERT INTO IPTU_TIPO_COBRANCA (ID_TIPO_COBRANCA, ID_EXERCICIO, QTD_PARCELA) VALUES (1, 2025, 10)");
        executar("INSERT INTO IPTU_BENFEITORIA (ID_BENFEITORIA, DESCRICAO, ID_EXERCICIO) VALUES (1, 'PREDIAL', 2025)");
        executar("INSERT INTO IPTU_MOVIMENTO (ID_MOVIMENTO, ID_IPTU_IMOVEL, ID_EXERCICIO, VL_TOTAL) VALUES (1, 1, 2025, 100), (2, 2, 2025, 100)");
        executar("INSERT INTO IPTU_MOVIMENTO_PARCELA (ID_MOVIMENTO_PARCELA, ID_MOVIMENTO, ID_TIPO_COBRANCA, PARCELA, DT_VENCIMENTO,"
                + " VL_PARCELA, DT_PAGAMENTO, DIVIDA) VALUES (1, 1, 1, 1, '2025-03-10', 10, NULL, 1), (2, 2, 1, 1, '2025-03-10', 10, '2025-03-01', 1)");
        executar("INSERT INTO IPTU_MOVIMENTO_PARCELA_ITEM (ID_MOVIMENTO_PARCELA, ID_BENFEITORIA, ID_EXERCICIO) VALUES (1, 1, 2025), (2, 1, 2025)");
        // ISSQN of 2025, and a dívida of 2024 of the same type
        executar("INSERT INTO ISSQN (ID_ISS, INSCRICAO, ID_PESSOA, ID_IMOVEL, ID_EXERCICIO) VALUES (1, '2001', 8, 20, 2025)");
        executar("INSERT INTO ISSQN_MOVIMENTO (ID_MOVIMENTO, ID_ISS, ID_EXERCICIO) VALUES (1, 1, 2025)");
        executar("INSERT INTO ISSQN_TIPO_COBRANCA (ID_TIPO_COBRANCA, ID_EXERCICIO, QTD_PARCELA, TP_COBRANCA) VALUES (1, 2025, 4, 1)");
        executar("INSERT INTO ISSQN_TAXA (ID_TAXA, NOME) VALUES (1, 'ISS FIXO')");
        executar("INSERT INTO ISSQN_MOVIMENTO_PARCELA (ID_MOVIMENTO_PARCELA, ID_MOVIMENTO, ID_TIPO_COBRANCA, PARCELA, DT_VENCIMENTO,"
                + " VL_PARCELA, DIVIDA) VALUES (1, 1, 1, 1, '2025-04-10', 50, 1)");
        executar("INSERT INTO ISSQN_MOVIMENTO_PARCELA_ITEM (ID_MOVIMENTO_PARCELA, ID_TAXA, VL_TAXA) VALUES (1, 1, 50)");
        // The dívidas are 100 for IPTU 1001 (open), 101 for IPTU 1002 (paid), 110 and 111 for ISS
        // 2001 in two exercícios, 120 for water inscrição 501 and 130 for web inscrição 3001. Only
        // 101 and 111 are expected to remain.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA) VALUES"
                + " (100, 8, 10, 2025, '1001', '2025-12-31'), (101, 8, 10, 2025, '1002', '2025-12-31'), (110, 8, 11, 2025, '2001', '2025-12-31'),"
                + " (111, 8, 11, 2024, '2001', '2024-12-31'), (120, 8, 12, 2025, '501', '2025-12-31'), (130, 8, 13, 2025, '3001', '2025-12-31')");
        // the ISS web taxes, in another database: parcel 5 open, 6 paid
        String bancoWeb = System.getenv().getOrDefault("PGDATABASE", "pelvimex_teste") + "_web";
        // The database is created only when it is absent. Its name is concatenated into the
        // statement because CREATE DATABASE takes no parameters.
        if (valor("SELECT COUNT(*) FROM PG_DATABASE WHERE DATNAME = ?", bancoWeb).toString().equals("0")) {
            executar("CREATE DATABASE " + bancoWeb);
        }
        componente.Acesso web = new componente.Acesso();
        web.conectar(System.getenv().getOrDefault("PGHOST", "localhost"), System.getenv().getOrDefault("PGPORT", "5432"), bancoWeb,
                System.getenv().getOrDefault("PGUSER", "pelvimex"), System.getenv().getOrDefault("PGPASSWORD", "pelvimex"));
        try (Statement st = web.getConexao().createStatement()) {
            // Recreating the public schema wipes what an earlier run left; Atualizacoes1 then
            // builds the tables on this connection.
            st.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public");
            new comum.basedados.Atualizacoes1(web);
            // The PostgreSQL JDBC driver runs the semicolon-separated inserts in one execute call.
            st.execute("INSERT INTO PESSOA (ID_PESSOA, NOME) VALUES (8, 'MARIA');"
                    + "INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (1, 'FRANCA', 'SP');"
                    + "INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1, 1, 'CENTRO');"
                    + "INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1, 1, 'RUA A');"
                    + "INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (1, 1, 1, 1);"
                    + "INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO) VALUES (30, 1);"
                    + "INSERT INTO ISSQN (ID_ISS, INSCRICAO, ID_PESSOA, ID_IMOVEL, ID_IMOVEL_COBRANCA, ID_EXERCICIO) VALUES (5, '3001', 8, 30, 30, 2025);"
                    + "INSERT INTO ISSQN_MOVIMENTO (ID_MOVIMENTO, ID_ISS, ID_EXERCICIO) VALUES (5, 5, 2025);"
                    + "INSERT INTO ISSQN_TIPO_COBRANCA (ID_TIPO_COBRANCA, ID_EXERCICIO, QTD_PARCELA, TP_COBRANCA) VALUES (5, 2025, 2, 1);"
                    + "INSERT INTO ISSQN_TAXA (ID_TAXA, NOME) VALUES (5, 'TAXA LICENCA WEB');"
                    + "INSERT INTO ISSQN_MOVIMENTO_PARCELA (ID_MOVIMENTO_PARCELA, ID_MOVIMENTO, ID_TIPO_COBRANCA, PARCELA, DT_VENCIMENTO,"
                    + " VL_PARCELA, DT_PAGAMENTO, DIVIDA) VALUES (5, 5, 5, 1, '2025-05-10', 30, NULL, 1), (6, 5, 5, 2, '2025-06-10', 30, '2025-06-01', 1);"
                    + "INSERT INTO ISSQN_MOVIMENTO_PARCELA_ITEM (ID_MOVIMENTO_PARCELA, ID_TAXA, VL_TAXA) VALUES (5, 5, 30), (6, 5, 30)");
        }
        // Records the web database's connection data in ACESSO_POSTGRES, the table that points the
        // program at that second database.
        executar("INSERT INTO ACESSO_POSTGRES (HOST, PORTA, NOME_BD, USUARIO, SENHA) VALUES (?, ?, ?, ?, ?)",
                System.getenv().getOrDefault("PGHOST", "localhost"), System.getenv().getOrDefault("PGPORT", "5432"), bancoWeb,
                System.getenv().getOrDefault("PGUSER", "pelvimex"), System.getenv().getOrDefault("PGPASSWORD", "pelvimex"));

        menu(principal, "Utilitários", "Excluir Importação");
        DlgExcluirImportacao dlg = janela(DlgExcluirImportacao.class);
        naTela(() -> {
            // The check boxes are found by their text; all four sources are selected before
            // "Excluir - F4" is clicked.
            for (String ck : new String[]{"Imposto Predial e Territorial Urbano", "Imposto Sobre Serviços de Qualquer Natureza",
                "Água e Esgoto", "ISSQN (Web)"}) {
                achar(dlg.getContentPane(), javax.swing.JCheckBox.class, ck).setSelected(true);
            }
            achar(dlg.getContentPane(), JButton.class, "Excluir - F4").doClick();
        });
        DlgConfigurarSistema config = janela(DlgConfigurarSistema.class);
        naTela(() -> achar(config.getContentPane(), JButton.class, "btnConfirmar").doClick());
        assertEquals("Dívida excluída com sucesso!", mensagem());

        // Paid IPTU 101 and ISS 111 of 2024 survive. The open 2025 dívidas of every checked source
        // are gone.
        assertEquals("101,111", valor("SELECT STRING_AGG(ID_DIVIDA::TEXT, ',' ORDER BY ID_DIVIDA) FROM DIVIDA WHERE ID_PESSOA = 8"));
        // Open parcel 1 has DIVIDA set back to 0, while paid parcel 2 keeps 1.
        assertEquals("1:0,2:1", valor("SELECT STRING_AGG(ID_MOVIMENTO_PARCELA || ':' || DIVIDA, ',' ORDER BY ID_MOVIMENTO_PARCELA) FROM IPTU_MOVIMENTO_PARCELA"));
        // Open Firebird reading 3 loses its PELVIMEX mark; paid reading 4 keeps it.
        assertEquals("FALSE", valorFirebird("SELECT PELVIMEX FROM LEITURA WHERE COD_LEITURA = 3"));
        assertEquals("TRUE", valorFirebird("SELECT PELVIMEX FROM LEITURA WHERE COD_LEITURA = 4"));
        try (Statement st = web.getConexao().createStatement();
                java.sql.ResultSet rs = st.executeQuery("SELECT STRING_AGG(ID_MOVIMENTO_PARCELA || ':' || DIVIDA, ',' ORDER BY ID_MOVIMENTO_PARCELA) FROM ISSQN_MOVIMENTO_PARCELA")) {
            rs.next();
            // The same rule in the web database: open parcel 5 goes to 0, paid parcel 6 keeps 1.
            assertEquals("5:0,6:1", rs.getString(1));
        }
    }

    /** In the open export screen: chooses the folder, types the dates, exports; the lines of the file written. */
    static List<String> exportar(Class<? extends JDialog> tela, File pasta, String arquivo, String... datas) throws Exception {
        JDialog dlg = janela(tela);
        // The "..." button opens the chooser in which escolherArquivo picks the folder.
        naTela(() -> achar(dlg.getContentPane(), JButton.class, "...").doClick());
        escolherArquivo(pasta);
        // Dates go into the formatted fields in the order they appear on screen, so the order of
        // datas must follow that of the fields.
        List<EddyFormattedTextField> campos = todos(dlg.getContentPane(), EddyFormattedTextField.class);
        naTela(() -> {
            for (int i = 0; i < datas.length; i++) {
                campos.get(i).setText(datas[i]);
            }
            achar(dlg.getContentPane(), JButton.class, "F6 - Exportar").doClick();
        });
        assertEquals("Concluído com sucesso!", mensagem());
        // The written file is read back as UTF-8 from the chosen folder under the expected name.
        return Files.readAllLines(new File(pasta, arquivo).toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void exportaOsArquivosDaCdaDoForumEDaExecucaoFiscalNaPastaEscolhida() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG, TP_PESSOA) VALUES (9, 'ANA DEVEDORA', '123.456.789-09', '12.345.678', 0)");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (40, 1, 'RUA DO FORUM')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (40, 1, 'JARDIM')");
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (40, 40, 40, 1)");
        executar("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, CEP) VALUES (40, 40, 77, '14400-000')");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (40, 'TAXA DE LIXO')");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, ID_IMOVEL, ID_IMOVEL_COBRANCA, DT_DIVIDA)"
                + " VALUES (200, 9, 40, 2024, 4040, 40, 40, '2024-12-31')");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_TOTAL, ID_PETICAO) VALUES (200, 200, 1, '2024-03-10', 250, 50)");
        executar("INSERT INTO DIVIDA_ENDERECO (ID_PESSOA, INSCRICAO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE, NUMERO, CEP) VALUES (9, 4040, 40, 40, 1, 77, 14400000)");
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, N_EXECUCAO, DT_PETICAO, VL_TOTAL) VALUES (50, '000123', '2026-03-05', 312.50)");
        executar("INSERT INTO DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO) VALUES (200, 50)");
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_CERTIDAO, ID_DIVIDA, ID_PESSOA, ID_PETICAO, DT_CERTIDAO, VL_PRINCIPAL, VL_JUROS, VL_MULTA, VL_CORRECAO, VL_TOTAL)"
                + " VALUES (60, 200, 9, 50, '2026-03-01', 250, 25, 12.5, 25, 312.50)");
        executar("INSERT INTO DIVIDA_CERTIDAO_ITEM (ID_CERTIDAO_ITEM, ID_CERTIDAO, ID_PETICAO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_JUROS, VL_MULTA, VL_CORRECAO)"
                + " VALUES (70, 60, 50, 1, '2024-03-10', 250, 25, 12.5, 25)");
        // A configuration row without ID_ORGAO supplies the procurador and OAB number that appear,
        // upper-cased, in the forum file.
        executar("INSERT INTO DIVIDA_CONFIGURACAO (PROCURADOR, NUM_OAB) VALUES ('Carlos Procurador', 123456)");
        File pasta = Files.createTempDirectory("judiciaria").toFile();

        menu(principal, "Utilitários", "Exportar CDA");
        // The file name begins with a space and carries the date typed, without slashes.
        List<String> cda = exportar(FrmExportarCDA.class, pasta, " CDA 05032026.txt", "05/03/2026");
        // One debtor record (type 00) and one item record (type 10).
        assertEquals(2, cda.size());
        assertTrue(cda.get(0), cda.get(0).startsWith("[00][00000000000000000009][ANA DEVEDORA "));
        // 00000000031250 is the certificate total 312.50 as cents in 14 digits; 00000050 is
        // petição 50 and 4040 the inscrição.
        assertTrue(cda.get(0), cda.get(0).endsWith("[00000000031250][          ][00000050][                    ][00000000004040]"));
        // 0000060/24 joins certidão 60 with the two-digit exercício; 00200 is dívida 200;
        // 00000000025000 is the 250.00 principal in cents.
        assertTrue(cda.get(1), cda.get(1).startsWith("[10][TAXA DE LIXO                  ][2024][0040][01][00000070][0000060/24][00200][0029]"
                + "[10/03/2024][31/12/2024][00000000025000]"));

        menu(principal, "Utilitários", "Exportar Arquivo do Fórum");
        List<String> forum = exportar(FrmExportarArquivoForum.class, pasta, "EXPREF.txt", "05/03/2026");
        assertEquals(6, forum.size());
        for (int i = 0; i < 6; i++) {
            assertTrue(forum.get(i), forum.get(i).startsWith("[" + "000204061012".substring(2 * i, 2 * i + 2) + "][DA-P000123-50       ][000123][2026]"));
        }
        assertTrue(forum.get(0), forum.get(0).contains("[000000000031250][PREFEITURA MUNICIPAL DE FRANCA "));
        assertTrue(forum.get(0), forum.get(0).contains("[123456 ][SP][CARLOS PROCURADOR "));
        assertTrue(forum.get(2), forum.get(2).contains("[000000000031250][DA-P000123-50-1     ][20260301]"));
        // Exporting the forum file also writes a history entry for the petição.
        assertEquals("ENVIADO PARA O FÓRUM", valor("SELECT DESCRICAO FROM DIVIDA_PETICAO_HISTORICO WHERE ID_PETICAO = 50"));

        // a process number shorter than its six places is padded with zeros
        executar("UPDATE DIVIDA_PETICAO SET N_PROCESSO = '4567' WHERE ID_PETICAO = 50");
        menu(principal, "Utilitários", "Exportar Execução Fiscal");
        List<String> execucao = exportar(FrmExportarExecucaoFiscal.class, pasta,
                "EXECUCAO_FISCAL_" + Util.desmascarar("/", Util.hoje()) + ".txt", "01/03/2026", "31/03/2026");
        assertEquals(5, execucao.size());
        assertEquals("0" + Util.desmascarar("/", Util.hoje()) + "PREFEITURA MUNICIPAL DE FRANCA", execucao.get(0));
        assertTrue(execucao.get(1), execucao.get(1).startsWith("10000000060202601032026000000000000002024040TAXA DE LIXO "));
        // The process number 4567 appears padded as 004567, followed by the exercício.
        assertTrue(execucao.get(1), execucao.get(1).contains("00002000045672026"));
        assertTrue(execucao.get(2), execucao.get(2).startsWith("200000000602026TAXA DE LIXO "));
        assertTrue(execucao.get(3), execucao.get(3).startsWith("300000000602026ANA DEVEDORA "));
        // A single closing line follows the three detail records, making five lines in all.
        assertEquals("900000005", execucao.get(4));
    }

    /** A line of the court's return file, each field at the place ImportarArqForum reads it. */
    static String linhaRetorno(int peticao, String execucao, String processo, String exercicio, String vara, String hora) {
        // Starts from 160 spaces. StringBuilder.replace excludes its end index, so the fields are
        // 20, 6, 6, 4, 1 and 2 characters wide. A value of any other width shifts every later
        // field.
        StringBuilder sb = new StringBuilder(" ".repeat(160));
        sb.replace(1, 21, Util.Texto.alinharDireita(peticao, 20)).replace(23, 29, execucao).replace(64, 70, processo)
                .replace(71, 75, exercicio).replace(83, 84, vara).replace(157, 159, hora);
        return sb.toString();
    }

    @Test
    public void importaORetornoDoForumEGravaOsProcessos() throws Exception {
        // Two petitions differing only in petition date; the date typed on screen selects which
        // one is updated.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, N_EXECUCAO, DT_PETICAO, DT_EXECUCAO) VALUES"
                + " (51, '000124', '2026-03-06', '2026-03-20'), (52, '000125', '2026-03-07', '2026-03-20')");
        File retorno = File.createTempFile("retorno", ".txt");
        // The file ends with an empty line after the two records.
        Files.write(retorno.toPath(), List.of(linhaRetorno(51, "000124", "004567", "2026", "2", "14"),
                linhaRetorno(52, "000125", "004568", "2026", "3", "15"), ""));

        menu(principal, "Utilitários", "Importar Arquivo do Fórum");
        // ImportarArqForum sits inside the main window's content pane, not in a separate window.
        ImportarArqForum imp = todos(principal.getContentPane(), ImportarArqForum.class).get(0);
        naTela(() -> achar(imp, JButton.class, "Abrir arquivo").doClick());
        escolherArquivo(retorno);
        // Among the formatted fields, the date field is the one with the ##/##/#### mask.
        EddyFormattedTextField data = todos(imp, EddyFormattedTextField.class).stream()
                .filter(c -> "##/##/####".equals(c.getMask())).findFirst().get();
        naTela(() -> {
            data.setText("06/03/2026");
            achar(imp, JButton.class, "Importar").doClick();
        });
        JTextArea txt = todos(imp, JTextArea.class).get(0);
        // Polls up to 50 times at 100 ms, about five seconds, for the log to report success.
        for (int i = 0; i < 50 && !txt.getText().contains("sucesso"); i++) {
            esperar(100);
        }
        assertEquals("-> Importação efetuada com sucesso!\n", txt.getText());
        // only the petition of the date typed gets its process
        assertEquals("004567|2026|000124/2026|2|2026-03-20", valor("SELECT N_PROCESSO || '|' || EXERCICIO_EXECUCAO || '|' || EXECUCAO_PROTOCOLO"
                + " || '|' || VARA || '|' || DT_EXECUCAO FROM DIVIDA_PETICAO WHERE ID_PETICAO = 51"));
        assertEquals(null, valor("SELECT N_PROCESSO FROM DIVIDA_PETICAO WHERE ID_PETICAO = 52"));

        // a line too short for the record is skipped and reported
        Files.write(retorno.toPath(), List.of("0001"));
        naTela(() -> achar(imp, JButton.class, "Abrir arquivo").doClick());
        escolherArquivo(retorno);
        naTela(() -> achar(imp, JButton.class, "Importar").doClick());
        // Waits for "->" rather than "sucesso", since the failure message lacks that word.
        for (int i = 0; i < 50 && !txt.getText().contains("->"); i++) {
            esperar(100);
        }
        // The log holds only the new message, so it is replaced rather than appended to.
        assertEquals("-> Importação efetuada com problemas!\n", txt.getText());
    }
}
