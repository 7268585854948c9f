/*
 * Builds and shows a collection-letter listing of open debts as a JasperReports document. The
 * constructor stores the filter fragments and opens a progress dialog at once. exibirRelatorio
 * then reads the órgão name and logo, and calls getRelatorio to run the debt query and turn each
 * row into a Tabela bean. It fills the compiled report with those beans and parameters, closes the
 * progress dialog and opens a viewer. The filter, the post-GROUP BY text and the ordering text are
 * spliced verbatim into the SQL, so callers must pass well-formed fragments.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRelacaoCartaCobranca {
    
    private Acesso acesso;
    private String cmd = "";
    /**
     * True makes exibirRelatorio open an on-screen preview. False sends the report straight to the
     * default printer with no print dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Raw SQL text appended right after the fixed WHERE conditions in getRelatorio. Because the
     * last fixed condition is complete, non-empty text needs its own leading connector such as
     * AND.
     */
    private String pesquisa;
    private int diasAtraso;
    /**
     * Inserted after the GROUP BY column list and before ordem, so only text valid in that
     * position, such as a HAVING clause, or empty text fits.
     */
    private String pesquisa2;    
    /**
     * Appended as the very last part of the query, after pesquisa2, so it is where an ORDER BY
     * clause goes.
     */
    private String ordem = "";
    
    /**
     * The progress dialog is shown here, before any query runs. The explicit paint forces its
     * label to draw immediately even though the calling thread is about to stay busy.
     */
    public RptRelacaoCartaCobranca(Dialog pai,Acesso a, String order, String pesquisa,  int diasAtraso, String pesquisa2) {   
         acesso = a;
         this.pesquisa = pesquisa;
         cmd = order;
         progress = new DlgProgresso(pai,0,0);
         progress.getLabel().setText("Preparando relatório...");       
         progress.setMinProgress(0);
         progress.setVisible(true);
         progress.paint(progress.getGraphics());
         this.diasAtraso = diasAtraso; 
         this.pesquisa2 = pesquisa2;
         ordem = order;
    }    

    
    public void exibirRelatorio(){
        
           String orgao = null;
        
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // The connection is closed by try-with-resources. If the lookup fails, the error is
        // reported and the report is still built, with a null orgao and no logo.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // The result of next() is not checked. With no matching órgão row, the following
            // getString throws and lands in the catch below.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.",e);
        }
        
        ImageIcon logotipo = new ImageIcon();
        // Without logo bytes the icon stays empty, so the brasao parameter receives a null image.
        if (logotipo_bytes != null){
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));             
         }  
                                  
         // Passes the ordering and filter fields explicitly. getRelatorio also reads diasAtraso
         // and pesquisa2 directly from the fields.
         List lista = getRelatorio(ordem,pesquisa);
         JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

         Map parametros = new HashMap();
         parametros.put("orgao",orgao);
         parametros.put("brasao",logotipo.getImage());
         parametros.put("usuario",Global.Usuario.nome);
        
        JasperPrint impressao = null;
        
        try {
          		        		
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_carta_cobranca.jasper");
	    impressao = JasperFillManager.fillReport(input,parametros,ds);
            
            // The progress dialog is closed only after the fill completes, so it stays up through
            // both the query and the report fill.
            progress.dispose();
            
            if(ver_tela) {
                //visualização
                JasperViewer viewer =  new JasperViewer(impressao,false);
                // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog such as the
                // caller's is still open. Passing false to the JasperViewer constructor means
                // closing the viewer does not exit the application.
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
     * Runs one query and returns a list of Tabela beans, one per returned row. It advances the
     * shared progress dialog as it reads.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        
        List lista = new ArrayList();
        
        // Only active debts and active, non-installment items are selected. diasAtraso above zero
        // adds an overdue condition: for example 30 yields "AND CURRENT_DATE - DI.DT_VENCIMENTO >
        // 30", while 0 or a negative value adds nothing.
        String sql =
        "SELECT DISTINCT D.ID_DIVIDA,  TRIM(P.NOME) AS DEVEDOR, D.ID_EXERCICIO, D.INSCRICAO,\n" +
        " CC.NOME, CC.UF, coalesce(ABC.NOME || ' ', '') || BC.NOME,  coalesce(AC.NOME || ' ', '') || LC.NOME, IC.NR_IMOVEL, IC.CEP , IC.COMPLEMENTO, D.ID_PESSOA \n" +
        " FROM DIVIDA D\n"+
        " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"+
        " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"+
        " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"+
        " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"+
        " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"+
        " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE\n"+
        " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE\n"+
        " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"+
        " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"+
        " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"+
        " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"+
        " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"+
        " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"+
        " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"+
        " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"+
        " LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n"+
        " LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA\n"+
        " LEFT JOIN DIVIDA_DIVIDA_PETICAO DPE ON DPE.ID_DIVIDA = D.ID_DIVIDA AND DT_FINAL IS NULL\n"+
        " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DPE.ID_PETICAO\n"+
        " WHERE D.STATUS = 0\n"+
        " AND DI.STATUS = 0\n"+
        " AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL)\n"+
        pesquisa+"\n"
        +(diasAtraso > 0 ?  " AND CURRENT_DATE - DI.DT_VENCIMENTO > "+diasAtraso : "")+"\n"
        +" GROUP BY D.ID_DIVIDA, D.ID_PESSOA,P.NOME, P.CPF_CNPJ, P.RG, D.ID_EXERCICIO, D.INSCRICAO, PE.ID_PETICAO, DT.DESCRICAO, A.NOME, L.NOME,\n"+
        " I.NR_IMOVEL, AB.NOME,B.NOME, C.NOME, C.UF ,I.CEP ,I.QUADRA, I.LOTE, I.COMPLEMENTO,AC.NOME, LC.NOME, LC.ID_LOGRADOURO, \n"+
        " IC.NR_IMOVEL,ABC.NOME, BC.NOME , CC.NOME , CC.UF, IC.CEP, IC.COMPLEMENTO\n "+
        pesquisa2+"\n "+
        ordem;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count becomes the progress maximum, and each row read below advances the bar by
        // one.
        progress.setMaxProgress(qry.getRowCount());
        
        // With no rows the empty list is returned at once, and the progress bar stays at zero.
        if (qry.getRowCount() == 0){
            return lista;            
        }
        
        while(qry.next()){                        
            progress.setProgress(progress.getProgress()+1);
            // Each bean copies only the debt id, debtor name, exercise and inscription. endereco
            // is not set here.
            Tabela tab = new Tabela();   
             tab.setId(qry.getInt("ID_DIVIDA"));
             tab.setNome(qry.getString("DEVEDOR"));
             tab.setExercicio(qry.getInt("ID_EXERCICIO"));
             tab.setInscricao(qry.getString("INSCRICAO"));
            lista.add(tab);
         }        
        
        return lista;
    }
    
    
    /**
     * Inner (non-static) bean read by JRBeanCollectionDataSource through its getters, so the
     * getter property names must match the field names declared in the compiled report.
     */
    public class Tabela{
        private Integer id;
        private String nome;       
        private int exercicio;        
        private String inscricao;
        private String endereco;        

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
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

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }
        
        
        
    }
    
}
