/*
 * Collects an optional date range, an optional execution number and a sort choice, then turns them
 * into SQL WHERE and ORDER BY fragments for RptHistoricoPeticao, which shows the petition history
 * report. The constructor that takes an Acesso builds the widgets with initComponents, centres the
 * dialog and stores the Acesso for the report. The Visualizar button and the F6 hook both lead to
 * ok(). The Cancelar button and the F5 hook both lead to fechar(), which disposes the dialog. ok()
 * reads the widgets at the moment it runs, shows the report and then disposes the dialog too.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and overrides its eventoF5 and eventoF6 hooks further down, so the F5 and
 * F6 keys match the "F5 - Cancelar" and "F6 - Visualizar" button labels.
 */
public class DlgRelacaoHistoricoPeticao extends HotkeyDialog {
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup grupo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JRadioButton rbData;
    private JRadioButton rbPeticao;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    private JTextField txtExecucao;
    /**
     * Package-private and set only by the Acesso constructor; ok() passes it on unchanged to the
     * report.
     */
    Acesso acesso;
    private String ordem;

    /**
     * Builds three regions on the content pane: a grey header at the top, a button bar at the
     * bottom and the white form in the centre. It then packs the dialog to the preferred sizes. In
     * the layout calls, -1 stands for GroupLayout.DEFAULT_SIZE and -2 for
     * GroupLayout.PREFERRED_SIZE.
     */
    private void initComponents() {
        // The group makes rbData and rbPeticao mutually exclusive. Since rbData starts selected,
        // exactly one is selected, which lets ok() choose the ordering with a plain if/else.
        this.grupo = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jSeparator2 = new JSeparator();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.pnlCorpo = new JPanel();
        this.pnlExercicio = new JPanel();
        this.jLabel1 = new JLabel();
        this.txtDataInicial = new EddyFormattedTextField();
        this.txtDataFinal = new EddyFormattedTextField();
        this.jLabel3 = new JLabel();
        this.rbPeticao = new JRadioButton();
        this.rbData = new JRadioButton();
        this.jLabel4 = new JLabel();
        this.jLabel5 = new JLabel();
        this.txtExecucao = new JTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the dialog becomes visible, componentShown moves the keyboard focus to the
        // start-date field.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                DlgRelacaoHistoricoPeticao.this.formComponentShown(evt);
            }
        });
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        // In the Font constructor, style 1 is Font.BOLD and style 0 (used below) is Font.PLAIN.
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("HISTÓRICO DE PETIÇÕES");

        this.jLabel2.setFont(new Font("Dialog", 0, 11));
        this.jLabel2.setText("Preencha a data inicial e final e/ou selecione o devedor");

        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and the ImageIcon constructor throws, so the dialog cannot be built.
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));
        
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // Header: the title and hint label are stacked on the left and the printer icon sits on
        // the right. They are separated by a gap of at least 112 pixels that grows with the width,
        // and the separator below spans the full width.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout
                .createParallelGroup(GroupLayout.LEADING).add(
                        jPanel1Layout.createSequentialGroup().addContainerGap()
                                .add(jPanel1Layout
                                        .createParallelGroup(
                                                GroupLayout.LEADING)
                                        .add(this.labTitulo).add(this.jLabel2))
                                .addPreferredGap(LayoutStyle.RELATED, 112,
                                        Short.MAX_VALUE)
                                .add(this.jLabel6).addContainerGap()).add(
                        this.jSeparator2, -1, 439, Short.MAX_VALUE));
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                jPanel1Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .add(
                                                                                this.labTitulo)
                                                                        .addPreferredGap(
                                                                                LayoutStyle.RELATED)
                                                                        .add(
                                                                                this.jLabel2))
                                                        .add(this.jLabel6,
                                                                -1, -1,
                                                                Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(this.jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)));

        // "First" is the BorderLayout.PAGE_START constraint, which places the header at the top.
        getContentPane().add(this.jPanel1, "First");
        
        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setOpaque(false);

        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        // The mnemonics give Alt+C for Cancelar and Alt+O for Visualizar; the F5 and F6 keys go
        // through the overridden hooks instead.
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgRelacaoHistoricoPeticao.this
                        .btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Visualizar");
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgRelacaoHistoricoPeticao.this
                        .btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        // Button bar: a leading gap of at least 223 pixels that can grow pushes both buttons to
        // the right edge, with Visualizar first. The separator spans the whole width above them.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout
                .createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                        this.jSeparator3, -1, 439, Short.MAX_VALUE).add(
                        GroupLayout.TRAILING,
                        jPanel4Layout.createSequentialGroup().addContainerGap(
                                223, Short.MAX_VALUE).add(this.btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.btnCancelar).addContainerGap()));
        jPanel4Layout
                .setVerticalGroup(jPanel4Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                jPanel4Layout.createSequentialGroup()
                                        .add(this.jSeparator3, -2, 6, -2)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(
                                                jPanel4Layout
                                                        .createParallelGroup(
                                                                GroupLayout.BASELINE)
                                                        .add(this.btnCancelar,-2, 25, -2).add(
                                                                this.btnImprimir, -1, -1,  Short.MAX_VALUE))
                                        .addContainerGap()));

        this.jPanel2.add(this.jPanel4, "Center");

        getContentPane().add(this.jPanel2, "South");
        
        this.pnlCorpo.setBackground(new Color(255, 255, 255));

        this.pnlExercicio.setBackground(new Color(255, 255, 255));
        // A titled border shows "Período" in blue; the two zeros select the default title
        // justification and position.
        this.pnlExercicio.setBorder(BorderFactory.createTitledBorder(null,
                "Período", 0, 0, new Font("Dialog", 0, 11), new Color(0, 51, 255)));
        this.pnlExercicio.setFont(new Font("Dialog", 1, 11));

        this.jLabel1.setFont(new Font("Dialog", 0, 11));
        this.jLabel1.setText("Data Inicial:");

        this.txtDataInicial.setFont(new Font("Dialog", 0, 11));
        // Both date fields take a ##/##/#### digit mask. ok() strips the mask before testing
        // whether a date was typed, but passes the masked text into the query.
        this.txtDataInicial.setMask("##/##/####");

        this.txtDataFinal.setFont(new Font("Dialog", 0, 11));
        this.txtDataFinal.setMask("##/##/####");

        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("Data Final:");

        GroupLayout pnlExercicioLayout = new GroupLayout(this.pnlExercicio);
        this.pnlExercicio.setLayout(pnlExercicioLayout);
        // The two date fields are fixed at 94 pixels wide. The gap between the pairs is at least
        // 51 pixels and stretches, so "Data Final" stays on the right.
        pnlExercicioLayout
                .setHorizontalGroup(pnlExercicioLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                pnlExercicioLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(this.jLabel1)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(this.txtDataInicial, -2, 94, -2)
                                        .addPreferredGap(LayoutStyle.RELATED, 51,
                                                Short.MAX_VALUE)
                                        .add(this.jLabel3)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(this.txtDataFinal, -2, 94, -2)
                                        .addContainerGap()));
        pnlExercicioLayout
                .setVerticalGroup(pnlExercicioLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                pnlExercicioLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                pnlExercicioLayout
                                                        .createParallelGroup(
                                                                GroupLayout.BASELINE)
                                                        .add(
                                                                this.txtDataInicial, -2, 22, -2)
                                                        .add(
                                                                this.jLabel3)
                                                        .add(
                                                                this.txtDataFinal, -2, 22, -2)
                                                        .add(
                                                                this.jLabel1))
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        this.rbPeticao.setBackground(new Color(255, 255, 255));
        this.grupo.add(this.rbPeticao);
        this.rbPeticao.setFont(new Font("Dialog", 0, 11));
        this.rbPeticao.setText("Petição");
        this.rbPeticao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgRelacaoHistoricoPeticao.this
                        .rbPeticaoActionPerformed(evt);
            }
        });
        this.rbData.setBackground(new Color(255, 255, 255));
        this.grupo.add(this.rbData);
        this.rbData.setFont(new Font("Dialog", 0, 11));
        // With Data preselected, the default ordering is newest date first.
        this.rbData.setSelected(true);
        this.rbData.setText("Data");

        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("Ordenar por:");

        this.jLabel5.setFont(new Font("Dialog", 0, 11));
        this.jLabel5.setText("Nº execução:");

        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        // Form: the period panel, the execution-number row, the "Ordenar por" label and the radio
        // row are left-aligned in one column. The execution field is fixed at 98 pixels.
        pnlCorpoLayout
                .setHorizontalGroup(pnlCorpoLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                pnlCorpoLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                pnlCorpoLayout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(
                                                                this.pnlExercicio, -2, -1, -2)
                                                        .add(
                                                                pnlCorpoLayout
                                                                        .createSequentialGroup()
                                                                        .add(2,2,2)
                                                                        .add(
                                                                                this.rbData)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(
                                                                                this.rbPeticao))
                                                        .add(
                                                                this.jLabel4)
                                                        .add(
                                                                pnlCorpoLayout
                                                                        .createSequentialGroup()
                                                                        .add(
                                                                                this.jLabel5)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(
                                                                                this.txtExecucao, -2, 98, -2)))
                                        .addContainerGap(46, Short.MAX_VALUE)));
        pnlCorpoLayout
                .setVerticalGroup(pnlCorpoLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                pnlCorpoLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(this.pnlExercicio, -2, -1, -2)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(
                                                pnlCorpoLayout
                                                        .createParallelGroup(
                                                                GroupLayout.BASELINE)
                                                        .add(
                                                                this.jLabel5)
                                                        .add(
                                                                this.txtExecucao, -2, -1, -2))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(this.jLabel4)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(
                                                pnlCorpoLayout
                                                        .createParallelGroup(
                                                                GroupLayout.BASELINE)
                                                        .add(
                                                                this.rbData)
                                                        .add(
                                                                this.rbPeticao))
                                        .addContainerGap()));
        // "Center" gives the form whatever space the header and the 50-pixel-high button bar
        // leave.
        getContentPane().add(this.pnlCorpo, "Center");

        // pack() sizes the window from the preferred sizes set above, so it must run after every
        // component has been added.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Runs from the componentShown listener so that typing starts in the first filter field.
     */
    private void formComponentShown(ComponentEvent evt) {
        this.txtDataInicial.requestFocus();
    }

    private void rbPeticaoActionPerformed(ActionEvent evt) {
    }

    
    /**
     * Overrides the HotkeyDialog hook to close the dialog without running the report, the same as
     * the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    
    /**
     * Overrides the HotkeyDialog hook to build and show the report, the same as the Visualizar
     * button.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Only calls the superclass constructor: no components are created, the dialog is not centred
     * and acesso stays null.
     */
    public DlgRelacaoHistoricoPeticao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal. initComponents runs first so that centralizar works on the packed dialog.
     * acesso is assigned before the dialog is shown, so it is set before any button or hotkey can
     * reach ok().
     */
    public DlgRelacaoHistoricoPeticao(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Disposes the window. Because the default close operation is DISPOSE_ON_CLOSE, the window's
     * own close box has the same effect.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the filter and the sort clause from the current widget state, shows the report and
     * then closes the dialog. An empty where string means no filter is applied.
     */
    private void ok() {
    	String order = "";
    	String where = "";

        // The date condition is added only when both fields, once unmasked and trimmed, are
        // non-empty; a single date on its own is ignored. For example, 01/03/2020 to 31/03/2020
        // gives " WHERE H.DATA BETWEEN " followed by each date as formatted by Util.parseSqlStr,
        // joined with " and ".
        if( !Util.desmascarar(txtDataInicial.getMask(), txtDataInicial.getText()).trim().isEmpty() &&
        	!Util.desmascarar(txtDataFinal.getMask(), txtDataFinal.getText()).trim().isEmpty()){
        	where = where + " WHERE H.DATA BETWEEN " + Util.parseSqlStr(txtDataInicial.getText()) + " and " + Util.parseSqlStr(txtDataFinal.getText());
        }
        
        // Tests the raw text without trimming, so a field holding only spaces still adds a
        // condition. The connector depends on whether a date clause already exists: with no dates,
        // "123" gives " WHERE  P.N_EXECUCAO = " plus Util.quotarStr("123"); with dates, " AND " is
        // appended instead.
        if( !txtExecucao.getText().isEmpty()){
        	where = where + (where.equals("") ? " WHERE " : " AND ") + " P.N_EXECUCAO = " + Util.quotarStr(txtExecucao.getText());
        }

        // Data sorts newest date first and breaks ties by petition id. Petição groups rows by
        // petition id, newest first within each petition.
        if( rbData.isSelected() ){
        	order = " ORDER BY H.DATA DESC, H.ID_PETICAO ";
        } else {
        	order = " ORDER BY H.ID_PETICAO, H.DATA DESC";
        }
        
        // The dialog itself is passed as the report's owner, along with the stored Acesso and both
        // clause strings, each of which starts with a space.
        RptHistoricoPeticao rpt = new RptHistoricoPeticao(this, acesso, where, order );
        rpt.exibirRelatorio();
        
        // The dialog is disposed as soon as exibirRelatorio returns, whatever the report did.
        fechar();
    }
}
