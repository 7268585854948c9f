/*
 * Reports paid installment amounts summed per calendar year of payment. The constructor opens a
 * progress dialog at once. exibirRelatorio reads the organ name and logo, then calls getRelatorio.
 * getRelatorio runs one aggregate query over installment items, sets the dialog's maximum to the
 * number of years and advances it per row while building Tabela beans. exibirRelatorio then fills
 * arrecadado_exercicio_pagto.jasper, disposes the dialog and either opens a viewer or prints,
 * depending on ver_tela. The dialog is shared across these steps, so the object is meant to be
 * constructed and then exibirRelatorio called once.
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

public class RptArrecadacaoExercicioPagto {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Shown in the constructor, sized and advanced in getRelatorio, and disposed in
     * exibirRelatorio after the fill.
     */
    private DlgProgresso progress;
    private String pesquisadoPor = "";

    /**
     * The progress dialog is shown during construction, before any data is read.
     */
    public RptArrecadacaoExercicioPagto(Dialog pai, Acesso a, String ordem) {

        acesso = a;
        this.ordem = ordem;

        progress = new DlgProgresso(pai, 0, 0);
                
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);

        progress.setVisible(true);
        // Draws the dialog directly on the calling thread, so its label appears before the
        // blocking query work that follows.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String orgao = null;
        
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        
        byte[] logotipo_bytes = null;

        // A failed or empty organ lookup is reported and leaves orgao null; report generation
        // continues.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        }
        catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        
        // If no logo bytes were read, getImage returns null and brasao is passed as null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(ordem, pesquisa);
        // JRBeanCollectionDataSource reads the beans through their getters, so template fields
        // must match property names such as vl_taxas and vl_juros_multa_atraso.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;
        try {
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/arrecadado_exercicio_pagto.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The dialog is disposed right after the fill, so it does not cover the viewer or
            // linger while printing.
            progress.dispose();
            if (ver_tela == true){
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }
            else{
                progress.setVisible(false);
                // Passing false sends the report to the default printer without a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns one Tabela per payment year, newest year first because of ORDER BY EXERCICIO DESC.
     * Rows are grouped by the year extracted from DT_PAGAMENTO, so items paid in the same year N,
     * under any debt, add into the same row N. Only items with VL_PAGO above zero count, and both
     * the item and its installment plan must have a status other than 2. Correction, fine and
     * interest are net of their discount sums. VL_JUROS_MULTA_ATRASO adds the late-payment
     * interest and fine sums: items with (VL_JUROS_BAIXA, VL_MULTA_BAIXA) of (12, 3) and (5, 0)
     * give 17 + 3 = 20.
     */
    public List getRelatorio(String ordem, String pesquisa){
        List lista = new ArrayList();

        String sql = ""
                + "SELECT "
                + "CAST(EXTRACT(YEAR FROM DT_PAGAMENTO) AS INTEGER) AS EXERCICIO, "
                + "SUM(DPI.VL_PRINCIPAL) AS VL_PRINCIPAL , "
                + " "
                + "(SUM(DPI.VL_CORRECAO) - SUM(DPI.VL_CORRECAO_DESC)) AS VL_CORRECAO , "
                + "(SUM(DPI.VL_MULTA) - SUM(DPI.VL_MULTA_DESC)) AS VL_MULTA , "
                + " "
                + "(SUM(DPI.VL_JUROS) - SUM(DPI.VL_JUROS_DESC))AS VL_JUROS, "
                + "SUM(DPI.VL_ACRESCIMO) AS VL_ACRESCIMO,  "
                + " "
                + "SUM(DPI.VL_HONORARIO) AS VL_HONORARIO, "
                + "SUM(DPI.VL_TOTAL) AS VL_TOTAL, (SUM(DPI.VL_JUROS_BAIXA) + SUM(DPI.VL_MULTA_BAIXA))AS VL_JUROS_MULTA_ATRASO, "
                + "SUM(DPI.VL_PAGO) AS VL_PAGO "
                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO "
                + " WHERE DPI.VL_PAGO > 0 "
                + " AND DP.STATUS <> 2 "
                + " AND DPI.STATUS <> 2 "
                + " GROUP BY EXTRACT (YEAR FROM DPI.DT_PAGAMENTO) "
                + "ORDER BY EXERCICIO DESC";
        
        System.out.println(sql);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The maximum equals the number of year rows, so each loop step advances the bar by one.
        // With no rows the maximum is 0 and an empty list is returned immediately.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {

            progress.setProgress(progress.getProgress()+1);

            Tabela tab = new Tabela();
            tab.setExercicio(qry.getInt("EXERCICIO"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
            tab.setVl_multa(qry.getDouble("VL_MULTA"));
            tab.setVl_juros(qry.getDouble("VL_JUROS"));
            // The VL_ACRESCIMO sum is stored as vl_taxas, so the template must read it under that
            // property name.
            tab.setVl_taxas(qry.getDouble("VL_ACRESCIMO"));
            // VL_TOTAL is the raw sum of item totals and is read as stored, not rebuilt from the
            // columns above.
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setVl_juros_multa_atraso(qry.getDouble("VL_JUROS_MULTA_ATRASO"));
            // VL_PAGO is the amount actually paid per year, which the report can show beside
            // VL_TOTAL.
            tab.setVl_pago(qry.getDouble("VL_PAGO"));

            lista.add(tab);

        }
        return lista;
    }

    /**
     * One bean per payment year. The report binds its fields to these getters by property name.
     */
    public static class Tabela implements Cloneable {

        private int exercicio;
        private double vl_principal;
        private double vl_correcao;
        private double vl_multa;
        private double vl_juros;
        private double vl_taxas;
        private double vl_total;
        private double vl_juros_multa_atraso;
        private double vl_pago;

        public Tabela(){

        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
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

        public double getVl_juros_multa_atraso() {
            return vl_juros_multa_atraso;
        }

        public void setVl_juros_multa_atraso(double vl_juros_multa_atraso) {
            this.vl_juros_multa_atraso = vl_juros_multa_atraso;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_taxas() {
            return vl_taxas;
        }

        public void setVl_taxas(double vl_taxas) {
            this.vl_taxas = vl_taxas;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Object.clone copies every field, all of them primitives, so the copy shares no state
         * with the original. Because the class implements Cloneable, the checked exception cannot
         * occur; it is wrapped only to satisfy the compiler.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

    }
}
