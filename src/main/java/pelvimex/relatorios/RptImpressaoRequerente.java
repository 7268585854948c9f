/*
 * Prints a document addressed to a requester, using an organ letterhead and a list of related
 * property inscriptions. exibirRelatorio reads the organ's name, logo, city, sector, address, CNPJ
 * and phone. It formats these into letterhead lines and adds the date, requester and observation
 * to a parameter map. getQuadro then adds a "cadastro" text built from debts or an installment
 * plan. Finally the template is filled from a one-row EXERCICIO result set. The constructor only
 * stores its arguments, and all database work happens when exibirRelatorio is called.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptImpressaoRequerente {

	private Acesso acesso = null;

	private Boolean ver_tela = true;

	private DlgProgresso progress;

	private int ok = 0;

	private String requerente;

	private String cpf_cnpj;

	private String id_pessoa;

	private Boolean ckProcuracao;

	private String where;

	private String observacao;

	/**
	 * id_pessoa is used by getQuadro as a DIVIDA_DIVIDA_PARCELAMENTO plan id whenever where is
	 * empty, and where otherwise holds the debt id list.
	 */
	public RptImpressaoRequerente(Acesso a, String id_pessoa,
			String requerente, String cpf_cnpj, Boolean ckProcuracao,
			String where, String observacao) {
		this.acesso = a;
		this.requerente = requerente;
		this.cpf_cnpj = cpf_cnpj;
		this.id_pessoa = id_pessoa;
		this.ckProcuracao = ckProcuracao;
		this.where = where;
		this.observacao = observacao;
	}

	public void exibirRelatorio() {
		String orgao = "";
		String cidade = "";
		String setor = "";
		String endereco_orgao = "";
		String bairro_orgao = "";
		String uf_orgao = "";
		String cep_orgao = "";
		String cnpj_orgao = "";
		String telefone_orgao = "";
		// The query has no WHERE clause, and only its first row is read. Columns are fetched by
		// position (1, 2, 5, 6, 8 to 13), so changing the select list shifts every index. CHEFE,
		// TITULO_CHEFE and NUMERO_CERTIDAO are selected but not read.
		String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, C.NOME AS CIDADE, IC.SETOR,\n"
				+ "IC.NUMERO_CERTIDAO, CO.ENDERECO, CO.BAIRRO,\n"
				+ "C.UF, CO.CEP, CO.CNPJ, CO.TELEFONE \n"
				+ "FROM CONTABIL_ORGAO CO \n"
				+ "INNER JOIN DIVIDA_CONFIGURACAO DC ON DC.ID_ORGAO = CO.ID_ORGAO \n"
				+ "INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE \n"
				+ "INNER JOIN IPTU_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO";
		byte[] logotipo_bytes = null;
		try (Connection c = acesso.novaTransacao()) {
			ResultSet qry = null;
			qry = c.createStatement().executeQuery(sql);
			qry.next();
			orgao = qry.getString(1);
			logotipo_bytes = qry.getBytes(2);
			cidade = qry.getString(5);
			setor = qry.getString(6);
			endereco_orgao = qry.getString(8);
			bairro_orgao = qry.getString(9);
			uf_orgao = qry.getString(10);
			cep_orgao = qry.getString(11);
			cnpj_orgao = qry.getString(12);
			telefone_orgao = qry.getString(13);
		} catch (Exception e) {
			// On failure, each header string keeps its "" default unless it was assigned before
			// the exception.
			Util.erro("Falha ao obter órgão.", e);
		}

		ImageIcon logotipo = new ImageIcon();
		if (logotipo_bytes != null)
			logotipo.setImage(Toolkit.getDefaultToolkit().createImage(
					logotipo_bytes));

		Date data = new Date();
		String date = null;
		// The quoted " de " pieces are literal text and MMMMM yields the full month name in the
		// default locale. The result reads day, month name and year joined by " de ", and it is
		// upper-cased when stored.
		SimpleDateFormat f = new SimpleDateFormat(
				"dd' de 'MMMMM' de 'yyyy");
		try {
			date = f.format(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("brasao", logotipo.getImage());
		parametros.put("usuario", Global.Usuario.nome);
		parametros.put("cidade", cidade);
		parametros.put("data", date.toUpperCase());
		parametros.put("cpf_cnpj", cpf_cnpj);
		// Only the UF "SP" is expanded to the state's name; any other UF is printed as its
		// two-letter code.
		parametros.put("linha1", (uf_orgao.equals("SP") ? "ESTADO DE SÃO PAULO"
				: uf_orgao));
		// A null CNPJ prints "CNPJ: " with nothing after it; otherwise the 14-digit value is split
		// by the mask into 2.3.3/4-2 groups.
		parametros.put("linha2", "CNPJ: "
				+ (cnpj_orgao == null ? "" : Util.mascarar("##.###.###/####-##", cnpj_orgao)));
		parametros.put("linha3", endereco_orgao + " - " + bairro_orgao
				+ "  CEP. " + (cep_orgao == null ? "" : Util.mascarar("#####-###", cep_orgao)));
		// The fixed suffix is appended only when Global.febraban equals 3593; for every other
		// value the line ends after the organ's phone.
		parametros.put("linha4", "Fones: "
				+ (telefone_orgao == null ? "" : Util.mascarar("(##) ####-####", telefone_orgao))
				+ (Global.febraban.intValue() == 3593 ? " / 0000-0000  - Site: www.municipio.example"
						: ""));
		
		// ckProcuracao is unboxed here, so it must be non-null. When it is true, the requester
		// name gets the power-of-attorney prefix.
		if (ckProcuracao)
			parametros.put("requerente", "Por procuracao: " + requerente );
		else
			parametros.put("requerente", requerente );
		
		parametros.put("observacao", observacao);
		// getQuadro must run before the fill because it adds the "cadastro" entry to this same
		// map.
		getQuadro(parametros);

		JasperPrint impressao = null;

		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "
				+ Global.exercicio;
		ResultSet qry = acesso.getQuery(sql);

		qry = acesso.getQuery(sql);
		try {
			// The result set only drives the fill; the document's text comes from the parameter
			// map.
			JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

			impressao = JasperFillManager.fillReport(getClass()
					.getResourceAsStream(
							"/pelvimex/jasper/impressao_requerente.jasper"),
					parametros, jrRS);

			// ver_tela is initialised to true and not reassigned, so the viewer branch runs.
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer
						.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				viewer.setVisible(true);
			} else {
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			Util.erro("Falha ao gerar relatório!", e);
		}
	}
	
	// Lista as inscrições com endereço, pelas dívidas informadas ou pelo parcelamento
	public void getQuadro(Map param) {
		String sql_cadastro = "";
		String inscricao = "\n";
		
		// where must be non-null. When it is not empty, it follows "IN" directly and so must be a
		// parenthesised id list, for example "(10, 11)".
		if (! where.equals("")) {
			// coalesce on the abbreviation names lets a missing abbreviation simply drop its
			// prefix. DISTINCT collapses repeated lines when several debts share one inscription
			// and address.
			sql_cadastro = "SELECT distinct INSCRICAO || ', relacionada ao endereço:' || coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO\n"
					+ "FROM DIVIDA D\n"
					+ "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
					+ "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
					+ "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
					+ "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
					+ "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
					+ "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
					+ "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
					+ "WHERE ID_DIVIDA IN " + where;
		} else {		
			// Without a debt list, the inscriptions come from the debts linked to the plan whose
			// id is in id_pessoa.
			sql_cadastro = "SELECT distinct D.INSCRICAO || ', relacionada ao endereço:' || coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO\n"
					+ "FROM DIVIDA D\n"
					+ "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
					+ "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
					+ "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
					+ "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
					+ "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
					+ "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
					+ "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
					+ "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
					+ "WHERE DDP.ID_PARCELAMENTO = " + id_pessoa;
		}
		
		EddyDataSource.Query qry = acesso.newQuery(sql_cadastro);

		while (qry.next()) {
			// Each address ends with ".\n\n" after the leading newline, so two rows A and B give
			// "\nA.\n\nB.\n\n", and no rows leaves just "\n".
			inscricao += qry.getString(1) + ".\n\n";
		}
		
		param.put("cadastro", inscricao);

	}
}
