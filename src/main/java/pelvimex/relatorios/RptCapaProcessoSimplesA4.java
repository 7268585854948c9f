/*
 * Builds an A4 case-cover report. It first reads one court configuration row for the current
 * Global.Orgao id into report parameters, then collects one Tabela bean per matching petition line
 * and fills a compiled Jasper template with both. The constructor opens a progress dialog at once,
 * getRelatorio advances it row by row, and exibirRelatorio disposes it after filling, so
 * exibirRelatorio is the call that ends the dialog. getRelatorio runs a driver query over the
 * caller's filter to get distinct person/petition pairs, then one detail query per pair, and
 * GetId_certidao adds one lookup per detail row.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCapaProcessoSimplesA4 {

    private Acesso acesso;
    /**
     * SQL condition placed after WHERE in the driver query of getRelatorio; it must be a complete
     * boolean expression and may refer to the aliases DDP, DP, D and P used there.
     */
    private String pesquisa = "";
    /**
     * True opens a viewer window, false sends the report straight to the printer; only its initial
     * value is set in this class.
     */
    private Boolean ver_tela = true;
    /**
     * Shared by the constructor, getRelatorio and exibirRelatorio, and disposed in exibirRelatorio
     * once the report has been filled.
     */
    private DlgProgresso progress;

    /**
     * Stores the data access and filter, then shows the progress dialog before any query runs.
     */
    public RptCapaProcessoSimplesA4(Dialog pai, Acesso a, String where) {
        acesso = a;
        pesquisa = where;
        //Inicializa progresso
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to draw its label now instead of waiting for a later repaint, so the
        // text is visible while the queries below run.
        progress.paint(progress.getGraphics());
    }

    /**
     * Header values start as null and stay null if the configuration query fails, because that
     * failure is only printed and the report is still built.
     */
    public void exibirRelatorio() {
        String nome_tribunal = null;
        String vara = null;
        String comarca = null;
        String logradouro = null;
        String numero = null;
        String fone = null;
        String cep = null;
        String bairro = null;
        String cidade = null;
        String uf = null;
        String convenio = null;
        String diretor = null;
        String sub_vara = null;
        String adv = null;

        // Stays 0 when the configuration query does not reach the NUM_OAB column.
        int num_oab = 0;
        byte brasao_bytes[] = null;

        // SUB_VARA is the text '0' joined to the first character of F.VARA; for example, a VARA of
        // '3' gives '03'.
        String sql = " SELECT"
                + " DC.ID_FORUM, F.NOME, F.VARA, F.COMARCA, L.NOME AS LOGRADOURO, F.NUMERO, F.FONE, "
                + " F.CEP, B.NOME AS BAIRRO, C.NOME AS CIDADE, F.UF, F.CONVENIO_CORREIO AS CONVENIO, F.DIRETOR, "
                + " DC.BRASAO_ESTADO, COALESCE('0'|| SUBSTRING(F.VARA FROM 1 FOR 1)) AS SUB_VARA, DC.NUM_OAB, DC.PROCURADOR FROM DIVIDA_CONFIGURACAO DC "
                + " INNER JOIN FORUM F ON F.ID_FORUM = DC.ID_FORUM "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO "
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO  "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE "
                + " WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // The try-with-resources closes the connection from novaTransacao when the block ends,
        // whether it ends normally or by an exception.
        try (Connection qry_conn = acesso.novaTransacao()) {
            ResultSet qry = qry_conn.createStatement().executeQuery(sql);
            // Only the first row is read; if several configuration rows match the organ, the
            // others are ignored.
            qry.next();
            nome_tribunal = qry.getString("NOME");
            vara = qry.getString("VARA");
            comarca = qry.getString("COMARCA");
            logradouro = qry.getString("LOGRADOURO");
            numero = qry.getString("NUMERO");
            fone = qry.getString("FONE");
            cep = qry.getString("CEP");
            bairro = qry.getString("BAIRRO");
            cidade = qry.getString("CIDADE");
            uf = qry.getString("UF");
            // Any UF containing SP in any letter case, for example 'sp', is replaced by the full
            // state name for printing; other values pass through unchanged.
            if (uf.toUpperCase().indexOf("SP") != -1) {
                uf = "SÃO PAULO";
            }
            convenio = qry.getString("CONVENIO");
            diretor = qry.getString("DIRETOR");
            brasao_bytes = qry.getBytes("BRASAO_ESTADO");
            sub_vara = qry.getString("SUB_VARA");
            num_oab = qry.getInt("NUM_OAB");
            adv = qry.getString("PROCURADOR");

        } catch (Exception e) {
            System.out.println("Falha ao obter Tribunal. " + e);
        }

        // With no stored coat of arms the icon stays empty, so the brasao parameter receives the
        // icon's null image.
        ImageIcon logotipo = new ImageIcon();
        if (brasao_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        List lista;
        lista = getRelatorio(pesquisa);

        // The template reads each field through the matching Tabela getter, for example field
        // vl_total through getVl_total.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Keys must match parameter names declared in the template; num_oab is boxed to an Integer
        // here.
        Map parametros = new HashMap();
        parametros.put("nome", nome_tribunal);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("vara", vara);
        parametros.put("comarca", comarca);
        parametros.put("logradouro", logradouro);
        parametros.put("numero", numero);
        parametros.put("fone", fone);
        parametros.put("cep", cep);
        parametros.put("bairro", bairro);
        parametros.put("cidade", cidade);
        parametros.put("uf", uf);
        parametros.put("convenio", convenio);
        parametros.put("diretor", diretor);
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("sub_vara", sub_vara);
        parametros.put("num_oab", num_oab);
        parametros.put("adv", adv);
        //Monta relatório.
        JasperPrint impressao = null;
        //Emite o relatorio
        try {
            // Loaded from the classpath, so the compiled .jasper file must be packaged under that
            // path.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/capa_processo_simplesA4.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Disposed before the viewer opens so the progress dialog does not remain on screen
            // over it.
            progress.dispose();
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed, and APPLICATION_EXCLUDE keeps the viewer usable while a modal parent
                // dialog is open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns one Tabela per detail row, grouped by the driver query's petition order, or an empty
     * list when the filter matches nothing.
     */
    public List getRelatorio(String pesquisa) {
        List lista = new ArrayList();     //recebe os campos dos objetos 
        String where = "";
        //PEGA O ID QUE SERA USADO DENTRO DA ROTINA
        String sql_princ = " SELECT DISTINCT P.ID_PESSOA, DP.ID_PETICAO \n"
                + " FROM DIVIDA_DIVIDA_PETICAO DDP " + " \n"
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO \n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " WHERE " + pesquisa + " ORDER BY DP.ID_PETICAO";

        EddyDataSource.Query qry_princ = acesso.newQuery(sql_princ);

        //PROCESSA DADOS
        while (qry_princ.next()) {
            // INSTRUÇÃO SQL
            where = " AND D.ID_PESSOA = " + qry_princ.getInt("ID_PESSOA") + " AND DPE.ID_PETICAO = " + qry_princ.getInt("ID_PETICAO");

            // Joining DIVIDA_ITEM can repeat a debt once for each of its items, and DISTINCT folds
            // any rows that match in every selected column. Petitions without DT_PETICAO produce
            // no rows.
            String sql = " select DISTINCT P.ID_PESSOA, P.NOME, P.CPF_CNPJ, "
                    + " L.NOME AS LOGRADOURO, I.NR_IMOVEL, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, "
                    + " DPE.ID_PETICAO, I.CEP, "
                    + " DPE.N_EXECUCAO, DPE.N_PROCESSO, DPE.DT_PETICAO, DPE.VL_TOTAL, DPE.EXERCICIO_EXECUCAO "
                    + " FROM DIVIDA D "
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  "
                    + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DDP.ID_PETICAO "
                    + " INNER JOIN DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO "
                    + " INNER JOIN PESSOA P on P.ID_PESSOA = D.ID_PESSOA "
                    + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL "
                    + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "
                    + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE "
                    + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE "
                    + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE "
                    + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
                    + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                    + " WHERE DPE.DT_PETICAO IS NOT NULL "
                    + where;

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The maximum is set again to this pair's row count for every pair, while the progress
            // value keeps counting from the earlier pairs.
            progress.setMaxProgress(qry.getRowCount());
            // Pairs whose detail query returns no rows add nothing to the list.
            if (qry.getRowCount() == 0) {
                continue;
            }
            //CRIA REGISTRO PARA CADA LINHA
            while (qry.next()) {
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                tab.setNome(qry.getString("NOME"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setN_execucao(qry.getString("N_EXECUCAO"));
                tab.setN_processo(qry.getString("N_PROCESSO"));
                tab.setDt_peticao(qry.getDate("DT_PETICAO"));
                tab.setExer_execucao(qry.getString("EXERCICIO_EXECUCAO"));
                // Runs one more query for each row to fetch the certificate id of that row's
                // petition.
                tab.setId_certidao(GetId_certidao(qry.getInt("ID_PESSOA"), qry.getInt("ID_PETICAO")));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                tab.setUf(qry.getString("UF"));
                lista.add(tab);
            }
        }
        return lista;
    }

    /**
     * Returns the first column of one DIVIDA_CERTIDAO row for the petition, or 0 when there is
     * none. With no ORDER BY, which row is returned when several exist depends on the database.
     */
    public int GetId_certidao(int id_pessoa, int id_peticao) {
        int id_certidao = 0;
        String sql = " SELECT * FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = " + id_peticao + " LIMIT 1";
        // Prints the query text to standard output on every call.
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            id_certidao = qry.getInt(1);
        }
        return id_certidao;
    }

    /**
     * JavaBean whose getter names set the field names the Jasper template can use.
     */
    public static class Tabela implements Cloneable {

        private String nome;
        private String cidade;
        private String n_execucao;
        private String n_processo;
        private Date dt_peticao;
        private String exer_execucao;
        private int id_certidao;
        private double vl_total;
        private String uf;

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public Date getDt_peticao() {
            return dt_peticao;
        }

        public void setDt_peticao(Date dt_peticao) {
            this.dt_peticao = dt_peticao;
        }

        public String getExer_execucao() {
            return exer_execucao;
        }

        public void setExer_execucao(String exer_execucao) {
            this.exer_execucao = exer_execucao;
        }

        public int getId_certidao() {
            return id_certidao;
        }

        public void setId_certidao(int id_certidao) {
            this.id_certidao = id_certidao;
        }

        public String getN_execucao() {
            return n_execucao;
        }

        public void setN_execucao(String n_execucao) {
            this.n_execucao = n_execucao;
        }

        public String getN_processo() {
            return n_processo;
        }

        public void setN_processo(String n_processo) {
            this.n_processo = n_processo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /* Método para simplificar a implementação do clone. */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
