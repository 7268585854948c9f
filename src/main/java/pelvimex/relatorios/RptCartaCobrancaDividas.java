/*
 * Builds collection letters for open debts with JasperReports and can store one PDF letter per
 * debtor. The constructor keeps the options, shows a progress dialog and opens connection c.
 * exibirRelatorio reads the organ's data and calls getRelatorio, which turns each debt row into a
 * Tabela bean after filtering through agruparValor and verificaAnistia and, for attached slips,
 * calling gerarNossoNumero and getListBoleto. It then picks a template, fills it through
 * SubRptDataSource and opens a viewer; with carta_divida it also spreads a postal fee over each
 * debtor's debts and saves the letters. getRelatorio must run before the template choice because
 * getListBoleto sets img_banco.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;
import pelvimex.calculo.CalculoCidade;
import pelvimex.calculo.CarregarCalculoCidade;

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
import eddydata.febraban.FebrabanBean;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

public class RptCartaCobrancaDividas {

    /**
     * Supplies every database access: c comes from its novaTransacao, the honorarios recalculation
     * in getRelatorio uses its getConexao, and the row queries go through its newQuery.
     */
    private final Acesso acesso;
    /**
     * Connection opened once in the constructor and closed in the finally block of
     * exibirRelatorio, so an instance can run exibirRelatorio only once; gerarNossoNumero,
     * getListBoleto and the postal-fee writes all commit on it.
     */
    private final Connection c;
    private final DlgProgresso progress;
    private final String texto;
    /**
     * Raw SQL condition text appended after the fixed WHERE conditions in getRelatorio and
     * agruparValor, so it must be empty or start with its own AND.
     */
    private String pesquisa = "";
    /**
     * Appended as the last piece of the main query, after pesquisa2, which follows the GROUP BY;
     * together they must form a valid tail such as HAVING and ORDER BY clauses.
     */
    private String ordem = "";
    /**
     * Final and true, so exibirRelatorio takes the viewer branch every time and the direct-print
     * branch does not run.
     */
    private final Boolean ver_tela = true;
    private final int modelo;
    private Boolean boleto_anexo = false;
    /**
     * Bank number string set by getListBoleto; exibirRelatorio turns it into the bank logo
     * resource path, so it stays null until getListBoleto has run for at least one row.
     */
    private String img_banco;
    /**
     * Due date text for the slips: parsed with the pattern dd/MM/yyyy for the Febraban slip,
     * passed to Util.parseSqlDate in gerarNossoNumero and used as the due date in getListBoleto.
     */
    private final String data;
    private final String pesquisa2;
    /**
     * Inclusive range that agruparValor checks against the running sum per inscription; a sum
     * below vl_inicial or above vl_final keeps that row's inscription out of dividas.
     */
    private final double vl_inicial, vl_final;
    private final boolean agrupar_valores;
    /**
     * Comma-separated list of quoted inscriptions built by agruparValor and placed in an IN
     * clause; when it is empty the main query adds no inscription filter.
     */
    private StringBuilder dividas = new StringBuilder();
    /**
     * Fee added as custas: set to 15 when Global.febraban is 3593, replaced by the TAXA POSTAL
     * value for that case with Correios delivery, and later used as the total postal fee that
     * carta_divida spreads across each debtor's debts.
     */
    private double vl_acrescimo = 0;
    /**
     * Custas flag carried from row to row in getRelatorio; getListBoleto reads its current value,
     * so a slip's total depends on the row being processed when it is built.
     */
    private boolean gerar_custas = false;
    private boolean ocultar_valores = false;
    /**
     * Minimum days overdue; a value above zero keeps only items whose due date is more than that
     * many days before the current date.
     */
    private int diasAtraso;
    private ImageIcon logotipo = new ImageIcon();
    private String orgao;
    private String mensagem = null;
    private String local_pagto = null;
    private final boolean anistia;
    /**
     * Discount fractions between 0 and 1 loaded by verificaAnistia; they stay 0 when anistia is
     * off or no active amnesty exists, so vl_anistia then equals the full amount owed.
     */
    private double anistia_correcao = 0d, anistia_juros = 0d, anistia_multa = 0d;
    private String tp_entrega;
    private boolean carta_divida;
    private String prefeito;
    /**
     * When set, getRelatorio recalculates every selected debt before reading its values, and
     * exibirRelatorio writes an execucao_protocolo for each new divida_carta row.
     */
    private boolean honorarios;
    /**
     * Groups slips and letters by collection address: a new slip group starts only when both the
     * inscription and the collection street change, and Global.febraban 3593 switches to the
     * address-grouped templates.
     */
    private boolean ordem_end_entrega;

    /**
     * Stores the options and shows the progress dialog at once; the report itself is produced
     * later by exibirRelatorio, which also closes the connection opened here.
     */
    public RptCartaCobrancaDividas(Dialog pai, Acesso a, String ordem, String pesquisa, String texto, int modelo, boolean boleto_anexo, String data, String pesquisa2, double vl_inicial, double vl_final, boolean agrupar_valores, boolean ocultar_valores, int diasAtraso, boolean anistia, String tp_entrega, boolean carta_divida, boolean honorarios, boolean ordem_end_entrega) {
        this.acesso = a;
        this.ordem = ordem;
        this.diasAtraso = diasAtraso;
        this.pesquisa = pesquisa;
        this.progress = new DlgProgresso(pai, 0, 0);
        this.c = acesso.novaTransacao();
        this.progress.getLabel().setText("preparando relatório, aguarde...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Forces an immediate paint so the waiting label is visible before the blocking database
        // work that follows on the same thread.
        this.progress.paint(this.progress.getGraphics());
        this.texto = texto;
        this.modelo = modelo;
        this.boleto_anexo = boleto_anexo;
        this.data = data;
        this.pesquisa2 = pesquisa2;
        this.vl_inicial = vl_inicial;
        this.vl_final = vl_final;
        this.agrupar_valores = agrupar_valores;
        this.ocultar_valores = ocultar_valores;
        this.anistia = anistia;
        this.tp_entrega = tp_entrega;
        this.carta_divida = carta_divida;
        this.honorarios = honorarios;
        this.ordem_end_entrega = ordem_end_entrega;
    }

    /**
     * Fills and shows the letter report, then for carta_divida stores each debtor's letter. The
     * organ query fills orgao, local_pagto and prefeito, getRelatorio builds the rows, the
     * template is picked by flag precedence, and the connection is closed at the end whatever
     * happens inside the try.
     */
    public void exibirRelatorio() {
        String sql;
        String cidade = null;
        String desc_rel = "";

        // Reads the organ's name, logo, city and the letter configuration in one row; the LEFT
        // JOIN keeps the organ row even when no DIVIDA_CONFIGURACAO exists, leaving those columns
        // null.
        sql = "SELECT CO.NOME, CO.LOGOTIPO, C.NOME, CO.FEBRABAN_OBSERVACAO, DC.MENSAGEM_JUROS_MULTA, DC.LOCAL_PAGTO_CARNE, DC.ASSINATURA_CHEFE, DC.ASSINATURA_CARTA, CO.PREFEITO  "
                + "FROM CONTABIL_ORGAO CO "
                + "INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE "
                + "LEFT JOIN DIVIDA_CONFIGURACAO DC on DC.ID_ORGAO = CO.ID_ORGAO "
                + " WHERE CO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);


        byte[] logotipo_bytes = null, assinatura_chefe_bytes = null;
        try {
            ResultSet qry = c.createStatement().executeQuery(sql);
            // The result of next() is not checked: with no organ row the following getString
            // throws SQLException, the error is shown, and orgao, cidade and the images stay null.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            local_pagto = qry.getString(6);
            mensagem = qry.getString(4);
            // Column 8 is ASSINATURA_CARTA, so the signature image put into the parameters comes
            // from that column; columns 5 and 7 are not read.
            assinatura_chefe_bytes = qry.getBytes(8);
            prefeito = qry.getString(9);
        } catch (SQLException e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        Date data = new Date();
        String date = null;
        // Formats the current date as day, full month name and year joined by the literal text "
        // de ", in the default locale; only modelo 3 uses it, upper-cased.
        final SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);

        } catch (Exception ex) {
            System.out.println(ex);
        }
        ImageIcon assinatura_chefe = new ImageIcon();
        if (assinatura_chefe_bytes != null) {
            assinatura_chefe.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_chefe_bytes));
        }

        // Sets the default custas for this Global.febraban value before getRelatorio runs, since
        // getRelatorio tests vl_acrescimo when deciding custas for each row.
        if (Global.febraban == 3593) {
            vl_acrescimo = 15d;
        }
        List<Tabela> lista = null;
        // Must run before the template choice below: it fills img_banco through getListBoleto and
        // may replace vl_acrescimo, which the carta_divida step reads. It runs outside the try, so
        // its RuntimeExceptions leave this method directly.
        lista = getRelatorio(ordem, pesquisa);
        // Hands the report template a subreport stream for the field named boleto, chosen by
        // Global.utilizarBoleto (null or 0 gives the Febraban layout, otherwise boleto2); every
        // other field goes to the name lookup in SubRptDataSource.
        SubRptDataSource ds = new SubRptDataSource(lista) {
            @Override
            public Object getFieldValue(JRField field) throws JRException {

                if (field.getName().equals("boleto")) {
                    if (Global.utilizarBoleto == null || Global.utilizarBoleto == 0) {
                        return getClass().getResourceAsStream("/eddydata/febraban/Febraban.jasper");
                    } else {
                        return getClass().getResourceAsStream("/eddydata/boleto/resource/boleto2.jasper");
                    }
                } else {
                    return super.getFieldValue(field);
                }

            }
        };

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        // Picks the titles and whether the CPF is shown: one set for Global.febraban 176, another
        // for every other value.
        if (Global.febraban == 176) {
            parametros.put("titulo", "DIVÍDA ATIVA");
            parametros.put("subtitulo", "");
            parametros.put("titulo_protocolo", "PROTOCOLO DE ENTREGA");
            parametros.put("visulizar_cpf", false);
        } else {
            parametros.put("titulo", "DIVÍDA ATIVA - LANÇADORIA");
            parametros.put("subtitulo", "NOTIFICAÇÃO EXTRAJUDICIAL");
            parametros.put("titulo_protocolo", "PROTOCOLO DE ENTREGA - COBRANÇA AMIGÁVEL DE DÍVIDA ATIVA");
            parametros.put("visulizar_cpf", true);
        }
        // Only the modelo 3 template gets cidade, the formatted date and the two fixed texts; an
        // unformatted date becomes an empty string.
        if (modelo == 3) {
            parametros.put("cidade", cidade);
            parametros.put("data", date == null ? "" : date.toUpperCase());
            parametros.put("texto_1", "            Informamos que o(s) débito(s) relativo(s) à(s) mensalidade(s) especificada(s) ao final desse comunicado foi inscrito em Dívida Ativa.\n"
                    + "            O não pagamento ou parcelamento do(s) débito(s) implicará na apresentação a PROTESTO da respectiva Certidão de Dívida Ativa, bem como no ajuizamento da Ação de Execução Fiscal, com acréscimo de honorários advocatícios, correção monetária, penhora e expropriação de bens e ativos financeiros para a satisfação da dívida.");
            parametros.put("texto_2", "            A liquidação do(s) débito(s) ou a solicitação de parcelamento poderão ser feitos junto ao Setor Financeiro do ESCOLA-ALFA, localizado na Unidade I, observando a incidência de juros até a data do efetivo pagamento.\n"
                    + "            Caso o(s) débito(s) tenha(m) sido pago(s) até a data do recebimento deste aviso, favor desconsiderá-la.\n"
                    + "            Esperando contar com sua atenção e atendimento, desde já agradecemos.\n"
                    + "            Atenciosamente,\n\n\n"
                    + "            ESCOLA-ALFA - Escola Superior Alfa");
        }
        // The suffix selects the no-values template variant; only the paths that append desc_rel
        // use it, so modelo 5, the boleto templates and the named Global.febraban layouts ignore
        // ocultar_valores.
        if (ocultar_valores) {
            desc_rel = "_sem_valor";
        }
        // Label for the surcharge column: the configured txt_valor_adicional upper-cased when
        // Global.calculo_valor_adicional is on and a configuration row exists, and ENCARGOS when
        // there is no row, the query fails or the option is off.
        if (Global.calculo_valor_adicional) {
            try {
                sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO "
                        + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                ResultSet qry = c.createStatement().executeQuery(sql);
                if (qry.next()) {
                    parametros.put("encargos", qry.getString(1).toUpperCase());
                } else {
                    parametros.put("encargos", "ENCARGOS");
                }
            } catch (SQLException ex) {
                parametros.put("encargos", "ENCARGOS");
            }
        } else {
            parametros.put("encargos", "ENCARGOS");
        }
        if (assinatura_chefe_bytes != null) {
            parametros.put("assinatura_chefe", assinatura_chefe.getImage());
        }

        JasperPrint impressao = null;
        InputStream input = null;

        try {


            // Template choice has a fixed precedence: the modelo and boleto choice comes first,
            // anistia replaces it, and carta_divida replaces both; a modelo outside the listed
            // cases leaves input null unless an override applies.
            if (this.boleto_anexo) {
                Image logotipo_banco = null;
                // img_banco is only set when getListBoleto ran; with no rows it is null and new
                // Integer fails with NumberFormatException, which the outer catch reports as a
                // report failure.
                if (Global.utilizarBoleto > 0) {
                    String brasao_banco = "/eddydata/boleto/resource/" + new Integer(img_banco) + ".gif";
                    logotipo_banco = new javax.swing.ImageIcon(this.getClass().getResource(brasao_banco)).getImage();
                }
                switch (this.modelo) {
                    case 1:
                        if (Global.febraban == 3593 && ordem_end_entrega) {
                            input = getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_boleto_divida_1_agrupado_entrega.jasper");
                        } else {

                            input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_boleto_divida_1.jasper");
                        }
                        break;
                    case 2:
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_boleto_divida_2.jasper");
                        break;
                    case 3:
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_boleto_divida_3.jasper");
                        break;
                    case 4:
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_boleto_divida_4.jasper");
                        break;
                    case 5:
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_boleto_divida_5.jasper");
                        break;
                }
            } else {
                if (this.modelo == 1) {

                    if (Global.febraban == 4468) {
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_tapiratiba.jasper");
                    } else if (Global.febraban == 3223) {
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_1_pedregulho" + desc_rel + ".jasper");
                    } else if (Global.febraban == 3593) {
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_1_restinga.jasper");
                    } else if (Global.febraban == 19659196) {
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_1_saerp_MODIFICADO.jasper");
                    } else {
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_1" + desc_rel + ".jasper");
                    }
                    // Runs after the whole Global.febraban chain, so for 3593 with
                    // ordem_end_entrega the address-grouped template wins over the one chosen just
                    // above.
                    if (Global.febraban == 3593 && ordem_end_entrega) {
                        input = getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_1_restinga_agrupado_entrega.jasper");
                    }

                } else if (this.modelo == 2) {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_2" + desc_rel + ".jasper");
                } else if (this.modelo == 3) {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_3" + desc_rel + ".jasper");
                } else if (this.modelo == 4) {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_4" + desc_rel + ".jasper");
                } else if (this.modelo == 5) {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_5.jasper");
                } else if (this.modelo == 6) {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_6" + desc_rel + ".jasper");
                }
            }
            if (anistia) {
                input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_divida_anistia.jasper");
            }
            if (carta_divida) {
                if (Global.febraban == 3593) {
                    if (ordem_end_entrega) {
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_divida_restinga_agrupado_entrega.jasper");
                    } else {
                        input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_divida_restinga.jasper");
                    }
                } else {
                    input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_divida.jasper");
                }

            }

            // Fills with the shared data source ds; the progress dialog is disposed right after
            // filling so it does not stay over the viewer.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
            // Post-processing for carta_divida: for each debtor, spread the postal fee over the
            // debts and their open items, then render and store a PDF of that debtor's rows. It
            // runs after the viewer opens, so the shown report does not include these fees.
            if (carta_divida) {
                int idDividaCarta = 0;
                // Total fee per debtor, read after getRelatorio has run, so for Global.febraban
                // 3593 with Correios delivery it is the TAXA POSTAL value instead of 15.
                double taxaPostalTotal = vl_acrescimo;

                // For each row, gathers every row with the same id_pessoa in list order; the cost
                // grows with the square of the row count.
                for (Tabela t : lista) {
                    List<Tabela> listaDevedor = new ArrayList<>();
                    for (Tabela item : lista) {
                        if (item.getId_pessoa() == (t.getId_pessoa())) {
                            listaDevedor.add(item);
                        }
                    }

                    // Identity check: only the debtor's first row passes, so each debtor is
                    // handled once even though the outer loop visits all of that debtor's rows.
                    if (listaDevedor.get(0) != t) {
                        continue;
                    }
                    int dividaCount = listaDevedor.size();
                    // Rounds the per-debt share down to cents and gives the leftover to the last
                    // debt. Example: 10.00 over 3 debts gives floor(333.33)/100 = 3.33,
                    // ajusteFinal is about 0.01, so the debts get 3.33, 3.33 and 3.34.
                    double taxaPostalPorDivida = Math.floor((taxaPostalTotal / dividaCount) * 100) / 100;
                    double ajusteFinal = taxaPostalTotal - (taxaPostalPorDivida * dividaCount);
                    int currentIndex = 0;

                    for (Tabela devedor : listaDevedor) {
                        double vl_taxa_postal = taxaPostalPorDivida;
                        if (currentIndex == dividaCount - 1) {
                            vl_taxa_postal += ajusteFinal;
                        }
                        // Writes this debt's share and adds it to vl_total; a failure is logged
                        // and the loop goes on to the item split with the same share.
                        String update = "UPDATE divida SET vl_taxa_postal = ?, vl_total = vl_total + ? WHERE id_divida = ?";
                        try (PreparedStatement ps = c.prepareStatement(update)) {
                            ps.setDouble(1, vl_taxa_postal);
                            ps.setDouble(2, vl_taxa_postal);
                            ps.setInt(3, devedor.getId_divida());
                            ps.executeUpdate();
                        } catch (SQLException ex) {
                            Logger.getLogger(RptCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        currentIndex++;
                        
                        // Counts the debt's open items so the share can be split per item; with
                        // zero items the division below is not finite, but the item loop then has
                        // no rows and writes nothing.
                        String sqlCountItens = "SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = ? AND STATUS = 0";
                        try {
                            PreparedStatement psCount = c.prepareStatement(sqlCountItens);
                            psCount.setLong(1, devedor.getId_divida());
                            ResultSet rsCount = psCount.executeQuery();
                            rsCount.next();
                            int numeroDeItens = rsCount.getInt(1);
                            rsCount.close();
                            psCount.close();

                            // Same cent rounding per item. Example: 3.34 over 3 items gives 1.11
                            // each and an adjustment of about 0.01, so the last item read gets
                            // 1.12; the query has no ORDER BY, so which item that is depends on
                            // the database.
                            double taxaPostalPorItem = Math.floor((vl_taxa_postal / numeroDeItens) * 100) / 100;
                            double ajusteFinalPostal = vl_taxa_postal - (taxaPostalPorItem * numeroDeItens);

                            String sqlItens = "SELECT ID_DIVIDA_ITEM FROM DIVIDA_ITEM WHERE ID_DIVIDA = ? AND STATUS = 0";
                            PreparedStatement psItens = c.prepareStatement(sqlItens);
                            psItens.setLong(1, devedor.getId_divida());
                            ResultSet rsItens = psItens.executeQuery();
                            
                            int currentIndex2 = 0;
                            while (rsItens.next()) {
                                long idDividaItem = rsItens.getLong("ID_DIVIDA_ITEM");
                                double valorPostal = taxaPostalPorItem;

                                if (currentIndex2 == numeroDeItens - 1) {
                                    valorPostal += ajusteFinalPostal;
                                }

                                // The VL_TAXA_POSTAL = 0 condition updates only items without a
                                // postal fee yet, so running the letters again leaves already
                                // charged items as they are.
                                String updateItem = "UPDATE DIVIDA_ITEM SET VL_TAXA_POSTAL = ?, VL_TOTAL = VL_TOTAL + ? WHERE ID_DIVIDA_ITEM = ? AND VL_TAXA_POSTAL = 0";
                                PreparedStatement psUpdateItem = c.prepareStatement(updateItem);
                                psUpdateItem.setDouble(1, valorPostal);
                                psUpdateItem.setDouble(2, valorPostal);
                                psUpdateItem.setLong(3, idDividaItem);
                                psUpdateItem.executeUpdate();
                                psUpdateItem.close();
                                currentIndex2++;
                            }
                        } catch (SQLException ex) {
                            Logger.getLogger(RptCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }

                    // A separate data source per debtor, since SubRptDataSource keeps a
                    // forward-only cursor and the shared ds was already read by the first fill.
                    SubRptDataSource dss = new SubRptDataSource(listaDevedor) {
                        @Override
                        public Object getFieldValue(JRField field) throws JRException {
                            if (field.getName().equals("boleto")) {
                                if (Global.utilizarBoleto == null || Global.utilizarBoleto == 0) {
                                    return getClass().getResourceAsStream("/eddydata/febraban/Febraban.jasper");
                                } else {
                                    return getClass().getResourceAsStream("/eddydata/boleto/resource/boleto2.jasper");
                                }
                            } else {
                                return super.getFieldValue(field);
                            }
                        }
                    };

                    impressao = null;
                    input = null;
                    // Fresh parameters with fixed titles and the ENCARGOS label, and the template
                    // below is always carta_divida.jasper, so the stored PDF does not follow the
                    // Global.febraban-specific layouts chosen for the viewer.
                    parametros = new HashMap();
                    parametros.put("orgao", orgao);
                    parametros.put("brasao", logotipo.getImage());
                    parametros.put("titulo", "DIVÍDA ATIVA - LANÇADORIA");
                    parametros.put("subtitulo", "NOTIFICAÇÃO EXTRAJUDICIAL");
                    parametros.put("encargos", "ENCARGOS");

                    try {
                        input = getClass().getResourceAsStream("/pelvimex/jasper/carta_divida.jasper");
                        impressao = JasperFillManager.fillReport(input, parametros, dss);

                        // Throwing here sends the empty report to the JRException handler, which
                        // logs it and moves on to the next debtor without inserting a row.
                        if (impressao.getPages().isEmpty()) {
                            throw new JRException("Relatório gerado está vazio para a dívida: " + t.getId_divida());
                        }

                        byte[] pdfBytes = JasperExportManager.exportReportToPdf(impressao);
                        String insert = "INSERT INTO divida_carta (id_divida, id_usuario, tp_entrega, arquivo,  data_hora_envio) "
                                + "VALUES (?, ?, ?, ?,  CURRENT_TIMESTAMP) "
                                + "RETURNING id_divida_carta";

                        try (PreparedStatement ps = c.prepareStatement(insert)) {
                            // The id is the highest plus one (the column's default): the table stays
                            // locked until the commit below, as DividaCartaCad does, so another
                            // user's letter waits and then reads the new maximum.
                            c.createStatement().execute("LOCK TABLE divida_carta IN SHARE ROW EXCLUSIVE MODE");
                            // The letter is linked to the id_divida of the debtor's first row
                            // only, although the PDF covers all of that debtor's rows.
                            ps.setInt(1, t.getId_divida());
                            ps.setInt(2, Global.Usuario.id_usuario);
                            ps.setString(3, tp_entrega);
                            ps.setBytes(4, pdfBytes);
                            ResultSet rs = ps.executeQuery();
                            // Only with honorarios is the returned id used: execucao_protocolo
                            // becomes the id, a slash and Global.id_exercicio, for example id 42
                            // with exercise 7 gives "42/7".
                            if (rs.next() && honorarios) {
                                idDividaCarta = rs.getInt(1);
                                String execucaoProtocolo = idDividaCarta + "/" + Global.id_exercicio;
                                String update = "UPDATE divida_carta SET execucao_protocolo = ? WHERE id_divida_carta = ?";

                                try (PreparedStatement psUpdate = c.prepareStatement(update)) {
                                    psUpdate.setString(1, execucaoProtocolo);
                                    psUpdate.setInt(2, idDividaCarta);
                                    psUpdate.executeUpdate();
                                }
                            }
                            // Commits per debtor on c, which makes the divida and item updates
                            // above permanent together with the insert and ends the table lock;
                            // when the insert fails there is no commit for this debtor at this
                            // point.
                            c.commit();
                        } catch (SQLException ex) {
                            Logger.getLogger(RptCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } catch (JRException ex) {
                        // A failed fill or export affects only this debtor; the loop continues
                        // with the next one.
                        Logger.getLogger(RptCartaCobrancaDividas.class.getName()).log(Level.SEVERE, "Erro ao gerar relatório para a dívida: " + t.getId_divida(), ex);
                    }
                }
            }
        } catch (NumberFormatException | JRException e) {
            // Only NumberFormatException and JRException are caught here; a failure is shown to
            // the user and printed, and the finally block still closes c.
            Util.erro("Falha ao gerar relatório.", e);
            System.out.println("Falha ao gerar relatório. " + e);
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Turns each row of the main debt query into a Tabela bean carrying amounts, addresses,
     * custas, discount value, slip data and the letter text. The parameters shadow the fields of
     * the same name, but agruparValor still reads the pesquisa field. Returns an empty list when
     * no row matches.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        String dividas_cobranca = "";
        double vl_total = 0d;

        // The "0" start value marks the first row: the slip grouping and agruparValor both test
        // for it so the first row does not count as an inscription change.
        String inscricao_ant = "0";
        String end_cobr_ant = "";

        // Must run before the SQL below is built, because the query reads the dividas list that
        // agruparValor fills.
        if (agrupar_valores) {
            agruparValor();
        }

        if (anistia) {
            verificaAnistia();
        }

        // One row per debt and address combination, with sums over the open items that are not in
        // an installment plan and still not fully paid. VL_CORRIGIDO is the total less the paid
        // principal and VL_PRINCIPAL is the open principal. The day filter also narrows which
        // items enter the sums.
        String sql = "SELECT DISTINCT D.ID_DIVIDA, D.ID_PESSOA, TRIM(P.NOME) AS DEVEDOR, P.CPF_CNPJ, P.RG, D.ID_EXERCICIO,"
                + " D.INSCRICAO,PE.ID_PETICAO, DT.DESCRICAO AS TRIBUTO,\n"
                + " COUNT(DI.PARCELA) AS PARCELA,  SUM(DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO)AS VL_PRINCIPAL, SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA)AS VL_MULTA,\n"
                + " SUM(DI.VL_JUROS) AS VL_JUROS,  SUM(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) AS VL_CORRIGIDO, SUM(VL_PRINCIPAL + VL_CORRECAO) AS VL_CARTA, SUM(DI.COBRANCA_1) AS COBRANCA_1,\n"
                + " coalesce(A.NOME || ' ', '') || L.NOME AS LOGRADOURO, I.NR_IMOVEL AS NUMERO, coalesce(AB.NOME || ' ', '') || B.NOME AS BAIRRO, C.NOME AS CIDADE,\n"
                + " C.UF, I.CEP ,I.QUADRA, I.LOTE, I.COMPLEMENTO,  coalesce(AC.NOME || ' ', '') || LC.NOME AS LOGRADOURO_C, IC.NR_IMOVEL AS NUMERO_C,\n"
                + " coalesce(ABC.NOME || ' ', '') || BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, IC.CEP AS CEP_C , IC.COMPLEMENTO AS COMPLEMENTO_C,\n"
                + " coalesce(A.NOME, '') || ' ' || trim(coalesce(L.NOME || ', ' || I.COMPLEMENTO, L.NOME)) || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as LOGRADOURO_BOLETO, LC.ID_LOGRADOURO, PE.EXECUCAO_PROTOCOLO\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                + " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                + " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                + " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
                + " LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n"
                + " LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA\n"
                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DPE ON DPE.ID_DIVIDA = D.ID_DIVIDA AND DT_FINAL IS NULL\n"
                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DPE.ID_PETICAO\n"
                + " WHERE D.STATUS = 0\n"
                + " AND DI.STATUS = 0\n"
                + " AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) AND (DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL)\n"
                + pesquisa
                + (dividas.length() > 0 ? " AND D.INSCRICAO IN (" + dividas + ") " : "") + "\n"
                + (diasAtraso > 0 ? " AND CURRENT_DATE - DI.DT_VENCIMENTO > " + diasAtraso : "")
                + "\n GROUP BY D.ID_DIVIDA, D.ID_PESSOA,P.NOME, P.CPF_CNPJ, P.RG, D.ID_EXERCICIO, D.INSCRICAO, PE.ID_PETICAO, DT.DESCRICAO, A.NOME, L.NOME,\n"
                + " I.NR_IMOVEL, AB.NOME,B.NOME, C.NOME, C.UF ,I.CEP ,I.QUADRA, I.LOTE, I.COMPLEMENTO,AC.NOME, LC.NOME, LC.ID_LOGRADOURO, \n"
                + " IC.NR_IMOVEL,ABC.NOME, BC.NOME , CC.NOME , CC.UF, IC.CEP, IC.COMPLEMENTO\n "
                + pesquisa2 + "\n "
                + ordem;

        System.out.println(sql);

        // With honorarios, the same SQL runs first only to recalculate each listed debt and
        // commit, so the query read below sees the updated totals.
        CalculoCidade calculo = new CarregarCalculoCidade().carregarCalculo();
        if (honorarios) {
            try {
                try (ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql)) {
                    while (rs.next()) {
                        calculo.calcularDivida(acesso.getConexao(), rs.getInt("ID_DIVIDA"), false, true);
                    }
                    rs.getStatement().close();
                }
                acesso.getConexao().commit();
            } catch (SQLException ex) {
                Logger.getLogger(RptCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Progress maximum is the row count of the query about to be read; each loop pass below
        // advances the bar by one.
        this.progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {
            this.progress.setProgress(this.progress.getProgress() + 1);

            Tabela tab = new Tabela();

            // Groups consecutive rows into one slip: dividas_cobranca collects the debt ids and
            // vl_total their VL_CORRIGIDO. Example: rows A(id 1, 100), A(id 2, 50), B(id 3, 30)
            // give slips for "1" at 100, "1,2" at 150 and "3" at 30, since each row builds its own
            // slip from the running group.
            if (this.boleto_anexo) {

                // Starts a new group when the inscription changes after the first row; with
                // ordem_end_entrega the collection street must change too, so different
                // inscriptions at one address keep accumulating.
                if (!inscricao_ant.equals(qry.getString("INSCRICAO")) && !"0".equals(inscricao_ant)
                        && (!ordem_end_entrega || !end_cobr_ant.equals(qry.getString("LOGRADOURO_C")))) {
                    vl_total = qry.getDouble("VL_CORRIGIDO");
                    dividas_cobranca = Integer.toString(qry.getInt("ID_DIVIDA"));
                } else if (dividas_cobranca.equals("")) {
                    vl_total = qry.getDouble("VL_CORRIGIDO");
                    dividas_cobranca = Integer.toString(qry.getInt("ID_DIVIDA"));
                } else {
                    dividas_cobranca = dividas_cobranca + "," + Integer.toString(qry.getInt("ID_DIVIDA"));
                    vl_total += qry.getDouble("VL_CORRIGIDO");
                }
            }
            // With custas active, a row with COBRANCA_1 above zero turns the flag on, and a row
            // without it keeps the flag only if it has the same inscription as the previous row.
            // Example: inscription X with COBRANCA_1 5 then 0 gives custas on both rows; a new
            // inscription with 0 turns it off.
            if (vl_acrescimo > 0) {
                if (qry.getDouble("COBRANCA_1") > 0) {
                    gerar_custas = true;
                } else {
                    gerar_custas = inscricao_ant.equals(qry.getString("INSCRICAO")) && gerar_custas;
                }
            }
            // Stored after the grouping and custas checks so those tests compare with the previous
            // row.
            end_cobr_ant = qry.getString("LOGRADOURO_C");
            inscricao_ant = qry.getString("INSCRICAO");

            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            tab.setRg(qry.getString("RG"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setId_divida(qry.getInt("ID_DIVIDA"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
            tab.setVl_multa(qry.getDouble("VL_MULTA"));
            tab.setVl_juros(qry.getDouble("VL_JUROS"));
            tab.setVl_cobranca_1(qry.getDouble("COBRANCA_1"));
            tab.setVl_corrigido(qry.getDouble("VL_CORRIGIDO"));
            // For Global.febraban 3593 with Correios delivery, each row reloads TAXA POSTAL and
            // turns custas on, so every row gets that fee and exibirRelatorio later spreads the
            // same value as the postal fee.
            if (Global.febraban == 3593 && tp_entrega.equals("Correios")) {
                try {
                    sql = "SELECT VALOR FROM DIVIDA_TAXA WHERE NOME = 'TAXA POSTAL'";
                    ResultSet rs3 = c.createStatement().executeQuery(sql);
                    rs3.next();
                    gerar_custas = true;
                    vl_acrescimo = rs3.getDouble(1);
                    rs3.getStatement().close();
                    rs3.close();
                } catch (SQLException e) {
                    System.out.println(e);
                }
            }
            // Custas go to the bean only while the flag is on; otherwise the row shows 0.
            tab.setVl_custas(gerar_custas ? vl_acrescimo : 0);
            // Protocol exercise is the current year from Util.getAno, not the debt's exercise.
            tab.setExercicio_protocolo(Util.getAno(new Date()));

            // Discounts each part by its fraction. Example: VL_JUROS 200 with a 50 percent juros
            // discount gives anistia_juros 0.5, so 100 is removed; the open principal and
            // COBRANCA_1 are never discounted.
            double anistia_correcao_v = qry.getDouble("VL_CORRECAO") * anistia_correcao;
            double anistia_multa_v = qry.getDouble("VL_MULTA") * anistia_multa;
            double anistia_juros_v = qry.getDouble("VL_JUROS") * anistia_juros;

            double anistia_vl = qry.getDouble("VL_PRINCIPAL")
                    + (qry.getDouble("VL_CORRECAO") - anistia_correcao_v)
                    + (qry.getDouble("VL_MULTA") - anistia_multa_v)
                    + (qry.getDouble("VL_JUROS") - anistia_juros_v)
                    + qry.getDouble("COBRANCA_1");
            tab.setVl_anistia(anistia_vl);

            // Appends the house number only when it is above zero, for example street "RUA A" with
            // number 12 becomes "RUA A, 12".
            tab.setLogradouro(qry.getString("LOGRADOURO").toUpperCase() + ((qry.getInt("NUMERO") > 0) ? ", " + qry.getInt("NUMERO") : ""));
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setUf(qry.getString("UF"));
            tab.setNumero(qry.getString("NUMERO"));
            tab.setCep(qry.getString("CEP"));
            tab.setQuadra(qry.getString("QUADRA"));
            tab.setLote(qry.getString("LOTE"));
            tab.setComplemento(qry.getString("COMPLEMENTO"));

            // For modelo 6 the collection address comes from one of the person's open debts on the
            // same collection street: type base 1 first, then 3, then others, latest exercise
            // first, one row only; without a match the collection fields keep their empty
            // defaults.
            if (modelo == 6) {
                sql = "SELECT CASE WHEN DT.ID_TIPO_BASICO = 1 THEN 0 WHEN DT.ID_TIPO_BASICO = 3 THEN 1 ELSE 999 END, d.id_exercicio, coalesce(AC.NOME || ' ', '') || LC.NOME AS LOGRADOURO_C, IC.NR_IMOVEL AS NUMERO_C,\n"
                        + " coalesce(ABC.NOME || ' ', '') || BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, IC.CEP AS CEP_C , IC.COMPLEMENTO AS COMPLEMENTO_C\n"
                        + " FROM DIVIDA D \n"
                        + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                        + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                        + " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                        + " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                        + " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                        + " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                        + " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
                        + " LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n"
                        + " LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA\n"
                        + " WHERE (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) AND D.STATUS = 0 AND D.ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND LC.ID_LOGRADOURO = " + qry.getInt("ID_LOGRADOURO") + "\n"
                        + " ORDER BY 1 asc, 2 desc, coalesce(AC.NOME || ' ', '') || LC.NOME, IC.NR_IMOVEL,\n"
                        + " coalesce(ABC.NOME || ' ', '') || BC.NOME, CC.NOME, CC.UF, IC.CEP , IC.COMPLEMENTO, D.INSCRICAO ASC LIMIT 1";

                EddyDataSource.Query qry2 = acesso.newQuery(sql);
                if (qry2.next()) {
                    tab.setLogradouro_c(qry2.getString("LOGRADOURO_C").toUpperCase());
                    tab.setBairro_c(qry2.getString("BAIRRO_C"));
                    tab.setCidade_c(qry2.getString("CIDADE_C"));
                    tab.setUf_c(qry2.getString("UF_C"));
                    tab.setNumero_c(qry2.getString("NUMERO_C"));
                    tab.setCep_c(qry2.getString("CEP_C"));
                    tab.setComplemento_c(qry2.getString("COMPLEMENTO_C"));
                }

            } else {
                // Other models use the row's own collection address, with the number appended
                // after a comma only when above zero.
                tab.setLogradouro_c(qry.getString("LOGRADOURO_C").toUpperCase() + (qry.getInt("NUMERO_C") > 0 ? "," + qry.getInt("NUMERO_C") : ""));
                tab.setBairro_c(qry.getString("BAIRRO_C"));
                tab.setCidade_c(qry.getString("CIDADE_C"));
                tab.setUf_c(qry.getString("UF_C"));
                tab.setNumero_c(qry.getString("NUMERO_C"));
                tab.setCep_c(qry.getString("CEP_C"));
                tab.setComplemento_c(qry.getString("COMPLEMENTO_C"));
            }

            // Each row gets its own slip for the running group; gerarNossoNumero runs for every
            // row, taking a new sequence value and committing DIVIDA_CARTA on the grouped debts,
            // so later rows of a group overwrite the earlier rows' number.
            if (this.boleto_anexo) {
                try {

                    // Above zero uses the bank slip from getListBoleto for a single installment;
                    // otherwise a single Febraban slip is built for the same group value.
                    if (Global.utilizarBoleto > 0) {
                        tab.setBoletods(new JRBeanCollectionDataSource(this.getListBoleto(qry.getInt("ID_PESSOA"), gerarNossoNumero(dividas_cobranca), 1, 1,
                                vl_total, data, qry.getString("LOGRADOURO_BOLETO"), qry.getString("BAIRRO"),
                                qry.getString("CIDADE"), qry.getString("CEP"), qry.getString("UF"), qry.getString("DEVEDOR"), qry.getString("CPF_CNPJ"),
                                qry.getInt("ID_DIVIDA")).getBoletos()));
                    } else {
                        String nn = gerarNossoNumero(dividas_cobranca).toString();

                        ArrayList<FebrabanBean> lstCarne = new ArrayList<FebrabanBean>();

                        // The due date is parsed with dd/MM/yyyy, so another format raises
                        // ParseException, which is rethrown as RuntimeException; the slip value is
                        // vl_total with no custas added, unlike the bank slip path.
                        lstCarne.add(FebrabanBean.getFebraban(nn, "CARTA DE COBRANÇA", qry.getString("INSCRICAO"),
                                qry.getString("INSCRICAO"), nn, vl_total, vl_total,
                                true, "01/01",
                                new SimpleDateFormat("dd/MM/yyyy").parse(data),
                                local_pagto, Global.id_exercicio, "Real",
                                "\n\n" + qry.getString("DEVEDOR"),
                                logotipo.getImage(), (Global.febraban == 19659196 ? "6" : "1"), orgao,
                                Util.formatarDecimal("0000", Global.febraban),
                                "040", false, 0d, 0d));

                        tab.setBoletods(new JRBeanCollectionDataSource(lstCarne));
                    }

                } catch (SQLException | ParseException e) {
                    throw new RuntimeException(e);
                }
            }
            // id_pessoa set here is what exibirRelatorio uses to gather each debtor's rows for the
            // stored letters.
            tab.setExecucao_protocolo(qry.getString("EXECUCAO_PROTOCOLO"));

            tab.setId_pessoa(qry.getInt("ID_PESSOA"));

//            PREPARANDO O VALOR DO TEXTO DO PARAMETRO 
            if (Global.febraban != 766 && this.carta_divida) {
                // With carta_divida and any Global.febraban other than 766, each row gets an HTML
                // notice built from the row's city and debtor and the organ's prefeito; otherwise
                // the constructor's texto is used as given.
                tab.setTexto("<html><span style='font-weight:bold;'>NOTIFICAÇÃO EXTRAJUDICIAL</span>"
                        + "<br><span style='font-weight:bold;'>Notificante: MUNICÍPIO DE " + qry.getString("CIDADE") + "</span>"
                        + "<br><span style='font-weight:bold;'>Notificado:" + qry.getString("DEVEDOR") + "</span>"
                        + "<br><br><span style='font-weight:bold;text-decoration:underline;'>NOTIFICAÇÃO PARA FINS DE RECONHECIMENTO E CONSTITUIÇÃO DE DÍVIDA ATIVA</span>"
                        + "<br>Considerando a Adesão do <span style='font-weight:bold;'>MUNICIPIO DE " + qry.getString("CIDADE") + "</span> ao Acordo de Cooperação Tecnica CNJ n. 076/2024, celebrado entre o Conselho Nacional de Justica - CNJ, o Tribunal de Justica do Estado de Sao Paulo - TJSP, a Procuradoria-Geral do Estado de Sao Paulo - PGE-SP e o Tribunal de Contas do Estado de Sao Paulo - TCESP. Processo: 04112/2024."
                        + "<br>Objeto: cooperação para racionalizar e aprimorar a cobrança administrativa do crédito fiscal, o fluxo de execuções fiscais e ações correlatas, bem como promover o intercâmbio de conhecimento, estudos e experiencias, em observância ao disposto nas Resoluções CNJ n. 471/2022 e 547/2024. Assinatura: 13/05/2024. Signatário: pelo <span style='font-weight:bold;'>MUNICIPIO DE " + qry.getString("CIDADE") + "</span>, " + prefeito + " - Prefeito(a) Municipal. (COMPRASNET 4.0 - 30/07/2024."
                        + "<br>Considerando As regras estão contidas na Resolução Nº 547 de 22/02/2024 do Conselho Nacional de Justiça que aprovou as normas para a extinção das execuções fiscais com valor de até R$ 10.000,00. A decisão do CNJ tomou por base o julgamento, em 19/12/2023, pelo Plenário do Supremo Tribunal Federal, do Recurso Extraordinário nº 1.355.208, rel. Min. Carmen Lúcia, em regime de repercussão geral (Tema 1184), no qual ficou decidido:"
                        + "<br>\"1. É legítima a extinção de execução fiscal de baixo valor pela ausência de interesse de agir tendo em vista o princípio constitucional da eficiência administrativa, respeitada a competência constitucional de cada ente federado."
                        + " 2. O ajuizamento da execução fiscal dependerá da prévia adoção das seguintes providências:"
                        + " a) tentativa de conciliação ou adoção de solução administrativa; e b) protesto do título, salvo por motivo de eficiência administrativa, comprovando-se a inadequação da medida."
                        + " 3. O trâmite de ações de execução fiscal não impede os entes federados de pedirem a suspensão do processo para a adoção das medidas previstas no item 2, devendo, nesse caso, o juiz ser comunicado do prazo para as providências cabíveis.\""
                        + "<br><br>O Município, neste ato <span style='font-weight:bold;text-decoration:underline;'>NOTIFICA</span> V. Senhoria de forma <span style='font-weight:bold;text-decoration:underline;'>INEQUÍVOCA</span>, na forma do At. 174, inciso IV da Lei nº 5.172, de 25 de outubro de 1966 (CTN), para fins de reconhecimento e constituição de dívida, da existência de dívidas em seu nome e da necessidade de seu comparecimento a Prefeitura para parcelamento ou pedido de suspensão temporária da dívida."
                        + "<br><br>Fica ainda notificado, que o não comparecimento implicará na interrupção da prescrição nos termos do artigo acima citado, e constituirá o débito com <span style='font-weight:bold;'>juros, multa, correção monetária, despesa e honorários advocatícios de 10%, e ainda a <span style='text-decoration:underline;'>DÍVIDA SERÁ PROTESTADA EM CARTÓRIO</span></span>."
                        + "<br><br>Caso a dívida esteja paga, favor comparecer a prefeitura para baixa no sistema, pois em casos de falha na comunicação do sistema com o banco a dívida fica em aberto e continua gerando juros e multas."
                        + "<br><br>Assim, repito, o não comparecimento implicará na constituição da dívida para todos os fins de direito e o débito será acrescido de <span style='font-weight:bold;'>juros, multa, correção monetária, despesa e honorários advocatícios de 10%, e ainda a <span style='text-decoration:underline;'>DÍVIDA SERÁ PROTESTADA EM CARTÓRIO</span></span>."
                        + "<br></html>");
            } else {
                tab.setTexto(texto);
            }

            lista.add(tab);

            //SUBRELATORIO
            // instanciando uma tabela e a lista
            try {
                // Builds a one-element subreport list with exercise, debtor, inscription and
                // collection address; it is attached to the row just added, and a failure is shown
                // as a message, leaving that row without subrpt.
                tab = new Tabela();
                ArrayList arrsub = new ArrayList();
                subRelatorio sub = new subRelatorio();

                //atribuindo os valores
                sub.setExercicio(qry.getInt("ID_EXERCICIO"));
                // Uses the raw LOGRADOURO_C, without the upper-casing and number that the main
                // bean gets.
                sub.setDevedor(qry.getString("DEVEDOR"));
                sub.setInscricao(qry.getString("INSCRICAO"));
                sub.setLogradouro_c(qry.getString("LOGRADOURO_C"));
                sub.setCidade_c(qry.getString("CIDADE_C"));
                sub.setUf_c(qry.getString("UF_C"));
                sub.setBairro_c(qry.getString("BAIRRO_C"));
                sub.setCep_c(qry.getString("CEP_C"));

                //registrando na lista
                arrsub.add(sub);

                // The last list element is the bean added just above, so the subreport always goes
                // to the current row.
                tab = (Tabela) lista.get(lista.size() - 1);
                tab.setSubrpt(arrsub);
            } catch (Exception e) {
                Util.mensagemErro(e.toString());
            }
        }
        return lista;
    }

    /**
     * Builds a one-slip Relatorio for the configured bank. It reads the bank row chosen by
     * Global.getIdBancoBoleto, maps the bank number to a Banco implementation, fills payer and
     * value data and stores the bank number in img_banco for the logo lookup in exibirRelatorio.
     */
    public Relatorio getListBoleto(int id_pessoa, long nosso_numero,
            int parcela, int qtd_parcela, double vl_parcela, String dt_vencimento,
            String logradouro, String bairro, String cidade, String cep, String uf, String devedor, String cpf_cnpj,
            int id_divida) throws SQLException {

        String agencia, dvagencia, contacorrente, dvcontacorrente, numero, local_pagto1, local_pagto2, carteira, especie_documento,
                numero_convenio, corpo_boleto;
        String sql = "select NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, CORPO_BOLETO,BOLETO_LOCAL_PAGTO_1, BOLETO_LOCAL_PAGTO_2, BOLETO_CARTEIRA, BOLETO_ESPECIE_DOCUMENTO, NUMERO_CONVENIO"
                + " from BANCO where ID_BANCO = " + Global.getIdBancoBoleto(c);

        ResultSet rs = c.createStatement().executeQuery(sql);

        // next() is not checked; with no bank row the reads below throw SQLException, which goes
        // back to getRelatorio.
        rs.next();
        agencia = rs.getString("AGENCIA");
        // An empty or longer-than-four-character agency only triggers a warning; slip building
        // continues with that value.
        if (agencia == null || agencia.length() > 4) {
            Util.mensagemAlerta("Verifique no cadastro de banco a agência deve conter 4 digitos");
        }
        dvagencia = Util.extrairStr(rs.getString("DV_AGENCIA"));
        contacorrente = rs.getString("CONTA");
        dvcontacorrente = Util.extrairStr(rs.getString("DV_CONTA"));
        numero = rs.getString("NUMERO");
        img_banco = numero;
        local_pagto1 = rs.getString("BOLETO_LOCAL_PAGTO_1");
        local_pagto2 = rs.getString("BOLETO_LOCAL_PAGTO_2");
        carteira = rs.getString("BOLETO_CARTEIRA");
        especie_documento = rs.getString("BOLETO_ESPECIE_DOCUMENTO");
        numero_convenio = rs.getString("NUMERO_CONVENIO");
        corpo_boleto = rs.getString("CORPO_BOLETO");
        rs.getStatement().close();

        Banco b = null;
        // Unsupported numbers leave b null and the check below throws IllegalArgumentException
        // outside the try, so it is not wrapped; a non-numeric bank number fails here with
        // NumberFormatException.
        switch (new Integer(numero)) {
            case 1:
                b = new BancoBrasil();
                break;
            case 33:
                b = new SantanderBanespa();
                break;
            case 104:
                b = new CaixaEconomicaNovo();
                break;
            case 151:
                b = new NossaCaixa();
                // Removes spaces and puts one after the first two characters, for example
                // "1234567" becomes "12 34567"; an account shorter than two characters would fail
                // in substring.
                contacorrente = contacorrente.replaceAll(" ", "");
                contacorrente = contacorrente.substring(0, 2) + " " + contacorrente.substring(2);
                break;
            case 237:
                b = new Bradesco();
                break;
            case 341:
                b = new Itau();
                break;
            case 756:
                b = new Bancoob();
                break;
            case 356:
                b = new BancoReal();
                break;
            case 399:
                b = new Hsbc();
                break;
        }
        if (b == null) {
            throw new IllegalArgumentException("O banco " + numero + " não possui suporte a boletos.");
        }
        Relatorio relatorio = new Relatorio(b, 1);

        try {
            BoletoBean boleto = new BoletoBean();
            boleto.setAgencia(agencia);
            boleto.setDvAgencia(dvagencia.trim());
            boleto.setContaCorrente(contacorrente);
            boleto.setDvContaCorrente(dvcontacorrente);
            boleto.setMoeda("9");
            boleto.setCedente(Global.entidade + " " + Global.cnpj);
            boleto.setNumConvenio(numero_convenio);
            boleto.setCarteira(carteira);
            boleto.setLocalPagamento(local_pagto1);
            boleto.setLocalPagamento2(local_pagto2);
            // Up to five lines of CORPO_BOLETO become instructions 1 to 5; lines past the fifth
            // are dropped, and a single line fills only the first.
            String[] instrucoes = corpo_boleto.split("\n");
            if (instrucoes.length >= 1) {
                boleto.setInstrucao1(instrucoes[0]);
            }
            if (instrucoes.length >= 2) {
                boleto.setInstrucao2(instrucoes[1]);
            }
            if (instrucoes.length >= 3) {
                boleto.setInstrucao3(instrucoes[2]);
            }
            if (instrucoes.length >= 4) {
                boleto.setInstrucao4(instrucoes[3]);
            }
            if (instrucoes.length >= 5) {
                boleto.setInstrucao5(instrucoes[4]);
            }

            boleto.setEspecieDocumento(especie_documento);
            boleto.setDataDocumento(Util.parseSqlToBrDate(new Date()));
            boleto.setDataProcessamento(Util.parseSqlToBrDate(new Date()));
            boleto.setDataVencimento(dt_vencimento);             
            Long nossonumero = nosso_numero;

            // Width of the nosso numero field per bank: 15 for CaixaEconomicaNovo, 13 for Hsbc, 10
            // for BancoBrasil, 11 for Bradesco, 7 for every other supported bank.
            int tamanho;
            if (b instanceof CaixaEconomicaNovo) {
                tamanho = 15;
            } else if (b instanceof Hsbc) {
                tamanho = 13;
            } else if (b instanceof BancoBrasil) {
                tamanho = 10;
            } else if (b instanceof Bradesco) {
                tamanho = 11;

            } else {
                tamanho = 7;
            }

            boleto.setNossoNumero((nossonumero) + "", tamanho);

            boleto.setNomeSacado(devedor);
            boleto.setEnderecoSacado(logradouro);
            boleto.setBairroSacado(bairro);
            boleto.setCidadeSacado(cidade);
            boleto.setUfSacado(uf);
            boleto.setCepSacado(cep);
            boleto.setCpfSacado(cpf_cnpj);
            // Document reads id, parcel and count, for example debt 55 as parcel 1 of 1 gives
            // "55-1/1", and a count of 1 shows the parcel as ÚNICA.
            boleto.setDocumento(id_divida + "-" + parcela + "/" + qtd_parcela);
            boleto.setParcela(qtd_parcela == 1 ? "ÚNICA" : parcela + "/" + qtd_parcela);
            // Value includes the custas only while gerar_custas is on, using vl_acrescimo as it
            // stands for the current row; the same amount is recorded as the surcharge.
            boleto.setValorBoleto(vl_parcela + (gerar_custas ? vl_acrescimo : 0d));
            boleto.setAcrescimo(gerar_custas ? vl_acrescimo : 0d);
            relatorio.addBoleto(boleto);
            return relatorio;
        } catch (Exception e) {
            throw new RuntimeException(e);

        }

    }

    /**
     * Fills dividas with the quoted inscriptions whose running VL_CORRIGIDO falls inside
     * vl_inicial to vl_final. Rows come ordered by inscription, and the sum restarts when the
     * inscription changes. Its WHERE requires PARCELADO = 0 and has no overdue-day filter, unlike
     * the main query.
     */
    private void agruparValor() {
        String inscricao_ant = "0";
        double vl_agrupado = 0;
        this.dividas = new StringBuilder();
        String sql = "SELECT DISTINCT D.ID_PESSOA, TRIM(P.NOME) AS DEVEDOR, D.INSCRICAO,\n"
                + " coalesce(A.NOME || ' ', '') || L.NOME AS LOGRADOURO, I.NR_IMOVEL AS NUMERO, coalesce(AB.NOME || ' ', '') || B.NOME AS BAIRRO, C.NOME AS CIDADE,\n"
                + " C.UF, I.CEP ,I.QUADRA, I.LOTE, I.COMPLEMENTO,  coalesce(AC.NOME || ' ', '') || LC.NOME AS LOGRADOURO_C, IC.NR_IMOVEL AS NUMERO_C,\n"
                + " coalesce(ABC.NOME || ' ', '') || BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, IC.CEP AS CEP_C, IC.COMPLEMENTO AS COMPLEMENTO_C,\n"
                + " SUM(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) AS VL_CORRIGIDO\n"
                + " FROM DIVIDA D\n"
                + "\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                + " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                + " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                + "\n"
                + " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
                + " LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n"
                + " LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA\n"
                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DPE ON DPE.ID_DIVIDA = D.ID_DIVIDA AND DT_FINAL IS NULL\n"
                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DPE.ID_PETICAO\n"
                + " WHERE D.STATUS = 0\n"
                + " AND DI.STATUS = 0\n"
                + " AND DI.PARCELADO = 0\n"
                + pesquisa + "\n"
                + " GROUP BY D.ID_PESSOA,P.NOME, D.INSCRICAO, A.NOME, L.NOME,\n"
                + " I.NR_IMOVEL, AB.NOME,B.NOME, C.NOME, C.UF ,I.CEP ,I.QUADRA, I.LOTE, I.COMPLEMENTO, AC.NOME,LC.NOME,\n"
                + " IC.NR_IMOVEL,ABC.NOME, BC.NOME , CC.NOME , CC.UF, IC.CEP, IC.COMPLEMENTO\n"
                + " ORDER BY D.INSCRICAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            // Adds to the running sum while the inscription repeats and restarts it on a change;
            // the first row adds to 0, which gives the same result as a restart.
            if (inscricao_ant.equals(qry.getString("INSCRICAO")) || "0".equals(inscricao_ant)) {

                vl_agrupado += qry.getDouble("VL_CORRIGIDO");
            } else {

                vl_agrupado = qry.getDouble("VL_CORRIGIDO");
            }
            inscricao_ant = qry.getString("INSCRICAO");
            // The check runs after every row on the partial sum. Example: range 30 to 100 with
            // rows 40 and 80 for inscription X adds X on the first row at 40 and skips the second
            // at 120, so X stays in the list.
            if ((vl_agrupado < vl_inicial
                    || vl_agrupado > this.vl_final) && agrupar_valores) {

            } else {
                // An inscription can be appended more than once; repeats in an IN list do not
                // change the result.
                if (this.dividas.length() == 0) {
                    this.dividas.append(Util.quotarStr(qry.getString("INSCRICAO")));
                } else {
                    this.dividas.append(",").append(Util.quotarStr(qry.getString("INSCRICAO")));
                }
            }

        }
    }

    /**
     * Takes the next value of sq_divida_parcelamento_carta, appends the digits 41 to it and
     * records it on the listed debts. The parameter is a comma list of debt ids from getRelatorio,
     * not the inscription list held in the dividas field.
     */
    private Long gerarNossoNumero(String dividas) {
        long nosso_numero = 0;

        String sql_nn = "select nextval('sq_divida_parcelamento_carta'::regclass)";
        try {
            ResultSet rs_nn = this.c.createStatement().executeQuery(sql_nn);
            if (rs_nn.next()) {
                // Appends as text, for example sequence 123 becomes 12341; if no row returns, the
                // number stays 0 and is still written.
                nosso_numero = Long.parseLong(rs_nn.getLong(1) + "41");
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (NumberFormatException e) {
            throw new RuntimeException(e);
        }

        // Sets the letter number and due date, clears DIVIDA_CARTA_DT_BANCO and appends the number
        // to DIVIDA_CARTA_LOG, so each call leaves a log trail of every number given to these
        // debts.
        String sql_up = "UPDATE DIVIDA SET "
                + "DIVIDA_CARTA = " + nosso_numero + ", DIVIDA_CARTA_VENCIMENTO = " + Util.parseSqlDate(this.data)
                + ", DIVIDA_CARTA_DT_BANCO = NULL, DIVIDA_CARTA_LOG = trim(coalesce(DIVIDA_CARTA_LOG, '') || ' ' || " + Util.quotarStr(Long.valueOf(nosso_numero)) + ")"
                + "\nWHERE ID_DIVIDA IN ( " + dividas + ")";
        Statement st;
        try {
            st = this.c.createStatement();
            st.executeUpdate(sql_up);
            st.close();
            // Commits at once on c, so the number is saved even if the report later fails.
            this.c.commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return nosso_numero;
    }

    /**
     * Loads the discount fractions from the active amnesty whose deactivation date is after today,
     * taking the item with the lowest PARCELA_INICIAL; percentages are divided by 100, so 20
     * becomes 0.2.
     */
    private void verificaAnistia() {
        String sql = ""
                + "SELECT DESC_CORRECAO_PORC, DESC_MULTA_PORC, DESC_JUROS_PORC from divida_anistia DA \n"
                + "INNER JOIN DIVIDA_ANISTIA_ITEM DAI ON (DA.ID_ANISTIA = DAI.ID_ANISTIA)\n"
                + "WHERE DT_DESATIVACAO > CURRENT_DATE \n"
                + "ORDER BY PARCELA_INICIAL ASC LIMIT 1";

        EddyDataSource.Query qry_anistia = acesso.newQuery(sql);
        // With no active amnesty the fractions keep their previous values, 0 unless set before, so
        // no discount applies.
        if (qry_anistia.next()) {
            anistia_correcao = qry_anistia.getDouble("DESC_CORRECAO_PORC") / 100;
            anistia_multa = qry_anistia.getDouble("DESC_MULTA_PORC") / 100;
            anistia_juros = qry_anistia.getDouble("DESC_JUROS_PORC") / 100;
        }
    }

    /**
     * Bean for one report row; string fields default to empty and numbers to 0, so values never
     * set show as blank or zero in the template.
     */
    public static class Tabela implements Cloneable {

        private Object boleto;
        private String devedor = "";
        private String cpf = "";
        private String rg = "";
        private String tributo = "";
        private int exercicio = 0;
        private String inscricao = "";
        private String logradouro = "";
        private String numero = "";
        private String quadra = "";
        private String lote = "";
        private String complemento = "";
        private String bairro = "";
        private String cidade = "";
        private String uf = "";
        private String cep = "";
        private int parcela = 0;
        private Date dt_venc = null;
        private double vl_principal = 0;
        private double vl_correcao = 0;
        private double vl_multa = 0;
        private double vl_juros = 0;
        private double vl_cobranca_1 = 0;
        private double vl_corrigido = 0;
        private double vl_custas = 0;
        private int id_divida = 0;
        private String logradouro_c = "";
        private String numero_c = "";
        private String bairro_c = "";
        private String cidade_c = "";
        private String uf_c = "";
        private String cep_c = "";
        private String complemento_c = "";
        /**
         * Slip subreport data built in getRelatorio only when boleto_anexo is set; it stays null
         * otherwise.
         */
        private JRBeanCollectionDataSource boletods;
        /**
         * One-element list of subRelatorio beans; SubRptDataSource wraps it in a new
         * JRBeanCollectionDataSource on every read.
         */
        private ArrayList subrpt;
        private double vl_anistia = 0;
        private int exercicio_protocolo = 0;
        private String execucao_protocolo = "";
        private String texto = "";
        /**
         * Debtor id that exibirRelatorio compares to gather each debtor's rows; 0 until
         * getRelatorio sets it.
         */
        private int id_pessoa;

        public Object getBoleto() {
            return boleto;
        }

        public void setBoleto(Object boleto) {
            this.boleto = boleto;
        }

        public String getBairro_c() {
            return bairro_c;
        }

        public void setBairro_c(String bairro_c) {
            this.bairro_c = bairro_c;
        }

        public String getCep_c() {
            return cep_c;
        }

        public void setCep_c(String cep_c) {
            this.cep_c = cep_c;
        }

        public String getCidade_c() {
            return cidade_c;
        }

        public void setCidade_c(String cidade_c) {
            this.cidade_c = cidade_c;
        }

        public String getComplemento_c() {
            return complemento_c;
        }

        public void setComplemento_c(String complemento_c) {
            this.complemento_c = complemento_c;
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }

        public void setLogradouro_c(String logradouro_c) {
            this.logradouro_c = logradouro_c;
        }

        public String getNumero_c() {
            return numero_c;
        }

        public void setNumero_c(String numero_c) {
            this.numero_c = numero_c;
        }

        public String getUf_c() {
            return uf_c;
        }

        public void setUf_c(String uf_c) {
            this.uf_c = uf_c;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public Date getDt_venc() {
            return dt_venc;
        }

        public void setDt_venc(Date dt_venc) {
            this.dt_venc = dt_venc;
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

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getQuadra() {
            return quadra;
        }

        public void setQuadra(String quadra) {
            this.quadra = quadra;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_corrigido() {
            return vl_corrigido;
        }

        public void setVl_corrigido(double vl_corrigido) {
            this.vl_corrigido = vl_corrigido;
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

        public double getVl_cobranca_1() {
            return vl_cobranca_1;
        }

        public void setVl_cobranca_1(double vl_cobranca_1) {
            this.vl_cobranca_1 = vl_cobranca_1;
        }

        public double getVl_custas() {
            return vl_custas;
        }

        public void setVl_custas(double vl_custas) {
            this.vl_custas = vl_custas;
        }

        public JRBeanCollectionDataSource getBoletods() {
            return boletods;
        }

        public void setBoletods(JRBeanCollectionDataSource boletods) {
            this.boletods = boletods;
        }

        public ArrayList getSubrpt() {
            return subrpt;
        }

        public void setSubrpt(ArrayList subrpt) {
            this.subrpt = subrpt;
        }

        /**
         * Object.clone copies fields shallowly, so a clone shares boletods, subrpt and the date
         * with the original; the exception cannot occur while the class implements Cloneable.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

        public double getVl_anistia() {
            return vl_anistia;
        }

        public void setVl_anistia(double vl_anistia) {
            this.vl_anistia = vl_anistia;
        }

        public int getExercicio_protocolo() {
            return exercicio_protocolo;
        }

        public void setExercicio_protocolo(int exercicio_protocolo) {
            this.exercicio_protocolo = exercicio_protocolo;
        }

        public String getExecucao_protocolo() {
            return execucao_protocolo;
        }

        public void setExecucao_protocolo(String execucao_protocolo) {
            this.execucao_protocolo = execucao_protocolo;
        }

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }
    }

    /**
     * Bean for the per-row subreport, read through its getters by JRBeanCollectionDataSource; as
     * an inner class it needs an enclosing report instance, which getRelatorio provides.
     */
    public class subRelatorio {

        private int exercicio;
        private String devedor;
        private String inscricao;
        private String logradouro_c;
        private String cep_c;
        private String uf_c;
        private String bairro_c;
        private String cidade_c;

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }

        public void setLogradouro_c(String logradouro_c) {
            this.logradouro_c = logradouro_c;
        }

        public String getCep_c() {
            return cep_c;
        }

        public void setCep_c(String cep_c) {
            this.cep_c = cep_c;
        }

        public String getUf_c() {
            return uf_c;
        }

        public void setUf_c(String uf_c) {
            this.uf_c = uf_c;
        }

        public String getBairro_c() {
            return bairro_c;
        }

        public void setBairro_c(String bairro_c) {
            this.bairro_c = bairro_c;
        }

        public String getCidade_c() {
            return cidade_c;
        }

        public void setCidade_c(String cidade_c) {
            this.cidade_c = cidade_c;
        }

    }

    /**
     * Feeds a list of Tabela beans to JasperReports by matching each field name to a getter.
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        /**
         * Cursor starting before the first item; it never resets, so an instance can be read only
         * once.
         */
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Moves first and then tests, so the first call points at index 0 and an empty list
         * returns false at once.
         */
        @Override
        public boolean next() throws JRException {
            this.i++;
            return this.i < this.itens.size();
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            // Valid only after next() returned true; reading before that uses index -1 and fails
            // in get.
            Tabela tb = (Tabela) itens.get(i);
            if ("inscricao".equals(campo.getName())) {
                return tb.getInscricao();
            } else if ("devedor".equals(campo.getName())) {
                return tb.getDevedor();
            } else if ("cpf".equals(campo.getName())) {
                return tb.getCpf();
            } else if ("rg".equals(campo.getName())) {
                return tb.getRg();
            } else if ("tributo".equals(campo.getName())) {
                return tb.getTributo();
            } else if ("exercicio".equals(campo.getName())) {
                return tb.getExercicio();
            } else if ("logradouro".equals(campo.getName())) {
                return tb.getLogradouro();
            } else if ("numero".equals(campo.getName())) {
                return tb.getNumero();
            } else if ("quadra".equals(campo.getName())) {
                return tb.getQuadra();
            } else if ("lote".equals(campo.getName())) {
                return tb.getLote();
            } else if ("complementeo".equals(campo.getName())) {
                // The field name is matched exactly as written here, so the template field must
                // carry this spelling to receive the complement.
                return tb.getComplemento();
            } else if ("bairro".equals(campo.getName())) {
                return tb.getBairro();
            } else if ("cidade".equals(campo.getName())) {
                return tb.getCidade();
            } else if ("uf".equals(campo.getName())) {
                return tb.getUf();
            } else if ("cep".equals(campo.getName())) {
                return tb.getCep();
            } else if ("parcela".equals(campo.getName())) {
                return tb.getParcela();
            } else if ("dt_venc".equals(campo.getName())) {
                return tb.getDt_venc();
            } else if ("vl_principal".equals(campo.getName())) {
                return tb.getVl_principal();
            } else if ("vl_correcao".equals(campo.getName())) {
                return tb.getVl_correcao();
            } else if ("vl_multa".equals(campo.getName())) {
                return tb.getVl_multa();
            } else if ("vl_juros".equals(campo.getName())) {
                return tb.getVl_juros();
            } else if ("vl_custas".equals(campo.getName())) {
                return tb.getVl_custas();
            } else if ("vl_cobranca_1".equals(campo.getName())) {
                return tb.getVl_cobranca_1();
            } else if ("vl_corrigido".equals(campo.getName())) {
                return tb.getVl_corrigido();
            } else if ("id_divida".equals(campo.getName())) {
                return tb.getId_divida();
            } else if ("logradouro_c".equals(campo.getName())) {
                return tb.getLogradouro_c();
            } else if ("numero_c".equals(campo.getName())) {
                return tb.getNumero_c();
            } else if ("bairro_c".equals(campo.getName())) {
                return tb.getBairro_c();
            } else if ("cidade_c".equals(campo.getName())) {
                return tb.getCidade_c();
            } else if ("uf_c".equals(campo.getName())) {
                return tb.getUf_c();
            } else if ("cep_c".equals(campo.getName())) {
                return tb.getCep_c();
            } else if ("complemento_c".equals(campo.getName())) {
                return tb.getComplemento_c();
            } else if ("boletods".equals(campo.getName())) {
                return tb.getBoletods();
            } else if ("subrpt".equals(campo.getName())) {
                // A new data source on each read, so the subreport can read the list from the
                // start each time the field is requested.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            } else if ("vl_anistia".equals(campo.getName())) {
                return tb.getVl_anistia();
            } else if ("exercicio_protocolo".equals(campo.getName())) {
                return tb.getExercicio_protocolo();
            } else if ("execucao_protocolo".equals(campo.getName())) {
                return tb.getExecucao_protocolo();
            } else if ("texto".equals(campo.getName())) {
                return tb.getTexto();
            } else if ("id_pessoa".equals(campo.getName())) {
                return tb.getId_pessoa();
            }
            // Any field name not listed yields null, so the template shows an empty value instead
            // of failing.
            return null;
        }
    }
}
