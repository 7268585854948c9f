/*
 * A modal dialog that edits DIVIDA_PETICAO.N_PROCESSO for the petition id fixed at construction.
 * The constructor prefills the text field from the given number, and both F6 (eventoF6) and the
 * Salvar button run salvar. salvar passes the text through Util.desmascarar with the characters
 * '.' and '-', trims it, and writes it, or SQL NULL when it ends up empty. It then disposes the
 * dialog and runs the caller's callback. A failure shows an error and leaves the dialog open with
 * the typed text.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Changes the court process number (N_PROCESSO) of one petition; the callback reloads the caller's
 * list after saving.
 */
public class PeticaoAlterarNProcesso extends HotkeyDialog {

    /**
     * Key of the petition being edited. It is used in the UPDATE's WHERE clause and in the title
     * label, so it must be assigned before initComponents runs.
     */
    private final int id_peticao;
    private final Acesso acesso;
    /**
     * Run after a successful save, once the dialog has been disposed; it is never run on cancel or
     * failure.
     */
    private final Callback callback;
    private JTextField txtProcesso;

    public PeticaoAlterarNProcesso(int id_peticao, String n_processo, Acesso acesso, Callback callback) {
        this.id_peticao = id_peticao;
        this.acesso = acesso;
        this.callback = callback;
        setModal(true);
        // initComponents creates txtProcesso, so it has to run before the field is filled on the
        // next line.
        initComponents();
        // A null reference and the literal four-letter text "null" both show as an empty field.
        // Saving without editing then writes SQL NULL rather than the word.
        txtProcesso.setText(n_processo == null || n_processo.equals("null") ? "" : n_processo);
        centralizar();
    }

    /**
     * The F6 key does the same as the "F6 - Salvar" button.
     */
    @Override
    protected void eventoF6() {
        salvar();
    }

    private void salvar() {
        // The text is trimmed after unmasking, so a field holding only spaces counts as empty.
        String processo = Util.desmascarar(".-", txtProcesso.getText()).trim();
        try {
            PreparedStatement ps = acesso.getConexao().prepareStatement("UPDATE DIVIDA_PETICAO SET N_PROCESSO = ? WHERE ID_PETICAO = ?");
            // An empty value is stored as SQL NULL, never as an empty string.
            ps.setString(1, processo.isEmpty() ? null : processo);
            ps.setInt(2, id_peticao);
            ps.executeUpdate();
            ps.close();
            Util.mensagemInformacao("Número do processo alterado com sucesso!");
            // The dialog is disposed before callback.acao(), so the caller's reload runs with this
            // dialog already closed.
            dispose();
            callback.acao();
        } catch (Exception e) {
            // Any exception, from preparing or from executing the statement, ends here. The dialog
            // stays open, so the user can correct the value and save again.
            Util.erro("Falha ao alterar o número do processo.", e);
        }
    }

    private void initComponents() {
        // The title shows the petition id, which the constructor assigned before calling this
        // method.
        JLabel labTitulo = new JLabel("ALTERAR Nº DO PROCESSO - PETIÇÃO " + id_peticao);
        JLabel labProcesso = new JLabel("Nº do processo:");
        txtProcesso = new JTextField();
        txtProcesso.setName("txtProcesso");
        JButton btnSalvar = new JButton("F6 - Salvar");
        JButton btnCancelar = new JButton("ESC - Cancelar");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alterar Nº do Processo");
        labTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        // The icons are loaded from the classpath under /img. If a resource is absent, getResource
        // returns null and building the ImageIcon fails.
        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvar();
            }
        });
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancelling closes the dialog without saving and without running the callback.
                dispose();
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the title, the label-and-field row and the right-aligned button row share
        // one column. The text field is fixed at 220 pixels wide.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(labTitulo)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(labProcesso)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(txtProcesso, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE))
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(btnSalvar)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnCancelar)))
                        .addContainerGap()));
        // Vertically the rows are stacked with 12-pixel gaps; the label and field share a
        // baseline, and so do the two buttons.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(labTitulo)
                        .addGap(12)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(labProcesso)
                                .addComponent(txtProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(12)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(btnSalvar)
                                .addComponent(btnCancelar))
                        .addContainerGap()));
        pack();
    }
}
