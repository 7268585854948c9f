/*
 * Replacement for the maker's eddydata.boleto.Hsbc (library not available): HSBC (399), CNR: free field código do
 * cedente (7) + número do documento (13) + due date in the Julian form (day of the year, 3, and the
 * last digit of the year) + 2.
 */
package eddydata.boleto;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class Hsbc extends Banco {

    @Override
    public String getNumero() {
        return "399";
    }

    @Override
    public String getNumeroFormatado() {
        return "399-9";
    }

    @Override
    protected String getCampoLivre(BoletoBean b) {
        LocalDate vencimento = LocalDate.parse(b.getDataVencimento(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        return zeros(b.getNumConvenio(), 7) + zeros(b.getNossoNumero(), 13) + zeros(vencimento.getDayOfYear(), 3) + vencimento.getYear() % 10 + "2";
    }

    @Override
    public String getNossoNumeroFormatado(BoletoBean b) {
        return zeros(b.getNossoNumero(), 13);
    }
}
