/*
 * Replacement for the maker's comum.cadastro.pessoa.ProfissaoCad (library not available): the
 * form of a profissão (PROFISSAO: ID_PROFISSAO, NOME). A key with no row makes a new profissão;
 * an existing one is altered only by an administrator. Salvar and Cancelar end with fechar().
 */
package comum.cadastro.pessoa;

import componente.Acesso;
import componente.Util;
import eddydata.modelo.ModeloCadastro;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProfissaoCad extends ModeloCadastro {

    private final boolean novo;
    private final JPanel pnlCentro = new JPanel();
    private final JTextField txtNome = new JTextField(30);
    private final JButton btnSalvar = new JButton("Salvar");
    private final JButton btnCancelar = new JButton("Cancelar");

    public ProfissaoCad(Acesso acesso, String[] chave, boolean administrador) {
        super(acesso);
        initComponents();
        setTabela("PROFISSAO");
        getChavePrimaria().addCampo("ID_PROFISSAO", Types.INTEGER, null);
        setValor(chave);
        addContainer(pnlCentro);
        novo = chave == null || !existe();
        if (!novo) {
            preencherCampos(true);
        }
        btnSalvar.setEnabled(novo || administrador);
    }

    private void initComponents() {
        txtNome.setName("NOME");
        btnSalvar.addActionListener(e -> salvar());
        btnCancelar.addActionListener(e -> fechar());
        JLabel lblNome = new JLabel("Profissão:");
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(pnlCentro);
        pnlCentro.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup().addComponent(lblNome).addComponent(txtNome))
                .addGroup(layout.createSequentialGroup().addComponent(btnSalvar).addComponent(btnCancelar)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(lblNome)
                        .addComponent(txtNome, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup().addComponent(btnSalvar).addComponent(btnCancelar)));
        add(pnlCentro, java.awt.BorderLayout.NORTH);
    }

    /** Whether PROFISSAO has the row of the key. */
    private boolean existe() {
        try (PreparedStatement ps = prepararPorChave(getTransacao(), "SELECT 1 FROM PROFISSAO", getChavePrimaria());
                ResultSet rs = ps.executeQuery()) {
            return rs.next();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void salvar() {
        if (txtNome.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe o nome da profissão!");
            return;
        }
        Connection c = getTransacao();
        try {
            if (novo) {
                setValor(new String[]{String.valueOf(Acesso.getPrimeiroValorInt(c, "SELECT COALESCE(MAX(ID_PROFISSAO), 0) + 1 FROM PROFISSAO"))});
            }
            acesso.executarUpdate(c, novo ? gerarSqlInsercao() : gerarSqlAlteracao());
            c.commit();
            fechar();
        } catch (SQLException | RuntimeException e) {
            Util.erro("Falha ao salvar a profissão.", e);
        }
    }
}
