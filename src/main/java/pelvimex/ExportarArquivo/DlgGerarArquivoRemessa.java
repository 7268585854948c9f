/*
 * Gathers the inputs for a bank remittance file and hands them to a generator for the chosen bank.
 * The inputs are an output path, a bank account, the exercise from which charges are counted, and
 * a CNAB layout. The constructor builds the widgets, fills the bank combo from the BANCO table
 * with nothing preselected, seeds the exercise from Global.id_exercicio and centres the dialog on
 * screen. The OK button and eventoF6 run the same path: check the fields in order, pick
 * RemessaBancoBrasil or RemessaSantander by the selected item's text, call gerarArquivo and close.
 * The Navegar button only writes a chosen path into txtCaminho, which eventoF6 reads later.
 */
package pelvimex.ExportarArquivo;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.Global;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgGerarArquivoRemessa extends HotkeyDialog {

    /**
     * Database access given by the caller; preencherBanco queries through it, and eventoF6 passes
     * it on as it is to whichever generator it builds.
     */
    private final Acesso acesso;
    private final String caminho_arq = "";
    private ButtonGroup buttonGroup1;
    private javax.swing.JButton btnCancelar3;
    private javax.swing.JButton btnOk;
    private javax.swing.JButton btnProcurar;
    /**
     * Shares buttonGroup1 with rb400 and starts selected, so the CNAB choice reaches the
     * generators only as rb400.isSelected(): false for 240, true for 400.
     */
    private JRadioButton cb240;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblAno;
    private javax.swing.JLabel lblAno1;
    private javax.swing.JPanel pnlCorpo;
    private JRadioButton rb400;
    /**
     * Filled by preencherBanco with one Valor per account row, aliased with the text 'NAME -
     * CONTA: account' and valued with ID_BANCO; eventoF6 chooses the bank from
     * getSelectedItem().toString().
     */
    private javax.swing.JComboBox txtBancoBoleto;
    private javax.swing.JTextField txtCaminho;
    private JTextField txtExercicio;

    /**
     * Creates new form DlgGerarArquivoRemessa
     */
    public DlgGerarArquivoRemessa(final Acesso acesso) {
        // Builds a modal dialog with no owner window, so setVisible(true) blocks the caller until
        // the dialog is disposed.
        super(null, true);
        initComponents();
        this.acesso = acesso;
        // This order is required: initComponents must create the combo and text fields before they
        // are filled, and acesso must be set before preencherBanco queries through it.
        preencherBanco();
        txtExercicio.setText(Integer.toString(Global.id_exercicio));

        // getSize() already holds the packed size because initComponents ends with pack(). For
        // example, a 1920x1080 screen and a 420x260 dialog give x = (1920-420)/2 = 750 and y =
        // (1080-260)/2 = 410.
        final Dimension dimension = getToolkit().getScreenSize(); // obtendo a resolução da tela
        final int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2; //calculando a posiçao horizontal
        final int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2; //e a posicao vertical
        setLocation(x, y);
        txtCaminho.setText("");
    }

    @Override
    protected void eventoF6() {
        // Checks run in a fixed order and only the first failure is reported. No generator is
        // built until the path, the bank and the exercise are all filled in.
        if (txtCaminho.getText().trim().length() == 0) {
            Util.mensagemAlerta("Favor, selecione o caminho para exportar o arquivo");
        } else if (txtBancoBoleto.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Favor, selecione o banco");
        } else if (txtExercicio.getText().trim().length() == 0) {
            // Only blankness is checked, so a non-numeric exercise goes to the generator as the
            // text that was typed.
            Util.mensagemAlerta("Favor, selecione o exercício de cobrança");
        } else if (txtBancoBoleto.getSelectedItem().toString().toUpperCase().contains("BANCO DO BRASIL")) {
            // Path, exercise and bank label are passed as the raw field texts; the last argument
            // is true only when CNAB 400 is selected.
            final RemessaBancoBrasil bancoBrasil = new RemessaBancoBrasil(null, acesso, txtCaminho.getText(), txtExercicio.getText(), txtBancoBoleto.getSelectedItem().toString(), rb400.isSelected());
            bancoBrasil.gerarArquivo();
            // The dialog closes only after gerarArquivo returns; if it throws, the exception
            // propagates and the dialog stays open with its inputs.
            dispose();
        } else if (txtBancoBoleto.getSelectedItem().toString().toUpperCase().contains("SANTANDER")) {
            final RemessaSantander santander = new RemessaSantander(null, acesso, txtCaminho.getText(), txtExercicio.getText(), txtBancoBoleto.getSelectedItem().toString(), rb400.isSelected());
            santander.gerarArquivo();
            dispose();
        } else {
            // A bank whose text matches neither name ends here, and the dialog stays open so
            // another account can be chosen.
            Util.mensagemAlerta("Remessa não implementada");
        }
    }

    private void fechar() {
        dispose();
    }

    /**
     * Shows an open dialog; only when the user approves does the selected entry's absolute path
     * replace txtCaminho, and a cancel leaves the field as it was.
     */
    private void selecionarDiretorio() {
        final JFileChooser arquivo = new JFileChooser();
        final int res = arquivo.showOpenDialog(arquivo);
        if (res == JFileChooser.APPROVE_OPTION) {
            final String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    /**
     * Lists only BANCO rows with a non-null CONTA, ordered by the composed label, so the combo
     * appears alphabetical by bank name and then account.
     */
    private void preencherBanco() {
        final String sql = "SELECT ID_BANCO, trim(NOME) || ' - CONTA: ' || trim(CONTA) FROM BANCO WHERE CONTA IS NOT NULL ORDER BY 2";
        try {
            final ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                final Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtBancoBoleto.addItem(valor);
            }
            // Closes the statement that produced the result set, which under JDBC also closes the
            // result set.
            qry.getStatement().close();
        } catch (final Exception e) {
            // Rethrowing as RuntimeException lets a failed bank query escape the constructor, so
            // the dialog is never built.
            throw new RuntimeException(e);
        }
        // Index -1 leaves no bank chosen, which forces the user to pick one, since eventoF6
        // rejects -1 with a warning.
        txtBancoBoleto.setSelectedIndex(-1);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jSeparator3 = new JSeparator();
        btnCancelar3 = new JButton();
        btnOk = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        lblAno = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        jLabel1 = new JLabel();
        txtBancoBoleto = new JComboBox<>();
        jLabel2 = new JLabel();
        txtExercicio = new JTextField();
        lblAno1 = new JLabel();
        rb400 = new JRadioButton();
        cb240 = new JRadioButton();

        // Closing the window disposes it, the same as the F5 - Fechar button, and nothing is
        // generated.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Gerar arquivo");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("GERAR ARQUIVO REMESSA");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png")));

        jLabel7.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED, 146, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel6)
                    .add(jLabel7))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel7)
                    .add(jLabel6)
                    .add(labTitulo))
                .addContainerGap())
        );

        // The content pane's BorderLayout takes the white title header at the top, the button bar
        // at the bottom and the form body in the centre.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        jPanel4.add(jSeparator3);

        btnCancelar3.setFont(new Font("Dialog", 0, 11));
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("F5 - Fechar");
        btnCancelar3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelar3ActionPerformed(evt);
            }
        });
        jPanel4.add(btnCancelar3);

        btnOk.setFont(new Font("Dialog", 0, 11));
        btnOk.setMnemonic('O');
        btnOk.setText("F6 - Gerar Arquivo");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        jPanel4.add(btnOk);

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        lblAno.setFont(new Font("Dialog", 0, 11));
        lblAno.setText("Caminho:");

        txtCaminho.setFont(new Font("Dialog", 0, 11));

        btnProcurar.setBackground(new Color(204, 204, 204));
        btnProcurar.setFont(new Font("AlArabiya", 0, 11));
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Banco:");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Considerar cobranças a partir do exercício:");

        lblAno1.setFont(new Font("Dialog", 0, 11));
        lblAno1.setText("CNAB:");

        rb400.setBackground(new Color(250, 250, 250));
        // Putting both radio buttons in buttonGroup1 makes selecting one deselect the other.
        buttonGroup1.add(rb400);
        rb400.setFont(new Font("Dialog", 0, 11));
        rb400.setText("400");

        cb240.setBackground(new Color(250, 250, 250));
        buttonGroup1.add(cb240);
        cb240.setFont(new Font("Dialog", 0, 11));
        // 240 is the default, so the generators receive false for the CNAB flag unless the user
        // picks 400.
        cb240.setSelected(true);
        cb240.setText("240");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .add(0, 104, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, lblAno1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, lblAno, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtBancoBoleto, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCaminho)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnProcurar, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(cb240)
                                .add(18, 18, 18)
                                .add(rb400)
                                .add(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtBancoBoleto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblAno)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblAno1)
                    .add(rb400)
                    .add(cb240))
                .addContainerGap(29, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack() sets the dialog to its preferred layout size, which the constructor then uses to
        // centre it.
        pack();
    }

    private void btnCancelar3ActionPerformed(final ActionEvent evt) {
        // Disposes the dialog without generating anything.
        fechar();
    }

    private void btnOkActionPerformed(final ActionEvent evt) {
        // The button reuses eventoF6, so clicking it and the F6 path share the same checks and
        // dispatch.
        eventoF6();
    }

    private void btnProcurarActionPerformed(final ActionEvent evt) {
        selecionarDiretorio();
    }
}
