/*
 * Shows a dialog that finds an installment agreement by number or by debtor, lists its unpaid
 * installments as check boxes and emits FEBRABAN payment slips (boletos) for them. A search
 * through DlgBuscaParcelamento fills the id and name fields and calls preencherQtdParcela, which
 * fills vetorParcela and mapParcela so that list position i maps to an installment number. Every
 * print action ends in ok, which loads agency data and then, on a worker thread, checks the due
 * date, confirms something is unpaid and either delegates to RptCarneFebraban or builds the slips
 * itself. The grouping action first stamps a shared grouped nosso número on the ticked
 * installments.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.CalculoMultaCorrecao;
import comum.GerarNossoNumeroAgrupado;
import comum.GuiaArrecadacaoPixServico;
import comum.UtilTributario;

import pelvimex.Global;

import eddydata.febraban.Febraban;
import eddydata.febraban.FebrabanModelo;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import net.sf.jasperreports.view.JasperViewer;

public class DlgImprimirCarne extends componente.HotkeyDialog {

    /**
     * Session access object. It supplies new transactions for c, for the agency query and for
     * grouped nosso número generation, and the shared connection used by insereNossoNumero.
     */
    private Acesso acesso;
    private Date dt_pagamento;
    private double vl_pago;
    /**
     * Payment dates gathered by podeImprimir, with one entry per distinct row and null where the
     * installment is unpaid. It is cleared at the start of each call, so it never mixes results
     * from two parcelamentos.
     */
    private ArrayList lista = new ArrayList();
    /**
     * Last date examined by podeImprimir's scan. Because it is a field, it keeps its value between
     * calls, and that value decides whether the nothing-to-pay alert appears when a later scan
     * finds no rows at all.
     */
    private Object data;
    private Long nosso_numero;
    private int id_parc_item;
    
    /**
     * Agency name, FEBRABAN code and slip message are loaded by ok before the worker thread
     * starts, and the thread reads them for every slip. mensagem is overwritten inside the thread
     * when Global.febraban is 176, and the new text stays for later runs.
     */
    private String orgao = null;
    private String febraban = null;
    private String mensagem = null;
    /**
     * Holds the agency logo passed to every Febraban instance. ok replaces its image only when
     * LOGOTIPO bytes are present, so otherwise the image from an earlier run, or none, is used.
     */
    private ImageIcon logotipo = new ImageIcon();
    /**
     * Parcelamento picked in the search callback. The inscription query, the requerente check and
     * RptCarneFebraban read this field, while gerarCarneAgrupado parses txtIdparcelamento instead,
     * so the callback keeps both in step.
     */
    private int id_parcelamento;
    /**
     * Column that the PESSOA join uses in the slip query without cover: DP.ID_REQUERENTE when
     * UtilTributario.isRequerente reports true for the parcelamento, otherwise DPI.ID_PESSOA.
     */
    private String sql_pessoa = null;
    /**
     * Set by preencherQtdParcela to the number of unpaid installments it has just listed; it is
     * reset to zero before counting.
     */
    private int qtd_parcela;
    Febraban fb; // Objeto principal de criação do boleto
    /**
     * True while preencherQtdParcela rebuilds the list. It is cleared only after setListData
     * succeeds, so it stays true if the query throws.
     */
    private boolean lockParcela;
    
    /**
     * Lays out three bands on the content pane and wires each widget to its handler: a header with
     * title and icon in NORTH, the action buttons in SOUTH and the search form in CENTER. pack()
     * sizes the dialog from the preferred sizes set here, so this must run before centralizar in
     * the constructor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        btnVisualizarBoleto = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        ckBoletoCapa = new javax.swing.JCheckBox();
        ck2Via = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        panelInscricao = new javax.swing.JPanel();
        panelInscricao3 = new javax.swing.JPanel();
        txtIdparcelamento = new componente.EddyFormattedTextField();
        jLabel2 = new javax.swing.JLabel();
        txtNome = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        ckParcela = new javax.swing.JCheckBox();
        lblVencto = new javax.swing.JLabel();
        txtdataVencimento = new componente.EddyFormattedTextField();
        ckTodas = new javax.swing.JCheckBox();
        jScrollPane2 = new javax.swing.JScrollPane();
        lstParcela = new javax.swing.JList<>();

        // DISPOSE_ON_CLOSE together with the windowClosing listener lets the title-bar close
        // button release the dialog's transaction before the window goes away.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("EMISSÃO DE CARNÊ - FEBRABAN");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 224, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // F8 - Agrupar Carnê goes through permitirGerarCarne and gerarCarneAgrupado, not through
        // parcelamentoSelecionado like the preview button.
        btnVisualizarBoleto.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizarBoleto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizarBoleto.setMnemonic('O');
        btnVisualizarBoleto.setText("F8 - Agrupar Carnê");
        btnVisualizarBoleto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarBoletoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnVisualizarBoleto)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizarBoleto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckBoletoCapa.setBackground(java.awt.Color.white);
        ckBoletoCapa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckBoletoCapa.setText("Imprimir carnê com capa");

        ck2Via.setBackground(java.awt.Color.white);
        ck2Via.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ck2Via.setText("2ª Via");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The item order is relied on elsewhere. Index 0 means search by parcelamento number and
        // index 1 means search by debtor name in eventoF9, parcelamentoSelecionado and
        // construirWhere.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Nº Parcelamento", "Devedor" }));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Pressing Enter in the search field starts the same lookup as clicking the F9 label.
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

        // These two white panels hold no components of their own. eventoF9 shows one or the other
        // depending on the search mode and hides both when the search text is empty.
        panelInscricao.setBackground(java.awt.Color.white);

        org.jdesktop.layout.GroupLayout panelInscricaoLayout = new org.jdesktop.layout.GroupLayout(panelInscricao);
        panelInscricao.setLayout(panelInscricaoLayout);
        panelInscricaoLayout.setHorizontalGroup(
            panelInscricaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        panelInscricaoLayout.setVerticalGroup(
            panelInscricaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 14, Short.MAX_VALUE)
        );

        panelInscricao3.setBackground(java.awt.Color.white);

        org.jdesktop.layout.GroupLayout panelInscricao3Layout = new org.jdesktop.layout.GroupLayout(panelInscricao3);
        panelInscricao3.setLayout(panelInscricao3Layout);
        panelInscricao3Layout.setHorizontalGroup(
            panelInscricao3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        panelInscricao3Layout.setVerticalGroup(
            panelInscricao3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 14, Short.MAX_VALUE)
        );

        // Id and name are read-only. Only the search callbacks in eventoF9 write them, so their
        // contents come from a chosen search result rather than from typing.
        txtIdparcelamento.setEditable(false);
        txtIdparcelamento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtIdparcelamento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtIdparcelamentoKeyPressed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Nº Parcelamento:");

        txtNome.setEditable(false);
        txtNome.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Nome:");

        ckParcela.setBackground(new java.awt.Color(255, 255, 255));
        ckParcela.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckParcela.setText("Parcela:");
        ckParcela.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckParcelaActionPerformed(evt);
            }
        });

        lblVencto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblVencto.setText("Dt. Vencimento:");

        // The blank mask text is the exact literal that permitirGerarCarne and ok compare against
        // to tell that no due date was typed. The field starts disabled and is enabled once
        // installments are ticked or ckParcela is checked.
        txtdataVencimento.setText("  /  /    ");
        txtdataVencimento.setEnabled(false);
        txtdataVencimento.setMask("##/##/####");

        ckTodas.setBackground(new java.awt.Color(255, 255, 255));
        ckTodas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckTodas.setText("Selecionar todas");
        ckTodas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckTodasActionPerformed(evt);
            }
        });

        // The list needs its own mouse and key listeners because the check boxes are only painted
        // by the renderer. A JList does not pass clicks to rendered components, so these handlers
        // toggle the boxes themselves.
        lstParcela.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lstParcelaMousePressed(evt);
            }
        });
        lstParcela.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lstParcelaKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(lstParcela);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel3)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                .add(jLabel2)
                                .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, ckParcela)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel7))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtIdparcelamento, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                        .add(ckTodas)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(lblVencto)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtdataVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 83, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(50, 50, 50)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(panelInscricao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(panelInscricao3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(0, 0, Short.MAX_VALUE))))))
                    .add(jSeparator2)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ckBoletoCapa)
                            .add(ck2Via))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel3)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtIdparcelamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel2)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelInscricao3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel7)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(ckParcela)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(lblVencto)
                                .add(txtdataVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(ckTodas))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckBoletoCapa)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ck2Via)
                .add(22, 22, 22))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        // This is the preview path. It calls ok with visualizar true and an empty grouped number,
        // so one slip is produced per unpaid installment.
        if (parcelamentoSelecionado()) {
            ok(true,"");
        }
    }//GEN-LAST:event_btnVisualizarActionPerformed

    // Requires search text and a loaded parcelamento matching the typed number.
    private boolean parcelamentoSelecionado() {
        // In debtor mode (index 1) the check only requires both fields to be non-empty. In number
        // mode the typed text, after Util.desmascarar with ".", must equal the loaded id. For
        // example, typing 1.234 while 1234 is loaded passes, but editing the search to 1235 after
        // loading 1234 fails until F9 is run again.
        if (txtBusca.getText().trim().length() == 0 || txtIdparcelamento.getText().trim().length() == 0
                || (txtBuscarPor.getSelectedIndex() == 0 && !Util.desmascarar(".", txtBusca.getText().trim()).equals(txtIdparcelamento.getText().trim()))) {
            Util.mensagemInformacao("Selecione o parcelamento");
            return false;
        }
        return true;
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // fechar closes c before disposing the dialog, which the window listener does not do on
        // this path.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // The dialog's own transaction is closed here and in fechar. Disposing through
        // Cancelar or F5 does not trigger windowClosing.
        try {
            c.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_formWindowClosing

    private void txtNomeKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNomeKeyPressed
        
    }//GEN-LAST:event_txtNomeKeyPressed

    private void txtIdparcelamentoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtIdparcelamentoKeyPressed
        
    }//GEN-LAST:event_txtIdparcelamentoKeyPressed

    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
        
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        // Clicking the binocular label runs the same search as the F9 key and the Enter key in the
        // search field.
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void txtBuscarPorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBuscarPorActionPerformed
        
    }//GEN-LAST:event_txtBuscarPorActionPerformed

    private void ckParcelaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckParcelaActionPerformed

        // Unticking ckParcela disables the due-date field but keeps its text and the ticked boxes.
        // construirWhere and ok ignore both while ckParcela is off.
        if(ckParcela.isSelected()){
            txtdataVencimento.setEnabled(true);
        }else{
            txtdataVencimento.setEnabled(false);
        }

    }//GEN-LAST:event_ckParcelaActionPerformed

    private void ckTodasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckTodasActionPerformed
        // Each box is inverted rather than set. For example, boxes that are on, off and off become
        // off, on and on, so ckTodas's own state does not decide the boxes. Only the date field
        // and ckParcela follow ckTodas.
        for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
            JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);

            checkbox.setSelected(!checkbox.isSelected());
            // The repaint is needed because changing a JCheckBox held as list data does not notify
            // the list model, so the list would keep showing the old state.
            repaint();

        }
        if(ckTodas.isSelected()){
            ckParcela.setSelected(true);
            txtdataVencimento.setEnabled(true);
        }else{
            txtdataVencimento.setEnabled(false);
            // Unchecking clears the date text to an empty string, not to the blank mask, and
            // leaves ckParcela checked.
            txtdataVencimento.setText("");
        }
    }//GEN-LAST:event_ckTodasActionPerformed

    private void lstParcelaMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lstParcelaMousePressed
        // locationToIndex returns the nearest cell even for clicks below the last row and returns
        // -1 only when the list is empty. A click on blank space under the rows therefore toggles
        // the last installment.
        int index = lstParcela.locationToIndex(evt.getPoint());

        if (index != -1) {
            JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(index);

            checkbox.setSelected(!checkbox.isSelected());
            repaint();
            // Any toggle marks ckParcela, so the ticked installments filter the print. The check
            // that follows then always enables the date field.
            ckParcela.setSelected(true);

            if(ckParcela.isSelected()){
                txtdataVencimento.setEnabled(true);
            }else{
                txtdataVencimento.setEnabled(false);
            }
        }
    }//GEN-LAST:event_lstParcelaMousePressed

    private void lstParcelaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lstParcelaKeyPressed
        // Space toggles the row that holds the list selection. ckParcela is marked even when no
        // row is selected.
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            int index = lstParcela.getSelectedIndex();

            if (index != -1) {
                JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(index);

                checkbox.setSelected(!checkbox.isSelected());
                repaint();
            }
            ckParcela.setSelected(true);

            if(ckParcela.isSelected()){
                txtdataVencimento.setEnabled(true);
            }else{
                txtdataVencimento.setEnabled(false);
            }
        }
    }//GEN-LAST:event_lstParcelaKeyPressed

    private void btnVisualizarBoletoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarBoletoActionPerformed
        // Grouping requires at least two ticked installments and a typed due date before a new
        // grouped nosso número is generated and stored.
        if (permitirGerarCarne()) {
            gerarCarneAgrupado();
        }
    }//GEN-LAST:event_btnVisualizarBoletoActionPerformed

    /**
     * Reloads the list with the unpaid installments (DT_PAGAMENTO IS NULL) of the given
     * parcelamento, in installment order. List position and mapParcela key advance together, so if
     * installments 3, 4 and 7 are unpaid, positions 0, 1 and 2 map to 3, 4 and 7. Every later
     * lookup of ticked boxes goes through this map. A new Vector is built each time, so boxes
     * ticked for a previous parcelamento are dropped.
     */
    private void preencherQtdParcela(int id_parcelamento) {
        lockParcela = true;
        vetorParcela = new Vector();
        // The renderer draws each JCheckBox element as a box instead of showing its toString text.
        lstParcela.setCellRenderer(new CheckBoxCellRenderer());
        mapParcela.clear();
        int index = 0;

        if (qtd_parcela > 0) {
            for (int i = 1; i <= qtd_parcela; i++) {
            }
        }
        String sql = "SELECT PARCELA FROM DIVIDA_PARCELAMENTO_ITEM WHERE DT_PAGAMENTO IS NULL AND ID_PARCELAMENTO = " + id_parcelamento + " ORDER BY 1";
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                // Counting restarts from zero so that qtd_parcela reflects only the rows of this
                // query.
                qtd_parcela = 0;
                while (rs.next()) {
                    qtd_parcela++;
                    JCheckBox cb = new JCheckBox("PARCELA " + rs.getInt(1) + "");
                    cb.setFont(new Font("Dialog", 0, 11));
                    vetorParcela.add(cb);
                    // Valor stores the installment number in both of its parts. Only getValor is
                    // read later, to build IN lists.
                    mapParcela.put(index++, new Valor(rs.getInt(1) + "", rs.getInt(1) + ""));
                }
                
                lstParcela.setListData(vetorParcela);
                // Single selection keeps the Space handler's getSelectedIndex meaningful. Which
                // installments are ticked is stored on the boxes themselves, not in the list
                // selection.
                lstParcela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                lockParcela = false;
            } finally {
                // Closing the statement also closes its result set under JDBC, whether or not the
                // loop finished.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            // SQL failures are rethrown unchecked, so they propagate out of the search callback
            // that called this method.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Boxes shown in lstParcela. The same JCheckBox objects serve as list data and as rendered
     * components, so each box's selected flag is the ticked state.
     */
    Vector<JCheckBox> vetorParcela = new Vector<JCheckBox>();
    /**
     * Maps list position to installment number and is rebuilt by preencherQtdParcela.
     * permitirGerarCarne, gerarCarneAgrupado, construirWhere and ok all translate ticked positions
     * through it.
     */
    private final HashMap<Integer, Valor> mapParcela = new HashMap<>();
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JButton btnVisualizarBoleto;
    private javax.swing.JCheckBox ck2Via;
    private javax.swing.JCheckBox ckBoletoCapa;
    private javax.swing.JCheckBox ckParcela;
    private javax.swing.JCheckBox ckTodas;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JLabel lblVencto;
    private javax.swing.JList lstParcela;
    private javax.swing.JPanel panelInscricao;
    private javax.swing.JPanel panelInscricao3;
    private javax.swing.JPanel pnlCorpo;
    private componente.EddyFormattedTextField txtBusca;
    private javax.swing.JComboBox txtBuscarPor;
    private componente.EddyFormattedTextField txtIdparcelamento;
    private componente.EddyFormattedTextField txtNome;
    private componente.EddyFormattedTextField txtdataVencimento;
    // End of variables declaration//GEN-END:variables

    private Connection c;

    /**
     * Returns the model's own JCheckBox for each cell, restyled for the current selection. The box
     * shows the ticked state stored on it, while the list selection changes only its colours and
     * border.
     */
    class CheckBoxCellRenderer implements ListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JCheckBox checkbox = (JCheckBox) value;
            checkbox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            checkbox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            checkbox.setEnabled(list.isEnabled());
            checkbox.setFont(new Font("Dialog", Font.PLAIN, 11));
            checkbox.setFocusPainted(false);
            checkbox.setBorderPainted(true);
            // The focus-cell border marks the selected row. Other rows get a one-pixel empty
            // border, so every row keeps the same size either way.
            checkbox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
            return checkbox;
        }
        Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    }

    /**
     * Both branches create a DlgBuscaParcelamento filtered by D.STATUS = 0, whose callback fills
     * the form and loads the installment list. With empty search text the dialog is shown for
     * browsing. Otherwise buscar runs immediately, with a second argument equal to the combo
     * index: 1 for name, 0 for number.
     */
    protected void eventoF9() {
        if (txtBuscarPor.getSelectedIndex() == 1) {
            if (txtBusca.getText().isEmpty()) {
                panelInscricao.setVisible(false);
                panelInscricao3.setVisible(false);
            }

            pelvimex.DlgBuscaParcelamento dlg = new pelvimex.DlgBuscaParcelamento(acesso.getConexao(), new pelvimex.DlgBuscaParcelamento.Callback() {

                public void acao(pelvimex.DlgBuscaParcelamento.Pessoa p) {
                    // The fields are cleared first, so a null result leaves txtBusca and
                    // txtIdparcelamento empty, and parcelamentoSelecionado then refuses to print.
                    txtBusca.setText("");
                    txtIdparcelamento.setText("");
                    if (p != null) {
                        txtBusca.setText(p.getNome());
                        txtNome.setText(p.getNome());
                        String pessoa = p.getId_pessoa() + "";
                        txtIdparcelamento.setText(p.getId_parcelamento() + "");
                        // This keeps the field in step with the text box. The worker thread reads
                        // this field, while gerarCarneAgrupado parses the text box.
                        id_parcelamento = p.getId_parcelamento();
                        preencherQtdParcela(p.getId_parcelamento());
                    }
                }
            }, "D.STATUS = 0 ", "Busca de Devedores");

            String nome = txtBusca.getText().trim();

            if (nome.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(nome, 1);
                panelInscricao3.setVisible(false);
                panelInscricao.setVisible(true);
            }
        } else if (txtBuscarPor.getSelectedIndex() == 0) {
            if (txtBusca.getText().isEmpty()) {
                panelInscricao.setVisible(false);
                panelInscricao3.setVisible(false);
            }

            pelvimex.DlgBuscaParcelamento dlg = new pelvimex.DlgBuscaParcelamento(acesso.getConexao(), new pelvimex.DlgBuscaParcelamento.Callback() {

                public void acao(pelvimex.DlgBuscaParcelamento.Pessoa p) {
                    if (p != null) {
                        // In number mode the search box is rewritten with the chosen id, which is
                        // the value parcelamentoSelecionado compares against txtIdparcelamento.
                        txtBusca.setText(p.getId_parcelamento() + "");
                        txtNome.setText(p.getNome());
                        id_parcelamento = p.getId_parcelamento();

                        txtIdparcelamento.setText(p.getId_parcelamento() + "");
                        preencherQtdParcela(p.getId_parcelamento());
                    } else {
                        // On a null result only the search text is cleared. The previous id, name
                        // and list stay as they were, but printing is refused because txtBusca is
                        // now empty.
                        txtBusca.setText("");
                    }
                }
            }, "D.STATUS = 0 ", "Busca de Devedores");

            // This local shadows the id_parcelamento field; the callback above still writes the
            // field.
            String id_parcelamento = txtBusca.getText().trim();

            if (id_parcelamento.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(id_parcelamento, 0);
                panelInscricao.setVisible(false);
                panelInscricao3.setVisible(true);
            }
        }
    }

    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 calls ok with visualizar false and F7 with true. ok passes the flag only to
     * RptCarneFebraban.exibirRelatorio, while the slip path without cover opens the viewer either
     * way.
     */
    protected void eventoF6() {
        if (parcelamentoSelecionado()) {
            ok(false,"");
        }
    }

    protected void eventoF7() {
        if (parcelamentoSelecionado()) {
            ok(true,"");
        }
    }

    public DlgImprimirCarne(java.awt.Frame parent, Acesso acesso) {
        // The dialog is modeless. acesso must be stored before any search or print, since eventoF9
        // and ok call it.
        super(parent, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
        // c is the dialog's own transaction. preencherQtdParcela, podeImprimir, gerarCarneAgrupado
        // and the worker thread all use it. It is closed by fechar or by window closing, and it is
        // replaced when the progress dialog is cancelled.
        c = acesso.novaTransacao();
        // Both side panels start hidden; eventoF9 shows one of them depending on the search mode.
        panelInscricao.setVisible(false);
        panelInscricao3.setVisible(false);
    }

    private class TipoPagamento {

        int qtd_parcela;
        int id_tipo_cobranca;

        public TipoPagamento(int id_tipo_cobranca, int qtd_parcela) {
            this.id_tipo_cobranca = id_tipo_cobranca;
            this.qtd_parcela = qtd_parcela;
        }
    }

    /**
     * Closing c before dispose releases the transaction on the Cancelar and F5 paths. A close
     * failure is only printed, and dispose still runs.
     */
    private void fechar() {
        try {
            c.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        dispose();
    }

    private boolean permitirGerarCarne() { // Validação para gerar o carnê
        List<Valor> parcelas = new ArrayList<>();

        // Collects the ticked installments by position through mapParcela. One ticked box fails
        // with the at-least-two message. Two ticked boxes with the date still at the blank mask
        // fail with the date message. Only the count and the date are checked.
        for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
            JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);
            if (checkbox.isSelected()) {
                parcelas.add(mapParcela.get(i));
            }
        }
        if (parcelas.isEmpty() || parcelas.size() < 2) {
            Util.mensagemInformacao("Escolha ao menos duas parcelas para gerar o boleto");
            return false;
        } else if (txtdataVencimento.getText().equals("  /  /    ")) {
            Util.mensagemInformacao("Favor, digite a data de vencimento");
            return false;
        } else {
            return true;
        }
    }

    private void gerarCarneAgrupado() { // Inserir novo nosso numero agrupado para as parcelas selecionadas
        List<Valor> parcelas = new ArrayList<>();
        StringBuilder parc = new StringBuilder();
        // Rebuilds the ticked set rather than reusing permitirGerarCarne's result. The two agree
        // as long as the boxes do not change in between.
        for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
            JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);

            if (checkbox.isSelected()) {
                parcelas.add(mapParcela.get(i));
            }
        }
        if (parc.length() != 0) {
            parc.append(" AND ");
        }
        // Builds the IN list from the installment numbers. For example, ticked installments 3, 5
        // and 8 give (3, 5, 8), and parc becomes PARCELA IN (3, 5, 8).
        String ids = "(";
        for (Valor v : parcelas) {
            if (!ids.equals("(")) {
                ids += ", ";
            }
            ids += v.getValor();
        }
        ids += ")";
        parc.append("PARCELA IN " + ids + " ");
        
        // Gerando um nosso numero agrupado
        String nosso_numero_agr = GerarNossoNumeroAgrupado.getNossoNumero(acesso.novaTransacao(),944,Global.id_exercicio+"");
        // A new grouped nosso número is requested on a separate new transaction with arguments 944
        // and the current exercise. The update stores it, with the typed due date, on every ticked
        // item of this parcelamento. It also appends the number to the log column after a space,
        // so a null log becomes a space followed by N, and a log holding A becomes A, a space,
        // then N.
        String sql_nn = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET NOSSO_NUMERO_AGRUPADO = ?," +
                        " DT_VENCIMENTO_AGRUPADO = ?," +
                        "\n NOSSO_NUMERO_AGRUPADO_LOG = coalesce(NOSSO_NUMERO_AGRUPADO_LOG,'') || ' ' || ?" +
                        " WHERE ID_PARCELAMENTO = ? AND "+parc;
        try {
            PreparedStatement ps = c.prepareStatement(sql_nn);
            // A due date that Util.extrairDate cannot read is stored as SQL NULL.
            Date dt_vencimento_agr = Util.extrairDate(txtdataVencimento.getText());
            ps.setString(1, nosso_numero_agr);
            ps.setDate(2, dt_vencimento_agr != null ? new java.sql.Date(dt_vencimento_agr.getTime()) : null);
            ps.setString(3, nosso_numero_agr);
            // The parcelamento id comes from the read-only text field, not from the
            // id_parcelamento field. A non-numeric value raises NumberFormatException, which the
            // catch below reports.
            ps.setInt(4, Integer.parseInt(txtIdparcelamento.getText().trim()));
            ps.executeUpdate();
            // The commit makes the grouping persist. ok then selects rows by this grouped number
            // on the same connection.
            c.commit();
            ps.close();
        } catch (Exception ex){
            // Errors only raise an alert; ok still runs afterwards with the generated number.
            Util.mensagemAlerta(ex.toString());
        }
        // A non-empty second argument makes ok restrict its query to this grouping and emit one
        // combined slip.
        ok(true,nosso_numero_agr); // gerar Carne Agrupado
    }

    /**
     * Returns the text placed after DP.ID_PARCELAMENTO = in podeImprimir and in the slip query:
     * the quoted parcelamento id, optionally followed by an installment filter. For example, in
     * number mode with 1.234 typed and installments 2 and 4 ticked under ckParcela, it yields
     * quoted 1234 followed by AND DPI.PARCELA IN (2, 4). In debtor mode the id comes from
     * txtIdparcelamento, because the search box holds a name.
     */
    private String construirWhere() {
        StringBuilder pesquisa = new StringBuilder();

        if (txtBuscarPor.getSelectedIndex() == 0 &&
                !txtBusca.getText().trim().equals("")) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append(" ").append(Util.quotarStr(Util.desmascarar(".", txtBusca.getText().trim())));

        } else if (txtBuscarPor.getSelectedIndex() == 1 &&
                !txtBusca.getText().trim().equals("")) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append(" ").append(Util.quotarStr(txtIdparcelamento.getText().trim()));
        }
        // The installment filter applies only while ckParcela is on. With ckParcela on but nothing
        // ticked, every installment of the parcelamento qualifies.
        if (ckParcela.isSelected()) {

            List<Valor> parcelas = new ArrayList<>();

            for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
                JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);

                if (checkbox.isSelected()) {
                    parcelas.add(mapParcela.get(i));
                }
            }
            if (!parcelas.isEmpty()) {
                String ids = "(";

                for (Valor v : parcelas) {
                    if (!ids.equals("(")) {
                        ids += ", ";
                    }
                    ids += v.getValor();
                }
                ids += ")";
                pesquisa.append(" AND DPI.PARCELA IN "+ids+" ");
            }
        }
        return pesquisa.toString();
    }

    /**
     * Lists the payment dates of the selected installments and returns true on the first null
     * date, which means an installment is unpaid. If every listed installment is paid, it alerts
     * and returns false. With no rows at all it returns false and alerts only if data still holds
     * a date from a previous call.
     */
    private boolean podeImprimir(String where) {
        lista.clear();
        // The join through DIVIDA_DIVIDA_PARCELAMENTO keeps only links with DT_TERMINO IS NULL.
        // DISTINCT collapses rows that the debt joins repeat for the same installment.
        String sql = " SELECT DISTINCT DPI.PARCELA, DPI.DT_PAGAMENTO, DPI.VL_PAGO "
                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO "
                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA "
                + " WHERE DP.ID_PARCELAMENTO = " + where + " ORDER BY DPI.PARCELA";
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                while (rs.next()) {
                    dt_pagamento = rs.getDate("DT_PAGAMENTO");
                    lista.add(dt_pagamento);
                }
                for (int i = 0; i < lista.size(); i++) {
                    data = lista.get(i);
                    if (data == null) {
                        return true;
                    }
                }
                if (data != null) {
                    Util.mensagemAlerta("Não existem parcelas a serem pagas!");
                }
                return false;

            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Runs in two stages. On the calling thread it loads agency data and shows a progress dialog.
     * The slips are built on a worker thread that reads c and the form's current widget values. An
     * empty nosso_numero_agrupado means one slip per unpaid installment; any other value restricts
     * the query to that grouping and produces a single combined slip.
     */
    private void ok(boolean visualizar,String nosso_numero_agrupado) { //Método para montar o codigo febraban
        String nosso_numero_agrupado_ = nosso_numero_agrupado;
        String sql = " SELECT U.NOME AS NOME_ORGAO, U.LOGOTIPO, U.ID_CIDADE, C.UF, C.NOME AS CIDADE, U.ID_CIDADE, C.UF, DC.UTILIZAR_BOLETO, "
                + " DC.MASCARA_INSCRICAO, DC.IMPRIMIR_PAGOS, DC.MENSAGEM_JUROS_MULTA, U.FEBRABAN_OBSERVACAO, "
                + " DC.MODELO_CERTIDAO, U.USA_CARTAO_CIDADAO,DC.ENDERECO_BOLETO, U.USA_ITBI, DC.FEBRABAN "
                + " FROM CONTABIL_ORGAO U "
                + " left join CIDADE C on C.ID_CIDADE = U.ID_CIDADE "
                + " left join DIVIDA_CONFIGURACAO DC on DC.ID_ORGAO = U.ID_ORGAO"
                + " WHERE U.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // Agency data is read on its own transaction, closed by try-with-resources, so it is
        // independent of c. The query expects a row for Global.Orgao.id. On any failure Util.erro
        // reports it, and orgao, febraban and mensagem keep their earlier values.
        try (Connection conOrgao = acesso.novaTransacao()) {
            qry = conOrgao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString("NOME_ORGAO");
            logotipo_bytes = qry.getBytes("LOGOTIPO");
            // The FEBRABAN column is formatted with the 0000 pattern before it is used as the
            // agency code on the slips.
            febraban = Util.formatarDecimal("0000", qry.getInt("FEBRABAN"));
            mensagem = qry.getString("FEBRABAN_OBSERVACAO");
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        // A final copy is needed because the anonymous Thread subclass reads the flag.
        final boolean visualizar__ = visualizar;
        final DlgProgresso dlg = new DlgProgresso(this);

        final Thread thread = new Thread() {


            @Override
            public boolean equals(Object obj) {
                return super.equals(obj);
            }

            @Override
            public void run() {
                try {
                    // The PIX service on c decides between the QR and plain slip layouts and
                    // produces each slip's QR image.
                    GuiaArrecadacaoPixServico guiaArrecPIXServico = new GuiaArrecadacaoPixServico(c);
                    String where = construirWhere();
                    String ids = "";

                    String inscricao="";
                    try {
                        String sql = ""; // Consulta da data de vencimento na tabela dias_uteis
                        //Validando para verificar se o vencimento é um dia Util
                        if (!txtdataVencimento.getText().equals("  /  /    ")) {
                            // The check runs only when a date was typed. The typed text is
                            // converted by Util.parseSqlDate and matched together with the current
                            // exercise.
                            sql = "select * from dias_uteis "
                                    + "where data = " + Util.parseSqlDate(txtdataVencimento.getText())
                                    + " and id_exercicio = " + Global.id_exercicio;
                        }
                        
                        // Reads the debt inscription for the parcelamento. If several distinct
                        // values exist, the loop keeps the last one returned; with none, inscricao
                        // stays empty.
                        String sqlInscricao="SELECT DISTINCT D.INSCRICAO \n" +
                                            " FROM DIVIDA_DIVIDA_PARCELAMENTO DDP \n" +
                                            " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO \n" +
                                            " INNER JOIN DIVIDA D ON DDP.ID_DIVIDA = D.ID_DIVIDA\n" +
                                            " WHERE DDP.ID_PARCELAMENTO="+id_parcelamento;
                        
                        ResultSet rs2 = c.createStatement().executeQuery(sqlInscricao);
                        while(rs2.next()){
                            inscricao = rs2.getString(1);
                        }
                        rs2.getStatement().close();
                        rs2.close();
                        
                        // Data encontrada em dias_uteis interrompe a emissão
                        ResultSet rs3 = c.createStatement().executeQuery(sql);
                        if (rs3.next()) {
                            Util.mensagemInformacao("Data de Vencimento não é um dia útil!");
                            // Returning inside the try still reaches the outer finally, which
                            // disposes the progress dialog.
                            return;
                        }
                        rs3.getStatement().close();
                        rs3.close();
                    } catch (Exception e) {
                        // Any failure in this pre-check is only printed, and emission continues.
                        System.out.println(e);
                    }
                    // podeImprimir shows its own alert when everything is paid, so nothing more
                    // happens here in that case.
                    if (podeImprimir(where)) {
                        //<editor-fold defaultstate="collapsed" desc="Relatorio boleto com capa">
                        if (ckBoletoCapa.isSelected()) {

                            // With ckParcela on, the ticked installments become an IN list such as
                            // (3, 5) that is passed to RptCarneFebraban. Otherwise ids stays
                            // empty.
                            if (ckParcela.isSelected()) {
                                List<Valor> parcelas = new ArrayList<>();

                                for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
                                    JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);

                                    if (checkbox.isSelected()) {
                                        parcelas.add(mapParcela.get(i));
                                    }
                                }
                                if (!parcelas.isEmpty()) {
                                    ids = "(";

                                    for (Valor v : parcelas) {
                                        if (!ids.equals("(")) {
                                            ids += ", ";
                                        }
                                        ids += v.getValor();
                                    }
                                    ids += ")";
                                }
                            }
                            // The cover report receives c, the progress dialog, the second-copy
                            // flag, the parcelamento, the ticked list and the typed due date, and
                            // it chooses between preview and print from visualizar__.
                            RptCarneFebraban rpt = new RptCarneFebraban(c, dlg, ck2Via.isSelected(),id_parcelamento,ckParcela.isSelected(),txtdataVencimento.getText(),ids);// Report boleto com capa
                            rpt.exibirRelatorio(visualizar__);
                        } //</editor-fold>
                        else {
                        //<editor-fold defaultstate="collapsed" desc="Boleto simples">
                        if (UtilTributario.isRequerente(id_parcelamento, c)) {
                            sql_pessoa = "DP.ID_REQUERENTE";
                        } else {
                            sql_pessoa = "DPI.ID_PESSOA";
                        }
                        // Selects only unpaid installments matching the where from construirWhere,
                        // whose DPI person's name matches txtNome through LIKE, ordered by
                        // installment. QTD_PARCELAS counts items not marked cancelled, which gives
                        // labels such as 3/10. The VL_CORRECAO column already includes
                        // VL_ACRESCIMO. With a grouped number, only rows carrying it are kept.
                        String sql = " SELECT DISTINCT P.NOME, DPI.PARCELA,(DPI.VL_PRINCIPAL + DPI.VL_CORRECAO + DPI.VL_MULTA + DPI.VL_JUROS) AS VL_TOTAL, DPI.VL_TOTAL AS VL_PARCELA,"
                                + " DPI.DT_VENCIMENTO, "
                                + " DPI.NOSSO_NUMERO, DPI.ID_PESSOA, DP.DT_PARCELAMENTO, DPI.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM, DPI.VL_PAGO, "
                                + "    (SELECT COUNT(1) FROM DIVIDA_PARCELAMENTO_ITEM X WHERE X.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND X.CANCELADO_PAGAMENTO <> 1) AS QTD_PARCELAS, DPI.VL_CORRECAO + DPI.VL_ACRESCIMO AS VL_CORRECAO,"
                                + " DPI.VL_JUROS, DPI.VL_MULTA, DPI.VL_PRINCIPAL, DPI.QR_CODE, P.TP_PESSOA, P.CPF_CNPJ "
                                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO "
                                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"
                                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA  "
                                + " INNER JOIN PESSOA P ON P.ID_PESSOA = " + sql_pessoa 
                                + " WHERE DP.ID_PARCELAMENTO = " + where 
                                + " AND DPI.ID_PESSOA IN (SELECT ID_PESSOA FROM PESSOA WHERE NOME LIKE"+Util.quotarStr((txtNome.getText()))+")"
                                + ((nosso_numero_agrupado_ != "") ? " AND NOSSO_NUMERO_AGRUPADO = "+nosso_numero_agrupado_ : "")
                                + " AND DPI.DT_PAGAMENTO IS NULL"
                                + " ORDER BY DPI.PARCELA";

                        ResultSet rs = c.createStatement().executeQuery(sql);
                        
                        ResultSet rs_dt = c.createStatement().executeQuery(sql);
                        rs_dt.next();
                        try {
                            String id_segmento = "1";// Segmento do código de barras (1 = prefeitura)
                            String cod_febraban = Util.Texto.alinharDireita(febraban, 4).replaceAll(" ", "0"); // Código FEBRABAN alinhado a direita
                            // The code is right-aligned to four characters and spaces become
                            // zeros, so 44 becomes 0044. When Global.febraban equals 19659196,
                            // segment 6 and the raw code are used instead.
                            if (Global.febraban == 19659196) {
                                id_segmento = "6";
                                cod_febraban = febraban;
                            }
                            // fb starts as a collection of per-installment slips. The QR layout is
                            // chosen whenever the PIX service returns data.
                            fb = new Febraban(logotipo.getImage(), id_segmento, orgao, cod_febraban, "040",
                                                   (guiaArrecPIXServico.getDadosPIX() != null ? FebrabanModelo.PELVIMEX_QR : FebrabanModelo.PELVIMEX)); //Nova instancia de classe Febraban
                            double vl_parcela_geral = 0;
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            int i = 0;
                            double vl_juros_agrupado_ = 0;
                            double vl_multa_agrupado_ = 0;
                            while (rs.next()) {
                                // Global.limite_parcelas caps how many rows become slips, and 0
                                // means no cap. For example, with a limit of 3 only the first
                                // three installments in order are emitted. The counter i advances
                                // only for emitted rows.
                                if (Global.limite_parcelas > i || Global.limite_parcelas == 0) {
                                    // VL_PARCELA is read into three variables. valor feeds the
                                    // interest calculation, vl_parcela becomes the possibly
                                    // updated amount, and vl_parcela_org stays the original amount
                                    // used as the slip's document value.
                                    double valor = rs.getDouble("VL_PARCELA");
                                    double vl_parcela = rs.getDouble("VL_PARCELA");
                                    double vl_parcela_org = rs.getDouble("VL_PARCELA");
                                    Date data = rs.getDate("DT_VENCIMENTO"); // Data de vencimento original (banco)
                                    double[] calculo_multa_juros = null;
                                    boolean alteradoVencimento = false;
                                    //<editor-fold defaultstate="collapsed" desc="Calcular o valor do juros e multa através de uma nova data">
                                    if (ckParcela.isSelected()
                                            && !Util.desmascarar(txtdataVencimento.getMask(),
                                                    txtdataVencimento.getText()).trim().isEmpty()) { // Validar se o usuário digitou uma data de vencimento

                                        // With ckParcela on and a date typed, every slip uses that
                                        // date instead of the stored one, and fines and interest
                                        // are recalculated from the stored date to the new date.
                                        // Element 0 of the result replaces vl_parcela_geral, which
                                        // is passed into the next call, so it carries across rows.
                                        // Element 1 is this installment's amount, and elements 2
                                        // and 3 are summed into the grouped totals.
                                        data = Util.extrairDate(txtdataVencimento.getText());
                                        alteradoVencimento = true;
                                        // The two branches differ only in which calculation is
                                        // called; Global.febraban 4468 selects calculoTapiratiba.
                                        if (Global.febraban == 4468) {// Cálculo específico de Multa e Juros
                                            calculo_multa_juros = CalculoMultaCorrecao.calculoTapiratiba(c, valor,
                                                    rs.getDate("DT_VENCIMENTO"), Util.extrairDate(txtdataVencimento.getText()), Global.tipo_juros, Global.id_exercicio, vl_parcela_geral, "PELVIMEX");

                                            vl_juros_agrupado_ += calculo_multa_juros[3]; // Valor do Juros por parcela somada
                                            vl_multa_agrupado_ += calculo_multa_juros[2]; // Valor da Multa
                                            vl_parcela = calculo_multa_juros[1];
                                            vl_parcela_geral = calculo_multa_juros[0];
                                        } else {
                                            calculo_multa_juros = CalculoMultaCorrecao.calculo(c, valor,
                                                    rs.getDate("DT_VENCIMENTO"), Util.extrairDate(txtdataVencimento.getText()), Global.tipo_juros, Global.id_exercicio, vl_parcela_geral, "PELVIMEX");

                                            vl_juros_agrupado_ += calculo_multa_juros[3]; // Valor do Juros por parcela somada
                                            vl_multa_agrupado_ += calculo_multa_juros[2]; // Valor da Multa
                                            vl_parcela = calculo_multa_juros[1];
                                            vl_parcela_geral = calculo_multa_juros[0];
                                        }
                                    } // </editor-fold>

                                    // The local id_parcelamento here shadows the field with the
                                    // row's text value. parcela joins the number and the count,
                                    // for example PARCELA 3 with QTD_PARCELAS 10 gives 3/10.
                                    String nosso_numero = rs.getString("NOSSO_NUMERO");
                                    String id_parcelamento = rs.getString("ID_PARCELAMENTO");
                                    String parcela = rs.getString("PARCELA") + "/" + rs.getString("QTD_PARCELAS");
                                    String contribuinte = rs.getString("NOME");
                                    int tp_pessoa = rs.getInt("TP_PESSOA");
                                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                                    String qrCodeS = rs.getString("QR_CODE");

                                    boolean cod_vencimento = false; // Código de vencimento de uma parcela
                                    boolean bloquear = false; // Bloqueio dos dados
                                    // A carnê with a single installment sets cod_vencimento on its
                                    // slip.
                                    if (rs.getString("QTD_PARCELAS").equals("1")) { // Numero de parcelas do carnê
                                        cod_vencimento = true;
                                    }
                                    String tipo = "CONTRIBUINTE: "; // Subtitulo do nome do contribuinte/responsável
                                    String local_pagto = "Pagável nas instituições financeiras conveniadas."; // Local de pagamento padrão
                                    // When Global.febraban is 176, the message and the
                                    // payment-place text come from the bank linked in
                                    // DIVIDA_CONFIGURACAO, the message is upper-cased and the
                                    // holder label changes to REQUERENTE. This query runs once per
                                    // emitted row.
                                    if (Global.febraban == 176) {
                                        String sql_dc = " SELECT B.CORPO_BOLETO, B.BOLETO_LOCAL_PAGTO_1 "
                                                + " FROM DIVIDA_CONFIGURACAO DC "
                                                + " INNER JOIN BANCO B ON B.ID_BANCO = DC.ID_BANCO_BOLETO ";

                                        ResultSet rs_dc = c.createStatement().executeQuery(sql_dc);
                                        rs_dc.next();
                                        mensagem = rs_dc.getString("CORPO_BOLETO").toUpperCase();
                                        local_pagto = rs_dc.getString("BOLETO_LOCAL_PAGTO_1");
                                        rs_dc.getStatement().close();
                                        tipo = "REQUERENTE: ";
                                    }
                                    if (Global.bloquear_febraban) {// Variavel da global para realizar o bloqueio dos boletos
                                        bloquear = true;
                                    }
                                    //<editor-fold defaultstate="collapsed" desc="Gerar o código febraban caso o nosso numero agrupado não seja vazio">
                                    if (rs.isLast() && !nosso_numero_agrupado_.equals("")) {// Na última parcela, gera o boleto agrupado
                                        //<editor-fold defaultstate="collapsed" desc="Capturando as parcelas do nosso_numero_agrupado">
                                        String parcs = "";
                                        // On the last row of a grouped run, the grouped
                                        // installments are listed from every item carrying this
                                        // grouped number. For example, rows 3, 5 and 8 produce
                                        // 3,5,8 once the trailing comma is cut.
                                        sql = "select parcela from divida_parcelamento_item where nosso_numero_agrupado = " + nosso_numero_agrupado_;
                                        ResultSet rs_parc = c.createStatement().executeQuery(sql);
                                        while (rs_parc.next()) {
                                            parcs += rs_parc.getString(1) + ",";
                                        } //</editor-fold>
                                        if (parcs.length() > 1) {
                                            parcs = parcs.substring(0, parcs.length() - 1); // Retirada da vírgula final
                                        }
                                        // Replacing fb here discards the single-installment slips
                                        // added for earlier rows, so the viewer shows only the
                                        // grouped slip. Its document value is the running total
                                        // minus the summed fine and interest, and its charged
                                        // value is the running total.
                                        fb = new Febraban(logotipo.getImage(), id_segmento, orgao, cod_febraban, "040",
                                                                           FebrabanModelo.PELVIMEX_QR); // Nova instância com o modelo de QR
                                                                           Febraban.Boleto boleto = fb.add(nosso_numero_agrupado_, "PELVIMEX2", inscricao, "",
                                                                                                       id_parcelamento, vl_parcela_geral - (vl_multa_agrupado_ + vl_juros_agrupado_), 
                                                                                                       vl_parcela_geral, cod_vencimento,
                                                                                                       "1", data, local_pagto, Global.exercicio, "Real",
                                                                                                       "Parcelas Agrupadas: " + parcs + "\n" + tipo + contribuinte + "\n" + mensagem, 
                                                                                                       vl_multa_agrupado_, vl_juros_agrupado_, bloquear,
                                                                                                       rs.getDouble("VL_CORRECAO"), 
                                                                                                       rs.getDouble("VL_MULTA"), rs.getDouble("VL_JUROS"), 
                                                                                                       rs.getDouble("VL_PRINCIPAL"));
                                                                           Image qrCode = RptCarneFebraban.gerarQrCode(c, guiaArrecPIXServico, boleto.getCodigoBarras(), 
                                                                                                                       true, nosso_numero_agrupado_, null, 
                                                                                                                       data, tp_pessoa, cpf_cnpj, contribuinte, vl_parcela_geral, true);                 
                                        // The grouped QR is generated with the grouped flag set
                                        // and no stored QR text, using the combined total and the
                                        // typed due date.
                                        boleto.setQrCode(qrCode);
                                    } else {
                                        // Builds a per-installment slip: the original amount as
                                        // document value, the recalculated or original amount as
                                        // total, a label such as 3/10, and fine and interest only
                                        // when they were recalculated.
                                        Febraban.Boleto boleto = fb.add(nosso_numero, "PELVIMEX2", inscricao, "", 
                                                                   id_parcelamento, vl_parcela_org, vl_parcela, cod_vencimento,
                                                                   parcela, data, local_pagto, Global.exercicio, "Real",
                                                                   "\n" + tipo + contribuinte + "\n" + mensagem, 
                                                                   (calculo_multa_juros != null ? calculo_multa_juros[2] : 0), 
                                                                   (calculo_multa_juros != null ? calculo_multa_juros[3] : 0), bloquear,
                                                                   rs.getDouble("VL_CORRECAO"), 
                                                                   rs.getDouble("VL_MULTA"), rs.getDouble("VL_JUROS"), rs.getDouble("VL_PRINCIPAL"));
                                                                   Image qrCode = RptCarneFebraban.gerarQrCode(c, guiaArrecPIXServico, boleto.getCodigoBarras(), 
                                                                                                               false, nosso_numero, qrCodeS,
                                                                                                               data, tp_pessoa, cpf_cnpj, contribuinte, vl_parcela, 
                                                                                                               alteradoVencimento);
                                        // The stored QR_CODE text is offered to gerarQrCode
                                        // together with alteradoVencimento, which tells it whether
                                        // the due date was replaced.
                                        boleto.setQrCode(qrCode);
                                    }
                                    i++;
                                }//</editor-fold>
                            }
                            // Exibe o relatório diretamente no JasperViewer
                            JasperViewer jv = new JasperViewer(fb.getJasperPrint(), false);
                            // Passing false to JasperViewer keeps the application running when the
                            // viewer is closed. The viewer opens maximised on this path even for
                            // F6.
                            jv.setExtendedState(Frame.MAXIMIZED_BOTH);
                            jv.setVisible(true);
                        } finally {
                            rs.getStatement().close();
                        } //</editor-fold>
                        }
                    }
                } catch (Exception e) {
                    // Any failure rolls back the work on c if c is still open and then reports the
                    // error; failures during the rollback are logged.
                    try {
                        if (c != null & !c.isClosed()) {
                            c.rollback();
                        }
                        
                        Util.erro("Falha ao gerar relatório!", e);
                    } catch (SQLException ex) {
                        Logger.getLogger(DlgImprimirCarne.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } finally {
                    // The progress dialog is disposed on every exit from run, including the early
                    // return for a date found in dias_uteis.
                    dlg.dispose();
                }
            }

            
        };
        // Closing the progress window stops the worker thread, discards c and opens a fresh
        // transaction, so the dialog stays usable for another attempt.
        dlg.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                thread.stop();
                Util.mensagemInformacao("Cancelado pelo usuário!");
                try {
                    c.close();
                } catch (Exception ex) {
                }
                c = acesso.novaTransacao();
            }
        });
        // The progress label is set once and stays the same for the whole run; the thread is
        // started after setVisible returns.
        dlg.getLabel().setText("Buscando informações...");
        dlg.setIndeterminado(true);
        dlg.setVisible(true);
        thread.start();
    }

    /**
     * Writes a nosso número to one installment item and commits on the shared connection from
     * acesso.getConexao(), not on c, so it does not depend on the dialog's transaction. Errors are
     * printed and reported through Util.erro.
     */
    public void insereNossoNumero(Long nosso_numero, int id_parc_item) {
        String sql = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET NOSSO_NUMERO = " + nosso_numero + " WHERE ID_PARCELAMENTO_ITEM = " + id_parc_item;
        try {
            Statement st = acesso.getConexao().createStatement();
            st.executeUpdate(sql);
            acesso.getConexao().commit();
            st.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao inserir nosso numero", e);
        }
    }
}
