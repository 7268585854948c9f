/*
 * Drives the running application through its Boletos menu against data seeded once for the class,
 * then checks dialog tables, messages and the text of the generated reports. The class setup
 * builds on DadosBoleto's rows. It marks parcela item 501 as paid and written off in lote 7 and
 * links it to dívida 100. It records the matching write-off and ties a certidão of that dívida to
 * petição 1, whose execução number is 1500123. It then logs in a single time. Every test opens its
 * screens from that shared main window, and an @After step closes all other windows so each test
 * starts from the main window alone.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** A boleto found by its nosso número, the guia DARE and the payment reports, from the Boletos menu. */
public class PagamentosTest extends TesteBase {

    /**
     * Main window of the single login in abrir, reused by every test and kept open by
     * fecharRelatorios.
     */
    private static Principal principal;

    @BeforeClass
    public static void abrir() throws Exception {
        // Runs before the statements below, which update parcela item 501 and link dívida 100 and
        // pessoa 10, rows this seeding is expected to have created.
        DadosBoleto.inserir();
        // parcela 1 paid at Banco do Brasil on 08/12/2026, lote 7, written off on 09/12/2026
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PAGO = 100, VL_PRINCIPAL_PAGO = 100, DT_PAGAMENTO = DATE '2026-12-08',"
                + " DT_BAIXA = DATE '2026-12-09', DT_MOVIMENTO = DATE '2026-12-09', LOTE = 7, ID_BANCO = 1, AGENCIA = 1234, STATUS = 1,"
                + " TP_ARRECADACAO = 1 WHERE ID_PARCELAMENTO_ITEM = 501");
        // Puts the whole paid parcela on dívida 100: principal 100, no correção, juros or multa.
        // The payment reports later group that dívida by its tipo.
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM, VL_PRINCIPAL, VL_CORRECAO, VL_CORRECAO_DESC,"
                + " VL_JUROS, VL_JUROS_DESC, VL_MULTA, VL_MULTA_DESC, VL_TOTAL) VALUES (100, 501, 100, 0, 0, 0, 0, 0, 0, 100)");
        // Write-off row for lote 7 with a deposit of 100, matching the paid value of parcela 501.
        executar("INSERT INTO BAIXA_BAIXAS (ID_BAIXA, LOTE, DT_BAIXA, DT_MOVIMENTO, DT_DEPOSITO, VL_DEPOSITO)"
                + " VALUES (1, 7, DATE '2026-12-09', DATE '2026-12-09', DATE '2026-12-09', 100)");
        // Execução number 1500123 is what the guia DARE test types to reach petição 1.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, N_EXECUCAO, EXERCICIO_EXECUCAO, DT_PETICAO) VALUES (1, '1500123', 2026, DATE '2026-11-20')");
        // Certidão 1 ties petição 1 to dívida 100 and pessoa 10, so the execução leads back to
        // that taxpayer.
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_CERTIDAO, ID_DIVIDA, ID_PESSOA, ID_PETICAO) VALUES (1, 100, 10, 1)");
        // Logs in only after all the seeding, once for the whole class.
        principal = logar();
    }

    @After
    public void fecharRelatorios() {
        // Closes every window but principal, so report viewers and dialogs from one test are not
        // open when the next test looks up its own windows.
        fecharJanelasExcetoPrincipal(principal);
    }

    @Test
    public void achaOBoletoPeloNossoNumero() throws Exception {
        // The search is typed with the OUTROS box checked. Enter on the field starts it, and a 500
        // ms pause comes before the table is read.
        menu(principal, "Boletos", "Buscar Boleto por Nosso Número");
        DlgBuscaNossoNumero dlg = janela(DlgBuscaNossoNumero.class);
        JTextField busca = campo(dlg, "txtBusca");
        naTela(() -> {
            achar(dlg.getContentPane(), JCheckBox.class, "OUTROS").setSelected(true);
            busca.setText("123452");
        });
        teclarEnter(busca);
        esperar(500);
        JTable tabela = campo(dlg, "tblPrincipal");
        assertEquals(1, tabela.getRowCount());
        // Joins the first three columns of the only row with spaces, so one assertion covers the
        // three values 50, the name and 2.
        assertEquals("50 JOAO DA SILVA 2", tabela.getValueAt(0, 0) + " " + tabela.getValueAt(0, 1) + " " + tabela.getValueAt(0, 2));
        naTela(() -> {
            tabela.setRowSelectionInterval(0, 0);
            achar(dlg.getContentPane(), JButton.class, "F5 - Ok").doClick();
        });
        // Confirming the selected row with F5 - Ok must name the contribuinte with código 10, the
        // same pessoa as the seeded certidão.
        assertEquals("Contribuinte: JOAO DA SILVA (código 10)", mensagem());
    }

    @Test
    public void achaOsItensDoNossoNumeroComOValorPago() throws Exception {
        // parcelas 1 and 2 of parcelamento 9, 150,00 each, under one nosso número
        ParcelamentoBaixasTest.inserirParcelamento(9, 90, "ANA DUPLA", 2, "2027-01-20");
        // Both parcelas of parcelamento 9 get nosso número 9001, so one search has to return two
        // rows.
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET NOSSO_NUMERO = 9001 WHERE ID_PARCELAMENTO = 9");
        menu(principal, "Boletos", "Buscar Boleto por Nosso Número");
        DlgBuscaNossoNumero dlg = janela(DlgBuscaNossoNumero.class);
        // Searches under the ckHsbc1 option instead of the OUTROS box used by the first test.
        clicarCampo(dlg, "ckHsbc1");
        escrever(dlg, "txtBusca", "9001");
        escrever(dlg, "txtDtVecto", "20/01/2027");
        // Brazilian decimal format for 150, each parcela's share of the 300 split over two
        // parcelas.
        escrever(dlg, "txtVlPago", "150,00");
        teclarEnter(campo(dlg, "txtBusca"));
        esperar(500);
        JTable tabela = campo(dlg, "tblPrincipal");
        assertEquals(2, tabela.getRowCount());
        // The dialog's progress window must be hidden again once the search has finished.
        assertFalse(((java.awt.Window) campo(dlg, "progress")).isShowing());
        // The table's row order is not asserted. The name-and-parcela pairs are sorted before they
        // are compared.
        assertEquals(List.of("ANA DUPLA 1", "ANA DUPLA 2"), List.of(tabela.getValueAt(0, 1) + " " + tabela.getValueAt(0, 2),
                tabela.getValueAt(1, 1) + " " + tabela.getValueAt(1, 2)).stream().sorted().toList());
    }

    @Test
    public void imprimeAGuiaDareDaExecucao() throws Exception {
        menu(principal, "Boletos", "Guia DARE");
        pelvimex.relatorios.DlgGerarGuiaDare dlg = janela(pelvimex.relatorios.DlgGerarGuiaDare.class);
        naTela(() -> {
            // Chooses the search by execução number, types the seeded number and a guia value of
            // 250,00, then previews.
            achar(dlg.getContentPane(), JRadioButton.class, "Nº Execução:").setSelected(true);
            TesteBase.<JTextField>campo(dlg, "txtExecucao").setText("1500123");
            TesteBase.<JTextField>campo(dlg, "txtValorGuia").setText("250,00");
            achar(dlg.getContentPane(), JButton.class, "F6 - Visualizar").doClick();
        });
        String texto = texto(relatorio());
        // The report must carry the taxpayer and address of the execução's dívida, the typed value
        // as total, and petição 1 reached through the execução number.
        assertTrue(texto, texto.contains("contribuinte: JOAO DA SILVA") && texto.contains("endereco: RUA DAS FLORES, 100")
                && texto.contains("valor_total: 250,00") && texto.contains("id_peticao: 1"));
    }

    /** Relatórios de Pagamentos by lote, inicial to fim, with the check boxes of those texts clicked. */
    private static void pagamentosPorLote(String inicial, String fim, String... caixas) {
        menu(principal, "Boletos", "Relatórios de Pagamentos");
        pelvimex.relatorios.DlgImprimirPagamentos dlg = janela(pelvimex.relatorios.DlgImprimirPagamentos.class);
        naTela(() -> {
            // The lote radio makes the report use the lote range instead of a date range. The
            // check boxes are clicked with doClick so their action listeners run.
            TesteBase.<JRadioButton>campo(dlg, "rbLote").setSelected(true);
            TesteBase.<JTextField>campo(dlg, "txtLoteInicial").setText(inicial);
            TesteBase.<JTextField>campo(dlg, "txtLoteFinal").setText(fim);
            for (String caixa : caixas) {
                achar(dlg.getContentPane(), JCheckBox.class, caixa).doClick();
            }
            achar(dlg.getContentPane(), JButton.class, "F6 - Visualizar").doClick();
        });
    }

    @Test
    public void imprimeOsRelatoriosDosPagamentosDoPeriodo() throws Exception {
        menu(principal, "Boletos", "Relatórios de Pagamentos");
        pelvimex.relatorios.DlgImprimirPagamentos dlg = janela(pelvimex.relatorios.DlgImprimirPagamentos.class);
        naTela(() -> {
            TesteBase.<JRadioButton>campo(dlg, "rdDtPagamento").setSelected(true);
            TesteBase.<JTextField>campo(dlg, "txtDtInicial1").setText("01/12/2026");
            TesteBase.<JTextField>campo(dlg, "txtDtFinal1").setText("31/12/2026");
            // Clicks each box whose text contains "Pagamentos -", which is meant to produce the
            // five reports collected below.
            for (JCheckBox ck : todos(dlg.getContentPane(), JCheckBox.class)) {
                if (ck.getText().contains("Pagamentos -")) {
                    ck.doClick();
                }
            }
            achar(dlg.getContentPane(), JButton.class, "F6 - Visualizar").doClick();
        });
        List<String> textos = relatorios(5);
        assertEquals(5, textos.size());
        for (String t : textos) {
            // Each report must show the searched range and the 100 of parcela 501. In the next
            // assertion && binds before ||, so a report passes with the tributo line alone, or
            // with both the devedor line and the parcela 1/3 line.
            assertTrue(t, t.contains("PESQUISADO POR DATA DE PAGAMENTO: 01/12/2026 A 31/12/2026") && t.contains("vl_total: 100.0"));
            // the totals by tipo de dívida, the lists by parcela
            assertTrue(t, t.contains("tributo: IPTU\n") || t.contains("devedor: JOAO DA SILVA\n") && t.contains("parcela: 1/3\n"));
        }
        // At least one report must list the seeded bank and lote 7.
        assertTrue(textos.stream().anyMatch(t -> t.contains("banco: BANCO DO BRASIL\n") && t.contains("lote: 7\n")));

        // by lote, the lotes of the write-offs (BAIXA_BAIXAS); two equal taxas of the parcela both count
        fecharRelatorios();
        // Two taxas of 5 on parcela 501. The expected vl_taxas is read back as the SUM of these
        // rows and printed as a double, 10.0 here, so the report must count both rows.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (501, 2, 5), (501, 3, 5)");
        pagamentosPorLote("7", "8", "Relação de Pagamentos - Geral");
        String geral = relatorios(1).get(0);
        // The devedor line must be followed directly by the write-off's dt_baixa.
        assertTrue(geral, geral.contains("PESQUISADO POR LOTE DE : 7 A 8") && geral.contains("devedor: JOAO DA SILVA\ndt_baixa: 2026-12-09\n")
                && geral.contains("vl_taxas: " + ((Number) valor("SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = 501")).doubleValue() + "\n"));

        // lote 7 deposited in two parts, two rows of BAIXA_BAIXAS: the totals by tipo de dívida still count its parcela once
        fecharRelatorios();
        // Second write-off row for the same lote, with a later deposit date and a deposit of 0, so
        // lote 7's deposits still add up to 100.
        executar("INSERT INTO BAIXA_BAIXAS (ID_BAIXA, LOTE, DT_BAIXA, DT_MOVIMENTO, DT_DEPOSITO, VL_DEPOSITO)"
                + " VALUES (2, 7, DATE '2026-12-09', DATE '2026-12-09', DATE '2026-12-10', 0)");
        pagamentosPorLote("7", "7", "Totalização de Pagamentos - Agrupados por Tipo de Dívida e Banco",
                "Totalização de Pagamentos - Agrupados por Tipo de Dívida");
        textos = relatorios(2);
        // Removed right after the reports are read and before any assertion, so a failing
        // assertion cannot leave the extra write-off behind.
        executar("DELETE FROM BAIXA_BAIXAS WHERE ID_BAIXA = 2");
        assertEquals(2, textos.size());
        for (String t : textos) {
            assertTrue(t, t.contains("tributo: IPTU\n") && t.contains("vl_total: 100.0\n"));
        }

        // with no tipo de parcelamento registered, the combo still offers "Todos" and the report comes out
        fecharRelatorios();
        // The anistia is deleted only around this one report. The insert after it restores the
        // same id and description, which inserirParcelamento skips creating once BANCO has rows.
        executar("DELETE FROM DIVIDA_ANISTIA WHERE ID_ANISTIA = 1");
        pagamentosPorLote("7", "7", "Relação de Pagamentos - Geral");
        textos = relatorios(1);
        executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, DESCRICAO) VALUES (1, 'SEM ANISTIA')");
        assertEquals(1, textos.size());
        assertTrue(textos.get(0), textos.get(0).contains("devedor: JOAO DA SILVA\n"));
    }

    @Test
    public void pagamentosDeExecucaoEDasBaixasManuais() throws Exception {
        // parcelamento 7 of MARIA BAIXA, its parcela 1 written off by hand (lote of the day, 15012027); both dívidas executed, a taxa on each parcela
        ParcelamentoBaixasTest.inserirParcelamento(7, 70, "MARIA BAIXA", 2, "2027-01-10");
        // Hand write-off of parcela item 71 for 150 under lote 15012027, with STATUS 3,
        // TP_ARRECADACAO 0 and IS_BAIXADO 1.
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PAGO = 150, DT_PAGAMENTO = DATE '2027-01-15', DT_BAIXA = DATE '2027-01-15', LOTE = 15012027,"
                + " ID_BANCO = 1, STATUS = 3, TP_ARRECADACAO = 0, IS_BAIXADO = 1 WHERE ID_PARCELAMENTO_ITEM = 71");
        // Links the paid parcela to dívida 70 for 150, the values the expected report line shows.
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM, VL_PRINCIPAL, VL_CORRECAO, VL_CORRECAO_DESC,"
                + " VL_JUROS, VL_JUROS_DESC, VL_MULTA, VL_MULTA_DESC, VL_TOTAL) VALUES (70, 71, 150, 0, 0, 0, 0, 0, 0, 150)");
        // Dívidas 100 and 70 both enter petição 1, so both payers fall under the execução.
        executar("INSERT INTO DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO) VALUES (100, 1), (70, 1)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (501, 1, 10), (71, 1, 10)");
        // parcelamento 8 of PEDRO LOTE, its parcela written off in the same lote a day later
        ParcelamentoBaixasTest.inserirParcelamento(8, 80, "PEDRO LOTE", 1, "2027-01-10");
        // Item 81, the single parcela of PEDRO LOTE, paid 300 under the same lote number.
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PAGO = 300, DT_PAGAMENTO = DATE '2027-01-16', DT_BAIXA = DATE '2027-01-16', LOTE = 15012027,"
                + " ID_BANCO = 1, STATUS = 3, TP_ARRECADACAO = 0, IS_BAIXADO = 1 WHERE ID_PARCELAMENTO_ITEM = 81");
        // dívida 70 also in a second petição, and a second taxa on its paid parcela: the payment still counts once
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, N_EXECUCAO, EXERCICIO_EXECUCAO, DT_PETICAO) VALUES (9650, '9650', 2026, DATE '2026-12-01')");
        executar("INSERT INTO DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO) VALUES (70, 9650)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (71, 2, 5)");
        // No dialog is driven after either menu item. relatorios(2) then collects the two reports
        // the items produce.
        menu(principal, "Boletos", "Pagamentos de Execução");
        menu(principal, "Boletos", "Resultado de Pagamentos - Baixas Manuais");
        List<String> textos = relatorios(2);
        assertEquals(2, textos.size());
        // The exact line sequence fixes the manual write-off fields: dívida 70, an empty dt_pago,
        // parcelamento 7 and vl_pago 150.0.
        assertTrue(textos.toString(), textos.stream().anyMatch(t -> t.contains("devedor: MARIA BAIXA\nid_divida: 70\ndt_pago: \nid_parcelamento: 7\nvl_pago: 150.0\n")));
        // Splitting with limit -1 gives one more piece than there are matches. A length of 2
        // therefore means each name occurs exactly once in every report, despite the second
        // petição and the extra taxa.
        for (String t : textos) {
            // each payment once, under its own lote
            assertTrue(t, t.split(": JOAO DA SILVA\n", -1).length == 2 && t.split(": MARIA BAIXA\n", -1).length == 2);
        }
    }
}
