/*
 * Builds and shows a report of cancelled debt installment agreements, with amounts summed per debt
 * type. The constructor stores the filter and period text and opens a progress dialog.
 * exibirRelatorio reads the name and logo from CONTABIL_ORGAO and calls getRelatorio, which runs
 * the grouped query and turns each row into a Tabela bean. It then fills a compiled Jasper report
 * with those beans and header parameters. The progress dialog is shared: getRelatorio sets its
 * range and advances it, and exibirRelatorio disposes of it once filling ends, so exibirRelatorio
 * must follow the constructor that creates it.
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

public class RptCancelTipoDividaParcelada {

    private Acesso acesso;
    /**
     * Raw SQL condition text placed after WHERE in getRelatorio, so it must be a valid boolean
     * expression over the aliases D, DT, DDP, DP, DPI and DDPI.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Period text copied into every row as "PERÍODO:   " followed by this value.
     */
    private String data = "";
    /**
     * Chooses on-screen viewing over direct printing in exibirRelatorio; no code in this class
     * changes it from true.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    public RptCancelTipoDividaParcelada(Dialog pai, Acesso a, String ordem, String pesquisa, String data) {
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.data = data;
        // The dialog starts with a zero range; getRelatorio sets the maximum once the row count is
        // known.
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting directly makes the dialog draw at once, before the report work that follows.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // Try-with-resources closes the connection. If no row matches, next() returns false and
        // the column reads throw, so the error is reported and orgao and logotipo_bytes stay null.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        // An empty icon is still built when there are no logo bytes, so the brasao parameter then
        // receives a null image.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(ordem, pesquisa);

        // The report reads bean fields by property name, e.g. getVl_total supplies vl_total.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_geral_divida_cancelado.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed once filling ends, whether the report is then viewed
            // or printed.
            progress.dispose();
            if (ver_tela == true) {
                // The false argument keeps closing the viewer from exiting the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Application exclusion lets the viewer be used while modal dialogs are open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // False sends the report to the printer without showing the print dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    @SuppressWarnings("static-access")
    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();
        // A blank filter shows the user a warning.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // DP.STATUS = 2: parcelamentos cancelados
        String sql = " SELECT DISTINCT DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO, SUM(DDPI.VL_PRINCIPAL)  AS VL_PRINCIPAL, "
                + "SUM(DDPI.VL_CORRECAO) AS VL_CORRECAO, "
                + " SUM(DDPI.VL_MULTA) AS VL_MULTA, "
                                + "SUM(DDPI.VL_JUROS)   AS VL_JUROS, "
                                + " (SUM(DDPI.VL_PRINCIPAL) + SUM(DDPI.VL_CORRECAO) + SUM(DDPI.VL_MULTA) + SUM(DDPI.VL_JUROS))AS VL_TOTAL  "
                                + " FROM DIVIDA D "
                                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO  "
                                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL"
                                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO "
                                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI ON DDPI.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM AND DDPI.ID_DIVIDA = D.ID_DIVIDA "
                                + " WHERE " + pesquisa + " AND DP.STATUS = 2 GROUP BY DT.ID_TIPO, "
                                + " DT.DESCRICAO "
                                + " ORDER BY DT.ID_TIPO, DT.DESCRICAO ";

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The bar's maximum is the row count, and each row below advances it by one, so 4 debt
        // types move it from 0 to 4.
        progress.setMaxProgress(qry.getRowCount());

       
        // With no rows the empty list is returned early, and exibirRelatorio still fills the
        // report with it.
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            tab.setId_tipo(qry.getInt("ID_TIPO"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
            tab.setVl_juros(qry.getDouble("VL_JUROS"));
            tab.setVl_multa(qry.getDouble("VL_MULTA"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setTipo_divida(qry.getString("TRIBUTO"));
            // Title and period are repeated on each bean, so they reach the report as fields
            // rather than parameters.
            tab.setData("PERÍODO:   " + data);
            tab.setTitulo("RELAÇÃO DE PARCELAMENTOS CANCELADOS");

            lista.add(tab);

        }

        return lista;
    }

    /**
     * JavaBean row for the report; one instance holds the summed amounts of one debt type.
     */
    public static class Tabela implements Cloneable {

        private int id_tipo;
        private String tipo_divida;
        private String titulo;
        private String data;
        private double vl_principal;
        private double vl_juros;
        private double vl_correcao;
        private double vl_multa;
        private double vl_total;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public int getId_tipo() {
            return id_tipo;
        }

        public void setId_tipo(int id_tipo) {
            this.id_tipo = id_tipo;
        }

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }


        /**
         * Returns a shallow copy via Object.clone. The checked exception cannot arise because the
         * class implements Cloneable, and would be rethrown unchecked if it did.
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
