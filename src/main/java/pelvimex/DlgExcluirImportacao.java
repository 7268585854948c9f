/*
 * Undoes a debt import for one chosen exercise year: for each source system ticked in the dialog,
 * it deletes the matching DIVIDA rows and clears the DIVIDA flag (or a similar marker) on that
 * system's installment rows. Pressing Excluir or F4 starts a daemon thread. That thread builds a
 * callback which runs the selected groups in a fixed order on one transaction from acesso,
 * committing between the first groups. When the water option is ticked, the callback runs only
 * after a configuration dialog has opened a Firebird connection. The Cancel button and the worker
 * share the parar flag, window closing is gated by podeFechar, and the worker reports progress
 * through atualizaMenu and zeraMenu.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Propriedades;
import componente.Util;

import comum.ConexaoPostgres;
import comum.DlgConexaoPostgres;

import eddydata.modelo.DlgConfigurarSistema;

import java.awt.Dialog;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * eventoF5 overrides a hook of HotkeyDialog to close the dialog. eventoF4 is also reached through
 * btnImportar, so the keyboard and the button start the same run.
 */
public class DlgExcluirImportacao extends HotkeyDialog {

    /**
     * Main database access, assigned by the two-argument constructor after the widgets exist. The
     * worker opens its transaction with novaTransacao on it, and the bulk helpers also run count
     * and lookup queries through it.
     */
    Acesso acesso;
    /**
     * False while a run is in progress; formWindowClosing reads it to refuse closing the window.
     * The worker's finally block sets it back to true.
     */
    private boolean podeFechar = true;
    /**
     * Cancel request flag, raised by btnCancelar or by the worker thread's interrupt override.
     * Every row loop tests it and breaks, and the callback tests it between groups to decide
     * whether to stop, commit or roll back.
     */
    private boolean parar;
    /**
     * Non-null while a run is pending or active, so eventoF4 ignores repeated presses. It is
     * cleared in the worker's finally, and on the water path it is replaced by the thread started
     * once the Firebird connection succeeds.
     */
    private Thread thread;
    /**
     * Firebird access for the water system. acessoAguaFb creates a new instance each time a run
     * with water ticked begins, and excluirAgua receives a transaction from it as cfb.
     */
    private Acesso acessoAgua;
    /**
     * Configuration dialog shown by acessoAguaFb to confirm the Firebird connection settings
     * before the water run.
     */
    private DlgConfigurarSistema dlg;
    /**
     * Holds the ConexaoPostgres built by conexaoPostgres. When ACESSO_POSTGRES has several rows,
     * the last one read is kept.
     */
    private ConexaoPostgres acessopost;
    /**
     * Date compared with DIVIDA.DT_DIVIDA in the bulk deletes. It is parsed once in the
     * constructor from txtData's initial text; later edits to txtData are not read back into it.
     */
    private Date dtInscricao;

    /**
     * Builds only the base dialog: initComponents is not called, so the widget fields stay unset
     * and acesso is never assigned.
     */
    public DlgExcluirImportacao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order of steps matters: initComponents creates exercicio and txtData before
     * iniciaValores and formatajSpinner configure them, and btnCancelar stays hidden until a run
     * starts. Example: with Global.exercicio 2024, the spinner starts at 2023, txtData shows
     * 31/12/2023 and dtInscricao becomes that date.
     */
    public DlgExcluirImportacao(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        iniciaValores();
        formatajSpinner();
        btnCancelar.setVisible(false);
        this.acesso = acesso;
        // The parentheses make the year subtraction numeric before it is appended to the "31/12/"
        // prefix; without them a String minus an int would not compile.
        txtData.setSelectedItem("31/12/"+ (Global.exercicio - 1));
        // Util.parseBrStrToDate reads the combo's text in the same day/month/year form that was
        // just set, so dtInscricao matches the displayed default.
        dtInscricao = Util.parseBrStrToDate((String)txtData.getSelectedItem());
    }

    /**
     * The "####" pattern shows the year without a grouping separator, for example 2023 rather than
     * 2.023. JSpinner.NumberEditor requires a SpinnerNumberModel, so this must run after
     * iniciaValores has installed one; any failure is reported through Util.erro.
     */
    public final void formatajSpinner() {
        try {
            exercicio.setEditor(new JSpinner.NumberEditor(exercicio, "####"));
        } catch (Exception e) {
            Util.erro("Erro", e);
        }
    }

    /**
     * The spinner range runs from 1900 to the year before Global.exercicio and starts at its top,
     * so the current exercise cannot be chosen. Example: Global.exercicio 2024 gives the range
     * 1900–2023 with 2023 selected; the println only echoes that start value.
     */
    public final void iniciaValores() {
        int min = 1900;
        int max = Global.exercicio - 1;
        int step = 1;
        int initValue = Global.exercicio - 1;
        SpinnerModel model = new SpinnerNumberModel(initValue, min, max, step);
        System.out.println(model.getValue());
        exercicio.setModel(model);
    }

    /**
     * Puts the progress panel back to its idle look. The exclusion helpers call it when they
     * finish, and the worker's finally calls it again after every run.
     */
    public void zeraMenu() {
        lblRegistros.setText("0000/0000");
        lblPorcentagem.setText("0%");
        lblStatus.setText("Parado");
        progress.setMinimum(0);
        progress.setValue(0);
        progress.setIndeterminate(false);
    }

    /**
     * Pads both counters to four digits and derives the percentage through porcentagem. Example:
     * total 250 and atual 12 give "0012/0250" and "4%" (1200 / 250 = 4.8, truncated). It is called
     * from the worker thread for every outer row.
     */
    public void atualizaMenu(int total, int atual, String status) {
        lblRegistros.setText(Util.formatarDecimal("0000", atual) + "/" + Util.formatarDecimal("0000", total));
        lblPorcentagem.setText(porcentagem(total, atual) + "%");
        lblStatus.setText(status);

        // The value is set before the maximum. Each loop starts at a small atual and keeps the
        // same total, so only the first call of a loop sees the old maximum.
        progress.setValue(atual);
        progress.setMaximum(total);

    }

    /**
     * Integer percentage truncated toward zero. A zero total returns 0 so there is no division by
     * zero. Example: 7 of 9 gives 700 / 9 = 77.
     */
    private int porcentagem(int qtd_total, int qtd_atual) {
        int resp = 0;
        if (qtd_total == 0) {
            qtd_total = 0;
        } else {
            resp = qtd_atual * 100 / qtd_total;
        }
        return resp;
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Closes the dialog by disposing it; this is the shared path for F5 and the Fechar button.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Starts one exclusion run at most. If thread is already set, the call returns at once, so a
     * second press during a run, or while the water configuration dialog is open, does nothing.
     * The rest of the work happens on the new thread, not on the calling one.
     */
    public void eventoF4() {
        if (thread != null) {
            return;
        }
        // The anonymous thread overrides interrupt so that an interrupt also raises parar, and the
        // loops stop at their next check instead of depending on the interrupt status.
        thread = new Thread() {

            @Override
            public void interrupt() {
                super.interrupt();
                parar = true;
            }

            @Override
            public void run() {
                // The callback holds the whole run. Both paths execute it: inline on this thread
                // when water is not ticked, or on the thread started by acessoAguaFb once Firebird
                // is connected.
                Callback callback = new Callback() {

                    @Override
                    public void acao() {
                        // FUNÇÕES OBRIGATORIAS
                        btnFechar.setVisible(false);
                        // Swaps Fechar for Cancelar, blocks window closing and resets parar, so a
                        // cancel left over from an earlier run does not stop this one at once.
                        btnCancelar.setVisible(true);
                        podeFechar = false;
                        parar = false;
                        // One transaction on the main database carries every group except the
                        // Firebird updates of the water group and the ISSQN Web flag updates,
                        // which use their own connections.
                        Connection c = acesso.novaTransacao();
                        // The inner try/finally always restores the UI and closes c. The outer
                        // catch shows any failure from either the work or the cleanup, after
                        // trying to roll back.
                        try {
                            try {
                                //------------------------------------SISTEMA IPTU-----------------------------------------------------
                                if (ckIPTU.isSelected()) {
                                    // taxas_importacao_pelvimex takes precedence:
                                    // responsavel_importacao only matters when the first flag is
                                    // off, and excluirIPTU is the fallback when both are off.
                                    if (Global.taxas_importacao_pelvimex) {
                                        excluirIPTUTaxasImportacao(c);
                                    } else if (Global.responsavel_importacao) {
                                        excluirIPTUResponsavel(c);
                                    } else {
                                        excluirIPTU(c);
                                    }
                                }
                                // Returning here skips this group's commit and all later groups.
                                // The finally block still resets the UI, closes c and shows the
                                // cancel notice. Groups committed earlier stay committed.
                                if (parar) {
                                    return;
                                }
                                // DAR A CHANCE DE COMMITAR NO MEIO DA FUNÇÃO
                                c.commit();
                                //------------------------------------SISTEMA ISS-----------------------------------------------------
                                if (ckISS.isSelected()) {
                                    if (Global.taxas_importacao_pelvimex) {
                                        excluirISSTaxasImportacao(c);
                                    } else {
                                        excluirISS(c);
                                    }
                                    // Alvará debts are removed whenever ISS is ticked, after
                                    // whichever ISS variant was chosen.
                                    excluirISSAlvara(c);
                                }
                                if (parar) {
                                    return;
                                }
                                // Commits the ISS group so that a later failure or cancel cannot
                                // undo it.
                                c.commit();
                                //------------------------------------SISTEMA ÁGUA-----------------------------------------------------
                                if (ckAgua.isSelected()) {
                                    // The Firebird transaction is separate from c: it is committed
                                    // right after excluirAgua, and it is closed even if
                                    // excluirAgua throws. excluirAgua also commits c itself before
                                    // returning.
                                    Connection cfb = acessoAgua.novaTransacao();
                                    try {
                                        excluirAgua(c, cfb);
                                        cfb.commit();
                                    } finally {
                                        cfb.close();
                                    }
                                }
                                if (parar) {
                                    return;
                                }
                                // Commits the water group's main-database deletes if they were not
                                // already committed inside excluirAgua.
                                c.commit();
                                //------------------------------------UNI-FACEF---------------------------------------
                                if (ckFacef.isSelected()) {
                                    // excluirUNIFACEF runs on c as well and may commit c partway
                                    // through its own loop.
                                    excluirUNIFACEF(c);
                                }
                                if (parar) {
                                    return;
                                }
                                // Commits everything done so far on c before the groups that
                                // follow.
                                c.commit();
                                //------------------------------------RECEITAS DIVERSAS-----------------------------------------------------
                                if (ckReceitaDiversa.isSelected()) {
                                    // From here to the end, the groups run with no commit and no
                                    // parar check between them, so the final block decides whether
                                    // all of them together are committed or rolled back.
                                    excluirReceitasDiversas(c);
                                }
                                //------------------------------------VERIFICA O CEMITÉRIO-----------------------------------------------------
                                if (ckCemiterio.isSelected()) {
                                    excluirCemiterio(c);
                                }
                                //------------------------------------ISSQN WEB-----------------------------------------------------
                                if (ckIssqnWeb.isSelected()) {
                                    // conexaoPostgres must run first. It builds and connects a
                                    // ConexaoPostgres from ACESSO_POSTGRES, and
                                    // ConexaoPostgres.conP is then passed as the source
                                    // connection, with c as the connection that receives the
                                    // DIVIDA deletes.
                                    conexaoPostgres();
                                    excluirIssqnWebTaxas(ConexaoPostgres.conP, c);
                                }
                                //------------------------------------Protocolo-----------------------------------------------------
                                if (ckProtocolo.isSelected()) {
                                    excluirProtocolo(c);
                                }
                                //------------------------------------eNota-----------------------------------------------------
                                if (ckEnota.isSelected()) {
                                    excluirEnota(c);
                                }
                                //-----------------------------------------------------------------------------------
                                if (parar) {
                                    // A cancel raised during the last groups discards all work on
                                    // c since the last commit. Otherwise everything is committed
                                    // and the success message is shown.
                                    c.rollback();
                                } else {
                                    c.commit();
                                    Util.mensagemInformacao("Dívida excluída com sucesso!");
                                }
                            } finally {
                                // The cleanup order matters: the UI and flags are restored and
                                // thread is cleared, so F4 works again, before c is closed. The
                                // cancel notice is shown last.
                                zeraMenu();
                                thread = null;
                                podeFechar = true;
                                btnFechar.setVisible(true);
                                btnCancelar.setVisible(false);
                                c.close();
                                if (parar) {
                                    Util.mensagemAlerta("Importação da dívida cancelada!");
                                }
                            }
                        } catch (Exception ex) {
                            try {
                                // A failed rollback is ignored so that the original error still
                                // reaches Util.erro.
                                c.rollback();
                            } catch (Exception e) {
                            }
                            Util.erro("Falha ao importar dívida.", ex);
                        }
                    }
                };

                // With water ticked, the callback is handed to acessoAguaFb and runs later on a
                // thread it starts. If setting up the configuration dialog throws, this thread
                // simply ends.
                if (ckAgua.isSelected()) {
                    try {
                        acessoAguaFb(callback);
                    } catch (Exception ex) {
                        return;
                    }
                } else {
                    callback.acao();
                }
            }
        };
        // A daemon thread does not keep the JVM alive after the application's other threads end.
        // Maximum priority is requested for the long deletion loops.
        thread.setDaemon(true);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Per-inscription IPTU variant. An outer query lists each inscription and improvement
     * (benfeitoria) with unpaid, uncancelled parcels in the exercise. For each one, an inner query
     * finds the debt types whose DIVIDA_TIPO description equals the improvement description,
     * limited to installment billing. Each resulting parcel triggers a DIVIDA delete by type,
     * exercise and inscription, and a DIVIDA flag reset on that parcel.
     */
    private void excluirIPTUTaxasImportacao(Connection c) throws SQLException, Exception {
        lblStatus.setText("Excluindo dívidas do IPTU...");
        progress.setIndeterminate(true);

        // Filters shared by the outer and inner queries: movement and parcel not cancelled, parcel
        // unpaid, property in the chosen exercise. The year comes from the spinner through
        // Util.parseSqlInt.
        String where = "IM.DT_CANCELAMENTO IS NULL AND IMP.DT_CANCELAMENTO IS NULL AND IMP.DT_PAGAMENTO IS NULL"
                + " AND II.ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue());

        // Lists movements that already have a paid, uncancelled parcel of a single-installment
        // billing type. where2 uses it to leave those movements out of the outer query only.
        String subsql = "SELECT distinct IMP2.ID_MOVIMENTO FROM IPTU_MOVIMENTO_PARCELA IMP2\n"
                + "INNER JOIN IPTU_TIPO_COBRANCA TC2 ON TC2.ID_TIPO_COBRANCA = IMP2.ID_TIPO_COBRANCA AND TC2.QTD_PARCELA = 1\n"
                + "WHERE IMP2.DT_PAGAMENTO IS NOT NULL AND IMP2.DT_CANCELAMENTO IS NULL";

        String where2 = " AND IMP.ID_MOVIMENTO not in (" + subsql + ")\n";

        // By default, rows are matched on INSCRICAO. With Global.inscricao_cadastral_importacao,
        // the key becomes INSCRICAO_CADASTRAL when it is present and INSCRICAO otherwise; the same
        // expression filters the inner query, so both queries agree on the key.
        String campo_inscricao = "II.INSCRICAO";
        String campo_order = "II.INSCRICAO";

        if 
                (Global.inscricao_cadastral_importacao){
            // Example: a property with a null INSCRICAO_CADASTRAL and INSCRICAO 0101 yields the
            // key 0101, and that value is later matched against DIVIDA.INSCRICAO.
            campo_inscricao = "COALESCE(II.INSCRICAO_CADASTRAL, II.INSCRICAO)";
            campo_order = "II.INSCRICAO, II.INSCRICAO_CADASTRAL";
        }
        

        //monta a query inicial
        String sqlDivida = 
    "SELECT " + campo_inscricao + " AS INSCRICAO,  IMPI.ID_BENFEITORIA\n"
                + "FROM IPTU_MOVIMENTO_PARCELA IMP\n"
                + "INNER JOIN IPTU_MOVIMENTO_PARCELA_ITEM IMPI ON IMPI.ID_MOVIMENTO_PARCELA = IMP.ID_MOVIMENTO_PARCELA\n"
                + "INNER JOIN IPTU_MOVIMENTO IM ON IM.ID_MOVIMENTO = IMP.ID_MOVIMENTO\n"
                + "INNER JOIN IPTU_IMOVEL II ON II.ID_IPTU_IMOVEL = IM.ID_IPTU_IMOVEL\n"
                + "INNER JOIN PESSOA_IMOVEL PI ON PI.ID_IMOVEL = II.ID_IMOVEL AND II.ID_EXERCICIO = PI.ID_EXERCICIO AND PI.TP_VINCULO = 2 AND PI.DT_BAIXA IS NULL\n"
                + "WHERE " + where + where2
                + "\nGROUP BY PI.ID_PESSOA, IM.ID_EXERCICIO, IM.VL_TOTAL, " + campo_order + ", II.ID_IMOVEL, "
                + "COALESCE(II.ID_IMOVEL_ENTREGA, II.ID_IMOVEL), IMP.DIVIDA, IMPI.ID_BENFEITORIA\n";

        //select q conta todos os registros
        String qtdSun = " SELECT COUNT(*) FROM(" + sqlDivida + ") A";
        // The count wraps the exact listing query as a derived table, so total matches the number
        // of rows the loop will read, including grouped rows that repeat an inscription.
        int recebeQtdSum = acesso.getPrimeiroValorInt(c, qtdSun);

        int total = recebeQtdSum;
        // Counter shown in the progress labels; it is advanced before each display.
        int atual = 1;

        //Abre a query dos lançamentos
        ResultSet qry = c.createStatement().executeQuery(sqlDivida);
        // A fetch size of 1 asks the driver to stream the outer rows while inner statements run on
        // the same connection.
        qry.setFetchSize(1);

        String inscricao;
        progress.setIndeterminate(false);
        // parar is tested after the label update, so the row being shown when a cancel arrives is
        // left untouched. The method then closes its statement and resets the panel normally.
        while (qry.next()) {
            inscricao = qry.getString("INSCRICAO");
            atual++;
            atualizaMenu(total, atual, "Excluindo Importação IPTU: inscrição " + inscricao + "...");
            if (parar) {
                break;
            }
            
            // Joins the improvement through its description to a DIVIDA_TIPO with ID_TIPO_BASICO
            // 1. Only billing types with more than one installment qualify, and only unpaid
            // parcels of this key and improvement are read.
            String sqlDivItem = "SELECT DISTINCT DP.ID_TIPO, IMP.ID_MOVIMENTO_PARCELA\n"
                    + "FROM IPTU_MOVIMENTO_PARCELA IMP\n"
                    + "INNER JOIN IPTU_MOVIMENTO_PARCELA_ITEM IMPI ON IMPI.ID_MOVIMENTO_PARCELA = IMP.ID_MOVIMENTO_PARCELA\n"
                    + "INNER JOIN IPTU_TIPO_COBRANCA TC ON TC.ID_TIPO_COBRANCA = IMP.ID_TIPO_COBRANCA\n"
                    + "INNER JOIN IPTU_MOVIMENTO IM ON IM.ID_MOVIMENTO = IMP.ID_MOVIMENTO\n"
                    + "INNER JOIN IPTU_IMOVEL II ON II.ID_IPTU_IMOVEL = IM.ID_IPTU_IMOVEL\n"
                    + "INNER JOIN IPTU_BENFEITORIA B ON B.ID_BENFEITORIA = IMPI.ID_BENFEITORIA and B.ID_EXERCICIO = IMPI.ID_EXERCICIO\n"
                    + "INNER JOIN DIVIDA_TIPO DP ON DP.DESCRICAO = B.DESCRICAO AND DP.ID_TIPO_BASICO = 1\n"
                    + "WHERE IMP.DT_PAGAMENTO IS NULL AND " + campo_inscricao + " = " + Util.quotarStr(inscricao) 
                    + " AND " + where + " AND TC.QTD_PARCELA > 1\n"
                    + "AND IMPI.ID_BENFEITORIA = " + qry.getInt("ID_BENFEITORIA") 
                    + "\nGROUP BY IMP.PARCELA, IMP.DT_VENCIMENTO, VL_PARCELA, IMP.ID_MOVIMENTO_PARCELA, IM.ID_MOVIMENTO, II.INSCRICAO, DP.ID_TIPO\n";

            //Abre a query de lançamento de itens
            ResultSet qry2 = c.createStatement().executeQuery(sqlDivItem);
            qry2.setFetchSize(1);
            while (qry2.next()) {
                //Sql para excluir dívida
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO = " + qry2.getInt("ID_TIPO")
                        + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                        + " AND INSCRICAO =" + Util.quotarStr(inscricao);
                // The delete is keyed by type, exercise and inscription, not by parcel. When
                // several parcels of one type are returned, the first pass removes the rows and
                // later passes match nothing more.
                Statement st = c.createStatement();
                st.executeUpdate(sql_deleteDiv);
                st.close();
                //Sql para tirar o check de divida na tabela iptu
                String sql_update = " UPDATE IPTU_MOVIMENTO_PARCELA  " +
                                    " SET DIVIDA = 0 WHERE ID_MOVIMENTO_PARCELA = ?";
                // The bound parameter resets only the parcel just read, so other parcels of the
                // same movement keep their flag unless the inner query returns them too.
                PreparedStatement ps = c.prepareStatement(sql_update);
                ps.setInt(1, qry2.getInt("ID_MOVIMENTO_PARCELA"));
                ps.executeUpdate();
                ps.close();
            }
            // Each Statement was created inline and never stored, so it is closed through its
            // ResultSet.
            qry2.getStatement().close();
        }
        qry.getStatement().close();

        zeraMenu();
    }

    /**
     * Bulk IPTU variant with no per-row loop: one delete covers every debt type linked to the
     * exercise's installment billing types on the inscription date, and one update clears the flag
     * on every IPTU parcel due that year. Progress stays at zero because there is nothing to
     * count.
     */
    private void excluirIPTU(Connection c) throws SQLException, Exception {
        lblStatus.setText("Excluindo dívidas do IPTU...");
        progress.setIndeterminate(true);
        // This text is never run on its own; it is embedded as the IN subquery of the delete.
        String sql = "select ID_TIPO_DIVIDA from IPTU_TIPO_COBRANCA where ID_EXERCICIO = " + exercicio.getValue() + " and QTD_PARCELA > 1";
   
        progress.setIndeterminate(false);

        //Sql p apagar as dividas manualmente
            try {
                // Example: with exercise 2023 and dtInscricao 31/12/2023, the delete removes
                // DIVIDA rows of those types with ID_EXERCICIO 2023 and that exact DT_DIVIDA;
                // debts inscribed on any other date remain.
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in ( " + sql + ")"
                        + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                        + " AND DT_DIVIDA = " + Util.parseSqlDate(dtInscricao);
                 Statement st = c.createStatement();
                 st.executeUpdate(sql_deleteDiv);
                 st.close();
            } catch (Exception e) {
                // Each statement has its own try, so a failing delete is printed and the flag
                // update is still attempted on the same transaction.
                System.out.println(e);
            }

            try {
                // The flag reset is chosen by due-date year, not by the deleted debts. Example: a
                // parcel due 2023-05-10 with DIVIDA 2 becomes 0 when the exercise is 2023, while a
                // parcel with DIVIDA 0 or due in 2022 is untouched.
                String sql_update = " UPDATE IPTU_MOVIMENTO_PARCELA  "
                    + " SET DIVIDA = 0 WHERE EXTRACT(YEAR from DT_VENCIMENTO) = " + exercicio.getValue()
                    + " AND (DIVIDA = 1 OR DIVIDA = 2)";
                Statement ps = c.createStatement();
                ps.executeUpdate(sql_update);
                ps.close();
            } catch (Exception e) {
                System.out.println(e);
            }

        zeraMenu();
    }

    /**
     * This runs the same statements as excluirIPTU. It is chosen only when responsavel_importacao
     * is set and taxas_importacao_pelvimex is not.
     */
    private void excluirIPTUResponsavel(Connection c) throws SQLException, Exception {
        lblStatus.setText("Excluindo dívidas do IPTU...");
        progress.setIndeterminate(true);
        String sql = "select ID_TIPO_DIVIDA from IPTU_TIPO_COBRANCA where ID_EXERCICIO = " + exercicio.getValue() + " and QTD_PARCELA > 1";
        
        progress.setIndeterminate(false);

        // The delete and the flag update sit in separate try blocks, so one failing statement does
        // not prevent the other.
        try {
            String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in ( " + sql + ")"
                    + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                    + " AND DT_DIVIDA = " + Util.parseSqlDate(dtInscricao);
            Statement st = c.createStatement();
            st.executeUpdate(sql_deleteDiv);
            st.close();
        } catch (Exception e) {
            System.out.println(e);
        }

        try {
            String sql_update = " UPDATE IPTU_MOVIMENTO_PARCELA  "
                + " SET DIVIDA = 0 WHERE EXTRACT(YEAR from DT_VENCIMENTO) = " + exercicio.getValue()
                + " AND (DIVIDA = 1 OR DIVIDA = 2)";
            Statement ps = c.createStatement();
            ps.executeUpdate(sql_update);
            ps.close();
        } catch (Exception e) {
            System.out.println(e);
        }

        zeraMenu();
    }

    /**
     * This is the fee-based ISSQN deletion, chosen over excluirISS when
     * taxas_importacao_pelvimex is set. Rows are read per inscription, billing type and fee.
     */
    private void excluirISSTaxasImportacao(Connection c) throws SQLException, Exception {
        lblStatus.setText("Excluindo dívidas do ISSQN...");
        progress.setIndeterminate(true);
        // Besides the IPTU-style filters, a STATUS of 2 is excluded. The COALESCE calls let rows
        // with a null CANCELADO_PAGAMENTO or STATUS pass as if they held 0.
        String where = "IM.DT_CANCELADO IS NULL AND COALESCE(IMP.CANCELADO_PAGAMENTO, 0) = 0 AND IMP.DT_PAGAMENTO IS NULL"
                + " AND II.ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                 + " AND coalesce(IMP.STATUS, 0) <> 2";

        // DISTINCT over the grouped rows leaves one row per inscription, billing type and fee,
        // ordered by inscription so the progress text moves forward.
        String sqlDivida = "SELECT DISTINCT II.INSCRICAO, IMP.ID_TIPO_COBRANCA, IMPI.ID_TAXA\n"
                + "FROM ISSQN_MOVIMENTO_PARCELA IMP \n"
                + "INNER JOIN ISSQN_MOVIMENTO_PARCELA_ITEM IMPI ON IMPI.ID_MOVIMENTO_PARCELA = IMP.ID_MOVIMENTO_PARCELA\n"
                + "INNER JOIN ISSQN_MOVIMENTO IM ON IM.ID_MOVIMENTO = IMP.ID_MOVIMENTO\n"
                + "INNER JOIN ISSQN II ON II.ID_ISS = IM.ID_ISS\n"
                + "WHERE " + where + "\n"
                + "GROUP BY II.ID_PESSOA, IM.ID_EXERCICIO, IM.VL_TOTAL, II.INSCRICAO, \n"
                + "IMP.ID_TIPO_COBRANCA, II.ID_IMOVEL, COALESCE(II.ID_IMOVEL_COBRANCA, II.ID_IMOVEL),\n"
                + "IM.TP_MOVIMENTO, IMP.DIVIDA, IMPI.ID_TAXA\n"
                + "ORDER BY II.INSCRICAO";

        // Keeps out movements that already have a paid single-installment ISS billing; only the
        // inner query appends it.
        String whereIss = "AND IMP.ID_MOVIMENTO not in (SELECT distinct IMP2.ID_MOVIMENTO FROM ISSQN_MOVIMENTO_PARCELA IMP2\n"
                + "INNER JOIN ISSQN_TIPO_COBRANCA TC2 ON TC2.ID_TIPO_COBRANCA = IMP2.ID_TIPO_COBRANCA\n"
                + "WHERE IMP2.DT_PAGAMENTO IS NOT NULL AND\n"
                + "COALESCE(IMP2.CANCELADO_PAGAMENTO, 0) = 0 AND TC2.QTD_PARCELA = 1\n"
                + "AND TC2.TP_COBRANCA = 1 /*1 = ISS*/)\n";

        // Counted the same way as the listing, so total equals the number of outer rows.
        String qtdSun = " SELECT COUNT(*) FROM (" + sqlDivida + ") A";
        int recebeQtdSum = acesso.getPrimeiroValorInt(c, qtdSun);

        int total = recebeQtdSum;
        int atual = 1;

        ResultSet qry = c.createStatement().executeQuery(sqlDivida);
        qry.setFetchSize(1);

        String inscricao;

        progress.setIndeterminate(false);
        while (qry.next()) {
            inscricao = qry.getString("INSCRICAO");
            atual++;
            atualizaMenu(total, atual, "Excluíndo ISSQN: inscrição " + inscricao + "...");
            if (parar) {
                break;
            }
            // Each debt line takes the parent fee's name when the fee has a parent and its own
            // name otherwise, in upper case. A parcel qualifies when its billing type has more
            // than one installment or its movement has exactly one parcel, and its value is
            // positive.
            String sqlDivItem = "SELECT IMP.PARCELA, IMPI.ID_TAXA, UPPER(coalesce(IT1.NOME, T.NOME)) AS DESCRICAO, IMP.DT_VENCIMENTO, IMPI.VL_TAXA AS VL_PRINCIPAL,\n"
                    + "IMPI.VL_TAXA AS VL_TOTAL, IMP.ID_MOVIMENTO_PARCELA, IM.ID_MOVIMENTO\n"
                    + "FROM ISSQN_MOVIMENTO_PARCELA IMP\n"
                    + "INNER JOIN ISSQN_MOVIMENTO_PARCELA_ITEM IMPI ON IMPI.ID_MOVIMENTO_PARCELA = IMP.ID_MOVIMENTO_PARCELA\n"
                    + "INNER JOIN ISSQN_TIPO_COBRANCA TC ON TC.ID_TIPO_COBRANCA = IMP.ID_TIPO_COBRANCA\n"
                    + "INNER JOIN ISSQN_MOVIMENTO IM ON IM.ID_MOVIMENTO = IMP.ID_MOVIMENTO\n"
                    + "INNER JOIN ISSQN II ON II.ID_ISS = IM.ID_ISS\n"
                    + "INNER JOIN ISSQN_TAXA T on T.ID_TAXA = IMPI.ID_TAXA\n"
                    + "LEFT JOIN ISSQN_TAXA IT1 ON IT1.ID_TAXA = T.ID_PARENTE\n"
                    + "WHERE IMP.DT_PAGAMENTO IS NULL AND II.INSCRICAO = " + Util.quotarStr(inscricao) + " AND IMP.ID_TIPO_COBRANCA = " + qry.getInt("ID_TIPO_COBRANCA") + "\n"
                    + "AND " + where
                    + "\nAND IMPI.ID_TAXA = " + Util.quotarStr(qry.getString("ID_TAXA")) + "\n"
                    + "AND (TC.QTD_PARCELA > 1 or ((SELECT COUNT(ID_MOVIMENTO) FROM ISSQN_MOVIMENTO_PARCELA WHERE ID_MOVIMENTO = IM.ID_MOVIMENTO) = 1))"
                    + "AND IMP.VL_PARCELA > 0 "
                    + "AND TC.TP_COBRANCA = 1 /*1 = ISS*/\n"
                    + whereIss
                    + "\nORDER BY II.INSCRICAO, IMP.PARCELA, IM.ID_MOVIMENTO\n";
            //Abre a query de lançamento de itens
            ResultSet qry2 = c.createStatement().executeQuery(sqlDivItem);
            // The inner result is streamed with fetch size 1 while the lookup, delete and update
            // statements run on the same connection.
            qry2.setFetchSize(1);

            while (qry2.next()) {
                //Busca o tipo do tributo
                String sql = "SELECT ID_TIPO FROM DIVIDA_TIPO WHERE DESCRICAO = " + Util.quotarStr(qry2.getString("DESCRICAO").trim());
                // The description is trimmed before the exact-match lookup, so trailing spaces in
                // the fee name do not prevent a match.
                Integer tipoTributo = acesso.getPrimeiroValorInt(c, sql);
                //Verifica se trouxe algum id_tipo do tributo
                if (tipoTributo == null) {
                    // A missing debt type aborts the whole run: the exception reaches the
                    // callback's catch, which rolls back c and reports the fee name.
                    throw new RuntimeException("Tipo de tributo não cadastrado na dívida ativa. Tributo: " + qry2.getString("DESCRICAO"));
                }
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO = " + tipoTributo
                        + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue());
                // The delete is keyed only by type and exercise, so it removes DIVIDA rows of that
                // type for every inscription, not just the current one.
                Statement st = c.createStatement();
                st.executeUpdate(sql_deleteDiv);
                st.close();

                String sql_update = " UPDATE ISSQN_MOVIMENTO_PARCELA  "
                        + " SET DIVIDA = 0 WHERE ID_MOVIMENTO_PARCELA = ?";

                // The flag is reset parcel by parcel through the bound ID_MOVIMENTO_PARCELA.
                PreparedStatement ps = c.prepareStatement(sql_update);
                ps.setInt(1, qry2.getInt("ID_MOVIMENTO_PARCELA"));
                ps.executeUpdate();
                ps.close();
            }
            // Closes the inner statement before the next outer row opens a new one.
            qry2.getStatement().close();
        }
        qry.getStatement().close();
        zeraMenu();
    }

    /**
     * Bulk ISS variant: deletes debts whose type is linked to any ISS billing type of the exercise
     * and whose DT_DIVIDA equals dtInscricao. It then clears DIVIDA 1 or 2 on every ISSQN parcel
     * due in that year, whatever its billing type. The ORDER BY inside the IN subquery does not
     * change which types match.
     */
    private void excluirISS(Connection c) throws SQLException, Exception {
        String sql = "select ID_TIPO_DIVIDA from ISSQN_TIPO_COBRANCA where ID_EXERCICIO = " + exercicio.getValue() +" and TP_COBRANCA = 1 ORDER BY QTD_PARCELA DESC /* 1 = ISS */";
        lblStatus.setText("Excluindo dívidas do ISSQN...");
        progress.setIndeterminate(true);

            try {
                // The delete failure is printed and swallowed, so the flag update below still runs
                // on the same transaction.
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in ( " + sql + ")"
                        + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                        + " AND DT_DIVIDA = " + Util.parseSqlDate(dtInscricao);
                 Statement st = c.createStatement();
                 st.executeUpdate(sql_deleteDiv);
                 st.close();
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                String sql_update = " UPDATE ISSQN_MOVIMENTO_PARCELA  "
                    + " SET DIVIDA = 0 WHERE EXTRACT(YEAR from DT_VENCIMENTO) = " + exercicio.getValue()
                    + " AND (DIVIDA = 1 OR DIVIDA = 2)";
                Statement ps = c.createStatement();
                ps.executeUpdate(sql_update);
                ps.close();
            } catch (Exception e) {
                System.out.println(e);
            }
    }

    /**
     * Alvará debts are the types linked to single-installment billing with TP_COBRANCA 0, as the
     * inline SQL note says. Unlike excluirISS, neither statement is wrapped in a try block, so a
     * failure here propagates and rolls back the run.
     */
    private void excluirISSAlvara(Connection c) throws SQLException, Exception {
        String sql = "select ID_TIPO_DIVIDA from ISSQN_TIPO_COBRANCA where ID_EXERCICIO = " + exercicio.getValue() +" and QTD_PARCELA = 1 and TP_COBRANCA = 0 /* 0 = Alvará */";
        lblStatus.setText("Excluindo dívidas do ISSQN...");
        progress.setIndeterminate(true);

        progress.setIndeterminate(false);

        String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in ( " + sql + ")"
                + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                + " AND DT_DIVIDA = " + Util.parseSqlDate(dtInscricao);
        Statement st = c.createStatement();
        st.executeUpdate(sql_deleteDiv);
        st.close();

        // The same year-wide ISSQN flag reset as in excluirISS, so when both run the second pass
        // finds no rows with DIVIDA 1 or 2.
        String sql_update = " UPDATE ISSQN_MOVIMENTO_PARCELA  "
                + " SET DIVIDA = 0 WHERE EXTRACT(YEAR from DT_VENCIMENTO) = " + exercicio.getValue()
                + " AND (DIVIDA = 1 OR DIVIDA = 2)";
        Statement ps = c.createStatement();
        ps.executeUpdate(sql_update);
        ps.close();

        zeraMenu();
    }

    /**
     * Prepares the water connection and defers the run. It loads ./acesso_agua.ini relative to the
     * working directory and shows DlgConfigurarSistema with those properties. The inner callback
     * connects and, on success, starts the thread that executes the deletion callback.
     */
    private void acessoAguaFb(final Callback callback) throws Exception {
        acessoAgua = new Acesso();

        // carrega as propriedades
        final Propriedades p = new Propriedades("./acesso_agua.ini");
        p.carregar();

        // configura o acesso com base nas propriedades
        dlg = new DlgConfigurarSistema(new Callback() {

            @Override
            public void acao() {
                try {
                    // The user is fixed as SYSDBA. The stored password is decoded from hex and
                    // re-encoded with DlgConfigurarSistema.chave; if either step throws, sen stays
                    // empty and the connection attempt uses it.
                    String usr = "SYSDBA";
                    String sen = "";
                    try {
                        sen = Util.criptografar32(
                                Util.decriptografarHex(p.getProperty("senha", "")),
                                DlgConfigurarSistema.chave);
                    } catch (Exception e) {
                    }
                    // Property defaults: sgbd firebirdsql, host localhost, port 3050 (the usual
                    // Firebird port). bd has no default and is passed as is.
                    String sgbd = p.getProperty("sgbd", "firebirdsql");
                    if (!sgbd.equals("firebirdsql")) {
                        Util.erro("O sistema da água está disponível apenas em Firebird.", (Exception) null);
                    }
                    String host = p.getProperty("host", "localhost");
                    String cam = p.getProperty("bd", null);
                    String port = p.getProperty("porta", "3050");
                    // The Jaybird driver class with ISO8859_1 as the connection character set. On
                    // failure, the last message from Acesso is shown.
                    if (!acessoAgua.conectar("org.firebirdsql.jdbc.FBDriver", host, cam, port, usr, sen, "ISO8859_1", "firebirdsql")) {
                        Util.mensagemErro("Falha ao conectar ao banco de dados de água.\n\n"
                                + acessoAgua.getUltimaMensagem());
                        // Clearing thread here lets F4 start another attempt, since no run was
                        // launched.
                        thread = null;
                    } else {
                        // para a thread de verificar atualização
                        try {
                            // Stops the update-check background work on the new access; any
                            // failure is ignored.
                            acessoAgua.pararVerificarAtualizacao();
                        } catch (Exception e) {
                        }
                        // inicia o processo
                        thread = new Thread() {

                            @Override
                            public void run() {
                                callback.acao();
                            }
                        };
                        thread.setDaemon(true);
                        thread.setPriority(Thread.MAX_PRIORITY);
                        thread.start();
                    }
                } catch (Exception ex) {
                    // Any other failure also clears thread without running the deletion.
                    thread = null;
                } finally {
                    // Re-enables Excluir in every outcome, undoing the disable done just before
                    // the dialog was shown.
                    btnImportar.setEnabled(true);
                }
            }
        }, acessoAgua, p);
        dlg.setLocationRelativeTo(this);
        // APPLICATION_EXCLUDE keeps this configuration dialog usable even while this modal dialog
        // blocks the rest of the application.
        dlg.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        dlg.setCancelarVisible(false);
        dlg.setConfigAparenciaVisivel(false);
        dlg.pack();
        dlg.setTitle("Banco de dados da Água - SYSDBA");
        // Excluir stays disabled while the configuration dialog is open, so the user cannot start
        // a second setup.
        btnImportar.setEnabled(false);
        dlg.setVisible(true);
    }

    /**
     * Deletes water and sanitation debts on the main database, then on Firebird flips the PELVIMEX
     * marker on matching readings. It commits c before returning; the caller commits cfb.
     */
    public void excluirAgua(Connection c, Connection cfb) throws SQLException, Exception {
        lblStatus.setText("Excluindo dívidas da Água...");
        progress.setIndeterminate(true);
        //altera as leituras no firebird para não cobrar mais a dívida cadastrada anteriormente como ativa
        String sql = "select ID_TIPO from DIVIDA_TIPO"
                    + " where upper(trim(DESCRICAO)) like upper(trim('%ÁGUA%'))"
                    + "or upper(trim(DESCRICAO)) like upper(trim('%AGUA%'))"
                    + " or upper(trim(DESCRICAO)) like upper(trim('%SANEAMENTO%'))";
      
        Statement st = c.createStatement();
            try {
                // The delete is limited to the chosen exercise and to debts inscribed on
                // dtInscricao.
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in ( " + sql + ")"
                        + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                        + " AND DT_DIVIDA = " + Util.parseSqlDate(dtInscricao);
                st.executeUpdate(sql_deleteDiv);
            } catch (Exception e) {
                System.out.println(e);
            }
      
            try {
                // Firebird keeps these flags as 'TRUE'/'FALSE' strings. Only calculated, active,
                // uncancelled, not-installment, unpaid readings with a positive total and
                // PELVIMEX 'TRUE' are reset.
                String sqlu = "update LEITURA set PELVIMEX = 'FALSE' "
                        + "WHERE extract(year from DT_VCTO) = " + exercicio.getValue() + " and "
                        + "CANCELADO = 'FALSE' and (PAGO = 'FALSE' or PAGO is NULL) and "
                        + "PARCELADO = 'FALSE' and ATIVO = 'TRUE' and CALCULADO = 'TRUE' and VL_TOTAL > 0 AND PELVIMEX = 'TRUE'";
                // The variable st now holds a statement on the Firebird connection, and that
                // statement is the one closed at the end of the method.
                st = cfb.createStatement();
                st.executeUpdate(sqlu);
            } catch (Exception e) {
               System.out.println(e);
            }
        st.close();
        // Commits the main transaction from inside the group, so these deletes survive even if the
        // caller stops before its own commit.
        c.commit();
    }

    /**
     * Deletes debts for miscellaneous revenue, then clears the DIVIDA flag on revenue parcels due
     * in the exercise year. The type list is built from open revenue parcels rather than from a
     * billing table.
     */
    public void excluirReceitasDiversas(Connection c) throws SQLException, Exception {
        lblStatus.setText("Excluindo dívidas das Receitas Diversas...");
        progress.setIndeterminate(true);

        // Only uncancelled, unpaid parcels with DIVIDA 1 whose revenue type has DIVIDA 1 count.
        // The due-date limit is the last day of the chosen year: for 2023, parcels due up to
        // '2023-12-31' are included.
        String where = "IM.DT_CANCELADO IS NULL AND IMP.DT_CANCELADO IS NULL AND IMP.DT_PAGAMENTO IS NULL AND COALESCE(TR.DIVIDA, 0) = 1 \n"
                + " AND IMP.DIVIDA = 1 AND IMP.DT_VENCIMENTO <= '" + exercicio.getValue() + "-12-31'";

        // Yields the distinct ID_TIPO_RECEITA values of the selected parcels. The delete below
        // compares these directly with DIVIDA.ID_TIPO.
        String sqlDivida = "SELECT DISTINCT TR.ID_TIPO_RECEITA\n"
                + "FROM RECEITA_DIVERSA_MOVIMENTO_PARCELA IMP\n"
                + "INNER JOIN RECEITA_DIVERSA_MOVIMENTO IM ON IM.ID_MOVIMENTO = IMP.ID_MOVIMENTO\n"
                + "INNER JOIN RECEITA_DIVERSA_MOVIMENTO_PARCELA_ITEM IMI ON IMI.ID_PARCELA = IMP.ID_PARCELA\n"
                + "INNER JOIN RECEITA_DIVERSA_TIPO_RECEITA TR ON TR.ID_TIPO_RECEITA = IMI.ID_TIPO_RECEITA\n"
                + "WHERE " + where + "\n"
                + "GROUP BY IM.ID_PESSOA, IM.ID_EXERCICIO, IM.VL_TOTAL, IM.ID_MOVIMENTO,\n"
                + "IM.ID_IMOVEL, COALESCE(IM.ID_IMOVEL_COBRANCA, IM.ID_IMOVEL), IMP.DIVIDA,\n"
                + "TR.ID_TIPO_DIVIDA, TR.ID_TIPO_RECEITA\n"
                + "ORDER BY TR.ID_TIPO_RECEITA\n";

        progress.setIndeterminate(false);

            try {
                // The grouped query is embedded as an IN subquery and further limited by exercise
                // and dtInscricao.
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in (" + sqlDivida + ")"
                        + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                        + " AND DT_DIVIDA = " + Util.parseSqlDate(dtInscricao);
                Statement st = c.createStatement();
                st.executeUpdate(sql_deleteDiv);
                st.close();
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                // The flag reset is chosen by due-date year: a parcel due in 2023 with DIVIDA 1 or
                // 2 becomes 0 when the exercise is 2023.
                String sql_update = " UPDATE RECEITA_DIVERSA_MOVIMENTO_PARCELA  "
                    + " SET DIVIDA = 0 WHERE EXTRACT(YEAR from DT_VENCIMENTO) = " + exercicio.getValue()
                    + " AND (DIVIDA = 1 OR DIVIDA = 2)";
                Statement ps = c.createStatement();
                ps.executeUpdate(sql_update);
                ps.close();
            } catch (Exception e) {
                System.out.println(e);
            }

        zeraMenu();
    }

    /**
     * Deletes e-nota debts and clears the flag on ISS_ONLINE rows due in the exercise year. Unlike
     * the other groups, it does not touch the status label or progress bar.
     */
    public void excluirEnota(Connection c) throws SQLException, IOException {
        String sql;
        // When Global.febraban equals 176, the IN list is the literal 23. Otherwise it is every
        // DIVIDA_TIPO whose description contains NOTA in upper case, since only the pattern is
        // uppercased.
        if (Global.febraban == 176) {
            sql = "23";
        } else
            sql = "select ID_TIPO from DIVIDA_TIPO where DESCRICAO like upper(trim('%NOTA%'))";

            try {
                // The delete is limited to the chosen exercise and to debts inscribed on
                // dtInscricao.
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in (" + sql + ")"
                        + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                        + " AND DT_DIVIDA = " + Util.parseSqlDate(dtInscricao);
                Statement st = c.createStatement();
                st.executeUpdate(sql_deleteDiv);
                st.close();
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                // Rows are chosen by the year of dt_vencto, so every ISS_ONLINE row due that year
                // with DIVIDA 1 or 2 is reset, whichever debt type it belongs to.
                String sql_update = "UPDATE ISS_ONLINE  " +
                                    " SET DIVIDA = 0 WHERE EXTRACT(YEAR from dt_vencto) = " + exercicio.getValue() +
                                    " AND (DIVIDA = 1 OR DIVIDA = 2)";
                Statement st = c.createStatement();
                st.executeUpdate(sql_update);
                st.close();
            } catch (Exception e) {
                System.out.println(e);
            }
    }

    /**
     * Deletes cemetery debts and resets CEMITERIO_MOVIMENTO_PARCELA flags for the year. The
     * database function sem_acentos is applied to each description before the LIKE, so accented
     * spellings can match the unaccented pattern.
     */
    public void excluirCemiterio(Connection c) throws SQLException, Exception {
        String sql = "select ID_TIPO from DIVIDA_TIPO where sem_acentos(DESCRICAO) like upper(trim('%CEMITERIO%'))";
        lblStatus.setText("Excluindo dívidas Cemitério...");
        progress.setIndeterminate(true);

            try {
                // The delete is limited to the chosen exercise and to debts inscribed on
                // dtInscricao.
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in (" + sql + ")" +
                 " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                 + " AND DT_DIVIDA = " + Util.parseSqlDate(dtInscricao);
                Statement st = c.createStatement();
                st.executeUpdate(sql_deleteDiv);
                st.close();
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                // The reset is chosen by due-date year, the same way as in the other bulk groups.
                String sql_update = "UPDATE CEMITERIO_MOVIMENTO_PARCELA  "
                    + " SET DIVIDA = 0 WHERE EXTRACT(YEAR from DT_VENCIMENTO) = " + exercicio.getValue()
                    + " AND (DIVIDA = 1 OR DIVIDA = 2)";
                Statement ps = c.createStatement();
                ps.executeUpdate(sql_update);
                ps.close();
            } catch (Exception e) {
                System.out.println(e);
            }
    }
    
    public void importarIssqnWeb(Connection c, Connection c2) throws SQLException {
    }

    /**
     * The c parameter is the ISSQN Web PostgreSQL connection, used for reading and for the parcel
     * flag updates. c2 is the main transaction, where the type lookups and DIVIDA deletes run. The
     * final commit or rollback in eventoF4 applies to c2.
     */
    public void excluirIssqnWebTaxas(Connection c, Connection c2) throws SQLException, Exception {
        lblStatus.setText("Excluindo dívidas Issqn Web...");
        progress.setIndeterminate(true);

        // Filters shared by both queries: uncancelled movement, payment not cancelled, unpaid,
        // property in the exercise, and STATUS other than 2, with nulls counted as 0.
        String where = "IM.DT_CANCELADO IS NULL AND COALESCE(IMP.CANCELADO_PAGAMENTO, 0) = 0 AND IMP.DT_PAGAMENTO IS NULL"
                + " AND II.ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                + " AND coalesce(IMP.STATUS, 0) <> 2";

        // Leaves out movements that already have a paid single-installment billing of any
        // TP_COBRANCA; here it filters both the outer and the inner query.
        String whereIss = "AND IMP.ID_MOVIMENTO not in (SELECT distinct IMP2.ID_MOVIMENTO FROM ISSQN_MOVIMENTO_PARCELA IMP2\n"
                + "INNER JOIN ISSQN_TIPO_COBRANCA TC2 ON TC2.ID_TIPO_COBRANCA = IMP2.ID_TIPO_COBRANCA\n"
                + "WHERE IMP2.DT_PAGAMENTO IS NOT NULL AND\n"
                + "COALESCE(IMP2.CANCELADO_PAGAMENTO, 0) = 0 AND TC2.QTD_PARCELA = 1)\n";

        // Produces one row per movement, billing type and fee, together with the person's details.
        // The billing property and its street are joined with INNER JOIN, so entries whose
        // collection property does not resolve are left out.
        String sqlDivida = "SELECT DISTINCT II.ID_PESSOA, IM.ID_MOVIMENTO, II.INSCRICAO, IMP.ID_TIPO_COBRANCA, SUM(IMPI.VL_TAXA) AS VL_TOTAL, COUNT(IMP.PARCELA) AS QTD_PARCELAS,\n"
                + "IM.TP_MOVIMENTO, IMP.DIVIDA, IMPI.ID_TAXA, P.NOME, CEI.NOME AS CIDADE, LI.NOME as LOGRADOURO,\n"
                + "EI.NR_IMOVEL AS NUMERO, BI.NOME AS BAIRRO, IC.COMPLEMENTO, IC.CEP, P.CPF_CNPJ\n"
                + "FROM ISSQN_MOVIMENTO_PARCELA IMP\n"
                + "INNER JOIN ISSQN_MOVIMENTO_PARCELA_ITEM IMPI ON IMPI.ID_MOVIMENTO_PARCELA = IMP.ID_MOVIMENTO_PARCELA\n"
                + "INNER JOIN ISSQN_MOVIMENTO IM ON IM.ID_MOVIMENTO = IMP.ID_MOVIMENTO\n"
                + "INNER JOIN ISSQN_TAXA T on T.ID_TAXA = IMPI.ID_TAXA\n"
                + "INNER JOIN ISSQN II ON II.ID_ISS = IM.ID_ISS\n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = II.ID_PESSOA\n"
                + "INNER JOIN IMOVEL EI ON EI.ID_IMOVEL = II.ID_IMOVEL\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL on BL.ID_BAIRROLOGRADOURO = EI.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN BAIRRO BI ON BI.ID_BAIRRO = BL.ID_BAIRRO AND BI.ID_CIDADE = BL.ID_CIDADE\n"
                + "INNER JOIN CIDADE CEI ON CEI.ID_CIDADE = BI.ID_CIDADE\n"
                + "INNER JOIN LOGRADOURO LI ON LI.ID_LOGRADOURO = BL.ID_LOGRADOURO AND LI.ID_CIDADE = BL.ID_CIDADE\n"
                + "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = II.ID_IMOVEL_COBRANCA\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BLC on BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                + "LEFT JOIN BAIRRO BIC ON BIC.ID_BAIRRO = BLC.ID_BAIRRO AND BIC.ID_CIDADE = BLC.ID_CIDADE\n"
                + "LEFT JOIN CIDADE CEIC ON CEIC.ID_CIDADE = BIC.ID_CIDADE\n"
                + "INNER JOIN LOGRADOURO LIC ON LIC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LIC.ID_CIDADE = BLC.ID_CIDADE\n"
                + "WHERE " + where + "\n" + whereIss + "\n"
                + "GROUP BY II.ID_PESSOA, IM.ID_EXERCICIO, IM.VL_TOTAL, II.INSCRICAO, IM.ID_MOVIMENTO,\n"
                + "IMP.ID_TIPO_COBRANCA, IM.TP_MOVIMENTO, IMP.DIVIDA, IMPI.ID_TAXA, P.NOME, CEI.NOME,\n"
                + "LI.NOME, EI.NR_IMOVEL, BI.NOME, IC.COMPLEMENTO, IC.CEP, P.CPF_CNPJ\n"
                + "ORDER BY II.INSCRICAO";

        String qtdSun = " SELECT COUNT(*) FROM (" + sqlDivida + ") A";
        // The count runs on the PostgreSQL connection, the same database as the listing.
        int recebeQtdSum = acesso.getPrimeiroValorInt(c, qtdSun);

        int total = recebeQtdSum;
        int atual = 1;

        Integer id_pessoa = null;
        String inscricao;
        String movimento_ant = "";
        String movimento;

        ResultSet qry = c.createStatement().executeQuery(sqlDivida);
        qry.setFetchSize(1);

        progress.setIndeterminate(false);
        while (qry.next()) {
            inscricao = qry.getString("INSCRICAO");
            // The movement id is read as text and placed unquoted into the inner SQL, so it must
            // hold a numeric id.
            movimento = qry.getString("ID_MOVIMENTO");

            atual++;
            atualizaMenu(total, atual, "Excluindo ISSQN WEB: inscrição " + inscricao + "...");
            if (parar) {
                break;
            }
            // Narrowed by movement rather than by inscription, so each outer row handles only its
            // own movement's parcels with the same type and fee.
            String sqlDivItem = "SELECT IMP.PARCELA, IMPI.ID_TAXA, UPPER(coalesce(IT1.NOME, T.NOME)) AS DESCRICAO, IMP.DT_VENCIMENTO, IMPI.VL_TAXA AS VL_PRINCIPAL,\n"
                    + "IMPI.VL_TAXA AS VL_TOTAL, IMP.ID_MOVIMENTO_PARCELA, IM.ID_MOVIMENTO\n"
                    + "FROM ISSQN_MOVIMENTO_PARCELA IMP\n"
                    + "INNER JOIN ISSQN_MOVIMENTO_PARCELA_ITEM IMPI ON IMPI.ID_MOVIMENTO_PARCELA = IMP.ID_MOVIMENTO_PARCELA\n"
                    + "INNER JOIN ISSQN_TIPO_COBRANCA TC ON TC.ID_TIPO_COBRANCA = IMP.ID_TIPO_COBRANCA\n"
                    + "INNER JOIN ISSQN_MOVIMENTO IM ON IM.ID_MOVIMENTO = IMP.ID_MOVIMENTO\n"
                    + "INNER JOIN ISSQN II ON II.ID_ISS = IM.ID_ISS\n"
                    + "INNER JOIN ISSQN_TAXA T on T.ID_TAXA = IMPI.ID_TAXA\n"
                    + "LEFT JOIN ISSQN_TAXA IT1 ON IT1.ID_TAXA = T.ID_PARENTE\n"
                    + "WHERE IMP.DT_PAGAMENTO IS NULL AND\n"
                    + "IMP.ID_TIPO_COBRANCA = " + qry.getInt("ID_TIPO_COBRANCA") + "\n"
                    + "AND IM.ID_MOVIMENTO = " + movimento + " AND " + where + "\n"
                    + "AND IMPI.ID_TAXA = " + Util.quotarStr(qry.getString("ID_TAXA")) + "\n"
                    + "AND (TC.QTD_PARCELA > 1 or ((SELECT COUNT(ID_MOVIMENTO) FROM ISSQN_MOVIMENTO_PARCELA WHERE ID_MOVIMENTO = IM.ID_MOVIMENTO) = 1))"
                    + "AND IMP.VL_PARCELA > 0 "
                    + whereIss
                    + "\nORDER BY II.INSCRICAO, IMP.PARCELA, IM.ID_MOVIMENTO\n";
            ResultSet qry2 = c.createStatement().executeQuery(sqlDivItem);
            qry2.setFetchSize(1);
            
            while (qry2.next()) {

                String sql = "SELECT ID_TIPO FROM DIVIDA_TIPO WHERE DESCRICAO = " + Util.quotarStr(qry2.getString("DESCRICAO").trim());
                // The debt type is looked up on c2, the main database, because DIVIDA_TIPO and
                // DIVIDA live there, not in the web database.
                Integer tipoTributo = acesso.getPrimeiroValorInt(c2, sql); 
                if (tipoTributo == null) {
                    throw new RuntimeException("Tipo de tributo não cadastrado na dívida ativa. Tributo: " + qry2.getString("DESCRICAO"));
                }
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO = " + tipoTributo
                        + " " + "AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue()) ;
                // Like the ISS fee variant, the delete is keyed only by type and exercise, so
                // every inscription's debts of that type are removed.
                Statement st = c2.createStatement();
                st.executeUpdate(sql_deleteDiv);
                st.close();

                String sql_update = " UPDATE ISSQN_MOVIMENTO_PARCELA  "
                        + " SET DIVIDA = 0 WHERE ID_MOVIMENTO_PARCELA = ?";

                // The flag reset goes to the web database's ISSQN_MOVIMENTO_PARCELA through c.
                PreparedStatement ps = c.prepareStatement(sql_update);
                ps.setInt(1, qry2.getInt("ID_MOVIMENTO_PARCELA"));
                ps.executeUpdate();
                ps.close();
            }
            qry2.getStatement().close();
       
        }
        qry.getStatement().close();
        zeraMenu();
    }
    
    /**
     * Deletes protocol debts, matched by the upper-case PROTOCOLO pattern, then resets flags on
     * PROTOCOLO_MOVIMENTO rows whose DT_VCTO falls in the exercise year.
     */
    public void excluirProtocolo(Connection c) throws SQLException, Exception {
        lblStatus.setText("Excluindo dívidas Protocolo...");
        progress.setIndeterminate(true);
        String sql = "select ID_TIPO from DIVIDA_TIPO where DESCRICAO like upper(trim('%PROTOCOLO%'))";
            try {
                // The delete is limited to the chosen exercise and to debts inscribed on
                // dtInscricao.
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in ( " + sql + ")"
                        + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue())
                        + " AND DT_DIVIDA = " + Util.parseSqlDate(dtInscricao);
                Statement st = c.createStatement();
                st.executeUpdate(sql_deleteDiv);
                st.close();
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                String sql_update = "UPDATE PROTOCOLO_MOVIMENTO  "
                    + " SET DIVIDA = 0 WHERE EXTRACT(YEAR from DT_VCTO) = " + exercicio.getValue()
                    + " AND (DIVIDA = 1 OR DIVIDA = 2)";
                Statement ps = c.createStatement();
                ps.executeUpdate(sql_update);
                ps.close();
            } catch (Exception e) {
                System.out.println(e);
            }

        zeraMenu();
    }
    
    /**
     * Works on the schemas financial, education and common through the main connection. It walks
     * each distinct person and course with open, active monthly fees due in the year whose
     * pelvimex marker is null or 'N'. For every such fee, it deletes the course's debt types for
     * the exercise and sets the marker to 'N'.
     */
    public void excluirUNIFACEF(Connection c) throws SQLException {
        lblStatus.setText("Excluindo dívidas do SGA...");
        progress.setIndeterminate(true);   

        String sqlDivida = "select distinct p.id, t.curso, p.nome as aluno, ci.nome as cidade, \n"
                + "p.endereco, p.bairro, p.numero, p.complemento, p.cep, p.cpf, p.rg \n"
                + "from financial.mensalidade me \n"
                + "inner join education.matricula m on m.id = me.matricula \n"
                + "inner join common.pessoa p on p.id = m.pessoa \n"
                + "inner join common.cidade ci on ci.id = p.cidade \n"
                + "inner join education.serie s on s.id = m.serie \n"
                + "inner join education.turno t on t.id = s.turno \n"
                + "where me.dt_pagto is null and me.situacao <> 'C' \n"
                + "and me.ativo = 'TRUE' and (me.pelvimex is null or me.pelvimex = 'N') and EXTRACT(YEAR from me.dt_vencto) = "
                + exercicio.getValue() + "order by p.id";

        // Counts distinct people only, while the listing returns one row per person and course
        // with address columns, so total can be smaller than the number of rows read.
        String qtdSun = "select count (distinct p.id) as qtd \n"
                + "from financial.mensalidade me \n"
                + "inner join education.matricula m on m.id = me.matricula \n"
                + "inner join common.pessoa p on p.id = m.pessoa \n"
                + "inner join common.cidade ci on ci.id = p.cidade \n"
                + "inner join education.serie s on s.id = m.serie \n"
                + "inner join education.turno t on t.id = s.turno \n"
                + "where me.dt_pagto is null and me.situacao <> 'C' \n"
                + "and me.ativo = 'TRUE' and (me.pelvimex is null or me.pelvimex = 'N') and EXTRACT(YEAR from me.dt_vencto) = "
                + exercicio.getValue();

        int recebeQtdSum = acesso.getPrimeiroValorInt(c, qtdSun);

        int total = recebeQtdSum;
        int atual = 1;

        ResultSet qry = c.createStatement().executeQuery(sqlDivida);
        qry.setFetchSize(1);

        String inscricao;
        progress.setIndeterminate(false);
        Integer cod_curso = null;
        int count = 0;

        // The count variable drives the partial commit below, while atual drives the progress
        // labels.
        while (qry.next()) {
            count++;
            // The person id stands in for the inscription. It is placed unquoted into the SQL that
            // follows, and the course code selects DIVIDA_TIPO through COD_TIPO.
            inscricao = qry.getString("id");
            cod_curso = qry.getInt("curso");
            String sql = "SELECT ID_TIPO FROM DIVIDA_TIPO WHERE COD_TIPO = " + cod_curso;
            atual++;
            atualizaMenu(total, atual, "Excluindo Dívidas do SGA: inscrição nº " + inscricao + "...");

            if (parar) {
                break;
            }

            String sqlDivida_parcelas = "select EXTRACT(YEAR from me.dt_vencto), EXTRACT(MONTH from me.dt_vencto) as parcela, me.dt_vencto, me.vl_liquido, me.id \n"
                    + "from financial.mensalidade me \n"
                    + "inner join education.matricula m on m.id = me.matricula \n"
                    + "inner join common.pessoa p on p.id = m.pessoa \n"
                    + "inner join common.cidade ci on ci.id = p.cidade \n"
                    + "inner join education.serie s on s.id = m.serie \n"
                    + "inner join education.turno t on t.id = s.turno \n"
                    + "where me.dt_pagto is null and me.situacao <> 'C' and me.ativo = 'TRUE' \n"
                    + "and (me.pelvimex is null or me.pelvimex = 'N') and EXTRACT(YEAR from me.dt_vencto) = "
                    + exercicio.getValue() + " and p.id = " + inscricao + " and t.curso = " + cod_curso;

            // Fetches this person's fees for the course and year, using the same filters as the
            // outer listing.
            ResultSet qry_parcelas = c.createStatement().executeQuery(sqlDivida_parcelas);
            while (qry_parcelas.next()) {

                // The delete does not depend on the fee row, so it repeats once per fee; after the
                // first pass it matches nothing more.
                String sql_deleteDiv = " DELETE FROM DIVIDA WHERE ID_TIPO in ( " + sql + ")"
                        + " AND ID_EXERCICIO = " + Util.parseSqlInt(exercicio.getValue());
                Statement st = c.createStatement();
                st.executeUpdate(sql_deleteDiv);

                // The marker is set by the fee's own id, and the same Statement is reused before
                // closing.
                String sql_update = "update financial.mensalidade set pelvimex = 'N' where id = " + qry_parcelas.getInt("id");
                st.executeUpdate(sql_update);
                st.close();
            }
            qry_parcelas.getStatement().close();

            // commit parcial a cada 3000 alunos
            if (count % 3000 == 0) {
                // Commits the shared transaction after every 3000th person, for example after 3000
                // and 6000. Work committed here survives a later cancel, and the callback's
                // rollback only reaches rows processed after the last such commit.
                c.commit();
            }

        }
        qry.getStatement().close();
        zeraMenu();
    }
    
    /**
     * Reads every row of ACESSO_POSTGRES through acesso, outside the run's transaction, and
     * connects a ConexaoPostgres for each row. When conecta does not return 1, DlgConexaoPostgres
     * is shown and the method calls itself to read the table again, repeating until a connection
     * succeeds. Errors are wrapped in a RuntimeException, which the callback catches and rolls
     * back.
     */
    private void conexaoPostgres() {
        String sql = " SELECT * FROM ACESSO_POSTGRES";
        try {
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                acessopost = new ConexaoPostgres(qry.getString("HOST"),
                        qry.getString("PORTA"), qry.getString("NOME_BD"),
                        qry.getString("USUARIO"),
                        qry.getString("SENHA")
                );

                if (acessopost.conecta() != 1) {
                    DlgConexaoPostgres dlg = new DlgConexaoPostgres(null, true, acesso);
                    dlg.setVisible(true);
                    conexaoPostgres();
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

//EMISSÃO DE NOTA
    private class Nota {

        /**
         * Pairs one lot with the guides that belong to it.
         */
        private LoteNota Lote;
        private List<GuiaNota> Itens;

        public LoteNota getLote() {
            return Lote;
        }

        public void setLote(LoteNota Lote) {
            this.Lote = Lote;
        }

        public List<GuiaNota> getItens() {
            return Itens;
        }

        public void setItens(List<GuiaNota> Itens) {
            this.Itens = Itens;
        }
    }

    /**
     * Plain bean for a note lot: an id, a period, a creation date, counts of approved and rejected
     * records, and a type, each with a getter and setter.
     */
    public class LoteNota {

        /**
         * The primitive fields start at 0, and DataDeCriacao starts as null until a setter assigns
         * it.
         */
        private long ID;
        private int Periodo;
        private Date DataDeCriacao;
        private int RegistrosAprovados;
        private int RegistrosRejeitados;
        private int Tipo;

        public long getID() {
            return ID;
        }

        public void setID(long ID) {
            this.ID = ID;
        }

        public int getPeriodo() {
            return Periodo;
        }

        public void setPeriodo(int Periodo) {
            this.Periodo = Periodo;
        }

        public Date getDataDeCriacao() {
            return DataDeCriacao;
        }

        public void setDataDeCriacao(Date DataDeCriacao) {
            this.DataDeCriacao = DataDeCriacao;
        }

        public int getRegistrosAprovados() {
            return RegistrosAprovados;
        }

        public void setRegistrosAprovados(int RegistrosAprovados) {
            this.RegistrosAprovados = RegistrosAprovados;
        }

        public int getRegistrosRejeitados() {
            return RegistrosRejeitados;
        }

        public void setRegistrosRejeitados(int RegistrosRejeitados) {
            this.RegistrosRejeitados = RegistrosRejeitados;
        }

        public int getTipo() {
            return Tipo;
        }

        public void setTipo(int Tipo) {
            this.Tipo = Tipo;
        }
    }

    /**
     * Plain bean describing one payment guide of a lot: taxpayer identity, address, our-number,
     * value and the issue and due dates.
     */
    public class GuiaNota {

        /**
         * Links the guide to LoteNota.ID through the same long type.
         */
        private long IDLote;
        private String InscrMunicipal;
        private long Codigo;
        private String RazaoSocial;
        private String NomeFantasia;
        private String CNPJ;
        private String NossoNumero;
        private long CodigoRegistro;
        private String Logradouro;
        private String CEP;
        private String Bairro;
        private String Cidade;
        /**
         * Boxed Double, so a guide without a value holds null rather than 0.
         */
        private Double Valor;
        private Date EmissaoGuia;
        private Date VencimentoGuia;
        /**
         * Lower-case fields follow the same getter and setter pattern as the others.
         */
        private String numero;
        private String complemento;
        private String UF;

        public long getIDLote() {
            return IDLote;
        }

        public void setIDLote(long IDLote) {
            this.IDLote = IDLote;
        }

        public String getInscrMunicipal() {
            return InscrMunicipal;
        }

        public void setInscrMunicipal(String InscrMunicipal) {
            this.InscrMunicipal = InscrMunicipal;
        }

        public long getCodigo() {
            return Codigo;
        }

        public void setCodigo(long Codigo) {
            this.Codigo = Codigo;
        }

        public String getRazaoSocial() {
            return RazaoSocial;
        }

        public void setRazaoSocial(String RazaoSocial) {
            this.RazaoSocial = RazaoSocial;
        }

        public String getNomeFantasia() {
            return NomeFantasia;
        }

        public void setNomeFantasia(String NomeFantasia) {
            this.NomeFantasia = NomeFantasia;
        }

        public String getCNPJ() {
            return CNPJ;
        }

        public void setCNPJ(String CNPJ) {
            this.CNPJ = CNPJ;
        }

        public String getNossoNumero() {
            return NossoNumero;
        }

        public void setNossoNumero(String NossoNumero) {
            this.NossoNumero = NossoNumero;
        }

        public long getCodigoRegistro() {
            return CodigoRegistro;
        }

        public void setCodigoRegistro(long CodigoRegistro) {
            this.CodigoRegistro = CodigoRegistro;
        }

        public String getLogradouro() {
            return Logradouro;
        }

        public void setLogradouro(String Logradouro) {
            this.Logradouro = Logradouro;
        }

        public String getCEP() {
            return CEP;
        }

        public void setCEP(String CEP) {
            this.CEP = CEP;
        }

        public String getBairro() {
            return Bairro;
        }

        public void setBairro(String Bairro) {
            this.Bairro = Bairro;
        }

        public String getCidade() {
            return Cidade;
        }

        public void setCidade(String Cidade) {
            this.Cidade = Cidade;
        }

        public Double getValor() {
            return Valor;
        }

        public void setValor(Double Valor) {
            this.Valor = Valor;
        }

        public Date getEmissaoGuia() {
            return EmissaoGuia;
        }

        public void setEmissaoGuia(Date EmissaoGuia) {
            this.EmissaoGuia = EmissaoGuia;
        }

        public Date getVencimentoGuia() {
            return VencimentoGuia;
        }

        public void setVencimentoGuia(Date VencimentoGuia) {
            this.VencimentoGuia = VencimentoGuia;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getUF() {
            return UF;
        }

        public void setUF(String UF) {
            this.UF = UF;
        }

        @Override
        public String toString() {
            // numero, complemento and UF are not included in this text, and null fields are
            // printed as "null".
            return "GuiaNota{" + "IDLote=" + IDLote + ", InscrMunicipal=" + InscrMunicipal + ", codigo=" + Codigo + ", RazaoSocial=" + RazaoSocial + ", NomeFantasia=" + NomeFantasia + ", CNPJ=" + CNPJ + ", NossoNumero=" + NossoNumero + ", CodigoRegistro=" + CodigoRegistro + ", Logradouro=" + Logradouro + ", CEP=" + CEP + ", Bairro=" + Bairro + ", Cidade=" + Cidade + ", Valor=" + Valor + ", EmissaoGuia=" + EmissaoGuia + ", VencimentoGuia=" + VencimentoGuia + '}';
        }
    }

    /**
     * Creates every widget and lays it out with the Swing Layout Extensions GroupLayout. Every
     * field used by the other methods is first assigned here, so the two-argument constructor
     * calls it before anything else.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        exercicio = new JSpinner();
        jLabel1 = new JLabel();
        ckIPTU = new JCheckBox();
        ckISS = new JCheckBox();
        ckAgua = new JCheckBox();
        ckReceitaDiversa = new JCheckBox();
        ckISSAuto = new JCheckBox();
        pnlMenu = new JPanel();
        progress = new JProgressBar();
        lblRegistros = new JLabel();
        lblPorcentagem = new JLabel();
        lblStatus = new JLabel();
        jSeparator3 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImportar = new JButton();
        btnFechar = new JButton();
        jSeparator2 = new JSeparator();
        ckFacef = new JCheckBox();
        ckEnota = new JCheckBox();
        ckProtocolo = new JCheckBox();
        ckCemiterio = new JCheckBox();
        ckIssqnWeb = new JCheckBox();
        // The date box is a CalendarComboBox held in a JComboBox field; the constructor reads its
        // selected item as a String.
        txtData = new CalendarComboBox(true);
        jLabel2 = new JLabel();

        // DISPOSE_ON_CLOSE together with the listener means closing disposes the dialog unless
        // formWindowClosing throws first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Excluir Importação Dívida");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        exercicio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel1.setBackground(java.awt.Color.lightGray);
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(255, 0, 0));
        jLabel1.setText("Exercício:");

        ckIPTU.setBackground(new java.awt.Color(255, 255, 255));
        ckIPTU.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckIPTU.setText("Imposto Predial e Territorial Urbano");
        // ckIPTU, ckAgua and ckEnota have listeners, but the run reads every check box only
        // through isSelected when it starts.
        ckIPTU.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckIPTUActionPerformed(evt);
            }
        });

        ckISS.setBackground(new java.awt.Color(255, 255, 255));
        ckISS.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckISS.setText("Imposto Sobre Serviços de Qualquer Natureza");

        ckAgua.setBackground(new java.awt.Color(255, 255, 255));
        ckAgua.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckAgua.setText("Água e Esgoto");
        ckAgua.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckAguaActionPerformed(evt);
            }
        });

        ckReceitaDiversa.setBackground(new java.awt.Color(255, 255, 255));
        ckReceitaDiversa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckReceitaDiversa.setText("Receitas Diversas");

        ckISSAuto.setBackground(new java.awt.Color(255, 255, 255));
        ckISSAuto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckISSAuto.setText("I.S.S Auto lançado");
        // This option is disabled, so the user cannot tick it.
        ckISSAuto.setEnabled(false);

        pnlMenu.setBackground(new java.awt.Color(255, 255, 255));
        pnlMenu.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        lblRegistros.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblRegistros.setText("0000/0000");

        lblPorcentagem.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblPorcentagem.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblPorcentagem.setText("0%");

        lblStatus.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblStatus.setForeground(new java.awt.Color(255, 0, 0));
        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblStatus.setText("Parado");

        GroupLayout pnlMenuLayout = new GroupLayout(pnlMenu);
        pnlMenu.setLayout(pnlMenuLayout);
        // Horizontally: the record counter on the left and the percentage on the right of one row,
        // with the progress bar and status label stretching across the full width below.
        pnlMenuLayout.setHorizontalGroup(
                pnlMenuLayout.createParallelGroup(GroupLayout.LEADING).add(pnlMenuLayout.createSequentialGroup().addContainerGap().add(pnlMenuLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlMenuLayout.createSequentialGroup().add(lblRegistros, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(lblPorcentagem, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, progress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.TRAILING, lblStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        pnlMenuLayout.setVerticalGroup(
                pnlMenuLayout.createParallelGroup(GroupLayout.LEADING).add(pnlMenuLayout.createSequentialGroup().add(pnlMenuLayout.createParallelGroup(GroupLayout.BASELINE).add(lblRegistros).add(lblPorcentagem)).addPreferredGap(LayoutStyle.RELATED).add(progress, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(lblStatus, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE).addContainerGap()));

        jPanel2.setBackground(new java.awt.Color(237, 237, 237));

        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // The icons are loaded from /img on the classpath; ImageIcon fails on a null URL, so the
        // images must be packaged.
        btnCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImportar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnImportar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        // Alt+F triggers Excluir and Alt+C triggers Fechar, matching the F4 and F5 labels in the
        // button text.
        btnImportar.setMnemonic('F');
        btnImportar.setText("Excluir - F4");
        btnImportar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        btnFechar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnFechar.setMnemonic('C');
        btnFechar.setText("Fechar - F5");
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The buttons are right-aligned: Cancelar and Fechar have a fixed width of 125 and Excluir
        // keeps its preferred width. Only one of Cancelar and Fechar is visible at a time during a
        // run.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnImportar).addPreferredGap(LayoutStyle.RELATED).add(btnFechar, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImportar, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()).add(GroupLayout.TRAILING, jSeparator2));
        // The separator sits above the button row with a fixed 9-pixel gap.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(9, 9, 9).add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        ckFacef.setBackground(new java.awt.Color(255, 255, 255));
        ckFacef.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckFacef.setText("Uni-Facef (SGA)");

        ckEnota.setBackground(new java.awt.Color(255, 255, 255));
        ckEnota.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckEnota.setText("E-nota");
        ckEnota.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckEnotaActionPerformed(evt);
            }
        });

        ckProtocolo.setBackground(new java.awt.Color(255, 255, 255));
        ckProtocolo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckProtocolo.setText("Protocolo (GPIP)");

        ckCemiterio.setBackground(new java.awt.Color(255, 255, 255));
        ckCemiterio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckCemiterio.setText("Cemitério");

        ckIssqnWeb.setBackground(new java.awt.Color(255, 255, 255));
        ckIssqnWeb.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckIssqnWeb.setText("ISSQN (Web)");

        txtData.setBackground(new java.awt.Color(250, 250, 250));
        txtData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Data Inscrição:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The options form two columns 46 pixels apart, with the exercise spinner and the
        // inscription date on one line above them.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3).add(GroupLayout.TRAILING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlMenu, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(
                                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(ckIssqnWeb).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(ckISS).add(ckIPTU).add(ckFacef).add(ckAgua).add(ckReceitaDiversa)).add(46, 46, 46).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(ckCemiterio).add(ckProtocolo).add(ckEnota).add(ckISSAuto)))).addContainerGap(72, Short.MAX_VALUE)).add(jPanel1Layout.createSequentialGroup().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(exercicio, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel2).add(6, 6, 6).add(txtData, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE).add(24, 24, 24)))));
        // Vertically: the year and date line, a separator, the check box rows in pairs, then the
        // progress panel and the button bar at the bottom.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(
                                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                                        jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(txtData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel2)).add(
                                        jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(exercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.UNRELATED).add(jSeparator3, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
                                jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(ckIPTU).add(ckEnota)).addPreferredGap(LayoutStyle.UNRELATED).add(
                                jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(ckISS).add(ckISSAuto)).addPreferredGap(LayoutStyle.UNRELATED).add(
                                jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(ckAgua).add(ckProtocolo)).addPreferredGap(LayoutStyle.UNRELATED).add(
                                jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(ckReceitaDiversa).add(ckCemiterio)).addPreferredGap(LayoutStyle.UNRELATED).add(ckFacef).addPreferredGap(LayoutStyle.UNRELATED).add(ckIssqnWeb).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlMenu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to the preferred sizes set above, before the constructor centres
        // it.
        pack();
    }

    /**
     * Throwing the exception stops JDialog from applying DISPOSE_ON_CLOSE, so the window stays
     * open while a run is active.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {                                   
        if (!podeFechar) {
            Util.mensagemInformacao("Cancele a importação antes de fechar!");
            throw new RuntimeException("Fechamento cancelado.");
        }
    }                                  

    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {                                          
        fechar();
    }                                         

    private void btnImportarActionPerformed(java.awt.event.ActionEvent evt) {                                            
        eventoF4();
    }                                           

    /**
     * Only raises parar and shows "Cancelando...". The worker stops at its next check, and its
     * finally block restores the buttons and labels.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {                                            
        parar = true;
        progress.setIndeterminate(true);
        lblStatus.setText("Cancelando...");
    }                                           

    private void ckIPTUActionPerformed(java.awt.event.ActionEvent evt) {                                       
    }                                      

    private void ckEnotaActionPerformed(java.awt.event.ActionEvent evt) {                                        
    }                                       

    private void ckAguaActionPerformed(java.awt.event.ActionEvent evt) {                                       
    }                                      

    // Variables declaration - do not modify                     
    private JButton btnCancelar;
    private JButton btnFechar;
    private JButton btnImportar;
    private JCheckBox ckAgua;
    private JCheckBox ckCemiterio;
    private JCheckBox ckEnota;
    private JCheckBox ckFacef;
    private JCheckBox ckIPTU;
    private JCheckBox ckISS;
    private JCheckBox ckISSAuto;
    private JCheckBox ckIssqnWeb;
    private JCheckBox ckProtocolo;
    private JCheckBox ckReceitaDiversa;
    private JSpinner exercicio;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    /**
     * These panel widgets are static, so each new instance's initComponents replaces them for
     * every dialog of this class.
     */
    public static JLabel lblPorcentagem;
    public static JLabel lblRegistros;
    private JLabel lblStatus;
    public static JPanel pnlMenu;
    public static JProgressBar progress;
    /**
     * Its initial text is the source of dtInscricao.
     */
    private JComboBox txtData;
    // End of variables declaration                   
}
