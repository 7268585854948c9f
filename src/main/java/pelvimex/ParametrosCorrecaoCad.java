/*
 * Provides a Swing form that inserts or edits one row of DIVIDA_PARAMETRO_CORRECAO on top of the
 * ModeloCadastro base. The constructor builds the widgets, then registers the table, the key, an
 * internal ID field and the central panel, whose components carry column names. It then loads the
 * index choices from DIVIDA_TIPO_INDICE and, when a key is given, the existing row. Saving
 * validates the index and start date, lets the base generate insert or update SQL, runs it in the
 * form's transaction and commits only when exactly one row changed. It then resets for another
 * entry or closes; closing notifies the optional callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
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
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ParametrosCorrecaoCad extends ModeloCadastro {

    /**
     * Optional listener run by fechar; stays null unless setCallback is called, and then no one is
     * notified.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Chooses the INSERT or UPDATE branch in salvarRegistro; set at start-up and forced back to
     * insercao by novoRegistro.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Internal field for the ID column, filled with the next free number just before the insert
     * SQL is generated.
     */
    CampoValor campoId_chave;

    /**
     * A null key opens a blank form for insertion, and a non-null key loads that row for editing.
     * initComponents must run first because iniciarCadastro uses pnlCentro and txtIndice.
     */
    public ParametrosCorrecaoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        this.txtInicio.requestFocus();
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        // The table must be set before the key and fields are registered against it.
        super.setTabela("DIVIDA_PARAMETRO_CORRECAO");

        /* Campos da chave primária, podem ser alterados, mas a chave primária
         * não pode ser null
         */
        super.getChavePrimaria().addCampo("ID_PARAMETRO_CORRECAO", Types.VARCHAR, null);

        /* Carrega o valor da chave primária para o modelo do cadastro */
        super.setValor(valorChavePrimaria);

        /* Campos não serão preenchidos automaticamente
         * mas serão salvos
         */
        campoId_chave = super.addCampoInterno("ID_PARAMETRO_CORRECAO", Types.INTEGER, null);

        /* Adiciona um painel para ser vasculhado pelo cadastro e procura por
         * os componentes e preenche e salva automaticamente,
         * alterando e inserindo o registro */
        super.addContainer(pnlCentro);

        // Runs before preencherCampos, so the combo already holds its items when the loaded row's
        // values are put into the components.
        preencherIndice();

        /* Identifica o tipo de operação que será feita pelo usuario, opcional
         */
        if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    /**
     * F3 saves and keeps the form open for the next entry, F4 saves and closes, and F5 closes
     * without saving.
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

    private void cancelar() {
        // Nothing is rolled back here; the overridden fechar also fires the callback.
        this.fechar();
    }

    /**
     * On any failure the transaction is rolled back, an error is shown and the form stays open
     * with its values. On success it either clears for a new entry or closes.
     */
    @SuppressWarnings("unused")
	public void salvarRegistro(boolean inserirNovo) {
        /* Valida os campos a serem salvos */
        if (!permitirSalvar()) {
            return;
        }
        // Starts at zero, so an operation that matches no case falls into the "not saved" error
        // below.
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:

                    // The new ID is one past the current maximum; for example, a largest ID of 7
                    // gives 8.
                    String sql_ultimo = "SELECT MAX(ID_PARAMETRO_CORRECAO) AS ULTIMO " +
                                        "FROM DIVIDA_PARAMETRO_CORRECAO";
                        EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                        // Moves onto the single aggregate row before reading it.
                        qry.next();
                        int ultimo = qry.getInt("ULTIMO") + 1;
                        // Putting the value into the internal field makes the generated INSERT
                        // carry this ID.
                        campoId_chave.setValor(ultimo);

                    /* Gera o Sql de Inserção
                     * e executa
                     */
                    String sql = super.gerarSqlInsercao();
                    // Runs inside the form's transaction, so nothing is permanent until the commit
                    // below.
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

                    break;

                case alteracao:
                    /* Gera o SQL de alteração
                     * e executa
                     */
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

                    break;
            }

            /* Verifica se os registros atualizados não exercederam a quantidade
             * desejada
             */
            if (registrosAfetados == 0) {
                // Zero rows goes to the catch block, which rolls back and shows the message.
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                /* Registro salvo
                 * logo faz uma confirmação, commit
                 */
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                /* Se tiver mais que um registro 
                 * então lançará o resultado
                 */
                getTransacao().rollback();
                // After this rollback the thrown exception still reaches the catch block, which
                // reports the failure to the user.
                throw new Exception("Múltiplos registros afetados.");
            }

        } catch (Exception e) {
            // A failing rollback is only printed, so the user still sees the original save error.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            // Returning here skips the reset or close, leaving the entered values for correction.
            return;
        }

        // This is reached only when the save succeeded, because the catch block returns.
        if (inserirNovo) { // Se continuará a inserir mais alguns itens
            // After a commit, the same form is reused for another insertion.
            novoRegistro();
        } else {// ou apenas uma inserção ou alteração
            fechar();
        }
    }

    /* Cria um novo registro em branco */
    private void novoRegistro() {
        /* Coloca em modo de inserção */
        operacao = ModeloCadastro.TipoOperacao.insercao;

        /* Limpa os valores
         * reseta o Identificador
         * e limpa os campos preenchidos
         */
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        // The combo selection and the start date are cleared explicitly, so permitirSalvar again
        // demands both before the next save.
        txtIndice.setSelectedIndex(-1);
        txtInicio.setText("");

        /* Inicia uma nova transação para o próximo cadastro */
        novaTransacao();

        txtInicio.requestFocus();
    }

    @Override
    public void fechar() {
        // The base closes first; the callback then lets the owner restore its own view.
        super.fechar();

        /* Comunica que o cadastro foi fechado
         */
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Only the index and the start date are required; the end date may stay empty.
     */
    private boolean permitirSalvar() {

        if(txtIndice.getSelectedIndex() == -1){
            Util.mensagemErro("É necessário selecionar um indice");
            return false;
        }

	// Strips the slashes and spaces of the mask, so an untouched field "  /  /    " becomes "" and
	// is rejected.
	if (Util.desmascarar("/ ", txtInicio.getText()).equals("")) {
            Util.mensagemErro("É necessário digitar uma data de início");
            return false;
        }

        return true;
    }

    /**
     * Each DIVIDA_TIPO_INDICE row becomes a Valor with SIGLA as alias and ID_TIPO_INDICE as value.
     */
    private void preencherIndice(){
        try {
            String sql = "SELECT ID_TIPO_INDICE, SIGLA " +
                         "FROM DIVIDA_TIPO_INDICE";
            // Uses a statement from the form's own transaction, closed after the loop. On an
            // exception the trace is printed and the combo keeps whatever rows were added.
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while(qry.next()){
                  Valor v = new Valor();
                   v.setAlias(qry.getString(2));
                   v.setValor(qry.getInt(1));
                   txtIndice.addItem(v);
            }
            qry.getStatement().close();
            // Leaves nothing selected, so a new record needs an explicit index choice.
            txtIndice.setSelectedIndex(-1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        txtIndice = new JComboBox();
        txtInicio = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtTermino = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Whenever the form itself gains focus, formFocusGained sends it on to the start date
        // field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Indice de Referência:");

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setText("Validade Início:");

        txtIndice.setFont(new Font("Dialog", 0, 11));
        // These component names match the table's column names, which lets the base fill and save
        // them from pnlCentro.
        txtIndice.setName("ID_TIPO_INDICE"); // NOI18N

        // The mask fixes the day/month/year shape that permitirSalvar strips back off.
        txtInicio.setMask("##/##/####");
        txtInicio.setName("INICIO"); // NOI18N

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("Validade Término:");

        txtTermino.setMask("##/##/####");
        txtTermino.setName("TERMINO"); // NOI18N

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtInicio, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTermino, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                    .add(txtIndice, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(196, 196, 196))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtInicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(txtTermino, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtIndice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // The buttons delegate to the F3, F4 and F5 handlers, so mouse and keyboard share one
        // path.
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(235, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
       txtInicio.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
       eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JComboBox txtIndice;
    private EddyFormattedTextField txtInicio;
    private EddyFormattedTextField txtTermino;
    // End of variables declaration//GEN-END:variables

    /** @return the callback */
    public Callback getCallback() {
        return callback;
    }

    /** @param callback the callback to set */
    public void setCallback(Callback callback) {
        // Set this before the form can close, or the close goes unannounced.
        this.callback = callback;
    }
}
