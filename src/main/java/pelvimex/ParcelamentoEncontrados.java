/*
 * Shows, in a dialog, the installment agreements that are not cancelled and that are linked to one
 * debt, and lets the user pick one. The constructor builds the Swing components, sets up the four
 * table columns and then fills them from a single database query keyed by the debt id. Clicking a
 * row stores that agreement's number in the public id_parcelamento field, which the caller reads
 * after the dialog closes. The Fechar button, the window close box and a double click all go
 * through fechar, which closes the connection returned by acesso and disposes the dialog.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * A modal caller blocks on setVisible until fechar disposes the dialog, then reads
 * id_parcelamento.
 */
public class ParcelamentoEncontrados extends javax.swing.JDialog {

    private Acesso acesso;
    /**
     * Debt whose agreements are listed; it is concatenated straight into the query text in
     * carregaParcelamentos.
     */
    private Long id_Divida;
    
    /**
     * Model that holds the listed rows; the click handler reads the agreement number back from its
     * column 0.
     */
    private EddyTableModel mdl;
    /**
     * Scratch reference to the row being filled, replaced on each pass of the result loop.
     */
    private EddyTableModel.Row linhaEdicao;
    
    /**
     * Chosen agreement number; it stays 0 if the user never clicks a row, so a caller can treat 0
     * as no choice.
     */
    public Long id_parcelamento = 0L;
    
    public ParcelamentoEncontrados(java.awt.Frame parent, boolean modal, Acesso acesso, Long id_Divida ) {
        super(parent, modal);
        // initComponents must run first because it creates tblParcelamentos, which
        // iniciaTabelaParcelamentos then configures.
        initComponents();
        
        // Called after pack inside initComponents, so the dialog already has its final size when
        // it is centred on the screen.
        this.setLocationRelativeTo(null);
        this.acesso = acesso;
        this.id_Divida = id_Divida; 
        this.iniciaTabelaParcelamentos();
        
    }

    /**
     * Replaces the placeholder model set in initComponents with a fresh one, defines the columns
     * in the order the loader fills them (0 number, 1 date, 2 installment count, 3 total), then
     * loads the data.
     */
    private void iniciaTabelaParcelamentos() {
        
       tblParcelamentos.setFont(new Font("Dialog", Font.PLAIN, 11));
       mdl = new EddyTableModel();
       tblParcelamentos.setModel(mdl);
       
       EddyTableModel.Column c = new EddyTableModel.Column();
       c.setColumn("Parcelamento");
       c.setAlign(SwingConstants.CENTER);
       mdl.addColumn(c);
       
       c = new EddyTableModel.Column();
       c.setColumn("Dt Parcelamento");
       c.setAlign(SwingConstants.CENTER);
       mdl.addColumn(c);
       
       c = new EddyTableModel.Column();
       c.setColumn("Qtd Parcelas");
       c.setAlign(SwingConstants.CENTER);
       mdl.addColumn(c);
       
       c = new EddyTableModel.Column();
       c.setColumn("Vl Total");
       c.setAlign(SwingConstants.CENTER);
       mdl.addColumn(c);
       
       // Colocando tamanho para todas as colunas
       int[] whidth = new int[]{20, 20, 20, 40};
       // The width array is indexed by column, so it must have one entry per column added above;
       // adding a column without a width would throw ArrayIndexOutOfBoundsException. The widths
       // 20, 20, 20, 40 are preferred values, so the total column gets about twice the share of
       // each other column.
       for (int i = 0; i < tblParcelamentos.getColumnModel().getColumnCount(); i++) {
            tblParcelamentos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelamentos.getColumnModel().getColumn(i).setPreferredWidth(whidth[i]);
       }
       
       this.carregaParcelamentos();
    }

    private void carregaParcelamentos() {
     
        // DISTINCT is needed because the join yields one row per matching DIVIDA_ITEM, and several
        // items of the debt can belong to the same agreement. Items must also share the
        // agreement's ID_PESSOA, and agreements with CANCELADO_PARCELAMENTO other than 0 are left
        // out.
        String sql = 
            " SELECT distinct DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.QTD_PARCELAS, DP.VL_TOTAL " + 
            " FROM DIVIDA_PARCELAMENTO DP " +
            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA=DP.ID_PESSOA " +
            "WHERE DI.ID_DIVIDA = " + this.id_Divida +
            " AND DP.CANCELADO_PARCELAMENTO = 0 " ;

        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            
            // Each result row becomes one table row, and the query gives no ORDER BY, so the
            // display order is whatever the database returns. With no matches the table stays
            // empty and id_parcelamento can only stay 0.
            while (qry.next()) {
                linhaEdicao = mdl.addRow();

                // Zero-padded for display, for example 42 becomes 000042. It has to stay purely
                // digits, because the click handler turns it back into a number with
                // Long.parseLong, which returns 42.
                linhaEdicao.setCellData(0, Util.formatarDecimal("000000", qry.getLong("ID_PARCELAMENTO")));
                linhaEdicao.setCellData(1, Util.parseSqlToBrDate( qry.getDate("DT_PARCELAMENTO")));
                // Two-digit pattern, so 3 installments are shown as 03.
                linhaEdicao.setCellData(2, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                // Pattern with grouping and two fixed decimals, so a total such as 1234.5 is shown
                // with a thousands separator and ending in .50 or its local equivalent.
                linhaEdicao.setCellData(3, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                
            }

            qry.close();
        } catch ( Exception e) {
            e.printStackTrace();
        }            
    }
    
    /**
     * Shared by the button, the window-close event and the double click. If closing the connection
     * throws, the stack trace is printed and the later steps, including dispose, are not reached.
     */
    private void fechar() {
        try {
            
            acesso.getConexao().close();
            this.remove(this);
            this.dispose();
                    
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Builds the component tree: a top panel with the title and separator, a label, the scrolling
     * table, and a bottom panel with the close button, all nested in pnlFundo. pnlCentro holds
     * nothing and only takes up space in the layout.
     */
    private void initComponents() {

        pnlFundo = new JPanel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        pnlCentro = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        tblParcelamentos = new JTable();
        jLabel9 = new JLabel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Sends the close box through fechar, so closing the window also closes the connection,
        // not just the dispose that DISPOSE_ON_CLOSE performs.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addGroup(pnlBaixoLayout.createSequentialGroup()
                                .addGroup(pnlBaixoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                                        .addComponent(btnCancelar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 583, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE) )
        );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addGroup(pnlBaixoLayout.createSequentialGroup()
                                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnCancelar)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE) )
        );

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addGap(0, 302, Short.MAX_VALUE)
        );

        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel8.setText("Parcelamento(s) encontrado(s)");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTopoLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pnlTopoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel8)
                                        .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, 575, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(26, Short.MAX_VALUE) )
        );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTopoLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel8)
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, 2, Short.MAX_VALUE) )
        );

        tblParcelamentos.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Placeholder model, replaced by iniciaTabelaParcelamentos right after this method
        // returns.
        tblParcelamentos.setModel(new EddyTableModel());
        // Every click goes to the handler, including single clicks, which only record the
        // selection.
        tblParcelamentos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblParcelamentosMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblParcelamentos);

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel9.setText("Selecione um parcelamento");

        GroupLayout pnlFundoLayout = new GroupLayout(pnlFundo);
        pnlFundo.setLayout(pnlFundoLayout);
        pnlFundoLayout.setHorizontalGroup(
                pnlFundoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addComponent(pnlTopo, GroupLayout.DEFAULT_SIZE, 613, Short.MAX_VALUE)
                        .addGroup( GroupLayout.Alignment.TRAILING, pnlFundoLayout.createSequentialGroup()
                                .addComponent(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlFundoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                                        .addComponent(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 584, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
                        .addGroup(pnlFundoLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel9)
                                .addContainerGap(442, Short.MAX_VALUE) )
        );
        pnlFundoLayout.setVerticalGroup(
                pnlFundoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addGroup(pnlFundoLayout.createSequentialGroup()
                                .addComponent(pnlTopo, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                                .addGap(13, 13, 13)
                                .addComponent(jLabel9)
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlFundoLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlFundoLayout.createSequentialGroup()
                                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(pnlCentro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addComponent(pnlFundo, GroupLayout.DEFAULT_SIZE, 602, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup( GroupLayout.Alignment.LEADING)
                        .addComponent(pnlFundo, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the dialog from the preferred sizes above; the constructor centres it afterwards.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Reads column 0 of the selected row, so each click overwrites id_parcelamento and the last
     * row clicked wins. A row has to be selected when the click arrives, because getSelectedRow is
     * used directly as the row index. A double click records the row and then closes the dialog,
     * which gives the caller a one-step way to confirm a choice.
     */
    private void tblParcelamentosMouseClicked(MouseEvent evt) {
        id_parcelamento = Long.parseLong(mdl.getValueAt(tblParcelamentos.getSelectedRow(), 0).toString());
        
        if (evt.getClickCount() == 2) {
            fechar();
        }
    }

    /**
     * Runs on the window's close box before DISPOSE_ON_CLOSE disposes the dialog, so the
     * connection is closed on that path too.
     */
    private void formWindowClosing(WindowEvent evt) {
        fechar();
    }
    // Variables declaration - do not modify
    private JButton btnCancelar;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlFundo;
    private JPanel pnlTopo;
    /**
     * Public, unlike the other components, so other code can reach the table directly.
     */
    public JTable tblParcelamentos;
    // End of variables declaration

}
