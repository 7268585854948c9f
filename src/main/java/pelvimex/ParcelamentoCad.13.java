package pelvimex;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import comum.CalculoMultaCorrecao;
import comum.DlgData;
import comum.Funcao;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * @description Define os procedimentos para a tela de cadastro de Parcelamento.
 */

public class ParcelamentoCad extends ModeloCadastro {
    private boolean limparParcelamento = false;
    private double vl_parcela = 0;
    private Acesso acesso;
    private EddyTableModel mdl1;
    public static EddyTableModel mdl2;
    public static List<Object> lista = new ArrayList();
    private Double vlTotal = 0.;
    private Double vlPrincipal = 0.;
    private Double vlCorrecao = 0.;
    private Double vlMulta = 0.;
    private Double vlJuros = 0.;
    private Double vlDesconto = 0.;
    private JCheckBox edtChecked = new JCheckBox();
    private HashMap<Integer, Integer> hashStatusDivida = new HashMap<Integer, Integer>();
    private Double valorTotalSelecionado = 0.;
    private javax.swing.JScrollPane ScrollDivida;
    private javax.swing.JScrollPane ScrollParc;
    private javax.swing.JTable tblDivida;
    public static  javax.swing.JTable tblParcelas;
    private EddyNumericField txtSubTotal;
    public static EddyNumericField txtTaxas;
    private EddyNumericField txtTotalSelecionado;
    private EddyNumericField txtVlCorrecao;
    private EddyNumericField txtVlJuros;
    private EddyNumericField txtVlMulta;
    private EddyNumericField txtVlPrincipal;
    /**
     * Cria o modelo 'mdl1' da tabela de dívidas, define cada coluna com seu
     * alinhamento e largura e os editores das colunas de marcação.
     */

    private void iniciarTabelaDivida() {
        tblDivida.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mdl1 = new EddyTableModel();
        tblDivida.setModel(mdl1);

        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Parcelar");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Protestada");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Dívida");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(SwingConstants.LEFT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tipo Dívida");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercício");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Qtd. Parcelas");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N.º Parcelamento");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N.º Execução");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N.º Processo");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        tblDivida.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        ScrollDivida.setViewportView(tblDivida);
        ScrollDivida.createHorizontalScrollBar();
        //define o tamanho de cada coluna da tabela Dívida
        int[] tamanhoColunas = new int[]{32, 42, 55, 80, 80, 70, 80, 80,
            80, 83, 83};
        for (int i = 0; i < tblDivida.getColumnModel().getColumnCount(); i++) {
            tblDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        edtChecked.addActionListener(new ActionListener() {
            //quando clicada a célula parcelar de alguma dívida na tabela Dívida
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only debts whose status in hashStatusDivida is 0 change the selected total; this
                // assumes every row index has an entry, because unboxing a missing entry throws.
                if ((hashStatusDivida.get(tblDivida.getSelectedRow())) == 0) {
                    if (edtChecked.isSelected()) {
                        //soma o total da dívida ao valorTotalSelecionado
                        valorTotalSelecionado = valorTotalSelecionado + Util.parseBrStrToDouble(mdl1.getValueAt(tblDivida.getSelectedRow(), 7).toString());
                        // Any change in the selection marks the current installment plan to be
                        // cleared, since it no longer matches the chosen debts.
                        limparParcelamento = true;
                    } else {
                        valorTotalSelecionado = valorTotalSelecionado - Util.parseBrStrToDouble(mdl1.getValueAt(tblDivida.getSelectedRow(), 7).toString());
                        limparParcelamento = true;
                    }
                    txtTotalSelecionado.setValue(valorTotalSelecionado);
                }
            }

        });

        // Columns 0 (Parcelar) and 1 (Protestada) get Boolean rendering; this runs after the loop
        // above so it replaces the generic renderer given to every column.
        tblDivida.getColumnModel().getColumn(0).setCellRenderer(tblDivida.getDefaultRenderer(Boolean.class));
        // Only column 0 uses edtChecked, so only it triggers the total update; column 1 uses the
        // default Boolean editor.
        tblDivida.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtChecked));

        tblDivida.getColumnModel().getColumn(1).setCellRenderer(tblDivida.getDefaultRenderer(Boolean.class));
        tblDivida.getColumnModel().getColumn(1).setCellEditor(tblDivida.getDefaultEditor(Boolean.class));
    }

    /**
     * Ids come from PostgreSQL sequences; nextval values are not returned even if the transaction
     * rolls back, so gaps are expected. Returns null on failure, so callers must check it.
     */
    private Integer novoIdParcelamento() {
        //Cria sequencial chamando a função nextval do Postgres que pega o próximo número da sequência dada.
        String sql = "select nextval('sq_divida_parcelamento_seq'::regclass)";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            try {
                qry.next();
                return qry.getInt(1);
            } finally {
                // Closing the statement also closes its result set.
                qry.getStatement().close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao obter nova identificação para o parcelamento.", e);
            return null;
        }
    }

    private Integer novoIdParcelamentoItem() {
        //Cria sequencial chamando a função nextval do Postgres que pega o próximo número da sequência dada.
        String sql = "select nextval('sq_divida_parcelamento_item_seq'::regclass)";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            try {
                qry.next();
                int n_n = qry.getInt(1);
                return n_n;
            } finally {
                qry.close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao obter id. parcela.", e);
            return null;
        }
    }



    /**
     * Returns the single active (or, with cancelado, cancelled) installment plan linked to the
     * debt, 0 when more than one is found, and -1 when none is found or the query fails.
     */
    private Long localizaParcelamento(Long id_divida, boolean cancelado) {
        int count = 0;
        Long id = 0L;
        String sql = "";
        if (cancelado) {
            sql = " SELECT DISTINCT(ID_PARCELAMENTO) FROM DIVIDA_PARCELAMENTO_CANCELADO "
                    + " WHERE ID_DIVIDA = " + id_divida + " AND ID_PARCELAMENTO IS NOT NULL";
        } else {
            sql = " SELECT DISTINCT(DP.ID_PARCELAMENTO) "
                    + " FROM DIVIDA_ITEM DI "
                    + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = DI.ID_DIVIDA AND DDP.DT_TERMINO IS NULL "
                    + " LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO "
                    + " WHERE DI.ID_DIVIDA = " + id_divida + " AND DDP.ID_PARCELAMENTO IS NOT NULL "
                    + " AND (DP.CANCELADO_PARCELAMENTO IS NULL OR DP.CANCELADO_PARCELAMENTO = 0)";
        }
        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            while (qry.next()) {
                count++;
                id = qry.getLong(1);
            }
            if (count == 1) {
                return id;
            } else if (count > 1) {
                return 0L;
            }
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }
        return -1L;
    }

    //MARCA TODAS AS CÉLULAS DE PARCELAR DA TABELA Dívida
    private void marcarTodas() {
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if ((hashStatusDivida.get(i)) == 0) {
                // Rows already checked are skipped so their values are not added to the total
                // twice.
                if ((Boolean) mdl1.getCellAt(i, 0).getData() == false) {
                    mdl1.getCellAt(i, 0).setData(true);
                    valorTotalSelecionado = valorTotalSelecionado + Util.parseBrStrToDouble(mdl1.getValueAt(i, 7).toString());
                }
            }
        }
                txtTotalSelecionado.setValue(valorTotalSelecionado);
                mdl1.fireTableDataChanged();
    }
    //DESMARCA A CÉLULA DE TODAS AS DÍVIDAS
    private void desmarcarTodas() {
        // Unchecking resets the total to zero even though rows with a non-zero status keep their
        // mark; this is fine only if such rows are never checked.
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if ((hashStatusDivida.get(i)) == 0) {
                mdl1.getCellAt(i, 0).setData(false);
            }
        }
        valorTotalSelecionado = 0.;
        txtTotalSelecionado.setValue(valorTotalSelecionado);
        mdl1.fireTableDataChanged();
    }
    //Verifica se alguma das dívidas marcadas está protestada
    private boolean verificaDividaProtesto() {
        String divida_selecionada = "";
        String sql_divida;
        ResultSet qry_divida;
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            // The ids of checked debts (column 2) are joined as "12,34,56" for the IN clause; with
            // no checked row the list is empty and the query fails, which falls into the catch and
            // returns true.
            if (mdl1.getValueAt(i, 0).toString().equals("true")) {
                if (divida_selecionada.equals("")) {
                    divida_selecionada = String.valueOf(Long.parseLong(mdl1.getValueAt(i, 2).toString()));
                } else {
                    divida_selecionada += "," + Long.parseLong(mdl1.getValueAt(i, 2).toString());
                }
            }
        }
        sql_divida = "SELECT ID_DIVIDA FROM DIVIDA WHERE ID_DIVIDA IN (" + divida_selecionada + ") AND (DIVIDA_PROTESTADA = 1);";
        try {
            qry_divida = getTransacao().createStatement().executeQuery(sql_divida);
            // Returns false when any selected debt is protested (DIVIDA_PROTESTADA = 1), blocking
            // the save; any error lets the save continue.
            if (qry_divida.next()) {
                Util.mensagemAlerta("Existe(m) dívida(s) em protesto ou protestada no parcelamento. O parcelamento não pode ser salvo.");
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Util.erro("Falha .", e);
            return true;
        }
    }

    /*
     * percorre a lista, soma cada campo dos itens e passa os totais
     * para os campos correspondentes (Ex: juros)
     * Também acumula o valorTotalSelecionado
     */
   private void calculaTotalItem() {
        txtTotalSelecionado.setText("0,00");
        vlTotal = 0.00;
        vlCorrecao = 0.00;
        vlJuros = 0.00;
        vlMulta = 0.00;
        vlPrincipal = 0.00;

        for (int i = 0; i < lista.size(); i++) {
            // Each entry is an Object[] with total at index 2, principal 3, correção 4, multa 5
            // and juros 6.
            Object[] lin = (Object[]) lista.get(i);
            vlTotal += Util.extrairDouble(lin[2]);
            vlPrincipal += Util.extrairDouble(lin[3]);
            vlCorrecao += Util.extrairDouble(lin[4]);
            vlMulta += Util.extrairDouble(lin[5]);
            vlJuros += Util.extrairDouble(lin[6]);
            valorTotalSelecionado += Util.extrairDouble(lin[2]);
        }
        // Fields are refreshed only when some amount is positive; otherwise they keep their
        // earlier text, except the selected total, which was reset to "0,00".
        if ((vlTotal + vlPrincipal + vlCorrecao + vlMulta + vlJuros) > 0) {
            txtSubTotal.setText(Util.formatarDecimal("###,###,##0.00", calculaTotalGeral()));
            txtTotalSelecionado.setText(Util.formatarDecimal("###,###,##0.00", vlTotal));
            txtVlCorrecao.setText(Util.formatarDecimal("###,###,##0.00", vlCorrecao));
            txtVlJuros.setText(Util.formatarDecimal("###,###,##0.00", vlJuros));
            txtVlMulta.setText(Util.formatarDecimal("###,###,##0.00", vlMulta));
            txtVlPrincipal.setText(Util.formatarDecimal("###,###,##0.00", vlPrincipal));
        }
    }
   /*
    * acha o total geral da dívida ao final
    */
    private Double calculaTotalGeral() {
        Double subTotal = 0.0;
        Double totalGeral = 0.0;

        // The grand total adds the taxas field to the item sums; tiraDizima is applied to the text
        // of the sum, for example 100.0 + 0.1 + 0.2 gives 100.30000000000001 before the cut.
        subTotal = vlPrincipal + vlCorrecao + vlMulta + vlJuros + Util.parseBrStrToDouble(txtTaxas.getText());

        totalGeral = subTotal;

        return Funcao.tiraDizima(totalGeral + "");
    }

    private Double calculaSubtotal() {
        Double subTotal = 0.0;
        // This subtotal reads the displayed (already formatted) values back from the fields and
        // subtracts vlDesconto, unlike calculaTotalGeral, which uses the accumulated fields and
        // applies no discount.
        subTotal = Util.parseBrStrToDouble(txtVlPrincipal.getText()) + Util.parseBrStrToDouble(txtVlCorrecao.getText()) +
                Util.parseBrStrToDouble(txtVlMulta.getText()) + Util.parseBrStrToDouble(txtVlJuros.getText()) +
                Util.parseBrStrToDouble(txtTaxas.getText()) - vlDesconto;
        return subTotal;
    }

    private void iniciarTabelaParcelas() {
        tblParcelas.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mdl2 = new EddyTableModel();
        tblParcelas.setModel(mdl2);

        EddyTableModel.Column c;

        //Primeira coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c);
        //Segunda coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Vcto");
        c.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c);
        //Terceira coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Parcela");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        // Quarta coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Pagto");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Quinta coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Pag. Atraso");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Sexta coluna da tablea 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Pago");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Sétima coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Nosso Número");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Oitava coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Banco");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Nona coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Lote");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Decima coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Id.");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Décima primeira coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Movimento");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Décima segunda coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Nosso Número Agr.");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);

        ScrollParc.setViewportView(tblParcelas);
        ScrollParc.createHorizontalScrollBar();
        //define o tamanho de cada coluna da tabela Parcelas
        int[] tamanhoColunas = new int[]{20, 50, 50, 50, 50, 50, 50, 50, 50, 50, 80, 50};
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

    }

    private void alterarVencimentoParcela() throws SQLException {
        if (tblParcelas.getSelectedRow() == -1) {
            Util.mensagemInformacao("Selecione uma parcela!");
        } else {
            // A non-null value in column 3 (payment date) means the installment is paid, and its
            // due date can no longer change.
            if (tblParcelas.getValueAt(tblParcelas.getSelectedRow(), 3) != null) {
                Util.mensagemInformacao("A parcela está paga!");
                return;
            }
            // Column 9 holds the installment id; the cast assumes the model stores an Integer
            // there.
            int id_parcelamento_item = (Integer)tblParcelas.getValueAt(tblParcelas.getSelectedRow(), 9);
            String sql = "select DT_VENCIMENTO, VL_TOTAL from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                java.util.Date dt = rs.getDate(1);
                String data;
                // The date dialog needs an owner of the right type, so the top-level container is
                // checked as Frame, otherwise it is used as Dialog.
                if (getTopLevelAncestor() instanceof Frame) {
                    data = DlgData.lerData((Frame) getTopLevelAncestor(), "Digite o novo vencimento", Global.id_exercicio, dt);
                } else {
                    data = DlgData.lerData((java.awt.Dialog) getTopLevelAncestor(), "Digite o novo vencimento", Global.id_exercicio, dt);
                }
                if (data == null) {
                    return;
                } else if (Util.parseBrStrToDate(data).equals(dt)) {
                    return;
                }

                java.util.Date dia = new java.util.Date();
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd/MM/yyyy");
                df.format(dia);
                // A new nosso número is generated before the confirmation, so it is consumed even
                // when the user answers no.
                long nn_numero = gerarNossoNumero();

                double[] calculo_multa_juros = null;

                double vl_parcela_geral = 0;

                // Multa and juros are computed from the installment's stored VL_TOTAL and stored
                // due date up to the newly typed date, before the user confirms; cancelling the
                // confirmation discards the result.
                calculo_multa_juros = CalculoMultaCorrecao.calculo(
                        acesso.getConexao(),
                        rs.getDouble("VL_TOTAL"),
                        rs.getDate("DT_VENCIMENTO"),
                        Util.extrairDate(data),
                        Global.tipo_juros,
                        Global.id_exercicio,
                        vl_parcela_geral,
                        "PELVIMEX"
                        );
                vl_parcela = calculo_multa_juros[1];
                // The calculator receives vl_parcela_geral as 0 and its result is assigned only
                // afterwards; index 1 of the result goes to the vl_parcela field and index 0 to a
                // local variable that is not read again, so the update below stores only the new
                // due date and nosso número, never a recalculated value.
                vl_parcela_geral = calculo_multa_juros[0];

                if (Util.confirmado("Tem certeza que deseja alterar o vencimento da parcela para " + data + "?")) {
                    // Changing the due date also replaces NOSSO_NUMERO and clears DT_BANCO, so the
                    // installment is treated as not yet sent to the bank.
                    sql = "update DIVIDA_PARCELAMENTO_ITEM set DT_VENCIMENTO = " + Util.parseSqlDate(data) +
                        ", NOSSO_NUMERO = "+ nn_numero+ ", DT_BANCO = NULL where ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;
                Statement st = getTransacao().createStatement();
                st.executeUpdate(sql);
                st.close();
                // The commit happens here, outside any general save of the screen, so the date
                // change persists even if the rest of the form is later discarded.
                getTransacao().commit();
                // The table is updated in place with the typed text and the new number so it
                // matches the database without reloading.
                tblParcelas.setValueAt(data, tblParcelas.getSelectedRow(), 1);
                tblParcelas.setValueAt(nn_numero, tblParcelas.getSelectedRow(), 6);
                mdl2.fireTableDataChanged();
                Util.mensagemInformacao("Parcela alterada com sucesso!");
                rs.getStatement().close();
                }
           }
        }
    }
}
