/*
 * Dialog that collects search, ordering, delivery and letter-text options for debt collection
 * letters. It turns them into SQL fragments plus an HTML copy of the letter text and passes both
 * to report classes. The Acesso constructor builds the controls, installs a styled document in
 * txtTexto and fills the tribute, model, UF, city and bairro lists from the database. The buttons
 * and F6/F7 check that a search option is ticked, then call ok with "carta" or "etiqueta". ok
 * reads every control, builds the WHERE, HAVING and ORDER BY text, exports doc as HTML, and opens
 * the letter or label report and then the relation report.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.cadastro.ComboGlobal;

import pelvimex.CalendarComboBox;
import pelvimex.Global;

import eddydata.rtf.RTFEditorKit;
import eddydata.sql.Valor;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.MinimalHTMLWriter;

public class DlgCartaCobrancaDividas extends HotkeyDialog {


    /**
     * Database access given to the Acesso constructor. Every query in this class goes through it,
     * so it must be assigned before preencherTributo, preencherModelos or any city or bairro
     * loading runs. Only that constructor assigns it.
     */
    private Acesso acesso;
    /**
     * Source of the UF, city and bairro lists. Its fill methods rebuild its own combo boxes, and
     * this dialog then adopts their models with setModel. txtUFEntr, txtCidadeEntr and cbBairro
     * therefore show the model objects held by this instance, and each refill is followed by
     * another setModel.
     */
    private ComboGlobal combo = new ComboGlobal();

    /**
     * Makes the four ordering radios mutually exclusive, and ok asks it which one is selected to
     * choose the secondary ORDER BY keys. rdInscricao starts selected, and a user click cannot
     * clear a grouped radio, so ok's default branch runs only when no radio in the group is
     * selected.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JButton btnVisualizar1;
    /**
     * Groups the three delivery radios. None is selected at start, so tp_entrega stays empty and
     * carta_divida is not raised by delivery until the user picks one. After that a click can
     * switch the choice but not clear it.
     */
    private ButtonGroup buttonGroup;
    private JComboBox cbBairro;
    private JCheckBox ckCartaBoleto;
    private JCheckBox ckAgruparValores;
    private JCheckBox ckDevedor;
    private JCheckBox ckExecucaoProtocolo;
    private JCheckBox ckProtestadas;
    private JCheckBox ckIntervaloNome;
    private JCheckBox ckNaoExecutadas;
    private JCheckBox ckOcultarValor;
    private JCheckBox ckDtPeticao;
    private JCheckBox ckExecutadas;
    private JCheckBox ckHonorarios;
    private JCheckBox ckValor;
    private JCheckBox ckValorAnistia;
    private JCheckBox ckDiasAtraso;
    private JCheckBox ckExercicio;
    private JCheckBox ckTributo;
    private JComboBox cmbModelo;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel14;
    private JLabel jLabel18;
    private JLabel jLabel17;
    private JLabel jLabel19;
    private JLabel jLabel38;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JToggleButton jToggleButton2;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    /**
     * Belongs to no ButtonGroup, so it toggles on and off like a check box. ok adds the bairro
     * condition only while it is selected and a bairro is chosen in cbBairro.
     */
    private JRadioButton rdBairro;
    private JRadioButton rdCorreios;
    private JRadioButton rdFunc;
    private JRadioButton rdEndEntrega;
    private JRadioButton rdEndImovel;
    private JRadioButton rdOfcJustica;
    private JRadioButton rdInscricao;
    private JRadioButton rdProprietario;
    /**
     * Debtor name for the LIKE filter that ckDevedor enables. It is typed by hand or written by
     * the callback in eventoF9, and Enter here starts that search.
     */
    private EddyFormattedTextField txtBusca;
    private JComboBox txtCidadeEntr;
    private JComboBox txtData;
    private EddyFormattedTextField txtDataInicial;
    private EddyFormattedTextField txtDataFinal;
    private EddyNumericField txtDiasAtraso;
    private EddyFormattedTextField txtNomeInicial;
    private EddyFormattedTextField txtNomeFinal;
    private EddyFormattedTextField txtExecInicial;
    private EddyFormattedTextField txtExecFinal;
    private JTextField txtExercicioFinal;
    private JTextField txtExercicioInicial;
    private JComboBox txtModelo;
    private JTextPane txtTexto;
    private JComboBox txtTributo;
    private JComboBox txtUFEntr;
    private EddyNumericField txtValorFinal;
    private EddyNumericField txtValorInicial;
    // End of variables declaration//GEN-END:variables

    public DlgCartaCobrancaDividas(java.awt.Frame parent, boolean modal) {
        // Stops at the superclass. The controls, doc, acesso and the database lists are set up
        // only by the constructor that takes an Acesso, and the rest of the class relies on them.
        super(parent, modal);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every control is created before any property is set, so the listeners and the layout
        // code further down can refer to all of them.
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel3 = new javax.swing.JPanel();
        rdInscricao = new javax.swing.JRadioButton();
        rdProprietario = new javax.swing.JRadioButton();
        rdEndImovel = new javax.swing.JRadioButton();
        rdEndEntrega = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        ckDevedor = new javax.swing.JCheckBox();
        ckExercicio = new javax.swing.JCheckBox();
        txtExercicioInicial = new javax.swing.JTextField();
        txtExercicioFinal = new javax.swing.JTextField();
        txtBusca = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        txtTributo = new javax.swing.JComboBox<>();
        ckTributo = new javax.swing.JCheckBox();
        ckNaoExecutadas = new javax.swing.JCheckBox();
        ckIntervaloNome = new javax.swing.JCheckBox();
        txtNomeInicial = new componente.EddyFormattedTextField();
        jLabel16 = new javax.swing.JLabel();
        txtNomeFinal = new componente.EddyFormattedTextField();
        ckCartaBoleto = new javax.swing.JCheckBox();
        txtData = new CalendarComboBox(true);
        jLabel13 = new javax.swing.JLabel();
        ckValor = new javax.swing.JCheckBox();
        txtValorInicial = new componente.EddyNumericField();
        txtValorFinal = new componente.EddyNumericField();
        jLabel17 = new javax.swing.JLabel();
        ckAgruparValores = new javax.swing.JCheckBox();
        ckDiasAtraso = new javax.swing.JCheckBox();
        txtDiasAtraso = new componente.EddyNumericField();
        jLabel18 = new javax.swing.JLabel();
        ckExecutadas = new javax.swing.JCheckBox();
        txtUFEntr = new javax.swing.JComboBox<>();
        jLabel14 = new javax.swing.JLabel();
        txtCidadeEntr = new javax.swing.JComboBox<>();
        jLabel8 = new javax.swing.JLabel();
        jLabel38 = new javax.swing.JLabel();
        cbBairro = new javax.swing.JComboBox<>();
        rdBairro = new javax.swing.JRadioButton();
        ckProtestadas = new javax.swing.JCheckBox();
        txtDataInicial = new componente.EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        txtDataFinal = new componente.EddyFormattedTextField();
        ckDtPeticao = new javax.swing.JCheckBox();
        ckExecucaoProtocolo = new javax.swing.JCheckBox();
        jLabel19 = new javax.swing.JLabel();
        txtExecInicial = new componente.EddyFormattedTextField();
        txtExecFinal = new componente.EddyFormattedTextField();
        jLabel15 = new javax.swing.JLabel();
        rdCorreios = new javax.swing.JRadioButton();
        rdOfcJustica = new javax.swing.JRadioButton();
        rdFunc = new javax.swing.JRadioButton();
        ckHonorarios = new javax.swing.JCheckBox();
        jLabel7 = new javax.swing.JLabel();
        jToggleButton2 = new javax.swing.JToggleButton();
        cmbModelo = new javax.swing.JComboBox<>();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        txtModelo = new javax.swing.JComboBox<>();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtTexto = new javax.swing.JTextPane();
        btnVisualizar1 = new javax.swing.JButton();
        btnVisualizar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        ckOcultarValor = new javax.swing.JCheckBox();
        ckValorAnistia = new javax.swing.JCheckBox();

        // Closing the window disposes the dialog, the same end state as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setMinimumSize(new java.awt.Dimension(23, 250));

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setMinimumSize(new java.awt.Dimension(23, 23));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("CARTA COBRANÇA - DÍVIDAS INSCRITAS");
        labTitulo.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentAdded(java.awt.event.ContainerEvent evt) {
                labTituloComponentAdded(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione o intervalo de vencimento, dados de ordenação e altere o texto");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        // Header panel: title and hint stacked on the left, printer icon on the right, separator
        // underneath.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 46, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        // The header sits at PAGE_START. The options body is placed in a scroll pane in CENTER at
        // the end of this method, so the header stays fixed while the body scrolls.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        // Both scroll bars are always shown, whether or not the 579 by 839 body fits in the
        // viewport.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(400, 839));

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        pnlCorpo.setPreferredSize(new java.awt.Dimension(579, 839));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Opções de Impressão", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N

        rdInscricao.setBackground(new java.awt.Color(250, 250, 250));
        // Preselected, which makes inscription order the default that ok reads from GroupOrdem.
        GroupOrdem.add(rdInscricao);
        rdInscricao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdInscricao.setSelected(true);
        rdInscricao.setText("Ordem de inscrição");
        rdInscricao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdInscricao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdInscricaoActionPerformed(evt);
            }
        });

        rdProprietario.setBackground(new java.awt.Color(250, 250, 250));
        GroupOrdem.add(rdProprietario);
        rdProprietario.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdProprietario.setText("Ordem de devedor");
        rdProprietario.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdEndImovel.setBackground(new java.awt.Color(250, 250, 250));
        GroupOrdem.add(rdEndImovel);
        rdEndImovel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdEndImovel.setText("Ordem de endereço do imóvel");
        rdEndImovel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEndImovel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdEndImovelActionPerformed(evt);
            }
        });

        rdEndEntrega.setBackground(new java.awt.Color(250, 250, 250));
        GroupOrdem.add(rdEndEntrega);
        rdEndEntrega.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdEndEntrega.setText("Ordem de endereço de entrega");
        rdEndEntrega.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdProprietario)
                    .add(rdInscricao))
                .add(52, 52, 52)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdEndEntrega)
                    .add(rdEndImovel))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdInscricao)
                    .add(rdEndImovel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdProprietario)
                    .add(rdEndEntrega))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        // Search options: every filter that ok turns into a condition is laid out in this panel,
        // and the delivery radios and boleto controls sit here as well.
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Opções de Pesquisa"));
        jPanel5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel9.setText("Inicial :");

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel10.setText("Final: ");

        ckDevedor.setBackground(new java.awt.Color(255, 255, 255));
        ckDevedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckDevedor.setText("Por Devedor:");

        ckExercicio.setBackground(new java.awt.Color(255, 255, 255));
        ckExercicio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Ticked from the start, so the search-option check in both buttons passes at once. If
        // both year fields are blank, ok adds no exercise condition at all, and the run is then
        // not limited by year.
        ckExercicio.setSelected(true);
        ckExercicio.setText("Por Exercício:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Enter in the name field runs the same debtor search as F9 or a click on the binoculars
        // label.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // A click on the label, or F9 while it has keyboard focus, both lead to eventoF9.
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        txtTributo.setBackground(new java.awt.Color(250, 250, 250));
        txtTributo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        ckTributo.setBackground(new java.awt.Color(255, 255, 255));
        ckTributo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckTributo.setText("Por Tributo:");

        ckNaoExecutadas.setBackground(new java.awt.Color(255, 255, 255));
        ckNaoExecutadas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckNaoExecutadas.setText("Dívidas NÃO Executadas");

        ckIntervaloNome.setBackground(new java.awt.Color(255, 255, 255));
        ckIntervaloNome.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckIntervaloNome.setText("Intervalo de Nome de:");

        // Any key in either name field ticks ckIntervaloNome, so typing a range turns the filter
        // on without a separate click.
        txtNomeInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeInicialKeyPressed(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel16.setText("à");

        txtNomeFinal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeFinalKeyPressed(evt);
            }
        });

        ckCartaBoleto.setBackground(new java.awt.Color(255, 255, 255));
        ckCartaBoleto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckCartaBoleto.setText("Impressão com boleto anexo");
        // The due-date picker and ckOcultarValor are switched in ckCartaBoletoMouseClicked, which
        // is driven by mouse clicks on this box.
        ckCartaBoleto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ckCartaBoletoMouseClicked(evt);
            }
        });

        txtData.setBackground(new java.awt.Color(250, 250, 250));
        txtData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel13.setText("Data vencimento do boleto:");

        ckValor.setBackground(new java.awt.Color(255, 255, 255));
        ckValor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckValor.setText("Valores entre:");

        txtValorInicial.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        // Both value bounds share one decimal format. Typing in either ticks ckValor through its
        // key handler.
        txtValorInicial.setDecimalFormat("###,##000.00");
        txtValorInicial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtValorInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorInicialKeyPressed(evt);
            }
        });

        txtValorFinal.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        txtValorFinal.setDecimalFormat("###,##000.00");
        txtValorFinal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtValorFinal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorFinalKeyPressed(evt);
            }
        });

        jLabel17.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel17.setText("e");

        ckAgruparValores.setBackground(new java.awt.Color(255, 255, 255));
        ckAgruparValores.setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        ckAgruparValores.setText("Agrupar Valores");

        ckDiasAtraso.setBackground(new java.awt.Color(255, 255, 255));
        ckDiasAtraso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckDiasAtraso.setText("Vencimento superior em: ");
        ckDiasAtraso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckDiasAtrasoActionPerformed(evt);
            }
        });

        txtDiasAtraso.setText("eddyNumericField1");
        txtDiasAtraso.setDecimalFormat("");
        // Integer-only day count. ok reads it through getDoubleValue and truncates it with
        // intValue.
        txtDiasAtraso.setIntegerOnly(true);
        txtDiasAtraso.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDiasAtrasoKeyPressed(evt);
            }
        });

        jLabel18.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel18.setText("dias");

        ckExecutadas.setBackground(new java.awt.Color(255, 255, 255));
        ckExecutadas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckExecutadas.setText("Dívidas Executadas");

        txtUFEntr.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtUFEntr.setForeground(new java.awt.Color(0, 0, 102));
        txtUFEntr.setName(""); // NOI18N
        txtUFEntr.setOpaque(false);
        // Choosing a UF reloads the city list. The key handler moves focus with Enter, Right and
        // Down.
        txtUFEntr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtUFEntrActionPerformed(evt);
            }
        });
        txtUFEntr.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtUFEntrKeyPressed(evt);
            }
        });

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel14.setText("UF:");

        txtCidadeEntr.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtCidadeEntr.setForeground(new java.awt.Color(0, 0, 102));
        txtCidadeEntr.setEditor(null);
        txtCidadeEntr.setName(""); // NOI18N
        txtCidadeEntr.setOpaque(false);
        // Choosing a city reloads the bairro list, which completes the chain from UF to city to
        // bairro.
        txtCidadeEntr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCidadeEntrActionPerformed(evt);
            }
        });

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel8.setText("Bairro:");

        jLabel38.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel38.setText("Cidade: ");

        cbBairro.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        cbBairro.setForeground(new java.awt.Color(0, 0, 102));
        cbBairro.setEditor(null);
        cbBairro.setName(""); // NOI18N
        cbBairro.setOpaque(false);
        // Of the four bairro listeners, only the mouse click handler does work: it rebuilds the
        // list from the selected city. The focus, action and key handlers are empty.
        cbBairro.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                cbBairroFocusGained(evt);
            }
        });
        cbBairro.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cbBairroMouseClicked(evt);
            }
        });
        cbBairro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbBairroActionPerformed(evt);
            }
        });
        cbBairro.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                cbBairroKeyPressed(evt);
            }
        });

        rdBairro.setBackground(new java.awt.Color(255, 255, 255));
        rdBairro.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdBairro.setText("Pequisar por bairro");
        rdBairro.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdBairro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdBairroActionPerformed(evt);
            }
        });

        ckProtestadas.setBackground(new java.awt.Color(255, 255, 255));
        ckProtestadas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckProtestadas.setText("Desconsiderar dívidas protestadas");
        ckProtestadas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckProtestadasActionPerformed(evt);
            }
        });

        txtDataInicial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Petition dates use the ##/##/#### mask. When ckDtPeticao is ticked, ok passes their text
        // to Util.parseSqlDate.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName(""); // NOI18N

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("a");

        txtDataFinal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName(""); // NOI18N

        ckDtPeticao.setBackground(new java.awt.Color(255, 255, 255));
        ckDtPeticao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckDtPeticao.setText("Data Petição:");
        ckDtPeticao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckDtPeticaoActionPerformed(evt);
            }
        });

        ckExecucaoProtocolo.setBackground(new java.awt.Color(255, 255, 255));
        ckExecucaoProtocolo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckExecucaoProtocolo.setText("Nº de Execução protocolo");

        jLabel19.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel19.setText("à");

        // The protocol fields' action and key handlers have empty bodies. Unlike the value, name
        // and day fields, typing here does not tick ckExecucaoProtocolo.
        txtExecInicial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtExecInicialActionPerformed(evt);
            }
        });
        txtExecInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExecInicialKeyPressed(evt);
            }
        });

        txtExecFinal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtExecFinalActionPerformed(evt);
            }
        });
        txtExecFinal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExecFinalKeyPressed(evt);
            }
        });

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel15.setText("Entrega via:");

        rdCorreios.setBackground(new java.awt.Color(255, 255, 255));
        // Delivery radios share buttonGroup. ok maps the selected one to the text passed as
        // tp_entrega.
        buttonGroup.add(rdCorreios);
        rdCorreios.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdCorreios.setText("Correios");
        rdCorreios.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdCorreios.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdCorreiosActionPerformed(evt);
            }
        });

        rdOfcJustica.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdOfcJustica);
        rdOfcJustica.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdOfcJustica.setText("Oficial de Justiça");
        rdOfcJustica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdOfcJustica.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdOfcJusticaActionPerformed(evt);
            }
        });

        rdFunc.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdFunc);
        rdFunc.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdFunc.setText("Funcionário");
        rdFunc.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFunc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdFuncActionPerformed(evt);
            }
        });

        ckHonorarios.setBackground(new java.awt.Color(255, 255, 255));
        ckHonorarios.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckHonorarios.setText("Cobrar honorários");

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(ckValor)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtValorInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtValorFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(ckAgruparValores))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel8)
                            .add(jLabel38)
                            .add(jLabel14))
                        .add(13, 13, 13)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel5Layout.createSequentialGroup()
                                .add(txtUFEntr, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 74, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(rdBairro))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, cbBairro, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtCidadeEntr, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(ckExercicio)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel9))
                                    .add(ckDevedor)
                                    .add(ckTributo))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(txtExercicioInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 45, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel10)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtExercicioFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 45, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                            .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(txtTributo, 0, 265, Short.MAX_VALUE))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(ckDtPeticao)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabel4)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(ckIntervaloNome)
                                    .add(ckNaoExecutadas)
                                    .add(ckExecutadas))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(ckProtestadas)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(txtNomeInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 48, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(12, 12, 12)
                                        .add(jLabel16)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                        .add(txtNomeFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(ckHonorarios)))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(ckExecucaoProtocolo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtExecInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(txtExecFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel15)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(rdCorreios)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(rdOfcJustica)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(rdFunc))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(ckCartaBoleto)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabel13)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(ckDiasAtraso)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(txtDiasAtraso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel18)))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckExercicio)
                    .add(jLabel9)
                    .add(txtExercicioInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10)
                    .add(txtExercicioFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckDevedor)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(ckTributo)
                    .add(txtTributo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckNaoExecutadas)
                    .add(ckHonorarios))
                .add(8, 8, 8)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckExecutadas)
                    .add(ckProtestadas))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtNomeInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtNomeFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(ckIntervaloNome)
                        .add(jLabel16)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckDtPeticao))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckExecucaoProtocolo)
                    .add(jLabel19)
                    .add(txtExecInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtExecFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(rdCorreios)
                    .add(rdOfcJustica)
                    .add(rdFunc))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckCartaBoleto)
                    .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtValorFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(ckAgruparValores))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, txtValorInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(ckValor)
                        .add(jLabel17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(18, 18, 18)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, ckDiasAtraso)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtDiasAtraso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtUFEntr, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(rdBairro))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCidadeEntr, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel38))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cbBairro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel8))
                .addContainerGap())
        );

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Altere o texto da carta se desejar:");

        jToggleButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jToggleButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/btn_erase.gif"))); // NOI18N
        jToggleButton2.setText("Limpar");
        jToggleButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton2ActionPerformed(evt);
            }
        });

        cmbModelo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Six fixed entries. ok maps index i to model number i + 1, so "Modelo 4" at index 3
        // becomes 4. This list is separate from txtModelo, which holds the stored letter texts.
        cmbModelo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Modelo 1", "Modelo 2", "Modelo 3", "Modelo 4", "Modelo 5", "Modelo 6" }));
        cmbModelo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbModeloActionPerformed(evt);
            }
        });

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel11.setText("Modelo da carta:");

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel12.setText("Texto da carta:");

        txtModelo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Picking a stored model loads its RTF text into txtTexto. ok never reads txtModelo, only
        // the text that ends up in doc.
        txtModelo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtModeloActionPerformed(evt);
            }
        });

        // The text pane's document is replaced by doc in the Acesso constructor, so typing here
        // edits the document that ok exports.
        jScrollPane2.setViewportView(txtTexto);

        btnVisualizar1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar1.setMnemonic('O');
        btnVisualizar1.setText("F7 - Gerar Etiqueta");
        btnVisualizar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizar1ActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        ckOcultarValor.setBackground(new java.awt.Color(255, 255, 255));
        ckOcultarValor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckOcultarValor.setText("Ocultar Valores");

        ckValorAnistia.setBackground(new java.awt.Color(255, 255, 255));
        ckValorAnistia.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckValorAnistia.setText("Mostrar valor com anistia");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                .add(519, 519, 519))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(51, 51, 51))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jScrollPane2)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(jLabel12)
                                            .add(jLabel11))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                            .add(cmbModelo, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(txtModelo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 172, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .add(18, 18, 18)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(ckOcultarValor)
                                            .add(ckValorAnistia)))
                                    .add(jLabel7)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jToggleButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(btnVisualizar1)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(btnVisualizar)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(btnCancelar)))
                                .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel11)
                    .add(cmbModelo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckOcultarValor))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel12)
                    .add(txtModelo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckValorAnistia))
                .add(32, 32, 32)
                .add(jLabel7)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jToggleButton2)
                    .add(btnCancelar)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(btnVisualizar)
                        .add(btnVisualizar1)))
                .addContainerGap(116, Short.MAX_VALUE))
        );

        // Empty accessible names on the two buttons.
        btnVisualizar.getAccessibleContext().setAccessibleName("");
        btnCancelar.getAccessibleContext().setAccessibleName("");

        // The body panel becomes the scroll pane's view. pack then sizes the dialog, but the
        // Acesso constructor calls setSize afterwards and that size wins.
        jScrollPane1.setViewportView(pnlCorpo);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Attached to the title label, but the body is empty, so adding components to the label has no
     * effect.
     */
    private void labTituloComponentAdded(java.awt.event.ContainerEvent evt) {//GEN-FIRST:event_labTituloComponentAdded
    }//GEN-LAST:event_labTituloComponentAdded

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        // At least one of these six options must be ticked. Value, days, bairro, protest,
        // execution and delivery choices do not count on their own. Because ckExercicio starts
        // ticked, the alert appears only after the user unticks it and ticks none of the others.
        if (!ckExercicio.isSelected() && !ckDevedor.isSelected() && !ckTributo.isSelected() && !ckIntervaloNome.isSelected() && !ckDtPeticao.isSelected() && !ckExecucaoProtocolo.isSelected()) {
            Util.mensagemAlerta("Favor, escolher uma opção de pesquisa!");
        } else if (Util.confirmado("Será gerada notificação administrativa" + (ckHonorarios.isSelected() ? " com " : " sem ") + "cobrança de honorário. Deseja continuar?")) {
            // Runs only if the user accepts. The question says "com" or "sem" cobrança de
            // honorário according to ckHonorarios, the same flag ok passes to the letter report.
            ok("carta");
        }
    }//GEN-LAST:event_btnVisualizarActionPerformed

    // When set, the labels only cover deliveries outside the municipality
    private boolean cobranca_fora;
    /**
     * Same search-option check as the letter button, but with no honorários question. It asks
     * whether labels should cover only collections outside the municipality and stores the answer
     * before calling ok.
     */
    private void btnVisualizar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizar1ActionPerformed
        if (!ckExercicio.isSelected() && !ckDevedor.isSelected() && !ckTributo.isSelected() && !ckIntervaloNome.isSelected() && !ckDtPeticao.isSelected() && !ckExecucaoProtocolo.isSelected()) {
            Util.mensagemAlerta("Favor, escolher uma opção de pesquisa!");
        } else {
            // Stored in a field rather than passed to ok, and overwritten on every label request,
            // so each label run uses its own answer.
            cobranca_fora = Util.confirmado("Deseja imprimir somente as cobranças de fora do municipio?");
            ok("etiqueta");
        }
    }//GEN-LAST:event_btnVisualizar1ActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Cancel and F5 both end in fechar, which disposes the dialog.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtModeloActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtModeloActionPerformed
        // Index -1 means no selection, for example after removeAllItems in preencherModelos. The
        // editor is then emptied and no query runs.
        if (txtModelo.getSelectedIndex() != -1) {
            try (Connection cnn = acesso.novaTransacao()) {
                // The selected item is a Valor built by preencherModelos with the integer
                // ID_MODELO as its value, so toString yields the number written into the query.
                String sql = "SELECT * FROM DIVIDA_MODELO_CARTA_COBRANCA WHERE ID_MODELO = " + ((Valor) txtModelo.getItemAt(txtModelo.getSelectedIndex())).getValor().toString();
                ResultSet rs = cnn.createStatement().executeQuery(sql);
                // If several rows came back, each would empty the editor and read its own text,
                // leaving the last row's letter.
                while (rs.next()) {
                    txtTexto.setText(rs.getString("NOME"));
                    // The stored DESCRICAO bytes are wrapped in MemoryInputStream so that the RTF
                    // kit can read them as a stream.
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    // txtTexto's document is doc, so this setText empties the same document the
                    // read call writes into. The name set just above is discarded, and the editor
                    // ends up holding only what rtfEditor.read puts in.
                    txtTexto.setText("");

                    rtfEditor.read(in, doc, 0);
                }
            } catch (SQLException ex) {
                // SQL, stream and document errors are only logged. The editor keeps whatever text
                // it had reached, and the try-with-resources still closes the connection.
                Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
            } catch (BadLocationException ex) {
                Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            // When the selection is cleared, the letter text is emptied too.
            txtTexto.setText("");
        }
    }//GEN-LAST:event_txtModeloActionPerformed
    /**
     * Empty. ok reads cmbModelo's selected index directly when a report is requested.
     */
    private void cmbModeloActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbModeloActionPerformed

    }//GEN-LAST:event_cmbModeloActionPerformed

    private void jToggleButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButton2ActionPerformed
        // Empties doc as well, since it is txtTexto's document. A report started right after this
        // exports an empty letter body.
        txtTexto.setText("");
    }//GEN-LAST:event_jToggleButton2ActionPerformed

    private void txtValorFinalKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorInicialtxtCodigoPessoaKeyPressed
        // Typing in either bound ticks ckValor. The HAVING clause is still built only when both
        // bounds hold text.
        ckValor.setSelected(true);
    }

    private void txtValorInicialKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorInicialtxtCodigoPessoaKeyPressed
        ckValor.setSelected(true);
    }

    private void ckCartaBoletoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ckCartaBoletoMouseClicked
        // The box is read after the click has toggled it. With a boleto attached, the due-date
        // picker appears and ckOcultarValor is hidden and unticked, because a hidden box that
        // stayed ticked would still reach the letter report as true. Turning the boleto off shows
        // the box again, still unticked.
        if (ckCartaBoleto.isSelected()) {
            jLabel13.setVisible(true);
            txtData.setVisible(true);
            ckOcultarValor.setVisible(false);
            ckOcultarValor.setSelected(false);
        } else {
            jLabel13.setVisible(false);
            txtData.setVisible(false);
            ckOcultarValor.setVisible(true);
        }
    }//GEN-LAST:event_ckCartaBoletoMouseClicked

    private void txtNomeFinalKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblNomeFinaltxtCodigoPessoaKeyPressed
        // Typing in the final name ticks the interval filter. ok adds no condition when only the
        // final name is filled.
        ckIntervaloNome.setSelected(true);
    }

    private void txtNomeInicialKeyPressed(KeyEvent evt) {//GEN-FIRST:event_LblNomeInicialtxtCodigoPessoaKeyPressed
        // Typing in the initial name ticks the interval filter. On its own, the initial name gives
        // a prefix match in ok.
        ckIntervaloNome.setSelected(true);
    }

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed

        // Only F9 starts the search from the label's keyboard focus. Other keys are ignored.
        if (evt.getKeyCode() == KeyEvent.VK_F9) {
            eventoF9();
        }
    }

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        // A click opens the debtor search, or runs it directly when txtBusca already holds text.
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        // Enter searches with the typed text: eventoF9 passes a non-blank name to buscar instead
        // of opening the dialog empty.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    /**
     * The order is read from GroupOrdem when ok runs, so selecting a radio needs no handling here.
     */
    private void rdEndImovelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdEndImovelActionPerformed
    }//GEN-LAST:event_rdEndImovelActionPerformed

    private void rdInscricaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdInscricaoActionPerformed
    }//GEN-LAST:event_rdInscricaoActionPerformed

    private void txtDiasAtrasoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDiasAtraso
        // Typing a day count ticks ckDiasAtraso. ok reads the number only while the box is ticked
        // and the text is not empty.
        ckDiasAtraso.setSelected(true);
    }

    private void ckDiasAtrasoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckDiasAtrasoActionPerformed
    }//GEN-LAST:event_ckDiasAtrasoActionPerformed

    private void txtUFEntrActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtUFEntrActionPerformed
        String uf;
        // With nothing selected, a null UF goes to preencherCmbCidade. Whatever list that produces
        // then becomes the city model.
        if (txtUFEntr.getSelectedItem() != null) {
            uf = (String) ((Valor) txtUFEntr.getSelectedItem()).getValor();
        } else {
            uf = null;
        }
        combo.preencherCmbCidade(acesso.getConexao(), uf, 3);
        // The city combo adopts combo's refilled model. The bairro list is not rebuilt here; that
        // waits for the city handler or a click on cbBairro.
        txtCidadeEntr.setModel(combo.cmbCidadeEntrega.getModel());
    }//GEN-LAST:event_txtUFEntrActionPerformed

    private void txtUFEntrKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtUFEntrKeyPressed
        int code = evt.getKeyCode();
        // Enter or Right jumps to the city combo.
        if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_RIGHT) {
            txtCidadeEntr.requestFocus();
        }

        if (code == KeyEvent.VK_DOWN) {
            // With the popup open, Down is left to the popup so the arrow still moves through the
            // UF list. With the popup closed, focus jumps to the bairro combo, skipping the city.
            if (txtUFEntr.isPopupVisible()) {

            } else {
                cbBairro.requestFocus();
            }
        }
    }//GEN-LAST:event_txtUFEntrKeyPressed

    private void txtCidadeEntrActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCidadeEntrActionPerformed
        Integer id_cidade;
        // Same pattern as the UF handler, one level down: the city's Valor holds an Integer id,
        // and null is passed when nothing is selected.
        if (txtCidadeEntr.getSelectedItem() != null) {
            id_cidade = (Integer) ((Valor) txtCidadeEntr.getSelectedItem()).getValor();
        } else {
            id_cidade = null;
        }
        combo.preencherCmbBairro(acesso.getConexao(), id_cidade, 0);
        cbBairro.setModel(combo.cmbBairro.getModel());
    }//GEN-LAST:event_txtCidadeEntrActionPerformed

    private void cbBairroFocusGained(FocusEvent evt) {//GEN-FIRST:event_cbBairroFocusGained

    }//GEN-LAST:event_cbBairroFocusGained

    private void cbBairroMouseClicked(MouseEvent evt) {//GEN-FIRST:event_cbBairroMouseClicked
        // Rebuilds the bairro list on every click from the city selected now. The city's Valor is
        // read without a null check, so this step depends on a city being selected.
        cbBairro.removeAllItems();
        combo.preencherCmbBairro(acesso.getConexao(), (Integer) ((Valor) txtCidadeEntr.getSelectedItem()).getValor(), 0);
        cbBairro.setModel(combo.cmbBairro.getModel());
    }//GEN-LAST:event_cbBairroMouseClicked

    private void cbBairroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbBairroActionPerformed
    }//GEN-LAST:event_cbBairroActionPerformed

    private void cbBairroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_cbBairroKeyPressed
    }//GEN-LAST:event_cbBairroKeyPressed

    private void rdBairroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdBairroActionPerformed
    }//GEN-LAST:event_rdBairroActionPerformed

    private void ckProtestadasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckProtestadasActionPerformed
    }//GEN-LAST:event_ckProtestadasActionPerformed

    private void ckDtPeticaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckDtPeticaoActionPerformed
    }//GEN-LAST:event_ckDtPeticaoActionPerformed

    private void txtExecInicialKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExecInicialKeyPressed
    }//GEN-LAST:event_txtExecInicialKeyPressed

    private void txtExecInicialActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtExecInicialActionPerformed
    }//GEN-LAST:event_txtExecInicialActionPerformed

    private void txtExecFinalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtExecFinalActionPerformed
    }//GEN-LAST:event_txtExecFinalActionPerformed

    private void txtExecFinalKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExecFinalKeyPressed
    }//GEN-LAST:event_txtExecFinalKeyPressed

    /**
     * The delivery choice is read from buttonGroup in ok, so these radio handlers, like the
     * protest and petition-date boxes above, do nothing on their own.
     */
    private void rdCorreiosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdCorreiosActionPerformed
    }//GEN-LAST:event_rdCorreiosActionPerformed

    private void rdOfcJusticaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdOfcJusticaActionPerformed
    }//GEN-LAST:event_rdOfcJusticaActionPerformed

    private void rdFuncActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdFuncActionPerformed
    }//GEN-LAST:event_rdFuncActionPerformed

    /**
     * Function keys map to the same actions as the buttons. F6 and F7 go through the same
     * search-option check and confirmation that the buttons perform.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        // A null event is enough because neither button handler reads its event. The keys
        // therefore go through the same check and confirmation as a click.
        btnVisualizarActionPerformed(null);
    }

    protected void eventoF7() {
        btnVisualizar1ActionPerformed(null);
    }
    /**
     * ORDER BY text that ok rebuilds on every call before any report is created, and then passes
     * to every report it opens.
     */
    private String ordem = "";
    /**
     * Set to true only in ok, when the delivery-address order is selected, and passed to the
     * letter report as its last argument.
     */
    private boolean ordem_end_entrega = false;
    /**
     * Reads a stored model's RTF bytes into doc in txtModeloActionPerformed. It is final, so one
     * kit instance serves every model load.
     */
    private final RTFEditorKit rtfEditor = new RTFEditorKit();
    /**
     * Styled document shared by txtTexto, the model loader and ok. Pane edits and model loads both
     * land here, and ok exports it to HTML. It is assigned in the Acesso constructor.
     */
    protected DefaultStyledDocument doc;

    /**
     * The order matters here. Components must exist before centralizar and before the document is
     * installed, and the default letter text is set only after the styled document replaces the
     * default one. preencherTributo and preencherModelos need acesso to be set first.
     */
    public DlgCartaCobrancaDividas(java.awt.Frame parent, Acesso acesso) {

        super(parent, false);
        // Controls are built before centralizar, the document swap and the list loading, since all
        // three use them.
        initComponents();
        centralizar();
        doc = new DefaultStyledDocument(new StyleContext());
        txtTexto.setDocument(doc);
        // The default letter text goes into doc. When preencherModelos adds the first model, that
        // model becomes selected and txtModeloActionPerformed runs, so a stored model, if any
        // exists, replaces this text.
        txtTexto.setText(Global.texto_cobranca_divida);
        this.acesso = acesso;
        preencherTributo();
        preencherModelos();
        // The boleto due date starts at today. Its picker and label start hidden, matching the
        // unticked ckCartaBoleto.
        txtData.setSelectedItem(Util.hoje());
        jLabel13.setVisible(false);
        txtData.setVisible(false);
        // setModel does not fire the UF combo's action handler, so the city and bairro lists are
        // filled explicitly here from the UF and city selected in the new models.
        combo.preencherCmbUF();
        txtUFEntr.setModel(combo.cmbUFEntrega.getModel());
        combo.preencherCmbCidade(acesso.getConexao(), (String) ((Valor) txtUFEntr.getSelectedItem()).getValor(), 3);
        txtCidadeEntr.setModel(combo.cmbCidadeEntrega.getModel());
        combo.preencherCmbBairro(acesso.getConexao(), (Integer) ((Valor) txtCidadeEntr.getSelectedItem()).getValor(), 0);
        cbBairro.setModel(combo.cmbBairro.getModel());

        // A fixed 600 by 859 size replaces the size that pack chose in initComponents.
        setSize(600, 859);

    }

    /**
     * Empties txtModelo and reloads it in id order, one Valor per stored model: NOME is the
     * display alias and ID_MODELO the integer value. removeAllItems and the first addItem both
     * change the selection, and each change can run txtModeloActionPerformed, which clears or
     * loads the letter text.
     */
    private void preencherModelos() {
        try (Connection cnn = acesso.novaTransacao()) {
            txtModelo.removeAllItems();
            String sql = "SELECT * FROM DIVIDA_MODELO_CARTA_COBRANCA ORDER BY ID_MODELO";
            ResultSet rs = cnn.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO"));
                txtModelo.addItem(v);
            }
        } catch (SQLException ex) {
            // Errors are only logged. The list keeps any rows added before the failure.
            Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Serves the stored RTF bytes of a letter model to the RTF reader
    private class MemoryInputStream extends InputStream {

        /**
         * Index of the byte last returned. It starts at -1 so the first read moves to 0, keeps
         * growing past the end, and every later read still returns -1.
         */
        int lastindex = -1;
        /**
         * The array that read serves. read uses its length, so write must be called before the
         * stream is read.
         */
        byte[] data;

        @Override
        public int read() throws IOException {
            lastindex++;
            if (lastindex >= data.length) {
                return -1;
            }
            // Masking with 0xFF turns the signed byte into 0 to 255, as InputStream.read requires.
            // A stored byte 0xFF, which is -1 as a Java byte, comes back as 255 rather than the
            // end-of-stream value -1.
            return data[lastindex] & 0xFF;
        }

        /**
         * Keeps the given array reference and leaves lastindex untouched, so a second write on the
         * same instance would continue from the old position.
         */
        private void write(byte[] data) {
            this.data = data;
        }
    }

    private void fechar() {
        // Disposes the dialog. ok calls this after showing the letter report, but it still goes on
        // to build the relation report.
        dispose();
    }

    /**
     * Appends every debt type sorted by description: column 2 becomes the alias and column 1 the
     * integer value. Nothing is cleared first, so a second call would list each type twice.
     */
    private void preencherTributo() {

        try (Connection c = acesso.novaTransacao()) {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY DESCRICAO";
            java.sql.ResultSet qry = c.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTributo.addItem(v);
            }
            // The first addItem selected the first type, and -1 clears that choice, so the tribute
            // filter uses only a type the user picks.
            txtTributo.setSelectedIndex(-1);
        } catch (java.sql.SQLException e) {
            // Errors are printed to standard output, and the combo keeps whatever was added before
            // the failure.
            System.out.println(e);
        }
    }

    /**
     * Builds the search dialog with a callback, a status condition string and a title, then opens
     * it or searches directly. The callback first empties txtBusca. When a person comes back, it
     * writes that person's name and ticks ckDevedor, so the chosen name feeds ok's LIKE filter. A
     * null result leaves the field empty.
     */
    protected void eventoF9() {
        pelvimex.DlgBuscaPessoaDivida dlg = new pelvimex.DlgBuscaPessoaDivida(acesso.getConexao(), new pelvimex.DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(pelvimex.DlgBuscaPessoaDivida.Pessoa p) {
                txtBusca.setText("");
                if (p != null) {
                    txtBusca.setText(p.getNome());
                    String pessoa = p.getId_pessoa() + "";


                    ckDevedor.setSelected(true);
                }
            }
        }, " D.STATUS != 2", "Busca de Devedores");

        // The text is read after the dialog is built but before it is shown. Blank text opens the
        // dialog for an interactive search; otherwise the trimmed name goes to buscar with 0.
        String nome = txtBusca.getText().trim();




        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * MinimalHTMLWriter subclass that ok uses to export doc. Its constructor applies the output
     * settings below before any writing starts.
     */
    public class CsdMinimalHtmlWriter extends MinimalHTMLWriter {

        public CsdMinimalHtmlWriter(Writer w, StyledDocument doc, int pos, int len) {
            super(w, doc, pos, len);
            initialize();
        }

        private void initialize() {
            // No indentation, "\n" line separators and an unbounded line length stop the writer
            // from wrapping text, which could otherwise split a string that ok later searches for
            // in the HTML.
            setIndentSpace(0);
            setLineSeparator("\n");
            setLineLength(Integer.MAX_VALUE);
        }
    }

    /**
     * Shared action for both buttons: tipo "carta" builds the letter report and any other value
     * the label report, and both are followed by the relation report. Filters accumulate in
     * pesquisa as fragments that each begin with " AND ". pesquisa2 holds an optional HAVING
     * clause on the summed total.
     */
    private void ok(String tipo) {

        StringBuilder pesquisa = new StringBuilder();
        // Stays empty unless ckValor is ticked and both bounds hold text.
        String pesquisa2 = "";
        // Model number sent to the letter report. It stays 1 unless cmbModelo has an entry after
        // the first selected.
        int modelo = 1;
        // Raised by ckExecutadas, ckDtPeticao, ckExecucaoProtocolo or any delivery radio, and
        // passed only to the letter report.
        boolean carta_divida = false;
        if (ckExercicio.isSelected()) {
            try {
                // Both years filled gives BETWEEN, only the first gives >=, only the second gives
                // <=, and neither adds nothing. With 2018 and 2020 the fragment is " AND
                // D.ID_EXERCICIO between 2018 and 2020". parseInt ensures only integer text is
                // written into the SQL.
                if (txtExercicioInicial.getText().trim().length() != 0 && txtExercicioFinal.getText().trim().length() != 0) {
                    pesquisa.append(" AND D.ID_EXERCICIO between ").append(Integer.parseInt(txtExercicioInicial.getText().trim())).append(" and ").append(Integer.parseInt(txtExercicioFinal.getText().trim()));
                }

                if (txtExercicioInicial.getText().trim().length() != 0 && txtExercicioFinal.getText().trim().length() == 0) {
                    pesquisa.append(" AND D.ID_EXERCICIO >= ").append(Integer.parseInt(txtExercicioInicial.getText().trim()));
                }

                if (txtExercicioInicial.getText().trim().length() == 0 && txtExercicioFinal.getText().trim().length() != 0) {
                    pesquisa.append(" AND D.ID_EXERCICIO <= ").append(Integer.parseInt(txtExercicioFinal.getText().trim()));
                }
            } catch (Exception ex) {
                // A non-numeric year shows the alert and rethrows, which ends ok before any report
                // is created.
                Util.mensagemAlerta("Digite um intervalo de exercício válido!");
                throw new RuntimeException(ex);
            }
        }

        if (ckDevedor.isSelected()) {
            try {
                // No wildcard is added, so the text is used as the whole LIKE pattern. A name
                // picked in eventoF9 matches that full name unless it contains LIKE wildcards.
                pesquisa.append(" AND P.NOME LIKE ").append(Util.quotarStr(txtBusca.getText()));
            } catch (Exception ex) {
                // Any failure while quoting the name ends ok the same way a bad year does.
                Util.mensagemAlerta("Digite um nome válido!");
                throw new RuntimeException(ex);
            }
        }

        if (ckTributo.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append("");
            }
            // The selected tribute item goes to quotarStr and is compared with DT.DESCRICAO.
            // DESCRICAO is the column preencherTributo loaded the list from.
            pesquisa.append(" AND DT.DESCRICAO =  ").append(Util.quotarStr(txtTributo.getSelectedItem()));
        }

        // This flag is set only by the label button and then keeps its value, so it is applied
        // only to label requests.
        if (cobranca_fora && !tipo.equals("carta")) {
            // Rows whose CC.NOME equals Global.cidade are excluded, so only collections outside
            // the configured city remain.
            pesquisa.append(" AND CC.NOME <> ").append(Util.quotarStr(Global.cidade));
        }

        if (ckNaoExecutadas.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append("");
            }
            // Keeps debts with no open petition link, open meaning DT_FINAL is null. Ticking this
            // together with ckExecutadas asks for IN and NOT IN on the same subquery, which no
            // debt can satisfy.
            pesquisa.append(" AND D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL)");
        }

        if (ckExecutadas.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append("");
            }
            carta_divida = true;
            // The opposite test: only debts with an open petition link pass, and the letter is
            // flagged through carta_divida.
            pesquisa.append(" AND D.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL)");
        }

        if (ckValor.isSelected()) {
            if (txtValorInicial.getText().trim().length() != 0 && txtValorFinal.getText().trim().length() != 0) {
                // Filters groups on the summed total, using the values returned by
                // Util.parseBrStrToDouble. With one bound empty, no HAVING clause is built even
                // though ckValor is ticked.
                pesquisa2 = "HAVING SUM(DI.VL_TOTAL) BETWEEN " + Util.parseBrStrToDouble(txtValorInicial.getText()) + " AND " + Util.parseBrStrToDouble(txtValorFinal.getText());
            }
        }

        if (ckIntervaloNome.isSelected()) {
            if (txtNomeInicial.getText().trim().length() != 0 && txtNomeFinal.getText().trim().length() != 0) {
                // With both names filled, this adds BETWEEN the two upper-cased prefixes, each
                // with % appended, plus a LIKE on the final prefix. For A to C the range runs from
                // 'A%' to 'C%'. In byte order '%' sorts before letters, so a name like CARLOS lies
                // above 'C%', and the LIKE 'C%' branch brings such names back in.
                pesquisa.append(" AND (P.NOME BETWEEN ").append(Util.quotarStr(txtNomeInicial.getText().toUpperCase() + "%")).append(" AND ").append(Util.quotarStr(txtNomeFinal.getText().toUpperCase() + "%")).append(" OR P.NOME LIKE ").append(Util.quotarStr(txtNomeFinal.getText().toUpperCase() + "%")).append(" )");
            }

            if (txtNomeInicial.getText().trim().length() != 0 && txtNomeFinal.getText().trim().length() == 0) {
                // An initial name alone gives a prefix match on that name only, not a range from
                // it onwards.
                pesquisa.append(" AND P.NOME LIKE ").append(Util.quotarStr(txtNomeInicial.getText().toUpperCase() + "%"));
            }
        }

        int diasAtraso = 0;
        // Days stay 0 unless the box is ticked and the field holds text. A parse failure is logged
        // and also leaves 0. The value goes to all three report classes.
        if (ckDiasAtraso.isSelected() && txtDiasAtraso.getText() != null && !txtDiasAtraso.getText().isEmpty()) {
            try {
                diasAtraso = txtDiasAtraso.getDoubleValue().intValue();
            } catch (ParseException ex) {
                Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
            }
        }


        // Index i maps to model i + 1. Index 0 skips the switch and keeps the default 1, which is
        // the same result. "Modelo 5" at index 4 gives 5.
        if (cmbModelo.getSelectedIndex() > 0) {
            switch (cmbModelo.getSelectedIndex()) {
                case 0:
                    modelo = 1;
                    break;
                case 1:
                    modelo = 2;
                    break;
                case 2:
                    modelo = 3;
                    break;
                case 3:
                    modelo = 4;
                    break;
                case 4:
                    modelo = 5;
                    break;
                case 5:
                    modelo = 6;
                    break;
            }
        }

        // rdBairro works as a toggle. With it on and a bairro chosen, the bairro's Valor is
        // appended unquoted, so its integer id is written straight into the condition.
        if (rdBairro.isSelected()) {
            if (cbBairro.getSelectedIndex() != -1) {
                pesquisa.append(" AND B.ID_BAIRRO = ").append(((Valor) cbBairro.getSelectedItem()).getValor());
            }
        }


        if (ckProtestadas.isSelected()) {
            // COALESCE turns a null flag into 0, so debts that were never marked still pass. Only
            // rows whose flag equals 1 drop out.
            pesquisa.append(" AND COALESCE(D.DIVIDA_PROTESTADA,0) <> 1");
        }

        if (ckDtPeticao.isSelected()) {
            carta_divida = true;
            // Keeps debts with an open petition link whose start date lies between the two masked
            // dates, each converted by Util.parseSqlDate.
            pesquisa.append(" AND D.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL AND DT_INICIAL BETWEEN").
                    append(Util.parseSqlDate(txtDataInicial.getText())).
                    append(" AND ").append(Util.parseSqlDate(txtDataFinal.getText())).append(")");
        }

        // Protocols have the form number/year. The numeric part of "120/2020" to "150/2020" is
        // compared as an integer range, and the year must equal the year of both fields. A field
        // without the year part is refused with a message.
        if (ckExecucaoProtocolo.isSelected()) {
            // Text without a slash splits into one element, which triggers the alert. The return
            // ends ok before ordem is rebuilt or any report is built.
            if (txtExecInicial.getText().split("/").length < 2 || txtExecFinal.getText().split("/").length < 2) {
                Util.mensagemAlerta("Digite os protocolos no formato número/ano!");
                return;
            }

            // The numeric bounds go through quotarStr and are compared with the integer cast of
            // the protocol's first part. Both year parts are written between single quotes with
            // any quote doubled. For 120/2020 to 150/2020, the subquery keeps open petitions
            // numbered 120 to 150 in year 2020.
            pesquisa.append(" AND D.ID_DIVIDA IN (")
                    .append("SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO DDP ")
                    .append("INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO ")
                    .append("WHERE DT_FINAL IS NULL ")
                    .append("AND CAST(SPLIT_PART(EXECUCAO_PROTOCOLO, '/', 1) AS INTEGER) >= ")
                    .append(Util.quotarStr(txtExecInicial.getText().split("/")[0]))
                    .append(" AND CAST(SPLIT_PART(EXECUCAO_PROTOCOLO, '/', 1) AS INTEGER) <= ")
                    .append(Util.quotarStr(txtExecFinal.getText().split("/")[0]))
                    .append(" AND SPLIT_PART(EXECUCAO_PROTOCOLO, '/', 2) = '")
                    .append(txtExecInicial.getText().split("/")[1].replace("'", "''"))
                    .append("' AND SPLIT_PART(EXECUCAO_PROTOCOLO, '/', 2) = '")
                    .append(txtExecFinal.getText().split("/")[1].replace("'", "''"))
                    .append("')");
            carta_divida = true;
        }
        // D.ID_PESSOA always comes first, keeping each debtor's debts together. The radio only
        // sets the order inside that grouping, and D.INSCRICAO is the last key in every variant.
        ordem = "ORDER BY D.ID_PESSOA";
        if (GroupOrdem.isSelected(rdInscricao.getModel())) {
            ordem += ",D.ID_DIVIDA, D.INSCRICAO";
        } else if (GroupOrdem.isSelected(rdProprietario.getModel())) {
            ordem += ",TRIM(P.NOME), D.INSCRICAO";
        } else if (GroupOrdem.isSelected(rdEndImovel.getModel())) {
            // coalesce(A.NOME || ' ', '') yields '' when that name is null, so the street name
            // still sorts on its own instead of the whole concatenation becoming null.
            ordem += ",coalesce(A.NOME || ' ', '') || L.NOME, D.INSCRICAO";
        } else if (GroupOrdem.isSelected(rdEndEntrega.getModel())) {
            // Sorts by the delivery-address columns in the order listed and raises
            // ordem_end_entrega for the letter report.
            ordem += ",CC.NOME, CC.UF, coalesce(ABC.NOME || ' ', '') || BC.NOME,  coalesce(AC.NOME || ' ', '') || LC.NOME, IC.NR_IMOVEL, IC.CEP , IC.COMPLEMENTO, D.INSCRICAO";
            ordem_end_entrega = true;
        } else {
            // Reached only when no order radio is selected. It repeats the inscription order.
            ordem += ",D.ID_DIVIDA, D.INSCRICAO";//default
        }

        String tp_entrega = "";
        // The selected radio gives the label sent as tp_entrega and raises carta_divida. With none
        // selected, tp_entrega stays empty.
        if (buttonGroup.isSelected(rdCorreios.getModel())) {
            tp_entrega = "Correios";
            carta_divida = true;
        } else if (buttonGroup.isSelected(rdOfcJustica.getModel())) {
            carta_divida = true;
            tp_entrega = "Oficial de Justiça";
        } else if (buttonGroup.isSelected(rdFunc.getModel())) {
            carta_divida = true;
            tp_entrega = "Funcionário";
        }
        String html = "";
        try {
            // The whole document, from 0 to getLength, is written out as HTML through
            // CsdMinimalHtmlWriter into a string.
            StringWriter writer = new StringWriter();
            doc.toString();
            CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, doc, 0, doc.getLength());
            html_edit.write();
            html = writer.toString();
            // Every occurrence of the exact text "font-size: 12pt" becomes 8pt. Other sizes, and
            // other spacings of the same text, are left as written.
            html = html.replace("font-size: 12pt", "font-size: 8pt");
        } catch (IOException | BadLocationException ex) {
            // On failure html stays empty, and the reports below still run with it.
            Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (tipo.equals("carta")) {
            // When ckAgruparValores is ticked, the HAVING text is replaced by "" and the report
            // gets the raw bounds and the flag instead. The bounds are read from the fields
            // whatever ckValor's state: "1.234,56" loses the dot, its comma becomes a point, and
            // it parses to 1234.56. An empty field gives 0.0.
            RptCartaCobrancaDividas rpt = new RptCartaCobrancaDividas(this,acesso, ordem, pesquisa.toString(), html, modelo, ckCartaBoleto.isSelected(), (String) txtData.getSelectedItem(), ckAgruparValores.isSelected() ? "" : pesquisa2, txtValorInicial.getText().length() == 0 ? 0.0 : Double.parseDouble(txtValorInicial.getText().replace(".", "").replace(",", ".")), txtValorFinal.getText().length() == 0 ? 0.0 : Double.parseDouble(txtValorFinal.getText().replace(".", "").replace(",", ".")), ckAgruparValores.isSelected(), ckOcultarValor.isSelected(), diasAtraso, ckValorAnistia.isSelected(), tp_entrega, carta_divida, ckHonorarios.isSelected(),ordem_end_entrega);
            rpt.exibirRelatorio();
            // The dialog is disposed right after the letter report is shown, but execution
            // continues to the relation report below.
            fechar();
        } else {
            // The two label calls differ only in the last argument, which is true when
            // Global.nome_orgao contains "FDF". In this branch the dialog stays open.
            if (Global.nome_orgao.contains("FDF")) {
                RptEtiquetaCarta rpt = new RptEtiquetaCarta(this, acesso, ordem, pesquisa.toString(), pesquisa2, diasAtraso, true);
                rpt.exibirRelatorio();
            } else {
                RptEtiquetaCarta rpt = new RptEtiquetaCarta(this, acesso, ordem, pesquisa.toString(), pesquisa2, diasAtraso, false);
                rpt.exibirRelatorio();
            }
        }

        // Runs after either branch, so letters and labels both also produce the relation report.
        // It uses the same order, filters, day count and HAVING text, whatever ckAgruparValores
        // says.
        RptRelacaoCartaCobranca rpt = new RptRelacaoCartaCobranca(this, acesso, ordem, pesquisa.toString(), diasAtraso, pesquisa2);
        rpt.exibirRelatorio();
    }
}
