/*
 * Replacement for the maker's eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato (library
 * not available): what Login2 runs after connecting, to bring the database's structure up to date.
 */
package eddydata.modelo.abstrato;

import componente.Acesso;

public abstract class ModeloAtualizarEstruturaBdAbstrato {

    public abstract void atualizar(Acesso acesso);
}
