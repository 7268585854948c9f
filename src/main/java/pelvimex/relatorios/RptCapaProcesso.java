/*
 * Builds and shows a process cover report. It combines the court and procurator data configured
 * for the current organ with a list of petitions that match a caller-supplied filter. The
 * constructor stores the filter and opens a progress dialog. exibirRelatorio reads one
 * configuration row into header parameters, and getRelatorio collects the petition rows as Tabela
 * beans. GetId_certidao is called once per row to look up a certificate id. The beans and
 * parameters then fill capa_processo.jasper, which is either shown in a viewer or printed. The
 * progress dialog is shared across these calls, so exibirRelatorio must follow construction on the
 * same instance.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptCapaProcesso {

    private Acesso acesso;
    private String pesquisa = "";
    /**
     * When true, exibirRelatorio opens a viewer window; otherwise it prints directly.
     */
    private Boolean ver_tela = true;
    /**
     * Given its maximum and advanced per row in getRelatorio, and disposed after the report is
     * filled.
     */
    private DlgProgresso progress;

    /* Utilizar este construtor para efetivar a chamada ao relatório.
    
     * @param pai
     * @param a
     * @param where
     */
    public RptCapaProcesso(Dialog pai, Acesso a, String where) {
        this.acesso = a;
        // The fragment is appended after "DP.DT_PETICAO IS NOT NULL", so a non-empty value has to
        // begin with a connector such as AND.
        this.pesquisa = where;

        // Starts with an empty 0..0 range; getRelatorio sets the maximum from the row count.
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints at once so the label appears before the queries run.
        progress.paint(progress.getGraphics()); // pinta se

    }

    /**
     * Método onde será feita a chamada ao relatório.
     */
    public void exibirRelatorio() {

        String sql;
        // Reads the court linked to the debt configuration, together with its address names,
        // limited to courts of the current organ. SUB_VARA prefixes '0' to the first character of
        // VARA, so a VARA starting with "2" gives "02".
        sql = " SELECT DC.ID_FORUM, "
                + "F.NOME, "
                + "F.VARA, "
                + "F.COMARCA, "
                + "L.NOME AS LOGRADOURO, "
                + "F.NUMERO, "
                + "F.FONE, "
                + " F.CEP, "
                + "B.NOME AS BAIRRO, "
                + "C.NOME AS CIDADE, "
                + "F.UF, "
                + "F.CONVENIO_CORREIO AS CONVENIO, "
                + "F.DIRETOR, "
                + " DC.BRASAO_ESTADO, "
                + "COALESCE('0'|| SUBSTRING(F.VARA FROM 1 FOR 1)) AS SUB_VARA, "
                + "DC.NUM_OAB, "
                + "DC.PROCURADOR "
                + "FROM DIVIDA_CONFIGURACAO DC "
                + " INNER JOIN FORUM F ON F.ID_FORUM = DC.ID_FORUM "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO "
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO  "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE "
                + " WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // These defaults, null and 0, reach the report unchanged if the configuration query fails.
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
        int num_oab = 0;
        byte[] brasao_bytes = null;

        // A failure is only printed to standard output, and the report continues with whatever
        // values were read before it.
        try (Connection c = acesso.novaTransacao()) {
            ResultSet qry = c.createStatement().executeQuery(sql);
            // Only the first configuration row is used.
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
            // Any UF that contains "SP", in any letter case, is replaced with the full state name;
            // for example "sp" becomes "SÃO PAULO".
            if (uf.toUpperCase().indexOf("SP") != -1) {
                uf = "SÃO PAULO";
            }
            convenio = qry.getString("CONVENIO");
            diretor = qry.getString("DIRETOR");
            brasao_bytes = qry.getBytes("BRASAO_ESTADO");
            sub_vara = qry.getString("SUB_VARA");
            // JDBC getInt returns 0 for a SQL NULL, so a missing OAB number reaches the report as
            // 0.
            num_oab = qry.getInt("NUM_OAB");
            adv = qry.getString("PROCURADOR");

        } catch (Exception e) {
            System.out.println("Falha ao obter Tribunal. " + e);
        }

        // Without brasao bytes the icon holds no image, and the brasao parameter is null.
        ImageIcon logotipo = new ImageIcon();
        if (brasao_bytes != null) {
            logotipo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes)); // para obter a imagem do banco
        }
        // With an empty filter this returns an empty list and the cover is filled with no rows.
        List lista = getRelatorio(pesquisa);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // The keys must match the parameter names in the compiled report; num_oab is stored as a
        // boxed Integer.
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

        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/capa_processo.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The dialog is closed after filling and before the viewer appears or printing starts.
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Keeps the viewer usable while the modal parent dialog is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false flag prints straight to the default printer, with no print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Classe da tabela para geração do relatório.
     */
    public static class Tabela implements Cloneable {

        private String nome,
                cidade,
                n_execucao,
                n_processo;

        private Date dt_peticao;

        private String exer_execucao;

        /**
         * Holds 0 when GetId_certidao finds no certificate for the person and petition.
         */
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

        /**
         * Shallow copy through Object.clone; the checked exception is only rethrown as a
         * RuntimeException, since the class implements Cloneable.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Buscar sql para geração do relatório.
     */
    public List getRelatorio(String pesquisa) {
        List lista = new ArrayList();

        if (pesquisa.equals("")) {
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }

        String sql;
        // Links each debt to its petitions through DIVIDA_DIVIDA_PETICAO and finds the address by
        // person, inscription and debt type. The left joins leave street, district and city null
        // when they are absent. DISTINCT merges the duplicates produced by several items of one
        // debt, since no item column is selected.
        sql = "select DISTINCT DT.DESCRICAO AS TRIBUTO, "
                + "P.ID_PESSOA, P.NOME, P.CPF_CNPJ,  L.NOME AS LOGRADOURO,"
                + "\nDE.NUMERO, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, D.INSCRICAO, DE.CEP,"
                + "\nDP.N_EXECUCAO, DP.N_PROCESSO, DP.DT_PETICAO, DP.VL_TOTAL,DDP.ID_PETICAO,"
                + "\nEXTRACT(YEAR FROM DP.dt_execucao) AS EXERCICIO_EXECUCAO  "
                + "\nFROM DIVIDA D"
                + "\nINNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA"
                + "\nINNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON ddp.id_divida = D.id_divida"
                + "\ninner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DDP.ID_PETICAO"
                + "\ninner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO"
                + "\ninner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA"
                + "\ninner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO"
                + "\nleft join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE"
                + "\nleft join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE"
                + "\nleft join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE"
                + "\nWHERE DP.DT_PETICAO IS NOT NULL " + pesquisa;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is set from the row count before iterating, so the bar ends full.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);

            Tabela tab = new Tabela();
            tab.setNome(qry.getString("NOME"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setN_execucao(qry.getString("N_EXECUCAO"));
            tab.setN_processo(qry.getString("N_PROCESSO"));
            tab.setDt_peticao(qry.getDate("DT_PETICAO"));
            // The execution year is read as text, for example "2019" from EXERCICIO_EXECUCAO.
            tab.setExer_execucao(qry.getString("EXERCICIO_EXECUCAO"));
            // Runs one extra query per row to resolve the certificate id.
            tab.setId_certidao(GetId_certidao(qry.getInt("ID_PESSOA"), qry.getInt("ID_PETICAO")));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setUf(qry.getString("UF"));
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Returns the first column of a DIVIDA_CERTIDAO row for this person and petition, or 0 when
     * none exists. LIMIT 1 with no ORDER BY picks an arbitrary row when several match.
     */
    public int GetId_certidao(int id_pessoa, int id_peticao) {

        int id_certidao = 0;
        String sql = " SELECT * FROM DIVIDA_CERTIDAO WHERE ID_PESSOA = " + id_pessoa + " AND ID_PETICAO = " + id_peticao + " LIMIT 1";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            id_certidao = qry.getInt(1);
        }
        return id_certidao;
    }
}
