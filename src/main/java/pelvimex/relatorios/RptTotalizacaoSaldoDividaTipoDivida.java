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

public class RptTotalizacaoSaldoDividaTipoDivida {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    private String titulo = "";
    private String data_divida;
    /**
     * Selects the output in exibirRelatorio. True opens the viewer and false prints directly; no
     * code in this class changes it from true.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    /**
     * data_divida is pasted into the SQL unchanged, so it must already be a full SQL date
     * expression, such as a quoted literal. The progress dialog stays open until exibirRelatorio
     * disposes it.
     */
    public RptTotalizacaoSaldoDividaTipoDivida(Dialog pai, Acesso a, String ordem, String pesquisa, String titulo, String data_divida) {
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.titulo = titulo;
        this.data_divida = data_divida;

        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório (pode demorar alguns minutos)...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to paint now, because the queries that follow run on the calling
        // thread and can keep it from redrawing.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {


        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // Closes the connection even when the lookup fails. A failure goes to Util.erro and the
        // report is still built, with a null organ name and no logo.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // Reads only the first row. If no organ matches, getString throws and the catch
            // reports it.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // When LOGOTIPO is null the icon holds no image, so the brasao parameter becomes null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // If no rows come back, an empty list is returned and the report is filled with no rows.
        List lista = getRelatorio(ordem, pesquisa);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;
        try {
            // The .jasper file is loaded from the classpath. Its field names must match the Tabela
            // getters, which JRBeanCollectionDataSource reads as bean properties.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/saldo_contabil_tipo_divida.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Keeps the viewer usable while a modal dialog, such as the parent, is still open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Passing false prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        // Each column sums, over the debts of one type, a value that
        // getDividaItemHistoricoPorDivida returns for each debt as of data_divida. VL_TOTAL is
        // principal, correction, interest and fine minus paid and cancelled. For example, 200 + 20
        // + 8 + 4 − (50 + 10) gives 172. The pesquisa string follows the join condition directly,
        // so it must be empty or start with an AND or WHERE clause.
        String sql = "";
        //Query
        sql = " SELECT DISTINCT DT.ID_TIPO, CASE WHEN DT.E_TRIBUTARIO = 1 THEN 'TRIBUTÁRIO' ELSE 'NÃO TRIBUTÁRIO' END AS E_TRIBUTARIO,\n"
                + " DT.DESCRICAO AS TRIBUTO,\n"
                + " sum((select vl_principal from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + "))) AS VL_PRINCIPAL,\n"
                + " sum((select vl_correcao from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + "))) AS VL_CORRECAO,\n"
                + " sum((select vl_multa from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + "))) AS VL_MULTA,\n"
                + " sum((select vl_juros from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + ")))  AS VL_JUROS,\n"
                + " sum((select vl_cancelamento from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + ")))  AS VL_CANCELADO,\n"
                + " sum((select vl_pago from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + ")))  AS VL_PAGO,\n"
                + " sum(((select vl_principal from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + ")) + (select vl_correcao from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + "))"
                + "    + (select vl_juros from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + ")) + (select vl_multa from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + ")))"
                + "    - ((select vl_pago from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + ")) + (select vl_cancelamento from getDividaItemHistoricoPorDivida(D.id_divida, " + data_divida + "))))\n"
                + " AS vl_total\n"
                + " FROM DIVIDA D  \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO " + pesquisa + "\n"
                + " GROUP BY DT.ID_TIPO, DT.DESCRICAO, E_TRIBUTARIO\n"
                + " ORDER BY E_TRIBUTARIO, DT.DESCRICAO,DT.ID_TIPO "; 
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Sets the bar's maximum to the row count, so each pass of the loop below moves it by one.
        progress.setMaxProgress(qry.getRowCount());

        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            // Each row carries the same titulo so the report can print it from the bean list.
            tab.setTitulo(titulo);
            tab.setId_tipo(qry.getInt("ID_TIPO"));
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
            tab.setVl_juros(qry.getDouble("VL_JUROS"));
            tab.setVl_multa(qry.getDouble("VL_MULTA"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setTipo_divida(qry.getString("TRIBUTO"));
            tab.setVl_cancelamento(qry.getDouble("VL_CANCELADO"));
            // VL_PAGO is stored through setVl_baixas, so paid amounts reach the report as
            // vl_baixas. getRelatorio does not fill vl_pago, so it stays 0.
            tab.setVl_baixas(qry.getDouble("VL_PAGO"));
            lista.add(tab);

        }
        return lista;
    }

    /**
     * Holds one report row per debt type. JasperReports reads it through its getters, so renaming
     * a getter changes which report field it feeds.
     */
    public static class Tabela implements Cloneable {

        private int id_tipo;
        private String tipo_divida;
        private double vl_principal;
        private double vl_juros;
        private double vl_correcao;
        private double vl_multa;
        private double vl_total;
        private String titulo;
        private String e_tributario;
        private double vl_cancelamento;
        private double vl_baixas;
        private double vl_pago;

        public String getE_tributario() {
            return e_tributario;
        }

        public void setE_tributario(String e_tributario) {
            this.e_tributario = e_tributario;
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

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        /**
         * Makes a shallow copy with Object.clone. Because the class implements Cloneable, the
         * checked exception is not expected and is rethrown unchecked.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

        public double getVl_cancelamento() {
            return vl_cancelamento;
        }

        public void setVl_cancelamento(double vl_cancelamento) {
            this.vl_cancelamento = vl_cancelamento;
        }

        public double getVl_baixas() {
            return vl_baixas;
        }

        public void setVl_baixas(double vl_baixas) {
            this.vl_baixas = vl_baixas;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }
    }
}
