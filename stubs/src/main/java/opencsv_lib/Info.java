/*
 * Replacement for the maker's opencsv_lib.Info (library not available): the version the updater registers
 * for this bundle of outside libraries, which Maven brings here.
 */
package opencsv_lib;

import componente.Versao;

public class Info {

    public static Versao getVersaoOpenCSV() {
        return new Versao(1, 0, 0);
    }
}
