/*
 * Builds an amnesty simulation report with JasperReports, in one of two forms: a report per debt,
 * or a report per installment of one parcelling. exibirRelatorio loads the organ name, logo and
 * charges label into the report parameters, then picks one path: getRelatorio for a list of debt
 * ids, or getRelatorioParcelado for a parcelling id. Each path returns a list of Tabela rows. Only
 * the last row carries a list of subRelatorio beans for the amnesty subreport, and
 * SubRptDataSource feeds the rows to the filler. For each unpaid installment,
 * getRelatorioParcelado calls CalcularDivida, which writes its results into the public fields
 * multa, juros, vl_total and valor_correcao, so the caller must reset those fields before the call
 * and read them right after.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnistia {

    /**
     * Source of queries, prepared statements, transactions and connections for every method here.
     */
    private Acesso acesso;
    private String ordem = "";
    /**
     * Private and only set here, so exibirRelatorio always takes the on-screen viewer branch
     * instead of direct printing.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private Connection c = null;
    /**
     * Comma-separated debt ids with one trailing character; getRelatorio strips that last
     * character before use.
     */
    private String id_divida1 = "";
    private String id_parcelamento = "";

    /**
     * Output fields of CalcularDivida, together with juros, vl_total and valor_correcao.
     * getRelatorioParcelado zeroes all four before each call so that a call which computes nothing
     * leaves zeros rather than the previous installment's values.
     */
    public double multa = 0;
    public double juros = 0;
    public double vl_total = 0;
    public double valor_correcao = 0;
    private int id_pessoa;
    private double vl_taxas;
    /**
     * Expected to be an eddydata.sql.Valor: getRelatorio matches the amnesty by its alias
     * (description) and getRelatorioParcelado by its value (id).
     */
    private Object anistia;

    /**
     * Stores the selection and the amnesty choice; nothing is queried until exibirRelatorio runs.
     */
    public RptAnistia(Connection c, Acesso a, String ordem, String id_divida1,
                      String id_parcelamento, int id_pessoa, double vl_taxas, Object an) {
        this.acesso = a;
        this.ordem = ordem;
        this.id_divida1 = id_divida1;
        this.id_parcelamento = id_parcelamento;
        this.id_pessoa = id_pessoa;
        this.vl_taxas = vl_taxas;
        this.anistia = an;
    }

    /**
     * Collects the report parameters, builds the rows through one of the two list builders, fills
     * the matching compiled .jasper from the classpath and shows or prints the result. Each
     * failure is reported through Util.erro and does not reach the caller.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // The transaction is closed by try-with-resources. If no organ row matches, qry.next() is
        // false, the read throws and the catch reports it, leaving orgao null.
        try (Connection transacao = this.acesso.novaTransacao()) {
            qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) { Util.erro("Falha ao obter órgão.", e); }

        // With no stored logo the icon stays empty, so the brasao parameter carries the empty
        // icon's image instead of a decoded logo.
        ImageIcon logotipo = new ImageIcon();

        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }        
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        // The charges label is the configured text in upper case only when the flag is on, a
        // configuration row exists and its column is not null. Every other case, including an
        // SQLException, falls back to "ENCARGOS".
        if(Global.calculo_valor_adicional){
            try (Connection transacao = this.acesso.novaTransacao()) {
                sql = ("SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
                qry = transacao.createStatement().executeQuery(sql);
                if (qry.next()) {                    
                    String encargos = qry.getString(1);
                    parametros.put("encargos", encargos != null ? encargos.toUpperCase() : "ENCARGOS");
                }else{
                    parametros.put("encargos", "ENCARGOS");
                }
            } catch (SQLException ex) {
                parametros.put("encargos", "ENCARGOS");
            }
        }else{
            parametros.put("encargos", "ENCARGOS");
        }
        JasperPrint impressao = null;
        // Exactly one branch always runs: the first needs a non-null id_divida1 with a null or
        // empty id_parcelamento, and the else-if covers every remaining case. For example,
        // id_divida1 "12,15," and id_parcelamento "" give the per-debt report, while any non-empty
        // id_parcelamento gives the parcelled one.
        if (id_divida1 != null && (id_parcelamento == null || id_parcelamento.equals(""))) {
            List lista = getRelatorio(ordem, id_divida1);
            pelvimex.relatorios.RptAnistia.SubRptDataSource ds = new pelvimex.relatorios.RptAnistia.SubRptDataSource(lista);
            try {
                // The .jasper is read from the classpath, and fillReport takes the parameter map
                // with the row data source.
                InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/relacao_anistia.jasper");
                impressao = JasperFillManager.fillReport(input, parametros, ds);
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    // Excludes the viewer from application-modal blocking, so it stays usable
                    // while a modal dialog of the application is open. The false argument keeps
                    // closing the viewer from exiting the application.
                    viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    viewer.setVisible(true);
                } else {
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório.",e);
            }
        } else if (id_divida1 == null || id_parcelamento != null) {
            // parametros is passed in so that getRelatorioParcelado can add the total_* entries
            // before the fill reads them.
            List lista = getRelatorioParcelado(ordem, id_parcelamento, parametros);
            pelvimex.relatorios.RptAnistia.SubRptDataSource ds = new pelvimex.relatorios.RptAnistia.SubRptDataSource(lista);
            try {
                InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/relacao_anistia_parcelado.jasper");
                impressao = JasperFillManager.fillReport(input, parametros, ds);
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório.",e);
            }
        }
    }

    /**
     * Returns one Tabela per selected debt, holding debtor, address, tribute, exercise and open
     * amounts. The last row also gets the subreport list: one summary of the sums, then one option
     * per amnesty row. A blank id_divida1 gives an empty list after an alert.
     */
    public List getRelatorio(String ordem, String id_divida1) {
        List lista = new ArrayList();
        Tabela tab = new Tabela();
        String sql = null;
        // An empty selection raises an alert and returns an empty list.
        if (id_divida1.equals("")) {
            Util.mensagemAlerta("Sem divida escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }
        // Drops the trailing separator. For example, "12,15," becomes "12,15", which listaIds then
        // rewrites from parsed longs before the list goes into the IN clauses; a non-numeric part
        // throws NumberFormatException out of this method.
        id_divida1 = id_divida1.substring(0, id_divida1.length() - 1);
        id_divida1 = listaIds(id_divida1);

        // Only DEVEDOR and ENDERECO are read from this query. The inner join to IMOVEL means a
        // debt with no property row is absent from the maps below and ends up with null debtor and
        // address.
        String sql_end = "\n"
                + " SELECT D.INSCRICAO, P.NOME AS DEVEDOR,DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO , D.ID_DIVIDA,\n"
                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '')"
                + " || B.NOME as ENDERECO, \n"        
                + " (SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_PRINCIPAL,"
                + "  (SUM(DI.VL_CORRECAO)) AS VL_CORRECAO,\n"
                + " (SUM(DI.VL_MULTA)) AS VL_MULTA, (SUM(DI.VL_JUROS)) AS VL_JUROS,\n"
                + " (SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_TOTAL\n"
                + " FROM DIVIDA_ITEM DI\n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"                  
                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + " WHERE D.ID_DIVIDA IN (" + id_divida1 + ") AND DI.STATUS = 0\n"
                + " GROUP BY DT.DESCRICAO , D.ID_EXERCICIO , D.ID_DIVIDA, D.INSCRICAO, P.NOME ,A.NOME ,L.NOME , "
                + "I.NR_IMOVEL ,AB.NOME,B.NOME";
        System.out.println(sql_end);
        // getInt values are boxed to Integer keys, and the lookups below use the same boxing, so
        // the keys match.
        EddyDataSource.Query qry = acesso.newQuery(sql_end);
        // DEVEDOR and ENDERECO are kept per ID_DIVIDA, so each row gets its own debtor and address.
        Map devedores = new HashMap();
        Map enderecos = new HashMap();
        while (qry.next()) {
            devedores.put(qry.getInt("ID_DIVIDA"), qry.getString("DEVEDOR"));
            enderecos.put(qry.getInt("ID_DIVIDA"), qry.getString("ENDERECO"));
        }

        // Amount query per debt, counting only items with STATUS 0. Paid principal comes off both
        // principal and total: principal 100, paid 40 and total 130 give VL_PRINCIPAL 60 and
        // VL_TOTAL 90.
        String sql_total = "\n"
                + "SELECT (SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_PRINCIPAL, \n"
                + "(SUM(DI.VL_CORRECAO)) AS VL_CORRECAO, \n"
                + "(SUM(DI.VL_MULTA)) AS VL_MULTA, \n"
                + "(SUM(DI.VL_JUROS)) AS VL_JUROS,  \n"
                + "(SUM(DI.COBRANCA_1)) AS COBRANCA_1,  \n"
                + "(SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_TOTAL,\n"
                + " DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO , D.ID_DIVIDA, \n D.INSCRICAO \n"
                + " FROM DIVIDA_ITEM DI \n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + " WHERE  D.ID_DIVIDA IN (" + id_divida1 + ") AND DI.STATUS = 0\n"
                + " GROUP BY DT.DESCRICAO , D.ID_EXERCICIO , D.ID_DIVIDA, D.INSCRICAO";
        System.out.println(sql_total);
        EddyDataSource.Query qry1 = null;
        qry1 = acesso.newQuery(sql_total);

        while (qry1.next()) {
            // A fresh bean for each debt, so the rows in lista are distinct objects.
            tab = new Tabela();

            tab.setInscricao(qry1.getString("INSCRICAO"));
            tab.setDevedor((String) devedores.get(qry1.getInt("ID_DIVIDA")));
            tab.setEndereco((String) enderecos.get(qry1.getInt("ID_DIVIDA")));
            tab.setTipo_divida(qry1.getString("TRIBUTO"));
            tab.setId_exercicio(qry1.getInt("ID_EXERCICIO"));
            tab.setId_divida(qry1.getInt("ID_DIVIDA"));

            tab.setVl_principal(qry1.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry1.getDouble("VL_CORRECAO"));
            tab.setVl_juros(qry1.getDouble("VL_JUROS"));
            tab.setCobranca_1(qry1.getDouble("COBRANCA_1"));
            tab.setVl_multa(qry1.getDouble("VL_MULTA"));
            tab.setVl_total(qry1.getDouble("VL_TOTAL"));
            lista.add(tab);

        }
        // Stays null if the summary query fails, and in that case the last row's subreport list is
        // null.
        ArrayList arrsub = null;
        try {            
            // This query has no GROUP BY, so it returns one row of sums over the items with
            // STATUS 0 of the chosen debts.
            String sql_sub = "\n"
                    + " SELECT DISTINCT (SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_PRINCIPAL, \n"
                    + "(SUM(DI.VL_CORRECAO)) AS VL_CORRECAO, \n"
                    + "(SUM(DI.VL_MULTA)) AS VL_MULTA, \n"
                    + "(SUM(DI.VL_JUROS)) AS VL_JUROS,  \n"
                    + "(SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_TOTAL \n"
                    + " FROM DIVIDA_ITEM DI\n"
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                    + " WHERE  D.ID_DIVIDA IN (" + id_divida1 + ") AND DI.STATUS = 0";
            System.out.println(sql_sub);

            EddyDataSource.Query rs = acesso.newQuery(sql_sub);

            subRelatorio sub = null;
            arrsub = new ArrayList();

            // These sums remain 0 when the summary query returns no row, so every option below
            // then computes zero amounts.
            double soma_correcao = 0;
            double soma_multa = 0;
            double soma_juros = 0;
            double soma_vl_principal = 0;
            // The first subreport entry is the summary row: the sums only, with no percentages or
            // options.
            if (rs.next()) {
                sub = new subRelatorio();
                soma_correcao = rs.getDouble("VL_CORRECAO");
                soma_multa = rs.getDouble("VL_MULTA");
                soma_juros = rs.getDouble("VL_JUROS");
                soma_vl_principal = rs.getDouble("VL_PRINCIPAL");
                sub.setSoma_principal(soma_vl_principal);
                sub.setSoma_correcao(soma_correcao);
                sub.setSoma_multa(soma_multa);
                sub.setSoma_juros(soma_juros);
                sub.setSoma_total(rs.getDouble("VL_TOTAL"));
            }
            // Minimum value for the current exercise, or 0 when no parameter row exists for it. It
            // is copied into every option.
            String sql_min = "SELECT VL_MINIMO FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO =" + Global.id_exercicio;
            EddyDataSource.Query rs0 = acesso.newQuery(sql_min);
            double vl_minimo;
            if (rs0.next()) {
                vl_minimo = rs0.getDouble(1);
            } else {
                vl_minimo = 0;

            }
            // The amnesty is found by its description, the Valor alias, with single quotes doubled
            // to fit inside the SQL literal. Each row is one payment option, sorted by the rounded
            // final installment count.
            String sql_reducao = " SELECT DISTINCT A.DESCRICAO,  \n"
                    + "DESC_CORRECAO_PORC AS CORRECAO, DESC_JUROS_PORC AS JUROS, DESC_MULTA_PORC AS MULTA, \n"
                    + "ROUND(PARCELA_FINAL,0) AS FORMA_PAGAMENTO \n"
                    + "FROM DIVIDA_ANISTIA_ITEM AI  \n"
                    + "INNER JOIN DIVIDA_ANISTIA A ON A.ID_ANISTIA = AI.ID_ANISTIA  \n"
                    + "WHERE A.DESCRICAO = '" + String.valueOf(((Valor) anistia).getAlias()).replace("'", "''") + "' \n"
                    + "ORDER BY FORMA_PAGAMENTO ASC ";
            System.out.println(sql_reducao);
            EddyDataSource.Query rs1 = acesso.newQuery(sql_reducao);

            while (rs1.next()) {
                sub = new subRelatorio();
                // Each percentage takes its share off the matching sum. Correction 200 with
                // CORRECAO 50 gives 200 - 100 = 100, and fine 80 with MULTA 100 gives 0.
                double vl_correcao = soma_correcao - (soma_correcao * rs1.getDouble("CORRECAO") / 100);
                double vl_multa = soma_multa - (soma_multa * rs1.getDouble("MULTA") / 100);
                double vl_juros = soma_juros - (soma_juros * rs1.getDouble("JUROS") / 100);
                // The reduced charges only. The principal is not reduced and is stored separately
                // in soma_principal.
                double porc_vl_total = vl_correcao + vl_multa + vl_juros;
                double vl_parcela = ((soma_vl_principal + porc_vl_total) / rs1.getDouble("FORMA_PAGAMENTO"));

                sub.setForma_pag(rs1.getDouble("FORMA_PAGAMENTO"));
                sub.setSoma_principal(soma_vl_principal);
                sub.setPorc_correcao1(vl_correcao);
                sub.setPorc_multa1(vl_multa);
                sub.setPorc_juros1(vl_juros);
                // The percentages are also stored as ints for display, next to the reduced amounts
                // in the porc_*1 fields.
                sub.setPorc_correcao(rs1.getInt("CORRECAO"));
                sub.setPorc_juros(rs1.getInt("JUROS"));
                sub.setPorc_multa(rs1.getInt("MULTA"));
                sub.setVl_taxas(vl_taxas);
                // Adds the constructor's vl_taxas to the reduced charges. Example: charges 150 and
                // taxes 10 give 160.
                sub.setPorc_soma_total(porc_vl_total + vl_taxas);
                sub.setVl_minimo(vl_minimo);
                // The title carries the amnesty alias in upper case.
                sub.setTitulo("SIMULAÇÃO ANISTIA - " + ((Valor) anistia).getAlias().toUpperCase());
                arrsub.add(sub);
            }
            // Attaches the subreport list to the last debt row only. Every other row keeps a null
            // subrpt.
            tab = (Tabela) lista.get(lista.size() - 1);//pegar a ultima posição
            tab.setSubrpt(arrsub);
        } catch (Exception e) {
            // Any failure in the summary or amnesty queries is printed and shown, and the method
            // continues with whatever arrsub holds.
            e.printStackTrace();
            Util.mensagemErro(e.toString());            
        }
        // Repeated after the try so that the last row gets arrsub even when the try failed
        // partway. It needs lista to hold at least one row, since get(-1) would throw here,
        // outside the catch.
        tab = (Tabela) lista.get(lista.size() - 1);//pegar a ultima posição
        tab.setSubrpt(arrsub);
        return lista;
    }   

    /**
     * Returns one Tabela per installment of the parcelling for id_pessoa, excluding PARCELA 99.
     * Unpaid installments get correction, fine and interest from CalcularDivida, and paid ones
     * show the amount paid. The last row carries a one-entry subreport with the amnesty reduction,
     * and the totals are put into param.
     */
    public List getRelatorioParcelado(String ordem, String id_parcelamento, Map param) {
        List lista = new ArrayList();
        if (id_parcelamento.equals("")) {
            id_parcelamento = "";
            Util.mensagemAlerta("Sem parcelamento escolhido. Nao é possivel gerar o relatório!");
        } else {
            // Normalises the id through Long, so " 0042 " becomes "42" before it is concatenated
            // into SQL. A non-numeric id throws NumberFormatException to the caller.
            id_parcelamento = String.valueOf(Long.parseLong(id_parcelamento.trim()));
        }
        String sql = null;
        // Header data comes from the first row only: limit 1 returns one debtor, street, number
        // and debt id. These are copied onto every installment row.
        sql = " SELECT distinct L.NOME, I.NUMERO, P.NOME AS DEVEDOR, D.ID_DIVIDA FROM DIVIDA_PARCELAMENTO DP "
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA =DP.ID_PESSOA "
                + " INNER JOIN DIVIDA_ITEM DIT ON DIT.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DIT.ID_PESSOA = DP.ID_PESSOA "
                + "INNER JOIN DIVIDA D ON DIT.ID_DIVIDA = D.ID_DIVIDA"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " INNER JOIN DIVIDA_ENDERECO I ON I.ID_PESSOA = P.ID_PESSOA AND I.INSCRICAO = D.INSCRICAO "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE "
                + " WHERE DP.ID_PARCELAMENTO = " + id_parcelamento + " AND DP.ID_PESSOA = " + id_pessoa + " limit 1";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Defaults kept when the header query finds nothing, giving an empty debtor and street
        // with number 0.
        String nome_devedor = "";
        String nome_rua = "";
        int numero_rua = 0;
        int id_divida = 0;
        if (qry.next()) {
            nome_devedor = qry.getString("DEVEDOR");
            nome_rua = qry.getString("NOME");
            numero_rua = qry.getInt("NUMERO");
            id_divida = qry.getInt("ID_DIVIDA");
        }

        // The installments in installment order; DISTINCT collapses duplicate joined rows.
        sql = " SELECT distinct DP.ID_PARCELAMENTO, DI.PARCELA, DP.DT_PARCELAMENTO,  DP.TIPO_PAGAMENTO, "
                + "DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,  DI.DT_VENCIMENTO, DI.VL_PAGO, DI.VL_TOTAL, DI.DT_PAGAMENTO, "
                + "DI.LOTE, DI.VL_GUIA, DI.ID_PARCELAMENTO_ITEM  FROM DIVIDA_PARCELAMENTO DP "
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA =DP.ID_PESSOA "
                + " WHERE DI.PARCELA <> 99 and DP.ID_PARCELAMENTO = " + id_parcelamento + " AND DP.ID_PESSOA = " + id_pessoa + " ORDER BY PARCELA";
        System.out.println(sql);
        qry = acesso.newQuery(sql);
        Tabela tab = new Tabela();

        try {
            // No installments means an empty list, and param gets no total_* entries.
            if (qry.getRowCount() == 0) {
                return lista;
            }
            double soma_principal = 0;
            double soma_correcao = 0;
            double soma_multa = 0;
            double soma_juros = 0;
            double soma_total = 0;
            // The soma_* accumulators only grow on unpaid installments; paid ones add nothing.
            while (qry.next()) {
                double vl_correcao = 0;
                double valor_multa = 0;
                double valor_juros = 0;
                double valor_total = 0;
                // Resets CalcularDivida's output fields. Without this, a call that returns early
                // or computes nothing would leave the previous installment's values behind.
                valor_correcao = 0;
                multa = 0;
                juros = 0;
                vl_total = 0;
                String sql_where = "";
                // An empty DT_PAGAMENTO string marks the installment as unpaid.
                if (qry.getString("DT_PAGAMENTO").length() == 0) {
                    // Restricts CalcularDivida to this installment item. The fragment starts with
                    // "and" because it is appended after the method's own WHERE condition.
                    sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + qry.getString("ID_PARCELAMENTO_ITEM");
                    CalcularDivida(sql_where);
                    vl_correcao = valor_correcao;
                    valor_multa = multa;
                    valor_juros = juros;
                    valor_total = vl_total;
                    // Same principal rule as CalcularDivida. Once the due date has passed the
                    // whole VL_TOTAL counts; before that VL_GUIA is deducted. VL_TOTAL 500 and
                    // VL_GUIA 20, not yet due, give 480.
                    if (Util.extrairDate(Util.hoje()).getTime() > qry.getDate("DT_VENCIMENTO").getTime()) {
                        soma_principal += qry.getDouble("VL_TOTAL");
                        tab.setVl_principal(qry.getDouble("VL_TOTAL"));
                    } else {
                        soma_principal += qry.getDouble("VL_TOTAL") - qry.getDouble("VL_GUIA");
                        tab.setVl_principal(qry.getDouble("VL_TOTAL") - qry.getDouble("VL_GUIA"));
                    }
                    // soma_total adds CalcularDivida's vl_total, which already includes the
                    // principal that method used.
                    soma_correcao += vl_correcao;
                    soma_juros += valor_juros;
                    soma_multa += valor_multa;
                    soma_total += valor_total;
                    tab.setVl_correcao(vl_correcao);
                    tab.setVl_juros(valor_juros);
                    tab.setVl_multa(valor_multa);
                    tab.setVl_total(valor_total);
                } else {
                    // Paid installment branch: the row shows VL_TOTAL as principal, zero
                    // correction and fine, and the total equal to the amount paid.
                    vl_correcao = qry.getDouble("VL_CORRECAO");
                    valor_multa = qry.getDouble("VL_MULTA");
                    valor_juros = qry.getDouble("VL_JUROS");
                    valor_total = qry.getDouble("VL_TOTAL") + vl_correcao + valor_multa + valor_juros;
                    tab.setVl_principal(qry.getDouble("VL_TOTAL"));
                    tab.setVl_correcao(0);
                    tab.setVl_multa(0);
                    // Any amount paid above VL_TOTAL appears as interest. Paid 520 on a total of
                    // 500 shows 20, while nothing paid shows 0.
                    if (qry.getDouble("VL_PAGO") > 0) {
                        tab.setVl_juros(qry.getDouble("VL_PAGO") - qry.getDouble("VL_TOTAL"));
                    } else {
                        tab.setVl_juros(0);
                    }
                    tab.setVl_total(qry.getDouble("VL_PAGO"));
                }
                // Fields common to both branches. The debtor, debt id and address are the same for
                // every row.
                tab.setDevedor(nome_devedor);
                // The inscription column holds the parcelling id.
                tab.setInscricao(qry.getString("ID_PARCELAMENTO"));
                tab.setId_divida(id_divida);
                tab.setEndereco(nome_rua + ", NÚMERO: " + numero_rua);
                tab.setNumero(numero_rua);
                // The exercise is fixed at 0 in this form of the report.
                tab.setId_exercicio(0);
                tab.setLote(qry.getString("LOTE"));
                // Dates are converted to the display form through Util before being stored as
                // strings.
                tab.setVencto(Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
                tab.setParcela(Util.Texto.strZero(qry.getInt("PARCELA"), 2));
                tab.setParcelamento(Util.Texto.strZero(qry.getInt("ID_PARCELAMENTO"), 8));
                tab.setPagto(Util.parseSqlToBrDate(qry.getDate("DT_PAGAMENTO")));

                // The same object is stored, and then a shallow copy becomes the working bean.
                // This keeps the next iteration's setters from changing rows already added. Any
                // field the next row does not set carries over from this row.
                lista.add(tab);
                tab = tab.clonar();
            }
            String sql_sub = "SELECT  SUM(DPI.VL_PRINCIPAL)  AS VL_PRINCIPAL,  SUM(DPI.VL_CORRECAO)"
                    + " AS VL_CORRECAO, SUM(DPI.VL_MULTA) AS VL_MULTA, SUM(DPI.VL_JUROS) AS VL_JUROS,"
                    + " SUM(DPI.VL_TOTAL) AS VL_TOTAL FROM DIVIDA_PARCELAMENTO DI "
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                    + " WHERE DPI.DT_PAGAMENTO IS NULL and DI.ID_PARCELAMENTO = " + id_parcelamento;

            System.out.println(sql_sub);

            // Aggregates without GROUP BY return one row even when no item matches, so the next()
            // below normally succeeds.
            EddyDataSource.Query rs = acesso.newQuery(sql_sub);

            ArrayList arrsub = null;
            subRelatorio sub = null;
            arrsub = new ArrayList();
            // The summed columns of this query are never read. The row only decides whether the
            // totals from the loop are published. soma_total of the summary is principal plus
            // correction, fine and interest.
            if (rs.next()) {
                sub = new subRelatorio();
                sub.setSoma_principal(soma_principal);
                sub.setSoma_correcao(soma_correcao);
                sub.setSoma_multa(soma_multa);
                sub.setSoma_juros(soma_juros);
                sub.setSoma_total(soma_principal + soma_correcao + soma_multa + soma_juros);
                // total_geral comes from the loop's soma_total (the sum of CalcularDivida totals).
                // The summary's soma_total is instead the four sums added together, so the two
                // values can differ.
                param.put("total_principal", soma_principal);
                param.put("total_correcao", soma_correcao);
                param.put("total_multa", soma_multa);
                param.put("total_juros", soma_juros);
                param.put("total_geral", soma_total);
            }
            // The reductions are divided by 100 in SQL, so the code below multiplies by a
            // fraction. The query reads the amnesty selected, by its id.
            String sql_reducao = " SELECT DISTINCT (REDUCAO_CORRECAO /100) AS CORRECAO, (REDUCAO_JUROS /100) AS JUROS, (REDUCAO_MULTA /100) AS MULTA, "
                    + " CASE WHEN IS_PORCENTAGEM = 0 AND ROUND(REDUCAO_JUROS,0) IS NOT NULL  "
                    + "THEN ROUND(REDUCAO_JUROS,0) || '%' ELSE REDUCAO_JUROS || '%' END AS PORCENTAGEM, "
                    + "ROUND(FORMA_PAGAMENTO_FINAL,0) AS FORMA_PAGAMENTO FROM DIVIDA_ANISTIA WHERE ID_ANISTIA = ? ORDER BY FORMA_PAGAMENTO ASC";
            System.out.println(sql_reducao);
            // Prepared with the amnesty id taken from the Valor value, bound as a parameter rather
            // than concatenated.
            PreparedStatement psReducao = acesso.prepareStatement(sql_reducao);
            psReducao.setObject(1, ((Valor) anistia).getValor());
            // The ResultSet is wrapped in an EddyDataSource.Query so it can be read with the same
            // accessors as the other queries.
            EddyDataSource.Query rs1 = new EddyDataSource.Query(psReducao.executeQuery());
            psReducao.close();

            // The selected amnesty gives one row. If there is no row, the reads below throw and
            // are reported by the catch.
            rs1.next();

            // The single subreport entry for this form; the summary bean built above is not added
            // to arrsub.
            sub = new subRelatorio();
            // The values here are fractions, so each reduced charge is sum minus sum times
            // fraction. Correction 200 with CORRECAO 0.5 gives 100.
            sub.setPorc_correcao1(soma_correcao - (soma_correcao * rs1.getDouble("CORRECAO")));
            sub.setPorc_multa1(soma_multa - (soma_multa * rs1.getDouble("MULTA")));
            sub.setPorc_juros1(soma_juros - (soma_juros * rs1.getDouble("JUROS")));
            // The reduced charges only, with no principal and no taxes.
            sub.setPorc_soma_total(sub.getPorc_correcao1() + sub.getPorc_juros1() + sub.getPorc_multa1());
            sub.setForma_pag(rs1.getDouble("FORMA_PAGAMENTO"));
            // Display text for the interest reduction, built in the SQL as the rounded or raw
            // REDUCAO_JUROS value with "%" appended.
            sub.setPorcentagem(rs1.getString("PORCENTAGEM"));
            sub.setSoma_principal(soma_principal);
            arrsub.add(sub);

            // Attaches the one-entry list to the last installment row. lista is not empty here
            // because getRowCount was above zero.
            tab = (Tabela) lista.get(lista.size() - 1);//pegar a ultima posição
            tab.setSubrpt(arrsub);

        } catch (Exception e) {
            // Any failure is printed and shown, and the rows built so far are still returned.
            e.printStackTrace();
            Util.mensagemErro(e.toString());            
        }
        return lista;
    }

    /**
     * Rewrites a comma-separated id list from parsed longs, so only numbers reach the IN clauses.
     * Example: " 7, 008" becomes "7,8". A null or blank input is returned unchanged.
     */
    private static String listaIds(String ids) {
        if (ids == null || ids.trim().length() == 0) {
            return ids;
        }
        StringBuilder sb = new StringBuilder();
        for (String parte : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            // An empty part such as the middle of "1,,2", or any non-numeric part, throws
            // NumberFormatException.
            sb.append(Long.parseLong(parte.trim()));
        }
        return sb.toString();
    }

    /**
     * Computes correction, fine, interest and total for the unpaid parcelling items that match
     * where, writing the results into valor_correcao, multa, juros and vl_total. When several rows
     * match, the last row processed sets the fields. Values are computed only when the parameter's
     * correction mode is 0 (indices). In any other mode the loop never runs and the fields stay as
     * the caller left them.
     */
    public void CalcularDivida(String where) {
        // A separate connection that try-with-resources closes on every exit, including the early
        // return.
        try (Connection con = this.acesso.novaConexao()) {
            // Declared outside the loop, so a row whose TIPO_VALOR is neither 0 nor 1 reuses the
            // previous row's corrected value.
            double valor_corrigido1 = 0;
            ResultSet rs;
            /* === === === === Cálculo do Principal === === === === */
            String sql_principal = " SELECT distinct DI.DT_VENCIMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, DI.VL_PRINCIPAL , DI.VL_CORRECAO,"
                    + " DI.VL_MULTA, DI.VL_JUROS,DI.VL_TOTAL,DI.VL_PAGO,  CAST(CURRENT_DATE AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO,"
                    + "DIT.PARCELADO,  DT.DESCRICAO, DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA, DI.VL_GUIA  FROM DIVIDA_PARCELAMENTO_ITEM DI "
                    + " INNER JOIN DIVIDA_ITEM DIT ON DIT.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DIT.ID_DIVIDA"
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
                    + " WHERE DI.VL_PAGO = 0 " + where;
            // Only items with VL_PAGO 0 are read, joined through DIVIDA_ITEM by parcelling id. The
            // where fragment is appended verbatim.
            ResultSet qry = con.createStatement().executeQuery(sql_principal);
            qry.setFetchSize(1);

 /* === === === === Cálculo da correção monetária === === === === */
            String sql_verifica_correcao = "SELECT CORRECAO FROM DIVIDA_PARAMETRO";
            // The correction mode comes from the first DIVIDA_PARAMETRO row returned, since the
            // query has no filter.
            rs = con.createStatement().executeQuery(sql_verifica_correcao);
            // Without a DIVIDA_PARAMETRO row the method warns and returns early.
            if (!rs.next()) {
                Util.mensagemAlerta("Por favor, confira os dados do parametros do sistema,\ntipo de correção não encontrado");
                return;
            }
            int cor = rs.getInt("CORRECAO");

            if (cor == 0) {//00 - índices                 
                // Each item is computed in turn and overwrites the output fields, so only the last
                // row's results survive.
                while (qry.next()) {
                    double valor_principal;
                    // Overdue items use the whole VL_TOTAL; items not yet due have VL_GUIA
                    // deducted first.
                    if (Util.extrairDate(Util.hoje()).getTime() > qry.getDate("DT_VENCIMENTO").getTime()) {
                        valor_principal = qry.getDouble("VL_TOTAL");
                    } else {
                        valor_principal = qry.getDouble("VL_TOTAL") - qry.getDouble("VL_GUIA");
                    }
                    // Index for the calendar year of the item's due date.
                    String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                            + "from DIVIDA_INDICE \n"
                            + "where EXTRACT (YEAR FROM DATA) = " + qry.getInt("ANO");
                    ResultSet qry1 = con.createStatement().executeQuery(sql_indice);
                    try {
                        System.out.println(Util.hoje());
                        // Correction applies only when that year has an index and the due date is
                        // before today. Otherwise the else branch sets a zero surcharge and skips
                        // the fine and interest steps.
                        if (qry1.next() && qry.getDate("DT_VENCIMENTO").getTime() < Util.extrairDate(Util.hoje()).getTime()) {
                            double valor_indice = qry1.getDouble("VL_INDICE");
                            int tipo_valor = qry1.getInt("TIPO_VALOR");

                            // Type 0 converts the amount into index units by division; type 1
                            // treats the index as a percentage increase. Type 1 with index 10 on
                            // 200 gives 220.
                            if (tipo_valor == 0) {
                                valor_corrigido1 = valor_principal / valor_indice;
                            } else if (tipo_valor == 1) {
                                valor_corrigido1 = ((valor_indice / 100) * valor_principal) + valor_principal;
                            }
                            // The year query's statement is closed before qry1 is reused for the
                            // latest-index query.
                            qry1.getStatement().close();

                            // order by DATA descending, so the most recent stored
                            // index is the one applied.
                            sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                    + "from DIVIDA_INDICE \n"
                                    + "order by DATA desc";
                            qry1 = con.createStatement().executeQuery(sql_indice);
                            // The most recent index converts the units back to money. Type 0
                            // example: 200 / 2 = 100 units, and a latest index of 2.5 gives 250.
                            qry1.next();
                            valor_indice = (Funcao.tiraDizima(qry1.getDouble("VL_INDICE") * valor_corrigido1 + ""));

                            // The correction is the corrected amount minus the principal.
                            // Continuing the example, 250 - 200 = 50.
                            valor_correcao = Funcao.tiraDizima(valor_indice - valor_principal + "");
                        } else {
                            // sem índice para o exercício ou parcela ainda não vencida: sem acréscimos
                            valor_correcao = 0;
                            // These zero outputs are what the caller reads for an item with no
                            // applicable index.
                            multa = 0;
                            juros = 0;
                            vl_total = valor_principal + valor_correcao + multa + juros;
                            continue;
                        }
                    } catch (Exception e) {
                        // A failure here is shown, and the fine and interest steps still run with
                        // the current valor_correcao.
                        e.printStackTrace();
                        Util.mensagemAlerta(e.toString());
                    }

 /* === === === === Cálculo da multa === === === === */
                    Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.hoje());
                    // dia is the day count from Funcao.diferencaDatas, between the due date and
                    // today.
                    double vl_multa;
                    try {
                        // Under 30 days the fine rate is pro-rated by day. Rate 2 at 15 days gives
                        // 1%, so base 1000 (principal plus correction) gives 10. From 30 days on,
                        // the full rate applies.
                        if (dia < 30) {
                            vl_multa = (qry.getDouble("TAXA_MULTA") / 30) * dia;
                            multa = Funcao.tiraDizima(((valor_principal + valor_correcao) * (vl_multa / 100)) + "");
                        } else {
                            vl_multa = qry.getDouble("TAXA_MULTA");
                            multa = Funcao.tiraDizima(((valor_principal + valor_correcao) * (vl_multa / 100)) + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.mensagemAlerta(e.toString());
                    }

 /* === === === === Cálculo dos juros === === === === */
                    double vl_juros;
                    int meses;
                    try {
                        vl_juros = qry.getDouble("TAXA_JUROS");
                        // Months are days divided by 30, passed through Funcao.arredondar with 0
                        // decimal places.
                        meses = (int) Funcao.arredondar(dia.longValue() / 30.0, 0, 0);
                        // Interest is the monthly rate times the months, applied to principal plus
                        // correction. Rate 1 over 2 months on 1000 gives 20.
                        juros = Funcao.tiraDizima((vl_juros * meses) * (valor_principal + valor_correcao) / 100 + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.mensagemAlerta(e.toString());
                    }
                    // The item total includes the principal, which getRelatorioParcelado adds into
                    // its soma_total.
                    vl_total = valor_principal + valor_correcao + multa + juros;
                    // Closes this item's index statement, which also closes its result set.
                    qry1.getStatement().close();
                }
                // The main item statement is closed after every item is processed.
                qry.getStatement().close();
            }
            con.close();

        } catch (SQLException ex) {
            ex.printStackTrace();
            // Rethrown unchecked, so the caller's catch of Exception in getRelatorioParcelado
            // shows it.
            throw new RuntimeException(ex);
        }

    }

    /**
     * Bean for one row of the amnesty subreport, read by JRBeanCollectionDataSource through its
     * getters. getRelatorio fills the sums in one summary entry, then fills the percentages,
     * reduced amounts, taxes, minimum and title in each option entry. getRelatorioParcelado fills
     * the reduced amounts, the installment count, the percentage text and the principal.
     */
    public class subRelatorio {

        /**
         * The porc_*1 fields hold reduced money amounts, while porc_correcao, porc_multa and
         * porc_juros below hold whole-number percentages.
         */
        private double porc_correcao1;
        private double porc_multa1;
        private double porc_juros1;
        /**
         * Sum of the reduced charges, plus vl_taxas in the per-debt form.
         */
        private double porc_soma_total;
        private double soma_principal;
        private double soma_total;
        private double soma_correcao;
        private double soma_multa;
        private double soma_juros;
        /**
         * Installment count of the payment option, as rounded in SQL.
         */
        private double forma_pag;
        private String porcentagem;
        private double vl_minimo;

        private String titulo;

        private int porc_correcao;
        private int porc_multa;
        private int porc_juros;
        private double vl_taxas;

        public subRelatorio() {
        }

        public double getVl_minimo() {
            return vl_minimo;
        }

        public void setVl_minimo(double vl_minimo) {
            this.vl_minimo = vl_minimo;
        }

        public String getPorcentagem() {
            return porcentagem;
        }

        public void setPorcentagem(String porcentagem) {
            this.porcentagem = porcentagem;
        }

        public double getForma_pag() {
            return forma_pag;
        }

        public void setForma_pag(double forma_pag) {
            this.forma_pag = forma_pag;
        }

        public double getSoma_correcao() {
            return soma_correcao;
        }

        public void setSoma_correcao(double soma_correcao) {
            this.soma_correcao = soma_correcao;
        }

        public double getSoma_juros() {
            return soma_juros;
        }

        public void setSoma_juros(double soma_juros) {
            this.soma_juros = soma_juros;
        }

        public double getSoma_multa() {
            return soma_multa;
        }

        public void setSoma_multa(double soma_multa) {
            this.soma_multa = soma_multa;
        }

        public double getSoma_total() {
            return soma_total;
        }

        public void setSoma_total(double soma_total) {
            this.soma_total = soma_total;
        }

        public double getSoma_principal() {
            return soma_principal;
        }

        public void setSoma_principal(double soma_principal) {
            this.soma_principal = soma_principal;
        }

        public double getPorc_soma_total() {
            return porc_soma_total;
        }

        public void setPorc_soma_total(double porc_soma_total) {
            this.porc_soma_total = porc_soma_total;
        }

        public double getPorc_correcao1() {
            return porc_correcao1;
        }

        public void setPorc_correcao1(double porc_correcao1) {
            this.porc_correcao1 = porc_correcao1;
        }

        public double getPorc_juros1() {
            return porc_juros1;
        }

        public void setPorc_juros1(double porc_juros1) {
            this.porc_juros1 = porc_juros1;
        }

        public double getPorc_multa1() {
            return porc_multa1;
        }

        public void setPorc_multa1(double porc_multa1) {
            this.porc_multa1 = porc_multa1;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public int getPorc_correcao() {
            return porc_correcao;
        }

        public void setPorc_correcao(int porc_correcao) {
            this.porc_correcao = porc_correcao;
        }

        public int getPorc_multa() {
            return porc_multa;
        }

        public void setPorc_multa(int porc_multa) {
            this.porc_multa = porc_multa;
        }

        public int getPorc_juros() {
            return porc_juros;
        }

        public void setPorc_juros(int porc_juros) {
            this.porc_juros = porc_juros;
        }

        public double getVl_taxas() {
            return vl_taxas;
        }

        public void setVl_taxas(double vl_taxas) {
            this.vl_taxas = vl_taxas;
        }

    }

    /**
     * One row of the main report: a debt in getRelatorio, or an installment in
     * getRelatorioParcelado. It is Cloneable so the parcelled loop can copy the working bean after
     * storing it.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        /**
         * In the parcelled form this holds the parcelling id instead of a debt inscription.
         */
        private String inscricao;
        private String tipo_divida;
        private double vl_principal;
        private double vl_juros;
        private double cobranca_1;
        private double vl_correcao;
        private double vl_multa;
        private double vl_total;
        private int id_exercicio;
        private int id_divida;
        private String endereco;
        private int numero;
        /**
         * Set only on the last row of the list. A shallow clone shares this list with its source.
         */
        private ArrayList subrpt;

        private double soma_principal;
        private double soma_correcao;
        private double soma_multa;
        private double soma_juros;
        private double soma_total;

        /**
         * Date and code fields stored as display strings, filled only in the parcelled form.
         */
        private String vencto;
        private String parcelamento;
        private String parcela;
        private String pagto;
        private String lote;

        public Tabela() {
        }

        public double getSoma_correcao() {
            return soma_correcao;
        }

        public void setSoma_correcao(double soma_correcao) {
            this.soma_correcao = soma_correcao;
        }

        public double getSoma_juros() {
            return soma_juros;
        }

        public void setSoma_juros(double soma_juros) {
            this.soma_juros = soma_juros;
        }

        public double getSoma_multa() {
            return soma_multa;
        }

        public void setSoma_multa(double soma_multa) {
            this.soma_multa = soma_multa;
        }

        public double getSoma_principal() {
            return soma_principal;
        }

        public void setSoma_principal(double soma_principal) {
            this.soma_principal = soma_principal;
        }

        public double getSoma_total() {
            return soma_total;
        }

        public void setSoma_total(double soma_total) {
            this.soma_total = soma_total;
        }

        public ArrayList getSubrpt() {
            return subrpt;
        }

        public void setSubrpt(ArrayList subrpt) {
            this.subrpt = subrpt;
        }

        public int getNumero() {
            return numero;
        }

        public void setNumero(int numero) {
            this.numero = numero;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public int getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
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

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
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

        public String getVencto() {
            return vencto;
        }

        public void setVencto(String vencto) {
            this.vencto = vencto;
        }

        public String getParcela() {
            return parcela;
        }

        public void setParcela(String parcela) {
            this.parcela = parcela;
        }

        public String getParcelamento() {
            return parcelamento;
        }

        public void setParcelamento(String parcelamento) {
            this.parcelamento = parcelamento;
        }

        public String getPagto() {
            return pagto;
        }

        public void setPagto(String pagto) {
            this.pagto = pagto;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public double getCobranca_1() {
            return cobranca_1;
        }

        public void setCobranca_1(double cobranca_1) {
            this.cobranca_1 = cobranca_1;
        }

        /**
         * Shallow copy through Object.clone. The CloneNotSupportedException branch cannot be
         * reached because the class implements Cloneable.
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
     * Exposes a list of Tabela rows to the report filler as a JRDataSource, in list order. The
     * cursor only moves forward, so each instance serves a single fill.
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1 so that the first next() moves to index 0.
         */
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            // Returns false once the index passes the last item; an empty list gives no rows.
            i++;
            return (i < itens.size());
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            // Reads the row at the current cursor. Field names are matched by exact text, and the
            // report's field types must fit the boxed getter values.
            Tabela tb = (Tabela) itens.get(i);
            if ("devedor".equals(campo.getName())) {
                return tb.getDevedor();
            } else if ("inscricao".equals(campo.getName())) {
                return tb.getInscricao();
            } else if ("tipo_divida".equals(campo.getName())) {
                return tb.getTipo_divida();
            } else if ("vl_principal".equals(campo.getName())) {
                return tb.getVl_principal();
            } else if ("vl_juros".equals(campo.getName())) {
                return tb.getVl_juros();
            } else if ("vl_correcao".equals(campo.getName())) {
                return tb.getVl_correcao();
            } else if ("vl_multa".equals(campo.getName())) {
                return tb.getVl_multa();
            } else if ("vl_total".equals(campo.getName())) {
                return tb.getVl_total();
            } else if ("id_exercicio".equals(campo.getName())) {
                return tb.getId_exercicio();
            } else if ("id_divida".equals(campo.getName())) {
                return tb.getId_divida();
            } else if ("endereco".equals(campo.getName())) {
                return tb.getEndereco();
            } else if ("numero".equals(campo.getName())) {
                return tb.getNumero();
            } else if ("vencto".equals(campo.getName())) {
                return tb.getVencto();
            } else if ("parcela".equals(campo.getName())) {
                return tb.getParcela();
            } else if ("parcelamento".equals(campo.getName())) {
                return tb.getParcelamento();
            } else if ("pagto".equals(campo.getName())) {
                return tb.getPagto();
            } else if ("lote".equals(campo.getName())) {
                return tb.getLote();
            } else if ("subrpt".equals(campo.getName())) {
                // A new bean data source over the row's subreport list on each call. Rows other
                // than the last carry a null list here.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            }
            // Any field name not listed above, such as cobranca_1 or the soma_* fields, yields
            // null.
            return null;

        }
    }
}
