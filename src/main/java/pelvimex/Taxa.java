/*
 * Lists the rows of table DIVIDA_TAXA in a searchable grid and lets the user add, edit or delete
 * them. The grid query turns TIPO_VALOR 'R' into Reais and any other code into Percentual.
 * Filtering and sorting both use the single NOME column. Insert and edit hide the grid and put a
 * TaxaCad form in its place. When that form closes, its callback removes it, shows the grid again
 * and refills it. Delete asks for confirmation, runs a DELETE on the selected ID_TAXA, commits and
 * refreshes the grid.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class Taxa extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Taxa(Acesso acesso,
            Callback callback, String login, String id_aplicativo, boolean administrador) {

        super(acesso, "DIVIDA TAXA");
        // Whenever this screen gains focus, focus is passed on to the search field so the user can
        // type a filter right away.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        this.callback = callback;
        this.acesso = acesso;
        this.login = login;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;

        setExibirItensParcialmente(true);

        preencherGrid();
    }

    protected void eventoF3() {
        inserir();
    }

    protected void eventoF4() {
        alterar();
    }

    @Override
    protected void eventoF5() {
        super.eventoF5();

    }

    /**
     * When the exit label is visible, the base class close path is used. Otherwise the screen must
     * sit directly in a JFrame, which is disposed; the cast throws if the top-level ancestor is
     * any other window type.
     */
    protected void eventoF6() {
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }

    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {

        String[] chave = getChaveSelecao();

        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(final ModeloCadastro.TipoOperacao operacao, String[] chave) {

        // A key passed with an insert is dropped, because TaxaCad treats a null key as a new
        // record and a non-null key as a record to load and update.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final TaxaCad cad = new TaxaCad(acesso, chave);

        cad.setCallback(new Callback() {
            public void acao() {

                remove(cad);
                exibirGrid(true);
                preencherGrid();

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

    protected String getTabela() {
        return "DIVIDA_TAXA";
    }

    protected String[] getGridColunas() {
        return new String[]{"Nome", "Valor", "Tipo de valor"};
    }

    protected String getGridSql() {
        // ID_TAXA is selected as a fourth column after the three headed ones, and it is the key
        // named by getChavePrimaria.
        return "SELECT NOME, VALOR, case when TIPO_VALOR = 'R' then 'Reais' else 'Percentual' end as TIPO_VALOR, ID_TAXA FROM DIVIDA_TAXA";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{500, 70, 100};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Nome"};
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"NOME"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_TAXA"};
    }

    protected boolean remover(String[] chave) {
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);

        // Cell 0 of the selected row is the Nome column, so the prompt names the tax about to be
        // deleted. Declining skips the delete entirely.
        if (Util.confirmado("Deseja apagar taxa:  " + linha.getCell(0).getData())) {

            String sql = "DELETE FROM DIVIDA_TAXA "
                    + "WHERE ID_TAXA = " + chave[0];

            try {
                Statement stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();

                getTransacao().commit();

                atualizarGrid();
            } catch (PSQLException e) {
                e.printStackTrace();
                try {
                    getTransacao().rollback();
                } catch (Exception e1) {
                }
            } catch (SQLException ex) {
                ex.printStackTrace();

            }


        }

        return false;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

 }
