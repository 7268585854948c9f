/*
 * Replacement for the maker's eddydata.febraban.FebrabanModelo (library not available): the model
 * of the FEBRABAN slip; PELVIMEX_QR also prints each slip's PIX QR code.
 */
package eddydata.febraban;

public enum FebrabanModelo {
    PELVIMEX(false),
    PELVIMEX_QR(true);

    private final boolean qrCode;

    FebrabanModelo(boolean qrCode) {
        this.qrCode = qrCode;
    }

    public boolean isQrCode() {
        return qrCode;
    }
}
