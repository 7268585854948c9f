/*
 * Collects a filter and a report type for a listing of executed debts, and hands a SQL condition
 * string to one of two report classes. initComponents builds the form. Its four filter radio
 * buttons share one group, so exactly one filter is active, and clicking an input field selects
 * that field's radio button. Printing goes through validaCadastro, which stops with an alert when
 * the active filter's input is empty. Then ok turns the filter into a condition, opens the
 * analytic or synthetic report and disposes the dialog. The F9 search fills the debtor field
 * through DlgBuscaPessoaDivida, using the connection from the Acesso given to the constructor.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgRelacaoDividasExecutadas extends HotkeyDialog
{

    /**
     * Holds rdAnalitico and rdSintetico, so one report layout is always chosen; rdAnalitico starts
     * selected and decides the default report.
     */
    private ButtonGroup RelatorioGroup;
    private JButton btnCancelar;
    private JRadioButton btnDevedor;
    private JRadioButton btnExecucao;
    private JRadioButton btnExercicio;
    private JButton btnImprimir;
    private JRadioButton btnPeticao;
    /**
     * Holds the four filter choices btnPeticao, btnExecucao, btnDevedor and btnExercicio.
     * btnPeticao starts selected, and since a ButtonGroup cannot be cleared by the user,
     * validaCadastro and ok always find one of them selected.
     */
    private ButtonGroup buttonGroup1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JRadioButton rdAnalitico;
    private JRadioButton rdSintetico;
    private EddyFormattedTextField txtBusca;
    private EddyFormattedTextField txtDataPeticaoFinal;
    private EddyFormattedTextField txtDataPeticaoInicial;
    private JTextField txtExecucao;
    private JTextField txtExercicioFinal;
    private JTextField txtExercicioInicial;
    /**
     * Supplies the connection for the debtor search and is handed to each report. Only the
     * two-argument constructor sets it, so it stays null when the other constructor is used.
     */
    Acesso acesso;
    private String ordem;

    /**
     * Builds the content pane in three areas. The title header goes at the top ("First"), the
     * button bar at "South" and the filter panel in "Center". pack then sizes the window to their
     * preferred sizes. In the GroupLayout calls, -1 and -2 are the default and preferred size
     * constants, and 32767 lets a component stretch to fill spare space. Font style 1 is bold and
     * 0 is plain.
     */
    private void initComponents()
    {

        RelatorioGroup = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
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
        pnlExercicio = new JPanel();
        txtDataPeticaoInicial = new EddyFormattedTextField();
        rdAnalitico = new JRadioButton();
        rdSintetico = new JRadioButton();
        jLabel3 = new JLabel();
        txtDataPeticaoFinal = new EddyFormattedTextField();
        btnPeticao = new JRadioButton();
        btnExecucao = new JRadioButton();
        txtExecucao = new JTextField();
        btnDevedor = new JRadioButton();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        btnExercicio = new JRadioButton();
        txtExercicioInicial = new JTextField();
        jLabel4 = new JLabel();
        txtExercicioFinal = new JTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the dialog appears, focus goes to the initial petition date, which matches the
        // filter selected by default.
        addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE DÍVIDAS EXECUTADAS");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha a data de petição.");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 180, 32767).add(jLabel6).addContainerGap()).add(jSeparator2, -1, 486, 32767));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6, -1, -1, 32767)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, -2, 6, -2)));
        getContentPane().add(jPanel1, "First");

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator3, -1, 486, 32767).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(270, 32767).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, -2, 6, -2).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, -2, 25, -2).add(btnImprimir, -1, -1, 32767)).addContainerGap()));
        jPanel2.add(jPanel4, "Center");
        getContentPane().add(jPanel2, "South");

        pnlCorpo.setBackground(new Color(255, 255, 255));

        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Opções de Pesquisa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11), new Color(0, 51, 255)));
        pnlExercicio.setFont(new Font("Dialog", 1, 11));

        txtDataPeticaoInicial.setFont(new Font("Dialog", 0, 11));
        txtDataPeticaoInicial.setMask("##/##/####");
        // Clicking either date field selects the petition filter, so the filter that is validated
        // and queried follows the field the user is typing in. The execution, debtor and exercise
        // fields below do the same for their own radio buttons.
        txtDataPeticaoInicial.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent evt)
            {
                txtDataPeticaoInicialMouseClicked(evt);
            }
        });

        rdAnalitico.setBackground(new Color(255, 255, 255));
        RelatorioGroup.add(rdAnalitico);
        rdAnalitico.setFont(new Font("Dialog", 0, 11));
        rdAnalitico.setSelected(true);
        rdAnalitico.setText("Relatório Analítico");

        rdSintetico.setBackground(new Color(255, 255, 255));
        RelatorioGroup.add(rdSintetico);
        rdSintetico.setFont(new Font("Dialog", 0, 11));
        rdSintetico.setText("Relatório Sintético");

        jLabel3.setText("a");

        txtDataPeticaoFinal.setFont(new Font("Dialog", 0, 11));
        txtDataPeticaoFinal.setMask("##/##/####");
        txtDataPeticaoFinal.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent evt)
            {
                txtDataPeticaoFinalMouseClicked(evt);
            }
        });

        btnPeticao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(btnPeticao);
        btnPeticao.setFont(new Font("Dialog", 0, 11));
        // Selected by default, so a user who only types the two dates gets the petition filter
        // without touching the radio buttons.
        btnPeticao.setSelected(true);
        btnPeticao.setText("Data Petição:");

        btnExecucao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(btnExecucao);
        btnExecucao.setFont(new Font("Dialog", 0, 11));
        btnExecucao.setText("Nº Execução:");
        btnExecucao.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                btnExecucaoActionPerformed(evt);
            }
        });

        txtExecucao.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent evt)
            {
                txtExecucaoMouseClicked(evt);
            }
        });

        btnDevedor.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(btnDevedor);
        btnDevedor.setFont(new Font("Dialog", 0, 11));
        btnDevedor.setText("Devedor:");
        btnDevedor.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                btnDevedorActionPerformed(evt);
            }
        });

        txtBusca.setFont(new Font("Dialog", 0, 11));
        txtBusca.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent evt)
            {
                txtBuscaMouseClicked(evt);
            }
        });
        // Pressing Enter in the debtor field runs the same lookup as F9, with the typed text as
        // the search term.
        txtBusca.addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent evt)
            {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        // The label shows the F9 key name, and a click on it runs eventoF9 through
        // lblBuscarMouseClicked.
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent evt)
            {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent evt)
            {
                lblBuscarKeyPressed(evt);
            }
        });

        btnExercicio.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(btnExercicio);
        btnExercicio.setFont(new Font("Dialog", 0, 11));
        btnExercicio.setText("Por Exercicio:");
        btnExercicio.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                btnExercicioActionPerformed(evt);
            }
        });

        txtExercicioInicial.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent evt)
            {
                txtExercicioInicialMouseClicked(evt);
            }
        });

        jLabel4.setText("a");

        txtExercicioFinal.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent evt)
            {
                txtExercicioFinalMouseClicked(evt);
            }
        });

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(pnlExercicioLayout.createSequentialGroup().add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(pnlExercicioLayout.createSequentialGroup().add(btnDevedor, -2, 91, -2).addPreferredGap(LayoutStyle.RELATED).add(txtBusca, -1, -1, 32767).addPreferredGap(LayoutStyle.RELATED).add(lblBuscar, -2, -1, -2)).add(pnlExercicioLayout.createSequentialGroup().add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(pnlExercicioLayout.createSequentialGroup().add(pnlExercicioLayout.createParallelGroup(GroupLayout.TRAILING, false).add(pnlExercicioLayout.createSequentialGroup().add(btnExercicio, -2, 91, -2).addPreferredGap(LayoutStyle.RELATED).add(txtExercicioInicial, -2, 80, -2)).add(GroupLayout.LEADING, pnlExercicioLayout.createSequentialGroup().add(btnExecucao).addPreferredGap(LayoutStyle.RELATED).add(txtExecucao)).add(GroupLayout.LEADING, pnlExercicioLayout.createSequentialGroup().add(btnPeticao, -2, 91, -2).addPreferredGap(LayoutStyle.RELATED).add(txtDataPeticaoInicial, -2, 80, -2))).addPreferredGap(LayoutStyle.RELATED).add(pnlExercicioLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel3).add(jLabel4)).addPreferredGap(LayoutStyle.RELATED).add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING, false).add(txtExercicioFinal).add(txtDataPeticaoFinal, -1, 80, 32767))).add(pnlExercicioLayout.createSequentialGroup().addContainerGap().add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(rdAnalitico).add(rdSintetico)))).add(0, 177, 32767))).addContainerGap()));
        pnlExercicioLayout.setVerticalGroup(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(pnlExercicioLayout.createSequentialGroup().addContainerGap().add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE).add(txtDataPeticaoInicial, -2, 22, -2).add(jLabel3).add(txtDataPeticaoFinal, -2, 22, -2).add(btnPeticao)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE).add(txtExercicioInicial, -2, 23, -2).add(jLabel4).add(txtExercicioFinal, -2, 23, -2).add(btnExercicio)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE).add(btnExecucao).add(txtExecucao, -2, 23, -2)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(btnDevedor).add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE).add(txtBusca, -2, 23, -2).add(lblBuscar, -2, 23, -2))).add(18, 18, 18).add(rdAnalitico).addPreferredGap(LayoutStyle.RELATED).add(rdSintetico).addContainerGap(-1, 32767)));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlExercicio, -1, -1, 32767).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlExercicio, -1, -1, 32767).addContainerGap()));
        getContentPane().add(pnlCorpo, "Center");

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt)
    { 
        fechar();
    }

    /**
     * Nothing is built unless validaCadastro accepts the active filter; this is the same path
     * eventoF6 takes for the F6 key.
     */
    private void btnImprimirActionPerformed(ActionEvent evt)
    { 
        if(validaCadastro()){
            ok();
        }
    }

    private void formComponentShown(ComponentEvent evt)
    { 
        // Runs on every componentShown event, not only the first, so reopening the dialog puts the
        // cursor back on the first date.
        txtDataPeticaoInicial.requestFocus();
    }

    private void btnExecucaoActionPerformed(ActionEvent evt)
    { 

    }

    private void txtBuscaKeyPressed(KeyEvent evt)
    { 
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            eventoF9();
        }
    }

    private void btnDevedorActionPerformed(ActionEvent evt)
    { 

    }

    /**
     * Runs the lookup first and then selects the debtor filter. The filter is therefore set
     * whatever the lookup leaves in txtBusca, and validaCadastro decides whether that text is
     * enough.
     */
    private void lblBuscarMouseClicked(MouseEvent evt)
    { 
        eventoF9();
        btnDevedor.setSelected(true);
    }

    private void lblBuscarKeyPressed(KeyEvent evt)
    { 

    }

    private void txtDataPeticaoInicialMouseClicked(MouseEvent evt)
    { 
       // Keeps the active filter aligned with the petition date fields when the user clicks into
       // them without using the radio button.
       btnPeticao.setSelected(true);
    }

    private void txtDataPeticaoFinalMouseClicked(MouseEvent evt)
    { 
        btnPeticao.setSelected(true);
    }

    private void txtBuscaMouseClicked(MouseEvent evt)
    { 
        // Selects the debtor filter so a name typed here is the one ok puts into the condition.
        btnDevedor.setSelected(true);
    }

    private void txtExecucaoMouseClicked(MouseEvent evt)
    { 
        btnExecucao.setSelected(true);
    }

    private void btnExercicioActionPerformed(ActionEvent evt)
    { 

    }

    private void txtExercicioInicialMouseClicked(MouseEvent evt)
    { 
       // Both exercise fields select the exercise filter, whose digits-only check in
       // validaCadastro then applies.
       btnExercicio.setSelected(true);
    }

    private void txtExercicioFinalMouseClicked(MouseEvent evt)
    { 
       btnExercicio.setSelected(true);
    }

    /** 
     * Verifica se o filtro selecionado foi preenchido; exibe um alerta e retorna false caso contrario.
     * @return
     */
    public boolean validaCadastro()
    {
        // Each block tests only its own radio button, and only one is ever selected, so at most
        // one block can fail. The date check compares the text with the blank rendering of the
        // "##/##/####" mask, so it rejects a field left wholly unfilled.
        if (btnPeticao.isSelected())
        {
            if(txtDataPeticaoInicial.getText().equals("  /  /    ") || txtDataPeticaoFinal.getText().equals("  /  /    "))
            {
                Util.mensagemAlerta("Digite a Data da Petição Inicial e Final");
                return false;
            }
        }
        if (btnExecucao.isSelected())
        {
            // Because of trim, a value made only of spaces counts as empty and raises the alert.
            if (txtExecucao.getText().trim().length() == 0)
            {
                Util.mensagemAlerta("Digite o Número da Execução");
                return false;
            }
        }

        if (btnDevedor.isSelected())
        {
            // The debtor filter only needs some text in txtBusca; it can come from the lookup
            // callback or be typed by hand.
            if (txtBusca.getText().trim().length() == 0)
            {
                Util.mensagemAlerta("Selecione o Devedor");
                return false;
            }
        }
        if (btnExercicio.isSelected())
        {
            // os exercicios entram sem aspas no filtro SQL, por isso devem ser numericos
            if (!txtExercicioInicial.getText().trim().matches("\\d+") || !txtExercicioFinal.getText().trim().matches("\\d+")){
                   Util.mensagemAlerta("Selecione o Exercício Inicial e Final");
                return false;
            }
        }  
        // Reached when the active filter has its input, or when no filter's check applies.
        return true;
    }

    /** 
     * Programa as ações para a tecla F5  
     */
    protected void eventoF5()
    {
        // Closes without building a report, the same as the Cancel button.
        fechar();
    }

    /** 
     * Programa as ações para a tecla F6
     */
    protected void eventoF6()
    {
        // Mirrors btnImprimirActionPerformed, so the F6 key and the Visualizar button share
        // validation and output.
        if (validaCadastro())
        {
            ok();
        }
    }

    /**
     * Opens the debtor lookup restricted by the condition " D.STATUS != 2" and titled "Busca de
     * Devedores". With an empty debtor field the lookup dialog is shown so the user can search.
     * Otherwise buscar runs directly with the typed name. In both cases results come back through
     * the callback, which writes the chosen name into txtBusca.
     */
    protected void eventoF9()
    {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new pelvimex.DlgBuscaPessoaDivida.Callback()
        {

            public void acao(DlgBuscaPessoaDivida.Pessoa p)
            {
                // The field is cleared before anything is written. A null person therefore leaves
                // the debtor field empty, and validaCadastro will then reject the debtor filter.
                txtBusca.setText("");
                if (p != null)
                {
                    txtBusca.setText(p.getNome());
                    String s = p.getId_pessoa() + "";
                }
            }
        }, " D.STATUS != 2", "Busca de Devedores");
        // The name is read after the lookup dialog is built but before it is shown or searched, so
        // it is the text the user had typed when pressing F9 or Enter.
        String nome = txtBusca.getText().trim();
        if (nome.length() == 0)
        {
            dlg.setVisible(true);
        }
        else
        {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * Builds no components and sets no Acesso. The form's fields stay null, so the handlers need
     * the other constructor.
     */
    public DlgRelacaoDividasExecutadas(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    /**
     * Always modal. centralizar runs after initComponents has packed the window, so the dialog
     * already has its size. acesso is assigned last, but it is read only from event handlers.
     */
    public DlgRelacaoDividasExecutadas(java.awt.Frame parent, Acesso acesso)
    {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /** 
     * Fecha o dialogo  
     */
    private void fechar()
    { 
        dispose();
    }

    /**
     * Builds the condition from the active filter and runs the chosen report. It assumes
     * validaCadastro has already passed, because it reads the inputs without checking them again.
     * The filters are tested in the same order as in validaCadastro.
     */
    private void ok()
    {

        // Passed to both reports as an empty title.
        String titulo = "";
        StringBuilder pesquisa = new StringBuilder();
        
        if (btnPeticao.isSelected())
        {
               // Each date text is converted by Util.parseSqlDate and appended as returned, giving
               // "DP.DT_PETICAO BETWEEN <initial> AND <final>" with the initial date first.
               pesquisa.append("DP.DT_PETICAO BETWEEN ").append(Util.parseSqlDate(txtDataPeticaoInicial.getText())).append(" AND ").append(Util.parseSqlDate(txtDataPeticaoFinal.getText()));
        }
        else if (btnExecucao.isSelected())
        {
            // The execution number and the debtor name go through Util.quotarStr before being
            // appended. The exercise range does not.
            pesquisa.append("DP.N_EXECUCAO = ").append(Util.quotarStr(txtExecucao.getText()));
        }
        else if (btnDevedor.isSelected())
        {
            // Matches the debtor by exact name, using whatever the lookup callback or the user
            // left in txtBusca.
            pesquisa.append("P.NOME = ").append(Util.quotarStr(txtBusca.getText()));
        }
        else if (btnExercicio.isSelected())
        {
            // Exercises are appended as typed, relying on the digits-only check in validaCadastro.
            // For example, 3 and 7 give "D.ID_EXERCICIO BETWEEN 3 AND 7". Spaces around the digits
            // pass that check because it trims, and they are kept here.
            pesquisa.append("D.ID_EXERCICIO BETWEEN ").append(txtExercicioInicial.getText()).append(" AND ").append(txtExercicioFinal.getText());
        }
        
        // The report type does not depend on the filter. Each report receives the same condition
        // string, the Acesso and this dialog, and the dialog is disposed once exibirRelatorio
        // returns.
        if (rdAnalitico.isSelected())
        {
            RptRelacaoDividasExecutadasAnalitico rpt = new RptRelacaoDividasExecutadasAnalitico(acesso, titulo, pesquisa.toString(), this);
            rpt.exibirRelatorio();
            fechar();
        }
        else if(rdSintetico.isSelected()){
            // Same arguments as the analytic report; only the report class differs.
            RptRelacaoDividasExecutadasSintetico rpt = new RptRelacaoDividasExecutadasSintetico(acesso, titulo, pesquisa.toString(), this);
            rpt.exibirRelatorio();
            fechar();
        }
    }
}
