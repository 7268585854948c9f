/*
 * Builds a bracket-delimited text export of debt certificate records from database queries and
 * logs progress to a Swing text area. Each public Registro method runs one SQL query through
 * Acesso and writes a count line to the log. It then appends one formatted line per result row to
 * the file named by imprime, so methods called on one instance with the same path and date all
 * write into one shared file. Header lines carry the type "00" and detail lines "10": the plain
 * pair is keyed by a debt id and the Parcelado pair by an installment-agreement id. Lines appear
 * in the order the methods are called, so a header must be written before its details.
 */
package txt.judiciaria;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Each Registro method opens its own append stream to the export file and closes it after its
 * loop, so no stream is held between calls.
 */
public class ExportarCDA {

    /**
     * Log area written by addLogRow; its text is wiped once, in the constructor.
     */
    private JTextArea txtLog;
    private Acesso acesso;
    /**
     * Folder for the export file; imprime joins it to the file name with a "/" separator.
     */
    private String caminho;
    private XStream xstream;
    /**
     * Date text that imprime strips of mask characters to name the export file, so instances
     * sharing path and date share one file.
     */
    private String data;
    
    String ids = "";

    /**
     * Clearing the log here gives each new export instance an empty log, while the export file
     * itself is never truncated.
     */
    public ExportarCDA(JTextArea txtLog, Acesso acesso, String caminho, String data) {
        this.txtLog = txtLog;
        this.acesso = acesso;
        this.caminho = caminho;
        this.xstream = new XStream();
        this.data = data;
        clearLog();
    }

    /**
     * Inserts at the current document length so rows accumulate at the end; the newline is added
     * here, so callers pass single-line text.
     */
    private void addLogRow(String row) {
        Document d = txtLog.getDocument();
        try {
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException e) {}
    }

    private void clearLog() {
        txtLog.setText("");
    }

    // Aceita apenas valores numericos para montar a consulta; qualquer outro valor vira null
    private String idNumerico(String valor) {
        // A null id returns Java null, which string concatenation in the queries also turns into
        // the text "null".
        if (valor == null) {
            return null;
        }
        String v = valor.trim();
        // Accepts an optional minus sign, digits and an optional decimal part, so " 42 " becomes
        // "42" while "42;x" becomes "null"; the where clause then compares to NULL and the query
        // returns no rows.
        return v.matches("-?\\d+(\\.\\d+)?") ? v : "null";
    }

    /**
     * Strips mask characters before checking; tipo 1 goes to Util.cpfValido, tipo 2 to
     * Util.cgcValido, and any other tipo is reported valid without a check.
     */
    private boolean verificarCPFCNPJ(String val, int tipo) {
        if (tipo == 1) {
            return Util.cpfValido(Util.desmascarar(".-/\\", val));
        } else if (tipo == 2) {
            return Util.cgcValido(Util.desmascarar(".-/\\", val));
        } else {
            return true;
        }
    }

    /**
     * Writes the header line for one debt; the query ends in limit 1, so at most one line is
     * written per call even when the joins find several petitions.
     */
    public void Registro00(String id_divida){
        // Because these are inner joins, a debt with no certificate item, person, address or
        // street row yields no header; of the matches, the first row after ordering by petition
        // and name is kept.
        String sql = "select distinct D.ID_DIVIDA, P.ID_PESSOA, P.NOME, P.CPF_CNPJ, L.NOME, DE.NUMERO, " +
                "  DE.COMPLEMENTO, B.NOME, C.NOME, DE.CEP, C.UF, DC.VL_TOTAL, D.DT_CORRECAO, DP.ID_PETICAO, " +
                "  '' AS BRANCO,  D.INSCRICAO from DIVIDA_ITEM DI " +
                " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA " +
                "inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DI.ID_PETICAO " +
                "inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA " +
                "inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DP.ID_PETICAO AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO " +
                " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA " +
                "inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO " +
                "inner join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE " +
                " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE " +
                " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE " +
                " left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA " +
                " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA " +
                " where D.ID_DIVIDA = "+ idNumerico(id_divida) + " and DCI.ID_CERTIDAO_ITEM IS NOT NULL" +
                " order by DP.ID_PETICAO, P.NOME limit 1";

        // Rows come back as Object[] whose indexes follow the select list order, so lin[0] is the
        // debt id and lin[15] the registration number; reordering the select list shifts every
        // field below.
        Vector qry = acesso.getVector(sql);
        // The logged count can only be 0 or 1 here because of the limit.
        addLogRow(">> REGISTRO 00 - " + qry.size());
        try {
            // Opened in append mode, so rerunning an export for the same path and date adds lines
            // to the existing file rather than replacing it, and the file is created even when no
            // rows were found.
            FileOutputStream fos = new FileOutputStream(imprime() , true);
            PrintWriter p = new PrintWriter(fos);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                // Every field is wrapped in the Inicial and Final brackets, so the record type
                // prints as "[00]".
                p.print(Inicial() + "00" + Final());                             //Tipo Registro
                // For zero-filled fields the closing bracket is appended before the width is
                // applied, so the width counts it, while the opening bracket is printed outside;
                // here the person id plus "]" is sized to 21 characters.
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[1]) + Final(), 21));   //Codigo da pessoa
                // For left-aligned text fields it is the other way round: the opening bracket
                // counts inside the width of 51 and the closing one is printed outside.
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[2])), 51) + Final());            //Nome completo ou Razao Social
                // This mask list also contains spaces, unlike the others, so blanks inside the
                // stored CPF or CNPJ are removed too.
                String cpf_cnpj = Util.desmascarar(".-  /\\", Util.extrairStr(lin[3]) );
                p.print(Inicial() + Util.Texto.strZero(cpf_cnpj + Final(), 15));  //CPF ou CNPJ sem mascara
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[4])), 61 ) + Final());         //Logradouro
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[5])+ Final(), 6));     //Numero do endereco
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[6])), 26) + Final());             // Complemento
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[7])), 31) + Final());             // Bairro
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[8])), 31) + Final());              // Cidade
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[9])) + Final(), 9));  // CEP sem mascara
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[10])), 3) + Final() );             // UF
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[11])) + Final(), 15));  // Valor total do debito
                // The correction date is converted by Util.parseSqlToBrDate and written
                // left-aligned in 11 characters, opening bracket included.
                Object data1 = Util.parseSqlToBrDate(lin[12]);
                if(data1 == null){ // Data de atualizacao
                    p.print(Util.Texto.alinharEsquerda(Inicial() + Util.extrairStr(data1), 11) + Final());
                } else {
                    p.print(Util.Texto.alinharEsquerda(Inicial() + data1.toString(), 11) + Final());
                }
                // The petition id from the query fills the process-number field.
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[13]) + Final(), 9));  // Numero do processo
                // lin[14] is the empty literal BRANCO, so this field is brackets around padding
                // only.
                p.print(Util.Texto.alinharEsquerda(Inicial() + Util.extrairStr(lin[14]), 21) + Final());  // Branco
                // The header ends with the debt registration number, whereas Registro00Parcelado
                // ends with the agreement id.
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[15]) + Final(), 15));  // Inscricao
                
                // println ends the record with the platform line separator, so line endings depend
                // on the machine running the export.
                p.println("");
            }
            // Closing flushes the PrintWriter's buffered output to the file; without it the
            // written lines could be lost.
            p.close();
        } catch (Exception e) {
            // Rows are fetched before this block, so an I/O failure here surfaces as an unchecked
            // exception after the log row has already been written.
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one detail line per certificate item of the debt, with no limit, ordered by exercise
     * year, installment and debt-type description.
     */
    public void Registro10(String id_divida){

        // DISTINCT collapses identical rows that the item and certificate joins would repeat.
        // NROCDA joins the certificate id, a slash and the last two digits of the exercise year,
        // so certificate 45 in a year ending in 19 gives "45/19". LIVRO is the exercise year minus
        // 1995. Unlike the header query, the street is a left join, so a missing street leaves
        // that field blank instead of dropping the row.
        String sql = "select DISTINCT DT.DESCRICAO, D.ID_EXERCICIO, D.ID_TIPO AS CODIGODIVIDA, DCI.PARCELA, DCI.ID_CERTIDAO_ITEM AS SEQINSCRICAO, DC.ID_CERTIDAO ||'/'|| " +
                "substring(cast(D.ID_EXERCICIO as varchar(4)) from 3 for 2) AS NROCDA,  substring(cast(D.ID_divida as varchar(5)) from 1 for 5), " +
                "D.ID_EXERCICIO - 1995 AS LIVRO,  DCI.DT_VENCIMENTO, D.DT_DIVIDA, DCI.VL_PRINCIPAL, DCI.VL_JUROS, " +
                " DCI.VL_MULTA, DCI.VL_CORRECAO, '' AS HONORARIOS, DCI.VL_PRINCIPAL + DCI.VL_JUROS + DCI.VL_MULTA + " +
                " DCI.VL_CORRECAO AS VL_TOTAL, L.NOME, DE.NUMERO, DE.QUADRA, DE.LOTE, DE.CEP, B.NOME, ' ' AS ATIVIDADE, "+
                "substring(cast(D.ID_EXERCICIO as varchar(4)) "+
                "from 3 for 2) AS ANO " +
                " from DIVIDA_ITEM DI " +
                "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA " +
                " inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DI.ID_PETICAO " +
                "inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA " +
                "inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DP.ID_PETICAO AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO " +
                " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO " +
                "inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA " +
                "inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO " +
                "left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE " +
                "left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE " +
                "left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE " +
                "where D.ID_DIVIDA = "+ idNumerico(id_divida) + " order by D.ID_EXERCICIO, DCI.PARCELA, DT.DESCRICAO";
        
        Vector qry = acesso.getVector(sql);
        addLogRow(">> REGISTRO 10 - " + qry.size());
        try {
            // Appends to the same file as Registro00, so calling this after Registro00 places the
            // details under their header.
            FileOutputStream fos = new FileOutputStream(imprime() , true);
            PrintWriter p = new PrintWriter(fos);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                p.print(Inicial() + "10" + Final());                                                                    //Tipo registro
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[0])), 31) + Final());                         // Descricao Divida
                // The exercise year is read as text rather than as an integer before zero filling
                // to 5 with the bracket.
                p.print(Inicial() + Util.Texto.strZero(Util.extrairStr(lin[1]) + Final(), 5));                            // Exercicio Inscricao
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[2]) + Final(), 5));                        // Codigo Divida
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[3]) + Final(), 3));                        // Parcela
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[4]) + Final(), 9));     // Sequencial Inscricao
                // The certificate number keeps its slash because it is not passed through
                // desmascarar.
                p.print(Inicial() + Util.Texto.strZero(Util.extrairStr(lin[5]) + Final(), 11));        // ID_Cert + substring(cast(D.ID_EXERCICIO as varchar(4)) from 3 for 2
                // lin[6] is at most the first five characters of the debt id text, read as an
                // integer.
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[6]) + Final(), 6));       // Numero da divida
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[7]) + Final(), 5));       // Livro
                // When the due date can't be converted, the raw column text is written instead.
                Object data2 = Util.parseSqlToBrDate(lin[8]);
                if(data2 == null){
                    p.print(Util.Texto.alinharEsquerda(Inicial() + Util.extrairStr(lin[8]), 11) + Final());      // Vencimento
                } else {
                    p.print(Util.Texto.alinharEsquerda(Inicial() + data2.toString(), 11) + Final());      // Vencimento
                }
                // The exercise date is built rather than queried: "31/12/" plus the exercise year,
                // so every line of one year shares the same date.
                p.print(Util.Texto.alinharEsquerda(Inicial() + "31/12/"+ Util.extrairStr(lin[1]), 11) + Final());      // Data do exercicio
                // Mask characters are removed before zero filling to 15 with the bracket, so an
                // amount text "150.25" becomes "15025".
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[10])) + Final(), 15));      // Valor original
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[11])) + Final(), 15));      // Juros original
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[12])) + Final(), 15));      // Multa original
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[13])) + Final(), 15));      // Correcao original
                // HONORARIOS is an empty literal in the query, so this field carries no amount
                // from the database.
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[14])) + Final(), 15));      // Honorarios
                // VL_TOTAL is summed in SQL from principal, interest, fine and correction; if any
                // of them is NULL, the SQL sum is NULL too.
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[15])) + Final(), 15));      // Valor total
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[16])), 61) + Final());      //Logradouro
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[17]) + Final(), 6));     // Numero
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[18])), 11) + Final());           // Quadra
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[19])), 21) + Final());             // Lote
                // The CEP here is left-aligned text, unlike the header's zero-filled CEP.
                p.print(Util.Texto.alinharEsquerda(Inicial() + Util.desmascarar(".-/\\", Util.extrairStr(lin[20])), 9) + Final());            // CEP
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[21])), 21) + Final());             // Bairro
                // ATIVIDADE is a single-space literal, so this 81-wide field carries no data from
                // the tables.
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[22])), 81) + Final());         // Atividade
                
                p.println("");
            }
            p.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Header for an installment agreement with the same layout as Registro00, but keyed by
     * DC.ID_PARCELAMENTO, dated by the petition date and ending with the agreement id.
     */
    public void Registro00Parcelado(String id_parcelamento){
        // Starts from DIVIDA_CERTIDAO and reaches the person through DC.ID_PESSOA, while the
        // address still needs a debt's registration, found through DIVIDA_ITEM; limit 1 keeps a
        // single header even when the agreement spans several debts.
        String sql = "select distinct DC.ID_PARCELAMENTO, P.ID_PESSOA, P.NOME, P.CPF_CNPJ, L.NOME, DE.NUMERO, " +
                "DE.COMPLEMENTO, B.NOME, C.NOME, DE.CEP, C.UF, DC.VL_TOTAL, DP.DT_PETICAO, DP.ID_PETICAO, " +
                "'' AS BRANCO, D.INSCRICAO from DIVIDA_CERTIDAO DC " +
                "inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DC.ID_PETICAO " +
                "inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DP.ID_PETICAO AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO " +
                "inner join DIVIDA_ITEM DI on DI.ID_PETICAO = DP.ID_PETICAO " +
                " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA " +
                " inner join PESSOA P on P.ID_PESSOA = Dc.ID_PESSOA " +
                "inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = DC.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO " +
                "inner join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE " +
                " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE " +
                "left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE " +
                "left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA " +
                "left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA " +
                "where DC.ID_PARCELAMENTO = "+ idNumerico(id_parcelamento) + " and DCI.ID_CERTIDAO_ITEM IS NOT NULL " +
                " order by DP.ID_PETICAO, P.NOME limit 1";

        Vector qry = acesso.getVector(sql);
        addLogRow(">> REGISTRO 00 PARCELADO - " + qry.size());
        try {
            // Writes to the same file as the other Registro methods, so call order decides where
            // this header lands.
            FileOutputStream fos = new FileOutputStream(imprime() , true);
            PrintWriter p = new PrintWriter(fos);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                p.print(Inicial() + "00" + Final());                             //Tipo Registro
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[1]) + Final(), 21));   //Codigo da pessoa
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[2])), 51) + Final());            //Nome completo ou Razao Social
                String cpf_cnpj = Util.desmascarar(".-  /\\", Util.extrairStr(lin[3]) );
                p.print(Inicial() + Util.Texto.strZero(cpf_cnpj + Final(), 15));  //CPF ou CNPJ sem mascara
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[4])), 61 ) + Final());         //Logradouro
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[5])+ Final(), 6));     //Numero do endereco
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[6])), 26) + Final());             // Complemento
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[7])), 31) + Final());             // Bairro
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[8])), 31) + Final());              // Cidade
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[9])) + Final(), 9));  // CEP sem mascara
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[10])), 3) + Final() );             // UF
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[11])) + Final(), 15));  // Valor total do debito
                // lin[12] here is the petition date, not a correction date.
                Object data1 = Util.parseSqlToBrDate(lin[12]);
                if(data1 == null){ // Data da peticao
                    p.print(Util.Texto.alinharEsquerda(Inicial() + Util.extrairStr(data1), 11) + Final());
                } else {
                    p.print(Util.Texto.alinharEsquerda(Inicial() + data1.toString(), 11) + Final());
                }
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[13]) + Final(), 9));  // Numero do processo
                p.print(Util.Texto.alinharEsquerda(Inicial() + Util.extrairStr(lin[14]), 21) + Final());  // Branco
                // The agreement id is read as text rather than as an integer before zero filling.
                p.print(Inicial() + Util.Texto.strZero(Util.extrairStr(lin[0]) + Final(), 15));  // Numero do parcelamento
                
                p.println("");
            }
            p.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Detail lines for an agreement: each certificate item becomes one line, typed with the fixed
     * description and the code '7'.
     */
    public void Registro10Parcelado(String id_parcelamento){
        // The exercise year comes from the first four characters of the due date's text form, and
        // NROCDA pairs the certificate id with characters 3 and 4 of that text. LIVRO is the due
        // date's year minus 1995. The order by uses the computed EXERCICIO alias, so lines go by
        // due year, then installment.
        String sql = "select DISTINCT 'PARCELAMENTO DE DIVIDA' AS DESCRICAO, substring(cast(DCI.DT_VENCIMENTO as varchar(5)) from 1 for 4) AS EXERCICIO, " +
                "'7' AS CODIGODIVIDA, DCI.PARCELA, DCI.ID_CERTIDAO_ITEM AS SEQINSCRICAO, " +
                "DC.ID_CERTIDAO ||'/'|| substring(cast(DCI.DT_VENCIMENTO as varchar(5)) from 3 for 2) AS NROCDA, " +
                " substring(cast(DC.ID_PARCELAMENTO as varchar(5)) from 1 for 5), EXTRACT(YEAR FROM DCI.DT_VENCIMENTO) - 1995 AS LIVRO, " +
                "DCI.DT_VENCIMENTO, DP.DT_PETICAO, DCI.VL_PRINCIPAL, DCI.VL_JUROS, " +
                "DCI.VL_MULTA, DCI.VL_CORRECAO, '' AS HONORARIOS, " +
                "DCI.VL_PRINCIPAL + DCI.VL_JUROS + DCI.VL_MULTA + DCI.VL_CORRECAO AS VL_TOTAL, " +
                "L.NOME, DE.NUMERO, DE.QUADRA, DE.LOTE, DE.CEP, B.NOME, ' ' AS ATIVIDADE from DIVIDA_CERTIDAO DC " +
                " inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DC.ID_PETICAO " +
                "inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DP.ID_PETICAO AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO " +
                " inner join DIVIDA_ITEM DI ON DI.ID_PETICAO = DP.ID_PETICAO " +
                " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA " +
                " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO " +
                " inner join PESSOA P on P.ID_PESSOA = DC.ID_PESSOA " +
                " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = DC.ID_PESSOA AND DE.INSCRICAO = D.INSCRICAO " +
                " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE " +
                " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE " +
                " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE " +
                " where DC.ID_PARCELAMENTO = "+ idNumerico(id_parcelamento) + " order by EXERCICIO, DCI.PARCELA, DESCRICAO";

        Vector qry = acesso.getVector(sql);
        addLogRow(">> REGISTRO 10 PARCELADO - " + qry.size());
        try {
            FileOutputStream fos = new FileOutputStream(imprime() , true);
            PrintWriter p = new PrintWriter(fos);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                p.print(Inicial() + "10" + Final());                                                                    //Tipo registro
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[0])), 31) + Final());                         // Descricao Divida
                p.print(Inicial() + Util.Texto.strZero(Util.extrairStr(lin[1]) + Final(), 5));                            // Exercicio Inscricao
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[2]) + Final(), 5));                        // Codigo Divida
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[3]) + Final(), 3));                        // Parcela
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[4]) + Final(), 9));     // Sequencial Inscricao
                p.print(Inicial() + Util.Texto.strZero(Util.extrairStr(lin[5]) + Final(), 11));        // Numero da CDA
                // lin[6] is at most the first five characters of the agreement id text.
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[6]) + Final(), 6));       // Numero do parcelamento
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[7]) + Final(), 5));       // Livro
                Object data2 = Util.parseSqlToBrDate(lin[8]);
                if(data2 == null){
                    p.print(Util.Texto.alinharEsquerda(Inicial() + Util.extrairStr(lin[8]), 11) + Final());      // Vencimento
                } else {
                    p.print(Util.Texto.alinharEsquerda(Inicial() + data2.toString(), 11) + Final());      // Vencimento
                }
                // The exercise date is "31/12/" plus the year derived from the due date, not the
                // petition date selected in lin[9].
                p.print(Util.Texto.alinharEsquerda(Inicial() + "31/12/"+ Util.extrairStr(lin[1]), 11) + Final());      // Data do exercicio
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[10])) + Final(), 15));      // Valor original
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[11])) + Final(), 15));      // Juros original
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[12])) + Final(), 15));      // Multa original
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[13])) + Final(), 15));      // Correcao original
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[14])) + Final(), 15));      // Honorarios
                p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-/\\", Util.extrairStr(lin[15])) + Final(), 15));      // Valor total
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[16])), 61) + Final());      //Logradouro
                p.print(Inicial() + Util.Texto.strZero(Util.extrairInteiro(lin[17]) + Final(), 6));     // Numero
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[18])), 11) + Final());           // Quadra
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[19])), 21) + Final());             // Lote
                p.print(Util.Texto.alinharEsquerda(Inicial() + Util.desmascarar(".-/\\", Util.extrairStr(lin[20])), 9) + Final());            // CEP
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[21])), 21) + Final());             // Bairro
                p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[22])), 81) + Final());         // Atividade

                p.println("");
            }
            p.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Opening delimiter for every field; changing its length shifts the left-aligned fields, whose
     * width includes it, but not the zero-filled ones, whose width includes only the closing
     * delimiter.
     */
    private String Inicial() {
        return "[";
    }

    /**
     * Closing delimiter; it is counted in the width of zero-filled fields and printed outside the
     * width of left-aligned ones.
     */
    private String Final() {
        return "]";
    }

    /**
     * Recomputed on every call, so all Registro methods on one instance resolve the same file as
     * long as caminho and data are unchanged.
     */
    public File imprime(){
        // Removes the mask characters from the date text, so a dd/mm/aaaa date contributes only
        // its digits to the file name.
        String dtPeticao = Util.desmascarar("##/##/####", data);
        // The name has a space after the separator and around CDA, so path "out" with digits D
        // gives "out/ CDA D.txt".
        File file = new File( caminho + "/ CDA " + dtPeticao + ".txt");
        return file;
    }
}
