/*
 * Builds a payment report that totals paid debt installments by bank and tax type, then fills and
 * shows a Jasper report. The constructor opens a transaction connection and a progress dialog.
 * exibirRelatorio reads the issuing body's name and logo, then calls getRelatorio, which finds the
 * lots that match the caller's filter. getRelatorio then builds temporary tables on that same
 * connection and turns them into Tabela beans for the report. The connection is closed once
 * getRelatorio returns, so the constructor must run first and exibirRelatorio is meant to be
 * called once.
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

public class RptPagamentoTipoDividaBanco {
    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Set to true and never changed in this class, so exibirRelatorio always takes the on-screen
     * viewer branch rather than direct printing.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened by the constructor and closed by exibirRelatorio. getRelatorio creates all its
     * temporary tables and runs all its queries on this connection, so it has to run before that
     * close.
     */
    private Connection c = null;
    /**
     * Describes which filter the user picked. It goes to the report as a parameter and also
     * decides which table the lot lookup in getRelatorio reads.
     */
    private String pesquisadoPor = "";

    /**
     * pesquisa is raw SQL that is appended right after the FROM clause of the lot query, so it
     * must be a WHERE or JOIN fragment that uses the alias BB. ordem is passed on to getRelatorio,
     * which does not use it in its SQL.
     */
    public RptPagamentoTipoDividaBanco(Dialog pai, Acesso a, String ordem, String pesquisa, String pesquisadoPor) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.pesquisadoPor = pesquisadoPor;
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the progress dialog at once, so it shows before the long database work starts on
        // this same thread.
        progress.paint(progress.getGraphics());
    }

    /**
     * Passes the organ name, its logo, the user name and pesquisadoPor to the compiled
     * pagamento_tipo_divida_banco template, with the rows from getRelatorio as a bean data source.
     * Errors while filling are shown through Util.erro and are not rethrown.
     */
    public void exibirRelatorio()
            throws SQLException {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO " + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        try {
            qry = c.createStatement().executeQuery(sql);
            // Only the first row is read. If there is no row or the query fails, the error is
            // reported, orgao stays null and no logo is loaded.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        ImageIcon logotipo = new ImageIcon();

        // Without logo bytes the ImageIcon stays empty, so the brasao parameter gets a null image.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista;
        try {
            lista = getRelatorio(ordem, pesquisa);
        } finally {
            c.close();
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("pesquisadoPor", this.pesquisadoPor);
        JasperPrint impressao = null;

        try {

            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/pagamento_tipo_divida_banco.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed before the viewer or the printer is used, so it does
            // not stay on top of the report.
            progress.dispose();
            if (this.ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Lets the viewer stay usable while other modal dialogs of the application are
                // open. The false passed to JasperViewer keeps closing the viewer from ending the
                // application.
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
     * Works in stages: it collects the matching lots, builds per-bank and per-bank-per-tax
     * temporary tables, merges the per-bank extras into TMP_BANCO, and then emits one Tabela for
     * each TMP row. Only the last row of each bank gets the bank-level totals.
     */
    public List getRelatorio(String ordem, String pesquisa)
            throws SQLException {
        List lista = new ArrayList();
        // An empty filter only shows a warning. The method goes on and the lot query then runs
        // with no filter at all.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }
        String lotes_localizados = "";
        String sql_baixa = "";
        // Both branches alias the table as BB, so the same pesquisa text works against
        // BAIXA_BAIXAS or against DIVIDA_PARCELAMENTO_ITEM. The item table is used when the search
        // is by payment date.
        if (!this.pesquisadoPor.contains("DATA DE PAGAMENTO")) {
            sql_baixa = " SELECT DISTINCT BB.LOTE FROM BAIXA_BAIXAS BB " + pesquisa;
        } else {
            sql_baixa = " SELECT DISTINCT BB.LOTE\n FROM DIVIDA_PARCELAMENTO_ITEM BB " + pesquisa;
        }
        try {
            ResultSet rs = c.createStatement().executeQuery(sql_baixa);
            // Builds a comma list with a trailing separator, for example lots 7 and 9 give "7, 9,
            // ". Each later query removes the last two characters, giving "7, 9".
            for (; rs.next(); ) {
                lotes_localizados = lotes_localizados + rs.getString("LOTE") + ", ";
            }
            // When no lot matches, "0, " becomes "IN ( 0 )", so the temporary tables are still
            // created, just with no rows.
            if (lotes_localizados.equals("")) {
                lotes_localizados = "0, ";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        // One row per bank that has paid installments (VL_PAGO > 0, STATUS <> 2, PARCELA <> 0) in
        // the found lots. Later steps widen this table with extra columns.
        String sql0 =
                "  CREATE TEMP TABLE TMP_BANCO AS \n\n SELECT DPI.ID_BANCO,\n B.NOME AS BANCO\n FROM DIVIDA_PARCELAMENTO_ITEM DPI\n RIGHT JOIN DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI ON DPI.ID_PARCELAMENTO_ITEM = DDPI.ID_PARCELAMENTO_ITEM\n INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDPI.ID_DIVIDA\n INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO\nLEFT JOIN BAIXA_BAIXAS BB ON BB.LOTE = DPI.LOTE\n WHERE DPI.VL_PAGO > 0\n AND DPI.STATUS <> 2\n AND DPI.PARCELA <> 0\n AND DPI.LOTE IN ( " +
                        lotes_localizados.substring(0, lotes_localizados.length() - 2) +
                        ")\n GROUP BY DPI.ID_BANCO, B.NOME\n ORDER BY B.NOME";
        PreparedStatement ps_ = this.c.prepareStatement(sql0);
        ps_.executeUpdate();

        // Groups by bank and tax description. Correction, fine and interest are netted of their
        // discounts, and VL_TOTAL adds them to the principal. For example, principal 100 plus
        // correction 10−2, fine 5−1 and interest 3−0 gives 115. Its rows drive the output list.
        String sql1 =
                "  CREATE TEMP TABLE TMP AS \n\n SELECT DPI.ID_BANCO,\n B.NOME AS BANCO,\n DT.DESCRICAO AS TRIBUTO, SUM(DDPI.VL_PRINCIPAL) AS VL_PRINCIPAL ,\n SUM(DDPI.VL_CORRECAO) - SUM(DDPI.VL_CORRECAO_DESC) AS VL_CORRECAO ,\n SUM(DDPI.VL_MULTA) - SUM(DDPI.VL_MULTA_DESC) AS VL_MULTA, \n SUM(DDPI.VL_JUROS) - SUM(DDPI.VL_JUROS_DESC) AS VL_JUROS, \n (SUM(DDPI.VL_PRINCIPAL) + (SUM(DDPI.VL_CORRECAO) - SUM(DDPI.VL_CORRECAO_DESC)) + \n (SUM(DDPI.VL_MULTA) - SUM(DDPI.VL_MULTA_DESC)) + (SUM(DDPI.VL_JUROS) - SUM(DDPI.VL_JUROS_DESC))) AS VL_TOTAL\n FROM DIVIDA_PARCELAMENTO_ITEM DPI\n RIGHT JOIN DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI ON DPI.ID_PARCELAMENTO_ITEM = DDPI.ID_PARCELAMENTO_ITEM\n INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDPI.ID_DIVIDA\n INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO\nLEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n WHERE DPI.VL_PAGO > 0\n AND DPI.PARCELA <> 0\n AND DPI.STATUS <> 2\n AND DPI.LOTE IN ( " +
                        lotes_localizados.substring(0, lotes_localizados.length() - 2) +
                        ")\n GROUP BY DPI.ID_BANCO, B.NOME ,TRIBUTO\n ORDER BY B.NOME, TRIBUTO";
        PreparedStatement ps = this.c.prepareStatement(sql1);
        ps.executeUpdate();

        // Per-bank settlement interest and fines for every item in the lots, without the paid,
        // status or installment filters used above.
        String sql2 =
                " CREATE TEMP TABLE TMP2 AS SELECT DPI.ID_BANCO, SUM(DPI.VL_JUROS_BAIXA) AS VL_JUROS_BAIXA, SUM(DPI.VL_MULTA_BAIXA) AS VL_MULTA_BAIXA \n FROM DIVIDA_PARCELAMENTO_ITEM DPI\nLEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n WHERE DPI.LOTE IN ( " +
                        lotes_localizados.substring(0, lotes_localizados.length() - 2) +
                        ")\n GROUP BY DPI.ID_BANCO";
        PreparedStatement ps0 = this.c.prepareStatement(sql2);
        ps0.executeUpdate();

        // Per-bank fees, leaving out fee ids 5 and 8, which are summed on their own as honorario
        // (TMP4) and encargo (TMP5). This way no fee is counted in two columns.
        String sql3 =
                " CREATE TEMP TABLE TMP3 AS\n\n SELECT DPI.ID_BANCO, SUM(DPIT.VALOR) AS VL_TAXAS \n FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT\n INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPIT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM\n LEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n WHERE  DPI.LOTE IN ( " +
                        lotes_localizados.substring(0, lotes_localizados.length() - 2) +
                        ")\n AND DPIT.ID_TAXA NOT IN (5,8)\n GROUP BY DPI.ID_BANCO";
        PreparedStatement ps1 = this.c.prepareStatement(sql3);
        ps1.executeUpdate();

        // Per-bank total of paid items flagged IS_ADICIONAL = 1. It is later added to the fees
        // column.
        String sql15 =
                " CREATE TEMP TABLE TMP6 AS\n\n SELECT DPI.ID_BANCO, SUM(DPI.VL_TOTAL) AS VL_ADICIONAL \n FROM DIVIDA_PARCELAMENTO_ITEM DPI\n INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n LEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n WHERE  DPI.LOTE IN ( " +
                        lotes_localizados.substring(0, lotes_localizados.length() - 2) +
                        ")\n AND DPI.VL_PAGO > 0\n AND DPI.STATUS <> 2\n AND DPI.IS_ADICIONAL = 1\n GROUP BY DPI.ID_BANCO";
        PreparedStatement ps13 = this.c.prepareStatement(sql15);
        ps13.executeUpdate();

        String sql4 =
                "CREATE TEMP TABLE TMP4 AS\n\n SELECT DPI.ID_BANCO, SUM(DPIT.VALOR) AS VL_HONORARIO \n FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT\n INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPIT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM\n LEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n WHERE DPI.LOTE IN ( " +
                        lotes_localizados.substring(0, lotes_localizados.length() - 2) +
                        ")\n AND DPIT.ID_TAXA = 5\n GROUP BY DPI.ID_BANCO";
        PreparedStatement ps2 = this.c.prepareStatement(sql4);
        ps2.executeUpdate();

        String sql20 =
                "CREATE TEMP TABLE TMP5 AS\n\n SELECT DPI.ID_BANCO, SUM(DPIT.VALOR) AS VL_ENCARGO \n FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT\n INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPIT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM\n LEFT JOIN (SELECT DISTINCT LOTE FROM BAIXA_BAIXAS) BB ON BB.LOTE = DPI.LOTE\n WHERE DPI.LOTE IN ( " +
                        lotes_localizados.substring(0, lotes_localizados.length() - 2) +
                        ")\n AND DPIT.ID_TAXA = 8\n GROUP BY DPI.ID_BANCO";
        PreparedStatement ps12 = this.c.prepareStatement(sql20);
        ps12.executeUpdate();

        // Adds each extra column before the UPDATE that fills it. A bank that is missing from a
        // source table keeps NULL in that column.
        String sql5 = " ALTER TABLE TMP_BANCO ADD VL_JUROS_BAIXA NUMERIC(18,2)";
        PreparedStatement ps3 = this.c.prepareStatement(sql5);
        ps3.executeUpdate();

        String sql6 = " ALTER TABLE TMP_BANCO ADD VL_MULTA_BAIXA NUMERIC(18,2)";
        PreparedStatement ps4 = this.c.prepareStatement(sql6);
        ps4.executeUpdate();

        // Copies settlement interest and fines from TMP2 into TMP_BANCO, matching rows by bank id.
        String sql7 =
                " UPDATE TMP_BANCO T SET VL_JUROS_BAIXA = T2.VL_JUROS_BAIXA, VL_MULTA_BAIXA=T2.VL_MULTA_BAIXA FROM TMP2 T2 WHERE T2.ID_BANCO = T.ID_BANCO";
        PreparedStatement ps5 = this.c.prepareStatement(sql7);
        ps5.executeUpdate();

        String sql8 = " ALTER TABLE TMP_BANCO ADD VL_TAXAS NUMERIC(18,2)";
        PreparedStatement ps6 = this.c.prepareStatement(sql8);
        ps6.executeUpdate();

        String sql9 = " ALTER TABLE TMP_BANCO ADD VL_HONORARIO NUMERIC(18,2)";
        PreparedStatement ps7 = this.c.prepareStatement(sql9);
        ps7.executeUpdate();

        String sq21 = " ALTER TABLE TMP_BANCO ADD VL_ENCARGO NUMERIC(18,2)";
        PreparedStatement ps11 = this.c.prepareStatement(sq21);
        ps11.executeUpdate();

        String sq22 = " ALTER TABLE TMP_BANCO ADD VL_ADICIONAL NUMERIC(18,2)";
        PreparedStatement ps15 = this.c.prepareStatement(sq22);
        ps15.executeUpdate();

        // Fills the fee, honorario, encargo and additional columns in turn, each from its own
        // per-bank temporary table.
        String sql10 = " UPDATE TMP_BANCO T SET VL_TAXAS = T3.VL_TAXAS FROM TMP3 T3 WHERE T3.ID_BANCO = T.ID_BANCO";
        PreparedStatement ps8 = this.c.prepareStatement(sql10);
        ps8.executeUpdate();

        String sql11 = " UPDATE TMP_BANCO T SET VL_HONORARIO = T4.VL_HONORARIO FROM TMP4 T4 WHERE T4.ID_BANCO = T.ID_BANCO";
        PreparedStatement ps9 = this.c.prepareStatement(sql11);
        ps9.executeUpdate();

        String sql13 = " UPDATE TMP_BANCO T SET VL_ENCARGO = T5.VL_ENCARGO FROM TMP5 T5 WHERE T5.ID_BANCO = T.ID_BANCO";
        PreparedStatement ps10 = this.c.prepareStatement(sql13);
        ps10.executeUpdate();

        String sql16 =
                " UPDATE TMP_BANCO T SET VL_ADICIONAL = T6.VL_ADICIONAL FROM TMP6 T6 WHERE T6.ID_BANCO = T.ID_BANCO";
        PreparedStatement ps14 = this.c.prepareStatement(sql16);
        ps14.executeUpdate();

        // Ordered by the second column, the bank name, so all rows of one bank come one after
        // another.
        String sql12 = "SELECT * FROM TMP ORDER BY 2";
        ResultSet qry = this.c.createStatement().executeQuery(sql12);
        this.progress.setMaxProgress(qry.getRow());

        String verifica_banco = "SELECT ID_BANCO FROM TMP";
        ResultSet qry_banco = this.c.createStatement().executeQuery(verifica_banco);
        // Moves this cursor one row ahead of qry, so inside the loop it shows the bank of the next
        // TMP row. This lets the code find the last row of each bank.
        qry_banco.next();
        while (qry.next()) {
            this.progress.setProgress(this.progress.getProgress() + 1);
            int id_banco_atual = qry.getInt("ID_BANCO");
            int id_banco_proximo = 0;
            Tabela tab = new Tabela();
            tab.setBanco(qry.getString("BANCO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            try {
                if (qry_banco.next()) {
                    id_banco_proximo = qry_banco.getInt("ID_BANCO");
                } else {
                    id_banco_proximo = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.mensagemErro(e.toString());
            }
            // For example, rows (bank 1, A), (bank 1, B), (bank 2, C): row A looks ahead to bank 1
            // and gets no totals; row B looks ahead to bank 2 and gets bank 1's totals; row C has
            // no next row (0) and gets bank 2's totals. So each bank's totals appear once.
            if ((id_banco_atual != id_banco_proximo) || (id_banco_proximo == 0)) {
                String sql14 = "SELECT * FROM TMP_BANCO WHERE ID_BANCO = " + id_banco_atual;
                ResultSet qry1 = this.c.createStatement().executeQuery(sql14);
                if (qry1.next()) {
                    tab.setMulta_baixa(qry1.getDouble("VL_MULTA_BAIXA"));
                    tab.setJuros_baixa(qry1.getDouble("VL_JUROS_BAIXA"));
                    // JDBC getDouble returns 0 for SQL NULL, so a bank that is missing from TMP3
                    // or TMP6 adds 0 here. Fees shown are the regular fees plus the additional
                    // items.
                    tab.setTaxas(qry1.getDouble("VL_TAXAS") + qry1.getDouble("VL_ADICIONAL"));
                    tab.setHonorario(qry1.getDouble("VL_HONORARIO"));
                    tab.setEncargo(qry1.getDouble("VL_ENCARGO"));
                }
            }
            lista.add(tab);
        }

        return lista;
    }


    /**
     * Row bean for the report. JRBeanCollectionDataSource reads it through its getters, so the
     * property names must match the template's field names. exercicio is never set in this class
     * and stays 0.
     */
    public static class Tabela implements Cloneable {
        private int exercicio;
        private String tributo;
        private String banco;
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

        public String getBanco() {
            return this.banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public double getTaxas() {
            return this.taxas;
        }

        public void setTaxas(double taxas) {
            this.taxas = taxas;
        }

        public double getHonorario() {
            return this.honorario;
        }

        public void setHonorario(double honorario) {
            this.honorario = honorario;
        }

        public double getJuros_baixa() {
            return this.juros_baixa;
        }

        public void setJuros_baixa(double juros_baixa) {
            this.juros_baixa = juros_baixa;
        }

        public double getMulta_baixa() {
            return this.multa_baixa;
        }

        public void setMulta_baixa(double multa_baixa) {
            this.multa_baixa = multa_baixa;
        }

        public double getCorrecao() {
            return this.correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public int getExercicio() {
            return this.exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public double getJuros() {
            return this.juros;
        }

        public void setJuros(double juros) {
            this.juros = juros;
        }

        public double getMulta() {
            return this.multa;
        }

        public void setMulta(double multa) {
            this.multa = multa;
        }

        public double getPrincipal() {
            return this.principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public String getTributo() {
            return this.tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getVl_total() {
            return this.vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public double getEncargo() {
            return this.encargo;
        }

        public void setEncargo(double encargo) {
            this.encargo = encargo;
        }


        /**
         * Makes a shallow copy through Object.clone. The class implements Cloneable, and the
         * checked exception is rethrown as a RuntimeException.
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
