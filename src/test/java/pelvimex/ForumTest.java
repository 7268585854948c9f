/*
 * Drives the Fórum listing and its form. The setup adds cities 2 and 3, districts and streets, and
 * links streets 20 and 21 to districts 10 and 11 of city 1. The form's address comes from three
 * search dialogs that F8, F9 and F10 open for the city, the street and the district, each
 * confirmed by escolherNaBusca. The one test includes two fóruns, alters one's street, filters and
 * orders by name and by street, and deletes, checking the grid and the FORUM table.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import comum.DlgBuscaBairro;
import comum.DlgBuscaCidade;
import comum.DlgBuscaLogradouro;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Fórum: its form picks the city, the street and the district through the search dialogs. */
public class ForumTest extends CadastrosBase {

    @BeforeClass
    public static void enderecos() throws Exception {
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (2, 'RIBEIRAO PRETO', 'SP'), (3, 'UBERABA', 'MG')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (10, 1, 'CENTRO'), (11, 1, 'ESTACAO'), (12, 2, 'JARDIM PAULISTA')");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (20, 1, 'RUA DO COMERCIO'), (21, 1, 'AVENIDA CHAMPAGNAT'), (22, 2, 'RUA LAFAIETE')");
        // Street 22 has no district linked.
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (20, 10, 1), (21, 11, 1)");
    }

    /** Picks in the search dialog now open the row whose column holds the text, and confirms it. */
    private static <T extends Window> void escolherNaBusca(Class<T> tipo, int coluna, String texto) throws Exception {
        // Takes the search dialog of that type the last click opened.
        T dlg = janela(tipo);
        JTable t = todos(dlg, JTable.class).get(0);
        naTelaEsperando(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                // The last matching row stays selected; with no match the selection is left as it
                // was.
                if (texto.equals(String.valueOf(t.getValueAt(i, coluna)))) {
                    t.setRowSelectionInterval(i, i);
                }
            }
        });
        clicar(dlg, "F5 - Ok");
    }

    /**
     * The three dialogs open one after another, each confirmed before the next F-key is clicked.
     */
    private static void endereco(ForumCad cad, String cidade, String logradouro, String bairro) throws Exception {
        clicar(cad, "F8");
        escolherNaBusca(DlgBuscaCidade.class, 1, cidade);
        clicar(cad, "F9");
        escolherNaBusca(DlgBuscaLogradouro.class, 1, logradouro);
        clicar(cad, "F10");
        escolherNaBusca(DlgBuscaBairro.class, 1, bairro);
    }

    @Test
    public void incluirAlterarExcluirFiltrarEOrdenar() throws Exception {
        Forum l = abrir("Fórum", Forum.class);
        clicar(l, "F3 - Incluir");
        ForumCad cad = form(l, ForumCad.class);
        // Typed in lowercase; the grid and table hold it in capitals.
        digitar(cad, "nome", "forum de franca");
        digitar(cad, "vara", "1ª vara da fazenda");
        digitar(cad, "comarca", "franca");
        digitar(cad, "numero", "1500");
        // Typed as bare digits and stored masked as 14.400-000.
        digitar(cad, "cep", "14400000");
        endereco(cad, "FRANCA", "RUA DO COMERCIO", "CENTRO");
        // The second fórum leaves number and CEP empty.
        clicar(cad, "Salvar & Novo - F3");
        digitar(cad, "nome", "anexo fiscal");
        digitar(cad, "vara", "2ª vara");
        digitar(cad, "comarca", "franca");
        endereco(cad, "FRANCA", "AVENIDA CHAMPAGNAT", "ESTACAO");
        clicar(cad, "Salvar & Fechar - F4");

        // Columns 1, 4 and 6 hold name, street and district, in the order saved.
        assertEquals(Arrays.asList("FORUM DE FRANCA", "ANEXO FISCAL"), coluna(l, 1));
        assertEquals(Arrays.asList("RUA DO COMERCIO", "AVENIDA CHAMPAGNAT"), coluna(l, 4));
        assertEquals(Arrays.asList("CENTRO", "ESTACAO"), coluna(l, 6));
        // The UF is stored though no field for it is filled.
        assertEquals("SP", valor("SELECT UF FROM FORUM WHERE NOME = 'FORUM DE FRANCA'"));
        assertEquals("14.400-000", valor("SELECT CEP FROM FORUM WHERE NOME = 'FORUM DE FRANCA'"));
        // The órgão code is stored on each record.
        assertEquals("010101", valor("SELECT ID_ORGAO FROM FORUM WHERE NOME = 'ANEXO FISCAL'"));

        selecionar(l, 1, "ANEXO FISCAL");
        clicar(l, "F4 - Alterar");
        cad = form(l, ForumCad.class);
        // On alteration the combo id_logradouro comes back holding the street saved.
        assertEquals("AVENIDA CHAMPAGNAT", String.valueOf(achar(cad, javax.swing.JComboBox.class, "id_logradouro").getSelectedItem()));
        digitar(cad, "vara", "3ª vara");
        clicar(cad, "F9");
        escolherNaBusca(DlgBuscaLogradouro.class, 1, "RUA DO COMERCIO");
        clicar(cad, "Salvar & Fechar - F4");
        assertEquals("3ª VARA", valor("SELECT VARA FROM FORUM WHERE NOME = 'ANEXO FISCAL'"));
        // 20 is the id of RUA DO COMERCIO.
        assertEquals(20, valor("SELECT ID_LOGRADOURO FROM FORUM WHERE NOME = 'ANEXO FISCAL'"));

        filtrarEOrdenar(l, "Nome", "anexo", 1, Arrays.asList("ANEXO FISCAL"), "Nome", Arrays.asList("ANEXO FISCAL", "FORUM DE FRANCA"));
        // Both fóruns now sit on RUA DO COMERCIO, so the street search returns both; the empty
        // search that follows restores the full listing.
        buscar(l, "Logradouro", "comercio");
        assertEquals(Arrays.asList("ANEXO FISCAL", "FORUM DE FRANCA"), coluna(l, 1));
        buscar(l, "Logradouro", "");

        selecionar(l, 1, "FORUM DE FRANCA");
        clicar(l, "F5 - Excluir");
        assertEquals("Deseja apagar o forum selecionada?", mensagem());
        assertEquals(Arrays.asList("ANEXO FISCAL"), coluna(l, 1));
        // COUNT comes back as a long, hence 1L.
        assertEquals(1L, valor("SELECT COUNT(*) FROM FORUM"));
    }
}
