/*
 * Shows a modal dialog that takes a start date and an end date, then opens
 * RptResumoPgtoFiscalAdministrativo for that range. The Acesso constructor builds the widgets,
 * centers the dialog and stores the Acesso handle, and once the window is shown focus goes to the
 * start date. The Visualizar button and eventoF6 both call ok(), which builds a BETWEEN condition
 * on DPI.DT_PAGAMENTO and an upper-case heading, opens the report with them and then disposes the
 * dialog. The Cancelar button and eventoF5 both dispose it through fechar().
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides HotkeyDialog's eventoF5 and eventoF6 so that those hooks share the button handlers.
 * There is no model choice, so every confirmation opens the same report.
 */
public class DlgResumoPgtoFiscalAdministrativo extends HotkeyDialog {

    // Instance variables
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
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
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    /**
     * Set only by the Acesso constructor, and handed unchanged to the report in ok().
     */
    Acesso acesso;
    private String ordem;

    /**
     * The header goes at PAGE_START, the button bar at SOUTH and the date panel inside pnlCorpo at
     * CENTER. Every handler depends on the fields created here.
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

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RESUMO DOS PAGAMENTOS DE PARCELAMENTOS");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha a data inicial e final do parcelamento");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The header texts are left-aligned, and a growing gap of at least 52 px pushes the icon
        // to the right. The separator fills the full width, which starts at 463 px.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 52, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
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
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        // The button bar has a preferred height of 50. The non-opaque jPanel4 does not paint its
        // own background, so jPanel2 shows through it.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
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
        // A leading gap of at least 247 px that grows with the width keeps Visualizar and then
        // Cancelar at the right edge.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(247, Short.MAX_VALUE)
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
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Data do Parcelamento", 0, 0, new Font("Dialog", 0, 11)));
        pnlExercicio.setFont(new Font("Dialog", 1, 11));
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");

        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        // Both fields share one mask, so the two texts that ok() reads have the same layout.
        txtDataInicial.setMask("##/##/####");

        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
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
                .addContainerGap(13, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The date panel keeps its preferred width at the left, with a trailing gap of at least 66
        // px that takes up extra width, so the panel does not stretch horizontally.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(66, Short.MAX_VALUE))
        );
        // Vertically, the date panel grows to fill the body between two container gaps.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack() sizes the dialog before the constructor calls centralizar.
        pack();
    }//GEN-END:initComponents

private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed

    fechar();

}//GEN-LAST:event_btnCancelarActionPerformed

private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed

    ok();

}//GEN-LAST:event_btnImprimirActionPerformed

private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown

    // A focus request only works once the window is showing, which is why it runs on
    // componentShown. It runs every time the dialog is shown.
    txtDataInicial.requestFocus();

}//GEN-LAST:event_formComponentShown

/** Closes the dialog */
    @Override
    protected void eventoF5() {
        fechar();

}

    /**
     * Mirrors btnImprimir, which is labelled F6: both reach ok().
     */
    @Override
    protected void eventoF6() {
        ok();
}

    /**
     * Builds only the base modal dialog. initComponents is not called, so every widget field and
     * acesso stay null.
     */
    public DlgResumoPgtoFiscalAdministrativo(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal. pack() inside initComponents gives the dialog its size before centralizar
     * runs, and acesso is stored last because only ok() reads it.
     */
    public DlgResumoPgtoFiscalAdministrativo(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        // Any later ok() call passes this same handle to the report.
        this.acesso = acesso;
    }

    /**
     * Shared by Cancelar, F5 and the end of ok(). The close box does the same through
     * DISPOSE_ON_CLOSE.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Unlike the parcelamento dialog, this one has no model check box: each call opens exactly one
     * report and then disposes the dialog.
     */
    private void ok() {
        String titulo = "";

        StringBuffer pesquisa = new StringBuffer();

        if (pesquisa.length() != 0) {
            pesquisa.append(" AND ");
        }

        // The text of each field goes through Util.parseSqlStr, not parseSqlDate, before being
        // joined into the BETWEEN condition on the payment date column DPI.DT_PAGAMENTO. The
        // fragment starts with a space and has no leading keyword.
        pesquisa.append(" DPI.DT_PAGAMENTO BETWEEN " + Util.parseSqlStr(txtDataInicial.getText()) + " and " + Util.parseSqlStr(txtDataFinal.getText()));
        // Built from the raw field text in upper case, so a start text S and an end text E give
        // "DE S À E".
        titulo = "DE " + (txtDataInicial.getText()) + " À " + txtDataFinal.getText();

        // The dialog is the report's owner, and it is disposed only after exibirRelatorio returns.
        RptResumoPgtoFiscalAdministrativo rpt = new RptResumoPgtoFiscalAdministrativo(this, acesso, pesquisa.toString(), titulo);
        rpt.exibirRelatorio();
        fechar();
}
}
