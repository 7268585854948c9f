/*
 * Replacement for the maker's javaJson_lib.JavaJson_Info (library not available): the version the updater registers
 * for this bundle of outside libraries, which Maven brings here.
 */
package javaJson_lib;

import componente.Versao;

public class JavaJson_Info {

    public static Versao getVersaoJavaJson() {
        return new Versao(1, 0, 0);
    }
}
