package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.UtilTributario;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Container;
import java.awt.FontMetrics;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.BreakIterator;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ParcelamentoCad extends ModeloCadastro {

	private Acesso acesso;
	private EddyTableModel mdl1;
	public static EddyTableModel mdl2;
        public Double vlTotalParcelamento=0.00;
        Integer idImovelReq = null;
	private int id_profissao = 0;
	private int tp_pessoa = 0;
        public EddyLinkLabel btnSalvarObs;
        private JButton btnSalvarReq;
        public EddyLinkLabel lblContratoAssuncao;

	private JComboBox txtAnistia;
	private EddyFormattedTextField txtCPF;
        private EddyFormattedTextField txtCep;
	private JTextField txtComplemento;
	private EddyFormattedTextField txtDtParcelamento;
	private JComboBox txtEstCivil;
	private JComboBox txtFormaPgto;
	private JComboBox txtLogradouro;	
	private JTextField txtIdParcelamento;
	private JTextField txtNumero;
	private JTextArea txtObservacoes;
	private JComboBox txtProfissao;
	private JTextField txtQtdParcelas;
	private JTextField txtRequerente;
	private JTextField txtRequerente1;
	private JTextField txtRg;
        private EddyNumericField txtSubTotal;
        public static EddyNumericField txtTaxas;
        public static EddyNumericField txtTotalGeral;
        private JComboBox txtBairro;
        private JComboBox txtCidade;
        private JComboBox txtUF;
        private JComboBox txtVencimento;
	private EddyNumericField txtVlCorrecao;
	private EddyNumericField txtVlEntrada;
	private EddyNumericField txtVlJuros;
	private EddyNumericField txtVlMulta;
	private EddyNumericField txtVlPrincipal;
        private javax.swing.JTable tblDivida;
        private JTextField txtCodigoReq;
        
	/**
	 * Loads one parcelamento into the form in four queries: header and totals, fees, installment
	 * grid, then the requerente. Always returns false, whether or not a row was found.
	 */
	private boolean preencherParcelamento(Long id_parcelamento) throws SQLException {
            // The shared static grid model is cleared first so rows from a previously loaded
            // parcelamento never remain.
            mdl2.clearRows(true);
            setCamposParcelamentoEnabled(false);
            btnSalvarObs.setVisible(true);
            btnSalvarReq.setVisible(true);
            // The contract label is shown only for this exact Global.febraban value; the previous
            // visibility is left as is otherwise.
            if (Global.febraban == 19659196) lblContratoAssuncao.setVisible(true);
            // Both VL_TOTAL and SUB_TOTAL subtract the sum of items flagged IS_ADICIONAL = 1, so
            // totals shown exclude additional items; that subquery ignores the cancellation filter
            // applied to the outer join.
            String sql = "SELECT DP.ID_PARCELAMENTO, \n DP.DT_PARCELAMENTO, \n DP.ID_ANISTIA, DP.ID_IMOVEL_REQUERENTE, \n SUM(DPI.VL_DESCONTO) AS VL_DESCONTO, \n (SUM(DPI.VL_TOTAL) - (SELECT COALESCE(SUM(VL_TOTAL),0) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = "+id_parcelamento+" AND DPI.IS_ADICIONAL = 1)) AS VL_TOTAL, \n SUM(DPI.VL_PRINCIPAL) AS VL_PRINCIPAL,\n SUM(DPI.VL_CORRECAO) AS VL_CORRECAO,\n SUM(DPI.VL_JUROS) AS VL_JUROS,\n SUM(DPI.VL_MULTA) AS VL_MULTA,\n SUM(DPI.VL_CORRECAO_DESC) AS VL_CORRECAO_DESC,\n SUM(DPI.VL_JUROS_DESC) AS VL_JUROS_DESC,\n SUM(DPI.VL_MULTA_DESC) AS VL_MULTA_DESC," +
            "\n (SELECT SUM(DPIT.VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI2 ON DPIT.ID_PARCELAMENTO_ITEM = DPI2.id_parcelamento_item WHERE DPI2.id_parcelamento = DP.ID_PARCELAMENTO) AS VL_TAXAS,\n" +
            " DP.TP_PARCELAMENTO,\n (SELECT COUNT(1) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.DT_CANCELAMENTO IS NULL) AS QTD_PARCELAS,\n VL_ENTRADA,\n MIN(DPI.DT_VENCIMENTO) AS PRIMEIRO_VENCIMENTO,\n (SUM(DPI.VL_TOTAL) - (SELECT COALESCE(SUM(VL_TOTAL),0) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = "+id_parcelamento+" AND DPI.IS_ADICIONAL = 1)) AS SUB_TOTAL,\n OBS_PARCELAMENTO\n FROM DIVIDA_PARCELAMENTO DP INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n WHERE DP.ID_PARCELAMENTO="+id_parcelamento+"\n AND (DP.STATUS = 2 OR DPI.DT_CANCELAMENTO IS NULL)\n GROUP BY DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.ID_ANISTIA, ID_IMOVEL_REQUERENTE, DP.TP_PARCELAMENTO, VL_ENTRADA,OBS_PARCELAMENTO";
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry.next()) {                            
                txtIdParcelamento.setText(qry.getString("ID_PARCELAMENTO"));
                txtDtParcelamento.setText(Util.parseSqlToBrDate(qry.getDate("DT_PARCELAMENTO")));
                selecionarItemCombo(txtAnistia, qry.getInt("ID_ANISTIA"));
                // The same VL_TOTAL is kept in vlTotalParcelamento so later code can use it
                // without reading the field.
                txtTotalGeral.setValue(qry.getDouble("VL_TOTAL"));
                vlTotalParcelamento=qry.getDouble("VL_TOTAL");
		txtVlPrincipal.setValue(qry.getDouble("VL_PRINCIPAL"));
		txtVlCorrecao.setValue(qry.getDouble("VL_CORRECAO"));
                txtVlJuros.setValue(qry.getDouble("VL_JUROS"));
                txtVlMulta.setValue(qry.getDouble("VL_MULTA"));
                txtSubTotal.setValue(qry.getDouble("SUB_TOTAL"));
                // TP_PARCELAMENTO is used directly as the combo index, so the combo's item order
                // must match the stored codes.
                txtFormaPgto.setSelectedIndex(qry.getInt("TP_PARCELAMENTO"));
                txtQtdParcelas.setText(qry.getString("QTD_PARCELAS"));
		txtVlEntrada.setValue(qry.getDouble("VL_ENTRADA"));
		txtVencimento.setSelectedItem(Util.parseSqlToBrDate(qry.getDate("PRIMEIRO_VENCIMENTO")));
                txtObservacoes.setText(qry.getString("OBS_PARCELAMENTO"));
                // Address fields are filled from the stored property id; a SQL NULL reads as 0 via
                // getInt.
                carregarCampos(qry.getInt("ID_IMOVEL_REQUERENTE"));
            }
            qry.getStatement().close();
            qry.close();
            // Fees shown are the sum of item fees, VL_UFESP and VL_TAXA_POSTAL; a NULL sum reads
            // as 0 through getDouble, so a missing part adds nothing.
            sql = "SELECT \n (SELECT SUM(DPIT.VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI2 ON DPIT.ID_PARCELAMENTO_ITEM = DPI2.id_parcelamento_item WHERE DPI2.id_parcelamento = DP.ID_PARCELAMENTO) AS VL_TAXAS, \n (SELECT SUM(D.VL_UFESP) FROM DIVIDA_ITEM D JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA WHERE DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO) AS VL_UFESP, \n (SELECT DISTINCT SUM(D.VL_TAXA_POSTAL) FROM DIVIDA_ITEM D JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA WHERE DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO) AS VL_TAXA_POSTAL, \n SUM(DPI.VL_TOTAL) AS SUB_TOTAL\n FROM DIVIDA_PARCELAMENTO DP INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n WHERE DP.ID_PARCELAMENTO="+id_parcelamento+"\n AND (DP.STATUS = 2 OR DPI.DT_CANCELAMENTO IS NULL)\n GROUP BY DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.ID_ANISTIA, ID_IMOVEL_REQUERENTE, DP.TP_PARCELAMENTO, VL_ENTRADA,OBS_PARCELAMENTO";
            System.out.println(sql);
            qry = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry.next()) {            
                txtTaxas.setValue(qry.getDouble("VL_TAXAS") + qry.getDouble("VL_UFESP") + qry.getDouble("VL_TAXA_POSTAL"));
            }
            qry.getStatement().close();
            qry.close();            
            // Items with STATUS 1 or CANCELADO_PAGAMENTO other than 0 are left out of the grid;
            // rows come ordered by PARCELA.
            sql = "SELECT DISTINCT DPI.PARCELA, DPI.DT_VENCIMENTO, DPI.VL_TOTAL, DPI.DT_PAGAMENTO, (DPI.VL_JUROS_BAIXA + DPI.VL_MULTA_BAIXA) AS VL_PAG_BAIXA,\n" +
            "DPI.VL_PAGO, DPI.NOSSO_NUMERO, DPI.ID_PARCELAMENTO_ITEM, DPI.LOTE, B.NOME AS BANCO, DPI.ID_PARCELAMENTO_ITEM, COALESCE(BB.DT_MOVIMENTO, DPI.DT_MOVIMENTO) AS DT_MOVIMENTO, DPI.DT_VENCIMENTO_AGRUPADO\n" +
            "FROM DIVIDA_PARCELAMENTO_ITEM DPI\n" +
            "LEFT JOIN BANCO B ON DPI.ID_BANCO = B.ID_BANCO\n" + 
            "LEFT JOIN BAIXA_BAIXAS BB ON BB.LOTE = DPI.LOTE\n" +
            "WHERE DPI.ID_PARCELAMENTO = "+id_parcelamento+" AND DPI.STATUS <> 1 AND DPI.CANCELADO_PAGAMENTO = 0\n" + 
            "ORDER BY DPI.PARCELA";
            qry = acesso.getConexao().createStatement().executeQuery(sql);
            while (qry.next()) {
		// Column indexes 0 to 11 must match the grid model's column order; column 9 holds the item
		// id.
		EddyTableModel.Row linha = mdl2.addRow();
                linha.setCellData(0, qry.getInt("PARCELA"));
		linha.setCellData(1, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
		linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
		linha.setCellData(3, Util.parseSqlToBrDate(qry.getDate("DT_PAGAMENTO")));
		linha.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAG_BAIXA")));
		linha.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
		linha.setCellData(6, qry.getString("NOSSO_NUMERO"));
                linha.setCellData(7, qry.getString("BANCO"));
		linha.setCellData(8, qry.getInt("LOTE"));								
                linha.setCellData(9, qry.getInt("ID_PARCELAMENTO_ITEM"));
                linha.setCellData(10, Util.parseSqlToBrDate(qry.getDate("DT_MOVIMENTO")));
                linha.setCellData(11, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO_AGRUPADO")));
                
            }
            qry.getStatement().close();
            qry.close();
            // Requerente fields stay unchanged when no PESSOA row joins, so values from an earlier
            // load can remain.
            sql=" SELECT ID_REQUERENTE, P.NOME, RG, CPF_CNPJ, EST_CIVIL, ID_PROFISSAO, TP_PESSOA  FROM DIVIDA_PARCELAMENTO DP  INNER JOIN PESSOA  P ON  DP.ID_REQUERENTE = P.ID_PESSOA  WHERE DP.ID_PARCELAMENTO = "+id_parcelamento;
            ResultSet qry1 = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry1.next()) {
                txtRequerente.setText(qry1.getString("NOME"));
                txtRequerente1.setText(qry1.getString("NOME"));
                txtCPF.setText(qry1.getString("CPF_CNPJ"));
                txtRg.setText(qry1.getString("RG"));
                txtCodigoReq.setText(Integer.toString(qry1.getInt("ID_REQUERENTE")));
                txtEstCivil.setSelectedItem(preencherEstCivil2(qry1.getInt("EST_CIVIL")));
                txtProfissao.setSelectedItem(preencherProfissao2(qry1.getInt("ID_PROFISSAO")));
                // id_profissao and tp_pessoa keep the raw codes alongside the combo text for later
                // use.
                id_profissao = qry1.getInt("ID_PROFISSAO");
                tp_pessoa = qry1.getInt("TP_PESSOA");
            }
		return false;
	}
               
        /**
         * Returns the property id for the typed address, or 0 when city or logradouro is not
         * selected; also stores it in idImovelReq.
         */
        private int dadosRequerente(){
            int id_buscado = 0;                        
            if (txtCidade.getSelectedIndex() != -1 && txtLogradouro.getSelectedIndex() != -1) {
                // An empty number is passed as null; non-numeric text throws NumberFormatException
                // from parseInt.
                idImovelReq = UtilTributario.getIdImovel(                        
                        (Integer) UtilTributario.extrairChave(txtCidade),
                        (Integer) UtilTributario.extrairChave(txtBairro),
                        (Integer) UtilTributario.extrairChave(txtLogradouro),
                        ((txtNumero.getText().length() > 0)?Integer.valueOf(Integer.parseInt(txtNumero.getText())):null),
                        txtComplemento.getText(), getTransacao(), UtilTributario.extrairValor(txtLogradouro) + ", " + txtNumero.getText() + " - " + UtilTributario.extrairValor(txtCidade),txtCep.getText());
                        
                // Auto-unboxing throws NullPointerException if getIdImovel returns null.
                id_buscado = idImovelReq;
            }
            return id_buscado;
        }
        
        private void carregarCampos(int id_imovel_divida) {
		UtilTributario.preencherEndereco(id_imovel_divida, txtUF, txtCidade, txtBairro, txtLogradouro, txtNumero, txtComplemento, txtCep, getTransacao(), null, null);                
	}
	
        /**
         * Rebuilds the text as HTML with a line break inserted before any word that would push the
         * current line past the parent's width.
         */
        private void wrapLabelText(JLabel label, String text) {
             FontMetrics fm = label.getFontMetrics(label.getFont());
             Container container = label.getParent();
             int containerWidth = container.getWidth();
             BreakIterator boundary = BreakIterator.getWordInstance();
             boundary.setText(text);
             StringBuffer trial = new StringBuffer();
             StringBuffer real = new StringBuffer("<html>");

             int start = boundary.first();
             // BreakIterator word segments include spaces and punctuation, so joining all segments
             // rebuilds the original text.
             for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
                 String word = text.substring(start, end);
                 trial.append(word);
                 int trialWidth = SwingUtilities.computeStringWidth(fm, trial.toString());
                 if (trialWidth > containerWidth) {
                     // The new line starts with the word that overflowed, so its width counts
                     // toward the next break; a single word wider than the container still gets
                     // its own line.
                     trial = new StringBuffer(word);
                     real.append("<br>");
                 }
                 real.append(word);
             }

             real.append("</html>");
             label.setText(real.toString());
         }
        
        
        /**
         * Returns [first selected dívida id, its property id]; both stay 0 when nothing is checked
         * or no DIVIDA row is found.
         */
        private int[] idDividaSel(){            
            int[] id_divida_sel = new int[2];
           for(int i = 0; i < tblDivida.getRowCount(); i++) {
               // Column 0 must hold a Boolean; a null value throws on unboxing.
               if ((Boolean) mdl1.getCellAt(i, 0).getData()){
                   // Only the first checked row is taken; column 2 must hold the id as a String.
                   if (id_divida_sel[0] == 0) id_divida_sel[0] = Integer.parseInt((String) mdl1.getCellAt(i, 2).getData());                  
               }
           }
           String sql = "SELECT ID_IMOVEL FROM DIVIDA WHERE ID_DIVIDA = " + id_divida_sel[0];
           try {
               ResultSet rs_dv = getTransacao().createStatement().executeQuery(sql);              
               if (rs_dv.next()) id_divida_sel[1] = rs_dv.getInt("ID_IMOVEL");
               rs_dv.close();
           }
           catch(Exception e) {
               // Query errors are reported and the array is still returned, with the property id
               // left at 0.
               Util.erro(e.getMessage(), e);
           }
           return id_divida_sel;
        }
        
}
