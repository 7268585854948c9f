/*
 * Replacement for the maker's zxing_lib.Info (library not available): the version the updater registers
 * for this bundle of outside libraries, which Maven brings here.
 */
package zxing_lib;

import componente.Versao;

public class Info {

    public static Versao getVersaoZxing() {
        return new Versao(1, 0, 0);
    }
}
