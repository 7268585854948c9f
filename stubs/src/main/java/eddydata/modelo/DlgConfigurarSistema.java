/*
 * Replacement for the maker's eddydata.modelo.DlgConfigurarSistema (library not available): sets
 * where a database is (sgbd, host, porta, bd, usuario, senha) and saves it in the ini file. The
 * password is kept as hex of Util.criptografar32(senha, chave).
 */
package eddydata.modelo;

import componente.Acesso;
import componente.Callback;
import componente.Propriedades;
import componente.Util;
import java.awt.GridLayout;
import java.io.IOException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DlgConfigurarSistema extends JDialog {

    public static final String chave = "DividaAtivaConfiguracao";

    private final Propriedades propriedades;
    private final Callback callback;
    private final JComboBox<String> txtSgbd = new JComboBox<>(new String[]{"postgresql", "firebirdsql"});
    private final JTextField txtHost = new JTextField();
    private final JTextField txtPorta = new JTextField();
    private final JTextField txtBd = new JTextField();
    private final JTextField txtUsuario = new JTextField();
    private final JPasswordField txtSenha = new JPasswordField();
    private final JButton btnCancelar = new JButton("Cancelar");
    private final JCheckBox ckAparencia = new JCheckBox("Aparência do sistema padrão", true);

    public DlgConfigurarSistema(Callback callback, Acesso acesso, Propriedades propriedades) {
        setTitle("Configurar acesso ao banco de dados");
        setModal(true);
        this.callback = callback;
        this.propriedades = propriedades;
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        p.add(new JLabel("SGBD:"));
        p.add(txtSgbd);
        p.add(new JLabel("Servidor:"));
        p.add(txtHost);
        p.add(new JLabel("Porta:"));
        p.add(txtPorta);
        p.add(new JLabel("Banco de dados:"));
        p.add(txtBd);
        p.add(new JLabel("Usuário:"));
        p.add(txtUsuario);
        p.add(new JLabel("Senha:"));
        p.add(txtSenha);
        p.add(ckAparencia);
        p.add(new JLabel());
        JButton btnOk = new JButton("Confirmar");
        btnOk.setName("btnConfirmar");
        btnOk.addActionListener(e -> confirmar());
        btnCancelar.addActionListener(e -> dispose());
        p.add(btnOk);
        p.add(btnCancelar);
        setContentPane(p);
        txtSgbd.setSelectedItem(propriedades.getProperty("sgbd", "postgresql"));
        txtHost.setText(propriedades.getProperty("host", "localhost"));
        txtPorta.setText(propriedades.getProperty("porta", "5432"));
        txtBd.setText(propriedades.getProperty("bd", ""));
        txtUsuario.setText(propriedades.getProperty("usuario", ""));
        txtSenha.setText(senha(propriedades));
        pack();
        setLocationRelativeTo(null);
    }

    /** The password an ini file keeps (senha), decoded; "" when it cannot be read. */
    public static String senha(Propriedades p) {
        try {
            return Util.criptografar32(Util.decriptografarHex(p.getProperty("senha", "")), chave);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void confirmar() {
        propriedades.setProperty("sgbd", (String) txtSgbd.getSelectedItem());
        propriedades.setProperty("host", txtHost.getText().trim());
        propriedades.setProperty("porta", txtPorta.getText().trim());
        propriedades.setProperty("bd", txtBd.getText().trim());
        propriedades.setProperty("usuario", txtUsuario.getText().trim());
        propriedades.setProperty("senha", Util.criptografarHex(Util.criptografar32(new String(txtSenha.getPassword()), chave)));
        try {
            propriedades.salvar();
        } catch (IOException e) {
            Util.erro("Falha ao salvar a configuração.", e);
            return;
        }
        dispose();
        callback.acao();
    }

    public void setCancelarVisible(boolean visivel) {
        btnCancelar.setVisible(visivel);
    }

    public void setConfigAparenciaVisivel(boolean visivel) {
        ckAparencia.setVisible(visivel);
    }
}
