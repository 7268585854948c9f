/*
 * Replacement for the maker's eddydata.boleto.CaixaEconomicaNovo (library not available): Caixa Econômica Federal (104), SIGCB:
 * free field código do beneficiário (6) + its check digit + nosso número in three pieces (3, 3, 9)
 * with the constants 1 (registrada; 2 for carteira SR) and 4 (emitido pelo beneficiário) + check
 * digit of the field.
 */
package eddydata.boleto;

public class CaixaEconomicaNovo extends Banco {

    @Override
    public String getNumero() {
        return "104";
    }

    @Override
    public String getNumeroFormatado() {
        return "104-0";
    }

    /** Módulo 11 with weights 2 to 9; results over 9 give 0. */
    private static int dv(String numero) {
        int dv = 11 - soma11(numero, 9) % 11;
        return dv > 9 ? 0 : dv;
    }

    private String modalidade(BoletoBean b) {
        return "SR".equalsIgnoreCase(String.valueOf(b.getCarteira()).trim()) ? "2" : "1";
    }

    @Override
    protected String getCampoLivre(BoletoBean b) {
        String beneficiario = zeros(b.getNumConvenio(), 6);
        String nn = zeros(b.getNossoNumero(), 15);
        String campo = beneficiario + dv(beneficiario) + nn.substring(0, 3) + modalidade(b) + nn.substring(3, 6) + "4" + nn.substring(6);
        return campo + dv(campo);
    }

    @Override
    public String getNossoNumeroFormatado(BoletoBean b) {
        String nn = modalidade(b) + "4" + zeros(b.getNossoNumero(), 15);
        return nn + "-" + dv(nn);
    }

    @Override
    public String getAgenciaCodCedente(BoletoBean b) {
        String beneficiario = zeros(b.getNumConvenio(), 6);
        return b.getAgencia() + " / " + beneficiario + "-" + dv(beneficiario);
    }
}
