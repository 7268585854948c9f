/*
 * Inserts the rows the Boletos tests read, and drives a boleto or carnê dialog to group two
 * parcelas. inserir builds a chain of rows: street and district, linked, then a property, then
 * person 10 with one dívida whose single item of 300 is parcelled, then parcelamento 50 of three
 * parcelas of 100, then the bank and the configuration with FEBRABAN code 1234. CarneTest calls
 * inserir before logging in, and agruparParcelas2e3 expects a dialog already open.
 */
package pelvimex;

/** Data of the tests of the Boletos menu: a taxpayer, a property, a dívida and a parcelamento of three parcelas. */
final class DadosBoleto {

    /**
     * Used as the key of every parcelamento row and typed into the dialogs' search field.
     */
    static final int PARCELAMENTO = 50;

    /**
     * Only static helpers; no instances are made.
     */
    private DadosBoleto() {
    }

    /** Banco do Brasil account of the boletos (convênio of 7 digits, carteira 17). */
    static void inserir() throws Exception {
        TesteBase.inserirOrgaoUsuario();
        TesteBase.executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1, 1, 'RUA DAS FLORES')");
        TesteBase.executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1, 1, 'CENTRO')");
        TesteBase.executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (1, 1, 1, 1)");
        TesteBase.executar("INSERT INTO IMOVEL (ID_IMOVEL, CEP, ID_BAIRROLOGRADOURO, NR_IMOVEL) VALUES (1, '14400000', 1, 100)");
        TesteBase.executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA) VALUES (10, 'JOAO DA SILVA', '12345678909', 1)");
        TesteBase.executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (1, 'IPTU')");
        TesteBase.executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (100, 10, 1, 1, 2024, 5555, 0)");
        // The one item is worth 300 and marked as parcelled, matching the three parcelas of 100
        // below.
        TesteBase.executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL,"
                + " VL_PAGO, VL_PRINCIPAL_PAGO, STATUS, PARCELADO) VALUES (1000, 100, 1, 300, 0, 0, 0, 300, 0, 0, 0, 1)");
        TesteBase.executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, DESCRICAO) VALUES (1, 'SEM ANISTIA')");
        // Each ? is bound in order to the values after the SQL, here the parcelamento id.
        TesteBase.executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, QTD_PARCELAS, STATUS, DT_PARCELAMENTO, ID_ANISTIA, TP_PARCELAMENTO)"
                + " VALUES (?, 10, 3, 0, DATE '2026-11-10', 1, 1)", PARCELAMENTO);
        TesteBase.executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES (100, ?, 10, DATE '2026-11-10')", PARCELAMENTO);
        TesteBase.executar("INSERT INTO DIVIDA_DIVIDA_ITEM_PARCELAMENTO (ID_DIVIDA, ID_DIVIDA_ITEM, ID_PARCELAMENTO, ID_PESSOA) VALUES (100, 1000, ?, 10)", PARCELAMENTO);
        // For p = 1..3: ids 501 to 503, due on 10/12/2026 plus p - 1 months (December, January,
        // February), nosso número 123451 to 123453, which CarneTest expects parcela by parcela.
        for (int p = 1; p <= 3; p++) {
            TesteBase.executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, VL_PRINCIPAL,"
                    + " VL_CORRECAO, VL_JUROS, VL_MULTA, VL_ACRESCIMO, VL_PAGO, DT_VENCIMENTO, NOSSO_NUMERO, STATUS, IS_ADICIONAL, CANCELADO_PAGAMENTO)"
                    + " VALUES (?, ?, 10, ?, 100, 100, 0, 0, 0, 0, 0, DATE '2026-12-10' + (? * INTERVAL '1 month'), ?, 0, 0, 0)",
                    500 + p, PARCELAMENTO, p, p - 1, 123450 + p);
        }
        TesteBase.executar("INSERT INTO BANCO (ID_BANCO, NOME, NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, NUMERO_CONVENIO, BOLETO_CARTEIRA,"
                + " BOLETO_ESPECIE_DOCUMENTO, BOLETO_LOCAL_PAGTO_1, CORPO_BOLETO) VALUES (1, 'BANCO DO BRASIL', 1, 1234, '5', '12345', '6', 1234567, '17', 'DM',"
                + " 'PAGÁVEL EM QUALQUER BANCO ATÉ O VENCIMENTO', 'NÃO RECEBER APÓS 30 DIAS')");
        // ID_BANCO_BOLETO links the bank above; FEBRABAN 1234 is the empresa code CarneTest looks
        // for in the code of each parcela.
        TesteBase.executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, ID_BANCO_BOLETO, LIMITE_PARCELAS, FEBRABAN) VALUES ('010101', 1, 0, 1234)");
    }

    /** On the boleto or carnê dialog: finds the parcelamento, clicks its parcelas 2 and 3, types the new due date and groups them (F8). */
    static void agruparParcelas2e3(java.awt.Window dlg, String vencimento) throws Exception {
        // Enter after the number loads the parcelas into lstParcela.
        TesteBase.escrever(dlg, "txtBusca", String.valueOf(PARCELAMENTO));
        TesteBase.teclarEnter(TesteBase.campo(dlg, "txtBusca"));
        javax.swing.JList<?> lista = TesteBase.campo(dlg, "lstParcela");
        // Indexes 1 and 2 of the list are pressed; dispatching a MOUSE_PRESSED five pixels inside
        // each cell's bounds, with a click count of one, acts as a click on that row.
        for (int i = 1; i <= 2; i++) {
            java.awt.Rectangle r = lista.getCellBounds(i, i);
            TesteBase.naTela(() -> lista.dispatchEvent(new java.awt.event.MouseEvent(lista, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false)));
        }
        TesteBase.escrever(dlg, "txtdataVencimento", vencimento);
        // The due date has to be typed before the click.
        TesteBase.clicarCampo(dlg, "btnVisualizarBoleto");
    }
}
