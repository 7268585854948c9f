/*
 * Builds a Swing form that edits one DIVIDA_ANISTIA header record (description, deactivation date
 * and observation) together with a grid of DIVIDA_ANISTIA_ITEM rows. Each item row holds
 * installment and value ranges, four reduction percentages, a percentage flag, an installment
 * percentage and a date range. The constructor lays out the widgets, registers the table and its
 * key with the ModeloCadastro base, builds the grid and, for an existing key, loads its items.
 * Grid actions run through a ModeloTeclas that calls insertItem, alterItem, saveItem, cancelItem
 * and removeItem and enables the link labels by table status. Saving the first item of a new form
 * saves the header first, so the item gets the header's generated ID_ANISTIA.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FormaParcelamentoCad extends ModeloCadastro {

    /**
     * Run by fechar after the base form has closed, when set from outside through setCallback.
     */
    private Callback callback;
    /**
     * Kept alongside the copy passed to the base constructor; used to open queries, run updates
     * and reach the connection that item saves commit on.
     */
    private Acesso acesso;
    /**
     * Holds insercao until the header row exists in the database, then alteracao. salvarRegistro
     * uses it to choose between the generated INSERT and UPDATE, and permitirSalvarItem checks it
     * to save the header before the first item.
     */
    private TipoOperacao operacao;
    /**
     * Grid model built by iniciarTabela. Its columns 0 to 12 follow the order of the load query in
     * iniciarCadastro and the cell positions read by saveItem, so the three must change together.
     */
    private EddyTableModel mdl1;
    private EddyTableModel.Row linhaEdicao1;

    /**
     * Creates and lays out every widget: a top strip with a separator, and a center panel with
     * description, deactivation date, observation box, item grid and five action links. A bottom
     * strip holds three buttons and a help link. Only the three data fields get a setName value,
     * and all sit in pnlCentro, the container later passed to the base through addContainer.
     */
    private void initComponents() {
        this.pnlTopo = new JPanel();
        this.jSeparator6 = new javax.swing.JSeparator();
        this.pnlCentro = new JPanel();
        this.jLabel11 = new javax.swing.JLabel();
        this.pnlObs = new javax.swing.JPanel();
        this.jScrollPane1 = new javax.swing.JScrollPane();
        this.txtObs = new javax.swing.JTextArea();
        this.scrlAnistiaItem = new javax.swing.JScrollPane();
        this.tblItem = new javax.swing.JTable();
        this.lblInserir = new EddyLinkLabel();
        this.lblAlterar = new EddyLinkLabel();
        this.lblSalvar = new EddyLinkLabel();
        this.lblCancelar = new EddyLinkLabel();
        this.lblRemover = new EddyLinkLabel();
        this.txtDescricao = new JTextField();
        this.jLabel12 = new javax.swing.JLabel();
        this.txtDtDesativacao = new EddyFormattedTextField();
        this.pnlBaixo = new JPanel();
        this.jSeparator5 = new javax.swing.JSeparator();
        this.btnSalvarFechar = new JButton();
        this.btnCancelar = new JButton();
        this.btnSalvarNovo = new JButton();
        this.btnAjuda = new EddyLinkLabel();

        // When the form itself gains focus, focus is passed on to the description field, so typing
        // starts there.
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        this.pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        this.pnlTopo.setPreferredSize(new Dimension(100, 23));

        this.jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        this.jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(this.pnlTopo);
        this.pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator6, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).add(this.jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(this.pnlTopo, BorderLayout.NORTH);

        this.pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        this.jLabel11.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.jLabel11.setText("Descrição:");

        this.pnlObs.setBackground(new java.awt.Color(255, 255, 255));
        this.pnlObs.setBorder(BorderFactory.createTitledBorder(null, "OBSERVAÇÃO", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 11), new java.awt.Color(51, 51, 255)));

        this.txtObs.setColumns(20);
        this.txtObs.setRows(4);
        this.txtObs.setName("observacao");
        this.jScrollPane1.setViewportView(this.txtObs);

        GroupLayout pnlObsLayout = new GroupLayout(this.pnlObs);
        this.pnlObs.setLayout(pnlObsLayout);
        pnlObsLayout.setHorizontalGroup(
                pnlObsLayout.createParallelGroup(GroupLayout.LEADING).add(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 618, Short.MAX_VALUE));
        pnlObsLayout.setVerticalGroup(
                pnlObsLayout.createParallelGroup(GroupLayout.LEADING).add(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE));

        // A row sorter is created, so view and model row indexes can differ; removeItem, alterItem
        // and saveItem convert the selected view row with convertRowIndexToModel for that reason.
        this.tblItem.setAutoCreateRowSorter(true);
        this.tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        // Starts with an empty placeholder model; iniciarTabela replaces it with mdl1 and then
        // sets the column editors.
        this.tblItem.setModel(new DefaultTableModel(new Object[0][], new String[0]));
        this.scrlAnistiaItem.setViewportView(this.tblItem);

        // Each of the five action links forwards a mouse click to the eventoF7 to eventoF11 method
        // matching the key in its text, and those methods hand the action to modeloTeclas.
        this.lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        this.lblInserir.setText("Inserir - F7");
        this.lblInserir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.lblInserir.setName("");
        this.lblInserir.setOpaque(false);
        this.lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        this.lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        this.lblAlterar.setText("Alterar - F8");
        this.lblAlterar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.lblAlterar.setName("");
        this.lblAlterar.setOpaque(false);
        this.lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        this.lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        this.lblSalvar.setText("Salvar - F9");
        this.lblSalvar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.lblSalvar.setName("");
        this.lblSalvar.setOpaque(false);
        this.lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        this.lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        this.lblCancelar.setText("Cancelar - F10");
        this.lblCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.lblCancelar.setName("");
        this.lblCancelar.setOpaque(false);
        this.lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        this.lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        this.lblRemover.setText("Remover - F11");
        this.lblRemover.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.lblRemover.setName("");
        this.lblRemover.setOpaque(false);
        this.lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        this.txtDescricao.setName("descricao");

        this.jLabel12.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.jLabel12.setText("Data Desativação:");

        // The text starts as the bare mask pattern, so the slashes show before any digit is typed.
        this.txtDtDesativacao.setText("  /  /    ");
        this.txtDtDesativacao.setMask("##/##/####");
        this.txtDtDesativacao.setName("dt_desativacao");
        // Key presses go to txtDtDesativacaoKeyPressed, whose body is empty.
        this.txtDtDesativacao.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtDtDesativacaoKeyPressed(evt);
            }
        });

        // Horizontally all rows share one leading edge. Vertically come the description row, the
        // date row, the observation panel (the only part that grows), the grid at a fixed 172
        // pixels, and the link row with 22 pixels below it.
        GroupLayout pnlCentroLayout = new GroupLayout(this.pnlCentro);
        this.pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.scrlAnistiaItem, GroupLayout.DEFAULT_SIZE, 630, Short.MAX_VALUE).add(this.pnlObs, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(this.lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(pnlCentroLayout.createSequentialGroup().add(this.jLabel12).addPreferredGap(LayoutStyle.RELATED).add(this.txtDtDesativacao, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)).add(pnlCentroLayout.createSequentialGroup().add(this.jLabel11).add(40, 40, 40).add(this.txtDescricao, GroupLayout.PREFERRED_SIZE, 336, GroupLayout.PREFERRED_SIZE))).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel11).add(this.txtDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel12).add(this.txtDtDesativacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(this.pnlObs, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(this.scrlAnistiaItem, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(this.lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(22, 22, 22)));

        add(this.pnlCentro, BorderLayout.CENTER);

        this.pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        this.jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        this.jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        // The three buttons carry the mnemonics F, C and O and forward to eventoF4, eventoF5 and
        // eventoF3 respectively, the same handlers whose numbers appear in their labels.
        this.btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        this.btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.btnSalvarFechar.setMnemonic('F');
        this.btnSalvarFechar.setText("Salvar & Fechar - F4");
        this.btnSalvarFechar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        this.btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        this.btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("Cancelar - F5");
        this.btnCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        this.btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.btnSalvarNovo.setMnemonic('O');
        this.btnSalvarNovo.setText("Salvar & Novo - F3");
        this.btnSalvarNovo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        // The help link opens a fixed help page through Util.abrirURL when clicked.
        this.btnAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_17.png"))); // NOI18N
        this.btnAjuda.setText("Ajuda");
        this.btnAjuda.setFont(new java.awt.Font("Dialog", 0, 11));
        this.btnAjuda.setName("");
        this.btnAjuda.setOpaque(false);
        this.btnAjuda.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnAjudaMouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(this.pnlBaixo);
        this.pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator5, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(this.btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(this.btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addPreferredGap(LayoutStyle.UNRELATED).add(this.btnAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(217, Short.MAX_VALUE)));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.btnSalvarFechar).add(this.btnSalvarNovo).add(this.btnCancelar).add(this.btnAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(this.pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * Called from the form's focus listener; it only moves focus and changes no data.
     */
    private void formFocusGained(FocusEvent evt) {
        this.txtDescricao.requestFocus();
    }

    /**
     * Same path as the Salvar & Novo button text says: saves the header and, on success, prepares
     * a new record.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        eventoF3();
    }

    /**
     * Closes the form without saving the header fields.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    /**
     * Saves the header and closes the form when the save succeeds.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    /**
     * The link handlers below only forward to the eventoF methods, so mouse and the key model
     * share one path.
     */
    private void lblInserirMouseClicked(MouseEvent evt) {
        eventoF7();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        eventoF8();
    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        eventoF10();
    }

    private void lblRemoverMouseClicked(MouseEvent evt) {
        eventoF11();
    }

    private void txtDtDesativacaoKeyPressed(KeyEvent evt) {
    }

    /**
     * The page is opened through Util.abrirURL; nothing in the form changes.
     */
    private void btnAjudaMouseClicked(MouseEvent evt) {
        Util.abrirURL("http://wiki.example/helpwiki/index.php/Dívida Ativa/Cadastro Anistia");
    }

    private EddyNumericField edtValor = new EddyNumericField();
    /**
     * Internal ID_ANISTIA field registered in iniciarCadastro. salvarRegistro stores the new key
     * in it before the header INSERT, and saveItem writes its value as each new item's parent ID.
     */
    CampoValor campoId_chave;

    /**
     * Creates a new form.
     */
    public FormaParcelamentoCad(Acesso acesso, String[] valorChavePrimaria) {
        // Order matters: the widgets must exist before iniciarCadastro hands pnlCentro to the base
        // and builds the grid on tblItem. A null key array opens the form for inserting a new
        // record.
        super(acesso);
        this.acesso = acesso;
        this.initComponents();
        iniciarCadastro(valorChavePrimaria);
        this.txtDescricao.requestFocus();
    }
    /**
     * Parent key of the record being edited, parsed from the first key value; only set when an
     * existing record is opened, and used to select its items.
     */
    private Long id_anistia = null;
    /**
     * Copy of the altered row's cell values taken by alterItem, which undoLineChanges writes back
     * when the alteration is cancelled.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Row currently being inserted or altered, and null after a save or cancel. While
     * iniciarCadastro loads items it serves as the cursor for each added row, so afterwards it
     * still refers to the last loaded row.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Key controller created in iniciarTabela. Its status (INSERCAO, ALTERACAO or NAVEGACAO)
     * decides whether cancelItem drops or restores a row and whether saveItem inserts or updates.
     */
    private ModeloTeclas modeloTeclas;

    /**
     * Registers DIVIDA_ANISTIA with the base, with ID_ANISTIA as primary key and again as an
     * internal field, and hands pnlCentro to the base. It then builds the grid and, for an
     * existing key, fills it from the database.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA_ANISTIA");
        super.getChavePrimaria().addCampo("ID_ANISTIA", Types.INTEGER, null);
        // The key must be stored before getValor is read below to build id_anistia.
        super.setValor(valorChavePrimaria);
        campoId_chave = super.addCampoInterno("ID_ANISTIA", Types.SMALLINT, null);
        super.addContainer(this.pnlCentro);

        // The grid and mdl1 must exist before any item rows are added to the model.
        this.iniciarTabela();

        if (valorChavePrimaria == null) {
            this.operacao = TipoOperacao.insercao;
        } else {
            // Only the first key value is used. A non-numeric value throws NumberFormatException
            // here, outside the try below, so the constructor fails.
            id_anistia = new Long(super.getValor()[0]);

            try {
                // The parent ID is appended into the query text. Each result row becomes a grid
                // row of text: the code is padded to six digits, parcels and reductions to two,
                // and amounts get grouping and two decimals. For example ID 7 shows as 000007 and
                // parcel 3 as 03.
                String sql = " SELECT ID_ANISTIA_ITEM, PARCELA_INICIAL, PARCELA_FINAL, VALOR_INICIAL, VALOR_FINAL, DESC_CORRECAO_PORC, DESC_MULTA_PORC, DESC_JUROS_PORC, DESC_HONORARIO_PORC, IS_PERCENTUAL, PORC_PARC, DT_INICIAL, DT_FINAL  FROM DIVIDA_ANISTIA_ITEM WHERE ID_ANISTIA = " + id_anistia;
                ResultSet rs = this.getTransacao().createStatement().executeQuery(sql);
                while (rs.next()) {
                    linhaEdicao = mdl1.addRow();
                    linhaEdicao.setCellData(0, Util.formatarDecimal("000000", rs.getInt("ID_ANISTIA_ITEM"))); // Código
                    linhaEdicao.setCellData(1, Util.formatarDecimal("00", rs.getInt("PARCELA_INICIAL"))); // Parcela Inicial
                    linhaEdicao.setCellData(2, Util.formatarDecimal("00", rs.getInt("PARCELA_FINAL"))); // Parcela Final
                    linhaEdicao.setCellData(3, Util.formatarDecimal("###,##0.00", rs.getDouble("VALOR_INICIAL"))); // Valor Inicial
                    linhaEdicao.setCellData(4, Util.formatarDecimal("###,##0.00", rs.getDouble("VALOR_FINAL"))); // Valor Final
                    linhaEdicao.setCellData(5, Util.formatarDecimal("00", rs.getInt("DESC_CORRECAO_PORC"))); // Redução Correção
                    linhaEdicao.setCellData(6, Util.formatarDecimal("00", rs.getInt("DESC_MULTA_PORC"))); // Redução Multa
                    linhaEdicao.setCellData(7, Util.formatarDecimal("00", rs.getInt("DESC_JUROS_PORC"))); // Redução Juros
                    linhaEdicao.setCellData(8, Util.formatarDecimal("00", rs.getInt("DESC_HONORARIO_PORC"))); // Redução Honorário
                    // IS_PERCENTUAL of 1 gives a checked box. Any other value gives an unchecked
                    // one, including SQL NULL, which JDBC getInt reads as 0.
                    if (rs.getInt("IS_PERCENTUAL") == 1) {
                        linhaEdicao.setCellData(9, true); // Valores Percentuais
                    } else {
                        linhaEdicao.setCellData(9, false);
                    }
                    linhaEdicao.setCellData(10, Util.formatarDecimal("###,##0.00", rs.getDouble("PORC_PARC"))); // Porcentual de parcela
                    // Both dates go through Util.parseSqlToBrDate so the cells hold text that the
                    // masked date editors can show.
                    linhaEdicao.setCellData(11, Util.parseSqlToBrDate(rs.getDate("DT_INICIAL"))); // Data Inicial
                    linhaEdicao.setCellData(12, Util.parseSqlToBrDate(rs.getDate("DT_FINAL"))); // Data final

                }
            } catch (Exception e) {
                System.out.println(e);
            }

            // Set only after the items are loaded, so a later header save of this record generates
            // an UPDATE.
            this.operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    /**
     * Keeps the form open for a new record after a successful header save.
     */
    protected void eventoF3() {
        this.salvarRegistro(true);
    }

    protected void eventoF4() {
        this.salvarRegistro(false);
    }

    /**
     * Item rows saved earlier stay in the database, because saveItem commits each one as it is
     * written.
     */
    protected void eventoF5() {
        this.cancelar();
    }

    private void cancelar() {
        this.fechar();
    }

    /**
     * The grid actions below all go through modeloTeclas, which calls the matching hook defined in
     * iniciarTabela.
     */
    protected void eventoF7() {
        this.modeloTeclas.invocarInserir();
    }

    protected void eventoF8() {
        this.modeloTeclas.invocarAlterar();
    }

    protected void eventoF9() {

        //Força a saída das células da tabela, permitindo salvar o registro no grid em valores atualizados.
        try {
            // getCellEditor returns null when no cell is being edited. The resulting exception is
            // printed and ignored, so saving goes on in either case.
            this.tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
            System.out.println(e);
        }
        // The key model then calls saveItem, which reads the cell values just committed by the
        // editor.
        this.modeloTeclas.invocarSalvar();
    }

    protected void eventoF10() {
        this.modeloTeclas.invocarCancelar();
    }

    protected void eventoF11() {
        this.modeloTeclas.invocarRemover();
    }

    /**
     * One editor component per grid column, each wrapped in a DefaultCellEditor by iniciarTabela.
     * The component is reused for every row of its column.
     */
    private final EddyNumericField edtParcelaInicial = new EddyNumericField();
    private final EddyNumericField edtParcelaFinal = new EddyNumericField();
    private final EddyNumericField edtValorInicial = new EddyNumericField();
    private final EddyNumericField edtValorFinal = new EddyNumericField();
    private final EddyNumericField edtReducaoCorrecao = new EddyNumericField();
    private final EddyNumericField edtReducaoMulta = new EddyNumericField();
    private final EddyNumericField edtReducaoJuros = new EddyNumericField();
    private final EddyNumericField edtReducaoHonorario = new EddyNumericField();
    private final EddyNumericField edtProcengemParc = new EddyNumericField();
    private final EddyNumericField edtIdItem = new EddyNumericField();
    private final EddyFormattedTextField edtDataInicial = new EddyFormattedTextField();
    private final EddyFormattedTextField edtDataFinal = new EddyFormattedTextField();
    public EddyLinkLabel btnAjuda;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlObs;
    private JPanel pnlTopo;
    private JScrollPane scrlAnistiaItem;
    private JTable tblItem;
    private JTextField txtDescricao;
    private EddyFormattedTextField txtDtDesativacao;
    private JTextArea txtObs;

    /**
     * Builds mdl1, sets up one editor per column, attaches editors and widths and creates the key
     * model. The 13 columns are added in the order used by the load query and saveItem, so adding
     * or moving a column means changing all three.
     */
    private void iniciarTabela() {
        //definindo colunas, modelos das colunas e iniciando a tabela
        this.mdl1 = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int linha, int coluna) {

                super.setValueAt(object, linha, coluna);
                tblItem.paint(tblItem.getGraphics());
            }
        };

        // Multiple selection is allowed, but removeItem, alterItem and saveItem each act only on
        // the first selected row.
        this.tblItem.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.tblItem.setFont(new Font("Dialog", Font.PLAIN, 11));

        this.edtIdItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The code column cannot be edited; its value comes from the database or from saveItem.
        this.edtIdItem.setEditable(false);
        this.edtIdItem.setIntegerOnly(true);

        this.edtParcelaInicial.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtParcelaInicial.setEditable(true);
        this.edtParcelaInicial.setDecimalFormat("###000");

        this.edtParcelaFinal.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtParcelaFinal.setEditable(true);
        this.edtParcelaFinal.setDecimalFormat("###000");

        this.edtValorInicial.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtValorInicial.setEditable(true);
        // The value editors use grouping and two decimals, the same shape as the amounts formatted
        // when the rows are loaded.
        this.edtValorInicial.setDecimalFormat("#,##0.00");

        this.edtValorFinal.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtValorFinal.setEditable(true);
        this.edtValorFinal.setDecimalFormat("#,##0.00");

        this.edtReducaoCorrecao.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtReducaoCorrecao.setEditable(true);
        this.edtReducaoCorrecao.setDecimalFormat("###000");

        this.edtReducaoMulta.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtReducaoMulta.setEditable(true);
        this.edtReducaoMulta.setDecimalFormat("###000");

        this.edtReducaoJuros.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtReducaoJuros.setEditable(true);
        this.edtReducaoJuros.setDecimalFormat("###000");

        this.edtReducaoHonorario.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtReducaoHonorario.setEditable(true);
        this.edtReducaoHonorario.setDecimalFormat("###000");

        this.edtProcengemParc.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtProcengemParc.setEditable(true);
        this.edtProcengemParc.setDecimalFormat("###000");

        this.edtDataInicial.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtDataInicial.setEditable(true);
        // Both date editors use the same dd/mm/yyyy mask as the header deactivation date, and
        // saveItem unmasks with that pattern.
        this.edtDataInicial.setMask("##/##/####");

        this.edtDataFinal.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.edtDataFinal.setEditable(true);
        this.edtDataFinal.setMask("##/##/####");

        // Only headers and alignment are set here: the first six columns are centered and the rest
        // are right-aligned.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Parcela Inicial");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Parcela Final");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor Inicial");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor Final");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Redução Correção");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Redução Multa");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Redução Juros");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Redução Honorário");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valores Percentuais");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Porcentual de parcela(%)");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data Inicial");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data final");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);

        // Editors are attached only after setModel, because setting the model rebuilds the table's
        // column model from mdl1's columns and would drop earlier editors.
        tblItem.setModel(mdl1);
        this.tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(this.edtIdItem));
        this.tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(this.edtParcelaInicial));
        this.tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(this.edtParcelaFinal));
        this.tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(this.edtValorInicial));
        this.tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(this.edtValorFinal));
        this.tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(this.edtReducaoCorrecao));
        this.tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(this.edtReducaoMulta));
        this.tblItem.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(this.edtReducaoJuros));
        this.tblItem.getColumnModel().getColumn(8).setCellEditor(new DefaultCellEditor(this.edtReducaoHonorario));
        // Column 9 uses the table's default Boolean editor, a checkbox, matching the true or false
        // values the load stores there.
        this.tblItem.getColumnModel().getColumn(9).setCellEditor(this.tblItem.getDefaultEditor(Boolean.class));
        this.tblItem.getColumnModel().getColumn(10).setCellEditor(new DefaultCellEditor(this.edtProcengemParc));
        this.tblItem.getColumnModel().getColumn(11).setCellEditor(new DefaultCellEditor(this.edtDataInicial));
        this.tblItem.getColumnModel().getColumn(12).setCellEditor(new DefaultCellEditor(this.edtDataFinal));

        // One width per column index: 13 entries for the 13 columns. The loop runs over the column
        // count, so the array needs one entry for each column.
        int[] tamanhoColunas = {15, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 30, 30};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {

            // The checkbox renderer for column 9 is set on every pass of the loop; the result is
            // the same as setting it once.
            this.tblItem.getColumnModel().getColumn(9).setCellRenderer(this.tblItem.getDefaultRenderer(Boolean.class));
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);

        }


        //Iniciando modelo de teclas.
        this.modeloTeclas = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                return insertItem();
            }

            @Override
            public StatusTabela salvar() {
                return FormaParcelamentoCad.this.saveItem();
            }

            @Override
            public StatusTabela cancelar() {
                return cancelItem();
            }

            @Override
            public StatusTabela remover() {
                return removeItem(true);
            }

            @Override
            public StatusTabela alterar() {
                return alterItem();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {


                // The links change only when the status changes, and super.setStatusTabela sits
                // inside the same check. Setting the current status again therefore does nothing.
                // Insertion and alteration leave only Salvar and Cancelar enabled; navigation
                // leaves only Inserir, Alterar and Remover.
                if (statusTabela != this.getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        // The selection mode is set again right after the key model is installed on the table.
        this.modeloTeclas.instalar(this.tblItem);
        this.tblItem.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    // Insere a linha em branco para inserção de dados.

    private StatusTabela insertItem() {
        // An insertion or alteration already in progress is cancelled first. A pending new row is
        // dropped, or an altered row is restored, before the new row is added.
        if (this.modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
            this.cancelItem();
        }

        // The new row is appended to the model, drawn in the insertion color, and its model index
        // is used directly to select it and mark it as the editing row.
        linhaEdicao = this.mdl1.addRow();
        int posicao = this.mdl1.getRowIndex(linhaEdicao);
        linhaEdicao.setRowForeground(CorTabela.CorInsercao);
        this.mdl1.fireTableRowsInserted(posicao, posicao);
        this.tblItem.setRowSelectionInterval(posicao, posicao);
        this.tblItem.setEditingRow(posicao);

        // The row becomes editable after the insert event, and the update event redraws it with
        // that state.
        linhaEdicao.setRowEditable(true);
        mdl1.fireTableRowsUpdated(posicao, posicao);

        return StatusTabela.INSERCAO;
    }
    // Ação do botão Cancelar.

    private StatusTabela cancelItem() {
        // With no open row there is nothing to undo, but navigation status is still returned.
        if (linhaEdicao != null) {
            // editCellAt(-1, -1) first stops the active cell editor, which writes its value into
            // the model, and then returns false for the invalid cell. For an altered row
            // undoLineChanges overwrites that value right after.
            this.tblItem.editCellAt(-1, -1);

            // In any status other than alteration the open row is a new one and is removed.
            // getRowIndex gives -1 when it is already gone, and the removal is then skipped.
            if (this.modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = mdl1.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    mdl1.removeRow(idx);
                }
            } else {
                undoLineChanges();


                // A full data-changed event redraws every restored cell before the row's edit flag
                // and colors are reset.
                this.mdl1.fireTableDataChanged();


                linhaEdicao.setRowEditable(false);

                // Colors go back to null, the default, as saveItem also does after a successful
                // save.
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = mdl1.getRowIndex(linhaEdicao);
                mdl1.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;
        }
        return StatusTabela.NAVEGACAO;
    }
    // Ação do botão Remover.

    private StatusTabela removeItem(boolean question) {
        // Works on the first selected row only. With nothing selected it warns and keeps the
        // current status.
        if (this.tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return this.modeloTeclas.getStatusTabela();
        }

        // The code cell holds text such as 000007, from which Util.extrairInteiro takes 7 for the
        // DELETE.
        String obj = this.mdl1.getValueAt(tblItem.convertRowIndexToModel(tblItem.getSelectedRow()), 0).toString();
        Integer id_anistia_item = Util.extrairInteiro(obj);

        // With question false the confirmation is skipped; the key model in this form always
        // passes true.
        if (!question || Util.confirmado("Deseja remover o item selecionado ?")) {
            String sql = " DELETE FROM DIVIDA_ANISTIA_ITEM WHERE ID_ANISTIA_ITEM = " + id_anistia_item;
            System.out.println(sql);
            // The DELETE runs through acesso on the form's transaction, and the grid row is
            // removed right after.
            acesso.executarUpdate(this.getTransacao(), sql);

            // The row is taken out of the model before the deletion event is fired, and both use
            // the model index of the selected row.
            int idx = this.tblItem.convertRowIndexToModel(this.tblItem.getSelectedRow());
            this.mdl1.removeRow(this.mdl1.getRow(idx));

            this.mdl1.fireTableRowsDeleted(idx, idx);

            // The same statement text is also run on a Statement from the transaction, and any
            // error there is only printed.
            try {
                Statement s = this.getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        // Without confirmation the whole table is refreshed as well.
        if (!question) {
            this.mdl1.fireTableDataChanged();
        }

        // Removal leaves the status unchanged, so the grid stays in whatever mode it was in.
        return this.modeloTeclas.getStatusTabela();
    }
    // Ação do botão Alterar.

    private StatusTabela alterItem() {
        // Without a selected row the user is warned and the status stays unchanged.
        if (this.tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(this.tblItem.getSelectedRow());
            // The editing row is set with the view index, then converted to a model index to fetch
            // the row object.
            linhaEdicao = mdl1.getRow(this.tblItem.convertRowIndexToModel(this.tblItem.getEditingRow()));

            // Each cell value is copied into linhaAntiga before anything is edited, so cancelItem
            // can put the values back.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());

            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            // The altered row gets its own color, and the update event below redraws it as
            // editable.
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);

            int i = this.mdl1.getRowIndex(linhaEdicao);
            linhaEdicao.setRowEditable(true);
            this.mdl1.fireTableRowsUpdated(i, i);

            return StatusTabela.ALTERACAO;
        }

        Util.mensagemAlerta("Selecione um item!");
        return this.modeloTeclas.getStatusTabela();
    }
// Ação do botão Salvar.

    private StatusTabela saveItem() {
        try{
            // permitirSalvarItem may save the header of a new form first. When it refuses, the row
            // stays open and the status is unchanged.
            if (!this.permitirSalvarItem()) {
                return this.modeloTeclas.getStatusTabela();
            }

            // Date cells hold masked text. A cell holding only the mask, such as "  /  /    ",
            // unmasks to blanks and is saved as NULL.
            String dt_inicial = (String) linhaEdicao.getCell(11).getData();
            dt_inicial = Util.desmascarar("##/##/####", dt_inicial).trim().length() == 0 ? null : dt_inicial;
            String dt_final = (String) linhaEdicao.getCell(12).getData();
            dt_final = Util.desmascarar("##/##/####", dt_final).trim().length() == 0 ? null : dt_final;




            if (this.modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {


                // The new item ID is one above the largest ID in the whole item table, not only
                // among this header's items. For example, a maximum of 15 gives 16.
                String sql = "SELECT MAX(ID_ANISTIA_ITEM) FROM DIVIDA_ANISTIA_ITEM";

                EddyDataSource.Query rs = acesso.newQuery(sql);


                int id_anistia_item = 1;

                //o código do novo item é o maior código existente mais um.
                if (rs.next()) {
                    id_anistia_item = rs.getInt(1) + 1;
                }
                // The INSERT lists its columns in a different order from the grid. Each cell is
                // converted with Util.parseSqlInt, parseSqlFloat or parseSqlDate, and the checkbox
                // becomes 1 or 0. The parent ID comes from campoId_chave, which permitirSalvarItem
                // filled for a new form.
                sql = " INSERT INTO DIVIDA_ANISTIA_ITEM (ID_ANISTIA, PARCELA_INICIAL, PARCELA_FINAL, VALOR_INICIAL, VALOR_FINAL,  DESC_CORRECAO_PORC, DESC_MULTA_PORC, DESC_JUROS_PORC, DESC_HONORARIO_PORC, IS_PERCENTUAL, ID_ANISTIA_ITEM, PORC_PARC, DT_INICIAL, DT_FINAL) VALUES (" + campoId_chave.getValor() + ", " + Util.parseSqlInt(linhaEdicao.getCell(1).getData()) + ", " + Util.parseSqlInt(linhaEdicao.getCell(2).getData()) + ", " + Util.parseSqlFloat(linhaEdicao.getCell(3).getData()) + ", " + Util.parseSqlFloat(linhaEdicao.getCell(4).getData()) + ", " + Util.parseSqlInt(linhaEdicao.getCell(5).getData()) + ", " + Util.parseSqlInt(linhaEdicao.getCell(6).getData()) + ", " + Util.parseSqlInt(linhaEdicao.getCell(7).getData()) + ", " + Util.parseSqlInt(linhaEdicao.getCell(8).getData()) + ", " + (Boolean.TRUE.equals(linhaEdicao.getCell(9).getData()) ? 1 : 0) + ", " + id_anistia_item + ", " + Util.parseSqlFloat(linhaEdicao.getCell(10).getData()) + ", " + Util.parseSqlDate(dt_inicial) + ", " + Util.parseSqlDate(dt_final) + ")";


                System.out.println(sql);
                // Item writes go through acesso.getConexao() and are committed at once, while
                // header writes use getTransacao().
                Statement st = acesso.getConexao().createStatement();
                st.executeUpdate(sql);
                acesso.getConexao().commit();
                st.close();


                // Column 0 gets the plain number, e.g. 16 rather than the padded 000016 produced
                // by loading; removeItem and later saves still read it back through toString and
                // extrairInteiro.
                linhaEdicao.setCellData(0, id_anistia_item);
            } else {
                // The update takes the item ID from the selected row's code column rather than
                // from linhaEdicao.
                String obj = this.mdl1.getValueAt(tblItem.convertRowIndexToModel(tblItem.getSelectedRow()), 0).toString();
                int id_anistia_item = Util.extrairInteiro(obj);
                String sql = " UPDATE DIVIDA_ANISTIA_ITEM SET  PARCELA_INICIAL = " + Util.parseSqlInt(linhaEdicao.getCell(1).getData()) + ", PARCELA_FINAL = " + Util.parseSqlInt(linhaEdicao.getCell(2).getData()) + ", VALOR_INICIAL = " + Util.parseSqlFloat(linhaEdicao.getCell(3).getData()) + ", VALOR_FINAL = " + Util.parseSqlFloat(linhaEdicao.getCell(4).getData()) + ", DESC_CORRECAO_PORC = " + Util.parseSqlInt(linhaEdicao.getCell(5).getData()) + ", DESC_MULTA_PORC = " + Util.parseSqlInt(linhaEdicao.getCell(6).getData()) + ", DESC_JUROS_PORC = " + Util.parseSqlInt(linhaEdicao.getCell(7).getData()) + ", DESC_HONORARIO_PORC = " + Util.parseSqlInt(linhaEdicao.getCell(8).getData()) + ", IS_PERCENTUAL = " + (Boolean.TRUE.equals(linhaEdicao.getCell(9).getData()) ? 1 : 0) + ", PORC_PARC = " + Util.parseSqlFloat(linhaEdicao.getCell(10).getData()) + ", DT_INICIAL = " + Util.parseSqlDate(dt_inicial) + ", DT_FINAL = " + Util.parseSqlDate(dt_final) + " WHERE ID_ANISTIA_ITEM = " + id_anistia_item;

                System.out.println(sql);
                Statement st = acesso.getConexao().createStatement();
                st.executeUpdate(sql);
                acesso.getConexao().commit();
                st.close();

                linhaEdicao.setCellData(0, id_anistia_item);
            }

            // The selected row is taken as the one just saved. Its edit flag and color are
            // cleared, and linhaEdicao is released so the grid returns to navigation.
            int idx_edition = tblItem.convertRowIndexToModel(tblItem.getSelectedRow());
            EddyTableModel.Row row = this.mdl1.getRow(idx_edition);
            row.setRowEditable(false);
            row.setRowForeground(null);

            mdl1.fireTableRowsUpdated(idx_edition, idx_edition);

            linhaEdicao = null;
        }catch(Exception e){
            // On any failure the error is shown and the row stays open in its current edit status.
            e.printStackTrace();
            Util.erro("Falha ao salvar item.", e);
            return this.modeloTeclas.getStatusTabela();
        }

        return StatusTabela.NAVEGACAO;
    }

    //restaurando dados antigos das células da tabela.
    private void undoLineChanges() {
        // Needs the linhaAntiga snapshot taken by alterItem; it is only called from cancelItem in
        // alteration status.
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    private boolean permitirSalvarItem() {

        // Only a form whose header has not yet been saved takes this path, and it requires a
        // description first.
        if (operacao == TipoOperacao.insercao) {
            if (!permitirSalvar()) {
                return false;
            }
            // The header is saved without closing the form, and the item is not saved if that fails.
            if (!this.salvarRegistro(false, false)) {
                return false;
            }
            // Once the header is saved the form switches to alteration, and the base key becomes
            // the new ID, e.g. "41". Later header saves then generate an UPDATE, and further items
            // reuse the same parent.
            this.operacao = TipoOperacao.alteracao;
            super.setValor(new String[]{String.valueOf(this.campoId_chave.getValor())});
        }

        // Only the two parcel columns are required. Values, reductions and dates may be left
        // empty.
        if (linhaEdicao.getCell(1).getData() == null) {
            Util.mensagemErro("Coluna parcela inicial não pode ficar em branco !");
            return false;
        }
        if (linhaEdicao.getCell(2).getData() == null) {
            Util.mensagemErro("Coluna parcela final não pode ficar em branco !");
            return false;
        }
        return true;
    }

    /**
     * Salva o registro atual ou insere um novo registro.
     *
     * @param inserirNovo true salva o registro atual e prepara um novo; false salva o registro atual e fecha.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // Public entry for the buttons: always finishes the form after a successful save, by
        // clearing it for a new record or closing it.
        salvarRegistro(inserirNovo, true);
    }

    /**
     * Returns true on success. concluir false saves without resetting or closing the form, as
     * permitirSalvarItem needs before saving the first item.
     */
    private boolean salvarRegistro(boolean inserirNovo, boolean concluir) {
        if (!permitirSalvar()) {
            return false;
        }
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // The new header ID is the current maximum plus one, e.g. 41 after a maximum
                    // of 40. It is stored in campoId_chave before the base generates the INSERT,
                    // so the statement carries it.
                    String sql_ultimo = "SELECT MAX(ID_ANISTIA) AS ULTIMO FROM DIVIDA_ANISTIA";

                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    this.campoId_chave.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(this.getTransacao(), sql);

                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();

                    registrosAfetados = acesso.executarUpdate(this.getTransacao(), sql);
                    break;
            }
            // Exactly one affected row is committed. Zero rows throws, and more than one rolls
            // back and throws. Either exception reaches the catch, which rolls back, shows the
            // error and returns false.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                this.getTransacao().commit();
            } else if (registrosAfetados > 1) {
                this.getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                this.getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return false;
            
        }
        // This step runs only after a successful save, so the form moves on to a new record or
        // closes unless the caller keeps it open.
        if (!concluir) {
            return true;
        }
        // inserirNovo true resets the form for a new record on the same window; false closes it.
        if (inserirNovo) {
            this.novoRegistro();
        } else {
            this.fechar();
        }
        return true;
    }

    // Prepara o formulário para inserir um novo registro.
    private void novoRegistro() {
        // Returns to insertion and clears the key and the fields in pnlCentro, then starts a new
        // transaction for the next record.
        this.operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(this.pnlCentro);

        this.novaTransacao();
    }

    @Override
    public void fechar() {
        // The callback runs after the base has closed the form on every path that calls fechar,
        // including Cancelar and a successful Salvar & Fechar.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        // Only the description is required, and its length is checked without trimming, so a text
        // of spaces passes.
        if (this.txtDescricao.getText().length() == 0) {
            Util.mensagemErro("É necessário digitar uma descrição!");
            return false;
        }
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
        // Must be set before the form closes for fechar to run it; null means no action on close.
        this.callback = callback;
    }
}
