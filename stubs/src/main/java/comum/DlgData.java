/*
 * Replacement for the maker's comum.DlgData (library not available): asks the user for a date
 * (dd/MM/yyyy) in a small modal dialog.
 */
package comum;

import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JLabel;

public class DlgData extends HotkeyDialog {

    private String data;
    private final EddyFormattedTextField txtData = new EddyFormattedTextField();
    private final JLabel lblTitulo = new JLabel();
    private final JLabel lblExercicio = new JLabel();
    private final JButton btnOk = new JButton("OK");
    private final JButton btnCancelar = new JButton("Cancelar");

    private DlgData(Window parent, String titulo, int exercicio, Date dt) {
        super();
        setModal(true);
        initComponents();
        lblTitulo.setText(titulo);
        lblExercicio.setText("Exercício: " + exercicio);
        txtData.setText(dt == null ? Util.hoje() : Util.parseSqlToBrDate(dt));
        pack();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        setTitle("Data");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        txtData.setName("txtData");
        txtData.setColumns(10);
        btnOk.addActionListener(e -> eventoF5());
        btnCancelar.addActionListener(e -> dispose());
        txtData.addActionListener(e -> eventoF5());
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(lblTitulo)
                .addComponent(lblExercicio)
                .addComponent(txtData, 120, 120, 120)
                .addGroup(layout.createSequentialGroup().addComponent(btnOk).addComponent(btnCancelar)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(lblTitulo)
                .addComponent(lblExercicio)
                .addComponent(txtData, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup().addComponent(btnOk).addComponent(btnCancelar)));
    }

    @Override
    protected void eventoF5() {
        if (!Util.isDate(txtData.getText().trim())) {
            Util.mensagemAlerta("Data inválida!");
            return;
        }
        data = txtData.getText().trim();
        dispose();
    }

    /** The date typed (dd/MM/yyyy), or null when the user cancels. */
    public static String lerData(Frame parent, String titulo, int exercicio, Date dt) {
        return ler(parent, titulo, exercicio, dt);
    }

    public static String lerData(Dialog parent, String titulo, int exercicio, Date dt) {
        return ler(parent, titulo, exercicio, dt);
    }

    private static String ler(Window parent, String titulo, int exercicio, Date dt) {
        DlgData dlg = new DlgData(parent, titulo, exercicio, dt);
        dlg.setVisible(true);
        return dlg.data;
    }
}
