/*
 * A modal Swing dialog collects a cancellation date range and an optional debt type, turns them
 * into a SQL filter fragment and a title, and passes both to RptCancelamentoTipoDivida to show the
 * report. The constructor that takes an Acesso builds the components, stores the access object and
 * loads the debt types into the combo box. The Visualizar button and the F6 hook both call ok().
 * The Cancelar button and the F5 hook both call fechar(). ok() builds the date clause first, adds
 * the type clause only when a type is chosen, opens the report and then disposes the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgCancelamentoTipoDivida extends HotkeyDialog {

    /**
     * Database access used both to load the combo box and to run the report; only the second
     * constructor sets it, so with the first constructor it stays null.
     */
    Acesso acesso;
    /**
     * Report ordering passed to the report; ok() always resets it to an empty string before use.
     */
    private String ordem;

    /**
     * Lays out a header panel at the top, a button bar at the bottom and the filter body in the
     * centre; pack() at the end sizes the window from these preferred sizes, so components added
     * later would not be counted.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator2 = new JSeparator();
        jSeparator1 = new JSeparator();
        pnlExercicio = new JPanel();
        jLabel1 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        txtTipoDivida = new JComboBox<>();

        // Closing with the window button disposes the dialog, the same outcome as fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // When the dialog becomes visible, focus moves to the start date so the user can type at
        // once.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("RELAÇÃO DE DIVIDAS CANCELADAS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione a pesquisa desejada");

        // The icon is looked up on the classpath under /img, so the image must be packaged
        // alongside the classes.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(jLabel2))
                                .addPreferredGap(LayoutStyle.RELATED, 201, Short.MAX_VALUE)
                                .add(jLabel6)
                                .add(25, 25, 25))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(labTitulo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jLabel2)))
                                .addContainerGap())
        );
        // PAGE_START keeps the title band above the body whatever height the window gets.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The mnemonics give keyboard access to the buttons in addition to the F5 and F6 hooks.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(307, Short.MAX_VALUE)
                                .add(btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        // The button bar sits at PAGE_END, below the body added at CENTER further down.
        getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_END);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        pnlExercicio.setBackground(new java.awt.Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Exercício", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Data Inicial:");

        txtDataInicial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The mask takes eight digits in groups of two, two and four, separated by slashes, and
        // ok() reads this text back as typed.
        txtDataInicial.setMask("##/##/####");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Data Final:");

        txtDataFinal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
                pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlExercicioLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel1)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, 167, Short.MAX_VALUE)
                                .add(jLabel3)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        pnlExercicioLayout.setVerticalGroup(
                pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlExercicioLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel3)
                                        .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel1))
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Tributo:");

        txtTipoDivida.setBackground(new java.awt.Color(250, 250, 255));
        txtTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtTipoDivida.setForeground(new java.awt.Color(0, 0, 102));
        // The component name matches the ID_TIPO column that fills this combo box and that ok()
        // filters on.
        txtTipoDivida.setName("id_tipo"); // NOI18N
        // Key presses are forwarded to a handler whose body is empty, so this listener has no
        // effect.
        txtTipoDivida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                                .add(233, 233, 233))
                        .add(GroupLayout.TRAILING, jSeparator2, GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(22, 22, 22)
                                .add(jLabel4)
                                .add(2, 2, 2)
                                .add(txtTipoDivida, 0, 453, Short.MAX_VALUE)
                                .addContainerGap())
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel4)
                                        .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(14, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok();
    }

    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        txtDataInicial.requestFocus();
    }

    /**
     * Empty; typing in the combo box triggers nothing extra here.
     */
    private void txtTipoDividaKeyPressed(java.awt.event.KeyEvent evt) {
    }

    /**
     * The F5 hook closes the dialog without building a report, like the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 hook runs the same path as the Visualizar button.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Calls only the superclass constructor: initComponents is not run, so every component field
     * and acesso stay null.
     */
    public DlgCancelamentoTipoDivida(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: preencherComboDividaTipo adds items to txtTipoDivida, which is null until
     * initComponents creates it, and it needs acesso, which is assigned just before it. The dialog
     * is always modal here.
     */
    public DlgCancelamentoTipoDivida(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    /**
     * Disposing frees the window; each later call to ok() or fechar() goes to this method.
     */
    private void fechar() {
        this.dispose();
    }

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    /**
     * Start and end of the cancellation range; their text goes into the SQL and the report title
     * unchanged.
     */
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    /**
     * Raw combo box that holds Valor items; a selected index of -1 means no type filter is
     * applied.
     */
    private JComboBox txtTipoDivida;

    /**
     * Reads every debt type and adds one Valor per row, with the description as alias and the
     * numeric id as value. ORDER BY 2 sorts the list by description, not by id. Any exception is
     * only printed, so the dialog still opens, with the combo box holding whatever rows were read
     * before the failure.
     */
    private void preencherComboDividaTipo() {
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            Valor v;
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // Clears the selection that the first addItem makes automatically, so that by default
            // no type filter is used.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the WHERE fragment from the dialog fields; it is not a full query, and
     * RptCancelamentoTipoDivida receives it as the pesquisa argument.
     */
    private void ok() {
        String titulo = "";
        StringBuffer pesquisa = new StringBuffer();

        if (pesquisa.length() != 0) {
            pesquisa.append(" AND ");
        }
        // A row matches when either the D or the DI cancellation date falls in the range, both
        // ends included by BETWEEN. Each date is quoted with Util.quotarStr exactly as typed, so
        // its format must be one the database accepts for a date comparison.
        pesquisa.append(" (D.DT_CANCELAMENTO BETWEEN " + Util.quotarStr(txtDataInicial.getText()) + " and "
                + Util.quotarStr(txtDataFinal.getText())
                + " or DI.DT_CANCELAMENTO BETWEEN " + Util.quotarStr(txtDataInicial.getText()) + " and "
                + Util.quotarStr(txtDataFinal.getText()) + ")");

        // The title repeats both field texts joined by " à ", so blank fields give a title made
        // only of that separator.
        titulo = txtDataInicial.getText() + " à " + txtDataFinal.getText();

        // Only a chosen type adds a filter. Because the date clause is always present by now, "
        // AND " is always added first, giving for example "( ...dates... ) AND D.ID_TIPO = 7" when
        // the chosen Valor holds 7.
        if (txtTipoDivida.getSelectedIndex() != -1) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // The id goes into the SQL as an unquoted number, and the filter applies to D's type
            // only, not to DI.
            pesquisa.append(" D.ID_TIPO  = " + (ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida)).getValor());
        }

        ordem = "";
        // The report gets this dialog as its parent, the shared access object, the empty order,
        // the filter fragment and the title built above.
        RptCancelamentoTipoDivida rpt = new RptCancelamentoTipoDivida(this, acesso, ordem, pesquisa.toString(), titulo);
        rpt.exibirRelatorio();
        // The dialog is disposed once exibirRelatorio returns, whether the report was shown or
        // not.
        this.fechar();
    }
}
