/*
 * Produces a report of paid installments on debts that have a petition, showing for each debtor,
 * debt, exercise and installment plan the debt total, the amount paid and the fee share already
 * paid. The constructor opens a progress dialog at once, then exibirRelatorio loads the organ name
 * and logo and calls getRelatorio for the rows. getRelatorio runs the main query and calls
 * pagoHonorario once per row, advancing the shared progress dialog as it goes. exibirRelatorio
 * then fills the compiled Jasper report, closes the dialog, and either shows the viewer or prints.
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

public class RptRelacaoPagamentosExecucao
{
    private Acesso acesso;
    /**
     * SQL condition placed after "AND" in both the main query and pagoHonorario, so it must be
     * valid in both; only the DPI alias exists in both queries.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * When true the report opens in a viewer; when false it goes straight to the printer with no
     * print dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private String pesquisadoPor = "";

    public RptRelacaoPagamentosExecucao(Dialog pai, Acesso a, String ordem, String pesquisa, String pesquisadoPor)
    {
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.pesquisadoPor = pesquisadoPor;
        // Created before any query runs, and painted at once so it appears while the constructor's
        // caller keeps the event thread busy.
        progress = new DlgProgresso(pai, 0, 0);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio()
    {
        String orgao = null;
        // Reads the current organ's name and logo for the report header; only the first row is
        // used.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection con = acesso.novaTransacao())
        {
            qry = con.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e)
        {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();
        // With no logo bytes the icon stays empty, so its image and the "brasao" parameter are
        // null.
        if (logotipo_bytes != null)
        {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(ordem, pesquisa);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Keys must match the parameter names declared in the compiled report.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("pesquisadoPor", pesquisadoPor);

        JasperPrint impressao = null;
        try
        {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_pagamentos_execucao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Disposed after the fill and before either output path, so the dialog closes whether
            // the report is viewed or printed.
            progress.dispose();

            if (ver_tela)
            {
                // The false argument keeps closing the viewer from exiting the application. The
                // modal exclusion lets the viewer be used while the parent dialog is modal.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else
            {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e)
        {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    public List getRelatorio(String ordem, String pesquisa)
    {
        List lista = new ArrayList();
        // With no filter a warning is shown and an empty list is returned, so the report is still
        // filled, with no rows.
        if (pesquisa.equals(""))
        {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }


        // Finds the fee tax by upper-cased, accent-free name; with no wildcards LIKE acts as
        // equality. If several rows match, the last one read wins; none leaves 0, which turns off
        // the paid-fee calculation.
        String sql = "select id_taxa from divida_taxa\n"
                + "where upper(sem_acentos(nome)) like 'HONORARIOS'";
        int id_honorario = 0;
        EddyDataSource.Query qry1 = acesso.newQuery(sql);
        while (qry1.next())
        {
            id_honorario = qry1.getInt(1);
        }

        // One row per debtor, debt, exercise and plan. VL_TOTAL and HONORARIO sum the debt's items
        // linked to the plan. VL_PAGO sums the paid components minus the interest and fine
        // discounts, e.g. 100+10+5+3-(2+1)=115. Rows need a paid amount, at least one fee row and
        // a petition on the debt, and must not have status 2.
        sql = "SELECT P.NOME AS PESSOA, D.ID_DIVIDA, D.ID_EXERCICIO, DPI.ID_PARCELAMENTO,\n"
                + "(SELECT SUM(DI.VL_PRINCIPAL + DI.VL_JUROS + DI.VL_CORRECAO + DI.VL_MULTA) FROM DIVIDA_ITEM DI\n"
                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"
                + "WHERE DI.ID_DIVIDA = D.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO) AS VL_TOTAL,\n"
                + "SUM(DDPI.VL_PRINCIPAL + DDPI.VL_JUROS + DDPI.VL_MULTA + DDPI.VL_CORRECAO - (DDPI.VL_JUROS_DESC + DDPI.VL_MULTA_DESC)) AS VL_PAGO, "
                + "(SELECT SUM(DI.COBRANCA_1) FROM DIVIDA_ITEM DI\n"
                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"
                + "WHERE DI.ID_DIVIDA = D.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO) AS HONORARIO "
                + "FROM DIVIDA D\n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI ON DDPI.ID_DIVIDA = D.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO_ITEM = DDPI.ID_PARCELAMENTO_ITEM\n"
                + "WHERE DPI.VL_PAGO > 0\n"
                + "AND EXISTS (SELECT 1 FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT WHERE DPIT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM)\n"
                + "AND EXISTS (SELECT 1 FROM DIVIDA_DIVIDA_PETICAO DDP INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO WHERE DDP.ID_DIVIDA = D.ID_DIVIDA)\n"
                + "AND DPI.STATUS <> 2\n"
                + "AND " + pesquisa + "\n"
                + "GROUP BY P.NOME, D.ID_DIVIDA, D.ID_EXERCICIO, DPI.ID_PARCELAMENTO\n"
                + "ORDER BY P.NOME, D.ID_DIVIDA, D.ID_EXERCICIO, DPI.ID_PARCELAMENTO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum equals the row count, and each row adds one, so the bar ends full.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0)
        {
            return lista;
        }
        while (qry.next())
        {
            progress.setProgress(progress.getProgress() + 1);

            Tabela tab = new Tabela();
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setId_divida(qry.getInt("ID_DIVIDA"));
            tab.setDevedor(qry.getString("PESSOA"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setVl_pago(qry.getDouble("VL_PAGO"));
            tab.setVl_taxas(qry.getDouble("HONORARIO"));
            if (id_honorario != 0)
            {
                // Total fee times the paid fraction, e.g. a fee of 200 with fraction 0.25 gives
                // 50. This runs one extra query per row.
                tab.setVl_taxas_pag(qry.getDouble("HONORARIO") * pagoHonorario(qry.getInt("ID_PARCELAMENTO"), pesquisa, id_honorario));
            } else
            {
                tab.setVl_taxas_pag(0);
            }
            tab.setRef_exerc(qry.getString("ID_EXERCICIO"));
            lista.add(tab);
        }
        return lista;
    }

    // Fraction of the installment plan's fee that has already been paid.
    public double pagoHonorario(int id_parcelamento, String pesquisa, int id_honorario)
    {
        double valor = 0d;
        // The numerator sums fee values on paid installments that pass the filter. The denominator
        // sums the fee values of every installment in the plan without those filters. For example,
        // four installments with a fee of 50 each and one paid give 50/200=0.25.
        String sql = "SELECT SUM(DPIT.VALOR) / (SELECT SUM(DPIT2.VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT2\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI2 ON DPI2.ID_PARCELAMENTO_ITEM = DPIT2.ID_PARCELAMENTO_ITEM\n"
                + "WHERE DPI2.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DPIT2.ID_TAXA = " + id_honorario + ") FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO_ITEM = DPIT.ID_PARCELAMENTO_ITEM\n"
                + "WHERE DPI.ID_PARCELAMENTO =  " + id_parcelamento + " AND DPI.DT_PAGAMENTO IS NOT NULL AND DPIT.ID_TAXA = " + id_honorario + "\n"
                + "AND DPI.VL_PAGO > 0\n"
                + "AND DPI.STATUS <> 2\n"
                + "AND " + pesquisa + "\n"
                + "GROUP BY DPI.ID_PARCELAMENTO ";
        EddyDataSource.Query qry_calc = acesso.newQuery(sql);

        // With no qualifying paid installment no row comes back, and the fraction stays 0.
        if (qry_calc.next())
        {
            valor = qry_calc.getDouble(1);
        }
        return valor;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so getter names must match the
     * field names used in the report.
     */
    public static class Tabela implements Cloneable
    {
        private int id_parcelamento;
        private String devedor;
        private int id_divida;
        private Date dt_pago;
        private double vl_taxas;
        private double vl_total;
        private double vl_pago;
        private String ref_exerc;
        private double vl_taxas_pag;

        public String getDevedor()
        {
            return devedor;
        }

        public void setDevedor(String devedor)
        {
            this.devedor = devedor;
        }

        public int getId_divida()
        {
            return id_divida;
        }

        public void setId_divida(int id_divida)
        {
            this.id_divida = id_divida;
        }

        public Date getDt_pago()
        {
            return dt_pago;
        }

        public void setDt_pago(Date dt_pago)
        {
            this.dt_pago = dt_pago;
        }

        public int getId_parcelamento()
        {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento)
        {
            this.id_parcelamento = id_parcelamento;
        }

        public double getVl_pago()
        {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago)
        {
            this.vl_pago = vl_pago;
        }

        public double getVl_taxas()
        {
            return vl_taxas;
        }

        public void setVl_taxas(double vl_taxas)
        {
            this.vl_taxas = vl_taxas;
        }

        public double getVl_total()
        {
            return vl_total;
        }

        public void setVl_total(double vl_total)
        {
            this.vl_total = vl_total;
        }

        public String getRef_exerc()
        {
            return ref_exerc;
        }

        public void setRef_exerc(String ref_exerc)
        {
            this.ref_exerc = ref_exerc;
        }

        public double getVl_taxas_pag()
        {
            return vl_taxas_pag;
        }

        public void setVl_taxas_pag(double vl_taxas_pag)
        {
            this.vl_taxas_pag = vl_taxas_pag;
        }

        /**
         * Shallow copy made with Object.clone, so the Date field is shared between the copies.
         * Because the class is Cloneable the checked exception is not expected, and it is rethrown
         * unchecked.
         */
        public Tabela clonar()
        {
            try
            {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }
}
