/*
 * Drives the Boletos screens as a user would, to generate a bank's remessa file and read a bank's
 * retorno, then checks the file's columns, the grid and the database. gerarRemessa fills the
 * dialog, clicks Gerar, answers the message and reads the file back. nossosNumeros checks each
 * 240-column line and collects the nosso número of each segment P. linha and segmentoT build
 * retorno lines field by field. Tests share the class's database and main window, and each starts
 * with every parcela unsent.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.ExportarArquivo.DlgGerarArquivoRemessa;
import pelvimex.ExportarArquivo.ImportarRemessa;
import pelvimex.ExportarArquivo.MotivoRetornoRemessa;

/** Remessa files for the banks and the reading of a bank's retorno, from the Boletos menu. */
public class RemessaTest extends TesteBase {

    /**
     * Opened once by abrir and shared by every test, since menu and janela look for windows in it.
     */
    private static Principal principal;

    @BeforeClass
    public static void abrir() throws Exception {
        DadosBoleto.inserir();
        // A second bank, so a test can pick it from the dialog's combo by the prefix SANTANDER.
        executar("INSERT INTO BANCO (ID_BANCO, NOME, NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, NUMERO_CONVENIO, BOLETO_CARTEIRA)"
                + " VALUES (2, 'SANTANDER', 33, 4321, '0', '98765', '1', 7654321, '101')");
        principal = logar();
    }

    @Before
    public void parcelasNaoEnviadas() throws Exception {
        // gerarRemessa expects exactly three parcelas stamped with today, so parcelas sent by an
        // earlier generation must be cleared first.
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET DT_BANCO = NULL");
    }

    /** Generates the remessa of a bank on the 240 layout and returns its lines. */
    private static List<String> gerarRemessa(String banco, String cnab) throws Exception {
        File arquivo = File.createTempFile("remessa", ".txt");
        menu(principal, "Boletos", "Gerar Arquivo de Remessa");
        DlgGerarArquivoRemessa dlg = janela(DlgGerarArquivoRemessa.class);
        naTelaEsperando(() -> {
            TesteBase.<JTextField>campo(dlg, "txtCaminho").setText(arquivo.getPath());
            JComboBox<?> bancos = campo(dlg, "txtBancoBoleto");
            // Matches by prefix; if several items share it, the last one wins.
            for (int i = 0; i < bancos.getItemCount(); i++) {
                if (bancos.getItemAt(i).toString().startsWith(banco)) {
                    bancos.setSelectedIndex(i);
                }
            }
            achar(dlg.getContentPane(), JRadioButton.class, cnab).setSelected(true);
        });
        naTela(() -> achar(dlg.getContentPane(), JButton.class, "F6 - Gerar Arquivo").doClick());
        // The count here and the DT_BANCO count below both expect the three parcelas DadosBoleto
        // gives this bank.
        assertEquals("Remessa gerada com sucesso!\nNº Guias: 3", mensagem());
        assertEquals(3L, valor("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE DT_BANCO = CURRENT_DATE"));
        // Cp1252 is used so that accented payer names read back as written.
        return Files.readAllLines(arquivo.toPath(), java.nio.charset.Charset.forName("Cp1252"));
    }

    /** The nosso número of each segment P, from the layout's columns. */
    private static java.util.Set<String> nossosNumeros(List<String> linhas, String banco, int inicio, int fim) {
        java.util.Set<String> nn = new java.util.TreeSet<>();
        for (String l : linhas) {
            assertEquals(l, 240, l.length());
            assertTrue(l, l.startsWith(banco));
            // charAt(13) is 1-based column 14, the segment letter; substring(85, 100) is columns
            // 86 to 100, the title value.
            if (l.charAt(13) == 'P') {
                assertEquals("000000000010000", l.substring(85, 100));
                nn.add(l.substring(inicio, fim));
            }
        }
        // Segment Q holds the payer, so a file with no segment Q for the payer of these parcelas
        // fails.
        assertTrue(String.join("\n", linhas), linhas.stream().anyMatch(l -> l.charAt(13) == 'Q' && l.contains("JOAO DA SILVA")));
        return nn;
    }

    @Test
    public void geraARemessaDoBancoDoBrasil() throws Exception {
        List<String> linhas = gerarRemessa("BANCO DO BRASIL", "240");
        // convênio of 7 digits and the nosso número of 10
        assertEquals(java.util.Set.of("12345670000123451", "12345670000123452", "12345670000123453"), nossosNumeros(linhas, "001", 37, 54));
        // Each generation adds one to the bank's REMESSA counter; the counter is read before the
        // 400 run below.
        assertEquals(1, valor("SELECT REMESSA FROM BANCO WHERE ID_BANCO = 1"));
        // the 400 layout: header with today as ddMMyy, one detail 7 a parcela, trailer
        parcelasNaoEnviadas();
        linhas = gerarRemessa("BANCO DO BRASIL", "400");
        // Header, three details and trailer make five lines.
        assertEquals(5, linhas.size());
        // Columns 95 to 100 of the header.
        assertEquals(new java.text.SimpleDateFormat("ddMMyy").format(new java.util.Date()), linhas.get(0).substring(94, 100));
        for (String l : linhas) {
            assertEquals(l, 400, l.length());
        }
        // Columns 64 to 80 hold convênio 1234567 plus a 10-digit nosso número; \d\d accepts any of
        // the three parcelas, whichever comes first.
        assertTrue(linhas.get(1), linhas.get(1).startsWith("702") && linhas.get(1).substring(63, 80).matches("123456700001234\\d\\d"));
    }

    @Test
    public void geraARemessaDoSantanderComODigitoDoNossoNumero() throws Exception {
        List<String> linhas = gerarRemessa("SANTANDER", "240");
        // módulo 11, weights 2 to 9 from the right; rest 0 or 1 gives 0, rest 10 gives 1
        assertEquals(java.util.Set.of("0000001234510", "0000001234528", "0000001234536"), nossosNumeros(linhas, "033", 44, 57));
        // Worked check for 123452: 2·2+5·3+4·4+3·5+2·6+1·7 = 69, 69 mod 11 = 3, 11 − 3 = 8, giving
        // 1234528.
        assertEquals(1, valor("SELECT REMESSA FROM BANCO WHERE ID_BANCO = 2"));
    }

    /** A parcela with a payment is left out of the file, so it is not marked as sent (DT_BANCO stays null). */
    @Test
    public void parcelaComPagamentoForaDaRemessaNaoFicaComoEnviada() throws Exception {
        // The counters are saved so the finally block can restore them, keeping the counter checks
        // of the other tests at 1 in any run order.
        Object bb = valor("SELECT REMESSA FROM BANCO WHERE ID_BANCO = 1"), santander = valor("SELECT REMESSA FROM BANCO WHERE ID_BANCO = 2");
        // Parcela 504 has VL_PAGO 40 of 100; gerarRemessa still expects 3 guias, so the file must
        // leave it out.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, VL_PRINCIPAL,"
                + " VL_CORRECAO, VL_JUROS, VL_MULTA, VL_ACRESCIMO, VL_PAGO, DT_VENCIMENTO, NOSSO_NUMERO, STATUS, IS_ADICIONAL, CANCELADO_PAGAMENTO)"
                + " VALUES (504, ?, 10, 4, 100, 100, 0, 0, 0, 0, 40, DATE '2027-03-10', 123454, 0, 0, 0)", DadosBoleto.PARCELAMENTO);
        try {
            for (String banco : new String[] {"BANCO DO BRASIL", "SANTANDER"}) {
                // The previous bank's run stamped the three parcelas with today, and gerarRemessa
                // would then find none to send.
                parcelasNaoEnviadas();
                gerarRemessa(banco, "240");
                assertEquals(banco, null, valor("SELECT DT_BANCO FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 504"));
            }
        } finally {
            executar("DELETE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 504");
            executar("UPDATE BANCO SET REMESSA = ? WHERE ID_BANCO = 1", bb);
            executar("UPDATE BANCO SET REMESSA = ? WHERE ID_BANCO = 2", santander);
        }
    }

    /** A line of the bank's layout: 240 columns, each field at its 1-based position. */
    private static String linha(Object... posicaoTexto) {
        // Starts as 240 blanks, so every column no field sets stays a space.
        StringBuilder l = new StringBuilder(" ".repeat(240));
        for (int i = 0; i < posicaoTexto.length; i += 2) {
            String t = posicaoTexto[i + 1].toString();
            // Pairs of 1-based position and text overwrite that many characters; linha(14, "T")
            // puts T at index 13, where nossosNumeros reads the segment.
            l.replace((Integer) posicaoTexto[i] - 1, (Integer) posicaoTexto[i] - 1 + t.length(), t);
        }
        return l.toString();
    }

    /** Segment T of the retorno: movement, nosso número (convênio + 10 digits), value, motivo. */
    private static String segmentoT(int seq, String movimento, long nossoNumero, String motivo) {
        // Starts with bank code 001 like the remessa lines; the nosso número fills 17 columns from
        // 38, convênio 1234567 then the number padded to 10 digits.
        return linha(1, "00100013", 9, String.format("%05d", seq), 14, "T", 16, movimento, 18, "012345", 24, "0000000123456",
                38, "1234567" + String.format("%010d", nossoNumero), 58, "7", 74, "10122026", 82, "000000000010000", 214, motivo);
    }

    @Test
    public void leORetornoDoBancoDoBrasilComEntradasConfirmadasERejeitadas() throws Exception {
        File retorno = File.createTempFile("retorno", ".ret");
        // Header, lote header, three segments T with one segment U, lote trailer and file trailer;
        // movement 02 confirms and 03 rejects, with motivo 08.
        Files.write(retorno.toPath(), List.of(
                linha(1, "00100000", 18, "212345678000199", 103, "BANCO DO BRASIL S.A.", 143, "2"),
                linha(1, "00100011T01", 34, "1"),
                segmentoT(1, "02", 123451, "00"),
                linha(1, "00100013", 9, "00002", 14, "U", 16, "02"),
                segmentoT(3, "03", 123452, "08"),
                segmentoT(4, "02", 7654321, "00"),
                linha(1, "00100015", 18, "000006"),
                linha(1, "00199999", 18, "000001000008")));
        menu(principal, "Boletos", "Importar Retorno da Remessa");
        ImportarRemessa dlg = janela(ImportarRemessa.class);
        naTela(() -> achar(dlg.getContentPane(), JButton.class, "F11 - Selecionar Arquivo").doClick());
        escolherArquivo(retorno);
        // The reading happens after the chooser closes, so the grid is only read after this wait.
        esperar(1000);
        JTable tabela = campo(dlg, "tblRemessa");
        // One row per segment T; the segment U adds none.
        assertEquals(3, tabela.getRowCount());
        StringBuilder linhas = new StringBuilder();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < tabela.getColumnCount(); c++) {
                linhas.append(tabela.getValueAt(r, c)).append(c + 1 < tabela.getColumnCount() ? " | " : "\n");
            }
        }
        // The nosso número shows as its last seven digits; 7654321 matches no parcela, so it shows
        // BOLETO ORIGEM SGA and parcela 0. The motivo text comes from MotivoRetornoRemessa, so its
        // wording is not fixed here.
        assertEquals("JOAO DA SILVA | 0123451 | PELVIMEX | 100,00 | Entrada Confirmada | Desconhecido | 1\n"
                + "JOAO DA SILVA | 0123452 | PELVIMEX | 100,00 | Entrada Rejeitada | " + MotivoRetornoRemessa.buscarRetornoDetalhe("08") + " | 2\n"
                + "BOLETO ORIGEM SGA | 7654321 | BOLETO ORIGEM SGA | 100,00 | Entrada Confirmada | Desconhecido | 0\n", linhas.toString());

        naTela(() -> achar(dlg.getContentPane(), JButton.class, "F6 - Visualizar").doClick());
        String texto = texto(relatorio());
        // The report must carry the fields of the rows, the unmatched payer and the rejected
        // parcela 2 among them.
        assertTrue(texto, texto.contains("contribuinte: BOLETO ORIGEM SGA") && texto.contains("retorno: Entrada Rejeitada") && texto.contains("numParcela: 2"));
    }
}
