/*
 * Replacement for the maker's eddydata.sql.Valor (library not available): a combo item, a value
 * shown by its alias. Two items are equal when their values are.
 */
package eddydata.sql;

import java.util.Objects;

public class Valor {

    private Object valor;
    private String alias;

    public Valor() {
    }

    public Valor(Object valor, String alias) {
        this.valor = valor;
        this.alias = alias;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Valor && Objects.equals(String.valueOf(valor), String.valueOf(((Valor) o).valor));
    }

    @Override
    public int hashCode() {
        return String.valueOf(valor).hashCode();
    }

    @Override
    public String toString() {
        return alias == null ? String.valueOf(valor) : alias;
    }
}
