/*
 * Builds and shows a Jasper report of unpaid installments from installment agreements, with days
 * overdue. The constructor stores the SQL filter, the ordering and the period label and opens a
 * progress dialog. exibirRelatorio loads the organ's name and logo and calls getRelatorio.
 * getRelatorio queries open installments, calls tipoDivida per row for the agreement's debt types
 * and builds Tabela beans. The beans fill the compiled template through a
 * JRBeanCollectionDataSource, and the result goes to a viewer or the printer. The progress dialog
 * is shared: created in the constructor, stepped per row and disposed after filling, so the
 * constructor must come first.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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

public class RptExtratoParcelamentoVencido {
    private Acesso acesso;
    private String pesquisa = "";
    private String ord = "";
    private String periodo = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    /**
     * pesquisa is appended after the fixed WHERE conditions in getRelatorio, so a non-empty value
     * must start with AND. ord is appended last.
     */
    public RptExtratoParcelamentoVencido(Dialog pai, Acesso a, String pesquisa, String ord, String periodo) {
        acesso = a;
        this.pesquisa = pesquisa;
        this.ord = ord;
        this.periodo = periodo;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio(){        
        String orgao = null;        
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        
        // The connection closes with the try block. If reading fails, the error is reported and
        // the report is still built with a null organ name and no logo.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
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

        // This call is outside any try, so a RuntimeException from tipoDivida propagates out of
        // exibirRelatorio instead of reaching Util.erro.
        List lista = getRelatorio(pesquisa);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        // This template reads the period label under the key "periodo".
        parametros.put("periodo", periodo);

        JasperPrint impressao = null;
        try {
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamentos_vencidos.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed after filling, before the viewer or printer is used.
            progress.dispose();
            
            // Exibir na tela
            if (ver_tela) {
                // The false argument keeps the JVM running when the viewer window closes.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);  
            } else { // Exibir na impressora
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false); // false = sem caixa "mostrar impressora"                  
            }          
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }        

    }

    /**
     * parc remembers the agreement of the previous row, so the entry value is set only where the
     * agreement changes.
     */
    public List getRelatorio(String pesquisa){
        List lista = new ArrayList();
        int parc = 0;
        Double vl_entrada = 0.00;

        // An empty filter only raises a warning. The query below still runs with just its fixed
        // conditions.
        if(pesquisa.equals("")){
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }
        
        // Rows are installments not yet paid (DT_BAIXA null) from items whose STATUS is neither 1
        // nor 2. The due date uses the updated one when present and the original otherwise.
        // DISTINCT collapses the duplicates the joins to debt items and petitions would otherwise
        // produce.
        String sql = "\n"
                + "SELECT DISTINCT P.ID_PESSOA, D.INSCRICAO, DP.ID_PARCELAMENTO, P.NOME AS NOME,\n"
                + "DP.ID_PARCELAMENTO, DPI.VL_TOTAL, COALESCE(DPI.DT_VENCIMENTO_ATUALIZADA,DPI.DT_VENCIMENTO) AS DT_VENCIMENTO, DPI.PARCELA, DA.DESCRICAO, DP.VL_ENTRADA\n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DPA ON DPA.ID_DIVIDA = D.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA\n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + "INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA\n"
                + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA = D.ID_DIVIDA\n"
                + "LEFT JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO=DDPE.ID_PETICAO\n"
                + "INNER JOIN DIVIDA_ANISTIA DA ON DA.ID_ANISTIA = DP.ID_ANISTIA \n"
                + "WHERE DI.STATUS <> 2 AND DI.STATUS <> 1\n"
                + "AND DPI.DT_BAIXA IS NULL\n"
                + pesquisa + "\n" + ord;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The progress maximum equals the row count, so each loop step below adds one.
        progress.setMaxProgress(qry.getRowCount());
        
        if(qry.getRowCount() == 0){
            return lista;
        }
        while(qry.next()){
            progress.setProgress(progress.getProgress()+1);     
            Tabela tab = new Tabela();
            // The day count between the due date and today comes from Funcao.diferencaDatas. It is
            // clamped at 416, so an installment not yet due shows 0 days late.
            Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.hoje());
            
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setNome(qry.getString("NOME"));
            // This runs one extra query per row.
            tab.setTipo_imposto(tipoDivida(qry.getInt("ID_PARCELAMENTO")));
            tab.setVr_parcela(qry.getDouble("VL_TOTAL"));            
            tab.setVenc_parcela(qry.getDate("DT_VENCIMENTO"));            
            tab.setN_parcela(qry.getInt("PARCELA"));
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setTipo_parcelamento(qry.getString("DESCRICAO").toUpperCase());
            tab.setDias_atraso(dia < 0L?0L:dia);
                
            // Every bean carries 1, so summing count over a group gives that group's row count.
            tab.setCount(1);
            
            // entrada informada apenas na primeira linha de cada parcelamento
            if (parc == 0 || parc != qry.getInt("ID_PARCELAMENTO")) {
                parc = qry.getInt("ID_PARCELAMENTO");
                tab.setVl_entrada(qry.getDouble("VL_ENTRADA"));
            }            
            
            lista.add(tab);
        }        
       
        return lista;
    }

    /**
     * Returns the distinct debt-type descriptions of the agreement, trimmed and joined by ", ".
     * For example, "A" and "B" become "A, B". Returns an empty string when none match. Only debt
     * links with DT_TERMINO still null count. SQL failures are rethrown unchecked.
     */
    private String tipoDivida(int id_parcelamento) {
        String divida_desc = "";

        String sql;

       sql =  "SELECT DISTINCT DT.DESCRICAO \n" +
               "FROM DIVIDA D \n" +
               "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
               "INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO\n" +
               "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DPA ON DPA.ID_DIVIDA = D.ID_DIVIDA AND DPA.DT_TERMINO IS NULL\n" +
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
     * One installment row of the report. The JRBeanCollectionDataSource reads its getters by
     * property name, so getter names must match the template's fields.
     */
    public static class Tabela implements Cloneable{
        private String nome;
        private String inscricao;
        private String tipo_imposto;
        private Double vr_parcela;
        private Date venc_parcela;
        private int n_parcela;
        /**
         * This is never negative, since getRelatorio clamps it at 0.
         */
        private long dias_atraso;
        private int count;
        private String tipo_parcelamento;
        private int id_parcelamento;
        /**
         * This is null on every row except the first of each agreement group, as set in
         * getRelatorio.
         */
        private Double vl_entrada;
                        
        public String getNome() {
            return nome;
        }
        
        public void setNome(String nome) {
            this.nome = nome;
        }
        
        public String getInscricao() {
            return inscricao;
        }
        
        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }
        
        public String getTipo_imposto() {
            return tipo_imposto;
        }
        
        public void setTipo_imposto(String tipo_imposto) {
            this.tipo_imposto = tipo_imposto;
        }
        
        public Double getVr_parcela() {
            return vr_parcela;
        }
        
        public void setVr_parcela(Double vr_parcela) {
            this.vr_parcela = vr_parcela;
        }
        
        public Date getVenc_parcela() {
            return venc_parcela;
        }
        
        public void setVenc_parcela(Date venc_parcela) {
            this.venc_parcela = venc_parcela;
        }
        
        public int getN_parcela() {
            return n_parcela;
        }
        
        public void setN_parcela(int n_parcela) {
            this.n_parcela = n_parcela;
        }

        public long getDias_atraso() {
            return dias_atraso;
        }

        public void setDias_atraso(long dias_atraso) {
            this.dias_atraso = dias_atraso;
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

        public Double getVl_entrada() {
            return vl_entrada;
        }

        public void setVl_entrada(Double vl_entrada) {
            this.vl_entrada = vl_entrada;
        }                        
        
        /**
         * Object.clone gives a shallow copy that shares the Date and Double fields. The class is
         * Cloneable, so the catch only wraps the checked exception.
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
