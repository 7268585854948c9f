package pelvimex;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.RegistroTributo;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ParcelamentoCad extends ModeloCadastro {

	private EddyTableModel.Row linhaEdicao;
	private EddyTableModel.Row linhaAntiga;
	private Acesso acesso;
	
	private JButton btnSalvarFechar;
	public EddyLinkLabel lblAlterarParcela;
	public EddyLinkLabel lblCancelarAlteracao;
	public static JTable tblParcelas;
	private JTextField txtIdParcelamento;
	private EddyNumericField txtSubTotal;
	private void salvarParcelamentoItem(){
		
		if(linhaEdicao != null){
			
			try{
				// Ends any cell still being edited so the typed value reaches the row model before
				// it is read; if nothing is being edited the failure is ignored.
				tblParcelas.getCellEditor().stopCellEditing();
			}catch(Exception e){
				
			}
			
			// Column 2 holds the installment value in Brazilian format, column 0 its number and
			// column 9 its id; the row before editing is kept apart for comparison.
			double valorAntigo = Util.parseBrStrToDouble(linhaAntiga.getCell(2).getData().toString());
			double valorNovo = Util.parseBrStrToDouble(linhaEdicao.getCell(2).getData().toString());

			double diff = 0;
			boolean adicionar = false;
			int parcela = Integer.parseInt(linhaAntiga.getCell(0).getData().toString());
			int id_parcelamento_item = Integer.parseInt(linhaAntiga.getCell(9).getData().toString());
			// A zero installment is refused before any database access.
			if(valorNovo == 0){
				Util.mensagemAlerta("Não é permitido zera o valor da parcela!");
				return;
			}
			
			// A lower new value means the removed amount is pushed onto a later installment;
			// "adicionar" refers to that later installment, not to the edited one.
			if(valorAntigo > valorNovo){
				adicionar = true;
			}
			// Positive diff means the edited installment grew and later ones must shrink; negative
			// means it shrank. Example: 100,00 to 130,00 gives diff 30,00 taken from later
			// installments.
			diff = valorNovo - valorAntigo;
			
			String sql ;
			
			// All statements share one new transaction; any SQLException skips the commit and the
			// connection is closed in the finally block.
			Connection con = acesso.novaTransacao();
			ResultSet rs = null;
			try {
				long id_parcelamento = Long.parseLong(txtIdParcelamento.getText().trim());
				sql = "select sum(vl_total) from divida_parcelamento_item\n" +
						"where id_parcelamento = "+id_parcelamento+" and parcela > "+parcela+"\n" +
						"and dt_pagamento is null and (dt_cancelamento is null or parcela_cancelada_alteracao = true)";
				double sum_parcelas = acesso.getPrimeiroValorDbl(con, sql);
				
				// The adjustment runs only if the later open installments can absorb an increase
				// (diff positive), or whenever the value goes down; a decrease is always allowed
				// because it adds to a later installment.
				if(sum_parcelas >= diff  || adicionar){
					 // Declining the confirmation leaves without changes; the finally block still
					 // closes the connection.
					 if(!Util.confirmado("Ao selecionar para ajustar o valor da parcela o valor adicionado/abatido será abatido da última parcela, Deseja continua?")){
						 return;
					 }
					 
					// Variáveis para controle do ajuste
					boolean orderAlterar = false;
					
					// Se estiver adicionnando valor, então verifico se tem alguma parcela cancelada para alteração, pois essas primeiro recebem valor
					if(adicionar){
						sql = "select count(1) from divida_parcelamento_item where id_parcelamento = "+id_parcelamento+" and parcela_cancelada_alteracao = true;" ;
						int count = acesso.getPrimeiroValorInt(con, sql);

						if(count > 0){
							orderAlterar = true;
						}
					}
					
					// When reducing, later installments are consumed from the last one backwards;
					// when adding and some installment was cancelled for alteration, those come
					// first, then ascending order.
					sql = "select id_parcelamento_item, vl_principal, vl_multa, vl_juros, vl_correcao, vl_acrescimo, vl_total from divida_parcelamento_item\n" +
							"where id_parcelamento = "+id_parcelamento+" and parcela > "+parcela+"\n" +
							"and dt_pagamento is null and (dt_cancelamento is null or parcela_cancelada_alteracao = true)" +
							(!orderAlterar ? "\norder by parcela desc" : "\norder by parcela_cancelada_alteracao desc, parcela");
					double vl_total_abatido = 0, vl_principal_abatido = 0,
							vl_juros_abatido = 0, vl_correcao_abatido = 0,
							vl_multa_abatido = 0, vl_acrescimo_abatido = 0;
					// Per fee id, the total moved between installments, later applied to the
					// edited installment's fee rows.
					Map<Integer, Double> taxas_abatido = new HashMap<Integer, Double>();
					int id_pri_parcelamento_item = 0;
					
					int delete = 0;
					
					//Se for adicionar valor então, busco o primeiro registro e adiciono nele a diferença
					if(adicionar){
						double vl_principal = 0, vl_juros = 0, vl_multa = 0, vl_correcao = 0,
								vl_acrescimo = 0, vl_total = 0;
						
						String sql_parcela = "select vl_principal, vl_multa, vl_juros, vl_correcao, vl_acrescimo, vl_total from divida_parcelamento_item\n" +
								"where id_parcelamento_item = " + id_parcelamento_item;
						
						rs = con.createStatement().executeQuery(sql_parcela);
						
						if(rs.next()){
							vl_principal = rs.getDouble("VL_PRINCIPAL");
							vl_juros = rs.getDouble("VL_JUROS");
							vl_multa = rs.getDouble("VL_MULTA");
							vl_correcao = rs.getDouble("VL_CORRECAO");
							vl_acrescimo = rs.getDouble("VL_ACRESCIMO");
							vl_total = rs.getDouble("VL_TOTAL");
						}
						
						rs = con.createStatement().executeQuery(sql);
						if(rs.next()){
								
							// The removed amount is split across components in the same proportion
							// as the edited installment. Example: principal 80 of total 100 and
							// diff -20 gives principal +16 on the receiving installment.
							double prop_principal = vl_principal * (((diff*-1)/vl_total));
							double prop_correcao = vl_correcao * (((diff*-1)/vl_total));
							double prop_juros = vl_juros * (((diff*-1)/vl_total));
							double prop_multa = vl_multa * (((diff*-1)/vl_total));
							double prop_acrescimo = vl_acrescimo *(((diff*-1)/vl_total));
							
							// Atualizando Taxas que compoem o parcelamento item
							Map<Integer, Double> taxas = getTaxasParcelamentoItem(con, id_parcelamento_item);
							
							for (Map.Entry<Integer, Double> entry : taxas.entrySet()) {
								Integer key = entry.getKey();
								Double value = entry.getValue();
								
								double prop_taxa = value * (((diff*-1)/vl_total));
								// The fee may not yet exist on the receiving installment, so it is
								// updated when present and inserted otherwise.
								sql = "select count(1) from divida_parcelamento_item_taxa where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM")+"\n" +
										"and id_taxa = "+key;
								
								int isTaxa = acesso.getPrimeiroValorInt(con, sql);
								if(isTaxa > 0){
									sql = "update divida_parcelamento_item_taxa set valor = valor + "+prop_taxa+"\n" +
											"where id_taxa = "+key+" and id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
								}else{
									sql = "insert into divida_parcelamento_item_taxa (id_parcelamento_item, id_taxa, valor)\n" +
											"values("+rs.getInt("ID_PARCELAMENTO_ITEM")+", "+key+", "+prop_taxa+")";
								}

								acesso.executarUpdate(con, sql);
								
								if(taxas_abatido.containsKey(key)){
									prop_taxa += taxas_abatido.get(key);
								}
								
								taxas_abatido.put(key, prop_taxa);
							}
							vl_total_abatido = prop_principal + prop_correcao + prop_juros + prop_multa + prop_acrescimo;
							
							// Rounding in the proportional split can leave the sum off from the
							// removed amount; the gap is absorbed by the principal so the total
							// matches exactly.
							double diff_aj = vl_total_abatido - (diff*-1); 
							prop_principal -= diff_aj;
							vl_total_abatido = prop_principal + prop_correcao + prop_juros + prop_multa + prop_acrescimo;
							
							// Receiving value reopens a cancelled-for-alteration installment and
							// gives it a new nosso número, since the amount of its guide changes.
							sql = "update divida_parcelamento_item set dt_cancelamento = null, cancelado_pagamento = null, motivo_cancelamento = null, status = 0, parcela_cancelada_alteracao = false,\n"+
								  "dt_banco = null, nosso_numero = "+gerarNossoNumero()+","+
								  "vl_principal = vl_principal + "+prop_principal+",vl_juros = vl_juros + "+prop_juros+"\n" +
									",vl_multa = vl_multa + "+prop_multa+",vl_correcao = vl_correcao + "+prop_correcao+
									", vl_acrescimo = vl_acrescimo + "+prop_acrescimo+"\n," +
									"vl_total = vl_total + "+vl_total_abatido+" where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
								
							acesso.executarUpdate(con, sql);
						}
					}else{
						// Tratando o abatimento de parcelas
						rs = con.createStatement().executeQuery(sql);
						while(rs.next()){
							if(id_pri_parcelamento_item == 0){
								id_pri_parcelamento_item = rs.getInt("ID_PARCELAMENTO_ITEM");
							}
							
							double vl_principal = rs.getDouble("VL_PRINCIPAL");
							double vl_juros = rs.getDouble("VL_JUROS");
							double vl_multa = rs.getDouble("VL_MULTA");
							double vl_correcao = rs.getDouble("VL_CORRECAO");
							double vl_acrescimo = rs.getDouble("VL_ACRESCIMO");
							double vl_total = rs.getDouble("VL_TOTAL");
							double prop_principal = 0;
							double prop_correcao = 0;
							double prop_juros = 0;
							double prop_multa = 0;
							double prop_acrescimo = 0;
							
							// What still has to be taken from later installments; once the whole
							// diff is covered, remaining rows are skipped.
							double vl_abatido = diff - vl_total_abatido;
							if(vl_abatido <= 0){
								continue;
							}
								
							// An installment whose whole total fits in the remaining diff is
							// deleted instead of reduced to zero, and all its components and fees
							// are carried to the edited installment.
							if(vl_abatido >= vl_total){
								vl_total_abatido += vl_total;
								vl_principal_abatido += vl_principal;
								vl_juros_abatido += vl_juros;
								vl_multa_abatido += vl_multa;
								vl_correcao_abatido += vl_correcao;
								vl_acrescimo_abatido += vl_acrescimo;
								
								// Atualizando Taxas que compoem o parcelamento item
								Map<Integer, Double> taxas = getTaxasParcelamentoItem(con, rs.getInt("ID_PARCELAMENTO_ITEM"));
								
								for (Map.Entry<Integer, Double> entry : taxas.entrySet()) {
									Integer key = entry.getKey();
									Double value = entry.getValue();
									
									if(taxas_abatido.containsKey(key)){
										value += taxas_abatido.get(key);
									}
									
									taxas_abatido.put(key, value);
								}
								
								// Excluindo as parcelas para abater o valor 			
								String cancelado = "Parcela cancelada em reajuste de parcelamento";
	
								// Child rows are deleted before the installment itself so the link
								// and fee rows do not point to a removed item.
								sql = "delete from divida_divida_parcelamento_item where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM")+";" +
										"delete from divida_parcelamento_item_taxa where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM")+";\n" +
										"delete from divida_parcelamento_item where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
								
								acesso.executarUpdate(con, sql);
								// Counted so qtd_parcelas of the parcelamento can be lowered by
								// the same number afterwards.
								delete++;
								
								continue;
							}
							
							// Partial reduction: each component loses the share
							// vl_abatido/vl_total. Example: total 50, vl_abatido 10 removes 20% of
							// each component.
							prop_principal = vl_principal * ((vl_abatido/vl_total));
							prop_correcao = vl_correcao * ((vl_abatido/vl_total));
							prop_juros = vl_juros * ((vl_abatido/vl_total));
							prop_multa = vl_multa * ((vl_abatido/vl_total));
							prop_acrescimo = vl_acrescimo *((vl_abatido/vl_total));
							
							// Atualizando Taxas que compoem o parcelamento item
							Map<Integer, Double> taxas = getTaxasParcelamentoItem(con, rs.getInt("ID_PARCELAMENTO_ITEM"));
							
							for (Map.Entry<Integer, Double> entry : taxas.entrySet()) {
								Integer key = entry.getKey();
								Double value = entry.getValue();
								
								double prop_taxa = value * (vl_abatido/vl_total);
								
								sql = "update divida_parcelamento_item_taxa set valor = valor - "+prop_taxa+"\n" +
										"where id_taxa = "+key+" and id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
								
								acesso.executarUpdate(con, sql);
								
								if(taxas_abatido.containsKey(key)){
									prop_taxa += taxas_abatido.get(key);
								}
								
								taxas_abatido.put(key, prop_taxa);
							}
							
							// The reduction is recomputed from the rounded parts so the running
							// total matches what was actually subtracted.
							vl_abatido = prop_principal + prop_correcao + prop_juros + prop_multa + prop_acrescimo;
							
							vl_total_abatido += vl_abatido;
							vl_principal_abatido += prop_principal;
							vl_juros_abatido += prop_juros;
							vl_multa_abatido += prop_multa;
							vl_correcao_abatido += prop_correcao;
							vl_acrescimo_abatido += prop_acrescimo;
							
							sql = "update divida_parcelamento_item set dt_banco = null, nosso_numero = "+gerarNossoNumero()+"," +
									      "vl_principal = vl_principal - "+prop_principal+",vl_juros = vl_juros - "+prop_juros+
									",vl_multa = vl_multa - "+prop_multa+",vl_correcao = vl_correcao - "+prop_correcao+
									", vl_acrescimo = vl_acrescimo - "+prop_acrescimo+"\n," +
									"vl_total = vl_total - "+vl_abatido+
									" where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
							
							acesso.executarUpdate(con, sql);
						}
					}
					
					// Atualizando informação da qauntidade de parcelas do parcelamento
					if (delete > 0){
						sql = "update divida_parcelamento set qtd_parcelas = qtd_parcelas - "+delete+" where id_parcelamento = " + id_parcelamento;
						acesso.executarUpdate(con, sql);
					}

					// Se o abatimento não atingiu o valor todo que foi informado, então eu coloco o restante no primeiro valor dessa lista
					if(vl_total_abatido < diff && !adicionar){
						double diff_aj = diff - vl_total_abatido;
						vl_principal_abatido += diff_aj;
						vl_total_abatido += diff_aj;
						sql = "update divida_parcelamento_item set dt_banco = null, nosso_numero = "+gerarNossoNumero()+"," +
								      "vl_principal = vl_principal - "+diff_aj+"," +
								"vl_total = vl_total - "+diff_aj+
								" where id_parcelamento_item = "+id_pri_parcelamento_item;
						
						acesso.executarUpdate(con, sql);
					}						
						
					if(adicionar){
						// Share by which every component of the edited installment is lowered.
						// Example: old value 200, new 150 gives diff -50 and prop 0,25.
						double prop = (diff*-1)/valorAntigo;
						
						// Atualizado Taxas
						for (Map.Entry<Integer, Double> entry : taxas_abatido.entrySet()) {
							Integer key = entry.getKey();
							
							// Only fees that were moved to the receiving installment are lowered
							// here, by the same share.
							sql = "update divida_parcelamento_item_taxa set valor = valor - (valor * "+prop+")\n" +
									"where id_taxa = "+key+" and id_parcelamento_item = "+id_parcelamento_item;
							
							acesso.executarUpdate(con, sql);
						}
						
						// Atualizando Vl. Parcela
						sql = "update divida_parcelamento_item set dt_banco = null, nosso_numero = "+gerarNossoNumero()+", " +
							      "vl_principal = vl_principal - (vl_principal * "+prop+")\n,"+
							      "vl_juros = vl_juros  - (vl_juros * "+prop+"), vl_multa = vl_multa  - (vl_multa * "+prop+")," +
							      "vl_correcao = vl_correcao - (vl_correcao * "+prop+")\n, vl_acrescimo = vl_acrescimo - (vl_acrescimo * "+prop+")," +
							      "vl_total = vl_total - "+(diff*-1)+" where id_parcelamento_item = "+id_parcelamento_item;
							
						acesso.executarUpdate(con, sql);
					}else{
						// Atualizado Taxas
						for (Map.Entry<Integer, Double> entry : taxas_abatido.entrySet()) {
							Integer key = entry.getKey();
							Double value = entry.getValue();
							
							// The edited installment receives exactly the fee amounts taken from
							// the later installments.
							sql = "update divida_parcelamento_item_taxa set valor = valor + "+value+"\n" +
									"where id_taxa = "+key+" and id_parcelamento_item = "+id_parcelamento_item;
							
							acesso.executarUpdate(con, sql);
						}
						
						// Atualizando Vl. Parcela
						sql = "update divida_parcelamento_item set dt_banco = null, nosso_numero = "+gerarNossoNumero()+", " +
							      "vl_principal = vl_principal + "+vl_principal_abatido+",vl_juros = vl_juros + "+vl_juros_abatido+"\n" +
							      ",vl_multa = vl_multa + "+vl_multa_abatido+",vl_correcao = vl_correcao + "+vl_correcao_abatido+
							      ", vl_acrescimo = vl_acrescimo + "+vl_acrescimo_abatido+"\n," +
							      "vl_total = vl_total + "+vl_total_abatido+" where id_parcelamento_item = "+id_parcelamento_item;
							
						acesso.executarUpdate(con, sql);
					}
					
					// Runs inside the same transaction before commit, so all the adjustments
					// become visible together.
					scriptAjusteParcelamento(con, Long.parseLong(txtIdParcelamento.getText()));
						
					con.commit();
					
					// Guides are registered only after commit, since the new nosso número values
					// must already be stored.
					registrarParcelamento(Long.parseLong(txtIdParcelamento.getText()));
					
					// Clearing the edit state returns the screen to view mode before the table is
					// reloaded.
					linhaEdicao = null;
					linhaAntiga = null;
					
					alterarLblAlterarParcela();
					preencherParcelamento(Long.parseLong(txtIdParcelamento.getText()));
					btnSalvarFechar.setEnabled(false);
				}else{
					Util.mensagemAlerta("Valor informado maior que a somatoria dos valores posteriores a parcela!");
				}
			} catch (SQLException ex) {
				Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
			}finally{
				try {
					if(rs!=null){
						rs.getStatement().close();
						rs.close();
					}
					con.close();
				} catch (SQLException ex) {
					Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		
	}
	
	/**
	 * Returns fee id to value for one installment; on a query error the failure is logged and an
	 * empty or partial map is returned.
	 */
	private Map<Integer, Double> getTaxasParcelamentoItem(Connection con, int id_parcelamento_item){
		Map<Integer, Double> taxas = new HashMap<Integer, Double>();
		String sql = "select id_taxa, valor from divida_parcelamento_item_taxa where id_parcelamento_item = "+id_parcelamento_item;
		ResultSet rs = null;
		try {
			rs = con.createStatement().executeQuery(sql);
			while(rs.next()){
				taxas.put(rs.getInt("ID_TAXA"), rs.getDouble("VALOR"));
			}
		} catch (SQLException ex) {
			Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
		}finally{
			if(rs!=null){
				try {
					rs.getStatement().close();
					rs.close();
				} catch (SQLException ex) {
					Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		
		return taxas;
	}
	
	/**
	 * Registers the parcelamento's guides and lists only those marked "Erro", with position 2 as
	 * nosso número and 1 as reason.
	 */
	private void registrarParcelamento(long id_parcelamento) throws SQLException {		
		comum.RegistroTributo registroTributario;
		
		registroTributario = new comum.RegistroTributo(getTransacao(), Global.getIdBancoBoleto(acesso.novaTransacao()));
		List<String[]> registros = registroTributario.registroDivida(
			String.valueOf(id_parcelamento),
			false,
			false
		);
		
		if(!registros.isEmpty()){
			String msg = "";
			
			for(String[] registro: registros){
				if(registro[0].equals("Erro"))
					msg += "Nosso Número: " + registro[2] + ", Motivo: " + registro[1] + "\n";
			}
			
			if(!msg.equals("")){
				Util.mensagemInformacao("As seguintes guias não foram registradas:\n" + msg);
			}
		}
	}
	
	/**
	 * Toggles the link between edit and save mode; the cancel link is visible only while editing.
	 */
	private void alterarLblAlterarParcela() {
        if (lblAlterarParcela.getText().equals("Alterar Valor Parcela")) {
            lblAlterarParcela.setText("Salvar Valor Parcela");
            lblAlterarParcela.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
            lblCancelarAlteracao.setVisible(true);
        } else {
            lblAlterarParcela.setText("Alterar Valor Parcela");
            lblAlterarParcela.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
            lblCancelarAlteracao.setVisible(false);
        }
	}
	
	/**
	 * The vlTaxas argument is not read; the subtotal is recomputed and installments regenerated
	 * only if some already exist.
	 */
	public void atualizarTaxas(double vlTaxas) {

		txtSubTotal.setText(Util.formatarDecimal("###,###,##0.00", calculaSubtotal()));

		if (tblParcelas.getRowCount() > 0) {
			lblGerarParcelasMouseClicked(null);
		}
	}
}
