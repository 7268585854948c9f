/*
 * Builds a simulated installment-plan statement for one plan and debtor and shows it with
 * JasperReports. exibirRelatorio reads the organ's name and logo, calls getRelatorio, and fills
 * the compiled extrato_parcelamento report through SubRptDataSource. getRelatorio builds a single
 * Tabela holding the header data plus two lists: tabDivida rows for the debts tied to the plan,
 * and tabParcelamento rows built from Calculo.gerarParcelas, each priced by CalcularDivida. Every
 * query runs on the Connection given to the constructor. The plan, debtor, installment count, due
 * date and extra fees stored there drive all three methods.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import pelvimex.Global;
import pelvimex.calculo.Calculo;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Suppresses warnings from the raw List, ArrayList and Map types used throughout.
 */
@SuppressWarnings("unchecked")
public class RptSimulacao {

	private Acesso acesso;
	/**
	 * When true, the filled report opens in a JasperViewer; when false, it goes straight to the
	 * printer without a print dialog.
	 */
	private Boolean ver_tela = true;
	/**
	 * Disposed just before the report is shown, if one was set.
	 */
	private DlgProgresso progress;
	private Connection con = null;
	/**
	 * Number of installments handed to Calculo.gerarParcelas as lancto.parcela.
	 */
	private int qtd_parcela;
	/**
	 * Added to the plan as lancto.valor_acrescimo.
	 */
	private double vl_taxas;
	/**
	 * Due date string copied into lancto.data_vencto.
	 */
	private String vencto;
	/**
	 * Plan key concatenated into every query; 0 makes getRelatorio stop with a warning.
	 */
	private long id_parcelamento;
	/**
	 * Debtor key; it restricts the header query, while the debt-item queries filter by plan only.
	 */
	private int id_pessoa;

	// Classe de divida.
	public class tabDivida {

		/**
		 * One debt row for the subrpt_divida subreport, filled from DIVIDA_ITEM joined with its
		 * debt, type and property address. JRBeanCollectionDataSource reads it through these
		 * getters, so renaming one breaks the matching report field.
		 */
		private String tipo_divida;
		private String inscricao;
		private String endereco_imovel;
		private int exercicio;
		private int parcela;
		private Date vencimento;
		private double principal;
		private double correcao;
		private double multa;
		private double juros;
		private double guia;
		private double vl_pago;
		/**
		 * Holds DI.VL_TOTAL, which the query aliases as VL_PARCELA.
		 */
		private double vl_parcela;

		public double getCorrecao() {
			return correcao;
		}

		public void setCorrecao(double correcao) {
			this.correcao = correcao;
		}

		public String getEndereco_imovel() {
			return endereco_imovel;
		}

		public void setEndereco_imovel(String endereco_imovel) {
			this.endereco_imovel = endereco_imovel;
		}

		public int getExercicio() {
			return exercicio;
		}

		public void setExercicio(int exercicio) {
			this.exercicio = exercicio;
		}

		public String getInscricao() {
			return inscricao;
		}

		public void setInscricao(String inscricao) {
			this.inscricao = inscricao;
		}

		public double getJuros() {
			return juros;
		}

		public void setJuros(double juros) {
			this.juros = juros;
		}

		public double getMulta() {
			return multa;
		}

		public void setMulta(double multa) {
			this.multa = multa;
		}

		public double getGuia() {
			return guia;
		}

		public void setGuia(double guia) {
			this.guia = guia;
		}

		public int getParcela() {
			return parcela;
		}

		public void setParcela(int parcela) {
			this.parcela = parcela;
		}

		public double getPrincipal() {
			return principal;
		}

		public void setPrincipal(double principal) {
			this.principal = principal;
		}

		public String getTipo_divida() {
			return tipo_divida;
		}

		public void setTipo_divida(String tipo_divida) {
			this.tipo_divida = tipo_divida;
		}

		public Date getVencimento() {
			return vencimento;
		}

		public void setVencimento(Date vencimento) {
			this.vencimento = vencimento;
		}

		public double getVl_pago() {
			return vl_pago;
		}

		public void setVl_pago(double vl_pago) {
			this.vl_pago = vl_pago;
		}

		public double getVl_parcela() {
			return vl_parcela;
		}

		public void setVl_parcela(double vl_parcela) {
			this.vl_parcela = vl_parcela;
		}

	}

	// Classe Parcelamento.
	public class tabParcelamento {

		/**
		 * One simulated installment for the subrpt subreport, built in getRelatorio from a
		 * Calculo.LanctoCorrecao. Like tabDivida, it is read by getter name.
		 */
		private int parcela;
		private Date dt_vencimento;
		/**
		 * getRelatorio stores the same total here and in vl_total.
		 */
		private Double valor;
		private Double multa;
		private Double juros;
		private Double guia;
		private Double correcao;
		private Double vl_total;
		private Date data_pagamento;
		private String situacao;
		private double vl_total_pago;
		/**
		 * Running sum of vl_total over this and all earlier installments, e.g. totals 100 and 110
		 * give 100 and then 210.
		 */
		private double total_em_abertos;

		public Double getCorrecao() {
			return correcao;
		}

		public void setCorrecao(Double correcao) {
			this.correcao = correcao;
		}

		public double getTotal_em_abertos() {
			return total_em_abertos;
		}

		public void setTotal_em_abertos(double total_em_abertos) {
			this.total_em_abertos = total_em_abertos;
		}

		public double getVl_total_pago() {
			return vl_total_pago;
		}

		public void setVl_total_pago(double vl_total_pago) {
			this.vl_total_pago = vl_total_pago;
		}

		public Date getData_pagamento() {
			return data_pagamento;
		}

		public void setData_pagamento(Date data_pagamento) {
			this.data_pagamento = data_pagamento;
		}

		public Double getJuros() {
			return juros;
		}

		public void setJuros(Double juros) {
			this.juros = juros;
		}

		public Double getMulta() {
			return multa;
		}

		public void setMulta(Double multa) {
			this.multa = multa;
		}

		public Double getGuia() {
			return guia;
		}

		public void setGuia(Double guia) {
			this.guia = guia;
		}

		public int getParcela() {
			return parcela;
		}

		public void setParcela(int parcela) {
			this.parcela = parcela;
		}

		public String getSituacao() {
			return situacao;
		}

		public void setSituacao(String situacao) {
			this.situacao = situacao;
		}

		public Double getValor() {
			return valor;
		}

		public void setValor(Double valor) {
			this.valor = valor;
		}

		public Date getDt_vencimento() {
			return dt_vencimento;
		}

		public void setDt_vencimento(Date dt_vencimento) {
			this.dt_vencimento = dt_vencimento;
		}

		public Double getVl_total() {
			return vl_total;
		}

		public void setVl_total(Double vl_total) {
			this.vl_total = vl_total;
		}

	}

	/**
	 * Top-level row of the main report: the plan's header data plus the two lists the subreports
	 * iterate. getRelatorio builds only one per report.
	 */
	public static class Tabela implements Cloneable {

		private int id_devedor;
		private String devedor;
		private String requerente;
		private int id_parcelamento;
		private Date dt_parcelamento;
		private String forma_pagamento;
		private int execucao;
		/**
		 * List of tabParcelamento, read through the subrpt field.
		 */
		private ArrayList subrpt;
		/**
		 * List of tabDivida, read through the subrpt_divida field.
		 */
		private ArrayList subrpt_divida;

		public String getDevedor() {
			return devedor;
		}

		public void setDevedor(String devedor) {
			this.devedor = devedor;
		}

		public Date getDt_parcelamento() {
			return dt_parcelamento;
		}

		public void setDt_parcelamento(Date dt_parcelamento) {
			this.dt_parcelamento = dt_parcelamento;
		}

		public int getExecucao() {
			return execucao;
		}

		public void setExecucao(int execucao) {
			this.execucao = execucao;
		}

		public String getForma_pagamento() {
			return forma_pagamento;
		}

		public void setForma_pagamento(String forma_pagamento) {
			this.forma_pagamento = forma_pagamento;
		}

		public int getId_devedor() {
			return id_devedor;
		}

		public void setId_devedor(int id_devedor) {
			this.id_devedor = id_devedor;
		}

		public int getId_parcelamento() {
			return id_parcelamento;
		}

		public void setId_parcelamento(int id_parcelamento) {
			this.id_parcelamento = id_parcelamento;
		}

		public String getRequerente() {
			return requerente;
		}

		public void setRequerente(String requerente) {
			this.requerente = requerente;
		}

		public ArrayList getSubrpt() {
			return subrpt;
		}

		public void setSubrpt(ArrayList subrpt) {
			this.subrpt = subrpt;
		}

		public ArrayList getSubrpt_divida() {
			return subrpt_divida;
		}

		public void setSubrpt_divida(ArrayList subrpt_divida) {
			this.subrpt_divida = subrpt_divida;
		}

		/**
		 * Object.clone copies the fields only, so the clone shares the subrpt and subrpt_divida
		 * lists with the original; the catch is not reached because the class implements
		 * Cloneable.
		 */
		public Tabela clonar() {
			try {
				return (Tabela) this.clone();
			} catch (CloneNotSupportedException ex) {
				throw new RuntimeException(ex);
			}
		}

	}

	/**
	 * Feeds the main report from a list of Tabela, mapping each report field name to a getter by
	 * hand.
	 */
	public class SubRptDataSource implements JRDataSource {

		private List itens;

		/**
		 * The cursor starts before the first element, so the first next() call moves it to index
		 * 0.
		 */
		private int i = -1;

		public SubRptDataSource(List arrayitens) {

			itens = arrayitens;

		}

		@Override
		public boolean next() throws JRException {
			i++;
			// Returns false once the cursor passes the end; an empty list yields no rows.
			return i < itens.size();
		}

		@Override
		public Object getFieldValue(JRField campo) throws JRException {

			// Every element must be a Tabela, otherwise the cast throws ClassCastException.
			Tabela tb = (Tabela) itens.get(i);

			if ("id_devedor".equals(campo.getName())) {
				return tb.getId_devedor();
			} else if ("devedor".equals(campo.getName())) {
				return tb.getDevedor();
			} else if ("requerente".equals(campo.getName())) {
				return tb.getRequerente();
			} else if ("id_parcelamento".equals(campo.getName())) {
				return tb.getId_parcelamento();
			} else if ("dt_parcelamento".equals(campo.getName())) {
				return tb.getDt_parcelamento();
			} else if ("forma_pagamento".equals(campo.getName())) {
				return tb.getForma_pagamento();
			} else if ("execucao".equals(campo.getName())) {
				return tb.getExecucao();
			} else if ("subrpt".equals(campo.getName())) {
				// Nested lists are wrapped in a new bean data source on each call, so the
				// subreport reads tabParcelamento or tabDivida properties by getter name.
				return new JRBeanCollectionDataSource(tb.getSubrpt());
			} else if ("subrpt_divida".equals(campo.getName())) {
				return new JRBeanCollectionDataSource(tb.getSubrpt_divida());
			}

			// Field names not listed above yield null rather than an error.
			return null;
		}

	}

	/**
	 * Only stores the arguments; no query runs until exibirRelatorio or getRelatorio is called.
	 */
	public RptSimulacao(Connection conexao, long id_parcelamento, int qtd_parcela, String vencto, double vl_taxas, int id_pessoa) {
		this.id_parcelamento = id_parcelamento;
		this.con = conexao;
		this.qtd_parcela = qtd_parcela;
		this.vl_taxas = vl_taxas;
		this.vencto = vencto;
		this.id_pessoa = id_pessoa;
	}

	public void exibirRelatorio() {

		String orgao = null;
		// Reads the name and logo of the organ whose id is in Global.Orgao.id.
		String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = null;
		byte[] logotipo_bytes = null;

		try {
			qry = con.createStatement().executeQuery(sql);
			// Only the first row is used. A failure here is reported through Util.erro, and the
			// report still goes on with orgao left null.
			qry.next();
			orgao = qry.getString(1);
			logotipo_bytes = qry.getBytes(2);

		} catch (Exception e) {
			Util.erro("Falha ao obter órgão.", e);
		}

		// With no logo bytes the icon holds no image, so the brasao parameter is null.
		ImageIcon logotipo = new ImageIcon();
		if (logotipo_bytes != null) {
			logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
		}

		// Keys must match the parameter names declared in the compiled report.
		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("brasao", logotipo.getImage());
		parametros.put("usuario", Global.Usuario.nome);

		JasperPrint impressao = null;
		List lista = getRelatorio();
		SubRptDataSource ds = new SubRptDataSource(lista);

		try {
			// Loads the compiled report from the classpath; the same data source supplies the main
			// rows and, through its subrpt fields, both subreports.
			InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamento.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);

			if (progress != null) {
				progress.dispose();
			}
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				// Keeps the viewer usable while application-modal dialogs are open.
				viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				viewer.setVisible(true);
			} else {
				JasperPrintManager.printReport(impressao, false);
			}

		} catch (Exception e) {
			Util.erro("Falha ao gerar relatório.", e);
		}

	}

	/**
	 * Builds the report data as a list holding one Tabela. An SQLException is printed and the list
	 * comes back empty; other exceptions pass to the caller.
	 */
	public List getRelatorio() {

		List lista = new ArrayList();

		String sql;
		ResultSet qry;

		try {

			// A plan id of 0 shows a warning and returns null instead of a list.
			if (id_parcelamento == 0) {
				Util.mensagemAlerta("Sem parcelamento escolhido. Nao é possivel gerar o relatório!");
				return null;
			}

			Calculo.LanctoDivida lancto = new Calculo.LanctoDivida();

			// Header query for debtor, applicant and plan data; only the first row, ordered by
			// debtor name, is read.
			sql = "select distinct D.ID_PESSOA,P.NOME AS DEVEDOR,PR.NOME AS REQUERENTE, DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO,DP.TP_PARCELAMENTO\n" + "from DIVIDA D \n"
					+ "inner join DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
					+ "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA \n"
					+ "INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA \n" + "INNER JOIN PESSOA PR ON D.ID_REQUERENTE=PR.ID_PESSOA \n"
					+ "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n" + "WHERE DP.ID_PARCELAMENTO = " + id_parcelamento + "\n" + "AND DP.ID_PESSOA = " + id_pessoa + "\n"
					+ "ORDER BY 2";

			qry = con.createStatement().executeQuery(sql);
			qry.next();

			Tabela tab = new Tabela();
			tab.setId_devedor(qry.getInt("ID_PESSOA"));
			tab.setDevedor(qry.getString("DEVEDOR"));
			tab.setRequerente(qry.getString("REQUERENTE"));
			tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
			tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));

			// Maps TP_PARCELAMENTO 1, 2 and 3 to labels; any other value leaves forma_pagamento
			// null.
			if (qry.getInt("TP_PARCELAMENTO") == 1) {
				tab.setForma_pagamento("Parcelado");
			} else if (qry.getInt("TP_PARCELAMENTO") == 2) {
				tab.setForma_pagamento("Á Vista");
			} else if (qry.getInt("TP_PARCELAMENTO") == 3) {
				tab.setForma_pagamento("Entrada + Parcelas");
			}

			qry.getStatement().close();

			// ****** subrelatório em segundo plano - das dívidas cadastradas
			// no parcelamento ******

			sql = " SELECT DT.DESCRICAO, D.INSCRICAO, D.ID_EXERCICIO,DI.PARCELA, DI.DT_VENCIMENTO,  DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,    DI.VL_TOTAL AS VL_PARCELA, DI.VL_PAGO,L.NOME ||', '|| DE.NUMERO AS ENDERECO \n"
					+ "FROM DIVIDA D \n" + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n" + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n" + "INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA \n"
					+ "INNER JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA = D.ID_PESSOA AND DE.INSCRICAO = D.INSCRICAO \n" + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE  \n"
					+ "WHERE DI.ID_PARCELAMENTO = " + id_parcelamento + "\n" + "ORDER BY D.ID_EXERCICIO, DT.DESCRICAO, DI.PARCELA ";
			// Lists the plan's debt items ordered by exercise, type and installment. Because these
			// are inner joins, items whose debt has no DIVIDA_ENDERECO row or matching LOGRADOURO
			// are left out.
			qry = con.createStatement().executeQuery(sql);
			ArrayList arrsub_divida = new ArrayList();

			while (qry.next()) {
				tabDivida tabDiv = new tabDivida();

				tabDiv.setTipo_divida(qry.getString("DESCRICAO"));
				tabDiv.setInscricao(qry.getString("INSCRICAO"));
				tabDiv.setExercicio(qry.getInt("ID_EXERCICIO"));
				tabDiv.setParcela(qry.getInt("PARCELA"));
				tabDiv.setVencimento(qry.getDate("DT_VENCIMENTO"));
				tabDiv.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
				tabDiv.setCorrecao(qry.getDouble("VL_CORRECAO"));
				tabDiv.setMulta(qry.getDouble("VL_MULTA"));
				tabDiv.setJuros(qry.getDouble("VL_JUROS"));
				tabDiv.setVl_parcela(qry.getDouble("VL_PARCELA"));
				tabDiv.setVl_pago(qry.getDouble("VL_PAGO"));
				tabDiv.setEndereco_imovel(qry.getString("ENDERECO"));

				arrsub_divida.add(tabDiv);
			}
			tab.setSubrpt_divida(arrsub_divida);
			qry.getStatement().close();

			sql = "select sum(DI.VL_PRINCIPAL), sum(DI.VL_CORRECAO), sum(DI.VL_MULTA), sum(DI.VL_JUROS),  sum(DI.VL_TOTAL), sum(DI.VL_GUIA) \n" + "from DIVIDA_PARCELAMENTO DP \n"
					+ "inner join DIVIDA_PARCELAMENTO_ITEM DI on DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO and DI.ID_PESSOA =DP.ID_PESSOA \n" +

					"where DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL and DP.ID_PARCELAMENTO = " + id_parcelamento + "\n" + "AND DP.ID_PESSOA = " + id_pessoa;
			System.out.println(sql);
			sql = " SELECT ID_DIVIDA_ITEM, VL_PRINCIPAL, VL_PAGO "
					+ " FROM DIVIDA_ITEM " + " WHERE ID_PARCELAMENTO = "
					+ id_parcelamento
					+ " AND VL_PRINCIPAL_PAGO < VL_PRINCIPAL "
					+ " ORDER BY ID_DIVIDA_ITEM ";

			// Reads the plan's items whose principal is not fully paid, that is, where
			// VL_PRINCIPAL_PAGO < VL_PRINCIPAL.
			qry = con.createStatement().executeQuery(sql);

			double valor_correcao = 0;
			double valor_multa = 0;
			double valor_juros = 0;
			double valor_total = 0;
			double valor_principal = 0;

			while (qry.next()) {
				String sql_where = "and DI.ID_DIVIDA_ITEM = "
						+ qry.getInt("ID_DIVIDA_ITEM");
				double[] valor_corrigido = new double[4];

				valor_correcao += valor_corrigido[0];
				valor_multa += valor_corrigido[1];
				valor_juros += valor_corrigido[2];
				valor_total += valor_corrigido[3];

				// Adds the item's principal less VL_PAGO; e.g. 500 with 120 paid adds 380.
				valor_principal += qry.getDouble(2) - qry.getDouble(3);

			}
			qry.getStatement().close();

			// Loads the accumulated values into the Calculo.LanctoDivida that
			// Calculo.gerarParcelas splits into installments.
			lancto.valor_principal = valor_total;
			lancto.valor_correcao = valor_correcao;
			lancto.valor_multa = valor_multa;
			lancto.valor_juros = valor_juros;
			lancto.total_sub = valor_total;
			lancto.valor_guia = 0;
			lancto.data_vencto = vencto;

			// Dados padrão para recalcular a parcela.
			lancto.tipo_parcela = 0;
			// The fields below are fixed values, except parcela, which comes from qtd_parcela, and
			// valor_acrescimo, which comes from vl_taxas.
			lancto.forma_parcela = 3;
			lancto.parcela = qtd_parcela;
			lancto.perc_honorario = 0;
			lancto.valor_judiciario = 0;
			lancto.valor_honorario = 0;
			lancto.valor_entrada = 0;
			lancto.valor_acrescimo = vl_taxas;

			// Each element is read as a Calculo.LanctoCorrecao in the loop below.
			List lstCorrecao = Calculo.gerarParcelas(lancto);

			ArrayList arrsub_parc = new ArrayList();

			double vl_aberto = 0;

			for (int i = 0; i < lstCorrecao.size(); i++) {

				tabParcelamento tabParcela = new tabParcelamento();

				Calculo.LanctoCorrecao tabCorrecao = (Calculo.LanctoCorrecao) lstCorrecao.get(i);

				// Installments are numbered from 1 in list order.
				tabParcela.setParcela(i + 1);

				tabParcela.setDt_vencimento(Util.extrairDate(tabCorrecao.getData_vencto()));

				double[] valor_corrigido_parcela = new double[5];

				// Index 0 is correction, 1 fine, 2 interest, 3 total and 4 guia.
				valor_corrigido_parcela = CalcularDivida(tabCorrecao);

				double valor_correcao_parcela = valor_corrigido_parcela[0];
				double valor_multa_parcela = valor_corrigido_parcela[1];
				double valor_juros_parcela = valor_corrigido_parcela[2];
				double valor_guia_parcela = valor_corrigido_parcela[4];
				double valor_total_parcela = valor_corrigido_parcela[3];

				tabParcela.setValor(valor_total_parcela);
				tabParcela.setCorrecao(valor_correcao_parcela);
				tabParcela.setMulta(valor_multa_parcela);
				tabParcela.setJuros(valor_juros_parcela);
				tabParcela.setVl_total(valor_total_parcela);
				tabParcela.setGuia(valor_guia_parcela);

				// Running open balance, copied into each row.
				vl_aberto += valor_total_parcela;
				tabParcela.setTotal_em_abertos(vl_aberto);

				arrsub_parc.add(tabParcela);
			}

			tab.setSubrpt(arrsub_parc);

			// The single Tabela becomes the only row of the main report.
			lista.add(tab);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		return lista;
	}

	/**
	 * Prices one generated installment as of today and returns correction, fine, interest, total
	 * and guia. An SQLException anywhere is printed, and the values reached so far are returned.
	 */
	public double[] CalcularDivida(Calculo.LanctoCorrecao tabItem) {

		double valor_corrigido1 = 0;
		double[] valor_corrigido = new double[5];
		double valor_multa = 0;
		double valor_juros = 0;
		double valor_total = 0;
		double valor_correcao = 0;
		double valor_guia = 0;

		try {

			// Fine and interest rates come from the type of a debt still linked to the plan
			// (DT_TERMINO null); with no ORDER BY, limit 1 takes any one of them when several
			// match.
			String sql_principal = " SELECT DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA "
					+ " FROM DIVIDA_PARCELAMENTO DP " + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"
					+ " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DDP.ID_DIVIDA "
					+ " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
					+ " WHERE DP.ID_PARCELAMENTO = "
					+ id_parcelamento
					+ " limit 1";

			ResultSet rs = con.createStatement().executeQuery(sql_principal);
			rs.next();

			double taxa_juros = rs.getDouble(1);
			double taxa_multa = rs.getDouble(2);
			rs.getStatement().close();

			Date data_referencia = Util.extrairDate(tabItem.getData_vencto());
			int ano_referencia = Util.getAno(Util.extrairDate(tabItem.getData_vencto()));

			double valor_principal;

			// An overdue installment (due before today) gets a guia of 1% per installment number,
			// capped at 20% of principal: installment 5 gives 5%, installment 25 gives 20%. Its
			// principal stays whole.
			if (data_referencia.getTime() < Util.extrairDate(Util.hoje()).getTime()) {

				// Calculo da guia
				double vl_percentual = tabItem.getParcela() * 0.01;

				if (vl_percentual > 0.2) {
					vl_percentual = 0.2;
				}

				valor_guia = vl_percentual * tabItem.getValor_principal();

				valor_principal = tabItem.getValor_principal();

			} else {

				// For an installment not yet due, the guia already in the item is subtracted, and
				// index 4 stays 0.
				valor_principal = tabItem.getValor_principal() - tabItem.getValor_guia();
			}

			// Index rows for the due date's year; only the first row returned is used.
			String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n" + "from DIVIDA_INDICE \n" + "where EXTRACT (YEAR FROM DATA) = " + ano_referencia;
			ResultSet qry1 = con.createStatement().executeQuery(sql_indice);

			try {

				System.out.println(Util.hoje());
				// Só corrige parcelas já vencidas em relação à data do dia
				if (qry1.next() && data_referencia.getTime() < Util.extrairDate(Util.hoje()).getTime()) {

					// TIPO_VALOR 0 divides the principal by the index and 1 adds the index as a
					// percentage; any other value leaves valor_corrigido1 at 0.
					double valor_indice = qry1.getDouble("VL_INDICE");
					int tipo_valor = qry1.getInt("TIPO_VALOR");

					if (tipo_valor == 0) {

						valor_corrigido1 = (valor_principal / valor_indice);

					} else if (tipo_valor == 1) {

						// E.g. index 5 on principal 1000 gives 1050.
						valor_corrigido1 = ((valor_indice / 100) * valor_principal) + valor_principal;

					}

					qry1.getStatement().close();

					// Orders by VL_INDICE descending, so it takes the row with the largest index
					// value, not the latest date.
					sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n" + "from DIVIDA_INDICE \n" + "order by 1 desc";

					qry1 = con.createStatement().executeQuery(sql_indice);

					qry1.next();

					// Correction is the largest index times the adjusted value, minus principal,
					// each passed through Funcao.tiraDizima: principal 1000, year index 2.0 and
					// largest index 2.5 give 500, then 1250, so 250.
					valor_indice = Funcao.tiraDizima((qry1.getDouble("VL_INDICE") * valor_corrigido1) + "");
					valor_correcao = Funcao.tiraDizima((valor_indice - valor_principal) + "");

				} else {
					// An installment that is not overdue, or that has no index row for its year,
					// returns at once with zeros except total = principal; index 4 stays 0 even
					// when a guia was computed above.
					valor_correcao = 0;
					valor_multa = 0;
					valor_juros = 0;
					valor_total = valor_principal + valor_correcao + valor_multa + valor_juros;

					valor_corrigido[0] = valor_correcao;
					valor_corrigido[1] = valor_multa;
					valor_corrigido[2] = valor_juros;
					valor_corrigido[3] = valor_total;

					return valor_corrigido;

				}

			} catch (Exception e) {

				// An error in the correction step is shown to the user, and the method goes on
				// with the correction reached so far.
				e.printStackTrace();
				Util.mensagemAlerta(e.toString());
			}

			// Calculo da multa.
			Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(data_referencia),
					Util.hoje());

			try {

				// dia is the day count from the due date to today, from Funcao.diferencaDatas.
				// Under 30 days the fine is prorated: a 6% rate over 10 days gives 2% of principal
				// plus correction, so 20 on 1000.
				if (dia < 30) {
					// Taxa da multa ex: 6.67% / 30 = 0.22% por dia
					double vl_multa = taxa_multa / 30;
					vl_multa *= dia;
					valor_multa = Funcao.tiraDizima(((valor_principal + valor_correcao) * (vl_multa / 100)) + "");

				} else {
					// From 30 days on, the full rate applies.
					double vl_multa = taxa_multa;
					valor_multa = Funcao.tiraDizima(((valor_principal + valor_correcao) * (vl_multa / 100)) + "");

				}

			} catch (Exception e) {

				e.printStackTrace();
				Util.mensagemAlerta(e.toString());
			}

			// Calculo do juros.
			try {

				// Months are dia/30 rounded by Funcao.arredondar, and interest charges one month
				// more than that; e.g. a 1% rate over 2 months on a base of 1000 gives 3%, so 30.
				int qdt_meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
				valor_juros = Funcao.tiraDizima(((taxa_juros * (qdt_meses + 1)) * (valor_principal + valor_correcao)) / 100 + "");

			} catch (Exception e) {

				e.printStackTrace();
				Util.mensagemAlerta(e.toString());
			}

			// Calculo do total do item.
			valor_total = valor_principal + valor_correcao + valor_multa + valor_juros;

			qry1.getStatement().close();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		// The total excludes the guia, which is returned separately at index 4.
		valor_corrigido[0] = valor_correcao;
		valor_corrigido[1] = valor_multa;
		valor_corrigido[2] = valor_juros;
		valor_corrigido[3] = valor_total;
		valor_corrigido[4] = valor_guia;

		return valor_corrigido;
	}

}
