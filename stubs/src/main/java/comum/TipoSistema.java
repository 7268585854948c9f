/*
 * Replacement for the maker's comum.TipoSistema (library not available): the system a record
 * belongs to, as written in the SISTEMA column of shared tables such as ANEXO.
 */
package comum;

public enum TipoSistema {
    PELVIMEX
}
