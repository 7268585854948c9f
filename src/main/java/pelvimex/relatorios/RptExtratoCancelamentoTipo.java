/*
 * Builds a report of cancelled debts, grouped by cancellation reason, debtor, property address and
 * month, and shows it on screen or prints it. exibirRelatorio reads the name and logo of the
 * current CONTABIL_ORGAO row and then calls getRelatorio. getRelatorio turns the query rows into
 * Tabela beans. exibirRelatorio then fills the compiled Jasper report with those beans.
 * getRelatorio also writes the totalizacao text, the per-reason totals, into an instance field, so
 * it must run before exibirRelatorio puts that field into the report parameters.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptExtratoCancelamentoTipo {

    private Acesso acesso;
    /**
     * SQL fragment added as is right after the fixed WHERE conditions in getRelatorio, so it is
     * expected to be empty or to begin with a connector such as AND.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * Per-reason totals text passed to the report as the totalizacao parameter; getRelatorio
     * appends to it, so it has content only after that method has run.
     */
    private String totalizacao = ""; 

    public RptExtratoCancelamentoTipo(Acesso a, String ordem, String pesquisa) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
    }

    public void exibirRelatorio() {

        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        java.sql.ResultSet qry = null;
        byte[] logotipo_bytes = null;

        // The try-with-resources closes the connection once the single header row is read; on any
        // failure the error is reported, orgao and the logo stay null, and the report is still
        // produced.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no logo bytes the icon stays empty, so the brasao parameter is null instead of an
        // image.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Must run before the parameter map is built, because it also fills totalizacao.
        List lista = getRelatorio(ordem, pesquisa);

        // An empty result shows an alert and stops without opening a viewer or printing.
        if (lista.size() == 0) {
            Util.mensagemAlerta("Relatorio sem pagina!");
            return;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("totalizacao", totalizacao);
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;
        try {
            // Loads the compiled report from the classpath; its field names must match the Tabela
            // getters, which JRBeanCollectionDataSource reads as bean properties.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_cancelamento_tipo.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application modality keeps it usable while a modal
                // dialog of the application is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);

            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }

    }

    /**
     * Reads only debts with STATUS 2 and a cancellation date; QTD counts the joined DIVIDA_ITEM
     * rows in each group, and each row's QTD is also summed per reason to build totalizacao.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        String cancelado = null;
        
       // The address joins optional abbreviations through coalesce: abbreviation "R.", street "A",
       // number 10, no neighborhood abbreviation and neighborhood "B" give "R. A, 10 - B".
       String sql = "SELECT P.NOME AS DEVEDOR, CAST(EXTRACT(YEAR FROM D.DT_CANCELAMENTO) AS INTEGER) AS ANO, CAST(EXTRACT(MONTH FROM D.DT_CANCELAMENTO) AS INTEGER) AS MES,\n"
                + " coalesce(AL.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO,\n"
                + " REPLACE_CPf(P.CPF_CNPJ) AS CPF_CNPJ, D.MOTIVO_CANC AS MOTIVO, COUNT(1) AS QTD, DI.OBS_CANCELAMENTO, D.MOTIVO_CANC FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN ABREVIATURA AL ON AL.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + " LEFT JOIN ABREVIATURA AB ON AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                + " WHERE D.STATUS = 2 AND D.DT_CANCELAMENTO IS NOT NULL\n"
                + pesquisa+ " GROUP BY D.MOTIVO_CANC, P.NOME, P.CPF_CNPJ, EXTRACT(YEAR FROM D.DT_CANCELAMENTO), EXTRACT(MONTH FROM D.DT_CANCELAMENTO),\n"
                + " AL.NOME, L.NOME, I.NR_IMOVEL, AB.NOME, B.NOME, DI.OBS_CANCELAMENTO ORDER BY P.NOME, P.CPF_CNPJ, coalesce(AL.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME, EXTRACT(YEAR FROM D.DT_CANCELAMENTO), EXTRACT(MONTH FROM D.DT_CANCELAMENTO), D.MOTIVO_CANC" ;
        System.out.println(sql);

        EddyDataSource.Query qry;
        qry = acesso.newQuery(sql);

        if (qry.getRowCount() == 0) {
            return lista;
        }
        Map<String, Integer> total = new HashMap<>();
        while (qry.next()) {
            Tabela tab = new Tabela();
            
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            tab.setExercicio(qry.getInt("ANO"));
            tab.setMes(qry.getInt("MES"));
            tab.setQtd_tributo(qry.getInt("QTD"));
            tab.setTributo(qry.getString("MOTIVO"));
            // Prefers the cancellation note and falls back to the reason when the note is empty,
            // upper-casing whichever is used.
            tab.setObs_cancelamento( qry.getString("OBS_CANCELAMENTO").isEmpty() ? qry.getString("MOTIVO_CANC").toUpperCase() : qry.getString("OBS_CANCELAMENTO").toUpperCase() );
            
            lista.add(tab);
            
            // Sums QTD per reason: two rows for the same reason with QTD 3 and 2 leave 5 under
            // that key.
            if (total.containsKey(qry.getString("MOTIVO"))) {
                
                total.put(qry.getString("MOTIVO"), total.get(qry.getString("MOTIVO")) + qry.getInt("QTD"));
                
            } else {
                
                total.put(qry.getString("MOTIVO"), qry.getInt("QTD"));                
                
            }
        }
        
        // Calcule a quantidade total de dívidas por MOTIVO
        for (Map.Entry<String, Integer> entry : total.entrySet()) {
            
            String key = entry.getKey();
            Integer value = entry.getValue();
            // A newline goes only between entries, so the first line has no leading break; HashMap
            // iteration gives no fixed order for the reasons.
            if (!totalizacao.isEmpty()) {
              totalizacao += "\n";
            }
            // Reason and count are laid out in columns of width 59 and 15 through the Util.Texto
            // alignment helpers.
            totalizacao += Util.Texto.alinharEsquerda(key, 59);
            totalizacao += Util.Texto.alinharDireita(value, 15);
            
        }

        return lista;

    }

    /**
     * Bean for one report row; tributo holds the cancellation reason, exercicio the cancellation
     * year, mes its month and qtd_tributo the grouped item count.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private String cpf_cnpj;
        private String endereco_imovel;
        private int mes;
        private int exercicio;
        private String tributo;
        private int qtd_tributo;
        private String obs_cancelamento;
        
        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }

        public int getMes() {
            return mes;
        }

        public void setMes(int mes) {
            this.mes = mes;
        }       

        public int getExercicio() {
            return exercicio;
        }  

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public int getQtd_tributo() {
            return qtd_tributo;
        }

        public void setQtd_tributo(int qtd_tributo) {
            this.qtd_tributo = qtd_tributo;
        }

        public String getObs_cancelamento() {
            return obs_cancelamento;
        }

        public void setObs_cancelamento(String obs_cancelamento) {
            this.obs_cancelamento = obs_cancelamento;
        }
        
    }

}
