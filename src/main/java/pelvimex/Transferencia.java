/*
 * Lists debt transfers in a searchable grid, showing the transfer date, previous and current
 * debtor names, and the debt's inscription, type description and exercise. It opens a
 * TransferenciaCad form in place of the grid to insert or edit a transfer. Function keys map to
 * actions: F3 inserts, F4 edits the selected row, F6 closes and F12 returns to the search field.
 * Deleting asks for confirmation, runs a DELETE in the panel's transaction and commits, then
 * refreshes the grid. When the form closes, its callback restores the grid and main menu.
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

public class Transferencia extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
   
    public Transferencia(Acesso acesso, Callback callback) {
        super(acesso, "Transferências");

        addFocusListener(new FocusAdapter() {

            public void focusGained( FocusEvent e ) {
                txtBuscar.requestFocus();
            }
        });

        // Atribuir o callback ao módulo
        this.callback = callback;
        this.acesso = acesso;

        // Partial display and the submenu are configured before the first preencherGrid call.
        setExibirItensParcialmente(true);
        addSubmenu(new TransferenciaMnu(acesso, this));
        preencherGrid();

    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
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
        // When the exit label is hidden the panel is closed by disposing its window, which
        // requires the top-level ancestor to be a JFrame, or the cast throws ClassCastException.
        if( lblSair.isVisible() ) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected void eventoF12() {
        txtBuscar.requestFocus();
    }

    @Override
    protected void inserir() {
        cadastro( ModeloCadastro.TipoOperacao.insercao, null );
    }

    @Override
    protected void alterar() {

        // Recuperar o id do registro selecionado
        String[] chave = getChaveSelecao();
        // O conteúdo chave não pode ser nula, significa que tem linhas na tabela
        if( chave == null ) {
            Util.mensagemInformacao( "Selecione um item!" );
        } else {
            // Executar cadastro
            cadastro( ModeloCadastro.TipoOperacao.alteracao, chave );
        }
    }

    protected void cadastro( final ModeloCadastro.TipoOperacao operacao, String[] chave ) {
        // operacao é insercao? Então deve-se apagar o conteúdo de chave
        if( operacao == ModeloCadastro.TipoOperacao.insercao ) {
            // Limpar o conteúdo da chave
            chave = null;
        }

        // The main menu is hidden while the form is open and shown again by the callback below.
        super.pnlMenuPrincipal.setVisible(false);
        final TransferenciaCad cad = new TransferenciaCad(acesso, chave );
        // Adicionar o callback
        cad.setCallback( new Callback() {

                            public void acao() {
                                remove(cad);
                                exibirGrid(true);
                                preencherGrid();
                                
                                // With no selection getSelectedRow returns -1, which also sends
                                // focus to the table; only a selection on the first row sends it
                                // to the search field.
                                if ( tblListagem.getSelectedRow() != 0 ) {
                                    tblListagem.requestFocus();
                                } else {
                                    txtBuscar.requestFocus();
                                }

                                pnlMenuPrincipal.setVisible(true);
                            }

                        });
        exibirGrid(false);
        add(cad);
        cad.setVisible( true );

        cad.requestFocus();

    }

    @Override
    protected String getTabela() {
        return "DIVIDA_TRANSFERENCIA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Devedor Anterior", "Devedor Atual", "Inscrição", "Dívida", "Exercício"};
    }

    @Override
    protected String getGridSql() {
        // Inner joins leave out any transfer whose persons, debt or debt type row is missing. The
        // seventh column, ID_TRANSFERENCIA, has no header in getGridColunas and is the column
        // named by getChavePrimaria.
        return " SELECT T.DT_TRANSFERENCIA, AN.NOME, PA.NOME, "
             + " D.INSCRICAO, TI.DESCRICAO, D.ID_EXERCICIO, T.ID_TRANSFERENCIA "
             + "FROM DIVIDA_TRANSFERENCIA T "
             + " INNER JOIN PESSOA PA ON PA.ID_PESSOA = T.ID_PESSOA_ATUAL "
             + " INNER JOIN PESSOA AN ON AN.ID_PESSOA = T.ID_PESSOA_ANTERIOR "
             + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = T.ID_DIVIDA "
             + "INNER JOIN DIVIDA_TIPO TI ON TI.ID_TIPO = D.ID_TIPO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{60, 200, 200, 80, 90, 50};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Data", "Devedor Anterior", "Devedor Atual", "Inscrição"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"T.DT_TRANSFERENCIA", "AN.NOME", "PA.NOME", "D.INSCRICAO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.DATE, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Ordering by date uses DESC so the newest transfers come first; the other fields sort
        // ascending.
        return new String[]{"T.DT_TRANSFERENCIA DESC", "AN.NOME", "PA.NOME", "D.INSCRICAO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_TRANSFERENCIA"};
    }

    @Override
    protected boolean remover(String[] chave) {

        int selecao = super.getPosicaoSelecao();

        // The confirmation text is built from the selected row's cells in the order Devedor Atual,
        // Inscrição, Data, Devedor Anterior.
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);

        if( Util.confirmado("Deseja apagar imóvel:  " + linha.getCell(2).getData() + "  -  " + linha.getCell(3).getData() + "  -  " + linha.getCell(0).getData() + "  -  " + linha.getCell(1).getData()) ) {
            String sql = "DELETE FROM DIVIDA_TRANSFERENCIA WHERE ID_TRANSFERENCIA = " + chave[0];

            try {
                Statement stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                // The commit and grid refresh run only if the DELETE did not throw.
                getTransacao().commit();
                atualizarGrid();

            } catch( PSQLException e ) {
                e.printStackTrace();

                // A restrição mais específica é testada primeiro, pois seu nome contém o da outra
                if( e.getMessage().contains("fk_imovel_trabalho") ) {
                    Util.mensagemErro("Imóvel relacionado com trabalho de pessoa, não pode ser apagado!");

                } else if( e.getMessage().contains("fk_imovel") ) {
                    Util.mensagemErro("Imóvel relacionado com pessoa, não pode ser apagado!");
                }

                try {
                    getTransacao().rollback();
                } catch( Exception e1 ) {
                }
            } catch( SQLException ex ) {
                // PSQLException is a subclass of SQLException, so it is caught by the clause
                // above; only other SQL errors reach this one, which prints them.
                ex.printStackTrace();
            }
        }

        return false;
    }

    @Override
    protected void aoFechar() {
        // The callback from the constructor may be null, in which case closing notifies nobody.
        if( callback != null ) {
            callback.acao();
        }
    }
}
