/*
 * Runs a modal certificate prompt: the constructor builds the form and centres it on the parent,
 * and carregaKeyStore shows it. Each exit disposes the dialog and then calls the callback, either
 * with the loaded keystore and its password or with a null keystore and a message. Confirming goes
 * through ok, reached by the OK button, F6 or Enter in the password field. Cancelling goes through
 * eventoEsc, reached by Esc, the cancel button or closing the window.
 */
package pelvimex.execucao;

import componente.HotkeyDialog;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.security.KeyStore;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks for the user's certificate (a PKCS#12 file, .pfx or .p12) and its password, opens it and
 * hands the keystore to the Callback; on failure or cancel the keystore is null and the message
 * says why.
 */
public class DlgCertificado extends HotkeyDialog {

    public static abstract class Callback {
        public abstract void acao(KeyStore keystore, String mensagem, String senha);
    }

    /**
     * Must be non-null, since both exit paths call it without a check.
     */
    private final Callback callback;
    private JTextField txtArquivo;
    private JPasswordField txtSenha;
    private JButton btnArquivo;
    private JButton btnOk;
    private JButton btnCancelar;

    public DlgCertificado(Window parent, Callback callback) {
        this.callback = callback;
        // Modal, so the setVisible call in carregaKeyStore blocks until the dialog is disposed.
        setModal(true);
        initComponents();
        setLocationRelativeTo(parent);
    }

    /** Shows the dialog; the callback runs when the user confirms or cancels. */
    public void carregaKeyStore() {
        setVisible(true);
    }

    @Override
    protected void eventoF6() {
        // Overrides the F6 hook of HotkeyDialog so that the key confirms like the OK button.
        ok();
    }

    @Override
    protected void eventoEsc() {
        // Disposes first, then reports a null keystore and a null password with a message saying
        // no certificate data was given.
        dispose();
        callback.acao(null, "Os dados de acesso do certificado não foram informados!", null);
    }

    private void ok() {
        String arquivo = txtArquivo.getText().trim();
        // The callback takes the password as a String, so the char array is copied into one; an
        // empty field gives an empty password.
        String senha = new String(txtSenha.getPassword());
        // Spaces around the path are trimmed first. A blank path shows an alert and keeps the
        // dialog open without calling the callback.
        if (arquivo.isEmpty()) {
            componente.Util.mensagemAlerta("Informe o arquivo do certificado!");
            return;
        }
        KeyStore keystore = null;
        String mensagem = null;
        // try-with-resources closes the file whether loading succeeds or not. A missing file, a
        // wrong password or a file that is not PKCS12 all land in the catch.
        try (FileInputStream in = new FileInputStream(arquivo)) {
            keystore = KeyStore.getInstance("PKCS12");
            keystore.load(in, senha.toCharArray());
        } catch (Exception e) {
            // Reset because getInstance may already have succeeded before load failed, and a
            // half-loaded keystore must not reach the callback.
            keystore = null;
            mensagem = "Não foi possível abrir o certificado: verifique o arquivo e a senha.\n" + e.getMessage();
        }
        dispose();
        // The password is passed only with a loaded keystore. On failure the callback gets null
        // for both, plus the message carrying the exception text.
        callback.acao(keystore, mensagem, keystore == null ? null : senha);
    }

    private void escolherArquivo() {
        JFileChooser dlg = new JFileChooser();
        // The filter only narrows what the chooser lists; any path typed into the field is still
        // tried.
        dlg.setFileFilter(new FileNameExtensionFilter("Certificado digital (*.pfx, *.p12)", "pfx", "p12"));
        if (dlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            txtArquivo.setText(dlg.getSelectedFile().getAbsolutePath());
            // Focus moves to the password so that pressing Enter there confirms at once.
            txtSenha.requestFocus();
        }
    }

    private void initComponents() {
        JLabel labTitulo = new JLabel("CERTIFICADO DIGITAL");
        JLabel labArquivo = new JLabel("Arquivo do certificado:");
        JLabel labSenha = new JLabel("Senha:");
        txtArquivo = new JTextField();
        txtArquivo.setName("txtArquivo");
        txtSenha = new JPasswordField();
        txtSenha.setName("txtSenha");
        btnArquivo = new JButton("...");
        btnOk = new JButton("F6 - OK");
        btnCancelar = new JButton("ESC - Cancelar");

        // Closing the window does nothing by itself; the listener added below turns it into
        // eventoEsc so the callback still learns of the cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Certificado Digital");
        labTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        // Icons come from /img on the classpath; ImageIcon throws a NullPointerException if a
        // resource is absent.
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        btnArquivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                escolherArquivo();
            }
        });
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ok();
            }
        });
        txtSenha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ok();
            }
        });
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoEsc();
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                eventoEsc();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the path field starts at 360 pixels and grows with the dialog, while the
        // password field stays at 200.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(labTitulo)
                                .addComponent(labArquivo)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(txtArquivo, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnArquivo))
                                .addComponent(labSenha)
                                .addComponent(txtSenha, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(btnOk)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnCancelar)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(labTitulo)
                        .addGap(12)
                        .addComponent(labArquivo)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(txtArquivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnArquivo))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(labSenha)
                        .addComponent(txtSenha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(12)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(btnOk)
                                .addComponent(btnCancelar))
                        .addContainerGap()));
        pack();
    }
}
