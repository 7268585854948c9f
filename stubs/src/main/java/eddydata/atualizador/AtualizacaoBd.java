/*
 * Stand-in for the maker's eddydata.atualizador.AtualizacaoBd (the maker's update server is not
 * available): one file of the program (aplicativo, arquivo, versao) that the updater would compare
 * with the version the database holds; nothing here compares it.
 */
package eddydata.atualizador;

import java.sql.Connection;

public class AtualizacaoBd {

    public AtualizacaoBd(Connection transacao, String aplicativo, String arquivo, int versao) {
    }
}
