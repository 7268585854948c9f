package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.UtilTributario;

import eddydata.febraban.Febraban;
import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Cadastro de Parcelamento
 */
public class ParcelamentoCad extends ModeloCadastro {

    //atualiza desconto   
    private void atualizarDesconto() {
        idAnistiaItemSelecionado = null;
        vlAnistiaCorrecaoDesc = 0d;
        vlAnistiaJurosDesc = 0d;
        vlAnistiaMultaDesc = 0d;
        if (!Util.isNumeric(txtQtdParcelas.getText())) {
            txtQtdParcelas.setText(null);
        }
        if (txtQtdParcelas.getText().length() > 0 && txtAnistia.getSelectedIndex() > -1 && txtIdParcelamento.getText().length() == 0) {
            try {
                String sql = "SELECT DAI.DESC_CORRECAO_PORC, DAI.DESC_MULTA_PORC, DAI.DESC_JUROS_PORC, DAI.ID_ANISTIA_ITEM, DAI.DESC_HONORARIO_PORC, DAI.PORC_PARC\n"
                        + " FROM DIVIDA_ANISTIA_ITEM DAI \n"
                        + " INNER JOIN DIVIDA_ANISTIA DA ON (DAI.ID_ANISTIA = DA.ID_ANISTIA) \n"
                        + " WHERE DA.ID_ANISTIA = " + ((Valor) txtAnistia.getSelectedItem()).getValor()
                        + "\n AND (((VALOR_INICIAL IS NULL OR VALOR_INICIAL = 0) AND (" + txtQtdParcelas.getText() + " BETWEEN PARCELA_INICIAL AND PARCELA_FINAL))"
                        + "\nOR \n((VALOR_INICIAL > 0) AND (" + Util.truncarValor(txtSubTotal.getDoubleValue() + vlDesconto + 0.005, 2)
                        + " BETWEEN VALOR_INICIAL AND VALOR_FINAL)"
                        + "\nAND (" + txtQtdParcelas.getText() + " BETWEEN PARCELA_INICIAL AND PARCELA_FINAL)))"
                        + "\nAND (DAI.DT_INICIAL IS NULL OR DT_INICIAL <= NOW()) AND (DT_FINAL IS NULL OR DT_FINAL >= NOW())";
                Vector vAux = new Vector();
                acesso.getMatrizPura(sql, vAux);
                if (vAux.isEmpty()) {
                    Util.mensagemErro("Quantidade de parcelas inicial e final do tipo de parcelamento está incoerente ou tipo de parcelamento esta fora da data de aplicação!");
                } else {
                    Object[] l = (Object[]) vAux.get(0);
                    idAnistiaItemSelecionado = Util.extrairInteiro(l[3]);
                    vlAnistiaCorrecaoDesc = Util.extrairDouble(l[0]);
                    vlAnistiaMultaDesc = Util.extrairDouble(l[1]);
                    desc = Util.extrairDouble(l[1]);                    
                    vlAnistiaJurosDesc = Util.extrairDouble(l[2]);

                    vlDesconto = 0d;
                    for (int key : hashProporcaoDivida.keySet()) {
                        double d[] = hashProporcaoDivida.get(key);
                        d[4] = Util.truncarValor(d[1] * (vlAnistiaCorrecaoDesc / 100) + 0.005, 2);
                        d[5] = Util.truncarValor(d[2] * vlAnistiaJurosDesc / 100 + 0.005, 2);
                        d[6] = Util.truncarValor(d[3] * (vlAnistiaMultaDesc / 100) + 0.005, 2);
                        vlDesconto = (Util.truncarValor(vlDesconto + d[4] + d[5] + d[6] + 0.005, 2));
                        d[7] = Util.truncarValor(d[0] + d[1] + d[2] + d[3] - d[4] - d[5] - d[6] + 0.005, 2);
                    }

                    // chave 5: honorarios, recebem o desconto de honorario da anistia
                    for (int key : hashProporcaoTaxas.keySet()) {
                        double d = hashProporcaoTaxas.get(key);
                        if (key == 5) {
                            vlHonorarioOrig = (vlHonorarioOrig == 0 ? d : vlHonorarioOrig);
                            hashProporcaoTaxas.put(key, Util.truncarValor(vlHonorarioOrig - (vlHonorarioOrig) * Util.extrairDouble(l[4]) / 100 + 0.005, 2));
                        }
                    }

                    double vl_total = 0d;

                    if (txtFormaPgto.getSelectedIndex() == 3 && txtAnistia.getSelectedIndex() == 1 && Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF") && txtVlEntrada.getText().length() > 0) {
                        porcentagem_entrada = (txtVlEntrada.getDoubleValue() * 100) / (txtVlPrincipal.getDoubleValue() + txtVlCorrecao.getDoubleValue());
                        double porcentagem_resto = 100 - porcentagem_entrada;
                        vlDesconto = (Util.truncarValor(txtVlJuros.getDoubleValue() * porcentagem_resto / 100 * (vlAnistiaJurosDesc / 100) + 0.005, 2))
                                + (Util.truncarValor(txtVlMulta.getDoubleValue() * porcentagem_resto / 100 * (vlAnistiaMultaDesc / 100) + 0.005, 2));

                        vl_total = vlTotalParcelamento > 0d ? vlTotalParcelamento : txtVlEntrada.getDoubleValue() + Util.extrairDouble(Double.valueOf(txtVlPrincipal.getDoubleValue() * porcentagem_resto / 100)) + Util.extrairDouble(Double.valueOf(txtVlCorrecao.getDoubleValue() * porcentagem_resto / 100)) + Util.extrairDouble(Double.valueOf(txtVlJuros.getDoubleValue() * porcentagem_resto / 100)) + Util.extrairDouble(Double.valueOf(txtVlMulta.getDoubleValue() * porcentagem_resto / 100)) + Util.extrairDouble(txtTaxas.getDoubleValue()) - vlDesconto;
                    } else {
                        vl_total = vlTotalParcelamento > 0d ? vlTotalParcelamento : Util.extrairDouble(txtVlPrincipal.getDoubleValue()) + Util.extrairDouble(txtVlCorrecao.getDoubleValue()) + Util.extrairDouble(txtVlJuros.getDoubleValue()) + Util.extrairDouble(txtVlMulta.getDoubleValue()) + Util.extrairDouble(txtTaxas.getDoubleValue()) - (vlDesconto);
                    }

                    if (l[5] != null) {
                        double qtd_parcelas_juros = Integer.parseInt(txtQtdParcelas.getText()) * (Util.extrairDouble(l[5]));
                        double adicional_juros = Util.truncarValor((vl_total * qtd_parcelas_juros / 100) + 0.005, 2);
                        vl_total = Util.truncarValor(vl_total + adicional_juros + 0.005, 2);
                    }

                    txtTotalGeral.setValue(vl_total);
                }
            } catch (Exception e) {
                Util.erro(e.getMessage(), e);
            }
        }
    }

    public static List<Object> lista = new ArrayList<Object>();
    public static List<Object> porcentagem_tributo = new ArrayList<Object>();
    private boolean temParcelamento;
    private Double vlTotal = 0d;
    private Double vlPrincipal = 0d;
    private Double vlCorrecao = 0d;
    private Double vlMulta = 0d;
    private Double vlJuros = 0d;
    private Double vlDesconto = 0d;
    private String nomeDevedor = "";
    public Double vlTotalHonorario = 0d;
    public Double vlTotalDeligencia = 0d;
    public Double vlTotalParcelamento = 0d;
    public Double vlTotalUfesp = 0d;
    public Double vlTaxaPostal = 0d;
    int forma_parc;
    private String requerente;
    private String cpf;
    private String cpf_devedor;
    private String inscricao;
    private Long nosso_numero;
    private String endereco;
    private int id_parc_item;
    boolean visualizacao = false;
    Febraban fb;
    boolean iniciando = true;
    Integer idRequerente = null;
    Integer idPessoa = null;
    Integer idImovelReq = null;
    Integer idImovelDivida = null;
    String idInscricao = null;
    Integer idDivida = null;
    Integer idAnistiaItemSelecionado = null;
    Double vlAnistiaCorrecaoDesc = 0d;
    Double vlAnistiaJurosDesc = 0d;
    Double vlAnistiaMultaDesc = 0d;
    Double vlHonorarioOrig = 0d;
    HashMap<Integer, double[]> hashProporcaoDivida = new HashMap();
    HashMap<Integer, double[]> hashProporcaoDividaItem = new HashMap();
    List<DividaParcelamentoItem> lstDividaParcItemSimulacao = new ArrayList();
    String whereIn = new String();

    public HashMap<Integer, Double> hashProporcaoTaxas = new HashMap();
    public HashMap<Integer, Double> hashProporcaoTaxasItem = new HashMap();
    public HashMap<Integer, Double> hashProporcaoTaxasItemEntrada = new HashMap();
    public HashMap<Integer, Double> hashProporcaoTaxasItemUnica = new HashMap();
    public HashMap<Integer, Double> hashProporcaoTaxasJudiciarias = new HashMap();

    private boolean firstEnter = true;
    private int id_profissao = 0;
    private int tp_pessoa = 0;
    double porcentagem_entrada;
    Double desc = 0d;
    boolean dividasExecutadas = false;
    private Connection c;

    public ParcelamentoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        super.setTabela("PARCELAMENTO");

        super.getChavePrimaria().addCampo("ID_PARCELAMENTO", Types.INTEGER, valorChavePrimaria != null ? valorChavePrimaria[0] : null);
        super.setChaveValor(valorChavePrimaria);
        super.addContainer(pnlCentro);

        iniciarTabelaDivida();
        iniciarTabelaParcelas();
        lista.clear();
        if (super.getChaveValor() == null) {
            visualizacao = true;
        }
        iniciarTabelaDividaItem();
        preencherComboAnistia();
        preencherEstCivil();
        preencherProfissao();
        iniciando = false;
        btnSalvarObs.setVisible(false);
        btnSalvarReq.setVisible(true);
        if (!Global.alterar_parcelamento) {
            lblAlterarParcela.setVisible(false);
        }
        lblCancelarAlteracao.setVisible(false);
        UtilTributario.preencherComboUF(txtUF, getTransacao(), null);
        lblContratoAssuncao.setVisible(false);
        if (Global.utilizarBoleto != null && Global.utilizarBoleto != 0) {
            lblImprimirBoletoCarnePar.setText("Imprimir Boleto");
        } else {
            lblImprimirBoletoCarnePar.setText("Imprimir Carnê");
        }

        if (valorChavePrimaria == null) {
            DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
                @Override
                public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                    if (p != null) {
                        idPessoa = p.getId_pessoa();
                        idInscricao = p.getInscricao();
                        nomeDevedor = p.getNome();
                        idDivida = p.getId_divida();
                        cpf_devedor = p.getCpf();
                        txtDevedor1.setText(nomeDevedor);
                        txtDevedor2.setText(nomeDevedor);
                        txtRequerente.setText(nomeDevedor);
                        txtRequerente1.setText(nomeDevedor);
                        txtCPF.setText(p.getCpf());
                        txtRg.setText(p.getRg());
                        txtCodigoReq.setText(Integer.toString(p.getId_pessoa()));
                        txtEstCivil.setSelectedItem(preencherEstCivil2(p.getEst_civil()));
                        txtProfissao.setSelectedItem(preencherProfissao2(p.getProfissao()));
                        id_profissao = p.getProfissao();
                        tp_pessoa = p.getTp_pessoa();
                    } else {
                        idPessoa = null;
                        fechar();
                    }
                }
            }, " d.status = 0", "Busca de Pessoas");
            dlg.setVisible(true);
            if (Global.cpf_cnpj_obrigatorio && cpf_devedor.isEmpty()) {
                Util.mensagemInformacao("O Contribuinte devedor está sem CPF/CNPJ cadastrado, favor verificar seu cadastro antes de prosseguir com a negociação");
            }

            DlgDetalheDividaInscricao dlgDet = new DlgDetalheDividaInscricao(null, true, acesso, idInscricao, nomeDevedor, idPessoa);
            if (dlgDet.isResult()) {
                dlgDet.setVisible(true);
            }

            // mantém apenas o filtro correspondente ao tipo de busca escolhido
            switch (dlg.indx) {
                case 0:
                    idInscricao = null;
                    idDivida = null;
                    break;
                case 1:
                    idDivida = null;
                    break;
                default:
                    idInscricao = null;
                    break;
            }
            preencherTabelaDivida();
        } else {
            // Carrega os dados do parcelamento existente
            try {
                String sql = "SELECT P.ID_PESSOA, P.NOME, DP.ID_IMOVEL_REQUERENTE, ID_REQUERENTE, EST_CIVIL, ID_PROFISSAO, TP_PESSOA \n"
                        + " FROM DIVIDA_PARCELAMENTO DP INNER JOIN PESSOA P ON DP.ID_PESSOA=P.ID_PESSOA \n"
                        + " WHERE DP.ID_PARCELAMENTO=" + valorChavePrimaria[0];
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                rs.next();
                idPessoa = rs.getInt(1);
                idRequerente = rs.getInt(4);
                idImovelReq = rs.getInt(3);
                preencherTabelaDivida();
                nomeDevedor = rs.getString(2);

                txtDevedor1.setText(nomeDevedor);
                txtDevedor2.setText(nomeDevedor);
                txtRequerente.setText(nomeDevedor);
                txtRequerente1.setText(nomeDevedor);
                txtCodigoReq.setText(Integer.toString(idRequerente));
                txtEstCivil.setSelectedItem(rs.getInt(5));
                txtProfissao.setSelectedItem(rs.getInt(6));
                id_profissao = rs.getInt(6);
                tbdDivida.setSelectedIndex(1);
                tp_pessoa = rs.getInt(7);
                preencherParcelamento(new Long(valorChavePrimaria[0].substring(1, valorChavePrimaria[0].length() - 1)));
                rs.getStatement().close();
                rs.close();
                if (getStatus(0, new Integer(valorChavePrimaria[0].substring(1, valorChavePrimaria[0].length() - 1))) != 0) {
                    btnCancelarParc.setEnabled(false);
                } else {
                    btnCancelarParc.setEnabled(true);
                }

            } catch (SQLException ex) {
                Util.erro("Falha ao preencher parcelas.", ex);
            }
        }
    }

    public ParcelamentoCad(Acesso acesso, String pesquisa, int index) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        super.setTabela("PARCELAMENTO");

        super.getChavePrimaria().addCampo("ID_PARCELAMENTO", Types.INTEGER, null);
        super.setChaveValor(null);
        super.addContainer(pnlCentro);

        iniciarTabelaDivida();
        iniciarTabelaParcelas();
        lista.clear();
        iniciarTabelaDividaItem();

        if (super.getChaveValor() == null) {
            visualizacao = true;
        }
        preencherComboAnistia();
        preencherEstCivil();
        preencherProfissao();
        iniciando = false;

        if (!Global.alterar_parcelamento) {
            lblAlterarParcela.setVisible(false);
        }

        lblContratoAssuncao.setVisible(false);

        btnSalvarObs.setVisible(false);
        btnSalvarReq.setVisible(true);
        if (!Global.alterar_parcelamento) {
            lblAlterarParcela.setVisible(false);
        }
        lblCancelarAlteracao.setVisible(false);
        UtilTributario.preencherComboUF(txtUF, getTransacao(), null);
        if (Global.utilizarBoleto != null && Global.utilizarBoleto != 0) {
            lblImprimirBoletoCarnePar.setText("Imprimir Boleto");
            //Botão imprimir Ficha Cadastral fica desabilitado quando está utilizando o boleto
            lblImprimirFichaCadastral2.setEnabled(false);
        } else {
            lblImprimirBoletoCarnePar.setText("Imprimir Carnê");
        }

        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                if (p != null) {
                    idPessoa = p.getId_pessoa();
                    idInscricao = p.getInscricao();
                    nomeDevedor = p.getNome();
                    idDivida = p.getId_divida();
                    cpf_devedor = p.getCpf();
                    txtDevedor1.setText(nomeDevedor);
                    txtDevedor2.setText(nomeDevedor);
                    txtRequerente.setText(nomeDevedor);
                    txtRequerente1.setText(nomeDevedor);
                    txtCPF.setText(p.getCpf());
                    txtRg.setText(p.getRg());
                    txtCodigoReq.setText(Integer.toString(p.getId_pessoa()));
                    txtEstCivil.setSelectedItem(preencherEstCivil2(p.getEst_civil()));
                    txtProfissao.setSelectedItem(preencherProfissao2(p.getProfissao()));
                    id_profissao = p.getProfissao();
                    tp_pessoa = p.getTp_pessoa();
                } else {
                    idPessoa = null;
                    fechar();
                }
            }
        }, " d.status = 0", "Busca de Pessoas");
        dlg.buscar(pesquisa, index == 1 ? 1 : 0);
        if (Global.cpf_cnpj_obrigatorio && cpf_devedor.isEmpty()) {
            Util.mensagemInformacao("O Contribuinte devedor está sem CPF/CNPJ cadastrado, favor verificar seu cadastro antes de prosseguir com a negociação");
        }
        if(dlg.indx==1){
            verificaCadastroDuplicado(idInscricao);
        }
        DlgDetalheDividaInscricao dlgDet = new DlgDetalheDividaInscricao(null, true, acesso, idInscricao, nomeDevedor, idPessoa);
        if (dlgDet.isResult()) {
            dlgDet.setVisible(true);
        }

        // mantém apenas o filtro correspondente ao tipo de busca escolhido
        switch (dlg.indx) {
            case 0:
                idInscricao = null;
                idDivida = null;
                break;
            case 1:
                idDivida = null;
                break;
            default:
                idInscricao = null;
                break;
        }
        preencherTabelaDivida();
    }

    public class DividaParcelamentoItem {

        public int parcela;
        public java.util.Date dtVencimento;
        public double vlPrincipal = 0.0;
        public double vlCorrecao = 0.0;
        public double vlCorrecaoDesc = 0.0;
        public double vlJuros = 0.0;
        public double vlJurosDesc = 0.0;
        public double vlMulta = 0.0;
        public double vlMultaDesc = 0.0;
        public double vlDesconto = 0.0;
        public double vlAcrescimo = 0.0;
        public double vlTotal = 0.0;
    }

    private Acesso acesso;
    private JButton btnCancelarParc;
    public EddyLinkLabel btnSalvarObs;
    private JButton btnSalvarReq;
    public EddyLinkLabel lblAlterarParcela;
    public EddyLinkLabel lblCancelarAlteracao;
    public EddyLinkLabel lblContratoAssuncao;
    public EddyLinkLabel lblImprimirBoletoCarnePar;
    public EddyLinkLabel lblImprimirFichaCadastral2;
    private JPanel pnlCentro;
    public static JTabbedPane tbdDivida;
    private JComboBox txtAnistia;
    private EddyFormattedTextField txtCPF;
    private JTextField txtCodigoReq;
    private JTextField txtDevedor1;
    private JTextField txtDevedor2;
    private JComboBox txtEstCivil;
    private JComboBox txtFormaPgto;
    private JTextField txtIdParcelamento;
    private JComboBox txtProfissao;
    private JTextField txtQtdParcelas;
    private JTextField txtRequerente;
    private JTextField txtRequerente1;
    private JTextField txtRg;
    private EddyNumericField txtSubTotal;
    public static EddyNumericField txtTaxas;
    public static EddyNumericField txtTotalGeral;
    private JComboBox txtUF;
    private EddyNumericField txtVlCorrecao;
    private EddyNumericField txtVlEntrada;
    private EddyNumericField txtVlJuros;
    private EddyNumericField txtVlMulta;
    private EddyNumericField txtVlPrincipal;
}
