package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import pelvimex.relatorios.RptAnistia;
import pelvimex.relatorios.RptContratoParcelamento;
import pelvimex.relatorios.RptContratoParcelamentoAnistiaFacef;
import pelvimex.relatorios.RptDocumentoDividaExecucao;
import pelvimex.relatorios.RptImpressaoRequerente;
import pelvimex.relatorios.RptSimulacao;
import pelvimex.relatorios.RptSimulacaoParcelamento;
import pelvimex.relatorios.RptSimulacaoParcelamentoFacef;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ParcelamentoCad extends ModeloCadastro {

  private String rg;
  private boolean limparParcelamento = false;
  private Acesso acesso;
  private EddyTableModel mdl1;
  public static EddyTableModel mdl2;
  public Double vlTotalHonorario = 0.0;
  public Double vlTotalDeligencia = 0.0;
  private String requerente;
  private String cpf;
  private String endereco;
  boolean iniciando = true;
  Integer idRequerente = null;
  Integer idPessoa = null;
  List<DividaParcelamentoItem> lstDividaParcItemSimulacao = new ArrayList<>();
  String whereIn = new String();
  public HashMap<Integer, Double> hashProporcaoTaxas = new HashMap<>();
  private boolean firstEnter = true;
  double porcentagem_entrada;
  Double desc = 0.0;
  boolean dividasExecutadas = false;
  private Connection c;
  private JButton btnSalvarFechar;
  public EddyLinkLabel lblGerarParcelas;
  public static JTabbedPane tbdDivida;
  private JTable tblDivida;
  public static JTable tblParcelas;
  private JComboBox txtAnistia;
  private EddyFormattedTextField txtCPF;
  private JTextField txtCodigoReq;
  private JTextField txtDevedor1;
  private JComboBox txtEstCivil;
  private JComboBox txtFormaPgto;
  private JTextField txtIdParcelamento;
  private JTextArea txtObservacoes;
  private JCheckBox txtProcuracao;
  private JComboBox txtProfissao;
  private JTextField txtQtdParcelas;
  private JTextField txtRequerente1;
  private JTextField txtRg;
  private EddyNumericField txtSubTotal;
  public static EddyNumericField txtTaxas;
  public static EddyNumericField txtTotalGeral;
  private JComboBox txtVencimento;
  private EddyNumericField txtVlCorrecao;
  private EddyNumericField txtVlJuros;
  private EddyNumericField txtVlMulta;
  private EddyNumericField txtVlPrincipal;

  private void btnSalvarReqActionPerformed(ActionEvent evt) {
    if (salvarEnderecoRequerente()) {
      //Atualiza a referência do requerente e do imóvel no parcelamento.
      String sql = "UPDATE DIVIDA_PARCELAMENTO SET ID_IMOVEL_REQUERENTE = " + dadosRequerente()
        + ", ID_REQUERENTE = " + idRequerente + " WHERE ID_PARCELAMENTO = ?";

      try {
        PreparedStatement stm = getTransacao().prepareStatement(sql);
        stm.setLong(1, Long.parseLong(txtIdParcelamento.getText().trim()));
        stm.executeUpdate();
        stm.close();
        getTransacao().commit();
      } catch (Exception ex) {
        Util.erro("Falha ao salvar endereço do requerente.", ex);
      }

      Util.mensagemInformacao("Informações do imóvel salvas com sucesso!");
    }

    // Picking a value past index 0 in either combo updates both fields, including the one left at
    // index 0.
    if (txtEstCivil.getSelectedIndex() > 0 || txtProfissao.getSelectedIndex() > 0) {
      Valor v = (Valor) txtEstCivil.getSelectedObjects()[0];
      Valor vv = (Valor) txtProfissao.getSelectedObjects()[0];

      String sql = "UPDATE PESSOA SET EST_CIVIL = "+v.getValor()+", ID_PROFISSAO ="+vv.getValor()+" WHERE ID_PESSOA = "+ Integer.parseInt(txtCodigoReq.getText()) + ";";
      try {
        Statement stm = getTransacao().createStatement();
        stm.executeUpdate(sql);
        stm.close();
        getTransacao().commit();
      } catch (Exception ex) {
        Util.erro("Falha ao salvar dados do requerente.", ex);
      }

      Util.mensagemInformacao("Informações do requerente salvas com sucesso!");
    }

  }

  private void btnSalvarFecharActionPerformed(ActionEvent evt) {
    eventoF4();
  }

  private void btnCancelarParcActionPerformed(ActionEvent evt) {
    int linha = tblDivida.getSelectedRow();
    String num_parcelamento = "";
    Integer parcelamento = 0;
    if (linha != -1
            && mdl1.getValueAt(tblDivida.getSelectedRow(), 8) != null) {
      parcelamento = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 8).toString());
      num_parcelamento = "" + parcelamento;
    } else if (txtIdParcelamento.getText().length() > 0 && parcelamento.intValue() == 0) {
      num_parcelamento = txtIdParcelamento.getText();
    } else {
      Util.mensagemAlerta("Selecione um parcelamento!");
      return;
    }

    if (!num_parcelamento.equals("")) {
      if (Util.confirmado("Este parcelamento será cancelado!!!,\n Desejar continuar?")) {
        ParcelamentoMotivoCancelamento pm = new ParcelamentoMotivoCancelamento(null, true, acesso, num_parcelamento);
        pm.setVisible(true);
        // The form closes only when the cancellation dialog reports that it actually cancelled.
        if (pm.cancelado) {
          fechar();
        }
      }
    } else {
      Util.mensagemAlerta("Selecione um parcelamento!");
    }
  }

  private void lblImprimirSimulacao1MouseClicked(MouseEvent evt) {

    // The IN list is built only once, while it is still empty and no parcelamento id is loaded.
    // Later clicks reuse the same list even if the checked rows have changed.
    if(whereIn.equals("") && txtIdParcelamento.getText().equals("")){
      whereIn = "(";
      for (int i = 0; i < mdl1.getRowCount(); i++) {
        if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
          whereIn += Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString()) + ", ";
        }
      }
      if (whereIn.length() > 1) {
        // This drops the trailing ", " left by the loop; for example "(12, 34, " becomes "(12,
        // 34". With no checked row the result is "()".
        whereIn = whereIn.substring(0, whereIn.length() - 2);
      }
      whereIn += ")";
    }
    RptImpressaoRequerente rpt = new RptImpressaoRequerente(acesso, txtIdParcelamento.getText(),
            txtRequerente1.getText(), txtCPF.getText(), txtProcuracao.isSelected(), whereIn, txtObservacoes.getText());
    rpt.exibirRelatorio();

  }

  private void txtRequerente1KeyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
      eventoF7();
    }

  }

   private void AbaParcComponentShown(ComponentEvent evt) {
    if (firstEnter && getChaveValor() != null) {
      firstEnter = false;
      // The key value arrives wrapped in one character on each side, so both are stripped; for
      // example "'123'" becomes "123". This happens only on the first display when a key exists.
      txtIdParcelamento.setText(getChaveValor()[0].substring(1, getChaveValor()[0].length() - 1));
      btnSalvarFechar.setEnabled(false);
    } else {
      boolean dividasSelecionadas = false;
      for (int i = 0; i < mdl1.getRowCount(); i++) {
        if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
          dividasSelecionadas = true;
          break;
        }
      }

      for (int i = 0; i < mdl1.getRowCount(); i++) {
        // A non-null column 9 on a checked row marks the debts as executed. This flag is only ever
        // set to true here, never reset.
        if (mdl1.getCellAt(i, 9).getData() != null && (Boolean) mdl1.getCellAt(i, 0).getData()) {
          dividasExecutadas = true;
          break;
        }
      }

      if (dividasSelecionadas) {
        if (limparParcelamento) {
          novoParcelamento();
        }
        limparParcelamento = false;
      } else {

        // A lone debt row is auto-selected so its parcelamento loads without a click.
        if (tblDivida.getRowCount() == 1) {
          tblDivida.setRowSelectionInterval(0, 0);
        }
        // Column 8 holds the parcelamento id of the row. An empty or null value means the debt has
        // no parcelamento, and the user is sent back to the first tab.
        Object data = tblDivida.getSelectedRow() == -1 ? null : mdl1.getCellAt(tblDivida.getSelectedRow(), 8).getData();
        if (tblDivida.getSelectedRow() > -1
                && data != null
                && data.toString().length() > 0) {

          /*Carrega o parcelamento da dívida selecionada*/
          try {
            preencherParcelamento(new Long(mdl1.getCellAt(tblDivida.getSelectedRow(), 8).getData().toString()));
          } catch (Exception e) {
            Util.erro("Falha ao preencher parcelamento.", e);
          }
          btnSalvarFechar.setEnabled(false);

        } else {
          tbdDivida.setSelectedIndex(0);
          Util.mensagemAlerta("Favor, selecione um item para continuar!");
          return;
        }
      }
    }
  }

  private void AbaParcComponentHidden(ComponentEvent evt) {
  }

  private void txtFormaPgtoActionPerformed(ActionEvent evt) {
    // Parcels can be generated only while the parcelamento has no id, meaning it has not been
    // saved yet.
    lblGerarParcelas.setEnabled(txtIdParcelamento.getText().length() == 0);
    formaPagamento(txtFormaPgto.getSelectedIndex());
    atualizarDesconto();

  }

  private void lblBaixarParcelaMouseClicked(MouseEvent evt) {

    int linha = tblParcelas.getSelectedRow();
    if (linha == -1) {
      Util.mensagemErro("Escolha uma parcela para ser baixada!");
      return;
    }

    //Verifica se o parcelamento está cancelado!
    try {
      String sql = "SELECT STATUS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO=?";
      PreparedStatement pst = acesso.getConexao().prepareStatement(sql);
      pst.setLong(1, Long.parseLong(txtIdParcelamento.getText().trim()));
      ResultSet rs = pst.executeQuery();
      if (rs.next()) {
        // Status 2 is treated as cancelled; a cancelled parcelamento cannot have parcels paid.
        if (rs.getInt(1) == 2) {
          Util.mensagemErro("O parcelamento está cancelado, portanto não será possível "
                  + "baixar! Faça o estorno e tente novamente.");
          rs.getStatement().close();
          rs.close();
          return;
        }
      }
    } catch (SQLException | NumberFormatException ex) {
      System.out.println(ex);
    }

    //Salva o parcelamento antes da baixa, se houver alterações pendentes
    if (btnSalvarFechar.isEnabled()) {
      if (!Util.confirmado("Deseja salvar o parcelamento para execução da baixa?")) {
        return;
      }
      salvarRegistro(false, false);

      try {
        getTransacao().commit();
      } catch (SQLException ex) {
        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
      }
      preencherTabelaDivida();
      tbdDivida.setSelectedIndex(1);
    }

  // Paga a parcela
    
    if (mdl2.getRow(linha).getCell(5).getData() != null && 
      Util.parseBrStrToDouble(mdl2.getRow(linha).getCell(5).getData().toString()) != 0) {
      Util.mensagemInformacao("A parcela " + Util.extrairInteiro(mdl2.getRow(linha).getCell(0).getData()) + " já foi paga!");
    } else {
      DlgParcelamentoCadBaixa dlg = new DlgParcelamentoCadBaixa(null, true, acesso,
              Util.extrairInteiro(mdl2.getRow(linha).getCell(9).getData()), new Callback() {
            @Override
            public void acao() {
              try {
                preencherParcelamento(new Long(txtIdParcelamento.getText()));
              } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
              }
            }
          });
      dlg.setVisible(true);
    }
    // This needs a selected debt row; with no selection the row index is -1.
    Integer id_divida_grid = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 2).toString());
    preencherTabelaDividaItem(id_divida_grid, mdl1.getValueAt(tblDivida.getSelectedRow(), 8));

  }

  private void lbF7KeyPressed(KeyEvent evt) {

  }

  private void lbF7MouseClicked(MouseEvent evt) {
    eventoF7();
  }

  private void txtAnistiaActionPerformed(ActionEvent evt) {
    // The iniciando flag stops combo events fired during form setup from recalculating the
    // discount.
    if (!iniciando) {
      atualizarDesconto();
    }
  }

  private void lkImprimirExtrato1MouseClicked(MouseEvent evt) {
    if (!Util.isNumeric(txtQtdParcelas.getText())) {
      txtQtdParcelas.setText(null);
    }

    // Checks run in order: anistia, payment form, then quantity. Payment form index 2 is the only
    // one that does not need a parcel quantity.
    if (txtAnistia.getSelectedIndex() < 0) {
      Util.mensagemAlerta("Selecione a anistia antes de incluir as taxas!");
    } else if (txtFormaPgto.getSelectedIndex() < 1) {
      Util.mensagemAlerta("Selecione a forma de pagamento antes de incluir as taxas!");
    } else if (txtFormaPgto.getSelectedIndex() != 2 && (txtQtdParcelas.getText() == null || txtQtdParcelas.getText().isEmpty())) {
      Util.mensagemAlerta("Preencha a quantidade de parcelas antes de incluir as taxas!");
    } else if (txtIdParcelamento.getText().length() > 0) {
      atualizarDesconto();

      DlgParcelamentoCadDetalheTaxas dpcdt = new DlgParcelamentoCadDetalheTaxas((Window) this.getTopLevelAncestor(), true, acesso,
              Integer.parseInt(txtIdParcelamento.getText()), this, Util.parseBrStrToDouble(txtTotalGeral.getText()), Util.parseBrStrToDouble(txtTaxas.getText()));
      dpcdt.setVisible(true);
    } else {
      atualizarDesconto();

      //Preenche o campo taxas com o valor do total honorário + diligência
      txtTaxas.setText(Util.formatarDecimal("###,###,##0.00", vlTotalHonorario + vlTotalDeligencia));

      //Atualiza o valor da proporção de cada dívida
      hashProporcaoTaxas.clear();
      atualizarTaxas(0);

      try {
        // The total is principal + correction + interest + fine; for example 100 + 10 + 5 + 2 =
        // 117.
        double vl_total_parc = (txtVlPrincipal.getDoubleValue()
                + Util.extrairDouble(txtVlCorrecao.getDoubleValue())
                + Util.extrairDouble(txtVlJuros.getDoubleValue())
                + Util.extrairDouble(txtVlMulta.getDoubleValue()));

        // For this febraban code the subtotal field replaces the summed total.
        if (Global.febraban == 19659196) {
          vl_total_parc = txtSubTotal.getDoubleValue();
        }

        DlgParcelamentoCadDetalheTaxas dpcdt = new DlgParcelamentoCadDetalheTaxas((Window) this.getTopLevelAncestor(), true, acesso,
                null, this, vl_total_parc, Util.parseBrStrToDouble(txtTaxas.getText()));
        dpcdt.setVisible(true);

      } catch (Exception e) {
        Util.erro(e.getMessage(), e);
      }
    }
  }

  private void lblImprimirBoletoCarneParMouseClicked(MouseEvent evt) {
    //Salva o parcelamento antes da impressão, se houver alterações pendentes
    if (btnSalvarFechar.isEnabled()) {
      if (!Util.confirmado("Deseja salvar o parcelamento para impressão do carnê?")) {
        return;
      }
      salvarRegistro(false, false);
      tbdDivida.setSelectedIndex(1);
      preencherTabelaDivida();
    }

    if (txtIdParcelamento.getText().length() > 0) {
      btnSalvarFechar.setEnabled(false);
      // A non-null, nonzero utilizarBoleto selects the boleto; otherwise a carnê is printed.
      if (Global.utilizarBoleto != null && Global.utilizarBoleto != 0) {
        gerarBoleto(txtIdParcelamento.getText(), true);
      } else {
        gerarCarne(txtIdParcelamento.getText(), true);
      }
    }

  }

  private void lblImprimirContratoMouseClicked(MouseEvent evt) {

    //Salva o parcelamento antes da impressão, se houver alterações pendentes
    if (btnSalvarFechar.isEnabled()) {
      if (!Util.confirmado("Deseja salvar o parcelamento para impressão do contrato?")) {
        return;
      }
      salvarRegistro(false, false);
      tbdDivida.setSelectedIndex(1);
      preencherTabelaDivida();
    }

    if (txtIdParcelamento.getText().length() > 0) {
      int id_divida_grid = 0;
      btnSalvarFechar.setEnabled(false);

      if (tblDivida.getSelectedRow() != -1) {
        id_divida_grid = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 2).toString());
      } else {
        // With no debt row selected, the contract uses the parcelamento's debt with the lowest id.
        String sql_dv = "SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?\n"
        + "ORDER BY ID_DIVIDA\n"
        + "LIMIT 1";
        try {
          PreparedStatement pst_dv = acesso.getConexao().prepareStatement(sql_dv);
          pst_dv.setLong(1, Long.parseLong(txtIdParcelamento.getText().trim()));
          ResultSet rs_dv = pst_dv.executeQuery();
          if(rs_dv.next())  {
            id_divida_grid = rs_dv.getInt("ID_DIVIDA");
          }
          rs_dv.close();
        } catch (Exception e) {
          Util.mensagemErro(e.toString());
        } 
      }
      
      //Verificando se dívida possui petição em execução
      int qtd_exec = 0;
      String n_processo = "";
      // The rows are grouped by process number and only the first row is read. So the count and
      // process number describe a single process, and qtd_exec > 0 means at least one linked debt
      // has a petition.
      String sql_exec = "SELECT COUNT(*) AS QTD, DPE.N_PROCESSO \n"
      + "FROM DIVIDA_DIVIDA_PETICAO DDP \n"
      + "INNER JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DDP.ID_PETICAO "
      + "WHERE DDP.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?)\n"
      + "GROUP BY N_PROCESSO ";
      try {
        PreparedStatement pst_exec = acesso.getConexao().prepareStatement(sql_exec);
        pst_exec.setLong(1, Long.parseLong(txtIdParcelamento.getText().trim()));
        ResultSet rs_exec = pst_exec.executeQuery();
        if(rs_exec.next())  {
          qtd_exec =  rs_exec.getInt("QTD");
          n_processo = rs_exec.getString("N_PROCESSO");
        }
        rs_exec.close();
      } catch (Exception e) {
        Util.mensagemErro(e.toString());
      }
      
      if (txtProcuracao.isSelected()) {
        requerente = txtRequerente1.getText();
        cpf = txtCPF.getText();
        rg = txtRg.getText();
      }

      // Requerente, CPF and RG are always taken from the form, whether or not procuração is
      // checked.
      requerente = txtRequerente1.getText();
      cpf = txtCPF.getText();
      rg = txtRg.getText();

      // This organ name, together with anistia index 1, selects the anistia contract. That
      // contract uses the entry percentage and discount instead of the parcelamento id.
      if (Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF") && txtAnistia.getSelectedIndex() == 1) {
        RptContratoParcelamentoAnistiaFacef rpt = new RptContratoParcelamentoAnistiaFacef(acesso,
        true, porcentagem_entrada, desc, idPessoa);        
        rpt.exibirRelatorio();
      } else {
        RptContratoParcelamento rpt = new RptContratoParcelamento(acesso, txtIdParcelamento.getText(),
                id_divida_grid, true, cpf, rg, txtAnistia.getSelectedIndex() > 0);
        rpt.exibirRelatorio();
        
        // Se houver dívida em execução, imprime também a autorização
        if ((Global.febraban == 3638 || Global.febraban == 176) && qtd_exec > 0) {            
            RptDocumentoDividaExecucao rpt2 = new RptDocumentoDividaExecucao(acesso, txtIdParcelamento.getText(), 
            id_divida_grid, true, n_processo);
          rpt2.exibirRelatorio();          
        }
        
      }            
    }
  }

  private void lblImprimirSimulacaoMouseClicked(MouseEvent evt) {
    if (txtIdParcelamento.getText().length() > 0) {
      // Both the parcel quantity and the maturity selection must be filled; a non-numeric quantity
      // throws.
      RptSimulacao rpt = new RptSimulacao(getTransacao(), new Long(txtIdParcelamento.getText()),
              new Integer(txtQtdParcelas.getText()),
              txtVencimento.getSelectedItem().toString(),
              Util.parseBrStrToDouble(txtTaxas.getText()), idPessoa);
      rpt.exibirRelatorio();
    } else if (tblParcelas.getRowCount() == 0) {
      if (txtAnistia.getSelectedIndex() == -1) {
        Util.mensagemInformacao("Selecione o tipo de parcelamento (anistia)");
        return;
      }
      // The report receives a null connection here.
      Connection c=null;

      String ids = "";
      // The ids are joined with a trailing comma; for example "12,34,".
      for (int i = 0; i < tblDivida.getRowCount(); i++) {
        if (Boolean.parseBoolean(mdl1.getValueAt(i, 0).toString())) {
          ids += mdl1.getValueAt(i, 2).toString() + ",";
        }
      }

      RptAnistia rpt = new RptAnistia(c, acesso, null, ids, txtIdParcelamento.getText(), idPessoa,
              Util.parseBrStrToDouble(txtTaxas.getText()), txtAnistia.getSelectedItem());
      rpt.exibirRelatorio();
    } else {
      String ids = "";
      for (int i = 0; i < tblDivida.getRowCount(); i++) {
        if (Boolean.parseBoolean(mdl1.getValueAt(i, 0).toString())) {
          ids += mdl1.getValueAt(i, 2).toString() + ",";
        }
      }

      if (Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF")) {
        RptSimulacaoParcelamentoFacef rpt = new RptSimulacaoParcelamentoFacef(acesso,
                this.endereco, txtDevedor1.getText(),
                txtQtdParcelas.getText(), lstDividaParcItemSimulacao, ids, Util.parseBrStrToDouble(txtTaxas.getText()),
                txtAnistia.getSelectedItem(), txtFormaPgto.getSelectedIndex() == 3,porcentagem_entrada);
        rpt.exibirRelatorio();
      } else {
        RptSimulacaoParcelamento rpt = new RptSimulacaoParcelamento(acesso,
                this.endereco, txtDevedor1.getText(),
                txtQtdParcelas.getText(), lstDividaParcItemSimulacao);
        rpt.exibirRelatorio();
      }
    }
  }

  private void txtQtdParcelasKeyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
      atualizarDesconto();
      // The subtotal is refreshed before the anistia check, so the field updates even when
      // generation stops.
      txtSubTotal.setText(Util.formatarDecimal("###,###,##0.00", calculaSubtotal()));

      if (txtAnistia.getSelectedIndex() == -1) {
        Util.mensagemAlerta("Escolha o Tipo de Parcelamento!");
        return;
      }
      atualizarSimulacaoParc();
      gerarParcelas(false);
    }
  }

  private void txtQtdParcelasFocusLost(FocusEvent evt) {
    atualizarDesconto();
    txtSubTotal.setText(Util.formatarDecimal("###,###,##0.00", calculaSubtotal()));

    atualizarSimulacaoParc();
  }

  private void lblGerarParcelasMouseClicked(MouseEvent evt) {
    if (txtAnistia.getSelectedIndex() == -1) {
      Util.mensagemAlerta("Escolha o Tipo de Parcelamento!");
      return;
    }

    // Any anistia other than index 0 must pass validacaoAnistia before parcels are generated.
    if (txtAnistia.getSelectedIndex() > 0) {
      if (validacaoAnistia()) {
        gerarParcelas(false);
      }
    } else {
      gerarParcelas(false);
    }
  }

}
