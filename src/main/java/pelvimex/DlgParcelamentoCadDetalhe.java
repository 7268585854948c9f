/*
 * Shows a read-only breakdown of the debts grouped under one installment item. The table has one
 * row per debt, and a footer row of fields holds the totals. The constructor builds the Swing form
 * and swaps the table's model for a twelve-column one. It then runs two queries through the shared
 * Acesso connection. The first fills the rows and accumulates principal, correção, juros, multa
 * and discount sums; the second sums the item's taxas, which are added to the grand total. Each
 * computed amount (the Desconto and Vl. Total cells and every footer field) gets half a cent added
 * before being passed to Util.truncarValor with two places.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.awt.Frame;
import java.sql.ResultSet;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The dialog is modal or not as the caller chooses. It is filled once for a single item id,
 * because the private preencherTabela is called only from the constructor.
 */
public class DlgParcelamentoCadDetalhe extends javax.swing.JDialog {
    /**
     * Model installed in iniciarTabela; the cell indices 0 to 11 that preencherTabela writes
     * follow the order in which columns are added there.
     */
    private EddyTableModel mdl1;
    /**
     * Row most recently appended by preencherTabela; it only serves as the target of the
     * setCellData calls for the current result row.
     */
    private EddyTableModel.Row linhaEdicao1 = null;
    /**
     * Connection source for both queries; each query opens its own statement from it.
     */
    private Acesso acesso;
    /** Creates new form DlgParcelamentoCadDetalhe */
    public DlgParcelamentoCadDetalhe(Frame parent, boolean modal,Acesso acesso,Integer idParcelamentoItem,Integer parcela) {
        // The order is required: initComponents creates tblParcelas and the numeric fields,
        // iniciarTabela needs that table to install mdl1, and preencherTabela needs mdl1 and the
        // fields before writing to them. idParcelamentoItem selects every row shown, while parcela
        // is used only in the title.
        super(parent, modal);
        this.acesso = acesso;
        initComponents();
        iniciarTabela();
        preencherTabela(idParcelamentoItem);
        
        // A null argument centres the dialog on the screen; it runs after the pack() call at the
        // end of initComponents, so the final size is already known.
        this.setLocationRelativeTo(null);
        // The window title carries the installment number passed in, while the header label set in
        // initComponents keeps its fixed text.
        this.setTitle("Detalhes da Parcela " + parcela);
    }
    /**
     * Replaces the placeholder model set in initComponents with mdl1 and defines twelve columns:
     * debt type description and exercise centred, then ten right-aligned money columns. Column
     * position matters because preencherTabela writes cells by index.
     */
    private void iniciarTabela() {
        tblParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        mdl1 = new EddyTableModel();
        tblParcelas.setModel(mdl1);
        // c is reassigned to a new Column instance before each addColumn, so every column is
        // configured on its own object.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Dívida");
        c.setAlign(DefaultTableCellRenderer.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercício");
        c.setAlign(DefaultTableCellRenderer.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Principal");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Correção");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("D. Correção");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Juros");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("D. Juros");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Multa");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("D. Multa");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Desconto");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Total");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Honorários");
        c.setAlign(DefaultTableCellRenderer.RIGHT);
        mdl1.addColumn(c);
        // Preferred widths by column position; with JTable's default auto-resize mode, which is
        // not changed here, they act as relative proportions rather than fixed pixel widths.
        int[] tamanhoColunas = {15,20,20,20,20,20,20,40,20,20,20,20,20};
        // The loop bound comes from the column model, so width entries are read only for the
        // twelve columns that exist. Each column also gets its own fresh EddyTableCellRenderer.
        for (int i=0;i<tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Loads the debts of one installment item into mdl1 and fills the footer fields. Rows go into
     * the model as they are read, while totals are accumulated from the raw values and rounded
     * only at the end. Any exception is printed and swallowed, so the dialog still opens, possibly
     * with only some rows or fields filled.
     */
    private void preencherTabela(Integer idParcelamentoItem){
        // Running sums across all result rows. They stay 0.00 when the item has no debts, so each
        // footer field is then derived from 0.00 plus the half-cent.
        double vlPrincipal = 0.00;
        double vlCorrecao = 0.00;
        double vlJuros = 0.00;
        double vlMulta = 0.00;
        double vlDesconto = 0.00;
        // Grand total: principal + correção + juros + multa − discounts, plus the item's taxas
        // from the second query.
        double vlTotal = 0.00;
        try {
            // The LEFT JOIN keeps the debts of an item that has no taxas. For them DPIT.VALOR is
            // SQL NULL, and getDouble returns 0 for NULL, so Honorários shows 0. The select list
            // (charges first, then the three discount amounts, then the taxa sum) is ordered
            // differently from the table columns, which is why the getDouble indices below jump
            // around.
            String sql = "SELECT DT.DESCRICAO, \n" +
" D.ID_EXERCICIO, \n" +
" DDPI.VL_PRINCIPAL, \n" +
" DDPI.VL_CORRECAO, \n" +
" DDPI.VL_JUROS, \n" +
" DDPI.VL_MULTA, \n" +
" DDPI.VL_CORRECAO_DESC, \n" +
" DDPI.VL_JUROS_DESC, \n" +
" DDPI.VL_MULTA_DESC, \n" +
"  DPIT.VALOR \n" +
" FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI INNER JOIN DIVIDA D ON DDPI.ID_DIVIDA = D.ID_DIVIDA\n"+
" INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"+
" LEFT JOIN (SELECT ID_PARCELAMENTO_ITEM, SUM(VALOR) AS VALOR FROM DIVIDA_PARCELAMENTO_ITEM_TAXA GROUP BY ID_PARCELAMENTO_ITEM) DPIT ON DPIT.ID_PARCELAMENTO_ITEM = DDPI.ID_PARCELAMENTO_ITEM\n"+
" WHERE DDPI.ID_PARCELAMENTO_ITEM = " + idParcelamentoItem ;
            // The statement opened here is closed after the loop through rs.getStatement().
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while(rs.next()){
                // addRow appends an empty row to mdl1 and returns it; its cells are then set by
                // column index.
                linhaEdicao1 = mdl1.addRow();
                linhaEdicao1.setCellData(0,rs.getString(1));
                linhaEdicao1.setCellData(1,rs.getInt(2));
                linhaEdicao1.setCellData(2,rs.getDouble(3));
                linhaEdicao1.setCellData(3,rs.getDouble(4));
                // Column 4 (D. Correção) reads select item 7, the correção discount, so each
                // charge column is followed by its own discount: 3/4 correção, 5/6 juros, 7/8
                // multa.
                linhaEdicao1.setCellData(4,rs.getDouble(7));
                linhaEdicao1.setCellData(5,rs.getDouble(5));
                linhaEdicao1.setCellData(6,rs.getDouble(8));
                linhaEdicao1.setCellData(7,rs.getDouble(6));
                linhaEdicao1.setCellData(8,rs.getDouble(9));
                // Desconto cell is the sum of the three discount amounts. Example: 1.00 + 0.50 +
                // 0.20 = 1.70, plus 0.005 gives 1.705 before the two-place call.
                linhaEdicao1.setCellData(9,Util.truncarValor(rs.getDouble(7) + rs.getDouble(8) + rs.getDouble(9) + 0.005, 2));
                // Vl. Total cell is principal + correção + juros + multa minus the three
                // discounts, without taxas. Example: 100 + 10 + 5 + 2 − 1.70 = 115.30, passed on
                // as 115.305.
                linhaEdicao1.setCellData(10,Util.truncarValor(rs.getDouble(3) + rs.getDouble(4) + rs.getDouble(5) + rs.getDouble(6) - rs.getDouble(7) - rs.getDouble(8) - rs.getDouble(9) + 0.005, 2));
                // Honorários column shows the item's taxa sum from the joined subquery, not a computed
                // fee.
                linhaEdicao1.setCellData(11,rs.getDouble(10));
                // Sums are accumulated from the raw column values, not from the rounded cells, so
                // the footer total can differ by a cent from adding up the row totals.
                vlPrincipal += rs.getDouble(3);
                vlCorrecao += rs.getDouble(4);
                vlJuros += rs.getDouble(5);
                vlMulta += rs.getDouble(6);
                // All three discount kinds are merged into one sum, matching the single DESC.
                // footer field.
                vlDesconto += rs.getDouble(7) + rs.getDouble(8) + rs.getDouble(9);
            }
            // vlTotal is computed before the taxas are known; the taxa sum is added after the
            // second query.
            vlTotal = vlPrincipal + vlCorrecao + vlJuros + vlMulta - vlDesconto;
            // Each footer field gets the same half-cent treatment as the row cells before
            // Util.truncarValor with two places.
            txtVlPrincipal.setValue(Util.truncarValor(vlPrincipal + 0.005, 2));
            txtVlCorrecao.setValue(Util.truncarValor(vlCorrecao + 0.005, 2));
            txtVlJuros.setValue(Util.truncarValor(vlJuros + 0.005, 2));
            txtVlMulta.setValue(Util.truncarValor(vlMulta + 0.005, 2));
            txtDesconto.setValue(Util.truncarValor(vlDesconto + 0.005, 2));
            // The statement is closed before the result set; both belong to the first query, and
            // the variable rs is reused for the second.
            rs.getStatement().close();
            rs.close();
            // Taxas are summed in a separate query rather than taken from the LEFT JOIN above. The
            // join repeats the item's taxa sum on every debt row, while this query gives a single
            // sum for the item.
            sql =   "SELECT SUM(DPIT.VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT\n"+
                    " WHERE DPIT.ID_PARCELAMENTO_ITEM = " + idParcelamentoItem;
            // SUM over no matching rows still returns one row holding NULL, so rs.next() is true
            // and getDouble gives 0, which makes the taxas field and the total's taxa part zero.
            rs = acesso.createStatement().executeQuery(sql);
            if(rs.next()){
                // The same rounded taxa value is displayed and added to vlTotal, so the total
                // includes the taxas exactly as shown.
                txtTaxas.setValue(Util.truncarValor(rs.getDouble(1) + 0.005,2));
                vlTotal += Util.truncarValor(rs.getDouble(1) + 0.005,2);
            }
            // Final rounding of the grand total. With the earlier row and rounded taxas of 3.00,
            // 115.30 + 3.00 = 118.30 is passed on as 118.305.
            txtVlTotal.setValue(Util.truncarValor(vlTotal + 0.005,2));

        } catch (Exception e) {
            // A failure in either query only prints the stack trace; fields not reached by then
            // keep the placeholder text set in initComponents.
            e.printStackTrace();
        }
    }
    /**
     * Releases the dialog's window resources. The same happens when the window is closed, because
     * initComponents sets DISPOSE_ON_CLOSE.
     */
    private void fechar(){
        this.dispose();
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated form code; it creates every component here before any layout below refers to
        // it.
        pnlFundo = new javax.swing.JPanel();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnCancelar = new javax.swing.JButton();
        jLabel25 = new javax.swing.JLabel();
        txtVlTotal = new componente.EddyNumericField();
        pnlCentro = new javax.swing.JPanel();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblParcelas = new javax.swing.JTable();
        jLabel2 = new javax.swing.JLabel();
        txtVlPrincipal = new componente.EddyNumericField();
        jLabel3 = new javax.swing.JLabel();
        txtVlCorrecao = new componente.EddyNumericField();
        jLabel4 = new javax.swing.JLabel();
        txtVlJuros = new componente.EddyNumericField();
        jLabel5 = new javax.swing.JLabel();
        txtVlMulta = new componente.EddyNumericField();
        lkImprimirExtrato1 = new componente.EddyLinkLabel();
        txtTaxas = new componente.EddyNumericField();
        txtDesconto = new componente.EddyNumericField();
        jLabel24 = new javax.swing.JLabel();

        // Closing through the title bar disposes the dialog, just like the Fechar button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        pnlFundo.setBackground(new java.awt.Color(255, 255, 255));

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnCancelar.setBackground(new java.awt.Color(245, 245, 245));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // Alt+C triggers the Fechar button.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Style 1 is Font.BOLD; the TOTAL label and field share a dark red colour with the DESC.
        // label and field.
        jLabel25.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel25.setForeground(new java.awt.Color(102, 0, 0));
        jLabel25.setText("TOTAL:");

        // Footer fields are display-only, neither editable nor focusable; their values come from
        // setValue in preencherTabela.
        txtVlTotal.setEditable(false);
        txtVlTotal.setForeground(new java.awt.Color(102, 0, 0));
        // Placeholder text, overwritten when preencherTabela sets the value.
        txtVlTotal.setText("eddyNumericField1");
        txtVlTotal.setCaretColor(new java.awt.Color(102, 0, 0));
        txtVlTotal.setFocusable(false);
        txtVlTotal.setFont(new java.awt.Font("Dialog", 1, 11));

        javax.swing.GroupLayout pnlBaixoLayout = new javax.swing.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // Bottom strip: a separator across the full width, then the TOTAL label and field on the
        // left, with the close button pushed right by a stretchable gap.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator5, javax.swing.GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel25)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtVlTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 412, Short.MAX_VALUE)
                .addComponent(btnCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator5, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel25)
                    .addComponent(txtVlTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancelar))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        // pnlCentro holds no components; its layout is only a gap with a preferred height of 302,
        // so the panel acts as a spacer.
        javax.swing.GroupLayout pnlCentroLayout = new javax.swing.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 302, Short.MAX_VALUE)
        );

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        // This preferred size is overridden by the fixed 34-pixel height given to pnlTopo in the
        // pnlFundo layout.
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("DejaVu Sans", 1, 12));
        // Fixed header text; the installment number appears only in the window title.
        jLabel8.setText("Detalhes da Parcela");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        javax.swing.GroupLayout pnlTopoLayout = new javax.swing.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator6, javax.swing.GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
            .addGroup(pnlTopoLayout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addComponent(jLabel8)
                .addContainerGap(561, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jSeparator6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        // Temporary model; iniciarTabela replaces it with mdl1 right after initComponents returns.
        tblParcelas.setModel(new eddydata.modelo.tabela.EddyTableModel());
        // Clicks on the table are forwarded to tblParcelasMouseClicked.
        tblParcelas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblParcelasMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblParcelas);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Principal:");

        txtVlPrincipal.setEditable(false);
        txtVlPrincipal.setText("eddyNumericField1");
        txtVlPrincipal.setFocusable(false);
        txtVlPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        txtVlPrincipal.setPreferredSize(new java.awt.Dimension(80, 21));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Correção:");

        txtVlCorrecao.setEditable(false);
        txtVlCorrecao.setText("eddyNumericField1");
        txtVlCorrecao.setFocusable(false);
        txtVlCorrecao.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Juros:");

        txtVlJuros.setEditable(false);
        txtVlJuros.setText("eddyNumericField1");
        txtVlJuros.setFocusable(false);
        txtVlJuros.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Multa:");

        txtVlMulta.setEditable(false);
        txtVlMulta.setText("eddyNumericField1");
        txtVlMulta.setFocusable(false);
        txtVlMulta.setFont(new java.awt.Font("Dialog", 0, 11));

        lkImprimirExtrato1.setForeground(new java.awt.Color(0, 51, 255));
        // Link-style label captioning the taxas field; its clicks are forwarded to
        // lkImprimirExtrato1MouseClicked.
        lkImprimirExtrato1.setText("Taxas");
        lkImprimirExtrato1.setFont(new java.awt.Font("Dialog", 0, 11));
        lkImprimirExtrato1.setOpaque(false);
        lkImprimirExtrato1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lkImprimirExtrato1MouseClicked(evt);
            }
        });

        txtTaxas.setEditable(false);
        txtTaxas.setText("eddyNumericField1");
        txtTaxas.setFocusable(false);
        txtTaxas.setFont(new java.awt.Font("Dialog", 0, 11));

        txtDesconto.setEditable(false);
        // The discount field gets the same bold dark red styling as the total, setting both apart
        // from the other footer fields.
        txtDesconto.setForeground(new java.awt.Color(102, 0, 0));
        txtDesconto.setText("eddyNumericField1");
        txtDesconto.setCaretColor(new java.awt.Color(102, 0, 0));
        txtDesconto.setFocusable(false);
        txtDesconto.setFont(new java.awt.Font("Dialog", 1, 11));

        jLabel24.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel24.setForeground(new java.awt.Color(102, 0, 0));
        jLabel24.setText("DESC.");

        javax.swing.GroupLayout pnlFundoLayout = new javax.swing.GroupLayout(pnlFundo);
        pnlFundo.setLayout(pnlFundoLayout);
        // Horizontal layout: the table, the bottom strip and the header are stacked at full width,
        // together with one row of label and field pairs for principal, correção, juros, multa,
        // taxas and discount. pnlCentro sits to the right of that whole column.
        pnlFundoLayout.setHorizontalGroup(
            pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlFundoLayout.createSequentialGroup()
                .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE))
                    .addComponent(pnlBaixo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlTopo, javax.swing.GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtVlPrincipal, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtVlCorrecao, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtVlJuros, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(txtVlMulta, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lkImprimirExtrato1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtTaxas, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel24, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtDesconto, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlCentro, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertical layout: the header is fixed at 34 pixels, then the summary row is centred on
        // one line, then the table sits above the bottom strip and takes the spare height.
        pnlFundoLayout.setVerticalGroup(
            pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlFundoLayout.createSequentialGroup()
                .addComponent(pnlTopo, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(txtVlPrincipal, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(txtVlCorrecao, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(txtVlJuros, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtVlMulta, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lkImprimirExtrato1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtTaxas, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel24)
                    .addComponent(txtDesconto, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(pnlCentro, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnlBaixo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // The content pane holds only pnlFundo at its preferred height, with any extra height left
        // empty below it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlFundo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnlFundo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // pack sizes the dialog from the preferred sizes above; the constructor centres it
        // afterwards.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tblParcelasMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblParcelasMouseClicked
        
    }//GEN-LAST:event_tblParcelasMouseClicked

    /**
     * Fechar button handler; it delegates to fechar.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void lkImprimirExtrato1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lkImprimirExtrato1MouseClicked
        
    }//GEN-LAST:event_lkImprimirExtrato1MouseClicked
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private componente.EddyLinkLabel lkImprimirExtrato1;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlFundo;
    private javax.swing.JPanel pnlTopo;
    public javax.swing.JTable tblParcelas;
    private componente.EddyNumericField txtDesconto;
    private componente.EddyNumericField txtTaxas;
    private componente.EddyNumericField txtVlCorrecao;
    private componente.EddyNumericField txtVlJuros;
    private componente.EddyNumericField txtVlMulta;
    private componente.EddyNumericField txtVlPrincipal;
    private componente.EddyNumericField txtVlTotal;
    // End of variables declaration//GEN-END:variables

}
