package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;
import comum.Funcao;

import pelvimex.calculo.Calculo;
import eddydata.modelo.ModeloCadastro;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class ParcelamentoCad extends ModeloCadastro {

	private Acesso acesso;
	
	Integer idPessoa = null;

	private EddyFormattedTextField txtDtParcelamento;
	private JComboBox txtVencimento;

	
	public void anistiaParcelado(int id_parcelamento){
		try {
			
			double valor_multa = 0;
			double valor_juros = 0;
			double valor_total = 0;
			double valor_correcao = 0;
			double tx_juros;
			double tx_multa;
			int tipo_valor;
			
			double valor_principal=0;
			double valor_corrigido1=0;	
			
			boolean parcelaForum=true;
			double vl_Judiciaria = 0;
			double vl_JudiciariaItem = 0;

			

			Connection con = acesso.novaConexao();

			//taxa
						
			String sql_principal = " SELECT DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA "
				+ " FROM DIVIDA_PARCELAMENTO_ITEM DI " 
	    		+ " INNER JOIN DIVIDA_ITEM DIT ON DIT.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
	    		+ " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DIT.ID_DIVIDA "
	    		+ " INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA "
	    		+ " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
	    		+ " WHERE DI.VL_PAGO = 0 and DI.ID_PARCELAMENTO = " + id_parcelamento
	    		+ " AND D.ID_PESSOA = " + idPessoa + " limit 1";
			
			
			ResultSet qry = con.createStatement().executeQuery(sql_principal);
			qry.setFetchSize(1);	
			qry.next();
			
			tx_juros = qry.getDouble("TAXA_JUROS");
			tx_multa = qry.getDouble("TAXA_MULTA");
					
			qry.getStatement().close();

			sql_principal = " SELECT distinct DI.ID_PARCELAMENTO_ITEM, DI.PARCELA, DP.DT_PARCELAMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
						  + " DP.TIPO_PAGAMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_GUIA, "
						  + " DI.DT_VENCIMENTO, DI.VL_PAGO, DI.VL_TOTAL, DI.DT_PAGAMENTO, DI.LOTE "
						  + " FROM DIVIDA_PARCELAMENTO DP "
						  + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA =DP.ID_PESSOA "
						  + " WHERE DI.VL_PAGO = 0 and DP.ID_PARCELAMENTO = " + id_parcelamento + " and DP.ID_PESSOA=" + idPessoa
						  + " ORDER BY PARCELA";

			qry = con.createStatement().executeQuery(sql_principal);
			qry.setFetchSize(1);
			
			double vl_principal;
			
			while (qry.next()) {
				
				int id_parcelamento_item = qry.getInt("ID_PARCELAMENTO_ITEM");
								
				if(Util.extrairDate(Util.hoje()).getTime() > qry.getDate("DT_VENCIMENTO").getTime()){
					valor_principal = valor_principal+qry.getDouble("VL_TOTAL");
					vl_principal = qry.getDouble("VL_TOTAL");
				}else{	
					
					valor_principal = valor_principal+(qry.getDouble("VL_TOTAL") - qry.getDouble("VL_GUIA"));
					vl_principal = (qry.getDouble("VL_TOTAL") - qry.getDouble("VL_GUIA"));
				}
				
				String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n" +
						"from DIVIDA_INDICE \n" +
						"where EXTRACT (YEAR FROM DATA) = "+ qry.getInt("ANO");

				
				ResultSet qry1 = con.createStatement().executeQuery(sql_indice);

				
				try {
					if (qry1.next() && (qry.getDate("DT_VENCIMENTO").getTime() < Util.extrairDate(Util.hoje()).getTime())) {
					double valor_indice = qry1.getDouble("VL_INDICE");
					tipo_valor = qry1.getInt("TIPO_VALOR");
					if (tipo_valor == 0) {
						valor_corrigido1 = vl_principal / valor_indice;
					} else if (tipo_valor == 1) {
						valor_corrigido1 = (valor_indice / 100) * vl_principal + vl_principal;
					}
					qry1.getStatement().close();

					/********** corrige o índice para atualidade **********/
					sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
							+ "from DIVIDA_INDICE \n" + "order by 1 desc";

					qry1 = con.createStatement().executeQuery(sql_indice);
					qry1.next();

					valor_indice = Funcao.tiraDizima(qry1.getDouble("VL_INDICE") * valor_corrigido1 + "");
					valor_correcao = valor_correcao + (Funcao.tiraDizima(valor_indice - vl_principal + ""));

					/********** Calcula multa **********/

					Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.hoje());
					try {
						if (dia < 30) {
							
							double vl_multa = (tx_multa/30)*dia;
							valor_multa += Funcao.tiraDizima(((vl_principal + valor_correcao) * ( vl_multa / 100)) + "");
						
						} else {
							
							valor_multa += Funcao.tiraDizima(((vl_principal + valor_correcao) * (tx_multa / 100)) + "");
						}

					} catch (Exception e) {
						e.printStackTrace();
						Util.mensagemAlerta(e.toString());
					}

					/********** Calcula juros **********/

					try {
						int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
						valor_juros += Funcao.tiraDizima(tx_juros * (meses + 1) * (vl_principal + valor_correcao) / 100 + "");

					} catch (Exception e2) {
						e2.printStackTrace();
						Util.mensagemAlerta(e2.toString());
					}

					} else {
			
						valor_correcao  += 0;
						valor_multa += 0;
						valor_juros += 0;
					}	
					qry1.getStatement().close();
					
					
						String sql_update = " UPDATE DIVIDA_PARCELAMENTO_ITEM "
							+ "   SET DT_CANCELAMENTO ="+ Util.parseSqlDate(Util.hoje())
						+ " ,MOTIVO_CANCELAMENTO = 'QUITAÇÃO DO PARCELAMENTO - REFIS' "
						+ "  ,CANCELADO_PAGAMENTO = 1 "
						+ "  WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item;
						try {
							PreparedStatement ps1 = con.prepareStatement(sql_update);
							ps1.executeUpdate();

							
						} catch (Exception e) {
							e.printStackTrace();
							Util.mensagemAlerta(e.toString());
						}
											
				} catch (Exception e) {
						e.printStackTrace();
						Util.mensagemAlerta(e.toString());
				}
					
			}		
			
			qry.getStatement().close();
			
			valor_total = valor_principal + valor_correcao;
			/************Separo o novo id PARCELAMENTOITEM****************************/

			long chave;
			
				chave = novoIdParcelamentoItem();
			
			
			/************inserir o novo cancelado - quitação REFIS ******************/

		
			String sql_insert = " INSERT INTO DIVIDA_PARCELAMENTO_ITEM "
			+ " (ID_PARCELAMENTO_ITEM, "
		    + " ID_PARCELAMENTO, "
			+ " PARCELA, "
			+ " DT_VENCIMENTO, "
			+ " VL_PRINCIPAL, "
			+ " VL_CORRECAO, "
			+ " VL_MULTA, "
			+ " VL_JUROS, "
			+ " VL_GUIA, "
			+ " VL_HONORARIO, "
			+ " VL_ACRESCIMO, "
			+ " VL_JUDICIARIA, "
			+ " VL_TOTAL, "
			+ " NOSSO_NUMERO, "
			+ " ID_PESSOA) "
			+ " VALUES (" + chave
			+ ", " + id_parcelamento+ ", " + 99
			+ ", " + Util.parseSqlDate( txtVencimento.getSelectedItem()) + ", " + valor_principal
			+ ", " + valor_correcao
			+ ", " + 0
			+ ", " + 0
			+ ", " + 0
			+ ", " + 0
			+ ", " + 0
			+ ", " + 0
			+ ", " + valor_total
			+ ", " + Calculo.gerarNossoNumero(99, id_parcelamento)
			+ ", " + idPessoa
			+")";
	
		try {

			Statement s = con.createStatement();
			s.executeUpdate(sql_insert);
			
			con.commit();
			s.close();

		} catch (Exception e) {
			Util.erro(e.getMessage(), e);
		}
		
		String sql_update = " UPDATE DIVIDA_PARCELAMENTO  "
			+ "   SET DT_PARCELAMENTO_ORIGEM = "+ Util.parseSqlDate(txtDtParcelamento.getText())
			+",  DT_PARCELAMENTO ="+ Util.parseSqlDate(Util.hoje())
			+",  FORMA_PARCELAMENTO = 2"
			+" WHERE ID_PARCELAMENTO = "+id_parcelamento;
try {
	PreparedStatement ps1 = con.prepareStatement(sql_update);
	ps1.executeUpdate();
	
} catch (Exception e) {
	e.printStackTrace();
	Util.mensagemAlerta(e.toString());
}
		
		preencherParcelamento((long)id_parcelamento);
		con.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

	}

	

	public void estornoQuitacao(long id_parcelamento){
		try {
			
			Connection con = acesso.novaConexao();

						
			String sql_principal = " SELECT distinct DI.ID_PARCELAMENTO_ITEM, DI.PARCELA, DP.DT_PARCELAMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
						  + " DP.TIPO_PAGAMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, "
						  + " DI.DT_VENCIMENTO, DI.VL_PAGO, DI.VL_TOTAL, DI.DT_PAGAMENTO, DI.LOTE "
						  + " FROM DIVIDA_PARCELAMENTO DP "
						  + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA =DP.ID_PESSOA "
						  + " WHERE DI.VL_PAGO = 0 and DP.ID_PARCELAMENTO = " + id_parcelamento
						  + " ORDER BY PARCELA";

			ResultSet qry = con.createStatement().executeQuery(sql_principal);
			qry.setFetchSize(1);
			
			while (qry.next()) {
				
				int id_parcelamento_item = qry.getInt("ID_PARCELAMENTO_ITEM");
				
								
					String sql_update = " UPDATE DIVIDA_PARCELAMENTO_ITEM "
						+ "   SET DT_CANCELAMENTO = null"
						+" ,MOTIVO_CANCELAMENTO = null "
						+"  ,CANCELADO_PAGAMENTO = 0 "
						+"  WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item;
					
						PreparedStatement ps1 = con.prepareStatement(sql_update);
						ps1.executeUpdate();

							
				}		
			
			qry.getStatement().close();			
			
			//deletar o cancelado - quitação REFIS	
			int chave=0;

	
		
		String sql = " SELECT ID_PARCELAMENTO_ITEM "
			+ " FROM DIVIDA_PARCELAMENTO_ITEM "
			+ " WHERE PARCELA = " + 99
			+ " AND ID_PARCELAMENTO = " + id_parcelamento;
		
		qry = con.createStatement().executeQuery(sql);
		
		if(qry.next()){
			chave = qry.getInt(1);
		}
		qry.getStatement().close();
		
		
		String sql_delete = " DELETE FROM DIVIDA_PARCELAMENTO_ITEM "
				         	+" WHERE ID_PARCELAMENTO_ITEM = " + chave;
		
			Statement s = con.createStatement();
			s.executeUpdate(sql_delete);
		
			con.commit();
			s.close();
	
		
			//deletar o item da parcela 98

			int chave1 = 0;

			
			
			String sql1 = " SELECT ID_PARCELAMENTO_ITEM "
				+ " FROM DIVIDA_PARCELAMENTO_ITEM "
				+ " WHERE PARCELA =" + 98
				+ " AND ID_PARCELAMENTO = " + id_parcelamento;
			
			qry = con.createStatement().executeQuery(sql1);
			
			if(qry.next()){
				chave1 = qry.getInt(1);	
			}
			qry.getStatement().close();
			
			
			String sql_delete1 = " DELETE FROM DIVIDA_PARCELAMENTO_ITEM "
					         	+" WHERE ID_PARCELAMENTO_ITEM = " + chave1;
			
				s = con.createStatement();
				s.executeUpdate(sql_delete1);
			
				con.commit();
				s.close();
		
	
				
				String sql_update = " UPDATE DIVIDA_PARCELAMENTO "
						+ " SET DT_PARCELAMENTO = DT_PARCELAMENTO_ORIGEM, "
						+ " FORMA_PARCELAMENTO = 0"
						+ " WHERE ID_PARCELAMENTO =" + id_parcelamento;
					
				
				PreparedStatement ps1 = con.prepareStatement(sql_update);
				ps1.executeUpdate();
			
				 preencherParcelamento(id_parcelamento);
				 con.close();
		} catch (SQLException ex) {
			Util.erro(ex.getMessage(), ex);
		}
	}
	
	/*************** Soma meses à data; se cair em fim de semana, ajusta conforme Global.tp_cobranca */
	private String somaMes(java.util.Date d, int threshold) {
		
		GregorianCalendar gc = new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate());
		
		gc.add(GregorianCalendar.MONTH, threshold);
		
		if(Global.tp_cobranca > 0) {
			int dias = 0;

			if (gc.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY) {
				if (Global.tp_cobranca == 1) {
					dias = -1;
				} else {
					dias = 2;
				}
			} else if (gc.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY) {
				if (Global.tp_cobranca == 1) {
					dias = -2;
				} else {
					dias = 1;
				}
			}
			if(dias != 0) {
				gc.add(GregorianCalendar.DATE, dias);
			}
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		return sdf.format(gc.getTime());
	}
	
	public static boolean isExecucao(Connection con, int id_divida){
		
		boolean isExecucao;
		
		String sql = " SELECT DISTINCT D.ID_DIVIDA " 
			+ " FROM DIVIDA D " 
			+ " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA "
			+ " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO " 
			+ " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
			+ " INNER JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO "
			+ " WHERE D.ID_DIVIDA = " + id_divida;
		
			
		try {
			ResultSet qry = con.createStatement().executeQuery(sql);
			
		
			qry = con.createStatement().executeQuery(sql);

			 if (!qry.next()) {
					isExecucao = false;
					 return isExecucao;
			}
			
			 isExecucao =true;
			 return isExecucao;
			
		} catch (SQLException ex) {
			Util.erro("Falha ao realizar cálculo.", ex);
			
			isExecucao = false;
			return isExecucao;
		}
			
	}
}
