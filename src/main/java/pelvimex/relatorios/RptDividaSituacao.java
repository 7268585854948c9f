/*
 * Lists the debts that match a caller-supplied filter, showing date, debtor name, registration
 * number and total, in a JasperReports viewer or on the printer. The constructor opens a progress
 * dialog. exibirRelatorio loads the organ's name and logo, gets the beans from getRelatorio, fills
 * the relacao_divida_situacao template and closes the dialog. pesquisa and ordem are pasted into
 * the SQL as the WHERE and ORDER BY text, so they must be SQL fragments over the aliases D, DI, P
 * and DSO.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDividaSituacao {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    /**
     * True shows the viewer and false prints directly; nothing in this class sets it to false.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    public RptDividaSituacao(Dialog pai, Acesso acessoSistema, String ordem, String pesquisa) {

        acesso = acessoSistema;
        this.ordem = ordem;
        this.pesquisa = pesquisa;

        progress = new DlgProgresso(pai,0,0);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints at once so the label is visible before the blocking work that follows.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] logotipo_bytes = null;
        try (Connection c = acesso.novaTransacao()) {
            ResultSet qry = c.createStatement().executeQuery(sql);
            // Only the first row is used; on a SQLException the organ name stays null and the
            // report continues.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (SQLException e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }


        // getRelatorio also drives the progress dialog created in the constructor.
        List lista = getRelatorio (ordem, pesquisa);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao;
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_divida_situacao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The dialog is disposed before the viewer opens or printing begins.
            progress.dispose();

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Passing false prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (JRException e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Runs the filtered query and returns one bean per row, advancing the progress bar one step
     * per row.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        Tabela tab;
        List lista = new ArrayList();

        // An empty filter only raises a warning; execution continues with nothing after WHERE.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // DISTINCT collapses the repeated rows that the DIVIDA_ITEM join produces when a debt has
        // several items.
        String sql = " SELECT DISTINCT D.DT_DIVIDA, P.NOME, D.INSCRICAO, D.VL_TOTAL, DSO.DESCRICAO\n" +
                "FROM DIVIDA D  \n" +
                "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n" +
                "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                "INNER JOIN DIVIDA_SITUACAO_OCORRENCIA DSO ON DSO.ID_DIVIDA_SITUACAO_OCORRENCIA = D.ID_DIVIDA_SITUACAO_OCORRENCIA\n" +
                "WHERE " + pesquisa + "\n" +
                "ORDER BY " + ordem;
        // Echoes the final SQL to standard output.
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);

            tab = new Tabela();
            // Columns are read by position, so these indexes must follow the SELECT order: date,
            // name, registration, total.
            tab.setDt_divida(qry.getDate(1));
            tab.setNome(qry.getString(2));
            tab.setInscricao(qry.getString(3));
            tab.setVl_total(qry.getDouble(4));
            lista.add(tab);

        }
        return lista;
    }

    /**
     * Report bean for one debt line; the template reads it by the property names vl_total,
     * dt_divida, nome and inscricao.
     */
    public static class Tabela implements Cloneable {

        private double vl_total;
        private Date dt_divida;
        private String nome;
        private String inscricao;

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public Date getDt_divida() {
            return dt_divida;
        }

        public void setDt_divida(Date dt_divida) {
            this.dt_divida = dt_divida;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        /**
         * Returns a shallow copy through Object.clone, turning the checked exception into an
         * unchecked one.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

}
