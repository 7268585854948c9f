package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import comum.RegistroTributo;
import comum.UtilTributario;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

@SuppressWarnings("deprecation")
public class ParcelamentoCad extends ModeloCadastro {
	private Acesso acesso;
	private EddyTableModel mdl1;
	public static EddyTableModel mdl2;
	
	private Double vlTotal = 0d;
	private Double vlPrincipal = 0d;
	private Double vlCorrecao = 0d;
	private Double vlMulta = 0d;
	private Double vlJuros = 0d;	
	private Double vlDesconto = 0d;
	
	public Double vlTotalHonorario = 0d;
	public Double vlTotalDeligencia = 0d;
	public Double vlTotalUfesp = 0d;
	public Double vlTaxaPostal = 0d;
	
	Integer idRequerente = null;
	Integer idPessoa = null;
	Integer idDivida = null;
	
	Integer idAnistiaItemSelecionado = null;
	Double vlAnistiaCorrecaoDesc = 0d;
	Double vlAnistiaJurosDesc = 0d;
	Double vlAnistiaMultaDesc = 0d;
	
	HashMap<Integer, double[]> hashProporcaoDivida = new HashMap<Integer, double[]>();
	HashMap<Integer, double[]> hashProporcaoDividaItem = new HashMap<Integer, double[]>();
	
	List<DividaParcelamentoItem> lstDividaParcItemSimulacao = new ArrayList<DividaParcelamentoItem>();
	
	public HashMap<Integer, Double> hashProporcaoTaxas = new HashMap<Integer, Double>();
	public HashMap<Integer, Double> hashProporcaoTaxasItem = new HashMap<Integer, Double>();
	public HashMap<Integer, Double> hashProporcaoTaxasItemEntrada = new HashMap<Integer, Double>();
	public HashMap<Integer, Double> hashProporcaoTaxasItemUnica = new HashMap<Integer, Double>();
	private Connection c;

public class AuxDivida implements Comparable<AuxDivida> {
	public Integer idDivida;
	public Integer ano;
	public double[] d;
	public double[] dPago;

	@Override
	public int compareTo(AuxDivida o) {
		return ano.compareTo(o.ano);
	}
}
public class DividaDividaParcelamentoItem {
	public Integer idDivida;
	public int parcela;
	public double vlPrincipal;
	public double vlCorrecao;
	public double vlJuros;
	public double vlMulta;
	public double vlCorrecaoDesc;
	public double vlJurosDesc;
	public double vlMultaDesc;
	public double vlTotal;
}
public class DividaParcelamentoItemTaxa {
	public int idTaxa;
	public int parcela;
	public double valor;
}
public class DividaParcelamentoItem {
	public int parcela;
	public java.util.Date dtVencimento;
	public double vlPrincipal = 0;
	public double vlCorrecao = 0;
	public double vlCorrecaoDesc = 0;
	public double vlJuros = 0;
	public double vlJurosDesc = 0;
	public double vlMulta = 0;
	public double vlMultaDesc = 0;
	public double vlDesconto = 0;
	public double vlAcrescimo = 0;
	public double vlTotal = 0;
}
	
	private JButton btnSalvarFechar;
	public static JTable tblParcelas;
	private EddyFormattedTextField txtCPF;
	private EddyFormattedTextField txtDtParcelamento;
	private JComboBox txtFormaPgto;
	private JTextField txtIdParcelamento;
	private JTextField txtQtdParcelas;
	private JTextField txtRg;
	public static EddyNumericField txtTaxas;
	public static EddyNumericField txtTotalGeral;
	private JComboBox txtVencimento;
	private EddyFormattedTextField txtVencimentoEntrada;
	private EddyNumericField txtVlEntrada;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void gerarParcelas(Boolean salvar) {
		// The table and the per-debt shares are cleared first, so a repeated simulation starts
		// from empty state rather than adding to the previous one.
		tblParcelas.removeAll();
		mdl2.clearRows();
		hashProporcaoDividaItem.clear();
		Integer qtdParcelas = null;
		
		java.util.Date dtVencimento = null;
		java.util.Date dtVencimentoEntrada = null;
		
		boolean parcela_adicional = Global.parcela_adicional;

		// Forma de pagamento index 2 never gets the extra zero-value installment.
		if (txtFormaPgto.getSelectedIndex() == 2) {
			parcela_adicional = false;
		}
				
		// Verifica se o vencimento fixo de todas as parcelas foi informado
		try {
			dtVencimento = Util.parseBrStrToDate((String) txtVencimento.getSelectedItem());
		} catch (Exception e) {
			Util.mensagemAlerta("Favor, informe a data de vencimento!");
			return;
		}

		// Verifica se parcelamento é de parcelamentoEntrada
		if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) { 
			if (txtVlEntrada.getText().length() == 0) {
				Util.mensagemAlerta("Favor, informe o valor da entrada/desmembramento!");
				txtVlEntrada.requestFocus();
				return;
			}
			
			try {
				dtVencimentoEntrada = Util.parseBrStrToDate(txtVencimentoEntrada.getText());
			} catch (Exception e) {
				Util.mensagemAlerta("Favor, informe a data de vencimento da entrada!");
				txtVencimentoEntrada.requestFocus();
				return;
			}
		}	
		
		// Non-numeric or empty installment counts stop the method here with a warning.
		try {
			qtdParcelas = Integer.parseInt(txtQtdParcelas.getText());
		} catch (Exception e) {
			Util.mensagemAlerta("Favor informe a quantidade de parcelas!");
			return;
		}

		try {
			atualizarDesconto();
			
			double vlPrincipal = 0d;
			double vlCorrecao = 0d;
			double vlCorrecaoDesc = 0d;
			double vlJuros = 0d;
			double vlJurosDesc = 0d;
			double vlMulta = 0d;
			double vlCobranca1 = 0d;
			double vlMultaDesc = 0d;
			
			boolean parc_unica = false;

			// Two distribution schemes share this method. With the flag at 0, every installment
			// takes the same 1/n share of each debt, and the last one absorbs the rounding.
			// Otherwise whole debts are paid oldest year first and fill each installment in turn
			// (the else branch at 613).
			if (Global.isBaixaDividaParcelaAntiga == 0) {	
				double vlParcela = 0d;

				for (int key : hashProporcaoDivida.keySet()) {
					// The array is cloned so that hashProporcaoDivida keeps each debt's full
					// amounts. The last-installment reconciliation at 275 reads those full amounts
					// back.
					double[] d = hashProporcaoDivida.get(key).clone();

					// Every "truncarValor(x + 0.005, 2)" in this method rounds half up to cents
					// for positive x. Example: 100 / 3 = 33.3333 + 0.005 = 33.3383, which gives
					// 33.33; 200 / 3 = 66.6667 + 0.005 = 66.6717, which gives 66.67.
					d[0] = Util.truncarValor(d[0] / (qtdParcelas) + 0.005, 2);
					vlPrincipal = Util.truncarValor(vlPrincipal + d[0] + 0.005, 2); 
					d[1] = Util.truncarValor(d[1] / (qtdParcelas) + 0.005, 2);
					vlCorrecao = Util.truncarValor(vlCorrecao + d[1] + 0.005, 2); 
					d[2] = Util.truncarValor(d[2] / (qtdParcelas) + 0.005, 2);
					vlJuros = Util.truncarValor(vlJuros + d[2] + 0.005, 2); 
					// For debts under execução, the full (undivided) net total is accumulated. It
					// becomes the base for the 10% charge below.
					if (isExecucao(getTransacao(), key)) {
						double[] a = hashProporcaoDivida.get(key).clone();
						double vlTotalExecutado = Util.truncarValor(a[0]+a[1]+a[2]+a[3]-a[4]-a[5]-a[6]+0.005,2);
						vlCobranca1 = Util.truncarValor(vlCobranca1+vlTotalExecutado+0.005,2);
					}				
					d[3] = Util.truncarValor(d[3] / (qtdParcelas) + 0.005, 2);
					vlMulta = Util.truncarValor(vlMulta + d[3] + 0.005, 2); 
					d[4] = Util.truncarValor(d[4] / (qtdParcelas) + 0.005, 2);
					vlCorrecaoDesc = Util.truncarValor(vlCorrecaoDesc + d[4] + 0.005, 2); 
					d[5] = Util.truncarValor(d[5] / (qtdParcelas) + 0.005, 2);
					vlJurosDesc = Util.truncarValor(vlJurosDesc + d[5] + 0.005, 2); 
					d[6] = Util.truncarValor(d[6] / (qtdParcelas) + 0.005, 2);
					vlMultaDesc = Util.truncarValor(vlMultaDesc + d[6] + 0.005, 2); 
					
					// Index layout of the per-debt array as used here: 0 principal, 1 correção, 2
					// juros, 3 multa, 4 to 6 the discounts on correção, juros and multa, 7 the net
					// total (0+1+2+3 minus 4+5+6). Index 8 is added to principal and total at 476,
					// and index 9 holds the year read at 619.
					d[7] = Util.truncarValor(d[0] + d[1] + d[2] + d[3] - d[4] - d[5] - d[6] + 0.005, 2);
					vlParcela = Util.truncarValor(vlParcela + d[7] + 0.005, 2); 

					hashProporcaoDividaItem.put(key, d);
				}
				
				// 10% of the executed total, rounded to cents. Example: an executed total of
				// 1234.56 gives 123.456 + 0.005, which truncates to 123.46.
				vlCobranca1 = Util.truncarValor(0.10*vlCobranca1+0.005, 2);
				
				double vlTaxasSum = 0d;
				double vlTaxas = 0d;
				double vlTaxasUnica = 0d;
								
				
				if (Global.taxa_primeira_parcela) {
					for (int key : hashProporcaoTaxas.keySet()) {
						double d = hashProporcaoTaxas.get(key);

						// Tax id 5 does not keep its stored proportion. When all taxes go on the
						// first installment, it is replaced by the 10% amount computed above, and
						// that replacement is written back into hashProporcaoTaxas.
						if (key == 5) {
							d = vlCobranca1;
							hashProporcaoTaxas.put(key, d);
						}	
						vlTaxasUnica += d;
						hashProporcaoTaxasItem.put(key, d);
					}
					
					// Taxes and discount are recomputed after the tax field changes, so the grand
					// total read at 251 already includes the one-off taxes.
					txtTaxas.setValue(vlTaxasUnica);
					atualizarTaxas(0);
					atualizarDesconto();
				} else {
					for (int key : hashProporcaoTaxas.keySet()) {
						double d = hashProporcaoTaxas.get(key);
						// Each tax is split evenly per installment and added to the base
						// installment value. Any rounding remainder is corrected on the last
						// installment at 359.
						double dAux = Util.truncarValor(d / (qtdParcelas) + 0.005, 2);

						vlParcela = Util.truncarValor(vlParcela + dAux + 0.005, 2);
						vlTaxasSum = Util.truncarValor(vlTaxasSum + dAux + 0.005, 2);

						vlTaxas = dAux;

						hashProporcaoTaxasItem.put(key, dAux);
					}
				}
				
				double vlTotal = 0d; 
				double vlTotalFinal = Util.truncarValor(txtTotalGeral.getDoubleValue() + 0.005, 2); 				
				double vlDescAux = 0d;
				double vlDescAux3 = 0d;
				double vlDescAux2 = 0;
				
				
				for (int i = 1; i <= qtdParcelas; i++) {
					EddyTableModel.Row linha = mdl2.addRow();

					linha.setCellData(0, i);
					linha.setCellData(1, somaMes(dtVencimento, i - 1));

					// Running total of installments so far, including the one-off taxes on
					// installment 1. The last installment is reconciled only when this differs
					// from the grand total.
					vlTotal = Util.truncarValor(vlParcela + ((Global.taxa_primeira_parcela && i == 1) ? vlTaxasUnica : 0d) + vlTotal + 0.005, 2);
					double diferencaTaxas = 0;
					double diferencaTaxasAux = 0;
					double[] lastD = null;

					// Last-installment reconciliation: for each component, the last share becomes
					// the full amount minus what the first n-1 shares took. Example: 100.00 over 3
					// gives 33.33 twice, so the last is 100.00 - 66.66 = 33.34.
					if (i == qtdParcelas && vlTotal != vlTotalFinal) {
						for (int key : hashProporcaoDividaItem.keySet()) {
							double[] d = hashProporcaoDividaItem.get(key);

							vlDescAux = Util.truncarValor(vlDescAux + d[4] + d[5] + d[6] + 0.005, 2);

							// Apuração do principal
							double vlPrincipalDivida = Util.truncarValor(hashProporcaoDivida.get(key)[0] + 0.005, 2);
							double vlPrincipalDividaPago = Util.truncarValor(d[0] * (qtdParcelas - 1) + 0.005, 2);
							vlPrincipal = Util.truncarValor(vlPrincipal - d[0] + vlPrincipalDivida - vlPrincipalDividaPago + 0.005, 2);
							// The rounding offset follows the sign of the remainder, so a negative
							// remainder rounds away from zero like a positive one instead of being
							// pulled toward it.
							d[0] = Util.truncarValor(vlPrincipalDivida - vlPrincipalDividaPago + ((vlPrincipalDivida - vlPrincipalDividaPago) > 0d ? 0.005d : -0.005d), 2);

							// Apuração da correção
							double vlCorrecaoDivida = Util.truncarValor(hashProporcaoDivida.get(key)[1] + 0.005, 2);
							double vlCorrecaoDividaPago = Util.truncarValor(d[1] * (qtdParcelas - 1) + 0.005, 2);
							vlCorrecao = Util.truncarValor(vlCorrecao - d[1] + vlCorrecaoDivida - vlCorrecaoDividaPago + 0.005, 2);
							d[1] = Util.truncarValor(vlCorrecaoDivida - vlCorrecaoDividaPago + ((vlCorrecaoDivida - vlCorrecaoDividaPago) > 0d ? 0.005d : -0.005d), 2);
							
							// Apuração dos juros
							double vlJurosDivida = Util.truncarValor(hashProporcaoDivida.get(key)[2] + 0.005, 2);
							double vlJurosDividaPago = Util.truncarValor(d[2] * (qtdParcelas - 1) + 0.005, 2);
							vlJuros = Util.truncarValor(vlJuros - d[2] + vlJurosDivida -vlJurosDividaPago + 0.005, 2);
							d[2] = Util.truncarValor(vlJurosDivida - vlJurosDividaPago + ((vlJurosDivida - vlJurosDividaPago) > 0d ? 0.005d : -0.005d), 2);
							
							// Apuração da multa
							double vlMultaDivida = Util.truncarValor(hashProporcaoDivida.get(key)[3] + 0.005, 2);
							double vlMultaDividaPago = Util.truncarValor(d[3] * (qtdParcelas - 1) + 0.005, 2);
							vlMulta = Util.truncarValor(vlMulta - d[3] + vlMultaDivida - vlMultaDividaPago + 0.005, 2);
							d[3] = Util.truncarValor(vlMultaDivida - vlMultaDividaPago + ((vlMultaDivida - vlMultaDividaPago) > 0d ? 0.005d : -0.005d), 2);

							// Apuração da correção com desconto
							double vlCorrecaoDividaDesc = Util.truncarValor(hashProporcaoDivida.get(key)[4] + 0.005, 2);
							double vlCorrecaoDividaDescPago = Util.truncarValor(d[4] * (qtdParcelas - 1) + 0.005, 2);
							vlCorrecaoDesc = Util.truncarValor(vlCorrecaoDesc - d[4] + vlCorrecaoDividaDesc - vlCorrecaoDividaDescPago + 0.005, 2);
							d[4] = Util.truncarValor(vlCorrecaoDividaDesc - vlCorrecaoDividaDescPago + ((vlCorrecaoDividaDesc - vlCorrecaoDividaDescPago) > 0d ? 0.005d : -0.005d), 2);
							
							// Apuração dos juros com desconto
							double vlJurosDividaDesc = Util.truncarValor(hashProporcaoDivida.get(key)[5] + 0.005, 2);
							double vlJurosDividaDescPago = Util.truncarValor(d[5] * (qtdParcelas - 1) + 0.005, 2);
							vlJurosDesc = Util.truncarValor(vlJurosDesc - d[5] + vlJurosDividaDesc -vlJurosDividaDescPago + 0.005, 2);
							d[5] = Util.truncarValor(vlJurosDividaDesc - vlJurosDividaDescPago + ((vlJurosDividaDesc - vlJurosDividaDescPago) > 0d ? 0.005d : -0.005d), 2);

							// Apuração da multa com desconto
							double vlMultaDividaDesc = Util.truncarValor(hashProporcaoDivida.get(key)[6] + 0.005, 2);
							double vlMultaDividaDescPago = Util.truncarValor(d[6] * (qtdParcelas - 1) + 0.005, 2);
							vlMultaDesc = Util.truncarValor(vlMultaDesc - d[6] + vlMultaDividaDesc - vlMultaDividaDescPago + 0.005, 2);
							d[6] = Util.truncarValor(vlMultaDividaDesc - vlMultaDividaDescPago + ((vlMultaDividaDesc - vlMultaDividaDescPago) > 0d ? 0.005d : -0.005d), 2);
							
							vlDescAux2 = Util.truncarValor(vlDescAux2 + d[4] + d[5] + d[6] + 0.005, 2);

							// The installment value is adjusted by the change in this debt's net
							// share: the old d[7] is taken out and the new component sum is put
							// in, before d[7] is recomputed.
							vlParcela = Util.truncarValor(vlParcela - d[7] + d[0] + d[1] + d[2] + d[3] - d[4] - d[5] - d[6] + 0.005, 2);
							d[7] = Util.truncarValor(d[0] + d[1] + d[2] + d[3] - d[4] - d[5] - d[6] + 0.005, 2);

							lastD = d;
							
							String sql2 = 
								"SELECT VALOR, TIPO_VALOR FROM DIVIDA_TAXA T\n" +
								"INNER JOIN DIVIDA_PETICAO_TAXA P ON P.ID_TAXA = T.ID_TAXA\n" +
								"INNER JOIN DIVIDA_DIVIDA_PETICAO DP ON DP.ID_PETICAO = P.ID_PETICAO\n" +
								"WHERE DP.ID_DIVIDA = " + key;
							
							ResultSet rs = getTransacao().createStatement().executeQuery(sql2);
							
							double vl_taxas = 0;
							
							while(rs.next()) {
								if (rs.getString("TIPO_VALOR").equals("R")) {
									vl_taxas += rs.getDouble("VALOR");	
								} else {
									// TIPO_VALOR "R" adds a fixed amount. Any other type is read
									// as a percentage of the current installment value.
									vl_taxas += vlParcela * (rs.getDouble("VALOR") / 100);
								}								
							}
							
							// These petition taxes are spread over the number of installments and
							// added only to this last installment's value.
							vlParcela = Util.truncarValor(vlParcela + (vl_taxas / (qtdParcelas)) + 0.005, 2);
						}

						// If the summed discounts of n-1 regular installments plus the reconciled
						// last one miss the total discount, the gap goes into the juros discount
						// of lastD. lastD is whichever debt the HashMap iterated last, so which
						// debt receives it is not fixed.
						if (((vlDescAux * (qtdParcelas - 1)) + vlDescAux2) != vlDesconto) {
							lastD[5] = Util.truncarValor(lastD[5] + (vlDesconto - ((vlDescAux * (qtdParcelas - 1)) + vlDescAux2)) + 0.005, 2);
							vlParcela = Util.truncarValor(vlParcela + (vlDesconto - ((vlDescAux * (qtdParcelas - 1)) + vlDescAux2)) + 0.005, 2);
						}
						
						// Keys are copied to a list first because the loop below removes and
						// re-puts entries in hashProporcaoTaxasItem.
						List<Integer> lstAux = new ArrayList<Integer>(hashProporcaoTaxasItem.size());
						
						for (int key : hashProporcaoTaxasItem.keySet()) {
							lstAux.add(key);
						}

						if (!Global.taxa_primeira_parcela) {
							for (int key : lstAux) {
								double d = hashProporcaoTaxasItem.get(key);

								// Last-installment tax remainder: stored total minus the
								// per-installment share times n. The rounding offset is subtracted
								// when the remainder is negative and added otherwise. Example: a
								// tax of 10.00 over 3 gives 3.33, and 10.00 - 9.99 adds 0.01 here.
								if (hashProporcaoTaxas.get(key) < Util.truncarValor(d * qtdParcelas + 0.005, 2)) {
									diferencaTaxasAux = Util.truncarValor(hashProporcaoTaxas.get(key) - Util.truncarValor(d * qtdParcelas + 0.005, 2) - 0.005, 2);
								} else {
									diferencaTaxasAux = Util.truncarValor(hashProporcaoTaxas.get(key) - Util.truncarValor(d * qtdParcelas + 0.005, 2) + 0.005, 2);
								}

								d = Util.truncarValor(d + diferencaTaxasAux + 0.005, 2);

								hashProporcaoTaxasItem.remove(key);
								hashProporcaoTaxasItem.put(key, d);

								diferencaTaxas += diferencaTaxasAux;
							}
						}
						
						vlParcela = Util.truncarValor(vlParcela + diferencaTaxas + 0.005, 2);
					}	
					
					linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", vlParcela + ((Global.taxa_primeira_parcela && i == 1) ? vlTaxasUnica : 0d)));	
					
					// In this scheme a below-minimum installment only triggers a warning and the
					// calculation continues. Forma de pagamento index 2 skips the check entirely.
					if (vlParcela < retornaVlMinimoParcela() && txtFormaPgto.getSelectedIndex() != 2) {
						Util.mensagemAlerta("Atenção! Valor da Parcela é menor que mínimo estipulado de R$" + Util.formatarDecimal("###,###,##0.00", retornaVlMinimoParcela()));
					}
					
					if (salvar) {
						String sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM (\n" +
								" ID_PARCELAMENTO_ITEM,\n" +
								" ID_PARCELAMENTO,\n" +
								" ID_PESSOA,\n" +
								" PARCELA,\n" +
								" DT_VENCIMENTO,\n" +
								" VL_PRINCIPAL,\n" +
								" VL_CORRECAO,\n" +
								" VL_CORRECAO_DESC,\n" +
								" VL_JUROS,\n" +
								" VL_JUROS_DESC,\n" +
								" VL_MULTA,\n" +
								" VL_MULTA_DESC,\n" +
								" VL_DESCONTO,\n" +
								" VL_ACRESCIMO,\n" +
								" VL_TOTAL,\n" +
								" NOSSO_NUMERO,\n" +
								" STATUS) " + 
								"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

						// Parameters 4 onward are filled in order first. Parameters 1 to 3 (item
						// id, parcelamento id, pessoa) are set afterwards at 443 to 450, before
						// executeUpdate.
						int j = 4;

						PreparedStatement ps = getTransacao().prepareStatement(sql);
						
						ps.setInt(j++, i);
						ps.setDate(j++, new java.sql.Date(Util.parseBrStrToDate(linha.getCell(1).getData().toString()).getTime()));
						ps.setDouble(j++, vlPrincipal);
						ps.setDouble(j++, vlCorrecao);
						ps.setDouble(j++, vlCorrecaoDesc);
						ps.setDouble(j++, vlJuros);
						ps.setDouble(j++, vlJurosDesc);
						ps.setDouble(j++, vlMulta);
						ps.setDouble(j++, vlMultaDesc);
						// VL_DESCONTO is the sum of the three discount components of this
						// installment.
						ps.setDouble(j++, vlCorrecaoDesc + vlJurosDesc + vlMultaDesc);						
												
						if (Global.taxa_primeira_parcela) {
							if (i == 1) {
								ps.setDouble(j++, vlTaxasUnica);
							} else {
								ps.setDouble(j++, 0d);
							}
						} else {
							// Only the last installment carries diferencaTaxas; the others store
							// the plain per-installment tax share.
							if (diferencaTaxas != 0d) {
								if (diferencaTaxas < 0d) {
									ps.setDouble(j++, Util.truncarValor(vlTaxas + diferencaTaxas - 0.005, 2));
								} else {
									ps.setDouble(j++, Util.truncarValor(vlTaxas + diferencaTaxas + 0.005, 2));
								}
							} else {
								ps.setDouble(j++, vlTaxas);
							}
						}
						
						ps.setDouble(j++, vlParcela + ((Global.taxa_primeira_parcela && i == 1) ? vlTaxasUnica : 0d));
						
						ps.setLong(j++, UtilTributario.gerarNossoNumero(c, 4, "DIVIDA_PARCELAMENTO_ITEM"));
						
						ps.setInt(j++, 0);

						ps.setInt(2, Integer.parseInt(txtIdParcelamento.getText()));
						ps.setInt(3, idPessoa);

						Integer idParcelamentoItem = null;

						idParcelamentoItem = novoIdParcelamentoItem();

						ps.setInt(1, idParcelamentoItem);

						ps.executeUpdate();

						ps.close();

						for (int key : hashProporcaoDividaItem.keySet()) {
							double[] d2 = hashProporcaoDividaItem.get(key);

							sql = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (\n" +
								" ID_PARCELAMENTO_ITEM,\n" +
								" ID_DIVIDA,\n" +
								" VL_PRINCIPAL,\n" +
								" VL_CORRECAO,\n" +
								" VL_JUROS,\n" +
								" VL_MULTA,\n" +
								" VL_CORRECAO_DESC,\n" +
								" VL_JUROS_DESC,\n" +
								" VL_MULTA_DESC,\n" +
								" VL_TOTAL) " +
								"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

							ps = getTransacao().prepareStatement(sql);

							ps.setInt(1, idParcelamentoItem);
							ps.setInt(2, key);
							// The principal and total written for each debt include d2[8] on top
							// of the divided values.
							ps.setDouble(3, d2[0] + d2[8]);
							ps.setDouble(4, d2[1]);
							ps.setDouble(5, d2[2]);
							ps.setDouble(6, d2[3]);

							ps.setDouble(7, d2[4]);
							ps.setDouble(8, d2[5]);
							ps.setDouble(9, d2[6]);
							ps.setDouble(10, d2[7] + d2[8]);

							ps.executeUpdate();

							ps.close();
						}

						// When taxes go on the first installment, tax rows are written only for
						// installment 1. Otherwise every installment gets one row per tax.
						if (Global.taxa_primeira_parcela) {
							if (i == 1) {
								for (int key : hashProporcaoTaxasItem.keySet()) {
									double d2 = hashProporcaoTaxasItem.get(key);

									sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (?, ?, ?)";

									ps = getTransacao().prepareStatement(sql);
									ps.setInt(1, idParcelamentoItem);
									ps.setInt(2, key);
									ps.setDouble(3, d2);
									ps.executeUpdate();
									ps.close();
								}
							}
						} else {
							for (int key : hashProporcaoTaxasItem.keySet()) {
								double d2 = hashProporcaoTaxasItem.get(key);

								sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (?, ?, ?)";

								ps = getTransacao().prepareStatement(sql);
								ps.setInt(1, idParcelamentoItem);
								ps.setInt(2, key);
								ps.setDouble(3, d2);
								ps.executeUpdate();
								ps.close();
							}
						}	
						
						// The requester's CPF/CNPJ and RG are overwritten from the form. This runs
						// once per installment with the same values.
						String sql_i = "UPDATE PESSOA SET \n" + 
							" CPF_CNPJ=?, \n" +
							" RG=? \n" + 
							" WHERE ID_PESSOA=" + idRequerente;

						ps = getTransacao().prepareStatement(sql_i);
						
						ps.setString(1, txtCPF.getText());
						ps.setString(2, txtRg.getText());
						ps.executeUpdate();
						ps.close();														
					}
				}	
				
				// Splits each installment's revenue by its share of the parcelamento's principal.
				// Example: an installment principal of 250 out of 1000 takes 25% of each revenue
				// sum. The HAVING clause keeps only installments with no revenue rows yet, so a
				// rerun adds nothing twice. New ids are the sequence's next value plus row_number.
				if (Global.febraban == 3064 && salvar) {
					String sqlReceita = 
						"insert into divida_parcelamento_item_receita (id_parcelamento_item_receita, id_parcelamento_item, id_receita, vl_receita)\n" + 
						"select * from (\n" +
						"select (select nextval('sq_divida_parcelamento_item_receita'::regclass)) + row_number() over()\t, id_parcelamento_item, id_receita, valor_receita from (\n" +
						"select dpi.id_parcelamento_item, dit.id_receita, (dpi.vl_principal / (select sum(dpi2.vl_principal) from divida_parcelamento_item dpi2 where dpi2.id_parcelamento = dpi.id_parcelamento)) * sum(dit.vl_receita) valor_receita, count(1) registros from divida_item_receita dit\n" + 
						"inner join divida_item di on di.id_divida_item = dit.id_divida_item\n" + 
						"inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n" + 
						"inner join divida_parcelamento_item dpi on dpi.id_parcelamento = ddip.id_parcelamento\n" +
						"left join divida_parcelamento_item_receita dpir on dpir.id_parcelamento_item = dpi.id_parcelamento_item\n" +
						"where dpi.id_parcelamento = " + Integer.parseInt(txtIdParcelamento.getText()) + "\n" + 
						"group by 1, 2\n" + 
						"having coalesce(count(dpir.id_parcelamento_item_receita), 0) = 0) t) t2";
					
					getTransacao().createStatement().execute(sqlReceita);
				}

				if (salvar) {
					// Amnesty rows are written only when some discount exists. There is one row
					// per debt selected in column 0 of mdl1, with that debt's full discounts from
					// hashProporcaoDivida, or zeros if the debt is absent there.
					if (vlCorrecaoDesc > 0d || vlJurosDesc > 0d || vlMultaDesc > 0d) {
						for (int i = 0; i < mdl1.getRowCount(); i++) {
							if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
								Integer idDivida = Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString());

								double vlCorrecaoDescDiv = 0d;
								double vlJurosDescDiv = 0d;
								double vlMultaDescDiv = 0d;

								double[] d = hashProporcaoDivida.get(idDivida);

								if (d != null) {
									vlCorrecaoDescDiv = d[4];
									vlJurosDescDiv = d[5];
									vlMultaDescDiv = d[6];
								}

								String sql = "INSERT INTO DIVIDA_DIVIDA_ANISTIA_ITEM (\n" +
									" ID_ANISTIA_ITEM,\n" +
									" ID_DIVIDA,\n" +
									" ID_PARCELAMENTO,\n" +
									" ID_PESSOA,\n" +
									" DT_INICIO,\n" +
									" VL_CORRECAO_DESC,\n" +
									" VL_JUROS_DESC,\n" +
									" VL_MULTA_DESC) " +
									"VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

								PreparedStatement ps = getTransacao().prepareStatement(sql);

								int j = 1;

								ps.setInt(j++, idAnistiaItemSelecionado);
								ps.setInt(j++, idDivida);
								ps.setInt(j++, Integer.parseInt(txtIdParcelamento.getText()));
								ps.setInt(j++, idPessoa);
								ps.setDate(j++, new java.sql.Date(Util.parseBrStrToDate(txtDtParcelamento.getText()).getTime()));
								ps.setDouble(j++, vlCorrecaoDescDiv);
								ps.setDouble(j++, vlJurosDescDiv);
								ps.setDouble(j++, vlMultaDescDiv);
								ps.executeUpdate();
								ps.close();
							}
						}
					}

					// The installment, tax, revenue and amnesty inserts above are committed
					// together here, before the form is reloaded.
					getTransacao().commit();

					try {
						preencherParcelamento(new Long(txtIdParcelamento.getText()));						
					} catch(Exception e) {
						Util.erro(e.getMessage(), e);
					}

					btnSalvarFechar.setEnabled(false);
					atualizarSeq();
					
					String s = "ALTER SEQUENCE sq_divida_parcelamento_item_receita RESTART WITH 22";
				}
			} else {
				List<AuxDivida> lstAux = new ArrayList<AuxDivida>();
				
				// Each debt is wrapped with a zeroed "paid" array that records how much of each
				// component earlier installments have already taken.
				for (Integer key : hashProporcaoDivida.keySet()) {
					AuxDivida ad = new AuxDivida();
					ad.idDivida = key;
					ad.d = hashProporcaoDivida.get(key);
					Double d = hashProporcaoDivida.get(key)[9];
					ad.ano = d.intValue();
					ad.dPago = new double[]{0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d};
					
					lstAux.add(ad);
				}
				
				// Sorting by year (index 9 of the array) makes older debts fill the earliest
				// installments. A null year would fail inside compareTo.
				Collections.sort(lstAux);
				
				boolean entrada_parcela = false;
				double vlTaxasSum = 0d;
				double vlTaxas = 0d;
				double proporcaoTaxasJudiciarias = 0d;
				double proporcaoTaxas = 0d;
				// Empty numeric fields are read as zero so that the subtraction does not fail on
				// null.
				double vlEntrada = txtVlEntrada.getDoubleValue() != null ? txtVlEntrada.getDoubleValue() : 0d;
				double vlTotalFinalSemTaxas = Util.truncarValor((txtTotalGeral.getDoubleValue() != null ? txtTotalGeral.getDoubleValue() : 0d) -  (txtTaxas.getDoubleValue() != null ? txtTaxas.getDoubleValue() : 0d)+ 0.005, 2);
				
				int qtdParcelas_entrada;
				
				// Forms 3 and 4 have a down payment: it is removed from the amount to divide, and
				// the installment count grows by one so the down payment becomes the first row.
				// qtdParcelas_entrada keeps the count typed in by the user.
				if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
					vlTotalFinalSemTaxas = Util.truncarValor(vlTotalFinalSemTaxas - vlEntrada + 0.005, 2);
					qtdParcelas_entrada = qtdParcelas;
					qtdParcelas += 1;
				} else {
					qtdParcelas_entrada = qtdParcelas;
				}	
				
				double vlParcela	 = Util.truncarValor(vlTotalFinalSemTaxas / (qtdParcelas_entrada) + 0.005, 2);
				
				double vlParcelaAux = vlParcela;
				
				List<DividaDividaParcelamentoItem> lstDDPI = new ArrayList<DividaDividaParcelamentoItem>();
				List<DividaParcelamentoItem> lstDPI = new ArrayList<DividaParcelamentoItem>();
				
				lstDividaParcItemSimulacao = new ArrayList<DividaParcelamentoItem>();				
				
				int a = 1;
				
				double vlTotal = 0d; 
				
				// The honorário (tax id 5) and diligência (tax id 3) totals are copied into public
				// fields. Later code uses them for proporcaoTaxas.
				if (Util.parseBrStrToDouble(txtTaxas.getText()) > 0) {							
					for (Integer idTaxa : hashProporcaoTaxas.keySet()) {			
						if (idTaxa == 5) {
							vlTotalHonorario = hashProporcaoTaxas.get(idTaxa);	
						}
						
						if (idTaxa == 3) {
							vlTotalDeligencia = hashProporcaoTaxas.get(idTaxa);
						}											
					}

					if (vlTotalHonorario > 0) {
						hashProporcaoTaxas.put(5, vlTotalHonorario);
					}

					if (vlTotalDeligencia > 0) {
						hashProporcaoTaxas.put(3, vlTotalDeligencia);
					}
				}	
				
				// With taxes charged separately, all taxes form an extra installment 0 dated on
				// the first due date. Setting a to 2 shifts the installment loop so the
				// user-visible numbering still starts at 1.
				if (Global.cobrar_taxa_separado && txtTaxas.getDoubleValue() > 0) {
					EddyTableModel.Row linha = mdl2.addRow();					
					linha.setCellData(0, 0);
					a += 1;
					
					for (AuxDivida ad : lstAux) {
						DividaDividaParcelamentoItem ddpi = new DividaDividaParcelamentoItem();
						ddpi.idDivida = ad.idDivida;
						ddpi.parcela = 0;
						
						ddpi.vlPrincipal = txtTaxas.getDoubleValue();
						ddpi.vlCorrecao = 0d;
						ddpi.vlJuros = 0d;
						ddpi.vlMulta = 0d;
						
						ddpi.vlCorrecaoDesc = 0d;
						ddpi.vlJurosDesc = 0d;
						ddpi.vlMultaDesc = 0d;
						ddpi.vlTotal = txtTaxas.getDoubleValue();

						lstDDPI.add(ddpi);
					}
					
					DividaParcelamentoItem dpi = new DividaParcelamentoItem();
					
					dpi.vlPrincipal = txtTaxas.getDoubleValue();						
					dpi.vlCorrecao = 0d;												
					dpi.vlCorrecaoDesc = 0d;
					
					dpi.vlJuros = 0d;
					dpi.vlJurosDesc = 0d;
					
					dpi.vlMulta = 0d;
					dpi.vlMultaDesc = 0d;
					
					dpi.vlAcrescimo = Util.parseBrStrToDouble(txtTaxas.getText());
					
					dpi.vlDesconto = 0d;
					
					dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimento, 0));
					
					dpi.parcela = 0;
					dpi.vlTotal = txtTaxas.getDoubleValue();
					
					lstDPI.add(dpi);
					lstDividaParcItemSimulacao.add(dpi);

					linha.setCellData(1, somaMes(dtVencimento, 0));
					linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", txtTaxas.getDoubleValue()));
					
					vlTotal += txtTaxas.getDoubleValue();		
					
					for (int key : hashProporcaoTaxas.keySet()) {
						double d = hashProporcaoTaxas.get(key);
						double dAux = Util.truncarValor(d + 0.005, 2);
						hashProporcaoTaxasItemUnica.put(key, dAux);
					}					
				} else {
					double vlTotalFinalEntrada = Util.truncarValor((txtTotalGeral.getDoubleValue() != null ? txtTotalGeral.getDoubleValue() : 0d) + 0.005, 2); 
					HashMap<Integer, Double> hashProporcaoTaxasAux = (HashMap<Integer, Double>) hashProporcaoTaxas.clone();
					
					if ((txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) && (hashProporcaoTaxasAux.containsKey(5))) {			
						double d = hashProporcaoTaxasAux.get(5);
						// Under a down payment, the honorário is split in proportion to the down
						// payment's share of the grand total. Example: 500 of honorário with 1000
						// down on 10000 gives 50 on the down payment, leaving 450 for the
						// installments. The down payment itself is reduced by that 50.
						double dAux = Util.truncarValor(d * (vlEntrada / vlTotalFinalEntrada) + 0.005, 2);
						hashProporcaoTaxasAux.put(5, d - dAux);
						
						hashProporcaoTaxasItemEntrada.put(5, dAux);
						
						vlEntrada -= dAux;
						
						vlTotalFinalSemTaxas = Util.truncarValor((txtTotalGeral.getDoubleValue() != null ? txtTotalGeral.getDoubleValue() : 0d) -  (txtTaxas.getDoubleValue() != null ? txtTaxas.getDoubleValue() : 0d) + 0.005, 2);
						vlTotalFinalSemTaxas = Util.truncarValor(vlTotalFinalSemTaxas - vlEntrada + 0.005, 2);
						vlParcela	 = Util.truncarValor(vlTotalFinalSemTaxas / (qtdParcelas_entrada) + 0.005, 2);
						vlParcelaAux = vlParcela;
					}

					for (int key : hashProporcaoTaxasAux.keySet()) {
						double d = hashProporcaoTaxasAux.get(key);
						double dAux = Util.truncarValor(d / (qtdParcelas_entrada) + 0.005, 2);
						vlParcela = Util.truncarValor(vlParcela + dAux + 0.005, 2);
						vlTaxasSum = Util.truncarValor(vlTaxasSum + dAux + 0.005, 2);
						vlTaxas = dAux;
						hashProporcaoTaxasItem.put(key, dAux);
					}
										
					// UFESP and postal charges are spread evenly over the user's installment count
					// and added to each installment value.
					proporcaoTaxasJudiciarias = (vlTotalUfesp + vlTaxaPostal) / (qtdParcelas_entrada);
					
					for (int i=0; i < qtdParcelas_entrada; i++) {
						vlTaxas += proporcaoTaxasJudiciarias;
					}

					proporcaoTaxas = (vlTotalHonorario + vlTotalDeligencia) / (qtdParcelas_entrada);
					
					vlTaxasSum = Util.truncarValor(vlTaxasSum + proporcaoTaxasJudiciarias + 0.005, 2);
					
					if (proporcaoTaxasJudiciarias > 0) {
						vlParcela = Util.truncarValor(vlParcela + proporcaoTaxasJudiciarias + 0.005, 2);
					}
				}				
				
				// In this scheme an installment below the minimum aborts the whole generation.
				// Note that the check includes forma de pagamento 2.
				if (vlParcela < retornaVlMinimoParcela()) {
					Util.mensagemAlerta("Atenção! Valor da Parcela é menor que mínimo estipulado de R$" + Util.formatarDecimal("###,###,##0.00", retornaVlMinimoParcela()));
					return;
				}

				double vlTotalFinal 	 = Util.truncarValor(txtTotalGeral.getDoubleValue() + 0.005, 2);									
				if(txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
					vlTotalFinal = Util.truncarValor(vlTotalFinal - vlEntrada + 0.005, 2);					
					entrada_parcela = true;
				} 
				
				double vlParcelaAuxPaga = 0d;
				
				List<DividaParcelamentoItemTaxa> lstDPIT = new ArrayList<DividaParcelamentoItemTaxa>();
				
				// i runs from a to qtdParcelas + a - 1. The expression i - (a - 1) is the
				// installment number shown and stored, so it starts at 1 whether or not an
				// installment 0 exists.
				for (int i = a; i <= qtdParcelas + (a - 1); i++) {
					vlParcelaAuxPaga = 0d;

					EddyTableModel.Row linha = mdl2.addRow();

					linha.setCellData(0, i - (a - 1));

					if(entrada_parcela) {
						linha.setCellData(1, somaMes(dtVencimentoEntrada, 0));
					} else {
						if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
							// With a down payment, row 1 is dated on the down-payment date, so row
							// 2 falls on the first regular due date (offset i - 2).
							linha.setCellData(1, somaMes(dtVencimento, i - 2));
						} else {
							linha.setCellData(1, somaMes(dtVencimento, i - 1));
						}
					}

					vlTotal = Util.truncarValor(vlParcela + vlTotal + 0.005, 2);
					
					// The down-payment row adds vlParcela to the running total like the others.
					// Row 2 backs it out again, so the down payment is not counted as a regular
					// installment.
					if ((txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) && i == 2) {
						vlTotal = Util.truncarValor(vlTotal - vlParcela + 0.005, 2);
					}

					DividaParcelamentoItem dpi = new DividaParcelamentoItem();
					
					boolean ultimaParcela = false;

					if(i == qtdParcelas + (a - 1)) {
						double aux = 0d;

						for (int key : hashProporcaoTaxasItem.keySet()) {
							DividaParcelamentoItemTaxa dpit = new DividaParcelamentoItemTaxa();
							dpit.idTaxa =key;
							dpit.parcela = i - (a - 1);
							dpit.valor = Util.truncarValor(hashProporcaoTaxasItem.get(key) + 0.005, 2);
							aux += dpit.valor;

							lstDPIT.add(dpit);
						}
						
						for (int key : hashProporcaoTaxasItemUnica.keySet()) {
							if(lstDPIT.size() < hashProporcaoTaxas.keySet().size()) {
								DividaParcelamentoItemTaxa dpit = new DividaParcelamentoItemTaxa();
								dpit.idTaxa = key;
								dpit.parcela = 0;
								dpit.valor = hashProporcaoTaxasItemUnica.get(key);
								lstDPIT.add(dpit);
							}							
						}
						
						// The last installment's surcharge takes the taxes plus whatever UFESP and
						// postal amounts the earlier installments did not cover, so their sum
						// matches the totals.
						dpi.vlAcrescimo = aux + ((vlTotalUfesp + vlTaxaPostal) - (proporcaoTaxasJudiciarias * (qtdParcelas_entrada - 1)));
						// Base value of the last installment: the amount to divide minus n-1
						// regular installments. Example: 1000.00 over 3 gives 333.33 twice, and
						// the last is 333.34.
						vlParcelaAux = Util.truncarValor(vlTotalFinalSemTaxas - (vlParcelaAux * (qtdParcelas_entrada-1)) + 0.005, 2);				
						
						if ((txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4)) {
							vlParcela = Util.truncarValor(txtTotalGeral.getDoubleValue() - (txtVlEntrada.getDoubleValue() != null ? txtVlEntrada.getDoubleValue() : 0d) - (vlParcela * (qtdParcelas_entrada - 1)) + 0.005, 2);
						} else {
							vlParcela = Util.truncarValor(txtTotalGeral.getDoubleValue() - (vlParcela * (qtdParcelas_entrada - 1)) + 0.005, 2);
						}						
						
						ultimaParcela = true;
					} else {
						if(!entrada_parcela) {
							double aux = 0d;
							
							for (int key : hashProporcaoTaxasItem.keySet()) {
								DividaParcelamentoItemTaxa dpit = new DividaParcelamentoItemTaxa();
								dpit.idTaxa =key;
								dpit.parcela = i - (a - 1);
								dpit.valor = hashProporcaoTaxasItem.get(key);
								lstDPIT.add(dpit);
								aux += dpit.valor;
							}
							
							proporcaoTaxasJudiciarias = Util.truncarValor((vlTotalUfesp + vlTaxaPostal) / (qtdParcelas_entrada) + 0.005, 2);								
							dpi.vlAcrescimo = Util.truncarValor(aux + proporcaoTaxasJudiciarias + 0.005, 2);
						} else {							
							double aux = 0d;
							
							for (int key : hashProporcaoTaxasItemEntrada.keySet()) {
								DividaParcelamentoItemTaxa dpit = new DividaParcelamentoItemTaxa();
								dpit.idTaxa = key;
								dpit.parcela = i - (a - 1);
								dpit.valor = hashProporcaoTaxasItemEntrada.get(key);
								lstDPIT.add(dpit);
								aux += dpit.valor;
							}
							
							dpi.vlAcrescimo = Util.truncarValor(aux + 0.005, 2);
						}
					}

					// Percorre as dívidas distribuindo o valor da parcela entre elas
					for (AuxDivida ad : lstAux) {						
						// Debts whose net total is fully allocated are skipped, so each
						// installment continues with the next oldest debt.
						if ((ad.d[7] - ad.dPago[7]) == 0d) {
							continue;
						}

						// On the last installment, a debt whose remainder does not match what is
						// left in the installment is corrected through its juros discount (index
						// 5). Its net total moves by the same amount.
						if (ultimaParcela && Util.truncarValor(vlParcelaAux + vlEntrada + 0.005, 2) - vlParcelaAuxPaga != (ad.d[7] - ad.dPago[7])) {
							double diff = Util.truncarValor((vlParcelaAux - vlParcelaAuxPaga - (ad.d[7] - ad.dPago[7])) + (((vlParcelaAux - vlParcelaAuxPaga - (ad.d[7] - ad.dPago[7])) > 0d) ? 0.005 : -0.005), 2);
							
							if (diff > 0d) {
								diff = Util.truncarValor(diff + 0.005, 2);								
								ad.d[5] = Util.truncarValor(ad.d[5] - diff + (((ad.d[5] - diff) > 0d) ? 0.005 : -0.005), 2);
								ad.d[7] = Util.truncarValor(ad.d[7] + diff + 0.005, 2);
							} else {
								diff = Util.truncarValor(diff * -1d + 0.005, 2);					
								ad.d[5] = Util.truncarValor(ad.d[5] + diff + 0.005, 2);
								ad.d[7] = Util.truncarValor(ad.d[7] - diff + 0.005, 2);
							}
						}
						
						// The down-payment row records only principal equal to the down payment,
						// attached to the first unpaid debt. It then stops, so no debt balance is
						// consumed by it.
						if ((txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) && entrada_parcela) {
							DividaDividaParcelamentoItem ddpi = new DividaDividaParcelamentoItem();

							ddpi.idDivida = ad.idDivida;
							ddpi.parcela = 1;

							ddpi.vlPrincipal = vlEntrada;

							ddpi.vlCorrecao = 0d;
							ddpi.vlJuros = 0d;
							ddpi.vlMulta = 0d;

							ddpi.vlCorrecaoDesc = 0d;
							ddpi.vlJurosDesc = 0d;
							ddpi.vlMultaDesc = 0d;

							ddpi.vlTotal = vlEntrada;

							dpi.vlPrincipal = vlEntrada;

							dpi.vlCorrecao = 0d;
							dpi.vlCorrecaoDesc = 0d;

							dpi.vlJuros = 0d;
							dpi.vlJurosDesc = 0d;

							dpi.vlMulta = 0d;
							dpi.vlMultaDesc = 0d;

							dpi.vlDesconto = 0d;																					

							lstDDPI.add(ddpi);

							break;
						}

						// Verifica se cabe todo o valor da divida na parcela ou não
						if ((vlParcelaAux - vlParcelaAuxPaga) >= (ad.d[7] - ad.dPago[7])) {							
							// The discounts are scaled by the selected amnesty percentages before
							// the row is built.
							ad.d[4] = Util.truncarValor(ad.d[4] * (vlAnistiaCorrecaoDesc / 100) + 0.005, 2);
							ad.d[5] = Util.truncarValor(ad.d[5] * vlAnistiaJurosDesc / 100 + 0.005, 2);
							ad.d[6] = Util.truncarValor(ad.d[6] * (vlAnistiaMultaDesc / 100) + 0.005, 2);
							
							DividaDividaParcelamentoItem ddpi = new DividaDividaParcelamentoItem();
							
							ddpi.idDivida = ad.idDivida;
							ddpi.parcela = i - (a - 1);
							
							ddpi.vlPrincipal = Util.truncarValor((ad.d[0] - ad.dPago[0]) + (((ad.d[0] - ad.dPago[0]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlCorrecao = Util.truncarValor((ad.d[1] - ad.dPago[1]) + (((ad.d[1] - ad.dPago[1]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlJuros = Util.truncarValor((ad.d[2] - ad.dPago[2]) + (((ad.d[2] - ad.dPago[2]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlMulta = Util.truncarValor((ad.d[3] - ad.dPago[3]) + (((ad.d[3] - ad.dPago[3]) > 0d) ? 0.005 : -0.005), 2);
							
							ddpi.vlCorrecaoDesc = Util.truncarValor((ad.d[4] - ad.dPago[4]) + (((ad.d[4] - ad.dPago[4]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlJurosDesc = Util.truncarValor((ad.d[5] - ad.dPago[5]) + (((ad.d[5] - ad.dPago[5]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlMultaDesc = Util.truncarValor((ad.d[6] - ad.dPago[6]) + (((ad.d[6] - ad.dPago[6]) > 0d) ? 0.005 : -0.005), 2);
							
							ddpi.vlTotal = Util.truncarValor(ddpi.vlPrincipal + ddpi.vlCorrecao + ddpi.vlJuros + ddpi.vlMulta - ddpi.vlCorrecaoDesc - ddpi.vlMultaDesc - ddpi.vlJurosDesc + 0.005, 2);
							
							ad.dPago[0] = Util.truncarValor(ad.dPago[0] + ddpi.vlPrincipal + 0.005, 2);							
							ad.dPago[1] = Util.truncarValor(ad.dPago[1] + ddpi.vlCorrecao + 0.005, 2);
							ad.dPago[2] = Util.truncarValor(ad.dPago[2] + ddpi.vlJuros + 0.005, 2);
							ad.dPago[3] = Util.truncarValor(ad.dPago[3] + ddpi.vlMulta + 0.005, 2);
							ad.dPago[4] = Util.truncarValor(ad.dPago[4] + ddpi.vlCorrecaoDesc + 0.005, 2);							
							ad.dPago[5] = Util.truncarValor(ad.dPago[5] + ddpi.vlJurosDesc + 0.005, 2);
							ad.dPago[6] = Util.truncarValor(ad.dPago[6] + ddpi.vlMultaDesc + 0.005, 2);
							ad.dPago[7] = Util.truncarValor(ad.dPago[7] + ddpi.vlTotal + 0.005, 2);
							
							vlParcelaAuxPaga = Util.truncarValor(vlParcelaAuxPaga + ddpi.vlTotal + 0.005, 2);
							
							dpi.vlPrincipal = Util.truncarValor(dpi.vlPrincipal + ddpi.vlPrincipal + 0.005, 2);							
							
							dpi.vlCorrecao = Util.truncarValor(dpi.vlCorrecao + ddpi.vlCorrecao + 0.005, 2);
							dpi.vlCorrecaoDesc = Util.truncarValor(dpi.vlCorrecaoDesc + ((dpi.vlCorrecaoDesc > 0d) ? 0.005 : -0.005) + ddpi.vlCorrecaoDesc + 0.005, 2);
							
							dpi.vlJuros = Util.truncarValor(dpi.vlJuros + ddpi.vlJuros + 0.005, 2);
							dpi.vlJurosDesc = Util.truncarValor(dpi.vlJurosDesc + ddpi.vlJurosDesc + 0.005, 2);
							
							dpi.vlMulta = Util.truncarValor(dpi.vlMulta + ddpi.vlMulta + 0.005, 2);
							dpi.vlMultaDesc = Util.truncarValor(dpi.vlMultaDesc + ((dpi.vlMultaDesc > 0d) ? 0.005 : -0.005) + ddpi.vlMultaDesc + 0.005, 2);
							
							dpi.vlDesconto = Util.truncarValor(dpi.vlDesconto + ((dpi.vlDesconto > 0d) ? 0.005 : -0.005) + ddpi.vlCorrecaoDesc + ddpi.vlJurosDesc + ddpi.vlMultaDesc + 0.005, 2);
							
							lstDDPI.add(ddpi);
						} else {							
							ad.d[4] = Util.truncarValor(ad.d[4] * (vlAnistiaCorrecaoDesc / 100) + 0.005, 2);
							ad.d[5] = Util.truncarValor(ad.d[5] * vlAnistiaJurosDesc / 100 + 0.005, 2);
							ad.d[6] = Util.truncarValor(ad.d[6] * (vlAnistiaMultaDesc / 100) + 0.005, 2);
							
							// Fraction of the debt's remainder that fits. Example: 100.00 left in
							// the installment against 250.00 left on the debt gives 0.4, so every
							// component is multiplied by 0.4.
							double proporcao = (vlParcelaAux - vlParcelaAuxPaga) / Util.truncarValor(ad.d[7] - ad.dPago[7], 2);
														
							DividaDividaParcelamentoItem ddpi = new DividaDividaParcelamentoItem();

							ddpi.idDivida = ad.idDivida;
							ddpi.parcela = i - (a - 1);							
							ddpi.vlPrincipal = Util.truncarValor(((ad.d[0] - ad.dPago[0]) * proporcao) + (((ad.d[0] - ad.dPago[0]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlCorrecao = Util.truncarValor(((ad.d[1] - ad.dPago[1]) * proporcao) + (((ad.d[1] - ad.dPago[1]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlJuros = Util.truncarValor(((ad.d[2] - ad.dPago[2]) * proporcao) + (((ad.d[2] - ad.dPago[2]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlMulta = Util.truncarValor(((ad.d[3] - ad.dPago[3]) * proporcao) + (((ad.d[3] - ad.dPago[3]) > 0d) ? 0.005 : -0.005), 2);
							
							ddpi.vlCorrecaoDesc = Util.truncarValor(((ad.d[4] - ad.dPago[4]) * proporcao) + (((ad.d[4] - ad.dPago[4]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlJurosDesc = Util.truncarValor(((ad.d[5] - ad.dPago[5]) * proporcao) + (((ad.d[5] - ad.dPago[5]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlMultaDesc = Util.truncarValor(((ad.d[6] - ad.dPago[6]) * proporcao) + (((ad.d[6] - ad.dPago[6]) > 0d) ? 0.005 : -0.005), 2);
							
							ddpi.vlTotal = Util.truncarValor(ddpi.vlPrincipal + ddpi.vlCorrecao + ddpi.vlJuros + ddpi.vlMulta - ddpi.vlCorrecaoDesc - ddpi.vlMultaDesc - ddpi.vlJurosDesc + 0.005, 2);
							
							// After the components are rounded one by one, their total can miss
							// the space left in the installment by a cent or so. The difference is
							// pushed into principal and total so the installment closes exactly.
							double diff = Util.truncarValor((vlParcelaAux - vlParcelaAuxPaga - ddpi.vlTotal) + (((vlParcelaAux - vlParcelaAuxPaga - ddpi.vlTotal) > 0d) ? 0.005 : -0.005), 2);
							
							if (diff < 0d) {
								diff *= -1d;
								ddpi.vlPrincipal = Util.truncarValor(ddpi.vlPrincipal - diff + (((ddpi.vlPrincipal - diff) > 0d) ? 0.005 : -0.005), 2);	
								ddpi.vlTotal = Util.truncarValor(ddpi.vlTotal - diff + (((ddpi.vlTotal - diff) > 0d) ? 0.005 : -0.005), 2);
							} else {
								ddpi.vlPrincipal = Util.truncarValor(ddpi.vlPrincipal + diff + (((ddpi.vlPrincipal + diff) > 0d) ? 0.005 : -0.005), 2);	
								ddpi.vlTotal = Util.truncarValor(ddpi.vlTotal + diff + (((ddpi.vlTotal + diff) > 0d) ? 0.005 : -0.005), 2);
							}
							
							ad.dPago[0] = Util.truncarValor(ad.dPago[0] + ddpi.vlPrincipal + 0.005, 2);							
							ad.dPago[1] = Util.truncarValor(ad.dPago[1] + ddpi.vlCorrecao + 0.005, 2);
							ad.dPago[2] = Util.truncarValor(ad.dPago[2] + ddpi.vlJuros + 0.005, 2);
							ad.dPago[3] = Util.truncarValor(ad.dPago[3] + ddpi.vlMulta + 0.005, 2);
							ad.dPago[4] = Util.truncarValor(ad.dPago[4] + ddpi.vlCorrecaoDesc + 0.005, 2);							
							ad.dPago[5] = Util.truncarValor(ad.dPago[5] + ddpi.vlJurosDesc + 0.005, 2);
							ad.dPago[6] = Util.truncarValor(ad.dPago[6] + ddpi.vlMultaDesc + 0.005, 2);
							ad.dPago[7] = Util.truncarValor(ad.dPago[7] + ddpi.vlTotal + 0.005, 2);
							
							dpi.vlPrincipal = Util.truncarValor(dpi.vlPrincipal + ddpi.vlPrincipal + 0.005, 2);														
							dpi.vlCorrecao = Util.truncarValor(dpi.vlCorrecao + ddpi.vlCorrecao + 0.005, 2);
							dpi.vlCorrecaoDesc = Util.truncarValor(dpi.vlCorrecaoDesc + ((dpi.vlCorrecaoDesc > 0d) ? 0.005 : -0.005) + ddpi.vlCorrecaoDesc + 0.005, 2);							
							dpi.vlJuros = Util.truncarValor(dpi.vlJuros + ddpi.vlJuros + 0.005, 2);
							dpi.vlJurosDesc = Util.truncarValor(dpi.vlJurosDesc + ddpi.vlJurosDesc + 0.005, 2);
							
							dpi.vlMulta = Util.truncarValor(dpi.vlMulta + ddpi.vlMulta + 0.005, 2);
							dpi.vlMultaDesc = Util.truncarValor(dpi.vlMultaDesc + ((dpi.vlMultaDesc > 0d) ? 0.005 : -0.005) + ddpi.vlMultaDesc + 0.005, 2);
							
							dpi.vlDesconto = Util.truncarValor(dpi.vlDesconto + ((dpi.vlDesconto > 0d) ? 0.005 : -0.005) + ddpi.vlCorrecaoDesc + ddpi.vlJurosDesc + ddpi.vlMultaDesc + 0.005, 2);

							lstDDPI.add(ddpi);

							break;
						}																	
					}
					
					// The down-payment row's value is the down payment plus its honorário share.
					// The flag is cleared so the following rows are treated as regular
					// installments.
					if(entrada_parcela) {
						linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", vlEntrada  + (hashProporcaoTaxasItemEntrada.containsKey(5) ? hashProporcaoTaxasItemEntrada.get(5) : 0d)));
						dpi.vlTotal = vlEntrada + (hashProporcaoTaxasItemEntrada.containsKey(5) ? hashProporcaoTaxasItemEntrada.get(5) : 0d);
						dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimentoEntrada, 0));
						dpi.parcela = 1;
						entrada_parcela = false;
					} else {
						linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", vlParcela));
						dpi.vlTotal = vlParcela;
						if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
							dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimento, i - (a - 1) - 2));
						} else {
							dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimento, i - (a - 1) - 1));
						}							
						dpi.parcela = i - (a - 1);
					}					

					lstDPI.add(dpi);
					lstDividaParcItemSimulacao.add(dpi);

					// With parcela_adicional set (never for forma de pagamento 2), a zero-value
					// extra installment is appended, numbered qtdParcelas + 1 and dated
					// qtdParcelas months after the first due date.
					if (parcela_adicional && ultimaParcela) {
						dpi = new DividaParcelamentoItem();

						dpi.vlPrincipal = 0d;
						dpi.vlCorrecao = 0d;
						dpi.vlMulta = 0d;
						dpi.vlJuros = 0d;
						dpi.vlTotal = 0d;
						dpi.vlAcrescimo = 0d;
						dpi.parcela = qtdParcelas + 1;
						dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimento, qtdParcelas));

						lstDPI.add(dpi);
						lstDividaParcItemSimulacao.add(dpi);
					}
				}

				if (salvar) {
					for (DividaParcelamentoItem dpi : lstDPI) {
						String sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM (\n" +
							" ID_PARCELAMENTO_ITEM,\n" +
							" ID_PARCELAMENTO,\n" +
							" ID_PESSOA,\n" +
							" PARCELA,\n" +
							" DT_VENCIMENTO,\n" +
							" VL_PRINCIPAL,\n" +
							" VL_CORRECAO,\n" +
							" VL_CORRECAO_DESC,\n" +
							" VL_JUROS,\n" +
							" VL_JUROS_DESC,\n" +
							" VL_MULTA,\n" +
							" VL_MULTA_DESC,\n" +
							" VL_DESCONTO,\n" +
							" VL_ACRESCIMO,\n" +
							" VL_TOTAL,\n" +
							" NOSSO_NUMERO,\n" +
							" STATUS) " +
							"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

						// As at 404, parameters 1 to 3 are set last.
						int j = 4;

						PreparedStatement ps = getTransacao().prepareStatement(sql);

						ps.setInt(j++, dpi.parcela);
						ps.setDate(j++, new java.sql.Date(dpi.dtVencimento.getTime()));
						ps.setDouble(j++, dpi.vlPrincipal);
						ps.setDouble(j++, dpi.vlCorrecao);
						ps.setDouble(j++, dpi.vlCorrecaoDesc);
						ps.setDouble(j++, dpi.vlJuros);
						ps.setDouble(j++, dpi.vlJurosDesc);
						ps.setDouble(j++, dpi.vlMulta);
						ps.setDouble(j++, dpi.vlMultaDesc);
						ps.setDouble(j++, dpi.vlCorrecaoDesc + dpi.vlJurosDesc + dpi.vlMultaDesc);
						ps.setDouble(j++, dpi.vlAcrescimo);												
						ps.setDouble(j++, dpi.vlTotal);												
						ps.setLong(j++, UtilTributario.gerarNossoNumero(getTransacao(), 4, "DIVIDA_PARCELAMENTO_ITEM"));	
						ps.setInt(j++, 0);	

						ps.setInt(2, Integer.parseInt(txtIdParcelamento.getText()));
						ps.setInt(3, idPessoa);

						Integer idParcelamentoItem = null;

						idParcelamentoItem = novoIdParcelamentoItem();

						ps.setInt(1, idParcelamentoItem);
						ps.executeUpdate();
						ps.close();

						for (DividaDividaParcelamentoItem ddpi : lstDDPI) {
							// lstDDPI and lstDPIT are appended in ascending installment order. The
							// scan for each installment stops at the first entry with a later
							// number.
							if (ddpi.parcela > dpi.parcela) {
								break;
							}

							if (ddpi.parcela == dpi.parcela) {
								// For installment 0, only the first debt row is inserted, because
								// every debt there carries the same full tax value. After it is
								// inserted, parc_unica stops the rest.
								if (dpi.parcela == 0 && parc_unica) {
									break;
								} else {
									sql = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (\n" +
										" ID_PARCELAMENTO_ITEM,\n" +
										" ID_DIVIDA,\n" +
										" VL_PRINCIPAL,\n" +
										" VL_CORRECAO,\n" +
										" VL_JUROS,\n" +
										" VL_MULTA,\n" +
										" VL_CORRECAO_DESC,\n" +
										" VL_JUROS_DESC,\n" +
										" VL_MULTA_DESC,\n" +
										" VL_TOTAL) " +
										"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

									ps = getTransacao().prepareStatement(sql);

									ps.setInt(1, idParcelamentoItem);
									ps.setInt(2, ddpi.idDivida);

									ps.setDouble(3, ddpi.vlPrincipal);
									ps.setDouble(4, ddpi.vlCorrecao);
									ps.setDouble(5, ddpi.vlJuros);
									ps.setDouble(6, ddpi.vlMulta);

									ps.setDouble(7, ddpi.vlCorrecaoDesc);
									ps.setDouble(8, ddpi.vlJurosDesc);
									ps.setDouble(9, ddpi.vlMultaDesc);
									ps.setDouble(10, ddpi.vlTotal);

									ps.executeUpdate();
									ps.close();									

									if (dpi.parcela == 0) {
										parc_unica = true;
									}
								}								
							}
						}						
																			
						for (DividaParcelamentoItemTaxa dpit : lstDPIT) {
							if (dpit.parcela > dpi.parcela) {
								break;
							}

							if (dpit.parcela == dpi.parcela) {
								sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (?, ?, ?)";

								ps = getTransacao().prepareStatement(sql);
								ps.setInt(1, idParcelamentoItem);
								ps.setInt(2, dpit.idTaxa);
								ps.setDouble(3, dpit.valor);
								ps.executeUpdate();
								ps.close();
							}
						}		

						String sql_i = "UPDATE PESSOA SET \n" + 
							" CPF_CNPJ=?, \n" +
							" RG=? \n" + 
							" WHERE ID_PESSOA=" + idRequerente;
						
						ps = getTransacao().prepareStatement(sql_i);
						ps.setString(1, txtCPF.getText());
						ps.setString(2, txtRg.getText());
						ps.executeUpdate();
						ps.close();																	
					}								
				}											

				if (salvar) {
					if (vlCorrecaoDesc > 0d || vlJurosDesc > 0d || vlMultaDesc > 0d) {
						for (int i = 0; i < mdl1.getRowCount(); i++) {
							if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
								Integer idDivida = Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString());

								double vlCorrecaoDescDiv = 0d;
								double vlJurosDescDiv = 0d;
								double vlMultaDescDiv = 0d;

								double[] d = hashProporcaoDivida.get(idDivida);

								if (d != null) {
									vlCorrecaoDescDiv = d[4];
									vlJurosDescDiv = d[5];
									vlMultaDescDiv = d[6];
								}

								String sql = "INSERT INTO DIVIDA_DIVIDA_ANISTIA_ITEM (\n" +
									" ID_ANISTIA_ITEM,\n" +
									" ID_DIVIDA,\n" +
								    " ID_PARCELAMENTO,\n" +
									" ID_PESSOA,\n" +
									" DT_INICIO,\n" +
									" VL_CORRECAO_DESC,\n" +
									" VL_JUROS_DESC,\n" +
									" VL_MULTA_DESC) " +
									"VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

								PreparedStatement ps = getTransacao().prepareStatement(sql);

								int j = 1;

								ps.setInt(j++, idAnistiaItemSelecionado);
								ps.setInt(j++, idDivida);
								ps.setInt(j++, Integer.parseInt(txtIdParcelamento.getText()));
								ps.setInt(j++, idPessoa);
								ps.setDate(j++, new java.sql.Date(Util.parseBrStrToDate(txtDtParcelamento.getText()).getTime()));
								ps.setDouble(j++, vlCorrecaoDescDiv);
								ps.setDouble(j++, vlJurosDescDiv);
								ps.setDouble(j++, vlMultaDescDiv);
								ps.executeUpdate();
								ps.close();
							}
						}
					}

					// This commit covers the inserts of this scheme only. The adjustment script
					// and its own commit follow below.
					getTransacao().commit();
				}
			}
			
			if (salvar) {
				Long id_parcelamento = new Long(txtIdParcelamento.getText());
				
				// Runs after the installment rows are committed and before the guias are
				// registered, so registration works on the adjusted rows.
				scriptAjusteParcelamento(getTransacao(), id_parcelamento);
				
				getTransacao().commit();

                // Registro das guias no banco
                RegistroTributo registroTributario = new RegistroTributo(getTransacao(), Global.getIdBancoBoleto(acesso.novaTransacao()));

                // Each returned entry is read as status, reason, nosso número. Only entries whose
                // status is "Erro" are listed to the user.
                List<String[]> registros = registroTributario.registroDivida(String.valueOf(id_parcelamento), false, false);
                
                if(!registros.isEmpty()) {
                    String msg = "";

                    for(String[] registro : registros) {
                        if(registro[0].equals("Erro")) {
                            msg += "Nosso Número: " + registro[2] + ", Motivo: " + registro[1] + "\n";
                        }
                    }

                    if(!msg.equals("")) {
                        Util.mensagemInformacao("As seguintes guias não foram registradas:\n" + msg);
                    }
                }

				// The form is reloaded from the database and saving is disabled, so a second click
				// cannot insert the same installments again.
				preencherParcelamento(new Long(txtIdParcelamento.getText()));
				btnSalvarFechar.setEnabled(false);
			}
		} catch (Exception e) {
			Util.erro(e.getMessage(), e);
		}

	}
}
