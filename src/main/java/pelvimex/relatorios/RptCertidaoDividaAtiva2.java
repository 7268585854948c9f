/*
 * Builds a debt certificate report with JasperReports, then shows it in a viewer or prints it. The
 * constructor stores the filter, the print choice and the cover text, and opens a progress dialog
 * at once. exibirRelatorio then reads the organ's header and signatory data and calls getRelatorio
 * for the detail rows. It fills the compiled template from the classpath and hands the result to a
 * viewer or the printer. getRelatorio loads certificates tied to petitions, then has Parcelado
 * append certificates tied to active installment agreements, each adding one Tabela per
 * installment to the same list.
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
import java.text.SimpleDateFormat;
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

public class RptCertidaoDividaAtiva2{
    
    /**
     * Supplies both the JDBC connection used for the header lookups and the query objects used for
     * the detail rows.
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor, advanced by getRelatorio and Parcelado, and disposed
     * by exibirRelatorio once the report is filled, so the constructor must run before any query.
     */
    private DlgProgresso progress;
    /**
     * pesquisa is raw SQL placed after the last join of both detail queries, so it must be empty
     * or begin with WHERE and use their table aliases.
     */
    private String pesquisa="",ordem="";
    /**
     * True opens the filled report in a viewer window; false sends it to the printer.
     */
    private Boolean ver_tela=true;
    /**
     * textoCert is copied into every petition-based row as the certificate cover text.
     */
    private String textoCert, textoPet;
    StringBuffer cda;
    
    
    /**
     * Stores the arguments and shows the progress dialog, owned by pai, before returning, so
     * exibirRelatorio is expected to follow.
     */
    public RptCertidaoDividaAtiva2(Dialog pai, Acesso a, String ordem, String pesquisa, boolean ver_tela,String textoPet, String textoCert) {
         acesso = a;
         this.ordem = ordem;
         this.ver_tela =ver_tela;
         this.pesquisa = pesquisa;
         this.textoPet = textoPet;
         this.textoCert = textoCert;
         progress = new DlgProgresso(pai, 0, 0);
         progress.getLabel().setText("Preparando relatório...");
         progress.setMinProgress(0);
         progress.setVisible(true);
         // Paints the dialog right away on its own graphics, so the label is drawn before the
         // blocking queries that follow.
         progress.paint(progress.getGraphics());
    }
     
    
    /**
     * Gathers header values, fills the report and displays or prints it. A failed lookup only
     * reports the error, so filling still goes ahead with the empty defaults, and 0 for num_oab.
     */
    public void exibirRelatorio ()
    {   String nome_orgao="";
        String cnpj= "";
        String endereco= "";
        String cidade ="";
        String chefe = "";
        String chefe_cargo = "";
        String procurador= "";
        String procurador_cargo= "";
        int num_oab = 0;
        // Columns are read by position below: 1 is the organ name, 2 the logo bytes, 3 the city
        // name, 4 the CNPJ and 5 the address.
        String sql = "SELECT O.NOME, O.LOGOTIPO, C.NOME, O.CNPJ, O.ENDERECO, O.CEP, O.TELEFONE, O.ID_CIDADE \n" +
                     "from CONTABIL_ORGAO O \n" +
                     "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"+
                     "where ID_ORGAO = " +    Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[ ] logotipo_bytes = null;
        // Try-with-resources closes the connection when the block ends, whether or not a read
        // fails.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // With no matching organ row, the getters below throw, the catch reports it and every
            // header value keeps its empty default.
            qry.next();
            nome_orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            qry.getInt(8);
            cnpj = qry.getString(4);
            endereco = qry.getString( 5 );
            qry.getStatement().close();
            qry  = c.createStatement().executeQuery(sql);
            /* Obtendo Organização na tabela configuração  */
            sql = "select CHEFE, TITULO_CHEFE, PROCURADOR, TITULO_PROCURADOR, NUM_OAB \n"+
                  "from DIVIDA_CONFIGURACAO \n"+
                  "where ID_ORGAO = " +    Util.quotarStr(Global.Orgao.id);
               // The signatory data comes from the configuration row of the same organ. If that
               // row is absent, the exception skips the remaining assignments, so the signatories
               // stay empty while the organ fields already read keep their values.
               qry = c.createStatement( ).executeQuery(sql);
               qry.next();
            chefe = qry.getString(1);
            chefe_cargo = qry.getString(2) ;
            procurador = qry.getString(3) ;
            procurador_cargo = qry.getString(4);
            num_oab = qry.getInt( 5 );
        } catch ( Exception e ) {
            Util.erro( "Falha ao obter órgão.", e );
        }
       // An icon without image data is built first, so brasao gets a decoded image only when the
       // LOGOTIPO column held bytes.
       ImageIcon logotipo = new ImageIcon( );
       if ( logotipo_bytes != null ) {
       // The Toolkit turns the raw stored bytes into an AWT Image for the brasao parameter.
       logotipo.setImage( Toolkit.getDefaultToolkit().createImage( logotipo_bytes ) );
       }
        // All detail queries run inside this call, before filling starts, so this is where the
        // progress bar advances.
        List lista = getRelatorio(ordem, pesquisa); 
        // The data source reads each Tabela through its getters, so the report's field names must
        // match the bean property names.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource( lista );
        Date data = new Date(); 
        String date = null; 
        // The pattern gives the day, the literal " de ", the full month name in the default
        // locale, " de " again and the four-digit year.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy"); 
        // If formatting fails, date stays null and the data parameter is passed as null.
        try { date = f.format(data); }catch ( Exception e){}
        // The keys must match the parameter names declared in the compiled template.
        Map parametros = new HashMap( );
       
        parametros.put("orgao", nome_orgao); 
        parametros.put("cnpj", cnpj ); 
        parametros.put("cidade", cidade ); 
        parametros.put("data", date ); 
        parametros.put("endereco", endereco ); 
        parametros.put("brasao", logotipo.getImage()); 
        parametros.put("chefe", chefe ); 
        parametros.put("chefe_cargo", chefe_cargo ); 
        parametros.put("procurador", procurador ); 
        parametros.put("procurador_cargo", procurador_cargo ); 
        // num_oab is autoboxed to an Integer, so the report parameter must accept that type.
        parametros.put("num_oab", num_oab );
        
        
        JasperPrint impressao = null;
        try {
            // The template is read from the classpath, so it must be packaged at exactly this
            // path.
            InputStream input = this.getClass( ).getResourceAsStream( "/pelvimex/jasper/certidao_pelvimex_modelo_2.jasper" );
            impressao = JasperFillManager.fillReport( input, parametros, ds );
           
            // The progress dialog is released once filling ends, before the viewer or the printer
            // takes over.
            progress.dispose();
            
            if ( ver_tela ) {
                // The false argument stops the application from exiting when the viewer is closed.
                JasperViewer viewer = new JasperViewer( impressao, false );
                // Excluding the viewer from application modality lets it take input even while an
                // application-modal dialog, such as a modal parent, is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible( true );
            } else {
                progress.setVisible(false);
                // The false flag sends the job to the printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch ( Exception e ) {
            Util.erro( "Falha ao gerar relatório.", e );
            System.out.println("Falha ao gerar relatório. " +e );
        }
        
    }
     
    /**
     * Builds one Tabela per certificate installment for debts tied to petitions, then lets
     * Parcelado append the agreement-based rows to the same list. Within each of the two groups,
     * rows are sorted by debtor name and then by registration.
     */
    public List getRelatorio( String ordem, String pesquisa )
    {
        List lista = new ArrayList( );
      
        // The join on DIVIDA_CERTIDAO_ITEM selects no item column. Without DISTINCT, each
        // certificate would come back once per item.
        String sql 
                = 
                "SELECT DISTINCT D.ID_DIVIDA, D.DT_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, P.ID_PESSOA, D.LIVRO, D.PAGINA, P.NOME AS DEVEDOR, \n" +
                " P.RG, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME AS LOGRADOURO,\n" +
                " I.NR_IMOVEL, I.COMPLEMENTO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DC.ID_PETICAO, D.INSCRICAO,  DC.ID_CERTIDAO, DC.DT_CERTIDAO, I.CEP, I.LOTE, I.QUADRA, \n" +
                " LC.NOME AS LOGRADOURO_COBRANCA, BC.NOME AS BAIRRO_COBRANCA, IC.NR_IMOVEL AS NUMERO_COBRANCA, IC.CEP AS CEP_COBRANCA, CC.NOME AS CIDADE_COBRANCA, CC.UF AS UF_COBRANCA,\n" +
                " EXTRACT(YEAR FROM DP.DT_EXECUCAO) AS EXERCICIO_EXECUCAO, DP.EXECUCAO_PROTOCOLO \n" +
                " FROM DIVIDA D \n"+
                " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA \n"+
                " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"+
                " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"+
                " INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO  \n"+
                " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n" +
                " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"+
                " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"+
                " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"+
                " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"+
                " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"+
                " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE\n"+
                " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL\n"+
                " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"+
                " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"+
                " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"+
                " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"+
                pesquisa + 
                "\n ORDER BY "+ " P.NOME, D.INSCRICAO" ;
       
        EddyDataSource.Query qry;
        qry = acesso.newQuery( sql );
        // The maximum is this query's row count, and each row below adds one step.
        progress.setMaxProgress( qry.getRowCount( ) );
        while ( qry.next( ) ) {
            progress.setProgress( progress.getProgress( ) + 1 );
            // A fresh Tabela holds the debtor, property and billing address fields shared by all
            // installments of this certificate.
            Tabela tab = new Tabela( );
            tab.setCda(qry.getString("ID_CERTIDAO"));
            tab.setDevedor( qry.getString( "DEVEDOR" ) );
            tab.setTributo( qry.getString( "TRIBUTO" ) );
            // An empty DT_DIVIDA gives an empty string. Otherwise the value goes through
            // Util.brToJavaDate and any hyphens in the result become slashes.
            if (!qry.getString("DT_DIVIDA").equals("")){
                tab.setDt_divida(Util.brToJavaDate( qry.getString("DT_DIVIDA")).replace("-","/"));}else{tab.setDt_divida("");}
            tab.setLivro(qry.getInt("LIVRO") );
            tab.setPagina(qry.getInt("PAGINA") );
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setPessoa(qry.getInt("ID_PESSOA"));
            tab.setLogradouro(qry.getString("LOGRADOURO") );
            tab.setLote(qry.getString("LOTE"));
            tab.setQuadra(qry.getString("QUADRA") );
            tab.setLogradouro_cobranca(qry.getString("LOGRADOURO_COBRANCA") );
            tab.setBairro_cobranca(qry.getString("BAIRRO_COBRANCA"));
            tab.setCidade_cobranca(qry.getString("CIDADE_COBRANCA") );
            tab.setUf(qry.getString("UF"));
            tab.setUf_cobranca(qry.getString("UF_COBRANCA") );
            tab.setNumero(qry.getString("NR_IMOVEL"));
            tab.setNumero_cobranca(qry.getString("NUMERO_COBRANCA") );
            tab.setCep_cobranca(qry.getString("CEP_COBRANCA"));
            // Only petition-based rows carry the cover text and the execution protocol; Parcelado
            // sets neither.
            tab.setTexto_capa_certidao(textoCert);
            tab.setN_execucao(qry.getString("EXECUCAO_PROTOCOLO"));
            
           
            
                // The amounts query is keyed by the current row's petition, certificate and debt.
                // It keeps only certificates with a positive stored total and orders by
                // installment number, column 2. VL_TOTAL here is the sum of the four parts: for
                // example, 100 principal, 10 correction, 5 interest and 2 fine give 117.
                String valores = "SELECT C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, (CI.VL_PRINCIPAL + CI.VL_CORRECAO + CI.VL_JUROS + CI.VL_MULTA) AS VL_TOTAL, CI.DT_VENCIMENTO\n" +
                "FROM DIVIDA_CERTIDAO C\n" +
                "INNER JOIN DIVIDA_CERTIDAO_ITEM CI ON CI.ID_CERTIDAO = C.ID_CERTIDAO\n" +
                "INNER JOIN DIVIDA D ON D.ID_DIVIDA = C.ID_DIVIDA\n" +
                "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"+
                "WHERE C.ID_PETICAO = " + qry.getInt("ID_PETICAO")+"\n"+
                "AND C.ID_CERTIDAO = " +qry.getInt("ID_CERTIDAO")+"\n"+ 
                "AND C.ID_DIVIDA = " +qry.getInt("ID_DIVIDA")+"\n"+
                "AND C.VL_TOTAL > 0\n"+
                "GROUP BY C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, C.VL_TOTAL, CI.DT_VENCIMENTO\n" +
                "ORDER BY 2";
            EddyDataSource.Query rsVL;
            // DI.COBRANCA_1 is part of the grouping and DIVIDA_ITEM is joined by debt alone. So an
            // installment whose debt has items with different COBRANCA_1 values comes back once
            // per distinct value.
            rsVL = acesso.newQuery( valores );
             double vl_principal=0.0, vl_correcao=0.0, vl_multa=0.0, vl_juros=0.0, vl_encargos=0.0,vl_total = 0.0;
             int qtd_parcelas=0;
        // cada parcela vira uma linha; o registro é clonado para a próxima
        while ( rsVL.next( ) ) {
            // Each pass overwrites the amounts left in the clone by the previous installment.
            // Every list entry therefore ends with its own installment's numbers while sharing the
            // header fields.
            tab.setVl_principal( rsVL.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(rsVL.getDouble("VL_CORRECAO"));
            tab.setVl_multa(rsVL.getDouble("VL_MULTA"));
            tab.setVl_juros(rsVL.getDouble("VL_JUROS"));
            // COBRANCA_1 from the debt item is shown as the charges amount.
            tab.setVl_encargos(rsVL.getDouble("COBRANCA_1"));
            tab.setVl_total( rsVL.getDouble("VL_TOTAL"));
            tab.setParcela(rsVL.getInt("PARCELA"));
            // The due date is formatted only when the certificate row's debt date is non-empty;
            // otherwise the installment gets an empty due date.
            if (!qry.getString("DT_DIVIDA").equals("")){
                tab.setDt_venc(Util.brToJavaDate( rsVL.getString("DT_VENCIMENTO")).replace("-","/"));}else{tab.setDt_venc("");}
            // Every installment of a certificate gets the same count: three rows with PARCELA 1, 2
            // and 3 each carry 3.
            tab.setQtd_parcelas(rsVL.getRowCount());
            lista.add( tab );
            // Cloning after the add leaves the added object untouched. When the amounts query
            // returns no rows, nothing is added for this certificate.
            tab = tab.clonar( );  
           }
            
        }
        // Agreement rows are appended after all petition rows, and the list is not sorted again.
        Parcelado(lista,pesquisa);
    return lista;
  }
   
    
    /**
     * Appends one Tabela per installment for certificates reached through installment agreements
     * whose debt link has no DT_TERMINO. The tributo is the fixed label from the query, and the
     * debtor comes from the agreement rather than from the debt.
     */
    public void Parcelado(List lista,String pesquisa){
         // The same pesquisa text is spliced in here, but in this query DDP is
         // DIVIDA_DIVIDA_PARCELAMENTO and there is no DCI alias, so a filter may only use aliases
         // that both queries define in compatible ways. DIVIDA_CERTIDAO is matched by petition
         // alone, so each certificate of a linked petition pairs with each active debt, and
         // DISTINCT drops identical repeats.
         String sqlPar = 
                " SELECT DISTINCT 'PARCELAM.DIVIDA ATIVA' AS TRIBUTO, DPA.ID_PARCELAMENTO, D.DT_DIVIDA, D.ID_EXERCICIO, P.ID_PESSOA, D.LIVRO, D.PAGINA, P.NOME AS DEVEDOR, \n" +
                " P.RG, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME AS LOGRADOURO,\n" +
                " I.NR_IMOVEL, I.COMPLEMENTO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DC.ID_PETICAO, D.INSCRICAO,  DC.ID_CERTIDAO, DC.DT_CERTIDAO, I.CEP, I.LOTE, I.QUADRA, \n" +
                " LC.NOME AS LOGRADOURO_COBRANCA, BC.NOME AS BAIRRO_COBRANCA, IC.NR_IMOVEL AS NUMERO_COBRANCA, IC.CEP AS CEP_COBRANCA, CC.NOME AS CIDADE_COBRANCA, CC.UF AS UF_COBRANCA,\n" +
                " EXTRACT(YEAR FROM DP.DT_EXECUCAO) AS EXERCICIO_EXECUCAO \n" +
                " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"+
                " INNER JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DPA.ID_PESSOA = DPI.ID_PESSOA\n"+
                " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL\n"+
                " INNER JOIN DIVIDA_PARCELAMENTO_PETICAO DPPE ON DPPE.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO \n"+
                " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPPE.ID_PETICAO\n"+
                " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO \n"+
                " INNER JOIN PESSOA P ON P.ID_PESSOA = DPA.ID_PESSOA \n"+
                " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA \n" +
                " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n" +
                " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"+
                " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"+
                " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"+
                " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"+
                " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE\n"+
                " INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL\n"+
                " INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"+
                " INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"+
                " LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"+
                " LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"+
                 pesquisa + 
                 "\n ORDER BY "+ " P.NOME, D.INSCRICAO" ;
        System.out.println(sqlPar);
        
        EddyDataSource.Query qryP;
         qryP = acesso.newQuery( sqlPar );
        while ( qryP.next( ) ) {
            progress.setProgress( progress.getProgress( ) + 1 );
            // On these rows, texto_capa_certidao and n_execucao keep their null defaults.
            Tabela tab = new Tabela( );
            tab.setCda(qryP.getString("ID_CERTIDAO"));
            tab.setDevedor( qryP.getString( "DEVEDOR" ) );
            tab.setTributo( qryP.getString( "TRIBUTO" ) );
            if (!qryP.getString("DT_DIVIDA").equals("")){
                tab.setDt_divida(Util.brToJavaDate( qryP.getString("DT_DIVIDA")).replace("-","/"));}else{tab.setDt_divida("");}
            tab.setLivro(qryP.getInt("LIVRO") );
            tab.setPagina(qryP.getInt("PAGINA") );
            tab.setExercicio(qryP.getInt("ID_EXERCICIO"));
            tab.setInscricao(qryP.getString("INSCRICAO"));
            tab.setPessoa(qryP.getInt("ID_PESSOA"));
            tab.setLogradouro(qryP.getString("LOGRADOURO") );
            tab.setLote(qryP.getString("LOTE"));
            tab.setQuadra(qryP.getString("QUADRA") );
            tab.setLogradouro_cobranca(qryP.getString("LOGRADOURO_COBRANCA") );
            tab.setBairro_cobranca(qryP.getString("BAIRRO_COBRANCA"));
            tab.setCidade_cobranca(qryP.getString("CIDADE_COBRANCA") );
            tab.setUf(qryP.getString("UF"));
            tab.setUf_cobranca(qryP.getString("UF_COBRANCA") );
            tab.setNumero(qryP.getString("NR_IMOVEL"));
            tab.setNumero_cobranca(qryP.getString("NUMERO_COBRANCA") );
            tab.setCep_cobranca(qryP.getString("CEP_COBRANCA"));
             
        
                // This query filters by petition and certificate only. It takes VL_TOTAL from the
                // certificate's stored total instead of summing the parts, so every installment
                // row of a certificate carries the same total.
                String valoresPar = "SELECT C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, C.VL_TOTAL, CI.DT_VENCIMENTO\n" +
                "FROM DIVIDA_CERTIDAO C\n" +
                "INNER JOIN DIVIDA_CERTIDAO_ITEM CI ON CI.ID_CERTIDAO = C.ID_CERTIDAO\n" +
                "INNER JOIN DIVIDA D ON D.ID_DIVIDA = C.ID_DIVIDA\n" +
                "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"+
                "WHERE C.ID_PETICAO = " + qryP.getInt("ID_PETICAO")+"\n"+
                "AND C.ID_CERTIDAO = " +qryP.getInt("ID_CERTIDAO") +"\n"+
                "AND C.VL_TOTAL > 0\n"+
                "GROUP BY C.ID_CERTIDAO, CI.PARCELA, CI.VL_PRINCIPAL, CI.VL_CORRECAO, CI.VL_JUROS, CI.VL_MULTA, DI.COBRANCA_1, C.VL_TOTAL, CI.DT_VENCIMENTO\n" +
                "ORDER BY 2";
            System.out.println(valoresPar);
            
             EddyDataSource.Query rsVLpar;
            rsVLpar = acesso.newQuery( valoresPar );
             double vl_principal=0.0, vl_correcao=0.0, vl_multa=0.0, vl_juros=0.0, vl_encargos=0.0,vl_total = 0.0;
             int qtd_parcelas=0;
        while ( rsVLpar.next( ) ) {
            // This follows the same fill, add and clone cycle as the petition rows, with the
            // PARCELA ordering setting the list order within each certificate.
            tab.setVl_principal( rsVLpar.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(rsVLpar.getDouble("VL_CORRECAO"));
            tab.setVl_multa(rsVLpar.getDouble("VL_MULTA"));
            tab.setVl_juros(rsVLpar.getDouble("VL_JUROS"));
            tab.setVl_encargos(rsVLpar.getDouble("COBRANCA_1"));
            tab.setVl_total( rsVLpar.getDouble("VL_TOTAL"));
            tab.setParcela(rsVLpar.getInt("PARCELA"));
            // As in getRelatorio, the due date is left empty when the debt date of the outer row
            // is empty.
            if (!qryP.getString("DT_DIVIDA").equals("")){
                tab.setDt_venc(Util.brToJavaDate( rsVLpar.getString("DT_VENCIMENTO")).replace("-","/"));}else{tab.setDt_venc("");}
            // The count of rows from the amounts query is repeated on each installment of the
            // certificate.
            tab.setQtd_parcelas(rsVLpar.getRowCount());
            lista.add( tab );
            tab = tab.clonar( );   }
            
        }
        
    
   }
    
    /**
     * A report row bean, one instance per installment, read by JRBeanCollectionDataSource through
     * its getters. String fields start as empty strings, except texto_capa_certidao and
     * n_execucao, which start as null.
     */
    public static class Tabela implements Cloneable {
        private String devedor = "";
        /**
         * Holds the certificate id as text, read from ID_CERTIDAO.
         */
        private String cda = "";
        private String tributo = ""; 
        private int exercicio = 0;
        private String inscricao = "";
        private String logradouro = "";
        private String numero ="";
        private String quadra = "";
        private String lote = "";
        private int parcela;
        private String dt_venc = "";
        private String dt_divida = "";
        /**
         * Amounts come straight from the amounts queries; vl_encargos holds COBRANCA_1.
         */
        private double vl_principal=0.0, vl_correcao=0.0, vl_multa=0.0, vl_juros=0.0, vl_encargos=0.0,vl_total= 0.0;
        private int id_divida = 0;
        private String exercicio_execucao="";
        private String logradouro_cobranca="";
        private String numero_cobranca="";
        private String bairro_cobranca="";
        private String cidade_cobranca="";
        private String uf_cobranca="";
        private String uf="";
        private String cep_cobranca="";
        private int pessoa;
        private int livro;
        private int pagina;
        /**
         * Number of installment rows the amounts query returned for the certificate.
         */
        private int qtd_parcelas;
        private String texto_capa_certidao;
        private String n_execucao;
        
        
        public String getExercicio_execucao() {
            return exercicio_execucao;
        }

        public void setExercicio_execucao(String exercicio_execucao) {
            this.exercicio_execucao = exercicio_execucao;
        }
        
        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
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

        public int getQtd_parcelas() {
            return qtd_parcelas;
        }

        public void setQtd_parcelas(int qtd_parcelas) {
            this.qtd_parcelas = qtd_parcelas;
        }

        public String getTexto_capa_certidao() {
            return texto_capa_certidao;
        }

        /**
         * Set from the constructor's textoCert, and only on petition-based rows.
         */
        public void setTexto_capa_certidao(String texto_capa_certidao) {
            this.texto_capa_certidao = texto_capa_certidao;
        }

        public String getN_execucao() {
            return n_execucao;
        }

        public void setN_execucao(String n_execucao) {
            this.n_execucao = n_execucao;
        }

        
    
        /**
         * Makes a shallow copy through Object.clone. Every field is a primitive or an immutable
         * String, so the copy can be changed without touching the original. The class implements
         * Cloneable, so the wrapped exception cannot occur here.
         */
        public Tabela clonar( ) {
            try {
                return (Tabela) clone( );
            } catch ( CloneNotSupportedException ex ) {
                throw new RuntimeException( ex );
            }
        }
    }
    
}
