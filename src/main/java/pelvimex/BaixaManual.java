/*
 * Lists people with open debts and active installment agreements, and opens a BaixaManualCad
 * editor for the chosen person inside this same panel. The grid query joins each debt to its
 * agreements and people, and the base class combines it with the conditions from condicoesSqlGrid.
 * The editor temporarily takes the grid's place. Its callback removes it, reloads the grid and
 * brings back the main menu. BaixaManualMenu reaches the same editor through cadastro, and
 * aoFechar passes the close on to the callback given by the caller.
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

public class BaixaManual extends ModeloAbstratoBusca {

    /**
     * Callback supplied by the caller and run by aoFechar; it may be null.
     */
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public BaixaManual(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {

        super(acesso, "Baixa Manual");

        super.setExibirItensParcialmente(true);

        // Whenever the panel itself gains focus, focus moves on to the search field, so typing
        // goes straight into the search.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        // The menu gets this screen so that its search link can call cadastro.
        addSubmenu(new BaixaManualMenu(acesso, this));

    }

    @Override
    protected void eventoF6() {
        this.fechar();
    }

    @Override
    protected String condicoesSqlGrid() {
        String sql;

        // Rows are kept only when both debt and agreement have status 0 and the agreement has no
        // cancellation date. A NULL CANCELADO_PARCELAMENTO counts as not cancelled because it is
        // tested with IS NULL, since a plain =0 would drop rows where the flag is NULL.
        sql = " D.STATUS = 0 "
                + " AND DP.DT_CANCELAMENTO IS NULL "
                + " AND (DP.CANCELADO_PARCELAMENTO IS NULL OR DP.CANCELADO_PARCELAMENTO=0) "
                + " AND DP.STATUS = 0";

        return sql;
    }

    @Override
    protected void inserir() {
    }

    @Override
    protected void alterar() {

        // getChaveSelecao gives null when no row is selected, and the user is then asked to pick
        // one.
        String[] chave = getChaveSelecao();

        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    public void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {

        // For an insertion any key passed in is discarded, so the editor receives a null key.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        // The main menu stays hidden while the editor is shown, and the editor's callback makes it
        // visible again.
        super.pnlMenuPrincipal.setVisible(false);

        // Final so the anonymous callback below can remove this same editor instance.
        final BaixaManualCad baixa = new BaixaManualCad(acesso, chave);

        baixa.setCallback(new Callback() {

            @Override
            public void acao() {

                // The editor is removed first, then the grid is shown and refilled, so that edits
                // made in the editor appear before focus is placed.
                remove(baixa);

                exibirGrid(true);

                preencherGrid();

                // Focus goes to the search field when the first row is selected or the table is
                // empty, and to the table otherwise.
                if (tblListagem.getSelectedRow() == 0 || tblListagem.getRowCount() == 0) {
                    txtBuscar.requestFocus();
                } else {
                    tblListagem.requestFocus();
                }

                pnlMenuPrincipal.setVisible(true);
            }
        });

        exibirGrid(false);

        add(baixa);

        baixa.setVisible(true);

        baixa.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "PESSOA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Pessoa", "Inscrição", "Nº Parcelamento"};
    }

    @Override
    protected String getGridSql() {

        // D.ID_PESSOA is selected after the three visible columns so it can serve as the ID_PESSOA
        // key from getChavePrimaria, and DISTINCT collapses repeated combinations of the four
        // columns.
        String sql = " SELECT DISTINCT P.NOME, D.INSCRICAO, DP.ID_PARCELAMENTO, D.ID_PESSOA ";
        sql += " FROM DIVIDA D ";
        sql += " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA ";
        sql += " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO ";
        sql += " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA ";

        return sql;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Pessoa", "Inscrição", "Nº Parcelamento"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"P.NOME", "D.INSCRICAO", "DP.ID_PARCELAMENTO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // SQL types line up by position with getFiltrarCampos, so DP.ID_PARCELAMENTO is filtered
        // as an integer.
        return new int[]{Types.VARCHAR, Types.VARCHAR, Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Pessoa", "Inscrição", "Nº PARCELAMENTO"};
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[]{"P.NOME", "D.INSCRICAO", "DP.ID_PARCELAMENTO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_PESSOA"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // Removal is refused for every key, so nothing is deleted from this screen.
        return false;
    }

    @Override
    protected void aoFechar() {

        if (callback != null) {
            callback.acao();
        }

    }
}
