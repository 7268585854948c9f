/*
 * Provides a Swing form that creates or edits one row of DIVIDA_RECEITA: a description,
 * abbreviation, sigla and four account codes. The constructor builds the widgets, then binds them
 * to the ModeloCadastro base with the given key; a null key starts insert mode, and any other key
 * loads the stored row for editing. The F3, F4 and F5 keys and their buttons all lead to
 * salvarRegistro or fechar. salvarRegistro validates the input, then either inserts with the next
 * id or runs a parameterized UPDATE, and may copy the account codes to matching IPTU_BENFEITORIA
 * rows. It commits only when exactly one row changed and rolls back otherwise. The operacao field
 * is the shared state: it switches from insert to edit after a first insert and back again in
 * novoRegistro.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class ReceitaCad extends ModeloCadastro
{

    //<editor-fold defaultstate="collapsed" desc="Atributos do formulario">
    private Acesso acesso;
    /**
     * Chooses the branch in salvarRegistro; it is set in iniciarCadastro, so the switch there
     * always has a value.
     */
    private TipoOperacao operacao;
    /**
     * Optional listener run by fechar after the form closes; it stays null unless setCallback is
     * called.
     */
    private Callback callback;
    private int id_parente;
    /**
     * Internal handle on ID_RECEITA: the insert writes the generated id into it, and the update
     * reads it for its WHERE clause.
     */
    private CampoValor campoId_chave_receita; //chave primária desta tabela
    private javax.swing.ButtonGroup tipo;
    private javax.swing.ButtonGroup tipocobra;
    public componente.EddyLinkLabel btnAjuda1;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel34;
    private javax.swing.JLabel jLabel35;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JPanel pnlAbreveatura2;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTextField txtAbreviatura;
    private javax.swing.JTextField txtContabil;
    private javax.swing.JTextField txtContabilCorrecao;
    private javax.swing.JTextField txtContabilJuros;
    private javax.swing.JTextField txtContabilMulta;
    private javax.swing.JTextField txtNome;
    private javax.swing.JTextField txtSigla;
    //</editor-fold>

    public ReceitaCad(Acesso acesso, String[] valorChavePrimaria)
    {
        // The ModeloCadastro base is built first with the same Acesso; the field copy is kept
        // because the insert runs through acesso.executarUpdate.
        super(acesso);
        this.acesso = acesso;
        // initComponents has to run before iniciarCadastro, which hands jPanel1 to addContainer;
        // jPanel1 is still null before this call.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    //<editor-fold defaultstate="collapsed" desc="Manipulação de teclas">
    /**
     * Manipula a tecla F3
     */
    protected void eventoF3()
    {
        // F3 and the Salvar & Novo button both end here: save, then clear the form for another
        // record instead of closing it.
        salvarRegistro(true);
    }

    /**
     * Manipula a tecla F4
     */
    protected void eventoF4()
    {
        // F4 and the Salvar & Fechar button: save, then close, since the one-argument
        // salvarRegistro passes fechar as true.
        salvarRegistro(false);
    }

    /**
     * Manipula a tecla F5
     */
    protected void eventoF5()
    {
        // F5 and the Cancelar button close the form without running any save.
        cancelar();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Métodos da classe">
    private void iniciarCadastro(String[] valorChavePrimaria)
    {
        // Binds the form to DIVIDA_RECEITA with ID_RECEITA as its integer key, and stores the key
        // value before preencherCampos can use it.
        super.setTabela("DIVIDA_RECEITA");
        super.getChavePrimaria().addCampo("ID_RECEITA", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(jPanel1);
        campoId_chave_receita = super.addCampoInterno("ID_RECEITA", Types.INTEGER, null);

        // A null key means a new record; an array such as {"12"} selects edit mode instead and
        // loads that row.
        if (valorChavePrimaria == null)
        {
            operacao = TipoOperacao.insercao;
        }
        else
        {
            operacao = TipoOperacao.alteracao;
            // Only edit mode loads the fields from the database; insert mode starts with the blank
            // widgets built by initComponents.
            super.preencherCampos(true);
        }
    }

    private void cancelar()
    {
        fechar();
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Overload used by the key handlers; it always lets a save close the form unless inserirNovo
     * asks for a new record.
     */
    public void salvarRegistro(boolean inserirNovo)
    {
        salvarRegistro(inserirNovo, true);
    }

    /**
     * Validates, writes the row on the form's transaction and commits only when exactly one row
     * changed. inserirNovo takes precedence over fechar. With both false the form stays open, and
     * after an insert any later save updates the same id.
     */
    public void salvarRegistro(boolean inserirNovo, boolean fechar)
    {
        // permitirSalvar shows its own alert, so a failed check simply returns with nothing
        // written.
        if (!permitirSalvar())
        {
            return;
        }

        int registrosAfetados = 0;
        // The description is stored in upper case; this happens before either branch, so the
        // UPDATE parameter and the LIKE pattern in salvarReceita both use the converted text.
        txtNome.setText(txtNome.getText().toUpperCase());

        try
        {
            switch (operacao)
            {
                case insercao:
                    // The new id is one above the current maximum. On an empty table MAX yields
                    // SQL NULL, which getInt reads as 0, so the first record gets 1. With ids 3, 7
                    // and 9 present, the next id is 10.
                    String sql_ultimo = "SELECT MAX(ID_RECEITA) AS ULTIMO" +
                                        " FROM DIVIDA_RECEITA";

                    // The lookup runs on the same transaction that the insert uses and that is
                    // committed or rolled back below.
                    ResultSet qry = getTransacao().createStatement().executeQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;

                    //Atribui o próximo código e salva o registro
                    campoId_chave_receita.setValor(ultimo);
                    id_parente = (Integer) campoId_chave_receita.getValor();
                    // The INSERT text is produced by the base class only after the id has been
                    // assigned, so the id must be set first.
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

                    break;
                case alteracao:
                    // Edit mode writes the seven editable columns as bound parameters, so quotes
                    // typed in the fields go in as data. The row is chosen by the id held in
                    // campoId_chave_receita.
                    String sql_update = "UPDATE DIVIDA_RECEITA SET" +
                                        " DESCRICAO = ?, ABREVIATURA = ?, RECEITA_ORCAMENTARIA = ?, RECEITA_ORCAMENTARIA_CORRECAO = ?, RECEITA_ORCAMENTARIA_MULTA = ?, RECEITA_ORCAMENTARIA_JUROS = ?, SIGLA = ?" +
                                        " WHERE ID_RECEITA = ?";
                    PreparedStatement stmt = getTransacao().prepareStatement(sql_update);
                    // Parameter indexes follow the SET list: 1 is DESCRICAO through 7 SIGLA, and 8
                    // is the id in the WHERE clause; reordering the columns means renumbering
                    // these.
                    stmt.setString(1, txtNome.getText());
                    stmt.setString(2, txtAbreviatura.getText());
                    stmt.setString(3, txtContabil.getText());
                    stmt.setString(4, txtContabilCorrecao.getText());
                    stmt.setString(5, txtContabilMulta.getText());
                    stmt.setString(6, txtContabilJuros.getText());
                    stmt.setString(7, txtSigla.getText());
                    // The cast needs an Integer in the internal id field; a null there would throw
                    // while unboxing and end up in the catch below.
                    stmt.setInt(8, (Integer) campoId_chave_receita.getValor());
                    registrosAfetados = stmt.executeUpdate();
                    break;
            }

            // Account codes go to IPTU_BENFEITORIA only when the principal code is filled, and
            // permitirSalvar has already required juros alongside it. This is issued on
            // getTransacao() before the commit or rollback below.
            if (txtContabil.getText().length() != 0)
            {
                salvarReceita();
            }
            // Committing happens only for exactly one changed row; zero rows throws, so the catch
            // rolls back and reports the error.
            if (registrosAfetados == 0)
            {
                throw new Exception("O registro nao foi salvo.", null);
            }
            else if (registrosAfetados == 1)
            {
                //Efetiva a transação
                getTransacao().commit();

                // After a first insert the form switches to edit mode and keeps the new id as its
                // key. A further save on the still-open form then updates that row instead of
                // inserting a copy.
                if (operacao == TipoOperacao.insercao)
                {
                    operacao = TipoOperacao.alteracao;
                    setValor(new String[] { campoId_chave_receita.getValor().toString() });
                }
            }
            else if (registrosAfetados > 1)
            {
                // More than one changed row is rolled back, and the thrown exception reaches the
                // catch the same way the zero case does.
                getTransacao().rollback();
                throw new Exception("Multiplos registros afetados.");
            }
        }
        catch (Exception e)
        {
            // Every failure lands here, including SQL errors from either branch. The transaction
            // is rolled back, a failing rollback is only printed, and the user sees one error
            // dialog. Returning skips novoRegistro and fechar, so the typed values stay on screen
            // for correction.
            try
            {
                getTransacao().rollback();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // This runs only when the save succeeded. With inserirNovo the form is cleared for
        // another record; otherwise, when fechar is true, the form closes.
        if (inserirNovo)
        {
            novoRegistro();
        }
        else if (fechar)
        {
            fechar();
        }
    }

    /**
     * Copies the four account codes to each IPTU_BENFEITORIA row whose DESCRICAO contains the
     * form's description; for example, LIMPEZA matches TAXA DE LIMPEZA. Errors are printed and not
     * rethrown, so the main save goes on either way.
     */
    private void salvarReceita()
    {
        String sql = "UPDATE IPTU_BENFEITORIA" +
                     " SET RECEITA_ORCAMENTARIA = ?, " +
                     "RECEITA_ORCAMENTARIA_JUROS = ?, " +
                     "RECEITA_ORCAMENTARIA_MULTA = ?, " +
                     "RECEITA_ORCAMENTARIA_CORRECAO = ?" +
                     " WHERE DESCRICAO LIKE ?";
        try
        {
            PreparedStatement s = getTransacao().prepareStatement(sql);
            // Indexes follow this SET list, which puts juros before multa, unlike the order in the
            // DIVIDA_RECEITA update; the codes are trimmed, but the name in the pattern is not.
            s.setString(1, txtContabil.getText().trim());
            s.setString(2, txtContabilJuros.getText().trim());
            s.setString(3, txtContabilMulta.getText().trim());
            s.setString(4, txtContabilCorrecao.getText().trim());
            // The % on both sides makes this a substring match anywhere in DESCRICAO rather than
            // an exact comparison.
            s.setString(5, "%" + txtNome.getText() + "%");
            s.executeUpdate();
            s.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void novoRegistro()
    {
        //Remove ID e prepara tela para novo cadastro.
        operacao = TipoOperacao.insercao;
        // Clearing the key and returning to insert mode makes the next salvarRegistro generate a
        // fresh id instead of updating the record just saved.
        super.setValor(null);
        // Empties the widgets placed inside pnlCorpo, the panel that holds the text fields.
        Util.limparCampos(pnlCorpo);
        // Starts a new transaction for the next save; the previous one was committed by
        // salvarRegistro.
        novaTransacao();
        txtNome.requestFocus();
    }

    /* Validação dos campos para salvar/alterar */
    private boolean permitirSalvar()
    {
        //Validação de Descriçao
        if (txtNome.getText().length() == 0)
        {
            // Only an empty description is refused; one made only of spaces has a nonzero length
            // and passes.
            Util.mensagemAlerta("É necessário digitar uma descrição para a benfeitoria!");
            return false;
        }

        // Principal and juros must be both filled or both empty: "1.1" with "" is rejected, while
        // "" with "" and "1.1" with "2.2" both pass. Multa and correção are not checked, and a
        // field holding only spaces counts as filled.
        if ((txtContabil.getText().length() != 0 && txtContabilJuros.getText().length() == 0) || (txtContabil.getText().length() == 0 && txtContabilJuros.getText().length() != 0))
        {
            Util.mensagemAlerta("É necessário digitar a classificação contábil corretamente!");
            return false;
        }

        return true;
    }

    @Override
    public void fechar()
    {
        // The base close runs first and the callback second, so the caller is notified only after
        // the form has closed, for both cancel and save-and-close.
        super.fechar();
        if (callback != null)
        {
            callback.acao();
        }
    }
    
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Enumerações">
    enum StatusGrid {INSERCAO, ALTERACAO, NAVEGACAO}
    //</editor-fold>

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        tipo = new javax.swing.ButtonGroup();
        tipocobra = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jLabel33 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        pnlAbreveatura2 = new javax.swing.JPanel();
        jLabel16 = new javax.swing.JLabel();
        txtContabil = new javax.swing.JTextField();
        jLabel18 = new javax.swing.JLabel();
        txtContabilJuros = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        txtContabilMulta = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        txtContabilCorrecao = new javax.swing.JTextField();
        jLabel34 = new javax.swing.JLabel();
        txtAbreviatura = new javax.swing.JTextField();
        jLabel35 = new javax.swing.JLabel();
        txtSigla = new javax.swing.JTextField();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarNovo = new javax.swing.JButton();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnAjuda1 = new componente.EddyLinkLabel();

        // Whenever the form itself gains focus, focus is moved on to the description field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N

        jLabel33.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel33.setText("Descrição:");

        txtNome.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Each data field's component name is the lowercase form of its column, for example
        // descricao for DESCRICAO.
        txtNome.setName("descricao"); // NOI18N
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        // Titled panel that groups the four account-code fields written to the
        // RECEITA_ORCAMENTARIA columns.
        pnlAbreveatura2.setBorder(javax.swing.BorderFactory.createTitledBorder("Ficha Contábil"));
        pnlAbreveatura2.setOpaque(false);

        jLabel16.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel16.setText("Principal:");

        txtContabil.setName("receita_orcamentaria"); // NOI18N

        jLabel18.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel18.setText("Juros:");

        txtContabilJuros.setName("receita_orcamentaria_juros"); // NOI18N

        jLabel19.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel19.setText("Multa:");

        txtContabilMulta.setName("receita_orcamentaria_multa"); // NOI18N

        jLabel20.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel20.setText("Correção:");

        txtContabilCorrecao.setName("receita_orcamentaria_correcao"); // NOI18N

        org.jdesktop.layout.GroupLayout pnlAbreveatura2Layout = new org.jdesktop.layout.GroupLayout(pnlAbreveatura2);
        pnlAbreveatura2.setLayout(pnlAbreveatura2Layout);
        // Lays out one row: each label followed by its field at a fixed 54 px width, with 18 px
        // between the pairs.
        pnlAbreveatura2Layout.setHorizontalGroup(
            pnlAbreveatura2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlAbreveatura2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel16)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtContabil, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel18)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtContabilJuros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel19)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtContabilMulta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel20)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtContabilCorrecao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );
        pnlAbreveatura2Layout.setVerticalGroup(
            pnlAbreveatura2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlAbreveatura2Layout.createSequentialGroup()
                .add(pnlAbreveatura2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(txtContabil, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel18)
                    .add(txtContabilJuros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel19)
                    .add(txtContabilMulta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel20)
                    .add(txtContabilCorrecao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(0, 12, Short.MAX_VALUE))
        );

        jLabel34.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel34.setText("Abreviatura:");

        txtAbreviatura.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtAbreviatura.setName("abreviatura"); // NOI18N
        txtAbreviatura.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtAbreviaturaKeyPressed(evt);
            }
        });

        jLabel35.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel35.setText("Sigla:");

        txtSigla.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtSigla.setName("sigla"); // NOI18N
        txtSigla.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtSiglaKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Description, abbreviation and sigla share one stretching column, with their labels in a
        // column 15 px to the left.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator2)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel33)))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlAbreveatura2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel34)
                            .add(jLabel35))
                        .add(15, 15, 15)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtSigla)
                            .add(txtNome)
                            .add(txtAbreviatura))
                        .add(109, 109, 109))).add(111, 111, 111))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(21, 21, 21)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel33)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel34)
                    .add(txtAbreviatura, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel35)
                    .add(txtSigla, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlAbreveatura2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 0, 102));

        btnSalvarNovo.setBackground(new java.awt.Color(255, 255, 255));
        btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 10)); // NOI18N
        // The mnemonics O, F and C give Alt shortcuts in addition to the F3, F4 and F5 keys named
        // in the button texts.
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnSalvarFechar.setBackground(new java.awt.Color(255, 255, 255));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 10)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 10)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // The icon is loaded from the classpath resource /img/ajuda_17.png.
        btnAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_17.png"))); // NOI18N
        btnAjuda1.setText("Ajuda");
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
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 662, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 125, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(179, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvarNovo)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        // The button bar sits below the fields, and jPanel1, the container handed to addContainer,
        // fills the form.
        jPanel1.add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {
        // Keeps the description field as the entry point every time the form receives focus.
        txtNome.requestFocus();
}

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        // The buttons route through the same handlers as the function keys, so both paths save and
        // close the same way.
        eventoF3();
}

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
}

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF4();
}

    private void btnAjuda1MouseClicked(java.awt.event.MouseEvent evt) {
        // Opens the help page for this form through Util.abrirURL when the help label is clicked.
        Util.abrirURL("http://help.example/helpwiki/index.php" +
                      "/Dívida Ativa/" +
                      "Cadastro Benfeitoria");
}

    private void txtNomeKeyPressed(java.awt.event.KeyEvent evt) {

}

    private void txtAbreviaturaKeyPressed(java.awt.event.KeyEvent evt) {

}

    private void txtSiglaKeyPressed(java.awt.event.KeyEvent evt) {

}

}
