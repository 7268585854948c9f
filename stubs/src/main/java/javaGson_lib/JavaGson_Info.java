/*
 * Replacement for the maker's javaGson_lib.JavaGson_Info (library not available): the version the updater registers
 * for this bundle of outside libraries, which Maven brings here.
 */
package javaGson_lib;

import componente.Versao;

public class JavaGson_Info {

    public static Versao getVersaoJavaJson() {
        return new Versao(1, 0, 0);
    }
}
