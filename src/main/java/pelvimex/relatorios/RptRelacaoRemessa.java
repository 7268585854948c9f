/*
 * Builds a JasperReports report from a list of remittance records that the caller supplies, and
 * shows it on screen. The constructor opens a progress dialog at once. exibirRelatorio then reads
 * the organ's name and logo, has getRelatorio turn each record into a Tabela bean, and fills
 * relacao_remessa.jasper with those beans plus the orgao, brasao and usuario parameters. After
 * filling, the shared progress dialog is disposed and the result goes to a viewer.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.ExportarArquivo.ImportarRemessa;
import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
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

public class RptRelacaoRemessa {

    private final Acesso acesso;
    /**
     * Fixed at true, so exibirRelatorio always takes the viewer branch and never the direct-print
     * branch.
     */
    private final Boolean ver_tela = true;
    public String id_banco_itbi = null;
    public String conta_itbi = "";
    /**
     * Created in the constructor, advanced once per record in getRelatorio, and disposed after the
     * report is filled.
     */
    private final DlgProgresso progress ;
    /**
     * Assigned from a raw List, so element types are not checked here; they are checked only when
     * getRelatorio's loop casts each element.
     */
    private final List <ImportarRemessa.DadosRemessa> listRemessa;    

    /**
     * Shows the progress dialog before any database or report work, so the user gets feedback
     * while the caller's thread is busy.
     */
    public RptRelacaoRemessa(Acesso acesso, List listRemessa) {
        this.acesso = acesso;
        progress = new DlgProgresso(null, 0, 0);
        progress.getLabel().setText("Preparando relat\u00c3\u00b3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is drawn even though the event thread may not
        // get a chance to paint before the work starts.
        progress.paint(progress.getGraphics());        
        this.listRemessa = listRemessa;
    }
    
    public void exibirRelatorio() {
        
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO "
          + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // The result of next() is not tested; if no row matches, getString fails, the catch
            // reports it, and orgao stays null while the logo stays empty.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter \u00c3\u00b3rg\u00c3\u00a3o.", e);
        }
        // An ImageIcon built without an image returns null from getImage, so brasao is null when
        // the organ has no logo.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(
              Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
      
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;
        try {
            impressao = JasperFillManager.fillReport(
              this.getClass().getResourceAsStream(
              "/pelvimex/jasper/relacao_remessa.jasper"),
              parametros,
              ds);
            progress.dispose();
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Lets the viewer stay usable even while a modal dialog of the application is
                // open.
                viewer.setModalExclusionType(
                  Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {                
                progress.setVisible(false);
                // The false argument prints straight to the default printer without showing a
                // print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao gerar relat\u00c3\u00b3rio.", e);
        }
        
    }
    
   /**
    * Maps each remittance record to one Tabela in list order. The return code goes to retorno, its
    * detail to status, and parcela to numParcela.
    */
   private List getRelatorio() {
       List <Tabela> lista = new ArrayList<Tabela>();  
       // Any RuntimeException, such as a cast failure on a foreign element, ends the loop, and the
       // rows built up to that point are returned.
       try {
           for (ImportarRemessa.DadosRemessa i : listRemessa) { 
                progress.setProgress(progress.getProgress() + 1);                                
                Tabela tab = new Tabela();                
                tab.setContribuinte(i.getContribuinte());
                tab.setNossoNumero(i.getNossoNumero());
                tab.setOrigem(i.getOrigem());
                tab.setValor(i.getValor());
                tab.setRetorno(i.getCodRetorno());
                tab.setStatus(i.getCodRetornoDetalhe());
                tab.setNumParcela(i.getParcela());            
                lista.add(tab);
            }       
       } catch (RuntimeException ex) {}
        return lista;
    }
   
    /**
     * Row bean for JRBeanCollectionDataSource, which reads report fields through these getters, so
     * the property names must match the field names in the report.
     */
    public static class Tabela implements Comparable<Tabela>, Cloneable {

        private String contribuinte;
        private String nossoNumero;
        private String valor;
        private String retorno;
        private String status;
        private String origem;
        private String numParcela;

        public String getContribuinte() {
            return contribuinte;
        }

        public void setContribuinte(String contribuinte) {
            this.contribuinte = contribuinte;
        }

        public String getNossoNumero() {
            return nossoNumero;
        }

        public void setNossoNumero(String nossoNumero) {
            this.nossoNumero = nossoNumero;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        public String getRetorno() {
            return retorno;
        }

        public void setRetorno(String retorno) {
            this.retorno = retorno;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getNumParcela() {
            return numParcela;
        }

        public void setNumParcela(String numParcela) {
            this.numParcela = numParcela;
        }

        public String getOrigem() {
            return origem;
        }

        public void setOrigem(String origem) {
            this.origem = origem;
        }

        /**
         * Shallow copy through Object.clone. The checked exception cannot occur because the class
         * implements Cloneable, so it is only rewrapped.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
        
        @Override
        public int compareTo(Tabela o) {            
            throw new UnsupportedOperationException("Not supported yet.");
        }           
    }    
}
