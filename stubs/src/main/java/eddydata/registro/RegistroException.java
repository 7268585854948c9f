/*
 * Replacement for the maker's eddydata.registro.RegistroException (library not available): the
 * licence check failed.
 */
package eddydata.registro;

public class RegistroException extends Exception {

    public RegistroException(String mensagem) {
        super(mensagem);
    }
}
