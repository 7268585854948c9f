package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaBairro;
import comum.DlgBuscaCidade;
import comum.DlgBuscaLogradouro;
import comum.UtilTributario;
import pelvimex.relatorios.RptContratoParcelamento;
import pelvimex.relatorios.RptContratoParcelamentoAnistiaFacef;
import pelvimex.relatorios.RptDocumentoDividaExecucao;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.awt.Color;
import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ParcelamentoCad extends ModeloCadastro {

    private String rg;
    private Acesso acesso;

    private EddyTableModel mdl1;
    private EddyTableModel.Row linhaEdicao1;
    public static List<Object> lista = new ArrayList();

    private boolean temParcelamento;
    private Double vlTotal = 0.0;
    private String requerente;
    private String cpf;

    Integer idRequerente = null;
    Integer idPessoa = null;
    String idInscricao = null;
    Integer idDivida = null;
    double porcentagem_entrada;
    Double desc = 0.0;

    boolean dividasExecutadas = false;

    private Connection c;

    private HashMap<Integer, Integer> hashStatusDivida = new HashMap();
    private Double valorTotalSelecionado = 0.0;
    private JCheckBox ckbCanceladas;
    private JCheckBox ckbQuitado;
    public EddyLinkLabel lblContratoAssuncao;
    private JTable tblDivida;
    private JComboBox txtAnistia;
    private JComboBox txtBairro;
    private EddyFormattedTextField txtCPF;
    private EddyFormattedTextField txtCep;
    private JComboBox txtCidade;
    private JTextField txtIdParcelamento;
    private JComboBox txtLogradouro;
    private JTextField txtNumero;
    private JTextField txtRequerente1;
    private JTextField txtRg;
    private EddyNumericField txtTotal;
    private EddyNumericField txtTotalSelecionado;
    private JComboBox txtUF;

    /**
     * Reloads the debt grid for idPessoa, narrowed to idInscricao or idDivida when they are set.
     * It also rebuilds hashStatusDivida and the total of open debts that are not in a plan.
     */
    private void preencherTabelaDivida() {
        hashStatusDivida.clear();

        ResultSet qry;
        valorTotalSelecionado = 0.0;
        txtTotalSelecionado.setValue(0.0);
        txtTotal.setValue(0.0);

        lista.clear();

        // With no person chosen, the totals and the shared list are still reset, but the table
        // rows are kept as they were.
        if (idPessoa == null) {
            return;
        }

        // If no requerente was set, the debtor is assumed to be the requerente.
        if (idRequerente == null) {
            idRequerente = idPessoa;
        }
        mdl1.clearRows();
        tblDivida.removeAll();
        // VL_TOTAL is 0.0 when the principal paid covers the whole principal and is above zero.
        // Otherwise it is the items' total less the principal already paid.
        String sql = "SELECT D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, \n "
                + "COUNT(DI.ID_DIVIDA_ITEM) AS QTD_PARCELAS, CASE WHEN (SUM(VL_PRINCIPAL_PAGO) >= SUM(VL_PRINCIPAL) AND SUM(VL_PRINCIPAL_PAGO) > 0) \n"
                + " THEN 0.0 ELSE (SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO)) END AS VL_TOTAL, MIN(DI.PARCELADO) AS CONTEM_ABERTO,\n"
                + " D.STATUS, DDP.ID_PARCELAMENTO AS ID_PARCELAMENTO, DPE.EXECUCAO_PROTOCOLO, DPE.N_EXECUCAO, DPE.N_PROCESSO,\n"
                + " COALESCE(D.DIVIDA_PROTESTADA,0) AS DIVIDA_PROTESTADA\n"
                + " FROM DIVIDA D INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON (DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL) and ((di.status = 0 and (ddp.id_parcelamento is null or di.parcelado = 1)) or (di.status <> 0))\n"
                + " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"
                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA = D.ID_DIVIDA\n"
                + " LEFT JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO=DDPE.ID_PETICAO";

        // Rows with status 1 are always left out, for both the debt and its items. Statuses 2 and
        // 3 are left out unless their checkbox is ticked.
        String where = "\n WHERE D.ID_PESSOA=" + idPessoa + "\n AND D.STATUS <> 1\n AND DI.STATUS <> 1";
        if (!ckbCanceladas.isSelected()) {
            where += "\n AND (D.STATUS <> 2 )"
                    + "\n AND (DI.STATUS <> 2 )";
        }
        if (idInscricao != null) {
            where += "\n AND D.INSCRICAO = " + Util.quotarStr(idInscricao);
        }
        if (idDivida != null) {
            where += "\n AND D.ID_DIVIDA = " + idDivida;
        }
        if (!ckbQuitado.isSelected()) {
            where += "\n AND D.STATUS <> 3"
                    + "\n AND DI.STATUS <> 3 ";
        }
        where = where + "\n AND ((di.parcelado = 1 and ddip.id_divida_item is not null) or (di.parcelado = 0 or di.parcelado is null))\n";

        String group = "GROUP BY D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, D.ID_EXERCICIO, D.QTD_PARCELAS, D.STATUS,\n"
                + "DPE.EXECUCAO_PROTOCOLO, DPE.N_EXECUCAO, DPE.N_PROCESSO, DDP.ID_PARCELAMENTO, D.DIVIDA_PROTESTADA";
        String order = "\n ORDER BY 3, 4, 2";

        System.out.println(sql + where + group + order);

        try {
            qry = getTransacao().createStatement().executeQuery(sql + where + group + order);
            double vlTotal = 0.0;
            int i = 0;
            temParcelamento = false;
            String id_parcelamento = null;
            while (qry.next()) {
                linhaEdicao1 = mdl1.addRow();
                linhaEdicao1.setRowEditable(false);
                linhaEdicao1.getCell(0).setEditable(true);
                // The protest cell (column 1) can be edited only when the debt has no open plan.
                // getInt returns 0 for a null ID_PARCELAMENTO, so debts without a plan fall here.
                if (qry.getInt("ID_PARCELAMENTO") == 0) {
                    linhaEdicao1.getCell(1).setEditable(true);
                } else {
                    linhaEdicao1.getCell(1).setEditable(false);
                }

                // A row counts as inside an active plan only when it has a plan id and
                // MIN(PARCELADO) over its items is above zero. Such rows turn blue, their
                // selection cell is locked, and column 8 shows the plan id.
                if ((qry.getString("ID_PARCELAMENTO") != null) && (qry.getInt("CONTEM_ABERTO") > 0)) {
                    linhaEdicao1.setRowForeground(Color.BLUE);
                    linhaEdicao1.getCell(0).setEditable(false);
                    temParcelamento = true;
                    id_parcelamento = qry.getString("ID_PARCELAMENTO");
                } else {
                    // temParcelamento and id_parcelamento are reset on every row, so after the
                    // loop temParcelamento only reflects the last row read, not whether any row
                    // had a plan.
                    temParcelamento = false;
                    id_parcelamento = null;
                }
                // Status 1 and 2 make a row red and locked. Status 1 is already filtered out by
                // the WHERE clause, so in practice only cancelled rows (status 2, shown when
                // ckbCanceladas is ticked) get here.
                if ((qry.getInt("STATUS") == 1) || (qry.getInt("STATUS") == 2)) {
                    linhaEdicao1.setRowForeground(Color.RED);
                    linhaEdicao1.getCell(0).setEditable(false);
                }
                if (qry.getInt("STATUS") == 3) {
                    linhaEdicao1.setRowForeground(Color.GREEN.darker());
                    linhaEdicao1.getCell(0).setEditable(false);
                }
                boolean marcar;
                if (qry.getInt("DIVIDA_PROTESTADA") == 0) {
                    marcar = false;
                } else {
                    marcar = true;
                }
                linhaEdicao1.setCellData(0, false);
                linhaEdicao1.setCellData(1, marcar);
                linhaEdicao1.setCellData(2, Util.formatarDecimal("000000", qry.getInt("ID_DIVIDA")));
                linhaEdicao1.setCellData(3, qry.getString("INSCRICAO"));
                linhaEdicao1.setCellData(4, qry.getString("DESCRICAO"));
                linhaEdicao1.setCellData(5, qry.getInt("ID_EXERCICIO"));
                linhaEdicao1.setCellData(6, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                linhaEdicao1.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                linhaEdicao1.setCellData(8, id_parcelamento);
                linhaEdicao1.setCellData(9, qry.getString("N_EXECUCAO"));
                linhaEdicao1.setCellData(10, qry.getString("N_PROCESSO"));
                // Status 4 marks an open debt that is part of an active installment plan
                if ((qry.getInt("STATUS") == 0) && (qry.getObject("ID_PARCELAMENTO") != null) && (qry.getInt("CONTEM_ABERTO") > 0)) {
                    // hashStatusDivida is keyed by the zero-based row index in the order rows were
                    // added, so it matches the table row only while the table keeps the query's
                    // ORDER BY order.
                    hashStatusDivida.put(i++, 4);
                } else {
                    hashStatusDivida.put(i++, qry.getInt("STATUS"));
                }
                // Adds VL_TOTAL to the total only for debts with status 0 that are not in an open
                // installment plan (no ID_PARCELAMENTO, or CONTEM_ABERTO is 0). Red, green and
                // blue rows show but add nothing; for rows of 100.00, 50.00 (status 3) and 30.00
                // (blue), the total is 100.00.
                vlTotal += (qry.getInt("STATUS") == 0) && ((qry.getObject("ID_PARCELAMENTO") == null) || (qry.getInt("CONTEM_ABERTO") == 0)) ? qry.getDouble("VL_TOTAL") : 0.0;
            }
            // The statement is closed here only when the loop ends normally. If an exception is
            // thrown partway, the statement and result set stay open.
            qry.getStatement().close();
            qry.close();
            txtTotal.setText(Util.formatarDecimal("###0.00", vlTotal));
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }
    }

    @Override
    protected void eventoF3() {
        salvarRegistro(true, false);
    }

    /**
     * Saves the record, then, if a plan id exists, offers to print the contract and the carnê or
     * boletos, and reloads the grid so new plans show in blue.
     */
    @Override
    protected void eventoF4() {
        salvarRegistro(false, true);
        if (txtIdParcelamento.getText().length() > 0) {
            if (Global.febraban == 19659196) {
                lblContratoAssuncao.setVisible(true);
            }

            if (Util.confirmado("Deseja imprimir o contrato?")) {
                // The contract and execution reports use only the first selected debt id. This
                // assumes at least one row is selected.
                int[] id_divida_grid = idDividaSel();
                requerente = txtRequerente1.getText();
                cpf = txtCPF.getText();
                rg = txtRg.getText();

                // This organ prints the amnesty contract only when the second amnesty option
                // (index 1) is chosen. Any other case uses the standard contract.
                if (Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF") && txtAnistia.getSelectedIndex() == 1) {
                    RptContratoParcelamentoAnistiaFacef rpt = new RptContratoParcelamentoAnistiaFacef(acesso, true, porcentagem_entrada, desc, idPessoa);
                    rpt.exibirRelatorio();
                } else {
                    RptContratoParcelamento rpt = new RptContratoParcelamento(acesso, txtIdParcelamento.getText(), id_divida_grid[0], true, cpf, rg, txtAnistia.getSelectedIndex() > 0);
                    rpt.exibirRelatorio();
                }
                if (Global.febraban == 3638 || Global.febraban == 176) {
                    // Runs only for these febraban codes. It prints the execution document for the
                    // first petition process found among the plan's debts, and prints nothing if
                    // there is none.
                    String sql_exec = "SELECT DPE.N_PROCESSO \n"
                            + "FROM DIVIDA_DIVIDA_PETICAO DDP \n"
                            + "INNER JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DDP.ID_PETICAO WHERE DDP.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?)\n";
                    try {
                        PreparedStatement ps_exec = acesso.getConexao().prepareStatement(sql_exec);
                        ps_exec.setString(1, txtIdParcelamento.getText());
                        ResultSet rs_exec = ps_exec.executeQuery();
                        if (rs_exec.next()) {
                            RptDocumentoDividaExecucao rpt2 = new RptDocumentoDividaExecucao(acesso, txtIdParcelamento.getText(), id_divida_grid[0], true, rs_exec.getString("N_PROCESSO"));
                            rpt2.exibirRelatorio();
                        }
                        rs_exec.close();
                    } catch (Exception e) {
                        Util.mensagemErro(e.toString());
                    }
                }
            }
            if (txtIdParcelamento.getText().length() > 0) {
                // A null or zero utilizarBoleto means carnê printing. Any other value prints
                // boletos instead.
                if ((Global.utilizarBoleto == null) || (Global.utilizarBoleto == 0)) {
                    if (Util.confirmado("Deseja imprimir o carnê?")) {
                        gerarCarne(txtIdParcelamento.getText(), true);
                    }
                } else {
                    if (Util.confirmado("Deseja imprimir o(s) boleto(s)?")) {
                        gerarBoleto(txtIdParcelamento.getText(), false);
                    }
                }
            }
            preencherTabelaDivida();
        }
        // This warning shows even when no plan was saved, as long as dividasExecutadas is set.
        if (dividasExecutadas && Global.febraban == 19659196) {
            JOptionPane.showMessageDialog(null, "<html><div color=red>Atenção: encaminhar o contrato de parcelamento ao jurídico", "Atenção", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    @Override
    protected void eventoF6() {
        DlgBuscaCidade dlg = new DlgBuscaCidade((java.awt.Window) getTopLevelAncestor(),
                acesso.getConexao(),
                new DlgBuscaCidade.Callback() {
                    @Override
                    public void acao(DlgBuscaCidade.Cidade c) {
                        if (c == null) {
                            txtUF.setSelectedIndex(-1);
                            txtCidade.setSelectedIndex(-1);
                        } else {
                            UtilTributario.preencherComboCidade(txtCidade, getTransacao(), c.getId_cidade(), UtilTributario.extrairValor(txtUF) != null ? (String) UtilTributario.extrairValor(txtUF) : null);
                            UtilTributario.preencherComboBairro(c.getId_cidade(), txtBairro, getTransacao(), null);
                            UtilTributario.preencherComboLogradouro(c.getId_cidade(), null, txtLogradouro, getTransacao(), null);
                            UtilTributario.preencherComboUF(txtUF, getTransacao(), c.getUf());
                        }
                        txtUF.requestFocus();
                    }
                },
                UtilTributario.extrairValor(txtUF) != null ? "C.UF =" + Util.quotarStr(((Valor) txtUF.getSelectedItem()).getValor()) : "",
                "Busca de Cidades");
        dlg.buscar("");
    }

    @Override
    protected void eventoF8() {
        DlgBuscaBairro dlg = new DlgBuscaBairro((java.awt.Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaBairro.Callback() {
            @Override
            public void acao(DlgBuscaBairro.Bairro b) {
                if (b != null) {
                    ModeloCadastro.selecionarItemCombo(txtBairro, b.getId_bairro());
                    txtCep.requestFocus();
                }
            }
        }, "b.id_cidade=" + ((Valor) txtCidade.getSelectedItem()).getValor(), "Busca de Bairros");
        dlg.buscar("");
    }

    private void cancelar() {
        fechar();
    }

    @Override
    protected void eventoF9() {
        DlgBuscaLogradouro dlg = new DlgBuscaLogradouro((java.awt.Window) getTopLevelAncestor(), acesso.getConexao(),
                new DlgBuscaLogradouro.Callback() {
                    @Override
                    public void acao(DlgBuscaLogradouro.Logradouro l) {
                        if (l != null) {
                            UtilTributario.preencherComboLogradouro(l.getId_cidade(), l.getId_bairro(), txtLogradouro, getTransacao(), l.getId_Logradouro());
                            UtilTributario.preencherComboBairro((Integer) UtilTributario.extrairChave(txtCidade), txtBairro, getTransacao(), l.getId_bairro());
                            // The CEP is unmasked before it is set into the formatted field. A
                            // null CEP clears the field.
                            txtCep.setText(l.getCep() == null ? "" : Util.desmascarar("##.###-###", l.getCep()));
                            txtNumero.requestFocus();
                        }
                    }
                }, "c.id_cidade=" + ((Valor) txtCidade.getSelectedItem()).getValor(),
                "Busca de Logradouros");
        dlg.buscar("");
    }

    /**
     * An id_divida of 0 means the plan status is read instead. A null id_divida fails on unboxing.
     * When no row is found or an error occurs, it returns 0.
     */
    private int getStatus(Integer id_divida, Integer id_parcelamento) {
        String sql = "";
        if (id_divida != 0) {
            sql = "SELECT STATUS FROM DIVIDA WHERE ID_DIVIDA = " + id_divida;
        } else {
            sql = "SELECT STATUS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id_parcelamento;
        }
        try {
            ResultSet qry_ = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry_.next()) {
                return qry_.getInt("STATUS");
            } else {
                return 0;
            }
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
            return 0;
        }
    }
}
