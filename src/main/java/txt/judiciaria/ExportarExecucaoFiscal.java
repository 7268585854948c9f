/*
 * Builds a fixed-width text export of fiscal-execution certificates from the database and logs
 * each step to a Swing text area. `cabecalho` creates or truncates the output file and writes a
 * type 0 header line. `DadosCDA`, `DetalhamentoCDA` and `DadosContribuinte` each query one
 * certificate and append type 1, 2 and 3 lines. `rodape` appends a type 9 trailer holding the line
 * count. Every writer reopens the file returned by `imprime`. The instance's sequence counters and
 * `qtd_linhas` are never reset, so they run across all certificates written through one instance.
 */
package txt.judiciaria;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Exporta as certidões de execução fiscal para arquivo texto.
 */
public class ExportarExecucaoFiscal {

    /**
     * Log target; each write method adds one line here before it writes to the file.
     */
    private final JTextArea txtLog;
    private final Acesso acesso;
    /**
     * Directory part of the output path; `imprime` appends the file name to it with a "/"
     * separator.
     */
    private final String caminho;
    private final XStream xstream;
    /**
     * Used only in the header and trailer log lines; it does not filter any query.
     */
    private final String data_inicial;
    private final String data_final;
    String ids = "";
    /**
     * Organ name read once by the constructor and written into the header line; stays null if that
     * lookup fails.
     */
    private final String orgao;
    /**
     * Running count of type 1 lines, written as field 29 of each one; it keeps growing across
     * certificates, so three certificates with two rows each give values 1 to 6.
     */
    private int seq_01 = 0;
    /**
     * Running count of type 2 lines, written as field 6 of each one.
     */
    private int seq_02 = 0;
    /**
     * Running count of type 3 lines, written as field 7 of each one.
     */
    private int seq_03 = 0;
    /**
     * Total lines in the file for the trailer; it starts at 2 to count the header and the trailer,
     * and each detail line adds one, so three detail lines make the trailer print 5.
     */
    private int qtd_linhas = 2;

    /**
     *
     * @param txtLog TextArea onde será feito o log de operações.
     * @param acesso Acesso ao banco de dados.
     * @param caminho Caminho onde o arquivo exportado será armazenado.
     * @param data_inicial Data inicial da petição, exibida no log.
     * @param data_final Data final da petição, exibida no log.
     */
    public ExportarExecucaoFiscal(JTextArea txtLog,
            Acesso acesso,
            String caminho,
            String data_inicial,
            String data_final) {

        this.txtLog = txtLog;
        this.acesso = acesso;
        this.caminho = caminho;
        this.xstream = new XStream();
        this.data_inicial = data_inicial;
        this.data_final = data_final;
        // The log is emptied and the organ name is loaded here, so building the object already
        // opens a database transaction.
        clearLog();
        orgao = orgao();

    }

    private void addLogRow(String row) {
        // Appends at the document's current length, so rows stay in call order; the exception is
        // ignored because that offset is always a valid insert position.
        Document d = txtLog.getDocument();
        try {
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException e) {
        }
    }

    private void clearLog() {

        txtLog.setText("");

    }

    private boolean verificarCPFCNPJ(String val, int tipo) {

        // Type 1 checks a CPF and type 2 a CNPJ, after stripping ".", "-", "/" and "\\" from the
        // value; any other type is accepted as valid.
        if (tipo == 1) {
            return Util.cpfValido(Util.desmascarar(".-/\\", val));
        } else if (tipo == 2) {
            return Util.cgcValido(Util.desmascarar(".-/\\", val));
        } else {
            return true;
        }

    }

    private String orgao() {
        String orgao = null;
        // DISTINCT collapses repeated names, but only the first row returned is read.
        String sql = " SELECT DISTINCT NOME FROM CONTABIL_ORGAO";
        ResultSet qry = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // If the table is empty, `next()` returns false and `getString` then throws; the
            // exception is printed and the method returns null.
            qry.next();
            orgao = qry.getString(1);
            qry.close();

        } catch (Exception e) {
            System.out.println(e);
        }

        return orgao;
    }

    private int seqCda() {
        int seq = 0;
        // Each call takes a new value from the database sequence, so every `DadosCDA` call
        // consumes one number even if the certificate has no rows.
        String sql = "select nextval('sq_divida_seq_cda'::regclass)";

        ResultSet qry = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            seq = qry.getInt(1);
            qry.close();
        } catch (Exception e) {
            System.out.println(e);
            // On any failure the code becomes 0, and that value is still written into field 28.
            return 0;
        }
        return seq;

    }

    public double valorHonorario(int id_divida) {
        double vl_honorario = 0;
        // Sums the COBRANCA_1 column of the debt's items. With no items, SUM yields NULL, and JDBC
        // `getDouble` turns that into 0.
        String sql = " SELECT SUM(COBRANCA_1) FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + id_divida;
        ResultSet qry = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);

            // If the query returns no row or fails, the result stays 0, so field 45 never blocks
            // the export.
            if (qry.next()) {
                vl_honorario = qry.getDouble(1);
                qry.close();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return vl_honorario;
    }

    public void cabecalho() {
        try {

            addLogRow(">> CABEÇALHO - DATA PETIÇÃO " + data_inicial + " a " + data_final);
            // Opened with append false, so this call creates or truncates the day's file. It must
            // run before the record writers, which only append.
            FileOutputStream fos = new FileOutputStream(this.imprime(), false);
            PrintWriter p = new PrintWriter(fos);
            p.print("0");
            // Record type "0", then today's date with its "/" characters removed in an 8-wide
            // field, then the organ name without accents in a 30-wide field.
            p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.hoje()), 8));
            p.print(Util.Texto.alinharEsquerda(Funcao.tiraAcento(orgao), 30));
            p.println("");
            p.close();
        } catch (Exception e) {
            Util.mensagemErro("" + e);
            // Failures are shown to the user and then rethrown, so the caller stops before writing
            // records into a file that has no header.
            throw new RuntimeException(e);
        }

    }

    public void rodape() {
        try {

            addLogRow(">> RODAPÉ - DATA PETIÇÃO " + data_inicial + " a " + data_final);
            // Appends to the file opened by `cabecalho`; the count written is only right if every
            // record writer ran before this.
            FileOutputStream fos = new FileOutputStream(this.imprime(), true);
            PrintWriter p = new PrintWriter(fos);
            // Record type "9" followed by the line count in an 8-wide field. No line break
            // follows, so the file ends without a newline.
            p.print("9");
            p.print(Util.Texto.strZero(qtd_linhas, 8));
            p.close();
        } catch (Exception e) {
            Util.mensagemErro("" + e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes one type 1 line for each row the query returns for the certificate. All those lines
     * share one sequence code, taken once before the query.
     */
    public void DadosCDA(int id_certidao) {

        int seq_cda = this.seqCda();
        // The join with DIVIDA_CERTIDAO_ITEM can repeat a certificate once per item; DISTINCT over
        // the selected columns folds such repeats. Fields are read by position, so `lin[0]` to
        // `lin[36]` follow this column order, and adding or moving a column shifts every index
        // below it.
        String sql = "SELECT DISTINCT DC.ID_CERTIDAO, CAST(Extract('YEAR' FROM DC.DT_CERTIDAO) AS VARCHAR) AS ANO_CERTIDAO, TO_CHAR(DC.DT_CERTIDAO, 'DDMMYYYY') AS DATA_CERTIDAO, \n"
                + "D.LIVRO, D.PAGINA, D.ID_EXERCICIO, DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO, D.ID_DIVIDA, coalesce(DP.N_PROCESSO, '000000') as N_PROCESSO, CAST(Extract('YEAR' FROM DP.DT_PETICAO) AS VARCHAR) AS ANO_PROCESSO, \n"
                + "LC.NOME AS ENDERECO_NOTIFICACAO, IC.NR_IMOVEL AS NUMERO_NOTIFICACAO, IC.COMPLEMENTO AS COMPLEMENTO_NOTIFICACAO, BC.NOME AS BAIRRO_NOTIFICACAO, \n"
                + "CC.NOME AS CIDADE_NOTIFICACAO, IC.CEP AS CEP_NOTIFICAO, CC.UF AS ESTADO_NOTIFICACAO, L.NOME AS ENDERECO_LOCAL, I.NR_IMOVEL AS NUMERO_LOCAL, \n"
                + "I.COMPLEMENTO AS COMPLEMENTO_LOCAL, B.NOME AS BAIRRO_LOCAL, C.NOME AS CIDADE_LOCAL, I.CEP AS CEP_LOCAL, C.UF AS ESTADO_LOCAL, D.INSCRICAO, DC.VL_PRINCIPAL, \n"
                + "DC.VL_CORRECAO, DC.VL_MULTA, DC.VL_JUROS, DC.VL_TOTAL, P.TEL1, P.E_MAIL, DP.ID_PETICAO, \n"
                + "P.NOME AS DEVEDOR, P.RG, P.CPF_CNPJ\n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA  \n"
                + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                + "INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO  \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO  \n"
                + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n"
                + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"
                + "INNER JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE\n"
                + "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO  \n"
                + "INNER JOIN LOGRADOURO LC ON LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE \n"
                + "INNER JOIN BAIRRO BC ON BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE \n"
                + "INNER JOIN CIDADE CC ON CC.ID_CIDADE = BLC.ID_CIDADE \n"
                + "WHERE DC.ID_CERTIDAO = " + id_certidao;

        // An empty result writes nothing but still opens and closes the file, logs the certificate
        // and uses up one sequence value.
        Vector qry = acesso.getVector(sql);

        addLogRow(">> Certidão nº " + id_certidao + " - Dados CDA");

        try {

            // Appends to the current day's file, which is rebuilt from the current date on each
            // call.
            FileOutputStream fos = new FileOutputStream(this.imprime(), true);
            PrintWriter p = new PrintWriter(fos);
            Object lin[] = null;

            for (int i = 0; i < qry.size(); i++) {

                // Counters are raised before the line is written, so the first line gets sequence
                // 1.
                qtd_linhas++;
                seq_01++;
                // Row order is the column order of the SELECT: 8 is ID_DIVIDA, 9 N_PROCESSO, 26 to
                // 30 the five amounts, 33 ID_PETICAO.
                lin = (Object[]) qry.get(i);
                //CAMPO 1 - TIPO_REGISTRO
                p.print("1");

                //CAMPO 2 - ID_CERTIDAO
                p.print(Util.Texto.strZero(lin[0], 10));

                //CAMPO 3 - ANO_CERTIDAO
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 4));

                //CAMPO 4 - DATA_CERTIDAO
                p.print(Util.Texto.strZero(lin[2], 8));

                //CAMPO 5 - LIVRO
                p.print(Util.Texto.strZero(lin[3], 6));

                //CAMPO 6 - PAGINA
                p.print(Util.Texto.strZero(lin[4], 8));

                //CAMPO 7 - EXERCICIO_DIVIDA
                p.print(Util.Texto.strZero(lin[5], 4));

                //CAMPO 8 - ID_TIPO
                p.print(Util.Texto.strZero(lin[6], 3));

                //CAMPO 9 - TRIBUTO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 255));

                //CAMPO 10 - ID_DIVIDA
                p.print(Util.Texto.strZero(lin[8], 7));

                //CAMPO 11 - N_PROCESSO
                p.print(Util.Texto.strZero(Util.extrairStr(lin[9]).substring(0, Math.min(6, Util.extrairStr(lin[9]).length())), 6));

                //CAMPO 12 - ANO_PROCESSO
                p.print(Util.Texto.strZero(lin[10], 4));

                //CAMPO 13 - ENDERECO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[11]), 255));

                //CAMPO 14 - NUMERO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[12]), 10));

                //CAMPO 15 - COMPLEMENTO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[13]), 60));

                //CAMPO 16 - BAIRRO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[14]), 60));

                //CAMPO 17 - CIDADE_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[15]), 60));

                //CAMPO 18 - CEP_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.desmascarar("-.", Util.extrairStr(lin[16])), 8));

                //CAMPO 19 - ESTADO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[17]), 2));

                //CAMPO 20 - ENDERECO_LOCAL
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[18]), 255));

                //CAMPO 21 - NUMERO_LOCAL
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[19]), 10));

                //CAMPO 22 - COMPLEMENTO_LOCAL
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[20]), 60));

                //CAMPO 23 - BAIRRO_LOCAL
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[21]), 60));

                //CAMPO 24 - CIDADE_LOCAL
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[22]), 60));

                //CAMPO 25 - CEP_LOCAL
                p.print(Util.Texto.alinharEsquerda(Util.desmascarar("-.", Util.extrairStr(lin[23])), 8));

                //CAMPO 26 - ESTADO_LOCAL
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[24]), 2));

                //CAMPO 27 - INSCRICAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[25]), 70));

                //CAMPO 28 - CODIGO_CDA_SEQUENCIA
                p.print(Util.Texto.strZero(seq_cda, 10));

                //CAMPO 29 - SEQUENCIA_01
                p.print(Util.Texto.strZero(seq_01, 10));

                //CAMPO 30 - VALOR_PRINCIPAL
                p.print(Util.Texto.strZero(lin[26], 20));

                //CAMPO 31 - VALOR_CORRECAO
                p.print(Util.Texto.strZero(lin[27], 20));

                //CAMPO 32 - VALOR_MULTA
                p.print(Util.Texto.strZero(lin[28], 20));

                //CAMPO 33 - VALOR_JUROS
                p.print(Util.Texto.strZero(lin[29], 20));

                //CAMPO 34 - VALOR_TOTAL
                p.print(Util.Texto.strZero(lin[30], 20));

                //CAMPO 35 - H1
                p.print(Util.Texto.alinharEsquerda("", 255));

                //CAMPO 36 - H2
                p.print(Util.Texto.alinharEsquerda("", 255));

                //CAMPO 37 - H3
                p.print(Util.Texto.alinharEsquerda("", 255));

                //CAMPO 38 - H4
                p.print(Util.Texto.alinharEsquerda("", 255));

                //CAMPO 39 - H5
                p.print(Util.Texto.alinharEsquerda("", 255));

                //CAMPO 40 - H6
                p.print(Util.Texto.alinharEsquerda("", 255));

                //CAMPO 41 - H7
                p.print(Util.Texto.alinharEsquerda("", 255));

                //CAMPO 42
                p.print(Util.Texto.alinharEsquerda("00000000000000000000", 20));

                //CAMPO 43 - ID_PETICAO
                p.print(Util.Texto.strZero(lin[33], 8));

                //CAMPO 44
                p.print(Util.Texto.alinharEsquerda("00000000", 8));

                //CAMPO 45 - VALOR_HONORARIO
                p.print(Util.Texto.strZero(valorHonorario(Util.extrairInteiro(lin[8])), 20));

                //CAMPO 46
                p.print(Util.Texto.alinharEsquerda("00000000000000000000", 20));

                // Ends the fixed-width record; its length is the sum of the field widths above.
                p.println("");
            }

            // Closing the writer flushes the buffered lines to the file.
            p.close();

        } catch (Exception e) {
            // Any failure while writing is shown to the user and rethrown as a RuntimeException.
            Util.mensagemErro("" + e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes one type 2 line for each row: certificate id, year, tax description, total value and
     * the running `seq_02` count.
     */
    public void DetalhamentoCDA(int id_certidao) {

        // Uses the same joins as `DadosCDA` up to IMOVEL. Row positions are 0 ID_CERTIDAO, 1 ANO,
        // 2 DATA, 3 TRIBUTO, 4 VL_TOTAL, 5 ID_PETICAO.
        String sql = "SELECT DISTINCT DC.ID_CERTIDAO, CAST(Extract('YEAR' FROM DC.DT_CERTIDAO) AS VARCHAR) AS ANO_CERTIDAO, TO_CHAR(DC.DT_CERTIDAO, 'DDMMYYYY') AS DATA_CERTIDAO, \n"
                + "DT.DESCRICAO AS TRIBUTO, DC.VL_TOTAL, DP.ID_PETICAO\n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA  \n"
                + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                + "INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO  \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL "
                + "WHERE DC.ID_CERTIDAO = " + id_certidao;

        // A certificate with no matching rows writes no type 2 line and leaves the counters
        // unchanged.
        Vector qry = acesso.getVector(sql);

        addLogRow(">> Certidão nº " + id_certidao + " - Detalhamento CDA");

        try {

            // Appends after the type 1 lines, so within one certificate the record types follow
            // the order in which the caller invokes these methods.
            FileOutputStream fos = new FileOutputStream(this.imprime(), true);
            PrintWriter p = new PrintWriter(fos);
            Object lin[] = null;

            for (int i = 0; i < qry.size(); i++) {

                // Both the trailer total and the type 2 sequence move up once per written line.
                qtd_linhas++;
                seq_02++;
                lin = (Object[]) qry.get(i);
                //CAMPO 1 - TIPO_REGISTRO
                p.print("2");

                //CAMPO 2 - ID_CERTIDAO
                p.print(Util.Texto.strZero(lin[0], 10));

                //CAMPO 3 - ANO_CERTIDAO
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 4));

                //CAMPO 4 - TRIBUTO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 255));

                //CAMPO 5 - VALOR_TOTAL_CERTIDAO
                p.print(Util.Texto.strZero(lin[4], 20));

                //CAMPO 6 - SEQUENCIA_02
                p.print(Util.Texto.strZero(seq_02, 10));

                // Each row ends its own line.
                p.println("");

            }
            // Closing here releases the file before the next writer reopens it in append mode.
            p.close();
        } catch (Exception e) {
            Util.mensagemErro("" + e);
            // Same handling as the other writers: show the error, then rethrow unchecked.
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes one type 3 line per row with the debtor's identity, the notification address and
     * contact data.
     */
    public void DadosContribuinte(int id_certidao) {

        // TIPO_PESSOA is '1' when TP_PESSOA is 0 and '2' for any other value, NULL included. Row
        // positions: 3 TEL1, 4 E_MAIL, 5 DEVEDOR, 7 CPF_CNPJ, 14 to 20 the notification address,
        // 21 TIPO_PESSOA.
        String sql = "SELECT DISTINCT DC.ID_CERTIDAO, CAST(Extract('YEAR' FROM DC.DT_CERTIDAO) AS VARCHAR) AS ANO_CERTIDAO, \n"
                + "TO_CHAR(DC.DT_CERTIDAO, 'DDMMYYYY') AS DATA_CERTIDAO, P.TEL1, P.E_MAIL, \n"
                + "P.NOME AS DEVEDOR, P.RG, P.CPF_CNPJ, D.ID_EXERCICIO, DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO, D.ID_DIVIDA, coalesce(DP.N_PROCESSO, '000000') as N_PROCESSO, CAST(Extract('YEAR' FROM DP.DT_PETICAO) AS VARCHAR) AS ANO_PROCESSO, \n"
                + "LC.NOME AS ENDERECO_NOTIFICACAO, IC.NR_IMOVEL AS NUMERO_NOTIFICACAO, IC.COMPLEMENTO AS COMPLEMENTO_NOTIFICACAO, BC.NOME AS BAIRRO_NOTIFICACAO, \n"
                + "CC.NOME AS CIDADE_NOTIFICACAO, IC.CEP AS CEP_NOTIFICAO, CC.UF AS ESTADO_NOTIFICACAO, CASE WHEN P.TP_PESSOA = 0 THEN '1' ELSE '2' END AS TIPO_PESSOA\n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA  \n"
                + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                + "INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO  \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL \n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO  \n"
                + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n"
                + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"
                + "INNER JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE\n"
                + "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO  \n"
                + "INNER JOIN LOGRADOURO LC ON LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE \n"
                + "INNER JOIN BAIRRO BC ON BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE \n"
                + "INNER JOIN CIDADE CC ON CC.ID_CIDADE = BLC.ID_CIDADE \n"
                + "WHERE DC.ID_CERTIDAO = " + id_certidao;

        // The query joins the property and the billing property with their street, district and
        // city, so a debt missing any of these links yields no row and no type 3 line.
        Vector qry = acesso.getVector(sql);

        // Log line for the debtor block of this certificate.
        addLogRow(">> Certidão nº " + id_certidao + " - Dados Devedor");

        try {

            // Appends to the same day's file as the header.
            FileOutputStream fos = new FileOutputStream(this.imprime(), true);
            PrintWriter p = new PrintWriter(fos);
            Object lin[] = null;

            for (int i = 0; i < qry.size(); i++) {

                // Raised once per row, in step with the type 1 and 2 counters.
                qtd_linhas++;
                seq_03++;
                // Here DEVEDOR is index 5 and CPF_CNPJ index 7; the CPF/CNPJ is written as stored,
                // without the unmasking applied to the CEP fields.
                lin = (Object[]) qry.get(i);
                //CAMPO 1 - TIPO_REGISTRO
                p.print("3");

                //CAMPO 2 - ID_CERTIDAO
                p.print(Util.Texto.strZero(lin[0], 10));

                //CAMPO 3 - ANO_CERTIDAO
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 4));

                //CAMPO 4 - DEVEDOR
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 255));

                //CAMPO 5 - TIPO_PESSOA
                p.print(Util.Texto.strZero(Util.extrairStr(lin[21]), 1));

                //CAMPO 6 - CPF_CNPJ
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 30));

                //CAMPO 7 - SEQUENCIA_03
                p.print(Util.Texto.strZero(seq_03, 10));

                //CAMPO 8 - ENDERECO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[14]), 255));

                //CAMPO 9 - NUMERO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[15]), 10));

                //CAMPO 10 - COMPLEMENTO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[16]), 60));

                //CAMPO 11 - BAIRRO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[17]), 60));

                //CAMPO 12 - CIDADE_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[18]), 60));

                //CAMPO 13 - CEP_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.desmascarar("-.", Util.extrairStr(lin[19])), 8));

                //CAMPO 14 - ESTADO_NOTIFICACAO
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[20]), 2));

                //CAMPO 15 - TELEFONE
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 20));

                //CAMPO 16 - E_MAIL
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 350));

                // Closes the type 3 record with a line break.
                p.println("");

            }
            // Flushes and closes before control returns to the caller.
            p.close();
        } catch (Exception e) {
            Util.mensagemErro("" + e);
            // Rethrows, so a failure in one certificate stops any loop the caller runs over
            // certificates.
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns a fixed opening bracket.
     */
    private String Inicial() {
        return "[";
    }

    /**
     * Returns a fixed closing bracket.
     */
    private String Final() {
        return "]";
    }

    /**
     * The file name is recomputed on every call from `caminho` and today's date with "-" and "/"
     * removed. All writes of a run reach the same file only while that date stays the same.
     */
    public File imprime() {
        File file = new File(caminho + "/EXECUCAO_FISCAL_" + Util.desmascarar("-/", Util.hoje()) + ".txt");
        return file;
    }

}
