/*
 * A modal Swing dialog that collects filters for a report of the largest debtors and opens the
 * matching report viewer. initComponents builds three areas: a title band, the options, model and
 * sort panels, and a Visualizar/Cancelar button bar. Pressing Visualizar or F6 runs ok(), which
 * turns the field text into SQL fragments (a HAVING condition, an ORDER BY and a LIMIT). ok()
 * hands these fragments, together with the Acesso given to the constructor, to
 * RptMaioresDevedoresAberto, PorInscricao, PorDevedor or Parcelado. Only the constructor that
 * takes an Acesso calls initComponents, so the other constructor leaves every component field
 * null.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyNumericField;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgMaioresDevedores extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private ButtonGroup buttonGroup4;
    private ButtonGroup buttonGroup5;
    /**
     * Together with ckSimplificada and ckAgruInsc1 this belongs to buttonGroup5, so exactly one
     * report model can be on at a time; ok() picks the open-debt report class from that choice,
     * with ckAgruInsc1 (by debtor) as the case left over when neither of the other two is
     * selected.
     */
    private JRadioButton ckAgruInsc;
    private JRadioButton ckAgruInsc1;
    /**
     * These two checkboxes share no ButtonGroup, so both can be ticked at once; ok() then builds
     * and opens the open-debt report and the installment report one after the other.
     */
    private JCheckBox ckDividaParceladas;
    private JCheckBox ckDividasAberto;
    private JRadioButton ckSimplificada;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JRadioButton rdComProcesso;
    private JRadioButton rdNome;
    private JRadioButton rdRua;
    private JRadioButton rdValor;
    private JRadioButton rdValorDesc;
    /**
     * Record count typed by the user; ok() parses its trimmed text as a BigDecimal and drops the
     * fraction, so "12.7" becomes "LIMIT 12" and an empty field adds no LIMIT at all.
     */
    private EddyNumericField txtLimite;
    /**
     * Value bounds for the two debt kinds; ok() reads their text through numeroSql, where the
     * maximum is required and the minimum may be left empty.
     */
    private EddyNumericField txtLimiteDivAberto;
    private EddyNumericField txtLimiteDivParcelado;
    private EddyNumericField txtMinimoDivAberto;
    private EddyNumericField txtMinimoDivParcelado;
    /**
     * Passed unchanged to every report constructor in ok(); it is assigned only by the Acesso
     * constructor, and only after the components exist.
     */
    Acesso acesso;

    /**
     * Lays out the content pane with BorderLayout: jPanel1 as the title band at the top, jPanel2
     * holding the buttons at the bottom, and jPanel3 in the centre stacking the options panel
     * (jPanel5), the model panel (jPanel8) and the sort panel (jPanel7). It ends with pack(), so
     * the dialog's size comes from the preferred sizes given here.
     */
    private void initComponents() {

        GroupOrdem = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        buttonGroup4 = new ButtonGroup();
        buttonGroup5 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator4 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        jPanel3 = new JPanel();
        jPanel5 = new JPanel();
        jLabel1 = new JLabel();
        ckDividasAberto = new JCheckBox();
        ckDividaParceladas = new JCheckBox();
        jLabel3 = new JLabel();
        jSeparator1 = new JSeparator();
        txtLimiteDivAberto = new EddyNumericField();
        txtMinimoDivParcelado = new EddyNumericField();
        jLabel4 = new JLabel();
        txtLimite = new EddyNumericField();
        jSeparator2 = new JSeparator();
        jLabel5 = new JLabel();
        txtMinimoDivAberto = new EddyNumericField();
        jLabel7 = new JLabel();
        txtLimiteDivParcelado = new EddyNumericField();
        jPanel7 = new JPanel();
        rdNome = new JRadioButton();
        rdComProcesso = new JRadioButton();
        rdValor = new JRadioButton();
        rdRua = new JRadioButton();
        rdValorDesc = new JRadioButton();
        jPanel8 = new JPanel();
        ckAgruInsc = new JRadioButton();
        ckSimplificada = new JRadioButton();
        ckAgruInsc1 = new JRadioButton();

        // Closing the window releases it exactly as fechar() does, so the title-bar close,
        // Cancelar and F5 all end the same way.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DOS MAIORES DEVEDORES");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada dentro de um limite.");

        // The icon is looked up on the classpath under /img, so the image file has to be packaged
        // alongside the classes for the dialog to build.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        jSeparator4.setBackground(new Color(238, 238, 238));
        jSeparator4.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);

        jPanel1.setLayout(jPanel1Layout);
        // In these add(...) calls the three numbers are the minimum, preferred and maximum sizes:
        // -1 means the component's default size, -2 fixes it at its preferred size, and 32767 lets
        // it stretch. Here the gap of 184 up to 32767 pushes the printer icon against the right
        // edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 184, 32767)
                .add(jLabel6)
                .add(25, 25, 25))
            .add(jSeparator4, -1, 589, 32767)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6, -1, -1, 32767)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)))
                .add(1, 1, 1)
                .add(jSeparator4, -2, 10, -2))
        );

        // "First", "South" and "Center" are the BorderLayout constraint strings for the top,
        // bottom and middle regions.
        getContentPane().add(jPanel1, "First");

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        // The "F5"/"F6" prefixes in these labels match the eventoF5/eventoF6 overrides below,
        // which call the same methods as the buttons; the mnemonics add Alt+C and Alt+O as further
        // shortcuts.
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
        // The leading container gap of 393 that can grow to 32767 absorbs any extra width, so both
        // buttons stay right-aligned above the separator.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(393, 32767)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, -1, 589, 32767)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, -2, 10, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, -2, 25, -2)
                    .add(btnImprimir, -1, -1, 32767))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, "Center");

        getContentPane().add(jPanel2, "South");

        jPanel3.setBackground(new Color(255, 255, 255));

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções"));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Limite Valor:");

        ckDividasAberto.setBackground(new Color(255, 255, 255));
        ckDividasAberto.setFont(new Font("Dialog", 0, 11));
        ckDividasAberto.setText("Dividas em Aberto");
        // Only mouseClicked is listened to here, so the focus jump happens on mouse clicks,
        // including the click that unticks the box, and not when the box is toggled from the
        // keyboard.
        ckDividasAberto.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                ckDividasAbertoMouseClicked(evt);
            }
        });

        ckDividaParceladas.setBackground(new Color(255, 255, 255));
        ckDividaParceladas.setFont(new Font("Dialog", 0, 11));
        ckDividaParceladas.setText("Dividas Parceladas");
        ckDividaParceladas.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                ckDividaParceladasMouseClicked(evt);
            }
        });
        // Unlike the mouse listener, an ActionListener fires for both mouse and keyboard toggles,
        // whether the box is being ticked or unticked.
        ckDividaParceladas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckDividaParceladasActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Valor Minimo");

        txtLimiteDivAberto.setHorizontalAlignment(SwingConstants.TRAILING);
        // The text shown in these fields is what ok() parses through numeroSql, which treats '.'
        // as a thousands separator and ',' as the decimal mark.
        txtLimiteDivAberto.setDecimalFormat("###,##000.00");
        txtLimiteDivAberto.setFont(new Font("Dialog", 0, 11));

        txtMinimoDivParcelado.setHorizontalAlignment(SwingConstants.TRAILING);
        txtMinimoDivParcelado.setDecimalFormat("###,##000.00");
        txtMinimoDivParcelado.setFont(new Font("Dialog", 0, 11));

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Limite de registros:");

        txtLimite.setHorizontalAlignment(SwingConstants.TRAILING);
        // This field has no decimal pattern and ok() parses its text with BigDecimal directly:
        // "1.000" reads as 1 and yields "LIMIT 1", while "1,000" throws NumberFormatException and
        // shows the invalid-limit alert.
        txtLimite.setDecimalFormat("");
        txtLimite.setFont(new Font("Dialog", 0, 11));

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Valor Mínimo");

        txtMinimoDivAberto.setHorizontalAlignment(SwingConstants.TRAILING);
        txtMinimoDivAberto.setDecimalFormat("###,##000.00");
        txtMinimoDivAberto.setFont(new Font("Dialog", 0, 11));

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Limite Valor:");

        txtLimiteDivParcelado.setHorizontalAlignment(SwingConstants.TRAILING);
        txtLimiteDivParcelado.setDecimalFormat("###,##000.00");
        txtLimiteDivParcelado.setFont(new Font("Dialog", 0, 11));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);

        jPanel5.setLayout(jPanel5Layout);
        // Each debt-kind checkbox sits above its own row, with "Valor Mínimo" and its field on the
        // left and "Limite Valor:" and its field on the right; the installment row is nested
        // inside the container-gap group while the open-debt row uses fixed gaps of 35 and 57.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator2)
            .add(jSeparator1)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckDividasAberto)
                            .add(ckDividaParceladas)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel4)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtLimite, -2, 66, -2))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(27, 27, 27)
                                .add(jLabel3)
                                .add(14, 14, 14)
                                .add(txtMinimoDivParcelado, -2, -1, -2)
                                .add(52, 52, 52)
                                .add(jLabel7)
                                .add(14, 14, 14)
                                .add(txtLimiteDivParcelado, -2, -1, -2)))
                        )
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(35, 35, 35)
                        .add(jLabel5)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtMinimoDivAberto, -2, -1, -2)
                        .add(57, 57, 57)
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtLimiteDivAberto, -2, -1, -2)))
                .addContainerGap(-1, 32767))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(ckDividasAberto)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtLimiteDivAberto, -1, -1, 32767)
                    .add(jLabel5)
                    .add(txtMinimoDivAberto, -1, -1, 32767))
                .add(12, 12, 12)
                .add(jSeparator1, -2, 10, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckDividaParceladas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtMinimoDivParcelado, -1, -1, 32767)
                    .add(jLabel7)
                    .add(txtLimiteDivParcelado, -1, -1, 32767))
                .add(13, 13, 13)
                .add(jSeparator2, -2, 10, -2)
                .add(7, 7, 7)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtLimite, -1, -1, 32767))
                .addContainerGap())
        );

        jPanel7.setBackground(new Color(255, 255, 255));
        jPanel7.setBorder(BorderFactory.createTitledBorder("Ordenar por"));

        rdNome.setBackground(new Color(255, 255, 255));
        // All five sort radios share buttonGroup4 and none starts selected, so unless the user
        // picks one, ok() passes an empty ordem to the report.
        buttonGroup4.add(rdNome);
        rdNome.setFont(new Font("Dialog", 0, 11));
        rdNome.setText("Nome");
        rdNome.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdNomeActionPerformed(evt);
            }
        });

        rdComProcesso.setBackground(new Color(255, 255, 255));
        buttonGroup4.add(rdComProcesso);
        rdComProcesso.setFont(new Font("Dialog", 0, 11));
        // For models other than Simplificada, ok() sorts this choice by name only, because the
        // N_PROCESSO column is used only in the simplified sort.
        rdComProcesso.setText("N° Processo");
        rdComProcesso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdComProcessoActionPerformed(evt);
            }
        });

        rdValor.setBackground(new Color(255, 255, 255));
        buttonGroup4.add(rdValor);
        rdValor.setFont(new Font("Dialog", 0, 11));
        rdValor.setText("Valor");

        rdRua.setBackground(new Color(255, 255, 255));
        buttonGroup4.add(rdRua);
        rdRua.setFont(new Font("Dialog", 0, 11));
        rdRua.setText("Endereço");

        rdValorDesc.setBackground(new Color(255, 255, 255));
        buttonGroup4.add(rdValorDesc);
        rdValorDesc.setFont(new Font("Dialog", 0, 11));
        rdValorDesc.setText("Valor Decrescente");

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);

        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(rdNome, -2, 91, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdComProcesso)
                .add(18, 18, 18)
                .add(rdValor, -2, 73, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdValorDesc, -2, 136, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdRua, -2, 83, -2)
                .add(38, 38, 38))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdNome)
                    .add(rdComProcesso, -2, 22, -2)
                    .add(rdValor)
                    .add(rdValorDesc)
                    .add(rdRua))
                .addContainerGap(29, 32767))
        );

        jPanel8.setBackground(new Color(255, 255, 255));
        jPanel8.setBorder(BorderFactory.createTitledBorder("Modelo Relatorio"));

        ckAgruInsc.setBackground(new Color(255, 255, 255));
        // buttonGroup5 holds the three model radios, and ckSimplificada is preselected below, so a
        // model is chosen from the start.
        buttonGroup5.add(ckAgruInsc);
        ckAgruInsc.setFont(new Font("Dialog", 0, 11));
        ckAgruInsc.setText("Agrupada por inscrição");
        // Picking the by-inscription model ticks open debts and unticks installments;
        // ckDividaParceladasActionPerformed does the reverse by switching back to Simplificada.
        // Together these stop those two from being left on at once through these clicks.
        ckAgruInsc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckAgruInscActionPerformed(evt);
            }
        });

        ckSimplificada.setBackground(new Color(255, 255, 255));
        buttonGroup5.add(ckSimplificada);
        ckSimplificada.setFont(new Font("Dialog", 0, 11));
        ckSimplificada.setSelected(true);
        ckSimplificada.setText("Simplificada");
        ckSimplificada.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckSimplificadaActionPerformed(evt);
            }
        });

        ckAgruInsc1.setBackground(new Color(255, 255, 255));
        buttonGroup5.add(ckAgruInsc1);
        ckAgruInsc1.setFont(new Font("Dialog", 0, 11));
        ckAgruInsc1.setText("Agrupada por devedor");
        ckAgruInsc1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckAgruInsc1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);

        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .add(ckSimplificada)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckAgruInsc)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckAgruInsc1)
                .addContainerGap(123, 32767))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel8Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckAgruInsc, -2, 22, -2)
                    .add(ckSimplificada, -2, 22, -2)
                    .add(ckAgruInsc1, -2, 22, -2))
                .addContainerGap(15, 32767))
        );

        // The three panels share the column width, and only jPanel5 takes extra height (-1, -1,
        // 32767); the model and sort panels stay at their preferred heights below it.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);

        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5, -1, -1, 32767)
                    .add(jPanel8, -1, -1, 32767)
                    .add(jPanel7, -2, 565, 32767))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(20, 20, 20)
                .add(jPanel5, -1, -1, 32767)
                .add(18, 18, 18)
                .add(jPanel8, -2, -1, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel7, -2, -1, -2)
                .addContainerGap())
        );

        getContentPane().add(jPanel3, "Center");

        // Computes the window size from the layouts above; the constructor centres the dialog only
        // after this has run.
        pack();
    }

    /**
     * Cancel does no cleanup beyond disposing the dialog, so nothing entered in the fields is
     * kept.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Called through the ComponentAdapter registered in initComponents each time the dialog
     * becomes visible.
     */
    private void formComponentShown(ComponentEvent evt) {
    }

    private void rdComProcessoActionPerformed(ActionEvent evt) {
    }

    private void rdNomeActionPerformed(ActionEvent evt) {
    }

    /**
     * Focus goes to the minimum field of the installment row, while the open-debt checkbox sends
     * focus to its maximum field instead.
     */
    private void ckDividaParceladasMouseClicked(MouseEvent evt) {
        txtMinimoDivParcelado.requestFocus();
    }

    private void ckDividasAbertoMouseClicked(MouseEvent evt) {
        txtLimiteDivAberto.requestFocus();
    }

    /**
     * Runs whenever the by-inscription radio fires, even if it was already selected, and always
     * leaves open debts ticked and installments unticked.
     */
    private void ckAgruInscActionPerformed(ActionEvent evt) {
        ckDividasAberto.setSelected(true);
        ckDividaParceladas.setSelected(false);
    }

    private void ckSimplificadaActionPerformed(ActionEvent evt) {
    }

    /**
     * Fires on both ticking and unticking, so either one resets the model to Simplificada and
     * clears the by-inscription radio, which is already implied by the shared buttonGroup5.
     */
    private void ckDividaParceladasActionPerformed(ActionEvent evt) {
        ckSimplificada.setSelected(true);
        ckAgruInsc.setSelected(false);
    }

    private void ckAgruInsc1ActionPerformed(ActionEvent evt) {
    }

    /**
     * F5 hook, overriding a HotkeyDialog method; it closes the dialog the same way the Cancelar
     * button does.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook; it runs the same ok() path as the Visualizar button.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Only calls the superclass; it does not build components or set acesso, so any call into ok()
     * or the handlers on such an instance would find null fields.
     */
    public DlgMaioresDevedores(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: components must exist before centralizar() and pack-based sizing, and
     * acesso is assigned last, which causes no problem because only ok(), triggered later by the
     * user, reads it.
     */
    public DlgMaioresDevedores(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * Turns a value typed as "1.234,50" into SQL number text: the trim gives "1.234,50", removing
     * dots gives "1234,50", and the comma becomes a point, giving "1234.50". Blank input returns
     * "" so callers can skip an optional bound. Text that is not numeric, such as "1,2,3", which
     * becomes "1.2.3", makes BigDecimal throw NumberFormatException for the caller to catch.
     * toPlainString keeps the result free of exponent notation.
     */
    private static String numeroSql(String texto) {
        String valor = texto.trim();
        if (valor.isEmpty()) {
            return "";
        }
        // Every dot is removed before the comma is converted, so input that uses '.' as the
        // decimal mark loses it: "12.5" comes out as 125.
        return new BigDecimal(valor.replace(".", "").replace(",", ".")).toPlainString();
    }

    /**
     * Builds the LIMIT first, then ORDER BY, then a HAVING condition per ticked debt kind, and
     * opens one report per kind. Each validation failure shows an alert and returns. Because the
     * open-debt report is opened before the installment values are checked, a bad installment
     * value can still stop the method after the first report is already displayed.
     */
    private void ok() {
        StringBuffer pesquisaAberto = new StringBuffer();
        StringBuffer pesquisaParcelado = new StringBuffer();
        String limit;
        try {
            String limiteRegistros = txtLimite.getText().trim();
            // Parses the limit with BigDecimal and truncates it, so "25" gives "LIMIT 25" and
            // "25.9" also gives "LIMIT 25"; non-numeric text is caught below and stops the method
            // before any report is built.
            limit = limiteRegistros.equals("") ? "" : "LIMIT " + new BigDecimal(limiteRegistros).toBigInteger().toString();
        } catch (NumberFormatException e) {
            Util.mensagemAlerta("Valor inválido no campo Limite de registros!");
            return;
        }
        // The sort radios are exclusive, so at most one of these if-blocks assigns ordem; none of
        // them reads the debt-kind checkboxes. Simplificada sorts on the D.VL_TOTAL column, while
        // the grouped models sort on SUM(DI.VL_TOTAL), matching the HAVING they receive. For every
        // sort choice the name is appended as a tie-breaker.
        String ordem = "";
        if (rdNome.isSelected()) {
            ordem = "ORDER BY TRIM(P.Nome)";
        }

        if (rdComProcesso.isSelected()) {
            if (ckSimplificada.isSelected()) {
                ordem = "ORDER BY N_PROCESSO , TRIM(P.NOME)";
            } else {
                ordem = "ORDER BY TRIM(P.NOME)";
            }
        }
        if (rdValor.isSelected()) {
            if (ckSimplificada.isSelected()) {
                ordem = "ORDER BY D.VL_TOTAL, TRIM(P.NOME)";
            } else {
                ordem = "ORDER BY SUM(DI.VL_TOTAL), TRIM(P.NOME)";
            }

        }
        if (rdValorDesc.isSelected()) {
            if (ckSimplificada.isSelected()) {
                ordem = "ORDER BY D.VL_TOTAL DESC, TRIM(P.NOME)";
            } else {
                ordem = "ORDER BY SUM(DI.VL_TOTAL) DESC, TRIM(P.NOME)";
            }
        }
        if (rdRua.isSelected()) {
            ordem = "ORDER BY P.RUA, TRIM(P.NOME)";
        }
        // This alert does not return, but with neither box ticked both blocks below are skipped,
        // so the method simply ends after it.
        if (!ckDividasAberto.isSelected() && !ckDividaParceladas.isSelected()) {
            Util.mensagemAlerta("Escolha uma opção!");
        }
        // The maximum is required here while the minimum is optional: an empty minimum makes
        // numeroSql return "", and the AND clause is then left out.
        if (ckDividasAberto.isSelected()) {
            if (txtLimiteDivAberto.getText().isEmpty()) {
                Util.mensagemAlerta("Impossível gerar relatório de Dívidas em Aberto\n"
                        + "É necessário inserir um valor no campo Limite Valor de dívidas em aberto!!");
                return;
            }
            String limiteAberto;
            String minimoAberto;
            try {
                limiteAberto = numeroSql(txtLimiteDivAberto.getText());
                minimoAberto = numeroSql(txtMinimoDivAberto.getText());
            } catch (NumberFormatException e) {
                Util.mensagemAlerta("Valor inválido informado para Dívidas em Aberto!");
                return;
            }
            // Example: with a maximum of "10.000,00" and a minimum of "500,00" under Simplificada,
            // the condition is "HAVING D.VL_TOTAL <= 10000.00 AND D.VL_TOTAL >= 500.00". The two
            // grouped models build the same shape on SUM(DI.VL_TOTAL) and differ only in the
            // report class they open.
            if (ckSimplificada.isSelected()) {
                pesquisaAberto.append("HAVING D.VL_TOTAL <= " + limiteAberto);
                if (!minimoAberto.isEmpty()) {
                    pesquisaAberto.append(" AND D.VL_TOTAL >= " + minimoAberto);
                }
                RptMaioresDevedoresAberto rpt = new RptMaioresDevedoresAberto(this, acesso, pesquisaAberto.toString(), ordem, limit);
                rpt.exibirRelatorio();
            } else {
                if (ckAgruInsc.isSelected()) {
                    pesquisaAberto.append("HAVING SUM(DI.VL_TOTAL) <= " + limiteAberto);
                    if (!minimoAberto.isEmpty()) {
                        pesquisaAberto.append(" AND SUM(DI.VL_TOTAL) >= " + minimoAberto);
                    }
                    RptMaioresDevedoresPorInscricao rpt = new RptMaioresDevedoresPorInscricao(this, acesso, pesquisaAberto.toString(), ordem, limit);
                    rpt.exibirRelatorio();
                } else {
                    pesquisaAberto.append("HAVING SUM(DI.VL_TOTAL) <= " + limiteAberto);
                    if (!minimoAberto.isEmpty()) {
                        pesquisaAberto.append(" AND SUM(DI.VL_TOTAL) >= " + minimoAberto);
                    }
                    RptMaioresDevedoresPorDevedor rpt = new RptMaioresDevedoresPorDevedor(this, acesso, pesquisaAberto.toString(), ordem, limit);
                    rpt.exibirRelatorio();
                }

            }

        }

        // This runs after the open-debt report whenever both boxes are ticked, and it does not
        // depend on the model radio. It still receives the same ordem and limit strings built
        // above, so the sort text follows whichever model is selected.
        if (ckDividaParceladas.isSelected()) {
            if (txtLimiteDivParcelado.getText().isEmpty()) {
                Util.mensagemAlerta("Impossível gerar relatório de Dívidas Parceladas\n"
                        + "É necessário inserir um valor no campo Limite Valor de dividas parceladas!!");
                return;
            }
            String limiteParcelado;
            String minimoParcelado;
            try {
                limiteParcelado = numeroSql(txtLimiteDivParcelado.getText());
                minimoParcelado = numeroSql(txtMinimoDivParcelado.getText());
            } catch (NumberFormatException e) {
                Util.mensagemAlerta("Valor inválido informado para Dívidas Parceladas!");
                return;
            }
            // Same pattern as the open-debt branch but over SUM(DPI.vl_total): a maximum of
            // "2.000,00" with an empty minimum yields "HAVING SUM(DPI.vl_total) <= 2000.00".
            pesquisaParcelado.append("HAVING SUM(DPI.vl_total) <= " + limiteParcelado);
            if (!minimoParcelado.isEmpty()) {
                pesquisaParcelado.append(" AND SUM(DPI.vl_total) >= " + minimoParcelado);
            }
            RptMaioresDevedoresParcelado rpt = new RptMaioresDevedoresParcelado(this, acesso, pesquisaParcelado.toString(), ordem, limit);
            rpt.exibirRelatorio();
        }
    }

}
