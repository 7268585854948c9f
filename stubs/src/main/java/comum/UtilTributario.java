/*
 * Replacement for the maker's comum.UtilTributario (library not available): whether a
 * parcelamento bills a requerente, the PIX QR code image of a copy-and-paste code, the address
 * combos (UF, cidade, bairro, logradouro as Valor items), an imóvel's address as text, finding or
 * making the imóvel of a typed address, and the next nosso número of a table.
 */
package comum;

import componente.Acesso;
import java.awt.Image;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

public class UtilTributario {

    public static boolean isRequerente(int idParcelamento, Connection c) {
        try (PreparedStatement ps = c.prepareStatement("SELECT ID_REQUERENTE FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?")) {
            ps.setInt(1, idParcelamento);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getObject(1) != null;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The QR code image of the text, as the program's boletos draw it. */
    public static Image gerarQrCode(String conteudo) {
        return pelvimex.relatorios.RptBoleto.gerarQrCode(conteudo);
    }

    /** The key (value) of the selected Valor item; null when nothing is selected. */
    public static Object extrairChave(JComboBox combo) {
        Valor v = ModeloCadastro.extrairValorItemSelecionadoCombo(combo);
        return v == null ? null : v.getValor();
    }

    /** The text shown for the selected item; null when nothing is selected. */
    public static String extrairValor(JComboBox combo) {
        Valor v = ModeloCadastro.extrairValorItemSelecionadoCombo(combo);
        return v == null ? null : v.toString();
    }

    public static void preencherComboUF(JComboBox combo, Connection c, String selecionada) {
        preencherCombo(combo, c, "SELECT DISTINCT UF, UF FROM CIDADE WHERE UF IS NOT NULL ORDER BY UF", selecionada);
    }

    /** The cities of the UF (all when uf is null). */
    public static void preencherComboCidade(JComboBox combo, Connection c, Integer selecionada, String uf) {
        preencherCombo(combo, c, "SELECT ID_CIDADE, NOME FROM CIDADE WHERE (CAST(? AS VARCHAR) IS NULL OR UF = ?) ORDER BY NOME", selecionada, uf, uf);
    }

    public static void preencherComboBairro(Integer idCidade, JComboBox combo, Connection c, Integer selecionado) {
        preencherCombo(combo, c, "SELECT ID_BAIRRO, NOME FROM BAIRRO WHERE ID_CIDADE = ? ORDER BY NOME", selecionado, idCidade);
    }

    /** The streets of the city, only those of the bairro when one is given. */
    public static void preencherComboLogradouro(Integer idCidade, Integer idBairro, JComboBox combo, Connection c, Integer selecionado) {
        preencherCombo(combo, c, "SELECT DISTINCT L.ID_LOGRADOURO, L.NOME FROM LOGRADOURO L"
                + " LEFT JOIN BAIRRO_LOGRADOURO BL ON BL.ID_LOGRADOURO = L.ID_LOGRADOURO"
                + " WHERE L.ID_CIDADE = ? AND (CAST(? AS INTEGER) IS NULL OR BL.ID_BAIRRO = ?) ORDER BY L.NOME",
                selecionado, idCidade, idBairro, idBairro);
    }

    private static void preencherCombo(JComboBox combo, Connection c, String sql, Object selecionado, Object... parametros) {
        combo.removeAllItems();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    combo.addItem(new Valor(rs.getObject(1), rs.getString(2)));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        combo.setSelectedIndex(-1);
        if (selecionado != null) {
            ModeloCadastro.selecionarItemCombo(combo, selecionado);
        }
    }

    private static final String SQL_IMOVEL = "SELECT L.NOME AS LOGRADOURO, I.NR_IMOVEL, I.COMPLEMENTO, B.NOME AS BAIRRO,"
            + " I.QUADRA, I.LOTE, C.NOME AS CIDADE, C.UF, I.CEP, C.ID_CIDADE, B.ID_BAIRRO, L.ID_LOGRADOURO FROM IMOVEL I"
            + " LEFT JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO"
            + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO"
            + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO"
            + " LEFT JOIN CIDADE C ON C.ID_CIDADE = COALESCE(L.ID_CIDADE, BL.ID_CIDADE) WHERE I.ID_IMOVEL = ?";

    /** The address of the imóvel as one line, with the parts asked for. */
    public static String getEndereco(int idImovel, Connection c, boolean logradouro, boolean numero, boolean complemento,
            boolean bairro, boolean quadra, boolean lote, boolean cidade, boolean cep) {
        try (PreparedStatement ps = c.prepareStatement(SQL_IMOVEL)) {
            ps.setInt(1, idImovel);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                juntar(sb, "", logradouro ? rs.getString("LOGRADOURO") : null);
                juntar(sb, ", ", numero && rs.getObject("NR_IMOVEL") != null ? rs.getString("NR_IMOVEL") : null);
                juntar(sb, " - ", complemento ? rs.getString("COMPLEMENTO") : null);
                juntar(sb, " - ", bairro ? rs.getString("BAIRRO") : null);
                juntar(sb, " - QUADRA ", quadra ? rs.getString("QUADRA") : null);
                juntar(sb, " - LOTE ", lote && rs.getObject("LOTE") != null ? rs.getString("LOTE") : null);
                juntar(sb, " - ", cidade && rs.getString("CIDADE") != null ? rs.getString("CIDADE") + "/" + rs.getString("UF") : null);
                juntar(sb, " - CEP ", cep ? rs.getString("CEP") : null);
                return sb.toString();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static void juntar(StringBuilder sb, String separador, String parte) {
        if (parte != null && !parte.trim().isEmpty()) {
            sb.append(sb.length() == 0 ? "" : separador).append(parte.trim());
        }
    }

    /** Fills the address fields with the imóvel's address (quadra and lote when given). */
    public static void preencherEndereco(Integer idImovel, JComboBox uf, JComboBox cidade, JComboBox bairro, JComboBox logradouro,
            JTextField numero, JTextField complemento, JTextField cep, Connection c, JTextField quadra, JTextField lote) {
        try (PreparedStatement ps = c.prepareStatement(SQL_IMOVEL)) {
            ps.setInt(1, idImovel);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return;
                }
                Integer idCidade = (Integer) rs.getObject("ID_CIDADE");
                preencherComboUF(uf, c, rs.getString("UF"));
                preencherComboCidade(cidade, c, idCidade, rs.getString("UF"));
                preencherComboBairro(idCidade, bairro, c, (Integer) rs.getObject("ID_BAIRRO"));
                preencherComboLogradouro(idCidade, null, logradouro, c, (Integer) rs.getObject("ID_LOGRADOURO"));
                numero.setText(rs.getObject("NR_IMOVEL") == null ? "" : rs.getString("NR_IMOVEL"));
                complemento.setText(rs.getString("COMPLEMENTO") == null ? "" : rs.getString("COMPLEMENTO"));
                cep.setText(rs.getString("CEP") == null ? "" : rs.getString("CEP"));
                if (quadra != null) {
                    quadra.setText(rs.getString("QUADRA") == null ? "" : rs.getString("QUADRA"));
                }
                if (lote != null) {
                    lote.setText(rs.getObject("LOTE") == null ? "" : rs.getString("LOTE"));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The imóvel at the address (street of the bairro, number and complemento); one is made, with
     * the street's BAIRRO_LOGRADOURO, when there is none yet. descricao is the address as text.
     */
    public static Integer getIdImovel(Integer idCidade, Integer idBairro, Integer idLogradouro, Integer numero,
            String complemento, Connection c, String descricao, String cep) {
        try {
            Integer idBl = null;
            try (PreparedStatement ps = c.prepareStatement("SELECT ID_BAIRROLOGRADOURO FROM BAIRRO_LOGRADOURO WHERE ID_LOGRADOURO = ?")) {
                ps.setInt(1, idLogradouro);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        idBl = (Integer) rs.getObject(1);
                    }
                }
            }
            if (idBl == null) {
                idBl = Acesso.getPrimeiroValorInt(c, "SELECT COALESCE(MAX(ID_BAIRROLOGRADOURO), 0) + 1 FROM BAIRRO_LOGRADOURO");
                try (PreparedStatement ps = c.prepareStatement("INSERT INTO BAIRRO_LOGRADOURO (ID_LOGRADOURO, ID_BAIRRO, ID_BAIRROLOGRADOURO, ID_CIDADE) VALUES (?, ?, ?, ?)"
                        + " ON CONFLICT (ID_LOGRADOURO) DO UPDATE SET ID_BAIRROLOGRADOURO = EXCLUDED.ID_BAIRROLOGRADOURO")) {
                    ps.setInt(1, idLogradouro);
                    ps.setObject(2, idBairro);
                    ps.setInt(3, idBl);
                    ps.setObject(4, idCidade);
                    ps.executeUpdate();
                }
            }
            String compl = complemento == null ? "" : complemento.trim();
            try (PreparedStatement ps = c.prepareStatement("SELECT ID_IMOVEL FROM IMOVEL WHERE ID_BAIRROLOGRADOURO = ?"
                    + " AND NR_IMOVEL IS NOT DISTINCT FROM ? AND COALESCE(COMPLEMENTO, '') = ? ORDER BY ID_IMOVEL")) {
                ps.setInt(1, idBl);
                ps.setObject(2, numero, java.sql.Types.INTEGER);
                ps.setString(3, compl);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        return rs.getInt(1);
                    }
                }
            }
            int id = Acesso.getPrimeiroValorInt(c, "SELECT COALESCE(MAX(ID_IMOVEL), 0) + 1 FROM IMOVEL");
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, COMPLEMENTO, CEP) VALUES (?, ?, ?, ?, ?)")) {
                ps.setInt(1, id);
                ps.setInt(2, idBl);
                ps.setObject(3, numero, java.sql.Types.INTEGER);
                ps.setString(4, compl);
                ps.setString(5, cep == null ? null : cep.replaceAll("\\D", ""));
                ps.executeUpdate();
            }
            return id;
        } catch (SQLException e) {
            throw new RuntimeException("Falha ao gravar o imóvel " + descricao, e);
        }
    }

    /** The next nosso número of the table's NOSSO_NUMERO column (sistema names the system). */
    public static long gerarNossoNumero(Connection c, int sistema, String tabela) {
        try (PreparedStatement ps = c.prepareStatement("SELECT COALESCE(MAX(NOSSO_NUMERO), 0) + 1 FROM " + tabela);
                ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getLong(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
