/*
 * Replacement for the maker's comum.cadastro.ComboGlobal (library not available): the address
 * combos (UF, cidade, bairro, logradouro) a form fills from the CIDADE, BAIRRO and LOGRADOURO
 * tables, and the órgão's default city. The program reads only the delivery-address (Entrega)
 * combos, and cmbBairro, which preencherCmbBairro fills when destino is not 3.
 */
package comum.cadastro;

import eddydata.sql.Valor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JComboBox;

public class ComboGlobal {

    public static int padraoCidade;
    public static String padraoUF;
    public static String padraoNomeCidade;

    private static final String[] UFS = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG", "MS", "MT", "PA",
        "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"};

    /** Which combos react to changes, by section; a form turns them off while it fills them. */
    public boolean[] IptuOn = {true, true, true, true, true, true};
    public boolean[] SectionOn = {true, true, true, true, true, true};

    public JComboBox<Object> cmbBairro = new JComboBox<>();
    public JComboBox<Object> cmbUFEntrega = new JComboBox<>();
    public JComboBox<Object> cmbCidadeEntrega = new JComboBox<>();
    public JComboBox<Object> cmbBairroEntrega = new JComboBox<>();
    public JComboBox<Object> cmbLogEntrega = new JComboBox<>();

    public void preencherCmbUF() {
        cmbUFEntrega.removeAllItems();
        for (String uf : UFS) {
            cmbUFEntrega.addItem(new Valor(uf, uf));
        }
        cmbUFEntrega.setSelectedItem(new Valor(padraoUF, padraoUF));
    }

    private static void preencher(JComboBox<Object> cb, Connection c, String sql, Object parametro, Object selecionar) {
        cb.removeAllItems();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setObject(1, parametro);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    cb.addItem(new Valor(rs.getInt(1), rs.getString(2)));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        if (selecionar != null) {
            cb.setSelectedItem(new Valor(selecionar, null));
        }
    }

    public void preencherCmbCidade(Connection c, String uf, int destino) {
        preencher(cmbCidadeEntrega, c, "SELECT ID_CIDADE, NOME FROM CIDADE WHERE UF = ? ORDER BY NOME", uf, padraoCidade);
    }

    public void preencherCmbBairro(Connection c, Integer idCidade, int destino) {
        preencher(destino == 3 ? cmbBairroEntrega : cmbBairro, c,
                "SELECT ID_BAIRRO, NOME FROM BAIRRO WHERE ID_CIDADE = ? ORDER BY NOME", idCidade, null);
    }

    public void preencherCmbLogCidade(Connection c, Integer idCidade, int destino) {
        preencher(cmbLogEntrega, c, "SELECT ID_LOGRADOURO, NOME FROM LOGRADOURO WHERE ID_CIDADE = ? ORDER BY NOME", idCidade, null);
    }
}
