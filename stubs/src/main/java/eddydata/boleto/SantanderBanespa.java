/*
 * Replacement for the maker's eddydata.boleto.SantanderBanespa (library not available): Santander (033): free field 9 + código
 * do cedente (7) + nosso número (12) and its check digit + IOF (0) + carteira (3).
 */
package eddydata.boleto;

public class SantanderBanespa extends Banco {

    @Override
    public String getNumero() {
        return "033";
    }

    @Override
    public String getNumeroFormatado() {
        return "033-7";
    }

    /** Módulo 11 over the 12 digits. */
    public String getDvNossoNumero(String nossoNumero) {
        return String.valueOf(dvModulo11(zeros(nossoNumero, 12)));
    }

    @Override
    protected String getCampoLivre(BoletoBean b) {
        String nn = zeros(b.getNossoNumero(), 12);
        String carteira = b.getCarteira() == null || b.getCarteira().trim().isEmpty() ? "101" : b.getCarteira();
        return "9" + zeros(b.getNumConvenio(), 7) + nn + getDvNossoNumero(nn) + "0" + zeros(carteira, 3);
    }

    @Override
    public String getNossoNumeroFormatado(BoletoBean b) {
        String nn = zeros(b.getNossoNumero(), 12);
        return nn + "-" + getDvNossoNumero(nn);
    }

    @Override
    public String getAgenciaCodCedente(BoletoBean b) {
        return b.getAgencia() + " / " + b.getNumConvenio();
    }
}
