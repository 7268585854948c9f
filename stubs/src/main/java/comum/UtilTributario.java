/*
 * Replacement for the maker's comum.UtilTributario (library not available): whether a
 * parcelamento bills a requerente, and the PIX QR code image of a copy-and-paste code.
 */
package comum;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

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

    public static Image gerarQrCode(String conteudo) {
        try {
            BitMatrix m = new QRCodeWriter().encode(conteudo, BarcodeFormat.QR_CODE, 250, 250, Map.of(EncodeHintType.MARGIN, 1));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return img;
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }
    }
}
