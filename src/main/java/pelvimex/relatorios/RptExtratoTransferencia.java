/*
 * Builds and shows a report of transferred debts whose principal is not fully paid. The
 * constructor stores the filter and opens a progress dialog, so exibirRelatorio must be called
 * afterwards. It reads the organ's name, city and logo, and asks getRelatorio for one Tabela bean
 * per matching debt item. It fills the compiled report with those beans plus organ, logo and user
 * parameters, then opens a viewer or prints directly. getRelatorio advances the shared progress
 * dialog row by row, and exibirRelatorio closes it.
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

public class RptExtratoTransferencia {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    private String cidade = "";
    /**
     * Chooses the viewer (true) or direct printing without a dialog (false); it starts true and no
     * code here changes it.
     */
    private Boolean ver_tela = true;
    /**
     * Shared by both methods: getRelatorio sets its maximum to the row count and steps it once per
     * row, and exibirRelatorio disposes it when no rows come back or once the report is filled.
     */
    private DlgProgresso progress;
    public String obs;

    /**
     * pesquisa is a SQL boolean condition that getRelatorio appends verbatim after an AND in its
     * WHERE clause.
     */
    public RptExtratoTransferencia(Dialog pai, Acesso a, String ordem, String pesquisa) {

        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;

        progress = new DlgProgresso(pai, 0, 0);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once so the label is drawn before the report queries start.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String orgao = null;
        // The organ id is embedded as a literal through Util.quotarStr, so this query returns the
        // single row for the current organ.
        String sql = ""
                + "select O.NOME, O.LOGOTIPO, C.NOME AS CIDADE \n"
                + "from CONTABIL_ORGAO O\n"
                + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE\n"
                + "where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // Only the first row is read; columns are taken by position: 1 name, 3 city, 2 logo
            // bytes.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // An empty icon keeps the brasao parameter present even with no logo; its getImage then
        // returns null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // When the query finds nothing, the dialog is closed and no report is produced.
        List lista = getRelatorio(ordem, pesquisa);
        if (lista.size() == 0) {
            progress.dispose();
            return;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // These keys must match the parameter names declared in the compiled report.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_transferencia.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable even while a modal dialog of the
                // application is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument prints straight to the default printer without showing a
                // print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Runs the transfer query and maps each row to a Tabela, advancing the progress dialog per
     * row; returns an empty list when nothing matches.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();

        // Warns the user when no search condition was chosen.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }
        // DISTINCT merges the duplicates the petition and installment joins can produce. Only
        // installment links with no end date are joined, and only items with unpaid principal
        // pass. ENDERECO concatenates the optional street abbreviation, street, number, optional
        // district abbreviation and district. For example, 'RUA', 'X', 10, no district
        // abbreviation and 'CENTRO' give "RUA X, 10 - CENTRO". The ORDER BY keeps rows grouped by
        // inscription, then tax, exercise and due date.
        String sql = "select distinct P.NOME AS DEVEDOR,D.DT_CORRECAO,D.ID_DIVIDA,D.ID_EXERCICIO, D.INSCRICAO , \n"
                + " DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, \n"
                + " DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, DDPA.ID_PARCELAMENTO, PE.EXECUCAO_PROTOCOLO, \n"
                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, \n"
                + " PA.NOME AS DEVEDOR_ANTERIOR, T.DT_TRANSFERENCIA, T.OBSERVACAO\n"
                + " from DIVIDA_TRANSFERENCIA T\n"
                + " inner join DIVIDA D ON D.ID_DIVIDA = T.ID_DIVIDA \n"
                + " inner join DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + " inner join PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " inner join PESSOA PA ON PA.ID_PESSOA = T.ID_PESSOA_ANTERIOR \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"
                + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\n"
                + " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + " WHERE  DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL\n"
                + " AND  " + pesquisa + "\n"
                + " ORDER BY D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, DI.DT_VENCIMENTO ";

        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Setting the maximum to the row count lets each loop step below advance the bar by
        // exactly one.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {

            progress.setProgress(progress.getProgress()+1);
            Tabela tab = new Tabela();

            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setDevedor_anterior(qry.getString("DEVEDOR_ANTERIOR"));
            tab.setObs(qry.getString("OBSERVACAO"));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setN_divida(qry.getInt("ID_DIVIDA"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setData(qry.getDate("DT_TRANSFERENCIA"));

            // An empty protocol means no fiscal execution and leaves both texts empty. Otherwise,
            // protocol "123" gives the flag text and "EXECUÇÃO: 123".
            if(qry.getString("EXECUCAO_PROTOCOLO").length() == 0){
                tab.setTexto_execucao("");
                tab.setExecucao("");
            }else{
                tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                tab.setExecucao("EXECUÇÃO: "+qry.getString("EXECUCAO_PROTOCOLO"));
            }

            lista.add(tab);
        }

        return lista;
    }

    /**
     * A bean read by JRBeanCollectionDataSource through its getters, so property names must match
     * the field names of the compiled report. getRelatorio fills every field except
     * endereco_cobranca.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private String obs;
        private Date dt_correcao;
        private int exercicio;
        private int n_divida;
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
        private int id_parcelamento;
        private String devedor_anterior;
        private Date data;

        public String getObs() {
            return obs;
        }

        public void setObs(String obs) {
            this.obs = obs;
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

        public String getDevedor_anterior() {
            return devedor_anterior;
        }

        public void setDevedor_anterior(String devedor_anterior) {
            this.devedor_anterior = devedor_anterior;
        }

        public Date getData() {
            return data;
        }

        public void setData(Date data) {
            this.data = data;
        }

        /**
         * Returns a field-by-field copy made by Object.clone. The class implements Cloneable, so
         * the wrapped CloneNotSupportedException is not expected.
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
