/*
 * Swing panel for cancelling an active debt record (a divida row with status 0) and managing the
 * files attached to it. The user picks a debtor through the F9 search dialog or presses Enter in
 * the person or exercise field, which sets id_pessoa and id_divida. buscarDivida then fills the
 * header fields and preencherParcelas lists the open installments in tblParcelas. Total (F3) or
 * partial (F4) cancellation reads each row's "Vl. a Cancelar" cell and the chosen motive, and
 * writes inside one transaction from acesso.novaTransacao(); on success the panel closes and the
 * callback runs. The "Anexos" tab inserts, lists, deletes and downloads ANEXO rows keyed by the
 * same id_divida.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.JDirectoryChooser;
import componente.Util;

import comum.TipoSistema;

import pelvimex.calculo.CarregarCalculoCidade;
import pelvimex.relatorios.RptExtratoCancelamento;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.poi.util.IOUtils;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel whose F3, F4, F5 and F9 hooks (eventoF3, eventoF4, eventoF5, eventoF9) are called both by
 * the bottom buttons and by the lookup label. Every database step depends on the id_divida field
 * being set by a successful lookup first.
 */
public class CancelamentoDivida extends HotkeyPanel {

    /**
     * Invoked by fechar after the panel has removed itself from its parent; it may be null, and
     * setCallback can replace it at any time.
     */
    private Callback callback;
    /**
     * Source of every connection and query helper used here; each operation opens its own
     * transaction through novaTransacao.
     */
    private Acesso acesso;
    /**
     * Model of tblParcelas, taken from the table in the constructor. The column indexes 0 to 9 set
     * up in iniciarTabela are hard-coded in the discount, fill and cancellation code.
     */
    private EddyTableModel mdl;

    /**
     * Builds the two tabs (debt data and attachments) and the bottom button bar, and connects each
     * listener to the matching handler method below. The constructor must call this before any
     * code touches tblParcelas, tbAnexo or the combo boxes.
     */
    private void initComponents() {

        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarFechar1 = new JButton();
        btnSalvarFechar2 = new JButton();
        btnAjuda = new EddyLinkLabel();
        btnSalvarFechar3 = new JButton();
        jTabbedPane2 = new JTabbedPane();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        txtTipoDivida = new JComboBox<>();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        txtDtPrescricao = new EddyFormattedTextField();
        jLabel13 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtObservacao = new JTextArea();
        jScrollPane2 = new JScrollPane();
        tblParcelas = new JTable();
        txtLivro = new JTextField();
        jLabel26 = new JLabel();
        txtPessoa = new JTextField();
        txtPagina = new JTextField();
        txtExercicio = new JTextField();
        jLabel14 = new JLabel();
        txtVlTotal = new JTextField();
        txtDtDivida = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        jLabel15 = new JLabel();
        txtInscricao = new JTextField();
        jSeparator1 = new JSeparator();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        txtRequerimento = new JTextField();
        txtMotivoCancelamento = new JComboBox<>();
        jScrollPane3 = new JScrollPane();
        txtObsCancelamento = new JTextArea();
        lblBuscar = new EddyLinkLabel();
        jLabel19 = new JLabel();
        txtPorcentagem = new JTextField();
        jLabel20 = new JLabel();
        jPanel2 = new JPanel();
        pnlObservacao2 = new JPanel();
        pnlTopo6 = new JPanel();
        jLabel46 = new JLabel();
        jSeparator13 = new JSeparator();
        jPanel12 = new JPanel();
        labArquivo = new JLabel();
        btnAbrir = new JButton();
        jScrollPane6 = new JScrollPane();
        tbAnexo = new JTable();
        lblExcluirAnexo = new EddyLinkLabel();
        lblBaixar = new EddyLinkLabel();

        // Delegates to formFocusGained, which currently does nothing.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        // Total-cancellation button; it calls eventoF3, the same path as the F3 hotkey.
        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); 
        btnSalvarFechar.setText("Cancelamento total - F3");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        // Close button; it calls eventoF5, which removes the panel through fechar.
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png"))); 
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Partial-cancellation button; it calls eventoF4, which asks for a motive and a
        // confirmation before cancelarDividaParcial runs.
        btnSalvarFechar1.setBackground(new Color(250, 250, 250));
        btnSalvarFechar1.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar1.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png"))); 
        btnSalvarFechar1.setText("Cancelar parcial - F4");
        btnSalvarFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFechar1ActionPerformed(evt);
            }
        });

        // Builds the cancellation extract report filtered by the inscription, person and exercise
        // now on screen.
        btnSalvarFechar2.setBackground(new Color(250, 250, 250));
        btnSalvarFechar2.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar2.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png"))); 
        btnSalvarFechar2.setText("Extrato Cancelamento");
        btnSalvarFechar2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFechar2ActionPerformed(evt);
            }
        });

        // Link label that opens the help page in the browser through Util.abrirURL.
        btnAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_17.png"))); 
        btnAjuda.setText("Ajuda");
        btnAjuda.setFont(new Font("Dialog", 0, 11)); 
        btnAjuda.setName("");
        btnAjuda.setOpaque(false);
        btnAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnAjudaMouseClicked(evt);
            }
        });

        // Fills "Vl. a Cancelar" for the checked rows from the percentage typed in txtPorcentagem.
        btnSalvarFechar3.setBackground(new Color(250, 250, 250));
        btnSalvarFechar3.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar3.setIcon(new ImageIcon(getClass().getResource("/img/dollar_green.gif"))); 
        btnSalvarFechar3.setText("Aplicar desconto");
        btnSalvarFechar3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFechar3ActionPerformed(evt);
            }
        });

        // Bottom bar: the action buttons on the left, a stretchable gap of at least 70 pixels,
        // then help and close pinned to the right.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarFechar1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .add(18, 18, 18)
                .add(btnSalvarFechar2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar3)
                .addPreferredGap(LayoutStyle.RELATED, 70, Short.MAX_VALUE)
                .add(btnAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(53, 53, 53)
                .add(btnCancelar)
                .addContainerGap()
            )
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(20, 20, 20)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(btnSalvarFechar3, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnSalvarFechar1)
                        .add(btnSalvarFechar)
                        .add(btnCancelar)
                        .add(btnSalvarFechar2)
                        .add(btnAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(-1, Short.MAX_VALUE)
            )
        );

        // "Last" is the string value of BorderLayout.PAGE_END, so the button bar sits below the
        // tabs.
        add(pnlBaixo, "Last"); 

        jTabbedPane2.setFont(new Font("Dialog", 0, 11)); 

        pnlCentro.setBackground(new Color(254, 254, 254));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel5.setText("Exercício:");

        jLabel6.setFont(new Font("Dialog", 0, 11)); 
        jLabel6.setText("Tipo de Dívida:");

        // Filled by preencherComboDividaTipo with Valor items; buscarDesmembrado reads the Integer
        // id from the selected item, and buscarDivida selects the item by id_tipo.
        txtTipoDivida.setBackground(new Color(250, 250, 255));
        txtTipoDivida.setFont(new Font("Dialog", 0, 11)); 
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        txtTipoDivida.setName("id_tipo");
        txtTipoDivida.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTipoDividaActionPerformed(evt);
            }
        });
        txtTipoDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel10.setText("Livro:");

        jLabel11.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel11.setText("Página:");

        jLabel12.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel12.setText("Dt. Prescrição:");

        // Read-only because the prescription date comes from the loaded debt, not from the user.
        txtDtPrescricao.setEditable(false);
        txtDtPrescricao.setFont(new Font("Dialog", 0, 11)); 
        txtDtPrescricao.setMask("##/##/####");
        txtDtPrescricao.setName("dt_prescricao"); 
        txtDtPrescricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtPrescricaoKeyPressed(evt);
            }
        });

        jLabel13.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel13.setText("Observação:");

        txtObservacao.setColumns(20);
        txtObservacao.setEditable(false);
        txtObservacao.setRows(5);
        txtObservacao.setName("obs");
        jScrollPane1.setViewportView(txtObservacao);

        // This placeholder model is the one the constructor casts into mdl, so it must stay an
        // EddyTableModel.
        tblParcelas.setFont(new Font("Dialog", 0, 11)); 
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        // Livro, página, data and observação are display-only and are filled by buscarDivida.
        txtLivro.setEditable(false);
        txtLivro.setFont(new Font("Dialog", 0, 11)); 
        txtLivro.setName("livro");

        jLabel26.setFont(new Font("Dialog", 0, 11)); 
        jLabel26.setText("Pessoa:");

        // Person name shown in bold red. Its text also decides whether eventoF9 opens the search
        // dialog empty or runs a search for that name at once.
        txtPessoa.setFont(new Font("Dialog", 1, 11)); 
        txtPessoa.setForeground(new Color(255, 0, 0));
        txtPessoa.setName("");
        txtPessoa.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtPessoaFocusLost(evt);
            }
        });
        txtPessoa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        // Read-only; buscarDivida writes it.
        txtPagina.setEditable(false);
        txtPagina.setFont(new Font("Dialog", 0, 11)); 
        txtPagina.setName("pagina");

        // Editable exercise field; Enter here reruns the lookup with the typed year through
        // buscarDesmembrado.
        txtExercicio.setFont(new Font("Dialog", 0, 11)); 
        txtExercicio.setName("id_exercicio");
        txtExercicio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExercicioKeyPressed(evt);
            }
        });

        jLabel14.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel14.setText("Valor Total:");

        // Never filled in this class, so it stays blank.
        txtVlTotal.setEditable(false);
        txtVlTotal.setFont(new Font("Dialog", 0, 11)); 
        txtVlTotal.setName("");

        txtDtDivida.setEditable(false);
        txtDtDivida.setFont(new Font("Dialog", 0, 11)); 
        txtDtDivida.setMask("##/##/####");
        txtDtDivida.setName("dt_divida"); 

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel9.setText("Data Insc.:");

        jLabel15.setFont(new Font("Dialog", 1, 11)); 
        jLabel15.setText("Inscrição:");

        // Read-only, so the inscription can only come from the F9 dialog callback or from
        // buscarDivida. For that reason its key and focus handlers do nothing.
        txtInscricao.setEditable(false);
        txtInscricao.setFont(new Font("Dialog", 1, 11)); 
        txtInscricao.setName("");
        txtInscricao.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtInscricaoFocusLost(evt);
            }
        });
        txtInscricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        jLabel16.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel16.setText("Requerimento:");

        jLabel17.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel17.setText("Motivo cancelamento:");

        jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel18.setText("Obs. cancelamento:");

        // Free-text request number that both cancellation paths store in
        // requerimento_cancelamento.
        txtRequerimento.setFont(new Font("Dialog", 0, 11)); 
        txtRequerimento.setName("livro");

        // Filled with cancellation motives; with nothing selected, F3 and F4 refuse to proceed.
        txtMotivoCancelamento.setFont(new Font("Dialog", 0, 11)); 

        // Note text written to obs_cancelamento on every item that is cancelled.
        txtObsCancelamento.setColumns(20);
        txtObsCancelamento.setFont(new Font("Dialog", 0, 11)); 
        txtObsCancelamento.setRows(5);
        jScrollPane3.setViewportView(txtObsCancelamento);

        // Binoculars link that starts the debtor search (eventoF9).
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); 
        lblBuscar.setFont(new Font("Dialog", 1, 11)); 
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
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

        jLabel19.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel19.setText("Porcentagem de desconto:");

        // Percentage read by the discount button; Double.parseDouble expects a dot decimal, so
        // "10,5" is rejected as invalid.
        txtPorcentagem.setFont(new Font("Dialog", 0, 11)); 
        txtPorcentagem.setName("");

        jLabel20.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel20.setText("%");

        // Layout of the data tab: header fields, a separator, the cancellation inputs and the
        // installment table at the bottom.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 1744, Short.MAX_VALUE)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel18)
                                    .add(jLabel16)
                                    .add(jLabel17))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtRequerimento, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE)
                                    .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 1593, Short.MAX_VALUE)
                                    .add(txtMotivoCancelamento, 0, 1593, Short.MAX_VALUE)))
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(9, 9, 9)
                                .add(jLabel19)
                                .add(3, 3, 3)
                                .add(txtPorcentagem, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                                .add(2, 2, 2)
                                .add(jLabel20)
                                .add(0, 0, Short.MAX_VALUE))))
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel10)
                            .add(jLabel26)
                            .add(jLabel15)
                            .add(jLabel13)
                            .add(jLabel9))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 1633, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                .add(txtLivro, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel11)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtPagina, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel12)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDtPrescricao, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel14)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtDtDivida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtInscricao, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE))
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(62, 62, 62)
                                        .add(jLabel5))
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(43, 43, 43)
                                        .add(jLabel6)))
                                .add(4, 4, 4)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtTipoDivida, 0, 1400, Short.MAX_VALUE)
                                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtPessoa, GroupLayout.DEFAULT_SIZE, 1605, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 1720, Short.MAX_VALUE)))
                .addContainerGap()
            )
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtLivro, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10)
                    .add(jLabel11)
                    .add(txtPagina, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12)
                    .add(txtDtPrescricao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(txtRequerimento, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(txtMotivoCancelamento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel18)
                    .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel19)
                    .add(txtPorcentagem, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel20))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE)
            )
        );

        // First tab: debt header, cancellation inputs and installments.
        jTabbedPane2.addTab("Dados da Dívida", pnlCentro); 

        pnlObservacao2.setBackground(new Color(252, 252, 252));

        pnlTopo6.setBackground(new Color(255, 255, 255));
        pnlTopo6.setPreferredSize(new Dimension(100, 23));

        jLabel46.setFont(new Font("Dialog", 1, 11)); 
        jLabel46.setForeground(new Color(0, 65, 255));
        jLabel46.setText("ANEXOS");

        jSeparator13.setBackground(new Color(238, 238, 238));

        GroupLayout pnlTopo6Layout = new GroupLayout(pnlTopo6);
        pnlTopo6.setLayout(pnlTopo6Layout);
        pnlTopo6Layout.setHorizontalGroup(
            pnlTopo6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator13)
            .add(pnlTopo6Layout.createSequentialGroup()
                .add(jLabel46)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        pnlTopo6Layout.setVerticalGroup(
            pnlTopo6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo6Layout.createSequentialGroup()
                .add(jLabel46)
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(jSeparator13, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );

        jPanel12.setBackground(new Color(252, 252, 252));
        // Box that holds the chosen file name and the button that selects and uploads in one step.
        jPanel12.setBorder(BorderFactory.createTitledBorder(null, "Anexar Arquivos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); 

        labArquivo.setFont(new Font("Dialog", 1, 11)); 
        labArquivo.setForeground(new Color(0, 51, 204));
        labArquivo.setText("Nome:");

        btnAbrir.setBackground(new Color(204, 204, 204));
        btnAbrir.setFont(new Font("Dialog", 0, 11)); 
        btnAbrir.setText("Selecionar / Submeter");
        btnAbrir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAbrirActionPerformed(evt);
            }
        });

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labArquivo, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                    .add(btnAbrir, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE))
                .addContainerGap()
            )
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .add(6, 6, 6)
                .add(labArquivo)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnAbrir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE)
            )
        );

        // Attachment list. Column 0 holds ID_ARQUIVO, which the delete and download actions read
        // from the selected row.
        tbAnexo.setFont(new Font("Dialog", 0, 11)); 
        tbAnexo.setModel(new EddyTableModel());
        tbAnexo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbAnexoMouseClicked(evt);
            }
        });
        jScrollPane6.setViewportView(tbAnexo);

        // Deletes the selected attachment after a confirmation.
        lblExcluirAnexo.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); 
        lblExcluirAnexo.setText("Excluir");
        lblExcluirAnexo.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        lblExcluirAnexo.setName("");
        lblExcluirAnexo.setOpaque(false);
        lblExcluirAnexo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblExcluirAnexoMouseClicked(evt);
            }
        });

        // Saves the selected attachment's bytes into a folder the user picks.
        lblBaixar.setIcon(new ImageIcon(getClass().getResource("/img/seta_baixo_16.png"))); 
        lblBaixar.setText("Baixar");
        lblBaixar.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        lblBaixar.setName("");
        lblBaixar.setOpaque(false);
        lblBaixar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBaixarMouseClicked(evt);
            }
        });

        // Attachments tab: header strip, upload box, list and the delete and download links
        // stacked on the left.
        GroupLayout pnlObservacao2Layout = new GroupLayout(pnlObservacao2);
        pnlObservacao2.setLayout(pnlObservacao2Layout);
        pnlObservacao2Layout.setHorizontalGroup(
            pnlObservacao2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlObservacao2Layout.createSequentialGroup()
                .addContainerGap()
                .add(pnlTopo6, GroupLayout.DEFAULT_SIZE, 1714, Short.MAX_VALUE)
                .add(6, 6, 6)
            )
            .add(pnlObservacao2Layout.createSequentialGroup()
                .add(19, 19, 19)
                .add(pnlObservacao2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlObservacao2Layout.createSequentialGroup()
                        .add(lblExcluirAnexo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBaixar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane6, GroupLayout.PREFERRED_SIZE, 537, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel12, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(1176, Short.MAX_VALUE)
            )
        );
        pnlObservacao2Layout.setVerticalGroup(
            pnlObservacao2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlObservacao2Layout.createSequentialGroup()
                .addContainerGap()
                .add(pnlTopo6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel12, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jScrollPane6, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlObservacao2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblExcluirAnexo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(lblBaixar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(54, Short.MAX_VALUE)
            )
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(pnlObservacao2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE)
            )
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(pnlObservacao2, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                .addContainerGap()
            )
        );

        // Second tab, for files stored in the ANEXO table for the current debt.
        jTabbedPane2.addTab("Anexos", jPanel2); 

        // Center region, so the tabs take all space above the button bar.
        add(jTabbedPane2, "Center"); 
    }

    /**
     * Applies the percentage to the saldo (column 8) of every row whose checkbox (column 0) is
     * true and writes the result into column 9. Rows left unchecked keep their current column 9
     * value.
     */
    private void btnSalvarFechar3ActionPerformed(ActionEvent evt) { 
        // An empty field stops with a warning before any parsing.
        if (txtPorcentagem.getText().equals("")) {  
            Util.mensagemAlerta("Preencha a porcentagem de desconto!"); 
            return;
        }
        
        String texto = txtPorcentagem.getText();
        try {
            double numero = Double.parseDouble(texto);
            // The percentage is turned into a fraction, so 10 becomes 0.10.
            numero = numero /100;
            
            for (int i = 0; i < tblParcelas.getRowCount(); i++) {
                if ((Boolean) mdl.getCellAt(i, 0).getData()) {

                    // The saldo cell holds text in Brazilian format, so it is converted back to a
                    // double before multiplying. For example "123,45" at 10% gives 12.345.
                    Double vl_desconto = Util.parseBrStrToDouble(Util.extrairStr(tblParcelas.getValueAt(i, 8))) * numero;    
                    
                    // Adding 0.005 before truncating to 2 places rounds half up: 12.345 becomes
                    // 12.35, while 12.344 gives 12.349 and stays 12.34.
                    tblParcelas.setValueAt(Util.truncarValor(vl_desconto+0.005, 2), i, 9);

                }
            }
            // Repaints all rows so the new column 9 values appear.
            mdl.fireTableDataChanged();
            
        } catch (NumberFormatException e) {
         // Reached for any text that Double.parseDouble cannot read, including commas or letters.
         Util.mensagemAlerta("Porcentagem inválida!"); 
        }                
    }

    private void btnAjudaMouseClicked(MouseEvent evt) {
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Dívida Ativa/Cancelamento de Divida"); 
    }

    /**
     * Builds an SQL fragment of extra AND conditions on the report's alias D and hands it to
     * RptExtratoCancelamento, which shows the report.
     */
    private void btnSalvarFechar2ActionPerformed(ActionEvent evt) {
        
        StringBuffer pesquisa = new StringBuffer();
        
        int id_exercicio;
        try {
            // The exercise must be a whole number; otherwise a warning is shown and no report is
            // built.
            id_exercicio = Integer.parseInt(txtExercicio.getText().trim());
        } catch (NumberFormatException e) {
            Util.mensagemAlerta("Exercício inválido!");
            return;
        }
        
         // The inscription is stripped of dots with Util.desmascarar before quoting, so a masked
         // value such as "12.345" is compared as "12345".
         pesquisa.append(" AND D.INSCRICAO = " + Util.quotarStr(Util.desmascarar(".", txtInscricao.getText())) +
                 "\n AND D.ID_PESSOA = " +id_pessoa +
                 "\n AND D.ID_EXERCICIO = " + id_exercicio
                );
        
       RptExtratoCancelamento rpt = new RptExtratoCancelamento(acesso, null, pesquisa.toString()); 
            rpt.exibirRelatorio();        
       
    }

    private void btnSalvarFechar1ActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF3();
    }

    private void txtTipoDividaActionPerformed(ActionEvent evt) {
    }

    private void txtTipoDividaKeyPressed(KeyEvent evt) {
    }

    private void txtDtPrescricaoKeyPressed(KeyEvent evt) {
    }

    private void txtPessoaFocusLost(FocusEvent evt) {
    }

    /**
     * Enter in the person field reruns the lookup with the current combo, inscription, exercise
     * and stored id_pessoa.
     */
    private void txtPessoaKeyPressed(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            buscarDesmembrado();

        }
    }

    /**
     * Enter in the exercise field reloads the debt for the year just typed, keeping the other
     * keys.
     */
    private void txtExercicioKeyPressed(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            buscarDesmembrado();
        }
    }

    private void txtInscricaoFocusLost(FocusEvent evt) {
    }

    private void txtInscricaoKeyPressed(KeyEvent evt) {
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void lblBuscarKeyPressed(KeyEvent evt) {
    }

    /**
     * Clearing arquivo first means that cancelling the file chooser leaves it null, so no earlier
     * file is uploaded again.
     */
    private void btnAbrirActionPerformed(ActionEvent evt) {
        try {
            arquivo = null;
            abrirArquivo();
            if (arquivo != null) {
                submeterArquivo();
            }
        } catch (IOException e) {
        }
    }

    private void tbAnexoMouseClicked(MouseEvent evt) {
    }

    /**
     * Deletes the ANEXO row whose ID_ARQUIVO is in column 0 of the selected row. The delete also
     * filters on IDENTIFICACAO = id_divida, so only files of the loaded debt can match.
     */
    private void lblExcluirAnexoMouseClicked(MouseEvent evt) {
        int linha = tbAnexo.getSelectedRow();
        if (linha == -1) {
            Util.mensagemInformacao("Favor, selecione o arquivo"); 
            return;
        }
        if (Util.confirmado("Confirma a exclusão do anexo?")) { 
            // A separate transaction, committed and closed right away; the list is then refilled
            // from the database.
            Connection c = acesso.novaTransacao();
            String sql = "DELETE FROM ANEXO WHERE ID_ARQUIVO = " + tbAnexo.getValueAt(linha, 0) + " AND IDENTIFICACAO = " + id_divida;
            try {
                acesso.executarUpdate(c, sql);
                c.commit();
                c.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Util.mensagemInformacao("Exclusão realizada com sucesso!"); 
            preencherTabelaAnexo();
        }
    }

    /**
     * A row must be selected before the folder chooser and the download run; database and file
     * errors are reported through Util.erro.
     */
    private void lblBaixarMouseClicked(MouseEvent evt) {
        try {
            int linha = tbAnexo.getSelectedRow();
            if (linha == -1) {
                Util.mensagemInformacao("Favor, selecione o arquivo para baixar"); 
                return;
            }
            selecionarArquivo();
        } catch (SQLException ex) {
            Util.erro("Falha ao baixar arquivo.", ex); 
        } catch (IOException ex) {
            Util.erro("Falha ao baixar arquivo.", ex); 
        }
    }

    private void formFocusGained(FocusEvent evt) {
    }

    /**
     * Numeric editor for column 9, so typed amounts follow the "#,##0.00" pattern set in
     * iniciarTabela.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    /**
     * Person of the loaded debt, set by the F9 callback and cleared by limparCampos. Null means no
     * person is chosen, and buscarDesmembrado then sends -1 to the query.
     */
    private Integer id_pessoa;
    /**
     * Key of the debt on screen. Lookup, installment loading, cancellation, report filtering and
     * attachments all read it, and cancelarDividaParcial reloads it from the last processed item.
     */
    private Integer id_divida;
    //Swing Anexo
    private File arquivo;
    /**
     * Name stored in NOME_ARQUIVO and later used as the file name when downloading.
     */
    private String nome_arquivo = "";
    /**
     * Absolute path that submeterArquivo reads the bytes from.
     */
    private String caminho_arquivo = "";
    /**
     * Model of tbAnexo, assigned in iniciarTabelaAnexo before the first fill.
     */
    private EddyTableModel mdlAnexo;
    /**
     * Download folder chosen in selecionarArquivo. If the chooser is cancelled, the previous
     * value, or the initial empty string, is used.
     */
    private String cam = "";
    
    

    /**
     * The order matters. Components must exist before mdl is taken from tblParcelas, columns must
     * exist before rows are added, and the attachment model must be assigned before
     * preencherTabelaAnexo runs inside iniciarTabelaAnexo.
     */
    public CancelamentoDivida(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        mdl = (EddyTableModel) tblParcelas.getModel();
        iniciarTabela();
        iniciarTabelaAnexo();
        preencherComboDividaTipo();
        preencherComboMotivoCancelamento();
    }

    /**
     * Total cancellation. Each row's saldo (column 8) is copied into column 9 so that
     * cancelarDividaItemTot records the full remaining principal. The copy covers every row
     * whatever its checkbox, and happens before the motive check and the confirmation, so the
     * column stays overwritten even if the user declines.
     */
    protected void eventoF3() {
        for (int i = 0; i < tblParcelas.getRowCount(); i++) {
            tblParcelas.setValueAt(tblParcelas.getValueAt(i, 8), i, 9);
        }
        if (txtMotivoCancelamento.getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione um motivo de cancelamento!");
        } else {
            if (Util.confirmado("TEM CERTEZA QUE DESEJA REALIZAR O CANCELAMENTO TOTAL DA DÍVIDA?")) {
                cancelarDividaTotal();
            }
        }
    }

    /**
     * Collects the lookup keys from the screen, using -1 for each one that is missing. A blank or
     * non-numeric exercise leaves -1, so no debt row matches.
     */
    private void buscarDesmembrado() {

        int id_tipo = -1;
        if (txtTipoDivida.getSelectedItem() != null) {
            id_tipo = (Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor();
        }
        String inscricao = txtInscricao.getText();
        int id_exercicio = -1;
        try {
            id_exercicio = new Integer(txtExercicio.getText());
        } catch (Exception e) {
        }
        // This local shadows the field, so the query receives -1 instead of a null id.
        int id_pessoa = 0;
        id_pessoa = this.id_pessoa == null ? -1 : this.id_pessoa;
        buscarDesmembrado(id_tipo, inscricao, id_exercicio, id_pessoa);
    }

    /**
     * Looks for a debt matching all four keys at once; the first id_divida found becomes the
     * current debt. With no match, the inscription and installment rows are cleared while the
     * other header fields keep their text.
     */
    private void buscarDesmembrado(int id_tipo, String inscricao, int id_exercicio, int id_pessoa) {
        String sql = "select id_divida from divida where id_tipo = " + id_tipo + " and inscricao = " + Util.quotarStr(inscricao) + " and id_exercicio = " + id_exercicio + " and id_pessoa = " + id_pessoa;
        id_divida = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
        if (id_divida == null) {
            txtInscricao.setText("");
            mdl.clearRows(true);

        } else {
            buscarDivida(inscricao);
        }

    }

    /**
     * Opens the debtor search restricted to D.STATUS=0, so only active debts can be chosen. The
     * callback copies name, person id, inscription and debt id, then loads the debt and its
     * attachments. A null result clears both ids.
     */
    protected void eventoF9() {

        final DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                // The field is cleared first so a stale name does not remain if the dialog returns
                // a person.
                txtPessoa.setText("");
                if (p != null) {
                    txtPessoa.setText(p.getNome());
                    id_pessoa = p.getId_pessoa();

                    txtInscricao.setText(p.getInscricao());
                    id_divida = p.getId_divida();
                    buscarDivida(txtInscricao.getText());

                   
                    preencherTabelaAnexo();


                } else {
                    id_pessoa = null;
                    id_divida = null;
                }
            }
        }, " D.STATUS=0 ", "Busca de Devedores"); 
        // With a name already typed, the dialog searches for it directly instead of opening empty.
        String nome = txtPessoa.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * Partial cancellation. It refuses to run without a motive, because cancelarDividaParcial
     * casts the selected item to Valor.
     */
    protected void eventoF4() {
        if (txtMotivoCancelamento.getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione um motivo de cancelamento!");
        } else {
            if (Util.confirmado("TEM CERTEZA QUE DESEJA REALIZAR O CANCELAMENTO PARCIAL DA DÍVIDA?")) {

                cancelarDividaParcial();
            }
        }
    }

    /**
     * Closes the panel; cancelarTotal also calls this after it writes.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
    }

    /**
     * Resets the header fields and the installment rows after a failed lookup. id_divida and the
     * cancellation inputs are not cleared.
     */
    private void limparCampos() {
        txtInscricao.setText("");
        txtTipoDivida.setSelectedIndex(-1);
        txtDtDivida.setText("");
        txtExercicio.setText("");
        txtPessoa.setText("");
        txtLivro.setText("");
        txtPagina.setText("");
        txtDtPrescricao.setText("");
        txtObservacao.setText("");
        id_pessoa = null;
        mdl.clearRows(true);
    }

    /**
     * Kept in column 1 of each installment row, so the cancellation methods can get the
     * divida_item id back from the table. The parcela number is only used for display and
     * messages.
     */
    private class Parcela {

        int id;
        int parcela;

        public String toString() {
            // Pads to two digits, so parcela 3 is shown as "03".
            return Util.formatarDecimal("00", parcela);
        }
    }

    /**
     * Reloads the installment rows of the given debt. Only items with status 0 and a positive
     * vl_total are listed, ordered by parcela, so cancelled or fully settled items never appear.
     */
    private void preencherParcelas(int id_divida) {
        try {
            mdl.clearRows();
            Connection c = acesso.novaTransacao();
            try {
                String sql = "select id_divida_item, parcela, dt_vencimento, vl_principal, vl_pago, vl_correcao, vl_juros, vl_multa, vl_principal_pago " +
                "from divida_item where id_divida = " + id_divida + " and status = 0 and vl_total > 0 order by parcela"; 
                ResultSet rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    EddyTableModel.Row r = mdl.addRow(false);

                    Parcela p = new Parcela();
                    p.id = rs.getInt("id_divida_item"); 
                    p.parcela = rs.getInt("parcela"); 

                    // Every row starts checked and editable, so the discount button affects all
                    // rows unless the user unticks some.
                    r.setCellData(0, true);
                    r.getCell(0).setEditable(true);
                    r.setCellData(1, p);
                    r.setCellData(2, Util.parseSqlToBrDate(rs.getDate("dt_vencimento"))); 
                    r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("vl_principal"))); 
                    r.setCellData(4, Util.parseSqlToBrFloat(rs.getDouble("vl_correcao"))); 
                    r.setCellData(5, Util.parseSqlToBrFloat(rs.getDouble("vl_multa"))); 
                    r.setCellData(6, Util.parseSqlToBrFloat(rs.getDouble("vl_juros"))); 
                    r.setCellData(7, Util.parseSqlToBrFloat(rs.getDouble("vl_pago"))); 
                    // Saldo is principal minus principal already paid; for example 100.00 - 40.00
                    // is shown as "60,00". A NULL vl_principal_pago reads as 0 through getDouble.
                    r.setCellData(8, Util.parseSqlToBrFloat(rs.getDouble("vl_principal") - rs.getDouble("vl_principal_pago"))); 
                    // Amount to cancel starts at zero. Rows left at "0,00" are skipped by the
                    // partial cancellation and are recorded as 0 by the total one.
                    r.setCellData(9, "0,00"); 
                    r.getCell(9).setEditable(true);
                }
                mdl.fireTableDataChanged();
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao preencher parcelas.", ex); 

        }

    }

    /**
     * Defines the ten installment columns. Their order is the index contract used everywhere else:
     * 0 selection, 1 Parcela, 2 due date, 3 to 6 principal, correction, fine and interest, 7 paid,
     * 8 saldo, 9 amount to cancel.
     */
    private void iniciarTabela() {

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Selecionar"); 
        c.setAlign(SwingConstants.LEADING);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Parcela"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.DATE);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Principal"); 
        c.setAlign(SwingConstants.RIGHT);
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
        c.setColumn("Vl. Total Pago"); 
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo"); 
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. a Cancelar"); 
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        // The generic renderer goes on all columns first; column 0 is then switched to a checkbox
        // renderer, so these two steps must stay in this order.
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        tblParcelas.setFont(new Font("Dialog", 0, 11)); 

        edtVlCancelamento.setFont(new Font("Dialog", 0, 11)); 
        edtVlCancelamento.setSelectAllOnFocus(true);
        edtVlCancelamento.setDecimalFormat("#,##0.00");
        // Only column 9 gets the numeric editor; column 0 gets a checkbox editor. Editability
        // itself is set per cell in preencherParcelas.
        tblParcelas.getColumnModel().getColumn(9).setCellEditor(new DefaultCellEditor(edtVlCancelamento));
        tblParcelas.getColumnModel().getColumn(0).setCellRenderer(tblParcelas.getDefaultRenderer(Boolean.class));
        tblParcelas.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));

    }

    /**
     * Needs id_divida already set. It matches both the inscription and that id among active debts,
     * and on a hit fills the header and reloads the installments on their own connection. A miss
     * shows a message and clears the screen.
     */
    private void buscarDivida(String inscricao) {
        String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,\n"+
                " p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, p.id_pessoa\n"+
                " from divida d\n"+
                " inner join pessoa p on p.id_pessoa = d.id_pessoa\n"+
                " where d.inscricao = " + Util.quotarStr(inscricao) +"\n"+
                " and d.id_divida = " + id_divida + " and d.status = 0";
        try {
            Connection c = acesso.novaTransacao();
            try {
            ResultSet rs = c.createStatement().executeQuery(sql_divida);
            if (rs.next()) {

                ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo")); 

                txtExercicio.setText(rs.getString("id_exercicio")); 
                txtPessoa.setText(rs.getString("nome")); 
                txtDtDivida.setText(Util.parseSqlToBrDate(rs.getDate("dt_divida"))); 
                // livro and pagina are read as integers, so a NULL in the database is shown as 0.
                txtLivro.setText(Util.extrairStr(rs.getInt("livro"))); 
                txtPagina.setText(Util.extrairStr(rs.getInt("pagina"))); 
                txtDtPrescricao.setText(Util.parseSqlToBrDate(rs.getDate("dt_prescricao"))); 
                txtObservacao.setText(Util.extrairStr(rs.getString("obs"))); 

                preencherParcelas(id_divida);
                rs.getStatement().close();
            } else {
                Util.mensagemInformacao("Dívida não encontrada!"); 
                limparCampos();
            }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao buscar dívida.", e); 
        }

    }

    /**
     * Runs the total cancellation in one transaction and refuses it when the debt is linked to an
     * open installment agreement (isDividaPossuiParcelamento).
     */
    private void cancelarDividaTotal() {

        Integer id_divida = null;
        try {
            id_divida = this.id_divida;
        } catch (Exception ex) {
            Util.mensagemAlerta("Dívida não encontrada!"); 
        }
        if (id_divida != null) {
            try {
                
                Connection c = acesso.novaTransacao();
                try {
                    // The check runs on the same connection as the writes, so it sees the same
                    // transaction state.
                    if (isDividaPossuiParcelamento(c, id_divida)) {
                        c.rollback();
                        Util.mensagemAlerta("A dívida possui parcelamento!"); 
                    } else {
                        cancelarTotal(c, id_divida);
                        c.commit();
                    }
                } finally {
                    // This rollback discards anything left uncommitted when cancelarTotal throws
                    // or returns early; after a commit there is nothing left to undo.
                    c.rollback();
                    c.close();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao cancelar dívida.", ex); 
            }
        }
    }

    /**
     * Marks the debt cancelled (status 2) and then every listed item. The motive whose id is 6
     * first requires the debtor's credit balance to cover the debt total, and records a matching
     * debit movement. The success message and the closing of the panel happen here, before the
     * caller commits.
     */
    private void cancelarTotal(Connection c, int id_divida) throws SQLException {
        PreparedStatement ps;
        double vl_credito = 0.00;
        int ultimo = 0;
        String sql;
        double vl_cancelamento = 0;
        // The amount checked against the credit balance is the debt's stored vl_total, not the sum
        // of the table rows.
        vl_cancelamento = acesso.getPrimeiroValorDbl(c, "select vl_total as saldo from divida where id_divida = " + id_divida);
        if(((Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor())==6){
            
            // The balance check is skipped entirely while DIVIDA_CREDITO_DEBITO has no rows.
            // Motive 6 then cancels without a debit, and id_debito is written as 0.
            if (verificaUsoDividaCredito(c)) {

                String sql_credito = "select sum(valor) as credito  from divida_credito_debito  where id_pessoa = " + id_pessoa + " and tipo_movimento = 0";
                ResultSet rs_credito = c.createStatement().executeQuery(sql_credito);
                rs_credito.next();

                String sql_debito = "select sum(valor) as debito from divida_credito_debito  where id_pessoa = " + id_pessoa + " and tipo_movimento = 1";
                ResultSet rs_debito = c.createStatement().executeQuery(sql_debito);
                rs_debito.next();

                // Credits (tipo_movimento 0) minus debits (tipo_movimento 1) for the person. A SUM
                // over no rows is NULL, which getDouble reads as 0. For example, 500 in credits
                // and 120 in debits leave 380.
                vl_credito = rs_credito.getDouble("credito") - rs_debito.getDouble("debito");

                // With 380 available, a 300 debt passes and a 400 debt is refused. Returning here
                // leaves the debt untouched.
                if (vl_credito >= vl_cancelamento) {
                  
                    sql = "SELECT MAX(ID_CREDITO_DEBITO) AS ULTIMO FROM DIVIDA_CREDITO_DEBITO";
                    ResultSet rs_ultimo = c.createStatement().executeQuery(sql);
                    rs_ultimo.next();
                    // The new movement id is the current maximum plus one, read inside this
                    // transaction.
                    ultimo = rs_ultimo.getInt("ultimo") + 1;
                    sql = " INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR,  ID_MOTIVO, OBS_CREDITO, TIPO_MOVIMENTO, DT_MOVIMENTO) VALUES (" + ultimo + ", " + id_pessoa + ", " + vl_cancelamento + ",6 ,'', 1, '" + new Date(new java.util.Date().getTime()) + "')";
                    Statement st = c.createStatement();
                    st.executeUpdate(sql);
                    st.close();
                } else {
                    Util.mensagemInformacao("O devedor não tem créditos suficientes para receber por compensação tributária!!!");
                    return;
                }
            }

        }
        
        sql = " update divida set status = 2, dt_cancelamento = ?, motivo_canc = ? where  id_divida = ?";

        ps = c.prepareStatement(sql);
        ps.setDate(1, new Date(new java.util.Date().getTime()));
        // motivo_canc stores the motive's display text through the Valor's toString, not its id.
        ps.setString(2, txtMotivoCancelamento.getSelectedItem().toString());
        ps.setInt(3, id_divida);
        ps.executeUpdate();
        
        // Zero unless a debit movement was inserted above; the item rows keep it in id_debito.
        int id_credito_debito = ultimo;

        cancelarDividaItemTot(c, id_divida, id_credito_debito);

        Util.mensagemInformacao("Cancelamento efetuado com sucesso!"); 

        // Removes the panel before control returns to the caller's commit.
        eventoF5();
    }
    
    /**
     * Returns true when DIVIDA_CREDITO_DEBITO holds at least one row, for any person. A query
     * error counts as false, which switches off the balance check.
     */
    private boolean verificaUsoDividaCredito(Connection c) {
        String sql = "SELECT COUNT(*) FROM DIVIDA_CREDITO_DEBITO";
        try {
            ResultSet rs_val = c.createStatement().executeQuery(sql);
            rs_val.next();
            if (rs_val.getInt(1) <= 0) {
                    return false;
            } else {
                return true;
            }            
        } catch (Exception e) {
            return false;
        }
        
    }

    /**
     * Marks every row in the table as cancelled (status 2), checked or not, with that row's column
     * 9 amount, the motive id, the request text, the note and the debit movement id. Items that
     * preencherParcelas filtered out are left unchanged.
     */
    private void cancelarDividaItemTot(Connection c, int id_divida, int id_credito_debito) throws SQLException {

        double vl_cancelamento = 0.00;

        Parcela p = null;

        for (int i = 0; i < tblParcelas.getRowCount(); i++) {
            p = (Parcela) tblParcelas.getValueAt(i, 1);
            // After eventoF3 this equals the saldo, for example "60,00" becomes 60.0.
            vl_cancelamento = Util.parseBrStrToDouble(Util.extrairStr(tblParcelas.getValueAt(i, 9)));
            String sql = " update divida_item set status = 2, dt_cancelamento = ?, id_motivo = ?, " +
                    " vl_cancelamento = ?, requerimento_cancelamento = ?, " +
                    " id_debito = " + id_credito_debito + ", obs_cancelamento = ? where  id_divida_item = ?";
             
            PreparedStatement ps = c.prepareStatement(sql);
            
            ps.setDate(1, new Date(new java.util.Date().getTime()));
            ps.setInt(2, (Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor());
            ps.setDouble(3, vl_cancelamento);
            ps.setString(4, txtRequerimento.getText());
            ps.setString(5, txtObsCancelamento.getText());
            
            ps.setInt(6, p.id);
            ps.executeUpdate();
        }



    }

    /**
     * True when the item is active and belongs to an active agreement (DP.STATUS = 0) whose link
     * to the debt has no DT_TERMINO. Any returned ID_PARCELAMENTO counts as a match.
     */
    private boolean isDividaItemParcelada(Connection c, int id_divida_item) {
        String sql = " select DDP.ID_PARCELAMENTO " +
                " from DIVIDA_ITEM DI" +
                // estabelecendo o relacionamento entre parcelamentos com a divida.
                " inner join DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = DI.ID_DIVIDA " +
                " AND DT_TERMINO IS NULL" +
                " inner join DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA" +
                " AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO" +
                " AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM " +
                " inner join DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDIP.ID_PARCELAMENTO where" +
                " DI.STATUS = 0 AND DP.STATUS = 0" +
                " AND DI.ID_DIVIDA_ITEM = " + id_divida_item;
        return acesso.getPrimeiroValorStr(c, sql) != null;
    }

    /**
     * Counts the active agreements whose link to the active debt has no end date; any count other
     * than 0 blocks the total cancellation.
     */
    private boolean isDividaPossuiParcelamento(Connection c, int id_divida) {
        String sql = " select count(1) from DIVIDA D\n" +
                " inner join DIVIDA_DIVIDA_PARCELAMENTO DDP on DDP.ID_DIVIDA = D.ID_DIVIDA AND DT_TERMINO IS NULL\n" +
                " inner join DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO where D.STATUS = 0 AND DP.STATUS = 0  and D.ID_DIVIDA = " + id_divida;

        return acesso.getPrimeiroValorInt(c, sql) != 0;
    }

    /**
     * Partial cancellation of every listed row, using its column 9 amount. All checks and writes
     * share one transaction. Any problem row makes the method return without commit, so the
     * finally rollback discards the writes already made for earlier rows.
     */
    private void cancelarDividaParcial() {

        double vl_cancelamento = 0.00;
        List<String> problemas = new ArrayList<String>();
        PreparedStatement ps_item;
        String sql;
        double vl_credito = 0;
        int id_divida_item;
        try {
            Connection c = acesso.novaTransacao();
            try {
                Parcela p = null;
                // An empty table ends the method before any write. The finally block still rolls
                // back and closes the connection.
                if (tblParcelas.getRowCount() == 0) {
                    Util.mensagemInformacao("Não há nada para cancelar!"); 
                    return;
                }
                new CarregarCalculoCidade().carregarCalculo();
                // Rows are processed whatever the state of their checkbox; a zero amount is simply
                // skipped further down.
                for (int i = 0; i < tblParcelas.getRowCount(); i++) {

                    vl_credito = 0.00;
                    
                    vl_cancelamento = Util.parseBrStrToDouble(Util.extrairStr(tblParcelas.getValueAt(i, 9)));
                    // Motive 6 repeats the credit check of cancelarTotal row by row. Each row's
                    // amount is compared with the balance as it stands inside this transaction,
                    // which already includes the debits inserted for earlier rows.
                    if(((Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor())==6){
            
                        if (verificaUsoDividaCredito(c)) {

                            String sql_credito = "select sum(valor) as credito  from divida_credito_debito  where id_pessoa = " + id_pessoa + " and tipo_movimento = 0";
                            ResultSet rs_credito = c.createStatement().executeQuery(sql_credito);
                            rs_credito.next();

                            String sql_debito = "select sum(valor) as debito from divida_credito_debito  where id_pessoa = " + id_pessoa + " and tipo_movimento = 1";
                            ResultSet rs_debito = c.createStatement().executeQuery(sql_debito);
                            rs_debito.next();

                            vl_credito = rs_credito.getDouble("credito") - rs_debito.getDouble("debito");

                            if (vl_credito >= vl_cancelamento) {
                                sql = "SELECT MAX(ID_CREDITO_DEBITO) AS ULTIMO FROM DIVIDA_CREDITO_DEBITO";
                                ResultSet rs_ultimo = c.createStatement().executeQuery(sql);
                                rs_ultimo.next();
                                int ultimo = rs_ultimo.getInt("ultimo") + 1;
                                sql = " INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR,  ID_MOTIVO, OBS_CREDITO, TIPO_MOVIMENTO, DT_MOVIMENTO) VALUES (" + ultimo + ", " + id_pessoa + ", " + vl_cancelamento + ",6 ,'', 1, '" + new Date(new java.util.Date().getTime()) + "')";
                                Statement st = c.createStatement();
                                st.executeUpdate(sql);
                                st.close();
                            } else {
                                Util.mensagemInformacao("O devedor não tem créditos suficientes para receber por compensação tributária!!!");
                                // Returning here skips the commit, so the finally rollback also
                                // undoes the debits and item updates made for earlier rows.
                                return;
                            }
                        }
                    }
                    
                    p = (Parcela) tblParcelas.getValueAt(i, 1);

                    // Remaining principal read from the database rather than from the table cell;
                    // COALESCE treats an unpaid principal as 0.
                    double vl_total_parcela = acesso.getPrimeiroValorDbl(c, "select (vl_principal - coalesce(vl_principal_pago, 0)) as saldo from divida_item where id_divida_item = " + p.id);
                    
                    double dif = vl_total_parcela - vl_cancelamento;

                    // The checks run in order: the amount may not exceed the saldo, may not be
                    // negative, and may not be non-zero on an item in an active agreement. A valid
                    // zero amount changes nothing.
                    if (vl_cancelamento > vl_total_parcela) {
                        problemas.add("O valor principal do cancelamento da parcela " + p.parcela + " ultrapassa o seu saldo."); 
                    } else {
                        if (vl_cancelamento < 0) {
                            problemas.add("O valor do cancelamento da parcela " + p.parcela + " está negativo."); 
                        } else if (isDividaItemParcelada(c, p.id) && (vl_cancelamento != 0.00)) {
                            problemas.add("A parcela " + p.parcela + " está parcelada."); 
                        } else if (vl_cancelamento != 0) {



                            // The item counts as fully cancelled when the amount equals the saldo
                            // or leaves less than 1 behind. For example, a saldo of 50.00 with
                            // 49.40 cancelled leaves 0.60, which takes this branch; 48.00 leaves
                            // 2.00 and goes to the partial branch.
                            if ((vl_cancelamento == vl_total_parcela) || (dif<1) ) {

                                // The original item becomes status 1 with the upper-cased note and
                                // request text, which takes it out of the status 0 totals summed
                                // below.
                                String sql2 = " update divida_item set  dt_cancelamento = ?, obs_cancelamento = ?, "+
                                " requerimento_cancelamento = ?, id_motivo = ?, status = ?  where id_divida_item = ?";
                                
                                PreparedStatement ps = c.prepareStatement(sql2);
                                
                                
                                ps.setDate(1, new Date(new java.util.Date().getTime()));
                                ps.setString(2, txtObsCancelamento.getText().toUpperCase().trim());
                                ps.setString(3, txtRequerimento.getText().toUpperCase().trim());
                                ps.setInt(4, (Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor());
                                ps.setInt(5, 1);
                                ps.setInt(6, p.id);
                                ps.executeUpdate();
                                
                                
                                // Reads back the just-updated item so the copy below inherits its
                                // values. The column order of this select must match the insert
                                // list, because the values are copied by position.
                                sql = " select  id_divida_item,id_divida_item_parente, status, vl_principal, vl_cancelamento,  " +
                                    "dt_cancelamento, obs_cancelamento, id_motivo ,  requerimento_cancelamento,  id_divida, "+
                                    " parcela, dt_vencimento, vl_pago, vl_correcao,  vl_multa, vl_juros, vl_total, "+
                                    " vl_principal_pago, vl_correcao_pago, vl_multa_pago,  vl_juros_pago from divida_item where id_divida_item = "+ p.id;
                                ResultSet rs_divida_item = c.createStatement().executeQuery(sql);
                                rs_divida_item.next();
                                System.out.println(rs_divida_item.getString(5));
                                
                                
                                // The cancelled copy is a new divida_item pointing to the original
                                // through id_divida_item_parente. It has status 2 and the amount
                                // cancelled.
                                sql = " insert into divida_item ( id_divida_item,id_divida_item_parente, status, vl_principal, vl_cancelamento,  " +
                                    "dt_cancelamento, obs_cancelamento, id_motivo ,  requerimento_cancelamento,  id_divida, "+
                                    " parcela, dt_vencimento, vl_pago, vl_correcao,  vl_multa, vl_juros, vl_total, "+
                                    " vl_principal_pago, vl_correcao_pago, vl_multa_pago,  vl_juros_pago)" +
                                    " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                                ps_item = c.prepareStatement(sql);                                
                                
                                // The new key comes from the PostgreSQL sequence of divida_item,
                                // read on the same connection.
                                id_divida_item = acesso.getPrimeiroValorInt(c, "select nextval('divida_item_id_divida_item_seq'::regclass)");
                                System.out.println(id_divida_item);
                                
                                ps_item.setInt(1, id_divida_item);
                                
                                ps_item.setInt(2, p.id);
                                
                                ps_item.setInt(3,2);
                                ps_item.setDouble(4, rs_divida_item.getDouble("vl_principal"));
                                ps_item.setDouble(5, vl_cancelamento);
                                ps_item.setDate(6, rs_divida_item.getDate("dt_cancelamento"));
                                ps_item.setString(7, txtObsCancelamento.getText());
                                ps_item.setInt(8, (Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor());
                                
                                
                                // Positions 9 to 21 copy requerimento_cancelamento through
                                // vl_juros_pago unchanged, so the copy keeps the original's debt,
                                // parcela, due date and amounts.
                                for(int j=9;j<=21;j++){
                                    ps_item.setObject(j, rs_divida_item.getObject(j));
                                    System.out.println(j+"="+rs_divida_item.getObject(j));
                                }

                             
                                
                                ps_item.executeUpdate();
                                
                               
                            } else if (vl_cancelamento > 0) {

                                // A smaller amount is taken off the principal and added to the
                                // accumulated vl_cancelamento, and the item stays active. For
                                // example, principal 200 with 48 cancelled becomes 152, and 48 is
                                // added to vl_cancelamento.
                                sql = "update divida_item set vl_principal = vl_principal - ?, vl_cancelamento = coalesce(vl_cancelamento, 0) + ?, dt_cancelamento_parc = ?," +
                                        " id_motivo_parc = ?, obs_cancelamento = ? where id_divida_item = ?";
                                
                                PreparedStatement ps_item1 = c.prepareStatement(sql);
                                
                                ps_item1.setDouble(1, vl_cancelamento);
                                ps_item1.setDouble(2, vl_cancelamento);
                                ps_item1.setDate(3, new Date(new java.util.Date().getTime()));
                                ps_item1.setDouble(4, (Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor());
                                ps_item1.setString(5, txtObsCancelamento.getText());
                                ps_item1.setDouble(6, p.id);

                                ps_item1.executeUpdate();

                            }

                        }
                    }
                }
                
                // Taken from the last processed row's item. Every listed row belongs to the same
                // debt, so this refreshes id_divida for the later steps.
                id_divida = acesso.getPrimeiroValorInt(c, "select id_divida from divida_item where id_divida_item = " + p.id);

                // All problems found are listed together. Returning here means no row of the batch
                // is saved, even the valid ones.
                if (!problemas.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Os seguintes problemas foram encontrados durante o cancelamento:\n\n"); 
                    for (String s : problemas) {
                        sb.append(" - ").append(s).append("\n"); 
                    }
                    Util.mensagemAlerta(sb.toString());
                    return;
                }

                // Sums the vl_total of the items still active, including this transaction's
                // uncommitted changes.
                sql = "select sum(coalesce(vl_total, 0)) from divida_item where id_divida = " + id_divida + " and status = 0";

                // When nothing active remains, the rollback discards the item writes of this pass,
                // and cancelarTotal then cancels the debt and every listed row using their column
                // 9 amounts.
                if (acesso.getPrimeiroValorDbl(c, sql) == 0) {
                    System.out.println(acesso.getPrimeiroValorDbl(c, sql));
                    c.rollback();
                    cancelarTotal(c, id_divida);
                } else {
                    // Otherwise the debt total is set to the sum of its remaining active items.
                    sql = "update divida set vl_total = (select sum(coalesce(vl_total, 0)) from divida_item where id_divida = " + id_divida + " and status = 0) where id_divida = " + id_divida; 
                    c.createStatement().executeUpdate(sql);
                    Util.mensagemInformacao("Cancelamento parcial efetuado com sucesso!"); 
                }

                c.commit();
                
            } finally {
                c.rollback();
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao cancelar dívida.", ex); 
        }
        
        // Reloads the rows from the database, so amounts typed but not saved are replaced by the
        // stored state.
        preencherParcelas(id_divida);

        // cancelarTotal may already have removed the panel through eventoF5, leaving it without a
        // parent. This check keeps fechar from running on a detached panel.
        if (getParent() != null) {
            eventoF5();
        }
    }
    


    /**
     * Loads every debt type ordered by description, with the description as the text and ID_TIPO
     * as the value. The selection is then cleared so no type is chosen in advance; errors are only
     * printed.
     */
    private void preencherComboDividaTipo() {
        try {
            Connection c = acesso.novaTransacao();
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
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only the motives with TIPO = 0. Clearing the selection makes F3 and F4 demand an
     * explicit choice, since both check for a null selected item.
     */
    private void preencherComboMotivoCancelamento() {
        try {
            Connection c = acesso.novaTransacao();
            try {
                String sql = "SELECT ID_MOTIVO, DESCRICAO FROM DIVIDA_MOTIVO WHERE TIPO = 0"; 
                ResultSet qry = c.createStatement().executeQuery(sql);
                while (qry.next()) {
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtMotivoCancelamento.addItem(v);
                }
                txtMotivoCancelamento.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the panel to have a parent. Removal comes first, then the callback lets the owner
     * react.
     */
    public void fechar() {
        this.getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * After an approved choice, remembers the file, its absolute path and its name, and shows the
     * name in the upload box; a cancelled dialog changes nothing.
     */
    private void abrirArquivo() throws IOException {
        JFileChooser fcArquivo = new JFileChooser();
        fcArquivo.setDialogType(JFileChooser.OPEN_DIALOG);
        fcArquivo.setDialogTitle("Anexar Arquivo"); 
        fcArquivo.setApproveButtonText("Abrir"); 
        if (fcArquivo.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            arquivo = fcArquivo.getSelectedFile();
            caminho_arquivo = fcArquivo.getSelectedFile().getAbsolutePath();
            labArquivo.setText("Arquivo: " + fcArquivo.getSelectedFile().getName()); 
            nome_arquivo = fcArquivo.getSelectedFile().getName();
        }
    }

    /**
     * Inserts the whole file as bytes into ANEXO, keyed by a new sequence id and the current
     * id_divida. It then resets the upload box and refreshes the list.
     */
    private void submeterArquivo() throws IOException {
        try {
            Connection c = acesso.novaTransacao();
            try {
            c.setAutoCommit(true);
            PreparedStatement ps = c.prepareStatement("INSERT INTO ANEXO (ID_ARQUIVO, IDENTIFICACAO, ID_EXERCICIO, ARQUIVO, NOME_ARQUIVO, SISTEMA, DATA, USUARIO) VALUES (?,?,?,?,?,?,?,?)"); 
            // The id comes from gerarSequencia on another connection, which returns 0 if the
            // sequence cannot be read.
            ps.setInt(1, gerarSequencia());
            ps.setInt(2, Integer.parseInt(this.id_divida.toString()));
            ps.setInt(3, Global.id_exercicio);
            FileInputStream fis = new FileInputStream(new File(caminho_arquivo));
            try {
                // The file is read completely into memory before the insert; the stream is closed
                // even if reading fails.
                ps.setBytes(4, IOUtils.toByteArray(fis));
            } finally {
                fis.close();
            }
            ps.setString(5, nome_arquivo);
            // The listing and download queries filter on SISTEMA = 'PELVIMEX', so this value must
            // produce that exact text or the new row will not be listed.
            ps.setString(6, TipoSistema.PELVIMEX.toString());
            ps.setDate(7, new Date(new java.util.Date().getTime()));
            ps.setString(8, Global.Usuario.nome);
            ps.execute();
            c.commit();
            Util.mensagemInformacao("Arquivo " + nome_arquivo + " foi anexado com sucesso!"); 
            limparArquivo();
            preencherTabelaAnexo();
            } finally {
                c.close();
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Resets the chosen file and the label after a successful upload; caminho_arquivo keeps its
     * old value until the next choice.
     */
    private void limparArquivo() {
        arquivo = null;
        nome_arquivo = "";
        labArquivo.setText("Nome:"); 
    }

    /**
     * Reads the next value of the anexo_id_arquivo sequence on its own connection. It returns 0
     * when no row comes back or the query fails.
     */
    private int gerarSequencia() {
        int id_seq = 0;
        Connection c = acesso.novaTransacao();
        String sql = "SELECT nextval('anexo_id_arquivo') as seq"; 
        try {
            ResultSet qry = c.createStatement().executeQuery(sql);
            if (qry.next()) {
                id_seq = qry.getInt("seq"); 
            }
            c.close();
        } catch (Exception e) {
        }
        return id_seq;
    }

    /**
     * Lists the attachments of the loaded debt. Matching requires both the inscription, unmasked
     * with Global.mascaraInscricao, and id_divida, and only PELVIMEX rows appear, ordered by id.
     * Failures are rethrown as RuntimeException.
     */
    private void preencherTabelaAnexo() {
        mdlAnexo.clearRows(true);
        String sql = "SELECT A.ID_ARQUIVO, A.NOME_ARQUIVO, A.DATA, A.USUARIO \n"+
        " FROM ANEXO A\n"+
        " INNER JOIN DIVIDA II ON II.ID_DIVIDA = A.IDENTIFICACAO\n"+
        " WHERE II.INSCRICAO = " + Util.quotarStr(Util.desmascarar(Global.mascaraInscricao, txtInscricao.getText()))+"\n"+
        " AND II.ID_DIVIDA = " + id_divida +"\n"+
         " AND A.SISTEMA = 'PELVIMEX'\n"+
        " ORDER BY A.ID_ARQUIVO"; 
        
        try {
            Connection c = acesso.novaTransacao();
            try {
                ResultSet qry = c.createStatement().executeQuery(sql);
                while (qry.next()) {
                    EddyTableModel.Row r = mdlAnexo.addRow(false);
                    // Column 0 keeps the numeric id that the delete and download queries read
                    // back.
                    r.setCellData(0, qry.getInt("ID_ARQUIVO")); 
                    r.setCellData(1, qry.getString("NOME_ARQUIVO")); 
                    r.setCellData(2, Util.parseSqlToBrDate(qry.getDate("DATA"))); 
                    r.setCellData(3, qry.getString("USUARIO")); 
                }
                qry.getStatement().close();
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mdlAnexo.fireTableDataChanged();
    }

    /**
     * Asks for a destination folder starting at c:\ and then downloads. The download also runs
     * when the chooser is cancelled, using the folder kept in cam.
     */
    private void selecionarArquivo() throws SQLException, IOException {     
        
        JDirectoryChooser dlg = new JDirectoryChooser("c:\\"); 
        dlg.setVisible(true);    
        if(dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION ){
            cam = dlg.getSelectedFile().getAbsoluteFile().toString(); 
        }             
        baixarArquivo();
    }
    
    /**
     * Fetches the selected attachment's bytes and stored name, and writes them into the cam folder
     * under that name. For example, cam "D:\docs" with name "a.pdf" gives "D:\docs\a.pdf".
     */
    private void baixarArquivo() throws SQLException, FileNotFoundException, IOException { 
        try {
            FileOutputStream fop = null;
            Connection c = null;
            try { 
                String sql ="SELECT A.ARQUIVO, A.NOME_ARQUIVO FROM ANEXO A\n"+
                " INNER JOIN DIVIDA II ON II.ID_DIVIDA = A.IDENTIFICACAO\n"+
                " WHERE II.INSCRICAO = " + Util.quotarStr(Util.desmascarar(Global.mascaraInscricao, txtInscricao.getText()))+"\n"+
                " AND A.ID_ARQUIVO = " + tbAnexo.getValueAt(tbAnexo.getSelectedRow(), 0)+"\n"+
                 " AND A.SISTEMA = 'PELVIMEX'"; 
     
                c = acesso.novaTransacao();
                ResultSet rs = c.createStatement().executeQuery(sql);
                  if (rs.next()) {
                    byte[] blob = rs.getBytes(1);
     
                    // The backslash separator builds a Windows-style path.
                    File file = new File((cam + "\\" + rs.getString(2)));
                    // FileOutputStream creates or truncates the file itself, so the file already
                    // exists at the exists() check that follows.
                    fop = new FileOutputStream(file);
     
                    if (!file.exists()) { 
                        file.createNewFile();
                    }
     
                    fop.write(blob);
                    fop.flush();
                    fop.close();
                    Util.mensagemInformacao("Arquivo baixado com sucesso!"); 
                   
                }          
                
            } catch (IOException e) {
            } finally {
                // Closes the stream again if an earlier step failed before the explicit close,
                // then closes the connection.
                try {
                     if (fop != null) {
                         fop.close();
                     }
                 } catch (IOException e) {
                 }
                 if (c != null) {
                     c.close();
                 }
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Defines the four attachment columns, fixes their widths, allows only single-row selection
     * and loads the first list. The widths array must have one entry per column, or the loop goes
     * out of bounds.
     */
    private void iniciarTabelaAnexo() {
        mdlAnexo = (EddyTableModel) tbAnexo.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Id."); 
        c.setAlign(SwingConstants.LEFT);
        mdlAnexo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome Arquivo"); 
        c.setAlign(SwingConstants.CENTER);
        mdlAnexo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data"); 
        c.setAlign(SwingConstants.CENTER);
        mdlAnexo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Usuário"); 
        c.setAlign(SwingConstants.CENTER);
        mdlAnexo.addColumn(c);
        // With auto-resize off the preferred widths are kept, and the table scrolls horizontally
        // when needed.
        tbAnexo.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Single selection makes getSelectedRow identify exactly the row used by the delete and
        // download actions.
        tbAnexo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        int[] tamanhoColunas = new int[]{50, 200, 100, 184};
        for (int i = 0; i < tbAnexo.getColumnModel().getColumnCount(); i++) {
            tbAnexo.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tbAnexo.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        preencherTabelaAnexo();
    }
    /**
     * Components created in initComponents; handlers and the methods above reach them through
     * these fields.
     */
    private JButton btnAbrir;
    private EddyLinkLabel btnAjuda;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarFechar1;
    private JButton btnSalvarFechar2;
    private JButton btnSalvarFechar3;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel26;
    private JLabel jLabel46;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel12;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane6;
    private JSeparator jSeparator1;
    private JSeparator jSeparator13;
    private JSeparator jSeparator5;
    private JTabbedPane jTabbedPane2;
    private JLabel labArquivo;
    public EddyLinkLabel lblBaixar;
    public EddyLinkLabel lblBuscar;
    public EddyLinkLabel lblExcluirAnexo;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlObservacao2;
    private JPanel pnlTopo6;
    private JTable tbAnexo;
    private JTable tblParcelas;
    private EddyFormattedTextField txtDtDivida;
    private EddyFormattedTextField txtDtPrescricao;
    private JTextField txtExercicio;
    private JTextField txtInscricao;
    private JTextField txtLivro;
    /**
     * Raw combo holding Valor items. getValor gives the Integer motive id stored on items, and
     * toString gives the text stored in divida.motivo_canc.
     */
    private JComboBox txtMotivoCancelamento;
    private JTextArea txtObsCancelamento;
    private JTextArea txtObservacao;
    private JTextField txtPagina;
    private JTextField txtPessoa;
    private JTextField txtPorcentagem;
    private JTextField txtRequerimento;
    /**
     * Raw combo of debt types; its selected Valor supplies the id_tipo used by the lookup.
     */
    private JComboBox txtTipoDivida;
    private JTextField txtVlTotal;
}
