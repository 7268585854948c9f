/*
 * Builds a debt-confession and installment-agreement report with JasperReports, then shows it in a
 * viewer or sends it straight to the printer. The constructor stores the agreement and debt ids
 * and opens a progress dialog. exibirRelatorio reads the issuing body's name, city, chief, logo
 * and signature. It then loads the newest RTF petition template into the shared doc field through
 * MemoryInputStream and turns it into HTML with CsdMinimalHtmlWriter. Next it calls getQuadro,
 * which adds the debtor, installment and debt parameters to the same map and closes the progress
 * dialog. Only after that does it fill the compiled report.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import comum.UtilTributario;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.rtf.RTFEditorKit;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.MinimalHTMLWriter;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the report inputs fixed at construction; each call to exibirRelatorio queries the database
 * again and rebuilds every parameter.
 */
public class RptDocumentoDividaExecucao {

    private final Acesso acesso;
    /**
     * When true the filled report opens in a viewer window; when false it goes to the printer
     * without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Shown from the constructor onward and disposed in getQuadro only when the debtor row is
     * found.
     */
    private final DlgProgresso progress;
    private final int ok = 0;
    /**
     * Kept as text because it is concatenated into the SQL statements, but getQuadro also passes
     * it to Integer.parseInt, so it must hold a valid integer.
     */
    private final String id_parcelamento;
    private final int id_divida;
    private StringBuffer vl_total_tributo;
    private StringBuffer vl_parcela;
    private final String n_processo;
    /**
     * Starts as an empty document; exibirRelatorio replaces it only when a template row exists,
     * otherwise the HTML is written from this empty one.
     */
    protected DefaultStyledDocument doc;
    /**
     * Parses the template's stored RTF bytes into doc.
     */
    private final RTFEditorKit rtfEditor = new RTFEditorKit();

    public RptDocumentoDividaExecucao(Acesso a, String id_parcelamento, int id_divida, boolean visualizar, String n_processo) {
        this.acesso = a;
        this.ver_tela = visualizar;
        
        this.progress = new DlgProgresso(null);
        this.progress.getLabel().setText("Preparando relatório ...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog at once so its label is visible before the blocking database work
        // begins.
        this.progress.update(this.progress.getGraphics());
        
        this.id_parcelamento = id_parcelamento;
        this.id_divida = id_divida;
        this.n_processo = n_processo;
        this.doc = new DefaultStyledDocument(new StyleContext());
    }

    /**
     * Runs the whole pipeline on the calling thread: header data, template to HTML, debtor data
     * via getQuadro, then fill and display or print; failures are reported through Util.erro or
     * printed, and the remaining steps still run.
     */
    public void exibirRelatorio() {
        String sql;
        String orgao = "";
        String cidade = "";
        String chefe = "";
        String chefe_cargo = "";
        String texto = "";

        {
            byte[] logotipo_bytes = null;
            byte[] assinatura_chefe_bytes = null;
            // Only the first row is used; if none comes back the strings stay empty and both
            // images stay unset.
            sql = " SELECT CO.NOME, CO.LOGOTIPO, C.NOME, IC.CHEFE, IC.TITULO_CHEFE, IC.ASSINATURA_CHEFE "
                    + " FROM CONTABIL_ORGAO CO "
                    + " INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "
                    + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE ";
            // Each lookup opens its own transaction connection, which try-with-resources closes
            // even when the query fails.
            try (Connection cn = acesso.novaTransacao()) {
                ResultSet qry = cn.createStatement().executeQuery(sql);
                if (qry.next()) {
                    orgao = qry.getString(1);
                    logotipo_bytes = qry.getBytes(2);
                    cidade = qry.getString(3);
                    chefe = qry.getString(4);
                    chefe_cargo = qry.getString(5);
                    assinatura_chefe_bytes = qry.getBytes(6);
                }
            } catch (Exception e) {
                Util.erro("Falha ao obter órgão.", e);
            }
            // Without bytes the icon keeps no image, so the brasao and assinatura_chefe parameters
            // receive whatever getImage returns for an empty icon.
            ImageIcon logotipo = new ImageIcon();
            if (logotipo_bytes != null) {
                logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
            }
            ImageIcon assinatura_chefe = new ImageIcon();
            if (assinatura_chefe_bytes != null) {
                assinatura_chefe.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_chefe_bytes));
            }
            Date data = new Date();

            String date = null;
            // Day, the literal " de ", the full month name in the default locale, " de ", then the
            // four-digit year; it is upper-cased later for the data parameter.
            SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
            try {
                date = f.format(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Descending id order makes the newest type-2 template the first row, and only that
            // row is read.
            sql = " SELECT DESCRICAO FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 2 ORDER BY ID_MODELO_PETICAO DESC";

            try (Connection cn = acesso.novaTransacao()) {
                ResultSet qry = cn.createStatement().executeQuery(sql);
                if (qry.next()) {
                    doc = new DefaultStyledDocument();
                    // The template bytes are wrapped in MemoryInputStream so RTFEditorKit.read can
                    // parse them into doc, starting at offset 0.
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(qry.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doc, 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String textoHtml = "";
            try {
                StringWriter writer = new StringWriter();
                doc.toString();
                // Writes the whole document, from 0 through getLength, as minimal HTML.
                CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, doc, 0, doc.getLength());
                html_edit.write();
                textoHtml = writer.toString();
                // These plain text replacements only change exact matches of the CSS produced by
                // the writer; any other size or font passes through unchanged.
                textoHtml = textoHtml.replace("font-size: 12pt", "font-size: 10pt");
                textoHtml = textoHtml.replace("font-family: Dialog", "font-family: Courier New");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Keys must match the parameter names declared in the compiled .jasper files;
            // getQuadro adds more keys to this same map.
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("brasao", logotipo.getImage());
            parametros.put("usuario", Global.Usuario.nome);
            parametros.put("cidade", cidade);
            parametros.put("assinatura_chefe", assinatura_chefe.getImage());
            parametros.put("chefe", chefe);
            parametros.put("chefe_cargo", chefe_cargo);
            parametros.put("data", date.toUpperCase());
            parametros.put("texto", textoHtml);
            // Must run before the fill, because it adds contribuinte, cpf_cnpj, the installment
            // list and the message texts.
            this.getQuadro(parametros);
            JasperPrint impressao = null;
            String rel = "";

            // The query on the current exercise year is the report's data source, so the report
            // gets one detail row when that year exists and none otherwise.
            sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
            ResultSet qry = acesso.getQuery(sql);
            qry = acesso.getQuery(sql);
            try {
                {
                    // A febraban value of 3638 selects the first template name; every other value
                    // selects the second.
                    if (Global.febraban == 3638){rel = "contrato_parc_judicial_rincao";}else{rel = "contrato_parc_judicial_americo";}
                }
                JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
                // Loaded from the classpath as /pelvimex/jasper/<rel>.jasper.
                impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/pelvimex/jasper/" + rel + ".jasper"), parametros, jrRS);
                if (ver_tela) {
                    // false keeps the application running when the viewer is closed; the exclusion
                    // type stops open modal dialogs from blocking the viewer.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    viewer.setVisible(true);
                } else {
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório!", e);
            }
        }
    }

    /**
     * Adds the debtor, installment and debt parameters to param; nothing is added when the debtor
     * query returns no row.
     */
    public void getQuadro(Map param) {
        progress.setProgress(0);
        progress.setMaxProgress(4);
        //validar se é pessoa ou requerente
        String sql_pessoa = "";
        String sql_imovel = "";
        // Decides whether the person and property come from the agreement's requerente columns or
        // from the debt's own columns; the chosen column names are spliced into the joins below.
        if (UtilTributario.isRequerente(Integer.parseInt(id_parcelamento), this.acesso.getConexao())) {
            sql_pessoa = "DP.ID_REQUERENTE";
            sql_imovel = "DP.ID_IMOVEL_REQUERENTE";
        } else {
            sql_pessoa = "D.ID_PESSOA";
            sql_imovel = "D.ID_IMOVEL ";
        }

        // Sums the agreement's item totals into VL_TOTAL. DDP.DT_TERMINO IS NULL keeps only the
        // link that is still open, and the GROUP BY collapses the items into one row per debtor
        // and address.
        String sql_cadastro = " SELECT D.ID_PESSOA, P.NOME AS PESSOA, P.CPF_CNPJ, P.INSC_ESTADUAL,P.RG, "
                + "coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - ' "
                + "||coalesce(AB.NOME || ' ', '') || B.NOME AS END, C.NOME AS CIDADE, "
                + "SUM(DPI.VL_TOTAL) as VL_TOTAL, D.INSCRICAO "
                + "FROM DIVIDA D  "
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL "
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO "
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = " + sql_pessoa + " "
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = " + sql_imovel + " "
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "
                + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE "
                + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                + " WHERE D.ID_DIVIDA = " + id_divida + " AND DP.ID_PARCELAMENTO = " + id_parcelamento
                + " GROUP BY D.ID_PESSOA,P.NOME, P.CPF_CNPJ, P.INSC_ESTADUAL, A.NOME, L.NOME, I.NR_IMOVEL, AB.NOME, "
                + " B.NOME, D.INSCRICAO, C.NOME, DP.ID_PARCELAMENTO,P.RG";
        EddyDataSource.Query qry = acesso.newQuery(sql_cadastro);
        progress.setProgress(progress.getProgress() + 1);
        // Only this branch fills parameters and disposes the progress dialog.
        if (qry.next()) {
            param.put("contribuinte", qry.getString("PESSOA"));
            param.put("cpf_cnpj", qry.getString("CPF_CNPJ"));
            param.put("rg", qry.getString("RG"));
            param.put("endereco", qry.getString("END"));
            param.put("cidade", qry.getString("CIDADE"));
            param.put("inscricao", qry.getString("INSCRICAO"));
            
            String venc_parcelas = "";
            int count = 0;
            String sql_dt = "SELECT DPI.DT_VENCIMENTO, DPI.VL_TOTAL \n"
                        + "FROM DIVIDA_PARCELAMENTO DP \n"
                        + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n"
                        + "WHERE DP.ID_PARCELAMENTO = " + id_parcelamento +"\n"
                        + " ORDER BY DPI.DT_VENCIMENTO";            
            
            EddyDataSource.Query rs_dt = acesso.newQuery(sql_dt);
            
            // Builds a space-separated list of due dates in due-date order, converting each with
            // Util.brToJavaDate and replacing '-' with '/'; for example, three items give count 3
            // and three dates joined by spaces.
            while (rs_dt.next()) {
                count++;
                if (venc_parcelas.equals("")) {
                    venc_parcelas = Util.brToJavaDate(rs_dt.getString("DT_VENCIMENTO")).replace("-", "/");
                } else {
                    venc_parcelas += " " + Util.brToJavaDate(rs_dt.getString("DT_VENCIMENTO")).replace("-", "/");
                }
            }
            param.put("venc_parc", venc_parcelas);
            // Produces the item count, " x ", and a value formatted with thousands grouping and
            // two decimals, so three items give text beginning with "3 x ".
            param.put("vl_parc",count+ " x " + Util.formatarDecimal("###,##0.00", rs_dt.getDouble("VL_TOTAL")));
            
            String descr_divida = "";
            // Yields one row per debt linked to this agreement, ordered by exercise year, with the
            // sum of that debt's items in SOMA.
            String sql_divida = "SELECT DISTINCT D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, sum(DI.VL_TOTAL) AS SOMA\n"
                    + "FROM DIVIDA D \n"
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                    + "WHERE D.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = "+id_parcelamento+")\n"
                    + "GROUP BY D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, D.ID_DIVIDA\n"
                    + "ORDER BY D.ID_EXERCICIO\n";
            EddyDataSource.Query rs_dv = acesso.newQuery(sql_divida);
            while (rs_dv.next()) {
                // Runs one extra query per debt; a debt listed in DIVIDA_PARCELAMENTO_CANCELADO is
                // written with " R - " before its year instead of " - ".
                String sql_msg = "SELECT ID_DIVIDA FROM DIVIDA_PARCELAMENTO_CANCELADO WHERE ID_DIVIDA = "+rs_dv.getInt("ID_DIVIDA")+" LIMIT 1";
                EddyDataSource.Query rs_dv2 = acesso.newQuery(sql_msg);
                if (rs_dv2.next()) {
                    descr_divida += rs_dv.getString("DESCRICAO") + " R - " + rs_dv.getString("ID_EXERCICIO") + " " + Util.formatarDecimal("###,##0.00", rs_dv.getDouble("SOMA")) +"\n";
                }else{
                    descr_divida += rs_dv.getString("DESCRICAO") + " - " + rs_dv.getString("ID_EXERCICIO") + " " + Util.formatarDecimal("###,##0.00", rs_dv.getDouble("SOMA")) +"\n";
                }
            }
            param.put("descr_divida", descr_divida);
            
            // The total from the debtor row is shown both formatted and spelled out in words by
            // Extenso, and the process number is appended.
            param.put("msg01", "Confessa de maneira irreversível ser devedor(a) da Prefeitura Municipal de Vila Exemplo, localizada à Rua das Flores, \n"
                    + "nº 100, Centro, em Vila Exemplo, SP, a quantia de "+Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL"))+" ("+new Extenso(qry.getDouble("VL_TOTAL")).toString()+") inscrita em dívida ativa, atualizada nesta data.\n"
                    + "Processo nº "+this.n_processo);
            
            param.put("msg02",  "Declaro que efetuarei o pagamento do débito acima confessado, junto à Tesouraria Municipal, durante o horário de \n"
                    + "expediente contra-recibo, devendo as mesmas vencidas ser atualizadas e acrescidas de juros, multa e correção\n"
                    + "monetária na época do pagamento. Após o pagamento da primeira parcela, as demais parcelas terão seus pagamentos\n"
                    + "mensais e sucessivos.\n"
                    + "Declaro ainda, ter conhecimento que o não pagamento de quaisquer das prestações do débito, acarretara o imediato\n"
                    + "e integral vencimento deste, e autoriza desde logo o prosseguimento da execução para a cobrança do total da\n"
                    + "importância ainda devida e atualizada.");
            
            
            // Closes the dialog that the constructor opened.
            this.progress.dispose();
        }
    }

    /**
     * MinimalHTMLWriter with output settings applied as soon as it is constructed, so each write
     * uses them.
     */
    public class CsdMinimalHtmlWriter extends MinimalHTMLWriter {

        public CsdMinimalHtmlWriter(Writer w, StyledDocument doc, int pos, int len) {
            super(w, doc, pos, len);
            initialize();
        }

        /**
         * Writes without indentation and without wrapping lines.
         */
        private void initialize() {
            setIndentSpace(0);
            // Uses a fixed "\n" as the line break, so the HTML does not depend on the platform's
            // line separator.
            setLineSeparator("\n");
            setLineLength(Integer.MAX_VALUE);

        }
    }

    /**
     * Serves a byte array one byte at a time; write must be called before read, because data
     * starts unset.
     */
    private class MemoryInputStream extends InputStream {

        int lastindex = -1;
        byte[] data;

        @Override
        public int read() throws IOException {
            // The index advances before the bounds check, so after the end every further call
            // keeps returning -1.
            lastindex++;
            if (lastindex >= data.length) {
                return -1;
            }
            // Masking with 0xFF maps negative bytes to 128..255, so a byte of -1 reads as 255 and
            // only the end of data returns -1.
            return data[lastindex] & 0xFF;
        }

        private void write(byte[] data) {
            this.data = data;
        }
    }

}
