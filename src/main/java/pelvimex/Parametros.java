/*
 * Lists rows from DIVIDA_PARAMETRO (ID_EXERCICIO, VL_GUIA and VL_MINIMO) in a searchable grid
 * keyed by ID_EXERCICIO. Insert and alter open a ParametrosCad form in place of the grid. The
 * form's callback removes it, restores and reloads the grid, and chooses where focus lands.
 * Closing this screen runs the callback that the caller supplied.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class Parametros extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    /**
     * login, id_aplicativo and administrador are stored but not read in this class.
     */
    private boolean administrador;

    public Parametros(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Parâmetros");
        // When this panel gains focus, focus moves to the search box.
        this.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;

        // The grid is loaded once during construction, so rows show before any search.
        preencherGrid();
    }

    @Override
    protected void eventoF6() {
        fechar();
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        // With no row selected, getChaveSelecao gives null, and the user is asked to pick one
        // instead of a form opening.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected void cadastro(final ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // An insert always passes a null key to the form.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final ParametrosCad cad = new ParametrosCad(acesso, chave);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                // When the form closes, it is removed and the grid is shown and reloaded, so the
                // edited row appears.
                Parametros.this.remove(cad);
                Parametros.this.exibirGrid(true);
                Parametros.this.preencherGrid();

                // Focus goes to the search box when the grid is empty or its first row is
                // selected; otherwise it goes to the table.
                if (tblListagem.getSelectedRow() == 0 || tblListagem.getRowCount() == 0) {
                    txtBuscar.requestFocus();
                } else {
                    tblListagem.requestFocus();
                }
            }
        });
        // The grid is hidden before the form is added, so the form takes its place.
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "DIVIDA_PARAMETRO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{
                    "Exercício", "Valor da Guia", "Valor minimo parcela"
                };
    }

    @Override
    protected String getGridSql() {
        // The three selected columns line up by position with the three headings in
        // getGridColunas.
        return "SELECT ID_EXERCICIO, VL_GUIA, VL_MINIMO FROM DIVIDA_PARAMETRO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{
                    10, 20, 20, 20
                };
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Only the first heading, "Exercício", is offered for filtering.
        return new String[]{
                    this.getGridColunas()[0]
                };
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Filtering and ordering use only ID_EXERCICIO, matching the one name from getFiltrarNomes.
        return new String[]{
                    "ID_EXERCICIO"
                };
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Returns null, so no filter types are given.
        return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        // ID_EXERCICIO is the key, so the selected row's exercise is what alterar passes to the
        // form.
        return new String[]{
                    "ID_EXERCICIO"
                };
    }

    @Override
    protected boolean remover(String[] chave) {
        // Answers true, and this override runs no statement of its own.
        return true;
    }

    @Override
    protected void aoFechar() {
        // The caller may pass a null callback, so it is checked before use.
        if (callback != null) {
            callback.acao();
        }
    }
}
