/*
 * Lists the rows of table DIVIDA_DESCONTO in a search grid and opens a DescontoCad form to add or
 * edit one. Overrides of the ModeloAbstratoBusca hooks supply the table, grid SQL, column titles
 * and widths, filter and sort fields, and primary key. Insert and alter hide the grid and add the
 * form to this same container. The form's callback removes it, shows the grid again and reloads
 * it. Closing this screen runs the callback given to the constructor, if any.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class Desconto extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    /**
     * Stores the arguments and fills the grid last. Whenever the screen itself gains focus, the
     * focus listener passes it straight on to the search field.
     */
    public Desconto(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Pacote de Descontos");
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        this.preencherGrid();
    }

    protected void eventoF6() {
        fechar();
    }

    /**
     * Returns null, so this class adds no conditions of its own to the grid query.
     */
    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    /**
     * getChaveSelecao gives null when no row is selected. In that case a message is shown and no
     * form opens.
     */
    protected void alterar() {
        String[] chave = this.getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * For an insert the key is forced to null, because DescontoCad treats a null key as insertion
     * mode and any non-null key as a row to load and update.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {

        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        final DescontoCad cad = new DescontoCad(acesso, chave);
        // Runs when the form closes. It takes the form out, shows the grid and reloads it so new
        // or changed rows appear. Focus goes to the search box when the table is empty or its
        // first row is selected, and to the table otherwise.
        cad.setCallback(new Callback() {

            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                if (tblListagem.getSelectedRow() == 0 || tblListagem.getRowCount() == 0) {
                    txtBuscar.requestFocus();
                } else {
                    tblListagem.requestFocus();
                }
            }
        });
        // The grid is hidden before the form is added, so only the form shows while editing.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "DIVIDA_DESCONTO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Total", "Principal", "Multa", "Juros", "Correção"};
    }

    /**
     * IS_PORCENTAGEM = 0 marks percentage values, matching DescontoCad, which stores 0 when its
     * checkbox is checked. For example, DESC_TOTAL 10 with flag 0 shows as 10%, while with flag 1
     * it shows as plain 10. The ELSE branch concatenates with an empty string so that every value
     * column comes out as text.
     */
    protected String getGridSql() {
        return "SELECT ID_DESCONTO, "
                + "CASE WHEN IS_PORCENTAGEM = 0 AND DESC_TOTAL IS NOT NULL THEN DESC_TOTAL || '%' ELSE DESC_TOTAL || '' END, "
                + "CASE WHEN IS_PORCENTAGEM = 0 AND DESC_PRINCIPAL IS NOT NULL THEN DESC_PRINCIPAL || '%' ELSE DESC_PRINCIPAL || '' END, "
                + "CASE WHEN IS_PORCENTAGEM = 0 AND DESC_MULTA IS NOT NULL THEN DESC_MULTA || '%' ELSE DESC_MULTA || '' END, "
                + "CASE WHEN IS_PORCENTAGEM = 0 AND DESC_JUROS IS NOT NULL THEN DESC_JUROS || '%' ELSE DESC_JUROS || '' END, "
                + "CASE WHEN IS_PORCENTAGEM = 0 AND DESC_CORRECAO IS NOT NULL THEN DESC_CORRECAO || '%' ELSE DESC_CORRECAO || '' END "
                + " FROM DIVIDA_DESCONTO";
    }

    /**
     * One width per grid column, in the same order as getGridColunas.
     */
    protected int[] getGridColunasTamanho() {
        return new int[]{10, 20, 20, 20, 20, 20};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Código"};
    }

    /**
     * Only ID_DESCONTO can be filtered or sorted on, so the name lists offer only its column.
     */
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_DESCONTO"};
    }

    protected int[] getFiltrarTipo() {
        return null;
    }

    /**
     * Sorting reuses the filter lists, so the only sort option is Código on ID_DESCONTO.
     */
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_DESCONTO"};
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    /**
     * Called when the screen closes; the owner's callback runs only when one was given.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
