package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;
import comum.UtilTributario;
import pelvimex.relatorios.RptExtratoDivida;
import pelvimex.relatorios.RptExtratoParcelamento;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Cadastro de Parcelamentos de Dívidas.
 */
public class ParcelamentoCad extends ModeloCadastro {

    private boolean limparParcelamento = false;
    private Acesso acesso;
    private EddyTableModel mdl1;
    public static EddyTableModel mdl2;
    private boolean temParcelamento;
    private String inscricao;
    Integer idRequerente = null;
    Integer idPessoa = null;
    private int id_profissao = 0;
    private int tp_pessoa = 0;

    private void tblParcelasMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblParcelasMouseClicked
        // Details open only once a plan is loaded. Column 9 holds the plan item ID and column 0
        // the installment number.
        if (txtIdParcelamento.getText().length() > 0) {
            btnSalvarObs.setVisible(false);
            int selectedRow = tblParcelas.getSelectedRow();
            if (evt.getClickCount() == 2) {
                DlgParcelamentoCadDetalhe dpcd = new DlgParcelamentoCadDetalhe(null, true, acesso, (Integer) mdl2.getCellAt(selectedRow, 9).getData(), (Integer) mdl2.getCellAt(selectedRow, 0).getData());
                dpcd.setVisible(true);
            }
        }
    }//GEN-LAST:event_tblParcelasMouseClicked

    private void txtDtParcelamentoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDtParcelamentoKeyPressed
        // Key codes 10 and 40 are Enter and the down arrow. Both move the focus to the number of
        // installments.
        if (evt.getKeyCode() == 10 || evt.getKeyCode() == 40) {
            txtQtdParcelas.requestFocus();
        }
    }//GEN-LAST:event_txtDtParcelamentoKeyPressed

    private void AbaDividaComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_AbaDividaComponentShown
        btnSalvarFechar.setEnabled(true);
    }//GEN-LAST:event_AbaDividaComponentShown

    private void lblEstornoCancelametoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblEstornoCancelametoMouseClicked
        int id_divida = 0;

        // With the cancelled filter on, this reverses the cancellation of the selected debt. With
        // the filter off, it opens the list of cancelled plans for the debtor instead.
        if (ckbCanceladas.isSelected()) {

            if (tblDivida.getSelectedRow() == -1) {
                Util.mensagemAlerta("Selecione uma dívida cancelada para estornar!");
                return;
            }

            // Column 2 of the debt grid holds the debt ID. Column 8 holds the ID of the plan the
            // debt belongs to, or null when it is not parceled.
            id_divida = Integer.parseInt((mdl1.getValueAt(tblDivida.getSelectedRow(), 2)).toString());

            try {
                if (!dividaCancelada(id_divida)) {
                    Util.mensagemAlerta("Atenção, dívida selecionada não está cancelada!\n"
                            + "Selecione a dívida em vermelho(cancelada)");
                    return;
                }
                estornarCancelamentoDivida(id_divida);
            } catch (Exception e) {
                Util.mensagemErro(e.toString());
            }


        } else {
            DlgParcelamentosCancelados dpcd = new DlgParcelamentosCancelados((Window) getTopLevelAncestor(), true, acesso, idPessoa);
            dpcd.setVisible(true);
        }
        // The debt grid is refreshed in every case, including after an alert or an error.
        preencherTabelaDivida();
    }//GEN-LAST:event_lblEstornoCancelametoMouseClicked

    private void lkImprimirExtratoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lkImprimirExtratoMouseClicked
        StringBuilder pesquisa = new StringBuilder();
        // When an enrollment number is set, the statement is filtered by enrollment and debtor
        // name. Otherwise it is filtered by name only. Values are quoted with Util.quotarStr
        // before they are concatenated into the query.
        if (inscricao != null) {
            pesquisa.append(" AND D.INSCRICAO = ").append(Util.quotarStr(inscricao)).append(" AND P.NOME = ").append(Util.quotarStr(txtDevedor1.getText().trim()));
        } else {
            pesquisa.append("AND P.NOME = ").append(Util.quotarStr(txtDevedor1.getText().trim()));
        }
        String modelo = "";

        // An unknown extract model falls back to MODELO 1, the same as "0".
        switch (Global.modelo_extrato) {

            case "0":
                modelo = "MODELO 1";
                break;
            case "1":
                modelo = "MODELO 2";
                break;
            case "2":
                modelo = "MODELO COM ANISTIA";
                break;
            default:
                modelo = "MODELO 1";
                break;
        }

        RptExtratoDivida rpt = new RptExtratoDivida(null, acesso, null, pesquisa.toString(), "AND DI.STATUS = 0", "TODOS EXERCÍCIOS - SITUAÇÃO PARCELAS : ABERTAS", 0, modelo);
        rpt.exibirRelatorio();
        // The installment plan extract is offered only when the debtor has a plan, and it reuses
        // the same filter as the debt extract.
        if (temParcelamento) {
            if (Util.confirmado("Deseja imprimir extrato dos parcelamentos?")) {
                RptExtratoParcelamento rpt_parc = new RptExtratoParcelamento(null, acesso, null, pesquisa.toString(), null);
                rpt_parc.exibirRelatorio();
            }
        }

    }//GEN-LAST:event_lkImprimirExtratoMouseClicked

    private void ckbQuitadoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckbQuitadoActionPerformed
        preencherTabelaDivida();
    }//GEN-LAST:event_ckbQuitadoActionPerformed

    private void ckbCanceladasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckbCanceladasActionPerformed
        preencherTabelaDivida();
    }//GEN-LAST:event_ckbCanceladasActionPerformed

    private void ckbSelecaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckbSelecaoActionPerformed

        if (ckbSelecao.isSelected()) {
            marcarTodas();
        } else {
            desmarcarTodas();
        }
        // Changing the select-all box marks the current plan to be cleared, because the set of
        // debts has changed.
        limparParcelamento = true;
    }//GEN-LAST:event_ckbSelecaoActionPerformed

    private void tblDividaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tblDividaKeyReleased

        // Key codes 38 and 40 are the up and down arrows. The grid is reloaded after the selection
        // has moved, which is why this runs on key release.
        if (evt.getKeyCode() == 38 || evt.getKeyCode() == 40) {

            // Reading the row assumes a row is selected. At index -1, getValueAt throws.
            Integer id_divida_grid = (Integer.parseInt((mdl1.getValueAt(tblDivida.getSelectedRow(), 2)).toString()));

            preencherTabelaDividaItem(id_divida_grid, mdl1.getValueAt(tblDivida.getSelectedRow(), 8));
            // A null plan column is read as 0, meaning no plan. The cancel button is enabled only
            // when the debt has a plan and that plan's status is 0.
            Integer parcelamento = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 8) == null ? "0" : (mdl1.getValueAt(tblDivida.getSelectedRow(), 8)).toString());
            if (parcelamento != 0) {
                if (getStatus(0, parcelamento) != 0) {
                    btnCancelarParc.setEnabled(false);
                } else {
                    btnCancelarParc.setEnabled(true);
                }
            } else {
                btnCancelarParc.setEnabled(false);
            }
        }
    }//GEN-LAST:event_tblDividaKeyReleased

    private void tblDividaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDividaMouseClicked

        // Reading the row assumes a row is selected, so a click on the grid with no selection
        // throws.
        Integer id_divida_grid = (Integer.parseInt((mdl1.getValueAt(tblDivida.getSelectedRow(), 2)).toString()));
        preencherTabelaDividaItem(id_divida_grid, mdl1.getValueAt(tblDivida.getSelectedRow(), 8));

        Integer parcelamento = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 8) == null ? "0" : (mdl1.getValueAt(tblDivida.getSelectedRow(), 8)).toString());

        // A null event skips the double-click check, so a caller passing null only refreshes the
        // items and the button state.
        if (evt != null) {
            if (evt.getClickCount() == 2) {
                // A double click loads the installments only for a debt whose status is 0.
                if (getStatus(id_divida_grid, 0) == 0) {
                    carregaParcelas(new Long(id_divida_grid));
                }
            }
        }

        if (parcelamento != 0) {
            if (getStatus(0, parcelamento) != 0) {
                btnCancelarParc.setEnabled(false);
            } else {
                btnCancelarParc.setEnabled(true);
            }
        } else {
            btnCancelarParc.setEnabled(false);
        }
    }//GEN-LAST:event_tblDividaMouseClicked

    private void lblBaixarParcialMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBaixarParcialMouseClicked

        if (txtIdParcelamento.getText() == null || txtIdParcelamento.getText().isEmpty()) {
            Util.mensagemErro("Não existem parcelas geradas!");
        } else {
            //VERIFICANDO SE O CONSUMIDOR POSSUI CRÉDITOS PARA ARCAR A BAIXA
            String sql = "SELECT SUM(VALOR) FROM DIVIDA_CREDITO_DEBITO"
                    + " WHERE ID_PESSOA=" + idPessoa
                    + " AND (TIPO_MOVIMENTO=0 OR TIPO_MOVIMENTO IS NULL)";
            try {
                double vlCreditos = 0;
                ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
                if (!rs.next()) {
                    rs.getStatement().close();
                    rs.close();
                    Util.mensagemErro("Impossível prosseguir. Consumidor não possui créditos disponíveis!");
                    return;
                }

                vlCreditos = rs.getDouble(1);
                rs.getStatement().close();
                rs.close();

                sql = "SELECT SUM(VALOR) FROM DIVIDA_CREDITO_DEBITO"
                        + " WHERE ID_PESSOA=" + idPessoa
                        + " AND TIPO_MOVIMENTO=1";
                rs = acesso.getConexao().createStatement().executeQuery(sql);
                //DEBITOS
                if (rs.next()) {
                    vlCreditos -= rs.getDouble(1);
                }

                rs.getStatement().close();
                rs.close();

                //SE NÃO POSSUIR CRÉDITO OU CRÉDITO É IGUAL A ZERO
                if (Util.truncarValor(vlCreditos + 0.005, 2) <= 0) {
                    Util.mensagemErro("Impossível prosseguir. Consumidor não possui créditos disponíveis!");
                    return;
                }

            } catch (Exception e) {
                Util.erro(e.getMessage(), e);
            }

            // JTable.getSelectedRows returns an empty array rather than null. With nothing
            // selected, the dialog opens with an empty array.
            if (tblParcelas.getSelectedRows() == null) {
                Util.mensagemErro("Favor, escolha as parcelas a serem baixadas");
            } else {

                ParcelamentoBaixaParcialAux[] pbpaAux = new ParcelamentoBaixaParcialAux[tblParcelas.getSelectedRows().length];
                int i = 0;
                for (Integer linha : tblParcelas.getSelectedRows()) {
                    // Column 5 holds the amount paid. Any non-zero value stops the whole
                    // operation, so a partial payment is never started for an installment that
                    // already has a payment.
                    if (mdl2.getRow(linha).getCell(5).getData() != null && Util.parseBrStrToDouble(mdl2.getRow(linha).getCell(5).getData().toString()) != 0.0) {
                        Util.mensagemInformacao("A parcela " + Util.extrairInteiro(mdl2.getRow(linha).getCell(0).getData()) + " já foi paga!");
                        return;
                    }
                    ParcelamentoBaixaParcialAux pbpa = new ParcelamentoBaixaParcialAux();
                    pbpa.setDtVencimento(Util.parseBrStrToDate((mdl2.getRow(linha).getCell(1).getData().toString())));
                    pbpa.setIdParcelamentoItem(Integer.parseInt(mdl2.getRow(linha).getCell(9).getData().toString()));
                    pbpa.setNrParcela(Integer.parseInt(mdl2.getRow(linha).getCell(0).getData().toString()));
                    pbpa.setVlParcela(Util.parseBrStrToDouble(mdl2.getRow(linha).getCell(2).getData().toString()));
                    pbpaAux[i++] = pbpa;
                }

                // When the dialog finishes, the callback clears the plan ID and reloads the
                // installment tab, so the screen shows the state after the payment.
                ParcelamentoBaixaParcial dlg = new ParcelamentoBaixaParcial(null, true, acesso, idPessoa, Integer.parseInt(txtIdParcelamento.getText()), new Callback() {
                    @Override
                    public void acao() {
                        txtIdParcelamento.setText("");
                        AbaParcComponentShown(null);
                    }
                }, pbpaAux);
                dlg.setVisible(true);
            }
        }


    }//GEN-LAST:event_lblBaixarParcialMouseClicked

    private void txtTotalGeralFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtTotalGeralFocusLost
    }//GEN-LAST:event_txtTotalGeralFocusLost

    private void btnEstornarParcActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEstornarParcActionPerformed
        if (Util.confirmado("Tem certeza que deseja estornar o parcelamento atual?")) {
            try {

                int idParcelamento = Integer.parseInt(txtIdParcelamento.getText().trim());
                String sql = "SELECT STATUS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO=?";
                PreparedStatement psConsulta = acesso.getConexao().prepareStatement(sql);
                psConsulta.setInt(1, idParcelamento);
                ResultSet rs = psConsulta.executeQuery();
                if (rs.next()) {
                    // Only a plan in status 2 may be reversed; this is the status the message
                    // calls cancelled. If the plan ID matches no row, the check is skipped and the
                    // reversal goes ahead.
                    if (rs.getInt(1) != 2) {
                        Util.mensagemErro("O parcelamento não está cancelado e portanto não pode ser estornado!");
                        rs.getStatement().close();
                        rs.close();
                        return;
                    }
                }
                rs.getStatement().close();
                rs.close();

                // Before anything is written, each debt spun off from a debt in this installment
                // plan is checked: it must not belong to another plan, must not be paid off
                // (status 3), and must not have a further split of its own (column 3 not null).
                // Any of these ends the reversal with no update made.
                sql = "SELECT D.ID_DIVIDA, D1.ID_DIVIDA, D2.ID_DIVIDA FROM DIVIDA D INNER JOIN DIVIDA D1 ON D1.ID_DIVIDA_PARENTE = D.ID_DIVIDA\n"
                        + " LEFT JOIN DIVIDA D2 ON D2.ID_DIVIDA_PARENTE=D1.ID_DIVIDA WHERE D.ID_DIVIDA IN (SELECT DDP1.ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO DDP1 WHERE\n "
                        + "DDP1.ID_PARCELAMENTO=?)";
                psConsulta = acesso.getConexao().prepareStatement(sql);
                psConsulta.setInt(1, idParcelamento);
                rs = psConsulta.executeQuery();
                while (rs.next()) {
                    sql = "SELECT DDP.ID_PARCELAMENTO, DDP.ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO DDP \n"
                            + " WHERE DDP.ID_DIVIDA =" + rs.getInt(2);
                    ResultSet rs2 = acesso.createStatement().executeQuery(sql);
                    if (rs2.next()) {
                        Util.mensagemErro("Não foi possível realizar o estorno. A dívida " + rs2.getInt(2) + " está vinculada ao parcelamento" + rs2.getInt(1));
                        rs.getStatement().close();
                        rs.close();
                        rs2.getStatement().close();
                        rs2.close();
                        return;
                    }
                    rs2.getStatement().close();
                    rs2.close();
                    
                    sql = "SELECT D.STATUS FROM DIVIDA D WHERE D.ID_DIVIDA =" + rs.getInt(2);
                    rs2 = acesso.createStatement().executeQuery(sql);
                    if (rs2.next()) {
                        if (rs2.getInt(1) == 3) {
                            Util.mensagemErro("Não foi possível realizar o estorno. A dívida " + rs.getInt(2) + " está quitada");
                            rs.getStatement().close();
                            rs.close();
                            rs2.getStatement().close();
                            rs2.close();
                            return;
                        }
                    }
                    rs2.getStatement().close();
                    rs2.close();
                    
                    
                    if (rs.getObject(3) != null) {
                        Util.mensagemErro("Não foi possível realizar o estorno. A dívida " + rs.getInt(2) + " possui vários desmembramentos");
                        rs.getStatement().close();
                        rs.close();
                        rs2.getStatement().close();
                        rs2.close();
                        return;
                    }

                }



                // The five updates below run in sequence and are made permanent by the single
                // commit further down. Items and debts go back to status 0 with PARCELADO = 1, so
                // they count again as parceled under this plan.
                sql = "UPDATE DIVIDA_ITEM SET STATUS=0, PARCELADO = 1 WHERE ID_DIVIDA_ITEM IN (SELECT DDP1.ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDP1 WHERE\n "
                        + "DDP1.ID_PARCELAMENTO=?)";
                PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                sql = "UPDATE DIVIDA SET STATUS=0, PARCELADO = 1 WHERE ID_DIVIDA IN (SELECT DDP1.ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO DDP1 WHERE\n "
                        + "DDP1.ID_PARCELAMENTO=?)";
                ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                // Only a plan in status 2 is reopened. The earlier check already refused any other
                // status, but a plan ID that matches no row passes that check, and then this
                // update touches nothing.
                sql = "UPDATE DIVIDA_PARCELAMENTO SET STATUS=0, DT_CANCELAMENTO=NULL, MOTIVO_CANC=NULL, ID_MOTIVO_CANC=NULL WHERE STATUS=2 AND ID_PARCELAMENTO = ?";
                ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                sql = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET STATUS=0 WHERE STATUS=2 AND ID_PARCELAMENTO = ?";
                ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                sql = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO SET DT_TERMINO=NULL WHERE ID_PARCELAMENTO = ?";
                ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                // The commit comes after all five updates, so a failure partway through leaves
                // nothing committed by this method. A SQLException or a non-numeric plan ID is
                // only logged, with no message to the user.
                acesso.getConexao().commit();
                Util.mensagemInformacao("Parcelamento estornado com sucesso!");
                fechar();

            } catch (SQLException | NumberFormatException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }//GEN-LAST:event_btnEstornarParcActionPerformed

    private void btnAjudaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnAjudaMouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Dívida Ativa/Parcelamento");
    }//GEN-LAST:event_btnAjudaMouseClicked

    private void lblImprimirFichaCadastral2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblImprimirFichaCadastral2MouseClicked
        try {
            alterarVencimentoParcela();
        } catch (SQLException ex) {
            Util.erro("Falha ao alterar vencimento da parcela.", ex);
        }
    }//GEN-LAST:event_lblImprimirFichaCadastral2MouseClicked

    private void btnSalvarObsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnSalvarObsMouseClicked
        alterarObservacao(Integer.parseInt(txtIdParcelamento.getText()));
    }//GEN-LAST:event_btnSalvarObsMouseClicked

    private void lbFileChooser12KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lbFileChooser12KeyPressed
        if (lbFileChooser12.isEnabled()) {
            eventoF12();
        }
    }//GEN-LAST:event_lbFileChooser12KeyPressed

    private void lbFileChooser12MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbFileChooser12MouseClicked
        eventoF6();
    }//GEN-LAST:event_lbFileChooser12MouseClicked

    private void txtCidadeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCidadeActionPerformed
        if (txtCidade.isEnabled()) {
            // Changing the city reloads the neighbourhoods and clears every field that depends on
            // it, so no address is left with a street from another city.
            UtilTributario.preencherComboBairro((Integer) UtilTributario.extrairChave(txtCidade), txtBairro, getTransacao(), null);
            txtBairro.setSelectedIndex(-1);
            txtLogradouro.setSelectedIndex(-1);
            txtNumero.setText("");
            txtComplemento.setText("");
        }
    }//GEN-LAST:event_txtCidadeActionPerformed

    private void lbFileChooser7KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lbFileChooser7KeyPressed
        if (lbFileChooser7.isEnabled()) {
            eventoF7();
        }
    }//GEN-LAST:event_lbFileChooser7KeyPressed

    private void lbFileChooser7MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbFileChooser7MouseClicked
        eventoF8();
    }//GEN-LAST:event_lbFileChooser7MouseClicked

    private void txtBairroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBairroActionPerformed
        if (txtBairro.isEnabled()) {
            UtilTributario.preencherComboLogradouro((Integer) UtilTributario.extrairChave(txtCidade), (Integer) UtilTributario.extrairChave(txtBairro), txtLogradouro, getTransacao(), null);
        }
    }//GEN-LAST:event_txtBairroActionPerformed

    private void lbFileChooser6KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lbFileChooser6KeyPressed
        if (lbFileChooser6.isEnabled()) {
            eventoF6();
        }
    }//GEN-LAST:event_lbFileChooser6KeyPressed

    private void lbFileChooser6MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbFileChooser6MouseClicked
        eventoF9();
    }//GEN-LAST:event_lbFileChooser6MouseClicked

    private void txtUFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtUFActionPerformed
        if (txtUF.isEnabled()) {
            // Changing the state clears the city and everything below it, in the same cascade as
            // the city field.
            UtilTributario.preencherComboCidade(txtCidade, getTransacao(), null, (String) UtilTributario.extrairChave(txtUF));
            txtCidade.setSelectedIndex(-1);
            txtBairro.setSelectedIndex(-1);
            txtLogradouro.setSelectedIndex(-1);
            txtNumero.setText("");
            txtComplemento.setText("");
        }
    }//GEN-LAST:event_txtUFActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtCodigoReqKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodigoReqKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
                @Override
                public void acao(DlgBuscaPessoa.Pessoa p) {
                    // The requester name is cleared first, so a search that finds nobody does not
                    // leave the previous name on screen.
                    txtRequerente1.setText("");
                    if (p != null) {
                        txtRequerente.setText(p.getNome());
                        txtRequerente1.setText(p.getNome());
                        txtCPF.setText(p.getCpf());
                        txtRg.setText(p.getRg());
                        txtCodigoReq.setText(Integer.toString(p.getId_pessoa()));
                        txtEstCivil.setSelectedItem(preencherEstCivil2(p.getEst_civil()));
                        txtProfissao.setSelectedItem(preencherProfissao2(p.getProfissao()));
                        id_profissao = p.getProfissao();
                        idRequerente = p.getId_pessoa();
                        tp_pessoa = p.getTp_pessoa();
                    }
                }
            }, "", "Busca de Pessoas");

            String id = txtCodigoReq.getText().trim();
            // The search runs after the callback has been set up. The tab is then switched to
            // index 2 so the requester data is visible.
            dlg.buscar(id, 1);
            tbdDivida.setSelectedIndex(2);
            txtRequerente1.requestFocus();
        }
    }//GEN-LAST:event_txtCodigoReqKeyPressed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelarParc;
    private javax.swing.JButton btnSalvarFechar;
    public componente.EddyLinkLabel btnSalvarObs;
    private javax.swing.JCheckBox ckbCanceladas;
    private javax.swing.JCheckBox ckbSelecao;
    public componente.EddyLinkLabel lbFileChooser12;
    public componente.EddyLinkLabel lbFileChooser6;
    public componente.EddyLinkLabel lbFileChooser7;
    public static javax.swing.JTabbedPane tbdDivida;
    private javax.swing.JTable tblDivida;
    public static javax.swing.JTable tblParcelas;
    private javax.swing.JComboBox txtBairro;
    private componente.EddyFormattedTextField txtCPF;
    private javax.swing.JComboBox txtCidade;
    private javax.swing.JTextField txtCodigoReq;
    private javax.swing.JTextField txtComplemento;
    private javax.swing.JTextField txtDevedor1;
    private javax.swing.JComboBox txtEstCivil;
    private javax.swing.JTextField txtIdParcelamento;
    private javax.swing.JComboBox txtLogradouro;
    private javax.swing.JTextField txtNumero;
    private javax.swing.JComboBox txtProfissao;
    private javax.swing.JTextField txtQtdParcelas;
    private javax.swing.JTextField txtRequerente;
    private javax.swing.JTextField txtRequerente1;
    private javax.swing.JTextField txtRg;
    private javax.swing.JComboBox txtUF;
    // End of variables declaration//GEN-END:variables
}
