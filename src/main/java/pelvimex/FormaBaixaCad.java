/*
 * Edits a single FORMA_BAIXA record whose only visible input is a description text field, either
 * creating a new row or updating the one whose key is passed to the constructor. The constructor
 * builds the Swing layout, registers the table, key and field container with the ModeloCadastro
 * base, and loads the existing row when a key is given. The buttons and the F3, F4 and F5 handlers
 * all go through salvarRegistro or cancelar, so both paths end in the base fechar and then the
 * optional callback. The operacao field, set at start-up and reset after each "save and new",
 * decides whether an INSERT or an UPDATE is generated.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FormaBaixaCad extends ModeloCadastro {

    //parâmetros
    private Callback callback;
    /**
     * Connection wrapper used both for the query that finds the next key and for running the
     * generated INSERT or UPDATE.
     */
    private Acesso acesso;
    /**
     * Chosen in iniciarCadastro and reset to insercao by novoRegistro; salvarRegistro switches on
     * it to pick the SQL and to judge the affected-row count.
     */
    private TipoOperacao operacao;
    //campos internos
    CampoValor campoId_forma_baixa;
    //componentes
    public EddyLinkLabel btnAjuda1;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtNome;

    /**
     * Este método é chamado dentro do construtor para inicializar o formulário. AVISO: Não modifique este código. O conteúdo
     * deste método é sempre regenerado pelo Editor de Formulários.
     */

    private void initComponents() {//GEN-BEGIN:initComponents
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtNome = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        btnAjuda1 = new EddyLinkLabel();

        // Whenever the form panel itself gets focus, the focus is passed straight on to the
        // description field.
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
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        // Style 0 is Font.PLAIN; the same 11-point Dialog font is used by every control on this
        // form.
        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Forma Baixa:");

        txtNome.setFont(new Font("Dialog", 0, 11));
        txtNome.setName("nome");
        txtNome.setPreferredSize(new Dimension(114, 21));

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNome, GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(81, Short.MAX_VALUE))
        );
        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));
        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        // The mnemonics (Alt+F, Alt+C, Alt+O) are separate from the F3, F4 and F5 keys shown in
        // the button texts, which are served by the eventoF overrides.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_17.png"))); // NOI18N
        btnAjuda1.setText("Ajuda");
        btnAjuda1.setFont(new Font("Dialog", 0, 11));
        btnAjuda1.setName(""); // NOI18N
        btnAjuda1.setOpaque(false);
        btnAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar)
                    .add(btnAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(pnlBaixo, BorderLayout.SOUTH);
    }//GEN-END:initComponents

    /**
     * Handler for the focus listener set up in initComponents.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtNome.requestFocus();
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

    /**
     * Opens the help page in the browser through Util.abrirURL; nothing on the form changes.
     */
    private void btnAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnAjuda1MouseClicked
        Util.abrirURL("http://help.example/helpwiki/index.php/Dívida Ativa/Cadastro Situação Ocorrência");
    }//GEN-LAST:event_btnAjuda1MouseClicked

    /**
     * A null valorChavePrimaria opens the form for insertion, and a non-null one opens it for
     * editing that key.
     */
    public FormaBaixaCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);

        this.acesso = acesso;
        // initComponents must run before iniciarCadastro, because iniciarCadastro hands pnlCentro
        // to the base class as the field container and pnlCentro is only created here.
        initComponents();

        iniciarCadastro(valorChavePrimaria);

        // Both save buttons are enabled only for administrators; Cancel and Help stay enabled for
        // everyone.
        btnSalvarNovo.setEnabled(Global.administrador);
        btnSalvarFechar.setEnabled(Global.administrador);
    }

    /**
     * F3 saves and then clears the form for another entry.
     */
    @Override
    protected void eventoF3() {
        //ações definidas em salvarRegistro()
        salvarRegistro(true);
    }

    /**
     * F4 saves and then closes the form.
     */
    @Override
    protected void eventoF4() {
        //ações definidas em salvarRegistro()
        salvarRegistro(false);
    }

    /**
     * F5 closes without saving, because cancelar only calls fechar.
     */
    @Override
    protected void eventoF5() {
        cancelar();
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        // The key column ID_TIPO_BAIXA is registered before setValor, so the key values passed in
        // have a column to bind to.
        super.setTabela("FORMA_BAIXA");                                                         // definir tabela do cadastro
        super.getChavePrimaria().addCampo("ID_TIPO_BAIXA", Types.INTEGER, null);                        // chave primária do registro

        super.setValor(valorChavePrimaria);

        // The same key column is added as an internal field so that salvarRegistro can place a
        // newly computed id into the generated INSERT.
        campoId_forma_baixa = super.addCampoInterno("ID_TIPO_BAIXA", Types.INTEGER, null);         // campos não visuais (não estão em containers)
            
        super.addContainer(pnlCentro);                      // container de campos

        // The operation is decided only by whether a key was given; in edit mode
        // preencherCampos(true) loads the stored values into the panel fields.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;


        } else {
            operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Saves the form and then either clears it for another entry (inserirNovo true) or closes it.
     * When saving fails the error is shown and the form stays open with the entry kept.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // A blank description stops the save before any SQL is run, and the form stays as it is.
        if (!permitirSalvar()) return;

        int registrosAfetados = 0;

        try {
            switch (operacao) {
                case insercao:
                	
                	// próximo código da forma de baixa
                	String sql_ultimo = "SELECT MAX(ID_TIPO_BAIXA) AS ULTIMO FROM FORMA_BAIXA";
                	// On insert the new key is the current maximum plus one; for example, with a
                	// stored maximum of 7 the new row gets 8.
                	EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                	qry.next();
                	int ultimo = qry.getInt("ULTIMO") + 1;
                	campoId_forma_baixa.setValor(ultimo);



                    // The INSERT is generated only after the id has been set, so the new key is
                    // part of the statement.
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Zero affected rows is an error for an update but is still committed for an insert;
            // exactly one row is committed.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro nao foi salvo.", null);
                } else if (operacao == TipoOperacao.insercao) {
                    getTransacao().commit();
                }

            } else if (registrosAfetados == 1) {
                getTransacao().commit();

            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Multiplos registros afetados.");
            }
        } catch (Exception e) {
            // Any failure rolls back, shows the error and starts a fresh transaction, then returns
            // so the form stays open with the user's input kept.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            novaTransacao();
            return;
        }



        // Reached only after a successful commit.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }
    /**
     * Prepares the form for another insert: the mode goes back to insercao, the key is cleared,
     * the fields are emptied and a new transaction is opened for the next save.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtNome.requestFocus();
    }

    /**
     * Closes through the base class first and then runs the callback, so the owner is notified
     * only after the form has been closed.
     */
    @Override
    public void fechar() {
        super.fechar();

        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        // Only the length is checked, so a description made only of spaces is accepted.
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma descrição!");
            return false;
        }

        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * The callback is optional; when it is null, closing the form notifies no one.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
