/*
 * Modal Swing form that collects a parcelamento date range, an anistia type and three status
 * checkboxes, then hands an SQL filter to RptRelaParcelaAnistia. The constructor that takes an
 * Acesso builds the widgets, centers the dialog, stores the database access and loads the anistia
 * types from DIVIDA_ANISTIA into the combo with nothing selected. The Visualizar button and the F6
 * hook both run ok(). ok() checks the fields, composes a WHERE fragment plus a period caption,
 * shows the report and disposes the dialog. Cancelar and the F5 hook only dispose it, and showing
 * the dialog puts focus on the start date.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgRelaParcelaAnistia extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JCheckBox ckAbertos;
    private JCheckBox ckCancelados;
    private JCheckBox ckQuitados;
    private JLabel jLabel1;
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
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JPanel pnlOrdenar1;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    private javax.swing.JComboBox txtTipoAnistia;
    /**
     * Database access handle; preencherComboAnistia queries through it and ok() passes it on to
     * the report, so it must be set before either runs.
     */
    Acesso acesso;

    /**
     * Passes parent and modality to HotkeyDialog and does nothing else; the constructor that takes
     * an Acesso is the one that builds the form and fills the combo.
     */
    public DlgRelaParcelaAnistia(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds the three regions of the content pane: a header with title, hint and printer icon at
     * PAGE_START, the Visualizar and Cancelar buttons at SOUTH, and the date, type and status form
     * at CENTER. The final pack() sizes the dialog from these preferred sizes.
     */
    private void initComponents() {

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
        jLabel1 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        txtDataFinal = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtTipoAnistia = new JComboBox<>();
        jLabel4 = new JLabel();
        pnlOrdenar1 = new JPanel();
        ckCancelados = new JCheckBox();
        ckAbertos = new JCheckBox();
        ckQuitados = new JCheckBox();

        // Closing the window disposes the dialog, the same end state that fechar() produces from
        // the button or F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the dialog becomes visible, formComponentShown moves focus to the start date
        // field.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE PARCELAMENTOS COM ANISTIA");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Preencha a data inicial e final do parcelamento");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 120, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(336, Short.MAX_VALUE)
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

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        pnlExercicio.setBackground(new java.awt.Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Data do Parcelamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11), new java.awt.Color(0, 0, 255)));
        pnlExercicio.setFont(new java.awt.Font("Dialog", 1, 11));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");

        txtDataInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        // Both date fields use the same dd/mm/yyyy digit mask; ok() detects an untouched field by
        // comparing its text with this layout with blanks in place of the digits.
        txtDataInicial.setMask("##/##/####");

        txtDataFinal.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");

        txtTipoAnistia.setBackground(new java.awt.Color(250, 250, 255));
                txtTipoAnistia.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
                txtTipoAnistia.setForeground(new java.awt.Color(0, 0, 102));
                txtTipoAnistia.setName("id_tipo"); // NOI18N

        txtTipoAnistia.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTipoAnistiaKeyPressed(evt);
            }
        });


        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Tipo Anistia:");

        pnlOrdenar1.setBackground(new java.awt.Color(255, 255, 255));
        pnlOrdenar1.setBorder(BorderFactory.createTitledBorder(null, "Opções:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        ckCancelados.setBackground(new java.awt.Color(255, 255, 255));
        ckCancelados.setFont(new java.awt.Font("Dialog", 0, 11));
        ckCancelados.setText("Cancelados");
        ckCancelados.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckCanceladosActionPerformed(evt);
            }
        });

        ckAbertos.setBackground(new java.awt.Color(255, 255, 255));
        ckAbertos.setFont(new java.awt.Font("Dialog", 0, 11));
        // Abertos starts ticked and the other two start clear, so by default ok() filters on the
        // status code that belongs to Abertos alone.
        ckAbertos.setSelected(true);
        ckAbertos.setText("Abertos");
        ckAbertos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckAbertosActionPerformed(evt);
            }
        });

        ckQuitados.setBackground(new java.awt.Color(255, 255, 255));
        ckQuitados.setFont(new java.awt.Font("Dialog", 0, 11));
        ckQuitados.setText("Quitados");
        ckQuitados.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckQuitadosActionPerformed(evt);
            }
        });

        // The three status checkboxes sit in one row with fixed 18-pixel gaps and leftover width
        // at the end.
        GroupLayout pnlOrdenar1Layout = new GroupLayout(pnlOrdenar1);
        pnlOrdenar1.setLayout(pnlOrdenar1Layout);
        pnlOrdenar1Layout.setHorizontalGroup(
            pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar1Layout.createSequentialGroup()
                .add(ckAbertos)
                .add(18, 18, 18)
                .add(ckCancelados)
                .add(18, 18, 18)
                .add(ckQuitados)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrdenar1Layout.setVerticalGroup(
            pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar1Layout.createSequentialGroup()
                .add(pnlOrdenar1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckAbertos)
                    .add(ckCancelados)
                    .add(ckQuitados))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        // Labels are right-aligned in one column and inputs left-aligned in the next; the date
        // fields and the type combo are all fixed at 94 pixels wide, with the options panel below
        // spanning the group.
        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, pnlOrdenar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlExercicioLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlExercicioLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel1)
                            .add(jLabel4))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlExercicioLayout.createSequentialGroup()
                                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel3)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                            .add(txtTipoAnistia, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(124, Short.MAX_VALUE))
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTipoAnistia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .add(18, 18, 18)
                .add(pnlOrdenar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The form panel fills the CENTER of the border layout, so it takes any extra space
        // between the header and the button bar.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok();
    }

    /**
     * Override of the HotkeyDialog F5 hook; it does the same as the Cancelar button, whose label
     * names F5.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Override of the HotkeyDialog F6 hook; it runs the same path as the Visualizar button, whose
     * label names F6.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    private void formComponentShown(ComponentEvent evt) {                                    
        txtDataInicial.requestFocus();
    }                                   

    private void txtTipoAnistiaKeyPressed(KeyEvent evt) {                                          
    }

    private void ckCanceladosActionPerformed(ActionEvent evt) {                                             
        
    }                                            

    private void ckAbertosActionPerformed(ActionEvent evt) {                                        
        
    }                                       

    private void ckQuitadosActionPerformed(ActionEvent evt) {                                           
        
    }                                         


    public DlgRelaParcelaAnistia(java.awt.Frame parent, Acesso acesso) {
        // Forces the dialog modal, unlike the other constructor, which takes modality as an
        // argument.
        super(parent, true);
        // Must run first: it creates the combo that preencherComboAnistia fills and calls pack(),
        // which gives the dialog a size before it is centered.
        initComponents();
        centralizar();
        // Assigned before preencherComboAnistia because that method opens its statement through
        // acesso.
        this.acesso = acesso;
        preencherComboAnistia();

    }

    /**
     * Fecha dialogo
     */
    private void fechar() {
        dispose();
    }

    /**
     * Responde ao botao OK e fecha a janela
     */
    private void ok() {
        // Any blank date field or an empty combo selection only shows a warning and leaves the
        // dialog open. The combo starts with no selection, so the user must pick a type before the
        // report can run.
        if (txtDataInicial.getText().equals("  /  /    ") || txtDataFinal.getText().equals("  /  /    ") || txtTipoAnistia.getSelectedItem() == null ){
            Util.mensagemAlerta("Favor preencher todos os campos");
        } else {
        // Caption passed to the report, built as a space, the start text, " à ", and the end text,
        // exactly as typed in the masked fields.
        String periodo = " " + txtDataInicial.getText() + " à " + txtDataFinal.getText();
        // The fragment built here has no leading WHERE; it starts with a space and joins later
        // conditions with a newline and AND, and the report receives it whole as its filter text.
        StringBuilder pesquisa = new StringBuilder();
        // Both dates go through Util.parseSqlDate and are concatenated into the BETWEEN clause,
        // with the start date first as entered.
        pesquisa.append(" DP.DT_PARCELAMENTO BETWEEN "
                + Util.parseSqlDate(txtDataInicial.getText())
                + " AND " + Util.parseSqlDate(txtDataFinal.getText()));
        // Filters on the id of the chosen anistia, read through ModeloCadastro from the selected
        // Valor, whose valor preencherComboAnistia set to ID_ANISTIA.
        pesquisa.append("\n AND DP.ID_ANISTIA  = " + ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoAnistia).getValor());
        // A status clause is added only when exactly one checkbox is ticked: Abertos alone gives
        // STATUS = 0, Cancelados alone 2, Quitados alone 3. With two or three ticked, or none, the
        // three conditions are all false, so no STATUS condition is added and parcelamentos of
        // every status are listed.
        if (ckAbertos.isSelected() && !ckCancelados.isSelected()
                && !ckQuitados.isSelected()) {
            pesquisa.append("\n AND DP.STATUS = 0");
        }
        if (ckCancelados.isSelected() && !ckAbertos.isSelected()
                && !ckQuitados.isSelected()) {
            pesquisa.append("\n AND DP.STATUS = 2");
        }
        if (ckQuitados.isSelected() && !ckAbertos.isSelected()
                && !ckCancelados.isSelected()) {
            pesquisa.append("\n AND DP.STATUS = 3");
        }
        // The combo item's text is sent to the report together with the filter, so the shown
        // description matches the id used in the query.
        String tipoAnistia =txtTipoAnistia.getSelectedItem().toString() ;
        RptRelaParcelaAnistia rpt = new RptRelaParcelaAnistia(this, acesso, pesquisa.toString(), periodo, tipoAnistia);
        rpt.exibirRelatorio();
        // The dialog is disposed once exibirRelatorio returns, so the form is not reused for a
        // second report.
        fechar();
        }
    }

    /**
     * Fills the type combo with one Valor per DIVIDA_ANISTIA row, the description as alias and the
     * id as valor.
     */
    private void preencherComboAnistia() {
        try {
            // The list includes the anistias in force and the deactivated ones, every row whose
            // ID_ANISTIA is greater than 1. It is sorted by the second column, DESCRICAO.
            String sql = "SELECT ID_ANISTIA, DESCRICAO FROM DIVIDA_ANISTIA WHERE ID_ANISTIA > 1 ORDER BY 2";
            // The statement comes from acesso, so this method must run after that field is
            // assigned in the constructor.
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            Valor v;
            // Rows are added in the query's order, so the combo lists the types in the same order
            // the SQL returns them.
            while (qry.next()) {
                v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoAnistia.addItem(v);
            }
            // Leaves the combo with no selection after loading, which makes ok() reject the form
            // until the user picks a type.
            txtTipoAnistia.setSelectedIndex(-1);
        } catch (Exception e) {
        }
    }

}
