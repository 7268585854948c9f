/*
 * Exercises the Parcelamento menu end to end. Each test opens a screen or dialog from the
 * logged-in main window, drives its fields and buttons, and checks the messages shown and the rows
 * left in the database. Data is seeded with plain SQL, mostly through inserirParcelamento, which
 * PagamentosTest also calls. It builds a taxpayer, a dívida of two items totalling 300, and equal
 * parcelas due a month apart. The class setup stores the configuration and initializes Main's
 * globals from the connection before creating parcelamentos 7 and 8. Parcelamento 8 has the
 * earlier due dates, and only it is expected to be cancelled. Reports are read as text and matched
 * against their label and value lines.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the Parcelamento menu: Desconto, Forma de Baixa and Forma de Parcelamento insert,
 * alter and remove; a manual payment (Baixa Manual) settles parcelas and dívida; the automatic
 * cancellation of overdue parcelamentos and of dívidas; Importar Tipo de Parcelamento; each button
 * of Correções de Endereço; the parcelamento reports (vencidos, resumo, anistia, cancelados).
 */
public class ParcelamentoBaixasTest extends CadastrosBase {

    /** Opens a screen of the Parcelamento menu that shows in the window's body. */
    private static <T> T abrirParcelamento(String item, Class<T> tipo) {
        // The chosen screen replaces the main window's body, so it is read from getCorpo and cast
        // to the expected type. Any other type makes the cast throw ClassCastException.
        menu(principal, "Parcelamento", item);
        return tipo.cast(principal.getCorpo());
    }

    /** The configuration the login reads, and the parcelamentos of the tests. */
    @BeforeClass
    public static void dados() throws Exception {
        // Inserted before inicializarGlobal so the globals are built from this configuration row.
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, LIMITE_PARCELAS, FEBRABAN) VALUES ('010101', 0, 1234)");
        Main.inicializarGlobal(acesso.getConexao());
        inserirParcelamento(7, 70, "MARIA BAIXA", 2, "2027-01-10");
        inserirParcelamento(8, 80, "JOSE VENCIDO", 3, "2026-09-10");
        // Motivo 1 has TIPO 1. The dívida cancellation test adds motivo 2 with TIPO 0.
        executar("INSERT INTO DIVIDA_MOTIVO (ID_MOTIVO, DESCRICAO, TIPO) VALUES (1, 'CANCELAMENTO AUTOMÁTICO DE PARCELAMENTO', 1)");
    }

    /**
     * A taxpayer with a dívida of two items (100 and 200) agreed in parcelamento {@code id} of
     * {@code parcelas} equal parcelas, the first due {@code vencimento}; the bank and a forma de baixa.
     */
    static void inserirParcelamento(int id, int pessoa, String nome, int parcelas, String vencimento) throws Exception {
        // Called by many tests, so shared rows are created only on the first call. An empty BANCO
        // table is the guard for the bank, the BANCO forma de baixa, tipo IPTU and anistia 1.
        inserirOrgaoUsuario();
        if (valor("SELECT COUNT(*) FROM BANCO").toString().equals("0")) {
            executar("INSERT INTO BANCO (ID_BANCO, NOME, NUMERO) VALUES (1, 'BANCO DO BRASIL', 1)");
            executar("INSERT INTO FORMA_BAIXA (ID_TIPO_BAIXA, NOME) VALUES (1, 'BANCO')");
            executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (1, 'IPTU')");
            executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, DESCRICAO) VALUES (1, 'SEM ANISTIA')");
        }
        // Ids derive from id. The dívida is id*10, its items dívida*10+1 and +2, parcela items
        // id*10+p and nosso números id*1000+p. For id 7 that gives dívida 70, items 701 and 702,
        // parcela items 71 and 72, and nosso números 7001 and 7002.
        int divida = id * 10;
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA) VALUES (?, ?, '12345678909', 1)", pessoa, nome);
        // Inscrição is 5000+id. The dívida is stored with STATUS 0 and PARCELADO 1.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, PARCELADO) VALUES (?, ?, 1, 2024, ?, 0, 1)", divida, pessoa, 5000 + id);
        // Items i=1 and i=2 are worth 100*i, 100 and 200, and both are linked to parcelamento id
        // for the same pessoa.
        for (int i = 1; i <= 2; i++) {
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL,"
                    + " VL_PAGO, VL_PRINCIPAL_PAGO, VL_CORRECAO_PAGO, VL_JUROS_PAGO, VL_MULTA_PAGO, STATUS, PARCELADO) VALUES (?, ?, ?, DATE '2024-03-10', ?, 0, 0, 0, ?, 0, 0, 0, 0, 0, 0, 1)",
                    divida * 10 + i, divida, i, 100 * i, 100 * i);
            executar("INSERT INTO DIVIDA_DIVIDA_ITEM_PARCELAMENTO (ID_DIVIDA, ID_DIVIDA_ITEM, ID_PARCELAMENTO, ID_PESSOA) VALUES (?, ?, ?, ?)", divida, divida * 10 + i, id, pessoa);
        }
        // VL_TOTAL is fixed at 300, the sum of the two items, whatever the parcela count.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, QTD_PARCELAS, STATUS, DT_PARCELAMENTO, ID_ANISTIA, TP_PARCELAMENTO, VL_TOTAL)"
                + " VALUES (?, ?, ?, 0, DATE '2026-01-10', 1, 1, 300)", id, pessoa, parcelas);
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES (?, ?, ?, DATE '2026-01-10')", divida, id, pessoa);
        // Each parcela is 300.0/parcelas, so 2 parcelas give 150 and 3 give 100. The due date adds
        // p-1 months to vencimento, so three parcelas fall due at 0, 1 and 2 months from it.
        for (int p = 1; p <= parcelas; p++) {
            executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, VL_PRINCIPAL,"
                    + " VL_CORRECAO, VL_JUROS, VL_MULTA, VL_ACRESCIMO, VL_PAGO, DT_VENCIMENTO, NOSSO_NUMERO, STATUS, IS_ADICIONAL, CANCELADO_PAGAMENTO)"
                    + " VALUES (?, ?, ?, ?, ?, ?, 0, 0, 0, 0, 0, CAST(? AS DATE) + (? * INTERVAL '1 month'), ?, 0, 0, 0)",
                    id * 10 + p, id, pessoa, p, 300.0 / parcelas, 300.0 / parcelas, vencimento, p - 1, id * 1000 + p);
        }
    }

    @Test
    public void baixaManualQuitaParcelasEDividas() throws Exception {
        // Finds parcelamento 7 by number, selects the MARIA BAIXA row and opens it for change.
        BaixaManual l = abrirParcelamento("Baixa Manual", BaixaManual.class);
        buscar(l, "Nº Parcelamento", "7");
        selecionar(l, 0, "MARIA BAIXA");
        clicar(l, "F4 - Alterar");
        BaixaManualCad cad = form(l, BaixaManualCad.class);
        // Clicks column 2 of the first parcelamento row before the parcela and bank combos are
        // used.
        clicarLinha(campo(cad, "tblParcelamento"), 0, 2);
        JComboBox<?> parcela = campo(cad, "cmbParcela");
        JComboBox<?> banco = campo(cad, "cmbBanco");
        // a lote typed as 7A fails the payment, and the user is told so
        naTelaEsperando(() -> parcela.setSelectedIndex(0));
        naTelaEsperando(() -> banco.setSelectedIndex(0));
        escrever(cad, "txtLote", "7A");
        clicar(cad, "F3 - Salvar & Novo");
        assertEquals("Tem certeza que deseja baixar a parcela selecionada?", mensagem());
        assertTrue(mensagem().startsWith("Falha ao efetuar a baixa."));
        // Pays combo indices 0 and 1 in turn, each showing 150,00, which is 300 over 2. The first
        // save keeps the form open and the last one closes it.
        for (int i = 0; i < 2; i++) {
            // Copies i into an effectively final local so the lambda can use it.
            int p = i;
            naTelaEsperando(() -> parcela.setSelectedIndex(p));
            naTelaEsperando(() -> banco.setSelectedIndex(0));
            assertEquals("150,00", ((javax.swing.text.JTextComponent) campo(cad, "txtVlPago")).getText());
            clicar(cad, i == 0 ? "F3 - Salvar & Novo" : "F4 - Salvar & Fechar");
            assertEquals("Tem certeza que deseja baixar a parcela selecionada?", mensagem());
            assertEquals("Baixa efetuada com sucesso!", mensagem());
        }
        // MIN over the items is 3 only if no item is lower, so every item and the parcelamento
        // itself must end at STATUS 3.
        assertEquals(Arrays.asList(3, 3), Arrays.asList(((Number) valor("SELECT MIN(STATUS) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 7")).intValue(),
                valor("SELECT STATUS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 7")));
        // BigDecimal equality includes scale, so the sum must come back as 300.00 exactly.
        assertEquals(new BigDecimal("300.00"), valor("SELECT SUM(VL_PAGO) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 7"));
        assertEquals(3, valor("SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = 70"));
        // one log row per payment: the failed one left none
        assertEquals(2L, valor("SELECT COUNT(*) FROM ROTINA_USUARIO WHERE ROTINA = 'Pagamento da parcela'"));
        // The payments reached dívida 70's items: their paid principal adds up to 300, within a
        // cent.
        assertEquals(300.0, ((Number) valor("SELECT SUM(VL_PRINCIPAL_PAGO) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 70")).doubleValue(), 0.01);
    }

    /** Pays the parcela at that place of the combo (F3), as the bank's first forma de baixa. */
    private static void pagarParcela(BaixaManualCad cad, int indice) throws Exception {
        // Expects exactly the two messages of a successful payment, so a failed payment breaks the
        // second assertion.
        JComboBox<?> parcela = campo(cad, "cmbParcela");
        JComboBox<?> banco = campo(cad, "cmbBanco");
        naTelaEsperando(() -> parcela.setSelectedIndex(indice));
        naTelaEsperando(() -> banco.setSelectedIndex(0));
        clicar(cad, "F3 - Salvar & Novo");
        assertEquals("Tem certeza que deseja baixar a parcela selecionada?", mensagem());
        assertEquals("Baixa efetuada com sucesso!", mensagem());
    }

    @Test
    public void parcelaZeroNaoEntraNasDividas() throws Exception {
        // parcelamento 9010 with a parcela 0 of 50 of taxas beside its two parcelas, opened in Baixa Manual
        inserirParcelamento(9010, 9010, "PAULO TAXAS", 2, "2027-01-10");
        // Parcela 0 is item 90100, worth 50 with nosso número 9010000. It sits beside items 90101
        // and 90102, which inserirParcelamento made for id 9010.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, VL_PRINCIPAL,"
                + " VL_CORRECAO, VL_JUROS, VL_MULTA, VL_ACRESCIMO, VL_PAGO, DT_VENCIMENTO, NOSSO_NUMERO, STATUS, IS_ADICIONAL, CANCELADO_PAGAMENTO)"
                + " VALUES (90100, 9010, 9010, 0, 50, 50, 0, 0, 0, 0, 0, DATE '2027-01-10', 9010000, 0, 0, 0)");
        BaixaManual l = abrirParcelamento("Baixa Manual", BaixaManual.class);
        buscar(l, "Nº Parcelamento", "9010");
        selecionar(l, 0, "PAULO TAXAS");
        clicar(l, "F4 - Alterar");
        BaixaManualCad cad = form(l, BaixaManualCad.class);
        clicarLinha(campo(cad, "tblParcelamento"), 0, 2);
        // Paid principal of dívida 90100's items. COALESCE keeps the result numeric even when the
        // sum is null.
        String pago = "SELECT COALESCE(SUM(VL_PRINCIPAL_PAGO), 0) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 90100";
        // the taxas of parcela 0 pay nothing of the dívida, and cancelling them takes nothing back
        pagarParcela(cad, 0);
        double aposTaxas = ((Number) valor(pago)).doubleValue();
        JComboBox<?> parcela = campo(cad, "cmbParcela");
        naTelaEsperando(() -> parcela.setSelectedIndex(0));
        // Excluir is reached by building a single MOUSE_CLICKED event and calling mouseClicked on
        // each of its mouse listeners, since doClick fires action events and not mouse listeners.
        javax.swing.JButton excluir = campo(cad, "btnExcluir");
        naTela(() -> {
            java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(excluir, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
            for (java.awt.event.MouseListener m : excluir.getMouseListeners()) {
                m.mouseClicked(e);
            }
        });
        escrever(cad, "txtMotivo", "PAGAMENTO LANCADO EM DUPLICIDADE");
        // Confirms the cancellation with the motivo typed above.
        clicarCampo(cad, "bntOk");
        assertEquals("Cancelamento efetuado com sucesso!", mensagem());
        double aposCancelar = ((Number) valor(pago)).doubleValue();
        // the cancelled payment is kept under its number
        assertEquals(1L, valor("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 9010 AND PARCELA = 0 AND CANCELADO_PAGAMENTO = 1 AND VL_PAGO = 50"));
        // parcelas 1 and 2 pay the whole dívida
        pagarParcela(cad, 0);
        pagarParcela(cad, 1);
        // cancelling parcela 1 with a lote typed as 7A fails, and takes nothing back from the dívida
        double aposParcela1 = ((Number) valor(pago)).doubleValue();
        // Reselects index 1 and opens the cancellation again the same way as before.
        naTelaEsperando(() -> parcela.setSelectedIndex(1));
        naTela(() -> {
            java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(excluir, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
            for (java.awt.event.MouseListener m : excluir.getMouseListeners()) {
                m.mouseClicked(e);
            }
        });
        escrever(cad, "txtLote", "7A");
        escrever(cad, "txtMotivo", "PAGAMENTO LANCADO EM DUPLICIDADE");
        clicarCampo(cad, "bntOk");
        assertTrue(mensagem().startsWith("Falha ao cancelar pagamento."));
        // After the failed cancellation, the paid principal equals the value read just before it,
        // and item 90101, parcela 1, still has STATUS 3.
        assertEquals(Arrays.asList(aposParcela1, 3), Arrays.asList(((Number) valor(pago)).doubleValue(),
                valor("SELECT STATUS FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 90101")));
        // One more payment through index 2 must bring the paid principal to 300.
        pagarParcela(cad, 2);
        // Each value is rounded to cents (times 100, rounded, divided by 100) before comparing.
        // The taxas leave 0.0, the cancellation leaves 0.0, and the parcelas end at 300.0.
        assertEquals(Arrays.asList(0.0, 0.0, 300.0), Arrays.asList(Math.round(aposTaxas * 100) / 100.0,
                Math.round(aposCancelar * 100) / 100.0, Math.round(((Number) valor(pago)).doubleValue() * 100) / 100.0));
    }

    @Test
    public void cancelamentoAutomaticoDeParcelamentosVencidos() throws Exception {
        menu(principal, "Parcelamento", "Cancelar Parcelamentos Vencidos");
        DlgCancelarParcelamentos dlg = janela(DlgCancelarParcelamentos.class);
        JComboBox<?> anistia = campo(dlg, "txtAnistia");
        // Selects anistia 1, the one inserirParcelamento gives every parcelamento, through a Valor
        // holding its id.
        naTelaEsperando(() -> anistia.setSelectedItem(new eddydata.sql.Valor(1, null)));
        // Limits the cancellation to parcelamentos more than 30 days overdue.
        clicar(dlg, "Parcelamento com + de");
        escrever(dlg, "txtQtdeDias", "30");
        clicar(dlg, "Cancelar Parcelamento - F4");
        ParcelamentoMotivoCancelamento m = janela(ParcelamentoMotivoCancelamento.class);
        escrever(m, "txtMotivoCanc", "PARCELAS VENCIDAS HA MAIS DE 30 DIAS");
        clicar(m, "Confirmar");
        assertEquals("Confirma o cancelamento ?", mensagem());
        assertEquals("Parcelamento(s) cancelado(s) com sucesso !", mensagem());
        // Parcelamento 8 and all its items move to STATUS 2 with the typed motivo, and dívida 80
        // is no longer marked parcelado.
        assertEquals(Arrays.asList(2, 2, "PARCELAS VENCIDAS HA MAIS DE 30 DIAS", 0), Arrays.asList(
                valor("SELECT STATUS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 8"),
                valor("SELECT MIN(STATUS) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 8"),
                valor("SELECT MOTIVO_CANC FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 8"),
                valor("SELECT PARCELADO FROM DIVIDA WHERE ID_DIVIDA = 80")));
        // Exactly two cancellation rows are expected for parcelamento 8.
        assertEquals(2L, valor("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_CANCELADO WHERE ID_PARCELAMENTO = 8"));
        // Parcelamento 7, whose parcelas fall due later, is not cancelled.
        assertEquals(0L, valor("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 7 AND STATUS = 2"));
    }

    @Test
    public void cancelamentoDeParcelamentosSemNenhumEncontradoFechaOProgresso() throws Exception {
        menu(principal, "Parcelamento", "Cancelar Parcelamentos Vencidos");
        DlgCancelarParcelamentos dlg = janela(DlgCancelarParcelamentos.class);
        clicar(dlg, "Parcelamento com + de");
        escrever(dlg, "txtQtdeDias", "30");
        // Adding the execução restriction leaves nothing to cancel in this data.
        clicar(dlg, "Somente Parcelamentos com Execução");
        clicar(dlg, "Cancelar Parcelamento - F4");
        assertEquals("Nenhum parcelamento encontrado para cancelar!", mensagem());
        // No DlgProgresso may still be showing after the empty result.
        assertEquals(0L, Arrays.stream(java.awt.Window.getWindows()).filter(w -> w instanceof eddydata.modelo.janela.DlgProgresso && w.isShowing()).count());
        clicar(dlg, "Fechar - F5");
    }

    @Test
    public void cancelamentoPorDiasDoUltimoPagamentoMantemOPagoHaPouco() throws Exception {
        // parcelamento 9046 of its own anistia: parcela 1 paid 5 days ago, parcela 2 overdue for about 60 days
        executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, DESCRICAO) VALUES (9046, 'ANISTIA 9046')");
        // The first parcela falls due 90 days before today, so the three monthly parcelas fell due
        // about 90, 60 and 30 days ago. Dates relative to today keep the test from aging.
        inserirParcelamento(9046, 9046, "ANA RECENTE", 3, java.time.LocalDate.now().minusDays(90).toString());
        // The combo below selects anistia 9046, separate from anistia 1 of the other
        // parcelamentos.
        executar("UPDATE DIVIDA_PARCELAMENTO SET ID_ANISTIA = 9046 WHERE ID_PARCELAMENTO = 9046");
        // Item 90461, parcela 1, is marked paid 100 five days ago with STATUS 3.
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PAGO = 100, DT_PAGAMENTO = CURRENT_DATE - 5, STATUS = 3 WHERE ID_PARCELAMENTO_ITEM = 90461");
        menu(principal, "Parcelamento", "Cancelar Parcelamentos Vencidos");
        DlgCancelarParcelamentos dlg = janela(DlgCancelarParcelamentos.class);
        JComboBox<?> anistia = campo(dlg, "txtAnistia");
        naTelaEsperando(() -> anistia.setSelectedItem(new eddydata.sql.Valor(9046, null)));
        // Sets both criteria: 30 days since the last payment, and more than 30 days overdue.
        clicar(dlg, "Indique a quantidade de dias do último pagamento:");
        escrever(dlg, "txtQtdDiasVencidos", "30");
        clicar(dlg, "Parcelamento com + de");
        escrever(dlg, "txtQtdeDias", "30");
        clicar(dlg, "Cancelar Parcelamento - F4");
        // paid within the 30 days, so the chosen criterion keeps it
        assertEquals("Nenhum parcelamento encontrado para cancelar!", mensagem());
        clicar(dlg, "Fechar - F5");
    }

    @Test
    public void cancelamentoAutomaticoDeDividas() throws Exception {
        executar("INSERT INTO DIVIDA_MOTIVO (ID_MOTIVO, DESCRICAO, TIPO) VALUES (2, 'PRESCRICAO', 0)");
        // Two dívidas of pessoa 70 in exercício 2019, worth 40 and 900. With the limit of 100,00
        // only 701 qualifies, hence the count of 1 in the confirmation.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, STATUS, PARCELADO, VL_TOTAL) VALUES (701, 70, 1, 2019, 0, 0, 40), (702, 70, 1, 2019, 0, 0, 900)");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, VL_TOTAL, STATUS) VALUES (7010, 701, 40, 0), (7020, 702, 900, 0)");
        menu(principal, "Parcelamento", "Cancelamento Automático de Dívidas");
        DlgCancelamentoAutomatico dlg = janela(DlgCancelamentoAutomatico.class);
        escrever(dlg, "txtExerInicial", "2019");
        escrever(dlg, "txtExerFinal", "2019");
        escrever(dlg, "txtValorMenorQue", "100,00");
        // F6 with no motivo chosen asks for it, as the button does
        javax.swing.JTextField exercicio = campo(dlg, "txtExerInicial");
        // F6 is sent as a KEY_PRESSED event straight to the exercício field, so the shortcut is
        // tested apart from the button.
        naTela(() -> exercicio.dispatchEvent(new java.awt.event.KeyEvent(exercicio, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_F6, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
        assertEquals("Selecione o motivo do cancelamento", mensagem());
        JComboBox<?> motivo = campo(dlg, "txtMotivoCancelamento");
        // Index 0 of the combo is expected to be the PRESCRICAO motivo asserted below.
        naTelaEsperando(() -> motivo.setSelectedIndex(0));
        clicar(dlg, "F6 - Confirmar");
        assertEquals("Serão cancelada(s) 1 dívida(s), deseja continuar?", mensagem());
        assertEquals("Dívida(s) cancelada(s) com sucesso!", mensagem());
        // Dívida 701 and its item go to STATUS 2 with PRESCRICAO as motivo. Dívida 702, over the
        // limit, stays at 0.
        assertEquals(Arrays.asList(2, "PRESCRICAO", 2, 0), Arrays.asList(valor("SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = 701"),
                valor("SELECT MOTIVO_CANC FROM DIVIDA WHERE ID_DIVIDA = 701"), valor("SELECT STATUS FROM DIVIDA_ITEM WHERE ID_DIVIDA_ITEM = 7010"),
                valor("SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = 702")));
    }

    @Test
    public void importarTipoDeParcelamento() throws Exception {
        // a parcelamento of the old form: its dívida items name it; IPTU 100 and ISS 200 in two parcelas of 150
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (2, 'ISS')");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME) VALUES (90, 'ANTONIO ANTIGO')");
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, QTD_PARCELAS, STATUS, VL_TOTAL, VL_GUIA) VALUES (9, 90, 2, 0, 300, 0)");
        for (int t = 1; t <= 2; t++) {
            // Dívida 901 is IPTU and 902 is ISS, with items of 100 and 200 that point at
            // parcelamento 9 through ID_PARCELAMENTO. Parcela items 91 and 92 are 150 each.
            executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, STATUS) VALUES (?, 90, ?, 0)", 900 + t, t);
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, ID_PARCELAMENTO, VL_TOTAL) VALUES (?, ?, 90, 9, ?)", 9000 + t, 900 + t, 100 * t);
            executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA,"
                    + " VL_JUROS, VL_GUIA, VL_JUDICIARIA, VL_ACRESCIMO, VL_HONORARIO, VL_TOTAL) VALUES (?, 9, 90, ?, 150, 0, 0, 0, 0, 0, 0, 0, 150)", 90 + t, t);
        }
        // parcelamento 19: one TAXA dívida, its parcela of 100 carrying 10 of acréscimo
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (3, 'TAXA')");
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, QTD_PARCELAS, STATUS, VL_TOTAL, VL_GUIA) VALUES (19, 90, 1, 0, 100, 0)");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, STATUS) VALUES (903, 90, 3, 0)");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, ID_PARCELAMENTO, VL_TOTAL) VALUES (9003, 903, 90, 19, 100)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA,"
                + " VL_JUROS, VL_GUIA, VL_JUDICIARIA, VL_ACRESCIMO, VL_HONORARIO, VL_TOTAL) VALUES (191, 19, 90, 1, 90, 0, 0, 0, 0, 0, 10, 0, 100)");
        menu(principal, "Parcelamento", "Importar Tipo de Parcelamento");
        ImportarParcelamentoTipo imp = (ImportarParcelamentoTipo) principal.getCorpo();
        clicar(imp, "Importar");
        assertEquals("CONCLUIDO COM SUCESSO", mensagem());
        // Four rows for parcelamento 9, matching two tipos across two parcelas.
        assertEquals(4L, valor("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_TIPO WHERE ID_PARCELAMENTO = 9"));
        // The sums are filtered by tipo only. They must be 99.00 for IPTU and 201.00 for ISS,
        // which still add up to the 300 of the two parcelas.
        assertEquals(Arrays.asList(new BigDecimal("99.00"), new BigDecimal("201.00")), Arrays.asList(
                valor("SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_TIPO WHERE ID_TIPO = 1"),
                valor("SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_TIPO WHERE ID_TIPO = 2")));
        // the acréscimo is shared out like the other values, not added once more to the first tipo
        assertEquals(Arrays.asList(new BigDecimal("10.00"), new BigDecimal("100.00")), Arrays.asList(
                valor("SELECT VL_ACRESCIMO FROM DIVIDA_PARCELAMENTO_TIPO WHERE ID_PARCELAMENTO = 19"),
                valor("SELECT VL_TOTAL FROM DIVIDA_PARCELAMENTO_TIPO WHERE ID_PARCELAMENTO = 19")));
    }

    @Test
    public void correcoesEndereco() throws Exception {
        // endereços: a dívida without billing address, an ISS dívida, an orphan item
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, STATUS, ID_IMOVEL) VALUES (601, 70, 1, 0, 5)");
        executar("INSERT INTO ISSQN (ID_ISS, ID_IMOVEL_COBRANCA) VALUES (1, 6)");
        // Dívida 602 points at ISS 1, whose billing imóvel 6 the ISS script copies onto the
        // dívida.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, STATUS, ID_ISS) VALUES (602, 70, 1, 0, 1)");
        // Item 6999 names dívida 99999, which no row has, so it is the single orphan Script Delete
        // removes.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, VL_TOTAL) VALUES (6999, 99999, 10)");
        // parcelamento 10, its parcelas of 180 all principal though the dívida has 60 of correção
        inserirParcelamento(10, 100, "PEDRO AJUSTE", 2, "2027-01-10");
        // Item 1002 of dívida 100 now carries 60 of correção, with a total of 260, so the dívida
        // is worth 360 while the parcelas below are 180 each, all principal.
        executar("UPDATE DIVIDA_ITEM SET VL_CORRECAO = 60, VL_TOTAL = 260 WHERE ID_DIVIDA_ITEM = 1002");
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PRINCIPAL = 180, VL_TOTAL = 180 WHERE ID_PARCELAMENTO = 10");
        // Links every parcela of parcelamento 10 to dívida 100 without values, for the adjustment
        // to fill.
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM) SELECT 100, ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 10");
        // a taxpayer registered twice, the second with a dívida
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (200, 'CARLOS DUPLO', '11122233344'), (201, 'CARLOS DUPLO', '11122233344')");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, STATUS) VALUES (603, 201, 1, 0)");
        // IPTU of 2026: the parcelado charges 1000 of PREDIAL, the parcela única 900
        executar("INSERT INTO IPTU_TIPO_COBRANCA (ID_TIPO_COBRANCA, DESCRICAO, ID_EXERCICIO, QTD_PARCELA) VALUES (1, 'PARCELADO', 2026, 10), (2, 'UNICA', 2026, 1)");
        executar("INSERT INTO IPTU_TIPO_COBRANCA_ITEM (ID_DIVISAO, ID_TIPO_COBRANCA) VALUES (1, 1), (1, 2)");
        executar("INSERT INTO IPTU_BENFEITORIA (ID_BENFEITORIA, DESCRICAO, ID_EXERCICIO) VALUES (1, 'PREDIAL', 2026)");
        executar("INSERT INTO IPTU_MOVIMENTO_PARCELA (ID_MOVIMENTO_PARCELA, ID_MOVIMENTO, ID_TIPO_COBRANCA, VL_PARCELA) VALUES (10, 1, 1, 100), (11, 1, 2, 900)");
        executar("INSERT INTO IPTU_MOVIMENTO_PARCELA_ITEM (ID_BENFEITORIA, ID_EXERCICIO, ID_MOVIMENTO_PARCELA, VL_BENFEITORIA, VL_DESCONTO) VALUES (1, 2026, 10, 1000, 5), (1, 2026, 11, 900, 30)");
        // an item paid by abatimentos
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, STATUS) VALUES (604, 70, 1, 0)");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, VL_TOTAL, VL_PAGO, STATUS) VALUES (6040, 604, 50, 50, 0)");

        menu(principal, "Parcelamento", "Correções de Endereço");
        CorrecoesEndereco c = janela(CorrecoesEndereco.class);
        clicar(c, "Script Correcao Endereços");
        // Each script reports one corrected or deleted row, matching the single case seeded for
        // it.
        assertEquals("Endereços corrigidos: 1 registro(s).", mensagem());
        clicar(c, "Script Correcao Endereços ISS");
        assertEquals("Endereços de ISS corrigidos: 1 registro(s).", mensagem());
        assertEquals(Arrays.asList(5, 6), Arrays.asList(valor("SELECT ID_IMOVEL_COBRANCA FROM DIVIDA WHERE ID_DIVIDA = 601"),
                valor("SELECT ID_IMOVEL_COBRANCA FROM DIVIDA WHERE ID_DIVIDA = 602")));
        clicar(c, "Script Delete");
        assertEquals("Registros órfãos excluídos: 1 registro(s).", mensagem());
        clicar(c, "Ajuste Valores Parcelamento");
        // The answer 10 names parcelamento 10 to adjust.
        responder("10");
        // The 360 is split back by component: each of the two parcelas ends with 150 of principal
        // and 30 of correção, that is 300 and 60 halved.
        assertEquals(Arrays.asList(new BigDecimal("150.00"), new BigDecimal("30.00")), Arrays.asList(
                valor("SELECT MAX(VL_PRINCIPAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 10"),
                valor("SELECT MIN(VL_CORRECAO) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 10")));
        // The linked rows of dívida 100 now total 360, the dívida's value.
        assertEquals(new BigDecimal("360.00"), valor("SELECT SUM(VL_TOTAL) FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM WHERE ID_DIVIDA = 100"));
        clicar(c, "Ajuste Cadastro Pessoa");
        // The two CARLOS DUPLO rows with the same CPF are merged into one. Dívida 603 moves from
        // pessoa 201 to 200.
        assertEquals(Arrays.asList(1L, 200), Arrays.asList(valor("SELECT COUNT(*) FROM PESSOA WHERE NOME = 'CARLOS DUPLO'"),
                valor("SELECT ID_PESSOA FROM DIVIDA WHERE ID_DIVIDA = 603")));
        clicar(c, "Correção valor de desconto IPTU");
        // The parcelado movement's desconto becomes 0.00. The única's becomes 100.00, the 1000 of
        // PREDIAL charged by the parcelado less the 900 of the única.
        assertEquals(Arrays.asList(new BigDecimal("0.00"), new BigDecimal("100.00")), Arrays.asList(
                valor("SELECT VL_DESCONTO FROM IPTU_MOVIMENTO_PARCELA_ITEM WHERE ID_MOVIMENTO_PARCELA = 10"),
                valor("SELECT VL_DESCONTO FROM IPTU_MOVIMENTO_PARCELA_ITEM WHERE ID_MOVIMENTO_PARCELA = 11")));
        clicar(c, "Correção abatimento valor princ. DIVIDA");
        // Item 6040 already has VL_PAGO equal to VL_TOTAL, so the correction settles dívida 604
        // with STATUS 3.
        assertEquals(true, mensagem().startsWith("Abatimentos ajustados:"));
        assertEquals(3, valor("SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = 604"));
        clicar(c, "Registrar Novamente");
        clicar(janela(DlgRegistrarNovamente.class), "Registrar");
        // Registering again is expected to end in a message that begins with the failure text.
        assertEquals(true, mensagem().startsWith("Falha no registro do sistema."));
        clicar(c, "Alterar chave pix");
        DlgAlterarChavePix pix = janela(DlgAlterarChavePix.class);
        // Saves a key for the bank chosen by name and checks that it landed on BANCO 1.
        escolher(pix, "cmbBanco", "BANCO DO BRASIL");
        digitar(pix, "txtChavePix", "12345678000199");
        clicar(pix, "Salvar");
        assertEquals("Chave pix alterada!", mensagem());
        assertEquals("12345678000199", valor("SELECT CHAVE_PIX FROM BANCO WHERE ID_BANCO = 1"));
    }

    /** What a test does on a screen before it prints. */
    private interface Acao {
        /**
         * Runs on the report dialog after the dates are typed and before F6 - Visualizar. Any
         * exception it throws propagates out of imprimir.
         */
        void em(java.awt.Window w) throws Exception;
    }

    /** Opens a report dialog of the Parcelamento menu, fills its dates, prints, and returns the report's text. */
    private static String imprimir(String item, Class<? extends java.awt.Window> tipo, String inicial, String finalx, Acao antes) throws Exception {
        menu(principal, "Parcelamento", item);
        java.awt.Window dlg = janela(tipo);
        // The vencidos extract names its date fields txtVencInicial and txtVencFinal. Every other
        // report dialog here uses txtDataInicial and txtDataFinal.
        boolean vencimento = tipo == pelvimex.relatorios.DlgExtratoParcelamentoVencido.class;
        escrever(dlg, vencimento ? "txtVencInicial" : "txtDataInicial", inicial);
        escrever(dlg, vencimento ? "txtVencFinal" : "txtDataFinal", finalx);
        antes.em(dlg);
        clicar(dlg, "F6 - Visualizar");
        // The print is taken before any window is disposed.
        net.sf.jasperreports.engine.JasperPrint print = relatorio();
        // Disposes every JasperViewer and every window of the dialog's type, so none is left open
        // for the next call.
        naTelaEsperando(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof net.sf.jasperreports.view.JasperViewer || tipo.isInstance(w)) {
                    w.dispose();
                }
            }
        });
        return texto(print);
    }

    @Test
    public void relatoriosDeParcelamento() throws Exception {
        // parcelamento 11 of the anistia of 2026, made on 15/02/2026 in three parcelas of 100 due from March;
        // parcelamento 12, cancelled on 05/03/2026
        executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, DESCRICAO, DT_DESATIVACAO) VALUES (2, 'ANISTIA 2026', DATE '2026-06-30')");
        inserirParcelamento(11, 110, "ANA RELATORIO", 3, "2026-03-10");
        // Parcelamento 11 moves to anistia 2 with FORMA_PARCELAMENTO 0, TIPO_PAGAMENTO 2 and no
        // guia value.
        executar("UPDATE DIVIDA_PARCELAMENTO SET ID_ANISTIA = 2, DT_PARCELAMENTO = DATE '2026-02-15', FORMA_PARCELAMENTO = 0, TIPO_PAGAMENTO = 2,"
                + " CANCELADO_PARCELAMENTO = 0, VL_GUIA = 0 WHERE ID_PARCELAMENTO = 11");
        // Sets ID_PARCELAMENTO on dívida 110's items and copies VL_TOTAL into VL_TOTAL_ORIGEM.
        executar("UPDATE DIVIDA_ITEM SET ID_PARCELAMENTO = 11, VL_TOTAL_ORIGEM = VL_TOTAL WHERE ID_DIVIDA = 110");
        inserirParcelamento(12, 120, "LUIZ CANCELADO", 2, "2026-01-10");
        // Parcelamento 12 is cancelled with a cancellation date inside the range later passed to
        // the canceladas report.
        executar("UPDATE DIVIDA_PARCELAMENTO SET STATUS = 2, DT_CANCELAMENTO = DATE '2026-03-05', ID_ANISTIA = 2 WHERE ID_PARCELAMENTO = 12");
        // it also covers dívida 9650, of ISS: each parcela of 150 is 100 of the IPTU and 50 of the ISS
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (9650, 'ISS')");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, PARCELADO) VALUES (9650, 120, 9650, 2024, 9650, 0, 1)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES (9650, 12, 120, DATE '2026-01-10')");
        // Items 121 and 122 each give 100 to dívida 120 and 50 to dívida 9650. The canceladas
        // report should therefore total 200 for IPTU and 100 for ISS.
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM, VL_PRINCIPAL, VL_CORRECAO, VL_CORRECAO_DESC, VL_JUROS, VL_JUROS_DESC,"
                + " VL_MULTA, VL_MULTA_DESC, VL_TOTAL) VALUES (120, 121, 100, 0, 0, 0, 0, 0, 0, 100), (120, 122, 100, 0, 0, 0, 0, 0, 0, 100),"
                + " (9650, 121, 50, 0, 0, 0, 0, 0, 0, 50), (9650, 122, 50, 0, 0, 0, 0, 0, 0, 50)");
        // parcelamento 13, made the same day as 11 and cancelled: the daily resumo leaves out its parcelas
        inserirParcelamento(13, 130, "RUI CANCELADO", 2, "2026-07-10");
        executar("UPDATE DIVIDA_PARCELAMENTO SET STATUS = 2, DT_PARCELAMENTO = DATE '2026-02-15', FORMA_PARCELAMENTO = 0, TIPO_PAGAMENTO = 2,"
                + " CANCELADO_PARCELAMENTO = 1 WHERE ID_PARCELAMENTO = 13");

        // Each dialog is printed through imprimir. The lambdas pick the daily or monthly option,
        // or the anistia, before previewing.
        String vencidos = imprimir("Extrato de Parcelamentos Vencidos", pelvimex.relatorios.DlgExtratoParcelamentoVencido.class,
                "01/03/2026", "31/05/2026", w -> { });
        String diario = imprimir("Resumo de Parcelamentos", pelvimex.relatorios.DlgResumoParcelamento.class,
                "01/02/2026", "28/02/2026", w -> clicar(w, "Diário"));
        String mensal = imprimir("Resumo de Parcelamentos", pelvimex.relatorios.DlgResumoParcelamento.class,
                "01/02/2026", "28/02/2026", w -> clicar(w, "Mensal"));
        String anistia = imprimir("Parcelas de Anistia", pelvimex.relatorios.DlgRelaParcelaAnistia.class,
                "01/02/2026", "28/02/2026", w -> {
                    JComboBox<?> cb = campo(w, "txtTipoAnistia");
                    naTelaEsperando(() -> cb.setSelectedIndex(0));
                });
        String cancelados = imprimir("Dívidas Parceladas Canceladas por Tributo", pelvimex.relatorios.DlgCancelamentoTipoDividaParcelada.class,
                "01/03/2026", "31/03/2026", w -> { });
        // Splitting on the name gives one more piece than there are matches, so length minus one
        // counts ANA RELATORIO's rows: three, one per parcela in the range.
        assertEquals(Arrays.asList(true, 3, true), Arrays.asList(vencidos.contains("PERIODO DE 01/03/2026 A 31/05/2026"),
                vencidos.split("ANA RELATORIO", -1).length - 1, vencidos.contains("10/05/2026")));
        // Parcelamento 11 alone makes up its day: quantity 1, 0.00 paid up front and 300.00 in
        // parcelas.
        assertEquals(Arrays.asList(true, true), Arrays.asList(diario.contains("DT PARCELAMENTO:\n15/02/2026\nFORMA PARCELAMENTO:\nNORMAL\nQUANTIDADE:\n1\nVL VISTA:\n0.00\nVL PARCELADO:\n300.00"),
                diario.contains("PARCELAMENTO NORMAL:\nNORMAL\nTOT NORMAL:\n1")));
        assertEquals(Arrays.asList(true, true), Arrays.asList(mensal.contains("DT PARCELAMENTO:\n02/2026\nFORMA PARCELAMENTO:\nNORMAL"),
                mensal.contains("TOT NORMAL:\n1")));
        assertEquals(true, anistia.contains("ID PARCELAMENTO:\n11\nDATA:\n15/02/2026\nID DEVEDOR:\n110\nNOME DEVEDOR:\nANA RELATORIO\nTIPO ANISTIA:\nANISTIA 2026"));
        // an anistia still in force (no desativação) can be picked as well
        executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, DESCRICAO) VALUES (9630, 'REFIS 9630')");
        executar("UPDATE DIVIDA_PARCELAMENTO SET ID_ANISTIA = 9630 WHERE ID_PARCELAMENTO = 11");
        anistia = imprimir("Parcelas de Anistia", pelvimex.relatorios.DlgRelaParcelaAnistia.class,
                "01/02/2026", "28/02/2026", w -> {
                    JComboBox<?> cb = campo(w, "txtTipoAnistia");
                    naTelaEsperando(() -> cb.setSelectedItem(new eddydata.sql.Valor(9630, null)));
                });
        assertEquals(true, anistia.contains("ID PARCELAMENTO:\n11\nDATA:\n15/02/2026\nID DEVEDOR:\n110\nNOME DEVEDOR:\nANA RELATORIO\nTIPO ANISTIA:\nREFIS 9630"));
        // The report text is the assertion message, so a failure shows the whole report.
        assertEquals(cancelados, true, cancelados.contains("PERÍODO:   01/03/2026 à 31/03/2026\nTITULO:\nRELAÇÃO DE PARCELAMENTOS CANCELADOS\nID TIPO:\n1\nTIPO DIVIDA:\nIPTU"
                + "\nVL CORRECAO:\n0.00\nVL JUROS:\n0.00\nVL MULTA:\n0.00\nVL PRINCIPAL:\n200.00\nVL TOTAL:\n200.00")
                && cancelados.contains("TIPO DIVIDA:\nISS\nVL CORRECAO:\n0.00\nVL JUROS:\n0.00\nVL MULTA:\n0.00\nVL PRINCIPAL:\n100.00\nVL TOTAL:\n100.00"));
    }

    @Test
    public void vencidosComEntradaSomenteGuiasVencidas() throws Exception {
        // parcelamento 9080, com entrada, whose one parcela fell due on 10/06/2025
        inserirParcelamento(9080, 9080, "OLGA ENTRADA", 1, "2025-06-10");
        executar("UPDATE DIVIDA_PARCELAMENTO SET TP_PARCELAMENTO = 3 WHERE ID_PARCELAMENTO = 9080");
        String vencidos = imprimir("Extrato de Parcelamentos Vencidos", pelvimex.relatorios.DlgExtratoParcelamentoVencido.class,
                "01/06/2025", "30/06/2025", w -> {
                    clicar(w, "Com entrada");
                    clicar(w, "Somente Guias Vencidas");
                });
        assertEquals(vencidos, true, vencidos.contains("OLGA ENTRADA") && vencidos.contains("10/06/2025"));
    }

    @Test
    public void resumoMensalDeDoisAnosComAQuantidadeDeCadaMes() throws Exception {
        // two parcelamentos in 12/2024, one in 11/2025, and one in 10/2025 whose parcelas are all cancelled
        for (int id = 14; id <= 17; id++) {
            inserirParcelamento(id, id * 10, "PESSOA " + id, 1, "2026-02-10");
        }
        executar("UPDATE DIVIDA_PARCELAMENTO SET DT_PARCELAMENTO = DATE '2024-12-10' WHERE ID_PARCELAMENTO IN (14, 15)");
        executar("UPDATE DIVIDA_PARCELAMENTO SET DT_PARCELAMENTO = DATE '2025-11-10' WHERE ID_PARCELAMENTO = 16");
        executar("UPDATE DIVIDA_PARCELAMENTO SET DT_PARCELAMENTO = DATE '2025-10-10' WHERE ID_PARCELAMENTO = 17");
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET CANCELADO_PAGAMENTO = 1 WHERE ID_PARCELAMENTO = 17");
        String mensal = imprimir("Resumo de Parcelamentos", pelvimex.relatorios.DlgResumoParcelamento.class,
                "01/10/2024", "30/11/2025", w -> clicar(w, "Mensal"));
        // The 12/2024 block with quantity 2 must exist and come before the 11/2025 block with
        // quantity 1. If the later block is missing, indexOf returns -1 and the comparison fails.
        int dezembro = mensal.indexOf("DT PARCELAMENTO:\n12/2024\nFORMA PARCELAMENTO:\nNORMAL\nQUANTIDADE:\n2\n");
        assertEquals(mensal, true, dezembro >= 0 && dezembro < mensal.indexOf("DT PARCELAMENTO:\n11/2025\nFORMA PARCELAMENTO:\nNORMAL\nQUANTIDADE:\n1\n"));
    }

    @Test
    public void descontoFormaBaixaEFormaParcelamento() throws Exception {
        Desconto d = abrirParcelamento("Desconto", Desconto.class);
        clicar(d, "F3 - Incluir");
        DescontoCad dc = form(d, DescontoCad.class);
        for (String c : new String[]{"desc_total", "desc_principal", "desc_multa", "desc_juros", "desc_correcao"}) {
            // The same value goes into all five desconto fields. Valores Percentuais is then
            // clicked before the first record is saved.
            digitar(dc, c, "10,00");
        }
        clicar(dc, "Valores Percentuais");
        clicar(dc, "Salvar & Novo - F3");
        for (String c : new String[]{"desc_total", "desc_principal", "desc_multa", "desc_juros", "desc_correcao"}) {
            digitar(dc, c, "5,00");
        }
        clicar(dc, "Salvar & Fechar - F4");
        // Column 1 shows the percentual record as 10.00% and the other as 5.00.
        assertEquals(Arrays.asList("10.00%", "5.00"), coluna(d, 1));
        selecionar(d, 1, "5.00");
        clicar(d, "F4 - Alterar");
        dc = form(d, DescontoCad.class);
        digitar(dc, "desc_principal", "50,00");
        clicar(dc, "Salvar & Fechar - F4");
        // The altered record is id 2, the second one inserted.
        assertEquals(new BigDecimal("50.00"), valor("SELECT DESC_PRINCIPAL FROM DIVIDA_DESCONTO WHERE ID_DESCONTO = 2"));
        selecionar(d, 1, "10.00%");
        clicar(d, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("5.00"), coluna(d, 1));

        FormaBaixa b = abrirParcelamento("Forma de Baixa", FormaBaixa.class);
        clicar(b, "F3 - Incluir");
        FormaBaixaCad bc = form(b, FormaBaixaCad.class);
        digitar(bc, "nome", "DINHEIRO");
        clicar(bc, "Salvar & Novo - F3");
        digitar(bc, "nome", "CHEQUE");
        clicar(bc, "Salvar & Fechar - F4");
        selecionar(b, 1, "CHEQUE");
        clicar(b, "F4 - Alterar");
        bc = form(b, FormaBaixaCad.class);
        digitar(bc, "nome", "TRANSFERENCIA");
        clicar(bc, "Salvar & Fechar - F4");
        selecionar(b, 1, "DINHEIRO");
        clicar(b, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        // BANCO, seeded by inserirParcelamento, stays in the list beside TRANSFERENCIA.
        assertEquals(Arrays.asList("BANCO", "TRANSFERENCIA"), coluna(b, 1));

        FormaParcelamento f = abrirParcelamento("Forma de Parcelamento", FormaParcelamento.class);
        clicar(f, "F3 - Incluir");
        FormaParcelamentoCad fc = form(f, FormaParcelamentoCad.class);
        digitar(fc, "descricao", "PARCELAMENTO NORMAL");
        clicar(fc, "Salvar & Novo - F3");
        digitar(fc, "descricao", "REFIS 2026");
        digitar(fc, "observacao", "PROGRAMA DE RECUPERACAO");
        clicar(fc, "Salvar & Fechar - F4");
        selecionar(f, 1, "REFIS 2026");
        clicar(f, "F4 - Alterar");
        fc = form(f, FormaParcelamentoCad.class);
        digitar(fc, "descricao", "REFIS 2027");
        // a faixa of 1 to 12 parcelas with 50% off the juros
        clicar(fc, "Inserir - F7");
        // Inserir - F7 adds row 0 to tblItem. Values are written to the model: column 1 is parcela
        // inicial 1, column 2 parcela final 12, and column 7 the juros percent 50.
        JTable itens = campo(fc, "tblItem");
        naTelaEsperando(() -> {
            itens.getModel().setValueAt(1, 0, 1);
            itens.getModel().setValueAt(12, 0, 2);
            itens.getModel().setValueAt(50, 0, 7);
        });
        // Salvar - F9 saves the faixa before the record itself is saved and closed.
        clicar(fc, "Salvar - F9");
        clicar(fc, "Salvar & Fechar - F4");
        // These queries have no filter, so the faixa must be the only DIVIDA_ANISTIA_ITEM row for
        // each to return these values.
        assertEquals(Arrays.asList(1, 12, 50.0), Arrays.asList(valor("SELECT PARCELA_INICIAL FROM DIVIDA_ANISTIA_ITEM"),
                valor("SELECT PARCELA_FINAL FROM DIVIDA_ANISTIA_ITEM"), valor("SELECT DESC_JUROS_PORC FROM DIVIDA_ANISTIA_ITEM")));
        selecionar(f, 1, "PARCELAMENTO NORMAL");
        clicar(f, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        // The list also shows SEM ANISTIA, the anistia seeded by inserirParcelamento.
        assertEquals(Arrays.asList("REFIS 2027", "SEM ANISTIA"), coluna(f, 1));
        assertEquals("PROGRAMA DE RECUPERACAO", valor("SELECT OBSERVACAO FROM DIVIDA_ANISTIA WHERE DESCRICAO = 'REFIS 2027'"));
    }
}
