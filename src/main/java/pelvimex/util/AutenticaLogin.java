/*
 * Shows a modal Swing dialog that lists keystore alias strings in a one-column table and hands the
 * chosen alias to a caller-supplied Callback. The constructor builds the widgets, then the table
 * model, then fills it from the alias list, and selects the first row when there is one.
 * Double-clicking a row, clicking OK, or pressing Enter on either button copies column 0 of the
 * selected row into alias, passes it to the callback and disposes the dialog. Cancel passes the
 * current alias without reading the table, while Escape on a button only disposes. The dialog
 * never shows itself, so the caller must make it visible.
 */
package pelvimex.util;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.KeyStore;
import java.sql.Types;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class AutenticaLogin extends HotkeyDialog {

    /**
     * Created in iniciarTabela rather than initComponents, so it is null until that method has
     * run.
     */
    JTable tblItem;
    EddyTableModel eddyModel;
    /**
     * Holds the last chosen alias. It stays null unless a row was picked or setAlias was called,
     * and it is the value Cancel reports.
     */
    String alias = null;
    private KeyStore keystore;
    private Acesso acesso;
    private String senha;
    private Callback callback;
    /**
     * True when at least one alias was loaded into the table, so callers can check it before
     * showing the dialog.
     */
    public Boolean existeCertificado = true;
    private JButton btnCancelar;
    public JButton btnSelecionar;
    private JLabel jLabel1;
    private JScrollPane jScrollPane;

    /**
     * Receives the alias string the user picked. It is also called on Cancel with whatever alias
     * currently holds.
     */
    public static abstract class Callback {
        public abstract void acao(String v);
    }

    public AutenticaLogin(Acesso acesso, List<String> aliases, KeyStore keystore, String senha, final Callback callback, String tipoAssinante) {
        // Modal, so once the caller shows the dialog, that call blocks until dispose runs.
        setModal(true);
        // Must run before iniciarTabela, which puts the table into the jScrollPane created here.
        // iniciarTabela must in turn run before buscarAlias, which fills the eddyModel it creates.
        initComponents();
        iniciarTabela(tipoAssinante);
        existeCertificado = buscarAlias(aliases);
        this.alias = alias;
        this.acesso = acesso;
        this.keystore = keystore;
        this.senha = senha;
        // The mouse listener added earlier reads this field only when a click arrives, which
        // happens after construction, so the late assignment is still seen.
        this.callback = callback;
        setLocationRelativeTo(null);
        // Only preselect when the table has at least one row
        if (existeCertificado) {
            tblItem.addRowSelectionInterval(0, 0);
        }
        // Focus on OK lets Enter confirm the preselected row, and Escape close the dialog, without
        // touching the mouse.
        btnSelecionar.requestFocus();
    }

    private void iniciarTabela(String assinante) {
        // A null or empty signer type falls back to the default header.
        if (assinante == null || assinante.isEmpty()) {
            assinante = "PREFEITURA";
        }
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", Font.BOLD, 12));
        tblItem.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    // Uses whichever row the double-click left selected.
                    alias = eddyModel.getValueAt(tblItem.getSelectedRow(), 0).toString();
                    callback.acao(alias);
                    dispose();
                }
            }
        });

        jScrollPane.setViewportView(tblItem);

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        // The signer type becomes the only column header, upper-cased; for example "prefeitura" is
        // shown as "PREFEITURA".
        c.setColumn(assinante.toUpperCase());
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        // Column 0 is the only column, added just above.
        tblItem.getColumnModel().getColumn(0).setCellRenderer(new EddyTableCellRenderer());
        tblItem.getColumnModel().getColumn(0).setPreferredWidth(350);

    }

    /**
     * Adds one row per entry of aliases, in list order, and returns whether the table ended up
     * with any rows. aliases must not be null.
     */
    private Boolean buscarAlias(List<String> aliases) {
        eddyModel.clearRows(true);
        EddyTableModel.Row r;
        String textoAlias = "";
        for (int i = 0; i < aliases.size(); i++) {
            textoAlias = aliases.get(i);
            r = eddyModel.addRow(false);
            r.setCellData(0, textoAlias);
        }
        // After the loop, this single call tells the JTable to redraw from the filled model.
        eddyModel.fireTableDataChanged();

        if (eddyModel.getRowCount() == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void initComponents() {

        jScrollPane = new JScrollPane();
        btnSelecionar = new JButton();
        btnCancelar = new JButton();
        jLabel1 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Autenticação do Assinante");

        btnSelecionar.setFont(new Font("Dialog", 0, 11));
        // The icons load from /img on the classpath.
        btnSelecionar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        btnSelecionar.setText("OK - Selecionar");
        btnSelecionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelecionarActionPerformed(evt);
            }
        });
        btnSelecionar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnSelecionarKeyPressed(evt);
            }
        });

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        btnCancelar.setText("ESC - Caneclar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnCancelar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnCancelarKeyPressed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Selecione o assinante:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The 0..130..MAX gap pushes both buttons to the right edge under the table, and the
        // label's trailing gap keeps it left-aligned.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPane)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 130, Short.MAX_VALUE)
                .addComponent(btnSelecionar)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnCancelar))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Both buttons get the same width, and the call at the end gives them the same height.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnCancelar, btnSelecionar});

        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(btnSelecionar)
                .addComponent(btnCancelar))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[]{btnCancelar, btnSelecionar});

        pack();

    }

    private void btnSelecionarActionPerformed(java.awt.event.ActionEvent evt) {
        // Any exception while reading the selected row, calling the callback or disposing becomes
        // an alert, and the dialog stays open. getSelectedRow gives -1 when nothing is selected.
        try {
            alias = eddyModel.getValueAt(tblItem.getSelectedRow(), 0).toString();
            callback.acao(alias);
            dispose();
        } catch (Exception e) {
            Util.mensagemAlerta("Selecione um assinante!");
        }

    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        // Unlike OK, this does not read the table, so the callback gets the previous alias, null
        // unless set before.
        callback.acao(alias);
        dispose();
    }

    private void btnSelecionarKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            try {
                alias = eddyModel.getValueAt(tblItem.getSelectedRow(), 0).toString();
                callback.acao(alias);
                dispose();
            } catch (Exception e) {
                Util.mensagemAlerta("Selecione um assinante!");
            }
        }
        // Escape closes the dialog without calling the callback.
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

    private void btnCancelarKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
        // Enter on Cancel confirms the selected row, the same as OK.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            try {
                alias = eddyModel.getValueAt(tblItem.getSelectedRow(), 0).toString();
                callback.acao(alias);
                dispose();
            } catch (Exception e) {
                Util.mensagemAlerta("Selecione um assinante!");
            }
        }
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
