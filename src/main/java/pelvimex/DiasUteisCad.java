/*
 * Edits one row of DIAS_UTEIS, holding a masked date and a description, through the ModeloCadastro
 * base class, which builds the insert and update SQL from the key and internal fields registered
 * here. The constructor builds the Swing layout and registers the table, the ID key and the
 * internal ID and id_exercicio fields. It then either starts an insert or loads the row named by
 * the key. The buttons and the F3, F4 and F5 keys all lead to salvarRegistro or cancelar. A save
 * runs on the base class transaction, and on success it then clears the form, closes it or leaves
 * it open.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DiasUteisCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Chooses the save path: insercao inserts with a computed ID and alteracao updates the loaded
     * row. It becomes alteracao after a successful insert and goes back to insercao in
     * novoRegistro.
     */
    private TipoOperacao operacao;
    /**
     * Optional and may stay null; fechar runs it after the base class has closed the form.
     */
    private Callback callback;
    private int id_parente;
    /**
     * Internal key column that the form shows nowhere. It is set to MAX(ID)+1 before an insert,
     * and its value later becomes the primary-key value for updates.
     */
    private CampoValor campoId;
    /**
     * Internal id_exercicio column. It is set from Global.id_exercicio at the start of every save
     * attempt, so both inserts and updates write the current value.
     */
    private CampoValor exercicio;

    /**
     * A null key opens an empty form for insertion; a non-null key is used as the ID of an
     * existing row and that row is loaded for editing.
     */
    public DiasUteisCad(Acesso acesso, String[] valorChavePrimaria) {
       super(acesso);
       this.acesso = acesso;
       // initComponents must run first, because iniciarCadastro hands jPanel1 to addContainer and
       // jPanel1 is only created inside initComponents; before that the field is null.
       initComponents();
       this.iniciarCadastro(valorChavePrimaria);
    }

    @Override
    protected void eventoF3() {
        // Saves and then starts a new blank record instead of closing.
        salvarRegistro(true);
    }

    @Override
    protected void eventoF4() {
        // Saves and closes the form when the save succeeds.
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        // Order matters: the table and key field come before the key value and the container, and
        // both internal fields are registered before preencherCampos runs in the edit branch.
        super.setTabela("DIAS_UTEIS");
        
        super.getChavePrimaria().addCampo("ID",Types.INTEGER,null);
        
        super.setValor(valorChavePrimaria);
        super.addContainer(jPanel1);

        campoId = super.addCampoInterno("ID",Types.INTEGER,null);
        exercicio=  super.addCampoInterno("id_exercicio",Types.INTEGER,null);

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

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Short form used by the F3 and F4 paths. fechar is passed as true, so when inserirNovo is
     * false a successful save closes the form.
     */
    public void salvarRegistro(boolean inserirNovo) {
        salvarRegistro(inserirNovo, true);
    }

    /**
     * Saves the form in one transaction. Exactly one affected row commits; zero throws, and more
     * than one rolls back and then throws. Any exception rolls back and shows an error. The
     * after-save step below is skipped after a failure.
     */
    public void salvarRegistro(boolean inserirNovo, boolean fechar) {
        // A validation failure returns before any database work, so no rollback happens and the
        // form keeps its data.
        if (!permitirSalvar()) {
            return;
        }
        
        int registrosAfetados =0;
        try{    
            exercicio.setValor(Global.id_exercicio);
           
            switch(operacao){
                case insercao:
                    // próximo ID: maior ID existente + 1
                    String sql_ultimo="SELECT MAX(ID) AS ULTIMO FROM DIAS_UTEIS";
                    // Runs on the same transaction as the insert. On an empty table MAX(ID) is SQL
                    // NULL, getInt returns 0 and the new ID becomes 1; with IDs up to 41 the new
                    // ID is 42.
                    ResultSet qry = getTransacao().createStatement().executeQuery(sql_ultimo);
                    qry.next();
                    int ultimo=qry.getInt("ULTIMO")+1;
                    campoId.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    // The insert goes through acesso.executarUpdate, while the update below uses a
                    // plain Statement on the transaction. Both give the affected-row count tested
                    // after the switch.
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    String sql_update= super.gerarSqlAlteracao();
                    Statement stmt= getTransacao().createStatement();
                    registrosAfetados=stmt.executeUpdate(sql_update);
                    break;
            }
            
            if (registrosAfetados == 0) {
                throw new Exception("O registro nao foi salvo.",null);
            }else if (registrosAfetados == 1) {
                getTransacao().commit();
                if (operacao == TipoOperacao.insercao) {
                    operacao = TipoOperacao.alteracao;
                    // After the commit the form switches to update mode, keyed by the new ID. A
                    // later save on the still-open form, for example with fechar false, then
                    // updates this row instead of inserting a second one.
                    setValor(new String[]{campoId.getValor().toString()});
                }
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Multiplos registros afetados.");
            }
        }catch (Exception e) {
            try {
                // A failed rollback is only printed, so the original error still reaches the user
                // through Util.erro.
                getTransacao().rollback();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // This runs only when the save worked; a failed save keeps the form open with its data.
        if (inserirNovo) {
            novoRegistro();
        } else if(fechar) {
            fechar();
        }
    }

    /**
     * Resets to a blank insert. It clears the key and every field inside pnlCorpo, then calls
     * novaTransacao before the next save calls getTransacao again. Focus returns to the date
     * field.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCorpo);
        novaTransacao();
        txtData.requestFocus();
    }

    /**
     * Only the date is required; an empty description passes.
     */
    private boolean permitirSalvar() {
    	  
    	  
        if (txtData.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma data!");
            return false;
        }
        return true;
    }

    @Override
    public void fechar() {
        // The base close runs before the callback, so the caller reacts to a form that is already
        // closed. This happens on cancel and on save-and-close alike.
        super.fechar();

        if (callback != null) {
            callback.acao();
        }
    }

    enum StatusGrid {
       INSERCAO,
       ALTERACAO,
       NAVEGACAO
    }
   

   
   
    /**
     * Builds the screen: jPanel1 holds pnlCentro in the centre, whose pnlCorpo has the date and
     * description fields, and pnlBaixo in the south with the separator, the three action buttons
     * and the help link.
     */
    private void initComponents() {
        this.tipo = new ButtonGroup();
        this.tipocobra = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.pnlCentro = new JPanel();
        this.pnlCorpo = new JPanel();
        this.jLabel23 = new JLabel();
        this.txtData = new EddyFormattedTextField();
        this.jTextField1 = new JTextField();
        this.jLabel1 = new JLabel();
        this.pnlBaixo = new JPanel();
        this.jSeparator5 = new JSeparator();
        this.btnSalvarNovo = new JButton();
        this.btnSalvarFechar = new JButton();
        this.btnCancelar = new JButton();
        this.btnAjuda1 = new EddyLinkLabel();
        // Focus given to the form itself is passed on to the date field.
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        this.setLayout(new BorderLayout());

        this.jPanel1.setLayout(new BorderLayout());

        this.pnlCentro.setBackground(new Color(255, 255, 255));
        this.pnlCentro.setLayout(new BorderLayout());

        this.pnlCorpo.setBackground(new Color(250, 250, 250));
        this.pnlCorpo.setFont(new Font("Dialog", 1, 11));

        this.jLabel23.setFont(new Font("Dialog", 0, 11));
        this.jLabel23.setText("Data");

        this.txtData.setBackground(new Color(250, 250, 250));
        // The date is typed into a fixed pattern of two digits, two digits and four digits.
        this.txtData.setMask("##/##/####");
        this.txtData.setName("data");
        this.txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        this.jTextField1.setName("descricao");
        this.jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });

        this.jLabel1.setText("Descrição");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jLabel1)
                    .add(this.jLabel23))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jTextField1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.txtData, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                        .add(0, 316, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.txtData, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(this.jLabel23))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jLabel1)
                    .add(this.jTextField1, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(47, Short.MAX_VALUE))
        );

        this.pnlCentro.add(this.pnlCorpo, BorderLayout.CENTER);

        this.jPanel1.add(this.pnlCentro, BorderLayout.CENTER);

        this.pnlBaixo.setBackground(new Color(255, 255, 255));

        this.jSeparator5.setBackground(new Color(238, 238, 238));
        this.jSeparator5.setForeground(new Color(0, 0, 102));

        this.btnSalvarNovo.setBackground(new Color(255, 255, 255));
        this.btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 10));
        this.btnSalvarNovo.setMnemonic('O');
        // The click handlers below call the same eventoF3, eventoF4 and eventoF5 methods as the
        // keys named in the labels, so both routes behave the same.
        this.btnSalvarNovo.setText("Salvar & Novo - F3");
        this.btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        this.btnSalvarFechar.setBackground(new Color(255, 255, 255));
        this.btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 10));
        this.btnSalvarFechar.setMnemonic('F');
        this.btnSalvarFechar.setText("Salvar & Fechar - F4");
        this.btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        this.btnCancelar.setBackground(new Color(255, 255, 255));
        this.btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 10));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("Cancelar - F5");
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnAjuda1.setIcon(new ImageIcon(this.getClass().getResource("/img/ajuda_17.png")));
        this.btnAjuda1.setText("Ajuda");
        this.btnAjuda1.setName("");
        this.btnAjuda1.setOpaque(false);
        this.btnAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        this.pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(this.jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.btnAjuda1, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.btnSalvarFechar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(this.btnSalvarNovo)
                    .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(this.btnAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        this.jPanel1.add(this.pnlBaixo, BorderLayout.SOUTH);

        this.add(this.jPanel1, BorderLayout.CENTER);
     
    }

    // Variables declaration - do not modify
    private JButton btnSalvarNovo;
    private JButton btnSalvarFechar;
    private JButton btnCancelar;
    public EddyLinkLabel btnAjuda1;
    private ButtonGroup tipo;
    private ButtonGroup tipocobra;
    private JLabel jLabel23;
    private JLabel jLabel1;
    private JSeparator jSeparator5;
    private JPanel jPanel1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JTextField jTextField1;
    private EddyFormattedTextField txtData;
    // End of variables declaration

    private void formFocusGained(FocusEvent evt)                                 
    {                                 
        txtData.requestFocus();
    }                                
    
    private void btnSalvarNovoActionPerformed(ActionEvent evt)                                              
    {                                              
        eventoF3();
    }                                             

    private void btnCancelarActionPerformed(ActionEvent evt)                                            
    {                                            
        eventoF5();
    }                                           

    private void btnSalvarFecharActionPerformed(ActionEvent evt)                                                
    {                                                
        eventoF4();
    }                                               

    private void btnAjuda1MouseClicked(MouseEvent evt)                                       
    {                                       
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Dívida Ativa/Cadastro Benfeitoria");
    }                                      

    private void txtDataKeyPressed(KeyEvent evt)                                   
    {                                   
    }                                  

    private void jTextField1ActionPerformed(ActionEvent evt)                                            
    {                                            
    }
         
     
  
}
