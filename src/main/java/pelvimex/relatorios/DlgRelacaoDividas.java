/*
 * Collects filter choices for a debt listing report in a modal dialog and turns them into one SQL
 * condition string, which it passes to an analytic or a summary report class. The two-argument
 * constructor builds the Swing form and loads the debt types from DIVIDA_TIPO into a list of
 * checkboxes. It then shows or hides the date-period fields according to
 * Global.importacao_periodo. Pressing Visualizar or F6 runs ok(), which appends one clause per
 * filled or selected filter to a single StringBuilder, joining the clauses with AND. The bairro
 * field is filled only through the F8 search dialog. The report-type, value-mode and ordering
 * radios decide which report class runs and which extra arguments it receives.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.DlgBuscaLogradouro;

import pelvimex.Global;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A HotkeyDialog subclass. Its eventoF5, eventoF6 and eventoF8 methods do the same work as the
 * Cancelar button, the Visualizar button and the F8 search label.
 */
public class DlgRelacaoDividas extends HotkeyDialog {

    /**
     * Groups the Sintético and Analítico radios. ok() builds the report class of whichever radio
     * is selected. Sintético starts selected, and a ButtonGroup lets the user switch the selection
     * but not clear it.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    /**
     * Groups the Corrigido and Principal radios. ok() passes true as the report's principal-value
     * flag only when Principal is selected.
     */
    private ButtonGroup buttonGroup2;
    /**
     * Groups the situation radios, and none of them starts selected. Until the user picks one,
     * ok() adds no situation clause. Picking Todas also adds none, because ok() has no branch for
     * ckTodas.
     */
    private ButtonGroup buttonGroup3;
    private ButtonGroup buttonGroup4;
    /**
     * Groups the ordering radios. ok() turns the choice into the report's group number. Inscrição
     * also decides how a summed value threshold is tied back to the outer query row.
     */
    private ButtonGroup buttonGroup5;
    /**
     * Groups ckMIncricao and ckMDivida. With Divida, the value bounds are compared against each
     * debt's D.VL_TOTAL. With Inscrição, they are compared against a subquery sum over related
     * debts.
     */
    private ButtonGroup buttonGroup6;
    private ButtonGroup buttonGroup7;
    private JRadioButton ckAbertas;
    private JRadioButton ckAbertasParc;
    private JRadioButton ckAbertasVenc;
    private JRadioButton ckAmbas;
    private JRadioButton ckComExecucao;
    private JRadioButton ckDevedor;
    private JRadioButton ckExecucaoTodos;
    private JRadioButton ckInscricao;
    private JRadioButton ckMDivida;
    private JRadioButton ckMIncricao;
    private JRadioButton ckNaoProtestada;
    private JRadioButton ckProtestada;
    private JRadioButton ckProtestadaTodos;
    private JRadioButton ckQuitadas;
    private JRadioButton ckSemExecucao;
    private JRadioButton ckTodas;
    private JRadioButton ckValor;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel25;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lblA;
    private JLabel lblF15;
    private JLabel lblPeriodo;
    /**
     * Each list element is a JCheckBox object. A tax type counts as chosen through that checkbox's
     * own selected flag, not through the JList selection, and ok() reads the flags row by row.
     */
    private JList lstTributo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JPanel pnlOrdenar;
    private JPanel pnlOrdenar1;
    private JRadioButton rdAnalitico;
    private JRadioButton rdSintetico;
    private JRadioButton rdVlCorrigido;
    private JRadioButton rdVlPrincipal;
    private EddyFormattedTextField txtDtFim;
    private EddyFormattedTextField txtDtInicio;
    private JTextField txtExercicioFinal;
    private JTextField txtExercicioInicial;
    /**
     * Holds the bairro name chosen in the F8 search. ok() filters on B.NOME whenever the field is
     * non-empty.
     */
    private JTextField txtLogradouro;
    /**
     * Lower bound for the debt total, read by ok() whenever its trimmed text is non-empty.
     */
    private EddyNumericField txtVlDivida;
    /**
     * Upper bound for the debt total. When both bounds are filled, its parsed value is the one
     * ok() ends up passing to the report.
     */
    private EddyNumericField txtVlDivida1;

    /**
     * Database access object. It provides the statement that loads the debt types and the
     * connection for the bairro search, and it is handed to whichever report runs. The constructor
     * assigns it before any of these uses.
     */
    Acesso acesso;
    private String ordem;

    /**
     * Creates every component, wires the listeners to the handler methods and arranges the panels
     * with GroupLayout. Only the two-argument constructor calls it. It must run before anything
     * reads the component fields, including preencherComboDividaTipo, which sets the list
     * renderer.
     */
    private void initComponents() {
        this.GroupOrdem = new ButtonGroup();
        this.buttonGroup2 = new ButtonGroup();
        this.buttonGroup3 = new ButtonGroup();
        this.buttonGroup1 = new ButtonGroup();
        this.buttonGroup4 = new ButtonGroup();
        this.buttonGroup5 = new ButtonGroup();
        this.buttonGroup6 = new ButtonGroup();
        this.buttonGroup7 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.pnlCorpo = new JPanel();
        this.jSeparator2 = new JSeparator();
        this.pnlExercicio = new JPanel();
        this.jLabel1 = new JLabel();
        this.jLabel3 = new JLabel();
        this.txtExercicioInicial = new JTextField();
        this.txtExercicioFinal = new JTextField();
        this.txtDtFim = new EddyFormattedTextField();
        this.lblA = new JLabel();
        this.lblPeriodo = new JLabel();
        this.txtDtInicio = new EddyFormattedTextField();
        this.jLabel4 = new JLabel();
        this.pnlOrdenar = new JPanel();
        this.rdVlPrincipal = new JRadioButton();
        this.rdVlCorrigido = new JRadioButton();
        this.jLabel7 = new JLabel();
        this.txtVlDivida = new EddyNumericField();
        this.pnlOrdenar1 = new JPanel();
        this.rdSintetico = new JRadioButton();
        this.rdAnalitico = new JRadioButton();
        this.jPanel3 = new JPanel();
        this.ckAbertas = new JRadioButton();
        this.ckQuitadas = new JRadioButton();
        this.ckTodas = new JRadioButton();
        this.ckAbertasParc = new JRadioButton();
        this.ckAmbas = new JRadioButton();
        this.ckAbertasVenc = new JRadioButton();
        this.jPanel5 = new JPanel();
        this.ckSemExecucao = new JRadioButton();
        this.ckExecucaoTodos = new JRadioButton();
        this.ckComExecucao = new JRadioButton();
        this.jPanel6 = new JPanel();
        this.ckInscricao = new JRadioButton();
        this.ckDevedor = new JRadioButton();
        this.ckValor = new JRadioButton();
        this.jScrollPane1 = new JScrollPane();
        this.lstTributo = new JList<>();
        this.ckMIncricao = new JRadioButton();
        this.ckMDivida = new JRadioButton();
        this.jLabel25 = new JLabel();
        this.txtLogradouro = new JTextField();
        this.lblF15 = new JLabel();
        this.txtVlDivida1 = new EddyNumericField();
        this.jLabel8 = new JLabel();
        this.jPanel7 = new JPanel();
        this.ckNaoProtestada = new JRadioButton();
        this.ckProtestadaTodos = new JRadioButton();
        this.ckProtestada = new JRadioButton();

        // Closing the window disposes it, the same as fechar() does through Cancelar or F5.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the dialog is shown, focus moves to the initial year field.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("RELAÇÃO GERAL DE DÍVIDAS ");

        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione a pesquisa desejada");

        // The icon must be on the classpath. If it is missing, getResource returns null and
        // building the ImageIcon from a null URL fails, which breaks the whole dialog setup.
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.labTitulo)
                    .add(this.jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 689, 32767)
                .add(this.jLabel6)
                .add(27, 27, 27))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jLabel6, -1, -1, 32767)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(this.labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jLabel2)))
                .addContainerGap())
        );

        // The string constraints are BorderLayout names: "First" puts the header at the top,
        // "South" puts the button bar at the bottom and "Center" puts the form body in the middle.
        getContentPane().add(this.jPanel1, "First");

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        // Cancelar closes the dialog without building a filter.
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Visualizar");
        // Visualizar runs ok(), which builds the filter and opens the chosen report.
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jSeparator3, -1, 984, 32767)
                    .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(794, 32767)
                        .add(this.btnImprimir)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(this.btnCancelar)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(this.jSeparator3, -2, -1, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.btnImprimir, -1, -1, 32767)
                    .add(this.btnCancelar, -2, 25, -2))
                .add(17, 17, 17))
        );

        this.jPanel2.add(this.jPanel4, "Center");

        getContentPane().add(this.jPanel2, "South");

        this.pnlCorpo.setBackground(new Color(255, 255, 255));

        this.pnlExercicio.setBackground(new Color(255, 255, 255));
        this.pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Exercício", 0, 0, new Font("Dialog", 0, 11)));

        this.jLabel1.setFont(new Font("Dialog", 0, 11));
        this.jLabel1.setText("Inicial:");

        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("Final:");

        this.txtExercicioFinal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtExercicioFinalActionPerformed(evt);
            }
        });

        this.txtDtFim.setFont(new Font("Dialog", 0, 11));
        // Both date fields use a day/month/year mask. ok() only uses a period when both fields
        // still hold digits once the separators are stripped.
        this.txtDtFim.setMask("##/##/####");
        this.txtDtFim.setName("dt_divida");

        this.lblA.setFont(new Font("Dialog", 0, 11));
        this.lblA.setText("a");

        this.lblPeriodo.setFont(new Font("Dialog", 0, 11));
        this.lblPeriodo.setText("Periodo");

        this.txtDtInicio.setFont(new Font("Dialog", 0, 11));
        this.txtDtInicio.setMask("##/##/####");
        this.txtDtInicio.setName("dt_divida");

        GroupLayout pnlExercicioLayout = new GroupLayout(this.pnlExercicio);
        this.pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtExercicioInicial, -2, 60, -2)
                .add(18, 18, 18)
                .add(this.jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.txtExercicioFinal, -2, 60, -2)
                .addPreferredGap(LayoutStyle.RELATED, -1, 32767)
                .add(this.lblPeriodo)
                .add(18, 18, 18)
                .add(this.txtDtInicio, -2, 116, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.lblA)
                .add(18, 18, 18)
                .add(this.txtDtFim, -2, 123, -2)
                .addContainerGap())
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel1)
                    .add(this.txtExercicioInicial, -2, -1, -2)
                    .add(this.jLabel3)
                    .add(this.txtExercicioFinal, -2, -1, -2)
                    .add(this.lblPeriodo)
                    .add(this.txtDtFim, -2, -1, -2)
                    .add(this.txtDtInicio, -2, -1, -2)
                    .add(this.lblA))
                .addContainerGap(-1, 32767))
        );

        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("Tributo:");

        this.pnlOrdenar.setBackground(new Color(255, 255, 255));
        this.pnlOrdenar.setBorder(BorderFactory.createTitledBorder(null, "Valores:", 0, 0, new Font("Dialog", 0, 11)));

        this.rdVlPrincipal.setBackground(new Color(255, 255, 255));
        this.buttonGroup2.add(this.rdVlPrincipal);
        this.rdVlPrincipal.setFont(new Font("Dialog", 0, 11));
        this.rdVlPrincipal.setText("Principal (Inscritos)");
        this.rdVlPrincipal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdVlPrincipalActionPerformed(evt);
            }
        });

        this.rdVlCorrigido.setBackground(new Color(255, 255, 255));
        this.buttonGroup2.add(this.rdVlCorrigido);
        this.rdVlCorrigido.setFont(new Font("Dialog", 0, 11));
        // Corrigido is preselected, so by default the report receives false as its principal-value
        // flag.
        this.rdVlCorrigido.setSelected(true);
        this.rdVlCorrigido.setText("Corrigido");

        GroupLayout pnlOrdenarLayout = new GroupLayout(this.pnlOrdenar);
        this.pnlOrdenar.setLayout(pnlOrdenarLayout);
        pnlOrdenarLayout.setHorizontalGroup(
            pnlOrdenarLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenarLayout.createSequentialGroup()
                .add(this.rdVlCorrigido)
                .add(18, 18, 18)
                .add(this.rdVlPrincipal)
                .addContainerGap(-1, 32767))
        );
        pnlOrdenarLayout.setVerticalGroup(
            pnlOrdenarLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenarLayout.createSequentialGroup()
                .add(pnlOrdenarLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.rdVlPrincipal)
                    .add(this.rdVlCorrigido))
                .addContainerGap())
        );

        this.jLabel7.setFont(new Font("Dialog", 0, 11));
        this.jLabel7.setText("Total da Dívida maior que:");

        this.txtVlDivida.setText("eddyNumericField1");
        this.txtVlDivida.setFont(new Font("Dialog", 0, 11));
        // Leaving the lower-bound field empty refills it with "0,00". Because ok() only checks
        // whether the trimmed text is non-empty, that refilled zero still adds a ">= 0" value
        // clause.
        this.txtVlDivida.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVlDividaFocusLost(evt);
            }
        });
        this.txtVlDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlDividaKeyPressed(evt);
            }
        });

        this.pnlOrdenar1.setBackground(new Color(255, 255, 255));
        this.pnlOrdenar1.setBorder(BorderFactory.createTitledBorder(null, "Tipo Relatório:", 0, 0, new Font("Dialog", 0, 11)));

        this.rdSintetico.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdSintetico);
        this.rdSintetico.setFont(new Font("Dialog", 0, 11));
        // Sintético is preselected, so the "choose the report type" alert in ok() is not reached
        // through normal use of the radios.
        this.rdSintetico.setSelected(true);
        this.rdSintetico.setText("Sintético");

        this.rdAnalitico.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdAnalitico);
        this.rdAnalitico.setFont(new Font("Dialog", 0, 11));
        this.rdAnalitico.setText("Analítico");

        GroupLayout pnlOrdenar1Layout = new GroupLayout(this.pnlOrdenar1);
        this.pnlOrdenar1.setLayout(pnlOrdenar1Layout);
        pnlOrdenar1Layout.setHorizontalGroup(
            pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar1Layout.createSequentialGroup()
                .add(this.rdSintetico)
                .add(18, 18, 18)
                .add(this.rdAnalitico))
        );
        pnlOrdenar1Layout.setVerticalGroup(
            pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar1Layout.createSequentialGroup()
                .add(pnlOrdenar1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.rdSintetico)
                    .add(this.rdAnalitico))
                .addContainerGap())
        );

        this.jPanel3.setBackground(new Color(255, 255, 255));
        this.jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Situação", 0, 0, new Font("Dialog", 0, 11)));

        this.ckAbertas.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.ckAbertas);
        this.ckAbertas.setFont(new Font("Dialog", 0, 11));
        // Abertas sem Parc. selects open debts whose items are not in installments. An item with
        // PARCELADO 0 or null counts as not in installments.
        this.ckAbertas.setText("Abertas sem Parc.");
        this.ckAbertas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckAbertasActionPerformed(evt);
            }
        });

        this.ckQuitadas.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.ckQuitadas);
        this.ckQuitadas.setFont(new Font("Dialog", 0, 11));
        this.ckQuitadas.setText("Quitadas");

        this.ckTodas.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.ckTodas);
        this.ckTodas.setFont(new Font("Dialog", 0, 11));
        this.ckTodas.setText("Todas");

        this.ckAbertasParc.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.ckAbertasParc);
        this.ckAbertasParc.setFont(new Font("Dialog", 0, 11));
        this.ckAbertasParc.setText("Abertas c/ Parc.");

        this.ckAmbas.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.ckAmbas);
        this.ckAmbas.setFont(new Font("Dialog", 0, 11));
        // Abertas c/ e sem Parc. selects every open debt and places no condition on the
        // installment flag.
        this.ckAmbas.setText("Abertas c/ e sem Parc.");
        this.ckAmbas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckAmbasActionPerformed(evt);
            }
        });

        this.ckAbertasVenc.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.ckAbertasVenc);
        this.ckAbertasVenc.setFont(new Font("Dialog", 0, 11));
        // This option's clause already includes the open-status and installment conditions, and
        // adds a test for installments overdue by 90 or more days.
        this.ckAbertasVenc.setText("Abertas c/ Parc.e parcelas vencidas a mais de 90 dias");
        this.ckAbertasVenc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckAbertasVencActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
        this.jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(this.ckAbertas)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.ckAbertasParc)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.ckAmbas)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.ckQuitadas)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.ckTodas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.ckAbertasVenc)
                .addContainerGap(-1, 32767))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckQuitadas)
                    .add(this.ckTodas)
                    .add(this.ckAbertas)
                    .add(this.ckAbertasParc)
                    .add(this.ckAmbas)
                    .add(this.ckAbertasVenc))
                .addContainerGap(17, 32767))
        );

        this.jPanel5.setBackground(new Color(255, 255, 255));
        this.jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Execução", 0, 0, new Font("Dialog", 0, 11)));

        this.ckSemExecucao.setBackground(new Color(255, 255, 255));
        this.buttonGroup4.add(this.ckSemExecucao);
        this.ckSemExecucao.setFont(new Font("Dialog", 0, 11));
        this.ckSemExecucao.setText("Sem Execução");

        this.ckExecucaoTodos.setBackground(new Color(255, 255, 255));
        this.buttonGroup4.add(this.ckExecucaoTodos);
        this.ckExecucaoTodos.setFont(new Font("Dialog", 0, 11));
        this.ckExecucaoTodos.setText("Todos");

        this.ckComExecucao.setBackground(new Color(255, 255, 255));
        this.buttonGroup4.add(this.ckComExecucao);
        this.ckComExecucao.setFont(new Font("Dialog", 0, 11));
        this.ckComExecucao.setText("Com Execução");

        GroupLayout jPanel5Layout = new GroupLayout(this.jPanel5);
        this.jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(89, 89, 89)
                .add(this.ckSemExecucao)
                .add(18, 18, 18)
                .add(this.ckComExecucao)
                .addContainerGap(-1, 32767))
            .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                    .add(16, 16, 16)
                    .add(this.ckExecucaoTodos)
                    .addContainerGap(395, 32767)))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckSemExecucao)
                    .add(this.ckComExecucao))
                .addContainerGap(-1, 32767))
            .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(this.ckExecucaoTodos)
                    .addContainerGap(-1, 32767)))
        );

        this.jPanel6.setBackground(new Color(255, 255, 255));
        this.jPanel6.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por:", 0, 0, new Font("Dialog", 0, 11)));

        this.ckInscricao.setBackground(new Color(255, 255, 255));
        this.buttonGroup5.add(this.ckInscricao);
        this.ckInscricao.setFont(new Font("Dialog", 0, 11));
        // Inscrição is preselected. This makes the report's group number 0, and it makes a summed
        // value threshold match debts that share the outer row's inscription.
        this.ckInscricao.setSelected(true);
        this.ckInscricao.setText("Inscrição");

        this.ckDevedor.setBackground(new Color(255, 255, 255));
        this.buttonGroup5.add(this.ckDevedor);
        this.ckDevedor.setFont(new Font("Dialog", 0, 11));
        this.ckDevedor.setText("Devedor");

        this.ckValor.setBackground(new Color(255, 255, 255));
        this.buttonGroup5.add(this.ckValor);
        this.ckValor.setFont(new Font("Dialog", 0, 11));
        this.ckValor.setText("Valor Total");

        GroupLayout jPanel6Layout = new GroupLayout(this.jPanel6);
        this.jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(115, 115, 115)
                .add(this.ckDevedor)
                .add(38, 38, 38)
                .add(this.ckValor)
                .addContainerGap(-1, 32767))
            .add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                    .add(16, 16, 16)
                    .add(this.ckInscricao)
                    .addContainerGap(423, 32767)))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel6Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckDevedor)
                    .add(this.ckValor))
                .addContainerGap(-1, 32767))
            .add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(this.ckInscricao)
                    .addContainerGap(-1, 32767)))
        );

        // A mouse press on a row flips that row's checkbox, so one click ticks or unticks a tax
        // type.
        this.lstTributo.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                lstTributoMousePressed(evt);
            }
        });
        // The space bar flips the checkbox of the currently selected row.
        this.lstTributo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lstTributoKeyPressed(evt);
            }
        });
        this.jScrollPane1.setViewportView(this.lstTributo);

        this.ckMIncricao.setBackground(new Color(255, 255, 255));
        this.buttonGroup6.add(this.ckMIncricao);
        this.ckMIncricao.setFont(new Font("Dialog", 0, 11));
        this.ckMIncricao.setText("Inscrição");

        this.ckMDivida.setBackground(new Color(255, 255, 255));
        this.buttonGroup6.add(this.ckMDivida);
        this.ckMDivida.setFont(new Font("Dialog", 0, 11));
        // Divida is preselected, so value bounds are checked per debt unless the user switches to
        // Inscrição.
        this.ckMDivida.setSelected(true);
        this.ckMDivida.setText("Divida");

        this.jLabel25.setFont(new Font("Dialog", 0, 11));
        this.jLabel25.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel25.setText("Bairro:");

        // The field is read-only, so the F8 search is the only way to set the bairro name.
        this.txtLogradouro.setEditable(false);
        this.txtLogradouro.setBackground(new Color(255, 255, 255));
        this.txtLogradouro.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtLogradouroFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtLogradouroFocusLost(evt);
            }
        });
        this.txtLogradouro.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtLogradouroKeyPressed(evt);
            }
        });

        this.lblF15.setFont(new Font("Dialog", 1, 11));
        this.lblF15.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        this.lblF15.setText("F8");
        // Clicking the F8 label opens the bairro search, the same as eventoF8.
        this.lblF15.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblF15MouseClicked(evt);
            }
        });
        this.lblF15.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblF15KeyPressed(evt);
            }
        });

        this.txtVlDivida1.setText("eddyNumericField1");
        this.txtVlDivida1.setFont(new Font("Dialog", 0, 11));
        this.txtVlDivida1.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVlDivida1FocusLost(evt);
            }
        });
        this.txtVlDivida1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlDivida1KeyPressed(evt);
            }
        });

        this.jLabel8.setFont(new Font("Dialog", 0, 11));
        this.jLabel8.setText("Total da Dívida menor que:");

        this.jPanel7.setBackground(new Color(255, 255, 255));
        this.jPanel7.setBorder(BorderFactory.createTitledBorder(null, "Protestada", 0, 0, new Font("Dialog", 0, 11)));

        this.ckNaoProtestada.setBackground(new Color(255, 255, 255));
        this.buttonGroup7.add(this.ckNaoProtestada);
        this.ckNaoProtestada.setFont(new Font("Dialog", 0, 11));
        this.ckNaoProtestada.setText("Sem Protesto");

        this.ckProtestadaTodos.setBackground(new Color(255, 255, 255));
        this.buttonGroup7.add(this.ckProtestadaTodos);
        this.ckProtestadaTodos.setFont(new Font("Dialog", 0, 11));
        this.ckProtestadaTodos.setSelected(true);
        this.ckProtestadaTodos.setText("Todos");

        this.ckProtestada.setBackground(new Color(255, 255, 255));
        this.buttonGroup7.add(this.ckProtestada);
        this.ckProtestada.setFont(new Font("Dialog", 0, 11));
        this.ckProtestada.setText("Com Protesto");

        GroupLayout jPanel7Layout = new GroupLayout(this.jPanel7);
        this.jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .add(89, 89, 89)
                .add(this.ckNaoProtestada)
                .add(18, 18, 18)
                .add(this.ckProtestada)
                .addContainerGap(-1, 32767))
            .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel7Layout.createSequentialGroup()
                    .add(16, 16, 16)
                    .add(this.ckProtestadaTodos)
                    .addContainerGap(395, 32767)))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckNaoProtestada)
                    .add(this.ckProtestada))
                .addContainerGap(-1, 32767))
            .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel7Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(this.ckProtestadaTodos)
                    .addContainerGap(-1, 32767)))
        );

        // The body stacks, from top to bottom: report type and values, situation, years and
        // period, execution, protest, ordering, the tax type list, bairro, and the value bounds
        // with their mode radios.
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(this.jSeparator2)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(this.pnlOrdenar1, -2, -1, -2)
                                    .addPreferredGap(LayoutStyle.UNRELATED)
                                    .add(this.pnlOrdenar, -1, -1, 32767))
                                .add(this.jScrollPane1)
                                .add(this.jPanel6, -1, -1, 32767)
                                .add(this.jPanel5, -1, -1, 32767)
                                .add(this.jLabel4)
                                .add(this.jPanel3, -1, -1, 32767)
                                .add(this.pnlExercicio, -1, -1, 32767)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(this.jLabel7, -1, -1, 32767)
                                        .add(this.jLabel8, -1, -1, 32767))
                                    .addPreferredGap(LayoutStyle.UNRELATED)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(this.txtVlDivida1, -2, 64, -2)
                                        .add(this.txtVlDivida, -2, 66, -2))
                                    .add(37, 37, 37)
                                    .add(this.ckMIncricao)
                                    .add(18, 18, 18)
                                    .add(this.ckMDivida)))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(this.jLabel25)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtLogradouro, -2, 481, -2)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.lblF15, -2, 40, -2)))
                        .add(0, 0, 32767))
                    .add(this.jPanel7, -1, -1, 32767))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(this.jSeparator2, -2, 2, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.pnlOrdenar1, -2, -1, -2)
                    .add(this.pnlOrdenar, -2, -1, -2))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jPanel3, -2, -1, -2)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.pnlExercicio, -2, -1, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jPanel5, -2, 60, -2)
                .addPreferredGap(LayoutStyle.RELATED, -1, 32767)
                .add(this.jPanel7, -2, 60, -2)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.jPanel6, -2, 60, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jScrollPane1, -2, 56, -2)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel25)
                    .add(this.txtLogradouro, -2, 21, -2)
                    .add(this.lblF15))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(this.jLabel7)
                            .add(this.txtVlDivida, -2, -1, -2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(this.jLabel8)
                            .add(this.txtVlDivida1, -2, -1, -2)))
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(this.ckMIncricao)
                            .add(this.ckMDivida))
                        .add(21, 21, 21))))
        );

        // Gives the values panel a screen-reader name without the trailing colon shown in its
        // border title.
        this.pnlOrdenar.getAccessibleContext().setAccessibleName("Valores");

        getContentPane().add(this.pnlCorpo, "Center");

        // Sizes the dialog to the preferred sizes of the layouts built above. centralizar() runs
        // afterwards, in the constructor.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
        // Disposing is all that cancelling does; nothing is saved.
        fechar();
    }                                           
    private void btnImprimirActionPerformed(ActionEvent evt) {                                            
        // Runs the whole filter-building and report path.
        ok();
    }                                           
    private void formComponentShown(ComponentEvent evt) {                                    
        // Focus goes to the initial year field, the first filter that ok() reads.
        txtExercicioInicial.requestFocus();
    }                                   
    private void txtVlDividaKeyPressed(KeyEvent evt) {                                    
    }                                   
    private void txtVlDividaFocusLost(FocusEvent evt) {                                    
        // Only a completely empty field is replaced. Whitespace is left as it is, and ok() then
        // trims it to empty and skips the lower bound.
        if (txtVlDivida.getText().length() == 0) {
            txtVlDivida.setText("0,00");
        }
    }                                   
    private void txtExercicioFinalActionPerformed(ActionEvent evt) {                                                  
    }                                                 
    private void rdVlPrincipalActionPerformed(ActionEvent evt) {                                              
    }                                             
    private void lstTributoKeyPressed(KeyEvent evt) {                                      
        // Only the space key toggles. The list allows a single selection, so at most one row
        // changes per key press.
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
             int index = lstTributo.getSelectedIndex();
             // An index of -1 means no row is selected, so nothing is toggled.
             if (index != -1) {
                 // The model element is the JCheckBox itself. Flipping its state is what ok()
                 // later reads.
                 JCheckBox checkbox = (JCheckBox) lstTributo.getModel().getElementAt(index);
                 checkbox.setSelected(!checkbox.isSelected());
                 // The checkbox object is changed directly, and the list model is not told about
                 // it. The repaint makes the renderer draw the new checked state.
                 repaint();
             }
        }
    }                                     
    private void lstTributoMousePressed(MouseEvent evt) {                                        
        // locationToIndex returns the closest cell, and returns -1 only when the list is empty.
        // For example, with three rows, a click below the last row toggles row 2.
        int index = lstTributo.locationToIndex(evt.getPoint());
        if (index != -1) {
          JCheckBox checkbox = (JCheckBox) lstTributo.getModel().getElementAt(index);
          checkbox.setSelected(!checkbox.isSelected());
          repaint();
        }
    }                                       
    private void ckAbertasActionPerformed(ActionEvent evt) {                                          
    }                                         
    private void ckAmbasActionPerformed(ActionEvent evt) {                                            
    }                                           
    private void txtLogradouroFocusGained(FocusEvent evt) {                                          
    }                                         
    private void txtLogradouroFocusLost(FocusEvent evt) {                                        
    }                                       
    private void txtLogradouroKeyPressed(KeyEvent evt) {                                         
    } 
                                        
    private void lblF15MouseClicked(MouseEvent evt) {                                    
        // Delegates to the same search that the F8 hotkey uses.
        eventoF8();
    }                                   
    private void lblF15KeyPressed(KeyEvent evt) {                                  
            // Every key pressed while the label has focus opens the search, whatever the key.
            eventoF8();
    }                                 
    private void txtVlDivida1FocusLost(FocusEvent evt) {                                     
    }                                    
    private void txtVlDivida1KeyPressed(KeyEvent evt) {                                      
    }                                     

    private void ckAbertasVencActionPerformed(ActionEvent evt) {                                              
    }                                             

    /**
     * Opens the bairro search dialog on the current connection. The callback writes the result
     * into the read-only bairro field that ok() filters on.
     */
    protected void eventoF8() {
         DlgBuscaLogradouro dlg = new DlgBuscaLogradouro(this, acesso.getConexao(), 
            new DlgBuscaLogradouro.Callback(){
                @Override public void acao(DlgBuscaLogradouro.Logradouro l){
                    // A null result clears the field, which removes the bairro clause from the
                    // next report.
                    if (l==null) txtLogradouro.setText("");
                    else {
                        // Only the bairro name is kept. ok() compares it against B.NOME.
                        txtLogradouro.setText(l.getNome_bairro());
                    }
                }
            },"","Busca de Logradouros");

         // Starts the search with an empty term.
         dlg.buscar("");
    }
    protected void eventoF5(){
        // Same effect as the Cancelar button.
        fechar();
    }
    protected void eventoF6(){
        // Same effect as the Visualizar button.
        ok();
    }
    /**
     * Checkboxes shown in the tax type list, in the order the query returned them.
     */
    Vector<JCheckBox> vetorTributo = new Vector<JCheckBox>();
    /**
     * Maps each list row index to a Valor built from that row's ID_TIPO and DESCRICAO. ok() relies
     * on row i of the list and key i here describing the same debt type.
     */
    private HashMap<Integer, Valor> mapTributo = new HashMap<Integer,Valor>();

    /**
     * Builds no components and loads no data. Only the other constructor runs initComponents and
     * preencherComboDividaTipo.
     */
    public DlgRelacaoDividas(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
    /**
     * Always modal. The order matters: components are built before anything touches them, and
     * acesso is stored before the debt types are loaded through it.
     */
    public DlgRelacaoDividas(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        
        this.acesso = acesso;
        preencherComboDividaTipo();
        // In period mode the date fields are shown, and ok() also reads them. Otherwise they are
        // hidden and ok() ignores them.
        if (Global.importacao_periodo)
            periodo(true);
        else
            periodo(false);
    }
    private void fechar() {
        // Releases the dialog's window resources. Nothing else is cleaned up.
        this.dispose();
    }
    /**
     * Fills the tax type list with one checkbox per DIVIDA_TIPO row and records each row's id and
     * description by list position. It is called once, from the constructor, after acesso has been
     * set.
     */
    private void preencherComboDividaTipo() {   
    
        try {
            vetorTributo = new Vector<JCheckBox>();
            // The custom renderer draws each element as its own JCheckBox, so the checked state is
            // visible.
            lstTributo.setCellRenderer(new CheckBoxCellRenderer());
            // ORDER BY 2 sorts by description. The list rows and the map keys then both follow
            // that alphabetical order.
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            int index = 0;
            while (qry.next()) {
                JCheckBox cb = new JCheckBox(qry.getString(2));
                cb.setFont(new Font("Dialog", 0,11));
                vetorTributo.add(cb);
                // Keys count up from 0 in step with the list. For example, if the second row read
                // has ID_TIPO 7, mapTributo maps 1 to a Valor for 7, and list row 1 shows its
                // description.
                mapTributo.put(index++, new Valor(qry.getInt(1), qry.getString(2)));
            }
            // The list data is set only after every row has been read. If the query fails
            // part-way, the list stays empty even though mapTributo may already hold some entries.
            lstTributo.setListData(vetorTributo);
            lstTributo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

     /**
      * Builds the condition string one filter at a time. Each clause is preceded by AND unless it
      * is the first. The finished string, the last parsed value bound and the flags are passed to
      * the chosen report. The text uses the aliases D, DI, P and B, so it only works inside a
      * report query that defines them.
      */
     private void ok() {
        String titulo = "";

        StringBuilder pesquisa =  new StringBuilder();
                
         double vl_divida = 0.00;

        // The guard checks the trimmed lengths of both year fields through Util.extrairInteiro. If
        // only one year field is filled, the year filter is skipped.
        if (Util.extrairInteiro(txtExercicioInicial.getText().trim().length()) != 0  && Util.extrairInteiro(txtExercicioFinal.getText().trim().length()) != 0) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            int exercicioInicial;
            int exercicioFinal;
            // Both years must parse as integers. Text such as "20a0" shows an alert and returns
            // before any report is built.
            try {
                exercicioInicial = Integer.parseInt(txtExercicioInicial.getText().trim());
                exercicioFinal = Integer.parseInt(txtExercicioFinal.getText().trim());
            } catch (NumberFormatException e) {
                Util.mensagemAlerta("Por favor, informe um Exercício válido!");
                return;
            }

            // For example, 2018 and 2020 give " D.ID_EXERCICIO BETWEEN 2018 and 2020". A start
            // year later than the end year is not swapped.
            pesquisa.append(" D.ID_EXERCICIO BETWEEN ")
                .append(exercicioInicial)
                .append(" and ")
                .append(exercicioFinal);

            titulo = txtExercicioInicial.getText() + " à " + txtExercicioFinal.getText();
        }

        // Dates count only in period mode, which matches the constructor showing the date fields
        // only in that mode.
        if (Global.importacao_periodo){
            // Both dates must contain something once the "/" and space characters are stripped. A
            // single filled date adds no period clause.
            if (!Util.desmascarar("/ ", txtDtInicio.getText()).isEmpty() && !Util.desmascarar("/ ", txtDtFim.getText()).isEmpty()  ) {

                if (pesquisa.length() != 0) {
                    pesquisa.append(" AND ");
                }

                // Util.parseSqlDate turns each masked date into the literal placed in the BETWEEN
                // range. This clause is combined with AND alongside any year range.
                pesquisa.append(" D.DT_DIVIDA BETWEEN ")
                    .append(Util.parseSqlDate(txtDtInicio.getText()))
                    .append(" and ")
                    .append(Util.parseSqlDate(txtDtFim.getText()));

                // When a period is used, its text replaces the year range in titulo.
                titulo = txtDtInicio.getText() + " à " + txtDtFim.getText();
            }
        }

        List<Valor> tributos = new ArrayList<Valor>();
        
        // Walks every row and collects the Valor of each ticked checkbox, using the row index as
        // the key into mapTributo.
        for (int i = 0; i < lstTributo.getModel().getSize(); i++) {
          JCheckBox checkbox = (JCheckBox) lstTributo.getModel().getElementAt(i);
          if (checkbox.isSelected()) 
            tributos.add(mapTributo.get(i));
        }
        
        
        // With no tax type ticked, every type is included, because no ID_TIPO clause is added.
        if (!tributos.isEmpty()) {

        if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // Builds a comma-separated list in parentheses. For example, if the ticked types give
            // 3 and 8, the clause reads " D.ID_TIPO IN (3, 8) ".
            String ids = "(";
            for (Valor v: tributos) {
                if (!ids.equals("(")) {
                    ids += ", ";
                }

                ids += v.getValor();
            }
            ids += ")";

            pesquisa.append(" D.ID_TIPO IN ").append(ids).append(" ");
        }

        // The situation radios share one group, so at most one of the following blocks adds a
        // clause. Each block states its own status conditions.
        if (ckAbertas.isSelected()) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // Open means status 0 on both the debt and the item.
            pesquisa.append(" (DI.STATUS = 0 AND D.STATUS = 0) AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) ");
        }

        if (ckAbertasParc.isSelected()) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            pesquisa.append(" (DI.STATUS = 0 AND D.STATUS = 0) AND (DI.PARCELADO = 1) ");
        }

        if (ckAmbas.isSelected()) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            pesquisa.append(" (DI.STATUS = 0 AND D.STATUS = 0) ");
        }

        if (ckQuitadas.isSelected()) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // Paid debts are those with D.STATUS 3. No item condition is applied.
            pesquisa.append(" D.STATUS = 3");
        }

        if (ckSemExecucao.isSelected()) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // A debt counts as not in execution when no DIVIDA_DIVIDA_PETICAO row references it.
            pesquisa.append(" (SELECT COUNT(1) FROM DIVIDA_DIVIDA_PETICAO DDP WHERE DDP.ID_DIVIDA = D.ID_DIVIDA) = 0 ");
        }

        if (ckComExecucao.isSelected()) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // A debt counts as in execution when at least one petition row references it.
            pesquisa.append(" (SELECT COUNT(1) FROM DIVIDA_DIVIDA_PETICAO DDP WHERE DDP.ID_DIVIDA = D.ID_DIVIDA) > 0");
        }
        
        if (ckNaoProtestada.isSelected()) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // A null DIVIDA_PROTESTADA counts as not protested.
            pesquisa.append(" (D.DIVIDA_PROTESTADA = 0 OR D.DIVIDA_PROTESTADA IS NULL)");
        }
        
        if (ckProtestada.isSelected()) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            pesquisa.append(" D.DIVIDA_PROTESTADA = 1");
        }        

        // Lower bound on the debt value. For example, text that parses to 1500.0 becomes the value
        // 1500.0, which is also kept in vl_divida for the report.
        if (txtVlDivida.getText().trim().length() != 0) {

            vl_divida = Util.parseBrStrToDouble(txtVlDivida.getText());

            if (ckMDivida.isSelected()){            
                if (pesquisa.length() != 0) {
                    pesquisa.append(" AND ");
                }                
                // Per-debt mode. The number is written with Java's double formatting and quoted,
                // for example "D.VL_TOTAL >= '1500.0'".
                pesquisa.append("D.VL_TOTAL >= '").append(vl_divida).append("'");
            }else{
                // Total mode. The marker and AND are appended before pesquisa is copied into the
                // subquery below. The copy therefore ends with that AND, and the DV.STATUS line
                // follows it directly. When the string is empty, nothing is appended, so WHERE is
                // followed straight by DV.STATUS.
                if (pesquisa.length() != 0) {
                    pesquisa.append("/*totalizacao*/ AND ");
                }
                pesquisa  
                    .append("(select sum(DI.vl_total)\n\n")
                    .append("FROM DIVIDA DV  \n\n")
                    .append("INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = DV.ID_DIVIDA\n")
                    .append("INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=DV.ID_TIPO\n")
                    .append("INNER JOIN PESSOA P1 ON P1.ID_PESSOA = DV.ID_PESSOA\n")
                    .append("INNER JOIN IMOVEL I1 ON I1.ID_IMOVEL = DV.ID_IMOVEL\n")
                    .append("INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I1.ID_BAIRROLOGRADOURO\n")
                    .append("INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n")
                    .append("LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DP ON DP.ID_DIVIDA = DV.ID_DIVIDA AND DP.DT_TERMINO IS NULL\n")
                    .append("WHERE ").append(pesquisa.toString().replace("D.", "DV.")) 
                    .append("\nDV.STATUS not in (1,2) ")     
                    .append(ckInscricao.isSelected() ? "\nAND DV.INSCRICAO = D.INSCRICAO" : "\nAND P1.ID_PESSOA = P.ID_PESSOA")
                    .append(") >= '").append(vl_divida).append("'/*totalizacao*/");
            }
        }
        // Upper bound, built the same way as the lower bound. When both are set, the copied text
        // here already contains the lower-bound clause or subquery. vl_divida is overwritten, so
        // the report receives the upper value.
        if (txtVlDivida1.getText().trim().length() != 0) {

            vl_divida = Util.parseBrStrToDouble(txtVlDivida1.getText());
             if (ckMDivida.isSelected()){
                if (pesquisa.length() != 0) {
                    pesquisa.append(" AND ");
                }                
                // For example, a bound of 5000.0 gives "D.VL_TOTAL <= '5000.0'".
                pesquisa.append("D.VL_TOTAL <= '").append(vl_divida).append("'");
            }else{
                if (pesquisa.length() != 0) {
                    pesquisa.append("/*totalizacao*/ AND ");
                }
                pesquisa  
                    .append("(select sum(DI.vl_total)\n\n")
                    .append("FROM DIVIDA DV  \n\n")
                    .append("INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = DV.ID_DIVIDA\n")
                    .append("INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=DV.ID_TIPO\n")
                    .append("INNER JOIN PESSOA P1 ON P1.ID_PESSOA = DV.ID_PESSOA\n")
                    .append("INNER JOIN IMOVEL I1 ON I1.ID_IMOVEL = DV.ID_IMOVEL\n")
                    .append("INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I1.ID_BAIRROLOGRADOURO\n")
                    .append("INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n")
                    .append("LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DP ON DP.ID_DIVIDA = DV.ID_DIVIDA AND DP.DT_TERMINO IS NULL\n")
                    .append("WHERE ").append(pesquisa.toString().replace("D.", "DV.")) 
                    .append("\nDV.STATUS not in (1,2) ")     
                    .append(ckInscricao.isSelected() ? "\nAND DV.INSCRICAO = D.INSCRICAO" : "\nAND P1.ID_PESSOA = P.ID_PESSOA")
                    .append(") <= '").append(vl_divida).append("'/*totalizacao*/");
            }
        }

        // An empty field adds no bairro clause. The name is wrapped by Util.quotarStr and compared
        // for equality with B.NOME.
        if (txtLogradouro.getText().equals("")==false){
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            pesquisa.append("B.NOME =").append(Util.quotarStr(txtLogradouro.getText()));
        }

        // This clause is added last, after the value subqueries have copied the text, so those
        // copies never contain it.
        if (ckAbertasVenc.isSelected()) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // Counts installment items in agreements tied to this debt that are unpaid, have
            // status 0 and are 90 or more days past due. For example, an item due 100 days before
            // current_date with no payment date counts.
            pesquisa.append("(select count(1) \n"+
                            "from divida_parcelamento_item  dpi \n"+
                            "inner join DIVIDA_DIVIDA_PARCELAMENTO ddp on ddp.id_parcelamento = dpi.id_parcelamento \n"+
                            "where ddp.id_divida = d.id_divida and  (current_date - dpi.dt_vencimento) >= 90 and dpi.dt_pagamento is null and dpi.status = 0) > 0")
            .append(" AND (DI.STATUS = 0 AND D.STATUS = 0) AND (DI.PARCELADO = 1) ");
        }
        
        // True only when Principal is selected. Corrigido gives false.
        boolean vl_principal = rdVlPrincipal.isSelected();
        
        // Group number sent to the summary report: Inscrição gives 0, Devedor gives 1 and Valor
        // Total gives 2.
        int group = 0;
        
        if(ckDevedor.isSelected()) {
            group = 1;
        } else if(ckValor.isSelected()) {
            group = 2;
        }

        // The analytic report receives no group number. Only the summary report uses the ordering
        // choice as group.
        if ((rdSintetico.isSelected() == false) && (rdAnalitico.isSelected() == false)){
            Util.mensagemAlerta("Por favor, escolha o Tipo de Relatório!");
        }else if(rdAnalitico.isSelected() == true){
            RptRelacaoDividasAnalitico rpt = new RptRelacaoDividasAnalitico(this, acesso, pesquisa.toString(), vl_divida, vl_principal);  
            rpt.exibirRelatorio();
        }else if(rdSintetico.isSelected() == true){
            RptRelacaoDividasSintetico rpt = new RptRelacaoDividasSintetico(this, acesso, pesquisa.toString(), vl_divida, vl_principal, group);  
            rpt.exibirRelatorio();
        }
       
    }

    
    /**
     * Draws each list element by returning the element itself, which is its JCheckBox. The
     * colours, font and border are set again on every call, so the look follows the current list
     * state.
     */
    class CheckBoxCellRenderer implements ListCellRenderer {
      Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
      public Component getListCellRendererComponent(
          JList list, Object value,
          int index, boolean isSelected,
          boolean cellHasFocus) {
        // The cast relies on preencherComboDividaTipo having filled the list only with JCheckBox
        // objects.
        JCheckBox checkbox = (JCheckBox) value;
        // The list's selection colours mark the highlighted row. This is separate from whether the
        // checkbox is ticked.
        checkbox.setBackground(isSelected ?
            list.getSelectionBackground() :
            list.getBackground());
        checkbox.setForeground(isSelected ?
            list.getSelectionForeground() :
            list.getForeground());
        checkbox.setEnabled(list.isEnabled());
        checkbox.setFont(new Font("Dialog", 0, 11));
        checkbox.setFocusPainted(false);
        checkbox.setBorderPainted(true);
        // The highlighted row gets the look-and-feel's focus border. Other rows get a one-pixel
        // empty border, so the text stays in the same place.
        checkbox.setBorder(isSelected ?
            UIManager.getBorder(
            "List.focusCellHighlightBorder") :
            noFocusBorder);
        return checkbox;
      }
    }

    /**
     * Shows or hides the period label, the "a" label and both date fields together. Only their
     * visibility changes; ok() decides whether to read the dates from Global.importacao_periodo,
     * not from this state.
     */
    private void periodo(boolean ativo) {
        lblA.setVisible(ativo);
        
        lblPeriodo.setVisible(ativo);
        
        txtDtInicio.setVisible(ativo);
        
        txtDtFim.setVisible(ativo);
    }

}
