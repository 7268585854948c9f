/*
 * Stand-in for the maker's comum.GuiaArrecadacaoPixServico (library and the bank's PIX service not
 * available): the PIX QR code of a guia. No payment service is called: the code is the BR Code
 * (EMV payload of the Banco Central) for the PIX key of the bank marked COBRANCA_PIX, with the
 * amount and the bar code as its identifier, drawn with ZXing. The payer's data and the expiry,
 * which the bank's service took, have no place in it.
 */
package comum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GuiaArrecadacaoPixServico {

    private final Connection c;

    public GuiaArrecadacaoPixServico(Connection c) {
        this.c = c;
    }

    /** {chave, recebedor, cidade} of the bank that charges by PIX, or null when none does. */
    public String[] getDadosPIX() {
        String sql = "SELECT B.CHAVE_PIX, CO.NOME, CI.NOME FROM BANCO B CROSS JOIN CONTABIL_ORGAO CO "
                + "LEFT JOIN CIDADE CI ON CI.ID_CIDADE = CO.ID_CIDADE "
                + "WHERE B.COBRANCA_PIX = TRUE AND COALESCE(B.CHAVE_PIX, '') <> '' ORDER BY B.ID_BANCO, CO.ID_ORGAO LIMIT 1";
        try (PreparedStatement ps = c.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? new String[]{rs.getString(1), rs.getString(2), rs.getString(3)} : null;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** [the BR Code, its QR code image], or null when no bank charges by PIX. */
    public List gerarQrCodeImgOnline(String descricao, int tpPessoa, String cpfCnpj, String pessoa, double valor, String codigoBarras, long expira) {
        String[] dados = getDadosPIX();
        if (dados == null) {
            return null;
        }
        String txid = codigoBarras == null ? "***" : codigoBarras.substring(Math.max(0, codigoBarras.length() - 25));
        String conta = campo("00", "br.gov.bcb.pix") + campo("01", dados[0]) + campo("02", texto(descricao, 40));
        String payload = campo("00", "01") + campo("26", conta) + campo("52", "0000") + campo("53", "986")
                + campo("54", String.format(Locale.US, "%.2f", valor)) + campo("58", "BR")
                + campo("59", texto(dados[1], 25)) + campo("60", texto(dados[2], 15)) + campo("62", campo("05", txid)) + "6304";
        payload += String.format("%04X", crc16(payload));
        return Arrays.asList(payload, UtilTributario.gerarQrCode(payload));
    }

    private static String campo(String id, String valor) {
        return id + String.format("%02d", valor.length()) + valor;
    }

    private static String texto(String s, int max) {
        String t = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase().trim();
        return t.length() > max ? t.substring(0, max) : t;
    }

    /** CRC16-CCITT (polynomial 0x1021, start 0xFFFF), as the BR Code asks. */
    static int crc16(String s) {
        int crc = 0xFFFF;
        for (byte b : s.getBytes()) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
