/*
 * Replacement for the maker's comum.DlgBuscaCidade (library not available): the search of a city
 * (CIDADE, alias C) by name or code; the caller's callback gets the chosen Cidade.
 */
package comum;

import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DlgBuscaCidade extends DlgBuscaAbstrata<DlgBuscaCidade.Cidade> {

    /** Receives the chosen city, or null when none was chosen. */
    public static abstract class Callback {

        public abstract void acao(Cidade cidade);
    }

    public static class Cidade {

        private int id_cidade;
        private String nome;
        private String uf;

        public int getId_cidade() {
            return id_cidade;
        }

        public String getNome() {
            return nome;
        }

        public String getUf() {
            return uf;
        }
    }

    private final Callback callback;

    public DlgBuscaCidade(Window parent, Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        super(parent, transacao, condExtra, descricaoJanela, new String[]{"Nome", "Código"},
                new String[]{"UPPER(C.NOME) LIKE ?", "CAST(C.ID_CIDADE AS VARCHAR) = ?"},
                new String[]{"Código", "Nome", "UF"});
        this.callback = callback;
    }

    @Override
    protected String getSql() {
        return "SELECT C.ID_CIDADE, C.NOME, C.UF FROM CIDADE C";
    }

    @Override
    protected String getOrdem() {
        return "C.NOME";
    }

    @Override
    protected Cidade preencherLinha(ResultSet rs, EddyTableModel.Row linha) throws SQLException {
        Cidade c = new Cidade();
        c.id_cidade = rs.getInt("ID_CIDADE");
        c.nome = rs.getString("NOME");
        c.uf = rs.getString("UF");
        linha.setCellData(0, c.id_cidade);
        linha.setCellData(1, c.nome);
        linha.setCellData(2, c.uf);
        return c;
    }

    @Override
    protected void retornar(Cidade item) {
        callback.acao(item);
    }
}
