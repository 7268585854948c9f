/*
 * Replacement for the maker's comum.DlgBuscaLogradouro (library not available): the search of a
 * street (LOGRADOURO, alias L, with its city C and its district B through BAIRRO_LOGRADOURO) by
 * name or code; the caller's callback gets the chosen Logradouro.
 */
package comum;

import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DlgBuscaLogradouro extends DlgBuscaAbstrata<DlgBuscaLogradouro.Logradouro> {

    /** Receives the chosen street, or null when none was chosen. */
    public static abstract class Callback {

        public abstract void acao(Logradouro logradouro);
    }

    public static class Logradouro {

        private int id_logradouro;
        private String nome;
        private String nome_bairro;
        private int id_cidade;
        private Integer id_bairro;
        private String cep;

        public int getId_Logradouro() {
            return id_logradouro;
        }

        public String getNome() {
            return nome;
        }

        public String getNome_bairro() {
            return nome_bairro;
        }

        public int getId_cidade() {
            return id_cidade;
        }

        public Integer getId_bairro() {
            return id_bairro;
        }

        public String getCep() {
            return cep;
        }
    }

    private final Callback callback;

    public DlgBuscaLogradouro(Window parent, Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        super(parent, transacao, condExtra, descricaoJanela, new String[]{"Nome", "Código"},
                new String[]{"UPPER(L.NOME) LIKE ?", "CAST(L.ID_LOGRADOURO AS VARCHAR) = ?"},
                new String[]{"Código", "Logradouro", "Bairro", "Cidade"});
        this.callback = callback;
    }

    @Override
    protected String getSql() {
        return "SELECT L.ID_LOGRADOURO, L.NOME, B.NOME AS BAIRRO, C.NOME AS CIDADE, L.ID_CIDADE, BL.ID_BAIRRO, BL.CEP FROM LOGRADOURO L"
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = L.ID_CIDADE"
                + " LEFT JOIN BAIRRO_LOGRADOURO BL ON BL.ID_LOGRADOURO = L.ID_LOGRADOURO"
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO";
    }

    @Override
    protected String getOrdem() {
        return "L.NOME";
    }

    @Override
    protected Logradouro preencherLinha(ResultSet rs, EddyTableModel.Row linha) throws SQLException {
        Logradouro l = new Logradouro();
        l.id_logradouro = rs.getInt("ID_LOGRADOURO");
        l.nome = rs.getString("NOME");
        l.nome_bairro = rs.getString("BAIRRO");
        l.id_cidade = rs.getInt("ID_CIDADE");
        l.id_bairro = (Integer) rs.getObject("ID_BAIRRO");
        l.cep = rs.getString("CEP");
        linha.setCellData(0, l.id_logradouro);
        linha.setCellData(1, l.nome);
        linha.setCellData(2, l.nome_bairro);
        linha.setCellData(3, rs.getString("CIDADE"));
        return l;
    }

    @Override
    protected void retornar(Logradouro item) {
        callback.acao(item);
    }
}
