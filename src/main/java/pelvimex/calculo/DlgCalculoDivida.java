/*
 * Recalculates open debts up to a chosen base date, one debt at a time, with live progress. The
 * user picks a scope with the radio buttons, and ok() checks the matching field and turns it into
 * an extra SQL condition kept in pesquisa. efetuarCorrecao() then counts the matching debts, loads
 * the city's calculation once, and passes each debt id, oldest first, to calcularDivida,
 * committing after each one and updating the progress panel. Finally it writes a history row with
 * the base date and the filter text, then closes. All queries and commits share the single
 * connection transacao, opened in the constructor and closed in dispose(). F4 calculates, F5
 * closes and F7 searches for a debtor.
 */
package pelvimex.calculo;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDividaCompl;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog whose hotkey handlers, buttons and field listeners all lead to the same few actions:
 * debtor search, calculation and close.
 */
public class DlgCalculoDivida extends HotkeyDialog {

    /**
     * Kept after construction only for the F7 debtor search, which is handed acesso.getConexao()
     * rather than transacao.
     */
    Acesso acesso;
    /**
     * Connection from acesso.novaTransacao(); the type list, the count, the id query, every
     * per-debt commit or rollback and the history insert all run on it, and dispose() closes it.
     */
    private Connection transacao;
    public Double valor;
    /**
     * SQL fragment appended after the fixed WHERE conditions; each non-empty piece starts with "
     * AND ", so it joins onto them directly. It is rebuilt on every ok() call, stays empty for the
     * general mode, and is also passed to the history insert.
     */
    StringBuffer pesquisa;
    /**
     * Number of matching debts from the count query; efetuarCorrecao returns early when it is 0,
     * so porcentagem never divides by zero.
     */
    private int total;
    /**
     * Debts committed so far in the current run; zeraMenu resets it and each successful commit
     * adds one.
     */
    private int atual;
    private JButton btnCalcular;
    private JButton btnFechar;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel2;
    private JLabel jLabel72;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    public EddyLinkLabel lbFileChooser14;
    /**
     * Static, like the other progress widgets below, so each run of initComponents replaces them
     * for every instance of the dialog.
     */
    public static JLabel lblPorcentagem;
    public static JLabel lblRegistros;
    private JLabel lblStatus;
    private JLabel lblTempoFim;
    private JLabel lblTempoInicio;
    private JPanel pnlDevedor;
    private JPanel pnlDivida;
    private JPanel pnlInscricao;
    public static JPanel pnlMenu;
    public static JProgressBar progress;
    /**
     * All six mode buttons share buttonGroup1, so at most one is selected, and ok() appends at
     * most one condition.
     */
    private JRadioButton rbgeral_divida;
    private JRadioButton rbindividual_devedor;
    private JRadioButton rbindividual_divida;
    private JRadioButton rbindividual_inscricao;
    private JRadioButton rdExercicio;
    private JRadioButton rdTipoDivida;
    private JTextField txtCodigo;
    private JTextField txtDevedor;
    private JTextField txtDivida;
    /**
     * Base date of the calculation, masked as ##/##/####, set to today by the constructor, checked
     * by ok() and parsed again for every debt.
     */
    private EddyFormattedTextField txtDtPagto;
    private JTextField txtExercicio;
    private JTextField txtInscricao;
    /**
     * Holds Valor items whose alias is the type description and whose value is the integer ID_TIPO
     * read by preencherDividaTipo.
     */
    private JComboBox txtTipoDivida;

    /**
     * Calls only the superclass: no components are built and no connection is opened, so the
     * dialog is usable only through the constructor that takes an Acesso.
     */
    public DlgCalculoDivida(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: initComponents must build and pack the widgets before the date is set and
     * the type list is filled, and transacao must exist before preencherDividaTipo queries it.
     */
    public DlgCalculoDivida(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        centralizar();
        initComponents();
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
        // Runs after pack() inside initComponents, so the final size is known when the dialog is
        // centred on the parent.
        setLocationRelativeTo(parent);
        txtDtPagto.setValue(new Date());
        // Last step, because it needs both transacao and the already built type combo.
        preencherDividaTipo();
    }

    @Override
    protected void eventoF5() {
        // F5 closes through the same path as the Fechar button.
        fechar();
    }

    private void fechar() {
        dispose();
    }

    @Override
    public void dispose() {
        try {
            if (transacao != null) {
                transacao.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        super.dispose();
    }

    @Override
    protected void eventoF7() {
        // Debtor search, shown with the status filter "D.STATUS <> 2 AND D.STATUS <> 1" and a
        // callback that writes the chosen person into the two debtor fields.
        DlgBuscaPessoaDividaCompl dlg;
        dlg = new DlgBuscaPessoaDividaCompl(acesso.getConexao(), new DlgBuscaPessoaDividaCompl.Callback() {
            public void acao(DlgBuscaPessoaDividaCompl.Pessoa p) {
                // Both fields are cleared before the result is checked, so a null person leaves
                // them empty, and ok() then refuses the debtor mode until a new choice is made.
                txtDevedor.setText("");
                txtCodigo.setText("");
                if (p != null) {
                    txtDevedor.setText(p.getNome());
                    // txtCodigo receives the person id, which ok() uses as the filter value; the
                    // name goes only into txtDevedor.
                    txtCodigo.setText(String.valueOf(p.getId_pessoa()));
                    String s = String.valueOf((p.getId_pessoa()));
                }
            }
        }, "D.STATUS <> 2 AND D.STATUS <> 1", "Busca de Devedores");

        // With nothing typed, the search dialog is opened for the user; otherwise the trimmed text
        // goes straight to buscar with mode 2.
        String nome = txtDevedor.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        }
        else {
            dlg.buscar(nome, 2);
        }
    }

    @Override
    protected void eventoF4() {
        // SQLExceptions from the run are shown as an alert. The RuntimeExceptions thrown by ok()'s
        // branches are not caught here and propagate to the caller.
        try {
            ok();
        }
        catch (SQLException ex) {
            Util.mensagemAlerta(ex.toString());
        }
    }

    /**
     * Checks the selected mode and its field, builds pesquisa, checks the base date, and only then
     * starts the run. Each missing value shows a message and returns before anything is counted or
     * calculated. Example: debt-number mode with "57" typed gives pesquisa " AND D.ID_DIVIDA = "
     * followed by Util.quotarStr("57").
     */
    public void ok() throws SQLException {
        /**
         * OPÇÃO DE CALCULO <Geral, por devedor, por inscrição, por nº dívida, por exercício, por tipo de dívida>
         */
        pesquisa = new StringBuffer();
        // The general mode appends nothing, so the run covers every debt that meets the fixed
        // conditions in efetuarCorrecao.
        if (rbgeral_divida.isSelected()) {
            try {
                pesquisa.append("");
            }
            catch (Exception ex) {
                Util.mensagemAlerta("Seleção geral falhou!");
                throw new RuntimeException(ex);
            }
        }
        if (rbindividual_devedor.isSelected()) {
            try {
                // The filter uses the id that the F7 callback put into txtCodigo, not the name
                // shown beside it.
                if (txtCodigo.getText().length() == 0) {
                    Util.mensagemAlerta("Favor, escolher um contribuinte!");
                    return;
                }
                pesquisa.append(" AND D.ID_PESSOA = ").append(Util.quotarStr(txtCodigo.getText().trim()));
            }
            catch (Exception ex) {
                Util.mensagemAlerta("Digite um nome válido!");
                throw new RuntimeException(ex);
            }
        }
        if (rbindividual_inscricao.isSelected()) {
            try {
                // Typing in txtInscricao selects this mode through its key listener, so the user
                // reaches this check just by filling the field.
                if (txtInscricao.getText().length() == 0) {
                    Util.mensagemAlerta("Favor, informar uma inscrição");
                    return;
                }
                pesquisa.append(" AND D.INSCRICAO = ").append(Util.quotarStr(txtInscricao.getText().trim()));
            }
            catch (Exception ex) {
                Util.mensagemAlerta("Digite uma inscrição válida!");
                throw new RuntimeException(ex);
            }
        }
        if (rbindividual_divida.isSelected()) {
            try {
                if (txtDivida.getText().length() == 0) {
                    Util.mensagemAlerta("Favor, informar uma nº divida");
                    return;
                }
                pesquisa.append(" AND D.ID_DIVIDA = ").append(Util.quotarStr(txtDivida.getText().trim()));
            }
            catch (Exception ex) {
                Util.mensagemAlerta("Digite um nº dívida válido!");
                throw new RuntimeException(ex);
            }
        }
        // The exercise text is appended through Util.quotarStr, just as the inscription and debt
        // number are.
        if (rdExercicio.isSelected()) {
            try {
                if (txtExercicio.getText().length() == 0) {
                    Util.mensagemAlerta("Favor, informar o exercício");
                    return;
                }
                pesquisa.append(" AND D.ID_EXERCICIO = ").append(Util.quotarStr(txtExercicio.getText().trim()));
            }
            catch (Exception ex) {
                Util.mensagemAlerta("Favor, informar o exercício");
                throw new RuntimeException(ex);
            }
        }
        if (rdTipoDivida.isSelected()) {
            try {
                // With no type chosen (index -1) the run stops here, as no clause would limit it.
                if (txtTipoDivida.getSelectedIndex() == -1) {
                    Util.mensagemAlerta("Favor, informar o tipo de dívida");
                    return;
                }
                // Valor.getValor() is cast to Integer and appended without quoting, as the number
                // read with getInt in preencherDividaTipo. A cast failure ends up in the catch
                // below.
                pesquisa.append(" AND D.ID_TIPO = ").append((Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor());
            }
            catch (Exception ex) {
                Util.mensagemAlerta("Favor, informar o tipo de dívida");
                throw new RuntimeException(ex);
            }
        }
        // The date is checked only after the filter has been built, so a bad date stops here with
        // pesquisa already filled but nothing calculated.
        if (!Util.isDate(txtDtPagto.getText())) {
            Util.mensagemErro("Digite uma data base para o cálculo");
            return;
        }
        /**
         * EFETUAR A CORREÇÃO DA DÍVIDA .
         */
        efetuarCorrecao();
    }

    /**
     * Fills the type combo from DIVIDA_TIPO, sorted by description (column 2). Each row becomes a
     * Valor with the description as alias and ID_TIPO as value.
     */
    private void preencherDividaTipo() {
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            // Uses transacao, so the constructor must have assigned it before this call.
            java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // No type is preselected, so the type mode fails its index -1 check until the user
            // picks one.
            txtTipoDivida.setSelectedIndex(-1);
        }
        catch (Exception e) {

        }
    }

    /**
     * EFETUAR CALCULO
     */
    private void efetuarCorrecao() throws SQLException {

        // Resets total and atual before total is set from the count; the order is needed because
        // zeraMenu sets total to 0.
        zeraMenu();
        lblStatus.setText("Calculando as Dívidas, Aguarde...");
        tempoInicio();
        // Uses the same fixed conditions as the id query below: status 0, N_CALCULAR 0 or null,
        // PARCELADO 0 or null and PROTESTADA false or null, plus pesquisa. That way total matches
        // the number of ids the loop walks.
        String qtd = "select count(*) from DIVIDA D \n"
                + " WHERE D.STATUS = 0 AND (D.N_CALCULAR = 0 OR D.N_CALCULAR IS NULL) \n"
                + " AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL) AND (D.PROTESTADA = FALSE OR D.PROTESTADA IS NULL)\n "
                + pesquisa;
        // getQtdRecord returns 0 on an error as well as on no rows, so a failing count also ends
        // in the "no debts" message below.
        total = getQtdRecord(qtd);
        if (total == 0) {
            Util.mensagemInformacao("Nenhuma dívida encontrada!");
            return;
        }
        // Loaded once per run, after the count proves there is work, and reused for every debt.
        CalculoCidade calculo = new CarregarCalculoCidade().carregarCalculo();
        // Same filter as the count, sorted by DT_DIVIDA, so older debts are recalculated and
        // committed first.
        String sql = "select D.ID_DIVIDA FROM DIVIDA D\n"
                + " WHERE D.STATUS = 0 AND (D.N_CALCULAR = 0 OR D.N_CALCULAR IS NULL)\n"
                + " AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL) AND (D.PROTESTADA = FALSE OR D.PROTESTADA IS NULL)\n"
                + pesquisa + "\norder by D.DT_DIVIDA";
        // The result set is read on the same connection that is committed after each debt.
        java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
        while (qry.next()) {
            // A false result stops the loop at once and rolls back what the failed debt changed.
            // Debts already committed stay recalculated, and no history row is written for the
            // partial run.
            if (!calculo.calcularDivida(transacao, qry.getInt(1), Util.parseBrStrToDate(txtDtPagto.getText()), true, false)) {
                transacao.rollback();
                return;
            }
            // Each debt is committed on its own, so the debts before a failure stay recalculated.
            transacao.commit();
            atual++;
            // Example: with total 8, the second commit shows "0002/0008" and 25% (200 / 8).
            atualizaMenu(total, atual);
        }
        // In the general mode pesquisa is already empty, since only "" was appended; the reset
        // keeps the history filter text empty for that mode.
        if (rbgeral_divida.isSelected()) {
            pesquisa.setLength(0);
        }
        // Receives the base date and the filter text used. On false, only the status text changes
        // and the method returns: nothing is committed for the history, and the dialog stays open.
        if (!Calculo.inserirHistorico(transacao, Util.parseBrStrToDate(txtDtPagto.getText()), pesquisa.toString())) {
            lblStatus.setText("Inserindo valores no histórico, Aguarde...");
            return;
        }
        // Commits the history row. fechar() then disposes the dialog, which also closes transacao.
        transacao.commit();
        lblStatus.setText("Dívidas Reajustadas");
        Util.mensagemAlerta("Cálculo e atualização efetuado com sucesso!");
        fechar();
    }

    /**
     * Builds every widget and its GroupLayout. Each radio button joins buttonGroup1, and each
     * field or button listener is wired to a private handler. The static progress fields are
     * reassigned on every call.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        rbgeral_divida = new JRadioButton();
        rbindividual_devedor = new JRadioButton();
        rbindividual_inscricao = new JRadioButton();
        pnlInscricao = new JPanel();
        txtInscricao = new JTextField();
        pnlDevedor = new JPanel();
        txtCodigo = new JTextField();
        txtDevedor = new JTextField();
        lbFileChooser14 = new EddyLinkLabel();
        jSeparator1 = new JSeparator();
        btnFechar = new JButton();
        btnCalcular = new JButton();
        pnlMenu = new JPanel();
        progress = new JProgressBar();
        lblRegistros = new JLabel();
        lblPorcentagem = new JLabel();
        lblTempoFim = new JLabel();
        lblStatus = new JLabel();
        lblTempoInicio = new JLabel();
        jLabel2 = new JLabel();
        jSeparator2 = new JSeparator();
        jLabel72 = new JLabel();
        txtDtPagto = new EddyFormattedTextField();
        pnlDivida = new JPanel();
        txtDivida = new JTextField();
        rbindividual_divida = new JRadioButton();
        rdExercicio = new JRadioButton();
        txtExercicio = new JTextField();
        rdTipoDivida = new JRadioButton();
        txtTipoDivida = new JComboBox();

        // Closing the window calls the overridden dispose(), so transacao is closed there too.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cálculo da Dívida");

        jPanel1.setBackground(new Color(255, 255, 255));

        rbgeral_divida.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbgeral_divida);
        rbgeral_divida.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The general mode starts selected, so ok() always finds one mode.
        rbgeral_divida.setSelected(true);
        rbgeral_divida.setText("Cálculo geral da dívida");
        // The mouse and action listeners on the radio buttons only forward to handlers with empty
        // bodies; mode changes are read only when ok() runs.
        rbgeral_divida.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                rbgeral_dividaMouseClicked(evt);
            }
        });
        rbgeral_divida.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rbgeral_dividaActionPerformed(evt);
            }
        });

        rbindividual_devedor.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbindividual_devedor);
        rbindividual_devedor.setFont(new Font("Dialog", Font.PLAIN, 11));
        rbindividual_devedor.setText("Cálculo individual por devedor");
        rbindividual_devedor.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                rbindividual_devedorMouseClicked(evt);
            }
        });
        rbindividual_devedor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rbindividual_devedorActionPerformed(evt);
            }
        });

        rbindividual_inscricao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbindividual_inscricao);
        rbindividual_inscricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        rbindividual_inscricao.setText("Cálculo individual por inscrição");
        rbindividual_inscricao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                rbindividual_inscricaoMouseClicked(evt);
            }
        });
        rbindividual_inscricao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rbindividual_inscricaoActionPerformed(evt);
            }
        });

        pnlInscricao.setBackground(new Color(255, 255, 255));

        txtInscricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Any key pressed in the inscription field selects the inscription mode.
        txtInscricao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        GroupLayout pnlInscricaoLayout = new GroupLayout(pnlInscricao);
        pnlInscricao.setLayout(pnlInscricaoLayout);
        pnlInscricaoLayout.setHorizontalGroup(
            pnlInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlInscricaoLayout.createSequentialGroup()
                .add(36, 36, 36)
                .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlInscricaoLayout.setVerticalGroup(
            pnlInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
        );

        pnlDevedor.setBackground(new Color(255, 255, 255));

        txtCodigo.setFont(new Font("Dialog", Font.PLAIN, 11));

        txtDevedor.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Enter in the debtor name field starts the F7 search with the typed text.
        txtDevedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        lbFileChooser14.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lbFileChooser14.setText("F7");
        lbFileChooser14.setFont(new Font("Dialog", Font.BOLD, 11));
        lbFileChooser14.setName(""); // NOI18N
        lbFileChooser14.setOpaque(false);
        // A click on the F7 label runs the same search as the hotkey.
        lbFileChooser14.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser14MouseClicked(evt);
            }
        });

        GroupLayout pnlDevedorLayout = new GroupLayout(pnlDevedor);
        pnlDevedor.setLayout(pnlDevedorLayout);
        pnlDevedorLayout.setHorizontalGroup(
            pnlDevedorLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlDevedorLayout.createSequentialGroup()
                .add(36, 36, 36)
                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 359, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lbFileChooser14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlDevedorLayout.setVerticalGroup(
            pnlDevedorLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtDevedor)
            .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
            .add(lbFileChooser14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        btnFechar.setBackground(new Color(245, 245, 245));
        btnFechar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        btnFechar.setMnemonic('C');
        btnFechar.setText("Fechar - F5");
        // Both buttons route to the same methods as the F5 and F4 hotkeys.
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnCalcular.setBackground(new Color(245, 245, 245));
        btnCalcular.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCalcular.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnCalcular.setText("Calcular - F4");
        btnCalcular.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCalcularActionPerformed(evt);
            }
        });

        pnlMenu.setBackground(new Color(255, 255, 255));
        pnlMenu.setBorder(BorderFactory.createEtchedBorder());

        progress.setForeground(Color.blue);

        lblRegistros.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Uses the same four-digit placeholder that zeraMenu restores.
        lblRegistros.setText("0000/0000");

        lblPorcentagem.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblPorcentagem.setText("0%");

        lblTempoFim.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblTempoFim.setHorizontalAlignment(SwingConstants.RIGHT);

        lblStatus.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);

        lblTempoInicio.setFont(new Font("Dialog", Font.PLAIN, 11));

        GroupLayout pnlMenuLayout = new GroupLayout(pnlMenu);
        pnlMenu.setLayout(pnlMenuLayout);
        pnlMenuLayout.setHorizontalGroup(
            pnlMenuLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMenuLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlMenuLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(progress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, pnlMenuLayout.createSequentialGroup()
                        .add(lblRegistros, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(74, 74, 74)
                        .add(lblPorcentagem, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                    .add(pnlMenuLayout.createSequentialGroup()
                        .add(lblTempoInicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(12, 12, 12)
                        .add(lblTempoFim, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlMenuLayout.setVerticalGroup(
            pnlMenuLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMenuLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlMenuLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlMenuLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblRegistros)
                        .add(lblPorcentagem))
                    .add(lblStatus, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(progress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMenuLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblTempoFim, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(lblTempoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel72.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel72.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel72.setText("Data Base do Cálculo:");

        txtDtPagto.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The masked text is what ok() checks with Util.isDate and what efetuarCorrecao parses for
        // each debt.
        txtDtPagto.setMask("##/##/####");
        txtDtPagto.setName(""); // NOI18N

        pnlDivida.setBackground(new Color(255, 255, 255));

        txtDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtDivida.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtDividaKeyPressed(evt);
            }
        });

        GroupLayout pnlDividaLayout = new GroupLayout(pnlDivida);
        pnlDivida.setLayout(pnlDividaLayout);
        pnlDividaLayout.setHorizontalGroup(
            pnlDividaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlDividaLayout.createSequentialGroup()
                .add(36, 36, 36)
                .add(txtDivida, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlDividaLayout.setVerticalGroup(
            pnlDividaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(txtDivida, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
        );

        rbindividual_divida.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbindividual_divida);
        rbindividual_divida.setFont(new Font("Dialog", Font.PLAIN, 11));
        rbindividual_divida.setText("Cálculo individual por nº dívida");
        rbindividual_divida.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                rbindividual_dividaMouseClicked(evt);
            }
        });
        rbindividual_divida.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rbindividual_dividaActionPerformed(evt);
            }
        });

        rdExercicio.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdExercicio);
        rdExercicio.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdExercicio.setText("Cálculo por exercicio");
        rdExercicio.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                rdExercicioMouseClicked(evt);
            }
        });
        rdExercicio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rdExercicioActionPerformed(evt);
            }
        });

        txtExercicio.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtExercicio.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtExercicioKeyPressed(evt);
            }
        });

        rdTipoDivida.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdTipoDivida);
        rdTipoDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdTipoDivida.setText("Cálculo por tipo de dívida");
        rdTipoDivida.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                rdTipoDividaMouseClicked(evt);
            }
        });
        rdTipoDivida.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rdTipoDividaActionPerformed(evt);
            }
        });

        txtTipoDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        txtTipoDivida.setName("id_tipo"); // NOI18N

        // Top to bottom: the date row with the general and debtor modes, debtor panel,
        // inscription, debt number, exercise and type, then a separator, the progress panel,
        // another separator and the buttons.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(jSeparator2)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlMenu, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlInscricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(2, 2, 2)
                        .add(pnlDivida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnCalcular)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlDevedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(rbindividual_inscricao)
                                    .add(rbindividual_divida))))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(rbgeral_divida)
                            .add(rbindividual_devedor))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                .add(jLabel2)
                                .add(58, 58, 58))
                            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                .add(jLabel72)
                                .add(5, 5, 5)
                                .add(txtDtPagto, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdExercicio)
                            .add(rdTipoDivida)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(32, 32, 32)
                                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE))))
            .add(jPanel1Layout.createSequentialGroup()
                .add(41, 41, 41)
                .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 321, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(rbgeral_divida)
                            .add(jLabel72, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                            .add(txtDtPagto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, 18)
                        .add(rbindividual_devedor))
                    .add(jLabel2))
                .add(4, 4, 4)
                .add(pnlDevedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(rbindividual_inscricao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlInscricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(rbindividual_divida)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(rdExercicio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(rdTipoDivida)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 54, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlMenu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCalcular, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The whole form lives in jPanel1, centred in the content pane.
        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Sizes the dialog, which the constructor's setLocationRelativeTo relies on.
        pack();
    }

    private void rbgeral_dividaMouseClicked(MouseEvent evt) {
    }

    private void rbindividual_devedorMouseClicked(MouseEvent evt) {
    }

    private void rbindividual_inscricaoMouseClicked(MouseEvent evt) {
    }

    /**
     * The debtor mode is selected after the search call returns, whether or not a person was
     * chosen.
     */
    private void lbFileChooser14MouseClicked(MouseEvent evt) {
        eventoF7();
        rbindividual_devedor.setSelected(true);
    }

    /**
     * Both button handlers go through the same methods as the hotkeys, so the behaviour is
     * identical.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnCalcularActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    /**
     * Enter starts the debtor search with whatever name has been typed.
     */
    private void txtDevedorKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF7();
        }
    }

    private void rbindividual_dividaMouseClicked(MouseEvent evt) {
    }

    private void rbindividual_dividaActionPerformed(ActionEvent evt) {
    }

    private void rbgeral_dividaActionPerformed(ActionEvent evt) {
    }

    private void rbindividual_devedorActionPerformed(ActionEvent evt) {
    }

    private void rbindividual_inscricaoActionPerformed(ActionEvent evt) {
    }

    private void rdExercicioMouseClicked(MouseEvent evt) {
    }

    private void rdExercicioActionPerformed(ActionEvent evt) {
    }

    /**
     * Any key, even a navigation key, switches the mode to the field being typed in. The
     * debt-number and exercise fields below behave the same way.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt) {
        rbindividual_inscricao.setSelected(true);
    }

    private void txtDividaKeyPressed(KeyEvent evt) {
        rbindividual_divida.setSelected(true);
    }

    private void txtExercicioKeyPressed(KeyEvent evt) {
        rdExercicio.setSelected(true);
    }

    private void rdTipoDividaMouseClicked(MouseEvent evt) {
    }

    private void rdTipoDividaActionPerformed(ActionEvent evt) {
    }

    /**
     * Runs a count query on transacao and reads column 1 of the first row. It returns 0 when there
     * is no row or when any exception is thrown, which is only printed.
     */
    public int getQtdRecord(String sql) {
        int numReg = 0;
        try {
            java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                numReg = rs.getInt(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return numReg;
    }

    /**
     * Sets the counters and labels back to zero before a run. Painting with pnlMenu.getGraphics()
     * draws the change at once, because the run is started from the button's action handler and
     * normal repaints would wait until it ends.
     */
    public void zeraMenu() {
        total = 0;
        atual = 0;
        lblStatus.setText("");
        lblRegistros.setText("0000/0000");
        lblPorcentagem.setText("0%");
        progress.setMinimum(0);
        progress.setValue(0);
        pnlMenu.paint(pnlMenu.getGraphics());
    }

    /**
     * The parameters shadow the fields of the same name. The label shows atual and total padded by
     * the "0000" pattern, the progress bar is updated, and the panel is painted immediately for
     * the same reason as in zeraMenu.
     */
    public void atualizaMenu(int total, int atual) {
        lblRegistros.setText(Util.formatarDecimal("0000", atual) + "/" + Util.formatarDecimal("0000", total));
        lblPorcentagem.setText(porcentagem(total, atual) + "%");
        progress.setValue(atual);
        progress.setMaximum(total);
        pnlMenu.paint(pnlMenu.getGraphics());
    }

    /**
     * Integer percentage, truncated: 2 of 3 gives 200 / 3 = 66. It is only reached after
     * efetuarCorrecao has rejected a total of 0.
     */
    private int porcentagem(int qtd_total, int qtd_atual) {
        int resp = 0;
        resp = (qtd_atual * 100) / qtd_total;
        return resp;
    }

    /**
     * Shows the start time in day/month/year hours:minutes:seconds form and paints the panel at
     * once, before the long loop blocks further repaints.
     */
    private void tempoInicio() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        lblTempoInicio.setText("Iniciado:  " + sdf.format(new Date()) + "");
        pnlMenu.paint(pnlMenu.getGraphics());
    }

    private void tempoFim() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        lblTempoFim.setText("Finalizado:  " + sdf.format(new Date()) + "");
        pnlMenu.paint(pnlMenu.getGraphics());
    }
}
