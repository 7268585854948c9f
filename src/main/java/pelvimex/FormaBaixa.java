/*
 * Lists the FORMA_BAIXA table in the inherited search grid. The getters supply the grid SQL,
 * column titles and widths, filter and order fields, and the key column. inserir and alterar both
 * go through cadastro, which hides the grid and shows a FormaBaixaCad in its place. A callback set
 * on that form removes it, shows the grid again and reloads it. The callback given to the
 * constructor runs from aoFechar when this screen closes.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;

public class FormaBaixa extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    /**
     * Creates a new instance of FormaBaixa
     * @param acesso
     * @param callback
     */
    public FormaBaixa(Acesso acesso, Callback callback) {
        super(acesso, "Forma Baixa");

        // Focus landing on the screen is forwarded to the search box.
        this.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        this.callback = callback;
        this.acesso = acesso;

        // Turns on partial display of items in the base grid before preencherGrid loads it for the
        // first time.
        super.setExibirItensParcialmente(true);
        preencherGrid();
    }

    /**
     * When the base class shows lblSair the screen is closed through fechar; otherwise the
     * top-level ancestor is treated as a JFrame and disposed.
     */
    protected void eventoF6() {
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }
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

    /**
     * For insercao the key is always replaced by null, so the form opens for a new record even if
     * a key was passed.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, final String[] chave) {
        String[] chaveValor = chave;
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chaveValor = null;
        }

        final FormaBaixaCad cad = new FormaBaixaCad(acesso, chaveValor);
        cad.setCallback(new Callback() {
            public void acao() {
                // Runs when the edit form closes: it removes that form, shows the grid and reloads
                // it so saved changes appear.
                remove(cad);

                // Exibe o Grid
                exibirGrid(true);

                // Recarrega o Grid
                preencherGrid();

                // getSelectedRow is -1 when nothing is selected, so focus goes to the table then
                // and for any row above 0; only row 0 sends focus to the search box.
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });

        // Oculta o Grid
        exibirGrid(false);
        // Exibe o Form Cad
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "FORMA_BAIXA";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Forma Baixa"};
    }

    protected String getGridSql() {
        return "SELECT ID_TIPO_BAIXA, NOME FROM FORMA_BAIXA";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{100, 500};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // These columns pair index by index with the titles, so "Código" filters on ID_TIPO_BAIXA
        // and "Forma Baixa" filters on NOME.
        return new String[]{"ID_TIPO_BAIXA", "NOME"};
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

    protected String[] getChavePrimaria() {
        return new String[]{"ID_TIPO_BAIXA"};
    }

    protected boolean remover(String[] chave) {

        return true;
    }

    /**
     * The constructor's callback may be null, in which case closing does nothing more.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
