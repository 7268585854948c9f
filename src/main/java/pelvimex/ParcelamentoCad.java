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
import componente.Util;
import pelvimex.relatorios.RptAnistia;
import pelvimex.relatorios.RptContratoParcelamento;
import pelvimex.relatorios.RptContratoParcelamentoAnistiaFacef;
import pelvimex.relatorios.RptDocumentoDividaExecucao;
import pelvimex.relatorios.RptImpressaoRequerente;
import pelvimex.relatorios.RptSimulacao;
import pelvimex.relatorios.RptSimulacaoParcelamento;
import pelvimex.relatorios.RptSimulacaoParcelamentoFacef;
import eddydata.sql.Valor;
import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import comum.UtilTributario;
import pelvimex.relatorios.RptExtratoDivida;
import pelvimex.relatorios.RptExtratoParcelamento;
import comum.DlgBuscaProfissao;
import comum.cadastro.pessoa.ProfissaoCad;
import pelvimex.relatorios.RptContratoAssuncao;
import pelvimex.relatorios.RptTermoSuspensao;
import eddydata.modelo.tabela.CorTabela;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import javax.swing.JDialog;
import javax.swing.table.AbstractTableModel;
import comum.RegistroTributo;
import java.util.Map;
import eddydata.febraban.Febraban;
import java.sql.Types;
import java.util.Vector;
import pelvimex.calculo.Calculo;
import pelvimex.relatorios.RptBoleto;
import pelvimex.relatorios.RptBoletoCapa;
import pelvimex.relatorios.RptBoletoCapa2;
import pelvimex.relatorios.RptCarneFebraban;
import eddydata.modelo.janela.DlgProgresso;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import comum.DlgBuscaBairro;
import comum.DlgBuscaCidade;
import comum.DlgBuscaPessoa;
import comum.DlgBuscaLogradouro;
import javax.swing.JOptionPane;
import java.awt.Container;
import java.awt.FontMetrics;
import java.text.BreakIterator;
import javax.swing.SwingUtilities;
import java.util.Calendar;
import java.util.GregorianCalendar;
import comum.CalculoMultaCorrecao;
import comum.DlgData;
import comum.Funcao;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import java.awt.Frame;
import javax.swing.DefaultCellEditor;
import javax.swing.ListSelectionModel;
import java.util.Collections;
import java.util.Set;
import comum.EspecieRotina;
import comum.OperacaoRotina;
import comum.PasswordGenerator;
import comum.divida.baixa.BaixaDivida;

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
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelarParc;
    private JButton btnEstornarParc;
    private JButton btnSalvarFechar;
    /**
     * Botão 'Salvar Observações'.
     */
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
    
    /**
     * lbl que indica se um parcelamento em questao possui contrato de assuncao
     */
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
        jLabel36.setHorizontalAlignment(SwingConstants.CENTER);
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
        // Dragging a column border resizes only the neighbouring column.
        tblParcelas.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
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
  public Double vlTotalHonorario = 0.0;
  public Double vlTotalDeligencia = 0.0;
  private String requerente;
  private String cpf;
  private String endereco;
  boolean iniciando = true;
  Integer idRequerente = null;
  Integer idPessoa = null;
  List<DividaParcelamentoItem> lstDividaParcItemSimulacao = new ArrayList<>();
    
    /**
     * Holds a SQL IN list such as "(12, 15)", rebuilt from the checked rows each time
     * novoParcelamento runs.
     */
    String whereIn = new String();
    
    /**
     * Valor de cada taxa do parcelamento, com a chave igual ao ID_TAXA.
     */
    public HashMap<Integer, Double> hashProporcaoTaxas = new HashMap<Integer, Double>();
  private boolean firstEnter = true;
  double porcentagem_entrada;
  Double desc = 0.0;
  boolean dividasExecutadas = false;
  private Connection c;
  private JTextField txtRg;
  private EddyNumericField txtSubTotal;
  public static EddyNumericField txtTaxas;
  public static EddyNumericField txtTotalGeral;
  private JComboBox txtVencimento;
  private EddyNumericField txtVlCorrecao;
  private EddyNumericField txtVlJuros;
  private EddyNumericField txtVlMulta;
  private EddyNumericField txtVlPrincipal;

  private void btnSalvarReqActionPerformed(ActionEvent evt) {
    if (salvarEnderecoRequerente()) {
      //Atualiza a referência do requerente e do imóvel no parcelamento.
      String sql = "UPDATE DIVIDA_PARCELAMENTO SET ID_IMOVEL_REQUERENTE = " + dadosRequerente()
        + ", ID_REQUERENTE = " + idRequerente + " WHERE ID_PARCELAMENTO = ?";

      try {
        PreparedStatement stm = getTransacao().prepareStatement(sql);
        stm.setLong(1, Long.parseLong(txtIdParcelamento.getText().trim()));
        stm.executeUpdate();
        stm.close();
        getTransacao().commit();
      } catch (Exception ex) {
        Util.erro("Falha ao salvar endereço do requerente.", ex);
      }

      Util.mensagemInformacao("Informações do imóvel salvas com sucesso!");
    }

    // Picking a value past index 0 in either combo updates both fields, including the one left at
    // index 0.
    if (txtEstCivil.getSelectedIndex() > 0 || txtProfissao.getSelectedIndex() > 0) {
      Valor v = (Valor) txtEstCivil.getSelectedObjects()[0];
      Valor vv = (Valor) txtProfissao.getSelectedObjects()[0];

      String sql = "UPDATE PESSOA SET EST_CIVIL = "+v.getValor()+", ID_PROFISSAO ="+vv.getValor()+" WHERE ID_PESSOA = "+ Integer.parseInt(txtCodigoReq.getText()) + ";";
      try {
        Statement stm = getTransacao().createStatement();
        stm.executeUpdate(sql);
        stm.close();
        getTransacao().commit();
      } catch (Exception ex) {
        Util.erro("Falha ao salvar dados do requerente.", ex);
      }

      Util.mensagemInformacao("Informações do requerente salvas com sucesso!");
    }

  }

  private void btnSalvarFecharActionPerformed(ActionEvent evt) {
    eventoF4();
  }

  private void btnCancelarParcActionPerformed(ActionEvent evt) {
    int linha = tblDivida.getSelectedRow();
    String num_parcelamento = "";
    Integer parcelamento = 0;
    if (linha != -1
            && mdl1.getValueAt(tblDivida.getSelectedRow(), 8) != null) {
      parcelamento = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 8).toString());
      num_parcelamento = "" + parcelamento;
    } else if (txtIdParcelamento.getText().length() > 0 && parcelamento.intValue() == 0) {
      num_parcelamento = txtIdParcelamento.getText();
    } else {
      Util.mensagemAlerta("Selecione um parcelamento!");
      return;
    }

    if (!num_parcelamento.equals("")) {
      if (Util.confirmado("Este parcelamento será cancelado!!!,\n Desejar continuar?")) {
        ParcelamentoMotivoCancelamento pm = new ParcelamentoMotivoCancelamento(null, true, acesso, num_parcelamento);
        pm.setVisible(true);
        // The form closes only when the cancellation dialog reports that it actually cancelled.
        if (pm.cancelado) {
          fechar();
        }
      }
    } else {
      Util.mensagemAlerta("Selecione um parcelamento!");
    }
  }

  private void lblImprimirSimulacao1MouseClicked(MouseEvent evt) {

    // The IN list is built only once, while it is still empty and no parcelamento id is loaded.
    // Later clicks reuse the same list even if the checked rows have changed.
    if(whereIn.equals("") && txtIdParcelamento.getText().equals("")){
      whereIn = "(";
      for (int i = 0; i < mdl1.getRowCount(); i++) {
        if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
          whereIn += Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString()) + ", ";
        }
      }
      if (whereIn.length() > 1) {
        // This drops the trailing ", " left by the loop; for example "(12, 34, " becomes "(12,
        // 34". With no checked row the result is "()".
        whereIn = whereIn.substring(0, whereIn.length() - 2);
      }
      whereIn += ")";
    }
    RptImpressaoRequerente rpt = new RptImpressaoRequerente(acesso, txtIdParcelamento.getText(),
            txtRequerente1.getText(), txtCPF.getText(), txtProcuracao.isSelected(), whereIn, txtObservacoes.getText());
    rpt.exibirRelatorio();

  }

  private void txtRequerente1KeyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
      eventoF7();
    }

  }

   private void AbaParcComponentShown(ComponentEvent evt) {
    if (firstEnter && getChaveValor() != null) {
      firstEnter = false;
      // The key value may arrive quoted ("'123'"); the quotes are dropped. This happens only on
      // the first display when a key exists.
      txtIdParcelamento.setText(getChaveValor()[0].replace("'", ""));
      btnSalvarFechar.setEnabled(false);
    } else {
      boolean dividasSelecionadas = false;
      for (int i = 0; i < mdl1.getRowCount(); i++) {
        if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
          dividasSelecionadas = true;
          break;
        }
      }

      for (int i = 0; i < mdl1.getRowCount(); i++) {
        // A non-null column 9 on a checked row marks the debts as executed. This flag is only ever
        // set to true here, never reset.
        if (mdl1.getCellAt(i, 9).getData() != null && (Boolean) mdl1.getCellAt(i, 0).getData()) {
          dividasExecutadas = true;
          break;
        }
      }

      if (dividasSelecionadas) {
        if (limparParcelamento) {
          novoParcelamento();
        }
        limparParcelamento = false;
      } else {

        // A lone debt row is auto-selected so its parcelamento loads without a click.
        if (tblDivida.getRowCount() == 1) {
          tblDivida.setRowSelectionInterval(0, 0);
        }
        // Column 8 holds the parcelamento id of the row. An empty or null value means the debt has
        // no parcelamento, and the user is sent back to the first tab.
        Object data = tblDivida.getSelectedRow() == -1 ? null : mdl1.getCellAt(tblDivida.getSelectedRow(), 8).getData();
        if (tblDivida.getSelectedRow() > -1
                && data != null
                && data.toString().length() > 0) {

          /*Carrega o parcelamento da dívida selecionada*/
          try {
            preencherParcelamento(new Long(mdl1.getCellAt(tblDivida.getSelectedRow(), 8).getData().toString()));
          } catch (Exception e) {
            Util.erro("Falha ao preencher parcelamento.", e);
          }
          btnSalvarFechar.setEnabled(false);

        } else {
          tbdDivida.setSelectedIndex(0);
          Util.mensagemAlerta("Favor, selecione um item para continuar!");
          return;
        }
      }
    }
  }

  private void AbaParcComponentHidden(ComponentEvent evt) {
  }

  private void txtFormaPgtoActionPerformed(ActionEvent evt) {
    // Parcels can be generated only while the parcelamento has no id, meaning it has not been
    // saved yet.
    lblGerarParcelas.setEnabled(txtIdParcelamento.getText().length() == 0);
    formaPagamento(txtFormaPgto.getSelectedIndex());
    atualizarDesconto();

  }

  private void lblBaixarParcelaMouseClicked(MouseEvent evt) {

    int linha = tblParcelas.getSelectedRow();
    if (linha == -1) {
      Util.mensagemErro("Escolha uma parcela para ser baixada!");
      return;
    }

    //Verifica se o parcelamento está cancelado!
    try {
      String sql = "SELECT STATUS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO=?";
      PreparedStatement pst = acesso.getConexao().prepareStatement(sql);
      pst.setLong(1, Long.parseLong(txtIdParcelamento.getText().trim()));
      ResultSet rs = pst.executeQuery();
      if (rs.next()) {
        // Status 2 is treated as cancelled; a cancelled parcelamento cannot have parcels paid.
        if (rs.getInt(1) == 2) {
          Util.mensagemErro("O parcelamento está cancelado, portanto não será possível "
                  + "baixar! Faça o estorno e tente novamente.");
          rs.getStatement().close();
          rs.close();
          return;
        }
      }
    } catch (SQLException | NumberFormatException ex) {
      System.out.println(ex);
    }

    //Salva o parcelamento antes da baixa, se houver alterações pendentes
    if (btnSalvarFechar.isEnabled()) {
      if (!Util.confirmado("Deseja salvar o parcelamento para execução da baixa?")) {
        return;
      }
      salvarRegistro(false, false);

      try {
        getTransacao().commit();
      } catch (SQLException ex) {
        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
      }
      preencherTabelaDivida();
      tbdDivida.setSelectedIndex(1);
    }

  // Paga a parcela
    
    if (mdl2.getRow(linha).getCell(5).getData() != null && 
      Util.parseBrStrToDouble(mdl2.getRow(linha).getCell(5).getData().toString()) != 0) {
      Util.mensagemInformacao("A parcela " + Util.extrairInteiro(mdl2.getRow(linha).getCell(0).getData()) + " já foi paga!");
    } else {
      DlgParcelamentoCadBaixa dlg = new DlgParcelamentoCadBaixa(null, true, acesso,
              Util.extrairInteiro(mdl2.getRow(linha).getCell(9).getData()), new Callback() {
            @Override
            public void acao() {
              try {
                preencherParcelamento(new Long(txtIdParcelamento.getText()));
              } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
              }
            }
          });
      dlg.setVisible(true);
    }
    // This needs a selected debt row; with no selection the row index is -1.
    Integer id_divida_grid = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 2).toString());
    preencherTabelaDividaItem(id_divida_grid, mdl1.getValueAt(tblDivida.getSelectedRow(), 8));

  }

  private void lbF7KeyPressed(KeyEvent evt) {

  }

  private void lbF7MouseClicked(MouseEvent evt) {
    eventoF7();
  }

  private void txtAnistiaActionPerformed(ActionEvent evt) {
    // The iniciando flag stops combo events fired during form setup from recalculating the
    // discount.
    if (!iniciando) {
      atualizarDesconto();
    }
  }

  private void lkImprimirExtrato1MouseClicked(MouseEvent evt) {
    if (!Util.isNumeric(txtQtdParcelas.getText())) {
      txtQtdParcelas.setText(null);
    }

    // Checks run in order: anistia, payment form, then quantity. Payment form index 2 is the only
    // one that does not need a parcel quantity.
    if (txtAnistia.getSelectedIndex() < 0) {
      Util.mensagemAlerta("Selecione a anistia antes de incluir as taxas!");
    } else if (txtFormaPgto.getSelectedIndex() < 1) {
      Util.mensagemAlerta("Selecione a forma de pagamento antes de incluir as taxas!");
    } else if (txtFormaPgto.getSelectedIndex() != 2 && (txtQtdParcelas.getText() == null || txtQtdParcelas.getText().isEmpty())) {
      Util.mensagemAlerta("Preencha a quantidade de parcelas antes de incluir as taxas!");
    } else if (txtIdParcelamento.getText().length() > 0) {
      atualizarDesconto();

      DlgParcelamentoCadDetalheTaxas dpcdt = new DlgParcelamentoCadDetalheTaxas((Window) this.getTopLevelAncestor(), true, acesso,
              Integer.parseInt(txtIdParcelamento.getText()), this, Util.parseBrStrToDouble(txtTotalGeral.getText()), Util.parseBrStrToDouble(txtTaxas.getText()));
      dpcdt.setVisible(true);
    } else {
      atualizarDesconto();

      //Preenche o campo taxas com o valor do total honorário + diligência
      txtTaxas.setText(Util.formatarDecimal("###,###,##0.00", vlTotalHonorario + vlTotalDeligencia));

      //Atualiza o valor da proporção de cada dívida
      hashProporcaoTaxas.clear();
      atualizarTaxas(0);

      try {
        // The total is principal + correction + interest + fine; for example 100 + 10 + 5 + 2 =
        // 117.
        double vl_total_parc = (txtVlPrincipal.getDoubleValue()
                + Util.extrairDouble(txtVlCorrecao.getDoubleValue())
                + Util.extrairDouble(txtVlJuros.getDoubleValue())
                + Util.extrairDouble(txtVlMulta.getDoubleValue()));

        // For this febraban code the subtotal field replaces the summed total.
        if (Global.febraban == 19659196) {
          vl_total_parc = txtSubTotal.getDoubleValue();
        }

        DlgParcelamentoCadDetalheTaxas dpcdt = new DlgParcelamentoCadDetalheTaxas((Window) this.getTopLevelAncestor(), true, acesso,
                null, this, vl_total_parc, Util.parseBrStrToDouble(txtTaxas.getText()));
        dpcdt.setVisible(true);

      } catch (Exception e) {
        Util.erro(e.getMessage(), e);
      }
    }
  }

  private void lblImprimirBoletoCarneParMouseClicked(MouseEvent evt) {
    //Salva o parcelamento antes da impressão, se houver alterações pendentes
    if (btnSalvarFechar.isEnabled()) {
      if (!Util.confirmado("Deseja salvar o parcelamento para impressão do carnê?")) {
        return;
      }
      salvarRegistro(false, false);
      tbdDivida.setSelectedIndex(1);
      preencherTabelaDivida();
    }

    if (txtIdParcelamento.getText().length() > 0) {
      btnSalvarFechar.setEnabled(false);
      // A non-null, nonzero utilizarBoleto selects the boleto; otherwise a carnê is printed.
      if (Global.utilizarBoleto != null && Global.utilizarBoleto != 0) {
        gerarBoleto(txtIdParcelamento.getText(), true);
      } else {
        gerarCarne(txtIdParcelamento.getText(), true);
      }
    }

  }

  private void lblImprimirContratoMouseClicked(MouseEvent evt) {

    //Salva o parcelamento antes da impressão, se houver alterações pendentes
    if (btnSalvarFechar.isEnabled()) {
      if (!Util.confirmado("Deseja salvar o parcelamento para impressão do contrato?")) {
        return;
      }
      salvarRegistro(false, false);
      tbdDivida.setSelectedIndex(1);
      preencherTabelaDivida();
    }

    if (txtIdParcelamento.getText().length() > 0) {
      int id_divida_grid = 0;
      btnSalvarFechar.setEnabled(false);

      if (tblDivida.getSelectedRow() != -1) {
        id_divida_grid = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 2).toString());
      } else {
        // With no debt row selected, the contract uses the parcelamento's debt with the lowest id.
        String sql_dv = "SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?\n"
        + "ORDER BY ID_DIVIDA\n"
        + "LIMIT 1";
        try {
          PreparedStatement pst_dv = acesso.getConexao().prepareStatement(sql_dv);
          pst_dv.setLong(1, Long.parseLong(txtIdParcelamento.getText().trim()));
          ResultSet rs_dv = pst_dv.executeQuery();
          if(rs_dv.next())  {
            id_divida_grid = rs_dv.getInt("ID_DIVIDA");
          }
          rs_dv.close();
        } catch (Exception e) {
          Util.mensagemErro(e.toString());
        } 
      }
      
      //Verificando se dívida possui petição em execução
      int qtd_exec = 0;
      String n_processo = "";
      // The rows are grouped by process number and only the first row is read. So the count and
      // process number describe a single process, and qtd_exec > 0 means at least one linked debt
      // has a petition.
      String sql_exec = "SELECT COUNT(*) AS QTD, DPE.N_PROCESSO \n"
      + "FROM DIVIDA_DIVIDA_PETICAO DDP \n"
      + "INNER JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DDP.ID_PETICAO "
      + "WHERE DDP.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?)\n"
      + "GROUP BY N_PROCESSO ";
      try {
        PreparedStatement pst_exec = acesso.getConexao().prepareStatement(sql_exec);
        pst_exec.setLong(1, Long.parseLong(txtIdParcelamento.getText().trim()));
        ResultSet rs_exec = pst_exec.executeQuery();
        if(rs_exec.next())  {
          qtd_exec =  rs_exec.getInt("QTD");
          n_processo = rs_exec.getString("N_PROCESSO");
        }
        rs_exec.close();
      } catch (Exception e) {
        Util.mensagemErro(e.toString());
      }
      
      if (txtProcuracao.isSelected()) {
        requerente = txtRequerente1.getText();
        cpf = txtCPF.getText();
        rg = txtRg.getText();
      }

      // Requerente, CPF and RG are always taken from the form, whether or not procuração is
      // checked.
      requerente = txtRequerente1.getText();
      cpf = txtCPF.getText();
      rg = txtRg.getText();

      // This organ name, together with anistia index 1, selects the anistia contract. That
      // contract uses the entry percentage and discount instead of the parcelamento id.
      if (Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF") && txtAnistia.getSelectedIndex() == 1) {
        RptContratoParcelamentoAnistiaFacef rpt = new RptContratoParcelamentoAnistiaFacef(acesso,
        true, porcentagem_entrada, desc, idPessoa);        
        rpt.exibirRelatorio();
      } else {
        RptContratoParcelamento rpt = new RptContratoParcelamento(acesso, txtIdParcelamento.getText(),
                id_divida_grid, true, cpf, rg, txtAnistia.getSelectedIndex() > 0);
        rpt.exibirRelatorio();
        
        // Se houver dívida em execução, imprime também a autorização
        if ((Global.febraban == 3638 || Global.febraban == 176) && qtd_exec > 0) {            
            RptDocumentoDividaExecucao rpt2 = new RptDocumentoDividaExecucao(acesso, txtIdParcelamento.getText(), 
            id_divida_grid, true, n_processo);
          rpt2.exibirRelatorio();          
        }
        
      }            
    }
  }

  private void lblImprimirSimulacaoMouseClicked(MouseEvent evt) {
    if (txtIdParcelamento.getText().length() > 0) {
      // Both the parcel quantity and the maturity selection must be filled; a non-numeric quantity
      // throws.
      RptSimulacao rpt = new RptSimulacao(getTransacao(), new Long(txtIdParcelamento.getText()),
              new Integer(txtQtdParcelas.getText()),
              txtVencimento.getSelectedItem().toString(),
              Util.parseBrStrToDouble(txtTaxas.getText()), idPessoa);
      rpt.exibirRelatorio();
    } else if (tblParcelas.getRowCount() == 0) {
      if (txtAnistia.getSelectedIndex() == -1) {
        Util.mensagemInformacao("Selecione o tipo de parcelamento (anistia)");
        return;
      }
      // The report receives a null connection here.
      Connection c=null;

      String ids = "";
      // The ids are joined with a trailing comma; for example "12,34,".
      for (int i = 0; i < tblDivida.getRowCount(); i++) {
        if (Boolean.parseBoolean(mdl1.getValueAt(i, 0).toString())) {
          ids += mdl1.getValueAt(i, 2).toString() + ",";
        }
      }

      RptAnistia rpt = new RptAnistia(c, acesso, null, ids, txtIdParcelamento.getText(), idPessoa,
              Util.parseBrStrToDouble(txtTaxas.getText()), txtAnistia.getSelectedItem());
      rpt.exibirRelatorio();
    } else {
      String ids = "";
      for (int i = 0; i < tblDivida.getRowCount(); i++) {
        if (Boolean.parseBoolean(mdl1.getValueAt(i, 0).toString())) {
          ids += mdl1.getValueAt(i, 2).toString() + ",";
        }
      }

      if (Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF")) {
        RptSimulacaoParcelamentoFacef rpt = new RptSimulacaoParcelamentoFacef(acesso,
                this.endereco, txtDevedor1.getText(),
                txtQtdParcelas.getText(), lstDividaParcItemSimulacao, ids, Util.parseBrStrToDouble(txtTaxas.getText()),
                txtAnistia.getSelectedItem(), txtFormaPgto.getSelectedIndex() == 3,porcentagem_entrada);
        rpt.exibirRelatorio();
      } else {
        RptSimulacaoParcelamento rpt = new RptSimulacaoParcelamento(acesso,
                this.endereco, txtDevedor1.getText(),
                txtQtdParcelas.getText(), lstDividaParcItemSimulacao);
        rpt.exibirRelatorio();
      }
    }
  }

  private void txtQtdParcelasKeyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
      atualizarDesconto();
      // The subtotal is refreshed before the anistia check, so the field updates even when
      // generation stops.
      txtSubTotal.setText(Util.formatarDecimal("###,###,##0.00", calculaSubtotal()));

      if (txtAnistia.getSelectedIndex() == -1) {
        Util.mensagemAlerta("Escolha o Tipo de Parcelamento!");
        return;
      }
      atualizarSimulacaoParc();
      gerarParcelas(false);
    }
  }

  private void txtQtdParcelasFocusLost(FocusEvent evt) {
    atualizarDesconto();
    txtSubTotal.setText(Util.formatarDecimal("###,###,##0.00", calculaSubtotal()));

    atualizarSimulacaoParc();
  }

  private void lblGerarParcelasMouseClicked(MouseEvent evt) {
    if (txtAnistia.getSelectedIndex() == -1) {
      Util.mensagemAlerta("Escolha o Tipo de Parcelamento!");
      return;
    }

    // Any anistia other than index 0 must pass validacaoAnistia before parcels are generated.
    if (txtAnistia.getSelectedIndex() > 0) {
      if (validacaoAnistia()) {
        gerarParcelas(false);
      }
    } else {
      gerarParcelas(false);
    }
  }
    private boolean temParcelamento;
    private String inscricao;
    private int id_profissao = 0;
    private int tp_pessoa = 0;

    private void tblParcelasMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblParcelasMouseClicked
        // Details open only once a plan is loaded. Column 9 holds the plan item ID and column 0
        // the installment number.
        if (txtIdParcelamento.getText().length() > 0) {
            btnSalvarObs.setVisible(false);
            int selectedRow = tblParcelas.getSelectedRow();
            if (evt.getClickCount() == 2) {
                DlgParcelamentoCadDetalhe dpcd = new DlgParcelamentoCadDetalhe(null, true, acesso, (Integer) mdl2.getCellAt(selectedRow, 9).getData(), (Integer) mdl2.getCellAt(selectedRow, 0).getData());
                dpcd.setVisible(true);
            }
        }
    }//GEN-LAST:event_tblParcelasMouseClicked

    private void txtDtParcelamentoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDtParcelamentoKeyPressed
        // Enter and the down arrow both move the focus to the number of installments.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN) {
            txtQtdParcelas.requestFocus();
        }
    }//GEN-LAST:event_txtDtParcelamentoKeyPressed

    private void AbaDividaComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_AbaDividaComponentShown
        btnSalvarFechar.setEnabled(true);
    }//GEN-LAST:event_AbaDividaComponentShown

    private void lblEstornoCancelametoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblEstornoCancelametoMouseClicked
        int id_divida = 0;

        // With the cancelled filter on, this reverses the cancellation of the selected debt. With
        // the filter off, it opens the list of cancelled plans for the debtor instead.
        if (ckbCanceladas.isSelected()) {

            if (tblDivida.getSelectedRow() == -1) {
                Util.mensagemAlerta("Selecione uma dívida cancelada para estornar!");
                return;
            }

            // Column 2 of the debt grid holds the debt ID. Column 8 holds the ID of the plan the
            // debt belongs to, or null when it is not parceled.
            id_divida = Integer.parseInt((mdl1.getValueAt(tblDivida.getSelectedRow(), 2)).toString());

            try {
                if (!dividaCancelada(id_divida)) {
                    Util.mensagemAlerta("Atenção, dívida selecionada não está cancelada!\n"
                            + "Selecione a dívida em vermelho(cancelada)");
                    return;
                }
                estornarCancelamentoDivida(id_divida);
            } catch (Exception e) {
                Util.mensagemErro(e.toString());
            }


        } else {
            DlgParcelamentosCancelados dpcd = new DlgParcelamentosCancelados((Window) getTopLevelAncestor(), true, acesso, idPessoa);
            dpcd.setVisible(true);
        }
        // The debt grid is refreshed in every case, including after an alert or an error.
        preencherTabelaDivida();
    }//GEN-LAST:event_lblEstornoCancelametoMouseClicked

    private void lkImprimirExtratoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lkImprimirExtratoMouseClicked
        StringBuilder pesquisa = new StringBuilder();
        // When an enrollment number is set, the statement is filtered by enrollment and debtor
        // name. Otherwise it is filtered by name only. Values are quoted with Util.quotarStr
        // before they are concatenated into the query.
        if (inscricao != null) {
            pesquisa.append(" AND D.INSCRICAO = ").append(Util.quotarStr(inscricao)).append(" AND P.NOME = ").append(Util.quotarStr(txtDevedor1.getText().trim()));
        } else {
            pesquisa.append("AND P.NOME = ").append(Util.quotarStr(txtDevedor1.getText().trim()));
        }
        String modelo = "";

        // An unknown extract model falls back to MODELO 1, the same as "0".
        switch (Global.modelo_extrato) {

            case "0":
                modelo = "MODELO 1";
                break;
            case "1":
                modelo = "MODELO 2";
                break;
            case "2":
                modelo = "MODELO COM ANISTIA";
                break;
            default:
                modelo = "MODELO 1";
                break;
        }

        RptExtratoDivida rpt = new RptExtratoDivida(null, acesso, null, pesquisa.toString(), "AND DI.STATUS = 0", "TODOS EXERCÍCIOS - SITUAÇÃO PARCELAS : ABERTAS", 0, modelo);
        rpt.exibirRelatorio();
        // The installment plan extract is offered only when the debtor has a plan, and it reuses
        // the same filter as the debt extract.
        if (temParcelamento) {
            if (Util.confirmado("Deseja imprimir extrato dos parcelamentos?")) {
                RptExtratoParcelamento rpt_parc = new RptExtratoParcelamento(null, acesso, null, pesquisa.toString(), null);
                rpt_parc.exibirRelatorio();
            }
        }

    }//GEN-LAST:event_lkImprimirExtratoMouseClicked

    private void ckbQuitadoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckbQuitadoActionPerformed
        preencherTabelaDivida();
    }//GEN-LAST:event_ckbQuitadoActionPerformed

    private void ckbCanceladasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckbCanceladasActionPerformed
        preencherTabelaDivida();
    }//GEN-LAST:event_ckbCanceladasActionPerformed

    private void ckbSelecaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckbSelecaoActionPerformed

        if (ckbSelecao.isSelected()) {
            marcarTodas();
        } else {
            desmarcarTodas();
        }
        // Changing the select-all box marks the current plan to be cleared, because the set of
        // debts has changed.
        limparParcelamento = true;
    }//GEN-LAST:event_ckbSelecaoActionPerformed

    private void tblDividaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tblDividaKeyReleased

        // The grid is reloaded after the selection has moved, which is why this runs on key
        // release.
        if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN) {

            // Reading the row assumes a row is selected. At index -1, getValueAt throws.
            Integer id_divida_grid = (Integer.parseInt((mdl1.getValueAt(tblDivida.getSelectedRow(), 2)).toString()));

            preencherTabelaDividaItem(id_divida_grid, mdl1.getValueAt(tblDivida.getSelectedRow(), 8));
            // A null plan column is read as 0, meaning no plan. The cancel button is enabled only
            // when the debt has a plan and that plan's status is 0.
            Integer parcelamento = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 8) == null ? "0" : (mdl1.getValueAt(tblDivida.getSelectedRow(), 8)).toString());
            if (parcelamento != 0) {
                if (getStatus(0, parcelamento) != 0) {
                    btnCancelarParc.setEnabled(false);
                } else {
                    btnCancelarParc.setEnabled(true);
                }
            } else {
                btnCancelarParc.setEnabled(false);
            }
        }
    }//GEN-LAST:event_tblDividaKeyReleased

    private void tblDividaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDividaMouseClicked

        // Reading the row assumes a row is selected, so a click on the grid with no selection
        // throws.
        Integer id_divida_grid = (Integer.parseInt((mdl1.getValueAt(tblDivida.getSelectedRow(), 2)).toString()));
        preencherTabelaDividaItem(id_divida_grid, mdl1.getValueAt(tblDivida.getSelectedRow(), 8));

        Integer parcelamento = Integer.parseInt(mdl1.getValueAt(tblDivida.getSelectedRow(), 8) == null ? "0" : (mdl1.getValueAt(tblDivida.getSelectedRow(), 8)).toString());

        // A null event skips the double-click check, so a caller passing null only refreshes the
        // items and the button state.
        if (evt != null) {
            if (evt.getClickCount() == 2) {
                // A double click loads the installments only for a debt whose status is 0.
                if (getStatus(id_divida_grid, 0) == 0) {
                    carregaParcelas(new Long(id_divida_grid));
                }
            }
        }

        if (parcelamento != 0) {
            if (getStatus(0, parcelamento) != 0) {
                btnCancelarParc.setEnabled(false);
            } else {
                btnCancelarParc.setEnabled(true);
            }
        } else {
            btnCancelarParc.setEnabled(false);
        }
    }//GEN-LAST:event_tblDividaMouseClicked

    private void lblBaixarParcialMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBaixarParcialMouseClicked

        if (txtIdParcelamento.getText() == null || txtIdParcelamento.getText().isEmpty()) {
            Util.mensagemErro("Não existem parcelas geradas!");
        } else {
            //VERIFICANDO SE O CONSUMIDOR POSSUI CRÉDITOS PARA ARCAR A BAIXA
            String sql = "SELECT SUM(VALOR) FROM DIVIDA_CREDITO_DEBITO"
                    + " WHERE ID_PESSOA=" + idPessoa
                    + " AND (TIPO_MOVIMENTO=0 OR TIPO_MOVIMENTO IS NULL)";
            try {
                double vlCreditos = 0;
                ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
                if (!rs.next()) {
                    rs.getStatement().close();
                    rs.close();
                    Util.mensagemErro("Impossível prosseguir. Consumidor não possui créditos disponíveis!");
                    return;
                }

                vlCreditos = rs.getDouble(1);
                rs.getStatement().close();
                rs.close();

                sql = "SELECT SUM(VALOR) FROM DIVIDA_CREDITO_DEBITO"
                        + " WHERE ID_PESSOA=" + idPessoa
                        + " AND TIPO_MOVIMENTO=1";
                rs = acesso.getConexao().createStatement().executeQuery(sql);
                //DEBITOS
                if (rs.next()) {
                    vlCreditos -= rs.getDouble(1);
                }

                rs.getStatement().close();
                rs.close();

                //SE NÃO POSSUIR CRÉDITO OU CRÉDITO É IGUAL A ZERO
                if (Util.truncarValor(vlCreditos + 0.005, 2) <= 0) {
                    Util.mensagemErro("Impossível prosseguir. Consumidor não possui créditos disponíveis!");
                    return;
                }

            } catch (Exception e) {
                Util.erro(e.getMessage(), e);
            }

            // JTable.getSelectedRows returns an empty array rather than null. With nothing
            // selected, the dialog opens with an empty array.
            if (tblParcelas.getSelectedRows() == null) {
                Util.mensagemErro("Favor, escolha as parcelas a serem baixadas");
            } else {

                ParcelamentoBaixaParcialAux[] pbpaAux = new ParcelamentoBaixaParcialAux[tblParcelas.getSelectedRows().length];
                int i = 0;
                for (Integer linha : tblParcelas.getSelectedRows()) {
                    // Column 5 holds the amount paid. Any non-zero value stops the whole
                    // operation, so a partial payment is never started for an installment that
                    // already has a payment.
                    if (mdl2.getRow(linha).getCell(5).getData() != null && Util.parseBrStrToDouble(mdl2.getRow(linha).getCell(5).getData().toString()) != 0.0) {
                        Util.mensagemInformacao("A parcela " + Util.extrairInteiro(mdl2.getRow(linha).getCell(0).getData()) + " já foi paga!");
                        return;
                    }
                    ParcelamentoBaixaParcialAux pbpa = new ParcelamentoBaixaParcialAux();
                    pbpa.setDtVencimento(Util.parseBrStrToDate((mdl2.getRow(linha).getCell(1).getData().toString())));
                    pbpa.setIdParcelamentoItem(Integer.parseInt(mdl2.getRow(linha).getCell(9).getData().toString()));
                    pbpa.setNrParcela(Integer.parseInt(mdl2.getRow(linha).getCell(0).getData().toString()));
                    pbpa.setVlParcela(Util.parseBrStrToDouble(mdl2.getRow(linha).getCell(2).getData().toString()));
                    pbpaAux[i++] = pbpa;
                }

                // When the dialog finishes, the callback clears the plan ID and reloads the
                // installment tab, so the screen shows the state after the payment.
                ParcelamentoBaixaParcial dlg = new ParcelamentoBaixaParcial(null, true, acesso, idPessoa, Integer.parseInt(txtIdParcelamento.getText()), new Callback() {
                    @Override
                    public void acao() {
                        txtIdParcelamento.setText("");
                        AbaParcComponentShown(null);
                    }
                }, pbpaAux);
                dlg.setVisible(true);
            }
        }


    }//GEN-LAST:event_lblBaixarParcialMouseClicked

    private void txtTotalGeralFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtTotalGeralFocusLost
    }//GEN-LAST:event_txtTotalGeralFocusLost

    private void btnEstornarParcActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEstornarParcActionPerformed
        if (Util.confirmado("Tem certeza que deseja estornar o parcelamento atual?")) {
            try {

                int idParcelamento = Integer.parseInt(txtIdParcelamento.getText().trim());
                String sql = "SELECT STATUS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO=?";
                PreparedStatement psConsulta = acesso.getConexao().prepareStatement(sql);
                psConsulta.setInt(1, idParcelamento);
                ResultSet rs = psConsulta.executeQuery();
                if (rs.next()) {
                    // Only a plan in status 2 may be reversed; this is the status the message
                    // calls cancelled. If the plan ID matches no row, the check is skipped and the
                    // reversal goes ahead.
                    if (rs.getInt(1) != 2) {
                        Util.mensagemErro("O parcelamento não está cancelado e portanto não pode ser estornado!");
                        rs.getStatement().close();
                        rs.close();
                        return;
                    }
                }
                rs.getStatement().close();
                rs.close();

                // Before anything is written, each debt spun off from a debt in this installment
                // plan is checked: it must not belong to another plan, must not be paid off
                // (status 3), and must not have a further split of its own (column 3 not null).
                // Any of these ends the reversal with no update made.
                sql = "SELECT D.ID_DIVIDA, D1.ID_DIVIDA, D2.ID_DIVIDA FROM DIVIDA D INNER JOIN DIVIDA D1 ON D1.ID_DIVIDA_PARENTE = D.ID_DIVIDA\n"
                        + " LEFT JOIN DIVIDA D2 ON D2.ID_DIVIDA_PARENTE=D1.ID_DIVIDA WHERE D.ID_DIVIDA IN (SELECT DDP1.ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO DDP1 WHERE\n "
                        + "DDP1.ID_PARCELAMENTO=?)";
                psConsulta = acesso.getConexao().prepareStatement(sql);
                psConsulta.setInt(1, idParcelamento);
                rs = psConsulta.executeQuery();
                while (rs.next()) {
                    sql = "SELECT DDP.ID_PARCELAMENTO, DDP.ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO DDP \n"
                            + " WHERE DDP.ID_DIVIDA =" + rs.getInt(2);
                    ResultSet rs2 = acesso.createStatement().executeQuery(sql);
                    if (rs2.next()) {
                        Util.mensagemErro("Não foi possível realizar o estorno. A dívida " + rs2.getInt(2) + " está vinculada ao parcelamento" + rs2.getInt(1));
                        rs.getStatement().close();
                        rs.close();
                        rs2.getStatement().close();
                        rs2.close();
                        return;
                    }
                    rs2.getStatement().close();
                    rs2.close();
                    
                    sql = "SELECT D.STATUS FROM DIVIDA D WHERE D.ID_DIVIDA =" + rs.getInt(2);
                    rs2 = acesso.createStatement().executeQuery(sql);
                    if (rs2.next()) {
                        if (rs2.getInt(1) == 3) {
                            Util.mensagemErro("Não foi possível realizar o estorno. A dívida " + rs.getInt(2) + " está quitada");
                            rs.getStatement().close();
                            rs.close();
                            rs2.getStatement().close();
                            rs2.close();
                            return;
                        }
                    }
                    rs2.getStatement().close();
                    rs2.close();
                    
                    
                    if (rs.getObject(3) != null) {
                        Util.mensagemErro("Não foi possível realizar o estorno. A dívida " + rs.getInt(2) + " possui vários desmembramentos");
                        rs.getStatement().close();
                        rs.close();
                        rs2.getStatement().close();
                        rs2.close();
                        return;
                    }

                }



                // The five updates below run in sequence and are made permanent by the single
                // commit further down. Items and debts go back to status 0 with PARCELADO = 1, so
                // they count again as parceled under this plan.
                sql = "UPDATE DIVIDA_ITEM SET STATUS=0, PARCELADO = 1 WHERE ID_DIVIDA_ITEM IN (SELECT DDP1.ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDP1 WHERE\n "
                        + "DDP1.ID_PARCELAMENTO=?)";
                PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                sql = "UPDATE DIVIDA SET STATUS=0, PARCELADO = 1 WHERE ID_DIVIDA IN (SELECT DDP1.ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO DDP1 WHERE\n "
                        + "DDP1.ID_PARCELAMENTO=?)";
                ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                // Only a plan in status 2 is reopened. The earlier check already refused any other
                // status, but a plan ID that matches no row passes that check, and then this
                // update touches nothing.
                sql = "UPDATE DIVIDA_PARCELAMENTO SET STATUS=0, DT_CANCELAMENTO=NULL, MOTIVO_CANC=NULL, ID_MOTIVO_CANC=NULL WHERE STATUS=2 AND ID_PARCELAMENTO = ?";
                ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                sql = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET STATUS=0 WHERE STATUS=2 AND ID_PARCELAMENTO = ?";
                ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                sql = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO SET DT_TERMINO=NULL WHERE ID_PARCELAMENTO = ?";
                ps = acesso.getConexao().prepareStatement(sql);
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
                ps.close();

                // The commit comes after all five updates, so a failure partway through leaves
                // nothing committed by this method. A SQLException or a non-numeric plan ID is
                // only logged, with no message to the user.
                acesso.getConexao().commit();
                Util.mensagemInformacao("Parcelamento estornado com sucesso!");
                fechar();

            } catch (SQLException | NumberFormatException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }//GEN-LAST:event_btnEstornarParcActionPerformed

    private void btnAjudaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnAjudaMouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Dívida Ativa/Parcelamento");
    }//GEN-LAST:event_btnAjudaMouseClicked

    private void lblImprimirFichaCadastral2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblImprimirFichaCadastral2MouseClicked
        try {
            alterarVencimentoParcela();
        } catch (SQLException ex) {
            Util.erro("Falha ao alterar vencimento da parcela.", ex);
        }
    }//GEN-LAST:event_lblImprimirFichaCadastral2MouseClicked

    private void btnSalvarObsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnSalvarObsMouseClicked
        alterarObservacao(Integer.parseInt(txtIdParcelamento.getText()));
    }//GEN-LAST:event_btnSalvarObsMouseClicked

    private void lbFileChooser12KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lbFileChooser12KeyPressed
        if (lbFileChooser12.isEnabled()) {
            eventoF12();
        }
    }//GEN-LAST:event_lbFileChooser12KeyPressed

    private void lbFileChooser12MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbFileChooser12MouseClicked
        eventoF6();
    }//GEN-LAST:event_lbFileChooser12MouseClicked

    private void txtCidadeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCidadeActionPerformed
        if (txtCidade.isEnabled()) {
            // Changing the city reloads the neighbourhoods and clears every field that depends on
            // it, so no address is left with a street from another city.
            UtilTributario.preencherComboBairro((Integer) UtilTributario.extrairChave(txtCidade), txtBairro, getTransacao(), null);
            txtBairro.setSelectedIndex(-1);
            txtLogradouro.setSelectedIndex(-1);
            txtNumero.setText("");
            txtComplemento.setText("");
        }
    }//GEN-LAST:event_txtCidadeActionPerformed

    private void lbFileChooser7KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lbFileChooser7KeyPressed
        if (lbFileChooser7.isEnabled()) {
            eventoF7();
        }
    }//GEN-LAST:event_lbFileChooser7KeyPressed

    private void lbFileChooser7MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbFileChooser7MouseClicked
        eventoF8();
    }//GEN-LAST:event_lbFileChooser7MouseClicked

    private void txtBairroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBairroActionPerformed
        if (txtBairro.isEnabled()) {
            UtilTributario.preencherComboLogradouro((Integer) UtilTributario.extrairChave(txtCidade), (Integer) UtilTributario.extrairChave(txtBairro), txtLogradouro, getTransacao(), null);
        }
    }//GEN-LAST:event_txtBairroActionPerformed

    private void lbFileChooser6KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lbFileChooser6KeyPressed
        if (lbFileChooser6.isEnabled()) {
            eventoF6();
        }
    }//GEN-LAST:event_lbFileChooser6KeyPressed

    private void lbFileChooser6MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbFileChooser6MouseClicked
        eventoF9();
    }//GEN-LAST:event_lbFileChooser6MouseClicked

    private void txtUFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtUFActionPerformed
        if (txtUF.isEnabled()) {
            // Changing the state clears the city and everything below it, in the same cascade as
            // the city field.
            UtilTributario.preencherComboCidade(txtCidade, getTransacao(), null, (String) UtilTributario.extrairChave(txtUF));
            txtCidade.setSelectedIndex(-1);
            txtBairro.setSelectedIndex(-1);
            txtLogradouro.setSelectedIndex(-1);
            txtNumero.setText("");
            txtComplemento.setText("");
        }
    }//GEN-LAST:event_txtUFActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtCodigoReqKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodigoReqKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
                @Override
                public void acao(DlgBuscaPessoa.Pessoa p) {
                    // The requester name is cleared first, so a search that finds nobody does not
                    // leave the previous name on screen.
                    txtRequerente1.setText("");
                    if (p != null) {
                        txtRequerente.setText(p.getNome());
                        txtRequerente1.setText(p.getNome());
                        txtCPF.setText(p.getCpf());
                        txtRg.setText(p.getRg());
                        txtCodigoReq.setText(Integer.toString(p.getId_pessoa()));
                        txtEstCivil.setSelectedItem(preencherEstCivil2(p.getEst_civil()));
                        txtProfissao.setSelectedItem(preencherProfissao2(p.getProfissao()));
                        id_profissao = p.getProfissao();
                        idRequerente = p.getId_pessoa();
                        tp_pessoa = p.getTp_pessoa();
                    }
                }
            }, "", "Busca de Pessoas");

            String id = txtCodigoReq.getText().trim();
            // The search runs after the callback has been set up. The tab is then switched to
            // index 2 so the requester data is visible.
            dlg.buscar(id, 1);
            tbdDivida.setSelectedIndex(2);
            txtRequerente1.requestFocus();
        }
    }//GEN-LAST:event_txtCodigoReqKeyPressed
    private javax.swing.JComboBox txtUF;
    private componente.EddyNumericField txtValor;


    private void tblDividaFocusLost(FocusEvent evt) {
        if (Global.febraban.intValue() == 19659196 && Global.Usuario.id_perfil != 4) {
            // Retirar o protesto de uma divida ja protestada exige confirmacao de senha (pedida uma unica vez)
            Boolean supervisor = false;
            for (int i = 0; i < tblDivida.getRowCount(); i++) {
                EddyTableModel.Row r = mdl1.getRow(i);
                long idDivida = Long.parseLong(r.getCell(2).getData().toString());
                String sql = "";
                if (r.getCell(1).getData().equals(true)) {
                    sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 1 WHERE ID_DIVIDA = ?";
                } else {
                    String sql2 = "SELECT DIVIDA_PROTESTADA FROM DIVIDA WHERE ID_DIVIDA = ?"
                            + " AND DIVIDA_PROTESTADA = 1";
                    try {
                        PreparedStatement ps = acesso.getConexao().prepareStatement(sql2);
                        ps.setObject(1, idDivida);
                        ResultSet rs = ps.executeQuery();
                        if (rs.next()) {
                            DlgConfirmarSenha dlg = new DlgConfirmarSenha(acesso.getConexao());
                            dlg.setVisible(!supervisor);
                            if (dlg.isPermitir() || supervisor) {
                                sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 0 WHERE ID_DIVIDA = ?";
                                supervisor = true;
                            }
                        } else {
                            sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 0 WHERE ID_DIVIDA = ?";
                        }
                    } catch (SQLException ex) {
                        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                try {
                    if (!sql.equals("")) {
                        PreparedStatement st = acesso.getConexao().prepareStatement(sql);
                        st.setObject(1, idDivida);
                        st.executeUpdate();
                        acesso.getConexao().commit();
                        st.close();
                    }
                } catch (Exception e) {
                    Util.erro("Falha ao atualizar o protesto da d\u00edvida.", e);
                }
            }
        } else {
            String sql = "";
            for (int i = 0; i < tblDivida.getRowCount(); i++) {
                EddyTableModel.Row r = mdl1.getRow(i);
                if (r.getCell(1).getData().equals(true)) {
                    sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 1 WHERE ID_DIVIDA = ?";
                } else {
                    sql = "UPDATE DIVIDA SET DIVIDA_PROTESTADA = 0 WHERE ID_DIVIDA = ?";
                }
                try {
                    PreparedStatement st = acesso.getConexao().prepareStatement(sql);
                    st.setLong(1, Long.parseLong(r.getCell(2).getData().toString()));
                    st.executeUpdate();
                    acesso.getConexao().commit();
                    st.close();
                } catch (Exception e) {
                    Util.erro("Falha ao atualizar o protesto da d\u00edvida.", e);
                }
            }
        }
    }

    private void atualizarSimulacaoParc() {
        if (!txtQtdParcelas.getText().isEmpty()) {
            txtParcSimulacao.setText(Util.formatarDecimal("###,###,##0.00", calculaSubtotal() / Integer.parseInt(txtQtdParcelas.getText())));
        }
    }

    private void txtVlEntradaFocusLost(FocusEvent evt) {
        atualizarSimulacaoParc();
    }

    private void lblImprimirExtratoMouseClicked(MouseEvent evt) {
        RptExtratoParcelamento rpt = new RptExtratoParcelamento(null, acesso, " ORDER BY DP.ID_PARCELAMENTO", "WHERE DP.ID_PARCELAMENTO = " + txtIdParcelamento.getText(), 0);
        rpt.exibirRelatorio();
    }

    private void lblImprimirTermoMouseClicked(MouseEvent evt) {
        RptTermoSuspensao rpt = new RptTermoSuspensao(acesso, txtIdParcelamento.getText());
        rpt.exibirRelatorio();
    }

    private void txtEstCivilKeyPressed(java.awt.event.KeyEvent evt) {

    }

    private void txtProfissaoActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void txtProfissaoKeyPressed(java.awt.event.KeyEvent evt) {

    }

    private void lbFileChooser10MouseClicked(java.awt.event.MouseEvent evt) {
        DlgBuscaProfissao dlg = new DlgBuscaProfissao(acesso.getConexao(), new DlgBuscaProfissao.Callback() {

            @Override
            public void acao(DlgBuscaProfissao.Profissao p) {
                if (p == null) {
                    txtProfissao.setSelectedIndex(-1);
                } else {
                    txtProfissao.setSelectedItem(preencherProfissao2(p.getId_profissao()));
                    id_profissao = p.getId_profissao();
                }

            }
        }, "", null);
        dlg.buscar("");

    }

    private void lbCidadeChooser1MouseClicked(java.awt.event.MouseEvent evt) {
        final JDialog janela = new JDialog((Window) getTopLevelAncestor(), "Profiss\u00e3o");
        janela.setModal(true);
        janela.setSize(640, 480);
        janela.setLocationRelativeTo(null);
        janela.setLayout(new BorderLayout());
        String[] pessoa = {"0"};
        ProfissaoCad cad = new ProfissaoCad(acesso, pessoa, Global.administrador) {

            @Override
            public void fechar() {
                janela.dispose();
            }
        };

        janela.add(cad, BorderLayout.CENTER);
        janela.setVisible(true);
    }

    private void lblAlterarParcelaMouseClicked(MouseEvent evt) {
        if(lblAlterarParcela.getText().equals("Alterar Valor Parcela")){ 
            alterParcelamentoItem();
        }else{
            salvarParcelamentoItem();
        }
        
    }

    private void lblCancelarAlteracaoMouseClicked(MouseEvent evt) {

        if (linhaEdicao != null) {
            tblParcelas.editCellAt(-1, -1);
            mdl2.fireTableDataChanged();
            linhaEdicao.setRowEditable(false);
            linhaEdicao.setRowBackground(null);
            linhaEdicao.setRowForeground(null);
            int idx_edicao = mdl2.getRowIndex(linhaEdicao);
            mdl2.fireTableRowsUpdated(idx_edicao, idx_edicao);
            linhaEdicao = null;
            alterarLblAlterarParcela();
            try {
                preencherParcelamento(Long.parseLong(txtIdParcelamento.getText()));
                btnSalvarFechar.setEnabled(false);
            } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    private void lblContratoAssuncaoMouseClicked(MouseEvent evt) {
        RptContratoAssuncao rpt = new RptContratoAssuncao(acesso, txtIdParcelamento.getText(), true);
        rpt.exibirRelatorio();
    }

    private void btnBaixarParcelaActionPerformed(java.awt.event.ActionEvent evt) {
        double valorAbatimento = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        LocalDate currentDate = LocalDate.now();
        Connection cc = acesso.getConexao();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("ddMMyy");

        try {
            // Obtenha o valor do abatimento do campo de texto
            valorAbatimento = txtValor.getDoubleValue();

            // Obter a data atual no formato desejado
            String formattedDate = currentDate.format(formatter);

            // Consulta para verificar se o valor de LOTE já existe
            String sql = "SELECT * FROM BAIXA_BAIXAS WHERE LOTE = ?";
            PreparedStatement selectStatement = cc.prepareStatement(sql);
            selectStatement.setInt(1, Integer.parseInt(formattedDate));
            ResultSet rs = selectStatement.executeQuery();

            if (!rs.next()) {
                // Se o LOTE não existe, insira um novo registro
                sql = "INSERT INTO BAIXA_BAIXAS (id_baixa, lote, vl_deposito, dt_baixa, dt_movimento, dt_deposito) VALUES (?, ?, ?, ?, ?, ?)";
                PreparedStatement insertStatement = cc.prepareStatement(sql);
                sql = "SELECT MAX(id_baixa) + 1 FROM BAIXA_BAIXAS";
                ResultSet rs2 = (cc.createStatement()).executeQuery(sql);
                rs2.next();
                insertStatement.setInt(1, rs2.getInt(1));
                insertStatement.setInt(2, Integer.parseInt(formattedDate));
                insertStatement.setDouble(3, valorAbatimento);
                insertStatement.setDate(4, new java.sql.Date(System.currentTimeMillis()));
                insertStatement.setDate(5, new java.sql.Date(System.currentTimeMillis()));
                insertStatement.setDate(6, new java.sql.Date(System.currentTimeMillis()));
                insertStatement.executeUpdate();
                rs2.close();
            } else {
                // Se o LOTE já existe, atualize o VL_DEPOSITO
                sql = "UPDATE BAIXA_BAIXAS SET vl_deposito = vl_deposito + ? WHERE LOTE = ?";
                PreparedStatement updateStatement = cc.prepareStatement(sql);
                updateStatement.setDouble(1, valorAbatimento);
                updateStatement.setInt(2, Integer.parseInt(formattedDate));
                updateStatement.executeUpdate();
                updateStatement.close();
            }

            rs.close();
            selectStatement.close();
            cc.commit();

        } catch (ParseException | SQLException ex) {
            Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Percorra as parcelas, começando pela última parcela
        for (int i = tblParcelas.getRowCount() - 1; i >= 0 && valorAbatimento > 0; i--) {
            // Verifique se a parcela está em aberto
            if (tblParcelas.getValueAt(i, 3) == null) {
                // Obtenha o valor da parcela
                double valorParcela = Double.parseDouble(tblParcelas.getValueAt(i, 2).toString().replace(".", "").replaceAll(",", "."));

                // Verifique se o abatimento é suficiente para pagar a parcela completamente
                if (valorAbatimento >= valorParcela) {
                    // Atualize a parcela com a data de baixa, valor da baixa, tipo da baixa e o lote
                    double valorAbatido = valorParcela;
                    valorAbatimento -= valorParcela; // Reduzir o valor restante para abatimento
                    tblParcelas.setValueAt(Util.parseSqlToBrDate(new java.util.Date()), i, 3); // Data de baixa
                    tblParcelas.setValueAt(valorAbatido, i, 5);
                    tblParcelas.setValueAt("BAIXA POR ABATIMENTO", i, 7); // Tipo da baixa
                    tblParcelas.setValueAt(currentDate.format(formatter), i, 8);
                    tblParcelas.setValueAt(Util.parseSqlToBrDate(new java.util.Date()), i, 10);
                    int id_parcelamento_item = (Integer) tblParcelas.getValueAt(i, 9);
                    baixar(id_parcelamento_item, valorAbatido, currentDate.format(formatter));
                } else {
                    // Se o abatimento for menor do que o valor da parcela, crie uma nova parcela para o excedente
                    double valorAbatido = valorAbatimento;

                    // Crie uma nova parcela no banco de dados
                    int id_parcelamento_item = (Integer) tblParcelas.getValueAt(i, 9);
                    String sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, PARCELA, VL_PRINCIPAL, DT_VENCIMENTO, VL_TOTAL, IS_ADICIONAL, NOSSO_NUMERO, ID_PESSOA, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                    try {

                        String dateString = (String) tblParcelas.getValueAt(i, 1);
                        java.util.Date utilDate = sdf.parse(dateString);
                        java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
                        System.out.println("DT_VENCIMENTO: " + sqlDate);

                        PreparedStatement insertStatement = cc.prepareStatement(sql);
                        id_parcelamento_item = novoIdParcelamentoItem();
                        insertStatement.setInt(1, id_parcelamento_item);
                        insertStatement.setInt(2, Integer.parseInt(txtIdParcelamento.getText()));
                        insertStatement.setInt(3, Integer.parseInt(tblParcelas.getValueAt(i, 0).toString()));
                        insertStatement.setDouble(4, valorParcela - valorAbatimento);
                        insertStatement.setObject(5, sqlDate);
                        insertStatement.setDouble(6, valorParcela - valorAbatimento);
                        insertStatement.setInt(7, 1);
                        String nossoNumeroStr = tblParcelas.getValueAt(i, 6).toString();
                        int nossoNumero = Integer.parseInt(nossoNumeroStr);

                        // Insira o valor na instrução SQL
                        insertStatement.setInt(8, nossoNumero);
                        insertStatement.setInt(9, idPessoa);
                        insertStatement.setInt(10, 0);
                        insertStatement.executeUpdate();

                        String update = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_TAXA, ID_PARCELAMENTO_ITEM, VALOR) VALUES (5, ?, ?)";
                        PreparedStatement updateStatement = cc.prepareStatement(update);
                        updateStatement.setInt(1, id_parcelamento_item);
                        updateStatement.setDouble(2, valorParcela - valorAbatimento);
                        updateStatement.executeUpdate();
                        updateStatement.close();

                        valorAbatimento = 0;

                        cc.commit();
                        cc.close();

                        id_parcelamento_item = (Integer) tblParcelas.getValueAt(i, 9);
                        baixar(id_parcelamento_item, valorAbatido, currentDate.format(formatter));
                    } catch (SQLException | ParseException ex) {
                        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }

            }
        }

        try {
            preencherParcelamento(Long.parseLong(txtIdParcelamento.getText()));
            ((AbstractTableModel) tblParcelas.getModel()).fireTableDataChanged();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void txtFormaPgtoFocusLost(FocusEvent evt) {
        if(txtFormaPgto.getSelectedIndex() == 4){
            jLabel26.setText("Desmembramento:");
        }else{
            jLabel26.setText("Entrada:");
        }
    }


    private void alterParcelamentoItem(){
        if(tblParcelas.getSelectedRow() != -1){
            tblParcelas.setEditingRow(tblParcelas.getSelectedRow());
            if(txtIdParcelamento.getText().equals("")){
                Util.mensagemAlerta("Salve o parcelamento antes para relizar a altera\u00e7\u00e3o!");       
            }else if(mdl2.getRow(tblParcelas.getEditingRow()).getCell(3).getData() != null){
                Util.mensagemAlerta("Parcela possui pagamento!");   
            }else{
                linhaEdicao = mdl2.getRow(tblParcelas.getEditingRow());
                linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
                for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                    linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
                }
                linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
                int i = mdl2.getRowIndex(linhaEdicao);
                linhaEdicao.getCell(2).setEditable(true);
                mdl2.fireTableRowsUpdated(i, i);
                alterarLblAlterarParcela();
            }
        }else{            
            Util.mensagemAlerta("Selecione um item!");
        }  
    }
	private void salvarParcelamentoItem(){
		
		if(linhaEdicao != null){
			
			try{
				// Ends any cell still being edited so the typed value reaches the row model before
				// it is read; if nothing is being edited the failure is ignored.
				tblParcelas.getCellEditor().stopCellEditing();
			}catch(Exception e){
				
			}
			
			// Column 2 holds the installment value in Brazilian format, column 0 its number and
			// column 9 its id; the row before editing is kept apart for comparison.
			double valorAntigo = Util.parseBrStrToDouble(linhaAntiga.getCell(2).getData().toString());
			double valorNovo = Util.parseBrStrToDouble(linhaEdicao.getCell(2).getData().toString());

			double diff = 0;
			boolean adicionar = false;
			int parcela = Integer.parseInt(linhaAntiga.getCell(0).getData().toString());
			int id_parcelamento_item = Integer.parseInt(linhaAntiga.getCell(9).getData().toString());
			// A zero installment is refused before any database access.
			if(valorNovo == 0){
				Util.mensagemAlerta("Não é permitido zera o valor da parcela!");
				return;
			}
			
			// A lower new value means the removed amount is pushed onto a later installment;
			// "adicionar" refers to that later installment, not to the edited one.
			if(valorAntigo > valorNovo){
				adicionar = true;
			}
			// Positive diff means the edited installment grew and later ones must shrink; negative
			// means it shrank. Example: 100,00 to 130,00 gives diff 30,00 taken from later
			// installments.
			diff = valorNovo - valorAntigo;
			
			String sql ;
			
			// All statements share one new transaction; any SQLException skips the commit and the
			// connection is closed in the finally block.
			Connection con = acesso.novaTransacao();
			ResultSet rs = null;
			try {
				long id_parcelamento = Long.parseLong(txtIdParcelamento.getText().trim());
				sql = "select sum(vl_total) from divida_parcelamento_item\n" +
						"where id_parcelamento = "+id_parcelamento+" and parcela > "+parcela+"\n" +
						"and dt_pagamento is null and (dt_cancelamento is null or parcela_cancelada_alteracao = true)";
				double sum_parcelas = acesso.getPrimeiroValorDbl(con, sql);
				
				// The adjustment runs only if the later open installments can absorb an increase
				// (diff positive), or whenever the value goes down; a decrease is always allowed
				// because it adds to a later installment.
				if(sum_parcelas >= diff  || adicionar){
					 // Declining the confirmation leaves without changes; the finally block still
					 // closes the connection.
					 if(!Util.confirmado("Ao selecionar para ajustar o valor da parcela o valor adicionado/abatido será abatido da última parcela, Deseja continua?")){
						 return;
					 }
					 
					// Variáveis para controle do ajuste
					boolean orderAlterar = false;
					
					// Se estiver adicionnando valor, então verifico se tem alguma parcela cancelada para alteração, pois essas primeiro recebem valor
					if(adicionar){
						sql = "select count(1) from divida_parcelamento_item where id_parcelamento = "+id_parcelamento+" and parcela_cancelada_alteracao = true;" ;
						int count = acesso.getPrimeiroValorInt(con, sql);

						if(count > 0){
							orderAlterar = true;
						}
					}
					
					// When reducing, later installments are consumed from the last one backwards;
					// when adding and some installment was cancelled for alteration, those come
					// first, then ascending order.
					sql = "select id_parcelamento_item, vl_principal, vl_multa, vl_juros, vl_correcao, vl_acrescimo, vl_total from divida_parcelamento_item\n" +
							"where id_parcelamento = "+id_parcelamento+" and parcela > "+parcela+"\n" +
							"and dt_pagamento is null and (dt_cancelamento is null or parcela_cancelada_alteracao = true)" +
							(!orderAlterar ? "\norder by parcela desc" : "\norder by parcela_cancelada_alteracao desc, parcela");
					double vl_total_abatido = 0, vl_principal_abatido = 0,
							vl_juros_abatido = 0, vl_correcao_abatido = 0,
							vl_multa_abatido = 0, vl_acrescimo_abatido = 0;
					// Per fee id, the total moved between installments, later applied to the
					// edited installment's fee rows.
					Map<Integer, Double> taxas_abatido = new HashMap<Integer, Double>();
					int id_pri_parcelamento_item = 0;
					
					int delete = 0;
					
					//Se for adicionar valor então, busco o primeiro registro e adiciono nele a diferença
					if(adicionar){
						double vl_principal = 0, vl_juros = 0, vl_multa = 0, vl_correcao = 0,
								vl_acrescimo = 0, vl_total = 0;
						
						String sql_parcela = "select vl_principal, vl_multa, vl_juros, vl_correcao, vl_acrescimo, vl_total from divida_parcelamento_item\n" +
								"where id_parcelamento_item = " + id_parcelamento_item;
						
						rs = con.createStatement().executeQuery(sql_parcela);
						
						if(rs.next()){
							vl_principal = rs.getDouble("VL_PRINCIPAL");
							vl_juros = rs.getDouble("VL_JUROS");
							vl_multa = rs.getDouble("VL_MULTA");
							vl_correcao = rs.getDouble("VL_CORRECAO");
							vl_acrescimo = rs.getDouble("VL_ACRESCIMO");
							vl_total = rs.getDouble("VL_TOTAL");
						}
						
						rs = con.createStatement().executeQuery(sql);
						if(rs.next()){
								
							// The removed amount is split across components in the same proportion
							// as the edited installment. Example: principal 80 of total 100 and
							// diff -20 gives principal +16 on the receiving installment.
							double prop_principal = vl_principal * (((diff*-1)/vl_total));
							double prop_correcao = vl_correcao * (((diff*-1)/vl_total));
							double prop_juros = vl_juros * (((diff*-1)/vl_total));
							double prop_multa = vl_multa * (((diff*-1)/vl_total));
							double prop_acrescimo = vl_acrescimo *(((diff*-1)/vl_total));
							
							// Atualizando Taxas que compoem o parcelamento item
							Map<Integer, Double> taxas = getTaxasParcelamentoItem(con, id_parcelamento_item);
							
							for (Map.Entry<Integer, Double> entry : taxas.entrySet()) {
								Integer key = entry.getKey();
								Double value = entry.getValue();
								
								double prop_taxa = value * (((diff*-1)/vl_total));
								// The fee may not yet exist on the receiving installment, so it is
								// updated when present and inserted otherwise.
								sql = "select count(1) from divida_parcelamento_item_taxa where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM")+"\n" +
										"and id_taxa = "+key;
								
								int isTaxa = acesso.getPrimeiroValorInt(con, sql);
								if(isTaxa > 0){
									sql = "update divida_parcelamento_item_taxa set valor = valor + "+prop_taxa+"\n" +
											"where id_taxa = "+key+" and id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
								}else{
									sql = "insert into divida_parcelamento_item_taxa (id_parcelamento_item, id_taxa, valor)\n" +
											"values("+rs.getInt("ID_PARCELAMENTO_ITEM")+", "+key+", "+prop_taxa+")";
								}

								acesso.executarUpdate(con, sql);
								
								if(taxas_abatido.containsKey(key)){
									prop_taxa += taxas_abatido.get(key);
								}
								
								taxas_abatido.put(key, prop_taxa);
							}
							vl_total_abatido = prop_principal + prop_correcao + prop_juros + prop_multa + prop_acrescimo;
							
							// Rounding in the proportional split can leave the sum off from the
							// removed amount; the gap is absorbed by the principal so the total
							// matches exactly.
							double diff_aj = vl_total_abatido - (diff*-1); 
							prop_principal -= diff_aj;
							vl_total_abatido = prop_principal + prop_correcao + prop_juros + prop_multa + prop_acrescimo;
							
							// Receiving value reopens a cancelled-for-alteration installment and
							// gives it a new nosso número, since the amount of its guide changes.
							sql = "update divida_parcelamento_item set dt_cancelamento = null, cancelado_pagamento = null, motivo_cancelamento = null, status = 0, parcela_cancelada_alteracao = false,\n"+
								  "dt_banco = null, nosso_numero = "+gerarNossoNumero()+","+
								  "vl_principal = vl_principal + "+prop_principal+",vl_juros = vl_juros + "+prop_juros+"\n" +
									",vl_multa = vl_multa + "+prop_multa+",vl_correcao = vl_correcao + "+prop_correcao+
									", vl_acrescimo = vl_acrescimo + "+prop_acrescimo+"\n," +
									"vl_total = vl_total + "+vl_total_abatido+" where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
								
							acesso.executarUpdate(con, sql);
						}
					}else{
						// Tratando o abatimento de parcelas
						rs = con.createStatement().executeQuery(sql);
						while(rs.next()){
							if(id_pri_parcelamento_item == 0){
								id_pri_parcelamento_item = rs.getInt("ID_PARCELAMENTO_ITEM");
							}
							
							double vl_principal = rs.getDouble("VL_PRINCIPAL");
							double vl_juros = rs.getDouble("VL_JUROS");
							double vl_multa = rs.getDouble("VL_MULTA");
							double vl_correcao = rs.getDouble("VL_CORRECAO");
							double vl_acrescimo = rs.getDouble("VL_ACRESCIMO");
							double vl_total = rs.getDouble("VL_TOTAL");
							double prop_principal = 0;
							double prop_correcao = 0;
							double prop_juros = 0;
							double prop_multa = 0;
							double prop_acrescimo = 0;
							
							// What still has to be taken from later installments; once the whole
							// diff is covered, remaining rows are skipped.
							double vl_abatido = diff - vl_total_abatido;
							if(vl_abatido <= 0){
								continue;
							}
								
							// An installment whose whole total fits in the remaining diff is
							// deleted instead of reduced to zero, and all its components and fees
							// are carried to the edited installment.
							if(vl_abatido >= vl_total){
								vl_total_abatido += vl_total;
								vl_principal_abatido += vl_principal;
								vl_juros_abatido += vl_juros;
								vl_multa_abatido += vl_multa;
								vl_correcao_abatido += vl_correcao;
								vl_acrescimo_abatido += vl_acrescimo;
								
								// Atualizando Taxas que compoem o parcelamento item
								Map<Integer, Double> taxas = getTaxasParcelamentoItem(con, rs.getInt("ID_PARCELAMENTO_ITEM"));
								
								for (Map.Entry<Integer, Double> entry : taxas.entrySet()) {
									Integer key = entry.getKey();
									Double value = entry.getValue();
									
									if(taxas_abatido.containsKey(key)){
										value += taxas_abatido.get(key);
									}
									
									taxas_abatido.put(key, value);
								}
								
								// Excluindo as parcelas para abater o valor 			
								String cancelado = "Parcela cancelada em reajuste de parcelamento";
	
								// Child rows are deleted before the installment itself so the link
								// and fee rows do not point to a removed item.
								sql = "delete from divida_divida_parcelamento_item where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM")+";" +
										"delete from divida_parcelamento_item_taxa where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM")+";\n" +
										"delete from divida_parcelamento_item where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
								
								acesso.executarUpdate(con, sql);
								// Counted so qtd_parcelas of the parcelamento can be lowered by
								// the same number afterwards.
								delete++;
								
								continue;
							}
							
							// Partial reduction: each component loses the share
							// vl_abatido/vl_total. Example: total 50, vl_abatido 10 removes 20% of
							// each component.
							prop_principal = vl_principal * ((vl_abatido/vl_total));
							prop_correcao = vl_correcao * ((vl_abatido/vl_total));
							prop_juros = vl_juros * ((vl_abatido/vl_total));
							prop_multa = vl_multa * ((vl_abatido/vl_total));
							prop_acrescimo = vl_acrescimo *((vl_abatido/vl_total));
							
							// Atualizando Taxas que compoem o parcelamento item
							Map<Integer, Double> taxas = getTaxasParcelamentoItem(con, rs.getInt("ID_PARCELAMENTO_ITEM"));
							
							for (Map.Entry<Integer, Double> entry : taxas.entrySet()) {
								Integer key = entry.getKey();
								Double value = entry.getValue();
								
								double prop_taxa = value * (vl_abatido/vl_total);
								
								sql = "update divida_parcelamento_item_taxa set valor = valor - "+prop_taxa+"\n" +
										"where id_taxa = "+key+" and id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
								
								acesso.executarUpdate(con, sql);
								
								if(taxas_abatido.containsKey(key)){
									prop_taxa += taxas_abatido.get(key);
								}
								
								taxas_abatido.put(key, prop_taxa);
							}
							
							// The reduction is recomputed from the rounded parts so the running
							// total matches what was actually subtracted.
							vl_abatido = prop_principal + prop_correcao + prop_juros + prop_multa + prop_acrescimo;
							
							vl_total_abatido += vl_abatido;
							vl_principal_abatido += prop_principal;
							vl_juros_abatido += prop_juros;
							vl_multa_abatido += prop_multa;
							vl_correcao_abatido += prop_correcao;
							vl_acrescimo_abatido += prop_acrescimo;
							
							sql = "update divida_parcelamento_item set dt_banco = null, nosso_numero = "+gerarNossoNumero()+"," +
									      "vl_principal = vl_principal - "+prop_principal+",vl_juros = vl_juros - "+prop_juros+
									",vl_multa = vl_multa - "+prop_multa+",vl_correcao = vl_correcao - "+prop_correcao+
									", vl_acrescimo = vl_acrescimo - "+prop_acrescimo+"\n," +
									"vl_total = vl_total - "+vl_abatido+
									" where id_parcelamento_item = "+rs.getInt("ID_PARCELAMENTO_ITEM");
							
							acesso.executarUpdate(con, sql);
						}
					}
					
					// Atualizando informação da qauntidade de parcelas do parcelamento
					if (delete > 0){
						sql = "update divida_parcelamento set qtd_parcelas = qtd_parcelas - "+delete+" where id_parcelamento = " + id_parcelamento;
						acesso.executarUpdate(con, sql);
					}

					// Se o abatimento não atingiu o valor todo que foi informado, então eu coloco o restante no primeiro valor dessa lista
					if(vl_total_abatido < diff && !adicionar){
						double diff_aj = diff - vl_total_abatido;
						vl_principal_abatido += diff_aj;
						vl_total_abatido += diff_aj;
						sql = "update divida_parcelamento_item set dt_banco = null, nosso_numero = "+gerarNossoNumero()+"," +
								      "vl_principal = vl_principal - "+diff_aj+"," +
								"vl_total = vl_total - "+diff_aj+
								" where id_parcelamento_item = "+id_pri_parcelamento_item;
						
						acesso.executarUpdate(con, sql);
					}						
						
					if(adicionar){
						// Share by which every component of the edited installment is lowered.
						// Example: old value 200, new 150 gives diff -50 and prop 0,25.
						double prop = (diff*-1)/valorAntigo;
						
						// Atualizado Taxas
						for (Map.Entry<Integer, Double> entry : taxas_abatido.entrySet()) {
							Integer key = entry.getKey();
							
							// Only fees that were moved to the receiving installment are lowered
							// here, by the same share.
							sql = "update divida_parcelamento_item_taxa set valor = valor - (valor * "+prop+")\n" +
									"where id_taxa = "+key+" and id_parcelamento_item = "+id_parcelamento_item;
							
							acesso.executarUpdate(con, sql);
						}
						
						// Atualizando Vl. Parcela
						sql = "update divida_parcelamento_item set dt_banco = null, nosso_numero = "+gerarNossoNumero()+", " +
							      "vl_principal = vl_principal - (vl_principal * "+prop+")\n,"+
							      "vl_juros = vl_juros  - (vl_juros * "+prop+"), vl_multa = vl_multa  - (vl_multa * "+prop+")," +
							      "vl_correcao = vl_correcao - (vl_correcao * "+prop+")\n, vl_acrescimo = vl_acrescimo - (vl_acrescimo * "+prop+")," +
							      "vl_total = vl_total - "+(diff*-1)+" where id_parcelamento_item = "+id_parcelamento_item;
							
						acesso.executarUpdate(con, sql);
					}else{
						// Atualizado Taxas
						for (Map.Entry<Integer, Double> entry : taxas_abatido.entrySet()) {
							Integer key = entry.getKey();
							Double value = entry.getValue();
							
							// The edited installment receives exactly the fee amounts taken from
							// the later installments.
							sql = "update divida_parcelamento_item_taxa set valor = valor + "+value+"\n" +
									"where id_taxa = "+key+" and id_parcelamento_item = "+id_parcelamento_item;
							
							acesso.executarUpdate(con, sql);
						}
						
						// Atualizando Vl. Parcela
						sql = "update divida_parcelamento_item set dt_banco = null, nosso_numero = "+gerarNossoNumero()+", " +
							      "vl_principal = vl_principal + "+vl_principal_abatido+",vl_juros = vl_juros + "+vl_juros_abatido+"\n" +
							      ",vl_multa = vl_multa + "+vl_multa_abatido+",vl_correcao = vl_correcao + "+vl_correcao_abatido+
							      ", vl_acrescimo = vl_acrescimo + "+vl_acrescimo_abatido+"\n," +
							      "vl_total = vl_total + "+vl_total_abatido+" where id_parcelamento_item = "+id_parcelamento_item;
							
						acesso.executarUpdate(con, sql);
					}
					
					// Runs inside the same transaction before commit, so all the adjustments
					// become visible together.
					scriptAjusteParcelamento(con, Long.parseLong(txtIdParcelamento.getText()));
						
					con.commit();
					
					// Guides are registered only after commit, since the new nosso número values
					// must already be stored.
					registrarParcelamento(Long.parseLong(txtIdParcelamento.getText()));
					
					// Clearing the edit state returns the screen to view mode before the table is
					// reloaded.
					linhaEdicao = null;
					linhaAntiga = null;
					
					alterarLblAlterarParcela();
					preencherParcelamento(Long.parseLong(txtIdParcelamento.getText()));
					btnSalvarFechar.setEnabled(false);
				}else{
					Util.mensagemAlerta("Valor informado maior que a somatoria dos valores posteriores a parcela!");
				}
			} catch (SQLException ex) {
				Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
			}finally{
				try {
					if(rs!=null){
						rs.getStatement().close();
						rs.close();
					}
					con.close();
				} catch (SQLException ex) {
					Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		
	}
	
	/**
	 * Returns fee id to value for one installment; on a query error the failure is logged and an
	 * empty or partial map is returned.
	 */
	private Map<Integer, Double> getTaxasParcelamentoItem(Connection con, int id_parcelamento_item){
		Map<Integer, Double> taxas = new HashMap<Integer, Double>();
		String sql = "select id_taxa, valor from divida_parcelamento_item_taxa where id_parcelamento_item = "+id_parcelamento_item;
		ResultSet rs = null;
		try {
			rs = con.createStatement().executeQuery(sql);
			while(rs.next()){
				taxas.put(rs.getInt("ID_TAXA"), rs.getDouble("VALOR"));
			}
		} catch (SQLException ex) {
			Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
		}finally{
			if(rs!=null){
				try {
					rs.getStatement().close();
					rs.close();
				} catch (SQLException ex) {
					Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		
		return taxas;
	}
	
	/**
	 * Registers the parcelamento's guides and lists only those marked "Erro", with position 2 as
	 * nosso número and 1 as reason.
	 */
	private void registrarParcelamento(long id_parcelamento) throws SQLException {		
		comum.RegistroTributo registroTributario;
		
		try (Connection cnn = acesso.novaTransacao()) {
			registroTributario = new comum.RegistroTributo(getTransacao(), Global.getIdBancoBoleto(cnn));
		}
		List<String[]> registros = registroTributario.registroDivida(
			String.valueOf(id_parcelamento),
			false,
			false
		);
		
		if(!registros.isEmpty()){
			String msg = "";
			
			for(String[] registro: registros){
				if(registro[0].equals("Erro"))
					msg += "Nosso Número: " + registro[2] + ", Motivo: " + registro[1] + "\n";
			}
			
			if(!msg.equals("")){
				Util.mensagemInformacao("As seguintes guias não foram registradas:\n" + msg);
			}
		}
	}
	
	/**
	 * Toggles the link between edit and save mode; the cancel link is visible only while editing.
	 */
	private void alterarLblAlterarParcela() {
        if (lblAlterarParcela.getText().equals("Alterar Valor Parcela")) {
            lblAlterarParcela.setText("Salvar Valor Parcela");
            lblAlterarParcela.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
            lblCancelarAlteracao.setVisible(true);
        } else {
            lblAlterarParcela.setText("Alterar Valor Parcela");
            lblAlterarParcela.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
            lblCancelarAlteracao.setVisible(false);
        }
	}
	
	/**
	 * The vlTaxas argument is not read; the subtotal is recomputed and installments regenerated
	 * only if some already exist.
	 */
	public void atualizarTaxas(double vlTaxas) {

		txtSubTotal.setText(Util.formatarDecimal("###,###,##0.00", calculaSubtotal()));

		if (tblParcelas.getRowCount() > 0) {
			lblGerarParcelasMouseClicked(null);
		}
	}

    //atualiza desconto   
    private void atualizarDesconto() {
        idAnistiaItemSelecionado = null;
        vlAnistiaCorrecaoDesc = 0d;
        vlAnistiaJurosDesc = 0d;
        vlAnistiaMultaDesc = 0d;
        if (!Util.isNumeric(txtQtdParcelas.getText())) {
            txtQtdParcelas.setText(null);
        }
        if (txtQtdParcelas.getText().length() > 0 && txtAnistia.getSelectedIndex() > -1 && txtIdParcelamento.getText().length() == 0) {
            try {
                String sql = "SELECT DAI.DESC_CORRECAO_PORC, DAI.DESC_MULTA_PORC, DAI.DESC_JUROS_PORC, DAI.ID_ANISTIA_ITEM, DAI.DESC_HONORARIO_PORC, DAI.PORC_PARC\n"
                        + " FROM DIVIDA_ANISTIA_ITEM DAI \n"
                        + " INNER JOIN DIVIDA_ANISTIA DA ON (DAI.ID_ANISTIA = DA.ID_ANISTIA) \n"
                        + " WHERE DA.ID_ANISTIA = " + ((Valor) txtAnistia.getSelectedItem()).getValor()
                        + "\n AND (((VALOR_INICIAL IS NULL OR VALOR_INICIAL = 0) AND (" + txtQtdParcelas.getText() + " BETWEEN PARCELA_INICIAL AND PARCELA_FINAL))"
                        + "\nOR \n((VALOR_INICIAL > 0) AND (" + Util.truncarValor(txtSubTotal.getDoubleValue() + vlDesconto + 0.005, 2)
                        + " BETWEEN VALOR_INICIAL AND VALOR_FINAL)"
                        + "\nAND (" + txtQtdParcelas.getText() + " BETWEEN PARCELA_INICIAL AND PARCELA_FINAL)))"
                        + "\nAND (DAI.DT_INICIAL IS NULL OR DT_INICIAL <= NOW()) AND (DT_FINAL IS NULL OR DT_FINAL >= NOW())";
                Vector vAux = new Vector();
                acesso.getMatrizPura(sql, vAux);
                if (vAux.isEmpty()) {
                    Util.mensagemErro("Quantidade de parcelas inicial e final do tipo de parcelamento está incoerente ou tipo de parcelamento esta fora da data de aplicação!");
                } else {
                    Object[] l = (Object[]) vAux.get(0);
                    idAnistiaItemSelecionado = Util.extrairInteiro(l[3]);
                    vlAnistiaCorrecaoDesc = Util.extrairDouble(l[0]);
                    vlAnistiaMultaDesc = Util.extrairDouble(l[1]);
                    desc = Util.extrairDouble(l[1]);                    
                    vlAnistiaJurosDesc = Util.extrairDouble(l[2]);

                    vlDesconto = 0d;
                    for (int key : hashProporcaoDivida.keySet()) {
                        double d[] = hashProporcaoDivida.get(key);
                        d[4] = Util.truncarValor(d[1] * (vlAnistiaCorrecaoDesc / 100) + 0.005, 2);
                        d[5] = Util.truncarValor(d[2] * vlAnistiaJurosDesc / 100 + 0.005, 2);
                        d[6] = Util.truncarValor(d[3] * (vlAnistiaMultaDesc / 100) + 0.005, 2);
                        vlDesconto = (Util.truncarValor(vlDesconto + d[4] + d[5] + d[6] + 0.005, 2));
                        d[7] = Util.truncarValor(d[0] + d[1] + d[2] + d[3] - d[4] - d[5] - d[6] + 0.005, 2);
                    }

                    // chave 5: honorarios, recebem o desconto de honorario da anistia
                    for (int key : hashProporcaoTaxas.keySet()) {
                        double d = hashProporcaoTaxas.get(key);
                        if (key == 5) {
                            vlHonorarioOrig = (vlHonorarioOrig == 0 ? d : vlHonorarioOrig);
                            hashProporcaoTaxas.put(key, Util.truncarValor(vlHonorarioOrig - (vlHonorarioOrig) * Util.extrairDouble(l[4]) / 100 + 0.005, 2));
                        }
                    }

                    double vl_total = 0d;

                    if (txtFormaPgto.getSelectedIndex() == 3 && txtAnistia.getSelectedIndex() == 1 && Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF") && txtVlEntrada.getText().length() > 0) {
                        porcentagem_entrada = (txtVlEntrada.getDoubleValue() * 100) / (txtVlPrincipal.getDoubleValue() + txtVlCorrecao.getDoubleValue());
                        double porcentagem_resto = 100 - porcentagem_entrada;
                        vlDesconto = (Util.truncarValor(txtVlJuros.getDoubleValue() * porcentagem_resto / 100 * (vlAnistiaJurosDesc / 100) + 0.005, 2))
                                + (Util.truncarValor(txtVlMulta.getDoubleValue() * porcentagem_resto / 100 * (vlAnistiaMultaDesc / 100) + 0.005, 2));

                        vl_total = vlTotalParcelamento > 0d ? vlTotalParcelamento : txtVlEntrada.getDoubleValue() + Util.extrairDouble(Double.valueOf(txtVlPrincipal.getDoubleValue() * porcentagem_resto / 100)) + Util.extrairDouble(Double.valueOf(txtVlCorrecao.getDoubleValue() * porcentagem_resto / 100)) + Util.extrairDouble(Double.valueOf(txtVlJuros.getDoubleValue() * porcentagem_resto / 100)) + Util.extrairDouble(Double.valueOf(txtVlMulta.getDoubleValue() * porcentagem_resto / 100)) + Util.extrairDouble(txtTaxas.getDoubleValue()) - vlDesconto;
                    } else {
                        vl_total = vlTotalParcelamento > 0d ? vlTotalParcelamento : Util.extrairDouble(txtVlPrincipal.getDoubleValue()) + Util.extrairDouble(txtVlCorrecao.getDoubleValue()) + Util.extrairDouble(txtVlJuros.getDoubleValue()) + Util.extrairDouble(txtVlMulta.getDoubleValue()) + Util.extrairDouble(txtTaxas.getDoubleValue()) - (vlDesconto);
                    }

                    if (l[5] != null) {
                        double qtd_parcelas_juros = Integer.parseInt(txtQtdParcelas.getText()) * (Util.extrairDouble(l[5]));
                        double adicional_juros = Util.truncarValor((vl_total * qtd_parcelas_juros / 100) + 0.005, 2);
                        vl_total = Util.truncarValor(vl_total + adicional_juros + 0.005, 2);
                    }

                    txtTotalGeral.setValue(vl_total);
                }
            } catch (Exception e) {
                Util.erro(e.getMessage(), e);
            }
        }
    }
    
    /**
     * Static, so every instance of the screen shares it; novoParcelamento reads it but never
     * clears it.
     */
    public static List<Object> lista = new ArrayList<Object>();
    public static List<Object> porcentagem_tributo = new ArrayList<Object>();
    private Double vlTotal = 0d;
    private Double vlPrincipal = 0d;
    private Double vlCorrecao = 0d;
    private Double vlMulta = 0d;
    private Double vlJuros = 0d;
    private Double vlDesconto = 0d;
    private String nomeDevedor = "";
    public Double vlTotalParcelamento = 0d;
    public Double vlTotalUfesp = 0d;
    public Double vlTaxaPostal = 0d;
    int forma_parc;
    private String cpf_devedor;
    private Long nosso_numero;
    private int id_parc_item;
    boolean visualizacao = false;
    Febraban fb;
    Integer idImovelReq = null;
    Integer idImovelDivida = null;
    String idInscricao = null;
    Integer idDivida = null;
    
    /**
     * Item da anistia selecionada no combobox.
     * Se for null, significa que nenhuma anistia foi indicada
     */
    Integer idAnistiaItemSelecionado = null;
    
    /**
     * Valores de desconto da correção, juros e multa, respectivamente, da anistia selecionada.
     */
    Double vlAnistiaCorrecaoDesc = 0.00;
    Double vlAnistiaJurosDesc = 0d;
    Double vlAnistiaMultaDesc = 0d;
    Double vlHonorarioOrig = 0d;
    
    /**
     * Valores de cada dívida selecionada, com a chave igual ao ID_DIVIDA.
     * A lista de double possui a seguinte ordem:
     * 0: Vl principal
     * 1: Vl correção
     * 2: Vl juros
     * 3: Vl multa
     * 7: Vl total
     * 9: Exercício
     */
    HashMap<Integer, double[]> hashProporcaoDivida = new HashMap<Integer, double[]>();
    HashMap<Integer, double[]> hashProporcaoDividaItem = new HashMap();
    public HashMap<Integer, Double> hashProporcaoTaxasItem = new HashMap();
    public HashMap<Integer, Double> hashProporcaoTaxasItemEntrada = new HashMap();
    public HashMap<Integer, Double> hashProporcaoTaxasItemUnica = new HashMap();
    public HashMap<Integer, Double> hashProporcaoTaxasJudiciarias = new HashMap();

    public ParcelamentoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        super.setTabela("PARCELAMENTO");

        super.getChavePrimaria().addCampo("ID_PARCELAMENTO", Types.INTEGER, valorChavePrimaria != null ? valorChavePrimaria[0] : null);
        super.setChaveValor(valorChavePrimaria);
        super.addContainer(pnlCentro);

        iniciarTabelaDivida();
        iniciarTabelaParcelas();
        lista.clear();
        if (super.getChaveValor() == null) {
            visualizacao = true;
        }
        iniciarTabelaDividaItem();
        preencherComboAnistia();
        preencherEstCivil();
        preencherProfissao();
        iniciando = false;
        btnSalvarObs.setVisible(false);
        btnSalvarReq.setVisible(true);
        if (!Global.alterar_parcelamento) {
            lblAlterarParcela.setVisible(false);
        }
        lblCancelarAlteracao.setVisible(false);
        UtilTributario.preencherComboUF(txtUF, getTransacao(), null);
        lblContratoAssuncao.setVisible(false);
        if (Global.utilizarBoleto != null && Global.utilizarBoleto != 0) {
            lblImprimirBoletoCarnePar.setText("Imprimir Boleto");
        } else {
            lblImprimirBoletoCarnePar.setText("Imprimir Carnê");
        }

        if (valorChavePrimaria == null) {
            DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
                @Override
                public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                    if (p != null) {
                        idPessoa = p.getId_pessoa();
                        idInscricao = p.getInscricao();
                        nomeDevedor = p.getNome();
                        idDivida = p.getId_divida();
                        cpf_devedor = p.getCpf();
                        txtDevedor1.setText(nomeDevedor);
                        txtDevedor2.setText(nomeDevedor);
                        txtRequerente.setText(nomeDevedor);
                        txtRequerente1.setText(nomeDevedor);
                        txtCPF.setText(p.getCpf());
                        txtRg.setText(p.getRg());
                        txtCodigoReq.setText(Integer.toString(p.getId_pessoa()));
                        txtEstCivil.setSelectedItem(preencherEstCivil2(p.getEst_civil()));
                        txtProfissao.setSelectedItem(preencherProfissao2(p.getProfissao()));
                        id_profissao = p.getProfissao();
                        tp_pessoa = p.getTp_pessoa();
                    } else {
                        idPessoa = null;
                        fechar();
                    }
                }
            }, " d.status = 0", "Busca de Pessoas");
            dlg.setVisible(true);
            if (Global.cpf_cnpj_obrigatorio && cpf_devedor.isEmpty()) {
                Util.mensagemInformacao("O Contribuinte devedor está sem CPF/CNPJ cadastrado, favor verificar seu cadastro antes de prosseguir com a negociação");
            }

            DlgDetalheDividaInscricao dlgDet = new DlgDetalheDividaInscricao(null, true, acesso, idInscricao, nomeDevedor, idPessoa);
            if (dlgDet.isResult()) {
                dlgDet.setVisible(true);
            }

            // mantém apenas o filtro correspondente ao tipo de busca escolhido
            switch (dlg.indx) {
                case 0:
                    idInscricao = null;
                    idDivida = null;
                    break;
                case 1:
                    idDivida = null;
                    break;
                default:
                    idInscricao = null;
                    break;
            }
            preencherTabelaDivida();
        } else {
            // Carrega os dados do parcelamento existente
            try {
                String sql = "SELECT P.ID_PESSOA, P.NOME, DP.ID_IMOVEL_REQUERENTE, ID_REQUERENTE, EST_CIVIL, ID_PROFISSAO, TP_PESSOA \n"
                        + " FROM DIVIDA_PARCELAMENTO DP INNER JOIN PESSOA P ON DP.ID_PESSOA=P.ID_PESSOA \n"
                        + " WHERE DP.ID_PARCELAMENTO=" + valorChavePrimaria[0];
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                rs.next();
                idPessoa = rs.getInt(1);
                idRequerente = rs.getInt(4);
                idImovelReq = rs.getInt(3);
                preencherTabelaDivida();
                nomeDevedor = rs.getString(2);

                txtDevedor1.setText(nomeDevedor);
                txtDevedor2.setText(nomeDevedor);
                txtRequerente.setText(nomeDevedor);
                txtRequerente1.setText(nomeDevedor);
                txtCodigoReq.setText(Integer.toString(idRequerente));
                txtEstCivil.setSelectedItem(rs.getInt(5));
                txtProfissao.setSelectedItem(rs.getInt(6));
                id_profissao = rs.getInt(6);
                tbdDivida.setSelectedIndex(1);
                tp_pessoa = rs.getInt(7);
                preencherParcelamento(new Long(valorChavePrimaria[0].replace("'", "")));
                rs.getStatement().close();
                rs.close();
                if (getStatus(0, new Integer(valorChavePrimaria[0].replace("'", ""))) != 0) {
                    btnCancelarParc.setEnabled(false);
                } else {
                    btnCancelarParc.setEnabled(true);
                }

            } catch (SQLException ex) {
                Util.erro("Falha ao preencher parcelas.", ex);
            }
        }
    }

    public ParcelamentoCad(Acesso acesso, String pesquisa, int index) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        super.setTabela("PARCELAMENTO");

        super.getChavePrimaria().addCampo("ID_PARCELAMENTO", Types.INTEGER, null);
        super.setChaveValor(null);
        super.addContainer(pnlCentro);

        iniciarTabelaDivida();
        iniciarTabelaParcelas();
        lista.clear();
        iniciarTabelaDividaItem();

        if (super.getChaveValor() == null) {
            visualizacao = true;
        }
        preencherComboAnistia();
        preencherEstCivil();
        preencherProfissao();
        iniciando = false;

        if (!Global.alterar_parcelamento) {
            lblAlterarParcela.setVisible(false);
        }

        lblContratoAssuncao.setVisible(false);

        btnSalvarObs.setVisible(false);
        btnSalvarReq.setVisible(true);
        if (!Global.alterar_parcelamento) {
            lblAlterarParcela.setVisible(false);
        }
        lblCancelarAlteracao.setVisible(false);
        UtilTributario.preencherComboUF(txtUF, getTransacao(), null);
        if (Global.utilizarBoleto != null && Global.utilizarBoleto != 0) {
            lblImprimirBoletoCarnePar.setText("Imprimir Boleto");
            //Botão imprimir Ficha Cadastral fica desabilitado quando está utilizando o boleto
            lblImprimirFichaCadastral2.setEnabled(false);
        } else {
            lblImprimirBoletoCarnePar.setText("Imprimir Carnê");
        }

        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                if (p != null) {
                    idPessoa = p.getId_pessoa();
                    idInscricao = p.getInscricao();
                    nomeDevedor = p.getNome();
                    idDivida = p.getId_divida();
                    cpf_devedor = p.getCpf();
                    txtDevedor1.setText(nomeDevedor);
                    txtDevedor2.setText(nomeDevedor);
                    txtRequerente.setText(nomeDevedor);
                    txtRequerente1.setText(nomeDevedor);
                    txtCPF.setText(p.getCpf());
                    txtRg.setText(p.getRg());
                    txtCodigoReq.setText(Integer.toString(p.getId_pessoa()));
                    txtEstCivil.setSelectedItem(preencherEstCivil2(p.getEst_civil()));
                    txtProfissao.setSelectedItem(preencherProfissao2(p.getProfissao()));
                    id_profissao = p.getProfissao();
                    tp_pessoa = p.getTp_pessoa();
                } else {
                    idPessoa = null;
                    fechar();
                }
            }
        }, " d.status = 0", "Busca de Pessoas");
        dlg.buscar(pesquisa, index == 1 ? 1 : 0);
        if (Global.cpf_cnpj_obrigatorio && cpf_devedor.isEmpty()) {
            Util.mensagemInformacao("O Contribuinte devedor está sem CPF/CNPJ cadastrado, favor verificar seu cadastro antes de prosseguir com a negociação");
        }
        if(dlg.indx==1){
            verificaCadastroDuplicado(idInscricao);
        }
        DlgDetalheDividaInscricao dlgDet = new DlgDetalheDividaInscricao(null, true, acesso, idInscricao, nomeDevedor, idPessoa);
        if (dlgDet.isResult()) {
            dlgDet.setVisible(true);
        }

        // mantém apenas o filtro correspondente ao tipo de busca escolhido
        switch (dlg.indx) {
            case 0:
                idInscricao = null;
                idDivida = null;
                break;
            case 1:
                idDivida = null;
                break;
            default:
                idInscricao = null;
                break;
        }
        preencherTabelaDivida();
    }

    public class DividaParcelamentoItem {

        public int parcela;
        public java.util.Date dtVencimento;
        public double vlPrincipal = 0.0;
        public double vlCorrecao = 0.0;
        public double vlCorrecaoDesc = 0.0;
        public double vlJuros = 0.0;
        public double vlJurosDesc = 0.0;
        public double vlMulta = 0.0;
        public double vlMultaDesc = 0.0;
        public double vlDesconto = 0.0;
        public double vlAcrescimo = 0.0;
        public double vlTotal = 0.0;
    }
    private EddyNumericField txtVlEntrada;


    private boolean validacaoAnistia() {
        if (Global.febraban == 2143) {
            if (Integer.parseInt(txtQtdParcelas.getText()) > 60) {
                Util.mensagemInformacao("O parcelamento excede 60 parcelas. Favor,"
                        + " entrar em contato com o administrador do sistema ref. a Taxa Selic");
                return false;
            } else if (!verificaParcCancelado().isEmpty()) {
                Util.mensagemInformacao("A(s) dívida(s) nº " + verificaParcCancelado()
                        + " já foram negociadas utilizando a anistia " + txtAnistia.getSelectedItem().toString().toUpperCase()
                        + ", portanto não pode(m) utilizar o benefício novamente.");
                return false;
            }
        }
        return true;
    }

    private String verificaParcCancelado() {
        StringBuilder dividas = new StringBuilder();

        String sql = "SELECT DISTINCT DPC.ID_DIVIDA\n"
                + "FROM DIVIDA_PARCELAMENTO_CANCELADO DPC\n"
                + "INNER JOIN DIVIDA D ON (D.ID_DIVIDA = DPC.ID_DIVIDA)\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON (DPC.ID_PARCELAMENTO = DP.ID_PARCELAMENTO)\n"
                + "INNER JOIN DIVIDA_ANISTIA DA ON (DA.ID_ANISTIA = DP.ID_ANISTIA)\n"
                + "WHERE DA.ID_ANISTIA = 3"
                + " AND D.ID_DIVIDA IN " + whereIn;

        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            while (rs.next()) {
                if (rs.isLast() && dividas.length() > 0) {
                    dividas.append(" e ").append(rs.getInt("ID_DIVIDA"));
                } else if (rs.isFirst()) {
                    dividas.append(rs.getInt("ID_DIVIDA"));
                } else {
                    dividas.append(", ").append(rs.getInt("ID_DIVIDA"));
                }
            }
            rs.close();
        } catch (Exception e) {
            Util.mensagemErro(e.toString());
        }
        return dividas.toString();
    }

    private void setCamposParcelamentoEnabled(boolean enabled) {
        txtDtParcelamento.setEnabled(enabled);
        txtAnistia.setEnabled(enabled);
        txtDevedor2.setEnabled(enabled);
        txtFormaPgto.setEnabled(enabled);
        txtQtdParcelas.setEnabled(enabled);
        txtVencimento.setEnabled(enabled);
        txtVencimentoEntrada.setEnabled(enabled);
        lblImprimirSimulacao.setEnabled(enabled);
        lblGerarParcelas.setEnabled(enabled);
        lblImprimirSimulacao.setEnabled(enabled);
        txtRequerente.setEnabled(enabled);
        txtCPF.setEnabled(enabled);
        txtRg.setEnabled(enabled);
        lblImprimirSimulacao.setEnabled(enabled);
        btnSalvarFechar.setEnabled(enabled);
        lblImprimirExtrato.setEnabled(!enabled);
    }

    private void preencherComboAnistia() {
        txtAnistia.removeAllItems();
        String sql;
        System.out.println("");
        if (visualizacao) {
            sql = "SELECT ID_ANISTIA, DESCRICAO FROM DIVIDA_ANISTIA WHERE DT_DESATIVACAO IS NULL OR DT_DESATIVACAO>NOW()\n"
                    + " ORDER BY ID_ANISTIA";
        } else {
            sql = "SELECT ID_ANISTIA, DESCRICAO FROM DIVIDA_ANISTIA\n"
                    + " ORDER BY ID_ANISTIA";
        }

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setValor(rs.getInt(1));
                v.setAlias(rs.getString(2));
                txtAnistia.addItem(v);
            }
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }
    }

    private void gerarBoleto(String where, final boolean visualizar) {
        final String condicao = where;
        final boolean ver = visualizar;
        final DlgProgresso dlg = new DlgProgresso(null);
        final Connection c = acesso.novaConexao();
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    int id_parcelamento_item = 0;
                    if (tblParcelas.getSelectedRow() != -1) {
                        id_parcelamento_item = (Integer) tblParcelas.getValueAt(tblParcelas.getSelectedRow(), 9);
                    }
                    int id_parcelamento = Integer.parseInt(condicao);
                    String sql = " SELECT DISTINCT DPI.PARCELA, DPI.VL_TOTAL, DPI.DT_VENCIMENTO,\n"
                            + " DPI.NOSSO_NUMERO, DP.ID_PESSOA, DP.ID_REQUERENTE,\n"
                            + " DPI.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM, DPI.VL_PAGO, DP.QTD_PARCELAS, DP.ID_ANISTIA\n"
                            + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO"
                            + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"
                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA "
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA AND P.ID_PESSOA = D.ID_PESSOA"
                            + " WHERE DPI.CANCELADO_PAGAMENTO = 0 "
                            + " AND (DPI.VL_PAGO IS NULL OR DPI.VL_PAGO = 0.00)"
                            + ((id_parcelamento_item != 0) ? " AND DPI.ID_PARCELAMENTO_ITEM = ?" : " AND DP.ID_PARCELAMENTO = ?")
                            + " AND DPI.DT_PAGAMENTO IS NULL ORDER BY DPI.DT_VENCIMENTO, DPI.PARCELA";
                    System.out.println(sql);
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setInt(1, (id_parcelamento_item != 0) ? id_parcelamento_item : id_parcelamento);
                    ResultSet rs = ps.executeQuery();
                    List<Parcela> parcelas = new ArrayList<Parcela>();
                    int i = 0;
                    try {
                        while (rs.next()) {
                            boolean anistia = rs.getInt("ID_ANISTIA") != 1;
                            int limite = anistia ? Global.limite_parcelas_anistia : Global.limite_parcelas;
                            if (limite <= i && limite != 0) {
                                continue;
                            }
                            Parcela p = new Parcela();
                            if (rs.getInt("PARCELA") == 99) {
                                p.setParcela(1);
                                p.setNumero_parcela(1);
                            } else if (rs.getInt("PARCELA") != 99) {
                                p.setParcela(rs.getInt("PARCELA"));
                                p.setNumero_parcela(rs.getInt("QTD_PARCELAS"));
                            }
                            p.setVl_total(vl_parcela != 0 ? vl_parcela : rs.getDouble("VL_TOTAL"));
                            p.setVencimento(rs.getDate("DT_VENCIMENTO"));
                            nosso_numero = rs.getLong("NOSSO_NUMERO");
                            id_parc_item = rs.getInt("ID_PARCELAMENTO_ITEM");
                            if (nosso_numero == 0) {
                                nosso_numero = Calculo.gerarNossoNumeroParcItem(rs.getInt("PARCELA"), id_parc_item);
                                insereNossoNumero(nosso_numero, id_parc_item);
                            }
                            p.setNosso_numero(nosso_numero);
                            Integer id_pessoa;
                            if (UtilTributario.isRequerente(rs.getInt("ID_PARCELAMENTO"), c) && !Global.devedor_boleto) {
                                id_pessoa = (Integer) rs.getObject("ID_REQUERENTE");
                            } else {
                                id_pessoa = (Integer) rs.getObject("ID_PESSOA");
                            }
                            p.setInscricao(verificaPrimeiraInscr(condicao));
                            if (id_pessoa == null) {
                                continue;
                            }
                            p.setId_pessoa(id_pessoa);
                            parcelas.add(p);
                            i++;
                        }
                        if (vl_parcela != 0) {
                            int id_banco = Global.getIdBancoBoleto(c);
                            RegistroTributo registroTributario = new RegistroTributo(c, id_banco);
                            List<String[]> registros = registroTributario.registroDivida(String.valueOf(id_parcelamento_item), true, false);
                            if (!registros.isEmpty()) {
                                String msg = "";
                                for (String[] registro : registros) {
                                    if (registro[0].equals("Erro")) {
                                        msg += "Nosso Número: " + registro[2] + ", Motivo: " + registro[1] + "\n";
                                    }
                                }
                                if (!msg.equals("")) {
                                    Util.mensagemInformacao("As seguintes guias não foram registradas:\n" + msg);
                                }
                            }

                        }
                    } finally {
                        rs.getStatement().close();
                    }
                    if (Global.febraban == 3064) {
                        RptBoletoCapa2 rpt_capa = new RptBoletoCapa2(c, dlg, false, " DP.ID_PARCELAMENTO = " + id_parcelamento + " AND DP.ID_PESSOA= " + idPessoa, Integer.parseInt(condicao), parcelas);
                        rpt_capa.exibirRelatorio(ver);
                    } else {
                        RptBoletoCapa rpt_capa = new RptBoletoCapa(c, dlg, false, " DP.ID_PARCELAMENTO = " + id_parcelamento + " AND DP.ID_PESSOA= " + idPessoa, Integer.parseInt(condicao));
                        rpt_capa.exibirRelatorio(ver);

                        RptBoleto rpt = new RptBoleto(c, parcelas, dlg, null, Integer.parseInt(condicao));
                        rpt.emitir(ver);
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao emitir relatório.", ex);
                } finally {
                    dlg.dispose();
                }
            }
        };
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
                Util.mensagemInformacao("Cancelado pelo usuário!");
            }
        });

        dlg.getLabel().setText("Buscando informações...");
        dlg.setIndeterminado(true);
        dlg.setVisible(true);
        thread.start();
    }

    private String verificaPrimeiraInscr(String condicao) {
        String insc = "";
        String sql = "SELECT DISTINCT D.INSCRICAO \n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM DPI  \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO \n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL \n"
                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA  \n"
                + "WHERE DP.ID_PARCELAMENTO = ?\n"
                + "LIMIT 1";
        try {
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            ps.setInt(1, Integer.parseInt(condicao));
            ResultSet qry = ps.executeQuery();
            if (qry.next()) {
                insc = qry.getString("INSCRICAO");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro(e.getMessage(), e);
        }
        return insc;
    }

    private void alterarObservacao(int id_parcelamento) {
        String sqlAnotacoes = " UPDATE DIVIDA_PARCELAMENTO SET OBS_PARCELAMENTO = " + Util.quotarStr(txtObservacoes.getText().trim())
                + " WHERE ID_PARCELAMENTO = " + id_parcelamento;
        try {
            Statement stm = getTransacao().createStatement();
            stm.executeUpdate(sqlAnotacoes);
            stm.close();
            getTransacao().commit();
        } catch (Exception e) {
            Util.erro("Falha ao salvar observação", e);
        }
        if (btnSalvarObs.isVisible()) {
            Util.mensagemInformacao("Observação salva com sucesso!");
        }
    }
private EddyFormattedTextField txtVencimentoEntrada;

    private void carregaParcelas(Long id_divida) {
        ParcelamentoItens parc = new ParcelamentoItens(null, true, acesso, id_divida);
        Long id = localizaParcelamento(id_divida, false);

        if ((parc.tblParcelas.getRowCount() != 0 || id <= 0) && (parc.tblParcelas.getRowCount() != 0
                || id != 0)) {
            parc.setVisible(true);

            //Selecionar a divida para ensinar ao usuário que ela estava é parcelada
            mdl1.getRow(tblDivida.getSelectedRow()).getCell(0).setEditable(true);
            mdl1.getRow(tblDivida.getSelectedRow()).setCellData(0, true);
            mdl1.getRow(tblDivida.getSelectedRow()).getCell(0).setEditable(false);
            txtObservacoes.setText("");
        }
        calculaTotalItem();
        tblDivida.repaint();
        limparParcelamento = true;
    }

    private void gerarCarne(String where, final boolean visualizar) {
        final DlgProgresso dlg = new DlgProgresso(null);
        c = acesso.novaConexao();
        RptCarneFebraban rpt = new RptCarneFebraban(c, dlg, false, Integer.parseInt(txtIdParcelamento.getText()), false, "", "");
        rpt.exibirRelatorio(visualizar);
    }

    public void insereNossoNumero(Long nosso_numero, int id_parc_item) {
        String sql = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET NOSSO_NUMERO = " + nosso_numero
                + " WHERE ID_PARCELAMENTO_ITEM = " + id_parc_item;
        try {
            Statement st = acesso.getConexao().createStatement();
            st.executeUpdate(sql);
            acesso.getConexao().commit();
            st.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao inserir nosso numero", e);
        }
    }

    private void preencherTabelaDividaItem(Integer idDivida, Object idParcelamento) {
        if (idDivida == null || getStatus(idDivida, 0) == 2) {
            return;
        }
        linhaEdicaoDividaItem = null;
        eddyModel.clearRows();
        tblDivida1.removeAll();
        try {
            String sql = " SELECT D.ID_DIVIDA, D.ID_IMOVEL, D.ID_IMOVEL_COBRANCA, DI.ID_DIVIDA_ITEM, DI.PARCELA, DI.VL_PRINCIPAL, DI.DT_VENCIMENTO,  DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, DI.VL_PRINCIPAL_PAGO VL_PAGO, D.VL_TOTAL AS TOTAL, DI.COBRANCA_1 AS VL_HONORARIOS FROM DIVIDA D "
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"
                    + " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DI.ID_DIVIDA AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM AND DI.PARCELADO = 1 "
                    + " WHERE D.ID_DIVIDA = " + idDivida
                    + ((idParcelamento != null) ? " AND DDIP.ID_PARCELAMENTO = " + idParcelamento : " AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL)")
                    + " AND DI.STATUS <> 2 AND DI.STATUS <> 1 "
                    + ((!ckbQuitado.isSelected()) ? "\n AND DI.STATUS <> 3" : "")
                    + " ORDER BY DI.PARCELA";
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            if (qry.next()) {
                idImovelDivida = qry.getInt(2);

                wrapLabelText(lblEndereco, UtilTributario.getEndereco(qry.getInt(2), getTransacao(), true, true, true, true, false, false, true, true));
                endereco = UtilTributario.getEndereco(qry.getInt(2), getTransacao(), true, true, true, true, false, false, true, true);
                if (qry.getObject(3) != null) {
                    wrapLabelText(lblEnderecoC, UtilTributario.getEndereco(qry.getInt(3), getTransacao(), true, true, true, true, false, false, true, true));
                }
                do {
                    linhaEdicaoDividaItem = eddyModel.addRow();
                    linhaEdicaoDividaItem.setCellData(0, Util.formatarDecimal("000000", qry.getInt("ID_DIVIDA_ITEM")));
                    linhaEdicaoDividaItem.setCellData(1, Util.formatarDecimal("00", qry.getInt("PARCELA")));
                    linhaEdicaoDividaItem.setCellData(2, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
                    linhaEdicaoDividaItem.setCellData(3, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PRINCIPAL")));
                    linhaEdicaoDividaItem.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_CORRECAO")));
                    linhaEdicaoDividaItem.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_MULTA")));
                    linhaEdicaoDividaItem.setCellData(6, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_JUROS")));
                    linhaEdicaoDividaItem.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_HONORARIOS")));
                    linhaEdicaoDividaItem.setCellData(8, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                    linhaEdicaoDividaItem.setCellData(9, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
                } while (qry.next());
            }
            if (idImovelDivida != null) {
                carregarCampos(idImovelDivida);
            }
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }
    }

    private EddyTableModel eddyModel = new EddyTableModel();
    private EddyTableModel.Row linhaEdicaoDividaItem;

    private HashMap<Integer, Integer> hashStatusDivida = new HashMap();
    private Double valorTotalSelecionado = 0.0;
    private EddyNumericField txtTotal;
    private EddyNumericField txtTotalSelecionado;

    /**
     * Reloads the debt grid for idPessoa, narrowed to idInscricao or idDivida when they are set.
     * It also rebuilds hashStatusDivida and the total of open debts that are not in a plan.
     */
    private void preencherTabelaDivida() {
        hashStatusDivida.clear();

        ResultSet qry;
        valorTotalSelecionado = 0.0;
        txtTotalSelecionado.setValue(0.0);
        txtTotal.setValue(0.0);

        lista.clear();

        // With no person chosen, the totals and the shared list are still reset, but the table
        // rows are kept as they were.
        if (idPessoa == null) {
            return;
        }

        // If no requerente was set, the debtor is assumed to be the requerente.
        if (idRequerente == null) {
            idRequerente = idPessoa;
        }
        mdl1.clearRows();
        tblDivida.removeAll();
        // VL_TOTAL is 0.0 when the principal paid covers the whole principal and is above zero.
        // Otherwise it is the items' total less the principal already paid.
        String sql = "SELECT D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, \n "
                + "COUNT(DI.ID_DIVIDA_ITEM) AS QTD_PARCELAS, CASE WHEN (SUM(VL_PRINCIPAL_PAGO) >= SUM(VL_PRINCIPAL) AND SUM(VL_PRINCIPAL_PAGO) > 0) \n"
                + " THEN 0.0 ELSE (SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO)) END AS VL_TOTAL, MIN(DI.PARCELADO) AS CONTEM_ABERTO,\n"
                + " D.STATUS, DDP.ID_PARCELAMENTO AS ID_PARCELAMENTO, DPE.EXECUCAO_PROTOCOLO, DPE.N_EXECUCAO, DPE.N_PROCESSO,\n"
                + " COALESCE(D.DIVIDA_PROTESTADA,0) AS DIVIDA_PROTESTADA\n"
                + " FROM DIVIDA D INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON (DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL) and ((di.status = 0 and (ddp.id_parcelamento is null or di.parcelado = 1)) or (di.status <> 0))\n"
                + " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"
                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA = D.ID_DIVIDA\n"
                + " LEFT JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO=DDPE.ID_PETICAO";

        // Rows with status 1 are always left out, for both the debt and its items. Statuses 2 and
        // 3 are left out unless their checkbox is ticked.
        String where = "\n WHERE D.ID_PESSOA=" + idPessoa + "\n AND D.STATUS <> 1\n AND DI.STATUS <> 1";
        if (!ckbCanceladas.isSelected()) {
            where += "\n AND (D.STATUS <> 2 )"
                    + "\n AND (DI.STATUS <> 2 )";
        }
        if (idInscricao != null) {
            where += "\n AND D.INSCRICAO = " + Util.quotarStr(idInscricao);
        }
        if (idDivida != null) {
            where += "\n AND D.ID_DIVIDA = " + idDivida;
        }
        if (!ckbQuitado.isSelected()) {
            where += "\n AND D.STATUS <> 3"
                    + "\n AND DI.STATUS <> 3 ";
        }
        where = where + "\n AND ((di.parcelado = 1 and ddip.id_divida_item is not null) or (di.parcelado = 0 or di.parcelado is null))\n";

        String group = "GROUP BY D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, D.QTD_PARCELAS, D.STATUS,\n"
                + "DPE.EXECUCAO_PROTOCOLO, DPE.N_EXECUCAO, DPE.N_PROCESSO, DDP.ID_PARCELAMENTO, D.DIVIDA_PROTESTADA";
        String order = "\n ORDER BY 3, 4, 2";

        System.out.println(sql + where + group + order);

        try {
            qry = getTransacao().createStatement().executeQuery(sql + where + group + order);
            double vlTotal = 0.0;
            int i = 0;
            temParcelamento = false;
            String id_parcelamento = null;
            while (qry.next()) {
                linhaEdicao1 = mdl1.addRow();
                linhaEdicao1.setRowEditable(false);
                linhaEdicao1.getCell(0).setEditable(true);
                // The protest cell (column 1) can be edited only when the debt has no open plan.
                // getInt returns 0 for a null ID_PARCELAMENTO, so debts without a plan fall here.
                if (qry.getInt("ID_PARCELAMENTO") == 0) {
                    linhaEdicao1.getCell(1).setEditable(true);
                } else {
                    linhaEdicao1.getCell(1).setEditable(false);
                }

                // A row counts as inside an active plan only when it has a plan id and
                // MIN(PARCELADO) over its items is above zero. Such rows turn blue, their
                // selection cell is locked, and column 8 shows the plan id.
                if ((qry.getString("ID_PARCELAMENTO") != null) && (qry.getInt("CONTEM_ABERTO") > 0)) {
                    linhaEdicao1.setRowForeground(Color.BLUE);
                    linhaEdicao1.getCell(0).setEditable(false);
                    temParcelamento = true;
                    id_parcelamento = qry.getString("ID_PARCELAMENTO");
                } else {
                    // temParcelamento and id_parcelamento are reset on every row, so after the
                    // loop temParcelamento only reflects the last row read, not whether any row
                    // had a plan.
                    temParcelamento = false;
                    id_parcelamento = null;
                }
                // Status 1 and 2 make a row red and locked. Status 1 is already filtered out by
                // the WHERE clause, so in practice only cancelled rows (status 2, shown when
                // ckbCanceladas is ticked) get here.
                if ((qry.getInt("STATUS") == 1) || (qry.getInt("STATUS") == 2)) {
                    linhaEdicao1.setRowForeground(Color.RED);
                    linhaEdicao1.getCell(0).setEditable(false);
                }
                if (qry.getInt("STATUS") == 3) {
                    linhaEdicao1.setRowForeground(Color.GREEN.darker());
                    linhaEdicao1.getCell(0).setEditable(false);
                }
                boolean marcar;
                if (qry.getInt("DIVIDA_PROTESTADA") == 0) {
                    marcar = false;
                } else {
                    marcar = true;
                }
                linhaEdicao1.setCellData(0, false);
                linhaEdicao1.setCellData(1, marcar);
                linhaEdicao1.setCellData(2, Util.formatarDecimal("000000", qry.getInt("ID_DIVIDA")));
                linhaEdicao1.setCellData(3, qry.getString("INSCRICAO"));
                linhaEdicao1.setCellData(4, qry.getString("DESCRICAO"));
                linhaEdicao1.setCellData(5, qry.getInt("ID_EXERCICIO"));
                linhaEdicao1.setCellData(6, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                linhaEdicao1.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                linhaEdicao1.setCellData(8, id_parcelamento);
                linhaEdicao1.setCellData(9, qry.getString("N_EXECUCAO"));
                linhaEdicao1.setCellData(10, qry.getString("N_PROCESSO"));
                // Status 4 marks an open debt that is part of an active installment plan
                if ((qry.getInt("STATUS") == 0) && (qry.getObject("ID_PARCELAMENTO") != null) && (qry.getInt("CONTEM_ABERTO") > 0)) {
                    // hashStatusDivida is keyed by the zero-based row index in the order rows were
                    // added, so it matches the table row only while the table keeps the query's
                    // ORDER BY order.
                    hashStatusDivida.put(i++, 4);
                } else {
                    hashStatusDivida.put(i++, qry.getInt("STATUS"));
                }
                // Adds VL_TOTAL to the total only for debts with status 0 that are not in an open
                // installment plan (no ID_PARCELAMENTO, or CONTEM_ABERTO is 0). Red, green and
                // blue rows show but add nothing; for rows of 100.00, 50.00 (status 3) and 30.00
                // (blue), the total is 100.00.
                vlTotal += (qry.getInt("STATUS") == 0) && ((qry.getObject("ID_PARCELAMENTO") == null) || (qry.getInt("CONTEM_ABERTO") == 0)) ? qry.getDouble("VL_TOTAL") : 0.0;
            }
            // The statement is closed here only when the loop ends normally. If an exception is
            // thrown partway, the statement and result set stay open.
            qry.getStatement().close();
            qry.close();
            txtTotal.setText(Util.formatarDecimal("###0.00", vlTotal));
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }
    }

    @Override
    protected void eventoF3() {
        salvarRegistro(true, false);
    }

    /**
     * Saves the record, then, if a plan id exists, offers to print the contract and the carnê or
     * boletos, and reloads the grid so new plans show in blue.
     */
    @Override
    protected void eventoF4() {
        salvarRegistro(false, true);
        if (txtIdParcelamento.getText().length() > 0) {
            if (Global.febraban == 19659196) {
                lblContratoAssuncao.setVisible(true);
            }

            if (Util.confirmado("Deseja imprimir o contrato?")) {
                // The contract and execution reports use only the first selected debt id. This
                // assumes at least one row is selected.
                int[] id_divida_grid = idDividaSel();
                requerente = txtRequerente1.getText();
                cpf = txtCPF.getText();
                rg = txtRg.getText();

                // This organ prints the amnesty contract only when the second amnesty option
                // (index 1) is chosen. Any other case uses the standard contract.
                if (Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF") && txtAnistia.getSelectedIndex() == 1) {
                    RptContratoParcelamentoAnistiaFacef rpt = new RptContratoParcelamentoAnistiaFacef(acesso, true, porcentagem_entrada, desc, idPessoa);
                    rpt.exibirRelatorio();
                } else {
                    RptContratoParcelamento rpt = new RptContratoParcelamento(acesso, txtIdParcelamento.getText(), id_divida_grid[0], true, cpf, rg, txtAnistia.getSelectedIndex() > 0);
                    rpt.exibirRelatorio();
                }
                if (Global.febraban == 3638 || Global.febraban == 176) {
                    // Runs only for these febraban codes. It prints the execution document for the
                    // first petition process found among the plan's debts, and prints nothing if
                    // there is none.
                    String sql_exec = "SELECT DPE.N_PROCESSO \n"
                            + "FROM DIVIDA_DIVIDA_PETICAO DDP \n"
                            + "INNER JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DDP.ID_PETICAO WHERE DDP.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?)\n";
                    try {
                        PreparedStatement ps_exec = acesso.getConexao().prepareStatement(sql_exec);
                        ps_exec.setLong(1, Long.parseLong(txtIdParcelamento.getText()));
                        ResultSet rs_exec = ps_exec.executeQuery();
                        if (rs_exec.next()) {
                            RptDocumentoDividaExecucao rpt2 = new RptDocumentoDividaExecucao(acesso, txtIdParcelamento.getText(), id_divida_grid[0], true, rs_exec.getString("N_PROCESSO"));
                            rpt2.exibirRelatorio();
                        }
                        rs_exec.close();
                    } catch (Exception e) {
                        Util.mensagemErro(e.toString());
                    }
                }
            }
            if (txtIdParcelamento.getText().length() > 0) {
                // A null or zero utilizarBoleto means carnê printing. Any other value prints
                // boletos instead.
                if ((Global.utilizarBoleto == null) || (Global.utilizarBoleto == 0)) {
                    if (Util.confirmado("Deseja imprimir o carnê?")) {
                        gerarCarne(txtIdParcelamento.getText(), true);
                    }
                } else {
                    if (Util.confirmado("Deseja imprimir o(s) boleto(s)?")) {
                        gerarBoleto(txtIdParcelamento.getText(), false);
                    }
                }
            }
            preencherTabelaDivida();
        }
        // This warning shows even when no plan was saved, as long as dividasExecutadas is set.
        if (dividasExecutadas && Global.febraban == 19659196) {
            JOptionPane.showMessageDialog(null, "<html><div color=red>Atenção: encaminhar o contrato de parcelamento ao jurídico", "Atenção", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    @Override
    protected void eventoF6() {
        DlgBuscaCidade dlg = new DlgBuscaCidade((java.awt.Window) getTopLevelAncestor(),
                acesso.getConexao(),
                new DlgBuscaCidade.Callback() {
                    @Override
                    public void acao(DlgBuscaCidade.Cidade c) {
                        if (c == null) {
                            txtUF.setSelectedIndex(-1);
                            txtCidade.setSelectedIndex(-1);
                        } else {
                            UtilTributario.preencherComboCidade(txtCidade, getTransacao(), c.getId_cidade(), UtilTributario.extrairValor(txtUF) != null ? UtilTributario.extrairValor(txtUF) : null);
                            UtilTributario.preencherComboBairro(c.getId_cidade(), txtBairro, getTransacao(), null);
                            UtilTributario.preencherComboLogradouro(c.getId_cidade(), null, txtLogradouro, getTransacao(), null);
                            UtilTributario.preencherComboUF(txtUF, getTransacao(), c.getUf());
                        }
                        txtUF.requestFocus();
                    }
                },
                UtilTributario.extrairValor(txtUF) != null ? "C.UF =" + Util.quotarStr(((Valor) txtUF.getSelectedItem()).getValor()) : "",
                "Busca de Cidades");
        dlg.buscar("");
    }

    @Override
    protected void eventoF8() {
        DlgBuscaBairro dlg = new DlgBuscaBairro((java.awt.Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaBairro.Callback() {
            @Override
            public void acao(DlgBuscaBairro.Bairro b) {
                if (b != null) {
                    ModeloCadastro.selecionarItemCombo(txtBairro, b.getId_bairro());
                    txtCep.requestFocus();
                }
            }
        }, "b.id_cidade=" + ((Valor) txtCidade.getSelectedItem()).getValor(), "Busca de Bairros");
        dlg.buscar("");
    }

    private void cancelar() {
        fechar();
    }

    @Override
    protected void eventoF9() {
        DlgBuscaLogradouro dlg = new DlgBuscaLogradouro((java.awt.Window) getTopLevelAncestor(), acesso.getConexao(),
                new DlgBuscaLogradouro.Callback() {
                    @Override
                    public void acao(DlgBuscaLogradouro.Logradouro l) {
                        if (l != null) {
                            UtilTributario.preencherComboLogradouro(l.getId_cidade(), l.getId_bairro(), txtLogradouro, getTransacao(), l.getId_Logradouro());
                            UtilTributario.preencherComboBairro((Integer) UtilTributario.extrairChave(txtCidade), txtBairro, getTransacao(), l.getId_bairro());
                            // The CEP is unmasked before it is set into the formatted field. A
                            // null CEP clears the field.
                            txtCep.setText(l.getCep() == null ? "" : Util.desmascarar("##.###-###", l.getCep()));
                            txtNumero.requestFocus();
                        }
                    }
                }, "c.id_cidade=" + ((Valor) txtCidade.getSelectedItem()).getValor(),
                "Busca de Logradouros");
        dlg.buscar("");
    }

    /**
     * An id_divida of 0 means the plan status is read instead. A null id_divida fails on unboxing.
     * When no row is found or an error occurs, it returns 0.
     */
    private int getStatus(Integer id_divida, Integer id_parcelamento) {
        String sql = "";
        if (id_divida != 0) {
            sql = "SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = " + id_divida;
        } else {
            sql = "SELECT STATUS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id_parcelamento;
        }
        try {
            ResultSet qry_ = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry_.next()) {
                return qry_.getInt("STATUS");
            } else {
                return 0;
            }
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
            return 0;
        }
    }
        
	/**
	 * Loads one parcelamento into the form in four queries: header and totals, fees, installment
	 * grid, then the requerente. Always returns false, whether or not a row was found.
	 */
	private boolean preencherParcelamento(Long id_parcelamento) throws SQLException {
            // The shared static grid model is cleared first so rows from a previously loaded
            // parcelamento never remain.
            mdl2.clearRows(true);
            setCamposParcelamentoEnabled(false);
            btnSalvarObs.setVisible(true);
            btnSalvarReq.setVisible(true);
            // The contract label is shown only for this exact Global.febraban value; the previous
            // visibility is left as is otherwise.
            if (Global.febraban == 19659196) lblContratoAssuncao.setVisible(true);
            // Both VL_TOTAL and SUB_TOTAL subtract the sum of items flagged IS_ADICIONAL = 1, so
            // totals shown exclude additional items; that subquery ignores the cancellation filter
            // applied to the outer join.
            String sql = "SELECT DP.ID_PARCELAMENTO, \n DP.DT_PARCELAMENTO, \n DP.ID_ANISTIA, DP.ID_IMOVEL_REQUERENTE, \n SUM(DPI.VL_DESCONTO) AS VL_DESCONTO, \n (SUM(DPI.VL_TOTAL) - (SELECT COALESCE(SUM(VL_TOTAL),0) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = "+id_parcelamento+" AND DPI.IS_ADICIONAL = 1)) AS VL_TOTAL, \n SUM(DPI.VL_PRINCIPAL) AS VL_PRINCIPAL,\n SUM(DPI.VL_CORRECAO) AS VL_CORRECAO,\n SUM(DPI.VL_JUROS) AS VL_JUROS,\n SUM(DPI.VL_MULTA) AS VL_MULTA,\n SUM(DPI.VL_CORRECAO_DESC) AS VL_CORRECAO_DESC,\n SUM(DPI.VL_JUROS_DESC) AS VL_JUROS_DESC,\n SUM(DPI.VL_MULTA_DESC) AS VL_MULTA_DESC," +
            "\n (SELECT SUM(DPIT.VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI2 ON DPIT.ID_PARCELAMENTO_ITEM = DPI2.id_parcelamento_item WHERE DPI2.id_parcelamento = DP.ID_PARCELAMENTO) AS VL_TAXAS,\n" +
            " DP.TP_PARCELAMENTO,\n (SELECT COUNT(1) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.DT_CANCELAMENTO IS NULL) AS QTD_PARCELAS,\n VL_ENTRADA,\n MIN(DPI.DT_VENCIMENTO) AS PRIMEIRO_VENCIMENTO,\n (SUM(DPI.VL_TOTAL) - (SELECT COALESCE(SUM(VL_TOTAL),0) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = "+id_parcelamento+" AND DPI.IS_ADICIONAL = 1)) AS SUB_TOTAL,\n OBS_PARCELAMENTO\n FROM DIVIDA_PARCELAMENTO DP INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n WHERE DP.ID_PARCELAMENTO="+id_parcelamento+"\n AND (DP.STATUS = 2 OR DPI.DT_CANCELAMENTO IS NULL)\n GROUP BY DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.ID_ANISTIA, ID_IMOVEL_REQUERENTE, DP.TP_PARCELAMENTO, VL_ENTRADA,OBS_PARCELAMENTO";
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry.next()) {                            
                txtIdParcelamento.setText(qry.getString("ID_PARCELAMENTO"));
                txtDtParcelamento.setText(Util.parseSqlToBrDate(qry.getDate("DT_PARCELAMENTO")));
                selecionarItemCombo(txtAnistia, qry.getInt("ID_ANISTIA"));
                // The same VL_TOTAL is kept in vlTotalParcelamento so later code can use it
                // without reading the field.
                txtTotalGeral.setValue(qry.getDouble("VL_TOTAL"));
                vlTotalParcelamento=qry.getDouble("VL_TOTAL");
		txtVlPrincipal.setValue(qry.getDouble("VL_PRINCIPAL"));
		txtVlCorrecao.setValue(qry.getDouble("VL_CORRECAO"));
                txtVlJuros.setValue(qry.getDouble("VL_JUROS"));
                txtVlMulta.setValue(qry.getDouble("VL_MULTA"));
                txtSubTotal.setValue(qry.getDouble("SUB_TOTAL"));
                // TP_PARCELAMENTO is used directly as the combo index, so the combo's item order
                // must match the stored codes.
                txtFormaPgto.setSelectedIndex(qry.getInt("TP_PARCELAMENTO"));
                txtQtdParcelas.setText(qry.getString("QTD_PARCELAS"));
		txtVlEntrada.setValue(qry.getDouble("VL_ENTRADA"));
		txtVencimento.setSelectedItem(Util.parseSqlToBrDate(qry.getDate("PRIMEIRO_VENCIMENTO")));
                txtObservacoes.setText(qry.getString("OBS_PARCELAMENTO"));
                // Address fields are filled from the stored property id; a SQL NULL reads as 0 via
                // getInt.
                carregarCampos(qry.getInt("ID_IMOVEL_REQUERENTE"));
            }
            qry.getStatement().close();
            qry.close();
            // Fees shown are the sum of item fees, VL_UFESP and VL_TAXA_POSTAL; a NULL sum reads
            // as 0 through getDouble, so a missing part adds nothing.
            sql = "SELECT \n (SELECT SUM(DPIT.VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI2 ON DPIT.ID_PARCELAMENTO_ITEM = DPI2.id_parcelamento_item WHERE DPI2.id_parcelamento = DP.ID_PARCELAMENTO) AS VL_TAXAS, \n (SELECT SUM(D.VL_UFESP) FROM DIVIDA_ITEM D JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA WHERE DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO) AS VL_UFESP, \n (SELECT DISTINCT SUM(D.VL_TAXA_POSTAL) FROM DIVIDA_ITEM D JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA WHERE DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO) AS VL_TAXA_POSTAL, \n SUM(DPI.VL_TOTAL) AS SUB_TOTAL\n FROM DIVIDA_PARCELAMENTO DP INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n WHERE DP.ID_PARCELAMENTO="+id_parcelamento+"\n AND (DP.STATUS = 2 OR DPI.DT_CANCELAMENTO IS NULL)\n GROUP BY DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.ID_ANISTIA, ID_IMOVEL_REQUERENTE, DP.TP_PARCELAMENTO, VL_ENTRADA,OBS_PARCELAMENTO";
            System.out.println(sql);
            qry = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry.next()) {            
                txtTaxas.setValue(qry.getDouble("VL_TAXAS") + qry.getDouble("VL_UFESP") + qry.getDouble("VL_TAXA_POSTAL"));
            }
            qry.getStatement().close();
            qry.close();            
            // Items with STATUS 1 or CANCELADO_PAGAMENTO other than 0 are left out of the grid;
            // rows come ordered by PARCELA.
            sql = "SELECT DISTINCT DPI.PARCELA, DPI.DT_VENCIMENTO, DPI.VL_TOTAL, DPI.DT_PAGAMENTO, (DPI.VL_JUROS_BAIXA + DPI.VL_MULTA_BAIXA) AS VL_PAG_BAIXA,\n" +
            "DPI.VL_PAGO, DPI.NOSSO_NUMERO, DPI.ID_PARCELAMENTO_ITEM, DPI.LOTE, B.NOME AS BANCO, DPI.ID_PARCELAMENTO_ITEM, COALESCE(BB.DT_MOVIMENTO, DPI.DT_MOVIMENTO) AS DT_MOVIMENTO, DPI.DT_VENCIMENTO_AGRUPADO\n" +
            "FROM DIVIDA_PARCELAMENTO_ITEM DPI\n" +
            "LEFT JOIN BANCO B ON DPI.ID_BANCO = B.ID_BANCO\n" + 
            "LEFT JOIN BAIXA_BAIXAS BB ON BB.LOTE = DPI.LOTE\n" +
            "WHERE DPI.ID_PARCELAMENTO = "+id_parcelamento+" AND DPI.STATUS <> 1 AND DPI.CANCELADO_PAGAMENTO = 0\n" + 
            "ORDER BY DPI.PARCELA";
            qry = acesso.getConexao().createStatement().executeQuery(sql);
            while (qry.next()) {
		// Column indexes 0 to 11 must match the grid model's column order; column 9 holds the item
		// id.
		EddyTableModel.Row linha = mdl2.addRow();
                linha.setCellData(0, qry.getInt("PARCELA"));
		linha.setCellData(1, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
		linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
		linha.setCellData(3, Util.parseSqlToBrDate(qry.getDate("DT_PAGAMENTO")));
		linha.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAG_BAIXA")));
		linha.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
		linha.setCellData(6, qry.getString("NOSSO_NUMERO"));
                linha.setCellData(7, qry.getString("BANCO"));
		linha.setCellData(8, qry.getInt("LOTE"));								
                linha.setCellData(9, qry.getInt("ID_PARCELAMENTO_ITEM"));
                linha.setCellData(10, Util.parseSqlToBrDate(qry.getDate("DT_MOVIMENTO")));
                linha.setCellData(11, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO_AGRUPADO")));
                
            }
            qry.getStatement().close();
            qry.close();
            // Requerente fields stay unchanged when no PESSOA row joins, so values from an earlier
            // load can remain.
            sql=" SELECT ID_REQUERENTE, P.NOME, RG, CPF_CNPJ, EST_CIVIL, ID_PROFISSAO, TP_PESSOA  FROM DIVIDA_PARCELAMENTO DP  INNER JOIN PESSOA  P ON  DP.ID_REQUERENTE = P.ID_PESSOA  WHERE DP.ID_PARCELAMENTO = "+id_parcelamento;
            ResultSet qry1 = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry1.next()) {
                txtRequerente.setText(qry1.getString("NOME"));
                txtRequerente1.setText(qry1.getString("NOME"));
                txtCPF.setText(qry1.getString("CPF_CNPJ"));
                txtRg.setText(qry1.getString("RG"));
                txtCodigoReq.setText(Integer.toString(qry1.getInt("ID_REQUERENTE")));
                txtEstCivil.setSelectedItem(preencherEstCivil2(qry1.getInt("EST_CIVIL")));
                txtProfissao.setSelectedItem(preencherProfissao2(qry1.getInt("ID_PROFISSAO")));
                // id_profissao and tp_pessoa keep the raw codes alongside the combo text for later
                // use.
                id_profissao = qry1.getInt("ID_PROFISSAO");
                tp_pessoa = qry1.getInt("TP_PESSOA");
            }
		return false;
	}
               
        /**
         * Returns the property id for the typed address, or 0 when city or logradouro is not
         * selected; also stores it in idImovelReq.
         */
        private int dadosRequerente(){
            int id_buscado = 0;                        
            if (txtCidade.getSelectedIndex() != -1 && txtLogradouro.getSelectedIndex() != -1) {
                // An empty number is passed as null; non-numeric text throws NumberFormatException
                // from parseInt.
                idImovelReq = UtilTributario.getIdImovel(                        
                        (Integer) UtilTributario.extrairChave(txtCidade),
                        (Integer) UtilTributario.extrairChave(txtBairro),
                        (Integer) UtilTributario.extrairChave(txtLogradouro),
                        ((txtNumero.getText().length() > 0)?Integer.valueOf(Integer.parseInt(txtNumero.getText())):null),
                        txtComplemento.getText(), getTransacao(), UtilTributario.extrairValor(txtLogradouro) + ", " + txtNumero.getText() + " - " + UtilTributario.extrairValor(txtCidade),txtCep.getText());
                        
                // Auto-unboxing throws NullPointerException if getIdImovel returns null.
                id_buscado = idImovelReq;
            }
            return id_buscado;
        }
        
        private void carregarCampos(int id_imovel_divida) {
		UtilTributario.preencherEndereco(id_imovel_divida, txtUF, txtCidade, txtBairro, txtLogradouro, txtNumero, txtComplemento, txtCep, getTransacao(), null, null);                
	}
	
        /**
         * Rebuilds the text as HTML with a line break inserted before any word that would push the
         * current line past the parent's width.
         */
        private void wrapLabelText(JLabel label, String text) {
             FontMetrics fm = label.getFontMetrics(label.getFont());
             Container container = label.getParent();
             int containerWidth = container.getWidth();
             BreakIterator boundary = BreakIterator.getWordInstance();
             boundary.setText(text);
             StringBuffer trial = new StringBuffer();
             StringBuffer real = new StringBuffer("<html>");

             int start = boundary.first();
             // BreakIterator word segments include spaces and punctuation, so joining all segments
             // rebuilds the original text.
             for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
                 String word = text.substring(start, end);
                 trial.append(word);
                 int trialWidth = SwingUtilities.computeStringWidth(fm, trial.toString());
                 if (trialWidth > containerWidth) {
                     // The new line starts with the word that overflowed, so its width counts
                     // toward the next break; a single word wider than the container still gets
                     // its own line.
                     trial = new StringBuffer(word);
                     real.append("<br>");
                 }
                 real.append(word);
             }

             real.append("</html>");
             label.setText(real.toString());
         }
        
        
        /**
         * Returns [first selected dívida id, its property id]; both stay 0 when nothing is checked
         * or no DIVIDA row is found.
         */
        private int[] idDividaSel(){            
            int[] id_divida_sel = new int[2];
           for(int i = 0; i < tblDivida.getRowCount(); i++) {
               // Column 0 must hold a Boolean; a null value throws on unboxing.
               if ((Boolean) mdl1.getCellAt(i, 0).getData()){
                   // Only the first checked row is taken; column 2 must hold the id as a String.
                   if (id_divida_sel[0] == 0) id_divida_sel[0] = Integer.parseInt((String) mdl1.getCellAt(i, 2).getData());                  
               }
           }
           String sql = "SELECT ID_IMOVEL FROM DIVIDA WHERE ID_DIVIDA = " + id_divida_sel[0];
           try {
               ResultSet rs_dv = getTransacao().createStatement().executeQuery(sql);              
               if (rs_dv.next()) id_divida_sel[1] = rs_dv.getInt("ID_IMOVEL");
               rs_dv.close();
           }
           catch(Exception e) {
               // Query errors are reported and the array is still returned, with the property id
               // left at 0.
               Util.erro(e.getMessage(), e);
           }
           return id_divida_sel;
        }

	/**
	 * Validates the grid against the form, then writes the plan, its debt links and item links in
	 * the current transaction. Returns false after a message on validation failure, or after
	 * printing the stack trace on any exception.
	 */
	private boolean salvarParcelamento() {

		// When taxes are above zero and charged separately, the grid holds one extra row for the
		// fee, so the count comparisons subtract it.
		int dif_parc = 0;
		if (Util.parseBrStrToDouble(txtTaxas.getText()) > 0 && Global.cobrar_taxa_separado)
			dif_parc = 1;

		// Payment forms 3 and 4 carry an entry installment. The other forms expect exactly the
		// typed quantity of rows.
		if (txtFormaPgto.getSelectedIndex() != 3 && txtFormaPgto.getSelectedIndex() != 4) {
			if (mdl2.getRowCount() == 0) {
				Util.mensagemErro("Impossível salvar parcelamento sem parcelas vinculadas!");
				return false;
			}

			if (Integer.parseInt(txtQtdParcelas.getText()) != mdl2.getRowCount() - dif_parc) {
				Util.mensagemErro(
						"Impossivel salvar! Quantidade de parcelas informada diverge da quantidade de parcelas geradas.");
				return false;
			}

			// Column 1 of the first grid row must match the due date chosen in the combo.
			if (!txtVencimento.getSelectedItem().equals(mdl2.getCellAt(0, 1).getData())) {
				Util.mensagemErro(
						"Impossivel salvar! Data de vencimento informada diverge da data de vencimento da primeira parcela.");
				return false;
			}

			if (!validaParametos(false))
				return false;

			double vlTotal = 0;

			for (int i = 0; i < mdl2.getRowCount(); i++) {
				vlTotal += Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString());
			}

			try {
				if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
					vlTotal = Util.truncarValor(vlTotal + txtVlEntrada.getDoubleValue() + 0.005, 2);
				}
			} catch (Exception e) {
				Util.erro(e.getMessage(), e);
			}
		} else {
			if (mdl2.getRowCount() == 0) {
				Util.mensagemErro("Impossível salvar parcelamento sem parcelas vinculadas!");
				return false;
			}

			// Forms 3 and 4 need one more row than typed, for the entry. For example, 5 typed,
			// with a separate fee, needs 7 rows.
			if (Integer.parseInt(txtQtdParcelas.getText()) + 1 != mdl2.getRowCount() - dif_parc) {
				Util.mensagemErro(
						"Impossivel salvar! Quantidade de parcelas informada diverge da quantidade de parcelas geradas.");
				return false;
			}

			if (!validaParametos(true))
				return false;

			double vlTotal = 0;

			for (int i = 0; i < mdl2.getRowCount(); i++) {
				vlTotal += Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString());
			}
		}
		Integer idParcelamento = null;

		int qtd_parcelas = 0;

		// With parcela_adicional on, the stored count is one above the typed quantity.
		if (Global.parcela_adicional) {
			qtd_parcelas = Integer.parseInt(txtQtdParcelas.getText()) + 1;
		} else {
			qtd_parcelas = Integer.parseInt(txtQtdParcelas.getText());
		}

		String sql;
		String sql2;
		String sql3;

		// An empty id field means a new plan, so the INSERT statements are used. Otherwise the
		// UPDATE statements target the existing id.
		if (txtIdParcelamento.getText().length() == 0) {
			sql = "INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, \n"
					+ " ID_PESSOA, \n ID_REQUERENTE, \n DT_PARCELAMENTO,\n OBS_PARCELAMENTO,\n ID_ANISTIA,"
					+ "\n TP_PARCELAMENTO,\n VL_ENTRADA,\n STATUS,\n QTD_PARCELAS,\n ID_IMOVEL_REQUERENTE) VALUES (?, ?, ?, ?, ?, ?, ?,"
					+ " ?, ?, ?, ?)";
			sql2 = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES"
					+ " (?, ?, ?, ?)";
			sql3 = "INSERT INTO DIVIDA_DIVIDA_ITEM_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO,"
					+ " ID_DIVIDA_ITEM) VALUES (?, ?, ?, ?, (SELECT ID_DIVIDA_ITEM FROM DIVIDA_ITEM WHERE "
					+ "DT_CANCELAMENTO IS NULL AND ID_DIVIDA = ? AND PARCELA = ? AND STATUS <> 1 AND EXTRACT('Day' FROM"
					+ " DT_VENCIMENTO) = ? AND EXTRACT('Month' FROM DT_VENCIMENTO) = ? AND COALESCE(DIV_SEQ,0) = ?))";
		} else {
			idParcelamento = Integer.parseInt(txtIdParcelamento.getText());
			sql = "UPDATE DIVIDA_PARCELAMENTO SET \n ID_PARCELAMENTO=?, \n ID_PESSOA=?, \n ID_REQUERENTE=?, "
					+ "\n DT_PARCELAMENTO=?, \n OBS_PARCELAMENTO=?,\n ID_ANISTIA=?,\n TP_PARCELAMENTO=?,\n"
					+ " VL_ENTRADA=?,\n STATUS=?,\n QTD_PARCELAS=?,\n ID_IMOVEL_REQUERENTE=?\n WHERE "
					+ "ID_PARCELAMENTO=" + idParcelamento + " AND ID_PESSOA=" + idPessoa;
			sql2 = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO SET ID_DIVIDA=?, ID_PARCELAMENTO=?, ID_PESSOA=?, DT_INICIO=?";
			sql3 = "UPDATE DIVIDA_DIVIDA_ITEM_PARCELAMENTO SET ID_DIVIDA=?, ID_PARCELAMENTO=?, "
					+ "ID_PESSOA=?, DT_INICIO=?, ID_DIVIDA_ITEM=(SELECT ID_DIVIDA_ITEM FROM DIVIDA_ITEM "
					+ "WHERE DT_CANCELAMENTO IS NULL AND ID_DIVIDA = ? AND PARCELA = ? AND EXTRACT('Day' FROM "
					+ "DT_VENCIMENTO) = ? AND EXTRACT('Month' FROM DT_VENCIMENTO ? AND COALESCE(DIV_SEQ,0) = ?) = ? "
					+ "AND STATUS <> 1))";
		}

		try {
			PreparedStatement ps = getTransacao().prepareStatement(sql);

			// Parameter 1 (the plan id) is filled last, because a new id is only
			// generated after the other fields are bound.
			int j = 2;

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			ps.setInt(j++, idPessoa);
			ps.setInt(j++, idRequerente);
			ps.setDate(j++, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
			ps.setString(j++, txtObservacoes.getText());
			ps.setInt(j++, (Integer) ((Valor) txtAnistia.getSelectedItem()).getValor());
			ps.setInt(j++, txtFormaPgto.getSelectedIndex());
			ps.setDouble(j++, txtVlEntrada.getText().length() > 0 ? txtVlEntrada.getDoubleValue() : 0);
			ps.setInt(j++, 0);
			// Stored QTD_PARCELAS is qtd_parcelas + 1 for forms 3 and 4, always 1 for form 2, and
			// qtd_parcelas otherwise. For example, 5 typed with parcela_adicional on and form 3
			// gives 7.
			if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4)
				ps.setInt(j++, qtd_parcelas + 1);
			else if (txtFormaPgto.getSelectedIndex() == 2) {
				ps.setInt(j++, 1);
			} else {
				ps.setInt(j++, qtd_parcelas);
			}

			// Filled lazily from the second element returned by idDividaSel, and kept for later
			// saves.
			if (idImovelDivida == null) {
				int[] id_divida_imovel = idDividaSel();
				idImovelDivida = id_divida_imovel[1];
			}

			// A non-zero requerente property takes precedence over the debt's property.
			ps.setInt(j++, dadosRequerente() == 0 ? idImovelDivida : dadosRequerente());

			if (idParcelamento == null) {
				idParcelamento = novoIdParcelamento();
			}
			ps.setInt(1, idParcelamento);
			ps.executeUpdate();
			ps.close();
			// Writing the id back makes a later save on this screen take the UPDATE path.
			txtIdParcelamento.setText(idParcelamento + "");

			// Only rows whose column 0 is checked are linked. Column 2 holds the debt id as text.
			for (int i = 0; i < mdl1.getRowCount(); i++) {
				if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
					ps = getTransacao().prepareStatement(sql2);
					ps.setInt(1, Integer.parseInt((String) mdl1.getCellAt(i, 2).getData()));
					ps.setInt(2, idParcelamento);
					ps.setInt(3, idPessoa);
					ps.setDate(4, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
					ps.executeUpdate();
					ps.close();
				}
			}

			// Must run after the link rows above, because it selects the debts through
			// DIVIDA_DIVIDA_PARCELAMENTO.
			String sql_parc = "UPDATE DIVIDA SET PARCELADO = 1 WHERE ID_DIVIDA IN (SELECT ID_DIVIDA"
					+ " FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ")";

			ps = getTransacao().prepareStatement(sql_parc);
			ps.executeUpdate();

			// A non-empty lista means specific items were picked. Each entry is an Object[] with
			// the debt id at 0, the parcela at 1, the day at 7, the month at 8 and div_seq at 9.
			if (!lista.isEmpty()) {

				String outros = "";

				// outros collects checked debts that have no entry in lista, as a comma list like
				// "12, 40". All of their open items are parcelled below.
				for (int i = 0; i < mdl1.getRowCount(); i++) {
					if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
						boolean encontrou = false;
						for (int a = 0; a < lista.size(); a++) {
							Object[] lin = (Object[]) lista.get(a);

							Long id_divida_grid = Long.parseLong(lin[0].toString());

							if (Long.parseLong(mdl1.getCellAt(i, 2).getData().toString()) == id_divida_grid) {
								encontrou = true;
							}
						}
						if (!encontrou) {
							if (!outros.isEmpty()) {
								outros += ", ";
							}
							outros += Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString());
						}
					}
				}

				for (int i = 0; i < lista.size(); i++) {
					Object[] lin = (Object[]) lista.get(i);

					Long id_divida_grid = Long.parseLong(lin[0].toString());

					Integer parcela = Util.extrairInteiro(lin[1]);
					Integer dia = Util.extrairInteiro(lin[7]);
					Integer mes = Util.extrairInteiro(lin[8]);
					Integer div_seq = Util.extrairInteiro(lin[9]);

					String where_divSeq = "";

					// A div_seq of 0 means no filter here. sql3 matches it through
					// COALESCE(DIV_SEQ,0).
					if (div_seq != 0) {
						where_divSeq = " AND DIV_SEQ = " + div_seq;
					}

					sql = "UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = ? " + " WHERE ID_DIVIDA = " + id_divida_grid
							+ " AND PARCELA = " + parcela + where_divSeq
							+ " AND (PARCELADO = 0 OR PARCELADO IS NULL) AND ID_DIVIDA IN (SELECT ID_DIVIDA FROM"
							+ " DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ")";

					ps = getTransacao().prepareStatement(sql);
					ps.setInt(1, idParcelamento);
					ps.executeUpdate();
					ps.close();

					// The item is located by debt, parcela, due day and month, and div_seq,
					// because the item id itself is not in lista.
					ps = getTransacao().prepareStatement(sql3);
					ps.setInt(1, id_divida_grid.intValue());
					ps.setInt(2, idParcelamento);
					ps.setInt(3, idPessoa);
					ps.setDate(4, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
					ps.setInt(5, id_divida_grid.intValue());
					ps.setInt(6, parcela);
					ps.setInt(7, dia);
					ps.setInt(8, mes);
					ps.setInt(9, div_seq);
					ps.executeUpdate();
					ps.close();
				}

				if (!outros.isEmpty()) {
					sql = "select id_divida, parcela, Extract('Day' From dt_vencimento) as dia, "
							+ "Extract('Month' From dt_vencimento) as mes, COALESCE(div_seq,0) as div_seq from divida_i"
							+ "tem where id_divida in (" + outros + ") AND (PARCELADO = 0 OR PARCELADO IS NULL)"
							+ " AND STATUS = 0";
					// Read before the UPDATE below, because that UPDATE sets PARCELADO = 1 and
					// would hide these rows from this query.
					ResultSet rs = getTransacao().createStatement().executeQuery(sql);

					sql = "UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = ? WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM "
							+ "DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento
							+ ") AND(PARCELADO = 0 OR PARCELADO IS NULL) AND ID_DIVIDA IN (" + outros + ")";
					ps = getTransacao().prepareStatement(sql);
					ps.setInt(1, idParcelamento);
					ps.executeUpdate();
					ps.close();

					while (rs.next()) {
						ps = getTransacao().prepareStatement(sql3);
						ps.setInt(1, rs.getInt("ID_DIVIDA"));
						ps.setInt(2, idParcelamento);
						ps.setInt(3, idPessoa);
						ps.setDate(4, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
						ps.setInt(5, rs.getInt("ID_DIVIDA"));
						ps.setInt(6, rs.getInt("PARCELA"));
						ps.setInt(7, rs.getInt("DIA"));
						ps.setInt(8, rs.getInt("MES"));
						ps.setInt(9, rs.getInt("DIV_SEQ"));
						ps.executeUpdate();
						ps.close();
					}
				}
			} else {

				sql = "select distinct id_divida, parcela, Extract('Day' From dt_vencimento) as dia, "
						+ "Extract('Month' From dt_vencimento) as mes, COALESCE(div_seq,0) as div_seq from divida_item "
						+ "where id_divida in (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO"
						+ " = " + idParcelamento + ") AND (PARCELADO = 0 OR PARCELADO IS NULL) AND STATUS = 0 AND "
						+ "DT_CANCELAMENTO IS NULL";

				// Same ordering as above: capture the unparcelled open items before marking them.
				ResultSet rs = getTransacao().createStatement().executeQuery(sql);

				String sql_parc_item = "UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = ? WHERE ID_DIVIDA"
						+ " IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO"
						+ " WHERE ID_PARCELAMENTO = " + idParcelamento + ") AND (PARCELADO = 0 OR PARCELADO IS NULL)";

				ps = getTransacao().prepareStatement(sql_parc_item);
				ps.setInt(1, idParcelamento);
				ps.executeUpdate();
				ps.close();

				while (rs.next()) {
					ps = getTransacao().prepareStatement(sql3);
					ps.setInt(1, rs.getInt("ID_DIVIDA"));
					ps.setInt(2, idParcelamento);
					ps.setInt(3, idPessoa);
					ps.setDate(4, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
					ps.setInt(5, rs.getInt("ID_DIVIDA"));
					ps.setInt(6, rs.getInt("PARCELA"));
					ps.setInt(7, rs.getInt("DIA"));
					ps.setInt(8, rs.getInt("MES"));
					ps.setInt(9, rs.getInt("DIV_SEQ"));
					ps.executeUpdate();
					ps.close();
				}
			}

			// Runs only for this febraban code. It clears the suspension date on petitions tied to
			// each open debt of the plan.
			if (Global.febraban == 4468) {
				sql = "select distinct id_divida\n" + "from divida_item\n" + "where id_divida in "
						+ "(SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = "
						+ idParcelamento + ") AND STATUS = 0 AND DT_CANCELAMENTO IS NULL";

				ResultSet rs = getTransacao().createStatement().executeQuery(sql);

				while (rs.next()) {
					String sql_parc_item = "UPDATE divida_peticao SET dt_suspensao = null WHERE id_peticao IN "
							+ "(SELECT id_peticao FROM divida_certidao WHERE id_divida = " + rs.getInt("ID_DIVIDA")
							+ ")";
					ps = getTransacao().prepareStatement(sql_parc_item);
					ps.executeUpdate();
					ps.close();
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

    /**
     * Returns false on the first installment that breaks a configured limit, after showing an
     * alert; returns true when the configuration has no row or a query fails.
     */
    private boolean validaParametos(boolean isEntrada) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        String sql = "SELECT IS_VALOR_MINIMO_PARCELAMENTO, IS_DATA_MAXIMA_PARCELAMENTO, VALOR_MINIMO_PARCELAMENTO, DATA_MAXIMA_PARCELAMENTO FROM DIVIDA_CONFIGURACAO";
        ResultSet rs = null;
        try {
            rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getBoolean("IS_VALOR_MINIMO_PARCELAMENTO") && rs.getDouble("VALOR_MINIMO_PARCELAMENTO") > 0.0) {                    
                    // When isEntrada is true, row 0 is the down payment and is left out of every
                    // per-installment check.
                    for (int i = (isEntrada ? 1 : 0); i < mdl2.getRowCount(); i++) {
                        // Amounts are parsed from Brazilian-formatted text, so "1.234,56" compares
                        // as 1234.56.
                        if (Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString()) < rs.getDouble("VALOR_MINIMO_PARCELAMENTO")) {
                            Util.mensagemAlerta("Impossivel salvar! Valor minimo estabelecido por parcela não alcançado.");
                            return false;
                        }
                    }
                }
                // A due date equal to the configured maximum passes; only dates after it are
                // rejected.
                if (rs.getBoolean("IS_DATA_MAXIMA_PARCELAMENTO") && (rs.getDate("DATA_MAXIMA_PARCELAMENTO") != null)) {
                    Calendar cal = GregorianCalendar.getInstance();
                    cal.setTime(rs.getDate("DATA_MAXIMA_PARCELAMENTO"));
                    for (int i = (isEntrada ? 1 : 0); i < mdl2.getRowCount(); i++) {
                        try {
                            java.util.Date dt = sdf.parse(mdl2.getCellAt(i, 1).getData().toString());
                            Calendar cal2 = GregorianCalendar.getInstance();
                            cal2.setTime(dt);
                            if (cal2.after(cal)) {
                                Util.mensagemAlerta("Impossivel salvar! Data vencimento limite ultrapassada nas parcelas.");
                                return false;
                            }
                        } catch (ParseException ex) {
                            Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } 
            }

            // The previous result set is replaced without being closed; only the last one is
            // closed in the finally block.
            sql = "SELECT IS_VALOR_MINIMO, VALOR_MINIMO_PF, VALOR_MINIMO_PJ, valor_minimo_parcelamento_anistia FROM DIVIDA_CONFIGURACAO";
            try {                    
                rs = getTransacao().createStatement().executeQuery(sql);
            } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }

            if (rs.next()) {
                if (rs.getBoolean("IS_VALOR_MINIMO")) {                    
                    for (int i = (isEntrada ? 1 : 0); i < mdl2.getRowCount(); i++) {
                        // tp_pessoa selects the limit: 0 uses VALOR_MINIMO_PF, 1 uses
                        // VALOR_MINIMO_PJ, and any other value skips this check.
                        if ((tp_pessoa == 0) && (Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString()) < rs.getDouble("VALOR_MINIMO_PF"))) {
                            Util.mensagemAlerta("Impossivel salvar! Valor minimo estabelecido por parcela não alcançado.");
                            return false;
                        }

                        if ((tp_pessoa == 1) && (Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString()) < rs.getDouble("VALOR_MINIMO_PJ"))) {
                            Util.mensagemAlerta("Impossivel salvar! Valor minimo estabelecido por parcela não alcançado.");
                            return false;
                        }
                    }
                }

                // Index 1 of the amnesty combo enables the separate amnesty minimum, applied on
                // top of the limits above.
                if (txtAnistia.getSelectedIndex() == 1) {                    
                    for (int i = (isEntrada ? 1 : 0); i < mdl2.getRowCount(); i++) {
                        if ((Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString()) < rs.getDouble("valor_minimo_parcelamento_anistia"))) {
                            Util.mensagemAlerta("Impossivel salvar! Valor minimo estabelecido por parcela não alcançado.");
                            return false;
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (rs != null) {
                    // The statement is closed before its result set, so every query here needs its
                    // own statement.
                    rs.getStatement().close();
                    rs.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return true;
    }    

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * The inserirNovo and fechar arguments are not read; a failed check returns before anything is
     * saved.
     */
    public void salvarRegistro(boolean inserirNovo, boolean fechar) {
        if (!permitirSalvar()) {
            return;
        }

        if (Global.febraban.intValue() != 19659196) {
            // The protest check is skipped for one specific febraban value.
            if (!(verificaDividaProtesto())) {
                return;
            }
        }
        if (Global.verifica_protesto) {
            if (!(verificaDividaPeticao())) {
                return;
            }
        }

        // Installments are generated only after the plan itself saved successfully.
        if (salvarParcelamento()) {
            gerarParcelas(true);
        }
    }
    
     /**
     *Limpa a tela para um novo parcelamento.
     */
    private void novoParcelamento() {
        // Every total, hash and flag is reset here before the new totals are worked out, so
        // nothing from the last plan is carried over.
        txtIdParcelamento.setText("");
        txtDtParcelamento.setText(Util.hoje());
        txtAnistia.setSelectedIndex(-1);
               
        txtDevedor2.setText(txtDevedor1.getText());
        idAnistiaItemSelecionado = null;
        vlAnistiaCorrecaoDesc = 0.00;
        vlAnistiaJurosDesc = 0.00;
        vlAnistiaMultaDesc = 0.00;
        hashProporcaoDivida.clear();
        hashProporcaoTaxas.clear();
        whereIn = "";

        // removeAll removes child components, not rows; the rows are cleared through mdl2.
        tblParcelas.removeAll();
        mdl2.clearRows();

        txtVlEntrada.setText("");
        txtQtdParcelas.setText("");
        txtTotalGeral.setText("");
        // An empty string is set as the item because the due date is read back through
        // getSelectedItem().toString().
        txtVencimento.setSelectedItem("");

        btnSalvarObs.setVisible(false); // Botão de observações
        txtObservacoes.setText("");
        txtFormaPgto.setSelectedIndex(0);
        
        // Habilita os campos para edição para um novo parcelamento
        setCamposParcelamentoEnabled(true);

        lblContratoAssuncao.setVisible(false);
        
        //Coloca todas as dividas selecionadas na clausula where da proxima query
        whereIn = "(";
        // Column 0 of mdl1 must hold a Boolean and column 2 the debt ID; the ID is parsed as an
        // int and throws if it is not a number.
        for (int i = 0; i < mdl1.getRowCount(); i++) { //Procura todos os checkbox selecionados
            if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
                whereIn += Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString()) + ", ";

            }
        }
        // With no debt selected whereIn stays "(" and ends as "()", which makes an empty IN list
        // in every query below.
        if (whereIn.length() > 1) { //Tira o ultimo espaco e a ultima virgula
            whereIn = whereIn.substring(0, whereIn.length()-2);
        }
        whereIn += ")"; //fecha o sql

        double vlPrincipalAux = 0;
        double vlCorrecaoAux = 0;
        double vlJurosAux = 0;
        double vlMultaAux = 0;
        double vlTotalAux = 0;
        vlTotalHonorario = 0.00;
        vlTotalDeligencia = 0.00;
        vlTotalUfesp = 0.00;
        vlTaxaPostal = 0.00;
        
        // When lista has items, only the listed installments are read, and selected debts not in
        // lista go through a second query. When lista is empty, every selected debt is read as a
        // whole, leaving out items already installed.
        if (!lista.isEmpty()) {
            
            /**
             * Pegando as dívidas selecionadas que não estão na lista
             */
            String outros = "";
            for (int i = 0; i < mdl1.getRowCount(); i++) {
                if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
                    boolean encontrou = false;
                    for (int a = 0; a < lista.size(); a++) {
                        Object[] lin = (Object[]) lista.get(a);
                        // Debt IDs from lista are compared as longs, but they are added to outros
                        // as ints, so an ID too large for an int throws in the parse.
                        Long id_divida_grid = Long.parseLong(lin[0].toString());
                        if (Long.parseLong(mdl1.getCellAt(i, 2).getData().toString()) == id_divida_grid.longValue()) {
                            encontrou = true;
                        }
                    }
                    // A selected debt is added to outros only if no entry in lista has its ID; the
                    // inner loop keeps going after a match.
                    if (!encontrou) {
                        if (!outros.isEmpty()) {
                            outros += ", ";
                        }
                        outros += Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString());
                    }
                }
            }

            /**
             * Trabalhando com os itens da lista
             */
            for (int i = 0; i < lista.size(); i++) {

                //Pega as colunas da divida desta linha
                Object[] lin = (Object[]) lista.get(i);
                Long id_divida_grid = Long.parseLong(lin[0].toString());
                Integer parcela = Util.extrairInteiro(lin[1]);
                Integer div_seq = Util.extrairInteiro(lin[9]);

                String where_divSeq = "";
                // A div_seq of zero means no sequence, and the filter is left off;
                // Util.extrairInteiro must not return null here, or the unboxing throws.
                if (div_seq != 0) {
                    // Filtra pela sequencia quando o item de divida pertence a uma
                    where_divSeq = "AND DI.DIV_SEQ = " + div_seq;
                }

                String sql = "SELECT SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO), \n"
                        + " SUM(DI.VL_CORRECAO), SUM(DI.VL_JUROS), \n"
                        + " SUM(DI.VL_MULTA), SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO), DI.ID_DIVIDA, D.ID_EXERCICIO,  SUM(DI.COBRANCA_1), SUM(distinct COALESCE(D.VL_DELIGENCIA,0.0)), SUM(DI.VL_UFESP), SUM(DI.VL_TAXA_POSTAL)\n"
                        + " FROM DIVIDA_ITEM DI INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE DI.ID_DIVIDA = " + id_divida_grid.longValue()
                        + " AND DI.PARCELA = " + parcela + where_divSeq + " AND DI.STATUS<>1 AND DI.STATUS<>2 AND DI.STATUS <> 3 GROUP BY DI.ID_DIVIDA, D.ID_EXERCICIO";

                Vector vAux = new Vector();
                acesso.getMatrizPura(sql, vAux);

                for (int j = 0; j < vAux.size(); j++) {

                    Object[] l = (Object[]) vAux.get(j);

                    double[] d = hashProporcaoDivida.get(Util.extrairInteiro(l[5]));
                    if (d == null) {
                        d = new double[11];
                    }

                    //Atualiza dado
                    d[0] = Util.truncarValor(d[0] + Util.extrairDouble(l[0]) + 0.005, 2);
                    d[1] = Util.truncarValor(d[1] + Util.extrairDouble(l[1]) + 0.005, 2);
                    d[2] = Util.truncarValor(d[2] + Util.extrairDouble(l[2]) + 0.005, 2);
                    d[3] = Util.truncarValor(d[3] + Util.extrairDouble(l[3]) + 0.005, 2);
                    d[4] = 0.00;
                    d[5] = 0.00;
                    d[6] = 0.00;
                    // Uses d[4], which was just set to zero, so d[7] keeps only this row's total
                    // and is not added to the earlier value as d[0] to d[3] are.
                    d[7] = Util.truncarValor(d[4] + Util.extrairDouble(l[4]) + 0.005, 2);
                    d[8] = 0.00;
                    d[9] = Util.extrairDouble(l[6]);
                    // In this branch d[10] is d[7] plus d[8], where d[8] is zero, so it holds the
                    // rounded total; the other two branches put honorário values in d[10].
                    d[10] = Util.truncarValor(d[7] + d[8] + 0.005, 2);

                    //Atualiza o total
                    vlPrincipalAux += Util.truncarValor(Util.extrairDouble(l[0]) + 0.005, 2);
                    vlCorrecaoAux += Util.truncarValor(Util.extrairDouble(l[1]) + 0.005, 2);
                    vlJurosAux += Util.truncarValor(Util.extrairDouble(l[2]) + 0.005, 2);
                    vlMultaAux += Util.truncarValor(Util.extrairDouble(l[3]) + 0.005, 2);
                    vlTotalAux += Util.truncarValor(Util.extrairDouble(l[4]) + 0.005, 2);
                    vlTotalHonorario += Util.truncarValor(Util.extrairDouble(l[7]) + 0.005, 2);
                    vlTotalDeligencia += Util.truncarValor(Util.extrairDouble(l[8]) + 0.005, 2);

                    //Deve-se colocar d novamente no hash para atualizar o valor
                    hashProporcaoDivida.put(Util.extrairInteiro(l[5]), d);
                    
                    // UFESP and postal tax are truncated to two places with no 0.005 added, so
                    // they are cut down rather than rounded like the other values.
                    vlTotalUfesp += Util.truncarValor(Util.extrairDouble(l[9]), 2); 
                    vlTaxaPostal += Util.truncarValor(Util.extrairDouble(l[10]), 2); 
                }
            }

            //Dividas selecionadas que nao estao na lista
            if (!outros.isEmpty()) {
                String sql = "SELECT SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO), \n"
                        + " SUM(DI.VL_CORRECAO), SUM(DI.VL_JUROS), \n"
                        + " SUM(DI.VL_MULTA), SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO), DI.ID_DIVIDA, D.ID_EXERCICIO, SUM(DI.COBRANCA_1), SUM(distinct COALESCE(D.VL_DELIGENCIA,0.0)), SUM(DI.VL_UFESP), SUM(DI.VL_TAXA_POSTAL)\n"
                        + " FROM DIVIDA_ITEM DI INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE DI.ID_DIVIDA IN (" + outros + ") AND DI.STATUS<>1 AND DI.STATUS<>2 AND DI.STATUS <> 3 AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) GROUP BY DI.ID_DIVIDA, D.ID_EXERCICIO";

                Vector vAux = new Vector();
                acesso.getMatrizPura(sql, vAux);

                for (int j = 0; j < vAux.size(); j++) {

                    Object[] l = (Object[]) vAux.get(j);

                    double[] d = new double[11];

                    //Atualiza dado
                    d[0] = Util.truncarValor(Util.extrairDouble(l[0]) + 0.005, 2);
                    d[1] = Util.truncarValor(Util.extrairDouble(l[1]) + 0.005, 2);
                    d[2] = Util.truncarValor(Util.extrairDouble(l[2]) + 0.005, 2);
                    d[3] = Util.truncarValor(Util.extrairDouble(l[3])  + 0.005, 2);
                    d[4] = 0.00;
                    d[5] = 0.00;
                    d[6] = 0.00;
                    d[7] = Util.truncarValor(Util.extrairDouble(l[4]) + 0.005, 2);
                    d[8] = 0.00;
                    d[9] = Util.extrairDouble(l[6]);
                    d[10] = Util.truncarValor(Util.extrairDouble(l[7]) + 0.005, 2);

                    //Atualiza o total
                    vlPrincipalAux += d[0];
                    vlCorrecaoAux += d[1];
                    vlJurosAux += d[2];
                    vlMultaAux += d[3];
                    vlTotalAux += d[7];
                    vlTotalHonorario += Util.truncarValor(Util.extrairDouble(l[7]) + 0.005, 2);
                    vlTotalDeligencia += Util.truncarValor(Util.extrairDouble(l[8]) + 0.005, 2);

                    hashProporcaoDivida.put(Util.extrairInteiro(l[5]), d);
                    
                    vlTotalUfesp += Util.truncarValor(Util.extrairDouble(l[9]), 2);
                    
                    vlTaxaPostal += Util.truncarValor(Util.extrairDouble(l[10]), 2);
                }
            }
        } else {
            String sql = "SELECT SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO), \n"
                    + " SUM(DI.VL_CORRECAO), SUM(DI.VL_JUROS), \n"
                    + " SUM(DI.VL_MULTA), SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO), DI.ID_DIVIDA, D.ID_EXERCICIO, SUM(DI.COBRANCA_1), SUM(distinct COALESCE(D.VL_DELIGENCIA,0.0)), SUM(DI.VL_UFESP), SUM(DI.VL_TAXA_POSTAL)\n"
                    + " FROM DIVIDA_ITEM DI INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE DI.ID_DIVIDA IN " + whereIn + " AND DI.STATUS<>1 AND DI.STATUS<>2 AND DI.STATUS <> 3 AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) GROUP BY DI.ID_DIVIDA, D.ID_EXERCICIO";

            Vector vAux = new Vector();
            acesso.getMatrizPura(sql, vAux);

            for (int j = 0; j < vAux.size(); j++) {

                Object[] l = (Object[]) vAux.get(j);

                double[] d = new double[11];

                //Atualiza dado
                d[0] = Util.truncarValor(Util.extrairDouble(l[0]) + 0.005, 2);
                d[1] = Util.truncarValor(Util.extrairDouble(l[1]) + 0.005, 2);
                d[2] = Util.truncarValor(Util.extrairDouble(l[2])+ 0.005, 2);
                d[3] = Util.truncarValor(Util.extrairDouble(l[3]) + 0.005, 2);
                d[4] = 0.00;
                d[5] = 0.00;
                d[6] = 0.00;
                d[7] = Util.truncarValor(Util.extrairDouble(l[4]) + 0.005, 2);
                d[8] = 0.00;
                d[9] = Util.extrairDouble(l[6]);
                d[10] = Util.truncarValor(Util.extrairDouble(l[7]) + Util.extrairDouble(l[8]) + 0.005, 2);

                //Atualiza o total
                vlPrincipalAux += d[0];
                vlCorrecaoAux += d[1];
                vlJurosAux += d[2];
                vlMultaAux += d[3];
                vlTotalAux += d[7];
                vlTotalHonorario += Util.truncarValor(Util.extrairDouble(l[7])+ 0.005, 2);
                vlTotalDeligencia += Util.truncarValor(Util.extrairDouble(l[8])+ 0.005, 2);

                hashProporcaoDivida.put(Util.extrairInteiro(l[5]), d);

                vlTotalUfesp += Util.truncarValor(Util.extrairDouble(l[9]), 2);
                
                vlTaxaPostal += Util.truncarValor(Util.extrairDouble(l[10]), 2);
            }
        }

        
        txtVlPrincipal.setValue(vlPrincipalAux);
        txtVlCorrecao.setValue(vlCorrecaoAux);
        txtVlJuros.setValue(vlJurosAux);
        txtVlMulta.setValue(vlMultaAux);
        
       // This first value has no fixed or petition taxes yet; the value set below overwrites it.
       txtTaxas.setValue(vlTotalHonorario + vlTotalDeligencia + vlTotalUfesp + vlTaxaPostal);
       
        //Valor total sem as taxas
        double vlTotalTemp = Util.truncarValor(vlTotalAux - (vlTotalHonorario + vlTotalDeligencia + vlTotalUfesp + vlTaxaPostal) + 0.005, 2);

        //Atualiza o valor em taxas
        double vlTaxas = vlTotalHonorario + vlTotalDeligencia;

        //Pega as taxas das dividas
        String sql = "SELECT DLT.VALOR, DLT.ID_TAXA, DLT.TIPO_VALOR FROM DIVIDA_TAXA DLT\n"
                + " INNER JOIN DIVIDA_PETICAO_TAXA DP ON DP.ID_TAXA = DLT.ID_TAXA\n"
                + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DP.ID_PETICAO = DDP.ID_PETICAO AND DDP.DT_FINAL IS NULL\n"
                + " WHERE DDP.ID_DIVIDA IN " + whereIn + " ";
        
        Vector vAux = new Vector();
        acesso.getMatrizPura(sql, vAux);

        for (int j = 0; j < vAux.size(); j++) {
            Object[] l = (Object[]) vAux.get(j);
            double d = 0;

            // TIPO_VALOR "R" is a fixed amount; any other value is read as a percentage of
            // vlTotalTemp.
            if (Util.extrairStr(l[2]).equals("R")) { //Reais
                d = Util.extrairDouble(l[0]);
            } else { //Porcentagem
                d = (vlTotalTemp * Util.extrairDouble(l[0])) / 100;
            }

            vlTaxas += d;
            // A tax with the same ID_TAXA in more than one petition keeps only its last value in
            // the hash, but every row is still added to vlTaxas.
            hashProporcaoTaxas.put(Util.extrairInteiro(l[1]), d);
        }
        //Pega as taxas fixas da execucao
        sql = "SELECT DLT.VALOR, DLT.ID_TAXA, DLT.TIPO_VALOR, DLT.NOME FROM DIVIDA_TAXA DLT\n"
                + "WHERE (SELECT COUNT(1) FROM DIVIDA_DIVIDA_PETICAO \n"
                + "WHERE DT_FINAL IS NULL \n"
                + "AND ID_DIVIDA IN " + whereIn + ") > 0 AND DLT.TAXA_FIXA_EXECUCAO = TRUE";
        
        vAux = new Vector();
        acesso.getMatrizPura(sql, vAux);

        for (int j = 0; j < vAux.size(); j++) {
            Object[] l = (Object[]) vAux.get(j);
            double d = 0;

            if (Util.extrairStr(l[2]).equals("R")) { //Reais
                d = Util.extrairDouble(l[0]);
            } else { //Porcentagem
                d = (vlTotalTemp * Util.extrairDouble(l[0])) / 100;
            }

            // When the debts already carry a postal tax, the fixed tax named "TAXA POSTAL" counts
            // as zero so it is not charged twice; the match is on the exact name.
            if(vlTaxaPostal > 0.00 && Util.extrairStr(l[3]).equals("TAXA POSTAL")){
                d = 0;
            }
            
            vlTaxas += d;
            hashProporcaoTaxas.put(Util.extrairInteiro(l[1]), d);
        }

        // The quotient goes into a local variable only, so the values in hashProporcaoTaxas are
        // left unchanged.
        for (Integer i : hashProporcaoTaxas.keySet()) {
            Double d = hashProporcaoTaxas.get(i);
            d = d / vlTaxas;
        }

        /**
         * Soma a ufesp e a taxa postal ao valor total das taxas.
         */
        vlTaxas = vlTaxas + vlTotalUfesp + vlTaxaPostal;
        
        txtTaxas.setValue(vlTaxas);
        // For this febraban value key 1 is overwritten with the honorário total, and this replaces
        // any ID_TAXA 1 set above.
        if(Global.febraban == 3223){  /**Para este parametro febraban o valor honorario fica na sequencia 1 do hashProporcao */
        hashProporcaoTaxas.put(1, vlTotalHonorario);
        }
        // The subtotal is the net base plus all taxes, rounded as above.
        txtSubTotal.setValue(Util.truncarValor(vlTotalTemp + vlTaxas + 0.005, 2));
    }

       /**
     * Verifica os dados do endereço do requerente
     */
    private boolean salvarEnderecoRequerente() {

        //Verificando campos
        if (txtUF.getSelectedIndex() == -1) {
            Util.mensagemInformacao("Favor preencher o campo CEP do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        if (txtCidade.getSelectedIndex() == -1) {
            Util.mensagemInformacao("Favor preencher o campo Cidade do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        if (txtLogradouro.getSelectedIndex() == -1) {
            Util.mensagemInformacao("Favor preencher o campo Logradouro do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        if (txtBairro.getSelectedIndex() == -1) {
            Util.mensagemInformacao("Favor preencher o campo Bairro do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        if (txtNumero.getText().length() == 0) {
            Util.mensagemInformacao("Favor preencher o campo Número do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        // This check runs after the address fields, so the user fills in the whole address before
        // learning the installment plan must be saved first.
        if (txtIdParcelamento.getText().equals("")) {//Significa que o parcelamento nem foi salvo
            Util.mensagemInformacao("Alterações no endereço do requerente só serão possíveis depois que o parcelamento for salvo.");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        return true;
    }
        
            
    private boolean permitirSalvar() {
        
        // SimpleDateFormat is lenient by default, so a date such as 31/02 is accepted and moved
        // forward rather than rejected.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        if (Util.desmascarar("/ ", txtDtParcelamento.getText()).length() == 0) {
            Util.mensagemAlerta("Campo Data Parcelamento em branco!");
            txtDtParcelamento.requestFocus();
            return false;
        } else if (txtFormaPgto.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Campo Forma de Pagamento em branco!");
            txtFormaPgto.requestFocus();
            return false;
        } else if (txtQtdParcelas.getText().length() == 0) {
            Util.mensagemAlerta("Campo Qtd. Parcelas em branco!");
            txtQtdParcelas.requestFocus();
            return false;
        } else if (Util.desmascarar("/ ", txtVencimento.getSelectedItem().toString()).length() == 0) {
            Util.mensagemAlerta("Campo Data 1.º Vencimento em branco!");
            txtVencimento.requestFocus();
            return false;
        } else if (txtAnistia.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Escolha o Tipo de Parcelamento!");
            txtAnistia.requestFocus();
            return false;
        } else if (txtDevedor2.getText().length() == 0) {
            Util.mensagemAlerta("Requerente em branco \nPor favor, selecione um Requerente!");
            tbdDivida.setSelectedIndex(2);
            txtDevedor2.requestFocus();
            return false;
        } else if (Global.exercicio_fechado < Util.getAno(new java.util.Date())) {//Verifica se o fechamento anual ja foi finalizado
            Util.mensagemAlerta("Fechamento anual não foi finalizado \nPor favor, aguarde a finalização pelo setor responsavel!");

            return false;
        } else {

            try {
                // Valida o formato da data do parcelamento
                if (Util.desmascarar("/ ", txtDtParcelamento.getText()).length() > 0 && sdf.parse(txtDtParcelamento.getText()) != null) {
                }
            } catch (Exception e) {
                Util.mensagemAlerta("Campo Data de Parcelamento inválido");
                txtDtParcelamento.requestFocus();
                return false;
            }

        }

        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private JCheckBox edtChecked = new JCheckBox();
    /**
     * Cria o modelo 'mdl1' da tabela de dívidas, define cada coluna com seu
     * alinhamento e largura e os editores das colunas de marcação.
     */

    private void iniciarTabelaDivida() {
        tblDivida.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mdl1 = new EddyTableModel();
        tblDivida.setModel(mdl1);

        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Parcelar");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Protestada");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Dívida");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(SwingConstants.LEFT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tipo Dívida");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercício");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Qtd. Parcelas");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N.º Parcelamento");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N.º Execução");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N.º Processo");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        tblDivida.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        ScrollDivida.setViewportView(tblDivida);
        ScrollDivida.createHorizontalScrollBar();
        //define o tamanho de cada coluna da tabela Dívida
        int[] tamanhoColunas = new int[]{32, 42, 55, 80, 80, 70, 80, 80,
            80, 83, 83};
        for (int i = 0; i < tblDivida.getColumnModel().getColumnCount(); i++) {
            tblDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        edtChecked.addActionListener(new ActionListener() {
            //quando clicada a célula parcelar de alguma dívida na tabela Dívida
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only debts whose status in hashStatusDivida is 0 change the selected total; this
                // assumes every row index has an entry, because unboxing a missing entry throws.
                if ((hashStatusDivida.get(tblDivida.getSelectedRow())) == 0) {
                    if (edtChecked.isSelected()) {
                        //soma o total da dívida ao valorTotalSelecionado
                        valorTotalSelecionado = valorTotalSelecionado + Util.parseBrStrToDouble(mdl1.getValueAt(tblDivida.getSelectedRow(), 7).toString());
                        // Any change in the selection marks the current installment plan to be
                        // cleared, since it no longer matches the chosen debts.
                        limparParcelamento = true;
                    } else {
                        valorTotalSelecionado = valorTotalSelecionado - Util.parseBrStrToDouble(mdl1.getValueAt(tblDivida.getSelectedRow(), 7).toString());
                        limparParcelamento = true;
                    }
                    txtTotalSelecionado.setValue(valorTotalSelecionado);
                }
            }

        });

        // Columns 0 (Parcelar) and 1 (Protestada) get Boolean rendering; this runs after the loop
        // above so it replaces the generic renderer given to every column.
        tblDivida.getColumnModel().getColumn(0).setCellRenderer(tblDivida.getDefaultRenderer(Boolean.class));
        // Only column 0 uses edtChecked, so only it triggers the total update; column 1 uses the
        // default Boolean editor.
        tblDivida.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtChecked));

        tblDivida.getColumnModel().getColumn(1).setCellRenderer(tblDivida.getDefaultRenderer(Boolean.class));
        tblDivida.getColumnModel().getColumn(1).setCellEditor(tblDivida.getDefaultEditor(Boolean.class));
    }

    /**
     * Ids come from PostgreSQL sequences; nextval values are not returned even if the transaction
     * rolls back, so gaps are expected. Returns null on failure, so callers must check it.
     */
    private Integer novoIdParcelamento() {
        //Cria sequencial chamando a função nextval do Postgres que pega o próximo número da sequência dada.
        String sql = "select nextval('sq_divida_parcelamento_seq'::regclass)";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            try {
                qry.next();
                return qry.getInt(1);
            } finally {
                // Closing the statement also closes its result set.
                qry.getStatement().close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao obter nova identificação para o parcelamento.", e);
            return null;
        }
    }

    private Integer novoIdParcelamentoItem() {
        //Cria sequencial chamando a função nextval do Postgres que pega o próximo número da sequência dada.
        String sql = "select nextval('sq_divida_parcelamento_item_seq'::regclass)";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            try {
                qry.next();
                return qry.getInt(1);
            } finally {
                qry.close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao obter id. parcela.", e);
            return null;
        }
    }



    /**
     * Returns the single active (or, with cancelado, cancelled) installment plan linked to the
     * debt, 0 when more than one is found, and -1 when none is found or the query fails.
     */
    private Long localizaParcelamento(Long id_divida, boolean cancelado) {
        int count = 0;
        Long id = 0L;
        String sql = "";
        if (cancelado) {
            sql = " SELECT DISTINCT(ID_PARCELAMENTO) FROM DIVIDA_PARCELAMENTO_CANCELADO "
                    + " WHERE ID_DIVIDA = " + id_divida + " AND ID_PARCELAMENTO IS NOT NULL";
        } else {
            sql = " SELECT DISTINCT(DP.ID_PARCELAMENTO) "
                    + " FROM DIVIDA_ITEM DI "
                    + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = DI.ID_DIVIDA AND DDP.DT_TERMINO IS NULL "
                    + " LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO "
                    + " WHERE DI.ID_DIVIDA = " + id_divida + " AND DDP.ID_PARCELAMENTO IS NOT NULL "
                    + " AND (DP.CANCELADO_PARCELAMENTO IS NULL OR DP.CANCELADO_PARCELAMENTO = 0)";
        }
        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            while (qry.next()) {
                count++;
                id = qry.getLong(1);
            }
            if (count == 1) {
                return id;
            } else if (count > 1) {
                return 0L;
            }
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }
        return -1L;
    }

    //MARCA TODAS AS CÉLULAS DE PARCELAR DA TABELA Dívida
    private void marcarTodas() {
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if ((hashStatusDivida.get(i)) == 0) {
                // Rows already checked are skipped so their values are not added to the total
                // twice.
                if ((Boolean) mdl1.getCellAt(i, 0).getData() == false) {
                    mdl1.getCellAt(i, 0).setData(true);
                    valorTotalSelecionado = valorTotalSelecionado + Util.parseBrStrToDouble(mdl1.getValueAt(i, 7).toString());
                }
            }
        }
                txtTotalSelecionado.setValue(valorTotalSelecionado);
                mdl1.fireTableDataChanged();
    }
    //DESMARCA A CÉLULA DE TODAS AS DÍVIDAS
    private void desmarcarTodas() {
        // Unchecking resets the total to zero even though rows with a non-zero status keep their
        // mark; this is fine only if such rows are never checked.
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if ((hashStatusDivida.get(i)) == 0) {
                mdl1.getCellAt(i, 0).setData(false);
            }
        }
        valorTotalSelecionado = 0.;
        txtTotalSelecionado.setValue(valorTotalSelecionado);
        mdl1.fireTableDataChanged();
    }
    //Verifica se alguma das dívidas marcadas está protestada
    private boolean verificaDividaProtesto() {
        String divida_selecionada = "";
        String sql_divida;
        ResultSet qry_divida;
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            // The ids of checked debts (column 2) are joined as "12,34,56" for the IN clause; with
            // no checked row the list is empty and the query fails, which falls into the catch and
            // returns true.
            if (mdl1.getValueAt(i, 0).toString().equals("true")) {
                if (divida_selecionada.equals("")) {
                    divida_selecionada = String.valueOf(Long.parseLong(mdl1.getValueAt(i, 2).toString()));
                } else {
                    divida_selecionada += "," + Long.parseLong(mdl1.getValueAt(i, 2).toString());
                }
            }
        }
        sql_divida = "SELECT ID_DIVIDA FROM DIVIDA WHERE ID_DIVIDA IN (" + divida_selecionada + ") AND (DIVIDA_PROTESTADA = 1);";
        try {
            qry_divida = getTransacao().createStatement().executeQuery(sql_divida);
            // Returns false when any selected debt is protested (DIVIDA_PROTESTADA = 1), blocking
            // the save; any error lets the save continue.
            if (qry_divida.next()) {
                Util.mensagemAlerta("Existe(m) dívida(s) em protesto ou protestada no parcelamento. O parcelamento não pode ser salvo.");
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Util.erro("Falha .", e);
            return true;
        }
    }

    /*
     * percorre a lista, soma cada campo dos itens e passa os totais
     * para os campos correspondentes (Ex: juros)
     * Também acumula o valorTotalSelecionado
     */
   private void calculaTotalItem() {
        txtTotalSelecionado.setText("0,00");
        vlTotal = 0.00;
        vlCorrecao = 0.00;
        vlJuros = 0.00;
        vlMulta = 0.00;
        vlPrincipal = 0.00;

        for (int i = 0; i < lista.size(); i++) {
            // Each entry is an Object[] with total at index 2, principal 3, correção 4, multa 5
            // and juros 6.
            Object[] lin = (Object[]) lista.get(i);
            vlTotal += Util.extrairDouble(lin[2]);
            vlPrincipal += Util.extrairDouble(lin[3]);
            vlCorrecao += Util.extrairDouble(lin[4]);
            vlMulta += Util.extrairDouble(lin[5]);
            vlJuros += Util.extrairDouble(lin[6]);
            valorTotalSelecionado += Util.extrairDouble(lin[2]);
        }
        // Fields are refreshed only when some amount is positive; otherwise they keep their
        // earlier text, except the selected total, which was reset to "0,00".
        if ((vlTotal + vlPrincipal + vlCorrecao + vlMulta + vlJuros) > 0) {
            txtSubTotal.setText(Util.formatarDecimal("###,###,##0.00", calculaTotalGeral()));
            txtTotalSelecionado.setText(Util.formatarDecimal("###,###,##0.00", vlTotal));
            txtVlCorrecao.setText(Util.formatarDecimal("###,###,##0.00", vlCorrecao));
            txtVlJuros.setText(Util.formatarDecimal("###,###,##0.00", vlJuros));
            txtVlMulta.setText(Util.formatarDecimal("###,###,##0.00", vlMulta));
            txtVlPrincipal.setText(Util.formatarDecimal("###,###,##0.00", vlPrincipal));
        }
    }
   /*
    * acha o total geral da dívida ao final
    */
    private Double calculaTotalGeral() {
        Double subTotal = 0.0;
        Double totalGeral = 0.0;

        // The grand total adds the taxas field to the item sums; tiraDizima is applied to the text
        // of the sum, for example 100.0 + 0.1 + 0.2 gives 100.30000000000001 before the cut.
        subTotal = vlPrincipal + vlCorrecao + vlMulta + vlJuros + Util.parseBrStrToDouble(txtTaxas.getText());

        totalGeral = subTotal;

        return Funcao.tiraDizima(totalGeral + "");
    }

    private Double calculaSubtotal() {
        Double subTotal = 0.0;
        // This subtotal reads the displayed (already formatted) values back from the fields and
        // subtracts vlDesconto, unlike calculaTotalGeral, which uses the accumulated fields and
        // applies no discount.
        subTotal = Util.parseBrStrToDouble(txtVlPrincipal.getText()) + Util.parseBrStrToDouble(txtVlCorrecao.getText()) +
                Util.parseBrStrToDouble(txtVlMulta.getText()) + Util.parseBrStrToDouble(txtVlJuros.getText()) +
                Util.parseBrStrToDouble(txtTaxas.getText()) - vlDesconto;
        return subTotal;
    }

    private void iniciarTabelaParcelas() {
        tblParcelas.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mdl2 = new EddyTableModel();
        tblParcelas.setModel(mdl2);

        EddyTableModel.Column c;

        //Primeira coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c);
        //Segunda coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Vcto");
        c.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c);
        //Terceira coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Parcela");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        // Quarta coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Pagto");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Quinta coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Pag. Atraso");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Sexta coluna da tablea 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Pago");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Sétima coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Nosso Número");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Oitava coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Banco");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Nona coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Lote");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Decima coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Id.");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Décima primeira coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Movimento");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);
        //Décima segunda coluna da tabela 'Parcelas'
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Nosso Número Agr.");
        c.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c);

        ScrollParc.setViewportView(tblParcelas);
        ScrollParc.createHorizontalScrollBar();
        //define o tamanho de cada coluna da tabela Parcelas
        int[] tamanhoColunas = new int[]{20, 50, 50, 50, 50, 50, 50, 50, 50, 50, 80, 50};
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

    }

    private void alterarVencimentoParcela() throws SQLException {
        if (tblParcelas.getSelectedRow() == -1) {
            Util.mensagemInformacao("Selecione uma parcela!");
        } else {
            // A non-null value in column 3 (payment date) means the installment is paid, and its
            // due date can no longer change.
            if (tblParcelas.getValueAt(tblParcelas.getSelectedRow(), 3) != null) {
                Util.mensagemInformacao("A parcela está paga!");
                return;
            }
            // Column 9 holds the installment id; the cast assumes the model stores an Integer
            // there.
            int id_parcelamento_item = (Integer)tblParcelas.getValueAt(tblParcelas.getSelectedRow(), 9);
            String sql = "select DT_VENCIMENTO, VL_TOTAL from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                java.util.Date dt = rs.getDate(1);
                String data;
                // The date dialog needs an owner of the right type, so the top-level container is
                // checked as Frame, otherwise it is used as Dialog.
                if (getTopLevelAncestor() instanceof Frame) {
                    data = DlgData.lerData((Frame) getTopLevelAncestor(), "Digite o novo vencimento", Global.id_exercicio, dt);
                } else {
                    data = DlgData.lerData((java.awt.Dialog) getTopLevelAncestor(), "Digite o novo vencimento", Global.id_exercicio, dt);
                }
                if (data == null) {
                    return;
                } else if (Util.parseBrStrToDate(data).equals(dt)) {
                    return;
                }

                java.util.Date dia = new java.util.Date();
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd/MM/yyyy");
                df.format(dia);
                // A new nosso número is generated before the confirmation, so it is consumed even
                // when the user answers no.
                long nn_numero = gerarNossoNumero();

                double[] calculo_multa_juros = null;

                double vl_parcela_geral = 0;

                // Multa and juros are computed from the installment's stored VL_TOTAL and stored
                // due date up to the newly typed date, before the user confirms; cancelling the
                // confirmation discards the result.
                calculo_multa_juros = CalculoMultaCorrecao.calculo(
                        acesso.getConexao(),
                        rs.getDouble("VL_TOTAL"),
                        rs.getDate("DT_VENCIMENTO"),
                        Util.extrairDate(data),
                        Global.tipo_juros,
                        Global.id_exercicio,
                        vl_parcela_geral,
                        "PELVIMEX"
                        );
                vl_parcela = calculo_multa_juros[1];
                // The calculator receives vl_parcela_geral as 0 and its result is assigned only
                // afterwards; index 1 of the result goes to the vl_parcela field and index 0 to a
                // local variable that is not read again, so the update below stores only the new
                // due date and nosso número, never a recalculated value.
                vl_parcela_geral = calculo_multa_juros[0];

                if (Util.confirmado("Tem certeza que deseja alterar o vencimento da parcela para " + data + "?")) {
                    // Changing the due date also replaces NOSSO_NUMERO and clears DT_BANCO, so the
                    // installment is treated as not yet sent to the bank.
                    sql = "update DIVIDA_PARCELAMENTO_ITEM set DT_VENCIMENTO = " + Util.parseSqlDate(data) +
                        ", NOSSO_NUMERO = "+ nn_numero+ ", DT_BANCO = NULL where ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;
                Statement st = getTransacao().createStatement();
                st.executeUpdate(sql);
                st.close();
                // The commit happens here, outside any general save of the screen, so the date
                // change persists even if the rest of the form is later discarded.
                getTransacao().commit();
                // The table is updated in place with the typed text and the new number so it
                // matches the database without reloading.
                tblParcelas.setValueAt(data, tblParcelas.getSelectedRow(), 1);
                tblParcelas.setValueAt(nn_numero, tblParcelas.getSelectedRow(), 6);
                mdl2.fireTableDataChanged();
                Util.mensagemInformacao("Parcela alterada com sucesso!");
                rs.getStatement().close();
                }
           }
        }
    }

	
	public void anistiaParcelado(int id_parcelamento){
		try {
			
			double valor_multa = 0;
			double valor_juros = 0;
			double valor_total = 0;
			double valor_correcao = 0;
			double tx_juros;
			double tx_multa;
			int tipo_valor;
			
			double valor_principal=0;
			double valor_corrigido1=0;	
			
			boolean parcelaForum=true;
			double vl_Judiciaria = 0;
			double vl_JudiciariaItem = 0;

			

			Connection con = acesso.novaConexao();

			//taxa
						
			String sql_principal = " SELECT DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA "
				+ " FROM DIVIDA_PARCELAMENTO_ITEM DI " 
	    		+ " INNER JOIN DIVIDA_ITEM DIT ON DIT.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
	    		+ " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DIT.ID_DIVIDA "
	    		+ " INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA "
	    		+ " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
	    		+ " WHERE DI.VL_PAGO = 0 and DI.ID_PARCELAMENTO = " + id_parcelamento
	    		+ " AND D.ID_PESSOA = " + idPessoa + " limit 1";
			
			
			ResultSet qry = con.createStatement().executeQuery(sql_principal);
			qry.setFetchSize(1);	
			qry.next();
			
			tx_juros = qry.getDouble("TAXA_JUROS");
			tx_multa = qry.getDouble("TAXA_MULTA");
					
			qry.getStatement().close();

			sql_principal = " SELECT distinct DI.ID_PARCELAMENTO_ITEM, DI.PARCELA, DP.DT_PARCELAMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
						  + " DP.TIPO_PAGAMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_GUIA, "
						  + " DI.DT_VENCIMENTO, DI.VL_PAGO, DI.VL_TOTAL, DI.DT_PAGAMENTO, DI.LOTE "
						  + " FROM DIVIDA_PARCELAMENTO DP "
						  + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA =DP.ID_PESSOA "
						  + " WHERE DI.VL_PAGO = 0 and DP.ID_PARCELAMENTO = " + id_parcelamento + " and DP.ID_PESSOA=" + idPessoa
						  + " ORDER BY PARCELA";

			qry = con.createStatement().executeQuery(sql_principal);
			qry.setFetchSize(1);
			
			double vl_principal;
			
			while (qry.next()) {
				
				int id_parcelamento_item = qry.getInt("ID_PARCELAMENTO_ITEM");
								
				if(Util.extrairDate(Util.hoje()).getTime() > qry.getDate("DT_VENCIMENTO").getTime()){
					valor_principal = valor_principal+qry.getDouble("VL_TOTAL");
					vl_principal = qry.getDouble("VL_TOTAL");
				}else{	
					
					valor_principal = valor_principal+(qry.getDouble("VL_TOTAL") - qry.getDouble("VL_GUIA"));
					vl_principal = (qry.getDouble("VL_TOTAL") - qry.getDouble("VL_GUIA"));
				}
				
				String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n" +
						"from DIVIDA_INDICE \n" +
						"where EXTRACT (YEAR FROM DATA) = "+ qry.getInt("ANO");

				
				ResultSet qry1 = con.createStatement().executeQuery(sql_indice);

				
				try {
					if (qry1.next() && (qry.getDate("DT_VENCIMENTO").getTime() < Util.extrairDate(Util.hoje()).getTime())) {
					double valor_indice = qry1.getDouble("VL_INDICE");
					tipo_valor = qry1.getInt("TIPO_VALOR");
					if (tipo_valor == 0) {
						valor_corrigido1 = vl_principal / valor_indice;
					} else if (tipo_valor == 1) {
						valor_corrigido1 = (valor_indice / 100) * vl_principal + vl_principal;
					}
					qry1.getStatement().close();

					/********** corrige o índice para atualidade **********/
					sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
							+ "from DIVIDA_INDICE \n" + "order by DATA desc";

					qry1 = con.createStatement().executeQuery(sql_indice);
					qry1.next();

					valor_indice = Funcao.tiraDizima(qry1.getDouble("VL_INDICE") * valor_corrigido1 + "");
					valor_correcao = valor_correcao + (Funcao.tiraDizima(valor_indice - vl_principal + ""));

					/********** Calcula multa **********/

					Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.hoje());
					try {
						if (dia < 30) {
							
							double vl_multa = (tx_multa/30)*dia;
							valor_multa += Funcao.tiraDizima(((vl_principal + valor_correcao) * ( vl_multa / 100)) + "");
						
						} else {
							
							valor_multa += Funcao.tiraDizima(((vl_principal + valor_correcao) * (tx_multa / 100)) + "");
						}

					} catch (Exception e) {
						e.printStackTrace();
						Util.mensagemAlerta(e.toString());
					}

					/********** Calcula juros **********/

					try {
						int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
						valor_juros += Funcao.tiraDizima(tx_juros * (meses + 1) * (vl_principal + valor_correcao) / 100 + "");

					} catch (Exception e2) {
						e2.printStackTrace();
						Util.mensagemAlerta(e2.toString());
					}

					} else {
			
						valor_correcao  += 0;
						valor_multa += 0;
						valor_juros += 0;
					}	
					qry1.getStatement().close();
					
					
						String sql_update = " UPDATE DIVIDA_PARCELAMENTO_ITEM "
							+ "   SET DT_CANCELAMENTO ="+ Util.parseSqlDate(Util.hoje())
						+ " ,MOTIVO_CANCELAMENTO = 'QUITAÇÃO DO PARCELAMENTO - REFIS' "
						+ "  ,CANCELADO_PAGAMENTO = 1 "
						+ "  WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item;
						try {
							PreparedStatement ps1 = con.prepareStatement(sql_update);
							ps1.executeUpdate();

							
						} catch (Exception e) {
							e.printStackTrace();
							Util.mensagemAlerta(e.toString());
						}
											
				} catch (Exception e) {
						e.printStackTrace();
						Util.mensagemAlerta(e.toString());
				}
					
			}		
			
			qry.getStatement().close();
			
			valor_total = valor_principal + valor_correcao;
			/************Separo o novo id PARCELAMENTOITEM****************************/

			long chave;
			
				chave = novoIdParcelamentoItem();
			
			
			/************inserir o novo cancelado - quitação REFIS ******************/

		
			String sql_insert = " INSERT INTO DIVIDA_PARCELAMENTO_ITEM "
			+ " (ID_PARCELAMENTO_ITEM, "
		    + " ID_PARCELAMENTO, "
			+ " PARCELA, "
			+ " DT_VENCIMENTO, "
			+ " VL_PRINCIPAL, "
			+ " VL_CORRECAO, "
			+ " VL_MULTA, "
			+ " VL_JUROS, "
			+ " VL_GUIA, "
			+ " VL_HONORARIO, "
			+ " VL_ACRESCIMO, "
			+ " VL_JUDICIARIA, "
			+ " VL_TOTAL, "
			+ " NOSSO_NUMERO, "
			+ " ID_PESSOA) "
			+ " VALUES (" + chave
			+ ", " + id_parcelamento+ ", " + 99
			+ ", " + Util.parseSqlDate( txtVencimento.getSelectedItem()) + ", " + valor_principal
			+ ", " + valor_correcao
			+ ", " + 0
			+ ", " + 0
			+ ", " + 0
			+ ", " + 0
			+ ", " + 0
			+ ", " + 0
			+ ", " + valor_total
			+ ", " + Calculo.gerarNossoNumero(99, id_parcelamento)
			+ ", " + idPessoa
			+")";
	
		try {

			Statement s = con.createStatement();
			s.executeUpdate(sql_insert);
			
			con.commit();
			s.close();

		} catch (Exception e) {
			Util.erro(e.getMessage(), e);
		}
		
		String sql_update = " UPDATE DIVIDA_PARCELAMENTO  "
			+ "   SET DT_PARCELAMENTO_ORIGEM = "+ Util.parseSqlDate(txtDtParcelamento.getText())
			+",  DT_PARCELAMENTO ="+ Util.parseSqlDate(Util.hoje())
			+",  FORMA_PARCELAMENTO = 2"
			+" WHERE ID_PARCELAMENTO = "+id_parcelamento;
try {
	PreparedStatement ps1 = con.prepareStatement(sql_update);
	ps1.executeUpdate();
	
} catch (Exception e) {
	e.printStackTrace();
	Util.mensagemAlerta(e.toString());
}
		
		preencherParcelamento((long)id_parcelamento);
		con.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

	}

	

	public void estornoQuitacao(long id_parcelamento){
		try {
			
			Connection con = acesso.novaConexao();

						
			String sql_principal = " SELECT distinct DI.ID_PARCELAMENTO_ITEM, DI.PARCELA, DP.DT_PARCELAMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
						  + " DP.TIPO_PAGAMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, "
						  + " DI.DT_VENCIMENTO, DI.VL_PAGO, DI.VL_TOTAL, DI.DT_PAGAMENTO, DI.LOTE "
						  + " FROM DIVIDA_PARCELAMENTO DP "
						  + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA =DP.ID_PESSOA "
						  + " WHERE DI.VL_PAGO = 0 and DP.ID_PARCELAMENTO = " + id_parcelamento
						  + " ORDER BY PARCELA";

			ResultSet qry = con.createStatement().executeQuery(sql_principal);
			qry.setFetchSize(1);
			
			while (qry.next()) {
				
				int id_parcelamento_item = qry.getInt("ID_PARCELAMENTO_ITEM");
				
								
					String sql_update = " UPDATE DIVIDA_PARCELAMENTO_ITEM "
						+ "   SET DT_CANCELAMENTO = null"
						+" ,MOTIVO_CANCELAMENTO = null "
						+"  ,CANCELADO_PAGAMENTO = 0 "
						+"  WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item;
					
						PreparedStatement ps1 = con.prepareStatement(sql_update);
						ps1.executeUpdate();

							
				}		
			
			qry.getStatement().close();			
			
			//deletar o cancelado - quitação REFIS	
			int chave=0;

	
		
		String sql = " SELECT ID_PARCELAMENTO_ITEM "
			+ " FROM DIVIDA_PARCELAMENTO_ITEM "
			+ " WHERE PARCELA = " + 99
			+ " AND ID_PARCELAMENTO = " + id_parcelamento;
		
		qry = con.createStatement().executeQuery(sql);
		
		if(qry.next()){
			chave = qry.getInt(1);
		}
		qry.getStatement().close();
		
		
		String sql_delete = " DELETE FROM DIVIDA_PARCELAMENTO_ITEM "
				         	+" WHERE ID_PARCELAMENTO_ITEM = " + chave;
		
			Statement s = con.createStatement();
			s.executeUpdate(sql_delete);
		
			con.commit();
			s.close();
	
		
			//deletar o item da parcela 98

			int chave1 = 0;

			
			
			String sql1 = " SELECT ID_PARCELAMENTO_ITEM "
				+ " FROM DIVIDA_PARCELAMENTO_ITEM "
				+ " WHERE PARCELA =" + 98
				+ " AND ID_PARCELAMENTO = " + id_parcelamento;
			
			qry = con.createStatement().executeQuery(sql1);
			
			if(qry.next()){
				chave1 = qry.getInt(1);	
			}
			qry.getStatement().close();
			
			
			String sql_delete1 = " DELETE FROM DIVIDA_PARCELAMENTO_ITEM "
					         	+" WHERE ID_PARCELAMENTO_ITEM = " + chave1;
			
				s = con.createStatement();
				s.executeUpdate(sql_delete1);
			
				con.commit();
				s.close();
		
	
				
				String sql_update = " UPDATE DIVIDA_PARCELAMENTO "
						+ " SET DT_PARCELAMENTO = DT_PARCELAMENTO_ORIGEM, "
						+ " FORMA_PARCELAMENTO = 0"
						+ " WHERE ID_PARCELAMENTO =" + id_parcelamento;
					
				
				PreparedStatement ps1 = con.prepareStatement(sql_update);
				ps1.executeUpdate();
			
				 preencherParcelamento(id_parcelamento);
				 con.close();
		} catch (SQLException ex) {
			Util.erro(ex.getMessage(), ex);
		}
	}
	
	/*************** Soma meses à data; se cair em fim de semana, ajusta conforme Global.tp_cobranca */
	private String somaMes(java.util.Date d, int meses) {
		
		GregorianCalendar gc = new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate());
		
		gc.add(GregorianCalendar.MONTH, meses);
		
		if(Global.tp_cobranca > 0) {
			int dias = 0;

			if (gc.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY) {
				if (Global.tp_cobranca == 1) {
					dias = -1;
				} else {
					dias = 2;
				}
			} else if (gc.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY) {
				if (Global.tp_cobranca == 1) {
					dias = -2;
				} else {
					dias = 1;
				}
			}
			if(dias != 0) {
				gc.add(GregorianCalendar.DATE, dias);
			}
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		return sdf.format(gc.getTime());
	}
	
	public static boolean isExecucao(Connection con, int id_divida){
		
		boolean isExecucao;
		
		String sql = " SELECT DISTINCT D.ID_DIVIDA " 
			+ " FROM DIVIDA D " 
			+ " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA "
			+ " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO " 
			+ " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
			+ " INNER JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO "
			+ " WHERE D.ID_DIVIDA = " + id_divida;
		
			
		try {
			ResultSet qry = con.createStatement().executeQuery(sql);
			
		
			qry = con.createStatement().executeQuery(sql);

			 if (!qry.next()) {
					isExecucao = false;
					 return isExecucao;
			}
			
			 isExecucao =true;
			 return isExecucao;
			
		} catch (SQLException ex) {
			Util.erro("Falha ao realizar cálculo.", ex);
			
			isExecucao = false;
			return isExecucao;
		}
			
	}

    /**
     * Orders dividas by ano only, so dividas of the same year compare as equal, and a null ano
     * throws on comparison.
     */
    public class AuxDivida implements Comparable<AuxDivida>{

        public Integer idDivida;
        public Integer ano;
        public double[] d;
        public double[] dPago;

        @Override
        public int compareTo(AuxDivida o) {
            return ano.compareTo(o.ano);
        }

    }
public class DividaDividaParcelamentoItem {
	public Integer idDivida;
	public int parcela;
	public double vlPrincipal;
	public double vlCorrecao;
	public double vlJuros;
	public double vlMulta;
	public double vlCorrecaoDesc;
	public double vlJurosDesc;
	public double vlMultaDesc;
	public double vlTotal;
}
public class DividaParcelamentoItemTaxa {
	public int idTaxa;
	public int parcela;
	public double valor;
}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void gerarParcelas(Boolean salvar) {
		// The table and the per-debt shares are cleared first, so a repeated simulation starts
		// from empty state rather than adding to the previous one.
		tblParcelas.removeAll();
		mdl2.clearRows();
		hashProporcaoDividaItem.clear();
		Integer qtdParcelas = null;
		
		java.util.Date dtVencimento = null;
		java.util.Date dtVencimentoEntrada = null;
		
		boolean parcela_adicional = Global.parcela_adicional;

		// Forma de pagamento index 2 never gets the extra zero-value installment.
		if (txtFormaPgto.getSelectedIndex() == 2) {
			parcela_adicional = false;
		}
				
		// Verifica se o vencimento fixo de todas as parcelas foi informado
		try {
			dtVencimento = Util.parseBrStrToDate((String) txtVencimento.getSelectedItem());
		} catch (Exception e) {
			Util.mensagemAlerta("Favor, informe a data de vencimento!");
			return;
		}

		// Verifica se parcelamento é de parcelamentoEntrada
		if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) { 
			if (txtVlEntrada.getText().length() == 0) {
				Util.mensagemAlerta("Favor, informe o valor da entrada/desmembramento!");
				txtVlEntrada.requestFocus();
				return;
			}
			
			try {
				dtVencimentoEntrada = Util.parseBrStrToDate(txtVencimentoEntrada.getText());
			} catch (Exception e) {
				Util.mensagemAlerta("Favor, informe a data de vencimento da entrada!");
				txtVencimentoEntrada.requestFocus();
				return;
			}
		}	
		
		// Non-numeric or empty installment counts stop the method here with a warning.
		try {
			qtdParcelas = Integer.parseInt(txtQtdParcelas.getText());
		} catch (Exception e) {
			Util.mensagemAlerta("Favor informe a quantidade de parcelas!");
			return;
		}

		try {
			atualizarDesconto();
			
			double vlPrincipal = 0d;
			double vlCorrecao = 0d;
			double vlCorrecaoDesc = 0d;
			double vlJuros = 0d;
			double vlJurosDesc = 0d;
			double vlMulta = 0d;
			double vlCobranca1 = 0d;
			double vlMultaDesc = 0d;
			
			boolean parc_unica = false;

			// Two distribution schemes share this method. With the flag at 0, every installment
			// takes the same 1/n share of each debt, and the last one absorbs the rounding.
			// Otherwise whole debts are paid oldest year first and fill each installment in turn
			// (the else branch).
			if (Global.isBaixaDividaParcelaAntiga == 0) {	
				double vlParcela = 0d;

				for (int key : hashProporcaoDivida.keySet()) {
					// The array is cloned so that hashProporcaoDivida keeps each debt's full
					// amounts. The last-installment reconciliation reads those full amounts
					// back.
					double[] d = hashProporcaoDivida.get(key).clone();

					// Every "truncarValor(x + 0.005, 2)" in this method rounds half up to cents
					// for positive x. Example: 100 / 3 = 33.3333 + 0.005 = 33.3383, which gives
					// 33.33; 200 / 3 = 66.6667 + 0.005 = 66.6717, which gives 66.67.
					d[0] = Util.truncarValor(d[0] / (qtdParcelas) + 0.005, 2);
					vlPrincipal = Util.truncarValor(vlPrincipal + d[0] + 0.005, 2); 
					d[1] = Util.truncarValor(d[1] / (qtdParcelas) + 0.005, 2);
					vlCorrecao = Util.truncarValor(vlCorrecao + d[1] + 0.005, 2); 
					d[2] = Util.truncarValor(d[2] / (qtdParcelas) + 0.005, 2);
					vlJuros = Util.truncarValor(vlJuros + d[2] + 0.005, 2); 
					// For debts under execução, the full (undivided) net total is accumulated. It
					// becomes the base for the 10% charge below.
					if (isExecucao(getTransacao(), key)) {
						double[] a = hashProporcaoDivida.get(key).clone();
						double vlTotalExecutado = Util.truncarValor(a[0]+a[1]+a[2]+a[3]-a[4]-a[5]-a[6]+0.005,2);
						vlCobranca1 = Util.truncarValor(vlCobranca1+vlTotalExecutado+0.005,2);
					}				
					d[3] = Util.truncarValor(d[3] / (qtdParcelas) + 0.005, 2);
					vlMulta = Util.truncarValor(vlMulta + d[3] + 0.005, 2); 
					d[4] = Util.truncarValor(d[4] / (qtdParcelas) + 0.005, 2);
					vlCorrecaoDesc = Util.truncarValor(vlCorrecaoDesc + d[4] + 0.005, 2); 
					d[5] = Util.truncarValor(d[5] / (qtdParcelas) + 0.005, 2);
					vlJurosDesc = Util.truncarValor(vlJurosDesc + d[5] + 0.005, 2); 
					d[6] = Util.truncarValor(d[6] / (qtdParcelas) + 0.005, 2);
					vlMultaDesc = Util.truncarValor(vlMultaDesc + d[6] + 0.005, 2); 
					
					// Index layout of the per-debt array as used here: 0 principal, 1 correção, 2
					// juros, 3 multa, 4 to 6 the discounts on correção, juros and multa, 7 the net
					// total (0+1+2+3 minus 4+5+6). Index 8 is added to principal and total,
					// and index 9 holds the year.
					d[7] = Util.truncarValor(d[0] + d[1] + d[2] + d[3] - d[4] - d[5] - d[6] + 0.005, 2);
					vlParcela = Util.truncarValor(vlParcela + d[7] + 0.005, 2); 

					hashProporcaoDividaItem.put(key, d);
				}
				
				// 10% of the executed total, rounded to cents. Example: an executed total of
				// 1234.56 gives 123.456 + 0.005, which truncates to 123.46.
				vlCobranca1 = Util.truncarValor(0.10*vlCobranca1+0.005, 2);
				
				double vlTaxasSum = 0d;
				double vlTaxas = 0d;
				double vlTaxasUnica = 0d;
								
				
				if (Global.taxa_primeira_parcela) {
					for (int key : hashProporcaoTaxas.keySet()) {
						double d = hashProporcaoTaxas.get(key);

						// Tax id 5 does not keep its stored proportion. When all taxes go on the
						// first installment, it is replaced by the 10% amount computed above, and
						// that replacement is written back into hashProporcaoTaxas.
						if (key == 5) {
							d = vlCobranca1;
							hashProporcaoTaxas.put(key, d);
						}	
						vlTaxasUnica += d;
						hashProporcaoTaxasItem.put(key, d);
					}
					
					// Taxes and discount are recomputed after the tax field changes, so the grand
					// total read below already includes the one-off taxes.
					txtTaxas.setValue(vlTaxasUnica);
					atualizarTaxas(0);
					atualizarDesconto();
				} else {
					for (int key : hashProporcaoTaxas.keySet()) {
						double d = hashProporcaoTaxas.get(key);
						// Each tax is split evenly per installment and added to the base
						// installment value. Any rounding remainder is corrected on the last
						// installment.
						double dAux = Util.truncarValor(d / (qtdParcelas) + 0.005, 2);

						vlParcela = Util.truncarValor(vlParcela + dAux + 0.005, 2);
						vlTaxasSum = Util.truncarValor(vlTaxasSum + dAux + 0.005, 2);

						vlTaxas = dAux;

						hashProporcaoTaxasItem.put(key, dAux);
					}
				}
				
				double vlTotal = 0d; 
				double vlTotalFinal = Util.truncarValor(txtTotalGeral.getDoubleValue() + 0.005, 2); 				
				double vlDescAux = 0d;
				double vlDescAux3 = 0d;
				double vlDescAux2 = 0;
				
				
				for (int i = 1; i <= qtdParcelas; i++) {
					EddyTableModel.Row linha = mdl2.addRow();

					linha.setCellData(0, i);
					linha.setCellData(1, somaMes(dtVencimento, i - 1));

					// Running total of installments so far, including the one-off taxes on
					// installment 1. The last installment is reconciled only when this differs
					// from the grand total.
					vlTotal = Util.truncarValor(vlParcela + ((Global.taxa_primeira_parcela && i == 1) ? vlTaxasUnica : 0d) + vlTotal + 0.005, 2);
					double diferencaTaxas = 0;
					double diferencaTaxasAux = 0;
					double[] lastD = null;

					// Last-installment reconciliation: for each component, the last share becomes
					// the full amount minus what the first n-1 shares took. Example: 100.00 over 3
					// gives 33.33 twice, so the last is 100.00 - 66.66 = 33.34.
					if (i == qtdParcelas && vlTotal != vlTotalFinal) {
						for (int key : hashProporcaoDividaItem.keySet()) {
							double[] d = hashProporcaoDividaItem.get(key);

							vlDescAux = Util.truncarValor(vlDescAux + d[4] + d[5] + d[6] + 0.005, 2);

							// Apuração do principal
							double vlPrincipalDivida = Util.truncarValor(hashProporcaoDivida.get(key)[0] + 0.005, 2);
							double vlPrincipalDividaPago = Util.truncarValor(d[0] * (qtdParcelas - 1) + 0.005, 2);
							vlPrincipal = Util.truncarValor(vlPrincipal - d[0] + vlPrincipalDivida - vlPrincipalDividaPago + 0.005, 2);
							// The rounding offset follows the sign of the remainder, so a negative
							// remainder rounds away from zero like a positive one instead of being
							// pulled toward it.
							d[0] = Util.truncarValor(vlPrincipalDivida - vlPrincipalDividaPago + ((vlPrincipalDivida - vlPrincipalDividaPago) > 0d ? 0.005d : -0.005d), 2);

							// Apuração da correção
							double vlCorrecaoDivida = Util.truncarValor(hashProporcaoDivida.get(key)[1] + 0.005, 2);
							double vlCorrecaoDividaPago = Util.truncarValor(d[1] * (qtdParcelas - 1) + 0.005, 2);
							vlCorrecao = Util.truncarValor(vlCorrecao - d[1] + vlCorrecaoDivida - vlCorrecaoDividaPago + 0.005, 2);
							d[1] = Util.truncarValor(vlCorrecaoDivida - vlCorrecaoDividaPago + ((vlCorrecaoDivida - vlCorrecaoDividaPago) > 0d ? 0.005d : -0.005d), 2);
							
							// Apuração dos juros
							double vlJurosDivida = Util.truncarValor(hashProporcaoDivida.get(key)[2] + 0.005, 2);
							double vlJurosDividaPago = Util.truncarValor(d[2] * (qtdParcelas - 1) + 0.005, 2);
							vlJuros = Util.truncarValor(vlJuros - d[2] + vlJurosDivida -vlJurosDividaPago + 0.005, 2);
							d[2] = Util.truncarValor(vlJurosDivida - vlJurosDividaPago + ((vlJurosDivida - vlJurosDividaPago) > 0d ? 0.005d : -0.005d), 2);
							
							// Apuração da multa
							double vlMultaDivida = Util.truncarValor(hashProporcaoDivida.get(key)[3] + 0.005, 2);
							double vlMultaDividaPago = Util.truncarValor(d[3] * (qtdParcelas - 1) + 0.005, 2);
							vlMulta = Util.truncarValor(vlMulta - d[3] + vlMultaDivida - vlMultaDividaPago + 0.005, 2);
							d[3] = Util.truncarValor(vlMultaDivida - vlMultaDividaPago + ((vlMultaDivida - vlMultaDividaPago) > 0d ? 0.005d : -0.005d), 2);

							// Apuração da correção com desconto
							double vlCorrecaoDividaDesc = Util.truncarValor(hashProporcaoDivida.get(key)[4] + 0.005, 2);
							double vlCorrecaoDividaDescPago = Util.truncarValor(d[4] * (qtdParcelas - 1) + 0.005, 2);
							vlCorrecaoDesc = Util.truncarValor(vlCorrecaoDesc - d[4] + vlCorrecaoDividaDesc - vlCorrecaoDividaDescPago + 0.005, 2);
							d[4] = Util.truncarValor(vlCorrecaoDividaDesc - vlCorrecaoDividaDescPago + ((vlCorrecaoDividaDesc - vlCorrecaoDividaDescPago) > 0d ? 0.005d : -0.005d), 2);
							
							// Apuração dos juros com desconto
							double vlJurosDividaDesc = Util.truncarValor(hashProporcaoDivida.get(key)[5] + 0.005, 2);
							double vlJurosDividaDescPago = Util.truncarValor(d[5] * (qtdParcelas - 1) + 0.005, 2);
							vlJurosDesc = Util.truncarValor(vlJurosDesc - d[5] + vlJurosDividaDesc -vlJurosDividaDescPago + 0.005, 2);
							d[5] = Util.truncarValor(vlJurosDividaDesc - vlJurosDividaDescPago + ((vlJurosDividaDesc - vlJurosDividaDescPago) > 0d ? 0.005d : -0.005d), 2);

							// Apuração da multa com desconto
							double vlMultaDividaDesc = Util.truncarValor(hashProporcaoDivida.get(key)[6] + 0.005, 2);
							double vlMultaDividaDescPago = Util.truncarValor(d[6] * (qtdParcelas - 1) + 0.005, 2);
							vlMultaDesc = Util.truncarValor(vlMultaDesc - d[6] + vlMultaDividaDesc - vlMultaDividaDescPago + 0.005, 2);
							d[6] = Util.truncarValor(vlMultaDividaDesc - vlMultaDividaDescPago + ((vlMultaDividaDesc - vlMultaDividaDescPago) > 0d ? 0.005d : -0.005d), 2);
							
							vlDescAux2 = Util.truncarValor(vlDescAux2 + d[4] + d[5] + d[6] + 0.005, 2);

							// The installment value is adjusted by the change in this debt's net
							// share: the old d[7] is taken out and the new component sum is put
							// in, before d[7] is recomputed.
							vlParcela = Util.truncarValor(vlParcela - d[7] + d[0] + d[1] + d[2] + d[3] - d[4] - d[5] - d[6] + 0.005, 2);
							d[7] = Util.truncarValor(d[0] + d[1] + d[2] + d[3] - d[4] - d[5] - d[6] + 0.005, 2);

							lastD = d;
							
							String sql2 = 
								"SELECT VALOR, TIPO_VALOR FROM DIVIDA_TAXA T\n" +
								"INNER JOIN DIVIDA_PETICAO_TAXA P ON P.ID_TAXA = T.ID_TAXA\n" +
								"INNER JOIN DIVIDA_DIVIDA_PETICAO DP ON DP.ID_PETICAO = P.ID_PETICAO\n" +
								"WHERE DP.ID_DIVIDA = " + key;
							
							ResultSet rs = getTransacao().createStatement().executeQuery(sql2);
							
							double vl_taxas = 0;
							
							while(rs.next()) {
								if (rs.getString("TIPO_VALOR").equals("R")) {
									vl_taxas += rs.getDouble("VALOR");	
								} else {
									// TIPO_VALOR "R" adds a fixed amount. Any other type is read
									// as a percentage of the current installment value.
									vl_taxas += vlParcela * (rs.getDouble("VALOR") / 100);
								}								
							}
							
							// These petition taxes are spread over the number of installments and
							// added only to this last installment's value.
							vlParcela = Util.truncarValor(vlParcela + (vl_taxas / (qtdParcelas)) + 0.005, 2);
						}

						// If the summed discounts of n-1 regular installments plus the reconciled
						// last one miss the total discount, the gap goes into the juros discount
						// of lastD. lastD is whichever debt the HashMap iterated last, so which
						// debt receives it is not fixed.
						if (((vlDescAux * (qtdParcelas - 1)) + vlDescAux2) != vlDesconto) {
							lastD[5] = Util.truncarValor(lastD[5] + (vlDesconto - ((vlDescAux * (qtdParcelas - 1)) + vlDescAux2)) + 0.005, 2);
							vlParcela = Util.truncarValor(vlParcela + (vlDesconto - ((vlDescAux * (qtdParcelas - 1)) + vlDescAux2)) + 0.005, 2);
						}
						
						// Keys are copied to a list first because the loop below removes and
						// re-puts entries in hashProporcaoTaxasItem.
						List<Integer> lstAux = new ArrayList<Integer>(hashProporcaoTaxasItem.size());
						
						for (int key : hashProporcaoTaxasItem.keySet()) {
							lstAux.add(key);
						}

						if (!Global.taxa_primeira_parcela) {
							for (int key : lstAux) {
								double d = hashProporcaoTaxasItem.get(key);

								// Last-installment tax remainder: stored total minus the
								// per-installment share times n. The rounding offset is subtracted
								// when the remainder is negative and added otherwise. Example: a
								// tax of 10.00 over 3 gives 3.33, and 10.00 - 9.99 adds 0.01 here.
								if (hashProporcaoTaxas.get(key) < Util.truncarValor(d * qtdParcelas + 0.005, 2)) {
									diferencaTaxasAux = Util.truncarValor(hashProporcaoTaxas.get(key) - Util.truncarValor(d * qtdParcelas + 0.005, 2) - 0.005, 2);
								} else {
									diferencaTaxasAux = Util.truncarValor(hashProporcaoTaxas.get(key) - Util.truncarValor(d * qtdParcelas + 0.005, 2) + 0.005, 2);
								}

								d = Util.truncarValor(d + diferencaTaxasAux + 0.005, 2);

								hashProporcaoTaxasItem.remove(key);
								hashProporcaoTaxasItem.put(key, d);

								diferencaTaxas += diferencaTaxasAux;
							}
						}
						
						vlParcela = Util.truncarValor(vlParcela + diferencaTaxas + 0.005, 2);
					}	
					
					linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", vlParcela + ((Global.taxa_primeira_parcela && i == 1) ? vlTaxasUnica : 0d)));	
					
					// In this scheme a below-minimum installment only triggers a warning and the
					// calculation continues. Forma de pagamento index 2 skips the check entirely.
					if (vlParcela < retornaVlMinimoParcela() && txtFormaPgto.getSelectedIndex() != 2) {
						Util.mensagemAlerta("Atenção! Valor da Parcela é menor que mínimo estipulado de R$" + Util.formatarDecimal("###,###,##0.00", retornaVlMinimoParcela()));
					}
					
					if (salvar) {
						String sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM (\n" +
								" ID_PARCELAMENTO_ITEM,\n" +
								" ID_PARCELAMENTO,\n" +
								" ID_PESSOA,\n" +
								" PARCELA,\n" +
								" DT_VENCIMENTO,\n" +
								" VL_PRINCIPAL,\n" +
								" VL_CORRECAO,\n" +
								" VL_CORRECAO_DESC,\n" +
								" VL_JUROS,\n" +
								" VL_JUROS_DESC,\n" +
								" VL_MULTA,\n" +
								" VL_MULTA_DESC,\n" +
								" VL_DESCONTO,\n" +
								" VL_ACRESCIMO,\n" +
								" VL_TOTAL,\n" +
								" NOSSO_NUMERO,\n" +
								" STATUS) " + 
								"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

						// Parameters 4 onward are filled in order first. Parameters 1 to 3 (item
						// id, parcelamento id, pessoa) are set afterwards, before
						// executeUpdate.
						int j = 4;

						PreparedStatement ps = getTransacao().prepareStatement(sql);
						
						ps.setInt(j++, i);
						ps.setDate(j++, new java.sql.Date(Util.parseBrStrToDate(linha.getCell(1).getData().toString()).getTime()));
						ps.setDouble(j++, vlPrincipal);
						ps.setDouble(j++, vlCorrecao);
						ps.setDouble(j++, vlCorrecaoDesc);
						ps.setDouble(j++, vlJuros);
						ps.setDouble(j++, vlJurosDesc);
						ps.setDouble(j++, vlMulta);
						ps.setDouble(j++, vlMultaDesc);
						// VL_DESCONTO is the sum of the three discount components of this
						// installment.
						ps.setDouble(j++, vlCorrecaoDesc + vlJurosDesc + vlMultaDesc);						
												
						if (Global.taxa_primeira_parcela) {
							if (i == 1) {
								ps.setDouble(j++, vlTaxasUnica);
							} else {
								ps.setDouble(j++, 0d);
							}
						} else {
							// Only the last installment carries diferencaTaxas; the others store
							// the plain per-installment tax share.
							if (diferencaTaxas != 0d) {
								if (diferencaTaxas < 0d) {
									ps.setDouble(j++, Util.truncarValor(vlTaxas + diferencaTaxas - 0.005, 2));
								} else {
									ps.setDouble(j++, Util.truncarValor(vlTaxas + diferencaTaxas + 0.005, 2));
								}
							} else {
								ps.setDouble(j++, vlTaxas);
							}
						}
						
						ps.setDouble(j++, vlParcela + ((Global.taxa_primeira_parcela && i == 1) ? vlTaxasUnica : 0d));
						
						ps.setLong(j++, UtilTributario.gerarNossoNumero(getTransacao(), 4, "DIVIDA_PARCELAMENTO_ITEM"));
						
						ps.setInt(j++, 0);

						ps.setInt(2, Integer.parseInt(txtIdParcelamento.getText()));
						ps.setInt(3, idPessoa);

						Integer idParcelamentoItem = null;

						idParcelamentoItem = novoIdParcelamentoItem();

						ps.setInt(1, idParcelamentoItem);

						ps.executeUpdate();

						ps.close();

						for (int key : hashProporcaoDividaItem.keySet()) {
							double[] d2 = hashProporcaoDividaItem.get(key);

							sql = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (\n" +
								" ID_PARCELAMENTO_ITEM,\n" +
								" ID_DIVIDA,\n" +
								" VL_PRINCIPAL,\n" +
								" VL_CORRECAO,\n" +
								" VL_JUROS,\n" +
								" VL_MULTA,\n" +
								" VL_CORRECAO_DESC,\n" +
								" VL_JUROS_DESC,\n" +
								" VL_MULTA_DESC,\n" +
								" VL_TOTAL) " +
								"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

							ps = getTransacao().prepareStatement(sql);

							ps.setInt(1, idParcelamentoItem);
							ps.setInt(2, key);
							// The principal and total written for each debt include d2[8] on top
							// of the divided values.
							ps.setDouble(3, d2[0] + d2[8]);
							ps.setDouble(4, d2[1]);
							ps.setDouble(5, d2[2]);
							ps.setDouble(6, d2[3]);

							ps.setDouble(7, d2[4]);
							ps.setDouble(8, d2[5]);
							ps.setDouble(9, d2[6]);
							ps.setDouble(10, d2[7] + d2[8]);

							ps.executeUpdate();

							ps.close();
						}

						// When taxes go on the first installment, tax rows are written only for
						// installment 1. Otherwise every installment gets one row per tax.
						if (Global.taxa_primeira_parcela) {
							if (i == 1) {
								for (int key : hashProporcaoTaxasItem.keySet()) {
									double d2 = hashProporcaoTaxasItem.get(key);

									sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (?, ?, ?)";

									ps = getTransacao().prepareStatement(sql);
									ps.setInt(1, idParcelamentoItem);
									ps.setInt(2, key);
									ps.setDouble(3, d2);
									ps.executeUpdate();
									ps.close();
								}
							}
						} else {
							for (int key : hashProporcaoTaxasItem.keySet()) {
								double d2 = hashProporcaoTaxasItem.get(key);

								sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (?, ?, ?)";

								ps = getTransacao().prepareStatement(sql);
								ps.setInt(1, idParcelamentoItem);
								ps.setInt(2, key);
								ps.setDouble(3, d2);
								ps.executeUpdate();
								ps.close();
							}
						}	
						
						// The requester's CPF/CNPJ and RG are overwritten from the form. This runs
						// once per installment with the same values.
						String sql_i = "UPDATE PESSOA SET \n" + 
							" CPF_CNPJ=?, \n" +
							" RG=? \n" + 
							" WHERE ID_PESSOA=" + idRequerente;

						ps = getTransacao().prepareStatement(sql_i);
						
						ps.setString(1, txtCPF.getText());
						ps.setString(2, txtRg.getText());
						ps.executeUpdate();
						ps.close();														
					}
				}	
				
				// Splits each installment's revenue by its share of the parcelamento's principal.
				// Example: an installment principal of 250 out of 1000 takes 25% of each revenue
				// sum. The HAVING clause keeps only installments with no revenue rows yet, so a
				// rerun adds nothing twice. New ids are the sequence's next value plus row_number.
				if (Global.febraban == 3064 && salvar) {
					String sqlReceita = 
						"insert into divida_parcelamento_item_receita (id_parcelamento_item_receita, id_parcelamento_item, id_receita, vl_receita)\n" + 
						"select * from (\n" +
						"select (select nextval('sq_divida_parcelamento_item_receita'::regclass)) + row_number() over()\t, id_parcelamento_item, id_receita, valor_receita from (\n" +
						"select dpi.id_parcelamento_item, dit.id_receita, (dpi.vl_principal / (select sum(dpi2.vl_principal) from divida_parcelamento_item dpi2 where dpi2.id_parcelamento = dpi.id_parcelamento)) * sum(dit.vl_receita) valor_receita, count(1) registros from divida_item_receita dit\n" + 
						"inner join divida_item di on di.id_divida_item = dit.id_divida_item\n" + 
						"inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n" + 
						"inner join divida_parcelamento_item dpi on dpi.id_parcelamento = ddip.id_parcelamento\n" +
						"left join divida_parcelamento_item_receita dpir on dpir.id_parcelamento_item = dpi.id_parcelamento_item\n" +
						"where dpi.id_parcelamento = " + Integer.parseInt(txtIdParcelamento.getText()) + "\n" + 
						"group by 1, 2\n" + 
						"having coalesce(count(dpir.id_parcelamento_item_receita), 0) = 0) t) t2";
					
					getTransacao().createStatement().execute(sqlReceita);
				}

				if (salvar) {
					// Amnesty rows are written only when some discount exists. There is one row
					// per debt selected in column 0 of mdl1, with that debt's full discounts from
					// hashProporcaoDivida, or zeros if the debt is absent there.
					if (vlCorrecaoDesc > 0d || vlJurosDesc > 0d || vlMultaDesc > 0d) {
						for (int i = 0; i < mdl1.getRowCount(); i++) {
							if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
								Integer idDivida = Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString());

								double vlCorrecaoDescDiv = 0d;
								double vlJurosDescDiv = 0d;
								double vlMultaDescDiv = 0d;

								double[] d = hashProporcaoDivida.get(idDivida);

								if (d != null) {
									vlCorrecaoDescDiv = d[4];
									vlJurosDescDiv = d[5];
									vlMultaDescDiv = d[6];
								}

								String sql = "INSERT INTO DIVIDA_DIVIDA_ANISTIA_ITEM (\n" +
									" ID_ANISTIA_ITEM,\n" +
									" ID_DIVIDA,\n" +
									" ID_PARCELAMENTO,\n" +
									" ID_PESSOA,\n" +
									" DT_INICIO,\n" +
									" VL_CORRECAO_DESC,\n" +
									" VL_JUROS_DESC,\n" +
									" VL_MULTA_DESC) " +
									"VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

								PreparedStatement ps = getTransacao().prepareStatement(sql);

								int j = 1;

								ps.setInt(j++, idAnistiaItemSelecionado);
								ps.setInt(j++, idDivida);
								ps.setInt(j++, Integer.parseInt(txtIdParcelamento.getText()));
								ps.setInt(j++, idPessoa);
								ps.setDate(j++, new java.sql.Date(Util.parseBrStrToDate(txtDtParcelamento.getText()).getTime()));
								ps.setDouble(j++, vlCorrecaoDescDiv);
								ps.setDouble(j++, vlJurosDescDiv);
								ps.setDouble(j++, vlMultaDescDiv);
								ps.executeUpdate();
								ps.close();
							}
						}
					}

					// The installment, tax, revenue and amnesty inserts above are committed
					// together here, before the form is reloaded.
					getTransacao().commit();

					try {
						preencherParcelamento(new Long(txtIdParcelamento.getText()));						
					} catch(Exception e) {
						Util.erro(e.getMessage(), e);
					}

					btnSalvarFechar.setEnabled(false);
					atualizarSeq();
					
					String s = "ALTER SEQUENCE sq_divida_parcelamento_item_receita RESTART WITH 22";
				}
			} else {
				List<AuxDivida> lstAux = new ArrayList<AuxDivida>();
				
				// Each debt is wrapped with a zeroed "paid" array that records how much of each
				// component earlier installments have already taken.
				for (Integer key : hashProporcaoDivida.keySet()) {
					AuxDivida ad = new AuxDivida();
					ad.idDivida = key;
					ad.d = hashProporcaoDivida.get(key);
					Double d = hashProporcaoDivida.get(key)[9];
					ad.ano = d.intValue();
					ad.dPago = new double[]{0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d};
					
					lstAux.add(ad);
				}
				
				// Sorting by year (index 9 of the array) makes older debts fill the earliest
				// installments. A null year would fail inside compareTo.
				Collections.sort(lstAux);
				
				boolean entrada_parcela = false;
				double vlTaxasSum = 0d;
				double vlTaxas = 0d;
				double proporcaoTaxasJudiciarias = 0d;
				double proporcaoTaxas = 0d;
				// Empty numeric fields are read as zero so that the subtraction does not fail on
				// null.
				double vlEntrada = txtVlEntrada.getDoubleValue() != null ? txtVlEntrada.getDoubleValue() : 0d;
				double vlTotalFinalSemTaxas = Util.truncarValor((txtTotalGeral.getDoubleValue() != null ? txtTotalGeral.getDoubleValue() : 0d) -  (txtTaxas.getDoubleValue() != null ? txtTaxas.getDoubleValue() : 0d)+ 0.005, 2);
				
				int qtdParcelas_entrada;
				
				// Forms 3 and 4 have a down payment: it is removed from the amount to divide, and
				// the installment count grows by one so the down payment becomes the first row.
				// qtdParcelas_entrada keeps the count typed in by the user.
				if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
					vlTotalFinalSemTaxas = Util.truncarValor(vlTotalFinalSemTaxas - vlEntrada + 0.005, 2);
					qtdParcelas_entrada = qtdParcelas;
					qtdParcelas += 1;
				} else {
					qtdParcelas_entrada = qtdParcelas;
				}	
				
				double vlParcela	 = Util.truncarValor(vlTotalFinalSemTaxas / (qtdParcelas_entrada) + 0.005, 2);
				
				double vlParcelaAux = vlParcela;
				
				List<DividaDividaParcelamentoItem> lstDDPI = new ArrayList<DividaDividaParcelamentoItem>();
				List<DividaParcelamentoItem> lstDPI = new ArrayList<DividaParcelamentoItem>();
				
				lstDividaParcItemSimulacao = new ArrayList<DividaParcelamentoItem>();				
				
				int a = 1;
				
				double vlTotal = 0d; 
				
				// The honorário (tax id 5) and diligência (tax id 3) totals are copied into public
				// fields. Later code uses them for proporcaoTaxas.
				if (Util.parseBrStrToDouble(txtTaxas.getText()) > 0) {							
					for (Integer idTaxa : hashProporcaoTaxas.keySet()) {			
						if (idTaxa == 5) {
							vlTotalHonorario = hashProporcaoTaxas.get(idTaxa);	
						}
						
						if (idTaxa == 3) {
							vlTotalDeligencia = hashProporcaoTaxas.get(idTaxa);
						}											
					}

					if (vlTotalHonorario > 0) {
						hashProporcaoTaxas.put(5, vlTotalHonorario);
					}

					if (vlTotalDeligencia > 0) {
						hashProporcaoTaxas.put(3, vlTotalDeligencia);
					}
				}	
				
				// With taxes charged separately, all taxes form an extra installment 0 dated on
				// the first due date. Setting a to 2 shifts the installment loop so the
				// user-visible numbering still starts at 1.
				if (Global.cobrar_taxa_separado && txtTaxas.getDoubleValue() > 0) {
					EddyTableModel.Row linha = mdl2.addRow();					
					linha.setCellData(0, 0);
					a += 1;
					
					for (AuxDivida ad : lstAux) {
						DividaDividaParcelamentoItem ddpi = new DividaDividaParcelamentoItem();
						ddpi.idDivida = ad.idDivida;
						ddpi.parcela = 0;
						
						ddpi.vlPrincipal = txtTaxas.getDoubleValue();
						ddpi.vlCorrecao = 0d;
						ddpi.vlJuros = 0d;
						ddpi.vlMulta = 0d;
						
						ddpi.vlCorrecaoDesc = 0d;
						ddpi.vlJurosDesc = 0d;
						ddpi.vlMultaDesc = 0d;
						ddpi.vlTotal = txtTaxas.getDoubleValue();

						lstDDPI.add(ddpi);
					}
					
					DividaParcelamentoItem dpi = new DividaParcelamentoItem();
					
					dpi.vlPrincipal = txtTaxas.getDoubleValue();						
					dpi.vlCorrecao = 0d;												
					dpi.vlCorrecaoDesc = 0d;
					
					dpi.vlJuros = 0d;
					dpi.vlJurosDesc = 0d;
					
					dpi.vlMulta = 0d;
					dpi.vlMultaDesc = 0d;
					
					dpi.vlAcrescimo = Util.parseBrStrToDouble(txtTaxas.getText());
					
					dpi.vlDesconto = 0d;
					
					dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimento, 0));
					
					dpi.parcela = 0;
					dpi.vlTotal = txtTaxas.getDoubleValue();
					
					lstDPI.add(dpi);
					lstDividaParcItemSimulacao.add(dpi);

					linha.setCellData(1, somaMes(dtVencimento, 0));
					linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", txtTaxas.getDoubleValue()));
					
					vlTotal += txtTaxas.getDoubleValue();		
					
					for (int key : hashProporcaoTaxas.keySet()) {
						double d = hashProporcaoTaxas.get(key);
						double dAux = Util.truncarValor(d + 0.005, 2);
						hashProporcaoTaxasItemUnica.put(key, dAux);
					}					
				} else {
					double vlTotalFinalEntrada = Util.truncarValor((txtTotalGeral.getDoubleValue() != null ? txtTotalGeral.getDoubleValue() : 0d) + 0.005, 2); 
					HashMap<Integer, Double> hashProporcaoTaxasAux = (HashMap<Integer, Double>) hashProporcaoTaxas.clone();
					
					if ((txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) && (hashProporcaoTaxasAux.containsKey(5))) {			
						double d = hashProporcaoTaxasAux.get(5);
						// Under a down payment, the honorário is split in proportion to the down
						// payment's share of the grand total. Example: 500 of honorário with 1000
						// down on 10000 gives 50 on the down payment, leaving 450 for the
						// installments. The down payment itself is reduced by that 50.
						double dAux = Util.truncarValor(d * (vlEntrada / vlTotalFinalEntrada) + 0.005, 2);
						hashProporcaoTaxasAux.put(5, d - dAux);
						
						hashProporcaoTaxasItemEntrada.put(5, dAux);
						
						vlEntrada -= dAux;
						
						vlTotalFinalSemTaxas = Util.truncarValor((txtTotalGeral.getDoubleValue() != null ? txtTotalGeral.getDoubleValue() : 0d) -  (txtTaxas.getDoubleValue() != null ? txtTaxas.getDoubleValue() : 0d) + 0.005, 2);
						vlTotalFinalSemTaxas = Util.truncarValor(vlTotalFinalSemTaxas - vlEntrada + 0.005, 2);
						vlParcela	 = Util.truncarValor(vlTotalFinalSemTaxas / (qtdParcelas_entrada) + 0.005, 2);
						vlParcelaAux = vlParcela;
					}

					for (int key : hashProporcaoTaxasAux.keySet()) {
						double d = hashProporcaoTaxasAux.get(key);
						double dAux = Util.truncarValor(d / (qtdParcelas_entrada) + 0.005, 2);
						vlParcela = Util.truncarValor(vlParcela + dAux + 0.005, 2);
						vlTaxasSum = Util.truncarValor(vlTaxasSum + dAux + 0.005, 2);
						vlTaxas = dAux;
						hashProporcaoTaxasItem.put(key, dAux);
					}
										
					// UFESP and postal charges are spread evenly over the user's installment count
					// and added to each installment value.
					proporcaoTaxasJudiciarias = (vlTotalUfesp + vlTaxaPostal) / (qtdParcelas_entrada);
					
					for (int i=0; i < qtdParcelas_entrada; i++) {
						vlTaxas += proporcaoTaxasJudiciarias;
					}

					proporcaoTaxas = (vlTotalHonorario + vlTotalDeligencia) / (qtdParcelas_entrada);
					
					vlTaxasSum = Util.truncarValor(vlTaxasSum + proporcaoTaxasJudiciarias + 0.005, 2);
					
					if (proporcaoTaxasJudiciarias > 0) {
						vlParcela = Util.truncarValor(vlParcela + proporcaoTaxasJudiciarias + 0.005, 2);
					}
				}				
				
				// In this scheme an installment below the minimum aborts the whole generation.
				// Note that the check includes forma de pagamento 2.
				if (vlParcela < retornaVlMinimoParcela()) {
					Util.mensagemAlerta("Atenção! Valor da Parcela é menor que mínimo estipulado de R$" + Util.formatarDecimal("###,###,##0.00", retornaVlMinimoParcela()));
					return;
				}

				double vlTotalFinal 	 = Util.truncarValor(txtTotalGeral.getDoubleValue() + 0.005, 2);									
				if(txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
					vlTotalFinal = Util.truncarValor(vlTotalFinal - vlEntrada + 0.005, 2);					
					entrada_parcela = true;
				} 
				
				double vlParcelaAuxPaga = 0d;
				
				List<DividaParcelamentoItemTaxa> lstDPIT = new ArrayList<DividaParcelamentoItemTaxa>();
				
				// i runs from a to qtdParcelas + a - 1. The expression i - (a - 1) is the
				// installment number shown and stored, so it starts at 1 whether or not an
				// installment 0 exists.
				for (int i = a; i <= qtdParcelas + (a - 1); i++) {
					vlParcelaAuxPaga = 0d;

					EddyTableModel.Row linha = mdl2.addRow();

					linha.setCellData(0, i - (a - 1));

					if(entrada_parcela) {
						linha.setCellData(1, somaMes(dtVencimentoEntrada, 0));
					} else {
						if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
							// With a down payment, row 1 is dated on the down-payment date, so row
							// 2 falls on the first regular due date (offset i - 2).
							linha.setCellData(1, somaMes(dtVencimento, i - 2));
						} else {
							linha.setCellData(1, somaMes(dtVencimento, i - 1));
						}
					}

					vlTotal = Util.truncarValor(vlParcela + vlTotal + 0.005, 2);
					
					// The down-payment row adds vlParcela to the running total like the others.
					// Row 2 backs it out again, so the down payment is not counted as a regular
					// installment.
					if ((txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) && i == 2) {
						vlTotal = Util.truncarValor(vlTotal - vlParcela + 0.005, 2);
					}

					DividaParcelamentoItem dpi = new DividaParcelamentoItem();
					
					boolean ultimaParcela = false;

					if(i == qtdParcelas + (a - 1)) {
						double aux = 0d;

						for (int key : hashProporcaoTaxasItem.keySet()) {
							DividaParcelamentoItemTaxa dpit = new DividaParcelamentoItemTaxa();
							dpit.idTaxa =key;
							dpit.parcela = i - (a - 1);
							dpit.valor = Util.truncarValor(hashProporcaoTaxasItem.get(key) + 0.005, 2);
							aux += dpit.valor;

							lstDPIT.add(dpit);
						}
						
						for (int key : hashProporcaoTaxasItemUnica.keySet()) {
							if(lstDPIT.size() < hashProporcaoTaxas.keySet().size()) {
								DividaParcelamentoItemTaxa dpit = new DividaParcelamentoItemTaxa();
								dpit.idTaxa = key;
								dpit.parcela = 0;
								dpit.valor = hashProporcaoTaxasItemUnica.get(key);
								lstDPIT.add(dpit);
							}							
						}
						
						// The last installment's surcharge takes the taxes plus whatever UFESP and
						// postal amounts the earlier installments did not cover, so their sum
						// matches the totals.
						dpi.vlAcrescimo = aux + ((vlTotalUfesp + vlTaxaPostal) - (proporcaoTaxasJudiciarias * (qtdParcelas_entrada - 1)));
						// Base value of the last installment: the amount to divide minus n-1
						// regular installments. Example: 1000.00 over 3 gives 333.33 twice, and
						// the last is 333.34.
						vlParcelaAux = Util.truncarValor(vlTotalFinalSemTaxas - (vlParcelaAux * (qtdParcelas_entrada-1)) + 0.005, 2);				
						
						if ((txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4)) {
							vlParcela = Util.truncarValor(txtTotalGeral.getDoubleValue() - (txtVlEntrada.getDoubleValue() != null ? txtVlEntrada.getDoubleValue() : 0d) - (vlParcela * (qtdParcelas_entrada - 1)) + 0.005, 2);
						} else {
							vlParcela = Util.truncarValor(txtTotalGeral.getDoubleValue() - (vlParcela * (qtdParcelas_entrada - 1)) + 0.005, 2);
						}						
						
						ultimaParcela = true;
					} else {
						if(!entrada_parcela) {
							double aux = 0d;
							
							for (int key : hashProporcaoTaxasItem.keySet()) {
								DividaParcelamentoItemTaxa dpit = new DividaParcelamentoItemTaxa();
								dpit.idTaxa =key;
								dpit.parcela = i - (a - 1);
								dpit.valor = hashProporcaoTaxasItem.get(key);
								lstDPIT.add(dpit);
								aux += dpit.valor;
							}
							
							proporcaoTaxasJudiciarias = Util.truncarValor((vlTotalUfesp + vlTaxaPostal) / (qtdParcelas_entrada) + 0.005, 2);								
							dpi.vlAcrescimo = Util.truncarValor(aux + proporcaoTaxasJudiciarias + 0.005, 2);
						} else {							
							double aux = 0d;
							
							for (int key : hashProporcaoTaxasItemEntrada.keySet()) {
								DividaParcelamentoItemTaxa dpit = new DividaParcelamentoItemTaxa();
								dpit.idTaxa = key;
								dpit.parcela = i - (a - 1);
								dpit.valor = hashProporcaoTaxasItemEntrada.get(key);
								lstDPIT.add(dpit);
								aux += dpit.valor;
							}
							
							dpi.vlAcrescimo = Util.truncarValor(aux + 0.005, 2);
						}
					}

					// Percorre as dívidas distribuindo o valor da parcela entre elas
					for (AuxDivida ad : lstAux) {						
						// Debts whose net total is fully allocated are skipped, so each
						// installment continues with the next oldest debt.
						if ((ad.d[7] - ad.dPago[7]) == 0d) {
							continue;
						}

						// On the last installment, a debt whose remainder does not match what is
						// left in the installment is corrected through its juros discount (index
						// 5). Its net total moves by the same amount.
						if (ultimaParcela && Util.truncarValor(vlParcelaAux + vlEntrada + 0.005, 2) - vlParcelaAuxPaga != (ad.d[7] - ad.dPago[7])) {
							double diff = Util.truncarValor((vlParcelaAux - vlParcelaAuxPaga - (ad.d[7] - ad.dPago[7])) + (((vlParcelaAux - vlParcelaAuxPaga - (ad.d[7] - ad.dPago[7])) > 0d) ? 0.005 : -0.005), 2);
							
							if (diff > 0d) {
								diff = Util.truncarValor(diff + 0.005, 2);								
								ad.d[5] = Util.truncarValor(ad.d[5] - diff + (((ad.d[5] - diff) > 0d) ? 0.005 : -0.005), 2);
								ad.d[7] = Util.truncarValor(ad.d[7] + diff + 0.005, 2);
							} else {
								diff = Util.truncarValor(diff * -1d + 0.005, 2);					
								ad.d[5] = Util.truncarValor(ad.d[5] + diff + 0.005, 2);
								ad.d[7] = Util.truncarValor(ad.d[7] - diff + 0.005, 2);
							}
						}
						
						// The down-payment row records only principal equal to the down payment,
						// attached to the first unpaid debt. It then stops, so no debt balance is
						// consumed by it.
						if ((txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) && entrada_parcela) {
							DividaDividaParcelamentoItem ddpi = new DividaDividaParcelamentoItem();

							ddpi.idDivida = ad.idDivida;
							ddpi.parcela = 1;

							ddpi.vlPrincipal = vlEntrada;

							ddpi.vlCorrecao = 0d;
							ddpi.vlJuros = 0d;
							ddpi.vlMulta = 0d;

							ddpi.vlCorrecaoDesc = 0d;
							ddpi.vlJurosDesc = 0d;
							ddpi.vlMultaDesc = 0d;

							ddpi.vlTotal = vlEntrada;

							dpi.vlPrincipal = vlEntrada;

							dpi.vlCorrecao = 0d;
							dpi.vlCorrecaoDesc = 0d;

							dpi.vlJuros = 0d;
							dpi.vlJurosDesc = 0d;

							dpi.vlMulta = 0d;
							dpi.vlMultaDesc = 0d;

							dpi.vlDesconto = 0d;																					

							lstDDPI.add(ddpi);

							break;
						}

						// Verifica se cabe todo o valor da divida na parcela ou não
						if ((vlParcelaAux - vlParcelaAuxPaga) >= (ad.d[7] - ad.dPago[7])) {							
							// The discounts are scaled by the selected amnesty percentages before
							// the row is built.
							ad.d[4] = Util.truncarValor(ad.d[4] * (vlAnistiaCorrecaoDesc / 100) + 0.005, 2);
							ad.d[5] = Util.truncarValor(ad.d[5] * vlAnistiaJurosDesc / 100 + 0.005, 2);
							ad.d[6] = Util.truncarValor(ad.d[6] * (vlAnistiaMultaDesc / 100) + 0.005, 2);
							
							DividaDividaParcelamentoItem ddpi = new DividaDividaParcelamentoItem();
							
							ddpi.idDivida = ad.idDivida;
							ddpi.parcela = i - (a - 1);
							
							ddpi.vlPrincipal = Util.truncarValor((ad.d[0] - ad.dPago[0]) + (((ad.d[0] - ad.dPago[0]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlCorrecao = Util.truncarValor((ad.d[1] - ad.dPago[1]) + (((ad.d[1] - ad.dPago[1]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlJuros = Util.truncarValor((ad.d[2] - ad.dPago[2]) + (((ad.d[2] - ad.dPago[2]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlMulta = Util.truncarValor((ad.d[3] - ad.dPago[3]) + (((ad.d[3] - ad.dPago[3]) > 0d) ? 0.005 : -0.005), 2);
							
							ddpi.vlCorrecaoDesc = Util.truncarValor((ad.d[4] - ad.dPago[4]) + (((ad.d[4] - ad.dPago[4]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlJurosDesc = Util.truncarValor((ad.d[5] - ad.dPago[5]) + (((ad.d[5] - ad.dPago[5]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlMultaDesc = Util.truncarValor((ad.d[6] - ad.dPago[6]) + (((ad.d[6] - ad.dPago[6]) > 0d) ? 0.005 : -0.005), 2);
							
							ddpi.vlTotal = Util.truncarValor(ddpi.vlPrincipal + ddpi.vlCorrecao + ddpi.vlJuros + ddpi.vlMulta - ddpi.vlCorrecaoDesc - ddpi.vlMultaDesc - ddpi.vlJurosDesc + 0.005, 2);
							
							ad.dPago[0] = Util.truncarValor(ad.dPago[0] + ddpi.vlPrincipal + 0.005, 2);							
							ad.dPago[1] = Util.truncarValor(ad.dPago[1] + ddpi.vlCorrecao + 0.005, 2);
							ad.dPago[2] = Util.truncarValor(ad.dPago[2] + ddpi.vlJuros + 0.005, 2);
							ad.dPago[3] = Util.truncarValor(ad.dPago[3] + ddpi.vlMulta + 0.005, 2);
							ad.dPago[4] = Util.truncarValor(ad.dPago[4] + ddpi.vlCorrecaoDesc + 0.005, 2);							
							ad.dPago[5] = Util.truncarValor(ad.dPago[5] + ddpi.vlJurosDesc + 0.005, 2);
							ad.dPago[6] = Util.truncarValor(ad.dPago[6] + ddpi.vlMultaDesc + 0.005, 2);
							ad.dPago[7] = Util.truncarValor(ad.dPago[7] + ddpi.vlTotal + 0.005, 2);
							
							vlParcelaAuxPaga = Util.truncarValor(vlParcelaAuxPaga + ddpi.vlTotal + 0.005, 2);
							
							dpi.vlPrincipal = Util.truncarValor(dpi.vlPrincipal + ddpi.vlPrincipal + 0.005, 2);							
							
							dpi.vlCorrecao = Util.truncarValor(dpi.vlCorrecao + ddpi.vlCorrecao + 0.005, 2);
							dpi.vlCorrecaoDesc = Util.truncarValor(dpi.vlCorrecaoDesc + ((dpi.vlCorrecaoDesc > 0d) ? 0.005 : -0.005) + ddpi.vlCorrecaoDesc + 0.005, 2);
							
							dpi.vlJuros = Util.truncarValor(dpi.vlJuros + ddpi.vlJuros + 0.005, 2);
							dpi.vlJurosDesc = Util.truncarValor(dpi.vlJurosDesc + ddpi.vlJurosDesc + 0.005, 2);
							
							dpi.vlMulta = Util.truncarValor(dpi.vlMulta + ddpi.vlMulta + 0.005, 2);
							dpi.vlMultaDesc = Util.truncarValor(dpi.vlMultaDesc + ((dpi.vlMultaDesc > 0d) ? 0.005 : -0.005) + ddpi.vlMultaDesc + 0.005, 2);
							
							dpi.vlDesconto = Util.truncarValor(dpi.vlDesconto + ((dpi.vlDesconto > 0d) ? 0.005 : -0.005) + ddpi.vlCorrecaoDesc + ddpi.vlJurosDesc + ddpi.vlMultaDesc + 0.005, 2);
							
							lstDDPI.add(ddpi);
						} else {							
							ad.d[4] = Util.truncarValor(ad.d[4] * (vlAnistiaCorrecaoDesc / 100) + 0.005, 2);
							ad.d[5] = Util.truncarValor(ad.d[5] * vlAnistiaJurosDesc / 100 + 0.005, 2);
							ad.d[6] = Util.truncarValor(ad.d[6] * (vlAnistiaMultaDesc / 100) + 0.005, 2);
							
							// Fraction of the debt's remainder that fits. Example: 100.00 left in
							// the installment against 250.00 left on the debt gives 0.4, so every
							// component is multiplied by 0.4.
							double proporcao = (vlParcelaAux - vlParcelaAuxPaga) / Util.truncarValor(ad.d[7] - ad.dPago[7], 2);
														
							DividaDividaParcelamentoItem ddpi = new DividaDividaParcelamentoItem();

							ddpi.idDivida = ad.idDivida;
							ddpi.parcela = i - (a - 1);							
							ddpi.vlPrincipal = Util.truncarValor(((ad.d[0] - ad.dPago[0]) * proporcao) + (((ad.d[0] - ad.dPago[0]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlCorrecao = Util.truncarValor(((ad.d[1] - ad.dPago[1]) * proporcao) + (((ad.d[1] - ad.dPago[1]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlJuros = Util.truncarValor(((ad.d[2] - ad.dPago[2]) * proporcao) + (((ad.d[2] - ad.dPago[2]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlMulta = Util.truncarValor(((ad.d[3] - ad.dPago[3]) * proporcao) + (((ad.d[3] - ad.dPago[3]) > 0d) ? 0.005 : -0.005), 2);
							
							ddpi.vlCorrecaoDesc = Util.truncarValor(((ad.d[4] - ad.dPago[4]) * proporcao) + (((ad.d[4] - ad.dPago[4]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlJurosDesc = Util.truncarValor(((ad.d[5] - ad.dPago[5]) * proporcao) + (((ad.d[5] - ad.dPago[5]) > 0d) ? 0.005 : -0.005), 2);
							ddpi.vlMultaDesc = Util.truncarValor(((ad.d[6] - ad.dPago[6]) * proporcao) + (((ad.d[6] - ad.dPago[6]) > 0d) ? 0.005 : -0.005), 2);
							
							ddpi.vlTotal = Util.truncarValor(ddpi.vlPrincipal + ddpi.vlCorrecao + ddpi.vlJuros + ddpi.vlMulta - ddpi.vlCorrecaoDesc - ddpi.vlMultaDesc - ddpi.vlJurosDesc + 0.005, 2);
							
							// After the components are rounded one by one, their total can miss
							// the space left in the installment by a cent or so. The difference is
							// pushed into principal and total so the installment closes exactly.
							double diff = Util.truncarValor((vlParcelaAux - vlParcelaAuxPaga - ddpi.vlTotal) + (((vlParcelaAux - vlParcelaAuxPaga - ddpi.vlTotal) > 0d) ? 0.005 : -0.005), 2);
							
							if (diff < 0d) {
								diff *= -1d;
								ddpi.vlPrincipal = Util.truncarValor(ddpi.vlPrincipal - diff + (((ddpi.vlPrincipal - diff) > 0d) ? 0.005 : -0.005), 2);	
								ddpi.vlTotal = Util.truncarValor(ddpi.vlTotal - diff + (((ddpi.vlTotal - diff) > 0d) ? 0.005 : -0.005), 2);
							} else {
								ddpi.vlPrincipal = Util.truncarValor(ddpi.vlPrincipal + diff + (((ddpi.vlPrincipal + diff) > 0d) ? 0.005 : -0.005), 2);	
								ddpi.vlTotal = Util.truncarValor(ddpi.vlTotal + diff + (((ddpi.vlTotal + diff) > 0d) ? 0.005 : -0.005), 2);
							}
							
							ad.dPago[0] = Util.truncarValor(ad.dPago[0] + ddpi.vlPrincipal + 0.005, 2);							
							ad.dPago[1] = Util.truncarValor(ad.dPago[1] + ddpi.vlCorrecao + 0.005, 2);
							ad.dPago[2] = Util.truncarValor(ad.dPago[2] + ddpi.vlJuros + 0.005, 2);
							ad.dPago[3] = Util.truncarValor(ad.dPago[3] + ddpi.vlMulta + 0.005, 2);
							ad.dPago[4] = Util.truncarValor(ad.dPago[4] + ddpi.vlCorrecaoDesc + 0.005, 2);							
							ad.dPago[5] = Util.truncarValor(ad.dPago[5] + ddpi.vlJurosDesc + 0.005, 2);
							ad.dPago[6] = Util.truncarValor(ad.dPago[6] + ddpi.vlMultaDesc + 0.005, 2);
							ad.dPago[7] = Util.truncarValor(ad.dPago[7] + ddpi.vlTotal + 0.005, 2);
							
							dpi.vlPrincipal = Util.truncarValor(dpi.vlPrincipal + ddpi.vlPrincipal + 0.005, 2);														
							dpi.vlCorrecao = Util.truncarValor(dpi.vlCorrecao + ddpi.vlCorrecao + 0.005, 2);
							dpi.vlCorrecaoDesc = Util.truncarValor(dpi.vlCorrecaoDesc + ((dpi.vlCorrecaoDesc > 0d) ? 0.005 : -0.005) + ddpi.vlCorrecaoDesc + 0.005, 2);							
							dpi.vlJuros = Util.truncarValor(dpi.vlJuros + ddpi.vlJuros + 0.005, 2);
							dpi.vlJurosDesc = Util.truncarValor(dpi.vlJurosDesc + ddpi.vlJurosDesc + 0.005, 2);
							
							dpi.vlMulta = Util.truncarValor(dpi.vlMulta + ddpi.vlMulta + 0.005, 2);
							dpi.vlMultaDesc = Util.truncarValor(dpi.vlMultaDesc + ((dpi.vlMultaDesc > 0d) ? 0.005 : -0.005) + ddpi.vlMultaDesc + 0.005, 2);
							
							dpi.vlDesconto = Util.truncarValor(dpi.vlDesconto + ((dpi.vlDesconto > 0d) ? 0.005 : -0.005) + ddpi.vlCorrecaoDesc + ddpi.vlJurosDesc + ddpi.vlMultaDesc + 0.005, 2);

							lstDDPI.add(ddpi);

							break;
						}																	
					}
					
					// The down-payment row's value is the down payment plus its honorário share.
					// The flag is cleared so the following rows are treated as regular
					// installments.
					if(entrada_parcela) {
						linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", vlEntrada  + (hashProporcaoTaxasItemEntrada.containsKey(5) ? hashProporcaoTaxasItemEntrada.get(5) : 0d)));
						dpi.vlTotal = vlEntrada + (hashProporcaoTaxasItemEntrada.containsKey(5) ? hashProporcaoTaxasItemEntrada.get(5) : 0d);
						dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimentoEntrada, 0));
						dpi.parcela = 1;
						entrada_parcela = false;
					} else {
						linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", vlParcela));
						dpi.vlTotal = vlParcela;
						if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
							dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimento, i - (a - 1) - 2));
						} else {
							dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimento, i - (a - 1) - 1));
						}							
						dpi.parcela = i - (a - 1);
					}					

					lstDPI.add(dpi);
					lstDividaParcItemSimulacao.add(dpi);

					// With parcela_adicional set (never for forma de pagamento 2), a zero-value
					// extra installment is appended, numbered qtdParcelas + 1 and dated
					// qtdParcelas months after the first due date.
					if (parcela_adicional && ultimaParcela) {
						dpi = new DividaParcelamentoItem();

						dpi.vlPrincipal = 0d;
						dpi.vlCorrecao = 0d;
						dpi.vlMulta = 0d;
						dpi.vlJuros = 0d;
						dpi.vlTotal = 0d;
						dpi.vlAcrescimo = 0d;
						dpi.parcela = qtdParcelas + 1;
						dpi.dtVencimento = Util.parseBrStrToDate(somaMes(dtVencimento, qtdParcelas));

						lstDPI.add(dpi);
						lstDividaParcItemSimulacao.add(dpi);
					}
				}

				if (salvar) {
					for (DividaParcelamentoItem dpi : lstDPI) {
						String sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM (\n" +
							" ID_PARCELAMENTO_ITEM,\n" +
							" ID_PARCELAMENTO,\n" +
							" ID_PESSOA,\n" +
							" PARCELA,\n" +
							" DT_VENCIMENTO,\n" +
							" VL_PRINCIPAL,\n" +
							" VL_CORRECAO,\n" +
							" VL_CORRECAO_DESC,\n" +
							" VL_JUROS,\n" +
							" VL_JUROS_DESC,\n" +
							" VL_MULTA,\n" +
							" VL_MULTA_DESC,\n" +
							" VL_DESCONTO,\n" +
							" VL_ACRESCIMO,\n" +
							" VL_TOTAL,\n" +
							" NOSSO_NUMERO,\n" +
							" STATUS) " +
							"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

						// As above, parameters 1 to 3 are set last.
						int j = 4;

						PreparedStatement ps = getTransacao().prepareStatement(sql);

						ps.setInt(j++, dpi.parcela);
						ps.setDate(j++, new java.sql.Date(dpi.dtVencimento.getTime()));
						ps.setDouble(j++, dpi.vlPrincipal);
						ps.setDouble(j++, dpi.vlCorrecao);
						ps.setDouble(j++, dpi.vlCorrecaoDesc);
						ps.setDouble(j++, dpi.vlJuros);
						ps.setDouble(j++, dpi.vlJurosDesc);
						ps.setDouble(j++, dpi.vlMulta);
						ps.setDouble(j++, dpi.vlMultaDesc);
						ps.setDouble(j++, dpi.vlCorrecaoDesc + dpi.vlJurosDesc + dpi.vlMultaDesc);
						ps.setDouble(j++, dpi.vlAcrescimo);												
						ps.setDouble(j++, dpi.vlTotal);												
						ps.setLong(j++, UtilTributario.gerarNossoNumero(getTransacao(), 4, "DIVIDA_PARCELAMENTO_ITEM"));	
						ps.setInt(j++, 0);	

						ps.setInt(2, Integer.parseInt(txtIdParcelamento.getText()));
						ps.setInt(3, idPessoa);

						Integer idParcelamentoItem = null;

						idParcelamentoItem = novoIdParcelamentoItem();

						ps.setInt(1, idParcelamentoItem);
						ps.executeUpdate();
						ps.close();

						for (DividaDividaParcelamentoItem ddpi : lstDDPI) {
							// lstDDPI and lstDPIT are appended in ascending installment order. The
							// scan for each installment stops at the first entry with a later
							// number.
							if (ddpi.parcela > dpi.parcela) {
								break;
							}

							if (ddpi.parcela == dpi.parcela) {
								// For installment 0, only the first debt row is inserted, because
								// every debt there carries the same full tax value. After it is
								// inserted, parc_unica stops the rest.
								if (dpi.parcela == 0 && parc_unica) {
									break;
								} else {
									sql = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (\n" +
										" ID_PARCELAMENTO_ITEM,\n" +
										" ID_DIVIDA,\n" +
										" VL_PRINCIPAL,\n" +
										" VL_CORRECAO,\n" +
										" VL_JUROS,\n" +
										" VL_MULTA,\n" +
										" VL_CORRECAO_DESC,\n" +
										" VL_JUROS_DESC,\n" +
										" VL_MULTA_DESC,\n" +
										" VL_TOTAL) " +
										"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

									ps = getTransacao().prepareStatement(sql);

									ps.setInt(1, idParcelamentoItem);
									ps.setInt(2, ddpi.idDivida);

									ps.setDouble(3, ddpi.vlPrincipal);
									ps.setDouble(4, ddpi.vlCorrecao);
									ps.setDouble(5, ddpi.vlJuros);
									ps.setDouble(6, ddpi.vlMulta);

									ps.setDouble(7, ddpi.vlCorrecaoDesc);
									ps.setDouble(8, ddpi.vlJurosDesc);
									ps.setDouble(9, ddpi.vlMultaDesc);
									ps.setDouble(10, ddpi.vlTotal);

									ps.executeUpdate();
									ps.close();									

									if (dpi.parcela == 0) {
										parc_unica = true;
									}
								}								
							}
						}						
																			
						for (DividaParcelamentoItemTaxa dpit : lstDPIT) {
							if (dpit.parcela > dpi.parcela) {
								break;
							}

							if (dpit.parcela == dpi.parcela) {
								sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (?, ?, ?)";

								ps = getTransacao().prepareStatement(sql);
								ps.setInt(1, idParcelamentoItem);
								ps.setInt(2, dpit.idTaxa);
								ps.setDouble(3, dpit.valor);
								ps.executeUpdate();
								ps.close();
							}
						}		

						String sql_i = "UPDATE PESSOA SET \n" + 
							" CPF_CNPJ=?, \n" +
							" RG=? \n" + 
							" WHERE ID_PESSOA=" + idRequerente;
						
						ps = getTransacao().prepareStatement(sql_i);
						ps.setString(1, txtCPF.getText());
						ps.setString(2, txtRg.getText());
						ps.executeUpdate();
						ps.close();																	
					}								
				}											

				if (salvar) {
					if (vlCorrecaoDesc > 0d || vlJurosDesc > 0d || vlMultaDesc > 0d) {
						for (int i = 0; i < mdl1.getRowCount(); i++) {
							if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
								Integer idDivida = Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString());

								double vlCorrecaoDescDiv = 0d;
								double vlJurosDescDiv = 0d;
								double vlMultaDescDiv = 0d;

								double[] d = hashProporcaoDivida.get(idDivida);

								if (d != null) {
									vlCorrecaoDescDiv = d[4];
									vlJurosDescDiv = d[5];
									vlMultaDescDiv = d[6];
								}

								String sql = "INSERT INTO DIVIDA_DIVIDA_ANISTIA_ITEM (\n" +
									" ID_ANISTIA_ITEM,\n" +
									" ID_DIVIDA,\n" +
								    " ID_PARCELAMENTO,\n" +
									" ID_PESSOA,\n" +
									" DT_INICIO,\n" +
									" VL_CORRECAO_DESC,\n" +
									" VL_JUROS_DESC,\n" +
									" VL_MULTA_DESC) " +
									"VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

								PreparedStatement ps = getTransacao().prepareStatement(sql);

								int j = 1;

								ps.setInt(j++, idAnistiaItemSelecionado);
								ps.setInt(j++, idDivida);
								ps.setInt(j++, Integer.parseInt(txtIdParcelamento.getText()));
								ps.setInt(j++, idPessoa);
								ps.setDate(j++, new java.sql.Date(Util.parseBrStrToDate(txtDtParcelamento.getText()).getTime()));
								ps.setDouble(j++, vlCorrecaoDescDiv);
								ps.setDouble(j++, vlJurosDescDiv);
								ps.setDouble(j++, vlMultaDescDiv);
								ps.executeUpdate();
								ps.close();
							}
						}
					}

					// This commit covers the inserts of this scheme only. The adjustment script
					// and its own commit follow below.
					getTransacao().commit();
				}
			}
			
			if (salvar) {
				Long id_parcelamento = new Long(txtIdParcelamento.getText());
				
				// Runs after the installment rows are committed and before the guias are
				// registered, so registration works on the adjusted rows.
				scriptAjusteParcelamento(getTransacao(), id_parcelamento);
				
				getTransacao().commit();

                // Registro das guias no banco
                RegistroTributo registroTributario;
                try (Connection cnn = acesso.novaTransacao()) {
                    registroTributario = new RegistroTributo(getTransacao(), Global.getIdBancoBoleto(cnn));
                }

                // Each returned entry is read as status, reason, nosso número. Only entries whose
                // status is "Erro" are listed to the user.
                List<String[]> registros = registroTributario.registroDivida(String.valueOf(id_parcelamento), false, false);
                
                if(!registros.isEmpty()) {
                    String msg = "";

                    for(String[] registro : registros) {
                        if(registro[0].equals("Erro")) {
                            msg += "Nosso Número: " + registro[2] + ", Motivo: " + registro[1] + "\n";
                        }
                    }

                    if(!msg.equals("")) {
                        Util.mensagemInformacao("As seguintes guias não foram registradas:\n" + msg);
                    }
                }

				// The form is reloaded from the database and saving is disabled, so a second click
				// cannot insert the same installments again.
				preencherParcelamento(new Long(txtIdParcelamento.getText()));
				btnSalvarFechar.setEnabled(false);
			}
		} catch (Exception e) {
			Util.erro(e.getMessage(), e);
		}

	}

    /**
     * Runs in this fixed order because each step reads what the previous one wrote, and every step
     * is limited to the one parcelamento given by id_parcelamento.
     */
    private void scriptAjusteParcelamento(Connection con, long id_parcelamento) throws SQLException{
        // Items with no principal get their full total as principal, so the proportional split
        // below never works from a null principal.
        String sql = "update divida_parcelamento_item set vl_principal = vl_total where vl_principal is null and id_parcelamento = " + id_parcelamento + ";";
        con.createStatement().execute(sql);

        // Creates any missing link row between each divida of the parcelamento and each of its
        // items; the updates on divida_divida_parcelamento_item below only touch rows that already
        // exist.
        sql = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM)\n"
                + "select d.id_divida, dpi.id_parcelamento_item from divida d \n"
                + "inner join divida_divida_parcelamento ddp on ddp.id_divida = d.id_divida\n"
                + "inner join divida_parcelamento_item dpi on dpi.id_parcelamento = ddp.id_parcelamento\n"
                + "left join divida_divida_parcelamento_item ddpi on ddpi.id_divida = d.id_divida and dpi.id_parcelamento_item = ddpi.id_parcelamento_item\n"
                + "WHERE DDP.ID_PARCELAMENTO = " + id_parcelamento  + " and ddpi.id_divida is null;\n\n ";
        con.createStatement().execute(sql);

        // Splits each item's vl_total minus vl_acrescimo across the components in proportion to
        // the discounted debt: principal 100, correcao 20 with 50% off (counts as 10), multa 10,
        // juros 0 gives weight 120; an item of 60 gets principal 50, correcao 5, multa 5. Each
        // _desc value puts the discount back, 5 * 50 / (100 - 50) = 5. A 100% discount divides by
        // 1 instead of 0.
        sql = "update divida_parcelamento_item dpi set vl_principal = t.vl_principal_novo,\n"
                + "vl_correcao = t.vl_correcao_novo,\n"
                + "vl_multa = t.vl_multa_novo,\n"
                + "vl_juros = t.vl_juros_novo,\n"
                + "vl_correcao_desc = t.vl_correcao_desc_novo,\n"
                + "vl_multa_desc = t.vl_multa_desc_novo,\n"
                + "vl_juros_desc = t.vl_juros_desc_novo,\n"
                + "vl_desconto = t.vl_correcao_desc_novo + t.vl_multa_desc_novo + t.vl_juros_desc_novo from (\n"
                + "select dpi.id_parcelamento_item, (t.vl_principal / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_principal_novo,\n"
                + "((t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_correcao_novo,\n"
                + "((t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_multa_novo,\n"
                + "((t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_juros_novo,\n"
                + "(((t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_correcao_porc, 0) / case when (100 - coalesce(dai.desc_correcao_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_correcao_porc, 0)) end vl_correcao_desc_novo,\n"
                + "(((t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_multa_porc, 0) / case when (100 - coalesce(dai.desc_multa_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_multa_porc, 0)) end vl_multa_desc_novo,\n"
                + "(((t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_juros_porc, 0) / case when (100 - coalesce(dai.desc_juros_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_juros_porc, 0)) end vl_juros_desc_novo\n"
                + "from divida_parcelamento_item dpi\n"
                + "inner join divida_parcelamento dp on dp.id_parcelamento = dpi.id_parcelamento\n"
                + "inner join divida_anistia da on da.id_anistia = dp.id_anistia\n"
                + "left join divida_anistia_item dai on dai.id_anistia = da.id_anistia and dp.qtd_parcelas between dai.parcela_inicial and dai.parcela_final\n"
                + "inner join (select ddip.id_parcelamento, sum(di.vl_principal - coalesce(di.vl_principal_pago, 0.0)) vl_principal, sum(di.vl_correcao) vl_correcao, sum(di.vl_multa) vl_multa, sum(di.vl_juros) vl_juros, \n"
                + "sum(di.vl_principal - coalesce(di.vl_principal_pago, 0.0) + di.vl_correcao + di.vl_multa + di.vl_juros) vl_total\n"
                + "from divida_item di\n"
                + "inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n"
                + "where ddip.id_parcelamento in (" + id_parcelamento + ") group by 1) t on t.id_parcelamento = dp.id_parcelamento) t\n"
                + "where t.id_parcelamento_item = dpi.id_parcelamento_item;\n\n"
                + "update divida_parcelamento_item set vl_principal = vl_principal + (vl_total - vl_principal - vl_correcao - vl_multa - vl_juros- vl_acrescimo)\n"
                + "where id_parcelamento in (" + id_parcelamento + ");\n\n"
                + "update divida_divida_parcelamento_item ddpi set vl_principal = t.vl_principal * t.proporcao_principal,\n"
                + "vl_correcao = t.vl_correcao * t.proporcao_correcao,\n"
                + "vl_multa = t.vl_multa * t.proporcao_multa,\n"
                + "vl_juros = t.vl_juros * t.proporcao_juros,\n"
                + "vl_correcao_desc = t.vl_correcao_desc * t.proporcao_correcao,\n"
                + "vl_multa_desc = t.vl_multa_desc * t.proporcao_multa,\n"
                + "vl_juros_desc = t.vl_juros_desc * t.proporcao_juros from (\n"
                + "select sum_div.id_divida, dpi.id_parcelamento_item, dpi.id_parcelamento, dpi.vl_principal, dpi.vl_correcao, dpi.vl_multa, dpi.vl_juros, dpi.vl_correcao_desc, dpi.vl_multa_desc, dpi.vl_juros_desc, sum_div.proporcao_juros, sum_div.proporcao_multa, sum_div.proporcao_correcao, sum_div.proporcao_principal from divida_parcelamento_item dpi\n"
                + "inner join divida_divida_parcelamento ddp on ddp.id_parcelamento = dpi.id_parcelamento\n"
                + "inner join (select ddip1.id_parcelamento , di1.id_divida,case when  s_item.sum_juros > 0 then (sum(di1.vl_juros) / s_item.sum_juros) else 0 end  as proporcao_juros, case when s_item.sum_multa > 0 then (sum(di1.vl_multa) / s_item.sum_multa) else 0 end as proporcao_multa,\n"
                + "case when  s_item.sum_correcao > 0 then (sum(di1.vl_correcao) / s_item.sum_correcao) else 0 end as proporcao_correcao, (sum(di1.vl_principal - di1.vl_principal_pago) / s_item.sum_principal) as proporcao_principal from divida_item di1\n"
                + "inner join divida_divida_item_parcelamento ddip1 on ddip1.id_divida_item = di1.id_divida_item\n"
                + "inner join (select ddip.id_parcelamento, sum(di.vl_juros) as sum_juros, sum(di.vl_multa) as sum_multa, sum(di.vl_correcao) as sum_correcao, sum(di.vl_principal - di.vl_principal_pago) as sum_principal from divida_item di\n"
                + "inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n"
                + "where ddip.id_parcelamento in (" + id_parcelamento + ")\n"
                + "group by ddip.id_parcelamento) as s_item on s_item.id_parcelamento = ddip1.id_parcelamento\n"
                + "where ddip1.id_parcelamento in (" + id_parcelamento + ")\n"
                + "group by ddip1.id_parcelamento , di1.id_divida, s_item.sum_juros, s_item.sum_multa, s_item.sum_correcao, s_item.sum_principal) as sum_div on sum_div.id_parcelamento = dpi.id_parcelamento and sum_div.id_divida = ddp.id_divida\n"
                + "where ddp.id_parcelamento  in (" + id_parcelamento + ")\n"
                + ") t\n"
                + "where t.id_parcelamento_item = ddpi.id_parcelamento_item and t.id_divida = ddpi.id_divida;\n"
                + "update divida_divida_parcelamento_item ddpi set vl_principal = vl_principal + (t.soma_dividas - t.soma_itens) from (\n"
                + "select dpi.id_parcelamento_item, dpi.vl_total - dpi.vl_acrescimo soma_dividas,\n"
                + "(select min(ddpi1.id_divida) from divida_divida_parcelamento_item ddpi1 \n"
                + "where ddpi1.id_parcelamento_item = dpi.id_parcelamento_item and ddpi1.vl_principal > 0 ) as id_divida, sum(ddpi.vl_principal+ddpi.vl_correcao+ddpi.vl_multa+ddpi.vl_juros) soma_itens\n"
                + "from divida_divida_parcelamento_item ddpi\n"
                + "inner join divida_parcelamento_item dpi on dpi.id_parcelamento_item = ddpi.id_parcelamento_item\n"
                + "where dpi.id_parcelamento in (" + id_parcelamento + ")\n"
                + "group by 1, 2) t\n"
                + "where ddpi.id_parcelamento_item = t.id_parcelamento_item and ddpi.id_divida = t.id_divida;\n"
                + "update divida_divida_parcelamento_item ddpi set vl_correcao = ddpi.vl_correcao + ddpi.vl_correcao_desc, \n"
                + "vl_multa = ddpi.vl_multa + ddpi.vl_multa_desc, \n"
                + "vl_juros = ddpi.vl_juros + ddpi.vl_juros_desc \n"
                + "from divida_parcelamento_item dpi\n"
                + "where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento + ");\n"
                + "update divida_divida_parcelamento_item ddpi set vl_total = ddpi.vl_principal + ddpi.vl_correcao + ddpi.vl_multa + ddpi.vl_juros \n"
                + "from divida_parcelamento_item dpi\n"
                + "where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento + ");\n\n";
                // Appended to the same script, so the whole block is one execute call. Only for
                // parcela 0 items with an acrescimo whose components all ended at zero, the sum of
                // cobranca_1 over the divida's items is added to the link row's total.
                sql += "update divida_divida_parcelamento_item ddpi set vl_total =  ddpi.vl_total + (select sum(coalesce(di.cobranca_1)) from divida_item di where di.id_divida = ddpi.id_divida)\n"
                + "from divida_parcelamento_item dpi\n"
                + "where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento + ")\n"
                + "and (ddpi.vl_principal + ddpi.vl_correcao + ddpi.vl_multa + ddpi.vl_juros) = 0 and dpi.vl_acrescimo > 0 and dpi.parcela= 0;\n";
        // The multi-statement string runs in one call. After the proportional split, the rounding
        // leftover of each item goes into its principal so the components add up to vl_total minus
        // vl_acrescimo. Each divida then gets its share by proportions, where a zero sum for
        // juros, multa or correcao gives that divida a share of 0. The leftover per item goes to
        // the divida with the smallest id whose principal is positive. The discounts are then
        // added back into the link rows' components before their totals are recomputed.
        con.createStatement().execute(sql);
    }

    /**
     * Spreads vlTotalHonorario evenly over installments 1..qtd as taxa 5 on each item, then
     * rebuilds that item's components with the taxa sum as its acrescimo. The division is in
     * double, so qtd 0 gives an infinite or NaN share rather than an exception.
     */
    private void regraHonorario(long id_parcelamento, Integer qtd){

        // Each share is truncated to 2 decimals when written, so the written shares can add up to
        // less than the total: 100 over 3 gives 33.33 each, 99.99 in all.
        double vl_honorario = vlTotalHonorario/qtd;
        HashMap<Integer, Double> map = new HashMap<>();
        String sql = "";
        int count = 1;

        // Keys run from 1 to qtd, matching the PARCELA numbers of the items.
        for (int i  = 0; i < qtd; i++){
            map.put(count, vl_honorario);
            count++;
        }

        Set<Integer> parcelas = map.keySet();
        for(Integer parcela : parcelas){
            // Looks for an existing taxa row for this installment, so the value is updated if
            // present and inserted otherwise.
            sql = "SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM= (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND PARCELA = " + parcela + ")";
            try{
                ResultSet qry = this.getTransacao().createStatement().executeQuery(sql);
                if(qry.next()){
                    // Only the row with ID_TAXA 5 is changed; other taxas on the item keep their
                    // values but still count in the acrescimo sum below.
                    sql = "UPDATE DIVIDA_PARCELAMENTO_ITEM_TAXA SET VALOR = " + Util.truncarValor(map.get(parcela).doubleValue(), 2) +
                            " WHERE ID_TAXA = 5\n"
                            + " AND ID_PARCELAMENTO_ITEM = (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND PARCELA = " + parcela + ")";
                    try {
                        this.getTransacao().createStatement().execute(sql);
                    } catch (SQLException ex) {
                        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }else{
                    sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_TAXA, ID_PARCELAMENTO_ITEM, VALOR) VALUES (5,"
                            + "(SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND PARCELA = " + parcela + ")"
                            + "," + Util.truncarValor(map.get(parcela).doubleValue(), 2) + ")";
                    try {
                        this.getTransacao().createStatement().execute(sql);
                    } catch (SQLException ex) {
                        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }catch(Exception e){
                System.out.println(e);
            }
            // Every component is rescaled to the item's total minus its old acrescimo, in the
            // share that component has of the parcelamento, over the parcelamento total minus this
            // item's taxas. VL_ACRESCIMO is then set to the sum of the item's taxas. With no taxa
            // rows that sum is null, and so is every value set here.
            sql = "UPDATE DIVIDA_PARCELAMENTO_ITEM D SET VL_PRINCIPAL = (VL_TOTAL - VL_ACRESCIMO) * ((SELECT SUM(VL_PRINCIPAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = "+ id_parcelamento + ") / ((SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + ") - (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM))),"
                    + "VL_CORRECAO = (VL_TOTAL - VL_ACRESCIMO) * ((SELECT SUM(VL_CORRECAO) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = "+ id_parcelamento + ") / ((SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + ") - (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM))),"
                    + "VL_JUROS = (VL_TOTAL - VL_ACRESCIMO) * ((SELECT SUM(VL_JUROS) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = "+ id_parcelamento + ") / ((SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + ") - (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM))),"
                    + "VL_MULTA = (VL_TOTAL - VL_ACRESCIMO) * ((SELECT SUM(VL_MULTA) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = "+ id_parcelamento + ") / ((SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + ") - (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM))),"
                    + "VL_ACRESCIMO = (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM)\n"
                    + " WHERE ID_PARCELAMENTO_ITEM = (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND PARCELA = " + parcela + ")";
            // Errors are only logged, so a failed installment leaves its earlier taxa change in
            // place inside the transaction.
            try {
                this.getTransacao().createStatement().execute(sql);
            } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Returns 24% of the UFM index: 0 when no index exists, null on any error. A caller that
     * unboxes the result must handle null.
     */
    private  Double valorUFM(){
        String sql = "SELECT VL_INDICE \n" +
                  " FROM DIVIDA_INDICE DI INNER JOIN DIVIDA_TIPO_INDICE DTI ON (DI.ID_TIPO_INDICE = DTI.ID_TIPO_INDICE)\n" +
                  " WHERE DTI.NOME = 'UFM'\n" +
                  " ORDER BY 1 DESC";
        try{
            ResultSet qry = this.getTransacao().createStatement().executeQuery(sql);
            try{
                    // 24% of the UFM index value
                    if( qry.next() ){
                         return( (qry.getDouble(1) * 24.0)/100.0 );
                    }else{
                         return 0d;
                    }
            }finally{
                qry.getStatement().close();
            }
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Moves open (status 0), not parcelled dividas of this inscricao to one pessoa id. It is taken
     * from the lowest pessoa id among the debtors of that inscricao whose name and CPF/CNPJ occur
     * more than once in PESSOA. Only dividas whose current pessoa has that same name are moved.
     */
    private void verificaCadastroDuplicado(String inscricao){
        String sql = "UPDATE DIVIDA D SET ID_PESSOA = X.ID_PESSOA FROM (SELECT DISTINCT P.ID_PESSOA, P.NOME, D.INSCRICAO \n" +
                "FROM DIVIDA D \n" +
                "INNER JOIN DIVIDA_ITEM DI ON D.ID_DIVIDA = DI.ID_DIVIDA \n" +
                "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                "INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO \n" +
                "WHERE D.INSCRICAO = " + Util.quotarStr(inscricao) +" AND D.STATUS = 0 \n" +
                "GROUP BY P.ID_PESSOA, P.NOME, D.INSCRICAO, P.CPF_CNPJ\n" +
                "HAVING (SELECT COUNT(*) FROM PESSOA WHERE NOME = P.NOME AND CPF_CNPJ = P.CPF_CNPJ) > 1 \n" +
                "ORDER BY 1 LIMIT 1 \n" +
                ") X \n" +
                "WHERE D.INSCRICAO = X.INSCRICAO AND D.STATUS = 0 AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL) AND D.ID_PESSOA <> X.ID_PESSOA \n" +
                "AND D.ID_PESSOA IN (SELECT ID_PESSOA FROM PESSOA WHERE NOME = X.NOME)";
        try{
            // Runs and commits on the acesso connection, separate from the transaction from
            // getTransacao, so it is committed even if that transaction is rolled back. On error
            // the statement is left open and the error is shown through Util.erro.
            Statement st = acesso.getConexao().createStatement();
            st.executeUpdate(sql);
            acesso.getConexao().commit();
            st.close();
        }catch (Exception e){
            Util.erro("Falha ao atualizar contribuinte", e);
        }
    }

    /**
     * Restarts the sequence at the current maximum id. With an empty table MAX gives null, which
     * getInt reads as 0.
     */
    public void atualizarSeq(){
        int max_seq = 0;
        String sql = "select max(id_parcelamento_item_receita) from divida_parcelamento_item_receita";
        try{
            // The maximum is read on the acesso connection, but the sequence is altered and
            // committed on the transaction from getTransacao. Any other work pending in that
            // transaction is committed too. A failure is thrown as an unchecked exception.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            if(rs.next()){
                max_seq = rs.getInt(1);
            }

            String update = "ALTER SEQUENCE sq_divida_parcelamento_item_receita RESTART WITH " + max_seq;
            Statement stm = this.getTransacao().createStatement();
            stm.executeUpdate(update);
            stm.close();

            this.getTransacao().commit();
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * The minimum instalment value for the current exercise; 0 is returned when no row exists or
     * the query fails, so callers cannot tell a missing parameter from a true zero.
     */
    private double retornaVlMinimoParcela() {
        double vl_minimo = 0;
        String sql = "SELECT VL_MINIMO FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO = "
                + Global.id_exercicio;
        try {
            Statement stm = acesso.getConexao().createStatement();
            ResultSet qry = stm.executeQuery(sql);
            if (qry.next()) {
                return vl_minimo = qry.getDouble(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Returns the date one month after a "dd/MM/yyyy" string, moved off Saturday or Sunday, as a
     * "dd/MM/yyyy" string again.
     */
    private String somaMes(String data) {
        int dia = 0, mes = 0, ano = 0;
        java.util.Date data_somada = null;
        dia = Integer.parseInt(data.substring(0, 2));
        // The month is incremented on the "dd/MM/yyyy" text itself, so December rolls to January
        // of the next year; the day is kept as is.
        mes = Integer.parseInt(data.substring(3, 5)) + 1;
        ano = Integer.parseInt(data.substring(6, 10));
        if (mes > 12) {
            mes = 1;
            ano = ano + 1;
        }
        // The parse is lenient by default, so a day past the end of the target month rolls
        // forward, e.g. 31/01/2024 becomes 2024-02-31, which is read as 02/03/2024.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            data_somada = f.parse(ano + "-" + mes + "-" + dia);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The weekday is read once, before any shift, so only one of the two adjustments below can
        // apply.
        Calendar c = Calendar.getInstance();
        c.setTime(data_somada);
        // With postponing set to 1 the due date moves back to the Friday before a weekend;
        // otherwise it moves forward to the Monday after.
        if (Global.postegar == 1) {
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {// sabado
                // The day offsets are fixed 24-hour steps in milliseconds and do not allow for a
                // daylight-saving change on that day.
                data_somada.setTime(data_somada.getTime() - 24 * 60 * 60 * 1000); // Subtrai 1 dia
            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {// domingo
                data_somada.setTime(data_somada.getTime() - 2 * 24 * 60 * 60 * 1000); // Subtrai 2 dias
            }
        } else {
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {// sabado
                data_somada.setTime(data_somada.getTime() + 2 * 24 * 60 * 60 * 1000); // Adiciona 2 dias
            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {// domingo
                data_somada.setTime(data_somada.getTime() + 1 * 24 * 60 * 60 * 1000); // Adiciona 1 dia
            }
        }
        return Util.parseSqlToBrDate(data_somada);
    }
    
    /**
     * Index 1 leaves the instalment count open with no down payment, index 2 fixes a single
     * instalment due today, and indexes 3 and 4 both allow a count and a down payment, with the
     * first due date one month ahead.
     */
    private void formaPagamento(int index) {
        switch (index) {
            case 1:
                this.txtQtdParcelas.setText("");
                this.txtVlEntrada.setText("0,00");
                // When vencimento_parc is set the first instalment falls due today; otherwise it
                // falls one month ahead.
                txtVencimento.setSelectedItem(Global.vencimento_parc ? Util.hoje() : somaMes(Util.hoje()));
                this.txtVlEntrada.setEditable(false);
                this.txtVencimentoEntrada.setEditable(false);
                this.txtQtdParcelas.setEditable(true);
                this.txtQtdParcelas.requestFocus();
                break;
            case 2:
                this.txtQtdParcelas.setText("01");
                this.txtVlEntrada.setText("0,00");
                txtVencimento.setSelectedItem(Util.hoje());
                this.txtQtdParcelas.setEditable(false);
                this.txtVlEntrada.setEditable(false);
                this.txtVencimentoEntrada.setEditable(false);
                this.txtVencimento.requestFocus();
                break;
            case 3:
                this.txtQtdParcelas.setText("");
                this.txtVlEntrada.setText("");
                txtVencimento.setSelectedItem(somaMes(Util.hoje()));
                this.txtQtdParcelas.setEditable(true);
                this.txtVlEntrada.setEditable(true);
                this.txtVencimentoEntrada.setEditable(true);
                this.txtQtdParcelas.requestFocus();
                break;
            case 4:
                this.txtQtdParcelas.setText("");
                this.txtVlEntrada.setText("");
                txtVencimento.setSelectedItem(somaMes(Util.hoje()));
                this.txtQtdParcelas.setEditable(true);
                this.txtVlEntrada.setEditable(true);
                this.txtVencimentoEntrada.setEditable(true);
                this.txtQtdParcelas.requestFocus();
                break;
        }        
    }
    
    /**
     * Reverses a cancellation by resetting the debt header and all its items to status 0 and
     * clearing their cancellation data.
     */
    public void estornarCancelamentoDivida(int id_divida) throws SQLException {
        try {
            String sql = " update DIVIDA set \n"
                    + "STATUS = 0, \n" +
                    "DT_CANCELAMENTO = NULL, \n" +
                    "MOTIVO_CANC = NULL \n" +
                    "where ID_DIVIDA = " + id_divida;
            Statement stm2 = acesso.createStatement();
            stm2.executeUpdate(sql);
            stm2.close();
            
            String sql_item = "update DIVIDA_ITEM set \n" +
                    "STATUS = 0, \n" +
                    "DT_CANCELAMENTO = NULL, \n" +
                    "OBS_CANCELAMENTO = NULL, \n" +
                    "ID_MOTIVO = NULL, \n" +
                    "VL_CANCELAMENTO = 0, \n" +
                    "REQUERIMENTO_CANCELAMENTO = NULL\n" +
                    "where ID_DIVIDA = " + id_divida;
            Statement stm3 = acesso.createStatement();
            stm3.executeUpdate(sql_item);
            stm3.close();
            
            // Both updates are committed together, so a failure in either rolls back the header as
            // well and no success message is shown.
            acesso.getConexao().commit();
        } catch (Exception e) {
            acesso.getConexao().rollback();
            Util.mensagemErro(e.toString());
            return;
        }
        Util.mensagemInformacao("Estorno efetuado com sucesso!");
    }
    
    private void carregarEndereco() {
        if (idImovelReq != null) {
            UtilTributario.preencherEndereco(idImovelReq, txtUF, txtCidade, txtBairro, txtLogradouro, txtNumero,
                    txtComplemento, txtCep, getTransacao(), null, null);
        }
    }
    
    /**
     * Only status 2 counts as cancelled; a missing row or a query error returns false.
     */
    private boolean dividaCancelada(int id_divida) {
        String sql = "SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = " + id_divida;
        try {
            Statement stm = acesso.getConexao().createStatement();
            ResultSet qry = stm.executeQuery(sql);
            qry.next();
            int status = qry.getInt(1);
            if (status == 2) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * If a name is already typed, the search runs straight away with it; otherwise the search
     * dialog is opened empty.
     */
    protected void eventoF7() {
        DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
            
            @Override
            public void acao(DlgBuscaPessoa.Pessoa p) {
                // The name field is cleared before the null check, so closing the dialog without a
                // choice still blanks it.
                txtRequerente1.setText("");
                if (p != null) {
                    txtRequerente.setText(p.getNome());
                    txtRequerente1.setText(p.getNome());
                    txtCPF.setText(p.getCpf());
                    txtRg.setText(p.getRg());
                    idRequerente = p.getId_pessoa();
                    txtCodigoReq.setText(Integer.toString(p.getId_pessoa()));
                    txtEstCivil.setSelectedItem(preencherEstCivil2(p.getEst_civil()));
                    txtProfissao.setSelectedItem(preencherProfissao2(p.getProfissao()));
                    id_profissao = p.getProfissao();
                    idImovelReq = p.getId_imovel();
                    tp_pessoa = p.getTp_pessoa();
                }
            }
        }, "", "Busca de Pessoas");
        String nome = txtRequerente1.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
        // The address is loaded after the search, from the property set by the callback; when no
        // person has a property the fields keep their old values.
        carregarEndereco();
        tbdDivida.setSelectedIndex(2);
        txtRequerente1.requestFocus();
    }
    
    
    private void iniciarTabelaDividaItem() {
        eddyModel = new EddyTableModel();
        tblDivida1.setFont(new java.awt.Font("Dialog", 0, 11));

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Principal");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Correção");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Multa");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Juros");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Honorários");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);

        tblDivida1.setModel(eddyModel);
        // There is one width for each of the ten columns added above; adding a column without a
        // width here overflows this array.
        int[] tamanhoColunas = {20, 10, 30, 30, 20, 20, 20, 20, 20, 20};

        for (int i = 0; i < tblDivida1.getColumnModel().getColumnCount(); i++) {
            tblDivida1.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida1.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    
    private void preencherEstCivil() {
        // The codes and labels are matched by position, so both arrays must keep the same order
        // and length.
        String[] siglaCivil = {"0", "7", "1", "2", "3", "4", "5", "6", "8"};
        String[] descricaoCivil = {"", "Solteiro(a)", "Casado(a)", "Viúvo(a)", "Desquitado(a)", "Divorciado(a)", "União Estável", "Outro", "Amasiado"};
        Valor valor;
        for (int i = 0; i < descricaoCivil.length; i++) {
            valor = new Valor();
            valor.setAlias(descricaoCivil[i]);
            valor.setValor(siglaCivil[i]);
            txtEstCivil.addItem(valor);
        }
        txtEstCivil.setSelectedIndex(-1);
    }
    
    /**
     * Returns an entry for the given marital-status code and also adds it to the combo; for an
     * unknown code the returned entry is left empty.
     */
    private Object preencherEstCivil2(int codigoEstCivil) {
        Valor valor = new Valor();
        String[] siglaCivil = {"0", "7", "1", "2", "3", "4", "5", "6", "8"};
        String[] descricaoCivil = {"", "Solteiro(a)", "Casado(a)", "Viúvo(a)", "Desquitado(a)", "Divorciado(a)", "União Estável", "Outro", "Amasiado"};
        for (int i = 0; i < descricaoCivil.length; i++) {
            if (siglaCivil[i].equals(Integer.toString(codigoEstCivil))) {
                valor.setAlias(descricaoCivil[i]);
                valor.setValor(siglaCivil[i]);
                txtEstCivil.addItem(valor);
            }
        }
        txtEstCivil.setSelectedIndex(-1);
        return valor;
    }
    
    private void preencherProfissao() {
        Valor valor;
        try {
            Statement stm = super.getTransacao().createStatement();
            ResultSet qry = stm.executeQuery("SELECT ID_PROFISSAO, NOME FROM PROFISSAO WHERE LENGTH(NOME) > 0 AND NOME IS NOT NULL ORDER BY NOME");
            while (qry.next()) {
                valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtProfissao.addItem(valor);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        txtProfissao.setSelectedIndex(-1);
    }
    
    /**
     * Returns the profession with the given id and also adds it to the combo; when none matches
     * the entry stays empty.
     */
    private Object preencherProfissao2(int idProfissao) {
        Valor valor = new Valor();
        try {
            Statement stm = super.getTransacao().createStatement();
            ResultSet qry = stm.executeQuery("SELECT ID_PROFISSAO, NOME FROM PROFISSAO WHERE LENGTH(NOME) > 0 AND NOME IS NOT NULL AND ID_PROFISSAO ="
                    + idProfissao + " ORDER BY NOME");
            while (qry.next()) {

                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtProfissao.addItem(valor);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        txtProfissao.setSelectedIndex(-1);
        return valor;
    }
    
    /**
     * Each candidate is six generated characters followed by a fixed "4"; the loop ends at the
     * first value not yet used by any instalment.
     */
    public Long gerarNossoNumero() {
        ResultSet rs;

        long nosso_numero = 0;

        try {
            // gera números até encontrar um que ainda não exista nas parcelas
            do {
                // Long.parseLong throws if the generator yields anything other than digits, and
                // that error is rethrown as a RuntimeException.
                nosso_numero = Long.parseLong(PasswordGenerator.getNext(6) + "4");
                String sql = "select NOSSO_NUMERO from DIVIDA_PARCELAMENTO_ITEM where NOSSO_NUMERO = " + nosso_numero;
                Statement stm = acesso.getConexao().createStatement();
                rs = stm.executeQuery(sql);
            } while (rs.next());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return nosso_numero;
    }
    
    /**
     * Selected rows that carry both a process reference and a number are collected; an unselected
     * row that has no value in column 8 and shares a number with one of those stops the instalment
     * plan.
     */
    private boolean verificaDividaPeticao() {
        HashMap<String, String> hashProtestosExecucoes = new HashMap<String, String>();
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if (mdl1.getValueAt(i, 0).toString().equals("true") && mdl1.getCellAt(i, 9).getData() != null && mdl1.getCellAt(i, 10).getData() != null) {
                hashProtestosExecucoes.put(mdl1.getCellAt(i, 9).getData().toString(), mdl1.getCellAt(i, 10).getData().toString());
            } else if (!mdl1.getValueAt(i, 0).toString().equals("true") && mdl1.getCellAt(i, 9).getData() != null && mdl1.getCellAt(i, 10).getData() != null && hashProtestosExecucoes.size() > 0) {
                if (mdl1.getCellAt(i, 8).getData() == null && hashProtestosExecucoes.containsValue(mdl1.getCellAt(i, 10).getData().toString())) {
                    Util.mensagemAlerta("Dívidas com mesmo número de processo devem ser parceladas em conjunto! Não será possível continuar com o parcelamento.");
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Records the payment in the user log and settles the instalment on a new transaction; both
     * are committed together.
     */
    private void baixar(int idParcelamentoItem, double vl_pago, String lote) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        
        try (Connection con = this.acesso.novaTransacao()) {
            Funcao.registrarRotinaUsuario(con,
                    "Pagamento da parcela", null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null,
                    "<pk><id_parcelamento_item>" + idParcelamentoItem + "</id_parcelamento_item><id_parcelamento>"
                    + txtIdParcelamento.getText() + "</id_parcelamento></pk>");
            BaixaDivida.baixarDividaParcelamentoItem(con, Integer.valueOf(idParcelamentoItem),
                    Integer.valueOf(Integer.parseInt(txtIdParcelamento.getText())),
                    new java.util.Date(), new java.util.Date(), Double.valueOf(vl_pago), Integer.valueOf(3), true,
                    Double.valueOf(0), Double.valueOf(0), Integer.valueOf(758),
                    lote, Global.isBaixaDividaParcelaAntiga.intValue() == 0, Integer.valueOf(1), 0, 0, 0, 0, new java.util.Date(), Global.febraban.intValue(), new Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
            con.commit();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
