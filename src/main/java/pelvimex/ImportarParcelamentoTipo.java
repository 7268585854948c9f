/*
 * Splits each debt installment plan's items across the debt types the plan covers, and writes the
 * split into DIVIDA_PARCELAMENTO_TIPO. A Swing panel with an Importar button starts the work. The
 * button goes through importar, which runs salvarRegistro on a background thread while the button
 * is disabled and the progress bar is shown. salvarRegistro walks each plan and person pair in
 * DIVIDA_PARCELAMENTO, fills the static porcentagem_tributo list with one type id and share per
 * debt type, then inserts one row per installment item and type, using retornaIdTipo and
 * novoIdParcelamentoTipo for lookups and ids. The constructor opens the connection con, which
 * atualizaParcelasDivida uses to spread a paid installment over DIVIDA_ITEM rows, and fechar
 * closes it.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ImportarParcelamentoTipo extends ModeloCadastro {

    /**
     * Run by fechar after con has been closed; when null, nothing is notified.
     */
    private Callback callback;
    /**
     * Source of every connection here: novaTransacao supplies con and the connection
     * salvarRegistro reads through, while getConexao serves the type lookup, the id query and the
     * inserts.
     */
    private Acesso acesso;

    private void formFocusGained(FocusEvent evt) {
    }
    /**
     * Builds a header panel with the title over a green separator, and a lower panel holding the
     * progress bar and the Importar button; the constructor calls this before any connection is
     * opened.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnImportar = new JButton();
        pbProgresso = new JProgressBar();

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Divida Parcelamento Tipo");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE).add(pnlTopoLayout.createSequentialGroup().add(jLabel8).addContainerGap(424, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().add(jLabel8).addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnImportar.setMnemonic('O');
        btnImportar.setText("Importar");
        btnImportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });


        // salvarRegistro never reports a count, so the bar only animates; it stays hidden until
        // the import thread's start shows it.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The progress bar stretches from a 331-pixel default, while the button keeps fixed gaps
        // of 42 and 104 pixels on either side.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap().add(pbProgresso, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).add(42, 42, 42).add(btnImportar).add(104, 104, 104))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.TRAILING).add(btnImportar).add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).add(55, 55, 55))
        );

        add(pnlBaixo, BorderLayout.CENTER);
    }

    /**
     * The only path from the button into the import.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {
        importar();
    }

    /**
     * Static, so every instance shares it; salvarRegistro clears and refills it for each plan and
     * person with Object[] pairs of a type id from retornaIdTipo and a summed share as a Double.
     */
    public static List<Object> porcentagem_tributo = new ArrayList<Object>();
    /**
     * Non-null while an import thread exists; importar ignores clicks until run or interrupt sets
     * it back to null.
     */
    private Thread threadExportar;
    /**
     * Optional hooks fired when an import thread starts and when it finishes; a null hook is
     * skipped.
     */
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;
    private Connection con = null;
    private JButton btnImportar;
    private JLabel jLabel8;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JProgressBar pbProgresso;
    private JPanel pnlBaixo;
    private JPanel pnlTopo;

    /**
     * Opens a transaction for con at construction; fechar closes it. Only atualizaParcelasDivida
     * uses it.
     */
    public ImportarParcelamentoTipo(Acesso acesso) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        con = acesso.novaTransacao();
    }

    /**
     * Starts at most one import at a time: a click while threadExportar is non-null does nothing.
     */
    private void importar() {
        if (threadExportar == null) {
            threadExportar = new Thread() {

                @Override
                public void start() {
                    // start runs on the caller's thread, the Swing event thread for a click, so
                    // the button is disabled and the bar shown before run begins in the
                    // background.
                    btnImportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    // The start hook runs synchronously here, before super.start launches run.
                    if (callbackAoIniciarProcesso != null) {
                        callbackAoIniciarProcesso.acao();
                    }
                    super.start();
                }

                @Override
                public void run() {
                    // The finally block restores the UI and clears the guard even if
                    // salvarRegistro throws; since salvarRegistro catches Exception itself, only
                    // an Error could reach it.
                    try {
                        salvarRegistro(true);
                    } finally {
                        pbProgresso.setVisible(false);
                        btnImportar.setEnabled(true);
                        // setVisible resolves to the enclosing panel, because Thread has no such
                        // method.
                        setVisible(true);
                        // The guard is cleared before the finish hook runs, so the hook can start
                        // another import.
                        threadExportar = null;
                        if (callbackAoFinalizarProcesso != null) {
                            callbackAoFinalizarProcesso.acao();
                        }
                    }
                }

                @Override
                public void interrupt() {
                    // Clears the guard and resets the UI at once; salvarRegistro never checks the
                    // interrupt flag, so its inserts may keep going.
                    super.interrupt();
                    threadExportar = null;
                    btnImportar.setEnabled(true);
                    pbProgresso.setVisible(false);
                }
            };
            threadExportar.start();
        }
    }

    /**
     * Reads every cursor through its own transaction c and writes through acesso.getConexao. It
     * ends with either a success message or an alert carrying the exception message, and closes c
     * in every case.
     */
    public void salvarRegistro(boolean inserirNovo) {
        Connection c = acesso.novaTransacao();
        double dizima = 0;
        int id_parcelamento = 0;
        int id_parcelamento_item = 0;
        try {
            // DISTINCT keeps one pass per plan and person pair.
            String sql = ("SELECT DISTINCT DP.ID_PARCELAMENTO, DP.ID_PESSOA FROM  DIVIDA_PARCELAMENTO DP");
            ResultSet rs = c.createStatement().executeQuery(sql);

            while (rs.next()) {

                // Returns one row per debt type, debt and plan, with that debt's item total and
                // the plan total minus its guia value; a plan whose principal is not positive
                // returns no rows and inserts nothing.
                String sql1 = "SELECT DISTINCT D.ID_TIPO, D.ID_DIVIDA, DI.ID_PARCELAMENTO, SUM(DI.VL_TOTAL) AS VL_TOTAL, DP.VL_TOTAL - DP.VL_GUIA AS VL_TOTAL_PARC, DT.DESCRICAO, DP.ID_PESSOA FROM DIVIDA D INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA  INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO where DI.id_parcelamento = "
                        + rs.getInt("ID_PARCELAMENTO") + " and DI.ID_PESSOA = " + rs.getInt("ID_PESSOA") + " AND DP.VL_PRINCIPAL > 0 GROUP BY D.ID_TIPO, D.ID_DIVIDA, DI.ID_PARCELAMENTO, DT.DESCRICAO, DP.ID_PESSOA, VL_TOTAL_PARC";

                ResultSet rs1 = c.createStatement().executeQuery(sql1);
                double porcentagem = 0;
                // Emptied for each plan, so shares from the previous plan do not leak into this
                // one.
                porcentagem_tributo.clear();
                int id_pessoa = 0;

                // Keyed by the type description, so several debts of the same type add up into one
                // entry.
                Map<String, Object[]> mapSistemas = new HashMap<String, Object[]>();

                while (rs1.next()) {
                    String sistemaAtual = rs1.getString("DESCRICAO");
                    double somaDivida = rs1.getDouble("VL_TOTAL");
                    // Keeps the value from the last row read; when sql1 is empty it keeps the
                    // previous plan's id, but the type loop below then has nothing to iterate.
                    id_parcelamento = rs1.getInt("ID_PARCELAMENTO");
                    double subTotalParc = rs1.getDouble("VL_TOTAL_PARC");
                    Object[] dados = mapSistemas.get(sistemaAtual);
                    if (dados == null) {
                        dados = new Object[2];
                        // The id is looked up by description rather than read from the row's
                        // ID_TIPO; a missing description yields -1 after an alert, and the item
                        // query then filters on type -1.
                        dados[0] = retornaIdTipo(sistemaAtual);
                        dados[1] = new Double(0.0);
                        mapSistemas.put(sistemaAtual, dados);
                    }
                    // This debt's share of the plan. For example, items totalling 300 in a plan
                    // with VL_TOTAL 1000 and VL_GUIA 0 give 0.3 before Funcao.tiraDizima; a plan
                    // total of zero makes the double division Infinity or NaN.
                    porcentagem = Funcao.tiraDizima(((somaDivida / subTotalParc) + ""));
                    // Shares of one type add up: debts of 300 and 200 of the same type in that
                    // plan give 0.5.
                    dados[1] = ((Double) dados[1]) + porcentagem;
                }
                rs1.getStatement().close();

                // Colocar os valores de mapSistemas em porcentagem_tributo
                for (Object[] dados : mapSistemas.values()) {
                    porcentagem_tributo.add(dados);
                }

                for (int j = 0; j < porcentagem_tributo.size(); j++) {

                    Object[] lin = (Object[]) porcentagem_tributo.get(j);

                    // This type's share, read back from the stored Double through its string form.
                    Double porc = Util.extrairDouble(lin[1].toString());

                    Integer id_tipo = Integer.parseInt(lin[0].toString());

                    // DISTINCT collapses the repeats that the join with DIVIDA_ITEM produces when
                    // several debts back the plan. Every item of the plan comes back, provided the
                    // plan holds a debt of this type.
                    String sql_item = (" SELECT DISTINCT DP.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM, DPI.VL_PRINCIPAL, DPI.VL_CORRECAO, DPI.VL_JUROS, DPI.VL_MULTA,  DPI.VL_TOTAL, DPI.VL_GUIA, DPI.VL_JUDICIARIA, DPI.VL_ACRESCIMO, DPI.VL_HONORARIO, DP.ID_PESSOA  FROM DIVIDA D INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA  INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO where DPI.id_parcelamento = "
                            + id_parcelamento + " and DPI.ID_PESSOA = " + rs.getInt("ID_PESSOA") + " and dt.id_tipo = " + id_tipo);


                    ResultSet rs_item = c.createStatement().executeQuery(sql_item);
                    while (rs_item.next()) {

                        id_parcelamento_item = rs_item.getInt("ID_PARCELAMENTO_ITEM");

                        Double dizimaTipo = 0.0;
                        Double somaTotalTipo = 0.0;

                        Double principal = 0.0;
                        Double Correcao = 0.0;
                        Double Multa = 0.0;
                        Double Juros = 0.0;
                        Double Guia = 0.0;
                        Double Judiciaria = 0.0;
                        Double Honorario = 0.0;
                        Double Acrescimo = 0.0;

                        // o primeiro tipo recebe a diferença do rateio entre os tipos
                        if (j == 0) {
                            // For the first type, each component is summed as the item value times
                            // every type's share, then replaced by the item value minus that sum.
                            // For example, a principal of 100 with three shares of 0.333 sums to
                            // 99.9, which leaves 0.1 for this type.
                            somaTotalTipo = 0.0;
                            Double p = 0.0;
                            for (int k = 0; k < porcentagem_tributo.size(); k++) {

                                Object[] linha = (Object[]) porcentagem_tributo.get(k);
                                p = Util.extrairDouble(linha[1].toString());

                                // Principal, judiciaria, honorario and acrescimo accumulate raw
                                // products, while correcao, multa, juros and guia pass through
                                // tiraDizima at each step.
                                principal += (rs_item.getDouble("VL_PRINCIPAL") * p);
                                Correcao = Funcao.tiraDizima(Correcao + (rs_item.getDouble("VL_CORRECAO") * p) + "");
                                Multa = Funcao.tiraDizima(Multa + (rs_item.getDouble("VL_MULTA") * p) + "");
                                Juros = Funcao.tiraDizima(Juros + (rs_item.getDouble("VL_JUROS") * p) + "");
                                Guia = Funcao.tiraDizima(Guia + (rs_item.getDouble("VL_GUIA") * p) + "");
                                Judiciaria += (rs_item.getDouble("VL_JUDICIARIA") * p);
                                Honorario += (rs_item.getDouble("VL_HONORARIO") * p);
                                Acrescimo += (rs_item.getDouble("VL_ACRESCIMO") * p);
                                somaTotalTipo += Funcao.tiraDizima((rs_item.getDouble("VL_PRINCIPAL") * p) + (rs_item.getDouble("VL_CORRECAO") * p) + (rs_item.getDouble("VL_MULTA") * p) + (rs_item.getDouble("VL_JUROS") * p) + (rs_item.getDouble("VL_GUIA") * p) + (rs_item.getDouble("VL_JUDICIARIA") * p) + (rs_item.getDouble("VL_HONORARIO") * p) + (rs_item.getDouble("VL_ACRESCIMO") * p) + "");
                            }
                            // From here the component variables hold remainders, not sums; for
                            // every later type they stay 0.0, so only index 0 receives the extra.
                            principal = Funcao.tiraDizima((rs_item.getDouble("VL_PRINCIPAL") - principal) + "");
                            Correcao = Funcao.tiraDizima((rs_item.getDouble("VL_CORRECAO") - Correcao) + "");
                            Multa = Funcao.tiraDizima((rs_item.getDouble("VL_MULTA") - Multa) + "");
                            Juros = Funcao.tiraDizima((rs_item.getDouble("VL_JUROS") - Juros) + "");
                            Guia = Funcao.tiraDizima((rs_item.getDouble("VL_GUIA") - Guia) + "");
                            Judiciaria = Funcao.tiraDizima((rs_item.getDouble("VL_JUDICIARIA") - Judiciaria) + "");
                            Honorario = (rs_item.getDouble("VL_HONORARIO") - Honorario);
                            // Acrescimo follows the pattern of the other components. It is set to
                            // the difference from the accumulated shares.
                            Acrescimo = Funcao.tiraDizima((rs_item.getDouble("VL_ACRESCIMO") - Acrescimo) + "");

                            dizimaTipo = (rs_item.getDouble("VL_TOTAL") + dizima) - somaTotalTipo;
                            dizimaTipo = Funcao.tiraDizima(dizimaTipo / porcentagem_tributo.size() + "");
                        }

                        // Each stored component is the item value times this type's share plus the
                        // remainder. For example, a principal of 100 at 0.333 gives 33.3, or 33.4
                        // for the first type, before tiraDizima. VL_TOTAL is the sum of the eight
                        // stored components, not the item's own VL_TOTAL.
                        sql = (" INSERT INTO DIVIDA_PARCELAMENTO_TIPO (ID_PARCELAMENTO_TIPO, ID_PARCELAMENTO, ID_PARCELAMENTO_ITEM,  ID_TIPO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, VL_HONORARIO,  VL_ACRESCIMO, VL_JUDICIARIA, VL_TOTAL, ID_PESSOA) VALUES ("
                                + novoIdParcelamentoTipo() + ", " + rs_item.getInt("ID_PARCELAMENTO") + ", " + id_parcelamento_item + ", " + id_tipo + ", " + (Funcao.tiraDizima((rs_item.getDouble("VL_PRINCIPAL") * porc) + principal + "")) + ", "
                                + (Funcao.tiraDizima((rs_item.getDouble("VL_CORRECAO") * porc) + Correcao + "")) + ", " + (Funcao.tiraDizima((rs_item.getDouble("VL_MULTA") * porc) + Multa + "")) + ", "
                                + (Funcao.tiraDizima((rs_item.getDouble("VL_JUROS") * porc) + Juros + "")) + ", " + (Funcao.tiraDizima((rs_item.getDouble("VL_GUIA") * porc) + Guia + "")) + ", "
                                + (Funcao.tiraDizima((rs_item.getDouble("VL_HONORARIO") * porc) + Honorario + "")) + ", " + (Funcao.tiraDizima((rs_item.getDouble("VL_ACRESCIMO") * porc) + Acrescimo + "")) + ", " + (Funcao.tiraDizima((rs_item.getDouble("VL_JUDICIARIA") * porc) + Judiciaria + "")) + ", "
                                + (Funcao.tiraDizima((rs_item.getDouble("VL_PRINCIPAL") * porc) + principal + ((rs_item.getDouble("VL_CORRECAO") * porc) + Correcao)
                                + ((rs_item.getDouble("VL_MULTA") * porc) + Multa)
                                + ((rs_item.getDouble("VL_JUROS") * porc) + Juros)
                                + ((rs_item.getDouble("VL_GUIA") * porc) + Guia)
                                + ((rs_item.getDouble("VL_HONORARIO") * porc) + Honorario)
                                + ((rs_item.getDouble("VL_ACRESCIMO") * porc) + Acrescimo)
                                + ((rs_item.getDouble("VL_JUDICIARIA") * porc) + Judiciaria) + "")) + ", "
                                + rs_item.getInt("ID_PESSOA") + ")");
                        id_pessoa = rs_item.getInt("ID_PESSOA");
                        // A failed insert stops the import. Rows already committed stay, so
                        // running the import again adds duplicates.
                        try {
                            // Each row is written and committed on its own through
                            // acesso.getConexao rather than c.
                            Statement s = acesso.getConexao().createStatement();
                            s.executeUpdate(sql);
                            acesso.getConexao().commit();
                            s.close();
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                    // Each inner statement is closed after its loop, so at most the outer cursor
                    // and one inner cursor are open at once.
                    rs_item.getStatement().close();
                }
            }
            rs.getStatement().close();
            // This message appears only when every insert succeeded.
            Util.mensagemInformacao("CONCLUIDO COM SUCESSO");

        } catch (Exception e) {
            // Any failure, including one rethrown from an insert, ends the whole run here and
            // shows an alert with the exception message.
            e.printStackTrace();
            System.out.println(e);
            Util.mensagemAlerta("Erro ao importar: " + e.getMessage());
        } finally {
            try {
                // Closes only the reading connection c; the connection used for the inserts stays
                // open.
                c.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Spreads the paid amount of one installment item over the plan's DIVIDA_ITEM rows through
     * con. Each component's ratio is the item's value over the sum for all uncancelled items of
     * the plan, and each debt item is credited its value times that ratio until the item's own
     * value runs out.
     */
    private void atualizaParcelasDivida(int id_parcelamento_item, int id_parcelamento, int id_pessoa) {

        double vl_princ_parcela = 0.0, vl_correcao_parcela = 0.0, vl_multa_parcela = 0.0, vl_juros_parcela = 0.0,
                vl_princ_soma = 0.0, vl_correcao_soma = 0.0, vl_multa_soma = 0.0, vl_juros_soma = 0.0;

        double proporcao_princ = 0.0, proporcao_correcao = 0.0, proporcao_juros = 0.0, proporcao_multa = 0.0,
                vl_princ_pago_parc_divida = 0.0, vl_correcao_pago_parc_divida = 0.0, vl_multa_pago_parc_divida = 0.0,
                vl_juros_pago_parc_divida = 0.0;

        int id_divida_item = 0;

        double vl_pago_princ = 0.0,
                vl_pago_correcao = 0.0,
                vl_pago_juros = 0.0,
                vl_pago_multa = 0.0,
                saldo_principal = 0.0,
                saldo_correcao = 0.0,
                saldo_juros = 0.0,
                saldo_multa = 0.0,
                vl_a_baixar_princ = 0.0,
                vl_a_baixar_correcao = 0.0,
                vl_a_baixar_multa = 0.0,
                vl_a_baixar_juros = 0.0,
                vl_pago_update_princ = 0.0,
                vl_pago_update_correcao = 0.0,
                vl_pago_update_multa = 0.0,
                vl_pago_update_juros = 0.0,
                vl_pago = 0.0;

        String sql_valores_parc_item =
                " SELECT VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PAGO "
                + "  FROM DIVIDA_PARCELAMENTO_ITEM "
                + " WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item
                + " AND  ID_PESSOA = " + (id_pessoa)
                + " AND CANCELADO_PAGAMENTO=0";

        try {

            // With no matching uncancelled item, the first getDouble throws, and the outer catch
            // prints the trace and returns.
            ResultSet rs = con.createStatement().executeQuery(sql_valores_parc_item);

            rs.next();

            // Items with nothing paid are left untouched.
            if (rs.getDouble("VL_PAGO") > 0) {

                vl_princ_parcela = rs.getDouble("VL_PRINCIPAL");
                vl_correcao_parcela = rs.getDouble("VL_CORRECAO");
                vl_multa_parcela = rs.getDouble("VL_MULTA");
                vl_juros_parcela = rs.getDouble("VL_JUROS");

                String sql_soma_valores_parc_item =
                        "SELECT SUM(VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(VL_CORRECAO) AS VL_CORRECAO, SUM(VL_MULTA) AS VL_MULTA, SUM(VL_JUROS ) AS VL_JUROS\n"
                        + "FROM DIVIDA_PARCELAMENTO_ITEM \n"
                        + "WHERE ID_PARCELAMENTO = " + (id_parcelamento) + "\n"
                        + "AND  ID_PESSOA = " + (id_pessoa) + "\n"
                        + "AND CANCELADO_PAGAMENTO=0";

                try {

                    ResultSet rs1 = con.createStatement().executeQuery(sql_soma_valores_parc_item);

                    // If this query fails, the sums stay 0.0 and the ratios below become Infinity
                    // or NaN.
                    rs1.next();

                    vl_princ_soma = rs1.getDouble("VL_PRINCIPAL");

                    vl_correcao_soma = rs1.getDouble("VL_CORRECAO");

                    vl_multa_soma = rs1.getDouble("VL_MULTA");

                    vl_juros_soma = rs1.getDouble("VL_JUROS");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: an item principal of 100 in a plan whose items total 1000 gives 0.1, so
                // a debt item principal of 300 is credited 30.
                proporcao_princ = vl_princ_parcela / vl_princ_soma;
                proporcao_correcao = vl_correcao_parcela / vl_correcao_soma;
                proporcao_multa = vl_multa_parcela / vl_multa_soma;
                proporcao_juros = vl_juros_parcela / vl_juros_soma;

                // Ordered by debt and then due date, so earlier due dates are credited first.
                String sql_parcela_divida =
                        "SELECT ID_DIVIDA, ID_DIVIDA_ITEM,DT_VENCIMENTO,VL_PRINCIPAL,  "
                        + "VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PRINCIPAL_PAGO, "
                        + " VL_CORRECAO_PAGO, VL_MULTA_PAGO, VL_JUROS_PAGO "
                        + " FROM DIVIDA_ITEM "
                        + " WHERE ID_PARCELAMENTO = " + (id_parcelamento) + "\n"
                        + "AND  ID_PESSOA = " + (id_pessoa)
                        + " AND CANCELADO_DIVIDA = 0 "
                        + " ORDER BY ID_DIVIDA, DT_VENCIMENTO ";

                try {

                    ResultSet rs1 = con.createStatement().executeQuery(sql_parcela_divida);

                    while (rs1.next()) {

                        id_divida_item = rs1.getInt("ID_DIVIDA_ITEM");

                        vl_princ_pago_parc_divida = rs1.getDouble("VL_PRINCIPAL") * proporcao_princ;
                        vl_correcao_pago_parc_divida = rs1.getDouble("VL_CORRECAO") * proporcao_correcao;
                        vl_multa_pago_parc_divida = rs1.getDouble("VL_MULTA") * proporcao_multa;
                        vl_juros_pago_parc_divida = rs1.getDouble("VL_JUROS") * proporcao_juros;

                        vl_pago_princ = rs1.getDouble("VL_PRINCIPAL_pago");
                        vl_pago_correcao = rs1.getDouble("VL_CORRECAO_PAGO");
                        vl_pago_multa = rs1.getDouble("VL_MULTA_PAGO");
                        vl_pago_juros = rs1.getDouble("VL_JUROS_PAGO");

                        // All four balances at zero mark the first row, where they start from the
                        // installment item's values; after that they count down across rows.
                        if (saldo_principal == 0 && saldo_correcao == 0 && saldo_multa == 0 && saldo_juros == 0) {
                            saldo_principal = vl_princ_parcela;
                            saldo_correcao = vl_correcao_parcela;
                            saldo_multa = vl_multa_parcela;
                            saldo_juros = vl_juros_parcela;
                        }
                        // valores a serem baixados
                        vl_a_baixar_princ = vl_princ_pago_parc_divida;
                        vl_a_baixar_correcao = vl_correcao_pago_parc_divida;
                        vl_a_baixar_multa = vl_multa_pago_parc_divida;
                        vl_a_baixar_juros = vl_juros_pago_parc_divida;

                        // When every balance exceeds its share, the share is added to what the
                        // debt item already had paid; otherwise each paid column is set to the
                        // whole remaining balance.
                        if (saldo_principal > vl_princ_pago_parc_divida && saldo_correcao > vl_correcao_pago_parc_divida
                                && saldo_multa > vl_multa_pago_parc_divida && saldo_juros > vl_juros_pago_parc_divida) {

                            vl_pago_update_princ = vl_a_baixar_princ + vl_pago_princ;
                            vl_pago_update_correcao = vl_a_baixar_correcao + vl_pago_correcao;
                            vl_pago_update_multa = vl_a_baixar_multa + vl_pago_multa;
                            vl_pago_update_juros = vl_a_baixar_juros + vl_pago_juros;

                        } else {
                            vl_pago_update_princ = saldo_principal;
                            vl_pago_update_correcao = saldo_correcao;
                            vl_pago_update_multa = saldo_multa;
                            vl_pago_update_juros = saldo_juros;
                        }

                        // Stops at the first row reached after every balance has run out.
                        if (saldo_principal <= 0 && saldo_correcao <= 0 && saldo_multa <= 0 && saldo_juros <= 0) {
                            return;
                        }

                        // A write happens only while all four balances are positive, so an item
                        // with a zero component writes nothing, although the balances are still
                        // reduced.
                        if (saldo_principal > 0 && saldo_correcao > 0 && saldo_multa > 0 && saldo_juros > 0) {
                            // VL_PAGO is the sum of the four new paid columns.
                            vl_pago = vl_pago_update_princ + vl_pago_update_correcao + vl_pago_update_multa + vl_pago_update_juros;

                            String update_divida_item = (" UPDATE DIVIDA_ITEM SET "
                                    + " VL_PRINCIPAL_PAGO =" + vl_pago_update_princ + ","
                                    + " VL_CORRECAO_PAGO = " + vl_pago_update_correcao + ","
                                    + " VL_MULTA_PAGO = " + vl_pago_update_multa + ","
                                    + " VL_JUROS_PAGO = " + vl_pago_update_juros + ","
                                    + " VL_PAGO = " + vl_pago
                                    + " WHERE ID_DIVIDA_ITEM =" + id_divida_item
                                    + "\nAND  ID_PESSOA = " + (id_pessoa));

                            // Each update is committed on con right away, so earlier rows stay
                            // credited if a later one fails.
                            PreparedStatement pstmt = con.prepareStatement(update_divida_item);
                            pstmt.executeUpdate();
                            con.commit();
                        }

                        // Balances drop by the share even when the else branch wrote the balance
                        // itself, so they can go negative, and the check above then ends the loop.
                        saldo_principal = saldo_principal - vl_a_baixar_princ;
                        saldo_correcao = saldo_correcao - vl_a_baixar_correcao;
                        saldo_multa = saldo_multa - vl_a_baixar_multa;
                        saldo_juros = saldo_juros - vl_a_baixar_juros;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first ID_TIPO whose description matches exactly; it returns -1 with an alert
     * when none matches, and -1 without an alert when the query fails.
     */
    private int retornaIdTipo(String sistema) {
        String sql = " SELECT ID_TIPO FROM DIVIDA_TIPO "
                + " WHERE DESCRICAO = " + Util.quotarStr(sistema);

        try {

            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);

            if (qry.next()) {
                return qry.getInt(1);
            } else {

                Util.mensagemAlerta("Tipo dívida não encontrado!");
                return -1;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The next id is the table's MAX plus one. On an empty table MAX is null, which getLong reads
     * as 0, so the first id is 1; a failed query also returns 1.
     */
    private Long novoIdParcelamentoTipo() {
        Long novoId;
        String sql = " SELECT MAX(ID_PARCELAMENTO_TIPO) FROM DIVIDA_PARCELAMENTO_TIPO";

        try {

            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            qry.next();
            novoId = qry.getLong(1) + 1;
            qry.close();
            return novoId;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Long.valueOf(1);

    }

    @Override
    public void fechar() {
        // The parent's close logic runs first, then con is closed with any error ignored, and only
        // then is callback notified.
        super.fechar();
        try {
            con.close();
        } catch (Exception e) {
        }
        if (callback != null) {
            callback.acao();
        }
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Replaces the hook that fechar runs; null disables it.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
