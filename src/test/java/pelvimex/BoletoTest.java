/*
 * Drives the real Boletos dialog end to end against inserted test data: it logs in once for the
 * class, opens Imprimir Boleto, searches the parcelamento and reads back the text of the rendered
 * report. The first test recomputes every check digit of each parcela's linha digitável and
 * barcode; the second changes billing settings and inspects the capa and the instruction lines.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.relatorios.DlgImprimirBoleto;

/** Boletos of a parcelamento's parcelas, from the Boletos menu. */
public class BoletoTest extends TesteBase {

    /**
     * One logged-in main window shared by both tests; fecharJanelasExcetoPrincipal clears other
     * windows before reuse.
     */
    private static Principal principal;

    @BeforeClass
    public static void abrir() throws Exception {
        DadosBoleto.inserir();
        principal = logar();
    }

    @Test
    public void imprimeOBoletoDeCadaParcelaComLinhaDigitavelECodigoDeBarrasQueConferem() throws Exception {
        menu(principal, "Boletos", "Imprimir Boleto");
        DlgImprimirBoleto dlg = janela(DlgImprimirBoleto.class);
        JTextField busca = campo(dlg, "txtBusca");
        naTela(() -> busca.setText(String.valueOf(DadosBoleto.PARCELAMENTO)));
        teclarEnter(busca);
        assertEquals("JOAO DA SILVA", ((JTextField) campo(dlg, "txtNome")).getText());
        naTela(() -> achar(dlg.getContentPane(), JButton.class, "F7 - Visualizar").doClick());
        String texto = texto(relatorio());

        // Matches one linha digitável: three fields written as five dot five or five dot six
        // digits, then the general check digit and fourteen digits of factor and value.
        Matcher m = Pattern.compile("(\\d{5})\\.(\\d{5}) (\\d{5})\\.(\\d{6}) (\\d{5})\\.(\\d{6}) (\\d) (\\d{14})").matcher(texto);
        LocalDate vencimento = LocalDate.of(2026, 12, 10);
        // Each find continues after the previous match, so each pass takes the next parcela's
        // line, while the due date advances one month per parcela.
        for (int parcela = 1; parcela <= 3; parcela++, vencimento = vencimento.plusMonths(1)) {
            assertTrue("linha digitável da parcela " + parcela + " em\n" + texto, m.find());
            String c1 = m.group(1) + m.group(2), c2 = m.group(3) + m.group(4), c3 = m.group(5) + m.group(6);
            for (String c : new String[]{c1, c2, c3}) {
                assertEquals(c, mod10(c.substring(0, c.length() - 1)), c.charAt(c.length() - 1) - '0');
            }
            // Rebuilds the 44-digit barcode: bank and currency, general check digit, factor and
            // value, then the 25-digit free field taken from the three fields without their check
            // digits.
            String barras = c1.substring(0, 4) + m.group(7) + m.group(8) + c1.substring(4, 9) + c2.substring(0, 10) + c3.substring(0, 10);
            assertTrue(texto.contains(barras));
            // For the first parcela the day count is 10656, giving factor 1656; each later parcela
            // adds that month's days.
            long fator = ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), vencimento) - 9000;
            // Banco do Brasil, real, due factor, R$ 100,00, convênio 1234567 + nosso número + carteira 17
            assertEquals("0019" + fator + "0000010000" + "000000" + "1234567" + String.format("%010d", 123450 + parcela) + "17",
                    barras.substring(0, 4) + barras.substring(5));
            int soma = 0;
            String semDv = barras.substring(0, 4) + barras.substring(5);
            // Modulo 11 over the 43 digits without the check digit, with weights 2 to 9 from the
            // right, restarting at 2.
            for (int i = semDv.length() - 1, peso = 2; i >= 0; i--, peso = peso == 9 ? 2 : peso + 1) {
                soma += (semDv.charAt(i) - '0') * peso;
            }
            int dv = 11 - soma % 11;
            // Results of 10 or 11 become 1.
            assertEquals(dv == 0 || dv > 9 ? 1 : dv, barras.charAt(4) - '0');
        }
        assertTrue(texto.contains("JOAO DA SILVA"));
        assertTrue(texto.contains("Nº DO PARCELAMENTO: 50"));

        // F8 groups parcelas 2 and 3 in one boleto of their sum, registered with their new due date
        fecharJanelasExcetoPrincipal(principal);
        menu(principal, "Boletos", "Imprimir Boleto");
        DadosBoleto.agruparParcelas2e3(janela(DlgImprimirBoleto.class), "20/12/2026");
        String agrupado = texto(relatorio());
        // A value of 200,00 appears as the ten digits 0000020000 after the four leading digits,
        // the check digit and the four-digit factor.
        assertTrue(agrupado, agrupado.contains("valorBoleto: 200.0") && agrupado.matches("(?s).*codigoBarras: 0019\\d{5}0000020000.*"));
        assertEquals(2L, valor("SELECT COUNT(*) FROM REGISTRO_BOLETO"));
    }

    @Test
    public void imprimeACapaComACidadeDoImovelEOBoletoComOsJuros() throws Exception {
        // the dívida billed at its own property; juros of 1% a day and multa of 2% on the boletos
        executar("UPDATE DIVIDA SET ID_IMOVEL_COBRANCA = 1 WHERE ID_DIVIDA = 100");
        executar("UPDATE DIVIDA_CONFIGURACAO SET TPJUROSMULTASBOLETO = 0, JUROSBOLETO = 1, MULTABOLETO = 2");
        fecharJanelasExcetoPrincipal(principal);
        menu(principal, "Boletos", "Imprimir Boleto");
        DlgImprimirBoleto dlg = janela(DlgImprimirBoleto.class);
        escrever(dlg, "txtBusca", String.valueOf(DadosBoleto.PARCELAMENTO));
        teclarEnter(campo(dlg, "txtBusca"));
        naTela(() -> achar(dlg.getContentPane(), javax.swing.JCheckBox.class, "Imprimir boleto com capa").setSelected(true));
        naTela(() -> achar(dlg.getContentPane(), JButton.class, "F7 - Visualizar").doClick());
        List<String> textos = relatorios(2);
        // The settings are reset before asserting, so a failing assertion does not leave juros and
        // multa active for later tests.
        executar("UPDATE DIVIDA_CONFIGURACAO SET JUROSBOLETO = 0, MULTABOLETO = 0");
        fecharJanelasExcetoPrincipal(principal);
        String capa = textos.get(0), boleto = textos.get(1);
        assertTrue(capa, capa.contains("cidade_imovel: FRANCA\nuf_imovel: SP\ncep_imovel: 14400000\n"));
        assertTrue(boleto, boleto.contains("instrucao1: Juros (por dia de atraso): 1,00% após o vencimento\ninstrucao2: Multa de 2,00% após o vencimento\n"));
    }
}
