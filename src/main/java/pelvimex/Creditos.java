/*
 * Lists DIVIDA_CREDITO_DEBITO entries joined to the person's name, using the search screen it
 * extends. The override methods give that base the table, the grid query, the column headings and
 * widths, the filter and sort fields, and the key column. Inserting or changing an entry hides the
 * grid and menu and shows a CreditosCad form in their place. The form's callback removes the form,
 * brings the grid back and reloads it. Closing the screen calls the callback supplied by the
 * caller.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Types;

public class Creditos extends ModeloAbstratoBusca{
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;
    
    public Creditos(Acesso acesso, Callback callback, String login, 
            String id_aplicativo, boolean administrador) {
        super(acesso, "Sistema de Créditos");
        
        // Passes focus on to the search field, so typing can start at once when the screen is
        // focused.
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
        
        setExibirItensParcialmente(true);
        
        // Runs last, after the fields are set.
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
        String[] chave = getChaveSelecao();
        // A null key means no row is selected, so the user is told to pick one and no form opens.
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }    
    }

     public void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {        
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // A new entry never carries a key, even if one is passed in.
            chave = null;
        }
        
        super.pnlMenuPrincipal.setVisible(false);
        
        final CreditosCad creditos = new CreditosCad(acesso, chave);
        creditos.setCallback(new Callback() {
            public void acao() {
                remove(creditos);
                exibirGrid(true);
                preencherGrid();
                // Puts focus in the search field when the list is empty or the first row is
                // selected; otherwise the table keeps focus.
                if (tblListagem.getSelectedRow() == 0 || tblListagem.getRowCount() == 0) {
                    txtBuscar.requestFocus();
                } else {
                    tblListagem.requestFocus();
                }
                pnlMenuPrincipal.setVisible(true);
            }
        });
        
        // The grid is hidden before the form is added, so the form takes the space the grid had.
        exibirGrid(false);
        add(creditos);
        creditos.setVisible(true);
        creditos.requestFocus();
    }
    
    @Override
    protected String getTabela() {
        return "DIVIDA_CREDITO_DEBITO"; 
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] {
            "Pessoa"
            , "Valor"
            , "Data Movimento"
            , "Movimento"
        };
    }

    @Override
    protected String getGridSql() {
        // TIPO_MOVIMENTO null or 0 becomes 'CREDITO' and any other value, such as 1, becomes
        // 'DEBITO'. ID_CREDITO_DEBITO is selected after the four columns named in getGridColunas
        // and matches the key in getChavePrimaria.
        return " SELECT DISTINCT P.NOME, DC.VALOR, DC.DT_MOVIMENTO AS DATA_MOVIMENTO, "
                + " CASE WHEN TIPO_MOVIMENTO IS NULL OR TIPO_MOVIMENTO = 0 THEN " + 
                "'CREDITO' ELSE 'DEBITO' END AS MOVIMENTO, DC.ID_CREDITO_DEBITO FROM PESSOA P "
                + " INNER JOIN DIVIDA_CREDITO_DEBITO DC ON DC.ID_PESSOA = P.ID_PESSOA"
                ;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width for each heading, in the same order.
        return new int[] {
            100
            ,50
            ,50
            ,100
        };
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[] {
            "Pessoa"
        };
    }

    @Override
    protected String[] getFiltrarCampos() {
        // The only filter, labelled Pessoa, matches against P.NOME.
        return new String[] { "P.NOME" };
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[] {
            Types.VARCHAR
            ,Types.VARCHAR
        };
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[] {
            "Pessoa"
        };
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[] { "P.NOME" };
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[] { "ID_CREDITO_DEBITO" };
    }

    @Override
    protected boolean remover(String[] chave) {  
      return true;
    }
    
    @Override
    protected void aoFechar() {
        // Nothing is notified when the screen was built without a callback.
        if (this.callback != null) {
            this.callback.acao();
        }
    }    
}
