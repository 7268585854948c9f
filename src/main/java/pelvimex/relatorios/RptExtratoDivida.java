/*
 * Builds a debt statement as a JasperReports document from SQL over debts, debt items, installment
 * agreements, petitions and property addresses, turning each result row into a Tabela bean.
 * exibirRelatorio reads the organ header and calls getRelatorio. It then picks a compiled template
 * from the exibilidade flag, modelo and Global.febraban, and either shows the result in a viewer
 * or prints it. anexarRelatorio runs a parallel path through getRelatorioExtratoDivida, filtered
 * by one process number, and either previews the report or returns it as PDF bytes. getRelatorio
 * first loads amnesty percentages and recalculates, through CalculoCidade, each debt with STATUS 0
 * that matches the filters, recording every successful id in id_divida_sel; atualizarValorDvParc
 * reads that list, so it depends on getRelatorio having run on the same object. The progress
 * dialog, the amnesty fractions, the exibilidade flag and the SQL fragments pesquisa and status
 * are instance state shared by these calls.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyDataSource.Query;
import componente.Util;

import pelvimex.Global;
import pelvimex.calculo.CalculoCidade;
import pelvimex.calculo.CarregarCalculoCidade;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance carries the filters and progress dialog for one report run; its fields are read and
 * rewritten by the report methods below, so calls on the same object see each other's state.
 */
public class RptExtratoDivida {

    /**
     * Database access used for every query, transaction and recalculation in this class.
     */
    private Acesso acesso;
    /**
     * Raw SQL fragment appended after each WHERE clause, so it must be empty or start with a
     * connector such as AND; the second constructor leaves it empty.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Chooses between the on-screen JasperViewer (true) and printing without a print dialog
     * (false) at the end of exibirRelatorio.
     */
    private Boolean ver_tela = true;
    /**
     * Progress dialog advanced once per result row and disposed when the report is filled or when
     * no rows are found.
     */
    private DlgProgresso progress;
    /**
     * Second raw SQL fragment appended after pesquisa in every WHERE clause;
     * getRelatorioExtratoDivida replaces it with a process-number filter, so later calls on the
     * same object keep that filter.
     */
    private String status = "";
    /**
     * Free text passed unchanged to the report as the pesquisaPor parameter.
     */
    private String pesquisaPor = "";
    /**
     * Person id used only when getRelatorio finds no rows and Global.febraban is 2796, to open the
     * negative certificate report for that person.
     */
    private int id_pessoa;
    /**
     * Amnesty discounts stored as fractions by verificaAnistia, e.g. a DESC_MULTA_PORC of 80
     * becomes 0.8; they stay 0 when no amnesty is active and are sent to the report as parameters.
     */
    private double anistia_correcao = 0, anistia_juros = 0, anistia_multa = 0;
    /**
     * Comma-terminated list of debt ids whose recalculation succeeded, e.g. "12,15,"; it is
     * rebuilt by each getRelatorio call and stays null until the first one.
     */
    private StringBuilder id_divida_sel;
    /**
     * Template selector compared with equals, so it must be non-null whenever the template choice
     * reaches those comparisons.
     */
    private String modelo;
    /**
     * Becomes true when any row of the last getRelatorio run has EXIGIBILIDADE_SUSPENSA set; it
     * then overrides modelo in the template choice.
     */
    private Boolean exibilidade = false;

    /**
     * Interactive constructor: stores the filters and shows the progress dialog at once, before
     * any query runs.
     */
    public RptExtratoDivida(Dialog pai, Acesso a, String ordem, String pesquisa, String status, String pesquisaPor, int id_pessoa, String modelo) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.status = status;
        this.pesquisaPor = pesquisaPor;
        this.id_pessoa = id_pessoa;
        this.modelo = modelo;

        progress = new DlgProgresso(pai, 0, 0);
        progress.setAlwaysOnTop(true);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog synchronously so its label is drawn now instead of waiting for the
        // event queue while the slow queries below run.
        progress.paint(progress.getGraphics());
    }

    //construtor sem janela de progresso visível
    public RptExtratoDivida(Acesso a, String modelo) {
        // Headless variant: pesquisa, status and pesquisaPor keep their empty defaults and
        // id_pessoa stays 0; the dialog is created but never shown, so the later progress and
        // dispose calls still have an object to act on.
        this.acesso = a;
        progress = new DlgProgresso(null, 0, 0);
        this.modelo = modelo;
    }

    /**
     * Reads the header, builds the rows, fills the chosen template and displays or prints it; it
     * returns quietly when getRelatorio yields no rows, because getRelatorio has already told the
     * user.
     */
    public void exibirRelatorio() {

        //obtendo brasão do orgao/////////////////////////////
        String orgao = null;

        //Obtendo Linhas do Cabecalho
        String linha1 = "";
        String linha2 = "";
        String linha3 = "";
        String linha4 = "";

        // Fetches the organ name, logo bytes and contact data for the four header lines; only the
        // first row is read.
        String sql = "SELECT CO.NOME, LOGOTIPO, C.UF, CO.CNPJ, CO.ENDERECO, CO.CEP, CO.TELEFONE, C.NOME AS CIDADE FROM CONTABIL_ORGAO CO "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE "
                + "WHERE CO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] logotipo_bytes = null;
        // Any SQLException here is reported through Util.erro, and the method goes on with a null
        // organ name and whatever header lines were already set.
        try (Connection cn = acesso.novaTransacao()) {
            ResultSet qry = cn.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);

            // A UF of SP is spelled out as the state name; any other UF is shown as its raw code.
            linha1 = (qry.getString("UF").equals("SP") ? "ESTADO DE SÃO PAULO" : qry.getString("UF"));
            // A null CNPJ leaves just the "CNPJ: " label; otherwise the value is masked in the
            // 14-digit CNPJ layout.
            linha2 = "CNPJ: " + (qry.getObject("CNPJ") == null ? "" : Util.mascarar("##.###.###/####-##", qry.getString("CNPJ")));
            // ENDERECO and CIDADE are concatenated as read, so a null in either shows up as the
            // text null; only the CEP is null-checked.
            linha3 = qry.getString("ENDERECO") + " - " + qry.getString("CIDADE") + "  CEP. " + (qry.getObject("CEP") == null ? "" : Util.mascarar("#####-###", qry.getString("CEP")));
            // Phone masked in the (##) ####-#### layout; when Global.febraban is 3593 a fixed
            // extra phone and site text is appended.
            linha4 = "Fones: " + (qry.getObject("TELEFONE") == null ? "" : Util.mascarar("(##) ####-####", qry.getString("TELEFONE"))) + (Global.febraban == 3593 ? " / 3000-0000  - Site: www.municipio.example" : "");

        } catch (SQLException e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no logo bytes the icon has no image, so the brasao parameter is null and the
        // template must tolerate that.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Must run before the template choice, because getRelatorio resets and then sets
        // exibilidade as it reads rows.
        List lista = getRelatorio(ordem, pesquisa);

        if (lista.isEmpty()) {
            progress.dispose();
            return;
        }

        // Jasper reads each field through the matching Tabela getter, so report field names must
        // match the bean property names.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Keys must match the parameter names declared in the compiled templates; the three
        // anistia values are fractions, not percentages.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("pesquisaPor", pesquisaPor);
        parametros.put("anistia_correcao", anistia_correcao);
        parametros.put("anistia_juros", anistia_juros);
        parametros.put("anistia_multa", anistia_multa);

        //Enviando Linhas do Cabecalho
        parametros.put("linha1", linha1);
        parametros.put("linha2", linha2);
        parametros.put("linha3", linha3);
        parametros.put("linha4", linha4);

        try {

            InputStream input;

            // Template priority: suspended exigibilidade first, then MODELO COM ANISTIA, then
            // MODELO 2, then a variant for Global.febraban 3593, and finally the default
            // extrato_divida template.
            if (exibilidade) {
                input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_divida_exibilidade.jasper"); //Jasper usado quando a exigibilidade está suspensa
            } else if (modelo.equals("MODELO COM ANISTIA")) {
                input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_debito_anistia.jasper");
            } else if (modelo.equals("MODELO 2")) {
                input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_debito.jasper");
            } else {
                if (Global.febraban == 3593) {
                    input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_divida_restinga.jasper");
                } else {
                    input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_divida.jasper"); //Jasper do modelo padrao
                }
            }

            // Filling happens before the dialog is disposed, so the progress window stays up
            // during the slowest step; any exception from here on is shown through Util.erro.
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();

            if (ver_tela) {
                // The false argument keeps closing the viewer from exiting the application, and
                // the modal exclusion keeps the viewer usable while modal dialogs are open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false flag prints straight to the default printer without a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Runs in two phases: it recalculates each matching debt with STATUS 0 and commits each
     * success, then selects the debt items and maps each row to a Tabela. It returns an empty list
     * after telling the user when nothing matches.
     */
    public List getRelatorio(String ordem, String pesquisa) { 
        // Stays 0 unless Global.vl_porcentagem_hororaio is positive; once set it is refreshed on
        // every row.
        double vl_honorario_fixo = 0;
        // vl_diligencia caches the installment agreement whose diligence fee was last loaded, and
        // id_parcelamento the agreement whose court costs were last added; both start at 0, which
        // also means no agreement.
        int vl_diligencia = 0, id_parcelamento = 0;
        // Running sum of VL_PAGO over the rows already read; each row stores the sum so far, e.g.
        // 100, 50 and 25 give 100, 150 and 175.
        double vl_total_pagar = 0;

        // Loaded first so the amnesty fractions exist before the report parameters are built.
        verificaAnistia();

        List lista = new ArrayList();
        id_divida_sel = new StringBuilder();
        // Reset so a suspended debt from an earlier call on this object does not force the
        // suspended-exigibilidade template.
        exibilidade = false;

        CalculoCidade calculo = new CarregarCalculoCidade().carregarCalculo();

        // Declared outside the row loop, so the co-responsible names gathered for one row carry
        // over to the next.
        Set<String> corresponsaveisSet = new HashSet<>();
        HashSet<String> nomesSet = new HashSet<>();

        // Selects the distinct debts the main query will list, using the same joins, pesquisa and
        // status, so each listed debt is recalculated first.
        String sql_calc = "SELECT DISTINCT D.ID_DIVIDA\n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO\n"
                
                + "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\n"
                + "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"
                
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                + "WHERE D.STATUS = 0 " + pesquisa + "\n" + status;

        Query qry_calc = acesso.newQuery(sql_calc);

        // One connection serves all recalculations; a commit follows each successful
        // calcularDivida, so every debt's result is kept on its own even if a later one fails.
        try (Connection c = acesso.novaTransacao()) {
            while (qry_calc.next()) {
                // Only debts whose recalculation returns true are committed and added to
                // id_divida_sel for atualizarValorDvParc.
                if (calculo.calcularDivida(c, qry_calc.getInt(1), false, false)) {
                    c.commit();
                    id_divida_sel.append(qry_calc.getInt(1)).append(",");
                }
            }
        } catch (SQLException e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        String condicao;

        // Global.modelo_extrato "0" keeps the raw VL_PRINCIPAL, VL_TOTAL and COBRANCA_1. Any other
        // value nets the principal paid out of the principal and zeroes total and fees for items
        // with status 2 or 3 or fully paid principal. Example: principal 100, paid 40, total 130
        // gives VL_PRINCIPAL 60 and VL_TOTAL 90, and VL_PAGO is 90 in both models.
        if (Global.modelo_extrato.equals("0")) {
            condicao = "SELECT DISTINCT P.NOME AS DEVEDOR, D.DT_CORRECAO, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, \n"
                    + "DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, D.STATUS, \n"
                    + "DI.VL_MULTA, DI.VL_JUROS, (DI.VL_TOTAL) AS VL_TOTAL, CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR (DI.STATUS = 2) OR (DI.VL_PRINCIPAL_PAGO >= DI.VL_PRINCIPAL)) THEN 0.0 ELSE DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO  END AS VL_PAGO, \n"
                    + "DI.COBRANCA_1 AS VL_HONORARIO, PE.EXECUCAO_PROTOCOLO, PE.N_EXECUCAO, PE.N_PROCESSO,\n"
                    + "CASE WHEN DDP.ID_PETICAO IS NULL THEN 'N' ELSE 'S' END AS AJUIZADA, \n"
                    + "coalesce(A.NOME, '') || ' ' || trim(coalesce(L.NOME || ', ' || I.COMPLEMENTO, L.NOME)) || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, \n"
                    + "D.DIVIDA_PROTESTADA, DI.COBRANCA_1, replace_cpf(P.CPF_CNPJ) AS CPF_CNPJ, DI.ID_DIVIDA_ITEM, D.ID_DIVIDA, MAX(DCE.ID_CERTIDAO) ID_CERTIDAO, D.VL_DELIGENCIA, D.DT_DIVIDA, DI.VL_PRINCIPAL_PAGO, DDIP.ID_PARCELAMENTO, D.EXIGIBILIDADE_SUSPENSA, Di.vl_ufesp, di.vl_taxa_postal";
        } else {
            condicao = "SELECT DISTINCT P.NOME AS DEVEDOR, D.DT_CORRECAO, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, \n"
                    + "DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO AS VL_PRINCIPAL, DI.VL_CORRECAO, D.STATUS, \n"
                    + "DI.VL_MULTA, DI.VL_JUROS, \n"
                    + "CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR (DI.STATUS = 2) OR (DI.VL_PRINCIPAL_PAGO >= DI.VL_PRINCIPAL)) THEN 0.0 ELSE (DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) END AS VL_TOTAL,\n"
                    + "CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR (DI.STATUS = 2) OR (DI.VL_PRINCIPAL_PAGO >= DI.VL_PRINCIPAL)) THEN 0.0 ELSE DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO  END AS VL_PAGO, \n"
                    + "CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR (DI.STATUS = 2) OR (DI.VL_PRINCIPAL_PAGO >= DI.VL_PRINCIPAL)) THEN 0.0 ELSE DI.COBRANCA_1 END AS VL_HONORARIO, PE.EXECUCAO_PROTOCOLO, PE.N_EXECUCAO, PE.N_PROCESSO,\n"
                    + "CASE WHEN DDP.ID_PETICAO IS NULL THEN 'N' ELSE 'S' END AS AJUIZADA, \n"
                    + "coalesce(A.NOME, '') || ' ' || trim(coalesce(L.NOME || ', ' || I.COMPLEMENTO, L.NOME)) || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, \n"
                    + "D.DIVIDA_PROTESTADA, DI.COBRANCA_1, replace_cpf(P.CPF_CNPJ) AS CPF_CNPJ, DI.ID_DIVIDA_ITEM, D.ID_DIVIDA, MAX(DCE.ID_CERTIDAO) ID_CERTIDAO, D.VL_DELIGENCIA, D.DT_DIVIDA, DI.VL_PRINCIPAL_PAGO, DDIP.ID_PARCELAMENTO, D.EXIGIBILIDADE_SUSPENSA, Di.vl_ufesp, di.vl_taxa_postal";
        }

        // Lists items whose status is not 1 on uncancelled debts, keeping parcelled items only
        // when linked to an agreement with no DT_TERMINO. The positional GROUP BY must be
        // renumbered whenever the select list changes; MAX(DCE.ID_CERTIDAO) collapses several
        // certificates into one row per item. Rows come sorted by tax type, debtor, inscription,
        // exercise and due date.
        String sql = condicao
                + "\nFROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"
                + "LEFT JOIN DIVIDA_CERTIDAO DCE ON DCE.ID_PETICAO = PE.ID_PETICAO AND DCE.ID_DIVIDA = D.ID_DIVIDA\n"
                
                + "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\n"
                + "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + "WHERE DI.STATUS NOT IN (1) AND D.DT_CANCELAMENTO IS NULL AND ((DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) OR (DI.PARCELADO = 1 AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM)) "
                + pesquisa + "\n"
                + status + "\n"
                + "GROUP BY 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,28,29,30, 31\n"
                + "ORDER BY DT.DESCRICAO, P.NOME, D.INSCRICAO, D.ID_EXERCICIO, DI.DT_VENCIMENTO ";


        System.out.println(sql);

        Query qry = acesso.newQuery(sql);
        // The bar maximum equals the row count, and the loop adds 1 per row.
        progress.setMaxProgress(qry.getRowCount());
        // With no rows the user is told, and when Global.febraban is 2796 a negative certificate
        // for id_pessoa is produced; the empty list then makes exibirRelatorio stop.
        if (qry.getRowCount() == 0) {
            progress.dispose();
            Util.mensagemInformacao("O contribuinte não possuí dividas conforme a situação escolhida");

            if (Global.febraban == 2796) {
                RptExtratoCertidaoNegativa certidaoNegativa = new RptExtratoCertidaoNegativa(null, acesso, id_pessoa);
                certidaoNegativa.exibirRelatorio();
            }

            return lista;
        }

        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();

            // Boolean.TRUE.equals treats a null column as false, and the OR keeps the flag true
            // once any row has set it.
            exibilidade = exibilidade || Boolean.TRUE.equals(qry.getObject("EXIGIBILIDADE_SUSPENSA"));

            // With Global.febraban 176 only the process number is shown, and texto_execucao stays
            // null on this branch.
            if (Global.febraban == 176) {
                tab.setExecucao(qry.getString("N_PROCESSO").equals("") ? "" : "Nº PROCESSO:" + qry.getString("N_PROCESSO"));
            } else {
                // AJUIZADA is S when a petition is linked. The next three lines build the text
                // step by step, adding " - " only when earlier parts exist. Example: N_EXECUCAO
                // 123, exercise 5, empty N_PROCESSO and ID_CERTIDAO 7 give "Nº EXECUÇÃO: 123/5 -
                // Nº CERTIDAO: 7".
                if (qry.getString("AJUIZADA").equals("S")) {
                    tab.setTexto_execucao("CONSTA EXECUÇÃO");
                    
                    tab.setExecucao(qry.getString("N_EXECUCAO").trim().length() > 0 ? "Nº EXECUÇÃO: " + qry.getString("N_EXECUCAO") + "/" + qry.getInt("ID_EXERCICIO") : "");
                    tab.setExecucao(tab.getExecucao().length() > 0 ? tab.getExecucao() + (qry.getString("N_PROCESSO").trim().length() > 0 ? " - Nº PROCESSO: " + qry.getString("N_PROCESSO") : "") : (qry.getString("N_PROCESSO").trim().length() > 0 ? "Nº PROCESSO: " + qry.getString("N_PROCESSO") : ""));
                    tab.setExecucao(tab.getExecucao().length() > 0 ? tab.getExecucao() + (qry.getString("ID_CERTIDAO").trim().length() > 0 ? " - Nº CERTIDAO: " + qry.getString("ID_CERTIDAO") : "") : (qry.getString("ID_CERTIDAO").trim().length() > 0 ? "Nº CERTIDAO: " + qry.getString("ID_CERTIDAO") : ""));
                } else {
                    tab.setTexto_execucao("");
                    tab.setExecucao("");
                }
            }

            // With no judicial text, the first DIVIDA_CARTA protocol for the debt, if any, marks
            // the row as administrative collection.
            if(tab.getExecucao().equals("")){
                String sqlCarta = "SELECT EXECUCAO_PROTOCOLO FROM DIVIDA_CARTA WHERE EXECUCAO_PROTOCOLO IS NOT NULL AND ID_DIVIDA = " + qry.getInt("ID_DIVIDA");
                EddyDataSource.Query rs2Carta = acesso.newQuery(sqlCarta);
                if (rs2Carta.next()) {
                    tab.setExecucao(" Nº COBRANÇA ADM:" + rs2Carta.getString(1));
                    tab.setTexto_execucao("CONSTA COBRANÇA ADM.");
                }
            }
            System.out.println(tab.getExecucao());

            // For Global.febraban 19659196, the diligence fee of the item's agreement is summed
            // only when that agreement differs from the one last loaded. An item without an
            // agreement (buscaParc 0), or one matching the cached agreement, takes the else branch
            // and uses the debt's own VL_DELIGENCIA.
            if (Global.febraban == 19659196 && vl_diligencia != buscaParc(qry.getInt("ID_DIVIDA_ITEM"))) {
                String sql_diligencia = "SELECT SUM(DPIT.VALOR)\n"
                        + "FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT \n"
                        + "WHERE DPIT.ID_PARCELAMENTO_ITEM IN (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO=" + buscaParc(qry.getInt("ID_DIVIDA_ITEM")) + ") and id_taxa = 3\n"
                        + "HAVING SUM(DPIT.VALOR) > 0";

                Query rs_dv2 = acesso.newQuery(sql_diligencia);

                System.out.println(sql_diligencia);
                // HAVING drops zero sums, so with no positive fee the row keeps a diligence of 0
                // and the cache is not updated, and the next row with that agreement queries
                // again.
                if (rs_dv2.next()) {
                    tab.setVl_deligencia(rs_dv2.getDouble(1));
                    vl_diligencia = buscaParc(qry.getInt("ID_DIVIDA_ITEM"));
                }
            } else {
                tab.setVl_deligencia(qry.getDouble("VL_DELIGENCIA"));
            }
            if (Global.vl_porcentagem_hororaio > 0.00) {
                vl_honorario_fixo = qry.getDouble("VL_HONORARIO");
            }
            // The protested label is set only for Global.febraban 19659196; every other case gets
            // an empty string, not null.
            if (qry.getInt("DIVIDA_PROTESTADA") == 1 && Global.febraban == 19659196) {
                tab.setTexto_protestada("DIVIDA PROTESTADA");
            } else {
                tab.setTexto_protestada("");
            }
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setCpf_cnpj(formatDoc(qry.getString("CPF_CNPJ")));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));

            // A debt with any cancelled-agreement record gets the suffix "- C", e.g. debt 45 shows
            // as "45- C".
            String sql_msg = "SELECT ID_DIVIDA FROM DIVIDA_PARCELAMENTO_CANCELADO WHERE ID_DIVIDA = " + qry.getInt("ID_DIVIDA") + " LIMIT 1";
            Query rs_dv2 = acesso.newQuery(sql_msg);

            if (rs_dv2.next()) {
                tab.setN_divida(qry.getInt("ID_DIVIDA") + "- C");
            } else {
                tab.setN_divida(Integer.toString(qry.getInt("ID_DIVIDA")));
            }

            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            // The principal is stored after Util.truncarValor, and that stored value, not the raw
            // column, decides the zeroing branch below.
            tab.setPrincipal(Util.truncarValor(qry.getDouble("VL_PRINCIPAL")+0.005,2));

            tab.setPrincipal_pago(Util.truncarValor(qry.getDouble("VL_PRINCIPAL_PAGO")+0.005,2));

            // A principal of zero or less, such as a fully paid item under the net-principal
            // model, zeroes correction, fine, interest and total.
            if (tab.getPrincipal() > 0) {
                tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                tab.setMulta(qry.getDouble("VL_MULTA"));
                tab.setJuros(qry.getDouble("VL_JUROS"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));

            } else { //VALORES ZERADO
                tab.setCorrecao(0.00);
                tab.setMulta(0.00);
                tab.setJuros(0.00);
                tab.setVl_total(0.00);
            }
            tab.setVl_pago(qry.getDouble("VL_PAGO"));
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            // buscaParc runs another query per row; it returns 0 when the item has no active
            // agreement.
            tab.setId_parcelamento(buscaParc(qry.getInt("ID_DIVIDA_ITEM")));
            tab.setVl_honorario(vl_honorario_fixo);
            // Taken from the VL_TOTAL column directly, so it keeps the column value even when
            // vl_total was zeroed above.
            tab.setVl_total_honorario((qry.getDouble("VL_TOTAL")));
            tab.setDt_inscricao(qry.getDate("DT_DIVIDA"));
            tab.setVl_encargos_legais(0.00);
            tab.setVl_taxa_judiciarias(qry.getDouble("vl_ufesp"));
            tab.setVl_taxa_postal(qry.getDouble("vl_taxa_postal"));
            // Fees are summed into the total only for debts with STATUS 0, compared as text; other
            // debts show a total fee of 0, while the two single fee fields are filled above either
            // way.
            if (qry.getString("STATUS").equals("0")) {

                tab.setVl_total_taxas(qry.getDouble("vl_ufesp") + qry.getDouble("vl_taxa_postal"));
            } else {
                tab.setVl_total_taxas(0.00);
            }
            

            vl_total_pagar += qry.getDouble("VL_PAGO");

            tab.setVl_total_pagar(vl_total_pagar);

            // Court costs are added on the first row of each run of consecutive rows with the same
            // agreement and set to 0 on the rest; because rows are sorted by tax type and debtor,
            // the same agreement can start a new run and be counted again.
            if (Global.febraban == 3593) {

                tab.setCustas(true);
                if (id_parcelamento != qry.getInt("id_parcelamento")) {
                    id_parcelamento = qry.getInt("id_parcelamento");
                    tab.setCustas_judiciais(custasJudiciais(qry.getInt("id_parcelamento")));
                } else {
                    tab.setCustas_judiciais(0.00);
                }
            } else {
                tab.setCustas(false);
            }

            //Preenchendo Corresponsavel ----------------------------------------------------//
            String sql_corresponsaveis = "SELECT P.NOME || ' CPF: ' ||  P.CPF_CNPJ , P.NOME\n"
                    + " FROM DIVIDA_PESSOA_EXECUCAO DPE \n"
                    + " INNER JOIN PESSOA P ON (DPE.ID_PESSOA = P.ID_PESSOA)\n"
                    + "WHERE ID_DIVIDA in (SELECT DISTINCT D.ID_DIVIDA FROM DIVIDA D \n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                    + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"
                    + "LEFT JOIN DIVIDA_CERTIDAO DCE ON DCE.ID_PETICAO = PE.ID_PETICAO AND DCE.ID_DIVIDA = D.ID_DIVIDA\n"
                    
                    + "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\n"
                    + "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                    
                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                    + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"
                    + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"
                    + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                    + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                    + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                    + "WHERE DI.STATUS NOT IN (1) AND D.DT_CANCELAMENTO IS NULL AND ((DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) OR (DI.PARCELADO = 1 AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM)) "
                    + pesquisa + "\n"
                    + status + ")\n"
                    + "ORDER BY ID_PESSOA_EXECUCAO";
            // The query uses only pesquisa and status, not the current row, so it returns the same
            // people on every iteration. Deduplication is by plain name: a second entry with the
            // same name but another CPF text is dropped.
            Query qry_corresponsaveis = acesso.newQuery(sql_corresponsaveis);

            while (qry_corresponsaveis.next()) {
                String corresponsavel = qry_corresponsaveis.getString(1);
                String nome = qry_corresponsaveis.getString(2);

                if (!nomesSet.contains(nome)) {
                    corresponsaveisSet.add(corresponsavel);
                    nomesSet.add(nome);
                }
            }

            // HashSet order is not fixed, so the line order can vary between runs; with no
            // co-responsibles the result is an empty string.
            String corresponsaveis = String.join("\n", corresponsaveisSet);
            tab.setDevedor_execucao(corresponsaveis);
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Picks the active amnesty item (deactivation date after today) with the lowest
     * PARCELA_INICIAL and divides its percentages by 100. With no active amnesty, the previous
     * fractions, 0 on a new object, stay in place.
     */
    private void verificaAnistia() {
        String sql = "SELECT DESC_CORRECAO_PORC, DESC_MULTA_PORC, DESC_JUROS_PORC from divida_anistia DA \n"
                + "INNER JOIN DIVIDA_ANISTIA_ITEM DAI ON (DA.ID_ANISTIA = DAI.ID_ANISTIA)\n"
                + "WHERE DT_DESATIVACAO > CURRENT_DATE \n"
                + "ORDER BY PARCELA_INICIAL ASC LIMIT 1";

        Query qry_anistia = acesso.newQuery(sql);

        if (qry_anistia.next()) {
            anistia_correcao = (qry_anistia.getDouble("DESC_CORRECAO_PORC") / 100);
            anistia_multa = (qry_anistia.getDouble("DESC_MULTA_PORC") / 100);
            anistia_juros = (qry_anistia.getDouble("DESC_JUROS_PORC") / 100);
        }
    }

    /**
     * Sums the fees of the given type over every item of the agreement; HAVING keeps only positive
     * sums, so zero or no fees return 0.
     */
    public double custasJudiciais(int id_parcelamento) {

        double custas = 0;

        String sql = "SELECT SUM(DPIT.VALOR)\n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT\n"
                + "INNER JOIN DIVIDA_TAXA DT ON DPIT.ID_TAXA = DT.ID_TAXA\n"
                + "WHERE DPIT.ID_PARCELAMENTO_ITEM IN (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO=" + id_parcelamento + ")\n"
                + "AND DT.ID_TAXA = 8\n"
                + "GROUP BY DT.NOME, DT.ID_TAXA HAVING SUM(DPIT.VALOR) > 0 ORDER BY DT.NOME \n";

        Query qry_custas = acesso.newQuery(sql);

        if (qry_custas.next()) {
            custas = qry_custas.getDouble(1);
        }

        return custas;
    }

    /**
     * Copies the *_TEMP values left by the last getRelatorio recalculation into the live columns
     * of those debts' parcelled items, skipping items whose VL_TOTAL_TEMP is not positive. It
     * relies on id_divida_sel, which is null before getRelatorio has run.
     */
    public void atualizarValorDvParc() { ///DAR UPDATE NA DIVIDA ITEM COM OS VALORES ATUALIZADO

        //apenas se houver dividas recalculadas
        if (id_divida_sel.length() > 0) {
            // substring drops the trailing comma, e.g. "12,15," becomes "12,15", giving a valid IN
            // list.
            String update = "UPDATE DIVIDA_ITEM SET VL_CORRECAO = VL_CORRECAO_TEMP, VL_JUROS = VL_JUROS_TEMP, VL_MULTA = VL_MULTA_TEMP, VL_TOTAL = VL_TOTAL_TEMP, COBRANCA_1 = COBRANCA_1_TEMP WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (" + id_divida_sel.substring(0, id_divida_sel.length() - 1) + ") AND PARCELADO = 1) AND VL_TOTAL_TEMP > 0";

            try (Connection c = acesso.novaTransacao()) {

                PreparedStatement ps = c.prepareStatement(update);
                ps.executeUpdate();
                ps.close();
                // Commits explicitly, so the connection from novaTransacao does not save the
                // update by itself.
                c.commit();

            } catch (SQLException ex) {
                Util.erro("Falha ao atualizar a dívida.", ex);
            }
        }
    }

    /**
     * Returns PORCENTAGEM_VALOR_HONORARIO from the first DIVIDA_CONFIGURACAO row, or 0 when the
     * table is empty.
     */
    public double verificaValorHonorario() {
        double vl_honorario = 0;
        String sql = "SELECT PORCENTAGEM_VALOR_HONORARIO FROM DIVIDA_CONFIGURACAO";
        Query qry_hon = acesso.newQuery(sql);
        if (qry_hon.next()) {
            vl_honorario = qry_hon.getDouble("PORCENTAGEM_VALOR_HONORARIO");
        }
        return vl_honorario;
    }

    /**
     * Builds rows for a single process number without recalculating debts, reading amnesty data,
     * adding fees, co-responsibles or running totals, or touching exibilidade, and without
     * rounding the principal.
     */
    public List getRelatorioExtratoDivida(String processo) { /// SERVE PARA GERAR UM RELATORIO EXTRATO DE DEBITOS PROCESSUAIS ATRAVÉS DE UM N.P INFORMADO
        double vl_honorario_fixo = 0;

        List lista = new ArrayList();

        // Overwrites the shared status fragment, while pesquisa is still appended; with the
        // headless constructor pesquisa is empty.
        status = " AND PE.N_PROCESSO = " + Util.quotarStr(processo);

        // VL_TOTAL is zeroed when principal paid is at least the principal, but VL_PAGO only when
        // it exceeds it. Example: principal 100, paid 100 and total 120 give VL_TOTAL 0 and
        // VL_PAGO 20. The GROUP BY leaves out position 26, the MAX certificate.
        String sql = "SELECT DISTINCT P.NOME AS DEVEDOR, D.DT_CORRECAO, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, \n"
                + "DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO AS VL_PRINCIPAL, DI.VL_CORRECAO, D.STATUS, \n"
                + "DI.VL_MULTA, DI.VL_JUROS, CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR (DI.STATUS = 2) OR (DI.VL_PRINCIPAL_PAGO >= DI.VL_PRINCIPAL)) THEN 0.0 ELSE (DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) END AS VL_TOTAL, CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR (DI.STATUS = 2) OR (DI.VL_PRINCIPAL_PAGO > DI.VL_PRINCIPAL)) THEN 0.0 ELSE DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO END AS VL_PAGO, \n"
                + "DI.COBRANCA_1 AS VL_HONORARIO, PE.EXECUCAO_PROTOCOLO, PE.N_EXECUCAO, PE.N_PROCESSO,\n"
                + "CASE WHEN DDP.ID_PETICAO IS NULL THEN 'N' ELSE 'S' END AS AJUIZADA, \n"
                + "coalesce(A.NOME, '') || ' ' || trim(coalesce(L.NOME || ', ' || I.COMPLEMENTO, L.NOME)) || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, \n"
                + "D.DIVIDA_PROTESTADA, replace_cpf(P.CPF_CNPJ) AS CPF_CNPJ, DI.ID_DIVIDA_ITEM, D.ID_DIVIDA, MAX(DCE.ID_CERTIDAO) ID_CERTIDAO, D.VL_DELIGENCIA\n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"
                + "LEFT JOIN DIVIDA_CERTIDAO DCE ON DCE.ID_PETICAO = PE.ID_PETICAO AND DCE.ID_DIVIDA = D.ID_DIVIDA\n"
                
                + "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\n"
                + "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + "WHERE DI.STATUS NOT IN (1) AND D.DT_CANCELAMENTO IS NULL AND ((DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) OR (DI.PARCELADO = 1 AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM)) "
                + pesquisa + "\n"
                + status + "\n"
                + "GROUP BY 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,27\n"
                + "ORDER BY DT.DESCRICAO, P.NOME, D.INSCRICAO, D.ID_EXERCICIO, DI.DT_VENCIMENTO ";

        Query qry = acesso.newQuery(sql);
        System.out.println(sql);

        // Here the progress maximum is set only after the zero-row check, and no negative
        // certificate is produced.
        if (qry.getRowCount() == 0) {
            Util.mensagemInformacao("O contribuinte não possuí dividas conforme a situação escolhida");
            progress.dispose();
            return lista;
        }
        progress.setMaxProgress(qry.getRowCount());
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();

            if (Global.febraban == 176) {
                if (!qry.getString("N_PROCESSO").equals("")) {
                    tab.setExecucao("Nº PROCESSO: " + qry.getString("N_PROCESSO"));
                }
            } else {
                if (qry.getString("AJUIZADA").equals("S")) {

                    // Within judged debts, Global.febraban 3593 labels the numbers as
                    // administrative collection; every other code labels them as fiscal execution,
                    // built in the same three steps.
                    if (Global.febraban == 3593) {
                        tab.setTexto_execucao("COBRANÇA ADMINISTRATIVA");
                        tab.setExecucao(qry.getString("N_EXECUCAO").trim().length() > 0 ? "Nº COBRANÇA ADM.: " + qry.getString("N_EXECUCAO") + "/" + qry.getInt("ID_EXERCICIO") : "");
                        tab.setExecucao(tab.getExecucao().length() > 0 ? tab.getExecucao() + (qry.getString("N_PROCESSO").trim().length() > 0 ? " - Nº PROCESSO: " + qry.getString("N_PROCESSO") : "") : (qry.getString("N_PROCESSO").trim().length() > 0 ? "Nº PROCESSO: " + qry.getString("N_PROCESSO") : ""));
                        tab.setExecucao(tab.getExecucao().length() > 0 ? tab.getExecucao() + (qry.getString("ID_CERTIDAO").trim().length() > 0 ? " - Nº CERTIDAO: " + qry.getString("ID_CERTIDAO") : "") : (qry.getString("ID_CERTIDAO").trim().length() > 0 ? "Nº CERTIDAO: " + qry.getString("ID_CERTIDAO") : ""));
                    } else {
                        tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                        tab.setExecucao(qry.getString("N_EXECUCAO").trim().length() > 0 ? "Nº EXECUÇÃO: " + qry.getString("N_EXECUCAO") + "/" + qry.getInt("ID_EXERCICIO") : "");
                        tab.setExecucao(tab.getExecucao().length() > 0 ? tab.getExecucao() + (qry.getString("N_PROCESSO").trim().length() > 0 ? " - Nº PROCESSO: " + qry.getString("N_PROCESSO") : "") : (qry.getString("N_PROCESSO").trim().length() > 0 ? "Nº PROCESSO: " + qry.getString("N_PROCESSO") : ""));
                        tab.setExecucao(tab.getExecucao().length() > 0 ? tab.getExecucao() + (qry.getString("ID_CERTIDAO").trim().length() > 0 ? " - Nº CERTIDAO: " + qry.getString("ID_CERTIDAO") : "") : (qry.getString("ID_CERTIDAO").trim().length() > 0 ? "Nº CERTIDAO: " + qry.getString("ID_CERTIDAO") : ""));
                    }
                } else {
                    tab.setTexto_execucao("");
                    tab.setExecucao("");
                }
            }

            if (Global.vl_porcentagem_hororaio > 0.00) {
                vl_honorario_fixo = qry.getDouble("VL_HONORARIO");
            }

            if (qry.getInt("DIVIDA_PROTESTADA") == 1 && Global.febraban == 19659196) {
                tab.setTexto_protestada("DIVIDA PROTESTADA");
            } else {
                tab.setTexto_protestada("");
            }

            // Always taken from the debt itself; no agreement fee lookup happens on this path.
            tab.setVl_deligencia(qry.getDouble("VL_DELIGENCIA"));
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setCpf_cnpj(formatDoc(qry.getString("CPF_CNPJ")));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));

            tab.setExercicio(qry.getInt("ID_EXERCICIO"));

            String sql_msg = "SELECT ID_DIVIDA FROM DIVIDA_PARCELAMENTO_CANCELADO WHERE ID_DIVIDA = " + qry.getInt("ID_DIVIDA") + " LIMIT 1";
            Query rs_dv2 = acesso.newQuery(sql_msg);

            if (rs_dv2.next()) {
                tab.setN_divida(qry.getInt("ID_DIVIDA") + "- C");
            } else {
                tab.setN_divida(Integer.toString(qry.getInt("ID_DIVIDA")));
            }

            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));

            if (tab.getPrincipal() > 0) {
                tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                tab.setMulta(qry.getDouble("VL_MULTA"));
                tab.setJuros(qry.getDouble("VL_JUROS"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
            } else { //VALORES ZERADO
                tab.setCorrecao(0.00);
                tab.setMulta(0.00);
                tab.setJuros(0.00);
                tab.setVl_total(0.00);
            }
            tab.setVl_pago(qry.getDouble("VL_PAGO"));
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            tab.setId_parcelamento(buscaParc(qry.getInt("ID_DIVIDA_ITEM")));
            tab.setVl_honorario(vl_honorario_fixo);
            tab.setVl_total_honorario(qry.getDouble("VL_TOTAL"));
            tab.setVl_encargos_legais(0.00);
            // Judicial fees are fixed at 0 here, and vl_taxa_postal, vl_total_taxas,
            // vl_total_pagar, custas and devedor_execucao stay at their defaults.
            tab.setVl_taxa_judiciarias(0.00);

            lista.add(tab);
        }

        return lista;
    }


    /**
     * Returns the highest agreement id linking this item whose agreement status is not 1 or 2, or
     * 0 when there is none.
     */
    public int buscaParc(int id_divida_item) {
        int id_parcelamento = 0;
        String sql = "SELECT DISTINCT DDP.ID_PARCELAMENTO \n"
                + "FROM DIVIDA_ITEM DI\n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = DI.ID_DIVIDA \n"
                + "INNER JOIN  DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON (DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO)"
                + "WHERE DI.ID_DIVIDA_ITEM = " + id_divida_item + " AND DP.STATUS NOT IN (1,2) ORDER BY DDP.ID_PARCELAMENTO DESC LIMIT 1";

        Query qry_calc = acesso.newQuery(sql);

        if (qry_calc.next()) {
            id_parcelamento = qry_calc.getInt("ID_PARCELAMENTO");
        }

        return id_parcelamento;
    }

    /**
     * Header data is only the organ name and logo; tipo is not read. With exibe true it shows a
     * preview and returns null; otherwise it returns PDF bytes, or null on an empty result or any
     * error.
     */
    public byte[] anexarRelatorio(String tipo, String processo, Boolean exibe) {

        //obtendo o brasao do orgao para o relatorio de previa e PDF do anexo:
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        try (Connection cn = acesso.novaTransacao()) {
            qry = cn.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);

        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // The process number is unmasked from the #######-##.####.#.##.#### layout before being
        // used as the N_PROCESSO filter.
        List lista = getRelatorioExtratoDivida(Util.desmascarar("#######-##.####.#.##.####", processo));

        if (lista.isEmpty()) {
            progress.dispose();
            return null;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("pesquisaPor", pesquisaPor);

        // The preview picks its template from modelo alone and keeps the viewer always on top;
        // exibilidade and Global.febraban play no part here.
        if (exibe) {
            InputStream input;

            if (modelo.equals("MODELO COM ANISTIA")) {
                input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_debito_anistia.jasper");
            } else if (modelo.equals("MODELO 2")) {
                input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_debito.jasper");
            } else {
                input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_divida.jasper"); //Jasper do modelo padrao
            }

            try {

                if (!lista.isEmpty()) {
                    JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    viewer.setAlwaysOnTop(true);
                    viewer.setVisible(true);

                }

            } catch (JRException ex) {
                Logger.getLogger(RptExtratoDivida.class.getName()).log(Level.SEVERE, null, ex);
            }
            return null;

        } else {

            try {

                // The PDF path always uses the default extrato_divida template, whatever modelo
                // holds.
                InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_divida.jasper");
                JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

                // The filled report is exported in memory, and the byte array is returned to the
                // caller instead of being written to a file.
                byte[] pdfBytes = JasperExportManager.exportReportToPdf(impressao);
                return pdfBytes;
            } catch (Exception e) {
                e.printStackTrace();
                Util.erro("Falha ao gerar relatório.", e);
                return null;
            }

        }
    }

    /**
     * Report row bean, one per debt item, read by JRBeanCollectionDataSource through its getters.
     * Field names become Jasper field names, so renaming a getter breaks the templates.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private Date dt_correcao;
        private int exercicio;
        private String n_divida;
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
        private double vl_total_honorario;
        private double vl_pago;
        private double vl_encargos_legais;
        private double vl_taxa_judiciarias;
        private int id_parcelamento;
        private String descricao_honorario;
        private double vl_honorario;
        private String texto_protestada;
        private String cpf_cnpj;
        private int id_divida;
        private double vl_deligencia;
        private Date dt_inscricao;
        /**
         * Null unless the Global.febraban 3593 branch of getRelatorio runs; getRelatorio sets it
         * to false otherwise, and the process path leaves it null.
         */
        private Boolean custas;
        /**
         * A Double so it can stay null on rows where court costs were never computed.
         */
        private Double custas_judiciais;
        private double principal_pago;
        private String devedor_execucao;

        private String cobranca_adm;
        private String texto_cobranca_adm;
        
        
        private double vl_taxa_postal;
        /**
         * Sum of vl_taxa_judiciarias and vl_taxa_postal for debts with STATUS 0, else 0.
         */
        private double vl_total_taxas;
        /**
         * Cumulative VL_PAGO up to and including this row, not the amount for this row alone.
         */
        private double vl_total_pagar;

        public Date getDt_inscricao() {
            return dt_inscricao;
        }

        public void setDt_inscricao(Date dt_inscricao) {
            this.dt_inscricao = dt_inscricao;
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

        public String getN_divida() {
            return n_divida;
        }

        public void setN_divida(String n_divida) {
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
         * Takes Integer while the field is int, so a null argument throws NullPointerException on
         * unboxing.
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

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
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

        public String getDescricao_honorario() {
            return descricao_honorario;
        }

        public void setDescricao_honorario(String descricao_honorario) {
            this.descricao_honorario = descricao_honorario;
        }

        public double getVl_honorario() {
            return vl_honorario;
        }

        public void setVl_honorario(double vl_honorario) {
            this.vl_honorario = vl_honorario;
        }

        public double getVl_total_honorario() {
            return vl_total_honorario;
        }

        public void setVl_total_honorario(double vl_total_honorario) {
            this.vl_total_honorario = vl_total_honorario;
        }

        public String getTexto_protestada() {
            return texto_protestada;
        }

        public void setTexto_protestada(String texto_protestada) {
            this.texto_protestada = texto_protestada;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public double getVl_encargos_legais() {
            return vl_encargos_legais;
        }

        public void setVl_encargos_legais(double vl_encargos_legais) {
            this.vl_encargos_legais = vl_encargos_legais;
        }

        public double getVl_taxa_judiciarias() {
            return vl_taxa_judiciarias;
        }

        public void setVl_taxa_judiciarias(double vl_taxa_judiciarias) {
            this.vl_taxa_judiciarias = vl_taxa_judiciarias;
        }

        public double getVl_deligencia() {
            return vl_deligencia;
        }

        public void setVl_deligencia(double vl_deligencia) {
            this.vl_deligencia = vl_deligencia;
        }

        public Boolean getCustas() {
            return custas;
        }

        public void setCustas(Boolean custas) {
            this.custas = custas;
        }

        public Double getCustas_judiciais() {
            return custas_judiciais;
        }

        public void setCustas_judiciais(Double custas_judiciais) {
            this.custas_judiciais = custas_judiciais;
        }

        public double getPrincipal_pago() {
            return principal_pago;
        }

        public void setPrincipal_pago(double principal_pago) {
            this.principal_pago = principal_pago;
        }

        public String getDevedor_execucao() {
            return devedor_execucao;
        }

        public void setDevedor_execucao(String devedor_execucao) {
            this.devedor_execucao = devedor_execucao;
        }

        public String getCobranca_adm() {
            return cobranca_adm;
        }

        public void setCobranca_adm(String cobranca_adm) {
            this.cobranca_adm = cobranca_adm;
        }

        public String getTexto_cobranca_adm() {
            return texto_cobranca_adm;
        }

        public void setTexto_cobranca_adm(String texto_cobranca_adm) {
            this.texto_cobranca_adm = texto_cobranca_adm;
        }
        
        public double getVl_taxa_postal() {
            return vl_taxa_postal;
        }

        public void setVl_taxa_postal(double vl_taxa_postal) {
            this.vl_taxa_postal = vl_taxa_postal;
        }

        public double getVl_total_taxas() {
            return vl_total_taxas;
        }

        public void setVl_total_taxas(double vl_total_taxas) {
            this.vl_total_taxas = vl_total_taxas;
        }

        public double getVl_total_pagar() {
            return vl_total_pagar;
        }

        public void setVl_total_pagar(double vl_total_pagar) {
            this.vl_total_pagar = vl_total_pagar;
        }

        /**
         * Returns a shallow copy through Object.clone, so both copies share the same String and
         * Date objects; CloneNotSupportedException is rethrown unchecked, though Cloneable is
         * implemented.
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
     * Chooses the mask by string length: 11 characters get the CPF layout, 14 the CNPJ layout, and
     * any other length, including empty, is returned unchanged; a null argument throws
     * NullPointerException.
     */
    public String formatDoc(String doc){
        switch (doc.length()) {
            case 11: return (Util.mascarar("###.###.###-##", doc));
            case 14: return(Util.mascarar("##.###.###/####-##", doc));
            default: return doc;
        }
        
    }
}
