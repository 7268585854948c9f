/*
 * Builds a report of paid debt amounts, summed per debt type, over the payment lots picked out by
 * a SQL filter from the caller, then shows it in a viewer or prints it. The constructor opens a
 * transaction connection on the Acesso object, keeps it in a field and shows a progress dialog.
 * exibirRelatorio reads the organ's name and logo, calls getRelatorio on that same connection and
 * closes the connection in a finally block. It then fills the compiled Jasper template with the
 * returned Tabela beans. Because the connection is closed there, getRelatorio works only before
 * that point, and an instance serves one exibirRelatorio call.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptPagamentoTipoDividaGeral {

    /**
     * Only used in the constructor, to open the connection that both methods share.
     */
    private Acesso acesso;
    /**
     * Raw SQL text appended right after the FROM clause of the lot query, so it can add joins and
     * a WHERE clause that refer to the alias BB.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * True opens the viewer window; false sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private Connection c = null;
    /**
     * Label of the filter. It is passed to the report as a parameter and also picks which table
     * the lot query reads.
     */
    private String pesquisadoPor = "";

    /**
     * The dialog is shown before any query runs, so the user sees it during both the organ lookup
     * and the long aggregation in getRelatorio.
     */
    public RptPagamentoTipoDividaGeral(Dialog pai, Acesso a, String ordem, String pesquisa, String pesquisadoPor) {
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.pesquisadoPor = pesquisadoPor;
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting here draws the label at once, before the work that follows keeps the current
        // thread busy.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() throws SQLException {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            // Any failure, including no matching row (next returns false and getString then
            // throws), is reported by Util.erro. The report still goes on, with a null organ name
            // and no logo.
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        // A plain ImageIcon has no image, so the brasao parameter is null when the organ has no
        // logo bytes.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista;
        try {
            lista = getRelatorio(ordem, pesquisa);
        } finally {
            // Closed whether getRelatorio returns or throws, so the transaction from the
            // constructor is released on both paths.
            c.close();
        }
        // Jasper reads each report field from the matching getter of Tabela, so renaming a getter
        // changes the field name the template sees.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("pesquisadoPor", pesquisadoPor);
        JasperPrint impressao = null;
        try {
            // If the template is not on the classpath, input is null and fillReport fails; the
            // catch below reports it.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/pagamento_tipo_divida_geral.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Disposed before the viewer opens or printing starts, so the dialog does not stay
            // above the result.
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Keeps the viewer usable while a modal dialog such as the parent is still open.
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
     * Works in three stages on the shared connection: collect lot numbers, build five temporary
     * tables of sums limited to those lots, then read one bean per row of the first table.
     */
    public List getRelatorio(String ordem, String pesquisa) throws SQLException {
        List lista = new ArrayList();
        /**
         * BUSCA LOTES
         */
        String sql_baixa;
        String lotes_localizados = "";
        // An empty filter only shows a warning. The lot query then runs with no WHERE clause and
        // takes every distinct lot in the chosen table.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // Filters by payment date read lots from DIVIDA_PARCELAMENTO_ITEM; all other filters read
        // them from BAIXA_BAIXAS, both under the alias BB.
        if (!pesquisadoPor.contains("DATA DE PAGAMENTO")) {
            sql_baixa = " SELECT DISTINCT BB.LOTE FROM BAIXA_BAIXAS BB " + pesquisa;
        } else {
            sql_baixa = " SELECT DISTINCT BB.LOTE\n" + " FROM DIVIDA_PARCELAMENTO_ITEM BB " + pesquisa;
        }

        try {
            ResultSet rs = c.createStatement().executeQuery(sql_baixa);
            while (rs.next()) {
                // Builds a comma list with a trailing separator. For example, lots 10 and 12 give
                // "10, 12, ", and the substring(0, length - 2) calls below trim it to "10, 12" for
                // the IN lists. The values are inserted unquoted.
                lotes_localizados += rs.getString("LOTE") + ", ";

            }
            if (lotes_localizados.equals("")) {
                // With no lots found, the IN lists become IN (0), which keeps the SQL valid.
                lotes_localizados = "0, ";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        /**
         * PRINCIPAL, CORREÇÃO, JUROS E MULTA ORIGINAL
         */
        String sql1 = "  CREATE TEMP TABLE TMP AS \n\n"
                + " SELECT DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO, SUM(DDPI.VL_PRINCIPAL) AS VL_PRINCIPAL ,\n"
                + " SUM(DDPI.VL_CORRECAO) - SUM(DDPI.VL_CORRECAO_DESC) AS VL_CORRECAO ,\n"
                + " SUM(DDPI.VL_MULTA) - SUM(DDPI.VL_MULTA_DESC) AS VL_MULTA, \n"
                + " SUM(DDPI.VL_JUROS) - SUM(DDPI.VL_JUROS_DESC) AS VL_JUROS, \n"
                + " (SUM(DDPI.VL_PRINCIPAL) + (SUM(DDPI.VL_CORRECAO) - SUM(DDPI.VL_CORRECAO_DESC)) + \n"
                + " (SUM(DDPI.VL_MULTA) - SUM(DDPI.VL_MULTA_DESC)) + (SUM(DDPI.VL_JUROS) - SUM(DDPI.VL_JUROS_DESC))) AS VL_TOTAL\n"
                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI\n"
                + " RIGHT JOIN DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI ON DPI.ID_PARCELAMENTO_ITEM = DDPI.ID_PARCELAMENTO_ITEM\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDPI.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO\n"
                + " LEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n"
                + " WHERE DPI.VL_PAGO > 0\n"
                + " AND DPI.STATUS <> 2\n"
                + " AND DPI.PARCELA <> 0\n"
                + " AND  DPI.LOTE IN ( " + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ")\n"
                + " GROUP BY DT.ID_TIPO, TRIBUTO\n"
                + " ORDER BY TRIBUTO";
        // TMP holds one row per debt type. Correction, fine and interest are net of their
        // discounts, and VL_TOTAL adds all four. Example: principal 100, correction 10 less 2,
        // fine 5 less 0, interest 3 less 1 gives 100 + 8 + 5 + 2 = 115. Only paid items that are
        // not status 2 and not parcel 0 count.
        PreparedStatement ps = c.prepareStatement(sql1);
        ps.executeUpdate();

        /**
         * JUROS E MULTA BAIXADA
         */
        String sql2 = " CREATE TEMP TABLE TMP2 AS\n"
                + " SELECT SUM(DPI.VL_JUROS_BAIXA) AS VL_JUROS_BAIXA, SUM(DPI.VL_MULTA_BAIXA) AS VL_MULTA_BAIXA \n"
                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI\n"
                + " LEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n"
                + " WHERE  DPI.LOTE IN ( " + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ")";
        // TMP2 is a single row of totals across all items in the lots, without the paid, status
        // and parcel filters that TMP uses.
        PreparedStatement ps0 = c.prepareStatement(sql2);
        ps0.executeUpdate();

        /**
         * TAXAS
         */
        String sql3 = " CREATE TEMP TABLE TMP3 AS\n"
                + " SELECT SUM(DPIT.VALOR) AS VL_TAXAS \n"
                + " FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPIT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM\n"
                + " LEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n"
                + " WHERE  DPI.LOTE IN ( " + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ")\n"
                + " AND DPIT.ID_TAXA NOT IN (5,8)";
        // Fees are split by ID_TAXA. TMP3 takes every id except 5 and 8, TMP4 takes 5 and TMP5
        // takes 8, so each fee with a non-null id is counted in exactly one of them.
        PreparedStatement ps1 = c.prepareStatement(sql3);
        ps1.executeUpdate();

        /**
         * HONORARIO
         */
        String sql4 = "CREATE TEMP TABLE TMP4 AS\n"
                + " SELECT SUM(DPIT.VALOR) AS VL_HONORARIO \n"
                + " FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPIT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM\n"
                + " LEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n"
                + " WHERE  DPI.LOTE IN ( " + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ")\n"
                + " AND DPIT.ID_TAXA = 5";
        PreparedStatement ps2 = c.prepareStatement(sql4);
        ps2.executeUpdate();

        /**
         * ENCARGO
         */
        String sql5 = "CREATE TEMP TABLE TMP5 AS\n"
                + " SELECT SUM(DPIT.VALOR) AS VL_ENCARGO \n"
                + " FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPIT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM\n"
                + " LEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n"
                + " WHERE  DPI.LOTE IN ( " + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ")\n"
                + " AND DPIT.ID_TAXA = 8";

        PreparedStatement ps3 = c.prepareStatement(sql5);
        ps3.executeUpdate();
        String sq20 = "SELECT * FROM TMP";
        // Two cursors read TMP. The second one runs one row ahead of the first, only to find out
        // when the first reaches the last row; the ids it reads are compared to -1 alone.
        ResultSet qry = c.createStatement().executeQuery(sq20);
        /*
        CONTEM APENAS O RESULT JOIN INICIAL
         */
        String verifica_tributo = "SELECT ID_TIPO FROM TMP";
        ResultSet qry_tributo = c.createStatement().executeQuery(verifica_tributo);
        // Moves the look-ahead to row 1, so the next() inside the loop lands one row past qry.
        // With three rows, the third pass finds no further row and yields -1. If TMP is empty, the
        // loop never runs and the list is empty.
        qry_tributo.next(); // POS NO NEXT NA PRIMEIRA TUPLA DA TEMP
        boolean ultimo_registro = false;
        while (qry.next()) {
            // Advances by one for each debt-type row read.
            progress.setProgress(progress.getProgress() + 1);
            qry.getInt("ID_TIPO");
            int id_tributo_proximo = 0;
            Tabela tab = new Tabela();

            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));

            try {
                if (qry_tributo.next()) {
                    id_tributo_proximo = qry_tributo.getInt("ID_TIPO");
                } else {
                    id_tributo_proximo = -1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Util.mensagemErro(e.toString());
            }

            // The lot-wide amounts from TMP2 to TMP5 go only on the final row. On every other row
            // they stay at the bean's default of 0.
            if (id_tributo_proximo == -1) { // ultimo tributo da lista

                /**
                 * JUROS E MULTA BAIXA
                 */
                String sql6 = "SELECT * FROM TMP2";
                System.out.println(sql6);
                ResultSet qry1 = c.createStatement().executeQuery(sql6);
                // An aggregate with no matching rows still returns one row with SQL NULL sums,
                // which getDouble turns into 0.
                if (qry1.next()) {
                    tab.setMulta_baixa(qry1.getDouble("VL_MULTA_BAIXA"));
                    tab.setJuros_baixa(qry1.getDouble("VL_JUROS_BAIXA"));
                }

                /**
                 * TAXAS
                 */
                String sql7 = "SELECT * FROM TMP3";
                ResultSet qry2 = c.createStatement().executeQuery(sql7);
                if (qry2.next()) {
                    tab.setTaxas(qry2.getDouble("VL_TAXAS"));
                }

                /**
                 * HONORARIO
                 */
                String sql8 = "SELECT * FROM TMP4";
                ResultSet qry3 = c.createStatement().executeQuery(sql8);
                if (qry3.next()) {
                    tab.setHonorario(qry3.getDouble("VL_HONORARIO"));
                }

                /**
                 * ENCARGO
                 */
                String sql9 = "SELECT * FROM TMP5";
                ResultSet qry4 = c.createStatement().executeQuery(sql9);
                if (qry4.next()) {
                    tab.setEncargo(qry4.getDouble("VL_ENCARGO"));
                }
            }
            // Rows are added in the order TMP returns them; that order is also the order the beans
            // reach the report.
            lista.add(tab);
        }

        return lista;
    }

    /**
     * One report row per debt type. Only the last row carries fees, fee ids 5 and 8, and the
     * settled fine and interest.
     */
    public static class Tabela implements Cloneable {

        private int exercicio;
        private String tributo;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private double taxas;
        private double multa_baixa;
        private double juros_baixa;
        private double honorario;
        private double encargo;

        public double getTaxas() {
            return taxas;
        }

        public void setTaxas(double taxas) {
            this.taxas = taxas;
        }

        public double getHonorario() {
            return honorario;
        }

        public void setHonorario(double honorario) {
            this.honorario = honorario;
        }

        public double getJuros_baixa() {
            return juros_baixa;
        }

        public void setJuros_baixa(double juros_baixa) {
            this.juros_baixa = juros_baixa;
        }

        public double getMulta_baixa() {
            return multa_baixa;
        }

        public void setMulta_baixa(double multa_baixa) {
            this.multa_baixa = multa_baixa;
        }

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public double getJuros() {
            return juros;
        }

        public void setJuros(double juros) {
            this.juros = juros;
        }

        public double getMulta() {
            return multa;
        }

        public void setMulta(double multa) {
            this.multa = multa;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public double getEncargo() {
            return encargo;
        }

        public void setEncargo(double encargo) {
            this.encargo = encargo;
        }

        /**
         * Object.clone gives a field-by-field copy. Every field is a primitive or an immutable
         * String, so the copy shares no mutable state with the original.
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
