/*
 * Edits one DIVIDA_TAXA row, either new or chosen by its key. The constructor builds the form,
 * fills the value-type combo with Reais (R) and Percentual (P), and registers the table, key and
 * internal fields. A null key starts an insert; any other key loads the record and copies
 * TIPO_FICHA and TAXA_FIXA_EXECUCAO into the check boxes. Saving validates name and value, writes
 * the check boxes back, assigns MAX+1 as the ID on insert, runs the generated SQL and commits only
 * when exactly one row changed. The form then resets for another record or closes and runs its
 * callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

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
import java.sql.Types;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class TaxaCad extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    /**
     * Chooses INSERT or UPDATE in salvarRegistro. It is set from the key in iniciarCadastro and
     * reset to insercao by novoRegistro, so using Salvar & Novo after an edit makes the next save
     * an insert.
     */
    private TipoOperacao operacao;
    /**
     * Internal ID_TAXA field. On insert it receives the MAX+1 value just before the INSERT is
     * generated.
     */
    CampoValor campoId_chave;
    /**
     * Internal TIPO_FICHA field, read into and written from the two ficha check boxes: O for
     * Orçamentária, E for Extra-orçamentária, and an empty string when neither is checked.
     */
    CampoValor campoTipo_ficha;
    /**
     * Internal boolean TAXA_FIXA_EXECUCAO field, mirrored to and from ckTaxaFixa.
     */
    CampoValor campoTaxa_fixa;

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox ckExtraOrcamentaria;
    private javax.swing.JCheckBox ckOrcamentaria;
    private javax.swing.JCheckBox ckTaxaFixa;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTextField txtNome;
    private javax.swing.JComboBox txtTipoValor;
    private componente.EddyNumericField txtValor;

    /**
     * Builds three BorderLayout regions: a top strip with a separator, the centre panel with the
     * inputs, and a bottom panel with the three action buttons. The setName values given to
     * txtNome, txtValor and txtTipoValor match the NOME, VALOR and TIPO_VALOR columns the listing
     * queries. pnlCentro is the panel later handed to addContainer.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        pnlTopo = new javax.swing.JPanel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        txtValor = new componente.EddyNumericField();
        jLabel7 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        txtTipoValor = new javax.swing.JComboBox();
        jLabel8 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        ckOrcamentaria = new javax.swing.JCheckBox();
        ckTaxaFixa = new javax.swing.JCheckBox();
        ckExtraOrcamentaria = new javax.swing.JCheckBox();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();

        addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(17, Short.MAX_VALUE).add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Nome:");

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Valor:");

        txtValor.setFont(new java.awt.Font("Dialog", 0, 11));
        // Up to four decimal places are accepted, e.g. 2.3751.
        txtValor.setMaximumFractionDigits(4);
        txtValor.setName("valor");
        txtValor.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusLost(java.awt.event.FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });
        txtValor.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Tipo de valor:");

        txtNome.setName("nome");

        txtTipoValor.setName("tipo_valor");

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel8.setText("Ficha Contábil:");

        // jTextField1 is named receita_orcamentaria and sits under the Ficha Contábil label, but
        // nothing in this class reads or writes it directly.
        jTextField1.setName("receita_orcamentaria");

        ckOrcamentaria.setBackground(new java.awt.Color(254, 254, 254));
        ckOrcamentaria.setFont(new java.awt.Font("Dialog", 0, 11));
        ckOrcamentaria.setText("Orçamentária");
        // The check boxes get empty names, unlike the text inputs. Their state reaches the table
        // through campoTipo_ficha and campoTaxa_fixa in salvarRegistro instead.
        ckOrcamentaria.setName("");

        ckTaxaFixa.setBackground(new java.awt.Color(254, 254, 254));
        ckTaxaFixa.setFont(new java.awt.Font("Dialog", 0, 11));
        ckTaxaFixa.setText("Cobrar taxa para todos os parcelamentos com execução");
        ckTaxaFixa.setName("");

        ckExtraOrcamentaria.setBackground(new java.awt.Color(254, 254, 254));
        ckExtraOrcamentaria.setFont(new java.awt.Font("Dialog", 0, 11));
        ckExtraOrcamentaria.setText("Extra-orçamentária");
        ckExtraOrcamentaria.setName("");

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel8)).add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 29, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(txtNome).add(jTextField1).add(txtTipoValor, 0, 200, Short.MAX_VALUE))).add(pnlCentroLayout.createSequentialGroup().add(ckOrcamentaria).add(110, 110, 110).add(ckExtraOrcamentaria)).add(ckTaxaFixa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 417, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(90, Short.MAX_VALUE)));
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel5).add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE, false).add(jLabel6).add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE, false).add(jLabel8).add(jTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel7).add(txtTipoValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(ckOrcamentaria).add(ckExtraOrcamentaria)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(ckTaxaFixa).addContainerGap(15, Short.MAX_VALUE)));

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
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
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap(160, Short.MAX_VALUE)));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
}

    /**
     * The buttons call the eventoF methods rather than salvarRegistro directly, so a click and the
     * function key shown in the button label share one path.
     */
    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF3();
}

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
}

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF4();
}

    private void txtValorFocusLost(java.awt.event.FocusEvent evt) {
}

    private void txtValorKeyPressed(java.awt.event.KeyEvent evt) {
}

    /**
     * Order matters here. initComponents must run first so that the combo and pnlCentro exist. The
     * combo items are added before iniciarCadastro, which may load a record into these inputs.
     * Each item is a Valor whose alias is shown and whose value, R or P, is the stored code. Item
     * 0, Reais, is the default that novoRegistro restores.
     */
    public TaxaCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;

        initComponents();

        
        Valor v = new Valor();
        v.setAlias("Reais");
        v.setValor("R");
        txtTipoValor.addItem(v);

        Valor v2 = new Valor();
        v2.setAlias("Percentual");
        v2.setValor("P");
        txtTipoValor.addItem(v2);


        iniciarCadastro(valorChavePrimaria);
    }
    //
    // Método que inicia o cadastro.
    // @param valorChavePrimaria
    // Valores para preencher os campos.
    ///
    private void iniciarCadastro(String[] valorChavePrimaria) {
        // The key column must be registered before setValor receives the key values.
        super.setTabela("DIVIDA_TAXA");
        super.getChavePrimaria().addCampo("ID_TAXA", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        // Internal fields cover columns with no named input on pnlCentro: the ID, which is
        // assigned at save time, and the two columns driven by the check boxes.
        campoId_chave = super.addCampoInterno("ID_TAXA", Types.INTEGER, null);
        campoTipo_ficha = super.addCampoInterno("TIPO_FICHA", Types.VARCHAR, null);
        campoTaxa_fixa = super.addCampoInterno("TAXA_FIXA_EXECUCAO", Types.BOOLEAN, null);
        super.addContainer(pnlCentro);

        // A null key means insert, so the form starts blank and no record is loaded.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // preencherCampos loads the stored row first, so the internal fields hold TIPO_FICHA
            // and TAXA_FIXA_EXECUCAO before they are copied into the check boxes below.
            super.preencherCampos(true);

            try {

                // A null TIPO_FICHA, or a null or non-Boolean TAXA_FIXA_EXECUCAO, throws and is
                // caught below. Any box not yet set stays unchecked. A code other than O or E
                // checks neither ficha box.
                if (campoTipo_ficha.getValor().equals("O")) {
                    ckOrcamentaria.setSelected(true);
                } else if (campoTipo_ficha.getValor().equals("E")) {
                    ckExtraOrcamentaria.setSelected(true);
                }

                ckTaxaFixa.setSelected((Boolean)campoTaxa_fixa.getValor());

            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    /**
     * F3 saves and opens a blank record, F4 saves and closes, and F5 closes without saving.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }

    protected void eventoF4() {
        salvarRegistro(false);
    }

    protected void eventoF5() {
        cancelar();
    }

    ///
    // Método responsável por fechar o cadastro.
    ///
    private void cancelar() {
        fechar();
    }

    
    ///
    // Método responsável pela operação de salvar o registro no banco de dados.
    // @param inserirNovo
    // Quando true, o registro é salvo e um novo em branco é exibido, false
    // o registro é salvo e o cadastro fechado.
    ///
    public void salvarRegistro(boolean inserirNovo) {


        // Validation runs before any field or transaction is touched, so a rejected save changes
        // nothing.
        if (!permitirSalvar()) {
            return;
        }

        int registrosAfetados = 0;

        // The two ficha boxes are independent of each other. If both are checked, Orçamentária
        // wins and O is stored.
        if (ckOrcamentaria.isSelected()) {
            campoTipo_ficha.setValor("O");
        } else if (ckExtraOrcamentaria.isSelected()) {
            campoTipo_ficha.setValor("E");
        } else {
            campoTipo_ficha.setValor("");
        }

        campoTaxa_fixa.setValor(ckTaxaFixa.isSelected());
        
        try {
            String sql = null;

            switch (operacao) {
                case insercao:
                    // The new ID is the current maximum plus one, e.g. MAX 7 gives 8. An empty
                    // ULTIMO string is taken to mean there are no rows and gives 1. The ID is set
                    // before gerarSqlInsercao so that the generated INSERT carries it.
                    String sql_ultimo = "SELECT MAX(ID_TAXA) AS ULTIMO FROM DIVIDA_TAXA";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = 0;
                    if (qry.getString("ULTIMO").equals("")) {
                        ultimo = 1;
                    } else {
                        ultimo = qry.getInt("ULTIMO") + 1;
                    }


                    campoId_chave.setValor(ultimo);

                    sql = super.gerarSqlInsercao();
                    // Both branches run in the getTransacao() transaction and return the affected
                    // row count, which decides below between commit and rollback.
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

            }
            // Validar quantidade de registros afetados pela operação.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {

                // Registro salvo com sucesso!

                getTransacao().commit();
            } else if (registrosAfetados > 1) {

                // Multiplos registros afetados pela operação.

                getTransacao().rollback();

                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            // A fresh transaction replaces the rolled-back one, so the next save from this
            // still-open form has one to use.
            novaTransacao();
            return;
        }
        // This step runs only after a successful save. After a failure the form stays open with
        // what the user typed, ready for another attempt.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    
    ///
    // Método responsável por inserir um novo registro em branco.
    ///
    private void novoRegistro() {
        // Resets to insert mode with no key and clears the inputs on pnlCentro. It also empties
        // txtValor explicitly and selects Reais, then starts a new transaction for the next save.
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtValor.setText("");
        txtTipoValor.setSelectedIndex(0);
        novaTransacao();

    }

    /**
     * Closing ends with the callback whenever one is set. Taxa's callback removes this form and
     * brings back the refreshed grid.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    //
    // Método que valida a permissão de salvar o registro.
    // @return
    // True permite salvar o registro, false não permite salvar.
    ///
    private boolean permitirSalvar() {
        // Only emptiness is checked, name first. A name made of spaces passes, and only the first
        // missing field is reported on each attempt.
        if (txtNome.getText().length() == 0) {
            Util.mensagemErro("É necessário digitar um nome da taxa!");
            return false;
        } else if (txtValor.getText().length() == 0) {
            Util.mensagemErro("É necessário digitar o valor");
            return false;
        }
        
        return true;
    }



    public Callback getCallback() {
        return callback;
    }

    /**
     * The callback must be set before the form closes for the listing to be notified. Taxa sets it
     * right after construction.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
