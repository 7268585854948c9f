/*
 * Lists DIVIDA_TIPO rows (code, description, interest and fine) in a searchable grid whose filter
 * and sort options cover all four columns. Insert and edit hide the grid and show a TipoDividaCad
 * form in its place. The form's callback removes it, shows and refills the grid and returns focus.
 * Closing the screen runs the callback the caller passed in.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class TipoDivida extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public TipoDivida(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {

        super(acesso, "Tipo de Dívida");
        // Focus gained by the screen is forwarded to the search field.
        addFocusListener(new FocusAdapter() {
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

        preencherGrid();
    }

    /**
     * F6 always uses the base close path, unlike Taxa, which can also dispose the frame.
     */
    protected void eventoF6() {
        fechar();
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {

        String[] chave = getChaveSelecao();

        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(final ModeloCadastro.TipoOperacao operacao, String[] chave) {

        // The key is dropped for inserts, so only edits pass a selected key to the form.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final TipoDividaCad cad = new TipoDividaCad(acesso, chave);

        cad.setCallback(new Callback() {
            public void acao() {

                remove(cad);
                exibirGrid(true);
                preencherGrid();

                // Focus goes to the grid only if the grid has rows and the selection is not row 0.
                // An empty grid, e.g. after the last row is gone, sends focus to the search field.
                if (tblListagem.getSelectedRow() != 0 && tblListagem.getRowCount() != 0 ) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });

        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "DIVIDA_TIPO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Descrição", "Juros", "Multa"};
    }

    protected String getGridSql() {
        return "SELECT ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA FROM DIVIDA_TIPO";
    }

    protected int[] getGridColunasTamanho() {
        // One width per header, in getGridColunas order.
        return new int[]{10, 50, 15, 15};
    }

    protected String[] getFiltrarNomes() {
        // The four column names are reused as filter names, and getFiltrarCampos lists the
        // matching four columns in the same order.
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"ID_TIPO", "DESCRICAO", "VL_JUROS", "VL_MULTA"};
    }

    protected int[] getFiltrarTipo() {
        return null;
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    /**
     * ID_TIPO is also the first column selected by getGridSql.
     */
    protected String[] getChavePrimaria() {
        return new String[]{"ID_TIPO"};
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    /**
     * Runs the caller's callback when one was given.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
