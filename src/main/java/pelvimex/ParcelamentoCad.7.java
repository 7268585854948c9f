package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;
import comum.RegistroTributo;
import comum.UtilTributario;

import pelvimex.calculo.Calculo;
import pelvimex.relatorios.RptBoleto;
import pelvimex.relatorios.RptBoletoCapa;
import pelvimex.relatorios.RptBoletoCapa2;
import pelvimex.relatorios.RptCarneFebraban;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ParcelamentoCad extends ModeloCadastro {

    private double vl_parcela = 0;
    private Acesso acesso;
    private EddyTableModel mdl1;
    private Long nosso_numero;
    private String endereco;
    private int id_parc_item;
    Integer idPessoa = null;
    Integer idImovelDivida = null;
    String whereIn = new String();
    private Connection c;

public EddyLinkLabel lblGerarParcelas;
public EddyLinkLabel lblImprimirExtrato;
public EddyLinkLabel lblImprimirSimulacao;
private JTable tblDivida;
private JTable tblDivida1;
    public static JTable tblParcelas;
private EddyFormattedTextField txtDtParcelamento;


    private boolean validacaoAnistia() {
        if (Global.febraban == 2143) {
            if (Integer.parseInt(txtQtdParcelas.getText()) > 60) {
                Util.mensagemInformacao("O parcelamento excede 60 parcelas. Favor,"
                        + " entrar em contato com o administrador do sistema ref. a Taxa Selic");
                return false;
            } else if (!verificaParcCancelado().isEmpty()) {
                Util.mensagemInformacao("A(s) dívida(s) nº " + verificaParcCancelado()
                        + " já foram negociadas utilizando a anistia " + txtAnistia.getSelectedItem().toString().toUpperCase()
                        + ", portanto não pode(m) utilizar o benefício novamente.");
                return false;
            }
        }
        return true;
    }

    private String verificaParcCancelado() {
        StringBuilder dividas = new StringBuilder();

        String sql = "SELECT DISTINCT DPC.ID_DIVIDA\n"
                + "FROM DIVIDA_PARCELAMENTO_CANCELADO DPC\n"
                + "INNER JOIN DIVIDA D ON (D.ID_DIVIDA = DPC.ID_DIVIDA)\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON (DPC.ID_PARCELAMENTO = DP.ID_PARCELAMENTO)\n"
                + "INNER JOIN DIVIDA_ANISTIA DA ON (DA.ID_ANISTIA = DP.ID_ANISTIA)\n"
                + "WHERE DA.ID_ANISTIA = 3"
                + " AND D.ID_DIVIDA IN " + whereIn;

        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            while (rs.next()) {
                if (rs.isLast() && dividas.length() > 0) {
                    dividas.append(" e ").append(rs.getInt("ID_DIVIDA"));
                } else if (rs.isFirst()) {
                    dividas.append(rs.getInt("ID_DIVIDA"));
                } else {
                    dividas.append(", ").append(rs.getInt("ID_DIVIDA"));
                }
            }
            rs.close();
        } catch (Exception e) {
            Util.mensagemErro(e.toString());
        }
        return dividas.toString();
    }

    private void setCamposParcelamentoEnabled(boolean enabled) {
        txtDtParcelamento.setEnabled(enabled);
        txtAnistia.setEnabled(enabled);
        txtDevedor2.setEnabled(enabled);
        txtFormaPgto.setEnabled(enabled);
        txtQtdParcelas.setEnabled(enabled);
        txtVencimento.setEnabled(enabled);
        txtVencimentoEntrada.setEnabled(enabled);
        lblImprimirSimulacao.setEnabled(enabled);
        lblGerarParcelas.setEnabled(enabled);
        lblImprimirSimulacao.setEnabled(enabled);
        txtRequerente.setEnabled(enabled);
        txtCPF.setEnabled(enabled);
        txtRg.setEnabled(enabled);
        lblImprimirSimulacao.setEnabled(enabled);
        btnSalvarFechar.setEnabled(enabled);
        lblImprimirExtrato.setEnabled(!enabled);
    }

    boolean visualizacao = false;

    private void preencherComboAnistia() {
        txtAnistia.removeAllItems();
        String sql;
        System.out.println("");
        if (visualizacao) {
            sql = "SELECT ID_ANISTIA, DESCRICAO FROM DIVIDA_ANISTIA WHERE DT_DESATIVACAO IS NULL OR DT_DESATIVACAO>NOW()\n"
                    + " ORDER BY ID_ANISTIA";
        } else {
            sql = "SELECT ID_ANISTIA, DESCRICAO FROM DIVIDA_ANISTIA\n"
                    + " ORDER BY ID_ANISTIA";
        }

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setValor(rs.getInt(1));
                v.setAlias(rs.getString(2));
                txtAnistia.addItem(v);
            }
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }
    }

    private void gerarBoleto(String where, final boolean visualizar) {
        final String condicao = where;
        final boolean ver = visualizar;
        final DlgProgresso dlg = new DlgProgresso(null);
        final Connection c = acesso.novaConexao();
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    int id_parcelamento_item = 0;
                    if (tblParcelas.getSelectedRow() != -1) {
                        id_parcelamento_item = (Integer) tblParcelas.getValueAt(tblParcelas.getSelectedRow(), 9);
                    }
                    int id_parcelamento = Integer.parseInt(condicao);
                    String sql = " SELECT DISTINCT DPI.PARCELA, DPI.VL_TOTAL, DPI.DT_VENCIMENTO,\n"
                            + " DPI.NOSSO_NUMERO, DP.ID_PESSOA, DP.ID_REQUERENTE,\n"
                            + " DPI.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM, DPI.VL_PAGO, DP.QTD_PARCELAS, DP.ID_ANISTIA\n"
                            + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO"
                            + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"
                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA "
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA AND P.ID_PESSOA = D.ID_PESSOA"
                            + " WHERE DPI.CANCELADO_PAGAMENTO = 0 "
                            + " AND (DPI.VL_PAGO IS NULL OR DPI.VL_PAGO = 0.00)"
                            + ((id_parcelamento_item != 0) ? " AND DPI.ID_PARCELAMENTO_ITEM = ?" : " AND DP.ID_PARCELAMENTO = ?")
                            + " AND DPI.DT_PAGAMENTO IS NULL ORDER BY DPI.DT_VENCIMENTO, DPI.PARCELA";
                    System.out.println(sql);
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setInt(1, (id_parcelamento_item != 0) ? id_parcelamento_item : id_parcelamento);
                    ResultSet rs = ps.executeQuery();
                    List<Parcela> parcelas = new ArrayList<Parcela>();
                    int i = 0;
                    try {
                        while (rs.next()) {
                            boolean anistia = rs.getInt("ID_ANISTIA") != 1;
                            int limite = anistia ? Global.limite_parcelas_anistia : Global.limite_parcelas;
                            if (limite <= i && limite != 0) {
                                continue;
                            }
                            Parcela p = new Parcela();
                            if (rs.getInt("PARCELA") == 99) {
                                p.setParcela(1);
                                p.setNumero_parcela(1);
                            } else if (rs.getInt("PARCELA") != 99) {
                                p.setParcela(rs.getInt("PARCELA"));
                                p.setNumero_parcela(rs.getInt("QTD_PARCELAS"));
                            }
                            p.setVl_total(vl_parcela != 0 ? vl_parcela : rs.getDouble("VL_TOTAL"));
                            p.setVencimento(rs.getDate("DT_VENCIMENTO"));
                            nosso_numero = rs.getLong("NOSSO_NUMERO");
                            id_parc_item = rs.getInt("ID_PARCELAMENTO_ITEM");
                            if (nosso_numero == 0) {
                                nosso_numero = Calculo.gerarNossoNumeroParcItem(rs.getInt("PARCELA"), id_parc_item);
                                insereNossoNumero(nosso_numero, id_parc_item);
                            }
                            p.setNosso_numero(nosso_numero);
                            Integer id_pessoa;
                            if (UtilTributario.isRequerente(rs.getInt("ID_PARCELAMENTO"), c) && !Global.devedor_boleto) {
                                id_pessoa = (Integer) rs.getObject("ID_REQUERENTE");
                            } else {
                                id_pessoa = (Integer) rs.getObject("ID_PESSOA");
                            }
                            p.setInscricao(verificaPrimeiraInscr(condicao));
                            if (id_pessoa == null) {
                                continue;
                            }
                            p.setId_pessoa(id_pessoa);
                            parcelas.add(p);
                            i++;
                        }
                        if (vl_parcela != 0) {
                            int id_banco = Global.getIdBancoBoleto(c);
                            RegistroTributo registroTributario = new RegistroTributo(c, id_banco);
                            List<String[]> registros = registroTributario.registroDivida(String.valueOf(id_parcelamento_item), true, false);
                            if (!registros.isEmpty()) {
                                String msg = "";
                                for (String[] registro : registros) {
                                    if (registro[0].equals("Erro")) {
                                        msg += "Nosso Número: " + registro[2] + ", Motivo: " + registro[1] + "\n";
                                    }
                                }
                                if (!msg.equals("")) {
                                    Util.mensagemInformacao("As seguintes guias não foram registradas:\n" + msg);
                                }
                            }

                        }
                    } finally {
                        rs.getStatement().close();
                    }
                    if (Global.febraban == 3064) {
                        RptBoletoCapa2 rpt_capa = new RptBoletoCapa2(c, dlg, false, " DP.ID_PARCELAMENTO = " + id_parcelamento + " AND DP.ID_PESSOA= " + idPessoa, Integer.parseInt(condicao), parcelas);
                        rpt_capa.exibirRelatorio(ver);
                    } else {
                        RptBoletoCapa rpt_capa = new RptBoletoCapa(c, dlg, false, " DP.ID_PARCELAMENTO = " + id_parcelamento + " AND DP.ID_PESSOA= " + idPessoa, Integer.parseInt(condicao));
                        rpt_capa.exibirRelatorio(ver);

                        RptBoleto rpt = new RptBoleto(c, parcelas, dlg, null, Integer.parseInt(condicao));
                        rpt.emitir(ver);
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao emitir relatório.", ex);
                } finally {
                    dlg.dispose();
                }
            }
        };
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
                Util.mensagemInformacao("Cancelado pelo usuário!");
            }
        });

        dlg.getLabel().setText("Buscando informações...");
        dlg.setIndeterminado(true);
        dlg.setVisible(true);
        thread.start();
    }

    private String verificaPrimeiraInscr(String condicao) {
        String insc = "";
        String sql = "SELECT DISTINCT D.INSCRICAO \n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM DPI  \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO \n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL \n"
                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA  \n"
                + "WHERE DP.ID_PARCELAMENTO = ?\n"
                + "LIMIT 1";
        try {
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            ps.setInt(1, Integer.parseInt(condicao));
            ResultSet qry = ps.executeQuery();
            if (qry.next()) {
                insc = qry.getString("INSCRICAO");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro(e.getMessage(), e);
        }
        return insc;
    }

    private void alterarObservacao(int id_parcelamento) {
        String sqlAnotacoes = " UPDATE DIVIDA_PARCELAMENTO SET OBS_PARCELAMENTO = " + Util.quotarStr(txtObservacoes.getText().trim())
                + " WHERE ID_PARCELAMENTO = " + id_parcelamento;
        try {
            Statement stm = getTransacao().createStatement();
            stm.executeUpdate(sqlAnotacoes);
            stm.close();
            getTransacao().commit();
        } catch (Exception e) {
            Util.erro("Falha ao salvar observação", e);
        }
        if (btnSalvarObs.isVisible()) {
            Util.mensagemInformacao("Observação salva com sucesso!");
        }
    }

    private boolean limparParcelamento = false;
private JLabel lblEndereco;
private JLabel lblEnderecoC;

private JComboBox txtAnistia;
private EddyFormattedTextField txtCPF;
private JTextField txtDevedor2;
private JComboBox txtFormaPgto;
private JTextField txtIdParcelamento;
private JTextArea txtObservacoes;
private JTextField txtQtdParcelas;
private JTextField txtRequerente;
private JTextField txtRg;
private JComboBox txtVencimento;
private EddyFormattedTextField txtVencimentoEntrada;

    private void carregaParcelas(Long id_divida) {
        ParcelamentoItens parc = new ParcelamentoItens(null, true, acesso, id_divida);
        Long id = localizaParcelamento(id_divida, false);

        if ((parc.tblParcelas.getRowCount() != 0 || id <= 0) && (parc.tblParcelas.getRowCount() != 0
                || id != 0)) {
            parc.setVisible(true);

            //Selecionar a divida para ensinar ao usuário que ela estava é parcelada
            mdl1.getRow(tblDivida.getSelectedRow()).getCell(0).setEditable(true);
            mdl1.getRow(tblDivida.getSelectedRow()).setCellData(0, true);
            mdl1.getRow(tblDivida.getSelectedRow()).getCell(0).setEditable(false);
            txtObservacoes.setText("");
        }
        calculaTotalItem();
        tblDivida.repaint();
        limparParcelamento = true;
    }

    private void gerarCarne(String where, final boolean visualizar) {
        final DlgProgresso dlg = new DlgProgresso(null);
        c = acesso.novaConexao();
        RptCarneFebraban rpt = new RptCarneFebraban(c, dlg, false, Integer.parseInt(txtIdParcelamento.getText()), false, "", "");
        rpt.exibirRelatorio(visualizar);
    }

    public void insereNossoNumero(Long nosso_numero, int id_parc_item) {
        String sql = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET NOSSO_NUMERO = " + nosso_numero
                + " WHERE ID_PARCELAMENTO_ITEM = " + id_parc_item;
        try {
            Statement st = acesso.getConexao().createStatement();
            st.executeUpdate(sql);
            acesso.getConexao().commit();
            st.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao inserir nosso numero", e);
        }
    }

    private void preencherTabelaDividaItem(Integer idDivida, Object idParcelamento) {
        if (idDivida == null || getStatus(idDivida, 0) == 2) {
            return;
        }
        linhaEdicaoDividaItem = null;
        eddyModel.clearRows();
        tblDivida1.removeAll();
        try {
            String sql = " SELECT D.ID_DIVIDA, D.ID_IMOVEL, D.ID_IMOVEL_COBRANCA, DI.ID_DIVIDA_ITEM, DI.PARCELA, DI.VL_PRINCIPAL, DI.DT_VENCIMENTO,  DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, DI.VL_PRINCIPAL_PAGO VL_PAGO, D.VL_TOTAL AS TOTAL, DI.COBRANCA_1 AS VL_HONORARIOS FROM DIVIDA D "
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"
                    + " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DI.ID_DIVIDA AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM AND DI.PARCELADO = 1 "
                    + " WHERE D.ID_DIVIDA = " + idDivida
                    + ((idParcelamento != null) ? " AND DDIP.ID_PARCELAMENTO = " + idParcelamento : " AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL)")
                    + " AND DI.STATUS <> 2 AND DI.STATUS <> 1 "
                    + ((!ckbQuitado.isSelected()) ? "\n AND DI.STATUS <> 3" : "")
                    + " ORDER BY DI.PARCELA";
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            if (qry.next()) {
                idImovelDivida = qry.getInt(2);

                wrapLabelText(lblEndereco, UtilTributario.getEndereco(qry.getInt(2), getTransacao(), true, true, true, true, false, false, true, true));
                endereco = UtilTributario.getEndereco(qry.getInt(2), getTransacao(), true, true, true, true, false, false, true, true);
                if (qry.getObject(3) != null) {
                    wrapLabelText(lblEnderecoC, UtilTributario.getEndereco(qry.getInt(3), getTransacao(), true, true, true, true, false, false, true, true));
                }
                do {
                    linhaEdicaoDividaItem = eddyModel.addRow();
                    linhaEdicaoDividaItem.setCellData(0, Util.formatarDecimal("000000", qry.getInt("ID_DIVIDA_ITEM")));
                    linhaEdicaoDividaItem.setCellData(1, Util.formatarDecimal("00", qry.getInt("PARCELA")));
                    linhaEdicaoDividaItem.setCellData(2, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
                    linhaEdicaoDividaItem.setCellData(3, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PRINCIPAL")));
                    linhaEdicaoDividaItem.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_CORRECAO")));
                    linhaEdicaoDividaItem.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_MULTA")));
                    linhaEdicaoDividaItem.setCellData(6, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_JUROS")));
                    linhaEdicaoDividaItem.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_HONORARIOS")));
                    linhaEdicaoDividaItem.setCellData(8, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                    linhaEdicaoDividaItem.setCellData(9, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
                } while (qry.next());
            }
            carregarCampos(idImovelDivida);
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }
    }

    private EddyTableModel eddyModel = new EddyTableModel();
    private EddyTableModel.Row linhaEdicaoDividaItem;
private JButton btnSalvarFechar;
public EddyLinkLabel btnSalvarObs;
private JCheckBox ckbQuitado;
}
