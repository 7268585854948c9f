/*
 * Lists DIVIDA_SITUACAO_OCORRENCIA rows, by code and description, in the inherited search grid and
 * edits them in place. Insert and alter hide the grid and embed a SituacaoOcorrenciaCad in the
 * same panel. That form's callback removes it, shows the grid again and refills it so the saved
 * change appears. The callback given to the constructor is run when this screen closes.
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

public class SituacaoOcorrencia extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public SituacaoOcorrencia(Acesso acesso, Callback callback) {
        super(acesso, "Situação Ocorrência");
        // Any focus reaching the panel is passed on to the search field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        this.callback = callback;
        this.acesso = acesso;
        // Set before the first preencherGrid so the initial fill already uses it.
        super.setExibirItensParcialmente(true);
        super.preencherGrid();
    }

    @Override
    protected void eventoF6() {
        // When the exit label is hidden, F6 disposes the window holding this panel instead. That
        // requires the window to be a JFrame.
        if(super.lblSair.isVisible()){
            fechar();
        }else{
            ((JFrame) this.getTopLevelAncestor()).dispose();
        }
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
        String[] chave = super.getChaveSelecao();
        // Alteration needs a selected row; its key values are handed to the form.
        if(chave == null){
            Util.mensagemInformacao("Selecione um item!");
        }else{
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave){
        if(operacao == ModeloCadastro.TipoOperacao.insercao){
            // The key is dropped for insertion so the form starts blank and in insertion mode.
            chave = null;
        }

        final SituacaoOcorrenciaCad cad = new SituacaoOcorrenciaCad(acesso, chave);
        cad.setCallback(new Callback(){
            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // Focus goes to the table unless the first row is selected. With no selection
                // getSelectedRow returns -1, which also sends focus to the table.
                if (tblListagem.getSelectedRow() != 0) {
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

    @Override
    protected String getTabela() {
        return "DIVIDA_SITUACAO_OCORRENCIA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] {"Código", "Situação Ocorrência"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_DIVIDA_SITUACAO_OCORRENCIA, DESCRICAO FROM DIVIDA_SITUACAO_OCORRENCIA";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[] {100, 500};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // The filter and sort lists reuse these labels and the matching field array, so label i
        // pairs with field i. Change both arrays together.
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[] {"ID_DIVIDA_SITUACAO_OCORRENCIA", "DESCRICAO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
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
        return new String[] {"ID_DIVIDA_SITUACAO_OCORRENCIA"};
    }

    @Override
    protected void aoFechar() {
        if(callback != null){
            callback.acao();
        }
    }

}
