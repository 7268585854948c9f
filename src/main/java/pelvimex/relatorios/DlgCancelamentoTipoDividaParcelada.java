/*
 * Shows a modal dialog that collects a cancellation date range and an optional tributo (debt
 * type), then opens the cancelled-installments report filtered by them. The constructor that takes
 * an Acesso builds the widgets, centres the window, stores the connection and fills the combo from
 * DIVIDA_TIPO. The Visualizar button and the eventoF6 hook both run ok, which builds a SQL
 * condition and a title, hands them to RptCancelTipoDividaParcelada and closes the dialog. The
 * Cancelar button and eventoF5 only dispose the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * All state lives in the Swing fields; the only values read back when the report is requested are
 * the two date fields and the tributo combo selection.
 */
public class DlgCancelamentoTipoDividaParcelada extends HotkeyDialog
{
    private JPanel jPanel1;
    private JLabel jLabel2;
    private JLabel labTitulo;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator3;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel6;
    private JPanel pnlCorpo;
    private JSeparator jSeparator2;
    private JPanel pnlExercicio;
    private JLabel jLabel1;
    private EddyFormattedTextField txtDataInicial;
    private JLabel jLabel3;
    private EddyFormattedTextField txtDataFinal;
    private JSeparator jSeparator1;
    private JLabel jLabel4;
    private JComboBox txtTipoDivida;
    
    /**
     * Database access handed in by the caller; it is used for the combo query and passed on to the
     * report, and stays null when the (Frame, boolean) constructor is used.
     */
    Acesso acesso;
    /**
     * Report ordering argument; ok resets it to an empty string just before each report is built,
     * so no caller-set ordering reaches the report.
     */
    private String ordem;
    
    /**
     * Builds three regions: a header with title and printer icon at PAGE_START, a button strip
     * with Visualizar and Cancelar at SOUTH, and the body with the date fields and tributo combo
     * at LINE_END, then packs the window to their preferred sizes.
     */
    private void initComponents()
    {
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
        txtTipoDivida = new JComboBox();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // When the window first becomes visible, focus is moved to the initial date so the user
        // can type immediately.
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE PARCELAMENTOS CANCELADOS");
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");
        // The icon is read from the classpath path /img/impressora_42.png, so that resource must
        // be packaged with the application.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 130, Short.MAX_VALUE).add(jLabel6).add(25, 25, 25)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2))).addContainerGap()));
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Alt+C and Alt+O are the mouse-free shortcuts for the buttons; the F5/F6 keys shown in
        // the labels are handled separately through eventoF5 and eventoF6.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(307, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        pnlExercicio.setBackground(new java.awt.Color(255, 255, 255));
        pnlExercicio.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Exercício", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");
        txtDataInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        // Whatever text these masked fields return goes only through Util.quotarStr into the
        // BETWEEN clause and unchanged into the report title in ok.
        txtDataInicial.setMask("##/##/####");
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");
        txtDataFinal.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");
        org.jdesktop.layout.GroupLayout pnlExercicioLayout = new org.jdesktop.layout.GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(pnlExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlExercicioLayout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 167, Short.MAX_VALUE).add(jLabel3).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlExercicioLayout.setVerticalGroup(pnlExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlExercicioLayout.createSequentialGroup().addContainerGap().add(pnlExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel3).add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel1)).addContainerGap(17, Short.MAX_VALUE)));
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");
        // Each combo item is a Valor whose alias is the tributo description and whose value is its
        // ID_TIPO, filled by preencherComboDividaTipo.
        txtTipoDivida.setBackground(new java.awt.Color(250, 250, 255));
        txtTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new java.awt.Color(0, 0, 102));
        txtTipoDivida.setName("id_tipo");
        txtTipoDivida.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                txtTipoDividaKeyPressed(evt);
            }
        });
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE).add(233, 233, 233)).add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(22, 22, 22).add(jLabel4).add(2, 2, 2).add(txtTipoDivida, 0, 453, Short.MAX_VALUE).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlExercicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel4).add(txtTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(12, Short.MAX_VALUE)));
        // The body sits at LINE_END, so the header and button strip span the full width above and
        // below it.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.LINE_END);
        pack();
    }
    
    /**
     * Closing here discards the entered filters; nothing is returned to the caller.
     */
    private void btnCancelarActionPerformed(ActionEvent evt)
    {
        fechar();
    }
    
    private void btnImprimirActionPerformed(ActionEvent evt)
    {
        ok();
    }
    
    /**
     * Runs on the componentShown event registered in initComponents.
     */
    private void formComponentShown(ComponentEvent evt)
    {
        txtDataInicial.requestFocus();
    }
    
    private void txtTipoDividaKeyPressed(KeyEvent evt)
    {
    }
    
    /**
     * Keyboard counterpart of the Cancelar button, with the same effect of disposing the dialog.
     */
    protected void eventoF5()
    {
        fechar();
    }
    
    /**
     * Keyboard counterpart of the Visualizar button, running the same ok path.
     */
    protected void eventoF6()
    {
        ok();
    }
    
    /**
     * Only calls the superclass: it neither builds the components, sets acesso nor fills the
     * combo, so every widget field stays null after this constructor.
     */
    public DlgCancelamentoTipoDividaParcelada(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
    }
    
    /**
     * The order matters: initComponents must create txtTipoDivida before the combo is filled, and
     * acesso must be assigned before preencherComboDividaTipo runs its query through it.
     */
    public DlgCancelamentoTipoDividaParcelada(java.awt.Frame parent, Acesso acesso)
    {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
        preencherComboDividaTipo();
    }
    
    /**
     * Disposing releases the window; both the cancel path and the end of ok go through here.
     */
    private void fechar()
    {
        dispose();
    }
    
    /**
     * Loads every row of DIVIDA_TIPO into the combo, sorted by description (column 2). On any
     * exception the stack trace is printed and the combo keeps only the rows added before the
     * failure, so the dialog still opens with a partial or empty list.
     */
    private void preencherComboDividaTipo()
    {
        try
        {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next())
            {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // Clearing the selection leaves the tributo optional: with index -1, ok adds no
            // ID_TIPO condition and the report covers every debt type.
            txtTipoDivida.setSelectedIndex(-1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the WHERE fragment and title from the fields. The date condition is always added,
     * even when the fields are blank. For example, with start text S, end text E and a tributo
     * whose ID_TIPO is 3, pesquisa becomes " DP.DT_CANCELAMENTO BETWEEN " + quotarStr(S) + " and "
     * + quotarStr(E) + " AND  D.ID_TIPO  = 3", and titulo becomes "S à E".
     */
    private void ok()
    {
        String titulo = "";
        StringBuffer pesquisa = new StringBuffer();
        if (pesquisa.length() != 0)
        {
            pesquisa.append(" AND ");
        }
        pesquisa.append(" DP.DT_CANCELAMENTO BETWEEN " + Util.quotarStr(txtDataInicial.getText()) + " and " + Util.quotarStr(txtDataFinal.getText()));
        // The title repeats the raw field texts, so it shows exactly what the user typed,
        // including any mask characters.
        titulo = txtDataInicial.getText() + " à " + txtDataFinal.getText();
        // Index -1 means no tributo was picked, which is the state left by
        // preencherComboDividaTipo; in that case the report is filtered by date alone.
        if (txtTipoDivida.getSelectedIndex() != -1)
        {
            if (pesquisa.length() != 0)
            {
                pesquisa.append(" AND ");
            }
            // The selected combo entry is unwrapped to its Valor, and its value, the ID_TIPO
            // loaded from DIVIDA_TIPO, is concatenated into the condition as a number.
            pesquisa.append(" D.ID_TIPO  = " + ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida).getValor());
        }
        ordem = "";
        // The report receives this dialog as its owner, the shared acesso, the empty ordering, the
        // finished condition and the title; the condition expects aliases DP and D to exist in the
        // report's own query.
        RptCancelTipoDividaParcelada rpt = new RptCancelTipoDividaParcelada(this, acesso, ordem, pesquisa.toString(), titulo);
        rpt.exibirRelatorio();
        // The dialog is disposed right after exibirRelatorio returns, so a new report needs a new
        // dialog instance.
        fechar();
    }
}
