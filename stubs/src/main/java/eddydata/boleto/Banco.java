/*
 * Replacement for the maker's eddydata.boleto.Banco (library not available): one bank's boleto
 * de cobrança as the FEBRABAN standard defines it. The bar code (44 digits) is bank (3), currency
 * (1), check digit (1, módulo 11), due-date factor (4), amount in cents (10) and the bank's free
 * field (25, each subclass); the linha digitável is the same digits in five fields, the first three
 * with a módulo 10 check digit.
 */
package eddydata.boleto;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public abstract class Banco {

    private static final LocalDate BASE_FATOR = LocalDate.of(1997, 10, 7);

    /** Bank code, 3 digits. */
    public abstract String getNumero();

    /** Bank code with its check digit, as printed beside the logo ("001-9"). */
    public abstract String getNumeroFormatado();

    /** The 25 digits of the free field, in the bank's own layout. */
    protected abstract String getCampoLivre(BoletoBean b);

    /** Nosso número as printed on the boleto. */
    public abstract String getNossoNumeroFormatado(BoletoBean b);

    /** "Agência / código do cedente" as printed on the boleto. */
    public String getAgenciaCodCedente(BoletoBean b) {
        return b.getAgencia() + dv(b.getDvAgencia()) + " / " + b.getContaCorrente() + dv(b.getDvContaCorrente());
    }

    public String getCodigoBarras(BoletoBean b) {
        String livre = getCampoLivre(b);
        if (livre.length() != 25) {
            throw new IllegalArgumentException("Campo livre com " + livre.length() + " dígitos: " + livre);
        }
        String semDv = getNumero() + b.getMoeda() + getFatorVencimento(b.getDataVencimento())
                + zeros(Math.round(b.getValorBoleto() * 100), 10) + livre;
        return semDv.substring(0, 4) + dvCodigoBarras(semDv) + semDv.substring(4);
    }

    /** The five fields of the linha digitável of the bar code cb, separated by spaces. */
    public static String getLinhaDigitavel(String cb) {
        String c1 = cb.substring(0, 4) + cb.substring(19, 24);
        String c2 = cb.substring(24, 34);
        String c3 = cb.substring(34, 44);
        c1 += modulo10(c1);
        c2 += modulo10(c2);
        c3 += modulo10(c3);
        return c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " "
                + c3.substring(0, 5) + "." + c3.substring(5) + " " + cb.charAt(4) + " " + cb.substring(5, 19);
    }

    /** Days from 07/10/1997 to the due date; since 22/02/2025 the factor starts again at 1000. */
    public static String getFatorVencimento(String vencimento) {
        long dias = ChronoUnit.DAYS.between(BASE_FATOR, LocalDate.parse(vencimento, DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        while (dias > 9999) {
            dias -= 9000;
        }
        return zeros(dias, 4);
    }

    /** Check digit of the bar code: módulo 11, weights 2 to 9; results 0, 10 and 11 give 1. */
    public static int dvCodigoBarras(String numero) {
        int dv = 11 - soma11(numero, 9) % 11;
        return dv == 0 || dv == 10 || dv == 11 ? 1 : dv;
    }

    /** Módulo 10, weights 2 and 1 from the right, digits of each product summed. */
    public static int modulo10(String numero) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            int p = (numero.charAt(i) - '0') * peso;
            soma += p / 10 + p % 10;
            peso = peso == 2 ? 1 : 2;
        }
        return (10 - soma % 10) % 10;
    }

    /** Módulo 11, weights 2 to 9: rest 0 or 1 gives 0, any other 11 - rest (rest 10 gives 1). */
    public static int dvModulo11(String numero) {
        int resto = soma11(numero, 9) % 11;
        return resto <= 1 ? 0 : 11 - resto;
    }

    /** Sum of the digits times weights 2, 3, ... up to pesoMaximo, from the right, then again. */
    public static int soma11(String numero, int pesoMaximo) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == pesoMaximo ? 2 : peso + 1;
        }
        return soma;
    }

    /** The digits of the value, zeros on the left, the last tamanho of them. */
    public static String zeros(Object valor, int tamanho) {
        String s = String.valueOf(valor).replaceAll("\\D", "");
        while (s.length() < tamanho) {
            s = "0" + s;
        }
        return s.substring(s.length() - tamanho);
    }

    private static String dv(String dv) {
        return dv == null || dv.trim().isEmpty() ? "" : "-" + dv.trim();
    }

    /** The bar code drawn as Interleaved 2 of 5 (narrow 1, wide 3), as boletos and carnês print it. */
    public static Image desenharCodigoBarras(String digitos) {
        final int estreita = 1, larga = 3;
        String[] padroes = {"00110", "10001", "01001", "11000", "00101", "10100", "01100", "00011", "10010", "01010"};
        StringBuilder barras = new StringBuilder("0000"); // start: narrow bar, space, bar, space
        for (int i = 0; i + 1 < digitos.length(); i += 2) {
            String b = padroes[digitos.charAt(i) - '0'];
            String e = padroes[digitos.charAt(i + 1) - '0'];
            for (int k = 0; k < 5; k++) {
                barras.append(b.charAt(k)).append(e.charAt(k));
            }
        }
        barras.append("100"); // stop: wide bar, space, narrow bar
        int largura = 0;
        for (int i = 0; i < barras.length(); i++) {
            largura += barras.charAt(i) == '1' ? larga : estreita;
        }
        BufferedImage img = new BufferedImage(largura, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, largura, 50);
        g.setColor(Color.BLACK);
        int x = 0;
        for (int i = 0; i < barras.length(); i++) {
            int w = barras.charAt(i) == '1' ? larga : estreita;
            if (i % 2 == 0) {
                g.fillRect(x, 0, w, 50);
            }
            x += w;
        }
        g.dispose();
        return img;
    }
}
