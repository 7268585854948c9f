/*
 * Swing dialog that gathers filters for a report listing cancelled installment plans, then hands
 * the report class a condition string, an ORDER BY clause and a header text. The constructor that
 * takes an Acesso builds the form, centres it and stores the access object. The F9 label, a click
 * on it or Enter in the name field opens DlgBuscaPessoaDivida, whose callback fills the name and
 * id fields. The Visualizar button and eventoF6 run ok, which checks the inputs, builds the
 * strings, shows RptExtratoParcelamentoCancelado and disposes the dialog. Cancelar and eventoF5
 * only dispose it.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgExtratoParcelamentoCancelado extends HotkeyDialog {

    /**
     * Supplies the database connection for the person search and is passed to the report. It is
     * set only by the two-argument constructor that takes an Acesso.
     */
    private Acesso acesso;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Holds the two sort radio buttons, so ok can ask which one is selected. The other two groups
     * get no buttons in this code.
     */
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JCheckBox ckAnistia;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private JPanel pnlOrdenar6;
    private JRadioButton rdContribuinte;
    private JRadioButton rdDataCancelamento;
    private EddyFormattedTextField txtBusca;
    private EddyFormattedTextField txtCancFinal;
    private EddyFormattedTextField txtCancInicial;
    /**
     * Read-only field that holds the chosen person's id. The search callback is the only code here
     * that fills it, and ok puts its text straight into the filter.
     */
    private EddyFormattedTextField txtId;
    private EddyFormattedTextField txtParcelamento;

    /**
     * Builds every component, wires each listener to the handler methods below, and lays out a
     * header band (north), the filter form (centre) and the button bar (south).
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel5 = new JPanel();
        pnlOrdenar6 = new JPanel();
        rdContribuinte = new JRadioButton();
        rdDataCancelamento = new JRadioButton();
        txtCancInicial = new EddyFormattedTextField();
        txtCancFinal = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        txtId = new EddyFormattedTextField();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        txtParcelamento = new EddyFormattedTextField();
        ckAnistia = new JCheckBox();
        // Closing the window from its frame disposes it, the same result as Cancelar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Its handler, formComponentShown, is empty, so showing the dialog triggers nothing.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE PARCELAMENTOS CANCELADOS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        // The icon is loaded from the classpath at /img. If the resource is missing, getResource
        // returns null and building the ImageIcon fails.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(labTitulo)
                        .add(jLabel2))
                    .addPreferredGap(LayoutStyle.RELATED, 55, Short.MAX_VALUE)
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
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jLabel2))
                        .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(12, 12, 12))
        );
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

        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new ActionListener() {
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
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(262, Short.MAX_VALUE)
                    .add(btnImprimir)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelar)
                    .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel2.add(jPanel4, BorderLayout.PAGE_START);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jPanel5.setBackground(new Color(255, 255, 255));
        pnlOrdenar6.setBackground(new Color(255, 255, 255));
        pnlOrdenar6.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        rdContribuinte.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdContribuinte);
        rdContribuinte.setFont(new Font("Dialog", 0, 11));
        // Name order is the default, so the sort group always starts with one button selected.
        rdContribuinte.setSelected(true);
        rdContribuinte.setText("Contribuinte");

        rdDataCancelamento.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdDataCancelamento);
        rdDataCancelamento.setFont(new Font("Dialog", 0, 11));
        rdDataCancelamento.setText("Data de Cancelamento");


        GroupLayout pnlOrdenar6Layout = new GroupLayout(pnlOrdenar6);
        pnlOrdenar6.setLayout(pnlOrdenar6Layout);
        pnlOrdenar6Layout.setHorizontalGroup(
            pnlOrdenar6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlOrdenar6Layout.createSequentialGroup()
                    .add(rdContribuinte)
                    .add(18, 18, 18)
                    .add(rdDataCancelamento)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrdenar6Layout.setVerticalGroup(
            pnlOrdenar6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlOrdenar6Layout.createSequentialGroup()
                    .add(pnlOrdenar6Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(rdContribuinte)
                        .add(rdDataCancelamento))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtCancInicial.setFont(new Font("Dialog", 0, 11));
        // ok tells a blank date apart by comparing the text with this mask's empty pattern, two
        // spaces, slash, two spaces, slash, four spaces. If the mask changes, those literals in ok
        // must change too.
        txtCancInicial.setMask("##/##/####");
        txtCancInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCancInicialKeyPressed(evt);
            }
        });

        txtCancFinal.setFont(new Font("Dialog", 0, 11));
        txtCancFinal.setMask("##/##/####");
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("a");
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Data de Cancelamento:");

        // Not editable, so the user cannot type an id. The only way to fill it is to pick a person
        // through the search.
        txtId.setEditable(false);
        txtId.setFont(new Font("Dialog", 0, 11));
        txtId.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtIdKeyPressed(evt);
            }
        });

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Enter here starts the person search, using whatever name has been typed as the search
        // text.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);

        // Clicking the binoculars label runs the same search as F9.
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        lblBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Contribuinte:");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Parcelamento:");

        txtParcelamento.setFont(new Font("Dialog", 0, 11));
        // This field has no mask, so ok checks that its text is all digits before using it.
        txtParcelamento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtParcelamentoKeyPressed(evt);
            }
        });

        ckAnistia.setBackground(new Color(255, 255, 255));
        ckAnistia.setFont(new Font("Dialog", 0, 11));
        ckAnistia.setText("Parcelamentos com anistia e cancelados automáticamente");


        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel5Layout.createSequentialGroup()
                            .add(jLabel4)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtId, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtBusca, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(49, 49, 49))
                        .add(jPanel5Layout.createSequentialGroup()
                            .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, pnlOrdenar6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel5Layout.createSequentialGroup()
                                    .add(jLabel3)
                                    .addPreferredGap(LayoutStyle.UNRELATED)
                                    .add(txtCancInicial, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(jLabel1)
                                    .addPreferredGap(LayoutStyle.UNRELATED)
                                    .add(txtCancFinal, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(jPanel5Layout.createSequentialGroup()
                            .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel5Layout.createSequentialGroup()
                                    .add(jLabel5)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtParcelamento, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                                .add(ckAnistia))
                            .add(0, 0, Short.MAX_VALUE))))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel3)
                        .add(txtCancInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .add(txtCancFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel1))
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(txtId, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel4))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtParcelamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel5))
                    .add(12, 12, 12)
                    .add(ckAnistia)
                    .add(18, 18, 18)
                    .add(pnlOrdenar6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(35, 35, 35))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
                .add(jSeparator1)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .add(18, 18, 18)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window to its preferred layout. The constructor runs this before centralizar.
        pack();
    }//GEN-END:initComponents

    private void btnCancelarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        // Same path as eventoF5.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnImprimirActionPerformed
    {//GEN-HEADEREND:event_btnImprimirActionPerformed
        // Same path as eventoF6.
        ok();
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void formComponentShown(ComponentEvent evt)//GEN-FIRST:event_formComponentShown
    {//GEN-HEADEREND:event_formComponentShown
    }//GEN-LAST:event_formComponentShown

    private void txtCancInicialKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtCancInicialKeyPressed
    {//GEN-HEADEREND:event_txtCancInicialKeyPressed
    }//GEN-LAST:event_txtCancInicialKeyPressed

    private void txtIdKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtIdKeyPressed
    {//GEN-HEADEREND:event_txtIdKeyPressed
    }//GEN-LAST:event_txtIdKeyPressed

    private void txtBuscaKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyPressed
    {//GEN-HEADEREND:event_txtBuscaKeyPressed
        // Enter in the name field starts the search.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // With an empty name, eventoF9 opens the search dialog. With text, it searches for
            // that text directly.
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void lblBuscarMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblBuscarMouseClicked
    {//GEN-HEADEREND:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void lblBuscarKeyPressed(KeyEvent evt)//GEN-FIRST:event_lblBuscarKeyPressed
    {//GEN-HEADEREND:event_lblBuscarKeyPressed
        // F9 is the key shown on the label.
        if (evt.getKeyCode() == KeyEvent.VK_F9) {
            eventoF9();
        }
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void txtParcelamentoKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtParcelamentoKeyPressed
    {//GEN-HEADEREND:event_txtParcelamentoKeyPressed
    }//GEN-LAST:event_txtParcelamentoKeyPressed

    /**
     * Same action as the Cancelar button, whose label names F5.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same action as the Visualizar button, whose label names F6.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Builds a person-search dialog on the current connection. It passes a condition string that
     * excludes two status values, plus a title. The callback first clears both the name and id
     * fields, so a null result leaves them empty rather than keeping an older choice. A non-null
     * person fills the name field and the id field.
     */
    protected void eventoF9() {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                txtBusca.setText("");
                txtId.setText("");

                if (p != null) {
                    txtBusca.setText(p.getNome());
                    txtId.setText(p.getId_pessoa() + "");

                    String s = p.getId_pessoa() + "";
                }

            }
        },
               "D.STATUS <> 2 AND D.STATUS <> 1", "Busca de Devedores");

        // The dialog is built before the choice is made, so both branches share the same callback.
        String nome = txtBusca.getText().trim();

        if (nome.length() == 0) {
            // Nothing typed, so the search window is shown for the user to search in.
            dlg.setVisible(true);
        } else {
            // Typed text is passed on as the search term. The callback then updates the fields the
            // same way as a pick made from the window.
            dlg.buscar(nome, 0);
        }
    }

    /**
     * Only passes parent and modality to the superclass. It builds no components and sets no
     * acesso.
     */
    public DlgExtratoParcelamentoCancelado(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgExtratoParcelamentoCancelado(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        // Components must exist before centralizar, since pack inside initComponents sets the
        // size.
        initComponents();
        centralizar();
        // Stored after the layout is built. That order works because acesso is first read in
        // eventoF9 and ok, which run only on user actions.
        this.acesso = acesso;
    }

    private void fechar() {
        // Releases the window. Both Cancelar and the end of a successful ok come here.
        dispose();
    }

    private void ok() {
        // pesquisa collects the filter conditions, joined with AND. periodo collects the
        // human-readable description passed to the report along with the filters.
        StringBuilder pesquisa = new StringBuilder();
        StringBuilder periodo = new StringBuilder();

        // Because && binds tighter than ||, this reads as (both dates filled) or parcelamento text
        // present or anistia checked. A contributor alone, or only one date, does not pass and
        // leads to the alert at the end.
        if (!(txtCancInicial.getText()).equals("  /  /    ") && !(txtCancFinal.getText().equals("  /  /    ")) || !txtParcelamento.getText().equals("") || ckAnistia.isSelected()) {
            // The date range is used only when both ends are filled. A single date is ignored even
            // when another filter lets the check above pass.
            if (!(txtCancInicial.getText()).equals("  /  /    ") && !(txtCancFinal.getText().equals("  /  /    "))) {
                // Each date text goes through Util.parseSqlDate before being placed into the
                // BETWEEN condition on the cancellation date.
                pesquisa.append(" DP.DT_CANCELAMENTO BETWEEN ").append(Util.parseSqlDate(txtCancInicial.getText())).append(" AND ").append(Util.parseSqlDate(txtCancFinal.getText()));                
                // The header shows both dates as typed, joined by " A ".
                periodo.append(txtCancInicial.getText()).append(" A ").append(txtCancFinal.getText()).append("  ");
            }
            // The id field is non-empty only after a person was picked, so the contributor filter
            // comes from the search and not from typing.
            if (txtId.getText().trim().length() > 0) {
                // An AND is added only when a condition is already there, so the string never
                // starts with one.
                if (pesquisa.length() > 0) {
                    pesquisa.append(" AND ");
                }
                pesquisa.append(" DP.ID_PESSOA = ").append(txtId.getText());
                // The name goes into the header, while the id goes into the condition.
                periodo.append("CONTRIBUINTE: ").append(txtBusca.getText().trim()).append(" ");
            }
            if (txtParcelamento.getText().trim().length() > 0) {
                // only a numeric id may go into the filter
                if (!txtParcelamento.getText().trim().matches("\\d+")) {
                    Util.mensagemAlerta("Número do parcelamento inválido!");
                    // Returns before showing the report, so the dialog stays open with its inputs
                    // kept for correction.
                    return;
                }
                if (pesquisa.length() > 0) {
                    pesquisa.append(" AND ");
                }

                // Example: person id 45 and plan 123, with no dates, give pesquisa " DP.ID_PESSOA
                // = 45 AND  DP.ID_PARCELAMENTO = 123" and periodo "CONTRIBUINTE: <name>
                // PARCELAMENTO: 123".
                pesquisa.append(" DP.ID_PARCELAMENTO = ").append(txtParcelamento.getText().trim());
                periodo.append("PARCELAMENTO: ").append(txtParcelamento.getText().trim());
            }
            // The checkbox adds a fixed pair of conditions, a cancellation reason text and an
            // anistia id test, and puts nothing in the header. Checked alone, it is enough to pass
            // the check above.
            if (ckAnistia.isSelected()) {
                if (pesquisa.length() > 0) {
                    pesquisa.append(" AND ");
                }
              pesquisa.append(" DP.MOTIVO_CANC = 'CANCELAMENTO AUTOMÁTICO DE PARCELAMENTO' AND DP.ID_ANISTIA <> 1");
            }

            String ord = "";

            // Picks the sort from the selected radio button, by name or by cancellation date.
            if (buttonGroup1.isSelected(rdContribuinte.getModel()))//Contribuinte
            {
                ord = "order by P.NOME";
            } else if (buttonGroup1.isSelected(rdDataCancelamento.getModel()))//Data
            {
                ord = "order by DP.DT_CANCELAMENTO";
            } else {
                // If no button in the group were selected, the sort falls back to cancellation
                // date, the same as choosing that option.
                ord = "order by DP.DT_CANCELAMENTO";
            }

            RptExtratoParcelamentoCancelado rpt =
                    new RptExtratoParcelamentoCancelado(this, acesso, pesquisa.toString(), ord, periodo.toString());
            rpt.exibirRelatorio();

            // The dialog is disposed once exibirRelatorio returns.
            fechar();
        } else {
            // Reached when no dates pair, no plan number and no checkbox is set. The dialog stays
            // open.
            Util.mensagemAlerta("Digite a data de cancelamento ou o número do parcelamento!");
        }
    }
}
