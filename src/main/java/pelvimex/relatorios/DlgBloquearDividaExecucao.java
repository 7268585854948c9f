/*
 * Swing dialog that finds either an open debt (by registration or agreement number) or an
 * installment agreement, lists its items in a table, and marks that debt or agreement as not to be
 * executed by writing STATUS_EXECUCAO = 0 with a reason and a date. The two radio buttons pick the
 * mode; F9, Enter in the search box or a click on lblBuscar runs buscarDivida. buscarDivida counts
 * matches, opens a search dialog whose callback fills the header fields and the shared state
 * (nome, id_exercicio, id_divida, id_parcelamento), and then calls preencherParcelas to load the
 * table. The Bloquear button (eventoF6) runs ok, which checks the inputs with permitirGerar and
 * issues an UPDATE keyed by the ids the last search callback stored, so a search has to come
 * before ok. Every query and update written in this class opens its own connection from
 * acesso.novaTransacao and closes it when done, and limparCampos resets the shared state after
 * Limpar, Fechar or a successful block.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultCellEditor;
import javax.swing.SwingConstants;

public class DlgBloquearDividaExecucao extends HotkeyDialog {

    private Callback callback;
    /**
     * Gives this class its connections: novaTransacao for each query and update here, getConexao
     * and reconectar for the search dialogs. The two-argument constructor sets it as its last
     * step.
     */
    private Acesso acesso;
    /**
     * The model behind tblParcelas. The constructor reads it back from the table, iniciarTabela
     * adds its eight columns, and preencherParcelas clears and refills its rows.
     */
    private EddyTableModel mdl ;
    /**
     * Numeric editor that iniciarTabela installs on the table column at index 5, which is the
     * "Multa" column. It is set to select all text on focus and to use the "#,##0.00" format.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    /**
     * Only ever set to null here: by limparCampos, and by both search callbacks when the search
     * dialog returns no person.
     */
    private Integer id_pessoa;
    /**
     * Debt chosen in open-debt mode. The open-debt search callback sets it from ID_DIVIDA, ok puts
     * it unquoted into its UPDATE's WHERE clause, and limparCampos resets it to 0.
     */
    private Integer id_divida;
    /**
     * Agreement chosen in installment mode. The installment callback sets it from ID_PARCELAMENTO,
     * ok uses it as the only key of the DIVIDA_PARCELAMENTO update, and limparCampos resets it to
     * 0.
     */
    private Integer id_parcelamento;
    /**
     * Filled from the open-debt lookup. That query requires DP.ID_PETICAO IS NULL, and JDBC getInt
     * returns 0 for SQL NULL, so any row that query returns leaves this at 0.
     */
    private Integer id_peticao;
    private String inscricao2;
    /**
     * Debtor name from the latest search callback. preencherParcelas uses it as the LIKE operand
     * in open-debt mode.
     */
    private String nome;
    /**
     * Protocol text read from the petição join in the open-debt lookup.
     */
    private String execucao_protocolo;
    private Integer id_ocorrencia ;
    /**
     * Exercise year kept as text and put unquoted into the SQL of preencherParcelas and ok. It
     * must hold the value the open-debt callback set. limparCampos sets it to "" and not to null.
     */
    private String id_exercicio ;

    /**
     * This radio and blDividaParcelado share buttonGroup1, so at most one is selected at a time.
     * Neither is selected when the dialog opens, and every action branches on which one is
     * selected.
     */
    private javax.swing.JRadioButton blDividaAberto;
    private javax.swing.JRadioButton blDividaParcelado;
    private javax.swing.JButton btnCancelar;
    /**
     * Despite its name, this button is labelled "F6 - Bloquear" and runs the block through
     * eventoF6 and ok.
     */
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel labTitulo;
    /**
     * Public search link labelled F9. A mouse click or F9 pressed while it has focus both run
     * eventoF9.
     */
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblParcelas;
    private componente.EddyFormattedTextField txtBusca;
    /**
     * Index 0 is "Inscrição" and index 1 is "Nº Parcelamento". getCampo and getBusca switch on
     * this index, so the order of the entries matters.
     */
    private javax.swing.JComboBox txtBuscarPor;
    private javax.swing.JTextField txtDivida_ouParcelamento;
    /**
     * Masked dd/mm/yyyy field. Its untouched text "  /  /    " is exactly what permitirGerar
     * treats as an empty date.
     */
    private componente.EddyFormattedTextField txtDtnaoExecutar;
    private javax.swing.JTextField txtExercicio;
    private componente.EddyFormattedTextField txtMotivoExecutar;
    private javax.swing.JTextField txtNome;
    private javax.swing.JTextField txtTipoDivida;
    private javax.swing.JTextField txtValorTotal;
    // End of variables declaration//GEN-END:variables


    private void initComponents() {

        // Builds the whole widget tree: a title panel on top, a Bloquear/Limpar/Fechar bar at the
        // bottom, and a body holding the mode radios, the search row, read-only result fields, the
        // items table and the reason and date inputs.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnVisualizar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jButton1 = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel5 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        txtDtnaoExecutar = new componente.EddyFormattedTextField();
        jSeparator4 = new javax.swing.JSeparator();
        txtMotivoExecutar = new componente.EddyFormattedTextField();
        txtBusca = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        blDividaAberto = new javax.swing.JRadioButton();
        blDividaParcelado = new javax.swing.JRadioButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblParcelas = new javax.swing.JTable();
        txtBuscarPor = new javax.swing.JComboBox<>();
        txtExercicio = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        txtTipoDivida = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        txtValorTotal = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        txtDivida_ouParcelamento = new javax.swing.JTextField();

        // Closing through the window frame only disposes the dialog. Unlike fechar, it does not
        // call limparCampos first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("BLOQUEIO DE DIVIDAS OU PARCELAMENTO ANTES DA EXECUÇÃO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Escolha uma das opções, Dividas em Aberto ou Divida Parcelado");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/delete.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 216, Short.MAX_VALUE)
                .add(jLabel6)
                .add(37, 37, 37))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The title panel goes at the top of the content pane, the button bar at the bottom and
        // pnlCorpo in the centre.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        // The Fechar button calls fechar directly, which clears the fields and then disposes the
        // dialog.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Bloquear");
        // The Bloquear button goes through eventoF6, so it takes the same path as the overridden
        // F6 hook.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton1.setText("Limpar");
        // Limpar only calls limparCampos. The radio selection stays as it was.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 515, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnVisualizar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancelar)))
                .addContainerGap(235, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton1)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Opções para o bloqueio"));

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel10.setText("Motivo não Executar");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Dt não executar");

        // This initial text equals the literal that permitirGerar compares against. If the mask
        // changes, that comparison has to change with it.
        txtDtnaoExecutar.setText("  /  /    ");
        txtDtnaoExecutar.setMask("##/##/####");
        txtDtnaoExecutar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDtnaoExecutarKeyPressed(evt);
            }
        });

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The search box reacts to Enter: it runs the search and then moves focus to the name
        // field.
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
        // Clicking the F9 link starts the search the same way the F9 key does.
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

        blDividaAberto.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(blDividaAberto);
        blDividaAberto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        blDividaAberto.setText("Bloquear Divida em Aberto");
        // The combo only follows the radio when the radio is clicked with the mouse. Selecting it
        // by keyboard fires no mouseClicked event and leaves txtBuscarPor unchanged.
        blDividaAberto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                blDividaAbertoMouseClicked(evt);
            }
        });

        blDividaParcelado.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(blDividaParcelado);
        blDividaParcelado.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        blDividaParcelado.setText("Bloquear Divida Parcelado");
        // A mouse click on this radio switches the combo to "Nº Parcelamento" (index 1), so that
        // getCampo filters on DDP.ID_PARCELAMENTO.
        blDividaParcelado.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                blDividaParceladoMouseClicked(evt);
            }
        });

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The constructor casts this model back to EddyTableModel to get mdl, so replacing it with
        // another model type would break that cast.
        tblParcelas.setModel(new eddydata.modelo.tabela.EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Entry order fixes the indexes 0 and 1 that the radio click handlers set and that
        // getCampo and getBusca read.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Inscrição", "Nº Parcelamento" }));
        txtBuscarPor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtBuscarPorMouseClicked(evt);
            }
        });

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel11.setText("Nome:");

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel12.setText("Exercicio:");

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel13.setText("Tipo de Dívida");

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel14.setText("Valor Total:");

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel15.setText("Código Dívida ou Parcelamento:");

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 706, Short.MAX_VALUE)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel11)
                            .add(jLabel12))
                        .add(3, 3, 3)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 639, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel5Layout.createSequentialGroup()
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(jLabel15)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 86, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel13)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 222, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel14)))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtDivida_ouParcelamento)
                                    .add(txtValorTotal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE))))
                        .addContainerGap())
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel10)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(txtDtnaoExecutar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 500, Short.MAX_VALUE))
                                    .add(txtMotivoExecutar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE)))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                                .add(586, 586, 586)))
                        .addContainerGap())))
            .add(jPanel5Layout.createSequentialGroup()
                .add(190, 190, 190)
                .add(blDividaAberto)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(blDividaParcelado)
                .addContainerGap(224, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(blDividaParcelado)
                    .add(blDividaAberto))
                .add(10, 10, 10)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE)
                    .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel11)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel12)
                    .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13)
                    .add(txtTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(txtValorTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtDivida_ouParcelamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 226, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(txtMotivoExecutar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtDtnaoExecutar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(58, 58, 58))
        );

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the layouts. The constructor calls centralizar only after
        // this, so the dialog is placed using its packed size.
        pack();
    }


    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        // Clears the form before closing, so no ids or rows stay in this instance.
        fechar();
    }


    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        // Routed through eventoF6 so the button and the F6 hook share one entry point into ok.
        this.eventoF6();
    }

    private void txtDtnaoExecutarKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() != KeyEvent.VK_ENTER && evt.getKeyCode() == KeyEvent.VK_DOWN) {

        }
    }


    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt) {
       // Only F9 reacts while the link has keyboard focus. Other keys are ignored.
       if (evt.getKeyCode() == KeyEvent.VK_F9)
            this.eventoF9();
    }


    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {
        // A click starts the same search as F9.
        this.eventoF9();
    }


    /**
     * Enter fires both checks: its key code is VK_ENTER and its key character is '\n'. So the
     * search runs first, and once it returns, focus moves to txtNome.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            this.eventoF9();
        }
        if (evt.getKeyChar() == '\n') {
            txtNome.requestFocus();
        }
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Resets the ids, the text fields and the table rows through limparCampos.
        this.limparCampos();
    }

    private void blDividaParceladoMouseClicked(java.awt.event.MouseEvent evt) {
        // Selecting installment mode by click makes getCampo return DDP.ID_PARCELAMENTO and makes
        // getBusca return null for an empty box.
        txtBuscarPor.setSelectedIndex(1);
    }


    private void blDividaAbertoMouseClicked(java.awt.event.MouseEvent evt) {
        // Selecting open-debt mode by click makes getCampo return D.INSCRICAO and makes getBusca
        // return the raw text, including "".
        txtBuscarPor.setSelectedIndex(0);
    }


    private void txtBuscarPorMouseClicked(java.awt.event.MouseEvent evt) {

    }

    /**
     * Overridden hook from HotkeyDialog that does what the Fechar button does.
     */
    @Override
    protected void eventoF5() {
        fechar();

    }

    /**
     * Overridden hook from HotkeyDialog. The Bloquear button also calls it, and it just runs ok.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Overridden hook shared by the F9 link, the link's key handler and Enter in the search box.
     * Anything buscarDivida lets escape is only printed to standard error and no message is shown
     * to the user.
     */
    @Override
    protected void eventoF9() {
        try {
            buscarDivida();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates only the bare dialog. initComponents is not called here, so every component field,
     * mdl and acesso remain null.
     */
    public DlgBloquearDividaExecucao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

     /**
      * Order matters: initComponents creates tblParcelas and its model before mdl is read,
      * iniciarTabela needs mdl, and centralizar runs after pack has sized the dialog. The dialog
      * is always non-modal, and acesso is set last, before any action can use it.
      */
     public DlgBloquearDividaExecucao(java.awt.Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        mdl = (EddyTableModel) tblParcelas.getModel();
        iniciarTabela();
        centralizar();
        this.acesso = acesso;
    }



    /**
     * limparCampos runs first so the table model and the fields are emptied before dispose
     * releases the window.
     */
    private void fechar() {
        limparCampos();
        dispose();
    }

    /**
     * Checks in order that a mode radio is selected, that the reason is not empty, and that the
     * date differs from the blank mask. Only the first failed check raises an alert. For example,
     * mode selected with reason "x" and date "  /  /    " returns false with the date alert. Only
     * the untouched mask is rejected, so any digits that fill the mask pass.
     */
    private boolean permitirGerar() {
        if(blDividaAberto.isSelected() || blDividaParcelado.isSelected()){
            // The three tests are equivalent: a String is empty exactly when it equals "" and when
            // its length is 0. Text made only of spaces passes.
            if(!txtMotivoExecutar.getText().isEmpty() && !txtMotivoExecutar.getText().equals("") && txtMotivoExecutar.getText().length() != 0){
                if(txtDtnaoExecutar.getText().equals("  /  /    ")){
                    Util.mensagemAlerta("Insira uma data no campo Data não Executar !");
                    return false;
                }
                return true;
            }else{
                Util.mensagemAlerta("Campo motivo não executar está vazio !");
                return false;
            }
        }else{
            Util.mensagemAlerta("Selecione uma opção!!\nEntre dividas em aberto ou dividas parceladas");
            return false;
        }
    }

    /**
     * Replaces the table rows with the items of the current selection. In open-debt mode
     * inscricao_parc is a registration and nome must match. In installment mode inscricao_parc is
     * parsed as an agreement number and nome is not used. Any exception, including parse errors,
     * ends in Util.erro with the rows already cleared. buscarDivida only calls this after a radio
     * is selected.
     */
    private void preencherParcelas(String inscricao_parc, String nome) {
        Connection c;
        ResultSet rs = null;
        try {
            // Rows are cleared before the connection is opened, so a failed load leaves the table
            // empty instead of showing the previous selection.
            mdl.clearRows();
            c = acesso.novaTransacao();
            try {
                if (blDividaAberto.isSelected()) {
                    // Items of the debts with the given registration, exercise and name, kept only
                    // when no petição is reached through divida_certidao (DP.ID_PETICAO IS NULL
                    // after the left joins). id_exercicio is concatenated unquoted, so it must
                    // hold the number set by the open-debt callback. The name is compared with
                    // LIKE without added wildcards.
                    String sql = "SELECT DISTINCT DI.ID_DIVIDA_ITEM, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, D.ID_DIVIDA, P.NOME,  D.ID_EXERCICIO, D.QTD_PARCELAS, D.INSCRICAO, T.DESCRICAO, P.ID_PESSOA "
                            + " FROM DIVIDA_ITEM DI "
                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                            + " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO "
                            + " left join divida_certidao dc on dc.id_divida = d.id_divida"
                            + " left join divida_peticao dp on dp.id_peticao = dc.id_peticao"
                            + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.ID_PESSOA = D.ID_PESSOA "
                            + " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM "
                            + " LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA "
                            + " AND DPA.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"
                            + " WHERE D.INSCRICAO = " + Util.quotarStr(inscricao_parc) + " AND NOME LIKE " + Util.quotarStr(nome)
                            + " AND D.ID_EXERCICIO = " + id_exercicio
                            + " AND DP.ID_PETICAO IS NULL "
                            + " ORDER BY P.NOME ";
                    // Runs the concatenated query on a plain Statement. The finally block below
                    // closes the connection.
                    rs = c.createStatement().executeQuery(sql);

                } else if (blDividaParcelado.isSelected()) {
                    // Selects the installment rows of an agreement (DPI.*) through the
                    // debt-to-agreement links. The loop reads ID_PARCELAMENTO_ITEM, PARCELA,
                    // DT_VENCIMENTO and the VL_ columns from these rows, so
                    // DIVIDA_PARCELAMENTO_ITEM has to supply those column names.
                    String sql = " SELECT DISTINCT P.NOME, DPI.* FROM DIVIDA_ITEM DI "
                            + "  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                            + "  INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                            + "  INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.ID_PESSOA = D.ID_PESSOA "
                            + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM "
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA "
                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA "
                            + "  WHERE DDP.ID_PARCELAMENTO = ?";
                    PreparedStatement ps = c.prepareStatement(sql);
                    // The agreement number binds as an integer. " 42 " becomes 42, null becomes
                    // SQL NULL, which matches no row, and non-numeric text throws
                    // NumberFormatException into the outer catch.
                    definirParcelamento(ps, 1, inscricao_parc);
                    rs = ps.executeQuery();
                }

                // One table row per result row. The same eight cells are filled in both modes, and
                // only the source of the code in column 0 differs.
                while (rs.next()) {
                    EddyTableModel.Row r = mdl.addRow(false);
                    // Stays 0 only if neither radio is selected. One of the two queries above has
                    // run by now, so one branch below sets it.
                    int codigo = 0;
                    if (blDividaAberto.isSelected()) {
                        codigo = rs.getInt("ID_DIVIDA_ITEM");
                    } else if (blDividaParcelado.isSelected()) {
                        codigo = rs.getInt("ID_PARCELAMENTO_ITEM");
                    }
                    // Cell indexes 0 to 7 must match the column order that iniciarTabela declares:
                    // code, parcel, due date, principal, correction, fine, interest, total.
                    r.setCellData(0, codigo);
                    r.setCellData(1, rs.getInt("PARCELA"));
                    r.setCellData(2, Util.parseSqlToBrDate(rs.getDate("DT_VENCIMENTO")));
                    // Amounts are stored as text formatted by Util.formatarDecimal with the
                    // grouping pattern and two decimals, even though the column is declared
                    // NUMERIC.
                    r.setCellData(3, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_PRINCIPAL")));
                    r.setCellData(4, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_CORRECAO")));
                    r.setCellData(5, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_MULTA")));
                    r.setCellData(6, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_JUROS")));
                    r.setCellData(7, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_TOTAL")));
                }
                // Rows were added with addRow(false) inside the loop. This single call after the
                // loop refreshes the view.
                mdl.fireTableDataChanged();
            } finally {
                // The connection is only read from here and never committed. It is closed whether
                // or not the loop completed.
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao preencher parcelas.", ex);
        }
    }

    /**
     * Binds an optional agreement number at the given index. A null value becomes a typed INTEGER
     * NULL. Other values are trimmed and parsed, so an empty string after trim throws
     * NumberFormatException to the caller.
     */
    private void definirParcelamento(PreparedStatement ps, int indice, String valor) throws SQLException {
        if (valor == null) {
            ps.setNull(indice, Types.INTEGER);
        } else {
            ps.setInt(indice, Integer.parseInt(valor.trim()));
        }
    }

    /**
     * Declares the eight table columns in the order preencherParcelas fills them. The renderer
     * loop runs after the columns exist, so each column that the table has created from the model
     * gets an EddyTableCellRenderer.
     */
    private void iniciarTabela(){
    
        // Column 0 shows the debt item id in open-debt mode or the installment item id in
        // installment mode.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód./Parc");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DATE);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Principal");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
       

        c = new EddyTableModel.Column();
        c.setColumn("Correção");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Multa");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
       
        c = new EddyTableModel.Column();
        c.setColumn("Juros");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
        
        // Runs after all addColumn calls. Moving it earlier would leave later columns without this
        // renderer.
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        edtVlCancelamento.setFont(new java.awt.Font("Dialog", 0, 11));
        edtVlCancelamento.setSelectAllOnFocus(true);
        edtVlCancelamento.setDecimalFormat("#,##0.00");
        // Index 5 is the "Multa" column, so the numeric editor is attached there. Reordering the
        // columns above moves which data this editor sits on.
        tblParcelas.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtVlCancelamento));       
    }

    /**
     * Maps the combo index to the SQL column used in buscarDivida's count queries. Index 0 gives
     * D.INSCRICAO and index 1 gives DDP.ID_PARCELAMENTO. Any other index, such as -1 with no
     * selection, gives null.
     */
    private String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return "D.INSCRICAO";
            case 1:
                return "DDP.ID_PARCELAMENTO";                
        }
        return null;
    }

    /**
     * Returns the search value for the current combo index. With "Inscrição" (index 0) the text
     * comes back as is, possibly "". With "Nº Parcelamento" (index 1) an empty box gives null, so
     * definirParcelamento binds SQL NULL and the count comes out as 0.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return txtBusca.getText();
            case 1:
                if (txtBusca.getText().isEmpty()) {
                    return null;
                } else {
                    return txtBusca.getText().toString();
                }
        }
        return null;
    }

    /**
     * Two-stage search. A count query first confirms that a match exists. Then a search dialog
     * lets the user pick one, its callback loads the header fields and ids, and preencherParcelas
     * fills the table. With no radio selected it only shows an alert.
     */
    private void buscarDivida() {
        String sql;
        String busca;
        if (blDividaAberto.isSelected()) {
            // An empty box turns the filter into "> '0'", which matches every value above '0'.
            // Text "123" becomes "= " followed by the value passed through Util.quotarStr.
            if (getBusca().equals("")) {
                busca = " > '0'";
            } else {
                busca = " = " + Util.quotarStr(getBusca());
            }
            // Counts debts that are neither cancelled by date nor by reason. The left join to
            // divida_divida_parcelamento lets the filter use DDP.ID_PARCELAMENTO when the combo is
            // on "Nº Parcelamento".
            sql = "select count(d.id_divida) \n"
                    + "from divida d\n"
                    + "inner join pessoa p on p.id_pessoa = d.id_pessoa\n"
                    + " left join divida_divida_parcelamento ddp on ddp.id_divida = d.id_divida and ddp.id_pessoa = d.id_pessoa\n"
                    + " where " + getCampo() + busca + "\n"
                    + " and d.dt_cancelamento is null \n"
                    + " and d.id_motivo_canc is null";
            try {
                Connection c = acesso.novaTransacao();
                ResultSet rs = c.createStatement().executeQuery(sql);
                try {
                    // A COUNT query returns exactly one row, so the first next() always lands on
                    // the count.
                    rs.next();
                    if (rs.getInt(1) > 0) {
                        // Search dialog on the shared connection, with a cancellation filter and a
                        // title. Its callback receives the chosen person, or null when nothing is
                        // chosen.
                        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(),
                                new DlgBuscaPessoaDivida.Callback() {
                                    public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                                        // The name is cleared first, so a lookup that finds
                                        // nothing leaves txtNome empty.
                                        txtNome.setText("");
                                        if (p != null) {
                                            Connection cnn = acesso.novaTransacao();
                                            try {
                                                try {
                                                    // Sums VL_TOTAL over the chosen debt's items, one
                                                    // row per debt. It keeps the debt only if it is not
                                                    // cancelled, has no petição, and still has
                                                    // STATUS_EXECUCAO = 1. A debt that ok has already
                                                    // blocked (status 0) therefore gets the "NÃO EXISTE
                                                    // VALORES" alert here.
                                                    String sql_divida = "SELECT D.ID_TIPO, DT.DESCRICAO, D.DT_DIVIDA,  D.INSCRICAO, D.ID_EXERCICIO, P.NOME, D.ID_DIVIDA, DP.ID_PETICAO,  DP.EXECUCAO_PROTOCOLO, SUM(DI.VL_TOTAL) AS VL_TOTAL\n"
                                                            + " FROM DIVIDA D\n"
                                                            + " inner join pessoa p on p.id_pessoa = d.id_pessoa \n"
                                                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                                                            + " left join divida_certidao dc on dc.id_divida = d.id_divida\n"
                                                            + " left join divida_peticao dp on dp.id_peticao = dc.id_peticao\n"
                                                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                                                            + " WHERE D.inscricao = " + Util.quotarStr(p.getInscricao()) + "\n"
                                                            + " AND D.id_divida = " + p.getId_divida() + "\n"
                                                            + " AND D.ID_EXERCICIO =  " + p.getExercicio() + "\n"
                                                            + " AND D.DT_CANCELAMENTO IS NULL AND DP.ID_PETICAO IS NULL \n"
                                                            + " AND D.STATUS_EXECUCAO = 1 \n"
                                                            + " GROUP BY D.ID_TIPO, DT.DESCRICAO, D.DT_DIVIDA, D.INSCRICAO, "
                                                            + " D.ID_EXERCICIO, P.NOME, D.ID_DIVIDA, DP.ID_PETICAO, "
                                                            + " DP.EXECUCAO_PROTOCOLO ";
                                                    ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);
                                                    rs2 = cnn.createStatement().executeQuery(sql_divida);
                                                    // Only the first row is used. The GROUP BY includes
                                                    // D.ID_DIVIDA and the WHERE fixes it, so at most one
                                                    // row per petição combination comes back.
                                                    if (rs2.next()) {

                                                        txtNome.setText(rs2.getString("nome"));
                                                        id_peticao = rs2.getInt("id_peticao");
                                                        execucao_protocolo = rs2.getString("execucao_protocolo");
                                                        nome = rs2.getString("nome");
                                                        txtExercicio.setText(rs2.getString("ID_EXERCICIO"));
                                                        id_exercicio = rs2.getString("ID_EXERCICIO");
                                                        // The total is shown through Double's string form,
                                                        // so a sum of 1500 displays as "1500.0" without
                                                        // grouping or a fixed number of decimals.
                                                        txtValorTotal.setText(rs2.getDouble("VL_TOTAL") + "");
                                                        txtTipoDivida.setText(rs2.getString("DESCRICAO"));
                                                        id_divida = rs2.getInt("ID_DIVIDA");
                                                        // id_divida and id_exercicio set here are what ok
                                                        // later uses to choose the row to update.
                                                        txtDivida_ouParcelamento.setText(rs2.getInt("ID_DIVIDA") + "");                                                    

                                                    } else {
                                                        Util.mensagemAlerta("NÃO EXISTE VALORES PARA SUA ESCOLHA !"
                                                                + "\nTente escolher uma dívida sem execução.");
                                                    }
                                                } finally {
                                                    cnn.close();
                                                }
                                            } catch (Exception ex) {
                                                Util.erro("Falha ao obter dados da dívida.", ex);
                                            }
                                        } else {
                                            // With no person chosen, only id_pessoa is reset. The
                                            // previous ids stay, so a later ok would still act on
                                            // the earlier choice.
                                            id_pessoa = null;
                                        }
                                    }
                                },
                                " D.DT_CANCELAMENTO IS NULL ",
                                "Busca de Devedores");
                        // preencherParcelas reads nome and id_exercicio as they stand once
                        // dlg.buscar returns. Those are the values the callback above writes.
                        dlg.buscar(getBusca(), 0);
                        preencherParcelas(getBusca(), nome);
                    } else {
                        // Reached when the count is zero, meaning no uncancelled debt matched the
                        // filter.
                        Util.mensagemInformacao("Inscrição não foi encontrada!");
                    }

                } finally {
                    c.close();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao obter dados da dívida.", ex);
            }
        } else if (blDividaParcelado.isSelected()) {
            // Counts uncancelled debt items that are linked to an agreement. The filter column
            // comes from getCampo and the value is bound to the single placeholder.
            sql = " SELECT COUNT(D.ID_DIVIDA) FROM DIVIDA D "
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                    + " inner join pessoa p on p.id_pessoa = d.id_pessoa "
                    + " inner join divida_divida_parcelamento ddp on ddp.id_divida = d.id_divida and ddp.id_pessoa = d.id_pessoa "
                    + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"
                    + " AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM  "
                    + "WHERE " + getCampo() + " = ?"
                    + " AND D.DT_CANCELAMENTO IS NULL";
            try {

                Connection c = acesso.novaTransacao();

                PreparedStatement ps = c.prepareStatement(sql);
                // On "Nº Parcelamento" the value binds as an integer, or as NULL when the box is
                // empty. On "Inscrição" it binds as text.
                if (txtBuscarPor.getSelectedIndex() == 1) {
                    definirParcelamento(ps, 1, getBusca());
                } else {
                    ps.setString(1, getBusca());
                }
                ResultSet rs = ps.executeQuery();
                try {
                    rs.next();
                    if (rs.getInt(1) > 0) {
                        // Called before acesso.getConexao() is handed to the agreement search
                        // dialog.
                        acesso.reconectar();

                        // Agreement search dialog with the same filter and title as the open-debt
                        // one. Its callback works like the one above but fills the fields for an
                        // agreement.
                        DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(),
                                new DlgBuscaParcelamento.Callback() {
                                    public void acao(DlgBuscaParcelamento.Pessoa p) {
                                        txtNome.setText("");
                                        if (p != null) {
                                            Connection cnn = acesso.novaTransacao();
                                            try {
                                                try {
                                                    // Totals the agreement's debt items, and only when
                                                    // the agreement still has an installment with no
                                                    // payment date and CANCELADO_PAGAMENTO = 0. A fully
                                                    // paid or fully cancelled agreement returns no row
                                                    // and ends in the alert below.
                                                    String sql_divida = "SELECT DISTINCT P.NOME, DP.ID_PARCELAMENTO, SUM(DI.VL_TOTAL) AS VL_TOTAL  "
                                                            + " FROM DIVIDA_ITEM DI "
                                                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                                                            + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                                                            + "AND DDP.ID_PESSOA = D.ID_PESSOA "
                                                            + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA"
                                                            + " AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"
                                                            + " AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM "
                                                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"
                                                            + " AND DP.ID_PESSOA = D.ID_PESSOA "
                                                            + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                                                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                                                            + " WHERE DP.ID_PARCELAMENTO = " + p.getId_parcelamento()
                                                            + " AND DPI.dt_pagamento is null "
                                                            + " AND DPI.CANCELADO_PAGAMENTO = 0 "
                                                            + " GROUP BY P.NOME, dp.id_parcelamento";
                                                    ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);
                                                    rs2 = cnn.createStatement().executeQuery(sql_divida);
                                                    if (rs2.next()) {
                                                        txtNome.setText(rs2.getString("nome"));
                                                        nome = rs2.getString("nome");
                                                        txtValorTotal.setText(rs2.getDouble("VL_TOTAL") + "");
                                                        // Agreements have no debt type of their own, so a
                                                        // fixed label is shown.
                                                        txtTipoDivida.setText("Parcelamento de Divida");
                                                        txtDivida_ouParcelamento.setText(rs2.getInt("ID_PARCELAMENTO") + "");
                                                        // This id is the only key that ok uses to update
                                                        // DIVIDA_PARCELAMENTO.
                                                        id_parcelamento = rs2.getInt("ID_PARCELAMENTO");

                                                    } else {
                                                        Util.mensagemAlerta("NÃO EXISTE VALORES PARA SUA ESCOLHA !"
                                                                + "\nTente escolher uma dívida sem execução.");
                                                        // Clearing here also empties the search box, the
                                                        // table and the reason and date fields, and resets
                                                        // the ids.
                                                        limparCampos();
                                                    }
                                                } finally {
                                                    cnn.close();
                                                }
                                            } catch (Exception ex) {
                                                Util.erro("Falha ao obter dados da dívida.", ex);
                                            }
                                        } else {
                                            id_pessoa = null;
                                        }
                                    }
                                },
                                " D.DT_CANCELAMENTO IS NULL ",
                                "Busca de Devedores");
                        dlg.buscar(getBusca(), 0);
                        // In this mode preencherParcelas treats its first argument as the
                        // agreement number and parses it as an integer.
                        preencherParcelas(getBusca(), nome);
                    } else {
                        // Reached when the count is zero, meaning no uncancelled debt item is
                        // linked to the given agreement or registration.
                        Util.mensagemInformacao("Parcelamento não encontrado !");
                    }

                } finally {
                    c.close();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao obter dados da dívida.", ex);
            }
        } else {
            Util.mensagemAlerta("Selecione uma opção: Divida em aberto ou Divida parcelada.");
        }
    }

    /**
     * Resets the shared state to its empty values: exercise "", debt and agreement ids 0,
     * id_pessoa null. It also empties every input and result field and the table rows. The radio
     * selection and the combo index are left as they were.
     */
    private void limparCampos(){
        id_exercicio = "";
        id_divida = 0;
        id_parcelamento = 0;
        txtBusca.setText("");
        txtExercicio.setText("");
        txtValorTotal.setText("");
        txtNome.setText("");
        txtTipoDivida.setText("");
        id_pessoa = null;
        // Empties the table model.
        mdl.clearRows(true);
        txtDivida_ouParcelamento.setText("");
        txtMotivoExecutar.setText("");
        txtDtnaoExecutar.setText("");
    }
    
    /**
     * Blocks the current selection. It validates the inputs, then runs one UPDATE for the selected
     * mode that sets STATUS_EXECUCAO to 0 and stores the reason and the date text as typed
     * (dd/mm/yyyy). It commits, reports the number of affected rows and clears the form on
     * success. Exceptions are shown with Util.mensagemErro and leave the transaction uncommitted.
     */
    private void ok() {
        if (!permitirGerar()) {
            return;
        }

        // The connection is opened only after validation passes, and it is closed at the end of
        // the method for either mode.
        Connection c = acesso.novaTransacao();

        if (blDividaAberto.isSelected()) {
            // Keyed by id_exercicio and id_divida from the last open-debt lookup. Both are
            // concatenated unquoted. The date is sent as the masked text, so the database has to
            // accept that format for DT_NAO_EXECUTAR.
            String updateDividaEmAberto = "UPDATE DIVIDA SET STATUS_EXECUCAO = 0, "
                    + " MOTIVO_NAO_EXECUTAR =  " + Util.quotarStr(txtMotivoExecutar.getText())
                    + ", DT_NAO_EXECUTAR = " + Util.quotarStr(txtDtnaoExecutar.getText())
                    + " WHERE ID_EXERCICIO = " + id_exercicio
                    + " AND ID_DIVIDA = " + id_divida;
            try {
                Statement qry = c.createStatement();
                int linhas = qry.executeUpdate(updateDividaEmAberto);
                // Commit happens before the row count is checked, so a zero-row update is still
                // committed, with nothing changed.
                c.commit();
                qry.close();
                // Zero affected rows means the stored exercise and debt id matched no DIVIDA row.
                // In that case the form is kept so the user can search again.
                if (linhas == 0) {
                    Util.mensagemAlerta("Nenhuma dívida selecionada para bloquear!");
                } else {
                    limparCampos();
                    Util.mensagemInformacao("Divida bloqueada com sucesso!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.mensagemErro(e.toString());
            }


        } else if (blDividaParcelado.isSelected()) {
            // Keyed only by id_parcelamento. After limparCampos it is 0, so a block run without a
            // new search affects only rows whose ID_PARCELAMENTO is 0.
            String updateDividaEmAberto = "UPDATE DIVIDA_PARCELAMENTO SET STATUS_EXECUCAO = 0, "
                    + " MOTIVO_NAO_EXECUTAR =  " + Util.quotarStr(txtMotivoExecutar.getText())
                    + ", DT_NAO_EXECUTAR = " + Util.quotarStr(txtDtnaoExecutar.getText())
                    + " WHERE ID_PARCELAMENTO = " + id_parcelamento;
            try {
                Statement qry = c.createStatement();
                int linhas = qry.executeUpdate(updateDividaEmAberto);
                c.commit();
                qry.close();
                // Zero rows means no agreement had the stored id. The form is kept unchanged.
                if (linhas == 0) {
                    Util.mensagemAlerta("Nenhum parcelamento selecionado para bloquear!");
                } else {
                    limparCampos();
                    Util.mensagemInformacao("Parcelamento bloqueado com sucesso!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.mensagemErro(e.toString());
            }
        }
        // Runs after either branch, including after a caught update error, so the connection is
        // always closed. A close failure is only printed.
        try {
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
