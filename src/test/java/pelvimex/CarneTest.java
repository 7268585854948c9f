/*
 * Prints carnês through the Imprimir Carnê dialog for the parcelamento that DadosBoleto inserts,
 * and checks the text of the report each print opens. The data goes in once, before the login, and
 * the windows other than the main one are closed after every test, so each test starts from the
 * main window again. Both search paths (by parcelamento number and by debtor name) end in
 * conferirLinhas, which walks the digitable lines of the three parcelas in order.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.relatorios.DlgImprimirCarne;

/** Carnês FEBRABAN of a parcelamento, from the Boletos menu. */
public class CarneTest extends TesteBase {

    private static Principal principal;

    @BeforeClass
    public static void abrir() throws Exception {
        DadosBoleto.inserir();
        principal = logar();
    }

    @After
    public void fecharRelatorio() {
        fecharJanelasExcetoPrincipal(principal);
    }

    /**
     * Types the parcelamento number, presses Enter to load it, ticks the cover box and previews,
     * then returns the report's text.
     */
    private static String imprimirComCapa() throws Exception {
        menu(principal, "Boletos", "Imprimir Carnê");
        DlgImprimirCarne dlg = janela(DlgImprimirCarne.class);
        JTextField busca = campo(dlg, "txtBusca");
        naTela(() -> busca.setText(String.valueOf(DadosBoleto.PARCELAMENTO)));
        teclarEnter(busca);
        naTela(() -> achar(dlg.getContentPane(), JCheckBox.class, "Imprimir carnê com capa").setSelected(true));
        naTela(() -> achar(dlg.getContentPane(), JButton.class, "F7 - Visualizar").doClick());
        return texto(relatorio());
    }

    /** The four blocks of 11 digits each with its módulo 10 digit, and the code's own digit. */
    private static void conferirLinhas(String texto, int quantas) {
        // Groups 1, 3, 5 and 7 hold the blocks and groups 2, 4, 6 and 8 their digits; one Matcher
        // serves every parcela, so each find() resumes after the line before and the lines must
        // come in parcela order.
        Matcher m = Pattern.compile("(\\d{11})-(\\d) (\\d{11})-(\\d) (\\d{11})-(\\d) (\\d{11})-(\\d)").matcher(texto);
        for (int parcela = 1; parcela <= quantas; parcela++) {
            assertTrue("linha digitável da parcela " + parcela + " em\n" + texto, m.find());
            String barras = "";
            // b takes 1, 3, 5, 7, so barras joins the four blocks into a 44-digit code.
            for (int b = 1; b <= 7; b += 2) {
                assertEquals(m.group(b), mod10(m.group(b)), m.group(b + 1).charAt(0) - '0');
                barras += m.group(b);
            }
            // 8 arrecadação, 1 prefeituras, 6 reais; R$ 100,00; empresa 1234; receita 040; nosso número
            assertTrue(barras, barras.matches("816\\d00000010000" + "1234" + "040" + String.format("%014d", 123450 + parcela) + "00000000"));
            // Parcela 1 must carry nosso número 00000000123451, parcela 3 00000000123453; here the
            // fourth digit is checked against the other 43 digits with it removed.
            assertEquals(mod10(barras.substring(0, 3) + barras.substring(4)), barras.charAt(3) - '0');
        }
        // The payer inserted by DadosBoleto must be printed.
        assertTrue(texto.contains("JOAO DA SILVA"));
    }

    @Test
    public void imprimeOCarneComCapaDoParcelamento() throws Exception {
        String texto = imprimirComCapa();
        // The parcelamento id must be printed and no "&nbsp;" text may be left in the report.
        assertTrue(texto, texto.contains("idParcelamento: 50") && !texto.contains("&nbsp;"));
        conferirLinhas(texto, 3);
    }

    @Test
    public void imprimeOCarneBuscadoPeloDevedor() throws Exception {
        menu(principal, "Boletos", "Imprimir Carnê");
        DlgImprimirCarne dlg = janela(DlgImprimirCarne.class);
        javax.swing.JComboBox<?> por = campo(dlg, "txtBuscarPor");
        // Index 1 of txtBuscarPor switches the search from the parcelamento number to the debtor's
        // name.
        naTelaEsperando(() -> por.setSelectedIndex(1));
        JTextField busca = campo(dlg, "txtBusca");
        naTela(() -> busca.setText("JOAO DA SILVA"));
        teclarEnter(busca);
        naTela(() -> achar(dlg.getContentPane(), JButton.class, "F7 - Visualizar").doClick());
        conferirLinhas(texto(relatorio()), 3);
    }

    @Test
    public void agrupaDuasParcelasNumCarne() throws Exception {
        menu(principal, "Boletos", "Imprimir Carnê");
        DadosBoleto.agruparParcelas2e3(janela(DlgImprimirCarne.class), "20/12/2026");
        String texto = texto(relatorio());
        // Parcelas 2 and 3 are 100 each, so the grouped carnê carries 200.0.
        assertTrue(texto, texto.contains("valor: 200.0") && texto.contains("Parcelas Agrupadas: 2,3"));
    }
}
