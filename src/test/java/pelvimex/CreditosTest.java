/*
 * Tests the Créditos listing and form, and the Consulta de Contribuintes report. Two people are
 * inserted, each with one dívida, along with three motives of tipos 0, 6 and 1. An entry's person
 * can only come from the F9 debtor search (devedor), after which lancar fills the motive, the
 * type, the value and the date. The creditos test includes two entries, checks that a typed name
 * is refused, then alters, filters, orders and deletes, reading DIVIDA_CREDITO_DEBITO after each
 * save.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Créditos of the debtors (their person picked through the debtor search) and the Consulta de Contribuintes report. */
public class CreditosTest extends CadastrosBase {

    @BeforeClass
    public static void devedores() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, RUA) VALUES (1, 'JOSE DEVEDOR', 'RUA DAS PALMEIRAS, 10'), (2, 'MARIA CREDORA', 'AVENIDA BRASIL, 20')");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (7, 1, 2025, 1001, 0), (8, 2, 2026, 2002, 0)");
        // Motive 3, of tipo 1, is the one the form must leave out of its combo.
        executar("INSERT INTO DIVIDA_MOTIVO (ID_MOTIVO, DESCRICAO, TIPO) VALUES (1, 'PAGAMENTO EM DUPLICIDADE', 0), (2, 'ESTORNO', 6), (3, 'DESISTENCIA', 1)");
    }

    /** Opens the debtor search (F9), lists every debtor and confirms the one named. */
    private static void devedor(CreditosCad cad, String nome) throws Exception {
        // F9 opens DlgBuscaPessoaDivida over the form.
        clicar(cad, "F9");
        DlgBuscaPessoaDivida dlg = janela(DlgBuscaPessoaDivida.class);
        JTextField busca = todos(dlg, JTextField.class).get(0);
        // The Enter goes to the field's listeners as a key press, not as the release that buscar
        // sends, with the field left empty.
        naTelaEsperando(() -> {
            KeyEvent e = new KeyEvent(busca, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener k : busca.getKeyListeners()) {
                k.keyPressed(e);
            }
        });
        // A fixed half-second pause before the debtor table is read.
        esperar(500);
        JTable t = todos(dlg, JTable.class).get(0);
        naTelaEsperando(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                // The raw cell value is compared, and the last row that matches stays selected; if
                // none matches, nothing is selected and no error is raised here.
                if (nome.equals(t.getValueAt(i, 0))) {
                    t.setRowSelectionInterval(i, i);
                }
            }
        });
        clicar(dlg, "F5 - Ok");
    }

    /**
     * The debtor is picked first; the date 10/03/2026 is the one the test's query reads back as
     * 2026-03-10.
     */
    private static void lancar(CreditosCad cad, String nome, String motivo, String tipo, String valor) throws Exception {
        devedor(cad, nome);
        escolherItem(cad, motivo);
        escolherItem(cad, tipo);
        digitar(cad, "valor", valor);
        digitar(cad, "dt_movimento", "10/03/2026");
    }

    /** Selects the item in the combo of the form (they have no names) that offers it, and returns that combo. */
    private static JComboBox<?> escolherItem(CreditosCad cad, String item) throws Exception {
        for (JComboBox<?> cb : todos(cad, JComboBox.class)) {
            for (int i = 0; i < cb.getItemCount(); i++) {
                if (item.equals(String.valueOf(cb.getItemAt(i)))) {
                    // The index is copied because the lambda needs an effectively final value.
                    int indice = i;
                    naTelaEsperando(() -> cb.setSelectedIndex(indice));
                    return cb;
                }
            }
        }
        throw new AssertionError("Item não encontrado: " + item);
    }

    @Test
    public void creditos() throws Exception {
        Creditos l = abrir("Créditos", Creditos.class);
        clicar(l, "F3 - Incluir");
        CreditosCad cad = form(l, CreditosCad.class);
        // Only the motives of debts (0) and of credits (6) are offered.
        assertEquals(2, escolherItem(cad, "ESTORNO").getItemCount());
        lancar(cad, "JOSE DEVEDOR", "PAGAMENTO EM DUPLICIDADE", "Crédito", "150,00");
        // Salvar & Novo saves and leaves the form open for the next entry.
        clicar(cad, "Salvar & Novo - F3");
        // A name typed without the debtor search is not saved under the person of the entry before.
        escrever(cad, "txtPessoa", "MARIA CREDORA");
        escolherItem(cad, "ESTORNO");
        escolherItem(cad, "Débito");
        digitar(cad, "valor", "40,00");
        clicar(cad, "Salvar & Novo - F3");
        // The save is refused with this message and nothing is written.
        assertEquals("É necessário digitar uma pessoa que está na Dívida Ativa!", mensagem());
        lancar(cad, "MARIA CREDORA", "ESTORNO", "Débito", "40,00");
        clicar(cad, "Salvar & Fechar - F4");
        // Each row reads id, person, motive, movement type and value: Crédito is stored as 0 and
        // Débito as 1, and the ids run 1 and 2, so the refused save took none.
        assertEquals("1 1 1 0 150.00, 2 2 2 1 40.00", valor("SELECT STRING_AGG(CONCAT_WS(' ', ID_CREDITO_DEBITO, ID_PESSOA, ID_MOTIVO, TIPO_MOVIMENTO, VALOR), ', ' ORDER BY 1) FROM DIVIDA_CREDITO_DEBITO WHERE DT_MOVIMENTO = '2026-03-10'"));

        selecionar(l, 0, "MARIA CREDORA");
        clicar(l, "F4 - Alterar");
        CreditosCad alt = form(l, CreditosCad.class);
        // The form shows the saved value with a decimal comma.
        assertEquals("40,00", achar(alt, JTextField.class, "valor").getText());
        digitar(alt, "valor", "45,50");
        clicar(alt, "Salvar & Fechar - F4");
        // The motive and the type come back from the record as they were saved.
        assertEquals("2 2 1 45.50", valor("SELECT CONCAT_WS(' ', ID_PESSOA, ID_MOTIVO, TIPO_MOVIMENTO, VALOR) FROM DIVIDA_CREDITO_DEBITO WHERE ID_CREDITO_DEBITO = 2"));

        // The lowercase "mar" finds only MARIA CREDORA; with the search cleared, ordering by
        // Pessoa puts JOSE first.
        filtrarEOrdenar(l, "Pessoa", "mar", 0, Arrays.asList("MARIA CREDORA"), "Pessoa", Arrays.asList("JOSE DEVEDOR", "MARIA CREDORA"));
        // In that order column 3 shows the types of the two entries as CREDITO and DEBITO.
        assertEquals(Arrays.asList("CREDITO", "DEBITO"), coluna(l, 3));
        selecionar(l, 0, "JOSE DEVEDOR");
        clicar(l, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        // Only the entry of MARIA CREDORA is left in the listing after the confirmed delete.
        assertEquals(Arrays.asList("MARIA CREDORA"), coluna(l, 0));
    }

    @Test
    public void consultaDeContribuintes() throws Exception {
        menu(principal, "Cadastros", "Consulta de Contribuintes");
        String texto = texto(relatorio());
        // The report opens with the city hall's name and its title.
        assertTrue(texto, texto.startsWith("PREFEITURA MUNICIPAL DE FRANCA\nCONSULTA DE CONTRIBUINTES\n"));
        // Each contribuinte comes as label lines each followed by its value, JOSE's dívida
        // (inscrição 1001) before MARIA's (2002).
        assertTrue(texto, texto.contains("INSCRIÇÃO:\n1001\nNOME:\nJOSE DEVEDOR\nDÍVIDA:\n7\nEXERCÍCIO:\n2025\nENDEREÇO:\nRUA DAS PALMEIRAS, 10\n"
                + "INSCRIÇÃO:\n2002\nNOME:\nMARIA CREDORA\nDÍVIDA:\n8\nEXERCÍCIO:\n2026\nENDEREÇO:\nAVENIDA BRASIL, 20\n"));
        assertTrue(texto, texto.contains("REGISTROS:\n2"));
    }
}
