/*
 * Modal dialog that collects one of three mutually exclusive search criteria (a petition date
 * range, an execution number or a debtor name) plus a guide value, then builds an SQL filter
 * fragment and hands it to RptGuiaDare for display. initComponents builds the form and wires every
 * listener; clicking an input field selects its matching radio button, so the selected button
 * decides both which field validaCadastro checks and which branch ok appends. The Visualizar
 * button and eventoF6 both run validaCadastro and then ok, which shows the report and disposes the
 * dialog. The binoculars label, Enter in the debtor field and eventoF9 open DlgBuscaPessoaDivida,
 * which writes the chosen name back into txtBusca. Both eventoF9 and ok read the acesso field,
 * which only the two-argument constructor assigns.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;
import pelvimex.Global;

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

public class DlgGerarGuiaDare extends HotkeyDialog {
    private ButtonGroup RelatorioGroup;
    private JButton btnCancelar;
    private JRadioButton btnDevedor;
    private JRadioButton btnExecucao;
    private JButton btnImprimir;
    private JRadioButton btnPeticao;
    /**
     * Holds the three criterion radio buttons, so selecting one deselects the others and the
     * if/else chains in validaCadastro and ok see exactly one selected criterion.
     */
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel3;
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
    private EddyFormattedTextField txtBusca;
    private EddyFormattedTextField txtDataPeticaoFinal;
    private EddyFormattedTextField txtDataPeticaoInicial;
    private JTextField txtExecucao;
    private EddyNumericField txtValorGuia;
    
    /**
     * Supplies the connection for the debtor search and is passed whole to the report; it stays
     * null when the dialog is built with the (Frame, boolean) constructor.
     */
    Acesso acesso;
    private String ordem;
    
    /**
     * Builds three regions: the title header at PAGE_START, the button bar at SOUTH and the
     * criteria form at CENTER. The closing pack() fixes the preferred size that the constructor's
     * centralizar call relies on.
     */
    private void initComponents() {

    	RelatorioGroup = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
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
        jLabel3 = new JLabel();
        txtDataPeticaoFinal = new EddyFormattedTextField();
        btnPeticao = new JRadioButton();
        btnExecucao = new JRadioButton();
        txtExecucao = new JTextField();
        btnDevedor = new JRadioButton();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jLabel1 = new JLabel();
        txtValorGuia = new EddyNumericField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the dialog becomes visible, focus moves to the first date field, matching the
        // date criterion that is selected by default.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("GERAR GUIA DARE");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED, 281, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(labTitulo)
                        .add(0, 0, Short.MAX_VALUE)))
                .add(18, 18, 18)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        // The "F5" in the label matches eventoF5, and both this button and that hook end in
        // fechar, so cancelling only disposes the dialog.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        // Although its handler is named for printing, the button only previews: it follows the
        // same validate-then-ok path as eventoF6.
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
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(256, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Opções de Pesquisa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11), new Color(0, 51, 255))); // NOI18N
        pnlExercicio.setFont(new Font("Dialog", 1, 11)); // NOI18N

        txtDataPeticaoInicial.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // With this mask an untouched field reads "  /  /    ", which is the exact text
        // validaCadastro treats as a missing date.
        txtDataPeticaoInicial.setMask("##/##/####");
        // Clicking either date field selects the petition criterion; moving into a field with the
        // keyboard does not change the selection.
        txtDataPeticaoInicial.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtDataPeticaoInicialMouseClicked(evt);
            }
        });

        jLabel3.setText("a");

        txtDataPeticaoFinal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDataPeticaoFinal.setMask("##/##/####");
        txtDataPeticaoFinal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtDataPeticaoFinalMouseClicked(evt);
            }
        });

        btnPeticao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(btnPeticao);
        btnPeticao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The date criterion is the starting selection, so on first show validaCadastro demands
        // both dates unless the user picks another option.
        btnPeticao.setSelected(true);
        btnPeticao.setText("Data Petição:");

        btnExecucao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(btnExecucao);
        btnExecucao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnExecucao.setText("Nº Execução:");
        btnExecucao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExecucaoActionPerformed(evt);
            }
        });

        // Clicking the execution number field makes it the active criterion, in the same way the
        // date and debtor fields select theirs.
        txtExecucao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtExecucaoMouseClicked(evt);
            }
        });

        btnDevedor.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(btnDevedor);
        btnDevedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnDevedor.setText("Devedor:");
        btnDevedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDevedorActionPerformed(evt);
            }
        });

        txtBusca.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtBusca.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtBuscaMouseClicked(evt);
            }
        });
        // Enter in the debtor field starts a search with whatever text it holds, the same as
        // eventoF9.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // Unlike Enter in txtBusca, a click on the binoculars both runs the search and forces the
        // debtor criterion to be selected.
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(btnPeticao, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                    .add(btnExecucao)
                    .add(btnDevedor, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlExercicioLayout.createSequentialGroup()
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 285, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(txtExecucao)
                        .add(pnlExercicioLayout.createSequentialGroup()
                            .add(txtDataPeticaoInicial, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jLabel3)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtDataPeticaoFinal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataPeticaoInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataPeticaoFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(btnPeticao))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnExecucao)
                    .add(txtExecucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnDevedor)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .add(83, 83, 83))
        );

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Valor da Guia:");

        txtValorGuia.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValorGuia.setName("valor"); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtValorGuia, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtValorGuia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(21, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // Same check as eventoF6: ok runs only when validaCadastro returns true, so the report is
        // never built from a blank selected criterion or a blank value.
        if(validaCadastro() == true)
            ok();
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        txtDataPeticaoInicial.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void btnExecucaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExecucaoActionPerformed
        
    }//GEN-LAST:event_btnExecucaoActionPerformed

    /**
     * Only Enter is acted on; every other key reaches the field unchanged.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void btnDevedorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDevedorActionPerformed
        
    }//GEN-LAST:event_btnDevedorActionPerformed

    /**
     * eventoF9 runs before the radio change, so the search starts from the current txtBusca text
     * whatever criterion was selected.
     */
    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
        btnDevedor.setSelected(true);
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
        
    }//GEN-LAST:event_lblBuscarKeyPressed

    /**
     * Both date fields select the same petition button, so clicking either one switches the
     * criterion back to dates.
     */
    private void txtDataPeticaoInicialMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtDataPeticaoInicialMouseClicked
        btnPeticao.setSelected(true);
    }//GEN-LAST:event_txtDataPeticaoInicialMouseClicked

    private void txtDataPeticaoFinalMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtDataPeticaoFinalMouseClicked
        btnPeticao.setSelected(true);
    }//GEN-LAST:event_txtDataPeticaoFinalMouseClicked

    /**
     * Selecting the debtor criterion here does not start a search; that needs Enter, F9 or the
     * binoculars label.
     */
    private void txtBuscaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtBuscaMouseClicked
        btnDevedor.setSelected(true);
    }//GEN-LAST:event_txtBuscaMouseClicked

    private void txtExecucaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtExecucaoMouseClicked
        btnExecucao.setSelected(true);
    }//GEN-LAST:event_txtExecucaoMouseClicked

   /**
    * Checks only the field of the selected criterion, in the order dates, execution, debtor, then
    * the guide value, which is required whatever the criterion. The first failure shows one alert
    * and returns false. For example, with Nº Execução selected and txtExecucao holding "   ", the
    * trimmed length is 0, so the user sees "Digite o Número da Execução" and the date and value
    * checks never run.
    */
   public boolean validaCadastro(){
        // Only the fully blank mask counts as missing, so a date field with any digit typed passes
        // this check and reaches Util.parseSqlDate in ok as typed.
        if(btnPeticao.isSelected() && (txtDataPeticaoInicial.getText().equals("  /  /    ")
           || txtDataPeticaoFinal.getText().equals("  /  /    "))){
            Util.mensagemAlerta("Digite a Data da Petição Inicial e Final");
            return false;
        }
        if(btnExecucao.isSelected() && txtExecucao.getText().trim().length() == 0){
            Util.mensagemAlerta("Digite o Número da Execução");
            return false;
        }
        if(btnDevedor.isSelected() && txtBusca.getText().trim().length() == 0){
            Util.mensagemAlerta("Selecione o Devedor");
            return false;
        }
        // The guide value is checked for emptiness only; whatever non-blank text it holds goes
        // as-is to RptGuiaDare.
        if(txtValorGuia.getText().trim().length() == 0){
            Util.mensagemAlerta("Digite o valor da guia DARE");
            return false;
        }
        return true;
    }

    @Override
    protected void eventoF5(){
        fechar();
    }

    @Override
    protected void eventoF6(){
        if(validaCadastro())
            ok();
    }
    
    @Override
    protected void eventoF9(){
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(),
    new DlgBuscaPessoaDivida.Callback(){
        @Override
        public void acao(DlgBuscaPessoaDivida.Pessoa p) {
            // Clearing first means a null pick leaves the field empty rather than keeping the
            // earlier text; a non-null pick replaces it with the person's name.
            txtBusca.setText("");
            if(p != null){
                txtBusca.setText(p.getNome());
                String s = p.getId_pessoa() + "";
            }
        }
    }, " D.STATUS != 2", "Busca de Devedores");

    // The field is read after the dialog object is built but before it is shown, so the choice
    // between showing and searching uses the text as it was when the search was started.
    String nome = txtBusca.getText().trim();
    if(nome.length() == 0){
        dlg.setVisible(true);
    }else{
        dlg.buscar(nome, 0);
    }
    }

    /**
     * Calls only super: no components are built and acesso stays null, so handlers that touch form
     * fields or acesso have nothing to work with on an instance made this way.
     */
    public DlgGerarGuiaDare(java.awt.Frame parent, boolean modal) {
        super(parent,modal);
    }
    
    /**
     * Order matters: initComponents must run before centralizar so the dialog has a packed size to
     * center. The acesso field is assigned on the last line, so nothing here may use this.acesso
     * before it.
     */
    public DlgGerarGuiaDare(java.awt.Frame parent, Acesso acesso) {
        super(parent,true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }
    
    /**
     * Shared exit for cancel, F5 and the end of ok; dispose matches the DISPOSE_ON_CLOSE set in
     * initComponents.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Appends exactly one condition to the filter, chosen by the selected radio button, and passes
     * it without a leading WHERE to RptGuiaDare together with an empty title and the raw guide
     * value text. If no button were selected the filter would stay an empty string.
     */
    private void ok() {
        String titulo = "";
        // montagem do filtro de SQL
        StringBuffer pesquisa = new StringBuffer();
      
        if (btnPeticao.isSelected()) {
            // The two converted dates form a BETWEEN range, which SQL treats as inclusive at both
            // ends; the initial field is the lower bound, so an initial date later than the final
            // one matches no rows.
            pesquisa.append("DP.DT_PETICAO BETWEEN ").append(Util.parseSqlDate(txtDataPeticaoInicial.getText())).append(" AND ")
                    .append(Util.parseSqlDate(txtDataPeticaoFinal.getText()));
        }else if (btnExecucao.isSelected()) {
            // The execution number is tied to the current Global.id_exercicio, so the same number
            // from another exercise does not match. For example, execution "123" with id_exercicio
            // 5 yields "DP.N_EXECUCAO = " + Util.quotarStr("123") + " AND DP.EXERCICIO_EXECUCAO =
            // 5".
            pesquisa.append("DP.N_EXECUCAO = "+ Util.quotarStr(txtExecucao.getText()) +" AND DP.EXERCICIO_EXECUCAO = "+ Global.id_exercicio +"");
        }else if (btnDevedor.isSelected()) {
            // Filters on the exact text in txtBusca rather than on a person id, so a name typed by
            // hand without using the search still filters on that literal text.
            pesquisa.append("P.NOME = "+ Util.quotarStr(txtBusca.getText()) +"");
        }
        
        // The dialog passes itself as the last argument and hands over the guide value exactly as
        // typed, without any numeric conversion here.
        RptGuiaDare rpt = new RptGuiaDare(acesso, titulo, pesquisa.toString(),txtValorGuia.getText(), this);
        rpt.exibirRelatorio();
        // The dialog is disposed once exibirRelatorio returns, so any further use of the report
        // cannot rely on this dialog's fields.
        fechar();
    }

}
