/*
 * Builds a consolidated statement of unpaid installments for a comma-separated list of
 * registration ids and shows it as a Jasper report. The constructor stores both connections, the
 * database kind, the id list and the due-date option, and opens a progress dialog. exibirRelatorio
 * then reads the organ name and logo, asks getRelatorio for one Tabela bean per query row, and
 * fills the compiled template with those beans. When bd is "PostgreSQL", the query unions open
 * debts, debt agreements, IPTU, ISSQN and miscellaneous revenue through the first connection; any
 * other value reads water bills through the second. The progress dialog is shared between the two
 * methods: getRelatorio sets its range and advances it, and exibirRelatorio closes it.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptExtratoConsolidado {
    /**
     * acesso serves the organ lookup and the PostgreSQL query; acessofb is used only for the water
     * query.
     */
    private Acesso acesso, acessofb;
    /**
     * registros holds the raw id list; it is checked by listaRegistros before being spliced into
     * each IN clause. bd picks the query branch by exact, case-sensitive match.
     */
    private String ordem = "", bd, registros = "";
    /**
     * ver_tela chooses between the on-screen viewer and direct printing. When parcelas_vencer is
     * false, getRelatorio adds a "due before today" filter to every branch.
     */
    private Boolean ver_tela = true, parcelas_vencer;
    /**
     * The dialog is opened by the constructor, advanced once per row in getRelatorio and disposed
     * in exibirRelatorio.
     */
    private DlgProgresso progress;

    /**
     * Opens the progress dialog right away and paints it by hand so it shows before the queries
     * block the calling thread.
     */
    public RptExtratoConsolidado(java.awt.Dialog pai, Acesso a, Acesso fb, String ordem, String registros, boolean parcelas_vencer_vencidas, String bd) {
        acesso = a;
        acessofb = fb;
        this.bd = bd;
        this.ordem = ordem;
        this.registros = registros;
        this.parcelas_vencer = parcelas_vencer_vencidas;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    /**
     * Must run after the constructor, which opened the dialog. If the organ lookup fails, the
     * error is reported and the report is still built with a null organ name and an empty logo.
     */
    public void exibirRelatorio() {
        String sql = "SELECT NOME, LOGOTIPO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        String orgao = null; byte[] logotipo_bytes = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // The result of next() is not checked. With no matching row, getString throws into the
            // catch below, leaving orgao and the logo bytes null.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch(Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        // An empty icon is created so the "brasao" parameter can still be filled; with no logo
        // bytes, its image stays null.
        ImageIcon logotipo = new ImageIcon();
        if(logotipo_bytes != null) logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        java.util.List lista;
        // The dialog is disposed before rethrowing, so an id rejected by listaRegistros does not
        // leave it open on screen.
        try {
            lista = getRelatorio(ordem, registros);
        } catch(RuntimeException e) {
            progress.dispose();
            throw e;
        }
        // When no rows are found, the dialog is closed and nothing is shown or printed, with no
        // message to the user.
        if(lista.size() == 0) { progress.dispose(); return; }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // These keys must match the parameter names declared in the compiled template.
        java.util.Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("registros", registros);
        JasperPrint impressao = null;
        try {
            // The template is read from the classpath as a compiled .jasper file; if the resource
            // is absent, the fill fails and is reported by the catch below.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_consolidado.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The dialog is closed only after a successful fill; if the fill throws, the catch
            // reports the error.
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false); //Boolean: Fechar esta janela, mas não sair do programa
                // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog, such as the
                // one that started the report, is still open.
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Passing false prints straight to the default printer without showing a print
                // dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch(Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Splits on commas, trims each item and accepts only an optional minus sign followed by
     * digits, with or without surrounding single quotes. Accepted items are rejoined with bare
     * commas. Example: " 12, '34' " yields "12,'34'". "12;34" throws, because the single item
     * fails the pattern. An empty string also throws, since split returns one empty item.
     */
    private static String listaRegistros(String registros) {
        StringBuilder sb = new StringBuilder();
        for (String item : registros.split(",")) {
            String valor = item.trim();
            if (!valor.matches("-?\\d+|'-?\\d+'")) {
                throw new IllegalArgumentException("Registro inválido: " + valor);
            }
            if (sb.length() > 0) sb.append(",");
            sb.append(valor);
        }
        return sb.toString();
    }

    /**
     * The ids come from the registros field through listaRegistros. Validation runs before any SQL
     * is built, so a bad id throws IllegalArgumentException before any query is sent.
     * exibirRelatorio catches that exception to close the dialog.
     */
    public java.util.List getRelatorio(String ordem, String pesquisa) {
        java.util.List lista = new ArrayList();
        String registros = listaRegistros(this.registros);
        String sql = "", sql_aux = "", sql_aux02 = "", sql_aux03 = "", sql_aux04 = "", sql_aux05 = "";
                
        // Sem parcelas a vencer, filtra apenas as parcelas já vencidas
        if (parcelas_vencer) {
            sql_aux = "";
            sql_aux02 = "";
            sql_aux03 = "";
            sql_aux04 = "";
            sql_aux05 = "";
        } else {
            // Each branch names its due-date column under a different alias, so each needs its own
            // fragment. The ISSQN branch reuses sql_aux03 because it also aliases its installment
            // table as CI; sql_aux05 targets L.DT_VCTO in the water query.
            sql_aux = " \nAND DI.DT_VENCIMENTO < " +Util.parseSqlDate(new Date());
            sql_aux02 = " \nAND PI.DT_VENCIMENTO < " +Util.parseSqlDate(new Date());
            sql_aux03 = " \nAND CI.DT_VENCIMENTO < " + Util.parseSqlDate(new Date());
            sql_aux04 = " \nAND RDMP.DT_VENCIMENTO < " +Util.parseSqlDate(new Date());
            sql_aux05 = " \nAND L.DT_VCTO < " +Util.parseSqlDate(new Date());
        }
        
        // Every branch of both queries returns the same seven columns, in the same order, that the
        // row loop below reads by name.
        if(bd.equals("PostgreSQL")) {
            // Five UNION ALL branches: open debt items not in an active agreement (DDPA.DT_TERMINO
            // IS NULL) and not in status 1 or 2; unpaid items of active agreements; unpaid,
            // uncancelled IPTU installments of the current exercise for charges with more than one
            // installment; unpaid ISSQN installments with a similar single-installment exclusion
            // when TP_COBRANCA = 1; and unpaid miscellaneous revenue. ORDER BY 1,6,3 sorts by
            // taxpayer name, then type label, then due date. Global.id_exercicio is written into
            // both the filters and the IPTU and ISSQN labels.
            sql = " \n SELECT DISTINCT P.NOME AS CONTRIBUINTE, P.ID_PESSOA AS REGISTRO, DI.DT_VENCIMENTO, DI.VL_TOTAL AS VL_PARCELA, \n" +
                    "COALESCE(DDPA.ID_PARCELAMENTO,0) AS ID_PARCELAMENTO, 'DÍVIDA EM ABERTO' AS TIPO, DT.DESCRICAO AS TIPO_DIVIDA \n" +
                    "FROM DIVIDA D \n" +
                    "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n" +
                    "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                    "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n" +
                    "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL \n" +
                    "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM  \n" +
                    "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n" +
                    "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n" +
                    "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n" +
                    "WHERE P.ID_PESSOA IN ("+ registros +") \n" +
                    "AND (DI.STATUS <> 1 AND DI.STATUS <> 2) \n" +
                    "AND DDPA.ID_PARCELAMENTO IS NULL"+ sql_aux + " \n" +
                    "UNION ALL \n" +//DIVIDA PARCELADA (A PARTIR DAQUI)
                    "SELECT DISTINCT P.NOME AS CONTRIBUINTE, P.ID_PESSOA AS REGISTRO, PI.DT_VENCIMENTO, PI.VL_TOTAL AS VL_PARCELA, \n" +
                    "COALESCE(DP.ID_PARCELAMENTO,0) AS ID_PARCELAMENTO, 'DIVIDA PARCELADA' AS TIPO, '' AS TIPO_DIVIDA \n" +
                    "FROM DIVIDA_PARCELAMENTO_ITEM PI \n" +
                    "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = PI.ID_PARCELAMENTO \n" +
                    "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL \n" +
                    "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA \n" +
                    "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n" +
                    "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                    "WHERE DDP.ID_PESSOA IN ("+ registros +") \n" +
                    "AND D.STATUS NOT IN (2, 1) AND PI.STATUS NOT IN (2, 1) \n" +
                    "AND PI.DT_PAGAMENTO IS NULL"+ sql_aux02 + " \n" +
                    "UNION ALL \n" +
                    "SELECT P.NOME AS CONTRIBUINTE, P.ID_PESSOA AS REGISTRO, CI.DT_VENCIMENTO, CI.VL_PARCELA, '0' AS ID_PARCELAMENTO, \n" +
                    "'IPTU "+ Global.id_exercicio +"' AS TIPO, '' AS TIPO_DIVIDA \n" +
                    "FROM IPTU_IMOVEL I \n" +
                    "INNER JOIN IPTU_MOVIMENTO MI ON MI.ID_IPTU_IMOVEL = I.ID_IPTU_IMOVEL \n" +
                    "INNER JOIN IPTU_MOVIMENTO_PARCELA CI ON CI.ID_MOVIMENTO = MI.ID_MOVIMENTO \n" +
                    "INNER JOIN IPTU_TIPO_COBRANCA T ON T.ID_TIPO_COBRANCA = CI.ID_TIPO_COBRANCA AND T.ID_EXERCICIO = I.ID_EXERCICIO \n" +
                    "INNER JOIN PESSOA_IMOVEL PI ON PI.ID_IMOVEL = I.ID_IMOVEL AND I.ID_EXERCICIO = PI.ID_EXERCICIO AND PI.TP_VINCULO = 2 AND PI.DT_BAIXA IS NULL \n" +
                    "INNER JOIN PESSOA P ON P.ID_PESSOA = PI.ID_PESSOA \n" +
                    "WHERE I.ID_EXERCICIO = "+ Global.id_exercicio +" \n" +
                    "AND (MI.CANCELADO IS NULL OR MI.CANCELADO = 0) \n" +
                    "AND (CI.CANCELADO IS NULL OR CI.CANCELADO = 0) \n" +
                    "AND CI.DT_PAGAMENTO IS NULL \n" +
                    "AND P.ID_PESSOA IN ("+ registros +") \n" +
                    "AND CI.DIVIDA IS NULL \n" +
                    "AND T.QTD_PARCELA > 1 \n" +
                    "AND CI.VL_PARCELA > 0 \n" +
                    "AND MI.ID_MOVIMENTO NOT IN \n" +
                    "(SELECT DISTINCT MI2.ID_MOVIMENTO \n" +
                    "FROM IPTU_MOVIMENTO MI2 \n" +
                    "INNER JOIN IPTU_MOVIMENTO_PARCELA CI2 ON (MI2.ID_MOVIMENTO = CI2.ID_MOVIMENTO) \n" +
                    "INNER JOIN IPTU_TIPO_COBRANCA T2 ON (T2.ID_TIPO_COBRANCA = CI2.ID_TIPO_COBRANCA) \n" +
                    "WHERE CI2.DT_PAGAMENTO IS NOT NULL \n" +
                    "AND T2.QTD_PARCELA = 1 \n" +
                    "AND CI2.DIVIDA IS NULL)"+ sql_aux03 + " \n" +
                    "UNION ALL \n" +
                    "SELECT P.NOME AS CONTRIBUINTE, P.ID_PESSOA AS REGISTRO, CI.DT_VENCIMENTO, CI.VL_PARCELA, \n" +
                    "'0' AS ID_PARCELAMENTO, 'ISSQN "+ Global.id_exercicio +"' AS TIPO, '' AS TIPO_DIVIDA \n" +
                    "FROM ISSQN I \n" +
                    "INNER JOIN ISSQN_MOVIMENTO MI ON MI.ID_ISS = I.ID_ISS \n" +
                    "INNER JOIN ISSQN_MOVIMENTO_PARCELA CI ON CI.ID_MOVIMENTO = MI.ID_MOVIMENTO \n" +
                    "LEFT JOIN BANCO B ON B.ID_BANCO = CI.ID_BANCO \n" +
                    "INNER JOIN ISSQN_TIPO_COBRANCA T ON T.ID_TIPO_COBRANCA = CI.ID_TIPO_COBRANCA \n" +
                    "INNER JOIN PESSOA P ON P.ID_PESSOA = I.ID_PESSOA \n" +
                    "WHERE T.ID_EXERCICIO = "+ Global.id_exercicio +" \n" +
                    "AND (MI.CANCELADO_MOVIMENTO IS NULL OR MI.CANCELADO_MOVIMENTO = 0) \n" +
                    "AND (CI.CANCELADO_PAGAMENTO IS NULL OR CI.CANCELADO_PAGAMENTO = 0) \n" +
                    "AND I.ID_PESSOA IN ("+ registros +") \n" +
                    "AND CI.DT_PAGAMENTO IS NULL"+ sql_aux03 + " \n" +
                    "AND CI.ID_MOVIMENTO not in (SELECT distinct IMP2.ID_MOVIMENTO FROM ISSQN_MOVIMENTO_PARCELA IMP2 \n" +
                    "INNER JOIN ISSQN_TIPO_COBRANCA TC2 ON TC2.ID_TIPO_COBRANCA = IMP2.ID_TIPO_COBRANCA \n" +
                    "WHERE IMP2.DT_PAGAMENTO IS NOT NULL AND \n" +
                    "COALESCE(IMP2.CANCELADO_PAGAMENTO, 0) = 0 AND TC2.QTD_PARCELA = 1 \n" +
                    "AND TC2.TP_COBRANCA = 1 /*1 = ISS*/) AND (T.QTD_PARCELA > 1 AND T.TP_COBRANCA = 1 or T.TP_COBRANCA <> 1) \n" +
                    "UNION ALL \n" +
                    "SELECT P.NOME AS CONTRIBUINTE, P.ID_PESSOA AS REGISTRO, RDMP.DT_VENCIMENTO, \n" +
                    "RDMP.VL_PARCELA, '0' AS ID_PARCELAMENTO, 'RECEITA DIVERSA' AS TIPO, '' AS TIPO_DIVIDA \n" +
                    "FROM RECEITA_DIVERSA_MOVIMENTO RDM \n" +
                    "INNER JOIN RECEITA_DIVERSA_MOVIMENTO_PARCELA RDMP ON RDM.ID_MOVIMENTO = RDMP.ID_MOVIMENTO \n" +
                    "INNER JOIN PESSOA P ON P.ID_PESSOA = RDM.ID_PESSOA \n" +
                    "WHERE P.ID_PESSOA IN ("+ registros +") \n" +
                    "AND RDMP.DT_PAGAMENTO IS NULL"+ sql_aux04 + " \n" +
                    "ORDER BY 1,6,3";
        } else {
            // Water bills: REGISTRO is COD_AGUA, and only active, uncancelled, unpaid readings
            // whose calendar belongs to the current exercise year are kept, sorted the same way as
            // the other branch.
            sql = "SELECT H.NOME AS CONTRIBUINTE, L.COD_AGUA AS REGISTRO, L.DT_VCTO AS DT_VENCIMENTO, L.VL_TOTAL AS VL_PARCELA, '0' AS ID_PARCELAMENTO,  \n" +
                    "'ÁGUA "+ Global.id_exercicio +"' AS TIPO, '' AS TIPO_DIVIDA \n" +
                    "FROM LEITURA L \n" +
                    "INNER JOIN AGUA A ON A.COD_AGUA = L.COD_AGUA \n" +
                    "INNER JOIN RUA RC ON A.COD_RUA = RC.COD_RUA \n" +
                    "INNER JOIN BAIRRO BC ON A.cod_bairro = BC.cod_bairro \n" +
                    "INNER JOIN ENDERECO E ON E.COD_ENDERECO = A.COD_ENDERECO \n" +
                    "INNER JOIN RUA R ON R.COD_RUA = E.COD_RUA \n" +
                    "INNER JOIN BAIRRO B ON E.cod_bairro = B.cod_bairro \n" +
                    "INNER JOIN HABITANTE H ON H.COD_HABITANTE = A.COD_HABITANTE \n" +
                    "LEFT JOIN HABITANTE HH ON HH.COD_HABITANTE = A.COD_COMPROMISSARIO \n" +
                    "INNER JOIN CALENDARIO_VCTO CV ON CV.COD_CALENDARIO = L.COD_CALENDARIO \n" +
                    "INNER JOIN LEITURA_OCORRENCIA O ON O.COD_OCORRENCIA = L.COD_OCORRENCIA \n" +
                    "LEFT JOIN ORDEM_SERVICO OS ON OS.COD_ORDEM = A.COD_CORTE \n" +
                    "WHERE L.COD_AGUA <> '0' \n" +
                    "AND L.COD_AGUA IN ("+registros+") \n" +
                    "AND L.ATIVO = 'TRUE' \n" +
                    "AND CANCELADO = 'FALSE' \n" +
                    "AND L.DT_PAGO IS NULL \n" +
                    "AND L.COD_CALENDARIO in (SELECT Y.COD_CALENDARIO FROM CALENDARIO_VCTO Y WHERE Y.ANO = "+Global.id_exercicio+")"+ sql_aux05 + " \n" +
                    "ORDER BY 1,6,3";
        }
        // The full SQL is written to standard output on every call.
        System.out.println(sql);
        EddyDataSource.Query qry;
        // The connection choice must mirror the branch above, since each query names tables of its
        // own database.
        if(bd.equals("PostgreSQL")) qry = acesso.newQuery(sql);
        else qry = acessofb.newQuery(sql);
        // The dialog range is set from the query's row count, so each of the next() steps below
        // advances it by one.
        progress.setMaxProgress(qry.getRowCount());
        // Returning the empty list lets exibirRelatorio close the dialog and stop.
        if(qry.getRowCount() == 0) return lista;
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            tab.setContribuinte(qry.getString("CONTRIBUINTE"));
            tab.setRegistro(qry.getInt("REGISTRO"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setVl_parcela(qry.getDouble("VL_PARCELA"));
            // The literals compared here must match the SQL labels exactly, including "DÍVIDA"
            // with an accent and "DIVIDA" without one. Example: TIPO "DIVIDA PARCELADA" with
            // ID_PARCELAMENTO 57 becomes "DIVIDA PARCELADA - PARC. Nº 57". Open debt rows get
            // their debt type appended, and all other labels, such as "IPTU " plus the exercise,
            // pass through unchanged.
            if (qry.getString("TIPO").equals("DÍVIDA EM ABERTO")) {
                tab.setTipo_parcela("DÍVIDA EM ABERTO - "+qry.getString("TIPO_DIVIDA"));
            } else if (qry.getString("TIPO").equals("DIVIDA PARCELADA")) {
                tab.setTipo_parcela("DIVIDA PARCELADA - PARC. Nº "+qry.getInt("ID_PARCELAMENTO"));
            } else {
                tab.setTipo_parcela(qry.getString("TIPO"));
            }
            lista.add(tab);
        }
        return lista;
    }

    /**
     * One bean per query row. JRBeanCollectionDataSource reads it through its getters, so the
     * template's field names must match the property names these getters expose.
     */
    public static class Tabela implements Cloneable {
        private String contribuinte;
        private java.util.Date vencimento;
        private Double vl_parcela;
        private String tipo_parcela;
        /**
         * Holds the REGISTRO column, which is the person id in the PostgreSQL query and COD_AGUA
         * in the water query.
         */
        private int registro;
        
        /**
         * Returns a shallow copy made by Object.clone, so both copies share the same Date
         * instance. The CloneNotSupportedException branch cannot be reached, because the class
         * implements Cloneable.
         */
        public Tabela clonar() {
            try { return (Tabela)this.clone(); }
            catch(CloneNotSupportedException ex) { throw new RuntimeException(ex); }
        }

        public String getContribuinte() {
            return contribuinte;
        }

        public void setContribuinte(String contribuinte) {
            this.contribuinte = contribuinte;
        }

        public java.util.Date getVencimento() {
            return vencimento;
        }

        public void setVencimento(java.util.Date vencimento) {
            this.vencimento = vencimento;
        }

        /**
         * Following bean naming, getVl_parcela exposes a property called "vl_parcela", and the
         * template must use that exact name.
         */
        public Double getVl_parcela() {
            return vl_parcela;
        }

        public void setVl_parcela(Double vl_parcela) {
            this.vl_parcela = vl_parcela;
        }

        public String getTipo_parcela() {
            return tipo_parcela;
        }

        public void setTipo_parcela(String tipo_parcela) {
            this.tipo_parcela = tipo_parcela;
        }

        public int getRegistro() {
            return registro;
        }

        public void setRegistro(int registro) {
            this.registro = registro;
        }
        
        
    }

}
