/*
 * Lists the collection letters stored in DIVIDA_CARTA, joined to their debt and debtor, on a
 * search screen built from ModeloAbstratoBusca. The base class gets the table name, grid query,
 * column labels and widths, filter and sort fields and key from the hook methods here. F3 and F4
 * swap the grid for a DividaCartaCad form, and that form's callback brings the grid back
 * refreshed. Removing a letter takes its postal fee off the debt and its items, deletes the letter
 * and commits. It then recalculates the debt with the city's calculation on the same transaction.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import pelvimex.calculo.CalculoCidade;
import pelvimex.calculo.CarregarCalculoCidade;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class DividaCarta extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public DividaCarta(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Dívida Carta");

        // Focus given to the panel is passed on to the search field, so typing goes straight into
        // the filter.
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

    @Override
    protected void eventoF3() {
        inserir();
    }

    @Override
    protected void eventoF4() {
        alterar();
    }

    @Override
    protected void eventoF5() {
        super.eventoF5();
    }

    @Override
    protected void eventoF6() {
        // With the exit label visible the panel closes through fechar. Otherwise the whole
        // top-level window is disposed, and the cast throws ClassCastException if that ancestor is
        // not a JFrame.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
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
        String[] chave = getChaveSelecao();
        // A null key means no row is selected, so no form is opened.
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // An insertion always opens an empty form, even if a key was passed in.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        // Criar tela de cadastro
        final DividaCartaCad cad = new DividaCartaCad(acesso, chave);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // Runs when the form finishes: it removes the form, shows the grid again and
                // reloads it so edits appear. Focus goes to the table unless the selected row is
                // 0; no selection (-1) also sends focus to the table.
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
        // Colocar tela de cadastro na tela
        exibirGrid(false);
        // The grid is hidden first so that only the form is visible while it is open.
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "DIVIDA_CARTA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{
                "ID",
                "Nome",
                "Inscrição",
                "Nº Cobrança Adm",
        };
    }

    @Override
    protected String getGridSql() {
        // The inner joins drop any letter whose debt or person row is missing. The four columns
        // follow getGridColunas in order, with EXECUCAO_PROTOCOLO shown as "Nº Cobrança Adm".
        return "SELECT" +
                " ID_DIVIDA_CARTA," +
                " P.NOME," +
                " D.INSCRICAO," +
                " EXECUCAO_PROTOCOLO" +
                " FROM DIVIDA_CARTA DC" +
                " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA" +
                " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{70, 400, 100, 100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override // Nomes das colunas do banco
    protected String[] getFiltrarCampos() {
        // Matched by index with the labels from getGridColunas and the SQL types from
        // getFiltrarTipo, so all three arrays must keep the same length and order.
        return new String[]{"ID_DIVIDA_CARTA","NOME","INSCRICAO","EXECUCAO_PROTOCOLO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override  // Nomes das colunas do banco (ordenar)
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        // This single key column is what remover receives as chave[0].
        return new String[]{"ID_DIVIDA_CARTA"};
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected boolean remover(String[] chave) {

        // The selected row's first cell, the letter ID, is shown in the confirmation text.
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);

        if (Util.confirmado("Deseja apagar carta de cobrança?:  " + linha.getCell(0).getData())) {

            // Retira a taxa postal da dívida e dos seus itens
            String sql =
                    "UPDATE DIVIDA SET" +
                            " VL_TOTAL = VL_TOTAL - VL_TAXA_POSTAL, VL_TAXA_POSTAL = 0.00" +
                            " WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_CARTA WHERE ID_DIVIDA_CARTA = " + chave[0] + ");" +
                            "UPDATE DIVIDA_ITEM SET" +
                            " VL_TOTAL = VL_TOTAL - VL_TAXA_POSTAL, VL_TAXA_POSTAL = 0.00" +
                            " WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_CARTA WHERE ID_DIVIDA_CARTA = " + chave[0] + ");" +
                            "DELETE FROM DIVIDA_CARTA WHERE ID_DIVIDA_CARTA = " + chave[0] + ";";
            // The fee removal and the delete of the letter are committed together.
            try {

                // The debt ID is read before the delete, because once the letter row is gone
                // nothing links it to its debt for the recalculation.
                String idDivida = null;
                try (PreparedStatement stmt = getTransacao().prepareStatement("SELECT ID_DIVIDA FROM DIVIDA_CARTA WHERE ID_DIVIDA_CARTA = ?")) {
                    stmt.setLong(1, Long.parseLong(chave[0]));
                    ResultSet rs = stmt.executeQuery();
                    if (rs.next()) {
                        idDivida = rs.getString(1);
                    }
                }

                // The three statements run in order in one batch. The two updates find the debt
                // through the letter row, so they must run before the DELETE. For example, a debt
                // with VL_TOTAL 150.00 and VL_TAXA_POSTAL 5.00 ends at 145.00 with a fee of 0.00.
                try (Statement stmt = getTransacao().createStatement()) {
                    stmt.executeUpdate(sql);
                }

                // Grava no banco
                getTransacao().commit();

                // Realiza o calculo
                if (idDivida != null) {
                    // The recalculation runs after the commit, so the fee removal stays saved even
                    // if the calculation fails.
                    realizarCalculo(getTransacao(), idDivida);
                }

                // Atualiza grid
                atualizarGrid();

            } catch (PSQLException e) {
                e.printStackTrace();
                // PSQLException extends SQLException, so this handler has to come before the
                // general one. Only a foreign-key message containing "fk_banco" gets a message for
                // the user.
                if (e.getMessage().contains("fk_banco")) {
                    Util.mensagemErro("Banco relacionado com VERIFICAR, não pode ser apagado!");
                }
                // Desfaz a alteração
                try {
                    // Rolling back clears PostgreSQL's aborted-transaction state, which would
                    // otherwise make every later command on this connection fail.
                    getTransacao().rollback();
                } catch (Exception ex) {
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Splits a comma-separated list of debt IDs and recalculates each one. Each debt is committed
     * on its own, so a failure is reported and the loop goes on without undoing debts already
     * done. remover passes one ID, so the loop runs once.
     */
    private void realizarCalculo(Connection c, String dividas) {

        CalculoCidade calculo = new CarregarCalculoCidade().carregarCalculo();

        String[] id_dividas =  dividas.split(",");

        for (String id_divida : id_dividas) {
            try {
                if (calculo.calcularDivida(c, Integer.parseInt(id_divida), false, false)) {
                }
                c.commit();
            } catch (Exception e) {
                Util.erro("Erro. ", e);
            }
        }
    }
}
