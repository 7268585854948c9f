/*
 * Lets the user pick which debt fees apply to an installment agreement and pushes the resulting
 * amount back into the ParcelamentoCad screen. The constructor builds the Swing layout and sets up
 * a five-column checkbox table. It then fills the table in one of two ways: from the full fee
 * catalog, ticking fees already recorded in pc.hashProporcaoTaxas, or, given an agreement id, from
 * the fee amounts already saved for that agreement's items. Ticking a row or editing its value
 * recomputes the total shown at the top, turning percentage fees into amounts of vl_parcelamento.
 * Incluir rewrites pc.hashProporcaoTaxas with one money amount per ticked fee, writes the sum plus
 * total_calc into ParcelamentoCad.txtTaxas, calls pc.atualizarTaxas and closes; Limpar resets both
 * the table and the parent's fee values.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Reads and writes the parent screen's state directly, through the pc reference and
 * ParcelamentoCad's static fields tbdDivida and txtTaxas, instead of returning a result to the
 * caller.
 */
public class DlgParcelamentoCadDetalheTaxas extends JDialog {

    //INICIO - INSTANCIANDO OBJETOS/VARIAVEIS
    private EddyTableModel mdl1;
    /**
     * Row cursor reused by both fill methods; it only points at the row most recently added.
     */
    private EddyTableModel.Row linhaEdicao1;
    private Acesso acesso;
    /**
     * Sum of the ticked rows, rebuilt from zero by calcularTotal on every tick or value edit;
     * incluirTaxa writes it to the parent first, and Limpar sets it back to zero.
     */
    private double total = 0d;
    /**
     * Amount given by the caller and added on top of the selected fees when incluirTaxa writes the
     * parent's fee field; it is never part of total.
     */
    private double total_calc = 0d;
    /**
     * Base that percentage fees are applied to, in both calcularTotal and incluirTaxa.
     */
    private double vl_parcelamento;
    /**
     * Numeric editor shared by every cell of the Valor column; iniciarTabela limits it to two
     * decimals.
     */
    private EddyNumericField edtValor = new EddyNumericField();
    private ParcelamentoCad pc;

    //INICIO - DEFININDO VARIAVEIS DE COMPONENTES GRAFICOS
    private JScrollPane ScrollParc;
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnLimpar;
    private JLabel jLabel2;
    private JLabel jLabel8;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlFundo;
    private JPanel pnlTopo;
    /**
     * Static, so one table reference is shared by all instances of the dialog, and each
     * construction replaces it in initComponents.
     */
    public static JTable tblTaxas;
    private EddyNumericField txtVlTotalTaxas;
    //FIM

    public DlgParcelamentoCadDetalheTaxas(java.awt.Window parent, boolean modal, Acesso acesso, Integer idParcelamento, ParcelamentoCad pc, Double valor_parc, Double total_calc) {
        // Modality is fixed to DOCUMENT_MODAL here, blocking the parent's document while the
        // dialog is open.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);

        this.acesso = acesso;
        this.pc = pc;
        // valor_parc and total_calc are unboxed into double fields, so a null for either throws
        // NullPointerException.
        this.vl_parcelamento = valor_parc;
        this.total_calc = total_calc;

        // initComponents must run first: it creates tblTaxas and txtVlTotalTaxas, which
        // iniciarTabela and both fill methods use.
        initComponents();

        //Inicializando a tabela de taxas
        iniciarTabela();
        // No agreement id means a fresh pick from the catalog; otherwise the fees already saved
        // for that agreement are shown.
        if (idParcelamento == null) {
            preencherTabela();
        } else {
            preencherTabela(idParcelamento);
        }

        this.setLocationRelativeTo(null); //Localizando na tela
        this.setTitle("Detalhes das Taxas");
    }

    /**
     * Recomputes total by walking every model row. A null or false checkbox is skipped, a
     * PERCENTUAL row adds vl_parcelamento times its value over 100, and any other type adds the
     * value itself. Example: vl_parcelamento 1000 with a ticked 2,5 percentual fee and a ticked 15
     * real fee gives 25 + 15 = 40.
     */
    private void calcularTotal() {
        total = 0d;
        double vl;
        boolean selecionado;
        for (int i = 0; i < mdl1.getRowCount(); i++) {
            // A checkbox cell that was never set holds null, which counts as not ticked.
            selecionado = ((mdl1.getValueAt(i, 0) == null) ? false : (boolean) mdl1.getValueAt(i, 0));
            if (selecionado) {
                if (mdl1.getValueAt(i, 4).equals("PERCENTUAL")) {
                    vl = Util.parseBrStrToDouble(Util.extrairStr(mdl1.getValueAt(i, 3)));
                    vl = vl_parcelamento * (vl / 100);
                } else {
                    vl = Util.parseBrStrToDouble(Util.extrairStr(mdl1.getValueAt(i, 3)));
                }
                total += vl;
            }
        }
        txtVlTotalTaxas.setValue(total);
    }

    //INICIANDO TABELA DE TAXAS
    private void iniciarTabela() {
        edtValor.setFont(new Font("Dialog", 0, 11));
        edtValor.setEditable(true);
        edtValor.setMaximumFractionDigits(2);
        edtValor.setDecimalFormat("#,##0.00");
        edtValor.setFont(new Font("Dialog", 0, 11));
        tblTaxas.setFont(new Font("Dialog", 0, 11));
        // Overriding setValueAt makes each committed edit of the checkbox (column 0) or the value
        // (column 3) refresh the total; edits to other columns leave it alone.
        mdl1 = new EddyTableModel() {
            public void setValueAt(Object obj, int row, int col) {
                // The value is stored before the total is recomputed, so calcularTotal already
                // sees the new entry.
                super.setValueAt(obj, row, col);
                switch (col) {
                    case 0:
                    case 3:
                        calcularTotal();
                        break;
                }
            }
        };
        tblTaxas.setModel(mdl1);
        // Column order is fixed: 0 Incluir, 1 Código, 2 Taxa, 3 Valor, 4 Tipo. Every other method
        // reads cells by these indexes.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Incluir");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Taxa");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        // One preferred width per column, so this array must grow with any added column, or the
        // loop below throws ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {5, 10, 35, 5, 30};
        for (int i = 0; i < tblTaxas.getColumnModel().getColumnCount(); i++) { // Renderizando as colunas
            if (i > 0) {
                tblTaxas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            } else {
                // Column 0 uses the Boolean renderer so it shows as a checkbox; the other columns
                // use the project renderer.
                tblTaxas.getColumnModel().getColumn(i).setCellRenderer(tblTaxas.getDefaultRenderer(Boolean.class));
            }
            tblTaxas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        tblTaxas.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Only the checkbox and Valor columns get editors, and the Valor editor is edtValor.
        tblTaxas.getColumnModel().getColumn(0).setCellEditor(tblTaxas.getDefaultEditor(Boolean.class));
        tblTaxas.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor));
    }

    /**
     * Loads the fees already stored for one agreement. DIVIDA_PARCELAMENTO_ITEM_TAXA amounts are
     * summed per fee over every item of the agreement, and fees whose sum is not above zero are
     * dropped. Rows come back ordered by fee name, with TIPO_VALOR 'R' shown as REAL and anything
     * else as PERCENTUAL, and every row is added ticked.
     */
    private void preencherTabela(Integer idParcelamento) {

        try {
            String sql = " SELECT DT.NOME, DT.ID_TAXA, SUM(DPIT.VALOR),  CASE WHEN TIPO_VALOR = 'R' THEN 'REAL' ELSE 'PERCENTUAL' END AS TIPO_VALOR " +
                    " FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT " +
                    " INNER JOIN DIVIDA_TAXA DT ON DPIT.ID_TAXA = DT.ID_TAXA " +
                    " WHERE DPIT.ID_PARCELAMENTO_ITEM IN (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO=" + idParcelamento + ") " +
                    " GROUP BY DT.NOME, DT.ID_TAXA HAVING SUM(DPIT.VALOR) > 0 " +
                    " ORDER BY DT.NOME";
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                linhaEdicao1 = mdl1.addRow();
                linhaEdicao1.setCellData(0, true);
                linhaEdicao1.setCellData(1, rs.getInt(2));
                linhaEdicao1.setCellData(2, rs.getString(1));
                // The summed amount is stored as a raw double, unlike the catalog fill, which
                // passes it through parseSqlToBrFloat.
                linhaEdicao1.setCellData(3, rs.getDouble(3));
                linhaEdicao1.setCellData(4, rs.getString(4));

            }

            tblTaxas.setEditingRow(0);
            // The total shown is copied from the parent's fee field rather than recomputed from
            // these rows.
            txtVlTotalTaxas.setText(ParcelamentoCad.txtTaxas.getText());

            // Under JDBC, closing the statement also closes its current result set, so the close
            // that follows has nothing left to release.
            rs.getStatement().close();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads every fee of the DIVIDA_TAXA catalog ordered by name and makes the checkbox and value
     * cells editable. A fee whose id is a key of pc.hashProporcaoTaxas comes back ticked.
     */
    private void preencherTabela() {

        try {
            String sql = "SELECT NOME, ID_TAXA, VALOR, \n CASE WHEN TIPO_VALOR = 'R' THEN 'REAL' ELSE 'PERCENTUAL' END AS TIPO_VALOR \n FROM DIVIDA_TAXA  \n ORDER BY NOME";
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                linhaEdicao1 = mdl1.addRow();
                linhaEdicao1.getCell(0).setEditable(true);
                linhaEdicao1.setCellData(1, rs.getInt(2));
                linhaEdicao1.setCellData(2, rs.getString(1));
                linhaEdicao1.getCell(3).setEditable(true);
                // The default value is the catalog amount, converted with parseSqlToBrFloat for
                // display.
                linhaEdicao1.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble(3)));
                linhaEdicao1.setCellData(4, rs.getString(4));
                // The map holds amounts already turned into money by incluirTaxa, so a percentual
                // fee shows its catalog percentage again while a real fee shows the stored amount.
                // Example: a 2 percent fee on 1000 is kept as 20 in the map but reopens showing
                // the catalog value 2.
                if (pc.hashProporcaoTaxas.get(rs.getInt(2)) != null) {
                    linhaEdicao1.setCellData(0, true);
                    if (rs.getString(4).equals("PERCENTUAL")) {
                        linhaEdicao1.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble(3)));
                    } else {
                        linhaEdicao1.setCellData(3, Util.parseSqlToBrFloat(pc.hashProporcaoTaxas.get(rs.getInt(2))));
                    }
                }

            }

            // setEditingRow only sets the row index the table reports as being edited; it does not
            // open an editor.
            tblTaxas.setEditingRow(0);

            rs.getStatement().close();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the ticked rows to the parent. It switches the parent to its second tab, then
     * rebuilds each fee's entry in pc.hashProporcaoTaxas and sums the amounts.
     */
    private void incluirTaxa() {
        ParcelamentoCad.tbdDivida.setSelectedIndex(1);
        // This value, the total from calcularTotal, is overwritten at the end of the method by the
        // sum plus total_calc.
        ParcelamentoCad.txtTaxas.setText(Util.formatarDecimal("###0.00", total));
        ParcelamentoCad.txtTaxas.requestFocus();

        double vlTaxas = 0d;
        double vlTaxasProp = 0d;
        EddyTableModel.Row r;

        for (int i = 0; i < tblTaxas.getRowCount(); i++) {
            r = mdl1.getRow(i);
            // Only rows whose checkbox cell has been set, true or false, and whose value is
            // present are processed; a row that was never ticked keeps whatever map entry it has.
            if (r.getCell(0).getData() != null && mdl1.getValueAt(i, 3) != null) {
                if (pc.hashProporcaoTaxas.get(((Integer) mdl1.getValueAt(i, 1))) != null) {
                    // The old entry is removed first, so an unticked fee drops out of the map
                    // instead of keeping its previous amount.
                    pc.hashProporcaoTaxas.remove(((Integer) mdl1.getValueAt(i, 1)));
                }

                //TAXA DESMARCADA NAO ENTRA NO TOTAL
                if (!Boolean.TRUE.equals(r.getCell(0).getData())) {
                    continue;
                }
                
                //SE FOR PERCENTUAL, CONVERTE PARA REAL
                if (mdl1.getValueAt(i, 4).equals("PERCENTUAL")) {
                    // Percentual fees are stored as money, vl_parcelamento times the value over
                    // 100. This is why preencherTabela() shows the catalog percentage rather than
                    // the map value.
                    pc.hashProporcaoTaxas.put(((Integer) mdl1.getValueAt(i, 1)), Util.parseBrStrToDouble(Util.extrairStr(mdl1.getValueAt(i, 3))) * vl_parcelamento / 100);
                    vlTaxasProp = vl_parcelamento * (Util.parseBrStrToDouble(Util.extrairStr(mdl1.getValueAt(i, 3))) / 100);
                    vlTaxas += vlTaxasProp;

                } else {
                    
                    // Real fees are stored and summed as typed.
                    pc.hashProporcaoTaxas.put(((Integer) mdl1.getValueAt(i, 1)), Util.parseBrStrToDouble(Util.extrairStr(mdl1.getValueAt(i, 3))));
                    vlTaxas += Util.parseBrStrToDouble(Util.extrairStr(mdl1.getValueAt(i, 3)));
                }
            }
        }
        // Example: ticked fees of 20 and 15 with total_calc 10 give 45, formatted with the pattern
        // ###0.00.
        ParcelamentoCad.txtTaxas.setText(Util.formatarDecimal("###0.00", vlTaxas+total_calc));
        // The parent receives only the selected fees' sum, without total_calc.
        pc.atualizarTaxas(vlTaxas);
    }

    /**
     * Closes without applying anything; only Incluir writes back to the parent.
     */
    private void fechar() {
        this.dispose();
    }

    
    private void initComponents() {

        pnlFundo = new JPanel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        btnLimpar = new JButton();
        btnIncluir = new JButton();
        pnlCentro = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        jLabel2 = new JLabel();
        txtVlTotalTaxas = new EddyNumericField();
        ScrollParc = new JScrollPane();
        tblTaxas = new JTable();

        // Closing from the window frame disposes the dialog just as Fechar does, leaving the
        // parent unchanged.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        pnlFundo.setBackground(new Color(255, 255, 255));

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnCancelar.setBackground(new Color(245, 245, 245));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnLimpar.setBackground(new Color(245, 245, 245));
        btnLimpar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnLimpar.setIcon(new ImageIcon(getClass().getResource("/img/btn_erase.gif")));
        btnLimpar.setMnemonic('C');
        btnLimpar.setText("Limpar");
        btnLimpar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLimparActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(245, 245, 245));
        btnIncluir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnIncluir.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        btnIncluir.setMnemonic('C');
        btnIncluir.setText("Incluir");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlBaixoLayout.createSequentialGroup().addContainerGap().addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup().addComponent(btnLimpar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnIncluir).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnCancelar, -2, 97, -2)).addComponent(jSeparator5, GroupLayout.Alignment.TRAILING, -1, 385, 32767)))
        );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlBaixoLayout.createSequentialGroup().addComponent(jSeparator5, -2, 2, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnCancelar).addComponent(btnIncluir, -2, 26, -2).addComponent(btnLimpar, -2, 26, -2)).addContainerGap(13, 32767))
        );

        pnlCentro.setBackground(new Color(255, 255, 255));

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // pnlCentro holds no components; it only reserves space beside the table in the layout.
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, 32767)
        );
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 302, 32767)
        );

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("DejaVu Sans", 1, 12));
        jLabel8.setText("Detalhes das Taxas");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlTopoLayout.createSequentialGroup().addGroup(pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSeparator6, -1, 260, 32767).addGroup(pnlTopoLayout.createSequentialGroup().addComponent(jLabel8, -2, 140, -2).addGap(120, 120, 120))).addGap(125, 125, 125))
        );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlTopoLayout.createSequentialGroup().addContainerGap().addComponent(jLabel8).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(jSeparator6, -2, -1, -2))
        );

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Valor Total:");

        txtVlTotalTaxas.setEditable(false);
        txtVlTotalTaxas.setText("eddyNumericField1");
        txtVlTotalTaxas.setFocusable(false);
        txtVlTotalTaxas.setFont(new Font("Dialog", 0, 11));

        tblTaxas.setFont(new Font("Dialog", 0, 11));
        // Empty placeholder model; iniciarTabela replaces it with mdl1 right after construction.
        tblTaxas.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        tblTaxas.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        tblTaxas.setName("tblTaxas");
        tblTaxas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblTaxasMouseClicked(evt);
            }
        });
        ScrollParc.setViewportView(tblTaxas);

        GroupLayout pnlFundoLayout = new GroupLayout(pnlFundo);
        pnlFundo.setLayout(pnlFundoLayout);
        pnlFundoLayout.setHorizontalGroup(
                pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlFundoLayout.createSequentialGroup().addGroup(pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, pnlFundoLayout.createSequentialGroup().addContainerGap().addComponent(pnlTopo, -1, 385, 32767)).addComponent(pnlBaixo, -1, -1, 32767).addGroup(pnlFundoLayout.createSequentialGroup().addContainerGap().addComponent(jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtVlTotalTaxas, -2, 169, -2)).addGroup(pnlFundoLayout.createSequentialGroup().addContainerGap().addComponent(ScrollParc, -2, 385, -2))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(pnlCentro, -1, -1, 32767).addContainerGap())
        );
        pnlFundoLayout.setVerticalGroup(
                pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlFundoLayout.createSequentialGroup().addComponent(pnlTopo, -2, 34, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(txtVlTotalTaxas, -2, 25, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(pnlCentro, -2, -1, -2).addGroup(pnlFundoLayout.createSequentialGroup().addComponent(ScrollParc, 0, 0, 32767).addGap(18, 18, 18).addComponent(pnlBaixo, -2, -1, -2))).addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlFundo, -1, -1, 32767)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlFundo, -2, -1, -2)
        );

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnLimparActionPerformed(ActionEvent evt) {
        txtVlTotalTaxas.setText("");
        // Rows must be cleared before the refill, or preencherTabela() would append a second copy
        // of the catalog.
        mdl1.clearRows();
        // The map is cleared before the refill, so no fee comes back ticked.
        pc.hashProporcaoTaxas.clear();
        // Refills from the catalog even when the dialog was opened for a saved agreement.
        preencherTabela();
        total = 0d;
        // The parent is reset at once, before the dialog closes, and total_calc is not added here.
        ParcelamentoCad.txtTaxas.setText(Util.formatarDecimal("###0.00", total));
        pc.atualizarTaxas(0d);
    }

    private void tblTaxasMouseClicked(MouseEvent evt) {
    }

    /**
     * Applies the selection and then closes, in that order, so the parent is updated before the
     * dialog is disposed.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        incluirTaxa();
        fechar();
    }
}
