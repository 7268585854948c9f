/*
 * Lets the user find an installment agreement by its number or by debtor name, lists its unpaid
 * installments as checkboxes, and emits boletos for the chosen ones. Individual boletos may get a
 * new due date with recalculated totals, or the chosen installments may be grouped into one boleto
 * under a shared nosso número. The search callback calls preencherQtdParcela, which fills
 * vetorParcela and mapParcela so that list index i maps to the same installment in both. ok then
 * builds a filter with construirWhere and runs a worker thread that checks, updates and collects
 * rows into Parcela objects for the report classes. The dialog keeps one transaction connection c
 * from construction until it closes, and each write commits on it explicitly.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.CalculoMultaCorrecao;
import comum.GerarNossoNumeroAgrupado;
import comum.PasswordGenerator;
import comum.RegistroTributo;
import comum.UtilTributario;

import pelvimex.DlgBuscaParcelamento;
import pelvimex.Global;
import pelvimex.Parcela;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgImprimirBoleto extends HotkeyDialog{
    
    /**
     * Supplies connections: novaTransacao for the dialog's own c, and getConexao for the search
     * dialog, inscrição lookup and nosso número checks.
     */
    private Acesso acesso;
    /**
     * Payment date of the row podeImprimir read most recently.
     */
    private Date dt_pagamento;
    private double vl_pago;
    /**
     * Payment dates of the rows matched by podeImprimir's query, in parcel order; the list is
     * cleared at the start of each call.
     */
    private ArrayList lista = new ArrayList();
    /**
     * Element podeImprimir examined last; after a full scan, a non-null value means the final row
     * checked was paid.
     */
    private Object data;
    /**
     * Stored nosso número of the row ok's worker thread is currently processing.
     */
    private Long nosso_numero;
    /**
     * Item id of the current row; it is appended to the comma list passed to RegistroTributo.
     */
    private int id_parc_item;
    /**
     * Number of unpaid installments loaded by the last preencherQtdParcela call.
     */
    private int qtd_parcela;
    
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
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JLabel lblVencto;
    private javax.swing.JList lstParcela;
    private javax.swing.JPanel panelInscricao;
    private javax.swing.JPanel pnlCorpo;
    private componente.EddyFormattedTextField txtBusca;
    private javax.swing.JComboBox txtBuscarPor;
    private componente.EddyFormattedTextField txtIdparcelamento;
    private componente.EddyFormattedTextField txtNome;
    private componente.EddyFormattedTextField txtdataVencimento;
    /**
     * Transaction connection owned by this dialog, opened in the constructor and closed when the
     * window closes. After a cancelled emission it is replaced by a new one.
     */
    private Connection c;
    /**
     * Set while the installment list is being rebuilt and cleared once the new data is in place;
     * if the query throws, it stays true.
     */
    private boolean lockParcela;        
    /**
     * Builds the dialog: header panel NORTH, button bar SOUTH, search and options body CENTER. The
     * search result fields are read-only, so only the search callback fills them. The due-date
     * field starts disabled and uses a date mask.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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
        txtIdparcelamento = new componente.EddyFormattedTextField();
        jLabel2 = new javax.swing.JLabel();
        txtNome = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        ckParcela = new javax.swing.JCheckBox();
        jScrollPane2 = new javax.swing.JScrollPane();
        lstParcela = new javax.swing.JList();
        ckTodas = new javax.swing.JCheckBox();
        lblVencto = new javax.swing.JLabel();
        txtdataVencimento = new componente.EddyFormattedTextField();

        // DISPOSE_ON_CLOSE alone would not close the connection, so the windowClosing listener
        // below routes title-bar closes through formWindowClosing.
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
        labTitulo.setText("EMISSÃO DE BOLETO");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 277, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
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

        btnVisualizarBoleto.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizarBoleto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizarBoleto.setMnemonic('O');
        btnVisualizarBoleto.setText("F8 - Agrupar Boletos");
        btnVisualizarBoleto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarBoletoActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnVisualizarBoleto)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 514, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizarBoleto, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckBoletoCapa.setBackground(java.awt.Color.white);
        ckBoletoCapa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckBoletoCapa.setText("Imprimir boleto com capa");

        ck2Via.setBackground(java.awt.Color.white);
        ck2Via.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ck2Via.setText("2ª Via");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // eventoF9 and construirWhere branch on the index: 0 means search by parcelamento number,
        // 1 means search by debtor. Reordering these entries changes both behaviours.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Nº Parcelamento", "Devedor" }));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca:");

        // The field is read-only, so its text comes from the search callback; pressing Enter
        // re-runs the search with that text.
        txtBusca.setEditable(false);
        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName("");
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

        panelInscricao.setBackground(java.awt.Color.white);

        GroupLayout panelInscricaoLayout = new GroupLayout(panelInscricao);
        panelInscricao.setLayout(panelInscricaoLayout);
        panelInscricaoLayout.setHorizontalGroup(
            panelInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        panelInscricaoLayout.setVerticalGroup(
            panelInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 14, Short.MAX_VALUE)
        );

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

        ckParcela.setBackground(new java.awt.Color(250, 250, 250));
        ckParcela.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckParcela.setText("Parcela:");
        ckParcela.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckParcelaActionPerformed(evt);
            }
        });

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

        ckTodas.setBackground(new java.awt.Color(255, 255, 255));
        ckTodas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckTodas.setText("Selecionar todas");
        ckTodas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckTodasActionPerformed(evt);
            }
        });

        lblVencto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblVencto.setText("Dt. Vencimento:");

        // The blank mask pattern "  /  /    " is the text that ok and permitirGerarBoleto compare
        // against to detect that no due date was typed.
        txtdataVencimento.setText("  /  /    ");
        txtdataVencimento.setEnabled(false);
        txtdataVencimento.setMask("##/##/####");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(45, 45, 45)
                                .add(ckParcela)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(ckTodas)
                                        .add(35, 35, 35)
                                        .add(lblVencto)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtdataVencimento, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE))
                                    .add(jScrollPane2)))
                            .add(ck2Via)
                            .add(ckBoletoCapa))
                        .add(86, 86, 86))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel3)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel2)))
                            .add(jLabel7))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(GroupLayout.LEADING, txtNome, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, txtBusca, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, txtIdparcelamento, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(panelInscricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                        .add(10, 10, 10))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel3)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelInscricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtIdparcelamento, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel2)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckParcela)
                    .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblVencto)
                    .add(txtdataVencimento, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(ckTodas))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ck2Via)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(ckBoletoCapa)
                .add(37, 37, 37))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * Visualizar emits individual boletos with preview (visualizar true) and no grouped number.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true, "");
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Also called from fechar with a null event; a close failure is only printed, so the dialog
     * still disposes.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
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

    /**
     * Clicking the binocular label runs the same search as F9.
     */
    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    /**
     * Enter in the search field runs the same search as F9.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {

            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void txtBuscarPorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBuscarPorActionPerformed
    }//GEN-LAST:event_txtBuscarPorActionPerformed

    /**
     * The new due date only applies when installments are filtered, so the date field follows this
     * checkbox. Unchecking also clears the date so a later emission doesn't reuse it.
     */
    private void ckParcelaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckParcelaActionPerformed
        if(ckParcela.isSelected()){
            txtdataVencimento.setEnabled(true);
        }else{
            txtdataVencimento.setEnabled(false);
            txtdataVencimento.setText("");
        }
    }//GEN-LAST:event_ckParcelaActionPerformed

    /**
     * The list items are JCheckBox objects drawn by CheckBoxCellRenderer, so clicking a row does
     * not toggle them by itself. The handler flips the box under the pointer and repaints, because
     * changing the model object fires no list event. It then forces the installment filter on, so
     * the date field ends up enabled.
     */
    private void lstParcelaMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lstParcelaMousePressed
         int index = lstParcela.locationToIndex(evt.getPoint());

        if (index != -1) {
            JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(index);
            checkbox.setSelected(!checkbox.isSelected());            
            repaint();
            ckParcela.setSelected(true);
            if (ckParcela.isSelected()) {
                txtdataVencimento.setEnabled(true);
            } else {
                txtdataVencimento.setEnabled(false);
            }

        }
    }//GEN-LAST:event_lstParcelaMousePressed

    /**
     * Space toggles the currently selected row the same way the mouse does. The filter checkbox
     * and date field are switched on even when no row is selected.
     */
    private void lstParcelaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lstParcelaKeyPressed
       if(evt.getKeyCode() == evt.VK_SPACE){
            int index = lstParcela.getSelectedIndex();

            if (index != -1) {
                JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(index);
                checkbox.setSelected(!checkbox.isSelected());
                repaint();
            }
            ckParcela.setSelected(true);
            if (ckParcela.isSelected()) {
                txtdataVencimento.setEnabled(true);
            } else {
                txtdataVencimento.setEnabled(false);
            }
        }
    }//GEN-LAST:event_lstParcelaKeyPressed

    /**
     * Copies the "select all" state onto every box in the list. Checking it turns the installment
     * filter on and enables the date; unchecking disables and clears the date but leaves the
     * filter checkbox as it was.
     */
    private void ckTodasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckTodasActionPerformed
        for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
            JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);
            checkbox.setSelected(ckTodas.isSelected());
            repaint();
        }
        if (ckTodas.isSelected()) {
            ckParcela.setSelected(true);
            txtdataVencimento.setEnabled(true);
        } else {
            txtdataVencimento.setEnabled(false);
            txtdataVencimento.setText("");
        }
    }//GEN-LAST:event_ckTodasActionPerformed

    /**
     * Grouping requires at least two checked installments and a typed due date; only then is the
     * grouped number written and the boleto emitted.
     */
    private void btnVisualizarBoletoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarBoletoActionPerformed
        if(permitirGerarBoleto()){
            gerarBoletoAgrupado();
        }        
    }//GEN-LAST:event_btnVisualizarBoletoActionPerformed

    /**
     * With "Devedor" (index 1) the search runs by name, and with "Nº Parcelamento" (index 0) by
     * number; both pass the status filter "D.STATUS = 0" to DlgBuscaParcelamento. With an empty
     * search field the dialog opens for browsing. Otherwise buscar runs directly with the text and
     * mode 1 or 0. The callback fills the number and name fields and reloads the installment list
     * for the chosen agreement.
     */
    protected void eventoF9() {
        if (txtBuscarPor.getSelectedIndex() == 1) {
            if (txtBusca.getText().isEmpty()) {
                panelInscricao.setVisible(false);
            }

            DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(), new DlgBuscaParcelamento.Callback() {
                @Override
                public void acao(DlgBuscaParcelamento.Pessoa p) {
                    // Clears both fields first, so a null selection leaves no stale agreement id
                    // that construirWhere or gerarBoletoAgrupado could pick up.
                    txtBusca.setText("");
                    txtIdparcelamento.setText("");
                    if (p != null) {
                        txtBusca.setText(p.getNome());
                        txtNome.setText(p.getNome());

                        String pessoa = p.getId_pessoa() + "";

                        txtIdparcelamento.setText(p.getId_parcelamento() + "");
                        preencherQtdParcela(p.getId_parcelamento());

                    }
                }
            }, " D.STATUS = 0", "Busca de Devedores");
            String nome = txtBusca.getText().trim();
            if (nome.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(nome, 1);
                panelInscricao.setVisible(true);
            }

        } else if (txtBuscarPor.getSelectedIndex() == 0) {
            if (txtBusca.getText().isEmpty()) {
                panelInscricao.setVisible(false);
            }
            // In this branch a null selection clears only the search text, while the agreement id
            // and name from an earlier search remain.
            DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(), new DlgBuscaParcelamento.Callback() { 
                @Override
                public void acao(DlgBuscaParcelamento.Pessoa p) {                    
                    if (p != null) {                      
                        txtBusca.setText(p.getId_parcelamento() + "");    
                        txtNome.setText(p.getNome());
                        txtIdparcelamento.setText(p.getId_parcelamento()+ "");
                        preencherQtdParcela(p.getId_parcelamento());
                    } else {
                        txtBusca.setText("");
                    }
                }
            }, "D.STATUS = 0 ", "Busca de Devedores");
            String id_parcelamento = txtBusca.getText().trim();
            if (id_parcelamento.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(id_parcelamento, 0);
                panelInscricao.setVisible(false);
            }

        }
    }    
    /**
     * F5 closes the dialog and releases the connection, the same as the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }
    /**
     * F6 runs the individual emission path with visualizar false; the flag is passed through to
     * the report's emitir or exibirRelatorio.
     */
    protected void eventoF6() {
        ok(false, "");
    }
    protected void eventoF7() {
        ok(true, "");
    }
   
    /**
     * Non-modal dialog. initComponents must run before centralizar so that pack has already sized
     * the window; the panel stays hidden until a name search fills it.
     */
    public DlgImprimirBoleto(java.awt.Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();;
        centralizar();
        this.acesso = acesso;
        this.c = acesso.novaTransacao();
        panelInscricao.setVisible(false);
    }
    /**
     * One checkbox per unpaid installment, in the order the query returned them; position i
     * matches key i in mapParcela.
     */
    Vector<JCheckBox> vetorParcela = new Vector<>();
    /**
     * Maps list index to a Valor holding the installment number in both fields; getValor supplies
     * the numbers for the PARCELA IN (...) lists.
     */
    private final HashMap<Integer, Valor> mapParcela = new HashMap<>();

    /**
     * Rebuilds the installment list for one agreement, so any earlier check marks are lost. Only
     * items with no payment date are loaded, ordered by installment number. For example, if
     * installments 3, 4 and 7 are unpaid, the boxes read "PARCELA 3", "PARCELA 4" and "PARCELA 7",
     * mapParcela holds 0→3, 1→4, 2→7, and qtd_parcela becomes 3.
     */
    private void preencherQtdParcela(int id_parcelamento) {    
        lockParcela = true;
        vetorParcela = new Vector<>();
        lstParcela.setCellRenderer(new CheckBoxCellRenderer());
        mapParcela.clear();
        int index = 0;
        if (qtd_parcela > 0) {
            for (int i = 1; i <= qtd_parcela; i++) {
               
            }
        }
        // The count is rebuilt from zero below, so qtd_parcela always equals the number of rows in
        // the new list after a successful query.
        String sql = "SELECT PARCELA FROM DIVIDA_PARCELAMENTO_ITEM WHERE DT_PAGAMENTO IS NULL AND ID_PARCELAMENTO = " + id_parcelamento + " ORDER BY 1";
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                qtd_parcela = 0;
                while (rs.next()) {
                    qtd_parcela++;
                    JCheckBox cb = new JCheckBox("PARCELA " + rs.getInt(1) + "");
                    cb.setFont(new Font("Dialog", Font.PLAIN, 11));
                    vetorParcela.add(cb);
                    mapParcela.put(index++, new Valor(rs.getInt(1) + "", rs.getInt(1) + ""));
                }
                lstParcela.setListData(vetorParcela);
                lstParcela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                lockParcela = false;
            } finally {
                // Closing the statement also closes its result set, whether or not the loop
                // completed.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            // A query failure becomes an unchecked exception and propagates out of the search
            // callback.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Collects the checked installments via mapParcela and refuses with a message when fewer than
     * two are checked (for example, only "PARCELA 4"). Otherwise it refuses when the date field
     * still shows the blank mask. The date's validity is not checked here; a malformed date
     * surfaces later when gerarBoletoAgrupado parses it.
     */
    private boolean permitirGerarBoleto(){
        List<Valor> parcelas = new ArrayList<>();        
        for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
            JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);
            if(checkbox.isSelected()){
                parcelas.add(mapParcela.get(i));
            }                    
        }
        if(parcelas.isEmpty() || parcelas.size() < 2){
            Util.mensagemInformacao("Escolha ao menos duas parcelas para gerar o boleto");
            return false;
        }
        else if (txtdataVencimento.getText().equals("  /  /    ")) {
            Util.mensagemInformacao("Favor, digite a data de vencimento");
            return false;
        }               
        return true;
    }
    /**
     * Pairs a cobrança type id with an installment count.
     */
    private class TipoPagamento {
        int qtd_parcela;
        int id_tipo_cobranca;
        
        public TipoPagamento(int id_tipo_cobranca, int qtd_parcela){
            this.id_tipo_cobranca = id_tipo_cobranca;
            this.qtd_parcela = qtd_parcela;
        }        
    }
    
    /**
     * Closes the connection before disposing, so every exit through Cancel or F5 releases c.
     */
    private void fechar() {
        formWindowClosing(null);
        dispose();
    }            
    
    /**
     * Builds the WHERE body shared by podeImprimir, the main item query and verificaPrimeiraInscr.
     * In number mode the id comes from the search field passed through Util.desmascarar; in debtor
     * mode it comes from the agreement id field; both are wrapped by Util.quotarStr. The buffer is
     * still empty at the length checks, so no leading AND is added. With the installment filter on
     * and, say, installments 3 and 7 checked, it appends " AND DPI.PARCELA IN (3, 7) ".
     */
    private String construirWhere() {
        StringBuffer pesquisa = new StringBuffer();
        
        if (txtBuscarPor.getSelectedIndex() == 0 && !txtBusca.getText().trim().equals("")) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
                
            }
            pesquisa.append("DP.ID_PARCELAMENTO = " + Util.quotarStr(Util.desmascarar(".", txtBusca.getText().trim())));
            
        } else if (txtBuscarPor.getSelectedIndex() == 1 && !txtBusca.getText().trim().equals("")) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append("DP.ID_PARCELAMENTO = " + Util.quotarStr(txtIdparcelamento.getText().trim()));
        }
        if (ckParcela.isSelected()) {
            List<Valor> parcelas = new ArrayList<>();            
            for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
                JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);
                if(checkbox.isSelected()){
                    parcelas.add(mapParcela.get(i));
                }                    
            }            
            if (!parcelas.isEmpty()) {
                // Joins the checked numbers with ", ", using the bare "(" as the marker that no
                // number has been added yet.
                String ids = "(";
                for (Valor v : parcelas) {
                    if (!ids.equals("(")) {
                        ids += ", ";
                    }
                    ids += v.getValor();
                }
                ids += ")";
                pesquisa.append(" AND DPI.PARCELA IN " + ids + " ");
            }
        } 
        return pesquisa.toString();
    }
    /**
     * Writes a single grouped nosso número onto every checked installment of the agreement and
     * then emits the grouped boleto through ok. The selected numbers become "PARCELA IN (4, 7) "
     * for installments 4 and 7. The StringBuilder is empty when the length is tested, so no AND is
     * prefixed.
     */
    private void gerarBoletoAgrupado(){
        List<Valor> parcelas = new ArrayList<>();   
        StringBuilder parc = new StringBuilder();
        for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
            JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);
            if(checkbox.isSelected()){
                parcelas.add(mapParcela.get(i));
            }                    
        } 
        if (parc.length() != 0) {
            parc.append(" AND ");

        }
        String ids = "(";
        for (Valor v : parcelas) {
            if (!ids.equals("(")) {
                ids += ", ";
            }
            ids += v.getValor();
        }
        ids += ")";
        parc.append("PARCELA IN " + ids + " ");         
                        
        // The grouped number is requested on a fresh transaction from acesso rather than on c,
        // with the fixed argument 944 and the current exercise.
        String nosso_numero = GerarNossoNumeroAgrupado.getNossoNumero(acesso.novaTransacao(), 944, Global.id_exercicio + "");
        // Sets the grouped number and grouped due date on each chosen row. The log column keeps
        // its previous text (empty when null) with a space and the new number appended, so it
        // accumulates every grouped number the row has received.
        String sql_nn = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET NOSSO_NUMERO_AGRUPADO = '" + nosso_numero + "', DT_VENCIMENTO_AGRUPADO = ?," +
            "\n NOSSO_NUMERO_AGRUPADO_LOG = coalesce(NOSSO_NUMERO_AGRUPADO_LOG,'') || ' ' || "+nosso_numero+
                " WHERE ID_PARCELAMENTO = ? AND " + parc;
        try {
            PreparedStatement ps = c.prepareStatement(sql_nn);
            // The due date is parsed from the masked field, and the agreement id is parsed from
            // the id field; a non-numeric id makes parseInt throw.
            ps.setDate(1, new java.sql.Date(Util.extrairDate(txtdataVencimento.getText()).getTime()));
            ps.setInt(2, Integer.parseInt(txtIdparcelamento.getText().trim()));
            ps.executeUpdate();
            c.commit();
            ps.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are printed and shown as an alert; ok still runs afterwards with the new
            // number.
            Util.mensagemAlerta(ex.toString());
        }
        ok(true, nosso_numero);   
    }
    
    /**
     * Returns true as soon as any matched row has no payment date. When every matched row is paid
     * it shows the "all paid" alert and returns false. When the query returns no rows it returns
     * false; the alert then appears only if data still holds a non-null date from an earlier call.
     * For example, rows paid, unpaid, paid return true at the second row.
     */
    private boolean podeImprimir(String where){
        String sql = " SELECT DPI.PARCELA, DPI.DT_PAGAMENTO, DPI.VL_PAGO " +
            " FROM DIVIDA_PARCELAMENTO DP "+
            " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON (DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO)"
            + " WHERE "+where+" ORDER BY PARCELA";
        
         try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                this.lista.clear();
                while (rs.next()) {
                    this.dt_pagamento = rs.getDate("DT_PAGAMENTO");
                    this.lista.add(dt_pagamento);
                }
                for(int i = 0; i < lista.size(); i++){
                    data = lista.get(i);
                    if(data == null){
                        return true;
                    }
                }
                if(data != null){
                    Util.mensagemAlerta("Todas as parcelas dessa dívida já foram pagas!");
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
     * Runs the emission on a worker thread while a progress dialog is shown. An empty
     * nosso_numero_agrupado means individual boletos. A grouped number restricts the query to rows
     * carrying it and collapses the output into one Parcela. visualizar is passed through
     * unchanged to the report classes.
     */
    private void ok(final boolean visualizar, String nosso_numero_agrupado) {
        // Parses the fixed "yyyy-MM-dd" literal held in the thread's data field into
        // dt_comeco_hsbc at the start of processing.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final String nosso_numero_agrupado_ = nosso_numero_agrupado;        
        final boolean visualizar__ = visualizar;
        // The progress dialog doubles as the cancel control: its windowClosing listener below
        // stops this thread.
        final DlgProgresso dlg = new DlgProgresso(this);
        final Thread thread = new Thread() {
            private int id_parcelamento;
            int id_banco;
            String data = "2010-04-30";
            Date dt_comeco_hsbc;
            private java.sql.Date dt_parcelamento;


            @Override
            public boolean equals(Object obj) {
                return super.equals(obj);
            }

            @Override
            public void run() {
                try {
                    // The filter is built once from the form's current state and reused for the
                    // paid check, the item query and every inscrição lookup.
                    String where = construirWhere();
                    int i = 0;
                    double vl_parcela_geral = 0.0;

                       try{                            
                            String sql = "";
                            java.util.Date vencimento = null;

                            // When a date is typed, the code looks it up in dias_uteis for the
                            // current exercise. Finding a row is treated as a non-business day and
                            // ends the run, and the finally block still disposes the progress
                            // dialog. With no date, sql stays empty; any exception from this check
                            // is only printed and emission continues.
                            if(!txtdataVencimento.getText().equals("  /  /    ")){
                                sql = "select * from dias_uteis where data = ?"+
                                    " and id_exercicio = "+Global.id_exercicio;                        
                                vencimento = Util.extrairDate(txtdataVencimento.getText());
                            }
                            PreparedStatement ps2 = c.prepareStatement(sql);
                            if (vencimento != null) {
                                ps2.setDate(1, new java.sql.Date(vencimento.getTime()));
                            }
                            ResultSet rs2 = ps2.executeQuery();

                            if(rs2.next()){
                                Util.mensagemInformacao("Data de Vencimento não é um dia útil!");
                                return;
                            }                           

                        }catch(Exception e){
                            System.out.println(e);
                        }

                    if(podeImprimir(where)){                        
                        // Selects the agreement's unpaid items that have an active debt link
                        // (DDP.DT_TERMINO null) and belong to a person whose name matches txtNome
                        // through LIKE. Results are ordered by installment. In grouped mode only
                        // rows carrying the grouped number are kept.
                        String sql = " SELECT DISTINCT DPI.PARCELA, DPI.VL_TOTAL, DPI.DT_VENCIMENTO, DPI.NOSSO_NUMERO,"
                                + " DP.ID_PESSOA, DP.ID_REQUERENTE,  "
                                + " DP.DT_PARCELAMENTO, DPI.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM, "
                                + " DPI.VL_PAGO, DP.QTD_PARCELAS, DP.ID_ANISTIA "
                                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO "                    
                                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"
                                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA "
                                + " WHERE " + where
                                + " AND DPI.ID_PESSOA IN (SELECT ID_PESSOA FROM PESSOA WHERE NOME LIKE " + Util.quotarStr(txtNome.getText()) + ")"
                                + ((nosso_numero_agrupado_ != "") ? " AND NOSSO_NUMERO_AGRUPADO = " + nosso_numero_agrupado_ : "")
                                + " AND DPI.DT_PAGAMENTO IS NULL ORDER BY DPI.PARCELA";

                        // The same query is run twice. rs_dt is advanced once to read
                        // agreement-level values (DT_PARCELAMENTO, ID_PARCELAMENTO) before rs is
                        // iterated. With no rows, reading rs_dt throws and the run ends in
                        // Util.erro.
                        ResultSet rs = c.createStatement().executeQuery(sql);     
                        ResultSet rs_dt = c.createStatement().executeQuery(sql); 
                        rs_dt.next();
                        List<Parcela> parcelas = new ArrayList<>();
                        try {
                            dt_comeco_hsbc = format.parse(data);
                            id_banco = Global.getIdBancoBoleto(c); //busca o numero do banco na base
                            dt_parcelamento = rs_dt.getDate("DT_PARCELAMENTO");                            
                            
                            boolean requerente = false;
                           
                                // The boleto is addressed to the requerente only when
                                // UtilTributario.isRequerente confirms one for this agreement and
                                // Global.devedor_boleto is false; otherwise each row uses
                                // ID_PESSOA.
                                if (UtilTributario.isRequerente(rs_dt.getInt("ID_PARCELAMENTO"), c) 
                                    && !Global.devedor_boleto) {
                                requerente = true;                           
                                } 
                                                
                            String id_parcelamento_items = "";
                            while (rs.next()) {
                            // A row counts as anistia when ID_ANISTIA is anything but 1, including
                            // null, which getInt reads as 0. The matching global limit caps how
                            // many boletos are built, and a limit of 0 means no cap. For example,
                            // with a limit of 3, rows are kept while i is 0, 1 and 2, and later
                            // rows are skipped.
                            boolean anistia = rs.getInt("ID_ANISTIA") != 1;
                                if (((anistia) ? Global.limite_parcelas_anistia : Global.limite_parcelas) <= i && ((anistia) ? Global.limite_parcelas_anistia : Global.limite_parcelas) != 0) {
                                    continue;
                                }
                                Parcela p = new Parcela();
                                p.setParcela(rs.getInt("PARCELA"));
                                p.setVl_total(rs.getDouble("VL_TOTAL"));
                                p.setVencimento(rs.getDate("DT_VENCIMENTO"));
                                nosso_numero = rs.getLong("NOSSO_NUMERO");
                                id_parc_item = rs.getInt("ID_PARCELAMENTO_ITEM");
                                id_parcelamento = rs.getInt("ID_PARCELAMENTO");                               
                                id_banco = Global.getIdBancoBoleto(c);
                                p.setNosso_numero(nosso_numero);
                                double[] calculo_multa_juros = null;
                                // This recalculation runs only when the installment filter is on
                                // and the unmasked date is not blank. CalculoMultaCorrecao returns
                                // an array: element 1 becomes this installment's updated total.
                                // Element 0 is fed back as vl_parcela_geral on the next call, so
                                // it carries a running figure across rows that the grouped path
                                // later uses as the single boleto's total.
                                if (ckParcela.isSelected() && !Util.desmascarar(txtdataVencimento.getMask(), txtdataVencimento.getText()).trim().isEmpty()) {
                                    java.util.Date data = Util.extrairDate(txtdataVencimento.getText());
                                    String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + rs.getString("ID_PARCELAMENTO_ITEM");
                                        calculo_multa_juros = CalculoMultaCorrecao
                                            .calculo(c, rs.getDouble("VL_TOTAL"), rs.getDate("DT_VENCIMENTO"), 
                                                Util.extrairDate(txtdataVencimento.getText()), Global.tipo_juros, 
                                                Global.id_exercicio,vl_parcela_geral,"PELVIMEX");
                                      p.setVl_total(calculo_multa_juros[1]);
                                      vl_parcela_geral = calculo_multa_juros[0];
                                      p.setVencimento(data);
                                     
                                    // A recalculated installment gets a fresh nosso número.
                                    // atualizarRegistro finds the row by its old number, so it
                                    // must run before the old value is lost. The item id is then
                                    // added to the comma list, for example "10" and then "10,11".
                                    long nn_numero = gerarNossoNumero();
                                    p.setNosso_numero(nn_numero);
                                    atualizarRegistro(rs.getLong("NOSSO_NUMERO"), calculo_multa_juros, nn_numero);
                                    if (id_parcelamento_items.equals("")) {
                                        id_parcelamento_items += id_parc_item;
                                    } else {
                                        id_parcelamento_items += "," + id_parc_item;
                                    }
                                } else {
                                    // Without a new due date, the stored total, due date and nosso
                                    // número are used as they are.
                                    p.setVl_total(rs.getDouble("VL_TOTAL"));
                                }
                                Integer id_pessoa;
                                
                                // A null person id skips the row before it is added, and i is not
                                // advanced, so skipped rows do not count toward the installment
                                // limit.
                                if (requerente) {
                                        id_pessoa = (Integer) rs.getObject("ID_REQUERENTE");
                                    } else {
                                        id_pessoa = (Integer) rs.getObject("ID_PESSOA");
                                }                                
                                // The inscrição is looked up with the shared filter, so every
                                // Parcela in one run receives the same value.
                                p.setInscricao(verificaPrimeiraInscr(where));
                                p.setNumero_parcela(rs.getInt("QTD_PARCELAS"));
                                if (id_pessoa == null) {
                                    continue;
                                }
                                p.setId_pessoa(id_pessoa);
                                parcelas.add(p);
                                // In grouped mode the last row's Parcela is reused as the only
                                // boleto. The list is emptied, and the Parcela takes the grouped
                                // number, installment 1 of 1, the typed due date and the running
                                // total from element 0. The person here is always ID_PESSOA. The
                                // grouped total is then written to every row sharing that number.
                                if(rs.isLast()){
                                    if(!nosso_numero_agrupado_.equals("")){
                                        parcelas.removeAll(parcelas);
                                        p.setNosso_numero(Long.parseLong(nosso_numero_agrupado_));
                                        p.setParcela(1);
                                        p.setVencimento(Util.extrairDate(txtdataVencimento.getText()));
                                        p.setVl_total(calculo_multa_juros[0]);
                                        p.setNumero_parcela(1);
                                        id_pessoa = (Integer) rs.getObject("ID_PESSOA");
                                        if (id_pessoa == null) {
                                            continue;
                                        }
                                        p.setId_pessoa(id_pessoa);                                    
                                        p.setInscricao(verificaPrimeiraInscr(where));
                                        atualizarRegistroAgrupado(p.getNosso_numero(), p.getVl_total());
                                        parcelas.add(p);
                                    } 
                                }
                                
                                i++;
                            }
                            // Registration runs only if at least one installment received a new
                            // nosso número in this run. Registration results whose first element
                            // is "Erro" are gathered into lines of the form "Nosso Número: n,
                            // Motivo: m" and shown together in one message.
                            if (!id_parcelamento_items.equals("")) {
                              
                                RegistroTributo registroTributario = new RegistroTributo(c, id_banco);
                                List<String[]>  registros  = registroTributario.registroDivida(String.valueOf(id_parcelamento_items), true, !nosso_numero_agrupado_.equals(""));                
                                if (!registros.isEmpty()) {
                                    String msg = "";
                                    for (String[] registro : registros) {
                                        if(registro[0].equals("Erro")){
                                             msg += "Nosso Número: " + registro[2] + ", Motivo: " + registro[1] + "\n";
                                        }
                                    }
                                    if(!msg.equals(""))
                                        Util.mensagemInformacao("As seguintes guias não foram registradas:\n" + msg);
                                }
                            }
                        } finally {
                            // Closing the statement releases rs; the report is built from the
                            // already collected parcelas list.
                            rs.getStatement().close();                            
                        }
                        // When Global.febraban is 3064, choosing the cover emits RptBoletoCapa2
                        // with the collected parcels and stops there; otherwise RptBoleto emits
                        // them. Under any other value, the cover report, when chosen, is followed
                        // by RptBoleto as well.
                        if (Global.febraban == 3064) {
                            if (ckBoletoCapa.isSelected()) {
                                RptBoletoCapa2 rpt = new RptBoletoCapa2(c, dlg, ck2Via.isSelected(), where, id_parcelamento,parcelas);
                                rpt.exibirRelatorio(visualizar__);
                                return;
                            }
                            RptBoleto rpt = new RptBoleto(c, parcelas, dlg,null,id_parcelamento);
                            rpt.emitir(visualizar__);
                            return;
                        } else {
                            if (ckBoletoCapa.isSelected()) {
                                RptBoletoCapa rpt = new RptBoletoCapa(c, dlg, ck2Via.isSelected(), where, id_parcelamento);
                                rpt.exibirRelatorio(visualizar__);
                            }
                            RptBoleto rpt = new RptBoleto(c, parcelas, dlg,null,id_parcelamento);
                            rpt.emitir(visualizar__);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during processing or reporting is reported through Util.erro.
                    // The finally block disposes the progress dialog on every exit, including the
                    // early business-day return.
                    Util.erro("Falha ao emitir relatório.", ex);
                } finally {
                    dlg.dispose();
                }
            }
        };
        // Closing the progress window stops the worker and tells the user. It then discards c,
        // ignoring close errors, and opens a new transaction so the dialog stays usable for
        // another attempt.
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
                Util.mensagemInformacao("Cancelado pelo usuário!");
                try {
                    c.close();
                } catch (Exception e1) {
                }
                c = acesso.novaTransacao();
            }
        });
        // The label and indeterminate mode are set before the progress dialog is shown, and the
        // worker is started after that.
        dlg.getLabel().setText("Buscando informações...");
        dlg.setIndeterminado(true);

        dlg.setVisible(
                true);
        thread.start();
    }

    /**
     * Returns the inscrição of the first debt actively linked to rows matching the filter, or an
     * empty string when there is none. The query runs on acesso's connection rather than on c. A
     * failure is reported through Util.erro and also yields the empty string.
     */
    private String verificaPrimeiraInscr(String condicao) {
        String insc = "";
        String sql = "SELECT DISTINCT D.INSCRICAO \n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM DPI  \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO \n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL \n"
                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA  \n"
                + "WHERE " + condicao + "\n"
                + "LIMIT 1";

        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry.next()) {
                insc = qry.getString("INSCRICAO");
            }
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }

        return insc;
    }

    /**
     * Sets NOSSO_NUMERO on one item and commits on acesso's connection. Failures are printed and
     * reported, not rethrown, so callers continue.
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

    /**
     * Updates every row whose NOSSO_NUMERO equals the old number. Each such row gets the typed due
     * date, a cleared DT_BANCO, the new number and valores[1] as the updated total. The change is
     * committed on c. A failure shows an alert and is rethrown, so the worker stops and reports it
     * through Util.erro.
     */
    private void atualizarRegistro(long nosso_numero, double[] valores, long nosso_numero_atualizado) {
        String update = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET DT_VENCIMENTO_ATUALIZADA = ?,DT_BANCO = NULL ,NOSSO_NUMERO = " + nosso_numero_atualizado + ",VL_TOTAL_ATUALIZADO = " + valores[1] + " WHERE NOSSO_NUMERO = " + nosso_numero;
        try {
            PreparedStatement pstmt = c.prepareStatement(update);
            pstmt.setDate(1, new java.sql.Date(Util.extrairDate(txtdataVencimento.getText()).getTime()));
            pstmt.executeUpdate();
            c.commit();
        } catch (Exception ex) {
            Util.mensagemAlerta(ex.toString());
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Writes the grouped total to every row sharing the grouped number, then commits on c.
     * Failures only raise an alert, so emission continues.
     */
    private void atualizarRegistroAgrupado(long nosso_numero, double valores) {
        String update = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_TOTAL_AGRUPADO = " + valores + " WHERE NOSSO_NUMERO_AGRUPADO = " + nosso_numero;
        try {
            PreparedStatement pstmt = c.prepareStatement(update);
            pstmt.executeUpdate();
            c.commit();
        } catch (Exception ex) {
            Util.mensagemAlerta(ex.toString());
        }
    }

    /**
     * Draws a candidate by appending the digit 4 to PasswordGenerator.getNext(6) and parsing the
     * result as a long; for example, "123456" gives 1234564. The draw repeats until no
     * DIVIDA_PARCELAMENTO_ITEM row uses that number. A parse or query failure ends the loop as a
     * RuntimeException.
     */
    public Long gerarNossoNumero() {
        long nosso_numero = 0L;
        while (true) {
            try {
                
                nosso_numero = Long.parseLong(PasswordGenerator.getNext(6) + "4");
                String sql = "select NOSSO_NUMERO from DIVIDA_PARCELAMENTO_ITEM where NOSSO_NUMERO = " + nosso_numero;
                ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
                if (!rs.next()) {
                    break;
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return nosso_numero;
    }
    
     /**
      * The list values are the JCheckBox objects themselves, so this renderer restyles and returns
      * the same instance for each cell. List selection only drives the highlight and border, while
      * the check mark is the box's own state, which the mouse, space and select-all handlers
      * change.
      */
     class CheckBoxCellRenderer implements ListCellRenderer {

        Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JCheckBox checkbox = (JCheckBox) value;
            checkbox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            checkbox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            checkbox.setEnabled(list.isEnabled());
            checkbox.setFont(new Font("Dialog", Font.PLAIN, 11));
            checkbox.setFocusPainted(false);
            checkbox.setBorderPainted(true);
            // The focus-highlight border marks the selected row; other rows get a 1-pixel empty
            // border so cell sizes stay the same.
            checkbox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
            return checkbox;
        }
    }
    
}
