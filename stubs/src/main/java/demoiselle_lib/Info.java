/*
 * Replacement for the maker's demoiselle_lib.Info (library not available): the version the updater registers
 * for this bundle of outside libraries, which Maven brings here.
 */
package demoiselle_lib;

import componente.Versao;

public class Info {

    public static Versao getVersaoDemoiselle() {
        return new Versao(1, 0, 0);
    }
}
