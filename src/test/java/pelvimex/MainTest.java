/*
 * Drives the program's start-up through its Swing screens against a PostgreSQL database. acessoIni
 * seeds the órgão, user and debt configuration and builds access properties for the database named
 * by the PG environment variables. entrar fills and submits the login form, and each test opens
 * the login window through Main.exibirLogin. The successful login is judged by the Global values
 * the main window leaves set and by the órgão written back into the properties. The failed login
 * is judged by the error message and by the login window still showing.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.Propriedades;

import eddydata.modelo.Login2;

import java.io.File;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import componente.Util;
import eddydata.modelo.DlgConfigurarSistema;

/** The start: login window, órgão and exercício, then the main window. */
public class MainTest extends TesteBase {

    /**
     * Runs after every test, closing all windows and then the program's connections, so each
     * test's login starts with no screen or connection left from the one before.
     */
    @After
    public void fechar() throws Exception {
        fecharJanelas();
        encerrarConexoesDoPrograma();
    }

    private static Propriedades acessoIni() throws Exception {
        inserirOrgaoUsuario();
        // City 1 and the configuration row inserted next give the values the first test later
        // reads back as Global.limite_parcelas and Global.url_tjsp.
        executar("UPDATE CONTABIL_ORGAO SET ID_CIDADE = 1");
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, LIMITE_PARCELAS, URL_TJSP) VALUES ('010101', 36, 'http://localhost:8089/servico')");
        // The temporary file only supplies a path for Propriedades; nothing in this method saves
        // the properties to it.
        File ini = File.createTempFile("acesso", ".ini");
        Propriedades p = new Propriedades(ini.getPath());
        p.setProperty("sgbd", "postgresql");
        // Each connection setting falls back to a local default when its environment variable is
        // unset.
        p.setProperty("host", System.getenv().getOrDefault("PGHOST", "localhost"));
        p.setProperty("porta", System.getenv().getOrDefault("PGPORT", "5432"));
        p.setProperty("bd", System.getenv().getOrDefault("PGDATABASE", "pelvimex_teste"));
        p.setProperty("usuario", System.getenv().getOrDefault("PGUSER", "pelvimex"));
        // The password is kept as the access file holds it: encrypted with
        // DlgConfigurarSistema.chave and then hex-encoded.
        p.setProperty("senha", Util.criptografarHex(Util.criptografar32(System.getenv().getOrDefault("PGPASSWORD", "pelvimex"), DlgConfigurarSistema.chave)));
        return p;
    }

    /**
     * All three steps run in one naTela call, so both fields hold their text before the click on
     * the button named "entrar".
     */
    private static void entrar(Login2 login, String usuario, String senha) {
        naTela(() -> {
            achar(login.getContentPane(), JTextField.class, "login").setText(usuario);
            achar(login.getContentPane(), JPasswordField.class, "senha").setText(senha);
            achar(login.getContentPane(), javax.swing.JButton.class, "entrar").doClick();
        });
    }

    @Test
    public void loginAbreAJanelaPrincipalComOrgaoEExercicio() throws Exception {
        Propriedades p = acessoIni();
        // another órgão's configuration, read before this órgão's
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, FEBRABAN) VALUES ('020202', 3593)");
        // Here FEBRABAN is 0, while the other órgão's row holds a nonzero value. The later check
        // that Global.febraban is 0 shows the value came from the órgão logged into, not from the
        // first row read.
        executar("UPDATE DIVIDA_CONFIGURACAO SET FEBRABAN = 0 WHERE ID_ORGAO = '010101'");
        naTela(() -> Main.exibirLogin(p));
        Login2 login = janela(Login2.class);
        entrar(login, "admin", "admin");
        Principal principal = janela(Principal.class);
        assertEquals(Integer.valueOf(0), Global.febraban);
        assertTrue(principal.getTitle().contains("PREFEITURA MUNICIPAL DE FRANCA"));
        assertEquals("ADMINISTRADOR", Global.Usuario.nome);
        assertEquals(2026, Global.exercicio);
        assertEquals(Integer.valueOf(36), Global.limite_parcelas);
        assertEquals("12.345.678/0001-99", Global.cnpj);
        assertEquals("http://localhost:8089/servico", Global.url_tjsp);
        assertTrue("o administrador tem perfil 0", Global.administrador);
        // After login the órgão used is stored in the properties as ultimo_orgao.
        assertEquals("010101", p.getProperty("ultimo_orgao"));
    }

    @Test
    public void senhaErradaNaoEntra() throws Exception {
        Propriedades p = acessoIni();
        naTela(() -> Main.exibirLogin(p));
        Login2 login = janela(Login2.class);
        entrar(login, "admin", "errada");
        assertEquals("Login ou senha inválidos!", mensagem());
        // A rejected password leaves the login window open instead of closing it.
        assertTrue(login.isShowing());
    }
}
