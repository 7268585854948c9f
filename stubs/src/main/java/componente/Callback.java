/*
 * Replacement for the maker's componente.Callback (library not available): an action run later.
 */
package componente;

public abstract class Callback {

    public abstract void acao();
}
