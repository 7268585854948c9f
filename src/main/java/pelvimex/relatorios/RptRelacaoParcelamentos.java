/*
 * Builds and displays a JasperReports report of installment agreements (DIVIDA_PARCELAMENTO) from
 * SQL run over one JDBC connection. The constructor stores the caller's filter, title, sort clause
 * and flags, opens a transaction connection and shows a progress dialog. exibirRelatorio then
 * reads the organ's name and logo, calls getRelatorio to turn query rows into Tabela beans, closes
 * the connection, and fills one of three compiled templates chosen by the same flags. getRelatorio
 * runs either one detailed query or a summary query plus a per-agreement query, the latter calling
 * buscarExercicio and buscarInscricao for each row on the shared connection. Call exibirRelatorio
 * once after construction, because it closes that connection.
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
import java.sql.ResultSet;
import java.sql.SQLException;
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

/**
 * Holds per-run state. The connection c is opened in the constructor and shared by every query
 * method, so all queries run in one transaction and must finish before exibirRelatorio closes it.
 */
public class RptRelacaoParcelamentos {

    /**
     * Source of the transaction connection; it is used only in the constructor.
     */
    private final Acesso acesso;
    /**
     * Raw SQL condition placed after WHERE in each query. It may only use table aliases that exist
     * in every query of the chosen mode: DP, DPI and A in complete mode, and DP, DPI and P in the
     * simplified modes, where it is also reused in the summary query.
     */
    private String pesquisa = "";
    /**
     * Passed to the template unchanged as the "titulo" parameter.
     */
    private String titulo = "";
    /**
     * Fixed at true, so exibirRelatorio opens the viewer window rather than printing.
     */
    private final Boolean ver_tela = true;
    /**
     * Created and shown by the constructor, advanced once per row in getRelatorio, and disposed
     * after the report is filled.
     */
    private final DlgProgresso progress;
    /**
     * Opened by the constructor and closed in exibirRelatorio's finally block. getRelatorio,
     * buscarExercicio and buscarInscricao all run their statements on it.
     */
    private Connection c = null;
    /**
     * true selects the detailed query and the relacao_parcelamentos template; false selects the
     * simplified query and one of the two extract templates.
     */
    private final boolean tipo_rel_compl;
    /**
     * Consulted only when tipo_rel_compl is false, where it picks the cancelled-extract template
     * over the simplified one; it changes no query.
     */
    private boolean parc_cancelado;
    /**
     * Appended verbatim after GROUP BY in the simplified query, so it must hold a complete clause
     * such as ORDER BY ... or be empty. Complete mode ignores it and always orders by date, then
     * id.
     */
    private String ordenacao;
    /**
     * When true, limits results to agreements linked to debts that have a row in
     * DIVIDA_DIVIDA_PETICAO.
     */
    private boolean executadas;

    //Construtor da classe de relatório;
    public RptRelacaoParcelamentos(Dialog pai, Acesso a, String pesquisa, String titulo, boolean tipo_rel_compl, boolean parc_cancelado, String ordenacao, boolean execultadas) {

        acesso = a;
        this.pesquisa = pesquisa;
        this.titulo = titulo;
        this.ordenacao = ordenacao;
        this.tipo_rel_compl = tipo_rel_compl;
        this.parc_cancelado = parc_cancelado;
        this.executadas = execultadas;

        // Starts with zero bounds; getRelatorio sets the maximum before it counts rows.
        progress = new DlgProgresso(pai, 0, 0);

        // This connection must stay open until getRelatorio and its lookups have returned.
        c = acesso.novaTransacao();

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Calling paint directly draws the label at once, before the blocking report work that
        // follows on the same thread.
        progress.paint(progress.getGraphics());
    }

    /**
     * Runs the whole report: organ header data, bean list, template fill, then display. A failing
     * stage is reported through Util and the next stage still runs with whatever it got, such as a
     * null organ name or an empty logo.
     */
    public void exibirRelatorio() {

        String orgao = null;
        // Reads the name and logo bytes of the organ in Global.Orgao.id; only the first returned
        // row is used.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] logotipo_bytes = null;

        try {
            ResultSet qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            // If the query fails or returns no row, orgao stays null and logotipo_bytes stays
            // null; the report is still built.
            Util.erro("Falha ao obter órgão.", e);
        }

        // An empty ImageIcon is kept when there are no logo bytes, so getImage yields null for the
        // "brasao" parameter.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = null;

        try {
            // Must run while c is still open; the finally block below closes c, so no query can
            // run after this point.
            lista = getRelatorio(pesquisa);

        } catch (Exception e) {
            Util.mensagemErro(e.toString());
        } finally {
            try {
                // Ends the connection opened in the constructor; a failure on close is ignored.
                c.close();
            } catch (SQLException e) {
            }
        }

        // Each Tabela becomes one data-source row. The templates read it through its getters, so
        // getter names must match the field names in the .jasper files.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Keys must match the parameter names declared in the templates.
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);

        try {
            InputStream input;
            // Template choice: tipo_rel_compl true gives relacao_parcelamentos; otherwise
            // parc_cancelado true gives extrato_parcelamentos_cancelado, else
            // extrato_parcelamentos_simplificado. For example, false and true pick the cancelled
            // extract. getRelatorio fills bean fields by the same tipo_rel_compl flag, which keeps
            // data and template in step.
            if (tipo_rel_compl) {
                input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_parcelamentos.jasper");
            } else {
                if (parc_cancelado) {
                    input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamentos_cancelado.jasper");
                } else {
                    input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamentos_simplificado.jasper");
                }
            }

            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The progress dialog is closed once filling succeeds, before the viewer appears.
            progress.dispose();

            if (ver_tela) {
                // false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Keeps the viewer from being blocked by application-modal dialogs, such as the
                // modal parent dialog, so it stays usable.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

                viewer.setVisible(true);

            } else {
                progress.setVisible(false);
                // false sends the report straight to the default printer without a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Builds the bean list along one of two paths chosen by tipo_rel_compl and maps each result
     * row to a Tabela. SQLExceptions from the main queries propagate to the caller; the two lookup
     * helpers catch and report their own errors.
     */
    public List getRelatorio(String pesquisa) throws SQLException {

        List lista = new ArrayList();
        // An empty filter only shows a warning; execution continues to the queries below.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }
        StringBuilder pesquisa2 = new StringBuilder();

        // A correlated subquery counts the current agreement's debts that join to a petition; ">
        // 0" keeps agreements with at least one. The text starts with " AND", so it extends the
        // condition in pesquisa.
        if (executadas) {
            pesquisa2.append(" AND (SELECT COUNT(1) FROM DIVIDA_DIVIDA_PARCELAMENTO DDP1\n"
                    + "INNER JOIN DIVIDA D1 ON D1.ID_DIVIDA = DDP1.ID_DIVIDA\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDPT ON DDPT.ID_DIVIDA = D1.ID_DIVIDA\n"
                    + "WHERE DDP1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO) > 0");
        }

        // Complete mode returns one row per agreement, with component sums taken over its
        // installment items.
        if (tipo_rel_compl) {
            String sql;
            
            // SUB_TOTAL adds the discount back to the total: VL_TOTAL 900 plus VL_DESCONTO 100
            // gives 1000. VL_TAXAS sums item fees except ID_TAXA 5. HONORARIOS sums COBRANCA_1
            // over the DIVIDA_ITEM rows of the linked debts. The inner join to DIVIDA_ANISTIA
            // leaves out agreements that have no matching anistia row.
            sql = "SELECT DP.ID_PARCELAMENTO, \n"
                    + "DP.DT_PARCELAMENTO, \n"
                    + "A.DESCRICAO AS ANISTIA , \n"
                    + "DP.TP_PARCELAMENTO,\n"
                    + "DP.QTD_PARCELAS, \n"
                    + "SUM(DPI.VL_PRINCIPAL) AS VL_PRINCIPAL, \n"
                    + "SUM(DPI.VL_CORRECAO) AS VL_CORRECAO, \n"
                    + "SUM(DPI.VL_MULTA) AS VL_MULTA, \n"
                    + "SUM(DPI.VL_JUROS) AS VL_JUROS, \n"
                    + "(SELECT SUM(DPIT.VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI2 ON DPIT.ID_PARCELAMENTO_ITEM = DPI2.id_parcelamento_item WHERE DPI2.id_parcelamento = DP.ID_PARCELAMENTO AND ID_TAXA <> 5) AS VL_TAXAS, \n"
                    + "SUM(DPI.VL_TOTAL) + SUM(DPI.VL_DESCONTO) AS SUB_TOTAL, \n"
                    + "SUM(DPI.VL_DESCONTO) AS VL_DESCONTO, \n"
                    + "SUM(DPI.VL_TOTAL) AS VL_TOTAL, \n"
                    + "SUM(DPI.VL_CORRECAO_DESC) AS VL_CORRECAO_DESC, \n"
                    + "SUM(DPI.VL_MULTA_DESC) AS VL_MULTA_DESC, \n"
                    + "SUM(DPI.VL_JUROS_DESC) AS VL_JUROS_DESC, \n"
                    + "MIN(DPI.DT_VENCIMENTO) AS PRIMEIRO_VENCIMENTO, \n"
                    + "MAX(DPI.DT_VENCIMENTO) AS ULTIMO_VENCIMENTO, \n"
                    + "DP.STATUS,DP.MOTIVO_CANC, \n"
                    + "(SELECT SUM(DI.COBRANCA_1) FROM DIVIDA_DIVIDA_PARCELAMENTO DPIT INNER JOIN DIVIDA_PARCELAMENTO DPI2 ON DPIT.ID_PARCELAMENTO = DPI2.id_parcelamento\n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = DPIT.ID_DIVIDA WHERE DPI2.id_parcelamento = DP.ID_PARCELAMENTO) AS HONORARIOS\n"
                    + "FROM DIVIDA_PARCELAMENTO DP INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA_ANISTIA A ON A.ID_ANISTIA = DP.ID_ANISTIA \n"
                    + "WHERE " + pesquisa + pesquisa2 + "\n"
                    + "GROUP BY DP.ID_PARCELAMENTO,DP.DT_PARCELAMENTO, A.DESCRICAO, DP.TP_PARCELAMENTO, DP.STATUS,DP.MOTIVO_CANC, DP.QTD_PARCELAS \n"
                    + "ORDER BY DT_PARCELAMENTO, ID_PARCELAMENTO ";

            ResultSet qry = c.createStatement().executeQuery(sql);

            progress.setMaxProgress(qry.getRow());

            while (qry.next()) {
                // Advances the bar by one for each bean built.
                progress.setProgress(progress.getProgress() + 1);

                Tabela tab = new Tabela();

                tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));
                tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
                tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
                tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
                tab.setVl_multa(qry.getDouble("VL_MULTA"));
                tab.setVl_juros(qry.getDouble("VL_JUROS"));
                tab.setVl_taxas(qry.getDouble("VL_TAXAS"));
                tab.setSub_total(qry.getDouble("SUB_TOTAL"));
                tab.setVl_desconto(qry.getDouble("VL_DESCONTO"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                // STATUS 0 maps to ABERTO and 2 to CANCELADO; any other value, including 1, maps
                // to QUITADO.
                switch (qry.getInt("STATUS")) {
                    case 0:
                        tab.setSituacao("ABERTO");
                        break;
                    case 2:
                        tab.setSituacao("CANCELADO");
                        break;
                    default:
                        tab.setSituacao("QUITADO");
                        break;
                }
                tab.setQtd_parcelas(qry.getInt("QTD_PARCELAS"));
                tab.setDt_1venc(qry.getDate("PRIMEIRO_VENCIMENTO"));
                tab.setDt_ultimo_venc(qry.getDate("ULTIMO_VENCIMENTO"));

                // Codes 1 to 3 get a text label; case 3 reaches default, which only breaks. Any
                // other code leaves forma_pagamento null.
                switch (qry.getInt("TP_PARCELAMENTO")) {
                    case 1:
                        tab.setForma_pagamento("PARCELADO");
                        break;
                    case 2:
                        tab.setForma_pagamento("Á VISTA");
                        break;
                    case 3:
                        tab.setForma_pagamento("ENTRADA + PARCELAS");
                    default:
                        break;
                }
                // The anistia description, not the payment-type code, is stored in
                // tp_parcelamento.
                tab.setTp_parcelamento(qry.getString("ANISTIA"));

                tab.setVl_correcao_desc(qry.getDouble("VL_CORRECAO_DESC"));
                tab.setVl_multa_desc(qry.getDouble("VL_MULTA_DESC"));
                tab.setVl_juros_desc(qry.getDouble("VL_JUROS_DESC"));

                // getDouble returns 0.0 when the HONORARIOS subquery yields NULL because no items
                // match.
                tab.setHonorarios(qry.getDouble("HONORARIOS"));

                lista.add(tab);
            }
        } else {

            // Running totals over all rows of the per-agreement query; only the last bean receives
            // them.
            double vl_juros = 0.0, vl_multa = 0.0, vl_correcao = 0.0;
            // Totals from the summary query, with _tr for rows where E_TRIBUTARIO is 1 and _nt for
            // the others. They stay 0.0 when that half of the union returns no row.
            double vl_principal_tr = 0.0, vl_multa_tr = 0.0, vl_correcao_tr = 0.0, vl_juros_tr = 0.0, vl_total_tr = 0.0;
            double vl_principal_nt = 0.0, vl_multa_nt = 0.0, vl_correcao_nt = 0.0, vl_juros_nt = 0.0,
                    vl_total_nt = 0.0;

            String sql_01;

            // Two halves joined by UNION ALL share the same joins and differ only in the
            // E_TRIBUTARIO test (NULL or 0 versus 1). Both leave out agreements with DP.STATUS 1
            // and sum per-debt values from DIVIDA_DIVIDA_PARCELAMENTO_ITEM. With executadas, the
            // LEFT JOIN to petitions plus "ID_PETICAO IS NOT NULL" keeps only debts that have a
            // petition, a per-debt test rather than the per-agreement test in pesquisa2.
            sql_01 = "SELECT DT.E_TRIBUTARIO, SUM(DDPAI.VL_PRINCIPAL) AS VL_PRINCIPAL,\n"
                    + "SUM(DDPAI.VL_CORRECAO) AS VL_CORRECAO,\n"
                    + "SUM(DDPAI.VL_JUROS) AS VL_JUROS,\n"
                    + "SUM(DDPAI.VL_MULTA) AS VL_MULTA,\n"
                    + "SUM(DDPAI.VL_TOTAL) AS VL_TOTAL\n"
                    + "FROM DIVIDA_PARCELAMENTO DP\n"
                    + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDPA.ID_DIVIDA\n"
                    + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP1 ON DDP1.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPAI ON DDPAI.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM AND D.ID_DIVIDA = DDPAI.ID_DIVIDA\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
                    + "INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO \n"
                    + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO\n"
                    + "WHERE " + pesquisa
                    + (executadas ? (" AND DDP1.ID_PETICAO IS NOT NULL ") : (""))
                    + "\nAND DP.STATUS <> 1 AND (DT.E_TRIBUTARIO IS NULL OR DT.E_TRIBUTARIO = 0)\n"
                    + "GROUP BY DT.E_TRIBUTARIO\n"
                    + "UNION ALL\n"
                    + "SELECT DT.E_TRIBUTARIO, SUM(DDPAI.VL_PRINCIPAL) AS VL_PRINCIPAL,\n"
                    + "SUM(DDPAI.VL_CORRECAO) AS VL_CORRECAO,\n"
                    + "SUM(DDPAI.VL_JUROS) AS VL_JUROS,\n"
                    + "SUM(DDPAI.VL_MULTA) AS VL_MULTA,\n"
                    + "SUM(DDPAI.VL_TOTAL) AS VL_TOTAL\n"
                    + "FROM DIVIDA_PARCELAMENTO DP\n"
                    + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDPA.ID_DIVIDA\n"
                    + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP1 ON DDP1.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPAI ON DDPAI.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM AND D.ID_DIVIDA = DDPAI.ID_DIVIDA\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
                    + "INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO \n"
                    + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO\n"
                    + "WHERE " + pesquisa
                    + (executadas ? (" AND DDP1.ID_PETICAO IS NOT NULL ") : (""))
                    + "\nAND DP.STATUS <> 1 AND DT.E_TRIBUTARIO = 1\n"
                    + "GROUP BY DT.E_TRIBUTARIO";

            ResultSet qry = c.createStatement().executeQuery(sql_01);

            while (qry.next()) {
                // getInt returns 0 for a NULL E_TRIBUTARIO, so NULL rows and 0 rows both land in
                // the _nt branch. When two rows reach the same branch, the one read last wins.
                if (qry.getInt("E_TRIBUTARIO") == 1) {

                    vl_principal_tr = qry.getDouble("VL_PRINCIPAL");
                    vl_correcao_tr = qry.getDouble("VL_CORRECAO");
                    vl_juros_tr = qry.getDouble("VL_JUROS");
                    vl_multa_tr = qry.getDouble("VL_MULTA");
                    vl_total_tr = qry.getDouble("VL_TOTAL");

                } else {

                    vl_principal_nt = qry.getDouble("VL_PRINCIPAL");
                    vl_correcao_nt = qry.getDouble("VL_CORRECAO");
                    vl_juros_nt = qry.getDouble("VL_JUROS");
                    vl_multa_nt = qry.getDouble("VL_MULTA");
                    vl_total_nt = qry.getDouble("VL_TOTAL");

                }
            }
            String sql;
            // Returns one row per agreement. The subqueries look only at items whose STATUS is
            // neither 1 nor 2: the open count and paid count split on DT_PAGAMENTO, VENC_ABERTO is
            // the earliest open due date, and ULTIMO_PAGAMENTO is the latest payment date. VL_PAGO
            // subtracts interest and fine write-offs from the amount paid, and VL_ABERTO is total
            // minus that: total 1000, paid 600, VL_JUROS_BAIXA 30 and VL_MULTA_BAIXA 20 give
            // VL_PAGO 550 and VL_ABERTO 450.
            sql = "SELECT DP.ID_PARCELAMENTO, \n"
                    + "DP.DT_PARCELAMENTO, \n"
                    + "P.NOME,\n"
                    + "DP.QTD_PARCELAS, \n"
                    + "(SELECT COUNT(1) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND STATUS <> 1 AND STATUS <> 2 AND DPI.DT_PAGAMENTO IS NULL) AS QTD_PARCELAS_ABERTAS, \n"
                    + "(SELECT COUNT(1) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND STATUS <> 1 AND STATUS <> 2 AND DPI.DT_PAGAMENTO IS NOT NULL) AS QTD_PARCELAS_PAGAS, \n"
                    + "(SELECT DPI.DT_VENCIMENTO FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND STATUS <> 1 AND STATUS <> 2 AND DPI.DT_PAGAMENTO IS NULL ORDER BY DPI.DT_VENCIMENTO ASC LIMIT 1) AS VENC_ABERTO, \n"
                    + "(SELECT DPI.DT_PAGAMENTO FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND STATUS <> 1 AND STATUS <> 2 AND DPI.DT_PAGAMENTO IS NOT NULL ORDER BY DPI.DT_PAGAMENTO DESC LIMIT 1) AS ULTIMO_PAGAMENTO, \n"
                    + "SUM(DPI.VL_PRINCIPAL) AS VL_PRINCIPAL,\n"
                    + "SUM(DPI.VL_CORRECAO) AS VL_CORRECAO,\n"
                    + "SUM(DPI.VL_JUROS) AS VL_JUROS,\n"
                    + "SUM(DPI.VL_MULTA) AS VL_MULTA,\n"
                    + "SUM(DPI.VL_TOTAL) AS VL_TOTAL,\n"
                    + "SUM(DPI.VL_PAGO) - (SUM(DPI.VL_JUROS_BAIXA) + SUM(DPI.VL_MULTA_BAIXA)) AS VL_PAGO,\n"
                    + "SUM(DPI.VL_TOTAL) - (SUM(DPI.VL_PAGO) - (SUM(DPI.VL_JUROS_BAIXA) + SUM(DPI.VL_MULTA_BAIXA))) AS VL_ABERTO,DP.DT_CANCELAMENTO, DP.MOTIVO_CANC\n"
                    + "FROM DIVIDA_PARCELAMENTO DP\n"
                    + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
                    + "WHERE " + pesquisa + pesquisa2 + "\n"
                    + "GROUP BY DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, P.NOME, DP.QTD_PARCELAS, DP.DT_CANCELAMENTO, DP.MOTIVO_CANC\n"
                    + ordenacao;

            qry = c.createStatement().executeQuery(sql);

            progress.setMaxProgress(qry.getRow());

            while (qry.next()) {
                progress.setProgress(progress.getProgress() + 1);

                Tabela tab = new Tabela();

                // Adds every row's amounts into the running totals; these are attached to the last
                // bean below.
                vl_juros = vl_juros + qry.getDouble("VL_JUROS");
                vl_multa = vl_multa + qry.getDouble("VL_MULTA");
                vl_correcao = vl_correcao + qry.getDouble("VL_CORRECAO");

                tab.setNome(qry.getString("NOME"));
                tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));
                tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));

                tab.setQtd_parcelas(qry.getInt("QTD_PARCELAS"));
                tab.setQtd_pago(qry.getInt("QTD_PARCELAS_PAGAS"));
                tab.setQtd_aberto(qry.getInt("QTD_PARCELAS_ABERTAS"));

                tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                tab.setVl_pago(qry.getDouble("VL_PAGO"));
                tab.setVl_aberto(qry.getDouble("VL_ABERTO"));
                tab.setUlt_pag(qry.getDate("ULTIMO_PAGAMENTO"));
                tab.setVenc_aberto(qry.getDate("VENC_ABERTO"));

                tab.setDt_parcelamento_canc(qry.getDate("DT_CANCELAMENTO"));
                tab.setMotivo(qry.getString("MOTIVO_CANC"));

                // Each row issues two more queries on c while qry is still open, so N agreements
                // cost 2N extra queries.
                tab.setExercicios(buscarExercicio(qry.getInt("ID_PARCELAMENTO")));
                tab.setInscricoes(buscarInscricao(qry.getInt("ID_PARCELAMENTO")));

                // Only the final bean carries the running totals and the _nt/_tr split; earlier
                // beans keep 0.0 in those fields. With juros of 10, 20 and 5 across three rows,
                // the third bean gets vl_juros 35. When no rows come back, no bean carries the
                // totals and the list is empty.
                if (qry.isLast()) {
                    tab.setVl_correcao(vl_correcao);
                    tab.setVl_multa(vl_multa);
                    tab.setVl_juros(vl_juros);
                    tab.setVl_principal_nt(vl_principal_nt);
                    tab.setVl_correcao_nt(vl_correcao_nt);
                    tab.setVl_juros_nt(vl_juros_nt);
                    tab.setVl_multa_nt(vl_multa_nt);
                    tab.setVl_total_nt(vl_total_nt);

                    tab.setVl_principal_tr(vl_principal_tr);
                    tab.setVl_correcao_tr(vl_correcao_tr);
                    tab.setVl_juros_tr(vl_juros_tr);
                    tab.setVl_multa_tr(vl_multa_tr);
                    tab.setVl_total_tr(vl_total_tr);
                }

                lista.add(tab);
            }
            qry.getStatement().close();
            qry.close();
        }

        // Empty when the chosen query returns no rows.
        return lista;
    }

    /**
     * Joins the distinct ID_EXERCICIO values of the agreement's debts with ", ". Rows 7 and 8 give
     * "7, 8", and no rows give "". There is no ORDER BY, so the database decides the order. On
     * error the failure is reported and the text built so far is returned.
     */
    private String buscarExercicio(int id_parcelamento) {
        String exercicio = "";

        String sql = "SELECT DISTINCT D.ID_EXERCICIO FROM DIVIDA D INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON (D.ID_DIVIDA = DDP.ID_DIVIDA) WHERE DDP.ID_PARCELAMENTO = " + id_parcelamento;

        try {
            ResultSet qry2 = c.createStatement().executeQuery(sql);

            while (qry2.next()) {
                // isFirst keeps a separator from being placed before the first value.
                if (qry2.isFirst()) {
                    exercicio = qry2.getString("ID_EXERCICIO");
                } else {
                    exercicio = exercicio + ", " + qry2.getString("ID_EXERCICIO");
                }
            }
            qry2.getStatement().close();
            qry2.close();

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
        return exercicio;
    }

    /**
     * Works like buscarExercicio but joins distinct INSCRICAO values; it returns "" when none
     * exist and the partial text on error.
     */
    private String buscarInscricao(int id_parcelamento) {
        String inscricao = "";

        String sql = "SELECT DISTINCT D.INSCRICAO FROM DIVIDA D INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON (D.ID_DIVIDA = DDP.ID_DIVIDA) WHERE DDP.ID_PARCELAMENTO = " + id_parcelamento;

        try {
            ResultSet qry2 = c.createStatement().executeQuery(sql);

            while (qry2.next()) {
                if (qry2.isFirst()) {
                    inscricao = qry2.getString("INSCRICAO");
                } else {
                    inscricao = inscricao + ", " + qry2.getString("INSCRICAO");
                }
            }
            qry2.getStatement().close();
            qry2.close();

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
        return inscricao;
    }

    /**
     * One data-source row for the templates. Complete mode fills the fields from dt_parcelamento
     * to forma_pagamento plus honorarios. The simplified modes fill the fields from nome onward,
     * plus the dates, ids, counts and totals they share with complete mode. Unset fields keep null
     * or 0.
     */
    public static class Tabela implements Cloneable {

        /**
         * Filled in complete mode; dt_parcelamento, id_parcelamento, qtd_parcelas, vl_principal
         * and vl_total are also filled in the simplified modes.
         */
        private Date dt_parcelamento;
        private int id_parcelamento;
        private double vl_principal;
        private double vl_correcao;
        private double vl_multa;
        private double vl_juros;
        /**
         * Per-component discount sums, set only in complete mode.
         */
        private double vl_correcao_desc;
        private double vl_multa_desc;
        private double vl_juros_desc;
        private double vl_taxas;
        /**
         * VL_TOTAL plus VL_DESCONTO from the complete query.
         */
        private double sub_total;
        private double vl_desconto;
        private double vl_total;
        /**
         * Text mapped from STATUS: ABERTO, CANCELADO or QUITADO.
         */
        private String situacao;
        private int qtd_parcelas;
        private Date dt_1venc;
        private Date dt_ultimo_venc;
        /**
         * Holds the anistia description, not a type code.
         */
        private String tp_parcelamento;
        /**
         * Text for TP_PARCELAMENTO codes 1 to 3; null for any other code.
         */
        private String forma_pagamento;

        /**
         * Person name from PESSOA, set only in the simplified modes.
         */
        private String nome;
        /**
         * Items with STATUS neither 1 nor 2 and no payment date; qtd_pago counts those with a
         * payment date.
         */
        private int qtd_aberto;
        private int qtd_parc;
        private int qtd_pago;

        /**
         * Amount paid net of interest and fine write-offs; vl_aberto is vl_total minus this value.
         */
        private double vl_pago;
        private double vl_aberto;

        /**
         * Latest payment date and earliest open due date; each is null when no qualifying item
         * exists.
         */
        private Date ult_pag;
        private Date venc_aberto;

        /**
         * Set only on the last bean in the simplified modes, from summary rows whose E_TRIBUTARIO
         * is NULL or 0.
         */
        private double vl_principal_nt;
        private double vl_correcao_nt;
        private double vl_juros_nt;
        private double vl_multa_nt;
        private double vl_total_nt;

        /**
         * Set only on the last bean in the simplified modes, from the summary row with
         * E_TRIBUTARIO 1.
         */
        private double vl_principal_tr;
        private double vl_correcao_tr;
        private double vl_multa_tr;
        private double vl_juros_tr;
        private double vl_total_tr;

        /**
         * Filled from MOTIVO_CANC and DT_CANCELAMENTO in the simplified modes.
         */
        private String motivo;
        private Date dt_parcelamento_canc;
        /**
         * Comma-separated lists built by buscarInscricao and buscarExercicio.
         */
        private String inscricoes;
        private String exercicios;
        
        /**
         * Set only in complete mode, from the HONORARIOS subquery.
         */
        private double honorarios;

        public Date getDt_1venc() {
            return dt_1venc;
        }

        public void setDt_1venc(Date dt_1venc) {
            this.dt_1venc = dt_1venc;
        }

        public Date getDt_parcelamento() {
            return dt_parcelamento;
        }

        public void setDt_parcelamento(Date dt_parcelamento) {
            this.dt_parcelamento = dt_parcelamento;
        }

        public Date getDt_ultimo_venc() {
            return dt_ultimo_venc;
        }

        public void setDt_ultimo_venc(Date dt_ultimo_venc) {
            this.dt_ultimo_venc = dt_ultimo_venc;
        }

        public String getForma_pagamento() {
            return forma_pagamento;
        }

        public void setForma_pagamento(String forma_pagamento) {
            this.forma_pagamento = forma_pagamento;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public int getQtd_parcelas() {
            return qtd_parcelas;
        }

        public void setQtd_parcelas(int qtd_parcelas) {
            this.qtd_parcelas = qtd_parcelas;
        }

        public String getSituacao() {
            return situacao;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
        }

        public double getSub_total() {
            return sub_total;
        }

        public void setSub_total(double sub_total) {
            this.sub_total = sub_total;
        }

        public String getTp_parcelamento() {
            return tp_parcelamento;
        }

        public void setTp_parcelamento(String tp_parcelamento) {
            this.tp_parcelamento = tp_parcelamento;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_correcao_desc() {
            return vl_correcao_desc;
        }

        public void setVl_correcao_desc(double vl_correcao_desc) {
            this.vl_correcao_desc = vl_correcao_desc;
        }

        public double getVl_desconto() {
            return vl_desconto;
        }

        public void setVl_desconto(double vl_desconto) {
            this.vl_desconto = vl_desconto;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public double getVl_juros_desc() {
            return vl_juros_desc;
        }

        public void setVl_juros_desc(double vl_juros_desc) {
            this.vl_juros_desc = vl_juros_desc;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_multa_desc() {
            return vl_multa_desc;
        }

        public void setVl_multa_desc(double vl_multa_desc) {
            this.vl_multa_desc = vl_multa_desc;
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

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public int getQtd_aberto() {
            return qtd_aberto;
        }

        public void setQtd_aberto(int qtd_aberto) {
            this.qtd_aberto = qtd_aberto;
        }

        public int getQtd_parc() {
            return qtd_parc;
        }

        public void setQtd_parc(int qtd_parc) {
            this.qtd_parc = qtd_parc;
        }

        public int getQtd_pago() {
            return qtd_pago;
        }

        public void setQtd_pago(int qtd_pago) {
            this.qtd_pago = qtd_pago;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public double getVl_aberto() {
            return vl_aberto;
        }

        public void setVl_aberto(double vl_aberto) {
            this.vl_aberto = vl_aberto;
        }

        public Date getUlt_pag() {
            return ult_pag;
        }

        public void setUlt_pag(Date ult_pag) {
            this.ult_pag = ult_pag;
        }

        public Date getVenc_aberto() {
            return venc_aberto;
        }

        public void setVenc_aberto(Date venc_aberto) {
            this.venc_aberto = venc_aberto;
        }

        public double getVl_principal_nt() {
            return vl_principal_nt;
        }

        public void setVl_principal_nt(double vl_principal_nt) {
            this.vl_principal_nt = vl_principal_nt;
        }

        public double getVl_correcao_nt() {
            return vl_correcao_nt;
        }

        public void setVl_correcao_nt(double vl_correcao_nt) {
            this.vl_correcao_nt = vl_correcao_nt;
        }

        public double getVl_juros_nt() {
            return vl_juros_nt;
        }

        public void setVl_juros_nt(double vl_juros_nt) {
            this.vl_juros_nt = vl_juros_nt;
        }

        public double getVl_multa_nt() {
            return vl_multa_nt;
        }

        public void setVl_multa_nt(double vl_multa_nt) {
            this.vl_multa_nt = vl_multa_nt;
        }

        public double getVl_total_nt() {
            return vl_total_nt;
        }

        public void setVl_total_nt(double vl_total_nt) {
            this.vl_total_nt = vl_total_nt;
        }

        public double getVl_principal_tr() {
            return vl_principal_tr;
        }

        public void setVl_principal_tr(double vl_principal_tr) {
            this.vl_principal_tr = vl_principal_tr;
        }

        public double getVl_correcao_tr() {
            return vl_correcao_tr;
        }

        public void setVl_correcao_tr(double vl_correcao_tr) {
            this.vl_correcao_tr = vl_correcao_tr;
        }

        public double getVl_multa_tr() {
            return vl_multa_tr;
        }

        public void setVl_multa_tr(double vl_multa_tr) {
            this.vl_multa_tr = vl_multa_tr;
        }

        public double getVl_juros_tr() {
            return vl_juros_tr;
        }

        public void setVl_juros_tr(double vl_juros_tr) {
            this.vl_juros_tr = vl_juros_tr;
        }

        public double getVl_total_tr() {
            return vl_total_tr;
        }

        public void setVl_total_tr(double vl_total_tr) {
            this.vl_total_tr = vl_total_tr;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        public Date getDt_parcelamento_canc() {
            return dt_parcelamento_canc;
        }

        public void setDt_parcelamento_canc(Date dt_parcelamento_canc) {
            this.dt_parcelamento_canc = dt_parcelamento_canc;
        }

        public String getInscricoes() {
            return inscricoes;
        }

        public void setInscricoes(String inscricoes) {
            this.inscricoes = inscricoes;
        }

        public String getExercicios() {
            return exercicios;
        }

        public void setExercicios(String exercicios) {
            this.exercicios = exercicios;
        }

        public double getHonorarios() {
            return honorarios;
        }

        public void setHonorarios(double honorarios) {
            this.honorarios = honorarios;
        }

        /**
         * Object.clone makes a shallow copy, so the original and the copy share the same Date
         * instances. The checked CloneNotSupportedException is rethrown as an unchecked
         * RuntimeException.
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
