package pelvimex;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaProfissao;
import comum.cadastro.pessoa.ProfissaoCad;
import pelvimex.relatorios.RptContratoAssuncao;
import pelvimex.relatorios.RptExtratoParcelamento;
import pelvimex.relatorios.RptTermoSuspensao;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class ParcelamentoCad extends ModeloCadastro {

    private Acesso acesso;
    Integer idPessoa = null;
    private int id_profissao = 0;

    public static JTable tblParcelas;

    private EddyTableModel mdl1;
    
    public static EddyTableModel mdl2;

    private EddyTableModel.Row linhaEdicao;
    private EddyTableModel.Row linhaAntiga;

    private JButton btnSalvarFechar;
    private JLabel jLabel26;
    public EddyLinkLabel lblAlterarParcela;
    private JTable tblDivida;
    private JComboBox txtFormaPgto;
    private JTextField txtIdParcelamento;
    private EddyNumericField txtParcSimulacao;
    private JComboBox txtProfissao;
    private JTextField txtQtdParcelas;
    private componente.EddyNumericField txtValor;


    private void tblDividaFocusLost(FocusEvent evt) {
        if (Global.febraban.intValue() == 19659196 && Global.Usuario.id_perfil != 4) {
            // Retirar o protesto de uma divida ja protestada exige confirmacao de senha (pedida uma unica vez)
            Boolean supervisor = false;
            for (int i = 0; i < tblDivida.getRowCount(); i++) {
                EddyTableModel.Row r = mdl1.getRow(i);
                Object idDivida = r.getCell(2).getData();
                String sql = "";
                if (r.getCell(1).getData().equals(true)) {
                    sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 1 WHERE ID_DIVIDA = ?";
                } else {
                    String sql2 = "SELECT DIVIDA_PROTESTADA FROM DIVIDA WHERE ID_DIVIDA = ?"
                            + " AND DIVIDA_PROTESTADA = 1";
                    try {
                        PreparedStatement ps = acesso.getConexao().prepareStatement(sql2);
                        ps.setObject(1, idDivida);
                        ResultSet rs = ps.executeQuery();
                        if (rs.next()) {
                            DlgConfirmarSenha dlg = new DlgConfirmarSenha(acesso.getConexao());
                            dlg.setVisible(!supervisor);
                            if (dlg.isPermitir() || supervisor) {
                                sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 0 WHERE ID_DIVIDA = ?";
                                supervisor = true;
                            }
                        } else {
                            sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 0 WHERE ID_DIVIDA = ?";
                        }
                    } catch (SQLException ex) {
                        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                try {
                    if (!sql.equals("")) {
                        PreparedStatement st = acesso.getConexao().prepareStatement(sql);
                        st.setObject(1, idDivida);
                        st.executeUpdate();
                        acesso.getConexao().commit();
                        st.close();
                    }
                } catch (Exception e) {
                    Util.erro("Falha ao atualizar o protesto da d\u00edvida.", e);
                }
            }
        } else {
            String sql = "";
            for (int i = 0; i < tblDivida.getRowCount(); i++) {
                EddyTableModel.Row r = mdl1.getRow(i);
                if (r.getCell(1).getData().equals(true)) {
                    sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 1 WHERE ID_DIVIDA = ?";
                } else {
                    sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 0 WHERE ID_DIVIDA = ?";
                }
                try {
                    PreparedStatement st = acesso.getConexao().prepareStatement(sql);
                    st.setObject(1, r.getCell(2).getData());
                    st.executeUpdate();
                    acesso.getConexao().commit();
                    st.close();
                } catch (Exception e) {
                    Util.erro("Falha ao atualizar o protesto da d\u00edvida.", e);
                }
            }
        }
    }

    private void atualizarSimulacaoParc() {
        if (!txtQtdParcelas.getText().isEmpty()) {
            txtParcSimulacao.setText(Util.formatarDecimal("###,###,##0.00", calculaSubtotal() / Integer.parseInt(txtQtdParcelas.getText())));
        }
    }

    private void txtVlEntradaFocusLost(FocusEvent evt) {
        atualizarSimulacaoParc();
    }

    private void lblImprimirExtratoMouseClicked(MouseEvent evt) {
        RptExtratoParcelamento rpt = new RptExtratoParcelamento(null, acesso, "ORDER BY DP.ID_PARCELAMENTO", "WHERE DP.ID_PARCELAMENTO = " + txtIdParcelamento.getText(), 0);
        rpt.exibirRelatorio();
    }

    private void lblImprimirTermoMouseClicked(MouseEvent evt) {
        RptTermoSuspensao rpt = new RptTermoSuspensao(acesso, txtIdParcelamento.getText());
        rpt.exibirRelatorio();
    }

    private void txtEstCivilKeyPressed(java.awt.event.KeyEvent evt) {

    }

    private void txtProfissaoActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void txtProfissaoKeyPressed(java.awt.event.KeyEvent evt) {

    }

    private void lbFileChooser10MouseClicked(java.awt.event.MouseEvent evt) {
        DlgBuscaProfissao dlg = new DlgBuscaProfissao(acesso.getConexao(), new DlgBuscaProfissao.Callback() {

            @Override
            public void acao(DlgBuscaProfissao.Profissao p) {
                if (p == null) {
                    txtProfissao.setSelectedIndex(-1);
                } else {
                    txtProfissao.setSelectedItem(preencherProfissao2(p.getId_profissao()));
                    id_profissao = p.getId_profissao();
                }

            }
        }, "", null);
        dlg.buscar("");

    }

    private void lbCidadeChooser1MouseClicked(java.awt.event.MouseEvent evt) {
        final JDialog janela = new JDialog((Window) getTopLevelAncestor(), "Profiss\u00e3o");
        janela.setModal(true);
        janela.setSize(640, 480);
        janela.setLocationRelativeTo(null);
        janela.setLayout(new BorderLayout());
        String[] pessoa = {"0"};
        ProfissaoCad cad = new ProfissaoCad(acesso, pessoa, Global.administrador) {

            @Override
            public void fechar() {
                janela.dispose();
            }
        };

        janela.add(cad, BorderLayout.CENTER);
        janela.setVisible(true);
    }

    private void lblAlterarParcelaMouseClicked(MouseEvent evt) {
        if(lblAlterarParcela.getText().equals("Alterar Valor Parcela")){ 
            alterParcelamentoItem();
        }else{
            salvarParcelamentoItem();
        }
        
    }

    private void lblCancelarAlteracaoMouseClicked(MouseEvent evt) {

        if (linhaEdicao != null) {
            tblParcelas.editCellAt(-1, -1);
            mdl2.fireTableDataChanged();
            linhaEdicao.setRowEditable(false);
            linhaEdicao.setRowBackground(null);
            linhaEdicao.setRowForeground(null);
            int idx_edicao = mdl2.getRowIndex(linhaEdicao);
            mdl2.fireTableRowsUpdated(idx_edicao, idx_edicao);
            linhaEdicao = null;
            alterarLblAlterarParcela();
            try {
                preencherParcelamento(Long.parseLong(txtIdParcelamento.getText()));
                btnSalvarFechar.setEnabled(false);
            } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    private void lblContratoAssuncaoMouseClicked(MouseEvent evt) {
        RptContratoAssuncao rpt = new RptContratoAssuncao(acesso, txtIdParcelamento.getText(), true);
        rpt.exibirRelatorio();
    }

    private void btnBaixarParcelaActionPerformed(java.awt.event.ActionEvent evt) {
        double valorAbatimento = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        LocalDate currentDate = LocalDate.now();
        Connection cc = acesso.getConexao();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("ddMMyy");

        try {
            // Obtenha o valor do abatimento do campo de texto
            valorAbatimento = txtValor.getDoubleValue();

            // Obter a data atual no formato desejado
            String formattedDate = currentDate.format(formatter);

            // Consulta para verificar se o valor de LOTE já existe
            String sql = "SELECT * FROM BAIXA_BAIXAS WHERE LOTE = ?";
            PreparedStatement selectStatement = cc.prepareStatement(sql);
            selectStatement.setInt(1, Integer.parseInt(formattedDate));
            ResultSet rs = selectStatement.executeQuery();

            if (!rs.next()) {
                // Se o LOTE não existe, insira um novo registro
                sql = "INSERT INTO BAIXA_BAIXAS (id_baixa, lote, vl_deposito, dt_baixa, dt_movimento, dt_deposito) VALUES (?, ?, ?, ?, ?, ?)";
                PreparedStatement insertStatement = cc.prepareStatement(sql);
                sql = "SELECT MAX(id_baixa) + 1 FROM BAIXA_BAIXAS";
                ResultSet rs2 = (cc.createStatement()).executeQuery(sql);
                rs2.next();
                insertStatement.setInt(1, rs2.getInt(1));
                insertStatement.setInt(2, Integer.parseInt(formattedDate));
                insertStatement.setDouble(3, valorAbatimento);
                insertStatement.setDate(4, new java.sql.Date(System.currentTimeMillis()));
                insertStatement.setDate(5, new java.sql.Date(System.currentTimeMillis()));
                insertStatement.setDate(6, new java.sql.Date(System.currentTimeMillis()));
                insertStatement.executeUpdate();
                rs2.close();
            } else {
                // Se o LOTE já existe, atualize o VL_DEPOSITO
                sql = "UPDATE BAIXA_BAIXAS SET vl_deposito = vl_deposito + ? WHERE LOTE = ?";
                PreparedStatement updateStatement = cc.prepareStatement(sql);
                updateStatement.setDouble(1, valorAbatimento);
                updateStatement.setInt(2, Integer.parseInt(formattedDate));
                updateStatement.executeUpdate();
                updateStatement.close();
            }

            rs.close();
            selectStatement.close();
            cc.commit();

        } catch (ParseException | SQLException ex) {
            Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Percorra as parcelas, começando pela última parcela
        for (int i = tblParcelas.getRowCount() - 1; i >= 0 && valorAbatimento > 0; i--) {
            // Verifique se a parcela está em aberto
            if (tblParcelas.getValueAt(i, 3) == null) {
                // Obtenha o valor da parcela
                double valorParcela = Double.parseDouble(tblParcelas.getValueAt(i, 2).toString().replace(".", "").replaceAll(",", "."));

                // Verifique se o abatimento é suficiente para pagar a parcela completamente
                if (valorAbatimento >= valorParcela) {
                    // Atualize a parcela com a data de baixa, valor da baixa, tipo da baixa e o lote
                    double valorAbatido = valorParcela;
                    valorAbatimento -= valorParcela; // Reduzir o valor restante para abatimento
                    tblParcelas.setValueAt(Util.parseSqlToBrDate(new java.util.Date()), i, 3); // Data de baixa
                    tblParcelas.setValueAt(valorAbatido, i, 5);
                    tblParcelas.setValueAt("BAIXA POR ABATIMENTO", i, 7); // Tipo da baixa
                    tblParcelas.setValueAt(currentDate.format(formatter), i, 8);
                    tblParcelas.setValueAt(Util.parseSqlToBrDate(new java.util.Date()), i, 10);
                    int id_parcelamento_item = (Integer) tblParcelas.getValueAt(i, 9);
                    baixar(id_parcelamento_item, valorAbatido, currentDate.format(formatter));
                } else {
                    // Se o abatimento for menor do que o valor da parcela, crie uma nova parcela para o excedente
                    double valorAbatido = valorAbatimento;

                    // Crie uma nova parcela no banco de dados
                    int id_parcelamento_item = (Integer) tblParcelas.getValueAt(i, 9);
                    String sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, PARCELA, VL_PRINCIPAL, DT_VENCIMENTO, VL_TOTAL, IS_ADICIONAL, NOSSO_NUMERO, ID_PESSOA, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                    try {

                        String dateString = (String) tblParcelas.getValueAt(i, 1);
                        java.util.Date utilDate = sdf.parse(dateString);
                        java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
                        System.out.println("DT_VENCIMENTO: " + sqlDate);

                        PreparedStatement insertStatement = cc.prepareStatement(sql);
                        id_parcelamento_item = novoIdParcelamentoItem();
                        insertStatement.setInt(1, id_parcelamento_item);
                        insertStatement.setInt(2, Integer.parseInt(txtIdParcelamento.getText()));
                        insertStatement.setInt(3, Integer.parseInt(tblParcelas.getValueAt(i, 0).toString()));
                        insertStatement.setDouble(4, valorParcela - valorAbatimento);
                        insertStatement.setObject(5, sqlDate);
                        insertStatement.setDouble(6, valorParcela - valorAbatimento);
                        insertStatement.setInt(7, 1);
                        String nossoNumeroStr = tblParcelas.getValueAt(i, 6).toString();
                        int nossoNumero = Integer.parseInt(nossoNumeroStr);

                        // Insira o valor na instrução SQL
                        insertStatement.setInt(8, nossoNumero);
                        insertStatement.setInt(9, idPessoa);
                        insertStatement.setInt(10, 0);
                        insertStatement.executeUpdate();

                        String update = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_TAXA, ID_PARCELAMENTO_ITEM, VALOR) VALUES (5, ?, ?)";
                        PreparedStatement updateStatement = cc.prepareStatement(update);
                        updateStatement.setInt(1, id_parcelamento_item);
                        updateStatement.setDouble(2, valorParcela - valorAbatimento);
                        updateStatement.executeUpdate();
                        updateStatement.close();

                        valorAbatimento = 0;

                        cc.commit();
                        cc.close();

                        id_parcelamento_item = (Integer) tblParcelas.getValueAt(i, 9);
                        baixar(id_parcelamento_item, valorAbatido, currentDate.format(formatter));
                    } catch (SQLException | ParseException ex) {
                        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }

            }
        }

        try {
            preencherParcelamento(Long.parseLong(txtIdParcelamento.getText()));
            ((AbstractTableModel) tblParcelas.getModel()).fireTableDataChanged();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void txtFormaPgtoFocusLost(FocusEvent evt) {
        if(txtFormaPgto.getSelectedIndex() == 4){
            jLabel26.setText("Desmembramento:");
        }else{
            jLabel26.setText("Entrada:");
        }
    }


    private void alterParcelamentoItem(){
        if(tblParcelas.getSelectedRow() != -1){
            tblParcelas.setEditingRow(tblParcelas.getSelectedRow());
            if(txtIdParcelamento.getText().equals("")){
                Util.mensagemAlerta("Salve o parcelamento antes para relizar a altera\u00e7\u00e3o!");       
            }else if(mdl2.getRow(tblParcelas.getEditingRow()).getCell(3).getData() != null){
                Util.mensagemAlerta("Parcela possui pagamento!");   
            }else{
                linhaEdicao = mdl2.getRow(tblParcelas.getEditingRow());
                linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
                for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                    linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
                }
                linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
                int i = mdl2.getRowIndex(linhaEdicao);
                linhaEdicao.getCell(2).setEditable(true);
                mdl2.fireTableRowsUpdated(i, i);
                alterarLblAlterarParcela();
            }
        }else{            
            Util.mensagemAlerta("Selecione um item!");
        }  
    }
}
