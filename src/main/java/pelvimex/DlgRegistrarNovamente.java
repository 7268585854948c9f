/*
 * A modal dialog with a message label and two buttons. Registrar calls Main.registrar() and
 * reports the outcome in a message box; Fechar only disposes the dialog. A success message shows
 * Global.entidade as it stands after the call returns. A RegistroException is shown with its
 * message as the cause, and the dialog stays open so the user can try again.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import eddydata.registro.RegistroException;

/**
 * Opened from CorrecoesEndereco with the session's Acesso. Runs the system's registration (licence check) again, as Main does at start, and reports the
 * result; on success the entity and partner of the registration replace the session's.
 */
public class DlgRegistrarNovamente extends javax.swing.JDialog {

    public DlgRegistrarNovamente(Acesso acesso) {
        // The dialog is modal, so a caller's setVisible(true) blocks until the dialog is disposed.
        setModal(true);
        initComponents();
        // With a null argument the dialog is centred on the screen. This runs after initComponents
        // has called pack(), so the centring uses the real size.
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        lblMensagem = new javax.swing.JLabel();
        btnRegistrar = new javax.swing.JButton();
        btnFechar = new javax.swing.JButton();

        // Closing the window does the same as Fechar: the dialog is disposed and nothing is run.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Registrar Novamente");

        lblMensagem.setText("Refaz o registro do sistema junto ao servidor de licenças.");

        btnRegistrar.setText("Registrar");
        btnRegistrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRegistrarActionPerformed(evt);
            }
        });

        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        // This GroupLayout is the org.jdesktop.layout one, not javax.swing's. It puts the label on
        // its own row and the two buttons side by side below it, baseline-aligned.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblMensagem)
                    .add(layout.createSequentialGroup()
                        .add(btnRegistrar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFechar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblMensagem)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnRegistrar)
                    .add(btnFechar))
                .addContainerGap())
        );

        // Sizes the dialog to its components' preferred sizes. It must run before the constructor
        // centres the dialog.
        pack();
    }

    private void btnRegistrarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Main.registrar();
            // Global.entidade is read only after Main.registrar() returns without throwing, so the
            // message shows the value current after the registration.
            Util.mensagemInformacao("Sistema registrado para " + Global.entidade + ".");
        } catch (RegistroException ex) {
            // Only RegistroException is caught here; any other exception from the call propagates
            // out of the button's listener.
            Util.mensagemErro("Falha no registro do sistema.\n\nCausa: '" + ex.getMessage() + "'");
        }
    }

    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnRegistrar;
    private javax.swing.JLabel lblMensagem;
}
