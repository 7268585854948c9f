/*
 * Lists the rows of DIVIDA_TIPO_INDICE in a searchable grid with code, name and abbreviation
 * columns. It opens a TipoIndiceCad form in place of the grid to insert or edit a row. The form is
 * added to this panel and the grid is hidden. When the form's callback fires, the form is removed,
 * the grid is shown and refilled, and focus moves back to the table or the search field. Closing
 * this panel runs the callback passed to the constructor.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class TipoIndice extends ModeloAbstratoBusca  {

    private Callback callback;
    
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;


    public TipoIndice(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador ) {
        super(acesso, "Tipo Indice");
       
        // Any focus this panel receives is passed on to the search field, so typing starts a
        // search at once.
        addFocusListener( new FocusAdapter() {

            public void focusGained( FocusEvent e ) {
                txtBuscar.requestFocus();
            }
        });
        
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        
        // The grid is loaded once here and loaded again each time an opened form closes.
        preencherGrid();       
    }
    
    protected void eventoF6() {
        fechar();
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    

    @Override
    protected void inserir() {
        cadastro( ModeloCadastro.TipoOperacao.insercao, null );        
    }

    @Override
    protected void alterar() {

        // Recuperar o id do registro selecionado
        String[] chave = getChaveSelecao();
        // O conteúdo chave não pode ser nula, significa que tem linhas na tabela
        if( chave == null ) {
            Util.mensagemInformacao( "Selecione um item!" );
        } else {
            // Executar cadastro
            cadastro( ModeloCadastro.TipoOperacao.alteracao, chave );
        }
    }

    /**
     * Insertion discards any key passed in, so the form opens empty; editing passes the selected
     * row's key so the form loads that record.
     */
    protected void cadastro( ModeloCadastro.TipoOperacao operacao, String[] chave ) {
        // operacao é insercao? Então deve-se apagar o conteúdo de chave
        if( operacao == ModeloCadastro.TipoOperacao.insercao ) {
            // Limpar o conteúdo da chave
            chave = null;
        }
        
        final TipoIndiceCad cad = new TipoIndiceCad(acesso, chave );
        
        cad.setCallback(new Callback() {

            // Runs when the form closes, after a save or after a cancel, since both end in the
            // form's fechar.
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                
                // getSelectedRow returns -1 when nothing is selected, so the table gets focus when
                // it has rows and its selection is not the first row; with row 0 selected or an
                // empty table the search field gets focus.
                if( tblListagem.getSelectedRow() != 0 && tblListagem.getRowCount() != 0 ) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
                
                pnlMenuPrincipal.setVisible(true);
            }

        });
        // The grid is hidden before the form is added, so only the form shows until the callback
        // restores the grid.
        exibirGrid(false);
        
        add(cad);
        
        cad.setVisible(true);
        cad.requestFocus();
    }
    
    

    @Override
    protected String getTabela() {
        return "DIVIDA_TIPO_INDICE";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Código", "Indice", "Sigla"};
    }

    @Override
    protected String getGridSql() {
        return " SELECT ID_TIPO_INDICE, NOME, SIGLA  "
             + "FROM DIVIDA_TIPO_INDICE";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 250, 80};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();        
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Filter fields pair by position with the headers from getFiltrarNomes: Código with
        // ID_TIPO_INDICE, Indice with NOME, Sigla with SIGLA.
        return new String[]{"ID_TIPO_INDICE", "NOME", "SIGLA"};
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
        return new String[]{"ID_TIPO_INDICE"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }
       
    protected void aoFechar() {
        if( callback != null ) {
            callback.acao();
        }
    }

}
