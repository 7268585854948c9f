/*
 * Swing screen, built on ModeloCadastro, that finds a debtor and drills down through four tabs:
 * the debtor's debts, one debt's items, one installment plan, and that plan's installments, with
 * read-only total fields below them. eventoF5 picks the debtor through DlgBuscaPessoaDivida and
 * stores a SQL fragment in busca, which TabelaDivida_Individual, TabelaParcelamentoItem and both
 * print links append to their queries. A click on a debt row calls TabelaDividaItem_Individual, a
 * double click on an item calls TabelaParcelamento, and a double click on a plan calls
 * TabelaParcelamentoItem, each reading its id from column 0 of the table before it. The total
 * accumulators, the linhaEdicao rows and the search fields are shared by these methods, and the
 * constructor builds the four table models before any loader can run.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import pelvimex.relatorios.RptExtratoDivida;
import pelvimex.relatorios.RptExtratoParcelamento;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Every query goes through getTransacao from ModeloCadastro, and closing goes through its fechar;
 * eventoF5, eventoF6 and eventoF7 are the function-key hooks, which the search and close links
 * also call directly.
 */
public class ConsultaDivida extends ModeloCadastro {
    
    /**
     * Model behind tbDivida, created in desenharTabelaDivida; loaders write cells by column index
     * (0 debt id, 8 total, 10 parcelled, 11 open), and TabelaDividaItem_Individual and the click
     * handlers read those same indexes back, so the column order must not change.
     */
    private EddyTableModel  mdlDivida;
    /**
     * Model behind tbParcelamento; TabelaParcelamento fills it and tbParcelamentoMouseClicked
     * parses column 0 of the selected row as the plan id.
     */
    private EddyTableModel  mdlParcelamento;
    /**
     * Called by fechar only when non-null, and called directly by lblParcelarMouseClicked before
     * it hands the search value to callbackConsulta.
     */
    private Callback            callback;
    private Acesso              acesso;
    /**
     * linhaEdicao is reused: the debt loaders point it at each row they add, and alterItem,
     * cancelItem and lblAlterarMouseClicked treat it as the plan-installment row under edit.
     * linhaAntiga is the cell-by-cell copy alterItem takes before editing; linhaEdicao1 is the row
     * last added to a plan table.
     */
    private EddyTableModel.Row  linhaEdicao, linhaAntiga,linhaEdicao1;
    /**
     * Running sums for the "Totais Dívida" fields; each debt loader zeroes them first and adds one
     * amount per row it reads.
     */
    private Double vlTotalDivida = 0.;
    private Double vlDividaParc = 0.;
    /**
     * Sum of the open (not parcelled) part of the listed debts; added to vlParcAberto to form the
     * general open total.
     */
    private Double vlDividaNao_parc = 0.;
    /**
     * Running sums for the "Totais Parcelamento" fields, reset by TabelaParcelamento and
     * TabelaParcelamentoItem. vlParcAberto is not reset by the debt loaders, so the last plan
     * load's open amount is carried into their txtTotalGeralAberto.
     */
    private Double vlTotalParc = 0.;
    private Double vlParcQuitado = 0.;
    private Double vlParcAberto = 0.;
    /**
     * Per-debt amounts, reset at the start of each row so one debt's parcelled and open values
     * never leak into the next row.
     */
    private Double vlParcelado = 0.;
    private Double vlNao_parcelado = 0.;
    /**
     * Models behind tbDividaItem and tbParcelamentoItem; column 0 of mdlDividaItem holds the plan
     * id, 0 when the item has no plan.
     */
    private EddyTableModel  mdlDividaItem;
    private EddyTableModel  mdlParcelamentoItem;
    /**
     * Masked date field used as the cell editor of the "Vencimento" column of the plan-installment
     * table.
     */
    private EddyFormattedTextField edtDtVencimento = new EddyFormattedTextField();
    /**
     * Its getStatusTabela decides in cancelItem whether a row under edit is discarded or only
     * restored, and its invocarSalvar and invocarAlterar back the save and change links.
     */
    private ModeloTeclas    modeloTeclas;
    /**
     * SQL fragment appended after a WHERE condition, so it must be empty or start with " AND";
     * eventoF5 sets it to a filter on D.ID_PESSOA or on D.INSCRICAO, and it is reused unchanged by
     * later loads and prints until the next search.
     */
    private String busca = "";
    /**
     * Debtor id set by the search dialog callback or by pegarPessoaSelecionada; eventoF5 builds
     * busca from it.
     */
    private int id_pessoa = 0;
    /**
     * Debtor inscription from the search dialog; used in busca and sent to callbackConsulta when
     * the search index is 1.
     */
    private String inscricao = "";
    /**
     * Receives the search value when the user asks to create a plan; see lblParcelarMouseClicked.
     */
    private CallbackConsulta callbackConsulta = null;
    /**
     * Search mode copied from the dialog's indx after each search, -1 before the first one. 1
     * switches busca and lblParcelar to the inscription, and 3 adds the address filter to the debt
     * extract.
     */
    private int index = -1;
    /**
     * Address text from the search dialog, compared in the debt extract against the address the
     * report query assembles when index is 3.
     */
    private String logradouro = "";
    int id_logradouro;
    int id_bairro;
    public EddyLinkLabel btnAjuda;
    private JCheckBox ckbCanceladas;
    private EddyLinkLabel eddyLinkLabel1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel14;
    private JLabel jLabel31;
    private JLabel jLabel33;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblBuscar;
    public EddyLinkLabel lblParcelar;
    public EddyLinkLabel lblSalvar;
    private EddyLinkLabel lkImprimirExtrato;
    private EddyLinkLabel lkImprimirExtratoParc;
    private JPanel pnlPrincipal;
    private JScrollPane scrollDivida;
    private JScrollPane scrollDividaItem;
    private JScrollPane scrollparc;
    private JScrollPane scrollparcItem;
    private JTable tbDivida;
    private JTable tbDividaItem;
    private JTable tbParcelamento;
    private JTable tbParcelamentoItem;
    private JTabbedPane tbdDividaParc;
    private JTextField txtCodigo;
    private JTextField txtDevedor;
    private JTextField txtNaoParcelado;
    private JTextField txtParcAberto;
    private JTextField txtParcQuitado;
    private JTextField txtParcelamento;
    private JTextField txtTotalDivida;
    private JTextField txtTotalGeralAberto;
    private JTextField txtTotalParcelado;

    /**
     * mostraParcelar false hides the plan, change-due-date and save links, leaving the screen for
     * queries and printing only.
     */
    public ConsultaDivida(Acesso acesso, CallbackConsulta callbackConsulta, boolean mostraParcelar) {
        super(acesso);
        this.acesso = acesso;
        this.callbackConsulta = callbackConsulta;
        
        // initComponents creates the JTables with placeholder models; each desenhar method below
        // then installs the EddyTableModel that the loaders write into, so these calls must stay
        // in this order and come before any load.
        initComponents();
        desenharTabelaDivida();
        desenharTabelaDividaItem();
        desenharTabelaParcelamento();
        desenharTabelaParcelamento_Item();
        if(!mostraParcelar){
            lblParcelar.setVisible(false);
            lblAlterar.setVisible(false);
            lblSalvar.setVisible(false);
        }
    }
    
    /**
     * Callback run after the screen closes and before callbackConsulta when a plan is requested;
     * it may stay null only if the plan link is never clicked.
     */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**
     * Builds the 18 columns of the debts tab. TabelaDivida_Individual fills columns 0 to 14,
     * TabelaDivida_Todos a subset, and columns 15 to 17 receive no data from either loader.
     */
    private void desenharTabelaDivida(){
        tbDivida.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        mdlDivida = new EddyTableModel();
        tbDivida.setModel(mdlDivida);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nº Dívida");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Cad. Complementar");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Exercício");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Tipo Divida");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(JLabel.LEFT);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Livro");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Folha");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Parcelas");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Total Dívida");
        c.setAlign(JLabel.RIGHT);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Situação");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Parcelado");
        c.setAlign(JLabel.RIGHT);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Em Aberto");
        c.setAlign(JLabel.RIGHT);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Processo nº");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Execução nº");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Petição nº");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Processo");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Certidão nº");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
                
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Prescrição");
        c.setAlign(JLabel.CENTER);
        mdlDivida.addColumn(c);
        
        // AUTO_RESIZE_OFF overrides the NEXT_COLUMN mode set in initComponents, so each of the 18
        // columns keeps its 125 pixel width and the scroll pane scrolls sideways instead of
        // squeezing them.
        tbDivida.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tbDivida.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        scrollDivida.setViewportView(tbDivida);
        scrollDivida.createHorizontalScrollBar();
        
        // Runs after every addColumn, so the column model already holds one TableColumn per model
        // column and each gets its own renderer and width.
        for(int i = 0;i<tbDivida.getColumnModel().getColumnCount();i++){
            tbDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tbDivida.getColumnModel().getColumn(i).setPreferredWidth(125);
        }
    }
    
    /**
     * Builds the nine columns of the "Parcelas da Dívida" tab, filled by
     * TabelaDividaItem_Individual. Column 0 holds the plan id, which tbDividaItemMouseClicked
     * parses with Integer.parseInt, so it must stay numeric.
     */
    private void desenharTabelaDividaItem(){
        tbDividaItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        mdlDividaItem = new EddyTableModel();
        tbDividaItem.setModel(mdlDividaItem);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Parcelamento");
        c.setAlign(JLabel.CENTER);
        mdlDividaItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(JLabel.CENTER);
        mdlDividaItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Dt Vencimento");
        c.setAlign(JLabel.CENTER);
        mdlDividaItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Principal");
        c.setAlign(JLabel.CENTER);
        mdlDividaItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Correcao ");
        c.setAlign(JLabel.CENTER);
        mdlDividaItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Multa");
        c.setAlign(JLabel.LEFT);
        mdlDividaItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Juros");
        c.setAlign(JLabel.CENTER);
        mdlDividaItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Total");
        c.setAlign(JLabel.CENTER);
        mdlDividaItem.addColumn(c);
                
        c = new EddyTableModel.Column();
        c.setColumn("Vl Pago");
        c.setAlign(JLabel.CENTER);
        mdlDividaItem.addColumn(c);
        
        // Same sideways-scrolling setup as the debts table: fixed 125 pixel columns with
        // auto-resize off.
        tbDividaItem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tbDividaItem.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        scrollDividaItem.setViewportView(tbDividaItem);
        scrollDividaItem.createHorizontalScrollBar();
        
        for(int i = 0;i<tbDividaItem.getColumnModel().getColumnCount();i++){
            tbDividaItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tbDividaItem.getColumnModel().getColumn(i).setPreferredWidth(125);
        }
    }
    
    /**
     * Reloads the debts tab for the current busca filter. For each debt it runs a second query for
     * the sum of items flagged PARCELADO = '1' and derives the open part as the debt total minus
     * that sum, e.g. total 1000.00 with 600.00 parcelled gives 600,00 in column 10 and 400,00 in
     * column 11. The three debt sums grow row by row and are written to the total fields once the
     * loop ends.
     */
    public void TabelaDivida_Individual(){
        // Every total field is zeroed before the query, so on an empty result or an error the
        // fields show either zero or whatever was summed before the failure.
        mdlDivida.clearRows(true);
        vlTotalDivida = 0.;
        txtTotalDivida.setText("0,00");
        //parcelado
        vlDividaParc = 0.;
        txtTotalParcelado.setText("0,00");
        //nao parcelado
        vlDividaNao_parc = 0.;
        txtNaoParcelado.setText("0,00");
        txtTotalGeralAberto.setText("0,00");
        int count = 0;
        try{
            // The per-debt VL_TOTAL comes from a correlated subquery over items with status 0 or
            // 3, subtracting the principal already paid only on items not flagged as parcelled.
            // The join to items with DI.STATUS = 0 limits the list to debts with at least one such
            // item. DISTINCT and GROUP BY collapse the item join to one row per debt, but the
            // petition columns are grouped as well, so a debt tied to two petitions appears once
            // per petition. busca is spliced in after the DT_CANCELAMENTO condition.
            String sql_geral = "SELECT DISTINCT D.ID_DIVIDA, D.CAD_COMPLEMENTAR, D.ID_EXERCICIO, DT.DESCRICAO,D.INSCRICAO, \n" +
            " D.LIVRO, D.PAGINA, D.QTD_PARCELAS,(SELECT (SUM(DI2.VL_TOTAL - CASE WHEN DI2.PARCELADO = 0 THEN DI2.VL_PRINCIPAL_PAGO ELSE 0.0 END)) FROM DIVIDA_ITEM DI2 \n" +
            " WHERE DI2.ID_DIVIDA = D.ID_DIVIDA AND DI2.STATUS IN (0, 3)) AS VL_TOTAL, DP.N_PROCESSO, DP.N_EXECUCAO, DP.DT_PETICAO, \n" +
            " CASE WHEN D.STATUS = 3 THEN 'QUITADO' \n" +
            "     WHEN (D.STATUS = 0 AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL)) THEN 'ABERTO / SEM PARC.' \n" +
            "     WHEN (D.STATUS = 0 AND D.PARCELADO = 1) THEN 'ABERTO / PARCELADA' \n" +
            "     WHEN D.STATUS = 2 THEN 'CANCELADO' \n" +
            "     ELSE 'ABERTO' END AS STATUS \n" +
            " FROM DIVIDA D \n" +
            " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n" +
            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n" +
            " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA \n" +
            " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO \n" +
            " WHERE D.DT_CANCELAMENTO IS NULL \n" + busca +
            " AND DI.STATUS = 0 GROUP BY D.ID_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO, D.INSCRICAO, D.STATUS, \n" +
            " D.LIVRO, D.PAGINA, D.QTD_PARCELAS, DP.N_PROCESSO, DP.N_EXECUCAO, DP.DT_PETICAO, D.PARCELADO \n" +
            " ORDER BY D.ID_EXERCICIO, D.ID_DIVIDA \n";
            //select para carregar a tabela de valores
            Statement stmt = getTransacao().createStatement();
            java.sql.ResultSet qry = stmt.executeQuery(sql_geral);
            while(qry.next()){
                vlParcelado = 0.;
                vlNao_parcelado = 0.;
                // Parcelled amount of this one debt, from the item flag rather than from the plan
                // link tables used by TabelaDivida_Todos; it runs once per outer row, so the cost
                // grows with the number of debts.
                String sql_parc=" SELECT SUM(DI.VL_TOTAL) AS VL_PARC "+
                " FROM DIVIDA_ITEM DI "+
                " INNER JOIN DIVIDA D ON (DI.ID_DIVIDA = D.ID_DIVIDA) "+
                " WHERE DI.PARCELADO = '1' "+
                " AND D.ID_DIVIDA ="+qry.getLong("ID_DIVIDA");
                // A failure here is caught per row, leaving vlParcelado at 0, so the row is still
                // added with its whole total shown as open.
                try{
                    ResultSet qry1 = getTransacao().createStatement().executeQuery(sql_parc);
                    if(qry1.next()){
                        // JDBC getDouble returns 0 for SQL NULL, so a debt with no parcelled items
                        // (SUM over no rows) yields 0 rather than an error.
                        vlParcelado = qry1.getDouble("VL_PARC");
                        vlDividaParc = vlDividaParc+qry1.getDouble("VL_PARC");
                    }
                    qry1.getStatement().close();
                    qry1.close();
                }catch(Exception e){e.printStackTrace();}
                // The open amount is whatever part of the subquery total is not parcelled; it is
                // added both to this row and to the screen-wide sum.
                vlNao_parcelado = qry.getDouble("VL_TOTAL") - vlParcelado;
                vlDividaNao_parc = vlDividaNao_parc +  (qry.getDouble("VL_TOTAL") - vlParcelado);
                //Quantidade de Registros
                count++;
                //MONTA LINHAS
                linhaEdicao = mdlDivida.addRow();
                // Cells follow the column order set in desenharTabelaDivida; column 14 receives
                // the petition date.
                linhaEdicao.setCellData(0, qry.getInt("ID_DIVIDA"));
                linhaEdicao.setCellData(1, qry.getString("CAD_COMPLEMENTAR"));
                linhaEdicao.setCellData(2, Util.formatarDecimal("0000", qry.getInt("ID_EXERCICIO")));
                linhaEdicao.setCellData(3, qry.getString("DESCRICAO"));
                linhaEdicao.setCellData(4, qry.getString("INSCRICAO"));
                linhaEdicao.setCellData(5, Util.formatarDecimal("0000", qry.getInt("LIVRO")));
                linhaEdicao.setCellData(6, Util.formatarDecimal("0000", qry.getInt("PAGINA")));
                linhaEdicao.setCellData(7, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                linhaEdicao.setCellData(8,Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                linhaEdicao.setCellData(9, qry.getString("STATUS"));
                linhaEdicao.setCellData(10, Util.formatarDecimal("###,###,##0.00",vlParcelado)); 
                linhaEdicao.setCellData(11, Util.formatarDecimal("###,###,##0.00",vlNao_parcelado));
                linhaEdicao.setCellData(12, qry.getString("N_PROCESSO"));
                linhaEdicao.setCellData(13, qry.getString("N_EXECUCAO"));
                linhaEdicao.setCellData(14, Util.parseSqlToBrDate(qry.getObject("DT_PETICAO")));
                // vlTotalDivida sums the same subquery total shown in column 8, so "Total Dívida"
                // equals the sum of that column.
                vlTotalDivida += qry.getDouble("VL_TOTAL");
            }
            qry.getStatement().close();
            qry.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        
        txtTotalDivida.setText(Util.formatarDecimal("###,###,##0.00", vlTotalDivida));
        txtTotalParcelado.setText(Util.formatarDecimal("###,##,##0.00", vlDividaParc));
        txtNaoParcelado.setText(Util.formatarDecimal("###,###,##0.00", vlDividaNao_parc));
        // General open amount is the debts' unparcelled part plus vlParcAberto, the open part from
        // the last plan loaded; before any plan is opened that adds 0.
        txtTotalGeralAberto.setText(Util.formatarDecimal("###,###,##0.00", vlDividaNao_parc + vlParcAberto));
    }
    /**
     * Loads the items of one debt into the second tab, one row per item and plan link, ordered by
     * plan and installment. The loop also sums vlTotalDivida, but the three debt fields are
     * finally taken from the row selected in tbDivida, so callers run it right after a debt row is
     * chosen.
     */
    public void TabelaDividaItem_Individual(int id_divida){
        mdlDividaItem.clearRows(true);
        vlTotalDivida = 0.;
        txtTotalDivida.setText("0,00");
        //parcelado
        vlDividaParc = 0.;
        txtTotalParcelado.setText("0,00");
        //nao parcelado
        vlDividaNao_parc = 0.;
        txtNaoParcelado.setText("0,00");
        
        //select para carregar a tabela de valores
        int count = 0;
        try{
            // Items without a plan link get plan id 0 from coalesce. Unless ckbCanceladas is
            // ticked, only plan links with no DT_TERMINO are joined; when it is ticked, ended
            // links join too, and an item linked to several plans is listed once per plan.
            String sql_geral = " SELECT coalesce(DDP.ID_PARCELAMENTO,0) as ID_PARCELAMENTO, " +
            " DI.PARCELA, " +
            " DI.DT_VENCIMENTO, " +
            " DI.VL_PRINCIPAL, " +
            " DI.VL_CORRECAO, " +
            " DI.VL_MULTA, " +
            " DI.VL_JUROS, " +
            " DI.VL_TOTAL, " +
            " DI.VL_PAGO, " +
            " DDP.DT_TERMINO" +
            " FROM DIVIDA_ITEM DI " +
            " INNER JOIN DIVIDA D ON (DI.ID_DIVIDA = D.ID_DIVIDA) "+
            " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON (D.ID_DIVIDA = DDP.ID_DIVIDA AND D.ID_PESSOA = DDP.ID_PESSOA" + 
            (ckbCanceladas.isSelected() ? "" : " AND DDP.DT_TERMINO IS NULL") + ")"+
            " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM "+
            " WHERE DI.STATUS = 0 " +
            " AND DI.ID_DIVIDA = " + id_divida + " ORDER BY DDP.ID_PARCELAMENTO, DI.PARCELA";
                        
            Statement stmt = getTransacao().createStatement();
            java.sql.ResultSet qry = stmt.executeQuery(sql_geral);
            
            while(qry.next()){
                //Quantidade de Registros
                count++;
                //MONTA LINHAS
                linhaEdicao = mdlDividaItem.addRow();
                linhaEdicao.setCellData(0,qry.getInt("ID_PARCELAMENTO"));
                linhaEdicao.setCellData(1,Util.formatarDecimal("00",qry.getInt("PARCELA")));
                linhaEdicao.setCellData(2,Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO"))); 
                linhaEdicao.setCellData(3,Util.formatarDecimal("###,###,##0.00",qry.getDouble("VL_PRINCIPAL"))); 
                linhaEdicao.setCellData(4,Util.formatarDecimal("###,###,##0.00",qry.getDouble("VL_CORRECAO")));
                linhaEdicao.setCellData(5,Util.formatarDecimal("###,###,##0.00",qry.getDouble("VL_MULTA")));
                linhaEdicao.setCellData(6,Util.formatarDecimal("###,###,##0.00",qry.getDouble("VL_JUROS")));
                linhaEdicao.setCellData(7,Util.formatarDecimal("###,###,##0.00",qry.getDouble("VL_TOTAL")));
                linhaEdicao.setCellData(8,Util.formatarDecimal("###,###,##0.00",qry.getDouble("VL_PAGO")));
                // A non-null DT_TERMINO marks a link from an ended plan: the row is painted red,
                // matching the "Parcelamento Canceladas" legend, and its plan cell is made
                // read-only.
                if(qry.getDate("DT_TERMINO") != null){
                    linhaEdicao.setRowForeground(Color.RED);
                    linhaEdicao.getCell(0).setEditable(false);
                }
                vlTotalDivida += qry.getDouble("VL_TOTAL");
            }
            qry.getStatement().close();
            qry.close();
        }catch(Exception e){
            e.printStackTrace();
        }      
        // totais da divida selecionada: Total Dívida, Vl. Parcelado e Vl. Em Aberto
        txtTotalDivida.setText(mdlDivida.getValueAt(tbDivida.getSelectedRow(), 8).toString());
        txtTotalParcelado.setText(mdlDivida.getValueAt(tbDivida.getSelectedRow(), 10).toString());
        txtNaoParcelado.setText(mdlDivida.getValueAt(tbDivida.getSelectedRow(), 11).toString());
    }
    /**
     * Runs the debtor search and reloads the debts tab. With an empty name the dialog is shown for
     * browsing; otherwise dlg.buscar searches directly by the typed name. The callback stores the
     * chosen person, and the filter is built from the dialog's indx afterwards.
     */
    protected void eventoF5(){
        // The typed name is read before Util.limparCampos runs over pnlPrincipal, which holds
        // txtDevedor.
        String nome = txtDevedor.getText().trim();
        //limpando pnlprincipal
        Util.limparCampos(pnlPrincipal);
        limparTabela();
        // The dialog gets the " D.STATUS = 0" condition and a title; the callback receives the
        // chosen person or null.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(this.acesso.getConexao(), new DlgBuscaPessoaDivida.Callback (){
            public void acao(DlgBuscaPessoaDivida.Pessoa p){
                txtDevedor.setText("");
                // On null the debtor field stays empty and id_pessoa, inscricao and logradouro
                // keep their previous values, which the filter below then uses.
                if(p == null){
                    return;
                }
                txtDevedor.setText(p.getNome());
                String pessoa = p.getId_pessoa()+"";
                id_pessoa = p.getId_pessoa();
                inscricao = p.getInscricao();
                logradouro = p.getLogradouro();
            }
        }," D.STATUS = 0", "Busca de Devedores");
        //se o nome estiver vazio abrira tela de busca
        if(nome.length() == 0){
            dlg.setVisible(true);
        }else{
            dlg.buscar(nome, 0);
        }
        index = dlg.indx;
        // indx 1 filters by inscription, every other value by person id; e.g. person 42 gives "
        // AND D.ID_PESSOA = 42", while inscription mode wraps the text with Util.quotarStr.
        if(dlg.indx!=1 ){
            busca = " AND D.ID_PESSOA = "+id_pessoa;
        }else{
            busca = " AND D.INSCRICAO = "+Util.quotarStr(inscricao);
        }
        TabelaDivida_Individual();
    }
    /**
     * Loads every debt that is not cancelled, without a person filter, into the columns of
     * desenharTabelaDivida; those its query does not read stay empty.
     */
    public void TabelaDivida_Todos(){
        // Clears the panel fields and the debt table, then zeroes every debt sum before loading.
        mdlDivida.clearRows(true);
        Util.limparCampos(pnlPrincipal);
        vlTotalDivida = 0.;
        txtTotalDivida.setText("0,00");
        //parcelado
        vlDividaParc = 0.;
        txtTotalParcelado.setText("0,00");
        //nao parcelado
        vlDividaNao_parc = 0.;
        txtNaoParcelado.setText("0,00");
        txtTotalGeralAberto.setText("0,00");
        
        //select para carregar a tabela de valores
        int count = 0;
        try{
            // Unlike TabelaDivida_Individual, there is no busca filter, cancelled debts are
            // excluded through CANCELADO_DIVIDA = 0, and VL_TOTAL is a plain sum of all item
            // totals whatever their status.
            String sql_geral = " SELECT DISTINCT D.ID_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO,D.INSCRICAO, "+
            " D.LIVRO,D.PAGINA,D.QTD_PARCELAS,SUM(DI.VL_TOTAL) AS VL_TOTAL "+
            " FROM DIVIDA D "+
            " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "+
            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA "+
            " WHERE D.CANCELADO_DIVIDA = 0 "+
            " GROUP BY D.ID_DIVIDA,D.ID_EXERCICIO,DT.DESCRICAO,D.INSCRICAO, "+
            " D.LIVRO,D.PAGINA,D.QTD_PARCELAS "+
            " ORDER BY D.ID_EXERCICIO, D.ID_DIVIDA ";
            
            ResultSet qry = null;
            qry = getTransacao().createStatement().executeQuery(sql_geral);
            
            // Fetch size 1 asks the driver to bring the outer rows one at a time while each row
            // runs its two inner queries.
            qry.setFetchSize(1);
            while(qry.next()){
                vlParcelado = 0.;
                vlNao_parcelado = 0.;
                // Parcelled amount from the plan link tables: only items recorded in
                // DIVIDA_DIVIDA_ITEM_PARCELAMENTO under a plan of this debt and person are summed.
                String sql_parc=" SELECT SUM(DI.VL_TOTAL) AS VL_PARC "+
                " FROM DIVIDA_ITEM DI "+
                " INNER JOIN DIVIDA D ON (DI.ID_DIVIDA = D.ID_DIVIDA) "+
                " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DP ON (D.ID_DIVIDA = DP.ID_DIVIDA AND D.ID_PESSOA = DP.ID_PESSOA) "+
                " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM "+
                " WHERE D.ID_DIVIDA ="+qry.getLong("ID_DIVIDA");
                try{
                    ResultSet qry1 = getTransacao().createStatement().executeQuery(sql_parc);
                    if(qry1.next()){
                        vlParcelado = qry1.getDouble("VL_PARC");
                        vlDividaParc = vlDividaParc+qry1.getDouble("VL_PARC");
                    }
                    // Only the statement is closed here; a failure leaves vlParcelado at 0 for the
                    // row.
                    qry1.getStatement().close();                                        
                }catch(Exception e){e.printStackTrace();}
                // Não parcelado is the total of the debt's items that the item-plan table links to
                // none of its plans, the complement of the parcelado query above.
                String sql_nao_parc=" SELECT SUM(DI.VL_TOTAL) AS VL_NAO_PARC "+
                " FROM DIVIDA_ITEM DI "+
                " INNER JOIN DIVIDA D ON (DI.ID_DIVIDA = D.ID_DIVIDA) "+
                " WHERE NOT EXISTS (SELECT 1 FROM DIVIDA_DIVIDA_PARCELAMENTO DP "+
                " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM "+
                " WHERE D.ID_DIVIDA = DP.ID_DIVIDA AND D.ID_PESSOA = DP.ID_PESSOA) "+
                " AND D.ID_DIVIDA ="+qry.getLong("ID_DIVIDA");
                try{
                    // If this query fails, vlNao_parcelado stays 0 for the row and the row is
                    // still added.
                    ResultSet qry2 = getTransacao().createStatement().executeQuery(sql_nao_parc);
                    if(qry2.next()){
                        vlNao_parcelado = qry2.getDouble("VL_NAO_PARC");
                        vlDividaNao_parc = vlDividaNao_parc+qry2.getDouble("VL_NAO_PARC");                    
                    }
                    qry2.getStatement().close();
                    qry2.close();            
                }catch(Exception e){e.printStackTrace();}
                
                //Quantidade de Registros
                count++;
                //MONTA LINHAS
                linhaEdicao = mdlDivida.addRow();
                // Columns 1, 9 and 12 to 14 are left empty because the query does not select those
                // fields.
                linhaEdicao.setCellData(0, qry.getInt("ID_DIVIDA"));                
                linhaEdicao.setCellData(2,Util.formatarDecimal("0000", qry.getInt("ID_EXERCICIO")));
                linhaEdicao.setCellData(3, qry.getString("DESCRICAO"));
                linhaEdicao.setCellData(4, qry.getString("INSCRICAO"));
                linhaEdicao.setCellData(5, Util.formatarDecimal("0000", qry.getInt("LIVRO")));
                linhaEdicao.setCellData(6, Util.formatarDecimal("0000", qry.getInt("PAGINA")));
                linhaEdicao.setCellData(7, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                linhaEdicao.setCellData(8, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                linhaEdicao.setCellData(10, Util.formatarDecimal("###,###,##0.00",vlParcelado)); 
                linhaEdicao.setCellData(11, Util.formatarDecimal("###,###,##0.00",vlNao_parcelado));
                // The total is summed separately from the two inner queries, so column 8 need not
                // equal column 10 plus column 11.
                vlTotalDivida += qry.getDouble("VL_TOTAL");
            }
            qry.getStatement().close();
            qry.close();
            
        }catch(Exception e){
            e.printStackTrace();
        }      
        txtTotalDivida.setText(Util.formatarDecimal("###,###,##0.00", vlTotalDivida));
        txtTotalParcelado.setText(Util.formatarDecimal("###,##,##0.00", vlDividaParc));
        txtNaoParcelado.setText(Util.formatarDecimal("###,###,##0.00", vlDividaNao_parc));
        txtTotalGeralAberto.setText(Util.formatarDecimal("###,###,##0.00", vlDividaNao_parc + vlParcAberto));
    }
    /**
     * Builds the seven columns of the "Parcelamentos" tab, filled by TabelaParcelamento; column 0
     * is the plan id read back by tbParcelamentoMouseClicked.
     */
    private void desenharTabelaParcelamento(){
        tbParcelamento.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        mdlParcelamento = new EddyTableModel();
        tbParcelamento.setModel(mdlParcelamento);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Parcelamento nº");
        c.setAlign(JLabel.CENTER);
        mdlParcelamento.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(JLabel.CENTER);
        mdlParcelamento.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Qtd Parcelas");
        c.setAlign(JLabel.CENTER);
        mdlParcelamento.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Total Parc.");
        c.setAlign(JLabel.CENTER);
        mdlParcelamento.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Quitado");
        c.setAlign(JLabel.CENTER);
        mdlParcelamento.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Parc. em Aberto");
        c.setAlign(JLabel.CENTER);
        mdlParcelamento.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl Aberto");
        c.setAlign(JLabel.CENTER);
        mdlParcelamento.addColumn(c);
        
        
        // One width per column: adding a column without extending this array makes
        // tamanhoColunas[i] throw ArrayIndexOutOfBoundsException in the loop below. The table
        // keeps AUTO_RESIZE_NEXT_COLUMN from initComponents, so these 40 pixel widths are
        // stretched to fill the view.
        int [] tamanhoColunas = new int[] { 40, 40, 40, 40, 40, 40, 40 };
        for(int i = 0;i<tbParcelamento.getColumnModel().getColumnCount();i++){
            tbParcelamento.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tbParcelamento.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Loads one plan as a summary row and fills the plan total fields. The first query groups the
     * plan's installments into count, total, paid and open (total minus paid); e.g. three
     * installments of 100.00 with one paid gives 300,00, 100,00 and 200,00. A second query counts
     * the unpaid installments into column 5. Callers clear mdlParcelamento themselves; this method
     * also clears it.
     */
    public void TabelaParcelamento(int id_parcelamento){
        mdlParcelamento.clearRows(true);
        vlTotalParc = 0.;
        txtParcelamento.setText("0,00");
        //parcelado
        vlParcQuitado = 0.;
        txtParcQuitado.setText("0,00");
        //nao parcelado
        vlParcAberto = 0.;
        txtParcAberto.setText("0,00");
        
        try{
            // Without ckbCanceladas, plans with status 2 and cancelled plans or installments are
            // left out; with it ticked every installment of the plan is counted. COUNT(1) counts
            // the installment rows that pass these filters.
            String sql = " SELECT PA.ID_PARCELAMENTO,DT_PARCELAMENTO, COUNT(1) QTD_PARCELAS, "+
            " SUM(PI.VL_TOTAL) AS VL_TOTAL,SUM(PI.VL_PAGO)AS VL_PAGO , (SUM(PI.VL_TOTAL)-SUM(PI.VL_PAGO)) AS VL_ABERTO, PA.STATUS "+
            " FROM DIVIDA_PARCELAMENTO_ITEM PI "+
            " INNER JOIN DIVIDA_PARCELAMENTO PA ON PA.ID_PARCELAMENTO=PI.ID_PARCELAMENTO AND PA.ID_PESSOA = PI.ID_PESSOA "+
            " WHERE PA.ID_PARCELAMENTO = "+id_parcelamento +
            ( ckbCanceladas.isSelected() ? "" : " AND PA.STATUS <> 2 AND (PI.CANCELADO_PAGAMENTO = 0 OR PI.CANCELADO_PAGAMENTO IS NULL) AND (PA.CANCELADO_PARCELAMENTO = 0 OR PA.CANCELADO_PARCELAMENTO IS NULL)") +
            " GROUP BY PA.ID_PARCELAMENTO,DT_PARCELAMENTO, QTD_PARCELAS, PA.STATUS";
            
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            
            while(qry.next()){
                
                linhaEdicao1 = mdlParcelamento.addRow();
                linhaEdicao1.setCellData(0, qry.getInt("ID_PARCELAMENTO"));
                linhaEdicao1.setCellData(1, Util.parseSqlToBrDate(qry.getString("DT_PARCELAMENTO")));
                linhaEdicao1.setCellData(2, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                linhaEdicao1.setCellData(3, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                linhaEdicao1.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
                linhaEdicao1.setCellData(6, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_ABERTO")));
                // Any plan status other than 0 paints the row red and locks its id cell, matching
                // the cancelled legend.
                if(qry.getInt("STATUS") != 0){
                    linhaEdicao1.setRowForeground(Color.RED);
                    linhaEdicao1.getCell(0).setEditable(false);
                }
                // Each grouped row adds to the three plan sums; for one plan id this is normally a
                // single row.
                vlTotalParc += qry.getDouble("VL_TOTAL");
                vlParcQuitado += qry.getDouble("VL_PAGO");
                vlParcAberto += qry.getDouble("VL_ABERTO");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        txtParcelamento.setText(Util.formatarDecimal("###,##,##0.00", vlTotalParc));
        txtParcQuitado.setText(Util.formatarDecimal("###,##,##0.00", vlParcQuitado));
        txtParcAberto.setText(Util.formatarDecimal("###,###,##0.00", vlParcAberto));
        
        // parcelas em aberto
        try{
            // This count always excludes cancelled payments and plans with status 2, whatever the
            // checkbox says, and only installments with no payment date are counted.
            String sql_aberto = " SELECT PI.ID_PARCELAMENTO,COUNT(PI.PARCELA) AS QTD_PARCELAS_ABERTO "+
            " FROM DIVIDA_PARCELAMENTO_ITEM PI "+
            " INNER JOIN DIVIDA_PARCELAMENTO PA ON PA.ID_PARCELAMENTO=PI.ID_PARCELAMENTO AND PA.ID_PESSOA = PI.ID_PESSOA "+
            " WHERE PA.ID_PARCELAMENTO = "+id_parcelamento+" AND DT_PAGAMENTO IS NULL "+
            " AND CANCELADO_PAGAMENTO = 0 "+
            " AND PA.STATUS <> 2 "+
            " GROUP BY PI.ID_PARCELAMENTO";
            
            Statement stmt1 = getTransacao().createStatement();
            java.sql.ResultSet qry1 = stmt1.executeQuery(sql_aberto);
            while(qry1.next()){
                // The open-installment count goes into column 5 of linhaEdicao1, the row the first
                // query added last.
                linhaEdicao1.setCellData(5, Util.formatarDecimal("00", qry1.getInt("QTD_PARCELAS_ABERTO")));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    // itens do parcelamento
    private void desenharTabelaParcelamento_Item(){
        tbParcelamentoItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        mdlParcelamentoItem = new EddyTableModel();
        tbParcelamentoItem.setModel(mdlParcelamentoItem);
        edtDtVencimento.setEditable(true);
        edtDtVencimento.setMask("##/##/####");
        
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn(" Parcela");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Dias de atraso");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Correcao");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Multa");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Juros");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Banco");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Lote");
        c.setAlign(JLabel.CENTER);
        mdlParcelamentoItem.addColumn(c);
        tbParcelamentoItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtDtVencimento));
        
        // Ten widths for the ten columns; the same array-length rule as in
        // desenharTabelaParcelamento applies.
        int [] tamanhoColunas = new int[] { 40, 40, 40, 40, 40, 40, 40,40, 40, 40 };
        for(int i = 0;i<tbParcelamentoItem.getColumnModel().getColumnCount();i++){
            tbParcelamentoItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tbParcelamentoItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    
    /**
     * Puts the selected installment row into edit mode and reports ALTERACAO to the caller. Before
     * any change, each cell's data is copied into linhaAntiga, then the row is tinted with
     * CorTabela.CorAlteracao, made editable and repainted. With no selection it warns and returns
     * the status modeloTeclas already has, so the mode does not change.
     */
    private StatusTabela alterItem() {
        if (tbParcelamentoItem.getSelectedRow() != -1) {
            tbParcelamentoItem.setEditingRow(tbParcelamentoItem.getSelectedRow());
            linhaEdicao = mdlParcelamentoItem.getRow(tbParcelamentoItem.getEditingRow());
            
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            
            // The row index is looked up in the model again because fireTableRowsUpdated needs
            // model positions.
            int i = mdlParcelamentoItem.getRowIndex(linhaEdicao);
            linhaEdicao.setRowEditable(true);
            mdlParcelamentoItem.fireTableRowsUpdated(i, i);
            return StatusTabela.ALTERACAO;
        } else {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
    }
    /**
     * Ends the edit of linhaEdicao and always returns NAVEGACAO. When the status is not ALTERACAO
     * the row is treated as a new one and removed from the model; otherwise it is made read-only
     * and its colours are cleared. linhaEdicao is set to null so a second call does nothing.
     */
    private StatusTabela cancelItem() {
        
        if (linhaEdicao != null) {
            // editCellAt on an invalid cell first asks any active cell editor to stop editing, so
            // a value being typed is committed before the row is reset.
            tbParcelamentoItem.editCellAt(-1, -1);
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = mdlParcelamentoItem.getRowIndex(linhaEdicao);
                
                if (idx != -1) {
                    mdlParcelamentoItem.removeRow(idx);
                }
            } else {
                mdlParcelamentoItem.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                
                int idx_edicao = mdlParcelamentoItem.getRowIndex(linhaEdicao);
                mdlParcelamentoItem.fireTableRowsUpdated(idx_edicao, idx_edicao);
                
            }
            linhaEdicao = null;
        }
        
        return StatusTabela.NAVEGACAO;
    }
    /**
     * Loads every installment of one plan into the last tab and refills the plan total fields. It
     * does not clear mdlParcelamentoItem; tbParcelamentoMouseClicked clears it first. For each
     * row, pelvimex.calculo.Calculo.calcularParcelamento returns the current correction, fine and
     * interest shown in columns 4 to 6, while the totals below are built from the stored VL_TOTAL
     * and VL_PAGO.
     */
    public void TabelaParcelamentoItem(int id_parcelamento){
        vlTotalParc = 0.;
        txtParcelamento.setText("0,00");
        //parcelado
        vlParcQuitado = 0.;
        txtParcQuitado.setText("0,00");
        //nao parcelado
        vlParcAberto = 0.;
        txtParcAberto.setText("0,00");
        
        try{
            // The join through the debt items repeats each installment once per linked item, and
            // DISTINCT folds those copies back into one row. DIAS_ATRASO is today minus the due
            // date while unpaid (negative before the due date) and 0 once a payment date exists.
            // busca is appended so the same debtor filter applies.
            String sql = "SELECT DISTINCT PI.ID_PARCELAMENTO,PI.ID_PARCELAMENTO_ITEM,PI.PARCELA,PI.DT_VENCIMENTO,CASE WHEN DT_PAGAMENTO IS NULL THEN CAST(CURRENT_DATE AS DATE) - CAST(PI.DT_VENCIMENTO AS DATE)  "+ 
            " ELSE '0' END AS DIAS_ATRASO, PI.VL_TOTAL,PI.DT_PAGAMENTO, PI.VL_PAGO, PI.CANCELADO_PAGAMENTO, PI.VL_JUROS_BAIXA, FB.NOME AS TIPO_BAIXA, PI.LOTE, B.NOME as BANCO "+ 
            " FROM DIVIDA_PARCELAMENTO DP "+
            " INNER JOIN DIVIDA_PARCELAMENTO_ITEM PI ON PI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO AND PI.ID_PESSOA = DP.ID_PESSOA "+
            " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "+
            " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA AND D.ID_PESSOA = DDP.ID_PESSOA "+
            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "+
            " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM "+                
            " INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA "+
            " LEFT JOIN FORMA_BAIXA FB ON FB.ID_TIPO_BAIXA = PI.ID_TIPO_BAIXA "+
            " LEFT JOIN BANCO B ON PI.ID_BANCO = B.ID_BANCO "+
            " WHERE PI.ID_PARCELAMENTO = "+id_parcelamento+busca+" AND DI.STATUS <> 2 "+
            " ORDER BY PI.PARCELA ";
            
            Statement stmt = getTransacao().createStatement();
            java.sql.ResultSet qry = stmt.executeQuery(sql);
            
            while(qry.next()){
                String sql_where = "and DI.ID_PARCELAMENTO_ITEM = "+qry.getString("ID_PARCELAMENTO_ITEM");
                // A new connection from acesso.novaConexao is passed for each installment,
                // together with a condition on this installment's id; the returned array is read
                // as correction, fine, interest and total, in that order.
                double valor_corrigido[] = pelvimex.calculo.Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);
                double valor_correcao  = valor_corrigido[0];
                double valor_multa = valor_corrigido[1];
                double valor_juros = valor_corrigido[2];
                double valor_total = valor_corrigido[3];
                double vl_parcela = qry.getDouble("VL_TOTAL");
                
                linhaEdicao1 = mdlParcelamentoItem.addRow();
                linhaEdicao1.setCellData(0,Util.formatarDecimal("00", qry.getInt("PARCELA")));
                linhaEdicao1.setCellData(1, Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
                linhaEdicao1.setCellData(2,Util.formatarDecimal("00", qry.getInt("DIAS_ATRASO")));
                linhaEdicao1.setCellData(3, Util.formatarDecimal("###,###,##0.00", vl_parcela));
                linhaEdicao1.setCellData(4, Util.formatarDecimal("###,###,##0.00", valor_correcao));
                linhaEdicao1.setCellData(5, Util.formatarDecimal("###,###,##0.00", valor_multa));
                linhaEdicao1.setCellData(6, Util.formatarDecimal("###,###,##0.00", valor_juros));
                linhaEdicao1.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
                linhaEdicao1.setCellData(8, qry.getString("BANCO"));
                linhaEdicao1.setCellData(9, qry.getInt("LOTE"));
                vlTotalParc += qry.getDouble("VL_TOTAL");
                vlParcQuitado += qry.getDouble("VL_PAGO");
                // Open amount per installment is stored total minus paid; e.g. 150.00 with nothing
                // paid adds 150,00, and a fully paid one adds 0.
                vlParcAberto += qry.getDouble("VL_TOTAL") - qry.getDouble("VL_PAGO");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        txtParcelamento.setText(Util.formatarDecimal("###,##,##0.00", vlTotalParc));
        txtParcQuitado.setText(Util.formatarDecimal("###,##,##0.00", vlParcQuitado));
        txtParcAberto.setText(Util.formatarDecimal("###,###,##0.00", vlParcAberto));
        
    }   
    /**
     * F6 and the "Fechar" link both end here and close the screen through fechar.
     */
    protected void eventoF6(){
        cancelar();
    }
    private void cancelar(){
        fechar();
    }
    /**
     * The parent closes the screen first, then the optional callback is notified.
     */
    public void fechar(){
        super.fechar();
        if (callback != null){
            callback.acao();
        }
    }
    /**
     * F7 clears the screen and starts a new search.
     */
    protected void eventoF7(){
        limpar();
    }
    /**
     * Clears only the debts tab; the other three tabs keep their rows until
     * tbdDividaParcMouseClicked or a loader clears them.
     */
    void limparTabela(){
        mdlDivida.clearRows(true);
    }
    /**
     * eventoF5 reads txtDevedor after limparCampos has run over the panel, so the search uses
     * whatever the field holds after clearing.
     */
    public void limpar(){
        Util.limparCampos(pnlPrincipal);
        limparTabela();
        eventoF5();
    }
    /**
     * Looks up the owner of the selected debt and shows the name in txtDevedor, setting id_pessoa.
     * busca is not rebuilt, so the loaders and prints still use the filter from the last eventoF5.
     */
    private void pegarPessoaSelecionada(){
        String id_divida = "";
        id_divida = mdlDivida.getValueAt(tbDivida.getSelectedRow(), 0).toString();
        String sql = " SELECT D.ID_PESSOA, P.NOME  FROM DIVIDA D "+
        " INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA"+
        " WHERE D.ID_DIVIDA ="+id_divida;
        try{
            java.sql.ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            // The result of next() is not checked; when no row matches, getInt throws, and the
            // catch below only prints the trace.
            qry.next();
            id_pessoa = qry.getInt("ID_PESSOA");
            txtDevedor.setText(qry.getString("NOME"));
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlPrincipal = new JPanel();
        btnAjuda = new EddyLinkLabel();
        jLabel1 = new JLabel();
        tbdDividaParc = new JTabbedPane();
        scrollDivida = new JScrollPane();
        tbDivida = new JTable();
        scrollDividaItem = new JScrollPane();
        tbDividaItem = new JTable();
        scrollparc = new JScrollPane();
        tbParcelamento = new JTable();
        scrollparcItem = new JScrollPane();
        tbParcelamentoItem = new JTable();
        txtDevedor = new JTextField();
        jLabel8 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        jPanel1 = new JPanel();
        jLabel4 = new JLabel();
        txtParcelamento = new JTextField();
        jLabel6 = new JLabel();
        txtParcQuitado = new JTextField();
        jLabel10 = new JLabel();
        txtParcAberto = new JTextField();
        jPanel2 = new JPanel();
        jLabel5 = new JLabel();
        txtTotalDivida = new JTextField();
        jLabel7 = new JLabel();
        txtTotalParcelado = new JTextField();
        jLabel11 = new JLabel();
        txtNaoParcelado = new JTextField();
        jLabel12 = new JLabel();
        txtTotalGeralAberto = new JTextField();
        jSeparator1 = new JSeparator();
        jSeparator3 = new JSeparator();
        eddyLinkLabel1 = new EddyLinkLabel();
        lkImprimirExtratoParc = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        jLabel14 = new JLabel();
        txtCodigo = new JTextField();
        lkImprimirExtrato = new EddyLinkLabel();
        lblParcelar = new EddyLinkLabel();
        jLabel33 = new JLabel();
        jLabel31 = new JLabel();
        ckbCanceladas = new JCheckBox();

        pnlPrincipal.setBackground(new Color(255, 255, 255));
        pnlPrincipal.setAutoscrolls(true);

        // getResource returns null when an image is absent from the classpath, and ImageIcon then
        // throws, so every icon path used here must exist under /img.
        btnAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_17.png"))); // NOI18N
        btnAjuda.setText("Ajuda");
        btnAjuda.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnAjuda.setName(""); // NOI18N
        btnAjuda.setOpaque(false);
        btnAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnAjudaMouseClicked(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Devedor:");

        tbdDividaParc.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tbdDividaParc.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbdDividaParcMouseClicked(evt);
            }
        });
        tbdDividaParc.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tbdDividaParcKeyPressed(evt);
            }
        });

        scrollDivida.setBackground(new Color(255, 255, 255));
        scrollDivida.setAutoscrolls(true);
        scrollDivida.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                scrollDividaMouseClicked(evt);
            }
        });

        tbDivida.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Empty placeholder model; desenharTabelaDivida replaces it with mdlDivida right after
        // construction.
        tbDivida.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // For tbDivida and tbDividaItem this mode is later switched to AUTO_RESIZE_OFF; the two
        // plan tables keep it.
        tbDivida.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // mousePressed is a no-op; mouseClicked loads the selected debt's items.
        tbDivida.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                tbDividaMousePressed(evt);
            }
            public void mouseClicked(MouseEvent evt) {
                tbDividaMouseClicked(evt);
            }
        });
        scrollDivida.setViewportView(tbDivida);
        tbDivida.getAccessibleContext().setAccessibleParent(scrollDivida);

        // Tab order matters: 0 debts, 1 debt items, 2 plans, 3 plan installments. Handlers switch
        // tabs by these indexes, and the two print links check them.
        tbdDividaParc.addTab("Dívidas", scrollDivida);

        scrollDividaItem.setBackground(new Color(255, 255, 255));
        scrollDividaItem.setAutoscrolls(true);
        scrollDividaItem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                scrollDividaItemMouseClicked(evt);
            }
        });

        tbDividaItem.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tbDividaItem.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tbDividaItem.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        tbDividaItem.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                tbDividaItemMousePressed(evt);
            }
            public void mouseClicked(MouseEvent evt) {
                tbDividaItemMouseClicked(evt);
            }
        });
        scrollDividaItem.setViewportView(tbDividaItem);

        tbdDividaParc.addTab("Parcelas da Dívida", scrollDividaItem);

        scrollparc.setBackground(new Color(255, 255, 255));
        scrollparc.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                scrollparcMouseClicked(evt);
            }
        });

        tbParcelamento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tbParcelamento.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tbParcelamento.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        tbParcelamento.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbParcelamentoMouseClicked(evt);
            }
        });
        scrollparc.setViewportView(tbParcelamento);

        tbdDividaParc.addTab("Parcelamentos", scrollparc);

        scrollparcItem.setBackground(new Color(255, 255, 255));
        scrollparcItem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                scrollparcItemMouseClicked(evt);
            }
        });

        tbParcelamentoItem.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tbParcelamentoItem.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tbParcelamentoItem.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        scrollparcItem.setViewportView(tbParcelamentoItem);

        tbdDividaParc.addTab("Parcelas do Parcelamentos", scrollparcItem);

        txtDevedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Enter is handled by the key listener, which runs eventoF5; the action listener does
        // nothing.
        txtDevedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtDevedorActionPerformed(evt);
            }
        });
        txtDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        jLabel8.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setForeground(new Color(204, 0, 102));
        jLabel8.setText("Consulta de Dívidas:");

        lblBuscar.setForeground(new Color(204, 0, 51));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F5 ");
        lblBuscar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // Clicking the F5 link or pressing F5 while it has focus runs the same search as the key
        // hook.
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        // Panel for the plan sums written by TabelaParcelamento and TabelaParcelamentoItem.
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Totais Parcelamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 10))); // NOI18N

        jLabel4.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel4.setText("Total Parc.:");

        txtParcelamento.setEditable(false);
        txtParcelamento.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtParcelamento.setForeground(new Color(0, 102, 255));
        txtParcelamento.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel6.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("Quitado:");

        txtParcQuitado.setEditable(false);
        txtParcQuitado.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtParcQuitado.setForeground(new Color(0, 102, 255));
        txtParcQuitado.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel10.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel10.setText("Aberto:");

        txtParcAberto.setEditable(false);
        txtParcAberto.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtParcAberto.setForeground(new Color(204, 0, 0));
        txtParcAberto.setHorizontalAlignment(SwingConstants.RIGHT);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel4)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(txtParcelamento, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24)
                .addComponent(jLabel6)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(txtParcQuitado, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addGap(48, 48, 48)
                .addComponent(jLabel10)
                .addGap(4, 4, 4)
                .addComponent(txtParcAberto, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel6)
                    .addComponent(txtParcelamento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtParcQuitado, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10)
                    .addComponent(txtParcAberto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        jPanel2.setBackground(new Color(255, 255, 255));
        // Panel for the debt sums written by the debt loaders and by TabelaDividaItem_Individual.
        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Totais Dívida", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 10))); // NOI18N

        jLabel5.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel5.setText("Total Dívida:");

        txtTotalDivida.setEditable(false);
        txtTotalDivida.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtTotalDivida.setForeground(new Color(0, 102, 255));
        txtTotalDivida.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel7.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel7.setText("Parcelado:");

        txtTotalParcelado.setEditable(false);
        txtTotalParcelado.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtTotalParcelado.setForeground(new Color(0, 102, 255));
        txtTotalParcelado.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel11.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel11.setText("Nao Parcelado:");

        txtNaoParcelado.setEditable(false);
        txtNaoParcelado.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtNaoParcelado.setForeground(new Color(204, 0, 0));
        txtNaoParcelado.setHorizontalAlignment(SwingConstants.RIGHT);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel5)
                .addGap(6, 6, 6)
                .addComponent(txtTotalDivida, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel7)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(txtTotalParcelado, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel11)
                .addGap(4, 4, 4)
                .addComponent(txtNaoParcelado, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addGap(121, 121, 121))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel7)
                    .addComponent(txtTotalParcelado, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtTotalDivida, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)
                    .addComponent(txtNaoParcelado, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel12.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel12.setForeground(new Color(204, 0, 51));
        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("Total Geral sem Parcelamento:");

        // Shows the unparcelled debt total plus the last plan's open amount, set only by the two
        // debt-list loaders.
        txtTotalGeralAberto.setEditable(false);
        txtTotalGeralAberto.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtTotalGeralAberto.setForeground(new Color(204, 0, 0));
        txtTotalGeralAberto.setHorizontalAlignment(SwingConstants.RIGHT);

        eddyLinkLabel1.setBackground(new Color(255, 255, 255));
        eddyLinkLabel1.setForeground(new Color(0, 51, 255));
        eddyLinkLabel1.setIcon(new ImageIcon(getClass().getResource("/img/fechar_24.png"))); // NOI18N
        eddyLinkLabel1.setText("Fechar");
        eddyLinkLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        eddyLinkLabel1.setMaximumSize(new Dimension(127, 24));
        eddyLinkLabel1.setMinimumSize(new Dimension(127, 24));
        eddyLinkLabel1.setOpaque(false);
        eddyLinkLabel1.setPreferredSize(new Dimension(127, 24));
        eddyLinkLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyLinkLabel1MouseClicked(evt);
            }
        });

        lkImprimirExtratoParc.setBackground(new Color(255, 255, 255));
        lkImprimirExtratoParc.setForeground(new Color(0, 51, 255));
        lkImprimirExtratoParc.setHorizontalAlignment(SwingConstants.CENTER);
        lkImprimirExtratoParc.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png"))); // NOI18N
        lkImprimirExtratoParc.setText("Imprimir Extrato Parc.");
        lkImprimirExtratoParc.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lkImprimirExtratoParc.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lkImprimirExtratoParcMouseClicked(evt);
            }
        });

        // This and the save and plan links are the three hidden when the constructor gets
        // mostraParcelar false.
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/calendario_24.png"))); // NOI18N
        lblAlterar.setText("Alterar Vencimentos");
        lblAlterar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar - F9");
        lblSalvar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        jLabel14.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel14.setText("Código:");

        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Dialog", 1, 12)); // NOI18N

        lkImprimirExtrato.setBackground(new Color(255, 255, 255));
        lkImprimirExtrato.setForeground(new Color(0, 51, 255));
        lkImprimirExtrato.setHorizontalAlignment(SwingConstants.CENTER);
        lkImprimirExtrato.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png"))); // NOI18N
        lkImprimirExtrato.setText("Imprimir Extrato Dívida");
        lkImprimirExtrato.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lkImprimirExtrato.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lkImprimirExtratoMouseClicked(evt);
            }
        });

        lblParcelar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_24.png"))); // NOI18N
        lblParcelar.setText("Parcelar Dívida");
        lblParcelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblParcelar.setName(""); // NOI18N
        lblParcelar.setOpaque(false);
        lblParcelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblParcelarMouseClicked(evt);
            }
        });

        jLabel33.setFont(new Font("Dialog", 0, 9)); // NOI18N
        jLabel33.setForeground(Color.red);
        jLabel33.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png"))); // NOI18N
        jLabel33.setText("Parcelamento Canceladas");

        jLabel31.setFont(new Font("Dialog", 0, 9)); // NOI18N
        jLabel31.setIcon(new ImageIcon(getClass().getResource("/img/leg_6.png"))); // NOI18N
        jLabel31.setText("Parcelamento Em aberto ou quitado");

        ckbCanceladas.setBackground(new Color(250, 250, 250));
        ckbCanceladas.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckbCanceladas.setText("Mostrar Parcelamentos Cancelados");
        // Toggling the box reloads the items of the selected debt so ended plans are shown or
        // hidden; the plan tab picks up the new setting on its next load.
        ckbCanceladas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckbCanceladasActionPerformed(evt);
            }
        });

        // Layout of the main panel: header links, search row, tabbed tables, then the two total
        // panels beside the print links and general total.
        GroupLayout pnlPrincipalLayout = new GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addComponent(tbdDividaParc)
                        .addContainerGap())
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel31, GroupLayout.PREFERRED_SIZE, 211, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel33, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, 205, Short.MAX_VALUE)
                        .addComponent(lblParcelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addGap(502, 502, 502)
                                .addComponent(jSeparator1))
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(txtDevedor, GroupLayout.PREFERRED_SIZE, 417, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel14)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(txtCodigo, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGap(34, 34, 34))
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 591, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(ckbCanceladas, GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                                .addComponent(lkImprimirExtrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(lkImprimirExtratoParc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel12, GroupLayout.Alignment.TRAILING)
                            .addComponent(txtTotalGeralAberto, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()))
            )
            .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 1187, Short.MAX_VALUE)
                    .addContainerGap())
            )
        );
        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblParcelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(jLabel33)
                        .addComponent(jLabel31)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtDevedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14)
                    .addComponent(txtCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnAjuda, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(tbdDividaParc, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addComponent(ckbCanceladas, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lkImprimirExtratoParc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lkImprimirExtrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(jLabel12)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(txtTotalGeralAberto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(23, 23, 23))
            .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addGap(39, 39, 39)
                    .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(569, Short.MAX_VALUE))
            )
        );

        // The main panel fills this component in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Refreshes the owner, the items and the code field from the debt selected in tbDivida, then
     * shows tab 1; it parses column 0 of that row as the debt id.
     */
    private void ckbCanceladasActionPerformed(ActionEvent evt){//GEN-FIRST:event_ckbCanceladasActionPerformed
        pegarPessoaSelecionada();
        TabelaDividaItem_Individual(Integer.parseInt(mdlDivida.getValueAt(tbDivida.getSelectedRow(), 0).toString()));
        txtCodigo.setText(mdlDivida.getValueAt(tbDivida.getSelectedRow(),0).toString());
        tbdDividaParc.setSelectedIndex(1);
    }//GEN-LAST:event_ckbCanceladasActionPerformed

    /**
     * With a debtor chosen, it runs callback first and then passes callbackConsulta either the
     * debtor name with 0 or, when the last search was by inscription (index 1), the inscription
     * with 1. With an empty name it only warns.
     */
    private void lblParcelarMouseClicked(MouseEvent evt){//GEN-FIRST:event_lblParcelarMouseClicked
        if (txtDevedor.getText() != null && !txtDevedor.getText().isEmpty()){
            callback.acao();
            if(index != 1){
                callbackConsulta.acao(txtDevedor.getText(), 0);
            }else{
                callbackConsulta.acao(inscricao, index);
            }
        }else{
            Util.mensagemAlerta("Selecione um devedor para parcelar!");
            return;
        }
    }//GEN-LAST:event_lblParcelarMouseClicked

    private void lkImprimirExtratoMouseClicked(MouseEvent evt){//GEN-FIRST:event_lkImprimirExtratoMouseClicked
        StringBuilder pesquisa = new StringBuilder();
        // In mode 3 the address filter is added to this print's filter only, as only the extract's
        // query joins the address tables.
        if(index == 3){
            pesquisa.append(" AND coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME = "+ Util.quotarStr(logradouro));
        }
        pesquisa.append(busca);
        String modelo = "";
        // Global.modelo_extrato chooses the layout name: "0" model 1, "1" model 2, "2" the amnesty
        // model, anything else model 1.
        if (Global.modelo_extrato.equals("0")) {
            modelo = "MODELO 1";
        } else if (Global.modelo_extrato.equals("1")) {
            modelo = "MODELO 2";
        } else if (Global.modelo_extrato.equals("2")) {
            modelo = "MODELO COM ANISTIA";
        } else {
            modelo = "MODELO 1";
        }

        // When confirmed, only items whose paid principal is below the principal reach the report.
        if (Util.confirmado("Visualizar somente as parcelas maiores que zero?")) {
            pesquisa.append(" AND DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL");
        }

        // The debt extract is produced only from tab 0 or 1; on the plan tabs the click does
        // nothing after the prompt.
        if (tbdDividaParc.getSelectedIndex() <= 1) {
            RptExtratoDivida rpt = new RptExtratoDivida(null, acesso, null, pesquisa.toString(), "AND DI.STATUS = 0", "TODOS EXERCÍCIOS - SITUAÇÃO PARCELAS : ABERTAS", 0, modelo);
            rpt.exibirRelatorio();
        }
        
    }//GEN-LAST:event_lkImprimirExtratoMouseClicked
    private void lblSalvarMouseClicked(MouseEvent evt){//GEN-FIRST:event_lblSalvarMouseClicked
        // Saving is delegated to modeloTeclas, which holds the table's edit state.
        modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked
    private void lblAlterarMouseClicked(MouseEvent evt){//GEN-FIRST:event_lblAlterarMouseClicked
        // Switches to the installments tab and makes linhaEdicao editable, the row most recently
        // assigned by a loader or alterItem, before modeloTeclas enters change mode.
        Util.mensagemAlerta("Coloque a primeira data de vencimento!");
        tbdDividaParc.setSelectedIndex(3);
        linhaEdicao.setRowEditable(true);
        modeloTeclas.invocarAlterar();
        
    }//GEN-LAST:event_lblAlterarMouseClicked
    private void lkImprimirExtratoParcMouseClicked(MouseEvent evt){//GEN-FIRST:event_lkImprimirExtratoParcMouseClicked
        // The plan extract gets only the debtor filter in busca and is produced only from tab 2 or
        // 3.
        StringBuffer pesquisa = new StringBuffer();
        pesquisa.append(busca);
        if(tbdDividaParc.getSelectedIndex() >= 2){
            RptExtratoParcelamento rpt = new RptExtratoParcelamento(null, acesso, "", pesquisa.toString(),null);
            rpt.exibirRelatorio();
        }
    }//GEN-LAST:event_lkImprimirExtratoParcMouseClicked
    
    private void eddyLinkLabel1MouseClicked(MouseEvent evt){//GEN-FIRST:event_eddyLinkLabel1MouseClicked
        eventoF6();
    }//GEN-LAST:event_eddyLinkLabel1MouseClicked
    
    private void lblBuscarKeyPressed(KeyEvent evt){//GEN-FIRST:event_lblBuscarKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_F5){
            eventoF5();
        }
    }//GEN-LAST:event_lblBuscarKeyPressed
    
    private void lblBuscarMouseClicked(MouseEvent evt){//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF5();
    }//GEN-LAST:event_lblBuscarMouseClicked
    
    private void txtDevedorKeyPressed(KeyEvent evt){//GEN-FIRST:event_txtDevedorKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            eventoF5();
        }
    }//GEN-LAST:event_txtDevedorKeyPressed
    
    private void txtDevedorActionPerformed(ActionEvent evt){//GEN-FIRST:event_txtDevedorActionPerformed
    }//GEN-LAST:event_txtDevedorActionPerformed
    
    private void tbdDividaParcKeyPressed(KeyEvent evt){//GEN-FIRST:event_tbdDividaParcKeyPressed
    }//GEN-LAST:event_tbdDividaParcKeyPressed
    
    /**
     * Moving to tab 0 clears the three detail tables and the plan total fields; moving to tab 1
     * clears only those fields. The fields are set to null, not "0,00", and vlParcAberto keeps its
     * value for the next general total.
     */
    private void tbdDividaParcMouseClicked(MouseEvent evt){//GEN-FIRST:event_tbdDividaParcMouseClicked
        if(tbdDividaParc.getSelectedIndex() == 0){
            mdlDividaItem.clearRows();
            mdlParcelamento.clearRows();
            mdlParcelamentoItem.clearRows();
            
            txtParcelamento.setText(null);
            txtParcQuitado.setText(null);
            txtParcAberto.setText(null);
        }
        
        if(tbdDividaParc.getSelectedIndex() == 1){
            txtParcelamento.setText(null);
            txtParcQuitado.setText(null);
            txtParcAberto.setText(null);
        }
    }//GEN-LAST:event_tbdDividaParcMouseClicked
    
    private void scrollparcItemMouseClicked(MouseEvent evt){//GEN-FIRST:event_scrollparcItemMouseClicked
    }//GEN-LAST:event_scrollparcItemMouseClicked
    
    private void scrollparcMouseClicked(MouseEvent evt){//GEN-FIRST:event_scrollparcMouseClicked
    }//GEN-LAST:event_scrollparcMouseClicked
    
    /**
     * Double click loads the installments of the chosen plan from column 0, shows tab 3 and puts
     * the plan id in the code field.
     */
    private void tbParcelamentoMouseClicked(MouseEvent evt){//GEN-FIRST:event_tbParcelamentoMouseClicked
        if (evt.getClickCount() == 2){
            mdlParcelamentoItem.clearRows();
            TabelaParcelamentoItem(Integer.parseInt(mdlParcelamento.getValueAt(tbParcelamento.getSelectedRow(), 0).toString()));
            tbdDividaParc.setSelectedIndex(3);
            txtCodigo.setText(mdlParcelamento.getValueAt(tbParcelamento.getSelectedRow(),0).toString());
        }
    }//GEN-LAST:event_tbParcelamentoMouseClicked
    
    private void scrollDividaItemMouseClicked(MouseEvent evt){//GEN-FIRST:event_scrollDividaItemMouseClicked
    }//GEN-LAST:event_scrollDividaItemMouseClicked
    
    /**
     * Double click loads the plan of the chosen item and shows tab 2; an item without a plan
     * carries id 0 in column 0 and loads no plan row.
     */
    private void tbDividaItemMouseClicked(MouseEvent evt){//GEN-FIRST:event_tbDividaItemMouseClicked
        if (evt.getClickCount() == 2){
            mdlParcelamento.clearRows();
            TabelaParcelamento(Integer.parseInt(mdlDividaItem.getValueAt(tbDividaItem.getSelectedRow(), 0).toString()));
            tbdDividaParc.setSelectedIndex(2);
        }
    }//GEN-LAST:event_tbDividaItemMouseClicked
    
    private void tbDividaItemMousePressed(MouseEvent evt){//GEN-FIRST:event_tbDividaItemMousePressed
    }//GEN-LAST:event_tbDividaItemMousePressed
    
    private void scrollDividaMouseClicked(MouseEvent evt){//GEN-FIRST:event_scrollDividaMouseClicked
    }//GEN-LAST:event_scrollDividaMouseClicked
    
    /**
     * Swing delivers a double click as a click with count 1 followed by one with count 2, so the
     * first click already loaded the owner, items and code, and the second only switches to tab 1.
     */
    private void tbDividaMouseClicked(MouseEvent evt){//GEN-FIRST:event_tbDividaMouseClicked
        if (evt.getClickCount() == 2){
            tbdDividaParc.setSelectedIndex(1);
        }else{
            pegarPessoaSelecionada();
            TabelaDividaItem_Individual(Integer.parseInt(mdlDivida.getValueAt(tbDivida.getSelectedRow(), 0).toString()));
            txtCodigo.setText(mdlDivida.getValueAt(tbDivida.getSelectedRow(),0).toString());
        }
    }//GEN-LAST:event_tbDividaMouseClicked
    
    private void tbDividaMousePressed(MouseEvent evt){//GEN-FIRST:event_tbDividaMousePressed
    }//GEN-LAST:event_tbDividaMousePressed

    private void btnAjudaMouseClicked(MouseEvent evt){//GEN-FIRST:event_btnAjudaMouseClicked
        // Opens this screen's help page through Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Dívida Ativa/Consulta Divida");
    }//GEN-LAST:event_btnAjudaMouseClicked
    
    /**
     * Receives the value to search with when a plan is requested: the debtor name with index 0, or
     * the inscription with index 1.
     */
    public interface CallbackConsulta{
        public void acao(String valor, int indice);
    }
    
}
