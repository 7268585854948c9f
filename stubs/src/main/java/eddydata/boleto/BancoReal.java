/*
 * Replacement for the maker's eddydata.boleto.BancoReal (library not available): Banco Real (356): free field agência (4)
 * + conta (7) + digitão (módulo 10 of nosso número, agência and conta) + nosso número (13).
 */
package eddydata.boleto;

public class BancoReal extends Banco {

    @Override
    public String getNumero() {
        return "356";
    }

    @Override
    public String getNumeroFormatado() {
        return "356-5";
    }

    @Override
    protected String getCampoLivre(BoletoBean b) {
        String agencia = zeros(b.getAgencia(), 4);
        String conta = zeros(b.getContaCorrente(), 7);
        String nn = zeros(b.getNossoNumero(), 13);
        return agencia + conta + modulo10(nn + agencia + conta) + nn;
    }

    @Override
    public String getNossoNumeroFormatado(BoletoBean b) {
        return zeros(b.getNossoNumero(), 13);
    }
}
