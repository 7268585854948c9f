/*
 * Provides the search screen for DIVIDA_PARCELAMENTO on top of ModeloAbstratoBusca, supplying the
 * grid SELECT, a status filter and ordering driven by radio buttons in ParcelamentoMnu, plus
 * filter columns and the key. Insert and alter open a ParcelamentoCad inside this panel and hide
 * the grid and menu. The form's callback removes it, shows the grid and menu again and puts focus
 * back. Closing the screen notifies the optional callback given to the constructor.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class Parcelamento extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    /**
     * Focus on the panel is passed to the search box. The ParcelamentoMnu submenu holds the radio
     * buttons read by prepararCondicoesSql and getOrdenarCampos.
     */
    public Parcelamento(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
		super(acesso, "Parcelamentos");

		addFocusListener(new FocusAdapter() {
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
		addSubmenu(new ParcelamentoMnu());

	}

        @Override
	protected void eventoF6() {
		this.fechar();
	}

        @Override
	protected String condicoesSqlGrid() {
		// Returns null, so all filtering comes from prepararCondicoesSql.
		return null;
	}

        @Override
	protected void inserir() {
		// A new parcelamento starts with no key, no debtor name and index 0.
		cadastro(ModeloCadastro.TipoOperacao.insercao, null, null, 0);
	}

        @Override
	protected void alterar() {

		// Null when no grid row is selected, which shows a message instead of opening the form.
		String[] chave = getChaveSelecao();
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		} else {
                    // Passes column 0 of the selected row as the name, but because chave is not
                    // null, cadastro takes the key-based constructor and the name is not used.
                    cadastro(ModeloCadastro.TipoOperacao.alteracao,
                             chave,
                             (String)getTabelaListagem().getValueAt(getTabelaListagem().getSelectedRow(), 0),
                            0);
		}
	}

	//Método para passar para todos os eventos
	protected void cadastro(ModeloCadastro.TipoOperacao operacao,String[] chave, String nomeDevedor,int index) {

		// Insertion always discards any key passed in.
		if (operacao==ModeloCadastro.TipoOperacao.insercao)
			chave=null;

		final ParcelamentoCad cad;
		// The main menu stays hidden while the form is open and is shown again in the callback.
		pnlMenuPrincipal.setVisible(false);

                // The name-and-index constructor is used only when a name is given and there is no
                // key; every other case uses the key constructor, with a null key on insertion.
                if(nomeDevedor!=null&&chave==null){
                    cad= new ParcelamentoCad(acesso,nomeDevedor,index);
                      	cad.setCallback(new Callback() {
				public void acao() {
					Parcelamento.this.remove(cad);
					Parcelamento.this.exibirGrid(true);
					// Focus returns to the search box when the first row is selected or the grid
					// is empty, otherwise to the table.
					if ( (tblListagem.getSelectedRow()==0)||( (tblListagem.getRowCount()==0) ) ) txtBuscar.requestFocus();
					else tblListagem.requestFocus();
					pnlMenuPrincipal.setVisible(true);

				}
			});
                }else{
                cad= new ParcelamentoCad(acesso,chave);
                  	cad.setCallback(new Callback() {
				public void acao() {
					Parcelamento.this.remove(cad);
					Parcelamento.this.exibirGrid(true);
					if ( (tblListagem.getSelectedRow()==0)||( (tblListagem.getRowCount()==0) ) ) txtBuscar.requestFocus();
					else tblListagem.requestFocus();
					pnlMenuPrincipal.setVisible(true);

				}
			});

                }
		// The grid is hidden before the form is added, so only the form shows in this panel.
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();

	}

        @Override
	protected String getTabela() {
		return "DIVIDA_PARCELAMENTO";	
	}

        @Override
	protected String[] getGridColunas() {
		return new String[] { "Parcelamento", "Inscrição", "Contribuinte","Tributo","Data Parc.", "Requerente", "Status"};
	}
        
        //Método sobrescrito com as condições de carregamento do Grid
        @Override
	protected String prepararCondicoesSql(String termoBusca) {
           // "WHERE 1=1" lets each filter simply append " AND ...". The codes 0, 2 and 3 match the
           // CASE labels in getGridSql, and "Todas" or no selection adds no status condition.
           String whereSQL ="\n WHERE 1=1\n";

           if(ParcelamentoMnu.rbDividasAberto.isSelected())
            whereSQL +=" AND PA.STATUS=0";
           else if(ParcelamentoMnu.rbDividasCanceladas.isSelected())
            whereSQL +=" AND PA.STATUS=2";
           else if(ParcelamentoMnu.rbDividasQuitadas.isSelected())
            whereSQL +=" AND PA.STATUS=3";
           else if(ParcelamentoMnu.rbDividasTodas.isSelected())  //total
            whereSQL +="";


           return whereSQL;
    }

        //Coloca os Group By
        @Override
        protected String getOrderGroupBy() {
            // Lists the selected non-aggregate columns, so each distinct combination of them forms
            // one grid row.
            String sql = "\n GROUP BY PA.ID_PARCELAMENTO, D.INSCRICAO, P.NOME, PA.DT_PARCELAMENTO, DT.DESCRICAO, DT_PARCELAMENTO, PA.STATUS,PP.NOME";

            return sql;
        }

        @Override
	protected String getGridSql() {
            // The join through DIVIDA_DIVIDA_PARCELAMENTO yields a row per linked debt. The last
            // column sums VL_TOTAL of the items whose DT_CANCELAMENTO is null.
            return
               " SELECT DISTINCT PA.ID_PARCELAMENTO, D.INSCRICAO, P.NOME, DT.DESCRICAO, PA.DT_PARCELAMENTO,PP.NOME,\n"
                    + " CASE WHEN PA.STATUS = 0 THEN 'ABERTO' WHEN PA.STATUS = 2 THEN 'CANCELADO' WHEN PA.STATUS = 3 THEN 'QUITADO' END AS STATUS,\n"
                    + " (SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = PA.ID_PARCELAMENTO AND DT_CANCELAMENTO IS NULL)\n"
                    + " FROM DIVIDA_PARCELAMENTO PA\n"
                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = PA.ID_PARCELAMENTO \n"
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA\n"
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                    + " INNER JOIN PESSOA PP ON PA.ID_REQUERENTE = PP.ID_PESSOA ";

	}

        @Override
	protected int[] getGridColunasTamanho() {
		// Seven widths, in the same order as the seven titles in getGridColunas.
		return new int[] { 50, 30, 200, 30, 30, 30,40 };
	}

        @Override
	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

        @Override
	protected String[] getFiltrarCampos() {
		// Filter expressions line up one-to-one with the column titles. The ID is cast to VARCHAR
		// so it can be matched as text, and the CASE repeats the status labels so users filter by
		// word.
		return new String[] { "CAST(PA.ID_PARCELAMENTO AS VARCHAR)", "D.INSCRICAO", "P.NOME", "DT.DESCRICAO","PA.DT_PARCELAMENTO", "PP.NOME",
				"CASE WHEN PA.STATUS = 0 THEN 'ABERTO' WHEN PA.STATUS = 2 THEN 'CANCELADO' WHEN PA.STATUS = 3 THEN 'QUITADO' END" };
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
            try{
                // Orders by column position; "Decrescente" sorts column 5, PA.DT_PARCELAMENTO,
                // descending, and keeps the others ascending.
                if (ParcelamentoMnu.rbDecrescente.isSelected())
                   return new String[] { "1", "2" , "3" , "4" , "5 desc" , "6" , "7"};
             }
             catch(Exception e){
                  // Any exception while reading the radio button is printed, and the all-ascending
                  // order below is used.
                  System.out.println(e);
             }

		return new String[] { "1", "2" , "3" , "4" , "5" , "6" , "7"};
	}

       @Override
	protected String[] getChavePrimaria() {
		return new String[] {"ID_PARCELAMENTO"};
	}

        @Override
	protected boolean remover(String[] chave) {

		return true;
	}

        @Override
	protected void aoFechar() {
		// Lets the owner react when this screen closes; skipped when no callback was given.
		if (callback!=null)
			callback.acao();

	}

}
