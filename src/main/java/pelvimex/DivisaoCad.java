/*
 * A Swing form that creates or edits one row of the iptu_divisao table, whose only input is a
 * description field. The constructor builds the widgets, then sets up the inherited ModeloCadastro
 * machinery: the table, the integer key id_divisao, an internal id field and the panel of inputs.
 * Whether it inserts or updates depends on whether a key value was passed in. The save buttons and
 * eventoF3/eventoF4 lead to salvarRegistro, which checks the name, runs SQL in the inherited
 * transaction and commits or rolls back. After a successful save it either resets for another
 * entry or closes, and closing runs an optional callback.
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

public class DivisaoCad extends ModeloCadastro {
    /**
     * Optional hook that fechar runs after every close, whether after a save or a cancel. It stays
     * null until setCallback is called, and while it is null closing does nothing extra.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Chooses the SQL that salvarRegistro generates. It is insercao when the form is built with a
     * null key or after novoRegistro, and alteracao when it is built with a key.
     */
    private TipoOperacao operacao;
    /**
     * Internal field registered in iniciarCadastro with no widget behind it. On insertion,
     * salvarRegistro sets it to the computed next id before the insert SQL is generated.
     */
    CampoValor campoId_divisao;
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
     * Builds three white panels stacked by BorderLayout: a top strip with a green separator, the
     * centre with the description label and field, and a bottom bar with the buttons and the help
     * link. It must run before iniciarCadastro, because that method hands pnlCentro to the
     * superclass.
     */
    private void initComponents() {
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
        // Whenever the form itself gains focus, it passes focus on to the description field so
        // typing can start at once.
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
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
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                        .addContainerGap(21, Short.MAX_VALUE)
                        .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, BorderLayout.NORTH);
        pnlCentro.setBackground(new Color(255, 255, 255));
        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Descrição:");
        txtNome.setFont(new Font("Dialog", 0, 11));
        txtNome.setName("descricao"); // NOI18N
        txtNome.setPreferredSize(new Dimension(114, 21));
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNome, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                        .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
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
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Each save or cancel button only delegates to the eventoF method that its caption names,
        // so a click takes the same path as that method.
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });
        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });
        btnAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_17.png")));
        btnAjuda1.setText("Ajuda");
        btnAjuda1.setFont(new Font("Dialog", 0, 11));
        btnAjuda1.setName("");
        btnAjuda1.setOpaque(false);
        // The help link reacts to mouse clicks rather than to an action listener.
        btnAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                btnAjuda1MouseClicked(evt);
            }
        });
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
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
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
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
    }
    
    private void formFocusGained(FocusEvent evt) {
        txtNome.requestFocus();
    }
    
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
     * Opens this screen's help page through Util.abrirURL.
     */
    private void btnAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Dívida Ativa/Cadastro Divisão");
    }
    
    /**
     * valorChavePrimaria holds the key of the division to edit, or null to create a new one. The
     * order matters: the widgets must exist before iniciarCadastro registers pnlCentro and may
     * fill it. Only the two save buttons depend on Global.administrador; cancel and help stay
     * enabled.
     */
    public DivisaoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        btnSalvarNovo.setEnabled(Global.administrador);
        btnSalvarFechar.setEnabled(Global.administrador);
    }
    
    /**
     * Saves and keeps the screen open for another entry.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }
    
    /**
     * Saves and closes the screen.
     */
    protected void eventoF4() {
        salvarRegistro(false);
    }
    
    protected void eventoF5() {
        cancelar();
    }
    
    /**
     * Configures the superclass with the table name, the integer key id_divisao, the key value,
     * the internal id field and pnlCentro as the container of inputs. With a key,
     * preencherCampos(true) loads the existing row into the widgets; with null, the fields stay
     * empty and insert mode is chosen.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("iptu_divisao");
        super.getChavePrimaria().addCampo("id_divisao", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        campoId_divisao = super.addCampoInterno("id_divisao", Types.INTEGER, null);
        super.addContainer(pnlCentro);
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
     * Saves the division through the inherited form machinery. F3 and "Salvar & Novo" pass true;
     * F4 and "Salvar & Fechar" pass false. If the name check fails, nothing else runs and the
     * screen stays as it is. If the save fails, the error is shown and the screen stays as it is;
     * otherwise the form resets or closes afterwards.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // An empty description stops the save before any SQL runs or the transaction is touched.
        // Text of only spaces passes, because only the length is checked.
        if (!permitirSalvar()) {
            return;
        }
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // O novo id e o maior id existente mais um, lido com a tabela travada ate o
                    // commit, para que dois usuarios salvando juntos nao tomem o mesmo id
                    acesso.executarUpdate(getTransacao(), "LOCK TABLE IPTU_DIVISAO IN EXCLUSIVE MODE");
                    // For example, if the largest existing id is 41, the new row gets 42.
                    String sql_ultimo = "SELECT MAX(ID_DIVISAO) AS ULTIMO FROM IPTU_DIVISAO";
                    EddyDataSource.Query qry = acesso.newQuery(getTransacao(), sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_divisao.setValor(ultimo);
                    // The insert SQL is generated after campoId_divisao is set, so it carries the
                    // new id.
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // The affected row count decides the outcome. One row commits; zero rows throws for an
            // update but commits for an insert; more than one rolls back and throws.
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
            // Every failure lands here, including the exceptions thrown just above. The shared
            // transaction is rolled back, a rollback error is only printed, the error is shown to
            // the user, and the method returns without resetting or closing the form.
            try {
                getTransacao().rollback();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // This runs only after the success path.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }
    
    /**
     * Puts the form back into insert mode. It clears the key value, empties the widgets in
     * pnlCentro, and starts a new transaction because the previous one was just committed. Focus
     * then returns to the description field.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtNome.requestFocus();
    }
    
    /**
     * Runs the callback after the superclass closes the form, so the opener can react, for example
     * by refreshing. This also happens on cancel.
     */
    @Override
    public void fechar() {
        // super.fechar runs first, so the callback runs only once the superclass has done its
        // closing work.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }
    
    /**
     * Shows an alert and returns false when the description is empty; otherwise it returns true
     * without changing anything.
     */
    private boolean permitirSalvar() {
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar um nome para a divisão!");
            return false;
        }
        return true;
    }
    
    public Callback getCallback() {
        return callback;
    }
    
    /**
     * Replaces any earlier callback, and passing null turns the hook off.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
