/*
 * Swing form for creating or editing one divida_carta row, built on ModeloCadastro. The
 * constructor lays out the widgets, then iniciarCadastro registers the table, its key and three
 * internal fields. A null key opens a blank form for insertion. A key loads the row, fills the
 * person and user names and lists the linked debts by protocol number. The F3, F4 and F5 keys and
 * their buttons lead to salvarRegistro(true), salvarRegistro(false) and cancelar. Saving parses
 * the date texts, picks a new id on insert, runs the generated SQL in the form's transaction and
 * commits or rolls back by row count, then either clears the form or closes it and fires the
 * callback. The print button writes the stored file for the protocol into the user's Downloads
 * folder and opens it.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Screen state lives in the Swing fields and in the three CampoValor fields declared at the end of
 * the class, which iniciarCadastro creates and salvarRegistro and novoRegistro write.
 */
public class DividaCartaCad extends ModeloCadastro {
    /**
     * Optional listener set through setCallback; fechar invokes its acao after closing, and a null
     * value just skips that step.
     */
    private Callback callback;
    /**
     * Kept besides passing it to super because this class runs its own queries, updates and
     * connection lookups through it.
     */
    private Acesso acesso;
    /**
     * Chosen in iniciarCadastro from whether a key was given, set back to insercao by
     * novoRegistro; salvarRegistro switches on it to choose the insert or update SQL and to judge
     * the affected-row count.
     */
    private TipoOperacao operacao;

    /**
     * Creates new form DividaCartaCad
     *
     * @param acesso
     * @param valorChavePrimaria
     */
    public DividaCartaCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        // Must run before iniciarCadastro, which reads tblDivida's model, adds pnlCentro and
        // writes text fields; in the other order those fields would still be null.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }
    
    @Override
    protected void eventoF3() {
        // Save, then reset to a blank insertion form, matching the "Salvar & Novo - F3" button.
        salvarRegistro(true);
    }

    @Override
    protected void eventoF4() {
        // Save, then close, matching the "Salvar & Fechar - F4" button.
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        // Only closes through fechar, so the callback still fires; nothing is written by this
        // path.
        cancelar();
    }

    /**
     * Registers the table and key with the base class, sets up the grid, and for an existing key
     * loads the row and locks the fields that identify the letter.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("divida_carta");
        // The key is a single integer column; the array given to setValor must supply its value in
        // that position, or be null for a new record.
        super.getChavePrimaria().addCampo("id_divida_carta", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        // These internal fields have no widget behind them, so the code sets their values itself:
        // the id from MAX+1 on insert, and the two timestamps parsed from the masked text fields.
        campoId_divida_carta = super.addCampoInterno("id_divida_carta", Types.INTEGER, null);
        campodata_hora_envio = super.addCampoInterno("data_hora_envio", Types.TIMESTAMP_WITH_TIMEZONE, null);
        campodata_hora_recebimento = super.addCampoInterno("data_hora_recebimento", Types.TIMESTAMP_WITH_TIMEZONE, null);
        
        
        // Adds the grid's four columns; must run before preencherDivida, whose setCellData calls
        // address columns 0 to 3.
        iniciarTabela();

        super.addContainer(pnlCentro);

        // No key means a new letter: fields stay empty and editable, and the grid stays empty.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // After this load the code treats campodata_hora_envio as holding a Date, since it
            // formats that value below with no null check.
            super.preencherCampos(true);

            txtPessoa.setEditable(false);
            txtUsuario.setEditable(false);
            
            txtExecucaoProtocolo.setEditable(false);
            txtTpEntrega.setEditable(false);
            txtExecucaoProtocolo.setEditable(false);
            // An existing row is expected to have a send time; only the receive time is optional,
            // as the check below shows.
            txtDtHrEnvio.setText(sdf.format((Date) campodata_hora_envio.getValor()));
            txtDtHrEnvio.setEditable(false);
            
            // With no stored receive time the field keeps its empty mask, which salvarRegistro
            // reads as "leave unchanged".
            if (campodata_hora_recebimento.getValor() != null) {
                txtDtHrRecebimento.setText(sdf.format((Date) campodata_hora_recebimento.getValor()));
            }
            // preencherDividaCarta looks up by id, while preencherDivida uses the protocol text
            // already placed in txtExecucaoProtocolo, so both depend on the load above.
            preencherDividaCarta();
            preencherDivida();
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * The inserirNovo follow-up sits after the try/catch, so it runs whatever the outcome of the
     * save, after any error dialog from Util.erro.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        int registrosAfetados = 0;

        try {

            // The text must parse with sdf's "dd/MM/yyyy HH:mm" pattern; an empty or malformed
            // value throws ParseException, which goes to the catch, rolls back and shows the
            // error.
            Timestamp t = new Timestamp(sdf.parse(txtDtHrEnvio.getText()).getTime());
            campodata_hora_envio.setValor(t);

            // desmascarar strips the mask, so an empty result means nothing was typed; in that
            // case campodata_hora_recebimento keeps its current value (null for a new record).
            if (!Util.desmascarar(txtDtHrRecebimento.getMask(), txtDtHrRecebimento.getText()).equals("")) {
                t = new Timestamp(sdf.parse(txtDtHrRecebimento.getText()).getTime());
                campodata_hora_recebimento.setValor(t);
            }
            switch (operacao) {
                case insercao:
                    // O novo id é o maior existente mais um
                    String sql_ultimo = "SELECT MAX(ID_DIVIDA_CARTA) AS ULTIMO FROM DIVIDA_CARTA";
                    // The table stays locked in the form's transaction until its commit or
                    // rollback, so another user's insert waits and then reads the new maximum.
                    acesso.executarUpdate(getTransacao(), "LOCK TABLE DIVIDA_CARTA IN SHARE ROW EXCLUSIVE MODE");
                    // Runs on the form's transaction, after the lock, so the maximum read here
                    // cannot change before the insert commits.
                    EddyDataSource.Query qry = acesso.newQuery(getTransacao(), sql_ultimo);
                    qry.next();
                    
                    // Worked example: with existing ids up to 41, ULTIMO is 41 and the new id is
                    // 42.
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    
                    
                    
                    // Set before gerarSqlInsercao so the generated insert includes the chosen id.
                    campoId_divida_carta.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                default:
                    break;
            }
            // Row-count rules: exactly 1 commits; more than 1 rolls back and throws; 0 throws for
            // an update, while for an insertion a count of 0 still commits.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro nÃ£o foi salvo.", null);
                } else if (operacao == TipoOperacao.insercao) {
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // The thrown exception lands in the catch below, which issues a second rollback
                // and reports the message.
                getTransacao().rollback();
                throw new Exception("MÃºltiplos registros afetados.");
            }

        } catch (Exception e) {
            // Nested so that a failing rollback is only printed and Util.erro still reports the
            // original exception.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
        }
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Returns the form to the insertion state so the next save runs the insert branch with a fresh
     * MAX+1 id.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        // Clearing the key and the internal fields by hand is needed because Util.limparCampos
        // works on pnlCentro's widgets, which these values do not belong to.
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        campoId_divida_carta.setValor(null);
        campodata_hora_envio.setValor(null);
        campodata_hora_recebimento.setValor(null);
        // clearRows empties the model and fireTableDataChanged makes the JTable repaint without
        // the old debts.
        mdlDivida.clearRows();
        mdlDivida.fireTableDataChanged();
        
        
        // The previous transaction was committed or rolled back in salvarRegistro, so the next
        // record gets a new one.
        novaTransacao();
    }

    @Override
    public void fechar() {
        // The base class closes first, so the callback is notified only after the form has gone
        // away.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Gate checked at the start of salvarRegistro; it returns true, so every save proceeds to
     * parsing and SQL.
     */
    private boolean permitirSalvar() {
       
        return true;
    }

    /**
     * @return the callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Column order here fixes the indexes used by preencherDivida: 0 debt number, 1 inscription, 2
     * type description, 3 formatted total.
     */
    private void iniciarTabela() {

        mdlDivida = (EddyTableModel) tblDivida.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nº Dívida");
        c.setAlign(SwingConstants.LEFT);
        mdlDivida.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(SwingConstants.LEFT);
        mdlDivida.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(SwingConstants.LEFT);
        mdlDivida.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Total");
        c.setAlign(SwingConstants.RIGHT);
        mdlDivida.addColumn(c);

        // With auto-resize off, the preferred widths below hold and the scroll pane scrolls
        // horizontally when the columns are wider than the view.
        tblDivida.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblDivida.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Widths are applied by position, so this array needs one entry for each column added
        // above; the loop is bounded by the column model's count.
        int[] tamanhoColunas = {100, 200, 250, 90};
        for (int i = 0; i < tblDivida.getColumnModel().getColumnCount(); i++) {
            // A fresh EddyTableCellRenderer is set on each column, so every cell is drawn by that
            // renderer.
            tblDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

    }

    /**
     * Lists the debts of every divida_carta row that shares this form's protocol number, ordered
     * by ID_DIVIDA (ORDER BY 1), and appends them to mdlDivida without clearing it first.
     */
    public void preencherDivida() {
        try {
            // A null id means an unsaved insertion, so the grid is left as it is.
            if (campoId_divida_carta.getValor() != null) {
                String sql = "SELECT D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, D.VL_TOTAL FROM "
                        + "DIVIDA_CARTA DC  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA "
                        + "INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO=DT.ID_TIPO "
                        + "WHERE DC.EXECUCAO_PROTOCOLO = ? ORDER BY 1";

                PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
                // The protocol is bound as a parameter, so its text is sent as a value, not as
                // part of the SQL.
                ps.setString(1, txtExecucaoProtocolo.getText());
                ResultSet rs = ps.executeQuery();

                EddyTableModel.Row row;
                while (rs.next()) {
                    row = mdlDivida.addRow();
                    row.setCellData(0, rs.getInt(1));
                    row.setCellData(1, rs.getString(2));
                    row.setCellData(2, rs.getString(3));
                    // The total goes through Util.formatarDecimal with pattern ###,###,##0.00, so
                    // column 3 holds display text rather than a number.
                    row.setCellData(3, Util.formatarDecimal("###,###,##0.00", rs.getDouble(4)));
                }
                // Closes the statement and the result set on the success path; on SQLException
                // they are not closed here and the error is only logged.
                rs.getStatement().close();
                rs.close();
            }
        } catch (SQLException ex) {
            // A failure mid-loop leaves whatever rows were already added in the grid.
            Logger.getLogger(DividaCartaCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Fills the two read-only name fields for an existing letter: the debtor's name through DIVIDA
     * and PESSOA, and the user's name through USUARIO.
     */
    private void preencherDividaCarta(){
        // The id value is concatenated into the SQL text, so this runs only when
        // campoId_divida_carta holds the loaded integer.
        String sql = " SELECT DISTINCT P.NOME " +
                     " FROM DIVIDA_CARTA DC " +
                     " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA " +
                     " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA " +
                     " WHERE DC.ID_DIVIDA_CARTA = " + campoId_divida_carta.getValor();
     
        Connection c = acesso.getConexao();
        ResultSet rs = null;
        
        try {
            
            rs = c.createStatement().executeQuery(sql);
            // Only the first returned row is used; if the letter's debts belong to several people,
            // one name is shown, and with no row the field keeps its text.
            if (rs.next()) {
                txtPessoa.setText(rs.getString(1));
            }
            rs.getStatement().close();
            
            sql =   " SELECT DISTINCT U.NOME " + 
                    " FROM DIVIDA_CARTA DC " + 
                    " INNER JOIN USUARIO U ON U.ID_USUARIO = DC.ID_USUARIO " +
                    " WHERE DC.ID_DIVIDA_CARTA = " + campoId_divida_carta.getValor();
            
            // Reuses rs for the second query after the first statement was closed.
            rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                txtUsuario.setText(rs.getString(1));
            }
            rs.getStatement().close(); 
            
        } catch (SQLException ex) {
            // On error this closes the last statement and result set and also closes the
            // Connection obtained from acesso.getConexao().
            try {
                if (rs != null) {
                    rs.getStatement().close();
                    rs.close();
                }
                c.close();
                
            } catch (SQLException ex1) {
                Logger.getLogger(DividaCartaCad.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
    }

    /**
     * Builds three regions: a top strip with a separator, a bottom bar with the four buttons, and
     * a center tab "Carta" holding pnlCentro. The listeners only delegate to the handler methods
     * further down.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        btnImpCarta = new JButton();
        tbdDivida = new JTabbedPane();
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        jScrollPane2 = new JScrollPane();
        tblDivida = new JTable();
        jLabel26 = new JLabel();
        txtPessoa = new JTextField();
        txtDtHrEnvio = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        jPanel4 = new JPanel();
        situcao = new JLabel();
        txtTpEntrega = new JTextField();
        jLabel45 = new JLabel();
        jLabel47 = new JLabel();
        txtExecucaoProtocolo = new JTextField();
        txtDtHrRecebimento = new EddyFormattedTextField();
        jLabel10 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtObservacao = new JTextArea();
        jLabel13 = new JLabel();
        txtUsuario = new JTextField();
        jLabel27 = new JLabel();

        // Delegates to formFocusGained, whose body is empty.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 0, 102));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        // In these GroupLayout calls -1 means default size, -2 means preferred size and 32767 is
        // the maximum, letting the separator stretch with the panel.
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, -1, 1142, 32767));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(17, 32767).add(jSeparator6, -2, -1, -2)));

        add(pnlTopo, BorderLayout.NORTH);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // The mnemonics give Alt+F, Alt+C and Alt+O; the F-key names in the labels refer to the
        // eventoF3, eventoF4 and eventoF5 overrides above.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnImpCarta.setBackground(new Color(204, 204, 204));
        btnImpCarta.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Uses the same 'C' mnemonic as btnCancelar.
        btnImpCarta.setMnemonic('C');
        btnImpCarta.setText("Imprimir carta");
        btnImpCarta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImpCartaActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addPreferredGap(LayoutStyle.RELATED).add(btnImpCarta)
                .addContainerGap(-1, 32767)).add(jSeparator5, -1, 1142, 32767));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, -2, 2, -2).addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)
                .add(btnImpCarta)).addContainerGap(-1, 32767)));

        add(pnlBaixo, BorderLayout.SOUTH);

        tbdDivida.setBackground(new Color(255, 255, 255));
        tbdDivida.setFont(new Font("Dialog", 0, 11));

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setName("");

        tblDivida.setFont(new Font("Dialog", 0, 11));
        // iniciarTabela casts getModel() back to EddyTableModel, so this model type must stay or
        // that cast fails.
        tblDivida.setModel(new EddyTableModel());
        tblDivida.setName("");
        jScrollPane2.setViewportView(tblDivida);

        jLabel26.setFont(new Font("Dialog", 0, 11));
        jLabel26.setText("Pessoa:");

        txtPessoa.setFont(new Font("Dialog", 1, 11));
        txtPessoa.setForeground(new Color(255, 0, 0));
        txtPessoa.setName("");
        txtPessoa.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        txtDtHrEnvio.setFont(new Font("Dialog", 0, 11));
        // The mask keeps entry to digits in date and time slots; salvarRegistro parses the text
        // with sdf, whose pattern has minute precision.
        txtDtHrEnvio.setMask("##/##/####  ##:##");
        txtDtHrEnvio.setName("");

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Data Envio:");

        jPanel4.setOpaque(false);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(0, 0, 32767));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(0, 26, 32767));

        situcao.setFont(new Font("Dialog", 1, 11));

        txtTpEntrega.setFont(new Font("Dialog", 0, 11));
        txtTpEntrega.setName("tp_entrega");
        txtTpEntrega.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtTpEntregaKeyPressed(evt);
            }
        });

        jLabel45.setFont(new Font("Dialog", 0, 11));
        jLabel45.setText("Tipo de entrega:");

        jLabel47.setFont(new Font("Dialog", 0, 11));
        jLabel47.setText("Nº Cobrança Adm:");

        txtExecucaoProtocolo.setFont(new Font("Dialog", 0, 11));
        // Its text is the lookup key used by preencherDivida and by the print button's query.
        txtExecucaoProtocolo.setName("execucao_protocolo");
        txtExecucaoProtocolo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtExecucaoProtocoloKeyPressed(evt);
            }
        });

        txtDtHrRecebimento.setFont(new Font("Dialog", 0, 11));
        txtDtHrRecebimento.setMask("##/##/####  ##:##");
        txtDtHrRecebimento.setName("");

        jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setText("Data Recebimento:");

        txtObservacao.setColumns(20);
        txtObservacao.setRows(5);
        txtObservacao.setName("observacao");
        jScrollPane1.setViewportView(txtObservacao);

        jLabel13.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel13.setText("Observação:");

        txtUsuario.setFont(new Font("Dialog", 1, 11));
        txtUsuario.setForeground(new Color(255, 0, 0));
        txtUsuario.setName("");
        txtUsuario.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtUsuarioKeyPressed(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Usuário:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jPanel4, -1, -1, 32767)
                .add(pnlCentroLayout.createSequentialGroup().addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup().add(jLabel9, -2, 72, -2).add(37, 37, 37)
                .add(txtDtHrEnvio, -2, 110, -2).add(61, 61, 61).add(jLabel10).add(37, 37, 37)
                .add(txtDtHrRecebimento, -2, 110, -2).add(40, 40, 40).add(situcao, -2, 91, -2))
                .add(pnlCentroLayout.createSequentialGroup().add(jLabel45, -2, 114, -2).addPreferredGap(LayoutStyle.RELATED)
                .add(txtTpEntrega, -2, 262, -2).add(34, 34, 34).add(jLabel47).add(28, 28, 28)
                .add(txtExecucaoProtocolo, -2, 249, -2))
                .add(pnlCentroLayout.createSequentialGroup().add(jLabel26).add(26, 26, 26).add(txtPessoa, -2, 438, -2)
                .add(36, 36, 36).add(jLabel27).add(26, 26, 26).add(txtUsuario, -2, 438, -2))).addContainerGap(64, 32767))
                .add(pnlCentroLayout.createSequentialGroup().add(jLabel13).addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane1, -2, 805, -2)
                .add(jScrollPane2, -2, 639, -2)).add(0, 0, 32767)));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup().addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel26).add(txtPessoa, -2, 24, -2).add(jLabel27)
                .add(txtUsuario, -2, 24, -2)).addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel45, -2, 19, -2).add(txtTpEntrega, -2, 24, -2)
                .add(txtExecucaoProtocolo, -2, 24, -2).add(jLabel47, -2, 19, -2)).add(28, 28, 28)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(GroupLayout.LEADING,
                pnlCentroLayout.createSequentialGroup().add(situcao, -2, 19, -2).add(39, 39, 39)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel13).add(jScrollPane1, -2, 44, -2)))
                .add(GroupLayout.LEADING,
                pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(txtDtHrEnvio, -2, 24, -2).add(jLabel9)
                .add(txtDtHrRecebimento, -2, 24, -2).add(jLabel10))).add(41, 41, 41).add(jScrollPane2, -1, 112, 32767)
                .addPreferredGap(LayoutStyle.RELATED).add(jPanel4, -2, -1, -2)));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlCentro, -1, -1, 32767));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlCentro, -1, -1, 32767));

        // The single tab wraps pnlCentro, which iniciarCadastro passes to addContainer and
        // novoRegistro clears.
        tbdDivida.addTab("Carta", jPanel1);

        add(tbdDivida, BorderLayout.CENTER);
    }
    
    /**
     * Empty handler attached in initComponents; gaining focus has no effect.
     */
    private void formFocusGained(FocusEvent evt) {
    }

    /**
     * The three button handlers call the same methods as the F-keys, so both paths behave the
     * same.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        eventoF3();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    /**
     * Empty key handlers for the four text fields; keystrokes only reach the fields' default
     * editing.
     */
    private void txtPessoaKeyPressed(KeyEvent evt) {
    }

    private void txtTpEntregaKeyPressed(KeyEvent evt) {
    }

    private void txtExecucaoProtocoloKeyPressed(KeyEvent evt) {
    }

    private void txtUsuarioKeyPressed(KeyEvent evt) {
    }

    /**
     * Reads the stored bytes for the current protocol and opens them with the desktop's default
     * application; if no row matches, nothing happens.
     */
    private void btnImpCartaActionPerformed(ActionEvent evt) {
        // limit 1 picks a single row when several letters share the protocol; with no ORDER BY,
        // which one is not fixed.
        String sql = "SELECT arquivo FROM divida_carta WHERE execucao_protocolo = ? limit 1";
        Connection connection = acesso.getConexao();
        try (
            PreparedStatement pstmt = connection.prepareStatement(sql)
        ) {
            pstmt.setString(1, txtExecucaoProtocolo.getText());
            ResultSet rs = pstmt.executeQuery();

            if (rs.next()) {
                byte[] pdfData = rs.getBytes("arquivo");

                // Salva o arquivo PDF no sistema de arquivos
                String fileName = "auditoria_" + campoId_divida_carta.getValor() + ".pdf";
                String userHome = System.getProperty("user.home");
                File downloadDir = new File(userHome, "Downloads");

                // mkdirs creates the Downloads folder, along with any missing parents, when it
                // does not exist.
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                File pdfFile = new File(downloadDir, fileName);
                // FileOutputStream replaces any existing file of the same name, so printing the
                // same letter again overwrites the earlier copy.
                try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
                    fos.write(pdfData);
                } catch (IOException ex) {
                    Logger.getLogger(DividaCartaCad.class.getName()).log(Level.SEVERE, null, ex);
                }

                // Abre o arquivo PDF
                if (Desktop.isDesktopSupported()) {
                    // Desktop.open hands the file to the application registered for its type and
                    // throws IOException if none can open it, which the outer catch logs.
                    Desktop.getDesktop().open(pdfFile);
                } else {
                    JOptionPane.showMessageDialog(null, "Desktop não suportado para abrir arquivos PDF automaticamente.");
                }
            }
        } catch (SQLException | IOException ex) {
            Logger.getLogger(DividaCartaCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    FileInputStream arq = null;
    byte[] bs = null;
    /**
     * Shared by both date fields for display and parsing; with minute precision a stored 14:30:45
     * shows as 14:30 and is saved back as 14:30:00.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Created by addCampoInterno in iniciarCadastro and written directly by salvarRegistro and
     * novoRegistro; null until the form is initialised.
     */
    CampoValor campoId_divida_carta;
    CampoValor campodata_hora_envio;
    CampoValor campodata_hora_recebimento;
    /**
     * Cast from tblDivida's model in iniciarTabela; preencherDivida adds rows to it and
     * novoRegistro clears them.
     */
    private EddyTableModel mdlDivida;
    private JButton btnCancelar;
    private JButton btnImpCarta;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel10;
    private JLabel jLabel13;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel45;
    private JLabel jLabel47;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JLabel situcao;
    private JTabbedPane tbdDivida;
    private JTable tblDivida;
    private EddyFormattedTextField txtDtHrEnvio;
    private EddyFormattedTextField txtDtHrRecebimento;
    private JTextField txtExecucaoProtocolo;
    private JTextArea txtObservacao;
    private JTextField txtPessoa;
    private JTextField txtTpEntrega;
    private JTextField txtUsuario;
}
