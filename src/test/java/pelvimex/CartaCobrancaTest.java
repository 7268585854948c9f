/*
 * Prints the Boletos cartas de cobrança, their etiquetas and relação, and the parcelamento letter,
 * using the data DadosBoleto lays down plus one dívida added here. Each test drives the dialog on
 * the event thread and answers its confirmation. It then checks the text of the reports that open,
 * or the letter rows stored in the database. One logged-in main window, kept in a static field,
 * serves every test. After each test every other window is closed, so the next test finds only its
 * own reports.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.relatorios.DlgCartaCobrancaDividas;

/** Cartas de cobrança of the dívidas, their etiquetas and relação, from the Boletos menu. */
public class CartaCobrancaTest extends TesteBase {

    /**
     * The main window from logar(), opened once for the class; every menu call and every window
     * cleanup goes through it.
     */
    private static Principal principal;

    @BeforeClass
    public static void abrir() throws Exception {
        // The dívida below refers to person 10 and imóvel 1, so the shared boleto data has to go
        // in first.
        DadosBoleto.inserir();
        // a dívida of 2025 not in the parcelamento, charged at the property's address
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_IMOVEL_COBRANCA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (101, 10, 1, 1, 1, 2025, 5555, 0)");
        // One open item: 250 principal + 10 correção + 5 juros + 5 multa = 270, which the carta
        // shows as vl_corrigido 270.0.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, VL_PAGO,"
                + " VL_PRINCIPAL_PAGO, STATUS, PARCELADO, DT_VENCIMENTO) VALUES (1001, 101, 1, 250, 10, 5, 5, 270, 0, 0, 0, 0, DATE '2025-03-10')");
        // Person 10 becomes the requerente of the parcelamento, and the parcelamento letter test
        // expects JOAO DA SILVA as its devedor.
        executar("UPDATE DIVIDA_PARCELAMENTO SET ID_REQUERENTE = 10");
        principal = logar();
    }

    @After
    public void fecharRelatorios() {
        // Runs after each test, even a failed one, so the next test starts with only the main
        // window open.
        fecharJanelasExcetoPrincipal(principal);
    }

    /** Opens the screen with the debtor filled and clicks a button, answering its confirmation. */
    private static List<String> imprimir(String botao, int resposta) throws Exception {
        menu(principal, "Boletos", "Cartas de Cobrança");
        DlgCartaCobrancaDividas dlg = janela(DlgCartaCobrancaDividas.class);
        // The checkbox, the search text and the button click all run together on the event thread.
        naTela(() -> {
            achar(dlg.getContentPane(), JCheckBox.class, "Por Devedor:").setSelected(true);
            TesteBase.<JTextField>campo(dlg, "txtBusca").setText("JOAO DA SILVA");
            achar(dlg.getContentPane(), JButton.class, botao).doClick();
        });
        // The click first asks a question: the carta test answers YES and the etiquetas test
        // answers NO.
        mensagem(resposta);
        // The click yields two reports, whose texts come back in the order the tests index them.
        return relatorios(2);
    }

    @Test
    public void imprimeACartaDeCobrancaDasDividasEARelacao() throws Exception {
        // With YES the first text is the carta and the second is the relação.
        List<String> textos = imprimir("F6 - Visualizar", JOptionPane.YES_OPTION);
        assertEquals(2, textos.size());
        String carta = textos.get(0), relacao = textos.get(1);
        // the dívida in the parcelamento gets no carta
        assertTrue(carta, carta.startsWith("Carta de cobrança") && carta.contains("devedor: JOAO DA SILVA\n")
                && carta.contains("id_divida: 101\n") && carta.contains("vl_corrigido: 270.0\n") && !carta.contains("id_divida: 100")
                && !carta.contains("texto: <html>"));
        // The relação lists dívida 101 with its debtor's name.
        assertTrue(relacao, relacao.startsWith("Relação de cartas") && relacao.contains("id: 101\nnome: JOAO DA SILVA\n"));
        // a protocol typed without its year is refused with a message
        fecharJanelasExcetoPrincipal(principal);
        // The screen is reopened from the menu after its reports close, so the protocol check
        // starts on a fresh dialog.
        menu(principal, "Boletos", "Cartas de Cobrança");
        DlgCartaCobrancaDividas dlg = janela(DlgCartaCobrancaDividas.class);
        naTela(() -> {
            TesteBase.<JCheckBox>campo(dlg, "ckExecucaoProtocolo").setSelected(true);
            // 120 and 150 lack the number/year form, so Visualizar stops with a message and prints
            // nothing.
            TesteBase.<JTextField>campo(dlg, "txtExecInicial").setText("120");
            TesteBase.<JTextField>campo(dlg, "txtExecFinal").setText("150");
            achar(dlg.getContentPane(), JButton.class, "F6 - Visualizar").doClick();
        });
        // The confirmation comes before the format check, so it is answered before the message is
        // read.
        mensagem(JOptionPane.YES_OPTION);
        assertEquals("Digite os protocolos no formato número/ano!", mensagem());
    }

    @Test
    public void cartaPelosCorreiosGuardaUmaCartaPorDevedor() throws Exception {
        // Person 11 gets two dívidas, 102 and 103, under one inscrição, each with a single item of
        // 100.
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA) VALUES (11, 'MARIA DUAS DIVIDAS', '98765432100', 1)");
        for (int d = 102; d <= 103; d++) {
            executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_IMOVEL_COBRANCA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (?, 11, 1, 1, 1, 2025, 6666, 0)", d);
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, VL_PAGO,"
                    + " VL_PRINCIPAL_PAGO, STATUS, PARCELADO, DT_VENCIMENTO) VALUES (?, ?, 1, 100, 0, 0, 0, 100, 0, 0, 0, 0, DATE '2025-03-10')", d * 10, d);
        }
        // another user's letter, not yet committed, holds the next id: the letter waits for it and takes the one after
        executar("INSERT INTO DIVIDA_CARTA (ID_DIVIDA_CARTA, DATA_HORA_ENVIO) VALUES (9703, CURRENT_TIMESTAMP)");
        // A second, separate transaction, whose uncommitted row 9704 is what the screen's insert
        // runs into.
        java.sql.Connection outro = acesso.novaTransacao();
        outro.createStatement().executeUpdate("INSERT INTO DIVIDA_CARTA (ID_DIVIDA_CARTA, DATA_HORA_ENVIO) VALUES (9704, CURRENT_TIMESTAMP)");
        menu(principal, "Boletos", "Cartas de Cobrança");
        DlgCartaCobrancaDividas dlg = janela(DlgCartaCobrancaDividas.class);
        naTela(() -> {
            achar(dlg.getContentPane(), JCheckBox.class, "Por Devedor:").setSelected(true);
            TesteBase.<JTextField>campo(dlg, "txtBusca").setText("MARIA DUAS DIVIDAS");
            TesteBase.<javax.swing.JRadioButton>campo(dlg, "rdCorreios").setSelected(true);
            achar(dlg.getContentPane(), JButton.class, "F6 - Visualizar").doClick();
        });
        // The other transaction is committed once the screen is held up behind it, which lets the
        // screen's letter go on.
        commitarAoBloquearEmParalelo(outro);
        mensagem(JOptionPane.YES_OPTION);
        // Delivery by Correios still produces both reports.
        assertEquals(2, relatorios(2).size());
        // one letter for the debtor, not one for each of her dívidas
        assertEquals(1L, valor("SELECT COUNT(*) FROM DIVIDA_CARTA WHERE ID_DIVIDA IN (102, 103)"));
    }

    @Test
    public void imprimeAsEtiquetasDasCartas() throws Exception {
        // NO at the confirmation still gives two reports, the etiquetas first.
        List<String> textos = imprimir("F7 - Gerar Etiqueta", JOptionPane.NO_OPTION);
        assertEquals(2, textos.size());
        String etiquetas = textos.get(0);
        // REGISTROS 1: the etiquetas cover JOAO's one dívida outside the parcelamento, 101.
        assertTrue(etiquetas, etiquetas.contains("CONTRIBUINTE:\nJOAO DA SILVA\nENDERECO:\nRUA DAS FLORES, 100\n")
                && etiquetas.contains("CEP:\n14400000\n") && etiquetas.contains("REGISTROS:\n1\n"));
        assertTrue(textos.get(1).contains("id: 101\n"));
    }

    @Test
    public void imprimeACartaDeCobrancaDoParcelamento() throws Exception {
        menu(principal, "Boletos", "Cartas de Cobrança de Parcelamentos");
        // The menu asks for the parcelamento number in an input JOptionPane. The test sets the
        // value and presses OK on the pane itself.
        JOptionPane pergunta = todos(janela(javax.swing.JDialog.class).getContentPane(), JOptionPane.class).get(0);
        naTela(() -> {
            pergunta.setInputValue(String.valueOf(DadosBoleto.PARCELAMENTO));
            pergunta.setValue(JOptionPane.OK_OPTION);
        });
        // Only one report opens here. In the check below, a split with limit -1 keeps trailing
        // empty pieces, so a length of 4 means exactly three 100.0 parcelas.
        String carta = relatorios(1).get(0);
        // one block for each open parcela
        assertTrue(carta, carta.contains("devedor: JOAO DA SILVA\n") && carta.contains("id_parcelamento: 50\n")
                && carta.contains("parcela: 1\n") && carta.contains("dt_vencimento: 2027-02-10\nid_parcelamento: 50\n")
                && carta.split("vl_parcela: 100.0\n", -1).length == 4);
    }
}
