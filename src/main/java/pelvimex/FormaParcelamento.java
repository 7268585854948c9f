package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class FormaParcelamento extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public FormaParcelamento(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Forma de Parcelamento");

        this.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                // Focus given to the screen is passed on to the search field.
                txtBuscar.requestFocus();
            }
        });


        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;

        this.acesso = acesso;

        // The submenu creates the static checkbox that condicoesSqlGrid reads, so it must be added
        // before preencherGrid builds the first query.
        this.addSubmenu(new FormaParcelamentoMnu(acesso));

        this.preencherGrid();


    }

    @Override
    protected void eventoF6() {
        this.fechar();
    }

    @Override
    protected String condicoesSqlGrid() {
        if (FormaParcelamentoMnu.ckMostrarTodos.isSelected()) {
            return "";
        }
        return "DT_DESATIVACAO IS NULL OR DT_DESATIVACAO > NOW()";
    }

    @Override
    protected void inserir() {
        this.cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        String[] chave = this.getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            this.cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * For an insert the key is forced to null, so the editing panel always opens in insertion mode
     * regardless of any selection.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {

        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final FormaParcelamentoCad cad = new FormaParcelamentoCad(this.acesso, chave);

        cad.setCallback(new Callback() {

            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();

                // Focus goes to the search field when the table is empty or the first row is
                // selected, and to the table otherwise.
                if (tblListagem.getSelectedRow() == 0 || tblListagem.getRowCount() == 0) {
                    txtBuscar.requestFocus();
                } else {
                    tblListagem.requestFocus();
                }
            }
        });

        // The grid is hidden before the editing panel is added, so only one of the two is visible
        // at a time.
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "DIVIDA_ANISTIA";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Descrição", "Observação"};


    }

    protected String getGridSql() {
        return " SELECT ID_ANISTIA, DESCRICAO, OBSERVACAO FROM DIVIDA_ANISTIA";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{10, 20, 20, 20, 20, 20};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Descrição", "Código", "Observação"};
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"DESCRICAO", "ID_ANISTIA", "OBSERVACAO" };
    }

    protected int[] getFiltrarTipo() {
        return null;
    }

    protected String[] getOrdenarNomes() {
        // Sorting offers the same labels and columns as filtering.
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_ANISTIA"};
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

  
}
