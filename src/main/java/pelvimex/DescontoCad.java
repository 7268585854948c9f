/*
 * Shows a form for one discount package: a total, principal, fine, interest and correction value,
 * plus a percentage checkbox. It reads and writes table DIVIDA_DESCONTO through ModeloCadastro.
 * The constructor builds the Swing layout, then registers the table, primary key and internal
 * fields. When a key is given, it loads that row and sets the checkbox from IS_PORCENTAGEM. Saving
 * checks that no value field is empty and turns the checkbox into the stored flag. On insert it
 * picks the next ID as MAX + 1, then runs one insert or update and commits only when exactly one
 * row changed. Afterwards the form either clears itself for another entry or closes, and closing
 * runs the owner's callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyNumericField;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DescontoCad extends ModeloCadastro {

    /**
     * Set by the owner through setCallback and run by fechar after the form closes.
     */
    private Callback callback;
    private Acesso acesso;
    
    /**
     * Decides whether salvarRegistro inserts or updates. iniciarCadastro sets it from the key, and
     * novoRegistro resets it to insercao.
     */
    private TipoOperacao operacao;
    /**
     * Internal ID_DESCONTO value, filled with MAX + 1 just before each insert.
     */
    CampoValor campoId_chave;
    /**
     * Stored flag for the checkbox: 0 when it is checked and 1 when it is not.
     */
    CampoValor campoIs_Porcentagem;

    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel10;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtCodigo;
    private EddyNumericField txtCorrecao;
    private EddyNumericField txtVlJuros;
    private EddyNumericField txtVlMulta;
    private EddyNumericField txtVlPrincipal;
    private EddyNumericField txtVlTotal;
    private JCheckBox chkPorcentagem;

    /**
     * Creates the widgets and wires each listener to a private handler. It lays out three panels:
     * a title bar to the North, the value fields to the Center and the buttons to the South.
     */
    private void initComponents() {
        this.pnlTopo = new JPanel();
        this.jLabel8 = new JLabel();
        this.jSeparator6 = new JSeparator();
        this.pnlCentro = new JPanel();
        this.jLabel3 = new JLabel();
        this.txtCodigo = new JTextField();
        this.jLabel5 = new JLabel();
        this.txtVlTotal = new EddyNumericField();
        this.jLabel6 = new JLabel();
        this.txtVlPrincipal = new EddyNumericField();
        this.jLabel7 = new JLabel();
        this.txtVlMulta = new EddyNumericField();
        this.jLabel9 = new JLabel();
        this.txtVlJuros = new EddyNumericField();
        this.jLabel10 = new JLabel();
        this.txtCorrecao = new EddyNumericField();
        this.chkPorcentagem = new JCheckBox();
        this.pnlBaixo = new JPanel();
        this.jSeparator5 = new JSeparator();
        this.btnSalvarFechar = new JButton();
        this.btnCancelar = new JButton();
        this.btnSalvarNovo = new JButton();
        // Focus on the form itself is passed on to the total field.
        this.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        this.setLayout(new BorderLayout());
        this.pnlTopo.setBackground(new Color(255, 255, 255));
        this.pnlTopo.setPreferredSize(new Dimension(100, 23));
        this.jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
        this.jLabel8.setText("Dados do Pacote de Descontos:");
        this.jSeparator6.setBackground(new Color(238, 238, 238));
        this.jSeparator6.setForeground(new Color(0, 102, 0));
        GroupLayout pnlTopoLayout = new GroupLayout(this.pnlTopo);
        this.pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator6, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE).add(pnlTopoLayout.createSequentialGroup().add(this.jLabel8).addContainerGap(264, Short.MAX_VALUE)));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().add(this.jLabel8).addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE).add(this.jSeparator6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)));
        this.add(this.pnlTopo, "North");
        this.pnlCentro.setBackground(new Color(255, 255, 255));
        this.jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel3.setText("C\u00f3digo:");
        this.txtCodigo.setBackground(new Color(255, 255, 255));
        this.txtCodigo.setEditable(false);
        this.txtCodigo.setName("");
        this.txtCodigo.setPreferredSize(new Dimension(128, 21));
        this.jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel5.setText("Valor Total:");
        // Unlike the other four value fields, this one keeps the component's default decimal
        // format and fraction digits.
        this.txtVlTotal.setFont(new Font("Dialog", 0, 11));
        this.txtVlTotal.setName("desc_total");
        this.txtVlTotal.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtVlTotalFocusLost(evt);
            }
        });
        this.txtVlTotal.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtVlTotalKeyPressed(evt);
            }
        });
        this.jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel6.setText("Valor Principal:");
        // Principal, fine, interest and correction all show and accept up to four fraction digits.
        this.txtVlPrincipal.setDecimalFormat("#,####0.0000");
        this.txtVlPrincipal.setFont(new Font("Dialog", 0, 11));
        this.txtVlPrincipal.setMaximumFractionDigits(4);
        this.txtVlPrincipal.setName("desc_principal");
        this.txtVlPrincipal.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtVlPrincipalFocusLost(evt);
            }
        });
        this.txtVlPrincipal.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtVlPrincipalKeyPressed(evt);
            }
        });
        this.jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel7.setText("Valor da Multa:");
        this.txtVlMulta.setDecimalFormat("#,####0.0000");
        this.txtVlMulta.setFont(new Font("Dialog", 0, 11));
        this.txtVlMulta.setMaximumFractionDigits(4);
        this.txtVlMulta.setName("desc_multa");
        this.txtVlMulta.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtVlMultaFocusLost(evt);
            }
        });
        this.txtVlMulta.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtVlMultaKeyPressed(evt);
            }
        });
        this.jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel9.setText("Valor dos Juros:");
        this.txtVlJuros.setDecimalFormat("#,####0.0000");
        this.txtVlJuros.setFont(new Font("Dialog", 0, 11));
        this.txtVlJuros.setMaximumFractionDigits(4);
        this.txtVlJuros.setName("desc_juros");
        this.txtVlJuros.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtVlJurosFocusLost(evt);
            }
        });
        this.txtVlJuros.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtVlJurosKeyPressed(evt);
            }
        });
        this.jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel10.setText("Valor da Corre\u00e7\u00e3o:");
        this.txtCorrecao.setDecimalFormat("#,####0.0000");
        this.txtCorrecao.setFont(new Font("Dialog", 0, 11));
        this.txtCorrecao.setMaximumFractionDigits(4);
        this.txtCorrecao.setName("desc_correcao");
        this.txtCorrecao.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtCorrecaoFocusLost(evt);
            }
        });
        this.txtCorrecao.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtCorrecaoKeyPressed(evt);
            }
        });

        this.chkPorcentagem.setBackground(new Color(250, 250, 255));
        this.chkPorcentagem.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.chkPorcentagem.setText("Valores Percentuais");
        this.chkPorcentagem.setName("");
        GroupLayout pnlCentroLayout = new GroupLayout(this.pnlCentro);
        this.pnlCentro.setLayout(pnlCentroLayout);
        // Horizontally there are two columns: the labels aligned on their right edge, and beside
        // them the checkbox and the fields, with the code field held at 88 pixels.
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(this.jLabel10).add(this.jLabel6).add(this.jLabel5).add(this.jLabel3).add(this.jLabel9).add(this.jLabel7)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.chkPorcentagem).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false).add(this.txtCorrecao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.txtCodigo, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE).add(this.txtVlMulta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.txtVlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.txtVlTotal, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE).add(this.txtVlJuros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap(208, Short.MAX_VALUE)));
        // Vertically, each label and its field share a baseline row 21 pixels tall. The checkbox
        // sits below them, after a larger gap.
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel5).add(this.txtVlTotal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel6).add(this.txtVlPrincipal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtVlMulta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.jLabel7)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel9).add(this.txtVlJuros, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel10).add(this.txtCorrecao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(this.chkPorcentagem).addContainerGap(22, Short.MAX_VALUE)));
        this.add(this.pnlCentro, "Center");
        this.pnlBaixo.setBackground(new Color(255, 255, 255));
        this.jSeparator5.setBackground(new Color(238, 238, 238));
        this.jSeparator5.setForeground(new Color(0, 102, 0));
        this.btnSalvarFechar.setBackground(new Color(204, 204, 204));
        this.btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.btnSalvarFechar.setMnemonic('F');
        this.btnSalvarFechar.setText("Salvar & Fechar - F4");
        // The buttons call the same eventoF3, eventoF4 and eventoF5 methods that their captions
        // name as shortcut keys.
        this.btnSalvarFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });
        this.btnCancelar.setBackground(new Color(204, 204, 204));
        this.btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("Cancelar - F5");
        this.btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        this.btnSalvarNovo.setBackground(new Color(204, 204, 204));
        this.btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.btnSalvarNovo.setMnemonic('O');
        this.btnSalvarNovo.setText("Salvar & Novo - F3");
        this.btnSalvarNovo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });
        GroupLayout pnlBaixoLayout = new GroupLayout(this.pnlBaixo);
        this.pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator5, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(this.btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(this.btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap(62, Short.MAX_VALUE)));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(this.btnSalvarFechar).add(this.btnSalvarNovo).add(this.btnCancelar)).addContainerGap(-1, Short.MAX_VALUE)));
        this.add(this.pnlBaixo, "South");
    }

    private void formFocusGained(FocusEvent evt) {
        txtVlTotal.requestFocus();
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

    private void txtVlTotalFocusLost(FocusEvent evt) {
    }

    private void txtVlTotalKeyPressed(KeyEvent evt) {
        // Enter moves focus to the next field.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            txtVlPrincipal.requestFocus();
        }
    }

    private void txtVlPrincipalFocusLost(FocusEvent evt) {
    }

    /**
     * Enter moves focus along the chain total, principal, fine, interest, correction.
     */
    private void txtVlPrincipalKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            txtVlMulta.requestFocus();
        }
    }

    private void txtVlMultaFocusLost(FocusEvent evt) {
    }

    private void txtVlMultaKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            txtVlJuros.requestFocus();
        }
    }

    private void txtVlJurosFocusLost(FocusEvent evt) {
    }

    private void txtVlJurosKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            txtCorrecao.requestFocus();
        }
    }

    private void txtCorrecaoFocusLost(FocusEvent evt) {
    }

    /**
     * Enter on the last field saves and starts a new record, the same as F3.
     */
    private void txtCorrecaoKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF3();
        }
    }
    
    /** Creates new form DescontoCad */
    public DescontoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        txtCodigo.setEditable(false);
        iniciarCadastro(valorChavePrimaria);
        txtVlTotal.requestFocus();
    }

    /**
     * The primary key ID_DESCONTO is registered as VARCHAR and receives the key passed in. A
     * separate internal field with the same column name, typed INTEGER, carries the value written
     * on insert.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA_DESCONTO");
        super.getChavePrimaria().addCampo("ID_DESCONTO", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        
        campoId_chave = super.addCampoInterno("ID_DESCONTO", Types.INTEGER, null);
        campoIs_Porcentagem = super.addCampoInterno("IS_PORCENTAGEM", Types.SMALLINT, null);

        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
            
            // The loaded flag is expected to be an Integer. A value of 0 checks the box and any
            // other value clears it.
            if ((Integer)campoIs_Porcentagem.getValor() == 0){
                chkPorcentagem.setSelected(true);
            }else{
                chkPorcentagem.setSelected(false);
            }
        }
    }

    /**
     * F3 saves and keeps the form open for a new record; F4 saves and closes; F5 closes without
     * saving.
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
        fechar();
    }

    /**
     * Stops early when permitirSalvar finds an empty field. Otherwise it sets the flag, runs the
     * insert or update in the form's transaction, and checks how many rows changed. After a
     * successful save, inserirNovo selects between clearing the form and closing it.
     */
    public void salvarRegistro(boolean inserirNovo) {

        if (!permitirSalvar()) {
            return;
        }
        
        // Checked becomes 0, which the listing screen shows with a % sign.
        if(chkPorcentagem.isSelected()){
            campoIs_Porcentagem.setValor(0);
        }else{
            campoIs_Porcentagem.setValor(1);
        }

        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // The new ID is one above the largest existing one; for example, if the
                    // highest ID is 7, the new row gets 8.
                    String sql_ultimo = "SELECT MAX(ID_DESCONTO) AS ULTIMO FROM DIVIDA_DESCONTO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_chave.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Only a count of exactly one commits. A count of zero throws. A count above one rolls
            // back and throws. Either throw is caught below, which rolls back once more and
            // reports the error.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }

        } catch (Exception e) {
            // A failure during rollback is only printed, so that the save error is still shown to
            // the user.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Reached only after a successful save; a failed save keeps the form and its values.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }

    }

    /**
     * Puts the form back into insertion mode. It clears the key and the panel's fields, and blanks
     * each value field explicitly. It then opens a new transaction, since the previous one has
     * already been committed.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtVlTotal.setText("");
        txtVlPrincipal.setText("");
        txtVlMulta.setText("");
        txtVlJuros.setText("");
        txtCorrecao.setText("");
        novaTransacao();
        txtVlTotal.requestFocus();
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Checks the fields in screen order and reports only the first empty one. Only emptiness is
     * tested, so a value such as 0 passes.
     */
    private boolean permitirSalvar() {

        if(txtVlTotal.getText().length() == 0){
            Util.mensagemErro("É necessário digitar o desconto sobre o valor total");
            return false;
        }
        if(txtVlPrincipal.getText().length() == 0){
            Util.mensagemErro("É necessário digitar o desconto sobre o valor principal");
            return false;
        }
        if(txtVlMulta.getText().length() == 0){
            Util.mensagemErro("É necessário digitar o desconto sobre o valor da multa");
            return false;
        }
        if(txtVlJuros.getText().length() == 0){
            Util.mensagemErro("É necessário digitar o desconto sobre o valor dos juros");
            return false;
        }
        if(txtCorrecao.getText().length() == 0){
            Util.mensagemErro("É necessário digitar o desconto sobre o valor da correção");
            return false;
        }
        
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * The listing screen sets this before the form is shown, so closing returns control to the
     * grid.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
