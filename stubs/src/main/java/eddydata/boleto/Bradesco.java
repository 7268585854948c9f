/*
 * Replacement for the maker's eddydata.boleto.Bradesco (library not available): Bradesco (237): free field agência (4)
 * + carteira (2) + nosso número (11) + conta (7) + 0.
 */
package eddydata.boleto;

public class Bradesco extends Banco {

    @Override
    public String getNumero() {
        return "237";
    }

    @Override
    public String getNumeroFormatado() {
        return "237-2";
    }

    @Override
    protected String getCampoLivre(BoletoBean b) {
        return zeros(b.getAgencia(), 4) + zeros(b.getCarteira(), 2) + zeros(b.getNossoNumero(), 11) + zeros(b.getContaCorrente(), 7) + "0";
    }

    /** Check digit: módulo 11 with weights 2 to 7 over carteira and nosso número; rest 1 gives P. */
    @Override
    public String getNossoNumeroFormatado(BoletoBean b) {
        String carteira = zeros(b.getCarteira(), 2);
        String nn = zeros(b.getNossoNumero(), 11);
        int resto = soma11(carteira + nn, 7) % 11;
        return carteira + "/" + nn + "-" + (resto == 0 ? "0" : resto == 1 ? "P" : String.valueOf(11 - resto));
    }
}
