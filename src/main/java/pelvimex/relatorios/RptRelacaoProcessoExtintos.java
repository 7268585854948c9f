/*
 * Builds and shows a JasperReports listing of DIVIDA_HISTORICO entries that match a
 * caller-supplied condition. The constructor stores the title and condition and opens a progress
 * dialog. exibirRelatorio loads the organization name and logo, calls getRelatorio, and, when rows
 * exist, fills the compiled template and either opens a viewer or prints. getRelatorio runs one
 * query joining each history entry to its debt, person, type and occurrence, turns each row into a
 * Tabela bean, and advances the dialog. The constructor must run before exibirRelatorio, which
 * depends on the dialog it opens.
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

public class RptRelacaoProcessoExtintos {
   
    private Acesso acesso;
 
    /**
     * Placed right after WHERE in getRelatorio, so it holds a bare condition without the WHERE
     * keyword. It may refer to the aliases DH, DP, D, P, DT and DIO.
     */
    private String pesquisa = "";  
    /**
     * Copied into every row's data_ini field instead of being passed as a report parameter.
     */
    private String titulo = "";    
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    /**
     * The progress dialog is shown at once with minimum 0; getRelatorio sets its maximum from the
     * row count.
     */
    public RptRelacaoProcessoExtintos(Dialog pai, Acesso a,
                                      String titulo,String pesquisa) {
        acesso = a;
        this.titulo = titulo;                
        this.pesquisa = pesquisa;

        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);       
        progress.paint(progress.getGraphics());         
    }
    
    public void exibirRelatorio() {
      String orgao = null;
      String sql = 
          "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
      ResultSet qry = null;      
     byte[] logotipo_bytes = null;
      // A missing or unreadable organization row is reported, leaves orgao null and the logo
      // empty, and the report still runs.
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
      if(logotipo_bytes!=null)
          logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));      
        
      
      List lista = getRelatorio(titulo,pesquisa);
      // With no rows, the dialog is closed and the method returns, so no empty report is opened.
      if(lista.size() == 0){
         progress.dispose();
         return;
      }
      
      JRBeanCollectionDataSource ds =  new JRBeanCollectionDataSource(lista);     
      Map parametros = new HashMap();                                          
      parametros.put("orgao",orgao);
      parametros.put("brasao",logotipo.getImage());
      parametros.put("usuario",Global.Usuario.nome);                                    
      JasperPrint impressao = null;
      
      try {          
          InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/relacao_processos_extintos.jasper");
          impressao = JasperFillManager.fillReport(input,parametros,ds);          
          progress.dispose();                    
          if(ver_tela) {
              // Passing false for exitOnClose keeps the application alive when the viewer closes.
              // The modal exclusion lets it take input while the modal parent is open.
              JasperViewer viewer = new JasperViewer(impressao,false);
              viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
              viewer.setVisible(true);
          } 
          else {
              progress.setVisible(false);
              // Prints directly without showing a print dialog.
              JasperPrintManager.printReport(impressao, false);              
          }          
      }
      catch (Exception e) {
          Util.erro("Falha ao gerar relatório.", e);
      }                   
    } 
    
    /**
     * Returns a raw List of Tabela beans ordered by DH.DATA, which is empty when no history row
     * matches pesquisa.
     */
    public List getRelatorio(String ordem, String pesquisa){
        List lista = new ArrayList();
        // The alert doesn't stop the method; the query is still built with the empty condition.
        if(pesquisa.equals("")){
            pesquisa = "";        
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }
        
       
        // The LEFT JOINs keep a history row even when its debt, person, type or occurrence row is
        // missing. DH.DATA orders the output.
        String sql =
                "\n SELECT DH.DATA, D.INSCRICAO, DH.ID_DIVIDA, P.NOME, DH.EXECUCAO_PROTOCOLO, DT.DESCRICAO AS ANO, \n"
              + " D.ID_EXERCICIO, DH.VL_TOTAL, DIO.OCORRENCIA, DH.DESCRICAO, DH.OBSERVACAO \n"
              + " FROM DIVIDA_HISTORICO DH \n"
              + " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DH.ID_PETICAO \n"
              + " LEFT JOIN DIVIDA D ON D.ID_DIVIDA = DH.ID_DIVIDA \n"
              + " LEFT JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
              + " LEFT JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
              + " LEFT JOIN DIVIDA_OCORRENCIA DIO ON DIO.ID_OCORRENCIA = DH.ID_OCORRENCIA \n"
              + " WHERE " + pesquisa+ "\n ORDER BY DH.DATA  ";
        
         // Writes the full query to standard output each time the report runs.
         System.out.println(sql);
      
        EddyDataSource.Query qry = acesso.newQuery(sql);   
        
        // Sizes the progress bar to the row count; each row then advances it by one.
        progress.setMaxProgress(qry.getRowCount());
        
        if(qry.getRowCount()==0)
            return lista;

        while(qry.next()) { 
            Tabela tab = new Tabela();
            progress.setProgress(progress.getProgress()+1);
            tab.setData(qry.getDate("DATA"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setCod_divida(qry.getInt("ID_DIVIDA"));
            tab.setNome(qry.getString("NOME"));
            tab.setProtocolo(qry.getString("EXECUCAO_PROTOCOLO"));
            // The column aliased ANO holds DT.DESCRICAO from DIVIDA_TIPO, stored here as tributo.
            tab.setTributo(qry.getString("ANO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setOcorrencia(qry.getString("OCORRENCIA"));
            // Every row carries the same titulo text, so the template can show it from any row.
            tab.setdata_ini(titulo);
        
            lista.add(tab);
        }               
        return lista;
    }   

    
    
    /**
     * Row bean that JRBeanCollectionDataSource reads through its getters. The template therefore
     * sees data_ini via getData_ini, even though the setter is spelled setdata_ini.
     */
    public static class Tabela implements Cloneable {
        private Date data;
        private String inscricao;
        private int cod_divida;
        private String nome;
        private String protocolo;
        private String tributo;
        private int exercicio;
        private double vl_total;
        private String ocorrencia;
        private String data_ini;

        public String getData_ini() {
            return data_ini;
        }

        public void setdata_ini(String data_ini) {
            this.data_ini = data_ini;
        }

        public int getCod_divida() {
            return cod_divida;
        }

        public void setCod_divida(int cod_divida) {
            this.cod_divida = cod_divida;
        }

        public Date getData() {
            return data;
        }

        public void setData(Date data) {
            this.data = data;
        }                
      
        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getOcorrencia() {
            return ocorrencia;
        }

        public void setOcorrencia(String ocorrencia) {
            this.ocorrencia = ocorrencia;
        }
        
        public String getProtocolo() {
            return protocolo;
        }

        public void setProtocolo(String protocolo) {
            this.protocolo = protocolo;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }


        /**
         * Object.clone makes a shallow copy, so the data Date is shared with the original. Since
         * Tabela implements Cloneable, the catch only wraps the checked exception.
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
