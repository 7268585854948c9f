/*
 * Builds and shows a Jasper report that simulates a debt installment plan, one bean row per
 * installment and matching amnesty rule. The constructor only stores its inputs. exibirRelatorio
 * reads the órgão name and logo, builds the report parameters, calls getRelatorio for the rows,
 * fills the compiled simulacao_parcelamento_facef.jasper and opens it in a viewer. getRelatorio
 * trims the trailing separator from id_divida1 and clears entrada after the first row, so each
 * instance is meant to produce its report once; a second call would cut another character and skip
 * the entry split.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;
import pelvimex.ParcelamentoCad;

import eddydata.sql.Valor;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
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

/**
 * Holds the simulation inputs passed by the caller and turns them into JRBeanCollectionDataSource
 * rows of Tabela beans.
 */
public class RptSimulacaoParcelamentoFacef {
    private final Acesso acesso;
    private final String endereco;
    private final String devedor;    
    /**
     * Parsed as an int in getRelatorio and used only to pick the amnesty rows whose installment
     * range covers it; the report's qtd_parcela parameter comes from the list size instead.
     */
    private final String qtd_parcela;
    /**
     * Fixed at true, so exibirRelatorio always takes the viewer branch and never the direct print
     * branch.
     */
    private final Boolean ver_tela = true;
    private final List<ParcelamentoCad.DividaParcelamentoItem> lstDividaParcItem;
    /**
     * Comma-separated debt ids that must end with one extra separator character, which
     * getRelatorio strips before parsing.
     */
    private String id_divida1 = "";
    private double vl_taxas;
    /**
     * Expected to be an eddydata.sql.Valor; its alias is matched against DIVIDA_ANISTIA.DESCRICAO,
     * and any other type fails the cast inside getRelatorio's catch.
     */
    private Object anistia;
    /**
     * When true, the first row built gets the down-payment split instead of the prorated split;
     * getRelatorio then sets it to false for the rest of the instance's life.
     */
    private boolean entrada;
    /**
     * Percentage applied to principal and correction on the down-payment row; unboxed there, so it
     * must be non-null when entrada is true.
     */
    private Double porcentagem;
    
    /**
     * Stores the arguments without validation or parsing; the raw List is assigned to the typed
     * field unchecked, so its elements are only cast when getRelatorio iterates them.
     */
    public RptSimulacaoParcelamentoFacef(Acesso a, String endereco, String devedor, String qtd_parcela, List lstDividaParcItem, String id_divida1,double vl_taxas,Object anistia,boolean entrada,Double porcentagem) {        
        this.acesso = a;
        this.endereco = endereco;
        this.devedor = devedor;
        this.qtd_parcela = qtd_parcela;
        this.lstDividaParcItem = lstDividaParcItem;
        this.id_divida1 = id_divida1;
        this.vl_taxas = vl_taxas;
        this.anistia = anistia;
        this.entrada = entrada;
        this.porcentagem = porcentagem;
      }

    /**
     * Queries the órgão, resolves the charges label, builds the rows through getRelatorio and
     * fills the report in that order; each database failure is reported and the report is still
     * attempted with defaults.
     */
    public void exibirRelatorio() {
        // pega orgao
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection con = acesso.novaTransacao()) {
            qry = con.createStatement().executeQuery( sql );
            // The result of next() is not checked, so with no matching órgão row getString throws
            // and control goes to Util.erro, leaving orgao and logotipo_bytes null if that call
            // returns.
            qry.next();
            orgao = qry.getString( 1 );
            logotipo_bytes = qry.getBytes( 2 );
        } catch( Exception e ) {
            Util.erro( "Falha ao obter órgão.", e );
        }
        // imagens
        ImageIcon logotipo = new ImageIcon();
        // Without logo bytes the empty ImageIcon has no image, so the brasao parameter is passed
        // as null.
        if( logotipo_bytes != null ) {            
            logotipo.setImage( Toolkit.getDefaultToolkit().createImage( logotipo_bytes ) );
        }
        // dados do relatório
        List lista = this.getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource( lista );
        Map parametros = new HashMap<>();
        parametros.put( "orgao", orgao );
        parametros.put( "brasao", logotipo.getImage() );
        parametros.put( "usuario", Global.Usuario.nome );
        parametros.put( "endereco", endereco );
        parametros.put( "devedor", devedor );
        // The installment count shown is the number of installment items, not the qtd_parcela
        // string given to the constructor.
        parametros.put( "qtd_parcela", Integer.toString(lstDividaParcItem.size()));
        
        // The charges label defaults to "ENCARGOS" in three cases: the flag is off,
        // DIVIDA_CONFIGURACAO has no row for the órgão, or the query throws SQLException.
        if (Global.calculo_valor_adicional){
            try (Connection con = acesso.novaTransacao()) {
                sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                qry = con.createStatement().executeQuery(sql);
                if (qry.next()) {
                    parametros.put("encargos", qry.getString(1).toUpperCase());
                } else {
                    parametros.put("encargos", "ENCARGOS");
                }
            } catch (SQLException ex) {
                parametros.put("encargos", "ENCARGOS");
            } 
        }else{
            parametros.put("encargos", "ENCARGOS");
        }
        
        JasperPrint impressao = null;
        try {
            // The compiled report is loaded from the classpath; fillReport pairs the parameter map
            // with the bean rows built above.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/simulacao_parcelamento_facef.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds );
            if( ver_tela == true ) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                // Passing false sends the report straight to the default printer without a dialog.
                JasperPrintManager.printReport( impressao, false );  // true = show printer setup
            }
        } catch( Exception e ) {
            Util.erro( "Falha ao gerar relatório.", e );
        }
    }

    /**
     * Produces one Tabela per pair of installment item and matching amnesty row, so five
     * installments and two matching rules give ten rows; the debt totals are queried again for
     * every pair and are the same each time.
     */
    public List getRelatorio() {
        
        List lista = new ArrayList();
        try {
            int count = 0;
            Double total = 0.0;
            // remove o separador final da lista de ids
            id_divida1 = id_divida1.substring(0, id_divida1.length()-1);
            // Rebuilds the id list from parsed longs, so a non-numeric id throws before any SQL
            // runs.
            String ids = listaIds(id_divida1);
            int parcelas = Integer.parseInt(qtd_parcela.trim());
            for (ParcelamentoCad.DividaParcelamentoItem lstSimulacao : lstDividaParcItem){
                count++;
                Tabela tab = new Tabela();
            
                // Reads the discount percentages for correction, interest and fine from the chosen
                // amnesty, keeping only rules whose installment range contains parcelas; no
                // matching rule means no rows for that installment.
                String sql_reducao  = " SELECT DISTINCT A.DESCRICAO,  \n" +
                                        "DESC_CORRECAO_PORC AS CORRECAO, DESC_JUROS_PORC AS JUROS, DESC_MULTA_PORC AS MULTA, \n" +
                                        "ROUND(PARCELA_FINAL,0) AS FORMA_PAGAMENTO \n" +
                                        "FROM DIVIDA_ANISTIA_ITEM AI  \n" +
                                        "INNER JOIN DIVIDA_ANISTIA A ON A.ID_ANISTIA = AI.ID_ANISTIA  \n" +
                                            "WHERE A.DESCRICAO = " + Util.quotarStr(((Valor)anistia).getAlias()) + 
                                            " AND (" + parcelas + " BETWEEN PARCELA_INICIAL AND PARCELA_FINAL) \n" +
                                            "ORDER BY FORMA_PAGAMENTO ASC ";            

                EddyDataSource.Query rs1 = acesso.newQuery(sql_reducao);
                while(rs1.next()) {
                    // Used only for debtor name and address; only its first row is read, and the
                    // inner join on IMOVEL means debts without a property yield no row, leaving
                    // both fields null.
                    String sql_end = "\n SELECT D.INSCRICAO, P.NOME AS DEVEDOR,DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO , D.ID_DIVIDA,\n" +
                                     " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, \n" +
                                     " (SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_PRINCIPAL,"
                                    +"  (SUM(DI.VL_CORRECAO)) AS VL_CORRECAO,"
                                    +"\n (SUM(DI.VL_MULTA)) AS VL_MULTA, (SUM(DI.VL_JUROS)) AS VL_JUROS,"
                                    +"\n (SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_TOTAL"
                                    +"\n FROM DIVIDA_ITEM DI"
                                    +"\n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA"
                                    +"\n INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO"
                                    +"\n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                                    +"\n INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL"
                                    +"\n INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO"
                                    +"\n INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE "
                                    +"\n LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE "
                                    +"\n LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE "
                                    +"\n LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
                                    +"\n LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                                    +"\n WHERE D.ID_DIVIDA IN (" + ids + ") AND DI.STATUS = 0\n" +
                                    " GROUP BY DT.DESCRICAO , D.ID_EXERCICIO , D.ID_DIVIDA, D.INSCRICAO, P.NOME ,A.NOME ,L.NOME , I.NR_IMOVEL ,AB.NOME,B.NOME";

                    EddyDataSource.Query qry = acesso.newQuery(sql_end);                
                    boolean temEndereco = qry.next();
                    // Returns one row per debt; its VL_TOTAL adds correction, fine and interest to
                    // the unpaid principal.
                    String sql_total = "\nSELECT (SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_PRINCIPAL, \n" +
                                    "(SUM(DI.VL_CORRECAO)) AS VL_CORRECAO, \n" +
                                    "(SUM(DI.VL_MULTA)) AS VL_MULTA, \n" +
                                    "(SUM(DI.VL_JUROS)) AS VL_JUROS,  \n" +
                                    "(SUM(DI.COBRANCA_1)) AS COBRANCA_1,  \n" +
                                    "sum(di.vl_principal - coalesce(di.vl_principal_pago, 0.0) + di.vl_correcao + di.vl_multa + di.vl_juros) vl_total," +
                                    "\n DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO , D.ID_DIVIDA, \n " +
                                    "D.INSCRICAO \n" +
                                    " FROM DIVIDA_ITEM DI \n" +
                                    " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n" +
                                    " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n" +
                                    " WHERE  D.ID_DIVIDA IN (" + ids + ") AND DI.STATUS = 0\n" +
                                    " GROUP BY DT.DESCRICAO , D.ID_EXERCICIO , D.ID_DIVIDA, D.INSCRICAO";
                        EddyDataSource.Query qry1 = null;
                        qry1 = acesso.newQuery(sql_total);                            
                        // With several debts, the identifying fields keep the last row returned and
                        // the amounts are summed over all rows.
                        tab.setVl_principal(0.0);
                        tab.setVl_correcao(0.0);
                        tab.setVl_juros(0.0);
                        tab.setCobranca_1(0.0);
                        tab.setVl_multa(0.0);
                        tab.setVl_total(0.0);
                        while(qry1.next()){
                            tab.setInscricao(qry1.getString("INSCRICAO"));
                            // Debtor and address come from the first row of the address query and
                            // are the same for every debt row.
                            tab.setDevedor(temEndereco ? qry.getString("DEVEDOR") : null);
                            tab.setEndereco(temEndereco ? qry.getString("ENDERECO") : null);
                            tab.setTipo_divida(qry1.getString("TRIBUTO"));
                            tab.setId_exercicio(qry1.getInt("ID_EXERCICIO"));
                            tab.setId_divida(qry1.getInt("ID_DIVIDA"));
                            tab.setVl_principal(tab.getVl_principal() + qry1.getDouble("VL_PRINCIPAL"));
                            tab.setVl_correcao(tab.getVl_correcao() + qry1.getDouble("VL_CORRECAO"));
                            tab.setVl_juros(tab.getVl_juros() + qry1.getDouble("VL_JUROS"));
                            tab.setCobranca_1(tab.getCobranca_1() + qry1.getDouble("COBRANCA_1"));
                            tab.setVl_multa(tab.getVl_multa() + qry1.getDouble("VL_MULTA"));
                            tab.setVl_total(tab.getVl_total() + qry1.getDouble("VL_TOTAL"));
                            
                        }
                        // The amnesty's interest and fine discount percentages are copied as whole
                        // numbers for display.
                        tab.setPorc_juros(rs1.getInt("JUROS"));
                        tab.setPorc_multa(rs1.getInt("MULTA"));
                        tab.setVl_taxas(vl_taxas);
                        // Installment number, due date and amount come directly from the caller's
                        // item.
                        tab.setN_parcela(lstSimulacao.parcela);
                        tab.setDt_vencimento(lstSimulacao.dtVencimento);
                        tab.setVl_parcela(lstSimulacao.vlTotal);
                        if (entrada){
                            // Adding 0.005 before truncating to two places rounds the principal
                            // half-up to cents before taking the percentage, whose product is not
                            // rounded again; a principal of 1000.004 at 30 becomes 1000.00 times
                            // 0.30, giving 300.0, and a correction of 200 at 30 becomes 60.00.
                            tab.setVl_princ(Util.truncarValor(tab.getVl_principal()+0.005, 2) * porcentagem / 100);
                            tab.setPorc_correcao1(Util.truncarValor(tab.getVl_correcao() * porcentagem/100 + 0.005, 2));
                            tab.setPorc_juros1(0.0);
                            tab.setPorc_multa1(0.0);
                            // Clearing the flag here confines the down-payment split to the very
                            // first row across all installments and amnesty rows.
                            entrada = false;
                        }else{
                            // rateia o valor da parcela entre principal, correção, multa e juros, já aplicados os descontos da anistia
                            Double principal = ((tab.getVl_principal() / ( tab.getVl_principal() + (tab.getVl_correcao() * (1-(rs1.getInt("CORRECAO")/100.0))) + (tab.getVl_multa() * (1-(rs1.getInt("MULTA")/100.0))) + (tab.getVl_juros() * (1-(rs1.getInt("JUROS")/100.0)))))) * (lstSimulacao.vlTotal - lstSimulacao.vlAcrescimo); 
                            Double correcao = ((tab.getVl_correcao() * (1-(rs1.getInt("CORRECAO")/100.0))) / ( tab.getVl_principal() + (tab.getVl_correcao() * (1-(rs1.getInt("CORRECAO")/100.0))) + (tab.getVl_multa() * (1-(rs1.getInt("MULTA")/100.0))) + (tab.getVl_juros() * (1-(rs1.getInt("JUROS")/100.0)))))*(lstSimulacao.vlTotal - lstSimulacao.vlAcrescimo);
                            Double multa = ((tab.getVl_multa() * (1-(rs1.getInt("MULTA")/100.0))) / ( tab.getVl_principal() + (tab.getVl_correcao() * (1-(rs1.getInt("CORRECAO")/100.0))) + (tab.getVl_multa() * (1-(rs1.getInt("MULTA")/100.0))) + (tab.getVl_juros() * (1-(rs1.getInt("JUROS")/100.0)))))*(lstSimulacao.vlTotal - lstSimulacao.vlAcrescimo);
                            Double juros = ((tab.getVl_juros() * (1- (rs1.getInt("JUROS")/100.0))) / ( tab.getVl_principal() + (tab.getVl_correcao() * (1-(rs1.getInt("CORRECAO")/100.0))) + (tab.getVl_multa() * (1-(rs1.getInt("MULTA")/100.0))) + (tab.getVl_juros() * (1-(rs1.getInt("JUROS")/100.0)))))*(lstSimulacao.vlTotal - lstSimulacao.vlAcrescimo);
                            // The porc_*1 setters receive currency amounts here, the same as on
                            // the down-payment row.
                            tab.setVl_princ(principal);
                            tab.setPorc_correcao1(correcao);
                            tab.setPorc_juros1(juros);
                            tab.setPorc_multa1(multa);
                       }
                        // Writes the summed fine of each row to standard output.
                        System.out.println(tab.getVl_multa());
                        lista.add(tab);
                    }
                }
        } catch (Exception e) {
            // Any exception stops the loops; the rows built so far are still returned and passed
            // to the report.
            Util.mensagemErro("Erro ao gerar as guias"+e);
        }
        return lista;
    }

    /**
     * Splits on commas, trims each part and parses it as a long, so " 12, 15" becomes "12,15"; an
     * empty part, including one left by a doubled comma, throws NumberFormatException.
     */
    private static String listaIds(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(Long.parseLong(id.trim()));
        }
        return sb.toString();
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so each getter name must match
     * a field used by the compiled report.
     */
    public static class Tabela implements Cloneable {                        
        private Date dt_vencimento;
        private Double vl_parcela;
        private int n_parcela;
        /**
         * Together with the next three fields, a sum over all selected debts, reset to 0.0 before
         * summing.
         */
        private Double vl_principal;
        private Double vl_correcao;
        private Double vl_juros;
        private Double vl_multa;
        private Double vl_acrescimo;
        /**
         * Holds the down-payment or prorated amount for correction, as set by getRelatorio.
         */
        private double porc_correcao1;
        private double porc_multa1;
        private double porc_juros1;
        private String devedor;
        private String inscricao;
        private String tipo_divida;
        private double cobranca_1;
        private double vl_total;        
        private int id_exercicio;
        private int id_divida;
        private String endereco;
        private double vl_taxas;
        /**
         * Whole-number discount percentage from the amnesty row.
         */
        private int porc_multa;
        private int porc_juros;
        /**
         * Principal share of the installment, distinct from vl_principal, which is the principal
         * total.
         */
        private Double vl_princ;

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public Double getVl_parcela() {
            return vl_parcela;
        }

        public void setVl_parcela(Double vl_parcela) {
            this.vl_parcela = vl_parcela;
        }

        public int getN_parcela() {
            return n_parcela;
        }

        public void setN_parcela(int n_parcela) {
            this.n_parcela = n_parcela;
        }

        public Double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(Double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public Double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(Double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public Double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(Double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public Double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(Double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public Double getVl_acrescimo() {
            return vl_acrescimo;
        }

        public void setVl_acrescimo(Double vl_acrescimo) {
            this.vl_acrescimo = vl_acrescimo;
        }

        public double getPorc_correcao1() {
            return porc_correcao1;
        }

        public void setPorc_correcao1(double porc_correcao1) {
            this.porc_correcao1 = porc_correcao1;
        }

        public double getPorc_multa1() {
            return porc_multa1;
        }

        public void setPorc_multa1(double porc_multa1) {
            this.porc_multa1 = porc_multa1;
        }

        public double getPorc_juros1() {
            return porc_juros1;
        }

        public void setPorc_juros1(double porc_juros1) {
            this.porc_juros1 = porc_juros1;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
        }

        public double getCobranca_1() {
            return cobranca_1;
        }

        public void setCobranca_1(double cobranca_1) {
            this.cobranca_1 = cobranca_1;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }        

        public int getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public double getVl_taxas() {
            return vl_taxas;
        }

        public void setVl_taxas(double vl_taxas) {
            this.vl_taxas = vl_taxas;
        }

        public int getPorc_multa() {
            return porc_multa;
        }

        public void setPorc_multa(int porc_multa) {
            this.porc_multa = porc_multa;
        }

        public int getPorc_juros() {
            return porc_juros;
        }

        public void setPorc_juros(int porc_juros) {
            this.porc_juros = porc_juros;
        }

        public Double getVl_princ() {
            return vl_princ;
        }

        public void setVl_princ(Double vl_princ) {
            this.vl_princ = vl_princ;
        }        
        
        /**
         * Object.clone makes a field-by-field copy, so the Date instance is shared with the
         * original; the class implements Cloneable, and any CloneNotSupportedException is wrapped
         * as a RuntimeException.
         */
        public Tabela clonar()
        {
            try
            {
                return (Tabela) this.clone();
            }
            catch (CloneNotSupportedException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }    
}
