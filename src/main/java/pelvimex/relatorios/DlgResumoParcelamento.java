/*
 * Shows a modal dialog that takes a start date, an end date and a choice of daily and/or monthly
 * model, then opens the matching parcelamento summary reports. The Acesso constructor builds the
 * widgets, centers the dialog and keeps the Acesso handle, and once the window is shown focus
 * moves to the start date. The Visualizar button and eventoF6 both call ok(). ok() turns the two
 * date texts into a BETWEEN condition on DP.DT_PARCELAMENTO plus a heading, and passes both, with
 * acesso, to RptResumoParcelamentoDiario and/or RptResumoParcelamentoMensal. The Cancelar button
 * and eventoF5 both dispose the dialog through fechar().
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides the eventoF5 and eventoF6 hooks of HotkeyDialog so that they run the same code as the
 * two buttons whose labels name those keys.
 */
public class DlgResumoParcelamento extends HotkeyDialog {

    // Instance variables
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    /**
     * These two boxes are never added to a ButtonGroup in initComponents, so both can be checked
     * at once, and ok() tests each one separately.
     */
    private JCheckBox ckDiario;
    private JCheckBox ckMensal;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JPanel pnlExercicio1;
    /**
     * Both date fields are read only as raw text by ok(), which puts that text into the filter and
     * into the report heading.
     */
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    /**
     * Package-private, and set only by the Acesso constructor after the widgets are built; ok()
     * passes it unchanged to whichever report it opens.
     */
    Acesso acesso;
    private String ordem;

    /**
     * Builds three regions on the content pane's BorderLayout: a header at PAGE_START, a button
     * bar at SOUTH and the form body at CENTER. It must run before any handler, because every
     * handler reads the fields it creates.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        GroupOrdem = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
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
        pnlExercicio = new JPanel();
        jLabel1 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        txtDataFinal = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        pnlExercicio1 = new JPanel();
        ckDiario = new JCheckBox();
        ckMensal = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // A focus request only takes effect on a component that is showing, so the move to the
        // start date waits for componentShown instead of being done in the constructor.
        addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        // Font style 1 is Font.BOLD and 0 is Font.PLAIN; the whole dialog uses the same two
        // styles.
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RESUMO TIPOS DE PARCELAMENTOS");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha a data inicial e final do parcelamento");

        // The printer icon is loaded from the classpath at /img/impressora_42.png, so that
        // resource must be packaged with the classes.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The title and subtitle stack at the left, the icon is pushed right by a gap of at least
        // 101 px that grows with the width, and the separator spans the full width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 101, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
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
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );
        // The header goes at the top, the button bar at the bottom and pnlCorpo in the center, so
        // a resize gives its extra space to the form body.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        // The bar is fixed at a preferred height of 50. jPanel4 is non-opaque, so its own
        // background is not painted and jPanel2 shows through.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        // Alt+C clicks Cancelar, which leads to the same fechar() as F5.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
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
        // A leading gap of at least 204 px that grows with the width pushes both buttons to the
        // right edge, with Visualizar placed before Cancelar.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(204, Short.MAX_VALUE)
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
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        pnlExercicio.setBackground(new Color(255, 255, 255));
        // A null border makes the titled border use the look-and-feel default, and 0, 0 are
        // TitledBorder's default justification and position.
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Data do Parcelamento", 0, 0, new Font("Dialog", 0, 11)));
        pnlExercicio.setFont(new Font("Dialog", 1, 11));
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");

        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        // Both date fields get this same mask, so ok() always receives their text in one shape.
        txtDataInicial.setMask("##/##/####");

        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        // The label/field pairs sit at the two ends of the row. Each field is fixed at 94 px, and
        // the gap between the pairs is at least 51 px and takes up any extra width.
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 51, Short.MAX_VALUE)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlExercicio1.setBackground(new Color(255, 255, 255));
        pnlExercicio1.setBorder(BorderFactory.createTitledBorder(null, "Escolha o modelo", 0, 0, new Font("Dialog", 0, 11)));
        pnlExercicio1.setFont(new Font("Dialog", 1, 11));
        ckDiario.setBackground(new Color(255, 255, 255));
        ckDiario.setFont(new Font("Dialog", 0, 11));
        ckDiario.setText("Diário");
        ckDiario.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ckDiarioActionPerformed(evt);
            }
        });

        ckMensal.setBackground(new Color(255, 255, 255));
        ckMensal.setFont(new Font("Dialog", 0, 11));
        ckMensal.setText("Mensal");
        ckMensal.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ckMensalActionPerformed(evt);
            }
        });

        GroupLayout pnlExercicio1Layout = new GroupLayout(pnlExercicio1);
        pnlExercicio1.setLayout(pnlExercicio1Layout);
        // The check boxes sit at fixed offsets: 35 px from the left, then 64 px between them.
        pnlExercicio1Layout.setHorizontalGroup(
            pnlExercicio1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicio1Layout.createSequentialGroup()
                .add(35, 35, 35)
                .add(ckDiario)
                .add(64, 64, 64)
                .add(ckMensal)
                .addContainerGap(181, Short.MAX_VALUE))
        );
        pnlExercicio1Layout.setVerticalGroup(
            pnlExercicio1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicio1Layout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckDiario)
                    .add(ckMensal))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The non-resizable parallel group makes the model panel and the date panel share one
        // width, the preferred width of the wider one, so their borders line up.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, pnlExercicio1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The model panel is placed on top and the date panel at the bottom, with a flexible gap
        // between them that absorbs any extra height.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(pnlExercicio1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack() sizes the window from the preferred sizes set above.
        pack();
    }//GEN-END:initComponents

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed

        fechar();

}//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed

        ok();

}//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Runs on every componentShown, so the start date field gets the focus each time the dialog
     * becomes visible.
     */
    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown

        txtDataInicial.requestFocus();

}//GEN-LAST:event_formComponentShown

    private void ckDiarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckDiarioActionPerformed
}//GEN-LAST:event_ckDiarioActionPerformed

    private void ckMensalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckMensalActionPerformed
}//GEN-LAST:event_ckMensalActionPerformed

    /** Closes the dialog */
    @Override
    protected void eventoF5() {
        fechar();

    }

    /**
     * Same path as clicking btnImprimir, which is labelled F6.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * This constructor skips initComponents and leaves acesso null. Every component
     * field stays null, so ok() or the focus handler would throw. The Acesso constructor is the
     * one that builds a usable dialog.
     */
    public DlgResumoParcelamento(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents ends with pack(), so the dialog already has its size when centralizar is
     * called.
     */
    public DlgResumoParcelamento(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        // Assigned after initComponents and centralizar. This order is harmless because acesso is
        // read only in ok(), which runs on user action after construction.
        this.acesso = acesso;
    }

    /**
     * Every closing path goes through here: the Cancelar button, F5, and each report opened by
     * ok(). DISPOSE_ON_CLOSE makes the window's close box do the same.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the filter and the heading from the two date texts, then opens one report for each
     * checked model. If neither box is checked, no report opens and the dialog stays open. If both
     * are checked, the daily report opens, the dialog is disposed, and then the monthly report
     * opens with the same filter.
     */
    private void ok() {
        String titulo = "";

        StringBuffer pesquisa = new StringBuffer();

        if (pesquisa.length() != 0) {
            pesquisa.append(" AND ");
        }

        // The condition is passed to the report as a fragment that starts with a space and has no
        // leading WHERE. The text of each field goes through Util.parseSqlDate before it is joined
        // into the BETWEEN clause.
        pesquisa.append(" DP.DT_PARCELAMENTO BETWEEN " + Util.parseSqlDate((txtDataInicial.getText())) + " and " + Util.parseSqlDate((txtDataFinal.getText())));
        // The heading uses the raw field text, so a start text S and an end text E give "De S à
        // E".
        titulo = "De " + (txtDataInicial.getText()) + " à " + (txtDataFinal.getText());


        // The dialog itself is passed as the report's owner, and fechar() runs only after
        // exibirRelatorio returns.
        if (ckDiario.isSelected()) {
            RptResumoParcelamentoDiario rpt = new RptResumoParcelamentoDiario(this, acesso, pesquisa.toString(), titulo);
            rpt.exibirRelatorio();
            fechar();
        }

        if (ckMensal.isSelected()) {
            RptResumoParcelamentoMensal rpt = new RptResumoParcelamentoMensal(this, acesso, pesquisa.toString(), titulo);
            rpt.exibirRelatorio();
            fechar();
        }
    }
}
