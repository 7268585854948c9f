/*
 * Shows a modal Swing dialog that collects either a start/end date range or a single debt-position
 * date, plus an optional debt type, and then opens one or two debt-balance reports. The
 * constructor that takes Acesso builds the widgets, centres the dialog, stores the connection
 * holder and fills the type combo from DIVIDA_TIPO, in that order. The Visualizar button and F6
 * share one path: permitirGerar checks the fields of the selected mode, then ok converts the
 * dates, builds an optional WHERE filter, runs the reports and disposes the dialog. Typing in a
 * date field switches the radio group to that field's mode, and Cancelar or F5 just dispose.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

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
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgFechamentoContabil extends HotkeyDialog {

    /**
     * Holds rdPosicao and rdDataDivida so exactly one report mode is selected at a time; ok and
     * permitirGerar branch on which one it is.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JCheckBox ckTotalizacaoSaldoTipoDivida;    
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JRadioButton rdDataDivida;
    private JRadioButton rdPosicao;
    /**
     * The three date fields use the mask "##/##/####"; permitirGerar treats the text "  /  /    "
     * (mask with no digits) as an empty field.
     */
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    private EddyFormattedTextField txtDtDivida;
    /**
     * Items are Valor objects whose alias is the DIVIDA_TIPO description and whose value is
     * ID_TIPO; selected index -1 means no type filter is applied in ok.
     */
    private JComboBox txtTipoDivida;    
    /**
     * Source of the SQL statement used to fill the combo, and handed unchanged to every report
     * built in ok.
     */
    Acesso acesso;
    /**
     * Reset to an empty string in ok before each report run, so the reports always receive an
     * empty ordering argument from this dialog.
     */
    private String ordem;

    private void initComponents() {
        GroupOrdem = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator2 = new JSeparator();
        jSeparator1 = new JSeparator();
        pnlExercicio = new JPanel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jLabel9 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        rdPosicao = new JRadioButton();
        rdDataDivida = new JRadioButton();
        txtDtDivida = new EddyFormattedTextField();
        txtDataFinal = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        txtTipoDivida = new JComboBox();
        ckTotalizacaoSaldoTipoDivida = new JCheckBox();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // When the dialog becomes visible, focus goes to the start-date field, which belongs to
        // the default range mode.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("FECHAMENTO CONTÁBIL");
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");
        jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/impressora_42.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(labTitulo)
            .add(jLabel2))
            .addPreferredGap(LayoutStyle.RELATED, 199, Short.MAX_VALUE)
            .add(jLabel6)
            .add(25, 25, 25))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
            .add(jPanel1Layout.createSequentialGroup()
            .add(labTitulo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel2)))
            .addContainerGap())
        );
        // Header with title, hint and printer icon sits at the top of the content pane.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);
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
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .addContainerGap(235, Short.MAX_VALUE)
            .add(btnImprimir)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnCancelar)
            .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
            .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
        );
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        // Button bar goes at the bottom; the body panel is added at LINE_END further down.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Opções", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Posição Inicial:");
        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Posição Final:");
        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Data posição da dívida:");
        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName("");
        // Any key press here, not only digits, selects the range mode so the typed date is the one
        // ok will read.
        txtDataInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataInicialKeyPressed(evt);
            }
        });
        rdPosicao.setBackground(new Color(255, 255, 255));
        // Range mode starts selected, so without user action ok takes the two-report branch.
        GroupOrdem.add(rdPosicao);
        rdPosicao.setSelected(true);
        rdDataDivida.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdDataDivida);
        txtDtDivida.setFont(new Font("Dialog", 0, 11));
        txtDtDivida.setMask("##/##/####");
        txtDtDivida.setName("");
        // Typing in the single-date field selects the single-date mode.
        txtDtDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtDividaKeyPressed(evt);
            }
        });
        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName("");
        // Like the start-date field, the end date belongs to range mode and selects it on key
        // press.
        txtDataFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataFinalKeyPressed(evt);
            }
        });
        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(rdPosicao)
            .add(rdDataDivida))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
            .add(jLabel9)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
            .add(pnlExercicioLayout.createSequentialGroup()
            .add(jLabel3)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
            .add(18, 18, 18)
            .add(jLabel5)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap(52, Short.MAX_VALUE))
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
            .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(jLabel3)
            .add(jLabel5)
            .add(rdPosicao)
            .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(pnlExercicioLayout.createParallelGroup(GroupLayout.TRAILING)
            .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(jLabel9)
            .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(rdDataDivida))
            .addContainerGap(12, Short.MAX_VALUE))
        );
        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");
        txtTipoDivida.setBackground(new Color(250, 250, 255));
        txtTipoDivida.setFont(new Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        txtTipoDivida.setName("id_tipo");
        txtTipoDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });
        ckTotalizacaoSaldoTipoDivida.setBackground(Color.white);
        ckTotalizacaoSaldoTipoDivida.setFont(new Font("Dialog", 0, 11));
        ckTotalizacaoSaldoTipoDivida.setSelected(true);
        ckTotalizacaoSaldoTipoDivida.setText("Totalização Saldo da Dívida  - Agrupados por Tipo de Dívida");
        ckTotalizacaoSaldoTipoDivida.setEnabled(false);
        ckTotalizacaoSaldoTipoDivida.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckTotalizacaoSaldoTipoDividaActionPerformed(evt);
            }
        });
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(jSeparator1)
            .add(233, 233, 233))
            .add(GroupLayout.TRAILING, jSeparator2)
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(ckTotalizacaoSaldoTipoDivida)
            .add(0, 0, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
            .add(jLabel4)
            .addPreferredGap(LayoutStyle.RELATED, 8, Short.MAX_VALUE)
            .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 283, GroupLayout.PREFERRED_SIZE)
            .add(102, 102, 102))
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
            .addPreferredGap(LayoutStyle.RELATED, 2, GroupLayout.PREFERRED_SIZE)
            .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(ckTotalizacaoSaldoTipoDivida)
            .add(18, 18, 18)
            .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(jLabel4)
            .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(44, 44, 44))
        );
        getContentPane().add(pnlCorpo, BorderLayout.LINE_END);
        // Sizes the dialog to the preferred sizes of the three panels laid out above; centralizar
        // in the constructor runs after this so it centres the packed size.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same validation-then-run path as eventoF6, so the button and the F6 key behave identically.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        if (permitirGerar()) {
            ok();
        }
    }

    /**
     * Runs through the componentShown listener registered in initComponents.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtDataInicial.requestFocus();
    }

    private void txtTipoDividaKeyPressed(KeyEvent evt) {
    }

    private void ckTotalizacaoSaldoTipoDividaActionPerformed(ActionEvent evt) {
    }

    /**
     * Keeps the radio choice in step with the field the user is editing, so permitirGerar
     * validates the right pair of fields.
     */
    private void txtDataInicialKeyPressed(KeyEvent evt) {
        rdPosicao.setSelected(true);
    }

    private void txtDtDividaKeyPressed(KeyEvent evt) {
        rdDataDivida.setSelected(true);
    }

    private void txtDataFinalKeyPressed(KeyEvent evt) {
        rdPosicao.setSelected(true);
    }

   /**
    * Same effect as the Cancelar button: the dialog is disposed with no report run.
    */
   protected void eventoF5() {
        fechar();
    }

    /**
     * Mirrors btnImprimirActionPerformed: nothing runs unless the dates for the selected mode are
     * filled.
     */
    protected void eventoF6() {
        if (permitirGerar()) {
            ok();
        }
    }

    /**
     * Builds only the base dialog: no widgets are created, the combo is not filled and acesso
     * stays null.
     */
    public DlgFechamentoContabil(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal. The order matters: initComponents must create txtTipoDivida and acesso must be
     * assigned before preencherComboDividaTipo, which reads both.
     */
    public DlgFechamentoContabil(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        // Assigned before the combo is filled because preencherComboDividaTipo builds its
        // statement from this field.
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Reads every debt type sorted by description (ORDER BY 2) and adds one Valor per row,
     * description as alias and ID_TIPO as value.
     */
    private void preencherComboDividaTipo() {
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));

                txtTipoDivida.addItem(v);
            }
            // Clears the selection after loading so the dialog opens with no type chosen, which ok
            // reads as "all types".
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // Any SQL or connection error is only printed; the dialog still opens, with the combo
            // holding whatever rows were added before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Checks only the fields of the selected mode: in range mode both start and end must be
     * non-blank, in single-date mode only the debt date. For example, range mode with a start date
     * typed and the end left blank shows the alert and returns false. A partly typed date differs
     * from the blank mask text, so this check lets it pass.
     */
    private boolean permitirGerar() {
        if (rdPosicao.isSelected() && (txtDataInicial.getText().equals("  /  /    ") || txtDataFinal.getText().equals("  /  /    "))) {
            Util.mensagemAlerta("Digite a data da posição inicial e final");
            return false;
        }
        if (rdDataDivida.isSelected() && txtDtDivida.getText().equals("  /  /    ")) {
            Util.mensagemAlerta("Digite a data da posição da dívida");
            return false;
        }
        return true;
    }

    /**
     * Converts the dates for the selected mode, builds the type filter, and runs the reports for
     * that mode before disposing the dialog; dates of the other mode stay as empty strings.
     */
    private void ok() {
        String data_divida = "";
        String data_inicial = "";
        String data_final = "";
        String titulo = "";


        StringBuffer pesquisa = new StringBuffer();
        // Only the dates of the active mode go through Util.parseSqlDate; the others are passed on
        // as "".
        if (rdDataDivida.isSelected()) {
            data_divida = Util.parseSqlDate(txtDtDivida.getText());
        } else {
            data_inicial = Util.parseSqlDate(txtDataInicial.getText());
            data_final = Util.parseSqlDate(txtDataFinal.getText());
        }
        // With a type selected whose value is 7, the filter becomes "WHERE D.ID_TIPO  = 7"; with
        // no selection the filter string stays empty and is passed as such to every report.
        if (txtTipoDivida.getSelectedIndex() != -1) {
            pesquisa.append("WHERE D.ID_TIPO  = " + ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida).getValor());
        }

        ordem = "";

        // Range mode runs two reports in sequence: first the position report over start and end
        // dates, then the by-type totals using only the end date as the debt position.
        if (rdPosicao.isSelected()) {
            RptTotalizacaoSaldoDividaPosicao rpt = new RptTotalizacaoSaldoDividaPosicao(this, acesso, ordem, pesquisa.toString(), "POSIÇÃO INICIAL: " + txtDataInicial.getText() + "  POSIÇÃO FINAL: " + txtDataFinal.getText(), data_inicial, data_final);
            rpt.exibirRelatorio();
            
            // Title and date both come from the end-date field, so this second report shows the
            // balance as of the end of the range.
            RptTotalizacaoSaldoDividaTipoDivida rpt02 = new RptTotalizacaoSaldoDividaTipoDivida(this, acesso, ordem, pesquisa.toString(), "POSIÇÃO DA DÍVIDA: " + txtDataFinal.getText(), data_final);            
            rpt02.exibirRelatorio();
        } else {
            RptTotalizacaoSaldoDividaTipoDivida rpt = new RptTotalizacaoSaldoDividaTipoDivida(this, acesso, ordem, pesquisa.toString(), "POSIÇÃO DA DÍVIDA: " + txtDtDivida.getText(), data_divida);
            rpt.exibirRelatorio();
        }
        // Disposes the dialog after the report calls return, whichever branch ran.
        fechar();
    }
}
