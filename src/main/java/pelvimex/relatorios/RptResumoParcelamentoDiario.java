/*
 * Builds a daily summary of installment agreements and then shows it on screen or prints it
 * through JasperReports. The constructor opens a progress dialog. exibirRelatorio reads the organ
 * name and logo, asks getRelatorio for the rows, wraps them in SubRptDataSource and fills a
 * precompiled template. getRelatorio runs grouped queries by date and form, classifies each
 * payment item as cash or installment, and builds one Tabela per date and form. It also builds a
 * single grand-total subRelatorio and hangs it on the last row. The pesquisa text is a WHERE
 * fragment that is pasted into every query, so every figure rests on the same filter.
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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptResumoParcelamentoDiario {

    //classe interna
    public class SubRptDataSource implements JRDataSource {

        /**
         * Rows handed to the report, expected to be Tabela instances, because getFieldValue casts
         * each element to Tabela.
         */
        private List itens;
        /**
         * Cursor into itens that starts before the first element, so the first next() call lands
         * on index 0.
         */
        private int i = -1;

        public SubRptDataSource( List arrayitens ) {
            itens = arrayitens;
        }

        /**
         * Moves the cursor forward and reports whether it still points at a row, so an empty list
         * ends the report's detail band on the very first call.
         */
        public boolean next() throws JRException {
            i++;
            return ( i < itens.size() );
        }

        /**
         * Matches the template field name against fixed names and returns the current row's value;
         * primitives are autoboxed, and any name not listed here yields null.
         */
        @Override
        public Object getFieldValue( JRField campo ) throws JRException {

            // Reads the row the last next() call selected; calling this before next() would ask
            // the list for index -1.
            Tabela tb = (Tabela) itens.get( i );

            if ( "vl_vista".equals( campo.getName() ) ) {

                return tb.getVl_vista();
            }

            if ( "vl_parcelado".equals( campo.getName() ) ) {

                return tb.getVl_parcelado();
            }


            if ( "vl_total_origem".equals( campo.getName() ) ) {

                return tb.getVl_total_origem();
            }

            if ( "total_divida".equals( campo.getName() ) ) {

                return tb.getTotal_divida();
            }

            //repassa o valor conforme o nome do campo
            if ( "forma_parcelamento".equals( campo.getName() ) ) {

                return tb.getForma_parcelamento();
            }

            if ( "dt_parcelamento".equals( campo.getName() ) ) {

                return tb.getDt_parcelamento();
            }

            if ( "quantidade".equals( campo.getName() ) ) {

                return tb.getQuantidade();
            }

            if ( "vl_guia".equals( campo.getName() ) ) {

                return tb.getVl_guia();
            }

            // The sub-report receives the row's subRelatorio list as a bean source, whose fields
            // resolve through the getters of subRelatorio; only the last row of the list carries a
            // non-null list.
            if ( "subrpt".equals( campo.getName() ) ) {

                // A fresh bean source is built on each request, so each evaluation of the field
                // iterates the list from the start.
                return new JRBeanCollectionDataSource( tb.getSubrpt() );
            }

            return null;
        }
    }

    //classe interna
    public static class Tabela implements Cloneable {

        /**
         * One Tabela describes one date and form: vl_vista and vl_parcelado come from the item
         * loop, total_divida is their sum, vl_total_origem and vl_guia come from the grouped
         * query, and quantidade comes from the count query.
         */
        private double vl_vista;
        private double vl_parcelado;
        private double vl_total_origem;
        private double total_divida;
        private double vl_guia;
        private String forma_parcelamento;
        private int quantidade;
        private Date dt_parcelamento;
        /**
         * Holds the grand-total beans for the sub-report; getRelatorio sets it only on the last
         * row, so it is null on every other row.
         */
        private ArrayList subrpt;

        public ArrayList getSubrpt() {
            return subrpt;
        }

        public void setSubrpt( ArrayList subrpt ) {
            this.subrpt = subrpt;
        }

        public double getVl_guia() {
            return vl_guia;
        }

        public void setVl_guia( double vl_guia ) {
            this.vl_guia = vl_guia;
        }

        public double getTotal_divida() {
            return total_divida;
        }

        public void setTotal_divida( double total_divida ) {
            this.total_divida = total_divida;
        }

        public double getVl_total_origem() {
            return vl_total_origem;
        }

        public void setVl_total_origem( double vl_total_origem ) {
            this.vl_total_origem = vl_total_origem;
        }

        public Date getDt_parcelamento() {
            return dt_parcelamento;
        }

        public void setDt_parcelamento( Date dt_parcelamento ) {
            this.dt_parcelamento = dt_parcelamento;
        }

        public double getVl_parcelado() {
            return vl_parcelado;
        }

        public void setVl_parcelado( double vl_parcelado ) {
            this.vl_parcelado = vl_parcelado;
        }

        public double getVl_vista() {
            return vl_vista;
        }

        public void setVl_vista( double vl_vista ) {
            this.vl_vista = vl_vista;
        }

        public int getQuantidade() {
            return quantidade;
        }

        public void setQuantidade( int quantidade ) {
            this.quantidade = quantidade;
        }

        public String getForma_parcelamento() {
            return forma_parcelamento;
        }

        public void setForma_parcelamento( String forma_parcelamento ) {
            this.forma_parcelamento = forma_parcelamento;
        }

        /**
         * Makes a shallow copy through Object.clone, so the copy and the original share the same
         * subrpt list; the checked exception is rethrown unchecked, and because the class
         * implements Cloneable that exception is not raised here.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch ( CloneNotSupportedException ex ) {
                throw new RuntimeException( ex );
            }
        }

    }

    /**
     * Grand totals for the three forms (NORMAL, PIA, REFIS) laid out side by side in one bean, so
     * the sub-report needs only one record; it is an inner class, so it is built from within an
     * instance of the report class.
     */
    public class subRelatorio {

        /**
         * The sum_vista and sum_parcelado pairs for each form follow the same
         * cash-versus-installment split that getRelatorio applies, summed over all dates the
         * filter selects.
         */
        private double sum_vista_normal;
        private double sum_parcelado_normal;
        private String parcelamento_normal;
        private double sum_vista_pia;
        private double sum_parcelado_pia;
        private String parcelamento_pia;
        private double sum_vista_refis;
        private double sum_parcelado_refis;
        private String parcelamento_refis;
        /**
         * The vl_tot_origem fields hold the per-form sum of VL_TOTAL_ORIGEM, and the tot fields
         * hold the per-form count of agreements that are not cancelled.
         */
        private double vl_tot_origem_normal;
        private double vl_tot_origem_pia;
        private double vl_tot_origem_refis;
        private int tot_normal;
        private int tot_pia;
        private int tot_refis;

        public subRelatorio() {
        }

        public int getTot_normal() {
            return tot_normal;
        }

        public void setTot_normal( int tot_normal ) {
            this.tot_normal = tot_normal;
        }

        public int getTot_pia() {
            return tot_pia;
        }

        public void setTot_pia( int tot_pia ) {
            this.tot_pia = tot_pia;
        }

        public int getTot_refis() {
            return tot_refis;
        }

        public void setTot_refis( int tot_refis ) {
            this.tot_refis = tot_refis;
        }

        public double getVl_tot_origem_normal() {
            return vl_tot_origem_normal;
        }

        public void setVl_tot_origem_normal( double vl_tot_origem_normal ) {
            this.vl_tot_origem_normal = vl_tot_origem_normal;
        }

        public double getVl_tot_origem_pia() {
            return vl_tot_origem_pia;
        }

        public void setVl_tot_origem_pia( double vl_tot_origem_pia ) {
            this.vl_tot_origem_pia = vl_tot_origem_pia;
        }

        public double getVl_tot_origem_refis() {
            return vl_tot_origem_refis;
        }

        public void setVl_tot_origem_refis( double vl_tot_origem_refis ) {
            this.vl_tot_origem_refis = vl_tot_origem_refis;
        }

        public String getParcelamento_normal() {
            return parcelamento_normal;
        }

        public void setParcelamento_normal( String parcelamento_normal ) {
            this.parcelamento_normal = parcelamento_normal;
        }

        public String getParcelamento_pia() {
            return parcelamento_pia;
        }

        public void setParcelamento_pia( String parcelamento_pia ) {
            this.parcelamento_pia = parcelamento_pia;
        }

        public String getParcelamento_refis() {
            return parcelamento_refis;
        }

        public void setParcelamento_refis( String parcelamento_refis ) {
            this.parcelamento_refis = parcelamento_refis;
        }

        public double getSum_parcelado_normal() {
            return sum_parcelado_normal;
        }

        public void setSum_parcelado_normal( double sum_parcelado_normal ) {
            this.sum_parcelado_normal = sum_parcelado_normal;
        }

        public double getSum_parcelado_pia() {
            return sum_parcelado_pia;
        }

        public void setSum_parcelado_pia( double sum_parcelado_pia ) {
            this.sum_parcelado_pia = sum_parcelado_pia;
        }

        public double getSum_parcelado_refis() {
            return sum_parcelado_refis;
        }

        public void setSum_parcelado_refis( double sum_parcelado_refis ) {
            this.sum_parcelado_refis = sum_parcelado_refis;
        }

        public double getSum_vista_normal() {
            return sum_vista_normal;
        }

        public void setSum_vista_normal( double sum_vista_normal ) {
            this.sum_vista_normal = sum_vista_normal;
        }

        public double getSum_vista_pia() {
            return sum_vista_pia;
        }

        public void setSum_vista_pia( double sum_vista_pia ) {
            this.sum_vista_pia = sum_vista_pia;
        }

        public double getSum_vista_refis() {
            return sum_vista_refis;
        }

        public void setSum_vista_refis( double sum_vista_refis ) {
            this.sum_vista_refis = sum_vista_refis;
        }

    }

    /**
     * Opens the queries that getRelatorio and exibirRelatorio run.
     */
    private Acesso acesso;
    /**
     * SQL condition text on the DIVIDA_PARCELAMENTO alias DP; it is concatenated as-is into each
     * WHERE clause, so it must be valid SQL that refers to DP.
     */
    private String pesquisa = "";
    private String titulo = "";
    /**
     * Chooses between the on-screen viewer (true) and direct printing (false); it starts true.
     */
    private Boolean ver_tela = true;
    /**
     * Created and shown in the constructor, advanced during the item loops, and disposed once the
     * template is filled.
     */
    private DlgProgresso progress;

    /**
     * Shows the progress dialog at once, before any query runs.
     */
    public RptResumoParcelamentoDiario( Dialog pai, Acesso a, String pesquisa, String titulo ) {
        acesso = a;
        this.pesquisa = pesquisa;
        this.titulo = titulo;
        progress = new DlgProgresso( pai, 0, 0 );
        progress.getLabel().setText( "Preparando relatório..." );
        progress.setMinProgress( 0 );
        progress.setVisible( true );
        // Paints the dialog synchronously so its label is visible even though the queries that
        // follow run on the calling thread.
        progress.paint( progress.getGraphics() );
    }

    /**
     * Steps run in a fixed order: the organ header, then the rows, then the parameters, then the
     * fill, then display or print. Errors in the header or the fill are reported through Util.erro
     * and do not propagate to the caller.
     */
    public void exibirRelatorio() {
        //captura o órgão e o logotipo da tabela CONTABIL_ORGAO
        String orgao = null;
        // The organ id is quoted with Util.quotarStr before it is concatenated.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // try-with-resources closes the connection, but only the first row is read. If no row
        // exists, reading it throws, the error is shown, orgao stays null, and the report still
        // proceeds.
        try ( Connection c = acesso.novaTransacao() ) {
            qry = c.createStatement().executeQuery( sql );
            qry.next();
            orgao = qry.getString( 1 );
            logotipo_bytes = qry.getBytes( 2 );
        } catch ( Exception e ) {
            Util.erro( "Falha ao obter órgão.", e );
        }

        //carrega o logotipo em uma imagem
        ImageIcon logotipo = new ImageIcon();
        // When no logo bytes were loaded, the icon stays empty, so the brasao parameter receives a
        // null image.
        if ( logotipo_bytes != null ) {
            logotipo.setImage( Toolkit.getDefaultToolkit().createImage( logotipo_bytes ) );
        }

        // Returns an empty list when pesquisa is empty or no rows match; the report is then filled
        // with no detail rows.
        List lista = getRelatorio( pesquisa );

        //cria o DataSource
        SubRptDataSource ds = new SubRptDataSource( lista );

        //prepara os parâmetros
        @SuppressWarnings( "unchecked" )
        Map parametros = new HashMap();
        // These keys must match the parameter names declared in the compiled template, or the
        // template does not receive the values.
        parametros.put( "orgao", orgao );
        parametros.put( "brasao", logotipo.getImage() );
        parametros.put( "usuario", Global.Usuario.nome );
        parametros.put( "titulo", titulo );

        JasperPrint impressao = null;
        try {
            //carrega o relatório pré-compilado
            java.io.InputStream input = getClass().getResourceAsStream( "/pelvimex/jasper/resumo_parcelamento_diario.jasper" );
            //preenche o modelo
            impressao = JasperFillManager.fillReport( input, parametros, ds );
            // The progress dialog is released as soon as filling has finished, before the output
            // appears.
            progress.dispose();

            if ( ver_tela ) {
                //exibe o resultado na tela
                JasperViewer viewer = new JasperViewer( impressao, false );
                // The false passed to JasperViewer keeps the application running when the viewer
                // is closed. APPLICATION_EXCLUDE keeps the viewer usable while other modal dialogs
                // of the application are open.
                viewer.setModalExclusionType( java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE );
                viewer.setVisible( true );
            } else {
                progress.setVisible( false );
                // Passing false skips the print dialog and sends the report straight to the
                // default printer.
                JasperPrintManager.printReport( impressao, false );
            }
        } catch ( Exception e ) {
            Util.erro( "Falha ao gerar relatório.", e );
        }

    }

    /**
     * Builds one Tabela per date and form pair that sql1 returns, in date-then-form order, and
     * attaches the grand-total sub-report list to the last one. It uses five queries in all: a
     * grouped query, a count, a per-date item query, and the two summary queries.
     */
    public List getRelatorio( String pesquisa ) {

        // The vl_total variables hold per-row sums that are reset for each sql1 row, while the
        // total variables collect sums over every item for the sub-report.
        double vl_total_avista_normal = 0;
        double vl_total_parcelado_normal = 0;
        double vl_total_avista_pia = 0;
        double vl_total_parcelado_pia = 0;
        double vl_total_avista_refis = 0;
        double vl_total_parcelado_refis = 0;
        double total_avista_normal = 0;
        double total_avista_pia = 0;
        double total_avista_refis = 0;
        double total_parcelado_normal = 0;
        double total_parcelado_pia = 0;
        double total_parcelado_refis = 0;

        // Form labels that are set only when a matching item is seen and are never reset, so a
        // label carries over to later rows; a form with no item seen before its row gives null.
        String tipo_normal = null;
        String tipo_pia = null;
        String tipo_refis = null;

        List lista = new ArrayList();

        // An empty filter stops here with an alert and an empty list, before any query runs; a
        // null argument throws NullPointerException on this call.
        if ( pesquisa.equals( "" ) ) {
            pesquisa = "";
            Util.mensagemAlerta( "Sem pesquisa escolhida, Nao é possivel gerar o relatório!" );
            return lista;
        }

        //consulta a guia através do resumo por forma de parcelamento e data total origem 
        String sql1 = " SELECT DP.FORMA_PARCELAMENTO, PARCELADO.VL_GUIA, SUM(DI.VL_TOTAL_ORIGEM) AS TOTAL_ORIGEM, DT_PARCELAMENTO AS DATA "
                + "FROM  (SELECT DP.FORMA_PARCELAMENTO, DT_PARCELAMENTO AS DATA, SUM(DP.VL_GUIA) AS VL_GUIA "
                + "FROM DIVIDA_PARCELAMENTO DP"
                + "\t WHERE " + pesquisa + " AND DP.CANCELADO_PARCELAMENTO=0 GROUP BY DP.FORMA_PARCELAMENTO, DT_PARCELAMENTO) PARCELADO "
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.DT_PARCELAMENTO = PARCELADO.DATA "
                + " AND DP.FORMA_PARCELAMENTO = PARCELADO.FORMA_PARCELAMENTO\n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO \n"
                + "WHERE " + pesquisa + "\n"
                + " AND DP.CANCELADO_PARCELAMENTO=0\n"
                + "GROUP BY  DT_PARCELAMENTO, DP.FORMA_PARCELAMENTO, PARCELADO.VL_GUIA\n"
                + "ORDER BY DT_PARCELAMENTO, DP.FORMA_PARCELAMENTO";

        // The inner select of sql1 sums VL_GUIA per form and date, and the outer join sums
        // VL_TOTAL_ORIGEM of the debt items. Its ORDER BY (date, then form) must match that of
        // sql_quantidade for the forward scan in the main loop to pair the rows correctly.
        System.out.println( sql1 );

        //executa o sql
        EddyDataSource.Query rs = acesso.newQuery( sql1 );
        // This maximum is replaced two lines below by the count query's row count; the counter
        // itself moves once for each item row read in the loops.
        progress.setMaxProgress( rs.getRowCount() );

        String sql_quantidade = "SELECT COUNT(*) AS QUANTIDADE, FORMA_PARCELAMENTO, DP.DT_PARCELAMENTO  \t\n"
                + "FROM DIVIDA_PARCELAMENTO DP \t\n"
                + "WHERE " + pesquisa + "\n"
                + "AND DP.CANCELADO_PARCELAMENTO=0\n"
                + "GROUP BY FORMA_PARCELAMENTO, DP.DT_PARCELAMENTO\n"
                + "ORDER BY DP.DT_PARCELAMENTO, DP.FORMA_PARCELAMENTO";

        // Counts the agreements that are not cancelled per form and date, in the same
        // date-then-form order as sql1.
        System.out.println( sql_quantidade );

        EddyDataSource.Query rs1 = acesso.newQuery( sql_quantidade );
        progress.setMaxProgress( rs1.getRowCount() );

        // With no grouped rows, the method returns before the summary block, so the sub-report is
        // never built.
        if ( rs.getRowCount() == 0 ) {
            return lista;
        }

        double total_divida = 0;

        // Main loop, one pass per date and form row of sql1.
        while ( rs.next() ) {
            // Advances rs1 until its form and date equal those of the current rs row; because both
            // lists are sorted alike, rs1 only moves forward. For example, with rs rows
            // (d1,0),(d2,1) and rs1 rows (d1,0),(d1,2),(d2,1), the second pass skips (d1,2) and
            // stops on (d2,1).
            while ( rs1.next() && !( rs1.getInt( "FORMA_PARCELAMENTO" ) == rs.getInt( "FORMA_PARCELAMENTO" )
                    && rs.getDate( "DATA" ).equals( rs1.getDate( "DT_PARCELAMENTO" ) ) ) ) {
            }
            Tabela tab = new Tabela();

            // These sums are cleared so each Tabela holds only the items of its own date.
            vl_total_avista_normal = 0;
            vl_total_parcelado_normal = 0;
            vl_total_avista_pia = 0;
            vl_total_parcelado_pia = 0;
            vl_total_avista_refis = 0;
            vl_total_parcelado_refis = 0;

            String sql = " SELECT DP.FORMA_PARCELAMENTO, DP.TIPO_PAGAMENTO, DPI.VL_TOTAL AS VL_TOTAL,  DP.ID_PARCELAMENTO, DPI.PARCELA, DP.DT_PARCELAMENTO AS DATA "
                    + "FROM DIVIDA_PARCELAMENTO DP "
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                    + " AND DPI.ID_PESSOA = DP.ID_PESSOA "
                    + "WHERE " + pesquisa + " AND DP.CANCELADO_PARCELAMENTO=0 AND "
                    + " DP.DT_PARCELAMENTO = " + Util.parseSqlDate( rs.getDate( "DATA" ) ) + " AND DPI.CANCELADO_PAGAMENTO=0 "
                    + "ORDER BY DP.DT_PARCELAMENTO, DP.TIPO_PAGAMENTO ";
            // The item query filters by date and not by form, so it returns the items of every
            // form on that date. All three per-form sums fill up, but only the sum for the current
            // row's form is copied, and the same items are read again for each form sharing that
            // date.
            System.out.println( sql );

            EddyDataSource.Query qry = acesso.newQuery( sql );

            while ( qry.next() ) {
                progress.setProgress( progress.getProgress() + 1 );

                // Rules for form 0: TIPO_PAGAMENTO 1 adds to cash and 2 adds to installments,
                // while 3 and 4 split by PARCELA, with 1 going to cash and greater than 1 going to
                // installments. Other TIPO values, and PARCELA values of 0 or below, add nothing.
                // For example, type 3 items with PARCELA 1 worth 100 and PARCELA 2 worth 50 give
                // cash 100 and installments 50.
                if ( qry.getInt( "FORMA_PARCELAMENTO" ) == 0 ) {
                    if ( qry.getInt( "TIPO_PAGAMENTO" ) == 1 ) {//à vista
                        vl_total_avista_normal += qry.getDouble( "VL_TOTAL" );
                        tipo_normal = "NORMAL";
                    } else if ( qry.getInt( "TIPO_PAGAMENTO" ) == 2 ) {//parcelado
                        vl_total_parcelado_normal += qry.getDouble( "VL_TOTAL" );
                        tipo_normal = "NORMAL";
                    } else if ( qry.getInt( "TIPO_PAGAMENTO" ) == 3 ) {

                        if ( qry.getInt( "PARCELA" ) == 1 ) {
                            vl_total_avista_normal += qry.getDouble( "VL_TOTAL" );
                        } else if ( qry.getInt( "PARCELA" ) > 1 ) {
                            vl_total_parcelado_normal += qry.getDouble( "VL_TOTAL" );
                        }
                        tipo_normal = "NORMAL";
                    } else if ( qry.getInt( "TIPO_PAGAMENTO" ) == 4 ) {

                        if ( qry.getInt( "PARCELA" ) == 1 ) {
                            vl_total_avista_normal += qry.getDouble( "VL_TOTAL" );
                        } else if ( qry.getInt( "PARCELA" ) > 1 ) {
                            vl_total_parcelado_normal += qry.getDouble( "VL_TOTAL" );
                        }
                        tipo_normal = "NORMAL";
                    }
                } else if ( qry.getInt( "FORMA_PARCELAMENTO" ) == 1 ) {
                    if ( qry.getInt( "TIPO_PAGAMENTO" ) == 1 ) {//à vista
                        vl_total_avista_pia += qry.getDouble( "VL_TOTAL" );
                        tipo_pia = "PIA";
                    } else if ( qry.getInt( "TIPO_PAGAMENTO" ) == 2 ) {//parcelado
                        vl_total_parcelado_pia += qry.getDouble( "VL_TOTAL" );
                        tipo_pia = "PIA";
                    } else if ( qry.getInt( "TIPO_PAGAMENTO" ) == 3 ) {

                        if ( qry.getInt( "PARCELA" ) == 1 ) {
                            vl_total_avista_pia += qry.getDouble( "VL_TOTAL" );
                        } else if ( qry.getInt( "PARCELA" ) > 1 ) {
                            vl_total_parcelado_pia += qry.getDouble( "VL_TOTAL" );
                        }
                        tipo_pia = "PIA";
                    } else if ( qry.getInt( "TIPO_PAGAMENTO" ) == 4 ) {

                        if ( qry.getInt( "PARCELA" ) == 1 ) {
                            vl_total_avista_pia += qry.getDouble( "VL_TOTAL" );
                        } else if ( qry.getInt( "PARCELA" ) > 1 ) {
                            vl_total_parcelado_pia += qry.getDouble( "VL_TOTAL" );
                        }
                        tipo_pia = "PIA";
                    }
                } else if ( qry.getInt( "FORMA_PARCELAMENTO" ) == 2 ) {
                    if ( qry.getInt( "TIPO_PAGAMENTO" ) == 1 ) {//à vista
                        vl_total_avista_refis += qry.getDouble( "VL_TOTAL" );
                        tipo_refis = "REFIS";
                    } else if ( qry.getInt( "TIPO_PAGAMENTO" ) == 2 ) {//parcelado
                        vl_total_parcelado_refis += qry.getDouble( "VL_TOTAL" );
                        tipo_refis = "REFIS";
                    } else if ( qry.getInt( "TIPO_PAGAMENTO" ) == 3 ) {

                        if ( qry.getInt( "PARCELA" ) == 1 ) {
                            vl_total_avista_refis += qry.getDouble( "VL_TOTAL" );
                        } else if ( qry.getInt( "PARCELA" ) > 1 ) {
                            vl_total_parcelado_refis += qry.getDouble( "VL_TOTAL" );
                        }
                        tipo_refis = "REFIS";
                    } else if ( qry.getInt( "TIPO_PAGAMENTO" ) == 4 ) {

                        if ( qry.getInt( "PARCELA" ) == 1 ) {
                            vl_total_avista_refis += qry.getDouble( "VL_TOTAL" );
                        } else if ( qry.getInt( "PARCELA" ) > 1 ) {
                            vl_total_parcelado_refis += qry.getDouble( "VL_TOTAL" );
                        }
                        tipo_refis = "REFIS";
                    }
                }

            }

            // Copies only the sums of the row's own form; for example, cash 100 and installments
            // 50 give total_divida 150. A form value outside 0 to 2 leaves every field at its
            // default except the date.
            if ( rs.getInt( "FORMA_PARCELAMENTO" ) == 0 ) {
                tab.setVl_vista( vl_total_avista_normal );
                tab.setVl_parcelado( vl_total_parcelado_normal );
                total_divida = vl_total_avista_normal + vl_total_parcelado_normal;
                tab.setTotal_divida( total_divida );
                tab.setVl_total_origem( rs.getDouble( "TOTAL_ORIGEM" ) );
                tab.setVl_guia( rs.getDouble( "VL_GUIA" ) );
                // The quantity comes from whichever rs1 row the forward scan stopped on.
                tab.setQuantidade( rs1.getInt( "QUANTIDADE" ) );
                tab.setForma_parcelamento( tipo_normal );
            } else if ( rs.getInt( "FORMA_PARCELAMENTO" ) == 1 ) {
                tab.setVl_vista( vl_total_avista_pia );
                tab.setVl_parcelado( vl_total_parcelado_pia );
                total_divida = vl_total_avista_pia + vl_total_parcelado_pia;
                tab.setTotal_divida( total_divida );
                tab.setVl_guia( rs.getDouble( "VL_GUIA" ) );
                tab.setVl_total_origem( rs.getDouble( "TOTAL_ORIGEM" ) );
                tab.setQuantidade( rs1.getInt( "QUANTIDADE" ) );
                tab.setForma_parcelamento( tipo_pia );
            } else if ( rs.getInt( "FORMA_PARCELAMENTO" ) == 2 ) {
                tab.setVl_vista( vl_total_avista_refis );
                tab.setVl_parcelado( vl_total_parcelado_refis );
                total_divida = vl_total_avista_refis + vl_total_parcelado_refis;
                tab.setTotal_divida( total_divida );
                tab.setVl_guia( rs.getDouble( "VL_GUIA" ) );
                tab.setVl_total_origem( rs.getDouble( "TOTAL_ORIGEM" ) );
                tab.setQuantidade( rs1.getInt( "QUANTIDADE" ) );
                tab.setForma_parcelamento( tipo_refis );
            }

            tab.setDt_parcelamento( rs.getDate( "DATA" ) );

            // Each row is added in sql1 order, so the last element is the latest date and the
            // highest form number.
            lista.add( tab );
        }

        ArrayList arrsub = null;

        // Failures while building the summary are printed and shown to the user, and the daily
        // rows built so far are still returned.
        try {
            //soma total à vista e parcelado
            String sql_sub = " SELECT DP.FORMA_PARCELAMENTO, DP.TIPO_PAGAMENTO, DPI.VL_TOTAL AS VL_TOTAL,  DP.ID_PARCELAMENTO, DPI.PARCELA "
                    + "FROM DIVIDA_PARCELAMENTO DP "
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                    + " AND DPI.ID_PESSOA = DP.ID_PESSOA "
                    + "WHERE  " + pesquisa + " AND DP.CANCELADO_PARCELAMENTO=0 AND DPI.CANCELADO_PAGAMENTO=0 "
                    + "ORDER BY DP.TIPO_PAGAMENTO, DP.DT_PARCELAMENTO";

            // sql_sub reads every item the filter selects, with no date grouping, so the total
            // variables add up the whole period.
            System.out.println( sql_sub );
            EddyDataSource.Query rs2 = acesso.newQuery( sql_sub );

            while ( rs2.next() ) {
                // These increments add to those of the daily loop, against a maximum that is set
                // later at 714.
                progress.setProgress( progress.getProgress() + 1 );

                // Applies the same cash-versus-installment classification as the daily loop, but
                // to the period total variables.
                if ( rs2.getInt( "FORMA_PARCELAMENTO" ) == 0 ) {
                    if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 1 ) {//à vista
                        total_avista_normal += rs2.getDouble( "VL_TOTAL" );
                    } else if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 2 ) {//parcelado
                        total_parcelado_normal += rs2.getDouble( "VL_TOTAL" );
                    } else if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 3 ) {

                        if ( rs2.getInt( "PARCELA" ) == 1 ) {
                            total_avista_normal += rs2.getDouble( "VL_TOTAL" );
                        } else if ( rs2.getInt( "PARCELA" ) > 1 ) {
                            total_parcelado_normal += rs2.getDouble( "VL_TOTAL" );
                        }
                    } else if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 4 ) {

                        if ( rs2.getInt( "PARCELA" ) == 1 ) {
                            total_avista_normal += rs2.getDouble( "VL_TOTAL" );
                        } else if ( rs2.getInt( "PARCELA" ) > 1 ) {
                            total_parcelado_normal += rs2.getDouble( "VL_TOTAL" );
                        }
                    }
                } else if ( rs2.getInt( "FORMA_PARCELAMENTO" ) == 1 ) {
                    if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 1 ) {//à vista
                        total_avista_pia += rs2.getDouble( "VL_TOTAL" );
                    } else if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 2 ) {//parcelado
                        total_parcelado_pia += rs2.getDouble( "VL_TOTAL" );
                    } else if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 3 ) {

                        if ( rs2.getInt( "PARCELA" ) == 1 ) {
                            total_avista_pia += rs2.getDouble( "VL_TOTAL" );
                        } else if ( rs2.getInt( "PARCELA" ) > 1 ) {
                            total_parcelado_pia += rs2.getDouble( "VL_TOTAL" );
                        }
                    } else if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 4 ) {

                        if ( rs2.getInt( "PARCELA" ) == 1 ) {
                            total_avista_pia += rs2.getDouble( "VL_TOTAL" );
                        } else if ( rs2.getInt( "PARCELA" ) > 1 ) {
                            total_parcelado_pia += rs2.getDouble( "VL_TOTAL" );
                        }
                    }
                } else if ( rs2.getInt( "FORMA_PARCELAMENTO" ) == 2 ) {
                    if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 1 ) {//à vista
                        total_avista_refis += rs2.getDouble( "VL_TOTAL" );
                    } else if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 2 ) {//parcelado
                        total_parcelado_refis += rs2.getDouble( "VL_TOTAL" );
                    } else if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 3 ) {

                        if ( rs2.getInt( "PARCELA" ) == 1 ) {
                            total_avista_refis += rs2.getDouble( "VL_TOTAL" );
                        } else if ( rs2.getInt( "PARCELA" ) > 1 ) {
                            total_parcelado_refis += rs2.getDouble( "VL_TOTAL" );
                        }
                    } else if ( rs2.getInt( "TIPO_PAGAMENTO" ) == 4 ) {

                        if ( rs2.getInt( "PARCELA" ) == 1 ) {
                            total_avista_refis += rs2.getDouble( "VL_TOTAL" );
                        } else if ( rs2.getInt( "PARCELA" ) > 1 ) {
                            total_parcelado_refis += rs2.getDouble( "VL_TOTAL" );
                        }
                    }
                }
            }

            //consulta o total de origem por forma de parcelamento
            String sql_tot_origem = " SELECT DP.FORMA_PARCELAMENTO,   "
                    + "SUM(DI.VL_TOTAL_ORIGEM) AS TOTAL_ORIGEM\n"
                    + "FROM  DIVIDA_PARCELAMENTO DP\n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO \n"
                    + "WHERE " + pesquisa + "\n"
                    + "AND DP.CANCELADO_PARCELAMENTO=0\n"
                    + "GROUP BY  DP.FORMA_PARCELAMENTO\n"
                    + "ORDER BY DP.FORMA_PARCELAMENTO";

            // Sums VL_TOTAL_ORIGEM per form, ordered by form, for the sub-report.
            System.out.println( sql_tot_origem );
            //executa o sql
            EddyDataSource.Query rs3 = acesso.newQuery( sql_tot_origem );

            // Sets the maximum to the number of forms returned; this is the last maximum set
            // before the report is filled.
            progress.setMaxProgress( rs3.getRowCount() );

            //conta os parcelamentos por forma de parcelamento
            String sql_tot_quantidade = "SELECT COUNT(*) AS QUANTIDADE, FORMA_PARCELAMENTO  \t\n"
                    + "FROM DIVIDA_PARCELAMENTO DP \t\n"
                    + "WHERE " + pesquisa + "\n"
                    + "AND DP.CANCELADO_PARCELAMENTO=0\t\n"
                    + "GROUP BY FORMA_PARCELAMENTO\n"
                    + "ORDER BY FORMA_PARCELAMENTO";

            // Counts the agreements per form, in the same form order as sql_tot_origem, so that
            // the forward scan can pair the two lists.
            System.out.println( sql_tot_quantidade );
            //executa o sql
            EddyDataSource.Query rs4 = acesso.newQuery( sql_tot_quantidade );
            // Forms with no rows keep zero in these totals.
            double vl_tot_origem_normal = 0;
            double vl_tot_origem_pia = 0;
            double vl_tot_origem_refis = 0;
            int tot_normal = 0;
            int tot_pia = 0;
            int tot_refis = 0;

            while ( rs3.next() ) {
                // Moves rs4 forward until its form equals the current rs3 form, the same pairing
                // rule the daily loop uses for rs1.
                while ( rs4.next() && rs4.getInt( "FORMA_PARCELAMENTO" ) != rs3.getInt( "FORMA_PARCELAMENTO" ) ) {
                }

                // Only forms 0, 1 and 2 are stored; any other form returned by the query is
                // ignored.
                if ( rs3.getInt( "FORMA_PARCELAMENTO" ) == 0 ) {
                    vl_tot_origem_normal = rs3.getDouble( "TOTAL_ORIGEM" );
                    tot_normal = rs4.getInt( "QUANTIDADE" );
                } else if ( rs3.getInt( "FORMA_PARCELAMENTO" ) == 1 ) {
                    vl_tot_origem_pia = rs3.getDouble( "TOTAL_ORIGEM" );
                    tot_pia = rs4.getInt( "QUANTIDADE" );
                } else if ( rs3.getInt( "FORMA_PARCELAMENTO" ) == 2 ) {
                    vl_tot_origem_refis = rs3.getDouble( "TOTAL_ORIGEM" );
                    tot_refis = rs4.getInt( "QUANTIDADE" );
                }
            }

            Tabela tab = new Tabela();
            subRelatorio sub = null;

            // Holds one subRelatorio with all three forms; the labels are fixed strings here,
            // unlike the daily rows, which take theirs from the items seen.
            arrsub = new ArrayList();
            sub = new subRelatorio();
            sub.setSum_vista_normal( total_avista_normal );
            sub.setSum_parcelado_normal( total_parcelado_normal );
            sub.setVl_tot_origem_normal( vl_tot_origem_normal );
            sub.setTot_normal( tot_normal );
            sub.setParcelamento_normal( "NORMAL" );
            sub.setSum_vista_pia( total_avista_pia );
            sub.setSum_parcelado_pia( total_parcelado_pia );
            sub.setVl_tot_origem_pia( vl_tot_origem_pia );
            sub.setTot_pia( tot_pia );
            sub.setParcelamento_pia( "PIA" );
            sub.setSum_vista_refis( total_avista_refis );
            sub.setSum_parcelado_refis( total_parcelado_refis );
            sub.setVl_tot_origem_refis( vl_tot_origem_refis );
            sub.setTot_refis( tot_refis );
            sub.setParcelamento_refis( "REFIS" );
            arrsub.add( sub );

            // The list is not empty at this point because rs had rows, so the grand totals are
            // attached to the last daily row; the Tabela created at 750 is replaced.
            tab = (Tabela) lista.get( lista.size() - 1 );
            tab.setSubrpt( arrsub );

        } catch ( Exception e ) {
            e.printStackTrace();
            Util.mensagemErro( e.toString() );
        }

        // Returns the daily rows in the order sql1 produced them; only the last one carries the
        // summary list.
        return lista;
    }

}
