/*
 * Builds and shows a certificate report for debts with status 3 through JasperReports. The
 * constructor opens a progress dialog at once, and exibirRelatorio must be called afterwards: it
 * reads the organ's name and logo and the configured chief, then calls getRelatorio for the rows.
 * getRelatorio runs the main debt query, adds a per-debt installment lookup, and advances the
 * shared progress dialog once per row. The rows, held as Tabela beans, fill the compiled template,
 * which is then opened in a viewer or sent straight to the printer, and the progress dialog is
 * disposed on every path that reaches the report.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCertidaoExtincao
{
    private Acesso acesso;

    /**
     * SQL fragment appended right after "D.STATUS = 3" in both queries of getRelatorio, so it must
     * begin with a connector such as AND, or be empty.
     */
    private String pesquisa = "";
    private String ordem = "";
    private String certidao = "";

    
    /**
     * True opens the filled report in a viewer; false prints it directly with no print dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;


    /**
     * Runs on the caller's thread and shows the dialog before any query; the direct paint call
     * draws the label immediately instead of waiting for a later repaint.
     */
    public RptCertidaoExtincao(Dialog pai, Acesso acesso, String ordem, String pesquisa,String certidao)
    {
        this.acesso = acesso;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.certidao = certidao;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }
    
    public void exibirRelatorio(){

        String orgao = null;
        String chefe = null;
        String tituloChefe = null;
        // The full pt-BR date begins with the weekday, followed by a comma, and the text after
        // that comma becomes the "data" parameter.
        Date dataAtual=new Date();
        DateFormat formatador=DateFormat.getDateInstance
        (DateFormat.FULL,new Locale("pt", "BR"));
        String dataExtenso=formatador.format(dataAtual);
        int index = dataExtenso.indexOf(",");
        int lenght = dataExtenso.length();
 
        // Only the first row is read; if the query throws, the error is reported and orgao and the
        // logo bytes stay null, so the report still runs without them.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        }
        catch(Exception e) {Util.erro("Falha ao obter órgão.",e);}
        
        // Only the first configuration row is used; a failure leaves chefe and tituloChefe null.
        String conf = "SELECT CHEFE,TITULO_CHEFE FROM DIVIDA_CONFIGURACAO";
        ResultSet qryConf = null;
        try (Connection c = acesso.novaTransacao()) {
            qryConf = c.createStatement().executeQuery(conf);
            qryConf.next();
            chefe = qryConf.getString(1);
            tituloChefe = qryConf.getString(2);
        }
        catch(Exception e) {Util.erro("Falha ao obter dados de configuração.",e);}

        // With no logo bytes the icon stays empty, so the "brasao" parameter receives a null
        // image.
        ImageIcon logotipo = new ImageIcon();
        if(logotipo_bytes != null)
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        
        // Called outside any try, so a RuntimeException thrown inside getRelatorio escapes this
        // method.
        List lista = getRelatorio(ordem,pesquisa);
        
        // An empty result shows a message, closes the progress dialog and ends here without
        // filling any report.
        if ( lista.size() == 0){
            Util.mensagemInformacao("Não possui dívida quitada!");
            progress.dispose();
            return;
        }
        
        JRBeanCollectionDataSource ds;
        ds = new JRBeanCollectionDataSource(lista);

        // These keys are the parameter names the compiled template reads, so renaming one breaks
        // that field in the report.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("certidao", certidao);
        parametros.put("nome_chefe", chefe);
        parametros.put("chefe_setor",tituloChefe);
        parametros.put("cidade",Global.cidade);
        
        // Pre-incrementing moves past the comma: for "weekday, day de month de year" the weekday
        // is dropped and the leading space is kept. With no comma, indexOf gives -1, ++index gives
        // 0 and the whole string is used.
        parametros.put("data", dataExtenso.substring(++index, lenght));

        JasperPrint impressao = null;
       
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_certidao_extincao.jasper");
            impressao = JasperFillManager.fillReport(
                input,
                parametros,
                ds);
            progress.dispose();
            if(ver_tela){
                JasperViewer viewer = new JasperViewer(impressao,false);
                // Excluding the viewer from application modality keeps it usable while a modal
                // dialog such as the parent is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setAlwaysOnTop(true);
                viewer.setVisible(true);
            }else{
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false);
            }
        }
        catch(Exception e) {Util.erro("Falha ao gerar relatório.",e);}
    }
    //monta as linhas do relatorio
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        // An empty filter only raises a warning; the query still runs, limited only by the status
        // condition.
        if ( pesquisa.equals("") ){
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }
        String sql =
                " SELECT DISTINCT P.NOME AS DEVEDOR,D.ID_DIVIDA,D.ID_EXERCICIO, D.INSCRICAO , \n" +
                " DT.DESCRICAO AS TRIBUTO, DPE.N_PROCESSO, \n" +
                " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO\n" +
                " FROM DIVIDA D \n" +
                " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n" +
                " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA \n" +
                " INNER JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DDP.ID_PETICAO \n" +
                " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n" +
                " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n" +
                " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n" +
                " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n" +
                " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n" +
                " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n" +
                " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n" +
                " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA  \n" +
                " WHERE  D.STATUS = 3 " + pesquisa +
                "\n ORDER BY " +
                "D.INSCRICAO ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The row count sets the dialog's maximum, so the per-row increments below finish exactly
        // at it.
        progress.setMaxProgress(qry.getRowCount());

        if (qry.getRowCount() == 0){
            return lista;
        }

        while(qry.next()) {
            progress.setProgress( progress.getProgress()+ 1);
            Tabela tab = new Tabela();
            tab.setProcesso(qry.getString("N_PROCESSO"));
            tab.setContribuinte(qry.getString("DEVEDOR"));
            tab.setExercicio_divida(qry.getInt("ID_EXERCICIO"));         
            tab.setDivida(qry.getInt("ID_DIVIDA"));
            tab.setInscricao(qry.getString("INSCRICAO"));          
            tab.setTipo_divida(qry.getString("TRIBUTO"));
            tab.setEndereco(qry.getString("ENDERECO"));

            String parcelamento ="";
            // The left joins keep a debt that has no open installment link (DT_TERMINO null), so
            // it still returns one row. Two rows whose ids come out as 12 and 15 build "12    15
            // ", which is trimmed to "12    15".
            String sqlparcelamento =
                    " SELECT DPA.ID_PARCELAMENTO FROM DIVIDA D\n" +
                    " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL \n"+
                    " LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO \n"+
                    " WHERE  D.STATUS = 3 AND D.ID_DIVIDA = ? " + pesquisa;
            // The debt id is bound as a parameter. A SQLException is rethrown unchecked and ends
            // the whole row loop.
            try (PreparedStatement ps = acesso.getConexao().prepareStatement(sqlparcelamento)) {
                ps.setInt(1, qry.getInt("ID_DIVIDA"));
                ResultSet qryparc = ps.executeQuery();
                while(qryparc.next()) {
                    parcelamento += Util.extrairStr(qryparc.getString("ID_PARCELAMENTO"))+"    ";
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            tab.setParcelamento(parcelamento.trim());
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Row bean for JRBeanCollectionDataSource: each getter name, such as getTipo_divida, is the
     * property name a report field binds to. The constructor leaves the ints at 0 and the Strings
     * null until getRelatorio sets them.
     */
    public static class Tabela implements Cloneable {
        private String _processo;
        private String _contribuinte;
        private int _exercicio_divida;
        private int _divida;
        private String _endereco;
        private String _inscricao;
        private String _tipo_divida;
        private String _parcelamento;

        public String getProcesso() {
            return _processo;
        }

        public void setProcesso(String processo) {
            this._processo = processo;
        }

        public String getContribuinte() {
            return _contribuinte;
        }

        public void setContribuinte(String contribuinte) {
            this._contribuinte = contribuinte;
        }

        public int getExercicio_divida() {
            return _exercicio_divida;
        }

        public void setExercicio_divida(int exercicio_divida) {
            this._exercicio_divida = exercicio_divida;
        }

        public int getDivida() {
            return _divida;
        }

        public void setDivida(int divida) {
            this._divida = divida;
        }

        public String getEndereco() {
            return _endereco;
        }

        public void setEndereco(String endereco) {
            this._endereco = endereco;
        }

        public String getInscricao() {
            return _inscricao;
        }

        public void setInscricao(String inscricao) {
            this._inscricao = inscricao;
        }

        public String getTipo_divida() {
            return _tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this._tipo_divida = tipo_divida;
        }

        public String getParcelamento() {
            return _parcelamento;
        }

        public void setParcelamento(String parcelamento) {
            this._parcelamento = parcelamento;
        }

        /**
         * super.clone gives a shallow copy; since every field is a String or an int, changing a
         * setter on the copy leaves the original unchanged. The catch cannot fire while the class
         * implements Cloneable.
         */
        public Tabela clonar() {
            try {
                return (Tabela) super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
