/*
 * Builds and shows a JasperReports "termo de inscrição" document for the outstanding debt items of
 * the órgão in Global.Orgao. The constructor opens a progress dialog at once. exibirRelatorio then
 * reads the órgão's header data and logo, calls getRelatorio to turn each matching debt item into
 * a Tabela bean, reads signer names and signature images from DIVIDA_CONFIGURACAO, and fills
 * termo_inscricao.jasper with the beans and a parameter map. For each main-query row, getRelatorio
 * also runs a cancelled-installment check, buscaParc and a co-responsible lookup. The progress
 * dialog is shared state: getRelatorio sets its maximum and advances it per row, and
 * exibirRelatorio disposes it.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import sun.awt.image.ToolkitImage;

/**
 * Meant for one report run per instance, since the constructor shows the progress dialog and
 * exibirRelatorio disposes it.
 */
public class RptTermoInscricaoDivida {

    private Acesso acesso;
    /**
     * SQL fragment inserted verbatim into the WHERE clauses of getRelatorio. It must be valid
     * right after the fixed conditions, such as text starting with AND. An empty string adds no
     * filter.
     */
    private String pesquisa = "";
    /**
     * Passed to getRelatorio as its ordem argument; the row order itself comes from the fixed
     * ORDER BY in that query.
     */
    private String ordem = "";
    /**
     * true opens the viewer window; false sends the filled report to the printer through
     * printReport without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Created and shown in the constructor, advanced row by row in getRelatorio and disposed in
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Sent to the report as parameter pesquisaPor; nothing in this class assigns it, so it stays
     * empty.
     */
    private String pesquisaPor = "";
    /**
     * Both flags are unboxed in exibirRelatorio, so they must be non-null; true adds the matching
     * exibir_assinatura parameter.
     */
    private Boolean assinatura1;
    private Boolean assinatura2;

    /**
     * Shows the progress dialog before any query runs. The maximum progress is set later by
     * getRelatorio from the row count.
     */
    public RptTermoInscricaoDivida(Dialog pai, Acesso acesso, String pesquisa, Boolean assinatura1, Boolean assinatura2) {
        this.acesso = acesso;
        progress = new DlgProgresso(pai, 0, 0);
        
        progress.setAlwaysOnTop(true);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Draws the dialog immediately rather than waiting for a later repaint, so its label is
        // visible while the report queries run.
        progress.paint(progress.getGraphics());
        this.assinatura1 = assinatura1;
        this.assinatura2 = assinatura2;
        this.pesquisa = pesquisa;
    }
  

    /**
     * Gathers header data, beans and signer data in that order, then fills and shows or prints the
     * report. If no debt rows match, it closes the progress dialog and returns without any
     * message.
     */
    public void exibirRelatorio() {

        String orgao = null;

        // The inner join to IPTU_CONFIGURACAO means an órgão without a configuration row there
        // yields no header row.
        String sql = "SELECT CO.NOME, LOGOTIPO, C.UF, CO.CNPJ, CO.ENDERECO, CO.CEP, CO.TELEFONE, C.NOME AS CIDADE FROM CONTABIL_ORGAO CO "
                + " INNER JOIN IPTU_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE"
                + " WHERE CO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] logotipo_bytes = null;
        byte[] assinatura_bytes = null;
        byte[] assinatura_chefe_bytes = null;
        String linha1 = "";
        String linha2 = "";
        String linha3 = "";
        String linha4 = "";

        // The connection is closed when this block ends, whether the reads succeed or fail.
        try (Connection con = acesso.novaTransacao()) {

            ResultSet qry = con.createStatement().executeQuery(sql);
            // The result of next() is not checked. With no row, the reads below raise
            // SQLException, which the catch reports; orgao then stays null and the header lines
            // stay empty.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            // UF "SP" is replaced by the full state name, and any other UF value is shown as
            // stored.
            linha1 = qry.getString("UF").equals("SP") ? "ESTADO DE SÃO PAULO" : qry.getString("UF");
            linha2 = "CNPJ: " + ((qry.getObject("CNPJ") == null) ? "" : Util.mascarar("##.###.###/####-##", qry.getString("CNPJ")));
            linha3 = qry.getString("ENDERECO") + " - " + qry.getString("CIDADE") + "  CEP. "
                    + ((qry.getObject("CEP") == null) ? "" : Util.mascarar("#####-###", qry.getString("CEP")));
            // The extra phone and site text is appended only when Global.febraban equals 3593.
            linha4 = "Fones: "
                    + ((qry.getObject("TELEFONE") == null) ? "" : Util.mascarar("(##) ####-####", qry.getString("TELEFONE")))
                    + ((Global.febraban == 3593) ? " / 0000-0000  - Site: www.prefeitura.example" : "");
        } catch (SQLException e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // A no-argument ImageIcon holds a null image, so the "brasao" parameter is null when the
        // órgão has no logo.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Builds the beans and sets the progress maximum; this must happen before the dialog is
        // disposed below.
        List lista = getRelatorio(ordem, pesquisa);

        if (lista.isEmpty()) {
            progress.dispose();
            return;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Signer names, titles and signature images come from the debt configuration of the same
        // órgão.
        sql = "select PROCURADOR, TITULO_PROCURADOR, CHEFE, TITULO_CHEFE, ASSINATURA_ADVOGADO, \n"
                + "ASSINATURA_CHEFE\n"
                + "from DIVIDA_CONFIGURACAO \n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Assumes a DIVIDA_CONFIGURACAO row exists for the órgão, since the result of next() is
        // not checked.
        qry.next();
        String procurador = qry.getString(1);
        String procurador_cargo = qry.getString(2);
        String chefe = qry.getString(3);
        String chefe_cargo = qry.getString(4);
        assinatura_bytes = qry.getBytes(5);
        assinatura_chefe_bytes = qry.getBytes(6);

        ImageIcon assinatura_chefe = new ImageIcon();
        if (assinatura_chefe_bytes != null) {
            assinatura_chefe.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_chefe_bytes));
        }

        ImageIcon assinatura_procurador = new ImageIcon();
        if (assinatura_bytes != null) {
            assinatura_procurador.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_bytes));
        }

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("pesquisaPor", pesquisaPor);
        // The parameters procurador and procurador_cargo carry the CHEFE columns, while
        // procurador2 and procurador_cargo2 carry the PROCURADOR columns. assinatura_01 pairs with
        // the chefe signature and assinatura_02 with the procurador signature.
        parametros.put("procurador", chefe);
        parametros.put("procurador_cargo", chefe_cargo);
        parametros.put("procurador2", procurador);
        parametros.put("procurador_cargo2", procurador_cargo);
        // Signature parameters are added only when image bytes exist, so the report sees null for
        // the missing keys.
        if (assinatura_chefe_bytes != null) {
            parametros.put("assinatura_01", assinatura_chefe.getImage());
        }
        if (assinatura_bytes != null) {
            parametros.put("assinatura_02", assinatura_procurador.getImage());
        }
        // The display flags are put only when true; a false flag leaves the key absent, and the
        // report reads it as null.
        if (assinatura1) {
            parametros.put("exibir_assinatura1", assinatura1);
        }
        if (assinatura2) {
            parametros.put("exibir_assinatura2", assinatura2);
        }
        parametros.put("linha1", linha1);
        parametros.put("linha2", linha2);
        parametros.put("linha3", linha3);
        parametros.put("linha4", linha4);

        try {

            // Compiled report loaded from the classpath; the bean getters of Tabela supply its
            // fields by property name.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/termo_inscricao.jasper");

            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The dialog is disposed before viewing or printing, so it does not stay over the
            // viewer.
            progress.dispose();
            if (ver_tela) {

                // The false argument keeps closing the viewer from exiting the application.
                // APPLICATION_EXCLUDE lets the viewer accept input while a modal dialog such as
                // pai is open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (JRException e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Runs one main query for the filtered debt items and maps each row to a Tabela. Each row then
     * triggers up to three more queries: the cancelled-installment check, buscaParc, and the
     * co-responsible lookup. Returns an empty list when nothing matches.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();
        // VL_PRINCIPAL is the unpaid principal. VL_TOTAL, VL_PAGO and VL_HONORARIO drop to 0 when
        // the item status is 2 or 3 or the principal is fully paid. For example, total 150,
        // principal 100 and paid 40 give 150 - 40 = 110. MAX(DCE.ID_CERTIDAO) keeps the highest
        // certificate id, and GROUP BY omits position 26, a repeat of D.ID_DIVIDA, and position
        // 27, the aggregate. Items in status 1 and cancelled debts are excluded. Parceled items
        // appear only when linked to an open installment plan.
        String sql = "SELECT DISTINCT P.NOME AS DEVEDOR, D.DT_CORRECAO, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, \n"
                + "DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO AS VL_PRINCIPAL, DI.VL_CORRECAO, D.STATUS, \n"
                + "DI.VL_MULTA, DI.VL_JUROS, \n"
                + "CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR "
                + "(DI.STATUS = 2) OR "
                + "(DI.VL_PRINCIPAL_PAGO >= DI.VL_PRINCIPAL)) THEN 0.0 ELSE (DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) END AS VL_TOTAL,\n"
                + "CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR (DI.STATUS = 2) OR (DI.VL_PRINCIPAL_PAGO >= DI.VL_PRINCIPAL)) THEN 0.0 ELSE DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO END AS VL_PAGO, \n"
                + "CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR (DI.STATUS = 2) OR (DI.VL_PRINCIPAL_PAGO >= DI.VL_PRINCIPAL)) THEN 0.0 ELSE DI.COBRANCA_1 END AS VL_HONORARIO, PE.EXECUCAO_PROTOCOLO, PE.N_EXECUCAO, PE.N_PROCESSO,\n"
                + "CASE WHEN DDP.ID_PETICAO IS NULL THEN 'N' ELSE 'S' END AS AJUIZADA, \n"
                + "coalesce(A.NOME, '') || ' ' || trim(coalesce(L.NOME || ', ' || I.COMPLEMENTO, L.NOME)) || '"
                + ", ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, \n"
                + "D.DIVIDA_PROTESTADA, DI.COBRANCA_1, replace_cpf(P.CPF_CNPJ) AS CPF_CNPJ, DI.ID_DIVIDA_ITEM, D.ID_DIVIDA, MAX(DCE.ID_CERTIDAO) ID_CERTIDAO, D.VL_DELIGENCIA, D.DT_DIVIDA, DI.VL_PRINCIPAL_PAGO, "
                + "DDIP.ID_PARCELAMENTO, D.OBS\n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"
                + "LEFT JOIN DIVIDA_CERTIDAO DCE ON DCE.ID_PETICAO = PE.ID_PETICAO AND DCE.ID_DIVIDA = D.ID_DIVIDA\n"
                + "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\n"
                + "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + "WHERE DI.STATUS NOT IN (1) "
                + "AND D.DT_CANCELAMENTO IS NULL AND ((DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) OR (DI.PARCELADO = 1 AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM)) " + pesquisa + "\n" + pesquisa + "\n"
                + "GROUP BY 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,28,29,30, 31\n"
                + "ORDER BY DT.DESCRICAO, P.NOME, D.INSCRICAO, D.ID_EXERCICIO, DI.DT_VENCIMENTO "
                + "";

        // The row count below must be read before iterating, so the progress bar gets its full
        // range up front.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        progress.setMaxProgress(qry.getRowCount());

        // Reused across rows and cleared before each co-responsible lookup, so each bean only gets
        // names for its own debt.
        Set<String> corresponsaveisSet = new HashSet<>();
        HashSet<String> nomesSet = new HashSet<>();
        while (qry.next()) {

            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();

            // When Global.febraban equals 176, only the process number is shown, and
            // texto_execucao is left null.
            if (Global.febraban == 176) {
                tab.setExecucao(qry.getString("N_PROCESSO").equals("") ? "" : "Nº PROCESSO:" + qry.getString("N_PROCESSO"));
            } else {

                if (qry.getString("AJUIZADA").equals("S")) {
                    tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                    // The three assignments chain execution, process and certificate numbers,
                    // adding " - " only when earlier text exists. For example, N_EXECUCAO "10", an
                    // empty N_PROCESSO and ID_CERTIDAO "7" give "Nº EXECUÇÃO: 10/<exercício> - Nº
                    // CERTIDAO: 7".
                    tab.setExecucao(qry.getString("N_EXECUCAO").trim().length() > 0 ? "Nº EXECUÇÃO: " + qry.getString("N_EXECUCAO") + "/" + qry.getInt("ID_EXERCICIO") : "");
                    tab.setExecucao(tab.getExecucao().length() > 0 ? tab.getExecucao() + (qry.getString("N_PROCESSO").trim().length() > 0 ? " - Nº PROCESSO" + ": " + qry.getString("N_PROCESSO") : "") : qry.getString("N_PROCESSO").trim().length() > 0 ? "Nº PROCESSO" + ": " + qry.getString("N_PROCESSO") : "");
                    tab.setExecucao(tab.getExecucao().length() > 0 ? tab.getExecucao() + (qry.getString("ID_CERTIDAO").trim().length() > 0 ? " - Nº CERTIDAO: " + qry.getString("ID_CERTIDAO") : "") : qry.getString("ID_CERTIDAO").trim().length() > 0 ? "Nº CERTIDAO: " + qry.getString("ID_CERTIDAO") : "");
                } else {
                    tab.setTexto_execucao("");
                    tab.setExecucao("");
                }

            }

            tab.setVl_deligencia(qry.getDouble("VL_DELIGENCIA"));
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setCpf_cnpj(formatDoc(qry.getString("CPF_CNPJ")));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));

            // A debt with any row in DIVIDA_PARCELAMENTO_CANCELADO gets the suffix "- C", so debt
            // 42 shows as "42- C".
            String sql_msg = "SELECT ID_DIVIDA FROM DIVIDA_PARCELAMENTO_CANCELADO WHERE ID_DIVIDA = " + qry.getInt("ID_DIVIDA") + " LIMIT 1";
            EddyDataSource.Query rs_dv2 = acesso.newQuery(sql_msg);
            if (rs_dv2.next()) {
                tab.setN_divida(qry.getInt("ID_DIVIDA") + "- C");
            } else {
                tab.setN_divida(Integer.toString(qry.getInt("ID_DIVIDA")));
            }

            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            // Half a cent is added before truncarValor at 2 places, so a two-place truncation of
            // 12.345 + 0.005 = 12.350 yields 12.35 rather than 12.34.
            tab.setPrincipal(Util.truncarValor(qry.getDouble("VL_PRINCIPAL") + 0.005, 2));
            tab.setPrincipal_pago(Util.truncarValor(qry.getDouble("VL_PRINCIPAL_PAGO") + 0.005, 2));
 
            // The test uses the adjusted principal. When it is 0 or less, correction, fine,
            // interest, total and fee are forced to 0.0, whatever the query returned.
            if (tab.getPrincipal() > 0) {
                tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                tab.setMulta(qry.getDouble("VL_MULTA"));
                tab.setJuros(qry.getDouble("VL_JUROS"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                tab.setVl_honorario(qry.getDouble("VL_HONORARIO"));
            } else {
                tab.setCorrecao(0.0);
                tab.setMulta(0.0);
                tab.setJuros(0.0);
                tab.setVl_total(0.0);
                tab.setVl_honorario(0.0);
            }
            // Unlike the fields above, VL_PAGO and vl_total_honorario are taken from the query
            // even when the principal is zero.
            tab.setVl_pago(qry.getDouble("VL_PAGO"));
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            // This issues a separate query per item; the result is 0 when the item has no open
            // installment plan.
            tab.setId_parcelamento(buscaParc(qry.getInt("ID_DIVIDA_ITEM")));
            tab.setVl_total_honorario(qry.getDouble("VL_TOTAL"));
            tab.setDt_inscricao(qry.getDate("DT_DIVIDA"));
            // Legal charges and court fees are always 0.0 in this report.
            tab.setVl_encargos_legais(0.0);
            tab.setVl_taxa_judiciarias(0.0);
            tab.setObservacao(qry.getString("obs"));
            
  
            // Repeats the main query's joins and filters, including pesquisa, narrowed to one debt
            // through the bound parameter, so co-responsible persons are listed only for debts the
            // main filter also accepts.
            String sql_corresponsaveis = "SELECT P.NOME || ' CPF: ' ||  P.CPF_CNPJ , P.NOME\n" +
                    " FROM DIVIDA_PESSOA_EXECUCAO DPE \n" +
                    " INNER JOIN PESSOA P ON (DPE.ID_PESSOA = P.ID_PESSOA)\n" +
                    "WHERE ID_DIVIDA in (SELECT DISTINCT D.ID_DIVIDA\n" +
                    "FROM DIVIDA D \n" +
                    "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n" +
                    "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n" +
                    "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n" +
                    "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n" +
                    "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n" +
                    "LEFT JOIN DIVIDA_CERTIDAO DCE ON DCE.ID_PETICAO = PE.ID_PETICAO AND DCE.ID_DIVIDA = D.ID_DIVIDA\n" +
                    "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\n" +
                    "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n" +
                    "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n" +
                    "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n" +
                    "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n" +
                    "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n" +
                    "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n" +
                    "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n" +
                    "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n" +
                    "WHERE DI.STATUS NOT IN (1) " +
                    "AND D.DT_CANCELAMENTO IS NULL AND ((DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) OR (DI.PARCELADO = 1 AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM)) " + pesquisa + "\n" + pesquisa + " AND D.ID_DIVIDA = ?)\n" +
                    "ORDER BY ID_PESSOA_EXECUCAO";
            corresponsaveisSet.clear();
            nomesSet.clear();
            // Runs on acesso.getConexao(), not the connection used by the main query.
            try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql_corresponsaveis)) {
                ps.setInt(1, qry.getInt("ID_DIVIDA"));
                ResultSet qry_corresponsaveis = ps.executeQuery();
                while (qry_corresponsaveis.next()) {
                    // The first column is "name CPF: document" and the second is the bare name
                    // used to detect duplicates.
                    String corresponsavel = Util.extrairStr(qry_corresponsaveis.getString(1));
                    String nome = Util.extrairStr(qry_corresponsaveis.getString(2));

                    // Verifica se o nome ainda não foi adicionado ao conjunto
                    if (!nomesSet.contains(nome)) {
                        // Only the first row seen for a name is kept. A name listed twice with
                        // different documents contributes only its first "CPF:" entry.
                        corresponsaveisSet.add(corresponsavel);
                        nomesSet.add(nome);
                    }
                }
            } catch (SQLException e) {
                // Any SQL failure here aborts the whole report build rather than skipping the row.
                throw new RuntimeException(e);
            }
            // The entries are joined one per line in HashSet iteration order, which does not
            // follow the query's ORDER BY.
            String corresponsaveis = String.join("\n", corresponsaveisSet);
            tab.setDevedor_execucao(corresponsaveis);
            lista.add(tab);
        }
        return lista;
    }

    /**
     * An 11-character value gets the CPF mask and a 14-character value gets the CNPJ mask. Any
     * other length, including empty, is returned unchanged, and a null value throws
     * NullPointerException on length().
     */
    public String formatDoc(String doc) {

        switch (doc.length()) {
            case 11:
                return Util.mascarar("###.###.###-##", doc);
            case 14:
                return Util.mascarar("##.###.###/####-##", doc);
            default:
                return doc;
        }

    }

    /**
     * Finds the open installment plan of one debt item: the link must have no DT_TERMINO, and the
     * plan status must not be 1 or 2. When several match, the highest ID_PARCELAMENTO wins.
     */
    public int buscaParc(int id_divida_item) {
        int id_parcelamento = 0;
        String sql = "SELECT DISTINCT DDP.ID_PARCELAMENTO \n"
                + "FROM DIVIDA_ITEM DI\n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = DI.ID_DIVIDA  AND DT_TERMINO IS NULL\n"
                + "INNER JOIN  DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON (DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO)"
                + "WHERE DI.ID_DIVIDA_ITEM = " + id_divida_item + " AND DP.STATUS NOT IN (1,2) ORDER BY DDP.ID_PARCELAMENTO DESC LIMIT 1";
        EddyDataSource.Query qry_calc = acesso.newQuery(sql);
        // With no matching plan, the initial 0 is returned.
        if (qry_calc.next()) {
            id_parcelamento = qry_calc.getInt("ID_PARCELAMENTO");
        }
        return id_parcelamento;
    }

    /**
     * Bean for one report row; the JRBeanCollectionDataSource reads its getters by property name.
     * getRelatorio never sets endereco_cobranca, descricao_honorario, texto_protestada, custas or
     * custas_judiciais, so those reach the report as null.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private Date dt_correcao;
        private int exercicio;
        private String n_divida;
        private String endereco_imovel;
        private String endereco_cobranca;
        private String inscricao;
        private String tributo;
        private String execucao;
        private String texto_execucao;
        private int parcela;
        private Date vencimento;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private double vl_total_honorario;
        private double vl_pago;
        private double vl_encargos_legais;
        private double vl_taxa_judiciarias;

        private int id_parcelamento;
        private String descricao_honorario;
        private double vl_honorario;
        private String texto_protestada;
        private String cpf_cnpj;
        private double vl_deligencia;
        private Date dt_inscricao;
        private Boolean custas;
        private Double custas_judiciais;
        private double principal_pago;

        private String observacao;
        private String devedor_execucao;

 

        public Date getDt_inscricao() {
            return dt_inscricao;
        }

        public void setDt_inscricao(Date dt_inscricao) {
            this.dt_inscricao = dt_inscricao;
        }

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public String getDevedor() {
            return devedor;
        }

        public Date getDt_correcao() {
            return dt_correcao;
        }

        public void setDt_correcao(Date dt_correcao) {
            this.dt_correcao = dt_correcao;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getN_divida() {
            return n_divida;
        }

        public void setN_divida(String n_divida) {
            this.n_divida = n_divida;
        }

        public String getEndereco_cobranca() {
            return endereco_cobranca;
        }

        public void setEndereco_cobranca(String endereco_cobranca) {
            this.endereco_cobranca = endereco_cobranca;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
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

        /**
         * The Integer argument is unboxed, so passing null throws NullPointerException.
         */
        public void setParcela(Integer parcela) {
            this.parcela = parcela;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public Date getVencimento() {
            return vencimento;
        }

        public void setVencimento(Date vencimento) {
            this.vencimento = vencimento;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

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

        public String getDescricao_honorario() {
            return descricao_honorario;
        }

        public void setDescricao_honorario(String descricao_honorario) {
            this.descricao_honorario = descricao_honorario;
        }

        public double getVl_honorario() {
            return vl_honorario;
        }

        public void setVl_honorario(double vl_honorario) {
            this.vl_honorario = vl_honorario;
        }

        public double getVl_total_honorario() {
            return vl_total_honorario;
        }

        public void setVl_total_honorario(double vl_total_honorario) {
            this.vl_total_honorario = vl_total_honorario;
        }

        public String getTexto_protestada() {
            return texto_protestada;
        }

        public void setTexto_protestada(String texto_protestada) {
            this.texto_protestada = texto_protestada;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public double getVl_encargos_legais() {
            return vl_encargos_legais;
        }

        public void setVl_encargos_legais(double vl_encargos_legais) {
            this.vl_encargos_legais = vl_encargos_legais;
        }

        public double getVl_taxa_judiciarias() {
            return vl_taxa_judiciarias;
        }

        public void setVl_taxa_judiciarias(double vl_taxa_judiciarias) {
            this.vl_taxa_judiciarias = vl_taxa_judiciarias;
        }

        public double getVl_deligencia() {
            return vl_deligencia;
        }

        public void setVl_deligencia(double vl_deligencia) {
            this.vl_deligencia = vl_deligencia;
        }

        public Boolean getCustas() {
            return custas;
        }

        public void setCustas(Boolean custas) {
            this.custas = custas;
        }

        public Double getCustas_judiciais() {
            return custas_judiciais;
        }

        public void setCustas_judiciais(Double custas_judiciais) {
            this.custas_judiciais = custas_judiciais;
        }

        public double getPrincipal_pago() {
            return principal_pago;
        }

        public void setPrincipal_pago(double principal_pago) {
            this.principal_pago = principal_pago;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }


        public String getDevedor_execucao() {
            return devedor_execucao;
        }

        public void setDevedor_execucao(String devedor_execucao) {
            this.devedor_execucao = devedor_execucao;
        }

      

        /**
         * Object.clone makes a shallow copy, so the Date fields are shared with the original. The
         * catch cannot fire because Tabela implements Cloneable.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Scales AWT images into new BufferedImages, either to fixed dimensions or by a factor.
     */
    public static class ImageResizer {

        /**
         * The input must be a BufferedImage or a ToolkitImage, since any other Image fails the
         * cast with ClassCastException. The result reuses the source image type, and the
         * BufferedImage constructor rejects TYPE_CUSTOM and widths or heights of 0 or less.
         */
        public static Image resize(Image image, int scaledWidth, int scaledHeight) throws IOException {
            BufferedImage inputImage;
            if (image instanceof BufferedImage) {
                inputImage = (BufferedImage) image;
            } else {
                // getWidth() is called first to start loading the toolkit image before its
                // buffered form is read.
                ToolkitImage ti = (ToolkitImage) image;
                ti.getWidth();
                inputImage = ti.getBufferedImage();
            }
            // Create a new BufferedImage with the desired dimensions
            BufferedImage outputImage = new BufferedImage(scaledWidth, scaledHeight, inputImage.getType());

            // Create a Graphics2D object to draw the resized image
            Graphics2D g2d = outputImage.createGraphics();
            // drawImage stretches the whole source into the target rectangle; no observer is
            // passed, so drawing does not wait for pending loading.
            g2d.drawImage(inputImage, 0, 0, scaledWidth, scaledHeight, null);
            // Releases the graphics context once drawing is done; the returned image keeps the
            // drawn pixels.
            g2d.dispose();

            return outputImage;
        }

        /**
         * Multiplies each dimension by percent as a fraction and truncates toward zero. For
         * example, 200 x 100 at 0.5 gives 100 x 50, and 100 at 0.333 gives 33. The original image
         * is handed to the other overload, which converts it again.
         */
        public static Image resize(Image image, double percent) throws IOException {
            BufferedImage inputImage;
            if (image instanceof BufferedImage) {
                inputImage = (BufferedImage) image;
            } else {
                ToolkitImage ti = (ToolkitImage) image;
                ti.getWidth();
                inputImage = ti.getBufferedImage();
            }
            // Calculate the scaled width and height based on the percentage
            int scaledWidth = (int) (inputImage.getWidth() * percent);
            int scaledHeight = (int) (inputImage.getHeight() * percent);

            // Call the overloaded method to resize the image with the calculated dimensions
            return resize(image, scaledWidth, scaledHeight);
        }
    }

}
