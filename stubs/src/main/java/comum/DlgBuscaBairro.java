/*
 * Replacement for the maker's comum.DlgBuscaBairro (library not available): the search of a
 * district (BAIRRO, alias B, with its city C) by name or code; the caller's callback gets the
 * chosen Bairro.
 */
package comum;

import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DlgBuscaBairro extends DlgBuscaAbstrata<DlgBuscaBairro.Bairro> {

    /** Receives the chosen district, or null when none was chosen. */
    public static abstract class Callback {

        public abstract void acao(Bairro bairro);
    }

    public static class Bairro {

        private int id_bairro;
        private String nome;

        public int getId_bairro() {
            return id_bairro;
        }

        public String getNome() {
            return nome;
        }
    }

    private final Callback callback;

    public DlgBuscaBairro(Window parent, Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        super(parent, transacao, condExtra, descricaoJanela, new String[]{"Nome", "Código"},
                new String[]{"UPPER(B.NOME) LIKE ?", "CAST(B.ID_BAIRRO AS VARCHAR) = ?"},
                new String[]{"Código", "Nome", "Cidade"});
        this.callback = callback;
    }

    @Override
    protected String getSql() {
        return "SELECT B.ID_BAIRRO, B.NOME, C.NOME AS CIDADE FROM BAIRRO B LEFT JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE";
    }

    @Override
    protected String getOrdem() {
        return "B.NOME";
    }

    @Override
    protected Bairro preencherLinha(ResultSet rs, EddyTableModel.Row linha) throws SQLException {
        Bairro b = new Bairro();
        b.id_bairro = rs.getInt("ID_BAIRRO");
        b.nome = rs.getString("NOME");
        linha.setCellData(0, b.id_bairro);
        linha.setCellData(1, b.nome);
        linha.setCellData(2, rs.getString("CIDADE"));
        return b;
    }

    @Override
    protected void retornar(Bairro item) {
        callback.acao(item);
    }
}
