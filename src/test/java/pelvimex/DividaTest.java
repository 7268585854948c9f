/*
 * Runs each screen of the Dívida menu, plus one Parcelamento path, through Swing. It checks both
 * what the screens show and the rows they leave in the database. A class-wide setup inserts the
 * reference data: an imóvel, the IPTU and ITBI tipos, one cancel motivo, eight people and two
 * correction índices. It then reloads the application's global settings from that connection. The
 * database is shared by the whole class and rows stay between tests, so each test adds its own
 * dívidas with divida(), under ids and inscrições no other test uses. Helpers open a menu item
 * into the main window's body, deliver Enter straight to a field's listeners and filter the
 * listing. After each test every window but the main one is closed.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.calculo.DlgCalculoDivida;
import pelvimex.relatorios.DlgRelacaoTransferencia;

/** The Dívida menu: registration and filters, cancelamento, consulta, histórico, ocorrência, cartas, custas, endereço, transferência and cálculo. */
public class DividaTest extends CadastrosBase {

    /**
     * Main.inicializarGlobal comes last so that it reads the DIVIDA_CONFIGURACAO row inserted
     * above.
     */
    @BeforeClass
    public static void dados() throws Exception {
        executar("INSERT INTO ABREVIATURA (ID_ABREVIATURA, NOME) VALUES (1, 'RUA')");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_ABREVIATURA, ID_CIDADE, NOME) VALUES (1, 1, 1, 'DAS PALMEIRAS')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1, 1, 'CENTRO')");
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (1, 1, 1, 1)");
        executar("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, CEP) VALUES (1, 1, 123, '14400000')");
        // Tipo 1, IPTU, carries juros 1 and multa 20, the rates traced in the cálculo and consulta
        // tests; divida() always uses this tipo.
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA, ID_TIPO_BASICO) VALUES (1, 'IPTU', 1, 20, 1)");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA) VALUES (2, 'ITBI', 1, 20)");
        executar("INSERT INTO DIVIDA_MOTIVO (ID_MOTIVO, DESCRICAO, TIPO) VALUES (1, 'PRESCRICAO', 0)");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (1, 'JOSE DEVEDOR', '11122233344')");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (2, 'MARIA COMPRADORA', '55566677788')");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (3, 'ANA PRIMEIRA', '22233344455')");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (4, 'BRUNO SEGUNDO', '33344455566')");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (5, 'CARLOS CONSULTA', '44455566677')");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (6, 'DANIEL CANCELA', '66677788899')");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (7, 'EDUARDO CUSTAS', '77788899900')");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (8, 'FABIO ENDERECO', '88899900011')");
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, FEBRABAN, MODELO_EXTRATO) VALUES ('010101', 0, '0')");
        executar("INSERT INTO DIVIDA_TIPO_INDICE (ID_TIPO_INDICE, NOME, SIGLA, TIPO) VALUES (1, 'UFM', 'UFM', 0)");
        executar("INSERT INTO DIVIDA_PARAMETRO_CORRECAO (ID_PARAMETRO_CORRECAO, ID_TIPO_INDICE, INICIO) VALUES (1, 1, DATE '2020-01-01')");
        // Two índice values a year apart, 100 then 110; their ratio 110/100 is the 10% correction
        // the consulta and cálculo tests expect.
        executar("INSERT INTO DIVIDA_INDICE (ID_INDICE, ID_TIPO_INDICE, DATA, VL_INDICE) VALUES (1, 1, DATE '2025-04-01', 100), (2, 1, DATE '2026-04-01', 110)");
        // The transferência test calls this again after changing TRANSFERIR_DIVIDA, and once more
        // to put it back.
        Main.inicializarGlobal(conexao());
    }

    /** Closes the dialogs and reports a test left open; the main window stays. */
    @After
    public void fecharDialogos() {
        // Tests also call this by hand between prints, to close a report while keeping the screen
        // they work on.
        fecharJanelasExcetoPrincipal(principal);
    }

    /** An open dívida of the person on imóvel 1, with one item of 100.00 due 10/03/2025. */
    private static void divida(int id, int pessoa, int inscricao) throws Exception {
        // VL_TOTAL 113 is the item's 100 principal + 10 correção + 2 multa + 1 juros; the
        // inscrição is the caller's and the imóvel is always 1.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, PARCELADO, CANCELADO_DIVIDA, DT_DIVIDA, VL_TOTAL) "
                + "VALUES (?, ?, 1, 1, 2025, ?, 0, 0, 0, DATE '2025-01-10', 113)", id, pessoa, inscricao);
        // The item id is left out; the parcelamento setups fetch it afterwards with a SELECT by
        // ID_DIVIDA.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, STATUS, PARCELADO, VL_PRINCIPAL, VL_PRINCIPAL_PAGO, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO) "
                + "VALUES (?, ?, 1, DATE '2025-03-10', 0, 0, 100, 0, 10, 2, 1, 113, 0)", id, pessoa);
    }

    /**
     * If the menu puts a different screen in the body, the cast fails at once with
     * ClassCastException.
     */
    private static <T> T abrirDivida(String item, Class<T> tipo) {
        menu(principal, "Dívida", item);
        return tipo.cast(principal.getCorpo());
    }

    /**
     * A KEY_PRESSED Enter is built and handed to every key listener of the field on the event
     * thread, so the field's Enter handling runs without keyboard focus.
     */
    private static void enter(JTextComponent t) {
        naTela(() -> {
            KeyEvent e = new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener k : t.getKeyListeners()) {
                k.keyPressed(e);
            }
        });
    }

    /** Chooses a DividaMnu filter and lists the dívidas of the type ITBI. */
    private static void filtro(Divida l, javax.swing.JRadioButton rb) throws Exception {
        // The radio is clicked on the event thread and the test waits for it to finish. Listing
        // only tipo ITBI then keeps out the IPTU dívidas that divida() inserts for other tests.
        naTelaEsperando(rb::doClick);
        buscar(l, "Tipo", "ITBI");
    }

    @Test
    public void cadastroDeDividasAlteracaoEFiltros() throws Exception {
        Divida l = abrirDivida("Dívidas", Divida.class);
        clicar(l, "F3 - Incluir");
        DividaCad cad = form(l, DividaCad.class);
        // Saving the empty form is refused at its first check, the missing devedor.
        clicar(cad, "F4 - Salvar e Fechar");
        assertEquals("Informe o devedor da dívida!", mensagem());

        digitar(cad, "INSCRICAO", "1001");
        escrever(cad, "txtPessoa", "ANA");
        // F9 resolves the partial name "ANA" to the full name in the field.
        clicar(cad, "F9");
        assertEquals("ANA PRIMEIRA", ((JTextComponent) campo(cad, "txtPessoa")).getText());
        escolher(cad, "ID_TIPO", "ITBI");
        escrever(cad, "txtParcela", "1");
        escrever(cad, "txtVencimento", "10/03/2025");
        escrever(cad, "txtValor", "100,00");
        // The item goes into the form's grid before saving. "Salvar e Novo" leaves the form open
        // for the second dívida.
        clicar(cad, "Incluir Item");
        clicar(cad, "F3 - Salvar e Novo");

        digitar(cad, "INSCRICAO", "1002");
        escrever(cad, "txtPessoa", "BRUNO");
        clicar(cad, "F9");
        escolher(cad, "ID_TIPO", "ITBI");
        escrever(cad, "txtParcela", "1");
        escrever(cad, "txtVencimento", "10/04/2025");
        escrever(cad, "txtValor", "50,00");
        clicar(cad, "Incluir Item");
        clicar(cad, "F4 - Salvar e Fechar");
        // Each dívida has its one item, so the join returns two rows.
        assertEquals(2L, valor("SELECT COUNT(*) FROM DIVIDA D JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE D.INSCRICAO IN ('1001', '1002')"));
        // BRUNO's dívida total equals its single 50,00 item.
        assertEquals(new BigDecimal("50.00"), valor("SELECT D.VL_TOTAL FROM DIVIDA D JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA WHERE P.NOME = 'BRUNO SEGUNDO'"));

        buscar(l, "Inscrição", "1001");
        // Column 2 of the listing holds the inscrição.
        selecionar(l, 2, "1001");
        clicar(l, "F4 - Alterar");
        DividaCad alt = form(l, DividaCad.class);
        assertEquals("ANA PRIMEIRA", ((JTextComponent) campo(alt, "txtPessoa")).getText());
        digitar(alt, "LIVRO", "12");
        clicar(alt, "F4 - Salvar e Fechar");
        assertEquals(12, valor("SELECT LIVRO FROM DIVIDA WHERE INSCRICAO = '1001'"));

        // Status 3 is listed as QUITADO, as the last assertion shows. Setting it in the database
        // lets the filters be checked without a payment.
        executar("UPDATE DIVIDA SET STATUS = 3 WHERE INSCRICAO = '1002'");
        filtro(l, DividaMnu.rbDividasAberto);
        assertEquals(Arrays.asList("1001"), coluna(l, 2));
        filtro(l, DividaMnu.rbDividasQuitadas);
        assertEquals(Arrays.asList("1002"), coluna(l, 2));
        filtro(l, DividaMnu.rbDividasCanceladas);
        // Neither ITBI dívida is cancelled, so the Canceladas filter lists nothing.
        assertEquals(Arrays.asList(), coluna(l, 2));
        filtro(l, DividaMnu.rdTodas);
        // Sorting by inscrição fixes the row order that the two assertions below compare.
        ordenar(l, "Inscrição");
        assertEquals(Arrays.asList("1001", "1002"), coluna(l, 2));
        // Column 8 shows the status as text.
        assertEquals(Arrays.asList("ABERTO", "QUITADO"), coluna(l, 8));
    }

    @Test
    public void cancelamentoComMotivoEEstorno() throws Exception {
        // Dívida 20 is JOSE's, inscrição 2001.
        divida(20, 1, 2001);
        Divida l = abrirDivida("Dívidas", Divida.class);
        filtro(l, DividaMnu.rbDividasAberto);
        buscar(l, "Inscrição", "2001");
        selecionar(l, 2, "2001");
        clicar(l, "Cancelar Divida");
        assertEquals("Deseja cancelar a dívida selecionada?", mensagem());
        // After the question, the motive dialog opens, and confirming without a motive is refused.
        DividaMotivoCancelamento dlg = janela(DividaMotivoCancelamento.class);
        clicar(dlg, "Confirmar");
        assertEquals("Selecione o motivo do cancelamento!", mensagem());
        escolher(dlg, "MOTIVO", "PRESCRICAO");
        digitar(dlg, "OBS", "PRESCRITA EM 2026");
        clicar(dlg, "Confirmar");
        assertEquals("Dívida cancelada com sucesso!", mensagem());
        // Status 2 marks the dívida cancelled. The motive's description goes to MOTIVO_CANC, and
        // the observation goes to the item along with motive id 1.
        assertEquals(2, valor("SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = 20"));
        assertEquals("PRESCRICAO", valor("SELECT MOTIVO_CANC FROM DIVIDA WHERE ID_DIVIDA = 20"));
        assertEquals("PRESCRITA EM 2026", valor("SELECT OBS_CANCELAMENTO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 20 AND STATUS = 2 AND ID_MOTIVO = 1"));
        // The listing still shows only open dívidas, so the cancelled one drops out of it.
        assertEquals(Arrays.asList(), coluna(l, 2));

        filtro(l, DividaMnu.rbDividasCanceladas);
        buscar(l, "Inscrição", "2001");
        selecionar(l, 2, "2001");
        clicar(l, "Estornar Cancelam.");
        assertEquals("Deseja estornar o cancelamento das dívidas selecionadas?", mensagem());
        // The estorno asks first, then reports success. The dívida returns to status 0 and its
        // items keep neither status nor motive.
        assertEquals("Dívidas estornadas com sucesso!", mensagem());
        assertEquals(0, valor("SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = 20"));
        assertEquals(0L, valor("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 20 AND (STATUS <> 0 OR ID_MOTIVO IS NOT NULL)"));
        // Once restored, the dívida no longer shows under Canceladas.
        assertEquals(Arrays.asList(), coluna(l, 2));
    }

    @Test
    public void consultaDasDividasDoContribuinte() throws Exception {
        divida(30, 5, 3001);
        divida(31, 5, 3002);
        // Dívida 31's item is raised to correção 20 and total 123 (100 + 20 + 2 + 1) and marked as
        // part of parcelamento 31.
        executar("UPDATE DIVIDA_ITEM SET VL_CORRECAO = 20, VL_TOTAL = 123, PARCELADO = 1, ID_PARCELAMENTO = 31 WHERE ID_DIVIDA = 31");
        // dívida 31 in parcelamento 31 of two parcelas, the first of 100,00 overdue since 10/06/2025
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, QTD_PARCELAS, STATUS, DT_PARCELAMENTO) VALUES (31, 5, 2, 0, DATE '2025-05-10')");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES (31, 31, 5, DATE '2025-05-10')");
        executar("INSERT INTO DIVIDA_DIVIDA_ITEM_PARCELAMENTO (ID_DIVIDA, ID_DIVIDA_ITEM, ID_PARCELAMENTO, ID_PESSOA) SELECT 31, ID_DIVIDA_ITEM, 31, 5 FROM DIVIDA_ITEM WHERE ID_DIVIDA = 31");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, DT_VENCIMENTO, STATUS)"
                + " VALUES (311, 31, 5, 1, 100, DATE '2025-06-10', 0), (312, 31, 5, 2, 23, DATE '2027-06-10', 0)");
        ConsultaDivida c = abrirDivida("Consulta de Dívidas", ConsultaDivida.class);
        // Enter on the empty devedor field opens the person search dialog.
        enter(campo(c, "txtDevedor"));
        DlgBuscaPessoaDivida busca = janela(DlgBuscaPessoaDivida.class);
        escrever(busca, "txtBusca", "CARLOS");
        enter(campo(busca, "txtBusca"));
        // The pause lets the search results fill the table before row 0 is selected.
        esperar(500);
        JTable t = campo(busca, "tblPrincipal");
        naTelaEsperando(() -> t.setRowSelectionInterval(0, 0));
        clicar(busca, "F5 - Ok");
        JTable dividas = campo(c, "tbDivida");
        assertEquals(2, dividas.getRowCount());
        assertEquals("3001", dividas.getValueAt(0, 4));
        // Values come back as text in Brazilian format, with a comma for decimals.
        assertEquals("113,00", dividas.getValueAt(0, 8));
        assertEquals("3002", dividas.getValueAt(1, 4));
        assertEquals("123,00", dividas.getValueAt(1, 8));
        // The panel total is 113 + 123 = 236,00.
        assertEquals("236,00", ((JTextComponent) campo(c, "txtTotalDivida")).getText());
        clicar(c, "Imprimir Extrato Dívida");
        assertEquals("Visualizar somente as parcelas maiores que zero?", mensagem());
        // The report's text is read once the question about parcelas above zero has been answered.
        String extrato = texto(relatorio());
        assertTrue(extrato, extrato.contains("CARLOS CONSULTA") && extrato.contains("3001") && extrato.contains("3002")
                && extrato.contains("113.00") && extrato.contains("123.00"));
        // CARLOS's two open dívidas with their values, and what he owes in all; not another debtor's.
        String campos = extrato.replace('\n', '|');
        // Each label and its value sit on separate lines, so turning line breaks into "|" gives
        // label|value pairs. The totals add the two dívidas: correção 10 + 20 = 30, juros 1 + 1 =
        // 2, multa 2 + 2 = 4, principal 100 + 100 = 200 and total 236.
        assertTrue(campos, campos.contains("EXTRATO DE DÍVIDA|") && !campos.contains("JOSE DEVEDOR")
                && campos.contains("CORRECAO:|10.00|DEVEDOR:|CARLOS CONSULTA|DT CORRECAO:||EXERCICIO:|2025|")
                && campos.contains("INSCRICAO:|3001|JUROS:|1.00|MULTA:|2.00|PARCELA:|1|PRINCIPAL:|100.00|")
                && campos.contains("TRIBUTO:|IPTU|VENCIMENTO:|10/03/2025|VL TOTAL:|113.00|")
                && campos.contains("TRIBUTO:|IPTU|VENCIMENTO:|10/03/2025|VL TOTAL:|123.00|")
                && campos.contains("REGISTROS:|2|TOTAL CORRECAO:|30.00|TOTAL JUROS:|2.00|TOTAL MULTA:|4.00|TOTAL PRINCIPAL:|200.00|TOTAL VL TOTAL:|236.00|"));
        // Only the report closes; the consulta screen stays open for the rest of the test.
        fecharDialogos();
        // dívida 30's exigibilidade suspensa gives the whole extrato the suspended model, though 31 is listed last
        executar("UPDATE DIVIDA SET EXIGIBILIDADE_SUSPENSA = TRUE WHERE ID_DIVIDA = 30");
        clicar(c, "Imprimir Extrato Dívida");
        assertEquals("Visualizar somente as parcelas maiores que zero?", mensagem());
        extrato = texto(relatorio());
        assertTrue(extrato, extrato.contains("EXTRATO DE DÍVIDA - EXIGIBILIDADE SUSPENSA\n") && extrato.contains("3002"));
        fecharDialogos();
        // dívida 31's parcelamento: the overdue parcela corrected by the índices (100 to 110), multa of 20% and juros of 1% a month
        clicarLinha(dividas, 1, 1);
        clicarLinha(campo(c, "tbDividaItem"), 0, 2);
        clicarLinha(campo(c, "tbParcelamento"), 0, 2);
        JTable parcelas = campo(c, "tbParcelamentoItem");
        // Parcela 1 of 100 is corrected to 110: column 4 shows the 10,00 correção and column 5 the
        // multa, 20% of 110 = 22,00. Column 6, the juros, is only checked to be non-zero. The
        // three checks and the row count are joined into one string, so a failure shows them all.
        assertEquals("2 10,00 22,00 true", parcelas.getRowCount() + " " + parcelas.getValueAt(0, 4) + " " + parcelas.getValueAt(0, 5)
                + " " + !"0,00".equals(parcelas.getValueAt(0, 6)));
        // the plan's open amount in the panel: both parcelas, nothing paid
        assertEquals("123,00", ((JTextComponent) campo(c, "txtParcAberto")).getText());
        // parcela 2's payment cancelled, in a plan whose cancel flag is empty: the plan's total leaves it out
        executar("UPDATE DIVIDA_PARCELAMENTO SET CANCELADO_PARCELAMENTO = NULL WHERE ID_PARCELAMENTO = 31");
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET CANCELADO_PAGAMENTO = 1 WHERE ID_PARCELAMENTO_ITEM = 312");
        // Clicking the item again reloads the parcelamento row, whose total in column 3 is now 123
        // − 23 = 100,00.
        clicarLinha(campo(c, "tbDividaItem"), 0, 2);
        assertEquals("100,00", ((JTable) campo(c, "tbParcelamento")).getValueAt(0, 3));
    }

    @Test
    public void consultaPeloNomeDigitadoSemAbrirABusca() throws Exception {
        // The ids at 9020 stay clear of every other test's people and dívidas.
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (9020, 'OTAVIO DIRETO', '90200000000')");
        divida(9020, 9020, 9021);
        ConsultaDivida c = abrirDivida("Consulta de Dívidas", ConsultaDivida.class);
        escrever(c, "txtDevedor", "OTAVIO");
        // Enter is pressed with a name already typed, unlike the test above where the field was
        // empty.
        enter(campo(c, "txtDevedor"));
        // the one debtor of that name is taken at once: his dívida is listed and no search dialog opens
        JTable dividas = campo(c, "tbDivida");
        // Comparing one list shows the row count, inscrição and name together on failure. The
        // conditional avoids an index error if no row came back.
        assertEquals(Arrays.asList(1, "9021", "OTAVIO DIRETO"), Arrays.asList(dividas.getRowCount(),
                dividas.getRowCount() > 0 ? dividas.getValueAt(0, 4) : null, ((JTextComponent) campo(c, "txtDevedor")).getText()));
    }

    @Test
    public void extratoPeloEnderecoEDepoisOParcelamento() throws Exception {
        // RUA holds the street text the address search is expected to match.
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RUA) VALUES (9240, 'IRENE ENDERECO', '92400000000', 'RUA DAS PALMEIRAS, 123 - CENTRO')");
        divida(9240, 9240, 9241);
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = 9240 WHERE ID_DIVIDA = 9240");
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, QTD_PARCELAS, STATUS, DT_PARCELAMENTO) VALUES (9240, 9240, 1, 0, DATE '2025-05-10')");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES (9240, 9240, 9240, DATE '2025-05-10')");
        executar("INSERT INTO DIVIDA_DIVIDA_ITEM_PARCELAMENTO (ID_DIVIDA, ID_DIVIDA_ITEM, ID_PARCELAMENTO, ID_PESSOA) SELECT 9240, ID_DIVIDA_ITEM, 9240, 9240 FROM DIVIDA_ITEM WHERE ID_DIVIDA = 9240");
        // A one-parcela plan of 113, the whole dívida, still open and not yet due.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, DT_VENCIMENTO, STATUS)"
                + " VALUES (92401, 9240, 9240, 1, 113, DATE '2027-06-10', 0)");
        ConsultaDivida c = abrirDivida("Consulta de Dívidas", ConsultaDivida.class);
        enter(campo(c, "txtDevedor"));
        DlgBuscaPessoaDivida busca = janela(DlgBuscaPessoaDivida.class);
        javax.swing.JComboBox<?> por = campo(busca, "txtBuscarPor");
        // Option 3 of the "buscar por" list is the search this test uses with the street typed
        // next.
        naTelaEsperando(() -> por.setSelectedIndex(3));
        escrever(busca, "txtBusca", "RUA DAS PALMEIRAS");
        enter(campo(busca, "txtBusca"));
        esperar(500);
        JTable t = campo(busca, "tblPrincipal");
        naTelaEsperando(() -> t.setRowSelectionInterval(0, 0));
        clicar(busca, "F5 - Ok");
        // the extrato of the debtor found by her address, printed twice
        for (int i = 0; i < 2; i++) {
            clicar(c, "Imprimir Extrato Dívida");
            assertEquals("Visualizar somente as parcelas maiores que zero?", mensagem());
            String extrato = texto(relatorio());
            assertTrue(extrato, extrato.contains("IRENE ENDERECO") && extrato.contains("9241"));
            fecharDialogos();
        }
        // then her parcelamento's parcela is still listed
        JTable dividas = campo(c, "tbDivida");
        // After the two reports, the same clicks through dívida, item and parcelamento still reach
        // the plan's one parcela.
        clicarLinha(dividas, 0, 1);
        clicarLinha(campo(c, "tbDividaItem"), 0, 2);
        clicarLinha(campo(c, "tbParcelamento"), 0, 2);
        assertEquals(1, ((JTable) campo(c, "tbParcelamentoItem")).getRowCount());
    }

    @Test
    public void transferenciaComExtratoERelacao() throws Exception {
        // Dívida 40 of JOSE (person 1), inscrição 4001.
        divida(40, 1, 4001);
        Transferencia l = abrirDivida("Transferência de Dívida", Transferencia.class);
        clicar(l, "F3 - Incluir");
        TransferenciaCad cad = form(l, TransferenciaCad.class);
        escrever(cad, "txtInscricao", "4001");
        // F7 finds the dívida by its inscrição and shows its current debtor.
        clicar(cad, "F7");
        assertEquals("JOSE DEVEDOR", ((JTextComponent) campo(cad, "txtPessoa")).getText());
        JTextComponent novo = campo(cad, "txtNovoDevedor");
        naTelaEsperando(() -> novo.setText("MARIA"));
        // Enter resolves the typed "MARIA" to the full name of person 2.
        enter(novo);
        assertEquals("MARIA COMPRADORA", novo.getText());
        digitar(cad, "OBSERVACAO", "VENDA DO IMOVEL");
        clicar(cad, "Salvar & Fechar - F4");
        // The dívida moves from person 1 to person 2. One transferência row records both people
        // and today's date.
        assertEquals(2, valor("SELECT ID_PESSOA FROM DIVIDA WHERE ID_DIVIDA = 40"));
        assertEquals(1L, valor("SELECT COUNT(*) FROM DIVIDA_TRANSFERENCIA WHERE ID_DIVIDA = 40 AND ID_PESSOA_ANTERIOR = 1 AND ID_PESSOA_ATUAL = 2 AND DT_TRANSFERENCIA = CURRENT_DATE"));

        // In this listing the inscrição is column 3.
        selecionar(l, 3, "4001");
        clicar(l, "Extrato de Transfêrencias");
        String t = texto(relatorio());
        assertTrue(t, t.contains("devedor: MARIA COMPRADORA") && t.contains("devedor_anterior: JOSE DEVEDOR")
                && t.contains("obs: VENDA DO IMOVEL") && t.contains("vl_total: 113") && t.contains("DAS PALMEIRAS"));
        fecharDialogos();

        clicar(l, "Relação de Transfêrencias");
        DlgRelacaoTransferencia dlg = janela(DlgRelacaoTransferencia.class);
        // Today as both limits catches the transferência just saved.
        digitar(dlg, "DT_INICIAL", componente.Util.hoje());
        digitar(dlg, "DT_FINAL", componente.Util.hoje());
        clicar(dlg, "F6 - Visualizar");
        t = texto(relatorio());
        assertTrue(t, t.contains("TRANSFERÊNCIAS DE " + componente.Util.hoje()) && t.contains("inscricao: 4001")
                && t.contains("devedor: MARIA COMPRADORA") && t.contains("devedor_anterior: JOSE DEVEDOR"));
        fecharDialogos();

        // F5 on the transferência removes that transferência, not an imóvel
        selecionar(l, 3, "4001");
        clicar(l, "F5 - Excluir");
        assertTrue(mensagem().startsWith("Deseja apagar imóvel:"));
        // Afterwards the transferência row is gone and imóvel 1 is still there.
        assertEquals(Arrays.asList(0L, 1L), Arrays.asList(valor("SELECT COUNT(*) FROM DIVIDA_TRANSFERENCIA WHERE ID_DIVIDA = 40"),
                valor("SELECT COUNT(*) FROM IMOVEL WHERE ID_IMOVEL = 1")));
    }

    /** Dívida > Cálculo da Dívida, inscrição 5001 alone, on the base date; the message it shows. */
    private static String calcularInscricao5001(String dtPagto) throws Exception {
        menu(principal, "Dívida", "Cálculo da Dívida");
        DlgCalculoDivida dlg = janela(DlgCalculoDivida.class);
        clicar(dlg, "Cálculo individual por inscrição");
        escrever(dlg, "txtInscricao", "5001");
        escrever(dlg, "txtDtPagto", dtPagto);
        // Returns whichever message the calculation shows, success or failure, for the caller to
        // compare.
        clicar(dlg, "Calcular - F4");
        return mensagem();
    }

    @Test
    public void calculoDaDividaPelaRegraDoOrgao() throws Exception {
        // Dívida 50 of JOSE, inscrição 5001, due a year before the working base date.
        divida(50, 1, 5001);
        // by tipo de dívida with no tipo chosen: it asks for the tipo and calculates nothing
        menu(principal, "Dívida", "Cálculo da Dívida");
        DlgCalculoDivida dlg = janela(DlgCalculoDivida.class);
        clicar(dlg, "Cálculo por tipo de dívida");
        escrever(dlg, "txtDtPagto", "10/03/2026");
        clicar(dlg, "Calcular - F4");
        // "By tipo de dívida" with no tipo chosen stops at this message.
        assertEquals("Favor, informar o tipo de dívida", mensagem());
        clicar(dlg, "Fechar - F5");
        // With that base date the calculation fails, and the item's total stays 113.00, so nothing
        // was written.
        assertEquals("Impossível corrigir divida. Não existe valor de índice cadastrado referente à data base.", calcularInscricao5001("10/05/2026"));
        assertEquals("113.00", valor("SELECT VL_TOTAL FROM DIVIDA_ITEM WHERE ID_DIVIDA = 50").toString());
        // Traced from a principal of 100 over twelve months: correção 100 × 110/100 − 100 = 10,
        // multa 20% × 100 = 20, juros 12 × 1% × 100 = 12. The dívida's total is 100 + 10 + 20 + 12
        // = 142.
        assertEquals("Cálculo e atualização efetuado com sucesso!", calcularInscricao5001("10/03/2026"));
        // Facef's rule (the órgão's default): correction by the index (110 / 100), multa 20% and
        // juros 1% a month over 12 months, on the principal.
        assertEquals(Arrays.asList("10.00", "20.00", "12.00", "142.00"), Arrays.asList(
                valor("SELECT VL_CORRECAO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 50").toString(),
                valor("SELECT VL_MULTA FROM DIVIDA_ITEM WHERE ID_DIVIDA = 50").toString(),
                valor("SELECT VL_JUROS FROM DIVIDA_ITEM WHERE ID_DIVIDA = 50").toString(),
                valor("SELECT VL_TOTAL FROM DIVIDA WHERE ID_DIVIDA = 50").toString()));
        // Due on 20/12/2025, the base date 10/03/2026 is two whole months later, not three.
        executar("UPDATE DIVIDA_ITEM SET DT_VENCIMENTO = DATE '2025-12-20' WHERE ID_DIVIDA = 50");
        // With the due day on the 20th and the base day on the 10th, only two whole months count.
        assertEquals("Cálculo e atualização efetuado com sucesso!", calcularInscricao5001("10/03/2026"));
        // Juros become 2 × 1% × 100 = 2.00, replacing the earlier 12.00 on the same item.
        assertEquals("2.00", valor("SELECT VL_JUROS FROM DIVIDA_ITEM WHERE ID_DIVIDA = 50").toString());
    }

    @Test
    public void cancelamentoTotalPeloCancelamentoDeDivida() throws Exception {
        // Dívida 60 of DANIEL, inscrição 6001.
        divida(60, 6, 6001);
        CancelamentoDivida c = abrirDivida("Cancelamento de Dívida", CancelamentoDivida.class);
        escrever(c, "txtPessoa", "DANIEL");
        // Clicking the Buscar label loads the person's dívida: its inscrição and its one parcela.
        clicarRotulo(campo(c, "lblBuscar"));
        assertEquals("6001", ((JTextComponent) campo(c, "txtInscricao")).getText());
        assertEquals(1, ((JTable) campo(c, "tblParcelas")).getRowCount());
        clicar(c, "Cancelamento total - F3");
        // The first attempt has no motive and is refused before any question.
        assertEquals("Selecione um motivo de cancelamento!", mensagem());
        javax.swing.JComboBox<?> motivo = campo(c, "txtMotivoCancelamento");
        // Index 0 is the only motive seeded, PRESCRICAO.
        naTelaEsperando(() -> motivo.setSelectedIndex(0));
        escrever(c, "txtRequerimento", "REQ 55/2026");
        clicar(c, "Cancelamento total - F3");
        assertEquals("TEM CERTEZA QUE DESEJA REALIZAR O CANCELAMENTO TOTAL DA DÍVIDA?", mensagem());
        // The question is answered, then the success message is read.
        assertEquals("Cancelamento efetuado com sucesso!", mensagem());
        assertEquals(Arrays.asList(2, "PRESCRICAO"), Arrays.asList(valor("SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = 60"),
                valor("SELECT MOTIVO_CANC FROM DIVIDA WHERE ID_DIVIDA = 60")));
        // VL_CANCELAMENTO is 100.00, the item's principal rather than its 113 total. The
        // requerimento typed on the screen is stored on the item.
        assertEquals(Arrays.asList(2, 1, "100.00", "REQ 55/2026"), Arrays.asList(valor("SELECT STATUS FROM DIVIDA_ITEM WHERE ID_DIVIDA = 60"),
                valor("SELECT ID_MOTIVO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 60"), valor("SELECT VL_CANCELAMENTO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 60").toString(),
                valor("SELECT REQUERIMENTO_CANCELAMENTO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 60")));
    }

    /** A dívida of two items: 40,00 of the first and 1.500,00 of the second cancelled, then its extrato de cancelamento. */
    @Test
    public void extratoDoCancelamentoParcial() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (11, 'HELENA PARCIAL', '10120230344')");
        divida(61, 11, 80001);
        // Copies the first item as parcela 2, one month later, with the same values.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, STATUS, PARCELADO, VL_PRINCIPAL, VL_PRINCIPAL_PAGO, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO) "
                + "SELECT ID_DIVIDA, ID_PESSOA, 2, DATE '2025-04-10', STATUS, PARCELADO, VL_PRINCIPAL, VL_PRINCIPAL_PAGO, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 61");
        // Parcela 2's principal is raised to 2000, so the 1.500,00 cancelled from it stays below
        // that principal.
        executar("UPDATE DIVIDA_ITEM SET VL_PRINCIPAL = 2000 WHERE ID_DIVIDA = 61 AND PARCELA = 2");
        CancelamentoDivida c = abrirDivida("Cancelamento de Dívida", CancelamentoDivida.class);
        escrever(c, "txtPessoa", "HELENA");
        clicarRotulo(campo(c, "lblBuscar"));
        JTable parcelas = campo(c, "tblParcelas");
        javax.swing.JComboBox<?> motivo = campo(c, "txtMotivoCancelamento");
        naTelaEsperando(() -> {
            // Column 9 takes the amount to cancel from each row, typed in Brazilian format.
            parcelas.setValueAt("40,00", 0, 9);
            parcelas.setValueAt("1.500,00", 1, 9);
            motivo.setSelectedIndex(0);
        });
        clicar(c, "Cancelar parcial - F4");
        assertEquals("TEM CERTEZA QUE DESEJA REALIZAR O CANCELAMENTO PARCIAL DA DÍVIDA?", mensagem());
        assertEquals("Cancelamento parcial efetuado com sucesso!", mensagem());
        // The 1.500,00 typed on the screen is stored as 1500.00.
        assertEquals("1500.00", String.valueOf(valor("SELECT VL_CANCELAMENTO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 61 AND PARCELA = 2")));
        // the form closes after the cancelamento; the extrato is asked for on the dívida found again
        CancelamentoDivida c2 = abrirDivida("Cancelamento de Dívida", CancelamentoDivida.class);
        escrever(c2, "txtPessoa", "HELENA");
        clicarRotulo(campo(c2, "lblBuscar"));
        clicar(c2, "Extrato Cancelamento");
        String t = texto(relatorio());
        // The extrato lists the inscrição and the 40.00 cancelled from parcela 1.
        assertTrue(t, t.contains("80001") && t.contains("40.00"));
    }

    @Test
    public void cartaDaDividaRecebidaEApagada() throws Exception {
        divida(70, 1, 7001);
        // A postal fee of 5 is added: 113 + 5 = 118 on both the dívida and its item.
        executar("UPDATE DIVIDA SET VL_TAXA_POSTAL = 5, VL_TOTAL = 118 WHERE ID_DIVIDA = 70");
        executar("UPDATE DIVIDA_ITEM SET VL_TAXA_POSTAL = 5, VL_TOTAL = 118 WHERE ID_DIVIDA = 70");
        // A letter sent by post, with a stored file and the protocol 7/2026.
        executar("INSERT INTO DIVIDA_CARTA (ID_DIVIDA, ID_USUARIO, TP_ENTREGA, ARQUIVO, DATA_HORA_ENVIO, EXECUCAO_PROTOCOLO) "
                + "VALUES (70, 1, 'CORREIO', ?, TIMESTAMP '2026-11-01 10:00', '7/2026')", (Object) "%PDF".getBytes());
        DividaCarta l = abrirDivida("Cartas da Dívida", DividaCarta.class);
        selecionar(l, 2, "7001");
        clicar(l, "F4 - Alterar");
        DividaCartaCad cad = form(l, DividaCartaCad.class);
        assertEquals("JOSE DEVEDOR", ((JTextComponent) campo(cad, "txtPessoa")).getText());
        // The letter's grid shows the total with the fee, 118,00.
        assertEquals("118,00", ((JTable) campo(cad, "tblDivida")).getValueAt(0, 3));
        // The date and time typed here are read back below as a full timestamp with seconds.
        escrever(cad, "txtDtHrRecebimento", "05/11/2026  14:30");
        clicar(cad, "Salvar & Fechar - F4");
        assertEquals("2026-11-05 14:30:00.0", valor("SELECT DATA_HORA_RECEBIMENTO FROM DIVIDA_CARTA WHERE ID_DIVIDA = 70").toString());

        selecionar(l, 2, "7001");
        clicar(l, "F5 - Excluir");
        assertEquals("Deseja apagar carta de cobrança?:  1", mensagem());
        // Deleting the letter removes its row.
        assertEquals(0L, valor("SELECT COUNT(*) FROM DIVIDA_CARTA"));
        // Both totals go back to 113, with the 5 postal fee removed from the dívida and from the
        // item.
        assertEquals(Arrays.asList("113.00", "113.00"), Arrays.asList(valor("SELECT VL_TOTAL FROM DIVIDA WHERE ID_DIVIDA = 70").toString(),
                valor("SELECT VL_TOTAL FROM DIVIDA_ITEM WHERE ID_DIVIDA = 70").toString()));

        // a new letter while another user's, not yet committed, holds the next id: it waits and takes the one after
        executar("INSERT INTO DIVIDA_CARTA (ID_DIVIDA_CARTA, ID_DIVIDA, DATA_HORA_ENVIO) VALUES (9700, 70, TIMESTAMP '2026-11-01 10:00')");
        // Try-with-resources closes the second connection after its insert is committed.
        try (java.sql.Connection outro = acesso.novaTransacao()) {
            outro.createStatement().executeUpdate("INSERT INTO DIVIDA_CARTA (ID_DIVIDA_CARTA, ID_DIVIDA, DATA_HORA_ENVIO) VALUES (9701, 70, TIMESTAMP '2026-11-02 10:00')");
            clicar(l, "F3 - Incluir");
            DividaCartaCad nova = form(l, DividaCartaCad.class);
            escrever(nova, "txtDtHrEnvio", "03/11/2026  09:00");
            javax.swing.AbstractButton salvar = achar(nova, javax.swing.AbstractButton.class, "Salvar & Fechar - F4");
            // The save runs later on the event thread. That leaves the test thread free to commit
            // while the save waits on the uncommitted row.
            javax.swing.SwingUtilities.invokeLater(salvar::doClick);
            commitarAoBloquear(outro);
        }
        // The pause gives the save time to finish after the commit.
        esperar(300);
        // The rows are 9700, 9701 and the new letter, which takes 9702, three in all.
        assertEquals(Arrays.asList(3L, 9702), Arrays.asList(valor("SELECT COUNT(*) FROM DIVIDA_CARTA"), valor("SELECT MAX(ID_DIVIDA_CARTA) FROM DIVIDA_CARTA")));
    }

    @Test
    public void ocorrenciaDaDivida() throws Exception {
        DividaOcorrenciaCad cad = abrirDivida("Ocorrência", DividaOcorrenciaCad.class);
        // The text is typed in lowercase; the query below finds it in uppercase.
        digitar(cad, "ocorrencia", "penhora de bens");
        clicar(cad, "Excluir protocolo");
        clicar(cad, "Salvar & Fechar - F4");
        // The two flags joined give "SN": EXCLUIR_PETICAO is S after the button, and
        // EXCLUIR_CERTIDAO is N.
        assertEquals("SN", valor("SELECT EXCLUIR_PETICAO || EXCLUIR_CERTIDAO FROM DIVIDA_OCORRENCIA WHERE OCORRENCIA = 'PENHORA DE BENS'"));
    }

    /** The dívida sent to execução: its petição (process nº and protocol) and certidão. */
    private static void execucao(int peticao, int divida, int pessoa, String nExecucao, String protocolo) throws Exception {
        // nExecucao fills both N_PROCESSO and N_EXECUCAO. The petição total, 113, matches the
        // dívida from divida().
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, DT_EXECUCAO, N_PROCESSO, N_EXECUCAO, EXECUCAO_PROTOCOLO, VL_TOTAL) "
                + "VALUES (?, ?, DATE '2026-02-01', DATE '2026-02-05', ?, ?, ?, 113)", peticao, pessoa, nExecucao, nExecucao, protocolo);
        executar("INSERT INTO DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO, DT_INICIAL) VALUES (?, ?, DATE '2026-02-01')", divida, peticao);
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_DIVIDA, ID_PESSOA, ID_PETICAO, DT_CERTIDAO, VL_TOTAL) VALUES (?, ?, ?, DATE '2026-02-01', 113)", divida, pessoa, peticao);
        // The dívida points at its petição.
        executar("UPDATE DIVIDA SET ID_PETICAO = ? WHERE ID_DIVIDA = ?", peticao, divida);
    }

    @Test
    public void historicoDaDividaEmExecucao() throws Exception {
        divida(80, 1, 8001);
        execucao(8, 80, 1, "80", "PR-80");
        // Ocorrência 10 carries EXCLUIR_PETICAO 'S', which is what takes the dívida out of the
        // process.
        executar("INSERT INTO DIVIDA_OCORRENCIA (ID_OCORRENCIA, OCORRENCIA, EXCLUIR_PETICAO, EXCLUIR_CERTIDAO) VALUES (10, 'PROCESSO EXTINTO', 'S', 'N')");
        DividaHistorico l = abrirDivida("Histórico da Dívida", DividaHistorico.class);
        clicar(l, "F3 - Incluir");
        DividaHistoricoCad cad = form(l, DividaHistoricoCad.class);
        escrever(cad, "txtInscricao", "8001");
        // Enter on the inscrição loads the dívida's process; the field shows its protocol, PR-80.
        enter(campo(cad, "txtInscricao"));
        assertEquals("PR-80", ((JTextComponent) campo(cad, "txtNProcesso")).getText());
        javax.swing.JComboBox<?> ocorrencia = campo(cad, "txtOcorrencia");
        naTelaEsperando(() -> ocorrencia.setSelectedIndex(0));
        escrever(cad, "data", "01/12/2026");
        escrever(cad, "txtDescricao", "execução extinta");
        clicar(cad, "Salvar & Fechar - F4");
        // Answering NO keeps the entry on dívida 80 alone.
        assertEquals("Aplicar Informações a todas as Incrições e exercicios desta divida?", mensagem(javax.swing.JOptionPane.NO_OPTION));
        // The history stores the date, ocorrência 10, the description in uppercase, the protocol
        // PR-80 and the petição's total 113.00.
        assertEquals(Arrays.asList("2026-12-01", 10, "EXECUÇÃO EXTINTA", "PR-80", "113.00"), Arrays.asList(
                valor("SELECT DATA FROM DIVIDA_HISTORICO WHERE ID_DIVIDA = 80").toString(), valor("SELECT ID_OCORRENCIA FROM DIVIDA_HISTORICO WHERE ID_DIVIDA = 80"),
                valor("SELECT DESCRICAO FROM DIVIDA_HISTORICO WHERE ID_DIVIDA = 80"), valor("SELECT EXECUCAO_PROTOCOLO FROM DIVIDA_HISTORICO WHERE ID_DIVIDA = 80"),
                valor("SELECT VL_TOTAL FROM DIVIDA_HISTORICO WHERE ID_DIVIDA = 80").toString()));
        // The ocorrência takes the dívida out of the process.
        assertEquals(1L, valor("SELECT COUNT(*) FROM DIVIDA_DIVIDA_PETICAO WHERE ID_DIVIDA = 80 AND DT_FINAL = CURRENT_DATE"));
        assertEquals("PROCESSO EXCLUÍDO DA DÍVIDA 80", valor("SELECT DESCRICAO FROM DIVIDA_PETICAO_HISTORICO WHERE ID_PETICAO = 8"));
        // the listing searched by the year of its Data lists the history, with no error
        naTelaEsperando(() -> l.getTxtFiltrar().setSelectedItem("Data"));
        // The search text is set and the grid refreshed together on the event thread.
        naTela(() -> { l.getTxtBuscar().setText("2026"); l.preencherGrid(); });
        // Waiting on an empty task means everything the refresh queued on the event thread has run
        // before the checks.
        naTelaEsperando(() -> { });
        // No dialog showing means the refresh put up no error message.
        assertTrue(Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w instanceof javax.swing.JDialog && w.isShowing()));
        assertEquals("01/12/2026", l.getTabelaListagem().getValueAt(0, 0));
    }

    @Test
    public void inclusaoDeCustasNoProcesso() throws Exception {
        divida(90, 7, 9001);
        execucao(9, 90, 7, "900", "900/2026");
        // A single cost item, 35.50, so index 0 of the combo is this one.
        executar("INSERT INTO DIVIDA_CUSTASPROC (ID_CUSTAS, NOME, VALOR) VALUES (1, 'DILIGENCIA DO OFICIAL', 35.50)");
        // a cancelled dívida in a parcelamento's petição is no debtor of the search
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (9610, 'ZILDA CANCELADA', '96109610961')");
        divida(9610, 9610, 9610);
        execucao(9610, 9610, 9610, "9610", "9610/2026");
        // ZILDA's dívida is cancelled, and her petição is linked through a parcelamento.
        executar("UPDATE DIVIDA SET CANCELADO_DIVIDA = 1 WHERE ID_DIVIDA = 9610");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO) VALUES (9610, 9610)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_PETICAO (ID_PARCELAMENTO, ID_PETICAO) VALUES (9610, 9610)");
        InclusaoCustasProcessuais c = abrirDivida("Inclusão de Custas Processuais", InclusaoCustasProcessuais.class);
        escrever(c, "txtPessoa", "ZILDA");
        clicar(c, "F9");
        // No process is filled for ZILDA; the search dialog opens instead, with no rows.
        assertEquals("", ((JTextComponent) campo(c, "txtProcesso")).getText());
        DlgBuscaPessoaDividaExecucao busca = janela(DlgBuscaPessoaDividaExecucao.class);
        assertEquals(0, ((JTable) campo(busca, "tblPrincipal")).getRowCount());
        // The empty dialog is closed on the event thread before the next search.
        naTelaEsperando(busca::dispose);
        escrever(c, "txtPessoa", "EDUARDO");
        clicar(c, "F9");
        // EDUARDO's process, 900, is filled in straight away.
        assertEquals("900", ((JTextComponent) campo(c, "txtProcesso")).getText());
        javax.swing.JComboBox<?> custas = campo(c, "comboDescricao");
        naTelaEsperando(() -> custas.setSelectedIndex(0));
        clicar(c, "Incluir - F3");
        assertEquals("Alteração efetuada com Sucesso!!", mensagem());
        // The movement is attached to petição 9, EDUARDO's.
        assertEquals(9, valor("SELECT ID_PETICAO FROM DIVIDA_CUSTASPROC_MOVIMENTO WHERE ID_CUSTAS = 1"));
        // the fields were cleared: F3 again attaches nothing to the last process
        clicar(c, "Incluir - F3");
        // The fields were emptied after the first save, so the second F3 stops at the missing
        // process.
        assertEquals("Informe o processo!", mensagem());
        // The count stays at one movement.
        assertEquals(1L, valor("SELECT COUNT(*) FROM DIVIDA_CUSTASPROC_MOVIMENTO"));
    }

    @Test
    public void atualizacaoDoEnderecoDeCobranca() throws Exception {
        divida(95, 8, 9501);
        executar("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, CEP) VALUES (2, 1, 456, '14400000')");
        executar("UPDATE DIVIDA SET ID_IMOVEL_COBRANCA = 1 WHERE ID_DIVIDA = 95");
        // The IPTU registry for inscrição 9501 has delivery imóvel 2, while the dívida is billed
        // at imóvel 1.
        executar("INSERT INTO IPTU_IMOVEL (ID_IPTU_IMOVEL, ID_IMOVEL, INSCRICAO, ID_IMOVEL_ENTREGA) VALUES (1, 1, 9501, 2)");
        menu(principal, "Dívida", "Atualizar Endereço");
        DlgAtualizarEndereco dlg = janela(DlgAtualizarEndereco.class);
        escrever(dlg, "txtNome", "FABIO");
        // F7 resolves the typed name to FABIO ENDERECO.
        clicar(dlg, "F7");
        assertEquals("FABIO ENDERECO", ((JTextComponent) campo(dlg, "txtNome")).getText());
        clicar(dlg, "F6 - Atualizar");
        assertEquals("Foram atualizados 1 endereços nas dívidas!", mensagem());
        // Dívida 95's billing imóvel moves from 1 to 2.
        assertEquals(2, valor("SELECT ID_IMOVEL_COBRANCA FROM DIVIDA WHERE ID_DIVIDA = 95"));

        // ISSQN: the dívida billed at the ISS registration's billing imóvel moves to its delivery imóvel.
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, ID_TIPO_BASICO) VALUES (3, 'ISSQN', 2)");
        divida(98, 8, 9801);
        executar("UPDATE DIVIDA SET ID_TIPO = 3, ID_IMOVEL_COBRANCA = 1 WHERE ID_DIVIDA = 98");
        // The ISS registry 9801 bills at imóvel 1 and delivers at imóvel 2.
        executar("INSERT INTO ISSQN (ID_ISS, INSCRICAO, ID_IMOVEL_COBRANCA, ID_IMOVEL_ENTREGA) VALUES (1, '9801', 1, 2)");
        menu(principal, "Dívida", "Atualizar Endereço");
        DlgAtualizarEndereco iss = janela(DlgAtualizarEndereco.class);
        javax.swing.JComboBox<?> tipo = campo(iss, "txtTipoDivida");
        // Index 1 of the tipo combo is ISSQN, as the next line confirms.
        naTelaEsperando(() -> tipo.setSelectedIndex(1));
        assertEquals("ISSQN", String.valueOf(tipo.getSelectedItem()));
        clicar(iss, "F6 - Atualizar");
        assertEquals("Foram atualizados 1 endereços nas dívidas!", mensagem());
        // Dívida 98 also moves to imóvel 2.
        assertEquals(2, valor("SELECT ID_IMOVEL_COBRANCA FROM DIVIDA WHERE ID_DIVIDA = 98"));
    }

    @Test
    public void transferenciaDasOutrasDividasDaInscricao() throws Exception {
        executar("UPDATE DIVIDA_CONFIGURACAO SET TRANSFERIR_DIVIDA = 'true'");
        // The reload puts TRANSFERIR_DIVIDA into effect, so saving goes on to offer the other
        // dívidas of the inscrição.
        Main.inicializarGlobal(conexao());
        try {
            divida(41, 1, 4101);
            divida(42, 1, 4101);
            // Dívidas 41 and 42 share inscrição 4101; 42 is moved to exercício 2024.
            executar("UPDATE DIVIDA SET ID_EXERCICIO = 2024 WHERE ID_DIVIDA = 42");
            Transferencia l = abrirDivida("Transferência de Dívida", Transferencia.class);
            clicar(l, "F3 - Incluir");
            TransferenciaCad cad = form(l, TransferenciaCad.class);
            escrever(cad, "txtInscricao", "4101");
            // With two dívidas under 4101, F7 opens the search dialog instead of filling the form.
            clicar(cad, "F7");
            DlgBuscaPessoaDivida busca = janela(DlgBuscaPessoaDivida.class);
            JTable t = campo(busca, "tblPrincipal");
            naTelaEsperando(() -> t.setRowSelectionInterval(1, 1));
            clicar(busca, "F5 - Ok");
            // Row 1 of the search is dívida 41, as the label shows.
            assertEquals("41", ((javax.swing.JLabel) campo(cad, "labeNDivida")).getText());
            escrever(cad, "txtNovoDevedor", "MARIA");
            enter(campo(cad, "txtNovoDevedor"));
            clicar(cad, "Salvar & Fechar - F4");
            DlgTransferencia outras = janela(DlgTransferencia.class);
            // Saving opens the list of the inscrição's other dívidas: 42, of 2024.
            assertEquals(Arrays.asList("2024", "42"), Arrays.asList(outras.tblParcelas.getValueAt(0, 1), outras.tblParcelas.getValueAt(0, 8)));
            clicar(outras, "Transferir");
            // The pause lets the transfer finish before the database is read.
            esperar(300);
            assertEquals(2L, valor("SELECT COUNT(*) FROM DIVIDA WHERE INSCRICAO = '4101' AND ID_PESSOA = 2"));
            // Each of the two dívidas gets its own transferência row to person 2.
            assertEquals(2L, valor("SELECT COUNT(*) FROM DIVIDA_TRANSFERENCIA WHERE ID_DIVIDA IN (41, 42) AND ID_PESSOA_ATUAL = 2"));
        } finally {
            // The option is switched off and reloaded in finally, so the following tests run
            // without it even after a failure.
            executar("UPDATE DIVIDA_CONFIGURACAO SET TRANSFERIR_DIVIDA = NULL");
            Main.inicializarGlobal(conexao());
        }
    }

    @Test
    public void mesclaDasDividasDaInscricaoDeOutroCadastroAoParcelar() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (9, 'GABRIEL PARCELA', '99900011122')");
        divida(96, 9, 9601);
        // Dívida 96 of GABRIEL and dívida 97 of BRUNO share inscrição 9601.
        divida(97, 4, 9601);
        menu(principal, "Parcelamento", "Parcelamentos");
        clicar((Parcelamento) principal.getCorpo(), "F3 - Incluir");
        DlgBuscaPessoaDivida busca = janela(DlgBuscaPessoaDivida.class);
        // buscar is called directly with GABRIEL and option 0, instead of typing into the dialog.
        naTela(() -> busca.buscar("GABRIEL", 0));
        DlgDetalheDividaInscricao dlg = janela(DlgDetalheDividaInscricao.class);
        // The dialog lists only the dívida of that inscrição held under another person.
        assertEquals(1, dlg.tblParcelas.getRowCount());
        // The row shows person 4, dívida 97 and BRUNO SEGUNDO in columns 1 to 3.
        assertEquals(Arrays.asList(4, 97, "BRUNO SEGUNDO"), Arrays.asList(dlg.tblParcelas.getValueAt(0, 1),
                dlg.tblParcelas.getValueAt(0, 2), dlg.tblParcelas.getValueAt(0, 3)));
        // Ticking column 0 selects the row to transfer.
        naTelaEsperando(() -> dlg.tblParcelas.setValueAt(true, 0, 0));
        clicar(dlg, "Transferir");
        assertEquals("Dívida(s) transferida(s) para o cadastro de ID 9 com sucesso!", mensagem());
        // Both dívidas of inscrição 9601 now belong to person 9.
        assertEquals(2L, valor("SELECT COUNT(*) FROM DIVIDA WHERE INSCRICAO = '9601' AND ID_PESSOA = 9"));
    }
}
