/*
 * Lists motive records from table DIVIDA_MOTIVO in a searchable grid and lets the user add, edit
 * or delete them. The base search model runs getGridSql and uses the column, filter, sort and key
 * arrays returned here. F3 and F4 open a DividaMotivoCad form inside this same panel in place of
 * the grid, and that form's callback removes it, shows the grid again and reloads it. Deletion
 * runs directly on the base transaction, and closing calls the callback passed to the constructor.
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

public class DividaMotivo extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public DividaMotivo(Acesso acesso, Callback callback) {
        super(acesso, "Motivos");
        // Focus given to the panel is passed on to the search box, so typing starts a search at
        // once.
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

    /**
     * When the base close label is hidden, the panel's top-level ancestor is cast to JFrame and
     * disposed instead of calling fechar. The cast throws if that ancestor is another kind of
     * window.
     */
    protected void eventoF6() {
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) this.getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        this.cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    /**
     * getChaveSelecao yields null when no row is selected, so editing is refused with a message
     * instead of opening a form with no key.
     */
    protected void alterar() {
        String[] chave = this.getChaveSelecao();

        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {

            this.cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * An insertion always passes a null key, which DividaMotivoCad reads as a new record even if
     * the caller supplied one.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final DividaMotivoCad cad = new DividaMotivoCad(acesso, chave);
        // Runs when the form closes. getSelectedRow is -1 with no selection, so only row 0 sends
        // focus to the search box; any other value, -1 included, focuses the table.
        cad.setCallback(new Callback() {
            @Override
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

        // The grid is hidden before the form is added, so the two never show together in this
        // panel.
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {

        return "DIVIDA_MOTIVO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Código", "Descrição", "Tipo"};
    }

    @Override
    protected String getGridSql() {

        // The CASE turns the stored codes 0 to 6 into labels using the same numbering as the radio
        // buttons in DividaMotivoCad; for example, TIPO 3 shows as BAIXAS EXECUÇÃO. A code outside
        // 0 to 6 matches no WHEN and shows as NULL.
        return " SELECT ID_MOTIVO , DESCRICAO, " + " CASE WHEN TIPO = 0 THEN 'DÍVIDAS' "
                + "WHEN TIPO = 1 THEN 'PARCELAMENTOS' "
                + " WHEN TIPO = 2 THEN 'BAIXAS NORMAIS' "
                + "  WHEN TIPO = 3 THEN 'BAIXAS EXECUÇÃO' "
                + " WHEN TIPO = 4 THEN 'BAIXAS COMPENSAÇÃO' "
                + " WHEN TIPO = 5 THEN 'JURÍDICO' "
                + "WHEN TIPO = 6 THEN 'CRÉDITO/DÉBITO' END "
                + " AS TIPO FROM DIVIDA_MOTIVO ";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100, 200, 100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Positions line up with getGridColunas, so the Tipo heading filters the numeric TIPO
        // column. That is why its type below is INTEGER, although the grid shows a label.
        return new String[]{"ID_MOTIVO", "DESCRICAO", "TIPO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.INTEGER};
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
        return new String[]{"ID_MOTIVO"};
    }

    @Override
    protected boolean remover(String[] cod) {
        // After confirmation, deletes by the first key value and reloads the grid on commit. A
        // PSQLException, such as a row still referenced elsewhere, is rolled back and reported;
        // any other SQLException is only printed. Every path returns false.
        this.getPosicaoSelecao();
        if (Util.confirmado("Deseja apagar a divida motivo selecionada?")) {
            String sql = "DELETE FROM DIVIDA_MOTIVO WHERE ID_MOTIVO= " + cod[0];

            try {
                Statement stmt = this.getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                this.getTransacao().commit();
                atualizarGrid();

            } catch (PSQLException e) {
                try {
                    this.getTransacao().rollback();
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
        // The callback is optional; with null, closing notifies no one.
        if (callback != null) {
            callback.acao();
        }
    }
}
