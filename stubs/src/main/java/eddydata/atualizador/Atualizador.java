/*
 * Stand-in for the maker's eddydata.atualizador.Atualizador (the maker's update server is not
 * available): it is handed the program's files and versions, and never finds an update, on the
 * web or in the database.
 */
package eddydata.atualizador;

import componente.Acesso;
import componente.Versao;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public class Atualizador {

    private final Acesso acesso;

    public Atualizador(Acesso acesso, Versao versao) {
        this.acesso = acesso;
    }

    public Connection getTransacao() {
        return acesso.getConexao();
    }

    public void addAtualizacao(AtualizacaoBd atualizacao) {
    }

    public void atualizar() throws SQLException, IOException {
    }

    public boolean possuiAtualizacaoWeb() {
        return false;
    }

    public void atualizarViaWeb() {
    }
}
