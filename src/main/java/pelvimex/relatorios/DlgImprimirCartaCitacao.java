/*
 * Swing dialog for printing a citation letter for one debt that is linked to a petition. The user
 * types an inscription or a name and runs a search (Enter, F9 or the binoculars label), which
 * opens the debtor search dialog. Its callback looks up the chosen debt and fills the name and
 * inscription fields plus the hidden person and petition ids. Printing (F6 button) checks both
 * fields, turns the search mode and those ids into a filter fragment, and hands it to
 * RptCartaCitacao before closing. The inscription field is read-only, so a search must fill it
 * before printing is allowed.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDividaExecucao;

import eddydata.modelo.janela.DlgProgresso;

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
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgImprimirCartaCitacao extends HotkeyDialog {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Both ids stay 0 until the search callback finds a matching row; construirWhere writes them
     * into the report filter as plain numbers.
     */
    private int id_peticao, id_pessoa;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtBusca;
    /**
     * The selected index is read in two places: eventoF9 passes it as the search mode, and
     * construirWhere uses it to choose which person clause to emit. Index 0 is inscription and
     * index 1 is name.
     */
    private JComboBox txtBuscarPor;
    /**
     * Filled only by the search callback, because initComponents makes it non-editable;
     * permitirGerar treats it being empty as "no debt chosen yet".
     */
    private EddyFormattedTextField txtInscricao;

    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator2 = new JSeparator();
        jSeparator1 = new JSeparator();
        jPanel5 = new JPanel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        txtBusca = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        txtInscricao = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRESSÃO DE DA CARTA DE CITAÇÃO");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Escolha uma das opções para imprimir os processos.");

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
                .addPreferredGap(LayoutStyle.RELATED, 184, Short.MAX_VALUE)
                .add(jLabel6)
                .add(87, 87, 87))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(jPanel1Layout.createSequentialGroup()
                .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                .add(11, 11, 11)))
                )
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Imprimir");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(413, Short.MAX_VALUE)
                .add(btnVisualizar)
                .add(20, 20, 20)
                .add(btnCancelar))
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 613, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(5, 5, 5)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Buscar por:");

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Busca:");

        txtBuscarPor.setBackground(new Color(250, 250, 250));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // The order of these two entries sets the indexes 0 and 1 that eventoF9 and construirWhere
        // test, so reordering them swaps both the search mode and the filter clause.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[]{"Inscrição", "Nome"}));

        txtBusca.setFont(new Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Nº Inscrição");

        // Read-only so the inscription always comes from a search result rather than from typing,
        // which keeps it consistent with id_pessoa and id_peticao.
        txtInscricao.setEditable(false);
        txtInscricao.setFont(new Font("Dialog", 0, 11));

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        // This listener fires only while the label itself has keyboard focus; from the text field,
        // Enter triggers the same search.
        lblBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel9))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 410, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)))
                .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel7)
                .add(27, 27, 27)
                .add(jLabel8)))
                .addContainerGap(40, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel7)
                .add(jLabel8))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(jLabel9))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                .add(559, 559, 559))
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 567, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(29, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(7, 7, 7)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        
        fechar();

    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        
        eventoF6();

    }

    private void txtBuscaKeyPressed(KeyEvent evt) {

        // Any other key is ignored here, so typing in the field never starts a search by itself.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }

    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        
        eventoF9();

    }

    private void lblBuscarKeyPressed(KeyEvent evt) {
        
        if (evt.getKeyCode() == KeyEvent.VK_F9) {
            eventoF9();
        }

    }
    
    /**
     * The button captions advertise F5 and F6; these hooks and the buttons lead to the same close
     * and print actions.
     */
    protected void eventoF5() {
        
        fechar();
    }
    
    protected void eventoF6() {

        ok();

    }

    /**
     * This constructor does not call initComponents() and leaves acesso unset. The dialog it
     * creates has no components, and its search and print actions depend on those fields.
     */
    public DlgImprimirCartaCitacao(java.awt.Frame parent, boolean modal) {
        // Only calls the superclass constructor.
        super(parent, modal);
    }

    /**
     * Creates new form
     *
     * @param acesso
     * @param parent
     */
    public DlgImprimirCartaCitacao(java.awt.Frame parent, Acesso acesso) {
        // The dialog is always non-modal here, whatever the caller might prefer.
        super(parent, false);
        initComponents();
        // Runs after initComponents has called pack(), so the dialog already has its size when it
        // is positioned.
        centralizar();
        // acesso is assigned only after the components are built; nothing in initComponents reads
        // it, and the search and print actions need it later.
        this.acesso = acesso;
        progress = new DlgProgresso(parent);
        
    }

    private void fechar() {
        
        dispose();
        
    }

    private boolean permitirGerar(){
        
       // Only the first failing check is reported. The name field is tested before the
       // inscription, so a user with both empty sees only the name alert.
       if(txtBusca.getText().equals("") || txtBusca.getText().length() == 0){
            
            Util.mensagemAlerta("Campo nome está vazio !");
            
            return false;
       } else if(txtInscricao.getText().equals("") || txtInscricao.getText().length() == 0){
            
            Util.mensagemAlerta("Campo Inscrição está vazio !");
            
            return false;
       }
        
        return true;
    }
    
    protected void eventoF9() {
        
        // The search dialog receives the current connection for its own lookup, while the callback
        // below opens a separate one. The empty string and the window title are passed as the last
        // two constructor arguments.
        DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(), new DlgBuscaPessoaDividaExecucao.Callback() {
            
            @Override
            public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                
                // A null person is ignored, leaving the fields and ids exactly as they were.
                if (p != null) {
                    
                    // Uses its own connection, opened and closed within this callback.
                    Connection cnn = acesso.novaTransacao();
                    
                    try {
                        try {
                            
                            // Joins the debt to its type, its person and, through
                            // DIVIDA_DIVIDA_PETICAO, to the petition. Because these are inner
                            // joins, a debt with no linked petition returns no row and the dialog
                            // stays unchanged. The inscription is quoted with Util.quotarStr; the
                            // debt id is appended as a number.
                            String sql_divida
                                    = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, p.id_pessoa,\n"
                                    + "d.livro, d.pagina,d.dt_prescricao,d.obs, d.id_divida, DDP.id_peticao,  dp.execucao_protocolo,\n"
                                    + "dp.n_execucao,EXTRACT(YEAR FROM DP.dt_execucao) AS EXERCICIO_EXECUCAO  , dt.descricao\n"
                                    + "FROM DIVIDA D\n"
                                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                                    + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                                    + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                                    + "where d.inscricao = " + Util.quotarStr(p.getInscricao()) + " \n"
                                    + "and d.id_divida = " + p.getId_divida();

                            ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);
                            rs2 = cnn.createStatement().executeQuery(sql_divida);
                            
                            // Only the first row is used. A debt linked to several petitions
                            // yields several rows, and since there is no ORDER BY, which petition
                            // is taken is not fixed.
                            if (rs2.next()) {
                                
                                // The inscription comes from the chosen person, while the name and
                                // both ids come from the query row, so the four values describe
                                // the same debt and petition.
                                txtInscricao.setText(p.getInscricao());
                                id_peticao = rs2.getInt("ID_PETICAO");
                                // After this, the search field holds the full stored name, even if
                                // the user had typed an inscription. A later search in Nome mode
                                // then searches by that name.
                                txtBusca.setText(rs2.getString("NOME"));
                                id_pessoa = rs2.getInt("ID_PESSOA");
                            }

                            // Only the statement behind rs2 is closed here. The connection itself
                            // is closed by the finally block below.
                            rs2.getStatement().close();
                        } finally {
                            // The finally block closes the connection whether the query succeeds
                            // or throws. The outer catch then reports any failure, including one
                            // from close, through Util.erro.
                            cnn.close();
                        }
                    } catch (Exception ex) {
                        Util.erro("Falha ao obter dados da dívida.", ex);
                    }
                    
                }
            }
        }, "", "Busca de Devedores");

        // The combo index becomes the search mode: 0 for inscription, 1 for name. In both cases
        // the search text first goes through Util.extrairStr.
        if (txtBuscarPor.getSelectedIndex() == 0) {
            dlg.buscar(Util.extrairStr(txtBusca.getText()), 0);
        } else {
            dlg.buscar(Util.extrairStr(txtBusca.getText()), 1);
        }

    }
    
    /**
     * Builds a condition fragment with no leading WHERE that uses the aliases D, P and DP. For
     * example, in Inscrição mode with id_pessoa 12 and id_peticao 7, it returns " D.ID_PESSOA = 12
     * AND DP.ID_PETICAO = 7". In Nome mode with the name MARIA it returns " P.NOME  = 'MARIA' AND
     * DP.ID_PETICAO = 7", quoted by Util.quotarStr.
     */
    private String construirWhere() {

        StringBuffer pesquisa = new StringBuffer();

        // Inscrição mode filters by the person id stored by the callback, not by the inscription
        // text, so the printed letter follows the last search result.
        if (txtBuscarPor.getSelectedIndex() == 0 && !txtBusca.getText().trim().equals("")) {
            pesquisa.append(" D.ID_PESSOA = " + id_pessoa);
        } else if (txtBuscarPor.getSelectedIndex() == 1 && !txtBusca.getText().trim().equals("")) {
            pesquisa.append(" P.NOME  = " + Util.quotarStr(txtBusca.getText()));
        }
        
        // The petition clause is always appended. ok calls this method only after permitirGerar
        // has rejected an empty search field, so a person clause normally comes first.
        pesquisa.append(" AND DP.ID_PETICAO = " + id_peticao);

        return pesquisa.toString();
    }

    /**
     * Holds the most recent fragment built by ok; it stays empty until a print is attempted with
     * valid fields.
     */
    String where = "";

    /**
     * Validates, builds the filter, shows the report and then closes this dialog. When validation
     * fails it returns early and the dialog stays open for correction.
     */
    private void ok() {
        
        if(!permitirGerar()){
            
            return;
        }
        
        where = construirWhere();

        // The report gets this dialog as owner, the same Acesso and the fragment from
        // construirWhere. Any change to the aliases used there must match the query that uses the
        // fragment.
        RptCartaCitacao rpt = new RptCartaCitacao(this, acesso, where);

        rpt.exibirRelatorio();
        
        // The dialog is disposed right after exibirRelatorio returns, so each print needs a new
        // dialog and a new search.
        fechar();
    }   

}
