/*
 * Produces a JasperReports listing of debts tied to petitions and certificates, one row per
 * certificate item, followed by rows for installment plans linked to petitions, all filtered by
 * one caller-supplied SQL condition. exibirRelatorio reads the organ name and logo and calls
 * getRelatorio, which runs the queries and fills Tabela beans. It then builds a per-type summary
 * text from the DividaDesc totals gathered during that run and fills the compiled template.
 * getRelatorio also sets max from a count query and calls Parcelado, which appends the installment
 * rows to the same list. Each row's inscription text comes from verificaInscricoesDivida or
 * verificaInscricoesParcelamento, which query through the connection taken in the constructor.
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

public class RptRelacaoDividasExecutadasAnalitico {

    private Acesso acesso;
    /**
     * Both come from the constructor. exibirRelatorio passes them to getRelatorio, while Parcelado
     * reads pesquisa from this field directly.
     */
    private String pesquisa = "", ordem = "";
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Owner window of the progress dialog created in getRelatorio.
     */
    private Dialog pai;
    /**
     * Connection taken once at construction and used only by the two verificaInscricoes methods.
     * The other queries open their own transaction or go through acesso.newQuery.
     */
    private Connection c = null;
    /**
     * Fixed-width summary text built in exibirRelatorio and passed as the total_divida report
     * parameter.
     */
    private String total_divida = "";
    /**
     * Per-type totals keyed by the debt type id as text, filled row by row in getRelatorio.
     */
    private HashMap<String, DividaDesc> mapDividaDesc = new HashMap<String, DividaDesc>();

    /**
     * Count of distinct persons matched by the filter, set in getRelatorio and passed as
     * total_registros. It keeps its previous value, zero at first, if the count query fails.
     */
    private int max;

    /**
     * The connection is taken from acesso here, so every later inscription lookup reuses this same
     * connection.
     */
    public RptRelacaoDividasExecutadasAnalitico(Acesso a, String ordem, String pesquisa, Dialog pai) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.c = acesso.getConexao();
        this.pai = pai;

    }

    /**
     * Runs the whole report in order: organ data, row loading, summary text, fill, then view or
     * print. When no rows are produced it shows an alert and returns before filling anything.
     */
    public void exibirRelatorio() {

        // Obtém o orgão do usuário
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        // The connection from novaTransacao is closed when the block ends. On failure the error is
        // shown, orgao and logotipo_bytes stay null, and the report still goes on.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);

        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);

        }

        // With no logo bytes the icon stays empty, so the brasao parameter receives a null image.
        ImageIcon logotipo = new ImageIcon();

        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));

        }

        // This call must come before the parameters are set, because it fills mapDividaDesc and
        // max, which the summary and total_registros read.
        List lista = getRelatorio(ordem, pesquisa);

        if (lista.size() == 0) {
            Util.mensagemAlerta("O relatório esta vazio!");
            return;

        }

        // The data source reads each Tabela through its getters, so template field names must
        // match bean property names such as devedor or vl_total.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Parâmetros do relatório
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("total_registros", max);

        // Two decimals with grouping, using separators from the default locale. For example,
        // 1234.5 becomes 1,234.50 under an English locale or 1.234,50 under a Brazilian one.
        DecimalFormat df = new DecimalFormat("###,###,##0.00");

        // Header columns use widths 30, 10 and 10, the same widths used for each type line below,
        // so the columns line up.
        total_divida += Util.Texto.alinharEsquerda("TRIBUTO", 30);
        total_divida += Util.Texto.alinharEsquerda("QUANTIDADE", 10);
        total_divida += Util.Texto.alinharDireita("TOTAL", 10);
        // One line per debt type, in HashMap iteration order, which is not sorted by name or
        // value. Each line starts with a line break so it sits below the header.
        for (DividaDesc t : mapDividaDesc.values()) {
            if (!total_divida.isEmpty()) {
                total_divida += "\n";
            }
            total_divida += Util.Texto.alinharEsquerda(t.tributo, 30);
            // This is the number of open-debt rows counted for the type, not a count of
            // installment plans.
            total_divida += Util.Texto.alinharEsquerda(t.parcelamentos, 10);
            total_divida += Util.Texto.alinharDireita(df.format(t.vl_total), 10);
        }
        parametros.put("total_divida", total_divida);

        JasperPrint impressao = null;

        // Monta o relatório
        try {
            // The compiled template is loaded from the classpath. If the resource is absent, the
            // fill fails and lands in the catch below.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_executadas.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer is closed. The
                // modal exclusion lets the viewer take input while a modal dialog such as pai is
                // open.
                JasperViewer viewer = new JasperViewer(impressao, false);

                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);

            } else {
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);

            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);

        }

    }

    /**
     * Collects the distinct inscriptions of debts still linked to the plan, that is, links whose
     * DT_TERMINO is null. It returns them as the list's toString text, for example [1001, 1002].
     * With no rows, or after showing a message on a query error, it returns an empty string.
     */
    public String verificaInscricoesParcelamento(int id_parcelamento) {
        ArrayList<String> ListaInscricao = new ArrayList<String>();
        ListaInscricao.clear();
        String Inscricao = "";
        try {
            String sqlInscricao = "SELECT DISTINCT D.INSCRICAO "
                    + "FROM DIVIDA D "
                    + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                    + "AND DDP.DT_TERMINO IS NULL "
                    + "WHERE DDP.ID_PARCELAMENTO = " + id_parcelamento;
            ResultSet rsInsc = c.createStatement().executeQuery(sqlInscricao);
            while (rsInsc.next()) {
                ListaInscricao.add(rsInsc.getString("INSCRICAO"));
                // Rebuilt on every row, so after the loop it holds the whole list.
                Inscricao = ListaInscricao.toString();
            }
        } catch (Exception e) {
            Util.mensagemErro("Erro: " + e);
        }
        return Inscricao;
    }

    /**
     * Works like verificaInscricoesParcelamento, but for every debt linked to the petition through
     * DIVIDA_DIVIDA_PETICAO, with no end-date filter. It is called once per report row, so a
     * petition with many items is queried many times.
     */
    public String verificaInscricoesDivida(int id_peticao) {
        ArrayList<String> ListaInscricao = new ArrayList<String>();
        ListaInscricao.clear();
        String Inscricao = "";
        try {
            String sqlInscricao = " SELECT DISTINCT D.INSCRICAO"
                    + " FROM DIVIDA D"
                    + "  INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                    + " WHERE DDP.ID_PETICAO = " + id_peticao;
            ResultSet rsInsc = c.createStatement().executeQuery(sqlInscricao);
            while (rsInsc.next()) {
                ListaInscricao.add(rsInsc.getString("INSCRICAO"));
                Inscricao = ListaInscricao.toString();
            }
        } catch (Exception e) {
            Util.mensagemErro("Erro: " + e);
        }
        return Inscricao;
    }

    /**
     * pesquisa is appended after WHERE in both queries here and, through the field, in Parcelado.
     * It must therefore be a SQL condition using only aliases present in all of them, such as D,
     * DP, DC, DCI, P or C. DDP is the petition link here but the installment-plan link in
     * Parcelado.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // The dialog is disposed in the finally block even when a query throws.
        DlgProgresso dlg = new DlgProgresso(pai);
        try {

            dlg.getLabel().setText("Gerando relatório...");
            
            // This first query selects only distinct persons. It serves solely to count debtors
            // for total_registros.
            String sql = " SELECT DISTINCT  P.ID_PESSOA"
                    + " FROM DIVIDA D"
                    + "  INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO "
                    + "INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA "
                    + "INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO "
                    + "  INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL "
                    + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "
                    + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE "
                    + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE"
                    + " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE"
                    + " WHERE " + pesquisa;

            try (Connection c = acesso.novaTransacao()) {
                // Wrapping the query as a derived table makes COUNT(*) count distinct persons
                // rather than certificate items; three items of one debtor count as 1.
                String sql_count = " SELECT COUNT(*) FROM(" + sql + ") A";
                max = acesso.getPrimeiroValorInt(c, sql_count);
            } catch (Exception err) {
            }

            // Detail query with one row per distinct certificate item and VL_TOTAL computed in SQL
            // as VL_PRINCIPAL + VL_JUROS + VL_MULTA + VL_CORRECAO, ordered by debtor name,
            // inscription, exercise, parcel and due date. Inner joins drop items without a
            // petition, certificate, property or BAIRRO_LOGRADOURO link; street, neighbourhood and
            // city are optional.
            sql = " SELECT DISTINCT DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO ,"
                    + "  DCI.PARCELA, D.PAGINA, "
                    + " D.LIVRO, DCI.DT_VENCIMENTO, D.DT_DIVIDA, DCI.VL_PRINCIPAL,"
                    + " DCI.VL_JUROS AS VL_JUROS, "
                    + " DCI.VL_MULTA AS VL_MULTA, DCI.VL_CORRECAO,"
                    + " DCI.VL_PRINCIPAL +  DCI.VL_JUROS + DCI.VL_MULTA + DCI.VL_CORRECAO AS VL_TOTAL,"
                    + " P.ID_PESSOA, P.NOME AS  DEVEDOR, P.CPF_CNPJ, L.NOME ||', ' || I.NR_IMOVEL AS END,"
                    + " B.NOME, C.NOME||', '||C.UF AS CIDADE, D.DT_CORRECAO, DC.ID_PETICAO, '' AS BRANCO, "
                    + " D.INSCRICAO, DP.N_PROCESSO, DP.N_EXECUCAO, D.ID_TIPO"
                    + " FROM DIVIDA D "
                    + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO "
                    + "INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA "
                    + "INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO "
                    + "  INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL "
                    + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "
                    + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE "
                    + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE"
                    + " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE"
                    + " WHERE " + pesquisa + " ORDER BY P.NOME, D.INSCRICAO, ID_EXERCICIO, DCI.PARCELA, DT_VENCIMENTO";
            System.out.println(sql);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The progress maximum is the row count of this query alone; the rows Parcelado adds
            // are not tracked.
            dlg.setMaxProgress(qry.getRowCount());
            dlg.setVisible(true);

            while (qry.next()) {
                Tabela tab = new Tabela();
                dlg.setProgress(dlg.getProgress() + 1);
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setEndereco_imovel(qry.getString("END"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
                tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                // The inscription shown lists every debt of the whole petition, not just this
                // row's debt, and costs one extra query per row.
                tab.setInscricao(verificaInscricoesDivida(qry.getInt("ID_PETICAO")));
                tab.setTributo(qry.getString("TRIBUTO"));
                tab.setParcela(qry.getInt("PARCELA"));
                tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
                tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
                tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                tab.setMulta(qry.getDouble("VL_MULTA"));
                tab.setJuros(qry.getDouble("VL_JUROS"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                // Rows from this query are marked as open debt and keep parcelamento at its
                // default of zero.
                tab.setParcelada("DIVIDA EM ABERTO");
                tab.setN_processo(qry.getString("N_PROCESSO"));
                tab.setN_execucao(qry.getString("N_EXECUCAO"));

                double vl_total = qry.getDouble("VL_TOTAL");

                // On the first row of a type, a new entry is created with count 1; later rows add
                // their VL_TOTAL and one to the count. Example: rows of type 5 with totals 100.00
                // and 50.50 give count 2 and total 150.50.
                DividaDesc divida = mapDividaDesc.get(qry.getString("ID_TIPO"));
                if (divida == null) {
                    divida = new DividaDesc();
                    divida.setId_tipo(qry.getString("ID_TIPO"));
                    divida.setTributo(qry.getString("TRIBUTO"));
                    divida.setVl_total(vl_total);
                    divida.setParcelamentos(1);
                    mapDividaDesc.put(divida.getId_tipo(), divida);
                } else {
                    divida.setVl_total(divida.getVl_total() + vl_total);
                    divida.setParcelamentos(divida.getParcelamentos() + 1);
                    mapDividaDesc.put(qry.getString("ID_TIPO"), divida);
                }

                lista.add(tab);
            }

            // Installment rows are appended after all open-debt rows, and the list is not
            // re-sorted, so they come last. They do not enter mapDividaDesc.
            Parcelado(lista);
        } finally {
            dlg.dispose();
        }
        return lista;
    }

    /**
     * Appends one Tabela per distinct certificate item of petitions linked to installment plans.
     * Only debts whose plan link has no end date are included, filtered by the pesquisa field and
     * ordered by debtor name and parcel only.
     */
    public void Parcelado(List lista) {
        // ID_EXERCICIO is the first four characters of the due date cast to text, later read with
        // getInt. It holds the year when dates render year first, so 2021-03-10 gives 2021.
        String sql = " SELECT DISTINCT 'PARCELAMENTO DE DIVIDA' AS TRIBUTO, "
                + " SUBSTRING(CAST(DCI.DT_VENCIMENTO AS VARCHAR(5)) FROM 1 FOR 4) AS ID_EXERCICIO , "
                + "  DCI.PARCELA, DCI.DT_VENCIMENTO, DCI.VL_PRINCIPAL,"
                + " DCI.VL_JUROS AS VL_JUROS, "
                + " DCI.VL_MULTA AS VL_MULTA, DCI.VL_CORRECAO,"
                + " '' AS HONORARIOS,"
                + " DCI.VL_PRINCIPAL +  DCI.VL_JUROS + DCI.VL_MULTA + DCI.VL_CORRECAO AS VL_TOTAL, "
                + " P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME ||', ' || I.NR_IMOVEL AS END,"
                + " B.NOME, C.NOME||', '||C.UF AS CIDADE, "
                + " D.DT_CORRECAO, DC.ID_PETICAO, DPP.ID_PARCELAMENTO, DP.N_PROCESSO, DP.N_EXECUCAO "
                + " FROM DIVIDA_PARCELAMENTO DPA "
                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO "
                + "AND DDP.DT_TERMINO IS NULL "
                + "INNER JOIN DIVIDA_PARCELAMENTO_PETICAO DPP ON DPP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO "
                + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPP.ID_PETICAO "
                + "INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO "
                + "INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO "
                + "  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL "
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "
                + "LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE "
                + "LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE "
                + " WHERE  " + pesquisa + " ORDER BY P.NOME, DCI.PARCELA";
        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setEndereco_imovel(qry.getString("END"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            // Inscriptions come from the plan's current debt links rather than from the petition.
            tab.setInscricao(verificaInscricoesParcelamento(qry.getInt("ID_PARCELAMENTO")));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setParcelada("DIVIDA PARCELADA");
            // Only these rows carry the plan id; open-debt rows leave it at zero.
            tab.setParcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setN_processo(qry.getString("N_PROCESSO"));
            tab.setN_execucao(qry.getString("N_EXECUCAO"));

            lista.add(tab);
        }

    }

    /**
     * One report row, read by the Jasper data source through its getters. Renaming a getter
     * changes the property name the template binds to.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private Date dt_correcao;
        private int exercicio, n_divida;
        private String endereco_imovel;
        private String inscricao;
        private String tributo;
        private String cidade;
        /**
         * Label set by the two loaders: DIVIDA EM ABERTO in getRelatorio, DIVIDA PARCELADA in
         * Parcelado.
         */
        private String parcelada;
        private int parcela;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        /**
         * Installment plan id, filled only by Parcelado.
         */
        private int parcelamento;
        private Date dt_vencimento;
        private String n_processo;
        private String n_execucao;

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public int getParcelamento() {
            return parcelamento;
        }

        public void setParcelamento(int parcelamento) {
            this.parcelamento = parcelamento;
        }

        public String getParcelada() {
            return parcelada;
        }

        public void setParcelada(String parcelada) {
            this.parcelada = parcelada;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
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

        public int getN_divida() {
            return n_divida;
        }

        public void setN_divida(int n_divida) {
            this.n_divida = n_divida;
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

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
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

        /**
         * Shallow copy through Object.clone, so the Date fields are shared with the original. The
         * class implements Cloneable, so the catch only converts the checked exception.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

    }

    /**
     * Running summary for one debt type, created and updated only in getRelatorio. As a non-static
     * inner class, each instance belongs to one report object.
     */
    public class DividaDesc {

        /**
         * Number of open-debt rows counted for this type.
         */
        private int parcelamentos;
        private String id_tipo;
        private String tributo = "";
        /**
         * Sum of VL_TOTAL over those rows, starting at zero.
         */
        private double vl_total = 0;

        public int getParcelamentos() {
            return parcelamentos;
        }

        public void setParcelamentos(int parcelamentos) {
            this.parcelamentos = parcelamentos;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getId_tipo() {
            return id_tipo;
        }

        public void setId_tipo(String id_tipo) {
            this.id_tipo = id_tipo;
        }

    }

}
