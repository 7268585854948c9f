/*
 * Collects filters for the "EXTRATO DE PROCESSOS" report and opens it. The user types an
 * inscription, or presses Enter or clicks the F9 label, to run a DlgBuscaPessoaDivida search. Its
 * callback fills the inscription and debtor fields and stores the chosen person's id in pessoa. On
 * Visualizar or F6, ok() turns the two fields and the selected status radio button into SQL
 * condition text, passes it with acesso to RptExtratoExecucao and disposes the dialog. Cancel or
 * F5 only disposes it. The constructor taking Acesso builds the components and keeps acesso, which
 * both the search and the report use.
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
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The content pane's BorderLayout holds three regions: a header at PAGE_START, the filter form at
 * CENTER and the button bar at SOUTH. The Acesso constructor passes true to super, so that form of
 * the dialog is modal.
 */
public class DlgExtratoExecucao extends HotkeyDialog {

    /**
     * Holds the id of the last person picked in the search, as text, and stays null until a pick
     * is made. ok() appends it to the SQL without quoting, so it must hold only the digits from
     * getId_pessoa().
     */
    String pessoa;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Holds the four status radio buttons so that selecting one deselects the others. ok() relies
     * on this to add exactly one status condition.
     */
    private ButtonGroup buttonGroup;
    private JRadioButton ckAbertas;
    private JRadioButton ckParc;
    private JRadioButton ckQuitadas;
    private JRadioButton ckTodas;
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
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    /**
     * ok() reads this field only to test whether it is empty; the filter value itself comes from
     * pessoa.
     */
    private EddyFormattedTextField txtDevedor;
    /**
     * Its trimmed text is both the inscription filter in ok() and the direct search key in
     * eventoF9().
     */
    private EddyFormattedTextField txtInscricao;
    /**
     * Supplies the database connection to the search dialog and is handed on to the report. Only
     * the event handlers read it, so it may be set after initComponents() runs.
     */
    Acesso acesso;

    /**
     * Creates every component, wires the listeners to the handlers below and ends with pack(). The
     * Acesso constructor calls this before centralizar(), so the dialog already has its packed
     * size at that point.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator2 = new JSeparator();
        jLabel7 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jPanel5 = new JPanel();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        txtInscricao = new EddyFormattedTextField();
        txtDevedor = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jPanel3 = new JPanel();
        ckAbertas = new JRadioButton();
        ckQuitadas = new JRadioButton();
        ckTodas = new JRadioButton();
        ckParc = new JRadioButton();

        // Closing the window disposes the dialog the same way fechar() does, and no report is
        // built.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the dialog is shown, focus moves to the inscription field so the user can type
        // and press Enter to search at once.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        // The header is 65 pixels tall and holds the title, the subtitle, two icons and a
        // separator.
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("EXTRATO DE PROCESSOS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator2.setBackground(new Color(238, 238, 238));
        jSeparator2.setForeground(new Color(183, 206, 228));

        jLabel7.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack on the left. A gap that can grow up to Short.MAX_VALUE pushes
        // both icons to the right edge. The separator spans the full width, 542 pixels at its
        // preferred size.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
        );
        // The text column, icons and separator are stacked. The separator is fixed at 2 pixels
        // high under the tallest of the three.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        // Wrapper for the button bar, given a preferred height of 50 so the SOUTH region has room
        // for the separator and the buttons.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The button and the F5 key both end in fechar(), which closes the dialog without running
        // a report.
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        // The button and the F6 key both run ok(), which builds the filter, shows the report and
        // then closes the dialog.
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The stretchable leading gap, at least 326 pixels, keeps both buttons right-aligned, with
        // Visualizar to the left of Cancelar.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(326, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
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

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder(""));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Buscar por:");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // Clicking the F9 label starts the same search as pressing Enter in the inscription field.
        lblBuscar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        txtInscricao.setFont(new Font("Dialog", 0, 11));
        // Only Enter reacts here. Other keys just edit the text, which ok() later uses as the
        // inscription filter.
        txtInscricao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        // The debtor name is not typed. It is filled only from the search result, together with
        // the id in pessoa that ok() filters by.
        txtDevedor.setEditable(false);
        txtDevedor.setFont(new Font("Dialog", 0, 11));
        txtDevedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Inscrição:");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Devedor:");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The top row holds the "Buscar por:" and "Busca:" labels. Below it, the Inscrição and
        // Devedor labels share a column to the left of their fields. The inscription field is 166
        // pixels wide with the search label beside it, and the debtor field is 345 pixels wide.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .add(0, 0, Short.MAX_VALUE))
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel4)
                    .add(jLabel5))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 345, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(112, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel3)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtInscricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .add(5, 5, 5))
        );

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Situa\u00E7\u00E3o D\u00EDvida", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N

        buttonGroup.add(ckAbertas);
        ckAbertas.setBackground(new Color(255, 255, 255));
        ckAbertas.setFont(new Font("Dialog", 0, 11));
        // Starts selected, so unless the user picks another option ok() adds the open,
        // not-parcelled condition.
        ckAbertas.setSelected(true);
        ckAbertas.setText("Abertas (sem parcelamento)");
        ckAbertas.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ckAbertasActionPerformed(evt);
            }
        });

        buttonGroup.add(ckQuitadas);
        ckQuitadas.setBackground(new Color(255, 255, 255));
        ckQuitadas.setFont(new Font("Dialog", 0, 11));
        ckQuitadas.setText("Quitadas");

        buttonGroup.add(ckTodas);
        ckTodas.setBackground(new Color(255, 255, 255));
        ckTodas.setFont(new Font("Dialog", 0, 11));
        ckTodas.setText("Todas");

        buttonGroup.add(ckParc);
        ckParc.setBackground(new Color(255, 255, 255));
        ckParc.setFont(new Font("Dialog", 0, 11));
        ckParc.setText("Parceladas");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Abertas sits in its own group, 16 pixels from the left. Quitadas, Parceladas and Todas
        // form a row pushed right by a stretchable gap and held 72 pixels from the right edge.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(ckQuitadas, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(ckParc, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(ckTodas)
                .add(72, 72, 72))
            .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                    .add(16, 16, 16)
                    .add(ckAbertas)
                    .addContainerGap(331, Short.MAX_VALUE)))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckQuitadas)
                    .add(ckTodas)
                    .add(ckParc))
                .addContainerGap())
            .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(ckAbertas)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        // The search panel sits above the status panel, and both stretch to the full width. The
        // status panel is fixed at 60 pixels high, 18 pixels below the search panel.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window to the preferred sizes of the header, body and footer set above.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void lblBuscarKeyPressed(KeyEvent evt) {
    }

    /**
     * Enter starts the search for whatever is in the field. An empty field opens the search
     * dialog, as eventoF9() decides.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER) eventoF9();
    }

    private void formComponentShown(ComponentEvent evt) {
        txtInscricao.requestFocus();
    }

    private void txtDevedorKeyPressed(KeyEvent evt) {
    }

    private void ckAbertasActionPerformed(ActionEvent evt) {
    }

    /**
     * Named for the F5 shown on the Cancel button label; it runs the same close as the button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Named for the F6 shown on the Visualizar button label; it runs the same ok() as the button.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Creates the search dialog every time and then either shows it or searches at once with the
     * typed inscription. Results arrive only through the callback, which writes the form fields
     * and pessoa.
     */
    protected void eventoF9() {
        
        // The search receives the connection from acesso, the callback below, the condition text
        // "D.STATUS <> 2 AND D.STATUS <> 1" and the window title. acesso must be non-null here,
        // and the Acesso constructor sets it.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                // Both fields are cleared before p is checked. A null result therefore leaves the
                // form empty, and ok() then adds neither the inscription nor the person condition.
                txtInscricao.setText("");
                txtDevedor.setText("");
                if (p != null) {
                    txtInscricao.setText(p.getInscricao());
                    // The person id is kept as text in pessoa for the D.ID_PESSOA filter in ok().
                    // It is not reset when the selection is null; the Devedor field is then empty,
                    // so ok() does not use it.
                    pessoa = p.getId_pessoa()+"";
                    txtDevedor.setText(p.getNome());
                }
            }
        }, "D.STATUS <> 2 AND D.STATUS <> 1", "Busca de Devedores");


        // Read after the search dialog is built, so a dialog exists in both branches below.
        String inscricao = txtInscricao.getText().trim();

        // Sem inscrição digitada abre a busca; com inscrição busca direto por ela
        if (inscricao.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(inscricao, 0);
        }
    }

    public DlgExtratoExecucao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds the components, centers the dialog and stores acesso. initComponents() never reads
     * acesso, so storing it last does no harm.
     */
    public DlgExtratoExecucao(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Shared by the Cancel button, F5 and the end of ok(). Disposing frees the dialog, and a new
     * one must be built to run another report.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Builds the WHERE-clause text in a StringBuffer. The optional inscription and person
     * conditions come first, then exactly one status condition. Example: with both text fields
     * empty and Todas selected, the text passed to the report is just " AND DI.STATUS IN (0,3)".
     */
    private void ok() {
        
        StringBuffer pesquisa = new StringBuffer();
        
        // The trimmed inscription is passed through Util.quotarStr before it is compared with
        // D.INSCRICAO. An empty or blank field adds nothing.
        if(!txtInscricao.getText().trim().equals("")) pesquisa.append("AND D.INSCRICAO = "+Util.quotarStr(txtInscricao.getText().trim()));
        // This filter takes the id from the last F9 selection stored in pessoa. The field cannot
        // be typed in, so its text is always the name of that selection.
        if(!txtDevedor.getText().trim().equals("")) pesquisa.append("AND D.ID_PESSOA =  "+pessoa);
        
        // The four radio buttons share buttonGroup, so only the selected one adds its filter.
        if(ckTodas.isSelected()){
            // Keeps item rows whose DI.STATUS is 0 or 3, with no test on D.STATUS.
            pesquisa.append( " AND DI.STATUS IN (0,3)");
                        
        } else if(ckQuitadas.isSelected()){
            // Requires status 3 on both the item (DI) and the debt (D).
            pesquisa.append( " AND (DI.STATUS = 3 AND D.STATUS = 3)");
        
        } else if(ckAbertas.isSelected()){
            // Requires status 0 on both DI and D, and DI.PARCELADO of 0 or null, so both a zero
            // and a missing value count as not parcelled.
            pesquisa.append(" AND (DI.STATUS = 0 AND D.STATUS = 0) AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL)");
                    
        } else if(ckParc.isSelected()){
            // Requires item status 0 and a non-zero DDPA.ID_PARCELAMENTO. COALESCE turns a null id
            // into 0, so rows with no parcelling link fail the test.
            pesquisa.append(" AND DI.STATUS = 0 AND COALESCE(DDPA.ID_PARCELAMENTO,0) <> 0 ");
        
        } else {
            // Reached only when none of the four buttons is selected. It applies the status part
            // of the Abertas condition without the PARCELADO test.
            pesquisa.append(" AND (DI.STATUS = 0 AND D.STATUS = 0)");
        }
        
            // Passes this dialog, the same acesso, null as the third argument and the built
            // condition text. The report is then shown through exibirRelatorio().
            RptExtratoExecucao rpt = new RptExtratoExecucao(this, acesso, null, pesquisa.toString());
            rpt.exibirRelatorio();
     // Disposes the filter dialog once exibirRelatorio() returns, whether or not any filter was
     // entered.
     fechar();
    }
}
