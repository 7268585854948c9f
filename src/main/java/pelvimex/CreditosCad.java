/*
 * Provides a Swing form for entering or editing one credit or debit entry of a person in the
 * divida_credito_debito table. The constructor fills the motive and type combos, then
 * iniciarCadastro registers the table, key and internal fields and either prefills today's date
 * for a new entry or loads the existing row joined with PESSOA. A person is chosen through
 * DlgBuscaPessoaDivida, whose callback sets both campoId_pessoa and nomePessoa. permitirSalvar
 * then requires the visible name to still equal nomePessoa. Saving copies the combo values into
 * the internal fields, runs the generated INSERT or UPDATE and commits only when exactly one row
 * changed. F3 then resets the form, and F4 closes it, closing con and firing the callback.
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
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Registration form built on ModeloCadastro. Visible components in pnlCentro carry the column
 * names obs_credito, valor and dt_movimento, while the key, person, motive and movement type are
 * kept in CampoValor fields that this class sets in code.
 */
public class CreditosCad extends ModeloCadastro {

    /**
     * Optional listener, run by fechar after the form and its connection are closed; null means
     * nobody is told.
     */
    private Callback callback;

    private Acesso acesso;
    
    /** Creates new form CreditosCad */
    public CreditosCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        // This connection stays open for the life of the form and is closed and set to null only
        // in fechar.
        con = acesso.novaTransacao();
        initComponents();
        // Must come after initComponents, because the combos are created there.
        preencherComboMotivoCredito();
        // The type combo gets two items: value 0 for "Crédito" and value 1 for "Débito".
        // salvarRegistro writes the selected value into TIPO_MOVIMENTO.
        Valor v = new Valor();
        v.setAlias("Crédito");
        v.setValor(0);
        txtTipoMovimento.addItem(v);
        v = new Valor();
        v.setAlias("Débito");
        v.setValor(1);
        txtTipoMovimento.addItem(v);
        // Runs last, because in edit mode it selects combo items by value, and both combos must
        // already be filled.
        iniciarCadastro(valorChavePrimaria);
    }
    
    /**
     * Loads the selectable motives on a connection of its own. Any error is only printed, so the
     * combo may end up empty or partly filled. The form then cannot be saved until a motive can be
     * chosen.
     */
    private void preencherComboMotivoCredito(){
        try {
            Connection c = acesso.novaTransacao();
            try{
                // Only motives whose TIPO is 0 or 6 are offered.
                String sql = "SELECT ID_MOTIVO, DESCRICAO FROM DIVIDA_MOTIVO WHERE TIPO IN (0,6)";
                ResultSet qry = c.createStatement().executeQuery(sql);
                while(qry.next()){
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    // The description becomes the label and ID_MOTIVO the value. salvarRegistro
                    // copies that value into the ID_MOTIVO column.
                    v.setValor(qry.getInt(1));
                    txtMotivoCredito.addItem(v);
                }
                // Starts with no selection, so permitirSalvar refuses to save until the user picks
                // a motive (in edit mode iniciarCadastro selects the stored one).
                txtMotivoCredito.setSelectedIndex(-1);
            }finally{
                // Closed in finally, so the connection is released even when the query or a getter
                // throws.
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the record mapping and chooses between insert and edit mode. A null key means a new
     * entry; otherwise the first element is the id_credito_debito of the row to load.
     */
    public void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("divida_credito_debito");
        super.getChavePrimaria().addCampo("id_credito_debito", Types.INTEGER, null);
        // Gives the superclass the key of the record. novoRegistro later passes null here again to
        // start a fresh entry.
        super.setValor(valorChavePrimaria);

        // Internal fields are columns with no visible component. They get their values from code:
        // the key on save or load, the person from a search or the loaded row, and the motive and
        // type from the combos in salvarRegistro.
        campoId_chave = super.addCampoInterno("id_credito_debito", Types.INTEGER, null);
        campoId_pessoa = super.addCampoInterno("id_pessoa", Types.INTEGER, null);
        campoId_motivo = super.addCampoInterno("ID_MOTIVO", Types.INTEGER, null);
        campoTipoMovimento = super.addCampoInterno("TIPO_MOVIMENTO", Types.INTEGER, null);

        // Registers the centre panel, whose named components supply the remaining columns.
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
            // The pattern matches the field's "##/##/####" mask, so today's date fills it exactly.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            txtDtCredito.setText(sdf.format(new Date()));
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            // The key is stored on the internal field as well, so the UPDATE built later can find
            // the row.
            campoId_chave.setValor(valorChavePrimaria[0]);

            try {
                String sql_credito = "SELECT DISTINCT DC.ID_CREDITO_DEBITO, P.ID_PESSOA, P.NOME, DC.OBS_CREDITO, DC.VALOR, DC.DT_MOVIMENTO, \n"
                                   + " ID_MOTIVO, DC.TIPO_MOVIMENTO\n"
                                   + " FROM DIVIDA_CREDITO_DEBITO DC\n"
                                   + " INNER JOIN PESSOA P ON P.ID_PESSOA = DC.ID_PESSOA\n"
                                   + " WHERE DC.ID_CREDITO_DEBITO = ?";
                PreparedStatement ps = getTransacao().prepareStatement(sql_credito);
                // The key text is trimmed before parsing, so " 42 " becomes 42. Text that is not a
                // number throws, the catch prints it, and the fields stay blank.
                ps.setInt(1, Integer.parseInt(valorChavePrimaria[0].trim()));
                ResultSet rs = ps.executeQuery();
                rs.next();
                
                // Selects the combo item whose value equals the stored motive id.
                ModeloCadastro.selecionarItemCombo(txtMotivoCredito, rs.getInt("ID_MOTIVO"));
                // A NULL TIPO_MOVIMENTO is read as 0, which selects the "Crédito" item.
                ModeloCadastro.selecionarItemCombo(txtTipoMovimento, rs.getObject("TIPO_MOVIMENTO") == null ? 0 : rs.getInt("TIPO_MOVIMENTO"));
                
                txtPessoa.setText(rs.getString("NOME"));
                // Records the loaded name as confirmed, so permitirSalvar accepts the unchanged
                // record without a new search.
                nomePessoa = txtPessoa.getText();
                txtObsCredito.setText(Util.extrairStr(rs.getString("OBS_CREDITO")));
                // The SQL date passes through Util.extrairDate and Util.extrairStr before it goes
                // into the masked field.
                txtDtCredito.setText(Util.extrairStr(Util.extrairDate(rs.getDate("DT_MOVIMENTO"))));
                txtVlCredito.setText(Util.parseSqlToBrFloat(rs.getString("VALOR")));
                // Keeps the person id in step with the loaded name, the same pairing a search
                // would set.
                campoId_pessoa.setValor(rs.getInt("ID_PESSOA"));
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the manual reads whether they succeeded or not, since it sits outside the
            // try.
            super.preencherCampos(true);
        }

    }

    /**
     * Builds the generated layout: a spacer panel on top, the entry fields in the centre panel,
     * and the buttons in the bottom panel.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo = new javax.swing.JPanel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel26 = new javax.swing.JLabel();
        txtPessoa = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        txtMotivoCredito = new javax.swing.JComboBox();
        jScrollPane3 = new javax.swing.JScrollPane();
        txtObsCredito = new javax.swing.JTextArea();
        lblBuscar = new componente.EddyLinkLabel();
        txtVlCredito = new componente.EddyNumericField();
        jLabel16 = new javax.swing.JLabel();
        txtDtCredito = new componente.EddyFormattedTextField();
        jLabel22 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        txtTipoMovimento = new javax.swing.JComboBox();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnAjuda = new componente.EddyLinkLabel();

        // When the form itself gains focus, the focus is passed on to the person field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(254, 254, 254));

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel26.setText("Pessoa:");

        txtPessoa.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPessoa.setForeground(new java.awt.Color(255, 0, 0));
        txtPessoa.setName("");
        txtPessoa.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPessoaFocusLost(evt);
            }
        });
        // Pressing Enter in the person field starts the person search.
        txtPessoa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        jLabel17.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel17.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel17.setText("Motivo:");

        jLabel18.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel18.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel18.setText("Observação:");

        txtObsCredito.setColumns(20);
        txtObsCredito.setRows(5);
        // The component name equals the OBS_CREDITO column.
        txtObsCredito.setName("obs_credito");
        jScrollPane3.setViewportView(txtObsCredito);

        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        // Clicking the binoculars label does the same as F9.
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        txtVlCredito.setFont(new java.awt.Font("Dialog", 0, 11));
        // The name equals the VALOR column.
        txtVlCredito.setName("valor");

        jLabel16.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel16.setText("Valor:");

        txtDtCredito.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mask allows only digits in day, month and year positions; the name equals
        // DT_MOVIMENTO.
        txtDtCredito.setMask("##/##/####");
        txtDtCredito.setName("dt_movimento");
        txtDtCredito.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDtCreditoActionPerformed(evt);
            }
        });

        jLabel22.setBackground(new java.awt.Color(255, 255, 255));
        jLabel22.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel22.setText("Data:");

        jLabel19.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel19.setText("Tipo:");

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel18, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(28, 28, 28)
                        .add(jLabel26, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel17, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel16, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(txtVlCredito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel22)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtDtCredito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel19)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtTipoMovimento, 0, 168, Short.MAX_VALUE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtPessoa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtMotivoCredito, 0, 427, Short.MAX_VALUE))
                .add(19, 19, 19))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel26)
                    .add(txtPessoa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel16)
                        .add(txtVlCredito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel22)
                        .add(txtDtCredito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(txtTipoMovimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtMotivoCredito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel18))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The centre panel fills the middle of the BorderLayout.
        add(pnlCentro, java.awt.BorderLayout.CENTER);

        btnSalvarFechar.setBackground(new java.awt.Color(245, 240, 240));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Save & Close maps to the F4 action.
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(245, 240, 240));
        btnSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        // Save & New maps to the F3 action.
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(245, 240, 240));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        // The close button maps to F5, which closes without saving.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnAjuda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_17.png")));
        btnAjuda.setText("Ajuda");
        btnAjuda.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAjuda.setName("");
        btnAjuda.setOpaque(false);
        btnAjuda.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnAjudaMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 156, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 131, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarNovo)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The button bar sits at the bottom of the form.
        add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

    }// </editor-fold>//GEN-END:initComponents

    private void txtPessoaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtPessoaFocusLost
        
    }//GEN-LAST:event_txtPessoaFocusLost

    private void txtPessoaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPessoaKeyPressed
        // Compares the typed character with VK_ENTER; the Enter key produces character 10, and
        // VK_ENTER is also 10, so the test holds.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            buscarPessoaDivida();
        }
    }//GEN-LAST:event_txtPessoaKeyPressed

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void txtDtCreditoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtDtCreditoActionPerformed
    }//GEN-LAST:event_txtDtCreditoActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnAjudaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnAjudaMouseClicked
        // Opens the help page for this form through Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Dívida Ativa/Cadastro Credito");//GEN-LAST:event_btnAjudaMouseClicked
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Puts the cursor in the person field whenever the form is focused.
        txtPessoa.requestFocus();
    }//GEN-LAST:event_formFocusGained
    /**
     * Opened by the constructor and closed by fechar.
     */
    Connection con = null;
    private Integer id_pessoa;
    private Integer id_divida;
    /**
     * Name confirmed by the last search or by the loaded record. permitirSalvar compares it with
     * the text field, and novoRegistro clears it.
     */
    private String nomePessoa;
    /**
     * Decides whether salvarRegistro builds an INSERT or an UPDATE. novoRegistro sets it back to
     * insertion.
     */
    private TipoOperacao operacao;
    CampoValor campoId_chave;
    CampoValor campoId_pessoa;
    CampoValor campoId_motivo;
    CampoValor campoTipoMovimento;

    /**
     * Opens the debtor search on the shared connection, limited to rows whose D.STATUS is neither
     * 1 nor 2. With an empty field the dialog is shown for a free search; otherwise the typed text
     * is passed to dlg.buscar with mode 2.
     */
    private void buscarPessoaDivida() {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                // The field is cleared first, so a null result leaves it empty. In that case
                // campoId_pessoa and nomePessoa keep their old values, but permitirSalvar still
                // rejects the empty name.
                txtPessoa.setText("");
                if (p != null) {
                    txtPessoa.setText(p.getNome());
                    // Sets the id and the confirmed name together, which is what permitirSalvar
                    // relies on.
                    campoId_pessoa.setValor(p.getId_pessoa());
                    nomePessoa = txtPessoa.getText();
                }
            }
        }, "D.STATUS <> 2 AND D.STATUS <> 1", "Busca de Devedores");
        String nome = txtPessoa.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }
    public EddyLinkLabel btnAjuda;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel22;
    private JLabel jLabel26;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private EddyFormattedTextField txtDtCredito;
    private JComboBox txtMotivoCredito;
    private JTextArea txtObsCredito;
    private JTextField txtPessoa;
    private JComboBox txtTipoMovimento;
    private EddyNumericField txtVlCredito;
    // End of variables declaration//GEN-END:variables

    protected void eventoF4() {
        try {
            // Save and close. The false flag tells salvarRegistro to call fechar after a
            // successful save.
            salvarRegistro(false);
        } catch (SQLException ex) {
            Logger.getLogger(CreditosCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Validates, fills the internal fields, runs one INSERT or UPDATE on the form's transaction
     * and commits it. Any failure rolls back, shows an error and leaves the form open with its
     * data, so the user can correct and retry.
     */
    private void salvarRegistro(boolean inserirNovo) throws SQLException {
        if (!permitirSalvar()) {
            return;
        }
        int registrosAfetados = 0;
        // permitirSalvar has already ensured both combos have a selection before these casts run.
        campoId_motivo.setValor(((Valor)txtMotivoCredito.getSelectedItem()).getValor());
        campoTipoMovimento.setValor(((Valor)txtTipoMovimento.getSelectedItem()).getValor());
        try {
            switch (operacao) {
                case insercao:
                    // A new key is the current maximum plus one; if MAX returns 41, the new row
                    // gets 42.
                    String sql_ultimo = "SELECT MAX(ID_CREDITO_DEBITO) AS ULTIMO FROM DIVIDA_CREDITO_DEBITO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO")+1;
                    campoId_chave.setValor(ultimo);
                    // The insert SQL is generated after the key is set, so it includes the new id.
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

            }
            // Zero rows means nothing was written; this throw goes to the catch, which rolls back
            // and reports.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", (Exception) null);
            }
            // Exactly one row is the only outcome that commits. More than one is rolled back here
            // and then again in the catch, which also shows the error.
            if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                // The rollback has its own try, so a failing rollback is printed and the user
                // still sees the save error.
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // This step runs only when the save above succeeded, because the catch returns. F3 then
        // resets the form for a new entry, and F4 closes it.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Prepares the form for another entry after Save & New. Resetting the key and clearing
     * nomePessoa makes the next save an insert that needs a fresh person search. A new transaction
     * is then started for it.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        nomePessoa = null;
        novaTransacao();

    }

    /**
     * Closes through the superclass first, then releases the constructor's connection. Setting it
     * to null keeps a second call from closing it again. The callback runs last, when the form is
     * already closed.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (con != null) {
            try {
                con.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            con = null;
        }
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Checks run in order, and the first failure shows its message and returns false, so only one
     * error is shown at a time.
     */
    private boolean permitirSalvar() {
        boolean saida = true;

        // The visible name must match the one last confirmed by a search or loaded with the
        // record, so that campoId_pessoa belongs to it.
        if (txtPessoa.getText().length() == 0 || !txtPessoa.getText().equals(nomePessoa)) {
            Util.mensagemErro("É necessário digitar uma pessoa que está na Dívida Ativa!");
            return false;
        }

        // Both combo checks come before salvarRegistro casts the selected items.
        if (txtMotivoCredito.getSelectedItem() == null) {
            Util.mensagemErro("É necessário informar um motivo para o crédito/débito!");
            return false;
        }
        
        if (txtTipoMovimento.getSelectedItem() == null) {
            Util.mensagemErro("É necessário o tipo da operação (Crédito ou Débito)!");
            return false;
        }
    
        // Only an empty value is rejected here; the content of the field is not checked.
        if (txtVlCredito.getText().length() == 0) {
            Util.mensagemErro("É necessário informar um valor para crédito / débito!");
            return false;
        }
        return saida;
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

    protected void eventoF3() {
        try {
            // Save and reset for a new entry. Errors that get this far are printed, while F4 logs
            // them through Logger instead.
            salvarRegistro(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void eventoF5() {
        // Closes without saving anything.
        cancelar();
    }

    private void cancelar() {
        fechar();
    }

    protected void eventoF9() {
        // F9 runs the same search as Enter in the person field and the binoculars label.
        buscarPessoaDivida();
    }
}
