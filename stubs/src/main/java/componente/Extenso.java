/*
 * Replacement for the maker's componente.Extenso (library not available): an amount of reais
 * written out in Portuguese words.
 */
package componente;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Extenso {

    private static final String[] UNIDADES = {"", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito", "nove",
        "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};
    private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta", "setenta", "oitenta", "noventa"};
    private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos", "seiscentos",
        "setecentos", "oitocentos", "novecentos"};
    private static final String[][] ESCALAS = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"}, {"bilhão", "bilhões"}};

    private final BigDecimal valor;

    public Extenso(double valor) {
        this.valor = new BigDecimal(Double.toString(Math.abs(valor))).setScale(2, RoundingMode.HALF_UP);
    }

    private static String ate999(int n) {
        if (n == 100) {
            return "cem";
        }
        StringBuilder sb = new StringBuilder(CENTENAS[n / 100]);
        int r = n % 100;
        if (r > 0) {
            if (sb.length() > 0) {
                sb.append(" e ");
            }
            if (r < 20) {
                sb.append(UNIDADES[r]);
            } else {
                sb.append(DEZENAS[r / 10]);
                if (r % 10 > 0) {
                    sb.append(" e ").append(UNIDADES[r % 10]);
                }
            }
        }
        return sb.toString();
    }

    private static String inteiro(long n) {
        if (n == 0) {
            return "zero";
        }
        StringBuilder sb = new StringBuilder();
        int escala = 0;
        while (n > 0) {
            int grupo = (int) (n % 1000);
            if (grupo > 0) {
                String g = escala == 1 && grupo == 1 ? "mil" : ate999(grupo) + (escala > 0 ? " " + ESCALAS[escala][grupo == 1 ? 0 : 1] : "");
                if (sb.length() > 0) {
                    g += (sb.toString().contains(" e ") || grupo % 100 == 0 ? ", " : " e ");
                }
                sb.insert(0, g);
            }
            n /= 1000;
            escala++;
        }
        return sb.toString().replaceAll(", $", "").trim();
    }

    @Override
    public String toString() {
        long reais = valor.longValue();
        int centavos = valor.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder sb = new StringBuilder();
        if (reais > 0) {
            String r = inteiro(reais);
            boolean de = reais % 1000000 == 0;
            sb.append(r).append(de ? " de" : "").append(reais == 1 ? " real" : " reais");
        }
        if (centavos > 0) {
            if (sb.length() > 0) {
                sb.append(" e ");
            }
            sb.append(inteiro(centavos)).append(centavos == 1 ? " centavo" : " centavos");
        }
        return sb.length() == 0 ? "zero reais" : sb.toString();
    }
}
