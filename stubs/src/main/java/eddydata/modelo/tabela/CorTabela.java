/*
 * Replacement for the maker's eddydata.modelo.tabela.CorTabela (library not available): the
 * colours of a grid row being inserted or altered.
 */
package eddydata.modelo.tabela;

import java.awt.Color;

public class CorTabela {

    public static final Color CorInsercao = new Color(0, 128, 0);
    public static final Color CorAlteracao = new Color(0, 0, 192);
}
