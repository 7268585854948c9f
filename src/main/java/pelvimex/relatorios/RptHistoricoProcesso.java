/*
 * Builds and shows a JasperReports report of process movements taken from
 * SOLICITA_INTIMACAO_CIENCIA. The constructor opens a progress dialog and stores the caller's
 * filter and ordering text. exibirRelatorio fetches the organ's name and logo, calls getRelatorio
 * to map each movement row into a Tabela bean, and fills the compiled template with those beans
 * and header parameters. getRelatorio sets the shared dialog's maximum and advances it per row,
 * and exibirRelatorio disposes the dialog whether or not any rows came back.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptHistoricoProcesso { 

	private Acesso acesso;

	private String ordem = "";

	private String where = "";

	private Boolean ver_tela = true;

	private DlgProgresso progress;

	public String obs;

	/**
	 * paint is called directly so the dialog appears before the blocking queries start.
	 */
	public RptHistoricoProcesso(Dialog pai, Acesso a, String where, String ordem) {
		acesso = a;

		progress = new DlgProgresso(pai, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.paint(progress.getGraphics());

		this.ordem = ordem;
		this.where = where;
	}

	public void exibirRelatorio() {
		String orgao = null;
		String sql = "select O.NOME, O.LOGOTIPO, C.NOME AS CIDADE \n"
					+"from CONTABIL_ORGAO O\n"
					+"left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE\n"
					+"where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = null;
		byte[] logotipo_bytes = null;
		try (Connection c = acesso.novaTransacao()) {
			qry = c.createStatement().executeQuery(sql);
			// The result of next() is not checked; if no organ row exists, the read below throws
			// and the catch leaves orgao null.
			qry.next();
			orgao = qry.getString(1);
			logotipo_bytes = qry.getBytes(2);
		} catch (Exception e) {
			Util.erro("Falha ao obter órgão.", e);
		}

		ImageIcon logotipo = new ImageIcon();
		if (logotipo_bytes != null)
			logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));

		// An empty list only closes the progress dialog; no viewer is shown.
		List lista = this.getRelatorio(ordem, where);
		if (lista.size() == 0) {
			progress.dispose();

		} else {
			// The template fields data, processo, prazo and descricao are read through Tabela's
			// getters, so renaming a property breaks the field binding.
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
			Map parametros = new HashMap();
			parametros.put("orgao", orgao);
			parametros.put("brasao", logotipo.getImage());
			parametros.put("usuario", Global.Usuario.nome);

			JasperPrint impressao = null;

			try {
				InputStream input = getClass()
						.getResourceAsStream("/pelvimex/jasper/historico_processo.jasper");
				
				impressao = JasperFillManager.fillReport(input, parametros, ds);

				progress.dispose();
				// ver_tela is initialised to true and never reassigned here, so the viewer path
				// runs.
				if (ver_tela) {
					JasperViewer viewer = new JasperViewer(impressao, false);
					viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
					viewer.setVisible(true);
				} else {
					progress.setVisible(false);
					JasperPrintManager.printReport(impressao, false);
				}
			} catch (Exception e) {
				Util.erro("Falha ao gerar relatório.", e);
			}
		}
	}

	public List getRelatorio(String ordem, String where) {
		List lista = new ArrayList();
		
		// The base text ends with a space, so where may start directly with WHERE. ordem follows
		// where with no separator and must begin with a space, for example " ORDER BY
		// SIC.DTDISPONIBILIZACAO".
		String sql = "SELECT SIC.NUMERO_PROCESSO AS PROCESSO, SIC.DTDISPONIBILIZACAO AS DATA, SIC.DIASPRAZO PRAZO, SIC.DESC_MOVIMENTACAO DESCRICAO FROM SOLICITA_INTIMACAO_CIENCIA SIC "+where + ordem;		

		System.out.println(sql);

		EddyDataSource.Query qry = acesso.newQuery(sql);
		// The dialog's maximum equals the row count, so each row moves the bar by one.
		progress.setMaxProgress(qry.getRowCount());

		if (qry.getRowCount() == 0) return lista;

		while (qry.next()) {
			
			progress.setProgress(progress.getProgress() + 1);
			
			RptHistoricoProcesso.Tabela tab = new RptHistoricoProcesso.Tabela();
			// The mask has 20 digit positions grouped 7-2-4-1-2-4, so the stored process number is
			// expected as a 20-digit string.
			tab.setProcesso(Util.mascarar("#######-##.####.#.##.####",qry.getString("PROCESSO")));
			// The SQL date text is rewritten in Brazilian order before it is kept as a string.
			tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")).toString());
			tab.setPrazo(qry.getInt("PRAZO"));
			tab.setDescricao(qry.getString("DESCRICAO"));
			lista.add(tab);
		}
		return lista;
	}

	/**
	 * One bean per movement row. prazo is an Integer so the template receives the day count as a
	 * number rather than text.
	 */
	public static class Tabela {
	
		String data;
		
		String processo;
		
		Integer prazo;

		String descricao;

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}
	
		public String getProcesso() {
			return processo;
		}

		public void setProcesso(String processo) {
			this.processo = processo;
		}

		public String getDescricao() {
			return descricao;
		}

		public void setDescricao(String descricao) {
			this.descricao = descricao;
		}
		
		public Integer getPrazo() {
			return prazo;
		}


		public void setPrazo(Integer prazo) {
			this.prazo = prazo;
		}	
	}
}
