/*
 * Produces a detailed list of open debt installments as a JasperReports document, with an option
 * to show only the original principal. The constructor stores the filter, the minimum debt balance
 * and the principal-only flag, and opens a progress dialog. exibirRelatorio reads the órgão name
 * and logo and calls getRelatorio. It then adds the debtor count and a label for additional
 * charges as parameters, fills the compiled report and shows it. getRelatorio sets the shared
 * field max as a side effect, so exibirRelatorio must call it before putting max into the
 * parameters.
 */
package pelvimex.relatorios;

import componente.Acesso;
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

public class RptRelacaoDividasAnalitico {
    
    private Acesso acesso;
    /**
     * A complete SQL condition placed directly after WHERE in both queries of getRelatorio. Empty
     * text is replaced by 1=1 there.
     */
    private String pesquisa = "";
    /**
     * Minimum balance a whole debt must reach, compared with >=, for its item rows to be kept.
     */
    private double vl_divida = 0.00;    
    /**
     * True opens an on-screen preview. False prints directly to the default printer without a
     * dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Scratch value overwritten for every item row with the balance of that row's debt.
     */
    private double vl_total;
    /**
     * True reports each item's original principal only, with the other amounts zeroed.
     */
    private boolean vl_principal;
    /**
     * Number of rows from the distinct-debtor query in getRelatorio, passed to the report as
     * "max". If the count fails, it keeps its earlier value, which starts at 0.
     */
    private int max; 
    
    /**
     * Shows the progress dialog before any work starts. The explicit paint makes its label appear
     * right away.
     */
    public RptRelacaoDividasAnalitico(Dialog pai, Acesso a, String pesquisa, double vl_divida, boolean vl_principal) {   
         acesso = a;
         this.pesquisa = pesquisa;
         this.vl_divida = vl_divida;         
         this.vl_principal = vl_principal;
         progress = new DlgProgresso(pai,0,0);
         progress.getLabel().setText("Preparando relatório...");       
         progress.setMinProgress(0);
         progress.setVisible(true);
         progress.paint(progress.getGraphics());         
         
    }    

    
    public void exibirRelatorio(){
        
        String orgao = null;
        
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // The connection is closed automatically. On failure the error is reported, and the report
        // continues with a null orgao and no logo.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.",e);
        }
        
        ImageIcon logotipo = new ImageIcon();
        // With no logo bytes the empty icon yields a null brasao image.
        if (logotipo_bytes != null){
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));             
         }  
                                  
         // If getRelatorio throws, lista stays null, the exception text is shown, and the fill
         // below still runs.
         List lista = null;
         
         try {
            lista = getRelatorio(pesquisa);
         } catch (Exception e) {
            Util.mensagemErro(e.toString());
         }
         
         JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

         Map parametros = new HashMap();
         parametros.put("orgao",orgao);
         parametros.put("brasao",logotipo.getImage());
         parametros.put("usuario",Global.Usuario.nome);
         // This must come after getRelatorio, because that call is what sets max.
         parametros.put("max",max);
         
         // The "encargos" label comes from the configuration only when additional-value
         // calculation is on. It is upper-cased, so "taxa" becomes "TAXA". A missing row, a null
         // column or an SQLException all fall back to "ENCARGOS".
         if(Global.calculo_valor_adicional){     
             try (Connection c = acesso.novaTransacao()) {
                sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
                qry = c.createStatement().executeQuery(sql);
                if(qry.next()){
                    String encargos = qry.getString(1);
                    parametros.put("encargos",encargos != null ? encargos.toUpperCase() : "ENCARGOS");
                } else {
                    parametros.put("encargos","ENCARGOS");
                }
             } catch (SQLException ex){
                 parametros.put("encargos", "ENCARGOS");
             }
         } else{
            parametros.put("encargos", "ENCARGOS");
        }
        
        JasperPrint impressao = null;
        
        try {
          		        		
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_analitico.jasper");
	    impressao = JasperFillManager.fillReport(input,parametros,ds);
            
            // The progress dialog is closed after the fill, just before the output is shown.
            progress.dispose();
            
            if(ver_tela) {
                //visualização
                JasperViewer viewer =  new JasperViewer(impressao,false);
                // APPLICATION_EXCLUDE lets the viewer receive input while modal dialogs are open.
                // The false argument keeps the application running when the viewer closes.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);                
             } else {
                 //impressão
                 progress.setVisible(false);
                 JasperPrintManager.printReport(impressao,false);                             
             }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.",e);
        }        

    }
    
    /**
     * Runs a count query that sets max, then a detail query. It keeps each item row whose whole
     * debt balance reaches vl_divida, and builds one Tabela per kept row.
     */
    public List getRelatorio(String pesquisa) throws SQLException{
        
        List lista = new ArrayList();  
        
        // Replacing empty text with 1=1 keeps "WHERE 1=1 AND DI.STATUS ..." valid. A non-empty
        // pesquisa must therefore be a full condition without a leading AND.
        if (pesquisa.equals("")){
         pesquisa = "1=1";
        } 
              
        // Selects the distinct debtor ids matching the filter, excluding debts and items with
        // status 1 or 2. This query is used only for the count below.
        String sql =
        "\n SELECT DISTINCT  D.ID_PESSOA\n"+
        " FROM DIVIDA D \n"+
        " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  \n"+
        " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"+
        " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"+
        " LEFT JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"+
        " LEFT JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"+
        " LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n"+
        " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"+
        " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"+
        " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"+
        " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"+        
        " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA \n"+
        " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"+       
        " WHERE "
        + pesquisa +"\n"+
        " AND DI.STATUS not in (1,2) AND D.STATUS not in (1,2) "        
         ;
        
        try (Connection c = acesso.novaTransacao()) {
            // Wraps the distinct-debtor query as derived table A, so COUNT(*) yields the number of
            // debtors rather than the number of items.
            String sql_count = " SELECT COUNT(*) FROM("+sql+") A";
            max = acesso.getPrimeiroValorInt(c, sql_count);
         } catch(Exception e){
             // A failed count is only printed; max keeps its previous value and the detail query
             // still runs.
             e.printStackTrace();
         }
        
        
        
        //Por devedor
        sql =
        "\n SELECT"+
        "   D.ID_PESSOA, P.NOME AS DEVEDOR, replace_cpf(coalesce(P.CPF_CNPJ,'0')) AS CPF_CNPJ, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, D.INSCRICAO,\n"+
        " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME || ' - ' || C.NOME as ENDERECO,\n"+
        " D.ID_DIVIDA,DI.PARCELA,DI.DT_VENCIMENTO,DI.VL_PRINCIPAL,DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO AS VL_PRINC_SALDO, \n"+       
        " DI.VL_CORRECAO  AS VL_CORRECAO_SALDO,  \n"+
        " DI.VL_MULTA AS VL_MULTA_SALDO, DI.VL_JUROS AS VL_JUROS_SALDO, DI.COBRANCA_1 AS COBRANCA_1_SALDO,  \n"+
        " DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO AS VL_TOTAL_SALDO, \n"+
        " DI.STATUS \n"+
        " FROM DIVIDA D \n"+
        " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  \n"+
        " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"+
        " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"+
        " LEFT JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"+
        " LEFT JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"+
        " LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n"+
        " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"+
        " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"+
        " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"+
        " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"+        
        " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA \n"+
        " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"+       
        " WHERE "
        + pesquisa +"\n"+
        " AND DI.STATUS not in (1,2) AND D.STATUS not in (1,2) \n"
        +" ORDER BY P.NOME, D.INSCRICAO, D.ID_EXERCICIO";

       //Executa Lista        
        try (Connection c = acesso.novaTransacao()) {
            // The detail query returns one row per debt item, using the same filter and status
            // exclusions. Rows are ordered by debtor name, inscription and exercise, and the
            // address is concatenated into ENDERECO.
            ResultSet qry = c.createStatement().executeQuery(sql);
            progress.setMaxProgress(qry.getRow());          
        
            while(qry.next()){  
            
                //Valor
                 String sql_valor = "\n SELECT SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO) \n"
                         + " FROM DIVIDA_ITEM DI\n"
                         + " WHERE ID_DIVIDA = "+qry.getInt("ID_DIVIDA")+"\n"
                         + " AND DI.STATUS = 0 ";
                 // For each item row, the balance of the whole debt is recomputed as the sum of
                 // its status-0 item totals minus the sum of their principal paid. For example,
                 // items of 100 and 50 with 30 paid give 120.
                 ResultSet qry_val = c.createStatement().executeQuery(sql_valor);
                 qry_val.next();
                 // If the debt has no status-0 items, SUM returns SQL NULL and getDouble gives
                 // 0.0. Such rows still pass when vl_divida is 0.
                 vl_total = qry_val.getDouble(1);
                 
                progress.setProgress(progress.getProgress()+1);                        
            
                // The threshold applies per debt, not per item, so every listed item of a
                // qualifying debt is kept. With a debt balance of 120, vl_divida 150 drops all its
                // rows, while 120 keeps them.
                if(vl_total >= vl_divida){                
                                
                     Tabela tab = new Tabela();              
              
                     tab.setDevedor(qry.getString("DEVEDOR"));
                     tab.setInscricao(qry.getString("INSCRICAO"));
                     tab.setEndereco(qry.getString("ENDERECO"));
                     tab.setTipo_divida(qry.getString("TRIBUTO"));
                     tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
                     // formatDoc needs a non-null value, because it calls length() on it.
                     tab.setCpf_cnpj(formatDoc(qry.getString("CPF_CNPJ")));
                     tab.setParcela(qry.getInt("PARCELA"));
                     tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
                   
                   // Principal-only mode shows the original item principal as both principal and
                   // total, with correction, fine, interest and cobranca_1 all zero.
                   if (vl_principal){//Se valor principal for selecionado
                       tab.setVl_principal(qry.getDouble("VL_PRINCIPAL")); 
                       tab.setVl_correcao(0.00);
                       tab.setVl_multa(0.00);
                       tab.setVl_juros(0.00);
                       tab.setCobranca_1(0.00);
                       tab.setVl_total(qry.getDouble("VL_PRINCIPAL"));
                   } else {
                       // Balance mode subtracts principal paid from both principal and total. For
                       // example, principal 100, total 130 and 40 paid give 60 and 90. Correction,
                       // fine, interest and cobranca_1 are shown as stored.
                       tab.setVl_principal(qry.getDouble("VL_PRINC_SALDO")); 
                       tab.setVl_correcao(qry.getDouble("VL_CORRECAO_SALDO"));
                       tab.setVl_multa(qry.getDouble("VL_MULTA_SALDO"));
                       tab.setVl_juros(qry.getDouble("VL_JUROS_SALDO"));
                       tab.setCobranca_1(qry.getDouble("COBRANCA_1_SALDO"));
                       tab.setVl_total(qry.getDouble("VL_TOTAL_SALDO"));
                   }
                 
                                      
                  lista.add(tab);
              
                }
            
             }               
        }
        
        return lista;
    }
    
    /**
     * An 11-character value gets the CPF mask and a 14-character value gets the CNPJ mask. Any
     * other length, such as the "0" produced by the query's coalesce, is returned unchanged.
     */
    public String formatDoc(String doc){        
         switch(doc.length()){
             case 11: return Util.mascarar("###.###.###-##", doc);     
             case 14: return Util.mascarar("##.###.###/####-##", doc);             
         }
        return doc;
    }
    
    
    /**
     * Static bean read by JRBeanCollectionDataSource through its getters. Cloneable is implemented
     * so that clonar can use Object.clone.
     */
    public static class Tabela implements Cloneable{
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
        private int parcela;
        private Date dt_vencimento;
        private String cpf_cnpj;
        
        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }
        
        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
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

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }
        
      
        
        /**
         * Returns a shallow field-by-field copy, so both copies share the same dt_vencimento Date
         * object. The checked exception cannot occur here because the class implements Cloneable;
         * it is rethrown unchecked only to satisfy the compiler.
         */
        public Tabela clonar(){
            try {
                return (Tabela)this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
        
    }
    
}
