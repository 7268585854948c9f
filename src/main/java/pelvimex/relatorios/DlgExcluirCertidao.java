/*
 * Clears the CDA number, CDA date and CDA protocol on debt items that match filters the user picks
 * in a modal dialog. The filters are a registration number (inscrição) with an optional debtor, a
 * CDA date range and a CDA number range, each switched on by its own checkbox. Typing in or
 * clicking a filter's fields ticks that filter's checkbox. The F9 search dialog fills in the
 * registration number and debtor. The F7 action validates the input, then runs ok on a new thread:
 * ok builds a WHERE fragment plus an ordered parameter list, and excluir merges them into one
 * UPDATE that it commits on the Acesso connection. Only the constructor taking an Acesso builds
 * the components and stores the connection source that these steps need.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.postgresql.util.PSQLException;

/**
 * Button labels advertise F5, F7 and F9, and the methods eventoF5, eventoF7 and eventoF9 perform
 * the same actions as the Cancel button, the Delete button and the search link.
 */
public class DlgExcluirCertidao extends componente.HotkeyDialog {

    /**
     * Clickable search link; a click or any key pressed on it ticks the registration filter and
     * opens the search dialog.
     */
    public EddyLinkLabel Buscar;
    private ButtonGroup RelatorioGroup;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JCheckBox ckData;
    private JCheckBox ckInscricao;
    private JCheckBox ckIntervaloCDA;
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
    private JTextField txtDevedor;
    /**
     * Both date fields use the mask ##/##/####, so an untouched field reads back as the mask with
     * spaces in place of digits, which eventoF7 tests for.
     */
    private EddyFormattedTextField txtFinalDataCertidao;
    private EddyFormattedTextField txtInicioDataCertidao;
    private JTextField txtInscricao;

    private void initComponents() {
        RelatorioGroup = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        jSeparator4 = new JSeparator();
        buttonGroup2 = new ButtonGroup();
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
        txtInicioDataCertidao = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtFinalDataCertidao = new EddyFormattedTextField();
        txtInscricao = new JTextField();
        jLabel4 = new JLabel();
        Buscar = new EddyLinkLabel();
        txtDevedor = new JTextField();
        txtCertidaoInicial = new JTextField();
        jLabel7 = new JLabel();
        txtCertidaoFinal = new JTextField();
        ckInscricao = new JCheckBox();
        ckData = new JCheckBox();
        ckIntervaloCDA = new JCheckBox();

        //---- jSeparator4 ----
        jSeparator4.setBackground(new Color(238, 238, 238));
        jSeparator4.setForeground(new Color(183, 206, 228));

        // Closing the window only disposes the dialog; nothing is updated unless F7 ran first.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // On show, focus goes to the registration field so the user can type at once.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                formComponentShown(e);
            }
        });

        //======== jPanel1 ========
        {
            jPanel1.setBackground(new Color(237, 237, 237));
            jPanel1.setPreferredSize(new Dimension(100, 65));

            //---- labTitulo ----
            labTitulo.setFont(new Font("Dialog", Font.BOLD, 14)); // NOI18N
            labTitulo.setText("EXCLUIR CDA");

            //---- jLabel2 ----
            jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
            jLabel2.setText("Preencha ao menos uma das op\u00e7\u00f5es abaixo.");

            //---- jLabel6 ----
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
                                    .addPreferredGap(LayoutStyle.RELATED, 156, Short.MAX_VALUE)
                                    .add(jLabel6)
                                    .addContainerGap())
                            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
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
        }
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        //======== jPanel2 ========
        {
            jPanel2.setPreferredSize(new Dimension(100, 50));
            jPanel2.setLayout(new BorderLayout());

            //======== jPanel4 ========
            {
                jPanel4.setBackground(new Color(237, 237, 237));
                jPanel4.setOpaque(false);

                //---- btnCancelar ----
                btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 12)); // NOI18N
                btnCancelar.setMnemonic('C');
                btnCancelar.setText("F5 - Cancelar");
                btnCancelar.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        btnCancelarActionPerformed(e);
                    }
                });

                //---- btnImprimir ----
                btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 12)); // NOI18N
                btnImprimir.setMnemonic('O');
                // Despite its field name, this button deletes rather than prints; it routes to
                // eventoF7, the same path as the F7 hotkey.
                btnImprimir.setText("F7 - Excluir");
                btnImprimir.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        btnImprimirActionPerformed(e);
                    }
                });

                jSeparator3.setBackground(new Color(238, 238, 238));
                jSeparator3.setForeground(new Color(183, 206, 228));

                GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
                jPanel4.setLayout(jPanel4Layout);
                jPanel4Layout.setHorizontalGroup(
                        jPanel4Layout.createParallelGroup()
                                .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                        .addContainerGap(219, Short.MAX_VALUE)
                                        .add(btnImprimir)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(btnCancelar)
                                        .addContainerGap())
                );
                jPanel4Layout.setVerticalGroup(
                        jPanel4Layout.createParallelGroup()
                                .add(jPanel4Layout.createSequentialGroup()
                                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addContainerGap())
                );
            }
            jPanel2.add(jPanel4, BorderLayout.CENTER);
        }
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        //======== pnlCorpo ========
        {
            pnlCorpo.setBackground(new Color(255, 255, 255));

            //---- txtInicioDataCertidao ----
            txtInicioDataCertidao.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
            // With this mask, a blank date is the literal "  /  /    " that eventoF7 compares
            // against.
            txtInicioDataCertidao.setMask("##/##/####");
            txtInicioDataCertidao.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    txtInicioDataCertidaoMouseClicked(e);
                }
            });
            txtInicioDataCertidao.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    txtInicioDataCertidaoKeyPressed(e);
                }
            });

            //---- jLabel3 ----
            jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
            // Single accented letter used as the "to" between the start and end date fields;
            // jLabel7 plays the same role for the CDA range.
            jLabel3.setText("\u00e1");

            //---- txtFinalDataCertidao ----
            txtFinalDataCertidao.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
            txtFinalDataCertidao.setMask("##/##/####");
            txtFinalDataCertidao.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    txtFinalDataCertidaoMouseClicked(e);
                }
            });
            txtFinalDataCertidao.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    txtFinalDataCertidaoKeyPressed(e);
                }
            });

            //---- txtInscricao ----
            txtInscricao.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    txtInscricaoMouseClicked(e);
                }
            });
            txtInscricao.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    txtInscricaoKeyPressed(e);
                }
            });

            //---- jLabel4 ----
            jLabel4.setBackground(new Color(255, 255, 255));
            jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
            jLabel4.setText("Devedor:");

            //---- Buscar ----
            Buscar.setBackground(new Color(255, 255, 255));
            Buscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
            Buscar.setText("Pesquisar (F9)");
            Buscar.setFont(new Font("Dialog", Font.BOLD, 11)); // NOI18N
            Buscar.setName("");
            Buscar.setOpaque(false);
            Buscar.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    BuscarMouseClicked(e);
                }
            });
            Buscar.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    BuscarKeyPressed(e);
                }
            });

            //---- txtDevedor ----
            txtDevedor.setEditable(false);
            txtDevedor.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    txtDevedorMouseClicked(e);
                }
            });
            txtDevedor.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    txtDevedorKeyPressed(e);
                }
            });

            //---- txtCertidaoInicial ----
            txtCertidaoInicial.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    txtCertidaoInicialMouseClicked(e);
                }
            });
            txtCertidaoInicial.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    txtCertidaoInicialKeyPressed(e);
                }
            });

            //---- jLabel7 ----
            jLabel7.setBackground(new Color(255, 255, 255));
            jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
            jLabel7.setText("\u00e1");

            //---- txtCertidaoFinal ----
            txtCertidaoFinal.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    txtCertidaoFinalMouseClicked(e);
                }
            });
            txtCertidaoFinal.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    txtCertidaoFinalKeyPressed(e);
                }
            });

            //---- ckInscricao ----
            ckInscricao.setBackground(new Color(255, 255, 255));
            ckInscricao.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
            ckInscricao.setText("Inscri\u00e7\u00e3o:");
            ckInscricao.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ckInscricaoActionPerformed(e);
                }
            });

            //---- ckData ----
            ckData.setBackground(new Color(255, 255, 255));
            ckData.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
            ckData.setText("Data:");
            ckData.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ckDataActionPerformed(e);
                }
            });

            //---- ckIntervaloCDA ----
            ckIntervaloCDA.setBackground(new Color(255, 255, 255));
            ckIntervaloCDA.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
            ckIntervaloCDA.setText("Por intervalo de n\u00ba CDA:");
            ckIntervaloCDA.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ckIntervaloCDAActionPerformed(e);
                }
            });

            GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
            pnlCorpo.setLayout(pnlCorpoLayout);
            pnlCorpoLayout.setHorizontalGroup(
                    pnlCorpoLayout.createParallelGroup()
                            .add(pnlCorpoLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .add(pnlCorpoLayout.createParallelGroup()
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                    .add(ckIntervaloCDA)
                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                    .add(txtCertidaoInicial, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                    .add(jLabel7, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                    .add(txtCertidaoFinal, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                    .add(pnlCorpoLayout.createParallelGroup()
                                                            .add(ckInscricao)
                                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                                    .add(21, 21, 21)
                                                                    .add(jLabel4, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
                                                            .add(ckData))
                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                    .add(pnlCorpoLayout.createParallelGroup()
                                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                                    .add(txtInicioDataCertidao, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                                    .add(jLabel3, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                                    .add(txtFinalDataCertidao, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
                                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                                                                    .add(8, 8, 8)
                                                                    .add(Buscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                            .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE))))
                                    .addContainerGap(138, Short.MAX_VALUE))
            );
            pnlCorpoLayout.setVerticalGroup(
                    pnlCorpoLayout.createParallelGroup()
                            .add(pnlCorpoLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                            .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                            .add(Buscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                            .add(ckInscricao))
                                    .add(8, 8, 8)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                            .add(jLabel4)
                                            .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                    .add(18, 18, 18)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                            .add(txtInicioDataCertidao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                            .add(txtFinalDataCertidao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                            .add(jLabel3, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                            .add(ckData))
                                    .add(18, 18, 18)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                            .add(txtCertidaoInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .add(jLabel7, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                            .add(txtCertidaoFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .add(ckIntervaloCDA))
                                    .addContainerGap(33, Short.MAX_VALUE))
            );
        }
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // pack sizes the dialog from the preferred sizes set in the three GroupLayouts before the
        // constructor centres it.
        pack();
    }

    /**
     * Disposes without touching the database; eventoF5 does the same for the F5 hotkey.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        eventoF7();
    }

    /**
     * Runs each time the dialog becomes visible, not just once.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtInscricao.requestFocus();
    }

    /**
     * Ticking the checkbox here makes ok include this filter without the user having to tick it
     * separately; none of these field handlers ever clears a checkbox.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt) {
        ckInscricao.setSelected(true);
    }

    private void txtInscricaoMouseClicked(MouseEvent evt) {
        ckInscricao.setSelected(true);
    }

    private void txtInicioDataCertidaoKeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtInicioDataCertidaoMouseClicked(MouseEvent evt) {
        ckData.setSelected(true);
    }

    private void txtFinalDataCertidaoKeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtFinalDataCertidaoMouseClicked(MouseEvent evt) {
        ckData.setSelected(true);
    }

    /**
     * Clicking the read-only debtor field still counts as choosing the registration filter,
     * because the debtor only narrows that filter.
     */
    private void txtDevedorMouseClicked(MouseEvent evt) {
        ckInscricao.setSelected(true);
    }

    private void txtDevedorKeyPressed(KeyEvent evt) {
        ckInscricao.setSelected(true);
    }

    /**
     * Reacts to any key pressed while the link has focus, not just Enter, and opens the search
     * each time.
     */
    private void BuscarKeyPressed(KeyEvent evt) {
        ckInscricao.setSelected(true);
        eventoF9();
    }

    private void BuscarMouseClicked(MouseEvent evt) {
        ckInscricao.setSelected(true);
        eventoF9();
    }

    private void txtCertidaoInicialKeyPressed(KeyEvent evt) {
        ckIntervaloCDA.setSelected(true);
    }

    private void txtCertidaoInicialMouseClicked(MouseEvent evt) {
        ckIntervaloCDA.setSelected(true);
    }

    private void txtCertidaoFinalKeyPressed(KeyEvent evt) {
        ckIntervaloCDA.setSelected(true);
    }

    private void txtCertidaoFinalMouseClicked(MouseEvent evt) {
        ckIntervaloCDA.setSelected(true);
    }

    /**
     * The three checkbox handlers do nothing; eventoF7 and ok read the checkbox states directly
     * when they run.
     */
    private void ckInscricaoActionPerformed(ActionEvent evt) {
    }

    private void ckDataActionPerformed(ActionEvent evt) {
    }

    private void ckIntervaloCDAActionPerformed(ActionEvent evt) {
    }

    /**
     * Set only by the two-argument constructor; provides the connection for the UPDATE and for the
     * search dialog, plus fresh transactions for the lookup query.
     */
    Acesso acesso;

    /**
     * Opens the debt search dialog on the shared connection and passes it a callback. When the
     * user picks a Pessoa, the callback runs a lookup on a separate transaction and then copies
     * the pick's registration and name into the form. A null pick, such as a cancelled search,
     * leaves the form unchanged.
     */
    protected void eventoF9() {
        DlgBuscaPessoaDividaCertidao dlg = new DlgBuscaPessoaDividaCertidao(acesso.getConexao(),
                new DlgBuscaPessoaDividaCertidao.Callback() {

                    @Override
                    public void acao(DlgBuscaPessoaDividaCertidao.Pessoa p) {
                        if (p != null) {
                            // novaTransacao gives a connection that the inner finally always
                            // closes, so an error from either the query or the close reaches the
                            // catch and is reported as a failure to load the debt data.
                            Connection cnn = acesso.novaTransacao();
                            try {
                                try {
                                    // Only non-cancelled debts (CANCELADO_DIVIDA = 0) with a
                                    // matching person and CDA number are selected, ordered by name
                                    // and then registration.
                                    String sql_divida = "SELECT DISTINCT D.ID_TIPO, D.DT_DIVIDA, D.INSCRICAO, P.NOME, P.ID_PESSOA, \n" +
                                            " D.ID_DIVIDA, DT.DESCRICAO, DI.N_CDA \n" +
                                            " FROM DIVIDA D\n" +
                                            " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                                            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
                                            " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n" +
                                            " WHERE D.INSCRICAO = ?" +
                                            "\n AND P.ID_PESSOA = " + p.getId_pessoa() +
                                            "\n AND DI.N_CDA = " + p.getN_cda() +
                                            "\n AND D.CANCELADO_DIVIDA = 0\n" +
                                            " ORDER BY P.NOME, D.INSCRICAO";
                                    PreparedStatement ps = cnn.prepareStatement(sql_divida);
                                    // Types.OTHER makes the PostgreSQL driver send the
                                    // registration text untyped, so the server casts it to
                                    // whatever type D.INSCRICAO has.
                                    ps.setObject(1, p.getInscricao(), Types.OTHER);
                                    ResultSet rs2 = ps.executeQuery();
                                    rs2 = ps.executeQuery();
                                    // The row's columns aren't read; the text fields below take
                                    // their values from the selected Pessoa p.
                                    rs2.next();

                                    txtInscricao.setText(p.getInscricao());
                                    txtDevedor.setText(p.getNome());
                                    // Closing through the result set's statement also releases
                                    // that result set before the connection is closed in finally.
                                    rs2.getStatement().close();
                                } finally {
                                    cnn.close();
                                }
                            } catch(Exception ex) {
                                Util.erro("Falha ao obter dados da dívida.", ex);
                            }
                        }
                    }
                }, "Busca de dívidas com nº de CDA");
        // The form is filled only when the search dialog invokes acao on the callback, not when
        // this method returns.
        dlg.setVisible(true);
    }

    protected void eventoF5() {
        dispose();
    }

    /**
     * Checks run in a fixed order, and the first failure shows an alert and returns with the
     * dialog still open. For example, with Data ticked and only the start date typed, the
     * registration check passes (or is skipped) and the date check stops with "Digite a data da
     * CDA inicial e final!".
     */
    protected void eventoF7() {
        if (ckInscricao.isSelected() && txtInscricao.getText().trim().equals("")) {
            Util.mensagemAlerta("Digite o número da Inscrição!");
            return;
        }
        // Only a completely blank date is caught here; a partly typed date passes and goes on to
        // Util.parseSqlDate inside ok.
        if (ckData.isSelected() &&
                (txtInicioDataCertidao.getText().equals("  /  /    ")
                        || txtFinalDataCertidao.getText().equals("  /  /    "))) {
            Util.mensagemAlerta("Digite a data da CDA inicial e final!");
            return;
        }
        // Whitespace-only CDA bounds count as blank because of trim; ok relies on this check so
        // that it never appends " AND " without a range clause after it.
        if (ckIntervaloCDA.isSelected() &&
                (txtCertidaoInicial.getText().trim().equals("")
                        || txtCertidaoFinal.getText().trim().equals(""))) {
            Util.mensagemAlerta("Digite o nº da CDA corretamente!");
            return;
        }

        // Tested last because, with no checkbox ticked, none of the earlier checks can fire.
        if (!ckData.isSelected() && !ckInscricao.isSelected() && !ckIntervaloCDA.isSelected()) {
            Util.mensagemAlerta("Selecione ao menos uma opção!");
            return;
        }
        // The update runs off the event thread, and any exception from ok, including the one
        // excluir rethrows after rolling back, is shown through Util.erro.
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    ok();
                } catch (Exception e) {
                    Util.erro("Erro: ", e);
                }
            }
        };
        thread.start();

        // The dialog is disposed right after the thread starts, without waiting; the success or
        // error message appears later, from the thread.
        dispose();
    }

    /**
     * Builds no components and stores no Acesso; only the other constructor prepares the dialog
     * for use.
     */
    public DlgExcluirCertidao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal; the components are built and packed before centralizar, so the size it centres
     * on is already final.
     */
    public DlgExcluirCertidao(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Adds one clause per ticked filter, each joined to the previous text by " AND ", and pushes
     * placeholder values in the same order their ? marks appear. For example, with Data and
     * Inscrição ticked, registration "123" and debtor "JOAO", the fragment becomes the DT_CDA
     * BETWEEN clause, then " AND  D.INSCRICAO = ? AND P.NOME LIKE ?", and parametros becomes
     * ["123", "JOAO"].
     */
    private void ok() throws SQLException {
        StringBuilder pesquisa = new StringBuilder();
        List<Object> parametros = new ArrayList<Object>();

        if (ckData.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // The two dates are not placeholders; whatever Util.parseSqlDate returns is appended
            // to the SQL as text, so they add nothing to parametros.
            pesquisa.append(" DI.DT_CDA BETWEEN ")
                    .append(Util.parseSqlDate(txtInicioDataCertidao.getText()))
                    .append(" AND ")
                    .append(Util.parseSqlDate(txtFinalDataCertidao.getText()));
        }
        if (ckInscricao.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append(" D.INSCRICAO = ?");
            parametros.add(txtInscricao.getText());
            // The debtor adds a LIKE with no wildcards added, so it matches the name only as
            // written; it applies only when the registration filter is ticked.
            if (txtDevedor.getText().trim().length() != 0) {
                pesquisa.append(" AND P.NOME LIKE ?");
                parametros.add(txtDevedor.getText());
            }
        }
        if (ckIntervaloCDA.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // eventoF7 has already rejected blank bounds, so with this box ticked both ifs hold.
            // The range is inclusive at both ends: bounds 10 and 20 match CDA numbers 10 through
            // 20. The bounds stay strings and are cast by the server.
            if (txtCertidaoInicial.getText().trim().length() != 0) {
                if (txtCertidaoFinal.getText().trim().length() != 0) {
                    pesquisa.append(" DI.N_CDA >= ? AND DI.N_CDA <= ?");
                    parametros.add(txtCertidaoInicial.getText());
                    parametros.add(txtCertidaoFinal.getText());
                }
            }
        }
        // pesquisa is never empty here, because eventoF7 demands at least one ticked filter with
        // its fields filled.
        excluir(pesquisa.toString(), parametros);
    }

    /**
     * Convenience form for a filter fragment that has no ? placeholders.
     */
    private void excluir(String pesquisa) throws SQLException {
        excluir(pesquisa, new ArrayList<Object>());
    }

    /**
     * Uses PostgreSQL's UPDATE ... FROM join: every DIVIDA_ITEM whose debt and person satisfy the
     * filter has its CDA number, date and protocol set to NULL, while the items themselves remain.
     * The fragment is wrapped in parentheses so its own ANDs stay grouped after the join
     * condition.
     */
    private void excluir(String pesquisa, List<Object> parametros) throws SQLException {
        String sql = "UPDATE DIVIDA_ITEM DI SET N_CDA = NULL, DT_CDA = NULL, PROTOCOLO_CDA = NULL \n" +
                " FROM DIVIDA D \n" +
                " INNER JOIN PESSOA P ON D.ID_PESSOA = P.ID_PESSOA \n" +
                " WHERE D.ID_DIVIDA = DI.ID_DIVIDA \n" +
                " AND ("+ pesquisa +")";
        try {
            PreparedStatement st = acesso.getConexao().prepareStatement(sql);
            // JDBC placeholders are numbered from 1, so element i binds to ? number i + 1; each
            // value is sent untyped for the server to cast.
            for (int i = 0; i < parametros.size(); i++) {
                st.setObject(i + 1, parametros.get(i), Types.OTHER);
            }
            st.executeUpdate();
            // Commits on the shared Acesso connection, so any other uncommitted work pending on
            // that connection is committed too.
            acesso.getConexao().commit();
            st.close();
        } catch (PSQLException e) {
            acesso.getConexao().rollback();
            throw e;
        }

        // Reached only after the commit, and shown even when the filter matched no rows.
        Util.mensagemInformacao("Exclusão realizada com sucesso!");
    }
}
