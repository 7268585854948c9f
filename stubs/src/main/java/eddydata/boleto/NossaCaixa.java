/*
 * Replacement for the maker's eddydata.boleto.NossaCaixa (library not available): Nossa Caixa (151): free field 9 +
 * nosso número (7) + agência (4) + modalidade (2) + conta (6) + 151 + two check digits (módulo 10,
 * then módulo 11 with weights 2 to 7). The conta comes as "modalidade conta".
 */
package eddydata.boleto;

public class NossaCaixa extends Banco {

    @Override
    public String getNumero() {
        return "151";
    }

    @Override
    public String getNumeroFormatado() {
        return "151-1";
    }

    @Override
    protected String getCampoLivre(BoletoBean b) {
        String[] conta = b.getContaCorrente().trim().split(" ", 2);
        String campo = "9" + zeros(b.getNossoNumero(), 7) + zeros(b.getAgencia(), 4) + zeros(conta[0], 2) + zeros(conta.length > 1 ? conta[1] : "", 6) + "151";
        int dv1 = modulo10(campo);
        while (true) {
            int resto = soma11(campo + dv1, 7) % 11;
            if (resto != 1) {
                return campo + dv1 + (resto == 0 ? 0 : 11 - resto);
            }
            dv1 = (dv1 + 1) % 10; // rest 1: the first digit goes up by one and the second is computed again
        }
    }

    @Override
    public String getNossoNumeroFormatado(BoletoBean b) {
        return "99" + zeros(b.getNossoNumero(), 7);
    }
}
