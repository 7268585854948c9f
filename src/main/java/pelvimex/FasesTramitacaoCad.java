/*
 * Lets the user create or edit one row of DIVIDA_FASE_TRAMITACAO through a single text field for
 * the phase name. The constructor builds the Swing components, then iniciarCadastro binds the
 * table, key and internal id field and picks insert or update mode depending on whether a key was
 * passed. The F3, F4 and F5 keys and their matching buttons route to salvarRegistro or cancelar.
 * salvarRegistro validates the input, has the base class generate the SQL, runs it in the current
 * transaction, and then commits or rolls back by the affected row count. After a successful save
 * the form either resets for another insert or closes, and closing runs the optional callback so
 * the owning screen can react.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.sql.Types;

public class FasesTramitacaoCad extends ModeloCadastro {

    /**
     * Run by fechar after the base class has closed the form; it may stay null, in which case
     * closing only calls the base close.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Chosen in iniciarCadastro and set back to insercao by novoRegistro; salvarRegistro's switch
     * reads it to decide between generating INSERT or UPDATE SQL.
     */
    private TipoOperacao operacao;

    /** Creates new form FasesTramitacaoCad */
    public FasesTramitacaoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);

        this.acesso = acesso;

        // Must run before iniciarCadastro, because that method hands pnlCentro to the base class
        // and may fill its fields, and pnlCentro is still null until the components are built
        // here.
        initComponents();

        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * Save and stay open: on success the form is cleared for another new record instead of
     * closing.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }

    /**
     * Save and close: on success fechar runs, which also fires the callback.
     */
    protected void eventoF4() {
        salvarRegistro(false);
    }

    protected void eventoF5() {
        cancelar();
    }

    /**
     * The primary key and the internal id field both use ID_DIVIDA_FASE_TRAMITACAO with type
     * INTEGER. The key identifies the row for updates, and the internal field carries the value written
     * on inserts.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA_FASE_TRAMITACAO");
        super.getChavePrimaria().addCampo("ID_DIVIDA_FASE_TRAMITACAO", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);

        campoId_fase_tramitacao = super.addCampoInterno("ID_DIVIDA_FASE_TRAMITACAO", Types.INTEGER, null);

        // Registers the central panel with the base class; its only input is txtNome, which
        // initComponents names "fase".
        super.addContainer(pnlCentro);

        // A null key means a new record; a key array means an existing row, whose values
        // preencherCampos(true) loads into the form before the user edits them.
        if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * The argument only matters after a successful save: true clears the form for another insert,
     * false closes it. A failed validation returns before any SQL runs, and a failed save shows an
     * error and leaves the form open.
     */
    public void salvarRegistro(boolean inserirNovo) {

        if (!permitirSalvar()) {
            return;
        }

        int registrosAfetados = 0;

        try {
            switch (operacao) {

                case insercao:
                    // The new id is the current maximum plus one, so if the highest stored id is 7
                    // the new row gets 8; it is set on the internal field before gerarSqlInsercao
                    // so the generated INSERT carries it.
                    String sql_ultimo = "SELECT MAX(ID_DIVIDA_FASE_TRAMITACAO) AS ULTIMO FROM DIVIDA_FASE_TRAMITACAO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_fase_tramitacao.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

                case alteracao:
                    // The UPDATE targets the row identified by the primary key value given to
                    // setValor in iniciarCadastro.
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

            }

            // Exactly one affected row commits. More than one rolls back and throws. Zero throws
            // on an update, so an update that matched no row reaches the catch and is rolled back
            // there.
            if (registrosAfetados == 0) {
                if (operacao == ModeloCadastro.TipoOperacao.alteracao) {
                    throw new Exception("O registro nao foi salvo.", null);
                } else if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                    // o registro pode nao ter sido alterado
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // The rollback happens before the throw; the catch then rolls back once more, and
                // any failure of that second rollback is only printed.
                getTransacao().rollback();
                throw new Exception("Multiplos registros afetados.");
            }

        } catch (Exception e) {
            // The rollback has its own try so that a failure while rolling back cannot replace the
            // original exception passed to Util.erro.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // This step runs only after a successful save; a failed one keeps the form and its values.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Prepares the form for a fresh insert after a save. Switching to insercao and clearing the
     * key keep the next save from updating the row just written. A new transaction is opened
     * because the previous one ended with a commit.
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
        // The base close runs first, then the callback; the owning screen's callback can use it to
        // remove this form and reload its listing.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * The phase name is the only check. Only an empty string is refused, so a name of a single
     * space has length 1 and passes.
     */
    private boolean permitirSalvar() {
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma fase!");
            return false;
        }
        return true;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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

        // Any focus the form itself receives is passed on to txtNome through formFocusGained.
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
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Fase de tramitação:");

        txtNome.setFont(new java.awt.Font("Dialog", 0, 11));
        // This component name is the one under which the field is known inside pnlCentro, the
        // panel given to addContainer.
        txtNome.setName("fase");
        txtNome.setPreferredSize(new java.awt.Dimension(114, 21));
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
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
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Each button calls the same eventoF handler as its function key, so the mouse and
        // keyboard paths share one save or cancel logic.
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_17.png")));
        btnAjuda1.setText("Ajuda");
        btnAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAjuda1.setName("");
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

    /**
     * Moves focus to the phase name field, so typing can start as soon as the form is shown.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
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
        // Opens this form's help page when the help link is clicked.
        Util.abrirURL("http://help.example/helpwiki/index.php/Dívida Ativa/Cadastro Fase de Tramitacao");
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
    private javax.swing.JTextField txtNome;
    // End of variables declaration//GEN-END:variables
    CampoValor campoId_fase_tramitacao;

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
}
