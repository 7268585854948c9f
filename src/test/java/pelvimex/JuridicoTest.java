/*
 * Runs the Jurídico menus of the desktop app end to end against seeded database rows and a
 * ServicoPJLocal web service published on a free localhost port, whose URL is written into
 * DIVIDA_CONFIGURACAO so the app sends its petitions there. Class setup starts the endpoint, uses
 * the JDK's keytool to build a PKCS12 keystore, inserts the shared address, type, tax,
 * configuration and person rows, and logs in once. Each test then adds its own persons and dívidas
 * under ids no other test uses, drives the screens through the TesteBase helpers and checks the
 * dialog messages, table cells, stored rows and the petitions the service recorded. Nothing here
 * deletes rows between tests, so later tests see earlier data.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import esaj.ServicoPJLocal;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;
import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.execucao.DlgCertificado;
import pelvimex.util.AutenticaLogin;

/**
 * Jurídico: petitions filed with the court's web service (its stand-in, started here on
 * localhost and named by DIVIDA_CONFIGURACAO.URL_TJSP), intimações, protocols and protests.
 */
public class JuridicoTest extends TesteBase {

    /**
     * Main window returned by logar(); every test opens menus on it and reads the screen it shows
     * through getCorpo().
     */
    private static Principal principal;
    /**
     * Object behind the published endpoint; tests take the last element of getPeticoes() as the
     * petition the app just sent and compare its process, protocol, service and type with the
     * database.
     */
    private static ServicoPJLocal servico;
    /**
     * Kept only so parar can stop it after the last test.
     */
    private static Endpoint endpoint;
    /**
     * Keystore generated in abrir; informarCertificado types its path into DlgCertificado.
     */
    private static File certificado;
    /**
     * Temporary folder holding the keystore, also used by ajuizar as the folder where generated
     * petitions are saved.
     */
    private static File pasta;

    @BeforeClass
    public static void abrir() throws Exception {
        // Opening a ServerSocket on port 0 lets the OS choose a free port; try-with-resources
        // closes it so the endpoint can bind the same number.
        int porta;
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        servico = new ServicoPJLocal();
        // The same URL is bound as a parameter into DIVIDA_CONFIGURACAO.URL_TJSP below.
        endpoint = Endpoint.publish("http://localhost:" + porta + "/ServicoPJ", servico);
        pasta = Files.createTempDirectory("peticoes").toFile();
        certificado = new File(pasta, "advogado.p12");
        // Runs keytool from the JVM running the tests to write a self-signed RSA key pair under
        // alias advogado; store and key share one password, which is the one informarCertificado
        // is given. inheritIO sends keytool's output to the test console.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "advogado",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=PEDRO PROCURADOR, O=PREFEITURA",
                "-storetype", "PKCS12", "-keystore", certificado.getPath(), "-storepass", "senha123", "-keypass", "senha123")
                .inheritIO().start();
        // waitFor blocks until keytool exits; a nonzero code fails the class before any row is
        // inserted.
        assertEquals(0, p.waitFor());

        inserirOrgaoUsuario();
        // Address chain: street 1 and neighbourhood 1 are joined by BAIRRO_LOGRADOURO 1, which
        // IMOVEL 1 references; divida() uses imóvel 1 both as the property and as the billing
        // property.
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1, 1, 'RUA DAS PALMEIRAS')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1, 1, 'CENTRO')");
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (1, 1, 1, 1)");
        executar("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, CEP) VALUES (1, 1, 123, '14400000')");
        // Type 1 is the type of every dívida created through divida().
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (1, 'IPTU')");
        executar("INSERT INTO DIVIDA_TAXA (ID_TAXA, NOME, VALOR) VALUES (1, 'TAXA POSTAL', 0), (2, 'TAXA JUDICIÁRIA', 0)");
        // The trailing argument fills the single placeholder, so the chosen port reaches the app
        // through this row.
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, PROCURADOR, TITULO_PROCURADOR, NUM_OAB, CHEFE, TITULO_CHEFE, EXECUCAO_INICIAL, URL_TJSP, FORO_TJSP) "
                + "VALUES ('010101', 'PEDRO PROCURADOR', 'PROCURADOR', 12345, 'ANA CHEFE', 'DIRETORA', '1', ?, '196')",
                "http://localhost:" + porta + "/ServicoPJ");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (1, 'JOSE DEVEDOR', '11122233344', '123')");
        // Logs in once for the whole class, after the configuration row exists.
        principal = logar();
    }

    @AfterClass
    public static void parar() {
        // Releases the port taken by the endpoint.
        endpoint.stop();
    }

    @After
    public void fechar() {
        // Runs after every test, passing or failing, so windows left open do not catch the next
        // test's lookups.
        fecharJanelas();
        // Clearing the alias makes the next signing step open AutenticaLogin again, which
        // escolherAssinante waits for.
        Global.aliasArquivo = null;
    }

    /** An open dívida of the person with one item of 100.00 (plus 13.00 of charges). */
    private static void divida(int id, int pessoa, int exercicio) throws Exception {
        // The inscrição is 5000 + id, so dívida 60 gets 5060, the value typed into
        // alterarProtocolo. STATUS 0 and CANCELADO_DIVIDA 0, and VL_TOTAL 113 equals the item's
        // 100 + 10 + 2 + 1.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_IMOVEL_COBRANCA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, CANCELADO_DIVIDA, DT_DIVIDA, VL_TOTAL) "
                + "VALUES (?, ?, 1, 1, 1, ?, ?, 0, 0, DATE '2025-01-10', 113)", id, pessoa, exercicio, 5000 + id);
        // Single parcela with principal 100, correction 10, fine 2 and interest 1, nothing paid;
        // its due date is the one the generated capa must show.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, STATUS, PARCELADO, VL_PRINCIPAL, VL_PRINCIPAL_PAGO, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO) "
                + "VALUES (?, ?, 1, DATE '2025-03-10', 0, 0, 100, 0, 10, 2, 1, 113, 0)", id, pessoa);
    }

    /** A petition of the dívida already filed, with its certidão and process number. */
    private static void peticaoProtocolada(int id, int divida, int pessoa, String processo) throws Exception {
        // The dívida is always of exercise 2024; petition id and dívida id are passed separately
        // so one test can use distinct ids.
        divida(divida, pessoa, 2024);
        // VL_TOTAL repeats the dívida's 113; the process number is stored unmasked, as digits
        // only.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, N_PROCESSO, CODIGO_TJSP, VL_TOTAL) VALUES (?, ?, DATE '2026-02-01', ?, '1', 113)",
                id, pessoa, processo);
        // This link row ties the dívida to the petition; the certidão below carries the same pair.
        executar("INSERT INTO DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO, DT_INICIAL) VALUES (?, ?, DATE '2026-02-01')", divida, id);
        // The certidão id is the dívida id itself, which is why Consulta de Petições shows
        // certidão 50 for dívida 50.
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_CERTIDAO, ID_DIVIDA, ID_PESSOA, ID_PETICAO, DT_CERTIDAO, VL_TOTAL) VALUES (?, ?, ?, ?, DATE '2026-02-01', 113)",
                divida, divida, pessoa, id);
    }

    /** A notification template (TIPO_TEXTO 2 for intermediárias, 3 for diversas). */
    private static void modelo(int id, int tipo) throws Exception {
        // The name is "NOTIFICAÇÃO " + id and the body is RTF holding the {n_processo}
        // placeholder; the doubled backslashes are Java escapes for single RTF backslashes.
        executar("INSERT INTO DIVIDA_MODELO_PETICAO (ID_MODELO_PETICAO, NOME, DESCRICAO, TIPO_TEXTO) VALUES (?, ?, ?, ?)",
                id, "NOTIFICAÇÃO " + id, "{\\rtf1\\ansi Requer a juntada no processo {n_processo}.}", tipo);
    }

    /** The user's certificate chosen in DlgCertificado, with its password. */
    private static void informarCertificado(String senha) throws Exception {
        // The dialog must already have been raised by the preceding menu or click; this only fills
        // the file path and password and confirms.
        DlgCertificado dlg = janela(DlgCertificado.class);
        escrever(dlg, "txtArquivo", certificado.getPath());
        escrever(dlg, "txtSenha", senha);
        clicarCampo(dlg, "btnOk");
    }

    /** The signer of the documents picked in AutenticaLogin (asked once a session: Global.aliasArquivo). */
    private static void escolherAssinante() throws Exception {
        AutenticaLogin a = janela(AutenticaLogin.class);
        // Presses Selecionar on the Swing event thread through naTela, without changing the
        // dialog's selection.
        naTela(a.btnSelecionar::doClick);
    }

    /**
     * Flattens a table into text for assertions and failure messages: cells are joined by " | "
     * and each row ends in a newline; StringBuilder writes empty cells as "null", so a two-column
     * row of Requerente and nothing reads "Requerente | null\n".
     */
    private static String linhas(JTable t) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.getRowCount(); i++) {
            for (int j = 0; j < t.getColumnCount(); j++) {
                sb.append(t.getValueAt(i, j)).append(j + 1 < t.getColumnCount() ? " | " : "\n");
            }
        }
        return sb.toString();
    }

    /**
     * Gerar Petições e Certidões for the open dívidas of 2020 to 2026, one petição a devedor, with
     * their PDFs saved in the folder when one is given; returns the message it ends with.
     */
    private static String gerarPeticoes(File pdfs) throws Exception {
        // Opens the generation dialog, groups by devedor, limits the exercises to 2020 through
        // 2026, takes values above 1,00 typed in Brazilian format, and sets the certidão date
        // before Visualizar runs.
        menu(principal, "Jurídico", "Gerar Petições e Certidões");
        DlgGerarPeticaoCertidao g = janela(DlgGerarPeticaoCertidao.class);
        clicarCampo(g, "rbAgruparDevedor");
        escrever(g, "txtExerInicial", "2020");
        escrever(g, "txtExerFinal", "2026");
        escrever(g, "txtDtCertidao", "01/03/2026");
        escrever(g, "txtValorMaiorQue", "1,00");
        // With null no PDFs are requested; ajuizar passes null because it only needs the petition
        // rows.
        if (pdfs != null) {
            clicarCampo(g, "cbGerar");
            escrever(g, "txtCaminho", pdfs.getPath());
        }
        // Visualizar runs the generation and ends with a message, which mensagem returns for the
        // caller to check.
        clicarCampo(g, "btnVisualizar");
        return mensagem();
    }

    /**
     * Generates the petition with its certidão for the person's open dívidas and files it on the
     * court's service, as the user does; returns the petition's id.
     */
    private static int ajuizar(int idDivida) throws Exception {
        // The assertion requires exactly one petition, one certidão and one contribuinte, so
        // ajuizar must run when the dívida just inserted is the only one the dialog selects.
        String m = gerarPeticoes(null);
        assertTrue(m, m.contains("Foram geradas 1 PETIÇÕES contendo 1 CERTIDÕES para 1 CONTRIBUINTES"));

        // The generated petition is then filed from Consulta de Petições: search, Gerar Petição, a
        // destination folder with the web-service option on, then the certificate and signer
        // prompts in that order.
        menu(principal, "Jurídico", "Consulta de Petições");
        ConsultaPeticao c = (ConsultaPeticao) principal.getCorpo();
        clicarCampo(c, "btnPesquisar");
        clicarCampo(c, "btnGerarPeticao");
        DlgCaminhoPeticao cam = janela(DlgCaminhoPeticao.class);
        escrever(cam, "txtCaminho", pasta.getPath());
        clicarCampo(cam, "cbEnviarWebservice");
        clicarCampo(cam, "btnVisualizar");
        informarCertificado("senha123");
        escolherAssinante();
        assertEquals("Petições e certidões geradas com sucesso!", mensagem());
        // The certidão row links the dívida to its petition, so its ID_PETICAO is the new
        // petition's id; the database may return any Number type, hence intValue.
        return ((Number) valor("SELECT ID_PETICAO FROM DIVIDA_CERTIDAO WHERE ID_DIVIDA = ?", idDivida)).intValue();
    }

    /**
     * Finds the first row whose cell, as text, equals the given value exactly; when none does,
     * throws an AssertionError carrying the whole table so the failure shows what was listed.
     */
    private static int linhaComTexto(JTable t, int coluna, String texto) {
        for (int i = 0; i < t.getRowCount(); i++) {
            if (texto.equals(String.valueOf(t.getValueAt(i, coluna)))) {
                return i;
            }
        }
        throw new AssertionError("Linha não encontrada: " + texto + "\n" + linhas(t));
    }

    /** The row whose column holds the process number, masked or not. */
    private static int linha(JTable t, int coluna, String processo) {
        for (int i = 0; i < t.getRowCount(); i++) {
            // Dropping every non-digit lets "1500999-07.2026.8.26.0196" match
            // "15009990720268260196" whichever form the column shows.
            if (processo.equals(String.valueOf(t.getValueAt(i, coluna)).replaceAll("[^0-9]", ""))) {
                return i;
            }
        }
        throw new AssertionError("Linha não encontrada: " + processo + "\n" + linhas(t));
    }

    @Test
    public void peticaoInicialComCertidaoEProtocoladaEListadaNoHistorico() throws Exception {
        // Person 1 was inserted by abrir; dívida 10 is the one ajuizar must find alone.
        divida(10, 1, 2024);
        int id = ajuizar(10);

        String processo = (String) valor("SELECT N_PROCESSO FROM DIVIDA_PETICAO WHERE ID_PETICAO = ?", id);
        // The last recorded petition is the one just filed; its process must equal the stored
        // N_PROCESSO and its protocol the stored EXECUCAO_PROTOCOLO, and it carried two documents.
        ServicoPJLocal.Peticao p = servico.getPeticoes().get(servico.getPeticoes().size() - 1);
        assertEquals(processo, p.processo);
        assertEquals(p.protocolo, valor("SELECT EXECUCAO_PROTOCOLO FROM DIVIDA_PETICAO WHERE ID_PETICAO = ?", id));
        assertEquals(2, p.documentos.size());

        menu(principal, "Jurídico", "Histórico da Petição");
        // The menu asks for the petition number in an input prompt, answered with the id.
        responder("" + id);
        DlgHistoricoPeticao h = janela(DlgHistoricoPeticao.class);
        // The history dialog's first JTable lists the events; the filing must appear with the
        // process number.
        String t = linhas(todos(h, JTable.class).get(0));
        assertTrue(t, t.contains("PETIÇÃO INICIAL PROTOCOLADA NO TJSP: PROCESSO " + processo));

        menu(principal, "Jurídico", "Relação do Histórico de Petições");
        pelvimex.relatorios.DlgRelacaoHistoricoPeticao r = janela(pelvimex.relatorios.DlgRelacaoHistoricoPeticao.class);
        // The report is filtered by the execution number the filing stored on the petition.
        escrever(r, "txtExecucao", (String) valor("SELECT N_EXECUCAO FROM DIVIDA_PETICAO WHERE ID_PETICAO = ?", id));
        clicarCampo(r, "btnImprimir");
        t = texto(relatorio());
        assertTrue(t, t.contains("PETIÇÃO INICIAL PROTOCOLADA NO TJSP: PROCESSO " + processo));

        // Gerar Petições e Certidões with its PDFs: the capa shows the due dates of the new certidão
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (9775, 'BRUNO GERADO', '77766655544', '5')");
        // A second person and dívida are inserted so that this generation has a new certidão whose
        // due dates appear on the capa.
        divida(9775, 9775, 2024);
        File pdfs = Files.createTempDirectory("gerados").toFile();
        gerarPeticoes(pdfs);
        // The capa is picked by the suffix of its file name, which ends with the petition's
        // sequence and the devedor's name; capa[0] expects at least one match.
        File[] capa = pdfs.listFiles((d, n) -> n.endsWith("-1-PETICAO-BRUNO GERADO.pdf"));
        // Extracts the text of page 1 with OpenPDF's PdfTextExtractor so the filled dt_venc label
        // can be checked.
        t = new PdfTextExtractor(new PdfReader(capa[0].getPath())).getTextFromPage(1);
        assertTrue(t, t.contains("dt_venc: 10/03/2025"));
    }

    @Test
    public void intimacaoPendenteCienciaEDocumento() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (2, 'MARIA INTIMADA', '55566677788', '456')");
        // The dívida is filed first so its process number exists on the service as a pending
        // intimação.
        divida(20, 2, 2025);
        String processo = (String) valor("SELECT N_PROCESSO FROM DIVIDA_PETICAO WHERE ID_PETICAO = ?", ajuizar(20));

        menu(principal, "Jurídico", "Intimações");
        ConsultaIntimacao c = (ConsultaIntimacao) principal.getCorpo();
        // Filtering pending intimações prompts for the certificate before the table fills.
        clicarCampo(c, "ckPendente");
        informarCertificado("senha123");
        JTable t = campo(c, "tblItem");
        // Column 4 holds the process number, column 7 the status and column 1 the act number used
        // below.
        int i = linha(t, 4, processo);
        assertEquals("EM ABERTO", t.getValueAt(i, 7));
        clicarLinha(t, i, 1);
        int ato = Integer.parseInt(String.valueOf(t.getValueAt(i, 1)));
        // Confirming the reading first shows a confirmation message, then asks for the certificate
        // twice.
        clicarCampo(c, "btnConfirmaLeitura");
        assertTrue(mensagem().startsWith("Será confirmado a leitura do processo em destaque"));
        informarCertificado("senha123");
        informarCertificado("senha123");
        String m = mensagem();
        // A "no pending intimações" notice can come before the success message; when it does it is
        // consumed and the next message is read.
        if (m.equals("Não há intimações pendentes!")) {
            m = mensagem();
        }
        assertEquals("Leitura confirmada com sucesso!", m);
        // The ciência document is stored under a name built from the act number.
        assertEquals("ciencia_" + ato + ".pdf", valor("SELECT NOME_PDF FROM SOLICITA_INTIMACAO_CIENCIA WHERE ID_ATO = ?", ato));

        // After the reading is confirmed, the same intimação must be listed under the received
        // filter, still with status EM ABERTO.
        clicarCampo(c, "ckRecebida");
        assertEquals("EM ABERTO", t.getValueAt(linha(t, 4, processo), 7));
        clicarLinha(t, linha(t, 4, processo), 1);
        clicarCampo(c, "btnDetalheProcesso");
        DetalheIntimacao d = janela(DetalheIntimacao.class);
        assertEquals("MARIA INTIMADA", ((JTextComponent) campo(d, "txtDevedor")).getText());
        assertTrue(((JTextComponent) campo(d, "txtAreaMovimentacao")).getText().startsWith("Despacho: cite-se"));
        File documento = new File(System.getProperty("java.io.tmpdir"), "intimacao_" + ato + ".zip");
        // Deleting both files first makes the reads below prove that each button wrote a new file.
        documento.delete();
        clicarCampo(d, "jButton1");
        // Reading the bytes as ISO-8859-1 maps each byte to one char, so the %PDF header check
        // works for binary content; the .zip file is expected to hold that header too.
        assertTrue(new String(Files.readAllBytes(documento.toPath()), "ISO-8859-1").startsWith("%PDF"));
        File movimentacao = new File(System.getProperty("java.io.tmpdir"), "intimacao_" + ato + ".pdf");
        movimentacao.delete();
        clicarCampo(d, "jButton2");
        assertTrue(new String(Files.readAllBytes(movimentacao.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void peticaoDiversaEnviadaERecusadaSemForoOuCertificado() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (3, 'JOAO DIVERSO', '99988877766', '789')");
        // Builds an already-filed petition 30 over dívida 30 whose masked process number is typed
        // below.
        peticaoProtocolada(30, 30, 3, "15009990720268260196");
        // Type 3 makes this template available on Petição Diversa.
        modelo(30, 3);
        menu(principal, "Jurídico", "Petição Diversa");
        informarCertificado("senha123");
        pelvimex.execucao.PeticaoDiversas d = janela(pelvimex.execucao.PeticaoDiversas.class);
        JTable tipos = campo(d, "tblTipoPeticao");
        // Selects the petition type whose first column reads "Pedido de Vista".
        clicarLinha(tipos, linhaComTexto(tipos, 0, "Pedido de Vista"), 1);
        javax.swing.JComboBox<?> modelo = campo(d, "txtModelo");
        // Picks the first template on the Swing thread and waits for the events it causes to
        // finish.
        naTelaEsperando(() -> modelo.setSelectedIndex(0));
        escrever(d, "txtProcesso", "1500999-07.2026.8.26.0196");
        clicarCampo(d, "btnAdicionar");

        String foro = Global.foro_tjsp;
        // With the foro cleared to null, sending must stop with the configuration warning; the
        // original value is restored before the next attempt.
        Global.foro_tjsp = null;
        clicarCampo(d, "btnEnviar");
        assertEquals("Preencha o foro do TJSP nas configurações do sistema", mensagem());
        Global.foro_tjsp = foro;
        clicarCampo(d, "btnEnviar");
        // Cancelling the certificate prompt must abort the send, so no PetDiversa petition reaches
        // the service.
        clicarCampo(janela(DlgCertificado.class), "btnCancelar");
        assertEquals("Os dados de acesso do certificado não foram informados!", mensagem());
        assertTrue(servico.getPeticoes().stream().noneMatch(p -> p.servico.equals("PetDiversa")));

        // The third attempt supplies the certificate and signer; the service then records a
        // PetDiversa of type 8002 whose protocol is saved on the process's row.
        clicarCampo(d, "btnEnviar");
        informarCertificado("senha123");
        escolherAssinante();
        assertEquals("Gerado(s) e enviado(s) 1 processo(s) com sucesso!", mensagem());
        ServicoPJLocal.Peticao p = servico.getPeticoes().get(servico.getPeticoes().size() - 1);
        assertEquals("PetDiversa", p.servico);
        assertEquals("8002", p.tipo);
        assertEquals(p.protocolo, valor("SELECT PROTOCOLO FROM DIVIDA_PETICAO_DIVERSAS WHERE N_PROCESSO = '15009990720268260196'"));
    }

    @Test
    public void peticaoIntermediariaComAsPartesDaClasseERecusadaSemCertificadoOuForo() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (4, 'ANA INCIDENTE', '44455566677', '321')");
        peticaoProtocolada(40, 40, 4, "15009980220268260196");
        modelo(40, 2);
        menu(principal, "Jurídico", "Petição Intermediária");
        // The menu asks for the certificate before opening the screen; cancelling it shows the
        // token warning and no Petição Intermediária window may be showing.
        clicarCampo(janela(DlgCertificado.class), "btnCancelar");
        assertEquals("Os dados de acesso do token não foram informados!", mensagem());
        assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w instanceof PeticaoIntermediaria && w.isShowing()));

        menu(principal, "Jurídico", "Petição Intermediária");
        informarCertificado("senha123");
        PeticaoIntermediaria pi = janela(PeticaoIntermediaria.class);
        javax.swing.JComboBox<?> categoria = campo(pi, "categoriaPeticionamento");
        // Changing the category asks for the certificate again, answered next.
        naTela(() -> categoria.setSelectedItem("Incidente Processual"));
        informarCertificado("senha123");
        JTable classes = campo(pi, "tblClasse");
        // The class row whose second column reads 1117 is chosen; 1117 is also the type the
        // service must record.
        clicarLinha(classes, linhaComTexto(classes, 1, "1117"), 1);
        javax.swing.JComboBox<?> modelo = campo(pi, "txtModelo");
        naTelaEsperando(() -> modelo.setSelectedIndex(0));
        escrever(pi, "txtProcesso", "1500998-02.2026.8.26.0196");
        clicarCampo(pi, "btnAdicionar");

        String foro = Global.foro_tjsp;
        // Here the foro is set to an empty string instead of null, and the same warning must
        // appear.
        Global.foro_tjsp = "";
        clicarCampo(pi, "btnEnviar");
        assertEquals("Preencha o foro do TJSP nas configurações do sistema", mensagem());
        Global.foro_tjsp = foro;
        clicarCampo(pi, "btnEnviar");
        DetalheClasse partes = janela(DetalheClasse.class);
        JTable t = campo(partes, "tblClasse");
        // Sending opens the class's parts with empty names, one Requerente and one Requerido row.
        assertEquals("Requerente | null\nRequerido | null\n", linhas(t));
        String[] nomes = {"PREFEITURA MUNICIPAL", "ANA INCIDENTE"};
        for (int i = 0; i < nomes.length; i++) {
            // A per-iteration copy, since the lambda needs an effectively final index.
            int linha = i;
            // Types the name into the second column of the current row through the cell editor and
            // commits it with stopCellEditing, all on the Swing thread.
            naTelaEsperando(() -> {
                t.editCellAt(linha, 1);
                ((JTextComponent) t.getEditorComponent()).setText(nomes[linha]);
                t.getCellEditor().stopCellEditing();
            });
            // Confirm is pressed after each name; only the second press, with both parts named,
            // lets the send continue to the signer.
            clicarCampo(partes, "btnConfirmar");
            if (linha == 0) {
                // With the Requerido still empty the warning shows and the dialog stays open to correct it.
                assertEquals("Campo (Requerido) não foi preenchido", mensagem());
                assertTrue(partes.isShowing());
            }
        }
        // The send ends on the service as a PetIntermediario of type 1117, and its protocol is
        // stored on petition 40's row.
        escolherAssinante();
        assertEquals("1 processo(s) gerado(s) e enviado(s) com sucesso!", mensagem());
        ServicoPJLocal.Peticao p = servico.getPeticoes().get(servico.getPeticoes().size() - 1);
        assertEquals("PetIntermediario", p.servico);
        assertEquals("1117", p.tipo);
        assertEquals(p.protocolo, valor("SELECT PROTOCOLO FROM DIVIDA_PETICAO_INTERMEDIARIA WHERE ID_PETICAO = 40"));
    }

    @Test
    public void consultaDePeticoesMostraAsCertidoesEAlteraONumeroDoProcesso() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (5, 'PEDRO CONSULTA', '12312312312', '111')");
        peticaoProtocolada(50, 50, 5, "15009970420268260196");
        menu(principal, "Jurídico", "Consulta de Petições");
        ConsultaPeticao c = (ConsultaPeticao) principal.getCorpo();
        escrever(c, "txtDevedor", "PEDRO CONSULTA");
        clicarCampo(c, "btnPesquisar");
        // The search by devedor must return one petition, with its unmasked process in column 6.
        JTable peticoes = campo(c, "tbDivida");
        assertEquals(1, peticoes.getRowCount());
        assertEquals("15009970420268260196", peticoes.getValueAt(0, 6));
        // Selecting the petition fills the certidão table: certidão 50 in column 1 and 113,00 in
        // column 8, formatted with a decimal comma.
        clicarLinha(peticoes, 0, 1);
        JTable certidoes = campo(c, "tbDividaItem");
        assertEquals("50", String.valueOf(certidoes.getValueAt(0, 1)));
        assertEquals("113,00", certidoes.getValueAt(0, 8));

        // Clicking the label opens the dialog for changing the process number, preloaded with the
        // current one.
        clicarRotulo(campo(c, "lblBuscar1"));
        PeticaoAlterarNProcesso dlg = janela(PeticaoAlterarNProcesso.class);
        assertEquals("15009970420268260196", ((JTextComponent) campo(dlg, "txtProcesso")).getText());
        escrever(dlg, "txtProcesso", "1500997-55.2026.8.26.0100");
        // eventoF6 saves on the Swing thread; the masked number typed is stored as digits and the
        // petition table is refreshed with it.
        naTela(dlg::eventoF6);
        assertEquals("Número do processo alterado com sucesso!", mensagem());
        assertEquals("15009975520268260100", valor("SELECT N_PROCESSO FROM DIVIDA_PETICAO WHERE ID_PETICAO = 50"));
        assertEquals("15009975520268260100", peticoes.getValueAt(0, 6));

        // Gerar PDFs of a petição whose dívida was saved without its date
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (9770, 'RITA SEM DATA', '45645645645', '333')");
        peticaoProtocolada(9771, 9772, 9770, "15009950820268260196");
        // Clears the dívida's date so PDF generation runs with DT_DIVIDA null.
        executar("UPDATE DIVIDA SET DT_DIVIDA = NULL WHERE ID_DIVIDA = 9772");
        executar("INSERT INTO DIVIDA_CERTIDAO_ITEM (ID_CERTIDAO_ITEM, ID_CERTIDAO, ID_PETICAO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL) VALUES (9773, 9772, 9771, 1, DATE '2025-03-10', 100)");
        // Template type 0 whose RTF body writes \{ and \} as literal braces, so the text holds the
        // {processo}, {livro} and {folha} placeholders.
        executar("INSERT INTO DIVIDA_MODELO_PETICAO (ID_MODELO_PETICAO, NOME, DESCRICAO, TIPO_TEXTO) VALUES (9774, 'PETIÇÃO COM LIVRO', ?, 0)",
                "{\\rtf1\\ansi Processo \\{processo\\}, livro \\{livro\\}, folha \\{folha\\}.}");
        escrever(c, "txtDevedor", "RITA SEM DATA");
        clicarCampo(c, "btnPesquisar");
        File pdfs = Files.createTempDirectory("pdfs").toFile();
        // No web-service option is ticked here, so the PDFs are only written to the folder, and
        // exactly two files must come out.
        clicarCampo(c, "btnGerarPeticao");
        DlgCaminhoPeticao cam = janela(DlgCaminhoPeticao.class);
        escrever(cam, "txtCaminho", pdfs.getPath());
        clicarCampo(cam, "btnVisualizar");
        assertEquals("Petições e certidões geradas com sucesso!", mensagem());
        assertEquals(2, pdfs.list().length);
    }

    /** Alterar Nº do Protocolo from the menu, with the inscrição typed and left. */
    private static AlterarNProtocolo alterarProtocolo(String inscricao) {
        // Opens Alterar Nº do Protocolo in the main window's body.
        menu(principal, "Jurídico", "Alterar Nº do Protocolo");
        AlterarNProtocolo a = (AlterarNProtocolo) principal.getCorpo();
        JTextComponent txt = campo(a, "txtInscricao");
        // Sets the inscrição on the Swing thread; leaving the field then triggers the lookup that
        // fills the person's data and may show a message.
        naTela(() -> txt.setText(inscricao));
        sairDoCampo(txt);
        return a;
    }

    @Test
    public void alterarNumeroDoProtocoloGeraAPeticaoDaDividaExecutada() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (6, 'LUIZ PROTOCOLO', '32132132132', '222')");
        peticaoProtocolada(60, 60, 6, "15009960620268260196");
        // Marks dívida 60 as executed and not in a plan, which the screen handles by asking for an
        // exercise range.
        executar("UPDATE DIVIDA SET STATUS = 3, STATUS_EXECUCAO = 1, PARCELADO = 0 WHERE ID_DIVIDA = 60");
        // Inscrição 5060 is dívida 60's, from 5000 + 60 in divida().
        AlterarNProtocolo a = alterarProtocolo("5060");
        assertEquals("Divida em aberto selecione entre os intervalos dos exercicios", mensagem());
        assertEquals("LUIZ PROTOCOLO", ((JTextComponent) campo(a, "txtPessoa")).getText());
        escrever(a, "txtExercicioInicial", "2020");
        escrever(a, "txtExercicioFinal", "2026");
        escrever(a, "txtdataPeticao", "05/03/2026");
        escrever(a, "txtNewNProtocolo", "77");
        escrever(a, "txtNewExerProtocolo", "2026");
        clicarCampo(a, "btnAlterarMarcar");
        assertEquals("Alteração efetuada com sucesso!", mensagem());
        // The item now points to the petition the alteration generated.
        Object peticao = valor("SELECT ID_PETICAO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 60");
        // The protocol is stored as number/exercise, so 77 and 2026 give "77/2026", and exactly
        // one certidão links dívida 60 to it.
        assertEquals("77/2026", valor("SELECT EXECUCAO_PROTOCOLO FROM DIVIDA_PETICAO WHERE ID_PETICAO = ?", peticao));
        assertEquals(1, ((Number) valor("SELECT COUNT(*) FROM DIVIDA_CERTIDAO WHERE ID_DIVIDA = 60 AND ID_PETICAO = ?", peticao)).intValue());
    }

    @Test
    public void alterarNumeroDoProtocoloDeParcelamentoGravaOsValoresCorrigidos() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (9740, 'MARIA PARCELADA', '98798798798', '444')");
        // Type 9750 has a fine of 2 and no interest, which drives the fine expected below.
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_MULTA, VL_JUROS) VALUES (9750, 'ISS', 2, 0)");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, CANCELADO_DIVIDA, PARCELADO, DT_DIVIDA, VL_TOTAL) "
                + "VALUES (9741, 9740, 9750, 2024, '9741', 3, 0, 1, DATE '2025-01-10', 200)");
        // The dívida's only item belongs to plan 9742, which is how the screen finds the plan and
        // shows 9742 in txtParc.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, PARCELADO, ID_PARCELAMENTO, VL_PRINCIPAL, VL_TOTAL) "
                + "VALUES (9743, 9741, 9740, 1, DATE '2025-02-10', 1, 9742, 200, 200)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, STATUS_EXECUCAO, QTD_PARCELAS, VL_TOTAL) VALUES (9742, 9740, 1, 2, 200)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA) VALUES (9741, 9742, 9740)");
        // Two plan parcelas of 100 each, totalling the plan's 200.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL) "
                + "VALUES (9744, 9742, 9740, 1, DATE '2025-03-10', 100, 100), (9745, 9742, 9740, 2, DATE '2025-04-10', 100, 100)");
        // the plan's petition already filed; the index corrects 2025's values by 10%
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, N_PROCESSO, N_EXECUCAO, EXERCICIO_EXECUCAO, VL_TOTAL) "
                + "VALUES (9746, 9740, DATE '2026-02-01', '15009980620268260196', '12', 2025, 200)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_PETICAO (ID_PARCELAMENTO, ID_PESSOA, ID_PETICAO) VALUES (9742, 9740, 9746)");
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_CERTIDAO, ID_DIVIDA, ID_PESSOA, ID_PETICAO, DT_CERTIDAO, VL_TOTAL) VALUES (9747, 9741, 9740, 9746, DATE '2026-02-01', 200)");
        executar("INSERT INTO DIVIDA_CERTIDAO_ITEM (ID_CERTIDAO_ITEM, ID_CERTIDAO, ID_PETICAO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL) VALUES (9751, 9747, 9746, 1, DATE '2025-03-10', 100)");
        // Two index rows of type '0': 1 at the start of 2025 and 1.1 at the start of 2026, a ratio
        // of 1.1.
        executar("INSERT INTO DIVIDA_INDICE (ID_INDICE, DATA, TIPO_VALOR, VL_INDICE) VALUES (9748, DATE '2025-01-01', '0', 1), (9749, DATE '2026-01-01', '0', 1.1)");
        // Inscrição 9741 was set directly on this dívida rather than through divida().
        AlterarNProtocolo a = alterarProtocolo("9741");
        assertEquals("9742", ((JTextComponent) campo(a, "txtParc")).getText());
        escrever(a, "txtdataPeticao", "05/03/2026");
        escrever(a, "txtNewNProtocolo", "78");
        escrever(a, "txtNewExerProtocolo", "2026");
        clicarCampo(a, "btnAlterarMarcar");
        assertEquals("Alteração efetuada com sucesso!", mensagem());
        Object peticao = valor("SELECT ID_PETICAO FROM DIVIDA_ITEM WHERE ID_DIVIDA_ITEM = 9743");
        // each parcela: 100.00 corrected to 110.00, plus 2% of fine
        assertEquals("224.40", String.valueOf(valor("SELECT VL_TOTAL FROM DIVIDA_PETICAO WHERE ID_PETICAO = ?", peticao)));
        // The certidão sums both parcelas: 200 principal, 2 × 10 = 20 correction, 2 × 2.20 = 4.40
        // fine, 0 interest, 224.40 total.
        assertEquals("200.00|20.00|4.40|0.00|224.40", valor("SELECT VL_PRINCIPAL || '|' || VL_CORRECAO || '|' || VL_MULTA || '|' || VL_JUROS || '|' || VL_TOTAL"
                + " FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = ?", peticao));
        assertEquals("1 100.00 10.00 2.20|2 100.00 10.00 2.20", valor("SELECT STRING_AGG(PARCELA || ' ' || VL_PRINCIPAL || ' ' || VL_CORRECAO || ' ' || VL_MULTA, '|' ORDER BY PARCELA)"
                + " FROM DIVIDA_CERTIDAO_ITEM WHERE ID_PETICAO = ?", peticao));
        // Gerar Petições e Certidões draws its next ids past the ones written here
        assertEquals(true, valor("SELECT NEXTVAL('SQ_DIVIDA_CERTIDAO_ITEM') > MAX(ID_CERTIDAO_ITEM) AND NEXTVAL('SQ_DIVIDA_PETICAO') > (SELECT MAX(ID_PETICAO) FROM DIVIDA_PETICAO) FROM DIVIDA_CERTIDAO_ITEM"));
    }

    @Test
    public void consultaDeProtestosListaAsDividasProtestadas() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (7, 'RITA PROTESTO', '65465465465', '333')");
        // Two dívidas of the searched person and one of person 1; only 70 and 72 are marked
        // protested next.
        divida(70, 7, 2022);
        divida(71, 7, 2023);
        divida(72, 1, 2023);
        executar("UPDATE DIVIDA SET PROTESTADA = TRUE WHERE ID_DIVIDA IN (70, 72)");
        menu(principal, "Jurídico", "Consulta de Protestos");
        ConsultaProtesto c = (ConsultaProtesto) principal.getCorpo();
        escrever(c, "txtDevedor", "RITA PROTESTO");
        clicarCampo(c, "btnPesquisar");
        JTable t = campo(c, "tbDivida");
        // Searching by name lists only dívida 70, its total rendered as a double (113.0) with
        // status PROTESTADA.
        assertEquals("70 | 113.0 | PROTESTADA | RITA PROTESTO\n", linhas(t));
        // An empty name lists every protested dívida, so 72 of person 1 appears too; no other test
        // marks any as protested.
        escrever(c, "txtDevedor", "");
        clicarCampo(c, "btnPesquisar");
        assertEquals(2, t.getRowCount());
    }
}
