/*
 * Collects the options for a label report: a sort order, picked from three radio buttons, and an
 * optional debtor name filter. The name can be typed or filled in through a person search dialog,
 * which opens on F9, on Enter in the text field or on a click on the binoculars label. Confirming
 * with F6 or the Visualizar button turns these choices into an ORDER BY fragment and, when a name
 * is present, a WHERE fragment with a LIKE pattern. Both strings go with the shared Acesso to
 * RptGerarEtiqueta, which shows the report, and then the dialog is disposed. Only the Acesso
 * constructor builds the components and stores the Acesso that the search and the report both
 * read.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and overrides its eventoF5, eventoF6 and eventoF9 hooks, so each function
 * key runs the same action as the matching button or search label.
 */
public class DlgImprimirEtiqueta extends HotkeyDialog {

   private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Holds the three ordering radio buttons, so selecting one clears the others; rdNome starts
     * selected.
     */
    private ButtonGroup buttonGroup;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    /**
     * Clicking this label, or pressing F9 while it has focus, opens the debtor search through
     * eventoF9.
     */
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private JRadioButton rdEndEntrega;
    private JRadioButton rdInscricao;
    private JRadioButton rdNome;
    /**
     * Shared text for the debtor name: eventoF9 reads it as the search term, the search callback
     * overwrites it, and ok reads it as the LIKE filter.
     */
    private EddyFormattedTextField txtBusca;
    
    /**
     * Assigned only by the Acesso constructor; eventoF9 reads its connection and ok passes it to
     * the report, so it must be non-null before either of them runs.
     */
    Acesso acesso;

    /**
     * Builds and lays out every component: the white title strip goes at the top of the content
     * pane, the button bar at the bottom, and the body with the name field and ordering panel in
     * the center.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator2 = new JSeparator();
        jPanel3 = new JPanel();
        rdInscricao = new JRadioButton();
        rdNome = new JRadioButton();
        rdEndEntrega = new JRadioButton();
        jLabel8 = new JLabel();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();

        // Closing from the window frame disposes the dialog, the same result fechar gives for
        // Cancelar and F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("GERAR ETIQUETAS PARA EMISSÃO DA CARTA DE COBRANÇA");

        // The image is loaded from the classpath under /img, so it must be packaged with the
        // classes for this method to build the dialog.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo, GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).add(0, 0, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(12, 12, 12)));

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        // Despite the Visualizar label, this button runs ok, the same as F6: it builds and shows
        // the report, then closes the dialog.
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
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(285, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Opções de Impressão", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N

        rdInscricao.setBackground(new Color(250, 250, 250));
        buttonGroup.add(rdInscricao);
        rdInscricao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdInscricao.setText("Ordenar por inscrição");
        rdInscricao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdNome.setBackground(new Color(250, 250, 250));
        buttonGroup.add(rdNome);
        rdNome.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Name order is the default, so confirming without touching the options sorts by P.NOME.
        rdNome.setSelected(true);
        rdNome.setText("Ordenar por nome");
        rdNome.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdEndEntrega.setBackground(new Color(250, 250, 250));
        buttonGroup.add(rdEndEntrega);
        rdEndEntrega.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdEndEntrega.setText("Ordenar por endereço de entrega");
        rdEndEntrega.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(rdInscricao).add(0, 0, Short.MAX_VALUE)).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(rdNome).add(rdEndEntrega)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(rdNome).addPreferredGap(LayoutStyle.RELATED).add(rdInscricao).addPreferredGap(LayoutStyle.RELATED).add(rdEndEntrega).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jLabel8.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel8.setText("Devedor:");

        txtBusca.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Enter in the name field starts the search through eventoF9 instead of confirming the
        // dialog.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        // While the label has focus, F9 is also caught here directly and runs the same search.
        lblBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator2, GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(pnlCorpoLayout.createSequentialGroup().add(jLabel8, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtBusca, GroupLayout.PREFERRED_SIZE, 283, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(8, 8, 8).add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(jLabel8).add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(18, 18, 18).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Runs after every component has been added, so the window is sized from the preferred
        // sizes that the GroupLayouts report.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void txtBuscaKeyPressed(KeyEvent evt) {
            // Only Enter starts the search; all other keys are left to normal text editing.
            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void lblBuscarKeyPressed(KeyEvent evt) {
if (evt.getKeyCode() == KeyEvent.VK_F9){
    eventoF9();
}
    }

    /**
     * Construtor padrão
     *
     */
    public DlgImprimirEtiqueta(Frame parent, boolean modal) {
        // Only passes parent and modality on to HotkeyDialog; no components are built and no
        // Acesso is stored, so the other constructor is the one that yields a working dialog.
        super(parent, modal);
    }

    
    
    public DlgImprimirEtiqueta(Acesso acesso){
                 // A null parent with modal true makes the dialog block its caller once shown.
                 // initComponents runs before centralizar, so the window already has its packed
                 // size when it is centred. acesso is first read by later user actions, so
                 // assigning it last still sets it in time.
                 this(null, true);
          initComponents();
          centralizar();
          this.acesso = acesso;
    }
    
    /**
     * Ação do botão Ok.
     */
    @Override
    protected void eventoF6() {
        // Same action as the Visualizar button.
        ok();
    }

    /**
     * Ação do botão Cancelar.
     */
    @Override
    protected void eventoF5() {
        // Same action as the Cancelar button.
        fechar();
    }

    /**
     * Fechar janela.
     */
    private void fechar() {
        // Releases the window; closing by Cancelar, F5 or the window frame ends in the same way,
        // and ok also ends here after showing the report.
        dispose();
    }

    /**
     * Pressionou F9.
     */
    @Override
    protected void eventoF9() {
        // A new search dialog is built on every call, using the connection from acesso, a callback
        // that fills the name field, an empty string argument and the window title.
        pelvimex.DlgBuscaPessoaDivida dlg = new pelvimex.DlgBuscaPessoaDivida(
            acesso.getConexao(),
            new pelvimex.DlgBuscaPessoaDivida.Callback() {
                @Override
                public void acao(pelvimex.DlgBuscaPessoaDivida.Pessoa p) {
                    // Clearing the field first means a null result leaves it empty rather than
                    // keeping the earlier text.
                    txtBusca.setText("");
                    if(p!=null){
                        txtBusca.setText(p.getNome());
                        String s = p.getId_pessoa()+"";
                    }
                }
            },
            "",
            "Busca de Devedores");
        // Chooses the search mode from the trimmed text: an empty field opens the search dialog so
        // the user can pick a person, while a field holding "  abc " runs buscar("abc", 0)
        // directly.
        String nome = txtBusca.getText().trim();
        if (nome.length() == 0){
            dlg.setVisible(true);
        }else{
            dlg.buscar(nome, 0);
    }
    }
    
    
    
    /**
     * Turns the form into two SQL fragments for RptGerarEtiqueta; the names D.INSCRICAO, P.NOME,
     * CIDADE and ENDERECO must match the query the report runs.
     */
    private void ok() {
        
        String ordem = "";
        // Stays empty when the name field is blank or only spaces, so the report gets no name
        // filter.
        String contribuinte = "";
    
    if(rdInscricao.isSelected()){
        ordem = "ORDER BY D.INSCRICAO";
    }
    else if(rdNome.isSelected()){
        ordem = "ORDER BY P.NOME";
    }
    else if(rdEndEntrega.isSelected()){
        ordem = "ORDER BY CIDADE, ENDERECO";
    }
    else {
        // Fallback for when no ordering button is selected, using the same order as the delivery
        // address option.
        ordem = "ORDER BY CIDADE, ENDERECO";
    }
    // The emptiness check trims the text, but the pattern below uses the untrimmed text, so
    // surrounding spaces become part of it: " abc" yields WHERE P.NOME LIKE '% abc%', and d'x
    // yields LIKE '%d''x%'.
    if(txtBusca.getText().trim().length() > 0){
        // aspas simples duplicadas para não quebrar o literal SQL
        contribuinte = "WHERE P.NOME LIKE '%" + txtBusca.getText().replace("'", "''") + "%'";
    }
        // The report is built and shown first; the dialog is disposed only after exibirRelatorio
        // returns.
        RptGerarEtiqueta rpt = new RptGerarEtiqueta(null, acesso, ordem, contribuinte,false);
        rpt.exibirRelatorio();
        fechar();
    }
    }
