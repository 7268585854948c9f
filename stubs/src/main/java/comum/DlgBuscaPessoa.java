/*
 * Replacement for the maker's comum.DlgBuscaPessoa (library not available): the search of a
 * person (PESSOA) by name, code or CPF/CNPJ; the caller's callback gets the chosen Pessoa.
 */
package comum;

import eddydata.modelo.tabela.EddyTableModel;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DlgBuscaPessoa extends DlgBuscaAbstrata<DlgBuscaPessoa.Pessoa> {

    /** Receives the chosen person, or null when none was chosen. */
    public static abstract class Callback {

        public abstract void acao(Pessoa pessoa);
    }

    public static class Pessoa {

        private int id_pessoa;
        private String nome;
        private String cpf;
        private String rg;
        private int est_civil;
        private int profissao;
        private int tp_pessoa;
        private Integer id_imovel;

        public int getId_pessoa() {
            return id_pessoa;
        }

        public String getNome() {
            return nome;
        }

        public String getCpf() {
            return cpf;
        }

        public String getRg() {
            return rg;
        }

        public int getEst_civil() {
            return est_civil;
        }

        public int getProfissao() {
            return profissao;
        }

        public int getTp_pessoa() {
            return tp_pessoa;
        }

        /** The imóvel of the person's address. */
        public Integer getId_imovel() {
            return id_imovel;
        }
    }

    private final Callback callback;

    public DlgBuscaPessoa(Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        super(null, transacao, condExtra, descricaoJanela, new String[]{"Nome", "Código", "CPF/CNPJ"},
                new String[]{"UPPER(P.NOME) LIKE ?", "CAST(P.ID_PESSOA AS VARCHAR) = ?", "P.CPF_CNPJ LIKE ?"},
                new String[]{"Código", "Nome", "CPF/CNPJ", "RG"});
        this.callback = callback;
    }

    /** The exercício the callers work in; the people searched are the same in every one. */
    public DlgBuscaPessoa(Connection transacao, Callback callback, String condExtra, String descricaoJanela, int exercicio) {
        this(transacao, callback, condExtra, descricaoJanela);
    }

    @Override
    protected String getSql() {
        return "SELECT P.ID_PESSOA, P.NOME, P.CPF_CNPJ, P.RG, P.EST_CIVIL, P.ID_PROFISSAO, P.TP_PESSOA, P.ID_IMOVEL FROM PESSOA P";
    }

    @Override
    protected String getOrdem() {
        return "P.NOME";
    }

    @Override
    protected Pessoa preencherLinha(ResultSet rs, EddyTableModel.Row linha) throws SQLException {
        Pessoa p = new Pessoa();
        p.id_pessoa = rs.getInt("ID_PESSOA");
        p.nome = rs.getString("NOME");
        p.cpf = rs.getString("CPF_CNPJ");
        p.rg = rs.getString("RG");
        p.est_civil = rs.getInt("EST_CIVIL");
        p.profissao = rs.getInt("ID_PROFISSAO");
        p.tp_pessoa = rs.getInt("TP_PESSOA");
        p.id_imovel = (Integer) rs.getObject("ID_IMOVEL");
        linha.setCellData(0, p.id_pessoa);
        linha.setCellData(1, p.nome);
        linha.setCellData(2, p.cpf);
        linha.setCellData(3, p.rg);
        return p;
    }

    @Override
    protected void retornar(Pessoa item) {
        callback.acao(item);
    }
}
