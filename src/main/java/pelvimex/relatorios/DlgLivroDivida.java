/*
 * A modal dialog that collects an exercise year, a book number and a sort order, then passes them
 * to RptGerarLivroDivida to preview or to generate the "LIVRO DA DÍVIDA ATIVA". The Acesso
 * constructor builds the widgets, centers the window and stores the database access. It then loads
 * the exercise list and the highest book number already recorded in the divida table. The buttons
 * and the F5, F6 and F7 hooks all lead to fechar or ok. ok validates the inputs, builds an ORDER
 * BY fragment from the radio choice and, when generating, asks verificaLivroGerado whether the
 * year already has a book before showing the report.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgLivroDivida extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir1;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    /**
     * Holds one Valor per exercise row, newest first, and starts with no selection, so ok() makes
     * the user pick a year.
     */
    private JComboBox ckExercicio;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdDevedor;
    private JRadioButton rdInscricao;
    /**
     * Free text: ok() only requires it to be non-blank and passes it on exactly as typed.
     */
    private JTextField txtLivro;
    /**
     * Database access set by the Acesso constructor. Every query in this dialog opens its
     * statement from it, so it must be assigned before preencherComboExercicio runs.
     */
    Acesso acesso;

    /**
     * Builds three areas: a header at the top with the title and printer icon, the button row at
     * the bottom and the form in the center. It must run before any method that touches these
     * fields, since they are all null until here.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir1 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator2 = new JSeparator();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        rdInscricao = new JRadioButton();
        rdDevedor = new JRadioButton();
        ckExercicio = new JComboBox<>();
        jLabel2 = new JLabel();
        txtLivro = new JTextField();
        jLabel3 = new JLabel();

        // Closing the window disposes it, the same as Cancel, so both exits end the dialog the
        // same way.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("LIVRO DA DÍVIDA ATIVA");

        // The icon is loaded from the classpath at /img/impressora_42.png, and getResource returns
        // null if that resource is absent.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(12, 12, 12))
        );

        // jPanel1 is the header strip in the PAGE_START region of the content pane's BorderLayout.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a named handler, and all three handlers end in either ok or
        // fechar.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("F6 - Gerar");
        btnImprimir1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimir1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(72, 72, 72)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImprimir1)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnImprimir1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The button row sits inside jPanel2, which fills the SOUTH region with a preferred height
        // of 50.
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Exercício:");

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Ordem para gerar o livro", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N

        rdInscricao.setBackground(new java.awt.Color(250, 250, 250));
        // Both radios share buttonGroup, so only one can be selected at a time. ok() reads only
        // rdInscricao and treats any other state as Devedor.
        buttonGroup.add(rdInscricao);
        rdInscricao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Inscription order is the default, so a user who never touches the radios gets ORDER BY
        // D.INSCRICAO.
        rdInscricao.setSelected(true);
        rdInscricao.setText("Inscrição");
        rdInscricao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdDevedor.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup.add(rdDevedor);
        rdDevedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdDevedor.setText("Devedor");
        rdDevedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdDevedor)
                    .add(rdInscricao))
                .add(211, 211, 211))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(rdInscricao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdDevedor)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        ckExercicio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Livro Nº:");

        txtLivro.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        // jLabel3 starts empty and is filled with the last book number by preencherComboExercicio.
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator2, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel1)
                            .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckExercicio, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                            .add(txtLivro, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel3, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(ckExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtLivro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel3)
                .addContainerGap(44, Short.MAX_VALUE))
        );

        jPanel3.getAccessibleContext().setAccessibleName("");

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above, before the constructor centers
        // it.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Preview path: ok(false) never runs the existing-book check.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Generate path: ok(true) adds the existing-book check before the report is shown.
     */
    private void btnImprimir1ActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Keyboard hooks inherited from HotkeyDialog, matching the button captions: F6 generates, F7
     * previews and F5 closes.
     */
    protected void eventoF6() {
        ok(true);
    }

    protected void eventoF7() {
        ok(false);
    }

    protected void eventoF5() {
        fechar();
    }

    /**
     * Only sets the parent and modality. It neither builds the widgets nor loads data, so a dialog
     * created through this constructor alone has an empty content pane.
     */
    public DlgLivroDivida(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here. initComponents creates the combo and label, centralizar positions the
     * packed window, and acesso must be set before preencherComboExercicio queries the database.
     * The parent is null and the dialog is modal.
     */
    public DlgLivroDivida(Acesso acesso) {
        this(null, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
        preencherComboExercicio();
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Shared by both buttons: gerar true means generate, false means preview. Checks run in a
     * fixed order and stop at the first failure, so with no year chosen and an empty book field
     * only the year warning appears.
     */
    private void ok(boolean gerar) {
        String livro = txtLivro.getText();
        String ordem = "";

        if (ckExercicio.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione o exercício");
            return;
        }

        // Only blank text is rejected. "  7 " passes with its spaces intact, and non-numeric text
        // is not caught here.
        if ((livro.trim().length()) == 0) {
            Util.mensagemAlerta("Digite o nº do livro");
            return;
        }

        // The report receives the selected Valor's string form, whatever Valor.toString yields.
        String exercicio = ckExercicio.getSelectedItem().toString();

        // The ORDER BY fragment is handed to the report verbatim. The D and P prefixes are not
        // defined anywhere in this dialog.
        if (rdInscricao.isSelected()) {
            ordem = "ORDER BY D.INSCRICAO";
        } else {
            ordem = "ORDER BY P.NOME";
        }

        // Generating can take two confirmations: this one, then verificaLivroGerado's prompt if
        // the year already has numbered entries. Refusing either one stops without showing the
        // report.
        if (gerar) {
            if (Util.confirmado("Deseja gerar o livro da dívida ativa?")) {
                if (this.verificaLivroGerado()) {
                    RptGerarLivroDivida rpt = new RptGerarLivroDivida(null, acesso, exercicio, ordem, livro, gerar);
                    rpt.exibirRelatorio();
                }
            }
        } else {
            // Preview asks only once and never checks for an existing book.
            if (Util.confirmado("Deseja visualizar o livro da dívida ativa?")) {
                RptGerarLivroDivida rpt = new RptGerarLivroDivida(null, acesso, exercicio, ordem, livro, gerar);
                rpt.exibirRelatorio();
            }
        }
    }

    /**
     * Fills the year combo and the last-book label. It needs initComponents to have run and acesso
     * to be set.
     */
    private void preencherComboExercicio() {
        try {
            int numero_livro = 0;
            String sql = "select id_exercicio from exercicio order by id_exercicio desc";
            ResultSet qry = acesso.createStatement().executeQuery(sql);

            // Each row becomes a Valor whose alias is the year as text and whose value is the same
            // column read as an int. For example, 2023 gives alias "2023" and value 2023. Rows
            // arrive newest first because of the descending ORDER BY.
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(1));
                v.setValor(qry.getInt(1));
                ckExercicio.addItem(v);
            }

            // Clears the selection so the combo shows empty and ok() insists on an explicit
            // choice, even when only one year exists.
            ckExercicio.setSelectedIndex(-1);

            // The highest book number across all years in divida, not only the years listed in the
            // combo.
            String sql_livro = "select max(livro) as livro from divida";
            ResultSet qry_livro = acesso.createStatement().executeQuery(sql_livro);

            // max over a table with no rows yields SQL NULL, which getInt reads as 0, so the label
            // then reads "O último livro gerado foi de número: 0".
            if (qry_livro.next()) {
                numero_livro = qry_livro.getInt("livro");
            }

            jLabel3.setText("O último livro gerado foi de número: " + numero_livro);

            qry_livro.close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the chosen year already has rows with livro > 0 and the user
     * declines to generate again. Otherwise it returns true, including when the query throws.
     */
    private boolean verificaLivroGerado() {
        try {
            // The selected item is concatenated into the SQL through its string form, so
            // id_exercicio is compared with whatever text that item renders as.
            String sql = "select count(*) as qtd from divida where id_exercicio = " + ckExercicio.getSelectedItem() + " and livro > 0";
            ResultSet qry = acesso.createStatement().executeQuery(sql);

            if (qry.next()) {
                // Example: a count of 12 for the year means a book was numbered before, so the
                // user is asked. A count of 0 skips the prompt and the method returns true.
                if (qry.getInt("qtd") > 0) {
                    if (!Util.confirmado("O livro do exercício de " + ckExercicio.getSelectedItem() + " já foi gerado. Deseja gerar novamente?")) {
                        return false;
                    }
                }
            }

            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
