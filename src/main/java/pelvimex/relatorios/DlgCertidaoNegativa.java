/*
 * Builds a Swing dialog that issues a negative, positive, or positive-with-negative-effect
 * certificate for a debtor picked by name. One transaction connection, opened in the constructor,
 * serves the queries here: it proposes the next certificate number, loads and saves the three
 * editable template texts in DIVIDA_CONFIGURACAO, and finally stores the used number. The user
 * finds a person through DlgBuscaPessoa, picks a template with the radio buttons, optionally edits
 * and saves it, then presses Visualizar. ok() then checks the text and advances the stored counter
 * through atualizaCertidao(). When that leaves imprimir true, it passes a WHERE fragment, the text
 * and the certidao flags to RptCertidaoNegativa and closes the dialog, which also closes the
 * connection.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import comum.DlgBuscaPessoa;

import pelvimex.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and overrides its eventoF5 and eventoF6 hooks so they run the same code as
 * the Cancelar and Visualizar buttons, whose captions show those keys.
 */
public class DlgCertidaoNegativa extends HotkeyDialog {

    /**
     * Assigned as the last step of the two-argument constructor. eventoF9 and the report both use
     * it, so it stays null when the (Frame, boolean) constructor is used.
     */
    private Acesso acesso;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    /**
     * Holds the three template radio buttons, so at most one is selected at a time. salvartexto
     * picks the column to write from that single selection.
     */
    private ButtonGroup grupoTexto;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    public EddyLinkLabel lblLimpar;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlCorpo;
    private JRadioButton rbTextoNegativa;
    private JRadioButton rbTextoPositiva;
    private JRadioButton rbTextoPositivaNegativa;
    /**
     * Debtor name, either typed or filled by the search callback. ok() quotes it into the report's
     * WHERE fragment and also passes it to the report trimmed.
     */
    private EddyFormattedTextField txtBusca;
    /**
     * Certificate number. mostrar_numero prefills it with the stored counter plus one, and
     * atualizaCertidao parses it and writes it back as the new counter.
     */
    private EddyFormattedTextField txtNumCertidao;
    /**
     * Template text being edited. The same content is what Salvar stores and what Visualizar
     * prints.
     */
    private JTextArea txtTexto;
    /**
     * Transaction connection from acesso.novaTransacao(). Every query in this class except the
     * person search uses it. It is closed in dispose() and also right after a successful counter
     * update.
     */
    private Connection c;

    /**
     * Builds the form: a header panel at the top, the Visualizar/Cancelar bar at the bottom, and
     * the search and template body in the centre. Each listener is wired to one of the handler
     * methods below. This must run before mostrar_numero, which writes into txtNumCertidao.
     */
    private void initComponents() {

        grupoTexto = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jPanel5 = new JPanel();
        txtNumCertidao = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        txtBusca = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtTexto = new JTextArea();
        lblLimpar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        rbTextoNegativa = new JRadioButton();
        rbTextoPositiva = new JRadioButton();
        rbTextoPositivaNegativa = new JRadioButton();

        // Closing the window goes through the overridden dispose(), so the title-bar close also
        // releases the connection.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("CERTIDÃO NEGATIVA / POSITIVA");
        labTitulo.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentAdded(java.awt.event.ContainerEvent evt) {
                labTituloComponentAdded(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione o devedor desejado.");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 301, Short.MAX_VALUE)
                .add(jLabel6)
                .add(30, 30, 30))
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 602, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // Header panel with title, hint and printer icon goes on the top edge.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(386, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 602, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                .addContainerGap())
        );

        btnCancelar.getAccessibleContext().setAccessibleName("");
        btnVisualizar.getAccessibleContext().setAccessibleName("");

        jPanel2.add(jPanel4, BorderLayout.PAGE_START);

        // Button bar goes on the bottom edge of the content pane.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));

        txtNumCertidao.setFont(new Font("Dialog", 0, 11));
        txtNumCertidao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumCertidaoKeyPressed(evt);
            }
        });

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        // The F9 key is only recognised here while the link label itself has keyboard focus. A
        // mouse click on the label works regardless of focus.
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Devedor:");

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Número:");

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Pressing Enter in the name field starts the same search as F9.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel8)
                    .add(jLabel9))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(txtBusca, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(txtNumCertidao, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel8)
                    .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(txtNumCertidao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Altere o texto se desejar:");

        txtTexto.setColumns(20);
        txtTexto.setFont(new Font("Dialog", 0, 11));
        txtTexto.setRows(5);
        jScrollPane2.setViewportView(txtTexto);

        lblLimpar.setIcon(new ImageIcon(getClass().getResource("/img/btn_erase.gif"))); // NOI18N
        lblLimpar.setText("Limpar");
        lblLimpar.setFont(new Font("Dialog", 0, 11));
        lblLimpar.setName("");
        lblLimpar.setOpaque(false);
        lblLimpar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblLimparMouseClicked(evt);
            }
        });
        lblLimpar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblLimparKeyPressed(evt);
            }
        });

        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Dialog", 0, 11));
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });
        lblSalvar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblSalvarKeyPressed(evt);
            }
        });
        
        // Each button's click handler reloads the stored template for its kind. The loader clears
        // the editor first, so switching kinds discards any unsaved edits in the text area.
        grupoTexto.add(rbTextoNegativa);        
        rbTextoNegativa.setFont(new Font("Dialog", 0, 11));
        rbTextoNegativa.setText("Texto Certidão Negativa");
        rbTextoNegativa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTextoNegativaActionPerformed(evt);
            }
        });
        
        grupoTexto.add(rbTextoPositiva);        
        rbTextoPositiva.setFont(new Font("Dialog", 0, 11));
        rbTextoPositiva.setText("Texto Certidão Positiva");
        rbTextoPositiva.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTextoPositivaActionPerformed(evt);
            }
        });
        
        grupoTexto.add(rbTextoPositivaNegativa);
        rbTextoPositivaNegativa.setFont(new Font("Dialog", 0, 11));
        rbTextoPositivaNegativa.setText("Texto Certidão Positiva com efeito Negativo");
        rbTextoPositivaNegativa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTextoPositivaNegativaActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(lblLimpar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, jLabel7)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(rbTextoNegativa)
                        .add(16, 16, 16)
                        .add(rbTextoPositiva)
                        .add(18, 18, 18)
                        .add(rbTextoPositivaNegativa)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                   .add(rbTextoNegativa)   
                   .add(rbTextoPositiva)
                   .add(rbTextoPositivaNegativa))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblLimpar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Search options, template choice, editor and the Limpar/Salvar links make up the centre
        // region.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack() sizes the dialog to the layouts' preferred sizes. The constructor centres it
        // afterwards, so it is centred at its packed size.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same path as the F6 hotkey.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Does nothing. The listener registered on txtNumCertidao calls it on each key press, so the
     * number is read only when ok() runs.
     */
    private void txtNumCertidaoKeyPressed(KeyEvent evt) {
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    /**
     * Only F9 triggers the search here. Other keys pressed on the label are ignored.
     */
    private void lblBuscarKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_F9) {
            eventoF9();
        } 
    }

    private void labTituloComponentAdded(ContainerEvent evt) {
    }

    /**
     * Only clears the editor. The stored template stays unchanged until Salvar is used.
     */
    private void lblLimparMouseClicked(MouseEvent evt) {
        txtTexto.setText("");
    }

    private void lblLimparKeyPressed(KeyEvent evt) {
        
    }

    /**
     * Saves the editor text into the column of whichever radio button is selected.
     */
    private void lblSalvarMouseClicked(MouseEvent evt) {
        salvartexto();
    }

    private void lblSalvarKeyPressed(KeyEvent evt) {
    }

    /**
     * Reloads the negative template and sets the flags to {true, false, false}. The click has
     * already selected the button.
     */
    private void rbTextoNegativaActionPerformed(ActionEvent evt) {
      carregarTextoNegativa(); 
    }

    /**
     * Reloads the positive template and sets the flags to {false, true, false}.
     */
    private void rbTextoPositivaActionPerformed(ActionEvent evt) {
      carregarTextoPositiva();
    }

    /**
     * Reloads the positive-with-negative-effect template and sets the flags to {false, false,
     * true}.
     */
    private void rbTextoPositivaNegativaActionPerformed(ActionEvent evt) {
      carregarTextoPositiva_Negativa();  
    }
    
     /**
      * Enter runs the search with the current field text. If the field is empty, the search dialog
      * opens instead.
      */
     private void txtBuscaKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    } 
    
    /**
     * The F5 hotkey and the Cancelar button both end in fechar().
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 hotkey and the Visualizar button both run ok().
     */
    @Override
    protected void eventoF6() {
        ok();
    }
    /**
     * Passed to the report as its ordering argument. Nothing in this class changes it from the
     * empty string.
     */
    private String ordem = "";
    /**
     * WHERE fragment handed to the report. ok() replaces it on every call.
     */
    StringBuffer pesquisa = new StringBuffer();
    /**
     * Kind flags passed to the report: index 0 is negative, 1 is positive, and 2 is positive with
     * negative effect. Entries are null until a loader succeeds, and afterwards exactly one is
     * true. If no template has been loaded, the report receives the nulls.
     */
    public Boolean[] certidao = new Boolean[3];
    /**
     * Set by the search callback to the chosen person's id. It keeps the last chosen value, even
     * if the name field is later edited by hand.
     */
    private int id_pessoa;
    /**
     * ok() reads this after atualizaCertidao(). It is false when automatic control rejects the
     * typed number or the counter update fails, and any later successful update resets it to true.
     */
    boolean imprimir = true;
    
    /**
     * Creates the dialog without building components, opening a connection or proposing a number.
     * Both acesso and c stay null on this path.
     */
    public DlgCertidaoNegativa(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Non-modal. The order matters: the components must exist and c must be open before
     * mostrar_numero queries the counter and writes it into the number field.
     */
    public DlgCertidaoNegativa(java.awt.Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        c = acesso.novaTransacao();
        mostrar_numero();
        this.acesso = acesso;
    }

    /**
     * Single close path for the button and the hotkey. It goes through the overridden dispose(),
     * so the connection is released too.
     */
    private void fechar() {
        dispose();
    }

    @Override
    public void dispose() {
        try {
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        super.dispose();
    }

    private void verifica_situacao() {

        int total_dividas = 0;
        int total_quitada = 0;

        String conta_divida
                = " SELECT "
                + "COUNT(*) "
                + " FROM DIVIDA D "
                + "   INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + "   WHERE D.STATUS IN (0,3) "
                + " AND P.NOME = " + Util.quotarStr(txtNumCertidao.getText().trim());

        total_dividas = getQtdRecord(conta_divida);

        String divida_quitada
                = " SELECT "
                + "COUNT(*) "
                + " FROM DIVIDA D "
                + "   INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + "   WHERE D.STATUS = 3 "
                + "  AND P.NOME = " + Util.quotarStr(txtNumCertidao.getText().trim());

        total_quitada = getQtdRecord(divida_quitada);

        if (total_dividas == total_quitada) {
            Util.mensagemAlerta("Emissão de Certidão Negativa, não consta débitos!");
            carregarTextoNegativa();
        } else {
            Util.mensagemAlerta("Emissão de Certidão Positiva, consta débitos!");
            carregarTextoPositiva();
        }
    }

    /**
     * Clears the editor first, so an empty DIVIDA_CONFIGURACAO table or a query error leaves the
     * area blank. Only the first row's TEXTO_CERTIDAO_NEGATIVA is read. On an empty table the
     * alert is shown and the certidao flags keep their previous values. On an exception the error
     * is only printed, with no message.
     */
    private void carregarTextoNegativa() {

        txtTexto.setText("");
        String sql
                = "SELECT "
                + "TEXTO_CERTIDAO_NEGATIVA "
                + "FROM DIVIDA_CONFIGURACAO";
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                txtTexto.setText(rs.getString(1));
                // Keeps the radio selection in step with the loaded text, so a later Salvar writes
                // back to the same column.
                rbTextoNegativa.setSelected(true);
                certidao[0] = true;/*Negativa*/
                certidao[1] = false;/*Positiva*/
                certidao[2] = false;/*Positiva Efeito Negativo*/
            } else {
                Util.mensagemAlerta("Não existe texto para certidão negativa! Precisa Cadastrar");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the negative loader, but it reads TEXTO_CERTIDAO_POSITIVA and marks only index
     * 1 as true. An empty configuration table leaves the editor blank and the flags unchanged.
     */
    private void carregarTextoPositiva() {

        txtTexto.setText("");

        String sql
                = "SELECT "
                + "TEXTO_CERTIDAO_POSITIVA "
                + "FROM DIVIDA_CONFIGURACAO";
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                txtTexto.setText(rs.getString(1));
                rbTextoPositiva.setSelected(true);
                certidao[0] = false;/*Negativa*/
                certidao[1] = true;/*Positiva*/
                certidao[2] = false;/*Positiva Efeito Negativo*/
            } else {
                Util.mensagemAlerta("Não existe texto para certidão positiva! Precisa Cadastrar");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the other two loaders, reading TEXTO_CERT_POSITIVA_NEGATIVA and marking only
     * index 2. salvartexto writes to the same, differently abbreviated column, so the two names
     * must match.
     */
    private void carregarTextoPositiva_Negativa() {
        txtTexto.setText("");
        
        String sql
                = "SELECT "
                + "TEXTO_CERT_POSITIVA_NEGATIVA "
                + "FROM DIVIDA_CONFIGURACAO";
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                txtTexto.setText(rs.getString(1));
                rbTextoPositivaNegativa.setSelected(true);
                certidao[0] = false;/*Negativa*/
                certidao[1] = false;/*Positiva*/
                certidao[2] = true;/*Positiva Efeito Negativo*/
            } else {
                Util.mensagemAlerta("Não existe texto para certidão positiva com efeito negativo! Precisa Cadastrar");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * Runs a query expected to return a single numeric column and gives back the first row's value
     * as an int. It returns 0 when there is no row or the query throws, so a failure looks the
     * same as a count of zero to the caller.
     */
    public int getQtdRecord(String sql) {
        int numReg = 0;
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                numReg = rs.getInt(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numReg;
    }

    /**
     * Writes the text area into the template column matching the selected radio button. The UPDATE
     * has no WHERE clause, so it overwrites that column in every DIVIDA_CONFIGURACAO row. When
     * no button is selected, nothing is written.
     */
    private void salvartexto() {
        // Each branch quotes the whole editor text with Util.quotarStr. It then runs the UPDATE on
        // c, commits at once so the template persists whether or not a certificate is printed, and
        // confirms to the user. On an error, the stack trace is printed and the exception text is
        // shown.
        if(rbTextoNegativa.isSelected()){
           String update =
                "UPDATE DIVIDA_CONFIGURACAO SET TEXTO_CERTIDAO_NEGATIVA = " 
                +Util.quotarStr(txtTexto.getText()); 
        try {
            Statement stm = c.createStatement();
            stm.executeUpdate(update);
            stm.close();
            c.commit();
            Util.mensagemInformacao("Texto cadastrado com sucesso!");
            
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        } 
        }else if(rbTextoPositiva.isSelected()){
            String update =
                "UPDATE DIVIDA_CONFIGURACAO SET TEXTO_CERTIDAO_POSITIVA = " 
                +Util.quotarStr(txtTexto.getText());
            try {
            Statement stm = c.createStatement();
            stm.executeUpdate(update);
            stm.close();
            c.commit();   
            Util.mensagemInformacao("Texto cadastrado com sucesso!");
            
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }
        }else if(rbTextoPositivaNegativa.isSelected()){
        String update =
                "UPDATE DIVIDA_CONFIGURACAO SET TEXTO_CERT_POSITIVA_NEGATIVA = " 
                +Util.quotarStr(txtTexto.getText());
        try {
            Statement stm = c.createStatement();
            stm.executeUpdate(update);
            stm.close();
            c.commit();
            Util.mensagemInformacao("Texto cadastrado com sucesso!");
            
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());     
        }
        }
    }
    
    /**
     * Builds the shared person search on the application connection from acesso.getConexao(), not
     * on c, passing Global.id_exercicio and a dialog title. With an empty name field the search
     * dialog is shown. Otherwise buscar is called with the trimmed text and 0, and the callback
     * below receives the result.
     */
    protected void eventoF9() {
            DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {

            @Override
            public void acao(DlgBuscaPessoa.Pessoa p) {
                // The field is cleared before the null check. If the search returns no person, the
                // name stays empty and id_pessoa keeps its previous value.
                txtBusca.setText("");
                if (p != null) {
                    txtBusca.setText(p.getNome());
                    id_pessoa = p.getId_pessoa();
                }
            }
        }, "", "Busca de Pessoas / Empresas", Global.id_exercicio);

        String nome = txtBusca.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * Reads the stored counter from CONTABIL_ORGAO when Global.usa_num_cert_geral is set, and from
     * DIVIDA_CONFIGURACAO otherwise. atualizaCertidao reads and writes the same table. It proposes
     * the next number: a stored 41 shows as 42. Only the first row is used. On an SQLException the
     * error is printed and the field keeps its current text.
     */
    private void mostrar_numero() {
        String sql = "";
        if (Global.usa_num_cert_geral) {
            sql = "SELECT NUMERO_CERTIDAO FROM CONTABIL_ORGAO";
        } else {
            sql = "SELECT NUMERO_CERTIDAO FROM DIVIDA_CONFIGURACAO ";
        }

        ResultSet rs = null;
        try {
            rs = c.createStatement().executeQuery(sql);
            rs.next();
            int num_certidao = rs.getInt(1) + 1;
            txtNumCertidao.setText(num_certidao + "");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the typed number as the new counter, in the same table mostrar_numero reads. With
     * Global.controle_automatico on, the typed number must be greater than the stored one. For
     * example, with 41 stored, typing 42 is written, while typing 41 or 40 shows an alert and
     * writes nothing. With the flag off, any typed number is written, including a lower one.
     */
    public void atualizaCertidao() throws SQLException {
        int num_certidao = 0;
        int num_certidao_digitado = Util.extrairInteiro(txtNumCertidao.getText());
        String verifica = "";
        String atualiza = "";
        boolean faz_update = true;

        if (Global.usa_num_cert_geral) {
            verifica = "SELECT NUMERO_CERTIDAO FROM CONTABIL_ORGAO";
        } else {
            verifica = "SELECT NUMERO_CERTIDAO FROM DIVIDA_CONFIGURACAO";
        }

        // If the SELECT throws, the error is printed and qry stays null. The next line then throws
        // a NullPointerException, which ok() catches, setting imprimir to false.
        ResultSet qry = null;
        try {
            qry = c.createStatement().executeQuery(verifica);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first row's counter is compared.
        qry.next();
        num_certidao = qry.getInt(1);

        if (Global.controle_automatico) {
            if (num_certidao_digitado > num_certidao) {
                faz_update = true;

            } else {
                // Refusal leaves imprimir false, so ok() neither prints nor closes, and the user
                // can type another number.
                imprimir = false;
                faz_update = false;
                Util.mensagemAlerta("Número já utilizado! Por favor digite um número posterior");
            }
        }
        if (faz_update) {
            if (Global.usa_num_cert_geral) {
                atualiza = "UPDATE CONTABIL_ORGAO SET NUMERO_CERTIDAO = " + num_certidao_digitado;
            } else {
                atualiza = "UPDATE DIVIDA_CONFIGURACAO SET NUMERO_CERTIDAO = " + num_certidao_digitado;
            }

            try {
                Statement st = c.createStatement();
                st.executeUpdate(atualiza);
                // Commits before closing. After this block c is closed, so later queries through c
                // in this dialog cannot run. ok() disposes the dialog right after printing.
                c.commit();
                st.close();
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed update blocks printing. The return skips the reset to true below.
                imprimir = false;
                return;
            }
            // Also clears a false left by an earlier refused attempt, so a corrected number can
            // print.
            imprimir = true;
        }
    }

    /**
     * The template text is checked before atualizaCertidao runs, so an empty text never uses up a
     * certificate number. The report is built only when the counter step leaves imprimir true. The
     * dialog closes only after the report has been shown, and stays open when the number is
     * refused.
     */
    private void ok() {
        pesquisa = new StringBuffer();

        try {
            // The typed name is used with LIKE as it stands. No wildcards are added here, so it
            // matches only what the user's text itself allows.
            pesquisa.append("\nWHERE P.NOME LIKE ");
            pesquisa.append(Util.quotarStr(txtBusca.getText().trim()));
        } catch (Exception ex) {
            Util.mensagemAlerta("Digite um nome válido!");
            throw new RuntimeException(ex);
        }
        // An empty editor stops the run with an alert. The counter and the dialog are left
        // untouched.
        if (txtTexto.getText().isEmpty()) {
            Util.mensagemAlerta("Digite o texto da certidão!");
            return;
        }

        try {
            atualizaCertidao();
        } catch (Exception e) {
            e.printStackTrace();
            imprimir = false;
        }

        if (imprimir) {
            // The report receives this dialog, acesso, the empty ordem, the WHERE fragment, the
            // possibly edited text, the kind flags and the trimmed name. Edits are printed even if
            // they were never saved.
            RptCertidaoNegativa rpt = new RptCertidaoNegativa(this, acesso, ordem, pesquisa.toString(), txtTexto.getText(), certidao, txtBusca.getText().trim());
            rpt.exibirRelatorio();
            fechar();
        }
    }
}
