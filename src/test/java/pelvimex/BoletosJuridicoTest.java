/*
 * Exercises the legal-boleto screen end to end against the test database. abrir seeds the shared
 * boleto data from DadosBoleto and adds debt 102 with inscrição 5555, its one item, its billing
 * address and two boleto types, then logs in once for the whole class. The single test finds the
 * debt by inscrição, opens its form and saves a two-parcel boleto. It then checks the recibos
 * written to DIVIDA_RECIBO and the two printed reports, reopens the boleto by double click, and
 * finally adds a settled debt to check the Mostrar Quitados filter.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** A boleto jurídico registered for a dívida's inscrição and printed with its capa, from the Boletos menu. */
public class BoletosJuridicoTest extends TesteBase {

    private static Principal principal;

    @BeforeClass
    public static void abrir() throws Exception {
        DadosBoleto.inserir();
        // the screen lists taxpayers with a cancelled dívida
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_IMOVEL_COBRANCA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, DT_CANCELAMENTO)"
                + " VALUES (102, 10, 1, 1, 1, 2023, 5555, 1, DATE '2026-06-01')");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, VL_PAGO,"
                + " VL_PRINCIPAL_PAGO, STATUS, PARCELADO) VALUES (1002, 102, 1, 400, 0, 0, 0, 400, 0, 0, 0, 0)");
        executar("INSERT INTO DIVIDA_ENDERECO (ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_CIDADE, ID_BAIRRO, ID_LOGRADOURO, NUMERO, CEP,"
                + " ID_CIDADE_C, ID_BAIRRO_C, ID_LOGRADOURO_C, NUMERO_C, CEP_C) VALUES (10, 5555, 1, 1, 1, 1, 100, 14400000, 1, 1, 1, 100, '14400000')");
        executar("INSERT INTO DIVIDA_TIPO_BOLETO (ID_TIPO_BOLETO, NOME) VALUES (1, 'CUSTAS'), (2, 'HONORÁRIOS')");
        principal = logar();
    }

    @Test
    public void registraOBoletoJuridicoEImprimeComACapa() throws Exception {
        menu(principal, "Boletos", "Boletos Jurídicos");
        esperar(300);
        BoletosJuridico lista = todos(principal.getContentPane(), BoletosJuridico.class).get(0);
        naTela(() -> {
            TesteBase.<JComboBox<?>>campo(lista, "txtFiltrar").setSelectedItem("Inscrição");
            TesteBase.<JTextField>campo(lista, "txtBuscar").setText("5555");
            achar(lista, JButton.class, "Buscar").doClick();
        });
        JTable grade = campo(lista, "tblPrincipal");
        assertEquals(1, grade.getRowCount());
        assertEquals("IPTU", grade.getValueAt(0, 3));
        naTela(() -> {
            grade.setRowSelectionInterval(0, 0);
            achar(lista, JButton.class, "F4-Editar").doClick();
        });
        BoletosJuridicoCad cad = todos(lista, BoletosJuridicoCad.class).get(0);
        JTable dividas = campo(cad, "tblDivida");
        naTela(() -> {
            // 150,00 split into 2 parcels gives two recibos of 150.00 each, as the next assertion
            // shows, due on the 15th of two consecutive months.
            TesteBase.<JTextField>campo(cad, "txtValor").setText("150,00");
            TesteBase.<JComboBox<?>>campo(cad, "txtFormaPgto").setSelectedItem("Parcelado");
            TesteBase.<JTextField>campo(cad, "txtQtdParcelas").setText("2");
            TesteBase.<JTextField>campo(cad, "txtVencimento").setText("15/01/2027");
            TesteBase.<JComboBox<?>>campo(cad, "txtTipoBoleto").setSelectedIndex(1);
            TesteBase.<javax.swing.JTextArea>campo(cad, "txtDescricao").setText("HONORÁRIOS DA EXECUÇÃO");
            achar(cad, JButton.class, "Salvar ").doClick();
        });
        assertEquals("Boleto Gerado com sucesso!", mensagem());
        // one recibo a month; nosso número 541, the recibo and the parcela
        assertEquals("1 5555 5410000000101 2027-01-15 150.00 0; 2 5555 5410000000202 2027-02-15 150.00 0", valor("SELECT string_agg(ID_RECIBO"
                + " || ' ' || INSCRICAO || ' ' || NOSSO_NUMERO || ' ' || DT_VENCIMENTO || ' ' || VALOR || ' ' || CANCELADO, '; ' ORDER BY ID_RECIBO) FROM DIVIDA_RECIBO"));
        JTable boletos = campo(cad, "tblParcelaBoleto");
        assertEquals(2, boletos.getRowCount());
        naTela(() -> {
            dividas.setRowSelectionInterval(0, 0);
            boletos.setRowSelectionInterval(0, 0);
            achar(cad, JButton.class, " Imprimir Boleto").doClick();
        });
        List<String> textos = relatorios(2);
        assertEquals(2, textos.size());
        String capa = textos.get(0), boleto = textos.get(1);
        // The capa is the first report and the boleto the second; both are checked as key: value
        // lines.
        assertTrue(capa, capa.startsWith("Capa do boleto jurídico") && capa.contains("devedor: JOAO DA SILVA\n")
                && capa.contains("descricao: HONORÁRIOS DA EXECUÇÃO\n") && capa.contains("id_recibo: 1\n") && capa.contains("valor: 150.0\n"));
        // In the bar code, 0000015000 is the first parcel's 150.00 written in cents as ten digits.
        assertTrue(boleto, boleto.contains("nomeSacado: JOAO DA SILVA\n") && boleto.contains("dataVencimento: 15/01/2027\n")
                && boleto.contains("instrucao2: HONORÁRIOS DA EXECUÇÃO\n") && boleto.matches("(?s).*codigoBarras: 0019\\d{5}0000015000.*"));
        // a boleto just generated opens with a double click
        clicarLinha(boletos, 0, 2);
        assertEquals("1", TesteBase.<JTextField>campo(cad, "txtIdRecibo").getText());
        // a settled dívida, every item paid, is listed under Mostrar Quitados
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, DT_QUITACAO)"
                + " VALUES (9810, 10, 1, 1, 2022, 5555, 3, DATE '2026-05-01')");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, VL_PAGO,"
                + " VL_PRINCIPAL_PAGO, STATUS, PARCELADO) VALUES (9810, 9810, 1, 200, 0, 0, 0, 200, 200, 200, 3, 0)");
        // ckbQuitado is toggled after the insert, and the refreshed grid then holds only the
        // settled debt 9810.
        clicarCampo(cad, "ckbQuitado");
        assertEquals(1, dividas.getRowCount());
        // The id is shown padded to six digits and the value in Brazilian format, so 9810 and 200
        // become 009810 and 200,00.
        assertEquals("009810 200,00", dividas.getValueAt(0, 0) + " " + dividas.getValueAt(0, 5));
    }
}
