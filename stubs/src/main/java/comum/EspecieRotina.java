/*
 * Replacement for the maker's comum.EspecieRotina (library not available): the kind of a routine
 * recorded by Funcao.registrarRotinaUsuario.
 */
package comum;

public enum EspecieRotina {
    cadastro, calculo, relatorio
}
