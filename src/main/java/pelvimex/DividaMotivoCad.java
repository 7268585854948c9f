/*
 * Edits one motive record: a description and a type chosen from seven radio buttons and stored as
 * an integer code from 0 to 6. The constructor builds the widgets, then registers table
 * divida_motivo, its key ID_MOTIVO and the internal fields ID_MOTIVO and TIPO with the base
 * ModeloCadastro, which generates the SQL and holds the transaction. A null key means insertion;
 * any other key loads that row for alteration. salvarRegistro copies the radio choice into TIPO,
 * computes the next id for an insertion, runs and commits the SQL, then either resets the form for
 * another entry or closes it, and fechar fires the callback set by the caller.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.io.FileInputStream;
import java.sql.Types;

public class DividaMotivoCad extends ModeloCadastro {

    /**
     * Set by the caller after construction, so it is still null while the constructor runs. fechar
     * calls it only when it is not null.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Either insercao or alteracao. iniciarCadastro chooses it from whether a key was given, and
     * novoRegistro resets it to insercao, so after Save & New on an edited row the next save
     * inserts.
     */
    private ModeloCadastro.TipoOperacao operacao;

    public DividaMotivoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        // initComponents must run first because iniciarCadastro registers pnlCentro and selects
        // radio buttons, and those stay null until it creates them.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    protected void eventoF3() {
        this.salvarRegistro(true);
    }

    /**
     * F3 saves and clears the form for another entry; F4 saves and closes it.
     */
    protected void eventoF4() {
        this.salvarRegistro(false);
    }

    protected void eventoF5() {
        this.cancelar();
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {

        super.setTabela("divida_motivo");
        // The key field is declared before setValor so the given values have a field to fill;
        // valorChavePrimaria[0] is the ID_MOTIVO of the row to edit.
        super.getChavePrimaria().addCampo("ID_MOTIVO", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);

        // ID_MOTIVO and TIPO are registered as internal fields because no widget holds them: the
        // id is computed on insertion and the type comes from the radio buttons.
        campoId_motivo = super.addCampoInterno("ID_MOTIVO", Types.INTEGER, null);
        campoTipo = super.addCampoInterno("TIPO", Types.INTEGER, null);

        // Registers the center panel with the base form; its description field carries the name
        // DESCRICAO, the same as the table column.
        super.addContainer(pnlCentro);

        // Verifica se é inserção ou atualização e define o modo da operação.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            campoId_motivo.setValor(valorChavePrimaria[0]);

            // Loads the stored row into the registered fields, so campoTipo holds the saved code
            // before the buttons are set below.
            super.preencherCampos(true);
        }
        // Selects the button that matches the code; for example, a stored 4 selects
        // rbBaixasCompensacao and a code outside 0 to 6 selects none. On insertion no row is
        // loaded, so the preselected button depends on what Util.extrairInteiro returns for
        // campoTipo's initial value.
        if (Util.extrairInteiro(campoTipo.getValor()) == 0) {
            rbDividas.setSelected(true);

        } else if (Util.extrairInteiro(campoTipo.getValor()) == 1) {
            rbParcelamentos.setSelected(true);
        } else if (Util.extrairInteiro(campoTipo.getValor()) == 2) {
            rbBaixas.setSelected(true);
        } else if (Util.extrairInteiro(campoTipo.getValor()) == 3) {
            rbBaixasExecucao.setSelected(true);
        } else if (Util.extrairInteiro(campoTipo.getValor()) == 4) {
            rbBaixasCompensacao.setSelected(true);
        } else if (Util.extrairInteiro(campoTipo.getValor()) == 5) {
            rbJuridico.setSelected(true);
        } else if (Util.extrairInteiro(campoTipo.getValor()) == 6) {
            rbCreditoDebito.setSelected(true);
        }

    }

    private void cancelar() {
        // Cancelling goes through the overridden fechar, so the caller's callback still runs even
        // though nothing was saved.
        this.fechar();
    }

    /**
     * Saves the form. inserirNovo true clears it for another entry, as the F3 button does. False
     * closes it, as F4 does. When the save fails and is rolled back, the form stays as it is.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // When the description is empty, nothing is written and the form stays open.
        if (!this.permitirSalvar()) {
            return;
        }
        // Upper-cases the description in the field itself before any SQL is generated; for
        // example, "multa" becomes "MULTA".
        txtDescricao.setText(txtDescricao.getText().toUpperCase());
        int registrosAfetados = 0;

        // Each code matches the number in the button's label and the CASE in DividaMotivo's
        // listing. If no button is selected, campoTipo keeps its previous value, which for an
        // edited row is the stored code.
        if (rbDividas.isSelected()) {
            campoTipo.setValor(0);
        } else if (rbParcelamentos.isSelected()) {
            campoTipo.setValor(1);
        } else if (rbBaixas.isSelected()) {
            campoTipo.setValor(2);
        } else if (rbBaixasExecucao.isSelected()) {
            campoTipo.setValor(3);
        } else if (rbBaixasCompensacao.isSelected()) {
            campoTipo.setValor(4);
        } else if (rbJuridico.isSelected()) {
            campoTipo.setValor(5);
        } else if (rbCreditoDebito.isSelected()) {
            campoTipo.setValor(6);
        }

        try {
            switch (operacao) {
                case insercao:
                    // The new id is one above the current maximum; for example, a maximum of 12
                    // gives 13. It is set into campoId_motivo before gerarSqlInsercao so the
                    // generated insert carries it.
                    String sql_ultimo = "SELECT MAX(ID_MOTIVO) AS ULTIMO FROM DIVIDA_MOTIVO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_motivo.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

                case alteracao:
                    // The update uses the key values given through setValor in iniciarCadastro.
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // The affected-row count decides the outcome. One row commits. Zero rows commits an
            // insertion but raises an error for an alteration. More than one row is rolled back
            // and raised as an error.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.");
                } else if (operacao == TipoOperacao.insercao) {
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();

            } else if (registrosAfetados > 1) {
                // The catch below runs a second rollback on this same path.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // Any failure, including the exceptions thrown above, is rolled back and reported, and
            // a fresh transaction is opened for the next attempt. The method then returns with the
            // form and operacao unchanged, so the user can correct the data and save again, and an
            // insertion recomputes its id.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            this.novaTransacao();
            return;
        }

        // Reached only after a commit.
        if (inserirNovo) {
            this.novoRegistro();
        } else {
            this.fechar();
        }
    }

    private void novoRegistro() {
        // setValor(null) clears the key, so the next save runs as an insertion with a freshly
        // computed id even if this form was opened for editing.
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        // The previous transaction was committed, so a new one is opened for the next record.
        this.novaTransacao();
        txtDescricao.requestFocus();

    }

    @Override
    public void fechar() {
        // The base close runs before the callback, so the form is already closed when DividaMotivo
        // removes it and reloads its grid.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        // Only emptiness is checked: a description made only of spaces has a length above zero and
        // passes.
        if (txtDescricao.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma Descrição");
            return false;
        }
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Must be set before the form closes for the caller to be notified; DividaMotivo.cadastro sets
     * it right after construction.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Lays the form out in a BorderLayout: a white top strip with a separator, a center panel
        // with the type group above the description, and a bottom row with the three buttons. Only
        // pnlCentro is registered with the base form.
        buttonGroup1 = new javax.swing.ButtonGroup();
        pnlTopo = new javax.swing.JPanel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        txtDescricao = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        rbDividas = new javax.swing.JRadioButton();
        rbParcelamentos = new javax.swing.JRadioButton();
        rbBaixasExecucao = new javax.swing.JRadioButton();
        rbBaixas = new javax.swing.JRadioButton();
        rbBaixasCompensacao = new javax.swing.JRadioButton();
        rbJuridico = new javax.swing.JRadioButton();
        rbCreditoDebito = new javax.swing.JRadioButton();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();

        // Passes focus on to the description field, so cad.requestFocus in DividaMotivo places the
        // cursor there.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 0, 102));

        // The top strip is a 23-pixel band whose separator is pushed to the bottom by a flexible
        // gap of at least 21 pixels.
        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Descrição:");

        txtDescricao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDescricao.setName("DESCRICAO"); // NOI18N
        txtDescricao.setPreferredSize(new java.awt.Dimension(114, 21));
        txtDescricao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDescricaoKeyPressed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Selecione o Tipo do Motivo", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        rbDividas.setBackground(new java.awt.Color(255, 255, 255));
        // All seven buttons join buttonGroup1, so at most one type can be selected at a time.
        buttonGroup1.add(rbDividas);
        rbDividas.setFont(new java.awt.Font("Dialog", 0, 11));
        rbDividas.setText("0 - Dívidas");
        rbDividas.setName(""); // NOI18N

        rbParcelamentos.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rbParcelamentos);
        rbParcelamentos.setFont(new java.awt.Font("Dialog", 0, 11));
        rbParcelamentos.setText("1 - Parcelamentos");
        rbParcelamentos.setName(""); // NOI18N

        rbBaixasExecucao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rbBaixasExecucao);
        rbBaixasExecucao.setFont(new java.awt.Font("Dialog", 0, 11));
        // Created third but labelled 3, while rbBaixas below is labelled 2; the number in each
        // label, not the creation order, is the code salvarRegistro stores.
        rbBaixasExecucao.setText("3 - Baixas Execução");
        rbBaixasExecucao.setName(""); // NOI18N

        rbBaixas.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rbBaixas);
        rbBaixas.setFont(new java.awt.Font("Dialog", 0, 11));
        rbBaixas.setText("2 - Baixas Normais");
        rbBaixas.setName(""); // NOI18N
        rbBaixas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbBaixasActionPerformed(evt);
            }
        });

        rbBaixasCompensacao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rbBaixasCompensacao);
        rbBaixasCompensacao.setFont(new java.awt.Font("Dialog", 0, 11));
        rbBaixasCompensacao.setText("4 - Baixas Compensação");
        rbBaixasCompensacao.setName(""); // NOI18N

        rbJuridico.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rbJuridico);
        rbJuridico.setFont(new java.awt.Font("Dialog", 0, 11));
        rbJuridico.setText("5 - Jurídico");
        rbJuridico.setName(""); // NOI18N

        rbCreditoDebito.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rbCreditoDebito);
        rbCreditoDebito.setFont(new java.awt.Font("Dialog", 0, 11));
        rbCreditoDebito.setText("6-Credito/Débito");
        rbCreditoDebito.setName(""); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Arranges the buttons in three columns: Dívidas and Parcelamentos, then Baixas Normais
        // and Baixas Execução, then Baixas Compensação with Crédito/Débito beside it and Jurídico
        // below.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap(16, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, rbParcelamentos)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, rbDividas))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rbBaixas)
                    .add(rbBaixasExecucao))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(rbBaixasCompensacao)
                        .add(10, 10, 10)
                        .add(rbCreditoDebito))
                    .add(rbJuridico))
                )
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(rbDividas)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(rbParcelamentos))
                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(jPanel1Layout.createSequentialGroup()
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(rbBaixasCompensacao)
                                .add(rbCreditoDebito))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                            .add(rbJuridico))
                        .add(jPanel1Layout.createSequentialGroup()
                            .add(rbBaixas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                            .add(rbBaixasExecucao)))
                    )
                .addContainerGap(23, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The description field grows with the window from a preferred width of 478 pixels and
        // keeps an 87-pixel gap on its right; the type panel keeps its preferred size.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel4)
                        .add(4, 4, 4)
                        .add(txtDescricao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
                        .add(87, 87, 87)))
                )
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(15, 15, 15)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addContainerGap(57, Short.MAX_VALUE))
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 0, 102));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // The Alt mnemonics F, C and O are separate from the F4, F5 and F3 keys named in the
        // labels; those keys reach the same code through the eventoF methods.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // Buttons run left to right as Save & New, Save & Close and Cancel, and the separator
        // spans the full width above them.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(256, Short.MAX_VALUE))
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>

    private void formFocusGained(java.awt.event.FocusEvent evt) {
        txtDescricao.requestFocus();
    }

    /**
     * Each button handler calls the eventoF method named in its label, so a click and the matching
     * key run the same code.
     */
    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        this.eventoF3();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        this.eventoF5();
    }

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        this.eventoF4();
    }

    private void txtDescricaoKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void rbBaixasActionPerformed(java.awt.event.ActionEvent evt) {
    }
    FileInputStream arq = null;
    byte[] bs = null;    // Variables declaration - do not modify
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JRadioButton rbBaixas;
    private javax.swing.JRadioButton rbBaixasCompensacao;
    private javax.swing.JRadioButton rbBaixasExecucao;
    private javax.swing.JRadioButton rbCreditoDebito;
    private javax.swing.JRadioButton rbDividas;
    private javax.swing.JRadioButton rbJuridico;
    private javax.swing.JRadioButton rbParcelamentos;
    private javax.swing.JTextField txtDescricao;
    // End of variables declaration

    private CampoValor campoId_motivo;
    /**
     * Handle to the internal TIPO field: salvarRegistro writes it from the radio buttons, and
     * iniciarCadastro reads it to preselect one. campoId_motivo above handles ID_MOTIVO in the
     * same way and receives the computed id on insertion.
     */
    private CampoValor campoTipo;
}
