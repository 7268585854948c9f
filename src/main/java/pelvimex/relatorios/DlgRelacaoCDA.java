/*
 * Shows a modal form for choosing the filter of the CDA listing report, either by a CDA date range
 * or by a range of CDA numbers, and hands the chosen filter to RptRelacaoCDA. initComponents
 * builds the form. Mouse and key listeners on each input field select the radio option that owns
 * that field, so the option always matches the field being edited. eventoF7, reached from the
 * Visualizar button or the base dialog's hook, checks the input for the selected option. It then
 * starts a thread running ok() and closes the dialog. ok() turns the selected option into an SQL
 * condition string plus a readable filter caption for the report.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Built through the (Frame, Acesso) constructor; the protected eventoF5 and eventoF7 overrides are
 * the cancel and view actions reached from the base dialog.
 */
public class DlgRelacaoCDA extends HotkeyDialog {

    private ButtonGroup RelatorioGroup;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    /**
     * ckData and ckIntervaloCDA both belong to buttonGroup1, so at most one of them is selected;
     * neither is selected when the form opens.
     */
    private JRadioButton ckData;
    private JRadioButton ckIntervaloCDA;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Free-text number fields; the final number may be left blank, in which case the filter has
     * only a lower bound.
     */
    private JTextField txtCertidaoFinal;
    private JTextField txtCertidaoInicial;
    /**
     * Date fields masked as ##/##/####; eventoF7 compares their text against the blank mask to
     * detect an untouched field.
     */
    private EddyFormattedTextField txtFinalDataCertidao;
    private EddyFormattedTextField txtInicioDataCertidao;
    /**
     * Access context passed on to the report; it is set only by the (Frame, Acesso) constructor
     * and read in ok().
     */
    Acesso acesso;

    /**
     * Creates every widget, wires the listeners to the private handlers below and lays out three
     * regions: a header at the top, the input body in the centre and the button bar at the bottom.
     * It ends with pack(), so the dialog has its size once this returns.
     */
    private void initComponents() {

        RelatorioGroup = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        jSeparator4 = new JSeparator();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        txtInicioDataCertidao = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtFinalDataCertidao = new EddyFormattedTextField();
        ckIntervaloCDA = new JRadioButton();
        txtCertidaoInicial = new JTextField();
        jLabel7 = new JLabel();
        txtCertidaoFinal = new JTextField();
        ckData = new JRadioButton();

        jSeparator4.setBackground(new Color(238, 238, 238));
        jSeparator4.setForeground(new Color(183, 206, 228));

        // Closing the window releases the dialog, the same as the Cancelar button and eventoF5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Moves focus to the start-date field each time the dialog becomes visible.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE CDA");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha uma das opções abaixo.");

        // The icon is loaded from an absolute classpath path, so the image must be on the
        // classpath whenever the dialog is built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left and the printer icon sits on the right; the
        // stretchable gap between them absorbs any extra width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(labTitulo)
            .add(jLabel2))
            .addPreferredGap(LayoutStyle.RELATED, 172, Short.MAX_VALUE)
            .add(jLabel6)
            .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .add(labTitulo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel2))
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // The header goes in PAGE_START, the button bar in SOUTH and the input body in CENTER, so
        // only the body grows when the dialog is resized.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        // Clicking this button goes through eventoF7, so validation and report launching follow a
        // single path for both the button and the key.
        btnImprimir.setText("F7 - Visualizar");
        btnImprimir.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .addContainerGap(203, Short.MAX_VALUE)
            .add(btnImprimir)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnCancelar)
            .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
            .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
            .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        txtInicioDataCertidao.setFont(new Font("Dialog", 0, 11));
        // With this mask, a field the user has not typed into holds the blank pattern that
        // eventoF7 checks for.
        txtInicioDataCertidao.setMask("##/##/####");
        txtInicioDataCertidao.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                txtInicioDataCertidaoMouseClicked(evt);
            }
        });
        txtInicioDataCertidao.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtInicioDataCertidaoKeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("até");

        txtFinalDataCertidao.setFont(new Font("Dialog", 0, 11));
        txtFinalDataCertidao.setMask("##/##/####");
        txtFinalDataCertidao.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                txtFinalDataCertidaoMouseClicked(evt);
            }
        });
        txtFinalDataCertidao.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtFinalDataCertidaoKeyPressed(evt);
            }
        });

        ckIntervaloCDA.setBackground(new Color(255, 255, 255));
        // Adding the button to buttonGroup1 makes selecting one filter option clear the other.
        buttonGroup1.add(ckIntervaloCDA);
        ckIntervaloCDA.setFont(new Font("Dialog", 0, 11));
        ckIntervaloCDA.setText("Por intervalo de nº CDA:");

        txtCertidaoInicial.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                txtCertidaoInicialMouseClicked(evt);
            }
        });
        txtCertidaoInicial.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtCertidaoInicialKeyPressed(evt);
            }
        });

        jLabel7.setBackground(new Color(255, 255, 255));
        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("até");

        txtCertidaoFinal.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                txtCertidaoFinalMouseClicked(evt);
            }
        });
        txtCertidaoFinal.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtCertidaoFinalKeyPressed(evt);
            }
        });

        ckData.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(ckData);
        ckData.setFont(new Font("Dialog", 0, 11));
        ckData.setText("Data CDA:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Two rows share the left column: date option with start date and "até", and number option
        // with start number. The right column holds the final date and the "até" label with the
        // final number.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(ckData)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(txtInicioDataCertidao, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel3))
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(ckIntervaloCDA)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtCertidaoInicial)))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(jLabel7, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
            .add(6, 6, 6)
            .add(txtCertidaoFinal, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
            .add(txtFinalDataCertidao, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(85, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtInicioDataCertidao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
            .add(txtFinalDataCertidao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
            .add(jLabel3, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
            .add(ckData))
            .add(18, 18, 18)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(ckIntervaloCDA)
            .add(txtCertidaoInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(jLabel7, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
            .add(txtCertidaoFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(30, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes from the layouts above.
        pack();
    }

    /**
     * Same effect as eventoF5: the dialog closes without building a report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        eventoF7();
    }

    /**
     * Focus alone does not select ckData; the option is selected only once a key is pressed or the
     * field is clicked.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtInicioDataCertidao.requestFocus();
    }

    /**
     * Any key pressed in a date field, including navigation keys, selects the date option. As a
     * result, the checks in eventoF7 apply to the field being used.
     */
    private void txtInicioDataCertidaoKeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtInicioDataCertidaoMouseClicked(MouseEvent evt) {
        ckData.setSelected(true);
    }

    private void txtFinalDataCertidaoKeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtFinalDataCertidaoMouseClicked(MouseEvent evt) {
        ckData.setSelected(true);
    }

    /**
     * Pressing a key or clicking in either number field selects the number-range option, just as
     * the date fields do for ckData.
     */
    private void txtCertidaoInicialKeyPressed(KeyEvent evt) {
        ckIntervaloCDA.setSelected(true);
    }

    private void txtCertidaoInicialMouseClicked(MouseEvent evt) {
        ckIntervaloCDA.setSelected(true);
    }

    private void txtCertidaoFinalKeyPressed(KeyEvent evt) {
        ckIntervaloCDA.setSelected(true);
    }

    private void txtCertidaoFinalMouseClicked(MouseEvent evt) {
        ckIntervaloCDA.setSelected(true);
    }

    /**
     * Cancel hook from the base dialog; it closes without building a report.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * Checks run in order and the first failure shows an alert and returns, leaving the dialog
     * open. When neither option is selected, no check applies, and the report is requested with an
     * empty condition and caption.
     */
    @Override
    protected void eventoF7() {
        // Only a completely blank date field is rejected; a partly typed date such as one with
        // only the day filled passes this check and is handed to Util.parseSqlDate as is.
        if (ckData.isSelected() && (txtInicioDataCertidao.getText().equals("  /  /    ") || txtFinalDataCertidao.getText().equals("  /  /    "))) {
            Util.mensagemAlerta("Digite a data da CDA inicial e final!");
            return;
        }
        // A blank start number is rejected before the digit check, so that case gets the alert
        // from this check.
        if (ckIntervaloCDA.isSelected() && txtCertidaoInicial.getText().trim().equals("")) {
            Util.mensagemAlerta("Digite o nº da CDA corretamente!");
            return;
        }
        // The CDA numbers go straight into the SQL filter, so only digits are accepted
        if (ckIntervaloCDA.isSelected() && (!txtCertidaoInicial.getText().trim().matches("\\d+")
                || !txtCertidaoFinal.getText().trim().matches("\\d*"))) {
            Util.mensagemAlerta("Digite o nº da CDA corretamente!");
            return;
        }

        // The report is built on a new thread, not on the Swing event thread. ok() still reads the
        // widget values after dispose, because disposing only releases the window and leaves the
        // components' values in place.
        Thread run = new Thread() {

            @Override
            public void run() {
                ok();
            }
        };
        run.start();
        // Runs right after the thread starts, so the form closes while the report is being
        // prepared.
        dispose();
    }

    /**
     * Builds no components and leaves acesso null; only the (Frame, Acesso) constructor lays out
     * the form.
     */
    public DlgRelacaoCDA(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents runs first, so the components and the packed size exist before centralizar is
     * called. acesso is assigned afterwards, and that is still early enough because it is only
     * read when ok() runs.
     */
    public DlgRelacaoCDA(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Builds two strings from whichever option is selected: pesquisa, an SQL condition on the DI
     * columns, and filtro, a caption describing the filter. Both are passed to RptRelacaoCDA,
     * which shows the report.
     */
    private void ok() {
        String filtro = "";
        StringBuilder pesquisa = new StringBuilder();
        if (ckData.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // The caption repeats the field texts as typed, while the SQL condition uses their
            // Util.parseSqlDate conversions.
            filtro = "Período: " + txtInicioDataCertidao.getText() + " até " + txtFinalDataCertidao.getText();
            // Gives " DI.DT_CDA BETWEEN <start> AND <end>", where each bound is the value
            // Util.parseSqlDate returns for that field's text.
            pesquisa.append(" DI.DT_CDA BETWEEN ").append(Util.parseSqlDate(txtInicioDataCertidao.getText())).append(" AND ").append(Util.parseSqlDate(txtFinalDataCertidao.getText()));
        }
        if (ckIntervaloCDA.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // Example: start 10 and final 25 give " DI.N_CDA >= 10 AND DI.N_CDA <=25". Start 10
            // with a blank final gives " DI.N_CDA >= 10".
            if (txtCertidaoInicial.getText().trim().length() != 0 && txtCertidaoFinal.getText().trim().length() != 0) {
                pesquisa.append(" DI.N_CDA >= " + txtCertidaoInicial.getText() + " AND DI.N_CDA <=" + txtCertidaoFinal.getText());
            } else {
                pesquisa.append(" DI.N_CDA >= " + txtCertidaoInicial.getText());
            }
            // With a blank final number the caption ends in "até " with nothing after it, for
            // example "Intervalo de nº CDA's: 10 até ".
            filtro = "Intervalo de nº CDA's: " + txtCertidaoInicial.getText() + " até " + txtCertidaoFinal.getText();
        }
        // The dialog itself is passed as the report's owner, together with the access context and
        // the two strings built above.
        RptRelacaoCDA rpt = new RptRelacaoCDA(this, acesso, pesquisa.toString(), filtro);
        rpt.exibirRelatorio();
    }
}
