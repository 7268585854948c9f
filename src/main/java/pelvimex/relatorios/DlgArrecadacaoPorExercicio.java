/*
 * Builds a modal print dialog for the payments-by-exercise report and launches one or both report
 * classes from it. The Acesso constructor calls initComponents to lay out a header, a body with
 * two independent check boxes and a footer with Visualizar and Cancelar buttons, then centres the
 * dialog and stores the Acesso. Visualizar and the F6 hook both call ok, which tests each box in
 * turn and opens the matching report. Cancelar and F5 both call fechar, which disposes the dialog.
 * The check-box and shown handlers are empty, so the boxes are read only when ok runs.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;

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
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgArrecadacaoPorExercicio extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JCheckBox ckExercicioInscricao;
    private JCheckBox ckExercicioPagto;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio1;
    /**
     * Handed unchanged to each report that ok creates; only the Acesso constructor sets it, so it
     * stays null in a dialog built with the Frame-and-boolean constructor.
     */
    Acesso acesso;
    private String ordem;

    /**
     * Creates every component, wires the listeners and places the three panels in the content
     * pane, ending in pack; only the Acesso constructor calls it, once per dialog.
     */
    private void initComponents() {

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
        pnlExercicio1 = new JPanel();
        // Neither box is added to any ButtonGroup, so both can be ticked at once, and ok then runs
        // both reports.
        ckExercicioPagto = new JCheckBox();
        ckExercicioInscricao = new JCheckBox();

        // Closing the window disposes it, the same end as fechar, without opening a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Routes the shown event to formComponentShown, whose body is empty, so showing the dialog
        // starts no work.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("ARRECADAÇÃO POR EXERCÍCIO");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Totalização de Pagamentos por Exercício");

        // The icon is looked up from the classpath root under img, so the image must be packaged
        // with the classes for this line to succeed.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle sit stacked on the left, the icon on the right after a gap of at
        // least 73 that grows with the width, and the separator spans the full width, at least
        // 359.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 73, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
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

        // Header goes at the top, buttons in SOUTH and the check boxes in CENTER, so in
        // BorderLayout only the body takes extra height when the dialog is enlarged.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        // Alt+C triggers the button; the F5 named in the label is handled separately by eventoF5.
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
        // A stretchable leading gap of at least 138 pushes the buttons to the right edge,
        // Visualizar before Cancelar, under a full-width separator.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(138, Short.MAX_VALUE)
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

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        pnlExercicio1.setBackground(new Color(255, 255, 255));
        // Titled border drawn in an 11-point Dialog font around the two exercise choices.
        pnlExercicio1.setBorder(BorderFactory.createTitledBorder(null, "Escolha Exercício por", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        pnlExercicio1.setFont(new Font("Dialog", 1, 11));

        ckExercicioPagto.setBackground(new Color(255, 255, 255));
        ckExercicioPagto.setFont(new Font("Dialog", 0, 11));
        ckExercicioPagto.setText("Exercício de Pagamento");
        ckExercicioPagto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckExercicioPagtoActionPerformed(evt);
            }
        });

        ckExercicioInscricao.setBackground(new Color(255, 255, 255));
        ckExercicioInscricao.setFont(new Font("Dialog", 0, 11));
        ckExercicioInscricao.setText("Exercício de Inscrição");
        ckExercicioInscricao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckExercicioInscricaoActionPerformed(evt);
            }
        });

        GroupLayout pnlExercicio1Layout = new GroupLayout(pnlExercicio1);
        pnlExercicio1.setLayout(pnlExercicio1Layout);
        // Both boxes share one row with a gap of at least 37 that widens with the panel;
        // vertically they align on a common baseline.
        pnlExercicio1Layout.setHorizontalGroup(
            pnlExercicio1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicio1Layout.createSequentialGroup()
                .addContainerGap()
                .add(ckExercicioPagto)
                .addPreferredGap(LayoutStyle.RELATED, 37, Short.MAX_VALUE)
                .add(ckExercicioInscricao)
                .addContainerGap())
        );
        pnlExercicio1Layout.setVerticalGroup(
            pnlExercicio1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicio1Layout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckExercicioPagto)
                    .add(ckExercicioInscricao))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The choice panel keeps its preferred size; the trailing gap of at least 13 absorbs any
        // extra width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(13, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlExercicio1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes, including the 65-pixel header and 50-pixel
        // footer heights set above.
        pack();
    }

    /**
     * Closes the dialog without opening a report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same path as the F6 key: both go through ok.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed

        ok();
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    }//GEN-LAST:event_formComponentShown

    private void ckExercicioPagtoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckExercicioPagtoActionPerformed
    }//GEN-LAST:event_ckExercicioPagtoActionPerformed

    private void ckExercicioInscricaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckExercicioInscricaoActionPerformed
    }//GEN-LAST:event_ckExercicioInscricaoActionPerformed

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Only calls the superclass; it neither builds the components nor centres the dialog nor sets
     * acesso.
     */
    public DlgArrecadacaoPorExercicio(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * This is the constructor that builds the screen. It is always modal, and it keeps the Acesso,
     * which the reports receive.
     */
    public DlgArrecadacaoPorExercicio(Frame parent, Acesso acesso) {
        super(parent, true);
        // initComponents ends in pack, so the dialog already has its packed size when centralizar
        // is called.
        initComponents();
        centralizar();
        // Set after the layout is built; initComponents never reads it, and it is needed only when
        // ok creates a report.
        this.acesso = acesso;

    }

    private void fechar() {
        dispose();
    }

    /**
     * Tests the boxes independently, in a fixed order. With neither ticked nothing happens and the
     * dialog stays open. With only Pagamento ticked its report is shown and the dialog disposed.
     * With both ticked the Pagamento report is shown and the dialog disposed, then the Inscrição
     * report is built with the same dialog as owner, shown, and dispose runs again.
     */
    private void ok() {

        // Exercicio Pagamento
        if (ckExercicioPagto.isSelected()) {
            // Receives this dialog as the first argument and the stored acesso; the third argument
            // is always null here.
            RptArrecadacaoExercicioPagto rpt = new RptArrecadacaoExercicioPagto(this, acesso, null);
            // The dialog is disposed only after exibirRelatorio returns.
            rpt.exibirRelatorio();
            fechar();
        }

        // Exercicio Inscrição
        if (ckExercicioInscricao.isSelected()) {
            // Built only when its box is ticked, whether or not the Pagamento report ran first.
            RptArrecadacaoExercicioInscricao rpt = new RptArrecadacaoExercicioInscricao(this, acesso, null);
            rpt.exibirRelatorio();
            fechar();
        }

    }

}
