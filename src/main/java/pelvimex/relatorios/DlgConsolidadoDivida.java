/*
 * Collects one or more taxpayer registrations and a tax scope, then opens a consolidated debt
 * report for them. The combo box chooses between the main connection passed to the constructor
 * (labelled "PostgreSQL") and a water database reached over Firebird, which is set up on demand
 * through a configuration dialog that reads ./acesso_agua.ini. F9, the binocular label or Enter in
 * the registration field runs a taxpayer search on the selected connection and records its label
 * in bd. F6 passes the registrations, the due-installments flag, both connections and bd to
 * RptExtratoConsolidado, then closes. The conexao_firebird flag, shared by the combo handler, the
 * search and the connection callback, stops further connection attempts once one has succeeded.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Propriedades;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.DlgConfigurarSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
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
 * The protected eventoF5, eventoF6 and eventoF9 methods match the F5, F6 and F9 captions on the
 * buttons and the search link, and each runs the same action as its button or link.
 */
public class DlgConsolidadoDivida extends HotkeyDialog {

    /**
     * Database label of the last search, "Firebird" for index 1 of txtTributos and "PostgreSQL"
     * otherwise; it is set only in eventoF9 and holds null until that runs, and ok() forwards it
     * to the report as it is.
     */
    private String bd;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup;
    private JCheckBox ckVencer;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    /**
     * Holds the registrations, either typed by the user or written by the search callback;
     * emptiness is checked on the trimmed text, but ok() hands the untrimmed text to the report.
     */
    private EddyFormattedTextField txtRegistro;
    /**
     * Index 0 covers the main database taxes and index 1 the water system; both
     * txtTributosActionPerformed and eventoF9 branch on index 1, so the order of the model items
     * matters.
     */
    private JComboBox txtTributos;
    
    /**
     * Main connection, stored by the two-argument constructor; the search uses it when index 0 is
     * selected, and ok() passes it to the report in every case.
     */
    Acesso acesso;
    /**
     * Null until acessoAguaFb runs, and replaced by a new Acesso on every call; the report
     * receives whatever it holds at that moment.
     */
    private Acesso acessoAgua = null;
    private DlgConfigurarSistema dlg;
    /**
     * Set to null by the connection callback when connecting fails or throws.
     */
    private Thread thread;
    
    /**
     * Builds the header (added as "First", the BorderLayout page-start constraint), the button bar
     * at South and the search panel at Center, then wires each listener to its handler method;
     * pack() sizes the dialog, so centralizar() in the constructor must run after this.
     */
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
        lblBuscar = new EddyLinkLabel();
        txtRegistro = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        ckVencer = new JCheckBox();
        txtTributos = new JComboBox<>();
        jLabel3 = new JLabel();
        // Closing from the window frame disposes the dialog, just as fechar() does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Focuses the registration field each time the dialog becomes visible, so the user can
        // type or press Enter at once.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("CONSOLIDADO DE DÍVIDAS");
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione o(s) contribuinte(s) desejado(s)");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        jSeparator2.setBackground(new Color(238, 238, 238));
        jSeparator2.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // In these GroupLayout calls -1 means default size, -2 preferred size, and 32767 lets a
        // component or gap stretch without limit.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 203, 32767).add(jLabel6).addContainerGap()).add(jSeparator2, -1, 503, 32767));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6, -1, 57, 32767)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, -2, 2, -2)));
        getContentPane().add(jPanel1, "First");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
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
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(287, 32767).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, -1, 503, 32767));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, -2, 10, -2).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, -2, 25, -2).add(btnImprimir, -1, -1, 32767)).addContainerGap()));
        jPanel2.add(jPanel4, "Center");
        getContentPane().add(jPanel2, "South");
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Pesquisa"));
        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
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
        txtRegistro.setFont(new Font("Dialog", 0, 11));
        txtRegistro.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtRegistroKeyPressed(evt);
            }
        });
        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Registro(s):");
        ckVencer.setFont(new Font("Dialog", 0, 11));
        ckVencer.setText("Mostrar parcelas a vencer");
        txtTributos.setBackground(new Color(250, 250, 250));
        txtTributos.setFont(new Font("Dialog", 0, 11));
        // Index 1 ("Água somente") is the value the handlers test for, so inserting an item before
        // it would change which connection is used.
        txtTributos.setModel(new DefaultComboBoxModel<>(new String[]{"IPTU / ISS / Dívida Ativa / Receitas Diversas", "Água somente"}));
        txtTributos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTributosActionPerformed(evt);
            }
        });
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Buscar por tributos:");
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(jLabel4).add(8, 8, 8).add(txtRegistro, -1, -1, 32767)).add(jPanel5Layout.createSequentialGroup().add(ckVencer).add(262, 262, 262))).addPreferredGap(LayoutStyle.RELATED).add(lblBuscar, -2, -1, -2)).add(jPanel5Layout.createSequentialGroup().add(10, 10, 10).add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(txtTributos, -2, -1, -2).add(jLabel3)).add(0, 0, 32767))).addContainerGap()));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(jLabel3).addPreferredGap(LayoutStyle.RELATED).add(txtTributos, -2, 24, -2).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(txtRegistro, -1, -1, 32767).add(lblBuscar, -2, 23, -2).add(jLabel4)).add(12, 12, 12).add(ckVencer).addContainerGap()));
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, -1, -1, 32767).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, -2, -1, -2).addContainerGap(17, 32767)));
        getContentPane().add(pnlCorpo, "Center");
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
     * Enter triggers the same search as F9; with text present, the search runs on the typed value
     * instead of opening the search window.
     */
    private void txtRegistroKeyPressed(KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER)
            eventoF9();
    }
    
    private void formComponentShown(ComponentEvent evt) {
        txtRegistro.requestFocus();
    }
    
    private void txtTributosActionPerformed(ActionEvent evt) {
        // The water database is connected on selection of "Água somente" until a connection succeeds
        if(txtTributos.getSelectedIndex() == 1 && !conexao_firebird) {
            try {
                acessoAguaFb(null);
            } catch (Exception ex) {
                // An exception while building or showing the configuration dialog only ends this
                // handler; conexao_firebird keeps its value, so the next selection of index 1 or
                // the next F9 tries again.
                return;
            }
        }
    }
    
    protected void eventoF5() {
        fechar();
    }
    
    protected void eventoF6() {
        ok();
    }
    
    /**
     * Chooses the connection by the combo index; for water it first tries to connect if no
     * connection has succeeded yet, and then tests the flag again straight away, so the search
     * goes ahead only if the connection callback has already set it by the time acessoAguaFb
     * returns.
     */
    protected void eventoF9() {
        Connection conexao;
        if(txtTributos.getSelectedIndex() == 1) {
            if(!conexao_firebird) {
                try {
                    acessoAguaFb(null);
                } catch (Exception ex) {
                }
                if(!conexao_firebird) {
                    return;
                }
            }
            conexao = acessoAgua.getConexao();
            bd = "Firebird";
        } else {
            conexao = acesso.getConexao();
            bd = "PostgreSQL";
        }
        
        // The callback writes the chosen registrations into txtRegistro; a null record means
        // nothing was chosen and the field is left as it was.
        DlgBuscaContribuinteGeral dlg = new DlgBuscaContribuinteGeral(conexao, new DlgBuscaContribuinteGeral.Callback() {
            @Override
            public void acao(DlgBuscaContribuinteGeral.Registro r) {
                if (r != null) {
                    txtRegistro.setText(r.getRegistros() + "");
                }
            }
        }, "", "Busca de Contribuintes", bd, Global.id_exercicio);
        // With an empty field the search window is shown for an interactive search; otherwise
        // buscar runs on the typed value, for example "123" gives dlg.buscar("123", 0), and any
        // result comes back through the callback.
        String inscricao = txtRegistro.getText().trim();
        if (inscricao.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(inscricao, 0);
        }
    }
    
    /**
     * Set to true once a connection to the water database has succeeded.
     */
    boolean conexao_firebird = false;
    
    /**
     * Calls only the superclass constructor, so the components are not built and acesso stays
     * null.
     */
    public DlgConsolidadoDivida(Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    /**
     * This is the constructor that builds the interface.
     */
    public DlgConsolidadoDivida(Frame parent, Acesso acesso) {
        // Always modal; the components are built before centralizar() positions the packed dialog,
        // and acesso is stored last, which is safe because no handler runs until the user acts.
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }
    
    /**
     * Creates a new Acesso, loads the water settings from ./acesso_agua.ini, and shows
     * DlgConfigurarSistema with a callback that performs the actual connection; success is
     * reported only through conexao_firebird, not through a return value or exception.
     */
    private void acessoAguaFb(final Callback callback) throws Exception {
        acessoAgua = new Acesso();
        acessoAgua.desinstalarProcessamentoExternoSql();
        
        final Propriedades p = new Propriedades("./acesso_agua.ini");
        p.carregar();
        dlg = new DlgConfigurarSistema(new Callback() {
            @Override
            public void acao() {
                try {
                    // The user name is fixed, while the password from the "senha" property goes
                    // through decriptografarHex and then criptografar32 with
                    // DlgConfigurarSistema.chave; any exception in that step gives an empty
                    // password, and the connection attempt still runs.
                    String usr = "SYSDBA", sen;
                    try {
                        sen = Util.criptografar32(Util.decriptografarHex(p.getProperty("senha", "")),
                                DlgConfigurarSistema.chave);
                    } catch (Exception e) {
                        sen = "";
                    }
                    String sgbd = p.getProperty("sgbd", "firebirdsql");
                    // Util.erro reports a non-Firebird sgbd, and the code then continues to the
                    // connection attempt with the Firebird driver in any case.
                    if (!sgbd.equals("firebirdsql")) {
                        Util.erro("O sistema da água está disponível apenas em Firebird.", (Exception) null);
                    }
                    // Defaults are localhost and port 3050 when host or porta are missing, while a
                    // missing "bd" path is passed on as null.
                    String host = p.getProperty("host", "localhost");
                    String cam = p.getProperty("bd", null);
                    String port = p.getProperty("porta", "3050");
                    
                    // Connects with the Firebird JDBC driver and the ISO8859_1 character set; on
                    // failure the message includes acessoAgua.getUltimaMensagem() and
                    // conexao_firebird stays false.
                    if(!acessoAgua.conectar("org.firebirdsql.jdbc.FBDriver", host, cam, port, usr, sen, "ISO8859_1", "firebirdsql")) {
                        Util.mensagemErro("Falha ao conectar ao banco de dados de água.\n\n"+acessoAgua.getUltimaMensagem());
                        thread = null;
                    } else {
                        try {
                            // Any exception from pararVerificarAtualizacao is ignored, so it
                            // cannot prevent the connection from being marked as successful.
                            acessoAgua.pararVerificarAtualizacao();
                        } catch (Exception e) {}
                        // The flag is set before the thread steps, so if those steps throw, the
                        // outer catch only clears thread and the flag stays true.
                        conexao_firebird = true;

                        thread.setDaemon(true);
                        thread.setPriority(Thread.MAX_PRIORITY);
                        thread.start();
                    }
                } catch (Exception ex) {
                    thread = null;
                }
            }
        }, acessoAgua, p);
        dlg.setLocationRelativeTo(this);
        // APPLICATION_EXCLUDE lets the configuration dialog take input even though this modal
        // dialog blocks the rest of the application.
        dlg.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // Hides the cancel button and the appearance settings, leaving only the connection fields.
        dlg.setCancelarVisible(false);
        dlg.setConfigAparenciaVisivel(false);
        dlg.pack();
        dlg.setTitle("Banco de dados da Água - SYSDBA");
        dlg.setVisible(true);
    }
    
    private void fechar() {
        dispose();
    }
    
    /**
     * Requires a non-empty trimmed registration field, builds the report from the field text, the
     * checkbox, both connections and bd, and shows it; the report receives null for acessoAgua
     * when the water connection was never set up.
     */
    private void ok() {
        boolean parcelas_vencer = false;
        StringBuffer coringa = new StringBuffer();
        
        if(txtRegistro.getText().trim().length() == 0) {
            Util.mensagemAlerta("Nenhum contribuinte foi selecionado");
            return;
        }
        
        if(ckVencer.isSelected())
            parcelas_vencer = true;
        
        RptExtratoConsolidado rpt = new RptExtratoConsolidado(this, acesso, acessoAgua, null, txtRegistro.getText(), parcelas_vencer, bd);
        rpt.exibirRelatorio();
        // The dialog is disposed only after exibirRelatorio returns.
        fechar();
    }
}
