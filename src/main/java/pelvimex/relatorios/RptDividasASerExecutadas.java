/*
 * Builds a JasperReports listing of open debts that qualify for execution and shows it in a viewer
 * or sends it to the printer. The listing is grouped either per debtor or per property
 * registration. exibirRelatorio loads the organ name and logo, then calls getRelatorioInscricao
 * when opcao is 3 and getRelatorioDevedor otherwise, and fills the compiled report with the Tabela
 * beans it gets back. For each key, a list builder runs three queries: a grouped unpaid total, a
 * list of matching debt ids whose summed totals must lie between vl_totalField and vl_total_fim,
 * and a detail query whose rows become Tabela beans. The list builders create the progress dialog
 * dlg and exibirRelatorio disposes it after filling, so the list is always built first.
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
 * Holds the options of one report run. The per-key fields id_pessoa, inscricao and exercicio are
 * overwritten on every pass of the list builders' loops, so one instance builds one list at a
 * time.
 */
public class RptDividasASerExecutadas {

    /**
     * Source of the EddyDataSource queries made through newQuery and, through getConexao, of the
     * JDBC connection c.
     */
    private Acesso acesso;
    /**
     * Raw SQL fragment appended right after the fixed WHERE conditions of the grouped query and
     * the debt-id query, so it must be empty or start with a connective such as AND.
     */
    private String pesquisa = "";
    /**
     * Raw ORDER BY expression used only by the grouped query. It must not be empty because "ORDER
     * BY " is always emitted before it. Detail rows are always ordered by exercise.
     */
    private String ordem = "";
    /**
     * Exercise bounds spliced unquoted into BETWEEN and >= filters, so they must be numeric text
     * such as 2015 and 2020.
     */
    private String exercInicial = "";
    private String exercFinal = "";
    /**
     * Lower bound on a key's summed debt. It picks the exercise filter and also gates whether the
     * key enters the report.
     */
    private double vl_totalField;
    /**
     * Upper bound: a key whose summed debt totals exceed it is left out of the report.
     */
    private double vl_total_fim;
    /**
     * Starts true, which sends exibirRelatorio down the on-screen viewer branch instead of direct
     * printing.
     */
    private Boolean ver_tela = true;
    private Dialog pai;
    /**
     * Taken once in the constructor. The organ, configuration and debt-id queries run on it
     * through plain Statements.
     */
    private Connection c = null;
    /**
     * Debtor currently processed by getRelatorioDevedor.
     */
    private Integer id_pessoa;
    /**
     * Registration currently processed by getRelatorioInscricao; it is quoted before it goes into
     * SQL.
     */
    private String inscricao = "";
    /**
     * Exercise filter chosen for the current key and reused by both follow-up queries, so the id
     * list and the detail rows cover the same years.
     */
    private String exercicio = "";
    /**
     * Only the value 1 turns on the open-debt section of each list builder.
     */
    private int ckDividasAbertas = 0;
    private int ckDividasParceladas = 0;
    private int id_parcelamento;
    private Integer peticao;
    /**
     * Set from the constructor's atribuirDivAberta. When it is 1, a key below the lower bound
     * keeps the closed exercise range instead of an open-ended one.
     */
    private Integer ckValorEntreDatas;
    private Integer ckExecutaTodoParc;
    /**
     * Value 3 selects the per-registration list; any other value selects the per-debtor list.
     */
    private int opcao;
    /**
     * Progress dialog created inside the open-debt branch of a list builder and disposed by
     * exibirRelatorio once the report is filled.
     */
    private DlgProgresso dlg;

    /**
     * Copies the options into fields: vl_total goes to vl_totalField, atribuirDivAberta to
     * ckValorEntreDatas and atribuirParc to ckExecutaTodoParc. The connection is taken at once, so
     * acesso must already be connected.
     */
    public RptDividasASerExecutadas(Acesso a, String ordem, String pesquisa, Dialog pai,
            String exercicioInicial, String exercicioFinal, double vl_total, int divAbertas,
            int divParceladas, int atribuirDivAberta,
            int atribuirParc, int opcao, double vl_total_fim) {

        this.acesso = a;
        this.ordem = ordem;
        this.opcao = opcao;
        this.pesquisa = pesquisa;
        this.exercInicial = exercicioInicial;
        this.exercFinal = exercicioFinal;
        this.vl_totalField = vl_total;
        this.ckDividasAbertas = divAbertas;
        this.ckDividasParceladas = divParceladas;
        this.ckValorEntreDatas = atribuirDivAberta;
        this.ckExecutaTodoParc = atribuirParc;
        this.vl_total_fim = vl_total_fim;

        c = acesso.getConexao();
        this.pai = pai;
    }

    /**
     * Gathers the header data, builds the row list, sets the report parameters and fills the
     * compiled report; when the list is empty it shows a message and stops.
     */
    public void exibirRelatorio() {

        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null; 
        byte[] logotipo_bytes = null;
        try {
            qry = c.createStatement().executeQuery(sql);
            // If no row matches, reading column 1 throws and the catch reports it. The report then
            // goes on with a null organ name and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        // When there are no logo bytes, the icon keeps a null image, so the brasao parameter is
        // null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = null;

        if (opcao == 3) {
            lista = getRelatorioInscricao(ordem, pesquisa);
        } else {
            lista = getRelatorioDevedor(ordem, pesquisa);
        }

        // The list is also empty when ckDividasAbertas is not 1, since only that branch adds rows;
        // the method returns before any report is filled.
        if (lista.isEmpty()) {
            Util.mensagemInformacao("Não há registros para o relatorio!");
            return;
        }

        // JRBeanCollectionDataSource reads each Tabela through its getters, so report field names
        // must match Tabela property names such as vl_total or cobranca_1.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        
        
        
        // The "encargos" label comes from DIVIDA_CONFIGURACAO, upper-cased, only when
        // additional-value calculation is on and a configuration row exists. A missing row or an
        // SQLException falls back to ENCARGOS.
        if (Global.calculo_valor_adicional) {
                 try {                     
                    sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    qry = c.createStatement().executeQuery(sql);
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

        JasperPrint impressao = null;
        try {
            // The compiled report is loaded from the classpath, so the .jasper file must be
            // packaged at this path.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_aser_executadas.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Closes the progress dialog before the viewer or the printer takes over.
            dlg.dispose();
            if (ver_tela) {
                // Passing false means closing the viewer does not exit the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Lets the viewer accept input even while a modal dialog such as pai is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                dlg.setVisible(false);
                // Passing false prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
      }
    
    /**
     * Returns one Tabela per exercise and tax type for each debtor whose open debts, summed, lie
     * within the value bounds; rows are added only when ckDividasAbertas is 1.
     */
    public List getRelatorioDevedor(String ordem, String pesquisa) {

        List lista = new ArrayList();
        List lista2 = new ArrayList();
              
        
        if (ckDividasAbertas == 1) {   
            
            dlg = new DlgProgresso(pai);
            dlg.getLabel().setText("Gerando relatório Dívidas em Aberto...");
            
            // Gives one row per debtor, also split by cancellation date and reason, with the
            // unpaid sum of vl_total minus vl_pago over the debt items. It leaves out debts in an
            // ongoing installment plan (no DT_TERMINO), debts in an ongoing petition (no DT_FINAL)
            // and debts flagged not to execute.
            String sqlGeral = "SELECT P.NOME, D.id_pessoa, SUM(DI.vl_total - DI.vl_pago) AS VL_TOTAL, D.dt_cancelamento,  D.motivo_canc "
                            + "FROM DIVIDA D "
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                            + "WHERE D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE DT_TERMINO IS NULL) "
                            + "AND D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL) "
                            + "AND (DI.STATUS = 0 AND D.STATUS = 0) " + pesquisa                                
                            + " AND D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + exercFinal
                            + " AND D.DT_NAO_EXECUTAR IS NULL "
                            + " GROUP BY P.NOME, D.id_pessoa, D.dt_cancelamento, D.motivo_canc ORDER BY " + ordem;
            EddyDataSource.Query geral = acesso.newQuery(sqlGeral);
            
            // The progress maximum equals the number of grouped rows, and each pass adds one.
            dlg.setMaxProgress(geral.getRowCount());
            dlg.setVisible(true);
            
            while(geral.next()){
                
                dlg.setProgress(dlg.getProgress() + 1);
                // A debtor whose debts differ in cancellation date or reason appears in several
                // grouped rows, and is processed once for each of them.
                id_pessoa = geral.getInt( "ID_PESSOA" );               
                
                double total_SQL = geral.getDouble("VL_TOTAL");
                // Example: with vl_totalField 1000 and exercises 2015 to 2018, a debtor owing 600
                // in that range gets "D.ID_EXERCICIO >= 2015" unless ckValorEntreDatas is 1, so
                // later exercises can raise the sum past 1000. A debtor owing 1200 keeps the
                // BETWEEN range.
                if (total_SQL >= vl_totalField) {
                    exercicio = " D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + exercFinal;
                } else if (total_SQL < vl_totalField) {
                    if (ckValorEntreDatas == 1) {
                        exercicio = " D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + exercFinal;
                    } else {
                        exercicio = " D.ID_EXERCICIO >= " + exercInicial;
                    }
                }
                
                double total2 = 0;
                String dividas = "";
                // Grouping by DI.ID_DIVIDA together with the debt's own columns gives one row per
                // debt, so each D.VL_TOTAL is counted once even when the debt has several items.
                String sqlDivida = " SELECT P.NOME, DI.ID_DIVIDA, D.ID_PESSOA, D.VL_TOTAL, D.ID_EXERCICIO "
                        + "FROM DIVIDA D "
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                        + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                        + "WHERE D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE DT_TERMINO IS NULL) "
                        + "AND D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL)  "
                        + "AND (DI.STATUS = 0 AND D.STATUS = 0)  "                        
                        + "AND D.ID_PESSOA = " + id_pessoa
                        + pesquisa
                        + " AND " + exercicio
                        + " AND D.DT_NAO_EXECUTAR IS NULL "
                        + " GROUP BY DI.ID_DIVIDA, P.NOME, D.ID_PESSOA, D.VL_TOTAL, D.ID_EXERCICIO ORDER BY D.ID_EXERCICIO";

                try {
                    ResultSet rs = c.createStatement().executeQuery(sqlDivida);
                    while (rs.next()) {
                        String id_divida = rs.getString("ID_DIVIDA");
                        // total2 adds the debt header total D.VL_TOTAL, not the unpaid item
                        // balance used by the grouped query, so it can differ from total_SQL.
                        total2 += rs.getDouble("VL_TOTAL");
                        dividas = dividas + id_divida + ",";
                    }

                    // Both bounds are inclusive. With vl_totalField 1000 and vl_total_fim 5000,
                    // debts 12 and 15 of 400 and 700 sum to 1100 and pass, and "12,15," is trimmed
                    // to "12,15" for the IN list. A sum of 900 or 5200 leaves the debtor out.
                    if (total2 >= vl_totalField) {
                        if (vl_total_fim >= total2) {
                            dividas = dividas.substring(0, dividas.length() - 1);
                            // Gives detail rows per exercise and tax type. Principal and total
                            // subtract only the principal paid. The inner joins on property,
                            // street, district and city leave out debts with no matching property
                            // address. Every row carries 'DIVIDA EM ABERTO' as PARCELADA.
                            String sql = "\n SELECT D.ID_PESSOA, D.INSCRICAO, P.NOME AS DEVEDOR, L.NOME ||', ' || I.NR_IMOVEL AS END, \n "
                                    + "C.NOME||', '||C.UF AS CIDADE, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, SUM(DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO) \n "
                                    + "AS VL_PRINCIPAL, SUM(DI.VL_JUROS) AS VL_JUROS,  SUM(DI.VL_MULTA) AS VL_MULTA, SUM(DI.COBRANCA_1) AS COBRANCA_1, \n "
                                    + "SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) AS VL_TOTAL, SUM(DI.VL_PAGO) AS VL_PAGO, D.DT_CANCELAMENTO, \n"
                                    + " D.MOTIVO_CANC,  D.DT_LIVRO, P.CPF_CNPJ, B.NOME, 'DIVIDA EM ABERTO'\n AS PARCELADA \n "
                                    + "FROM DIVIDA D \n "
                                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n "
                                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n "
                                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n "
                                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n "
                                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n "
                                    + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n "
                                    + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n "
                                    + "INNER JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE \n "
                                    + "WHERE D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE DT_TERMINO IS NULL)  \n "
                                    + "AND D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL)  \n "
                                    + "AND (DI.STATUS = 0 AND D.STATUS = 0) \n"
                                    + " AND D.ID_PESSOA = " + id_pessoa
                                    + "\n AND D.ID_DIVIDA IN (" + dividas + ")"
                                    + "\n AND " + exercicio
                                    + "\n AND D.DT_NAO_EXECUTAR IS NULL "
                                    + "\n GROUP BY D.ID_PESSOA, D.INSCRICAO, P.NOME, L.NOME ||', ' || I.NR_IMOVEL, C.NOME||', '||C.UF, \n "
                                    + "D.ID_EXERCICIO, D.DT_CANCELAMENTO,  D.MOTIVO_CANC,  D.DT_LIVRO, P.CPF_CNPJ, \n "
                                    + "DT.DESCRICAO, B.NOME \n "
                                    + "ORDER BY D.ID_EXERCICIO";

                            EddyDataSource.Query qry = acesso.newQuery(sql);
                            if (qry.getRowCount() != 0) {
                                while (qry.next()) {
                                    // Only the properties set below are filled; the other Tabela
                                    // fields keep their defaults of zero or null.
                                    Tabela tab = new Tabela();
                                    tab.setInscricao(qry.getString("INSCRICAO"));
                                    tab.setDevedor(qry.getString("DEVEDOR"));
                                    tab.setEndereco_imovel(qry.getString("END"));
                                    tab.setCidade(qry.getString("CIDADE"));
                                    tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                                    tab.setTributo(qry.getString("TRIBUTO"));
                                    tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
                                    tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                                    tab.setMulta(qry.getDouble("VL_MULTA"));
                                    tab.setJuros(qry.getDouble("VL_JUROS"));
                                    tab.setCobranca_1(qry.getDouble("COBRANCA_1"));
                                    tab.setVl_total(qry.getDouble("VL_TOTAL"));
                                    tab.setParcelada(qry.getString("PARCELADA"));
                                    lista.add(tab);
                                }
                            } else {
                                // Moves on to the next grouped row; total2 and dividas are
                                // declared anew at the top of each pass.
                                continue;
                            }
                        }                        
                    }   
                    total2 = 0;
                    dividas = "";
                } catch (Exception e) {
                    Util.mensagemErro("Falha ao Gerar Relaorio \nERRO: " + e);
                }
            }            
        }
              
        if (ckDividasParceladas == 1) {         
            
        }
        return lista;
    }

    /**
     * Works like getRelatorioDevedor but is keyed on the property registration. A debtor with
     * several registrations therefore yields separate groups, each checked against the bounds on
     * its own.
     */
    public List getRelatorioInscricao(String ordem, String pesquisa) {

        List lista = new ArrayList();

        if (ckDividasAbertas == 1) {    
            
            dlg = new DlgProgresso(pai);
            dlg.getLabel().setText("Gerando relatório Dívidas em Aberto...");
            
            // Groups by registration as well as by debtor, cancellation date and reason.
            String sqlGeral = "SELECT D.INSCRICAO, P.NOME, D.ID_PESSOA, SUM(DI.VL_TOTAL - DI.VL_PAGO) AS VL_TOTAL, D.DT_CANCELAMENTO,  D.MOTIVO_CANC "
                            + "FROM DIVIDA D "
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                            + "WHERE D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE DT_TERMINO IS NULL) "
                            + "AND D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL) "
                            + "AND (DI.STATUS = 0 AND D.STATUS = 0) " + pesquisa
                            + " AND D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + exercFinal
                            + " AND D.DT_NAO_EXECUTAR IS NULL "
                            + " GROUP BY P.NOME, D.ID_PESSOA, D.INSCRICAO, D.DT_CANCELAMENTO, D.MOTIVO_CANC ORDER BY " + ordem;
            EddyDataSource.Query geral = acesso.newQuery(sqlGeral);
            
            // The progress maximum equals the number of grouped registration rows, and each pass
            // adds one.
            dlg.setMaxProgress(geral.getRowCount());
            dlg.setVisible(true);
            
            while(geral.next()){
                
                dlg.setProgress(dlg.getProgress() + 1);
                inscricao = geral.getString( "INSCRICAO" );                
                
                double total_SQL = geral.getDouble("VL_TOTAL");
                // Picks the exercise filter per registration, by the same rule as the per-debtor
                // list.
                if (total_SQL >= vl_totalField) {
                    exercicio = " D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + exercFinal;
                } else if (total_SQL < vl_totalField) {
                    if (ckValorEntreDatas == 1) {
                        exercicio = " D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + exercFinal;
                    } else {
                        exercicio = " D.ID_EXERCICIO >= " + exercInicial;
                    }
                }
                
                double total2 = 0;
                String dividas = "";
                // Gives one row per debt of the current registration, restricted to the chosen
                // exercise filter.
                String sqlDivida = " SELECT D.INSCRICAO, P.NOME, DI.ID_DIVIDA, D.ID_PESSOA, D.VL_TOTAL, D.ID_EXERCICIO "  
                        + "FROM DIVIDA D "
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                        + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                        + "WHERE D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE DT_TERMINO IS NULL) "
                        + "AND D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL)  "
                        + "AND (DI.STATUS = 0 AND D.STATUS = 0)  "                        
                        + "AND D.INSCRICAO = " + Util.quotarStr(inscricao)
                        + pesquisa
                        + " AND " + exercicio
                        + " AND D.DT_NAO_EXECUTAR IS NULL "
                        + " GROUP BY DI.ID_DIVIDA, P.NOME, D.ID_PESSOA, D.VL_TOTAL, D.ID_EXERCICIO, D.INSCRICAO ORDER BY D.ID_EXERCICIO";

                try {
                    ResultSet rs = c.createStatement().executeQuery(sqlDivida);
                    while (rs.next()) {
                        String id_divida = rs.getString("ID_DIVIDA");
                        // Sums the debt header totals, as in the per-debtor list.
                        total2 += rs.getDouble("VL_TOTAL");
                        dividas = dividas + id_divida + ",";
                    }

                    // Example: with bounds 1000 and 5000, a registration with debts of 300 and 800
                    // sums to 1100 and is listed, even if the same debtor's other registration
                    // sums to 200 and is dropped.
                    if (total2 >= vl_totalField) {
                        if (vl_total_fim >= total2) {
                            dividas = dividas.substring(0, dividas.length() - 1);
                            String sql = "\n SELECT D.ID_PESSOA, D.INSCRICAO, P.NOME AS DEVEDOR, L.NOME ||', ' || I.NR_IMOVEL AS END, \n "
                                    + "C.NOME||', '||C.UF AS CIDADE, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, SUM(DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO) \n "
                                    + "AS VL_PRINCIPAL, SUM(DI.VL_JUROS) AS VL_JUROS,  SUM(DI.VL_MULTA) AS VL_MULTA, SUM(DI.COBRANCA_1) AS COBRANCA_1, \n "
                                    + "SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) AS VL_TOTAL, SUM(DI.VL_PAGO) AS VL_PAGO, D.DT_CANCELAMENTO, \n"
                                    + " D.MOTIVO_CANC,  D.DT_LIVRO, P.CPF_CNPJ, B.NOME, 'DIVIDA EM ABERTO'\n AS PARCELADA \n "
                                    + "FROM DIVIDA D \n "
                                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n "
                                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n "
                                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n "
                                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n "
                                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n "
                                    + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n "
                                    + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n "
                                    + "INNER JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE \n "
                                    + "WHERE D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE DT_TERMINO IS NULL)  \n "
                                    + "AND D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL)  \n "
                                    + "AND (DI.STATUS = 0 AND D.STATUS = 0) \n"
                                    + " AND D.INSCRICAO = " + Util.quotarStr(inscricao)
                                    + "\n AND D.ID_DIVIDA IN (" + dividas + ")"
                                    + "\n AND " + exercicio
                                    + "\n AND D.DT_NAO_EXECUTAR IS NULL "
                                    + "\n GROUP BY D.ID_PESSOA, D.INSCRICAO, P.NOME, L.NOME ||', ' || I.NR_IMOVEL, C.NOME||', '||C.UF, \n "
                                    + "D.ID_EXERCICIO, D.DT_CANCELAMENTO,  D.MOTIVO_CANC,  D.DT_LIVRO, P.CPF_CNPJ, \n "
                                    + "DT.DESCRICAO, B.NOME \n "
                                    + "ORDER BY D.ID_EXERCICIO";

                            EddyDataSource.Query qry = acesso.newQuery(sql);
                            if (qry.getRowCount() != 0) {
                                while (qry.next()) {
                                    Tabela tab = new Tabela();
                                    tab.setInscricao(qry.getString("INSCRICAO"));
                                    tab.setDevedor(qry.getString("DEVEDOR"));
                                    tab.setEndereco_imovel(qry.getString("END"));
                                    tab.setCidade(qry.getString("CIDADE"));
                                    tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                                    tab.setTributo(qry.getString("TRIBUTO"));
                                    tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
                                    tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                                    tab.setMulta(qry.getDouble("VL_MULTA"));
                                    tab.setJuros(qry.getDouble("VL_JUROS"));
                                    tab.setCobranca_1(qry.getDouble("COBRANCA_1"));
                                    tab.setVl_total(qry.getDouble("VL_TOTAL"));
                                    tab.setParcelada(qry.getString("PARCELADA"));
                                    lista.add(tab);
                                }
                            } else {
                                // Moves on to the next registration row.
                                continue;
                            }
                        }
                    }   
                    total2 = 0;
                    dividas = "";
                } catch (Exception e) {
                    // A failure for one registration shows a message, and the loop goes on.
                    Util.mensagemErro("Falha ao Gerar Relaorio \nERRO: " + e);
                }
            }
        
        }
        
        if (ckDividasParceladas == 1) {         
            
        }
        return lista;
    }

    /**
     * JavaBean row that the report reads through its getters; it implements Cloneable so that
     * clonar can copy it.
     */
    public static class Tabela implements Cloneable{

        private String devedor;
        private java.util.Date dt_correcao;
        /**
         * Filled from ID_EXERCICIO by the list builders; the String id_exercicio is a separate
         * property and stays null in these rows.
         */
        private int exercicio;
        private int parcelamento;
        private String id_exercicio;
        private int n_divida;
        private String endereco_imovel;
        private String inscricao;
        private String tributo;
        private String cidade;
        private int peticao;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double cobranca_1;
        private double vl_total;
        private double vl_pago;
        /**
         * Status label taken from the PARCELADA column, which is 'DIVIDA EM ABERTO' for all rows
         * built here.
         */
        private String parcelada;
        private java.util.Date dt_vencimento;

        public java.util.Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(java.util.Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }
    
        public int getParcelamento() {
            return parcelamento;
        }

        public void setParcelamento(int parcelamento) {
            this.parcelamento = parcelamento;
        }
    
        public String getId_exercicio() {
            return id_exercicio;
        }
    
        public void setId_exercicio(String id_exercicio) {
            this.id_exercicio = id_exercicio;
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
        
        public java.util.Date getDt_correcao() {
            return dt_correcao;
        }

        public void setDt_correcao(java.util.Date dt_correcao) {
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

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public int getPeticao() {
            return peticao;
        }

        /**
         * The Integer is unboxed into the int field, so passing null throws NullPointerException.
         */
        public void setPeticao(Integer peticao) {
            this.peticao = peticao;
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

        public double getCobranca_1() {
            return cobranca_1;
        }

        public void setCobranca_1(double cobranca_1) {
            this.cobranca_1 = cobranca_1;
        }

        /**
         * Makes a shallow copy through Object.clone, so both Date fields are shared with the
         * original. The checked exception cannot arise because the class implements Cloneable, and
         * it is rethrown unchecked.
         */
        public Tabela clonar() {
        try {
          return (Tabela) super.clone();
        } catch (CloneNotSupportedException ex) {
          throw new RuntimeException(ex);
        }
      }
    }
}
