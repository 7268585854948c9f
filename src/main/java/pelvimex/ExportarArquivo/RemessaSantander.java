package pelvimex.ExportarArquivo;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import eddydata.boleto.SantanderBanespa;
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

/**
 * Writes a CNAB 240 remessa for bank code 033: file header, batch header, segments P, Q and R per
 * installment, batch trailer, then file trailer.
 */
public class RemessaSantander {
    private final Acesso acesso;
    private int cod_banco = 0;
    private int agencia = 0;
    private String dv_agencia = "";
    private int conta = 0;
    private String dv_conta = "";
    private String carteira = "";
    private final String nome_empresa = "";
    private int n_convenio = 0;
    private int n_remessa = 0;
    private double multa;
    private String nome_banco = "";
    private String caminho_arquivo = "";
    private String exercicio = "";
    private String banco = "";
    private final Connection transacao;
    private final DlgProgresso progress;
    private int id_banco = 0;
    private int max;
    private final boolean tipo;
    private final HashSet<Integer> parcelasRemessa = new HashSet<>();

    /**
     * The progress dialog is shown immediately. This transaction is held until atualizarRemessa
     * commits it.
     */
    public RemessaSantander(Dialog pai, Acesso a, String caminho_arquivo, String exercicio, String banco, boolean tipo) {
        this.acesso = a;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Gerando remessa, favor aguarde...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to draw now instead of waiting for a later repaint.
        progress.paint(progress.getGraphics());
        this.caminho_arquivo = caminho_arquivo;
        this.exercicio = exercicio;
        this.banco = banco;
        this.tipo = tipo;
        transacao = acesso.novaTransacao();


    }

    public void gerarArquivo() {
        String l = "";
        // This must run first: it fills agency, account, convênio and the remessa number used by
        // every record. Its RuntimeException is thrown before the try, so it leaves this method
        // unhandled.
        verificaRemessa();
        StringBuilder sql = new StringBuilder();
        // ORDER BY 14,1 sorts by the 14th select column, DATA_BOLETO_COMP, then by NOME, so adding
        // or removing a column before it changes the sort. That column is DDMMYYYY text, so rows
        // sort by day first, not by date. The LIMIT 1 subquery ties each parcelamento to one
        // property, and DISTINCT folds the repeated rows that several dívidas on that property
        // produce. Blank CEP masks become 00000000; other CEPs lose '.' and '-' and become
        // integers, which are padded back to 8 digits later. Only items with status 0 or null, no
        // DT_BANCO, nothing paid and a due year not before the exercício are exported.
        sql.append("SELECT DISTINCT P.NOME, CASE WHEN P.TP_PESSOA = 0 THEN '1' WHEN P.TP_PESSOA IS NULL THEN '1' ELSE '2' END AS TP_PESSOA, coalesce(DPI.VL_TOTAL_ATUALIZADO, DPI.VL_TOTAL) AS VL_TOTAL,\n" +
                "TO_CHAR(coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO), 'DDMMYY') AS DT_VENCIMENTO,\n" +
                "TO_CHAR(coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO), 'DDMMYYYY') AS DT_VENCIMENTO_COMP,\n" +
                "DPI.NOSSO_NUMERO, DP.DT_PARCELAMENTO,\n" +
                "coalesce(ALI.NOME, '') ||' '|| L.NOME || ' ' || I.NR_IMOVEL AS LOG_IMOVEL,\n" +
                "CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO, \n" +
                "I.NR_IMOVEL, C.NOME AS CIDADE, CASE WHEN I.CEP = '  .   -   ' THEN '00000000' WHEN I.CEP = '        ' THEN '00000000' ELSE cast(SUBSTR(REPLACE(REPLACE(I.CEP,'.',''),'-',''),0,9) as integer) END AS CEP,\n" +
                "TO_CHAR(DP.DT_PARCELAMENTO, 'DDMMYY') as DATA_BOLETO, TO_CHAR(DP.DT_PARCELAMENTO, 'DDMMYYYY') as DATA_BOLETO_COMP,\n" +
                "REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, C.UF, 'PELVIMEX' AS SISTEMA,\n" +
                "TO_CHAR(cast((coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DDMMYYYY') AS DT_VENCTO_JUROS\n" +
                "FROM DIVIDA_PARCELAMENTO_ITEM DPI \n" +
                "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO \n" +
                "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n" +
                "INNER JOIN DIVIDA D ON DDP.ID_DIVIDA = D.ID_DIVIDA\n" +
                "INNER JOIN PESSOA P ON DP.ID_PESSOA = P.ID_PESSOA \n" +
                "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL AND D.ID_IMOVEL = (SELECT D1.ID_IMOVEL FROM DIVIDA D1 INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP1 ON (D1.ID_DIVIDA = DDP1.ID_DIVIDA AND D1.ID_PESSOA = DDP1.ID_PESSOA)\n" +
                "WHERE DDP1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP1.ID_PESSOA = DP.ID_PESSOA LIMIT 1)\n" +
                "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n" +
                "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n" +
                "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n" +
                "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n" +
                "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA \n" +
                "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA \n" +
                "WHERE (DPI.STATUS = 0 OR DPI.STATUS IS NULL) AND DPI.DT_BANCO IS NULL AND (DPI.VL_PAGO = 0 OR DPI.VL_PAGO IS NULL) AND Extract('YEAR' From coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO)) >= " + anoExercicio() + "\n" +
                "ORDER BY 14,1");

        // The count wraps the same query, so max is the number of installments exported. It is
        // only shown in the success message, and stays 0 if counting fails.
        try (Connection c = acesso.novaTransacao()) {
            String sql_count = " SELECT COUNT(*) FROM(" + sql.toString() + ") A";
            max = acesso.getPrimeiroValorInt(c, sql_count);
        } catch (Exception e) {
            e.printStackTrace();

        }


        Connection c = acesso.novaTransacao();
        try {
            File file = new File(caminho_arquivo);
            PrintWriter p = new PrintWriter(file, "Cp1252");
            ResultSet qry = c.createStatement().executeQuery(sql.toString());
            // cont is 2 after both headers and grows by 3 per installment, so the batch trailer
            // gets 3n + 2 and the file trailer adds 2 for the file records: 10 installments give
            // 32 and 34. count_titulo numbers P, Q and R in one run, so installment k uses 3k-2,
            // 3k-1 and 3k.
            int cont = 1, count_titulo = 1;
            double vl_total = 0.00;

            String nosso_numero = "";
            GregorianCalendar gc = new GregorianCalendar();

            // Takes characters 0-4 and 6-9 of Util.hoje() and strips '/'. For dd/MM/yyyy text this
            // gives DDMMYYYY.
            String data = Util.hoje().substring(0, 5) + Util.hoje().substring(6, 10);
            String data_comp = data.replace("/", "");

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date hora = Calendar.getInstance().getTime();
            String hora_comp = sdf.format(hora).replace(":", "");

            HashSet<Object> parcelas = new HashSet<>();

            // tipo true throws into the catch below after PrintWriter has already created or
            // truncated the file. Nothing is committed in that case.
            if (tipo) {

                throw new RuntimeException("Layuot 400 não desenvolvido!");
            } else {
                // Records go through this writer, which uses the Cp1252 charset.
                p = new PrintWriter(file, "Cp1252");
// HEADER DE ARQUIVO --------------------------------------------------------//
                // Identificação do Registro Header de Arquivo.
                //001-003
                p.print("033");
                // Lote de Serviço.
                //004-007
                p.print("0000");
                // Tipo de Registro.
                //008-008
                p.print("0");
                // Uso Exclusivo FEBRABAN/CNAB.
                //009-016
                p.print("        ");
                // Tipo de Inscrição da Empresa.
                //017-017
                p.print("2");
                // Número de Inscrição da Empresa.
                //018-032
                p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("000000000000000", Long.parseLong(Util.desmascarar(".-/", Global.cnpj))), 15));
                // Código do Codigo Beneficiario.
                //033-052
                p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("0000", agencia), 4));
                // 4 + 11 + 25 = 40 characters. The header widths as passed sum to 240, so changing
                // one width shifts every later field.
                p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("00000000000", n_convenio), 11));
                p.print(Util.Texto.alinharEsquerda(" ", 25));
                // Nome da Empresa.
                //053-082
                p.print(Util.Texto.alinharEsquerda("EMPRESA EXEMPLO", 30));
                // Nome do Banco.
                //083-112
                p.print(Util.Texto.alinharEsquerda(nome_banco, 30));
                // Uso Exclusivo FEBRABAN/CNAB.
                //113-122
                p.print(Util.Texto.alinharEsquerda(" ", 10));
                // Código Remessa / Retorno.
                //123-123
                p.print("1");
                // Data da Geração.
                //124-131
                p.print(Util.Texto.alinharEsquerda(data_comp, 8));
                // Hora de Geração.
                //132-137
                p.print(Util.Texto.alinharEsquerda(" ", 6));
                // Número Sequencial de Arquivo.
                //138-143
                p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("000000", n_remessa), 6));
                // Número da Versão do Layout do Arquivo.
                //144-146
                p.print("040");
                // Número da Densidade de Gravação do Arquivo.
                //147-151
                p.println(Util.Texto.alinharEsquerda(" ", 74));
// HEADER DE ARQUIVO --------------------------------------------------------//					


// HEADER DE LOTE -----------------------------------------------------------//					


                // Identificação do Registro Header de Lote.
                //001-003
                p.print("033");
                // Lote de Serviço.
                //004-007
                p.print("0001");
                // Tipo de Registro.
                //008-008
                p.print("1");
                // Tipo de Operação.
                //009-009
                p.print("R");
                // Tipo de Serviço.
                //010-011
                p.print("01");
                // Uso Exclusivo FEBRABAN/CNAB.
                //012-013
                p.print("  ");
                // Número da Versão do Layout do Lote
                //014-016
                p.print("030");
                // Uso Exclusivo FEBRABAN/CNAB.
                //017-017
                p.print(" ");
                // Tipo de Inscrição da Empresa.
                //018-018
                p.print("2");
                // Número de Inscrição da Empresa.
                //019-033
                p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("000000000000000", Long.parseLong(Util.desmascarar(".-/", Global.cnpj))), 15));
                // Código do Codigo Beneficiario.
                //034-053
                p.print(Util.Texto.alinharEsquerda(" ", 20));
                // The batch header widths as passed also sum to 240. Agency and convênio come from
                // verificaRemessa and are zeros if no BANCO row matched.
                p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("0000", agencia), 4));
                p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("00000000000", n_convenio), 11));
                // Uso Exclusivo FEBRABAN/CNAB.díg. do nosso número e o díg. da conta.
                //061-065
                p.print("     ");
                // Nome da Empresa.
                //066-095
                p.print(Util.Texto.alinharEsquerda("EMPRESA EXEMPLO", 30));
                // Mensagem 1.
                //096-135
                p.print(Util.Texto.alinharEsquerda(" ", 80));
                // Número Remessa / Retorno.
                //144-151
                p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("00000000", n_remessa), 8));
                // Data da Gravação da Remessa / Retorno.
                //152-159
                p.print(data_comp);
                // Data do Crédito.
                //160-167
                p.println(Util.Texto.alinharEsquerda(" ", 41));

// HEADER DE LOTE -----------------------------------------------------------//					                  

                cont++;
// DETALHES -----------------------------------------------------------------//	                  

                while (qry.next()) {
                    // Each row writes segments P, Q and R in that order. Money fields are
                    // formatted with two decimals and the comma stripped, giving 15 digits with
                    // implied cents: 1234.56 becomes 000000000123456. Daily juros is 1% / 30 of
                    // VL_TOTAL and multa is 2%, each with 0.005 added before truncarValor to 2
                    // places. For 200.00 that is 0.0717 and 4.005 before truncation.
                    vl_total += qry.getDouble("VL_TOTAL");
// SEGMENTO P - INICIO ------------------------------------------------------//	
                    // Código do Banco.
                    //001-003
                    p.print("033");
                    // Lote de Serviço.
                    //004-007
                    p.print("0001");
                    // Tipo de Registro.
                    //008-008
                    p.print("3");
                    // Número Sequencial do Registro no Lote.
                    //009-013
                    p.print(Util.Texto.strZero(count_titulo, 5));
                    // Código do Segmento do Registro Detalhe.
                    //014-014
                    p.print("P");
                    // Uso Exclusivo FEBRABAN/CNAB.
                    //015-015
                    p.print(" ");
                    // Código de Movimento Remessa.
                    //016-017
                    p.print("01");
                    // Código da Agência do Cedente.
                    //018-021
                    p.print(Util.formatarDecimal("0000", agencia));
                    // Número Dígito do Cedente.
                    //022-022
                    p.print(dv_agencia);
                    // Conta Corrente do Cedente.
                    //023-031
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("000000000", conta), 9));
                    // Dígito Conta Corrente do Cedente.
                    //032-032
                    p.print(dv_conta);
                    // Conta Corrente do Compartilhada Cedente.
                    //033-041
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("000000000", conta), 9));
                    // Dígito Conta Corrente do Cedente.
                    //042-042
                    p.print(dv_conta);
                    // Uso Exclusivo FEBRABAN/CNAB.
                    //043-044
                    p.print("  ");

                    // Nosso Número.
                    //045-057
                    String dvNossoNumero = new SantanderBanespa().getDvNossoNumero(qry.getString("NOSSO_NUMERO"));

                    // The DV is appended to the stored number before parsing, then padded to 13
                    // digits: "1234" with DV "5" gives 0000000012345. A null or non-numeric
                    // NOSSO_NUMERO throws here and ends generation part-way. atualizarRemessa is
                    // then skipped, so no item gets DT_BANCO.
                    nosso_numero = Util.formatarDecimal("0000000000000", Long.parseLong(qry.getString("NOSSO_NUMERO") + dvNossoNumero));
                    p.print(Util.Texto.alinharEsquerda(nosso_numero, 13));
                    parcelasRemessa.add(qry.getInt("NOSSO_NUMERO"));
                    // Código da Carteira.
                    //058-058
                    p.print("5");
                    // Forma de Cadatro do Titulo no Banco.
                    //059-059
                    p.print("1");
                    // Tipo de Documento.
                    //060-060
                    p.print("1");
                    // Código da Emissão da Carteira de Cobrança.
                    //061-061
                    p.print(" ");
                    // Código de Entrega.
                    //062-062
                    p.print(" ");
                    // Número do Documento de Cobrança.
                    //063-075
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("0000000000", qry.getLong("NOSSO_NUMERO")), 15));
                    // Data de Vencimento do Título
                    //076-083
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("00000000", qry.getInt("DT_VENCIMENTO_COMP")), 8));
                    // Valor Nominal do Título.
                    //084-098
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar(",", Util.formatarDecimal("0000000000000.00", qry.getDouble("VL_TOTAL"))), 15));
                    // Código da Agência Cobradora.
                    //099-102
                    p.print(Util.formatarDecimal("0000", agencia));
                    // Dígito da Agência Cobradora.
                    //103-103
                    p.print(dv_agencia);
                    // Espécie do Titulo.
                    //104-105
                    p.print(" ");
                    // The blank and "02" fill three positions. With one-character DVs, segment P
                    // sums to 240 characters only with both.
                    p.print("02");
                    // Aceite.
                    //106-106
                    p.print("N");
                    // Data da Emissão do Titulo.
                    //107-114
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("00000000", qry.getInt("DATA_BOLETO_COMP")), 8));
                    // Código do Juros de Mora.
                    //115-115
                    p.print("1");
                    // Data do Juros de Mora.
                    //116-123
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("00000000", qry.getInt("DT_VENCTO_JUROS")), 8));
                    // Valor do Juros de Mora.
                    //124-138
                    /*
                    Percentual de Juros: valor em reais a vista x 1% / 30.*/
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar(",", Util.formatarDecimal("0000000000000.00", Util.truncarValor(((qry.getDouble("VL_TOTAL") * 1.00) / 100.00 / 30.00) + 0.005, 2))), 15));
                    // Código do Desconto 1.
                    //139-139
                    p.print("0");
                    // Data de Concessão do Desconto 1.
                    //140-147
                    p.print("00000000");
                    // Valor/Percentual a ser Concedido.
                    //148-162
                    p.print("000000000000000");
                    // Valor do IOF a ser Recolhido.
                    //163-177
                    p.print("000000000000000");
                    // Valor do Abatimento.
                    //178-192
                    p.print("000000000000000");
                    // Identificação do Titulo na Empresa.
                    //193-217
                    p.print(Util.Texto.alinharEsquerda(" ", 25));
                    // Código para Protesto.
                    //218-218
                    p.print("0");
                    // Número de Dias para Protesto.
                    //219-220
                    p.print("00");
                    // Código para Baixa/Devolução.
                    p.print("20");
                    // Número de Dias para Baixa/Devolução.
                    p.print("00");
                    // Código da Moeda.
                    p.print("00");
                    // Uso Exclusivo FEBRABAN/CNAB.
                    p.println(Util.Texto.alinharEsquerda(" ", 11));
// SEGMENTO P - FIM ---------------------------------------------------------//						

                    count_titulo++;
                    cont++;

// SEGMENTO Q - INICO -------------------------------------------------------//	                                

                    // Código do Banco.
                    //001-003
                    p.print("033");
                    // Lote de Serviço.
                    //004-007
                    p.print("0001");
                    // Tipo de Registro.
                    //008-008
                    p.print("3");
                    // Número Sequencial do Registro no Lote.
                    //009-013
                    p.print(Util.Texto.strZero(count_titulo, 5));
                    // Código do Segmento do Registro Detalhe.
                    //014-014
                    p.print("Q");
                    // Uso Exclusivo FEBRABAN/CNAB.
                    //015-015
                    p.print(" ");
                    // Código de Movimento Remessa.
                    //016-017
                    p.print("01");
                    // Tipo de Inscrição do Sacado.
                    //018-018
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("0", qry.getInt("TP_PESSOA")), 1));
                    // Número de Inscrição do Sacado.
                    //019-033
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("000000000000000", Long.parseLong(qry.getString("CPF_CNPJ").equals("") ? "0" : qry.getString("CPF_CNPJ"))), 15));
                    // Nome do Sacado.
                    //034-073
                    p.print(Util.Texto.alinharEsquerda(qry.getString("NOME"), 40));
                    // Endereço do Sacado
                    //074-113
                    p.print(Util.Texto.alinharEsquerda(qry.getString("LOG_IMOVEL"), 40));
                    // Bairro do Sacado.
                    //114-128
                    p.print(Util.Texto.alinharEsquerda(qry.getString("BAIRRO"), 15));
                    // CEP do Sacado.
                    //129-136
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("00000000", qry.getInt("CEP")), 8));
                    // Cidade do Sacado.
                    //137-151
                    p.print(Util.Texto.alinharEsquerda(qry.getString("CIDADE"), 15));
                    // UF do Sacado.
                    //152-153
                    p.print(Util.Texto.alinharEsquerda(qry.getString("UF"), 2));
                    // Tipo de Inscrição do Sacador.
                    //154-154
                    p.print("0");
                    // Número de Inscrição do Sacador.
                    //155-169
                    p.print("000000000000000");
                    // Nome do Sacador.
                    //170-209
                    p.print(Util.Texto.alinharEsquerda(" ", 40));
                    // Código do Banco na Câmara de Compensação.
                    //210-212
                    p.print("000");
                    // Nosso Número do Sacador Avalista.
                    //213-215
                    p.print("000");
                    // Nosso Número do Sacador Avalista.
                    //216-218
                    p.print("000");
                    // Nosso Número do Sacador Avalista.
                    //219-221
                    p.print("000");
                    // Uso Exclusivo FEBRABAN/CNAB.
                    //222-240
                    p.println(Util.Texto.alinharEsquerda(" ", 19));

// SEGMENTO Q - FIM ---------------------------------------------------------//	                    
                    count_titulo++;
                    cont++;
// SEGMENTO R - INICIO ------------------------------------------------------//	                                  
                    // Código do Banco.
                    //001-003
                    p.print("033");
                    // Lote de Serviço.
                    //004-007
                    p.print("0001");
                    // Tipo de Registro.
                    //008-008
                    p.print("3");
                    // Número Sequencial do Registro no Lote.
                    //009-013
                    p.print(Util.Texto.strZero(count_titulo, 5));
                    // Código do Segmento do Registro Detalhe.
                    //014-014
                    p.print("R");
                    // Uso Exclusivo FEBRABAN/CNAB.
                    //015-015
                    p.print(" ");
                    // Código de Movimento Remessa.
                    //016-017
                    p.print("01");
                    // Código do Desconto 2.
                    //018-018
                    p.print("0");
                    // Data do Desconto 2.
                    //019-026
                    p.print("00000000");
                    // Valor/Percentual a ser Concedido.
                    //027-041
                    p.print("000000000000000");
                    // Uso Exclusivo FEBRABAN/CNAB.
                    p.print(Util.Texto.alinharEsquerda(" ", 24));
                    // Código da Multa.
                    p.print("1");
                    // Data da Multa.
                    p.print(Util.Texto.alinharEsquerda(Util.formatarDecimal("00000000", qry.getInt("DT_VENCIMENTO_COMP")), 8));
                    // Valor da Multa (2% do valor do título).
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar(",", Util.formatarDecimal("0000000000000.00", Util.truncarValor(((qry.getDouble("VL_TOTAL") * 2.00) / 100.00) + 0.005, 2))), 15));
                    // Informação ao Sacado.
                    p.print(Util.Texto.alinharEsquerda(" ", 10));
                    // Mensagem 3
                    p.print(Util.Texto.alinharEsquerda(" ", 40));
                    // Mensagem 4.
                    p.print(Util.Texto.alinharEsquerda(" ", 40));
                    // Uso Exclusivo FEBRABAN/CNAB.
                    p.println(Util.Texto.alinharEsquerda(" ", 61));

// SEGMENTO R - FIM ---------------------------------------------------------//	                                                  

                    count_titulo++;
                    cont++;
                }
// DETALHES -----------------------------------------------------------------//					

// TRALER DE LOTE -----------------------------------------------------------//                  
                // Identificação do Registro Trailer de Lote.
                //001-003
                p.print("033");
                // Lote de Serviço.
                //004-007
                p.print("0001");
                // Tipo de Registro.
                //008-008
                p.print("5");
                // Uso Exclusivo FEBRABAN/CNAB.
                //009-017
                p.print("         ");
                // Quantidade de Registros do Lote.
                //018-023
                p.print(Util.Texto.strZero(cont, 6));
                // Uso Exclusivo FEBRABAN/CNAB.
                p.println(Util.Texto.alinharEsquerda(" ", 217));
// TRALER DE LOTE -----------------------------------------------------------//                  


                cont = cont + 2;
// TRAILER DE ARQUIVO -------------------------------------------------------//                 	        

                // Identificação do Registro Trailer de Arquivo.
                //001-003
                p.print("033");
                // Lote de Serviço.
                //004-007
                p.print("9999");
                // Tipo de Registro.
                //008-008
                p.print("9");
                // Uso Exclusivo FEBRABAN/CNAB.
                //009-017
                p.print("         ");
                // Quantidade de Lotes no Arquivo.
                //018-023
                p.print("000001");
                // Quantidade de Linhas no Arquivo.
                //024-029                
                p.print(Util.Texto.strZero(cont, 6));
                // Uso Exclusivo FEBRABAN/CNAB.
                //030-240
                p.println(Util.Texto.alinharEsquerda(" ", 211));


            }
            // The writer is closed before the counter and DT_BANCO are committed. If writing fails
            // earlier, neither is changed.
            p.close();
            atualizarRemessa();
        } catch (Exception e) {
            Util.erro("Erro ao gerar arquivo de remessa ", e);
        } finally {
            try {
                // Close failures are ignored.
                c.close();
                transacao.close();
            } catch (SQLException e) {
            }
        }

    }

    private void verificaRemessa() {
        // The BANCO row is found by matching "NOME - CONTA: CONTA", both trimmed, against the
        // banco argument. With no match every field keeps its default of 0 or "". dv_agencia and
        // dv_conta must be one character each or the P records shift; a null one prints "null".
        String sql = "SELECT ID_BANCO, REMESSA, NOME, NUMERO, CONTA, AGENCIA, DV_CONTA, DV_AGENCIA, BOLETO_CARTEIRA, CAST(NUMERO_CONVENIO AS INTEGER)  FROM BANCO WHERE trim(NOME) || ' - CONTA: ' || trim(CONTA) = " + Util.quotarStr(banco);
        try {
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            if (qry.next()) {
                // The next sequence is the stored value + 1. It is written back only by
                // atualizarRemessa after the file is complete.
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
     * Throws NumberFormatException on a blank or non-numeric exercício. It is also called while
     * building the query, outside any try.
     */
    private int anoExercicio() {
        return Integer.parseInt(exercicio.trim());
    }

    private void atualizarRemessa() {


        String sql = "UPDATE BANCO SET REMESSA = " + n_remessa + " WHERE trim(NOME) || ' - CONTA: ' || trim(CONTA) = " + Util.quotarStr(banco) + ";\n";

        // The DT_BANCO stamp keeps these items out of later remessas, because the export query
        // requires DT_BANCO IS NULL.
        sql += "UPDATE DIVIDA_PARCELAMENTO_ITEM SET DT_BANCO = " + Util.parseSqlDate(Util.hoje()) + " WHERE (STATUS = 0 OR STATUS IS NULL) AND DT_BANCO IS NULL AND Extract('YEAR' From coalesce(DT_VENCIMENTO_ATUALIZADA, DT_VENCIMENTO)) >= " + anoExercicio() + " AND NOSSO_NUMERO = ANY (?);";

        try {
            // Both UPDATEs go in one statement string, so the driver must accept several
            // statements separated by ';'. They run on the transaction opened in the constructor
            // and are committed together. On failure nothing is committed and an error is shown.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setArray(1, transacao.createArrayOf("integer", parcelasRemessa.toArray()));
            ps.executeUpdate();
            transacao.commit();
            progress.dispose();
            Util.mensagemInformacao("Remessa gerada com sucesso!\nNº Guias: "+max);

        } catch (Exception e) {
            progress.dispose();
            Util.erro("Erro ao atualizar remessa ", e);
        }


    }
}
