/*
 * Shows a modal dialog where the user picks an exercise year and a print order (name or address),
 * then opens either the contributors report or the contributor label report. The constructor that
 * takes an Acesso builds the Swing components and then fills the year combo from the exercicio
 * table through that connection. The buttons and the F5/F6/F7 hotkeys lead to fechar or
 * visualizar. visualizar reads the radio group and the combo, passes both to RptContribuintes or
 * RptEtiquetaContribuinte, and then closes the dialog. The report started by F6 runs on a worker
 * thread kept in the thread field, and closing the window stops that thread.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Imprimir relatório de Contribuintes da dívida ativa.
 */
public class DlgImprimirContribuintes extends HotkeyDialog {

    /**
     * Non-null only while a report started by btnVisualizarActionPerformed is running. That blocks
     * a second start, and the worker clears the field in its finally block.
     */
    private Thread thread;
    /**
     * Makes rdNome and rdRegistro mutually exclusive. visualizar reads the chosen order from this
     * group, not from the buttons directly.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JButton btnVisualizar1;
    private ButtonGroup buttonGroup;
    /**
     * Holds one Valor per exercicio row, newest first. visualizar parses the selected item's
     * toString as the year.
     */
    private JComboBox ckExercicio;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdNome;
    private JRadioButton rdRegistro;

    /**
     * Set by the Acesso constructor. It is used for the year query here and is handed on to both
     * report classes.
     */
    Acesso acesso;

    /**
     * Builds the header (PAGE_START), the body with the year combo and order radios (CENTER) and
     * the button bar (SOUTH). It must run before preencherComboExercicio, which adds items to
     * ckExercicio.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar1 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator2 = new JSeparator();
        jSeparator1 = new JSeparator();
        jPanel3 = new JPanel();
        rdNome = new JRadioButton();
        rdRegistro = new JRadioButton();
        jLabel1 = new JLabel();
        ckExercicio = new JComboBox();

        // DISPOSE_ON_CLOSE makes closing the dialog fire windowClosed, and that is the hook
        // formWindowClosed uses to stop a running report thread.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowListener(new WindowAdapter() {

            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("RELATÓRIO DE CONTRIBUINTES");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione a ordem desejada");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo)
                .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 124, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel1Layout.createSequentialGroup()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)))
                .addContainerGap()));
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar1.setFont(new Font("Dialog", 0, 12));
        btnVisualizar1.setMnemonic('O');
        btnVisualizar1.setText("F7 - Gerar Etiqueta");
        // This button has no thread guard, unlike btnVisualizar: its handler calls visualizar
        // directly on the event thread.
        btnVisualizar1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizar1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnVisualizar1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(btnVisualizar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder("Ordem de Impressão"));

        rdNome.setBackground(new Color(250, 250, 250));
        GroupOrdem.add(rdNome);
        rdNome.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Name order is preselected, which matches the fallback visualizar uses when neither radio
        // is selected.
        rdNome.setSelected(true);
        rdNome.setText("Nome");
        rdNome.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdNome.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdNomeActionPerformed(evt);
            }
        });

        rdRegistro.setBackground(new Color(250, 250, 250));
        GroupOrdem.add(rdRegistro);
        rdRegistro.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Labelled as address ordering; visualizar maps this choice to "ENDERECO".
        rdRegistro.setText("Endereço");
        rdRegistro.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdRegistro.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdRegistroActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(rdNome)
                .add(rdRegistro))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                .add(rdNome)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdRegistro)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Exercício:");

        ckExercicio.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 392, GroupLayout.PREFERRED_SIZE)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(0, 14, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckExercicio, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel1)
                .add(ckExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes the three layouts above compute.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Runs the report off the event thread so the dialog keeps repainting. The thread == null
     * check makes extra clicks or F6 presses do nothing while one report is still running.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {

        if (thread == null) {
            thread = new Thread() {

                public void run() {
                    // The button stays disabled for the whole run and is re-enabled in finally,
                    // even if visualizar throws.
                    btnVisualizar.setEnabled(false);
                    try {
                        visualizar("rel");
                    } finally {
                        btnVisualizar.setEnabled(true);
                        // Clearing the field is what allows the next click to start a new worker.
                        thread = null;
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Runs after dispose, whether from the close box, Cancel/F5 or the end of visualizar. If a
     * worker is still in the thread field, it is stopped.
     */
    private void formWindowClosed(WindowEvent evt) {
        if (thread != null) {
            thread.stop();
        }
    }

    /**
     * Both radio handlers are empty; the chosen order is read only when visualizar runs.
     */
    private void rdRegistroActionPerformed(ActionEvent evt) {
    }

    private void rdNomeActionPerformed(ActionEvent evt) {
    }

    private void btnVisualizar1ActionPerformed(ActionEvent evt) {
        // Generates labels synchronously on the event thread, so the dialog does not respond until
        // the label report call returns.
        visualizar("etiqueta");
    }

    /**
     * Hotkey hook: F5 closes the dialog the same way the Cancel button does.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F7 mirrors the label button and likewise calls visualizar directly, without the worker
     * thread.
     */
    protected void eventoF7() {
        visualizar("etiqueta");
    }

    /**
     * F6 reuses the button handler with a null event, so it gets the same thread guard and button
     * disabling.
     */
    protected void eventoF6() {
        btnVisualizarActionPerformed(null);
    }

    /**
     * Only calls the superclass and builds no components. The dialog has content only when it is
     * created through the Acesso constructor, which chains to this one.
     */
    public DlgImprimirContribuintes(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order of steps matters. Components are built first and acesso is assigned before
     * preencherComboExercicio, because that method needs both ckExercicio and the connection. The
     * dialog has no parent frame and is modal.
     */
    public DlgImprimirContribuintes(Acesso acesso) {
        this(null, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
        preencherComboExercicio();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Runs the query through acesso. Each row becomes a Valor whose alias is the id read as text
     * and whose value is the same id read as an int, added in descending order.
     */
    private void preencherComboExercicio() {
        try {
            // Declared but never read; it has no effect on filling the combo.
            int numero_livro = 0;
            String sql = "select id_exercicio from exercicio order by id_exercicio desc";
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(1));
                v.setValor(qry.getInt(1));
                ckExercicio.addItem(v);
            }
            // Preselects the second entry, the exercise just below the newest one. For example,
            // rows 5, 4, 3 leave 4 selected. With fewer than two rows this call throws, the catch
            // below prints it, and the combo keeps whatever rows were added.
            ckExercicio.setSelectedIndex(1);

        } catch (Exception e) {
            // Any failure, whether in the query or in the selection, is only printed, and the
            // constructor still returns a usable dialog.
            e.printStackTrace();
        }
    }

    /**
     * tipo "rel" opens the contributors report; any other value, "etiqueta" in practice, opens the
     * label report. The dialog is closed afterwards in both cases.
     */
    private void visualizar(String tipo) {

        String ord = "";
        // Converts the radio choice to the order string the report classes receive: name gives
        // "P.NOME", address gives "ENDERECO", and no selection falls back to "P.NOME".
        if (GroupOrdem.isSelected(rdNome.getModel())) {
            ord = "P.NOME";
        } else if (GroupOrdem.isSelected(rdRegistro.getModel())) {
            ord = "ENDERECO";
        } else {
            ord = "P.NOME";
        }

        if (tipo.equals("rel")) {
            // The year comes from the combo's selected item: its toString is parsed with
            // Integer.parseInt. Both branches pass the same dialog, connection, order and year.
            RptContribuintes rpt = new RptContribuintes(this, this.acesso, ord, Integer.parseInt(ckExercicio.getSelectedItem().toString()));
            rpt.exibirRelatorio();
        } else {
            RptEtiquetaContribuinte rpt = new RptEtiquetaContribuinte(this, this.acesso, ord, Integer.parseInt(ckExercicio.getSelectedItem().toString()));
            rpt.exibirRelatorio();
        }

        // Disposing here triggers formWindowClosed and ends the dialog after a single report or
        // label run.
        fechar();
    }
}
