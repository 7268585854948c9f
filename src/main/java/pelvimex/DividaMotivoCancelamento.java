/*
 * Shows a dialog that lists the cancellation motives of type 0 in a combo box. On Confirmar it
 * marks the debt's open items, and then the debt itself, as cancelled in one transaction on the
 * caller's connection. The constructor builds the widgets first and only then fills the combo,
 * which starts with nothing selected so the user has to choose. cancelar takes the connection out
 * of auto-commit, runs both updates and commits, and on both success and failure it restores the
 * auto-commit mode the connection had before. The public cancelado flag is the only result the
 * caller gets back once the dialog is disposed.
 */
package pelvimex;

import componente.Util;

import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

/**
 * Cancels one debt from the Dívida listing: the motive (DIVIDA_MOTIVO of type 0, cancelamento)
 * and a note go to the open items, the motive's description to the debt, both with status 2 and
 * today's date. DividaMnu's "Estornar Cancelam." undoes it.
 */
public class DividaMotivoCancelamento extends JDialog {

    /**
     * Connection owned by the caller; cancelar changes its auto-commit mode only while the two
     * updates run, and puts the earlier mode back afterwards.
     */
    private Connection conexao;
    /**
     * Debt key kept as text; each update parses it to an int, so it has to hold a whole number.
     */
    private String id_divida;
    /** Tells the caller, after the modal dialog closes, that the debt was cancelled. */
    public boolean cancelado = false;

    public DividaMotivoCancelamento(Frame parent, boolean modal, Connection conexao, String id_divida) {
        super(parent, modal);
        this.conexao = conexao;
        this.id_divida = id_divida;
        initComponents();
        // Runs after initComponents because it fills txtMotivo, which initComponents creates.
        preencherMotivos();
        // Passing null centres the dialog on the screen rather than over the parent frame.
        setLocationRelativeTo(null);
    }

    private void preencherMotivos() {
        try (ResultSet rs = conexao.createStatement().executeQuery("SELECT ID_MOTIVO, DESCRICAO FROM DIVIDA_MOTIVO WHERE TIPO = 0 ORDER BY DESCRICAO")) {
            while (rs.next()) {
                txtMotivo.addItem(new Valor(rs.getInt(1), rs.getString(2)));
            }
        } catch (SQLException e) {
            Util.erro("Falha ao carregar os motivos de cancelamento.", e);
        }
        // Undoes the automatic selection of the first motive that addItem makes, so no motive is
        // used unless the user picks it. This also runs when loading failed, which leaves an empty
        // combo that cancelar rejects.
        txtMotivo.setSelectedIndex(-1);
    }

    private void cancelar() {
        Valor motivo = (Valor) txtMotivo.getSelectedItem();
        if (motivo == null) {
            Util.mensagemAlerta("Selecione o motivo do cancelamento!");
            txtMotivo.requestFocus();
            return;
        }
        // Today's date goes through Util's text form and back to a java.util.Date, then becomes a
        // java.sql.Date because setDate only takes that type. The same value stamps both the items
        // and the debt.
        Date hoje = new Date(Util.parseBrStrToDate(Util.hoje()).getTime());
        // Starts as true so that, if reading the current mode fails, the catch block switches
        // auto-commit back on.
        boolean autoCommit = true;
        try {
            autoCommit = conexao.getAutoCommit();
            conexao.setAutoCommit(false);
            // Items are updated first, and only those still at status 0; items already at another
            // status keep their own date, motive and note.
            PreparedStatement ps = conexao.prepareStatement("UPDATE DIVIDA_ITEM SET STATUS = 2, DT_CANCELAMENTO = ?, ID_MOTIVO = ?, OBS_CANCELAMENTO = ? WHERE ID_DIVIDA = ? AND STATUS = 0");
            ps.setDate(1, hoje);
            ps.setInt(2, (Integer) motivo.getValor());
            ps.setString(3, txtObs.getText());
            ps.setInt(4, Integer.parseInt(id_divida));
            ps.executeUpdate();
            ps.close();
            // The same status 0 guard applies to the debt. Both updates take effect together at
            // the commit below, and a rollback also undoes the item update.
            ps = conexao.prepareStatement("UPDATE DIVIDA SET STATUS = 2, DT_CANCELAMENTO = ?, MOTIVO_CANC = ? WHERE ID_DIVIDA = ? AND STATUS = 0");
            ps.setDate(1, hoje);
            ps.setString(2, motivo.getAlias());
            ps.setInt(3, Integer.parseInt(id_divida));
            ps.executeUpdate();
            ps.close();
            conexao.commit();
            conexao.setAutoCommit(autoCommit);
            // Set only after the commit, so a failed update leaves cancelado false and the dialog
            // open for another try.
            cancelado = true;
            Util.mensagemInformacao("Dívida cancelada com sucesso!");
            dispose();
        } catch (SQLException e) {
            try {
                // Discards whatever the first update did before the failure, then restores the
                // mode read above.
                conexao.rollback();
                conexao.setAutoCommit(autoCommit);
            } catch (SQLException ex) {
                // keeps the original failure as the one reported below
            }
            Util.erro("Falha ao cancelar a dívida.", e);
        }
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        txtMotivo = new JComboBox();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtObs = new JTextArea();
        btnConfirmar = new JButton();
        btnCancelar = new JButton();

        // Closing the window through its frame disposes the dialog without touching cancelado, the
        // same as the Cancelar button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cancelamento de Dívida");

        jPanel1.setBackground(new Color(255, 255, 255));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Motivo do cancelamento:");

        txtMotivo.setFont(new Font("Dialog", 0, 11));
        txtMotivo.setName("MOTIVO");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Observação:");

        txtObs.setColumns(20);
        txtObs.setRows(4);
        txtObs.setName("OBS");
        jScrollPane1.setViewportView(txtObs);

        btnConfirmar.setBackground(new Color(250, 250, 250));
        btnConfirmar.setFont(new Font("Dialog", 0, 11));
        btnConfirmar.setText("Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar();
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The debt is left as it was and cancelado stays false.
                dispose();
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(txtMotivo, 0, 379, Short.MAX_VALUE)
                    .addComponent(jLabel2)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(btnConfirmar, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtMotivo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnConfirmar)
                    .addComponent(btnCancelar))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
        pack();
    }

    private JButton btnCancelar;
    private JButton btnConfirmar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JComboBox txtMotivo;
    private JTextArea txtObs;
}
