/*
 * Builds a booklet of bank payment slips for one installment agreement and either previews it in a
 * JasperReports viewer or sends it to the printer. exibirRelatorio drives the whole path: it reads
 * the organ's configuration, fills report parameters from the agreement header, its open debts and
 * the property address, then adds one slip per open installment to a Febraban generator, each with
 * a QR image from gerarQrCode. It then asks getRelatorio for the detail rows and fills the
 * template chosen by global settings. The fields descTotal, taxas and ddpiSum carry totals between
 * these steps, and getRelatorio must run before valorTotalDividas is computed because it is what
 * accumulates ddpiSum. ajustarParcelamento rewrites how each installment is split into principal,
 * correction, fine and interest, and Tabela is the bean that carries one detail row into the
 * report.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.CalculoMultaCorrecao;
import comum.GuiaArrecadacaoPixServico;
import comum.UtilTributario;

import pelvimex.Global;

import eddydata.febraban.Febraban;
import eddydata.febraban.FebrabanModelo;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one agreement: every query concatenates id_parcelamento into its SQL text,
 * and the running totals live in fields. ddpiSum starts at zero only when the instance is built,
 * so each getRelatorio call adds to whatever earlier calls left in it.
 */
public class RptCarneFebraban {

    /**
     * Shared by every query of this class; ajustarParcelamento commits on it, while salvarQrCode
     * commits or rolls back on the connection it is handed.
     */
    private Connection c;
    /**
     * getRelatorio advances this dialog once per detail row and repaints it every 20 steps;
     * exibirRelatorio disposes it once the report has been filled.
     */
    private DlgProgresso dlg;
    /**
     * Only chooses the label "2ª Via" or "1ª Via" passed to the report as the via parameter.
     */
    private boolean segundaVia;
    /**
     * Concatenated straight into the SQL text of every query, so each query sees it as a literal
     * number.
     */
    private final Integer id_parcelamento;
    /**
     * Set from DIVIDA_CONFIGURACAO.FEBRABAN using the 0000 pattern; it stays null when the organ
     * query fails.
     */
    private String febraban = null;
    /**
     * Receives the organ logo bytes when there are any; otherwise it stays empty, and the same
     * image goes to the brasao and logo parameters and into the Febraban generator.
     */
    private ImageIcon logotipo = new ImageIcon();
    /**
     * Built anew on each exibirRelatorio call; the slips added to it feed both the febrabanDS
     * parameter and, with a single slip layout, the data source embedded in every detail row.
     */
    Febraban fb;
    /**
     * Sum of VL_DESCONTO over installments whose status is neither 1 nor 2; it stays 0 when the
     * agreement header query returns no row.
     */
    private double descTotal = 0;
    /**
     * Sum of the fee rows of installments whose status is neither 1 nor 2; added to
     * valorTotalDividas.
     */
    private double taxas = 0;
    /**
     * Accumulated by getRelatorio only while it builds the first copy of the detail rows, so
     * repeated copies do not multiply the total.
     */
    private double ddpiSum = 0;
    /**
     * When true, only the installments listed in parcela are printed and dtVencimento may replace
     * their due dates.
     */
    private boolean ckParcela;
    /**
     * Masked date text; once "/" is removed, a blank result means the original due dates are kept.
     */
    private String dtVencimento;
    /**
     * Comma-separated installment numbers, optionally wrapped in parentheses and quoted; parsed by
     * extrairParcelas only when ckParcela is true.
     */
    private String parcela = "";

    /**
     * Only stores its arguments; no query runs until exibirRelatorio.
     */
    public RptCarneFebraban(Connection c,
            DlgProgresso dlg,
            boolean segundaVia,
            Integer id_parcelamento,
            boolean ckParcela,
            String dtVencimento,
            String parcela) {
        this.c = c;
        this.dlg = dlg;
        this.segundaVia = segundaVia;
        this.id_parcelamento = id_parcelamento;
        this.ckParcela = ckParcela;
        this.dtVencimento = dtVencimento;
        this.parcela = parcela;
    }

    /**
     * With visualizar true the filled report opens in a maximized JasperViewer; otherwise it goes
     * to the default printer without a print dialog. A failure in the organ query is reported and
     * the method continues with null values. Failures in the header and address block are only
     * printed. An SQLException from the installment query is logged and nothing is shown. Errors
     * while filling or showing the report appear in a message box.
     */
    public void exibirRelatorio(boolean visualizar) {

        try {
            String cidade = null;
            String endereco = null;
            String orgao = null;
            String local_pagto = null;

            String sql_pessoa = null;
            String inscricao = null;
            String descricao = null;
            String mensagem = null;
            // Built on the same connection; a non-null getDadosPIX both selects the "_qr" report
            // variants and the PELVIMEX_QR slip model.
            GuiaArrecadacaoPixServico guiaArrecPIXServico = new GuiaArrecadacaoPixServico(c);

            // Decides whether the payer shown on each slip comes from the requester or from the
            // debtor column, and which label precedes the name.
            if (UtilTributario.isRequerente(id_parcelamento, c)) {
                sql_pessoa = "DP.ID_REQUERENTE";
                descricao = "REQUERENTE: ";
            } else {
                sql_pessoa = "DP.ID_PESSOA";
                descricao = "CONTRIBUINTE: ";
            }

            // Left joins keep the organ row even without a city or debt configuration, in which
            // case those columns come back null.
            String sql = " SELECT U.NOME AS NOME_ORGAO, U.LOGOTIPO, U.ID_CIDADE, C.UF, C.NOME AS CIDADE, U.ID_CIDADE, \n"
                    + " C.UF, DC.UTILIZAR_BOLETO, DC.MASCARA_INSCRICAO, DC.IMPRIMIR_PAGOS, DC.MENSAGEM_JUROS_MULTA, DC.LOCAL_PAGTO_CARNE, \n"
                    + " DC.MODELO_CERTIDAO, U.USA_CARTAO_CIDADAO,DC.ENDERECO_BOLETO, U.USA_ITBI, \n"
                    + " DC.FEBRABAN, U.ENDERECO, U.BAIRRO, U.FEBRABAN_OBSERVACAO \n"
                    + " FROM CONTABIL_ORGAO U \n"
                    + " left join CIDADE C on C.ID_CIDADE = U.ID_CIDADE \n"
                    + " left join DIVIDA_CONFIGURACAO DC on DC.ID_ORGAO = U.ID_ORGAO\n"
                    + " WHERE U.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = null;
            byte[] logotipo_bytes = null;
            try {
                qry = c.createStatement().executeQuery(sql);
                // The result of next is not checked: with no organ row the getString calls throw,
                // the catch reports "Falha ao obter órgão", and the method goes on with these
                // values still null.
                qry.next();
                orgao = qry.getString("NOME_ORGAO");
                logotipo_bytes = qry.getBytes("LOGOTIPO");
                // getInt returns 0 for an SQL NULL, so a missing FEBRABAN setting is formatted
                // from zero.
                febraban = Util.formatarDecimal("0000", qry.getInt("FEBRABAN"));
                // String concatenation turns a null address or district into the text "null".
                endereco = qry.getString("ENDERECO") + " - " + qry.getString("BAIRRO");
                local_pagto = qry.getString("LOCAL_PAGTO_CARNE");
                mensagem = qry.getString("FEBRABAN_OBSERVACAO");
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                Util.erro("Falha ao obter órgão.", e);
                e.printStackTrace();
            }

            // Without logo bytes the ImageIcon keeps no image.
            if (logotipo_bytes != null) {
                logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
            }

            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            String via = "";

            if (segundaVia) {
                via = "2ª Via";
            } else {
                via = "1ª Via";
            }

            // Any PIX data at all switches the subreport and the slip model to their QR variants.
            boolean valid_qr_code = false;
            if (guiaArrecPIXServico.getDadosPIX() != null) {
                valid_qr_code = true;
            }

            Map parametros = new HashMap();

            // Priority: carne3Vias equal to 1 wins over boleto_unico, which wins over the default
            // subreport; each name gets "_qr" appended when QR data exists.
            if (Global.carne3Vias == 1) {
                parametros.put("caminhoSubRelatorio", this.getClass().getResourceAsStream("/pelvimex/jasper/FebrabanSub2" + (valid_qr_code ? "_qr" : "") + ".jasper"));
            } else if (Global.boleto_unico) {
                parametros.put("caminhoSubRelatorio", this.getClass().getResourceAsStream("/pelvimex/jasper/FebrabanSub_modelo_2" + (valid_qr_code ? "_qr" : "") + ".jasper"));
            } else {
                parametros.put("caminhoSubRelatorio", this.getClass().getResourceAsStream("/pelvimex/jasper/FebrabanSub" + (valid_qr_code ? "_qr" : "") + ".jasper"));
            }
            parametros.put("orgao", orgao);
            parametros.put("brasao", logotipo.getImage());
            parametros.put("logo", logotipo.getImage());
            parametros.put("endereco", endereco);
            parametros.put("emissao", Util.hoje());
            parametros.put("via", via);

            // Agreement header: installment totals and discounts are summed only over rows whose
            // status is neither 1 nor 2, while VL_PARCELA_GERADA sums every IS_ADICIONAL
            // installment regardless of status. The inner join on DIVIDA_ANISTIA means an
            // agreement without an amnesty returns no row, and then none of the header parameters
            // are set.
            sql = "SELECT \n"
                    + " DISTINCT P.NOME AS DEVEDOR,  \n"
                    + " P2.NOME AS REQUERENTE, \n"
                    + " DP.ID_PARCELAMENTO, \n"
                    + " DA.OBSERVACAO as OBS_ANISTIA, \n"
                    + " DP.TP_PARCELAMENTO as TP_PARCELAMENTO, \n"
                    + " DP.DT_PARCELAMENTO as DT_PARCELAMENTO, \n"
                    + " (SUM(DPI.VL_TOTAL)) as VALOR_PARCELAMENTO, \n"
                    + " SUM(DPI.VL_DESCONTO) as VALOR_DESCONTO, \n"
                    + " DP.QTD_PARCELAS, \n"
                    + " DP.OBS_PARCELAMENTO, "
                    + " DA.ID_ANISTIA, \n"
                    + " (SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = " + id_parcelamento + " AND DPI.IS_ADICIONAL = 1) as VL_PARCELA_GERADA \n"
                    + " FROM DIVIDA_PARCELAMENTO DP\n"
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
                    + " LEFT JOIN PESSOA P2 ON P2.ID_PESSOA = DP.ID_REQUERENTE\n"
                    + " INNER JOIN DIVIDA_ANISTIA DA ON DP.ID_ANISTIA = DA.ID_ANISTIA\n"
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO \n"
                    + " AND DPI.STATUS<>1"
                    + " AND DPI.STATUS<>2\n"
                    + " WHERE DP.ID_PARCELAMENTO = " + id_parcelamento
                    + "\n GROUP BY P.NOME, DP.ID_PARCELAMENTO, DA.OBSERVACAO, DA.OBSERVACAO, DP.TP_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.OBS_PARCELAMENTO, P2.NOME, DA.ID_ANISTIA, DP.QTD_PARCELAS, VL_PARCELA_GERADA";

            try {
                qry = c.createStatement().executeQuery(sql);
                // Columns read by position below: 1 debtor, 2 requester, 5 type, 6 date, 7 total,
                // 8 discount, 9 installment count, 10 note, 12 additional installments.
                if (qry.next()) {
                    // Lists the agreement's open debts (D.STATUS = 0) that still have a positive
                    // remaining balance, one row per inscription, type, exercise and debt, with
                    // SOMA as that balance.
                    sql = "SELECT DISTINCT D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, D.ID_DIVIDA, SUM(DI.VL_TOTAL - DI.VL_PAGO) SOMA FROM DIVIDA D \n"
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                            + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON D.ID_DIVIDA=DDP.ID_DIVIDA \n"
                            + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                            + " WHERE DDP.ID_PARCELAMENTO=" + id_parcelamento + " AND D.STATUS = 0 AND (DI.VL_TOTAL - DI.VL_PAGO) > 0 GROUP BY 1,2,3,4 ORDER BY D.INSCRICAO, D.ID_EXERCICIO";

                    ResultSet rs = c.createStatement().executeQuery(sql);
                    String tributos = "";
                    // Fetched before the loop because these fractions apply to the agreement as a
                    // whole; a RuntimeException from it lands in the catch below and only gets
                    // printed.
                    Double[] anistia = buscarAnistia(qry.getInt("ID_ANISTIA"));
                    while (rs.next()) {
                        if (!tributos.isEmpty()) {
                            tributos += "<br>";
                        }
                        // Each debt becomes one fixed-width line, with column widths of 20, 11, 38
                        // and 11. Spaces are turned into &nbsp; so the columns stay aligned when
                        // the field is shown as HTML. Lines are joined with <br>.
                        tributos += Util.Texto.alinharEsquerda(rs.getString("INSCRICAO"), 20).replace(" ", "&nbsp;")
                                + Util.Texto.alinharEsquerda(rs.getString("ID_EXERCICIO"), 11).replace(" ", "&nbsp;")
                                + Util.Texto.alinharEsquerda(rs.getString("DESCRICAO"), 38).replace(" ", "&nbsp;")
                                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs.getString("SOMA")), 11).replace(" ", "&nbsp;");
                    }

                    // Stays an empty string when no open debt has a balance.
                    parametros.put("tributos", tributos);
                    parametros.put("devedor", qry.getString(1));
                    parametros.put("requerente", qry.getString(2));
                    parametros.put("idParcelamento", id_parcelamento);
                    // The data parameter is always today's date, not the agreement date.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    parametros.put("data", sdf.format(new Date()));
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");

                    // exercicio is the year of the agreement date and is left unset when that date
                    // is null.
                    if (qry.getObject(6) != null) {

                        parametros.put("exercicio", sdf1.format(qry.getDate(6)));
                    }

                    // Type 1, 2 and 3 get a label, null gets an empty string, and any other code
                    // leaves formaParc unset.
                    if (qry.getObject(5) == null) {
                        parametros.put("formaParc", "");
                    } else if (qry.getInt(5) == 1) {
                        parametros.put("formaParc", "Parcelado");
                    } else if (qry.getInt(5) == 2) {
                        parametros.put("formaParc", "A Vista");
                    } else if (qry.getInt(5) == 3) {
                        parametros.put("formaParc", "Entrada + Parc");
                    }

                    // Adding 0.005 before truncating to two places rounds half up: 1000.124 + 0 +
                    // 0.005 = 1000.129 becomes 1000.12, while 1000.125 + 0.005 = 1000.130 becomes
                    // 1000.13.
                    parametros.put("valorParcelamento", Util.truncarValor(qry.getDouble(7) + (qry.getObject(8) != null ? qry.getDouble(8) : 0.0) + 0.005, 2));

                    parametros.put("valorDesconto", qry.getDouble(8));
                    // getDouble gives 0 for a null additional sum, so with no IS_ADICIONAL
                    // installments valorTotal equals the full installment total.
                    parametros.put("valorTotal", qry.getDouble(7) - qry.getDouble(12));
                    parametros.put("qtdParcelas", qry.getInt(9));
                    parametros.put("observacao", qry.getString(10));
                    // All three entries are null when the amnesty has no item row, hence the 0.0
                    // defaults.
                    parametros.put("anistiaCorrecao", anistia[0] == null ? 0.0 : anistia[0]);
                    parametros.put("anistiaMulta", anistia[1] == null ? 0.0 : anistia[1]);
                    parametros.put("anistiaJuros", anistia[2] == null ? 0.0 : anistia[2]);

                    // Kept in a field because valorTotalDividas is only computed after
                    // getRelatorio has run.
                    descTotal = qry.getDouble(8);
                    // SUM returns NULL without fee rows, and getDouble turns that into 0.
                    sql = "SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPIT.ID_PARCELAMENTO_ITEM=DPI.ID_PARCELAMENTO_ITEM\n"
                            + " WHERE DPI.ID_PARCELAMENTO=" + id_parcelamento + " AND DPI.STATUS<>1 AND DPI.STATUS<>2";
                    ResultSet rsAux = c.createStatement().executeQuery(sql);
                    if(rsAux.next()){
                        taxas = rsAux.getDouble(1);
                    }
                    parametros.put("taxas", taxas);
                    
                    rsAux.getStatement().close();
                    rsAux.close();
                }
                qry.getStatement().close();
                qry.close();

                // LIMIT 1 after ordering by IPTU exercise descending keeps only the newest
                // property row, so at most endereco1 is filled. Debts with no property produce no
                // row, and inscricao then stays null on every slip.
                sql = "SELECT DISTINCT D.INSCRICAO, \n"
                        + " (coalesce(ALI.NOME, '') ||' '|| L.NOME) AS LOG_IMOVEL, \n"
                        + " CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO, \n"
                        + " I.NR_IMOVEL, \n"
                        + " (coalesce(I.CEP,'')) as CEP, \n"
                        + " I.COMPLEMENTO,\n"
                        + " II.QUADRA, \n"
                        + " II.LOTE, II.ID_EXERCICIO\n"
                        + " FROM DIVIDA_DIVIDA_PARCELAMENTO DDP \n"
                        + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO \n"
                        + " INNER JOIN DIVIDA D ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                        + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                        + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"
                        + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                        + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                        + " LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                        + " LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                        + " LEFT JOIN IPTU_IMOVEL II ON I.ID_IMOVEL = II.ID_IMOVEL\n"
                        + " WHERE DDP.ID_PARCELAMENTO=" + id_parcelamento + " ORDER BY II.ID_EXERCICIO DESC LIMIT 1";

                qry = c.createStatement().executeQuery(sql);
                int i = 1;

                // The key becomes "endereco1"; the organ address already sits under "endereco", so
                // the two never collide.
                while (qry.next()) {
                    parametros.put("endereco" + i++, qry.getString(1) + " / " + qry.getString(2) + //Endereço do imóvel
                            (qry.getString(3) != null ? ", " + qry.getString(3) : "") + //Bairro
                            (qry.getString(4) != null ? ", " + qry.getString(4) : "") + //Nº do Imóvel
                            (qry.getString(7) != null ? ", Quadra " + qry.getString(7) : "") + //Quadra do imóvel
                            (qry.getString(8) != null ? ", Lote " + qry.getString(8) : ""));   //Lote do imóvel

                    inscricao = qry.getString(1); //Inscrição repassada ao boleto
                }
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Default segment "1" with the code right-aligned to four characters and its padding
            // turned into zeros, e.g. "12" becomes "  12" and then "0012". The single special
            // global value switches to segment "6" and passes the stored code unchanged.
            String id_segmento = "1";
            String cod_febraban = Util.Texto.alinharDireita(febraban, 4).replaceAll(" ", "0");

            if (Global.febraban == 19659196) {
                id_segmento = "6";
                cod_febraban = febraban;
            }

            // "040" and the model are passed straight to Febraban; the QR model is chosen on the
            // same condition as the "_qr" report variants.
            fb = new Febraban(logotipo.getImage(), id_segmento, orgao, cod_febraban, "040", (guiaArrecPIXServico.getDadosPIX() != null) ? FebrabanModelo.PELVIMEX_QR : FebrabanModelo.PELVIMEX);

            // One "?" per requested number, e.g. "(1,'2',3)" yields [1, 2, 3] and the placeholders
            // "?, ?, ?". A null or empty list fails to parse its single empty item, and the
            // SQLException reaches the outer catch so no report is produced.
            List<Integer> parcelasFiltro = ckParcela ? extrairParcelas(parcela) : new ArrayList<Integer>();
            StringBuilder filtroParcelas = new StringBuilder();
            for (int k = 0; k < parcelasFiltro.size(); k++) {
                filtroParcelas.append(k == 0 ? "?" : ", ?");
            }

            // Only installments with STATUS = 0 become slips, ordered by installment number, and
            // the payer comes from the column chosen by isRequerente.
            sql = " SELECT DISTINCT \n"
                    + " P.NOME, DPI.PARCELA, DPI.VL_TOTAL, DPI.DT_VENCIMENTO, DPI.NOSSO_NUMERO, DP.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM,\n"
                    + " DPI.VL_PRINCIPAL, (DPI.VL_CORRECAO + DPI.VL_ACRESCIMO) AS VL_CORRECAO, DPI.VL_JUROS, DPI.VL_MULTA, \n"
                    + " DP.QTD_PARCELAS as QTD_PARCELAS,\n"
                    + " DPI.QR_CODE, P.TP_PESSOA, P.CPF_CNPJ\n"
                    + " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO \n"
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = " + sql_pessoa + "\n"
                    + " WHERE DP.ID_PARCELAMENTO = " + id_parcelamento + "\n"
                    + " AND DPI.STATUS=0\n "
                    + (ckParcela ? " AND DPI.PARCELA in (" + filtroParcelas + ")" : " ")
                    + "\n ORDER BY DPI.PARCELA";

            // Binds the parsed numbers in order to the placeholders; with ckParcela false there
            // are none to bind.
            PreparedStatement psParcelas = c.prepareStatement(sql);
            for (int k = 0; k < parcelasFiltro.size(); k++) {
                psParcelas.setInt(k + 1, parcelasFiltro.get(k));
            }
            ResultSet rs = psParcelas.executeQuery();

            // Counts the slips actually added; after the loop it becomes the number of detail
            // copies that getRelatorio builds.
            int i = 0;
            List<String> listParcelas = new ArrayList<>();
            while (rs.next()) {

                // A nonzero limit skips every row after the first limite_parcelas slips, e.g. with
                // 3 only installments one to three are added, while the loop still reads the
                // remaining rows.
                if (Global.limite_parcelas <= i && Global.limite_parcelas != 0) {
                    continue;
                }

                // vl_parcela may be replaced by the recalculated amount below, while
                // vl_parcela_org keeps the stored installment total for the slip.
                double vl_parcela = rs.getDouble("VL_TOTAL");

                double vl_parcela_org = rs.getDouble("VL_TOTAL");

                String nosso_numero = rs.getString("NOSSO_NUMERO");

                String id_parcelamentoo = Integer.toString(rs.getInt("ID_PARCELAMENTO"));

                // Shadows the field parcela; the text looks like "3/12".
                String parcela = rs.getString("PARCELA") + "/" + rs.getString("QTD_PARCELAS");

                String contribuinte = rs.getString("NOME");

                int tp_pessoa = rs.getInt("TP_PESSOA");

                String cpf_cnpj = rs.getString("CPF_CNPJ");

                String qrCodeS = rs.getString("QR_CODE");

                //Código de vencimento.
                boolean cod_vencimento = false;
                boolean bloquear = false;

                // Compared as text, so only an agreement whose installment count reads exactly "1"
                // gets the due-date flag.
                if (rs.getString("QTD_PARCELAS").equals("1")) {
                    cod_vencimento = true;
                }

                // For this code the message and payment place are re-read for every installment
                // from the bank linked to the debt configuration, overwriting the organ values.
                // The query has no filter and uses its first row, and next is not checked, so an
                // empty result ends in the outer SQLException catch.
                if (Global.febraban == 176) {
                    String sql_dc = " SELECT B.CORPO_BOLETO, B.BOLETO_LOCAL_PAGTO_1  FROM DIVIDA_CONFIGURACAO DC "
                            + " INNER JOIN BANCO B ON B.ID_BANCO = DC.ID_BANCO_BOLETO ";

                    ResultSet rs_dc = c.createStatement().executeQuery(sql_dc);
                    rs_dc.next();

                    mensagem = rs_dc.getString("CORPO_BOLETO").toUpperCase();
                    local_pagto = rs_dc.getString("BOLETO_LOCAL_PAGTO_1");
                    rs_dc.getStatement().close();
                }

                if (Global.bloquear_febraban == true) {
                    bloquear = true;
                }

                // The due-date override applies only when ckParcela is set and dtVencimento holds
                // more than slashes and blanks. Charges are then computed from the stored due date
                // up to the new one, entry 1 of the result becomes the slip amount, and entries 2
                // and 3 go to the generator.
                Date data = rs.getDate("DT_VENCIMENTO");
                boolean alteradoVencimento = false;
                double[] calculo_multa_juros = null;
                if (ckParcela && !Util.desmascarar("/", dtVencimento).trim().isEmpty()) {
                    data = Util.extrairDate(dtVencimento);
                    alteradoVencimento = true;
                    calculo_multa_juros = CalculoMultaCorrecao.calculo(c, vl_parcela, rs.getDate("DT_VENCIMENTO"), Util.extrairDate(dtVencimento), Global.tipo_juros, Global.id_exercicio, 0.0, "PELVIMEX");
                    vl_parcela = calculo_multa_juros[1];
                }
                // A null mensagem is appended as the text "null"; both branches of the conditional
                // build the same prefix of newline, label, payer name and newline.
                Febraban.Boleto boleto = fb.add(nosso_numero, "PELVIMEX2", inscricao, "", id_parcelamentoo, vl_parcela_org, vl_parcela, cod_vencimento, parcela, data,
                        local_pagto,
                        Global.exercicio,
                        "Real",
                        (Global.febraban == 176 ? "\n" + descricao + contribuinte + "\n" : "\n" + descricao + contribuinte + "\n") + mensagem,
                        calculo_multa_juros != null ? calculo_multa_juros[2] : 0,
                        calculo_multa_juros != null ? calculo_multa_juros[3] : 0,
                        bloquear,
                        rs.getDouble("VL_CORRECAO"),
                        rs.getDouble("VL_MULTA"),
                        rs.getDouble("VL_JUROS"),
                        rs.getDouble("VL_PRINCIPAL"));

                // The slip's own barcode is passed to the PIX request; an altered due date forces
                // a fresh QR that is neither reused from QR_CODE nor saved back.
                Image qrCode = gerarQrCode(c, guiaArrecPIXServico, boleto.getCodigoBarras(), false, nosso_numero, qrCodeS, data, tp_pessoa, cpf_cnpj, contribuinte, vl_parcela, alteradoVencimento);
                boleto.setQrCode(qrCode);

                i++;
                listParcelas.add(parcela);
            }

            // Without a single-slip layout the detail rows are built once, and an empty
            // listParcelas gets a blank entry so getRelatorio can read index 0. With boleto_unico,
            // i keeps the slip count and the detail rows repeat once per slip, each labelled with
            // its installment text.
            if (!Global.boleto_unico) {
                i = 1;
                if (listParcelas.isEmpty()) listParcelas.add("");
            }
            rs.getStatement().close();
            rs.close();

            // getRelatorio is read here and again for the detail data source, each time wrapped in
            // a new JRBeanCollectionDataSource.
            parametros.put("febrabanDS", new JRBeanCollectionDataSource(fb.getRelatorio()));

            // The modelo_2 subreport path is passed regardless of settings, but getRelatorio only
            // attaches it to rows when boleto_unico is set.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio(i, "/pelvimex/jasper/FebrabanSub_modelo_2" + (valid_qr_code ? "_qr" : "") + ".jasper", fb.getRelatorio(), listParcelas));
            // Must come after getRelatorio, which is where ddpiSum is accumulated.
            parametros.put("valorTotalDividas", ddpiSum + taxas - descTotal);

            JasperPrint impressao = null;
            try {

                // Priority: summarized debts first, then the single-slip layout, then the special
                // code 176, and otherwise detailed model 1.
                InputStream input = null;
                if (Global.febraban_dividasResumidas == 1) {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carne_febraban_resumido_modelo_1.jasper");
                } else if (Global.boleto_unico) {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carne_febraban_detalhado_modelo_2.jasper");
                } else if (Global.febraban == 176) {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carne_febraban_detalhado_modelo_3.jasper");
                } else {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carne_febraban_detalhado_modelo_1.jasper");
                }

                impressao = JasperFillManager.fillReport(input, parametros, ds);

                // The progress dialog closes only after a successful fill, before the report is
                // shown or printed.
                dlg.dispose();

                if (visualizar) {
                    JasperViewer jv = new JasperViewer(impressao, false);
                    jv.setExtendedState(jv.MAXIMIZED_BOTH);
                    jv.setVisible(true);
                } else {
                    // The false argument prints straight to the default printer without a print
                    // dialog.
                    JasperPrintManager.printReport(impressao, false);

                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!\n" + e, "Erro", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        } catch (SQLException ex) {
            Logger.getLogger(RptCarneFebraban.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Accepts an optional pair of outer parentheses and quoted items, e.g. " ('01', 2) " gives [1,
     * 2]; duplicates are kept and order is preserved. Any item that is not an integer, including
     * an empty one from "" or "1,,2", is rethrown as an SQLException naming that item.
     */
    private static List<Integer> extrairParcelas(String lista) throws SQLException {
        List<Integer> parcelas = new ArrayList<>();
        String conteudo = lista == null ? "" : lista.trim();
        // The parentheses are stripped only when both are present; a lone "(" makes its item fail
        // to parse.
        if (conteudo.startsWith("(") && conteudo.endsWith(")")) {
            conteudo = conteudo.substring(1, conteudo.length() - 1);
        }
        for (String item : conteudo.split(",")) {
            // Trims, drops every single quote, then trims again so "' 7 '" becomes 7.
            String valor = item.trim().replace("'", "").trim();
            try {
                parcelas.add(Integer.parseInt(valor));
            } catch (NumberFormatException e) {
                throw new SQLException("Parcela inválida: " + item, e);
            }
        }
        return parcelas;
    }

    /**
     * Returns the correction, fine and interest discounts as fractions, e.g. a stored 50 becomes
     * 0.5. All three stay null when the amnesty has no item row, only the first row is read when
     * there are several, and an SQL NULL percentage becomes 0.0. Query errors are rethrown as
     * RuntimeException.
     */
    public Double[] buscarAnistia(int id_anistia) {
        Double[] anistia = new Double[3];

        String sql_anistia = "SELECT DESC_CORRECAO_PORC, DESC_MULTA_PORC, DESC_JUROS_PORC FROM DIVIDA_ANISTIA_ITEM\n"
                + " WHERE ID_ANISTIA = " + id_anistia;
        try {
            ResultSet rs_anistia = c.createStatement().executeQuery(sql_anistia);

            if (rs_anistia.next()) {
                anistia[0] = rs_anistia.getDouble("DESC_CORRECAO_PORC") / 100;
                anistia[1] = rs_anistia.getDouble("DESC_MULTA_PORC") / 100;
                anistia[2] = rs_anistia.getDouble("DESC_JUROS_PORC") / 100;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        return anistia;
    }

    /**
     * Runs the same debt query qty times, so every copy holds the same rows and differs only in
     * parcela_boleto, taken from listParcelas.get(i - 1); listParcelas must therefore hold at
     * least qty entries. SQL errors come back as RuntimeException, which the outer SQLException
     * catch of exibirRelatorio does not handle.
     */
    public List getRelatorio(int qtd, String caminho, Object dataSource, List<String> listParcelas) {
        List lista = new ArrayList();
        for (int i = 1; i <= qtd; i++) {
            // Item-level debts flagged PARCELADO = 1 with status 0; the WHERE on
            // DDIP.ID_PARCELAMENTO keeps only items that have a link to this agreement. Columns
            // are 1 inscription, 2 type, 3 exercise, 4 debt, 5 item count, 6 total minus principal
            // paid.
            String sql = "SELECT DISTINCT D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, D.ID_DIVIDA, COUNT(D.ID_DIVIDA), sum(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO)\n"
                    + " FROM DIVIDA D\n"
                    + " INNER JOIN DIVIDA_ITEM DI ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                    + " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DI.ID_DIVIDA AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"
                    + " WHERE DDIP.ID_PARCELAMENTO="
                    + id_parcelamento + " AND DI.PARCELADO = 1 AND DI.STATUS = 0\n"
                    + " GROUP BY D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, D.ID_DIVIDA\n"
                    + " ORDER BY D.INSCRICAO, D.ID_EXERCICIO";
            ResultSet rs = null;
            try {
                rs = c.createStatement().executeQuery(sql);
                // Summarized mode emits one row per due date and item number of each debt,
                // counting only items with principal still owed.
                if (Global.febraban_dividasResumidas == 1) {
                    while (rs.next()) {

                        sql = "SELECT D.QTD_PARCELAS, SUM(DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO) AS VL_PRINCIPAL,\n"
                                + "SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_JUROS) AS VL_JUROS,\n"
                                + "SUM(DI.VL_MULTA) AS VL_MULTA, SUM(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) AS VL_TOTAL, DI.DT_VENCIMENTO, DI.PARCELA\n"
                                + "FROM DIVIDA_ITEM DI\n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"
                                + "WHERE DI.ID_DIVIDA=" + rs.getInt(4) + " AND DDIP.ID_PARCELAMENTO = " + id_parcelamento + " AND (DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO) > 0\n"
                                + "GROUP BY D.QTD_PARCELAS, DI.DT_VENCIMENTO, DI.PARCELA\n"
                                + "ORDER BY DI.PARCELA, DI.DT_VENCIMENTO";

                        ResultSet rs1 = c.createStatement().executeQuery(sql);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                        while (rs1.next()) {
                            // Repainting through getGraphics every 20 rows redraws the dialog
                            // immediately, since this loop runs on the calling thread.
                            dlg.setProgress(dlg.getProgress() + 1);
                            if (dlg.getProgress() % 20 == 0) {
                                dlg.paint(dlg.getGraphics());
                            }

                            // In summarized mode the row carries the item number and due date, but
                            // no exercise.
                            Tabela tab = new Tabela();

                            tab.setParcela_boleto(listParcelas.get(i - 1));
                            tab.setInscricao(rs.getString(1));
                            tab.setTributo(rs.getString(2));
                            tab.setParcela(rs1.getInt(8));
                            tab.setVlPrincipal(rs1.getDouble(2));
                            tab.setVlCorrecao(rs1.getDouble(3));
                            tab.setVlJuros(rs1.getDouble(4));
                            tab.setVlMulta(rs1.getDouble(5));
                            tab.setDtVencimento(rs1.getDate(7));
                            tab.setVlTotal(Util.truncarValor(rs1.getDouble(6) + 0.005, 2));
                            // Each row gets its own resource stream and its own data source over
                            // the same slip list, because a stream or bean data source can be
                            // consumed only once.
                            if (Global.boleto_unico) {
                                tab.setCaminhoSubRelatorio(this.getClass().getResourceAsStream(caminho));
                                tab.setFebrabanDS(new JRBeanCollectionDataSource((Collection) dataSource));
                            }
                            // This sum of principal, correction, interest and fine replaces the
                            // rounded total set just above, so ddpiSum also receives the unrounded
                            // value.
                            double vlTotal = rs1.getDouble(2) + rs1.getDouble(3) + rs1.getDouble(4) + rs1.getDouble(5);
                            tab.setVlTotal(vlTotal);
                            if (i == 1) {
                                ddpiSum += vlTotal;
                            }
                            lista.add(tab);
                        }

                        rs1.getStatement().close();
                        rs1.close();
                    }
                } else {
                    while (rs.next()) {
                        // For code 176, a debt whose accent-free, upper-cased type equals AGUA
                        // (LIKE without wildcards) is grouped by the year of its latest item due
                        // date; every other debt keeps D.ID_EXERCICIO.
                        String exercicio = "D.ID_EXERCICIO";
                        if (Global.febraban == 176) {
                            exercicio = "CASE WHEN SEM_ACENTOS(UPPER(DT.DESCRICAO)) LIKE 'AGUA' THEN (SELECT MAX(EXTRACT(YEAR FROM DI.DT_VENCIMENTO)) FROM DIVIDA_ITEM DI WHERE DI.ID_DIVIDA = D.ID_DIVIDA) ELSE " + exercicio + " END";
                        }
                        // Sums, per debt and exercise, the share of this agreement's installments
                        // split into DIVIDA_DIVIDA_PARCELAMENTO_ITEM, with correction, interest
                        // and fine net of their discounts; groups whose total is not positive are
                        // dropped.
                        sql = "SELECT DISTINCT D.QTD_PARCELAS, SUM(DDPI.VL_PRINCIPAL), SUM(DDPI.VL_CORRECAO - DDPI.VL_CORRECAO_DESC), \n"
                                + "SUM(DDPI.VL_JUROS - DDPI.VL_JUROS_DESC), SUM(DDPI.VL_MULTA - DDPI.VL_MULTA_DESC), SUM(DDPI.VL_TOTAL), "
                                + exercicio + "\n"
                                + "FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI \n"
                                + "INNER JOIN DIVIDA D ON DDPI.ID_DIVIDA = D.ID_DIVIDA\n"
                                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                                + "WHERE ID_PARCELAMENTO_ITEM IN (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + ")\n"
                                + "AND DDPI.ID_DIVIDA = " + rs.getInt(4)
                                + "\nGROUP BY D.QTD_PARCELAS, " + exercicio + " HAVING SUM(DDPI.VL_TOTAL) > 0";

                        // The try block closes rs1, while its statement is closed explicitly at
                        // the end of each pass.
                        try (ResultSet rs1 = c.createStatement().executeQuery(sql)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            while (rs1.next()) {
                                dlg.setProgress(dlg.getProgress() + 1);
                                if (dlg.getProgress() % 20 == 0) {
                                    dlg.paint(dlg.getGraphics());
                                }

                                Tabela tab = new Tabela();

                                tab.setParcela_boleto(listParcelas.get(i - 1));
                                tab.setInscricao(rs.getString(1));
                                tab.setTributo(rs.getString(2));
                                // Takes column 5 of the debt query, the count of joined items,
                                // rather than an installment number.
                                tab.setParcela(rs.getInt(5));
                                tab.setVlPrincipal(rs1.getDouble(2));
                                tab.setVlCorrecao(rs1.getDouble(3));
                                tab.setVlJuros(rs1.getDouble(4));
                                tab.setVlMulta(rs1.getDouble(5));
                                tab.setExercicio(rs1.getInt(7));
                                tab.setVlTotal(Util.truncarValor(rs1.getDouble(6) + 0.005, 2));
                                if (Global.boleto_unico) {
                                    tab.setCaminhoSubRelatorio(this.getClass().getResourceAsStream(caminho));
                                    tab.setFebrabanDS(new JRBeanCollectionDataSource((Collection) dataSource));
                                }
                                if (i == 1) {
                                    // Adds the debt query's column 6 once per inner row, rounding
                                    // half up at each step: 100.004 + 0.005 = 100.009 becomes
                                    // 100.00, then adding 50.006 + 0.005 gives 150.01.
                                    ddpiSum = Util.truncarValor(ddpiSum + rs.getDouble(6) + 0.005, 2);
                                }
                                lista.add(tab);
                            }
                            rs1.getStatement().close();
                        }
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex);
            }
        }
        return lista;
    }

    /**
     * Four execute calls rewrite the stored split of this agreement's installments, with one
     * commit at the end; an SQLException is only logged.
     */
    private void ajustarParcelamento() {
        //Preenche o valor principal das parcelas que estão sem ele
        try {
            // Without a principal value the later proportion updates would work with nulls, so the
            // total is copied in first.
            String sql = "update divida_parcelamento_item set vl_principal = vl_total where vl_principal is null and id_parcelamento = " + id_parcelamento + ";";
            c.createStatement().execute(sql);

            //Criando a relação de cada item com as dividas de quais forma parceladas, para que depois possa ser proporcionalizado o valor
            sql = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM)\n"
                    + "select d.id_divida, dpi.id_parcelamento_item from divida d \n"
                    + "inner join divida_divida_parcelamento ddp on ddp.id_divida = d.id_divida\n"
                    + "inner join divida_parcelamento_item dpi on dpi.id_parcelamento = ddp.id_parcelamento\n"
                    + "left join divida_divida_parcelamento_item ddpi on ddpi.id_divida = d.id_divida and dpi.id_parcelamento_item = ddpi.id_parcelamento_item\n"
                    + "WHERE DDP.ID_PARCELAMENTO = " + id_parcelamento + " and ddpi.id_divida is null;\n\n ";
            // The left join with the null check inserts only missing debt-installment pairs, so
            // running it again adds nothing new.
            c.createStatement().execute(sql);

            //Proporcionalizando as dividas do parcelamento referente a anistia, respeitando o quantidade de parcelas do mesmo
            sql = "update divida_parcelamento_item dpi set vl_principal = t.vl_principal_novo,\n"
                    + "vl_correcao = t.vl_correcao_novo,\n"
                    + "vl_multa = t.vl_multa_novo,\n"
                    + "vl_juros = t.vl_juros_novo,\n"
                    + "vl_correcao_desc = t.vl_correcao_desc_novo,\n"
                    + "vl_multa_desc = t.vl_multa_desc_novo,\n"
                    + "vl_juros_desc = t.vl_juros_desc_novo,\n"
                    + "vl_desconto = t.vl_correcao_desc_novo + t.vl_multa_desc_novo + t.vl_juros_desc_novo from (\n"
                    + "select dpi.id_parcelamento_item, (t.vl_principal / (t.vl_principal \n"
                    + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_principal_novo,\n"
                    + "((t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0))) / (t.vl_principal \n"
                    + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_correcao_novo,\n"
                    + "((t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0))) / (t.vl_principal \n"
                    + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_multa_novo,\n"
                    + "((t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))) / (t.vl_principal \n"
                    + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_juros_novo,\n"
                    + "(((t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0))) / (t.vl_principal \n"
                    + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_correcao_porc, 0) / case when (100 - coalesce(dai.desc_correcao_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_correcao_porc, 0)) end vl_correcao_desc_novo,\n"
                    + "(((t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0))) / (t.vl_principal \n"
                    + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_multa_porc, 0) / case when (100 - coalesce(dai.desc_multa_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_multa_porc, 0)) end vl_multa_desc_novo,\n"
                    + "(((t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))) / (t.vl_principal \n"
                    + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                    + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_juros_porc, 0) / case when (100 - coalesce(dai.desc_juros_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_juros_porc, 0)) end vl_juros_desc_novo\n"
                    + "from divida_parcelamento_item dpi\n"
                    + "inner join divida_parcelamento dp on dp.id_parcelamento = dpi.id_parcelamento\n"
                    + "inner join divida_anistia da on da.id_anistia = dp.id_anistia\n"
                    + "left join divida_anistia_item dai on dai.id_anistia = da.id_anistia and dp.qtd_parcelas between dai.parcela_inicial and dai.parcela_final\n"
                    + "inner join (select ddip.id_parcelamento, sum(di.vl_principal - coalesce(di.vl_principal_pago, 0.0)) vl_principal, sum(di.vl_correcao) vl_correcao, sum(di.vl_multa) vl_multa, sum(di.vl_juros) vl_juros, \n"
                    + "sum(di.vl_principal - coalesce(di.vl_principal_pago, 0.0) + di.vl_correcao + di.vl_multa + di.vl_juros) vl_total\n"
                    + "from divida_item di\n"
                    + "inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n"
                    + "where ddip.id_parcelamento in (" + id_parcelamento + ") group by 1) t on t.id_parcelamento = dp.id_parcelamento) t\n"
                    + "where t.id_parcelamento_item = dpi.id_parcelamento_item;\n\n"
                    + "update divida_parcelamento_item set vl_principal = vl_principal + (vl_total - vl_principal - vl_correcao - vl_multa - vl_juros- vl_acrescimo)\n"
                    + "where id_parcelamento in (" + id_parcelamento + ");\n\n";

            //proporcional valores de cada item aos valores correspondente da divida
            sql += "update divida_divida_parcelamento_item ddpi set vl_principal = t.vl_principal * t.proporcao_principal,\n"
                    + "vl_correcao = t.vl_correcao * t.proporcao_correcao,\n"
                    + "vl_multa = t.vl_multa * t.proporcao_multa,\n"
                    + "vl_juros = t.vl_juros * t.proporcao_juros,\n"
                    + "vl_correcao_desc = t.vl_correcao_desc * t.proporcao_correcao,\n"
                    + "vl_multa_desc = t.vl_multa_desc * t.proporcao_multa,\n"
                    + "vl_juros_desc = t.vl_juros_desc * t.proporcao_juros from (\n"
                    + "select sum_div.id_divida, dpi.id_parcelamento_item, dpi.id_parcelamento, dpi.vl_principal, dpi.vl_correcao, dpi.vl_multa, dpi.vl_juros, dpi.vl_correcao_desc, dpi.vl_multa_desc, dpi.vl_juros_desc, sum_div.proporcao_juros, sum_div.proporcao_multa, sum_div.proporcao_correcao, sum_div.proporcao_principal from divida_parcelamento_item dpi\n"
                    + "inner join divida_divida_parcelamento ddp on ddp.id_parcelamento = dpi.id_parcelamento\n"
                    + "inner join (select ddip1.id_parcelamento , di1.id_divida,(sum(di1.vl_juros) / s_item.sum_juros) as proporcao_juros, (sum(di1.vl_multa) / s_item.sum_multa) as proporcao_multa, (sum(di1.vl_correcao) / s_item.sum_correcao) as proporcao_correcao, (sum(di1.vl_principal - di1.vl_principal_pago) / s_item.sum_principal) as proporcao_principal from divida_item di1\n"
                    + "inner join divida_divida_item_parcelamento ddip1 on ddip1.id_divida_item = di1.id_divida_item\n"
                    + "inner join (select ddip.id_parcelamento, sum(di.vl_juros) as sum_juros, sum(di.vl_multa) as sum_multa, sum(di.vl_correcao) as sum_correcao, sum(di.vl_principal - di.vl_principal_pago) as sum_principal from divida_item di\n"
                    + "inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n"
                    + "where ddip.id_parcelamento in (" + id_parcelamento + ")\n"
                    + "group by ddip.id_parcelamento) as s_item on s_item.id_parcelamento = ddip1.id_parcelamento\n"
                    + "where ddip1.id_parcelamento in (" + id_parcelamento + ")\n"
                    + "group by ddip1.id_parcelamento , di1.id_divida, s_item.sum_juros, s_item.sum_multa, s_item.sum_correcao, s_item.sum_principal) as sum_div on sum_div.id_parcelamento = dpi.id_parcelamento and sum_div.id_divida = ddp.id_divida\n"
                    + "where ddp.id_parcelamento  in (" + id_parcelamento + ")\n"
                    + ") t\n"
                    + "where t.id_parcelamento_item = ddpi.id_parcelamento_item and t.id_divida = ddpi.id_divida;\n" + "" + "update divida_divida_parcelamento_item ddpi set vl_principal = vl_principal + (t.soma_dividas - t.soma_itens) from (\n"
                    + "select dpi.id_parcelamento_item, dpi.vl_total - dpi.vl_acrescimo soma_dividas,\n"
                    + "(select min(ddpi1.id_divida) from divida_divida_parcelamento_item ddpi1 \n"
                    + "where ddpi1.id_parcelamento_item = dpi.id_parcelamento_item and ddpi1.vl_principal > 0 ) as id_divida, sum(ddpi.vl_principal+ddpi.vl_correcao+ddpi.vl_multa+ddpi.vl_juros) soma_itens\n"
                    + "from divida_divida_parcelamento_item ddpi\n"
                    + "inner join divida_parcelamento_item dpi on dpi.id_parcelamento_item = ddpi.id_parcelamento_item\n"
                    + "where dpi.id_parcelamento in (" + id_parcelamento + ")\n"
                    + "group by 1, 2) t\n"
                    + "where ddpi.id_parcelamento_item = t.id_parcelamento_item and ddpi.id_divida = t.id_divida;\n" + "" + "update divida_divida_parcelamento_item ddpi1 set vl_principal = vl_principal + (sum_div.sum_principal - sum_par.sum_principal),\n"
                    + "vl_juros = vl_juros + (sum_div.sum_juros - sum_par.sum_juros),\n"
                    + "vl_multa = vl_multa + (sum_div.sum_multa - sum_par.sum_multa),\n"
                    + "vl_correcao = vl_correcao + (sum_div.sum_correcao - sum_par.sum_correcao)\n"
                    + "from divida_parcelamento dp\n"
                    + "inner join (select di.id_divida , ddip.id_parcelamento, sum(di.vl_juros) sum_juros, sum(di.vl_multa) sum_multa, sum(di.vl_correcao) sum_correcao, sum(di.vl_principal - di.vl_principal_pago) sum_principal from divida_item di \n"
                    + "inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n"
                    + "where ddip.id_parcelamento in (" + id_parcelamento + ")\n"
                    + "group by di.id_divida, ddip.id_parcelamento) sum_div on sum_div.id_parcelamento = dp.id_parcelamento\n"
                    + "inner join (select max(dpi.id_parcelamento_item) max_parcelamento_item, ddpi.id_divida, dpi.id_parcelamento, sum(ddpi.vl_juros) sum_juros, sum(ddpi.vl_multa) sum_multa, sum(ddpi.vl_correcao) sum_correcao,\n"
                    + "sum(case when dpi.status = 0 then ddpi.vl_principal else 0 end) sum_principal from divida_divida_parcelamento_item ddpi \n"
                    + "inner join divida_parcelamento_item dpi on dpi.id_parcelamento_item = ddpi.id_parcelamento_item\n"
                    + "where dpi.id_parcelamento in (" + id_parcelamento + ")\n"
                    + "group by ddpi.id_divida, dpi.id_parcelamento ) sum_par on sum_par.id_parcelamento = dp.id_parcelamento and sum_par.id_divida = sum_div.id_divida\n"
                    + "where dp.id_parcelamento in (" + id_parcelamento + ") and ddpi1.id_parcelamento_item = sum_par.max_parcelamento_item and ddpi1.id_divida = sum_par.id_divida;\n\n" + ""
                    + "update divida_divida_parcelamento_item ddpi set vl_correcao = ddpi.vl_correcao + ddpi.vl_correcao_desc, \n"
                    + "vl_multa = ddpi.vl_multa + ddpi.vl_multa_desc, \n"
                    + "vl_juros = ddpi.vl_juros + ddpi.vl_juros_desc \n"
                    + "from divida_parcelamento_item dpi\n"
                    + "where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento + ");\n"
                    + "update divida_divida_parcelamento_item ddpi set vl_total = ddpi.vl_principal + ddpi.vl_correcao + ddpi.vl_multa + ddpi.vl_juros \n"
                    + "from divida_parcelamento_item dpi\n"
                    + "where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento + ");\n";
            // Each installment's total minus acrescimo is split in the ratio of the discounted
            // components, using the amnesty row whose installment range covers QTD_PARCELAS. E.g.
            // principal 600, correction 200 at 50%, fine 100 at 0% and interest 200 at 100% give
            // 600, 100, 100, 0 out of 800; an installment of 200 becomes 150, 25, 25, 0 with a
            // correction discount of 25 × 50 / 50 = 25. The case on 100 minus the rate avoids
            // dividing by zero at 100%. Leftover cents go to principal, then the split is spread
            // per debt and reconciled so each debt's sums match.
            c.createStatement().execute(sql);
            // Nothing from this method is committed before this point.
            c.commit();

        } catch (SQLException ex) {
            Logger.getLogger(RptCarneFebraban.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A stored QR string is reused only when nothing forces a new one and the due date is still
     * ahead. Otherwise one is requested online, expiring after the seconds left until the due date
     * plus one day, e.g. two days ahead gives 172800 + 86400 = 259200 and one day overdue gives 0.
     * The payload is saved only when neither agrupado nor forca is set. The method returns null
     * unless the service answers with exactly two elements, the payload and the image.
     */
    public static Image gerarQrCode(Connection con, GuiaArrecadacaoPixServico guiaArrecPIXServico, String codigobarra, boolean agrupado, String nosso_numero, String qrCodeS, Date dtVencimento, int tp_pessoa, String cpf_cnpj, String pessoa, double valor, boolean forca) {
        if (!forca && qrCodeS != null && dtVencimento.getTime() > new Date().getTime()) {
            return UtilTributario.gerarQrCode(qrCodeS);
        }
        long expira = ((dtVencimento.getTime() - new Date().getTime()) / 1000) + (24 * 60 * 60);
        List guia = guiaArrecPIXServico.gerarQrCodeImgOnline("Guia de Divida Ativa", tp_pessoa, cpf_cnpj, pessoa, valor, codigobarra, expira);
        if (guia != null && guia.size() == 2) {
            if (!agrupado && !forca) {
                salvarQrCode(con, (String) guia.get(0), nosso_numero);
            }
            return (Image) guia.get(1);
        }
        return null;
    }

    /**
     * Writes the payload onto every installment with this nosso_numero, which goes into the SQL
     * unquoted, and commits. On any failure it rolls back; only a failed rollback is logged, and
     * the update's own exception is neither logged nor rethrown.
     */
    public static void salvarQrCode(Connection con, String qr_code, String nosso_numero) {
        Acesso acesso = new Acesso();
        try {
            acesso.executarUpdate(con, "update divida_parcelamento_item set qr_code = " + Util.quotarStr(qr_code) + " where nosso_numero = " + nosso_numero);
            con.commit();
        } catch (Exception ex) {
            try {
                con.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(RptCarneFebraban.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
    }

    /**
     * JavaBean read by JRBeanCollectionDataSource, which maps report fields to these getters by
     * property name.
     */
    public static class Tabela implements Cloneable {

        private String tributo;
        private String inscricao;
        /**
         * Filled only in the detailed mode of getRelatorio; summarized rows leave it null.
         */
        private Integer exercicio;
        /**
         * Summarized rows store the item number here, while detailed rows store the debt query's
         * item count.
         */
        private Integer parcela;
        private String vctoParcela;
        private Double vlPrincipal;
        private Double vlCorrecao;
        private Double vlMulta;
        /**
         * Filled only in the summarized mode of getRelatorio.
         */
        private Date dtVencimento;
        private Double vlJuros;
        private Double vlTotal;
        /**
         * Installment text such as "3/12" of the slip this detail copy belongs to, or blank when
         * there is none.
         */
        private String parcela_boleto;
        /**
         * With boleto_unico this is a fresh resource stream for the slip subreport; otherwise it
         * stays null.
         */
        private Object caminhoSubRelatorio;
        /**
         * With boleto_unico this is a new data source over the slips built in exibirRelatorio;
         * otherwise it stays null.
         */
        private Object febrabanDS;

        public Object getFebrabanDS() {
            return febrabanDS;
        }

        public void setFebrabanDS(Object febrabanDS) {
            this.febrabanDS = febrabanDS;
        }

        public Object getCaminhoSubRelatorio() {
            return caminhoSubRelatorio;
        }

        public void setCaminhoSubRelatorio(Object caminhoSubRelatorio) {
            this.caminhoSubRelatorio = caminhoSubRelatorio;
        }

        public String getParcela_boleto() {
            return parcela_boleto;
        }

        public void setParcela_boleto(String parcela_boleto) {
            this.parcela_boleto = parcela_boleto;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public Integer getExercicio() {
            return exercicio;
        }

        public void setExercicio(Integer exercicio) {
            this.exercicio = exercicio;
        }

        public Double getVlPrincipal() {
            return vlPrincipal;
        }

        public void setVlPrincipal(Double vlPrincipal) {
            this.vlPrincipal = vlPrincipal;
        }

        public Double getVlCorrecao() {
            return vlCorrecao;
        }

        public void setVlCorrecao(Double vlCorrecao) {
            this.vlCorrecao = vlCorrecao;
        }

        public Double getVlMulta() {
            return vlMulta;
        }

        public void setVlMulta(Double vlMulta) {
            this.vlMulta = vlMulta;
        }

        public Double getVlJuros() {
            return vlJuros;
        }

        public void setVlJuros(Double vlJuros) {
            this.vlJuros = vlJuros;
        }

        public Double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(Double vlTotal) {
            this.vlTotal = vlTotal;
        }

        public Integer getParcela() {
            return parcela;
        }

        public void setParcela(Integer parcela) {
            this.parcela = parcela;
        }

        public String getVctoParcela() {
            return vctoParcela;
        }

        public void setVctoParcela(String vctoParcela) {
            this.vctoParcela = vctoParcela;
        }

        public Date getDtVencimento() {
            return dtVencimento;
        }

        public void setDtVencimento(Date dtVencimento) {
            this.dtVencimento = dtVencimento;
        }
    }

}
