/*
 * Shows a modal dialog where the user picks filters for a report of debts, then turns those
 * choices into SQL fragments for RptRelacaoDividasNaoExecutadas. initComponents builds the form,
 * and the Acesso constructor hides the inscription panel, which a mouse click on the inscription
 * radio later shows or hides. Enter in the inscription field or a click on the F9 label opens
 * DlgBuscaPessoaDivida, whose callback fills the inscription, the debtor name and id_pessoa. The
 * Visualizar button or eventoF6 runs ok(), which validates through pertitirSalvar, resolves the
 * person, builds the year and DT_NAO_EXECUTAR fragments, shows the report and disposes the dialog.
 * Cancelar and eventoF5 only dispose it.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog, from which the eventoF5, eventoF6 and eventoF9 hooks and centralizar come;
 * the button and label texts advertise those same keys.
 */
public class DlgRelacaoDividasNaoExecutadas extends HotkeyDialog {

    String pessoa;
    /**
     * Set by the search callback, and read again in ok() from the inscription as typed when the
     * inscription filter is on.
     */
    int id_pessoa;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Holds only the three status radios, so picking one clears the others. rbInscricao is left
     * out, so it toggles on its own and can be combined with any status. None of the three starts
     * selected, which is why pertitirSalvar demands a choice.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel panelExercicio;
    private JPanel panelInscricao;
    private JPanel pnlCorpo;
    private JRadioButton rbDividasBloqueadas;
    private JRadioButton rbDividasNaoExecutadas;
    private JRadioButton rbInscricao;
    private JRadioButton rbTodasDividas;
    /**
     * Display only: made non-editable in initComponents, filled by the search callback and never
     * read by ok().
     */
    private EddyFormattedTextField txtDevedor;
    /**
     * Upper year of the range; pertitirSalvar caps both year fields at 4 characters, and ok()
     * applies a year filter only when both are filled.
     */
    private EddyFormattedTextField txtExerFinal;
    private EddyFormattedTextField txtExerInicial;
    /**
     * Its trimmed text, not the name shown in txtDevedor, is what ok() uses to look up the person
     * for the report.
     */
    private EddyFormattedTextField txtInscricao;
    /**
     * Supplies the connection for the search dialog and for the inscription lookup in ok(), and is
     * passed whole to the report.
     */
    Acesso acesso;

    /**
     * Builds three areas in the content pane: the header at PAGE_START, the button bar at SOUTH
     * and the options body at CENTER, then pack() sizes the dialog to their preferred sizes. It
     * must run before anything touches the fields, which is why the constructor calls it first.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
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
        panelInscricao = new JPanel();
        jLabel4 = new JLabel();
        txtInscricao = new EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        jLabel5 = new JLabel();
        txtDevedor = new EddyFormattedTextField();
        rbInscricao = new JRadioButton();
        rbTodasDividas = new JRadioButton();
        panelExercicio = new JPanel();
        jLabel9 = new JLabel();
        txtExerInicial = new EddyFormattedTextField();
        jLabel10 = new JLabel();
        txtExerFinal = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        rbDividasBloqueadas = new JRadioButton();
        rbDividasNaoExecutadas = new JRadioButton();
        jLabel3 = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Runs each time the dialog becomes visible and sends focus to the inscription field.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE DÍVIDAS NÃO EXECUTADAS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        // getResource looks the image up from the classpath root; if it is absent the URL is null
        // and the ImageIcon constructor throws, so the dialog cannot be built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator2.setBackground(new Color(238, 238, 238));
        jSeparator2.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack on the left, and the icon is pushed to the right edge by a gap
        // that starts at 143 and grows with the width; the separator spans the full width below.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 143, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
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

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        // Alt+C cancels and, on the next button, Alt+O previews, alongside the F5 and F6 hooks
        // named in the texts.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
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
        // The leading gap of 274, allowed to grow to Short.MAX_VALUE, takes up any extra width, so
        // Visualizar then Cancelar stay pinned to the right edge.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(274, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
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
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));

        panelInscricao.setBackground(new Color(255, 255, 255));

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Inscrição:");

        txtInscricao.setFont(new Font("Dialog", 0, 11));
        // Enter here starts the same search as F9, using the typed inscription when there is one.
        txtInscricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // A click on the F9 label runs the same search as the F9 hook.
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

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Devedor:");

        // Read-only because its value only comes from the chosen person in the search callback.
        txtDevedor.setEditable(false);
        txtDevedor.setFont(new Font("Dialog", 0, 11));
        txtDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        GroupLayout panelInscricaoLayout = new GroupLayout(panelInscricao);
        panelInscricao.setLayout(panelInscricaoLayout);
        // The inscription field keeps a fixed width of 288 with the F9 label pushed right by a
        // growing gap, while the devedor field stretches across the row below.
        panelInscricaoLayout.setHorizontalGroup(
            panelInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelInscricaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelInscricaoLayout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 42, Short.MAX_VALUE)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(panelInscricaoLayout.createSequentialGroup()
                        .add(jLabel5)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtDevedor, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)))
                .addContainerGap())
        );
        panelInscricaoLayout.setVerticalGroup(
            panelInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelInscricaoLayout.createSequentialGroup()
                .add(panelInscricaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelInscricaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            )
        );

        rbInscricao.setBackground(new Color(255, 255, 255));
        rbInscricao.setFont(new Font("Dialog", 0, 11));
        rbInscricao.setText("Busca Por Inscrição:");
        // Listens for mouse clicks to keep panelInscricao's visibility in step with this radio's
        // selection.
        rbInscricao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                rbInscricaoMouseClicked(evt);
            }
        });

        rbTodasDividas.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbTodasDividas);
        rbTodasDividas.setFont(new Font("Dialog", 0, 11));
        rbTodasDividas.setText("Visualizar Todas as Dívidas, Bloqueadas e não Executadas.");

        panelExercicio.setBackground(new Color(255, 255, 255));

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Exercicio Inicial :");

        txtExerInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExerInicialKeyPressed(evt);
            }
        });

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("Exercicio Final: ");

        txtExerFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExerFinalKeyPressed(evt);
            }
        });

        GroupLayout panelExercicioLayout = new GroupLayout(panelExercicio);
        panelExercicio.setLayout(panelExercicioLayout);
        panelExercicioLayout.setHorizontalGroup(
            panelExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExerInicial, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel10)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExerFinal, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        panelExercicioLayout.setVerticalGroup(
            panelExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtExerInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel9)
                .add(txtExerFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel10))
        );

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca pelo intervalo dos Exercicios:");

        rbDividasBloqueadas.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbDividasBloqueadas);
        rbDividasBloqueadas.setFont(new Font("Dialog", 0, 11));
        rbDividasBloqueadas.setText("Visualizar apenas Dívidas Bloqueadas.");

        rbDividasNaoExecutadas.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbDividasNaoExecutadas);
        rbDividasNaoExecutadas.setFont(new Font("Dialog", 0, 11));
        rbDividasNaoExecutadas.setText("Visualizar apenas Dívidas não Executadas.");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Para visualizar, independente do exercicio, deixar o campo em branco.");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelInscricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(rbInscricao)
                    .add(rbDividasNaoExecutadas)
                    .add(rbDividasBloqueadas)
                    .add(rbTodasDividas)
                    .add(jLabel1)
                    .add(panelExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel3))
                .addContainerGap())
        );
        // Top to bottom: the inscription radio and its panel, the year caption, hint and year
        // fields, then the three status radios.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(rbInscricao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelInscricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(27, 27, 27)
                .add(jLabel1)
                .add(2, 2, 2)
                .add(jLabel3)
                .add(2, 2, 2)
                .add(panelExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24)
                .add(rbDividasNaoExecutadas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbDividasBloqueadas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbTodasDividas)
                .addContainerGap())
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the layouts above, so the constructor can center it afterwards.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Closes without building the report; nothing typed is kept.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed

        // Validation, report display and closing all happen in ok().
        ok();

    }//GEN-LAST:event_btnImprimirActionPerformed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed

    }//GEN-LAST:event_lblBuscarKeyPressed

    /**
     * Only Enter reacts; with text in the field the search runs for that inscription, and with an
     * empty field the search dialog opens.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtInscricaoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtInscricaoKeyPressed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Requests focus even while panelInscricao is still hidden by the constructor.
        txtInscricao.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void txtDevedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDevedorKeyPressed

    }//GEN-LAST:event_txtDevedorKeyPressed

    private void txtExerInicialKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtExerInicialKeyPressed

    }//GEN-LAST:event_txtExerInicialKeyPressed

    private void txtExerFinalKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtExerFinalKeyPressed

    }//GEN-LAST:event_txtExerFinalKeyPressed

    /**
     * Called after the click has toggled the radio, so isSelected already holds the new state.
     * Only visibility changes here; pertitirSalvar and ok() read rbInscricao.isSelected()
     * directly, not whether the panel is shown.
     */
    private void rbInscricaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_rbInscricaoMouseClicked
        if (rbInscricao.isSelected()) {
            panelInscricao.setVisible(true);
        } else {
            panelInscricao.setVisible(false);
        }
    }//GEN-LAST:event_rbInscricaoMouseClicked

    /**
     * Same action as the Cancelar button, labelled F5.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same action as the Visualizar button, labelled F6.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Builds the search dialog with the shared connection, a callback that fills this form, a
     * fixed condition on D.STATUS and a window title, then either shows it or searches by the
     * typed inscription.
     */
    protected void eventoF9() {

        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(),
                new DlgBuscaPessoaDivida.Callback() {
                    @Override
                    public void acao(DlgBuscaPessoaDivida.Pessoa p) {

                        // Both fields are cleared first, so a null result leaves them empty
                        // instead of showing a stale person. id_pessoa is not reset then, but ok()
                        // resolves it again from the text, and pertitirSalvar rejects an empty
                        // inscription when that filter is on.
                        txtInscricao.setText("");
                        txtDevedor.setText("");

                        if (p != null) {
                            txtInscricao.setText(p.getInscricao());
                            txtDevedor.setText(p.getNome());
                            // ok() keeps this person when it is one of the typed inscription's.
                            id_pessoa = p.getId_pessoa();

                        }
                    }
                }, "D.STATUS <> 2 AND D.STATUS <> 1", "Busca de Devedores");

        // An empty inscription opens the dialog for a free search; otherwise buscar is called with
        // the trimmed text and 0.
        String inscricao = txtInscricao.getText().trim();
        if (inscricao.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(inscricao, 0);
        }
    }

    public DlgRelacaoDividasNaoExecutadas(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal, since true is passed up. initComponents runs first so the fields exist before
     * centralizar and before panelInscricao is hidden; nothing reads acesso until a search or ok()
     * runs, so storing it afterwards is enough.
     */
    public DlgRelacaoDividasNaoExecutadas(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        // acesso is kept for the search and report, which both take it or its connection.
        this.acesso = acesso;
        // Starts hidden to match rbInscricao, which starts unselected.
        panelInscricao.setVisible(false);

    }

    /**
     * Shared exit for Cancelar, F5 and the end of ok(); dispose releases the dialog instead of
     * only hiding it.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Shows an alert for the first rule broken and returns false, or returns true when all pass.
     * The order is year lengths, then a status choice, then the inscription. An initial year of
     * "20100" has 5 characters, so the year message appears even if no status was picked. Empty
     * year fields pass with length 0, and only the length is checked here.
     */
    public boolean pertitirSalvar() {

        if (txtExerInicial.getText().length() <= 4 && txtExerFinal.getText().length() <= 4) {
            // One of the grouped radios must be on, since ok() builds the DT_NAO_EXECUTAR
            // fragments from whichever is selected.
            if (!rbDividasBloqueadas.isSelected() && !rbDividasNaoExecutadas.isSelected() && !rbTodasDividas.isSelected()) {
                Util.mensagemAlerta("Escolha uma opção das dividas Bloqueadas ou Não executadas");
                return false;
            }

            if (rbInscricao.isSelected()) {
                // The person filter in ok() is read from this inscription text.
                if (txtInscricao.getText().isEmpty()) {
                    // Tests the raw text, while ok() trims it before the lookup.
                    Util.mensagemAlerta("Escolha uma Pessoa clique em 'F9' ");
                    return false;
                }
            }

        } else {
            Util.mensagemAlerta("Campo Exercicio contém mais caracteres do que o permitido.");
            return false;
        }
        return true;
    }

    /**
     * Any rule failure leaves the dialog open with the user's input intact; the report is built
     * only after validation and a successful person lookup.
     */
    private void ok() {
        if (!pertitirSalvar()) {
            return;
        }

        String dt_naoExecutarPar = "";
        String dt_naoExecutarDiv = "";
        String dt_vencimento, exercicio;

        StringBuilder pesquisaPessoa = new StringBuilder();
        if (rbInscricao.isSelected()) {
            // The person is read from the inscription as typed, which may have been typed or edited
            // without a search; of several people with that inscription, the one searched stays.
            try (PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT ID_PESSOA FROM DIVIDA WHERE INSCRICAO = ? ORDER BY ID_PESSOA = ? DESC")) {
                // ORDER BY ID_PESSOA = ? DESC puts first the row whose id equals the last searched
                // id. Example: inscription "123" with rows for ids 7 and 9 and id_pessoa 9 gives 9
                // first, so 9 stays. If id_pessoa is 0 or belongs to another inscription, no row
                // matches and whichever row the database returns first wins.
                ps.setString(1, txtInscricao.getText().trim());
                ps.setInt(2, id_pessoa);
                ResultSet rs = ps.executeQuery();
                // With no row for the inscription id_pessoa becomes 0, so the fragment still gets
                // a number, " AND P.ID_PESSOA = 0".
                id_pessoa = rs.next() ? rs.getInt(1) : 0;
            } catch (SQLException e) {
                // A failed lookup reports the error and returns, so no report opens and the dialog
                // stays.
                Util.erro("Falha ao buscar a inscrição.", e);
                return;
            }
            // The id is an int, so it is appended without quoting, giving for example " AND
            // P.ID_PESSOA = 9".
            pesquisaPessoa.append(" AND P.ID_PESSOA = ").append(id_pessoa);

        } else {
            // Without the inscription filter the person fragment stays empty and the report is not
            // narrowed by person.
            pesquisaPessoa.append("");
        }

        // Both years are needed; with only one filled, neither the due date nor the exercise
        // filter is applied. Example: 2010 and 2012 give " AND DPI.DT_VENCIMENTO BETWEEN
        // '01-01-2010' AND '31-12-2012'", from the first day of the initial year to the last day
        // of the final year in day-month-year text.
        if (!txtExerInicial.getText().isEmpty() && !txtExerFinal.getText().isEmpty()) {
            // apostrophes are doubled so the typed year cannot close the SQL literal
            dt_vencimento = " AND DPI.DT_VENCIMENTO BETWEEN '01-01-" + txtExerInicial.getText().replace("'", "''") + "' AND '31-12-" + txtExerFinal.getText().replace("'", "''") + "'";
            // Uses the same two years against D.ID_EXERCICIO, each wrapped by Util.quotarStr
            // instead of the apostrophe doubling used for the date fragment.
            exercicio = " AND D.ID_EXERCICIO BETWEEN " + Util.quotarStr(txtExerInicial.getText()) + " AND " + Util.quotarStr(txtExerFinal.getText());
        } else {
            dt_vencimento = "";
            exercicio = "";
        }

        // These fragments start with AND so the report can append them to a WHERE clause it
        // already has. D restricts the debt and DP restricts its parcels.
        if (rbDividasNaoExecutadas.isSelected()) {
            dt_naoExecutarDiv = " AND D.DT_NAO_EXECUTAR IS NULL";
            dt_naoExecutarPar = " AND DP.DT_NAO_EXECUTAR IS NULL ";
        } else if (rbDividasBloqueadas.isSelected()) {
            dt_naoExecutarDiv = " AND D.DT_NAO_EXECUTAR IS NOT NULL";
            dt_naoExecutarPar = " AND DP.DT_NAO_EXECUTAR IS NOT NULL ";
        } else if (rbTodasDividas.isSelected()) {
            dt_naoExecutarDiv = "";
            dt_naoExecutarPar = "";
        }

        // All five fragments are Strings passed by position (person, due date, exercise, debt
        // status, parcel status), so swapping two would compile and quietly apply filters to the
        // wrong place.
        RptRelacaoDividasNaoExecutadas rpt = new RptRelacaoDividasNaoExecutadas(acesso, pesquisaPessoa.toString(), dt_vencimento, exercicio, dt_naoExecutarDiv, dt_naoExecutarPar);
        rpt.exibirRelatorio();
        // Runs after exibirRelatorio returns, so the filter dialog closes once the report has been
        // shown.
        fechar();
    }
}
