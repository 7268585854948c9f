/*
 * Swing dialog that copies, for debts in DIVIDA, the ID_IMOVEL_ENTREGA of the matching IPTU_IMOVEL
 * or ISSQN row (joined on INSCRICAO) into ID_IMOVEL_COBRANCA. The constructor that takes an Acesso
 * builds the form and fills the debt-type combo from DIVIDA_TIPO. F7, from the link label or Enter
 * in the name field, opens a debtor search whose callback stores the chosen inscricao and ticks
 * the Nome box. F6 checks the choices, adds an optional one-debtor filter and runs a single UPDATE
 * on a new transaction, then reports how many rows changed.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Keeps its state across hotkey hooks and button handlers: the combo's selected Valor gives the
 * debt type, and inscricao with ckNome decides whether the update is narrowed to one debtor.
 */
public class DlgAtualizarEndereco extends HotkeyDialog {

    /**
     * Source of every connection; it is used by the combo fill, the debtor search and the update,
     * so it must be set before any of them run.
     */
    private Acesso acesso;
    private Integer n_execucao = 0;
    // Variables declaration - do not modify
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JCheckBox ckNome;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtNome;
    private JComboBox txtTipoDivida;
    // End of variables declaration//GEN-END:variables
    private Frame parente;
    /**
     * Created anew on each ok() call and disposed on both the success and the error path.
     */
    private DlgProgresso progress;
    /**
     * Set only by the F7 search callback; null means no debtor is chosen, which ok() rejects while
     * ckNome is ticked.
     */
    private String inscricao;

    /**
     * Lays out three regions on the content pane: the title header at PAGE_START, the button bar
     * at SOUTH and the form body at CENTER, then sizes the window to fit.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jPanel5 = new JPanel();
        txtTipoDivida = new JComboBox();
        txtNome = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jLabel1 = new JLabel();
        ckNome = new JCheckBox();

        // Closing from the window frame disposes the dialog, the same as fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ATUALIZAR ENDEREÇOS DE COBRANÇA");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Defina os parâmetros abaixo para alterar os endereços de cobrança");

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(labTitulo)
                            .add(jLabel2))
                        .add(0, 75, Short.MAX_VALUE))
                    .add(jSeparator1))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(5, 5, 5))
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Atualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(268, Short.MAX_VALUE))
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));

        txtTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipoDivida.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTipoDividaActionPerformed(evt);
            }
        });

        txtNome.setFont(new java.awt.Font("Dialog", 0, 11));
        // Enter in the name field runs the same search as the F7 label, so typed text can be
        // looked up at once.
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        // Loaded from the classpath, so the image must be packaged under /img or getResource
        // returns null and the ImageIcon constructor fails.
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F7");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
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

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Tipo de dívida:");

        ckNome.setBackground(new java.awt.Color(255, 255, 255));
        ckNome.setFont(new java.awt.Font("Dialog", 0, 11));
        ckNome.setText("Nome:");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTipoDivida, 0, 377, Short.MAX_VALUE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(ckNome)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNome, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .add(19, 19, 19)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(ckNome))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack() sizes the window from the preferred sizes, such as the 65-pixel header and the
        // 50-pixel button bar set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Both the Fechar button and the F5 hook end in fechar(), so a change to how closing works
     * belongs there.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Only Enter triggers the search; other keys reach the text field as usual.
     */
    private void txtNomeKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNomeKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF7();
        }
    }//GEN-LAST:event_txtNomeKeyPressed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF7();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void txtTipoDividaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtTipoDividaActionPerformed
    }//GEN-LAST:event_txtTipoDividaActionPerformed

    /**
     * Overrides the HotkeyDialog hook so that it matches the Fechar button label.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Routes to ok(), the same as the Atualizar button.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Only calls the superclass; unlike the other constructor it does not run initComponents or
     * set acesso.
     */
    public DlgAtualizarEndereco(java.awt.Frame parent, boolean modal) {

        super(parent, modal);
    }

    /**
     * Always non-modal. The components must exist and acesso must be set before the combo is
     * filled, which is why preencherComboDividaTipo comes last.
     */
    public DlgAtualizarEndereco(java.awt.Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
        this.parente = parent;
        preencherComboDividaTipo();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Opens DlgBuscaPessoaDivida limited to the selected debt type and wires its result back into
     * this dialog. The combo needs a selected item, because the Valor cast and getValor are
     * applied to getSelectedItem() with no check.
     */
    @Override
    protected void eventoF7() {

        // The filter text is built from the combo id. For example, a selected Valor holding 2
        // gives " T.ID_TIPO = 2".
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                // The field is cleared first, so a cancelled search (p == null) leaves it empty
                // and also resets inscricao and ckNome. A stale name therefore never stays next to
                // a missing inscricao.
                txtNome.setText("");
                if (p != null) {
                    inscricao = p.getInscricao();
                    txtNome.setText(p.getNome());
                    ckNome.setSelected(true);
                } else {
                    inscricao = null;
                    ckNome.setSelected(false);
                }
            }
        }, " T.ID_TIPO = " + (Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor(), "Busca de Devedores");

        // With an empty name the search dialog is shown for the user to type in. Otherwise the
        // trimmed text goes straight to buscar with 0, and the callback above delivers the result.
        String nome = txtNome.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * F8 has no action in this dialog.
     */
    @Override
    protected void eventoF8() {
    }

    /**
     * Reads the debt types on a short-lived connection that try-with-resources closes; nothing is
     * written, so no commit is needed.
     */
    private void preencherComboDividaTipo() {
        try (Connection c = acesso.novaTransacao()) {
            // Types whose ID_TIPO_BASICO is 0 or 3 are left out, and the rest are ordered by
            // DESCRICAO (column 2), so the combo lists them alphabetically.
            String sql = "SELECT ID_TIPO_BASICO, DESCRICAO FROM DIVIDA_TIPO WHERE ID_TIPO_BASICO <> 0 AND ID_TIPO_BASICO <> 3 ORDER BY 2";
            ResultSet qry = c.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                // The Valor shows DESCRICAO as its alias and keeps ID_TIPO_BASICO as the integer
                // that ok() and eventoF7 read back.
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the inputs, shows a progress window, runs the update and reports the count. The
     * dialog closes only on success; on error it stays open so the user can try again.
     */
    private void ok() {
        String where = "";

        // An empty combo gives index -1; this check prevents the later Valor cast from running on
        // a null item.
        if (this.txtTipoDivida.getSelectedIndex() < 0) {
            Util.mensagemErro("Selecione o tipo de dívida");
            return;
        }

        // When ckNome is ticked, the update is narrowed to one INSCRICAO, quoted through
        // Util.quotarStr. When it is unticked, where stays empty and every debt of the chosen type
        // is considered.
        if (ckNome.isSelected()) {
            if (inscricao == null) {
                Util.mensagemErro("Selecione o devedor");
                return;
            } else {
                where = " AND D.INSCRICAO = " + Util.quotarStr(inscricao);
            }
        }


        // The progress window is owned by the frame passed to the constructor, not by this dialog.
        progress = new DlgProgresso(parente);
        progress.getLabel().setText("Gerando Petições e Certidões. Aguarde...");
        progress.setIndeterminado(true);
        progress.setVisible(true);
        // Forces an immediate paint, because the update below runs on the calling event thread and
        // would otherwise block the window from drawing until it ends.
        progress.paint(progress.getGraphics());
        
        // The index check above ensures this cast runs on a real Valor.
        int tipo = (Integer) ((Valor) this.txtTipoDivida.getSelectedItem()).getValor();
        try {


            String sql = "";
            // 1 = IPTU (imóveis), 2 = ISSQN
            if (tipo == 1) {
                // The UPDATE ... FROM form joins each debt to its record by INSCRICAO. The <>
                // condition skips debts that already hold the delivery address, so qtd counts only
                // rows that actually change.
                sql = "UPDATE DIVIDA D SET ID_IMOVEL_COBRANCA = II.ID_IMOVEL_ENTREGA FROM IPTU_IMOVEL II WHERE D.ID_IMOVEL_COBRANCA <> II.ID_IMOVEL_ENTREGA AND II.INSCRICAO = D.INSCRICAO " + where;
            } else if (tipo == 2) {
                sql = "UPDATE DIVIDA D SET ID_IMOVEL_COBRANCA = II.ID_IMOVEL_ENTREGA FROM ISSQN II WHERE D.ID_IMOVEL_COBRANCA <> II.ID_IMOVEL_ENTREGA AND II.INSCRICAO = D.INSCRICAO " + where;
            }

            // Runs on its own transaction, as the combo fill does. The
            // commit must come before close so the update is kept, and qtd is read before either.
            Connection c = acesso.novaTransacao();

            // executeUpdate returns the number of affected rows. For example, if three debts of
            // the chosen inscricao have a different address, qtd is 3.
            int qtd = c.createStatement().executeUpdate(sql);
            c.commit();
            c.close();


            // Shown before the dialogs are disposed, so the progress window stays up behind the
            // message until the user dismisses it.
            Util.mensagemInformacao("Foram atualizados " + qtd + " endereços nas dívidas!");
            progress.dispose();
            dispose();

        } catch (Exception e) {
            // The user gets a generic message, while the full stack trace goes to the class logger
            // at SEVERE.
            Util.mensagemErro("Ocorrreu um erro!");
            Logger.getLogger(DlgAtualizarEndereco.class.getName()).log(Level.SEVERE, null, e);
            progress.dispose();
        }

    }
}
