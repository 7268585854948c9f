/*
 * List screen for DIVIDA_PARAMETRO_CORRECAO rows, joined to DIVIDA_TIPO_INDICE for the index
 * acronym, built on ModeloAbstratoBusca with the table, SQL, columns, filters and key supplied
 * through the overridden protected methods. Inserting or altering hides the grid and embeds a
 * ParametrosCorrecaoCad form in this panel. When that form calls back, it is removed, the grid is
 * shown and refilled, and focus returns to the search box or the table. Closing notifies the
 * callback passed to the constructor.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Classe que exibe uma tabela com as correções cadastradas, permitindo alterá-las e criar novas.
 */
public class ParametrosCorrecao extends ModeloAbstratoBusca
{

    private Callback callback;

    private Acesso acesso;

    private String login;

    private String id_aplicativo;

    private boolean administrador;

    public ParametrosCorrecao(Acesso acesso, final Callback callback, String login, String id_aplicativo,
            boolean administrador)
    {
        super(acesso, "Parâmetros de Correção");
        // Focus that lands on the panel moves on to the search field.
        addFocusListener(new FocusAdapter()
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
        preencherGrid();
    }

    protected void eventoF6()
    {
        fechar();
    }

    protected String condicoesSqlGrid()
    {
        return null;
    }

    protected void inserir()
    {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar()
    {

        // A null key leads only to a message; no form is opened.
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

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
    {
        // Insert mode always opens the form with a null key, whatever key was passed in.
        if (operacao == ModeloCadastro.TipoOperacao.insercao)
        {
            chave = null;
        }

        final ParametrosCorrecaoCad cad = new ParametrosCorrecaoCad(acesso, chave);
        // The callback undoes the swap made below: it removes the form, shows and refills the
        // grid, then sends focus to the search box when the table is empty or its first row is
        // selected, and to the table otherwise.
        cad.setCallback(new Callback()
        {
            public void acao()
            {
                ParametrosCorrecao.this.remove(cad);
                exibirGrid(true);
                preencherGrid();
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
        // The grid is hidden before the form is added, so that the form takes its place in this
        // panel.
        exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela()
    {
        return "DIVIDA_PARAMETRO_CORRECAO";
    }

    protected String[] getGridColunas()
    {
        return new String[] { "Início", "Término", "Indice de Correção" };
    }

    protected String getGridSql()
    {
        // The fourth selected column, ID_PARAMETRO_CORRECAO, has no heading in getGridColunas and
        // is the column named by getChavePrimaria.
        return " SELECT DPC.INICIO, DPC.TERMINO, DTI.SIGLA, DPC.ID_PARAMETRO_CORRECAO FROM DIVIDA_PARAMETRO_CORRECAO DPC INNER JOIN DIVIDA_TIPO_INDICE DTI ON\n DPC.ID_TIPO_INDICE=DTI.ID_TIPO_INDICE";
    }

    protected int[] getGridColunasTamanho()
    {
        return new int[] { 100, 100, 250 };
    }

    protected String[] getFiltrarNomes()
    {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos()
    {
        // These filter fields line up by position with the three headings that getFiltrarNomes
        // returns.
        return new String[] { "INICIO", "TERMINO", "DTI.SIGLA" };
    }

    protected int[] getFiltrarTipo()
    {
        return null;
    }

    protected String[] getOrdenarNomes()
    {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos()
    {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria()
    {
        return new String[] { "ID_PARAMETRO_CORRECAO" };
    }

    protected boolean remover(String[] chave)
    {
        return true;
    }

    protected void aoFechar()
    {
        if (callback != null)
        {
            callback.acao();
        }
    }

}
