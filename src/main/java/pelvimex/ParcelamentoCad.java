package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro screen for dívida ativa parcelamentos. It extends ModeloCadastro and is split into four
 * tabs: Dividas, Parcelamento, Dados do Requerente and Observações.
 */
public class ParcelamentoCad extends ModeloCadastro {

    private ButtonGroup grupoTipoParcelamento;
    private JPanel AbaDivida;
    private JPanel AbaObservacoes;
    /**
     * Static, so this one panel is shared by every instance of the screen. Building a second
     * screen replaces the reference the first one saw.
     */
    public static JPanel AbaParc;
    private JPanel AbaRequerente;
    private JScrollPane ScrollDivida;
    private JScrollPane ScrollParc;
    public EddyLinkLabel btnAjuda;
    private JButton btnBaixarParcela;
    private JButton btnCancelar;
    private JButton btnCancelarParc;
    private JButton btnEstornarParc;
    private JButton btnSalvarFechar;
    public EddyLinkLabel btnSalvarObs;
    private JButton btnSalvarReq;
    private JCheckBox ckbCanceladas;
    private JCheckBox ckbQuitado;
    private JCheckBox ckbSelecao;
    private JLabel jLabel1;
    private JLabel jLabel104;
    private JLabel jLabel106;
    private JLabel jLabel107;
    private JLabel jLabel108;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel14;
    private JLabel jLabel18;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JLabel jLabel42;
    private JLabel jLabel43;
    private JLabel jLabel44;
    private JLabel jLabel5;
    private JLabel jLabel56;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane6;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lbCidadeChooser1;
    public EddyLinkLabel lbF7;
    public EddyLinkLabel lbFileChooser10;
    public EddyLinkLabel lbFileChooser12;
    public EddyLinkLabel lbFileChooser6;
    public EddyLinkLabel lbFileChooser7;
    public EddyLinkLabel lblAlterarParcela;
    public EddyLinkLabel lblBaixarParcela;
    public EddyLinkLabel lblBaixarParcial;
    public EddyLinkLabel lblCancelarAlteracao;
    public EddyLinkLabel lblContratoAssuncao;
    private JLabel lblEndereco;
    private JLabel lblEnderecoC;
    private EddyLinkLabel lblEstornoCancelameto;
    public EddyLinkLabel lblGerarParcelas;
    public EddyLinkLabel lblImprimirBoletoCarnePar;
    public EddyLinkLabel lblImprimirContrato;
    public EddyLinkLabel lblImprimirExtrato;
    public EddyLinkLabel lblImprimirFichaCadastral2;
    public EddyLinkLabel lblImprimirSimulacao;
    public EddyLinkLabel lblImprimirSimulacao1;
    public EddyLinkLabel lblImprimirTermo;
    private EddyLinkLabel lkImprimirExtrato;
    private EddyLinkLabel lkImprimirExtrato1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlImovel;
    private JPanel pnlTopo;
    /**
     * Static and shared like AbaParc. Each call to initComponents replaces it with a new tabbed
     * pane.
     */
    public static JTabbedPane tbdDivida;
    private JTable tblDivida;
    private JTable tblDivida1;
    /**
     * Static: any code that reads ParcelamentoCad.tblParcelas gets the table from the most
     * recently built screen.
     */
    public static JTable tblParcelas;
    private JComboBox txtAnistia;
    private JComboBox txtBairro;
    private EddyFormattedTextField txtCPF;
    private EddyFormattedTextField txtCep;
    private JComboBox txtCidade;
    private JTextField txtCodigoReq;
    private JTextField txtComplemento;
    private JTextField txtDevedor1;
    private JTextField txtDevedor2;
    private EddyFormattedTextField txtDtParcelamento;
    private JComboBox txtEstCivil;
    private JComboBox txtFormaPgto;
    private JTextField txtIdParcelamento;
    private JComboBox txtLogradouro;
    private JTextField txtNumero;
    private JTextArea txtObservacoes;
    private EddyNumericField txtParcSimulacao;
    private JCheckBox txtProcuracao;
    private JComboBox txtProfissao;
    private JTextField txtQtdParcelas;
    private JTextField txtRequerente;
    private JTextField txtRequerente1;
    private String rg;
    /**
     * Starts false. Only the handlers that read it decide when a parcelamento is cleared.
     */
    private boolean limparParcelamento = false;
    /**
     * Value of one parcela. It stays 0 until something computes it, so any division or display
     * that uses it must allow for zero.
     */
    private double vl_parcela = 0;
    /**
     * Row being edited. linhaAntiga keeps the previous row, so an edit can be compared against or
     * reverted to it.
     */
    private EddyTableModel.Row linhaEdicao;
    private EddyTableModel.Row linhaAntiga;
    private Callback callback;
    private Acesso acesso;
    private EddyTableModel mdl1;
    private EddyTableModel.Row linhaEdicao1;
    /**
     * Static model shared across instances, like tblParcelas.
     */
    public static EddyTableModel mdl2;
    /**
     * Static flag, so it is shared by all open screens and not kept per screen.
     */
    public static boolean selecionados;

    /**
     * Builds every component, wires its listener to a named handler method, and lays out the four
     * tabs. The handlers only forward events; the behaviour lives in the *ActionPerformed,
     * *MouseClicked and similar methods. Every component must be created at the top before the
     * layout code below places it.
     */
    private void initComponents() {
        this.grupoTipoParcelamento = new ButtonGroup();
        this.pnlTopo = new JPanel();
        this.jSeparator6 = new JSeparator();
        this.pnlBaixo = new JPanel();
        this.btnSalvarFechar = new JButton();
        this.btnCancelarParc = new JButton();
        this.btnEstornarParc = new JButton();
        this.btnAjuda = new EddyLinkLabel();
        this.btnCancelar = new JButton();
        // Assigned through "this", but tbdDivida is static, so this overwrites the shared tabbed
        // pane.
        this.tbdDivida = new JTabbedPane();
        this.AbaDivida = new JPanel();
        this.pnlCentro = new JPanel();
        this.txtDevedor1 = new JTextField();
        this.txtTotalSelecionado = new EddyNumericField();
        this.jLabel22 = new JLabel();
        this.jLabel28 = new JLabel();
        this.jLabel29 = new JLabel();
        this.txtTotal = new EddyNumericField();
        this.jPanel2 = new JPanel();
        ScrollDivida = new JScrollPane();
        tblDivida = new JTable();
        jLabel30 = new JLabel();
        jLabel31 = new JLabel();
        jLabel33 = new JLabel();
        jLabel34 = new JLabel();
        ckbSelecao = new JCheckBox();
        ckbCanceladas = new JCheckBox();
        ckbQuitado = new JCheckBox();
        lkImprimirExtrato = new EddyLinkLabel();
        lblEstornoCancelameto = new EddyLinkLabel();
        jPanel1 = new JPanel();
        jScrollPane6 = new JScrollPane();
        tblDivida1 = new JTable();
        jLabel35 = new JLabel();
        lblEndereco = new JLabel();
        jLabel37 = new JLabel();
        lblEnderecoC = new JLabel();
        jLabel36 = new JLabel();
        jSeparator5 = new JSeparator();
        AbaParc = new JPanel();
        jLabel1 = new JLabel();
        txtDtParcelamento = new EddyFormattedTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        txtVlPrincipal = new EddyNumericField();
        jLabel14 = new JLabel();
        txtIdParcelamento = new JTextField();
        txtVlCorrecao = new EddyNumericField();
        txtVlJuros = new EddyNumericField();
        txtVlMulta = new EddyNumericField();
        jLabel20 = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel25 = new JLabel();
        jLabel26 = new JLabel();
        txtVlEntrada = new EddyNumericField();
        jLabel27 = new JLabel();
        jLabel11 = new JLabel();
        txtSubTotal = new EddyNumericField();
        ScrollParc = new JScrollPane();
        tblParcelas = new JTable();
        lblGerarParcelas = new EddyLinkLabel();
        txtQtdParcelas = new JTextField();
        lblImprimirSimulacao = new EddyLinkLabel();
        lblImprimirContrato = new EddyLinkLabel();
        lblImprimirBoletoCarnePar = new EddyLinkLabel();
        jSeparator3 = new JSeparator();
        lkImprimirExtrato1 = new EddyLinkLabel();
        txtTaxas = new EddyNumericField();
        jLabel18 = new JLabel();
        txtAnistia = new JComboBox();
        jLabel21 = new JLabel();
        jLabel38 = new JLabel();
        txtDevedor2 = new JTextField();
        lblBaixarParcela = new EddyLinkLabel();
        txtFormaPgto = new JComboBox();
        lblBaixarParcial = new EddyLinkLabel();
        jLabel6 = new JLabel();
        txtRequerente = new JTextField();
        txtTotalGeral = new EddyNumericField();
        jLabel32 = new JLabel();
        txtVencimentoEntrada = new EddyFormattedTextField();
        txtVencimento = new CalendarComboBox(true);
        lblImprimirFichaCadastral2 = new EddyLinkLabel();
        jLabel43 = new JLabel();
        txtParcSimulacao = new EddyNumericField();
        lblImprimirExtrato = new EddyLinkLabel();
        lblImprimirTermo = new EddyLinkLabel();
        lblAlterarParcela = new EddyLinkLabel();
        lblCancelarAlteracao = new EddyLinkLabel();
        lblContratoAssuncao = new EddyLinkLabel();
        jLabel24 = new JLabel();
        txtValor = new EddyNumericField();
        btnBaixarParcela = new JButton();
        AbaRequerente = new JPanel();
        jPanel3 = new JPanel();
        jLabel12 = new JLabel();
        txtRequerente1 = new JTextField();
        jLabel23 = new JLabel();
        txtCPF = new EddyFormattedTextField();
        jLabel44 = new JLabel();
        txtRg = new JTextField();
        lbF7 = new EddyLinkLabel();
        pnlImovel = new JPanel();
        jLabel40 = new JLabel();
        jLabel104 = new JLabel();
        jLabel41 = new JLabel();
        txtCep = new EddyFormattedTextField();
        jLabel106 = new JLabel();
        jLabel107 = new JLabel();
        txtLogradouro = new JComboBox();
        lbFileChooser6 = new EddyLinkLabel();
        jLabel108 = new JLabel();
        txtNumero = new JTextField();
        jLabel42 = new JLabel();
        txtBairro = new JComboBox();
        lbFileChooser7 = new EddyLinkLabel();
        txtComplemento = new JTextField();
        txtCidade = new JComboBox();
        lbFileChooser12 = new EddyLinkLabel();
        txtUF = new JComboBox();
        txtProcuracao = new JCheckBox();
        lblImprimirSimulacao1 = new EddyLinkLabel();
        btnSalvarReq = new JButton();
        txtCodigoReq = new JTextField();
        txtEstCivil = new JComboBox();
        jLabel56 = new JLabel();
        txtProfissao = new JComboBox();
        lbFileChooser10 = new EddyLinkLabel();
        jLabel7 = new JLabel();
        lbCidadeChooser1 = new EddyLinkLabel();
        AbaObservacoes = new JPanel();
        jPanel6 = new JPanel();
        jLabel39 = new JLabel();
        jPanel7 = new JPanel();
        jScrollPane1 = new JScrollPane();
        txtObservacoes = new JTextArea();
        btnSalvarObs = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 1398, Short.MAX_VALUE)
        );
        // The 21 px gap inside the 23 px tall pnlTopo (set above) pushes the separator to the
        // bottom edge of the strip.
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(21, 21, 21)
                .add(jSeparator6)
            )
        );

        add(pnlTopo, BorderLayout.NORTH);

        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setIcon(new ImageIcon(getClass().getResource("/img/save.png")));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelarParc.setBackground(new Color(250, 250, 250));
        btnCancelarParc.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelarParc.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        btnCancelarParc.setMnemonic('F');
        btnCancelarParc.setText("Cancelar Parcelamento");
        btnCancelarParc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarParcActionPerformed(evt);
            }
        });

        btnEstornarParc.setBackground(new Color(250, 250, 250));
        btnEstornarParc.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnEstornarParc.setIcon(new ImageIcon(getClass().getResource("/img/estorno16.png")));
        btnEstornarParc.setMnemonic('F');
        btnEstornarParc.setText("Estornar Parcelamento Cancelado");
        btnEstornarParc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEstornarParcActionPerformed(evt);
            }
        });

        btnAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_17.png")));
        btnAjuda.setText("Ajuda");
        btnAjuda.setFont(new Font("Dialog", 0, 11));
        btnAjuda.setName(""); // NOI18N
        btnAjuda.setOpaque(false);
        btnAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnAjudaMouseClicked(evt);
            }
        });
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelarParc, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnEstornarParc)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 671, Short.MAX_VALUE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelarParc)
                    .add(btnEstornarParc)
                    .add(btnAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.PAGE_END);

        tbdDivida.setBackground(new Color(255, 255, 255));
        tbdDivida.setFont(new Font("Dialog", 0, 11));
        // componentShown fires each time the Dividas tab becomes visible, including when the user
        // switches back to it, not only on first display.
        AbaDivida.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                AbaDividaComponentShown(evt);
            }
        });

        pnlCentro.setBackground(new Color(250, 250, 250));

        txtDevedor1.setEditable(false);
        txtDevedor1.setFont(new Font("Dialog", 1, 13));
        txtDevedor1.setForeground(Color.red);
        // The disabled text colour applies only while the field is disabled. setEditable(false)
        // alone keeps the red foreground.
        txtDevedor1.setDisabledTextColor(new Color(255, 255, 255));

        // Read-only and skipped by Tab: the value is meant to be set by code, not typed.
        txtTotalSelecionado.setEditable(false);
        txtTotalSelecionado.setFocusable(false);

        jLabel22.setForeground(Color.red);
        jLabel22.setText("Devedor:");

        jLabel28.setFont(new Font("Dialog", 0, 11));
        jLabel28.setText("Total:");

        jLabel29.setFont(new Font("Dialog", 0, 11));
        jLabel29.setText("Total Selec.:");

        txtTotal.setEditable(false);
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("Dialog", 1, 12));

        jPanel2.setBackground(new Color(250, 250, 250));

        ScrollDivida.setAutoscrolls(true);

        tblDivida.setFont(new Font("Dialog", 0, 11));
        // Empty model with no columns or rows. The table shows nothing until another model is set
        // on it.
        tblDivida.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{

                }
        ));
        // Three listeners on the same table: focus loss, mouse click and key release. A change
        // that alters selection in one path may need matching handling in the others.
        tblDivida.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                tblDividaFocusLost(evt);
            }
        });
        tblDivida.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblDividaMouseClicked(evt);
            }
        });
        tblDivida.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tblDividaKeyReleased(evt);
            }
        });
        ScrollDivida.setViewportView(tblDivida);

        // Legend for the row states of tblDivida: icon and colour per state. These must stay
        // consistent with however rows are coloured.
        jLabel30.setFont(new Font("Dialog", 0, 9));
        jLabel30.setForeground(Color.blue);
        jLabel30.setIcon(new ImageIcon(getClass().getResource("/img/leg_4.png")));
        jLabel30.setText("Parceladas");

        jLabel31.setFont(new Font("Dialog", 0, 9));
        jLabel31.setIcon(new ImageIcon(getClass().getResource("/img/leg_6.png")));
        jLabel31.setText("Em aberto");

        jLabel33.setFont(new Font("Dialog", 0, 9));
        jLabel33.setForeground(Color.red);
        jLabel33.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        jLabel33.setText("Canceladas");

        jLabel34.setFont(new Font("Dialog", 0, 9));
        jLabel34.setForeground(new Color(0, 153, 51));
        jLabel34.setIcon(new ImageIcon(getClass().getResource("/img/leg_0.png")));
        jLabel34.setText("Quitadas");

        // The three check boxes share the 17 px row height set in jPanel2Layout; a taller font
        // would be clipped.
        ckbSelecao.setBackground(new Color(250, 250, 250));
        ckbSelecao.setFont(new Font("Dialog", 0, 11));
        ckbSelecao.setText("Selec. Tudo");
        ckbSelecao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckbSelecaoActionPerformed(evt);
            }
        });

        ckbCanceladas.setBackground(new Color(250, 250, 250));
        ckbCanceladas.setFont(new Font("Dialog", 0, 11));
        ckbCanceladas.setText("Mostrar Divida Cancelada");
        ckbCanceladas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckbCanceladasActionPerformed(evt);
            }
        });

        ckbQuitado.setBackground(new Color(250, 250, 250));
        ckbQuitado.setFont(new Font("Dialog", 0, 11));
        ckbQuitado.setText("Mostrar Divida Quitada");
        ckbQuitado.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckbQuitadoActionPerformed(evt);
            }
        });

        lkImprimirExtrato.setForeground(new Color(0, 51, 255));
        lkImprimirExtrato.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        lkImprimirExtrato.setText("Impr Extrato");
        lkImprimirExtrato.setFont(new Font("Dialog", 0, 11));
        lkImprimirExtrato.setOpaque(false);
        lkImprimirExtrato.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lkImprimirExtratoMouseClicked(evt);
            }
        });

        lblEstornoCancelameto.setForeground(new Color(0, 153, 51));
        lblEstornoCancelameto.setIcon(new ImageIcon(getClass().getResource("/img/estorno16.png")));
        lblEstornoCancelameto.setText("Estornar Dívida Cancelada");
        lblEstornoCancelameto.setFont(new Font("Dialog", 0, 11));
        lblEstornoCancelameto.setOpaque(false);
        lblEstornoCancelameto.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblEstornoCancelametoMouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(ckbSelecao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckbCanceladas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckbQuitado)
                .add(18, 18, 18)
                .add(lkImprimirExtrato, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblEstornoCancelameto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 324, Short.MAX_VALUE)
                .add(jLabel31)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel30)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel33)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel34)
                .addContainerGap())
            .add(ScrollDivida)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add(ScrollDivida, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckbSelecao, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(ckbCanceladas, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(ckbQuitado, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(lkImprimirExtrato, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(lblEstornoCancelameto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel33)
                    .add(jLabel34, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel30)
                    .add(jLabel31))
                .addContainerGap())
        );

        jPanel1.setBackground(new Color(250, 250, 250));

        tblDivida1.setFont(new Font("Dialog", 0, 11));
        // Same empty placeholder model as tblDivida, with no listeners attached; this table only
        // displays data.
        tblDivida1.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{

                }
        ));
        tblDivida1.setName(""); // NOI18N
        jScrollPane6.setViewportView(tblDivida1);

        jLabel35.setFont(new Font("Dialog", 0, 11));
        jLabel35.setText("Endereço:");

        lblEndereco.setBackground(new Color(250, 250, 250));
        lblEndereco.setFont(new Font("Dialog", 1, 11));
        lblEndereco.setForeground(Color.blue);
        lblEndereco.setOpaque(true);

        jLabel37.setFont(new Font("Dialog", 0, 11));
        jLabel37.setText("Endereço de Cobrança");

        lblEnderecoC.setBackground(new Color(250, 250, 250));
        lblEnderecoC.setFont(new Font("Dialog", 1, 11));
        lblEnderecoC.setForeground(new Color(0, 156, 58));
        lblEnderecoC.setOpaque(true);

        jLabel36.setFont(new Font("Tahoma", 1, 12));
        // 0 is SwingConstants.CENTER.
        jLabel36.setHorizontalAlignment(0);
        jLabel36.setText("DADOS DA DÍVIDA");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 1366, Short.MAX_VALUE)
            .add(jPanel1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel36, GroupLayout.DEFAULT_SIZE, 1356, Short.MAX_VALUE))
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel35)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblEndereco, GroupLayout.DEFAULT_SIZE, 786, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel37, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(lblEnderecoC, GroupLayout.PREFERRED_SIZE, 376, GroupLayout.PREFERRED_SIZE))
            .add(GroupLayout.TRAILING, jScrollPane6)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(1, 1, 1)
                .add(jLabel36)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel37, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel35, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(lblEnderecoC, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, lblEndereco, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane6, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel22)
                        .add(2, 2, 2)
                        .add(txtDevedor1, GroupLayout.DEFAULT_SIZE, 955, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel29)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTotalSelecionado, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel28)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTotal, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel22)
                    .add(txtDevedor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel29)
                    .add(txtTotalSelecionado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel28)
                    .add(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout AbaDividaLayout = new GroupLayout(AbaDivida);
        AbaDivida.setLayout(AbaDividaLayout);
        AbaDividaLayout.setHorizontalGroup(
            AbaDividaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        AbaDividaLayout.setVerticalGroup(
            AbaDividaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        tbdDivida.addTab("Dividas", AbaDivida);

        AbaParc.setBackground(new Color(255, 255, 255));
        // Two listeners: componentHidden runs when the user leaves the Parcelamento tab,
        // componentShown when it is entered. Both fire on every tab switch, not once.
        AbaParc.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                AbaParcComponentHidden(evt);
            }

            public void componentShown(ComponentEvent evt) {
                AbaParcComponentShown(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Dt. Parc:");

        // The initial text matches the "##/##/####" mask below: 2 + 1 + 2 + 1 + 4 = 10 characters,
        // with blanks where digits go.
        txtDtParcelamento.setText("  /  /    ");
        txtDtParcelamento.setMask("##/##/####");
        // keyPressed, not keyReleased, so the handler sees the key before the field updates its
        // text.
        txtDtParcelamento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtParcelamentoKeyPressed(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Principal:");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Correção:");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Juros:");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Multa:");

        txtVlPrincipal.setEditable(false);
        // Placeholder text that stays visible until the field receives a real value. The same
        // string is used on the other numeric fields here.
        txtVlPrincipal.setText("eddyNumericField1");
        txtVlPrincipal.setFocusable(false);
        txtVlPrincipal.setFont(new Font("Dialog", 0, 11));
        txtVlPrincipal.setPreferredSize(new Dimension(80, 21));

        jLabel14.setFont(new Font("Dialog", 1, 11));
        jLabel14.setText("Parcelamento:");

        txtIdParcelamento.setEditable(false);
        txtIdParcelamento.setFont(new Font("Dialog", 1, 11));

        txtVlCorrecao.setEditable(false);
        txtVlCorrecao.setText("eddyNumericField1");
        txtVlCorrecao.setFocusable(false);
        txtVlCorrecao.setFont(new Font("Dialog", 0, 11));

        txtVlJuros.setEditable(false);
        txtVlJuros.setText("eddyNumericField1");
        txtVlJuros.setFocusable(false);
        txtVlJuros.setFont(new Font("Dialog", 0, 11));

        txtVlMulta.setEditable(false);
        txtVlMulta.setText("eddyNumericField1");
        txtVlMulta.setFocusable(false);
        txtVlMulta.setFont(new Font("Dialog", 0, 11));

        jLabel20.setFont(new Font("Dialog", 0, 11));
        jLabel20.setForeground(new Color(153, 0, 255));
        jLabel20.setText("Sub-Total:");

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Qtd. Parcela:");

        jLabel26.setFont(new Font("Dialog", 0, 11));
        jLabel26.setText("Entrada:");

        // Entrada is the only editable value field in this group. Leaving it triggers
        // txtVlEntradaFocusLost, so typed values are processed on focus loss, not per keystroke.
        txtVlEntrada.setText("eddyNumericField1");
        txtVlEntrada.setFont(new Font("Dialog", 0, 11));
        txtVlEntrada.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVlEntradaFocusLost(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("1º Venc.:");

        jLabel11.setFont(new Font("Dialog", 0, 11));
        jLabel11.setText("Forma PG:");

        txtSubTotal.setEditable(false);
        txtSubTotal.setForeground(new Color(204, 0, 255));
        txtSubTotal.setText("eddyNumericField1");
        txtSubTotal.setCaretColor(new Color(255, 0, 0));
        txtSubTotal.setFocusable(false);
        txtSubTotal.setFont(new Font("Dialog", 0, 11));

        tblParcelas.setFont(new Font("Dialog", 0, 11));
        tblParcelas.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        // 1 is JTable.AUTO_RESIZE_NEXT_COLUMN: dragging a column border resizes only the
        // neighbouring column.
        tblParcelas.setAutoResizeMode(1);
        tblParcelas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblParcelasMouseClicked(evt);
            }
        });
        ScrollParc.setViewportView(tblParcelas);

        lblGerarParcelas.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblGerarParcelas.setText("Gerar Parcela(s)");
        lblGerarParcelas.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblGerarParcelas.setName(""); // NOI18N
        lblGerarParcelas.setOpaque(false);
        lblGerarParcelas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblGerarParcelasMouseClicked(evt);
            }
        });
        // Parcela count is processed both on focus loss and on key press. Typing and then tabbing
        // away can reach both handlers.
        txtQtdParcelas.setFont(new Font("Dialog", 0, 11));
        txtQtdParcelas.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtQtdParcelasFocusLost(evt);
            }
        });
        txtQtdParcelas.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtQtdParcelasKeyPressed(evt);
            }
        });

        lblImprimirSimulacao.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        lblImprimirSimulacao.setText("Imprimir Simulação ");
        lblImprimirSimulacao.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblImprimirSimulacao.setName("");
        lblImprimirSimulacao.setOpaque(false);
        lblImprimirSimulacao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirSimulacaoMouseClicked(evt);
            }
        });
        lblImprimirContrato.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        lblImprimirContrato.setText("Imprimir Contrato");
        lblImprimirContrato.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblImprimirContrato.setName("");
        lblImprimirContrato.setOpaque(false);
        lblImprimirContrato.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirContratoMouseClicked(evt);
            }
        });
        lblImprimirBoletoCarnePar.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        lblImprimirBoletoCarnePar.setText("Imprimir Boleto");
        lblImprimirBoletoCarnePar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblImprimirBoletoCarnePar.setName(""); // NOI18N
        lblImprimirBoletoCarnePar.setOpaque(false);
        lblImprimirBoletoCarnePar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirBoletoCarneParMouseClicked(evt);
            }
        });
        // Despite its name, this link is the "Taxas:" caption. Clicking it runs
        // lkImprimirExtrato1MouseClicked.
        lkImprimirExtrato1.setForeground(new Color(0, 51, 255));
        lkImprimirExtrato1.setText("Taxas:");
        lkImprimirExtrato1.setFont(new Font("Dialog", 0, 11));
        lkImprimirExtrato1.setOpaque(false);
        lkImprimirExtrato1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lkImprimirExtrato1MouseClicked(evt);
            }
        });
        txtTaxas.setEditable(false);
        txtTaxas.setText("eddyNumericField1");
        txtTaxas.setFocusable(false);
        txtTaxas.setFont(new Font("Dialog", 0, 11));

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Tp. Parcelamento (Anistia)");

        txtAnistia.setFont(new Font("Dialog", 0, 11));
        // Index 0 is blank, so "no choice" is index 0, and the four real options are 1 to 4 in
        // this order. Code that reads the selected index depends on this order.
        txtAnistia.setModel(new DefaultComboBoxModel(new String[]{"", "À vista","Parcelado", "Parc 1ª A vista", "Parc + Entrada" }));
        txtAnistia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtAnistiaActionPerformed(evt);
            }
        });

        jLabel21.setFont(new Font("Dialog", 1, 11));
        jLabel21.setForeground(Color.red);
        jLabel21.setText("TOTAL:");

        jLabel38.setFont(new Font("Dialog", 1, 11));
        jLabel38.setForeground(Color.red);
        jLabel38.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel38.setText("Requerente:");

        txtDevedor2.setFont(new Font("Dialog", 1, 12));
        txtDevedor2.setForeground(Color.red);

        lblBaixarParcela.setIcon(new ImageIcon(getClass().getResource("/img/seta_baixo_16.png")));
        lblBaixarParcela.setText("Baixar Parcela Selecionada");
        lblBaixarParcela.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblBaixarParcela.setName("");
        lblBaixarParcela.setOpaque(false);
        lblBaixarParcela.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBaixarParcelaMouseClicked(evt);
            }
        });
        txtFormaPgto.setFont(new Font("Dialog", 0, 9));
        // Index 0 and the last two entries are blanks. "Parcelado" and "À vista" are in the
        // opposite order from txtAnistia, so indexes of the two combos do not correspond.
        txtFormaPgto.setModel(new DefaultComboBoxModel(new String[]{" ", "Parcelado", "À vista", "Parc + Entrada", "Parc + Entrada + Desmembramento", " ", " "}));
        // Handled both on focus loss and on selection change. A selection made with the mouse and
        // then tabbed away from triggers both handlers.
        txtFormaPgto.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFormaPgtoFocusLost(evt);
            }
        });
        txtFormaPgto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFormaPgtoActionPerformed(evt);
            }
        });
        lblBaixarParcial.setIcon(new ImageIcon(getClass().getResource("/img/seta_baixo_16.png")));
        lblBaixarParcial.setText("Baixar Valores Parciais");
        // Starts disabled; the parcial write-off link is usable only once something enables it.
        lblBaixarParcial.setEnabled(false);
        lblBaixarParcial.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblBaixarParcial.setName("");
        lblBaixarParcial.setOpaque(false);
        lblBaixarParcial.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBaixarParcialMouseClicked(evt);
            }
        });
        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setForeground(Color.red);
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Devedor:");

        txtRequerente.setEditable(false);

        txtTotalGeral.setEditable(false);
        txtTotalGeral.setForeground(Color.red);
        txtTotalGeral.setCaretColor(Color.red);
        txtTotalGeral.setFocusable(false);
        txtTotalGeral.setFont(new Font("Dialog", 1, 12));
        txtTotalGeral.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtTotalGeralFocusLost(evt);
            }
        });
        jLabel32.setFont(new Font("Dialog", 0, 11));
        jLabel32.setText("Venc. Entrada:");

        // Same ten-character blank template as txtDtParcelamento, matching the "##/##/####" mask.
        txtVencimentoEntrada.setText("  /  /    ");
        txtVencimentoEntrada.setFont(new Font("Dialog", 0, 11));
        txtVencimentoEntrada.setMask("##/##/####");

        txtVencimento.setBackground(new Color(250, 250, 250));
        txtVencimento.setFont(new Font("Dialog", 0, 11));

        lblImprimirFichaCadastral2.setIcon(new ImageIcon(getClass().getResource("/img/edit.png")));
        lblImprimirFichaCadastral2.setText("Alterar vencimento da parcela");
        lblImprimirFichaCadastral2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblImprimirFichaCadastral2.setName("");
        lblImprimirFichaCadastral2.setOpaque(false);
        lblImprimirFichaCadastral2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirFichaCadastral2MouseClicked(evt);
            }
        });
        jLabel43.setFont(new Font("Dialog", 0, 11));
        jLabel43.setText("Vl. Parcela");

        // Simulated parcela value is display-only, like the other totals in this tab.
        txtParcSimulacao.setEditable(false);
        txtParcSimulacao.setText("eddyNumericField1");
        txtParcSimulacao.setCaretColor(new Color(255, 0, 0));
        txtParcSimulacao.setFocusable(false);
        txtParcSimulacao.setFont(new Font("Dialog", 0, 11));

        lblImprimirExtrato.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        lblImprimirExtrato.setText("Imprimir Extrato Parcelamento ");
        lblImprimirExtrato.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblImprimirExtrato.setName("");
        lblImprimirExtrato.setOpaque(false);
        lblImprimirExtrato.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirExtratoMouseClicked(evt);
            }
        });
        lblImprimirTermo.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        lblImprimirTermo.setText("Imprimir Termo de Suspensão");
        lblImprimirTermo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblImprimirTermo.setName("");
        lblImprimirTermo.setOpaque(false);
        lblImprimirTermo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirTermoMouseClicked(evt);
            }
        });
        lblAlterarParcela.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterarParcela.setText("Alterar Valor Parcela");
        lblAlterarParcela.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblAlterarParcela.setName("");
        lblAlterarParcela.setOpaque(false);
        lblAlterarParcela.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarParcelaMouseClicked(evt);
            }
        });
        lblCancelarAlteracao.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelarAlteracao.setText("Cancelar alteração");
        lblCancelarAlteracao.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblCancelarAlteracao.setName("");
        lblCancelarAlteracao.setOpaque(false);
        lblCancelarAlteracao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarAlteracaoMouseClicked(evt);
            }
        });
        lblContratoAssuncao.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        lblContratoAssuncao.setText("Imprimir Contrato de Assunção");
        lblContratoAssuncao.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblContratoAssuncao.setName("");
        lblContratoAssuncao.setOpaque(false);
        lblContratoAssuncao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblContratoAssuncaoMouseClicked(evt);
            }
        });
        jLabel24.setFont(new Font("Dialog", 1, 11));
        jLabel24.setForeground(Color.red);
        jLabel24.setText("ABATER:");

        // Alt+N moves focus straight into the ABATER value field.
        txtValor.setFocusAccelerator('n');
        // Makes txtValor a focus cycle root: Tab traversal is computed within its own cycle
        // instead of continuing through the panel.
        txtValor.setFocusCycleRoot(true);
        txtValor.setFont(new Font("Dialog", 0, 11));
        txtValor.setName("");

        btnBaixarParcela.setBackground(new Color(245, 245, 245));
        btnBaixarParcela.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnBaixarParcela.setMnemonic('C');
        btnBaixarParcela.setText("Abater");
        btnBaixarParcela.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBaixarParcelaActionPerformed(evt);
            }
        });

        GroupLayout AbaParcLayout = new GroupLayout(AbaParc);
        AbaParc.setLayout(AbaParcLayout);
        // Fields are paired in columns (label over label, field over field) with non-resizable
        // groups ("false"). This keeps each value in line with the one below it across the two
        // rows.
        AbaParcLayout.setHorizontalGroup(
            AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, AbaParcLayout.createSequentialGroup()
                .add(AbaParcLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jSeparator1)
                    .add(AbaParcLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(ScrollParc)
                            .add(GroupLayout.TRAILING, AbaParcLayout.createSequentialGroup()
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel2)
                                    .add(jLabel11, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtFormaPgto, 0, -1, Short.MAX_VALUE)
                                    .add(txtVlPrincipal, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(jLabel25, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jLabel3))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtVlCorrecao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtQtdParcelas, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jLabel26))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtVlJuros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtVlEntrada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jLabel27))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtVencimento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtVlMulta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel32)
                                    .add(lkImprimirExtrato1, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtTaxas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtVencimentoEntrada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(GroupLayout.TRAILING, AbaParcLayout.createSequentialGroup()
                                        .add(jLabel20)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtSubTotal, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE))
                                    .add(GroupLayout.TRAILING, AbaParcLayout.createSequentialGroup()
                                        .add(jLabel43)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtParcSimulacao, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)))
                                .add(36, 36, 36))
                            .add(GroupLayout.TRAILING, jSeparator3)
                            .add(AbaParcLayout.createSequentialGroup()
                                .add(lblGerarParcelas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(lblImprimirFichaCadastral2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(lblImprimirSimulacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(lblImprimirExtrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblContratoAssuncao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(lblImprimirTermo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(lblImprimirContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblImprimirBoletoCarnePar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(40, 40, 40))
                            .add(AbaParcLayout.createSequentialGroup()
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel38, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel6, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtDevedor2)
                                    .add(txtRequerente)))
                            .add(AbaParcLayout.createSequentialGroup()
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(AbaParcLayout.createSequentialGroup()
                                        .add(lblBaixarParcela, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(lblBaixarParcial, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(lblAlterarParcela, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .add(27, 27, 27)
                                        .add(lblCancelarAlteracao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                    .add(AbaParcLayout.createSequentialGroup()
                                        .add(jLabel14)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtIdParcelamento, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel1, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtDtParcelamento, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(jLabel18)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtAnistia, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel21)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtTotalGeral, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .add(30, 30, 30)
                                        .add(jLabel24)
                                        .add(18, 18, 18)
                                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(btnBaixarParcela, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)))
                                .add(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        // Vertical order of the tab: devedor, requerente, id/date/anistia/total/abater row,
        // separator, value fields, separator, parcelas table (grows from 210), print links, then
        // write-off links.
        AbaParcLayout.setVerticalGroup(
            AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
            .add(AbaParcLayout.createSequentialGroup()
                .addContainerGap()
                .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDevedor2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel38)
                    .add(txtRequerente, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .add(7, 7, 7)
                .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtIdParcelamento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(jLabel21, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtDtParcelamento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel18)
                    .add(txtAnistia, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(txtTotalGeral, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel24, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(btnBaixarParcela))
                .add(7, 7, 7)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(txtVlPrincipal, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(AbaParcLayout.createSequentialGroup()
                        .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel3)
                                .add(txtVlCorrecao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel4)
                                .add(txtVlJuros, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel5)
                                .add(txtVlMulta, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(txtSubTotal, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel20)
                                    .add(txtTaxas, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                    .add(lkImprimirExtrato1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel11)
                                .add(txtFormaPgto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel25)
                                .add(txtQtdParcelas, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel26)
                                .add(txtVlEntrada, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel27)
                                .add(jLabel32)
                                .add(txtVencimentoEntrada, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .add(txtVencimento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtParcSimulacao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel43)))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ScrollParc, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(AbaParcLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblImprimirContrato, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(lblImprimirBoletoCarnePar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(lblImprimirTermo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblImprimirSimulacao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(lblGerarParcelas, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(lblImprimirFichaCadastral2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(lblImprimirExtrato, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(lblContratoAssuncao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(AbaParcLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblBaixarParcela, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(lblBaixarParcial, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterarParcela, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelarAlteracao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Tab order is 0 Dividas, 1 Parcelamento, 2 Dados do Requerente, 3 Observações. Code that
        // selects tabs by index depends on this addTab order.
        tbdDivida.addTab("Parcelamento", AbaParc);

        jPanel3.setBackground(new Color(255, 255, 255));

        jLabel12.setFont(new Font("Dialog", 0, 10));
        jLabel12.setText("Requerente:");

        txtRequerente1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtRequerente1KeyPressed(evt);
            }
        });
        jLabel23.setFont(new Font("Dialog", 0, 11));
        jLabel23.setText("CPF/CNPJ:");

        // CPF/CNPJ and RG are read-only here. They are filled by code rather than typed.
        txtCPF.setEditable(false);
        txtCPF.setFont(new Font("Dialog", 0, 11));
        txtCPF.setName("cpf_cnpj");

        jLabel44.setFont(new Font("Dialog", 0, 11));
        jLabel44.setText(" RG / Insc. Est. :");

        txtRg.setEditable(false);
        txtRg.setFont(new Font("Dialog", 0, 11));
        txtRg.setName("rg");

        // The label shows "F7", but no key binding is set here; the visible key must match
        // wherever the binding is registered.
        lbF7.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbF7.setText("F7");
        lbF7.setFont(new Font("Dialog", 1, 11));
        lbF7.setName("");
        lbF7.setOpaque(false);
        lbF7.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbF7MouseClicked(evt);
            }
        });
        lbF7.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbF7KeyPressed(evt);
            }
        });
        pnlImovel.setBackground(new Color(254, 254, 254));
        pnlImovel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        jLabel40.setFont(new Font("Dialog", 0, 10));
        jLabel40.setText("UF:");

        jLabel104.setFont(new Font("Dialog", 0, 10));
        jLabel104.setText("CEP:");

        jLabel41.setFont(new Font("Dialog", 0, 10));
        jLabel41.setText("Cidade: ");

        txtCep.setFont(new Font("Dialog", 0, 11));
        // CEP mask: two digits, dot, three digits, hyphen, three digits, so eight digits in ten
        // characters.
        txtCep.setMask("##.###-###");
        txtCep.setName(""); // NOI18N

        jLabel106.setFont(new Font("Dialog", 0, 10));
        jLabel106.setText("Compl.:");

        jLabel107.setFont(new Font("Dialog", 0, 10));
        jLabel107.setText("Logradouro: ");

        txtLogradouro.setFont(new Font("Dialog", 0, 11));
        txtLogradouro.setForeground(new Color(0, 0, 102));
        txtLogradouro.setName("");
        txtLogradouro.setOpaque(false);

        // Shows "F9", F8 and F6 on the next choosers follow the same pattern; each has both a
        // click and a key-press handler.
        lbFileChooser6.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser6.setText("F9");
        lbFileChooser6.setFont(new Font("Dialog", 1, 11));
        lbFileChooser6.setName("");
        lbFileChooser6.setOpaque(false);
        lbFileChooser6.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser6MouseClicked(evt);
            }
        });
        lbFileChooser6.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser6KeyPressed(evt);
            }
        });
        jLabel108.setFont(new Font("Dialog", 0, 10));
        jLabel108.setText("N.º");

        txtNumero.setFont(new Font("Dialog", 0, 11));

        jLabel42.setFont(new Font("Dialog", 0, 10));
        jLabel42.setText("Bairro: ");

        txtBairro.setFont(new Font("Dialog", 0, 11));
        txtBairro.setForeground(new Color(0, 0, 102));
        txtBairro.setName("");
        txtBairro.setOpaque(false);
        // Bairro, Cidade and UF each react to selection changes. Setting their values from code
        // fires these handlers too.
        txtBairro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtBairroActionPerformed(evt);
            }
        });
        lbFileChooser7.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser7.setText("F8");
        lbFileChooser7.setFont(new Font("Dialog", 1, 11));
        lbFileChooser7.setName("");
        lbFileChooser7.setOpaque(false);
        lbFileChooser7.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser7MouseClicked(evt);
            }
        });
        lbFileChooser7.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser7KeyPressed(evt);
            }
        });
        txtComplemento.setFont(new Font("Dialog", 0, 11));

        txtCidade.setFont(new Font("Dialog", 0, 11));
        txtCidade.setForeground(new Color(0, 0, 102));
        txtCidade.setName("");
        txtCidade.setOpaque(false);
        txtCidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCidadeActionPerformed(evt);
            }
        });
        lbFileChooser12.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser12.setText("F6");
        lbFileChooser12.setFont(new Font("Dialog", 1, 11));
        lbFileChooser12.setName("");
        lbFileChooser12.setOpaque(false);
        lbFileChooser12.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser12MouseClicked(evt);
            }
        });
        lbFileChooser12.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser12KeyPressed(evt);
            }
        });
        txtUF.setFont(new Font("Dialog", 0, 11));
        txtUF.setForeground(new Color(0, 0, 102));
        txtUF.setName("");
        txtUF.setOpaque(false);
        txtUF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtUFActionPerformed(evt);
            }
        });
        txtProcuracao.setBackground(new Color(255, 255, 255));
        txtProcuracao.setFont(new Font("Dialog", 0, 11));
        txtProcuracao.setText("Por procuração");

        lblImprimirSimulacao1.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        lblImprimirSimulacao1.setText("Imprimir Requerimento ");
        lblImprimirSimulacao1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblImprimirSimulacao1.setName("");
        lblImprimirSimulacao1.setOpaque(false);
        lblImprimirSimulacao1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirSimulacao1MouseClicked(evt);
            }
        });
        GroupLayout pnlImovelLayout = new GroupLayout(pnlImovel);
        pnlImovel.setLayout(pnlImovelLayout);
        // Labels are right-aligned in one column; bairro, número and CEP share a row where only
        // CEP stretches (min 136).
        pnlImovelLayout.setHorizontalGroup(
            pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlImovelLayout.createSequentialGroup()
                .add(19, 19, 19)
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlImovelLayout.createSequentialGroup()
                        .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblImprimirSimulacao1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(txtProcuracao))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlImovelLayout.createSequentialGroup()
                        .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(GroupLayout.TRAILING, jLabel42, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, jLabel40, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, jLabel107, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(jLabel106))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, pnlImovelLayout.createSequentialGroup()
                                .add(txtBairro, GroupLayout.PREFERRED_SIZE, 308, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lbFileChooser7, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel108)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel104, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtCep, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE))
                            .add(GroupLayout.TRAILING, txtLogradouro, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlImovelLayout.createSequentialGroup()
                                .add(txtUF, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel41)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtCidade, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(GroupLayout.TRAILING, txtComplemento))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lbFileChooser12, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, lbFileChooser6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .add(21, 21, 21))))
        );
        pnlImovelLayout.setVerticalGroup(
            pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlImovelLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel40)
                    .add(jLabel41)
                    .add(txtCidade, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(lbFileChooser12, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(txtUF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel107)
                    .add(txtLogradouro, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(lbFileChooser6, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel42)
                    .add(txtBairro, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(lbFileChooser7, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel108)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel104)
                    .add(txtCep, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE, false)
                    .add(txtComplemento, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel106))
                .addPreferredGap(LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                .add(txtProcuracao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblImprimirSimulacao1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        btnSalvarReq.setBackground(new Color(250, 250, 250));
        btnSalvarReq.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarReq.setIcon(new ImageIcon(getClass().getResource("/img/save_new.png")));
        btnSalvarReq.setMnemonic('C');
        btnSalvarReq.setText("Alterar");
        btnSalvarReq.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarReqActionPerformed(evt);
            }
        });
        txtCodigoReq.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodigoReqKeyPressed(evt);
            }
        });
        txtEstCivil.setFont(new Font("Dialog", 0, 11));
        txtEstCivil.setForeground(new Color(0, 0, 102));
        txtEstCivil.setName("est_civil");
        txtEstCivil.setOpaque(false);
        txtEstCivil.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtEstCivilKeyPressed(evt);
            }
        });
        jLabel56.setFont(new Font("Dialog", 0, 11));
        jLabel56.setText("Est. Civil:");

        txtProfissao.setBackground(new Color(250, 250, 255));
        txtProfissao.setFont(new Font("Dialog", 0, 11));
        txtProfissao.setForeground(new Color(0, 0, 102));
        txtProfissao.setName("id_profissao");
        txtProfissao.setOpaque(false);
        txtProfissao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtProfissaoActionPerformed(evt);
            }
        });
        txtProfissao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtProfissaoKeyPressed(evt);
            }
        });
        // No text is set, so only the binoculars icon shows. Same for lbCidadeChooser1 with the
        // edit icon.
        lbFileChooser10.setBackground(new Color(255, 255, 255));
        lbFileChooser10.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser10.setFont(new Font("Dialog", 1, 11));
        lbFileChooser10.setHorizontalTextPosition(SwingConstants.LEFT);
        lbFileChooser10.setName("");
        lbFileChooser10.setOpaque(false);
        lbFileChooser10.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser10MouseClicked(evt);
            }
        });
        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Profissão:");

        lbCidadeChooser1.setBackground(new Color(255, 255, 255));
        lbCidadeChooser1.setIcon(new ImageIcon(getClass().getResource("/img/edit.png")));
        lbCidadeChooser1.setFont(new Font("Dialog", 1, 11));
        lbCidadeChooser1.setName("");
        lbCidadeChooser1.setOpaque(false);
        lbCidadeChooser1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbCidadeChooser1MouseClicked(evt);
            }
        });
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, jLabel12)
                            .add(GroupLayout.LEADING, jLabel23, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(txtCodigoReq)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtRequerente1, GroupLayout.PREFERRED_SIZE, 636, GroupLayout.PREFERRED_SIZE))
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(txtCPF, GroupLayout.PREFERRED_SIZE, 315, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .add(jLabel44)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtRg, GroupLayout.PREFERRED_SIZE, 314, GroupLayout.PREFERRED_SIZE))
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .add(lbFileChooser10, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .add(22, 22, 22)
                                        .add(lbCidadeChooser1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lbF7, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .add(btnSalvarReq)
                    .add(pnlImovel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel7)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtProfissao, GroupLayout.PREFERRED_SIZE, 317, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel56)
                        .add(18, 18, 18)
                        .add(txtEstCivil, GroupLayout.PREFERRED_SIZE, 316, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(512, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtRequerente1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12)
                    .add(lbF7, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(txtCodigoReq, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel23)
                    .add(jLabel44)
                    .add(txtRg, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(txtCPF, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtEstCivil, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel56))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtProfissao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .add(lbFileChooser10, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel7))
                    .add(lbCidadeChooser1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .add(25, 25, 25)
                .add(pnlImovel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(36, 36, 36)
                .add(btnSalvarReq)
                .addContainerGap(39, Short.MAX_VALUE))
        );
        GroupLayout AbaRequerenteLayout = new GroupLayout(AbaRequerente);
        AbaRequerente.setLayout(AbaRequerenteLayout);
        AbaRequerenteLayout.setHorizontalGroup(
            AbaRequerenteLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        AbaRequerenteLayout.setVerticalGroup(
            AbaRequerenteLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        tbdDivida.addTab("Dados do Requerente", AbaRequerente);

        jPanel6.setBackground(new Color(255, 255, 255));

        jLabel39.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel39.setForeground(new Color(0, 0, 102));
        jLabel39.setText("Digite as informações que desejar sobre o parcelamento:");

        jPanel7.setBackground(new Color(255, 255, 255));

        // 20 columns by 5 rows is only the preferred size. The layout below fixes the scroll area
        // at 279 px tall.
        txtObservacoes.setColumns(20);
        txtObservacoes.setRows(5);
        jScrollPane1.setViewportView(txtObservacoes);

        btnSalvarObs.setIcon(new ImageIcon(getClass().getResource("/img/save.png")));
        btnSalvarObs.setText("Salvar Observação");
        btnSalvarObs.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarObs.setName("");
        btnSalvarObs.setOpaque(false);
        btnSalvarObs.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnSalvarObsMouseClicked(evt);
            }
        });
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 1366, Short.MAX_VALUE)
                    .add(jPanel7Layout.createSequentialGroup()
                        .add(btnSalvarObs, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel7Layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarObs, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(133, Short.MAX_VALUE))
        );
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel39)
                .addContainerGap(1010, Short.MAX_VALUE))
            .add(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel39)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        GroupLayout AbaObservacoesLayout = new GroupLayout(AbaObservacoes);
        AbaObservacoes.setLayout(AbaObservacoesLayout);
        AbaObservacoesLayout.setHorizontalGroup(
            AbaObservacoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        AbaObservacoesLayout.setVerticalGroup(
            AbaObservacoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        tbdDivida.addTab("Observações", AbaObservacoes);

        // The tabbed pane fills the centre, between the top strip (NORTH) and the button bar
        // (PAGE_END).
        add(tbdDivida, BorderLayout.CENTER);
    }

}
