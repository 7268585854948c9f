/*
 * Produces citation letters. It reads one court configuration row for the current Global.Orgao id
 * into report parameters, then builds one addressee bean per distinct person and property address,
 * drawn from petitions selected by the caller's filter. It fills the carta_de_citacao template
 * with both. The progress dialog opened in the constructor is advanced in getRelatorio and
 * disposed in exibirRelatorio after filling. getRelatorio first lists distinct person/petition
 * pairs, then runs one detail query per pair.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCartaCitacao {

    private Acesso acesso;
    /**
     * SQL condition placed after WHERE in the driver query; it may refer to the aliases DDP, DP, D
     * and P.
     */
    private String pesquisa = "";
    /**
     * True opens a viewer window, false prints directly; only its initial value is set in this
     * class.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    /**
     * Stores the data access and filter, shows the progress dialog, and paints it at once so the
     * label is visible before the queries start.
     */
    public RptCartaCitacao(Dialog pai, Acesso a, String where) {
        acesso = a;
        pesquisa = where;
        //Inicializa progresso
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    /**
     * Header parameters stay null when no configuration row exists or the query fails; in both
     * cases the report is still filled.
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
        byte brasao_bytes[] = null;

        String sql = " SELECT"
                + " DC.ID_FORUM, F.NOME, F.VARA, F.COMARCA, L.NOME AS LOGRADOURO, F.NUMERO, F.FONE, "
                + " F.CEP, B.NOME AS BAIRRO, C.NOME AS CIDADE, F.UF, F.CONVENIO_CORREIO AS CONVENIO, F.DIRETOR, "
                + " DC.BRASAO_ESTADO FROM DIVIDA_CONFIGURACAO DC "
                + " INNER JOIN FORUM F ON F.ID_FORUM = DC.ID_FORUM "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO "
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO  "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE "
                + " WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try (Connection qry_conn = acesso.novaTransacao()) {
            ResultSet qry = qry_conn.createStatement().executeQuery(sql);

            // Reads only the first configuration row for the organ, and reads nothing when there
            // is none.
            if (qry.next()) {
                nome_tribunal = qry.getString("NOME");
                vara = qry.getString("VARA");
                comarca = qry.getString("COMARCA");
                logradouro = qry.getString("LOGRADOURO");
                numero = qry.getString("NUMERO");
                fone = qry.getString("FONE");
                cep = qry.getString("CEP");
                bairro = qry.getString("BAIRRO");
                cidade = qry.getString("CIDADE");
                // UF is passed to the template exactly as it is stored.
                uf = qry.getString("UF");
                convenio = qry.getString("CONVENIO");
                diretor = qry.getString("DIRETOR");
                brasao_bytes = qry.getBytes("BRASAO_ESTADO");
            }
        } catch (Exception e) {
            // Shows an alert to the user and also writes the same message to the console.
            Util.mensagemAlerta("Falha ao obter Tribunal. " + e);
             System.out.println("Falha ao obter Tribunal. " + e);
        }
       
        // Without stored coat-of-arms bytes, the brasao parameter receives the empty icon's null
        // image.
        ImageIcon logotipo = new ImageIcon();
        if (brasao_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        List lista;
        lista = getRelatorio(pesquisa);

        // The template reads each field through the matching Tabela getter, for example field cep
        // through getCep.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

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

        //Monta relatório.
        JasperPrint impressao = null;

        //Emite o relatorio
        try {
            // The compiled template is loaded from the classpath at this path.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/carta_de_citacao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Disposed before the report is shown so the progress dialog does not stay over the
            // viewer.
            progress.dispose();
            if (ver_tela) {
                // The false argument keeps the application running after the viewer closes, and
                // APPLICATION_EXCLUDE keeps the viewer usable while a modal parent is open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns one Tabela per distinct addressee row across all pairs, or an empty list when the
     * filter matches nothing.
     */
    public List getRelatorio(String pesquisa) {
        List lista = new ArrayList();     //recebe os campos dos objetos 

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
            String where = "";
            where = " AND D.ID_PESSOA = " + qry_princ.getInt("ID_PESSOA") + " AND DP.ID_PETICAO = " + qry_princ.getInt("ID_PETICAO");
            // The join to DIVIDA_CERTIDAO on both petition and debt keeps only debts that have a
            // certificate in this petition. DISTINCT over the address columns merges two debts on
            // the same property into one letter, while two properties give two letters. Rows are
            // sorted by name.
            String sql = " select DISTINCT P.ID_PESSOA, P.NOME, P.CPF_CNPJ, \n"
                    + " L.NOME AS LOGRADOURO, I.NR_IMOVEL, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, "
                    + " DC.ID_PETICAO, I.CEP \n"
                    + " FROM DIVIDA D\n"
                    + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON ddp.id_divida = D.id_divida\n"
                    + " INNER JOIN DIVIDA_PETICAO DP on DP.ID_PETICAO = DDP.ID_PETICAO \n"
                    + " inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                    + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO\n"
                    + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA\n"
                    + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                    + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                    + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                    + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                    + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
                    + " where DP.DT_PETICAO IS NOT NULL\n "
                    + where + "\n"
                    + " order by  P.NOME";

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The maximum is set again to this pair's row count on every pass, while the progress
            // value keeps growing across pairs.
            progress.setMaxProgress(qry.getRowCount());

            //CRIA REGISTRO PARA CADA LINHA
            while (qry.next()) {
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                tab.setNome(qry.getString("NOME"));
                tab.setLogradouro(qry.getString("LOGRADOURO"));
                // The property number is read as an int, so the template receives a numeric value
                // for it.
                tab.setNumero(qry.getInt("NR_IMOVEL"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setUf(qry.getString("UF"));
                tab.setCep(qry.getString("CEP"));
                lista.add(tab);
            }
        }
        return lista;
    }

    /**
     * JavaBean holding one addressee; its getter names set the field names the Jasper template can
     * read.
     */
    public static class Tabela implements Cloneable {

        private String nome;
        private String logradouro;
        private int numero;
        private String bairro;
        private String cidade;
        private String uf;
        private String cep;

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public int getNumero() {
            return numero;
        }

        public void setNumero(int numero) {
            this.numero = numero;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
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
