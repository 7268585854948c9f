/*
 * Collects filters for printing debt certificate reports and passes them to one of five report
 * classes. The (Frame, Acesso) constructor builds the form, binds doc0 and doc1 to the two text
 * panes and fills both template combos. Choosing a template parses its stored RTF into the
 * matching document. The search handler opens a debtor search whose callback stores id_pessoa and
 * id_peticao, which construirWhere later turns into SQL filters along with the dates and the
 * minimum value. ok combines that WHERE text, an ORDER BY taken from the radio group and HTML
 * renderings of doc0 and doc1, then starts the report chosen in tipoCertidao.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.DlgBuscaPessoaDividaExecucao;

import eddydata.rtf.RTFEditorKit;
import eddydata.sql.Valor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.MinimalHTMLWriter;

/**
 * The protected eventoF5, eventoF6, eventoF7 and eventoF9 methods are this dialog's shortcut
 * actions. The footer buttons and the search label reach the same code paths, so a change to one
 * path reaches both ways of starting it.
 */
public class DlgCertidaoDividaAtiva extends componente.HotkeyDialog {

    /**
     * Source of database connections: novaTransacao opens a fresh one for each template or debtor
     * query, and getConexao is handed to the search dialog. It is assigned in the constructor
     * before the combos are filled, because filling them already queries through it.
     */
    private Acesso acesso;
    private java.util.Date dt_pagamento;
    private ArrayList lista = new ArrayList<Object>();
    private Object data;
    /**
     * Closed by formWindowClosing when it is not null.
     */
    private Connection c;
    /**
     * Petition and person ids copied from the first row of the debtor query in eventoF9. Both
     * start at 0 and keep the last pick. construirWhere adds them as filters whenever the search
     * box is not blank, even if the text there was typed after the pick.
     */
    private int id_peticao;
    private int id_pessoa;
    /**
     * One RTF parser shared by both template handlers; each call reads into whichever document it
     * is given, doc0 or doc1.
     */
    private RTFEditorKit rtfEditor = new RTFEditorKit();
    /**
     * Backing document of txtTextoPeticao, installed by the constructor. Template loading parses
     * RTF into it and ok converts it to the petition HTML, so the report gets whatever the user
     * left after loading or editing.
     */
    protected DefaultStyledDocument doc0;
    /**
     * Same role as doc0 for txtTextoCertidao; ok turns it into the certificate HTML.
     */
    protected DefaultStyledDocument doc1;

    /**
     * Builds no components and no documents, so every widget field, doc0, doc1 and acesso stay
     * null. Only the (Frame, Acesso) constructor gives a dialog that ok and the search can run on.
     */
    public DlgCertidaoDividaAtiva(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order of steps matters. initComponents creates the panes and combos, and the documents
     * must be attached before the combos are filled. acesso must also be set first, because
     * filling a combo selects its first template, and that combo's action listener queries the
     * database and parses RTF into doc0 or doc1. This constructor always makes the dialog
     * non-modal.
     */
    public DlgCertidaoDividaAtiva(java.awt.Frame parent, componente.Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        // Each document gets its own StyleContext, so named styles read from one template do not
        // alter the other pane's styles.
        doc0 = new DefaultStyledDocument(new StyleContext());
        doc1 = new DefaultStyledDocument(new StyleContext());
        txtTextoPeticao.setDocument(doc0);
        txtTextoCertidao.setDocument(doc1);
        this.acesso = acesso;
        // Adding the first item to an empty combo selects it and fires its action event, so these
        // two calls also load the first template of each kind into the panes.
        preencherModelosPeticao();
        preencherModelosCertidao();
    }

    /**
     * Only disposes the window; unlike formWindowClosing it does not close c.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Fills txtModeloPeticao with the templates whose TIPO_TEXTO is 0, in ascending id order. Each
     * item is a Valor whose alias is the NOME column and whose value is the template id, which
     * txtModeloPeticaoActionPerformed reads back. The connection closes with the try block. Any
     * failure is shown through Util.erro and leaves the combo holding only the items added before
     * it.
     */
    private void preencherModelosPeticao() {
        try (Connection cnn = acesso.novaTransacao()) {
            // Clearing first lets the method run again without duplicating items.
            txtModeloPeticao.removeAllItems();
            String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 ORDER BY ID_MODELO_PETICAO";
            ResultSet rs = cnn.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO_PETICAO"));
                txtModeloPeticao.addItem(v);
            }
        } catch (Exception ex) {
            componente.Util.erro("Falha ao listar os modelos da carta.", ex);
        }
    }

    /**
     * Same as preencherModelosPeticao for TIPO_TEXTO 1. It fills txtModeloCertidao, whose listener
     * loads the chosen template into doc1.
     */
    private void preencherModelosCertidao() {
        try (Connection cnn = acesso.novaTransacao()) {
            txtModeloCertidao.removeAllItems();
            String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 ORDER BY ID_MODELO_PETICAO";
            ResultSet rs = cnn.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO_PETICAO"));
                txtModeloCertidao.addItem(v);
            }
        } catch (Exception ex) {
            componente.Util.erro("Falha ao listar os modelos da carta.", ex);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        txtNome = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        rdInscricao = new javax.swing.JRadioButton();
        rdProprietario = new javax.swing.JRadioButton();
        rdEndImovel = new javax.swing.JRadioButton();
        rdEndEntrega = new javax.swing.JRadioButton();
        txtDataPeticaoFinal = new componente.EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        txtDataPeticaoInicial = new componente.EddyFormattedTextField();
        jLabel5 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        txtValorMaiorQue = new componente.EddyNumericField();
        tipoCertidao = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        txtModeloPeticao = new javax.swing.JComboBox();
        jLabel9 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtTextoPeticao = new javax.swing.JTextPane();
        jToggleButton2 = new javax.swing.JToggleButton();
        jLabel13 = new javax.swing.JLabel();
        txtModeloCertidao = new javax.swing.JComboBox();
        jLabel10 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        txtTextoCertidao = new javax.swing.JTextPane();
        jToggleButton3 = new javax.swing.JToggleButton();

        // DISPOSE_ON_CLOSE disposes the window after its listeners run, so the dialog goes away
        // even if formWindowClosing cannot close c.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Header band holding the title, the subtitle and the print icon over a separator; it is
        // placed at the top by the BorderLayout NORTH add below.
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("CERTIDÃO DÍVIDA ATIVA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 453, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Both footer buttons reach the same handlers as the shortcut hooks: Cancelar closes like
        // eventoF5, and Visualizar calls ok(true) like eventoF7.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(522, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Index 0 (Inscrição) and index 1 (Nome) become search modes 0 and 1 in eventoF9; the
        // listener attached below does nothing.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Inscrição", "Nome" }));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Enter in the search box starts the same search as the F9 label; other keys only type.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
	lblBuscar.setOpaque(false);
        // The F9 label starts a search on a mouse click. It also starts one on any key pressed
        // while it has focus, since lblBuscarKeyPressed does not check which key.
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        // Read-only; only the search callback writes the debtor name here.
        txtNome.setEditable(false);
        txtNome.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Nome:");

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Opções de Impressão", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N

        // The four radio buttons share GroupOrdem and rdInscricao starts selected, so ok finds a
        // choice unless the selection is cleared in code. The chosen button picks the ORDER BY
        // clause.
        rdInscricao.setBackground(new java.awt.Color(250, 250, 250));
        GroupOrdem.add(rdInscricao);
        rdInscricao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdInscricao.setSelected(true);
        rdInscricao.setText("Ordem de inscrição");
        rdInscricao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdInscricao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdInscricaoActionPerformed(evt);
            }
        });

        rdProprietario.setBackground(new java.awt.Color(250, 250, 250));
        GroupOrdem.add(rdProprietario);
        rdProprietario.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdProprietario.setText("Ordem de devedor");
        rdProprietario.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdEndImovel.setBackground(new java.awt.Color(250, 250, 250));
        GroupOrdem.add(rdEndImovel);
        rdEndImovel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdEndImovel.setText("Ordem de endereço do imóvel");
        rdEndImovel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEndImovel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdEndImovelActionPerformed(evt);
            }
        });

        rdEndEntrega.setBackground(new java.awt.Color(250, 250, 250));
        GroupOrdem.add(rdEndEntrega);
        rdEndEntrega.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdEndEntrega.setText("Ordem de endereço de entrega");
        rdEndEntrega.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdProprietario)
                    .add(rdInscricao))
                .add(42, 42, 42)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdEndImovel)
                    .add(rdEndEntrega)))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdInscricao)
                    .add(rdEndImovel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdProprietario)
                    .add(rdEndEntrega))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtDataPeticaoFinal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Both date fields use this mask. construirWhere and ok compare the text against the mask
        // with spaces in place of the digits to tell that a date is empty.
        txtDataPeticaoFinal.setMask("##/##/####");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Data Petição Inicial:");

        txtDataPeticaoInicial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDataPeticaoInicial.setMask("##/##/####");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("Data Petição Final:");

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel8.setText("Certidões maiores que:");

        txtValorMaiorQue.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        txtValorMaiorQue.setDecimalFormat("###,##000.00");
        txtValorMaiorQue.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        tipoCertidao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The index of this list, 0 to 4, selects the report class in ok; only index 0 builds a
        // report without the two HTML texts.
        tipoCertidao.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Modelo 1", "Modelo 2", "Modelo 3", "Modelo 4", "Modelo 5" }));

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Modelo CDA:");

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel12.setText("Texto Capa Petição:");

        txtModeloPeticao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Selecting a petition template reloads txtTextoPeticao from the database through
        // txtModeloPeticaoActionPerformed, replacing any edits in the pane.
        txtModeloPeticao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtModeloPeticaoActionPerformed(evt);
            }
        });

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel9.setText("Altere o texto da carta se desejar:");

        jScrollPane2.setViewportView(txtTextoPeticao);

        jToggleButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jToggleButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/btn_erase.gif"))); // NOI18N
        jToggleButton2.setText("Limpar");
        // Limpar empties the petition pane, and so doc0, which ok then renders as a petition text
        // with no content; the selected template stays chosen.
        jToggleButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton2ActionPerformed(evt);
            }
        });

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel13.setText("Texto Capa Certidão:");

        txtModeloCertidao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Certificate counterpart of the petition combo and its Limpar button: both act on
        // txtTextoCertidao and so on doc1.
        txtModeloCertidao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtModeloCertidaoActionPerformed(evt);
            }
        });

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel10.setText("Altere o texto da carta se desejar:");

        jScrollPane3.setViewportView(txtTextoCertidao);

        jToggleButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jToggleButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/btn_erase.gif"))); // NOI18N
        jToggleButton3.setText("Limpar");
        jToggleButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton3ActionPerformed(evt);
            }
        });

        // Body layout, from top to bottom: search row, debtor name, the two dates, the minimum
        // value, the report model and the ordering group. Below them the petition and certificate
        // editors sit side by side, with their Limpar buttons underneath.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(55, 55, 55)
                                .add(jLabel7))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(jLabel3)
                                .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
                                    .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(15, 15, 15)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel8)
                            .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 105, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel2))
                        .add(18, 18, 18)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtValorMaiorQue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtDataPeticaoInicial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                            .add(tipoCertidao, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(18, 18, 18)
                        .add(jLabel5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtDataPeticaoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 71, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jToggleButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel9)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel12)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtModeloPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 352, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jScrollPane3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 352, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel10)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel13)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtModeloCertidao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtDataPeticaoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(txtDataPeticaoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(txtValorMaiorQue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(tipoCertidao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2))
                .add(18, 18, 18)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel12)
                            .add(txtModeloPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel9)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 144, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel13)
                            .add(txtModeloCertidao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel10)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 144, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jToggleButton2)
                    .add(jToggleButton3))
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes above; the constructor calls centralizar
        // only after this.
        pack();
    }//GEN-END:initComponents

	/**
	 * Same path as eventoF7: runs the report with the flag true.
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
            ok(true);
        }//GEN-LAST:event_btnVisualizarActionPerformed

	private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
            fechar();
        }//GEN-LAST:event_btnCancelarActionPerformed

	/**
	 * Closes c when it is set, then disposes. If close throws, the stack trace is printed and
	 * fechar is skipped, leaving the DISPOSE_ON_CLOSE default to remove the window.
	 */
	private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
            try{
                if(c != null) {
                    c.close();
                }
                fechar();
            }catch(SQLException ex) {
                ex.printStackTrace();
            }
        }//GEN-LAST:event_formWindowClosing

    private void txtNomeKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNomeKeyPressed
    }//GEN-LAST:event_txtNomeKeyPressed

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
        eventoF9();
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void txtBuscaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        // Only Enter triggers the search, using the current text and search mode.
        if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

	private void txtBuscarPorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtBuscarPorActionPerformed
    }//GEN-LAST:event_txtBuscarPorActionPerformed

	private void rdInscricaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdInscricaoActionPerformed
    }//GEN-LAST:event_rdInscricaoActionPerformed

	private void rdEndImovelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdEndImovelActionPerformed
    }//GEN-LAST:event_rdEndImovelActionPerformed

	/**
	 * Loads the stored text of the selected petition template, using the id from the Valor item
	 * filled by preencherModelosPeticao. With nothing selected (index -1) the pane is only
	 * cleared. Failures are reported through Util.erro with the same message as the combo filling.
	 */
	private void txtModeloPeticaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtModeloPeticaoActionPerformed
            if (txtModeloPeticao.getSelectedIndex() != -1) {

                try (Connection cnn = acesso.novaTransacao()) {
                    // The id filter is paired with TIPO_TEXTO = 0, so a certificate template with
                    // that id is never loaded here. Each row found replaces the pane's contents.
                    String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 AND ID_MODELO_PETICAO = " + ((Valor) txtModeloPeticao.getItemAt(txtModeloPeticao.getSelectedIndex())).getValor().toString();
                    ResultSet rs = cnn.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        txtTextoPeticao.setText(rs.getString("NOME"));
                        // The DESCRICAO bytes are wrapped in a MemoryInputStream so the RTF kit
                        // can read them as a stream. Clearing the pane right before reading makes
                        // the parsed text replace the old contents at offset 0 instead of being
                        // inserted ahead of them.
                        MemoryInputStream in = new MemoryInputStream();
                        in.write(rs.getBytes("DESCRICAO"));
                        txtTextoPeticao.setText("");
                        rtfEditor.read(in, doc0, 0);
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao listar os modelos da carta.", ex);
                }
            } else {
                txtTextoPeticao.setText("");
            }
        }//GEN-LAST:event_txtModeloPeticaoActionPerformed

	private void jToggleButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButton2ActionPerformed
            txtTextoPeticao.setText("");
        }//GEN-LAST:event_jToggleButton2ActionPerformed

	/**
	 * Mirror of txtModeloPeticaoActionPerformed for TIPO_TEXTO 1, reading into doc1 and
	 * txtTextoCertidao.
	 */
	private void txtModeloCertidaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtModeloCertidaoActionPerformed
            if (txtModeloCertidao.getSelectedIndex() != -1) {

                try (Connection cnn = acesso.novaTransacao()) {
                    String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 AND ID_MODELO_PETICAO = " + ((Valor) txtModeloCertidao.getItemAt(txtModeloCertidao.getSelectedIndex())).getValor().toString();
                    ResultSet rs = cnn.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        txtTextoCertidao.setText(rs.getString("NOME"));
                        MemoryInputStream in = new MemoryInputStream();
                        in.write(rs.getBytes("DESCRICAO"));
                        txtTextoCertidao.setText("");
                        rtfEditor.read(in, doc1, 0);
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao listar os modelos da carta.", ex);
                }
            } else {
                txtTextoCertidao.setText("");
            }
        }//GEN-LAST:event_txtModeloCertidaoActionPerformed

	private void jToggleButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButton3ActionPerformed
            txtTextoCertidao.setText("");
        }//GEN-LAST:event_jToggleButton3ActionPerformed

    /**
     * Opens the debtor search with a callback, then runs the search. When a debtor is chosen, the
     * callback re-queries that debtor's debts to fill txtNome, txtBusca, id_peticao and id_pessoa.
     * A null pick changes nothing.
     */
    protected void eventoF9() {
        DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(), new DlgBuscaPessoaDividaExecucao.Callback() {

            @Override
            public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                if (p != null) {
                    // Uses a separate connection from novaTransacao. The inner finally closes it
                    // whether or not the query succeeds, and a failure to close lands in the same
                    // catch and error message.
                    Connection cnn = acesso.novaTransacao();

                    try {
                        try {
                            // The query has two branches joined by UNION, which also drops
                            // duplicate rows. The first reaches the petition through the debt's
                            // open installment plan (DT_TERMINO IS NULL) and
                            // DIVIDA_PARCELAMENTO_PETICAO; the second goes through
                            // DIVIDA_DIVIDA_PETICAO directly. Both filter on the picked inscrição,
                            // person and petition. ORDER BY 10,5 sorts by the tenth and fifth
                            // select columns, ID_EXERCICIO and then ID_PARCELAMENTO.
                            String sql_divida = "SELECT DISTINCT P.NOME,D.INSCRICAO, DT.DESCRICAO, DP.EXECUCAO_PROTOCOLO, DDP.ID_PARCELAMENTO, DP.N_EXECUCAO, EXTRACT(YEAR FROM DP.DT_EXECUCAO) AS  EXERCICIO_EXECUCAO, P.ID_PESSOA, D.ID_DIVIDA, D.ID_EXERCICIO, DP.ID_PETICAO "
                                    + "FROM DIVIDA D "
                                    + " LEFT JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL"
                                    + " LEFT JOIN DIVIDA_PARCELAMENTO_PETICAO DPPE ON DPPE.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO"
                                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPPE.ID_PETICAO "
                                    + "WHERE D.INSCRICAO = " + Util.quotarStr(p.getInscricao()) + " AND P.ID_PESSOA = " + p.getId_pessoa() + " AND DP.ID_PETICAO = " + p.getId_peticao() + " "
                                    + "UNION "
                                    + " SELECT DISTINCT P.NOME,D.INSCRICAO, DT.DESCRICAO, DP.EXECUCAO_PROTOCOLO,  DDP.ID_PARCELAMENTO, DP.N_EXECUCAO, EXTRACT(YEAR FROM DP.DT_EXECUCAO) AS  EXERCICIO_EXECUCAO, P.ID_PESSOA, D.ID_DIVIDA, D.ID_EXERCICIO, DP.ID_PETICAO "
                                    + " FROM DIVIDA D "
                                    + " LEFT JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                                    + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL"
                                    + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA = D.ID_DIVIDA "
                                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDPE.ID_PETICAO "
                                    + "WHERE D.INSCRICAO = " + Util.quotarStr(p.getInscricao()) + " AND P.ID_PESSOA = " + p.getId_pessoa() + " AND DP.ID_PETICAO = " + p.getId_peticao() + " "
                                    + "ORDER BY 10,5 ";

                            ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);
                            rs2 = cnn.createStatement().executeQuery(sql_divida);
                            // Only the first row is read. Every row shares the filtered ID_PESSOA
                            // and ID_PETICAO, and NOME comes from that one person, so any row
                            // gives the same values.
                            rs2.next();

                            txtNome.setText(rs2.getString("NOME"));
                            // The search box receives the inscrição even when the search was by
                            // name. construirWhere then sees the box as non-blank and applies the
                            // stored ids.
                            txtBusca.setText(p.getInscricao());
                            id_peticao = rs2.getInt("ID_PETICAO");
                            id_pessoa = rs2.getInt("ID_PESSOA");

                            rs2.getStatement().close();
                        } finally {
                            cnn.close();
                        }
                    } catch (Exception ex) {
                        Util.erro("Falha ao obter dados da dívida.", ex);
                    }
                }
            }
        }, "", "Busca de Devedores");

        // Index 0 of txtBuscarPor (Inscrição) searches with mode 0, and any other index (Nome)
        // uses mode 1; both pass the text through Util.extrairStr. The results arrive later
        // through the callback above.
        if (txtBuscarPor.getSelectedIndex() == 0) {
            dlg.buscar(Util.extrairStr(txtBusca.getText()), 0);
        } else {
            dlg.buscar(Util.extrairStr(txtBusca.getText()), 1);
        }
    }

    /**
     * Same as the Cancelar button: disposes the window without closing c.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Runs the report path with the flag false; no button on this form calls it.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Same as the Visualizar button.
     */
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Reads bytes from an in-memory array.
     */
    private class MemoryInputStream extends InputStream {
        /**
         * write must be called before the first read. data stays null until then, and read
         * dereferences it.
         */
        public MemoryInputStream() {

        }
        /**
         * Index of the last byte returned; starting at -1 makes the first read return data[0].
         */
        int lastindex = -1;
        byte[] data;

        /**
         * Returns each byte as 0 to 255, since the mask removes sign extension, and returns -1
         * once past the end. For data {0x41, (byte) 0xF0} the reads give 65, then 240, then -1 on
         * every later call, because lastindex keeps growing.
         */
        public int read() throws IOException {
            lastindex++;
            if (lastindex >= data.length) {
                return -1;
            } else {
                return data[lastindex] & 0xFF;
            }
        }

        /**
         * Keeps the caller's array and does not reset lastindex, so each instance serves one
         * array; the template handlers create a new instance for each row.
         */
        private void write(byte[] data) {
            this.data = data;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JToggleButton jToggleButton2;
    private javax.swing.JToggleButton jToggleButton3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdEndEntrega;
    private javax.swing.JRadioButton rdEndImovel;
    private javax.swing.JRadioButton rdInscricao;
    private javax.swing.JRadioButton rdProprietario;
    private javax.swing.JComboBox tipoCertidao;
    private componente.EddyFormattedTextField txtBusca;
    private javax.swing.JComboBox txtBuscarPor;
    private componente.EddyFormattedTextField txtDataPeticaoFinal;
    private componente.EddyFormattedTextField txtDataPeticaoInicial;
    private componente.EddyFormattedTextField txtNome;
    private javax.swing.JComboBox txtModeloCertidao;
    private javax.swing.JComboBox txtModeloPeticao;
    private javax.swing.JTextPane txtTextoCertidao;
    private javax.swing.JTextPane txtTextoPeticao;
    private componente.EddyNumericField txtValorMaiorQue;
    // End of variables declaration//GEN-END:variables

    private String construirWhere() {
        // Builds the WHERE clause for the reports. Starting with 1=1 lets every filter be appended
        // as " AND ..." whether or not an earlier one applied; with no filter the result is just
        // WHERE 1=1. The fragment names the aliases DC, D and DP, so it only fits a query that
        // uses them.
        StringBuilder pesquisa = new StringBuilder();
        pesquisa.append("WHERE 1=1");

        // The date filter needs both dates; with only one filled it is dropped. Each date's text
        // goes through Util.parseSqlStr as typed.
        if (!txtDataPeticaoInicial.getText().equals("  /  /    ") && !txtDataPeticaoFinal.getText().equals("  /  /    ")) {

            pesquisa.append(" AND DC.DT_CERTIDAO BETWEEN ").append(Util.parseSqlStr(txtDataPeticaoInicial.getText())).append("AND").append(Util.parseSqlStr(txtDataPeticaoFinal.getText()));
        }
        // Any non-blank search text filters by the ids from the last debtor pick, not by the text
        // itself; before any pick both ids are 0.
        if (txtBusca.getText().trim().length() != 0) {
            pesquisa.append(" AND D.ID_PESSOA = ").append(id_pessoa);
            pesquisa.append(" AND DP.ID_PETICAO = ").append(id_peticao);
        }
        if (txtValorMaiorQue.getText().trim().length() != 0) {
            // The field text uses a dot as the thousands separator and a comma as the decimal mark,
            // which BigDecimal does not accept, so the dots are dropped and the comma is swapped
            // for a dot. For example, "1.250,00" becomes 1250.00.
            BigDecimal valorMinimo = new BigDecimal(txtValorMaiorQue.getText().trim().replace(".", "").replace(",", "."));
            // toPlainString keeps the number out of exponent form, so 1250.00 goes into the SQL as
            // 1250.00. Totals equal to the minimum are included. Text that is still not a number
            // after the swaps makes the BigDecimal constructor throw NumberFormatException out
            // through ok.
            pesquisa.append(" AND DC.VL_TOTAL >= ").append(valorMinimo.toPlainString());
        }


        return pesquisa.toString();
    }

    /**
     * MinimalHTMLWriter that is set up by initialize from its constructor, with no indentation and
     * a newline between lines, so each instance is configured before write is called.
     */
    public class CsdMinimalHtmlWriter extends MinimalHTMLWriter {

        public CsdMinimalHtmlWriter(Writer w, StyledDocument doc, int pos, int len) {
            super(w, doc, pos, len);
            initialize();
        }

        private void initialize() {
            setIndentSpace(0);
            setLineSeparator("\n");
            setLineLength(Integer.MAX_VALUE); // turn off line wrapping
        }
    }

    /**
     * Builds the report inputs and starts the report. The ORDER BY comes from the radio group, the
     * WHERE from construirWhere, and doc0 and doc1 are written as HTML. The report only starts if
     * at least one filter is set, and the flag goes unchanged to the report constructor.
     */
    private void ok(boolean visualizar) {
        boolean visualizarRelatorio = visualizar;

        String where = construirWhere();
        String ordem = "";

        // The ORDER BY fragments use the aliases D, P, ALE, LE, ALI and LI, which the report's
        // query must define. The two address orders sort by two NOME columns joined with a space
        // between them.
        if (GroupOrdem.isSelected(rdInscricao.getModel())) {
            ordem = " ORDER BY D.INSCRICAO ";
        } else if (GroupOrdem.isSelected(rdProprietario.getModel())) {
            ordem = " ORDER BY P.NOME ";
        } else if (GroupOrdem.isSelected(rdEndImovel.getModel())) {
            ordem = " ORDER BY (ALE.NOME ||' '|| LE.NOME) ";
        } else if (GroupOrdem.isSelected(rdEndEntrega.getModel())) {
            ordem = " ORDER BY (ALI.NOME ||' '|| LI.NOME) ";
        } else {
            // Reached only if no button in GroupOrdem is selected; it falls back to inscrição
            // order.
            ordem = " ORDER BY D.INSCRICAO ";
        }

        String htmlPet = "";
        String htmlCert = "";
        try {
            StyleContext styleContext = new StyleContext();
            StringWriter writer = new StringWriter();
            doc0.toString();
            // Writes the whole document, from offset 0 through its length; even an empty pane
            // yields the writer's HTML skeleton.
            CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, doc0, 0, doc0.getLength());
            html_edit.write();

            htmlPet = writer.toString();
            // Only exact matches of these two style strings change: "font-size: 12pt" becomes
            // "font-size: 10pt" and "font-family: Dialog" becomes "font-family: Courier New".
            // Other sizes and families pass through untouched.
            htmlPet = htmlPet.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");

        } catch (IOException ex) {
            // On failure the error is logged and htmlPet stays empty, so the report still runs
            // with an empty petition text.
            Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BadLocationException ex) {
            Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            StyleContext styleContext = new StyleContext();
            StringWriter writer = new StringWriter();
            doc1.toString();
            // Same conversion and replacements for doc1, giving the certificate text; on failure
            // htmlCert stays empty.
            CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, doc1, 0, doc1.getLength());
            html_edit.write();

            htmlCert = writer.toString();
            htmlCert = htmlCert.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");
        } catch (IOException ex) {
            Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BadLocationException ex) {
            Logger.getLogger(DlgCartaCobrancaDividas.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The alert appears only when all three conditions hold: no minimum value, no search text,
        // and at least one date blank. For example, a form with only the initial date filled is
        // rejected, while both dates alone, or a minimum value alone, pass. A single date never
        // filters anything, since construirWhere needs both.
        if ((txtValorMaiorQue.getText().trim().length() == 0) && (txtBusca.getText().trim().length() == 0)
                && (txtDataPeticaoInicial.getText().equals("  /  /    ")
                || txtDataPeticaoFinal.getText().equals("  /  /    "))) {
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        } else {
            // Index 0, and any index outside 0 to 4, starts RptCertidaoDividaAtiva without the
            // HTML texts. Indices 1 to 3 start the three Capa reports and index 4 starts
            // RptCertidaoDividaAtiva2, all four with htmlPet and htmlCert. Each report receives
            // this dialog, acesso, the ORDER BY and WHERE fragments and the flag, and
            // exibirRelatorio then shows it.
            if (tipoCertidao.getSelectedIndex() == 0) {
                RptCertidaoDividaAtiva rpt = new RptCertidaoDividaAtiva(this, acesso, ordem, where, visualizarRelatorio);
                rpt.exibirRelatorio();
            } else if (tipoCertidao.getSelectedIndex() == 1) {
                RptCertidaoDividaAtivaCapa rpt = new RptCertidaoDividaAtivaCapa(this, acesso, ordem, where, visualizarRelatorio, htmlPet, htmlCert);
                rpt.exibirRelatorio();
            } else if (tipoCertidao.getSelectedIndex() == 2) {
                RptCertidaoDividaAtivaCapa2 rpt = new RptCertidaoDividaAtivaCapa2(this, acesso, ordem, where, visualizarRelatorio, htmlPet, htmlCert);
                rpt.exibirRelatorio();
            } else if (tipoCertidao.getSelectedIndex() == 3) {
                RptCertidaoDividaAtivaCapa3 rpt = new RptCertidaoDividaAtivaCapa3(this, acesso, ordem, where, visualizarRelatorio, htmlPet, htmlCert);
                rpt.exibirRelatorio();
            } else if (tipoCertidao.getSelectedIndex() == 4) {
                RptCertidaoDividaAtiva2 rpt = new RptCertidaoDividaAtiva2(this, acesso, ordem, where, visualizarRelatorio, htmlPet, htmlCert);
                rpt.exibirRelatorio();
            } else {
                RptCertidaoDividaAtiva rpt = new RptCertidaoDividaAtiva(this, acesso, ordem, where, visualizarRelatorio);
                rpt.exibirRelatorio();
            }

        }
    }
}
