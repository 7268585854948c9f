/*
 * Manages the legal-collection boletos of one person. Dividas are listed on the first tab, a form
 * for issuing boletos is on the second, and the person's non-cancelled boletos for the inscricao
 * are on the third. The constructor binds the ID_PESSOA key, builds both grids and resets the
 * form, then loads data through iniciarCadastro, which chains to preencherTabelaBoleto and
 * preencherTipoBoleto, and finally computes the total. Saving runs geraParcelas, which inserts one
 * DIVIDA_RECIBO row per installment or updates the one in txtIdRecibo; Excluir flags that row
 * CANCELADO; printing runs the cover and boleto reports on a worker thread. mdl2, tblParcelaBoleto
 * and AbaEmitirBoleto are static and therefore shared by every open instance.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import pelvimex.calculo.Calculo;
import pelvimex.relatorios.RptBoleto;
import pelvimex.relatorios.RptBoletoJuridicoCapa;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro, alteracao, exclusao e impressao de boletos juridicos das dividas de uma pessoa
 */
public class BoletosJuridicoCad extends ModeloCadastro {

    /**
     * Run by fechar after the screen has closed, and only when one has been set.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Model of tblDivida, taken from the table in iniciarTabelaDivida. Columns 0 to 8 hold, in
     * order, the zero-padded divida id, inscricao, type, exercicio, installment count, formatted
     * total, plan id, execution protocol and process number.
     */
    private EddyTableModel mdl1;
    /**
     * Row cursor reused by iniciarCadastro for each row it appends to mdl1.
     */
    private EddyTableModel.Row mdl1_linhaEdicao;
    /**
     * Static, so every instance shares one boleto grid model; iniciarTabelaParcelaBoleto replaces
     * it with a fresh model on each call. Column 0 is the boleto id and column 6 the descricao,
     * which gerarBoleto reads back.
     */
    public static EddyTableModel mdl2;
    /**
     * Row cursor reused by preencherTabelaBoleto and geraParcelas when they append boleto rows.
     */
    private EddyTableModel.Row mdl2_linhaEdicao;
    /**
     * Set to alteracao by the constructor and to insercao by novoRegistro.
     */
    private TipoOperacao operacao;
    /**
     * Internal field bound to ID_PESSOA; preencherCampos(true) in the constructor fills it, and
     * every caller casts its value to Integer as the person id.
     */
    CampoValor campoId_chave;
    /**
     * Static flag that novoParcelamento resets to false.
     */
    public static boolean selecionados;

    /**
     * Order matters here: initComponents must create the widgets before the grids are configured,
     * and setValor followed by preencherCampos must fill campoId_chave before iniciarCadastro and
     * calculaValorTotalGeral read it. inscricao is stored first because the whole load uses it.
     */
    public BoletosJuridicoCad(Acesso acesso, String[] valorChavePrimaria, String inscricao) {
        super(acesso);
        this.acesso = acesso;
        this.inscricao = inscricao;

        initComponents();
        // Created before iniciarCadastro, which clears them and then fills cancelado with one
        // entry per divida row.
        id_parc = new ArrayList<Long>();
        cancelado = new ArrayList<Integer>();

        setTabela("DIVIDA");
        getChavePrimaria().addCampo("ID_PESSOA", Types.INTEGER, null);
        setValor(valorChavePrimaria);
        campoId_chave = super.addCampoInterno("ID_PESSOA", Types.INTEGER, null);
        super.addContainer(pnlCentro);
        iniciarTabelaDivida();
        iniciarTabelaParcelaBoleto();
        // Runs while nomeDevedor is still empty, so the devedor fields only get a name once
        // iniciarCadastro reads one from the query.
        novoParcelamento();
        operacao = TipoOperacao.alteracao;
        super.preencherCampos(true);

        // Both branches pass the same value, since the else branch runs only when inscricao is
        // null; with null the dividas query gets no inscricao filter.
        if (inscricao != null) {
            iniciarCadastro((Integer) campoId_chave.getValor(), inscricao);
        } else {
            iniciarCadastro((Integer) campoId_chave.getValor(), null);
        }
        // The total covers all of the person's unsettled dividas and is not limited to the
        // inscricao shown in the grids.
        calculaValorTotalGeral((Integer) campoId_chave.getValor());

    }

    /**
     * where is a recibo id appended right after "ID_RECIBO = ", and visualizar is passed to both
     * reports. The worker owns a connection from acesso.novaConexao and closes it in its finally
     * block; the progress dialog is disposed there too, whether the reports succeed or fail.
     */
    private void gerarBoleto(String where, final boolean visualizar) {
        final String condicao = where;
        final boolean ver = visualizar;
        final DlgProgresso dlg = new DlgProgresso(null);
        final Connection c = acesso.novaConexao();
        final Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // Each row read for the recibo becomes a one-installment Parcela numbered 1,
                    // carrying the recibo's value, due date, nosso numero, inscricao and
                    // descricao.
                    String sql = " SELECT DISTINCT ID_RECIBO, VALOR, DT_VENCIMENTO,  NOSSO_NUMERO, ID_PESSOA, INSCRICAO, DESCRICAO "
                            + " FROM DIVIDA_RECIBO "
                            + "  WHERE ID_RECIBO = " + condicao;
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    List<Parcela> parcelas = new ArrayList<Parcela>();
                    try {
                        while (rs.next()) {
                            Parcela p = new Parcela();
                            p.setParcela(1);
                            p.setNumero_parcela(1);
                            p.setVl_total(rs.getDouble("VALOR"));
                            p.setVencimento(rs.getDate("DT_VENCIMENTO"));
                            p.setNosso_numero(rs.getLong("NOSSO_NUMERO"));
                            Integer id_pessoa = (Integer) rs.getObject("ID_PESSOA");
                            p.setInscricao(rs.getString("INSCRICAO"));
                            p.setDescricao(rs.getString("DESCRICAO"));
                            // A row without ID_PESSOA is skipped only after its other columns have
                            // been read, so it never reaches the report list.
                            if (id_pessoa == null) {
                                continue;
                            }
                            p.setId_pessoa(id_pessoa);
                            parcelas.add(p);
                        }
                    } finally {
                        // Closing the statement also closes its ResultSet under JDBC, so the rows
                        // must be fully read before this point.
                        rs.getStatement().close();
                    }
                    // Reads the current Swing selection from the worker thread.
                    // btnImprimirBoletoActionPerformed checks that both a divida row and a boleto
                    // row are selected before starting, which is what these lookups need.
                    String inscricao = mdl1.getValueAt(tblDivida.getSelectedRow(), 1).toString();
                    int id_boleto = Integer.parseInt(mdl2.getValueAt(tblParcelaBoleto.getSelectedRow(), 0).toString());
                    String descricao = mdl2.getValueAt(tblParcelaBoleto.getSelectedRow(), 6).toString();
                    
                    // The cover report is filtered by the selected divida's inscricao and the
                    // selected boleto id, and it is shown before the boleto itself.
                    RptBoletoJuridicoCapa rpt_capa = new RptBoletoJuridicoCapa(c, dlg, false, " R.INSCRICAO = " + Util.quotarStr(inscricao) + " AND R.ID_RECIBO=" + id_boleto);
                    rpt_capa.exibirRelatorio(ver);

                    // The descricao comes from column 6 of the selected boleto row, not from the
                    // recibo query.
                    RptBoleto rpt = new RptBoleto(c, parcelas, dlg, descricao,0);
                    rpt.emitir(ver);

                } catch (Exception ex) {
                    // Any failure in the query or in either report is shown to the user, and the
                    // finally block still runs.
                    Util.erro("Falha ao emitir relatório.", ex);
                } finally {
                    dlg.dispose();
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Closing the progress window kills the worker with the deprecated Thread.stop. The report
        // can therefore be cut off at any point. The worker's finally block still closes the
        // connection opened above.
        dlg.addWindowListener(new WindowAdapter() {

            @SuppressWarnings("deprecation")
            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
                Util.mensagemInformacao("Cancelado pelo usuário!");
            }
        });
        // The dialog shows an indeterminate progress bar because the number of steps is not known
        // in advance.
        dlg.getLabel().setText("Buscando informações...");
        dlg.setIndeterminado(true);
        dlg.setVisible(true);
        thread.start();
    }

    /**
     * Rebuilds the divida grid and the cancelado list that runs parallel to it. ckbQuitado chooses
     * settled or open dividas. ckbCanceladas adds a UNION of dividas whose installment plan was
     * cancelled: with settled off, that branch has no settlement filter; with settled on, it
     * shares the settled filter. With ckbCanceladas off, cancelados stays empty and nothing is
     * appended.
     */
    private void iniciarCadastro(Integer id_pessoa, String inscricao) {
        // EXECUTA A SQL DA TABELA CAB DAS DIVIDAS            
        mdl1.clearRows();
        id_parc.clear();
        cancelado.clear();
        String cancelados = "";
        String quitados = "";
        String insc_ = "";
        // insc_ begins with a newline and AND so it can follow either the person filter or the
        // settlement filter. When inscricao is null it is a single space, which leaves the WHERE
        // clause unchanged.
        if (inscricao != null) {
            insc_ = "\nAND D.INSCRICAO = " + Util.quotarStr(inscricao.toString()); 
        }else{
            insc_ = " ";
        }
        if (ckbQuitado.isSelected()) {
            quitados = "\nand D.DT_QUITACAO IS NOT NULL";
        } else {
            quitados = "\nand D.DT_QUITACAO IS NULL";
        }

        // The two UNION variants differ only in whether the settlement filter is applied to the
        // cancelled-plan rows.
        if (ckbCanceladas.isSelected() && !ckbQuitado.isSelected()) {
            cancelados = " UNION " +
                    " SELECT DISTINCT D.ID_DIVIDA, INSCRICAO, DT.DESCRICAO, ID_EXERCICIO, D.QTD_PARCELAS, "
                    + " D.VL_TOTAL, P.NOME, D.DT_QUITACAO, DP.CANCELADO_PARCELAMENTO, DP.ID_PARCELAMENTO, "
                    + "PE.EXECUCAO_PROTOCOLO, PE.N_PROCESSO"
                    + " FROM DIVIDA_PARCELAMENTO_CANCELADO DC "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DC.ID_PARCELAMENTO "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON D.ID_DIVIDA = DDP.ID_DIVIDA "
                    + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO   "
                    + " WHERE D.ID_PESSOA = " + id_pessoa + insc_ + " AND CANCELADO_PARCELAMENTO = 1 ";

        } else if (ckbCanceladas.isSelected() && ckbQuitado.isSelected()) {
            cancelados = " UNION " +
                    " SELECT DISTINCT D.ID_DIVIDA, INSCRICAO, DT.DESCRICAO, ID_EXERCICIO, D.QTD_PARCELAS, "
                    + " D.VL_TOTAL, P.NOME, D.DT_QUITACAO, DP.CANCELADO_PARCELAMENTO, DP.ID_PARCELAMENTO ,"
                    + "PE.EXECUCAO_PROTOCOLO , PE.N_PROCESSO"
                    + " FROM DIVIDA_PARCELAMENTO_CANCELADO DC "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DC.ID_PARCELAMENTO "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON D.ID_DIVIDA = DDP.ID_DIVIDA "
                    + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO   "
                    + " WHERE D.ID_PESSOA = " + id_pessoa + quitados + insc_ + " AND CANCELADO_PARCELAMENTO = 1 ";
        } 

        try {            
            // For an open divida the query counts and sums only items still not fully paid
            // (VL_PAGO < VL_PRINCIPAL), so its QTD_PARCELAS and VL_TOTAL cover the outstanding
            // items only. A settled divida has every item paid and keeps them all. The column
            // order must match the UNION branches above, since a UNION pairs columns by position.
            String sql = " SELECT DISTINCT D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, ID_EXERCICIO, COUNT(DI.PARCELA)AS QTD_PARCELAS, SUM(DI.VL_TOTAL) AS VL_TOTAL,\n" +
                    "P.NOME, D.DT_QUITACAO, 0 AS CANCELADO_PARCELAMENTO, DIP.ID_PARCELAMENTO,  PE.EXECUCAO_PROTOCOLO , PE.N_PROCESSO\n" + 
            		"FROM DIVIDA D  \n" + 
            		"INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO  \n" + 
            		"INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n" + 
            		"INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" + 
            		"LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DIP ON DIP.ID_DIVIDA = D.ID_DIVIDA \n" + 
            		"LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP on DDIP.ID_DIVIDA = DIP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DIP.ID_PARCELAMENTO AND DI.ID_DIVIDA_ITEM = DDIP.ID_DIVIDA_ITEM\n" + 
            		"LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON D.ID_DIVIDA = DDP.ID_DIVIDA \n" + 
            		"LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO   \n" + 
            		"WHERE D.DT_CANCELAMENTO IS NULL and (D.DT_QUITACAO IS NOT NULL OR DI.VL_PAGO < DI.VL_PRINCIPAL) AND D.ID_PESSOA = "
                    + id_pessoa + quitados + insc_  + "\n" + 
            		"GROUP BY D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, ID_EXERCICIO, D.QTD_PARCELAS, \n" + 
            		"P.NOME, D.DT_QUITACAO, DIP.ID_PARCELAMENTO,  PE.EXECUCAO_PROTOCOLO, PE.N_PROCESSO " + cancelados + " ORDER BY 2, 3, 4 ";

            // Uses the model's transaction from getTransacao, whereas preencherTabelaBoleto and
            // the writes in geraParcelas use acesso.getConexao.
            ResultSet qry = getTransacao().createStatement().executeQuery (sql);
            // Reset before the loop so that it ends true only if at least one listed divida has a
            // parcelled item.
            temParcelamento = false;
            while (qry.next()) {

                mdl1_linhaEdicao = mdl1.addRow(false);
                
                // One extra query per row. Colours are applied blue, then red, then green, and the
                // last one set wins; a settled row that also has parcelled items shows green when
                // Mostrar Quitados is ticked.
                if (jaParcelado(Long.parseLong(qry.getString("ID_DIVIDA")))) {
                    mdl1_linhaEdicao.setRowForeground(Color.BLUE);
                    temParcelamento = true;
                }
                // Only rows from the cancelled-plan UNION carry 1 here, because the main query
                // selects the literal 0.
                if ((qry.getInt("CANCELADO_PARCELAMENTO") == 1) && ckbCanceladas.isSelected()) {
                    mdl1_linhaEdicao.setRowForeground(Color.RED);
                }
                if ((qry.getDate("DT_QUITACAO") != null) && ckbQuitado.isSelected()) {
                    mdl1_linhaEdicao.setRowForeground(Color.GREEN.darker());
                }

                mdl1_linhaEdicao.getCell(0).setEditable(false);
                // The id is zero-padded to six digits, so 42 becomes "000042";
                // tblDividaMouseClicked parses it back with Long.parseLong, which gives 42 again.
                mdl1_linhaEdicao.setCellData(0, Util.formatarDecimal("000000", qry.getInt("ID_DIVIDA")));
                mdl1_linhaEdicao.setCellData(1, (qry.getString("INSCRICAO")));
                mdl1_linhaEdicao.setCellData(2, (qry.getString("DESCRICAO")));
                mdl1_linhaEdicao.setCellData(3, (qry.getInt("ID_EXERCICIO")));
                // Two-digit padding, so 3 installments show as "03".
                mdl1_linhaEdicao.setCellData(4, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                // Stored as formatted text, so the total column sorts and reads as a string rather
                // than a number.
                mdl1_linhaEdicao.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                // JDBC getInt returns 0 for SQL NULL, so a divida with no installment plan shows 0
                // here.
                mdl1_linhaEdicao.setCellData(6, (qry.getInt("ID_PARCELAMENTO")));
                mdl1_linhaEdicao.setCellData(7, qry.getString("EXECUCAO_PROTOCOLO"));
                mdl1_linhaEdicao.setCellData(8, qry.getString("N_PROCESSO"));
                qry.getObject("CANCELADO_PARCELAMENTO");

                // One entry is added for every grid row, which keeps cancelado aligned with mdl1
                // by row index; tblDividaMouseClicked relies on that alignment. A NULL flag is
                // stored as 0.
                if (qry.getObject("CANCELADO_PARCELAMENTO") == null) {
                    cancelado.add(0);
                } else {
                    cancelado.add(qry.getInt("CANCELADO_PARCELAMENTO"));
                }
                // The name is taken from each row, so the last row's NOME ends up displayed. With
                // no rows, both devedor fields keep their previous text.
                nomeDevedor = qry.getString("NOME");
                txtDevedor1.setText(nomeDevedor);
                txtDevedor2.setText(nomeDevedor);
            }

            mdl1.fireTableDataChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The boleto grid is filtered by the same inscricao that was passed in.
        preencherTabelaBoleto(id_pessoa, inscricao);
        preencherTipoBoleto();
    }

    /**
     * Returns true when the divida has at least one non-cancelled item flagged PARCELADO = 1. A
     * query failure returns false, so the row is simply left uncoloured.
     */
    private boolean jaParcelado(Long id_divida) {
        //Verifica se o item ja foi parcelado
        String sql = " SELECT COUNT (PARCELA)  FROM DIVIDA_ITEM " +
                " WHERE PARCELADO = 1 "
                + " AND DT_CANCELAMENTO IS NULL "
                + " AND ID_DIVIDA = " + id_divida;
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            return qry.getInt(1) > 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the plan's installment with the given number has CANCELADO_PAGAMENTO = 1.
     * A query failure returns false.
     */
    private boolean parcelaCancelada(Long id_parcelamento, int parcela) {
        //Verifica se o pagamento foi cancelado
        String sql = " SELECT COUNT (CANCELADO_PAGAMENTO)  FROM DIVIDA_PARCELAMENTO_ITEM " +
                " WHERE CANCELADO_PAGAMENTO = 1 "
                + " AND ID_PARCELAMENTO = " + id_parcelamento
                + " and PARCELA = " + parcela;
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            return qry.getInt(1) > 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills the four address labels from the divida's DIVIDA_ENDERECO row, combining abbreviation,
     * street name and number. With abbreviation A, street S and number 10 the result is "A S, 10";
     * without an abbreviation, coalesce gives "S, 10". The address and street joins are inner
     * joins, so when no row matches, the labels keep the text of the previously clicked divida.
     */
    private void buscarEndereco(long id, String id_inscricao) {
        //Busca o endereco
    	// @formatter:off
    	String sql = "select coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO as ENDERECO,  \n" +
    			"DE.CEP, coalesce(AB.NOME || ' ', '') || B.NOME as BAIRRO, C.UF as ESTADO, C.NOME as CIDADE, \n" +
    			"coalesce(AC.NOME || ' ', '') || LC.NOME || ', ' || DE.NUMERO_C as ENDERECO_COBRANCA,  \n" +
    			"DE.CEP_C, coalesce(ABC.NOME || ' ', '') || BC.NOME as BAIRRO_COBRANCA, CC.UF as ESTADO_COBRANCA, CC.NOME as CIDADE_COBRANCA \n" +
    			"from DIVIDA D \n" +
    			"inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO\n" +
    			"inner join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n" +
    			"left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n" +
    			"left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n" +
    			"left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n" +
    			"left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n" +
    			"left join BAIRRO BC on BC.ID_BAIRRO = DE.ID_BAIRRO_C and BC.ID_CIDADE = DE.ID_CIDADE_C \n" +
    			"left join CIDADE CC on CC.ID_CIDADE = DE.ID_CIDADE_C \n" +
    			"left join LOGRADOURO LC on LC.ID_LOGRADOURO = DE.ID_LOGRADOURO_C AND LC.ID_CIDADE = DE.ID_CIDADE_C \n" +
    			"left join ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA \n" +
    			"left join ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA \n" +
    			"where D.ID_DIVIDA = "+ id +" and D.INSCRICAO = " + Util.quotarStr(id_inscricao);
    	// @formatter:on
    	
    	try {
			ResultSet qry = getTransacao().createStatement().executeQuery(sql);
			// Only the first matching row is used.
			if(qry.next()){
				lblEndereco.setText(qry.getString("ENDERECO"));
	        	lblBairro.setText(qry.getString("BAIRRO") + " - CEP: " + qry.getString("CEP"));
	        	lblEnderecoC.setText(qry.getString("ENDERECO_COBRANCA"));
	        	lblBairroC.setText(qry.getString("BAIRRO_COBRANCA") + " - CEP: " + qry.getString("CEP_C"));
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }            

    /**
     * Gera e salva o boleto
     */
    @Override
    protected void eventoF3() {
        // salvarRegistro passes the same fixed flags to geraParcelas whatever it receives, so F3
        // inserts new boletos just as F4 does.
        salvarRegistro(true, false);
    }

    /**
     * Gera e salva o boleto
     */
    @Override
    protected void eventoF4() {
        // Runs the same insert path as F3; btnSalvarFecharActionPerformed calls this method and
        // counts the grid rows it adds.
        salvarRegistro(false, true);
    }

    @Override
    protected void eventoF5() {
        // Closing goes through fechar, which also runs the callback.
        cancelar();
    }

    @Override
    protected void eventoF6() {
    }

    /**
     * Delegates to fechar, so closing with F5 notifies the callback in the same way.
     */
    private void cancelar() {            
        fechar();

    }        

    /**
     * Preenche a tabela de boletos nao cancelados da pessoa e inscricao
     */
    private boolean preencherTabelaBoleto(int id_pessoa, String inscricao) {
        // removeAll removes child components from the table; the rows themselves are cleared
        // through mdl2 on the next line.
        tblParcelaBoleto.removeAll();
        mdl2.clearRows();
        // Only boletos with CANCELADO = 0 are listed, so rows flagged by excluirRegistro disappear
        // on reload. The inner join also leaves out recibos whose ID_TIPO_BOLETO has no
        // DIVIDA_TIPO_BOLETO entry. Rows are ordered by id.
        String sql = " SELECT ID_RECIBO, INSCRICAO, NOSSO_NUMERO, TB.NOME ,DT_VENCIMENTO, VALOR, DESCRICAO,  VL_PAGO, DT_PAGAMENTO,DT_BAIXA, LOTE "
                + " FROM DIVIDA_RECIBO R "
                + " INNER JOIN DIVIDA_TIPO_BOLETO TB ON TB.ID_TIPO_BOLETO=R.ID_TIPO_BOLETO "
                + "WHERE ID_PESSOA = " + id_pessoa + " AND INSCRICAO= " + Util.quotarStr(inscricao) + " AND CANCELADO= 0 ORDER BY 1";

        try {
            // Reads on the same connection that geraParcelas and excluirRegistro commit on, so
            // their changes show up immediately.
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);

            while (qry.next()) {
                mdl2_linhaEdicao = mdl2.addRow();
                // Column 0 holds an Integer. tblParcelaBoletoMouseClicked reads it as a Number,
                // since rows added by geraParcelas hold a Long here instead.
                mdl2_linhaEdicao.setCellData(0, qry.getInt("ID_RECIBO"));
                mdl2_linhaEdicao.setCellData(1, qry.getString("INSCRICAO"));
                mdl2_linhaEdicao.setCellData(2, qry.getLong("NOSSO_NUMERO"));
                mdl2_linhaEdicao.setCellData(3, qry.getString("NOME"));
                // Dates are stored as Brazilian-format strings, and numeric values as formatted
                // text.
                mdl2_linhaEdicao.setCellData(4, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
                mdl2_linhaEdicao.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VALOR")));
                mdl2_linhaEdicao.setCellData(6, qry.getString("DESCRICAO"));
                mdl2_linhaEdicao.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
                mdl2_linhaEdicao.setCellData(8, Util.parseSqlToBrDate(qry.getDate("DT_PAGAMENTO")));
                mdl2_linhaEdicao.setCellData(9, Util.parseSqlToBrDate(qry.getDate("DT_BAIXA")));
                // A NULL LOTE shows as 0, because getInt returns 0 for SQL NULL.
                mdl2_linhaEdicao.setCellData(10, qry.getInt("LOTE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is always false, and the callers shown here ignore it.
        return false;
    }

    /**
     * Validates the form, then generates and inserts one boleto per installment. limpar is false,
     * so the new rows are appended below the boletos already in the grid.
     */
    public void salvarRegistro(boolean inserirNovo, boolean fechar) {

        if (!permitirSalvar()) {
            return;
        }

        // salvar is true and alterar false, so every installment gets a new id and its own
        // committed insert.
        geraParcelas(true, false, false);

    }

    /**
     * Updates the boleto whose id is in txtIdRecibo. The same form validation applies, so forma de
     * pagamento and qtd parcelas must still be filled in even though only one row is changed.
     */
    public void alterarRegistro() {

        if (!permitirSalvar()) {
            return;
        }

        // With alterar set, geraParcelas updates on its first pass and returns, so qtd parcelas
        // must be at least 1 for the update to run.
        geraParcelas(false, false, true);

    }

    /**
     * Clears the key and the central panel's fields, then opens a new transaction.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
    }

    @Override
    public void fechar() {
        // The parent closes the screen first, and the callback runs afterwards.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Resets the issuing form. Save is re-enabled because loading an existing boleto disables it,
     * the first tab is selected, the static lista is emptied and the issuing tab's fields,
     * including txtIdRecibo, are cleared.
     */
    private void novoParcelamento() {
        btnSalvarFechar.setEnabled(true);
        tbdDivida.setSelectedIndex(0);
        lista.clear();
        Util.limparCampos(AbaEmitirBoleto);

        // Must come after limparCampos, or the emission date and devedor name would be wiped
        // again.
        preencherCamposPrincipais();
        txtDtEmissao.setText(Util.hoje());

        todasSelecionada = false;
        selecionados = false;
        todasSelecionada = false;
        // linhaSelecionada and id_parcelamento go back to their starting values of 0.
        linhaSelecionada = 0;
        id_parcelamento = 0L;
    }

    /**
     * Checks the fields in order. The first one that fails shows an alert, takes focus and returns
     * false. The date checks strip "/" and spaces, so an untouched mask "  /  /    " counts as
     * blank.
     */
    private boolean permitirSalvar() {

        if (Util.desmascarar("/ ", txtDtEmissao.getText()).length() == 0) {
            Util.mensagemAlerta("Campo Data Emissão em branco!");
            txtDtEmissao.requestFocus();
            return false;
        } else if (txtFormaPgto.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Campo Forma de Pagamento em branco!");
            txtFormaPgto.requestFocus();
            return false;
        } else if (txtQtdParcelas.getText().length() == 0) {
            Util.mensagemAlerta("Campo Qtd. Parcelas em branco!");
            txtQtdParcelas.requestFocus();
            return false;
        } else if (Util.desmascarar("/ ", txtVencimento.getText()).length() == 0) {
            Util.mensagemAlerta("Campo Data 1.º Vencimento em branco!");
            txtVencimento.requestFocus();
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

    /**
     * Adds the nine columns in the order that iniciarCadastro writes cell indices 0 to 8;
     * reordering here would shift every value into the wrong column.
     */
    private void iniciarTabelaDivida() {
        tblDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        mdl1 = (EddyTableModel) tblDivida.getModel();

        // adiciona colunas na tabela
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Dívida");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tipo Dívida");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercício");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Qtd. Parcela");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N.º Parcelamento");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N.º Execução");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N.º Processo");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);


        // Several rows can be selected, but the handlers read only getSelectedRow, which is the
        // first selected row.
        tblDivida.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        //Define o renderizador e a largura das colunas
        for (int i = 0; i < tblDivida.getColumnModel().getColumnCount(); i++) {
            tblDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida.getColumnModel().getColumn(i).setPreferredWidth(125);
        }
        int[] tamanhoColunas = null;
        // Ten widths are listed, but the loop stops at the column count of nine, so only the first
        // nine are applied.
        tamanhoColunas = new int[]{53, 55, 80, 80, 70, 80, 90, 90, 90, 90};
        for (int i = 0; i < tblDivida.getColumnModel().getColumnCount(); i++) {
            tblDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

    }

    /**
     * Creates a new model on every call and installs it on the static table, which discards any
     * previous rows. Alterar and Excluir call this before preencherTabelaBoleto to rebuild the
     * grid from scratch.
     */
    private void iniciarTabelaParcelaBoleto() {
        tblParcelaBoleto.setFont(new java.awt.Font("Dialog", 0, 11));
        mdl2 = new EddyTableModel();
        tblParcelaBoleto.setModel(mdl2);
        // Eleven columns. preencherTabelaBoleto fills all of them, while rows added by
        // geraParcelas fill only columns 0 to 6.
        EddyTableModel.Column c1 = new EddyTableModel.Column();
        c1.setColumn("Nº Boleto ");
        c1.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn("Inscrição");
        c1.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn("Nosso Numero");
        c1.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn("Tipo Boleto");
        c1.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn("Dt Vencimento");
        c1.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn(" Valor ");
        c1.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn(" Descrição ");
        c1.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn(" Vl Pago");
        c1.setAlign(SwingConstants.RIGHT);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn(" Dt Pagto");
        c1.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn(" Dt Baixa");
        c1.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c1);
        c1 = new EddyTableModel.Column();
        c1.setColumn(" Lote");
        c1.setAlign(SwingConstants.CENTER);
        mdl2.addColumn(c1);

        // Re-attaches the table to the third tab's scroll pane after its model has been replaced.
        ScrollParc.setViewportView(tblParcelaBoleto);
        ScrollParc.createHorizontalScrollBar();

        // Auto-resize is off for this table, so each column keeps its width of 140 and the pane
        // scrolls horizontally.
        for (int i = 0; i < tblParcelaBoleto.getColumnModel().getColumnCount(); i++) {
            tblParcelaBoleto.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelaBoleto.getColumnModel().getColumn(i).setPreferredWidth(140);
        }

    }

    /**
     * Also called by novoParcelamento right after its fields are cleared; it refills the date with
     * today and both devedor fields with the current name.
     */
    private void preencherCamposPrincipais() {
        txtDtEmissao.setText(Util.hoje());
        txtDevedor1.setText(nomeDevedor);
        txtDevedor2.setText(nomeDevedor);
    }

    /**
     * Each type becomes a Valor whose alias is the name and whose value is the id. geraParcelas
     * writes that value as ID_TIPO_BOLETO and compares it with 1. Items are appended to whatever
     * the combo already holds.
     */
    private void preencherTipoBoleto() {
        String sql = " SELECT ID_TIPO_BOLETO, NOME "
                + " FROM DIVIDA_TIPO_BOLETO ORDER BY ID_TIPO_BOLETO";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtTipoBoleto.addItem(valor);
            }
            qry.getStatement().close();
            // No type is preselected, so the user has to pick one before saving.
            txtTipoBoleto.setSelectedIndex(-1);

        } catch (Exception e) {
            // Unlike the other loaders, a failure here is rethrown unchecked and reaches whoever
            // started the load.
            throw new RuntimeException(e);

        }
    }

    /**
     * Sums the non-cancelled item totals of every unsettled divida of the person. When no rows
     * match, SUM returns NULL and getDouble gives 0, so the field shows zero; on a failure it
     * keeps the starting 0.0.
     */
    @SuppressWarnings("deprecation")
    private void calculaValorTotalGeral(Integer id_pessoa) {
        //Calcula o valor total  (SUM)
        // @formatter:off
        Double totalGeral = 0.0;
        String sql = " SELECT SUM(DI.VL_TOTAL)"
                + "FROM DIVIDA_ITEM DI "
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                + " WHERE D.ID_PESSOA = " + id_pessoa
                + " AND D.DT_QUITACAO IS NULL "
                + " AND DI.DT_CANCELAMENTO IS NULL ";
        // @formatter:on
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            {
                totalGeral = qry.getDouble(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtTotal.setText(Util.formatarDecimal("###,###,##0.00", totalGeral));
    }

    /**
     * salvar inserts one new recibo per installment; alterar updates the recibo in txtIdRecibo on
     * the first pass and returns; limpar clears the grid first. Day, month and year of the first
     * due date are read once, and each pass builds its date from them, so weekend shifts never
     * carry over. Every installment gets the full txtValor amount: three installments at 100,00
     * create three boletos of 100,00 each.
     */
    private void geraParcelas(Boolean salvar, Boolean limpar, Boolean alterar) {

        Long id_boleto = (long) 0;
        int id_pessoa = (Integer) campoId_chave.getValor();
        int qtd_parcelas = 0;
        int parcela = 0;
        int dia = Util.getDia(Util.parseBrStrToDate(txtVencimento.getText()));
        int mes = Util.getMes(Util.parseBrStrToDate(txtVencimento.getText()));
        int ano = Util.getAno(Util.parseBrStrToDate(txtVencimento.getText()));

        // Zero or a missing count means the loop does not run, so nothing is inserted, updated or
        // shown.
        qtd_parcelas = Util.extrairInteiro(txtQtdParcelas.getText());
        Date dt_emissao = Util.parseBrStrToDate(txtDtEmissao.getText());
        double valor_boleto = Util.parseBrStrToDouble(txtValor.getText());
        Long nosso_numero = (long) 0;
        String descricao = null;

        if (limpar) {
            tblParcelaBoleto.removeAll();
            mdl2.clearRows();
        }

        Date dt_vencimento = null;
        for (int i = 0; i < qtd_parcelas; i++) {
        	SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// SimpleDateFormat is lenient by default, so a day past the month's end rolls into
				// the next month; day 31 in month 4 becomes day 1 of month 5.
				dt_vencimento = f.parse(ano+"-"+mes+"-"+dia);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// Testa Sabado/Domingo:			
			java.util.Calendar c = java.util.Calendar.getInstance();
			// The weekday is read before any shift, so at most one of the two shifts below
			// applies.
			c.setTime(dt_vencimento);
			
			// 86400000 ms is one day. With postegar equal to 1, Saturday moves back one day and
			// Sunday back two, both landing on Friday; otherwise Saturday moves forward two days
			// and Sunday forward one, landing on Monday.
			if(Global.postegar == 1){ //Antecipa para sexta-feira
				if(c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY){
					dt_vencimento.setTime(dt_vencimento.getTime() - 86400000);
				}if(c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY){
					dt_vencimento.setTime(dt_vencimento.getTime() - 172800000);
				}
			}else{ //Proximo dia util
				if(c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY){
					dt_vencimento.setTime(dt_vencimento.getTime() + 172800000);
				}if(c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY){
					dt_vencimento.setTime(dt_vencimento.getTime() + 86400000);
				}	
			}
			
            // The installment number is 1-based, so the third pass gives 3.
            parcela = i + 1;
            String sql = "";
                                  
            if (salvar) {
                // MAX + 1 is read on the connection that commits each insert, so consecutive
                // installments get consecutive ids: a maximum of 120 yields 121, then 122.
                id_boleto = novoIdBoleto();
                if (((Valor) txtTipoBoleto.getSelectedItem()).getValor().equals(1)) {
                	parcela = 98;
                } // Tipo de boleto 1 usa a parcela 98 no nosso numero
                
                // The nosso numero is derived from the installment number (98 for type 1) and the
                // new boleto id.
                nosso_numero = Calculo.gerarNossoNumero1(parcela, id_boleto);
                descricao = txtDescricao.getText();
                
                sql = " INSERT INTO DIVIDA_RECIBO (ID_RECIBO, ID_PESSOA,  INSCRICAO,"
                        + "DT_EMISSAO, DT_VENCIMENTO,DESCRICAO, VALOR,NOSSO_NUMERO, ID_TIPO_BOLETO ) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

                try {
                    PreparedStatement s = acesso.getConexao().prepareStatement(sql);
                    s.setLong(1, id_boleto);
                    s.setInt(2, id_pessoa);
                    s.setString(3, inscricao);
                    s.setDate(4, toSqlDate(dt_emissao));
                    s.setDate(5, toSqlDate(dt_vencimento));
                    s.setString(6, descricao);
                    s.setDouble(7, valor_boleto);
                    s.setLong(8, nosso_numero);
                    s.setObject(9, ((Valor) txtTipoBoleto.getSelectedItem()).getValor());
                    // The selected type's id is written as ID_TIPO_BOLETO, so a type must be
                    // selected before saving.
                    s.executeUpdate();
                    // Each installment is committed on its own. A failure on one row is reported
                    // and ends the generation, so no grid row is added for it.
                    acesso.getConexao().commit();
                    s.close();
                } catch (Exception e) {
                    Util.erro("Falha ao gerar boleto.", e);
                    return;
                }
            }
            // Runs only on the first pass: it writes the form's dates, value, descricao, type and
            // a recomputed nosso numero to the recibo in txtIdRecibo, then reloads the grid and
            // returns.
            if (alterar) {
                                                
                if (((Valor) txtTipoBoleto.getSelectedItem()).getValor().equals(1)) {
                	parcela = 98;
                }  // Tipo de boleto 1 usa a parcela 98 no nosso numero
                
                // Uses the existing boleto id rather than a new one, with installment 1 or 98, so
                // the nosso numero is rebuilt from the same inputs an insert would use.
                nosso_numero = Calculo.gerarNossoNumero1(parcela, Long.parseLong(txtIdRecibo.getText()));
                descricao = txtDescricao.getText();
                
                String sql_update = " UPDATE DIVIDA_RECIBO SET  DT_EMISSAO = ?" +
                        ",  DT_VENCIMENTO = ?" +
                        ",  DESCRICAO = ?" +
                        ",  VALOR = ?" +
                        ",  ID_TIPO_BOLETO = ?" +
                        ",  NOSSO_NUMERO = ?" +
                        " WHERE ID_RECIBO = ?";
                try {
                    PreparedStatement pstmt = acesso.getConexao().prepareStatement(sql_update);
                    pstmt.setDate(1, toSqlDate(dt_emissao));
                    pstmt.setDate(2, toSqlDate(dt_vencimento));
                    pstmt.setString(3, descricao);
                    pstmt.setDouble(4, valor_boleto);
                    pstmt.setObject(5, ((Valor) txtTipoBoleto.getSelectedItem()).getValor());
                    pstmt.setLong(6, nosso_numero);
                    pstmt.setLong(7, Long.parseLong(txtIdRecibo.getText().trim()));

                    pstmt.executeUpdate();
                    // A failure here is only printed, and the grid is reloaded in either case, so
                    // the unchanged row still shows.
                    acesso.getConexao().commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                iniciarTabelaParcelaBoleto();
                preencherTabelaBoleto(id_pessoa, inscricao);
                tbdDivida.setSelectedIndex(2);
                return;
            }

            // Reached only when inserting. Each new boleto shows up immediately on the third tab
            // without reloading from the database.
            tbdDivida.setSelectedIndex(2);
            mdl2_linhaEdicao = mdl2.addRow();
            mdl2_linhaEdicao.getCell(0).setEditable(false);
            // Stores a Long, while reloaded rows hold an Integer; readers of column 0 have to
            // allow for both.
            mdl2_linhaEdicao.setCellData(0, id_boleto);
            mdl2_linhaEdicao.setCellData(1, inscricao);
            mdl2_linhaEdicao.setCellData(2, nosso_numero);
            // The Tipo Boleto column receives the two-digit installment number here, for example
            // "02" or "98", not the type name.
            mdl2_linhaEdicao.setCellData(3, Util.formatarDecimal("00", parcela));
            mdl2_linhaEdicao.setCellData(4, Util.parseSqlToBrDate(dt_vencimento));
            mdl2_linhaEdicao.setCellData(5, Util.formatarDecimal("###,###,##0.00", valor_boleto));
            mdl2_linhaEdicao.setCellData(6, descricao);
            // After the loop txtIdRecibo holds the last generated id, so Alterar or Excluir would
            // act on the final installment.
            txtIdRecibo.setText(id_boleto.toString());

            // Proxima parcela vence no mes seguinte
            if (++mes > 12) {
                mes = 1;
                ano++;
            }
        }
    }

    /**
     * Soft-deletes the boleto in txtIdRecibo by setting CANCELADO = 1 once the user confirms;
     * preencherTabelaBoleto then leaves it out. An empty or invalid id fails to parse, is only
     * printed, and the grid is still reloaded.
     */
    private void excluirRegistro() {
        int id_pessoa = (Integer) campoId_chave.getValor();

        if (!Util.confirmado("Tem certeza que deseja excluir este boleto?")) {
            return;
        }
        String sql_update = " UPDATE DIVIDA_RECIBO SET  CANCELADO = 1" +
                " WHERE ID_RECIBO = ?";
        try {
            PreparedStatement pstmt = acesso.getConexao().prepareStatement(sql_update);
            pstmt.setLong(1, Long.parseLong(txtIdRecibo.getText().trim()));

            pstmt.executeUpdate();
            acesso.getConexao().commit();
            Util.mensagemInformacao("Boleto excluído com sucesso!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        iniciarTabelaParcelaBoleto();
        preencherTabelaBoleto(id_pessoa, inscricao);
        tbdDivida.setSelectedIndex(2);
    }

    private static java.sql.Date toSqlDate(Date data) {
        // null passes through as null, and the time in milliseconds is kept unchanged.
        return data == null ? null : new java.sql.Date(data.getTime());
    }

    /**
     * Returns MAX(ID_RECIBO) + 1. On an empty table MAX is NULL and getLong gives 0, so the first
     * id is 1; a failed query also returns 1.
     */
    private Long novoIdBoleto() {
        String sql = " SELECT MAX(ID_RECIBO) FROM DIVIDA_RECIBO";
        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            qry.next();
            Long id_boleto = qry.getLong(1) + 1;
            qry.close();
            return id_boleto;
        } catch (Exception e) {
            e.printStackTrace();
            return (long) 1;
        }
    }
        
    @SuppressWarnings("deprecation")
    private String somaMes(String data) {
    	int dia = 0;
    	int mes = 0;
    	int ano = 0;
    	Date data_somada = null;
    	
    	dia = Integer.parseInt(data.substring(0, 2));    		
    	mes = Integer.parseInt(data.substring(3, 5)) + 1;
    	ano = Integer.parseInt(data.substring(6, 10));
  
    	if(mes > 12){
    		mes = 1;
    		ano++;
    	}
    		
    	SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			data_somada = f.parse(ano + "-" + mes + "-" + dia);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Testa Sabado/Domingo:			
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(data_somada);
			
		// The same one-day and two-day millisecond shifts as in geraParcelas, chosen by
		// Global.postegar.
		if(Global.postegar == 1){ //Antecipa para sexta-feira
			if(c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY){
				data_somada.setTime(data_somada.getTime() - 86400000);
			}if(c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY){
				data_somada.setTime(data_somada.getTime() - 172800000);
			}
		}else{ //Proximo dia util
			if(c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY){
				data_somada.setTime(data_somada.getTime() + 172800000);
			}if(c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY){
				data_somada.setTime(data_somada.getTime() + 86400000);
			}	
		}
			
    	return Util.parseSqlToBrDate(data_somada);
    }
    
    /**
     * The index follows the combo's item order: 0 is the blank entry and changes nothing. 1 sets a
     * single installment due today and locks the count. 2 and 4 clear the count and set the due
     * date to one month ahead. 3 keeps the count, sets today as the due date and leaves the count
     * editable.
     */
    private void formaPagamento(int index) {
        if (index == 1) {
            txtQtdParcelas.setText("01");
            txtVencimento.setText(Util.hoje());
            txtQtdParcelas.setEditable(false);
            txtVencimento.requestFocus();
        } else if (index == 2) {
            txtQtdParcelas.setText("");
            // somaMes moves the date off a weekend, so the suggested first due date may not fall
            // exactly one month ahead.
            txtVencimento.setText(somaMes(Util.hoje())); 
            txtQtdParcelas.setEditable(true);
            txtQtdParcelas.requestFocus();
        } else if (index == 3) {
            txtVencimento.setText(Util.hoje());
            txtQtdParcelas.setEditable(true);
            txtQtdParcelas.requestFocus();
        } else if (index == 4) {
            txtQtdParcelas.setText("");        	
            txtVencimento.setText(somaMes(Util.hoje()));
            txtQtdParcelas.setEditable(true);
            txtQtdParcelas.requestFocus();	
        }
    }

    /**
     * Loads one recibo into the issuing form and keeps its type id in id_tipo_boleto. Forma de
     * pagamento and qtd parcelas are not set here, so they keep their previous values, which
     * permitirSalvar still checks before Alterar.
     */
    private void carregaBoleto(int id_recibo) {
        String mov = " SELECT ID_RECIBO, DT_EMISSAO, R.ID_TIPO_BOLETO, VALOR, DT_VENCIMENTO, DESCRICAO "
                + "FROM DIVIDA_RECIBO R "
                + "INNER JOIN DIVIDA_TIPO_BOLETO TB ON TB.ID_TIPO_BOLETO = R.ID_TIPO_BOLETO  "
                + "WHERE ID_RECIBO = " + id_recibo;
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(mov);
           
            if (rs.next()) {
                txtIdRecibo.setText(Util.parseSqlInt(rs.getInt("ID_RECIBO")));
                txtDtEmissao.setText(Util.parseSqlToBrDate(rs.getString("DT_EMISSAO")));                
                id_tipo_boleto = rs.getInt("ID_TIPO_BOLETO");                
                txtTipoBoleto.setSelectedItem(new Valor(id_tipo_boleto, null));
                txtValor.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VALOR")));
                txtVencimento.setText(Util.parseSqlToBrDate(rs.getString("DT_VENCIMENTO")));
                txtDescricao.setText(rs.getString("DESCRICAO"));                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void eventoF11() {
    }

    // Variables declaration - do not modify                     
    private JPanel AbaDivida;
    public static JPanel AbaEmitirBoleto;
    private JScrollPane ScrollParc;
    public EddyLinkLabel btnAjuda;
    private JButton btnAlterar;
    private JButton btnAlterar1;
    private JButton btnCancelar;
    private JButton btnImprimirBoleto;
    private JButton btnNovo;
    private JButton btnSalvarFechar;
    private JCheckBox ckbCanceladas;
    private JCheckBox ckbQuitado;
    private ButtonGroup grupoTipoParcelamento;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel2;
    private JLabel jLabel22;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel8;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator6;
    private JLabel lblBairro;
    private JLabel lblBairroC;
    private JLabel lblEndereco;
    private JLabel lblEnderecoC;
    private EddyLinkLabel lkImprimirExtrato;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrollDivida;
    private JTabbedPane tbdDivida;
    private JTable tblDivida;
    public static JTable tblParcelaBoleto;
    private JTextArea txtDescricao;
    private JTextField txtDevedor1;
    private JTextField txtDevedor2;
    private EddyFormattedTextField txtDtEmissao;
    private JComboBox txtFormaPgto; //Forma de pagamento
    /**
     * Read-only field holding the boleto id that Alterar and Excluir act on; carregaBoleto and
     * geraParcelas set it, and novoParcelamento clears it with the other form fields.
     */
    private JTextField txtIdRecibo;
    private JTextField txtQtdParcelas;
    private JComboBox txtTipoBoleto;
    private EddyNumericField txtTotal;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;

    /**
     * Builds three tabs in a fixed order: index 0 is the dividas, 1 the issuing form and 2 the
     * generated boletos. The code switches tabs by these indices, so adding or moving a tab
     * changes their meaning.
     */
    private void initComponents() {

        grupoTipoParcelamento = new ButtonGroup();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlBaixo = new JPanel();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnNovo = new JButton();
        btnImprimirBoleto = new JButton();
        btnAlterar = new JButton();
        btnAlterar1 = new JButton();
        btnAjuda = new EddyLinkLabel();
        tbdDivida = new JTabbedPane();
        AbaDivida = new JPanel();
        pnlCentro = new JPanel();
        scrollDivida = new JScrollPane();
        tblDivida = new JTable();
        txtDevedor1 = new JTextField();
        jLabel22 = new JLabel();
        jLabel28 = new JLabel();
        txtTotal = new EddyNumericField();
        ckbCanceladas = new JCheckBox();
        lkImprimirExtrato = new EddyLinkLabel();
        jSeparator4 = new JSeparator();
        ckbQuitado = new JCheckBox();
        jPanel5 = new JPanel();
        jLabel35 = new JLabel();
        jLabel38 = new JLabel();
        jLabel37 = new JLabel();
        lblEndereco = new JLabel();
        jLabel36 = new JLabel();
        lblBairro = new JLabel();
        lblBairroC = new JLabel();
        lblEnderecoC = new JLabel();
        jLabel30 = new JLabel();
        jLabel31 = new JLabel();
        jLabel33 = new JLabel();
        jLabel34 = new JLabel();
        AbaEmitirBoleto = new JPanel();
        jLabel1 = new JLabel();
        txtDtEmissao = new EddyFormattedTextField();
        jLabel2 = new JLabel();
        jLabel14 = new JLabel();
        txtIdRecibo = new JTextField();
        jLabel15 = new JLabel();
        txtDevedor2 = new JTextField();
        jSeparator1 = new JSeparator();
        jLabel25 = new JLabel();
        jLabel27 = new JLabel();
        jLabel11 = new JLabel();
        txtFormaPgto = new JComboBox<String>();
        txtVencimento = new EddyFormattedTextField();
        txtQtdParcelas = new JTextField();
        jSeparator3 = new JSeparator();
        jLabel12 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtDescricao = new JTextArea();
        txtValor = new EddyNumericField();
        txtTipoBoleto = new JComboBox<Valor>();
        jLabel26 = new JLabel();
        ScrollParc = new JScrollPane();
        tblParcelaBoleto = new JTable();

        setBackground(Color.white);
        addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(Color.white);
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Guia para Pagamento Jurídico:");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlTopoLayout.createSequentialGroup().add(jLabel8).addContainerGap(614, Short.MAX_VALUE)).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlTopoLayout.createSequentialGroup().add(jLabel8).addPreferredGap(LayoutStyle.RELATED).add(jSeparator6)));
        add(pnlTopo, BorderLayout.NORTH);

        btnSalvarFechar.setBackground(new java.awt.Color(250, 250, 250));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setIcon(new ImageIcon(this.getClass().getResource("/img/save.png")));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar ");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setIcon(new ImageIcon(this.getClass().getResource("/img/door_out.png")));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnNovo.setBackground(new java.awt.Color(250, 250, 250));
        btnNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnNovo.setIcon(new ImageIcon(this.getClass().getResource("/img/show-list.gif")));
        btnNovo.setMnemonic('F');
        btnNovo.setText("Novo Boleto");
        btnNovo.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNovoActionPerformed(evt);
            }
        });

        btnImprimirBoleto.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimirBoleto.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimirBoleto.setIcon(new ImageIcon(this.getClass().getResource("/img/impressora_16.png")));
        btnImprimirBoleto.setMnemonic('F');
        btnImprimirBoleto.setText(" Imprimir Boleto");
        btnImprimirBoleto.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirBoletoActionPerformed(evt);
            }
        });

        btnAlterar.setBackground(new java.awt.Color(250, 250, 250));
        btnAlterar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnAlterar.setIcon(new ImageIcon(this.getClass().getResource("/img/edit.png")));
        btnAlterar.setMnemonic('F');
        btnAlterar.setText("Alterar");
        btnAlterar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarActionPerformed(evt);
            }
        });

        btnAlterar1.setBackground(new java.awt.Color(250, 250, 250));
        btnAlterar1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnAlterar1.setIcon(new ImageIcon(this.getClass().getResource("/img/cancelar_16.png")));
        btnAlterar1.setMnemonic('F');
        btnAlterar1.setText("Excluir");
        btnAlterar1.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterar1ActionPerformed(evt);
            }
        });

        btnAjuda.setIcon(new ImageIcon(this.getClass().getResource("/img/ajuda_17.png")));
        btnAjuda.setText("Ajuda");
        btnAjuda.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAjuda.setName("");
        btnAjuda.setOpaque(false);
        btnAjuda.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnAjudaMouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnAlterar).addPreferredGap(LayoutStyle.RELATED).add(btnAlterar1).add(7, 7, 7).add(btnImprimirBoleto).addPreferredGap(LayoutStyle.UNRELATED).add(btnAjuda, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 29, Short.MAX_VALUE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(12, 12, 12).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnNovo).add(btnCancelar).add(btnAlterar).add(btnImprimirBoleto).add(btnAlterar1).add(btnAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(13, Short.MAX_VALUE)));
        add(pnlBaixo, BorderLayout.PAGE_END);

        tbdDivida.setFont(new java.awt.Font("Dialog", 0, 11));

        pnlCentro.setBackground(Color.white);

        scrollDivida.setAutoscrolls(true);

        tblDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        // iniciarTabelaDivida later fetches this model and adds its columns.
        tblDivida.setModel(new EddyTableModel());
        tblDivida.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDividaMouseClicked(evt);
            }
        });
        scrollDivida.setViewportView(tblDivida);

        txtDevedor1.setEditable(false);
        txtDevedor1.setFont(new java.awt.Font("Dialog", 1, 13));
        txtDevedor1.setForeground(Color.red);
        txtDevedor1.setDisabledTextColor(new java.awt.Color(255, 255, 255));

        jLabel22.setForeground(Color.red);
        jLabel22.setText("Devedor:");

        jLabel28.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel28.setText("Total:");

        txtTotal.setEditable(false);
        txtTotal.setFocusable(false);
        txtTotal.setFont(new java.awt.Font("Dialog", 1, 12));

        ckbCanceladas.setBackground(new java.awt.Color(255, 255, 255));
        ckbCanceladas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckbCanceladas.setText("Mostrar Canceladas");
        ckbCanceladas.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckbCanceladasActionPerformed(evt);
            }
        });

        lkImprimirExtrato.setForeground(new java.awt.Color(0, 51, 255));
        lkImprimirExtrato.setIcon(new ImageIcon(this.getClass().getResource("/img/impressora_16.png")));
        lkImprimirExtrato.setText("Imprimir Extrato");
        lkImprimirExtrato.setFont(new java.awt.Font("Dialog", 0, 11));
        lkImprimirExtrato.setOpaque(false);
        lkImprimirExtrato.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lkImprimirExtratoMouseClicked(evt);
            }
        });

        ckbQuitado.setBackground(new java.awt.Color(255, 255, 255));
        ckbQuitado.setFont(new java.awt.Font("Dialog", 0, 11));
        ckbQuitado.setText("Mostrar Quitados");
        ckbQuitado.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckbQuitadoActionPerformed(evt);
            }
        });

        jPanel5.setBackground(new java.awt.Color(250, 250, 250));
        jPanel5.setBorder(BorderFactory.createLineBorder(new java.awt.Color(213, 213, 213)));

        jLabel35.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel35.setText("Endereço:");

        jLabel38.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel38.setText("Bairro de Cobrança");

        jLabel37.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel37.setText("Endereço de Cobrança");

        lblEndereco.setBackground(new java.awt.Color(255, 255, 255));
        lblEndereco.setFont(new java.awt.Font("Dialog", 1, 11));
        lblEndereco.setForeground(Color.blue);
        lblEndereco.setOpaque(true);

        jLabel36.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel36.setText("Bairro");

        lblBairro.setBackground(new java.awt.Color(255, 255, 255));
        lblBairro.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBairro.setForeground(Color.blue);
        lblBairro.setOpaque(true);

        lblBairroC.setBackground(new java.awt.Color(255, 255, 255));
        lblBairroC.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBairroC.setForeground(new java.awt.Color(0, 156, 58));
        lblBairroC.setOpaque(true);

        lblEnderecoC.setBackground(new java.awt.Color(255, 255, 255));
        lblEnderecoC.setFont(new java.awt.Font("Dialog", 1, 11));
        lblEnderecoC.setForeground(new java.awt.Color(0, 156, 58));
        lblEnderecoC.setOpaque(true);

        jLabel30.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabel30.setForeground(Color.blue);
        jLabel30.setIcon(new ImageIcon(this.getClass().getResource("/img/leg_4.png")));
        jLabel30.setText("Parceladas");

        jLabel31.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabel31.setIcon(new ImageIcon(this.getClass().getResource("/img/leg_6.png")));
        jLabel31.setText("Em aberto");

        jLabel33.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabel33.setForeground(Color.red);
        jLabel33.setIcon(new ImageIcon(this.getClass().getResource("/img/leg_1.png")));
        jLabel33.setText("Canceladas");

        jLabel34.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabel34.setForeground(new java.awt.Color(0, 153, 51));
        jLabel34.setIcon(new ImageIcon(this.getClass().getResource("/img/leg_0.png")));
        jLabel34.setText("Quitadas");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup().addContainerGap(464, Short.MAX_VALUE).add(jLabel30).addPreferredGap(LayoutStyle.RELATED).add(jLabel31).addPreferredGap(LayoutStyle.RELATED).add(jLabel33).addPreferredGap(LayoutStyle.RELATED).add(jLabel34).addContainerGap()).add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel37).add(lblEndereco, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE).add(lblEnderecoC, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE).add(jLabel35)).addPreferredGap(LayoutStyle.RELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jLabel38).add(GroupLayout.LEADING, jLabel36).add(GroupLayout.LEADING, lblBairroC, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE).add(lblBairro, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)).addContainerGap())));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel33).add(jLabel31).add(jLabel30).add(jLabel34)).addContainerGap(134, Short.MAX_VALUE)).add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup().add(jLabel35).addPreferredGap(LayoutStyle.RELATED)).add(jPanel5Layout.createSequentialGroup().add(jLabel36).addPreferredGap(LayoutStyle.RELATED))).add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING, false).add(jPanel5Layout.createSequentialGroup().add(lblEndereco, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel37).addPreferredGap(LayoutStyle.RELATED).add(lblEnderecoC, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).add(jPanel5Layout.createSequentialGroup().add(lblBairro, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel38).addPreferredGap(LayoutStyle.RELATED).add(lblBairroC, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))).addContainerGap(50, Short.MAX_VALUE))));

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, scrollDivida, GroupLayout.DEFAULT_SIZE, 751, Short.MAX_VALUE).add(GroupLayout.LEADING, jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, jSeparator4, GroupLayout.DEFAULT_SIZE, 751, Short.MAX_VALUE).add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup().add(ckbCanceladas).add(18, 18, 18).add(ckbQuitado).addPreferredGap(LayoutStyle.RELATED, 410, Short.MAX_VALUE).add(lkImprimirExtrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup().add(jLabel22).add(2, 2, 2).add(txtDevedor1, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE).add(221, 221, 221).add(jLabel28).addPreferredGap(LayoutStyle.RELATED).add(txtTotal, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel22).add(txtDevedor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel28).add(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(scrollDivida, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(jSeparator4, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(ckbCanceladas, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE).add(ckbQuitado, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE).add(lkImprimirExtrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        GroupLayout AbaDividaLayout = new GroupLayout(AbaDivida);
        AbaDivida.setLayout(AbaDividaLayout);
        AbaDividaLayout.setHorizontalGroup(AbaDividaLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        AbaDividaLayout.setVerticalGroup(AbaDividaLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        tbdDivida.addTab("Dividas", AbaDivida);

        AbaEmitirBoleto.setBackground(Color.white);

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Dt.Emissão:");

        txtDtEmissao.setText("  /  /    ");
        txtDtEmissao.setMask("##/##/####");
        txtDtEmissao.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDtEmissaoKeyPressed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Valor:");

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("N°  Boleto");

        txtIdRecibo.setEditable(false);
        txtIdRecibo.setFont(new java.awt.Font("Dialog", 1, 12));

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setForeground(Color.red);
        jLabel15.setText("Devedor:");

        txtDevedor2.setEditable(false);
        txtDevedor2.setFont(new java.awt.Font("Dialog", 1, 12));
        txtDevedor2.setForeground(Color.red);

        jLabel25.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel25.setText("Qtd. Parcela:");

        jLabel27.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel27.setText("1º Vcto:");

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel11.setText("Forma PG:");

        txtFormaPgto.setFont(new java.awt.Font("Dialog", 0, 11));
        // The order of these items fixes the indices that formaPagamento and
        // txtQtdParcelasKeyPressed compare against.
        txtFormaPgto.setModel(new DefaultComboBoxModel<String>(new String[]{"", "À vista", "Parcelado", "Parc 1ª A vista", "Parc + Entrada"}));
        txtFormaPgto.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFormaPgtoActionPerformed(evt);
            }
        });
        txtFormaPgto.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFormaPgtoKeyPressed(evt);
            }
        });

        txtVencimento.setText("  /  /    ");
        txtVencimento.setFont(new java.awt.Font("Dialog", 0, 11));
        txtVencimento.setMask("##/##/####");

        txtQtdParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        txtQtdParcelas.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtQtdParcelasKeyPressed(evt);
            }
        });

        jLabel12.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel12.setText("Instruções/Corpo do boleto:");

        txtDescricao.setColumns(20);
        txtDescricao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDescricao.setLineWrap(true);
        txtDescricao.setRows(5);
        txtDescricao.setWrapStyleWord(true);
        txtDescricao.setName("CORPO_BOLETO");
        jScrollPane1.setViewportView(txtDescricao);

        txtValor.setFont(new java.awt.Font("Dialog", 0, 11));
        txtValor.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });
        txtValor.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        txtTipoBoleto.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipoBoleto.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTipoBoletoActionPerformed(evt);
            }
        });
        txtTipoBoleto.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTipoBoletoKeyPressed(evt);
            }
        });

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Tipo Boleto:");

        GroupLayout AbaEmitirBoletoLayout = new GroupLayout(AbaEmitirBoleto);
        AbaEmitirBoleto.setLayout(AbaEmitirBoletoLayout);
        AbaEmitirBoletoLayout.setHorizontalGroup(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.LEADING).add(AbaEmitirBoletoLayout.createSequentialGroup().add(10, 10, 10).add(jLabel12, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE).add(607, 607, 607)).add(AbaEmitirBoletoLayout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 474, GroupLayout.PREFERRED_SIZE).addContainerGap(289, Short.MAX_VALUE)).add(GroupLayout.TRAILING, AbaEmitirBoletoLayout.createSequentialGroup().addContainerGap().add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.TRAILING).add(AbaEmitirBoletoLayout.createSequentialGroup().add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.TRAILING).add(AbaEmitirBoletoLayout.createSequentialGroup().add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.LEADING, false).add(jLabel14, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE).add(jLabel15)).add(0, 0, 0)).add(AbaEmitirBoletoLayout.createSequentialGroup().add(jLabel2).add(18, 18, 18))).add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.LEADING).add(AbaEmitirBoletoLayout.createSequentialGroup().add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.LEADING, false).add(AbaEmitirBoletoLayout.createSequentialGroup().add(txtValor, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(jLabel11, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE).add(6, 6, 6).add(txtFormaPgto, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)).add(AbaEmitirBoletoLayout.createSequentialGroup().add(txtIdRecibo, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel1).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(txtDtEmissao, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))).add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.LEADING, false).add(AbaEmitirBoletoLayout.createSequentialGroup().add(18, 18, 18).add(jLabel25, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtQtdParcelas, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE).add(4, 4, 4).add(jLabel27, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE).add(13, 13, 13).add(txtVencimento, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)).add(AbaEmitirBoletoLayout.createSequentialGroup().add(24, 24, 24).add(jLabel26, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtTipoBoleto, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).add(txtDevedor2, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE))).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 749, Short.MAX_VALUE).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 749, Short.MAX_VALUE)).add(14, 14, 14)));
        AbaEmitirBoletoLayout.setVerticalGroup(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.LEADING).add(AbaEmitirBoletoLayout.createSequentialGroup().addContainerGap().add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel14).add(txtIdRecibo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(txtDtEmissao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel1).add(txtTipoBoleto, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jLabel26)).addPreferredGap(LayoutStyle.RELATED).add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtDevedor2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel15)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.LEADING).add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtFormaPgto, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(txtQtdParcelas, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(txtVencimento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jLabel27).add(jLabel25)).add(AbaEmitirBoletoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jLabel2).add(jLabel11))).addPreferredGap(LayoutStyle.RELATED).add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(9, 9, 9).add(jLabel12, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE).add(279, 279, 279)));

        tbdDivida.addTab("Emitir Boleto", AbaEmitirBoleto);

        tblParcelaBoleto.setFont(new java.awt.Font("Dialog", 0, 11));
        // Replaced by iniciarTabelaParcelaBoleto during construction and again on each reload.
        tblParcelaBoleto.setModel(new EddyTableModel());
        tblParcelaBoleto.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblParcelaBoleto.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblParcelaBoletoMouseClicked(evt);
            }
        });
        ScrollParc.setViewportView(tblParcelaBoleto);

        tbdDivida.addTab("Boletos Gerados", ScrollParc);

        add(tbdDivida, BorderLayout.CENTER);

    }

    private void formFocusGained(FocusEvent evt) {
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    /**
     * The success message appears only when every installment added a row to the boletos grid,
     * because salvarRegistro reports nothing back.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        // Counts grid rows before and after the save; for example, 4 rows before and 3
        // installments requested give 7 rows after, which shows the message. If an insert fails on
        // the second installment, only one row is added and no message appears.
        int linhas = mdl2.getRowCount();
        eventoF4();
        int gerados = mdl2.getRowCount() - linhas;
        if (gerados > 0 && gerados == Util.extrairInteiro(txtQtdParcelas.getText())) {
            Util.mensagemInformacao("Boleto Gerado com sucesso!");
        }
    }

    private void btnNovoActionPerformed(ActionEvent evt) {
        novoParcelamento();
    }

    private void txtFormaPgtoMouseClicked(MouseEvent evt) {
    }

    /**
     * Enter or Down on an empty count writes "0", which passes validation but generates nothing.
     * Focus moves to the due date except for option 4, Parc + Entrada.
     */
    private void txtQtdParcelasKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN) {
            if (txtQtdParcelas.getText().length() == 0) {
                txtQtdParcelas.setText("0");
            }
            if (txtFormaPgto.getSelectedIndex() != 4) {
                txtVencimento.requestFocus();
            }
        }
    }

    private void txtFormaPgtoActionPerformed(ActionEvent evt) {
        formaPagamento(txtFormaPgto.getSelectedIndex());
    }

    private void txtDtEmissaoKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
        } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
        }
    }

    /**
     * Reloads with the form's inscricao, so the dividas and boletos grids stay limited to it.
     */
    private void ckbQuitadoActionPerformed(ActionEvent evt) {
        iniciarCadastro((Integer) campoId_chave.getValor(), inscricao);
    }

    private void lkImprimirExtratoMouseClicked(MouseEvent evt) {
    }

    /**
     * Resets the issuing form before reloading the dividas with the new filter.
     */
    private void ckbCanceladasActionPerformed(ActionEvent evt) {
        novoParcelamento();
        iniciarCadastro((Integer) campoId_chave.getValor(), inscricao);
    }

    private void txtValorFocusLost(FocusEvent evt) {         
    }

    private void txtValorKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN) {
            txtFormaPgto.requestFocus();
        }
    }

    private void txtFormaPgtoKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN) {
            txtDescricao.requestFocus();
        }
    }

    private void tblParcelaBoletoMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            // Column 0 holds an Integer for rows loaded from the database and a Long for generated
            // rows, so it is read as a Number. The loaded boleto is opened with Save disabled, so
            // only Alterar or Excluir act on it.
            carregaBoleto(((Number) mdl2.getValueAt(tblParcelaBoleto.getSelectedRow(), 0)).intValue());
            btnSalvarFechar.setEnabled(false);
            tbdDivida.setSelectedIndex(1);
        }
    }

    /**
     * Reads the divida id and inscricao of the selected row before looking at the click count. A
     * single click loads the addresses. A double click on a row that is not cancelled records the
     * row and may reset the select-all state after confirmation; on a cancelled row it opens the
     * issuing tab with Save disabled.
     */
    private void tblDividaMouseClicked(MouseEvent evt) {

        // Id da divida
        Long id_divida_grid = Long.parseLong(mdl1.getValueAt(tblDivida.getSelectedRow(), 0).toString());
        // Id da inscrição
        String id_inscricao_grid = mdl1.getValueAt(tblDivida.getSelectedRow(), 1).toString();

        if (evt.getClickCount() == 2) {
            // cancelado is indexed like the grid rows, so this looks up the flag of the clicked
            // row.
            if (!cancelado.get(tblDivida.getSelectedRow()).toString().equals("1")) {

                liberaTipoPagamento = false;
                linhaSelecionada = tblDivida.getSelectedRow();

                if (todasSelecionada && Util.confirmado("Confirma o cancelamento da seleção total ?")) {
                    todasSelecionada = false;
                    tblDivida.repaint();
                }
            } else {
                tbdDivida.setSelectedIndex(1);
                btnSalvarFechar.setEnabled(false);
            }            
        } else {
            buscarEndereco(id_divida_grid, id_inscricao_grid);
        }
    }

    /**
     * Printing needs both a divida and a boleto selected, because gerarBoleto reads the inscricao
     * and boleto id from those rows. Save is disabled before the print starts.
     */
    private void btnImprimirBoletoActionPerformed(ActionEvent evt) {
        if (!tblDivida.isRowSelected(tblDivida.getSelectedRow())) {
            Util.mensagemAlerta("Selecione uma divida!");
            return;
        }
        if (tblParcelaBoleto.isRowSelected(tblParcelaBoleto.getSelectedRow())) {
            btnSalvarFechar.setEnabled(false);
            gerarBoleto(mdl2.getValueAt(tblParcelaBoleto.getSelectedRow(), 0).toString(), true);
        } else {
            Util.mensagemAlerta("Selecione um boleto para ser impresso!");
        }
    }

    private void txtTipoBoletoActionPerformed(ActionEvent evt) {
    }

    private void txtTipoBoletoKeyPressed(KeyEvent evt) {
    }

    private void btnAlterarActionPerformed(ActionEvent evt) {
        alterarRegistro();
    }

    private void btnAlterar1ActionPerformed(ActionEvent evt) {
        // excluirRegistro shows the success message once the update is committed.
        excluirRegistro();
    }

    private void btnAjudaMouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Dívida Ativa/Cadastro Boleto Juridico");
    }

    private void rdParcREFISActionPerformed(ActionEvent evt) {
    }

    //Variaveis Globais ******************************************************
    public static List<Object> lista = new ArrayList<Object>();
    public static List<Object> porcentagem_tributo = new ArrayList<Object>();
    private boolean liberaTipoPagamento;
    private boolean temParcelamento;
    private boolean todasSelecionada;
    /**
     * Index of the last divida row that was double-clicked; novoParcelamento resets it to 0.
     */
    private Integer linhaSelecionada = 0;
    private Long id_parcelamento = (long) 0;
    private Long id_requerente = (long) 0;
    private String nomeDevedor = "";
    private List<Long> id_parc;
    /**
     * Runs parallel to the divida grid: 1 for a row from a cancelled plan, 0 otherwise.
     */
    private List<Integer> cancelado;
    int forma_parc;
    private String requerente;
    private String cpf;
    /**
     * The inscricao given to the constructor; it filters the grids and is written into every
     * inserted recibo.
     */
    private String inscricao;
    /**
     * Type id of the last boleto loaded by carregaBoleto.
     */
    private int id_tipo_boleto;

}
