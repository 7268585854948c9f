/*
 * Produces the cover sheet of a debt installment agreement together with one payment slip (boleto)
 * per installment, and either shows it in a viewer or sends it to the printer. exibirRelatorio
 * reads the issuing body's name, crest and address, then calls getRelatorio, which fills the
 * single shared Tabela with payer and property addresses, exercises, inscriptions, a fixed-width
 * per-debt summary text with running totals, and the first and last installment. getRelatorio
 * calls getListBoleto, which reads the bank account and the interest and fine settings, builds a
 * BoletoBean for each Parcela and stores the bank number in img_banco. exibirRelatorio then reads
 * img_banco and the summary text, so getRelatorio must run first, and fills the compiled
 * JasperReports template with these parameters and the Tabela list.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.UtilTributario;

import pelvimex.Global;
import pelvimex.Parcela;

import eddydata.boleto.Banco;
import eddydata.boleto.BancoBrasil;
import eddydata.boleto.BancoReal;
import eddydata.boleto.Bancoob;
import eddydata.boleto.BoletoBean;
import eddydata.boleto.Bradesco;
import eddydata.boleto.CaixaEconomicaNovo;
import eddydata.boleto.Hsbc;
import eddydata.boleto.Itau;
import eddydata.boleto.NossaCaixa;
import eddydata.boleto.Relatorio;
import eddydata.boleto.SantanderBanespa;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Image;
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
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Used by constructing it with a connection, a progress dialog, an SQL filter, the agreement id
 * and the installment list, then calling exibirRelatorio; getRelatorio and getListBoleto can be
 * called directly, but they write into the same instance fields.
 */
public class RptBoletoCapa2 {

    private Acesso acesso;
    private String titulo = "";
    /**
     * Every query in the class runs on this connection; statements are closed after use, but the
     * connection itself is never closed here and stays owned by the caller.
     */
    private final Connection c;
    /**
     * Advanced by getRelatorio (one step per call) and by getListBoleto (one step per
     * installment), and disposed by exibirRelatorio once the report has been filled.
     */
    private final DlgProgresso dlg;
    private final boolean segundaVia;
    /**
     * SQL condition spliced after WHERE in five different queries; the first- and last-installment
     * queries only join the DPI and DP aliases, so the condition must reference only those two
     * aliases to be valid in all of them.
     */
    private String where = "";
    private StringBuffer parc;
    /**
     * Filled by getRelatorio with one fixed-width line per debt and handed to the template as the
     * "valores" parameter; it stays null until getRelatorio finds a header row, which is why
     * exibirRelatorio substitutes an empty string.
     */
    private StringBuffer valores; // valores para inclusao no boleto da capa
    /**
     * The one report row: getRelatorio writes every value into this same instance, so the list it
     * returns holds at most one element, and a later call overwrites this same object.
     */
    Tabela tab = new Tabela();

    //TOTALIZADORES
    private double valorTotal;
    /**
     * These and valorTotal are running sums over the summary rows; as instance fields they are
     * never reset, so a second getRelatorio call on the same object adds onto the earlier sums.
     */
    private double tot_vl_Principal;
    private double tot_vl_correcao;
    private double tot_vl_multa;
    private double tot_vl_juros;
    private double tot_encargos = 0;

    private final int qtd_parcelas = 0;

    /**
     * One slip is built per element, in list order, by getListBoleto.
     */
    private final List<Parcela> parcelas;
    /**
     * Used to list the agreement's exercises, to decide whether slips are addressed to the
     * requester, and, in one document-number format, as the prefix of each slip's document number.
     */
    private final int id_parcelamento;

    //CARACTERISTICAS PARA GERACAO DE BOLETOS
    private String img_banco;
    /**
     * Column expression spliced into the per-installment address join; getListBoleto sets it to
     * the requester's property, the registered property or the billing property.
     */
    private String sql_imovel;
    private String sql_imovel_cobranca;
    /**
     * Column expression choosing whose PESSOA row gives the payer name; always set together with
     * sql_imovel in getListBoleto.
     */
    private String sql_pessoa = "";

    //obter orgao
    private String endereco = null;

    /**
     * Only stores its arguments; no query runs until exibirRelatorio or getRelatorio is called.
     */
    public RptBoletoCapa2(Connection c, DlgProgresso dlg, boolean segundaVia, String where, int id_parcelamento, List<Parcela> parcelas) {
        this.c = c;
        this.dlg = dlg;
        this.segundaVia = segundaVia;
        this.where = where;
        this.id_parcelamento = id_parcelamento;
        this.parcelas = parcelas;
    }

    /**
     * Fills the cover report and shows it when visualizar is true, otherwise prints it. The order
     * is fixed: issuing-body data, then getRelatorio (which builds the slips and assigns img_banco
     * and valores), then the parameters, then the fill. Exceptions from getRelatorio are not
     * caught here and reach the caller, while fill or output failures only show an error dialog.
     */
    public void exibirRelatorio(boolean visualizar) {
        String cidade = null;
        String orgao = null;

        //pegar dados do orgao
        String sql =
                " SELECT CO.NOME, CO.BRASAO, C.NOME AS CIDADE,  CO.ENDERECO, CO.BAIRRO FROM CONTABIL_ORGAO CO "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE "
                + " WHERE CO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Stays null when the query fails or the column is null, which leaves an empty ImageIcon
        // whose image is null.
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; any exception in this block is reported through
            // Util.erro and the method carries on with whatever values were assigned before the
            // failure, possibly null.
            ResultSet qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            // Combines a fixed label with the current exercise held in Global.
            this.titulo = "DÍVIDA ATIVA - " + Global.id_exercicio;
            this.endereco = qry.getString(4) +" - "+ qry.getString(5);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        // AWT decodes the image from the raw stored bytes; without bytes the icon stays empty.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        String via = "";
        // The via label depends only on the flag given at construction.
        if (segundaVia) {
            via = "2ª Via";
        } else {
            via = "1ª Via";
        }
        // Must run before valores and img_banco are read further down, since this call is what
        // assigns both of them.
        List lista = getRelatorio(where);
        // Overrides a single field lookup: the template field "boleto" receives an InputStream of
        // the compiled slip subreport from the classpath, and every other field is read from the
        // Tabela getters by name.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista) {
            @Override
            public Object getFieldValue(JRField field) throws JRException {
                if (field.getName().equals("boleto")) {
                    // A fresh stream is opened on every lookup, that is once per report row.
                    return getClass().getResourceAsStream("/eddydata/boleto/resource/boleto2.jasper");
                } else {
                    return super.getFieldValue(field);
                }
            }
        };
        // JasperReports matches these keys to the template's parameter names, so a renamed key no
        // longer reaches the template.
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        // Null when no crest bytes were read.
        parametros.put("brasao", brasao.getImage());
        parametros.put("endereco", endereco);
        parametros.put("titulo", titulo);
        parametros.put("emissao", Util.hoje());
        parametros.put("via", via);
        // valores is null when getRelatorio found no header row.
        parametros.put("valores", valores != null ? valores.toString() : "");
         //descricao do valor adicional
        if(Global.calculo_valor_adicional == true){
            // The label is centred in 18 characters and upper-cased; the fallback used when the
            // option is off, no row exists or the query fails has the same width: five spaces, the
            // eight letters, five spaces.
            try {
                sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                ResultSet qry = c.createStatement().executeQuery(sql);
                // Only the first configuration row for the issuing body is used.
                if (qry.next()) {
                   parametros.put("encargos", Util.Texto.alinharCentro(qry.getString(1), 18).toUpperCase());
                } else {
                   parametros.put("encargos", "     ENCARGOS     ");
                }
            } catch (SQLException ex) {
                parametros.put("encargos", "     ENCARGOS     ");
            }

        }else{
            parametros.put("encargos", "     ENCARGOS     ");
        }

        JasperPrint impressao = null;

        try {
            // new Integer drops leading zeros, so a stored number "001" gives the path
            // ".../1.gif"; a null or non-numeric img_banco throws here and ends in the error
            // dialog below.
            String brasao_banco = "/eddydata/boleto/resource/" + new Integer(img_banco) + ".gif";
            // getResource yields null when the gif is absent, and ImageIcon then throws, which
            // also ends in the error dialog.
            Image logotipo_banco = new ImageIcon(getClass().getResource(brasao_banco)).getImage();

            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/boleto_capa_2.jasper");
            parametros.put("logotipo_banco", logotipo_banco);
            // The logo parameter has to be in the map before this call, as the fill reads all
            // parameters now.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed before showing or printing so it does not sit over the
            // viewer; when the fill throws, this line is skipped and the dialog stays open.
            dlg.dispose();
            if (visualizar) {
                // false keeps the application running when the viewer window is closed.
                JasperViewer jv = new JasperViewer(impressao, false);
                jv.setExtendedState(jv.MAXIMIZED_BOTH);
                jv.setVisible(true);
            } else {
                // false prints straight to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    /**
     * Builds the report rows for the filter by running, in order, the header query, the per-debt
     * summary, and the first- and last-installment queries, all writing into tab. When the header
     * query finds no row, only the installment dates are filled and an empty list is returned. SQL
     * errors are rethrown as RuntimeException, while a failure in the first-installment lookup is
     * only printed.
     */
    public List getRelatorio(String where) {
        List lista = new ArrayList();
        int parcela = 0;

        String sql_monta_tabela = "";
        String sql_primeira_data = "";
        // Header query: DISTINCT with LIMIT 1 keeps a single row, and the setters below read
        // columns 1 to 15 by position, so reordering the select list moves values into other
        // fields. PI is the registered property and IC the billing property used for delivery.
        String sql_principal =
                "SELECT DISTINCT PP.NOME AS DEVEDOR,  (coalesce(ALE.NOME, '') ||' '|| LE.NOME) AS LOG_ENTREGA, \n"
                + "CASE WHEN BE.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABE.NOME, '') ||' '|| BE.NOME ELSE BE.NOME END, \n"
                + "PI.NR_IMOVEL AS NUMERO_C, CE.NOME AS CID_ENTREGA, 'SP' AS UF, IC.CEP AS CEP_C, IC.COMPLEMENTO AS COMPLEMENTO_C, \n"
                + "(coalesce(ALI.NOME, '') ||' '|| LI.NOME) AS LOG_IMOVEL,  \n"
                + "CASE WHEN BI.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| BI.NOME ELSE BI.NOME END, \n"
                + "PI.NR_IMOVEL AS NUMERO, CI.NOME AS CID_IMOVEL, CI.UF, PI.CEP, PI.COMPLEMENTO, DP.ID_PARCELAMENTO, D.QTD_PARCELAS, \n"
                + "EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO, DP.OBS_PARCELAMENTO\n"
                + "FROM DIVIDA_DIVIDA_PARCELAMENTO DDP\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DP.ID_PESSOA = DDP.ID_PESSOA\n "
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_ITEM DI ON DDP.ID_DIVIDA = DI.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n "
                + "INNER JOIN IMOVEL PI ON PI.ID_IMOVEL = D.ID_IMOVEL\n"
                + "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                + "INNER JOIN PESSOA PP ON PP.ID_PESSOA = D.ID_PESSOA\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = PI.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN CIDADE CI ON CI.ID_CIDADE = BL.ID_CIDADE\n"
                + "INNER JOIN BAIRRO BI ON BI.ID_BAIRRO = BL.ID_BAIRRO AND BI.ID_CIDADE = BL.ID_CIDADE \n"
                + "INNER JOIN LOGRADOURO LI ON LI.ID_LOGRADOURO = BL.ID_LOGRADOURO AND LI.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = LI.ID_ABREVIATURA\n"
                + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = BI.ID_ABREVIATURA \n"
                + "INNER JOIN BAIRRO BE ON BE.ID_BAIRRO = BLC.ID_BAIRRO AND BE.ID_CIDADE = BLC.ID_CIDADE\n"
                + "INNER JOIN CIDADE CE ON CE.ID_CIDADE = BLC.ID_CIDADE\n"
                + "INNER JOIN LOGRADOURO LE ON LE.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LE.ID_CIDADE = BLC.ID_CIDADE\n"
                + "LEFT JOIN ABREVIATURA ALE ON ALE.ID_ABREVIATURA = LE.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA ABE ON ABE.ID_ABREVIATURA = BE.ID_ABREVIATURA\n"
                + "WHERE " + where + " LIMIT 1";

        ResultSet rs1 = null;
        try {
            // Only a header row leads into the summary and slip building; without one the whole
            // block is skipped.
            rs1 = c.createStatement().executeQuery(sql_principal);
            if (rs1.next()) {
                // Both buffers are recreated only when a header row exists.
                parc = new StringBuffer();
                valores = new StringBuffer();

                // One progress step per call; the dialog is repainted only when the count reaches
                // a multiple of 20.
                dlg.setProgress(dlg.getProgress() + 1);
                if (dlg.getProgress() % 20 == 0) {
                    dlg.paint(dlg.getGraphics());
                }
                tab.setDevedor(rs1.getString(1));
                tab.setEndereco_entrega(rs1.getString(2));
                tab.setBairro_entrega(rs1.getString(3));
                tab.setNumero_entrega(rs1.getString(4));

                tab.setCidade_entrega(rs1.getString(5));

                tab.setUf_entrega(rs1.getString(6));
                tab.setCep_entrega(rs1.getString(7));
                tab.setComplemento_entrega(rs1.getString(8));
                // The inscriptions, comma-joined by verificaInscricao, pass through Util.mascarar
                // when a mask is configured, with every "A" in the mask turned into "#"; with no
                // mask the joined text is used as is.
                tab.setInscricao(Global.mascaraInscricao != null && !Global.mascaraInscricao.equals("") ? Util.mascarar(Global.mascaraInscricao.replaceAll("A", "#"), verificaInscricao(where)) : verificaInscricao(where));
                tab.setEndereco_imovel(rs1.getString(9));
                tab.setBairro_imovel(rs1.getString(10));
                tab.setNumero_imovel(rs1.getString(11));

                tab.setCidade_imovel(rs1.getString(12));

                tab.setUf_imovel(rs1.getString(13));
                tab.setCep_imovel(rs1.getString(14));
                tab.setComplemento_imovel(rs1.getString(15));
                // The exercise text comes from verificaExercicios, which filters by
                // id_parcelamento rather than by the where filter.
                tab.setExercicio(verificaExercicios());
                // After this, getListBoleto builds every slip for the installment list and its
                // data source is stored on the row; it also assigns img_banco, and its
                // IllegalArgumentException for a missing account, bad agency or unsupported bank
                // passes out of this method unwrapped.
                tab.setObservacoes(rs1.getString("OBS_PARCELAMENTO"));
                //preenchendo datasource com os boletos
                tab.setBoletods(new JRBeanCollectionDataSource(getListBoleto().getBoletos()));
                //ABAIXO PARA MONTAR TABELA COM DADOS DA DIVIDA

                sql_monta_tabela = "SELECT DISTINCT D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO,\n"
                        + "SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI.COBRANCA_1) AS COBRANCA_1,\n"
                        + "SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA) AS VL_MULTA, SUM(DI.VL_JUROS) AS VL_JUROS,  \n"
                        + "COUNT(DI.ID_DIVIDA_ITEM) AS QTD_PARCELAS, (SUM(DI.VL_TOTAL) - SUM(DI.VL_PAGO)) AS VL_TOTAL,\n"
                        + "D.STATUS, DDP.ID_PARCELAMENTO AS ID_PARCELAMENTO\n"
                        + "FROM DIVIDA D \n"
                        + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                        + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                        + "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON (DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL) and ((di.status = 0 and (ddp.id_parcelamento is null or di.parcelado = 1)) or (di.status <> 0))\n"
                        + "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"
                        + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA = D.ID_DIVIDA\n"
                        + "LEFT JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO=DDPE.ID_PETICAO\n"
                        + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DP.ID_PESSOA = DDP.ID_PESSOA \n"
                        + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                        + "WHERE " + where + "\n"
                        + "AND D.STATUS <> 1 AND DI.STATUS <> 1\n"
                        + "AND D.STATUS <> 2 AND DI.STATUS <> 2\n"
                        + "AND D.STATUS <> 3 AND DI.STATUS <> 3 \n"
                        + "AND ((di.parcelado = 1 and ddip.id_divida_item is not null) or (di.parcelado = 0 or di.parcelado is null))\n" //condicao para divida parcelada
                        + "GROUP BY D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, D.QTD_PARCELAS, D.STATUS, DPE.EXECUCAO_PROTOCOLO, DPE.N_PROCESSO, DDP.ID_PARCELAMENTO, DI.PARCELADO\n"
                        + "ORDER BY 3, 4, 2";

                ResultSet rs2 = null;
                try {
                    // Summary query: one group per debt with summed principal, correction, fine,
                    // interest and extra charge, and VL_TOTAL as total minus paid. Debts or items
                    // with status 1, 2 or 3 are left out, an item with parcelado = 1 counts only
                    // when it is linked to the agreement through DDIP, and rows are ordered by
                    // description, exercise, inscription.
                    rs2 = c.createStatement().executeQuery(sql_monta_tabela);
                    while (rs2.next()) {
                        System.out.println(Util.parseSqlToBrFloat(rs2.getDouble("VL_PRINCIPAL")));
                        // Each debt becomes one fixed-width line: description padded to 20, debt
                        // id to 13, exercise to 10, then the amounts right-aligned in widths 10,
                        // 15, 11, 12, 11 and 14, separated by single spaces and ended by a
                        // newline.
                        valores.append(Util.Texto.alinharEsquerda(rs2.getString("DESCRICAO"), 20) + " "
                                + Util.Texto.alinharEsquerda(rs2.getInt("ID_DIVIDA"), 13) + " "
                                + Util.Texto.alinharEsquerda(rs2.getInt("ID_EXERCICIO"), 10) + " "
                                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_PRINCIPAL")), 10) + " "
                                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_CORRECAO")), 15) + " "
                                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_MULTA")), 11) + " "
                                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_JUROS")), 12) + " "
                                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("COBRANCA_1")), 11) + " "
                                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_TOTAL")), 14) + "\n");

                        //TOTALIZADORES
                        tot_vl_Principal += rs2.getDouble("VL_PRINCIPAL");
                        // Sums grow row by row and are copied to tab on every row, so after the
                        // loop tab holds the totals over all rows; principals of 100.00 and 50.00
                        // give tot_principal 150.00.
                        tot_vl_correcao += rs2.getDouble("VL_CORRECAO");
                        tot_vl_multa += rs2.getDouble("VL_MULTA");
                        tot_vl_juros += rs2.getDouble("VL_JUROS");
                        valorTotal += rs2.getDouble("VL_TOTAL");
                        tab.setTot_principal(tot_vl_Principal);
                        tab.setTot_correcao(tot_vl_correcao);
                        tab.setTot_multa(tot_vl_multa);
                        tab.setTot_juros(tot_vl_juros);
                        tab.setValorTotal(valorTotal);
                        tot_encargos += rs2.getDouble("COBRANCA_1");
                        tab.setTot_encargos(tot_encargos);

                        // Agreement id and payment-form text are overwritten on each row, so the
                        // value of the last row in ORDER BY order is the one kept.
                        tab.setId_parcelamento(rs2.getInt("ID_PARCELAMENTO"));
                        tab.setForma_parc((rs2.getString("DESCRICAO")).toUpperCase());
                        // Since tab is always the same object, it is added on the first row and
                        // contains() skips it on every later row.
                        if (!lista.contains(tab)) {
                            lista.add(tab);
                        }
                    }

                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                } finally {
                    try {
                        // Closing the statement also closes its result set, as JDBC requires.
                        rs2.getStatement().close();
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }

            //ABAIXO A VERIFICACAO DA PRIMEIRA PARCELA E À VISTA 
            String condicao = "";
            if (parcela == 99) {
                condicao = "AND (DPI.VL_PAGO IS NULL OR DPI.VL_PAGO = 0.00) AND DPI.CANCELADO_PAGAMENTO = 0 AND PARCELA !=98";

            } else if (parcela != 99) {
                condicao = " ";
            }

            // First installment: the lowest PARCELA number under the same filter, giving the first
            // due date and amount.
            sql_primeira_data =
                    " SELECT DPI.PARCELA, DPI.DT_VENCIMENTO AS PRIMEIRO_VENC, "
                    + " DPI.VL_TOTAL AS PRIMEIRA_PARC "
                    + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA"
                    + " WHERE " + where + condicao
                    + " ORDER BY DPI.PARCELA ASC LIMIT 1 ";

            ResultSet rs4 = null;
            try {
                rs4 = c.createStatement().executeQuery(sql_primeira_data);
                if (rs4.next()) {
                    //ABAIXO PARA PEGAR DADOS DA PRIMEIRA PARCELA (OU UNICA A VISTA)
                    tab.setPrimeiro_venc(rs4.getDate("PRIMEIRO_VENC"));
                    tab.setPrimeira_parc(rs4.getDouble("PRIMEIRA_PARC"));
                }
            }catch(Exception e){
                // Failures here are only printed, so the cover is still produced without
                // first-installment data.
                e.printStackTrace();
            }

            //ABAIXO PARA PEGAR DADOS DA ÚLTIMA PARCELA
            String sql_ultima_data =
                    " SELECT DPI.PARCELA, DPI.DT_VENCIMENTO AS ULTIMO_VENC, DPI.VL_TOTAL AS ULTIMA_PARC "
                            + " FROM DIVIDA_PARCELAMENTO_ITEM DPI INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA"
                            + " WHERE " + where + " ORDER BY DPI.PARCELA DESC LIMIT 1 ";
            // Last installment: the same filter ordered by PARCELA descending, giving the final
            // due date and amount.
            ResultSet rs5 = null;
            try {
                rs5 = c.createStatement().executeQuery(sql_ultima_data);
                if (rs5.next()) {
                    tab.setUltimo_venc(rs5.getDate("ULTIMO_VENC"));
                    tab.setUltima_parc(rs5.getDouble("ULTIMA_PARC"));
                }
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            } finally {
                rs5.getStatement().close();
            }
           
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                rs1.getStatement().close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }

        return lista;
    }

    /**
     * Lists the agreement's distinct exercises in ascending order as readable text: the first
     * plainly, middle ones after ", " and the last after " e ", so rows X, Y and Z give "X, Y e Z"
     * and a single row gives just "X". Returns an empty string when there are no rows or on any
     * error, which is only printed.
     */
    private String verificaExercicios() {
        String exercicios = "";
        String sql = "SELECT DISTINCT D.ID_EXERCICIO FROM DIVIDA D INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP "
                + "ON (D.ID_DIVIDA = DDP.ID_DIVIDA) WHERE DDP.ID_PARCELAMENTO = " + id_parcelamento + " ORDER BY D.ID_EXERCICIO";
        ResultSet rs_ex = null;

        try {
            rs_ex = c.createStatement().executeQuery(sql);
            while (rs_ex.next()) {
                if (!exercicios.equals("")) {
                    if (rs_ex.isLast()) {
                        exercicios += " e " + rs_ex.getString("ID_EXERCICIO");
                    } else {
                        exercicios += ", " + rs_ex.getString("ID_EXERCICIO");
                    }
                } else {
                    // The first row sets the text, so separators are only added from the second
                    // row on.
                    exercicios = rs_ex.getString("ID_EXERCICIO");

                }
            }
            rs_ex.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exercicios;
    }

    /**
     * Returns the distinct inscriptions of debts still linked to an agreement (no end date) that
     * match the filter, joined with ", "; an empty string when nothing matches or the query fails,
     * the error being only printed.
     */
    private String verificaInscricao(String where) {
        String insc = "";
        String sql = "SELECT DISTINCT D.INSCRICAO \n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM DPI  \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO \n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL \n"
                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA  \n"
                + "WHERE " + where;
        ResultSet rs6 = null;
        try {
            rs6 = c.createStatement().executeQuery(sql);
            while (rs6.next()) {
                // Same first-row rule as verificaExercicios, but always ", " between values.
                if (insc.equals("")) {
                    insc = rs6.getString("INSCRICAO");
                } else {
                    insc += ", " + rs6.getString("INSCRICAO");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insc;

    }

    /**
     * Bean for one cover row; JasperReports reads its properties through the getters by field
     * name, so each template field needs a matching getter here.
     */
    public static class Tabela implements Cloneable {

        private String inscricao;
        private String exercicio;
        private String devedor;
        private String endereco_entrega;
        private String numero_entrega;
        private String complemento_entrega;
        private String uf_entrega;
        private String cep_entrega;
        private String bairro_entrega;
        private String cidade_entrega;
        private String endereco_imovel;
        private String numero_imovel;
        private String bairro_imovel;
        private String complemento_imovel;
        private String cidade_imovel;
        private String uf_imovel;
        private String cep_imovel;
        private String benfeitoria;
        private String valores;
        private int id_parcelamento;
        private double vl_principal;
        private double vl_correcao;
        private double vl_multa;
        private double vl_juros;
        private double encargos;
        private double vl_total;
        private double valorTotal;
        private Date primeiro_venc;
        private Date ultimo_venc;
        private double primeira_parc;
        private double ultima_parc;
        private double tot_principal;
        private double tot_correcao;
        private double tot_multa;
        private double tot_juros;
        private double tot_encargos;

        private String forma_parc;
        private String observacoes;

        private JRBeanCollectionDataSource boletods;

        public String getObservacoes() {
            return observacoes;
        }

        public void setObservacoes(String observacoes) {
            this.observacoes = observacoes;
        }

        public String getForma_parc() {
            return forma_parc;
        }

        public void setForma_parc(String forma_parc) {
            this.forma_parc = forma_parc;
        }

        public double getTot_correcao() {
            return tot_correcao;
        }

        public void setTot_correcao(double tot_correcao) {
            this.tot_correcao = tot_correcao;
        }

        public double getTot_juros() {
            return tot_juros;
        }

        public void setTot_juros(double tot_juros) {
            this.tot_juros = tot_juros;
        }

        public double getTot_multa() {
            return tot_multa;
        }

        public void setTot_multa(double tot_multa) {
            this.tot_multa = tot_multa;
        }

        public double getTot_principal() {
            return tot_principal;
        }

        public void setTot_principal(double tot_principal) {
            this.tot_principal = tot_principal;
        }

        public double getPrimeira_parc() {
            return primeira_parc;
        }

        public void setPrimeira_parc(double primeira_parc) {
            this.primeira_parc = primeira_parc;
        }

        public double getUltima_parc() {
            return ultima_parc;
        }

        public void setUltima_parc(double ultima_parc) {
            this.ultima_parc = ultima_parc;
        }

        public Date getPrimeiro_venc() {
            return primeiro_venc;
        }

        public void setPrimeiro_venc(Date primeiro_venc) {
            this.primeiro_venc = primeiro_venc;
        }

        public Date getUltimo_venc() {
            return ultimo_venc;
        }

        public void setUltimo_venc(Date ultimo_venc) {
            this.ultimo_venc = ultimo_venc;
        }

        public double getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(double valorTotal) {
            this.valorTotal = valorTotal;
        }

        public String getValores() {
            return valores;
        }

        public void setValores(String valores) {
            this.valores = valores;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getInscricao() {
            return inscricao;
        }

        /**
         * Shallow copy through Object.clone, allowed because the class implements Cloneable; the
         * copy shares the same Date objects and slip data source.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getEndereco_entrega() {
            return endereco_entrega;
        }

        public void setEndereco_entrega(String endereco_entrega) {
            this.endereco_entrega = endereco_entrega;
        }

        public String getNumero_entrega() {
            return numero_entrega;
        }

        public void setNumero_entrega(String numero_entrega) {
            this.numero_entrega = numero_entrega;
        }

        public String getComplemento_entrega() {
            return complemento_entrega;
        }

        public void setComplemento_entrega(String complemento_entrega) {
            this.complemento_entrega = complemento_entrega;
        }

        public String getUf_entrega() {
            return uf_entrega;
        }

        public void setUf_entrega(String uf_entrega) {
            this.uf_entrega = uf_entrega;
        }

        public String getCep_entrega() {
            return cep_entrega;
        }

        public void setCep_entrega(String cep_entrega) {
            this.cep_entrega = cep_entrega;
        }

        public String getBairro_entrega() {
            return bairro_entrega;
        }

        public void setBairro_entrega(String bairro_entrega) {
            this.bairro_entrega = bairro_entrega;
        }

        public String getCidade_entrega() {
            return cidade_entrega;
        }

        public void setCidade_entrega(String cidade_entrega) {
            this.cidade_entrega = cidade_entrega;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }

        public String getNumero_imovel() {
            return numero_imovel;
        }

        public void setNumero_imovel(String numero_imovel) {
            this.numero_imovel = numero_imovel;
        }

        public String getBairro_imovel() {
            return bairro_imovel;
        }

        public void setBairro_imovel(String bairro_imovel) {
            this.bairro_imovel = bairro_imovel;
        }

        public String getComplemento_imovel() {
            return complemento_imovel;
        }

        public void setComplemento_imovel(String complemento_imovel) {
            this.complemento_imovel = complemento_imovel;
        }

        public String getCidade_imovel() {
            return cidade_imovel;
        }

        public void setCidade_imovel(String cidade_imovel) {
            this.cidade_imovel = cidade_imovel;
        }

        public String getUf_imovel() {
            return uf_imovel;
        }

        public void setUf_imovel(String uf_imovel) {
            this.uf_imovel = uf_imovel;
        }

        public String getCep_imovel() {
            return cep_imovel;
        }

        public void setCep_imovel(String cep_imovel) {
            this.cep_imovel = cep_imovel;
        }

        public String getBenfeitoria() {
            return benfeitoria;
        }

        public void setBenfeitoria(String benfeitoria) {
            this.benfeitoria = benfeitoria;
        }

        public double getEncargos() {
            return encargos;
        }

        public void setEncargos(double encargos) {
            this.encargos = encargos;
        }

        public double getTot_encargos() {
            return tot_encargos;
        }

        public void setTot_encargos(double tot_encargos) {
            this.tot_encargos = tot_encargos;
        }

        /**
         * Data source of the slips built by getListBoleto, one BoletoBean per installment,
         * consumed by the subreport loaded through the "boleto" field.
         */
        public JRBeanCollectionDataSource getBoletods() {
            return boletods;
        }

        public void setBoletods(JRBeanCollectionDataSource boletods) {
            this.boletods = boletods;
        }
    }

    /**
     * Builds one slip per installment: reads the bank account chosen by Global.getIdBancoBoleto
     * and the interest and fine settings, picks the Banco implementation by bank number, then for
     * each Parcela looks up the payer's name and address and fills a BoletoBean. A missing
     * account, bad agency or unsupported bank throw IllegalArgumentException directly; errors
     * inside the installment loop, including a payer not found, come out wrapped in
     * RuntimeException.
     */
    public Relatorio getListBoleto() throws SQLException {

        String sql = "select NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, CORPO_BOLETO,"
                + "BOLETO_LOCAL_PAGTO_1, BOLETO_LOCAL_PAGTO_2, BOLETO_CARTEIRA, BOLETO_ESPECIE_DOCUMENTO, NUMERO_CONVENIO "
                + "from BANCO where ID_BANCO = " + Global.getIdBancoBoleto(c);
        ResultSet rs = c.createStatement().executeQuery(sql);
        // Without a bank row the statement is closed before throwing.
        if (!rs.next()) {
            rs.getStatement().close();
            throw new IllegalArgumentException("Não foi definido uma conta para a utilização de boletos!");
        }
        
        String agencia = rs.getString("AGENCIA");
        // Rejects a null agency or one longer than 4 characters; shorter values pass this check.
        if (agencia == null || agencia.length() > 4) {
            throw new IllegalArgumentException("Verifique no cadastro de banco a agência deve conter 4 digitos");
        }
        
        String dvagencia = Util.extrairStr(rs.getString("DV_AGENCIA"));
        String contacorrente = rs.getString("CONTA");
        String dvcontacorrente = Util.extrairStr(rs.getString("DV_CONTA"));
        String numero = rs.getString("NUMERO");
        // The fixed purpose line is placed before the configured body, so it always follows the
        // interest and fine lines among the instructions.
        String corpo_boleto = "FINALIDADE: DÍVIDA ATIVA\n" + Util.extrairStr(rs.getString("CORPO_BOLETO"));
        String local_pagto1 = rs.getString("BOLETO_LOCAL_PAGTO_1");
        String local_pagto2 = rs.getString("BOLETO_LOCAL_PAGTO_2");
        String carteira = rs.getString("BOLETO_CARTEIRA");
        String especie_documento = rs.getString("BOLETO_ESPECIE_DOCUMENTO");
        String numero_convenio = rs.getString("NUMERO_CONVENIO");

        // Kept for the logo lookup in exibirRelatorio.
        img_banco = numero;
        // The statement is closed before rs is reused for the next query.
        rs.getStatement().close();

        sql = "select tpJurosMultasBoleto, multaBoleto, jurosBoleto from DIVIDA_CONFIGURACAO";
        rs = c.createStatement().executeQuery(sql);
        // Defaults when DIVIDA_CONFIGURACAO has no row: percentage mode with zero rates, which
        // adds no interest or fine line; percentual is true when tpJurosMultasBoleto is 0.
        boolean percentual = true;
        double multaBoleto = 0;
        double jurosBoleto = 0;
        if (rs.next()) {
            percentual = (rs.getInt(1) == 0);
            multaBoleto = rs.getDouble(2);
            jurosBoleto = rs.getDouble(3);
        }
        rs.getStatement().close();

        Banco o = null;
        // The number is parsed as an integer, so leading zeros do not matter ("033" selects case
        // 33); numbers outside the listed cases leave o null.
        switch (new Integer(numero)) {
            case 1:
                o = new BancoBrasil();
                break;
            case 33:
                o = new SantanderBanespa();
                break;
            case 104:
                o = new CaixaEconomicaNovo();
                break;
            case 151:
                o = new NossaCaixa();
                // For this bank the account is stripped of spaces and split after two characters:
                // "12 34 56" becomes "123456" and then "12 3456"; the account must have at least
                // two characters here.
                contacorrente = contacorrente.replaceAll(" ", "");
                contacorrente = contacorrente.substring(0, 2) + " " + contacorrente.substring(2);
                break;
            case 237:
                o = new Bradesco();
                break;
            case 341:
                o = new Itau();
                break;
            case 356:
                o = new BancoReal();
                break;
            case 399:
                o = new Hsbc();
                break;
            case 756:
                o = new Bancoob();
                break;
        }

        if (o == null) {
            throw new IllegalArgumentException("O banco " + numero + " não possui suporte a boletos.");
        }

        // Receives every slip through addBoleto below and is returned to getRelatorio, which wraps
        // its slip list in a data source.
        Relatorio relatorio = new Relatorio(o, 1);

        /* ABAIXO O LOOP PARA PASSAR PARAMETROS ESPECIFICOS DE CADA PARCELA PARA A CONFECCAO DOS BOLETOS */
        try {

            //AQUI PREENCHIDO CAMPOS REFERENTE AOS DADOS DO CLIENTE PARA O BOLETO
            if (UtilTributario.isRequerente(id_parcelamento, c) && !Global.devedor_boleto) {
                //caso o parcelamento seja por requerente, utilizar este se não houver preferencia por devedor
                sql_pessoa = "DP.ID_REQUERENTE";
                // Requester mode applies when the agreement is flagged as by requester and
                // Global.devedor_boleto does not force the debtor; otherwise the debtor is the
                // payer, and Global.endereco_boleto 0 picks the registered property while any
                // other value picks the billing property.
                sql_imovel = "DP.ID_IMOVEL_REQUERENTE";
            } else {
                sql_pessoa = "D.ID_PESSOA";
                if (Global.endereco_boleto == 0) { //preferência por dados do imóvel inscrito
                    sql_imovel = "D.ID_IMOVEL";
                } else { //preferência pelos dados do imóvel de cobranca (entrega)
                    sql_imovel = "D.ID_IMOVEL_COBRANCA";
                }
            }

            // Shows the progress dialog in determinate mode for the loop below, which advances it
            // once per installment.
            this.dlg.setVisible(true);
            this.dlg.setIndeterminado(false);
            this.dlg.setMaxProgress(0);
            this.dlg.getLabel().setText("Montando boletos...");

            // Each Parcela supplies the person id, inscription, due date, nosso número,
            // installment number, count and total used for its slip.
            for (Parcela p : parcelas) {
                this.dlg.setProgress(this.dlg.getProgress() + 1);

                // Payer query: one row per person and inscription, with the address assembled in
                // SQL as abbreviation, street name, ", " and number; COALESCE turns a missing
                // abbreviation into nothing instead of nulling the whole string.
                sql = "select DISTINCT P.CPF_CNPJ, P.NOME, coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL as ENDERECO,\n"
                        + "I.CEP, coalesce(AB.NOME || ' ', '') || B.NOME as BAIRRO, C.UF as ESTADO, C.NOME as CIDADE\n"
                        + "FROM DIVIDA_DIVIDA_PARCELAMENTO DDP\n"
                        + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO\n"
                        + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA\n"
                        + "INNER JOIN PESSOA P ON P.ID_PESSOA = " + sql_pessoa + "\n"
                        + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = " + sql_imovel + "\n"
                        + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                        + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                        + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                        + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
                        + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                        + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                        + "WHERE P.ID_PESSOA = " + p.getId_pessoa()
                        + " AND D.INSCRICAO =" + Util.quotarStr(p.getInscricao());
                rs = c.createStatement().executeQuery(sql);
                if (!rs.next()) {
                    // Thrown inside the try, so it reaches the caller wrapped in RuntimeException.
                    throw new IllegalArgumentException("Pessoa não encontrada.");
                }

                String cliente_nome = rs.getString("NOME");
                String endereco = rs.getString("ENDERECO");
                String cep = rs.getString("CEP");
                String bairro = rs.getString("BAIRRO");
                String cidade = rs.getString("CIDADE");
                String estado = rs.getString("ESTADO");
                String cpf_cnpj = "";

                rs.getStatement().close();
                //ABAIXO OS PARAMETROS PARA CRIAR O RELATÓRIO
                BoletoBean boleto = new BoletoBean();
                boleto.setAgencia(agencia);
                boleto.setDvAgencia(dvagencia.trim());
                boleto.setContaCorrente(contacorrente);
                boleto.setDvContaCorrente(dvcontacorrente);
                boleto.setMoeda("9");

                //cedente especial para esta agencia e conta
                if ((contacorrente.equals("202001") && (agencia.equals("0053")))) {
                    boleto.setCedente("ESCOLA SUPERIOR MODELO - ESM");
                } else {
                    // The cedente text is the entity name followed by its CNPJ from Global, except
                    // for the one agency and account pair checked above.
                    boleto.setCedente(Global.entidade + " " + Global.cnpj);
                }

                boleto.setEndereco(endereco);
                boleto.setNumConvenio(numero_convenio);
                boleto.setCarteira(carteira);
                boleto.setLocalPagamento(local_pagto1);
                boleto.setLocalPagamento2(local_pagto2);
                // Interest and fine lines: in percentage mode the configured rates are printed as
                // percentages; otherwise they become amounts from the installment total. In amount
                // mode, interest 1 on a total of 300.00 gives 0.01 × 300/30 = 0.10 per day, plus
                // 0.005 is 0.105 before Util.truncarValor to 2 places; fine 2 on 150.00 gives 3.00
                // plus 0.005. A zero result adds no line.
                String jurosMultas = "";
                if (percentual == true) {
                    if (jurosBoleto != 0.0) {
                        jurosMultas = "Juros (por dia de atraso): " + Util.parseSqlToBrFloat(jurosBoleto) + "% após o vencimento\n";
                    }
                    if (multaBoleto != 0.0) {
                        jurosMultas += "Multa de " + Util.parseSqlToBrFloat(multaBoleto) + "% após o vencimento\n";
                    }
                } else {
                    double vlJuros = Util.truncarValor(((jurosBoleto / 100) * (p.getVl_total() / 30)) + 0.005, 2);
                    if (vlJuros != 0.0) {
                        jurosMultas = "Juros (valor por dia de atraso): R$" + Util.parseSqlToBrFloat(vlJuros) + " após o vencimento\n";
                    }

                    double vlMulta = Util.truncarValor(((multaBoleto / 100) * p.getVl_total()) + 0.005, 2);
                    if (vlMulta != 0.00) {
                        jurosMultas += "Multa de R$" + Util.parseSqlToBrFloat(vlMulta) + " após o vencimento\n";
                    }
                }

                // The leading "\n" makes element 0 of the split empty, so the loop starts at 1:
                // with both interest and fine lines the array is "", interest, fine, purpose line,
                // then the body lines, and indices 1 to 4 go to instructions 1 to 4. Elements
                // after index 5 are never read, and String.split drops trailing empty strings.
                String corpo_boleto_impresso = "\n" + jurosMultas + corpo_boleto;
                String[] instrucoes = corpo_boleto_impresso.split("\n");
                int i = 1;
                while (i < instrucoes.length) {
                    if (i == 1) {
                        boleto.setInstrucao1(instrucoes[i]);
                    } else if (i == 2) {
                        boleto.setInstrucao2(instrucoes[i]);
                    } else if (i == 3) {
                        boleto.setInstrucao3(instrucoes[i]);
                    } else if (i == 4) {
                        boleto.setInstrucao4(instrucoes[i]);
                    } else if (i == 5) {
                        boleto.setInstrucao4(instrucoes[i]);
                    }
                    i++;
                }

                boleto.setEspecieDocumento(especie_documento);
                // Document and processing dates are both today's date, while the due date comes
                // from the installment.
                boleto.setDataDocumento(Util.parseSqlToBrDate(new Date()));
                boleto.setDataProcessamento(Util.parseSqlToBrDate(new Date()));
                boleto.setDataVencimento(Util.parseSqlToBrDate(p.getVencimento()));

                Long nossonumero = p.getNosso_numero();
                int tamanho;
                // The nosso número length depends on the Banco subclass chosen above: 15, 13, 10
                // or 11 for the four classes tested, 7 for all others; the value is passed as the
                // decimal text of the installment's number.
                if (o instanceof CaixaEconomicaNovo) {
                    tamanho = 15;
                } else if (o instanceof Hsbc) {
                    tamanho = 13;
                } else if (o instanceof BancoBrasil) {
                    tamanho = 10;
                } else if (o instanceof Bradesco) {
                    tamanho = 11;
                } else {
                    tamanho = 7;
                }

                boleto.setNossoNumero(nossonumero + "", tamanho);
                boleto.setNomeSacado(cliente_nome);
                boleto.setEnderecoSacado(endereco);
                boleto.setBairroSacado(bairro);
                boleto.setCidadeSacado(cidade);
                boleto.setUfSacado(estado);
                boleto.setCepSacado(cep);
                boleto.setCpfSacado(cpf_cnpj);
               
                // When Global.febraban is 176 the document number is the agreement id and
                // installment, such as "45-2"; otherwise it is inscription, installment and count,
                // such as "X-2/5" for installment 2 of 5.
                if (Global.febraban == 176) {
                    boleto.setDocumento(Integer.toString(id_parcelamento) + "-" + p.getParcela());
                } else {
                    boleto.setDocumento(p.getInscricao() + "-" + p.getParcela() + "/" + p.getNumero_parcela());
                }
                // A count of 1 prints "ÚNICA"; any other count prints the installment over the
                // count, such as "2/5".
                boleto.setParcela(p.getNumero_parcela() == 1 ? "ÚNICA": p.getParcela() + "/" + p.getNumero_parcela());

                boleto.setValorBoleto(p.getVl_total());
                // Slips are added in the order of the parcelas list.
                relatorio.addBoleto(boleto);

            }

            return relatorio;
        } catch (Exception e) {
            // Any failure in the loop, including the IllegalArgumentException for a missing payer,
            // is wrapped here, and the progress dialog stays visible.
            throw new RuntimeException(e);
        }
    }
}
