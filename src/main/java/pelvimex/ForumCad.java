/*
 * Edits one row of the forum table in a Swing form built on ModeloCadastro. The constructor lays
 * out the fields and loads the UF, city, street and neighborhood combos from comboEntr. Then
 * iniciarCadastro declares the table and key and either starts a blank insert or loads an existing
 * row. salvarRegistro validates three text fields, picks an insert or an update by operacao,
 * commits or rolls back the shared transaction by the affected row count, and then either resets
 * for a new record or closes. F8, F9 and F10 open search dialogs for city, street and
 * neighborhood; the city chosen with F8 is kept in cidadeBusca and limits the later street and
 * neighborhood searches.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import comum.DlgBuscaBairro;
import comum.DlgBuscaCidade;
import comum.DlgBuscaLogradouro;
import comum.cadastro.ComboGlobal;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ForumCad extends ModeloCadastro {
    /**
     * Optional listener run by fechar after the base class closes the form, so a caller can react
     * once this form is gone; null means nobody is notified.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Decides what salvarRegistro does. It is set to insercao or alteracao in iniciarCadastro and
     * forced back to insercao by novoRegistro after a save-and-new.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Only its flag arrays are touched here: SectionOn while an existing row's address is
     * selected, and IptuOn[2] and IptuOn[3] around the street and neighborhood searches.
     */
    private ComboGlobal combo=new ComboGlobal();
    /**
     * Supplies the models behind the UF, city, street and neighborhood combos. eventoF8 refills
     * its street and neighborhood lists when another city is chosen.
     */
    private ComboGlobal comboEntr=new ComboGlobal();
    /**
     * City id pasted into the filters of the street (F9) and neighborhood (F10) searches. It
     * starts as ComboGlobal.padraoCidade and is replaced each time a city is picked in the F8
     * dialog, so picking no city keeps the previous filter.
     */
    private Object cidadeBusca = ComboGlobal.padraoCidade;
    /**
     * Internal field for the organ id. It is filled with Global.Orgao.id only when a new row is
     * inserted, so updates keep whatever value was loaded.
     */
    public CampoValor campoId_orgao;
    /**
     * Internal copy of the key column id_forum. It is filled from the given key when editing and
     * from MAX + 1 when inserting, before the SQL is generated.
     */
    private CampoValor campoId_forum;

    /**
     * valorChavePrimaria null opens a blank insert form; otherwise its first element is the
     * id_forum of the row to edit. The combos are filled before iniciarCadastro so that loading a
     * row can select existing items in them.
     */
    public ForumCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        
        // Must run first, because every combo and panel used below is created here.
        initComponents();
        // CONFIGURA COMBO DE ENTREGA
        comboEntr.preencherCmbUF();
        // The form's combo and comboEntr's combo now share one ComboBoxModel, and in Swing the
        // selection lives in the model, so selecting in either one selects in both. The same
        // sharing is set up for city, street and neighborhood below.
        txtUF.setModel(comboEntr.cmbUFEntrega.getModel());
        // The city list starts from the default UF and the street and neighborhood lists from the
        // default city, until F8 picks another city.
        comboEntr.preencherCmbCidade(getTransacao(),ComboGlobal.padraoUF, 3);
        txtCidade.setModel(comboEntr.cmbCidadeEntrega.getModel());
        comboEntr.preencherCmbLogCidade(getTransacao(),ComboGlobal.padraoCidade, 3);
        txtLogradouro.setModel(comboEntr.cmbLogEntrega.getModel());
        // Index -1 leaves the street unselected, so a new record starts without one; the
        // neighborhood is cleared the same way below.
        txtLogradouro.setSelectedIndex(-1);
        comboEntr.preencherCmbBairro(getTransacao(),ComboGlobal.padraoCidade, 3);
        txtBairro.setModel(comboEntr.cmbBairroEntrega.getModel());
        txtBairro.setSelectedIndex(-1);
        iniciarCadastro(valorChavePrimaria);
    }

    @Override
    protected void eventoF3() {
        salvarRegistro(true);
    }

    @Override
    protected void eventoF4() {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    /**
     * Declares the table, key and internal fields before any value is set or loaded, since
     * setValor, preencherCampos and the SQL generators in the base class rely on them.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("forum");
        // id_forum is both the primary key and an internal field; salvarRegistro writes its new
        // value through campoId_forum.
        super.getChavePrimaria().addCampo("id_forum", Types.INTEGER, null);
        campoId_orgao = super.addCampoInterno("id_orgao", Types.VARCHAR, null);
        campoId_forum = super.addCampoInterno("id_forum", Types.INTEGER, null);
        // Passing null here clears the key for an insert; an array sets the key of the row to
        // load.
        super.setValor(valorChavePrimaria);
        // Registers the central panel with ModeloCadastro; Util.limparCampos in novoRegistro
        // clears this same panel.
        super.addContainer(pnlCentro);

        // A null key means a new record. Any array means editing, and only its first element is
        // read.
        if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            // The id is kept in the internal field, which the address query below reads, and it is
            // shown in the read-only code box.
            campoId_forum.setValor(valorChavePrimaria[0]);
            txtId_Cod.setText(valorChavePrimaria[0]);
            // Loads the stored row into the form through the base class. The query that follows
            // then selects the address combos from the row's own street and city ids.
            super.preencherCampos(true);
            try{
               // The inner joins need the row to have a matching street, neighborhood and city.
               // With no match there is no row, reading a column throws, and the catch only prints
               // the trace, leaving the combos as they were.
               String sql="SELECT L.ID_LOGRADOURO, C.ID_CIDADE, C.UF, B.ID_BAIRRO\n" +
                          "FROM FORUM F \n" +
                          "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO \n" +
                          "INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO \n" +
                          "INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE\n" +
                          "WHERE F.ID_FORUM = "+campoId_forum.getValor();
               ResultSet qry=getTransacao().createStatement().executeQuery(sql);
               // The result is read from the first row only; the query filters on the key, so at
               // most one forum row is expected.
               qry.next();
                // All SectionOn flags are cleared for the three selections below and set back to
                // true once they are done.
                for (int i = 0; i < combo.SectionOn.length; i++) {
                    combo.SectionOn[i] = false;
                }
              // Column 3 is C.UF, column 2 is C.ID_CIDADE and column 1 is L.ID_LOGRADOURO, in the
              // order of the SELECT list. UF is selected first, then city, then street.
              selecionarItemCombo(txtUF,qry.getString(3));
              selecionarItemCombo(txtCidade,qry.getInt(2));
              selecionarItemCombo(txtLogradouro,qry.getInt(1));
              // Closes the statement created just for this query, then the result set itself.
              qry.getStatement().close();
              qry.close();
              for (int i = 0; i < combo.SectionOn.length; i++) {
                    combo.SectionOn[i] = true;
               }
            }catch(Exception e){e.printStackTrace();}
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Works on the form's shared transaction. A failed save rolls back, shows Util.erro and leaves
     * the form open; a successful one commits and then resets or closes depending on inserirNovo.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // Stops before any change or SQL when a required field is empty; permitirSalvar has
        // already shown the message.
        if (permitirSalvar() == false) {
            return;
        }

        // The forum name, vara and comarca are saved in upper case, and the boxes show the
        // upper-case text too.
        txtForum.setText(txtForum.getText().toUpperCase());
        txtComarca.setText(txtComarca.getText().toUpperCase());
        txtVara.setText(txtVara.getText().toUpperCase());
        
        int registrosAfetados = 0;

        try {
            String sql;

            // The case is chosen by operacao; any other value leaves registrosAfetados at 0.
            switch (operacao) {
                case insercao:
                    // GERA CÓDIGO ALTERNATIVO
                    String sql_ultimo = "SELECT MAX(ID_FORUM) AS ULTIMO FROM FORUM";
                    // The new id is one more than the largest existing id_forum. For example, a
                    // highest id of 41 gives 42.
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO")+1;
                    // The organ id is set only for inserts, just before the insert SQL is built
                    // from the field values.
                    campoId_orgao.setValor(Global.Orgao.id);
                    campoId_forum.setValor(ultimo);
                    sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    // The update SQL is built by the base class from the current field values and
                    // the key loaded in iniciarCadastro.
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Counts decide the outcome. An update that changes 0 rows is an error. An insert with
            // 0 rows is still committed. Exactly 1 row commits. More than 1 rolls back and fails.
            if (registrosAfetados == 0) {
                if (operacao == ModeloCadastro.TipoOperacao.alteracao) {
                    // Thrown into the catch below, which rolls back and shows "Falha ao salvar
                    // registro." with this exception.
                    throw new Exception("O registro não foi salvo.", null);
                } else if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // The catch below runs rollback a second time for this case before the error is
                // shown.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // A failure in rollback is only printed, so the original error is still reported to
            // the user.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // This runs only when the save succeeded. After a failure the form keeps the entered data.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Reuses the open form for another insert: it clears the key and every field in pnlCentro,
     * opens a new transaction for the next save, and puts the cursor on the name.
     */
    private void novoRegistro() {
        operacao = ModeloCadastro.TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtForum.requestFocus();
    }

    @Override
    public void fechar() {
        // The base class closes the form first; only then is the callback run.
        super.fechar();

        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Checks the forum name, then vara, then comarca, and alerts only for the first empty one. A
     * value of spaces only has length above 0 and passes.
     */
    private boolean permitirSalvar() {
        if (txtForum.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar um nome!");
            return false;
        } else if (txtVara.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma vara");
            return false;
        } else if (txtComarca.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar a comarca");
            return false;
        }
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    @Override
    protected void eventoF9(){
        // Flags 2 and 3 of combo's IptuOn are off only while the street search runs and its
        // callback fires, and are switched back on after buscar returns.
        combo.IptuOn[2] = false;
        combo.IptuOn[3] = false;
        // The dialog is parented to the window holding this form. Its filter limits streets to the
        // city in cidadeBusca, e.g. "c.id_cidade=" followed by that id.
        DlgBuscaLogradouro dlg=
            new DlgBuscaLogradouro((Window) getTopLevelAncestor(),acesso.getConexao(),
        new DlgBuscaLogradouro.Callback() {
            public void acao(DlgBuscaLogradouro.Logradouro l) {
                // Closing the dialog without a choice changes nothing; a choice selects the street
                // and moves the cursor to the number box.
                if (l == null) {
                } else {
                    selecionarItemCombo(txtLogradouro,l.getId_Logradouro());
                    txtNumero.requestFocus();
                }
            }
        },"c.id_cidade="+cidadeBusca,"Busca de Logradouros");
        dlg.buscar("");
        combo.IptuOn[2] = true;
        combo.IptuOn[3] = true;
    }

    @Override
    protected void eventoF8(){
        // Every IptuOn flag of comboEntr is off while the city search runs and is restored after
        // buscar returns.
        for (int i=0;i<comboEntr.IptuOn.length;i++)
            comboEntr.IptuOn[i]=false;
        DlgBuscaCidade dlg=new DlgBuscaCidade((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaCidade.Callback() {

            public void acao(DlgBuscaCidade.Cidade c) {
                    // No city chosen clears both UF and city; otherwise the city is selected and
                    // the street and neighborhood lists are rebuilt for it.
                    if (c==null){
                            txtUF.setSelectedIndex(-1);
                            txtCidade.setSelectedIndex(-1);
                    }else{
                            // The model is set again before selecting, so the selection goes into
                            // comboEntr's city model.
                            txtCidade.setModel(comboEntr.cmbCidadeEntrega.getModel());
                            selecionarItemCombo(txtCidade, c.getId_cidade());
                            // The chosen city becomes the filter for the next F9 and F10 searches.
                            cidadeBusca = c.getId_cidade();
                            // The street and neighborhood lists are refilled for the chosen city,
                            // and their models are set on the combos again.
                            comboEntr.preencherCmbLogCidade(getTransacao(),c.getId_cidade(),3);
                            txtLogradouro.setModel(comboEntr.cmbLogEntrega.getModel());
                            comboEntr.preencherCmbBairro(getTransacao(),c.getId_cidade(),3);
                            txtBairro.setModel(comboEntr.cmbBairroEntrega.getModel());
                    }
                    // Focus goes to the street combo whether or not a city was chosen.
                    txtLogradouro.requestFocus();
            }
        },"", "Busca de Cidades");
        dlg.buscar("");
        for (int i=0;i<comboEntr.IptuOn.length;i++)
            comboEntr.IptuOn[i]=true;
    }

    @Override
    protected void eventoF10(){
        // Same flag handling as eventoF9: IptuOn[2] and IptuOn[3] of combo are off only while the
        // search runs.
        combo.IptuOn[2] = false;
        combo.IptuOn[3] = false;
        // Neighborhoods are filtered by b.id_cidade using the city kept in cidadeBusca, so they
        // match the last city picked with F8 or the default city.
        DlgBuscaBairro dlg=
            new DlgBuscaBairro((Window) getTopLevelAncestor(),acesso.getConexao(),
        new DlgBuscaBairro.Callback() {
            public void acao(DlgBuscaBairro.Bairro b) {
                // No choice leaves the neighborhood as it was; a choice selects it and moves the
                // cursor to the CEP box.
                if (b == null) {
                } else {
                    selecionarItemCombo(txtBairro, b.getId_bairro());
                    txtCep.requestFocus();
                }
            }
        },"b.id_cidade="+cidadeBusca,"Busca de Logradouros");
        dlg.buscar("");
        combo.IptuOn[2] = true;
        combo.IptuOn[3] = true;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtForum = new JTextField();
        jLabel5 = new JLabel();
        txtId_Cod = new JTextField();
        jLabel6 = new JLabel();
        txtVara = new JTextField();
        jLabel7 = new JLabel();
        txtComarca = new JTextField();
        txtUF = new JComboBox<>();
        jLabel30 = new JLabel();
        jLabel42 = new JLabel();
        txtCidade = new JComboBox<>();
        jLabel110 = new JLabel();
        txtLogradouro = new JComboBox<>();
        lbFileChooser10 = new EddyLinkLabel();
        lbFileChooser14 = new EddyLinkLabel();
        txtNumero = new JTextField();
        jLabel43 = new JLabel();
        txtBairro = new JComboBox<>();
        lbFileChooser15 = new EddyLinkLabel();
        jLabel113 = new JLabel();
        txtCep = new EddyFormattedTextField();
        txtConvenioCorreio = new JTextField();
        jLabel111 = new JLabel();
        jLabel112 = new JLabel();
        txtTelefone = new EddyFormattedTextField();
        jLabel114 = new JLabel();
        jLabel9 = new JLabel();
        txtDiretor = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // When the form itself gains focus, the cursor is sent on to the forum name box.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 0, 102));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 793, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(21, 21, 21)
                .add(jSeparator6))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel4.setText("Forum:");

        txtForum.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Components get names such as nome, vara and comarca, unlike the address combos, whose
        // names are id_cidade, id_logradouro and id_bairro.
        txtForum.setName("nome"); // NOI18N
        txtForum.setPreferredSize(new Dimension(114, 21));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel5.setText("Cód.:");

        // The code box is read-only; its text comes from the key given to iniciarCadastro.
        txtId_Cod.setEditable(false);
        txtId_Cod.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtId_Cod.setName(""); // NOI18N
        txtId_Cod.setPreferredSize(new Dimension(114, 21));
        txtId_Cod.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtId_CodKeyPressed(evt);
            }
        });

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel6.setText("Vara:");

        txtVara.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtVara.setName("vara"); // NOI18N
        txtVara.setPreferredSize(new Dimension(114, 21));

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel7.setText("Comarca:");

        txtComarca.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtComarca.setName("comarca"); // NOI18N
        txtComarca.setPreferredSize(new Dimension(114, 21));

        txtUF.setBackground(new Color(250, 250, 255));
        txtUF.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtUF.setForeground(new Color(0, 0, 102));
        txtUF.setName("uf"); // NOI18N
        txtUF.setOpaque(false);

        jLabel30.setFont(new Font("Dialog", 0, 10)); // NOI18N
        jLabel30.setText("UF:");

        jLabel42.setFont(new Font("Dialog", 0, 10)); // NOI18N
        jLabel42.setText("Cidade: ");

        txtCidade.setBackground(new Color(250, 250, 255));
        txtCidade.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCidade.setForeground(new Color(0, 0, 102));
        txtCidade.setEditor(null);
        txtCidade.setName("id_cidade"); // NOI18N
        txtCidade.setOpaque(false);

        jLabel110.setFont(new Font("Dialog", 0, 10)); // NOI18N
        jLabel110.setText("Logradouro: ");

        txtLogradouro.setBackground(new Color(250, 250, 255));
        txtLogradouro.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtLogradouro.setForeground(new Color(0, 0, 102));
        txtLogradouro.setName("id_logradouro"); // NOI18N
        txtLogradouro.setOpaque(false);

        // The three search links share the binoculars icon; their text names the key (F8, F9, F10)
        // that runs the same search.
        lbFileChooser10.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lbFileChooser10.setText("F8");
        lbFileChooser10.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lbFileChooser10.setName(""); // NOI18N
        lbFileChooser10.setOpaque(false);
        lbFileChooser10.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser10MouseClicked(evt);
            }
        });
        lbFileChooser10.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser10KeyPressed(evt);
            }
        });

        lbFileChooser14.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lbFileChooser14.setText("F9");
        lbFileChooser14.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lbFileChooser14.setName(""); // NOI18N
        lbFileChooser14.setOpaque(false);
        lbFileChooser14.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser14MouseClicked(evt);
            }
        });
        lbFileChooser14.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser14KeyPressed(evt);
            }
        });

        txtNumero.setBackground(new Color(250, 250, 250));
        txtNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtNumero.setName("numero"); // NOI18N

        jLabel43.setFont(new Font("Dialog", 0, 10)); // NOI18N
        jLabel43.setText("Bairro: ");

        txtBairro.setBackground(new Color(250, 250, 255));
        txtBairro.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtBairro.setForeground(new Color(0, 0, 102));
        txtBairro.setName("id_bairro"); // NOI18N
        txtBairro.setOpaque(false);

        lbFileChooser15.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lbFileChooser15.setText("F10");
        lbFileChooser15.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lbFileChooser15.setName(""); // NOI18N
        lbFileChooser15.setOpaque(false);
        lbFileChooser15.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser15MouseClicked(evt);
            }
        });
        lbFileChooser15.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser15KeyPressed(evt);
            }
        });

        jLabel113.setFont(new Font("Dialog", 0, 10)); // NOI18N
        jLabel113.setText("CEP:");

        txtCep.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The CEP box uses the mask ##.###-### and the phone box the mask (##)####-####, both set
        // on EddyFormattedTextField.
        txtCep.setMask("##.###-###");
        txtCep.setName("cep"); // NOI18N

        txtConvenioCorreio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtConvenioCorreio.setName("convenio_correio"); // NOI18N
        txtConvenioCorreio.setPreferredSize(new Dimension(67, 21));

        jLabel111.setFont(new Font("Dialog", 0, 10)); // NOI18N
        jLabel111.setText("Convenio Correio:");

        jLabel112.setFont(new Font("Dialog", 0, 10)); // NOI18N
        jLabel112.setText("N.º");

        txtTelefone.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtTelefone.setMask("(##)####-####");
        txtTelefone.setName("fone"); // NOI18N

        jLabel114.setFont(new Font("Dialog", 0, 10)); // NOI18N
        jLabel114.setText("Telefone:");

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel9.setText("Diretor:");

        txtDiretor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDiretor.setName("diretor"); // NOI18N
        txtDiretor.setPreferredSize(new Dimension(114, 21));

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Horizontally, a column of right-aligned labels sits beside the text boxes, and a second
        // block holds the address combos with their search links.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(53, 53, 53)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel5)
                    .add(jLabel4)
                    .add(jLabel6)
                    .add(jLabel7)
                    .add(jLabel9))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(txtId_Cod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtDiretor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtComarca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtVara, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                    .add(txtForum, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(246, 246, 246))
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(28, 28, 28)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel113)
                            .add(jLabel43)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCentroLayout.createSequentialGroup()
                                    .add(21, 21, 21)
                                    .add(jLabel42))
                                .add(jLabel110))))
                    .add(jLabel111))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                                .add(txtLogradouro, 0, 390, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel112)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lbFileChooser14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(20, 20, 20))
                            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtCep, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel114)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtTelefone, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE))
                                    .add(txtBairro, 0, 538, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lbFileChooser15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .add(110, 110, 110))
                    .add(GroupLayout.LEADING, pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, txtConvenioCorreio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                            .add(txtCidade, GroupLayout.PREFERRED_SIZE, 452, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(lbFileChooser10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jLabel30)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtUF, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)))))
        );
        // Rows from top to bottom: code, name, vara, comarca, diretor, then street with number,
        // city with UF, neighborhood, CEP with phone, and convenio.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtId_Cod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtForum, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtVara, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtComarca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(txtDiretor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtLogradouro, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel110)
                    .add(lbFileChooser14, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel112))
                .add(7, 7, 7)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCidade, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel42)
                    .add(lbFileChooser10, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(txtUF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel30))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtBairro, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel43)
                    .add(lbFileChooser15, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel113)
                    .add(txtCep, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel114)
                    .add(txtTelefone, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtConvenioCorreio, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel111))
                .addContainerGap(64, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        // Mnemonics F, C and O let Alt plus that letter press the buttons besides the F-key
        // shortcuts shown in their text.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        // The button only calls eventoF3, so the button and the F3 key follow the same save path.
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(418, Short.MAX_VALUE))
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 793, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every focus gain of the form, not only the first one.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtForum.requestFocus();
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

    private void txtId_CodKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtId_CodKeyPressed
        
    }//GEN-LAST:event_txtId_CodKeyPressed

    private void lbFileChooser14KeyPressed(KeyEvent evt) {//GEN-FIRST:event_lbFileChooser14KeyPressed
        // Any key pressed on the focused link runs the street search, but only while the link is
        // enabled.
        if (lbFileChooser14.isEnabled()){
            eventoF9();
        }
    }//GEN-LAST:event_lbFileChooser14KeyPressed

    private void lbFileChooser14MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbFileChooser14MouseClicked
        // A click calls eventoF9 without checking isEnabled.
        eventoF9();
    }//GEN-LAST:event_lbFileChooser14MouseClicked

    private void lbFileChooser10KeyPressed(KeyEvent evt) {//GEN-FIRST:event_lbFileChooser10KeyPressed
        // Any key pressed on the focused city link runs the F8 search while the link is enabled.
        if (lbFileChooser10.isEnabled()){
            eventoF8();
        }
    }//GEN-LAST:event_lbFileChooser10KeyPressed

    private void lbFileChooser10MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbFileChooser10MouseClicked
    eventoF8();
    }//GEN-LAST:event_lbFileChooser10MouseClicked

    private void lbFileChooser15KeyPressed(KeyEvent evt) {//GEN-FIRST:event_lbFileChooser15KeyPressed
        // Any key pressed on the focused neighborhood link runs the F10 search while the link is
        // enabled.
        if (lbFileChooser15.isEnabled()){
            eventoF10();
        }
    }//GEN-LAST:event_lbFileChooser15KeyPressed

    private void lbFileChooser15MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbFileChooser15MouseClicked
       // A click calls eventoF10 without checking isEnabled.
       eventoF10();
    }//GEN-LAST:event_lbFileChooser15MouseClicked


            private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel110;
    private JLabel jLabel111;
    private JLabel jLabel112;
    private JLabel jLabel113;
    private JLabel jLabel114;
    private JLabel jLabel30;
    private JLabel jLabel4;
    private JLabel jLabel42;
    private JLabel jLabel43;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    /**
     * The three search links are public, so code outside this class can reach them, for example to
     * enable or disable them.
     */
    public EddyLinkLabel lbFileChooser10;
    public EddyLinkLabel lbFileChooser14;
    public EddyLinkLabel lbFileChooser15;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    /**
     * The four combos are raw JComboBox fields whose models are replaced by comboEntr's models in
     * the constructor and in eventoF8.
     */
    private JComboBox txtBairro;
    private EddyFormattedTextField txtCep;
    private JComboBox txtCidade;
    private JTextField txtComarca;
    private JTextField txtConvenioCorreio;
    private JTextField txtDiretor;
    /**
     * One of the three boxes that permitirSalvar requires; salvarRegistro upper-cases it before
     * saving.
     */
    private JTextField txtForum;
    /**
     * Shows the key of the row being edited; it is never cleared except through Util.limparCampos
     * in novoRegistro.
     */
    private JTextField txtId_Cod;
    private JComboBox txtLogradouro;
    private JTextField txtNumero;
    private EddyFormattedTextField txtTelefone;
    private JComboBox txtUF;
    private JTextField txtVara;
    // End of variables declaration//GEN-END:variables

}
