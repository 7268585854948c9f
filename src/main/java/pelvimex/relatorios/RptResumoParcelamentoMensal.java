/*
 * Builds a monthly summary of debt installment agreements and passes it to a compiled
 * JasperReports template, which is either shown on screen or printed. The constructor opens a
 * progress dialog. The dialog stays up while exibirRelatorio reads the issuing body's name and
 * logo and then calls getRelatorio. getRelatorio runs grouped SQL queries filtered by the caller's
 * WHERE fragment and turns each month-and-form group into a Tabela row. One subRelatorio holding
 * overall totals per form is attached to the final row. SubRptDataSource feeds the rows to the
 * report by field name and wraps that attachment as a nested data source.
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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptResumoParcelamentoMensal {

    private Acesso acesso;
    /**
     * SQL condition spliced verbatim after WHERE in all four queries of getRelatorio; it may refer
     * only to the DP alias, since the two count queries do not join DPI.
     */
    private String pesquisa = "";
    private String titulo = "";
    /**
     * When true the filled report opens in a viewer; when false it is sent straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * Created by the constructor, given its maximum and advanced by getRelatorio, and disposed by
     * exibirRelatorio once the report is filled.
     */
    private DlgProgresso progress;

    /**
     * Cria um relatório com os dados e uma pesquisa
     *
     * @param pai janela pai da janela de progresso do relatorio
     * @param acesso acesso ao banco de dados
     * @param pesquisa filtro da pesquisa com os dados do relatório
     * @param titulo titulo do relatório
     */
    public RptResumoParcelamentoMensal(Dialog pai, Acesso acesso, String pesquisa, String titulo) {
        this.acesso = acesso;
        this.pesquisa = pesquisa;
        this.titulo = titulo;

        // Minimum and maximum start at zero; getRelatorio sets the maximum later from query row
        // counts.
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting with the dialog's own Graphics draws the label at once rather than waiting for
        // a later repaint.
        progress.paint(progress.getGraphics());
    }

    /**
     * Exibe o relatório em tela ou o envia para a impressora
     *
     * @see #getRelatorio(java.lang.String)
     */
    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        try (Connection conn = acesso.novaTransacao()) {
            qry = conn.createStatement().executeQuery(sql);
            // If no row exists or the query fails, the error is reported and both orgao and the
            // logo bytes stay null, but the report is still filled.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // An ImageIcon built with no arguments holds no image, so getImage() returns null and the
        // brasao parameter is null whenever no logo is stored.
        ImageIcon logotipo = new ImageIcon();

        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(pesquisa);
        SubRptDataSource ds = new SubRptDataSource(lista);
        // Keys must match the parameter names declared in the compiled template; the report does
        // not see a parameter whose name it does not declare.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);

        JasperPrint impressao = null;

        try {
            // The template is loaded from the classpath as a precompiled .jasper file, so layout
            // changes must be recompiled into this path.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/resumo_parcelamento_mensal.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The dialog is disposed before either output path runs, so it does not linger over
            // the viewer or the print job.
            progress.dispose();

            if (ver_tela) {
                // The false argument keeps the application from exiting when the viewer is closed;
                // excluding the viewer from application modality keeps it usable while modal
                // dialogs stay open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Obtem uma lista dos dados do relatório baseado em uma pesquisa SQL
     *
     * @param pesquisa pesquisa SQL com os dados do relatório
     * @return <code>java.util.ArrayList</code> com os dados
     */
    public List getRelatorio(String pesquisa) {
        // Grand totals per form, filled by the month-independent query at the end; a form with no
        // rows keeps zero.
        double total_normal = 0, total_pia = 0, total_refis = 0;
        double total_normal_pago = 0, total_pia_pago = 0, total_refis_pago = 0;
        String tipo_normal = "NORMAL";
        String tipo_pia = "PIA";
        String tipo_refis = "REFIS";

        List lista = new ArrayList();
        // An empty filter only triggers a warning; the method does not return here and goes on to
        // build the queries with it.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // Produces one row per month and form code. VL_TOTAL sums item totals, and VL_PAGO sums
        // paid amounts minus the interest recorded at settlement. Cancelled agreements and
        // cancelled payments are skipped. Months are grouped as MM/YYYY text, which would sort by
        // month before year, so ordering uses each group's earliest date formatted as YYYY/MM.
        String sql1 = "SELECT DP.FORMA_PARCELAMENTO, to_char(DP.DT_PARCELAMENTO, 'MM/YYYY') AS DATA, SUM(DPI.VL_TOTAL) AS VL_TOTAL, SUM(DPI.VL_PAGO - VL_JUROS_BAIXA) AS VL_PAGO "
                + "FROM DIVIDA_PARCELAMENTO DP INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI "
                + "ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO "
                + "AND DP.ID_PESSOA = DPI.ID_PESSOA  "
                + "WHERE " + pesquisa + " "
                + "AND DP.CANCELADO_PARCELAMENTO=0  "
                + "AND DPI.CANCELADO_PAGAMENTO=0 "
                + "GROUP BY  DATA, DP.FORMA_PARCELAMENTO "
                + " ORDER BY to_char(MIN(DP.DT_PARCELAMENTO), 'YYYY/MM'), DP.FORMA_PARCELAMENTO";
        System.out.println(sql1);

        EddyDataSource.Query rs = acesso.newQuery(sql1);

        progress.setMaxProgress(rs.getRowCount());

        // Counts agreements per form and month from DIVIDA_PARCELAMENTO alone, so each agreement
        // counts once however many items it has, and only agreement cancellation is excluded.
        String sql_quantidade = "SELECT COUNT(*) AS QUANTIDADE, FORMA_PARCELAMENTO, to_char(DP.DT_PARCELAMENTO, 'MM/YYYY') AS DATA  \t\n"
                + "FROM DIVIDA_PARCELAMENTO DP \t\n"
                + "WHERE " + pesquisa + "\n"
                + "AND DP.CANCELADO_PARCELAMENTO=0\t\n"
                + "GROUP BY FORMA_PARCELAMENTO, DATA\n"
                + "ORDER BY DATA, DP.FORMA_PARCELAMENTO";
        System.out.println(sql_quantidade);

        EddyDataSource.Query rs1 = acesso.newQuery(sql_quantidade);

        progress.setMaxProgress(rs1.getRowCount());

        // With no grouped rows the empty list is returned before the totals block, which keeps the
        // later lista.get(lista.size() - 1) from running on an empty list.
        if (rs.getRowCount() == 0) {
            return lista;
        }

        // Each key joins the month text, a slash and the form code; month m with form 2 gives m +
        // "/2". The same key is rebuilt for each row below, and a group with no count gets
        // quantity 0.
        Map quantidades = new HashMap();
        while (rs1.next()) {
            quantidades.put(rs1.getString("DATA") + "/" + rs1.getInt("FORMA_PARCELAMENTO"), rs1.getInt("QUANTIDADE"));
        }

        // Each grouped row becomes one Tabela in query order, so the list runs chronologically
        // with forms ascending within a month.
        while (rs.next()) {
            Tabela tab = new Tabela();
            Integer qtd = (Integer) quantidades.get(rs.getString("DATA") + "/" + rs.getInt("FORMA_PARCELAMENTO"));
            int quantidade = qtd == null ? 0 : qtd;

            // Codes 0, 1 and 2 map to NORMAL, PIA and REFIS; any other code leaves the values at
            // zero and the label null, yet the row still gets its month and is added.
            if (rs.getInt("FORMA_PARCELAMENTO") == 0) {
                tab.setTotal_divida(rs.getDouble("VL_TOTAL"));
                tab.setVl_pago(rs.getDouble("VL_PAGO"));
                tab.setQuantidade(quantidade);
                tab.setForma_parcelamento(tipo_normal);

            } else if (rs.getInt("FORMA_PARCELAMENTO") == 1) {
                tab.setTotal_divida(rs.getDouble("VL_TOTAL"));
                tab.setQuantidade(quantidade);
                tab.setVl_pago(rs.getDouble("VL_PAGO"));
                tab.setForma_parcelamento(tipo_pia);
            } else if (rs.getInt("FORMA_PARCELAMENTO") == 2) {
                tab.setTotal_divida(rs.getDouble("VL_TOTAL"));
                tab.setVl_pago(rs.getDouble("VL_PAGO"));
                tab.setQuantidade(quantidade);
                tab.setForma_parcelamento(tipo_refis);
            }

            tab.setDt_parcelamento(rs.getString("DATA"));
            lista.add(tab);
        }
        ArrayList arrsub = null;

        try {
            // Uses the same filter and exclusions as the monthly query but groups only by form,
            // giving at most one row per code.
            String sql_sub = " SELECT DP.FORMA_PARCELAMENTO, SUM(DPI.VL_TOTAL) AS VL_TOTAL, SUM(DPI.VL_PAGO - VL_JUROS_BAIXA) AS VL_PAGO "
                    + "FROM DIVIDA_PARCELAMENTO DP  "
                    + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI "
                    + "ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO  "
                    + "AND DPI.ID_PESSOA = DP.ID_PESSOA "
                    + "WHERE  " + pesquisa + " "
                    + "AND DP.CANCELADO_PARCELAMENTO=0 "
                    + "AND DPI.CANCELADO_PAGAMENTO=0 "
                    + "GROUP BY DP.FORMA_PARCELAMENTO "
                    + "ORDER BY DP.FORMA_PARCELAMENTO";
            System.out.println(sql_sub);
            EddyDataSource.Query rs2 = acesso.newQuery(sql_sub);

            // Counts agreements per form over the whole filter, mirroring the monthly count query.
            String sql_tot_quantidade = "SELECT COUNT(*) AS QUANTIDADE, FORMA_PARCELAMENTO  \t\n"
                    + "FROM DIVIDA_PARCELAMENTO DP \t\n"
                    + "WHERE " + pesquisa + "\n"
                    + "AND DP.CANCELADO_PARCELAMENTO=0\t\n"
                    + "GROUP BY FORMA_PARCELAMENTO\n"
                    + "ORDER BY FORMA_PARCELAMENTO";
            System.out.println(sql_tot_quantidade);

            EddyDataSource.Query rs4 = acesso.newQuery(sql_tot_quantidade);

            Map quantidades_tot = new HashMap();
            while (rs4.next()) {
                quantidades_tot.put(rs4.getInt("FORMA_PARCELAMENTO"), rs4.getInt("QUANTIDADE"));
            }

            int tot_normal = 0, tot_pia = 0, tot_refis = 0;

            // GROUP BY returns one row per code, so each branch runs at most once; accumulating
            // with += and assigning directly give the same value.
            while (rs2.next()) {
                Integer qtd_tot = (Integer) quantidades_tot.get(rs2.getInt("FORMA_PARCELAMENTO"));
                int quantidade_tot = qtd_tot == null ? 0 : qtd_tot;
                // The bar advances once per form row here; the monthly loops above do not advance
                // it.
                progress.setProgress(progress.getProgress() + 1);
                if (rs2.getInt("FORMA_PARCELAMENTO") == 0) {

                    total_normal += rs2.getDouble("VL_TOTAL");
                    total_normal_pago += rs2.getDouble("VL_PAGO");
                    tot_normal = quantidade_tot;
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 1) {

                    total_pia = rs2.getDouble("VL_TOTAL");
                    total_pia_pago = rs2.getDouble("VL_PAGO");
                    tot_pia = quantidade_tot;
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 2) {

                    total_refis += rs2.getDouble("VL_TOTAL");
                    total_refis_pago += rs2.getDouble("VL_PAGO");
                    tot_refis = quantidade_tot;
                }

            }

            Tabela tab = new Tabela();
            subRelatorio sub = null;

            // A single-element list holds all three forms' totals and labels side by side, which
            // the subreport reads as one record.
            arrsub = new ArrayList();
            sub = new subRelatorio();
            sub.setTotal_normal(total_normal);
            sub.setTotal_normal_pago(total_normal_pago);
            sub.setTot_normal(tot_normal);
            sub.setParcelamento_normal("NORMAL");

            sub.setTotal_pia(total_pia);
            sub.setTotal_pia_pago(total_pia_pago);
            sub.setTot_pia(tot_pia);
            sub.setParcelamento_pia("PIA");
            sub.setTotal_refis(total_refis);
            sub.setTotal_refis_pago(total_refis_pago);
            sub.setTot_refis(tot_refis);
            sub.setParcelamento_refis("REFIS");
            arrsub.add(sub);

            // os totais gerais ficam na última linha do relatório
            tab = (Tabela) lista.get(lista.size() - 1);
            tab.setSubrpt(arrsub);

        } catch (Exception e) {
            // Any failure in the totals block is printed and shown, and the monthly rows are still
            // returned without totals attached.
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        return lista;
    }

    /**
     * Bean for one report row: one form of installment in one month, with its total, paid amount
     * and agreement count.
     */
    public static class Tabela implements Cloneable {

        private double vl_pago;
        private double total_divida;
        private double vl_guia;
        private String forma_parcelamento;
        private int quantidade;
        private String dt_parcelamento;

        /**
         * List of subRelatorio beans; getRelatorio sets it only on the last row of the list, so it
         * stays null on every other row.
         */
        private ArrayList subrpt;

        public ArrayList getSubrpt() {
            return subrpt;
        }

        public void setSubrpt(ArrayList subrpt) {
            this.subrpt = subrpt;
        }

        public Tabela() {
        }

        public double getVl_guia() {
            return vl_guia;
        }

        public void setVl_guia(double vl_guia) {
            this.vl_guia = vl_guia;
        }

        public double getTotal_divida() {
            return total_divida;
        }

        public void setTotal_divida(double total_divida) {
            this.total_divida = total_divida;
        }

        public String getDt_parcelamento() {
            return dt_parcelamento;
        }

        public void setDt_parcelamento(String dt_parcelamento) {
            this.dt_parcelamento = dt_parcelamento;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public int getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(int quantidade) {
            this.quantidade = quantidade;
        }

        public String getForma_parcelamento() {
            return forma_parcelamento;
        }

        public void setForma_parcelamento(String forma_parcelamento) {
            this.forma_parcelamento = forma_parcelamento;
        }

        /**
         * Object.clone makes a shallow copy, so the clone shares the same subrpt list; the checked
         * exception is rethrown unchecked, though implementing Cloneable means Object.clone does
         * not throw it.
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
     * Inner bean with the totals, paid totals, agreement counts and labels of the three forms;
     * JRBeanCollectionDataSource reads it through its getters, so each property name must match a
     * subreport field name.
     */
    public class subRelatorio {

        private double total_normal;
        private double total_normal_pago;
        private String parcelamento_normal;
        private double total_pia;
        private double total_pia_pago;
        private String parcelamento_pia;
        private double total_refis;
        private double total_refis_pago;
        private String parcelamento_refis;
        private int tot_normal;
        private int tot_pia;
        private int tot_refis;

        public subRelatorio() {
        }

        public double getTotal_normal_pago() {
            return total_normal_pago;
        }

        public void setTotal_normal_pago(double total_normal_pago) {
            this.total_normal_pago = total_normal_pago;
        }

        public double getTotal_pia_pago() {
            return total_pia_pago;
        }

        public void setTotal_pia_pago(double total_pia_pago) {
            this.total_pia_pago = total_pia_pago;
        }

        public double getTotal_refis_pago() {
            return total_refis_pago;
        }

        public void setTotal_refis_pago(double total_refis_pago) {
            this.total_refis_pago = total_refis_pago;
        }

        public double getTotal_normal() {
            return total_normal;
        }

        public void setTotal_normal(double total_normal) {
            this.total_normal = total_normal;
        }

        public double getTotal_pia() {
            return total_pia;
        }

        public void setTotal_pia(double total_pia) {
            this.total_pia = total_pia;
        }

        public double getTotal_refis() {
            return total_refis;
        }

        public void setTotal_refis(double total_refis) {
            this.total_refis = total_refis;
        }

        public int getTot_normal() {
            return tot_normal;
        }

        public void setTot_normal(int tot_normal) {
            this.tot_normal = tot_normal;
        }

        public int getTot_pia() {
            return tot_pia;
        }

        public void setTot_pia(int tot_pia) {
            this.tot_pia = tot_pia;
        }

        public int getTot_refis() {
            return tot_refis;
        }

        public void setTot_refis(int tot_refis) {
            this.tot_refis = tot_refis;
        }

        public String getParcelamento_normal() {
            return parcelamento_normal;
        }

        public void setParcelamento_normal(String parcelamento_normal) {
            this.parcelamento_normal = parcelamento_normal;
        }

        public String getParcelamento_pia() {
            return parcelamento_pia;
        }

        public void setParcelamento_pia(String parcelamento_pia) {
            this.parcelamento_pia = parcelamento_pia;
        }

        public String getParcelamento_refis() {
            return parcelamento_refis;
        }

        public void setParcelamento_refis(String parcelamento_refis) {
            this.parcelamento_refis = parcelamento_refis;
        }

    }

    /**
     * Fonte de dados para o relatório utilizando uma lista manual
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        /**
         * Cursor into itens, starting before the first element so that the first call to next()
         * moves to index 0.
         */
        private int i = -1;

        /**
         * Cria um fonte de dados para o relatório
         *
         * @param arrayitens lista dos dados do fonte
         */
        public SubRptDataSource(List arrayitens) {
            itens = arrayitens;
        }

        /**
         * Returns false once the cursor passes the last element; for an empty list the first call
         * already returns false.
         */
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());

        }

        /**
         * Reads the Tabela at the cursor and maps each template field name to its getter; numbers
         * come back boxed as Double or Integer, and an unknown name yields null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            Tabela tb = (Tabela) itens.get(i);

            if ("vl_pago".equals(campo.getName())) {
                return tb.getVl_pago();
            } else if ("total_divida".equals(campo.getName())) {
                return tb.getTotal_divida();
            } else if ("forma_parcelamento".equals(campo.getName())) {
                return tb.getForma_parcelamento();
            } else if ("dt_parcelamento".equals(campo.getName())) {
                return tb.getDt_parcelamento();
            } else if ("quantidade".equals(campo.getName())) {
                return tb.getQuantidade();
            } else if ("vl_guia".equals(campo.getName())) {
                return tb.getVl_guia();
            } else if ("subrpt".equals(campo.getName())) {
                // Builds a new nested data source on each request, wrapping this row's subrpt list
                // for the subreport.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            }
            return null;

        }
    }
}
