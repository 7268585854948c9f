/*
 * Provides a Swing panel that records court costs against a debt-execution petition and lists the
 * costs already recorded for it. A search dialog, opened from the person field (Enter, or the F9
 * link) or from the process/year fields (Enter in the year field), fills the visible fields and
 * stores id_peticao and execucao_protocolo through the same callback logic. The cost combo is
 * filled from DIVIDA_CUSTASPROC when the panel is built, and choosing an item copies that cost's
 * VALOR into txtValor. eventoF3 inserts the movement row for the stored petition and then reloads
 * the table for the stored protocol. The search callbacks write id_peticao and execucao_protocolo,
 * eventoF3 reads them, and limparCampos resets the petition.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Exposes the eventoF3, eventoF5, eventoF6 and eventoF9 actions, which the buttons, the search
 * link and the Enter key handlers call. The button labels show these same F keys.
 */
public class InclusaoCustasProcessuais extends HotkeyPanel {

    /**
     * Called by fechar after the panel has been removed. It may be null; it is set by the
     * constructor or by setCallback.
     */
    private Callback callback;
    /**
     * Supplies every database access here: novaTransacao for connections that the code commits and
     * closes, getConexao for the search dialogs, and getMatrizPura for the combo queries.
     */
    private Acesso acesso;
    /**
     * Is the model that initComponents installs on tblParcelas, cast back in the constructor.
     * iniciarTabela adds its columns and preencherParcelas fills its rows.
     */
    private EddyTableModel mdl;

    /**
     * Builds three stacked areas in a BorderLayout: a header at the top, the form and table in the
     * centre, and the action buttons at the bottom. It also wires each listener to its private
     * handler below.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblParcelas = new javax.swing.JTable();
        jLabel26 = new javax.swing.JLabel();
        txtPessoa = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        txtProcesso = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel16 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        lblBuscar = new componente.EddyLinkLabel();
        txtValor = new EddyNumericField();
        txtExercicio = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        comboDescricao = new javax.swing.JComboBox();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnIncluir = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnAlterarMarcar1 = new javax.swing.JButton();

        // The panel's own focus handler is empty, so gaining focus has no effect.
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
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 742, Short.MAX_VALUE).add(pnlTopoLayout.createSequentialGroup().add(jLabel8).addContainerGap(634, Short.MAX_VALUE)));
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().add(jLabel8).addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        // The constructor casts this model back to EddyTableModel, so replacing it with another
        // TableModel type would break that cast.
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Pessoa:");

        txtPessoa.setFont(new java.awt. Font("Dialog", 1, 11));
        txtPessoa.setForeground(new java.awt.Color(255, 0, 0));
        txtPessoa.setName("");
        // Enter here starts the name search in eventoF9, using whatever text is typed as the
        // search term.
        txtPessoa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Processo:");

        txtProcesso.setFont(new java.awt. Font("Dialog", 1, 11));
        txtProcesso.setName("");
        txtProcesso.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtProcessoFocusLost(evt);
            }
        });
        // Enter in the process field only moves focus on. The search by process number runs from
        // the year field, so both parts are in place first.
        txtProcesso.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtProcessoKeyPressed(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel16.setText("Descrição:");

        jLabel17.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel17.setText("Valor:");

        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        // Shows the F9 shortcut next to the icon. A mouse click runs the same search as Enter in
        // the person field.
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        txtValor.setFont(new java.awt.Font("Dialog", 0, 11));
        // Allows up to four decimal places in the cost value that comboDescricaoActionPerformed
        // fills in.
        txtValor.setMaximumFractionDigits(4);
        txtValor.setName("");

        txtExercicio.setFont(new java.awt.Font("Dialog", 1, 11));
        txtExercicio.setName("");
        // The focus-lost handlers for the process and year fields are empty, so leaving these
        // fields starts no search.
        txtExercicio.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtExercicioFocusLost(evt);
            }
        });
        // Enter in the year field runs buscarProcesso with the process and year typed so far.
        txtExercicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExercicioKeyPressed(evt);
            }
        });

        jLabel1.setText("/");

        // Fires when the user picks a cost type, and also when preencherVariaveis adds the first
        // item to the empty combo, because that item becomes the selection.
        comboDescricao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboDescricaoActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The rows run from top to bottom: process "/" year, then person with the search link,
        // then a separator, then description and value, then the table, which takes up the
        // remaining height.
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 742, Short.MAX_VALUE).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel15).add(jLabel26)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false).add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup().add(txtProcesso, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(txtExercicio, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE).add(380, 380, 380)).add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup().add(txtPessoa).addPreferredGap(LayoutStyle.RELATED).add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(32, 32, 32)).add(pnlCentroLayout.createSequentialGroup().add(24, 24, 24).add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel16).add(jLabel17)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(comboDescricao, GroupLayout.PREFERRED_SIZE, 261, GroupLayout.PREFERRED_SIZE)).addContainerGap(385, Short.MAX_VALUE)).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 718, Short.MAX_VALUE).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel15).add(txtProcesso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(jLabel1).add(txtExercicio, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(txtPessoa, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel26)).add(18, 18, 18).add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel16).add(comboDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(12, 12, 12).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel17, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE).addContainerGap()));

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        btnIncluir.setBackground(new java.awt.Color(250, 250, 250));
        btnIncluir.setFont(new java.awt. Font("Bitstream Vera Sans", 0, 11));
        btnIncluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png")));
        btnIncluir.setText("Incluir - F3");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt. Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/door_out.png")));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnAlterarMarcar1.setBackground(new java.awt.Color(250, 250, 250));
        btnAlterarMarcar1.setFont(new java.awt. Font("Bitstream Vera Sans", 0, 11));
        btnAlterarMarcar1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/btn_erase.gif")));
        btnAlterarMarcar1.setText("Limpar - F6");
        btnAlterarMarcar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarMarcar1ActionPerformed(evt);
            }
        });

        // Right-aligns the Limpar, Incluir and Fechar buttons under a separator.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 742, Short.MAX_VALUE).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap(368, Short.MAX_VALUE).add(btnAlterarMarcar1).addPreferredGap(LayoutStyle.RELATED).add(btnIncluir).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar).add(btnIncluir).add(btnAlterarMarcar1)).addContainerGap()));

        add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

    }//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Closing goes through eventoF5, so the button and the F5 action share one path.
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtPessoaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPessoaKeyPressed
        // The key char '\n' is what Enter produces in a KeyEvent, so other keys are ignored.
        if (evt.getKeyChar() == '\n') {
            eventoF9();
        }
    }//GEN-LAST:event_txtPessoaKeyPressed

    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void btnAlterarMarcar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAlterarMarcar1ActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnAlterarMarcar1ActionPerformed

    private void txtProcessoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtProcessoKeyPressed
        if (evt.getKeyChar() == '\n') {
            txtExercicio.requestFocus();
        }
    }//GEN-LAST:event_txtProcessoKeyPressed

    private void txtProcessoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtProcessoFocusLost
    }//GEN-LAST:event_txtProcessoFocusLost

    private void txtExercicioFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtExercicioFocusLost
    }//GEN-LAST:event_txtExercicioFocusLost

    private void txtExercicioKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExercicioKeyPressed
        if (evt.getKeyChar() == '\n') {
            try {
                // Any exception from building or running the search is only printed. The fields
                // and stored ids keep their previous values.
                buscarProcesso();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }//GEN-LAST:event_txtExercicioKeyPressed

    private void comboDescricaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboDescricaoActionPerformed
        // Looks up the selected cost type by its ID_CUSTAS, which preencherVariaveis stored as the
        // Valor's value.
        if(!(comboDescricao.getSelectedItem().equals(null))){
            String sql = "SELECT NOME, ID_CUSTAS, VALOR FROM DIVIDA_CUSTASPROC \n"
                    + "WHERE ID_CUSTAS =  " + ((Valor) comboDescricao.getSelectedItem()).getValor() + "\n"
                    + "ORDER BY NOME";
            // getMatrizPura returns one Object[] per row, with columns in SELECT order, so index 2
            // below is VALOR.
            Vector matriz = acesso.getMatrizPura(sql);

            // With several matching rows, the last row's value is the one left in the field. With
            // none, txtValor keeps its old text.
            for(int i = 0; i < matriz.size(); i++){
                Object[] lin = (Object[]) matriz.get(i);
                // Appending "" turns the parsed value into the text that the numeric field
                // displays.
                txtValor.setText(Util.parseSqlToBrFloat(lin[2]) + "");
            }
        }
    }//GEN-LAST:event_comboDescricaoActionPerformed

    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    /**
     * Set from the chosen search result in both search callbacks. limparCampos resets it to null.
     */
    private Integer id_pessoa;
    private Integer id_divida;
    private String nome;
    /**
     * Holds the process and year joined with "/": for example, execution "150" and year 2019 give
     * "150/2019". preencherParcelas uses this string to match EXECUCAO_PROTOCOLO.
     */
    private String execucao_protocolo;
    private int id_parcelamento;
    /**
     * Null until a search returns a result. It is reset by limparCampos and by a cancelled search,
     * and eventoF3 refuses to insert while it is null.
     */
    private Integer id_peticao;
    private String descricao;

    private javax.swing.JButton btnAlterarMarcar1;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JComboBox comboDescricao;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTable tblParcelas;
    private javax.swing.JTextField txtExercicio;
    private javax.swing.JTextField txtPessoa;
    private javax.swing.JTextField txtProcesso;
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables

    public InclusaoCustasProcessuais(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        // Must run first, because it creates tblParcelas and the combo that the next lines use.
        initComponents();
        mdl = (EddyTableModel) tblParcelas.getModel();
        // Columns are added before any row is loaded, because preencherParcelas writes cells by
        // column index.
        iniciarTabela();
        // Runs after acesso is assigned, because adding the first item fires
        // comboDescricaoActionPerformed, which queries the database through acesso.
        preencherVariaveis();
    }

    /**
     * Inserts one DIVIDA_CUSTASPROC_MOVIMENTO row linking the selected cost type to id_peticao. If
     * no petition is chosen (none searched yet, or the fields were cleared), nothing is inserted.
     * The selected item must be a Valor, because the cast runs before the try block.
     */
    protected void eventoF3() {
        if (id_peticao == null) {
            Util.mensagemAlerta("Informe o processo!");
            return;
        }
        // Each insertion takes its own connection and commits explicitly. The finally block closes
        // it on both the success path and the failure path.
        Connection con = acesso.novaTransacao();

        String sqlUpdate = " INSERT INTO DIVIDA_CUSTASPROC_MOVIMENTO (ID_CUSTAS, ID_PETICAO) "
                + "VALUES ( " + ((Valor) comboDescricao.getSelectedItem()).getValor() + ", " + id_peticao + " )";

        try {
            Statement qry  = con.createStatement();
            qry.executeUpdate(sqlUpdate);
            // The commit happens before the statement is closed. If the insert or the commit
            // fails, the catch block rolls back and shows the error.
            con.commit();
            qry.close();
        } catch (Exception ex) {
            try {
                con.rollback();
            } catch (Exception e) {
                System.out.println(e);
            }
            Util.mensagemErro(ex.toString());
            // Returning here skips the reload and the clearing, so the user keeps the form as
            // filled. The finally block still closes the connection.
            return;
        } finally {
            // Closing the connection also releases any statement still open on it.
            try {
                con.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        // Reloads using the protocol from the last successful search. Only the id_peticao check
        // guards the insert; this value is not checked.
        preencherParcelas(execucao_protocolo);
        Util.mensagemInformacao("Alteração efetuada com Sucesso!!");
        // Runs after the table reload, and limparCampos also empties the table model.
        limparCampos();
    }

    protected void eventoF9() {
        // Passes the D.CANCELADO_DIVIDA=0 condition as a SQL fragment to the dialog, along with
        // the window title. The dialog reports the chosen person, or null, through acao.
        DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(), new DlgBuscaPessoaDividaExecucao.Callback() {
            public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                // Clears the name first, so the old name never stays next to a new result or a
                // cancelled search.
                txtPessoa.setText("");

                // A null result means the search was closed without a selection, so the three
                // visible fields and the petition are cleared. The other stored ids are left as
                // they were.
                if (p == null) {
                    txtPessoa.setText("");
                    txtProcesso.setText("");
                    txtExercicio.setText("");
                    id_peticao = null;
                } else {
                    // The connection is opened and then closed in the inner finally, even when
                    // setting the fields throws.
                    Connection cnn = acesso.novaTransacao();

                    try {
                        try {
                            txtPessoa.setText(p.getNome());
                            txtProcesso.setText(p.getExecucao());
                            // Appending "" turns the year into the field's text.
                            txtExercicio.setText(p.getExecucao_exercicio() + "");
                            id_pessoa = p.getId_pessoa();
                            id_divida = p.getId_divida();
                            id_peticao = p.getId_peticao();
                            // Stored for preencherParcelas after an insertion, in the same
                            // "number/year" form that buscarProcesso searches with.
                            execucao_protocolo = p.getExecucao() + "/" + p.getExecucao_exercicio();
                        } finally {
                            cnn.close();
                        }
                    } catch (Exception ex) {
                        // Any failure while copying the result or closing the connection is
                        // reported through Util.erro. Fields set before the failure keep their new
                        // values.
                        Util.erro("Falha ao obter dados da dívida.", ex);
                    }
                }
            }
        }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

        // Searches with the typed name and mode 1. buscarProcesso opens the same dialog with mode
        // 4 and a "number/year" term.
        dlg.buscar(txtPessoa.getText(), 1);
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        // F6 and the Limpar button only reset fields. No database work is done here.
        limparCampos();
    }

    /**
     * Clears only the process, person, id_pessoa and id_peticao. txtExercicio, txtValor and
     * execucao_protocolo keep their values; F3 straight after clearing inserts nothing until a
     * petition is searched again.
     */
    private void limparCampos() {
        txtProcesso.setText("");
        txtPessoa.setText("");
        id_pessoa = null;
        id_peticao = null;
        // Empties the table shown below the form, including rows just reloaded by eventoF3.
        mdl.clearRows(true);
    }

    /**
     * Lists every recorded cost for one protocol by joining the petition to its person, its
     * movement rows and their cost types. Util.quotarStr wraps the protocol string for the WHERE
     * clause.
     */
    private void preencherParcelas(String execucao_protocolo) {
        try {
            // Rows from an earlier protocol are removed before querying. If the query fails, the
            // table stays empty and the error goes to Util.erro.
            mdl.clearRows();
            Connection c = acesso.novaTransacao();
            try {
                String sql = "SELECT P.NOME, DP.EXECUCAO_PROTOCOLO, DC.NOME AS DESCRICAO, "
                        + "DC.VALOR FROM DIVIDA_PETICAO DP  "
                        + "INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA "
                        + "INNER JOIN DIVIDA_CUSTASPROC_MOVIMENTO DCM ON DCM.ID_PETICAO = DP.ID_PETICAO "
                        + "INNER JOIN DIVIDA_CUSTASPROC DC ON DC.ID_CUSTAS = DCM.ID_CUSTAS "
                        + "WHERE EXECUCAO_PROTOCOLO = " + Util.quotarStr(execucao_protocolo);

                ResultSet rs = c.createStatement().executeQuery(sql);

                while (rs.next()) {
                    // The cell indexes 0 to 3 must follow the column order set in iniciarTabela.
                    // VALOR is read as a double to match data type NUMERIC of the last column.
                    EddyTableModel.Row r = mdl.addRow(false);
                    r.setCellData(0, rs.getString("NOME"));
                    r.setCellData(1, rs.getString("EXECUCAO_PROTOCOLO"));
                    r.setCellData(2, rs.getString("DESCRICAO"));
                    r.setCellData(3, rs.getDouble("VALOR"));
                }

                // Rows are added with addRow(false), and the table is notified once after the loop
                // ends.
                mdl.fireTableDataChanged();
            } finally {
                // Closing the connection in the finally block also covers the statement and result
                // set opened on it.
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao preencher parcelas.", ex);
        }

    }

    /**
     * Defines the four display columns in the order that preencherParcelas fills them: name,
     * process, description and cost value.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descricao");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Custas");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        // Runs after the four columns are added to the model, so the table's column model already
        // holds a column for each one when the renderer is set.
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
    }

    /**
     * Searches by execution protocol instead of by name. Its callback sets the same fields and ids
     * as the one in eventoF9, so a change to one callback should be mirrored in the other.
     */
    private void buscarProcesso(){
        DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(), new DlgBuscaPessoaDividaExecucao.Callback() {
            public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                // Clears the name before the result is applied, as in eventoF9.
                txtPessoa.setText("");

                if (p == null) {
                    txtPessoa.setText("");
                    txtProcesso.setText("");
                    txtExercicio.setText("");
                    // A cancelled search leaves id_peticao null, so a following F3 only shows the
                    // alert.
                    id_peticao = null;
                } else {
                    Connection cnn = acesso.novaTransacao();

                    try {
                        try {
                            txtPessoa.setText(p.getNome());
                            txtProcesso.setText(p.getExecucao());
                            txtExercicio.setText(p.getExecucao_exercicio() + "");
                            id_pessoa = p.getId_pessoa();
                            id_divida = p.getId_divida();
                            id_peticao = p.getId_peticao();
                            // Rebuilds the protocol from the result rather than from the typed
                            // fields, so preencherParcelas uses the dialog's values.
                            execucao_protocolo = p.getExecucao() + "/" + p.getExecucao_exercicio();
                        } finally {
                            cnn.close();
                        }
                    } catch (Exception ex) {
                        Util.erro("Falha ao obter dados da dívida.", ex);
                    }
                }
            }
        }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

        // busca pelo protocolo de execução no formato numero/exercicio
        dlg.buscar(Util.extrairStr(txtProcesso.getText()) + "/" + Util.extrairStr(txtExercicio.getText()), 4);
    }

    /**
     * Fills the cost combo once, at construction, with every DIVIDA_CUSTASPROC row in name order.
     * Calling it again would add each row a second time.
     */
    private void preencherVariaveis(){

        String sql = "SELECT NOME, ID_CUSTAS FROM DIVIDA_CUSTASPROC\n"
                + "ORDER BY NOME";
        Vector matriz = acesso.getMatrizPura(sql);

        for(int i = 0; i < matriz.size(); i++){
            Object[] lin = (Object[]) matriz.get(i);
            Valor v = new Valor();
            
            // The alias is the upper-cased name passed through Funcao.tiraAcento, and the value is
            // ID_CUSTAS. eventoF3 and comboDescricaoActionPerformed read that value back.
            v.setAlias(Funcao.tiraAcento(Util.extrairStr(lin[0]).toUpperCase()));
            v.setValor(Util.extrairInteiro(lin[1]));
            comboDescricao.addItem(v);
        }

    }

    public void fechar() {
        // The panel removes itself from its container first, then notifies callback, if one is
        // set.
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    public void setCallback(Callback callback) {
        // Replaces the callback given to the constructor. The value may be null, in which case
        // fechar only removes the panel.
        this.callback = callback;
    }
}
