/*
 * Replacement for the maker's eddydata.boleto.Bancoob (library not available): Bancoob / Sicoob (756): free field
 * carteira (1) + cooperativa (4) + modalidade 01 + código do cliente (7) + nosso número (7) and its
 * check digit + parcela 001.
 */
package eddydata.boleto;

public class Bancoob extends Banco {

    @Override
    public String getNumero() {
        return "756";
    }

    @Override
    public String getNumeroFormatado() {
        return "756-0";
    }

    /** Weights 3, 1, 9, 7 from the left over cooperativa (4), cliente (10) and nosso número (7). */
    private String nossoNumeroComDv(BoletoBean b) {
        String nn = zeros(b.getNossoNumero(), 7);
        String seq = zeros(b.getAgencia(), 4) + zeros(b.getNumConvenio(), 10) + nn;
        int[] pesos = {3, 1, 9, 7};
        int soma = 0;
        for (int i = 0; i < seq.length(); i++) {
            soma += (seq.charAt(i) - '0') * pesos[i % 4];
        }
        int resto = soma % 11;
        return nn + (resto <= 1 ? 0 : 11 - resto);
    }

    @Override
    protected String getCampoLivre(BoletoBean b) {
        String carteira = b.getCarteira() == null || b.getCarteira().trim().isEmpty() ? "1" : b.getCarteira();
        return zeros(carteira, 1) + zeros(b.getAgencia(), 4) + "01" + zeros(b.getNumConvenio(), 7) + nossoNumeroComDv(b) + "001";
    }

    @Override
    public String getNossoNumeroFormatado(BoletoBean b) {
        String nn = nossoNumeroComDv(b);
        return nn.substring(0, 7) + "-" + nn.substring(7);
    }
}
