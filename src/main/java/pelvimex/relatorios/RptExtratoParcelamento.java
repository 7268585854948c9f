/*
 * Builds the installment-agreement statement report and shows, prints or exports it through
 * JasperReports. Each agreement found, either by a caller-supplied SQL filter (getRelatorio) or by
 * a court process number (getRelatorioExtratoParcelamento), becomes one Tabela row. That row
 * carries the debtor, the co-responsible people, a list of original debt items (tabDivida) and a
 * list of installments (tabParcelamento), with updated fine, interest and total amounts for open
 * installments. exibirRelatorio and anexarRelatorio look up the organ name and logo, fill the
 * compiled report from a SubRptDataSource over those rows, and then display, print or return PDF
 * bytes. The progress dialog, the qtd_parcelas filter and the vl_total/vl_total_pago scratch
 * totals are instance state shared by these methods.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.CalculoMultaCorrecao;

import pelvimex.Global;
import pelvimex.calculo.Calculo;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds one report run's options. The first constructor opens a visible progress dialog and stores
 * the SQL fragments and the open-installment filter. The second constructor only creates a hidden
 * dialog and leaves the fragments empty, so it is meant for anexarRelatorio, which filters by
 * process number instead.
 */
public class RptExtratoParcelamento {

    /**
     * Database access. Provides plain JDBC connections (novaTransacao, getConexao, novaConexao)
     * and the row-oriented query wrapper returned by newQuery; both kinds are mixed inside the
     * builders.
     */
    private Acesso acesso;
    /**
     * Raw SQL appended verbatim after the joins of the agreement query in getRelatorio and again
     * inside its co-responsible subquery. It must therefore supply its own WHERE clause, or be
     * empty.
     */
    private String pesquisa = "";
    /**
     * Raw SQL appended after the filter. In getRelatorioExtratoParcelamento it also lands inside
     * the co-responsible IN subquery, so it must be text that is valid in both places.
     */
    private String ordem = "";
    /**
     * Nothing in the class reassigns this, so exibirRelatorio opens the viewer instead of sending
     * the report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Created by both constructors. The builders set its maximum to the agreement count and
     * advance it by one per agreement row read.
     */
    private DlgProgresso progress;
    private String caminho = "";
    /**
     * Per-agreement scratch totals, reset before the paid-item loop. vl_total ends as the last
     * paid amount read; vl_total_pago ends as the sum. Example: paid items 100.00 and 150.00 leave
     * vl_total = 150.00 and vl_total_pago = 250.00. tabParcelamento.getVl_total reads vl_total.
     */
    private double vl_total, vl_total_pago;
    /**
     * Minimum number of open installments an agreement needs in order to be listed; null is turned
     * into 0 on first use, and 0 disables the filter. Example: with 3, an agreement with 2 open
     * installments is skipped and one with 3 or more is kept.
     */
    private Integer qtd_parcelas;

    /**
     * Stores the filter options and shows the progress dialog at once, so the user sees feedback
     * before the long queries start on this same thread.
     */
    public RptExtratoParcelamento(Dialog pai, Acesso a, String ordem, String pesquisa, Integer qtd_parcelas) {

        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.qtd_parcelas = qtd_parcelas;

        progress = new DlgProgresso(pai, 0, 0);

        // The label is set before the dialog becomes visible, so its first paint already shows the
        // text.
        progress.getLabel().setText("Preparando relatório...");

        // Only the minimum is set here; the maximum is set later from the agreement query's row
        // count.
        progress.setMinProgress(0);

        progress.setVisible(true);
        // Paints synchronously instead of waiting for the event queue, because the calling thread
        // goes on to run blocking queries and would otherwise leave the dialog blank.
        progress.paint(progress.getGraphics());
    }

    /**
     * Lightweight constructor: the dialog has no parent and is never shown. ordem and pesquisa
     * stay empty and qtd_parcelas stays null, which the builders treat as 0, so no
     * open-installment filter applies.
     */
    public RptExtratoParcelamento(Acesso a) {

        acesso = a;

        progress = new DlgProgresso(null, 0, 0);

    }

    /**
     * Builds the statement for the agreements tied to one court process. When exibe is true it
     * opens a viewer and returns null. Otherwise it returns the filled report as PDF bytes, or
     * null after showing an error. It throws only when no agreement matches, letting the caller
     * tell "nothing found" apart from a generation failure.
     */
    public byte[] anexarRelatorio(String tipo, String processo, Boolean exibe) throws Exception {

        String orgao = null;
        // The organ id comes from global session state and is quoted by Util.quotarStr before
        // concatenation.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO ="
                + " " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;

        byte[] logotipo_bytes = null;
        // The connection is closed by try-with-resources. If the organ row is absent, reading the
        // columns throws; the error is shown and the method continues with a null organ name and
        // no logo.
        try (Connection cn = acesso.novaTransacao()) {
            qry = cn.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // An empty icon returns a null image, so the brasao parameter is null when no logo is
        // stored.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // The process number is passed through Util.desmascarar with its display mask before being
        // compared with N_PROCESSO.
        List lista = getRelatorioExtratoParcelamento(Util.desmascarar("#######-##.####.#.##.####", processo));

        // An empty result is turned into an exception for the caller instead of a blank report.
        if (lista.isEmpty()) {
            throw new Exception("Não foram encontrados parcelamentos vinculados a este processo!");
        }

        // One report record per Tabela; the data source's cursor cannot be rewound, so each fill
        // needs a new instance.
        SubRptDataSource ds = new SubRptDataSource(lista);

        // The keys must match the parameter names declared in the compiled report.
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;

        // exibe is unboxed here, so a null value throws NullPointerException.
        if (exibe == true) {

            // The compiled report is read from the classpath. A missing resource yields a null
            // stream, which the fill call then rejects.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamento.jasper");

            try {
                if (!lista.isEmpty()) {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);

                    JasperViewer viewer;
                    // The false flag keeps the application running when the viewer window is
                    // closed.
                    viewer = new JasperViewer(impressao, false);
                    // Excluding the viewer from application modality lets it be used while the
                    // modal progress dialog or parent dialog is still open.
                    viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    viewer.setAlwaysOnTop(true);
                    viewer.setVisible(true);

                } 
                // The viewer path never returns bytes; callers that need the PDF must pass exibe
                // as false.
                return null;

            } catch (JRException ex) {
                // Fill errors are shown and logged; the caller only sees null.
                Util.mensagemErro(ex.toString());
                Logger.getLogger(pelvimex.relatorios.RptExtratoDivida.class.getName()).log(Level.SEVERE, null, ex);
                return null;

            }

        } else {
            try {

                if (!lista.isEmpty()) {
                    // The stream is opened only on this path, after the list has been checked as
                    // non-empty.
                    InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamento.jasper");
                    impressao = JasperFillManager.fillReport(input, parametros, ds);

                    // The progress dialog is released before the export, which can take a while.
                    progress.dispose();
                    progress.setVisible(false);
                    // Exports the filled print to PDF in memory and returns the raw bytes to the
                    // caller.
                    return JasperExportManager.exportReportToPdf(impressao);

                } else {
                    return null;
                }

            } catch (Exception e) {
                // Any failure in filling or exporting is reported to the user and turned into a
                // null result.
                Util.erro("Falha ao gerar relatório.", e);
                return null;

            }

        }

    }

    /**
     * Screen or print entry point for the filtered listing. It uses the same organ lookup as
     * anexarRelatorio, then builds rows with getRelatorio from the stored ordem and pesquisa. An
     * empty list is not checked, so the report is filled with no records.
     */
    public void exibirRelatorio() {

        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO ="
                + " " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;

        byte[] logotipo_bytes = null;
        try (Connection cn = acesso.novaTransacao()) {
            qry = cn.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Uses the fragments stored by the constructor; with the single-argument constructor both
        // are empty, so every agreement is listed.
        List lista = getRelatorio(ordem, pesquisa);

        SubRptDataSource ds = new SubRptDataSource(lista);

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;

        try {
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Disposed before the viewer opens or printing starts, so the progress window does not
            // stay over the result.
            progress.dispose();
            if (ver_tela == true) {
                JasperViewer viewer;
                viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {

                progress.setVisible(false);
                // The false flag prints straight to the default printer without showing a print
                // dialog.
                JasperPrintManager.printReport(impressao, false);

            }

        } catch (Exception e) {
            // Resource, fill and print errors all end here; nothing is returned or rethrown.
            Util.erro("Falha ao gerar relatório.", e);

        }

    }

    /**
     * Builds one Tabela per debtor/agreement pair matching pesquisa. For each pair it collects the
     * co-responsible people, applies the qtd_parcelas filter, loads the debt items and
     * installments, computes updated values for open installments through CalculoMultaCorrecao,
     * and sums paid items. Errors on one pair are shown and that pair is skipped; the list built
     * so far is always returned.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        //Declaraação de variáveis
        ArrayList arr = new ArrayList();
        List lista = new ArrayList();
        tabParcelamento tabParc = null;
        Integer n_parcela = 0;
        double valor_correcao = 0;
        String date = null;
        // Today's date as dd/MM/yyyy text; it is turned back into a date by Util.extrairDate and
        // used as the reference date for every fine and interest calculation below.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = f.format(new Date());
        } catch (Exception ex) {
            Util.mensagemErro(ex.toString());
            System.out.println(ex);
        }

        if (pesquisa.equals("")) {
            pesquisa = "";
        }
        // This single connection serves the co-responsible statements and CalculoMultaCorrecao;
        // the other queries go through acesso.newQuery.
        try (Connection c = acesso.novaTransacao()) {

            String sql = "";

            // DISTINCT yields one row per debtor and agreement, so an agreement whose debts belong
            // to two people produces two Tabela rows. The inner joins drop agreements without a
            // matching requerente or debt type.
            sql = " SELECT DISTINCT D.ID_PESSOA, P.NOME AS DEVEDOR, PR.NOME AS REQUERENTE, DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO ,"
                    + " DP.TP_PARCELAMENTO, P.CPF_CNPJ FROM DIVIDA D"
                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"
                    + " INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
                    + " INNER JOIN PESSOA PR ON PR.ID_PESSOA=DP.ID_REQUERENTE " + pesquisa + ordem;
            EddyDataSource.Query qry = acesso.newQuery(sql);

            // The progress maximum is the number of agreement rows; each row advances it by one
            // even when the row is later filtered out.
            progress.setMaxProgress(qry.getRowCount());

            // One Tabela is refilled and then cloned after each add. The list therefore holds
            // distinct objects, but any field not set on a given pass carries the previous
            // agreement's value (for example forma_pagamento for an unknown type, or
            // texto_execucao when no debt items exist).
            Tabela tab = new Tabela();
            // Cleared for each agreement. nomesSet removes repeats by name, so the first entry in
            // ID_PESSOA_EXECUCAO order wins. corresponsaveisSet is a HashSet, so the joined text
            // does not keep that order.
            Set<String> corresponsaveisSet = new HashSet<>();
            HashSet<String> nomesSet = new HashSet<>();

            while (qry.next()) {

                progress.setProgress(progress.getProgress() + 1);
                // The per-agreement try means an exception here only skips this agreement; the
                // partially filled Tabela is not added, and its values are overwritten by the next
                // row.
                try {

                    tab.setId_devedor(qry.getInt("ID_PESSOA"));

                    tab.setDevedor(qry.getString("DEVEDOR"));
                    tab.setRequerente(qry.getString("REQUERENTE"));
                    tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));

                    tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));

                    tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));
                    // Finds the people registered for execution on debts that both satisfy
                    // pesquisa and belong to this agreement. The first column is the display text
                    // with the document number, and the second is the bare name used for removing
                    // repeats.
                    String sql_corresponsaveis = "SELECT P.NOME || ' CPF: ' ||  P.CPF_CNPJ , P.NOME\n"
                            + " FROM DIVIDA_PESSOA_EXECUCAO DPE \n"
                            + " INNER JOIN PESSOA P ON (DPE.ID_PESSOA = P.ID_PESSOA)\n"
                            + "WHERE ID_DIVIDA in (SELECT DISTINCT D.ID_DIVIDA FROM DIVIDA D"
                            + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"
                            + " INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA "
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
                            + " INNER JOIN PESSOA PR ON PR.ID_PESSOA=DP.ID_REQUERENTE "
                            + pesquisa + ")\n"
                            + " AND ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?)"
                            + "\nORDER BY ID_PESSOA_EXECUCAO";

                    corresponsaveisSet.clear();
                    nomesSet.clear();
                    PreparedStatement ps = c.prepareStatement(sql_corresponsaveis);
                    // The agreement id is the only bound parameter; pesquisa is still concatenated
                    // into the text.
                    ps.setInt(1, qry.getInt("ID_PARCELAMENTO"));
                    ResultSet qry_corresponsaveis = ps.executeQuery();
                    while (qry_corresponsaveis.next()) {
                        String corresponsavel = Util.extrairStr(qry_corresponsaveis.getString(1));
                        String nome = Util.extrairStr(qry_corresponsaveis.getString(2));
                        if (!nomesSet.contains(nome)) {
                            corresponsaveisSet.add(corresponsavel);
                            nomesSet.add(nome);
                        }
                    }

                    // Newline-separated so the report prints one person per line; with nobody
                    // found the field becomes an empty string.
                    String corresponsaveis = String.join("\n", corresponsaveisSet);
                    tab.setDevedor_execucao(corresponsaveis);

                    // Types 1, 2 and 3 map to the payment-form labels; any other value leaves the
                    // label set by the previous agreement.
                    switch (qry.getInt("TP_PARCELAMENTO")) {
                        case 1:
                            tab.setForma_pagamento("Parcelado");
                            break;
                        case 2:
                            tab.setForma_pagamento("A Vista");
                            break;
                        case 3:
                            tab.setForma_pagamento("Entrada + Parcelas");
                            break;
                    }

                    // Counts installments with no payment date and nothing paid, which is the
                    // open-installment count used by the filter below.
                    String sql2 = "select count(*) as qtd from divida_parcelamento_item where id_parcelamento = "
                            + qry.getInt("ID_PARCELAMENTO") + " and dt_pagamento is null and vl_pago = 0";
                    EddyDataSource.Query qry2 = acesso.newQuery(sql2);

                    if (qry2.next()) {
                        n_parcela = qry2.getInt("qtd");
                    }

                    // Normalised on the first agreement; from then on the field holds 0, not null,
                    // for the rest of this object's life.
                    if (qtd_parcelas == null) {
                        qtd_parcelas = 0;
                    }

                    // Keeps the agreement when the filter is off (0) or when it has at least
                    // qtd_parcelas open installments. Example: qtd_parcelas = 2 and n_parcela = 1
                    // skips it; n_parcela = 2 keeps it.
                    if ((qtd_parcelas > 0 && n_parcela >= qtd_parcelas) || qtd_parcelas == 0) {

                        // Loads the original debt items moved into this agreement for this debtor.
                        // VL_PARCELA is principal + correction + fine + interest, for example 100
                        // + 5 + 2 + 1 = 108. VL_PAGO takes VL_TOTAL for item status 3. VL_TAXAS
                        // and VL_DESCONTO are agreement-wide sums repeated on every row. The inner
                        // joins to property and street exclude debts without an address.
                        sql = " SELECT DT.DESCRICAO, D.INSCRICAO, D.ID_EXERCICIO,DI.PARCELA, DI.DT_VENCIMENTO, \n"
                                + " DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,   \n"
                                + " (DI.VL_PRINCIPAL+DI.VL_CORRECAO+DI.VL_MULTA+DI.VL_JUROS)AS VL_PARCELA, \n"
                                + " CASE WHEN DI.STATUS = 3 THEN DI.VL_TOTAL ELSE DI.VL_PAGO END VL_PAGO,PE.EXECUCAO_PROTOCOLO, \n"
                                + "(SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPIT.ID_PARCELAMENTO_ITEM=DPI.ID_PARCELAMENTO_ITEM \n"
                                + " WHERE DPI.ID_PARCELAMENTO= " + qry.getInt("ID_PARCELAMENTO") + "\n"
                                + " AND DPI.STATUS<>1 AND DPI.STATUS<>2) AS VL_TAXAS, \n"
                                + "(SELECT SUM(DPI.VL_DESCONTO) FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                                + " WHERE DPI.ID_PARCELAMENTO= " + qry.getInt("ID_PARCELAMENTO") + ""
                                + " AND DPI.STATUS<>1 AND DPI.STATUS<>2) AS VL_DESCONTO, \n"
                                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, COALESCE(D.DIVIDA_PROTESTADA,0) AS DIVIDA_PROTESTADA, DI.VL_PRINCIPAL_PAGO,D.ID_DIVIDA\n"
                                + " FROM DIVIDA D \n"
                                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DPA ON DPA.ID_DIVIDA = D.ID_DIVIDA\n"
                                + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                                + " INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA \n"
                                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                                + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE  \n"
                                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA   \n"
                                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"
                                + " WHERE DPA.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + "\n"
                                + " AND D.ID_PESSOA = " + qry.getInt("ID_PESSOA") + "\n"
                                + " AND DI.STATUS <>  2 AND DI.STATUS <>  1  ORDER BY D.INSCRICAO, D.ID_EXERCICIO, DT.DESCRICAO, DI.PARCELA ";

                        EddyDataSource.Query qry_divida = acesso.newQuery(sql);

                        ArrayList arrsub_divida = new ArrayList();

                        // Running principal of every debt item of this agreement. The
                        // cancelled-installment branch below lowers it by each paid installment's
                        // principal. Example: items 300 + 200 give 500; after a paid installment
                        // with principal 100 the row shows 400.
                        double vl_principal = 0;
                        while (qry_divida.next()) {

                            tabDivida tabDiv = new tabDivida();
                            tabDiv.setTipo_divida(qry_divida.getString("DESCRICAO"));
                            tabDiv.setInscricao(qry_divida.getString("INSCRICAO"));
                            tabDiv.setExercicio(qry_divida.getInt("ID_EXERCICIO"));
                            tabDiv.setParcela(qry_divida.getInt("PARCELA"));
                            tabDiv.setVencimento(qry_divida.getDate("DT_VENCIMENTO"));
                            tabDiv.setPrincipal(qry_divida.getDouble("VL_PRINCIPAL"));
                            vl_principal += qry_divida.getDouble("VL_PRINCIPAL");
                            tabDiv.setCorrecao(qry_divida.getDouble("VL_CORRECAO"));
                            tabDiv.setMulta(qry_divida.getDouble("VL_MULTA"));
                            tabDiv.setJuros(qry_divida.getDouble("VL_JUROS"));
                            tabDiv.setVl_parcela(qry_divida.getDouble("VL_PARCELA"));
                            tabDiv.setVl_pago(qry_divida.getDouble("VL_PAGO"));

                            tabDiv.setEndereco_imovel(qry_divida.getString("ENDERECO"));

                            tabDiv.setTaxas(qry_divida.getDouble("VL_TAXAS"));
                            tabDiv.setDesconto(qry_divida.getDouble("VL_DESCONTO"));

                            tabDiv.setPrincipal_pago(qry_divida.getDouble("VL_PRINCIPAL_PAGO"));
                            tabDiv.setId_divida(qry_divida.getInt("ID_DIVIDA"));

                            // The agreement-level execution text is overwritten by each debt item,
                            // so it ends as whatever the last item had.
                            if (qry_divida.getString("EXECUCAO_PROTOCOLO").length() == 0) {
                                tab.setTexto_execucao("");
                                tabDiv.setExecucao("");
                            } else {
                                tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                                tabDiv.setExecucao("EXECUÇÃO: " + qry_divida.getString("EXECUCAO_PROTOCOLO"));
                            }

                            // DIVIDA_PROTESTADA is coalesced to 0 in SQL and compared as text, so
                            // any other value marks the item as protested.
                            if (qry_divida.getString("DIVIDA_PROTESTADA").equals("0")) {
                                tabDiv.setProtestada("");

                            } else {
                                tabDiv.setProtestada("DÍVIDA PROTESTADA!");

                            }

                            arrsub_divida.add(tabDiv);

                        }

                        // Replaces the list reference on the shared Tabela; the previous
                        // agreement's clone keeps its own list.
                        tab.setSubrpt_divida(arrsub_divida);

                        // One row per installment with positive principal. DISTINCT and GROUP BY
                        // collapse the repeats caused by joining every linked debt and every tax
                        // row. Tax 5 is summed separately as VL_HONORARIO, and the other taxes
                        // form VL_TAXAS. DIAS_ATRASO is today minus the due date: 10 days after
                        // the due date it is 10, and before it, negative.
                        sql = "\nSELECT DISTINCT PI.ID_PARCELAMENTO,PI.PARCELA,PI.DT_VENCIMENTO,EXTRACT(YEAR FROM PI.DT_VENCIMENTO) AS ANO,\n"
                                + "CURRENT_DATE AS DT_HOJE, PI.VL_TOTAL AS VL_TOTAL, (CAST(CURRENT_DATE AS DATE) - CAST(PI.DT_VENCIMENTO AS DATE)) AS DIAS_ATRASO,\n"
                                + "PI.DT_PAGAMENTO, PI.VL_PAGO, PI.CANCELADO_PAGAMENTO,  \n"
                                + "PI.ID_PARCELAMENTO_ITEM, PI.VL_JUROS_BAIXA, PI.VL_MULTA_BAIXA, DP.STATUS AS STATUS_PARCELAMENTO, PI.VL_JUROS_BAIXA, (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA\n\n"
                                + "WHERE ID_PARCELAMENTO_ITEM = PI.ID_PARCELAMENTO_ITEM AND ID_TAXA <> 5) AS VL_TAXAS,\n\n"
                                + "(SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA\n\n"
                                + "WHERE ID_PARCELAMENTO_ITEM = PI.ID_PARCELAMENTO_ITEM AND ID_TAXA = 5) AS VL_HONORARIO, DP.MOTIVO_CANC, B.NOME AS BANCO, F.NOME AS TIPO_BAIXA, PI.VL_CORRECAO, PI.VL_JUROS, PI.VL_MULTA, PI.VL_PRINCIPAL\n\n"
                                + "FROM DIVIDA_PARCELAMENTO_ITEM PI \n"
                                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = PI.ID_PARCELAMENTO\n"
                                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                                + "LEFT JOIN DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT ON DPIT.ID_PARCELAMENTO_ITEM = PI.ID_PARCELAMENTO_ITEM\n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA \n"
                                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                                + "LEFT JOIN BANCO B ON B.ID_BANCO = PI.ID_BANCO \n "
                                + "LEFT JOIN FORMA_BAIXA F ON F.ID_TIPO_BAIXA = PI.ID_TIPO_BAIXA \n"
                                + "WHERE PI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + " AND PI.VL_PRINCIPAL > 0\n"
                                + "GROUP BY PI.ID_PARCELAMENTO,PI.PARCELA, PI.DT_VENCIMENTO, PI.VL_TOTAL,\n"
                                + "PI.DT_PAGAMENTO, PI.VL_PAGO, PI.CANCELADO_PAGAMENTO,\n"
                                + "PI.ID_PARCELAMENTO_ITEM, PI.VL_JUROS_BAIXA, DP.STATUS,\n"
                                + "PI.VL_JUROS_BAIXA, DP.MOTIVO_CANC, B.NOME, F.NOME\n"
                                + "ORDER BY PI.PARCELA, PI.DT_PAGAMENTO";

                        EddyDataSource.Query qry_par = acesso.newQuery(sql);

                        // Reset so an agreement with no installments does not inherit the previous
                        // agreement's last installment for the totals below.
                        tabParc = null;

                        ArrayList arrsub_parc = new ArrayList();
                        double valor_aberto = 0.0;
                        while (qry_par.next()) {
                            // The calculation is fed the stored installment total, its due date
                            // and today. Index 0 is used as the updated total, and indexes 2 and 3
                            // are added to the stored fine and interest. Correction is always the
                            // stored value, not a computed one.
                            double[] valor_corrigido = new double[4];

                            valor_corrigido = CalculoMultaCorrecao.calculo(c, qry_par.getDouble("VL_TOTAL"), qry_par.getDate("DT_VENCIMENTO"), Util.extrairDate(date), Global.tipo_juros, Global.id_exercicio, 0.0, "PELVIMEX");

                            valor_correcao = qry_par.getDouble("VL_CORRECAO");
                            double valor_multa = valor_corrigido[2] + qry_par.getDouble("VL_MULTA");
                            double valor_juros = valor_corrigido[3] + qry_par.getDouble("VL_JUROS");

                            double valor_total = valor_corrigido[0];
                            double vl_parcela = qry_par.getDouble("VL_TOTAL");

                            tabParc = new tabParcelamento();
                            tabParc.setParcela(qry_par.getInt("PARCELA"));
                            tabParc.setDt_vencimento(qry_par.getDate("DT_VENCIMENTO"));

                            // Status 2 is rendered as a cancelled agreement; every other status
                            // takes this branch.
                            if (qry_par.getInt("STATUS_PARCELAMENTO") != 2) {
                                tabParc.setCorrecao(valor_correcao);
                                // Starting value is the stored total plus the interest and fine
                                // recorded at settlement. The open branch below replaces it with
                                // the updated total.
                                tabParc.setValor(vl_parcela + qry_par.getDouble("VL_JUROS_BAIXA") + qry_par.getDouble("VL_MULTA_BAIXA"));
                                tabParc.setMulta(valor_multa);
                                tabParc.setPrincipal(qry_par.getDouble("VL_PRINCIPAL"));
                                // Any paid amount suppresses the computed interest and the
                                // days-late text; the open branch may set the days text again.
                                if (qry_par.getDouble("VL_PAGO") > 0) {
                                    tabParc.setJuros(0.0);
                                    tabParc.setDias_atraso("");
                                } else {
                                    tabParc.setJuros(valor_juros);
                                    tabParc.setDias_atraso(qry_par.getString("DIAS_ATRASO") + " dias");
                                }
                                tabParc.setData_pagamento(qry_par.getDate("DT_PAGAMENTO"));
                                // Open means nothing paid and no payment date. valor_aberto
                                // accumulates the stored totals, while tot and valor show the
                                // updated ones. Example: open totals 100 and 120 updated to 105
                                // and 126 give total_em_abertos = 220, with rows showing 105 and
                                // 126.
                                if (qry_par.getDouble("VL_PAGO") == 0 && qry_par.getDate("DT_PAGAMENTO") == null) {
                                    tabParc.setSituacao("EM ABERTO");

                                    valor_aberto = valor_aberto + vl_parcela;
                                    tabParc.setTot(valor_total);
                                    tabParc.setDias_atraso(qry_par.getString("DIAS_ATRASO") + " dias");
                                    tabParc.setValor(valor_total);
                                } else if (qry_par.getString("TIPO_BAIXA").equals("BAIXA POR ABATIMENTO") && Global.febraban == 3593 && qry_par.getDouble("VL_PAGO") > 0) {
                                    tabParc.setTot(0.0);
                                    tabParc.setSituacao("ABATIMENTO");
                                    tabParc.setDias_atraso("");
                                    tabParc.setPago(qry_par.getDouble("VL_PAGO"));
                                    tabParc.setValor(qry_par.getDouble("VL_TOTAL") + qry_par.getDouble("VL_JUROS_BAIXA") + qry_par.getDouble("VL_MULTA_BAIXA"));
                                    tabParc.setJuros(qry_par.getDouble("VL_JUROS_BAIXA") + qry_par.getDouble("VL_JUROS"));
                                    tabParc.setMulta(qry_par.getDouble("VL_MULTA_BAIXA") + qry_par.getDouble("VL_MULTA"));

                                } else {
                                    tabParc.setTot(0.0);
                                    tabParc.setSituacao("PAGO");
                                    tabParc.setDias_atraso("");
                                    tabParc.setPago(qry_par.getDouble("VL_PAGO"));
                                    tabParc.setValor(qry_par.getDouble("VL_TOTAL") + qry_par.getDouble("VL_JUROS_BAIXA") + qry_par.getDouble("VL_MULTA_BAIXA"));
                                    tabParc.setJuros(qry_par.getDouble("VL_JUROS_BAIXA") + qry_par.getDouble("VL_JUROS"));
                                    tabParc.setMulta(qry_par.getDouble("VL_MULTA_BAIXA") + qry_par.getDouble("VL_MULTA"));
                                }

                                tabParc.setBanco(qry_par.getString("BANCO"));

                                tabParc.setVl_taxas(qry_par.getDouble("VL_TAXAS"));
                                // Here the honorário column holds tax 5 plus all other taxes of
                                // the installment. Example: honorário 10 and other taxes 5 give
                                // 15.
                                tabParc.setVl_honorario(qry_par.getDouble("VL_HONORARIO") + qry_par.getDouble("VL_TAXAS"));

                                // Status 3 puts the "settled" banner on every installment row of
                                // the agreement.
                                if (qry_par.getInt("STATUS_PARCELAMENTO") == 3) {
                                    tabParc.setQuitado("PARCELAMENTO QUITADO!");
                                } else {
                                    tabParc.setQuitado("");
                                }

                            } else {
                                // Cancelled agreements show stored amounts without recalculation,
                                // and the banner appends the upper-cased cancellation reason.
                                tabParc.setCorrecao(qry_par.getDouble("VL_CORRECAO"));
                                tabParc.setValor(qry_par.getDouble("VL_TOTAL") + qry_par.getDouble("VL_JUROS_BAIXA") + qry_par.getDouble("VL_MULTA_BAIXA"));
                                tabParc.setMulta(qry_par.getDouble("VL_MULTA"));
                                tabParc.setJuros(qry_par.getDouble("VL_JUROS"));
                                tabParc.setData_pagamento(qry_par.getDate("DT_PAGAMENTO"));
                                tabParc.setSituacao("Cancelado");
                                tabParc.setDias_atraso("");
                                tabParc.setTot(new Double(0));
                                tabParc.setQuitado("PARCELAMENTO CANCELADO \n" + qry_par.getString("MOTIVO_CANC").toUpperCase());

                                tabParc.setPago(qry_par.getDouble("VL_PAGO"));
                                // Principal counts as paid only when a payment date exists;
                                // otherwise 0.
                                tabParc.setPrincipal_pago(qry_par.getDate("DT_PAGAMENTO") != null ? qry_par.getDouble("VL_PRINCIPAL") : 0.0);
                                tabParc.setPrincipal(qry_par.getDouble("VL_PRINCIPAL"));

                                if (qry_par.getDate("DT_PAGAMENTO") != null) {
                                    vl_principal = vl_principal - qry_par.getDouble("VL_PRINCIPAL");
                                }
                                System.out.println(vl_principal);
                                // Each cancelled row receives the running remainder after the
                                // deductions made so far, so later rows show smaller values.
                                tabParc.setPrincipal_n_pago(vl_principal);
                            }

                            arrsub_parc.add(tabParc);
                        }

                        // Paid items (status 3) of this agreement. DISTINCT over installment,
                        // amount and date means two items with identical triples are counted once.
                        sql = " SELECT DISTINCT PARCELA, DPI.VL_PAGO AS VL_TOTAL, DPI.DT_PAGAMENTO "
                                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                                + " WHERE DPI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + " AND STATUS = 3 "
                                + " ORDER BY DPI.PARCELA";

                        EddyDataSource.Query qry_par2 = acesso.newQuery(sql);

                        // Totals are stored on the last installment row, which is where the report
                        // reads them. When the agreement has no installments, a detached object
                        // receives them and they do not reach the report.
                        if (tabParc == null) {
                            tabParc = new tabParcelamento();
                        }
                        vl_total_pago = 0.0;
                        vl_total = 0.0;
                        while (qry_par2.next()) {
                            vl_total = qry_par2.getDouble("VL_TOTAL");

                            vl_total_pago = vl_total_pago + vl_total;
                            // Set on every pass, so after the loop it holds the full sum.
                            tabParc.setVl_total_pago(vl_total_pago);

                        }
                        // The open total is stored on that same last installment row.
                        tabParc.setTotal_em_abertos(valor_aberto);
                        tab.setSubrpt(arrsub_parc);

                        // Adding and then cloning keeps the stored row separate from the object
                        // refilled for the next agreement.
                        lista.add(tab);
                        tab = tab.clonar();
                        
                    }

                } catch (Exception e) {
                    Util.mensagemErro(e.toString());
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }
        return lista;

    }

    /**
     * Same shape as getRelatorio, but agreements are selected by court process number through the
     * petition link, so only debts tied to a petition appear. It uses Calculo.calcularParcelamento
     * per installment instead of CalculoMultaCorrecao. The installment and debt-item queries
     * filter and select slightly different columns. It shares the progress dialog, qtd_parcelas
     * and the scratch totals with getRelatorio.
     */
    public List getRelatorioExtratoParcelamento(String processo) {

        //Declaraação de variáveis
        ArrayList arr = new ArrayList();
        List lista = new ArrayList();
        tabParcelamento tabParc;
        Integer n_parcela = 0;
        double valor_correcao = 0;

        try {

            String sql = "";
            // The process number is quoted and concatenated; ordem follows the WHERE condition
            // directly, with pesquisa not used here.
            sql = " SELECT DISTINCT D.ID_PESSOA,P.NOME AS DEVEDOR, PR.NOME AS REQUERENTE, DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO ,"
                    + " DP.TP_PARCELAMENTO, P.CPF_CNPJ FROM DIVIDA D"
                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA"
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"
                    + " INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
                    + " INNER JOIN PESSOA PR ON PR.ID_PESSOA=DP.ID_REQUERENTE "
                    + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP2 ON DDP2.ID_DIVIDA = D.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP2.ID_PETICAO "
                    + " WHERE PE.N_PROCESSO = " + Util.quotarStr(processo) + ordem;

            EddyDataSource.Query qry = acesso.newQuery(sql);

            // The progress maximum again equals the agreement row count, including rows later
            // removed by the qtd_parcelas filter.
            progress.setMaxProgress(qry.getRowCount());

            // Same reuse-and-clone pattern as getRelatorio: fields not set on a pass keep the
            // previous agreement's values.
            Tabela tab = new Tabela();
            Set<String> corresponsaveisSet = new HashSet<>();
            HashSet<String> nomesSet = new HashSet<>();
            while (qry.next()) {
                progress.setProgress(progress.getProgress() + 1);
                try {

                    tab.setId_devedor(qry.getInt("ID_PESSOA"));

                    tab.setDevedor(qry.getString("DEVEDOR"));
                    tab.setRequerente(qry.getString("REQUERENTE"));
                    tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));

                    tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));

                    tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));
                    // Same co-responsible lookup as getRelatorio, with the process-number filter
                    // and ordem repeated inside the subquery instead of pesquisa.
                    String sql_corresponsaveis = "SELECT P.NOME || ' CPF: ' ||  P.CPF_CNPJ , P.NOME\n"
                            + " FROM DIVIDA_PESSOA_EXECUCAO DPE \n"
                            + " INNER JOIN PESSOA P ON (DPE.ID_PESSOA = P.ID_PESSOA)\n"
                            + "WHERE ID_DIVIDA in (SELECT DISTINCT D.ID_DIVIDA FROM DIVIDA D"
                            + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA"
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"
                            + " INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA "
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
                            + " INNER JOIN PESSOA PR ON PR.ID_PESSOA=DP.ID_REQUERENTE "
                            + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP2 ON DDP2.ID_DIVIDA = D.ID_DIVIDA "
                            + " INNER JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP2.ID_PETICAO "
                            + " WHERE PE.N_PROCESSO = " + Util.quotarStr(processo) + ordem + ")\n"
                            + " AND ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?)"
                            + "\nORDER BY ID_PESSOA_EXECUCAO";

                    corresponsaveisSet.clear();
                    nomesSet.clear();
                    // The statement is closed by try-with-resources, which also closes its result
                    // set. The connection comes from acesso.getConexao and is left open here.
                    try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql_corresponsaveis)) {
                        ps.setInt(1, qry.getInt("ID_PARCELAMENTO"));
                        ResultSet qry_corresponsaveis = ps.executeQuery();
                        while (qry_corresponsaveis.next()) {
                            String corresponsavel = Util.extrairStr(qry_corresponsaveis.getString(1));
                            String nome = Util.extrairStr(qry_corresponsaveis.getString(2));
                            if (!nomesSet.contains(nome)) {
                                corresponsaveisSet.add(corresponsavel);
                                nomesSet.add(nome);
                            }
                        }
                    }
                    // Joined in HashSet order, one person per line, or empty when there are none.
                    String corresponsaveis = String.join("\n", corresponsaveisSet);
                    tab.setDevedor_execucao(corresponsaveis);

                    // Same 1/2/3 label mapping as getRelatorio; other values keep the previous
                    // label.
                    if (qry.getInt("TP_PARCELAMENTO") == 1) {
                        tab.setForma_pagamento("Parcelado");

                    } else if (qry.getInt("TP_PARCELAMENTO") == 2) {
                        tab.setForma_pagamento("A Vista");

                    } else if (qry.getInt("TP_PARCELAMENTO") == 3) {
                        tab.setForma_pagamento("Entrada + Parcelas");

                    }

                    // Counts installments with no payment date and nothing paid, for the
                    // qtd_parcelas filter.
                    String sql2 = "select count(*) as qtd from divida_parcelamento_item where id_parcelamento = " + qry.getInt("ID_PARCELAMENTO") + " and dt_pagamento is null and vl_pago = 0";
                    EddyDataSource.Query qry2 = acesso.newQuery(sql2);

                    if (qry2.next()) {
                        n_parcela = qry2.getInt("qtd");
                    }

                    // Null becomes 0 here too, which keeps every agreement.
                    if (qtd_parcelas == null) {
                        qtd_parcelas = 0;
                    }

                    if ((qtd_parcelas > 0 && n_parcela >= qtd_parcelas) || qtd_parcelas == 0) {

                        // Debt items of this agreement and debtor, as in getRelatorio, but VL_PAGO
                        // is read as stored and ID_DIVIDA is not selected. VL_TAXAS and
                        // VL_DESCONTO are again agreement-wide and repeated on each row.
                        sql = " SELECT DT.DESCRICAO, D.INSCRICAO, D.ID_EXERCICIO,DI.PARCELA, DI.DT_VENCIMENTO, \n"
                                + " DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,   \n"
                                + " (DI.VL_PRINCIPAL+DI.VL_CORRECAO+DI.VL_MULTA+DI.VL_JUROS)AS VL_PARCELA, \n"
                                + " DI.VL_PAGO,PE.EXECUCAO_PROTOCOLO, \n"
                                + "(SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPIT.ID_PARCELAMENTO_ITEM=DPI.ID_PARCELAMENTO_ITEM \n"
                                + " WHERE DPI.ID_PARCELAMENTO= " + qry.getInt("ID_PARCELAMENTO") + "\n"
                                + " AND DPI.STATUS<>1 AND DPI.STATUS<>2) AS VL_TAXAS, \n"
                                + "(SELECT SUM(DPI.VL_DESCONTO) FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                                + " WHERE DPI.ID_PARCELAMENTO= " + qry.getInt("ID_PARCELAMENTO") + ""
                                + " AND DPI.STATUS<>1 AND DPI.STATUS<>2) AS VL_DESCONTO, \n"
                                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, COALESCE(D.DIVIDA_PROTESTADA,0) AS DIVIDA_PROTESTADA, DI.VL_PRINCIPAL_PAGO\n"
                                + " FROM DIVIDA D \n"
                                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DPA ON DPA.ID_DIVIDA = D.ID_DIVIDA\n"
                                + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                                + " INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA \n"
                                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                                + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE  \n"
                                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA   \n"
                                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"
                                + " WHERE DPA.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + "\n"
                                + " AND D.ID_PESSOA = " + qry.getInt("ID_PESSOA") + "\n"
                                + " AND DI.STATUS <>  2 AND DI.STATUS <>  1  ORDER BY D.INSCRICAO, D.ID_EXERCICIO, DT.DESCRICAO, DI.PARCELA ";

                        EddyDataSource.Query qry_divida = acesso.newQuery(sql);

                        ArrayList arrsub_divida = new ArrayList();
                        while (qry_divida.next()) {

                            tabDivida tabDiv = new tabDivida();
                            tabDiv.setTipo_divida(qry_divida.getString("DESCRICAO"));
                            tabDiv.setInscricao(qry_divida.getString("INSCRICAO"));
                            tabDiv.setExercicio(qry_divida.getInt("ID_EXERCICIO"));
                            tabDiv.setParcela(qry_divida.getInt("PARCELA"));
                            tabDiv.setVencimento(qry_divida.getDate("DT_VENCIMENTO"));
                            tabDiv.setPrincipal(qry_divida.getDouble("VL_PRINCIPAL"));
                            tabDiv.setCorrecao(qry_divida.getDouble("VL_CORRECAO"));
                            tabDiv.setMulta(qry_divida.getDouble("VL_MULTA"));
                            tabDiv.setJuros(qry_divida.getDouble("VL_JUROS"));
                            tabDiv.setVl_parcela(qry_divida.getDouble("VL_PARCELA"));
                            tabDiv.setVl_pago(qry_divida.getDouble("VL_PAGO"));

                            tabDiv.setEndereco_imovel(qry_divida.getString("ENDERECO"));

                            tabDiv.setTaxas(qry_divida.getDouble("VL_TAXAS"));
                            tabDiv.setDesconto(qry_divida.getDouble("VL_DESCONTO"));

                            tabDiv.setPrincipal_pago(qry_divida.getDouble("VL_PRINCIPAL_PAGO"));

                            // Each item overwrites the agreement's execution text, so the last
                            // item decides it.
                            if (qry_divida.getString("EXECUCAO_PROTOCOLO").length() == 0) {
                                tab.setTexto_execucao("");
                                tabDiv.setExecucao("");
                            } else {
                                tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                                tabDiv.setExecucao("EXECUÇÃO: " + qry_divida.getString("EXECUCAO_PROTOCOLO"));
                            }

                            // Coalesced to 0 in SQL; any other text marks the item as protested.
                            if (qry_divida.getString("DIVIDA_PROTESTADA").equals("0")) {
                                tabDiv.setProtestada("");

                            } else {
                                tabDiv.setProtestada("DÍVIDA PROTESTADA!");

                            }

                            arrsub_divida.add(tabDiv);

                        }

                        tab.setSubrpt_divida(arrsub_divida);

                        // Installments of this agreement excluding item status 1, debts with
                        // status 1 or 2, and zero totals. It also brings the debt type's fine and
                        // interest rates. Tax 5 is separated as VL_HONORARIO, and DIAS_ATRASO is
                        // today minus the due date.
                        sql = "\nSELECT DISTINCT PI.ID_PARCELAMENTO,PI.PARCELA,PI.DT_VENCIMENTO,EXTRACT(YEAR FROM PI.DT_VENCIMENTO) AS ANO,\n"
                                + "CURRENT_DATE AS DT_HOJE, PI.VL_TOTAL AS VL_TOTAL, (CAST(CURRENT_DATE AS DATE) - CAST(PI.DT_VENCIMENTO AS DATE)) AS DIAS_ATRASO,\n"
                                + "DT.VL_MULTA AS PORC_MULTA, DT.VL_JUROS AS PORC_JUROS,  PI.DT_PAGAMENTO, PI.VL_PAGO, PI.CANCELADO_PAGAMENTO,  \n"
                                + "PI.ID_PARCELAMENTO_ITEM, PI.VL_JUROS_BAIXA, DP.STATUS AS STATUS_PARCELAMENTO, PI.VL_JUROS_BAIXA, (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA\n\n"
                                + "WHERE ID_PARCELAMENTO_ITEM = PI.ID_PARCELAMENTO_ITEM AND ID_TAXA <> 5) AS VL_TAXAS,\n\n"
                                + "(SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA\n\n"
                                + "WHERE ID_PARCELAMENTO_ITEM = PI.ID_PARCELAMENTO_ITEM AND ID_TAXA = 5) AS VL_HONORARIO, DP.MOTIVO_CANC\n\n"
                                + "FROM DIVIDA_PARCELAMENTO_ITEM PI \n"
                                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = PI.ID_PARCELAMENTO\n"
                                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                                + "LEFT JOIN DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT ON DPIT.ID_PARCELAMENTO_ITEM = PI.ID_PARCELAMENTO_ITEM\n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA \n"
                                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                                + "WHERE PI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + "\n"
                                + "AND D.STATUS NOT IN (2, 1) AND PI.STATUS <> 1 AND PI.VL_TOTAL <> 0 \n"
                                + "GROUP BY PI.ID_PARCELAMENTO,PI.PARCELA, PI.DT_VENCIMENTO, PI.VL_TOTAL,\n"
                                + "DT.VL_MULTA, DT.VL_JUROS, PI.DT_PAGAMENTO, PI.VL_PAGO, PI.CANCELADO_PAGAMENTO,\n"
                                + "PI.ID_PARCELAMENTO_ITEM, PI.VL_JUROS_BAIXA, DP.STATUS, PI.VL_JUROS_BAIXA, DP.MOTIVO_CANC\n"
                                + "ORDER BY PI.PARCELA, PI.DT_PAGAMENTO";

                        EddyDataSource.Query qry_par = acesso.newQuery(sql);

                        // Reset so the totals below are not attached to the previous agreement's
                        // installment.
                        tabParc = null;

                        ArrayList arrsub_parc = new ArrayList();
                        double valor_aberto = 0.0;
                        while (qry_par.next()) {
                            // Restricts the calculation to this one installment item; the id is
                            // concatenated into the condition text.
                            String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + qry_par.getString("ID_PARCELAMENTO_ITEM");

                            double[] valor_corrigido = new double[4];

                            // A connection from acesso.novaConexao is handed over for each
                            // installment row. Here index 0 is correction, 1 fine, 2 interest and
                            // 3 the updated total.
                            valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);

                            valor_correcao = valor_corrigido[0];
                            double valor_multa = valor_corrigido[1];
                            double valor_juros = valor_corrigido[2];

                            double valor_total = valor_corrigido[3];
                            double vl_parcela = qry_par.getDouble("VL_TOTAL");

                            tabParc = new tabParcelamento();
                            tabParc.setParcela(qry_par.getInt("PARCELA"));
                            tabParc.setDt_vencimento(qry_par.getDate("DT_VENCIMENTO"));

                            if (qry_par.getInt("STATUS_PARCELAMENTO") != 2) {
                                tabParc.setCorrecao(valor_correcao);
                                // Starting value is the stored total plus settlement interest
                                // only, without settlement fine.
                                tabParc.setValor(vl_parcela + qry_par.getDouble("VL_JUROS_BAIXA"));
                                tabParc.setMulta(valor_multa);
                                if (qry_par.getDouble("VL_PAGO") > 0) {
                                    tabParc.setJuros(0.0);
                                } else {
                                    tabParc.setJuros(valor_juros);
                                }

                                tabParc.setData_pagamento(qry_par.getDate("DT_PAGAMENTO"));

                                // Open is decided by the paid amount alone: exactly 0 is open and
                                // positive is paid. A negative VL_PAGO matches neither branch and
                                // leaves situacao unset.
                                if (qry_par.getDouble("VL_PAGO") == 0) {
                                    tabParc.setSituacao("EM ABERTO");

                                    // Accumulates stored totals; tot shows the computed total.
                                    // Example: stored 100 and 120 give total_em_abertos = 220.
                                    valor_aberto = valor_aberto + vl_parcela;
                                    tabParc.setTot(valor_total);

                                } else if (qry_par.getDouble("VL_PAGO") > 0) {
                                    tabParc.setTot(0.0);
                                    tabParc.setSituacao("PAGO");
                                    tabParc.setPago(qry_par.getDouble("VL_PAGO"));
                                    tabParc.setValor(qry_par.getDouble("VL_TOTAL"));
                                    tabParc.setJuros(qry_par.getDouble("VL_JUROS_BAIXA"));
                                }

                                tabParc.setVl_taxas(qry_par.getDouble("VL_TAXAS"));
                                // Unlike getRelatorio, honorário holds only tax 5 here.
                                tabParc.setVl_honorario(qry_par.getDouble("VL_HONORARIO"));

                                // Status 3 sets the settled banner on each installment row.
                                if (qry_par.getInt("STATUS_PARCELAMENTO") == 3) {
                                    tabParc.setQuitado("PARCELAMENTO QUITADO!");
                                } else {
                                    tabParc.setQuitado("");
                                }

                            } else {

                                // Cancelled agreements show zero amounts here, not the stored
                                // ones, plus the upper-cased cancellation reason.
                                tabParc.setCorrecao(new Double(0));
                                tabParc.setValor(new Double(0));
                                tabParc.setMulta(new Double(0));
                                tabParc.setJuros(new Double(0));

                                tabParc.setData_pagamento(qry_par.getDate("DT_PAGAMENTO"));
                                tabParc.setSituacao("Cancelado");
                                tabParc.setTot(new Double(0));
                                tabParc.setQuitado("PARCELAMENTO CANCELADO \n" + qry_par.getString("MOTIVO_CANC").toUpperCase());

                            }

                            arrsub_parc.add(tabParc);
                        }

                        // Sums paid items (status 3); DISTINCT counts identical
                        // installment/amount/date triples once.
                        sql = " SELECT DISTINCT PARCELA, DPI.VL_PAGO AS VL_TOTAL, DPI.DT_PAGAMENTO "
                                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                                + " WHERE DPI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + " AND STATUS = 3 "
                                + " ORDER BY DPI.PARCELA";

                        EddyDataSource.Query qry_par2 = acesso.newQuery(sql);

                        // A detached object receives the totals when there were no installment
                        // rows, so they do not reach the report.
                        if (tabParc == null) {
                            tabParc = new tabParcelamento();
                        }
                        vl_total_pago = 0.0;
                        vl_total = 0.0;
                        while (qry_par2.next()) {
                            vl_total = qry_par2.getDouble("VL_TOTAL");

                            vl_total_pago = vl_total_pago + vl_total;
                            tabParc.setVl_total_pago(vl_total_pago);

                        }
                        // Stored on the last installment row, as the report expects.
                        tabParc.setTotal_em_abertos(valor_aberto);
                        tab.setSubrpt(arrsub_parc);

                        // Add then clone, so the next agreement refills a separate object.
                        lista.add(tab);
                        tab = tab.clonar();
                    }

                } catch (Exception e) {
                    Util.mensagemErro(e.toString());
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }
        return lista;

    }

    /**
     * Main report record, one per debtor and agreement. It is read by SubRptDataSource through
     * explicit field names, not by reflection. Cloneable supports the builders' reuse pattern; the
     * copy is shallow, so lists are shared until setSubrpt or setSubrpt_divida replaces them.
     */
    public static class Tabela implements Cloneable {

        private int id_devedor;
        private String devedor;
        private String requerente;
        private int id_parcelamento;
        private Date dt_parcelamento;
        private String forma_pagamento;
        /**
         * Installment rows for the installment subreport; the last element also carries the
         * agreement's paid and open totals.
         */
        private ArrayList subrpt;
        /**
         * Original debt items for the debt subreport.
         */
        private ArrayList subrpt_divida;
        private String texto_execucao;
        private String execucao;
        private String cpf_cnpj;
        /**
         * Newline-joined co-responsible names with document numbers; empty when there are none.
         */
        private String devedor_execucao;


        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public String getTexto_execucao() {
            return texto_execucao;
        }

        public void setTexto_execucao(String texto_execucao) {
            this.texto_execucao = texto_execucao;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public Date getDt_parcelamento() {
            return dt_parcelamento;
        }

        public void setDt_parcelamento(Date dt_parcelamento) {
            this.dt_parcelamento = dt_parcelamento;
        }

        public String getForma_pagamento() {
            return forma_pagamento;
        }

        public void setForma_pagamento(String forma_pagamento) {
            this.forma_pagamento = forma_pagamento;
        }

        public int getId_devedor() {
            return id_devedor;
        }

        public void setId_devedor(int id_devedor) {
            this.id_devedor = id_devedor;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public ArrayList getSubrpt() {
            return subrpt;
        }

        public void setSubrpt(ArrayList subrpt) {
            this.subrpt = subrpt;
        }

        public ArrayList getSubrpt_divida() {
            return subrpt_divida;
        }

        public void setSubrpt_divida(ArrayList subrpt_divida) {
            this.subrpt_divida = subrpt_divida;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getDevedor_execucao() {
            return devedor_execucao;
        }

        public void setDevedor_execucao(String devedor_execucao) {
            this.devedor_execucao = devedor_execucao;
        }


        /**
         * Shallow copy through Object.clone. It cannot normally fail because the class implements
         * Cloneable; if it did, the error is shown and rethrown unchecked so the builder's per-row
         * catch handles it.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                Util.mensagemErro(ex.toString());
                throw new RuntimeException(ex);
            }
        }

    }

    /**
     * Adapts the list of Tabela rows to the report engine. next advances a cursor that starts
     * before the first row, and getFieldValue answers by field name for the current row. The
     * cursor is never reset, so an instance serves a single fill.
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        /**
         * -1 so the first next call moves to index 0; an empty list makes next return false at
         * once.
         */
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            itens = arrayitens;
        }

        /**
         * Returns false once the cursor passes the last row; the engine stops reading there.
         */
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        public Object getFieldValue(JRField campo) throws JRException {
            // Every element must be a Tabela; the builders only add Tabela objects.
            Tabela tb = (Tabela) itens.get(i);

            if ("id_devedor".equals(campo.getName())) {
                return tb.getId_devedor();
            }

            if ("devedor".equals(campo.getName())) {
                return tb.getDevedor();
            }
            if ("requerente".equals(campo.getName())) {
                return tb.getRequerente();
            }

            if ("id_parcelamento".equals(campo.getName())) {
                return tb.getId_parcelamento();
            }

            if ("dt_parcelamento".equals(campo.getName())) {
                return tb.getDt_parcelamento();
            }

            if ("forma_pagamento".equals(campo.getName())) {
                return tb.getForma_pagamento();
            }

            // The report field name differs from the getter name, so this mapping must stay in
            // step with the compiled report.
            if ("execucao_protocolo".equals(campo.getName())) {
                return tb.getExecucao();
            }

            if ("texto_execucao".equals(campo.getName())) {
                return tb.getTexto_execucao();
            }

            if ("subrpt".equals(campo.getName())) {
                // Each request wraps the installment list in a new bean data source, so the
                // subreport reads tabParcelamento through its getters.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            }

            if ("subrpt_divida".equals(campo.getName())) {
                // Same wrapping for debt items; their getter names must match the subreport's
                // field names.
                return new JRBeanCollectionDataSource(tb.getSubrpt_divida());
            }

            if ("cpf_cnpj".equals(campo.getName())) {
                return tb.getCpf_cnpj();
            }

            if ("devedor_execucao".equals(campo.getName())) {
                return tb.getDevedor_execucao();
            }

            // Field names not listed here yield null in the report.
            return null;
        }
    }

    /**
     * Bean for one original debt item in the debt subreport. It is read by getter names through
     * JRBeanCollectionDataSource, so renaming a getter silently empties that report field.
     */
    public class tabDivida {

        private String tipo_divida;
        private String inscricao;
        private String endereco_imovel;
        private int exercicio;
        private int parcela;
        private Date vencimento;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_pago;
        /**
         * Principal + correction + fine + interest as computed in SQL.
         */
        private double vl_parcela;
        /**
         * Agreement-wide tax total repeated on every item row of the agreement.
         */
        private double taxas;
        /**
         * Display label: empty, or "EXECUÇÃO: " followed by the protocol.
         */
        private String execucao;
        /**
         * Agreement-wide discount total repeated on every item row.
         */
        private double desconto;
        /**
         * Display label: empty, or the protested warning.
         */
        private String protestada;
        private double principal_pago;
        /**
         * Set only by getRelatorio; the other builder leaves it 0.
         */
        private int id_divida;


        public double getDesconto() {
            return desconto;
        }

        public void setDesconto(double desconto) {
            this.desconto = desconto;
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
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

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
        }

        public Date getVencimento() {
            return vencimento;
        }

        public void setVencimento(Date vencimento) {
            this.vencimento = vencimento;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public double getVl_parcela() {
            return vl_parcela;
        }

        public void setVl_parcela(double vl_parcela) {
            this.vl_parcela = vl_parcela;
        }

        public double getTaxas() {
            return taxas;
        }

        public void setTaxas(double taxas) {
            this.taxas = taxas;
        }

        public String getProtestada() {
            return protestada;
        }

        public void setProtestada(String protestada) {
            this.protestada = protestada;
        }

        public double getPrincipal_pago() {
            return principal_pago;
        }

        public void setPrincipal_pago(double principal_pago) {
            this.principal_pago = principal_pago;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

    }

    /**
     * Bean for one installment row in the installment subreport, read by getter names. The amount
     * fields are boxed, so any one a builder branch does not set stays null in the report.
     */
    public class tabParcelamento {

        private int parcela;
        private Date dt_vencimento;
        private Double valor;
        private Double multa;
        private Double juros;
        private Double correcao;
        /**
         * Updated amount due for open installments; 0 for paid, abatement and cancelled rows.
         */
        private Double tot;
        private Date data_pagamento;
        private String situacao;
        /**
         * Filled only on the last installment of an agreement with the sum of paid items.
         */
        private double vl_total_pago;
        /**
         * Filled only on the last installment of an agreement with the sum of stored totals of
         * open installments.
         */
        private double total_em_abertos;
        private double pago;
        /**
         * Banner text: empty, settled or cancelled with the reason.
         */
        private String quitado;
        private double vl_taxas;
        private double vl_honorario;
        /**
         * Text such as "10 dias", or empty when paid or cancelled; only getRelatorio sets it.
         */
        private String dias_atraso;
        /**
         * Bank name from a left join, so it can be null; only getRelatorio sets it.
         */
        private String banco;

        private double principal;
        private double principal_pago;
        /**
         * Set only on cancelled rows by getRelatorio, from the running principal remainder.
         */
        private double principal_n_pago;

        public Double getTot() {
            return tot;
        }

        public void setTot(Double tot) {
            this.tot = tot;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public String getQuitado() {
            return quitado;
        }

        public void setQuitado(String quitado) {
            this.quitado = quitado;
        }

        public Double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(Double correcao) {
            this.correcao = correcao;
        }

        public double getTotal_em_abertos() {
            return total_em_abertos;
        }

        public void setTotal_em_abertos(double total_em_abertos) {
            this.total_em_abertos = total_em_abertos;
        }

        public double getVl_total_pago() {
            return vl_total_pago;
        }

        public void setVl_total_pago(double vl_total_pago) {
            this.vl_total_pago = vl_total_pago;
        }

        public Date getData_pagamento() {
            return data_pagamento;
        }

        public void setData_pagamento(Date data_pagamento) {
            this.data_pagamento = data_pagamento;
        }

        public Double getJuros() {
            return juros;
        }

        public void setJuros(Double juros) {
            this.juros = juros;
        }

        public Double getMulta() {
            return multa;
        }

        public void setMulta(Double multa) {
            this.multa = multa;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getSituacao() {
            return situacao;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        /**
         * Returns the enclosing report's vl_total, boxed, at the moment the report engine calls
         * it; the value is not stored per row.
         */
        public Double getVl_total() {
            return vl_total;
        }

        /**
         * Sum of the installment's taxes other than tax 5.
         */
        public double getVl_taxas() {
            return vl_taxas;
        }

        public void setVl_taxas(double vl_taxas) {
            this.vl_taxas = vl_taxas;
        }

        /**
         * Holds tax 5 alone from getRelatorioExtratoParcelamento, but tax 5 plus the other taxes
         * from getRelatorio.
         */
        public double getVl_honorario() {
            return vl_honorario;
        }

        public void setVl_honorario(double vl_honorario) {
            this.vl_honorario = vl_honorario;
        }

        public String getDias_atraso() {
            return dias_atraso;
        }

        public void setDias_atraso(String dias_atraso) {
            this.dias_atraso = dias_atraso;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public double getPrincipal() {
            return principal;
        }

        /**
         * Installment principal, set by getRelatorio in both its branches;
         * getRelatorioExtratoParcelamento leaves it 0.
         */
        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public double getPrincipal_pago() {
            return principal_pago;
        }

        /**
         * Set only in getRelatorio's cancelled branch: the principal when a payment date exists,
         * otherwise 0.
         */
        public void setPrincipal_pago(double principal_pago) {
            this.principal_pago = principal_pago;
        }

        public double getPrincipal_n_pago() {
            return principal_n_pago;
        }

        public void setPrincipal_n_pago(double principal_n_pago) {
            this.principal_n_pago = principal_n_pago;
        }

    }
}
