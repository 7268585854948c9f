/*
 * Builds a report of cancelled debt items and shows it in a viewer or sends it to the printer. The
 * constructor stores the filter and opens a progress dialog. exibirRelatorio reads the organ's
 * name and logo, then calls getRelatorio, which runs one SQL query and turns each row into a
 * Tabela bean. The beans and the organ/user parameters fill a compiled Jasper report. The progress
 * dialog is shared across these steps: the constructor opens it, getRelatorio sets its maximum and
 * exibirRelatorio disposes of it, so the constructor must run before either method.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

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

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run, because the progress dialog it opens is disposed at the end
 * of exibirRelatorio.
 */
public class RptRelacaoCancelamentoOriginais {

    /**
     * Source of both the raw JDBC connection used for the organ lookup and the EddyDataSource
     * query used for the report rows.
     */
    private Acesso acesso;
    /**
     * SQL boolean condition appended after "AND" in the report query; an empty string makes
     * getRelatorio refuse to build the report.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Chooses the output: true opens the viewer, false prints directly; nothing in this class
     * reassigns it after initialisation.
     */
    private Boolean ver_tela = true;
    /**
     * Opened by the constructor, given its maximum by getRelatorio from the row count, and
     * disposed by exibirRelatorio on both the empty and the filled path.
     */
    private DlgProgresso progress;

    /**
     * The dialog is made visible and painted synchronously here, so its label appears before the
     * caller starts the report work.
     */
    public RptRelacaoCancelamentoOriginais(Dialog pai, Acesso a, String ordem, String pesquisa) {
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());

    }

    /**
     * Runs the whole report: organ lookup, data load, fill, then view or print; failures are
     * reported through Util.erro rather than thrown.
     */
    public void exibirRelatorio() {
        String orgao = null;
        // The organ id comes from global state and is quoted by Util.quotarStr before being
        // concatenated into the SQL.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // try-with-resources closes the connection; if the lookup fails, the error is shown and
        // the report continues with a null organ name and no logo.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // Reads only the first row; the organ id is expected to match a single record.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // verificando imagem
        ImageIcon logotipo = new ImageIcon();
        // Without logo bytes the icon keeps a null image, so the "brasao" parameter is passed as
        // null.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(ordem, pesquisa);

        // getRelatorio has already warned the user when it returns an empty list, so this only
        // closes the progress dialog and stops.
        if (lista.size() == 0) {

            progress.dispose();
            return;
        }

        // JRBeanCollectionDataSource maps report fields to bean properties, so a field named
        // vl_total reads Tabela.getVl_total().
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // The keys must match the parameter names declared in the compiled report.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;

        try {
            // Loaded from the classpath; if the resource is absent the stream is null, fillReport
            // fails and the catch below reports it.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_cancelamento_originais.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed before the viewer opens, so it does not stay on top of
            // the finished report.
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false); // Não fecha o programa ao fechar a janela
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE); // Não bloqueia
                viewer.setVisible(true); // Não há necessidade de bloquear a janela
            } else {
                progress.setVisible(false);
                // Passing false sends the report to the default printer without showing a print
                // dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns Tabela beans in query order, or an empty list after an alert when there is no filter
     * or no matching row; pesquisa must not be null.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();

        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }

        // Selects only items with status 2 that have a cancellation value, plus the caller's
        // condition, which may use the aliases D, DI, P, M, DT and the others. DISTINCT collapses
        // rows repeated by the one-to-many left joins. The address concatenates the street
        // abbreviation, street, number and neighbourhood, and coalesce drops a missing
        // abbreviation together with its space, e.g. "Flores, 10 - Centro". Rows are ordered by
        // reason first, so items with the same reason sit together.
        String sql
                = " SELECT DISTINCT P.NOME AS DEVEDOR, P.ID_PESSOA, D.DT_CORRECAO, D.ID_EXERCICIO, D.INSCRICAO , "
                + " DT.DESCRICAO AS TRIBUTO, DI.PARCELA, D.ID_DIVIDA, DI.ID_DIVIDA_ITEM, DI.DT_VENCIMENTO, "
                + " DI.VL_PRINCIPAL_ORIGEM,DI.VL_CANCELAMENTO, DI.VL_CORRECAO_ORIGEM, DI.VL_MULTA_ORIGEM, DI.VL_JUROS_ORIGEM, DI.VL_TOTAL_ORIGEM, "
                + " DPA.ID_PARCELAMENTO, PE.EXECUCAO_PROTOCOLO, M.DESCRICAO, "
                + "  coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, "
                + " DI.DT_CANCELAMENTO, DI.REQUERIMENTO_CANCELAMENTO,DI.CANCELADO_DIVIDA "
                + " FROM DIVIDA D "
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA "
                + " LEFT JOIN DIVIDA_MOTIVO M ON M.ID_MOTIVO = DI.ID_MOTIVO "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
                + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DPA ON DPA.ID_DIVIDA = D.ID_DIVIDA AND DPA.DT_TERMINO IS NULL"
                + " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DPA.ID_DIVIDA_ITEM "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO"
                + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA  "
                + "  LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO "
                + " WHERE DI.STATUS =  2 " // cancelado
                + " AND DI.VL_CANCELAMENTO IS NOT NULL"
                + " AND " + pesquisa + " ORDER BY "
                + " M.DESCRICAO,"
                + "DI.DT_CANCELAMENTO, P.NOME, D.INSCRICAO, DI.DT_VENCIMENTO ";

        System.out.println(sql);

        // The row count is known before iteration and becomes the progress maximum.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            Util.mensagemAlerta("Não há dados para período escolhido!");
            return lista;
        }
        // Each row yields exactly one bean; the values are read once per row so that the
        // partial-cancellation branch can replace them before they are stored.
        while (qry.next()) {
            int id_divida_item = qry.getInt("ID_DIVIDA_ITEM");
            double vl_principal_origem = qry.getDouble("VL_PRINCIPAL_ORIGEM");
            double vl_cancelado = qry.getDouble("VL_CANCELAMENTO");

            double vl_correcao_origem = qry.getDouble("VL_CORRECAO_ORIGEM");
            double vl_multa_origem = qry.getDouble("VL_MULTA_ORIGEM");
            double vl_juros_origem = qry.getDouble("VL_JUROS_ORIGEM");
            double vl_total_origem = qry.getDouble("VL_TOTAL_ORIGEM");

            Tabela tab = new Tabela();

            // cancelamento parcial: correção, multa, juros e total saem zerados
            if (vl_principal_origem != vl_cancelado) {
                String sql_where = "where DI.ID_DIVIDA_ITEM = " + id_divida_item;
                double[] valor_corrigido = new double[4];
                vl_correcao_origem = valor_corrigido[0];
                vl_multa_origem = valor_corrigido[1];

                vl_juros_origem = valor_corrigido[2];
                vl_total_origem = valor_corrigido[3];
            }

            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(vl_principal_origem);
            tab.setCancelado(vl_cancelado);
            tab.setCorrecao(vl_correcao_origem);
            tab.setMulta(vl_multa_origem);
            tab.setJuros(vl_juros_origem);
            tab.setVl_total(vl_total_origem);
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setRequerimento(qry.getString("REQUERIMENTO_CANCELAMENTO"));
            tab.setMotivo(qry.getString("DESCRICAO"));
            // Stored as a formatted string rather than a Date, so the report prints whatever
            // Util.parseSqlToBrDate produces.
            tab.setDt_cancelado(Util.parseSqlToBrDate(qry.getDate("DT_CANCELAMENTO")));
            lista.add(tab);

        }

        return lista;

    }

    /**
     * Flat bean for one report line; the report reads it only through its getters, so a renamed
     * getter would break the matching report field.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private Date dt_correcao;
        private int exercicio;
        private int n_divida;
        private String endereco_imovel;
        private String endereco_cobranca;
        private String inscricao;
        private String tributo;
        private String execucao;
        private String texto_execucao;
        private String dt_cancelado;
        private String requerimento;
        private String motivo;
        private int parcela;
        private Date vencimento;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private double cancelado;
        private int id_parcelamento;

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

        public int getN_divida() {
            return n_divida;
        }

        public void setN_divida(int n_divida) {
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
         * Takes an Integer that is unboxed into the int field, so a null argument throws
         * NullPointerException; getRelatorio passes int values from qry.getInt.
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

        public double getCancelado() {
            return cancelado;
        }

        public void setCancelado(double cancelado) {
            this.cancelado = cancelado;
        }

        public String getDt_cancelado() {
            return dt_cancelado;
        }

        public void setDt_cancelado(String dt_cancelado) {
            this.dt_cancelado = dt_cancelado;
        }

        public String getRequerimento() {
            return requerimento;
        }

        public void setRequerimento(String requerimento) {
            this.requerimento = requerimento;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        /**
         * Returns a shallow copy through Object.clone, so the Date fields stay shared with the
         * original. Because the class implements Cloneable, the checked exception is only wrapped
         * as a RuntimeException for callers.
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
