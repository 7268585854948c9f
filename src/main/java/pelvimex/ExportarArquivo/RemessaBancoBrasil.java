/*
 * Builds a bank collection remittance file for open debt installments, then marks them as sent.
 * The constructor shows a progress dialog and opens the transaction that atualizarRemessa later
 * commits, and gerarArquivo does the rest. gerarArquivo first calls verificaRemessa to load the
 * agency, account, agreement number, carteira and next remittance number from the BANCO row whose
 * label equals banco. It then queries the eligible installments and writes either a layout of
 * 400-character records (tipo true) or a 240-character layout with P, Q and R segments per row
 * (tipo false). Every NOSSO_NUMERO written goes into parcelasRemessa, so atualizarRemessa can
 * stamp DT_BANCO only on those rows and store the new remittance number.
 */
package pelvimex.ExportarArquivo;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;

import static componente.Util.Texto.alinharEsquerda;
import static componente.Util.desmascarar;
import static componente.Util.formatarDecimal;
import static componente.Util.truncarValor;
import static pelvimex.Global.nome_orgao;

/**
 * Each instance serves one gerarArquivo call, since that call closes transacao in its finally
 * block.
 */
public class RemessaBancoBrasil {

    private final Acesso acesso;
    private int cod_banco = 0, agencia = 0;
    /**
     * n_remessa holds the stored REMESSA counter plus one, as set by verificaRemessa; it is
     * printed in the headers and written back to BANCO by atualizarRemessa.
     */
    private int conta = 0, n_convenio = 0, n_remessa = 0;
    private double multa;
    /**
     * The first two characters of carteira must be digits, because both layouts parse them with
     * Integer.parseInt.
     */
    private String nome_banco = "", caminho_arquivo = "", exercicio = "", dv_agencia = "", dv_conta = "", carteira = "";
    private final String nome_empresa = "";
    private String banco = "";
    private final Connection transacao;
    private final DlgProgresso progress;
    /**
     * max holds the row count of the installment query and is shown in the success message; it
     * stays 0 if the count query fails.
     */
    private int id_banco = 0, max;
    /**
     * true selects the 400-character layout, false the 240-character layout with P, Q and R
     * segments.
     */
    private final boolean tipo;
    /**
     * Collects the NOSSO_NUMERO of each row written; duplicates collapse, and atualizarRemessa
     * binds the set as the array that limits its update.
     */
    private final HashSet<Long> parcelasRemessa = new HashSet<>();

    /**
     * Shows the progress dialog before any work starts; paint(getGraphics()) draws it at once
     * instead of waiting for a later repaint. transacao is kept open for atualizarRemessa and
     * closed by gerarArquivo.
     */
    public RemessaBancoBrasil(Dialog pai, Acesso a, String caminho_arquivo, String exercicio, String banco, boolean tipo) {
        acesso = a;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Gerando remessa, favor aguarde...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
        this.caminho_arquivo = caminho_arquivo;
        this.exercicio = exercicio;
        this.banco = banco;
        this.tipo = tipo;
        transacao = acesso.novaTransacao();

    }

    /**
     * verificaRemessa must run first because the record fields depend on the values it loads.
     * Errors from verificaRemessa propagate to the caller before any file is opened. Once the file
     * is open, any exception is reported through Util.erro and skips atualizarRemessa, so no row
     * gets DT_BANCO and the counter stays unchanged, leaving the same installments eligible for
     * the next run.
     */
    public void gerarArquivo() {
        String l = "";
        verificaRemessa();
        // The WHERE clause picks open items (status 0 or null) that are unsent (DT_BANCO null),
        // unpaid and due in or after the exercise year. atualizarRemessa marks the items written.
        StringBuilder sql = new StringBuilder();

        // TP_PESSOA maps 0 or null to '1' and anything else to '2'. Dates come out as ddMMyy or
        // ddMMyyyy text, which is later read with getInt and re-padded. CEP turns the empty mask
        // into zeros and otherwise strips '.' and '-' and casts the rest to an integer. The IMOVEL
        // subquery with LIMIT 1 keeps one property per parcelamento and person. ORDER BY 14,1
        // sorts on the DATA_BOLETO_COMP text, then on NOME.
        sql.append("SELECT DISTINCT P.NOME, CASE WHEN P.TP_PESSOA = 0 THEN '1' WHEN P.TP_PESSOA IS NULL THEN '1' ELSE '2' END AS TP_PESSOA, coalesce(DPI.VL_TOTAL_ATUALIZADO, DPI.VL_TOTAL) AS VL_TOTAL,\n"
                + "TO_CHAR(coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO), 'DDMMYY') AS DT_VENCIMENTO,\n"
                + "TO_CHAR(coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO), 'DDMMYYYY') AS DT_VENCIMENTO_COMP,\n"
                + "DPI.NOSSO_NUMERO, DP.DT_PARCELAMENTO,\n"
                + "coalesce(ALI.NOME, '') ||' '|| L.NOME || ' ' || I.NR_IMOVEL AS LOG_IMOVEL,\n"
                + "CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO, \n"
                + "I.NR_IMOVEL, C.NOME AS CIDADE, CASE WHEN I.CEP = '  .   -   ' THEN '00000000' ELSE cast(SUBSTR(REPLACE(REPLACE(I.CEP,'.',''),'-',''),0,9) as integer) END AS CEP,\n"
                + "TO_CHAR(DP.DT_PARCELAMENTO, 'DDMMYY') as DATA_BOLETO, TO_CHAR(DP.DT_PARCELAMENTO, 'DDMMYYYY') as DATA_BOLETO_COMP,\n"
                + "REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, C.UF, 'PELVIMEX' AS SISTEMA,\n"
                + "TO_CHAR(cast((coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DDMMYYYY') AS DT_VENCTO_JUROS\n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO \n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                + "INNER JOIN DIVIDA D ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + "INNER JOIN PESSOA P ON DP.ID_PESSOA = P.ID_PESSOA \n"
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL AND D.ID_IMOVEL = (SELECT D1.ID_IMOVEL FROM DIVIDA D1 INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP1 ON (D1.ID_DIVIDA = DDP1.ID_DIVIDA AND D1.ID_PESSOA = DDP1.ID_PESSOA)\n"
                + "WHERE DDP1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP1.ID_PESSOA = DP.ID_PESSOA LIMIT 1)\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"
                + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n"
                + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + "WHERE (DPI.STATUS = 0 OR DPI.STATUS IS NULL) AND DPI.DT_BANCO IS NULL AND (DPI.VL_PAGO = 0 OR DPI.VL_PAGO IS NULL) AND Extract('YEAR' From coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO)) >= " + anoExercicio() + "\n"
                + "ORDER BY 14,1");

        try (Connection c = acesso.novaTransacao()) {
            // Wraps the same query in COUNT(*) on its own connection, which the try-with-resources
            // closes; a failure only prints the trace.
            String sql_count = " SELECT COUNT(*) FROM(" + sql.toString() + ") A";
            max = acesso.getPrimeiroValorInt(c, sql_count);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This connection reads the rows and is closed in the finally block together with
        // transacao.
        Connection c = acesso.novaTransacao();
        try {
            File file = new File(caminho_arquivo);
            PrintWriter p;
            // Creates or truncates the target file and encodes the text as Windows-1252.
            p = new PrintWriter(file, "Cp1252");
            ResultSet qry = c.createStatement().executeQuery(sql.toString());
            // cont is the running record sequence for the whole file; count_titulo numbers the
            // segments inside the lot of the 240 layout. Both start at 1.
            int cont = 1, count_titulo = 1;
            double vl_total = 0;
            GregorianCalendar g = new GregorianCalendar();

            // Util.hoje() is cut as dd/MM/yyyy: characters 0 to 4 plus 8 to 9 give the 400 header's
            // ddMMyy; plus 6 to 9, with the slashes removed, ddMMyyyy.
            String data = (Util.hoje().substring(0, 5) + Util.hoje().substring(8, 10)).replace("/", "");
            String data_comp = (Util.hoje().substring(0, 5) + Util.hoje().substring(6, 10)).replace("/", "");
            // HH:mm:ss with its colons removed gives the six-digit HHmmss printed in the 240 file
            // header.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date hora = Calendar.getInstance().getTime();
            String dataFormatada = sdf.format(hora);

            dataFormatada = dataFormatada.replace(":", "");
            HashSet<String> comp = new HashSet<>();

            // Writes a header, one detail record per row and a trailer, each ending with cont as
            // six digits; with two rows the sequences are 000001, 000002, 000003 and 000004. The
            // header widths add up to 393 plus the digits printed for n_convenio.
            if (tipo) {
                //GERA INFORMACOES DO CABECALHO DA REMESSA

                p.print("");//COD_REGISTRO
                p.print("0");//COD_REMESSA
                p.print("1");//COD_SERVICO
                p.print(alinharEsquerda("REMESSA", 7));//LITERAL_REMESSA
                p.print("01");//COD_SERVICO
                p.print(alinharEsquerda("COBRANCA", 8));//LITERAL_COBRANCA
                p.print(alinharEsquerda(" ", 7));
                // A zero pattern gives a fixed number of digits, so an agency of 123 prints as
                // 0123.
                p.print(alinharEsquerda(formatarDecimal("0000", agencia), 4));//AGENCIA
                p.print(alinharEsquerda(dv_agencia, 1));//DV_AGENCIA
                p.print(alinharEsquerda(formatarDecimal("00000000", conta), 8));//CONTA
                p.print(alinharEsquerda(dv_conta, 1));//DV_CONTA
                p.print(alinharEsquerda("000000", 6));
                p.print(alinharEsquerda(nome_orgao, 30));//NOME_ORGAO
                p.print(alinharEsquerda("001BANCODOBRASIL", 18));//BANCO
                p.print(alinharEsquerda(data, 6));//DATA_ATUAL
                p.print(alinharEsquerda(formatarDecimal("0000000", n_remessa), 7));
                p.print(alinharEsquerda(" ", 22));
                p.print(n_convenio);//CONVENIO
                p.print(alinharEsquerda(" ", 258));
                p.print(alinharEsquerda(formatarDecimal("000000", cont), 6));

                p.println();

                while (qry.next()) {
                    // Recorded before the row's fields are printed; if a later field throws, the
                    // run aborts before atualizarRemessa, so the set is never used.
                    parcelasRemessa.add(qry.getLong("NOSSO_NUMERO"));
                    //DET REGISTRO - TIPO 7

                    cont++;

                    p.print("");//COD_REGISTRO
                    p.print("7");
                    p.print("02");//TIPO REGISTRO
                    p.print(alinharEsquerda(desmascarar(".-/", Global.cnpj), 14));
                    p.print(alinharEsquerda(formatarDecimal("0000", agencia), 4));//AGENCIA
                    p.print(alinharEsquerda(dv_agencia, 1));//DV_AGENCIA
                    p.print(alinharEsquerda(formatarDecimal("00000000", conta), 8));//CONTA
                    p.print(alinharEsquerda(dv_conta, 1));//DV_CONTA
                    p.print(alinharEsquerda(formatarDecimal("0000000", n_convenio), 7));//CONVENIO
                    p.print(alinharEsquerda(" ", 25));
                    p.print(alinharEsquerda(formatarDecimal("0000000", n_convenio), 7));//CONVENIO
                    // NOSSO_NUMERO is zero-padded to 10 digits, here and again as the document
                    // number.
                    p.print(alinharEsquerda(formatarDecimal("0000000000", qry.getLong("NOSSO_NUMERO")), 10));
                    p.print("00");//TIPO_MOEDA
                    p.print("00");//IND_REATRIBUICAO
                    p.print(alinharEsquerda(" ", 3));
                    p.print(alinharEsquerda(" ", 1));//TIPO_RECADASTRAMENTO
                    p.print(alinharEsquerda(" ", 3));
                    p.print("019");//COD_BANCO
                    p.print("0");//MULTA_TARIFA
                    p.print("000000");//TIPO_INSCRICAO
                    p.print(alinharEsquerda(" ", 5));
                    // A carteira that is shorter than two characters or not numeric throws here
                    // and ends the run through the catch below.
                    p.print(alinharEsquerda(formatarDecimal("00", Integer.parseInt(carteira.substring(0, 2))), 2));//CARTEIRA
                    p.print("01");//COD_MOVIMENTO
                    p.print(alinharEsquerda(formatarDecimal("0000000000", qry.getLong("NOSSO_NUMERO")), 10));//N_DOCUMENTO
                    // DT_VENCIMENTO is ddMMyy text read as an int, so a day below 10 loses its
                    // leading zero; the six-zero pattern puts it back.
                    p.print(alinharEsquerda(formatarDecimal("000000", qry.getInt("DT_VENCIMENTO")), 6));//DATA DE VENCIMENTO
                    // The pattern gives 11 integer and 2 decimal digits; removing the comma
                    // separator leaves a 13-digit amount with implied cents, so 1234.5 becomes
                    // 0000000123450.
                    p.print(alinharEsquerda(desmascarar(",", formatarDecimal("00000000000.00", qry.getDouble("VL_TOTAL"))), 13));//VALOR DA PARCELA
                    p.print("001");//ESP_DOCUMENTO
                    p.print("0000");//AC_ACEITE
                    p.print(alinharEsquerda(" ", 1));
                    p.print("01");//COD_JUROS
                    p.print("N");//TP_GERAR_DESCONTO
                    p.print(alinharEsquerda(formatarDecimal("000000", qry.getInt("DATA_BOLETO")), 6));//DATA_EMISSAO
                    p.print("00");//TIPO_DESCONTO
                    p.print("00");//COD_DESCONTO_ABATIMENTO
                    // Daily interest is 1% of the amount spread over 30 days. Adding 0.005 before
                    // truncating to cents rounds half up: 350.00 gives 0.11666, plus 0.005 is
                    // 0.12166, which truncates to 0.12.
                    p.print(alinharEsquerda(desmascarar(",", formatarDecimal("00000000000.00", truncarValor(qry.getDouble("VL_TOTAL") * 1.00 / 100 / 30 + 0.005, 2))), 13));//JUROS
                    p.print("000000");//TP_DESCONTO_ABATIMENTO
                    p.print("0000000000000");//VL_IPI
                    p.print("0000000000000");//VL_ABATIMENTO
                    p.print("0000000000000");//VL_DESCONTO
                    // TP_PESSOA arrives as '1' or '2' and prints as 01 or 02.
                    p.print(alinharEsquerda(formatarDecimal("00", qry.getInt("TP_PESSOA")), 2)); //TIPO INSC PAGADOR
                    // An empty CPF_CNPJ prints as zeros; any non-digit left in it makes
                    // Long.parseLong throw and ends the run.
                    p.print(alinharEsquerda(formatarDecimal("00000000000000", Long.parseLong(qry.getString("CPF_CNPJ").equals("") ? "0" : qry.getString("CPF_CNPJ"))), 14)); //N_INSC
                    p.print(alinharEsquerda(qry.getString("NOME"), 37));
                    p.print(alinharEsquerda(" ", 3));
                    p.print(alinharEsquerda(qry.getString("LOG_IMOVEL"), 40));//RUA DO CONTRIBUINTE
                    p.print(alinharEsquerda(qry.getString("BAIRRO"), 12));//BAIRRO DO CONTRIBUINTE
                    // The CEP integer is padded back to eight digits, which restores any leading
                    // zeros the cast dropped.
                    p.print(alinharEsquerda(formatarDecimal("00000000", qry.getInt("CEP")), 8));//CEP DO CONTRIBUINTE
                    p.print(alinharEsquerda(qry.getString("CIDADE"), 15));//CIDADE
                    p.print(alinharEsquerda(qry.getString("UF"), 2));//UF
                    p.print(alinharEsquerda(" ", 40));//COD_CIDADE
                    p.print("00");
                    p.print(alinharEsquerda(" ", 1));
                    // Each detail record ends with its own sequence, the value cont has after
                    // being advanced for this row.
                    p.print(alinharEsquerda((formatarDecimal("000000", cont)), 6));

                    p.println();
                }

                // The trailer takes the next sequence after the last detail record, or 000002 when
                // there are no rows.
                cont++;
                p.print("9");//COD_REGISTRO
                p.print(alinharEsquerda(" ", 393));
                p.print(alinharEsquerda((formatarDecimal("000000", cont)), 6));

                p.println();
                // Closing flushes the writer before atualizarRemessa marks the rows.
                p.close();
            } else {
                //GERA INFORMACOES DO CABECALHO DA REMESSA

                p.print("");//COD_REGISTRO
                // Writes a file header, a lot header, three segments (P, Q, R) per row, a lot
                // trailer and a file trailer.
                p.print("001");//COD_REMESSA
                p.print("0000");
                p.print("0");//COD_REMESSA
                p.print(alinharEsquerda(" ", 9));//BRANCOS
                p.print("2");//TIPO_REMESSA
                p.print(alinharEsquerda(desmascarar(".-/", Global.cnpj), 14));//CNPJ
                p.print(alinharEsquerda(formatarDecimal("000000000", n_convenio), 9));
                p.print("0014");//IDENT_SISTEMA
                p.print(alinharEsquerda(formatarDecimal("00", Integer.parseInt(carteira.substring(0, 2))), 2));//CARTEIRA
                p.print("019");//COD_BANCO
                p.print("  ");
                p.print(alinharEsquerda(formatarDecimal("00000", agencia), 5));//AGENCIA
                p.print(alinharEsquerda(dv_agencia, 1));//DV_AGENCIA
                p.print(alinharEsquerda(formatarDecimal("000000000000", conta), 12));//CONTA
                p.print(alinharEsquerda(dv_conta, 1));//DV_CONTA
                p.print(" ");
                p.print(alinharEsquerda(nome_orgao, 30));//NOME_ORGAO
                p.print(alinharEsquerda(nome_banco, 30));//NOME_BANCO
                p.print(alinharEsquerda(" ", 10));
                p.print("1");//CODIGO_REMESSA
                // data_comp is today's date as ddMMyyyy, and the next field is the HHmmss time.
                p.print(alinharEsquerda(data_comp, 8));
                p.print(alinharEsquerda(dataFormatada.replace(":", ""), 6));
                p.print(alinharEsquerda(formatarDecimal("000000", n_remessa), 6));//REMESSA
                p.print("030");//ISN_ANO
                p.print("00000");//SEQUENCIAL
                p.print(alinharEsquerda(" ", 20));
                p.print(alinharEsquerda(" ", 20));
                p.print(alinharEsquerda(" ", 29));

                p.println();
                //GERA INFORMACOES DA PRIMEIRA MENSAGEM DA REMESSA
                p.print("001");//COD_REMESSA
                p.print("0001");
                p.print("1");//COD_SERVICO
                p.print("R");
                p.print("01");
                p.print("  ");
                p.print("030");//ISN_ANO
                p.print(" ");
                p.print("2");//TIPO_REMESSA
                // The unmasked CNPJ is parsed as a long and re-padded to 15 digits; anything left
                // besides digits after removing '.', '-' and '/' throws here.
                p.print(alinharEsquerda(formatarDecimal("000000000000000", Long.parseLong(desmascarar(".-/", Global.cnpj))), 15));//CNPJ
                p.print(alinharEsquerda(formatarDecimal("000000000", n_convenio), 9));
                p.print("0014");//IDENT_SISTEMA
                p.print(alinharEsquerda(formatarDecimal("00", Integer.parseInt(carteira.substring(0, 2))), 2));//CARTEIRA
                p.print("019");//COD_BANCO
                p.print("  ");
                p.print(alinharEsquerda(formatarDecimal("00000", agencia), 5));//AGENCIA
                p.print(alinharEsquerda(dv_agencia, 1));//DV_AGENCIA
                p.print(alinharEsquerda(formatarDecimal("000000000000", conta), 12));//CONTA
                p.print(alinharEsquerda(dv_conta, 1));//DV_CONTA
                p.print(" ");
                p.print(alinharEsquerda(nome_orgao, 30));//NOME_ORGAO
                p.print(alinharEsquerda(" ", 40));
                p.print(alinharEsquerda(" ", 40));
                p.print(alinharEsquerda(formatarDecimal("00000000", n_remessa), 8));//REMESSA
                p.print(alinharEsquerda(data_comp, 8));//DATA_ATUAL
                p.print("00000000");//DATA_NULL
                p.print(alinharEsquerda(" ", 33));
                // Advances cont past the lot header, so the header pair counts as 2 before any
                // row.
                cont++;

                p.println();

                while (qry.next()) {
                    parcelasRemessa.add(qry.getLong("NOSSO_NUMERO"));
                    vl_total += qry.getDouble("VL_TOTAL");
                    //SEGMENTO P
                    p.print("001");//COD_REGISTRO
                    p.print("0001");
                    p.print("3");
                    // count_titulo advances once per segment, so the first row's P, Q and R are
                    // numbered 00001, 00002 and 00003, and the next row starts at 00004.
                    p.print(alinharEsquerda((formatarDecimal("00000", count_titulo)), 5));
                    p.print("P");//SEG_P
                    p.print(" ");
                    p.print("01");
                    p.print(alinharEsquerda(formatarDecimal("00000", agencia), 5));//AGENCIA
                    p.print(alinharEsquerda(dv_agencia, 1));//DV_AGENCIA
                    p.print(alinharEsquerda(formatarDecimal("000000000000", conta), 12));//CONTA
                    p.print(alinharEsquerda(dv_conta, 1));//DV_CONTA
                    p.print(" ");//DIGITO BRANCO
                    p.print(alinharEsquerda(formatarDecimal("000000", n_convenio), 7));//CONVENIO
                    p.print(alinharEsquerda(formatarDecimal("0000000000", qry.getLong("NOSSO_NUMERO")), 10));//NOSSO NUMERO 10
                    p.print(alinharEsquerda(" ", 3));
                    p.print("1");//TIPO_CORBANCA
                    p.print("0");
                    p.print(" ");
                    p.print("0");//TIPO_CARTEIRA_COBRANCA
                    p.print("0");//FORMA_CADASTRAMENTO
                    p.print(alinharEsquerda(formatarDecimal("0000000000", qry.getLong("NOSSO_NUMERO")), 15));//NOSSO_NUMERO
                    // Eight-digit ddMMyyyy due date, read as an int and re-padded like the
                    // six-digit form.
                    p.print(alinharEsquerda(formatarDecimal("00000000", qry.getInt("DT_VENCIMENTO_COMP")), 8));//DT_VENCIMENTO
                    // This pattern gives 13 integer and 2 decimal digits, so the stripped amount
                    // fills all 15 positions.
                    p.print(alinharEsquerda(desmascarar(",", formatarDecimal("0000000000000.00", qry.getDouble("VL_TOTAL"))), 15));//VALOR_DOCUMENTO
                    p.print("00000");//CODIGO_BANCO
                    p.print(" ");//DIGITO_BRANCO
                    p.print("99");//ESPECIE_DOCUMENTO
                    p.print("N");//TIPO_ACEITE
                    p.print(alinharEsquerda(formatarDecimal("00000000", qry.getInt("DATA_BOLETO_COMP")), 8));//DT_EMISSAO
//ESPECIE DE JUROS
                    p.print("2");//TIPO_JUROS_MORA
                    // Interest starts on the day after the due date, which the query computes with
                    // INTERVAL '1 DAY'.
                    p.print(alinharEsquerda(formatarDecimal("00000000", qry.getInt("DT_VENCTO_JUROS")), 8));//DATA_JUROS_MORA
                    // Same daily interest as in the 400 layout: 1% per month over 30 days, rounded
                    // half up to cents.
                    p.print(alinharEsquerda(desmascarar(",", formatarDecimal("00000000000.00", truncarValor(qry.getDouble("VL_TOTAL") * 1.00 / 100 / 30 + 0.005, 2))), 15));//JUROS_MORA_DIA
                    p.print("0");//CODIGO_PROTESTO_DIAS
                    p.print("00000000");//ND
                    p.print("000000000000000");//VLR DESC ANTECIPACAO
                    p.print("000000000000000");//ND
                    p.print("000000000000000");//VLR ABATIMMENTO
                    p.print(alinharEsquerda(" ", 25));//ND
                    p.print("3");//CODIGO_ALEATRIO
                    p.print("00");//ND
                    p.print("0");//QT_PARCELA
                    p.print("000");//ND
                    p.print("09");//TIPO_MOEDA
                    p.print("0000000000");//NUMERO_CONTRATO
                    p.print(" ");
                    count_titulo++;
                    // cont advances once for each of the three segments, so each row adds 3
                    // records.
                    cont++;

                    p.println();

//BLOCO 2
                    p.print("001");//COD_REGISTRO
                    p.print("0001");
                    p.print("3");
                    p.print(alinharEsquerda((formatarDecimal("00000", count_titulo)), 5));
                    p.print("Q");//SEG_Q
                    p.print(" ");
                    p.print("01");
                    p.print(alinharEsquerda(formatarDecimal("0", qry.getInt("TP_PESSOA")), 1));//TIPO_INSCRICAO
                    p.print(alinharEsquerda(formatarDecimal("000000000000000", Long.parseLong(qry.getString("CPF_CNPJ").equals("") ? "0" : qry.getString("CPF_CNPJ"))), 15));//CPF_CNPJ SACADO
                    p.print(alinharEsquerda(qry.getString("NOME"), 40));
                    p.print(alinharEsquerda(qry.getString("LOG_IMOVEL"), 40));//RUA DO CONTRIBUINTE
                    p.print(alinharEsquerda(qry.getString("BAIRRO"), 15));//BAIRRO DO CONTRIBUINTE
                    p.print(alinharEsquerda(formatarDecimal("00000000", qry.getInt("CEP")), 8));//CEP DO CONTRIBUINTE
                    p.print(alinharEsquerda(qry.getString("CIDADE"), 15));//CIDADE
                    p.print(alinharEsquerda(qry.getString("UF"), 2));//UF
                    p.print("0");//TIPO_INSCRICAO
                    p.print("000000000000000");//INSCRICAO
                    p.print(alinharEsquerda(" ", 40));//NOME TIPO INSCRICAO
                    p.print("000");//COD BANCO
                    p.print(alinharEsquerda(" ", 20));//AGENCIA CONTA
                    p.print(alinharEsquerda(" ", 8));
                    count_titulo++;
                    cont++;

                    p.println();

//BLOCO R
                    p.print("001");//COD_REGISTRO
                    p.print("0001");
                    p.print("3");
                    p.print(alinharEsquerda((formatarDecimal("00000", count_titulo)), 5));
                    p.print("R");//SEG_R
                    p.print(" ");
                    p.print("01");
                    p.print("0");//COD_DESCONTO_2
                    p.print("00000000");//DATA_DESCONTO_2
                    p.print("000000000000000");//VALOR_DESCONTO_2
                    p.print("0");//COD_DESCONTO_3
                    p.print("00000000");//DATA_DESCONTO_3
                    p.print("000000000000000");//VL_DESCONTO_3
                    p.print("1");//COD_MULTA
                    // The fine applies from the due date itself, unlike the interest date, which
                    // is one day later.
                    p.print(alinharEsquerda(formatarDecimal("00000000", qry.getInt("DT_VENCIMENTO_COMP")), 8));//DATA_MULTA
                    // The fine is 2% of the amount, rounded the same way: 150.40 gives 3.008, plus
                    // 0.005 is 3.013, which truncates to 3.01.
                    p.print(alinharEsquerda(desmascarar(",", formatarDecimal("00000000000.00", truncarValor(qry.getDouble("VL_TOTAL") * 2.00 / 100 + 0.005, 2))), 15));//VALOR_MULTA
                    p.print("          ");
                    p.print("                                        ");//INFO 1
                    p.print("                                        ");//INFO 2
                    p.print("                    ");//ND 20 ESPACE
                    p.print("00000000");//COD_OCORRENCIA
                    p.print("000");//IDENT BANCO
                    p.print("00000");//IDENT AGENCIA
                    p.print("0");//IDENT DV AGENCIA
                    p.print("000000000000");//IDENT CONTA
                    p.print("0");//IDENT CONTA DV
                    p.print("0");//CNAB
                    p.print("0");//IDENT EMISSAO BOLETO
                    p.print("         ");
                    count_titulo++;
                    cont++;

                    p.println();
                }
                //trailer do lote
                p.print("");
                // The lot trailer prints cont; with two rows that is 2 + 2 × 3 = 8, so 000008.
                p.print("001");
                p.print("0001"); //LOTE 1
                p.print("5");
                p.print(alinharEsquerda(" ", 9));
                p.print(alinharEsquerda(formatarDecimal("000000", cont), 6));
                p.print(alinharEsquerda(" ", 217));

                p.println();
                //trailer do arquivo

                p.print("");
                p.print("001");//COD_REMESSA
                p.print("9999");
                p.print("9");
                p.print(alinharEsquerda(" ", 9));//BRANCOS
                p.print("000001");//QTD_LOTES
                // The file trailer prints cont + 2, so with two rows it shows 000010.
                p.print(alinharEsquerda(formatarDecimal("000000", cont + 2), 6));//QTD_REGISTROS
                p.print("000000");
                p.print(alinharEsquerda(" ", 205));//BRANCOS

                p.println();
                p.close();
            }

            //Marcar todos como enviados ao banco
            atualizarRemessa();
        } catch (Exception e) {
            // Failures while writing land here, so atualizarRemessa is not reached and no
            // installment or counter is updated.
            Util.erro("Erro ao gerar arquivo de remessa ", e);
        } finally {
            try {
                // Closes the reading connection and transacao; errors while closing are ignored.
                // By this point atualizarRemessa has already committed or rolled back, if it ran.
                c.close();
                transacao.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Finds the bank by the label trimmed NOME plus ' - CONTA: ' plus trimmed CONTA, the same key
     * atualizarRemessa updates. If no row matches, every field keeps its initial zero or empty
     * string, and an empty carteira then makes the later substring(0, 2) throw wherever it runs.
     * Any error is rethrown unchecked and escapes gerarArquivo before a file is opened.
     */
    private void verificaRemessa() {
        String sql = "SELECT ID_BANCO, REMESSA, NOME, NUMERO, CONTA, AGENCIA, DV_CONTA, DV_AGENCIA, BOLETO_CARTEIRA, CAST(NUMERO_CONVENIO AS INTEGER)  FROM BANCO WHERE trim(NOME) || ' - CONTA: ' || trim(CONTA) = " + Util.quotarStr(banco);
        try {
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            if (qry.next()) {
                // The next remittance number is the stored counter plus one; it is saved back only
                // when atualizarRemessa commits.
                n_remessa = qry.getInt("REMESSA") + 1;
                nome_banco = qry.getString("NOME");
                n_convenio = qry.getInt("NUMERO_CONVENIO");
                cod_banco = qry.getInt("NUMERO");
                agencia = qry.getInt("AGENCIA");
                dv_agencia = qry.getString("DV_AGENCIA");
                conta = qry.getInt("CONTA");
                dv_conta = qry.getString("DV_CONTA");
                carteira = qry.getString("BOLETO_CARTEIRA");
                id_banco = qry.getInt("ID_BANCO");
            }
            // Reads MULTA for the exercise year; only the first row is used, and with no row multa
            // stays 0.
            String sql3 = "SELECT MULTA FROM JUROS_MULTA WHERE ID_EXERCICIO = " + anoExercicio();
            qry = acesso.createStatement().executeQuery(sql3);
            if (qry.next()) {
                multa = qry.getDouble("MULTA");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * A blank or non-numeric exercicio makes parseInt throw; in verificaRemessa the error is
     * rethrown unchecked, so it escapes gerarArquivo.
     */
    private int anoExercicio() {
        return Integer.parseInt(exercicio.trim());
    }

    /**
     * Sends two UPDATE statements through one prepared statement on transacao. The first stores
     * n_remessa as the bank's counter. The second stamps today's date into DT_BANCO on rows whose
     * NOSSO_NUMERO is in parcelasRemessa and that still meet the status, unsent and year filters.
     * Both commit together or roll back together.
     */
    private void atualizarRemessa() {
        String sql = "UPDATE BANCO SET REMESSA = " + n_remessa + " WHERE trim(NOME) || ' - CONTA: ' || trim(CONTA) = " + Util.quotarStr(banco) + ";\n";

        sql += "UPDATE DIVIDA_PARCELAMENTO_ITEM SET DT_BANCO = " + Util.parseSqlDate(Util.hoje()) + " WHERE (STATUS = 0 OR STATUS IS NULL) AND DT_BANCO IS NULL AND Extract('YEAR' From coalesce(DT_VENCIMENTO_ATUALIZADA, DT_VENCIMENTO)) >= " + anoExercicio() + " AND NOSSO_NUMERO = ANY (?);";

        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            // The set's Long values are bound as a bigint array for ANY (?); with an empty set no
            // item matches, but the counter still advances.
            ps.setArray(1, transacao.createArrayOf("bigint", parcelasRemessa.toArray()));
            ps.executeUpdate();
            transacao.commit();
            progress.dispose();
            // The count shown is max from the earlier COUNT query, not the size of
            // parcelasRemessa.
            Util.mensagemInformacao("Remessa gerada com sucesso!" + "\nNº Guias: " + max);
        } catch (Exception ex) {
            try {
                // Rollback undoes both updates; a rollback error is ignored, and the dialog is
                // disposed on either path.
                transacao.rollback();
            } catch (SQLException e) {
            }
            progress.dispose();
            Util.erro("Erro ao gerar arquivo de remessa ", ex);
        }

    }
}
