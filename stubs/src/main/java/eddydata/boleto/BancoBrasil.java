/*
 * Replacement for the maker's eddydata.boleto.BancoBrasil (library not available): Banco do Brasil (001), convênios
 * of 7 digits (nosso número = convênio + 10 digits, free field 000000 + nosso número + carteira)
 * and of 6 or 4 digits (convênio + nosso número + agência + conta + carteira).
 */
package eddydata.boleto;

public class BancoBrasil extends Banco {

    @Override
    public String getNumero() {
        return "001";
    }

    @Override
    public String getNumeroFormatado() {
        return "001-9";
    }

    private String convenio(BoletoBean b) {
        return b.getNumConvenio() == null ? "" : b.getNumConvenio().trim();
    }

    private String nossoNumero(BoletoBean b) {
        String convenio = convenio(b);
        if (convenio.length() == 7) {
            return convenio + zeros(b.getNossoNumero(), 10);
        }
        return convenio.length() == 6 ? zeros(convenio, 6) + zeros(b.getNossoNumero(), 5) : zeros(convenio, 4) + zeros(b.getNossoNumero(), 7);
    }

    @Override
    protected String getCampoLivre(BoletoBean b) {
        String carteira = zeros(b.getCarteira(), 2);
        if (convenio(b).length() == 7) {
            return "000000" + nossoNumero(b) + carteira;
        }
        return nossoNumero(b) + zeros(b.getAgencia(), 4) + zeros(b.getContaCorrente(), 8) + carteira;
    }

    /** Convênio of 7 digits: the 17 digits without check digit; else with módulo 11 (weights 9 to 2, 10 = X). */
    @Override
    public String getNossoNumeroFormatado(BoletoBean b) {
        String nn = nossoNumero(b);
        if (convenio(b).length() == 7) {
            return nn;
        }
        int soma = 0;
        int peso = 9;
        for (int i = nn.length() - 1; i >= 0; i--) {
            soma += (nn.charAt(i) - '0') * peso;
            peso = peso == 2 ? 9 : peso - 1;
        }
        int resto = soma % 11;
        return nn + "-" + (resto == 10 ? "X" : String.valueOf(resto));
    }
}
