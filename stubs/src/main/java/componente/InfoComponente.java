/*
 * Replacement for the maker's componente.InfoComponente (library not available): the name and
 * version of this library, as the updater registers it.
 */
package componente;

public class InfoComponente {

    public static String getId_aplicativo() {
        return "COMPONENTE";
    }

    public static Versao getVersaoComponente() {
        return new Versao(1, 0, 0);
    }
}
