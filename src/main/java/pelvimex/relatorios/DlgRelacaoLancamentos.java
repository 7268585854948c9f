/*
 * Asks for a range of two exercise numbers and shows RptRelacaoDividasSintetico limited to
 * D.ID_EXERCICIO between them. The constructor that takes an Acesso builds the widgets with
 * initComponents, centres the dialog and stores the Acesso for the report. The Visualizar button
 * and the F6 hook lead to ok(); the Cancelar button and the F5 hook lead to fechar(), which
 * disposes the dialog. Unlike cancelling, showing the report leaves the dialog open, so several
 * ranges can be viewed in turn.
 */
package pelvimex.relatorios;

import componente.Acesso;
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
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and overrides its eventoF5 and eventoF6 hooks below, so F5 and F6 match the
 * button labels.
 */
public class DlgRelacaoLancamentos extends HotkeyDialog {
    private ButtonGroup RelatorioGroup;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    /**
     * Package-private and set only by the Acesso constructor; ok() hands it to the report
     * unchanged.
     */
    Acesso acesso;
    private String ordem;

    /**
     * Builds the grey header at the top, the button bar at the bottom and the white form in the
     * centre, then packs the dialog. In the layout calls, -1 means GroupLayout.DEFAULT_SIZE and -2
     * means GroupLayout.PREFERRED_SIZE.
     */
    private void initComponents() {
        this.RelatorioGroup = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jSeparator2 = new JSeparator();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.pnlCorpo = new JPanel();
        this.pnlExercicio = new JPanel();
        this.jLabel1 = new JLabel();
        this.jLabel3 = new JLabel();
        this.jTextField1 = new JTextField();
        this.jTextField2 = new JTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                DlgRelacaoLancamentos.this.formComponentShown(evt);
            }
        });
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("RELAÇÃO DE LANÇAMENTOS POR EXERCICIO");

        this.jLabel2.setFont(new Font("Dialog", 0, 11));
        this.jLabel2.setText("Preencha entre os exercicios para visualizar.");

        // The icon is loaded from the classpath. If it is missing, getResource returns null and
        // the ImageIcon constructor throws, so the dialog cannot be built.
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource(
                "/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // The title and hint sit on the left and the icon on the right. The gap between them has a
        // default minimum and stretches with the width; the separator spans the full width.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                jPanel1Layout.createSequentialGroup().addContainerGap().add(
                        jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(this.labTitulo).add(this.jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                        .add(this.jLabel6).addContainerGap()).add(
                this.jSeparator2, -1, 398, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                jPanel1Layout.createSequentialGroup().addContainerGap().add(
                        jPanel1Layout
                                .createParallelGroup(GroupLayout.LEADING).add(
                                        jPanel1Layout
                                                .createSequentialGroup().add(this.labTitulo)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(this.jLabel2)).add(this.jLabel6,
                                        -1, 42, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(this.jSeparator2, -2, 6, -2)));

        getContentPane().add(this.jPanel1, "First");
        
        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgRelacaoLancamentos.this
                        .btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Visualizar");
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgRelacaoLancamentos.this
                        .btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        // A leading gap of at least 163 pixels that can grow pushes Visualizar and Cancelar to the
        // right edge.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout
                .createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                        this.jSeparator3, -1, 398, Short.MAX_VALUE).add(
                        GroupLayout.TRAILING,
                        jPanel4Layout.createSequentialGroup().addContainerGap(
                                163, Short.MAX_VALUE).add(this.btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.btnCancelar).addContainerGap()));
        jPanel4Layout
                .setVerticalGroup(jPanel4Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                jPanel4Layout
                                        .createSequentialGroup()
                                        .add(this.jSeparator3, -2, 6, -2).addPreferredGap(LayoutStyle.RELATED).add(
                                                jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(this.btnCancelar, -2, 25, -2)
                                                        .add(this.btnImprimir, -1, 25, Short.MAX_VALUE))
                                        .addContainerGap()));

        this.jPanel2.add(this.jPanel4, "Center");

        getContentPane().add(this.jPanel2, "South");

        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        

        this.pnlExercicio.setBackground(new Color(255, 255, 255));
        // Titled blue border around the range inputs; the two zeros pick the default title
        // justification and position.
        this.pnlExercicio.setBorder(BorderFactory.createTitledBorder(null,
        	"Selecione entre os exercicio", 0, 0, new Font("Dialog", 0, 11), new Color(0, 51, 255)));
        this.pnlExercicio.setFont(new Font("Dialog", 1, 11));

        this.jLabel1.setFont(new Font("Dialog", 0, 11));
        this.jLabel1.setText("De:");

        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("até:");

        GroupLayout pnlExercicioLayout = new GroupLayout(this.pnlExercicio);
        this.pnlExercicio.setLayout(pnlExercicioLayout);
        // The start field is 71 pixels wide and the end field 96. A trailing gap of at least 132
        // pixels keeps both fields on the left.
        pnlExercicioLayout.setHorizontalGroup(pnlExercicioLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                pnlExercicioLayout.createSequentialGroup().addContainerGap().add(this.jLabel1).add(2, 2, 2).add(
                        this.jTextField1, -2, 71, -2).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel3)
                        .add(3, 3, 3).add(this.jTextField2, -2, 96, -2).addContainerGap(132,  Short.MAX_VALUE)));
        
        pnlExercicioLayout.setVerticalGroup(
        	pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(
        		pnlExercicioLayout.createSequentialGroup().addContainerGap().add(
        			pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel1).add(this.jTextField1, -2, -1, -2)
        			.add(this.jLabel3).add(this.jTextField2, -2, -1, -2)).addContainerGap(78, Short.MAX_VALUE)));

        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        // The exercise panel stretches to fill the form in both directions, inside the container
        // gaps.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
                pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
                    this.pnlExercicio, -1, -1, Short.MAX_VALUE).addContainerGap()));
        
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
                pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
                    this.pnlExercicio, -1, -1, Short.MAX_VALUE).addContainerGap()));
        
        getContentPane().add(this.pnlCorpo, "Center");

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void formComponentShown(ComponentEvent evt) {
    }

    /**
     * Overrides the HotkeyDialog hook to close the dialog without showing the report.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Overrides the HotkeyDialog hook to run ok(), the same as Visualizar.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Only calls the superclass constructor: no widgets are created, the dialog is not centred and
     * acesso stays null.
     */
    public DlgRelacaoLancamentos(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal. It packs before centring and assigns acesso before the dialog can be shown, so
     * ok() always sees it.
     */
    public DlgRelacaoLancamentos(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * Both limits must parse as int after trimming. For example, "2019" and "2021" give "
     * D.ID_EXERCICIO BETWEEN 2019 and 2021". The two values are not compared, so a reversed pair
     * is passed on as typed.
     */
    private void ok() {
        String titulo = "";
        StringBuffer strFaixaHistorico = new StringBuffer();
        try {
            strFaixaHistorico.append(" D.ID_EXERCICIO BETWEEN ").append(Integer.parseInt(jTextField1.getText().trim()))
                    .append(" and ").append(Integer.parseInt(jTextField2.getText().trim()));
        } catch (NumberFormatException e) {
            Util.mensagemAlerta("Por favor, informe um Exercício válido!");
            return;
        }
        // Only the exercise condition comes from the form; the remaining arguments are fixed. The
        // dialog is not disposed afterwards.
        new RptRelacaoDividasSintetico(this, acesso, strFaixaHistorico.toString(), 0.00, false, 0).exibirRelatorio();
    }
}
