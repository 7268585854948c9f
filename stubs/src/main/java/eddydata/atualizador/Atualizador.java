/*
 * Stand-in for the maker's eddydata.atualizador.Atualizador (the maker's update server is not
 * available): it gathers the program's files and versions, and never finds an update, on the web
 * or in the database.
 */
package eddydata.atualizador;

import componente.Acesso;
import componente.Versao;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Atualizador {

    private final Acesso acesso;
    private final Versao versao;
    private final List<AtualizacaoBd> atualizacoes = new ArrayList<>();

    public Atualizador(Acesso acesso, Versao versao) {
        this.acesso = acesso;
        this.versao = versao;
    }

    public Connection getTransacao() {
        return acesso.getConexao();
    }

    public void addAtualizacao(AtualizacaoBd atualizacao) {
        atualizacoes.add(atualizacao);
    }

    public void atualizar() throws SQLException, IOException {
    }

    public boolean possuiAtualizacaoWeb() {
        return false;
    }

    public void atualizarViaWeb() {
    }
}
