/*
 * Replacement for the maker's componente.Parceiro (library not available): the partner that
 * distributes the program, as the licence names it.
 */
package componente;

public class Parceiro {

    public enum Parceiria {
        eddydata
    }

    private final Parceiria parceiria;

    public Parceiro(Parceiria parceiria) {
        this.parceiria = parceiria;
    }

    @Override
    public String toString() {
        return parceiria.name();
    }
}
