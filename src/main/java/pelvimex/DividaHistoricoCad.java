/*
 * Swing entry panel that records an occurrence in divida_historico for a debt found by its
 * inscription number. Typing an inscription and pressing Enter or leaving the field runs
 * buscarDivida, whose search-dialog callback fills the form and keeps the debt, petition, name and
 * protocol in fields. preencherParcelas then lists the matching debts in tblParcelas. Choosing an
 * occurrence loads its petition and certificate exclusion flags. Saving writes one history row per
 * matching debt row, a single row for the typed exercise, or, when editing, a
 * ModeloCadastro-generated UPDATE; the form then resets or closes and notifies its callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.postgresql.util.PSQLException;

/**
 * Keeps two kinds of state. One is the Swing fields, of which pnlCentro is handed to
 * ModeloCadastro in iniciarCadastro. The other is plain fields captured by lookups (id_peticao,
 * inscricao2, nome, execucao_protocolo, id_ocorrencia), which salvarRegistro concatenates into its
 * own SQL. After a save-and-new only id_peticao among these is cleared, so the others carry over
 * until another lookup replaces them.
 */
public class DividaHistoricoCad extends ModeloCadastro {

    /**
     * Called by fechar after the panel is removed from its parent; while null, nobody is told of
     * the close.
     */
    private Callback callback;
    /**
     * Either insercao or alteracao. iniciarCadastro sets it from whether a key was passed, and
     * novoRegistro forces it back to insercao. It selects the branch that salvarRegistro runs.
     */
    private TipoOperacao operacao;
    private Acesso acesso;
    /**
     * The table model of tblParcelas, cast once in the constructor; iniciarTabela defines its
     * eight columns and preencherParcelas fills them.
     */
    private EddyTableModel mdl;

    /**
     * Builds three stacked panels in a BorderLayout: a title strip at the top, the entry fields
     * plus the debt table in the centre, and the action buttons at the bottom. Only pnlCentro is
     * passed to addContainer in iniciarCadastro and cleared by novoRegistro, so moving an entry
     * field out of it changes what those calls reach.
     */
    private void initComponents() {

        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        txtTipoDivida = new javax.swing.JComboBox<>();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblParcelas = new javax.swing.JTable();
        jLabel26 = new javax.swing.JLabel();
        txtPessoa = new javax.swing.JTextField();
        txtDtDivida = new EddyFormattedTextField();
        jLabel9 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        txtInscricao = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel16 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        txtDescricao = new javax.swing.JTextField();
        txtOcorrencia = new javax.swing.JComboBox<>();
        jScrollPane3 = new javax.swing.JScrollPane();
        txtObs = new javax.swing.JTextArea();
        lblBuscar = new EddyLinkLabel();
        jLabel19 = new javax.swing.JLabel();
        txtCodDivida = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        txtExcluiPeticao = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        txtExcluiCertidao = new javax.swing.JTextField();
        data = new EddyFormattedTextField();
        jLabel13 = new javax.swing.JLabel();
        txtExercicio = new javax.swing.JTextField();
        txtNProcesso = new javax.swing.JTextField();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();
        btnSalvarFechar = new javax.swing.JButton();
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Dados da Dívida:");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE)
                .add(pnlTopoLayout.createSequentialGroup()
                        .add(jLabel8)
                        .addContainerGap(720, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                        .add(jLabel8)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(254, 254, 254));

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Tipo de Dívida:");

        txtTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtTipoDivida.setForeground(new java.awt.Color(0, 0, 102));
        txtTipoDivida.setName(""); // NOI18N
        txtTipoDivida.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTipoDividaActionPerformed(evt);
            }
        });
        txtTipoDivida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        // The table starts with an empty EddyTableModel; the constructor casts it to mdl and
        // iniciarTabela then adds the columns.
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Pessoa:");

        txtPessoa.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPessoa.setForeground(new java.awt.Color(255, 0, 0));
        txtPessoa.setName(""); // NOI18N
        txtPessoa.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPessoaFocusLost(evt);
            }
        });
        txtPessoa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        // The user cannot type here; the date is only filled and cleared from code, for example by
        // limparCampos.
        txtDtDivida.setEditable(false);
        txtDtDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDtDivida.setMask("##/##/####");
        txtDtDivida.setName(""); // NOI18N

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Data Insc.:");

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Inscrição:");

        txtInscricao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtInscricao.setName(""); // NOI18N
        txtInscricao.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtInscricaoFocusLost(evt);
            }
        });
        txtInscricao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel16.setText("Descrição:");

        jLabel17.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel17.setText("Ocorrencia:");

        jLabel18.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel18.setText("Observação:");

        txtDescricao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDescricao.setName("descricao"); // NOI18N

        txtOcorrencia.setName(""); // NOI18N
        txtOcorrencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtOcorrenciaActionPerformed(evt);
            }
        });

        txtObs.setColumns(20);
        txtObs.setRows(5);
        txtObs.setName("observacao"); // NOI18N
        jScrollPane3.setViewportView(txtObs);

        // Clicking the binoculars label runs eventoF9, the debtor search.
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        jLabel19.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel19.setText("Data:");

        // The names given here and on other fields ("id_divida", "data", "id_exercicio",
        // "execucao_protocolo", "descricao", "observacao") are divida_historico column names, as
        // listed in salvarRegistro's INSERT. Fields whose name is left empty are not among them.
        txtCodDivida.setName("id_divida"); // NOI18N
        txtCodDivida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodDividaKeyPressed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("Cod. Divida:");

        jLabel10.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setText("Nº Protocolo:");

        jLabel11.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel11.setText("Exclui Protocolo:");

        // Read-only flags copied from DIVIDA_OCORRENCIA when an occurrence is chosen.
        // salvarRegistro compares txtExcluiPeticao's text with "S" to decide whether to offer the
        // all-debts insert.
        txtExcluiPeticao.setEditable(false);
        txtExcluiPeticao.setName(""); // NOI18N

        jLabel12.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel12.setText("Exclui Certidão:");

        txtExcluiCertidao.setEditable(false);
        txtExcluiCertidao.setName(""); // NOI18N

        data.setFont(new java.awt.Font("Dialog", 0, 11));
        // With this mask an empty field reads as "  /  /    ", which is the text permitirSalvar
        // rejects. Its text goes into the INSERTs quoted as typed, in the ##/##/#### layout.
        data.setMask("##/##/####");
        data.setName("data");

        jLabel13.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel13.setText("Exercicio:");

        txtExercicio.setName("id_exercicio"); // NOI18N
        txtExercicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExercicioKeyPressed(evt);
            }
        });

        txtNProcesso.setName("execucao_protocolo"); // NOI18N
        txtNProcesso.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNProcessoKeyPressed(evt);
            }
        });

        // Horizontally, the upper rows (inscription, type, exercise, person) and the lower rows
        // (code, protocol, date, flags, occurrence, description, notes) are separate sequential
        // groups, with the table and separator spanning the full width.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(34, 34, 34)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(jLabel26)
                                .add(jLabel15)
                                .add(jLabel9))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                .add(txtDtDivida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(txtInscricao, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE))
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCentroLayout.createSequentialGroup()
                                                        .add(43, 43, 43)
                                                        .add(jLabel6)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtTipoDivida, 0, 423, Short.MAX_VALUE))
                                                .add(pnlCentroLayout.createSequentialGroup()
                                                        .add(63, 63, 63)
                                                        .add(jLabel13)
                                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))))
                                .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                        .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 593, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .add(69, 69, 69))
                .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(27, 27, 27)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(jLabel7)
                                        .add(jLabel17)
                                        .add(jLabel16))
                                .add(jLabel18))
                        .add(3, 3, 3)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(txtDescricao, GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(jLabel11)
                                                .add(6, 6, 6)
                                                .add(txtExcluiPeticao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(txtCodDivida, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jLabel10)
                                                .add(9, 9, 9)
                                                .add(txtNProcesso, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jLabel19)
                                                .add(3, 3, 3)
                                                .add(data, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                                .add(18, 18, 18)
                                                .add(jLabel12)
                                                .add(6, 6, 6)
                                                .add(txtExcluiCertidao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                                .add(txtOcorrencia, 0, 705, Short.MAX_VALUE)
                                .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE))
                        .addContainerGap())
                .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 788, Short.MAX_VALUE)
                        .addContainerGap())
                .add(pnlCentroLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 798, Short.MAX_VALUE)
                        .addContainerGap())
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
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel13)
                                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                                .add(jLabel9))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel26)
                                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, 18)
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCentroLayout.createSequentialGroup()
                                        .add(27, 27, 27)
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(jLabel7)
                                                .add(txtCodDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel10)
                                                .add(jLabel19)
                                                .add(data, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                                .add(txtNProcesso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
                                .add(pnlCentroLayout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(txtExcluiPeticao, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel11))
                                        .add(7, 7, 7)
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(txtExcluiCertidao, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel12))))
                        .add(13, 13, 13)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel17, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .add(txtOcorrencia, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtDescricao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel18)
                                .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                        .add(12, 12, 12)
                        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE)
                        .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/door_out.png"))); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        // Each button only delegates to the eventoF method that matches its caption, so the button
        // and the method share one code path.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnSalvarNovo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvarFechar)
                        .addPreferredGap(LayoutStyle.RELATED, 417, Short.MAX_VALUE)
                        .add(btnCancelar)
                        .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnCancelar)
                                .add(btnSalvarFechar)
                                .add(btnSalvarNovo))
                        .addContainerGap())
        );

        add(pnlBaixo, java.awt.BorderLayout.PAGE_END);
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {
        eventoF9();
    }

    private void txtInscricaoKeyPressed(java.awt.event.KeyEvent evt) {
        // Enter shows up in keyPressed with key char '\n'. It starts the lookup with the raw field
        // text and then asks for focus on the date field.
        if (evt.getKeyChar() == '\n') {
            buscarDivida(txtInscricao.getText());
            txtDtDivida.requestFocus();
        }
    }

    private void txtInscricaoFocusLost(java.awt.event.FocusEvent evt) {
        // Leaving the field runs the same lookup, so a search happens even without Enter. Any
        // exception is discarded here, though buscarDivida already reports its own failures.
        try {
            buscarDivida(txtInscricao.getText());
        } catch (Exception e) {
        }
    }

    private void txtPessoaKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtPessoaFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void txtTipoDividaKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtTipoDividaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtCodDividaKeyPressed(KeyEvent evt) {
    }

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        eventoF3();
    }

    protected void eventoF3() {
        // Save and start a new record: when the save succeeds, salvarRegistro(true) ends in
        // novoRegistro.
        salvarRegistro(true);
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    protected void eventoF4() {
        // Save and close: when the save succeeds, salvarRegistro(false) ends in fechar.
        salvarRegistro(false);
    }

    /**
     * Reloads the chosen occurrence from DIVIDA_OCORRENCIA by the selected item's toString text,
     * not by the Valor id. It keeps the id both in id_ocorrencia, which the hand-built INSERTs
     * use, and in campoId_ocorrencia, the ModeloCadastro internal key field. The exclusion flags
     * are shown in the two read-only fields. A short-lived connection from acesso.novaTransacao is
     * closed in finally, and failures are only printed.
     */
    private void txtOcorrenciaActionPerformed(ActionEvent evt) {
        try {
            // Skips the state with no selection, such as the one preencherComboOcorrencia leaves
            // after setSelectedIndex(-1).
            if (txtOcorrencia.getSelectedIndex() != -1) {
                Connection c = acesso.novaTransacao();
                try {
                String ocorrencia = txtOcorrencia.getSelectedItem().toString();
                String pegaVLCombo = " SELECT ID_OCORRENCIA, EXCLUIR_PETICAO, EXCLUIR_CERTIDAO FROM DIVIDA_OCORRENCIA "
                        + " WHERE OCORRENCIA = " + Util.quotarStr(ocorrencia);

                ResultSet rs = c.createStatement().executeQuery(pegaVLCombo);
                rs.next();

                id_ocorrencia = rs.getInt("ID_OCORRENCIA");

                campoId_ocorrencia.setValor(Util.parseSqlInt(rs.getInt("ID_OCORRENCIA")));
                txtExcluiPeticao.setText(rs.getString("EXCLUIR_PETICAO"));
                txtExcluiCertidao.setText(rs.getString("EXCLUIR_CERTIDAO"));
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void txtExercicioKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtNProcessoKeyPressed(java.awt.event.KeyEvent evt) {
    }
    /**
     * Created by its initializer before the constructor body runs, so iniciarTabela can configure
     * it and wrap it in a cell editor.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    /**
     * Both search dialogs set id_pessoa. id_divida and id_peticao come from the debt chosen in
     * buscarDivida and are concatenated into salvarRegistro's SQL, where a null value becomes the
     * literal null.
     */
    private Integer id_pessoa, id_divida, id_peticao;
    /**
     * Values of the debt chosen in the buscarDivida callback. It is these, not the visible fields,
     * that filter the SELECTs behind salvarRegistro's inserts; nome and execucao_protocolo also
     * feed preencherParcelas.
     */
    private String inscricao2, nome, execucao_protocolo;
    /**
     * Set from the occurrence row selected in txtOcorrencia and null until one is picked.
     * salvarRegistro concatenates it into every history row it inserts.
     */
    private Integer id_ocorrencia;

    /**
     * The order of steps matters. acesso is assigned before the combo queries use it, and
     * initComponents runs before tblParcelas is read. Both combos are filled before
     * iniciarCadastro positions the occurrence combo in edit mode.
     */
    public DividaHistoricoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        mdl = (EddyTableModel) tblParcelas.getModel();
        iniciarTabela();
        //Preenche combo e seta valor default
        preencherComboDividaTipo();
        preencherComboOcorrencia();
        //Se for Inserção não utiliza um array de strings com o ID
        //Se for Edição espera receber um array de ID's
        iniciarCadastro(valorChavePrimaria);
        // Focus starts on the inscription field, where every lookup begins.
        txtInscricao.requestFocus();
    }
    /**
     * Holds a detached CampoValor until iniciarCadastro replaces it with the internal
     * ID_OCORRENCIA field registered with ModeloCadastro. Only values set after that call reach
     * the record.
     */
    private CampoValor campoId_ocorrencia = new CampoValor();
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private EddyFormattedTextField data;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    public EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTable tblParcelas;
    private javax.swing.JTextField txtCodDivida;
    private javax.swing.JTextField txtDescricao;
    private EddyFormattedTextField txtDtDivida;
    private javax.swing.JTextField txtExcluiCertidao;
    private javax.swing.JTextField txtExcluiPeticao;
    private javax.swing.JTextField txtExercicio;
    private javax.swing.JTextField txtInscricao;
    private javax.swing.JTextField txtNProcesso;
    private javax.swing.JTextArea txtObs;
    private javax.swing.JComboBox txtOcorrencia;
    private javax.swing.JTextField txtPessoa;
    private javax.swing.JComboBox txtTipoDivida;

    // Fim da declaração das variáveis
    private void iniciarCadastro(String[] valorChavePrimaria) {
        //Definição das Opções iniciais para o ModeloCadastro
        super.setTabela("divida_historico");
        //Campos Chave Primária
        super.getChavePrimaria().addCampo("id_divida", Types.INTEGER, null);
        // The key is composite: a history row is identified by debt, date and occurrence together,
        // so one debt can hold entries for different dates or occurrences.
        super.getChavePrimaria().addCampo("DATA", Types.DATE, null);
        super.getChavePrimaria().addCampo("ID_OCORRENCIA", Types.INTEGER, null);

        // ID_OCORRENCIA has no named component on the form, so it is registered as an internal
        // field whose value is set from the combo.
        campoId_ocorrencia = super.addCampoInterno("ID_OCORRENCIA", Types.INTEGER, null);

        //Método que atribui o valor da Chave Primária e a operação será Inserção/Edição
        //Essa chamada deve ser logo em seguida da definição dos campos chaves
        super.setValor(valorChavePrimaria);
        //  Adiciona os containers para serem utilizados na rotina
        super.addContainer(pnlCentro);
        // A null key means a new record. Otherwise element 0 is copied into txtCodDivida,
        // preencherCampos(true) loads the stored values, and the occurrence combo is positioned on
        // the loaded id.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            txtCodDivida.setText(valorChavePrimaria[0]);
            super.preencherCampos(true);
            ModeloCadastro.selecionarItemCombo(txtOcorrencia, campoId_ocorrencia.getValor());
        }
    }

    // Metodo para validar os campos de preenchimento obrigatorio
    private boolean permitirSalvar() {
        // An empty code blocks the save with a warning; any non-empty text passes, whether or not
        // it holds digits.
        if (txtCodDivida.getText().length() == 0) {
            Util.mensagemAlerta("Impossível salvar! Campo Código Dívida está vazio!");
            return false;
        }

        // An empty masked date reads as the mask's placeholders, not as an empty string, so that
        // string is what gets compared.
        if (data.getText().equals("  /  /    ")) {
            Util.mensagemAlerta("Impossivel salvar! Campo Data está vazio!");
            return false;
        }
        return true;
    }

    /**
     * Saves the record, then resets or closes the form. It returns early with the form untouched
     * when validation fails or an error is reported. In insertion mode it writes rows itself over
     * a fresh connection and leaves registrosAfetados at 0, so the check after the switch only
     * commits the form's own transaction. In edit mode the generated UPDATE must touch exactly one
     * row.
     */
    public void salvarRegistro(boolean inserirNovo) {
        {
            if (!permitirSalvar()) {
                return;
            }
        }
        //Força os campos observacao e descricao a serem maiúsculos
        txtDescricao.setText(txtDescricao.getText().toUpperCase());
        txtObs.setText(txtObs.getText().toUpperCase());
        // Armazena quantas linhas foram afetadas pela transição
        int registrosAfetados = 0;
        //  Pegando o valor da ocorrencia a partir do valor previamente definido
        //  Nesse caso somente o código é armazenado
        campoId_ocorrencia.setValor(((Valor) txtOcorrencia.getSelectedItem()).getValor());
        try {
            switch (operacao) {
                case insercao:
                    // There are two insertion routes. If the occurrence's EXCLUIR_PETICAO flag is
                    // "S" and the user confirms, the entry is copied to every debt sharing the
                    // inscription, name and protocol, and that route then leaves the switch.
                    // Otherwise, or if the user declines, only the debt for the typed exercise
                    // gets an entry. With an empty inscription neither runs and nothing is
                    // inserted.
                    if (!txtInscricao.getText().isEmpty() && txtExcluiPeticao.getText().equals("S")) {
                        if (Util.confirmado("Aplicar Informações a todas as Incrições e exercicios desta divida?")) {
                            Connection c = acesso.novaTransacao();
                            try {
                            String insert;
                            // DISTINCT collapses the duplicates produced by the one-to-many join
                            // on DIVIDA_ITEM. A debt with three items sharing PARCELADO and
                            // parcelamento yields one row, but items with PARCELADO 0 and 1 yield
                            // two. Testing DP.EXECUCAO_PROTOCOLO in WHERE drops debts with no open
                            // petition link, because the left-joined column is NULL for them.
                            String sqlDetalhes = "SELECT DISTINCT D.ID_DIVIDA, P.NOME, D.ID_EXERCICIO, D.VL_TOTAL, D.QTD_PARCELAS, D.INSCRICAO, T.DESCRICAO, dp.execucao_protocolo, DI.PARCELADO, P.ID_PESSOA, "
                                    + " (SELECT SUM(DPI.VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO) AS TOT_PARCELADO "
                                    + " FROM DIVIDA_ITEM DI "
                                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                                    + " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO "
                                    + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_FINAL IS NULL"
                                    + " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO "
                                    + " LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA "
                                    + " and DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                                    + " WHERE D.INSCRICAO = " + Util.quotarStr(inscricao2) + " AND NOME LIKE " + Util.quotarStr(nome)
                                    + " AND DP.EXECUCAO_PROTOCOLO = " + Util.quotarStr(execucao_protocolo) + " ORDER BY P.NOME ";

                            ResultSet rs = c.createStatement().executeQuery(sqlDetalhes);
                            // PARCELADO 1 stores the summed parcelamento items (TOT_PARCELADO) and
                            // PARCELADO 0 stores the debt's VL_TOTAL; rows with any other value
                            // are skipped. getDouble yields 0 when the sum is NULL.
                            while (rs.next()) {
                                if (rs.getInt("PARCELADO") == 1) {
                                    insert = "INSERT INTO divida_historico(id_divida, data, id_ocorrencia, descricao, "
                                            + " observacao, id_peticao, execucao_protocolo, id_exercicio, VL_TOTAL) VALUES ("
                                            + rs.getInt("ID_DIVIDA") + "," + Util.quotarStr(data.getText())
                                            + "," + id_ocorrencia + "," + Util.quotarStr(txtDescricao.getText()) + ","
                                            + Util.quotarStr(txtObs.getText()) + "," + id_peticao + "," + Util.quotarStr(rs.getString("EXECUCAO_PROTOCOLO")) + ","
                                            + rs.getInt("ID_EXERCICIO") + "," + rs.getDouble("TOT_PARCELADO") + ")";

                                    // Each insert is committed on its own, so rows written before
                                    // a failing one stay saved. The return skips the petition
                                    // update, and the finally block still closes c.
                                    try {
                                        Statement qry = c.createStatement();
                                        qry.executeUpdate(insert);
                                        c.commit();
                                        qry.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Util.mensagemErro("ERRO: " + e);
                                        return;
                                    }
                                } else if (rs.getInt("PARCELADO") == 0) {
                                    insert = "INSERT INTO divida_historico(id_divida, data, id_ocorrencia, descricao, "
                                            + " observacao, id_peticao, execucao_protocolo, id_exercicio, VL_TOTAL) VALUES ("
                                            + rs.getInt("ID_DIVIDA") + "," + Util.quotarStr(data.getText())
                                            + "," + id_ocorrencia + "," + Util.quotarStr(txtDescricao.getText()) + ","
                                            + Util.quotarStr(txtObs.getText()) + "," + id_peticao + "," + Util.quotarStr(rs.getString("EXECUCAO_PROTOCOLO")) + ","
                                            + rs.getInt("ID_EXERCICIO") + "," + rs.getDouble("VL_TOTAL") + ")";

                                    try {
                                        Statement qry = c.createStatement();
                                        qry.executeUpdate(insert);
                                        c.commit();
                                        qry.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Util.mensagemErro("ERRO: " + e);
                                        return;
                                    }
                                }
                            }

                            // Ends the open link of every debt to this petition by stamping
                            // DT_FINAL. This runs and commits on the form's transaction from
                            // getTransacao, while the history row below goes through c.
                            String delPeticao = "UPDATE DIVIDA_DIVIDA_PETICAO SET DT_FINAL = CURRENT_DATE WHERE  ID_PETICAO = " + id_peticao;
                            try {
                                Statement stmt = getTransacao().createStatement();
                                stmt.executeUpdate(delPeticao);
                                stmt.close();
                                getTransacao().commit();

                                String sql = "INSERT INTO DIVIDA_PETICAO_HISTORICO(ID_PETICAO_HISTORICO, ID_PETICAO, DATA, DESCRICAO) VALUES(?,?,?,?)";
                                PreparedStatement ps2 = c.prepareStatement(sql);
                                // The history key is drawn from the sq_divida_peticao_historico
                                // sequence on c, and DATA is today's date from the client clock.
                                ps2.setInt(1, getNextIdHistorico(c));
                                ps2.setInt(2, id_peticao);
                                ps2.setDate(3, new Date(new java.util.Date().getTime()));
                                ps2.setString(4, "PROCESSO EXCLUÍDO");
                                ps2.executeUpdate();
                                c.commit();
                                ps2.close();
                                // break leaves the switch, so the single-exercise route below does
                                // not run; the finally block still closes c.
                                break;
                            } catch (PSQLException e) {
                                // The error is reported but the switch is still left normally, so
                                // the form's transaction is then committed and the form resets or
                                // closes.
                                Util.erro("Falha ao atualizar a peticao na Divida!", e);
                                break;
                            }
                            } finally {
                                c.close();
                            }
                        }

                        // Single-exercise route: the same query, narrowed by D.ID_EXERCICIO.
                        // txtExercicio must hold an integer; otherwise parseInt throws, and the
                        // outer catch rolls back and shows the error.
                        if (!txtInscricao.getText().isEmpty()) {
                            Connection c = acesso.novaTransacao();
                            try {
                            String insert;
                            String sqlDetalhes = "SELECT DISTINCT D.ID_DIVIDA, P.NOME, D.ID_EXERCICIO, D.VL_TOTAL, D.QTD_PARCELAS, D.INSCRICAO, T.DESCRICAO, dp.execucao_protocolo, DI.PARCELADO, P.ID_PESSOA, "
                                    + " (SELECT SUM(DPI.VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO) AS TOT_PARCELADO "
                                    + " FROM DIVIDA_ITEM DI "
                                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                                    + " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO "
                                    + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_FINAL IS NULL"
                                    + " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO "
                                    + " LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA "
                                    + " and DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                                    + " WHERE D.INSCRICAO = " + Util.quotarStr(inscricao2) + " AND NOME LIKE " + Util.quotarStr(nome)
                                    + " AND DP.EXECUCAO_PROTOCOLO = " + Util.quotarStr(execucao_protocolo)
                                    + " AND D.ID_EXERCICIO = " + Integer.parseInt(txtExercicio.getText().trim())
                                    + " ORDER BY P.NOME ";

                            ResultSet rs = c.createStatement().executeQuery(sqlDetalhes);
                            // Only the first returned row is inserted, since this is an if, not a
                            // loop.
                            if (rs.next()) {
                                if (rs.getInt("PARCELADO") == 1) {
                                    insert = "INSERT INTO divida_historico(id_divida, data, id_ocorrencia, descricao, "
                                            + " observacao, id_peticao, execucao_protocolo, id_exercicio, VL_TOTAL) VALUES ("
                                            + rs.getInt("ID_DIVIDA") + "," + Util.quotarStr(data.getText())
                                            + "," + id_ocorrencia + "," + Util.quotarStr(txtDescricao.getText()) + ","
                                            + Util.quotarStr(txtObs.getText()) + "," + id_peticao + "," + Util.quotarStr(rs.getString("EXECUCAO_PROTOCOLO")) + ","
                                            + rs.getInt("ID_EXERCICIO") + "," + rs.getDouble("TOT_PARCELADO") + ")";

                                    try {
                                        Statement qry = c.createStatement();
                                        qry.executeUpdate(insert);
                                        c.commit();
                                        qry.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Util.mensagemErro("ERRO: " + e);
                                        // Here break exits the switch instead of returning. That
                                        // skips the petition update below, and the code after the
                                        // switch then commits and resets or closes.
                                        break;
                                    }
                                } else if (rs.getInt("PARCELADO") == 0) {
                                    insert = "INSERT INTO divida_historico(id_divida, data, id_ocorrencia, descricao, "
                                            + " observacao, id_peticao, execucao_protocolo, id_exercicio, VL_TOTAL) VALUES ("
                                            + rs.getInt("ID_DIVIDA") + "," + Util.quotarStr(data.getText())
                                            + "," + id_ocorrencia + "," + Util.quotarStr(txtDescricao.getText()) + ","
                                            + Util.quotarStr(txtObs.getText()) + "," + id_peticao + "," + Util.quotarStr(rs.getString("EXECUCAO_PROTOCOLO")) + ","
                                            + rs.getInt("ID_EXERCICIO") + "," + rs.getDouble("VL_TOTAL") + ")";

                                    try {
                                        Statement qry = c.createStatement();
                                        qry.executeUpdate(insert);
                                        c.commit();
                                        qry.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Util.mensagemErro("ERRO: " + e);
                                        break;
                                    }
                                }
                            }

                            // Runs whenever this route is taken, whatever the EXCLUIR_PETICAO flag
                            // says. Unlike the all-debts route, only this debt's link to the
                            // petition is closed, and the history text names the debt: for
                            // id_divida 42 it reads "PROCESSO EXCLUÍDO DA DÍVIDA 42".
                            String delPeticao = "UPDATE DIVIDA_DIVIDA_PETICAO SET DT_FINAL = CURRENT_DATE WHERE  ID_PETICAO = " + id_peticao
                                    + " AND ID_DIVIDA = " + id_divida;
                            try {
                                Statement stmt = getTransacao().createStatement();
                                stmt.executeUpdate(delPeticao);
                                stmt.close();
                                getTransacao().commit();

                                String sql = "INSERT INTO DIVIDA_PETICAO_HISTORICO(ID_PETICAO_HISTORICO, ID_PETICAO, DATA, DESCRICAO) VALUES(?,?,?,?)";
                                // Here both the update and this history insert run on
                                // getTransacao(), while the sequence value is still drawn on c.
                                PreparedStatement ps2 = getTransacao().prepareStatement(sql);
                                ps2.setInt(1, getNextIdHistorico(c));
                                ps2.setInt(2, id_peticao);
                                ps2.setDate(3, new Date(new java.util.Date().getTime()));
                                ps2.setString(4, "PROCESSO EXCLUÍDO DA DÍVIDA " + id_divida);
                                ps2.executeUpdate();
                                getTransacao().commit();
                                ps2.close();

                            } catch (PSQLException e) {
                                // The failure is only reported; the case then ends at the break
                                // below, and the form's transaction is still committed.
                                Util.erro("Falha ao atualizar a peticao na Divida!", e);

                            }
                            } finally {
                                c.close();
                            }
                        }
                    }
                    break;
                case alteracao:
                    // Edit mode: ModeloCadastro builds the UPDATE from the registered fields and
                    // key, and the row count is checked after the switch.
                    String sql = super.gerarSqlAlteracao();
                    //  Método O executarUpdate() da sentença SQL (INSERT, UPDATE OU DELETE)
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Caso nenhuma linha tenha sido salva
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.", null);
                  } else if (operacao == TipoOperacao.insercao) {
                    // In insertion mode a count of 0 is normal, because the inserts above were run
                    // and committed on their own connection. Only the form's transaction is
                    // committed here.
                    getTransacao().commit();
                }
                // Caso somente uma linha tenha sido afetada
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
                // Caso mais de uma linha tenha sido afetada, desfaz a transação
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                //  Desfaz as alterações realizadas
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Prepara um novo registro ou fecha o formulário
        if (inserirNovo) {
            // novoRegistro switches back to insertion and clears pnlCentro. id_peticao is then
            // cleared so the next record needs a fresh lookup, while inscricao2, nome and
            // execucao_protocolo are kept.
            novoRegistro();
            id_peticao = null;
        } else {
            fechar();
        }
    }

    /**
     * Draws the next value of sq_divida_peticao_historico on the given connection. Each call uses
     * up a sequence value even if the caller's insert then fails. Returns null when the query
     * yields no row or throws, in which case the SQLException is logged.
     */
    public Integer getNextIdHistorico(Connection c) {
        try {
            String sql2 = "SELECT NEXTVAL('sq_divida_peticao_historico')";
            ResultSet rs2 = c.createStatement().executeQuery(sql2);
            Integer idHistorico = null;
            if (rs2.next()) {
                idHistorico = rs2.getInt(1);
            }
            rs2.getStatement().close();
            rs2.close();
            return idHistorico;
        } catch (SQLException ex) {
            Logger.getLogger(DividaHistoricoCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Resets for a new entry: clears the key, empties pnlCentro's fields and starts a fresh
     * transaction through ModeloCadastro.novaTransacao. operacao must go back to insercao because
     * salvarRegistro's branch depends on it.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();  //"Inicia" a transação
    }

    /**
     * Debtor search. The callback writes the chosen person's name and id, or clears id_pessoa when
     * given null. With an empty person field the dialog opens for browsing; otherwise the typed
     * name is searched directly with mode 1, while buscarDivida calls its own dialog with mode 0.
     */
    protected void eventoF9() {
        DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(), new DlgBuscaParcelamento.Callback() {
            @Override
            public void acao(DlgBuscaParcelamento.Pessoa p) {

                txtPessoa.setText("");
                if (p != null) {
                    txtPessoa.setText(p.getNome());
                    id_pessoa = p.getId_pessoa();
                } else {
                    id_pessoa = null;
                }
            }
        }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");
        // This local nome shadows the field of the same name, so this search leaves the name used
        // by salvarRegistro unchanged.
        String nome = txtPessoa.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 1);
        }
    }

    /**
     * Closes without saving whatever has been typed.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
    }

    /**
     * Clears only the header fields, id_pessoa and the debt table. The lower entry fields and the
     * other captured lookup values keep their contents. This is separate from Util.limparCampos,
     * which novoRegistro uses.
     */
    private void limparCampos() {
        txtInscricao.setText("");
        txtTipoDivida.setSelectedIndex(-1);
        txtDtDivida.setText("");
        txtPessoa.setText("");
        id_pessoa = null;
        mdl.clearRows(true);
    }

    private class Parcela {

        int id;
        int parcela;

        /**
         * Renders the parcel number through Util.formatarDecimal with the pattern "00".
         */
        @Override
        public String toString() {
            return Util.formatarDecimal("00", parcela);
        }
    }

    /**
     * Rebuilds the table from scratch for the given inscription, name and protocol. It uses the
     * same query as salvarRegistro's all-debts route, so the rows shown are the debts that route
     * would copy the entry to. Failures are reported through Util.erro, and the connection is
     * closed in finally.
     */
    private void preencherParcelas(String inscricao, String nome, String execucao_protocolo) {
        try {
            mdl.clearRows();
            Connection c = acesso.novaTransacao();
            try {
                String sql = "SELECT DISTINCT D.ID_DIVIDA, P.NOME, D.ID_EXERCICIO, D.VL_TOTAL, D.QTD_PARCELAS, D.INSCRICAO, T.DESCRICAO, dp.execucao_protocolo, DI.PARCELADO, P.ID_PESSOA, "
                        + " (SELECT SUM(DPI.VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO) AS TOT_PARCELADO "
                        + " FROM DIVIDA_ITEM DI "
                        + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                        + " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO "
                        + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_FINAL IS NULL"
                        + " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO "
                        + " LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA "
                        + " AND DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                        + " WHERE D.INSCRICAO = " + Util.quotarStr(inscricao) + " AND NOME LIKE " + Util.quotarStr(nome)
                        + " AND DP.EXECUCAO_PROTOCOLO = " + Util.quotarStr(execucao_protocolo) + " ORDER BY P.NOME ";

                ResultSet rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // Rows are added with addRow(false), and fireTableDataChanged after the loop
                    // tells the view of the change once.
                    EddyTableModel.Row r = mdl.addRow(false);
                    r.setCellData(0, rs.getInt("ID_DIVIDA"));
                    r.setCellData(1, rs.getString("NOME"));
                    r.setCellData(2, rs.getInt("ID_EXERCICIO"));
                    // Cell 3 shows the parcelled sum when PARCELADO is 1 and the debt total when
                    // it is 0; any other flag leaves it empty. Cells 0 to 7 follow the column
                    // order set in iniciarTabela.
                    if (rs.getInt("PARCELADO") == 1) {
                        r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("TOT_PARCELADO")));
                    } else if (rs.getInt("PARCELADO") == 0) {
                        r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VL_TOTAL")));
                    }
                    r.setCellData(4, rs.getInt("QTD_PARCELAS"));
                    r.setCellData(5, rs.getString("INSCRICAO"));
                    r.setCellData(6, rs.getString("EXECUCAO_PROTOCOLO"));
                    r.setCellData(7, rs.getString("DESCRICAO"));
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
     * Defines eight columns in the order preencherParcelas writes them: debt code, name, exercise,
     * total, parcel count, inscription, protocol and debt type. Reordering them here means
     * changing the setCellData indexes too.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód.Dívida");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        //colunas
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);


        c = new EddyTableModel.Column();
        c.setColumn("Qtd.Parcelas");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Inscricao");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("NºProtocolo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo Divida");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);


        //alinhamento dos campos
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        edtVlCancelamento.setFont(new java.awt.Font("Dialog", 0, 11));
        edtVlCancelamento.setSelectAllOnFocus(true);
        edtVlCancelamento.setDecimalFormat("#,##0.00");
        // edtVlCancelamento, set to select all on focus and to format with "#,##0.00", becomes the
        // editor of the column at index 5.
        tblParcelas.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtVlCancelamento));

    }

    /**
     * Counts the non-cancelled debts with this inscription. When any exist, it opens the
     * person/debt search dialog on the inscription and then loads the table; otherwise it says the
     * inscription was not found. Every failure is reported through Util.erro.
     */
    private void buscarDivida(String inscricao) {
        String sql = "select count(d.id_divida) \n"
                + "from divida d\n"
                + "inner join pessoa p on p.id_pessoa = d.id_pessoa\n"
                + "where d.inscricao = " + Util.quotarStr(inscricao) + " and d.cancelado_divida = 0";
        try {
            Connection c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                rs.next();

                if (rs.getInt(1) > 0) {
                    // The dialog callback fills the form from the chosen debt and records
                    // id_pessoa, id_divida, id_peticao, inscricao2, execucao_protocolo and nome
                    // for salvarRegistro. A null choice clears only the person name and id_pessoa.
                    DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(), new DlgBuscaPessoaDividaExecucao.Callback() {
                        @Override
                        public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                            txtPessoa.setText("");
                            if (p != null) {

                                //  Cria uma nova transação
                                Connection cnn = acesso.novaTransacao();
                                try {
                                    try {
                                        txtPessoa.setText(p.getNome());
                                        id_pessoa = p.getId_pessoa();
                                        id_divida = p.getId_divida();

                                        //  Preenche campos conforme a inscricao e a dívida selecionadas
                                        String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, ddp.id_peticao,  dp.execucao_protocolo \n"
                                                + "from divida d\n"
                                                + "inner join pessoa p on p.id_pessoa = d.id_pessoa \n"
                                                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                                                + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_FINAL IS NULL\n"
                                                + "LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                                                + "where d.inscricao = " + Util.quotarStr(p.getInscricao()) + "\n"
                                                + "and d.id_divida = " + p.getId_divida() + " and d.cancelado_divida = 0";

                                        // Reads only the non-cancelled row for the exact debt id
                                        // and inscription. The left joins leave execucao_protocolo
                                        // NULL when there is no open petition link, and
                                        // setText(null) then empties the protocol field.
                                        ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);
                                        rs2 = cnn.createStatement().executeQuery(sql_divida);
                                        rs2.next();

                                        ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs2.getInt("id_tipo"));
                                        txtPessoa.setText(rs2.getString("nome"));
                                        txtCodDivida.setText(Util.parseSqlInt(rs2.getInt("id_divida")));
                                        txtExercicio.setText(Util.parseSqlInt(rs2.getInt("id_exercicio")));
                                        txtNProcesso.setText(rs2.getString("execucao_protocolo"));
                                        // getInt returns 0 for SQL NULL, so a debt without an open
                                        // petition link leaves id_peticao at 0 rather than null.
                                        id_peticao = rs2.getInt("id_peticao");
                                        inscricao2 = rs2.getString("inscricao");
                                        execucao_protocolo = rs2.getString("execucao_protocolo");
                                        nome = rs2.getString("nome");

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
                    }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");
                    // The search uses the inscription after Util.extrairStr, while the table is
                    // loaded from the raw argument. nome and execucao_protocolo are read from the
                    // fields as they stand when buscar returns.
                    dlg.buscar(Util.extrairStr(txtInscricao.getText()), 0);
                    preencherParcelas(inscricao, nome, execucao_protocolo);
                } else if (rs.getInt(1) == 1) {
                    rs.getStatement().close();
                    String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, dp.execucao_protocolo, d.id_peticao \n"
                            + "from divida d\n"
                            + "inner join pessoa p on p.id_pessoa = d.id_pessoa \n"
                            + "left join divida_peticao dp on dp.id_peticao = d.id_peticao\n"
                            + "where d.inscricao = " + Util.quotarStr(inscricao) + " and d.cancelado_divida = 0";

                    rs = c.createStatement().executeQuery(sql_divida);
                    if (rs.next()) {
                        ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));
                        txtPessoa.setText(rs.getString("nome"));
                        txtDtDivida.setText(Util.parseSqlToBrDate(rs.getDate("dt_divida")));
                        txtCodDivida.setText(Util.parseSqlInt(rs.getInt("id_divida")));
                        id_peticao = rs.getInt("id_peticao");
                        txtExercicio.setText(Util.parseSqlInt(rs.getInt("id_exercicio")));
                        txtNProcesso.setText(rs.getString("execucao_protocolo"));
                        rs.getStatement().close();
                    } else {
                        Util.mensagemInformacao("Inscrição não foi encontrada!");
                        limparCampos();
                    }

                } else {
                    // No non-cancelled debt has this inscription; the form is left as it was.
                    Util.mensagemInformacao("Inscrição não foi encontrada!");
                }
                // Focus moves to the description after any lookup that completes without an
                // exception.
                txtDescricao.requestFocus();
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter dados da dívida.", ex);
        }
    }

    /**
     * Fills the debt-type combo with Valor items whose alias is the description and whose value is
     * ID_TIPO, sorted by description. It then clears the selection so no type is preset;
     * selecionarItemCombo later positions the combo by id.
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
     * Same pattern for occurrences, but unsorted. The Valor value is the ID_OCORRENCIA that
     * salvarRegistro reads back from the selected item, and the alias is the occurrence text.
     */
    private void preencherComboOcorrencia() {
        try {
            String condicao = "";
            Connection c = acesso.novaTransacao();
            try {
                String sql = "SELECT ID_OCORRENCIA, OCORRENCIA FROM DIVIDA_OCORRENCIA ";
                ResultSet qry = c.createStatement().executeQuery(sql);
                while (qry.next()) {
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtOcorrencia.addItem(v);
                }
                txtOcorrencia.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the panel from its container before calling the callback, so the callback runs with
     * the form already gone. Calling it on a panel with no parent throws a NullPointerException.
     */
    @Override
    public void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Sets the listener told on close; a later call replaces the earlier one.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
