/*
 * Shows a modal dialog where the user picks one filter for the report of executed debts
 * (inscription with an optional debtor name, a CDA date range, or a CDA number range), checks it,
 * and passes a SQL condition to RptRelacaoCertidaoDivida. initComponents builds the form and wires
 * each input so that clicking or typing in it selects the radio button of its filter, and
 * buttonGroup1 keeps at most one of those selected. eventoF9 opens DlgBuscaPessoaDividaCertidao
 * and copies the chosen inscription and name into the form through a callback. eventoF7 validates
 * the selected filter, then runs ok() on a new thread to build the condition while the dialog is
 * disposed. The acesso field must be set, as the constructor taking an Acesso does, before
 * eventoF9 or eventoF7 run.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDividaCertidao;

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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Holds all filter state in its Swing components, so ok() reads the report criteria straight from
 * the radio buttons and text fields at the moment it runs.
 */
public class DlgRelacaoCertidao extends HotkeyDialog {
    
    /**
     * Link that opens the debt search; both its mouse and key handlers select the inscription
     * filter before calling eventoF9.
     */
    public EddyLinkLabel Buscar;
    private ButtonGroup RelatorioGroup;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Groups the three filter radio buttons, so selecting one clears the others and ok() adds text
     * for only one filter.
     */
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JRadioButton ckData;
    private JRadioButton ckInscricao;
    private JRadioButton ckIntervaloCDA;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JTextField txtCertidaoFinal;
    private JTextField txtCertidaoInicial;
    /**
     * Read-only; only the search callback writes it, and when it is not blank ok() adds a name
     * condition to the inscription filter.
     */
    private JTextField txtDevedor;
    /**
     * Both date fields use the ##/##/#### mask; while nothing is typed their text is "  /  /    ",
     * the value eventoF7 checks for.
     */
    private EddyFormattedTextField txtFinalDataCertidao;
    private EddyFormattedTextField txtInicioDataCertidao;
    private JTextField txtInscricao;
    /**
     * Gives the search dialog its connection, opens the transaction for the lookup query and is
     * handed to the report; it stays null under the constructor that takes a boolean.
     */
    Acesso acesso;
    
    
    /**
     * Creates every component before any layout refers to it, then places the header panel at the
     * top, the button panel at the bottom and the form panel in the centre; pack() at the end
     * sizes the dialog from those preferred sizes, so it has to stay last.
     */
    private void initComponents() {
        this.RelatorioGroup = new ButtonGroup();
        this.buttonGroup1 = new ButtonGroup();
        this.jSeparator4 = new JSeparator();
        this.buttonGroup2 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jSeparator2 = new JSeparator();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.pnlCorpo = new JPanel();
        this.txtInicioDataCertidao = new EddyFormattedTextField();
        this.jLabel3 = new JLabel();
        this.txtFinalDataCertidao = new EddyFormattedTextField();
        this.txtInscricao = new JTextField();
        this.jLabel4 = new JLabel();
        this.Buscar = new EddyLinkLabel();
        this.txtDevedor = new JTextField();
        this.ckIntervaloCDA = new JRadioButton();
        this.txtCertidaoInicial = new JTextField();
        this.jLabel7 = new JLabel();
        this.txtCertidaoFinal = new JTextField();
        this.ckData = new JRadioButton();
        this.ckInscricao = new JRadioButton();
        this.jSeparator4.setBackground(new Color(238, 238, 238));
        this.jSeparator4.setForeground(new Color(183, 206, 228));
        // Closing the window frees the dialog, the same as F5 and Cancelar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Focus goes to the start-date field when the dialog appears; focusing alone does not
        // change the selected filter, which stays on Inscrição until the user clicks or types.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("RELAÇÃO DE DÍVIDAS EXECUTADAS");
        this.jLabel2.setFont(new Font("Dialog", 0, 11));
        this.jLabel2.setText("Preencha uma das opções abaixo.");
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // In these GroupLayout calls -1 means default size, -2 preferred size and 32767 a maximum
        // that lets the gap or component stretch; for example the 129-wide gap before the printer
        // icon grows as the dialog widens.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.labTitulo).add(this.jLabel2)).addPreferredGap(LayoutStyle.RELATED, 129, 32767)
            .add(this.jLabel6).addContainerGap()).add(this.jSeparator2, -1, 435, 32767));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(this.labTitulo).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel2))
            .add(this.jLabel6, -1, -1, 32767)).addPreferredGap(LayoutStyle.RELATED)
            .add(this.jSeparator2, -2, 6, -2)));
        getContentPane().add(this.jPanel1, "First");
        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());
        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);
        this.btnCancelar.setFont(new Font("Dialog", 0, 12));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        // The buttons run the same code as eventoF5 and eventoF7, so Cancelar closes without a
        // report and Visualizar validates before building one.
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setFont(new Font("Dialog", 0, 12));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F7 - Visualizar");
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, this.jSeparator3, -1, 435, 32767).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .addContainerGap(203, 32767).add(this.btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(this.jSeparator3, -2, 6, -2)
            .addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.btnCancelar, -2, 25, -2).add(this.btnImprimir, -1, -1, 32767)).addContainerGap()));
        this.jPanel2.add(this.jPanel4, "Center");
        getContentPane().add(this.jPanel2, "South");
        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        this.txtInicioDataCertidao.setFont(new Font("Dialog", 0, 11));
        this.txtInicioDataCertidao.setMask("##/##/####");
        // Clicking or pressing any key in an input selects the radio button of the filter it
        // belongs to; the same pattern repeats for every input below, and the key event itself is
        // left to the field.
        this.txtInicioDataCertidao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtInicioDataCertidaoMouseClicked(evt);
            }
        });
        this.txtInicioDataCertidao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInicioDataCertidaoKeyPressed(evt);
            }
        });
        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("á");
        this.txtFinalDataCertidao.setFont(new Font("Dialog", 0, 11));
        this.txtFinalDataCertidao.setMask("##/##/####");
        this.txtFinalDataCertidao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtFinalDataCertidaoMouseClicked(evt);
            }
        });
        this.txtFinalDataCertidao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFinalDataCertidaoKeyPressed(evt);
            }
        });
        this.txtInscricao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtInscricaoMouseClicked(evt);
            }
        });
        this.txtInscricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });
        this.jLabel4.setBackground(new Color(255, 255, 255));
        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("Devedor:");
        this.Buscar.setBackground(new Color(255, 255, 255));
        this.Buscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        this.Buscar.setText("Pesquisar (F9)");
        this.Buscar.setFont(new Font("Dialog", 1, 11));
        this.Buscar.setName("");
        this.Buscar.setOpaque(false);
        this.Buscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                BuscarMouseClicked(evt);
            }
        });
        this.Buscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                BuscarKeyPressed(evt);
            }
        });
        // Not editable, so only the search callback writes the name, but clicks and key presses
        // here still select the inscription filter.
        this.txtDevedor.setEditable(false);
        this.txtDevedor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtDevedorMouseClicked(evt);
            }
        });
        this.txtDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });
        this.ckIntervaloCDA.setBackground(new Color(255, 255, 255));
        // The three radio buttons share this group, which is what makes each field's handler
        // switch the active filter.
        this.buttonGroup1.add(this.ckIntervaloCDA);
        this.ckIntervaloCDA.setFont(new Font("Dialog", 0, 11));
        this.ckIntervaloCDA.setText("Por intervalo de nº CDA:");
        this.txtCertidaoInicial.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtCertidaoInicialMouseClicked(evt);
            }
        });
        this.txtCertidaoInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCertidaoInicialKeyPressed(evt);
            }
        });
        this.jLabel7.setBackground(new Color(255, 255, 255));
        this.jLabel7.setFont(new Font("Dialog", 0, 11));
        this.jLabel7.setText("á");
        this.txtCertidaoFinal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtCertidaoFinalMouseClicked(evt);
            }
        });
        this.txtCertidaoFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCertidaoFinalKeyPressed(evt);
            }
        });
        this.ckData.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.ckData);
        this.ckData.setFont(new Font("Dialog", 0, 11));
        this.ckData.setText("Data CDA:");
        this.ckInscricao.setBackground(new Color(255, 255, 255));
        this.buttonGroup1.add(this.ckInscricao);
        this.ckInscricao.setFont(new Font("Dialog", 0, 11));
        // Inscrição is the default filter, so if the user touches nothing eventoF7 asks for an
        // inscription number.
        this.ckInscricao.setSelected(true);
        this.ckInscricao.setText("Inscrição:");
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        // Left column holds the radio buttons and the debtor label, indented 21 pixels; the right
        // column holds the date pair, the inscription with the search link, and the 238-wide
        // debtor field, with the CDA range on its own row.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup()
            .add(this.ckIntervaloCDA).addPreferredGap(LayoutStyle.RELATED).add(this.txtCertidaoInicial, -2, 37, -2)
            .addPreferredGap(LayoutStyle.RELATED).add(this.jLabel7, -2, 9, -2).addPreferredGap(LayoutStyle.RELATED).add(this.txtCertidaoFinal, -2, 37, -2))
            .add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.ckData)
            .add(pnlCorpoLayout.createSequentialGroup().add(21, 21, 21).add(this.jLabel4, -2, 44, -2)).add(this.ckInscricao))
            .addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup()
            .add(this.txtInicioDataCertidao, -2, 65, -2).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel3, -2, 9, -2)
            .addPreferredGap(LayoutStyle.RELATED).add(this.txtFinalDataCertidao, -2, 63, -2)).add(pnlCorpoLayout.createSequentialGroup()
            .add(this.txtInscricao, -2, 76, -2).addPreferredGap(LayoutStyle.RELATED).add(this.Buscar, -2, -1, -2))
            .add(this.txtDevedor, -2, 238, -2)))).addContainerGap(110, 32767)));
        // Rows from top: inscription with search link, debtor, date range, CDA number range,
        // separated by fixed 9 and 18 pixel gaps.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtInscricao, -2, 22, -2)
            .add(this.Buscar, -2, 23, -2).add(this.ckInscricao)).add(9, 9, 9)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel4).add(this.txtDevedor, -2, 22, -2)).add(18, 18, 18)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtInicioDataCertidao, -2, 22, -2)
            .add(this.txtFinalDataCertidao, -2, 22, -2).add(this.jLabel3, -2, 23, -2)
            .add(this.ckData)).add(18, 18, 18).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(this.ckIntervaloCDA).add(this.txtCertidaoInicial, -2, -1, -2)
            .add(this.jLabel7, -2, 23, -2).add(this.txtCertidaoFinal, -2, -1, -2))
            .addContainerGap(32, 32767)));
        getContentPane().add(this.pnlCorpo, "Center");
        pack();
    }
    
    
    private void btnCancelarActionPerformed(ActionEvent evt) {
        dispose();
    }
    
    private void btnImprimirActionPerformed(ActionEvent evt) {
        eventoF7();
    }
    
    private void formComponentShown(ComponentEvent evt) {
        this.txtInicioDataCertidao.requestFocus();
    }
    
    private void txtInscricaoKeyPressed(KeyEvent evt) {
        this.ckInscricao.setSelected(true);
    }
    
    private void txtInscricaoMouseClicked(MouseEvent evt) {
        this.ckInscricao.setSelected(true);
    }
    
    private void txtInicioDataCertidaoKeyPressed(KeyEvent evt) {
        this.ckData.setSelected(true);
    }
    
    
    private void txtInicioDataCertidaoMouseClicked(MouseEvent evt) {
        this.ckData.setSelected(true);
    }
    
    private void txtFinalDataCertidaoKeyPressed(KeyEvent evt) {
        this.ckData.setSelected(true);
    }
    
    private void txtFinalDataCertidaoMouseClicked(MouseEvent evt) {
        this.ckData.setSelected(true);
    }
    
    private void txtDevedorMouseClicked(MouseEvent evt) {
        this.ckInscricao.setSelected(true);
    }
    
    private void txtDevedorKeyPressed(KeyEvent evt) {
        this.ckInscricao.setSelected(true);
    }
    
    /**
     * Selects the inscription filter before opening the search, so the values the callback fills
     * in belong to the filter that ok() will use.
     */
    private void BuscarKeyPressed(KeyEvent evt) {
        this.ckInscricao.setSelected(true);
        eventoF9();
    }
    
    private void BuscarMouseClicked(MouseEvent evt) {
        this.ckInscricao.setSelected(true);
        eventoF9();
    }
    
    private void txtCertidaoInicialKeyPressed(KeyEvent evt) {
        this.ckIntervaloCDA.setSelected(true);
    }
    
    private void txtCertidaoInicialMouseClicked(MouseEvent evt) {
        this.ckIntervaloCDA.setSelected(true);
    }
    
    private void txtCertidaoFinalKeyPressed(KeyEvent evt) {
        this.ckIntervaloCDA.setSelected(true);
    }
    
    private void txtCertidaoFinalMouseClicked(MouseEvent evt) {
        this.ckIntervaloCDA.setSelected(true);
    }
    
    /**
     * Opens the search dialog with acesso's connection and the title "Busca de dívidas com nº de
     * CDA"; the callback receives the chosen Pessoa and does nothing when it is null.
     */
    protected void eventoF9() {
        final DlgBuscaPessoaDividaCertidao dlg = new DlgBuscaPessoaDividaCertidao(this.acesso.getConexao(),
        new DlgBuscaPessoaDividaCertidao.Callback() {
            
            public void acao(final DlgBuscaPessoaDividaCertidao.Pessoa p) {
                if (p != null) {
                    // Opens a new transaction connection, apart from the one given to the search
                    // dialog, and closes it in the finally block even if the query throws.
                    final Connection cnn = DlgRelacaoCertidao.this.acesso.novaTransacao();
                    try {
                        try {
                           // Filters by the chosen inscription, person id and CDA number and
                           // excludes debts with STATUS 2; the inscription goes through
                           // Util.quotarStr while the two numbers are concatenated as they are.
                           String sql_divida =  "SELECT DISTINCT D.ID_TIPO, D.DT_DIVIDA, D.INSCRICAO, P.NOME, P.ID_PESSOA, \n" +
                                                " D.ID_DIVIDA, DT.DESCRICAO, DI.N_CDA \n"+
                                                " FROM DIVIDA D\n"+
                                                " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                                                " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"+
                                                " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"+
                                                " WHERE D.INSCRICAO = "+ Util.quotarStr(p.getInscricao()) +"\n"+
                                                " AND P.ID_PESSOA = "+ p.getId_pessoa() +"\n"+
                                                " AND DI.N_CDA = "+ p.getN_cda() +"\n"+
                                                " AND D.STATUS <> 2\n"+
                                                " ORDER BY P.NOME, D.INSCRICAO";
                            ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);
                            rs2 = cnn.createStatement().executeQuery(sql_divida);
                            // The row read here is not used: the form is filled from the chosen
                            // Pessoa, so the fields are set whenever the query runs without an
                            // exception, even if it returns no rows.
                            rs2.next();
                            DlgRelacaoCertidao.this.txtInscricao.setText(p.getInscricao());
                            DlgRelacaoCertidao.this.txtDevedor.setText(p.getNome());
                            rs2.getStatement().close();
                        } finally {
                            cnn.close();
                        }
                    } catch (final Exception ex) {
                        Util.erro("Falha ao obter dados da dívida.", ex);
                    }
                }
            }
        }, "Busca de dívidas com nº de CDA");
            dlg.setVisible(true);
    }
    
    
    /**
     * Same effect as the Cancelar button: closes and frees the dialog without building a report.
     */
    protected void eventoF5() {
        dispose();
    }
    
    /**
     * Validates only the selected filter, so the other fields may hold anything; the first failing
     * check shows an alert and returns with the dialog still open.
     */
    protected void eventoF7() {
        if (this.ckInscricao.isSelected() && this.txtInscricao.getText().trim().equals("")) {
            Util.mensagemAlerta("Digite o número da Inscrição!");
            return;
        }
        // Compares with the mask's empty text only, so a partly typed date such as "12/  /    "
        // passes here and reaches Util.parseSqlDate as it is.
        if ((this.ckData.isSelected()) && (this.txtInicioDataCertidao.getText().equals("  /  /    ") || this.txtFinalDataCertidao.getText().equals("  /  /    "))) {
            Util.mensagemAlerta("Digite a data da CDA inicial e final!");
            return;
        }
        // The initial CDA number is required and must parse as a long; the final one is optional
        // but must parse too when present. Examples: "10" and "" pass, "10" and "x" fail, "" and
        // "20" fail.
        if (this.ckIntervaloCDA.isSelected() && (this.txtCertidaoInicial.getText().trim().equals("")
                || !numeroCdaValido(this.txtCertidaoInicial.getText())
                || (this.txtCertidaoFinal.getText().trim().length() != 0 && !numeroCdaValido(this.txtCertidaoFinal.getText())))) {
            Util.mensagemAlerta("Digite o nº da CDA corretamente!");
            return;
        }
        // ok() runs on its own thread and the dialog is disposed right after start(); ok() still
        // reads the components' text, which disposing the window does not clear.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                DlgRelacaoCertidao.this.ok();
            }
        };
        thread.start();
        dispose();
    }
    
    /**
     * Builds no components and sets no Acesso, so the fields stay null and the handlers in this
     * class need the other constructor.
     */
    public DlgRelacaoCertidao(final Frame parent, final boolean modal) {
        super(parent, modal);
    }
    
    /**
     * Builds and centres the components first and stores acesso last; acesso is read only by
     * handlers, which cannot fire before the dialog is shown.
     */
    public DlgRelacaoCertidao(final Frame parent, final Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }
    
    
    
    /**
     * Builds a condition over the aliases DI, D and P from the selected filter and hands it, with
     * this dialog and acesso, to RptRelacaoCertidaoDivida before calling exibirRelatorio. Because
     * buttonGroup1 allows one selection, only one branch adds text and the " AND " joins between
     * branches do not come into play.
     */
    private void ok() {
        final StringBuilder pesquisa = new StringBuilder();
        if (this.ckData.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // Both dates pass through Util.parseSqlDate and are appended as returned, giving "
            // DI.DT_CDA BETWEEN <start> AND <end>" with both ends included.
            pesquisa.append(" DI.DT_CDA BETWEEN ").append(Util.parseSqlDate(this.txtInicioDataCertidao.getText())).append(" AND ").append(Util.parseSqlDate(this.txtFinalDataCertidao.getText()));
        }
        if (this.ckInscricao.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // Matches the inscription exactly and, when the F9 search placed a name in the debtor
            // field, the debtor name with LIKE.
            pesquisa.append(" D.INSCRICAO = ").append(Util.quotarStr(this.txtInscricao.getText()));
            if (this.txtDevedor.getText().trim().length() != 0)
                pesquisa.append(" AND P.NOME LIKE "+Util.quotarStr(this.txtDevedor.getText()));
        }
        if (this.ckIntervaloCDA.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // Example: "10" and "25" give " DI.N_CDA >= 10 AND DI.N_CDA <=25"; "10" with a blank
            // final gives only " DI.N_CDA >= 10". For input eventoF7 accepted, both parses succeed
            // because it checked them with numeroCdaValido.
            if(this.txtCertidaoInicial.getText().trim().length() != 0 && this.txtCertidaoFinal.getText().trim().length() != 0)
                pesquisa.append(" DI.N_CDA >= "+Long.parseLong(this.txtCertidaoInicial.getText().trim())+" AND DI.N_CDA <="+Long.parseLong(this.txtCertidaoFinal.getText().trim()));
            else
                pesquisa.append(" DI.N_CDA >= "+Long.parseLong(this.txtCertidaoInicial.getText().trim()));
        }
        final RptRelacaoCertidaoDivida rpt = new RptRelacaoCertidaoDivida(this,this.acesso, pesquisa.toString());
        rpt.exibirRelatorio();
    }
    
    /**
     * True when the trimmed text parses as a long: " 12 " and "-5" are valid, while "", "12a",
     * "1.5" and numbers beyond the long range throw NumberFormatException and give false.
     */
    private static boolean numeroCdaValido(final String texto) {
        try {
            Long.parseLong(texto.trim());
            return true;
        } catch (final NumberFormatException e) {
            return false;
        }
    }
    
}
