/*
 * Modal search dialog that looks up DIVIDA_PARCELAMENTO records and hands the chosen one back
 * through a Callback. The user picks a field in the combo and types a value, and buscar builds a
 * SELECT from getCampo, getBusca and an optional extra condition. A worker thread then runs it on
 * the shared Connection, filling the table model and the parallel chavesItens list row by row.
 * Confirming with the OK button, F5 or a double click passes the Pessoa at the selected row to the
 * callback and disposes the dialog, while closing without confirming passes null. The ok and
 * exibir flags coordinate the automatic path, where a single result is returned without the window
 * ever showing.
 */
package pelvimex.relatorios;

import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaParcelamento extends HotkeyDialog {

    /**
     * Receives the selected Pessoa, or null when nothing was chosen; it may itself be null, in
     * which case every notification is skipped.
     */
    private Callback callback;
    /**
     * Set once the callback has been given a result, so that formWindowClosed does not call it a
     * second time with null after dispose.
     */
    private boolean ok = false;
    /**
     * The model installed on tblPrincipal in initComponents, cast and given its columns in
     * iniciarTabela; the worker thread clears it and appends to it.
     */
    private EddyTableModel dadosPessoa;
    /**
     * Caller-owned connection; each search creates a Statement on it and closes that Statement in
     * the worker's finally block.
     */
    protected Connection transacao;
    /**
     * Holds one Pessoa per table row, in the same order, so a selected row index doubles as an
     * index into this list. The worker uses it as its lock while clearing and appending.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * Raw SQL condition appended after AND. It must be valid against the aliases D, DI, P, DDP,
     * DDIP and DP, and it may use DPI only when searching by index 3.
     */
    private String condExtra;
    public int id_divida;

    /**
     * Value object handed to the callback. buscar fills only id_parcelamento, nome and id_pessoa;
     * the other fields keep their defaults unless the aposLinhaSerInserida hook sets them.
     */
    public class Pessoa {

        private int id_divida;
        private String nome;
        private int id_pessoa;
        private String inscricao;
        private int id_parcelamento;

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }
        

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }
    }

    /**
     * Single-method listener; acao is called with the chosen Pessoa, or with null when the dialog
     * closes without a confirmed choice.
     */
    public static abstract class Callback {

        public abstract void acao(Pessoa Pessoa);
    }

    private void fechar() {
        dispose();
    }

    /**
     * Must run after initComponents, because it casts the EddyTableModel installed there. It adds
     * two columns, then gives every column an EddyTableCellRenderer and the width at the same
     * index of tamanhoColunas, so column 1 (Nome) gets 50.
     */
    private void iniciarTabela() {
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("N.º Parcelamento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.NUMERIC);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);


        // IMPORTANTE: APÓS ADICIONAR AS COLUNAS, ADICIONAR A LARGURA DA MESMA ABAIXO:
        int[] tamanhoColunas = {50, 50, 50, 300};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared when an automatic search returns its single result; from then on setVisible(true) is
     * ignored, so the dialog never appears.
     */
    private boolean exibir = true;

    /**
     * Fills the search box and immediately runs the synchronous, select-first-and-close search.
     */
    public void setBusca(String busca) {
        setBusca(busca, true);
    }

    /**
     * With buscar false, only the text is filled and no query runs.
     */
    public void setBusca(String busca, boolean buscar) {
        txtBusca.setText(busca);
        if (buscar) {
            buscar(true);
        }
    }

    /**
     * Only a request to show passes through, and only while exibir is true; calls with false are
     * ignored by this override, so closing happens through fechar and dispose instead.
     */
    @Override
    public void setVisible(boolean b) {
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * Selects combo index 1, which in the list set in initComponents is Nome.
     */
    public void selecionarInscricao() {
        txtBuscarPor.setSelectedIndex(1);
    }

    /**
     * Same as the next constructor with no parent frame.
     */
    public DlgBuscaParcelamento(java.sql.Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        this(null, transacao, callback, condExtra, descricaoJanela);
    }

    public DlgBuscaParcelamento(java.awt.Frame parent, java.sql.Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        super(parent, true);

        this.transacao = transacao;

        // initComponents must run first: iniciarTabela, lblTexto and pbProgresso all refer to
        // widgets created there. setSize then replaces the size that pack() computed.
        initComponents();

        setSize(780, 450);

        this.callback = callback;
        this.condExtra = condExtra;
        super.centralizar();
        iniciarTabela();
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }

    /**
     * Runs the search on the calling thread, because buscar(true) calls run directly. When exactly
     * one row comes back, the worker already sets exibir false, notifies the callback and disposes
     * the dialog; the check here then fails, and setVisible(true) is swallowed. With no rows or
     * several rows, exibir is still true and the dialog is shown.
     */
    public void buscar(String descricao, int idx_busca) {
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText(descricao);
        buscar(true);
        if (exibir && dadosPessoa.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * Maps the combo index to the column on the left of the WHERE clause. The order must match the
     * item list set in initComponents, and any other index yields null.
     */
    private String getCampo() {

        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return "DP.ID_PARCELAMENTO";
            case 1:
                return "UPPER(P.NOME)";
            case 2:
                return "D.INSCRICAO";
            case 3:
                return "DPI.NOSSO_NUMERO";
            default:
                return null;
        }
    }

    /**
     * Builds the operator and value that follow getCampo. For example, index 1 with the text
     * "silva" gives " LIKE " plus Util.quotarStr("%SILVA%"), so the name match is case-insensitive
     * because both sides are upper-cased. Index 0 passes the text through Util.parseSqlInt, and
     * indexes 2 and 3 compare for equality.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return " = " + Util.parseSqlInt(txtBusca.getText());
            case 1:
                return " LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%");
            case 2:
                return " = " + Util.quotarStr(txtBusca.getText());
            case 3:
                return " = " + Util.quotarStr(txtBusca.getText());
            default:
                return null;
        }
    }

    /**
     * Extension hook, empty here. It is called for each fetched row while the chavesItens lock is
     * held and before the insertion event fires, so an override can fill extra cells of linha or
     * extra fields of the Pessoa.
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, Pessoa Pessoa) {
    }

    /**
     * The search currently running, if any. A new search, OK or closing interrupts it, and a
     * search that finishes without being interrupted sets it back to null.
     */
    private Thread thread = null;

    /**
     * Background search used by the Enter key; results are only listed, never auto-selected.
     */
    private void buscar() {
        buscar(false);
    }
    /**
     * Extra join text, non-empty only for the Nosso Numero search (index 3), because getCampo then
     * refers to the DPI alias.
     */
    public String inner ="";
    /**
     * When selecionarPrimeiroEFechar is true, the query runs on the calling thread, and a single
     * result is returned to the callback and the dialog is disposed. Otherwise a new thread fills
     * the table while the dialog stays responsive.
     */
    private void buscar(boolean selecionarPrimeiroEFechar) {
        if(txtBuscarPor.getSelectedIndex() == 3){
            inner = "\nINNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA ";
        }else {
            inner = "";
        }
        // DISTINCT is needed because the joins through DIVIDA_ITEM and the item tables repeat the
        // same parcelamento once per matching item; it collapses those to one row per
        // ID_PARCELAMENTO, NOME and ID_PESSOA.
        StringBuffer sql = new StringBuffer(" SELECT DISTINCT DP.ID_PARCELAMENTO, P.NOME, P.ID_PESSOA\n");
                                                      sql.append("FROM DIVIDA D \n");
                                                      sql.append("INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n");
                                                      sql.append("INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n");
                                                      sql.append("INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.ID_PESSOA = D.ID_PESSOA \n");
                                                      sql.append("INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n");
                                                      sql.append("INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO "+inner);
        sql.append("\nWHERE " + getCampo() + " " + getBusca());
        
        // Skipped for null or empty text, so callers can pass either to mean no extra filter.
        if (condExtra != null && condExtra.length() != 0) {
            sql.append("\nAND " + condExtra);
        }
        sql.append("\nORDER BY P.NOME");

        // Signals the previous search to stop; with the overridden interrupt this only sets its
        // flag, and that thread leaves its row loop at the next check.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        final String sql_ = sql.toString();

        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        // Anonymous Thread that uses its own volatile flag for cancellation instead of the thread
        // interrupt status, so blocking JDBC calls are not disturbed.
        thread = new Thread() {

            private volatile boolean interrompido = false;

            // Does not call super.interrupt, so it only sets the flag; a query already executing
            // runs to completion before the flag is seen.
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                
                // Clearing under the same lock the row loop uses keeps an older search that is
                // still adding rows from interleaving with this reset.
                synchronized (chavesItens) {
                    dadosPessoa.clearRows(true);
                    chavesItens.clear();
                }
                ResultSet qry = null;

                pbProgresso.setVisible(true);
                try {
                    System.out.println(sql_);
                    qry = transacao.createStatement().executeQuery(sql_);
                    int idx = 0;
    

                    // Reads the first row here so that an empty result can show a message before
                    // the loop; an interrupted search also takes this path. The early return
                    // leaves exibir true, so buscar(String, int) still shows the dialog.
                    if (interrompido || !qry.next()) {
                        Util.mensagemAlerta("Não existe dados na busca escolhida!");
                        return;
                    }
                    do {
                        synchronized (chavesItens) {
                            // Checked under the lock for each row, so a superseded search stops
                            // appending as soon as a newer one has taken over.
                            if (interrompido) {
                                break;
                            }
                            // The row is added with false, and the insertion is announced
                            // explicitly below. Table row i and chavesItens element i are always
                            // appended together, keeping the two aligned.
                            EddyTableModel.Row r = dadosPessoa.addRow(false);
                            r.setCellData(0, qry.getInt("ID_PARCELAMENTO"));
                            r.setCellData(1, qry.getString("NOME"));
                            Pessoa p = new Pessoa();

                            p.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
                            p.setNome(qry.getString("NOME"));
                            p.setId_pessoa(qry.getInt("ID_PESSOA"));
                            chavesItens.add(p);
                            aposLinhaSerInserida(r, p);
                            // idx++ passes the old value for both bounds: the first row fires (0,
                            // 0), and idx then becomes 1.
                            dadosPessoa.fireTableRowsInserted(idx, idx++);
                        }
                    } while (qry.next());

                    // Only the synchronous path closes automatically, and only for exactly one
                    // result. Setting ok first stops formWindowClosed from also sending null, and
                    // clearing exibir suppresses the later setVisible(true).
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        ok = true;
                        callback.acao((Pessoa) chavesItens.get(0));
                        fechar();
                    }

                    // A search that was superseded leaves the progress bar and the thread field to
                    // the newer search that replaced it.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                

                } catch (SQLException e) {
                    // The failure is printed and reported to the user; the finally block still
                    // closes the Statement, which also closes its ResultSet under JDBC rules.
                    e.printStackTrace();
                    Util.mensagemErro("FALHA AO EFETUAR A BUSCA! " + e);
                    return;
                } finally {
                    try {
                        if (qry != null) {
                            qry.getStatement().close();
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        // Calling run directly executes the body on the current thread, so buscar(String, int)
        // sees the filled model as soon as this returns. start runs it on a new thread.
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * F5 behaves like the OK button, matching its "F5 - Ok" label.
     */
    @Override
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the widget tree and wires every listener to the handler methods below; the
        // constructor calls this before anything touches the table or labels.
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        txtBusca = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        // Closing the window disposes it, which fires windowClosed and therefore formWindowClosed.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca:");

        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new Color(250, 250, 250));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The item order defines the indexes used by getCampo, getBusca, buscar and
        // selecionarInscricao; reordering these items changes which column every index searches.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[] { "N.º Parcelamento", "Nome", "Inscrição", "Nosso Numero" }));
        txtBuscarPor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // iniciarTabela casts this model back to EddyTableModel, so it must stay an
        // EddyTableModel.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        txtBusca.setFont(new Font("DejaVu Sans", 1, 12));
        txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(txtBusca, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, "Center");

        jPanel1.add(pnlCentro, "Center");

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setBackground(new Color(250, 250, 250));
        btnOk.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        // Indeterminate bar shown by the worker while a query runs; the constructor hides it again
        // after layout.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnOk)
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                .addContainerGap())
        );

        // "Last" is the BorderLayout.PAGE_END constraint string, placing the button bar at the
        // bottom.
        jPanel1.add(pnlBaixo, "Last");

        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setText("Busca de Devedores");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(28, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, "Center");

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Puts the cursor in the search box each time the dialog is shown, so the user can type and
     * press Enter at once.
     */
    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // A close that did not go through OK or the single-result path still notifies the callback
        // once with null, then stops any running search.
        if (callback != null && !ok) {
            callback.acao(null);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
    }//GEN-LAST:event_formWindowActivated

    /**
     * Shared by the OK button, F5 and a double click. It sends the Pessoa at the selected row, or
     * null when no row is selected, then sets ok so the window-closed handler stays silent, stops
     * any running search and disposes the dialog.
     */
    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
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

    private void tblPrincipalMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        // Only a double click confirms; single clicks just change the selection.
        if (evt.getClickCount() == 2) {
            // ao entrar aqui a janela se ferchará:
            btnOkActionPerformed(null);
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked

    private void txtBuscarPorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtBuscarPorActionPerformed
    }//GEN-LAST:event_txtBuscarPorActionPerformed

    /**
     * Enter runs a background search. Up and Down move the table selection while focus stays in
     * the text box. For example, with row 0 selected, Up computes -1 and does nothing; with no row
     * selected, Down computes 0 and selects the first row.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() == 0) {
                } else {
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }

                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() == 0) {
                } else {
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }

                break;
        }
        // Any key other than the arrows, or an empty table, leaves i at -1 and skips scrolling.
        if (i != -1) {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblTexto;
    private JProgressBar pbProgresso;
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JTable tblPrincipal;
    private EddyFormattedTextField txtBusca;
    private JComboBox txtBuscarPor;
    // End of variables declaration//GEN-END:variables
}
