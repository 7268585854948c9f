/*
 * Shows a form for one row of DIVIDA_TIPO_INDICE with a description, an abbreviation and a
 * Fixo/Percentual choice, and writes it through the base class's field and SQL generation. The
 * constructor builds the widgets, then registers the table, key and fields. When a key is given,
 * it loads that row and sets the radio buttons from its TIPO value. Saving maps the radio choice
 * to TIPO and generates either an INSERT, with a new id one above the current maximum, or an
 * UPDATE. It commits only when exactly one row changes, then either resets for a new insert or
 * closes, and closing runs the callback set by the owner.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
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
import java.sql.Types;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class TipoIndiceCad extends ModeloCadastro {

    /**
     * Set by the owning list through setCallback and run by fechar after the form closes.
     */
    private Callback callback;
    private Acesso acesso;

    /**
     * Chooses between INSERT and UPDATE in salvarRegistro; set in iniciarCadastro and reset to
     * insercao by novoRegistro.
     */
    private TipoOperacao operacao;
    
    /**
     * Internal integer field for ID_TIPO_INDICE, given a value only on insert, in salvarRegistro.
     */
    CampoValor campoId_chave;
    /**
     * Internal integer field for the TIPO column: 0 for Fixo, 1 for Percentual, 2 when neither
     * button is selected.
     */
    CampoValor campoTipo_valor;

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JRadioButton rdbIndice;
    private javax.swing.JRadioButton rdbPorcentagem;
    private javax.swing.JTextField txtIndice;
    private javax.swing.JTextField txtSigla;

    /**
     * Builds three bands in a BorderLayout: a top strip with a separator, the centre panel with
     * the entry fields, and a bottom strip with the three action buttons.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        txtIndice = new JTextField();
        txtSigla = new JTextField();
        rdbPorcentagem = new JRadioButton();
        rdbIndice = new JRadioButton();
        jLabel9 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Focus given to the form goes on to the description field.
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
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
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
        jLabel5.setText("Descrição:");

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setText("Sigla:");

        // Component names equal the NOME and SIGLA columns that the list grid reads.
        txtIndice.setName("nome");

        txtSigla.setName("sigla");

        rdbPorcentagem.setBackground(Color.white);
        // Both radio buttons share buttonGroup1, so selecting one clears the other; Fixo starts
        // selected.
        buttonGroup1.add(rdbPorcentagem);
        rdbPorcentagem.setFont(new Font("Dialog", 0, 11));
        rdbPorcentagem.setText("Percentual");

        rdbIndice.setBackground(Color.white);
        buttonGroup1.add(rdbIndice);
        rdbIndice.setFont(new Font("Dialog", 0, 11));
        rdbIndice.setSelected(true);
        rdbIndice.setText("Fixo");

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Tipo Valor:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel6)
                    .add(GroupLayout.LEADING, jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtIndice, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtSigla, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(rdbIndice)
                                .add(18, 18, 18)
                                .add(rdbPorcentagem)))
                        .add(0, 221, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtIndice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtSigla, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(rdbIndice, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .add(rdbPorcentagem, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Each button forwards to the key handler with the same number as its label, so a click
        // and the function key take one path.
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
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(62, Short.MAX_VALUE))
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
    }

    private void formFocusGained(FocusEvent evt) {
        txtIndice.requestFocus();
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
     * initComponents must run before iniciarCadastro, which reads pnlCentro and the radio buttons;
     * a null key opens an empty form for insertion.
     */
    public TipoIndiceCad(Acesso acesso, String[] valorChavePrimaria ) {
        super(acesso);

        this.acesso = acesso;

        initComponents();
        iniciarCadastro(valorChavePrimaria);
        txtIndice.requestFocus();
    }

    /**
     * Registers table, key and fields with the base class; the key column is declared and given
     * its value before preencherCampos reads the row.
     */
    private void iniciarCadastro( String[] valorChavePrimaria ) {

        // ID_TIPO_INDICE is registered twice: as the VARCHAR key column that selects the row, and
        // below as an internal integer field that an insert fills.
        super.setTabela("DIVIDA_TIPO_INDICE");

        // Campo chave
        super.getChavePrimaria().addCampo( "ID_TIPO_INDICE", Types.VARCHAR, null );
        // Valor chave: null, insere; !null, altera;
        super.setValor( valorChavePrimaria );

        // Adicionar os campos internos do tipo inteiro
        campoId_chave = super.addCampoInterno( "ID_TIPO_INDICE", Types.INTEGER, null );
        // TIPO has no widget of its own; its value moves to and from the radio buttons in code.
        campoTipo_valor = super.addCampoInterno( "TIPO", Types.INTEGER, null );

        // Neste caso o container implia em campos que serão exibicos na interface com eventos
        super.addContainer(pnlCentro);

        // Verificar operação a ser executada
        if( valorChavePrimaria == null ) {
            // An insert loads nothing, so the radio buttons keep their default, Fixo.
            operacao = TipoOperacao.insercao;
        } else {
            // Alteração
            operacao = TipoOperacao.alteracao;
            // Preencher campos, mas os campos chave devem ser omitidos.
            super.preencherCampos( true );
            
            // A null or zero TIPO selects Fixo and any other value selects Percentual; for example
            // a stored 1 or 2 both show as Percentual. The cast requires the loaded value to be an
            // Integer.
            if ( campoTipo_valor.getValor() == null ) {               
                rdbIndice.setSelected( true );
            } else if ( ((Integer)campoTipo_valor.getValor()) != 0 ) {
                rdbPorcentagem.setSelected( true );
            } else {
                rdbIndice.setSelected( true );
            }
        }
    }

    /**
     * F3 saves and keeps the form open for another insert; F4 saves and closes.
     */
    @Override
    protected void eventoF3() {
        salvarRegistro( true );
    }

    @Override
    protected void eventoF4() {
        salvarRegistro( false );
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    private void cancelar() {
        // Fechar ficha de cadastro
        fechar();
    }

    /**
     * Saves the form in the current transaction and, on success, either resets for a new entry or
     * closes; on failure it rolls back, shows the error and leaves the form open with its
     * contents.
     */
    public void salvarRegistro( boolean inserirNovo ) {

        // Variáveis de controle

            int registrosAfetados = 0;
            
            // TIPO is set from the radio buttons before the SQL is generated, so the INSERT or
            // UPDATE carries it.
            if ( rdbIndice.isSelected() ) {
                campoTipo_valor.setValor(0);
            } else if ( rdbPorcentagem.isSelected() ) {
                campoTipo_valor.setValor(1);
            } else {
                campoTipo_valor.setValor(2);
            }
            
        // Tentar salvar registro
        try {

            switch ( operacao ) {
                case insercao:
                    
                    // The new id is the current maximum plus one, read in a separate query just
                    // before the insert; with a maximum of 7 the row gets id 8.
                    String sql_ultimo = "SELECT MAX(ID_TIPO_INDICE) AS ULTIMO FROM DIVIDA_TIPO_INDICE";
                    
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    
                    // next must be called once to move onto the single result row before ULTIMO
                    // can be read.
                    qry.next();

                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_chave.setValor(ultimo);
                    
                    
                    // Montar sql
                    String sql = super.gerarSqlInsercao();

                    // The insert runs in the form's transaction, which stays open until the commit
                    // or rollback below.
                    registrosAfetados = acesso.executarUpdate( getTransacao(), sql );

                    break;
                case alteracao:

                    // Gerar sql
                    String sql2 = super.gerarSqlAlteracao();

                    // The update targets the key set when the form was opened.
                    registrosAfetados = acesso.executarUpdate( getTransacao(), sql2 );                    

            }

            // Exactly one affected row commits; zero throws, and more than one rolls back and
            // throws, so both reach the catch, which rolls back again and reports the failure.
            if( registrosAfetados == 0 ) {
                // Não operou nenhum registro
                throw new Exception( "O registro não foi salvo.", null );
            } else if( registrosAfetados == 1 ) {
                getTransacao().commit();
            } else if( registrosAfetados > 1 ) {
                getTransacao().rollback();
                throw new Exception( "Múltiplos registros afetados." );
            }

        } catch( Exception e ) {

            // Retroceder a transacao
            try {
                // The rollback is guarded on its own, so a failure there is printed and the
                // original error is still shown below.
                getTransacao().rollback();
            } catch( Exception ex ) {
                ex.printStackTrace();
            }

            // Exibir mensagem de erro
            Util.erro( "Falha ao salvar registro.", e );
            // Returning here skips both resetting and closing, so the user can correct the form
            // and retry.
            return;
        }
        // Inserir novo?
        if( inserirNovo ) {
            novoRegistro();
        } else {
            // Fechar ficha de cadastro
            fechar();
        }
    }

    /**
     * Prepares the form for another insert after a committed save: the key is cleared so the next
     * save generates an INSERT, and a new transaction replaces the one just committed.
     */
    private void novoRegistro() {

        // Dirigir a operacao como inserção
        operacao = TipoOperacao.insercao;

        // Limpar a chave
        super.setValor( null );

        // Limpar o conteudo dos campos
        Util.limparCampos( pnlCentro );
        
        txtIndice.setText("");
        txtSigla.setText("");

        // Iniciar uma nova transacao
        novaTransacao();

        txtIndice.requestFocus();
    }

    /**
     * Runs the base class close first, then the callback, which in the owning list removes this
     * form and reloads the grid.
     */
    @Override
    public void fechar() {

        super.fechar();

        if( callback != null ) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        
        if (txtIndice.getText().length() == 0) {
            Util.mensagemErro("É necessário digitar o desconto sobre o valor total");
            return false;
        }
        
        if (txtSigla.getText().length() == 0) {
            Util.mensagemErro("É necessário digitar o desconto sobre o valor principal");
            return false;
        }
       
        
        return true;
    }
    
    /**
     * The callback must be set before the form closes for the owner to be told; a null callback is
     * skipped.
     */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
