/*
 * Modal search dialog that finds debts with a CDA number by joining each debt to its person, items
 * and type, shows the matches in a table and hands one chosen Pessoa, or null, to a Callback. The
 * combo index picks the column and comparison that getCampo and getBusca append to the query.
 * buscar fills the table and the chavesItens list together, so a selected row index is also an
 * index into chavesItens. A search runs either on the caller's thread, where a single match is
 * delivered and the dialog closed, or queued on the event thread. The ok flag keeps
 * formWindowClosed from sending a second, null answer after a confirmed choice.
 */
package pelvimex;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DlgBuscaPessoaDividaCertidao extends HotkeyDialog {

    /**
     * Receiver of the result; btnOkActionPerformed, the single-match path in buscar and
     * formWindowClosed are the only places that call it.
     */
    private Callback callback;
    /**
     * Set by the OK path and by the automatic single-result choice. formWindowClosed uses it to send null to the callback only when the
     * dialog closes without a confirmed choice.
     */
    private boolean ok = false;
    /**
     * Model of tblPrincipal, fetched and given its six columns by iniciarTabela; buscar clears and
     * refills it.
     */
    private EddyTableModel dadosPessoa;
    /**
     * Open JDBC connection; each search creates a new Statement on it and closes that Statement
     * when done.
     */
    protected Connection transacao;
    /**
     * One Pessoa per table row, in the same order, so tblPrincipal.getSelectedRow() indexes it
     * directly; it is also the lock that stops two searches from filling the table at once.
     */
    private ArrayList chavesItens = new ArrayList(50);
    private String condExtra;
    public int id_divida;

    /**
     * Value handed to the Callback; buscar fills only the name, person id, inscricao, exercise and
     * debt id from the query row.
     */
    public class Pessoa {
        
        private int id_divida;
        private int  descricao;
        private String nome;
        private int id_pessoa;
        private int id_exercicio;
        private String inscricao; 
        private int n_cda;

        public int getId_divida() {
			return id_divida;
		}

		public void setId_divida(int id_divida) {
			this.id_divida = id_divida;
		}
		

		public int getDescricao() {
			return descricao;
		}

		public void setDescricao(int descricao) {
			this.descricao = descricao;
		}

		public int getId_pessoa() {
			return id_pessoa;
		}

		public void setId_pessoa(int id_pessoa) {
			this.id_pessoa = id_pessoa;
		}

        public String getInscricao() {
			return inscricao;
		}

		public void setInscricao(String inscricao) {
			this.inscricao = inscricao;
		}

		public int getId_exercicio() {
			return id_exercicio;
		}

		public void setId_exercicio(int id_exercicio) {
			this.id_exercicio = id_exercicio;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}
		
		public int getN_cda() {
			return n_cda;
		}

		public void setN_cda(int n_cda) {
			this.n_cda = n_cda;
		}


    }
    
    

    /**
     * Implemented by the caller; acao gets the chosen Pessoa, or null when the dialog closes
     * without confirmation or OK is pressed with no row selected.
     */
    public abstract static class Callback {

        public abstract void acao(Pessoa pes);
    }

    private void fechar() {
        dispose();
    }

    /**
     * Must run after initComponents, which installs the EddyTableModel being cast here; adds the
     * six columns in the order buscar writes cell indexes 0 to 5.
     */
    private void iniciarTabela() {
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº Dívida");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tributo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº CDA");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        dadosPessoa.addColumn(c);
        // One preferred width per column in column order; the loop indexes this array by column
        // count, so it needs at least as many entries as there are columns.
        int[] tamanhoColunas = new int[]{170, 30, 50,70,30,40};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared only when a synchronous search has already delivered its single match; while false,
     * setVisible never shows the dialog.
     */
    private boolean exibir = true;

    /**
     * Runs the synchronous search, so exactly one match is returned to the callback and the dialog
     * disposed without ever being shown.
     */
    public void setBusca(String busca) {
        setBusca(busca, true);
    }

    /**
     * With buscar false only the text is set; the search then waits for Enter or a later call.
     */
    public void setBusca(String busca, boolean buscar) {
        txtBusca.setText(busca);
        if (buscar) {
            buscar(true);
        }
    }

    /**
     * Showing is blocked once exibir is false, and setVisible(false) is ignored here, so the
     * dialog is only hidden by fechar, which disposes it.
     */
    @Override
    public void setVisible(boolean visivel) {
        if (visivel && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * Selects combo index 1, which getCampo maps to the upper-cased person name and getBusca to a
     * prefix LIKE.
     */
    public void selecionarInscricao() {
        txtBuscarPor.setSelectedIndex(1);
    }

    /**
     * Same as the other constructor with no parent frame.
     */
    public DlgBuscaPessoaDividaCertidao(Connection transacao, Callback callback, String descricaoJanela) {
        this(null, transacao, callback, descricaoJanela);
    }

    public DlgBuscaPessoaDividaCertidao(java.awt.Frame parent, Connection transacao, Callback callback, String descricaoJanela) {
        super(parent, true);
        this.transacao = transacao;
        initComponents();
        // Set after initComponents calls pack, so this fixed size replaces the packed one and is
        // the size centralizar works with.
        setSize(780, 450);
        this.callback = callback;
        super.centralizar();
        iniciarTabela();
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }

    /**
     * Sets the column and text, runs the synchronous search, then shows the dialog unless that
     * search already answered.
     */
    public void buscar(String descricao, int idx_busca) {
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText(descricao);
        buscar(true);
        // After a single match the synchronous search set exibir to false, so this branch is
        // skipped and the else call to setVisible does nothing; zero or several rows show the
        // dialog for the user to pick.
        if (exibir && dadosPessoa.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * Column compared in the WHERE clause; the case numbers follow the combo order Inscrição,
     * Nome, Nº Dívida, Nº CDA.
     */
    private String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return "D.INSCRICAO";
            case 1:
                return "UPPER(P.NOME)";
            case 2:
                return "D.ID_DIVIDA";
            case 3:
                return "DI.N_CDA";

            default:
                return null;
        }
    }

    /**
     * Comparison appended after getCampo, using the same combo indexes; for example index 1 with
     * text "silva" gives LIKE with the quoted text "SILVA%".
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                // Inscrição needs an exact match of the quoted text.
                return " = " + Util.quotarStr(txtBusca.getText().toString());
            case 1:
                return " LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
            case 2:
                // numeric columns: only digits go into the SQL text
                return " = " + txtBusca.getText().toString().replaceAll("[^0-9]", "");
            case 3:
                    // Same digit filter for the CDA number; "12/3" becomes " = 123".
                    return " = " + txtBusca.getText().toString().replaceAll("[^0-9]", "");
            default:
                return null;
        }
    }

    /**
     * Called once per result row after the row cells and the Pessoa are filled and before the
     * insertion is fired; does nothing here, so a subclass can change the row.
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, Pessoa pessoa) {
    }
    private Thread thread = null;

    /**
     * Used by Enter; always the queued path, so a single match stays in the table instead of
     * closing the dialog.
     */
    private void buscar() {
        buscar(false);
    }

    /**
     * With selecionarPrimeiroEFechar, the query runs on the caller's thread, and a single result
     * is delivered and the dialog closed. Otherwise it is queued on the event thread, which owns
     * the table and the row list.
     */
    private void buscar(boolean selecionarPrimeiroEFechar) {
        // DISTINCT collapses repeated items of one debt, but a debt whose items carry different
        // N_CDA values still yields one row per N_CDA.
        StringBuilder sql = new StringBuilder("  SELECT DISTINCT P.NOME AS PESSOA ,D.INSCRICAO, DT.DESCRICAO, N_CDA,\n"
                + " P.ID_PESSOA, D.ID_DIVIDA, D.ID_EXERCICIO\n"
                + " FROM PESSOA P\n"
                + " INNER JOIN DIVIDA D ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " WHERE N_CDA IS NOT NULL");
        // A numeric option whose text has no digits leaves only " = ", so no filter is added; for
        // example index 2 with "abc" lists every debt that has a CDA number.
        if (!getBusca().trim().equals("=")) {
            sql.append("\n AND ").append(getCampo() + getBusca());
        }
        // Rows arrive sorted by person name and then CDA number, and that order is kept in both
        // the table and chavesItens.
        sql.append("\n ORDER BY PESSOA, N_CDA");
        // Stops the previous search's row loop through the overridden interrupt before replacing
        // the reference.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        final String sql_ = sql.toString();
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        // Only used as a Runnable, run directly or by the event queue and never started, so
        // interrupt is overridden to mean stop reading rows.
        thread = new Thread() {
            private boolean interrompido = false;

            // only flags the loop below to stop reading rows
            @Override
            public void interrupt() {
                interrompido = true;
            }

            public void run() {
                synchronized (chavesItens) {
                // Table and list are emptied together so their indexes keep matching.
                dadosPessoa.clearRows(true);
                chavesItens.clear();
                ResultSet qry = null;
                // Stays visible until a search finishes without being interrupted.
                pbProgresso.setVisible(true);
                try {
                      
                    System.out.println(sql_);
                   qry = transacao.createStatement().executeQuery(sql_);
                    EddyTableModel.Row r;
                    Pessoa p;
                    int idx = 0;
                    while (!interrompido && qry.next()) {
                        r = dadosPessoa.addRow(false);
                        r.setCellData(0, qry.getString("PESSOA"));
                        r.setCellData(1, qry.getString("INSCRICAO"));
                        // The debt id goes into the Nº Dívida column as text.
                        r.setCellData(2, qry.getString("ID_DIVIDA"));
                        r.setCellData(3, qry.getString("DESCRICAO"));
                        r.setCellData(4, qry.getInt("ID_EXERCICIO"));
                        r.setCellData(5, qry.getInt("N_CDA"));
                        p = new Pessoa();
                        p.setNome(qry.getString("PESSOA"));
                        p.setId_pessoa(qry.getInt("ID_PESSOA"));
                        p.setInscricao(qry.getString("INSCRICAO"));
                        p.setId_exercicio(qry.getInt("ID_EXERCICIO"));
                        p.setId_divida(qry.getInt("ID_DIVIDA"));
                        
                        
                        chavesItens.add(p);
                        aposLinhaSerInserida(r, p);
                        // Fires the insertion for row idx and then advances idx, so idx always
                        // equals the number of rows added.
                        dadosPessoa.fireTableRowsInserted(idx, idx++);
                    }
                    // ok is set before fechar so the close event does not send null after this
                    // callback; exibir false stops the dialog from being shown afterwards.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        callback.acao((Pessoa) chavesItens.get(0));
                        ok = true;
                        fechar();
                    }
                    // An interrupted run leaves the progress bar and the thread field alone, since
                    // the field may already point to the newer search.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    // SQL and other failures reach the caller, or the event thread, as unchecked
                    // exceptions.
                    throw new RuntimeException(e);
                } finally {
                    try {
                        if (qry != null) {
                            // Closing the Statement also closes this ResultSet under JDBC rules.
                            qry.getStatement().close();
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                }
            }
        };
        // run() executes on the current thread. Otherwise the search is queued on the event
        // thread, which paints the table and reads it and chavesItens on Ok.
        if (selecionarPrimeiroEFechar) {
            thread.run();// nao e thread
        } else {
            // On this path buscar returns before any row is added, so the row count can only be
            // read after the event queue has run the search; buscar(String, int) takes the
            // synchronous path for that reason.
            SwingUtilities.invokeLater(thread);// na hora que a janela fecha ele n busca mais
        }
    }

    /**
     * Hotkey hook that confirms like the OK button, whose label reads F5 - Ok.
     */
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }
    private javax.swing.JButton btnOk;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblTexto;
    private javax.swing.JProgressBar pbProgresso;
    protected javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblPrincipal;
    private componente.EddyFormattedTextField txtBusca;
    private javax.swing.JComboBox txtBuscarPor;

    /**
     * Builds the panels, combo, table, text field, OK button and progress bar, and connects the
     * window, key and mouse events to the handlers below.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        txtBusca = new componente.EddyFormattedTextField();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // Closing the window disposes it, which fires windowClosed and so formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }

            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11));
        // Item order defines the indexes that getCampo and getBusca switch on.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Inscrição", "Nome", "Nº Dívida","Nº CDA"}));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // iniciarTabela casts this model and adds the columns to it.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        txtBusca.setFont(new java.awt.Font("DejaVu Sans", 1, 12));
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel2).add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel1).add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE))).add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel2).add(jLabel1)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE).addContainerGap()));

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setBackground(new java.awt.Color(250, 250, 250));
        btnOk.setFont(new java.awt.Font("Dialog", 0, 11));
        btnOk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png")));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // No progress amounts are known while the query runs, so the bar only animates with its
        // text.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap().add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnOk).add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)).addContainerGap()));

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setText("Busca de Devedores");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().addContainerGap().add(lblTexto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE).add(jPanel2Layout.createSequentialGroup().add(23, 23, 23).add(lblTexto).addContainerGap(27, Short.MAX_VALUE)));

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Each time the dialog is shown, typing goes straight into the search text field.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    /**
     * Runs after dispose; without a confirmed choice the callback gets null, and any search still
     * reading rows is told to stop.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (callback != null && !ok) {
            callback.acao(null);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
    }//GEN-LAST:event_formWindowActivated

    /**
     * The selected row index reads the Pessoa at the same index in chavesItens; with no selection
     * the callback gets null, and ok is still set so the close event sends nothing more.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao((Pessoa) chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }
        }
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * A double click confirms whichever row the click selected.
     */
    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked

    private void txtBuscarPorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBuscarPorActionPerformed
    }//GEN-LAST:event_txtBuscarPorActionPerformed

    /**
     * Enter queues a search on the event thread. The up and down keys move the table selection while focus
     * stays in the text field, and the new row is scrolled into view.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        // Only the arrow cases on a non-empty table change i, so Enter and other keys leave it at
        // -1 and skip the scrolling below.
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // With no row selected getSelectedRow is -1, so Down selects the first row.
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            default:
                break;
        }
        if (i != -1) {
            Rectangle r = tblPrincipal.getCellRect(i, 0, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed
}
