/*
 * Checks the dívida reports of the Relatórios menu against one fixed set of rows that abrir writes
 * before any test runs: open, paid, cancelled and parcelled dívidas, all on a single imóvel. Each
 * test opens a menu entry from the logged-in principal window and fills the dialog's fields by
 * name with escrever and marcar. It then clicks the print button and reads the printed text
 * through impresso, checking it with substring and position asserts. Some tests delete the rows
 * they add; the livro, history and situação tests leave their changes in the shared database.
 * fechar closes the windows after each test.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.Principal;
import pelvimex.TesteBase;

/**
 * The dívida, saldo, arrecadação, cancelamento, etiquetas, livro and maiores devedores
 * reports, each from the Relatórios menu, on dívidas, a payment and a cancellation made here.
 */
public class RelatoriosDividaTest extends TesteBase {

    /**
     * The main window returned by logar in abrir; every test opens its report from this window's
     * menu, so it lasts for the whole class.
     */
    private static Principal principal;

    @BeforeClass
    public static void abrir() throws Exception {
        inserirOrgaoUsuario();
        executar("INSERT INTO ABREVIATURA (ID_ABREVIATURA, NOME) VALUES (1, 'RUA')");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_ABREVIATURA, ID_CIDADE, NOME) VALUES (1, 1, 1, 'DAS PALMEIRAS')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1, 1, 'CENTRO')");
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (1, 1, 1, 1)");
        // The only imóvel: divida() points both ID_IMOVEL and ID_IMOVEL_COBRANCA of every dívida
        // at it, so each debtor's printed address is this street, number 123, bairro CENTRO and
        // CEP 14400000.
        executar("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, CEP) VALUES (1, 1, 123, '14400000')");
        // COD_TIPO is what the relação sintética prints before the description, as in "10   IPTU"
        // and "20   ISS".
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, COD_TIPO, DESCRICAO, E_TRIBUTARIO) VALUES (1, 10, 'IPTU', 1), (2, 20, 'ISS', 1)");
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, MODELO_EXTRATO, MODELO_CERTIDAO) VALUES ('010101', '0', '1')");
        executar("INSERT INTO DIVIDA_MOTIVO (ID_MOTIVO, DESCRICAO, TIPO) VALUES (1, 'REMISSAO', 0)");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RUA) VALUES (1, 'ANA ALVES', '11122233344', 'RUA A'), "
                + "(2, 'BRUNO BRITO', '22233344455', 'RUA B'), (3, 'CARLA COSTA', '33344455566', 'RUA C'), (4, 'DANIEL DIAS', '44455566677', 'RUA D')");
        // Open: ANA 1100 (IPTU 2024) + 400 (ISS 2025), BRUNO 800 (IPTU 2025), CARLA 200 (IPTU 2025).
        divida(1, 1, 1, 2024, 1001, 1000, 100, 0);
        // Summed, the four open dívidas give principal 1000 + 400 + 700 + 200 = 2300, correction
        // 100 + 100 = 200 and total 2500, the figure most reports below end on.
        divida(2, 1, 2, 2025, 1002, 400, 0, 0);
        divida(3, 2, 1, 2025, 2001, 700, 100, 0);
        divida(4, 3, 1, 2025, 3001, 200, 0, 0);
        // Paid: CARLA's ISS 2024 of 300, paid on 10/03/2026 through agreement 1.
        divida(5, 3, 2, 2024, 3002, 300, 0, 3);
        // divida() always writes VL_PAGO 0, so the paid amounts are set afterwards on the item.
        executar("UPDATE DIVIDA_ITEM SET VL_PAGO = 300, VL_PRINCIPAL_PAGO = 300 WHERE ID_DIVIDA = 5");
        // 10/03/2026 is both this quitação date and the parcela's DT_PAGAMENTO; the payment
        // reports below expect exercício 2026 and March 2026 for this payment.
        executar("UPDATE DIVIDA SET DT_QUITACAO = DATE '2026-03-10' WHERE ID_DIVIDA = 5");
        executar("INSERT INTO BANCO (ID_BANCO, NOME) VALUES (1, 'BANCO TESTE')");
        // Agreement 1 of pessoa 3, status 1, a single parcela of 300; the two link tables below
        // tie dívida 5 to it and to its paid parcela.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, DT_PARCELAMENTO, QTD_PARCELAS, STATUS, VL_TOTAL) VALUES (1, 3, DATE '2026-03-01', 1, 1, 300)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO, DT_TERMINO) VALUES (5, 1, 3, DATE '2026-03-01', DATE '2026-03-10')");
        // Every component of the parcela except principal is 0, matching the asserted VL PRINCIPAL
        // 300.00 and VL TAXAS 0.00 of the arrecadação.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, STATUS, ID_BANCO, DT_VENCIMENTO, DT_PAGAMENTO, "
                + "VL_PRINCIPAL, VL_CORRECAO, VL_CORRECAO_DESC, VL_MULTA, VL_MULTA_DESC, VL_JUROS, VL_JUROS_DESC, VL_ACRESCIMO, VL_HONORARIO, VL_JUROS_BAIXA, VL_MULTA_BAIXA, VL_TOTAL, VL_PAGO) "
                + "VALUES (1, 1, 3, 1, 1, 1, DATE '2026-03-10', DATE '2026-03-10', 300, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 300, 300)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM, VL_PRINCIPAL, VL_CORRECAO, VL_CORRECAO_DESC, VL_MULTA, VL_MULTA_DESC, "
                + "VL_JUROS, VL_JUROS_DESC, VL_TOTAL) VALUES (5, 1, 300, 0, 0, 0, 0, 0, 0, 300)");
        // Cancelled: DANIEL's IPTU 2024 of 250, on 15/02/2026 for REMISSAO.
        divida(6, 4, 1, 2024, 4001, 250, 0, 2);
        // divida() inserts CANCELADO_DIVIDA 0, so the flag, date and motivo are set here; the
        // cancellation tests search 01/02 to 28/02/2026 and so include 15/02/2026.
        executar("UPDATE DIVIDA SET DT_CANCELAMENTO = DATE '2026-02-15', MOTIVO_CANC = 'REMISSAO', CANCELADO_DIVIDA = 1 WHERE ID_DIVIDA = 6");
        // The _ORIGEM values are what "Cancelamentos - Valores Originais" is expected to print as
        // PRINCIPAL 250.00, and OBS_CANCELAMENTO is the "LEI 10" expected from "Cancelamentos -
        // Saldo".
        executar("UPDATE DIVIDA_ITEM SET DT_CANCELAMENTO = DATE '2026-02-15', ID_MOTIVO = 1, VL_CANCELAMENTO = 250, OBS_CANCELAMENTO = 'LEI 10', "
                + "VL_PRINCIPAL_ORIGEM = 250, VL_CORRECAO_ORIGEM = 0, VL_MULTA_ORIGEM = 0, VL_JUROS_ORIGEM = 0, VL_TOTAL_ORIGEM = 250 WHERE ID_DIVIDA = 6");
        // The only EXERCICIO row written here; the Livro test searches its dialog's combo for this
        // 2025.
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (2025)");
        // Logs in once, after every row above exists, and keeps the window for all tests.
        principal = logar();
    }

    /** A dívida with one item: principal plus correction, in the given status (0 open, 2 cancelled, 3 paid). */
    private static void divida(int id, int pessoa, int tipo, int exercicio, int inscricao, double principal, double correcao, int status) throws Exception {
        // DT_DIVIDA is 10 January of the exercício and DT_CORRECAO always 2026-01-10; VL_TOTAL is
        // principal plus correction, so divida(3, 2, 1, 2025, 2001, 700, 100, 0) stores 800 dated
        // 2025-01-10. CANCELADO_DIVIDA is 0 whatever the status.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_IMOVEL_COBRANCA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, CANCELADO_DIVIDA, DT_DIVIDA, DT_CORRECAO, VL_TOTAL) "
                + "VALUES (?, ?, 1, 1, ?, ?, ?, ?, 0, ?, DATE '2026-01-10', ?)", id, pessoa, tipo, exercicio, inscricao, status,
                java.sql.Date.valueOf(exercicio + "-01-10"), principal + correcao);
        // One item, parcela 1, due 10 March of the exercício, with no multa, juros or payment;
        // VL_GUIA_PAGO starts at 0, which posicaoESituacaoDasDividas sets to NULL for dívida 4.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, STATUS, PARCELADO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO, VL_PRINCIPAL_PAGO, VL_GUIA_PAGO, COBRANCA_1) "
                + "VALUES (?, ?, 1, ?, ?, 0, ?, ?, 0, 0, ?, 0, 0, 0, 0)", id, pessoa, java.sql.Date.valueOf(exercicio + "-03-10"), status,
                principal, correcao, principal + correcao);
    }

    @After
    public void fechar() {
        // Runs after every test, including one whose assertion failed before reaching its own
        // fecharJanelas calls.
        fecharJanelas();
    }

    static void marcar(Object dlg, String nome, boolean marcado) throws Exception {
        // campo looks the button up by field name; setSelected changes the selection and fires
        // item and change listeners but no action listener, and on a radio button in a ButtonGroup
        // it deselects the others.
        AbstractButton b = campo(dlg, nome);
        naTelaEsperando(() -> b.setSelected(marcado));
    }

    /** The text of the report the screen opened, its elements joined by '|'. */
    static String impresso() throws Exception {
        // Newlines become '|' so one substring can match a label and the value printed after it,
        // as in "REGISTROS:|2|".
        return texto(relatorio()).replace('\n', '|');
    }

    /** Relatórios > Maiores Devedores: open dívidas up to 100000, grouped by the given box, largest first, two records. */
    private static String maioresDevedores(String agrupamento) throws Exception {
        menu(principal, "Relatórios", "Maiores Devedores");
        DlgMaioresDevedores dlg = janela(DlgMaioresDevedores.class);
        // ckDividasAberto restricts the run to open dívidas up to the 100000 of
        // txtLimiteDivAberto; the parcelamento test clears it instead.
        marcar(dlg, "ckDividasAberto", true);
        marcar(dlg, agrupamento, true);
        marcar(dlg, "rdValorDesc", true);
        escrever(dlg, "txtLimiteDivAberto", "100000");
        // txtLimite 2 keeps two groups, and rdValorDesc orders them from the largest value down.
        escrever(dlg, "txtLimite", "2");
        clicarCampo(dlg, "btnImprimir");
        return impresso();
    }

    @Test
    public void maioresDevedoresDoMaiorParaOMenor() throws Exception {
        // ckAgruInsc1 groups by debtor and tributo: pessoa 1's IPTU 1100, pessoa 2's IPTU 800,
        // pessoa 1's ISS 400 and pessoa 3's IPTU 200; the limit of 2 keeps the first two, 1100 +
        // 800 = 1900.
        String t = maioresDevedores("ckAgruInsc1");
        // Per debtor and tributo, largest first, two of them: ANA's IPTU, then BRUNO's.
        assertTrue(t, t.contains("NOME:|ANA ALVES|TRIBUTO:|IPTU|VL TOTAL:|1,100.00|")
                && t.indexOf("BRUNO BRITO|TRIBUTO:|IPTU|VL TOTAL:|800.00|") > t.indexOf("ANA ALVES"));
        assertTrue(t, t.contains("REGISTROS:|2|TOTAL VL TOTAL:|1,900.00|") && !t.contains("CARLA"));
        // The next call opens a new dialog, so this one is closed here rather than left for
        // fechar.
        fecharJanelas();

        // Per inscrição, the same two: ANA's IPTU, then BRUNO's (not ANA's ISS nor CARLA's IPTU).
        t = maioresDevedores("ckAgruInsc");
        // By inscrição the totals are 1001 1100, 2001 800, 1002 400 and 3001 200, so the same two
        // lead and pessoa 3 is cut.
        assertTrue(t, t.contains("REGISTROS:|2|") && t.contains("BRUNO BRITO") && !t.contains("CARLA"));
    }

    @Test
    public void maioresDevedoresParceladosUmaLinhaPorParcelamento() throws Exception {
        // EDUARDO ESTEVES: two dívidas, one of them in an open parcelamento of two parcelas of 100,00
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RUA) VALUES (9111, 'EDUARDO ESTEVES', '55566677788', 'RUA E')");
        // IDs 9111 and 9112 lie outside the rows of abrir, so the finally block deletes only what
        // this test adds. Dívida 9111 of 500 enters the parcelamento; dívida 9112 of 300 stays
        // outside it.
        divida(9111, 9111, 1, 2025, 9111, 500, 0, 0);
        divida(9112, 9111, 2, 2025, 9112, 300, 0, 0);
        // The parcelamento and both parcelas carry STATUS 0; the expected VL TOTAL 200 is 100 +
        // 100, not the 500 or 800 of the debtor's dívidas.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, DT_PARCELAMENTO, QTD_PARCELAS, STATUS, VL_TOTAL) VALUES (9111, 9111, DATE '2026-04-01', 2, 0, 200)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES (9111, 9111, 9111, DATE '2026-04-01')");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, STATUS, DT_VENCIMENTO, CANCELADO_PAGAMENTO, VL_TOTAL) "
                + "VALUES (9111, 9111, 9111, 1, 0, DATE '2026-05-10', 0, 100), (9112, 9111, 9111, 2, 0, DATE '2026-06-10', 0, 100)");
        String t;
        // The try/finally removes the added rows even when the report fails, so the REGISTROS
        // counts of the other tests stay as abrir left them.
        try {
            menu(principal, "Relatórios", "Maiores Devedores");
            DlgMaioresDevedores dlg = janela(DlgMaioresDevedores.class);
            // With ckDividasAberto cleared, only the parcelled list is printed, limited by
            // txtLimiteDivParcelado.
            marcar(dlg, "ckDividasAberto", false);
            marcar(dlg, "ckDividaParceladas", true);
            escrever(dlg, "txtLimiteDivParcelado", "100000");
            clicarCampo(dlg, "btnImprimir");
            t = impresso();
        } finally {
            // Rows that refer to the parcelamento or the dívidas are deleted before the
            // parcelamento, dívidas and pessoa they refer to.
            executar("DELETE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 9111");
            executar("DELETE FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 9111");
            executar("DELETE FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 9111");
            executar("DELETE FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (9111, 9112)");
            executar("DELETE FROM DIVIDA WHERE ID_DIVIDA IN (9111, 9112)");
            executar("DELETE FROM PESSOA WHERE ID_PESSOA = 9111");
        }
        // the parcelamento once, with its two open parcelas, whatever the number of the debtor's dívidas
        assertTrue(t, t.contains("INSCRICAO:|9111|NOME:|EDUARDO ESTEVES|TRIBUTO:|PARCELAMENTO DE DIVIDA|VL TOTAL:|200.00|REGISTROS:|1|TOTAL VL TOTAL:|200.00|"));
    }

    @Test
    public void relacaoDeDividasTotalizaPorTributo() throws Exception {
        menu(principal, "Relatórios", "Relação de Dívidas");
        DlgRelacaoDividas dlg = janela(DlgRelacaoDividas.class);
        // Years 2024 to 2025 take in all six dívidas; ckAbertas leaves the four open ones, 1100 +
        // 400 + 800 + 200 = 2500.
        escrever(dlg, "txtExercicioInicial", "2024");
        escrever(dlg, "txtExercicioFinal", "2025");
        marcar(dlg, "ckAbertas", true);
        clicarCampo(dlg, "btnImprimir");
        String t = impresso();
        // The open dívidas only (not CARLA's paid ISS nor DANIEL's cancelled IPTU), totalled by tributo.
        assertTrue(t, t.contains("REGISTROS:|4|") && t.contains("TOTAL VL TOTAL:|2,500.00|") && !t.contains("DANIEL"));
        // IPTU principal is 1000 + 700 + 200 = 1900 with correction 100 + 100 = 200; ISS is 400
        // with none.
        assertTrue(t, t.contains("10   IPTU|VL PRINCIPAL:|1,900.00|VL CORRECAO:|200.00|")
                && t.contains("20   ISS|VL PRINCIPAL:|400.00|VL CORRECAO:|0.00|"));
        fecharJanelas();

        // Analítico, the dívidas of 500 or more: ANA's IPTU and BRUNO's.
        menu(principal, "Relatórios", "Relação de Dívidas");
        dlg = janela(DlgRelacaoDividas.class);
        marcar(dlg, "rdAnalitico", true);
        // A fresh dialog with no years and no ckAbertas: the floor of 500,00, written with a
        // decimal comma, keeps 1100 and 800, while 400, 300, 200 and the cancelled 250 fall below
        // it.
        escrever(dlg, "txtVlDivida", "500,00");
        clicarCampo(dlg, "btnImprimir");
        t = impresso();
        assertTrue(t, t.contains("RELAÇÃO DE DÍVIDAS - ANALÍTICO|") && t.contains("REGISTROS:|2|") && !t.contains("CARLA")
                && t.contains("DEVEDOR:|ANA ALVES|ENDERECO:|RUA DAS PALMEIRAS, 123 - CENTRO - FRANCA|INSCRICAO:|1001|TIPO DIVIDA:|IPTU|VL CORRECAO:|100.00|")
                && t.contains("DEVEDOR:|BRUNO BRITO|") && t.contains("TOTAL VL TOTAL:|1,900.00|"));
    }

    @Test
    public void relacaoDeDividasPorValorTotalSemFiltro() throws Exception {
        menu(principal, "Relatórios", "Relação de Dívidas");
        DlgRelacaoDividas dlg = janela(DlgRelacaoDividas.class);
        // ckValor orders by total with no filter: 1001 1100, 2001 800, 1002 400, 3002 300, 3001
        // 200; the cancelled 4001 is left out, giving 5 records.
        marcar(dlg, "ckValor", true);
        clicarCampo(dlg, "btnImprimir");
        String t = impresso();
        // No filter at all: every dívida not cancelled, the inscrições from the largest total down.
        assertTrue(t, t.contains("REGISTROS:|5|") && t.indexOf("INSCRICAO:|1001|") < t.indexOf("INSCRICAO:|2001|")
                && t.indexOf("INSCRICAO:|2001|") < t.indexOf("INSCRICAO:|1002|") && !t.contains("DANIEL"));
    }

    @Test
    public void relacaoDeLancamentosDosExercicios() throws Exception {
        menu(principal, "Relatórios", "Relação de Lançamentos");
        DlgRelacaoLancamentos dlg = janela(DlgRelacaoLancamentos.class);
        // Only the first year field is filled, so the dialog refuses to print; jTextField2 then
        // completes the range 2025 to 2025.
        escrever(dlg, "jTextField1", "2025");
        clicarCampo(dlg, "btnImprimir");
        assertEquals("Por favor, informe um Exercício válido!", mensagem());
        escrever(dlg, "jTextField2", "2025");
        clicarCampo(dlg, "btnImprimir");
        // 2025 holds 1002 400, 2001 800 and 3001 200: three records and 1400.
        String t = impresso();
        // the dívidas of 2025 alone: ANA's ISS, BRUNO's and CARLA's IPTU
        assertTrue(t, t.contains("REGISTROS:|3|") && t.contains("TOTAL VL TOTAL:|1,400.00|") && !t.contains("ID EXERCICIO:|2024|"));
    }

    @Test
    public void saldoPorTributoENaDataDaPosicao() throws Exception {
        menu(principal, "Relatórios", "Saldo da Dívida");
        DlgSaldoTotalizacaoDivida saldo = janela(DlgSaldoTotalizacaoDivida.class);
        escrever(saldo, "txtExercicioInicial", "2024");
        // ckTipoDivida groups by tributo; the final year is left empty to get the message checked
        // next.
        marcar(saldo, "ckTipoDivida", true);
        clicarCampo(saldo, "btnImprimir");
        // the initial year alone builds no filter of the years
        assertEquals("Preencha o exercício!", mensagem());
        escrever(saldo, "txtExercicioFinal", "2025");
        clicarCampo(saldo, "btnImprimir");
        // IPTU is dívidas 1, 3 and 4 and ISS only dívida 2; the paid and the cancelled dívida drop
        // out, leaving 2100 + 400 = 2500.
        String t = impresso();
        // What is still open, by tributo: IPTU 1000 + 700 + 200 plus 200 of correction, ISS 400.
        assertTrue(t, t.contains("TIPO DIVIDA:|IPTU|VL CORRECAO:|200.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|1,900.00|VL TOTAL:|2,100.00|")
                && t.contains("TIPO DIVIDA:|ISS|VL CORRECAO:|0.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|400.00|VL TOTAL:|400.00|")
                && t.contains("TOTAL VL TOTAL:|2,500.00|"));
        fecharJanelas();
        menu(principal, "Relatórios", "Saldo da Dívida");
        saldo = janela(DlgSaldoTotalizacaoDivida.class);
        escrever(saldo, "txtExercicioInicial", "2024");
        escrever(saldo, "txtExercicioFinal", "2025");
        // ckExercicio groups by year: 2024 is dívida 1 alone, 1000 + 100; 2025 is principal 400 +
        // 700 + 200 = 1300 plus 100 of correction, 1400.
        marcar(saldo, "ckExercicio", true);
        clicarCampo(saldo, "btnImprimir");
        t = impresso();
        assertTrue(t, t.contains("ID EXERCICIO:|2024|VL CORRECAO:|100.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|1,000.00|VL TOTAL:|1,100.00|")
                && t.contains("ID EXERCICIO:|2025|VL CORRECAO:|100.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|1,300.00|VL TOTAL:|1,400.00|"));
        fecharJanelas();

        // The balance on 31/12/2025 from the values' history: IPTU 1000 + 50 and 700, ISS 300 not yet paid.
        executar("INSERT INTO DIVIDA_ITEM_HISTORICO_VALOR (ID_DIVIDA, DATA, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PAGO, VL_CANCELAMENTO, VL_TOTAL) VALUES "
                + "(1, DATE '2025-06-30', 1000, 50, 0, 0, 0, 0, 1050), (1, DATE '2026-01-10', 1000, 100, 0, 0, 0, 0, 1100), "
                + "(3, DATE '2025-06-30', 700, 0, 0, 0, 0, 0, 700), (5, DATE '2025-06-30', 300, 0, 0, 0, 0, 0, 300), "
                + "(5, DATE '2026-03-10', 300, 0, 0, 0, 300, 0, 300)");
        // The history rows are not deleted afterwards. The expected figures match taking, for each
        // dívida, its last history row on or before 31/12/2025: dívida 1 1000 + 50, dívida 3 700,
        // dívida 5 300. Dívidas 2 and 4 have no history and do not appear, so IPTU is 1700 + 50 =
        // 1750 and the total is 1750 + 300 = 2050.
        menu(principal, "Relatórios", "Fechamento Contábil");
        DlgFechamentoContabil fechamento = janela(DlgFechamentoContabil.class);
        // rdDataDivida selects the position on a single date, txtDtDivida; the next run leaves it
        // off and gives a period instead.
        marcar(fechamento, "rdDataDivida", true);
        escrever(fechamento, "txtDtDivida", "31/12/2025");
        clicarCampo(fechamento, "btnImprimir");
        t = impresso();
        assertTrue(t, t.contains("POSIÇÃO DA DÍVIDA: 31/12/2025|ID TIPO:|1|TIPO DIVIDA:|IPTU|VL CORRECAO:|50.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|1,700.00|VL TOTAL:|1,750.00|")
                && t.contains("TIPO DIVIDA:|ISS|VL CORRECAO:|0.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|300.00|VL TOTAL:|300.00|")
                && t.contains("TOTAL VL TOTAL:|2,050.00|"));
        fecharJanelas();

        // From 01/01/2026 to 31/03/2026: IPTU starts at 1750 and gains 50 of correction, ISS's 300 is paid.
        menu(principal, "Relatórios", "Fechamento Contábil");
        fechamento = janela(DlgFechamentoContabil.class);
        // IPTU's final 1800 is 1100 from dívida 1's row of 2026-01-10 plus 700; dívida 5's row of
        // 2026-03-10 has VL_PAGO 300 against VL_TOTAL 300, so ISS ends at 0 with 300 of baixas.
        escrever(fechamento, "txtDataInicial", "01/01/2026");
        escrever(fechamento, "txtDataFinal", "31/03/2026");
        clicarCampo(fechamento, "btnImprimir");
        t = impresso();
        assertTrue(t, t.contains("TIPO DIVIDA:|IPTU|VL CORRECAO:|50.00|") && t.contains("VL SALDO INICIAL:|1,750.00|VL SALDO FINAL:|1,800.00|VL BAIXAS:|0.00|")
                && t.contains("VL SALDO INICIAL:|300.00|VL SALDO FINAL:|0.00|VL BAIXAS:|300.00|"));
    }

    @Test
    public void arrecadacaoPorExercicioEResumoDosPagamentos() throws Exception {
        // CARLA's payment of 300: in 2026 by the payment's year, in 2024 by the dívida's exercício.
        menu(principal, "Relatórios", "Arrecadação por Exercício");
        DlgArrecadacaoPorExercicio arrecadacao = janela(DlgArrecadacaoPorExercicio.class);
        marcar(arrecadacao, "ckExercicioPagto", true);
        clicarCampo(arrecadacao, "btnImprimir");
        String t = impresso();
        assertTrue(t, t.contains("ARRECADAÇÃO POR EXERCÍCIO DE PAGAMENTO|USUARIO:|ADMINISTRADOR|EXERCICIO:|2026|")
                && t.contains("VL PAGO:|300.00|VL PRINCIPAL:|300.00|VL TAXAS:|0.00|VL TOTAL:|300.00|"));
        fecharJanelas();
        menu(principal, "Relatórios", "Arrecadação por Exercício");
        arrecadacao = janela(DlgArrecadacaoPorExercicio.class);
        marcar(arrecadacao, "ckExercicioInscricao", true);
        clicarCampo(arrecadacao, "btnImprimir");
        t = impresso();
        assertTrue(t, t.contains("ARRECADAÇÃO POR EXERCÍCIO DE INSCRIÇÃO|USUARIO:|ADMINISTRADOR|EXERCICIO:|2024|VL CORRECAO:|0.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|300.00|VL TOTAL:|300.00|"));
        fecharJanelas();

        menu(principal, "Relatórios", "Resumo de Pagamentos Fiscal/Administrativo");
        DlgResumoPgtoFiscalAdministrativo resumo = janela(DlgResumoPgtoFiscalAdministrativo.class);
        // March 2026 contains the only payment, so the resumo totals 300 and labels the month
        // 01/03/2026.
        escrever(resumo, "txtDataInicial", "01/03/2026");
        escrever(resumo, "txtDataFinal", "31/03/2026");
        clicarCampo(resumo, "btnImprimir");
        t = impresso();
        assertTrue(t, t.contains("PAGTO ADMINISTRATIVO|MES:|01/03/2026|") && t.contains("TOTAL VL PAGO:|300.00|"));
    }

    @Test
    public void cancelamentosPorTributoEExtratoDoPeriodo() throws Exception {
        menu(principal, "Relatórios", "Dívidas Canceladas por Tributo");
        DlgCancelamentoTipoDivida tipo = janela(DlgCancelamentoTipoDivida.class);
        // February 2026 holds the one cancellation, dívida 6 on 15/02: IPTU principal 250 with no
        // correction, juros or multa.
        escrever(tipo, "txtDataInicial", "01/02/2026");
        escrever(tipo, "txtDataFinal", "28/02/2026");
        clicarCampo(tipo, "btnImprimir");
        String t = impresso();
        assertTrue(t, t.contains("PERÍODO:   01/02/2026 à 28/02/2026|") && t.contains("TIPO DIVIDA:|IPTU|VL CORRECAO:|0.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|250.00|VL TOTAL:|250.00|")
                && t.contains("REGISTROS:|1|"));
        fecharJanelas();

        menu(principal, "Relatórios", "Extrato de Cancelamento");
        DlgExtratoCancelamento extrato = janela(DlgExtratoCancelamento.class);
        // DANIEL chosen by the search, of every exercício
        ExecucaoTest.acionar(extrato, "eventoF9");
        pelvimex.DlgBuscaPessoaDivida busca = janela(pelvimex.DlgBuscaPessoaDivida.class);
        naTela(() -> busca.buscar("DANIEL", 0));
        // The search must have filled txtDevedor with the chosen debtor before the report is asked
        // for.
        assertEquals("DANIEL DIAS", ((javax.swing.text.JTextComponent) campo(extrato, "txtDevedor")).getText());
        // An empty txtExercicio covers every year, which the 2024 cancellation needs.
        escrever(extrato, "txtExercicio", "");
        escrever(extrato, "txtDtInicial", "01/02/2026");
        escrever(extrato, "txtDtFinal", "28/02/2026");
        clicarCampo(extrato, "btnImprimir");
        t = impresso();
        assertTrue(t, t.contains("DEVEDOR:|DANIEL DIAS|") && t.contains("INSCRICAO:|4001|") && t.contains("CANCELADO:|250.00|DT CANCELADO:|15/02/2026|")
                && t.contains("MOTIVO:|REMISSAO|") && t.contains("REGISTROS:|1|"));
        fecharJanelas();

        // MODELO 2 counts them by motivo; a period whose start is after its end finds nothing, and it says so.
        menu(principal, "Relatórios", "Extrato de Cancelamento");
        extrato = janela(DlgExtratoCancelamento.class);
        // This fresh dialog has no debtor picked, yet the expected text still names the one
        // cancelled debtor; month 2 and year 2026 come from 15/02/2026.
        javax.swing.JComboBox<?> modelo = campo(extrato, "txtModelo");
        naTelaEsperando(() -> modelo.setSelectedItem("MODELO 2"));
        escrever(extrato, "txtDtInicial", "01/02/2026");
        escrever(extrato, "txtDtFinal", "28/02/2026");
        clicarCampo(extrato, "btnImprimir");
        t = impresso();
        assertTrue(t, t.contains("DEVEDOR:|DANIEL DIAS|") && t.contains("MES:|2|EXERCICIO:|2026|TRIBUTO:|REMISSAO|QTD TRIBUTO:|1|"));
        fecharJanelas();
        menu(principal, "Relatórios", "Extrato de Cancelamento");
        extrato = janela(DlgExtratoCancelamento.class);
        javax.swing.JComboBox<?> modelo2 = campo(extrato, "txtModelo");
        naTelaEsperando(() -> modelo2.setSelectedItem("MODELO 2"));
        // The start, 28/02, is after the end, 01/02, so no cancellation falls between them and the
        // screen shows the no-page message instead of a report.
        escrever(extrato, "txtDtInicial", "28/02/2026");
        escrever(extrato, "txtDtFinal", "01/02/2026");
        clicarCampo(extrato, "btnImprimir");
        assertEquals("Relatorio sem pagina!", mensagem());
        fecharJanelas();

        menu(principal, "Relatórios", "Cancelamentos - Valores Originais");
        // These two entries print as soon as they are chosen, with no dialog to fill, so impresso
        // follows menu directly.
        t = impresso();
        assertTrue(t, t.contains("DEVEDOR:|DANIEL DIAS|") && t.contains("PRINCIPAL:|250.00|") && t.contains("CANCELADO:|250.00|DT CANCELADO:|15/02/2026|"));
        fecharJanelas();
        menu(principal, "Relatórios", "Cancelamentos - Saldo");
        t = impresso();
        // The saldo report pads the tributo before its 250.00 total, and the assert holds that
        // exact spacing.
        assertTrue(t, t.contains("TOTAL DIVIDA:|IPTU                              250.00|") && t.contains("MOTIVO:|REMISSAO|OBS |LEI 10|"));
    }

    @Test
    public void livroDaDividaAtivaGeradoParaOExercicio() throws Exception {
        menu(principal, "Relatórios", "Livro da Dívida Ativa");
        DlgLivroDivida dlg = janela(DlgLivroDivida.class);
        javax.swing.JComboBox<?> exercicio = campo(dlg, "ckExercicio");
        // getItemAt may return any type, so each item goes through String.valueOf before it is
        // compared with "2025"; if no item matches, the selection is left as it was.
        naTelaEsperando(() -> {
            for (int i = 0; i < exercicio.getItemCount(); i++) {
                if (String.valueOf(exercicio.getItemAt(i)).equals("2025")) {
                    exercicio.setSelectedIndex(i);
                }
            }
        });
        escrever(dlg, "txtLivro", "7");
        // btnImprimir1 first asks whether to generate the book, and the assert pins that question.
        clicarCampo(dlg, "btnImprimir1");
        assertEquals("Deseja gerar o livro da dívida ativa?", mensagem());
        String t = impresso();
        // 2025's open dívidas are 1002, 2001 and 3001: three records and 400 + 800 + 200 = 1400.
        assertTrue(t, t.contains("LIVRO DE REGISTRO DA DÍVIDA ATIVA|") && t.contains("ID EXERCICIO:|2025|LIVRO:|7|DEVEDOR:|ANA ALVES|")
                && t.contains("REGISTROS:|3|") && t.contains("TOTAL VL TOTAL:|1,400.00|") && !t.contains("DANIEL"));
        // The open dívidas of 2025 are written on page 1 of book 7; the others are not.
        assertEquals(3L, valor("SELECT COUNT(*) FROM DIVIDA WHERE LIVRO = 7 AND PAGINA = 1"));
        // This test leaves LIVRO and PAGINA written on those rows.
        assertEquals(3L, valor("SELECT COUNT(*) FROM DIVIDA WHERE ID_EXERCICIO = 2025 AND LIVRO = 7"));
    }

    @Test
    public void contribuintesDoExercicioEEtiquetas() throws Exception {
        menu(principal, "Relatórios", "Contribuintes");
        DlgImprimirContribuintes contribuintes = janela(DlgImprimirContribuintes.class);
        // Pessoa 4's only dívida is of 2024 and cancelled, so three debtors remain, ordered by
        // name.
        clicarCampo(contribuintes, "btnVisualizar");
        // The exercício preselected is 2025: the debtors of its dívidas, by name.
        String t = impresso();
        assertTrue(t, t.contains("RELAÇÃO DE CONTRIBUINTES|") && t.contains("REGISTROS:|3|") && !t.contains("DANIEL")
                && t.indexOf("NOME:|ANA ALVES|") < t.indexOf("NOME:|BRUNO BRITO|") && t.indexOf("NOME:|BRUNO BRITO|") < t.indexOf("NOME:|CARLA COSTA|"));
        fecharJanelas();

        menu(principal, "Relatórios", "Contribuintes");
        contribuintes = janela(DlgImprimirContribuintes.class);
        // btnVisualizar1 prints the same three debtors as address records, with city and CEP.
        clicarCampo(contribuintes, "btnVisualizar1");
        t = impresso();
        assertTrue(t, t.contains("CONTRIBUINTE:|ANA ALVES|ENDERECO:|RUA DAS PALMEIRAS, Nº123|CIDADE:|FRANCA - SP|CEP:|14400000|BAIRRO:|CENTRO|")
                && t.contains("REGISTROS:|3|"));
        fecharJanelas();

        menu(principal, "Relatórios", "Etiquetas");
        DlgImprimirEtiqueta etiqueta = janela(DlgImprimirEtiqueta.class);
        // txtBusca narrows the labels to the one debtor whose name matches the typed text.
        escrever(etiqueta, "txtBusca", "BRUNO");
        clicarCampo(etiqueta, "btnImprimir");
        t = impresso();
        assertTrue(t, t.contains("CONTRIBUINTE:|BRUNO BRITO|ENDERECO:|RUA DAS PALMEIRAS, Nº123|") && t.contains("REGISTROS:|1|"));
    }

    @Test
    public void demonstrativoDoExercicio() throws Exception {
        menu(principal, "Relatórios", "Demonstrativo da Dívida Ativa");
        DlgDemostrativoDividaAtiva dlg = janela(DlgDemostrativoDividaAtiva.class);
        escrever(dlg, "txtExercicioInicial", "2026");
        clicarCampo(dlg, "btnImprimir");
        // 2026: inscribed the dívidas dated 2025 (1300 plus 100 of correction), paid 300, cancelled 250.
        String t = impresso();
        // 1300 + 100 - 300 - 250 = 850: the principal of the 2025 dívidas (400 + 700 + 200), their
        // correction, and the payment and the cancellation made in 2026.
        assertTrue(t, t.contains("TRIBUTÁRIO|VALOR:|-300.00|DESCRICAO:|Baixa por Pagamento |")
                && t.contains("TRIBUTÁRIO|VALOR:|-250.00|DESCRICAO:|Cancelamentos|")
                && t.contains("TRIBUTÁRIO|VALOR:|1,300.00|DESCRICAO:|Inscrição de 2026|")
                && t.contains("TRIBUTÁRIO|VALOR:|100.00|DESCRICAO:|Correção das Inscrições de 2026|") && t.contains("TOTAL VALOR:|850.00|"));
        fecharJanelas();
        // a second click on Visualizar while the first run is still summing (another session holds
        // the tipos) stores the year's two rows once
        menu(principal, "Relatórios", "Demonstrativo da Dívida Ativa");
        DlgDemostrativoDividaAtiva dlg2 = janela(DlgDemostrativoDividaAtiva.class);
        escrever(dlg2, "txtExercicioInicial", "2025");
        // A second connection takes an ACCESS EXCLUSIVE lock on DIVIDA_TIPO, so the report's reads
        // of that table wait while both clicks arrive; esperar(500) leaves time for the second
        // click before closing the connection at the end of the try block ends its transaction and
        // releases the lock.
        try (java.sql.Connection outra = acesso.novaTransacao()) {
            acesso.executarUpdate(outra, "LOCK TABLE DIVIDA_TIPO IN ACCESS EXCLUSIVE MODE");
            clicarCampo(dlg2, "btnImprimir");
            clicarCampo(dlg2, "btnImprimir");
            esperar(500);
        }
        relatorios(2);
        // Two runs were started, yet only two rows are stored for 2025, which is what this assert
        // pins.
        assertEquals(2L, valor("SELECT COUNT(*) FROM DIVIDA_DEMOSTRACAO_DIVIDA WHERE ID_EXERCICIO = 2025"));
    }

    @Test
    public void posicaoESituacaoDasDividas() throws Exception {
        // Only dívida 3 gets situação 1, so "Dívidas por Situação" is expected to list that one
        // dívida, 800 dated 10/01/2025.
        executar("INSERT INTO DIVIDA_SITUACAO_OCORRENCIA (ID_DIVIDA_SITUACAO_OCORRENCIA, DESCRICAO) VALUES (1, 'NOTIFICADA')");
        executar("UPDATE DIVIDA SET ID_DIVIDA_SITUACAO_OCORRENCIA = 1 WHERE ID_DIVIDA = 3");
        // CARLA's item as the Dívida screen saves it, with no VL_GUIA_PAGO
        executar("UPDATE DIVIDA_ITEM SET VL_GUIA_PAGO = NULL WHERE ID_DIVIDA = 4");
        menu(principal, "Relatórios", "Posição da Dívida");
        // What each debtor still owes.
        String t = impresso();
        // Per debtor: pessoa 1 owes 1100 + 400 (principal 1400, correction 100), pessoa 2 owes 800
        // and pessoa 3 owes 200 despite its item's NULL VL_GUIA_PAGO; the paid and cancelled
        // dívidas drop out.
        assertTrue(t, t.contains("DEVEDOR:|ANA ALVES|VL CORRECAO:|100.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|1,400.00|VL TOTAL:|1,500.00|")
                && t.contains("DEVEDOR:|CARLA COSTA|VL CORRECAO:|0.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|200.00|VL TOTAL:|200.00|")
                && t.contains("REGISTROS:|3|") && t.contains("TOTAL VL TOTAL:|2,500.00|"));
        fecharJanelas();
        menu(principal, "Relatórios", "Dívidas por Situação");
        t = impresso();
        assertTrue(t, t.contains("VL TOTAL:|800.00|DT DIVIDA:|10/01/2025|NOME:|BRUNO BRITO|INSCRICAO:|2001|REGISTROS:|1|"));
        fecharJanelas();

        // An open parcela of CARLA equal to her open dívida: the position counts both.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, STATUS) VALUES (2, 3, 0)");
        // A parcela of principal 200 with every other value 0; added to the open dívida of 200, it
        // gives the expected 400.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, STATUS, VL_PRINCIPAL, VL_DESCONTO, "
                + "VL_CORRECAO, VL_MULTA, VL_JUROS) VALUES (2, 2, 3, 1, 0, 200, 0, 0, 0, 0)");
        menu(principal, "Relatórios", "Posição da Dívida");
        t = impresso();
        // Deleted before the assert runs, so a failing check still leaves the base rows as abrir
        // wrote them.
        executar("DELETE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 2");
        executar("DELETE FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 2");
        assertTrue(t, t.contains("DEVEDOR:|CARLA COSTA|VL CORRECAO:|0.00|VL JUROS:|0.00|VL MULTA:|0.00|VL PRINCIPAL:|400.00|VL TOTAL:|400.00|"));
    }
}
