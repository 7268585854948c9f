/*
 * Collects filters for the general parcelamentos report and turns them into an SQL condition, a
 * title and an ORDER BY clause, which it hands to RptRelacaoParcelamentos. The constructor that
 * takes Acesso builds the components, stores the access object and loads the anistia combo from
 * DIVIDA_ANISTIA. The Visualizar button and F6 validate the dates for the current mode and then
 * call ok(), which reads the check boxes, combos and radio buttons to build the report. Normally
 * the report filters by a parcelamento date range plus status options. When Cancelados is checked,
 * a hidden panel appears and the query is limited to cancelled parcelamentos, filtered by
 * cancellation dates and/or a contribuinte picked through DlgBuscaPessoaDivida (F2, the binoculars
 * label, or Enter in the name field).
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog, whose eventoF5 and eventoF6 hooks are overridden below to close the dialog
 * and to run the preview.
 */
public class DlgRelacaoParcelamentos extends componente.HotkeyDialog {

    private ButtonGroup GroupImpressao;
    /**
     * Makes the two ordering radio buttons (Devedor and nº Parcelamento) mutually exclusive; ok()
     * reads only rdDevedor and orders by parcelamento number in every other case.
     */
    private ButtonGroup GroupOrdem;
    /**
     * Groups Completo and Simplificado; the state of rdCompleto is passed to the report as the
     * complete-model flag.
     */
    private ButtonGroup buttonGroup1;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JCheckBox ckAbertos;
    /**
     * Switches the dialog between its two modes: btnImprimirActionPerformed and ok() test it to
     * choose which date fields and filters apply, and its handler shows or hides panelParcCanc.
     */
    private JCheckBox ckCancelados;
    private JCheckBox ckExecucao;
    private JCheckBox ckProtestada;
    private JCheckBox ckQuitados;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    /**
     * Clicking this label or pressing F2 on it runs eventoF2, the contribuinte search.
     */
    public componente.EddyLinkLabel lblBuscar;
    /**
     * Holds the cancellation date range and the contribuinte fields; it is hidden at construction
     * and shown only while ckCancelados is checked.
     */
    private JPanel panelParcCanc;
    private JPanel pnlCorpo;
    private JPanel pnlOrdenar1;
    private JPanel pnlOrdenar2;
    private JRadioButton rdCompleto;
    private JRadioButton rdDevedor;
    private JRadioButton rdInscricao;
    private JRadioButton rdSimplificado;
    /**
     * Holds the contribuinte name. When it is not blank, eventoF2 uses its text as the search
     * term, and the search callback overwrites it with the chosen person's name.
     */
    private componente.EddyFormattedTextField txtBusca;
    private componente.EddyFormattedTextField txtDataFinal;
    private componente.EddyFormattedTextField txtDataInicial;
    private componente.EddyFormattedTextField txtDtFinal;
    private componente.EddyFormattedTextField txtDtInicial;
    /**
     * Disabled in initComponents, so only the search callback fills it. ok() appends its text
     * directly as P.ID_PESSOA in the cancelled-mode condition, and an empty value means no
     * contribuinte filter.
     */
    private componente.EddyFormattedTextField txtId;
    /**
     * Its items are Valor objects loaded by preencherComboAnistia; a selected index of -1 means no
     * anistia filter.
     */
    private javax.swing.JComboBox txtTipoAnistia;
    /**
     * The selected index itself is the TP_PARCELAMENTO code sent to the query, so the order of the
     * four model items matters; index 0 adds no filter.
     */
    private javax.swing.JComboBox txtTipoParc;
    /**
     * Set only by the Acesso constructor. It is used for the anistia query, for the search
     * dialog's connection and for the report.
     */
    Acesso acesso;

    /**
     * Builds and lays out every component: a header panel at the top, a button bar at the bottom
     * and the form body in the center, and then packs the dialog. It also sets the defaults that
     * ok() relies on: Abertos checked, Simplificado and Ordenar por Devedor selected, and the four
     * date fields masked as ##/##/####.
     */
    private void initComponents() {
        this.GroupOrdem = new ButtonGroup();
        this.GroupImpressao = new ButtonGroup();
        this.buttonGroup1 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.pnlCorpo = new JPanel();
        this.jSeparator1 = new JSeparator();
        this.txtDtInicial = new componente.EddyFormattedTextField();
        this.jLabel1 = new JLabel();
        this.jLabel3 = new JLabel();
        this.txtDtFinal = new componente.EddyFormattedTextField();
        this.pnlOrdenar1 = new JPanel();
        this.ckAbertos = new JCheckBox();
        this.ckQuitados = new JCheckBox();
        this.jLabel4 = new JLabel();
        this.txtTipoAnistia = new JComboBox();
        this.jLabel5 = new JLabel();
        this.txtTipoParc = new JComboBox();
        this.ckCancelados = new JCheckBox();
        this.ckExecucao = new JCheckBox();
        this.ckProtestada = new JCheckBox();
        this.pnlOrdenar2 = new JPanel();
        this.rdCompleto = new JRadioButton();
        this.rdSimplificado = new JRadioButton();
        this.panelParcCanc = new JPanel();
        this.jLabel7 = new JLabel();
        this.txtDataInicial = new componente.EddyFormattedTextField();
        this.jLabel8 = new JLabel();
        this.txtId = new componente.EddyFormattedTextField();
        this.txtBusca = new componente.EddyFormattedTextField();
        this.lblBuscar = new componente.EddyLinkLabel();
        this.jLabel9 = new JLabel();
        this.txtDataFinal = new componente.EddyFormattedTextField();
        this.jPanel6 = new JPanel();
        this.rdInscricao = new JRadioButton();
        this.rdDevedor = new JRadioButton();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the dialog is shown, focus moves to the parcelamento start date.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        this.jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        this.jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        this.labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        this.labTitulo.setText("RELAÇÃO GERAL DE PARCELAMENTOS");
        this.jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione a pesquisa desejada");
        this.jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png")));
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.labTitulo).add(this.jLabel2)).addPreferredGap(LayoutStyle.RELATED, 149, 32767).add(this.jLabel6).add(28, 28, 28)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.jLabel6, -1, -1, 32767).add(jPanel1Layout.createSequentialGroup().add(this.labTitulo).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel2))).addContainerGap()));
        // "First" is the BorderLayout page-start constraint, so the header sits above the body
        // added as "Center" and the button bar added as "South".
        getContentPane().add(this.jPanel1, "First");
        this.jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());
        this.jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        this.jPanel4.setOpaque(false);
        this.btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        this.btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Visualizar");
        this.btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        this.jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        // The two buttons are right-aligned under a separator; their F5/F6 captions match the
        // eventoF5 and eventoF6 overrides.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(330, 32767).add(this.btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap()).add(this.jSeparator3, -1, 526, 32767));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(this.jSeparator3, -2, 10, -2).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.btnCancelar, -2, 25, -2).add(this.btnImprimir, -1, -1, 32767)).addContainerGap()));
        this.jPanel2.add(this.jPanel4, "Center");
        getContentPane().add(this.jPanel2, "South");
        this.pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        this.jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        this.jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        this.txtDtInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        this.txtDtInicial.setMask("##/##/####");
        this.jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jLabel1.setText("Dt.Parc.Inicial:");
        this.jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jLabel3.setText("Dt.Parc.Final:");
        this.txtDtFinal.setFont(new java.awt.Font("Dialog", 0, 11));
        this.txtDtFinal.setMask("##/##/####");
        this.pnlOrdenar1.setBackground(new java.awt.Color(255, 255, 255));
        this.pnlOrdenar1.setBorder(BorderFactory.createTitledBorder(null, "Opções:", 0, 0, new java.awt.Font("Dialog", 0, 11)));
        this.ckAbertos.setBackground(new java.awt.Color(255, 255, 255));
        this.ckAbertos.setFont(new java.awt.Font("Dialog", 0, 11));
        this.ckAbertos.setSelected(true);
        this.ckAbertos.setText("Abertos");
        this.ckAbertos.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckAbertosActionPerformed(evt);
            }
        });
        this.ckQuitados.setBackground(new java.awt.Color(255, 255, 255));
        this.ckQuitados.setFont(new java.awt.Font("Dialog", 0, 11));
        this.ckQuitados.setText("Quitados");
        this.ckQuitados.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckQuitadosActionPerformed(evt);
            }
        });
        this.jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jLabel4.setText("Tipo Anistia:");
        this.txtTipoAnistia.setBackground(new java.awt.Color(250, 250, 255));
        this.txtTipoAnistia.setFont(new java.awt.Font("Dialog", 0, 11));
        this.txtTipoAnistia.setForeground(new java.awt.Color(0, 0, 102));
        this.txtTipoAnistia.setName("id_tipo");
        this.jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jLabel5.setText("Tipo Parc.:");
        this.txtTipoParc.setBackground(new java.awt.Color(250, 250, 255));
        this.txtTipoParc.setFont(new java.awt.Font("Dialog", 0, 11));
        this.txtTipoParc.setForeground(new java.awt.Color(0, 0, 102));
        // Item positions double as TP_PARCELAMENTO codes in ok(): Parcelado sends 1, À vista sends
        // 2 and Parc + Entrada sends 3.
        this.txtTipoParc.setModel(new DefaultComboBoxModel(new String[]{"Geral", "Parcelado", "À vista", "Parc + Entrada"}));
        this.txtTipoParc.setName("");
        this.ckCancelados.setBackground(new java.awt.Color(255, 255, 255));
        this.ckCancelados.setFont(new java.awt.Font("Dialog", 0, 11));
        this.ckCancelados.setText("Cancelados");
        this.ckCancelados.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckCanceladosActionPerformed(evt);
            }
        });
        this.ckExecucao.setBackground(new java.awt.Color(255, 255, 255));
        this.ckExecucao.setFont(new java.awt.Font("Dialog", 0, 11));
        this.ckExecucao.setText("Execução");
        this.ckExecucao.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckExecucaoActionPerformed(evt);
            }
        });
        this.ckProtestada.setBackground(new java.awt.Color(255, 255, 255));
        this.ckProtestada.setFont(new java.awt.Font("Dialog", 0, 11));
        this.ckProtestada.setText("Protestada");
        this.ckProtestada.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckProtestadaActionPerformed(evt);
            }
        });
        GroupLayout pnlOrdenar1Layout = new GroupLayout(this.pnlOrdenar1);
        this.pnlOrdenar1.setLayout(pnlOrdenar1Layout);
        pnlOrdenar1Layout.setHorizontalGroup(pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar1Layout.createSequentialGroup().addContainerGap().add(pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar1Layout.createSequentialGroup().add(this.ckAbertos).add(18, 18, 18).add(this.ckQuitados).add(18, 18, 18).add(this.ckCancelados).add(18, 18, 18).add(this.ckExecucao).addPreferredGap(LayoutStyle.RELATED).add(this.ckProtestada).add(0, 0, 32767)).add(pnlOrdenar1Layout.createSequentialGroup().add(pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING, false).add(this.jLabel4, -1, -1, 32767).add(this.jLabel5, -2, 59, -2)).add(23, 23, 23).add(pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING).add(this.txtTipoAnistia, 0, -1, 32767).add(this.txtTipoParc, 0, -1, 32767)))).addContainerGap()));
        pnlOrdenar1Layout.setVerticalGroup(pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar1Layout.createSequentialGroup().add(pnlOrdenar1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.ckAbertos).add(this.ckQuitados).add(this.ckCancelados).add(this.ckExecucao).add(this.ckProtestada)).add(18, 18, 18).add(pnlOrdenar1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtTipoParc, -2, -1, -2).add(this.jLabel5)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlOrdenar1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtTipoAnistia, -2, -1, -2).add(this.jLabel4)).addContainerGap(-1, 32767)));
        this.pnlOrdenar2.setBackground(new java.awt.Color(255, 255, 255));
        this.pnlOrdenar2.setBorder(BorderFactory.createTitledBorder(null, "Modelo", 0, 0, new java.awt.Font("Dialog", 0, 11)));
        this.rdCompleto.setBackground(new java.awt.Color(255, 255, 255));
        this.buttonGroup1.add(this.rdCompleto);
        this.rdCompleto.setFont(new java.awt.Font("Dialog", 0, 11));
        this.rdCompleto.setText("Completo");
        this.rdCompleto.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdCompletoMouseClicked(evt);
            }
        });
        this.rdSimplificado.setBackground(new java.awt.Color(255, 255, 255));
        this.buttonGroup1.add(this.rdSimplificado);
        this.rdSimplificado.setFont(new java.awt.Font("Dialog", 0, 11));
        this.rdSimplificado.setSelected(true);
        this.rdSimplificado.setText("Simplificado");
        GroupLayout pnlOrdenar2Layout = new GroupLayout(this.pnlOrdenar2);
        this.pnlOrdenar2.setLayout(pnlOrdenar2Layout);
        pnlOrdenar2Layout.setHorizontalGroup(pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar2Layout.createSequentialGroup().addContainerGap().add(this.rdSimplificado).add(18, 18, 18).add(this.rdCompleto).addContainerGap(-1, 32767)));
        pnlOrdenar2Layout.setVerticalGroup(pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar2Layout.createSequentialGroup().addContainerGap(-1, 32767).add(pnlOrdenar2Layout.createParallelGroup(GroupLayout.BASELINE).add(this.rdCompleto).add(this.rdSimplificado))));
        this.panelParcCanc.setBackground(new java.awt.Color(255, 255, 255));
        this.panelParcCanc.setBorder(BorderFactory.createTitledBorder(null, "Parcelamento Cancelado", 0, 0, new java.awt.Font("Dialog", 0, 11)));
        this.jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jLabel7.setText("Dt. Canc. Inicial:");
        this.txtDataInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        this.txtDataInicial.setMask("##/##/####");
        this.jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jLabel8.setText("Dt. Canc. Final:");
        // Kept disabled so that the id can only come from a search result, never from typing.
        this.txtId.setEnabled(false);
        this.txtId.setFont(new java.awt.Font("Dialog", 0, 11));
        this.txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        this.txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });
        this.lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        this.lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        this.lblBuscar.setText("F2");
        this.lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        this.lblBuscar.setName("");
        this.lblBuscar.setOpaque(false);
        this.lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        this.lblBuscar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });
        this.jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jLabel9.setText("Contribuinte:");
        this.txtDataFinal.setFont(new java.awt.Font("Dialog", 0, 11));
        this.txtDataFinal.setMask("##/##/####");
        GroupLayout panelParcCancLayout = new GroupLayout(this.panelParcCanc);
        this.panelParcCanc.setLayout(panelParcCancLayout);
        panelParcCancLayout.setHorizontalGroup(panelParcCancLayout.createParallelGroup(GroupLayout.LEADING).add(panelParcCancLayout.createSequentialGroup().addContainerGap().add(panelParcCancLayout.createParallelGroup(GroupLayout.TRAILING, false).add(this.jLabel9, -1, -1, 32767).add(GroupLayout.LEADING, this.txtId, -1, -1, 32767).add(GroupLayout.LEADING, this.jLabel7, -1, -1, 32767)).addPreferredGap(LayoutStyle.RELATED).add(panelParcCancLayout.createParallelGroup(GroupLayout.LEADING).add(panelParcCancLayout.createSequentialGroup().add(this.txtDataInicial, -2, 70, -2).add(16, 16, 16).add(this.jLabel8).addPreferredGap(LayoutStyle.RELATED).add(this.txtDataFinal, -2, 70, -2).add(0, 0, 32767)).add(GroupLayout.TRAILING, panelParcCancLayout.createSequentialGroup().add(this.txtBusca, -1, -1, 32767).addPreferredGap(LayoutStyle.RELATED).add(this.lblBuscar, -2, -1, -2))).addContainerGap()));
        panelParcCancLayout.setVerticalGroup(panelParcCancLayout.createParallelGroup(GroupLayout.LEADING).add(panelParcCancLayout.createSequentialGroup().addContainerGap().add(panelParcCancLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel7).add(this.txtDataInicial, -2, 22, -2).add(this.jLabel8).add(this.txtDataFinal, -2, 22, -2)).add(13, 13, 13).add(this.jLabel9).addPreferredGap(LayoutStyle.RELATED).add(panelParcCancLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtBusca, -1, -1, 32767).add(this.txtId, -1, -1, 32767).add(this.lblBuscar, -2, 23, -2)).addContainerGap()));
        this.jPanel6.setBackground(new java.awt.Color(255, 255, 255));
        this.jPanel6.setBorder(BorderFactory.createTitledBorder(null, "Opções de Ordenação", 0, 0, new java.awt.Font("Dialog", 0, 11)));
        this.rdInscricao.setBackground(new java.awt.Color(255, 255, 255));
        this.GroupOrdem.add(this.rdInscricao);
        this.rdInscricao.setFont(new java.awt.Font("Dialog", 0, 11));
        this.rdInscricao.setText("Ordenar por nº Parcelamento");
        this.rdInscricao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdDevedor.setBackground(new java.awt.Color(255, 255, 255));
        this.GroupOrdem.add(this.rdDevedor);
        this.rdDevedor.setFont(new java.awt.Font("Dialog", 0, 11));
        this.rdDevedor.setSelected(true);
        this.rdDevedor.setText("Ordenar por Devedor");
        this.rdDevedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        GroupLayout jPanel6Layout = new GroupLayout(this.jPanel6);
        this.jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel6Layout.createSequentialGroup().addContainerGap().add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel6Layout.createSequentialGroup().add(this.rdInscricao).add(0, 0, 32767)).add(jPanel6Layout.createSequentialGroup().add(this.rdDevedor).addContainerGap(-1, 32767)))));
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel6Layout.createSequentialGroup().add(this.rdDevedor).addPreferredGap(LayoutStyle.RELATED).add(this.rdInscricao)));
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(this.jLabel1, -2, 76, -2).addPreferredGap(LayoutStyle.RELATED).add(this.txtDtInicial, -2, 70, -2).addPreferredGap(LayoutStyle.UNRELATED).add(this.jLabel3, -2, 70, -2).add(6, 6, 6).add(this.txtDtFinal, -2, 70, -2)).add(this.panelParcCanc, -1, -1, 32767).add(this.jPanel6, -1, -1, 32767).add(this.pnlOrdenar2, -1, -1, 32767).add(this.pnlOrdenar1, -1, -1, 32767)).addContainerGap()).add(this.jSeparator1));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(4, 4, 4).add(this.jSeparator1, -2, -1, -2).add(19, 19, 19).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtDtInicial, -2, 22, -2).add(this.jLabel1).add(this.txtDtFinal, -2, 22, -2).add(this.jLabel3)).add(18, 18, 18).add(this.pnlOrdenar1, -2, -1, -2).addPreferredGap(LayoutStyle.RELATED).add(this.pnlOrdenar2, -2, -1, -2).add(37, 37, 37).add(this.jPanel6, -2, -1, -2).addPreferredGap(LayoutStyle.UNRELATED).add(this.panelParcCanc, -2, -1, -2).addContainerGap(-1, 32767)));
        getContentPane().add(this.pnlCorpo, "Center");
        pack();
    }

    /**
     * Same path as F5: the dialog is disposed without running the report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Validates the input for the current mode before calling ok(). Without Cancelados, both
     * parcelamento dates must pass Util.isDate; otherwise an alert is shown and nothing runs. With
     * Cancelados, the report runs if both cancellation dates are valid or, failing that, if a
     * contribuinte id has been chosen. For example, an empty date range plus a selected person
     * passes, while empty dates and no person show the "Selecione ao menos uma opção de busca"
     * alert.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        if (!this.ckCancelados.isSelected()) {
            if (!Util.isDate(this.txtDtInicial.getText()) || !Util.isDate(this.txtDtFinal.getText())) {
                Util.mensagemAlerta("Digite uma data válida");
                return;
            } else {
                ok();
                return;
            }
        } else if (!Util.isDate(this.txtDataInicial.getText()) || !Util.isDate(this.txtDataFinal.getText())) {
            if (this.txtId.getText().isEmpty()) {
                Util.mensagemAlerta("Selecione ao menos uma opção de busca");
                return;
            }
        }
        // Reached in cancelled mode when both cancellation dates are valid or a contribuinte is
        // set.
        ok();
    }

    private void formComponentShown(ComponentEvent evt) {
        this.txtDtInicial.requestFocus();
    }

    private void lblBuscarKeyPressed(KeyEvent evt) {
        // F2 on the link label opens the contribuinte search.
        if (evt.getKeyCode() == KeyEvent.VK_F2) {
            eventoF2();
        }
    }

    /**
     * Clicking the binocular label runs the same search as F2.
     */
    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF2();
    }

    private void txtBuscaKeyPressed(KeyEvent evt) {
        // Pressing Enter in the name field searches by the typed text.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF2();
        }
    }

    /**
     * Choosing the Completo model also switches ordering to nº Parcelamento; the user can still
     * pick Devedor afterwards.
     */
    private void rdCompletoMouseClicked(MouseEvent evt) {
        if (this.rdCompleto.isSelected()) {
            this.rdInscricao.setSelected(true);
        }
    }

    /**
     * Shows the cancellation panel only while Cancelados is checked, and forces the Simplificado
     * model each time the box is turned on. Hiding the panel does not clear its fields, but ok()
     * ignores them outside cancelled mode.
     */
    private void ckCanceladosActionPerformed(ActionEvent evt) {
        if (this.ckCancelados.isSelected()) {
            this.panelParcCanc.setVisible(true);
            this.rdSimplificado.setSelected(true);
            return;
        }
        this.panelParcCanc.setVisible(false);
    }

    private void ckQuitadosActionPerformed(ActionEvent evt) {
    }

    private void ckAbertosActionPerformed(ActionEvent evt) {
    }

    private void ckExecucaoActionPerformed(ActionEvent evt) {

    }

    private void ckProtestadaActionPerformed(ActionEvent evt) {
    }

    /**
     * F5 closes the dialog, like the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        // F6 runs the same date checks as the Visualizar button before ok().
        btnImprimirActionPerformed(null);
    }

    /**
     * Only passes the parent and modality to HotkeyDialog; it builds no components and leaves
     * acesso unset.
     */
    public DlgRelacaoParcelamentos(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal. initComponents must run before anything touches the fields, and acesso must be
     * assigned before preencherComboAnistia, which queries through it. The cancellation panel is
     * hidden last so the dialog opens in normal mode.
     */
    public DlgRelacaoParcelamentos(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
        preencherComboAnistia();
        this.panelParcCanc.setVisible(false);
    }

    /**
     * Disposes the dialog, the same effect DISPOSE_ON_CLOSE gives the window's close button.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Fills the anistia combo with one Valor per DIVIDA_ANISTIA row, taking the alias from
     * DESCRICAO and the value from ID_ANISTIA, sorted by description (ORDER BY 2). Any exception
     * is only printed, and the combo keeps whatever items were added before the failure.
     */
    private void preencherComboAnistia() {
        try {
            String sql = "SELECT ID_ANISTIA, DESCRICAO FROM DIVIDA_ANISTIA ORDER BY 2";
            ResultSet qry = this.acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                this.txtTipoAnistia.addItem(v);
            }
            // Clearing the selection means the default report carries no anistia filter, because
            // ok() treats index -1 as any anistia.
            this.txtTipoAnistia.setSelectedIndex(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens or runs the contribuinte search. The dialog is built with the access connection, a
     * callback, a condition string excluding D.STATUS values 1 and 2, and a title. If the name
     * field is blank, the dialog is made visible for an interactive search; otherwise the trimmed
     * text is passed to buscar with 0, and the dialog is not shown from here.
     */
    protected void eventoF2() {
        pelvimex.DlgBuscaPessoaDivida dlg = new pelvimex.DlgBuscaPessoaDivida(this.acesso.getConexao(), new pelvimex.DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(pelvimex.DlgBuscaPessoaDivida.Pessoa p) {
                // Both fields are cleared first, so a null person removes any previous
                // contribuinte, and ok() then drops the ID_PESSOA filter.
                DlgRelacaoParcelamentos.this.txtBusca.setText("");
                txtId.setText("");
                String codigo;
                if (p != null) {
                    DlgRelacaoParcelamentos.this.txtBusca.setText(p.getNome());
                    txtId.setText(p.getId_pessoa() + "");
                    codigo = p.getId_pessoa() + "";
                }
            }
        }, "D.STATUS <> 2 AND D.STATUS <> 1", "Busca de Contribuintes");
        String nome = this.txtBusca.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * Builds three values for RptRelacaoParcelamentos: pesquisa, an SQL condition without the
     * WHERE keyword; titulo, a text describing the chosen filters; and ordenacao, a full ORDER BY
     * clause. Conditions are joined with AND. The anistia and tipo checks add " AND " only when
     * pesquisa already has content, so they work whether or not an earlier condition exists.
     */
    private void ok() {
        String titulo = "";
        StringBuilder pesquisa = new StringBuilder();
        StringBuilder ordenacao = new StringBuilder();
        String status = "";
        boolean execultadas = false;
        if (!this.ckCancelados.isSelected()) {
            // btnImprimirActionPerformed has already validated both dates, so this BETWEEN clause
            // comes first in pesquisa, which is why the status clauses below begin with " AND "
            // directly.
            if (!(this.txtDtInicial.getText().length() == 0 || this.txtDtFinal.getText().length() == 0)) {
                if (pesquisa.length() != 0) {
                    pesquisa.append(" AND ");
                }
                // Each masked date is converted by Util.parseSqlDate before being concatenated.
                // The title becomes "<inicial> À <final>", and later filters append to it.
                pesquisa.append(" DP.DT_PARCELAMENTO BETWEEN " + Util.parseSqlDate(this.txtDtInicial.getText()) + " and " + Util.parseSqlDate(this.txtDtFinal.getText()));
                titulo = this.txtDtInicial.getText() + " À " + this.txtDtFinal.getText();
            }
            // The status codes used are 0 for ABERTOS, 2 for CANCELADOS and 3 for QUITADOS. The
            // seven conditions are mutually exclusive, so at most one status clause is added. For
            // example, with Abertos and Quitados checked, pesquisa gets " AND (DP.STATUS = 0 OR
            // DP.STATUS = 3)" and the title gets " - ABERTOS - QUITADOS".
            if (this.ckAbertos.isSelected() && !this.ckCancelados.isSelected() && !this.ckQuitados.isSelected()) {
                pesquisa.append(" AND DP.STATUS = 0");
                titulo = titulo + " - ABERTOS";
            }
            if (this.ckCancelados.isSelected() && !this.ckAbertos.isSelected() && !this.ckQuitados.isSelected()) {
                pesquisa.append(" AND DP.STATUS = 2");
                titulo = titulo + " - CANCELADOS";
            }
            if (this.ckQuitados.isSelected() && !this.ckAbertos.isSelected() && !this.ckCancelados.isSelected()) {
                pesquisa.append(" AND DP.STATUS = 3");
                titulo = titulo + " - QUITADOS";
            }
            if (this.ckAbertos.isSelected() && this.ckCancelados.isSelected() && !this.ckQuitados.isSelected()) {
                pesquisa.append(" AND (DP.STATUS = 0 OR DP.STATUS = 2)");
                titulo = titulo + " - ABERTOS - CANCELADOS";
            }
            if (this.ckAbertos.isSelected() && this.ckQuitados.isSelected() && !this.ckCancelados.isSelected()) {
                pesquisa.append(" AND (DP.STATUS = 0 OR DP.STATUS = 3)");
                titulo = titulo + " - ABERTOS - QUITADOS";
            }
            if (this.ckCancelados.isSelected() && this.ckQuitados.isSelected() && !this.ckAbertos.isSelected()) {
                pesquisa.append(" AND (DP.STATUS = 2 OR DP.STATUS = 3)");
                titulo = titulo + " - CANCELADOS - QUITADOS";
            }
            if (this.ckAbertos.isSelected() && this.ckCancelados.isSelected() && this.ckQuitados.isSelected()) {
                pesquisa.append("");
                titulo = titulo + " - ABERTOS - CANCELADOS - QUITADOS";
            }
            // Execução adds no SQL. It only sets the flag passed to the report and appends
            // EXECUTADOS to the title, preceded by " - " when the title already has text.
            if (this.ckExecucao.isSelected()) {
                execultadas = true;
                if (titulo.length() > 0) {
                    titulo = titulo + " - ";
                }
                titulo = titulo + "EXECUTADOS";
            }
            // Keeps only parcelamentos linked through DIVIDA_DIVIDA_PARCELAMENTO to at least one
            // DIVIDA with DIVIDA_PROTESTADA = 1, using a COUNT correlated on DP.ID_PARCELAMENTO.
            // The title is not changed.
            if (this.ckProtestada.isSelected()) {
                pesquisa.append(" AND (SELECT COUNT(1) FROM DIVIDA_DIVIDA_PARCELAMENTO DDP1\n" + "INNER JOIN DIVIDA D1 ON D1.ID_DIVIDA = DDP1.ID_DIVIDA\n" + "WHERE DDP1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND D1.DIVIDA_PROTESTADA = 1) > 0");
            }
        } else {
            boolean rl = this.rdSimplificado.isSelected();
            // Cancelled mode always starts from STATUS = 2, so the filters that follow can be
            // prefixed with " AND ". The title is the contribuinte name followed by the
            // cancellation range; with both set it reads "<nome> - <inicial> À <final>".
            pesquisa.append(" DP.STATUS = 2");
            if (!this.txtId.getText().isEmpty()) {
                pesquisa.append(" AND P.ID_PESSOA = " + this.txtId.getText());
                titulo = this.txtBusca.getText();
            }
            // Only a complete, valid range adds the date filter. A partial range is ignored here,
            // because btnImprimirActionPerformed let it through only when a contribuinte was
            // chosen.
            if (Util.isDate(this.txtDataInicial.getText()) && Util.isDate(this.txtDataFinal.getText())) {
                pesquisa.append(" AND DP.DT_CANCELAMENTO BETWEEN " + Util.parseSqlDate(this.txtDataInicial.getText()) + " and " + Util.parseSqlDate(this.txtDataFinal.getText()));
                if (titulo.length() > 0) {
                    titulo = titulo + " - " + this.txtDataInicial.getText() + " À " + this.txtDataFinal.getText();
                } else {
                    titulo = this.txtDataInicial.getText() + " À " + this.txtDataFinal.getText();
                }
            }
        }
        // Applies in both modes, after the mode-specific conditions.
        if (this.txtTipoAnistia.getSelectedIndex() != -1) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // The id is read from the Valor stored in the selected combo item.
            pesquisa.append(" DP.ID_ANISTIA = " + ModeloCadastro.extrairValorItemSelecionadoCombo(this.txtTipoAnistia).getValor());
        }
        // Index 0 (Geral) adds no filter; indexes 1 to 3 are sent unchanged as the TP_PARCELAMENTO
        // value.
        if (this.txtTipoParc.getSelectedIndex() > 0) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append(" DP.TP_PARCELAMENTO = " + this.txtTipoParc.getSelectedIndex());
        }
        // Devedor is the default selection; any other state, including nº Parcelamento, orders by
        // parcelamento number.
        if (this.rdDevedor.isSelected()) {
            ordenacao.append(" ORDER BY P.NOME");
        } else {
            ordenacao.append(" ORDER BY DP.ID_PARCELAMENTO");
        }
        // Passes the condition, title, Completo flag, Cancelados flag, ORDER BY clause and
        // Execução flag to the report, then calls exibirRelatorio on it.
        RptRelacaoParcelamentos rpt = new RptRelacaoParcelamentos(this, this.acesso, pesquisa.toString(), titulo, this.rdCompleto.isSelected(), this.ckCancelados.isSelected(), ordenacao.toString(), execultadas);
        rpt.exibirRelatorio();
    }
}
