/*
 * Builds and shows a JasperReports listing from a query the caller supplies. The constructor only
 * stores that query and opens a progress dialog. exibirRelatorio then reads the organ's name and
 * logo and calls getRelatorio to turn each result row into a Tabela bean. It fills the compiled
 * contribuintes_consulta template with those beans and three parameters, closes the progress
 * dialog and opens a viewer. The progress dialog and connection set in the constructor are shared
 * by both methods.
 */
package pelvimex;

import componente.Util;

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

public class RptContribuintesConsulta {

    private Connection conexao;
    private String cmd = "";
    /**
     * Chooses between opening the on-screen viewer (true) and sending the filled report straight
     * to the printer.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private int exercicio;

    /**
     * The SQL is kept as given and run later through getRelatorio. It must yield the INSCRICAO,
     * ID_DIVIDA, ID_EXERCICIO, NOME and ENDERECO columns read there.
     */
    public RptContribuintesConsulta(Dialog pai, Connection conexao, String sql){

        this.conexao = conexao;
        cmd = sql;

        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting with the dialog's own Graphics draws it immediately instead of waiting for a
        // queued repaint, so the message shows before the report work starts.
        progress.paint(progress.getGraphics());

    }

    public void exibirRelatorio(){

        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        // If this query fails or returns no row, the error is reported and the report is still
        // built, with a null organ name and an empty logo.
        try{
            qry = conexao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        }catch(Exception e){
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();
        // A null LOGOTIPO column leaves the icon without an image, so the brasao parameter becomes
        // null.
        if(logotipo_bytes != null){
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(cmd);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // The keys orgao, brasao and usuario are matched by name to parameters declared in the
        // compiled template.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;

        try{
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/contribuintes_consulta.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if(ver_tela){
                // The false argument keeps closing the viewer from exiting the application.
                // Excluding it from application modality leaves it usable while a modal dialog is
                // open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }else{
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }catch(Exception e){
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Runs the query and maps each row to a Tabela in result order, raising the progress value by
     * one per row. On an SQL error the exception is printed and the rows read so far are returned,
     * so a failing query yields an empty or partial report rather than an error dialog.
     */
    public List getRelatorio(String sql){

        List lista = new ArrayList();
        ResultSet qry = null;

        try{
            qry = conexao.createStatement().executeQuery(sql);
            while(qry.next()){
                progress.setProgress(progress.getProgress()+1);
                Tabela tab = new Tabela();
                tab.setInscricao(qry.getString("INSCRICAO"));
                // getInt returns 0 for an SQL NULL, so a missing id is stored as 0, never null.
                tab.setId_divida(qry.getInt("ID_DIVIDA"));
                tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
                tab.setNome(qry.getString("NOME"));                
                tab.setEndereco(qry.getString("ENDERECO"));
                lista.add(tab);
            }
        }catch(Exception e){
            System.out.println(e);
        }
        return lista;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters. The property names nome,
     * endereco, id_divida, id_exercicio and inscricao must match the field names in the template.
     */
    public class Tabela {

        private Integer id_divida;
        private Integer id_exercicio;
        private String nome;
        private String inscricao;
        private String endereco;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public Integer getId_divida() {
            return id_divida;
        }

        public void setId_divida(Integer id_divida) {
            this.id_divida = id_divida;
        }

        public Integer getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(Integer id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }
    }
}
