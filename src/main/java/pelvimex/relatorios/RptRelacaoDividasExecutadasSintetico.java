/*
 * Builds and displays a debt report from a caller-supplied SQL filter. exibirRelatorio first reads
 * the current organ's name and logo. It then calls getRelatorio, which stores the count of
 * distinct matching persons in the shared field max and fills a list of Tabela beans with open
 * debts under petition while a progress dialog advances. getRelatorio then has Parcelado append
 * the active installment rows to the same list. The list and parameters fill a compiled Jasper
 * template, which is shown in a viewer or sent straight to the printer.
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

public class RptRelacaoDividasExecutadasSintetico {

    private Acesso acesso;
    /**
     * Raw SQL condition pasted after WHERE in the count query, the main query and the Parcelado
     * query, so it must resolve in all three; note that the alias DDP names a petition link table
     * in the first two and an installment link table in the third.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * True opens the report in a JasperViewer window; false prints it directly without showing a
     * print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Owner window of the progress dialog created in getRelatorio.
     */
    private Dialog pai;
    
    /**
     * Number of distinct persons matching the filter, written by getRelatorio and passed to the
     * template as total_registros; if the count query throws, it keeps its earlier value (0 on a
     * fresh instance).
     */
    private int max;

    /**
     * Only stores its arguments; no database access happens until exibirRelatorio runs.
     */
    public RptRelacaoDividasExecutadasSintetico(Acesso a, String ordem, String pesquisa, Dialog pai) {

        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;

        this.pai = pai;        
    }

    public void exibirRelatorio() {
        String orgao = null;
        // Loads the display name and logo bytes of the organ currently held in Global.Orgao.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // If no row matches, the getString call throws, Util.erro shows the failure, and the
            // report carries on with orgao null and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no logo bytes the icon has no image, so the brasao parameter below is null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // This call both builds the rows and sets max, so it must stay before max is put into the
        // parameters.
        List lista = getRelatorio(ordem, pesquisa);

        // An empty result only shows an alert; no report is filled or shown.
        if (lista.size() == 0) {
            Util.mensagemAlerta("O relatório esta vazio!");
            return;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        // The int max is autoboxed to Integer for the parameter map.
        parametros.put("total_registros", max);
        
        
        JasperPrint impressao = null;
        
        try {
            // The compiled template is read from the classpath. Any failure in loading, filling,
            // viewing or printing is reported through Util.erro.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/relacao_txt_cda_sintetico.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Keeps the viewer usable while a modal dialog, such as the caller pai, is still
                // open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * The returned list holds open debts first, ordered by person name, inscription and exercise,
     * followed by installment rows from Parcelado ordered by person name. The method also updates
     * max as a side effect.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();

        // An empty filter only raises a warning; execution continues with that filter.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // Mostra uma janela de progresso enquanto gera o relatório
        DlgProgresso dlg = new DlgProgresso(pai);
        try {
            dlg.getLabel().setText("Gerando relatório...");
            // Inner joins keep only debts that have a petition, a certificate tied to that same
            // petition and debt, at least one certificate item, a debt type, a person and a
            // property with a neighbourhood-street link. Street, neighbourhood and city are
            // left-joined, so rows missing them are kept.
            String sql = " "+
                          " SELECT DISTINCT  P.ID_PESSOA "+
                          " FROM DIVIDA D  "+
                          " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA   "+
                          " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO "+
                          " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO "+
                          " AND DC.ID_DIVIDA = D.ID_DIVIDA  "+
                          " INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO  "+
                          " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO   "+
                          " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA   "+
                          " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL    "+
                          " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO   "+
                          " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE  "+
                          " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO  AND B.ID_CIDADE = BL.ID_CIDADE  "+
                          " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE  "+
                          " WHERE " + pesquisa +" ";
                          
            try (Connection c = acesso.novaTransacao()) {    // Conta o total de registros
                // The distinct person list is wrapped as derived table A, so the count gives
                // persons, not debt rows.
                String sql_count = " SELECT COUNT(*) FROM("+sql+") A";
                max = acesso.getPrimeiroValorInt(c, sql_count);
            } catch (Exception e) {}

        // DISTINCT collapses the duplicates produced by the certificate-item join, because no item
        // column is selected. VL_TOTAL is summed in SQL, for example 100 principal + 10 interest +
        // 5 fine + 2 correction = 117. Under standard SQL concatenation, a missing street makes
        // END null.
        sql = " "+
              " SELECT DISTINCT DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO, DC.VL_PRINCIPAL, DC.VL_JUROS AS  VL_JUROS,"+
              " DC.VL_MULTA AS VL_MULTA, DC.VL_CORRECAO, '' AS HONORARIOS, DC.VL_PRINCIPAL +  "+
              " DC.VL_JUROS + DC.VL_MULTA + DC.VL_CORRECAO AS VL_TOTAL, P.ID_PESSOA, P.NOME AS DEVEDOR, "+
              " P.CPF_CNPJ, L.NOME ||', ' || I.NR_IMOVEL AS END, B.NOME, C.NOME||', '||C.UF AS CIDADE,  "+
              " D.DT_CORRECAO, DC.ID_PETICAO, '' AS BRANCO, D.INSCRICAO, DP.N_PROCESSO, DP.N_EXECUCAO  "+
              " FROM DIVIDA D  "+
              " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA   "+
              " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO "+
              " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA  "+
              " INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO  "+
              " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO   "+
              " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA   "+
              " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL    "+
              " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO   "+
              " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE  "+
              " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO  AND B.ID_CIDADE = BL.ID_CIDADE  "+
              " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE  "+
              " WHERE "+pesquisa+" "+ 
              " ORDER BY  P.NOME, D.INSCRICAO, ID_EXERCICIO";
              
            // Writes the final SQL, including the filter, to standard output.
            System.out.println(sql);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The progress maximum equals the row count, so the bar advances one step per row in
            // the loop below.
            dlg.setMaxProgress(qry.getRowCount());
            dlg.setVisible(true); // Aguarde enquanto gera o Relatório

            while (qry.next()) {
                Tabela tab = new Tabela();

                dlg.setProgress(dlg.getProgress() + 1); // Aguarde enquanto gera o Relatório.

                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setEndereco_imovel(qry.getString("END"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
                tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                tab.setPeticao(qry.getInt("ID_PETICAO"));
                tab.setTributo(qry.getString("TRIBUTO"));
                tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
                tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                tab.setMulta(qry.getDouble("VL_MULTA"));
                tab.setJuros(qry.getDouble("VL_JUROS"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                // This fixed label separates open debts from the "DIVIDA PARCELADA" rows that
                // Parcelado adds; the report relies on this column to tell the two groups apart.
                tab.setParcelada("DIVIDA EM ABERTO");
                tab.setN_processo(qry.getString("N_PROCESSO"));
                tab.setN_execucao(qry.getString("N_EXECUCAO"));

                // Dívidas em aberto; os parcelamentos são incluídos depois
                lista.add(tab);

            } // Fim do laço
            
            // Installment rows are appended after all open rows, so the name ordering applies
            // within each group, not across the whole list.
            Parcelado(lista);
            
        } finally {

            // The dialog is disposed even when a query throws; such exceptions are not caught in
            // this method and reach exibirRelatorio.
            dlg.dispose();
        }
        return lista;
    }
    
    /**
     * Appends one row for each distinct result of the installment query, using the field pesquisa
     * rather than a parameter. Tributo is fixed to an installment label, and the exercise comes
     * from a separate per-row query.
     */
    public void Parcelado(List lista){

        String sql = " SELECT DISTINCT 'PARCELAMENTO DE DIVIDA' AS TRIBUTO,"+
                     " DC.VL_PRINCIPAL, DC.VL_JUROS AS  VL_JUROS, DC.VL_MULTA AS VL_MULTA,"+
                     " DC.VL_CORRECAO, '' AS HONORARIOS, DC.VL_PRINCIPAL +  "+
                     " DC.VL_JUROS + DC.VL_MULTA + DC.VL_CORRECAO AS VL_TOTAL, P.ID_PESSOA,"+
                     " P.NOME AS DEVEDOR,  P.CPF_CNPJ, L.NOME ||', ' || I.NR_IMOVEL AS END, B.NOME,"+
                     " C.NOME||', '||C.UF AS CIDADE,  D.DT_CORRECAO, DC.ID_PETICAO, DC.ID_CERTIDAO, DP.N_PROCESSO, DP.N_EXECUCAO "+
                     " FROM DIVIDA_PARCELAMENTO DPA  "+
                     " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"+
                     " INNER JOIN DIVIDA_PARCELAMENTO_PETICAO DPP ON DPP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO "+
                     " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPP.ID_PETICAO"+
                     " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO "+
                     " INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO  "+
                     " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA  "+
                     " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO  "+
                     " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "+
                     " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL "+
                     " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "+
                     " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE  "+
                     " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE "+
                     " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE "+
                     " WHERE  "+pesquisa+" "+
                     " ORDER BY  P.NOME";
        
            System.out.println(sql);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            
            while (qry.next()) {
                Tabela tab = new Tabela();
                
                // Derives the year from one due date of the certificate. The date is cast to a
                // 5-character string and its first 4 characters are kept; for example, a date
                // rendered as 2019-03-10 becomes "2019-", then "2019", which getInt reads as 2019.
                String sql_data = " select distinct substring(cast(DCI.DT_VENCIMENTO as varchar(5)) from 1 for 4) AS ID_EXERCICIO \n  "+
                                  " from DIVIDA_CERTIDAO_ITEM DCI where ID_CERTIDAO = "+qry.getInt("ID_CERTIDAO")+" limit 1";
                              
                // This runs one extra query per installment row, so N rows cost N+1 queries.
                EddyDataSource.Query rs = acesso.newQuery(sql_data);
                rs.next();
                
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setEndereco_imovel(qry.getString("END"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
                tab.setExercicio(rs.getInt("ID_EXERCICIO"));
                tab.setPeticao(qry.getInt("ID_PETICAO"));
                tab.setTributo(qry.getString("TRIBUTO"));
                tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
                tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                tab.setMulta(qry.getDouble("VL_MULTA"));
                tab.setJuros(qry.getDouble("VL_JUROS"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                tab.setParcelada("DIVIDA PARCELADA");
                tab.setN_processo(qry.getString("N_PROCESSO"));
                tab.setN_execucao(qry.getString("N_EXECUCAO"));

                lista.add(tab); 
            }  
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters. Each getter name defines a
     * template field, such as vl_total or n_processo, so renaming a getter breaks the matching
     * report field.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private Date dt_correcao;
        private int exercicio;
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
        private double vl_total;
        private String parcelada;
        private String n_processo;
        private String n_execucao;
        
        public String getParcelada(){
            
            return parcelada;
        }
        
        public void setParcelada(String parcelada){
            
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

        public int getPeticao() {
            return peticao;
        }

        /**
         * Takes an Integer that is unboxed into the int field, so passing null throws
         * NullPointerException.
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
        
        public String getN_processo(){
            
            return n_processo;
        }
        
        public void setN_processo(String n_processo){
            
            this.n_processo = n_processo;
        }

         public String getN_execucao(){
            
            return n_execucao;
        }
        
        public void setN_execucao(String n_execucao){
            
            this.n_execucao = n_execucao;
        }

        
        /**
         * Object.clone makes a shallow copy, so the copy and the original share the same Date
         * instance. The checked exception is wrapped because the class implements Cloneable.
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
     * Non-static inner class, so each instance needs an enclosing report object; tributo starts as
     * an empty string and vl_total starts at zero.
     */
    public class DividaDesc {

        private int parcelamentos;
        private String tributo = "";
        private double vl_total = 0;

        public DividaDesc() {
        }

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
    }
}
