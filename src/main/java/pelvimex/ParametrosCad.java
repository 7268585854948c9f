/*
 * Form panel that inserts or edits one row of DIVIDA_PARAMETRO, keyed by the integer ID_EXERCICIO,
 * on top of the ModeloCadastro base, which supplies SQL generation, the transaction and field
 * filling. The constructor builds the Swing widgets. Then iniciarCadastro registers the table, the
 * key and pnlCentro with the base, and picks insert mode for a null key or update mode otherwise.
 * The three buttons and the F3/F4/F5 hooks all lead to salvarRegistro or fechar. salvarRegistro
 * reads the shared operacao field, executes and commits, then either resets the form for another
 * insert or closes it, and closing fires the optional callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Classe para cadastro/alteração de parâmetros.
 */
public class ParametrosCad extends ModeloCadastro
{

    /**
     * Optional listener run by fechar after the base class has closed the form; while it is null,
     * closing notifies nobody.
     */
    private Callback callback;

    /**
     * Kept alongside the base class so salvarRegistro can run the generated SQL through
     * executarUpdate on the base's transaction.
     */
    private Acesso acesso;

    /**
     * Chooses between insert and update SQL in salvarRegistro; iniciarCadastro sets it from the
     * key, and novoRegistro forces it back to insercao so that a save-and-new never updates the
     * row just saved.
     */
    private ModeloCadastro.TipoOperacao operacao;

    private JButton btnCancelar;

    private JButton btnSalvarFechar;

    private JButton btnSalvarNovo;

    private ButtonGroup buttonGroup1;

    private JLabel jLabel3;

    private JLabel jLabel6;

    private JLabel jLabel9;

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JScrollPane jScrollPane1;

    private JScrollPane jScrollPane2;

    private JSeparator jSeparator5;

    private JSeparator jSeparator6;

    private JPanel pnlBaixo;

    private JPanel pnlCentro;

    private JPanel pnlTopo;

    /**
     * Named id_exercicio, the same spelling apart from case as the key column declared in
     * iniciarCadastro; it is also where focus is sent on open, on panel focus and after a
     * save-and-new.
     */
    private EddyNumericField txtExercicio;

    /**
     * Named msg_a_vista; its 20 columns by 5 rows give the first message box its preferred size.
     */
    private JTextArea txtMsg_avista;

    /**
     * Named msg_parcela; its height on screen is fixed by its scroll pane rather than by its row
     * count.
     */
    private JTextArea txtMsg_parcelas;

    /**
     * The only field that permitirSalvar requires to be non-empty.
     */
    private EddyNumericField txtVlGuia;

    private EddyNumericField txtVlMinimo;

    /**
     * Initializes the component. <br>
     */
    private void initComponents()
    {
        buttonGroup1 = new ButtonGroup();

        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();

        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        txtVlGuia = new EddyNumericField();
        txtExercicio = new EddyNumericField();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        txtMsg_avista = new JTextArea();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        txtMsg_parcelas = new JTextArea();
        jLabel9 = new JLabel();
        txtVlMinimo = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Whenever the panel itself receives focus, it passes focus on to the exercise field, so
        // typing always starts there.
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                formFocusGained(evt);
            }
        });

        // BorderLayout places the header strip north, the input fields in the centre and the
        // buttons south; only the centre panel is registered with the base class.
        setLayout(new BorderLayout());

        // The header is a white strip 23 pixels high that holds only a green separator line.
        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));
        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(
                GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE,
                530, Short.MAX_VALUE));
        // The flexible container gap of at least 21 pixels above the separator absorbs any extra
        // height, so the line stays on the strip's bottom edge.
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(
                GroupLayout.LEADING).add(GroupLayout.TRAILING,
                pnlTopoLayout.createSequentialGroup().addContainerGap(21,
                        Short.MAX_VALUE).add(jSeparator6,
                        GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)));
        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Exercício:");
        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel6.setText("Valor da Guia:");
        txtVlGuia.setFont(new Font("Dialog", 0, 11));
        txtVlGuia.setMaximumFractionDigits(4);
        // The name is what tells this field apart among the widgets in pnlCentro, the panel handed
        // to the base class by addContainer; the other input fields get their names the same way.
        txtVlGuia.setName("vl_guia");
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new Font("Dialog", 0, 11));
        txtExercicio.setMaximumFractionDigits(4);
        txtExercicio.setName("id_exercicio");
        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null,
                "Mensagem da parcela á vista", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 10)));
        jPanel1.setFont(new Font("Dialog", 0, 11));
        // The column and row counts set the area's preferred scrollable size, which the scroll
        // pane and this panel's layout then follow.
        txtMsg_avista.setColumns(20);
        txtMsg_avista.setFont(new Font("Dialog", 0, 11));
        txtMsg_avista.setRows(5);
        txtMsg_avista.setName("msg_a_vista");
        jScrollPane1.setViewportView(txtMsg_avista);
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                jPanel1Layout.createSequentialGroup().addContainerGap().add(
                        jScrollPane1).addContainerGap()));
        // The scroll pane keeps its preferred height, taken from the five text rows, and the gap
        // below it can grow without limit.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                jPanel1Layout.createSequentialGroup().add(jScrollPane1,
                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE).addContainerGap(13,
                        Short.MAX_VALUE)));
        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createTitledBorder(null,
                "Mensagem das demais parcelas",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 10)));
        jPanel2.setFont(new Font("Dialog", 0, 10));
        txtMsg_parcelas.setColumns(20);
        txtMsg_parcelas.setFont(new Font("Dialog", 0, 11));
        txtMsg_parcelas.setRows(5);
        txtMsg_parcelas.setName("msg_parcela");
        jScrollPane2.setViewportView(txtMsg_parcelas);
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                jPanel2Layout.createSequentialGroup().addContainerGap().add(
                        jScrollPane2).addContainerGap()));
        // Unlike the first message box, this scroll pane is pinned at a preferred height of 73
        // pixels instead of following its text area's row count.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(
                GroupLayout.LEADING).add(
                jPanel2Layout.createSequentialGroup().add(jScrollPane2,
                        GroupLayout.PREFERRED_SIZE, 73,
                        GroupLayout.PREFERRED_SIZE).addContainerGap(
                        15, Short.MAX_VALUE)));
        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel9.setText("Valor mínimo das parcelas:");
        txtVlMinimo.setFont(new Font("Dialog", 0, 11));
        txtVlMinimo.setMaximumFractionDigits(4);
        txtVlMinimo.setName("vl_minimo");
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The first row places the exercise, fee and minimum labels and fields from left to right,
        // with the exercise field fixed at 72 pixels wide. The fee and minimum labels can stretch,
        // so extra width goes into them, and their right-aligned text stays beside its field. Both
        // message panels span the full width below.
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                pnlCentroLayout
                .createSequentialGroup()
                .addContainerGap()
                .add(
                        pnlCentroLayout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(
                                        pnlCentroLayout
                                                .createSequentialGroup()
                                                .add(jLabel3)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(
                                                        txtExercicio,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        72,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(
                                                        jLabel6,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(
                                                        txtVlGuia,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(
                                                        jLabel9,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(
                                                        txtVlMinimo,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                .add(jPanel2, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .add(
                                        GroupLayout.TRAILING,
                                        jPanel1,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)).addContainerGap()));
        // The six first-row widgets share one baseline, and each field is 21 pixels high. The two
        // message panels follow at their preferred heights, and any leftover height goes to the
        // final container gap instead of the panels.
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                pnlCentroLayout
                .createSequentialGroup()
                .addContainerGap()
                .add(
                        pnlCentroLayout
                                .createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel3)
                                .add(
                                        txtExercicio,
                                        GroupLayout.PREFERRED_SIZE,
                                        21,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(jLabel6)
                                .add(
                                        txtVlGuia,
                                        GroupLayout.PREFERRED_SIZE,
                                        21,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(jLabel9)
                                .add(
                                        txtVlMinimo,
                                        GroupLayout.PREFERRED_SIZE,
                                        21,
                                        GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));
        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // The mnemonic letters F, C and O are separate from the function keys shown in the button
        // labels.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // A click ends in eventoF4, which saves and then closes.
        btnSalvarFechar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The buttons sit left to right as save-and-new, save-and-close and cancel, with at least
        // 155 pixels of flexible space to their right; the separator above them spans the full
        // width.
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(
                GroupLayout.LEADING).add(jSeparator5,
                GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE).add(
                pnlBaixoLayout.createSequentialGroup().addContainerGap().add(
                        btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvarFechar).addPreferredGap(
                                LayoutStyle.RELATED).add(btnCancelar)
                        .addContainerGap(155, Short.MAX_VALUE)));
        // The separator is fixed at 2 pixels high, and the buttons share one baseline beneath it.
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                pnlBaixoLayout.createSequentialGroup().add(jSeparator5,
                        GroupLayout.PREFERRED_SIZE,
                        2,
                        GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED).add(
                        pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnSalvarNovo).add(
                                        btnSalvarFechar).add(
                                        btnCancelar)).addContainerGap(
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void formFocusGained(java.awt.event.FocusEvent evt)
    {// GEN-FIRST:event_formFocusGained
        txtExercicio.requestFocus();
    }// GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt)
    {// GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }// GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)
    {// GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }// GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt)
    {// GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }// GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * initComponents must run before iniciarCadastro, because that method registers pnlCentro with
     * the base class and, in update mode, calls preencherCampos on it.
     */
    public ParametrosCad(Acesso acesso, String[] valorChavePrimaria)
    {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);

        // começar com o foco no exercício
        txtExercicio.requestFocus();
    }

    private void iniciarCadastro(String[] valorChavePrimaria)
    {
        // The table and its single integer key column are declared before the key values are set
        // and before any row is loaded.
        super.setTabela("DIVIDA_PARAMETRO");
        super.getChavePrimaria().addCampo("ID_EXERCICIO", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);
        // A null key means a new row: nothing is loaded, and a save takes the gerarSqlInsercao
        // branch. A key array such as {"7"} selects update mode, so preencherCampos(true) runs
        // before the user sees the form, and a save takes the gerarSqlAlteracao branch.
        if (valorChavePrimaria == null)
        {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        }
        else
        {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    /**
     * F3 hook: save, then clear the form for another insert.
     */
    protected void eventoF3()
    {
        salvarRegistro(true);
    }

    /**
     * F4 hook: save, then close.
     */
    protected void eventoF4()
    {
        salvarRegistro(false);
    }

    /**
     * F5 hook: close without saving, through fechar, so the callback still runs.
     */
    protected void eventoF5()
    {
        cancelar();
    }

    private void cancelar()
    {
        fechar();
    }

    /**
     * Salva o registro atual da página, voltando para a página de listagem.
     */
    public void salvarRegistro(boolean inserirNovo)
    {
        // When the fee field is empty, nothing is executed and the form keeps the typed values.
        if (!permitirSalvar())
        {
            return;
        }
        // Starts at 0, so a count that is never set is treated like an update that changed
        // nothing.
        int registrosAfetados = 0;
        try
        {
            // operacao selects which statement the base class builds; both statements run on the
            // base class's current transaction, which is committed or rolled back below.
            switch (operacao)
            {
            case insercao:
                String sql = super.gerarSqlInsercao();
                registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                break;

            case alteracao:
                sql = super.gerarSqlAlteracao();
                registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                break;
            }

            // Exactly one affected row is the only outcome that commits. For example, an update
            // whose key matches no row returns 0 and lands in the catch; a statement that touches
            // two rows returns 2, is rolled back and also lands in the catch.
            if (registrosAfetados == 0)
            {
                throw new Exception("O registro não foi salvo.", null);
            }
            else if (registrosAfetados == 1)
            {
                getTransacao().commit();
            }
            else if (registrosAfetados > 1)
            {
                // This rollback runs, and then the throw below reaches the catch block, which
                // rolls back again.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        }
        catch (Exception e)
        {
            // A failed rollback is only printed, so the user still sees the original error through
            // Util.erro.
            try
            {
                getTransacao().rollback();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            // The form stays open with the typed values, on a new transaction for the next attempt.
            novaTransacao();
            return;
        }
        // This runs only after a successful save: the form is then cleared or closed.
        if (inserirNovo)
        {
            novoRegistro();
        }
        else
        {
            fechar();
        }
    }

    /**
     * Limpa a tela para a inserção de um novo registro.
     */
    private void novoRegistro()
    {
        // Clearing the key as well as the mode means that the next save builds an insert rather
        // than an update of the row just saved.
        operacao = ModeloCadastro.TipoOperacao.insercao;
        super.setValor(null);
        // limparCampos clears the widgets in pnlCentro generically, and the four setText calls
        // that follow then blank those fields directly.
        Util.limparCampos(pnlCentro);
        txtExercicio.setText("");
        txtVlGuia.setText("");
        txtMsg_avista.setText("");
        txtMsg_parcelas.setText("");
        // A fresh transaction is needed because novoRegistro runs only after salvarRegistro has
        // committed the previous one.
        novaTransacao();
        txtExercicio.requestFocus();
    }

    /**
     * The base class's fechar runs first, and only after it returns is the callback told.
     */
    public void fechar()
    {
        super.fechar();
        if (callback != null)
        {
            callback.acao();
        }
    }

    private boolean permitirSalvar()
    {
        // Only an empty string fails this check; text made only of spaces counts as a value.
        if (txtVlGuia.getText().length() == 0)
        {
            Util.mensagemErro("É necessário digitar um valor para a guia de pagamento!");
            return false;
        }
        return true;
    }

    public Callback getCallback()
    {
        return callback;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

}
