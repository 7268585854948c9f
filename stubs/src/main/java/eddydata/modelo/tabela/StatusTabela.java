/*
 * Replacement for the maker's eddydata.modelo.tabela.StatusTabela (library not available): the
 * state of an editable grid.
 */
package eddydata.modelo.tabela;

public enum StatusTabela {
    NAVEGACAO, INSERCAO, ALTERACAO
}
