/*
 * Search screen for FORUM records, listing each forum with the names of its street, district and
 * city. Because the grid query joins those three tables with INNER JOIN, a forum without a
 * matching row in any of them does not appear. F3 and F4 open a ForumCad panel in place of the
 * grid, and that panel's callback restores and reloads the grid. Deletion is done here directly
 * with its own statement, commit and grid refresh.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class Forum extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public Forum(Acesso acesso, Callback callback) {
        super(acesso, "Cadastro Forum");

        this.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        this.callback = callback;
        this.acesso = acesso;

        // Enables partial display of items in the base search screen before the first grid fill.
        this.setExibirItensParcialmente(true);

        preencherGrid();
    }

    @Override
    protected void eventoF3() {
        this.inserir();
    }

    @Override
    protected void eventoF4() {
        this.alterar();
    }

    @Override
    protected void eventoF5() {
        super.eventoF5();
    }

    /**
     * When the exit label is visible the screen closes itself; otherwise the top-level window is
     * cast to JFrame and disposed, so this branch needs a JFrame ancestor.
     */
    @Override
    protected void eventoF6() {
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

        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {

        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        // A null key, which is forced for inserts above, opens the panel in insertion mode.
        final ForumCad cad = new ForumCad(acesso, chave);

        cad.setCallback(new Callback() {

            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();

                // When the first row is selected, focus returns to the search field; otherwise it
                // goes to the table.
                if (tblListagem.getSelectedRow() == 0) {
                    txtBuscar.requestFocus();
                } else {
                    tblListagem.requestFocus();
                }
            }
        });

        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {

        return "FORUM";
    }

    protected String[] getGridColunas() {

        return new String[]{"Cód.", "Nome", "Vara", "Comarca", "Logradouro", "Numero", "Bairro", "Cidade", "CONVENIO"};
    }

    protected String getGridSql() {

        // The column aliases LOGRADOURO, BAIRRO, CIDADE and CONVENIO keep the joined names apart
        // from F.NOME.
        return " SELECT F.ID_FORUM, F.NOME, F.VARA, F.COMARCA, L.NOME AS LOGRADOURO, F.NUMERO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, F.CONVENIO_CORREIO AS CONVENIO FROM FORUM F "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO "
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE ";
    }

    protected int[] getGridColunasTamanho() {

        return new int[]{20, 100};
    }

    protected String[] getFiltrarNomes() {

        return new String[]{"Cód.", "Nome", "Vara", "Comarca", "Logradouro"};
    }

    protected String[] getFiltrarCampos() {

        // The filter columns carry table aliases because NOME exists in several of the joined
        // tables; each entry lines up with the label at the same index in getFiltrarNomes and the
        // type in getFiltrarTipo.
        return new String[]{"F.ID_FORUM","F.NOME", "F.VARA", "F.COMARCA", "L.NOME"};
    }

    protected int[] getFiltrarTipo() {

        return new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {

        return this.getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {

        return this.getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {

        return new String[]{"ID_FORUM"};
    }

    /**
     * Nothing runs unless the user confirms; the key's first value is placed straight into the
     * DELETE text.
     */
    protected boolean remover(String[] chave) {
        String sql;
        super.getPosicaoSelecao();
        if (Util.confirmado("Deseja apagar o forum selecionada?")) {
            sql = "DELETE FROM FORUM WHERE ID_FORUM = " + chave[0];

        try {
            
                Statement stmt = getTransacao().createStatement();

                stmt.executeUpdate(sql);
                stmt.close();
                getTransacao().commit();
                atualizarGrid();

          } catch (PSQLException e) {
                try {
                    getTransacao().rollback();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // Returns false on every path, including after a successful delete, which has already been
        // committed and refreshed above.
        return false;

    }

    /**
     * Runs the caller's callback, if one was given, when the screen closes.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
