/*
 * Edits a single DIVIDA_SITUACAO_OCORRENCIA row: a null key opens it for insertion, and a key
 * loads the existing row for alteration. Saving checks that the description is filled and builds
 * the INSERT or UPDATE through the inherited ModeloCadastro helpers. It runs the statement in the
 * form's transaction and commits or rolls back by the number of rows affected. After a save the
 * form either resets for another insertion or closes, and closing runs the callback so the list
 * screen can take the form back.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.sql.Types;

public class SituacaoOcorrenciaCad extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    /**
     * Insertion or alteration. It is set in iniciarCadastro and switched back to insertion by
     * novoRegistro after a save-and-new, and it decides which statement salvarRegistro builds.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Internal field for the id column. salvarRegistro gives it the next id only on insertion,
     * just before the INSERT is generated.
     */
    CampoValor campoId_situacao_ocorrencia;

    public SituacaoOcorrenciaCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        // initComponents must run first, because iniciarCadastro registers pnlCentro and may fill
        // txtNome, which do not exist before it.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * F3, F4 and F5 map to save-and-new, save-and-close and cancel. The buttons call these same
     * handlers, so keys and clicks behave alike.
     */
    @Override
    protected void eventoF3() {
        salvarRegistro(true);
    }

    @Override
    protected void eventoF4() {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA_SITUACAO_OCORRENCIA");
        // The id column is declared as the primary key and then set to the given key, which is
        // null for insertion.
        super.getChavePrimaria().addCampo("ID_DIVIDA_SITUACAO_OCORRENCIA", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        // The same column is added again as an internal field so the insertion statement can carry
        // the id computed at save time.
        campoId_situacao_ocorrencia = super.addCampoInterno("ID_DIVIDA_SITUACAO_OCORRENCIA", Types.INTEGER, null);
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            // Only an existing row is loaded into the fields; insertion leaves them empty.
            super.preencherCampos(true);
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Salva o registro.
     * @param inserirNovo indica se o usuario deseja inserir um novo registro
     * após salvar o registro ou nao.
     */
    public void salvarRegistro(boolean inserirNovo) {

        // Validation runs before any database work, so a refusal leaves the transaction untouched.
        if (!permitirSalvar()) return;

        int registrosAfetados = 0;

        try {
            switch (operacao) {

                case insercao:
                        // The new id is the current maximum plus one; for example, a highest id of
                        // 7 gives 8.
                        String sql_ultimo = "SELECT MAX(ID_DIVIDA_SITUACAO_OCORRENCIA) AS ULTIMO FROM DIVIDA_SITUACAO_OCORRENCIA";
                        EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                        qry.next();
                        int ultimo = qry.getInt("ULTIMO") + 1;
                        campoId_situacao_ocorrencia.setValor(ultimo);
                        // sql is declared here but lives in the switch block's shared scope, so
                        // the alteration case below assigns and uses the same variable. Wrapping
                        // this case in braces would hide it from that case.
                        String sql = super.gerarSqlInsercao();
                        registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Zero rows on alteration means no row matched the key and is treated as a failure.
            // Zero rows on insertion is still committed.
            if(registrosAfetados == 0){
                if(operacao == ModeloCadastro.TipoOperacao.alteracao){
                    throw new Exception("O registro nao foi salvo.");
                }else if(operacao == ModeloCadastro.TipoOperacao.insercao){
                    getTransacao().commit();
                }
            }else if(registrosAfetados == 1){
                getTransacao().commit();
            }else if(registrosAfetados > 1){
                getTransacao().rollback();
                throw new Exception("Multiplos registros afetados.");
            }
        }catch(Exception e){
            // The rollback is wrapped so a failure there is only printed and the original error
            // still reaches the user.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Reached only after a successful save; a failed one keeps the form and its values.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Prepares the form for another insertion after a committed save. It resets the mode and
     * clears the key so the earlier row is not targeted, empties the fields and starts a new
     * transaction to replace the committed one.
     */
    private void novoRegistro() {
        operacao = ModeloCadastro.TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtNome.requestFocus();
    }

    @Override
    public void fechar() {
        // The base close runs before the callback, so the list screen removes and refreshes only
        // after this form has finished closing.
        super.fechar();
        if(callback != null){
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        // Only an empty description blocks saving; text made only of spaces has a non-zero length
        // and passes.
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma descrição!");
            return false;
        }
        return true;
    }

    /**
     * Lays out three panels with swing-layout GroupLayout. The top strip holds a separator, the
     * centre panel holds the description label and field, and the bottom bar holds the
     * save-and-new, save-and-close, cancel and help controls.
     */
    @SuppressWarnings("unchecked")
    //GEN-BEGIN:initComponents
    private void initComponents() {
    pnlTopo = new javax.swing.JPanel();
    jSeparator6 = new javax.swing.JSeparator();
    pnlCentro = new javax.swing.JPanel();
    jLabel4 = new javax.swing.JLabel();
    txtNome = new javax.swing.JTextField();
    pnlBaixo = new javax.swing.JPanel();
    jSeparator5 = new javax.swing.JSeparator();
    btnSalvarFechar = new javax.swing.JButton();
    btnCancelar = new javax.swing.JButton();
    btnSalvarNovo = new javax.swing.JButton();
    btnAjuda1 = new componente.EddyLinkLabel();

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
        pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
    );
    pnlTopoLayout.setVerticalGroup(
        pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
            .addContainerGap(21, Short.MAX_VALUE)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
    );

    add(pnlTopo, java.awt.BorderLayout.NORTH);

    pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

    jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    jLabel4.setText("Situação Ocorrência:");

    txtNome.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    // The component name descricao mirrors the DESCRICAO column of the table this form edits.
    txtNome.setName("descricao"); // NOI18N
    txtNome.setPreferredSize(new java.awt.Dimension(114, 21));

    org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
    pnlCentro.setLayout(pnlCentroLayout);
    pnlCentroLayout.setHorizontalGroup(
        pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(jLabel4)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
            .addContainerGap())
    );
    pnlCentroLayout.setVerticalGroup(
        pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabel4)
                .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(81, Short.MAX_VALUE))
    );

    add(pnlCentro, java.awt.BorderLayout.CENTER);

    pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

    jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
    jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

    btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
    btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    // The mnemonics F, C and O give Alt shortcuts alongside the F4, F5 and F3 keys named in the
    // button labels.
    btnSalvarFechar.setMnemonic('F');
    btnSalvarFechar.setText("Salvar & Fechar - F4");
    btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnSalvarFecharActionPerformed(evt);
        }
    });

    btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
    btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("Cancelar - F5");
    btnCancelar.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnCancelarActionPerformed(evt);
        }
    });

    btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
    btnSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    btnSalvarNovo.setMnemonic('O');
    btnSalvarNovo.setText("Salvar & Novo - F3");
    btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnSalvarNovoActionPerformed(evt);
        }
    });

    // The icon is loaded from the classpath. If the image is absent, getResource returns null and
    // the ImageIcon constructor fails.
    btnAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_17.png"))); // NOI18N
    btnAjuda1.setText("Ajuda");
    btnAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    btnAjuda1.setName(""); // NOI18N
    btnAjuda1.setOpaque(false);
    btnAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent evt) {
            btnAjuda1MouseClicked(evt);
        }
    });

    org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
    pnlBaixo.setLayout(pnlBaixoLayout);
    pnlBaixoLayout.setHorizontalGroup(
        pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
        .add(pnlBaixoLayout.createSequentialGroup()
            .addContainerGap()
            .add(btnSalvarNovo)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnSalvarFechar)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnCancelar)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    pnlBaixoLayout.setVerticalGroup(
        pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(pnlBaixoLayout.createSequentialGroup()
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(btnSalvarFechar)
                .add(btnSalvarNovo)
                .add(btnCancelar)
                .add(btnAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Focus reaching the form goes straight to the description field.
        txtNome.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
            eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void btnAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnAjuda1MouseClicked
        // Clicking the help label hands this screen's help page address to Util.abrirURL.
        Util.abrirURL("http://help.example/helpwiki/index.php/Dívida Ativa/Cadastro Situação Ocorrência");
}//GEN-LAST:event_btnAjuda1MouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public componente.EddyLinkLabel btnAjuda1;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    /**
     * Holds the description; it is the field checked by permitirSalvar and focused by
     * novoRegistro.
     */
    private javax.swing.JTextField txtNome;
    // End of variables declaration//GEN-END:variables

    public Callback getCallback() {
        return callback;
    }

    /**
     * The list screen sets this before showing the form, and fechar calls it only when it is
     * non-null.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
