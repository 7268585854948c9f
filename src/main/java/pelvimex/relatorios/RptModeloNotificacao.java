/*
 * Produces the bytes of a PDF notification letter from a template text whose placeholders are
 * filled with petition data. The constructor opens a transaction connection that belongs to this
 * instance. retornaPdf reads organ data and the debt configuration (procurator, bar number,
 * signature) over that connection, then calls getRelatorio, which queries petitions matching the
 * caller's filter and substitutes values into textoModelo. After that the connection is closed and
 * the Jasper template is filled and exported. The order matters: getRelatorio needs the connection
 * still open, and the "conteudo" parameter picks up the text only after getRelatorio has rewritten
 * it.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptModeloNotificacao {

    private Acesso acesso;
    /**
     * Opened in the constructor and closed at the end of retornaPdf.
     */
    private Connection c = null;
    private String textoModelo;
    /**
     * Raw SQL inserted between the joins and ORDER BY, so it must be a WHERE clause or be empty.
     */
    private String pesquisa;

    public RptModeloNotificacao(Acesso acesso, String textoModelo, String pesquisa) {
        this.c = acesso.novaTransacao();
        this.textoModelo = textoModelo;
        this.pesquisa = pesquisa;
    }

    /**
     * Returns the exported PDF, or null when filling or export fails and the error has been
     * reported through Util.erro.
     */
    public byte[] retornaPdf() throws SQLException {
        String nome_orgao = "";
        String cnpj = "";
        String endereco = "";
        String cidade = "";
        String titulo = "";
        String procurador = "";
        String procurador_cargo = "";
        int num_oab = 0;
        String sql = "SELECT O.NOME, O.LOGOTIPO, C.NOME, O.CNPJ, O.ENDERECO, O.CEP, O.TELEFONE \n"
                + "from CONTABIL_ORGAO O \n"
                + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        byte[] assinatura_procurador_bytes = null;
        try {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            nome_orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            cnpj = qry.getString(4);
            // Concatenates address, city, zip code and phone, giving for example "Rua A, 10 - X -
            // CEP 12345-000 5555"; null columns appear as the text "null".
            titulo = qry.getString(5) + " - " + qry.getString(3) + " - CEP " + qry.getString(6) + " " + qry.getString(7);
            endereco = qry.getString(5);
            qry.getStatement().close();
            qry = c.createStatement().executeQuery(sql);
            sql = "select CHEFE, TITULO_CHEFE, PROCURADOR, TITULO_PROCURADOR, NUM_OAB, ASSINATURA_CHEFE, ASSINATURA_ADVOGADO \n"
                    + "from DIVIDA_CONFIGURACAO \n"
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            procurador = qry.getString("PROCURADOR");
            procurador_cargo = qry.getString("TITULO_PROCURADOR");
            // getInt returns 0 for SQL NULL, the same as the default.
            num_oab = qry.getInt("NUM_OAB");
            assinatura_procurador_bytes = qry.getBytes("ASSINATURA_ADVOGADO");
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        ImageIcon assinatura_procurador = new ImageIcon();
        if (assinatura_procurador_bytes != null) {
            assinatura_procurador.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_procurador_bytes));
        }
        List lista;
        try {
            lista = getRelatorio();
        } finally {
            c.close();
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        parametros.put("cnpj", cnpj);
        parametros.put("cidade", cidade);
        parametros.put("data", Util.hoje());
        parametros.put("titulo", titulo);
        parametros.put("endereco", endereco);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("procurador", procurador);
        parametros.put("procurador_cargo", procurador_cargo);
        parametros.put("num_oab", num_oab);
        // By now textoModelo already holds the substituted text that getRelatorio produced.
        parametros.put("conteudo", textoModelo);
        // The signature is only passed when bytes exist, unlike the logo, which is always passed
        // even if empty.
        if(assinatura_procurador_bytes != null){
            parametros.put("assinatura_procurador", assinatura_procurador.getImage());
        }  
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/modelo_notificacao.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            return JasperExportManager.exportReportToPdf(impressao);
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
        return null;
    }

    /**
     * Returns a one-element list holding the final letter text, which also drives a single detail
     * record in the template.
     */
    public List getRelatorio() throws SQLException {
        //popula a exibição do relatorio
        List lista = new ArrayList();
        // VL_TOTAL sums every certificate total of the petition. The coalesce calls turn missing
        // execution and process numbers into '0', so the later replace calls never receive null
        // for them.
        String sql = "SELECT DISTINCT P.ID_PESSOA, P.NOME AS DEVEDOR, DP.ID_PETICAO, DP.DT_PETICAO, P.RG, P.CPF_CNPJ, \n"
                + " (SELECT SUM(VL_TOTAL) FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = DP.ID_PETICAO) AS VL_TOTAL, \n"
                + " coalesce(DP.N_EXECUCAO,'0') as N_EXECUCAO, \n"
                + " DP.EXECUCAO_PROTOCOLO, coalesce(DP.N_PROCESSO,'0') as N_PROCESSO\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + pesquisa + "\n"
                + " ORDER BY P.NOME";
        ResultSet qry = c.createStatement().executeQuery(sql);
        // Only the first row, in name order, is used; with no rows textoModelo keeps its
        // placeholders unchanged.
        if (qry.next()) {
            // o modelo pode ter duas partes separadas por <SEPARAR>; havendo a segunda, ela prevalece
            String[] texto_peticao = textoModelo.split("<SEPARAR>");
            // Each placeholder occurrence is replaced; the amount is formatted with grouping and
            // two decimal places.
            textoModelo = texto_peticao[0].replace("{vl_total}", Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")))
                    .replace("{n_processo}", qry.getString("N_PROCESSO"))
                    .replace("{n_peticao}", qry.getString("ID_PETICAO"));
            if (texto_peticao.length > 1) {
                textoModelo = texto_peticao[1].replace("{vl_total}", Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")))
                        .replace("{n_processo}", qry.getString("N_PROCESSO"))
                        .replace("{n_peticao}", qry.getString("ID_PETICAO"));
            }
        }
        // Added after the possible rewrite, so the list holds the same text that is later passed
        // as "conteudo".
        lista.add(textoModelo);
        return lista;
    }
}
