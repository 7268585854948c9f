/*
 * Collects filters, grouping and ordering for a report of debts to be executed, checks them, and
 * passes them to RptDividasASerExecutadas. The (Frame, Acesso) constructor builds every widget,
 * then hides the name panel and both debt-option panels; mouse handlers on the radio buttons and
 * check boxes show or hide those panels as choices change. F9, Enter in the name field, or a click
 * on the search label opens a person search whose callback writes the chosen name into txtBusca.
 * Gerar and eventoF6 run permitirGerar and then ok, which turns the widget state into integer
 * flags, an SQL fragment, an ordering column and parsed numbers for the report. Fechar and
 * eventoF5 dispose the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Subclass of HotkeyDialog that overrides its eventoF5, eventoF6 and eventoF9 hooks; the Fechar
 * and Gerar buttons and the search label call the same methods, so keyboard and mouse share one
 * code path.
 */
public class DlgDividasASerExecutadas extends HotkeyDialog {

    /**
     * Set only by the (Frame, Acesso) constructor. Its connection feeds the person search in
     * eventoF9, and the whole object goes to the report in ok.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private JPanel PanelCampoNome;
    private JPanel PnDividaAberta;
    private JPanel PnDividaParcelada;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    /**
     * Makes cbDevedor, cbAgruparPorDevedor and cbAgruparPorInscricao mutually exclusive. None is
     * selected when the dialog opens, which is why permitirGerar first checks that one was chosen.
     */
    private ButtonGroup buttonGroup1;
    private JRadioButton cbAgruparPorDevedor;
    private JRadioButton cbAgruparPorInscricao;
    private JRadioButton cbDevedor;
    private JCheckBox ckCodigoPessoa;
    private JCheckBox ckDividasAberto;
    private JCheckBox ckDividasParceladas;
    private JCheckBox ckExecutaTodoParc;
    private JCheckBox ckValorEntreDatas;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JTextPane lbDividaAberto;
    private JTextPane lbDividaParcelada;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    /**
     * Holds the debtor name. The search callback writes it, eventoF9 reads it to decide between
     * opening the search and searching directly, and ok quotes it into the name filter.
     */
    private EddyFormattedTextField txtBusca;
    /**
     * Masked to four characters. permitirGerar treats a value of four spaces as empty, and ok
     * passes the raw text to the report without converting it to a number.
     */
    private EddyFormattedTextField txtExerFinal;
    private EddyFormattedTextField txtExerInicial;
    /**
     * Its text is parsed in ok after stripping "." and turning "," into ".", so the field is
     * expected to show Brazilian-style numbers such as 1.234,56.
     */
    private EddyNumericField txtVl_total;
    private EddyNumericField txtVl_totalFinal;

    /**
     * Builds three areas in the content pane: a title header at PAGE_START, the button bar at
     * SOUTH and the options body at CENTER. The final pack sizes the dialog from the preferred
     * sizes set here, so any fixed size or gap changed below changes the window size.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel5 = new JPanel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        cbDevedor = new JRadioButton();
        cbAgruparPorDevedor = new JRadioButton();
        jLabel1 = new JLabel();
        txtVl_total = new EddyNumericField();
        jSeparator4 = new JSeparator();
        txtExerInicial = new EddyFormattedTextField();
        txtExerFinal = new EddyFormattedTextField();
        PanelCampoNome = new JPanel();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jPanel3 = new JPanel();
        ckDividasAberto = new JCheckBox();
        PnDividaAberta = new JPanel();
        ckValorEntreDatas = new JCheckBox();
        lbDividaAberto = new JTextPane();
        ckDividasParceladas = new JCheckBox();
        PnDividaParcelada = new JPanel();
        ckExecutaTodoParc = new JCheckBox();
        lbDividaParcelada = new JTextPane();
        cbAgruparPorInscricao = new JRadioButton();
        txtVl_totalFinal = new EddyNumericField();
        jLabel11 = new JLabel();
        jPanel6 = new JPanel();
        ckCodigoPessoa = new JCheckBox();

        // Closing the window releases it, the same result as fechar, rather than just hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("D\u00cdVIDAS A SEREM EXECUTADAS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Escolha uma das op\u00e7\u00f5es e selecione o intervalo dos exercicios.");

        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and ImageIcon fails, so the dialog cannot be built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack on the left, and a stretchable gap pushes the printer icon to
        // the right edge with a fixed 21-pixel margin.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 151, Short.MAX_VALUE)
                .add(jLabel6)
                .add(21, 21, 21))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)
                        .addContainerGap(-1, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel6, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                        .add(11, 11, 11)))    )
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        // Routes the button to the same close path as eventoF5.
        btnCancelar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Gerar");
        // Routes the button to eventoF6, so the button and the hotkey both validate and then
        // generate.
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap of at least 429 pixels pushes both buttons to the right; the separator
        // spans the full 576-pixel width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(429, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap()
            )
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(3, 3, 3)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                .add(16, 16, 16)
            )
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Op\u00e7\u00f5es de Pesquisa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Exercicio Inicial :");

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("Exercicio Final: ");

        cbDevedor.setBackground(new Color(255, 255, 255));
        // Adding the button to buttonGroup1 keeps it exclusive with the other two grouping
        // choices.
        buttonGroup1.add(cbDevedor);
        cbDevedor.setFont(new Font("Dialog", 0, 11));
        cbDevedor.setText("Nome:");
        // Panel visibility is updated only on a mouse click. Changing the selection from the
        // keyboard does not run this handler.
        cbDevedor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cbDevedorMouseClicked(evt);
            }
        });

        cbAgruparPorDevedor.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(cbAgruparPorDevedor);
        cbAgruparPorDevedor.setFont(new Font("Dialog", 0, 11));
        cbAgruparPorDevedor.setText("Agrupar as Peti\u00e7\u00f5es por Devedor");
        cbAgruparPorDevedor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cbAgruparPorDevedorMouseClicked(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Valor Inicial:");

        txtVl_total.setFont(new Font("Dialog", 0, 11));

        // The "####" mask limits the exercise year to four characters.
        txtExerInicial.setMask("####");
        txtExerInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExerInicialKeyPressed(evt);
            }
        });

        txtExerFinal.setMask("####");
        txtExerFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExerFinalKeyPressed(evt);
            }
        });

        PanelCampoNome.setBackground(new Color(255, 255, 255));

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Pressing Enter in the name field starts the search with whatever has been typed.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        // F9 is handled here only while the search label itself has focus; the label click and
        // Enter in the name field reach the same eventoF9.
        lblBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        GroupLayout PanelCampoNomeLayout = new GroupLayout(PanelCampoNome);
        PanelCampoNome.setLayout(PanelCampoNomeLayout);
        // The name field is fixed at 354 pixels, and the F9 label sits right after it.
        PanelCampoNomeLayout.setHorizontalGroup(PanelCampoNomeLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PanelCampoNomeLayout.createSequentialGroup()
                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        PanelCampoNomeLayout.setVerticalGroup(PanelCampoNomeLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtBusca, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
            .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
        );

        jPanel3.setBackground(new Color(255, 255, 255));
        // A titled border wrapped in a second titled border with an empty title, so only "Opções
        // de execução" shows.
        jPanel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(null, "Op\u00e7\u00f5es de execu\u00e7\u00e3o", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)), "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        jPanel3.setPreferredSize(new Dimension(483, 190));

        ckDividasAberto.setBackground(new Color(255, 255, 255));
        ckDividasAberto.setFont(new Font("Dialog", 0, 11));
        ckDividasAberto.setText("D\u00edvidas em Aberto");
        ckDividasAberto.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ckDividasAbertoMouseClicked(evt);
            }
        });

        PnDividaAberta.setBackground(new Color(255, 255, 255));

        ckValorEntreDatas.setBackground(new Color(255, 255, 255));
        ckValorEntreDatas.setFont(new Font("Dialog", 0, 11));
        ckValorEntreDatas.setToolTipText("Se na data escolhida n\u00e3o der o valor, com esta op\u00e7\u00e3o marcada ele n\u00e3o pega os outros exercicios");
        ckValorEntreDatas.setHorizontalAlignment(SwingConstants.LEFT);
        // The handler is empty. The box's state is read only in ok, where it becomes
        // ckAtribuirValorDividaAberta.
        ckValorEntreDatas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckValorEntreDatasActionPerformed(evt);
            }
        });

        // A read-only, transparent text pane used as a wrapping label beside ckValorEntreDatas,
        // which has no text of its own.
        lbDividaAberto.setEditable(false);
        lbDividaAberto.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lbDividaAberto.setText("Limitar o valor das dividas em aberto somente na data escolhida.");
        lbDividaAberto.setName("PARCELAMENTO"); // NOI18N
        lbDividaAberto.setOpaque(false);

        GroupLayout PnDividaAbertaLayout = new GroupLayout(PnDividaAberta);
        PnDividaAberta.setLayout(PnDividaAbertaLayout);
        PnDividaAbertaLayout.setHorizontalGroup(PnDividaAbertaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PnDividaAbertaLayout.createSequentialGroup()
                .add(ckValorEntreDatas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lbDividaAberto, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(13, Short.MAX_VALUE)
            )
        );
        PnDividaAbertaLayout.setVerticalGroup(PnDividaAbertaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PnDividaAbertaLayout.createSequentialGroup()
                .add(PnDividaAbertaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckValorEntreDatas)
                    .add(lbDividaAberto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()
            )
        );

        lbDividaAberto.getAccessibleContext().setAccessibleParent(jPanel3);

        ckDividasParceladas.setBackground(new Color(255, 255, 255));
        ckDividasParceladas.setFont(new Font("Dialog", 0, 11));
        ckDividasParceladas.setText("D\u00edvidas Parceladas");
        // Starts disabled, so at first only ckDividasAberto can satisfy permitirGerar's check that
        // at least one debt type is chosen.
        ckDividasParceladas.setEnabled(false);
        ckDividasParceladas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ckDividasParceladasMouseClicked(evt);
            }
        });

        PnDividaParcelada.setBackground(new Color(255, 255, 255));

        ckExecutaTodoParc.setBackground(new Color(255, 255, 255));
        ckExecutaTodoParc.setFont(new Font("Dialog", 0, 11));
        ckExecutaTodoParc.setToolTipText("Se na data escolhida n\u00e3o der o valor, com esta op\u00e7\u00e3o marcada ele n\u00e3o pega os outros exercicios");
        // Also starts disabled and is cleared whenever ckDividasParceladas is unchecked, so its
        // report flag stays 0 unless the box is enabled and checked.
        ckExecutaTodoParc.setEnabled(false);
        ckExecutaTodoParc.setHorizontalAlignment(SwingConstants.LEFT);

        lbDividaParcelada.setEditable(false);
        lbDividaParcelada.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lbDividaParcelada.setText("Limitar o valor do parcelamento somente na data escolhida.");
        lbDividaParcelada.setEnabled(false);
        lbDividaParcelada.setName("PARCELAMENTO"); // NOI18N
        lbDividaParcelada.setOpaque(false);

        GroupLayout PnDividaParceladaLayout = new GroupLayout(PnDividaParcelada);
        PnDividaParcelada.setLayout(PnDividaParceladaLayout);
        PnDividaParceladaLayout.setHorizontalGroup(PnDividaParceladaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PnDividaParceladaLayout.createSequentialGroup()
                .add(ckExecutaTodoParc)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lbDividaParcelada, GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)
                .addContainerGap()
            )
        );
        PnDividaParceladaLayout.setVerticalGroup(PnDividaParceladaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PnDividaParceladaLayout.createSequentialGroup()
                .add(PnDividaParceladaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckExecutaTodoParc)
                    .add(lbDividaParcelada, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .add(26, 26, 26)
            )
        );

        lbDividaParcelada.getAccessibleContext().setAccessibleParent(jPanel3);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The open-debt column and the installment column sit side by side 23 pixels apart, each
        // check box directly above its own options panel.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckDividasAberto)
                    .add(PnDividaAberta, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .add(23, 23, 23)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckDividasParceladas)
                    .add(PnDividaParcelada, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE)
            )
        );
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckDividasAberto)
                    .add(ckDividasParceladas))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(PnDividaParcelada, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                    .add(PnDividaAberta, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
            )
        );

        cbAgruparPorInscricao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(cbAgruparPorInscricao);
        cbAgruparPorInscricao.setFont(new Font("Dialog", 0, 11));
        cbAgruparPorInscricao.setText("Agrupar as Peti\u00e7\u00f5es por Inscri\u00e7\u00e3o");
        // This handler is empty, so choosing grouping by inscription leaves the name panel as it
        // was left by the other two options.
        cbAgruparPorInscricao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cbAgruparPorInscricaoMouseClicked(evt);
            }
        });

        txtVl_totalFinal.setFont(new Font("Dialog", 0, 11));

        jLabel11.setFont(new Font("Dialog", 0, 11));
        jLabel11.setText("Valor Final");

        jPanel6.setBackground(new Color(255, 255, 255));
        jPanel6.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        jPanel6.setDoubleBuffered(false);
        jPanel6.setMinimumSize(new Dimension(0, 0));

        ckCodigoPessoa.setBackground(new Color(255, 255, 255));
        ckCodigoPessoa.setFont(new Font("Dialog", 0, 11));
        // When checked, this box overrides the ordering in ok and sorts by person code whatever
        // grouping is chosen.
        ckCodigoPessoa.setText("C\u00f3digo pessoa");

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(ckCodigoPessoa)
                .addContainerGap(-1, Short.MAX_VALUE)
            )
        );
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(ckCodigoPessoa)
                .addContainerGap(-1, Short.MAX_VALUE)
            )
        );

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Radio buttons and the name panel come first, then the ordering panel, then two
        // label/field rows in which the start fields share a column with the end fields. The
        // execution-options panel comes last.
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator4)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel6, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(cbAgruparPorInscricao)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(cbDevedor)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(PanelCampoNome, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .add(cbAgruparPorDevedor)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel1)
                                    .add(jLabel9))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtVl_total, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                                    .add(txtExerInicial, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                                .add(21, 21, 21)
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel10)
                                    .add(jLabel11))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtExerFinal, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                                    .add(txtVl_totalFinal, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))
                            .add(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap()
            )
        );
        // Vertical order: name row, the two grouping radios, ordering panel, separator, exercise
        // row, value row, then the options panel at a fixed 126-pixel height.
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(cbDevedor)
                    .add(PanelCampoNome, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cbAgruparPorDevedor)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(cbAgruparPorInscricao)
                .add(18, 18, 18)
                .add(jPanel6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(txtExerFinal, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(txtExerInicial, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtVl_total, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(txtVl_totalFinal, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel11))
                .add(18, 18, 18)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()
            )
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The first group makes the separator span the body width plus a fixed 576-pixel gap. The
        // second indents jPanel5 by 12 pixels on the left and 15 on the right.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .add(576, 576, 576)
            )
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
            )
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED, -1, Short.MAX_VALUE)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()
            )
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack must run last, after every component and layout is in place, so the window takes
        // the size the layouts ask for.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    private void txtBuscaKeyPressed(KeyEvent evt) {
        // Only Enter starts the search; other keys go to the field as normal.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void lblBuscarKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_F9) {
            eventoF9();
        }
    }

    private void txtExerInicialKeyPressed(KeyEvent evt) {
    }

    private void txtExerFinalKeyPressed(KeyEvent evt) {
    }

    private void cbDevedorMouseClicked(MouseEvent evt) {
        // Choosing filter by name shows the name panel and moves focus into txtBusca so the user
        // can type or press Enter to search.
        if (cbDevedor.isSelected()) {
            PanelCampoNome.setVisible(true);
            txtBusca.requestFocus();
        } else {
            PanelCampoNome.setVisible(false);
        }
    }

    private void cbAgruparPorDevedorMouseClicked(MouseEvent evt) {
        // Grouping by debtor does not use a name, so the panel is hidden and focus jumps to the
        // start year.
        if (cbAgruparPorDevedor.isSelected()) {
            PanelCampoNome.setVisible(false);
            txtExerInicial.requestFocus();
        } else {
            PanelCampoNome.setVisible(true);
        }
    }

    private void ckDividasAbertoMouseClicked(MouseEvent evt) {
        // The options panel is visible only while open debts are checked.
        if (ckDividasAberto.isSelected()) {
            PnDividaAberta.setVisible(true);
        }
        // Unchecking also clears ckValorEntreDatas, so an option the user can no longer see cannot
        // set ckAtribuirValorDividaAberta in ok.
        if (!ckDividasAberto.isSelected()) {
            PnDividaAberta.setVisible(false);
            ckValorEntreDatas.setSelected(false);
        }
    }

    private void ckDividasParceladasMouseClicked(MouseEvent evt) {
        if (ckDividasParceladas.isSelected()) {
            PnDividaParcelada.setVisible(true);
        }
        // Same rule for installments: hiding the panel clears ckExecutaTodoParc, so its flag in ok
        // falls back to 0.
        if (!ckDividasParceladas.isSelected()) {
            PnDividaParcelada.setVisible(false);
            ckExecutaTodoParc.setSelected(false);
        }
    }

    private void ckValorEntreDatasActionPerformed(ActionEvent evt) {
    }

    private void cbAgruparPorInscricaoMouseClicked(MouseEvent evt) {
    }

    /**
     * HotkeyDialog hook for closing; it delegates to fechar like the Fechar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * HotkeyDialog hook for generating; ok runs the validation before anything is built.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * This constructor builds no widgets and leaves acesso and progress null. The (Frame, Acesso)
     * constructor is the one that prepares the dialog for use.
     */
    public DlgDividasASerExecutadas(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always non-modal. initComponents must run first because every following line uses widgets it
     * creates.
     */
    public DlgDividasASerExecutadas(java.awt.Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        this.centralizar();
        this.acesso = acesso;

        // These three panels start hidden and appear only after a click on their controlling
        // option.
        PanelCampoNome.setVisible(false);
        PnDividaAberta.setVisible(false);
        PnDividaParcelada.setVisible(false);
        // The progress dialog is created with the same parent frame as this one.
        progress = new DlgProgresso(parent);

    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one alert and returning
     * false. For example, with "Nome:" chosen, an empty name and empty values, only the name alert
     * appears.
     */
    private boolean permitirGerar() {
        if (cbDevedor.isSelected() == false && cbAgruparPorDevedor.isSelected() == false && cbAgruparPorInscricao.isSelected() == false) {
            Util.mensagemAlerta("Selecione uma op\u00e7\u00e3o");
            return false;
        }
        // With the name filter chosen, an empty txtBusca is rejected. Any non-empty text passes,
        // whether it came from the search or was typed by hand.
        if (cbDevedor.isSelected() == true && cbAgruparPorDevedor.isSelected() == false) {
            if (txtBusca.getText().isEmpty()) {
                Util.mensagemAlerta("Selecione uma pessoa no campo Devedor");
                return false;
            }

        }
        // Only emptiness is checked for the two values; their content is parsed later in ok.
        if (txtVl_total.getText().length() == 0) {
            Util.mensagemAlerta("Campo vl_total est\u00e1 vazio");
            return false;
        }
        if (txtVl_totalFinal.getText().length() == 0) {
            Util.mensagemAlerta("Campo valor final est\u00e1 vazio");
            return false;
        }

        // An untouched masked year reads as four spaces. A partly filled year such as "20"
        // followed by two spaces does not equal that string and passes this check.
        if (txtExerInicial.getText().equals("    ")) {
            Util.mensagemAlerta("Campo exercicio inicial est\u00e1 vazio");
            return false;
        }
        if (txtExerFinal.getText().equals("    ")) {
            Util.mensagemAlerta("Campo exercicio final est\u00e1 vazio");
            return false;
        }
        // At least one debt type must be checked. While ckDividasParceladas is disabled, this
        // means ckDividasAberto.
        if (ckDividasAberto.isSelected() == false && ckDividasParceladas.isSelected() == false) {
            Util.mensagemAlerta("Selecione uma das op\u00e7\u00f5es, Dividas abertas ou Dividas Parceladas");
            return false;
        }
        return true;
    }

    @Override
    protected void eventoF9() {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                txtBusca.setText("");
                if (p != null) {
                    txtBusca.setText(p.getNome());
                    // The person id is converted to text here but is not stored anywhere in this
                    // dialog.
                    String id_pessoa = p.getId_pessoa() + "";
                }
            }
        }, " D.STATUS != 2", "Busca de Devedores");

        // The name is read after the search dialog is built but before it runs. Empty text opens
        // the dialog for interactive use; otherwise buscar runs the search on the typed name, with
        // 0 as its second argument.
        String nome = txtBusca.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    private void ok() {
        // Nothing is built unless every check in permitirGerar passes.
        if (!permitirGerar()) {
            return;
        }

        // The report takes each check box as an int: 1 when checked, 0 otherwise.
        int ckAbertas = 0;
        int ckParceladas = 0;
        int ckAtribuirValorDividaAberta = 0;
        int ckAtribuirValorDividaParc = 0;

        if (ckValorEntreDatas.isSelected()) {
            ckAtribuirValorDividaAberta = 1;
        }
        
        if (ckExecutaTodoParc.isSelected()) {
            ckAtribuirValorDividaParc = 1;
        }

        int opcao;
        // Maps the chosen radio button to a code for the report: 1 filter by name, 2 group by
        // debtor, 3 group by inscription. The same value also drives the ordering below.
        if (cbDevedor.isSelected()) {
            opcao = 1;
        } else if (cbAgruparPorDevedor.isSelected()) {
            opcao = 2;
        } else if (cbAgruparPorInscricao.isSelected()) {
            opcao = 3;
        } else {
            opcao = 1;
        }

        String ordem = "";

        StringBuilder pesquisa = new StringBuilder();;

        // The filter begins with AND, so it extends an existing condition rather than standing
        // alone. No wildcards are added, so LIKE matches only what txtBusca holds, such as the
        // exact name set by the search. For the two grouping options the fragment stays empty.
        if (cbDevedor.isSelected()) {
            pesquisa.append(" AND P.NOME LIKE ").append(Util.quotarStr(txtBusca.getText()));
        } else if (cbAgruparPorDevedor.isSelected()) {
            pesquisa.append("");
        }

        if (ckDividasAberto.isSelected()) {
            ckAbertas = 1;
        }
        if (ckDividasParceladas.isSelected()) {
            ckParceladas = 1;
        }

        // Ordering precedence: person code when ckCodigoPessoa is checked, otherwise inscription
        // for option 3, otherwise name. For example, option 3 with the box checked sorts by
        // D.ID_PESSOA.
        if (ckCodigoPessoa.isSelected()) {
            ordem = "D.ID_PESSOA";
        } else if (opcao == 3) {
            ordem = "D.INSCRICAO";
        } else {
            ordem = "P.NOME";
        }

        // Values are converted from Brazilian format by removing thousand dots and then turning
        // the decimal comma into a point: "1.234,56" becomes "1234,56", then "1234.56", then
        // 1234.56. The years are passed as raw four-character text. The argument order puts the
        // four flags before opcao and the final value last.
        RptDividasASerExecutadas rpt = new RptDividasASerExecutadas(acesso, ordem, pesquisa.toString(), this,
                txtExerInicial.getText(), txtExerFinal.getText(), Double.parseDouble(txtVl_total.getText().replace(".", "").replace(",", ".")),
                ckAbertas, ckParceladas, ckAtribuirValorDividaAberta, ckAtribuirValorDividaParc,  opcao,Double.parseDouble(txtVl_totalFinal.getText().replace(".", "").replace(",", "."))
        );

        // The report built from these arguments is displayed; this dialog stays open afterwards.
        rpt.exibirRelatorio();

    }

}
