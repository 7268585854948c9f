/*
 * Exercises the Parcelamento menu screens end to end against a database that dados seeds once for
 * the whole class. Each test drives the screens through the shared principal window, answers or
 * reads the dialogs it raises, and then checks report text or the rows it left behind. The seeded
 * rows are shared by every test, so tests that need more data insert rows under ids of their own.
 * Tests that change shared or configuration rows undo those changes in a finally block, so other
 * tests still see the seeded state. The helpers below open the listing, the new-parcelamento form
 * or a report dialog, and the tests are built from them.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the Parcelamento menu: a parcelamento agreed on ParcelamentoCad (warned above its
 * tipo's limit of parcelas) with its simulação, contrato and extrato, listed in the Resumo and in
 * Parcelamentos de uma Dívida; a parcela paid on the form and a partial payment with the taxpayer's
 * credits; cancelamento with a motive, its report, and re-parcelamento; Reparcelamento of the open
 * parcelas into a new dívida; the extrato and relação reports. The other jobs of the menu are in
 * ParcelamentoBaixasTest.
 */
public class ParcelamentoTest extends TesteBase {

    /**
     * Logged-in main window returned by logar once the seeding is done; every menu call and every
     * lookup of the listing's body goes through it.
     */
    private static Principal principal;

    /**
     * Runs once before any test. Every fixture id used by more than one test is inserted here, so
     * changing an id means updating the assertions that query it.
     */
    @BeforeClass
    public static void dados() throws Exception {
        inserirOrgaoUsuario();
        // Address chain from logradouro to bairro_logradouro to imóvel 1. The contract and
        // simulação read it back as "RUA DAS FLORES, 100 - CENTRO".
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1, 1, 'RUA DAS FLORES')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1, 1, 'CENTRO')");
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (1, 1, 1, 1)");
        executar("INSERT INTO IMOVEL (ID_IMOVEL, CEP, ID_BAIRROLOGRADOURO, NR_IMOVEL) VALUES (1, '14400000', 1, 100)");
        // Taxpayers 10 and 11 live at imóvel 1. They start with no parcelamento, so the tests can
        // parcel their open dívidas on the form.
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA, ID_IMOVEL) VALUES (10, 'MARIA PEREIRA', '12345678909', 0, 1)");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA, ID_IMOVEL) VALUES (11, 'CARLOS NUNES', '32165498700', 0, 1)");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (1, 'IPTU')");
        // Gives taxpayer 10 dívidas 100 and 101 and taxpayer 11 dívidas 110 and 111, each open at
        // 300,00. Choosing both dívidas of a taxpayer therefore gives the 600,00 totals asserted
        // later.
        duasDividas(10, 100, "5555");
        duasDividas(11, 110, "3333");
        // The single active anistia. Its item covers parcelas 1 to 12 with no discount, so 24
        // parcelas are refused and 600,00 in 3 parcelas gives 200,00 each.
        executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, DESCRICAO, DT_DESATIVACAO) VALUES (1, 'NORMAL', NULL)");
        executar("INSERT INTO DIVIDA_ANISTIA_ITEM (ID_ANISTIA_ITEM, ID_ANISTIA, PARCELA_INICIAL, PARCELA_FINAL, DESC_CORRECAO_PORC, DESC_MULTA_PORC, DESC_JUROS_PORC)"
                + " VALUES (1, 1, 1, 12, 0, 0, 0)");
        // Motive index 0 of the cancellation combo is chosen by
        // cancelamentoComMotivoEReparcelamento.
        executar("INSERT INTO DIVIDA_MOTIVO (ID_MOTIVO, DESCRICAO, TIPO) VALUES (1, 'CANCELAMENTO A PEDIDO', 0), (2, 'PAGAMENTO NO CAIXA', 1)");
        // Chefe and title are blanked and restored by contratoDeAssuncaoSemChefeConfigurado, which
        // writes back exactly these two values.
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, CHEFE, TITULO_CHEFE, SETOR, ISBAIXADIVIDAPARCELAANTIGA) VALUES ('010101', 'JOSE CHEFE', 'DIRETOR', 'DIVIDA ATIVA', 1)");
        executar("UPDATE CONTABIL_ORGAO SET NOME = 'ESCOLA EPTEC', PREFEITO = 'ANA PREFEITA'");
        // JOSE SOUZA, ANA LIMA (to be cancelled), PEDRO ALVES and LUCIA MOTA: each a parcelamento of 2 parcelas of 150,00, due from December 2026
        parcelamento(60, 20, "JOSE SOUZA", "98765432100", 200, "7777");
        parcelamento(70, 30, "ANA LIMA", "11122233344", 300, "8888");
        parcelamento(85, 40, "PEDRO ALVES", "55566677788", 410, "9998");
        parcelamento(90, 50, "LUCIA MOTA", "99988877766", 500, "6666");
        // LUCIA MOTA's parcelas split over her dívida, and a credit of 200,00
        for (int p = 1; p <= 2; p++) {
            executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM, VL_PRINCIPAL, VL_CORRECAO, VL_CORRECAO_DESC, VL_JUROS,"
                    + " VL_JUROS_DESC, VL_MULTA, VL_MULTA_DESC, VL_TOTAL) VALUES (500, ?, 150, 0, 0, 0, 0, 0, 0, 150)", 900 + p);
        }
        // Credit movement of tipo 0 for person 50. baixaParcialComOsCreditos later expects a tipo
        // 1 movement of the same 200,00.
        executar("INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, DT_MOVIMENTO, TIPO_MOVIMENTO) VALUES (1, 50, 200, DATE '2026-12-01', 0)");
        // Login comes after the inserts, so the session starts with the complete fixture set.
        principal = logar();
    }

    /** Two open dívidas of 300,00 of the taxpayer (divida and divida + 1, of 2023 and 2024; items id * 10), as DividaCad records them. */
    private static void duasDividas(int pessoa, int divida, String inscricao) throws Exception {
        // With pessoa 10 and divida 100, d = 0 gives dívida 100 of 2023 with item 1000 due
        // 2023-03-10. d = 1 gives dívida 101 of 2024 with item 1010 due 2024-03-10.
        for (int d = 0; d < 2; d++) {
            // Both dívidas share one inscrição. STATUS 0 and PARCELADO 0 keep them open and free
            // to be chosen in a new parcelamento.
            executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (?, ?, 1, 1, ?, ?, 0)",
                    divida + d, pessoa, 2023 + d, inscricao);
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL,"
                    + " VL_PAGO, VL_PRINCIPAL_PAGO, STATUS, PARCELADO, DT_VENCIMENTO) VALUES (?, ?, ?, 1, 300, 0, 0, 0, 300, 0, 0, 0, 0, ?)",
                    (divida + d) * 10, divida + d, pessoa, java.sql.Date.valueOf((2023 + d) + "-03-10"));
        }
    }

    /** A taxpayer's dívida of 300,00 (item divida * 10) in a parcelamento of 2 parcelas of 150,00 (items id * 10 + p). */
    private static void parcelamento(int id, int pessoa, String nome, String cpf, int divida, String inscricao) throws Exception {
        // This person has no imóvel of their own, unlike taxpayers 10 and 11.
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA) VALUES (?, ?, ?, 0)", pessoa, nome, cpf);
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (?, ?, 1, 1, 2024, ?, 0)", divida, pessoa, inscricao);
        // The dívida item is divida * 10, for example 3000 for dívida 300. PARCELADO is already 1
        // because the parcelamento below covers it. The cancellation test checks that it returns
        // to 0.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL,"
                + " VL_PAGO, VL_PRINCIPAL_PAGO, STATUS, PARCELADO, DT_VENCIMENTO) VALUES (?, ?, 1, 300, 0, 0, 0, 300, 0, 0, 0, 1, DATE '2024-03-10')", divida * 10, divida);
        // Status 0, two parcelas, anistia 1 and tipo 1, with the taxpayer as their own requerente.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, ID_REQUERENTE, QTD_PARCELAS, STATUS, DT_PARCELAMENTO, ID_ANISTIA, TP_PARCELAMENTO)"
                + " VALUES (?, ?, ?, 2, 0, DATE '2026-11-10', 1, 1)", id, pessoa, pessoa);
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES (?, ?, ?, DATE '2026-11-10')", divida, id, pessoa);
        executar("INSERT INTO DIVIDA_DIVIDA_ITEM_PARCELAMENTO (ID_DIVIDA, ID_DIVIDA_ITEM, ID_PARCELAMENTO, ID_PESSOA) VALUES (?, ?, ?, ?)", divida, divida * 10, id, pessoa);
        for (int p = 1; p <= 2; p++) {
            // The due date moves p - 1 months from 2026-12-10, so parcela 1 is due 2026-12-10 and
            // parcela 2 is due 2027-01-10. The nosso número is 9000 + (id - 60) * 10 + p, for
            // example 9101 for id 70 and p 1.
            executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, VL_PRINCIPAL,"
                    + " VL_CORRECAO, VL_JUROS, VL_MULTA, VL_ACRESCIMO, VL_PAGO, DT_VENCIMENTO, NOSSO_NUMERO, STATUS, IS_ADICIONAL)"
                    + " VALUES (?, ?, ?, ?, 150, 150, 0, 0, 0, 0, 0, DATE '2026-12-10' + (? * INTERVAL '1 month'), ?, 0, 0)",
                    id * 10 + p, id, pessoa, p, p - 1, 9000 + (id - 60) * 10 + p);
        }
    }

    /** Parcelamentos > the contribuinte's parcelamento opened with F4. */
    private static ParcelamentoCad alterarParcelamento(String nome, int id) throws Exception {
        // The search filters the listing by contribuinte. The row chosen is the one whose column 0
        // shows the parcelamento id. F4 opens the edit form inside the listing, and the first
        // ParcelamentoCad found there is returned.
        menu(principal, "Parcelamento", "Parcelamentos");
        Parcelamento l = (Parcelamento) principal.getCorpo();
        CadastrosBase.buscar(l, "Contribuinte", nome);
        CadastrosBase.selecionar(l, 0, String.valueOf(id));
        CadastrosBase.clicar(l, "F4 - Alterar");
        return todos(l, ParcelamentoCad.class).get(0);
    }

    /** Parcelamentos > F4 on the parcelamento, both parcelas chosen, Baixar Valores Parciais confirmed; its parcelas after. */
    private static Object baixarValoresParciais(String nome, int id) throws Exception {
        // Selecting rows 0 to 1 chooses both parcelas of the two-parcela fixture before the
        // partial payment dialog opens.
        ParcelamentoCad cad = alterarParcelamento(nome, id);
        JTable parcelas = campo(cad, "tblParcelas");
        naTela(() -> parcelas.setRowSelectionInterval(0, 1));
        CadastrosBase.clicar(cad, "Baixar Valores Parciais");
        ParcelamentoBaixaParcial dlg = janela(ParcelamentoBaixaParcial.class);
        CadastrosBase.clicar(dlg.getContentPane(), "Confirmar");
        assertEquals("Parcelas atualizadas com sucesso!", mensagem());
        // Returns one "parcela:status:total:pago" token per item, ordered by parcela and then by
        // total descending. A split parcela 2 therefore reads "2:1:150.00:0.00 2:0:100.00:0.00
        // 2:3:50.00:50.00", with the larger totals first.
        return valor("SELECT STRING_AGG(PARCELA || ':' || STATUS || ':' || VL_TOTAL || ':' || COALESCE(VL_PAGO, 0), ' '"
                + " ORDER BY PARCELA, VL_TOTAL DESC) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = ?", id);
    }

    /**
     * Disposes the report viewer and waits on the event thread. A test calls this once per viewer
     * it opened, for example twice after the two contracts.
     */
    static void fecharViewer() throws Exception {
        net.sf.jasperreports.view.JasperViewer v = janela(net.sf.jasperreports.view.JasperViewer.class);
        naTelaEsperando(v::dispose);
    }

    /** Opens a new parcelamento from the listing and chooses the taxpayer's open dívidas. */
    private static ParcelamentoCad novoParcelamento(String nome) throws Exception {
        // F3 on the listing first asks for the taxpayer through DlgBuscaPessoaDivida.
        menu(principal, "Parcelamento", "Parcelamentos");
        Parcelamento l = (Parcelamento) principal.getCorpo();
        CadastrosBase.clicar(l, "F3 - Incluir");
        DlgBuscaPessoaDivida busca = janela(DlgBuscaPessoaDivida.class);
        naTela(() -> busca.buscar(nome, 0));
        // When the search leaves the dialog on screen, its first row is taken with F5. Otherwise
        // the search has already chosen the taxpayer.
        if (busca.isShowing()) {
            JTable t = todos(busca.getContentPane(), JTable.class).get(0);
            naTela(() -> t.setRowSelectionInterval(0, 0));
            CadastrosBase.clicar(busca.getContentPane(), "F5 - Ok");
        }
        // Pauses 500 ms before the new form is looked up inside the listing.
        esperar(500);
        ParcelamentoCad cad = todos(l, ParcelamentoCad.class).get(0);
        // Selec. Tudo ticks every listed dívida. The parcelamento therefore covers all of the
        // taxpayer's open dívidas, which gives 600,00 for two dívidas of 300,00.
        CadastrosBase.clicar(cad, "Selec. Tudo");
        return cad;
    }

    /** Generates the parcelas of a new parcelamento: forma de pagamento 1, the NORMAL tipo. */
    private static void gerarParcelas(ParcelamentoCad cad, String quantidade) throws Exception {
        // The parcelas tab is index 1. Forma de pagamento index 1 is chosen, and anistia index 0
        // is the seeded NORMAL anistia.
        JTabbedPane abas = campo(cad, "tbdDivida");
        JComboBox<?> forma = campo(cad, "txtFormaPgto");
        JComboBox<?> anistia = campo(cad, "txtAnistia");
        JTextField qtd = campo(cad, "txtQtdParcelas");
        naTela(() -> abas.setSelectedIndex(1));
        naTela(() -> forma.setSelectedIndex(1));
        naTela(() -> anistia.setSelectedIndex(0));
        naTela(() -> qtd.setText(quantidade));
        CadastrosBase.clicar(cad, "Gerar Parcela(s)");
    }

    @Test
    public void parcelamentoAcimaDoLimiteEAcordadoComSimulacaoContratoEExtrato() throws Exception {
        // Covers taxpayer 10's dívidas 100 and 101, 600,00 in all.
        ParcelamentoCad cad = novoParcelamento("MARIA");
        JTabbedPane abas = campo(cad, "tbdDivida");
        JComboBox<?> forma = campo(cad, "txtFormaPgto");
        JComboBox<?> anistia = campo(cad, "txtAnistia");
        JTextField qtd = campo(cad, "txtQtdParcelas");
        JTable parcelas = campo(cad, "tblParcelas");
        naTela(() -> abas.setSelectedIndex(1));
        naTela(() -> forma.setSelectedIndex(1));
        naTela(() -> anistia.setSelectedIndex(0));

        // the tipo de parcelamento NORMAL goes up to 12 parcelas
        naTela(() -> qtd.setText("24"));
        CadastrosBase.clicar(cad, "Gerar Parcela(s)");
        // Beyond the anistia item's range of 1 to 12, the quantity is refused before any parcela
        // is generated.
        assertTrue(mensagem().startsWith("Quantidade de parcelas inicial e final do tipo de parcelamento está incoerente"));
        // The next message after the warning is taken before the quantity is changed.
        mensagem();

        naTela(() -> qtd.setText("3"));
        // Three parcelas of 600,00 come to 200,00 each, which the simulação checks as vl_parcela
        // 200.0.
        CadastrosBase.clicar(cad, "Gerar Parcela(s)");
        assertEquals(3, parcelas.getRowCount());
        CadastrosBase.clicar(cad, "Imprimir Simulação ");
        String simulacao = texto(relatorio());
        assertTrue(simulacao, simulacao.contains("devedor: MARIA PEREIRA") && simulacao.contains("n_parcela: 3") && simulacao.contains("vl_parcela: 200.0"));
        fecharViewer();

        // Saving asks first for the contract and then for the carnê. The default answer prints the
        // contract, and the carnê is declined below.
        CadastrosBase.clicar(cad, "Salvar - F4");
        assertEquals("Deseja imprimir o contrato?", mensagem());
        String contrato = texto(relatorio());
        assertTrue(contrato, contrato.contains("contribuinte: MARIA PEREIRA") && contrato.contains("parcela: 3")
                && contrato.contains("endereco: RUA DAS FLORES, 100 - CENTRO - FRANCA"));
        fecharViewer();
        assertEquals("Deseja imprimir o carnê?", mensagem(JOptionPane.NO_OPTION));
        // Checks that the saved parcelas of the three-parcela parcelamento add back to the full
        // 600,00.
        assertEquals(new java.math.BigDecimal("600.00"), valor("SELECT SUM(DPI.VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM DPI"
                + " JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO WHERE DP.ID_PESSOA = 10 AND DP.QTD_PARCELAS = 3"));
        // Both chosen dívida items, 1000 and 1010, are marked as parcelled once the parcelamento
        // is saved.
        assertEquals(2L, valor("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE PARCELADO = 1 AND ID_DIVIDA IN (100, 101)"));

        CadastrosBase.clicar(cad, "Imprimir Extrato Parcelamento ");
        String extrato = texto(relatorio());
        // The extrato shows the last parcela still open at 200,00, together with the 2024
        // exercício of dívida 101.
        assertTrue(extrato, extrato.contains("parcela: 3\nsituacao: EM ABERTO\nvalor: 200.0") && extrato.contains("exercicio: 2024"));
        fecharViewer();

        // the Resumo de Parcelamentos, by month and by day, and the Parcelamentos de uma Dívida list the parcelamento made on the form
        String hoje = componente.Util.hoje();
        String resumo = relatorio("Resumo de Parcelamentos", pelvimex.relatorios.DlgResumoParcelamento.class,
                "txtDataInicial", hoje, "txtDataFinal", hoje, "ckMensal", "");
        // The date is typed as dd/MM/yyyy, so substring(3) drops the day and leaves the month and
        // year that head the monthly resumo.
        assertTrue(resumo, resumo.contains(hoje.substring(3) + "\nFORMA PARCELAMENTO:\nNORMAL\nQUANTIDADE:\n1\nTOTAL DIVIDA:\n600.00"));
        String diario = relatorio("Resumo de Parcelamentos", pelvimex.relatorios.DlgResumoParcelamento.class,
                "txtDataInicial", hoje, "txtDataFinal", hoje, "ckDiario", "");
        assertTrue(diario, diario.contains("DT PARCELAMENTO:\n" + hoje) && diario.contains("TOT NORMAL:\n1"));
        menu(principal, "Parcelamento", "Parcelamentos de uma Dívida");
        // Answers the dívida prompt with 101, one of the dívidas just parcelled.
        responder("101");
        ParcelamentoEncontrados encontrados = janela(ParcelamentoEncontrados.class);
        JTable lista = campo(encontrados, "tblParcelamentos");
        // The listing pads the parcelamento id to six digits and the parcela count to two. With
        // one parcelamento of 3 parcelas, and id 7 for example, the result is "1 000007 03".
        assertEquals(String.format("1 %06d 03", Integer.parseInt(((JTextField) campo(cad, "txtIdParcelamento")).getText())),
                lista.getRowCount() + " " + lista.getValueAt(0, 0) + " " + lista.getValueAt(0, 2));
        naTela(encontrados::dispose);
    }

    @Test
    public void parcelasEscolhidasDaSegundaDividaReabertaMostradasETrocadas() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA, ID_IMOVEL) VALUES (9340, 'IRENE ITENS', '93493493493', 0, 1)");
        // Dívida 9340 of one parcela and 9341 of three, both of 2023
        for (int d = 9340; d <= 9341; d++) {
            // Both dívidas share the inscrição 9340 and the 2023 exercício. Only the dívida id
            // tells them apart in the grid.
            executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (?, 9340, 1, 1, 2023, '9340', 0)", d);
        }
        // p = 0 is dívida 9340's single parcela, item 9340. p = 1 to 3 are dívida 9341's parcelas
        // 1 to 3, items 9341 to 9343.
        for (int p = 0; p <= 3; p++) {
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL,"
                    + " VL_PAGO, VL_PRINCIPAL_PAGO, STATUS, PARCELADO, DT_VENCIMENTO) VALUES (?, ?, 9340, ?, 100, 0, 0, 0, 100, 0, 0, 0, 0, DATE '2023-03-10')",
                    9340 + p, p == 0 ? 9340 : 9341, p == 0 ? 1 : p);
        }
        ParcelamentoCad cad = novoParcelamento("IRENE ITENS");
        JTable dividas = campo(cad, "tblDivida");
        int primeira = -1;
        int segunda = -1;
        // The rows are found by the six-digit id in column 2, so the test does not depend on the
        // grid's row order.
        for (int i = 0; i < dividas.getRowCount(); i++) {
            if ("009340".equals(dividas.getValueAt(i, 2))) {
                primeira = i;
            } else if ("009341".equals(dividas.getValueAt(i, 2))) {
                segunda = i;
            }
        }
        // The first dívida's parcela, then the second's parcelas 1 and 2
        clicarLinha(dividas, primeira, 2);
        CadastrosBase.clicar(janela(ParcelamentoItens.class).getContentPane(), "Fechar");
        clicarLinha(dividas, segunda, 2);
        ParcelamentoItens itens = janela(ParcelamentoItens.class);
        // Unticks row 2, parcela 3, leaving parcelas 1 and 2 of dívida 9341.
        naTelaEsperando(() -> itens.tblParcelas.setValueAt(false, 2, 0));
        CadastrosBase.clicar(itens.getContentPane(), "Fechar");
        // ParcelamentoCad.lista holds one entry per chosen parcela: 1 from the first dívida plus 2
        // from the second makes 3.
        assertEquals(3, ParcelamentoCad.lista.size());

        // Reopened, the second dívida shows only its parcelas 1 and 2 checked; then parcela 1 is unchecked
        clicarLinha(dividas, segunda, 2);
        ParcelamentoItens reaberta = janela(ParcelamentoItens.class);
        // The ticks are read before any change, to show that reopening restores the earlier
        // choice.
        java.util.List<Object> marcadas = java.util.Arrays.asList(reaberta.tblParcelas.getValueAt(0, 0),
                reaberta.tblParcelas.getValueAt(1, 0), reaberta.tblParcelas.getValueAt(2, 0));
        // Unticking parcela 1 leaves only parcela 2 of dívida 9341.
        naTelaEsperando(() -> reaberta.tblParcelas.setValueAt(false, 0, 0));
        CadastrosBase.clicar(reaberta.getContentPane(), "Fechar");
        assertEquals(java.util.Arrays.asList(true, true, false), marcadas);
        assertEquals(2, ParcelamentoCad.lista.size());
        // Each lista entry is an Object[] holding the dívida id as a Long and the parcela number.
        assertEquals(9340L, ((Object[]) ParcelamentoCad.lista.get(0))[0]);
        assertEquals(9341L, ((Object[]) ParcelamentoCad.lista.get(1))[0]);
        assertEquals(2, ((Object[]) ParcelamentoCad.lista.get(1))[1]);

        // Reopened and closed by the window's close button, it keeps its parcela 2
        clicarLinha(dividas, segunda, 2);
        ParcelamentoItens fechada = janela(ParcelamentoItens.class);
        // A window-closing event, not the Fechar button, must leave the chosen parcelas as they
        // were.
        naTela(() -> fechada.dispatchEvent(new java.awt.event.WindowEvent(fechada, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertEquals(false, fechada.isShowing());
        assertEquals(2, ParcelamentoCad.lista.size());
    }

    @Test
    public void minimoDosParametrosAvisadoNoParcelamento() throws Exception {
        menu(principal, "Cadastros", "Parâmetros");
        Parametros l = (Parametros) principal.getCorpo();
        CadastrosBase.clicar(l, "F3 - Incluir");
        // Parameters for exercício 2026 set a minimum parcela of 100,00.
        ParametrosCad par = CadastrosBase.form(l, ParametrosCad.class);
        CadastrosBase.digitar(par, "id_exercicio", "2026");
        CadastrosBase.digitar(par, "vl_guia", "3,50");
        CadastrosBase.digitar(par, "vl_minimo", "100,00");
        CadastrosBase.clicar(par, "Salvar & Fechar - F4");

        // 600,00 in 12 parcelas of 50,00, below the minimum of the exercício
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA) VALUES (60, 'RITA GOMES', '44455566677', 0)");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (600, 60, 1, 1, 2024, '4444', 0)");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL,"
                + " VL_PAGO, VL_PRINCIPAL_PAGO, STATUS, PARCELADO, DT_VENCIMENTO) VALUES (6000, 600, 1, 600, 0, 0, 0, 600, 0, 0, 0, 0, DATE '2024-03-10')");
        ParcelamentoCad cad = novoParcelamento("RITA");
        // 600,00 divided into 12 gives 50,00, half the minimum.
        gerarParcelas(cad, "12");
        assertEquals("Atenção! Valor da Parcela é menor que mínimo estipulado de R$100,00", mensagem());
        // After the warning no parcela is generated.
        assertEquals(0, ((JTable) campo(cad, "tblParcelas")).getRowCount());
    }

    @Test
    public void protestadaMarcadaNaGradeGravadaAoSairDela() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA, ID_IMOVEL) VALUES (12, 'PAULO ROCHA', '74185296300', 0, 1)");
        duasDividas(12, 120, "2222");
        ParcelamentoCad cad = novoParcelamento("PAULO");
        JTable dividas = campo(cad, "tblDivida");
        // the user's click on the Protestada box of the first dívida
        naTelaEsperando(() -> {
            dividas.editCellAt(0, 1);
            ((javax.swing.AbstractButton) dividas.getEditorComponent()).doClick();
        });
        // Leaving the grid is the moment the ticked value is saved.
        sairDoCampo(dividas);
        // No confirmation or error dialog may stay open once the value is saved.
        assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w instanceof javax.swing.JDialog && w.isShowing()));
        // Dívida 120 is the first row, and its flag is now stored as 1.
        assertEquals(1, valor("SELECT DIVIDA_PROTESTADA FROM DIVIDA WHERE ID_DIVIDA = 120"));
    }

    @Test
    public void cancelamentoComMotivoEReparcelamento() throws Exception {
        menu(principal, "Parcelamento", "Parcelamentos");
        Parcelamento l = (Parcelamento) principal.getCorpo();
        CadastrosBase.buscar(l, "Contribuinte", "ANA");
        // The listing row is chosen by the name in column 2, not by the parcelamento id.
        CadastrosBase.selecionar(l, 2, "ANA LIMA");
        CadastrosBase.clicar(l, "F4 - Alterar");
        ParcelamentoCad cad = todos(l, ParcelamentoCad.class).get(0);
        CadastrosBase.clicar(cad, "Cancelar Parcelamento");
        // A warning comes before the motive dialog opens.
        assertTrue(mensagem().startsWith("Este parcelamento será cancelado"));
        ParcelamentoMotivoCancelamento dlg = janela(ParcelamentoMotivoCancelamento.class);
        JComboBox<?> motivo = campo(dlg, "txtMotivo");
        JTextArea descricao = campo(dlg, "txtMotivoCanc");
        naTela(() -> {
            // Index 0 is the motive of tipo 0 seeded in dados, and the free text becomes
            // MOTIVO_CANC.
            motivo.setSelectedIndex(0);
            descricao.setText("CONTRIBUINTE DEIXOU DE PAGAR");
        });
        CadastrosBase.clicar(dlg.getContentPane(), "Confirmar");
        assertEquals("Confirma o cancelamento ?", mensagem());
        assertEquals("Parcelamento(s) cancelado(s) com sucesso !", mensagem());
        // Parcelamento 70 becomes status 2, both its parcelas become status 2, and dívida item
        // 3000 goes back to PARCELADO 0.
        assertEquals("2 CONTRIBUINTE DEIXOU DE PAGAR 2,2 0", valor("SELECT STATUS || ' ' || MOTIVO_CANC"
                + " || ' ' || (SELECT STRING_AGG(STATUS::text, ',') FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 70)"
                + " || ' ' || (SELECT PARCELADO FROM DIVIDA_ITEM WHERE ID_DIVIDA_ITEM = 3000) FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 70"));
        // the cancelled parcelamentos report names who cancelled it, from the log the database keeps
        String cancelados = relatorio("Extrato de Parcelamentos Cancelados", pelvimex.relatorios.DlgExtratoParcelamentoCancelado.class,
                "rdDataCancelamento", "", "txtCancInicial", "01/01/2026", "txtCancFinal", "31/12/2027", "txtParcelamento", "70");
        assertTrue(cancelados, cancelados.contains("nome: ANA LIMA") && cancelados.contains("motivo: CONTRIBUINTE DEIXOU DE PAGAR")
                && cancelados.contains("usuario: ADMINISTRADOR"));

        // the released dívida is parcelled again
        cad = novoParcelamento("ANA");
        gerarParcelas(cad, "2");
        CadastrosBase.clicar(cad, "Salvar - F4");
        assertEquals("Deseja imprimir o contrato?", mensagem(JOptionPane.NO_OPTION));
        assertEquals("Deseja imprimir o carnê?", mensagem(JOptionPane.NO_OPTION));
        // Excluding parcelamento 70, the new link of dívida 300 is open with 2 parcelas, and item
        // 3000 is parcelled again.
        assertEquals("0 2 1", valor("SELECT DP.STATUS || ' ' || DP.QTD_PARCELAS || ' ' || (SELECT PARCELADO FROM DIVIDA_ITEM WHERE ID_DIVIDA_ITEM = 3000)"
                + " FROM DIVIDA_PARCELAMENTO DP JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO"
                + " WHERE DDP.ID_DIVIDA = 300 AND DP.ID_PARCELAMENTO <> 70"));
    }

    @Test
    public void reparcelamentoFazDasParcelasEmAbertoUmaNovaDivida() throws Exception {
        // CARLOS NUNES's dívidas 110 and 111 parcelled on the form in 6 parcelas of 100,00, the second paid;
        // with FEBRABAN 3638 the contract is followed by the authorization of dívida 110's processo in execução
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, N_PROCESSO) VALUES (1, '1000123-45.2026')");
        executar("INSERT INTO DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO) VALUES (110, 1)");
        // Global.febraban is static, so its value is saved here and restored in the finally block
        // before any other test reads it.
        Integer febraban = Global.febraban;
        Global.febraban = 3638;
        ParcelamentoCad cad = novoParcelamento("CARLOS");
        gerarParcelas(cad, "6");
        try {
            CadastrosBase.clicar(cad, "Salvar - F4");
            assertEquals("Deseja imprimir o contrato?", mensagem());
            // With this Global.febraban value two reports follow the save, the contract and the
            // authorization, and their texts are joined for the checks.
            String contratos = String.join("\n", relatorios(2));
            assertTrue(contratos, contratos.contains("contribuinte: CARLOS NUNES") && contratos.contains("1000123-45.2026") && contratos.contains("6 x 100,00"));
            // each dívida quoted once at its 300,00, not once per parcela, and the montante their sum
            assertTrue(contratos, contratos.contains("IPTU/2023 R$300,00 IPTU/2024 R$300,00 , no montante de R$ 600,00,"));
        } finally {
            Global.febraban = febraban;
        }
        // One fecharViewer per report opened by the save.
        fecharViewer();
        fecharViewer();
        assertEquals("Deseja imprimir o carnê?", mensagem(JOptionPane.NO_OPTION));
        String id = valor("SELECT ID_PARCELAMENTO FROM DIVIDA_PARCELAMENTO WHERE ID_PESSOA = 11").toString();
        // Parcela 2 is marked as paid with 100,00 directly in the table, so one of the six 100,00
        // parcelas is settled before the reparcelamento.
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PAGO = 100, DT_PAGAMENTO = CURRENT_DATE, STATUS = 3 WHERE ID_PARCELAMENTO = ? AND PARCELA = 2", Integer.valueOf(id));
        menu(principal, "Parcelamento", "Reparcelamento");
        // An id with no parcelamento is refused with a message before any motive is asked for.
        responder("99");
        assertEquals("Parcelamento 99 não encontrado.", mensagem());
        menu(principal, "Parcelamento", "Reparcelamento");
        responder(id);
        ReparcelamentoMotivoCancelamento dlg = janela(ReparcelamentoMotivoCancelamento.class);
        escrever(dlg, "txtMotivoCanc", "REPARCELAMENTO A PEDIDO");
        CadastrosBase.clicar(dlg.getContentPane(), "Confirmar");
        assertEquals("Confirma o cancelamento ?", mensagem());
        assertEquals("Parcelamento cancelado !", mensagem());
        // the dívidas cancelled; the new one of their inscrição and tipo, its total the open parcelas' 500,00
        assertEquals("1 REPARCELAMENTO A PEDIDO 1,1", valor("SELECT CANCELADO_PARCELAMENTO || ' ' || MOTIVO_CANC || ' '"
                + " || (SELECT STRING_AGG(CANCELADO_DIVIDA::TEXT, ',') FROM DIVIDA WHERE ID_DIVIDA IN (110, 111)) FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?", Integer.valueOf(id)));
        // The new dívida keeps inscrição 3333 and tipo 1. It takes the five open parcelas under
        // their old numbers 1, 3, 4, 5 and 6, without the paid parcela 2, so its total is 600,00 -
        // 100,00 = 500,00.
        assertEquals("3333 1 5 500.00 1:100.00 3:100.00 4:100.00 5:100.00 6:100.00", valor("SELECT D.INSCRICAO || ' ' || D.ID_TIPO || ' ' || D.QTD_PARCELAS"
                + " || ' ' || D.VL_TOTAL || ' ' || STRING_AGG(DI.PARCELA || ':' || DI.VL_TOTAL, ' ' ORDER BY DI.PARCELA) FROM DIVIDA D"
                + " JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE DI.ID_REPARCELAMENTO = ? GROUP BY D.ID_DIVIDA", Integer.valueOf(id)));
        // the new dívida is listed for a new parcelamento (the last row, of 2026), with its parcelas and total
        JTable dividas = campo(novoParcelamento("CARLOS"), "tblDivida");
        // Column 6 shows the parcela count padded to two digits, and column 7 shows the total in
        // the local number format.
        int n = dividas.getRowCount() - 1;
        assertEquals("05 500,00", dividas.getValueAt(n, 6) + " " + dividas.getValueAt(n, 7));
    }

    @Test
    public void simulacaoDaAnistiaComOEnderecoDeCadaDividaESoOsItensEmAberto() throws Exception {
        // PAULO REIS: two open dívidas of 300,00, the second at number 200, and a cancelled item of 50,00 of the first
        executar("INSERT INTO IMOVEL (ID_IMOVEL, CEP, ID_BAIRROLOGRADOURO, NR_IMOVEL) VALUES (75, '14400000', 1, 200)");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA, ID_IMOVEL) VALUES (75, 'PAULO REIS', '74185296300', 0, 1)");
        duasDividas(75, 750, "4545");
        // Moves the 2024 dívida 751 to imóvel 75, so the two dívidas report different addresses.
        executar("UPDATE DIVIDA SET ID_IMOVEL = 75 WHERE ID_DIVIDA = 751");
        // Item 7501 of 50,00 has status 2. The principal summed in the simulação stays at 600,00
        // without it.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL,"
                + " VL_PAGO, VL_PRINCIPAL_PAGO, STATUS, PARCELADO) VALUES (7501, 750, 75, 2, 50, 0, 0, 0, 50, 0, 0, 2, 0)");
        ParcelamentoCad cad = novoParcelamento("PAULO");
        JTabbedPane abas = campo(cad, "tbdDivida");
        JComboBox<?> anistia = campo(cad, "txtAnistia");
        // Only the anistia is chosen before the simulação is printed. No parcelas are generated
        // first.
        naTela(() -> abas.setSelectedIndex(1));
        naTela(() -> anistia.setSelectedIndex(0));
        CadastrosBase.clicar(cad, "Imprimir Simulação ");
        String simulacao = texto(relatorio());
        assertTrue(simulacao, simulacao.contains("endereco: RUA DAS FLORES, 100 - CENTRO") && simulacao.contains("endereco: RUA DAS FLORES, 200 - CENTRO")
                && simulacao.contains("soma_principal: 600.0"));
        fecharViewer();
    }

    @Test
    public void simulacaoDaAnistiaDoParcelamentoComAAnistiaEscolhida() throws Exception {
        // two anistias: REFIS 1X of 1 payment and REFIS 12X of 12 payments with 50% off the juros; a parcelamento of one paid parcela
        executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, DESCRICAO, FORMA_PAGAMENTO_FINAL, IS_PORCENTAGEM, REDUCAO_CORRECAO, REDUCAO_JUROS, REDUCAO_MULTA)"
                + " VALUES (9101, 'REFIS 1X', 1, 0, 100, 100, 100), (9102, 'REFIS 12X', 12, 0, 0, 50, 0)");
        // Parcelamento 9101 of taxpayer 10 is tied to anistia 9102 and has one parcela paid on
        // 2026-12-05.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, QTD_PARCELAS, STATUS, DT_PARCELAMENTO, ID_ANISTIA) VALUES (9101, 10, 1, 0, DATE '2026-11-10', 9102)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, VL_PRINCIPAL, VL_PAGO, VL_GUIA,"
                + " DT_VENCIMENTO, DT_PAGAMENTO, LOTE, STATUS) VALUES (91011, 9101, 10, 1, 150, 150, 150, 0, DATE '2026-12-10', DATE '2026-12-05', 1, 1)");
        String simulacao;
        try {
            // The chosen anistia is passed as a Valor holding id 9102 and its description.
            eddydata.sql.Valor refis = new eddydata.sql.Valor();
            refis.setValor(9102);
            refis.setAlias("REFIS 12X");
            // The report is built directly, not through a menu, with parcelamento 9101 and person
            // 10.
            pelvimex.relatorios.RptAnistia rpt = new pelvimex.relatorios.RptAnistia(null, acesso, null, null, "9101", 10, 0, refis);
            naTela(rpt::exibirRelatorio);
            simulacao = texto(relatorio());
            fecharViewer();
        } finally {
            // Rows are deleted child-first, so the extra anistias never reach the combos of later
            // tests.
            executar("DELETE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 9101");
            executar("DELETE FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 9101");
            executar("DELETE FROM DIVIDA_ANISTIA WHERE ID_ANISTIA IN (9101, 9102)");
        }
        // the payments and the reduction of the anistia chosen, not those of the one with fewest payments
        assertTrue(simulacao, simulacao.contains("porcentagem: 50%\nforma_pag: 12.0\n"));
    }

    /** Opens a report dialog of the Parcelamento menu, fills it (field: text, or "clicar"/index) and shows its report. */
    private static String relatorio(String item, Class<? extends java.awt.Window> tipo, Object... campos) throws Exception {
        // campos is read in pairs of field name and value, so an odd-length array runs past its
        // end.
        menu(principal, "Parcelamento", item);
        java.awt.Window w = janela(tipo);
        for (int i = 0; i < campos.length; i += 2) {
            Object c = campo(w, (String) campos[i]);
            Object v = campos[i + 1];
            naTela(() -> {
                // Buttons are clicked and their value is ignored, which is why callers pass "".
                // Combos need an Integer index, and text fields need a String.
                if (c instanceof javax.swing.AbstractButton) {
                    ((javax.swing.AbstractButton) c).doClick();
                } else if (c instanceof JComboBox) {
                    ((JComboBox<?>) c).setSelectedIndex((Integer) v);
                } else {
                    ((javax.swing.text.JTextComponent) c).setText((String) v);
                }
            });
        }
        CadastrosBase.clicar(((javax.swing.JDialog) w).getContentPane(), "F6 - Visualizar");
        String texto;
        // If the report fails to show, the returned text starts with "FALHOU" followed by the
        // failure message. The caller's assertTrue then prints it, and the dialog is still
        // disposed below.
        try {
            texto = texto(relatorio());
            fecharViewer();
        } catch (AssertionError e) {
            texto = "FALHOU " + e.getMessage();
        }
        naTela(w::dispose);
        return texto;
    }

    @Test
    public void extratoERelacaoDoMenuParcelamento() throws Exception {
        // PEDRO ALVES answers in execução for JOSE SOUZA's dívida only
        executar("INSERT INTO DIVIDA_PESSOA_EXECUCAO (ID_PESSOA_EXECUCAO, ID_DIVIDA, ID_PESSOA) VALUES (1, 200, 40)");
        String extrato = relatorio("Extrato de Parcelamento", pelvimex.relatorios.DlgExtratoParcelamento.class, "ckTodos", "");
        // Parcelamento 60 shows person 40 as devedor_execucao, and parcelamento 70 shows an empty
        // devedor_execucao.
        assertTrue(extrato, extrato.contains("devedor: JOSE SOUZA\nrequerente: JOSE SOUZA\nid_parcelamento: 60")
                && extrato.contains("cpf_cnpj: 98765432100\ndevedor_execucao: PEDRO ALVES") && extrato.contains("cpf_cnpj: 11122233344\ndevedor_execucao: \n"));
        String relacao = relatorio("Relação de Parcelamentos", pelvimex.relatorios.DlgRelacaoParcelamentos.class,
                "txtDtInicial", "01/01/2026", "txtDtFinal", "31/12/2027", "ckQuitados", "");
        assertTrue(relacao, relacao.contains("Relação de Parcelamentos") && relacao.contains("nome: JOSE SOUZA"));
        // a tributário dívida of 300,00 in a parcelamento of status 1 stays out of the tributário totals, as out of the others
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, E_TRIBUTARIO) VALUES (9820, 'ISS', 1)");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (9820, 20, 1, 9820, 2024, '9820', 0)");
        // Parcelamento 9820 of person 20 has status 1. Its one parcela of 300,00 is linked back to
        // dívida 9820 below.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, QTD_PARCELAS, STATUS, DT_PARCELAMENTO, ID_ANISTIA, TP_PARCELAMENTO) VALUES (9820, 20, 1, 1, DATE '2026-11-10', 1, 1)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA) VALUES (9820, 9820, 20)");
        executar("INSERT INTO DIVIDA_DIVIDA_ITEM_PARCELAMENTO (ID_DIVIDA, ID_DIVIDA_ITEM, ID_PARCELAMENTO, ID_PESSOA) VALUES (9820, 9821, 9820, 20)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, VL_PRINCIPAL, VL_PAGO, STATUS)"
                + " VALUES (9822, 9820, 20, 1, 300, 300, 0, 0)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM, VL_PRINCIPAL, VL_TOTAL) VALUES (9820, 9822, 300, 300)");
        // Rows are deleted child to parent, so the extra tipo and parcelamento leave nothing
        // behind for the other report tests.
        try {
            relacao = relatorio("Relação de Parcelamentos", pelvimex.relatorios.DlgRelacaoParcelamentos.class,
                    "txtDtInicial", "01/01/2026", "txtDtFinal", "31/12/2027", "ckAbertos", "");
            assertTrue(relacao, relacao.contains("vl_total_tr: 0.0") && !relacao.contains("vl_total_tr: 300"));
        } finally {
            executar("DELETE FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 9822");
            executar("DELETE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 9820");
            executar("DELETE FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = 9820");
            executar("DELETE FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 9820");
            executar("DELETE FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 9820");
            executar("DELETE FROM DIVIDA WHERE ID_DIVIDA = 9820");
            executar("DELETE FROM DIVIDA_TIPO WHERE ID_TIPO = 9820");
        }
    }

    @Test
    public void relacaoDeParcelamentosPeloF6ComDataIncompleta() throws Exception {
        menu(principal, "Parcelamento", "Relação de Parcelamentos");
        pelvimex.relatorios.DlgRelacaoParcelamentos dlg = janela(pelvimex.relatorios.DlgRelacaoParcelamentos.class);
        // The year has only two digits, so the start date is incomplete.
        escrever(dlg, "txtDtInicial", "01/01/20");
        escrever(dlg, "txtDtFinal", "31/12/2027");
        JTextField data = campo(dlg, "txtDtInicial");
        // F6 is sent straight to the date field, as a keyboard shortcut, instead of clicking the
        // Visualizar button.
        naTela(() -> data.dispatchEvent(new java.awt.event.KeyEvent(data, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_F6, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
        assertEquals("Digite uma data válida", mensagem());
        naTelaEsperando(dlg::dispose);
    }

    @Test
    public void baixaParcialComOsCreditos() throws Exception {
        // 200,00 of credit: parcela 1 paid, parcela 2 suspended and split into 50,00 paid and 100,00 open
        assertEquals("1:3:150.00:150.00 2:1:150.00:0.00 2:0:100.00:0.00 2:3:50.00:50.00", baixarValoresParciais("LUCIA", 90));
        // The credit used is recorded as a movement of tipo 1 for the whole 200,00.
        assertEquals(new java.math.BigDecimal("200.00"), valor("SELECT VALOR FROM DIVIDA_CREDITO_DEBITO WHERE ID_PESSOA = 50 AND TIPO_MOVIMENTO = 1"));
    }

    @Test
    public void detalheDaParcelaComDuasTaxasMostraCadaDividaUmaVez() throws Exception {
        // SONIA MORAES's parcela 1 (item 951): her dívida's 150,00 and two taxas, 10,00 and 5,00
        parcelamento(95, 65, "SONIA MORAES", "14725836900", 650, "5252");
        // Item 951 is parcela 1 of parcelamento 95, attributed in full to dívida 650.
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM, VL_PRINCIPAL, VL_CORRECAO, VL_CORRECAO_DESC, VL_JUROS,"
                + " VL_JUROS_DESC, VL_MULTA, VL_MULTA_DESC, VL_TOTAL) VALUES (650, 951, 150, 0, 0, 0, 0, 0, 0, 150)");
        // Two taxas on the same parcela add up to 10,00 + 5,00 = 15,00.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (951, 5, 10), (951, 1, 5)");
        ParcelamentoCad cad = alterarParcelamento("SONIA", 95);
        // A click on column 2 of the first parcela opens its detail.
        clicarLinha(campo(cad, "tblParcelas"), 0, 2);
        DlgParcelamentoCadDetalhe d = janela(DlgParcelamentoCadDetalhe.class);
        // Only one row appears, so the single dívida is not repeated once per taxa.
        assertEquals(1, TesteBase.<JTable>campo(d, "tblParcelas").getRowCount());
        // Principal 150,00 plus taxas 15,00 gives a total of 165,00.
        assertEquals("150,00 15,00 165,00", TesteBase.<JTextField>campo(d, "txtVlPrincipal").getText() + " "
                + TesteBase.<JTextField>campo(d, "txtTaxas").getText() + " " + TesteBase.<JTextField>campo(d, "txtVlTotal").getText());
        naTelaEsperando(d::dispose);
    }

    @Test
    public void taxasLimpasVoltamDesmarcadas() throws Exception {
        // TEREZA TAXAS's parcela 1 carries a taxa of 10,00; Incluir keeps it, then Limpar on reopening unticks it and Incluir leaves it out
        parcelamento(9360, 9360, "TEREZA TAXAS", "93693693600", 9360, "9360");
        executar("INSERT INTO DIVIDA_TAXA (ID_TAXA, NOME, TIPO_VALOR, VALOR, TAXA_FIXA_EXECUCAO) VALUES (9360, 'TAXA DE EXPEDIENTE', 'R', 10, FALSE)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (93601, 9360, 10)");
        ParcelamentoCad cad = alterarParcelamento("TEREZA", 9360);
        // The label opens the taxas dialog. The first Incluir keeps the taxa ticked.
        clicarRotulo(campo(cad, "lkImprimirExtrato1"));
        CadastrosBase.clicar(janela(DlgParcelamentoCadDetalheTaxas.class).getContentPane(), "Incluir");
        clicarRotulo(campo(cad, "lkImprimirExtrato1"));
        DlgParcelamentoCadDetalheTaxas dlg = janela(DlgParcelamentoCadDetalheTaxas.class);
        CadastrosBase.clicar(dlg.getContentPane(), "Limpar");
        // DlgParcelamentoCadDetalheTaxas.tblTaxas is static. The tick is read after Limpar and
        // before Incluir closes the dialog.
        boolean marcada = Boolean.TRUE.equals(DlgParcelamentoCadDetalheTaxas.tblTaxas.getValueAt(0, 0));
        CadastrosBase.clicar(dlg.getContentPane(), "Incluir");
        // The form's map of taxa proportions is left empty after the cleared Incluir.
        assertEquals("false {}", marcada + " " + cad.hashProporcaoTaxas);
    }

    @Test
    public void termoDeSuspensaoComOCnpjDoRequerente() throws Exception {
        // a company's parcelamento of a dívida in execução fiscal
        parcelamento(97, 66, "CONSTRUTORA LTDA", "12345678000195", 660, "6666");
        // The requerente's imóvel is set on the parcelamento, and the dívida is tied to a processo
        // in execução.
        executar("UPDATE DIVIDA_PARCELAMENTO SET ID_IMOVEL_REQUERENTE = 1 WHERE ID_PARCELAMENTO = 97");
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, N_PROCESSO) VALUES (97, '1000097-45.2026')");
        executar("INSERT INTO DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO) VALUES (660, 97)");
        CadastrosBase.clicar(alterarParcelamento("CONSTRUTORA", 97), "Imprimir Termo de Suspensão");
        String termo = texto(relatorio());
        // The requerente's CNPJ is printed formatted, with its dots, slash and hyphen.
        assertTrue(termo, termo.contains("CONSTRUTORA LTDA") && termo.contains("12.345.678/0001-95"));
        fecharViewer();
    }

    @Test
    public void baixaParcialDoValorDeUmaParcelaQuitaSemDividir() throws Exception {
        // RITA EXATA: a credit of 150,00, the value of her first parcela
        parcelamento(96, 55, "RITA EXATA", "44455566600", 550, "4444");
        for (int p = 1; p <= 2; p++) {
            // Items 961 and 962 are each attributed in full to dívida 550.
            executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM, VL_PRINCIPAL, VL_CORRECAO, VL_CORRECAO_DESC, VL_JUROS,"
                    + " VL_JUROS_DESC, VL_MULTA, VL_MULTA_DESC, VL_TOTAL) VALUES (550, ?, 150, 0, 0, 0, 0, 0, 0, 150)", 960 + p);
        }
        // The credit equals exactly one parcela, 150,00.
        executar("INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, DT_MOVIMENTO, TIPO_MOVIMENTO) VALUES (20, 55, 150, DATE '2026-12-01', 0)");
        // parcela 1 paid whole, not split into a paid 150,00 and an open 0,00; parcela 2 untouched
        assertEquals("1:3:150.00:150.00 2:0:150.00:0.00", baixarValoresParciais("RITA", 96));
    }

    @Test
    public void baixaParcialComODebitoNaoGravadoNaoDizQueAtualizou() throws Exception {
        // VERA DUPLA: a credit of 150,00; while she pays parcela 1 with it, another user records a credit and takes the next id, 9671
        parcelamento(9670, 9670, "VERA DUPLA", "96796796700", 9670, "9670");
        executar("INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, DT_MOVIMENTO, TIPO_MOVIMENTO) VALUES (9670, 9670, 150, DATE '2026-12-01', 0)");
        ParcelamentoCad cad = alterarParcelamento("VERA", 9670);
        JTable parcelas = campo(cad, "tblParcelas");
        // Both parcelas are chosen, as in baixarValoresParciais, but the dialog is confirmed only
        // after the competing insert has been started.
        naTela(() -> parcelas.setRowSelectionInterval(0, 1));
        CadastrosBase.clicar(cad, "Baixar Valores Parciais");
        ParcelamentoBaixaParcial dlg = janela(ParcelamentoBaixaParcial.class);
        // A separate transaction that stays uncommitted until the program's debit insert waits on
        // the same credit id, 9671.
        java.sql.Connection outro = acesso.novaTransacao();
        outro.createStatement().executeUpdate("INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, DT_MOVIMENTO, TIPO_MOVIMENTO) VALUES (9671, 9670, 10, DATE '2026-12-01', 0)");
        // commits once the program's debit insert waits on this uncommitted id
        commitarAoBloquearEmParalelo(outro);
        CadastrosBase.clicar(dlg.getContentPane(), "Confirmar");
        // The debit insert fails and reports an error.
        assertTrue(mensagem().startsWith("Erro na inserção do débito."));
        // no success follows the failed debit
        esperar(500);
        // After the pause, no message dialog remains on screen, so no success message follows the
        // error.
        assertEquals(0L, java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w.isShowing() && w instanceof javax.swing.JDialog
                && !todos(((javax.swing.JDialog) w).getContentPane(), JOptionPane.class).isEmpty()).count());
        naTelaEsperando(dlg::dispose);
    }

    @Test
    public void contratoDeAssuncaoSemChefeConfigurado() throws Exception {
        // Both configured chefe fields are null while the contract is printed. The finally block
        // writes back the values seeded in dados.
        executar("UPDATE DIVIDA_CONFIGURACAO SET CHEFE = NULL, TITULO_CHEFE = NULL");
        try {
            ParcelamentoCad cad = alterarParcelamento("JOSE", 60);
            CadastrosBase.clicar(cad, "Imprimir Contrato de Assunção");
            String contrato = texto(relatorio());
            assertTrue(contrato, contrato.contains("JOSE SOUZA"));
            fecharViewer();
        } finally {
            executar("UPDATE DIVIDA_CONFIGURACAO SET CHEFE = 'JOSE CHEFE', TITULO_CHEFE = 'DIRETOR'");
        }
    }

    @Test
    public void baixaDeUmaParcelaNoParcelamento() throws Exception {
        ParcelamentoCad cad = alterarParcelamento("PEDRO", 85);
        JTable dividas = campo(cad, "tblDivida");
        JTable parcelas = campo(cad, "tblParcelas");
        naTela(() -> {
            // The first dívida and the first parcela, item 851, are selected before the
            // single-parcela payment.
            dividas.setRowSelectionInterval(0, 0);
            parcelas.setRowSelectionInterval(0, 0);
        });
        CadastrosBase.clicar(cad, "Baixar Parcela Selecionada");
        DlgParcelamentoCadBaixa dlg = janela(DlgParcelamentoCadBaixa.class);
        JTextField data = campo(dlg, "txtDtPagto");
        // The typed payment date is the one stored as DT_PAGAMENTO.
        naTela(() -> data.setText("20/12/2026"));
        CadastrosBase.clicar(dlg.getContentPane(), "Baixar");
        assertEquals("Parcela baixada!", mensagem());
        // Item 851 gets status 3, 150,00 paid and the typed date. The parcelamento stays at status
        // 0 because parcela 2 is still open.
        assertEquals("3 150.00 2026-12-20 0", valor("SELECT STATUS || ' ' || VL_PAGO || ' ' || DT_PAGAMENTO || ' '"
                + " || (SELECT STATUS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 85) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 851"));
    }
}
