/*
 * Edits one row of the DIVIDA_TIPO table through a Swing form built on ModeloCadastro. The
 * constructor builds the widgets first. iniciarCadastro then registers the table, its ID_TIPO key
 * and four internal columns, and when a key is given it loads the row and copies the internal
 * values onto the radio buttons and check boxes. On save, salvarRegistro validates the form,
 * writes those widget states back into the internal fields as integer codes, and runs an insert or
 * an update chosen by operacao, committing only when exactly one row changed. The shared state is
 * operacao plus the CampoValor fields, which must be kept in step with the widgets at every load
 * and every save.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.event.KeyEvent;
import java.sql.Types;

import javax.swing.JComboBox;

/**
 * Relies on members it does not define, such as getChavePrimaria, addCampoInterno,
 * preencherCampos, gerarSqlInsercao, gerarSqlAlteracao, getTransacao and novaTransacao, so these
 * come from ModeloCadastro and the saving behaviour depends on that base class. The F3, F4 and F5
 * hooks and the three buttons lead to save-and-new, save-and-close and cancel.
 */
public class TipoDividaCad extends ModeloCadastro {

    /**
     * Stays null unless setCallback is called, so fechar checks it before use.
     */
    private Callback callback;
    /**
     * Kept as well as being passed to super, because salvarRegistro uses it directly for the MAX
     * query and for executarUpdate.
     */
    private Acesso acesso;
    
    /**
     * insercao for a new record and alteracao for an existing one. It is set in iniciarCadastro
     * from whether a key was passed, reset to insercao by novoRegistro, and read by salvarRegistro
     * to pick the kind of SQL.
     */
    private TipoOperacao operacao;
    /**
     * Internal copy of ID_TIPO. On insert it is filled with the key computed in salvarRegistro, so
     * the new row's key is the one this form chooses.
     */
    CampoValor campoId_chave;
    /**
     * Holds the tipo básico code: 1 IPTU, 2 ISS, 3 ÁGUA, 0 OUTRAS RECEITAS, matching the radio
     * buttons.
     */
    CampoValor campoId_tipo_basico;
    /**
     * 1 when ckTributario is checked, otherwise 0; a NULL loaded from the row is turned into 0.
     */
    CampoValor campoE_Tributario;
    /**
     * 1 when ckHonorario ("Não calcular honorário") is checked, so 1 means honoraria are not
     * calculated.
     */
    CampoValor campoN_calcular_honorario;
    
    /**
     * A null valorChavePrimaria opens the form for a new record; otherwise the array holds the key
     * values of the row to edit.
     */
    public TipoDividaCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso =acesso;        
        // Must run before iniciarCadastro, which reads txtTipoFicha, pnlCentro and the radio
        // buttons; those are null until initComponents creates them.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        
    }
    
    /**
     * Sets up the table model and, in edit mode, pushes the loaded values into the widgets that
     * addContainer does not cover.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        // Table and key column are declared before setValor, which receives key values matching
        // the ID_TIPO key just declared.
        super.setTabela("DIVIDA_TIPO");
        getChavePrimaria().addCampo("ID_TIPO", Types.INTEGER, null);
        setValor(valorChavePrimaria);
        
        //Associa os campos ao modelo
        campoId_chave = addCampoInterno("ID_TIPO", Types.INTEGER, null);    
        // Together with ID_TIPO just above, these columns are internal fields: the radio buttons
        // and check boxes have no component name, so their state is copied to and from these
        // fields by hand at load and at save.
        campoId_tipo_basico = addCampoInterno("ID_TIPO_BASICO", Types.INTEGER, null);
        campoE_Tributario = addCampoInterno("E_TRIBUTARIO", Types.SMALLINT, null);
        campoN_calcular_honorario = addCampoInterno("N_CALCULAR_HONORARIO", Types.INTEGER, null);
        
        // The combo gets its items before the container is registered and before preencherCampos,
        // so they exist whenever those calls touch it.
        preencherTipoFicha(txtTipoFicha);
        
        //Preenche os campos não internos (do modelo)
        addContainer(this.pnlCentro);
        
        // A null key means insert mode, and the widgets keep their defaults.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;     
        } else {
            operacao = TipoOperacao.alteracao;     
            
            // Loads the row; the internal fields are read right after this, so this call must come
            // before the checks below.
            preencherCampos(true);
            // NULL becomes 0 here so that the Integer unboxing in the comparisons below cannot
            // throw a NullPointerException. Example: a row with E_TRIBUTARIO NULL shows the box
            // unchecked.
            if(campoE_Tributario.getValor() == null){
                campoE_Tributario.setValor(0);
            }      
            
            if(campoN_calcular_honorario.getValor() == null){
                campoN_calcular_honorario.setValor(0);
            }  
            
            // Only exactly 1 checks the box. Any other stored value, say 2, leaves it unchecked,
            // and the next save writes 0.
            if((Integer)campoE_Tributario.getValor() == 1){
                ckTributario.setSelected(true);
            }else{
                ckTributario.setSelected(false);
            }
            
            // Same rule as above: only 1 checks ckHonorario.
            if((Integer)campoN_calcular_honorario.getValor() == 1){
                ckHonorario.setSelected(true);
            }else{
                ckHonorario.setSelected(false);
            }
            // Switching on a null Integer would throw, hence the check. A code outside 0 to 3,
            // such as 5, selects no radio button, and permitirSalvar then refuses to save until
            // the user picks one.
            if(null!=(Integer) campoId_tipo_basico.getValor()){
                switch ((Integer) campoId_tipo_basico.getValor()) {
                    case 1:
                        rbIPTU.setSelected(true);
                        break;
                    case 2:
                        rbISS.setSelected(true);
                        break;
                    case 3:
                        rbAGUA.setSelected(true);
                        break;
                    case 0:
                        rbOutras.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    //serve para preencher um Jcombo com os codigos da ficha contabil 
    private void preencherTipoFicha(JComboBox combo) {         
        // Each item pairs a code with its display text. JComboBox selects the first item added, so
        // a new record starts on "O".
        combo.addItem(new Valor("O", "ORÇAMENTÁRIA"));
        combo.addItem(new Valor("E", "EXTRAORÇAMENTÁRIA"));        
        
    }
    
    /**
     * Save and start a new record. Enter in txtMulta also ends up here.
     */
    protected void eventoF3() {      
        salvarRegistro(true);
    } 

    /**
     * Save and close the form.
     */
    protected void eventoF4() {   
        salvarRegistro(false);
    }

    /**
     * Closes without saving.
     */
    protected void eventoF5() {      
        cancelar();
    }

    /**
     * Leaves the transaction untouched and only calls fechar, so the callback still runs.
     */
    private void cancelar() {
        fechar();        
    }
    
    /**
     * Validates, copies widget state into the internal fields, inserts or updates, then commits
     * only on exactly one affected row. On success it clears the form for a new record or closes
     * it. On any failure it rolls back, shows the error, starts a fresh transaction and keeps the
     * form open with the user's input.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // Validation runs first, so invalid input leaves the fields and the database untouched.
        if (!permitirSalvar()) {
            return;
        }
        
        // Starts at 0, so if no statement changes anything the code lands in the "not saved"
        // branch below.
        int registrosAfetados = 0;
        
        // The internal fields are updated before any SQL is generated, so the statement reflects
        // the current check boxes and radio buttons.
        if(ckTributario.isSelected()){
            campoE_Tributario.setValor(1);
        }else{
            campoE_Tributario.setValor(0);
        }   
        
        if(ckHonorario.isSelected()){
            campoN_calcular_honorario.setValor(1);
        }else{
            campoN_calcular_honorario.setValor(0);
        }
        
        // Same code mapping as the load in iniciarCadastro. The final else is reached only through
        // rbOutras, because permitirSalvar has already required one button to be selected.
        if(rbIPTU.isSelected()){
            campoId_tipo_basico.setValor(1);
        } else if(rbISS.isSelected()){
            campoId_tipo_basico.setValor(2);
        }else if(rbAGUA.isSelected()){
            campoId_tipo_basico.setValor(3);
        } else campoId_tipo_basico.setValor(0);                    
        
        try {
            switch (operacao) {
                case insercao:                    
                    // The next key is the current maximum plus one. Example: if the largest
                    // ID_TIPO is 7, the new row gets 8.
                    String sql_ultimo = "SELECT MAX(ID_TIPO) AS ULTIMO FROM DIVIDA_TIPO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    // MAX without GROUP BY always yields exactly one row, so next() is called once
                    // without checking its result.
                    qry.next();
                    int ultimo = 0;
                    // An empty ULTIMO, as read for a table with no rows, starts numbering at 1.
                    if (qry.getString("ULTIMO").equals("")) {
                        ultimo = 1;
                    } else {
                        ultimo = qry.getInt("ULTIMO") + 1;
                    }
                    // The key must be set before gerarSqlInsercao so that the insert carries it.
                    campoId_chave.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);                    
                break;                
                case alteracao:
                    // The update keeps the key loaded in iniciarCadastro, or the one set by an
                    // earlier insert in this form.
                    sql = super.gerarSqlAlteracao();                    
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);                         
                break;                
            }
            
            // Exactly one row is the only outcome that commits. Zero rows raises an error, and so
            // does more than one, after an extra rollback.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.");
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // Rolls back here and then throws. The catch below rolls back a second time and
                // shows the message.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // The rollback has its own try, so a failing rollback only prints its trace and the
            // user still sees the original error.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            // Shows the original exception e, not a rollback failure.
            Util.erro("Falha ao salvar registro.", e);            
            // A fresh transaction replaces the one just rolled back, so the next save attempt can
            // run. The return keeps the form open and skips both novoRegistro and fechar.
            novaTransacao();
            return;
        }
        
        // This runs only when the save above succeeded. Save & New (F3) clears the form for
        // another record, and Save & Close (F4) closes it.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }    
    
    /**
     * Prepares the form for another insert after a commit. operacao goes back to insercao and the
     * key is cleared, so the next save computes a new ID_TIPO instead of updating the row just
     * saved.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        setValor(null);

        // Clears the inputs inside pnlCentro; the two numeric fields are then also emptied
        // directly.
        Util.limparCampos(pnlCentro);
        txtJuros.setText("");
        txtMulta.setText("");
        // The previous transaction ended with the commit, so a new one is opened for the next
        // save.
        novaTransacao();
    }
    
    @Override
    public void fechar() {
        super.fechar();

        // Runs for Cancel and for a successful Save & Close, but not for Save & New or a failed
        // save, since those paths never call fechar.
        if (callback != null) {
            callback.acao();
        }
    }
    
    /**
     * Checks in a fixed order and stops at the first failure, so the user sees one message at a
     * time. Only length is tested: a description made only of spaces passes.
     */
    private boolean permitirSalvar() {
        if(txtDescricao.getText().length() == 0){
            Util.mensagemErro("É necessário digitar uma descrição da divida!");
            return false;
        }
        if(txtJuros.getText().length() == 0){
            Util.mensagemErro("É necessário digitar o valor dos juros");
            return false;
        }
        if(txtMulta.getText().length() == 0){
            Util.mensagemErro("É necessário digitar o valor da multa");
            return false;
        }
        // A ButtonGroup starts with no selection, so a new record fails here until one tipo básico
        // is chosen.
        if(!rbIPTU.isSelected() && !rbISS.isSelected() && !rbAGUA.isSelected() && !rbOutras.isSelected()){            
            Util.mensagemInformacao(" Por favor informe o tipo de dívida básico");
            return false;
        }
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Groups the four tipo básico radio buttons so at most one is selected at a time.
        buttonGroup1 = new javax.swing.ButtonGroup();
        pnlTopo = new javax.swing.JPanel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        txtJuros = new componente.EddyNumericField();
        jLabel7 = new javax.swing.JLabel();
        txtMulta = new componente.EddyNumericField();
        txtDescricao = new javax.swing.JTextField();
        pnlTipoBasico = new javax.swing.JPanel();
        rbIPTU = new javax.swing.JRadioButton();
        rbISS = new javax.swing.JRadioButton();
        rbAGUA = new javax.swing.JRadioButton();
        rbOutras = new javax.swing.JRadioButton();
        ckTributario = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        txtContabilPrincipal = new javax.swing.JTextField();
        txtContabilCorrecao = new javax.swing.JTextField();
        txtContabilJuros = new javax.swing.JTextField();
        jLabel21 = new javax.swing.JLabel();
        txtContabilMulta = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        txtTipoFicha = new javax.swing.JComboBox<>();
        jLabel23 = new javax.swing.JLabel();
        txtContabilMulta1 = new javax.swing.JTextField();
        jLabel24 = new javax.swing.JLabel();
        txtContabilMulta2 = new javax.swing.JTextField();
        ckHonorario = new javax.swing.JCheckBox();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();

        // Routes focus gains to formFocusGained, whose body is empty.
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
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(17, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        // The frame uses BorderLayout: the top strip goes NORTH, the input panel CENTER and the
        // buttons SOUTH.
        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Descrição:");

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Juros(%):");

        txtJuros.setFont(new java.awt.Font("Dialog", 0, 11));
        txtJuros.setMaximumFractionDigits(4);
        // Inputs inside pnlCentro carry names like this one, and pnlCentro is passed to
        // addContainer. The radio buttons and check boxes have no name and go through the internal
        // fields instead.
        txtJuros.setName("vl_juros");
        txtJuros.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtJurosFocusLost(evt);
            }
        });
        // Enter here moves focus to txtMulta; see txtJurosKeyPressed.
        txtJuros.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtJurosKeyPressed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Multa(%):");

        txtMulta.setFont(new java.awt.Font("Dialog", 0, 11));
        txtMulta.setMaximumFractionDigits(4);
        txtMulta.setName("vl_multa");
        txtMulta.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtMultaFocusLost(evt);
            }
        });
        // Enter here saves through eventoF3; see txtMultaKeyPressed.
        txtMulta.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMultaKeyPressed(evt);
            }
        });

        txtDescricao.setName("descricao"); // NOI18N

        pnlTipoBasico.setBackground(java.awt.Color.white);
        pnlTipoBasico.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Tipo Básico", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        rbIPTU.setBackground(new java.awt.Color(255, 255, 255));
        // Adding each radio button to buttonGroup1 makes the four options mutually exclusive.
        buttonGroup1.add(rbIPTU);
        rbIPTU.setFont(new java.awt.Font("Dialog", 0, 11));
        rbIPTU.setText("IPTU");
        rbIPTU.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbIPTUActionPerformed(evt);
            }
        });

        rbISS.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rbISS);
        rbISS.setFont(new java.awt.Font("Dialog", 0, 11));
        rbISS.setText("ISS");
        rbISS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbISSActionPerformed(evt);
            }
        });

        rbAGUA.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rbAGUA);
        rbAGUA.setFont(new java.awt.Font("Dialog", 0, 11));
        rbAGUA.setText("ÁGUA");
        rbAGUA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbAGUAActionPerformed(evt);
            }
        });

        rbOutras.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rbOutras);
        rbOutras.setFont(new java.awt.Font("Dialog", 0, 11));
        rbOutras.setText("OUTRAS RECEITAS");
        rbOutras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbOutrasActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlTipoBasicoLayout = new org.jdesktop.layout.GroupLayout(pnlTipoBasico);
        pnlTipoBasico.setLayout(pnlTipoBasicoLayout);
        pnlTipoBasicoLayout.setHorizontalGroup(
            pnlTipoBasicoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTipoBasicoLayout.createSequentialGroup()
                .add(rbIPTU)
                .add(28, 28, 28)
                .add(rbISS)
                .add(29, 29, 29)
                .add(rbAGUA)
                .add(18, 18, 18)
                .add(rbOutras)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTipoBasicoLayout.setVerticalGroup(
            pnlTipoBasicoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTipoBasicoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(rbIPTU)
                .add(rbAGUA)
                .add(rbISS)
                .add(rbOutras))
        );

        ckTributario.setBackground(new java.awt.Color(255, 255, 255));
        ckTributario.setFont(new java.awt.Font("Dialog", 0, 11));
        ckTributario.setText("Tributário");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        // Groups the text fields for the ficha contábil accounts together with the Tipo combo.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Ficha Contábil", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        jLabel18.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel18.setText("Valor Principal:");

        jLabel19.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel19.setText("Valor Correção:");

        jLabel20.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel20.setText("Valor Juros:");

        txtContabilPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        txtContabilPrincipal.setName("receita_orcamentaria"); // NOI18N

        txtContabilCorrecao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtContabilCorrecao.setName("receita_orcamentaria_correcao"); // NOI18N

        txtContabilJuros.setFont(new java.awt.Font("Dialog", 0, 11));
        txtContabilJuros.setName("receita_orcamentaria_juros"); // NOI18N

        jLabel21.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel21.setText("Valor Multa:");

        txtContabilMulta.setFont(new java.awt.Font("Dialog", 0, 11));
        txtContabilMulta.setName("receita_orcamentaria_multa"); // NOI18N

        jLabel22.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel22.setText("Tipo:");

        txtTipoFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        // Named like the other inputs, so this combo is inside the pnlCentro tree handed to
        // addContainer.
        txtTipoFicha.setName("TIPO_FICHA"); // NOI18N
        txtTipoFicha.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTipoFichaKeyPressed(evt);
            }
        });

        jLabel23.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel23.setText("Valor Juros de Atraso:");

        txtContabilMulta1.setFont(new java.awt.Font("Dialog", 0, 11));
        // Despite the variable name, the label above and this component name both refer to juros
        // de atraso.
        txtContabilMulta1.setName("receita_orcamentaria_juros_baixa"); // NOI18N

        jLabel24.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel24.setText("Valor Multa de Atraso:");

        txtContabilMulta2.setFont(new java.awt.Font("Dialog", 0, 11));
        // Despite the variable name, this field sits next to the "Valor Multa de Atraso" label.
        txtContabilMulta2.setName("receita_orcamentaria_multa_baixa"); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jLabel22)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtTipoFicha, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel19, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel20, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(jLabel18, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .add(jLabel21, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(txtContabilPrincipal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(txtContabilCorrecao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(txtContabilJuros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(txtContabilMulta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                .add(jLabel23, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtContabilMulta1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jLabel24, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtContabilMulta2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel18)
                    .add(txtContabilPrincipal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel19)
                    .add(txtContabilCorrecao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(txtContabilJuros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel21)
                    .add(txtContabilMulta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel23)
                    .add(txtContabilMulta1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel24)
                    .add(txtContabilMulta2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel22)
                    .add(txtTipoFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        ckHonorario.setBackground(new java.awt.Color(255, 255, 255));
        ckHonorario.setFont(new java.awt.Font("Dialog", 0, 11));
        // The label is negated: checking it stores 1 in N_CALCULAR_HONORARIO, meaning no honorário
        // is calculated.
        ckHonorario.setText("Não calcular honorário");
        ckHonorario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckHonorarioActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel7)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel5))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtDescricao)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtMulta, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtJuros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, 18)
                        .add(pnlTipoBasico, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ckHonorario)
                            .add(ckTributario))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
            .add(pnlCentroLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE, false)
                            .add(jLabel6)
                            .add(txtJuros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel7)
                            .add(txtMulta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(pnlTipoBasico, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(ckTributario)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckHonorario)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // Alt+F, Alt+C and Alt+O give keyboard access to the buttons, alongside the F-keys shown
        // in their text.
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
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(257, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        
    }//GEN-LAST:event_formFocusGained

    /**
     * Each button delegates to the matching eventoF hook, so mouse and function keys share one
     * save or cancel path.
     */
    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void txtJurosFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtJurosFocusLost
       
    }//GEN-LAST:event_txtJurosFocusLost

    /**
     * Enter in the interest field moves focus to the fine field instead of saving.
     */
    private void txtJurosKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtJurosKeyPressed
        if (evt.getKeyCode()==KeyEvent.VK_ENTER) {
            txtMulta.requestFocus();  
        }
    }//GEN-LAST:event_txtJurosKeyPressed

    private void txtMultaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtMultaFocusLost
        
    }//GEN-LAST:event_txtMultaFocusLost

    /**
     * Enter in the fine field saves and starts a new record, the same as F3, so a full record can
     * be typed and saved from the keyboard.
     */
    private void txtMultaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtMultaKeyPressed
        if (evt.getKeyCode()==KeyEvent.VK_ENTER) {
            eventoF3();  
        }
    }//GEN-LAST:event_txtMultaKeyPressed

    private void rbIPTUActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbIPTUActionPerformed
        
    }//GEN-LAST:event_rbIPTUActionPerformed

    private void rbISSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbISSActionPerformed
    }//GEN-LAST:event_rbISSActionPerformed

    private void rbAGUAActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbAGUAActionPerformed
    }//GEN-LAST:event_rbAGUAActionPerformed

    private void rbOutrasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbOutrasActionPerformed
    }//GEN-LAST:event_rbOutrasActionPerformed

    private void ckHonorarioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckHonorarioActionPerformed
    }//GEN-LAST:event_ckHonorarioActionPerformed

    private void txtTipoFichaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtTipoFichaKeyPressed
    }//GEN-LAST:event_txtTipoFichaKeyPressed

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox ckHonorario;
    private javax.swing.JCheckBox ckTributario;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTipoBasico;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JRadioButton rbAGUA;
    private javax.swing.JRadioButton rbIPTU;
    private javax.swing.JRadioButton rbISS;
    private javax.swing.JRadioButton rbOutras;
    private javax.swing.JTextField txtContabilCorrecao;
    private javax.swing.JTextField txtContabilJuros;
    private javax.swing.JTextField txtContabilMulta;
    private javax.swing.JTextField txtContabilMulta1;
    private javax.swing.JTextField txtContabilMulta2;
    private javax.swing.JTextField txtContabilPrincipal;
    private javax.swing.JTextField txtDescricao;
    private componente.EddyNumericField txtJuros;
    private componente.EddyNumericField txtMulta;
    private javax.swing.JComboBox txtTipoFicha;
    // End of variables declaration//GEN-END:variables
    public Callback getCallback() {
        // Returns null if setCallback was never called.
        return callback;
    }

    /**
     * Should be set before the form closes, because fechar reads it then. A later call replaces
     * any earlier callback.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
