/*
 * Builds the debt-petition cover report and the per-certificate reports with JasperReports, and
 * either shows or prints them or writes them as PDF files. Organ and debt-configuration rows
 * supply the header parameters: organ name, city, signatories, logo and signature images. The
 * getRelatorio overloads turn each petition into Tabela rows, each carrying a
 * JRBeanCollectionDataSource of tabPeticao installment rows, and Parcelado appends rows from
 * installment agreements. exibirRelatorio fills the cover template for viewing or printing, while
 * salvarRelatorio writes the petition PDF and then calls salvarCertidao for every Tabela;
 * substituirCDA runs salvarRelatorio once per matching petition. The connection, search fragments,
 * texts and the iss flag are instance state shared across these calls, so getRelatorio must run
 * before salvarCertidao for the template choice to see iss.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;
import pelvimex.util.ParametrosWebService;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import sun.awt.image.ToolkitImage;

/**
 * Instances keep the connection, search fragments and texts for one run; after exibirRelatorio
 * closes conn, the same instance cannot run further queries through conn.
 */
public class RptCertidaoDividaAtivaCapa  {

    /**
     * Supplies newQuery, novaTransacao and getConexao; the four-argument getRelatorio queries
     * through it without passing conn, while most other methods pass or use conn directly.
     */
    private Acesso acesso;
    /**
     * Either opened by the first constructor through acesso.novaTransacao() or handed in by the
     * caller; the only close in this class is the finally block of exibirRelatorio.
     */
    private Connection conn;
    /**
     * Created only by the first constructor and left null by the others, so exibirRelatorio and
     * getRelatorio with barra true need an instance built by that constructor.
     */
    private DlgProgresso progress;
    /**
     * SQL fragment appended right after the joins of the petition queries; the four-argument
     * getRelatorio and Parcelado add " and ..." after it, so it must begin with a WHERE clause.
     * substituirCDA replaces it for each petition it processes.
     */
    private String pesquisa = "";
    /**
     * Petition text template; the getRelatorio overloads split it on "<SEPARAR>" into a first and
     * an optional second part and fill placeholders such as {vl_total} and {n_peticao} in each.
     */
    private String textoPet;
    /**
     * Certificate text copied unchanged into the texto_capa_certidao of every tabPeticao row built
     * by this class.
     */
    private String textoCert;
    private String ordem = "";
    /**
     * True opens a JasperViewer in exibirRelatorio and false sends the report straight to the
     * printer; only the first constructor sets it, so the other constructors keep true.
     */
    private Boolean ver_tela = true;
    /**
     * Template file name chosen by exibirRelatorio and salvarCertidao; each call overwrites the
     * previous choice.
     */
    private String modelo_peticao = "";
    /**
     * Extra SQL condition appended after existing WHERE conditions in several queries, so it must
     * start with AND or similar; if it contains "EXERCICIO", certificate values are summed instead
     * of taking the stored petition total.
     */
    private String pesquisaExt = "";
    /**
     * Formatted current date written by salvarRelatorio and the two-argument getRelatorio;
     * exibirRelatorio declares its own local of the same name and leaves this field untouched.
     */
    String date = null;
    /**
     * Set to true by the two-argument getRelatorio when a certificate's tax description matches
     * the electronic-invoice ISS text; nothing in this class sets it back to false, and
     * salvarCertidao reads it to pick a template.
     */
    private Boolean iss = false;
    StringBuffer cda;
    

    /**
     * Interactive constructor: starts a new transaction on acesso and shows a progress dialog,
     * which exibirRelatorio and the four-argument getRelatorio rely on.
     */
    public RptCertidaoDividaAtivaCapa(Dialog pai, Acesso acesso, String ordem, String pesquisa, boolean ver_tela, String textoPet, String textoCert) {
        this.acesso = acesso;
        this.ordem = ordem;
        this.ver_tela = ver_tela;
        this.pesquisa = pesquisa;
        this.textoPet = textoPet;
        this.textoCert = textoCert;
        progress = new DlgProgresso(pai, 0, 0);
        // The connection comes from a fresh transaction, so exibirRelatorio can close it when done
        // without affecting the caller's connection.
        conn = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through getGraphics draws the dialog at once, so the label is visible before
        // the caller's thread moves on to the report queries.
        progress.paint(progress.getGraphics());
    }
    
    /**
     * Non-interactive constructor: uses the caller's connection and creates no progress dialog, so
     * it fits salvarRelatorio and substituirCDA but not calls that move the progress bar.
     */
    public RptCertidaoDividaAtivaCapa(Dialog pai, Acesso acesso, String ordem, String pesquisa, String textoPet, String textoCert, Connection conn) {
        this.ordem = ordem;
        this.acesso = acesso;
        this.pesquisa = pesquisa;
        this.textoPet = textoPet;
        this.textoCert = textoCert;
        this.conn = conn;
    }

    /**
     * Same as the seven-argument constructor, then stores an extra condition that the queries
     * append after their own filters.
     */
    public RptCertidaoDividaAtivaCapa(Dialog pai, Acesso acesso, String ordem, String pesquisa, String textoPet, String textoCert, Connection conn, String pesquisaExt) {
        this(pai, acesso, ordem, pesquisa, textoPet, textoCert, conn);
        this.pesquisaExt = pesquisaExt;
    }    
    
    /**
     * Reads organ and signatory data, builds the cover rows with progress tracking, fills the
     * cover template, then shows or prints it; the connection is closed when it finishes, whatever
     * the outcome.
     */
    public void exibirRelatorio() {
        String nome_orgao = "";
        String cidade = "";
        String procurador = "";
        String procurador_cargo = "";
        String procurador2 = "";
        String procurador_cargo2 = "";
        String chefe = "";
        String chefe_cargo = "";
        String uf = "";
        double vl_honorario = 0;
        int num_oab = 0;
        int num_oab2 = 0;
        // Organ name, logo bytes, city name and state come from one row keyed by the current organ
        // id; the left join keeps the organ even when its city is missing.
        String sql = "SELECT O.NOME, O.LOGOTIPO, C.NOME, O.ID_CIDADE, C.UF \n"
            + "from CONTABIL_ORGAO O \n"
            + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"
            + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        byte[] assinatura_bytes = null;
        byte[] assinatura2_bytes = null;
        byte[] assinatura_chefe_bytes = null;
        // Both lookups share one try, so a failure in either reports through Util.erro and leaves
        // the remaining values at their defaults ("" for text, 0 for numbers, null image bytes),
        // and the method continues.
        try {
            qry = conn.createStatement().executeQuery(sql);
            // The result of next() is not checked; with no organ row, the following getters fail
            // and control goes to the catch with the defaults still in place.
            qry.next();
            nome_orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            qry.getInt(4);
            uf = qry.getString(5);
            qry.getStatement().close();
            qry = conn.createStatement().executeQuery(sql);
            // Signatories, OAB numbers, three signature images and the fee percentage come from
            // the organ's debt configuration row.
            sql = "select PROCURADOR, TITULO_PROCURADOR, NUM_OAB, CHEFE, TITULO_CHEFE, \n"
                + "PROCURADOR2, TITULO_PROCURADOR2, NUM_OAB2, ASSINATURA_ADVOGADO, \n"
                + "ASSINATURA_PROCURADOR2, ASSINATURA_CHEFE, PORCENTAGEM_VALOR_HONORARIO \n"
                + "from DIVIDA_CONFIGURACAO \n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            qry = conn.createStatement().executeQuery(sql);
            qry.next();
            procurador = qry.getString(1);
            procurador_cargo = qry.getString(2);
            num_oab = qry.getInt(3);
            chefe = qry.getString(4);
            chefe_cargo = qry.getString(5);
            procurador2 = qry.getString(6);
            procurador_cargo2 = qry.getString(7);
            num_oab2 = qry.getInt(8);
            assinatura_bytes = qry.getBytes(9);
            assinatura2_bytes = qry.getBytes(10);
            assinatura_chefe_bytes = qry.getBytes(11);
            // This percentage is what the four-argument getRelatorio writes into the
            // {vl_honorario} placeholder.
            vl_honorario = qry.getDouble(12);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // Logo bytes are decoded through the AWT toolkit and scaled to 5% of their size; an
        // 800×600 logo becomes 40×30. A resize failure is only logged, and the unscaled image is
        // kept.
        ImageIcon logotipo = new ImageIcon();
        
        if(logotipo_bytes!= null){
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
            try {
                logotipo.setImage(ImageResizer.resize(logotipo.getImage(), 0.05));
            } catch (IOException ex) {
                Logger.getLogger(RptCertidaoDividaAtivaCapa.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        ImageIcon assinatura = new ImageIcon();
        if(assinatura_bytes != null){
            assinatura.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_bytes));
            try {
                assinatura.setImage(ImageResizer.resize(assinatura.getImage(), 0.05));
            } catch (IOException ex) {
                Logger.getLogger(RptCertidaoDividaAtivaCapa.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The second signature is decoded but not scaled here, unlike the logo, the first
        // signature and the head signature.
        ImageIcon assinatura2 = new ImageIcon();
        if(assinatura2_bytes != null){
            assinatura2.setImage(Toolkit.getDefaultToolkit().createImage(assinatura2_bytes));
        }
        ImageIcon assinatura_chefe = new ImageIcon();
        if(assinatura_chefe_bytes != null){
            assinatura_chefe.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_chefe_bytes));
            try {
                assinatura_chefe.setImage(ImageResizer.resize(assinatura_chefe.getImage(), 0.05));
            } catch (IOException ex) {
                Logger.getLogger(RptCertidaoDividaAtivaCapa.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // barra is true, so getRelatorio sets the progress maximum to the petition row count and
        // advances it once per petition.
        List lista = getRelatorio(ordem, pesquisa, true, vl_honorario);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Date data = new Date();
        String date = null;
        // Pattern gives day, the literal " de ", the full month name in the default locale, " de
        // ", and a four-digit year.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception e) {
        }
    
        // Chooses the certificate subreport template: febraban code 2796 first, then a marker in
        // the organ name, otherwise the default model.
        if(Global.febraban == 2796){
            modelo_peticao = "certidao_pelvimex_modelo_6.jasper";
        }
        else if(Global.nome_orgao.contains("FDF")){
            modelo_peticao = "certidao_pelvimex_fdf.jasper";
        }
        else{
            modelo_peticao = "certidao_pelvimex_modelo_2.jasper";
        }
        
        // Keys must match the parameter names declared in the Jasper templates; a missing key
        // leaves that template parameter at its default.
        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        parametros.put("cidade", cidade);
        parametros.put("uf", uf);
        parametros.put("procurador", procurador);
        parametros.put("procurador_cargo", procurador_cargo);
        parametros.put("chefe", chefe);
        parametros.put("chefe_cargo", chefe_cargo);
        parametros.put("num_oab", num_oab);
        parametros.put("procurador2", procurador2);
        parametros.put("procurador_cargo2", procurador_cargo2);
        parametros.put("num_oab2", num_oab2);
        // The date is put in upper case so the month name prints in capitals.
        parametros.put("data", date.toUpperCase());
        parametros.put("brasao", logotipo.getImage());
        // The charges label is read from configuration only when Global.calculo_valor_adicional is
        // set; a missing row or a SQL error falls back to "Encargos", while a row whose column is
        // null passes null.
        if(Global.calculo_valor_adicional){
            try{ 
                sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                ResultSet qry2 = conn.createStatement().executeQuery(sql);
                if(qry2.next()){
                    parametros.put("encargos", qry2.getString(1));
                }
                else{
                    parametros.put("encargos", "Encargos");
                }
            }catch(SQLException ex){
                parametros.put("encargos", "Encargos");
            }
        }else{
            parametros.put("encargos", "Encargos");
        }
        // Signature parameters are added only when bytes exist, so the template sees them as
        // absent rather than as empty images.
        if(assinatura_bytes != null){
            parametros.put("assinatura_01", assinatura.getImage()); 
        }
        if(assinatura2_bytes != null){
            parametros.put("assinatura_02", assinatura2.getImage());
        }
        if(assinatura_chefe_bytes != null){
            parametros.put("assinatura_chefe", assinatura_chefe.getImage());
        }
        
        //Definindo modelo do subrelatorio
         parametros.put("SUBREPORT_DIR", getClass().getResourceAsStream("/pelvimex/jasper/"+this.modelo_peticao));
        
        JasperPrint impressao = null;        
        try {            
            // Cover template loaded from the classpath and filled with the Tabela rows; each row's
            // subrpt holds its installment items.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_capa.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is disposed before the viewer opens or printing starts, so it
            // does not stay over the result.
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while other application dialogs are
                // modal.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // false suppresses the print dialog, so the report goes straight to the default
                // printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
            System.out.println("Falha ao gerar relatório. "+ e);
        } finally {
            // Closing here ends the transaction opened by the first constructor; errors while
            // closing are ignored.
            try {
                conn.close();
            } catch (SQLException e) {
            }
        }
    }
 
    /**
     * Fills the chosen certificate template with one Tabela's installment data source and the
     * petition parameters, then writes it as a PDF next to the petition file.
     */
    private void salvarCertidao(String caminho, int id_peticao, int id_pessoa, JRBeanCollectionDataSource ds, Map parametros) throws JRException, SQLException, IOException {
        // Same template order as exibirRelatorio, plus an invoice-based model when iss is true and
        // febraban is 3223; iss must already have been set by getRelatorio.
        if(Global.febraban == 2796){
            modelo_peticao = "certidao_pelvimex_modelo_6.jasper";
        }
        else if(Global.nome_orgao.contains("FDF")){
            modelo_peticao = "certidao_pelvimex_fdf.jasper";
        }
        else if(iss && Global.febraban == 3223){
            modelo_peticao = "certidao_pelvimex_modelo_nota.jasper";
        }
        else{
            modelo_peticao = "certidao_pelvimex_modelo_2.jasper";
        }
        
        InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/" + modelo_peticao );
        // A JRBeanCollectionDataSource is read forward while filling, so the ds passed in should
        // not have been used up by an earlier fill.
        JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
              
        // The debtor name is looked up only to build the file name; a missing person row makes
        // getString fail and the exception goes to the caller.
        String sql = "select nome from pessoa where id_pessoa = " + id_pessoa;
        
        ResultSet qry = conn.createStatement().executeQuery(sql);
        qry.next();
        String nome = qry.getString("nome");
       
        
        // Adds a separator when the path lacks one, using "/" if the path already has any forward
        // slash and "\" otherwise; "C:\docs" becomes "C:\docs\" and "/tmp/out" becomes
        // "/tmp/out/".
        if(!caminho.endsWith("/") && !caminho.endsWith("\\")){
            if(caminho.contains("/")){
                caminho = caminho + "/";
            }else{
                caminho = caminho + "\\";
            }   
        }

        // Names longer than 15 characters are cut to their first 14, then dots and slashes are
        // dropped and backslashes become dots; for petition 42 and name "ABCDEFGHIJKLMNOPQ" the
        // file is "42-2-CERTIDAO-ABCDEFGHIJKLMN.pdf".
        File f = new File(caminho + id_peticao + "-2-CERTIDAO-" + (nome.length() > 15 ? nome.substring(0, 14).replace(".", "").replace("/", "").replace("\\", ".") : nome.replace(".", "").replace("/", "").replace("\\", ".") )+ ".pdf");
        // createNewFile returns false when the file already exists; the stream below truncates it
        // and writes over it in either case.
        f.createNewFile();
        // create a stream
        FileOutputStream out = new FileOutputStream(f);
        // export to the stream
        JasperExportManager.exportReportToPdfStream(impressao, out);
        // Close stream
        out.close();
    }
    
    /**
     * Writes the petition cover PDF for one petition and person, then one certificate PDF per
     * Tabela; errors are reported through Util.erro and are not thrown to the caller.
     */
    public void salvarRelatorio(String caminho, int id_peticao, int id_pessoa) {
        String nome_orgao = "";
        String cidade = "";
        String procurador = "";
        String procurador_cargo = "";
        String procurador2 = "";
        String procurador_cargo2 = "";
        String chefe = "";
        String chefe_cargo = "";
        String uf = "";
        int num_oab = 0;
        int num_oab2 = 0;
        // Same organ lookup as exibirRelatorio; this variant does not read the fee percentage,
        // because the two-argument getRelatorio has no fee placeholder.
        String sql = "SELECT O.NOME, O.LOGOTIPO, C.NOME, O.ID_CIDADE, C.UF \n"
            + "from CONTABIL_ORGAO O \n"
            + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"
            + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        byte[] assinatura_bytes = null;
        byte[] assinatura2_bytes = null;
        byte[] assinatura_chefe_bytes = null;
        
        try {
            qry = conn.createStatement().executeQuery(sql);
            qry.next();
            nome_orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            qry.getInt(4);
            uf = qry.getString(5);
            qry.getStatement().close();
            qry = conn.createStatement().executeQuery(sql);
            sql = "select PROCURADOR, TITULO_PROCURADOR, NUM_OAB, CHEFE, TITULO_CHEFE, \n"
                + "PROCURADOR2, TITULO_PROCURADOR2, NUM_OAB2, ASSINATURA_ADVOGADO, \n"
                + "ASSINATURA_PROCURADOR2, ASSINATURA_CHEFE \n"
                + "from DIVIDA_CONFIGURACAO \n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            qry = conn.createStatement().executeQuery(sql);
            qry.next();
            procurador = qry.getString(1);
            procurador_cargo = qry.getString(2);
            num_oab = qry.getInt(3);
            chefe = qry.getString(4);
            chefe_cargo = qry.getString(5);
            procurador2 = qry.getString(6);
            procurador_cargo2 = qry.getString(7);
            num_oab2 = qry.getInt(8);
            assinatura_bytes = qry.getBytes(9);
            assinatura2_bytes = qry.getBytes(10);
            assinatura_chefe_bytes = qry.getBytes(11);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
          
        // Copies the bundled header image resource into memory in 1024-byte reads.
        byte[] buffer = new byte[1024];
        byte[] brasao_bytes = null;
        
        InputStream is = getClass().getResourceAsStream("/img/Cabecalho-FDF.png");
        ByteArrayOutputStream out_brasao = new ByteArrayOutputStream();
            
            try {       
                while (is.read(buffer) != -1){
                    out_brasao.write(buffer);
                }
            } catch (IOException ex) {
                Logger.getLogger(RptCertidaoDividaAtivaCapa.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            brasao_bytes = out_brasao.toByteArray();
        
        // Everything from image decoding to the last certificate shares this try, so a failure
        // partway leaves any PDFs already written on disk and skips the rest.
        try{
            ImageIcon logotipo = new ImageIcon();
            if (logotipo_bytes != null) {
                logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
                // Images are scaled only when the organ name contains the marker; the first
                // signature is reduced to 50%, and the logo and head signature to 5%.
                if(Global.nome_orgao.contains("FDF")){
                    try {
                        logotipo.setImage(ImageResizer.resize(logotipo.getImage(), 0.05));
                    } catch (IOException ex) {
                        Logger.getLogger(RptCertidaoDividaAtivaCapa.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            
            ImageIcon assinatura = new ImageIcon();
            if (assinatura_bytes != null) {
                // Signatures are decoded with ImageIO here instead of the toolkit, which yields
                // BufferedImage objects that ImageResizer uses directly; ImageIO.read returns null
                // when no reader accepts the bytes.
                assinatura.setImage(ImageIO.read(new ByteArrayInputStream(assinatura_bytes)));
                if(Global.nome_orgao.contains("FDF")){
                    try {
                        assinatura.setImage(ImageResizer.resize(assinatura.getImage(), 0.5));
                    } catch (IOException ex) {
                        Logger.getLogger(RptCertidaoDividaAtivaCapa.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            ImageIcon assinatura2 = new ImageIcon();
            if (assinatura2_bytes != null) {
                assinatura2.setImage(ImageIO.read(new ByteArrayInputStream(assinatura2_bytes)));
            }
            ImageIcon assinatura_chefe = new ImageIcon();
            if (assinatura_chefe_bytes != null) {
                 assinatura_chefe.setImage(ImageIO.read(new ByteArrayInputStream(assinatura_chefe_bytes)));
                if(Global.nome_orgao.contains("FDF")){
                    try {
                        assinatura_chefe.setImage(ImageResizer.resize(assinatura_chefe.getImage(), 0.05));
                    } catch (IOException ex) {
                        Logger.getLogger(RptCertidaoDividaAtivaCapa.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            // The two-argument overload is limited to the first petition row by debtor name and
            // may set iss, which the later salvarCertidao calls read.
            List lista = getRelatorio(ordem, pesquisa);
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            Date data = new Date();
            SimpleDateFormat ft = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
            try {
                date = ft.format(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Map parametros = new HashMap();
            parametros.put("orgao", nome_orgao);
            parametros.put("cidade", cidade);
            parametros.put("uf", uf);
            // For febraban code 3593 the signatory block is a fixed multi-line text instead of the
            // configured name.
            if(Global.febraban == 3593){
                parametros.put("procurador", "DR. FULANO DE TAL\nOAB/SP: 000000\nPROCURADOR MUNICIPAL");
            } else {
                parametros.put("procurador", procurador);
            }
            parametros.put("procurador_cargo", procurador_cargo);
            parametros.put("chefe", chefe);
            parametros.put("chefe_cargo", chefe_cargo);
            parametros.put("num_oab", num_oab);
            parametros.put("procurador2", procurador2);
            parametros.put("procurador_cargo2", procurador_cargo2);
            parametros.put("num_oab2", num_oab2);
            parametros.put("data", date);
            try {
                // With the organ-name marker, the bundled header image replaces the organ logo as
                // "brasao"; a read failure is logged and "brasao" is left unset.
                if(Global.nome_orgao.contains("FDF")){
                    parametros.put("brasao", ImageIO.read(getClass().getResource("/img/Cabecalho-FDF.png")));
                }
                else{
                    parametros.put("brasao", logotipo.getImage());
                }
            } catch (IOException ex) {
                Logger.getLogger(RptCertidaoDividaAtivaCapa.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (assinatura_bytes != null) {
                parametros.put("assinatura_01", assinatura.getImage());
            }
            if (assinatura2_bytes != null) {
                parametros.put("assinatura_02", assinatura2.getImage());
            }
            if (assinatura_chefe_bytes != null) {
                parametros.put("assinatura_chefe", assinatura_chefe.getImage());
            }
            if(Global.calculo_valor_adicional){
                try{ 
                    sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    ResultSet qry2 = conn.createStatement().executeQuery(sql);
                    if(qry2.next()){
                        parametros.put("encargos", qry2.getString(1));
                    }
                    else{
                        parametros.put("encargos", "Encargos");
                    }
                }catch(SQLException ex){
                    parametros.put("encargos", "Encargos");
                }
            } else {
                parametros.put("encargos", "Encargos");
            }
            JasperPrint impressao = null;
            InputStream input = null;

            // Cover template order: two organ-name markers, then febraban code 3593, otherwise the
            // default cover.
            if(Global.nome_orgao.contains("FDF")){
                input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_capa_fdf.jasper");
            } else if(Global.nome_orgao.contains("EPTEC")){
                input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_capa_eptec.jasper");
            } else if(Global.febraban == 3593){
                input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_capa_restinga.jasper");
            } else{
                input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_capa.jasper");
            }
            
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            sql = "select nome from pessoa where id_pessoa = " + id_pessoa;

            qry = conn.createStatement().executeQuery(sql);
            qry.next();
            String nome = qry.getString("nome");
            
            if(!caminho.endsWith("/") && !caminho.endsWith("\\")){
                if(caminho.contains("/")){
                    caminho = caminho + "/";
                }else{
                    caminho = caminho + "\\";
                }   
            }
            
            // The petition file uses the "-1-PETICAO-" tag and the same name trimming as
            // salvarCertidao, so for a given petition it sorts before the "-2-CERTIDAO-" files.
            File f = new File(caminho + id_peticao + "-1-PETICAO-" + (nome.length() > 15 ? nome.substring(0, 14).replace(".", "").replace("/", "").replace("\\", ".") : nome.replace(".", "").replace("/", "").replace("\\", ".") )+ ".pdf");
            f.createNewFile();

            // create a stream
            FileOutputStream out = new FileOutputStream(f);
            // export to the stream

            JasperExportManager.exportReportToPdfStream(impressao, out);
            // Close stream
            out.close();
            
            
                // Each Tabela in the list gets its own certificate fill using its subrpt data
                // source and the shared parameter map; all calls use the same petition and person
                // ids.
                for (Object object : lista) {
                    Tabela t = (Tabela) object;
                    salvarCertidao(caminho, id_peticao, id_pessoa, t.getSubrpt(), parametros);
                    
                }
            
            
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
            System.out.println("Falha ao gerar relatório. "+ e);
        }
    }

    /**
     * Builds one Tabela per certificate (at most seven per petition) for every petition matched by
     * pesquisa and pesquisaExt; each Tabela carries the petition's installment rows as a subreport
     * source, and barra controls progress updates.
     */
    public List getRelatorio(String ordem, String pesquisa, boolean barra, double vl_honorario) {
        List lista = new ArrayList();
        // Both sets are cleared at each petition, so co-responsible names are gathered per
        // petition and shared by all its certificates.
        Set<String> corresponsaveisSet = new HashSet<>();
        HashSet<String> nomesSet = new HashSet<>();        
        
        // DISTINCT removes the duplicates the debt and certificate joins create, and the subquery
        // gives VL_TOTAL as the sum of all certificate totals of the petition.
        String sql = "SELECT DISTINCT P.ID_PESSOA, P.NOME AS DEVEDOR, DP.ID_PETICAO, DP.DT_PETICAO, P.RG, P.CPF_CNPJ, \n"
            + " (SELECT SUM(VL_TOTAL) FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = DP.ID_PETICAO) AS VL_TOTAL,\n"
            + " coalesce(DP.N_EXECUCAO,'0') as N_EXECUCAO, \n"
            + " DP.EXECUCAO_PROTOCOLO, coalesce(DP.N_PROCESSO,'0') as N_PROCESSO, P.E_MAIL, P.TEL1 AS TELEFONE, P.TEL2 AS CELULAR\n"
            + " FROM DIVIDA D\n"
            + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
            + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
            + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
            + pesquisa + pesquisaExt + "\n ORDER BY P.NOME";
        System.out.println(sql);
        // Runs through acesso.newQuery without conn, unlike the two-argument overload, which uses
        // the instance connection.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // One progress step per petition row, with the maximum set to the row count of this query.
        if(barra == true){
            progress.setMaxProgress(qry.getRowCount());
        }
        while (qry.next()) {
            if(barra == true){
                progress.setProgress(progress.getProgress() + 1);
            }

            Tabela tab = new Tabela();
            corresponsaveisSet.clear();
            nomesSet.clear();
            // Part 0 of the template becomes the first cover text; part 1 exists only if the text
            // contains "<SEPARAR>".
            String [] texto_peticao = textoPet.split("<SEPARAR>");
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setPessoa(qry.getInt("ID_PESSOA"));
            tab.setPeticao(qry.getInt("ID_PETICAO"));
            tab.setRg(qry.getString("RG"));
            tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            tab.setN_execucao(qry.getString("EXECUCAO_PROTOCOLO"));
            tab.setEmail(qry.getString("E_MAIL"));
            tab.setTelefone(qry.getString("TELEFONE"));
            tab.setCelular(qry.getString("CELULAR"));
            // Placeholders are replaced in the row's own copy of the split text, so each petition
            // starts from the unmodified template.
            tab.setTexto_capa_peticao(texto_peticao[0]
                    .replace("{vl_total}", Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")))
                    .replace("{vl_honorario}", Util.formatarDecimal("###,###,##0.00", vl_honorario))
                    .replace("{n_processo}", qry.getString("N_PROCESSO"))
                    .replace("{n_peticao}", qry.getString("ID_PETICAO")));
            // Without a separator the second cover text is never set and stays null in the Tabela.
            if(texto_peticao.length > 1){
              tab.setTexto_capa_peticao_2(texto_peticao[1]
                    .replace("{vl_total}", Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")))
                    .replace("{vl_honorario}", Util.formatarDecimal("###,###,##0.00", vl_honorario))
                    .replace("{n_processo}", qry.getString("N_PROCESSO"))
                    .replace("{n_peticao}", qry.getString("ID_PETICAO")));  
            }
            tab.setDt_peticao(Util.brToJavaDate(qry.getString("DT_PETICAO")).replace("-", "/"));
            // LIMIT 7 keeps at most seven certificates per petition; the inner joins on the
            // billing property drop certificates whose debt has no billing address.
            String sql_certidao = "SELECT DC.ID_CERTIDAO, DC.ID_PETICAO, \n"
                    + " D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, D.LIVRO, D.PAGINA, (SELECT SUM(CI.VL_PRINCIPAL + CI.VL_CORRECAO + CI.VL_JUROS + CI.VL_MULTA) FROM DIVIDA_CERTIDAO_ITEM CI WHERE CI.ID_CERTIDAO = DC.ID_CERTIDAO) VALOR, DP.VL_TOTAL AS VALOR_TOTAL,\n"
                    + " coalesce(AC.NOME || ' ', '') || CASE WHEN IC.NR_IMOVEL <> 0 THEN LC.NOME ||', '|| IC.NR_IMOVEL ELSE LC.NOME END AS LOGRADOURO, BC.NOME AS BAIRRO, IC.NR_IMOVEL AS NUMERO, IC.CEP, CC.NOME AS CIDADE, CC.UF\n"
                    + " FROM DIVIDA D\n"
                    + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                    + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                    + " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                    + " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                    + " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + " LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n"
                    + " WHERE DP.ID_PETICAO = " + qry.getInt("ID_PETICAO") 
                    + pesquisaExt
                    + "\n ORDER BY DC.ID_CERTIDAO, D.ID_EXERCICIO\n"
                    + "LIMIT 7";
             
            EddyDataSource.Query rs_certidao = acesso.newQuery(sql_certidao);
            double valor_total = 0;
            while (rs_certidao.next()) {
                // Every certificate row overwrites the same Tabela, which is stored at the end of
                // the iteration and then replaced by a clone.
                tab.setCda(rs_certidao.getString("ID_CERTIDAO"));
                tab.setLivro(rs_certidao.getInt("LIVRO"));
                tab.setPagina(rs_certidao.getInt("PAGINA"));
                tab.setFolha(rs_certidao.getInt("PAGINA"));
                tab.setExercicio(rs_certidao.getInt("ID_EXERCICIO"));
                tab.setTributo(rs_certidao.getString("TRIBUTO"));
                // Both due-date fields get the same space-separated list built by vefica_data_venc
                // for this certificate and petition.
                tab.setDt_venc(vefica_data_venc(rs_certidao.getString("ID_CERTIDAO"), qry.getInt("ID_PETICAO")));
                tab.setDt_vencimento(vefica_data_venc(rs_certidao.getString("ID_CERTIDAO"), qry.getInt("ID_PETICAO")));
                tab.setValor(rs_certidao.getDouble("VALOR"));
                // With an EXERCICIO filter, certificate values are summed: values 100 and 250 give
                // 350. Otherwise each row sets the petition's stored VL_TOTAL, which is the same
                // on every row.
                if(pesquisaExt.contains("EXERCICIO")){
                    valor_total+=rs_certidao.getDouble("VALOR");
                } else{
                    valor_total= rs_certidao.getDouble("VALOR_TOTAL");
                }
                
                tab.setLogradouro(rs_certidao.getString("LOGRADOURO"));
                tab.setBairro(rs_certidao.getString("BAIRRO"));
                tab.setUf(rs_certidao.getString("UF"));
                tab.setCep(rs_certidao.getString("CEP"));
                tab.setCidade(rs_certidao.getString("CIDADE"));

                // A new item list per certificate row, so each Tabela owns its own subreport rows.
                List itensPeticao = new ArrayList();
                // The detail query is filtered by petition and not by the current certificate, so
                // every Tabela of a petition receives installment rows for all of that petition's
                // certificates.
                sql = "SELECT DISTINCT D.ID_DIVIDA, D.DT_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, P.ID_PESSOA, D.LIVRO, D.PAGINA, P.NOME AS DEVEDOR, \n"
                        + " P.RG, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME AS LOGRADOURO,\n"
                        + " I.NR_IMOVEL, I.COMPLEMENTO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DC.ID_PETICAO, D.INSCRICAO,  DC.ID_CERTIDAO, DC.DT_CERTIDAO, I.CEP, I.LOTE, I.QUADRA, \n"
                        + " LC.NOME AS LOGRADOURO_COBRANCA, BC.NOME AS BAIRRO_COBRANCA, IC.NR_IMOVEL AS NUMERO_COBRANCA, IC.CEP AS CEP_COBRANCA, CC.NOME AS CIDADE_COBRANCA, CC.UF AS UF_COBRANCA,\n"
                        + " EXTRACT(YEAR FROM DP.DT_EXECUCAO) AS EXERCICIO_EXECUCAO "
                        + " FROM DIVIDA D \n"
                        + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA \n"
                        + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                        + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                        + " INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO "
                           + " \n"
                        + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                        + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"
                        + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                        + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                        + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"
                        + " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE\n"
                        + " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                        + " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                        + " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                        + " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                        + " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
                        + pesquisa + " and DC.ID_PETICAO = " + qry.getInt("ID_PETICAO")  + pesquisaExt + "\n ORDER BY P.NOME, D.INSCRICAO";
               
                // Each detail row is one debt on one certificate.
                EddyDataSource.Query qry2 = acesso.newQuery(sql);
                
                while (qry2.next()) {
                    // Lists the people linked to the certificate's debt in DIVIDA_PESSOA_EXECUCAO
                    // as "name CPF: number" together with the bare name.
                    String sql_corresponsaveis = "SELECT P.NOME || ' CPF: ' ||  P.CPF_CNPJ , P.NOME\n"
                            + " FROM DIVIDA_PESSOA_EXECUCAO DPE \n"
                            + " INNER JOIN PESSOA P ON (DPE.ID_PESSOA = P.ID_PESSOA)\n"
                            + "WHERE ID_DIVIDA in (SELECT D.ID_DIVIDA\n"
                            + " FROM DIVIDA D\n"
                            + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                            + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                            + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                            + " WHERE DC.ID_CERTIDAO = " + qry2.getInt("ID_CERTIDAO") + ")";
                    EddyDataSource.Query qry_corresponsaveis = acesso.newQuery(sql_corresponsaveis);
                    while(qry_corresponsaveis.next()){
                        String corresponsavel = qry_corresponsaveis.getString(1);
                        String nome = qry_corresponsaveis.getString(2);
                        // Names already seen in this petition are skipped, so one person with two
                        // different CPF texts appears once, with the first text found.
                        if(!nomesSet.contains(nome)){
                            corresponsaveisSet.add(corresponsavel);
                            nomesSet.add(nome);
                        }
                    }
                    // The joined text follows HashSet iteration order, not query order.
                    String corresponsaveis = String.join("\n", corresponsaveisSet);
                    // The accumulated list grows as certificates are read, so an earlier
                    // certificate's rows can show fewer co-responsible people than a later one's;
                    // with X on the first certificate and Y on the second, the first rows show "X"
                    // and the later ones show both.
                    tab.setDevedor_execucao(corresponsaveis);
                    
                    tabPeticao tabP = new tabPeticao();
                    tabP.setCda(qry2.getString("ID_CERTIDAO"));
                    tabP.setDevedor(qry2.getString("DEVEDOR"));
                    tabP.setTributo(qry2.getString("TRIBUTO"));
                    tabP.setCpf(qry2.getString("CPF_CNPJ"));
                    // A debt date that is an empty string leaves both date fields blank instead of
                    // converting them.
                    if(!qry2.getString("DT_DIVIDA").equals("")){
                        tabP.setDt_divida(Util.brToJavaDate(qry2.getString("DT_DIVIDA")).replace("-", "/"));
                        tabP.setDt_inscricao_divida(Util.brToJavaDate(qry2.getString("DT_DIVIDA")).replace("-", "/"));
                    } else {
                        tabP.setDt_divida("");
                        tabP.setDt_inscricao_divida("");
                    }
                    tabP.setLivro(qry2.getInt("LIVRO"));
                    tabP.setPagina(qry2.getInt("PAGINA"));
                    tabP.setFolha(qry2.getInt("PAGINA"));
                    tabP.setExercicio(qry2.getInt("ID_EXERCICIO"));
                    tabP.setInscricao(qry2.getString("INSCRICAO"));
                    tabP.setPessoa(qry2.getInt("ID_PESSOA"));
                    tabP.setLogradouro(qry2.getString("LOGRADOURO"));
                    tabP.setLote(qry2.getString("LOTE"));
                    tabP.setQuadra(qry2.getString("QUADRA"));
                    tabP.setLogradouro_cobranca(qry2.getString("LOGRADOURO_COBRANCA"));
                    tabP.setBairro_cobranca(qry2.getString("BAIRRO_COBRANCA"));
                    tabP.setBairro(qry2.getString("BAIRRO_COBRANCA"));
                    tabP.setCidade_cobranca(qry2.getString("CIDADE_COBRANCA"));
                    tabP.setCidade(qry2.getString("CIDADE_COBRANCA"));
                    tabP.setUf(qry2.getString("UF"));
                    tabP.setUf_cobranca(qry2.getString("UF_COBRANCA"));
                    tabP.setNumero(qry2.getString("NR_IMOVEL"));
                    tabP.setNumero_cobranca(qry2.getString("NUMERO_COBRANCA"));
                    tabP.setCep_cobranca(qry2.getString("CEP_COBRANCA"));
                    tabP.setTexto_capa_certidao(textoCert);
                    tabP.setN_execucao(qry.getString("EXECUCAO_PROTOCOLO"));
                    tabP.setDevedor_execucao(corresponsaveis);                        

                    // One row per installment of this certificate and debt; certificates with a
                    // total of zero or less give no rows and therefore add no items.
                    String valores = "SELECT C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, (CI.VL_PRINCIPAL + CI.VL_CORRECAO + CI.VL_JUROS + CI.VL_MULTA) AS VL_TOTAL, CI.DT_VENCIMENTO, ci.id_certidao_item\n"
                            + "FROM DIVIDA_CERTIDAO C\n"
                            + "INNER JOIN DIVIDA_CERTIDAO_ITEM CI ON CI.ID_CERTIDAO = C.ID_CERTIDAO\n"
                            + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = C.ID_DIVIDA\n"
                            + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.PARCELA = CI.PARCELA\n"
                            + "WHERE C.ID_PETICAO = " + qry2.getInt("ID_PETICAO") + "\n"
                            + "AND C.ID_CERTIDAO = " + qry2.getInt("ID_CERTIDAO") + "\n"
                            + "AND C.ID_DIVIDA = " + qry2.getInt("ID_DIVIDA") + "\n"
                            + "AND C.VL_TOTAL > 0\n"
                            + "GROUP BY C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, C.VL_TOTAL, CI.DT_VENCIMENTO, ci.id_certidao_item\n"
                            + "ORDER BY 2";
                    EddyDataSource.Query rsVL = acesso.newQuery(valores);
                    double vl_principal = 0;
                    double vl_correcao = 0;
                    double vl_multa = 0;
                    double vl_juros = 0;
                    double vl_encargos = 0;
                    double vl_total = 0;
                    int qtd_parcelas = 0;
                    // The same tabPeticao is filled for each installment, stored, and replaced by
                    // a clone so the next installment does not change the stored row.
                    while (rsVL.next()) {
                        tabP.setVl_principal(rsVL.getDouble("VL_PRINCIPAL"));
                        tabP.setVl_correcao(rsVL.getDouble("VL_CORRECAO"));
                        tabP.setVl_multa(rsVL.getDouble("VL_MULTA"));
                        tabP.setVl_juros(rsVL.getDouble("VL_JUROS"));
                        tabP.setVl_encargos(rsVL.getDouble("COBRANCA_1"));
                        tabP.setVl_total(rsVL.getDouble("VL_TOTAL"));
                        tabP.setParcela(rsVL.getInt("PARCELA"));
                        
                        // Installment due dates are converted only when the debt date is present;
                        // otherwise they stay blank.
                        if(!qry2.getString("DT_DIVIDA").equals("")){
                            tabP.setDt_venc(Util.brToJavaDate(rsVL.getString("DT_VENCIMENTO")).replace("-", "/"));
                            tabP.setDt_vencimento(Util.brToJavaDate(rsVL.getString("DT_VENCIMENTO")).replace("-", "/"));
                        } else {
                            tabP.setDt_venc("");
                            tabP.setDt_vencimento("");
                        }
                        // getRowCount is the total number of installments returned, so every
                        // installment row of a certificate carries the same count.
                        tabP.setQtd_parcelas(rsVL.getRowCount());
                        itensPeticao.add(tabP);
                        tabP = tabP.clonar();
                    }
                                            
                }
              
                // The petition id is bound as a parameter through the "?" placeholder that
                // Parcelado's prepared statement fills.
                Parcelado(itensPeticao, pesquisa + "\n and DC.ID_PETICAO = ?", qry.getInt("ID_PETICAO"));
                tab.setSubrpt(new JRBeanCollectionDataSource(itensPeticao));
                lista.add(tab);
                // Cloning after the add means the next certificate row edits a copy, and the
                // stored Tabela keeps this certificate's values.
                tab = tab.clonar();


            }
            
            // After all certificates are read, the petition total is written to every Tabela of
            // the current petition; rows of earlier petitions keep the totals they already had.
            for (Object object : lista) {
                Tabela tab1 = (Tabela) object;
                if(tab1.getPeticao() == qry.getInt("ID_PETICAO")){
                    tab1.setValor_total(valor_total);
                }
            }
            
        }

        return lista;
    }
    
    /**
     * For each petition matched by pesquisa, writes the petition and certificate PDFs with
     * salvarRelatorio into a fixed directory; returns "" when done or after an error, and null
     * when the configured court forum is empty.
     */
    public String substituirCDA(boolean substitui, ParametrosWebService parametros, KeyStore keystore, String senha){
        String retorno = "";
        try {
            String sql_peticao = "SELECT DISTINCT DP.ID_PETICAO, P.ID_PESSOA, DP.CODIGO_TJSP\n"
                    + "FROM DIVIDA D\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + pesquisa;
            
            // This query runs on acesso.getConexao() rather than the instance connection.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql_peticao);
            boolean exibir = false;
            while(rs.next()){
                // The forum check is inside the loop, so with no matching petitions no warning
                // appears and "" is returned.
                if(Global.foro_tjsp == null || Global.foro_tjsp.isEmpty()){
                    Util.mensagemAlerta("Preencha o foro do TJSP nas configurações do sistema");
                    return null;
                }
                
                // Overwrites the pesquisa field so the getRelatorio call inside salvarRelatorio
                // targets only this person and petition; the field keeps the last value after the
                // method returns.
                pesquisa = " WHERE D.ID_PESSOA = " + rs.getInt("ID_PESSOA") + " AND DP.ID_PETICAO = " + rs.getInt("ID_PETICAO");
                
                salvarRelatorio("/home/usuario/Documentos/peticoes", rs.getInt("ID_PETICAO"), rs.getInt("ID_PESSOA"));                
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Ocorreu um erro ao gerar as petições");
        }
        return retorno;
    }
        
    /**
     * Builds the Tabela rows for the first petition by debtor name, filling a wider set of
     * placeholders and co-responsible data, and sets iss when an electronic-invoice ISS
     * certificate is found; SQL errors are rethrown as RuntimeException.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        Set<String> corresponsaveisSet = new HashSet<>();
        
        try {
            String sql = "SELECT DISTINCT P.ID_PESSOA, P.NOME AS DEVEDOR, DP.ID_PETICAO, DP.DT_PETICAO, P.RG, P.CPF_CNPJ, \n"
                + " (SELECT SUM(VL_TOTAL) FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = DP.ID_PETICAO) AS VL_TOTAL, \n"
                + " coalesce(DP.N_EXECUCAO,'0') as N_EXECUCAO, \n"
                + " DP.EXECUCAO_PROTOCOLO, coalesce(DP.N_PROCESSO,'0') as N_PROCESSO,D.processo_administrativo,D.LIVRO, D.PAGINA,P.E_MAIL, P.TEL1 AS TELEFONE, P.TEL2 AS CELULAR\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + pesquisa + pesquisaExt + "\n ORDER BY P.NOME LIMIT 1";
            ResultSet qry = conn.createStatement().executeQuery(sql);
            
            while (qry.next()) {
                Tabela tab = new Tabela();
                String [] texto_peticao = textoPet.split("<SEPARAR>");
                // "XX,XX" gets Double.toString of the total, not a formatted amount: 1234.5
                // becomes "1234.5", and 12000000.0 becomes "1.2E7".
                if(texto_peticao[0].contains("XX,XX")){
                   texto_peticao[0] = texto_peticao[0].replace("XX,XX", Double.toString(qry.getDouble("VL_TOTAL")));
                }
                
                // Util.extrairStr is applied to these database values before they replace their
                // placeholders.
                if(texto_peticao[0].contains("{processo}")){
                    texto_peticao[0] = texto_peticao[0].replace("{processo}", Util.extrairStr(qry.getString("processo_administrativo")));
                }
                if(texto_peticao[0].contains("{cpf}")){
                    texto_peticao[0] = texto_peticao[0].replace("{cpf}", Util.extrairStr(qry.getString("CPF_CNPJ")));
                }
                if(texto_peticao[0].contains("{livro}")){
                    texto_peticao[0] = texto_peticao[0].replace("{livro}", Util.extrairStr(qry.getString("livro")));
                }
                if(texto_peticao[0].contains("{folha}")){
                    texto_peticao[0] = texto_peticao[0].replace("{folha}", Util.extrairStr(qry.getString("pagina")));
                }
                if(texto_peticao[0].contains("{nome}")){
                    texto_peticao[0] = texto_peticao[0].replace("{nome}", qry.getString("devedor"));
                }
                // {data} receives the current date in the same "day de month de year" pattern,
                // also stored in the date field.
                if(texto_peticao[0].contains("{data}")){
                    Date data = new Date();
                    SimpleDateFormat ft = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
                    try {
                        date = ft.format(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    texto_peticao[0] = texto_peticao[0].replace("{data}", date);
                }
                // Only for febraban code 3593, a {data} in the second part is replaced by the date
                // prefixed with a fixed city name.
                if(texto_peticao.length > 1 && texto_peticao[1].contains("{data}") && Global.febraban == 3593){
                    Date data = new Date();
                    SimpleDateFormat ft = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
                    try {
                        date = ft.format(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    texto_peticao[1] = texto_peticao[1].replace("{data}", "Restinga, " + date);
                }
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setPessoa(qry.getInt("ID_PESSOA"));
                tab.setPeticao(qry.getInt("ID_PETICAO"));
                tab.setRg(qry.getString("RG"));
                tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
                tab.setCpf(qry.getString("CPF_CNPJ"));
                tab.setN_execucao(qry.getString("EXECUCAO_PROTOCOLO"));
                tab.setEmail(qry.getString("E_MAIL"));
                tab.setTelefone(qry.getString("TELEFONE"));
                tab.setCelular(qry.getString("CELULAR"));
                // This overload has no fee value, so a {vl_honorario} placeholder is left as
                // written.
                texto_peticao[0] = texto_peticao[0]
                        .replace("{vl_total}", Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")))
                        .replace("{n_processo}", qry.getString("N_PROCESSO"))
                        .replace("{n_peticao}", qry.getString("ID_PETICAO"));
                
                if(texto_peticao.length > 1){
                  tab.setTexto_capa_peticao_2(texto_peticao[1]
                        .replace("{vl_total}", Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")))
                        .replace("{n_processo}", qry.getString("N_PROCESSO"))
                        .replace("{n_peticao}", qry.getString("ID_PETICAO")));  
                }
    
                tab.setDt_peticao(Util.brToJavaDate(qry.getString("DT_PETICAO")).replace("-", "/"));
                
                // Unlike the four-argument overload, this certificate query has no row limit and
                // uses DISTINCT.
                String sql_certidao = "SELECT DISTINCT DC.ID_CERTIDAO, DC.ID_PETICAO, \n"
                        + " D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, D.LIVRO, D.PAGINA, (SELECT SUM(CI.VL_PRINCIPAL + CI.VL_CORRECAO + CI.VL_JUROS + CI.VL_MULTA) FROM DIVIDA_CERTIDAO_ITEM CI WHERE CI.ID_CERTIDAO = DC.ID_CERTIDAO) VALOR, DP.VL_TOTAL AS VALOR_TOTAL,\n"
                        + " coalesce(AC.NOME || ' ', '') || CASE WHEN IC.NR_IMOVEL <> 0 THEN LC.NOME ||', '|| IC.NR_IMOVEL ELSE LC.NOME END AS LOGRADOURO, BC.NOME AS BAIRRO, IC.NR_IMOVEL AS NUMERO, IC.CEP, CC.NOME AS CIDADE, CC.UF\n"
                        + " FROM DIVIDA D\n"
                        + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                        + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                        + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                        + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                        + " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                        + " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                        + " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                        + " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                        + " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
                        + " LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n"
                        + " WHERE DP.ID_PETICAO = " + qry.getInt("ID_PETICAO") 
                        + pesquisaExt
                        + "\n ORDER BY DC.ID_CERTIDAO, D.ID_EXERCICIO ";
                ResultSet rs_certidao = conn.createStatement().executeQuery(sql_certidao);
                double valor_total = 0;
                while (rs_certidao.next()) {
                    System.out.println(sql_certidao);
                    // Address placeholders are replaced in the shared text itself, so the first
                    // certificate's address fills them and later rows find nothing left to
                    // replace.
                    if(texto_peticao[0].contains("{endereco}")){
                        texto_peticao[0] = texto_peticao[0].replace("{endereco}", rs_certidao.getString("LOGRADOURO"));
                    }
                    if(texto_peticao[0].contains("{bairro}")){
                        texto_peticao[0] = texto_peticao[0].replace("{bairro}", Util.extrairStr(rs_certidao.getString("bairro")));
                    }
                    if(texto_peticao[0].contains("{cidade}")){
                        texto_peticao[0] = texto_peticao[0].replace("{cidade}", rs_certidao.getString("cidade"));
                    }
                    if(texto_peticao[0].contains("{uf}")){
                        texto_peticao[0] = texto_peticao[0].replace("{uf}", rs_certidao.getString("uf"));
                    }
                    
                    // The cover text is stored after the address substitution, so every Tabela of
                    // the petition carries the same completed text.
                    tab.setTexto_capa_peticao(texto_peticao[0]);
                    tab.setCda(rs_certidao.getString("ID_CERTIDAO"));
                    tab.setLivro(rs_certidao.getInt("LIVRO"));
                    tab.setPagina(rs_certidao.getInt("PAGINA"));
                    tab.setFolha(rs_certidao.getInt("PAGINA"));
                    tab.setExercicio(rs_certidao.getInt("ID_EXERCICIO"));
                    tab.setTributo(rs_certidao.getString("TRIBUTO"));
                    // tab.getTributo() holds whatever the query returned; a null tax description
                    // would make equals fail here.
                    if(tab.getTributo().equals("ISS NOTA FISCAL ELETRONICA")){
                        iss = true;
                    }
                    tab.setDt_venc(vefica_data_venc(rs_certidao.getString("ID_CERTIDAO"), qry.getInt("ID_PETICAO")));
                    tab.setDt_vencimento(vefica_data_venc(rs_certidao.getString("ID_CERTIDAO"), qry.getInt("ID_PETICAO")));
                    tab.setValor(rs_certidao.getDouble("VALOR"));
                    // Same total rule as the other overload: sum per certificate with an EXERCICIO
                    // filter, otherwise the petition's stored total.
                    if(pesquisaExt.contains("EXERCICIO")){
                        valor_total+=rs_certidao.getDouble("VALOR");
                    } else{
                        valor_total = rs_certidao.getDouble("VALOR_TOTAL");
                    }
                    tab.setLogradouro(rs_certidao.getString("LOGRADOURO"));
                    tab.setBairro(rs_certidao.getString("BAIRRO"));
                    tab.setUf(rs_certidao.getString("UF"));
                    tab.setCep(rs_certidao.getString("CEP"));
                    tab.setCidade(rs_certidao.getString("CIDADE"));

                    List itensPeticao = new ArrayList();
                    // Filtered by petition and pesquisaExt, but not by pesquisa; it also reads the
                    // administrative process, nature and legal basis that this overload places on
                    // each item.
                    sql = "SELECT DISTINCT D.ID_DIVIDA, D.DT_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, P.ID_PESSOA, D.LIVRO, D.PAGINA, P.NOME AS DEVEDOR, \n"
                            + " P.RG, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME AS LOGRADOURO,\n"
                            + " I.NR_IMOVEL, I.COMPLEMENTO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DC.ID_PETICAO, D.INSCRICAO,  DC.ID_CERTIDAO, DC.DT_CERTIDAO, I.CEP, I.LOTE, I.QUADRA, \n"
                            + " LC.NOME AS LOGRADOURO_COBRANCA, BC.NOME AS BAIRRO_COBRANCA, IC.NR_IMOVEL AS NUMERO_COBRANCA, IC.CEP AS CEP_COBRANCA, CC.NOME AS CIDADE_COBRANCA, CC.UF AS UF_COBRANCA,\n"
                            + " EXTRACT(YEAR FROM DP.DT_EXECUCAO) AS EXERCICIO_EXECUCAO, D.PROCESSO_ADMINISTRATIVO, D.NATUREZA, D.FUNDAMENTO "
                            + " FROM DIVIDA D \n"
                            + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA \n"
                            + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                            + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                            + " INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO "
                               + " \n"
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                            + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"
                            + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                            + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                            + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"
                            + " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE\n"
                            + " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                            + " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                            + " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                            + " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                            + " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
                            + " WHERE DC.ID_PETICAO = " + qry.getInt("ID_PETICAO") + pesquisaExt + "\n ORDER BY  P.NOME, D.INSCRICAO";
                    ResultSet qry2 = conn.createStatement().executeQuery(sql);
                   while (qry2.next()) {
                        String sql_corresponsaveis = "SELECT P.NOME || ' CPF: ' ||  P.CPF_CNPJ , P.NOME\n"
                                + " FROM DIVIDA_PESSOA_EXECUCAO DPE \n"
                                + " INNER JOIN PESSOA P ON (DPE.ID_PESSOA = P.ID_PESSOA)\n"
                                + "WHERE ID_DIVIDA in (SELECT D.ID_DIVIDA\n"
                                + " FROM DIVIDA D\n"
                                + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                                + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                                + " WHERE DC.ID_CERTIDAO = " + qry2.getInt("ID_CERTIDAO") + ")";
                        // Only the first co-responsible row is kept, and no deduplication across
                        // certificates is done here.
                        EddyDataSource.Query qry_corresponsaveis = acesso.newQuery(conn, sql_corresponsaveis);
                        String corresponsavel = "";
                        if(qry_corresponsaveis.next()){
                            corresponsavel = qry_corresponsaveis.getString(1);
                        }

                        String corresponsaveis = corresponsavel;
                        
                        tabPeticao tabP = new tabPeticao();
                        tabP.setCda(qry2.getString("ID_CERTIDAO"));
                        tabP.setDevedor(qry2.getString("DEVEDOR"));
                        tabP.setTributo(qry2.getString("TRIBUTO"));
                       
                        
                        // extrairStr guards the emptiness test, so both null and empty debt dates
                        // leave the date fields blank.
                        if(!Util.extrairStr(qry2.getString("DT_DIVIDA")).equals("")){
                            tabP.setDt_divida(Util.brToJavaDate(qry2.getString("DT_DIVIDA")).replace("-", "/"));
                            tabP.setDt_inscricao_divida(Util.brToJavaDate(qry2.getString("DT_DIVIDA")).replace("-", "/"));
                        } else {
                            tabP.setDt_divida("");
                            tabP.setDt_inscricao_divida("");
                        }
                        tabP.setLivro(qry2.getInt("LIVRO"));
                        tabP.setPagina(qry2.getInt("PAGINA"));
                        tabP.setFolha(qry2.getInt("PAGINA"));
                        tabP.setExercicio(qry2.getInt("ID_EXERCICIO"));
                        tabP.setInscricao(qry2.getString("INSCRICAO"));
                        tabP.setPessoa(qry2.getInt("ID_PESSOA"));
                        tabP.setLogradouro(qry2.getString("LOGRADOURO"));
                        tabP.setLote(qry2.getString("LOTE"));
                        tabP.setQuadra(qry2.getString("QUADRA"));
                        tabP.setLogradouro_cobranca(qry2.getString("LOGRADOURO_COBRANCA"));
                        tabP.setBairro_cobranca(qry2.getString("BAIRRO_COBRANCA"));
                        tabP.setBairro(qry2.getString("BAIRRO_COBRANCA"));
                        tabP.setCidade_cobranca(qry2.getString("CIDADE_COBRANCA"));
                        tabP.setCidade(qry2.getString("CIDADE_COBRANCA"));
                        tabP.setUf(qry2.getString("UF"));
                        tabP.setUf_cobranca(qry2.getString("UF_COBRANCA"));
                        tabP.setNumero(qry2.getString("NR_IMOVEL"));
                        tabP.setNumero_cobranca(qry2.getString("NUMERO_COBRANCA"));
                        tabP.setCep_cobranca(qry2.getString("CEP_COBRANCA"));
                        tabP.setCep(qry2.getString("CEP_COBRANCA"));
                        tabP.setComplemento("");
                        tabP.setProcesso(qry2.getString("PROCESSO_ADMINISTRATIVO"));
                        tabP.setDt_inscricao_cda("");
                        tabP.setId_divida(qry2.getInt("ID_DIVIDA"));
                        tabP.setTexto_capa_certidao(textoCert);
                        tabP.setN_execucao(qry.getString("EXECUCAO_PROTOCOLO"));
                        tabP.setCpf(qry2.getString("CPF_CNPJ"));
                        tabP.setCpf_cnpj(qry2.getString("CPF_CNPJ"));
                        tabP.setNatureza(qry2.getString("NATUREZA"));
                        tabP.setCorresponsaveis(corresponsaveis);
                        tabP.setFundamento(qry2.getString("FUNDAMENTO"));
                        tabP.setDevedor_execucao(corresponsaveis);

                        String valores = "SELECT C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, (CI.VL_PRINCIPAL + CI.VL_CORRECAO + CI.VL_JUROS + CI.VL_MULTA) AS VL_TOTAL, CI.DT_VENCIMENTO, ci.id_certidao_item\n"
                                + "FROM DIVIDA_CERTIDAO C\n"
                                + "INNER JOIN DIVIDA_CERTIDAO_ITEM CI ON CI.ID_CERTIDAO = C.ID_CERTIDAO\n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = C.ID_DIVIDA\n"
                                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.PARCELA = CI.PARCELA\n"
                                + "WHERE C.ID_PETICAO = " + qry2.getInt("ID_PETICAO") + "\n"
                                + "AND C.ID_CERTIDAO = " + qry2.getInt("ID_CERTIDAO") + "\n"
                                + "AND C.ID_DIVIDA = " + qry2.getInt("ID_DIVIDA") + "\n"
                                + "AND C.VL_TOTAL > 0\n"
                                + "GROUP BY C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, C.VL_TOTAL, CI.DT_VENCIMENTO, ci.id_certidao_item\n"
                                + "ORDER BY 2";
                        ResultSet rsVL = conn.createStatement().executeQuery(valores);
                        double vl_principal = 0;
                        double vl_correcao = 0;
                        double vl_multa = 0;
                        double vl_juros = 0;
                        double vl_encargos = 0;
                        double vl_total = 0;
                        int qtd_parcelas = 0;
                        // Counts the installment rows added for this debt so their quantity can be
                        // set after the loop.
                        int i = 0;
                        while (rsVL.next()) {
                            
                            tabP.setVl_principal(rsVL.getDouble("VL_PRINCIPAL"));
                            tabP.setVl_correcao(rsVL.getDouble("VL_CORRECAO"));
                            tabP.setVl_multa(rsVL.getDouble("VL_MULTA"));
                            tabP.setVl_juros(rsVL.getDouble("VL_JUROS"));
                            // Charges are always 0 in this overload, because the local vl_encargos
                            // never changes; the other overload uses COBRANCA_1.
                            tabP.setVl_encargos(vl_encargos);
                            tabP.setVl_total(rsVL.getDouble("VL_TOTAL"));
                            tabP.setParcela(rsVL.getInt("PARCELA"));
                            if(!Util.extrairStr(qry2.getString("DT_DIVIDA")).equals("")){
                                tabP.setDt_venc(Util.brToJavaDate(rsVL.getString("DT_VENCIMENTO")).replace("-", "/"));
                                tabP.setDt_vencimento(Util.brToJavaDate(rsVL.getString("DT_VENCIMENTO")).replace("-", "/"));
                            } else {
                                tabP.setDt_venc("");
                                tabP.setDt_vencimento("");
                            }
                            
                            itensPeticao.add(tabP);
                            tabP = tabP.clonar();
                            ++i;
                        }
                        // Goes back over the last i items added and sets their quantity; with 3
                        // installments, items size−3 to size−1 each get 3.
                        for (int idx = itensPeticao.size() - i; idx < itensPeticao.size(); idx++) {
                            tabPeticao tp = (tabPeticao) itensPeticao.get(idx);
                            tp.setQtd_parcelas(i);
                        }
                    }
                    // The petition id is concatenated into the WHERE clause, so Parcelado gets no
                    // bound values, and pesquisa is not applied to the agreement rows.
                    Parcelado(itensPeticao, "\n WHERE DC.ID_PETICAO = " + qry.getInt("ID_PETICAO"));
                    tab.setSubrpt(new JRBeanCollectionDataSource(itensPeticao));
                    lista.add(tab);
                    tab = tab.clonar();
                }
                
                // Sets the total on every Tabela in the list; because of LIMIT 1, all of them
                // belong to the single petition read.
                for (Object object : lista) {
                    Tabela tab1 = (Tabela) object;
                    tab1.setValor_total(valor_total);
                   
                    
                }
                
            }
        } catch (Exception e) {
            // Wrapped as unchecked, so salvarRelatorio's general catch reports it through
            // Util.erro.
            throw new RuntimeException(e);
        }

        return lista;
    }

    /**
     * Appends installment-agreement rows to lista, one per installment of each matching
     * certificate; pesquisa must supply the WHERE clause, and valores are bound in order to its
     * "?" placeholders.
     */
    public void Parcelado(List lista, String pesquisa, Object... valores) {
        // TRIBUTO is a constant label here, and only agreements whose debt link has no end date
        // (DT_TERMINO IS NULL) are included. In this query, DDP names DIVIDA_DIVIDA_PARCELAMENTO,
        // not the petition link table it names in getRelatorio.
        String sqlPar = " SELECT DISTINCT 'PARCELAM.DIVIDA ATIVA' AS TRIBUTO, DPA.ID_PARCELAMENTO,  P.ID_PESSOA, D.LIVRO, D.PAGINA, P.NOME AS DEVEDOR, \n"
            + " P.RG, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME AS LOGRADOURO,\n"
            + " I.NR_IMOVEL, I.COMPLEMENTO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DC.ID_PETICAO, D.INSCRICAO,  DC.ID_CERTIDAO, DC.DT_CERTIDAO, I.CEP, I.LOTE, I.QUADRA, \n"
            + " LC.NOME AS LOGRADOURO_COBRANCA, BC.NOME AS BAIRRO_COBRANCA, IC.NR_IMOVEL AS NUMERO_COBRANCA, IC.CEP AS CEP_COBRANCA, CC.NOME AS CIDADE_COBRANCA, CC.UF AS UF_COBRANCA,\n"
            + " EXTRACT(YEAR FROM DP.DT_EXECUCAO) AS EXERCICIO_EXECUCAO, D.ID_DIVIDA, D.PROCESSO_ADMINISTRATIVO, D.DT_DIVIDA, D.ID_EXERCICIO \n"
            + " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
            + " INNER JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DPA.ID_PESSOA = DPI.ID_PESSOA\n"
            + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL\n"
            + " INNER JOIN DIVIDA_PARCELAMENTO_PETICAO DPPE ON DPPE.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO \n"
            + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPPE.ID_PETICAO\n"
            + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO \n"
            + " INNER JOIN PESSOA P ON P.ID_PESSOA = DPA.ID_PESSOA \n"
            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA \n"
            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
            + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"
            + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
            + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
            + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"
            + " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE\n"
            + " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
            + " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
            + " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
            + " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
            + " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
            + pesquisa
            + "\n ORDER BY  P.NOME, D.INSCRICAO";
        // Closing the prepared statement at the end of the try also closes its result set; a
        // pesquisa with more "?" marks than values leaves a parameter unset and the query fails.
        try (PreparedStatement ps = conn.prepareStatement(sqlPar)) {
            for (int v = 0; v < valores.length; v++) {
                // JDBC parameters are 1-based, so valores[0] fills the first "?".
                ps.setObject(v + 1, valores[v]);
            }
            ResultSet qryP = ps.executeQuery();
            while (qryP.next()) {
                tabPeticao tab = new tabPeticao();
                // All text columns pass through Util.extrairStr here, unlike the detail rows built
                // in getRelatorio.
                tab.setCda(Util.extrairStr(qryP.getString("ID_CERTIDAO")));
                tab.setDevedor(Util.extrairStr(qryP.getString("DEVEDOR")));
                tab.setTributo(Util.extrairStr(qryP.getString("TRIBUTO")));
                if(!Util.extrairStr(qryP.getString("DT_DIVIDA")).equals("")){
                    tab.setDt_divida(Util.brToJavaDate(qryP.getString("DT_DIVIDA")).replace("-", "/"));
                    tab.setDt_inscricao_divida(Util.brToJavaDate(qryP.getString("DT_DIVIDA")).replace("-", "/"));
                } else {
                    tab.setDt_divida("");
                    tab.setDt_inscricao_divida("");
                }
                tab.setLivro(qryP.getInt("LIVRO"));
                tab.setPagina(qryP.getInt("PAGINA"));
                tab.setFolha(qryP.getInt("PAGINA"));
                tab.setExercicio(qryP.getInt("ID_EXERCICIO"));
                tab.setInscricao(Util.extrairStr(qryP.getString("INSCRICAO")));
                tab.setPessoa(qryP.getInt("ID_PESSOA"));
                tab.setLogradouro(Util.extrairStr(qryP.getString("LOGRADOURO")));
                tab.setLote(Util.extrairStr(qryP.getString("LOTE")));
                tab.setQuadra(Util.extrairStr(qryP.getString("QUADRA")));
                tab.setLogradouro_cobranca(Util.extrairStr(qryP.getString("LOGRADOURO_COBRANCA")));
                tab.setBairro_cobranca(Util.extrairStr(qryP.getString("BAIRRO_COBRANCA")));
                tab.setBairro(Util.extrairStr(qryP.getString("BAIRRO_COBRANCA")));
                tab.setCidade_cobranca(Util.extrairStr(qryP.getString("CIDADE_COBRANCA")));
                tab.setCidade(Util.extrairStr(qryP.getString("CIDADE_COBRANCA")));
                tab.setUf(Util.extrairStr(qryP.getString("UF")));
                tab.setUf_cobranca(Util.extrairStr(qryP.getString("UF_COBRANCA")));
                tab.setNumero(Util.extrairStr(qryP.getString("NR_IMOVEL")));
                tab.setNumero_cobranca(Util.extrairStr(qryP.getString("NUMERO_COBRANCA")));
                tab.setCep_cobranca(Util.extrairStr(qryP.getString("CEP_COBRANCA")));
                tab.setCep(Util.extrairStr(qryP.getString("CEP_COBRANCA")));
                tab.setComplemento("");
                tab.setProcesso(Util.extrairStr(qryP.getString("PROCESSO_ADMINISTRATIVO")));
                tab.setDt_inscricao_cda("");
                tab.setCpf(Util.extrairStr(qryP.getString("CPF_CNPJ")));
                tab.setId_divida(qryP.getInt("ID_DIVIDA"));
                tab.setTexto_capa_certidao(textoCert);
            
                // Installments are selected by petition and certificate only, not by debt, unlike
                // the value queries in getRelatorio.
                String valoresPar = "SELECT C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, (CI.VL_PRINCIPAL + CI.VL_CORRECAO + CI.VL_JUROS + CI.VL_MULTA) AS VL_TOTAL, CI.DT_VENCIMENTO\n"
                        + "FROM DIVIDA_CERTIDAO C\n"
                        + "INNER JOIN DIVIDA_CERTIDAO_ITEM CI ON CI.ID_CERTIDAO = C.ID_CERTIDAO\n"
                        + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = C.ID_DIVIDA\n"
                        + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.PARCELA = CI.PARCELA\n"
                        + "WHERE C.ID_PETICAO = " + qryP.getInt("ID_PETICAO") + "\n"
                        + "AND C.ID_CERTIDAO = " + qryP.getInt("ID_CERTIDAO") + "\n"
                        + "AND C.VL_TOTAL > 0\n"
                        + "GROUP BY C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, C.VL_TOTAL, CI.DT_VENCIMENTO\n"
                        + "ORDER BY 2";
                System.out.println(valoresPar);
                // Runs on the instance connection.
                EddyDataSource.Query rsVLpar = acesso.newQuery(conn, valoresPar);
                double vl_principal = 0;
                double vl_correcao = 0;
                double vl_multa = 0;
                double vl_juros = 0;
                double vl_encargos = 0;
                double vl_total = 0;
                int qtd_parcelas = 0;
                // As in getRelatorio, each installment fills the row, adds it, and continues on a
                // clone.
                while (rsVLpar.next()) {
                    tab.setVl_principal(rsVLpar.getDouble("VL_PRINCIPAL"));
                    tab.setVl_correcao(rsVLpar.getDouble("VL_CORRECAO"));
                    tab.setVl_multa(rsVLpar.getDouble("VL_MULTA"));
                    tab.setVl_juros(rsVLpar.getDouble("VL_JUROS"));
                    tab.setVl_encargos(rsVLpar.getDouble("COBRANCA_1"));
                    tab.setVl_total(rsVLpar.getDouble("VL_TOTAL"));
                    tab.setParcela(rsVLpar.getInt("PARCELA"));
                    if(!Util.extrairStr(qryP.getString("DT_DIVIDA")).equals("")){
                        tab.setDt_venc(Util.brToJavaDate(rsVLpar.getString("DT_VENCIMENTO")).replace("-", "/"));
                        tab.setDt_vencimento(Util.brToJavaDate(rsVLpar.getString("DT_VENCIMENTO")).replace("-", "/"));
                    } else {
                        // Only dt_vencimento is cleared when the debt date is empty; dt_venc keeps
                        // the value the row already holds.
                        tab.setDt_vencimento("");
                    }
                    // Every installment of the certificate carries the total installment count.
                    tab.setQtd_parcelas(rsVLpar.getRowCount());
                    lista.add(tab);
                    tab = tab.clonar();
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Returns the due dates of all items of a certificate in one petition, joined by single
     * spaces, with hyphens turned into slashes; rows A and B give "A B", and no rows give "".
     */
    public String vefica_data_venc(String id_certidao, int id_peticao) {
        String datas = "";
        String sql_venc = "SELECT DCI.DT_VENCIMENTO \n"
                + " FROM DIVIDA_CERTIDAO_ITEM DCI INNER JOIN DIVIDA_CERTIDAO DC ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO \n"
                + " WHERE DCI.ID_CERTIDAO = " + "'" + id_certidao + "' \n"
                 + " AND DC.ID_PETICAO = " + id_peticao;
        EddyDataSource.Query rs_venc = acesso.newQuery(conn, sql_venc);
        while (rs_venc.next()) {
            // The first date goes in without a leading space; each later one is preceded by one.
            if(datas.equals("")){
                datas += Util.brToJavaDate(rs_venc.getString("DT_VENCIMENTO")).replace("-", "/"); 
            } else {
                datas += " " + Util.brToJavaDate(rs_venc.getString("DT_VENCIMENTO")).replace("-", "/");
            }
        }
        return datas;
    }

    /**
     * Bean for one installment row of a certificate's subreport; JRBeanCollectionDataSource reads
     * its fields through these getters by property name. As a non-static inner class, each
     * instance is tied to the enclosing report object.
     */
    public class tabPeticao implements Comparable<tabPeticao>, Cloneable {

        private String devedor = "";
        private String cda = "";
        private String tributo = "";
        private int exercicio = 0;
        private String inscricao = "";
        private String logradouro = "";
        private String numero = "";
        private String quadra = "";
        private String lote = "";
        private int parcela;
        /**
         * dt_venc and dt_vencimento receive the same value from every method that fills them.
         */
        private String dt_venc = "";
        private String dt_vencimento = "";
        private String dt_divida = "";
        private String dt_inscricao_divida = "";
        private double vl_principal = 0;
        private double vl_correcao = 0;
        private double vl_multa = 0;
        private double vl_juros = 0;
        private double vl_encargos = 0;
        private double vl_total = 0;
        private int id_divida = 0;
        private String exercicio_execucao = "";
        private String logradouro_cobranca = "";
        private String numero_cobranca = "";
        private String bairro_cobranca = "";
        private String cidade_cobranca = "";
        private String uf_cobranca = "";
        private String uf = "";
        private String cep_cobranca = "";
        private int pessoa;
        private int livro;
        private int pagina;
        private int folha;
        /**
         * Number of installments of the row's certificate, repeated on each installment row.
         */
        private int qtd_parcelas;
        /**
         * Left null by default, unlike most text fields here, until a builder copies textoCert
         * into it.
         */
        private String texto_capa_certidao;
        private String n_execucao = "";
        private String bairro = "";
        private String cep = "";
        private String complemento = "";
        private String cidade = "";
        private String cpf = "";
        private String dt_inscricao_cda = "";
        private String processo = "";
        private int n_cda;
        private String cpf_cnpj = "";
        /**
         * These three start as null; only the two-argument getRelatorio fills them, so rows from
         * other builders keep null.
         */
        private String natureza;
        private String fundamento;
        private String corresponsaveis;
        private String devedor_execucao = "";

        public tabPeticao() {
        }

        /**
         * Shallow copy through Object.clone; the fields are primitives or immutable strings, so
         * setters on the copy do not affect the original.
         */
        public tabPeticao clonar() {
            try {
                return (tabPeticao) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

        /**
         * Orders rows by debtor name; a null devedor on this side throws NullPointerException, and
         * a null name on the other side throws it as well.
         */
        @Override
        public int compareTo(tabPeticao o) {
            return devedor.compareTo(o.getDevedor());
        }


        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getDt_venc() {
            return dt_venc;
        }

        public void setDt_venc(String dt_venc) {
            this.dt_venc = dt_venc;
        }

        public String getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(String dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getDt_divida() {
            return dt_divida;
        }

        public void setDt_divida(String dt_divida) {
            this.dt_divida = dt_divida;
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

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getQuadra() {
            return quadra;
        }

        public void setQuadra(String quadra) {
            this.quadra = quadra;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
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

        public double getVl_encargos() {
            return vl_encargos;
        }

        public void setVl_encargos(double vl_encargos) {
            this.vl_encargos = vl_encargos;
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

        public String getCda() {
            return cda;
        }

        public void setCda(String cda) {
            this.cda = cda;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getLogradouro_cobranca() {
            return logradouro_cobranca;
        }

        public void setLogradouro_cobranca(String logradouro_cobranca) {
            this.logradouro_cobranca = logradouro_cobranca;
        }

        public String getNumero_cobranca() {
            return numero_cobranca;
        }

        public void setNumero_cobranca(String numero_cobranca) {
            this.numero_cobranca = numero_cobranca;
        }

        public String getBairro_cobranca() {
            return bairro_cobranca;
        }

        public void setBairro_cobranca(String bairro_cobranca) {
            this.bairro_cobranca = bairro_cobranca;
        }

        public String getCidade_cobranca() {
            return cidade_cobranca;
        }

        public void setCidade_cobranca(String cidade_cobranca) {
            this.cidade_cobranca = cidade_cobranca;
        }

        public String getUf_cobranca() {
            return uf_cobranca;
        }

        public void setUf_cobranca(String uf_cobranca) {
            this.uf_cobranca = uf_cobranca;
        }

         public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }
        
        public String getCep_cobranca() {
            return cep_cobranca;
        }

        public void setCep_cobranca(String cep_cobranca) {
            this.cep_cobranca = cep_cobranca;
        }

        public int getPessoa() {
            return pessoa;
        }

        public void setPessoa(int pessoa) {
            this.pessoa = pessoa;
        }

        public int getLivro() {
            return livro;
        }

        public void setLivro(int livro) {
            this.livro = livro;
        }

        public int getPagina() {
            return pagina;
        }

        public void setPagina(int pagina) {
            this.pagina = pagina;
        }

        public int getFolha() {
            return folha;
        }

        public void setFolha(int folha) {
            this.folha = folha;
        }

        public int getQtd_parcelas() {
            return qtd_parcelas;
        }

        public void setQtd_parcelas(int qtd_parcelas) {
            this.qtd_parcelas = qtd_parcelas;
        }
        public String getTexto_capa_certidao() {
            return texto_capa_certidao;
        }

        public void setTexto_capa_certidao(String texto_capa_certidao) {
            this.texto_capa_certidao = texto_capa_certidao;
        }

        public String getN_execucao() {
            return n_execucao;
        }

        public void setN_execucao(String n_execucao) {
            this.n_execucao = n_execucao;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }
        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public String getDt_inscricao_cda() {
            return dt_inscricao_cda;
        }

        public void setDt_inscricao_cda(String dt_inscricao_cda) {
            this.dt_inscricao_cda = dt_inscricao_cda;
        }

        public String getDt_inscricao_divida() {
            return dt_inscricao_divida;
        }

        public void setDt_inscricao_divida(String dt_inscricao_divida) {
            this.dt_inscricao_divida = dt_inscricao_divida;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getFundamento() {
            return fundamento;
        }

        public void setFundamento(String fundamento) {
            this.fundamento = fundamento;
        }

        public String getCorresponsaveis() {
            return corresponsaveis;
        }

        public void setCorresponsaveis(String corresponsaveis) {
            this.corresponsaveis = corresponsaveis;
        }

        public String getDevedor_execucao() {
            return devedor_execucao;
        }

        public void setDevedor_execucao(String devedor_execucao) {
            this.devedor_execucao = devedor_execucao;
        }
    }

    /**
     * Static helpers that redraw an AWT image at a target size and return a new BufferedImage.
     */
    public static class ImageResizer {

        /**
         * Draws the whole source into a new image of the given size; a width or height of zero or
         * less makes the BufferedImage constructor throw IllegalArgumentException.
         */
        public static Image resize(Image image, int scaledWidth, int scaledHeight) throws IOException {
            BufferedImage inputImage;
            if (image instanceof BufferedImage) {
                inputImage = (BufferedImage) image;
            } else {
                // Any image that is neither a BufferedImage nor a toolkit image fails this cast
                // with ClassCastException.
                ToolkitImage ti = (ToolkitImage) image;
                int width = ti.getWidth();
                inputImage = ti.getBufferedImage();
            }
            // The output reuses the source image type; a source of TYPE_CUSTOM is rejected by this
            // constructor with IllegalArgumentException.
            BufferedImage outputImage = new BufferedImage(scaledWidth, scaledHeight, inputImage.getType());

            // Paint image.
            Graphics2D g2d = outputImage.createGraphics();
            // The scaled drawImage call stretches the source to fill the whole target, so a change
            // in aspect ratio distorts the image.
            g2d.drawImage(inputImage, 0, 0, scaledWidth, scaledHeight, null);
            g2d.dispose();

            return outputImage;
        }

        /**
         * Scales both sides by the same factor, truncating toward zero; 800×600 at 0.05 gives
         * 40×30, and a source under 20 pixels wide at 0.05 gives width 0.
         */
        public static Image resize(Image image, double percent) throws IOException {
            BufferedImage inputImage;
            if (image instanceof BufferedImage) {
                inputImage = (BufferedImage) image;
            } else {
                ToolkitImage ti = (ToolkitImage) image;
                int width = ti.getWidth();
                inputImage = ti.getBufferedImage();
            }

            int scaledWidth = (int) (inputImage.getWidth() * percent);
            int scaledHeight = (int) (inputImage.getHeight() * percent);

            // The original image, not the converted one, is passed on, so the conversion to
            // BufferedImage runs again inside the size-based overload.
            return resize(image, scaledWidth, scaledHeight);
        }
    }

    /**
     * JasperReports data source over a list of Tabela beans, resolving a fixed set of field names
     * by hand instead of by bean introspection.
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts before the first item, because JasperReports calls next() before reading any
         * field.
         */
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            Tabela tb = (Tabela) itens.get(i);
            if ("devedor".equals(campo.getName())) {
                return tb.getDevedor();
            } else if ("cda".equals(campo.getName())) {
                return tb.getCda();
            } else if ("tributo".equals(campo.getName())) {
                return tb.getTributo();
            } else if ("exercicio".equals(campo.getName())) {
                return tb.getExercicio();
            } else if ("parcela".equals(campo.getName())) {
                return tb.getParcela();
            } else if ("dt_venc".equals(campo.getName())) {
                return tb.getDt_venc();
            } else if ("pessoa".equals(campo.getName())) {
                return tb.getPessoa();
            } else if ("livro".equals(campo.getName())) {
                return tb.getLivro();
            } else if ("pagina".equals(campo.getName())) {
                return tb.getPagina();
            } else if ("peticao".equals(campo.getName())) {
                return tb.getPeticao();
            } else if ("dt_peticao".equals(campo.getName())) {
                return tb.getDt_peticao();
            } else if ("rg".equals(campo.getName())) {
                return tb.getRg();
            } else if ("cpf_cnpj".equals(campo.getName())) {
                return tb.getCpf_cnpj();
            } else if ("subrpt".equals(campo.getName())) {
                return tb.getSubrpt();
            } else {
                // Field names outside this list resolve to null instead of raising an error.
                return null;
            }
        }
    }

    /**
     * Bean for one certificate on the cover report; each instance belongs to one petition and
     * carries its installment rows in subrpt for the subreport and for salvarCertidao.
     */
    public static class Tabela implements Comparable<Tabela>, Cloneable {

        private String devedor = "";
        private String cda = "";
        private String tributo = "";
        private int exercicio = 0;
        private int parcela;
        private String dt_venc = "";
        private String dt_vencimento = "";
        private int pessoa;
        private int livro;
        private int pagina;
        private int folha;
        private int peticao;
        private String dt_peticao = "";
        private String rg = "";
        private String cpf_cnpj = "";
        /**
         * Stays null until a getRelatorio overload sets it from the first part of the petition
         * text.
         */
        private String texto_capa_peticao;
        /**
         * Null when the petition text has no "<SEPARAR>" part.
         */
        private String texto_capa_peticao_2;
        private double valor;
        /**
         * Set after all certificates of a petition are read, either the summed certificate values
         * or the petition's stored total.
         */
        private double valor_total;
        private String logradouro = "";
        private String cep = "";
        private String bairro = "";
        private String uf = "";
        private String n_execucao = "";
        private String cidade = "";
        private String cpf = "";
        private int id_divida;
        private String email = "";
        private String telefone = "";
        private String celular = "";
        /**
         * Co-responsible people as newline-joined "name CPF: number" entries; only the
         * four-argument getRelatorio fills it on Tabela.
         */
        private String devedor_execucao = "";
        /**
         * Subreport data source over this certificate's tabPeticao rows; it is read forward while
         * filling, so each fill needs a fresh or unused source.
         */
        private JRBeanCollectionDataSource subrpt;

        public Tabela() {
        }

        /**
         * Shallow copy: the clone shares the current subrpt object until setSubrpt gives it a new
         * one, as the builders do for each certificate.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

        /**
         * Same ordering rule as tabPeticao: by debtor name, with null names causing
         * NullPointerException.
         */
        @Override
        public int compareTo(Tabela o) {
            return devedor.compareTo(o.getDevedor());
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getDt_venc() {
            return dt_venc;
        }

        public void setDt_venc(String dt_venc) {
            this.dt_venc = dt_venc;
        }

        public String getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(String dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public String getCda() {
            return cda;
        }

        public void setCda(String cda) {
            this.cda = cda;
        }

        public int getPessoa() {
            return pessoa;
        }

        public void setPessoa(int pessoa) {
            this.pessoa = pessoa;
        }

        public JRBeanCollectionDataSource getSubrpt() {
            return subrpt;
        }

        public void setSubrpt(JRBeanCollectionDataSource subrpt) {
            this.subrpt = subrpt;
        }

        public int getLivro() {
            return livro;
        }

        public void setLivro(int livro) {
            this.livro = livro;
        }

        public int getPagina() {
            return pagina;
        }

        public void setPagina(int pagina) {
            this.pagina = pagina;
        }

        public int getFolha() {
            return folha;
        }

        public void setFolha(int folha) {
            this.folha = folha;
        }

        public int getPeticao() {
            return peticao;
        }

        public void setPeticao(int peticao) {
            this.peticao = peticao;
        }

        public String getDt_peticao() {
            return dt_peticao;
        }

        public void setDt_peticao(String dt_peticao) {
            this.dt_peticao = dt_peticao;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }
        
        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getTexto_capa_peticao() {
            return texto_capa_peticao;
        }

        public void setTexto_capa_peticao(String texto_capa_peticao) {
            this.texto_capa_peticao = texto_capa_peticao;
        }

        public String getTexto_capa_peticao_2() {
            return texto_capa_peticao_2;
        }

        public void setTexto_capa_peticao_2(String texto_capa_peticao_2) {
            this.texto_capa_peticao_2 = texto_capa_peticao_2;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getValor_total() {
            return valor_total;
        }

        public void setValor_total(double valor_total) {
            this.valor_total = valor_total;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }
        
        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }
        
        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }
        
        public String getN_execucao() {
            return n_execucao;
        }

        public void setN_execucao(String n_execucao) {
            this.n_execucao = n_execucao;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }
        
        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }
        
        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
        
        public String getTelefone() {
            return telefone;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }
        
        public String getCelular() {
            return celular;
        }

        public void setCelular(String celular) {
            this.celular = celular;
        }

        public String getDevedor_execucao() {
            return devedor_execucao;
        }

        public void setDevedor_execucao(String devedor_execucao) {
            this.devedor_execucao = devedor_execucao;
        }

        
    }
    
}
