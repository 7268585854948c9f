/*
 * Builds a Jasper report of cancelled debt items and either shows it in a viewer or sends it to
 * the printer. The constructor opens a progress dialog. exibirRelatorio reads the organ's name and
 * logo, then calls getRelatorio. getRelatorio runs one joined query, turns each row into a Tabela
 * bean, advances the progress bar, and adds each row's total into mapDividaDesc under its debt
 * type. exibirRelatorio then formats those per-type totals into the total_divida text parameter,
 * fills the compiled report and disposes the dialog. mapDividaDesc and total_divida are fields
 * that are never cleared, so each call adds to what earlier calls left.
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
import java.text.DecimalFormat;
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

public class RptRelacaoCancelamentoSaldo {

    private Acesso acesso;
    /**
     * Raw SQL text appended right after the WHERE condition in getRelatorio, so it must be empty
     * or start with a connector such as " AND ...".
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Picks the output: true opens a JasperViewer, false sends the report to the printer with no
     * print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Created by the constructor, advanced once per row in getRelatorio and disposed in
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Multi-line text of per-type totals, one "description + amount" line per mapDividaDesc entry,
     * passed to the report as total_divida.
     */
    private String total_divida = "";

    /**
     * One accumulator per debt type, keyed by ID_TIPO read as a string, whose vl_divida is the sum
     * of the rows' vl_total.
     */
    private HashMap<String, DividaDesc> mapDividaDesc = new HashMap<String, DividaDesc>();

    /**
     * Opens the progress dialog before any query runs, with the range set later from the row
     * count.
     */
    @SuppressWarnings("unchecked")
    public RptRelacaoCancelamentoSaldo(java.awt.Dialog pai, Acesso a, String ordem,
            String pesquisa) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);

        progress.setVisible(true);
        // Painting through getGraphics draws the dialog immediately instead of waiting for the
        // event queue to repaint it.
        progress.paint(progress.getGraphics());
    }

    /**
     * Runs the whole pipeline: organ header, rows and totals from getRelatorio, report fill, then
     * viewer or printer. Failures are reported through Util.erro and not thrown.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // The connection is closed by try-with-resources. If anything fails here, orgao stays null
        // and the logo stays empty, but the report is still produced.
        try (Connection c = acesso.novaTransacao()) {
            qry = c
                    .createStatement().executeQuery(sql);
            // The result of next is not checked, so when no organ row matches, getString throws
            // and the catch reports "Falha ao obter órgão.".
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // Without logo bytes the icon has no image, so the brasao parameter becomes null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(ordem, pesquisa);
        // With no matching rows, the dialog is closed and the method returns without a report or a
        // message.
        if (lista.size() == 0) {
            progress.dispose();
            return;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Carrega os parâmetros para o relatório.
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        // Two fixed decimals with at least one integer digit, for example 1234.5 gives "1234.50"
        // and 0.5 gives "0.50". The separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#0.00");

        // HashMap iteration order is not fixed, so the order of the type lines can vary. Each line
        // is the description padded to 30 characters followed by the amount right-aligned in 10,
        // and lines are joined with a newline without a trailing one.
        for (DividaDesc t : mapDividaDesc.values()) {
            if (!total_divida.isEmpty()) {
                total_divida += "\n";
            }
            total_divida += Util.Texto.alinharEsquerda(t.descricao, 30);
            total_divida += Util.Texto.alinharDireita(df.format(t.vl_divida), 10);
        }
        parametros.put("total_divida", total_divida);

        JasperPrint impressao = null;

        try {

            // The compiled report is loaded from the classpath. If it is absent, the stream is
            // null, the fill fails and the catch reports the error.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/relacao_cancelamento_saldo.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The dialog is closed before the viewer or printer step so it does not stay on top of
            // the result.
            progress.dispose();
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application modality lets the user work with it while
                // a modal dialog is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Builds one Tabela per query row and, as a side effect, adds each row's vl_total into
     * mapDividaDesc and advances the progress bar. It returns an empty list when nothing matches.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList<Tabela>();
        // Selects items whose item and debt status are both 2, or any item with a cancelled
        // amount. DISTINCT removes identical rows from the joins, but an item linked to petitions
        // with different protocols still yields one row per protocol. VL_TOTAL excludes
        // VL_CANCELAMENTO. In ENDERECO, a missing abbreviation just drops the prefix, while a
        // missing neighbourhood makes the whole address NULL because || with NULL gives NULL. Rows
        // are sorted by motive description first.
        String sql
                = " SELECT DISTINCT P.NOME AS DEVEDOR, P.ID_PESSOA, D.DT_CORRECAO, D.ID_EXERCICIO, D.INSCRICAO ,  "
                + "DT.DESCRICAO AS TRIBUTO, DI.PARCELA, D.ID_DIVIDA, DI.ID_DIVIDA_ITEM, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, "
                + "DI.VL_CORRECAO, DI.VL_CANCELAMENTO,  DI.VL_MULTA, DI.VL_JUROS, " +
                "(DI.VL_PRINCIPAL+ DI.VL_CORRECAO + DI.VL_MULTA + DI.VL_JUROS) VL_TOTAL, " +
                "PE.EXECUCAO_PROTOCOLO, coalesce(M.DESCRICAO, M2.DESCRICAO) AS DESCRICAO,  " +
                "coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO,  " +
                "DI.DT_CANCELAMENTO, DI.REQUERIMENTO_CANCELAMENTO, DI.STATUS, D.ID_TIPO, DI.OBS_CANCELAMENTO, D.MOTIVO_CANC  " +
                "FROM DIVIDA D  " +
                "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA  " +
                "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  " +
                "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO  " +
                "LEFT JOIN DIVIDA_MOTIVO M ON M.ID_MOTIVO = DI.ID_MOTIVO  " +
                "LEFT JOIN DIVIDA_MOTIVO M2 ON M2.ID_MOTIVO = DI.ID_MOTIVO_PARC  " +
                "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DPP ON D.ID_DIVIDA = DPP.ID_DIVIDA AND DPP.DT_TERMINO IS NULL " +
                "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DPP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DPP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM  " +
                "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL " +
                "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO " +
                "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE " +
                "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO  AND B.ID_CIDADE = BL.ID_CIDADE " +
                "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE  " +
                "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA  " +
                "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA  " +
                "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA   " +
                " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO  " +
                "WHERE ((DI.STATUS = 2 AND D.STATUS = 2) OR (DI.VL_CANCELAMENTO > 0))" + pesquisa
                + " ORDER BY DESCRICAO, DI.DT_CANCELAMENTO, P.NOME, D.INSCRICAO, DI.DT_VENCIMENTO ";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The progress range is the number of rows, and each loop pass below adds one.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {
            qry.getInt("ID_DIVIDA");
            double vl_princ_origem = qry.getDouble("VL_PRINCIPAL");
            double vl_cancelado = qry.getDouble("VL_CANCELAMENTO");
            qry.getInt("PARCELA");

            Tabela tab = new Tabela();
            progress.setProgress(progress.getProgress() + 1);

            double vl_correcao = qry.getDouble("VL_CORRECAO");
            double vl_multa = qry.getDouble("VL_MULTA");
            double vl_juros = qry.getDouble("VL_JUROS");
            // When the item status is not 2, the organ name differs from one specific name and the
            // febraban check fails, the cancelled amount is added back. For example, VL_TOTAL 100
            // with 40 cancelled gives 140 when status is 1, and 100 when status is 2.
            double vl_total = ((qry.getInt("STATUS") != 2) && (!Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF")) && (!(Global.febraban == 4468))) ? qry.getDouble("VL_TOTAL") + vl_cancelado : qry.getDouble("VL_TOTAL");
            // The first row of a debt type seeds the accumulator with its vl_total. Later rows of
            // the same type add theirs, so the type total always matches the sum of that type's
            // printed vl_total values.
            DividaDesc divida = mapDividaDesc.get(qry.getString("ID_TIPO"));
            if (divida == null) {
                divida = new DividaDesc();
                divida.setId_divida(qry.getString("ID_TIPO"));
                divida.setDescricao(qry.getString("TRIBUTO"));
                divida.setVl_divida(vl_total);
                mapDividaDesc.put(divida.getId_divida(), divida);
            } else {
                divida.setVl_divida(divida.getVl_divida() + vl_total);
                mapDividaDesc.put(qry.getString("ID_TIPO"), divida);
            }
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            // Uses the same add-back rule as vl_total but without the febraban check, so when
            // febraban is 4468 the principal can include the cancelled amount while the total does
            // not.
            tab.setPrincipal(((qry.getInt("STATUS") != 2) && (!Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF"))) ? vl_princ_origem + vl_cancelado : vl_princ_origem);
            tab.setCorrecao(vl_correcao);
            tab.setMulta(vl_multa);
            tab.setJuros(vl_juros);
            tab.setVl_total(vl_total);
            tab.setCancelado(vl_cancelado);
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            tab.setRequerimento(qry.getString("REQUERIMENTO_CANCELAMENTO"));
            tab.setMotivo(qry.getString("DESCRICAO"));
            // The cancellation date is stored as a text already in the Brazilian date format
            // produced by Util.parseSqlToBrDate.
            tab.setDt_cancelado(Util.parseSqlToBrDate(qry.getDate("DT_CANCELAMENTO")));
            // An empty item observation falls back to the debt's MOTIVO_CANC. Either text is
            // uppercased.
            tab.setObs_cancelamento((qry.getString("OBS_CANCELAMENTO").isEmpty()) ? qry.getString("MOTIVO_CANC").toUpperCase() : qry.getString("OBS_CANCELAMENTO").toUpperCase());

            lista.add(tab);
        }

        return lista;
    }

    /**
     * Non-static inner class used only as a per-type running total. id_divida holds the ID_TIPO
     * value, not a debt id.
     */
    public class DividaDesc {

        private String id_divida = "";
        private String descricao = "";
        private double vl_divida = 0;

        public String getId_divida() {
            return id_divida;
        }

        public void setId_divida(String id_divida) {
            this.id_divida = id_divida;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public double getVl_divida() {
            return vl_divida;
        }

        public void setVl_divida(double vl_divida) {
            this.vl_divida = vl_divida;
        }
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads values through the getters, so the
     * getter names must match the field names used in the compiled report.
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
        private String execucao, texto_execucao;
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
        private String obs_cancelamento;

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
         * Takes an Integer that is unboxed into the int field, so passing null throws a
         * NullPointerException.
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

        public String getObs_cancelamento() {
            return obs_cancelamento;
        }

        public void setObs_cancelamento(String obs_cancelamento) {
            this.obs_cancelamento = obs_cancelamento;
        }

        /**
         * Shallow copy through Object.clone, so the copy shares the Date instances with the
         * original. Because the class implements Cloneable, the checked exception is only wrapped
         * to satisfy the compiler.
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
