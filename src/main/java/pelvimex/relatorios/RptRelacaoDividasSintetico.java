/*
 * Builds a summary debt report with JasperReports. The constructor opens a progress dialog.
 * exibirRelatorio then loads the organ's name and logo and calls getRelatorio, which turns the
 * debt-item query into Tabela beans. It groups those beans into per-debt-type totals, fills the
 * chosen template, and either shows the result in a viewer or sends it to the printer.
 * getRelatorio also sets the shared max field from a separate count of distinct debtors, so it
 * must run before max is copied into the report parameters. The pesquisa filter, the group choice
 * and the vl_principal flag are fixed at construction and shape both the SQL and the reported
 * amounts.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Each instance serves one report run: the progress dialog opened in the constructor is disposed
 * right after the report is filled in exibirRelatorio.
 */
public class RptRelacaoDividasSintetico {

    /**
     * Source of every connection; each query opens its own transaction through novaTransacao or
     * newQuery instead of sharing one.
     */
    private Acesso acesso;
    /**
     * Raw SQL condition placed after WHERE in the main query, the count query and the
     * per-inscription total; an empty value means no filter and becomes 1=1 inside getRelatorio.
     */
    private String pesquisa = "";
    private double vl_divida = 0;
    /**
     * True sends the filled report to the on-screen viewer, false prints it directly; it starts
     * true and is not changed anywhere in this class.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Overwritten with each row's VL_TOTAL_SALDO during getRelatorio, so after the loop it holds
     * only the last row's balance.
     */
    private double vl_total;
    /**
     * When true, beans carry the gross summed columns (VL_PRINCIPAL, VL_TOTAL and so on); when
     * false, the balance columns (VL_PRINC_SALDO, VL_TOTAL_SALDO and so on).
     */
    private boolean vl_principal;
    /**
     * Layout selector: 0 orders by debtor, inscription and year and uses the main template. 1
     * orders by debtor, year and inscription. Any other value adds a per-inscription total column
     * and orders by it descending. Every nonzero value uses the _devedor template.
     */
    private int group;
    /**
     * Number of distinct debtors matching the filter, set by the count query in getRelatorio; it
     * stays 0 if that query fails on the first run.
     */
    private int max;

    /**
     * Stores the report options and shows the progress dialog immediately; paint is called
     * directly on its graphics so the label is drawn before the long queries occupy the calling
     * thread.
     */
    public RptRelacaoDividasSintetico(Dialog pai, Acesso a, String pesquisa, double vl_divida, boolean vl_principal, int group) {
        acesso = a;
        this.pesquisa = pesquisa;
        this.vl_divida = vl_divida;
        this.vl_principal = vl_principal;
        this.group = group;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    /**
     * Gathers the header data, the detail beans and the type totals, then fills and outputs the
     * report; each failure is reported through Util instead of being thrown.
     */
    public void exibirRelatorio() {

        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // Only the first row is read; a missing row makes getString throw, which is caught and
            // reported, leaving orgao and the logo bytes null.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no logo bytes the icon stays empty, so its getImage returns null and the brasao
        // parameter is null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = null;

        // a coleção de dados é enviada para preencher um JRBeanCollectionDataSource
        try {
            // Besides building the beans, this call sets max; if it throws, the message is shown
            // and lista stays null.
            lista = (List) getRelatorio(pesquisa);
        } catch (Exception e) {
            Util.mensagemErro(e.toString());
        };
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // mapa de parâmetros para envio de dados para o relatório
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        // The compiled totals subreport is passed as a stream so the main template can load it by
        // parameter instead of by path.
        parametros.put("caminho_totalizadores", getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_sintetico_totalizadores.jasper"));
        parametros.put("titulo_tributario", "TRIBUTARIO");
        // max must be read only after getRelatorio has run, otherwise the template would receive
        // 0.
        parametros.put("max", max);

        // The charges label comes from DIVIDA_CONFIGURACAO only when additional-value calculation
        // is enabled; a null value, no row or an SQLException all fall back to ENCARGOS.
        if (Global.calculo_valor_adicional) {
            try (Connection c = acesso.novaTransacao()) {
                sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                qry = c.createStatement().executeQuery(sql);
                if (qry.next()) {
                    String encargos = qry.getString(1);
                    parametros.put("encargos", encargos != null ? encargos.toUpperCase() : "ENCARGOS");
                } else {
                    parametros.put("encargos", "ENCARGOS");
                }
            } catch (SQLException ex) {
                parametros.put("encargos", "ENCARGOS");
            }
        } else {
            parametros.put("encargos", "ENCARGOS");
        }

        JasperPrint impressao = null;

        try {

            InputStream input;
            // group 0 selects the layout ordered by inscription; every other value selects the
            // per-debtor template.
            if(group == 0){
                input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_sintetico.jasper");
            } else {
                input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_sintetico_devedor.jasper");
            }
            List<HashMap<String, Object>> lista_total = new ArrayList();

            // Items are copied and sorted by the debt-type description so that items of the same
            // type become adjacent, which the grouping loop below relies on.
            List listaAux = new ArrayList();
            for (Object obj : lista) {
                listaAux.add((Tabela) obj);

            }
            Collections.sort(listaAux, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    Tabela tab1 = (Tabela) o1;
                    Tabela tab2 = (Tabela) o2;
                    return tab1.getTipo_divida().compareTo(tab2.getTipo_divida());
                }
            });

            // Consecutive items with the same key (code, three spaces, description) are merged
            // into one total. For example, sorted rows IPTU code 1 with principal 100, IPTU code 1
            // with 50 and TAXA code 2 with 30 give "1   IPTU" with 150 and "2   TAXA" with 30.
            for (Object obj : listaAux) {
                Tabela tab = (Tabela) obj;
                String titulo = "";
                // e_tributario equal to 1 marks a tax debt; any other value, including 0, is
                // labelled NÃO TRIBUTARIO.
                if (tab.getE_tributario() == 1) {
                    titulo = "TRIBUTARIO";
                } else {
                    titulo = "NÃO TRIBUTARIO";
                }

                // soma os valores no último totalizador quando o tipo de dívida se repete
                if (lista_total.isEmpty() || !lista_total.get(lista_total.size() - 1).get("tipo_divida").equals(tab.getCodigo() + "   " + tab.getTipo_divida())) {
                    HashMap<String, Object> field = new HashMap();
                    field.put("titulo", titulo);
                    field.put("tipo_divida", tab.getCodigo() + "   " + tab.getTipo_divida());
                    field.put("vl_principal", tab.getVl_principal());
                    field.put("vl_correcao", tab.getVl_correcao());
                    field.put("vl_multa", tab.getVl_multa());
                    field.put("vl_juros", tab.getVl_juros());
                    field.put("vl_honorario", tab.getVl_honorario());
                    lista_total.add(field);
                } else {
                    // Map values are boxed Doubles, so each one is cast back to double, added to
                    // the row's amount and stored again under the same key.
                    lista_total.get(lista_total.size() - 1).put("vl_principal", (double) lista_total.get(lista_total.size() - 1).get("vl_principal") + tab.getVl_principal());
                    lista_total.get(lista_total.size() - 1).put("vl_correcao", (double) lista_total.get(lista_total.size() - 1).get("vl_correcao") + tab.getVl_correcao());
                    lista_total.get(lista_total.size() - 1).put("vl_multa", (double) lista_total.get(lista_total.size() - 1).get("vl_multa") + tab.getVl_multa());
                    lista_total.get(lista_total.size() - 1).put("vl_juros", (double) lista_total.get(lista_total.size() - 1).get("vl_juros") + tab.getVl_juros());
                    lista_total.get(lista_total.size() - 1).put("vl_honorario", (double) lista_total.get(lista_total.size() - 1).get("vl_honorario") + tab.getVl_honorario());
                }
            }

            // The sort is descending by title, so TRIBUTARIO ('T') comes before NÃO TRIBUTARIO
            // ('N'). Collections.sort is stable, so each title keeps the type order from the
            // earlier sort.
            Collections.sort(lista_total, new Comparator<HashMap<String, Object>>() {
                @Override
                public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                    return o2.get("titulo").toString().compareTo(o1.get("titulo").toString());
                }
            });

            // The totals reach the subreport as a parameter, while the main data source ds still
            // holds the beans in the SQL order chosen by group.
            parametros.put("totalizadoresDS", new JRBeanCollectionDataSource((List<HashMap<String, Object>>) lista_total));
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The dialog is closed only after filling, because filling is the last long step.
            progress.dispose();

            if (ver_tela) {
                // Passing false means closing the viewer does not exit the application;
                // APPLICATION_EXCLUDE keeps the viewer usable while any modal dialog is open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Passing false to printReport prints at once without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório." , e);
        }
    }

    /**
     * Runs the debtor count first, then the main query, mapping each row to a Tabela. An
     * SQLException from the main query reaches the caller, while a count failure is only printed
     * and leaves max unchanged.
     */
    public List getRelatorio(String pesquisa)
            throws SQLException {

       List lista = new ArrayList();
       // Replacing an empty filter with 1=1 keeps "WHERE ... AND ..." valid in every query built
       // below.
       if (pesquisa.equals("")) {
           pesquisa = "1=1";
       }
       String cond = "";
       String order;
       if(group == 0){
           order = "\nORDER BY P.NOME, D.INSCRICAO, D.ID_EXERCICIO";
       } else if (group == 1) {
           order = "\nORDER BY P.NOME, D.ID_EXERCICIO, D.INSCRICAO";
       } else {
           // total por inscrição, usado para ordenar do maior para o menor
           cond = ",(select sum(DI.vl_total)\n\n" +
"       FROM DIVIDA DV  \n\n" +
"       INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = DV.ID_DIVIDA\n" +
"       INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=DV.ID_TIPO\n" +
"       INNER JOIN PESSOA P ON P.ID_PESSOA = DV.ID_PESSOA\n" +
"       INNER JOIN IMOVEL I ON I.ID_IMOVEL = DV.ID_IMOVEL\n" +
"       INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n" +
"       INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n" +
"       LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DP ON DP.ID_DIVIDA = DV.ID_DIVIDA AND DP.DT_TERMINO IS NULL\n" +
"       WHERE "+pesquisa.replace("D.", "DV.").split("/\\*totalizacao\\*/")[0]+"\n" +
"       AND DV.STATUS not in (1,2) \n" +
"       AND DV.INSCRICAO = D.INSCRICAO\n" +
"       GROUP BY DV.INSCRICAO) A";
           order = "\nORDER BY A DESC";
           
       }

        // Grouping by DI.ID_DIVIDA_ITEM yields one row per debt item. VL_PRINC_SALDO is the item
        // principal when the debt status is 3, otherwise principal minus principal paid; principal
        // 100 with 40 paid gives 60, or 100 under status 3. VL_TOTAL_SALDO subtracts only the
        // principal paid from the total. Items and debts with status 1 or 2 are excluded.
        String sql = "\n SELECT DISTINCT DI.ID_DIVIDA_ITEM, P.ID_PESSOA, P.NOME AS DEVEDOR, D.INSCRICAO, replace_cpf(coalesce(P.CPF_CNPJ,'0')) AS CPF_CNPJ,\n"
                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME || ' - ' || C.NOME as ENDERECO,\n"
                + " D.ID_EXERCICIO,  DT.DESCRICAO AS TRIBUTO, DT.E_TRIBUTARIO, DT.COD_TIPO AS CODIGO, D.ID_DIVIDA, \n"
                + " CASE WHEN D.STATUS = 3 THEN DI.VL_PRINCIPAL ELSE SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO) END AS VL_PRINC_SALDO, \n"
                + " SUM(DI.VL_CORRECAO) AS VL_CORRECAO_SALDO,  \n"
                + " SUM(DI.VL_MULTA) AS VL_MULTA_SALDO, SUM(DI.VL_JUROS) AS VL_JUROS_SALDO, \n"
                + " SUM(DI.COBRANCA_1) AS COBRANCA_1_SALDO,  SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO) AS VL_TOTAL_SALDO,\n"
                + " SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA) AS VL_MULTA, \n"
                + " SUM(DI.VL_JUROS) AS VL_JUROS, SUM(DI.VL_TOTAL) AS VL_TOTAL, SUM(DI.COBRANCA_1) AS COBRANCA_1, \n"
                + " (SELECT DISTINCT DP.EXECUCAO_PROTOCOLO FROM DIVIDA_DIVIDA_PETICAO DDP INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO WHERE DDP.DT_FINAL IS NULL AND DDP.ID_DIVIDA = D.ID_DIVIDA ORDER BY DP.EXECUCAO_PROTOCOLO DESC LIMIT 1) EXECUCAO_PROTOCOLO"
                + ",DI.PARCELADO,D.STATUS "+cond+"\n"
                + " FROM DIVIDA D  \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO  \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
                + " LEFT JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"
                + " LEFT JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"
                + " LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE  \n"
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA  \n"
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA  \n"
                + " WHERE " + pesquisa
                + "\n AND DI.STATUS not in (1,2) AND D.STATUS not in (1,2) "
                + "\n GROUP BY DI.ID_DIVIDA_ITEM, P.ID_PESSOA, DEVEDOR, D.INSCRICAO, P.CPF_CNPJ, ENDERECO, D.ID_EXERCICIO, TRIBUTO, DT.E_TRIBUTARIO, CODIGO, D.ID_DIVIDA, \n D.STATUS, EXECUCAO_PROTOCOLO,DI.PARCELADO, DI.VL_PRINCIPAL "
                + order;
        
        // The count repeats the main query's joins and filter but selects distinct debtors, on its
        // own connection, so its result matches the people listed in the report.
        try (Connection cc = acesso.novaTransacao()) {
        String sql_count = "\n SELECT DISTINCT P.ID_PESSOA\n"
                + " FROM DIVIDA D  \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO  \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
                + " LEFT JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"
                + " LEFT JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"
                + " LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE  \n"
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA  \n"
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA  \n"
                + " WHERE " + pesquisa
                + "\n AND DI.STATUS not in (1,2) AND D.STATUS not in (1,2) ";
        sql_count = " SELECT COUNT(*) FROM("+sql_count+") A";
        // getPrimeiroValorInt reads the single COUNT(*) value; any exception is printed to
        // standard output and max keeps its previous value.
        max = acesso.getPrimeiroValorInt(cc, sql_count);
        } catch (Exception e){
            System.out.println(e);
        }
        
        // This connection runs the main query; the try-with-resources closes it even when mapping
        // a row throws.
        try (Connection c = acesso.novaTransacao()) {
            ResultSet qry = c.createStatement().executeQuery(sql);

            progress.setMaxProgress(qry.getRow());
            while (qry.next()) {
                vl_total = qry.getDouble("VL_TOTAL_SALDO");
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setEndereco(qry.getString("ENDERECO"));
                tab.setCpf_cnpj(formatDoc(qry.getString("CPF_CNPJ")));
                // Only items flagged as installment-financed cost an extra query per row to check
                // for overdue installments; others get an empty string.
                tab.setParcelamento(qry.getInt("PARCELADO") == 0 ? "" : retornaStatusParcelamento(qry.getString("ID_DIVIDA")));
                tab.setProcesso(qry.getObject("EXECUCAO_PROTOCOLO") == null ? "" : qry.getString("EXECUCAO_PROTOCOLO"));
                // Fees are never loaded here, so every bean and every type total carries 0 for
                // vl_honorario.
                tab.setVl_honorario(0);
                tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
                tab.setTipo_divida(qry.getString("TRIBUTO"));
                tab.setE_tributario(qry.getInt("E_TRIBUTARIO"));
                tab.setCodigo(qry.getInt("CODIGO"));
                // Both branches set the same six amounts, so the template fields are filled the
                // same way whichever source is chosen.
                if (vl_principal) {
                    tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
                    tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
                    tab.setVl_multa(qry.getDouble("VL_MULTA"));
                    tab.setVl_juros(qry.getDouble("VL_JUROS"));
                    tab.setCobranca_1(qry.getDouble("COBRANCA_1"));
                    tab.setVl_total(qry.getDouble("VL_TOTAL"));
                } else {
                    tab.setVl_principal(qry.getDouble("VL_PRINC_SALDO"));
                    tab.setVl_correcao(qry.getDouble("VL_CORRECAO_SALDO"));
                    tab.setVl_multa(qry.getDouble("VL_MULTA_SALDO"));
                    tab.setVl_juros(qry.getDouble("VL_JUROS_SALDO"));
                    tab.setCobranca_1(qry.getDouble("COBRANCA_1_SALDO"));
                    tab.setVl_total(qry.getDouble("VL_TOTAL_SALDO"));
                }
                // Debt status 3 takes precedence and yields PAGO even for financed items;
                // otherwise PARCELADO 0 means ABERTO and any other value means PARCELADO.
                if (qry.getInt("STATUS") == 3) {
                    tab.setSituacao("PAGO");
                } else if (qry.getInt("PARCELADO") == 0) {
                    tab.setSituacao("ABERTO");
                } else {
                    tab.setSituacao("PARCELADO");
                }
                lista.add(tab);
            }
        }

        return lista;
    }

    /**
     * Given a debt id, counts installments whose due date is before today and that are still
     * unpaid. Only plans not cancelled (flag null or 0) and with status other than 2 are counted,
     * and only for debts without a cancellation date. The id is concatenated directly into the
     * SQL.
     */
    private String retornaStatusParcelamento(String parcelamento) {
        String retorno = "";
        String sql_parc = " SELECT COUNT(DISTINCT DPI.ID_PARCELAMENTO_ITEM)\n"
                + "FROM DIVIDA D\n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.ID_PESSOA = D.ID_PESSOA\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                + "INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA\n"
                + "WHERE D.ID_DIVIDA = " + parcelamento
                + "\nAND DPI.DT_VENCIMENTO < CURRENT_DATE\n"
                + "AND DPI.DT_PAGAMENTO IS NULL\n"
                + "AND (DP.CANCELADO_PARCELAMENTO IS NULL OR DP.CANCELADO_PARCELAMENTO = 0) AND DP.STATUS != 2\n"
                + "AND D.DT_CANCELAMENTO IS NULL";
        try {
            EddyDataSource.Query qry2 = acesso.newQuery(sql_parc);
            qry2.next();
            // A single overdue installment is enough to mark the debt ATRASADO; zero gives EM DIA.
            if (qry2.getInt(1) > 0) {
                retorno = "ATRASADO";
            } else {
                retorno = "EM DIA";
            }
        } catch (Exception e) {

        }
        // Any query failure is swallowed, so the method then returns the initial empty string
        // instead of a status.
        return retorno;
    }

    /**
     * Lengths 11 and 14 get the masks whose # counts match (11 and 14 positions); any other
     * length, such as the single character from the SQL's coalesce default, is returned unchanged.
     */
    public String formatDoc(String doc) {
        switch (doc.length()) {
            case 11:
                return Util.mascarar("###.###.###-##", doc);
            case 14:
                return Util.mascarar("##.###.###/####-##", doc);
            default:
                return doc;
        }
    }

    /**
     * Row bean for the report data sources; JRBeanCollectionDataSource reads its values through
     * these getters, so template field names must match the property names.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private String endereco;
        private String inscricao;
        private String tipo_divida;
        private double vl_principal;
        private double vl_juros;
        private double cobranca_1;
        private double vl_correcao;
        private double vl_multa;
        private double vl_total;
        private int id_exercicio;
        private String situacao;
        private String parcelamento;
        private String processo;
        private String cpf_cnpj;
        private double vl_honorario;
        private int e_tributario;
        private int codigo;

        public String getSituacao() {
            return situacao;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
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

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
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

        public double getCobranca_1() {
            return cobranca_1;
        }

        public void setCobranca_1(double cobranca_1) {
            this.cobranca_1 = cobranca_1;
        }

        public String getParcelamento() {
            return parcelamento;
        }

        public void setParcelamento(String parcelamento) {
            this.parcelamento = parcelamento;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public double getVl_honorario() {
            return vl_honorario;
        }

        public void setVl_honorario(double vl_honorario) {
            this.vl_honorario = vl_honorario;
        }

        public int getE_tributario() {
            return e_tributario;
        }

        public void setE_tributario(int e_tributario) {
            this.e_tributario = e_tributario;
        }

        public int getCodigo() {
            return codigo;
        }

        public void setCodigo(int codigo) {
            this.codigo = codigo;
        }
        /**
         * Object.clone makes a field-by-field copy. Every field is a primitive or an immutable
         * String, so the copy shares nothing mutable. Tabela implements Cloneable, so the checked
         * exception is only wrapped to satisfy the compiler.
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
