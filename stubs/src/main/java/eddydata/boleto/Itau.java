/*
 * Replacement for the maker's eddydata.boleto.Itau (library not available): Itaú (341): free field carteira (3) +
 * nosso número (8) + DAC of agência, conta, carteira and nosso número + agência (4) + conta (5) +
 * DAC of agência and conta + 000.
 */
package eddydata.boleto;

public class Itau extends Banco {

    @Override
    public String getNumero() {
        return "341";
    }

    @Override
    public String getNumeroFormatado() {
        return "341-7";
    }

    private int dacNossoNumero(BoletoBean b) {
        return modulo10(zeros(b.getAgencia(), 4) + zeros(b.getContaCorrente(), 5) + zeros(b.getCarteira(), 3) + zeros(b.getNossoNumero(), 8));
    }

    @Override
    protected String getCampoLivre(BoletoBean b) {
        String agencia = zeros(b.getAgencia(), 4);
        String conta = zeros(b.getContaCorrente(), 5);
        return zeros(b.getCarteira(), 3) + zeros(b.getNossoNumero(), 8) + dacNossoNumero(b) + agencia + conta + modulo10(agencia + conta) + "000";
    }

    @Override
    public String getNossoNumeroFormatado(BoletoBean b) {
        return zeros(b.getCarteira(), 3) + "/" + zeros(b.getNossoNumero(), 8) + "-" + dacNossoNumero(b);
    }
}
