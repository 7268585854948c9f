/*
 * Modal dialog that gathers the filters for the overdue installment-plan report and turns them
 * into SQL fragments for RptExtratoParcelamentoVencido. The constructor that takes an Acesso
 * builds the components, centers the dialog and keeps the Acesso for later. The Visualizar button
 * and the eventoF6 hook both call ok(), and the Cancelar button and eventoF5 both call fechar().
 * ok() checks the inputs, appends one condition per selected option to a single string, picks an
 * ORDER BY clause, and passes the string, the ordering and a period caption to the report, which
 * it then shows.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgExtratoParcelamentoVencido extends HotkeyDialog {
    /**
     * Handed unchanged to the report in ok(); it is set only by the constructor that takes an
     * Acesso.
     */
    private Acesso acesso;

    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Holds the three ordering radios (Nome, Inscrição, Vencimento); none starts selected, so ok()
     * falls through to its last ordering branch until the user picks one.
     */
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    /**
     * Holds Geral, Com execução and Sem execução; Geral starts selected, so one of the three is
     * always selected.
     */
    private ButtonGroup buttonGroup3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlOrdenar6;
    private JPanel pnlOrdenar7;
    private JPanel pnlOrdenar8;
    /**
     * The four option radios and rdFiltroComDias are in no ButtonGroup, so each one toggles on and
     * off by itself and any mix can be selected at once.
     */
    private JRadioButton rdComEntrada;
    private JRadioButton rdExecucao;
    private JRadioButton rdExibirCanceladas;
    private JRadioButton rdFiltroComDias;
    private JRadioButton rdGeral;
    private JRadioButton rdInscricao;
    private JRadioButton rdNome;
    private JRadioButton rdSemExecucao;
    private JRadioButton rdSemPagamento;
    private JRadioButton rdSomenteGuiasVencidas;
    private JRadioButton rdVencimento;
    /**
     * Free text; ok() reads it only when rdFiltroComDias is selected, and rejects it there unless
     * it is a whole number.
     */
    private JTextField txtQtdeDias;
    /**
     * With the ##/##/#### mask, an empty field reads back as the placeholder "  /  /    ", and
     * ok() compares against that text to detect a blank date.
     */
    private EddyFormattedTextField txtVencFinal;
    private EddyFormattedTextField txtVencInicial;

    /**
     * Builds and lays out every widget: the header goes in the page-start position, the buttons go
     * south and the filter body goes in the center. The final pack() fixes the dialog size.
     */
    private void initComponents() {
        this.buttonGroup1 = new ButtonGroup();
        this.buttonGroup2 = new ButtonGroup();
        this.buttonGroup3 = new ButtonGroup();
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
        this.jSeparator1 = new JSeparator();
        this.jPanel5 = new JPanel();
        this.pnlOrdenar6 = new JPanel();
        this.rdNome = new JRadioButton();
        this.rdInscricao = new JRadioButton();
        this.rdVencimento = new JRadioButton();
        this.txtVencInicial = new EddyFormattedTextField();
        this.txtVencFinal = new EddyFormattedTextField();
        this.jLabel1 = new JLabel();
        this.jLabel3 = new JLabel();
        this.pnlOrdenar7 = new JPanel();
        this.rdGeral = new JRadioButton();
        this.rdExecucao = new JRadioButton();
        this.rdSemExecucao = new JRadioButton();
        this.pnlOrdenar8 = new JPanel();
        this.rdComEntrada = new JRadioButton();
        this.rdSemPagamento = new JRadioButton();
        this.rdSomenteGuiasVencidas = new JRadioButton();
        this.rdExibirCanceladas = new JRadioButton();
        this.rdFiltroComDias = new JRadioButton();
        this.jLabel4 = new JLabel();
        this.txtQtdeDias = new JTextField();

        // Closing the window disposes the dialog, just as the Cancelar path does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                DlgExtratoParcelamentoVencido.this.formComponentShown(evt);
            }
        });
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN.
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("RELAÇÃO GERAL PARCELAMENTOS VENCIDOS");

        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione a pesquisa desejada");

        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // In these layout calls, 32767 (Short.MAX_VALUE) lets a gap or component grow without
        // limit, -1 means the component's default size and -2 means its preferred size.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.labTitulo).add(this.jLabel2)).addPreferredGap(LayoutStyle.RELATED, 276, 32767).add(this.jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(this.labTitulo).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel2)).add(GroupLayout.TRAILING, this.jLabel6, -1, -1, 32767)).add(12, 12, 12)));

        // "First" is BorderLayout.PAGE_START, the top edge in a left-to-right layout.
        getContentPane().add(this.jPanel1, "First");

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        this.btnCancelar.setFont(new Font("Dialog", 0, 12));
        // Alt+C is the mnemonic; the "F5" in the label refers to the eventoF5 hook, which runs the
        // same close action.
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              DlgExtratoParcelamentoVencido.this.btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setFont(new Font("Dialog", 0, 12));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Visualizar");
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              DlgExtratoParcelamentoVencido.this.btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(487, 32767).add(this.btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap()).add(this.jSeparator3, -1, 696, 32767));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(this.jSeparator3, -2, 10, -2).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.btnCancelar, -2, 25, -2).add(this.btnImprimir, -1, -1, 32767)).addContainerGap()));

        this.jPanel2.add(this.jPanel4, "First");

        getContentPane().add(this.jPanel2, "South");

        this.pnlCorpo.setBackground(new Color(250, 250, 250));

        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));

        this.jPanel5.setBackground(new Color(255, 255, 255));

        this.pnlOrdenar6.setBackground(new Color(255, 255, 255));
        // The two zeros are the default title justification and the default title position of a
        // TitledBorder.
        this.pnlOrdenar6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Ordenar por", 0, 0, new Font("Dialog", 0, 11)));

        this.rdNome.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.rdNome);
        this.rdNome.setFont(new Font("Dialog", 0, 11));
        this.rdNome.setText("Nome");

        this.rdInscricao.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.rdInscricao);
        this.rdInscricao.setFont(new Font("Dialog", 0, 11));
        this.rdInscricao.setText("Inscrição");

        this.rdVencimento.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.rdVencimento);
        this.rdVencimento.setFont(new Font("Dialog", 0, 11));
        this.rdVencimento.setText("Vencimento");

        GroupLayout pnlOrdenar6Layout = new GroupLayout(this.pnlOrdenar6);
        this.pnlOrdenar6.setLayout(pnlOrdenar6Layout);
        pnlOrdenar6Layout.setHorizontalGroup(pnlOrdenar6Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar6Layout.createSequentialGroup().add(this.rdNome).add(18, 18, 18).add(this.rdInscricao).add(18, 18, 18).add(this.rdVencimento).addContainerGap(-1, 32767)));
        pnlOrdenar6Layout.setVerticalGroup(pnlOrdenar6Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar6Layout.createSequentialGroup().add(pnlOrdenar6Layout.createParallelGroup(GroupLayout.BASELINE).add(this.rdNome).add(this.rdInscricao).add(this.rdVencimento)).addContainerGap(-1, 32767)));

        this.txtVencInicial.setFont(new Font("Dialog", 0, 11));
        this.txtVencInicial.setMask("##/##/####");
        this.txtVencInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
              DlgExtratoParcelamentoVencido.this.txtVencInicialKeyPressed(evt);
            }
        });
        this.txtVencFinal.setFont(new Font("Dialog", 0, 11));
        this.txtVencFinal.setMask("##/##/####");

        this.jLabel1.setFont(new Font("Dialog", 0, 11));
        this.jLabel1.setText("a");

        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("Vencimento de:");

        this.pnlOrdenar7.setBackground(new Color(255, 255, 255));
        this.pnlOrdenar7.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Execução", 0, 0, new Font("Dialog", 0, 11)));

        this.rdGeral.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.rdGeral);
        this.rdGeral.setFont(new Font("Dialog", 0, 11));
        // Starting with Geral selected means ok() adds no execution condition unless the user
        // changes it.
        this.rdGeral.setSelected(true);
        this.rdGeral.setText("Geral");
        this.rdGeral.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              DlgExtratoParcelamentoVencido.this.rdGeralActionPerformed(evt);
            }
        });
        this.rdExecucao.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.rdExecucao);
        this.rdExecucao.setFont(new Font("Dialog", 0, 11));
        this.rdExecucao.setText("Com execução");

        this.rdSemExecucao.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.rdSemExecucao);
        this.rdSemExecucao.setFont(new Font("Dialog", 0, 11));
        this.rdSemExecucao.setText("Sem execução");

        GroupLayout pnlOrdenar7Layout = new GroupLayout(this.pnlOrdenar7);
        this.pnlOrdenar7.setLayout(pnlOrdenar7Layout);
        pnlOrdenar7Layout.setHorizontalGroup(pnlOrdenar7Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar7Layout.createSequentialGroup().add(this.rdGeral).add(18, 18, 18).add(this.rdExecucao).add(18, 18, 18).add(this.rdSemExecucao).addContainerGap(-1, 32767)));
        pnlOrdenar7Layout.setVerticalGroup(pnlOrdenar7Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar7Layout.createSequentialGroup().add(pnlOrdenar7Layout.createParallelGroup(GroupLayout.BASELINE).add(this.rdGeral).add(this.rdExecucao).add(this.rdSemExecucao)).addContainerGap(-1, 32767)));

        this.pnlOrdenar8.setBackground(new Color(255, 255, 255));
        this.pnlOrdenar8.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Opções", 0, 0, new Font("Dialog", 0, 11)));

        // This option and "Sem Pagamento Na Entrada" both add the TP_PARCELAMENTO = 3 condition.
        this.rdComEntrada.setBackground(new Color(255, 255, 255));
        this.rdComEntrada.setFont(new Font("Dialog", 0, 11));
        this.rdComEntrada.setText("Com entrada");

        this.rdSemPagamento.setBackground(new Color(255, 255, 255));
        this.rdSemPagamento.setFont(new Font("Dialog", 0, 11));
        this.rdSemPagamento.setText("Sem Pagamento Na Entrada");

        this.rdSomenteGuiasVencidas.setBackground(new Color(255, 255, 255));
        this.rdSomenteGuiasVencidas.setFont(new Font("Dialog", 0, 11));
        this.rdSomenteGuiasVencidas.setText("Somente Guias Vencidas");

        this.rdExibirCanceladas.setBackground(new Color(255, 255, 255));
        this.rdExibirCanceladas.setFont(new Font("Dialog", 0, 11));
        this.rdExibirCanceladas.setText("Exibir Canceladas");

        GroupLayout pnlOrdenar8Layout = new GroupLayout(this.pnlOrdenar8);
        this.pnlOrdenar8.setLayout(pnlOrdenar8Layout);
        pnlOrdenar8Layout.setHorizontalGroup(pnlOrdenar8Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar8Layout.createSequentialGroup().add(this.rdComEntrada).addPreferredGap(LayoutStyle.UNRELATED).add(this.rdSemPagamento).addPreferredGap(LayoutStyle.RELATED).add(this.rdSomenteGuiasVencidas).addPreferredGap(LayoutStyle.UNRELATED).add(this.rdExibirCanceladas).addContainerGap(102, 32767)));
        pnlOrdenar8Layout.setVerticalGroup(pnlOrdenar8Layout.createParallelGroup(GroupLayout.LEADING).add(pnlOrdenar8Layout.createSequentialGroup().add(pnlOrdenar8Layout.createParallelGroup(GroupLayout.BASELINE).add(this.rdComEntrada).add(this.rdSemPagamento).add(this.rdSomenteGuiasVencidas).add(this.rdExibirCanceladas)).addContainerGap(18, 32767)));

        // When this option is selected, ok() stops requiring the date range and asks for a day
        // count instead.
        this.rdFiltroComDias.setBackground(new Color(255, 255, 255));
        this.rdFiltroComDias.setFont(new Font("Dialog", 0, 11));
        this.rdFiltroComDias.setText("Parcelamento com + de");

        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("dias de atraso");

        GroupLayout jPanel5Layout = new GroupLayout(this.jPanel5);
        this.jPanel5.setLayout(jPanel5Layout);
        // The date range, the day-count filter and its label share one row; the Execução, Opções
        // and ordering panels stack below it at full width.
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(this.pnlOrdenar7, -1, -1, 32767).add(jPanel5Layout.createSequentialGroup().add(this.jLabel3).addPreferredGap(LayoutStyle.UNRELATED).add(this.txtVencInicial, -2, 72, -2).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel1).addPreferredGap(LayoutStyle.UNRELATED).add(this.txtVencFinal, -2, 72, -2).add(34, 34, 34).add(this.rdFiltroComDias).add(12, 12, 12).add(this.txtQtdeDias, -2, 43, -2).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel4).add(0, 0, 32767)).add(this.pnlOrdenar6, -1, -1, 32767).add(this.pnlOrdenar8, -1, -1, 32767)).addContainerGap()));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel3).add(this.txtVencInicial, -2, 22, -2).add(this.txtVencFinal, -2, 22, -2).add(this.jLabel1).add(this.rdFiltroComDias).add(this.jLabel4).add(this.txtQtdeDias, -2, -1, -2)).add(18, 18, 18).add(this.pnlOrdenar7, -2, -1, -2).addPreferredGap(LayoutStyle.RELATED).add(this.pnlOrdenar8, -2, -1, -2).addPreferredGap(LayoutStyle.RELATED).add(this.pnlOrdenar6, -2, -1, -2).addContainerGap(46, 32767)));

        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(this.jPanel5, -1, -1, 32767).addContainerGap()).add(this.jSeparator1));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(this.jSeparator1, -2, 2, -2).add(18, 18, 18).add(this.jPanel5, -1, -1, 32767).addContainerGap()));

        getContentPane().add(this.pnlCorpo, "Center");

        // Sizes the dialog from the preferred sizes, which centralizar() then uses to center it.
        pack();
    }


    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Runs when the dialog becomes visible and does nothing; every value is read only when ok()
     * runs.
     */
    private void formComponentShown(ComponentEvent evt) {
    }

    private void txtVencInicialKeyPressed(KeyEvent evt) {
    }

    /**
     * Does nothing; ok() reads the radio states directly, and Geral contributes no condition.
     */
    private void rdGeralActionPerformed(ActionEvent evt) {
    }

    /**
     * Key hook inherited from HotkeyDialog; it mirrors the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Calls only the superclass constructor: it neither builds the components nor sets acesso.
     */
    public DlgExtratoParcelamentoVencido(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents must run before centralizar so the packed size is known when centering.
     */
    public DlgExtratoParcelamentoVencido(Frame parent, Acesso acesso) {
        // Always modal.
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * Validates the inputs, then builds the filter text by appending SQL fragments in a fixed
     * order: status, date range, execution, entry options, overdue guias and day count. Each
     * fragment begins with AND, so the report query can place the whole string after its own WHERE
     * conditions. On a validation failure it shows an alert and returns before any report is
     * created; pesquisa is local, so nothing already appended survives to a later call.
     */
    private void ok() {
        StringBuilder pesquisa = new StringBuilder();
        String periodo = "";

        // Both dates are required unless the day-count filter is selected. For example, with the
        // filter on and both dates blank the method goes on; with the filter off and only the
        // start date filled it stops with an alert.
        if((!rdFiltroComDias.isSelected()) && ((this.txtVencInicial.getText().equals("  /  /    ")) || (this.txtVencFinal.getText().equals("  /  /    ")))) {
            Util.mensagemAlerta("Digite o vencimento");
            return;
        }
        // Unless Exibir Canceladas is selected, keeps only rows whose item STATUS is neither 1 nor
        // 2 and whose plan STATUS is 0.
        if (!rdExibirCanceladas.isSelected()) {
            pesquisa.append("AND DPI.STATUS <> 2 AND DPI.STATUS <> 1 AND DP.STATUS = 0\n");
        }

        // The range is added only when both dates are filled. If only one is filled, which can
        // pass validation only with the day-count filter on, the range is dropped and periodo
        // stays empty.
        if ((!this.txtVencInicial.getText().equals("  /  /    ")) && (!this.txtVencFinal.getText().equals("  /  /    "))) {
            // The effective due date is the updated due date when it is not null, otherwise the
            // original due date; the same COALESCE is reused by the overdue filters below.
            pesquisa.append("AND COALESCE(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO) BETWEEN " + Util.parseSqlDate(txtVencInicial.getText()) + " AND " + Util.parseSqlDate(txtVencFinal.getText()));
            // Caption passed to the report, e.g. "PERIODO DE 01/02/2023 A 28/02/2023"; it is empty
            // when no range is applied.
            periodo = "PERIODO DE " + this.txtVencInicial.getText() + " A " +
                this.txtVencFinal.getText();
        }

        // The three radios share buttonGroup3, so at most one branch runs; "with execution" means
        // a linked DPE.ID_PETICAO exists.
        if (rdSemExecucao.isSelected()) {
            pesquisa.append("AND DPE.ID_PETICAO IS NULL\n");
        } else if (rdExecucao.isSelected()) {
            pesquisa.append("AND DPE.ID_PETICAO IS NOT NULL\n");
        } else if (rdGeral.isSelected()) {
            pesquisa.append("");
        }

        if (rdComEntrada.isSelected()) {
            pesquisa.append(" AND DP.TP_PARCELAMENTO = 3");
        }

        // Adds TP_PARCELAMENTO = 3 plus two counts: at least one item with PARCELA above 1 has a
        // payment date, and exactly one item with PARCELA 1 has none. If Com entrada is also
        // selected, the repeated equality does not change the result.
        if (rdSemPagamento.isSelected()) {
            pesquisa.append(" AND DP.TP_PARCELAMENTO = 3")
                    .append(" AND (SELECT COUNT(1) FROM DIVIDA_PARCELAMENTO_ITEM DPI1\n")
                    .append("WHERE DPI1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n")
                    .append("AND DPI1.DT_PAGAMENTO IS NOT NULL AND DPI1.PARCELA > 1) > 0\n")
                    .append("AND (SELECT COUNT(1) FROM DIVIDA_PARCELAMENTO_ITEM DPI1\n")
                    .append("WHERE DPI1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n")
                    .append("AND DPI1.DT_PAGAMENTO IS NULL AND DPI1.PARCELA = 1) = 1");
        }

        // Keeps only items whose effective due date is before the date Util.hoje() returns.
        if (this.rdSomenteGuiasVencidas.isSelected()) {
            pesquisa.append(" AND COALESCE(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO) < ").append(Util.parseSqlDate(Util.hoje())).append("\n");
        }
        if (rdFiltroComDias.isSelected()) {
            // trim() lets surrounding spaces through; for example " 30 " becomes "30".
            String dias = txtQtdeDias.getText().trim();
            // o valor vai direto para o SQL, por isso só aceita números inteiros
            if (!dias.matches("-?\\d+")) {
                Util.mensagemAlerta("Digite a quantidade de dias");
                return;
            }
            // The date subtraction gives a whole number of days, for example an item due 45 days
            // ago with dias = 30 passes because 45 > 30. A negative count such as -5 passes the
            // pattern and so lets items not yet due through.
            pesquisa.append(" AND (NOW()::date - COALESCE(DPI.DT_VENCIMENTO_ATUALIZADA,DPI.DT_VENCIMENTO)::date) > ").append(dias);
        }

        // Every ordering first groups rows by plan ID; the chosen radio only sets the second key.
        String ord = "";
        if (this.buttonGroup1.isSelected(this.rdNome.getModel()))
            ord = "order by DP.ID_PARCELAMENTO,P.NOME";
        else if (this.buttonGroup1.isSelected(this.rdInscricao.getModel()))
            ord = "order by DP.ID_PARCELAMENTO,D.INSCRICAO";
        else {
            // Covers both Vencimento and no selection at all, sorting by the seventh column of the
            // report query's select list.
            ord = "order by DP.ID_PARCELAMENTO, 7";
        }

        // The dialog stays open after the report is shown, so the user can change the filters and
        // preview again.
        RptExtratoParcelamentoVencido rpt = new RptExtratoParcelamentoVencido(this, this.acesso, pesquisa.toString(), ord, periodo);

        rpt.exibirRelatorio();
    }
}
