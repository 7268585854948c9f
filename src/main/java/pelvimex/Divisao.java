/*
 * Lists IPTU_DIVISAO rows (code and description) in a search grid provided by ModeloAbstratoBusca,
 * which calls the overrides below for its table, columns, filters, ordering and key. Insert and
 * edit open a DivisaoCad form inside this same panel and hide the grid. When that form closes, its
 * callback removes it, shows and refills the grid, and moves the focus. Closing this screen fires
 * the callback passed in by the opener.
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

public class Divisao extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;

	public Divisao(Acesso acesso, Callback callback) {
		super(acesso, "Divisão");
		// Sends focus to the search box whenever the panel gains it.
		this.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtBuscar.requestFocus();
			}
		});

		this.callback = callback;
		this.acesso = acesso;

		super.setExibirItensParcialmente(true);
		super.preencherGrid();
	}

	@Override
	protected void eventoF6() {
		// With lblSair visible the screen closes inside its host; otherwise the whole window is
		// disposed, which requires the top-level ancestor to be a JFrame.
		if (lblSair.isVisible()) {
			fechar();
		}
		else {
			((JFrame) getTopLevelAncestor()).dispose();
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

		// A null key means no row is selected.
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		}
		else {
			cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
		}
	}

	@Override
	protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
		// Insertion always ignores any key given, so DivisaoCad opens empty.
		if (operacao == ModeloCadastro.TipoOperacao.insercao) {
			chave = null;
		}

		final DivisaoCad cad = new DivisaoCad(acesso, chave);
		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				// Refills the grid after the form goes away so edits show up, then focuses the
				// table unless row 0 is selected.
				remove(cad);
				exibirGrid(true);
				preencherGrid();

				if (tblListagem.getSelectedRow() != 0) {
					tblListagem.requestFocus();
				}
				else {
					txtBuscar.requestFocus();
				}
			}
		});

		this.exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	@Override
	protected String getTabela() {
		return "IPTU_DIVISAO";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[]{"Código", "Descrição"};
	}

	@Override
	protected String getGridSql() {
		return "SELECT ID_DIVISAO, DESCRICAO FROM IPTU_DIVISAO";
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[]{100, 500};
	}

	@Override
	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	@Override
	protected String[] getFiltrarCampos() {
		return new String[]{"id_divisao", "descricao"};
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
		return new String[] {"id_divisao"};
	}

	@Override
	protected boolean remover(String[] chave) {
		return true;
	}

	@Override
	protected void aoFechar() {
		if (callback != null) {
			callback.acao();
		}
	}
}
