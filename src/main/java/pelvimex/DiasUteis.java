/*
 * Lists rows of the DIAS_UTEIS table for the current exercise in a searchable grid, and opens a
 * DiasUteisCad form inside the same panel for insert and edit. cadastro hides the grid and left
 * menu and adds the form. The form's callback removes it, brings the grid back and reloads the
 * rows. When the panel closes, the optional Callback given to the constructor is run.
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

public class DiasUteis extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public DiasUteis(Acesso acesso, Callback callback) {
        super(acesso, "Dias não Úteis");
        // Focus arriving at the panel is passed on to the search field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        this.callback = callback;
        this.acesso = acesso;
        setExibirItensParcialmente(true);
        preencherGrid();
    }

    @Override
    protected void eventoF6() {
        // With the exit label showing, the panel closes through fechar; otherwise it disposes the
        // enclosing window, which must be a JFrame for the cast to work.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        // Limits the grid to the current exercise; for example, an id_exercicio of 5 gives "
        // ID_EXERCICIO = 5".
        return " ID_EXERCICIO = " + Global.id_exercicio;
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        // getChaveSelecao gives null when no row is selected.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // Insertion always opens an empty form, whatever key the caller passes.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final DiasUteisCad cad = new DiasUteisCad(acesso, chave);
        // Runs when the form finishes: swaps the form back for the grid and reloads the rows.
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cad);
                exibirMenuEsquerdo(false);
                exibirGrid(true);
                preencherGrid();

                // getSelectedRow is -1 with no selection, which sends focus to the table; only row
                // 0 sends it to the search field.
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid and menu are hidden before the form is added so the form takes their place.
        exibirMenuEsquerdo(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "DIAS_UTEIS";
    }

    @Override
    protected String[] getGridColunas() {
        // The filter and ordering lists reuse these labels, matched by index to the fields in
        // getFiltrarCampos.
        return new String[]{"Código", "Data", "Descrição"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID, DATA, DESCRICAO FROM DIAS_UTEIS";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths follow the order of the three grid columns.
        return new int[]{50, 50, 100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID", "DATA", "DESCRICAO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{};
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
        // A single-column key, so each key array passed to the form has one value.
        return new String[]{"ID"};
    }

    @Override
    protected boolean remover(String[] chave) {
        Util.mensagemAlerta("Não implementado");
        return false;
    }

    @Override
    protected void aoFechar() {
        // A null callback is allowed and simply skipped.
        if (callback != null) {
            callback.acao();
        }
    }
}
