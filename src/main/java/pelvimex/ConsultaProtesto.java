/*
 * Swing screen that lists protested debts and their debtors, read through a connection of its own.
 * The constructor opens that connection in read-only mode, builds the components, then replaces
 * the table's placeholder model with a four-column model. F4 builds a WHERE clause, which is
 * always the protested flag plus, optionally, an exact debtor name, and passes it to TabelaDivida,
 * which runs the query and fills the rows. F5 and Enter in the name field open or drive a person
 * search dialog whose choice fills the name and id fields. fechar closes the screen, then the
 * connection, then notifies the callback, so no search can run after it.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class ConsultaProtesto extends ModeloCadastro {

    /**
     * Model behind tbDivida, created in desenharTabelaDivida. TabelaDivida writes cells by the
     * column indices fixed there: 0 number, 1 value, 2 status, 3 debtor.
     */
    private EddyTableModel mdlDivida;
    /**
     * Owner hook run once at the end of fechar; when null, closing notifies nobody.
     */
    private Callback callback;
    /**
     * Connection opened for this screen in the constructor, set read-only there, and closed in
     * fechar.
     */
    private Connection transacao;
    private Acesso acesso;
    /**
     * Row most recently appended by TabelaDivida; it holds meaning only while the result set is
     * being copied.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Second model that limparTabela clears; the null check there lets the table clearing run
     * while it is unset.
     */
    private EddyTableModel mdlCertidao;
    /**
     * WHERE clause text last built by eventoF4; each search replaces it with a new buffer instead
     * of appending.
     */
    private StringBuffer pesquisa = new StringBuffer();
    private Frame parent;
    private boolean substituir;
    private JButton btnCancelar;
    private JButton btnLimpa;
    private JButton btnPesquisar;
    private JLabel jLabel1;
    private JLabel jLabel8;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    /**
     * Public "F5" link label; a click or an F5 key press on it opens the debtor search.
     */
    public EddyLinkLabel lblBuscar;
    private JPanel pnlPrincipal;
    private JScrollPane scrollDivida;
    private JTable tbDivida;
    private JTabbedPane tbdPeticao;
    /**
     * Debtor name: an exact-match filter for F4 and the search term handed to the F5 dialog.
     */
    private JTextField txtDevedor;
    /**
     * Holds the id of the person chosen in the F5 dialog; the F4 filter reads only the name field.
     */
    private JTextField txtId_pessoa;

    public ConsultaProtesto(Frame parent, Acesso acesso) {
        super(acesso);
        this.acesso = acesso;
        // The screen takes a fresh transaction instead of sharing one, so closing it in fechar
        // affects only this screen.
        transacao = acesso.novaTransacao();
        try {
            // A failure to switch to read-only aborts construction with an unchecked exception, so
            // no screen exists with a writable connection.
            transacao.setReadOnly(true);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        this.parent = parent;
        // Must run before desenharTabelaDivida, which uses tbDivida and scrollDivida created here.
        initComponents();
        txtId_pessoa.setVisible(true);
        desenharTabelaDivida();
    }

    public void setFocus() {
        // Puts the cursor in the name field, the first field used for both F4 and F5.
        txtDevedor.requestFocus();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Método assistente para a construção da tabela de dívidas.
     */
    private void desenharTabelaDivida() {
        tbDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Replaces the empty DefaultTableModel set by initComponents; from here on rows go through
        // this model.
        mdlDivida = new EddyTableModel();
        tbDivida.setModel(mdlDivida);
        // One Column object per header; each is built anew because the model keeps the instance
        // passed to addColumn.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nº Dívida");
        c.setAlign(SwingConstants.CENTER);
        mdlDivida.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.CENTER);
        mdlDivida.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Status");
        c.setAlign(SwingConstants.CENTER);
        mdlDivida.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Devedor");
        c.setAlign(SwingConstants.LEADING);
        mdlDivida.addColumn(c);
        // Overrides AUTO_RESIZE_NEXT_COLUMN from initComponents so the preferred widths below hold
        // and wide content scrolls horizontally.
        tbDivida.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tbDivida.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        scrollDivida.setViewportView(tbDivida);
        scrollDivida.createHorizontalScrollBar();
        // With four columns the loop covers indices 0 and 1 (i < 4 - 2), giving each 125 pixels;
        // the last two columns get their own widths below.
        for (int i = 0; i < tbDivida.getColumnModel().getColumnCount() - 2; i++) {
            tbDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tbDivida.getColumnModel().getColumn(i).setPreferredWidth(125);
        }
        // Column 2 (status) is set to 150 and column 3 (debtor) to 250, for a total preferred
        // width of 125 + 125 + 150 + 250 = 650.
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().getColumnCount() - 2).setCellRenderer(new EddyTableCellRenderer());
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().getColumnCount() - 2).setPreferredWidth(150);
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().getColumnCount() - 1).setCellRenderer(new EddyTableCellRenderer());
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().getColumnCount() - 1).setPreferredWidth(250);
    }

    /**
     * Método assistente para a listar as dívidas diante de um determinado
     * critério de pesquisa.
     *
     * @param pesquisa cláusula de filtro acrescentada à consulta
     */
    public void TabelaDivida(String pesquisa) {
        // Old rows are dropped before the query runs. If the query fails, the table is left empty
        // instead of showing stale rows.
        mdlDivida.clearRows(true);
        // Counts fetched rows so that an empty result gives an information message instead of an
        // error.
        int count = 0;
        String order = "P.NOME";
        try {
            // The filter is spliced between the join and ORDER BY, so it must be a WHERE clause or
            // empty. For a name search from eventoF4 the text reads "...ON P.ID_PESSOA =
            // D.ID_PESSOA\nWHERE D.PROTESTADA = TRUE AND P.NOME = <quoted name>\n ORDER BY
            // P.NOME". The status column is the literal 'PROTESTADA' for every row, not a stored
            // value.
            String sql_geral = " SELECT DISTINCT D.ID_DIVIDA, D.VL_TOTAL, 'PROTESTADA', P.NOME FROM DIVIDA D\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                    + pesquisa
                    + "\n ORDER BY " + order;
            // Runs on the connection from the inherited getTransacao(), not on the transacao field
            // directly.
            ResultSet qry = getTransacao().createStatement().executeQuery(sql_geral);
            // Each result row becomes one table row, with the JDBC columns 1 to 4 mapped to model
            // columns 0 to 3 in query order.
            while (qry.next()) {
                count++;
                linhaEdicao = mdlDivida.addRow();
                linhaEdicao.setCellData(0, qry.getInt(1));
                linhaEdicao.setCellData(1, qry.getDouble(2));
                linhaEdicao.setCellData(2, qry.getString(3));
                linhaEdicao.setCellData(3, qry.getString(4));
            }
            if (count == 0) {
                // Zero rows is not treated as a failure: the table stays empty and only an
                // information message is shown.
                Util.mensagemInformacao("Não há registro para o filtro informado!");
            }
            // The statement is reached through the result set because no other reference to it is
            // kept.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            // Any failure, including an SQL error, is printed, the partial rows are dropped and
            // the user is told the search failed.
            e.printStackTrace();
            mdlDivida.clearRows(true);
            JOptionPane.showMessageDialog(this, "Erro ao pesquisar as dívidas: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    protected void eventoF3() {
        // Clears the table and both fields without running a query.
        limparTabela();
        txtDevedor.setText("");
        txtId_pessoa.setText("");
    }

    protected void eventoF4() {
        // A new buffer per search keeps an earlier name filter from carrying into the next clause.
        pesquisa = new StringBuffer();
        // Every search is restricted to protested debts, whether or not a name was typed.
        pesquisa.append("WHERE D.PROTESTADA = TRUE");
        // A blank or whitespace-only name skips the name filter, so all protested debts are
        // listed.
        if (txtDevedor.getText().trim().length() > 0) {
            // The match is SQL equality on the quoted name, so a partial name returns no rows and
            // leads to the "no record" message.
            pesquisa.append(" AND P.NOME = " + Util.quotarStr(txtDevedor.getText()));
            substituir = false;
        }

        // The filter is passed as a string; TabelaDivida clears the table before querying.
        TabelaDivida(pesquisa.toString());
    }

    protected void eventoF5() {
        // Clears the old list first, so the rows never show a different debtor from the one the
        // dialog picks.
        limparTabela();
        // The dialog gets its own connection from acesso, a fixed "D.PROTESTADA = TRUE"
        // restriction and its title; its callback writes the choice back into this screen's
        // fields.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                // Both fields are emptied before use, so a null choice leaves them blank instead
                // of keeping the previous debtor.
                txtDevedor.setText("");
                txtId_pessoa.setText("");
                if (p != null) {
                    txtDevedor.setText(p.getNome());
                    String pessoa = p.getId_pessoa() + "";
                    // The numeric id is turned into text by string concatenation.
                    txtId_pessoa.setText(p.getId_pessoa() + "");
                }
            }
        }, "D.PROTESTADA = TRUE", "Busca de Devedores");

        // Read after building the dialog: a blank name opens the dialog for the user to search,
        // and a typed name is passed to buscar with 0 instead.
        String nome = txtDevedor.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    protected void eventoF6() {
        // F6 and the Close button both end up in fechar through cancelar.
        cancelar();
    }

    private void cancelar() {
        fechar();
    }

    @Override
    public void fechar() {
        // The screen is closed first, then its own transaction is closed, and only then is the
        // owner's callback notified.
        super.fechar();
        try {
            // A failure to close is printed and not rethrown, so the callback below still runs.
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // The callback runs last, after the connection is closed, so the owner never sees this
        // screen with an open connection.
        if (callback != null) {
            callback.acao();
        }
    }

    protected void eventoF7() {
        // F7 resets fields and table and then goes into the F5 flow through limpar.
        limpar();
    }

    /**
     * Limpa as tabelas disponíveis.
     */
    void limparTabela() {
        // Unlike the row clearing in TabelaDivida, this runs no query and shows no message.
        mdlDivida.clearRows(true);
        if (mdlCertidao != null) {
            mdlCertidao.clearRows(true);
        }
    }

    public void limpar() {
        // Clears the panel's fields through the shared utility before the tables.
        Util.limparCampos(pnlPrincipal);
        limparTabela();
        // Ends in eventoF5, which opens the search dialog when the name field is blank after
        // clearing and otherwise searches the remaining name.
        eventoF5();
    }

    /**
     * Builds and wires every component; the table gets a placeholder model here that
     * desenharTabelaDivida replaces, and each listener forwards to one of the handler methods
     * below.
     */
    private void initComponents() {

        pnlPrincipal = new JPanel();
        jLabel1 = new JLabel();
        tbdPeticao = new JTabbedPane();
        scrollDivida = new JScrollPane();
        tbDivida = new JTable();
        txtDevedor = new JTextField();
        jLabel8 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        jSeparator1 = new JSeparator();
        jSeparator3 = new JSeparator();
        txtId_pessoa = new JTextField();
        btnCancelar = new JButton();
        btnPesquisar = new JButton();
        btnLimpa = new JButton();

        pnlPrincipal.setBackground(new Color(255, 255, 255));
        pnlPrincipal.setAutoscrolls(true);

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel1.setText("Devedor:");

        tbdPeticao.setFont(new Font("Dialog", Font.PLAIN, 11));
        tbdPeticao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbdPeticaoMouseClicked(evt);
            }
        });

        scrollDivida.setBackground(new Color(255, 255, 255));
        scrollDivida.setAutoscrolls(true);
        scrollDivida.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                scrollDividaMouseClicked(evt);
            }
        });

        tbDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Placeholder model with no rows or columns, present only until desenharTabelaDivida sets
        // the real one.
        tbDivida.setModel(new DefaultTableModel(
                new Object [][] {

                },
                new String [] {

                }
        ));
        // Replaced by AUTO_RESIZE_OFF in desenharTabelaDivida.
        tbDivida.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        tbDivida.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                tbDividaMousePressed(evt);
            }
            public void mouseClicked(MouseEvent evt) {
                tbDividaMouseClicked(evt);
            }
        });
        scrollDivida.setViewportView(tbDivida);
        tbDivida.getAccessibleContext().setAccessibleParent(scrollDivida);

        // The debt list is the only tab in tbdPeticao.
        tbdPeticao.addTab("Listagem", scrollDivida);

        txtDevedor.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Enter in this field runs the F5 debtor search, not the F4 list search.
        txtDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        jLabel8.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel8.setForeground(new Color(204, 0, 102));
        jLabel8.setText("Dívidas protestadas");

        lblBuscar.setForeground(new Color(204, 0, 51));
        // Icon loaded from the classpath under /img, so the image must be packaged with the
        // classes.
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F5 ");
        lblBuscar.setFont(new Font("Dialog", Font.PLAIN, 11));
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

        txtId_pessoa.setFont(new Font("Dialog", Font.PLAIN, 11));

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F6");
        btnCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnCancelarMouseClicked(evt);
            }
        });
        // The Close button acts through its action listener, which covers both mouse and keyboard
        // activation.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnPesquisar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnPesquisar.setMnemonic('O');
        btnPesquisar.setText("F4 - Pesquisar");
        btnPesquisar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnPesquisarMouseClicked(evt);
            }
        });
        btnPesquisar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPesquisarActionPerformed(evt);
            }
        });
        // F4 pressed while this button has focus also runs the search.
        btnPesquisar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnPesquisarKeyPressed(evt);
            }
        });

        btnLimpa.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnLimpa.setMnemonic('O');
        btnLimpa.setText("F3 - Limpar");
        btnLimpa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnLimpaMouseClicked(evt);
            }
        });
        btnLimpa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLimpaActionPerformed(evt);
            }
        });
        btnLimpa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnLimpaKeyPressed(evt);
            }
        });

        // Two overlapping parallel groups: one holds the title, the filter row, the buttons, the
        // tabbed table and the Close button, the other holds only the jSeparator3 line across the
        // full width.
        GroupLayout pnlPrincipalLayout = new GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addGap(532, 532, 532)
                                .addComponent(jSeparator1)
                                .addGap(22, 22, 22))
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addComponent(jLabel8)
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addGap(12, 12, 12))
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtId_pessoa, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(txtDevedor, GroupLayout.PREFERRED_SIZE, 381, GroupLayout.PREFERRED_SIZE)
                                .addGap(20, 20, 20)
                                .addComponent(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addComponent(btnPesquisar)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnLimpa, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(418, Short.MAX_VALUE))
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tbdPeticao, GroupLayout.PREFERRED_SIZE, 729, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE))))
            .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 796, Short.MAX_VALUE)
                    .addContainerGap())
            )
        );
        // Gives the Search and Clear buttons the same width.
        pnlPrincipalLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {btnLimpa, btnPesquisar});

        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jLabel8)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtId_pessoa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtDevedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnPesquisar)
                    .addComponent(btnLimpa))
                .addGap(37, 37, 37)
                .addComponent(tbdPeticao, GroupLayout.DEFAULT_SIZE, 389, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(pnlPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addGap(39, 39, 39)
                    .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(528, Short.MAX_VALUE))
            )
        );

        tbdPeticao.getAccessibleContext().setAccessibleName("Itens");

        // Outer layout that stretches pnlPrincipal over the whole screen in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
        // F5 acts here only while the link label has keyboard focus; other keys are ignored.
        if (evt.getKeyCode() == KeyEvent.VK_F5) {
            eventoF5();
        }
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void lblBuscarMouseClicked(MouseEvent evt) {
        // A mouse click on the label runs the same flow as F5.
        eventoF5();
    }

    private void txtDevedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDevedorKeyPressed
        // Only Enter triggers the search; other keys type normally.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF5();
        }
    }//GEN-LAST:event_txtDevedorKeyPressed

    private void tbdPeticaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tbdPeticaoMouseClicked

    }//GEN-LAST:event_tbdPeticaoMouseClicked

    private void scrollDividaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_scrollDividaMouseClicked

    }//GEN-LAST:event_scrollDividaMouseClicked

    private void tbDividaMousePressed(MouseEvent evt) {//GEN-FIRST:event_tbDividaMousePressed

    }//GEN-LAST:event_tbDividaMousePressed

    private void tbDividaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tbDividaMouseClicked

    }//GEN-LAST:event_tbDividaMouseClicked

    private void btnCancelarMouseClicked(MouseEvent evt) {
        // Clicks are handled by the action listener.
    }

    private void btnPesquisarKeyPressed(KeyEvent evt) {
        // Only F4 triggers the search; other keys on the button are ignored.
        if (evt.getKeyCode() == KeyEvent.VK_F4) {
            eventoF4();
        }
    }

    private void btnPesquisarMouseClicked(MouseEvent evt) {
        // Calls eventoF4 from the mouse click.
        eventoF4();
    }

    private void btnPesquisarActionPerformed(ActionEvent evt) {
        // Calls eventoF4 from the button action.
        eventoF4();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        // The Close button action runs the F6 flow, which closes the screen and its connection.
        eventoF6();
    }

    private void btnLimpaMouseClicked(MouseEvent evt) {

    }

    private void btnLimpaActionPerformed(ActionEvent evt) {
        // The Clear button action runs the F3 flow: table and both fields cleared, with no query.
        eventoF3();
    }

    private void btnLimpaKeyPressed(KeyEvent evt) {

    }

}
