/*
 * Builds and shows a JasperReports listing of paid installments. The constructor stores the
 * filters and opens a progress dialog. exibirRelatorio loads the organization name and logo, calls
 * getRelatorio for the rows, fills the compiled template, and then either opens a viewer or
 * prints. getRelatorio first collects the LOTE values matching the caller's pesquisa text, then
 * runs the main installment query limited to those lots (or, for one organization, limited by
 * pesquisa directly), and turns each row into a Tabela bean while advancing the shared progress
 * dialog. vericaExerc runs once per row. The constructor must run before the other methods,
 * because they use the dialog it opens.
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

public class RptRelacaoPagamentosGeralTribunalContas {
   
    private Acesso acesso;
 
    /**
     * SQL text appended directly after "FROM ... BB" in the lot query, so it carries its own WHERE
     * keyword and refers to that table as BB.
     */
    private String pesquisa = "";  
    private String ordem ="";    
    /**
     * Chooses between the on-screen viewer (true) and direct printing (false) in exibirRelatorio.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Sent to the template as a parameter, and also checked in getRelatorio for "DATA DE
     * PAGAMENTO" to decide which table the lots are read from.
     */
    private String pesquisadoPor = "";
    /**
     * When true, the main query also requires TP_ARRECADACAO = 0.
     */
    private Boolean manual;
    /**
     * Zero means no ID_ANISTIA filter; any other value limits rows to DP.ID_ANISTIA equal to it.
     */
    private int id_anistia;

    /**
     * The progress dialog is shown at once with minimum 0; its maximum is set later in
     * getRelatorio from the row count.
     */
    public RptRelacaoPagamentosGeralTribunalContas(Dialog pai, Acesso a,
                                      String ordem,String pesquisa,String pesquisadoPor, Boolean manual, int id_anistia) {
        acesso = a;
        this.ordem = ordem;                
        this.pesquisa = pesquisa;
        this.pesquisadoPor = pesquisadoPor;
        
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);       
        // Forces an immediate repaint so the label is drawn before the long work that follows on
        // the same thread.
        progress.paint(progress.getGraphics());   
        this.manual = manual;
        this.id_anistia = id_anistia;
    }
    
    public void exibirRelatorio() {
      String orgao = null;
      String sql = 
          "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
      ResultSet qry = null;      
     byte[] logotipo_bytes = null;
      // If the organization row can't be read, including when next() finds no row and getString
      // then throws, the error is reported, orgao stays null with no logo, and the report is still
      // built.
      try (Connection c = acesso.novaTransacao()) {
          qry = c.createStatement().executeQuery(sql);
          qry.next();
          orgao = qry.getString(1);
          logotipo_bytes = qry.getBytes(2);
      }
      catch(Exception e) {
          Util.erro("Falha ao obter órgão.",e);
      }          
      ImageIcon logotipo = new ImageIcon();
      // Without stored logo bytes the icon holds no image, so the brasao parameter receives null.
      if(logotipo_bytes!=null)
          logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));      
        
      
      // An empty list gets no special handling here; the template is filled with no rows.
      List lista = getRelatorio(ordem,pesquisa);      
      
      JRBeanCollectionDataSource ds =  new JRBeanCollectionDataSource(lista);     
      Map parametros = new HashMap();                                      
      parametros.put("orgao",orgao);
      parametros.put("brasao",logotipo.getImage());
      parametros.put("usuario",Global.Usuario.nome);
      parametros.put("pesquisadoPor",pesquisadoPor);                                    
      JasperPrint impressao = null;
      
      try {          
          InputStream input = (manual)?
                 this.getClass().getResourceAsStream("/pelvimex/jasper/relacao_pagamentos_geral_tribunal_contas.jasper"):
                 this.getClass().getResourceAsStream("/pelvimex/jasper/relacao_pagamentos_geral_tribunal_contas.jasper");                  
          impressao = JasperFillManager.fillReport(input,parametros,ds);          
          progress.dispose();                    
          if(ver_tela) {
              // Passing false for exitOnClose keeps the application running when the viewer
              // closes. The modal exclusion lets the viewer take input while the modal parent
              // dialog is still open.
              JasperViewer viewer = new JasperViewer(impressao,false);
              viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
              viewer.setVisible(true);
          } 
          else {
              progress.setVisible(false);
              // The false flag prints straight to the default printer without showing a print
              // dialog.
              JasperPrintManager.printReport(impressao, false);              
          }          
      }
      catch (Exception e) {
          Util.erro("Falha ao gerar relatório.", e);
      }                   
    } 
    
    /**
     * Works in two queries: the first turns pesquisa into a list of lots, the second fetches the
     * paid installments in those lots. Returns a raw List of Tabela beans, which is empty when
     * nothing matches.
     */
    public List getRelatorio(String ordem, String pesquisa){
        List lista = new ArrayList();
        String lotes_localizados = "", sql_baixa;
        
        // The alert only informs the user; execution goes on with the empty clause.
        if(pesquisa.equals("")){
            pesquisa = "";        
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }
        
        // For a search by payment date, the lots come from the installment table instead of
        // BAIXA_BAIXAS. It is aliased BB so that the same pesquisa text still fits.
        if(!pesquisadoPor.contains("DATA DE PAGAMENTO")){
             sql_baixa = " SELECT DISTINCT BB.LOTE FROM BAIXA_BAIXAS BB "+  pesquisa;
        }else{
            sql_baixa = " SELECT DISTINCT BB.LOTE\n" +
                        " FROM DIVIDA_PARCELAMENTO_ITEM BB "+  pesquisa;
        }
         try (Connection c = acesso.novaTransacao()) {
            ResultSet rs = c.createStatement().executeQuery(sql_baixa);
            while(rs.next()){
                // Builds a comma-separated list with a trailing ", ". For example, lots 10 and 12
                // give "10, 12, ".
                lotes_localizados += rs.getString("LOTE")+", ";
            }
            // When no lot is found, "0, " keeps the IN list non-empty after the trailing separator
            // is cut off.
            if(lotes_localizados.equals(""))
               lotes_localizados = "0, ";
        }catch(Exception e){
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }
              
       
        // Only rows with VL_PAGO > 0 and STATUS other than 2 are kept, plus the optional
        // TP_ARRECADACAO and ID_ANISTIA filters. When Global.nome_orgao matches one fixed
        // organization name, pesquisa is inlined instead: its WHERE is removed and each DT_ at a
        // word boundary becomes DPI.DT_, so "WHERE DT_PAGAMENTO > x" turns into " DPI.DT_PAGAMENTO
        // > x". Otherwise the lot list loses its last two characters, so "10, 12, " becomes IN (
        // 10, 12 ) and "0, " becomes IN ( 0 ). Rows are ordered by P.NOME.
        String sql =
                " SELECT DISTINCT DP.ID_PARCELAMENTO, DPI.PARCELA, D.ID_PESSOA, P.NOME AS PESSOA, DPI.DT_VENCIMENTO, DPI.DT_PAGAMENTO, DPI.DT_BAIXA,DPI.VL_PRINCIPAL,\n"
              + " DPI.VL_CORRECAO AS VL_CORRECAO, DPI.VL_MULTA AS VL_MULTA,DPI.VL_JUROS AS VL_JUROS, \n"
              + " MAX(DPIT.VALOR) AS VL_ACRESCIMO, \n"
              + " (DPI.VL_PRINCIPAL + DPI.VL_CORRECAO + DPI.VL_MULTA + DPI.VL_JUROS) as VL_TOTAL, DPI.VL_PAGO, \n"
              + " (SELECT COUNT(1) FROM DIVIDA_PARCELAMENTO_ITEM DPI2 WHERE DPI2.ID_PARCELAMENTO = DP.ID_PARCELAMENTO) AS QTD_PARCELAS, DM.DESCRICAO AS MOTIVO\n"
              + " FROM DIVIDA_PARCELAMENTO_ITEM DPI\n"
              + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n"
              + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
              + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA\n"
              + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
              + " LEFT JOIN (SELECT ID_PARCELAMENTO_ITEM, SUM(VALOR) AS VALOR FROM DIVIDA_PARCELAMENTO_ITEM_TAXA GROUP BY ID_PARCELAMENTO_ITEM) DPIT ON DPIT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM\n"
              + " LEFT JOIN BAIXA_BAIXAS BB ON BB.LOTE = DPI.LOTE\n"
              + " LEFT JOIN DIVIDA_MOTIVO DM ON DM.ID_MOTIVO = DPI.ID_MOTIVO_BAIXA\n"
              + " WHERE DPI.VL_PAGO > 0\n"
              + " AND DPI.STATUS <> 2"
              + (manual ? "\n AND TP_ARRECADACAO = 0 " : "")
              + ((id_anistia == 0) ? "" : "\n AND DP.ID_ANISTIA = "+id_anistia)
              + ((Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF"))? 
                 "\n AND " +pesquisa.replaceAll("WHERE", "").replaceAll("\\bDT_", "DPI.DT_")
               : "\n AND  DPI.LOTE IN ( "+ lotes_localizados.substring(0, lotes_localizados.length() - 2) +")"
              )
              + "\n GROUP BY DP.ID_PARCELAMENTO, DPI.PARCELA, D.ID_PESSOA, P.NOME, DPI.DT_VENCIMENTO, DPI.DT_PAGAMENTO, DPI.DT_BAIXA, DPI.VL_PRINCIPAL, DPI.VL_CORRECAO_DESC, DPI.VL_MULTA_DESC, DPI.VL_JUROS_DESC,\n"
              + " DPI.VL_CORRECAO, DPI.VL_MULTA, DPI.VL_JUROS, DPI.VL_TOTAL, DPI.VL_JUROS_BAIXA, DPI.VL_MULTA_BAIXA, DPI.VL_PAGO, DM.DESCRICAO\n" 
              + " ORDER BY P.NOME ";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);   
        
        // The row count sizes the progress bar before iteration starts; each row then advances it
        // by one.
        progress.setMaxProgress(qry.getRowCount());
        
        if(qry.getRowCount()==0)
            return lista;
                    
        while(qry.next()) { 
            progress.setProgress(progress.getProgress()+1);
            Tabela tab = new Tabela();
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            // Shows the item number over the plan's item count. QTD_PARCELAS counts every item
            // with the same ID_PARCELAMENTO, so PARCELA 3 of 12 items gives "3/12".
            tab.setParcela(qry.getInt("PARCELA")+"/"+qry.getInt("QTD_PARCELAS"));
            tab.setDevedor(qry.getString("PESSOA"));
            tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setDt_pago(qry.getDate("DT_PAGAMENTO"));
            tab.setDt_baixa(qry.getDate("DT_BAIXA"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
            tab.setVl_multa(qry.getDouble("VL_MULTA"));
            tab.setVl_juros(qry.getDouble("VL_JUROS"));
            // VL_TOTAL is the query's computed sum VL_PRINCIPAL + VL_CORRECAO + VL_MULTA +
            // VL_JUROS, not the stored DPI.VL_TOTAL column. For example, 100 + 5 + 2 + 1 gives
            // 108.
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            // Runs one extra query per row to fill ref_exerc.
            tab.setRef_exerc(vericaExerc(qry.getInt("ID_PARCELAMENTO")));
            tab.setMotivo(qry.getString("MOTIVO"));
            lista.add(tab);
        }               
        return lista;
    } 
    
    /**
     * Joins with ", " the distinct ID_EXERCICIO values of the debts linked to the plan, or returns
     * "" when none are linked. SUBSTR from position 3 drops the first two characters, so 2019
     * yields "19", and debts of 2019 and 2020 give "19, 20" in the order the query returns them.
     */
    public String vericaExerc (int id_parcelamento) {
        String exerc_ref = "";        
        String sql02 = "SELECT DISTINCT SUBSTR(CAST(ID_EXERCICIO AS VARCHAR),3,4) AS ID_EXERCICIO "+
                       "FROM DIVIDA D INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON D.ID_DIVIDA = DDP.ID_DIVIDA " +
                       "WHERE DDP.ID_PARCELAMENTO = "+ id_parcelamento;
        EddyDataSource.Query qry02 = acesso.newQuery(sql02);
        while(qry02.next()){
            if(exerc_ref == ""){
               exerc_ref =  qry02.getString("ID_EXERCICIO");
            }else{
               exerc_ref += ", " + qry02.getString("ID_EXERCICIO");
            }       
        }
        return exerc_ref;
    }

    /**
     * Bean for one report row. JRBeanCollectionDataSource reads it through its getters, so
     * template field names must match these getter names.
     */
    public static class Tabela implements Cloneable {
        private int id_parcelamento;
        private String parcela;
        private String devedor;
        private Date dt_vencimento;
        private Date dt_pago;
        private Date dt_baixa;
        private double vl_principal;
        private double vl_correcao;
        private double vl_multa;
        private double vl_juros;
        private double vl_taxas;
        private double vl_total;
        private double vl_juros_multa_atraso;
        private double vl_pago;
        private String ref_exerc;
        private String motivo;

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }                

        public Date getDt_baixa() {
            return dt_baixa;
        }

        public void setDt_baixa(Date dt_baixa) {
            this.dt_baixa = dt_baixa;
        }

        public Date getDt_pago() {
            return dt_pago;
        }

        public void setDt_pago(Date dt_pago) {
            this.dt_pago = dt_pago;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public String getParcela() {
            return parcela;
        }

        public void setParcela(String parcela) {
            this.parcela = parcela;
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

        public double getVl_juros_multa_atraso() {
            return vl_juros_multa_atraso;
        }

        public void setVl_juros_multa_atraso(double vl_juros_multa_atraso) {
            this.vl_juros_multa_atraso = vl_juros_multa_atraso;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_taxas() {
            return vl_taxas;
        }

        public void setVl_taxas(double vl_taxas) {
            this.vl_taxas = vl_taxas;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }
        
        public String getRef_exerc() {
            return ref_exerc;
        }

        public void setRef_exerc(String ref_exerc) {
            this.ref_exerc = ref_exerc;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }
        
        /**
         * Object.clone makes a shallow copy, so the Date fields are shared with the original.
         * Because Tabela implements Cloneable, the catch only wraps the checked exception in a
         * RuntimeException.
         */
        public Tabela clonar() {
            try {
                return(Tabela)clone();
            }
            catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }    
    
}
