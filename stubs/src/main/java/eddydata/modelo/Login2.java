/*
 * Replacement for the maker's eddydata.modelo.Login2 (library not available): the login window.
 * It connects to the database that acesso.ini names (or opens DlgConfigurarSistema to set it),
 * brings the schema up to date, lets the subclass fill its extra panel, checks the login and
 * password against USUARIO, and hands the session to aposLogar.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.Callback;
import componente.Propriedades;
import componente.Util;
import componente.Versao;
import eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public abstract class Login2 extends JFrame {

    private final Propriedades propriedades;
    private final ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd;
    private final JTextField txtLogin = new JTextField(15);
    private final JPasswordField txtSenha = new JPasswordField(15);
    private final JPanel pnlExtra = new JPanel(new BorderLayout());
    private Acesso acesso;
    private Connection transacao;

    public Login2(String titulo, Propriedades propriedades, String idAplicativo, Versao versao, Versao versaoMinima,
            ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd) {
        super(titulo + " - " + versao.getVersao());
        this.propriedades = propriedades;
        this.atualizarEstruturaBd = atualizarEstruturaBd;
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        JPanel campos = new JPanel(new GridLayout(0, 2, 4, 4));
        campos.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        campos.add(new JLabel("Login:"));
        txtLogin.setName("login");
        campos.add(txtLogin);
        campos.add(new JLabel("Senha:"));
        txtSenha.setName("senha");
        campos.add(txtSenha);
        JButton btnEntrar = new JButton("Entrar");
        btnEntrar.setName("entrar");
        btnEntrar.addActionListener(e -> logar());
        txtSenha.addActionListener(e -> logar());
        JPanel botoes = new JPanel();
        botoes.add(btnEntrar);
        getContentPane().add(campos, BorderLayout.NORTH);
        getContentPane().add(pnlExtra, BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        pack();
        aposInstanciar();
        txtLogin.setText(propriedades.getProperty("ultimo_login", ""));
        conectar();
    }

    public Propriedades getPropriedades() {
        return propriedades;
    }

    public void setExtra(JPanel extra) {
        pnlExtra.removeAll();
        pnlExtra.add(extra, BorderLayout.CENTER);
    }

    protected void aposInstanciar() {
        setLocationRelativeTo(null);
    }

    private void conectar() {
        acesso = new Acesso();
        String senha = DlgConfigurarSistema.senha(propriedades);
        String sgbd = propriedades.getProperty("sgbd", "postgresql");
        boolean conectado = propriedades.getProperty("bd") != null && acesso.conectar(
                "firebirdsql".equals(sgbd) ? "org.firebirdsql.jdbc.FBDriver" : "org.postgresql.Driver",
                propriedades.getProperty("host", "localhost"), propriedades.getProperty("bd"),
                propriedades.getProperty("porta", "5432"), propriedades.getProperty("usuario", "postgres"), senha, null, sgbd);
        if (!conectado) {
            DlgConfigurarSistema dlg = new DlgConfigurarSistema(new Callback() {
                @Override
                public void acao() {
                    conectar();
                }
            }, acesso, propriedades);
            dlg.setVisible(true);
            return;
        }
        atualizarEstruturaBd.atualizar(acesso);
        transacao = acesso.novaTransacao();
        aposConectar(acesso, transacao);
        setVisible(true);
    }

    private void logar() {
        String sql = "SELECT ID_USUARIO, ID_PERFIL FROM USUARIO WHERE UPPER(LOGIN) = UPPER(?) AND SENHA = MD5(?)";
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            ps.setString(1, txtLogin.getText().trim());
            ps.setString(2, new String(txtSenha.getPassword()));
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    Util.mensagemAlerta("Login ou senha inválidos!");
                    return;
                }
                if (!permitirLogar()) {
                    return;
                }
                propriedades.setProperty("ultimo_login", txtLogin.getText().trim());
                int idUsuario = rs.getInt(1);
                int idPerfil = rs.getInt(2);
                acesso.setUsuario(idUsuario);
                dispose();
                aposLogar(acesso, transacao, idUsuario, idPerfil);
            }
        } catch (SQLException e) {
            Util.erro("Falha ao verificar o login.", e);
        }
    }

    public abstract boolean permitirLogar();

    public abstract void aposConectar(Acesso acesso, Connection transacao);

    public abstract void aposLogar(Acesso acesso, Connection transacao, int idUsuario, int idPerfil);
}
