/*
 * Builds and shows a debt-collection totals report grouped by bank and tribute for the payment
 * lots that match a caller-supplied SQL condition. exibirRelatorio loads the organ name and logo,
 * then calls getRelatorio, which finds the matching lots, sums each bank's principal, interest,
 * receipt and parcel-98 amounts into Tabela rows, and attaches per-bank account totals as
 * subRelatorio items to the last row. getRelatorio also sets the fields mostrarDadosBaixa and
 * baixa_automatica_divida_total, which exibirRelatorio reads afterwards to fill the report
 * parameters. So the list must be built before the parameters. The rows reach the compiled Jasper
 * template through SubRptDataSource.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.ConexaoItbi;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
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

public class RptTotalizacaoDividaBanco {

    /**
     * Source of the database connections; each query opens its own transaction through
     * novaTransacao.
     */
    private Acesso acesso;
    /**
     * Raw SQL condition placed after WHERE in the lot query of getRelatorio; it must be valid
     * against DIVIDA_PARCELAMENTO_ITEM aliased dpi and BAIXA_BAIXAS aliased BB.
     */
    private String pesquisa = "";
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer
     * without a print dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Set by getRelatorio: true only when the lot query returned exactly one row, so the deposit
     * labels are shown for that single lot.
     */
    private boolean mostrarDadosBaixa = false;

    private String pesquisadoPor;
    private ConexaoItbi cx;
    private double vl_total_itbi = 0;
    public int id_banco_itbi = 0;
    private double baixa_automatica_iptu_total = 0;
    /**
     * Sum of automatic payments net of interest across the found lots; a positive value puts the
     * note about automatic payments into the report.
     */
    private double baixa_automatica_divida_total = 0;

    /**
     * Shows the progress dialog at once, so it stays visible while the queries run until
     * exibirRelatorio disposes it after filling. paint is called directly to draw the label before
     * the slow work starts.
     */
    public RptTotalizacaoDividaBanco(Acesso a, String pesquisa, String pesquisadoPor, ConexaoItbi cx) {
        this.acesso = a;
        this.pesquisa = pesquisa;
        this.pesquisadoPor = pesquisadoPor;
        this.progress = new DlgProgresso(null, 0, 0);
        this.cx = cx;
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }


    public void exibirRelatorio() {
        /*Informações do órgão*/
        String orgao = null;
        // Reads the current organ's name and logo bytes for the report header.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;

        byte[] logotipo_bytes = null;

        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // The result of next is not checked. If no row exists, the getter throws, the catch
            // reports it, and orgao stays null.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no logo bytes this icon holds no image, so the brasao parameter is null.
        ImageIcon logotipo = new ImageIcon();

        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        /*DATASOURCE*/
        List lista = getRelatorio();
        SubRptDataSource ds = new SubRptDataSource(lista);

        /* DADOS */
        String observacao_baixa_automatica = "";

        if (baixa_automatica_iptu_total > 0) {
            observacao_baixa_automatica ="OBS.: Esse relatório contém baixas automáticas que totalizam: " + Util.formatarDecimal("###,###,##0.00", baixa_automatica_iptu_total) + " reais, já incluso no valor Total Geral.";
        } else {
            observacao_baixa_automatica = "";
        }
        
        // This check runs last, so its result replaces whatever the previous block set. A positive
        // total, for example 1234.5, yields a note that formats it as 1,234.50 reals.
        if (baixa_automatica_divida_total > 0) {
            observacao_baixa_automatica = "OBS.: Esse relatório contém baixas automáticas que totalizam: " + Util.formatarDecimal("###,###,##0.00", baixa_automatica_divida_total) + " reais, já incluso no valor Total Geral.";
        } else {
            observacao_baixa_automatica = "";
        }

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("pesquisadoPor", pesquisadoPor);
        parametros.put("mensagem_baixa_manual", observacao_baixa_automatica);

        // The labels for code, lot and deposit date and value are passed as empty strings when
        // more or fewer than one lot row was found, so the template prints blank captions.
        if (mostrarDadosBaixa) {
            parametros.put("campoCodigo", "CÓDIGO:");
            parametros.put("campoLote", "LOTE:");
            parametros.put("campoDtDep", "DATA DEPOSITO:");
            parametros.put("campoVlDep", "VALOR DEPOSITO:");
        } else {
            parametros.put("campoCodigo", "");
            parametros.put("campoLote", "");
            parametros.put("campoDtDep", "");
            parametros.put("campoVlDep", "");
        }

        JasperPrint impressao = null;

        try {
            // Loads the compiled template from the classpath and fills it from the Tabela rows.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/pelvimex/jasper/totalizacao_taxas.jasper"), parametros, ds);
            // Closed right after filling, before the viewer or printer takes over.
            progress.dispose();

            if (ver_tela) {

                JasperViewer viewer = new JasperViewer(impressao, false);
                // Lets the viewer stay usable even while modal dialogs of the application are
                // open.
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);

            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Obtém o nome do banco cadastrado para o id informado.
     */
    public String localizaBanco(Integer id_banco) {

        // Returns an empty string when the id matches no bank or the query fails.
        String saida = "";

        String sql = " SELECT NOME "
                + " FROM BANCO "
                + " WHERE ID_BANCO = " + id_banco;
        try (Connection c = acesso.novaTransacao()) {

            ResultSet rs = c.createStatement().executeQuery(sql);

            if (rs.next()) {
                saida = rs.getString(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        return saida;
    }

    // Totaliza as baixas automáticas (sem juros) dos lotes informados
    public double totalizaBaixaAutomaticaDivida(String lote) {

        double saida = 0;

        // Sums paid amount minus interest for non-cancelled items with TP_ARRECADACAO = 1. The
        // lote argument is a comma-separated list such as "12, 15" inserted into IN.
        String sql = " SELECT SUM(D.VL_PAGO - D.VL_JUROS_BAIXA) "
                + " FROM DIVIDA_PARCELAMENTO_ITEM D "
                + " WHERE LOTE IN (" + lote + ") "
                + " AND CANCELADO_PAGAMENTO = 0 AND TP_ARRECADACAO = 1";

        try (Connection c = acesso.novaTransacao()) {

            ResultSet rs = c.createStatement().executeQuery(sql);

            if (rs.next()) {

                // With no matching items SUM yields SQL NULL, which getDouble reads as 0.
                saida = rs.getDouble(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }
        return saida;
    }

    /**
     * Runs two stages: it finds the lots matching pesquisa, then queries per-bank amounts for
     * those lots. Each row of the second stage becomes one Tabela, and the per-bank account totals
     * are hung on the last one. It returns an empty list when no lot matches.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        Tabela tab = new Tabela();

        // Accumulates each lot followed by a comma and space, for example "12, 15, ". Later uses
        // drop the last two characters to get "12, 15".
        String lotes_localizados = "";

        String idBaixa = null;

        // These hold only the values of the last row read. They are used only when exactly one row
        // was found.
        Long lote = null;
        Date dtDep = null;
        Double vlDep = 0d;

        int count = 0;

        /* INICIA RODANDO AS LINHAS DE PENDENCIA PARA PREENCHER OS DADOS DE BAIXA */
        String sql_baixa = " select distinct dpi.LOTE, dpi.DT_BAIXA, dpi.DT_PAGAMENTO AS DT_DEPOSITO, "
                + "SUM(VL_PAGO) AS VL_DEPOSITO from DIVIDA_PARCELAMENTO_ITEM dpi \n"
                + " LEFT JOIN BAIXA_BAIXAS BB ON BB.LOTE = DPI.LOTE"
                + " where " + pesquisa + " and cancelado_pagamento = 0"
                + " group by LOTE, DT_BAIXA, DT_PAGAMENTO";

        try (Connection c = acesso.novaTransacao()) {
            ResultSet rs = c.createStatement().executeQuery(sql_baixa);

            while (rs.next()) {
                lotes_localizados += rs.getString("LOTE") + ", ";

                lote = rs.getLong("LOTE");
                dtDep = rs.getDate("DT_DEPOSITO");
                vlDep = rs.getDouble("VL_DEPOSITO");

                count++;
            }

            // With exactly one row, the first Tabela carries that lot's code, number, deposit date
            // and value. Every later row is cloned from it, so each row repeats these values.
            if (count == 1) {
                mostrarDadosBaixa = true;

                tab.setCodigo("00");
                tab.setLote(lote);
                tab.setData_deposito(dtDep);
                tab.setValor_deposito(vlDep);

            } else {
                mostrarDadosBaixa = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        // An empty list here also leaves mostrarDadosBaixa false and the automatic-payment total
        // at its previous value.
        if (lotes_localizados.length() == 0) {
            return lista;
        }

        /* AGORA PUXA OS VALORES POR BANCO E TRIBUTO DOS LOTES LOCALIZADOS */
        try (Connection c = acesso.novaTransacao()) {

            // Four blocks per bank. The first is principal (paid minus interest) for non-cancelled
            // items other than parcel 98. The second is interest. The third is receipts labelled
            // by boleto type. The fourth is parcel 98 net of interest labelled as sucumbência. All
            // are ordered by bank number and name.
            String sql_divida = " SELECT B.NUMERO, B.NOME, "
                    + " SUM(DPI.VL_PAGO - DPI.VL_JUROS_BAIXA) AS VL_BENFEITORIAS, "
                    + "'DIVIDA ATIVA' AS TRIBUTO, "
                    + " SUM(DPI.VL_PAGO - DPI.VL_JUROS_BAIXA) AS VL_TRIBUTO "
                    + "FROM  DIVIDA_PARCELAMENTO_ITEM DPI "
                    + "INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO "
                    + "WHERE DPI.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ") "
                    + "AND DPI.PARCELA <>98 "
                    + "AND DPI.CANCELADO_PAGAMENTO = 0 "
                    + "GROUP BY "
                    + " B.NUMERO, B.NOME, TRIBUTO "
                    + "UNION ALL "
                    + "SELECT B.NUMERO, B.NOME, "
                    + " SUM(DPI.VL_JUROS_BAIXA) AS VL_BENFEITORIAS, "
                    + "'JUROS' AS TRIBUTO, "
                    + "SUM(DPI.VL_JUROS_BAIXA) AS VL_TRIBUTO "
                    + " FROM  DIVIDA_PARCELAMENTO_ITEM DPI "
                    + " INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO "
                    + "WHERE DPI.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ") "
                    + "GROUP BY "
                    + " B.NUMERO, B.NOME, TRIBUTO "
                    + "UNION ALL "
                    + " SELECT B.NUMERO, B.NOME, "
                    + "SUM(VL_PAGO) AS VL_BENFEITORIAS, "
                    + "CASE WHEN ID_TIPO_BOLETO = 1 THEN 'GUIA DE SUCUMBENCIA' ELSE 'GUIA DE LEVANTAMENTO' END AS TRIBUTO, "
                    + "SUM(VL_PAGO) AS VL_TRIBUTO "
                    + " FROM DIVIDA_RECIBO DR "
                    + "INNER JOIN BANCO B ON B.ID_BANCO = DR.ID_BANCO "
                    + "WHERE LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ") "
                    + "AND DR.TP_ARRECADACAO = 1 "
                    + "GROUP BY "
                    + " B.NUMERO, B.NOME, TRIBUTO "
                    + "UNION ALL "
                    + " SELECT B.NUMERO, B.NOME, "
                    + " SUM(DPI.VL_PAGO - DPI.VL_JUROS_BAIXA) AS VL_BENFEITORIAS, "
                    + "'GUIA DE SUCUMBÊNCIA' AS TRIBUTO, "
                    + " SUM(DPI.VL_PAGO - DPI.VL_JUROS_BAIXA) AS VL_TRIBUTO "
                    + "FROM  DIVIDA_PARCELAMENTO_ITEM DPI "
                    + "INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO "
                    + "WHERE DPI.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ") "
                    + "AND DPI.PARCELA = 98 "
                    + "GROUP BY "
                    + " B.NUMERO, B.NOME, TRIBUTO "
                    + "ORDER BY 1, 2";

            ResultSet rs3 = c.createStatement().executeQuery(sql_divida);

            // Opens a separate connection while rs3 is still open on c.
            baixa_automatica_divida_total = totalizaBaixaAutomaticaDivida(lotes_localizados.substring(0, lotes_localizados.length() - 2));

            while (rs3.next()) {

                try {
                    // The bank name comes from the fixed number mapping, not from B.NOME; unmapped
                    // numbers give an empty string.
                    tab.setBanco(localizaBancoTributo(rs3.getInt("NUMERO")));
                    tab.setTributo("DIVIDA ATIVA");
                    // The query's TRIBUTO label goes into taxas, while tributo is always DIVIDA
                    // ATIVA for every row.
                    tab.setTaxas(rs3.getString("TRIBUTO"));
                    tab.setVl_taxas(rs3.getDouble("VL_BENFEITORIAS"));

                    // The current object is added and a shallow copy becomes the next one to edit.
                    // This keeps added rows from changing and carries the deposit fields forward.
                    lista.add(tab);
                    tab = tab.clonar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            rs3.getStatement().close();

            //------------------------- TOTALIZACAO GERAL -------------------------------------------
            String sql_tributos = "\n"
                    + "SELECT B.NUMERO AS CODIGO, "
                    + "B.NOME AS NOME,"
                    + "B.CONTA, "
                    + "sum(DPI.VL_PAGO) AS TOTAL\n"
                    + "FROM  DIVIDA_PARCELAMENTO_ITEM DPI\n"
                    + "INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO\n"
                    + "WHERE DPI.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ")\n"
                    + "AND DPI.CANCELADO_PAGAMENTO = 0\n"
                    + "GROUP BY CODIGO, NOME ,B.CONTA\n"
                    + "HAVING SUM(DPI.VL_PAGO) > 0 "
                    + "UNION ALL "
                    + "SELECT B.NUMERO AS CODIGO,B.NOME AS NOME, B.CONTA,"
                    + "SUM(VL_PAGO) AS TOTAL "
                    + " FROM DIVIDA_RECIBO DR "
                    + "INNER JOIN BANCO B ON B.ID_BANCO = DR.ID_BANCO "
                    + "WHERE LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ") "
                    + "AND DR.TP_ARRECADACAO = 1\n"
                    + "GROUP BY CODIGO, NOME ,B.CONTA\n"
                    + "ORDER BY 2, 1";

            ResultSet rs_tributos = c.createStatement().executeQuery(sql_tributos);
            ArrayList arrsub = null;
            subRelatorio sub = new subRelatorio();

            arrsub = new ArrayList();

            double vl_total = 0;
            int id_banco = 0;

            while (rs_tributos.next()) {
                try {

                    // CODIGO is B.NUMERO, so this holds the bank number that localizaBancoTributo
                    // maps.
                    id_banco = rs_tributos.getInt("CODIGO");
                    String conta = rs_tributos.getString("CONTA");
                    vl_total = rs_tributos.getDouble("TOTAL");

                    sub.setBanco(localizaBancoTributo(id_banco));
                    sub.setConta(conta);
                    sub.setVlTotal(vl_total);

                    arrsub.add(sub);
                    // A fresh object per row, so each entry in arrsub stays distinct.
                    sub = new subRelatorio();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The sub-report list is attached only to the last row, which is where the template
            // can read it. This lookup needs at least one row; on an empty list the get throws and
            // the outer catch reports the error.
            tab = (Tabela) lista.get(lista.size() - 1);

            tab.setSubrpt(arrsub);

        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        return lista;
    }

    /**
     * One line of the per-bank sub-report: bank name, account and total paid. Items are read by
     * JRBeanCollectionDataSource through their getters.
     */
    public class subRelatorio {

        private String banco;       
        private Double vlTotal; 
        private String conta;

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        
        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public Double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(Double vlTotal) {
            this.vlTotal = vlTotal;
        }

        /**
         * Copies through Object.clone; the RuntimeException wraps the checked exception so callers
         * need no throws clause.
         */
        public subRelatorio clonar() {
            try {
                return (subRelatorio) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Obtém o nome do banco a partir do número do banco.
     */
    public String localizaBancoTributo(Integer id_banco) {

        String saida = "";

        if (id_banco == 399) {
            saida = " HSBC ";
        } else if (id_banco == 1) {
            saida = " BANCO DO BRASIL ";
        } else if (id_banco == 33) {
            saida = " SANTANDER ";
        } else if (id_banco == 104) {
            saida = " CAIXA ECONOMICA FEDERAL ";
        } else if (id_banco == 151) {
            saida = " BANCO NOSSA CAIXA ";
        }

        return saida;
    }

    /**
     * One row of the main report. Cloneable allows the shallow copy used to carry fields from row
     * to row; clones share the same subrpt list reference.
     */
    public static class Tabela implements Cloneable {

        private String codigo;
        private Long lote;
        private Date data_deposito;
        private double valor_deposito;
        private String tributo;
        private String banco;
        private String taxas;
        private Double vl_taxas;
        private Double vlTotal;
        /**
         * Set only on the last row of the list; the template turns it into a bean data source for
         * the sub-report.
         */
        private ArrayList subrpt;

        public Tabela() {
        }

        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

        public Double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(Double vlTotal) {
            this.vlTotal = vlTotal;
        }
               

        public String getTaxas() {
            return taxas;
        }

        public void setTaxas(String taxas) {
            this.taxas = taxas;
        }

        public Double getVl_taxas() {
            return vl_taxas;
        }

        public void setVl_taxas(Double vl_taxas) {
            this.vl_taxas = vl_taxas;
        }              

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public Date getData_deposito() {
            return data_deposito;
        }

        public void setData_deposito(Date data_deposito) {
            this.data_deposito = data_deposito;
        }

        public Long getLote() {
            return lote;
        }

        public void setLote(Long lote) {
            this.lote = lote;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getValor_deposito() {
            return valor_deposito;
        }

        public void setValor_deposito(double valor_deposito) {
            this.valor_deposito = valor_deposito;
        }

        public void setSubrpt(ArrayList val) {
            this.subrpt = val;
        }

        public ArrayList getSubrpt() {
            return subrpt;
        }
    }

    /**
     * Class criada para gerenciar a fonte de dados da matriz.
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1, so the first next call moves to index 0 and returns false at once for an
         * empty list.
         */
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return i < itens.size();
        }

        /**
         * Reads from the row at the current cursor, so it is valid only after next has returned
         * true. Unknown field names return null.
         */
        public Object getFieldValue(JRField campo) throws JRException {

            Tabela tb = (Tabela) itens.get(i);

            if ("codigo".equals(campo.getName())) {
                return tb.getCodigo();
            } else if ("lote".equals(campo.getName())) {
                return tb.getLote();
            } else if ("data_deposito".equals(campo.getName())) {
                return tb.getData_deposito();
            } else if ("valor_deposito".equals(campo.getName())) {
                return tb.getValor_deposito();
            } else if ("tributo".equals(campo.getName())) {
                return tb.getTributo();
            } else if ("banco".equals(campo.getName())) {
                return tb.getBanco();
            } else if ("taxas".equals(campo.getName())) {
                return tb.getTaxas();
            } else if ("vl_taxas".equals(campo.getName())) {
                return tb.getVl_taxas();
            } else if ("vlTotal".equals(campo.getName())) {
                return tb.getVlTotal();
            } else if ("subrpt".equals(campo.getName())) {
                // Wraps the row's subrpt list in a fresh bean data source on each call, so the
                // sub-report iterates from the start every time.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            }
            return null;
        }
    }
}
