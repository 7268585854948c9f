/*
 * Builds the parameter map for the compiled Jasper report contrato_assuncao and then shows the
 * filled report on screen or sends it straight to the printer. exibirRelatorio reads the organ's
 * header data, logo and today's date. It then calls getQuadro, which adds the debtor, the
 * installment, debt-total, transfer and year data for one installment agreement. The report's data
 * source is a query over the current exercise, so almost everything printed arrives through
 * parameters. A progress dialog opens in the constructor, is advanced inside getQuadro and is
 * disposed only at the end of exibirRelatorio, so exibirRelatorio is the expected next call after
 * construction.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance serves one agreement id and one output choice, both fixed at construction.
 */
public class RptContratoAssuncao {
    private final Acesso acesso;
    /**
     * When true the report opens in a viewer window; when false it goes directly to the default
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * Shared by the constructor, exibirRelatorio and getQuadro; getQuadro sets its range to 0..4
     * and advances it, and exibirRelatorio disposes it.
     */
    private final DlgProgresso progress;
    private final int ok = 0;
    /**
     * Kept as text and parsed to an int in getQuadro, so a non-numeric value fails there with
     * NumberFormatException.
     */
    private final String id_parcelamento;

    private StringBuffer vl_total_tributo;
    private StringBuffer vl_parcela;
    private boolean parcela_adicional = false;
    private String orgao = "";

    /**
     * The progress dialog appears here, before any query runs; calling update with its own
     * Graphics forces an immediate paint so the label is visible while the same thread goes on to
     * the database work.
     */
    public RptContratoAssuncao(Acesso a, String id_parcelamento, boolean visualizar) {
        this.acesso = a;
        this.ver_tela = visualizar;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório ...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.id_parcelamento = id_parcelamento;
    }

    /**
     * Collects the header parameters, delegates the agreement-specific ones to getQuadro, fills
     * the report and then closes the progress dialog.
     */
    public void exibirRelatorio() {
        String cidade = "";
        String setor = "";
        int id_cidade = 0;
        String prefeito = "";
        String chefe = "";
        String chefe_cargo = "";

        // The query has no WHERE clause, so only the first joined row is read; if the join returns
        // nothing, the locals keep their empty defaults and the logo stays empty.
        String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, "
                + " C.NOME AS CIDADE, IC.SETOR, CO.ID_CIDADE, CO.PREFEITO "
                + "  FROM CONTABIL_ORGAO CO "
                + " INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE ";

        byte[] logotipo_bytes = null;
        // The try-with-resources closes this connection once the header values have been copied,
        // so nothing later depends on it.
        try (Connection c = acesso.novaTransacao()) {
            ResultSet qry = c.createStatement().executeQuery(sql);
            if (qry.next()) {
                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
                cidade = qry.getString(5);
                setor = qry.getString(6);
                id_cidade = qry.getInt(7);
                prefeito = qry.getString(8);
                chefe = qry.getString(3);
                chefe_cargo = qry.getString(4);
            }
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // An ImageIcon with no image is still created when there is no logo, so the brasao
        // parameter is then a null image rather than a missing key.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Definindo data atual
        java.util.Date data = new java.util.Date();
        String date = null;
        // The five M letters give the full month name in the JVM's default locale, producing text
        // such as dd de <month> de yyyy, which is then uppercased for the report.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Raw Map; keys must match the parameter names declared inside the compiled .jasper file.
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("cidade", cidade);
        parametros.put("prefeito", prefeito);
        parametros.put("data", date.toUpperCase());
        // Chief name and title may be null in the configuration table and are turned into empty
        // strings so the report never receives null for them.
        parametros.put("chefe", chefe == null ? "" : chefe.toUpperCase());
        parametros.put("chefe_cargo", chefe_cargo == null ? "" : chefe_cargo.toUpperCase());

        // Must run before fillReport because it adds the agreement data to the same map.
        getQuadro(parametros);

        JasperPrint impressao = null;

        // Global.exercicio is concatenated into the SQL; the query yields at most one row, which
        // is what the report iterates over as its detail band.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        ResultSet qry = acesso.getQuery(sql);

        qry = acesso.getQuery(sql);
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath; any failure here, in filling or
            // in output, is reported through Util.erro and the dialog is still disposed.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/pelvimex/jasper/contrato_assuncao.jasper"), parametros, jrRS);

            if (ver_tela) {
                // Passing false keeps the viewer from exiting the application when it is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setAlwaysOnTop(true);
                viewer.setVisible(true);
            } else {
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório!", e);
        }
        progress.dispose();
    }

    /**
     * Plain mutable holder of one debt row: id, type text, value, exercise, execution and process
     * fields, exposed through getters and setters.
     */
    public static class Tabela implements Cloneable {

        private int id_divida;
        private String tipo_divida;
        private Double valor_divida;
        private int id_exercicio;
        private String execucao;
        private String processo;

        public Double getValor_divida() {
            return valor_divida;
        }

        public void setValor_divida(Double valor_divida) {
            this.valor_divida = valor_divida;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
        }

        public int getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

    }

    /**
     * Adds the agreement's parameters to param in stages: debtor and address, installment count,
     * first due date and value, full debt total in words, previous owner, and the list of years.
     * Nothing is added if the agreement has no active debt link.
     */
    public void getQuadro(Map param) {
        progress.setProgress(0);
        progress.setMaxProgress(4);
        int parcelamento = Integer.parseInt(id_parcelamento.trim());
        EddyDataSource.Query qry;
        // Only debts still linked to the agreement (DT_TERMINO IS NULL) are joined. Addresses are
        // concatenated in SQL; the abbreviation parts are wrapped in coalesce, but a null street,
        // number or neighbourhood makes the whole concatenation null.
        String sql_cadastro = "\n"
                + "SELECT D.ID_PESSOA, P.NOME AS PESSOA, PR.NOME AS REQUERENTE, P.CPF_CNPJ, P.INSC_ESTADUAL, P.RG,\n"
                + "coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME AS ENDERECO,\n"
                + "coalesce(AR.NOME || ' ', '') || LR.NOME || ', ' || IR.NR_IMOVEL || ' - '||coalesce(ABR.NOME || ' ', '') || BR.NOME AS END_REQUERENTE,\n"
                + "D.INSCRICAO, DP.ID_PARCELAMENTO, C.NOME AS CIDADE, CR.NOME AS CIDADE_REQUERENTE, DP.DT_PARCELAMENTO\n"
                + "FROM DIVIDA D\n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO\n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                + "LEFT JOIN PESSOA PR ON PR.ID_PESSOA = DP.ID_REQUERENTE\n"
                + "LEFT JOIN IMOVEL IR ON IR.ID_IMOVEL = DP.ID_IMOVEL_REQUERENTE\n"
                + "LEFT JOIN BAIRRO_LOGRADOURO BLR ON BLR.ID_BAIRROLOGRADOURO = IR.ID_BAIRROLOGRADOURO\n"
                + "LEFT JOIN LOGRADOURO LR on LR.ID_LOGRADOURO = BLR.ID_LOGRADOURO AND LR.ID_CIDADE = BLR.ID_CIDADE\n"
                + "LEFT JOIN BAIRRO BR on BR.ID_BAIRRO = BLR.ID_BAIRRO AND BR.ID_CIDADE = BLR.ID_CIDADE\n"
                + "LEFT JOIN CIDADE CR on CR.ID_CIDADE = BLR.ID_CIDADE\n"
                + "LEFT JOIN ABREVIATURA AR on AR.ID_ABREVIATURA = LR.ID_ABREVIATURA\n"
                + "LEFT JOIN ABREVIATURA ABR on ABR.ID_ABREVIATURA = BR.ID_ABREVIATURA\n"
                + "WHERE  DP.ID_PARCELAMENTO = " + parcelamento + "\n"
                + "GROUP BY D.ID_PESSOA,P.NOME, PR.NOME, P.CPF_CNPJ, P.INSC_ESTADUAL,\n"
                + "A.NOME, L.NOME, I.NR_IMOVEL, AB.NOME, B.NOME, AR.NOME, LR.NOME, IR.NR_IMOVEL, ABR.NOME, BR.NOME, D.INSCRICAO, C.NOME, DP.ID_PARCELAMENTO, P.RG, CR.NOME,dp.dt_parcelamento";
        qry = acesso.newQuery(sql_cadastro);
        System.out.println(sql_cadastro);
        progress.setProgress(progress.getProgress() + 1);
        vl_total_tributo = new StringBuffer();
        vl_parcela = new StringBuffer();

        // Only the first grouped row is used, so when the agreement covers debts of different
        // properties the address shown comes from whichever row the database returns first.
        if (qry.next()) {

            param.put("id_parcelamento", parcelamento);
            param.put("cpf", qry.getString("CPF_CNPJ"));
            param.put("contribuinte", qry.getString("PESSOA"));
            param.put("endereco", qry.getString("ENDERECO"));
            param.put("inscricao", qry.getString("INSCRICAO"));
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");

            // A null agreement date makes format throw; the exception is printed and
            // dt_parcelamento is simply left out of the map.
            try {
                param.put("dt_parcelamento", f.format(qry.getDate("DT_PARCELAMENTO")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String sql_tributo
                    = " SELECT D.ID_EXERCICIO,DT.DESCRICAO ||'/'|| D.ID_EXERCICIO AS DESCRICAO, D.QTD_PARCELAS, DP.VL_ENTRADA, SUM(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) VL_TOTAL "
                    + " FROM DIVIDA D "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL"
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO= DDP.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI on DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = D.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA_ITEM = DDIP.ID_DIVIDA_ITEM "
                    + " WHERE DPI.CANCELADO_PAGAMENTO = 0 "
                    + " and DP.ID_PARCELAMENTO = " + parcelamento + " AND DP.ID_PESSOA = " + qry.getInt("ID_PESSOA")
                    + " GROUP BY D.ID_EXERCICIO, DT.DESCRICAO, D.QTD_PARCELAS, DP.VL_ENTRADA "
                    + " ORDER BY D.ID_EXERCICIO";

            acesso.newQuery(sql_tributo);

            progress.setProgress(progress.getProgress() + 1);

            // SUM and COUNT always return one row, so rs1.next() succeeds even when there are no
            // installments; QTD_PARCELAS is then 0. Only the count is used.
            String sql_total = " SELECT SUM(VL_TOTAL) AS VL_TOTAL,COUNT(PARCELA) AS QTD_PARCELAS FROM DIVIDA_PARCELAMENTO_ITEM "
                    + "WHERE DT_CANCELAMENTO IS NULL AND ID_PARCELAMENTO = " + parcelamento;
            EddyDataSource.Query rs1 = acesso.newQuery(sql_total);
            progress.setProgress(progress.getProgress() + 1);
            rs1.next();
            param.put("parcela", rs1.getString("QTD_PARCELAS"));

            // Selects open installments only: nothing paid, status other than 2, not cancelled,
            // and parcel number other than 98.
            String sql_parcelamento = " SELECT DT_VENCIMENTO, VL_TOTAL FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE VL_PAGO = 0 "
                    + " and STATUS != 2 AND DPI.DT_CANCELAMENTO IS NULL "
                    + " and DPI.ID_PARCELAMENTO = " + parcelamento
                    + " AND PARCELA != 98";
            EddyDataSource.Query rs2 = acesso.newQuery(sql_parcelamento);

            // Each row appends the converted due date, " R$", the raw VL_TOTAL text and a space to
            // the vl_parcela field; with no ORDER BY, the order of the entries is whatever the
            // database returns.
            while (rs2.next()) {
                vl_parcela.append(Util.extrairStr(Util.parseSqlToBrDate(rs2.getDate("DT_VENCIMENTO")))
                        + " R$" + rs2.getString("VL_TOTAL")
                        + " ");
            }
            // LIMIT 1 after ordering by due date picks the earliest non-cancelled installment,
            // which supplies the first due date and the single-installment value.
            String sql_venc_inicial
                    = "SELECT DT_VENCIMENTO, VL_TOTAL \n"
                    + " FROM DIVIDA_PARCELAMENTO_ITEM \n"
                    + " WHERE DT_CANCELAMENTO IS NULL AND ID_PARCELAMENTO = " + parcelamento + "\n"
                    + " ORDER BY DT_VENCIMENTO ASC \n"
                    + " LIMIT 1";
            EddyDataSource.Query rs_venc_inicial = acesso.newQuery(sql_venc_inicial);

            if (rs_venc_inicial.next()) {
                // The date conversion is called twice, once to test for null, so an unconvertible
                // date becomes an empty string.
                param.put("venc_divida", (Util.parseSqlToBrDate(rs_venc_inicial.getString("DT_VENCIMENTO")) == null)
                        ? "" : Util.parseSqlToBrDate(rs_venc_inicial.getString("DT_VENCIMENTO")));
                param.put("vl_parcela_ind", Util.formatarDecimal("###,##0.00", rs_venc_inicial.getDouble("VL_TOTAL")));
            }

            String descricao = "";
            double vl_total_parc = 0;

            // Unlike the earlier queries, this sums every item of every debt ever linked to the
            // agreement, whatever its DT_TERMINO. The loop adds up the per-type-and-year groups
            // into one total.
            String divida = "SELECT SUM(DI.VL_TOTAL) AS TOTAL"
                    + "\nFROM DIVIDA D "
                    + "\nINNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO"
                    + "\nINNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA"
                    + "\nINNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + "\nINNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL"
                    + "\nWHERE D.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + parcelamento + ")\n\n"
                    + "GROUP BY DT.DESCRICAO, D.ID_EXERCICIO";

            try {
                ResultSet rs_divida = acesso.createStatement().executeQuery(divida);
                while (rs_divida.next()) {
                    vl_total_parc += rs_divida.getDouble("TOTAL");
                }
                // The value is formatted with thousands grouping and two decimals, followed
                // directly by its spelled-out form in parentheses, for example 1234.5 becomes the
                // grouped form of 1234.50 followed by "(" + words + ")".
                param.put("vl_divida", Util.formatarDecimal("###,##0.00", vl_total_parc) + "("
                        + new Extenso(vl_total_parc).toString() + ")");

                String sql_transferido = "\nSELECT AN.NOME\n"
                        + "FROM DIVIDA_TRANSFERENCIA T \n"
                        + "INNER JOIN PESSOA PA ON PA.ID_PESSOA = T.ID_PESSOA_ATUAL \n"
                        + "INNER JOIN PESSOA AN ON AN.ID_PESSOA = T.ID_PESSOA_ANTERIOR \n"
                        + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = T.ID_DIVIDA\n"
                        + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                        + "WHERE DDP.ID_PARCELAMENTO = " + parcelamento;
                ResultSet rs_transferido = acesso.createStatement().executeQuery(sql_transferido);
                // Only the first transfer row is read; with no ORDER BY, which previous owner
                // appears is undefined when there are several, and an empty string is used when
                // there are none.
                param.put("transferido", (rs_transferido.next()) ? rs_transferido.getString(1) : "");

                String exercs = "";
                String sql_exercs = "\nSELECT DISTINCT ID_EXERCICIO\n"
                        + "FROM DIVIDA D\n"
                        + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                        + "WHERE DDP.ID_PARCELAMENTO = " + parcelamento;
                ResultSet rs_exercs = acesso.createStatement().executeQuery(sql_exercs);
                // Joins the distinct years as text; for years A, B, C it traces to "A", then "A,
                // B", then isLast gives "A, B e C". A single year stays alone and none gives an
                // empty string.
                while (rs_exercs.next()) {
                    if (exercs.equals("")) {
                        exercs = rs_exercs.getString("ID_EXERCICIO");
                    } else if (rs_exercs.isLast()) {
                        exercs += " e " + rs_exercs.getString("ID_EXERCICIO");
                    } else {
                        exercs += ", " + rs_exercs.getString("ID_EXERCICIO");
                    }
                }

                param.put("exercs", exercs);

                rs_exercs.close();
                exercs = "";
                // Pairs each year with the month of each item's due date, ordered by year so that
                // all months of one year are grouped together.
                sql_exercs = "\nSELECT DISTINCT ID_EXERCICIO, extract('month' from dt_vencimento)\n"
                        + "FROM DIVIDA D\n"
                        + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                        + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                        + "WHERE DDP.ID_PARCELAMENTO = " + parcelamento + " "
                        + " ORDER BY ID_EXERCICIO";
                rs_exercs = acesso.createStatement().executeQuery(sql_exercs);
                // The first pair starts the sentence, a year not yet in the text opens a new "e
                // exercício de" clause, and any other row appends ", month" to the current clause.
                // For example, Y with months 1 and 2, then Z with 5, gives "Exercício de Y
                // referente aos meses 1, 2 e exercício de Z referente aos meses 5".
                while (rs_exercs.next()) {
                    if (exercs.equals("")) {
                        exercs = "Exercício de " + rs_exercs.getString("ID_EXERCICIO") + " referente aos meses " + rs_exercs.getString(2);
                    } else if (!exercs.contains(rs_exercs.getString("ID_EXERCICIO"))) {
                        exercs += " e exercício de " + rs_exercs.getString("ID_EXERCICIO") + " referente aos meses " + rs_exercs.getString(2);
                    } else {
                        exercs += ", " + rs_exercs.getString(2);
                    }
                }

                param.put("exercicios_dividas", exercs);

            } catch (SQLException ex) {
                Logger.getLogger(RptContratoAssuncao.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
