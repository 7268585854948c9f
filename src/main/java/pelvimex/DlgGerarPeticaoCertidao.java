/*
 * Swing dialog that selects open tax debts by exercise range, debt type, one debtor or one
 * inscription, groups them per debtor or per inscription, and saves one petition per group whose
 * total passes the value limits. The Gerar button and eventoF6() both run ok(), which validates
 * the form with permitirGerar(), builds the WHERE clause, picks the first petition number and
 * walks the debt rows, turning each row into a certificate built from its open items. Every insert
 * goes through the connection c, which the constructor opens and dispose() closes, and ok()
 * commits them all together at the end. With PDF generation checked, the RTF templates loaded into
 * doc0 and doc1 are turned into HTML and passed to the cover report for each saved petition.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import pelvimex.beans.DividaCertidao;
import pelvimex.beans.DividaCertidaoItem;
import pelvimex.beans.DividaDividaPeticao;
import pelvimex.beans.DividaPeticao;
import pelvimex.relatorios.DlgCartaCobrancaDividas;
import pelvimex.relatorios.RptCertidaoDividaAtivaCapa;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.rtf.RTFEditorKit;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.MinimalHTMLWriter;

/**
 * Only the constructor taking Acesso builds the widgets and opens the connection; after the other
 * constructor the field c stays null, and dispose() allows for that.
 */
public class DlgGerarPeticaoCertidao extends HotkeyDialog {
    /**
     * Source of connections: the constructor takes c from it, the template loaders open
     * short-lived ones in try-with-resources, and the debtor search gets its connection from
     * getConexao().
     */
    private Acesso acesso;
    /**
     * Set only by the debtor search callback, and cleared when that callback receives no person.
     * While it is set, ok() filters on this debtor and forces grouping by debtor, whichever
     * grouping radio the user picked.
     */
    private Integer idPessoaSelecionada = null;
    /**
     * Petition number handed to DividaPeticao.insertOrUpdate; ok() seeds it from the highest
     * number stored for the current exercise and adds one after each petition saved inside the
     * loop.
     */
    private Integer n_execucao = 0;
    private JButton btnCaminho;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    /**
     * buttonGroup1 holds the two grouping radios and buttonGroup2 holds the name and inscription
     * radios, so one button of each group can be on at the same time.
     */
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JCheckBox cbGerar;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private JRadioButton rbAgruparDevedor;
    private JRadioButton rbAgruparInscricao;
    private JRadioButton rbInscricao;
    private JRadioButton rbNome;
    private JTextField txtCaminho;
    private EddyFormattedTextField txtDtCertidao;
    private EddyFormattedTextField txtExerFinal;
    private EddyFormattedTextField txtExerInicial;
    private EddyFormattedTextField txtInscricao;
    private JComboBox txtModeloCertidao;
    private JComboBox txtModeloPeticao;
    private EddyFormattedTextField txtNome;
    private JComboBox txtTipoDivida;
    private EddyNumericField txtValorMaiorQue;
    private EddyNumericField txtValorMenorQue;
    /**
     * Opened by the constructor and kept for the dialog's whole life; ok() reads, inserts, commits
     * or rolls back on it and also passes it to the cover report.
     */
    private Connection c;
    /**
     * Same frame as parent; it is the owner of the progress dialog.
     */
    private java.awt.Frame parente;
    /**
     * Created again by each ok() run and disposed both after success and in the catch block.
     */
    private DlgProgresso progress;

    /**
     * Builds the form: a title header at the top, the Gerar and Fechar buttons at the bottom, and
     * in the centre three titled panels for individual generation, grouping and generation
     * options. Only the listeners wired here connect widgets to behaviour, and several of the
     * handlers they call are empty. It must run before anything else touches the widget fields,
     * which stay null until then.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        rbNome = new JRadioButton();
        txtNome = new EddyFormattedTextField();
        rbInscricao = new JRadioButton();
        txtInscricao = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jPanel7 = new JPanel();
        rbAgruparDevedor = new JRadioButton();
        rbAgruparInscricao = new JRadioButton();
        jPanel8 = new JPanel();
        jLabel9 = new JLabel();
        txtExerInicial = new EddyFormattedTextField();
        jLabel10 = new JLabel();
        txtExerFinal = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        txtValorMaiorQue = new EddyNumericField();
        jLabel11 = new JLabel();
        txtTipoDivida = new JComboBox();
        txtDtCertidao = new EddyFormattedTextField();
        jLabel12 = new JLabel();
        cbGerar = new JCheckBox();
        txtCaminho = new JTextField();
        btnCaminho = new JButton();
        jLabel13 = new JLabel();
        txtModeloPeticao = new JComboBox();
        jLabel14 = new JLabel();
        txtModeloCertidao = new JComboBox();
        jLabel3 = new JLabel();
        txtValorMenorQue = new EddyNumericField();

        // Closing the window calls dispose(), which is overridden below so that it also closes the
        // connection c.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("GERAÇÃO DE PETIÇÕES E CERTIDÕES");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Defina os parâmetros abaixo para gerar as petições e certidões de execução");

        // getResource returns null when the image is not on the classpath, and the ImageIcon
        // constructor then throws, so the dialog cannot be built without its icons.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(labTitulo)
                                                        .add(jLabel2)
                                                )
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 114, Short.MAX_VALUE)
                                                .add(jLabel6)
                                        )
                                        .add(jSeparator1)
                                )
                                .addContainerGap()
                        )
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(labTitulo)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jLabel2)
                                        )
                                        .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                )
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(5, 5, 5)
                        )
        );
        // The header goes to PAGE_START, the button bar (jPanel2 wrapping jPanel4) to SOUTH, and
        // the form body pnlCorpo to CENTER of the content pane.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        // Both this button and eventoF5() end in fechar(), which disposes the window and with it
        // the connection.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Gerar");
        // Gerar takes the same path as eventoF6(): a call to ok(null, null).
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(btnVisualizar)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap(505, Short.MAX_VALUE)
                        )
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(btnVisualizar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                )
                                .add(16, 16, 16)
                        )
        );
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jPanel5.setBackground(new Color(255, 255, 255));

        jPanel6.setBackground(new Color(255, 255, 255));
        jPanel6.setBorder(BorderFactory.createTitledBorder("Geração Individual"));

        rbNome.setBackground(Color.white);
        // Sharing buttonGroup2 means that picking rbNome clears rbInscricao and the reverse, but
        // the grouping radios are left as they were.
        buttonGroup2.add(rbNome);
        rbNome.setFont(new Font("Dialog", 0, 11));
        rbNome.setText("Nome:");
        rbNome.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                rbNomeMouseClicked(evt);
            }
        });

        txtNome.setFont(new Font("Dialog", 0, 11));
        // Enter in the name field starts the debtor search with the typed text; see eventoF7().
        txtNome.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        rbInscricao.setBackground(Color.white);
        buttonGroup2.add(rbInscricao);
        rbInscricao.setFont(new Font("Dialog", 0, 11));
        rbInscricao.setText("Inscrição:");
        rbInscricao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                rbInscricaoMouseClicked(evt);
            }
        });

        txtInscricao.setFont(new Font("Dialog", 0, 11));
        // Any key pressed in the inscription field selects rbInscricao, so typing an inscription
        // moves the individual mode away from the name.
        txtInscricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F7");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        // Clicking the F7 link label runs the same debtor search as Enter in the name field.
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

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel6Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jPanel6Layout.createSequentialGroup()
                                                .add(rbInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 107, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        )
                                        .add(jPanel6Layout.createSequentialGroup()
                                                .add(rbNome)
                                                .add(18, 18, 18)
                                                .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 315, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        )
                                )
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
        );
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel6Layout.createSequentialGroup()
                                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jPanel6Layout.createSequentialGroup()
                                                .add(5, 5, 5)
                                                .add(rbNome)
                                        )
                                        .add(jPanel6Layout.createSequentialGroup()
                                                .add(6, 6, 6)
                                                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                        .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                )
                                        )
                                )
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(rbInscricao)
                                        .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                )
                                .addContainerGap(14, Short.MAX_VALUE)
                        )
        );

        jPanel7.setBackground(new Color(255, 255, 255));
        jPanel7.setBorder(BorderFactory.createTitledBorder("Geração Agrupada"));

        rbAgruparDevedor.setBackground(Color.white);
        // The two grouping radios decide how ok() splits rows into petitions; ok() may switch them
        // itself when an individual filter is in use.
        buttonGroup1.add(rbAgruparDevedor);
        rbAgruparDevedor.setFont(new Font("Dialog", 0, 11));
        rbAgruparDevedor.setText("Agrupar Petições por Devedores");
        rbAgruparDevedor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                rbAgruparDevedorMouseClicked(evt);
            }
        });
        rbAgruparDevedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbAgruparDevedorActionPerformed(evt);
            }
        });

        rbAgruparInscricao.setBackground(Color.white);
        buttonGroup1.add(rbAgruparInscricao);
        rbAgruparInscricao.setFont(new Font("Dialog", 0, 11));
        rbAgruparInscricao.setText("Agrupar Petições por Inscrições");
        rbAgruparInscricao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                rbAgruparInscricaoMouseClicked(evt);
            }
        });
        rbAgruparInscricao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbAgruparInscricaoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel7Layout = new org.jdesktop.layout.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
                jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel7Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(rbAgruparDevedor)
                                .add(18, 18, 18)
                                .add(rbAgruparInscricao)
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
        );
        jPanel7Layout.setVerticalGroup(
                jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel7Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(rbAgruparInscricao)
                                        .add(rbAgruparDevedor)
                                )
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
        );

        jPanel8.setBackground(new Color(255, 255, 255));
        jPanel8.setBorder(BorderFactory.createTitledBorder("Opções de Geração"));

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Exercícios:");

        txtExerInicial.setHorizontalAlignment(SwingConstants.TRAILING);
        // The four-digit masks hold the exercise years. permitirGerar() requires both to parse as
        // integers, and ok() pastes them into an inclusive SQL range.
        txtExerInicial.setMask("####");
        txtExerInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExerInicialKeyPressed(evt);
            }
        });

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("à");

        txtExerFinal.setHorizontalAlignment(SwingConstants.TRAILING);
        txtExerFinal.setMask("####");
        txtExerFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExerFinalKeyPressed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel1.setText("Petições maiores que:");

        txtValorMaiorQue.setHorizontalAlignment(SwingConstants.TRAILING);
        // Both limit fields are read back in ok() with Util.parseBrStrToDouble, and a field whose
        // value parses to zero switches its limit off.
        txtValorMaiorQue.setDecimalFormat("###,##000.00");
        txtValorMaiorQue.setFont(new Font("Dialog", 0, 11));

        jLabel11.setFont(new Font("Dialog", 0, 11));
        jLabel11.setText("Tipo:");

        txtTipoDivida.setFont(new Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        txtTipoDivida.setName("id_tipo");

        txtDtCertidao.setFont(new Font("Dialog", 0, 11));
        // The date must pass Util.isDate in permitirGerar(); Util.extrairDate then turns the same
        // text into both the petition date and each certificate date.
        txtDtCertidao.setMask("##/##/####");
        txtDtCertidao.setName("dt_prescricao");
        txtDtCertidao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtDtCertidaoActionPerformed(evt);
            }
        });

        jLabel12.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel12.setText("Dt Certidões:");

        cbGerar.setBackground(new Color(255, 255, 255));
        cbGerar.setFont(new Font("Dialog", 0, 11));
        cbGerar.setText("Gerar arquivos PDF");
        // Toggling this box enables or disables the output folder and both template combos; see
        // cbGerarActionPerformed.
        cbGerar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbGerarActionPerformed(evt);
            }
        });

        // The folder starts read-only with a default path, and only checking cbGerar makes it
        // editable. ok() passes its text unchanged to salvarRelatorio.
        txtCaminho.setEditable(false);
        txtCaminho.setText("C:\\");

        btnCaminho.setText("...");
        btnCaminho.setEnabled(false);
        btnCaminho.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCaminhoActionPerformed(evt);
            }
        });

        jLabel13.setFont(new Font("Dialog", 0, 11));
        jLabel13.setText("Capa Petição:");

        txtModeloPeticao.setFont(new Font("Dialog", 0, 11));
        // Stays disabled until cbGerar is checked; choosing an entry reloads doc0 through
        // txtModeloPeticaoActionPerformed.
        txtModeloPeticao.setEnabled(false);
        txtModeloPeticao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtModeloPeticaoActionPerformed(evt);
            }
        });

        jLabel14.setFont(new Font("Dialog", 0, 11));
        jLabel14.setText("Capa Certidão:");

        txtModeloCertidao.setFont(new Font("Dialog", 0, 11));
        // Stays disabled until cbGerar is checked; choosing an entry reloads doc1 through
        // txtModeloCertidaoActionPerformed.
        txtModeloCertidao.setEnabled(false);
        txtModeloCertidao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtModeloCertidaoActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel3.setText("Petições menores que:");

        txtValorMenorQue.setHorizontalAlignment(SwingConstants.TRAILING);
        txtValorMenorQue.setDecimalFormat("###,##000.00");
        txtValorMenorQue.setFont(new Font("Dialog", 0, 11));

        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        // Options panel: the template combos and the folder row sit indented in one column, then
        // the exercises share a row with the upper limit, the type combo takes a full row, and the
        // certificate date shares a row with the lower limit.
        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel8Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jPanel8Layout.createSequentialGroup()
                                                .add(21, 21, 21)
                                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(jPanel8Layout.createSequentialGroup()
                                                                .add(jLabel13)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(txtModeloPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(jLabel14)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(txtModeloCertidao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        )
                                                        .add(jPanel8Layout.createSequentialGroup()
                                                                .add(txtCaminho)
                                                                .add(11, 11, 11)
                                                                .add(btnCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        )
                                                )
                                        )
                                        .add(jPanel8Layout.createSequentialGroup()
                                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(jPanel8Layout.createSequentialGroup()
                                                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                                        .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                                                .add(jLabel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .add(jLabel11, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        )
                                                                        .add(jLabel12)
                                                                )
                                                                .add(18, 18, 18)
                                                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                                        .add(jPanel8Layout.createSequentialGroup()
                                                                                .add(txtExerInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                                .add(jLabel10)
                                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                                .add(txtExerFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 53, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                                                .add(jLabel1)
                                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                                .add(txtValorMaiorQue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                        )
                                                                        .add(jPanel8Layout.createSequentialGroup()
                                                                                .add(txtDtCertidao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 82, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .add(jLabel3)
                                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                                .add(txtValorMenorQue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                        )
                                                                        .add(txtTipoDivida, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                )
                                                        )
                                                        .add(cbGerar)
                                                ).add(0, 0, Short.MAX_VALUE)
                                        )
                                )
                                .addContainerGap()
                        )
        );
        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel8Layout.createSequentialGroup()
                                .addContainerGap(19, Short.MAX_VALUE)
                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel8Layout.createSequentialGroup()
                                                .add(cbGerar)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                        .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .add(btnCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                                .add(jLabel14)
                                                                .add(txtModeloCertidao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        )
                                                        .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                                .add(jLabel13)
                                                                .add(txtModeloPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        )
                                                )
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                        .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                                .add(jLabel9)
                                                                .add(jLabel1)
                                                                .add(txtExerInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                .add(jLabel10)
                                                                .add(txtExerFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        )
                                                        .add(txtValorMaiorQue, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                )
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                        .add(txtTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                        .add(txtDtCertidao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel12)
                                                )
                                        )
                                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                .add(jLabel3)
                                                .add(txtValorMenorQue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        )
                                )
                        )
        );

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The three titled panels are stacked top to bottom at one shared width, and only the
        // options panel stretches vertically.
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                        .add(jPanel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jPanel7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jPanel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                )
                        )
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jPanel5Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap()
                        )
        );

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 115, Short.MAX_VALUE)
                        )
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window from the preferred sizes set above, so it runs after every panel has
        // been added.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    private void txtExerFinalKeyPressed(KeyEvent evt) {
    }

    private void txtExerInicialKeyPressed(KeyEvent evt) {
    }

    private void rbAgruparInscricaoActionPerformed(ActionEvent evt) {
    }

    private void rbAgruparInscricaoMouseClicked(MouseEvent evt) {
    }

    private void rbAgruparDevedorActionPerformed(ActionEvent evt) {
    }

    private void rbAgruparDevedorMouseClicked(MouseEvent evt) {
    }

    private void rbInscricaoMouseClicked(MouseEvent evt) {
    }

    /**
     * Only Enter starts the search; other keys just edit the text. Editing the name does not clear
     * idPessoaSelecionada, which changes only when a search callback runs.
     */
    private void txtNomeKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF7();
        }
    }

    private void rbNomeMouseClicked(MouseEvent evt) {
    }

    private void lblBuscarKeyPressed(KeyEvent evt) {
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF7();
    }

    private void txtDtCertidaoActionPerformed(ActionEvent evt) {
    }

    private void txtInscricaoKeyPressed(KeyEvent evt) {
        rbInscricao.setSelected(true);
    }

    /**
     * Lets the user pick the output folder. On approval the chosen absolute path replaces the text
     * of txtCaminho; on cancel the text stays as it was.
     */
    private void btnCaminhoActionPerformed(ActionEvent evt) {
        JDirectoryChooser dlg = new JDirectoryChooser("c:\\");
        dlg.setVisible(true);
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    /**
     * ok() reads the same flag again: only while it is checked are the templates converted to HTML
     * and a cover report produced for each saved petition.
     */
    private void cbGerarActionPerformed(ActionEvent evt) {
        if (cbGerar.isSelected()) {
            txtCaminho.setEditable(true);
            btnCaminho.setEnabled(true);
            txtModeloCertidao.setEnabled(true);
            txtModeloPeticao.setEnabled(true);
        } else {
            txtCaminho.setEditable(false);
            btnCaminho.setEnabled(false);
            txtModeloCertidao.setEnabled(false);
            txtModeloPeticao.setEnabled(false);
        }
    }

    /**
     * Reloads doc0 from the petition template (TIPO_TEXTO = 0) chosen in the combo, using its own
     * short connection. The document is replaced right after the query runs, so a query that
     * returns no row leaves doc0 empty. Each matching row's DESCRICAO bytes are parsed as RTF and
     * inserted at offset 0.
     */
    private void txtModeloPeticaoActionPerformed(ActionEvent evt) {

        if (txtModeloPeticao.getSelectedIndex() != -1) {
            try (Connection cnn = acesso.novaTransacao()) {
                // The id comes from the selected Valor, whose getValor holds the ID_MODELO_PETICAO
                // that preencherModelosPeticao() stored.
                String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 AND ID_MODELO_PETICAO = " + ((Valor) txtModeloPeticao.getItemAt(txtModeloPeticao.getSelectedIndex())).getValor().toString();
                ResultSet rs = cnn.createStatement().executeQuery(sql);
                doc0 = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doc0, 0);
                }
            } catch (Exception ex) {
                Util.erro("Falha ao listar os modelos da carta.", ex);
            }
        }
    }

    /**
     * Same as txtModeloPeticaoActionPerformed, but for certificate templates (TIPO_TEXTO = 1),
     * which it loads into doc1.
     */
    private void txtModeloCertidaoActionPerformed(ActionEvent evt) {

        if (txtModeloCertidao.getSelectedIndex() != -1) {
            try (Connection cnn = acesso.novaTransacao()) {
                String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 AND ID_MODELO_PETICAO = " + ((Valor) txtModeloCertidao.getItemAt(txtModeloCertidao.getSelectedIndex())).getValor().toString();
                ResultSet rs = cnn.createStatement().executeQuery(sql);
                doc1 = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doc1, 0);
                }
            } catch (Exception ex) {
                Util.erro("Falha ao listar os modelos da carta.", ex);
            }
        }
    }

    /**
     * Overrides HotkeyDialog and closes the dialog the same way the Fechar button does.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        ok(null, null);
    }
    /**
     * One RTF parser shared by every template load; it only reads into doc0 and doc1.
     */
    private RTFEditorKit rtfEditor = new RTFEditorKit();

    /**
     * doc0 holds the petition cover template (TIPO_TEXTO = 0) and doc1 the certificate cover
     * template (TIPO_TEXTO = 1). The constructor gives both an empty document first, so ok() can
     * convert them even when no template is stored.
     */
    protected DefaultStyledDocument doc0;
    protected DefaultStyledDocument doc1;
    private Frame parent;

    /**
     * Builds no widgets and opens no connection, so c stays null here; dispose() checks for that.
     */
    public DlgGerarPeticaoCertidao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order of these calls matters. The widgets must exist before any combo is filled, c must
     * be open before preencherComboDividaTipo() queries it, and acesso must be stored before the
     * template loaders call acesso.novaTransacao().
     */
    public DlgGerarPeticaoCertidao(Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        this.parent = parent;
        c = acesso.novaTransacao();
        this.acesso = acesso;
        parente = parent;
        preencherComboDividaTipo();
        // Empty documents come first; each loader below replaces its document only when a template
        // of its type exists.
        doc0 = new DefaultStyledDocument(new StyleContext());
        doc1 = new DefaultStyledDocument(new StyleContext());
        preencherModelosCertidao();
        preencherModelosPeticao();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Closes the dialog's connection before the window goes away. A failure while closing is only
     * printed, so super.dispose() still runs.
     */
    @Override
    public void dispose() {
        try {
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        super.dispose();
    }

    /**
     * Minimal InputStream over a byte array, which the RTF parser reads one byte at a time. Each
     * template row gets a new instance, because write() swaps the array without resetting
     * lastindex.
     */
    private class MemoryInputStream extends InputStream {

        /**
         * Index of the last byte returned; starting at -1 makes the first read() return data[0].
         * For a three-byte array, reads give data[0], data[1] and data[2] and then -1, and every
         * later call also gives -1 because the index keeps growing past the end.
         */
        int lastindex = -1;
        byte[] data;

        @Override
        public int read() throws IOException {
            lastindex++;
            if (lastindex >= data.length) {
                return -1;
            }
            // Masking with 0xFF returns the byte as 0..255, as the InputStream contract requires.
            // Without the mask, bytes above 127 would come out negative, and a byte with all bits
            // set would read as -1, the end-of-stream marker.
            return data[lastindex] & 0xFF;
        }

        private void write(byte[] data) {
            this.data = data;
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, showing a single alert and
     * returning false. The checks are: some mode radio chosen, a name when rbNome is on, integer
     * exercises, a valid certificate date, and at least one value limit typed.
     */
    private boolean permitirGerar() {
        if (!rbNome.isSelected() && !rbInscricao.isSelected() && !rbAgruparDevedor.isSelected() && !rbAgruparInscricao.isSelected()) {
            Util.mensagemAlerta("Selecione uma opção para gerar as petições !!");
            return false;
        }
        if (rbNome.isSelected() && txtNome.getText().isEmpty()) {
            Util.mensagemAlerta("Selecione um devedor para geração individual!");
            return false;
        }
        if (!Util.isInteger(txtExerInicial.getText())) {
            Util.mensagemAlerta("Campo exercicio inicial inválido!");
            return false;
        }
        if (!Util.isInteger(txtExerFinal.getText())) {
            Util.mensagemAlerta("Campo exercicio final inválido!");
            return false;
        }
        if (!Util.isDate(txtDtCertidao.getText())) {
            Util.mensagemAlerta("Campo data das certidões inválido!");
            return false;
        }

        // Only emptiness is checked here. A limit typed as zero passes, but ok() treats a zero
        // limit as switched off, so with both limits at zero no petition is saved.
        if (txtValorMaiorQue.getText().isEmpty() && txtValorMenorQue.getText().isEmpty()) {
            Util.mensagemAlerta("Preencha o valor limite das petições!");
            return false;
        }

        return true;
    }

    /**
     * Opens the debtor search restricted by D.STATUS = 0 and forces name mode. With an empty name
     * the search window is shown so the user can type; otherwise buscar runs directly on the typed
     * name with 0 as its second argument. The callback first clears the name field, then stores
     * the chosen person's id and name, or clears idPessoaSelecionada when it receives null.
     */
    protected void eventoF7() {
        rbNome.setSelected(true);
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                txtNome.setText("");
                if (p != null) {
                    idPessoaSelecionada = p.getId_pessoa();
                    txtNome.setText(p.getNome());
                } else {
                    idPessoaSelecionada = null;
                }
            }
        }, " D.STATUS = 0", "Busca de Devedores");

        String nome = txtNome.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * Same search and callback as eventoF7(), except that it passes 2 to buscar and leaves rbNome
     * as it is.
     */
    protected void eventoF8() {

        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                txtNome.setText("");
                if (p != null) {
                    idPessoaSelecionada = p.getId_pessoa();
                    txtNome.setText(p.getNome());
                } else {
                    idPessoaSelecionada = null;
                }
            }
        }, " D.STATUS = 0", "Busca de Devedores");

        String nome = txtNome.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }

    /**
     * Fills the debt-type combo from DIVIDA_TIPO sorted by description (ORDER BY 2). Each entry is
     * a Valor with the description as alias and ID_TIPO as value. The selection is then cleared,
     * so ok() adds no type filter until the user picks one. Errors are only printed, which can
     * leave the combo partly or fully empty.
     */
    private void preencherComboDividaTipo() {
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = c.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the generation on the calling thread, inside one transaction on c. It validates, shows
     * progress, builds the filter, picks the first petition number and converts the templates. It
     * then streams the debt rows and saves a petition each time the grouping key changes, plus
     * once after the last row. On success it commits, reports the counts and closes the dialog.
     * Any exception instead calls rollback on c, closes the progress dialog, shows a generic
     * failure alert and leaves the dialog open.
     */
    private void ok(KeyStore keystore, String senha) {

        try {

            // An invalid form returns here; the only thing the user sees is the alert from
            // permitirGerar().
            if (!permitirGerar()) {
                return;
            }

            progress = new DlgProgresso(parente);


            progress.getLabel().setText("Gerando Petições e Certidões. Aguarde...");
            progress.setIndeterminado(true);
            progress.setVisible(true);

            // The work below runs on the same thread as the button event, so the window gets no
            // normal repaint until ok() returns. Painting it by hand makes the message visible
            // while the work runs.
            progress.paint(progress.getGraphics());

            // Base filter: debts with no DT_NAO_EXECUTAR, status 0, no open petition link (DDP is
            // joined only where DT_FINAL is null) and no parcelamento with status 0 or 3. The
            // exercise range is inclusive: 2015 to 2018 keeps 2015, 2016, 2017 and 2018.
            String whereInicial = " WHERE D.DT_NAO_EXECUTAR IS NULL"
                    + " AND DDP.ID_PETICAO IS NULL"
                    + " AND DPA.ID_PARCELAMENTO IS NULL"
                    + " AND D.STATUS = 0"
                    + " AND D.ID_EXERCICIO >=" + txtExerInicial.getText()
                    + " AND D.ID_EXERCICIO <=" + txtExerFinal.getText();

            // The type condition uses the ID_TIPO value stored in the selected Valor. While the
            // selection stays at -1, as preencherComboDividaTipo() leaves it, no type condition is
            // added.
            if (txtTipoDivida.getSelectedItem() != null) { // SE FOI SELECIONADO O TIPO DE DIVIDA
                whereInicial = whereInicial + "\n AND D.ID_TIPO=" + (Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor();
            }

            // Individual filters take precedence and switch the grouping radio to match: a
            // searched debtor wins over a typed inscription, and either one leaves out the ORDER
            // BY. Only pure grouped mode appends an ORDER BY, which the loop needs so that rows
            // with the same key arrive together. Quotes inside the inscription are doubled so the
            // text stays a single SQL literal.
            if (idPessoaSelecionada != null) {
                whereInicial = whereInicial + "\n AND D.ID_PESSOA=" + idPessoaSelecionada;
                rbAgruparDevedor.setSelected(true);
            } else if (txtInscricao.getText() != null && !txtInscricao.getText().trim().isEmpty()) {
                whereInicial = whereInicial + "\n AND D.INSCRICAO='" + txtInscricao.getText().trim().replace("'", "''") + "'";
                rbAgruparInscricao.setSelected(true);
            } else if (rbAgruparDevedor.isSelected()) {
                // The ORDER BY goes at the very end of whereInicial, which is itself appended last
                // to the main query.
                whereInicial = whereInicial + "\n ORDER BY D.ID_PESSOA";
            } else if (rbAgruparInscricao.isSelected()) {
                whereInicial = whereInicial + "\n ORDER BY D.INSCRICAO";
            }

            // Petition numbers run per current exercise. When no petition exists yet, coalesce
            // gives 0 and numbering starts at Global.execucao_inicial; otherwise it starts at the
            // maximum plus one, so a stored maximum of 57 gives 58.
            String verificaExecucao = "SELECT coalesce(MAX(N_EXECUCAO),'0') AS EXECUCAO FROM DIVIDA_PETICAO WHERE EXERCICIO_EXECUCAO = " + Global.id_exercicio;
            ResultSet rsEx = c.createStatement().executeQuery(verificaExecucao);
            if (rsEx.next()) {
                if (rsEx.getInt("EXECUCAO") == 0) {
                    n_execucao = Integer.parseInt(Global.execucao_inicial);
                } else {
                    n_execucao = (rsEx.getInt("EXECUCAO") + 1);
                }
            }
            rsEx.close();

            String htmlPet = "";
            String htmlCert = "";
            // Replacement for each <TAB> marker in the templates: twelve non-breaking spaces.
            String tab = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
            // The templates are converted once per run, not once per petition; with cbGerar off,
            // both HTML strings stay empty.
            if (cbGerar.isSelected()) {
                StyledDocument styledDoc = doc0;
                try {
                    StyleContext sc = new StyleContext();
                    StringWriter writer = new StringWriter();
                    String text = doc0.toString();
                    // Writes the whole document, from offset 0 to its length, as HTML. The writer
                    // subclass turns off indentation and wrapping, and the replacements that
                    // follow change 12pt to 10pt and Dialog to Courier New, matching those exact
                    // strings only.
                    CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, styledDoc, 0, styledDoc.getLength());
                    html_edit.write();
                    htmlPet = writer.toString();
                    htmlPet = htmlPet.replace("font-size: 12pt", "font-size: 10pt");
                    htmlPet = htmlPet.replace("font-family: Dialog", "font-family: Courier New");
                    htmlPet = htmlPet.replace("<TAB>", tab);
                } catch (IOException ex) {
                    // If write() throws, the assignment to htmlPet never runs, so htmlPet stays
                    // empty; the error is logged and generation goes on.
                    Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
                } catch (BadLocationException ex) {
                    Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Same conversion for the certificate template, with the same fallback to an empty
                // htmlCert.
                styledDoc = doc1;
                try {
                    StyleContext sc = new StyleContext();
                    StringWriter writer = new StringWriter();
                    String text = doc1.toString();
                    CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, styledDoc, 0, styledDoc.getLength());
                    html_edit.write();
                    htmlCert = writer.toString();
                    htmlCert = htmlCert.replace("font-size: 12pt", "font-size: 10pt");
                    htmlCert = htmlCert.replace("font-family: Dialog", "font-family: Courier New");
                    htmlCert = htmlCert.replace("<TAB>", tab);

                } catch (IOException ex) {
                    Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
                } catch (BadLocationException ex) {
                    Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // DISTINCT D.* returns each debt once, because the DIVIDA_ITEM join yields one row per
            // item. DPA is reached only through an item tied to an open agreement link (DDPA with
            // no DT_TERMINO), and only for status 0 or 3. The IS NULL tests in whereInicial apply
            // to each joined row before DISTINCT collapses them.
            String sql = "SELECT DISTINCT D.* FROM DIVIDA D \nLEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_FINAL IS NULL \nLEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\nLEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO \nLEFT JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\nLEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\nAND DDIP.ID_DIVIDA = DI.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO\nLEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PARCELAMENTO = DDIP.ID_PARCELAMENTO AND DPA.STATUS IN (0,3) " + whereInicial;
            ResultSet rs = c.createStatement().executeQuery(sql);
            // Accumulators for the current group: its certificates, its debt-to-petition links and
            // its running total. They are handed to a DividaPeticao and replaced with fresh ones
            // whenever the group closes.
            List<DividaCertidao> lstCertidao = new ArrayList<DividaCertidao>();
            List<DividaDividaPeticao> lstDDP = new ArrayList<DividaDividaPeticao>();
            double vlTotalPeticao = 0;
            Integer idPessoaAnterior = null;
            String inscricaoAnterior = null;
            // Counters for the final message; only saved petitions add to them.
            Integer qtdPeticoes = 0;
            Integer qtdCertidoes = 0;
            Integer qtdContribuintes = 0;
            Integer qtdInscricoes = 0;
            // The group check runs before the current row is added, so a group being closed holds
            // only earlier rows. With persons A, A, B: rows 1 and 2 build A's group; row 3 sees
            // the id change, saves A with two certificates and starts B, which the block after the
            // loop saves. idPessoaAnterior is unboxed for the comparison with getInt, and the null
            // tests skip the check on the first row.
            while (rs.next()) {
                // AGRUPAR POR DEVEDOR -> mudou o Id_pessoa
                if ((rbAgruparDevedor.isSelected() && idPessoaAnterior != null && idPessoaAnterior != rs.getInt("ID_PESSOA")) || (rbAgruparInscricao.isSelected() && inscricaoAnterior != null && !inscricaoAnterior.equals(rs.getString("INSCRICAO")))) {
                    // A group is kept when its total reaches the limit in txtValorMaiorQue or
                    // stays at or below the limit in txtValorMenorQue, and a zero limit is off.
                    // With limits 1000 and 0, totals of 1500 and 1000 are saved and 999 is not.
                    // With 0 and 200, only totals up to 200 are saved.
                    if (((vlTotalPeticao >= Util.parseBrStrToDouble(txtValorMaiorQue.getText()) && Util.parseBrStrToDouble(txtValorMaiorQue.getText()) != 0)
                            || (vlTotalPeticao <= Util.parseBrStrToDouble(txtValorMenorQue.getText()) && Util.parseBrStrToDouble(txtValorMenorQue.getText()) != 0))) {
                        DividaPeticao dp = new DividaPeticao();
                        dp.setDividaCertidaoList(lstCertidao);
                        dp.setDividaDividaPeticaoList(lstDDP);
                        // The petition and its certificates all take their date from the one
                        // certificate-date field.
                        dp.setDtPeticao(Util.extrairDate(txtDtCertidao.getText()));
                        dp.setVlTotal(vlTotalPeticao);
                        // Inserts through c with the current petition number; the returned id
                        // becomes the DP.ID_PETICAO of the report filter.
                        int idPeticao = dp.insertOrUpdate(c, n_execucao);
                        if (cbGerar.isSelected()) {
                            // The holder is built from the previous person id, which the report
                            // filter below uses against D.ID_PESSOA.
                            WherePeticao wp = new WherePeticao(idPessoaAnterior, idPeticao);
                            // Report filter: debts with positive VL_TOTAL, for the group's person
                            // and the petition just saved.
                            String pesquisa = " WHERE D.VL_TOTAL > 0 AND D.ID_PESSOA = " + wp.getId_pessoa() + " AND DP.ID_PETICAO = " + wp.getId_peticao();
                            //CHAMAR RELATORIOS
                            RptCertidaoDividaAtivaCapa rpt = new RptCertidaoDividaAtivaCapa(this, acesso,
                                    "ORDER BY P.NOME", pesquisa, htmlPet, htmlCert, c);
                            // Receives the folder text as typed, plus the petition and person ids.
                            rpt.salvarRelatorio(txtCaminho.getText(), wp.getId_peticao(), wp.getId_pessoa());
                        }

                        qtdPeticoes++;
                        // Only saved petitions advance the number, so the numbers stay consecutive
                        // within a run.
                        n_execucao++;
                        // Each certificate in the saved list counts once toward the CERTIDÕES
                        // total.
                        qtdCertidoes += dp.getDividaCertidaoList().size();
                        if (rbAgruparDevedor.isSelected()) {
                            qtdContribuintes++;
                        } else if (rbAgruparInscricao.isSelected()) {
                            qtdInscricoes++;
                        }
                    }
                    // The lists and total reset whether or not the group was saved, so a dropped
                    // group's debts never carry over into the next one.
                    lstDDP = new ArrayList<DividaDividaPeticao>();
                    lstCertidao = new ArrayList<DividaCertidao>();
                    vlTotalPeticao = 0;
                }

                //CARREGA CERTIDÃO UNICA
                DividaCertidao certidao = new DividaCertidao();
                // Each debt row becomes one certificate and one DividaDividaPeticao link, both
                // pointing at the same Divida that holds only its id. The link's start date is the
                // current clock time, not the date typed in the form.
                pelvimex.beans.Divida d = new pelvimex.beans.Divida();
                d.setIdDivida(rs.getLong("ID_DIVIDA"));

                certidao.setIdDivida(d);

                DividaDividaPeticao ddp = new DividaDividaPeticao();
                ddp.setDivida(d);
                ddp.setDtInicial(new Date());
                lstDDP.add(ddp);

                certidao.setDtCertidao(Util.extrairDate(txtDtCertidao.getText()));
                // Only items with status 0 whose principal is not fully paid are counted; fully
                // paid items add nothing.
                sql = "SELECT * FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + rs.getInt("ID_DIVIDA") + " AND STATUS = 0 AND (VL_PRINCIPAL_PAGO < VL_PRINCIPAL)";
                ResultSet rs2 = c.createStatement().executeQuery(sql);

                List<DividaCertidaoItem> lstDCI = new ArrayList<DividaCertidaoItem>();
                int qtdParcelas = 0;
                double vlCorrecao = 0;
                double vlJuros = 0;
                double vlMulta = 0;
                double vlPrincipal = 0;
                // The principal stored for each item is the open balance. Example: principal 500,
                // paid 200, correction 10, interest 20 and fine 5 give an item principal of 300,
                // and add 335 to the certificate and to the petition total.
                while (rs2.next()) {
                    DividaCertidaoItem dci = new DividaCertidaoItem();
                    dci.setDtVencimento(rs2.getDate("DT_VENCIMENTO"));
                    dci.setParcela(rs2.getInt("PARCELA"));
                    dci.setVlCorrecao(rs2.getDouble("VL_CORRECAO"));
                    vlCorrecao += dci.getVlCorrecao();
                    dci.setVlJuros(rs2.getDouble("VL_JUROS"));
                    vlJuros += dci.getVlJuros();
                    dci.setVlMulta(rs2.getDouble("VL_MULTA"));
                    vlMulta += dci.getVlMulta();
                    dci.setVlPrincipal(rs2.getDouble("VL_PRINCIPAL") - rs2.getDouble("VL_PRINCIPAL_PAGO"));
                    vlPrincipal += dci.getVlPrincipal();
                    qtdParcelas++;
                    lstDCI.add(dci);
                }
                // The item statement is closed for every debt row, so statements do not build up
                // on c during a long run.
                rs2.getStatement().close();
                rs2.close();
                // Certificate totals are the sums over its items. A debt with no open item still
                // becomes a certificate with zero parcels and a zero total, and it is still linked
                // to the petition.
                certidao.setQtdParcelas(qtdParcelas);
                certidao.setVlCorrecao(vlCorrecao);
                certidao.setVlJuros(vlJuros);
                certidao.setVlMulta(vlMulta);
                certidao.setVlPrincipal(vlPrincipal);
                certidao.setVlTotal(vlPrincipal + vlMulta + vlJuros + vlCorrecao);
                vlTotalPeticao += (vlPrincipal + vlMulta + vlJuros + vlCorrecao);
                certidao.setDividaCertidaoItemList(lstDCI);
                lstCertidao.add(certidao);

                // The keys are stored after the row is added, so the next row's check compares
                // against this one.
                idPessoaAnterior = rs.getInt("ID_PESSOA");
                inscricaoAnterior = rs.getString("INSCRICAO");
            }

            //APÓS O TERMINO DO WHILE CASO TENHA ALGUNS PACOTES PENDENTE
            if ((rbAgruparDevedor.isSelected() && idPessoaAnterior != null) || (rbAgruparInscricao.isSelected() && inscricaoAnterior != null)) {
                if (((vlTotalPeticao >= Util.parseBrStrToDouble(txtValorMaiorQue.getText()) && Util.parseBrStrToDouble(txtValorMaiorQue.getText()) != 0)
                        || (vlTotalPeticao <= Util.parseBrStrToDouble(txtValorMenorQue.getText()) && Util.parseBrStrToDouble(txtValorMenorQue.getText()) != 0))) {
                    DividaPeticao dp = new DividaPeticao();
                    dp.setDividaCertidaoList(lstCertidao);
                    dp.setDividaDividaPeticaoList(lstDDP);
                    dp.setDtPeticao(Util.extrairDate(txtDtCertidao.getText()));
                    dp.setVlTotal(vlTotalPeticao);

                    // Same save and report steps as inside the loop; the number is not advanced
                    // afterwards because the run ends here.
                    int idPeticao = dp.insertOrUpdate(c, n_execucao);
                    if (cbGerar.isSelected()) {
                        WherePeticao wp = new WherePeticao(idPessoaAnterior, idPeticao);
                        String pesquisa = " WHERE D.VL_TOTAL > 0 AND D.ID_PESSOA = " + wp.getId_pessoa() + " AND DP.ID_PETICAO = " + wp.getId_peticao();
                        //CHAMAR RELATORIOS
                        RptCertidaoDividaAtivaCapa rpt = new RptCertidaoDividaAtivaCapa(this, acesso,
                                "ORDER BY P.NOME", pesquisa, htmlPet, htmlCert, c);
                        rpt.salvarRelatorio(txtCaminho.getText(), wp.getId_peticao(), wp.getId_pessoa());
                    }

                    qtdPeticoes++;
                    qtdCertidoes += dp.getDividaCertidaoList().size();
                    if (rbAgruparDevedor.isSelected()) {
                        qtdContribuintes++;
                    } else if (rbAgruparInscricao.isSelected()) {
                        qtdInscricoes++;
                    }
                }

                lstDDP = new ArrayList<DividaDividaPeticao>();
                lstCertidao = new ArrayList<DividaCertidao>();
                vlTotalPeticao = 0;
            }
            // One commit covers every petition inserted on c during this run.
            c.commit();
            progress.dispose();
            // Inscriptions are named only when no debtor group was counted. For example, three
            // petitions grouped by inscription read "3 PETIÇÕES ... para 3 INSCRIÇÕES", and a run
            // that saves nothing reports "0 INSCRIÇÕES".
            Util.mensagemAlerta("Petições geradas com sucesso!\nForam geradas " + qtdPeticoes + " PETIÇÕES contendo " + qtdCertidoes + " CERTIDÕES para " + ((qtdContribuintes == 0) ? (qtdInscricoes + " INSCRIÇÕES") : (qtdContribuintes + " CONTRIBUINTES")));

            // Closing goes through dispose(), which also closes c.
            fechar();

        } catch (Exception ex) {
            // Any failure from validation onward ends here, after the progress dialog was shown or
            // before it was.
            Logger.getLogger(DlgGerarPeticaoCertidao.class.getName()).log(Level.SEVERE, null, ex);
            try {
                c.rollback();
            } catch (Exception e) {
                Logger.getLogger(DlgGerarPeticaoCertidao.class.getName()).log(Level.SEVERE, null, e);
            }
            // The dialog itself stays open after a failure, so the user can change the parameters
            // and run again.
            progress.dispose();
            Util.mensagemAlerta("Houve falha na Execução Fiscal!\nAlgumas Petições podem não terem sido salvas por ocorrência de um erro interno!");
        }
    }

    /**
     * MinimalHTMLWriter set up for flat output: no indentation, a plain newline and a line length
     * of Integer.MAX_VALUE, so the writer never wraps lines. That keeps each font string and <TAB>
     * marker in one piece for the replacements in ok().
     */
    public class CsdMinimalHtmlWriter extends MinimalHTMLWriter {

        public CsdMinimalHtmlWriter(Writer w, StyledDocument doc, int pos, int len) {

            super(w, doc, pos, len);
            initialize();
        }

        private void initialize() {
            setIndentSpace(0);
            setLineSeparator("\n");
            setLineLength(Integer.MAX_VALUE);
        }
    }

    /**
     * Lists the petition templates (TIPO_TEXTO = 0) ordered by id on a separate short connection,
     * selects the first one and loads it into doc0 as RTF. With no template the combo stays empty
     * and doc0 keeps the empty document the constructor set. Errors go to Util.erro and leave
     * whatever had already loaded.
     */
    private void preencherModelosPeticao() {
        try (Connection cnn = acesso.novaTransacao()) {
            // Cleared first, so that calling this again does not add the same entries twice.
            txtModeloPeticao.removeAllItems();

            // PREENCHIMENTO COMBO MODELO DE PETIÇÃO
            String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 ORDER BY ID_MODELO_PETICAO";
            ResultSet rs = cnn.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO_PETICAO"));
                txtModeloPeticao.addItem(v);
            }
            if (txtModeloPeticao.getItemCount() > 0) {
                txtModeloPeticao.setSelectedIndex(0);
            }
            // Loads the selected template explicitly, so doc0 matches the first entry once this
            // method returns.
            if (txtModeloPeticao.getSelectedIndex() != -1) {
                sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 AND ID_MODELO_PETICAO = " + ((Valor) txtModeloPeticao.getItemAt(txtModeloPeticao.getSelectedIndex())).getValor().toString();
                rs = cnn.createStatement().executeQuery(sql);
                doc0 = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doc0, 0);
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao listar os modelos da carta.", ex);
        }
    }

    /**
     * Same as preencherModelosPeticao(), but for certificate templates (TIPO_TEXTO = 1), which it
     * loads into doc1.
     */
    private void preencherModelosCertidao() {
        try (Connection cnn = acesso.novaTransacao()) {
            txtModeloCertidao.removeAllItems();

            // PREENCHIMENTO COMBO MODELO DE CERTIDÃO
            String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 ORDER BY ID_MODELO_PETICAO";
            ResultSet rs = cnn.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO_PETICAO"));
                txtModeloCertidao.addItem(v);
            }
            if (txtModeloCertidao.getItemCount() > 0) {
                txtModeloCertidao.setSelectedIndex(0);
            }
            if (txtModeloCertidao.getSelectedIndex() != -1) {
                sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 AND ID_MODELO_PETICAO = " + ((Valor) txtModeloCertidao.getItemAt(txtModeloCertidao.getSelectedIndex())).getValor().toString();
                rs = cnn.createStatement().executeQuery(sql);
                doc1 = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doc1, 0);
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao listar os modelos da carta.", ex);
        }
    }

    /**
     * Pair of ids used to build the cover report filter and the salvarRelatorio call. The
     * constructor takes int, so an Integer passed in is unboxed. The -1 initialisers run first and
     * are always replaced by the constructor's arguments.
     */
    public class WherePeticao {

        public WherePeticao(int id_pessoa, int id_peticao) {
            this.id_pessoa = id_pessoa;
            this.id_peticao = id_peticao;
        }

        private int id_pessoa = -1;
        private int id_peticao = -1;

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }

        public int getId_peticao() {
            return id_peticao;
        }

        public void setId_peticao(int id_peticao) {
            this.id_peticao = id_peticao;
        }
    }
}
