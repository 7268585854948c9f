/*
 * Produces the extrato de execução report on screen. The constructor stores the filter and
 * ordering and opens a progress dialog at once. exibirRelatorio reads the órgão's name and logo
 * and calls getRelatorio, which runs one query and turns each row into a Tabela bean while
 * advancing that same dialog. It then hands the beans, the name, the logo and the user name to the
 * compiled JasperReports template and opens the viewer. The progress dialog is the state the
 * methods share; exibirRelatorio closes it when the list is empty, after the fill, or when the
 * fill fails.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Extrato de execução: the items of the dívidas sent to execução fiscal (linked to a petição),
 * with the process and execução numbers, filtered by the conditions DlgExtratoExecucao builds.
 */
public class RptExtratoExecucao {

    /**
     * Both queries go through this Acesso.
     */
    private Acesso acesso;
    /**
     * Extra SQL conditions pasted right after the fixed WHERE clause of getRelatorio, so a
     * non-empty value has to begin with a connector such as AND.
     */
    private String pesquisa = "";
    /**
     * ORDER BY list; empty or null falls back to devedor name, inscrição and vencimento.
     */
    private String ordem = "";
    /**
     * Opened by the constructor, advanced by getRelatorio one step per row, and disposed by
     * exibirRelatorio.
     */
    private DlgProgresso progress;

    public RptExtratoExecucao(Dialog pai, Acesso a, String ordem, String pesquisa) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog straight away instead of waiting for a repaint, so the message is
        // drawn before the queries start.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        // Looks up the current órgão from Global.Orgao.id, quoted through Util.quotarStr, for the
        // heading name and the logo bytes.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] logotipo_bytes = null;
        try {
            java.sql.ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            // With no matching row the reads below throw, and the catch only shows the error. The
            // report still goes on, with a null name and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // An empty icon is used when there is no logo, so the brasao parameter below is then null
        // rather than an image.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        // The whole query runs before anything is filled, and the progress dialog advances
        // meanwhile.
        List lista = getRelatorio(ordem, pesquisa);

        // No rows means no report: the dialog closes and the user is told that no executed dívida
        // was found.
        if (lista.isEmpty()) {
            progress.dispose();
            Util.mensagemAlerta("Nenhuma dívida executada encontrada.");
            return;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // These keys must match the parameter names in extrato_execucao.jasper, just as the beans'
        // property names must match its fields.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        try {
            // The compiled template is loaded from the classpath, so the .jasper file has to be
            // packaged under pelvimex/jasper.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_execucao.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed before the viewer opens so that it does not stay over
            // the report.
            progress.dispose();
            // Passing false keeps the application running when the viewer window is closed.
            JasperViewer viewer = new JasperViewer(impressao, false);
            // Lets the viewer take input while a modal dialog, such as the one that opened this
            // report, is still open.
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setVisible(true);
        } catch (Exception e) {
            // A failure to load or fill the template also closes the dialog before the error is
            // shown.
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns one Tabela per query row, in query order. The pesquisa text goes into the SQL as is,
     * and ordem replaces the default ORDER BY when it is not empty. The progress dialog must
     * already exist, since each row advances it.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        // Rows are DIVIDA_ITEM lines of dívidas linked to a petição with no DT_CANCELAMENTO. The
        // inner joins leave out any dívida without a pessoa, imóvel or logradouro, while the
        // bairro, the abbreviations and an open parcelamento (DT_TERMINO null) are optional.
        // DISTINCT drops identical rows. ENDERECO is built as abbreviation, street, number and
        // bairro: abbreviation "R.", street "A", number 10 and bairro "Centro" with no
        // abbreviation give "R. A, 10 - Centro".
        String sql = "\n"
                + " SELECT DISTINCT P.NOME AS DEVEDOR, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, \n"
                + " DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, \n"
                + " DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, DI.VL_PAGO, DPE.N_PROCESSO, DPE.N_EXECUCAO, \n"
                + " DPE.EXECUCAO_PROTOCOLO, DPE.DT_PETICAO, DDPA.ID_PARCELAMENTO, \n"
                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO\n"
                + " FROM DIVIDA D \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA \n"
                + " INNER JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DDP.ID_PETICAO \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"
                + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + " WHERE DPE.DT_CANCELAMENTO IS NULL " + pesquisa
                + "\n ORDER BY " + (ordem == null || ordem.equals("") ? "P.NOME, D.INSCRICAO, DI.DT_VENCIMENTO" : ordem);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is the row count and each pass adds one, so the bar reaches its end with the
        // last row.
        progress.setMaxProgress(qry.getRowCount());
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setN_divida(qry.getInt("ID_DIVIDA"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setVl_pago(qry.getDouble("VL_PAGO"));
            tab.setN_processo(qry.getString("N_PROCESSO"));
            tab.setN_execucao(qry.getString("N_EXECUCAO"));
            tab.setExecucao_protocolo(qry.getString("EXECUCAO_PROTOCOLO"));
            tab.setDt_peticao(qry.getDate("DT_PETICAO"));
            // Comes from the LEFT JOIN, so rows with no open parcelamento carry no value here.
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Bean for one report row. JRBeanCollectionDataSource reads it through the getters, so
     * renaming a getter breaks the matching field in the template.
     */
    public static class Tabela {

        /**
         * The fields mirror the query columns one for one: devedor is P.NOME, n_divida is
         * ID_DIVIDA, tributo is the DIVIDA_TIPO description and endereco_imovel is the composed
         * ENDERECO.
         */
        private String devedor;
        private int n_divida;
        private int exercicio;
        private String inscricao;
        private String tributo;
        private int parcela;
        private Date vencimento;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private double vl_pago;
        private String n_processo;
        private String n_execucao;
        private String execucao_protocolo;
        private Date dt_peticao;
        /**
         * Id of the parcelamento still open for the dívida, as the query layer reads it when the
         * left join finds none.
         */
        private int id_parcelamento;
        private String endereco_imovel;

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public int getN_divida() {
            return n_divida;
        }

        public void setN_divida(int n_divida) {
            this.n_divida = n_divida;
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

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public Date getVencimento() {
            return vencimento;
        }

        public void setVencimento(Date vencimento) {
            this.vencimento = vencimento;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public double getMulta() {
            return multa;
        }

        public void setMulta(double multa) {
            this.multa = multa;
        }

        public double getJuros() {
            return juros;
        }

        public void setJuros(double juros) {
            this.juros = juros;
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

        public String getN_processo() {
            return n_processo;
        }

        public void setN_processo(String n_processo) {
            this.n_processo = n_processo;
        }

        public String getN_execucao() {
            return n_execucao;
        }

        public void setN_execucao(String n_execucao) {
            this.n_execucao = n_execucao;
        }

        public String getExecucao_protocolo() {
            return execucao_protocolo;
        }

        public void setExecucao_protocolo(String execucao_protocolo) {
            this.execucao_protocolo = execucao_protocolo;
        }

        public Date getDt_peticao() {
            return dt_peticao;
        }

        public void setDt_peticao(Date dt_peticao) {
            this.dt_peticao = dt_peticao;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }
    }
}
