package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;
import comum.PasswordGenerator;
import comum.UtilTributario;
import comum.divida.baixa.BaixaDivida;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.awt.Font;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ParcelamentoCad extends ModeloCadastro {
    
    private Acesso acesso;
    private EddyTableModel mdl1;
    
    Integer idRequerente = null;
    Integer idImovelReq = null;
    private int id_profissao = 0;
    private int tp_pessoa = 0;
    
    public class DividaParcelamentoItemTaxa {
        
        public int idTaxa;
        public int parcela;
        public double valor;
    }
    
    public class DividaParcelamentoItem {
        
        public int parcela;
        public java.util.Date dtVencimento;
        public double vlPrincipal       = 0;
        public double vlCorrecao        = 0;
        public double vlCorrecaoDesc    = 0;
        public double vlJuros           = 0;
        public double vlJurosDesc       = 0;
        public double vlMulta           = 0;
        public double vlMultaDesc       = 0;
        public double vlDesconto        = 0;
        public double vlAcrescimo       = 0;
        public double vlTotal           = 0;
    }
    
    /**
     * The minimum instalment value for the current exercise; 0 is returned when no row exists or
     * the query fails, so callers cannot tell a missing parameter from a true zero.
     */
    private double retornaVlMinimoParcela() {
        double vl_minimo = 0;
        String sql = "SELECT VL_MINIMO FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO = "
                + Global.id_exercicio;
        try {
            Statement stm = acesso.getConexao().createStatement();
            ResultSet qry = stm.executeQuery(sql);
            if (qry.next()) {
                return vl_minimo = qry.getDouble(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Returns the date one month after a "dd/MM/yyyy" string, moved off Saturday or Sunday, as a
     * "dd/MM/yyyy" string again.
     */
    private String somaMes(String data) {
        int dia = 0, mes = 0, ano = 0;
        java.util.Date data_somada = null;
        dia = Integer.parseInt(data.substring(0, 2));
        // The month is incremented on the "dd/MM/yyyy" text itself, so December rolls to January
        // of the next year; the day is kept as is.
        mes = Integer.parseInt(data.substring(3, 5)) + 1;
        ano = Integer.parseInt(data.substring(6, 10));
        if (mes > 12) {
            mes = 1;
            ano = ano + 1;
        }
        // The parse is lenient by default, so a day past the end of the target month rolls
        // forward, e.g. 31/01/2024 becomes 2024-02-31, which is read as 02/03/2024.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            data_somada = f.parse(ano + "-" + mes + "-" + dia);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The weekday is read once, before any shift, so only one of the two adjustments below can
        // apply.
        Calendar c = Calendar.getInstance();
        c.setTime(data_somada);
        // With postponing set to 1 the due date moves back to the Friday before a weekend;
        // otherwise it moves forward to the Monday after.
        if (Global.postegar == 1) {
            if (c.get(Calendar.DAY_OF_WEEK) == 7) {// sabado
                // The day offsets are fixed 24-hour steps in milliseconds and do not allow for a
                // daylight-saving change on that day.
                data_somada.setTime(data_somada.getTime() - 24 * 60 * 60 * 1000); // Subtrai 1 dia
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 1) {// domingo
                data_somada.setTime(data_somada.getTime() - 2 * 24 * 60 * 60 * 1000); // Subtrai 2 dias
            }
        } else {
            if (c.get(Calendar.DAY_OF_WEEK) == 7) {// sabado
                data_somada.setTime(data_somada.getTime() + 2 * 24 * 60 * 60 * 1000); // Adiciona 2 dias
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 1) {// domingo
                data_somada.setTime(data_somada.getTime() + 1 * 24 * 60 * 60 * 1000); // Adiciona 1 dia
            }
        }
        return Util.parseSqlToBrDate(data_somada);
    }
    
    /**
     * Index 1 leaves the instalment count open with no down payment, index 2 fixes a single
     * instalment due today, and indexes 3 and 4 both allow a count and a down payment, with the
     * first due date one month ahead.
     */
    private void formaPagamento(int index) {
        switch (index) {
            case 1:
                this.txtQtdParcelas.setText("");
                this.txtVlEntrada.setText("0,00");
                // When vencimento_parc is set the first instalment falls due today; otherwise it
                // falls one month ahead.
                txtVencimento.setSelectedItem(Global.vencimento_parc ? Util.hoje() : somaMes(Util.hoje()));
                this.txtVlEntrada.setEditable(false);
                this.txtVencimentoEntrada.setEditable(false);
                this.txtQtdParcelas.setEditable(true);
                this.txtQtdParcelas.requestFocus();
                break;
            case 2:
                this.txtQtdParcelas.setText("01");
                this.txtVlEntrada.setText("0,00");
                txtVencimento.setSelectedItem(Util.hoje());
                this.txtQtdParcelas.setEditable(false);
                this.txtVlEntrada.setEditable(false);
                this.txtVencimentoEntrada.setEditable(false);
                this.txtVencimento.requestFocus();
                break;
            case 3:
                this.txtQtdParcelas.setText("");
                this.txtVlEntrada.setText("");
                txtVencimento.setSelectedItem(somaMes(Util.hoje()));
                this.txtQtdParcelas.setEditable(true);
                this.txtVlEntrada.setEditable(true);
                this.txtVencimentoEntrada.setEditable(true);
                this.txtQtdParcelas.requestFocus();
                break;
            case 4:
                this.txtQtdParcelas.setText("");
                this.txtVlEntrada.setText("");
                txtVencimento.setSelectedItem(somaMes(Util.hoje()));
                this.txtQtdParcelas.setEditable(true);
                this.txtVlEntrada.setEditable(true);
                this.txtVencimentoEntrada.setEditable(true);
                this.txtQtdParcelas.requestFocus();
                break;
        }        
    }
    
    /**
     * Reverses a cancellation by resetting the debt header and all its items to status 0 and
     * clearing their cancellation data.
     */
    public void estornarCancelamentoDivida(int id_divida) throws SQLException {
        try {
            String sql = " update DIVIDA set \n"
                    + "STATUS = 0, \n" +
                    "DT_CANCELAMENTO = NULL, \n" +
                    "MOTIVO_CANC = NULL \n" +
                    "where ID_DIVIDA = " + id_divida;
            Statement stm2 = acesso.createStatement();
            stm2.executeUpdate(sql);
            stm2.close();
            
            String sql_item = "update DIVIDA_ITEM set \n" +
                    "STATUS = 0, \n" +
                    "DT_CANCELAMENTO = NULL, \n" +
                    "OBS_CANCELAMENTO = NULL, \n" +
                    "ID_MOTIVO = NULL, \n" +
                    "VL_CANCELAMENTO = 0, \n" +
                    "REQUERIMENTO_CANCELAMENTO = NULL\n" +
                    "where ID_DIVIDA = " + id_divida;
            Statement stm3 = acesso.createStatement();
            stm3.executeUpdate(sql_item);
            stm3.close();
            
            // Both updates are committed together, so a failure in either rolls back the header as
            // well and no success message is shown.
            acesso.getConexao().commit();
        } catch (Exception e) {
            acesso.getConexao().rollback();
            Util.mensagemErro(e.toString());
            return;
        }
        Util.mensagemInformacao("Estorno efetuado com sucesso!");
    }
    
    private void carregarEndereco() {
        if (idImovelReq != null) {
            UtilTributario.preencherEndereco(idImovelReq, txtUF, txtCidade, txtBairro, txtLogradouro, txtNumero,
                    txtComplemento, txtCep, getTransacao(), null, null);
        }
    }
    
    /**
     * Only status 2 counts as cancelled; a missing row or a query error returns false.
     */
    private boolean dividaCancelada(int id_divida) {
        String sql = "SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = " + id_divida;
        try {
            Statement stm = acesso.getConexao().createStatement();
            ResultSet qry = stm.executeQuery(sql);
            qry.next();
            int status = qry.getInt(1);
            if (status == 2) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * If a name is already typed, the search runs straight away with it; otherwise the search
     * dialog is opened empty.
     */
    protected void eventoF7() {
        DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
            
            @Override
            public void acao(DlgBuscaPessoa.Pessoa p) {
                // The name field is cleared before the null check, so closing the dialog without a
                // choice still blanks it.
                txtRequerente1.setText("");
                if (p != null) {
                    txtRequerente.setText(p.getNome());
                    txtRequerente1.setText(p.getNome());
                    txtCPF.setText(p.getCpf());
                    txtRg.setText(p.getRg());
                    idRequerente = p.getId_pessoa();
                    txtCodigoReq.setText(Integer.toString(p.getId_pessoa()));
                    txtEstCivil.setSelectedItem(preencherEstCivil2(p.getEst_civil()));
                    txtProfissao.setSelectedItem(preencherProfissao2(p.getProfissao()));
                    id_profissao = p.getProfissao();
                    idImovelReq = p.getId_imovel();
                    tp_pessoa = p.getTp_pessoa();
                }
            }
        }, "", "Busca de Pessoas");
        String nome = txtRequerente1.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
        // The address is loaded after the search, from the property set by the callback; when no
        // person has a property the fields keep their old values.
        carregarEndereco();
        tbdDivida.setSelectedIndex(2);
        txtRequerente1.requestFocus();
    }
    private EddyTableModel eddyModel = new EddyTableModel();
    private EddyTableModel.Row linhaEdicaoDividaItem;
    
    
    private void iniciarTabelaDividaItem() {
        eddyModel = new EddyTableModel();
        tblDivida1.setFont(new java.awt.Font("Dialog", 0, 11));

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Principal");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Correção");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Multa");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Juros");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Honorários");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);

        tblDivida1.setModel(eddyModel);
        // There is one width for each of the ten columns added above; adding a column without a
        // width here overflows this array.
        int[] tamanhoColunas = {20, 10, 30, 30, 20, 20, 20, 20, 20, 20};

        for (int i = 0; i < tblDivida1.getColumnModel().getColumnCount(); i++) {
            tblDivida1.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida1.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    
    private void preencherEstCivil() {
        // The codes and labels are matched by position, so both arrays must keep the same order
        // and length.
        String[] siglaCivil = {"0", "7", "1", "2", "3", "4", "5", "6", "8"};
        String[] descricaoCivil = {"", "Solteiro(a)", "Casado(a)", "Viúvo(a)", "Desquitado(a)", "Divorciado(a)", "União Estável", "Outro", "Amasiado"};
        Valor valor;
        for (int i = 0; i < descricaoCivil.length; i++) {
            valor = new Valor();
            valor.setAlias(descricaoCivil[i]);
            valor.setValor(siglaCivil[i]);
            txtEstCivil.addItem(valor);
        }
        txtEstCivil.setSelectedIndex(-1);
    }
    
    /**
     * Returns an entry for the given marital-status code and also adds it to the combo; for an
     * unknown code the returned entry is left empty.
     */
    private Object preencherEstCivil2(int index) {
        Valor valor = new Valor();
        String[] siglaCivil = {"0", "7", "1", "2", "3", "4", "5", "6", "8"};
        String[] descricaoCivil = {"", "Solteiro(a)", "Casado(a)", "Viúvo(a)", "Desquitado(a)", "Divorciado(a)", "União Estável", "Outro", "Amasiado"};
        for (int i = 0; i < descricaoCivil.length; i++) {
            if (siglaCivil[i].equals(Integer.toString(index))) {
                valor.setAlias(descricaoCivil[i]);
                valor.setValor(siglaCivil[i]);
                txtEstCivil.addItem(valor);
            }
        }
        txtEstCivil.setSelectedIndex(-1);
        return valor;
    }
    
    private void preencherProfissao() {
        Valor valor;
        try {
            Statement stm = super.getTransacao().createStatement();
            ResultSet qry = stm.executeQuery("SELECT ID_PROFISSAO, NOME FROM PROFISSAO WHERE LENGTH(NOME) > 0 AND NOME IS NOT NULL ORDER BY NOME");
            while (qry.next()) {
                valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtProfissao.addItem(valor);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        txtProfissao.setSelectedIndex(-1);
    }
    
    /**
     * Returns the profession with the given id and also adds it to the combo; when none matches
     * the entry stays empty.
     */
    private Object preencherProfissao2(int index) {
        Valor valor = new Valor();
        try {
            Statement stm = super.getTransacao().createStatement();
            ResultSet qry = stm.executeQuery("SELECT ID_PROFISSAO, NOME FROM PROFISSAO WHERE LENGTH(NOME) > 0 AND NOME IS NOT NULL AND ID_PROFISSAO ="
                    + index + " ORDER BY NOME");
            while (qry.next()) {

                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtProfissao.addItem(valor);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        txtProfissao.setSelectedIndex(-1);
        return valor;
    }
    
    /**
     * Each candidate is six generated characters followed by a fixed "4"; the loop ends at the
     * first value not yet used by any instalment.
     */
    public Long gerarNossoNumero() {
        ResultSet rs;

        long nosso_numero = 0;

        try {
            // gera números até encontrar um que ainda não exista nas parcelas
            do {
                // Long.parseLong throws if the generator yields anything other than digits, and
                // that error is rethrown as a RuntimeException.
                nosso_numero = Long.parseLong(PasswordGenerator.getNext(6) + "4");
                String sql = "select NOSSO_NUMERO from DIVIDA_PARCELAMENTO_ITEM where NOSSO_NUMERO = " + nosso_numero;
                Statement stm = acesso.getConexao().createStatement();
                rs = stm.executeQuery(sql);
            } while (rs.next());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return nosso_numero;
    }
    
    /**
     * Selected rows that carry both a process reference and a number are collected; an unselected
     * row that has no value in column 8 and shares a number with one of those stops the instalment
     * plan.
     */
    private boolean verificaDividaPeticao() {
        HashMap<String, String> hashProtestosExecucoes = new HashMap<String, String>();
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if (mdl1.getValueAt(i, 0).toString().equals("true") && mdl1.getCellAt(i, 9).getData() != null && mdl1.getCellAt(i, 10).getData() != null) {
                hashProtestosExecucoes.put(mdl1.getCellAt(i, 9).getData().toString(), mdl1.getCellAt(i, 10).getData().toString());
            } else if (!mdl1.getValueAt(i, 0).toString().equals("true") && mdl1.getCellAt(i, 9).getData() != null && mdl1.getCellAt(i, 10).getData() != null && hashProtestosExecucoes.size() > 0) {
                if (mdl1.getCellAt(i, 8).getData() == null && hashProtestosExecucoes.containsValue(mdl1.getCellAt(i, 10).getData().toString())) {
                    Util.mensagemAlerta("Dívidas com mesmo número de processo devem ser parceladas em conjunto! Não será possível continuar com o parcelamento.");
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Records the payment in the user log and settles the instalment on a new transaction; both
     * are committed together.
     */
    private void baixar(int idParcelamentoItem, double vl_pago, String lote) {
        Connection con = this.acesso.novaTransacao();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        
        try {
            Funcao.registrarRotinaUsuario(con,
                    "Pagamento da parcela", null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null,
                    "<pk><id_parcelamento_item>" + idParcelamentoItem + "</id_parcelamento_item><id_parcelamento>"
                    + txtIdParcelamento.getText() + "</id_parcelamento></pk>");
            BaixaDivida.baixarDividaParcelamentoItem(con, Integer.valueOf(idParcelamentoItem),
                    Integer.valueOf(Integer.parseInt(txtIdParcelamento.getText())),
                    new java.util.Date(), new java.util.Date(), Double.valueOf(vl_pago), Integer.valueOf(3), true,
                    Double.valueOf(0), Double.valueOf(0), Integer.valueOf(758),
                    lote, Global.isBaixaDividaParcelaAntiga.intValue() == 0, Integer.valueOf(1), 0, 0, 0, 0, new java.util.Date(), Global.febraban.intValue(), new Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
            con.commit();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    private JPanel AbaDivida;
    private JPanel AbaObservacoes;
    public static JPanel AbaParc;
    private JPanel AbaRequerente;
    private JScrollPane ScrollDivida;
    private JScrollPane ScrollParc;
    public EddyLinkLabel btnAjuda;
    private JButton btnBaixarParcela;
    private JButton btnCancelar;
    private JButton btnCancelarParc;
    private JButton btnEstornarParc;
    private JButton btnSalvarFechar;
    public EddyLinkLabel btnSalvarObs;
    private JButton btnSalvarReq;
    private JCheckBox ckbCanceladas;
    private JCheckBox ckbQuitado;
    private JCheckBox ckbSelecao;
    private ButtonGroup grupoTipoParcelamento;
    private JLabel jLabel1;
    private JLabel jLabel104;
    private JLabel jLabel106;
    private JLabel jLabel107;
    private JLabel jLabel108;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel14;
    private JLabel jLabel18;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JLabel jLabel42;
    private JLabel jLabel43;
    private JLabel jLabel44;
    private JLabel jLabel5;
    private JLabel jLabel56;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane6;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lbCidadeChooser1;
    public EddyLinkLabel lbF7;
    public EddyLinkLabel lbFileChooser10;
    public EddyLinkLabel lbFileChooser12;
    public EddyLinkLabel lbFileChooser6;
    public EddyLinkLabel lbFileChooser7;
    public EddyLinkLabel lblAlterarParcela;
    public EddyLinkLabel lblBaixarParcela;
    public EddyLinkLabel lblBaixarParcial;
    public EddyLinkLabel lblCancelarAlteracao;
    public EddyLinkLabel lblContratoAssuncao;
    private JLabel lblEndereco;
    private JLabel lblEnderecoC;
    private EddyLinkLabel lblEstornoCancelameto;
    public EddyLinkLabel lblGerarParcelas;
    public EddyLinkLabel lblImprimirBoletoCarnePar;
    public EddyLinkLabel lblImprimirContrato;
    public EddyLinkLabel lblImprimirExtrato;
    public EddyLinkLabel lblImprimirFichaCadastral2;
    public EddyLinkLabel lblImprimirSimulacao;
    public EddyLinkLabel lblImprimirSimulacao1;
    public EddyLinkLabel lblImprimirTermo;
    private EddyLinkLabel lkImprimirExtrato;
    private EddyLinkLabel lkImprimirExtrato1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlImovel;
    private JPanel pnlTopo;
    public static JTabbedPane tbdDivida;
    private JTable tblDivida;
    private JTable tblDivida1;
    public static JTable tblParcelas;
    private JComboBox txtAnistia;
    private JComboBox txtBairro;
    private EddyFormattedTextField txtCPF;
    private EddyFormattedTextField txtCep;
    private JComboBox txtCidade;
    private JTextField txtCodigoReq;
    private JTextField txtComplemento;
    private JTextField txtDevedor1;
    private JTextField txtDevedor2;
    private EddyFormattedTextField txtDtParcelamento;
    private JComboBox txtEstCivil;
    private JComboBox txtFormaPgto;
    private JTextField txtIdParcelamento;
    private JComboBox txtLogradouro;
    private JTextField txtNumero;
    private JTextArea txtObservacoes;
    private EddyNumericField txtParcSimulacao;
    private JCheckBox txtProcuracao;
    private JComboBox txtProfissao;
    private JTextField txtQtdParcelas;
    private JTextField txtRequerente;
    private JTextField txtRequerente1;
    private JTextField txtRg;
    private EddyNumericField txtSubTotal;
    public static EddyNumericField txtTaxas;
    private EddyNumericField txtTotal;
    public static EddyNumericField txtTotalGeral;
    private EddyNumericField txtTotalSelecionado;
    private JComboBox txtUF;
    private EddyNumericField txtValor;
    private JComboBox txtVencimento;
    private EddyFormattedTextField txtVencimentoEntrada;
    private EddyNumericField txtVlCorrecao;
    private EddyNumericField txtVlEntrada;
    private EddyNumericField txtVlJuros;
    private EddyNumericField txtVlMulta;
    private EddyNumericField txtVlPrincipal;
}
