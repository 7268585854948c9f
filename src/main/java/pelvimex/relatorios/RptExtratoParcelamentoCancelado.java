/*
 * Builds and shows a Jasper report of cancelled installment agreements. The constructor stores the
 * SQL filter, the ordering clause and the period label, then opens a progress dialog.
 * exibirRelatorio loads the organ's name and logo and calls getRelatorio. getRelatorio runs the
 * main query and calls tipoDivida for each row to list the agreement's debt types, turning each
 * row into a Tabela bean. The beans feed a JRBeanCollectionDataSource that fills the compiled
 * template, which is then shown in a viewer or sent to the printer. The progress dialog is created
 * in the constructor, advanced row by row in getRelatorio and disposed after filling, so the
 * constructor must run first.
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

public class RptExtratoParcelamentoCancelado {
    private Acesso acesso;
    private String pesquisa = "";
    private String ord = "";
    private String periodo = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;
        
    /**
     * pesquisa is pasted right after WHERE in getRelatorio and ord right after GROUP BY, so both
     * must be valid SQL fragments. periodo only reaches the template as a parameter.
     */
    public RptExtratoParcelamentoCancelado(Dialog pai, Acesso a, String pesquisa, String ord, String periodo) {
        acesso = a;
        this.pesquisa = pesquisa;
        this.ord = ord;
        this.periodo = periodo;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // paint is called directly so the dialog is drawn at once, before the blocking queries
        // that follow.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio(){        
        String orgao = null;        
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        
        // The connection closes with the try block. On any failure the error is reported and orgao
        // and logotipo_bytes stay null, but the report is still built.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);           
        }

        // With no logo bytes the icon keeps no image, so the "brasao" parameter below is null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // This call is outside any try, so a RuntimeException from tipoDivida propagates out of
        // exibirRelatorio instead of reaching Util.erro.
        List lista = getRelatorio(pesquisa);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        // This template reads the period label under the key "pesquisa".
        parametros.put("pesquisa", periodo);

        JasperPrint impressao = null;
        try {
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamentos_cancelados.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed once filling ends, before the viewer or printer takes
            // over.
            progress.dispose();
                                
            // exibir na tela
            if (ver_tela) {
                // The false argument keeps the JVM running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while other modal dialogs of the
                // application are open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);                  
            } else { // impressora
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false); // false = sem caixa "mostrar impressora"                  
            }    
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }       
    }

    public List getRelatorio(String pesquisa){
        List lista = new ArrayList();        
        // The USUARIO_ROTINA join finds who recorded the cancellation: a log row for field
        // dt_cancelamento on divida_parcelamento whose new value equals the cancel date as text.
        // The nested split_part takes the third '<'-delimited piece of ur.id, then its second
        // '>'-delimited piece, which must equal the agreement id. For "x<y<z>42>" that yields
        // "42". VL_TOTAL sums the agreement's items per person, agreement, reason, date, amnesty
        // and user, so each matching user gives a separate row.
        String sql = "SELECT DISTINCT P.ID_PESSOA, P.NOME AS NOME,\n" +
                     "DPI.ID_PARCELAMENTO, DP.MOTIVO_CANC, DP.DT_CANCELAMENTO, DA.DESCRICAO,\n" +
                     "SUM(DPI.VL_TOTAL) AS VL_TOTAL, U.NOME AS USUARIO\n" +
                     "FROM  DIVIDA_PARCELAMENTO DP \n" +
                     "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO \n" +
                     "INNER JOIN PESSOA P ON DP.ID_PESSOA=P.ID_PESSOA\n" +
                     "INNER JOIN DIVIDA_ANISTIA DA ON DA.ID_ANISTIA = DP.ID_ANISTIA\n" +
                     "INNER JOIN USUARIO_ROTINA ur on ur.depois = cast(dp.dt_cancelamento as varchar) and campo = 'dt_cancelamento' " + 
                     "and alvo = 'divida_parcelamento' and  split_part(split_part(ur.id, '<', 3), '>', 2) = cast(dp.id_parcelamento as varchar)\n" +
                     "INNER JOIN USUARIO U ON U.ID_USUARIO = UR.ID_USUARIO\n" +
                     "WHERE " + pesquisa +
                     " GROUP BY P.ID_PESSOA, DPI.ID_PARCELAMENTO,DP.MOTIVO_CANC, DP.DT_CANCELAMENTO, DA.DESCRICAO, U.NOME\n" + ord;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The progress maximum equals the row count, so each loop step below advances it by
        // exactly one.
        progress.setMaxProgress(qry.getRowCount());
        
        // An empty list still reaches the template, which then fills with no rows.
        if(qry.getRowCount() == 0){
            return lista;
        }
        while(qry.next()){
            progress.setProgress(progress.getProgress()+1);     
            Tabela tab = new Tabela();
            
            tab.setNome(qry.getString("NOME"));
            tab.setMotivo(qry.getString("MOTIVO_CANC"));
            // This runs one extra query per row.
            tab.setTributo(tipoDivida(qry.getInt("ID_PARCELAMENTO")));
            tab.setVl_parcelamento(qry.getDouble("VL_TOTAL"));
            tab.setDt_cancelamento(qry.getDate("DT_CANCELAMENTO"));            
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setTipo_parcelamento(qry.getString("DESCRICAO").toUpperCase());
            tab.setUsuario(qry.getString("USUARIO").toUpperCase());
                
            // Every bean carries 1, so summing count over a group gives that group's row count.
            tab.setCount(1);
                        
            lista.add(tab);
        }        
       
        return lista;
    }

    /**
     * Returns the distinct debt-type descriptions of the given agreement, trimmed and joined by ",
     * ". For example, "A" and "B" become "A, B". Returns an empty string when nothing matches. Any
     * SQL failure is rethrown unchecked.
     */
    private String tipoDivida(int id_parcelamento) {
        String divida_desc = "";

        String sql;

       sql =  "SELECT DISTINCT DT.DESCRICAO \n" +
               "FROM DIVIDA D \n" +
               "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
               "INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO\n" +
               "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DPA ON DPA.ID_DIVIDA = D.ID_DIVIDA\n" +
               "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n" +
               "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO\n" +
               "WHERE DP.ID_PARCELAMENTO = " + id_parcelamento;

        try {
            Connection transacao = acesso.novaTransacao();
            ResultSet rs_atv = transacao.createStatement().executeQuery(sql);

            while (rs_atv.next()) {
                // The comma goes only between descriptions, never before the first.
                if (!divida_desc.equals("")) {
                    divida_desc += ", " + rs_atv.getString("DESCRICAO").trim();
                } else {
                    divida_desc = rs_atv.getString("DESCRICAO").trim();
                }
            }
            transacao.close();
            return divida_desc;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
  
    /**
     * One report row. The JRBeanCollectionDataSource reads its getters by property name, so
     * renaming a getter breaks the matching template field.
     */
    public static class Tabela implements Cloneable{
        private String nome;
        private String motivo;
        private String tributo;
        private Double vl_parcelamento;
        private Date dt_cancelamento;
        private int count;
        private String tipo_parcelamento;
        private int id_parcelamento;
        private String usuario;
                        
        public String getNome() {
            return nome;
        }
        
        public void setNome(String nome) {
            this.nome = nome;
        }
        
        public String getTributo() {
            return tributo;
        }
        
        public void setTributo(String tributo) {
            this.tributo = tributo;
        }
        
        public int getCount() {
            return count;
        }
        
        public void setCount(int count) {
            this.count = count;
        }

        public String getTipo_parcelamento() {
            return tipo_parcelamento;
        }

        public void setTipo_parcelamento(String tipo_parcelamento) {
            this.tipo_parcelamento = tipo_parcelamento;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public Double getVl_parcelamento() {
            return vl_parcelamento;
        }

        public void setVl_parcelamento(Double vl_parcelamento) {
            this.vl_parcelamento = vl_parcelamento;
        }

        public Date getDt_cancelamento() {
            return dt_cancelamento;
        }

        public void setDt_cancelamento(Date dt_cancelamento) {
            this.dt_cancelamento = dt_cancelamento;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }
        
        public String getUsuario() {
            return usuario;
        }
        
        public void setUsuario(String usuario) {
            this.usuario = usuario;
        }
        
        /**
         * Object.clone gives a shallow copy: the Date field is shared with the original. The class
         * is Cloneable, so the catch only wraps the checked exception.
         */
        public Tabela clonar(){
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }        

    }      
}
