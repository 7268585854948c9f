/*
 * Finds debts whose STATUS_EXECUCAO is 0 and sets the chosen ones back to 1 in bulk, clearing
 * MOTIVO_NAO_EXECUTAR and DT_NAO_EXECUTAR. A search builds a WHERE clause and passes it to
 * TabelaDivida, which fills mdlDivida with one checked row per debt. The search is either by exact
 * person name or by blocking-date range (eventoF4), or by a person picked in DlgBuscaPessoaDivida
 * (eventoF5). eventoF6 calls ok(), which joins the debt numbers of the checked rows into one
 * UPDATE run in its own transaction, then runs eventoF4 again so the list is reloaded with the
 * current filters. The Acesso constructor must run initComponents before desenharTabelaDividas,
 * and every load clears the model's rows first.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgDesbloquearDividaExecucao extends HotkeyDialog {

    /**
     * Database access given to the Acesso constructor; every query and the update take a new
     * connection from novaTransacao() and close it themselves.
     */
    private Acesso acesso;
    /**
     * Model behind tbDivida, created by desenharTabelaDividas. Column 0 holds the Boolean check
     * mark, column 1 the debt number that ok() puts into the UPDATE, and columns 2 to 4 the date,
     * name and inscription shown to the user.
     */
    private EddyTableModel mdlDivida;
    private Integer id_divida;
    private Integer id_parcelamento;
    private String nome, id_exercicio;
    /**
     * Row most recently appended by TabelaDivida while it copies the result set into the model.
     */
    private EddyTableModel.Row linhaEdicao;

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnPesquisar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox chkSelecionarTodos;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JScrollPane scrollDivida;
    private javax.swing.JTable tbDivida;
    private componente.EddyFormattedTextField txtDataFinal;
    private componente.EddyFormattedTextField txtDataInicial;
    private javax.swing.JTextField txtDevedor;
    private javax.swing.JTextField txtId_pessoa;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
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
        jLabel2 = new javax.swing.JLabel();
        txtDataInicial = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtDataFinal = new EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        txtId_pessoa = new javax.swing.JTextField();
        txtDevedor = new javax.swing.JTextField();
        lblBuscar = new componente.EddyLinkLabel();
        btnPesquisar = new javax.swing.JButton();
        chkSelecionarTodos = new javax.swing.JCheckBox();
        scrollDivida = new javax.swing.JScrollPane();
        tbDivida = new javax.swing.JTable();

        // Closing from the title bar disposes the dialog without going through fechar(), so
        // limparCampos is not run on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("DESBLOQUEIO DE DIVIDAS");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/delete.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED, 591, Short.MAX_VALUE)
                .add(jLabel6)
                .add(37, 37, 37))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        // Fechar goes through fechar(), which clears the table rows before disposing of the
        // dialog.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Desbloquear");
        // The button labelled F6 takes the same path as the eventoF6 method, ending in ok().
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton1.setText("Limpar");
        // Limpar runs limparCampos, which empties the table and resets the id fields but leaves
        // the date and name text fields as typed.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 515, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)))
                .addContainerGap(358, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton1)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder(""));

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Data Bloqueio:");

        txtDataInicial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The fixed mask keeps the text in the dd/mm/yyyy-shaped form that eventoF4 hands to
        // Util.parseSqlDate; when Util.desmascarar leaves nothing of the text, eventoF4 treats the
        // field as empty.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("a");

        txtDataFinal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Pessoa:");

        txtId_pessoa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        txtDevedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Pressing Enter in the name field starts the person lookup (eventoF5), not the plain name
        // search of eventoF4.
        txtDevedor.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        lblBuscar.setForeground(new java.awt.Color(204, 0, 51));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F5 ");
        lblBuscar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // Clicking the F5 label opens the same person lookup as the Enter key in the name field.
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblBuscarMouseEntered(evt);
            }
        });
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        btnPesquisar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnPesquisar.setMnemonic('O');
        btnPesquisar.setText("F4 - Pesquisar");
        // Mouse click, action and F4 key all lead to eventoF4 through the three listeners
        // registered below.
        btnPesquisar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnPesquisarMouseClicked(evt);
            }
        });
        btnPesquisar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPesquisarActionPerformed(evt);
            }
        });
        btnPesquisar.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                btnPesquisarKeyPressed(evt);
            }
        });

        chkSelecionarTodos.setBackground(new java.awt.Color(255, 255, 255));
        chkSelecionarTodos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkSelecionarTodos.setText("Selecionar todos");
        // The box pushes its state into column 0 of every loaded row.
        chkSelecionarTodos.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkSelecionarTodosActionPerformed(evt);
            }
        });

        scrollDivida.setBackground(new java.awt.Color(255, 255, 255));
        scrollDivida.setAutoscrolls(true);

        tbDivida.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Empty placeholder model; desenharTabelaDividas replaces it with mdlDivida right after
        // initComponents returns.
        tbDivida.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // desenharTabelaDividas later switches this to AUTO_RESIZE_OFF.
        tbDivida.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_NEXT_COLUMN);
        scrollDivida.setViewportView(tbDivida);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel2)
                            .add(jLabel1, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(txtId_pessoa, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 381, GroupLayout.PREFERRED_SIZE)
                                .add(20, 20, 20)
                                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel3)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(btnPesquisar)
                        .add(26, 26, 26)
                        .add(chkSelecionarTodos))
                    .add(scrollDivida, GroupLayout.PREFERRED_SIZE, 776, GroupLayout.PREFERRED_SIZE))
                .add(0, 0, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtId_pessoa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnPesquisar)
                    .add(chkSelecionarTodos))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(scrollDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(76, 76, 76))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 861, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, 552, GroupLayout.PREFERRED_SIZE)
                .add(71, 71, 71))
        );

        jPanel5.getAccessibleContext().setAccessibleName("");

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above, such as the 776-pixel-wide table
        // scroll pane and the 552-pixel-high filter panel.
        pack();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF6();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        limparCampos();
    }

    private void txtDevedorKeyPressed(java.awt.event.KeyEvent evt) {
        // Only Enter starts the lookup; other keys just edit the name.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF5();
        }
    }

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {
        eventoF5();
    }

    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt) {
        // The label reacts to F5 only while it has keyboard focus.
        if (evt.getKeyCode() == KeyEvent.VK_F5) {
            eventoF5();
        }
    }

    private void btnPesquisarMouseClicked(java.awt.event.MouseEvent evt) {
        eventoF4();
    }

    private void btnPesquisarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF4();
    }

    private void btnPesquisarKeyPressed(java.awt.event.KeyEvent evt) {
        // The button reacts to F4 only while it has keyboard focus.
        if (evt.getKeyCode() == KeyEvent.VK_F4) {
            eventoF4();
        }
    }

    private void chkSelecionarTodosActionPerformed(java.awt.event.ActionEvent evt) {
        // Writes the box's state into column 0 of each row. For example, unchecking the box after
        // a search unchecks every loaded debt, and ok() then reports an empty selection.
        for (int i = 0; i < tbDivida.getRowCount(); i++) {
            mdlDivida.getCellAt(i, 0).setData(chkSelecionarTodos.isSelected());
        }
        // Notifies the table so the redrawn check boxes match the values just written.
        mdlDivida.fireTableDataChanged();
    }

    private void lblBuscarMouseEntered(java.awt.event.MouseEvent evt) {

    }

    protected void eventoF5() {
        // The table is emptied before the lookup, so rows from an earlier search do not remain
        // when the lookup selects nobody.
        limparTabela();
        //Busca
        final DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                // Both fields are cleared first, so when p is null they stay empty and the table
                // stays cleared.
                txtDevedor.setText("");
                txtId_pessoa.setText("");
                if (p != null) {
                    txtDevedor.setText(p.getNome());
                    txtId_pessoa.setText(p.getId_pessoa() + "");
                    // Loads only the debt carried by the chosen person, by its ID_DIVIDA; the
                    // select-all box is not changed here.
                    TabelaDivida(" WHERE ID_DIVIDA = " + p.getId_divida());
                }
            }
        }, "STATUS_EXECUCAO = 0", "Busca de Devedores");
        // With no name typed, the dialog opens for a free search; otherwise the typed text goes to
        // dlg.buscar with 0 as its second argument.
        String nome = txtDevedor.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    protected void eventoF6() {
        ok();
    }

    /**
     * Creates new form DlgDesbloquearDividaExecucao
     */
    public DlgDesbloquearDividaExecucao(java.awt.Frame parent, boolean modal) {
        // Only the superclass is initialized here: no components, table model or acesso are set
        // up, so the handlers that use them need the Acesso constructor.
        super(parent, modal);

    }

    /**
     * Creates new form DlgDesbloquearDividaExecucao
     *
     * @param parent Janela mãe
     * @param acesso Acesso ao banco
     */
    public DlgDesbloquearDividaExecucao(java.awt.Frame parent, Acesso acesso) {
        // acesso is stored before anything can query. initComponents must come before
        // desenharTabelaDividas, which uses tbDivida and scrollDivida to install mdlDivida.
        this.acesso = acesso;
        initComponents();
        this.txtId_pessoa.setVisible(true);
        desenharTabelaDividas();
    }

    private void fechar() {
        // The rows are cleared before the window is disposed.
        limparCampos();
        this.dispose();
    }

    private void limparCampos() {
        id_exercicio = "";
        // Resets the id fields to 0 and id_exercicio to an empty string; the table model is then
        // emptied as well.
        id_divida = 0;
        id_parcelamento = 0;
        mdlDivida.clearRows(true);
    }

    private void ok() {
        StringBuffer peticao = new StringBuffer();
        StringBuffer peticao_sel = new StringBuffer();
        int peticao_sel_cont = 0;

        // An empty table means no search has loaded anything, so the user is told to fill the
        // filters instead of getting an empty IN list.
        if (tbDivida.getRowCount() > 0) {
            boolean selecaoVazia = true;
            String where = "";
            for (int i = 0; i < tbDivida.getRowCount(); i++) {
                // Column 0 holds only Boolean values, written by TabelaDivida, the select-all box
                // and the JCheckBox editor, so the cast works for every loaded row.
                if ((Boolean) mdlDivida.getCellAt(i, 0).getData()) {
                    selecaoVazia = false;
                    // Builds a comma-separated list from column 1 of the checked rows. For
                    // example, checked rows 12 and 40 give "12, 40", and the update becomes WHERE
                    // ID_DIVIDA IN (12, 40).
                    if (!where.isEmpty()) {
                        where += ", ";
                    }
                    where += mdlDivida.getCellAt(i, 1).getData();
                }
            }
            if (selecaoVazia) {
                Util.mensagemAlerta("Selecione ao menos uma Dívida!");
            } else {
                // The update runs in its own transaction: it is committed only after executeUpdate
                // returns and rolled back on any exception. Failures in rollback and close are
                // ignored, so the message shown is the update's error.
                Connection c = acesso.novaTransacao();
                try {
                    peticao.append(where);
                    // Setting STATUS_EXECUCAO to 1 and clearing the motive and date takes these
                    // debts out of the STATUS_EXECUCAO = 0 filter used by eventoF4.
                    String sql = "UPDATE DIVIDA SET STATUS_EXECUCAO = 1, MOTIVO_NAO_EXECUTAR =  NULL, DT_NAO_EXECUTAR = NULL \n"
                            + " WHERE ID_DIVIDA IN (" + peticao + ");";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                    Util.mensagemInformacao("Desbloqueio realizado com sucesso!");
                } catch (Exception ex) {
                    try {
                        c.rollback();
                    } catch (Exception e) {
                    }
                    Util.erro("Erro ao desbloquear a Dívida", ex);
                } finally {
                    try {
                        c.close();
                    } catch (Exception e) {
                    }
                }
                // Runs after both success and failure; it reloads with the current filters and
                // checks the select-all box again.
                eventoF4();
            }

        } else {
            Util.mensagemAlerta("Nenhuma dívida encontrada! Preencha os filtros antes de gerar!");
        }
    }

    private void desenharTabelaDividas() {
        // The font is set again here because the table model is about to be replaced.
        tbDivida.setFont(new Font("Dialog", 0, 11));

        mdlDivida = new EddyTableModel();
        tbDivida.setModel(mdlDivida);

        // Columns are added in the order the row cells are filled by TabelaDivida: check, number,
        // date, name, inscription.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Selecionar");
        c.setAlign(SwingConstants.LEADING);
        c.setDataType(Types.CHAR);
        mdlDivida.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nº Divida");
        c.setAlign(SwingConstants.CENTER);
        mdlDivida.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Dt. Bloqueio");
        c.setAlign(SwingConstants.CENTER);
        mdlDivida.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.CENTER);
        mdlDivida.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(SwingConstants.CENTER);
        mdlDivida.addColumn(c);

        // With auto-resize off, the preferred widths below are kept and wider content scrolls
        // horizontally inside scrollDivida.
        tbDivida.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        tbDivida.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        scrollDivida.setViewportView(tbDivida);
        scrollDivida.createHorizontalScrollBar();

        // With five columns the loop covers columns 0, 1 and 2 at 125 pixels each; the two lines
        // after it give Nome 150 and Inscrição 250.
        for (int i = 0; i < tbDivida.getColumnModel().getColumnCount() - 2; i++) {
            tbDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tbDivida.getColumnModel().getColumn(i).setPreferredWidth(125);
        }

        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().getColumnCount() - 2).setCellRenderer(new EddyTableCellRenderer());
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().getColumnCount() - 2).setPreferredWidth(150);
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().getColumnCount() - 1).setCellRenderer(new EddyTableCellRenderer());
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().getColumnCount() - 1).setPreferredWidth(250);
        // Column 0 is then given the Boolean renderer and a JCheckBox editor, replacing the
        // EddyTableCellRenderer set in the loop, so the check mark shows as a box that can be
        // clicked.
        tbDivida.getColumnModel().getColumn(0).setCellRenderer(tbDivida.getDefaultRenderer(Boolean.class));
        tbDivida.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));
    }

    public void TabelaDivida(String pesquisa) {
        // pesquisa is appended to the SELECT as written, so it must begin with WHERE (or be
        // empty). The eventoF5 callback uses this overload with no bound parameters.
        TabelaDivida(pesquisa, new String[0]);
    }

    private void TabelaDivida(String pesquisa, String... parametros) {
        // Each load replaces the rows; the select-all box is set by eventoF4, not here.
        this.mdlDivida.clearRows(true);
        int count = 0;

        Connection cnn = acesso.novaTransacao();
        try {
            // DISTINCT and the join to PESSOA give one row per debt with the debtor's name.
            // DT_NAO_EXECUTAR is cast to DATE so only the day part reaches the table.
            String sql_geral = " SELECT DISTINCT ID_DIVIDA, CAST(DT_NAO_EXECUTAR as DATE) AS DT_EXEC, P.NOME, INSCRICAO, MOTIVO_NAO_EXECUTAR\n"
                    + "FROM DIVIDA D\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                    + pesquisa;

            PreparedStatement stmt = cnn.prepareStatement(sql_geral);
            // Values are bound as strings to the ? placeholders in order, so their count must
            // match the placeholders in pesquisa. For example, eventoF4 passes one name for " AND
            // P.NOME = ?".
            for (int i = 0; i < parametros.length; i++) {
                stmt.setString(i + 1, parametros[i]);
            }
            // Try-with-resources closes the result set, the statement is closed explicitly, and
            // the connection is closed in finally.
            try ( ResultSet qry = stmt.executeQuery()) {
                while (qry.next()) {
                    count++;
                    linhaEdicao = mdlDivida.addRow();

                    // Every loaded debt starts checked, matching the select-all box that eventoF4
                    // sets afterwards; only this cell is made editable.
                    linhaEdicao.setCellData(0, true);
                    linhaEdicao.getCell(0).setEditable(true);
                    // The number from the first result column goes to column 1, where ok() reads
                    // it for the IN list.
                    linhaEdicao.setCellData(1, qry.getInt(1));
                    // The date is stored as the text returned by Util.parseSqlToBrDate, not as a
                    // date object.
                    linhaEdicao.setCellData(2, Util.parseSqlToBrDate(qry.getDate(2)));
                    linhaEdicao.setCellData(3, qry.getString(3));
                    linhaEdicao.setCellData(4, qry.getString(4));
                }
                // A search with no match tells the user rather than leaving a silently empty
                // table.
                if (count == 0) {
                    Util.mensagemInformacao("Não há registro para o filtro informado!");
                }
                qry.getStatement().close();
            }
        } catch (Exception e) {
            // Errors are only printed; the table keeps whatever rows were added before the
            // failure.
            e.printStackTrace();
        } finally {
            try {
                cnn.close();
            } catch (Exception e) {
            }
        }
    }

    protected void eventoF4() {
        StringBuffer pesquisa = new StringBuffer();

        // Every search from here is limited to debts with STATUS_EXECUCAO 0.
        pesquisa.append("WHERE STATUS_EXECUCAO = 0 ");

        String devedor = txtDevedor.getText();
        // A typed name takes precedence: it is matched exactly through a bound parameter, and the
        // date fields are ignored.
        if (devedor.trim().length() > 0) {
            pesquisa.append(" AND P.NOME = ?");
            TabelaDivida(pesquisa.toString(), devedor);
        } else {
            // A date counts as filled when Util.desmascarar of its trimmed text, with "/ " as its
            // first argument, returns a non-empty string.
            boolean temInicial = (Util.desmascarar("/ ", txtDataInicial.getText().trim())).length() > 0;
            boolean temFinal = (Util.desmascarar("/ ", txtDataFinal.getText().trim())).length() > 0;
            // Both dates give an inclusive BETWEEN range; only the start date gives >=; only the
            // end date gives <=. With neither date, every debt with STATUS_EXECUCAO 0 is listed.
            if (temInicial && temFinal) {
                // The result of Util.parseSqlDate is pasted into the SQL text, so it must already
                // be a valid SQL date literal.
                pesquisa.append(" AND DT_NAO_EXECUTAR BETWEEN " + Util.parseSqlDate(txtDataInicial.getText()) + " AND " + Util.parseSqlDate(txtDataFinal.getText()));
            } else if (temInicial) {
                pesquisa.append(" AND DT_NAO_EXECUTAR >= " + Util.parseSqlDate(txtDataInicial.getText()));
            } else if (temFinal) {
                pesquisa.append(" AND DT_NAO_EXECUTAR <= " + Util.parseSqlDate(txtDataFinal.getText()));
            }
            TabelaDivida(pesquisa.toString());
        }
        // The box is checked to match the rows, which TabelaDivida loads already checked; this
        // happens even when the load found nothing or failed.
        chkSelecionarTodos.setSelected(true);
    }

    void limparTabela() {
        // Used by eventoF5 so a new lookup starts from an empty table.
        this.mdlDivida.clearRows(true);
    }
}
