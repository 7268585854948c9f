/*
 * A form for adding or editing one DIVIDA_INDICE row: a date, an index type chosen from
 * DIVIDA_TIPO_INDICE, and a decimal value. The constructor builds the widgets and then calls
 * iniciarCadastro, which registers the table, key, internal fields and field panel, loads the type
 * combo, and, when a key is given, reads the stored row. The save buttons reach salvarRegistro
 * through eventoF3 and eventoF4. salvarRegistro checks the inputs, copies the value into
 * VL_INDICE, and runs an insert with a new id or an update. It commits only when exactly one row
 * changed. fechar runs the callback that the owning grid screen set.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class IndiceCad extends ModeloCadastro {
    
    private Callback callback;
    private Acesso acesso;
    private TipoOperacao operacao;
    /**
     * These CampoValor fields hold columns that this code sets directly, instead of taking them
     * from a widget on the panel.
     */
    CampoValor campoId_chave;
    CampoValor campoTipo_valor;
    CampoValor campoVlindice;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private EddyFormattedTextField txtData;
    private JComboBox txtIndice;
    /**
     * txtVlIndice has an empty component name; its value moves to and from VL_INDICE only through
     * campoVlindice.
     */
    private EddyNumericField txtVlIndice;
    
    /**
     * Builds three panels in a BorderLayout: a separator strip at the top, the input fields in the
     * centre, and the three buttons at the bottom.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        txtIndice = new JComboBox<>();
        jLabel7 = new JLabel();
        txtData = new EddyFormattedTextField();
        txtVlIndice = new EddyNumericField();
        jLabel9 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // When the form gains focus, focus goes on to the date field.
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

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 413, 32767)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(17, 32767).add(jSeparator6, -2, -1, -2))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Indice:");

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setText("Valor:");

        txtIndice.setFont(new Font("Dialog", 0, 11));
        // The combo is named ID_TIPO_INDICE, the same as the type column that the grid query joins
        // on.
        txtIndice.setName("ID_TIPO_INDICE");

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("Data:");

        // The mask allows two digits, two digits and four digits, separated by slashes.
        // permitirSalvar strips the slashes and spaces to tell whether anything was typed.
        txtData.setMask("##/##/####");
        txtData.setName("data");

        // The pattern shows six decimal places, which matches the six fraction digits allowed on
        // the next lines.
        txtVlIndice.setDecimalFormat("#,####0.000000");
        txtVlIndice.setFont(new Font("Dialog", 0, 11));
        txtVlIndice.setMaximumFractionDigits(6);
        txtVlIndice.setName("");
        // Both listeners call handlers whose bodies are empty, so typing and leaving this field
        // trigger nothing extra.
        txtVlIndice.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVlIndiceFocusLost(evt);
            }
        });
        txtVlIndice.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlIndiceKeyPressed(evt);
            }
        });

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel7, -1, -1, 32767).add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel5, -1, -1, 32767)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(txtData, -2, 96, -2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel6).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(130, 130, 130).add(jLabel9)).add(pnlCentroLayout.createSequentialGroup().addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtVlIndice, -2, 107, -2))).add(81, 81, 81)).add(pnlCentroLayout.createSequentialGroup().add(txtIndice, 0, -1, 32767).addContainerGap())))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel7).add(txtData, -2, -1, -2).add(jLabel6).add(txtVlIndice, -2, 21, -2)).add(jLabel9)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel5).add(txtIndice, -2, -1, -2)).addContainerGap(19, 32767))
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Each button does the same as its key: "Salvar & Novo" calls eventoF3, "Salvar & Fechar"
        // calls eventoF4, and "Cancelar" calls eventoF5.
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

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap(-1, 32767))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, -2, 2, -2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(-1, 32767))
        );

        add(pnlBaixo, BorderLayout.SOUTH);

    }

    private void formFocusGained(FocusEvent evt) {
        txtData.requestFocus();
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

    private void txtVlIndiceFocusLost(FocusEvent evt) {

    }

    private void txtVlIndiceKeyPressed(KeyEvent evt) {

    }

        
    /**
     * initComponents must run before iniciarCadastro, because iniciarCadastro uses pnlCentro,
     * txtIndice and txtVlIndice. Before initComponents runs, those fields are still null.
     */
    public IndiceCad(Acesso acesso, String[] valorChavePrimaria)
    {        
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        txtData.requestFocus();
    }
    
    private void iniciarCadastro(String[] valorChavePrimaria)
    {
        super.setTabela("DIVIDA_INDICE");
        // The key ID_INDICE is registered, and then it receives the given key array; for a new
        // record that array is null.
        super.getChavePrimaria().addCampo("ID_INDICE", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        
        // ID_INDICE is also added as an INTEGER internal field so that salvarRegistro can set the
        // id it computes before building the insert.
        campoId_chave    = super.addCampoInterno("ID_INDICE", Types.INTEGER, null);
        campoTipo_valor  = super.addCampoInterno("TIPO_VALOR", Types.INTEGER, null);
        campoVlindice    = super.addCampoInterno("VL_INDICE", Types.DECIMAL, null);
        
        super.addContainer(pnlCentro);
        
        
        // The type combo is filled before the edit branch below reads the stored row.
        this.preencherIndice();
        
        if (valorChavePrimaria == null)
        {
            operacao = TipoOperacao.insercao;
        }
        else
        {
            operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
            // VL_INDICE is copied to the numeric field by hand, because that widget has no column
            // name. The cast requires the stored value to come back as a BigDecimal.
            txtVlIndice.setValue((BigDecimal) campoVlindice.getValor());
        }
    }

    @Override
    protected void eventoF3()
    {
        // F3 saves and then clears the form for another record; F4 saves and then closes.
        salvarRegistro(true);
    }

    @Override
    protected void eventoF4()
    {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5()
    {
        cancelar();
    }


    private void cancelar()
    {
        fechar();
    }

    public void salvarRegistro(boolean inserirNovo) 
    {        
        // If validation fails, a message has already been shown, and nothing touches the database.
        if (!permitirSalvar()) return;
        
        int registrosAfetados = 0;
        
        try 
        {
            // If getDoubleValue throws ParseException, the trace is printed and the save goes on
            // with whatever campoVlindice already held.
            campoVlindice.setValor(txtVlIndice.getDoubleValue());
            
        } 
        catch (ParseException ex) 
        {
            ex.printStackTrace();
        }
        try
        {
            switch (operacao)
            {                    
                case insercao:
                {
                    // The new id is one more than the largest existing ID_INDICE; with a maximum
                    // of 41, the new row gets 42.
                    String sql_ultimo = "SELECT MAX(ID_INDICE) AS ULTIMO FROM DIVIDA_INDICE";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO")+1;
                    campoId_chave.setValor(ultimo);
                    // The insert SQL is generated only after the id is set, so ID_INDICE is
                    // included in it.
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                }    
                case alteracao:
                {
                    String sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                }    
            }
            // Exactly one affected row commits. Zero rows raises an error. More than one row rolls
            // back and raises an error. Every error ends in the catch below.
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
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        }
        catch (Exception e)
        {
            try
            {
                // Rolling back here covers a failure at any step, including the query for the last
                // id. If the rollback itself fails, that error is only printed, so the error
                // dialog still appears.
                getTransacao().rollback();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            // Returning here skips novoRegistro and fechar, so after a failure the form stays open
            // with the user's input intact.
            return;
        }

        // Runs only after a successful save, so the form moves on or closes.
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
     * Resets the form for another insert: insert mode, null key, cleared fields, no type selected
     * and an empty date. A new transaction is started because the previous one was committed.
     */
    private void novoRegistro()
    {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtIndice.setSelectedIndex(-1);
        txtData.setText("");
        
        novaTransacao();
        txtData.requestFocus();
    }

    @Override
    public void fechar()
    {        
        // The base close runs first, and then the callback. In Indice, that callback removes this
        // form and reloads the grid.
        super.fechar();
        if (callback != null)
        {
            callback.acao();
        }
    }
    
    /**
     * The checks run in order: type, then date, then value. Only the first missing input is
     * reported.
     */
    private boolean permitirSalvar()
    {
        if(txtIndice.getSelectedIndex() == -1)
        {
            Util.mensagemErro("É necessário selecionar um indice");
            return false;    
        }
        else if(Util.desmascarar("/ ", txtData.getText()).equals(""))
        {
            Util.mensagemErro("É necessário digitar uma data");
            return false;
        }
        
        else if(txtVlIndice.getText().length() == 0)
        {
            Util.mensagemErro("É necessário digitar um valor para o indice");
            return false;    
        }
            return true;
    }
    
    private void preencherIndice()
    {
        try
        {
            String sql = "SELECT ID_TIPO_INDICE, SIGLA FROM DIVIDA_TIPO_INDICE"; 
            // The query uses this form's transaction. Each row becomes a Valor that shows SIGLA
            // and carries ID_TIPO_INDICE as its value.
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            
            while(qry.next())
            {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                
                txtIndice.addItem(v);
            }
             qry.getStatement().close();
             
             // Nothing is preselected, so the user has to pick a type; permitirSalvar rejects
             // index -1.
             txtIndice.setSelectedIndex(-1);
        }
        catch (Exception e)
        {
            // If loading fails, the trace is printed and the combo may be empty. permitirSalvar
            // then blocks saving because nothing can be selected.
            e.printStackTrace();
        }
    }

    public Callback getCallback()
    {
        return callback;
    }

    /**
     * The owning grid screen sets this before the form is shown; fechar calls it when it is not
     * null.
     */
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }
}
