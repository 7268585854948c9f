/*
 * Builds a parcelamento contract report with JasperReports, then either shows it in a viewer or
 * sends it straight to the printer. The constructor normalizes the plan id and opens a progress
 * dialog. exibirRelatorio reads the orgao header, has getQuadro fill the parameter map and
 * getRelatorio build a bean list, then picks a compiled template by Global.febraban or by orgao
 * name. getQuadro chains many SQL queries through the shared Acesso and reads state kept in fields
 * (orgao, parcela_adicional, the two StringBuffers). Because getQuadro compares orgao, it depends
 * on exibirRelatorio having loaded orgao first.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.cadastro.ComboGlobal;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one plan and one divida. The constructor shows the progress dialog, and
 * exibirRelatorio runs the whole fill and then disposes the dialog.
 */
public class RptContratoParcelamento {

	/**
	 * Source of every query and connection used here, both newQuery and createStatement.
	 */
	private final Acesso acesso;
	/**
	 * True opens a JasperViewer; false prints at once with no print dialog.
	 */
	private Boolean ver_tela = true;
	/**
	 * Progress dialog opened in the constructor and advanced by getQuadro, with a maximum of 4
	 * steps.
	 */
	private final DlgProgresso progress;
	private final int ok = 0;
	/**
	 * Kept as the decimal text of an int, so it can be concatenated straight into the SQL strings
	 * below.
	 */
	private final String id_parcelamento;
	private final int id_divida;
	/**
	 * Filled by getQuadro with one "DESCRICAO R$value " chunk per exercise/type row, then embedded
	 * in the "texto" parameter.
	 */
	private StringBuffer vl_total_tributo;
	/**
	 * Filled by getQuadro with one "date R$value " chunk per open, non-cancelled parcela, and also
	 * used in "texto".
	 */
	private StringBuffer vl_parcela;
	/**
	 * When not null, this replaces the debtor's CPF_CNPJ as the requerente's document; rg on the
	 * next line works the same way for RG.
	 */
	private final String cpf;
	private final String rg;
	/**
	 * Set by verificaParcelaAdicional. When true, the parcela counts shown in the report are
	 * reduced by one.
	 */
	private boolean parcela_adicional = false;
	/**
	 * Loaded from the first row of the header query. The template choice and the avalista branch
	 * in getQuadro compare it against fixed names.
	 */
	private String orgao = "";
	/**
	 * Chooses the "_anistia" variant of the template used for febraban 19659196.
	 */
	private boolean anistia;

	public RptContratoParcelamento(Acesso a, String id_parcelamento,
	int id_divida, boolean visualizar, String cpf, String rg, boolean anistia) {
		// Parsing then re-rendering drops padding and leading zeros, so " 0042 " becomes "42".
		// Text that is not numeric throws here, before the progress dialog is created.
		this.id_parcelamento = String.valueOf(Integer.parseInt(id_parcelamento.trim()));
		this.acesso = a;
		this.ver_tela = visualizar;
		// The progress dialog has no owner window.
		this.progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório ...");
		progress.setMinProgress(0);

		// update(getGraphics()) paints the dialog at once instead of waiting for a repaint, so the
		// label shows before the queries that follow.
		progress.setVisible(true);
		progress.update(progress.getGraphics());
		this.id_divida = id_divida;
		this.cpf = cpf;
		this.rg = rg;
		this.anistia = anistia;
	}

	/**
	 * The orgao header must be loaded first because getQuadro reads orgao. The template is filled
	 * from either the bean list or the exercise result set, depending on the branch.
	 */
	public void exibirRelatorio() {

		String cidade = "";
		String setor = "";
		int id_cidade = 0;
		String prefeito = "";
		String chefe = "";
		String chefe_cargo = "";
		// The query has no WHERE clause, so only the first returned orgao/config/city row feeds
		// the header.
		String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, " +
			" C.NOME AS CIDADE, IC.SETOR, CO.ID_CIDADE, CO.PREFEITO " +
			"FROM CONTABIL_ORGAO CO " +
			"INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO " +
			"INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE ";
		byte[] logotipo_bytes = null;

		// The connection is closed by try-with-resources. If the query fails, the error is
		// reported and the header values stay as empty strings or 0.
		try (Connection c = acesso.novaTransacao()) {
			ResultSet qry = c.createStatement().
				executeQuery(sql);
			if (qry.next()) {
				orgao = qry.getString(1);
				logotipo_bytes = qry.getBytes(2);
				cidade = qry.getString(5);
				setor = qry.getString(6);
				id_cidade = qry.getInt(7);
				prefeito = qry.getString(8);
				// A null chefe or title is turned into "" so the toUpperCase calls below do not
				// fail.
				chefe = qry.getString(3) == null ? "" : qry.getString(3);
				chefe_cargo = qry.getString(4) == null ? "" : qry.getString(4);

			}
		}
		catch (Exception e) {
			Util.erro("Falha ao obter órgão.", e);
		}
		// The logo image is set only when bytes were stored; otherwise the icon is left empty.
		ImageIcon logotipo = new ImageIcon();
		if (logotipo_bytes != null) {
			logotipo.setImage(Toolkit.getDefaultToolkit()
				.createImage(logotipo_bytes));
		}

		Date data = new java.util.Date();
		String date = null;
		// The pattern gives the day, the full month name in the default locale and the year,
		// joined by the literal " de ".
		SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
		try {
			date = f.format(data);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// Raw Map of template parameters. getQuadro adds to it and can overwrite entries such as
		// "data", "parcela" and "vl_entrada".
		Map parametros = new HashMap();
		parametros.put("orgao", this.orgao);
		parametros.put("brasao", logotipo.getImage());
		parametros.put("usuario", Global.Usuario.nome);
		parametros.put("cidade", cidade);
		parametros.put("prefeito", prefeito);
		parametros.put("data", date.toUpperCase());
		parametros.put("chefe", chefe.toUpperCase());
		parametros.put("chefe_cargo", chefe_cargo.toUpperCase());

		// Runs every plan query and fills the contract-specific parameters into the same map.
		getQuadro(parametros);

		List lista = getRelatorio();
		JRBeanCollectionDataSource ds;

		// This bean source is passed only to the febraban 4113 and 3841 templates.
		ds = new JRBeanCollectionDataSource(lista);
		JasperPrint impressao = null;
		// Selects the current exercise row. Every other template iterates over this result set, so
		// its detail band repeats once per matching row.
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "
			+ Global.exercicio;
		ResultSet qry = acesso.getQuery(sql);
		qry = acesso.getQuery(sql);
		try {
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			// Global.febraban is checked first, then the orgao name. If nothing matches, impressao
			// stays null.
			if (Global.febraban == 4153) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_riopardo.jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 2796) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_motuca.jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 4113) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_saojose.jasper"),
					parametros, ds);
			} else if (Global.febraban == 3223) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_pedregulho.jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 19659196) {
				// With anistia true the resource becomes contrato_parc_saerp_anistia.jasper.
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_saerp" + (anistia ? "_anistia" : "") + ".jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 2143) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_itirapua.jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 3593) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_restinga.jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 1272) {
				impressao = JasperFillManager.fillReport(this.getClass().
                                    getResourceAsStream("/pelvimex/jasper/contrato_parc_cristais.jasper"),
                                    parametros, jrRS);
                        } else if (Global.febraban == 3841) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_santalucia.jasper"),
					parametros, ds);
			} else if (Global.febraban == 3638) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_rincao.jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 176) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_americo.jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 3064) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_palmares.jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 766) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_caconde.jasper"),
					parametros, jrRS);
			} else if (Global.febraban == 4468) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_tapiratiba.jasper"),
					parametros, jrRS);
			} else if (orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF")) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_facef.jasper"),
					parametros, jrRS);
			} else if (orgao.contains("EPTEC")) {
				impressao = JasperFillManager.fillReport(this.getClass().
					getResourceAsStream("/pelvimex/jasper/contrato_parc_eptec.jasper"),
					parametros, jrRS);
			}
			if (this.ver_tela) {
				// The false argument keeps closing the viewer from exiting the application.
				JasperViewer viewer = new JasperViewer(impressao, false);
				// APPLICATION_EXCLUDE lets the viewer receive input even while a modal dialog of
				// the application is open.
				viewer.setModalExclusionType(Dialog.ModalExclusionType.
					APPLICATION_EXCLUDE);
				viewer.setAlwaysOnTop(true);
				viewer.setVisible(true);
			}
			else {
				// The false argument prints without showing a print dialog, using the default
				// printer.
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch (Exception e) {
			// Fill, view and print failures are reported here and do not propagate.
			Util.erro("Falha ao gerar relatório!", e);
		}
		// Closes the progress dialog once the fill/print block has finished, whether it succeeded
		// or was caught.
		progress.dispose();
	}

	/**
	 * Fills param with contract data, but only if the debtor/plan lookup returns a row; otherwise
	 * nothing past the progress reset is added. Several blocks run only for listed febraban codes,
	 * and later blocks overwrite keys set earlier, such as vl_entrada, parcela, primeiroVenc and
	 * ultimoVenc. Progress advances after the cadastro, tributo and total queries, and again for
	 * each row of the final parcela loop.
	 */
	public void getQuadro(Map param) {

		java.util.List retorno = new ArrayList();

		this.progress.setProgress(0);
		this.progress.setMaxProgress(4);

		//  irá verificar se um dos parcelamentos é considerado parcela adicional
		verificaParcelaAdicional();

		// The address is built as abbreviation + street + ", " + number + " - " + neighbourhood +
		// " - " + city; coalesce turns a missing abbreviation into "". Febraban 3593 joins the
		// billing property instead of the debt's property. DT_TERMINO IS NULL keeps only the
		// divida's current link to a plan.
		String sql_cadastro = "\n" +
			"SELECT D.ID_PESSOA, P.NOME AS PESSOA, PR.NOME AS REQUERENTE, P.CPF_CNPJ, P.INSC_ESTADUAL, P.RG,\n" +
			"coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME || ' - ' || C.NOME AS ENDERECO,\n" +
			"coalesce(AR.NOME || ' ', '') || LR.NOME || ', ' || IR.NR_IMOVEL || ' - '||coalesce(ABR.NOME || ' ', '') || BR.NOME AS END_REQUERENTE,\n" +
			"D.INSCRICAO, DP.ID_PARCELAMENTO, C.NOME AS CIDADE, CR.NOME AS CIDADE_REQUERENTE\n" +
			"FROM DIVIDA D\n" +
			"INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL\n" +
			"INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO\n" +
			"INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n" +
			"INNER JOIN IMOVEL I ON I.ID_IMOVEL = "+(Global.febraban == 3593 ? "D.ID_IMOVEL_COBRANCA" : "D.ID_IMOVEL")+"\n" +
			"INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n" +
			"INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n" +
			"LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n" +
			"LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n" +
			"LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n" +
			"LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n" +
			"LEFT JOIN PESSOA PR ON PR.ID_PESSOA = DP.ID_REQUERENTE\n" +
			"LEFT JOIN IMOVEL IR ON IR.ID_IMOVEL = DP.ID_IMOVEL_REQUERENTE\n" +
			"LEFT JOIN BAIRRO_LOGRADOURO BLR ON BLR.ID_BAIRROLOGRADOURO = IR.ID_BAIRROLOGRADOURO\n" +
			"LEFT JOIN LOGRADOURO LR on LR.ID_LOGRADOURO = BLR.ID_LOGRADOURO AND LR.ID_CIDADE = BLR.ID_CIDADE\n" +
			"LEFT JOIN BAIRRO BR on BR.ID_BAIRRO = BLR.ID_BAIRRO AND BR.ID_CIDADE = BLR.ID_CIDADE\n" +
			"LEFT JOIN CIDADE CR on CR.ID_CIDADE = BLR.ID_CIDADE\n" +
			"LEFT JOIN ABREVIATURA AR on AR.ID_ABREVIATURA = LR.ID_ABREVIATURA\n" +
			"LEFT JOIN ABREVIATURA ABR on ABR.ID_ABREVIATURA = BR.ID_ABREVIATURA\n" +
			"WHERE D.ID_DIVIDA = " + this.id_divida + "\n" +
			"AND DP.ID_PARCELAMENTO = " + this.id_parcelamento + "\n" +
			"GROUP BY D.ID_PESSOA,P.NOME, PR.NOME, P.CPF_CNPJ, P.INSC_ESTADUAL,\n" +
			"A.NOME, L.NOME, I.NR_IMOVEL, AB.NOME, B.NOME, AR.NOME, LR.NOME, IR.NR_IMOVEL, ABR.NOME, BR.NOME, D.INSCRICAO, C.NOME, DP.ID_PARCELAMENTO, P.RG, CR.NOME";

		EddyDataSource.Query qry = this.acesso.newQuery(sql_cadastro);
		System.out.println(sql_cadastro);
		this.progress.setProgress(this.progress.getProgress() + 1);

		// Both buffers are replaced on each call, so text from an earlier call never carries over.
		vl_total_tributo = new StringBuffer();
		vl_parcela = new StringBuffer();

		String cadastro = "";

		// Only the first row is used.
		if (qry.next()) {

			param.put("id_parcelamento", Integer.parseInt(this.id_parcelamento));
			cadastro = qry.getString("INSCRICAO");
			param.put("pessoa", qry.getString("PESSOA"));
			param.put("cpf", qry.getString("CPF_CNPJ"));
			param.put("contribuinte", qry.getString("PESSOA"));
			param.put("id_pessoa", qry.getInt("ID_PESSOA"));
			param.put("cpf_cnpj", qry.getString("CPF_CNPJ"));
			param.put("inscricao_estadual", qry.getString("RG"));
			param.put("endereco", qry.getString("ENDERECO"));
			// A plan without its own requerente uses the debtor as requerente.
			param.put("requerente", qry.getString("REQUERENTE") == null ? qry.getString("PESSOA") : qry.getString("REQUERENTE"));
			param.put("cpf_cnpj_requerente", this.cpf == null ? qry.getString("CPF_CNPJ") : this.cpf);
			param.put("inscricao_estadual_requerente", this.rg == null ? qry.getString("RG") : this.rg);
			param.put("endereco_requerente", qry.getString("END_REQUERENTE"));
			// "cidade_cont" takes the requerente property's city, not the debtor's.
			param.put("cidade_cont", qry.getString("CIDADE_REQUERENTE"));
			param.put("inscricao", qry.getString("INSCRICAO"));

			// One row per exercise and debt type, ordered by exercise, while the plan has a parcela
			// not marked CANCELADO_PAGAMENTO. VL_TOTAL is the total minus the principal already
			// paid.
			String sql_tributo = " SELECT D.ID_EXERCICIO," +
				"DT.DESCRICAO ||'/'|| D.ID_EXERCICIO AS DESCRICAO, D.QTD_PARCELAS, DP.VL_ENTRADA, SUM(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) VL_TOTAL " +
				" FROM DIVIDA D " +
				" INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO " +
				" INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL" +
				" INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO= DDP.ID_PARCELAMENTO " +
				" INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = D.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO " +
				" INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA_ITEM = DDIP.ID_DIVIDA_ITEM " +
				" WHERE EXISTS (SELECT 1 FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.CANCELADO_PAGAMENTO = 0)" +
				" and DP.ID_PARCELAMENTO = " + this.id_parcelamento +
				" AND DP.ID_PESSOA = " + qry.getInt("ID_PESSOA") +
				" GROUP BY D.ID_EXERCICIO, DT.DESCRICAO, " +
				"D.QTD_PARCELAS, DP.VL_ENTRADA " +
				" ORDER BY D.ID_EXERCICIO";

			EddyDataSource.Query rs = this.acesso.newQuery(sql_tributo);
			this.progress.setProgress(this.progress.getProgress() + 1);

			double valor_total = 0;
			// Sums VL_TOTAL over every row. For example, rows of 100.00 and 50.50 give valor_total
			// 150.50 and two chunks in vl_total_tributo.
			while (rs.next()) {
				vl_total_tributo.append(rs.getString("DESCRICAO") + " R$" + Util.parseSqlToBrFloat(Double.valueOf(rs.getDouble("VL_TOTAL"))) + " ");
				valor_total += rs.getDouble("VL_TOTAL");
			}
			param.put("vl_entrada", Util.formatarDecimal("###,###,##0.00",rs.getDouble("VL_ENTRADA")));

			//################################# PARCELAS ################################
			String sql_total = " SELECT SUM(VL_TOTAL) AS VL_TOTAL,COUNT(PARCELA) AS QTD_PARCELAS" +
				" FROM DIVIDA_PARCELAMENTO_ITEM " +
				" WHERE DT_CANCELAMENTO IS NULL AND ID_PARCELAMENTO = " + this.id_parcelamento;

			EddyDataSource.Query rs1 = this.acesso.newQuery(sql_total);
			this.progress.setProgress(this.progress.getProgress() + 1);
			rs1.next();

			// valor_total is the sum of the tributo rows; vl_anistia is the raw sum of the parcela
			// items. Both go into "texto".
			String vl_total = Util.parseSqlToBrFloat(valor_total);
			String vl_anistia = rs1.getString("VL_TOTAL");
			param.put("vl_anistia", Util.formatarDecimal("###,###,##0.00",rs1.getDouble("VL_TOTAL")));
			String parcela = rs1.getString("QTD_PARCELAS");
			param.put("parcela", rs1.getString("QTD_PARCELAS"));

			param.put("entrada", "");
			// For this code, a plan with an entrada shows it separately and counts one parcela
			// fewer. For example, 10 items give "1 entrada no valor de … e " and parcela "9".
			if (Global.febraban == 19659196 && rs.getDouble("VL_ENTRADA") > 0) {
				param.put("entrada", "1 entrada no valor de " + Util.formatarDecimal("###,###,##0.00", Double.valueOf(rs.getDouble("VL_ENTRADA"))) + " e ");
				param.put("parcela", Integer.toString(rs1.getInt("QTD_PARCELAS") - 1));
			}

			// Open parcelas only: nothing paid, status not 2, not cancelled, and PARCELA not 98.
			String sql_parcelamento = " SELECT DT_VENCIMENTO, VL_TOTAL FROM" +
				" DIVIDA_PARCELAMENTO_ITEM DPI" +
				" WHERE VL_PAGO = 0 " +
				" and STATUS != 2" +
				" AND DPI.DT_CANCELAMENTO IS NULL " +
				" and DPI.ID_PARCELAMENTO = " + this.id_parcelamento + " AND PARCELA != 98";

			EddyDataSource.Query rs2 = this.acesso.newQuery(sql_parcelamento);

			while (rs2.next()) {
				vl_parcela.append(Util.extrairStr(
					Util.parseSqlToBrDate(rs2.getDate("DT_VENCIMENTO"))) +
					" R$" + rs2.getString("VL_TOTAL") + " ");
			}

			// Municipios cujo padrão de nome é FRANCA tem o mesma descrição como de costume
			if ("FRANCA".equals(ComboGlobal.padraoNomeCidade)) {
				
				// When there is an entrada, item 1 is the entrada, so the first regular parcela is
				// item 2.
				String parcela_inicial = "1";
				if (rs.getDouble("VL_ENTRADA") > 0) {
					parcela_inicial = "2";
				}

				String sql_parcelas_inicial = "SELECT EXTRACT('MONTH' FROM DT_VENCIMENTO) AS DT_VENCIMENTO_MES FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + this.id_divida + "\n ORDER BY DT_VENCIMENTO ASC \n LIMIT 1";
				EddyDataSource.Query rs_parcelas_inicial = this.acesso.newQuery(sql_parcelas_inicial);
				if (rs_parcelas_inicial.next()) {
					param.put("mesInicio", Util.getNomeMes((byte) rs_parcelas_inicial.getDouble("DT_VENCIMENTO_MES")));
				}

				String sql_parcelas_final = "SELECT EXTRACT('MONTH' FROM DT_VENCIMENTO) AS DT_VENCIMENTO_MES FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + this.id_divida + "\n ORDER BY DT_VENCIMENTO DESC\n LIMIT 1";
				EddyDataSource.Query rs_parcelas_final = this.acesso.newQuery(sql_parcelas_final);
				if (rs_parcelas_final.next()) {
					param.put("mesTermino", Util.getNomeMes((byte) rs_parcelas_final.getDouble("DT_VENCIMENTO_MES")));
				}

				// Loads only the first regular item and the item numbered with the parcela count.
				String sql_parcelas2 = "SELECT DT_VENCIMENTO, PARCELA, EXTRACT(DAY FROM DT_VENCIMENTO) AS DIA\n FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + this.id_parcelamento + " AND PARCELA IN (" + parcela_inicial + "," + parcela + ")";
				EddyDataSource.Query rs_parcelamento = this.acesso.newQuery(sql_parcelas2);

				while (rs_parcelamento.next()) {
					// The first item sets both dates, so a plan whose first and last items are the
					// same still has ultimoVenc. A later row for the last item then replaces
					// ultimoVenc.
					if (rs_parcelamento.getString("PARCELA").equals(parcela_inicial)) {
						param.put("primeiroVenc", Util.parseSqlToBrDate(rs_parcelamento.getString("DT_VENCIMENTO")));
						param.put("ultimoVenc", Util.parseSqlToBrDate(rs_parcelamento.getString("DT_VENCIMENTO")));
				} else
						if (rs_parcelamento.getString("PARCELA").equals(parcela)) {
						param.put("ultimoVenc", Util.parseSqlToBrDate(rs_parcelamento.getString("DT_VENCIMENTO")));
					}
				}

				// parcela is the count text from the aggregate query, so it always parses as an
				// int.
				int parcelas = Integer.parseInt(parcela);

				// An exact orgao match here fills the same fields as the avalista branch, but
				// leaves the avalista fields blank.
				if (this.orgao.equals("EPTEC - CENTRO EDUCACIONAL")) {
					param.put("inscricao", qry.getString("INSCRICAO"));
					param.put("avalista", "");
					param.put("cpf_avalista", "");
					param.put("rg_avalista", "");
					param.put("curso", rs.getString("DESCRICAO"));
					param.put("faculdade", this.orgao);
					param.put("montante", Util.formatarDecimal("###,###,##0.00",rs.getDouble("VL_TOTAL")));
					param.put("ano", rs.getString("ID_EXERCICIO"));
					if (rs.getDouble("VL_ENTRADA") > 0) {
						// With an entrada and 12 parcelas, this gives "Entrada no valor de R$ … e
						// 11".
						param.put("descricao_parcela", "Entrada no valor de R$ " + Util.formatarDecimal("###,###,##0.00", Double.valueOf(rs.getDouble("VL_ENTRADA"))) + " e " + (parcelas - 1));
					} else {
						param.put("descricao_parcela", parcela);
					}
					param.put("dia", (int)rs_parcelamento.getDouble("DIA"));
					param.put("vl_total_parcelamento", Util.formatarDecimal("###,###,##0.00",rs1.getDouble("VL_TOTAL")));
				} else {

					// The avalista is looked up by the debt's INSCRICAO and must have VIGENTE
					// 'TRUE'. If no row is found, none of the keys in this loop are set.
					String sql_avalista = " SELECT * FROM EDUCATION.AVALISTA" +
						" WHERE PESSOA = " + cadastro + " AND VIGENTE = 'TRUE'";

					EddyDataSource.Query rs_avalista = this.acesso.newQuery(sql_avalista);

					// With several current avalistas, each row overwrites the previous one, so the
					// last row returned is the one kept.
					while (rs_avalista.next()) {
						param.put("inscricao", qry.getString("INSCRICAO"));
						param.put("avalista", rs_avalista.getString("NOME"));
						param.put("cpf_avalista", rs_avalista.getString("CPF"));
						param.put("rg_avalista", rs_avalista.getString("RG"));
						param.put("curso", rs.getString("DESCRICAO"));
						param.put("faculdade", this.orgao);
						param.put("montante", Util.formatarDecimal("###,###,##0.00",rs.getDouble("VL_TOTAL")));
						param.put("ano", rs.getString("ID_EXERCICIO"));
						if (rs.getDouble("VL_ENTRADA") > 0) {
							param.put("descricao_parcela", "Entrada no valor de R$ " + Util.formatarDecimal("###,###,##0.00", Double.valueOf(rs.getDouble("VL_ENTRADA"))) + " e " + (parcelas - 1));
						} else {
							param.put("descricao_parcela", parcela);
						}
						param.put("dia", (int)rs_parcelamento.getDouble("DIA"));
						param.put("vl_total_parcelamento", Util.formatarDecimal("###,###,##0.00",rs1.getDouble("VL_TOTAL")));
					}
				}
			}

			// For these codes the first due date, the single parcela value, the tributo list and
			// the month list are added.
			if (Global.febraban == 19659196 || Global.febraban == 3223 || Global.febraban == 3638 || Global.febraban == 2796 || Global.febraban == 766 || Global.febraban == 4468 || Global.febraban == 4113) {
				String sql_venc_inicial = "SELECT DT_VENCIMENTO, VL_TOTAL \n" +
					" FROM DIVIDA_PARCELAMENTO_ITEM \n" +
					" WHERE DT_CANCELAMENTO IS NULL AND ID_PARCELAMENTO = " + this.id_parcelamento + "\n ORDER BY DT_VENCIMENTO ASC \n LIMIT 1";

				// With an entrada, parcela 1 is skipped so venc_divida and vl_parcela_ind describe
				// the first regular parcela.
				if (Global.febraban == 19659196 && rs.getDouble("VL_ENTRADA") > 0) {
					sql_venc_inicial = "SELECT DT_VENCIMENTO, VL_TOTAL \n" +
						" FROM DIVIDA_PARCELAMENTO_ITEM \n" +
						" WHERE DT_CANCELAMENTO IS NULL AND ID_PARCELAMENTO = " + this.id_parcelamento + "\n AND PARCELA > 1 ORDER BY DT_VENCIMENTO ASC \n LIMIT 1";
				}

				EddyDataSource.Query rs_venc_inicial = this.acesso.newQuery(sql_venc_inicial);
				if (rs_venc_inicial.next()) {
					// An empty string replaces a null converted date.
					param.put("venc_divida", (Util.parseSqlToBrDate(rs_venc_inicial.getString("DT_VENCIMENTO")) == null ? "" : Util.parseSqlToBrDate(rs_venc_inicial.getString("DT_VENCIMENTO"))));
					param.put("vl_parcela_ind", Util.formatarDecimal("###,##0.00",rs_venc_inicial.getDouble("VL_TOTAL")));
				}

				String descricao = "";
				double vl_total_parc = 0;
				// Groups every divida ever linked to the plan, whatever its DT_TERMINO, by type
				// and exercise, and sums the full item totals.
				String divida = "SELECT DT.DESCRICAO || ' ' || D.ID_EXERCICIO AS DESCRICAO, SUM(DI.VL_TOTAL) AS TOTAL\n" +
					"FROM DIVIDA D \n" +
					"INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n" +
					"INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
					"INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
					"INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n" +
					"WHERE D.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + this.id_parcelamento + ")\n" +
					"\n" +
					"GROUP BY DT.DESCRICAO, D.ID_EXERCICIO";
				try {
					ResultSet rs_divida = this.acesso.createStatement().executeQuery(divida);
					// Joins the descriptions with ", " and puts " e " before the last one, so A,
					// B, C becomes "A, B e C". A single row gives just "A".
					while (rs_divida.next()) {
						if (descricao.equals("")) {
							descricao = rs_divida.getString("DESCRICAO");
						} else {
							if (rs_divida.isLast()) {
								descricao = descricao + " e " + rs_divida.getString("DESCRICAO");
							} else {
								descricao = descricao + ", " + rs_divida.getString("DESCRICAO");
							}
						}
						vl_total_parc += rs_divida.getDouble("TOTAL");
					}
					param.put("descricao_tributo", descricao);
					param.put("vl_divida", Util.formatarDecimal("###,##0.00",vl_total_parc));

					String mes = "";
					// One month number per plan item, duplicates included. These are joined below
					// the same way as the descriptions, for example "1, 2 e 3".
					String mes_ref = "SELECT cast(Extract('month' from DI.DT_VENCIMENTO) as varchar) as MES_REF \n" +
						"FROM DIVIDA D \n" +
						"INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
						"INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL\n" +
						"INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n" +
						"INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO= DDP.ID_PARCELAMENTO \n" +
						"WHERE DP.ID_PARCELAMENTO = " + this.id_parcelamento;

					ResultSet rs_mes = this.acesso.createStatement().executeQuery(mes_ref);
					while (rs_mes.next()) {
						if (mes.equals("")) {
							mes = rs_mes.getString("MES_REF");
						} else {
							if (rs_mes.isLast()) {
								mes = mes + " e " + rs_mes.getString("MES_REF");
							} else {
								mes = mes + ", " + rs_mes.getString("MES_REF");
							}
						}
					}
					param.put("mes", mes);

					rs_mes.close();
					rs_divida.close();
				}
				catch (Exception e) {}
			}

			// For these codes the value breakdown, the installment strings and the per-divida
			// listing are added.
			if (Global.febraban == 4113 || Global.febraban == 2796 || Global.febraban == 3223 || Global.febraban == 2143 || Global.febraban == 3593 || Global.febraban == 1272 || Global.febraban == 3841 || Global.febraban == 3638 || Global.febraban == 176 || Global.febraban == 3064 || Global.febraban == 766 || Global.febraban == 4468) {

				// VL_CORRECAO is net of the correction discount. VL_DESCONTO is the gross
				// components minus the total: 100 + 10 + 5 + 2 + 0 − 110 = 7. Taxa 5 is summed as
				// honorario and every other taxa as acrescimo. The inner join on DIVIDA_ANISTIA
				// yields no row for a plan without an anistia.
				String sql_vl = "SELECT DP.ID_PARCELAMENTO, DA.DESCRICAO, DP.DT_PARCELAMENTO, " +
					" \nSUM(DPI.VL_TOTAL) AS VL_TOTAL, \nSUM(DPI.VL_PRINCIPAL) AS VL_PRINCIPAL,\nSUM(DPI.VL_CORRECAO) - SUM(DPI.VL_CORRECAO_DESC) AS VL_CORRECAO,\nSUM(DPI.VL_JUROS) AS VL_JUROS,\nSUM(DPI.VL_MULTA) AS VL_MULTA,\n" +
					"((SUM(DPI.VL_PRINCIPAL) + SUM(DPI.VL_CORRECAO) + SUM(DPI.VL_JUROS) + SUM(DPI.VL_MULTA) + SUM(DPI.VL_ACRESCIMO)) - SUM(DPI.VL_TOTAL)) AS VL_DESCONTO,\n" +
					"(SELECT SUM(DPIT.VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI2 ON DPIT.ID_PARCELAMENTO_ITEM = DPI2.ID_PARCELAMENTO_ITEM \n" +
					"     WHERE DPI2.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND ID_TAXA = 5) AS VL_HONORARIO,\n" +
					"(SELECT SUM(DPIT.VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI2 ON DPIT.ID_PARCELAMENTO_ITEM = DPI2.ID_PARCELAMENTO_ITEM \n" +
					"     WHERE DPI2.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND ID_TAXA <> 5) AS VL_ACRESCIMO\n" +
					"FROM DIVIDA_PARCELAMENTO DP INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n" +
					"INNER JOIN DIVIDA_ANISTIA DA ON DP.ID_ANISTIA = DA.ID_ANISTIA\n" +
					"WHERE DPI.DT_CANCELAMENTO IS NULL AND DP.ID_PARCELAMENTO = " + this.id_parcelamento + "\n GROUP BY DP.ID_PARCELAMENTO, DA.DESCRICAO, DP.DT_PARCELAMENTO, DP.VL_ENTRADA";

				EddyDataSource.Query rs_vl = this.acesso.newQuery(sql_vl);

				if (rs_vl.next()) {
					param.put("vl_principal", rs_vl.getDouble("VL_PRINCIPAL"));
					// Negative correcao, juros and multa sums are shown as 0.
					param.put("vl_correcao", (rs_vl.getDouble("VL_CORRECAO") > 0 ? rs_vl.getDouble("VL_CORRECAO") : 0));
					param.put("vl_juros", (rs_vl.getDouble("VL_JUROS") > 0 ? rs_vl.getDouble("VL_JUROS") : 0));
					param.put("vl_multa", (rs_vl.getDouble("VL_MULTA") > 0 ? rs_vl.getDouble("VL_MULTA") : 0));
					param.put("vl_acrescimo", rs_vl.getDouble("VL_ACRESCIMO"));
					param.put("vl_total", rs_vl.getDouble("VL_TOTAL"));
					param.put("vl_honorario", rs_vl.getDouble("VL_HONORARIO"));

					// The label names the anistia only when there is a positive discount;
					// otherwise it is plain and the value is 0.0.
					if (rs_vl.getDouble("VL_DESCONTO") > 0) {
						param.put("descr_anistia", "Valor Desconto (" + rs_vl.getString("DESCRICAO") + "):");
						param.put("vl_desconto", rs_vl.getDouble("VL_DESCONTO"));
					} else {
						param.put("descr_anistia", "Valor Desconto:");
						param.put("vl_desconto", 0.0);
					}
					param.put("vl_encargos", 0.0);

					param.put("inscricoes", buscaInscricao());

					// For this code, "data" is replaced by the plan's own date, formatted with the
					// same pattern used for the header date.
					if (Global.febraban == 176) {
						String date_parc = "";
						try {
							date_parc = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy").format(rs_vl.getDate("DT_PARCELAMENTO"));
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
						param.put("data", date_parc.toUpperCase());
					}
				}

				// The UNION returns the earliest item tagged 'INICIAL' and the latest
				// non-cancelled item tagged 'FINAL'. The tags keep both rows even when they are
				// the same item.
				if (Global.febraban == 3064) {
					String sql_vc = "SELECT DPI.DT_VENCIMENTO, DPI.VL_TOTAL, 'INICIAL' AS PARC\n" +
						"FROM DIVIDA_PARCELAMENTO DP\n" +
						"INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n" +
						"WHERE DPI.ID_PARCELAMENTO_ITEM = (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + this.id_parcelamento + " ORDER BY DT_VENCIMENTO ASC LIMIT 1)\n" +
						"UNION\n" +
						"SELECT DPI.DT_VENCIMENTO, DPI.VL_TOTAL, 'FINAL' AS PARC\n" +
						"FROM DIVIDA_PARCELAMENTO DP\n" +
						"INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n" +
						"WHERE DPI.DT_CANCELAMENTO IS NULL AND DPI.ID_PARCELAMENTO_ITEM = (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + this.id_parcelamento + " ORDER BY DT_VENCIMENTO DESC LIMIT 1)";

					EddyDataSource.Query rs_vc = this.acesso.newQuery(sql_vc);
					while (rs_vc.next()) {
						if (rs_vc.getString("PARC").equals("INICIAL")) {
							param.put("primeiroVenc", Util.parseSqlToBrDate(rs_vc.getString("DT_VENCIMENTO")));
							param.put("primeiraParc", rs_vc.getDouble("VL_TOTAL"));
						} else {
							param.put("ultimoVenc", Util.parseSqlToBrDate(rs_vc.getString("DT_VENCIMENTO")));
							param.put("ultimaParc", rs_vc.getDouble("VL_TOTAL"));
						}
					}
					param.put("mensagem", "                             "
						+ "O Contribuinte acima identificado, nos termos da Legislação pertinente, requer o parcelamento de "
						+ "seus débitos relativos ao tributo, junto à Prefeitura Municipal em prestações mensais conforme"
						+ "discriminação acima.\n"
						+ "Declara, outrossim, estar ciente de que o presente pedido importa:\n"
						+ "a) Em confissão irretratável da dívida e configura confissão extrajudicial nos termos dos "
						+ "artigos 348, 354 do código de Processo Civil;\n"
						+ "b) Em autorização para que eventuais créditos que tem ou venha a ter direito junto à "
						+ "Fazenda Municipal passiveis de restituição ou ressarcimento, sejam compensados com os débitos "
						+ "objetos do"+"parcelamento ora pretendido, quitando-se, nesse caso, as parcelas vincendas, "
						+ "partindo-se da última para a primeira.");
					param.put("data_2", Util.hoje());
				}

				String venc_parcelas = "";
				Double total_parc = 0.0, vl_parc = 0.0;
				int parc = 1;
				// QTD_PARCELAS is repeated on every row as the count of non-cancelled items. Rows
				// come in due-date order, which the vl_parc logic below relies on.
				String sql_dt = "SELECT DPI.DT_VENCIMENTO, (SELECT COUNT(1) FROM DIVIDA_PARCELAMENTO_ITEM DPI1 WHERE DPI1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI1.DT_CANCELAMENTO IS NULL ) AS QTD_PARCELAS, DPI.VL_TOTAL, (SELECT VL_TOTAL FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND (VL_CORRECAO + VL_MULTA + VL_JUROS > 0) LIMIT 1) AS PARCELA \n" +
					"FROM DIVIDA_PARCELAMENTO DP \n" +
					"INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n" +
					"WHERE DPI.DT_CANCELAMENTO IS NULL AND DP.ID_PARCELAMENTO = " + this.id_parcelamento + "\n ORDER BY DPI.DT_VENCIMENTO";

				EddyDataSource.Query rs_dt = this.acesso.newQuery(sql_dt);

				while (rs_dt.next()) {

					if (venc_parcelas.equals("")) {
						venc_parcelas = Util.brToJavaDate(rs_dt.getString("DT_VENCIMENTO")).replace("-", "/");
					} else {
						venc_parcelas = venc_parcelas + " " + Util.brToJavaDate(rs_dt.getString("DT_VENCIMENTO")).replace("-", "/");
					}

					// vl_parc starts as the first item's value. When there is an entrada, the
					// second item replaces it, so the shown value is a regular parcela. For
					// example, items 50, 100, 100 with entrada 50 give vl_parc 100.
					if (total_parc == 0) {
						vl_parc = rs_dt.getDouble("VL_TOTAL");
					} else {
						if (rs.getDouble("VL_ENTRADA") > 0 && parc == 2) {
							vl_parc = rs_dt.getDouble("VL_TOTAL");
						}
					}
					total_parc = total_parc + rs_dt.getDouble("VL_TOTAL");
					parc++;
				}
				param.put("venc_parc", venc_parcelas);

				// With an entrada the text is "entrada mais (count − 1) x value", for example
				// "50,00 mais 2 x 100,00". Without one it is the count, less one when
				// parcela_adicional is set.
				param.put("vl_parc", (rs.getDouble("VL_ENTRADA") > 0 ?
					Util.formatarDecimal("###,###,##0.00", Double.valueOf(rs.getDouble("VL_ENTRADA")))
					+ " mais " + (rs_dt.getInt("QTD_PARCELAS") - 1) : (parcela_adicional ? rs_dt.getInt("QTD_PARCELAS") - 1 : rs_dt.getInt("QTD_PARCELAS")))
					+ " x " + Util.formatarDecimal("###,##0.00",vl_parc));

				// Adding 0.005 before truncating to 2 places rounds half up: 150.125 becomes
				// 150.13 and 150.124 becomes 150.12.
				param.put("vl_parcelamento", Util.formatarDecimal("###,##0.00",Util.truncarValor(total_parc + 0.005, 2)));
				// Replaces the earlier vl_entrada. One is subtracted for the entrada, plus one
				// more for an additional parcela; with no entrada the value is "0,00".
				param.put("vl_entrada", (rs.getDouble("VL_ENTRADA") > 0 ? Util.formatarDecimal("###,###,##0.00", Double.valueOf(rs.getDouble("VL_ENTRADA")))
					+ " mais " + ((parcela_adicional ? rs_dt.getInt("QTD_PARCELAS") - 1 : rs_dt.getInt("QTD_PARCELAS")) - 1) + " x " + Util.formatarDecimal("###,##0.00",vl_parc) : "0,00"));

				String descr_divida = "";
				String linha = "";

				// One row per divida in the plan, with principal and total net of principal
				// already paid, plus the plan's OBS_PARCELAMENTO.
				String sql_divida = "SELECT DISTINCT D.INSCRICAO, DT.DESCRICAO, D.ID_DIVIDA, D.ID_EXERCICIO,\n" +
					"sum(DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO) as PRINCIPAL, sum(DI.VL_CORRECAO) AS CORRECAO, sum(DI.VL_JUROS) AS JUROS,\n" +
					"sum(DI.VL_MULTA) AS MULTA, sum(DI.COBRANCA_1) AS ACRESCIMO,\n" +
					"sum(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) AS SOMA, OBS_PARCELAMENTO\n" +
					"FROM DIVIDA D \n" +
					"INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n" +
					"INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
					"INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
					"INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n" +
					"INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DP ON (D.ID_DIVIDA = DP.ID_DIVIDA AND D.ID_PESSOA = DP.ID_PESSOA) \n" +
					"INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n" +
					"INNER JOIN DIVIDA_PARCELAMENTO DPP ON DPP.ID_PARCELAMENTO = DDIP.ID_PARCELAMENTO " +
					"WHERE DDIP.ID_PARCELAMENTO = " + this.id_parcelamento + "\n" +
					"GROUP BY D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, D.ID_DIVIDA, D.ID_EXERCICIO, OBS_PARCELAMENTO\n" +
					"ORDER BY D.ID_EXERCICIO";

				EddyDataSource.Query rs_dv = this.acesso.newQuery(sql_divida);

				while (rs_dv.next()) {
					// These codes lay entries out in two columns: alternating rows end with 5
					// spaces or with a newline, so entries pair up on each line.
					if (Global.febraban == 3841 || Global.febraban == 3593 || Global.febraban == 176) {
						if (rs_dv.getCurrentRowIndex() % 2 == 0) {
							linha = Util.Texto.alinharEsquerda("", 5);
						} else {
							linha = "\n";
						}
						// If the divida appears in DIVIDA_PARCELAMENTO_CANCELADO, its line uses "
						// R - " instead of " - ".
						String sql_canc = " SELECT ID_DIVIDA FROM DIVIDA_PARCELAMENTO_CANCELADO" +
							" WHERE ID_DIVIDA = " + rs_dv.getInt("ID_DIVIDA") + " LIMIT 1";

						EddyDataSource.Query rs_canc = this.acesso.newQuery(sql_canc);
						// This code lists the plan observation, padded to 500 characters, instead
						// of inscription and value.
						if (Global.febraban == 3593) {
							descr_divida += Util.Texto.alinharEsquerda(rs_dv.getString("OBS_PARCELAMENTO"), 500) + linha;
						}
						else {
							if (rs_canc.next()) {
								descr_divida += Util.Texto.alinharEsquerda(rs_dv.getString("INSCRICAO") + "  " + rs_dv.getString("DESCRICAO") + "  R - " + rs_dv.getString("ID_EXERCICIO") + "  " + Util.formatarDecimal("###,##0.00", Double.valueOf(rs_dv.getDouble("SOMA"))) + " ", 50) + linha;
							} else {
								descr_divida += Util.Texto.alinharEsquerda(rs_dv.getString("INSCRICAO") + "  " + rs_dv.getString("DESCRICAO") + " - " + rs_dv.getString("ID_EXERCICIO") + "  " + Util.formatarDecimal("###,##0.00", Double.valueOf(rs_dv.getDouble("SOMA"))), 50) + linha;
							}
						}
					} else if (Global.febraban == 3064 || Global.febraban == 766 || Global.febraban == 4468) {
						// Fixed-width columns: exercise, type, divida id, inscription, principal,
						// correcao, multa, juros, acrescimo and total.
						descr_divida += Util.Texto.alinharDireita(Integer.valueOf(rs_dv.getInt("ID_EXERCICIO")), 4) + "  " + Util.Texto.alinharDireita(rs_dv.getString("DESCRICAO"), 10) + "    " + Util.Texto.alinharDireita(Integer.valueOf(rs_dv.getInt("ID_DIVIDA")), 5) + "    " + Util.Texto.alinharDireita(rs_dv.getString("INSCRICAO"), 13) + "   " + Util.Texto.alinharDireita(Util.formatarDecimal("###,##0.00", Double.valueOf(rs_dv.getDouble("PRINCIPAL"))), 8) + "       " + Util.Texto.alinharDireita(Util.formatarDecimal("###,##0.00", Double.valueOf(rs_dv.getDouble("CORRECAO"))), 8) + "    " + Util.Texto.alinharDireita(Util.formatarDecimal("###,##0.00", Double.valueOf(rs_dv.getDouble("MULTA"))), 8) + "    " + Util.Texto.alinharDireita(Util.formatarDecimal("###,##0.00", Double.valueOf(rs_dv.getDouble("JUROS"))), 8) + "        " + Util.Texto.alinharDireita(Util.formatarDecimal("###,##0.00", Double.valueOf(rs_dv.getDouble("ACRESCIMO"))), 8) + "     " + Util.Texto.alinharDireita(Util.formatarDecimal("###,##0.00", Double.valueOf(rs_dv.getDouble("SOMA"))), 8) + "\n";
					} else {
						descr_divida += rs_dv.getString("INSCRICAO") + "  " + rs_dv.getString("DESCRICAO") + " - " + rs_dv.getString("ID_EXERCICIO") + "  " + Util.formatarDecimal("###,##0.00", Double.valueOf(rs_dv.getDouble("SOMA"))) + "\n";
					}
				}
				// Replaces "parcela" with an Integer count, less one when parcela_adicional is
				// set.
				param.put("parcela", (parcela_adicional ? rs_dt.getInt("QTD_PARCELAS") - 1 : rs_dt.getInt("QTD_PARCELAS")));
				param.put("descr_divida", descr_divida);
				param.put("descricao", rs_dv.getString("DESCRICAO"));
			}

			// Same open-parcela filter as vl_parcela, but it returns only PARCELA numbers.
			String sql_parcela = " SELECT PARCELA FROM DIVIDA_PARCELAMENTO_ITEM " +
				" WHERE ID_PARCELAMENTO = " + this.id_parcelamento +
				" AND VL_PAGO = 0 " +
				"  AND STATUS != 2" +
				" AND PARCELA != 98";

			EddyDataSource.Query rs4 = this.acesso.newQuery(sql_parcela);

			while (rs4.next()) {
				// Each row rewrites "texto", so the row returned last decides the wording. Number
				// 99 produces the single-payment text; every other number produces the
				// inscription/installment text.
				if (rs4.getInt("PARCELA") != 99) {
					String texto = "\u00E0 : INSCRIÇÃO: " + cadastro.toString() + " "

						+ "" + vl_total_tributo.toString() + ", no montante de R$ " + vl_total.toString() + ", "
						+ "para pagamento de " + vl_anistia.toString() + " em " + parcela.toString() + " prestação(ões) mensal(is) "
						+ "da seguinte forma: " + vl_parcela.toString() + ".";
					param.put("texto", texto);
					this.progress.setProgress(this.progress.getProgress() + 1);
					this.progress.dispose();
				} else if (rs4.getInt("PARCELA") == 99) {
					String texto = "ao Parcelamento " + id_parcelamento.toString() + ", "
						+ "no montante em aberto de R$ " + vl_total.toString() + ", "
						+ "para pagamento em uma única prestação "
						+ "da seguinte forma: "
						+ vl_parcela.toString() + ".";
					param.put("texto", texto);
					this.progress.setProgress(this.progress.getProgress() + 1);
					this.progress.dispose();
				}
			}
		}
	}

	/**
	 * True when the item numbered with the plan's total item count (cancelled items included) is
	 * not cancelled and has zero principal. For example, with 11 items and item 11 at principal 0,
	 * it is set. The flag is never reset to false.
	 */
	private void verificaParcelaAdicional() {
		String sql_adc = "SELECT DPI.ID_PARCELAMENTO_ITEM \n" +
			" FROM DIVIDA_PARCELAMENTO DP\n" +
			" INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n" +
			" \n" +
			" WHERE DPI.DT_CANCELAMENTO IS NULL AND DPI.VL_PRINCIPAL = 0 AND DP.ID_PARCELAMENTO = " + this.id_parcelamento + "\n" +
			" AND DPI.PARCELA = (SELECT COUNT(ID_PARCELAMENTO) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + this.id_parcelamento + ")";

		EddyDataSource.Query rs_adc = this.acesso.newQuery(sql_adc);

		if (rs_adc.next()) {
			this.parcela_adicional = true;
		}
	}

	/**
	 * Builds the bean rows for the templates filled from ds. The WHERE on DDP.ID_PARCELAMENTO
	 * drops dividas not currently linked to this plan, despite the LEFT JOIN.
	 */
	public List getRelatorio() {
		List lista = new ArrayList();

		// VL_TOTAL is 0.0 once paid principal covers principal. Otherwise it is total minus paid
		// principal: principal 100, paid 40, total 130 gives 90. Rows are ordered by process
		// number, then divida.
		String sql_dividas = " SELECT D.ID_DIVIDA,D.ID_EXERCICIO,DT.DESCRICAO," +
			" CASE WHEN (SUM(DI.VL_PRINCIPAL_PAGO) >= SUM(DI.VL_PRINCIPAL) AND SUM(VL_PRINCIPAL_PAGO) > 0) THEN 0.0" +
			" ELSE (SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO)) END AS VL_TOTAL," +
			" DPE.N_EXECUCAO, DPE.N_PROCESSO " +
			" \nFROM DIVIDA D " +
			" \nINNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO" +
			" \nINNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA" +
			" \nLEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON (DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL) and ((di.status = 0 and (ddp.id_parcelamento is null or di.parcelado = 1)) or (di.status <> 0))" +
			" \nLEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM" +
			" \nLEFT JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA = D.ID_DIVIDA" +
			" \nLEFT JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO=DDPE.ID_PETICAO" +
			" \nWHERE DDP.ID_PARCELAMENTO = " + this.id_parcelamento +
			" GROUP BY D.ID_EXERCICIO, DT.DESCRICAO, D.ID_DIVIDA, DPE.N_EXECUCAO, DPE.N_PROCESSO " +
			" ORDER BY N_PROCESSO,D.ID_DIVIDA;";

		EddyDataSource.Query rs3 = this.acesso.newQuery(sql_dividas);
		while (rs3.next()) {
			Tabela tab = new Tabela();
			// Columns are read by position, so the SELECT order must match these setters.
			tab.setId_divida(rs3.getInt(1));
			tab.setId_exercicio(rs3.getInt(2));
			tab.setTipo_divida(rs3.getString(3));
			tab.setValor_divida(rs3.getDouble(4));
			tab.setExecucao(rs3.getString(5));
			tab.setProcesso(rs3.getString(6));
			lista.add(tab);
		}

		return lista;
	}

	/**
	 * Lists the distinct inscriptions of the plan's dividas joined by ", ", or returns "" when
	 * there are none.
	 */
	private String buscaInscricao() {
		String inscricoes = "";
		String sql_inscr = "SELECT DISTINCT D.INSCRICAO FROM DIVIDA_DIVIDA_PARCELAMENTO DDP INNER JOIN " +
			"DIVIDA D ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.ID_PESSOA = D.ID_PESSOA WHERE DDP.ID_PARCELAMENTO = " + this.id_parcelamento;

		EddyDataSource.Query rs5 = this.acesso.newQuery(sql_inscr);
		while (rs5.next()) {
			if (inscricoes.equals("")) {
				inscricoes = rs5.getString("INSCRICAO");
			} else {
				inscricoes = inscricoes + ", " + rs5.getString("INSCRICAO");
			}
		}

		return inscricoes;
	}

	/**
	 * JRBeanCollectionDataSource reads these properties through their getters, so the template's
	 * field names must match the getter names.
	 */
	public static class Tabela implements Cloneable {

		private int id_divida;
		private String tipo_divida;
		/**
		 * Boxed Double; getRelatorio passes the autoboxed value read from column 4.
		 */
		private Double valor_divida;
		private int id_exercicio;
		private String execucao;
		private String processo;

		public Double getValor_divida() {
			return valor_divida;
		}

		public void setValor_divida(Double valor_divida) {
			this.valor_divida = valor_divida;
		}

		public int getId_divida() {
			return id_divida;
		}

		public void setId_divida(int id_divida) {
			this.id_divida = id_divida;
		}

		public String getTipo_divida() {
			return tipo_divida;
		}

		public void setTipo_divida(String tipo_divida) {
			this.tipo_divida = tipo_divida;
		}

		public int getId_exercicio() {
			return id_exercicio;
		}

		public void setId_exercicio(int id_exercicio) {
			this.id_exercicio = id_exercicio;
		}

		public String getExecucao() {
			return execucao;
		}

		public void setExecucao(String execucao) {
			this.execucao = execucao;
		}

		public String getProcesso() {
			return processo;
		}

		public void setProcesso(String processo) {
			this.processo = processo;
		}
	}

}
