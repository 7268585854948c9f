/*
 * Builds a monthly summary of debt-installment payments, split into fiscal-execution and
 * administrative payments, and shows it as a JasperReports document. The constructor stores the
 * caller's filter and title and opens a progress dialog at once. exibirRelatorio then reads the
 * agency name and logo, calls getRelatorio to run the aggregate query, and fills the compiled
 * template with the resulting Tabela beans. getRelatorio advances the progress dialog created by
 * the constructor, so it must run after construction.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptResumoPgtoFiscalAdministrativo {

    /**
     * Supplies both the JDBC connection for the agency lookup and the query helper for the report
     * rows.
     */
    private Acesso acesso;
    /**
     * Raw SQL condition pasted after WHERE in getRelatorio, so it must be a complete predicate
     * over the DPI and M aliases.
     */
    private String pesquisa = "";
    private String titulo = "";
    /**
     * Starts true, which selects on-screen preview; false sends the filled report straight to the
     * default printer with no print dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    public RptResumoPgtoFiscalAdministrativo(Dialog pai, Acesso acesso, String pesquisa, String titulo) {
        this.acesso = acesso;
        this.pesquisa = pesquisa;
        this.titulo = titulo;


        // Opened with zero bounds; getRelatorio sets the maximum once the row count is known.
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting synchronously makes the dialog visible before the blocking query work that
        // follows on the same thread.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        // try-with-resources closes the connection. On any failure the error is reported, orgao
        // stays null and logotipo_bytes stays null, so the report still fills without name or
        // logo.
        try (Connection con = acesso.novaTransacao()) {
            qry = con.createStatement().executeQuery(sql);
            // Only the first row is read, since the lookup is by the single agency id held in
            // Global.Orgao.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // An ImageIcon built with no argument returns null from getImage, so "brasao" is null when
        // the agency has no logo.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(pesquisa);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Keys must match the parameter names in the compiled template; this report takes the
        // title as a parameter rather than per row.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/resumo_pgto_fiscal_administrativo.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed only after filling succeeds.
            progress.dispose();
            if (ver_tela) {
                // Passing false keeps closing the viewer from exiting the application; excluding
                // it from application modality keeps it usable while the parent modal dialog stays
                // open.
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

    /**
     * Runs the aggregate query for the given filter and maps each row to a Tabela; with no
     * matching rows it returns an empty list and the report fills with no detail rows.
     */
    public List getRelatorio(String pesquisa) {

        List lista = new ArrayList();

        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // DATA truncates each payment date to the first day of its month by formatting as
        // month-year and parsing back, so payments on the 3rd and the 28th of one month share a
        // group. Correction, fine and interest are net of their discounts, e.g. 100 correction
        // with 15 discount gives 85. The join only matches motives of type 2 or 3, so a payment
        // whose motive has another type, or none, gets a null M.TIPO and is labeled
        // administrative.
        String sql1 = "\n"
                + "SELECT to_date(to_char(DPI.DT_PAGAMENTO, 'MM-YYYY'), 'MM-YYYY') AS DATA,\n"
                + "CASE WHEN M.TIPO = 3 THEN 'PAGTO EM EXECUÇÃO FISCAL' ELSE 'PAGTO ADMINISTRATIVO' END AS TIPO_PAGAMENTO,\n"
                + "SUM(DPI.VL_PRINCIPAL) AS VL_PRINCIPAL , SUM(DPI.VL_CORRECAO) - SUM(DPI.VL_CORRECAO_DESC) AS VL_CORRECAO, \n"
                + "SUM(DPI.VL_MULTA) - SUM(DPI.VL_MULTA_DESC) AS VL_MULTA, SUM(DPI.VL_JUROS) - SUM(DPI.VL_JUROS_DESC) AS VL_JUROS,\n"
                + "SUM(DPI.VL_ACRESCIMO) AS VL_ACRESCIMO, SUM(DPI.VL_TOTAL) AS VL_TOTAL,(SUM(DPI.VL_JUROS_BAIXA) + SUM(DPI.VL_MULTA_BAIXA))AS VL_JUROS_MULTA_ATRASO,\n"
                + "SUM(DPI.VL_PAGO) AS VL_PAGO\n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM DPI\n"
                + "LEFT JOIN DIVIDA_MOTIVO M ON M.ID_MOTIVO = DPI.ID_MOTIVO_BAIXA AND M.TIPO IN(2,3)\n"
                + "WHERE " + pesquisa + "\n"
                + "GROUP BY DATA, M.TIPO\n"
                + "ORDER BY DATA, M.TIPO";
        System.out.println(sql1);
        EddyDataSource.Query rs = acesso.newQuery(sql1);
        // The maximum becomes the row count, and each loop pass below adds one step.
        progress.setMaxProgress(rs.getRowCount());
        if (rs.getRowCount() == 0) {
            return lista;
        }
        while (rs.next()) {


            Tabela tab = new Tabela();
            progress.setProgress(progress.getProgress() + 1);


            // Each column name read here must match an alias in the query above.
            tab.setForma_pagamento((rs.getString("TIPO_PAGAMENTO")));
            tab.setVl_principal(rs.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(rs.getDouble("VL_CORRECAO"));
            tab.setVl_multa(rs.getDouble("VL_MULTA"));
            tab.setVl_juros(rs.getDouble("VL_JUROS"));
            tab.setVl_taxas(rs.getDouble("VL_ACRESCIMO"));
            tab.setVl_juros_multa_atraso(rs.getDouble("VL_JUROS_MULTA_ATRASO"));
            tab.setVl_total(rs.getDouble("VL_TOTAL"));
            tab.setVl_pago(rs.getDouble("VL_PAGO"));
            tab.setMes(rs.getDate("DATA"));


            lista.add(tab);
        }
        return lista;
    }

    /**
     * Bean read by JRBeanCollectionDataSource; the template reaches each value through the getter
     * whose name matches its field name.
     */
    public static class Tabela implements Cloneable {

        private double vl_principal;
        private double vl_correcao;
        private double vl_multa;
        private double vl_juros;
        private double vl_taxas;
        private double vl_juros_multa_atraso;
        private double vl_total;
        private double vl_pago;
        private String forma_pagamento;
        private java.util.Date mes;

        public String getForma_pagamento() {
            return forma_pagamento;
        }

        public void setForma_pagamento(String valor) {
            this.forma_pagamento = valor;
        }

        public java.util.Date getMes() {
            return mes;
        }

        public void setMes(java.util.Date valor) {
            this.mes = valor;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double valor) {
            this.vl_correcao = valor;
        }

        public double getVl_taxas() {
            return vl_taxas;
        }

        public void setVl_taxas(double valor) {
            this.vl_taxas = valor;
        }

        public double getVl_juros_multa_atraso() {
            return vl_juros_multa_atraso;
        }

        public void setVl_juros_multa_atraso(double valor) {
            this.vl_juros_multa_atraso = valor;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double valor) {
            this.vl_juros = valor;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double valor) {
            this.vl_multa = valor;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double valor) {
            this.vl_pago = valor;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double valor) {
            this.vl_principal = valor;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double valor) {
            this.vl_total = valor;
        }

        /**
         * Shallow copy through Object.clone, so mes is the same Date instance in both copies. The
         * catch cannot fire because the class implements Cloneable; it is rethrown unchecked only
         * to satisfy the compiler.
         */
        public Tabela clonar() {
            try {
                return (Tabela) Tabela.this.clone();
            } catch (java.lang.CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
