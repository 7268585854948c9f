/*
 * Declares the debt-calculation operations that each concrete implementation must supply. Every
 * method takes an open JDBC Connection and returns a boolean, and the four overloads differ only
 * in the identifiers and flags they receive.
 */
package pelvimex.calculo;

import java.sql.Connection;
import java.util.Date;

public abstract class CalculoCidade{
    
    public abstract boolean calcularDivida(Connection con, Integer id_divida, Date data_ref_atualiza,
            boolean com_multa, boolean simulacao);
    
    public abstract boolean calcularDivida(Connection con, int id_divida, boolean com_multa, boolean simulacao);
    
    public abstract boolean calcularDividaParc(Connection con, Integer id_item_parcelamento, Integer id_debito_parcelamento);

    public abstract boolean calcularDivida(Connection con, Integer id_parcela);
    
}
