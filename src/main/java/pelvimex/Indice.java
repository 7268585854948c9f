/*
 * Lists index rows from DIVIDA_INDICE in a searchable grid, joined to DIVIDA_TIPO_INDICE so each
 * row shows its type's SIGLA beside its value and date. Insert and alter both go through cadastro,
 * which hides the grid and shows an IndiceCad form in its place. The callback given to that form
 * removes it, restores and reloads the grid, and picks where focus lands. Closing this screen runs
 * the callback the caller passed to the constructor.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class Indice extends ModeloAbstratoBusca {
    
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    /**
     * login, id_aplicativo and administrador are stored here but not read anywhere in this class.
     */
    private boolean administrador;    
    
    public Indice(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador)
    {
        super(acesso, "Indice");
        // When this panel gains focus, focus moves to the search box, so typing starts a search
        // straight away.
        this.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                txtBuscar.requestFocus();
            }
        });
        
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        
        // The grid is loaded once during construction, so rows show before the user searches.
        preencherGrid();
    }
    
    @Override
    protected void eventoF6()
    {
        fechar();
    }
    
    @Override
    protected String condicoesSqlGrid()
    {
        // Returns null, so this screen adds no condition of its own to the grid query.
        return null;
    }
    
    @Override
    protected void inserir()
    {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }
    
    @Override
    protected void alterar()
    {
        // getChaveSelecao gives null when no row is selected; the user then gets a message and no
        // form opens.
        String[] chave = getChaveSelecao();
        if (chave == null)
        {
            Util.mensagemInformacao("Selecione um item!");
        }
        else
        {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected void cadastro(final ModeloCadastro.TipoOperacao operacao, String[] chave)
    {
        if (operacao == ModeloCadastro.TipoOperacao.insercao)
        {
            // An insert always starts from a null key, and IndiceCad treats a null key as a new
            // record.
            chave = null;
        }
        
        final IndiceCad cad = new IndiceCad(acesso, chave);
        cad.setCallback(new Callback()
        {
            public void acao()
            {
                // This runs when the form closes: the form is removed from this panel, the grid is
                // shown again and reloaded so saved changes appear.
                Indice.this.remove(cad);
                Indice.this.exibirGrid(true);
                Indice.this.preencherGrid();

                // If the grid is empty or its first row is selected, focus goes to the search box;
                // otherwise it goes to the table. For example, with five rows and the third one
                // selected, the table gets focus.
                if (tblListagem.getSelectedRow() == 0 || tblListagem.getRowCount() == 0)
                {
                    txtBuscar.requestFocus();
                }
                else
                {
                    tblListagem.requestFocus();
                }

                pnlMenuPrincipal.setVisible(true);
            }
        });
        // The grid is hidden before the form is added, so only the form is visible while editing.
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela()
    {
        return "DIVIDA_INDICE";
    }

    @Override
    protected String[] getGridColunas()
    {
        return new String[]
            {
              "Código", "Tipo Indice", "Vl. Indice", "Data"
            };
    }

    @Override
    protected String getGridSql()
    {
        // The selected columns line up by position with the four headings in getGridColunas:
        // ID_INDICE, SIGLA, VL_INDICE, DATA.
        return " SELECT DI.ID_INDICE, TI.SIGLA, DI.VL_INDICE , DI.DATA FROM DIVIDA_TIPO_INDICE TI  INNER JOIN DIVIDA_INDICE DI ON DI.ID_TIPO_INDICE = TI.ID_TIPO_INDICE ";
    }

    @Override
    protected int[] getGridColunasTamanho()
    {
        return new int[]
            {
              100, 100, 100, 100
            };
    }

    @Override
    protected String[] getFiltrarNomes()
    {
        // Filter names reuse the grid headings and pair by position with getFiltrarCampos, so
        // "Data" filters on DI.DATA.
        return this.getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos()
    {
        return new String[]
            {
              "ID_INDICE", "SIGLA", "VL_INDICE" ,"DI.DATA"
            };
    }

    @Override
    protected int[] getFiltrarTipo()
    {
        return null;
    }

    @Override
    protected String[] getOrdenarNomes()
    {
        // Ordering offers the same names and columns as filtering.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos()
    {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria()
    {
        return new String[]
            {
                "ID_INDICE"
            };
    }

    @Override
    protected boolean remover(String[] chave)
    {
        // Answers true, and this override runs no statement of its own.
        return true;
    }

    @Override
    protected void aoFechar()
    {
        // The caller may pass a null callback, so it is checked before use.
        if (callback != null)
        {
            callback.acao();
        }
    }
}
