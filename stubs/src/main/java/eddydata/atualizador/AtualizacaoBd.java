/*
 * Stand-in for the maker's eddydata.atualizador.AtualizacaoBd (the maker's update server is not
 * available): one file of the program that the updater would compare with the version the
 * database holds.
 */
package eddydata.atualizador;

import java.sql.Connection;

public class AtualizacaoBd {

    private final String aplicativo;
    private final String arquivo;
    private final int versao;

    public AtualizacaoBd(Connection transacao, String aplicativo, String arquivo, int versao) {
        this.aplicativo = aplicativo;
        this.arquivo = arquivo;
        this.versao = versao;
    }

    public String getAplicativo() {
        return aplicativo;
    }

    public String getArquivo() {
        return arquivo;
    }

    public int getVersao() {
        return versao;
    }
}
