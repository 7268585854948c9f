/*
 * Replacement for the maker's comum.OperacaoRotina (library not available): the operation of a
 * routine recorded by Funcao.registrarRotinaUsuario.
 */
package comum;

public enum OperacaoRotina {
    insercao, alteracao, exclusao
}
