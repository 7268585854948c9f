/*
 * Takes a destination folder and a petition date, and on F6 runs the export on a separate worker
 * thread, handing the log area, the connection source, the folder and the date to one ExportarCDA.
 * The worker first deletes the previous output, then runs one query for the dívida ids and one for
 * the parcelamento ids of that date, passing each id to ExportarCDA in ascending order.
 * threadExportar and the disabled Exportar button keep a second export from starting, and the
 * worker's finally block resets both when it ends, however it ends.
 */
package txt.judiciaria;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Exports, through ExportarCDA, the certidões of the petitions of a date to "CDA date.txt" in the
 * chosen folder: records 00 and 10 for each dívida, then for each parcelamento.
 */
public class FrmExportarCDA extends HotkeyDialog {

    /**
     * Connection source shared by the id queries here, through getConexao, and passed on to every
     * ExportarCDA this dialog creates.
     */
    private Acesso acesso;
    /**
     * Worker of the running export, or null when none runs; eventoF6 starts a new one only while
     * it is null, and the worker clears it as its last step.
     */
    private Thread threadExportar;

    /**
     * Builds the header, the button bar and the body with folder, date and log, and places them
     * north, south and centre of the content pane; pack at the end sizes the dialog to their
     * preferred sizes.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jSeparator3 = new JSeparator();
        btnCancelar = new JButton();
        btnExportar = new JButton();
        pnlCorpo = new JPanel();
        lblCaminho = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        lblData = new JLabel();
        txtData = new EddyFormattedTextField();
        lblLog = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtLog = new JTextArea();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("EXPORTAR CDA");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // Style 1 is Font.BOLD; the 0 used for the other fonts is Font.PLAIN.
        jLabel1.setFont(new Font("Dialog", 1, 14));
        jLabel1.setText("GERAÇÃO DE ARQUIVO DE CDA");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Digite o caminho a exportar");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The trailing gap starts at 265 pixels but can grow to Short.MAX_VALUE, so the two labels
        // stay at the left edge as the dialog widens.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addContainerGap(265, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setText("F5 - Cancelar");
        // Both buttons only delegate to the eventoF5 and eventoF6 overrides, so any change of
        // behaviour belongs in those methods, not in the listeners.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF5();
            }
        });

        btnExportar.setFont(new Font("Dialog", 0, 12));
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF6();
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The separator spans the full width, and the growable leading gap pushes both buttons to
        // the right edge, Cancelar before Exportar.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnCancelar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnExportar)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar)
                    .add(btnExportar))
                .addContainerGap())
        );

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        lblCaminho.setFont(new Font("Dialog", 0, 11));
        lblCaminho.setText("Informe Caminho:");

        txtCaminho.setFont(new Font("Dialog", 0, 11));

        btnProcurar.setText("...");
        // Opens the folder chooser, which writes the confirmed path back into txtCaminho.
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selecionarPasta();
            }
        });

        lblData.setFont(new Font("Dialog", 0, 11));
        lblData.setText("Data da Petição:");

        txtData.setFont(new Font("Dialog", 0, 11));
        // The mask shapes input as two, two and four digits split by slashes; eventoF6 still
        // validates the text with Util.isDate before any export starts.
        txtData.setMask("##/##/####");

        lblLog.setFont(new Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        // Read-only for the user; the same area is handed to ExportarCDA in exportar.
        txtLog.setEditable(false);
        txtLog.setFont(new Font("Dialog", 0, 10));
        txtLog.setRows(10);
        jScrollPane1.setViewportView(txtLog);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The path field takes the spare width beside the fixed 26-pixel browse button, the
        // 94-pixel date field follows after an unrelated gap, and the log scroll pane spans the
        // row below and grows with the dialog.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblCaminho)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnProcurar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblData)
                            .add(txtData, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)))
                    .add(lblLog)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCaminho)
                    .add(lblData))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(lblLog)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Stores the access before building the components; centralizar comes last, once pack inside
     * initComponents has given the dialog its size.
     */
    public FrmExportarCDA(Acesso acesso) {
        super(null, false);
        this.acesso = acesso;
        initComponents();
        centralizar();
    }

    @Override
    protected void eventoF5() {
        // Closes the dialog whether or not an export is running.
        dispose();
    }

    @Override
    protected void eventoF6() {
        // An invalid date only shows a message; a valid one starts an export unless threadExportar
        // shows one is already running, in which case the press does nothing.
        if (!Util.isDate(txtData.getText())) {
            Util.mensagemInformacao("Digite a data da petição corretamente");
        } else if (threadExportar == null) {
            // Disabled before the worker starts, so the button cannot be used for another export
            // while this one runs.
            btnExportar.setEnabled(false);
            threadExportar = new Thread() {
                @Override
                public void run() {
                    try {
                        // The folder path is not checked here; ExportarCDA receives it exactly as
                        // typed.
                        exportar(txtCaminho.getText(), txtData.getText());
                    } finally {
                        btnExportar.setEnabled(true);
                        threadExportar = null;
                    }
                }
            };
            threadExportar.start();
        }
    }

    /**
     * One ExportarCDA serves the whole run: every dívida id is written first, then every
     * parcelamento id. For a date with no certidões both loops run zero times and the success
     * message still appears.
     */
    private void exportar(String caminho, String data) {
        ExportarCDA cda = new ExportarCDA(txtLog, acesso, caminho, data);
        // ExportarCDA appends each record to the day's file, so a file from an earlier run goes first
        cda.imprime().delete();
        try {
            // DISTINCT yields each dívida once even when several certidões of the date share it;
            // IS NOT NULL skips certidões without a dívida, and ORDER BY 1 sorts by the selected
            // id column.
            for (String id : ids("SELECT DISTINCT DC.ID_DIVIDA FROM DIVIDA_CERTIDAO DC"
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO"
                    + " WHERE DP.DT_PETICAO = ? AND DC.ID_DIVIDA IS NOT NULL ORDER BY 1", data)) {
                // Registro00 runs before Registro10 for the same id, so the two calls for one
                // dívida always come together, never interleaved with another id.
                cda.Registro00(id);
                cda.Registro10(id);
            }
            // Runs only after the dívida loop has finished, so all parcelamento records follow all
            // dívida records; the same filter and ordering are applied to ID_PARCELAMENTO.
            for (String id : ids("SELECT DISTINCT DC.ID_PARCELAMENTO FROM DIVIDA_CERTIDAO DC"
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO"
                    + " WHERE DP.DT_PETICAO = ? AND DC.ID_PARCELAMENTO IS NOT NULL ORDER BY 1", data)) {
                cda.Registro00Parcelado(id);
                cda.Registro10Parcelado(id);
            }
            Util.mensagemInformacao("Concluído com sucesso!");
        } catch (SQLException ex) {
            Logger.getLogger(FrmExportarCDA.class.getName()).log(Level.SEVERE, null, ex);
            // Concatenating with an empty string turns the exception into its toString text, class
            // name and message, for the error box.
            Util.mensagemErro("" + ex);
        }
    }

    /** The ids the query gives for the petition date. */
    private java.util.List<String> ids(String sql, String data) throws SQLException {
        // Every row's first column is collected as text in the query's order; a date with no
        // matching rows gives an empty list rather than null.
        java.util.List<String> ids = new java.util.ArrayList<String>();
        // try-with-resources closes the statement and the result set even when a read fails; the
        // connection itself comes from acesso and is left open.
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql)) {
            // The masked date text is converted by Util.extrairDate and bound to the single
            // placeholder that both queries in exportar use.
            ps.setDate(1, (java.sql.Date) Util.extrairDate(data));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
        }
        return ids;
    }

    private void selecionarPasta() {
        // The chooser opens at the folder already typed, and the field changes only on approval;
        // cancelling keeps the old path.
        JDirectoryChooser dlg = new JDirectoryChooser(txtCaminho.getText());
        if (dlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            txtCaminho.setText(dlg.getSelectedFile().getAbsolutePath());
        }
    }

    private JButton btnCancelar;
    private JButton btnExportar;
    private JButton btnProcurar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator3;
    private JLabel lblCaminho;
    private JLabel lblData;
    private JLabel lblLog;
    private JPanel pnlCorpo;
    private JTextField txtCaminho;
    private EddyFormattedTextField txtData;
    private JTextArea txtLog;
}
