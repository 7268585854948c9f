/*
 * Collects filters for a cancellation statement report, builds them into an SQL condition
 * fragment, and opens one of three reports picked by the model combo. Building the dialog lays out
 * the form and loads the cancellation reasons from the DIVIDA_MOTIVO table into a combo. Clicking
 * the search link, or pressing Enter in the inscription field, runs a person search that fills the
 * inscription, debtor and exercise fields and stores the chosen person's id in a field shared with
 * ok(). On view, ok() adds one " AND ..." clause per filled filter, hands the text to the report
 * for the chosen model, then disposes the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal filter dialog. It works only after the two-argument constructor taking Acesso has run,
 * because searching and loading the reasons both go through that object.
 */
public class DlgExtratoCancelamento extends HotkeyDialog {

    /**
     * Id of the person picked in the last search, kept as text. The search callback sets it and
     * ok() pastes it into the filter. A search that returns null clears the visible fields but
     * leaves this value, which ok() then skips because the debtor field is empty.
     */
    String pessoa;
    
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup;
    private JCheckBox ckJuridicas;
    private JCheckBox ckParceladas;
    private JCheckBox ckTodosCancelamentos;
    private JCheckBox ckTodosExercicios;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtDevedor;
    private EddyFormattedTextField txtDtFinal;
    private EddyFormattedTextField txtDtInicial;
    private EddyFormattedTextField txtExercicio;
    private EddyFormattedTextField txtInscricao;
    /**
     * Its items are the three literal labels set in initComponents. ok() and its switch compare
     * against those exact strings, so renaming a label changes which filters and which report are
     * used.
     */
    private JComboBox<String> txtModelo;
    /**
     * Raw combo whose items are Valor objects added by preencherComboMotivoCancelamento. ok()
     * casts the selection back to Valor, so anything added here must be a Valor.
     */
    private JComboBox txtMotivoCancelamento;
    
    /**
     * Supplies the database connection for the search dialog and a fresh transaction for loading
     * the reasons. It is also passed to every report. It is assigned only by the constructor that
     * takes it.
     */
    Acesso acesso;

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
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
        jPanel5 = new JPanel();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        txtInscricao = new EddyFormattedTextField();
        ckJuridicas = new JCheckBox();
        ckParceladas = new JCheckBox();
        txtDevedor = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        txtExercicio = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        ckTodosExercicios = new JCheckBox();
        jLabel8 = new JLabel();
        txtDtInicial = new EddyFormattedTextField();
        txtDtFinal = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        txtModelo = new JComboBox<>();
        txtMotivoCancelamento = new JComboBox();
        jLabel11 = new JLabel();
        ckTodosCancelamentos = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Once the dialog appears, focus goes to the inscription field, so the user can type an
        // inscription and press Enter to search straight away.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // Header strip with the title, the hint text and the print icon, placed at the top of the
        // content pane.
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("EXTRATO CANCELAMENTO");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator2.setBackground(new Color(238, 238, 238));
        jSeparator2.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 306, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE))
        );

        // The header goes north, the button bar south and the filter body in the centre of the
        // dialog's border layout.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel and the F5 hook both end in fechar(), so the two ways of closing behave alike.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        // View and the F6 hook both call ok(), which builds the filter, opens the report and then
        // closes the dialog.
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(387, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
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
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Buscar por:");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        // A click on the search link runs the same search as eventoF9. The key listener below is
        // wired to an empty handler.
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

        txtInscricao.setFont(new Font("Dialog", 0, 11));
        // Enter here starts the search. With text present it searches that inscription directly;
        // with none it opens the search dialog.
        txtInscricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        ckJuridicas.setBackground(new Color(255, 255, 255));
        ckJuridicas.setFont(new Font("DejaVu Sans", 0, 11));
        ckJuridicas.setText("Imprimir informações jurídicas");

        ckParceladas.setBackground(new Color(255, 255, 255));
        ckParceladas.setFont(new Font("DejaVu Sans", 0, 11));
        ckParceladas.setText("Imprimir sem dívidas parceladas");

        // The debtor name is not typed. It is filled only from the search result, together with
        // the id in pessoa that ok() filters by.
        txtDevedor.setEditable(false);
        txtDevedor.setFont(new Font("Dialog", 0, 11));
        txtDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Inscrição:");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Devedor:");

        txtExercicio.setFont(new Font("Dialog", 0, 11));
        txtExercicio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExercicioKeyPressed(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Exercício:");

        ckTodosExercicios.setBackground(new Color(255, 255, 255));
        ckTodosExercicios.setFont(new Font("Dialog", 0, 11));
        ckTodosExercicios.setText("Todos Exercícios");
        // Ticking "all exercises" only clears the exercise field. ok() leaves out the exercise
        // clause whenever that field is empty, so the check box has no other effect on the filter.
        ckTodosExercicios.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ckTodosExerciciosMouseClicked(evt);
            }
        });

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Dt. Cancelamento:");

        txtDtInicial.setFont(new Font("Dialog", 0, 11));
        // Date fields use the dd/mm/yyyy mask. ok() strips the same mask pattern to decide whether
        // each date was entered.
        txtDtInicial.setMask("##/##/####");
        txtDtInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtInicialKeyPressed(evt);
            }
        });

        txtDtFinal.setFont(new Font("Dialog", 0, 11));
        txtDtFinal.setMask("##/##/####");
        txtDtFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtFinalKeyPressed(evt);
            }
        });

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Ate");

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("Modelo:");

        // Model 1 makes ok() also filter on the item-level DI columns and allows the
        // unpaid-instalment filter. Model 2 and model 3 filter only on the D columns.
        txtModelo.setModel(new DefaultComboBoxModel<>(new String[] { "MODELO 1", "MODELO 2", "MODELO 3" }));

        txtMotivoCancelamento.setFont(new Font("Dialog", 0, 11));
        txtMotivoCancelamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtMotivoCancelamentoActionPerformed(evt);
            }
        });

        jLabel11.setFont(new Font("Dialog", 0, 11));
        jLabel11.setText("Motivo:");

        ckTodosCancelamentos.setBackground(new Color(255, 255, 255));
        ckTodosCancelamentos.setFont(new Font("DejaVu Sans", 0, 11));
        ckTodosCancelamentos.setText("Imprimir todos os cancelamentos já feitos");
        // The checked state of this box is read only in ok(). When it is unchecked, ok() requires
        // a cancellation date to be present.
        ckTodosCancelamentos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckTodosCancelamentosActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel3)
                            .add(jLabel4)
                            .add(jLabel7)
                            .add(jLabel5)
                            .add(jLabel8))
                        .add(18, 18, 18)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtDevedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel1)
                                    .add(txtInscricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(txtExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(25, 25, 25))
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(txtDtInicial, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(18, 18, 18)))
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(ckTodosExercicios)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel9)
                                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(txtDtFinal, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))))))
                    .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel10)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(GroupLayout.TRAILING, ckTodosCancelamentos, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(ckParceladas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(ckJuridicas)
                            .add(txtModelo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                        .add(jLabel11)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtMotivoCancelamento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel3)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtInscricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel7)
                        .add(txtExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(ckTodosExercicios))
                .add(11, 11, 11)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(txtDtInicial, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtDtFinal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel9))
                .add(12, 12, 12)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel11)
                    .add(txtMotivoCancelamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtModelo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10))
                .add(18, 18, 18)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckParceladas)
                    .add(ckTodosCancelamentos))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckJuridicas))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the layouts above. The constructor calls
        // centralizar() after initComponents, so centring uses this packed size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok();
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
    }//GEN-LAST:event_lblBuscarKeyPressed

    /**
     * Only Enter is handled. Other keys reach the field normally.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtInscricaoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtInscricaoKeyPressed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        txtInscricao.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void txtDevedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDevedorKeyPressed
    }//GEN-LAST:event_txtDevedorKeyPressed

    private void txtExercicioKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtExercicioKeyPressed
    }//GEN-LAST:event_txtExercicioKeyPressed

    /**
     * Reacts to mouse clicks only, so toggling the box from the keyboard does not clear the
     * exercise.
     */
    private void ckTodosExerciciosMouseClicked(MouseEvent evt) {//GEN-FIRST:event_ckTodosExerciciosMouseClicked
        txtExercicio.setText("");
    }//GEN-LAST:event_ckTodosExerciciosMouseClicked

    private void txtDtInicialKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtInicialKeyPressed
    }//GEN-LAST:event_txtDtInicialKeyPressed

    private void txtDtFinalKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtFinalKeyPressed
    }//GEN-LAST:event_txtDtFinalKeyPressed

    private void txtMotivoCancelamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtMotivoCancelamentoActionPerformed
    }//GEN-LAST:event_txtMotivoCancelamentoActionPerformed

    private void ckTodosCancelamentosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckTodosCancelamentosActionPerformed
    }//GEN-LAST:event_ckTodosCancelamentosActionPerformed

    /**
     * Same action as the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same action as the View button.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Runs the person search with a fixed condition, so it lists only people that condition
     * selects: a status of 2 on the debt or the item, or an item cancellation value above zero.
     * The callback always clears inscription, debtor and exercise first, so a null result leaves
     * them empty. A person result fills them again and stores the id in pessoa.
     */
    protected void eventoF9() {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {

                txtInscricao.setText("");
                txtDevedor.setText("");
                txtExercicio.setText("");

                if (p != null) {
                    txtInscricao.setText(p.getInscricao());
                    pessoa = p.getId_pessoa()+"";
                    txtDevedor.setText(p.getNome());
                    txtExercicio.setText(Util.extrairStr(p.getExercicio()));
                    
                }
            }
        }, "((DI.STATUS = 2 OR D.STATUS = 2) or (di.vl_cancelamento > 0))", "Busca de Devedores");

        // Read after the search dialog is built but before any callback can run, so it still holds
        // what the user typed.
        String inscricao = txtInscricao.getText().trim();

        // An empty inscription opens the search dialog for browsing. Otherwise buscar searches
        // with the typed inscription and the argument 0.
        if (inscricao.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(inscricao, 0);
        }

    }

    /**
     * Creates new form DlgExtratoCancelamento
     */
    public DlgExtratoCancelamento(java.awt.Frame parent, boolean modal) {
        // Calls only the superclass constructor. It builds no components and leaves acesso null.
        super(parent, modal);
    }

    /**
     * The order is required. initComponents creates the reason combo, and acesso must be assigned
     * before preencherComboMotivoCancelamento, because that method opens its transaction through
     * acesso.
     */
    public DlgExtratoCancelamento(Frame parent, Acesso acesso) {

        super(parent, true);
        initComponents();
        centralizar();

        this.acesso = acesso;        
        preencherComboMotivoCancelamento();
    }
    
    /**
     * Loads every reason whose TIPO is 0 as a Valor item, with DESCRICAO as the alias and
     * ID_MOTIVO as the value. On an exception the stack trace is printed and the combo keeps
     * whatever rows were added before the failure.
     */
    private void preencherComboMotivoCancelamento() {

        try {
            Connection c = acesso.novaTransacao();

            try {

                String sql = "SELECT ID_MOTIVO, DESCRICAO FROM DIVIDA_MOTIVO WHERE TIPO = 0";
                ResultSet qry = c.createStatement().executeQuery(sql);
                
                
                while (qry.next()) {
                   
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtMotivoCancelamento.addItem(v);
                }
                
                
                // Clears the selection after loading, so ok() adds no reason clause until the user
                // picks one.
                txtMotivoCancelamento.setSelectedIndex(-1);

            } finally {
                // The connection is closed in finally, so it is released even when the query or
                // the loop throws.
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Builds the filter as a run of " AND ..." clauses, each added only when its input is filled.
     * It then picks the report by the model label, shows it and disposes the dialog. The text is
     * empty only when "all cancellations" is ticked and every other filter is blank. Example:
     * model 2, inscription 123, a reason chosen, the box unticked. The result is the inscription
     * clause, then " AND (D.MOTIVO_CANC = " with the quoted reason description and ")", then " AND
     * D.DT_CANCELAMENTO IS NOT NULL". That text goes to RptExtratoCancelamentoTipo.
     */
    private void ok() {
        StringBuffer pesquisa = new StringBuffer();
        
         
        // The trimmed inscription is passed through Util.quotarStr before it is appended.
        if (!(txtInscricao.getText().trim().equals(""))) {
            pesquisa.append(" AND ");
            pesquisa.append("D.INSCRICAO= " + Util.quotarStr(txtInscricao.getText().trim()));
        }
        
        // The debtor filter uses the id stored in pessoa. The field cannot be typed in, so its text
        // is always the name of the last search's choice.
        if (!(txtDevedor.getText().trim().equals(""))) {
            pesquisa.append(" AND ");
            pesquisa.append("D.ID_PESSOA =  " + pessoa);  
        }
         
        // The exercise field is filled by the search or typed by the user. Clearing it, for
        // example through the "all exercises" box, leaves out this clause.
        if (!(txtExercicio.getText().trim().equals(""))) {
            pesquisa.append(" AND ");
            pesquisa.append("D.ID_EXERCICIO = " + Util.quotarStr(txtExercicio.getText().trim()));
        }

        // The unpaid-instalment filter applies only to model 1. Its clause accepts DI.PARCELADO
        // values of 0 or null.
        if (txtModelo.getSelectedItem().toString().equals("MODELO 1") && ckParceladas.isSelected() ) {
            pesquisa.append(" AND ");
            pesquisa.append("(DI.PARCELADO = 0 OR DI.PARCELADO IS NULL)");
        }
        
        // Without a selection no reason filter is added. Model 1 matches either the debt's
        // MOTIVO_CANC against the reason description or the item's ID_MOTIVO against the reason
        // id. The other models check only the description.
        if ((txtMotivoCancelamento.getSelectedItem()) != null) {  
           if(txtModelo.getSelectedItem().toString().equals("MODELO 1"))
           {
            pesquisa.append(" AND (D.MOTIVO_CANC = ").append(Util.quotarStr(((Valor) txtMotivoCancelamento.getSelectedItem()).getAlias()))
            .append(" OR DI.ID_MOTIVO = ").append(Util.quotarStr(((Valor) txtMotivoCancelamento.getSelectedItem()).getValor())).append(")");
           }
           else{ pesquisa.append(" AND (D.MOTIVO_CANC = ").append(Util.quotarStr(((Valor) txtMotivoCancelamento.getSelectedItem()).getAlias())).append(")");}
        }
        
        
       // A date range is added only when both fields hold digits once the mask is removed. With
       // only one date entered, no date clause is added at all. The masked text, slashes included,
       // is what gets quoted into the BETWEEN clause.
       if (Util.desmascarar("##/##/####",txtDtInicial.getText()).trim().length() != 0 && Util.desmascarar("##/##/####",txtDtFinal.getText()).trim().length() != 0 ) {
           if(txtModelo.getSelectedItem().toString().equals("MODELO 1"))
           {
            pesquisa.append(" AND (D.DT_CANCELAMENTO BETWEEN ").append(Util.quotarStr(txtDtInicial.getText())).append(" AND ")
            .append(Util.quotarStr(txtDtFinal.getText())).append("OR DI.DT_CANCELAMENTO BETWEEN ").append(Util.quotarStr(txtDtInicial.getText()))
            .append(" AND ").append(Util.quotarStr(txtDtFinal.getText())).append(")");
           }
           else{ pesquisa.append(" AND (D.DT_CANCELAMENTO BETWEEN ").append(Util.quotarStr(txtDtInicial.getText())).append(" AND ") .append(Util.quotarStr(txtDtFinal.getText())) .append(")"); }
        }
        
        // Unless "all cancellations" is ticked, the cancellation date must be present. Model 1
        // requires it on both the debt and the item, the other models only on the debt.
        if (!ckTodosCancelamentos.isSelected()) {
            
            if(txtModelo.getSelectedItem().toString().equals("MODELO 1")){ pesquisa.append(" AND D.DT_CANCELAMENTO IS NOT NULL AND DI.DT_CANCELAMENTO IS NOT NULL"); }
            else { pesquisa.append(" AND D.DT_CANCELAMENTO IS NOT NULL"); }
        }     
        
            
        
        // Model 1 opens RptExtratoCancelamento, model 2 opens RptExtratoCancelamentoTipo, and any
        // other label, here model 3, falls to the default RptCertidaoCancelamento. Each report
        // receives acesso, null and the same filter text.
        switch(txtModelo.getSelectedItem().toString())
        {
            case "MODELO 1":    RptExtratoCancelamento rpt = new RptExtratoCancelamento(acesso, null, pesquisa.toString()); rpt.exibirRelatorio();  break;
            case "MODELO 2":  RptExtratoCancelamentoTipo  rpt2 = new RptExtratoCancelamentoTipo (acesso, null, pesquisa.toString()); rpt2.exibirRelatorio();  break;
            default:   RptCertidaoCancelamento rpt3 = new RptCertidaoCancelamento(acesso, null, pesquisa.toString()); rpt3.exibirRelatorio(); break;
        }
        
        // The dialog is disposed once the report call returns, so each view uses a new dialog.
        fechar();
    }

}
