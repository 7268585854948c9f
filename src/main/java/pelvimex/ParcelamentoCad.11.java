package pelvimex;
import componente.Callback;
import componente.Util;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JComboBox;

/**
 * Registration form for an installment plan; mdl2 holds the generated installments, with the due
 * date in column 1 and the amount in column 2.
 */
public class ParcelamentoCad extends ModeloCadastro {

    private Callback callback;
    private int tp_pessoa = 0;
    private JComboBox txtAnistia;

    /**
     * Returns false on the first installment that breaks a configured limit, after showing an
     * alert; returns true when the configuration has no row or a query fails.
     */
    private boolean validaParametos(boolean isEntrada) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        String sql = "SELECT IS_VALOR_MINIMO_PARCELAMENTO, IS_DATA_MAXIMA_PARCELAMENTO, VALOR_MINIMO_PARCELAMENTO, DATA_MAXIMA_PARCELAMENTO FROM DIVIDA_CONFIGURACAO";
        ResultSet rs = null;
        try {
            rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getBoolean("IS_VALOR_MINIMO_PARCELAMENTO") && rs.getDouble("VALOR_MINIMO_PARCELAMENTO") > 0.0) {                    
                    // When isEntrada is true, row 0 is the down payment and is left out of every
                    // per-installment check.
                    for (int i = (isEntrada ? 1 : 0); i < mdl2.getRowCount(); i++) {
                        // Amounts are parsed from Brazilian-formatted text, so "1.234,56" compares
                        // as 1234.56.
                        if (Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString()) < rs.getDouble("VALOR_MINIMO_PARCELAMENTO")) {
                            Util.mensagemAlerta("Impossivel salvar! Valor minimo estabelecido por parcela não alcançado.");
                            return false;
                        }
                    }
                }
                // A due date equal to the configured maximum passes; only dates after it are
                // rejected.
                if (rs.getBoolean("IS_DATA_MAXIMA_PARCELAMENTO") && (rs.getDate("DATA_MAXIMA_PARCELAMENTO") != null)) {
                    Calendar cal = GregorianCalendar.getInstance();
                    cal.setTime(rs.getDate("DATA_MAXIMA_PARCELAMENTO"));
                    for (int i = (isEntrada ? 1 : 0); i < mdl2.getRowCount(); i++) {
                        try {
                            java.util.Date dt = sdf.parse(mdl2.getCellAt(i, 1).getData().toString());
                            Calendar cal2 = GregorianCalendar.getInstance();
                            cal2.setTime(dt);
                            if (cal2.after(cal)) {
                                Util.mensagemAlerta("Impossivel salvar! Data vencimento limite ultrapassada nas parcelas.");
                                return false;
                            }
                        } catch (ParseException ex) {
                            Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } 
            }

            // The previous result set is replaced without being closed; only the last one is
            // closed in the finally block.
            sql = "SELECT IS_VALOR_MINIMO, VALOR_MINIMO_PF, VALOR_MINIMO_PJ, valor_minimo_parcelamento_anistia FROM DIVIDA_CONFIGURACAO";
            try {                    
                rs = getTransacao().createStatement().executeQuery(sql);
            } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }

            if (rs.next()) {
                if (rs.getBoolean("IS_VALOR_MINIMO")) {                    
                    for (int i = (isEntrada ? 1 : 0); i < mdl2.getRowCount(); i++) {
                        // tp_pessoa selects the limit: 0 uses VALOR_MINIMO_PF, 1 uses
                        // VALOR_MINIMO_PJ, and any other value skips this check.
                        if ((tp_pessoa == 0) && (Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString()) < rs.getDouble("VALOR_MINIMO_PF"))) {
                            Util.mensagemAlerta("Impossivel salvar! Valor minimo estabelecido por parcela não alcançado.");
                            return false;
                        }

                        if ((tp_pessoa == 1) && (Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString()) < rs.getDouble("VALOR_MINIMO_PJ"))) {
                            Util.mensagemAlerta("Impossivel salvar! Valor minimo estabelecido por parcela não alcançado.");
                            return false;
                        }
                    }
                }

                // Index 1 of the amnesty combo enables the separate amnesty minimum, applied on
                // top of the limits above.
                if (txtAnistia.getSelectedIndex() == 1) {                    
                    for (int i = (isEntrada ? 1 : 0); i < mdl2.getRowCount(); i++) {
                        if ((Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString()) < rs.getDouble("valor_minimo_parcelamento_anistia"))) {
                            Util.mensagemAlerta("Impossivel salvar! Valor minimo estabelecido por parcela não alcançado.");
                            return false;
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (rs != null) {
                    // The statement is closed before its result set, so every query here needs its
                    // own statement.
                    rs.getStatement().close();
                    rs.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return true;
    }    

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    public static EddyTableModel mdl2;

    /**
     * The inserirNovo and fechar arguments are not read; a failed check returns before anything is
     * saved.
     */
    public void salvarRegistro(boolean inserirNovo, boolean fechar) {
        if (!permitirSalvar()) {
            return;
        }

        if (Global.febraban.intValue() != 19659196) {
            // The protest check is skipped for one specific febraban value.
            if (!(verificaDividaProtesto())) {
                return;
            }
        }
        if (Global.verifica_protesto) {
            if (!(verificaDividaPeticao())) {
                return;
            }
        }

        // Installments are generated only after the plan itself saved successfully.
        if (salvarParcelamento()) {
            gerarParcelas(true);
        }
    }

}
