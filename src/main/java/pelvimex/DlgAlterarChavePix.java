/*
 * Lets the user pick a bank from all BANCO rows, see its current PIX key, and save a new one. The
 * combo's listener reads CHAVE_PIX for whichever bank is selected. The save handler writes the
 * trimmed text back together with the charging flag. Every query uses the connection from acesso,
 * and the save commits only when that connection is not in auto-commit mode. The dialog stays open
 * after a save, so several banks can be changed in one session.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Sets the PIX key (BANCO.CHAVE_PIX) of a bank and marks it as the bank that charges by PIX
 * (COBRANCA_PIX), the flag the boletos read to print the QR code.
 */
public class DlgAlterarChavePix extends javax.swing.JDialog {

    /**
     * Supplies the connection for the bank list, the key lookup and the update.
     */
    private final Acesso acesso;

    public DlgAlterarChavePix(Acesso acesso) {
        // No owner window is passed to the constructor, so modality is set here instead.
        setModal(true);
        this.acesso = acesso;
        initComponents();
        // The listener is already attached at this point. The first addItem on the empty combo
        // selects that bank and fires the listener, so the first bank's key is shown when the
        // dialog opens.
        preencherBancos();
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        cmbBanco = new javax.swing.JComboBox();
        txtChavePix = new javax.swing.JTextField();
        btnSalvar = new javax.swing.JButton();
        btnFechar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alterar chave pix");

        jLabel1.setText("Banco:");
        jLabel2.setText("Chave pix:");
        cmbBanco.setName("cmbBanco");
        txtChavePix.setName("txtChavePix");
        txtChavePix.setColumns(30);
        cmbBanco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbBancoActionPerformed(evt);
            }
        });

        btnSalvar.setText("Salvar");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(cmbBanco, 0, 300, Short.MAX_VALUE)
                    .add(txtChavePix)
                    .add(layout.createSequentialGroup()
                        .add(btnSalvar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFechar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(cmbBanco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtChavePix, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnFechar))
                .addContainerGap())
        );

        pack();
    }

    private void preencherBancos() {
        // Banks are listed by name. Each item is built from ID_BANCO and NOME, and its getValor is
        // what the lookup and the update bind as the bank id.
        try (ResultSet rs = acesso.getConexao().createStatement().executeQuery("SELECT ID_BANCO, NOME FROM BANCO ORDER BY NOME")) {
            while (rs.next()) {
                cmbBanco.addItem(new Valor(rs.getInt(1), rs.getString(2)));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler os bancos.", ex);
        }
    }

    private void cmbBancoActionPerformed(java.awt.event.ActionEvent evt) {
        Valor banco = (Valor) cmbBanco.getSelectedItem();
        // When nothing is selected, as with an empty bank list, the text field is left as it is.
        if (banco == null) {
            return;
        }
        try (PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT CHAVE_PIX FROM BANCO WHERE ID_BANCO = ?")) {
            ps.setObject(1, banco.getValor());
            try (ResultSet rs = ps.executeQuery()) {
                // A missing row and a NULL key both give an empty field, so a bank without a key
                // looks the same as a bank that was not found.
                txtChavePix.setText(rs.next() && rs.getString(1) != null ? rs.getString(1) : "");
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler a chave pix.", ex);
        }
    }

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        Valor banco = (Valor) cmbBanco.getSelectedItem();
        // A key made only of spaces counts as empty. The same trimmed text is what gets stored.
        if (banco == null || txtChavePix.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe o banco e a chave pix!");
            return;
        }
        Connection c = acesso.getConexao();
        // Saving a key always sets COBRANCA_PIX to TRUE; nothing in this dialog turns it off.
        try (PreparedStatement ps = c.prepareStatement("UPDATE BANCO SET CHAVE_PIX = ?, COBRANCA_PIX = TRUE WHERE ID_BANCO = ?")) {
            ps.setString(1, txtChavePix.getText().trim());
            ps.setObject(2, banco.getValor());
            ps.executeUpdate();
            // Commits only when the shared connection is using manual transactions; in auto-commit
            // mode the update is already final.
            if (!c.getAutoCommit()) {
                c.commit();
            }
            Util.mensagemInformacao("Chave pix alterada!");
        } catch (SQLException ex) {
            Util.erro("Falha ao alterar a chave pix.", ex);
        }
    }

    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JComboBox cmbBanco;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField txtChavePix;
}
