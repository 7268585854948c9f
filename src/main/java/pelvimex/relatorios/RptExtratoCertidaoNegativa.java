/*
 * Builds and shows a Jasper report for one person. The constructor opens a progress dialog right
 * away. exibirRelatorio reads the organ's header data and logo from the first row of a
 * configuration query. It then calls getRelatorio, which fills one Tabela bean per distinct row of
 * that person's debts joined with the property address, and fills the compiled template with those
 * beans and the header parameters. The progress dialog is shared by all three steps: getRelatorio
 * sizes and advances it, and exibirRelatorio disposes it once the report is filled, so callers
 * must construct the object and then call exibirRelatorio.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptExtratoCertidaoNegativa {

    /**
     * Bean for one report row; Jasper's bean data source reads each field through its getter, so
     * template field names must match these property names. Every field starts as an empty string,
     * which is what a field left unset by getRelatorio yields.
     */
    public static class Tabela implements Cloneable {

        private String devedor = "";
        private String cpf = "";
        private String rg = "";
        private String inscricao = "";
        private String logradouro = "";
        private String numero = "";
        private String complemento = "";
        private String bairro = "";
        private String cidade = "";
        private String uf = "";
        private String cep = "";
        /**
         * The _c fields are filled from the second alias group (IC, BLC, LC, BC, CC), which joins
         * the same D.ID_IMOVEL as the first group, so in the shown query they carry the same
         * address as the unsuffixed fields.
         */
        private String logradouro_c = "";
        private String numero_c = "";
        private String bairro_c = "";
        private String cidade_c = "";
        private String uf_c = "";
        private String cep_c = "";
        private String complemento_c = "";
        private String mensagem = "";

        public String getBairro_c() {
            return bairro_c;
        }

        public void setBairro_c(String bairro_c) {
            this.bairro_c = bairro_c;
        }

        public String getCep_c() {
            return cep_c;
        }

        public void setCep_c(String cep_c) {
            this.cep_c = cep_c;
        }

        public String getCidade_c() {
            return cidade_c;
        }

        public void setCidade_c(String cidade_c) {
            this.cidade_c = cidade_c;
        }

        public String getComplemento_c() {
            return complemento_c;
        }

        public void setComplemento_c(String complemento_c) {
            this.complemento_c = complemento_c;
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }

        public void setLogradouro_c(String logradouro_c) {
            this.logradouro_c = logradouro_c;
        }

        public String getNumero_c() {
            return numero_c;
        }

        public void setNumero_c(String numero_c) {
            this.numero_c = numero_c;
        }

        public String getUf_c() {
            return uf_c;
        }

        public void setUf_c(String uf_c) {
            this.uf_c = uf_c;
        }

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

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public String getMensagem() {
            return mensagem;
        }

        public void setMensagem(String mensagem) {
            this.mensagem = mensagem;
        }

        /**
         * Returns a shallow copy via Object.clone; since the class implements Cloneable the catch
         * branch is not reached, and because every field is an immutable String the copy shares no
         * mutable state with the source.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
    private final Acesso acesso;
    /**
     * Created and shown in the constructor, given its maximum and advanced per row in
     * getRelatorio, and disposed in exibirRelatorio after the fill.
     */
    private final DlgProgresso progress;
    private int id_pessoa;

    /**
     * The id is concatenated into the SQL text in getRelatorio.
     */
    public RptExtratoCertidaoNegativa(Dialog pai, Acesso a, int id_pessoa) {
        acesso = a;
        this.id_pessoa = id_pessoa;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting directly draws the label at once, before the blocking database work on the same
        // thread holds up the event queue.
        progress.paint(progress.getGraphics());
    }

    /**
     * Gathers header parameters and row beans, fills the template and opens a viewer; failures are
     * reported but do not stop the method.
     */
    public void exibirRelatorio() {
        String orgao = "";
        String chefe = "";
        String titulo_chefe = "";
        String cidade = "";
        String setor = "";
        String sql = "SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, C.NOME AS CIDADE \n"
                + "FROM CONTABIL_ORGAO CO \n"
                + "INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO \n"
                + "INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE ";

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // Only the first row is read. On any failure Util.erro reports it and the header strings
        // keep their empty defaults or whatever was read before the failure; try-with-resources
        // closes the connection either way.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            chefe = qry.getString(3);
            titulo_chefe = qry.getString(4);
            cidade = qry.getString(5);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no logo bytes the icon stays empty, so the brasao parameter gets that icon's image
        // instead of a decoded picture.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Runs its own query through acesso.newQuery, separate from the connection used above.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Date data = new Date();

        String date = null;
        // Create an instance of SimpleDateFormat used for formatting
        // the string representation of date according to the chosen pattern
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        // With five or more M letters the month is written in full in the default locale, giving
        // day, " de ", month name, " de ", four-digit year.
        try {
            date = f.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("chefe", chefe);
        parametros.put("titulo_chefe", titulo_chefe);
        parametros.put("cidade", cidade);
        // Uppercasing turns the formatted text, month name included, into capitals in the default
        // locale.
        parametros.put("data", date.toUpperCase());

        JasperPrint impressao = null;
        try {
            // The template is a compiled .jasper on the classpath, so fillReport loads it without
            // compiling.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_certidao_negativa.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Disposing only after the fill keeps the progress dialog visible for the whole
            // query-and-fill span.
            progress.dispose();
            // The false flag keeps the JVM running when the viewer window is closed.
            JasperViewer viewer = new JasperViewer(impressao, false);
            // Excluding the viewer from modality lets the user work with it while the parent
            // dialog or other modal dialogs stay open.
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setVisible(true);
        } catch (Exception e) {
            System.out.println("Falha ao gerar relatório. " + e);
        }
    }

    /**
     * Returns one Tabela per distinct result row for id_pessoa, or an empty list when the query
     * finds none, in which case the report is filled with no rows.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        // DISTINCT spans every selected column, so the repeated rows produced by joining
        // DIVIDA_ITEM collapse to one per inscription and address. Street and neighbourhood names
        // get their abbreviation plus a space in front when one exists: abbreviation "R." and
        // street "X" give "R. X". Under standard SQL null concatenation, a missing abbreviation
        // makes the inner part null, so coalesce yields "" and the result is just "X".
        String sql = "SELECT DISTINCT D.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, P.RG, D.INSCRICAO, \n"
                + "coalesce(A.NOME || ' ', '') || L.NOME AS LOGRADOURO, I.NR_IMOVEL AS NUMERO, coalesce(AB.NOME || ' ', '') || B.NOME AS BAIRRO, \n"
                + "C.NOME AS CIDADE, C.UF, I.CEP, I.COMPLEMENTO, coalesce(AC.NOME || ' ', '') || LC.NOME AS LOGRADOURO_C, IC.NR_IMOVEL AS NUMERO_C, \n"
                + "coalesce(ABC.NOME || ' ', '') || BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, IC.CEP AS CEP_C, IC.COMPLEMENTO AS COMPLEMENTO_C\n"
                + "FROM DIVIDA D   \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA   \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO   \n"
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                + "LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                + "LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE \n"
                + "LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA \n"
                + "WHERE P.ID_PESSOA = " + id_pessoa;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count becomes the progress maximum, so after the loop the bar reaches exactly
        // its end.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {
            // Advances by one per fetched row, matching the maximum set above.
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            tab.setRg(qry.getString("RG"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setLogradouro(qry.getString("LOGRADOURO"));
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setUf(qry.getString("UF"));
            tab.setNumero(qry.getString("NUMERO"));
            tab.setCep(qry.getString("CEP"));
            tab.setComplemento(qry.getString("COMPLEMENTO"));
            tab.setLogradouro_c(qry.getString("LOGRADOURO_C"));
            tab.setBairro_c(qry.getString("BAIRRO_C"));
            tab.setCidade_c(qry.getString("CIDADE_C"));
            tab.setUf_c(qry.getString("UF_C"));
            tab.setNumero_c(qry.getString("NUMERO_C"));
            tab.setCep_c(qry.getString("CEP_C"));
            tab.setComplemento_c(qry.getString("COMPLEMENTO_C"));
            // The debtor's name is placed inside a fixed sentence stating that the taxpayer is up
            // to date with tax obligations. Each row gets this sentence whatever debt rows were
            // found.
            tab.setMensagem("CERTIFICAMOS que o contribuinte " + qry.getString("DEVEDOR") + " encontra-se em dia com suas obrigações tributárias.");
            lista.add(tab);
        }
        return lista;
    }
}
