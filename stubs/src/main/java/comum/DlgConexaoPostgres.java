/*
 * Replacement for the maker's comum.DlgConexaoPostgres (library not available): edits the
 * ACESSO_POSTGRES row that ConexaoPostgres connects with.
 */
package comum;

import componente.Acesso;
import componente.Util;
import java.awt.Frame;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DlgConexaoPostgres extends JDialog {

    private final Acesso acesso;
    private final JTextField txtHost = new JTextField();
    private final JTextField txtPorta = new JTextField("5432");
    private final JTextField txtBanco = new JTextField();
    private final JTextField txtUsuario = new JTextField();
    private final JPasswordField txtSenha = new JPasswordField();

    public DlgConexaoPostgres(Frame parent, boolean modal, Acesso acesso) {
        super(parent, "Conexão PostgreSQL", modal);
        this.acesso = acesso;
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        p.add(new JLabel("Servidor:"));
        p.add(txtHost);
        p.add(new JLabel("Porta:"));
        p.add(txtPorta);
        p.add(new JLabel("Banco de dados:"));
        p.add(txtBanco);
        p.add(new JLabel("Usuário:"));
        p.add(txtUsuario);
        p.add(new JLabel("Senha:"));
        p.add(txtSenha);
        JButton ok = new JButton("Salvar");
        ok.addActionListener(e -> salvar());
        JButton cancelar = new JButton("Cancelar");
        cancelar.addActionListener(e -> dispose());
        p.add(ok);
        p.add(cancelar);
        setContentPane(p);
        carregar();
        pack();
        setLocationRelativeTo(parent);
    }

    private void carregar() {
        try (Statement st = acesso.getConexao().createStatement();
                ResultSet rs = st.executeQuery("SELECT HOST, PORTA, NOME_BD, USUARIO, SENHA FROM ACESSO_POSTGRES")) {
            if (rs.next()) {
                txtHost.setText(rs.getString(1));
                txtPorta.setText(rs.getString(2));
                txtBanco.setText(rs.getString(3));
                txtUsuario.setText(rs.getString(4));
                txtSenha.setText(rs.getString(5));
            }
        } catch (Exception e) {
            Util.erro("Falha ao ler a conexão.", e);
        }
    }

    private void salvar() {
        try (Connection c = acesso.novaTransacao()) {
            try (Statement st = c.createStatement()) {
                st.executeUpdate("DELETE FROM ACESSO_POSTGRES");
            }
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO ACESSO_POSTGRES (HOST, PORTA, NOME_BD, USUARIO, SENHA) VALUES (?, ?, ?, ?, ?)")) {
                ps.setString(1, txtHost.getText());
                ps.setString(2, txtPorta.getText());
                ps.setString(3, txtBanco.getText());
                ps.setString(4, txtUsuario.getText());
                ps.setString(5, new String(txtSenha.getPassword()));
                ps.executeUpdate();
            }
            c.commit();
            dispose();
        } catch (Exception e) {
            Util.erro("Falha ao salvar a conexão.", e);
        }
    }
}
