/*
 * Lists debt history entries on a ModeloAbstratoBusca search screen, with the debt, debtor, debt
 * type and occurrence linked in through left joins. F3 and F4 replace the grid with a
 * DividaHistoricoCad form, and its callback restores and reloads the grid. Removal deletes every
 * history entry of the selected entry's debt, commits and refreshes. A PostgreSQL error rolls the
 * transaction back and shows an error.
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

/**
 * Demonstra o historico das dividas, com as ocorrencias se existentes
 */
public class DividaHistorico extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public DividaHistorico(Acesso acesso, Callback callback) {
        super(acesso, "Divida Historico");

        // Focus given to the panel is passed on to the search field.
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
        // Closes through fechar while the exit label is shown. Otherwise it disposes the top-level
        // window, which must be a JFrame or the cast throws.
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
        // Insertion discards any key so the form opens empty.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        // Criar tela de cadastro
        final DividaHistoricoCad cad = new DividaHistoricoCad(acesso, chave);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // Removes the form, restores and reloads the grid, then focuses the table unless
                // the selected row is 0, in which case the search field gets focus.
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
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "DIVIDA_HISTORICO";

    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{
                "Data", "Inscricao", "Cód.Divida", "Nome",
                "NºProtocolo", "Tributo", "Exercicio", "Total", "Ocorrencia", "Descricao", "Observação",
        };
    }

    @Override
    protected String getGridSql() {
        // Left joins keep history entries even when the debt, person, type or occurrence row is
        // missing. Those columns then come back null. The last column, ID_OCORRENCIA, has no grid
        // label and is the third part of the key from getChavePrimaria.
        return " SELECT DH.DATA, D.INSCRICAO, DH.ID_DIVIDA, P.NOME, DH.EXECUCAO_PROTOCOLO, DT.DESCRICAO, D.ID_EXERCICIO, DH.VL_TOTAL," +
                " DIO.OCORRENCIA, DH.DESCRICAO, DH.OBSERVACAO,DH.ID_OCORRENCIA " +
                " FROM DIVIDA_HISTORICO DH " +
                " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DH.ID_PETICAO " +
                " LEFT JOIN DIVIDA D ON D.ID_DIVIDA = DH.ID_DIVIDA " +
                " LEFT JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA " +
                " LEFT JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO " +
                " LEFT JOIN DIVIDA_OCORRENCIA DIO ON DIO.ID_OCORRENCIA = DH.ID_OCORRENCIA ";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{20, 100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Data", "Inscricao", "Cód.Divida"};
    }

    @Override // Nomes das colunas do banco
    protected String[] getFiltrarCampos() {
        // Paired by index with getFiltrarNomes. The debt ID is qualified as dh.ID_DIVIDA because
        // DIVIDA D also has an ID_DIVIDA column in the join.
        return new String[]{"Data","Inscricao","dh.ID_DIVIDA"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // One type code for each of the three filter fields.
        return new int[]{Types.DATE, Types.VARCHAR, Types.VARCHAR};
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
        // The key has three parts, but remover uses only chave[0], the debt ID.
        return new String[]{"ID_DIVIDA","DATA","ID_OCORRENCIA"};
    }

    @Override
    protected boolean remover(String[] chave) {

        super.getPosicaoSelecao();

        // The delete matches on the debt ID alone. If debt 42 has three history entries, all three
        // are removed, not only the selected one.
        if (Util.confirmado("Deseja apagar o hitórico da divida selecionado?")) {

            // Apagar todo o DIVIDA_HISTORICO com a determinada ID_DIVIDA
            String sql = "DELETE FROM DIVIDA_HISTORICO WHERE ID_DIVIDA = " + chave[0];

            try {

                // Cria executor
                Statement stmt = getTransacao().createStatement();

                // Executa comando
                stmt.executeUpdate(sql);
                // The statement is closed before the commit, so only the connection's transaction
                // stays open.
                stmt.close();

                // Efetiva transação
                getTransacao().commit();

                // Atualiza grid
                atualizarGrid();
            } catch (PSQLException e) {
                // Desfaz a transação para que os próximos comandos não falhem.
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

        return false;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

}
