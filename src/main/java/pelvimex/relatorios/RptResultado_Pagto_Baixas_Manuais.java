/*
 * Builds and shows a Jasper report of payment batches taken from installment items, one row per
 * matching item. The constructor stores the database access and a caller-built SQL filter, then
 * opens a progress dialog. exibirRelatorio reads the organ name and logo, asks getRelatorio for
 * the rows, fills the compiled report and either shows it or prints it. getRelatorio runs three
 * query stages: it collects batch numbers matching the filter, regroups every item of those
 * batches by batch, settlement date and payment date, then emits one Tabela per detail item whose
 * dates match its group. Tabela is the bean whose getters the report reads.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.ConexaoItbi;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptResultado_Pagto_Baixas_Manuais
{
    /**
     * Source of connections; each query opens its own through novaTransacao inside
     * try-with-resources, so nothing stays open between calls.
     */
    private Acesso acesso;
    /**
     * SQL condition inserted verbatim after WHERE in the first query, so it must be a valid
     * predicate on DIVIDA_PARCELAMENTO_ITEM. An empty value leaves nothing after WHERE, so the
     * query fails, the error is shown and the report comes out empty.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Starts true. When true, exibirRelatorio opens the viewer; otherwise it prints straight to
     * the default printer with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Created and shown by the constructor, disposed in exibirRelatorio only after the report
     * fills without error.
     */
    private DlgProgresso progress;
    private ConexaoItbi cx;

    /**
     * The progress dialog appears as soon as the object is built, so construct it right before
     * calling exibirRelatorio.
     */
    public RptResultado_Pagto_Baixas_Manuais(Acesso acesso, String pesquisa)
    {
        this.acesso = acesso;
        this.ordem = ordem;
        this.pesquisa = pesquisa;

        progress = new DlgProgresso(null, 0, 0);

        progress.getLabel().setText("Preparando relat\u00c3\u00b3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once so its label shows before the queries start, rather than
        // waiting for a later repaint.
        progress.paint(progress.getGraphics());
    }

    /**
     * Any failure reading the organ is reported but does not stop the report: the name stays null
     * and the logo empty.
     */
    public void exibirRelatorio()
    {
        String orgao = null;
        // The organ id is quoted through Util.quotarStr before being concatenated into the WHERE
        // clause.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        try (Connection c = acesso.novaTransacao())
        {
            qry = c.createStatement().executeQuery(sql);

            // The result of next() is not checked. If no organ row exists, getString on the
            // unpositioned cursor throws, the catch reports it, and orgao stays null.
            qry.next();

            orgao = qry.getString(1);

            logotipo_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            Util.erro("Falha ao obter \u00f3rg\u00e3o.", e);
        }

        ImageIcon logotipo = new ImageIcon();

        // A null logo column, or a failed query, leaves an ImageIcon with no image, so the brasao
        // parameter becomes null.
        if (logotipo_bytes != null)
        {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // These keys must match the parameter names declared in the compiled report.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;

        try
        {
            // The compiled report is loaded from the classpath; getResourceAsStream returns null
            // if the resource is absent.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/resultado_pagto_baixa_manuais.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Closed before the viewer opens so the viewer is not covered by the progress dialog.
            progress.dispose();

            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Keeps the viewer usable while application-modal dialogs are open elsewhere.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Util.erro("Falha ao gerar relat\u00f3rio.", e);
        }
    }

    /**
     * Returns Tabela beans for the report, or an empty list when no batch matches or the first
     * query fails. A failure in one batch's detail query is shown and skipped, so the list may be
     * partial.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();

        String lotes_localizados = "";

        // Only LOTE is read from this result; the grouping means a batch with several date pairs
        // appears once per pair.
        String sql_lotes = " select distinct LOTE, DT_BAIXA, DT_PAGAMENTO AS DT_DEPOSITO, SUM(VL_PAGO) AS VL_DEPOSITO from DIVIDA_PARCELAMENTO_ITEM  where " + pesquisa + " group by LOTE, DT_BAIXA, DT_PAGAMENTO";

        try (Connection c = acesso.novaTransacao())
        {
            ResultSet rs = c.createStatement().executeQuery(sql_lotes);

            while (rs.next())
            {
                // Builds a comma list with a trailing separator. For example, batches 10 and 12
                // give "10, 12, ", trimmed to "10, 12" for the IN clause. A repeated batch such as
                // "10, 10, " only repeats a value inside IN.
                lotes_localizados += rs.getString("LOTE") + ", ";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        // nenhum lote encontrado: relatório vazio
        if (lotes_localizados.length() < 2)
        {
            return lista;
        }

        // lotes_localizados termina com ", ", removido antes de montar o IN
        String sql_baixa = " select distinct COUNT(*) AS QTD, LOTE, DT_BAIXA, DT_PAGAMENTO AS DT_DEPOSITO, SUM(VL_PAGO) AS VL_DEPOSITO from DIVIDA_PARCELAMENTO_ITEM  where LOTE IN( " + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ") group by LOTE, DT_BAIXA, DT_PAGAMENTO ";

        try (Connection c = acesso.novaTransacao())
        {
            // Each row is one (LOTE, DT_BAIXA, DT_PAGAMENTO) group, with QTD items and their
            // summed VL_PAGO.
            ResultSet rs = c.createStatement().executeQuery(sql_baixa);

            while (rs.next())
            {
                // Kept to filter the detail rows below, since the detail query selects by batch
                // only.
                Date dt_baixa = rs.getDate("DT_BAIXA");
                Date dt_deposito = rs.getDate("DT_DEPOSITO");

                // Holds the group-level values; every detail row of this group starts from a copy
                // of them.
                Tabela tab = new Tabela();

                // Fixed values for file-type columns, plus counts and values taken from the group
                // totals.
                tab.setCodigo(0l);
                tab.setLote(rs.getLong("LOTE"));
                tab.setData_deposito(rs.getDate("DT_BAIXA"));
                tab.setValor_deposito(rs.getDouble("VL_DEPOSITO"));
                tab.setItem(rs.getInt("QTD"));
                tab.setTipo_arquivo("BOLETO");
                tab.setQuant_arquivo(1);
                tab.setArquivo(rs.getDouble("VL_DEPOSITO"));
                tab.setQuant_baixado(rs.getInt("QTD"));
                tab.setBaixado(rs.getDouble("VL_DEPOSITO"));
                tab.setQuant_incons(0);
                tab.setInconsistencia(0d);
                tab.setQuant_outros_tributos(0);
                tab.setOutros_tributos(0d);
                tab.setNome_arquivo("");

                // Joins only debt-to-installment links still in force (DT_TERMINO IS NULL). LOTE
                // comes from getLong, so it is concatenated as a plain number.
                String sql_divida = " SELECT DISTINCT DPI.ID_PARCELAMENTO_ITEM, DP.ID_PARCELAMENTO, P.NOME, DPI.VL_TOTAL, "+
                        " DPI.VL_PAGO, DPI.PARCELA, DPI.DT_VENCIMENTO, DPI.ID_PARCELAMENTO, DPI.DT_PAGAMENTO, DP.ID_PARCELAMENTO, DPI.NOSSO_NUMERO, DPI.DT_BAIXA"+
                        " FROM DIVIDA D"+
                        " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL"+
                        " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"+
                        " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "+
                        " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "+
                        " WHERE DPI.LOTE = " + tab.getLote();

                // Opens one extra connection per group, so the number of connections opened grows
                // with the number of groups.
                try (Connection c4 = acesso.novaTransacao())
                {
                    ResultSet rs4 = c4.createStatement().executeQuery(sql_divida);

                    while (rs4.next())
                    {
                        rs4.getInt("ID_PARCELAMENTO_ITEM");

                        // Objects.equals treats two nulls as equal. A batch with groups (A, B) and
                        // (C, D) returns the items of both groups here, and this check keeps only
                        // those matching the current group's dates.
                        if (!Objects.equals(rs4.getDate("DT_BAIXA"), dt_baixa) || !Objects.equals(rs4.getDate("DT_PAGAMENTO"), dt_deposito))
                        {
                            continue;
                        }

                        tab.setTributo("DIVIDA ATIVA");
                        // getLong and getInt return 0 when the column is SQL NULL.
                        tab.setNosso_numero(rs4.getLong("NOSSO_NUMERO"));
                        // ID_PARCELAMENTO is selected more than once. Lookup by label returns the
                        // first matching column, and the join makes the DP and DPI values equal.
                        tab.setId_parcelamento(rs4.getInt("ID_PARCELAMENTO"));
                        tab.setNome(rs4.getString("NOME"));
                        tab.setParcela(rs4.getInt("PARCELA"));
                        tab.setDt_pagto(rs4.getDate("DT_PAGAMENTO"));
                        tab.setCobrado(rs4.getDouble("VL_TOTAL"));
                        tab.setPago(rs4.getDouble("VL_PAGO"));
                        tab.setMensagem("BAIXA NORMAL");
                        tab.setStbaixado("Sim");

                        // The filled object is stored, and a shallow copy becomes the working
                        // object. The next matching item overwrites the detail fields without
                        // altering rows already in the list.
                        lista.add(tab);

                        tab = tab.clonar();
                    }
                }
                catch (Exception e)
                {
                    // Reports the error for this group's detail query and moves on to the next
                    // group.
                    e.printStackTrace();
                    Util.mensagemErro(e.toString());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        return lista;
    }

    /**
     * Report row bean. JRBeanCollectionDataSource reads each field through its getter, so field
     * names in the compiled report must match these property names.
     */
    public static class Tabela implements Cloneable
    {
        private Long codigo;
        private Long lote;
        private Date data_deposito;
        /**
         * Primitive fields default to 0, while the boxed ones stay null until set.
         */
        private double valor_deposito;
        private Integer item;
        private String tipo_arquivo;
        private Integer quant_arquivo;
        private double arquivo;
        private Integer quant_baixado;
        private double baixado;
        private Integer quant_incons;
        private double inconsistencia;
        private Integer quant_outros_tributos;
        private double outros_tributos;
        private String nome_arquivo;
        /**
         * From here on, fields are filled per detail item; earlier fields carry the group-level
         * values repeated on every row of the group.
         */
        private String tributo;
        private Long nosso_numero;
        private int id_parcelamento;
        private String nome;
        private Integer parcela;
        private Date dt_pagto;
        private double cobrado;
        private double pago;
        private String mensagem;
        private String stbaixado;

        /**
         * Shallow copy through Object.clone, so Date fields are shared with the original. The
         * checked exception cannot arise because the class implements Cloneable; it is rethrown
         * unchecked only to satisfy the compiler.
         */
        public Tabela clonar()
        {
            try
            {
                return (Tabela) this.clone();
            }
            catch (CloneNotSupportedException ex)
            {
                throw new RuntimeException(ex);
            }
        }

        /**
         * Accessor names follow JavaBean rules. Renaming one changes the property name the report
         * uses to find that field.
         */
        public String getStbaixado()
        {
            return stbaixado;
        }

        public void setStbaixado(String stbaixado)
        {
            this.stbaixado = stbaixado;
        }

        public double getArquivo()
        {
            return arquivo;
        }

        public void setArquivo(double arquivo)
        {
            this.arquivo = arquivo;
        }

        public double getBaixado()
        {
            return baixado;
        }

        public void setBaixado(double baixado)
        {
            this.baixado = baixado;
        }

        public double getCobrado()
        {
            return cobrado;
        }

        public void setCobrado(double cobrado)
        {
            this.cobrado = cobrado;
        }

        public Long getCodigo()
        {
            return codigo;
        }

        public void setCodigo(Long codigo)
        {
            this.codigo = codigo;
        }

        public Date getData_deposito()
        {
            return data_deposito;
        }

        public void setData_deposito(Date data_deposito)
        {
            this.data_deposito = data_deposito;
        }

        public Date getDt_pagto()
        {
            return dt_pagto;
        }

        public void setDt_pagto(Date dt_pagto)
        {
            this.dt_pagto = dt_pagto;
        }

        public double getInconsistencia()
        {
            return inconsistencia;
        }

        public void setInconsistencia(double inconsistencia)
        {
            this.inconsistencia = inconsistencia;
        }

        public int getId_parcelamento()
        {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento)
        {
            this.id_parcelamento = id_parcelamento;
        }

        public Integer getItem()
        {
            return item;
        }

        public void setItem(Integer item)
        {
            this.item = item;
        }

        public Long getLote()
        {
            return lote;
        }

        public void setLote(Long lote)
        {
            this.lote = lote;
        }

        public String getMensagem()
        {
            return mensagem;
        }

        public void setMensagem(String mensagem)
        {
            this.mensagem = mensagem;
        }

        public String getNome()
        {
            return nome;
        }

        public void setNome(String nome)
        {
            this.nome = nome;
        }

        public String getNome_arquivo()
        {
            return nome_arquivo;
        }

        public void setNome_arquivo(String nome_arquivo)
        {
            this.nome_arquivo = nome_arquivo;
        }

        public Long getNosso_numero()
        {
            return nosso_numero;
        }

        public void setNosso_numero(Long nosso_numero)
        {
            this.nosso_numero = nosso_numero;
        }

        public double getOutros_tributos()
        {
            return outros_tributos;
        }

        public void setOutros_tributos(double outros_tributos)
        {
            this.outros_tributos = outros_tributos;
        }

        public double getPago()
        {
            return pago;
        }

        public void setPago(double pago)
        {
            this.pago = pago;
        }

        public Integer getParcela()
        {
            return parcela;
        }

        public void setParcela(Integer parcela)
        {
            this.parcela = parcela;
        }

        public Integer getQuant_arquivo()
        {
            return quant_arquivo;
        }

        public void setQuant_arquivo(Integer quant_arquivo)
        {
            this.quant_arquivo = quant_arquivo;
        }

        public Integer getQuant_baixado()
        {
            return quant_baixado;
        }

        public void setQuant_baixado(Integer quant_baixado)
        {
            this.quant_baixado = quant_baixado;
        }

        public Integer getQuant_incons()
        {
            return quant_incons;
        }

        public void setQuant_incons(Integer quant_incons)
        {
            this.quant_incons = quant_incons;
        }

        public Integer getQuant_outros_tributos()
        {
            return quant_outros_tributos;
        }

        public void setQuant_outros_tributos(Integer quant_outros_tributos)
        {
            this.quant_outros_tributos = quant_outros_tributos;
        }

        public String getTipo_arquivo()
        {
            return tipo_arquivo;
        }

        public void setTipo_arquivo(String tipo_arquivo)
        {
            this.tipo_arquivo = tipo_arquivo;
        }

        public String getTributo()
        {
            return tributo;
        }

        public void setTributo(String tributo)
        {
            this.tributo = tributo;
        }

        public double getValor_deposito()
        {
            return valor_deposito;
        }

        public void setValor_deposito(double valor_deposito)
        {
            this.valor_deposito = valor_deposito;
        }
    }
}
