/*
 * Builds a one-page debt-collection cover with JasperReports and either shows it in a viewer or
 * sends it straight to a printer. exibirRelatorio reads the name, crest image and address of the
 * CONTABIL_ORGAO row matching Global.Orgao.id and turns them into report parameters. It then calls
 * getRelatorio, which runs a single query and copies its row into the shared Tabela bean that
 * becomes the data source. The progress dialog given to the constructor is advanced while rows are
 * read and disposed once the report is filled, so it must still be live when exibirRelatorio runs.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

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
import javax.swing.JFrame;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBoletoJuridicoCapa {

    private Acesso acesso;
    /**
     * Stays empty unless the header query in exibirRelatorio reads a row without failing.
     */
    private String titulo = "";
    private Connection c;
    private DlgProgresso dlg;
    private boolean segundaVia;
    /**
     * Raw SQL condition appended after WHERE in getRelatorio; it must be a complete boolean
     * expression, because an empty string leaves a dangling WHERE and the query fails.
     */
    private String where = "";
    private int id_recibo = 0;
    /**
     * Single bean reused by every getRelatorio call; each call overwrites its fields rather than
     * creating a new object.
     */
    Tabela tab = new Tabela();

    /**
     * Only stores its arguments; no database or UI work happens until exibirRelatorio is called.
     */
    public RptBoletoJuridicoCapa(Connection c, DlgProgresso dlg, boolean segundaVia, String where) {
        this.c = c;
        this.dlg = dlg;
        this.segundaVia = segundaVia;
        this.where = where;
    }

    /**
     * Passing true opens a maximized preview, and false prints with no print dialog. Failures are
     * reported through Util.erro instead of being thrown, so the caller gets no signal that the
     * report did not appear.
     */
    public void exibirRelatorio(boolean visualizar) {

        String cidade = null;
        String endereco = null;
        String orgao = null;
        // Columns are read by position below (1 = name, 2 = crest, 3 = city, 4 = address, 5 =
        // district), so their order here must not change.
        String sql = " SELECT CO.NOME, CO.BRASAO, C.NOME AS CIDADE,  CO.ENDERECO, CO.BAIRRO FROM CONTABIL_ORGAO CO " +
                " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE " +
                " WHERE CO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                byte[] brasao_bytes = null;

                try {
            ResultSet qry = c.createStatement().executeQuery(sql);
            // The result of next() is not checked. If no row matches, the first getter throws, the
            // catch reports it, and the report still runs with null name and address and an empty
            // title.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            titulo = "DÍVIDA ATIVA - " + Global.id_exercicio;
            // Joins street and district with a dash, for example an address "Rua A" and district
            // "Centro" give "Rua A - Centro".
            endereco = qry.getString(4) + " - " + qry.getString(5);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        // With no crest bytes the icon stays empty and its getImage() is null, so the template's
        // brasao parameter receives null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        String via = "";

        // Chooses the copy label passed to the template as the via parameter.
        if (segundaVia) {
            via = "2ª Via";
        } else {
            via = "1ª Via";
        }

        List lista = getRelatorio(where);

        // The data source reads bean properties through getters, so each template field name must
        // match a Tabela getter, for example field devedor is read by getDevedor(). An empty list
        // fills the template with no detail rows.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("endereco", endereco);
        parametros.put("titulo", titulo);
        parametros.put("emissao", Util.hoje());
        parametros.put("via", via);

        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath. If it is missing, input is null,
            // fillReport throws, and the error dialog is shown.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/boletojuridico_capa.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Runs only after filling succeeds. If filling throws, this line is skipped and the
            // progress dialog is not disposed here.
            dlg.dispose();
            if (visualizar) {
                // The second argument false keeps the application running when the viewer window
                // is closed.
                JasperViewer jv = new JasperViewer(impressao, false);
                jv.setExtendedState(JFrame.MAXIMIZED_BOTH);
                jv.setVisible(true);
            } else {
                // The false argument skips the print dialog, so the job goes directly to the
                // default printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }

    }

    @SuppressWarnings("static-access")
    public List getRelatorio(String where) {
        List lista = new ArrayList();

        // DIVIDA_ENDERECO columns without a suffix describe the property and those ending in _C
        // describe the delivery address. Because every city, street and district join is INNER, a
        // receipt lacking any of these in either address set is dropped. Abbreviation joins are
        // LEFT and coalesce to an empty string, so a street with no abbreviation reads " Name"
        // with a leading space. EXERCICIO is the database's current year, not Global.id_exercicio.
        String sql_principal = " SELECT DISTINCT R.ID_PESSOA, P.NOME, R.INSCRICAO,R.ID_RECIBO, R.DT_VENCIMENTO, R.DESCRICAO, R.VALOR, EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS EXERCICIO, "
                + "(coalesce(ALI.NOME, '') ||' '|| L.NOME) AS LOG_IMOVEL,DE.NUMERO AS NR_IMOVEL,DE.CEP AS CEP_IMOVEL, CASE WHEN BI.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| BI.NOME ELSE BI.NOME END AS BAIRRO_IMOVEL, CI.NOME AS CID_IMOVEL,CI.UF AS UF_IMOVEL,DE.COMPLEMENTO AS COMP_IMOVEL, "
                + " (coalesce(ALE.NOME, '') ||' '|| LE.NOME) AS LOG_ENTREGA, "
                + " CASE WHEN BE.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABE.NOME, '') ||' '|| BE.NOME ELSE BE.NOME END AS BAIRRO_ENTREGA, DE.NUMERO_C AS NR_ENTREGA, CE.NOME AS CID_ENTREGA, CE.UF AS UF_ENTREGA, DE.CEP_C AS CEP_ENTREGA, DE.COMPLEMENTO_C AS COMP_ENTREGA "
                + "FROM DIVIDA_RECIBO R "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = R.ID_PESSOA "
                + " INNER JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA=R.ID_PESSOA AND DE.INSCRICAO=R.INSCRICAO "
                + " INNER JOIN CIDADE CI ON CI.ID_CIDADE = DE.ID_CIDADE "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO =DE.ID_LOGRADOURO "
                + "AND L.ID_CIDADE=DE.ID_CIDADE "
                + " INNER JOIN BAIRRO BI ON BI.ID_BAIRRO=DE.ID_BAIRRO AND BI.ID_CIDADE = DE.ID_CIDADE "
                + " LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA "
                + " LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = BI.ID_ABREVIATURA "
                + " INNER JOIN BAIRRO BE ON BE.ID_BAIRRO = DE.ID_BAIRRO_C AND BE.ID_CIDADE = DE.ID_CIDADE_C "
                + " INNER JOIN CIDADE CE ON CE.ID_CIDADE = DE.ID_CIDADE_C "
                + " INNER JOIN LOGRADOURO LE ON LE.ID_LOGRADOURO = DE.ID_LOGRADOURO_C AND LE.ID_CIDADE = DE.ID_CIDADE_C "
                + " LEFT JOIN ABREVIATURA ALE ON ALE.ID_ABREVIATURA = LE.ID_ABREVIATURA "
                + " LEFT JOIN ABREVIATURA ABE ON ABE.ID_ABREVIATURA = BE.ID_ABREVIATURA "
                + " WHERE " + where
                + " LIMIT 1";

        ResultSet rs1 = null;
        try {
            rs1 = c.createStatement().executeQuery(sql_principal);
            while (rs1.next()) {
                // One step per row read. The dialog repaints immediately only on every 20th step,
                // so with LIMIT 1 that repaint happens only when the progress value was already 19
                // before this step.
                dlg.setProgress(dlg.getProgress() + 1);
                if (dlg.getProgress() % 20 == 0) {
                    dlg.paint(dlg.getGraphics());
                }
                tab.setDevedor(rs1.getString("NOME"));
                // When a mask is configured, each 'A' in it becomes '#' before Util.mascarar is
                // applied, so a mask "AA.AAA" is passed as "##.###". A null or empty mask leaves
                // the registration exactly as stored.
                tab.setInscricao((Global.mascaraInscricao != null && !Global.mascaraInscricao.equals("")) ? Util.mascarar(Global.mascaraInscricao.replaceAll("A", "#"), rs1.getString("INSCRICAO")) : rs1.getString("INSCRICAO"));
                // getInt yields 0 when ID_RECIBO is SQL NULL, and getDouble below likewise yields
                // 0.0 for a NULL VALOR.
                tab.setId_recibo(rs1.getInt("ID_RECIBO"));
                tab.setDt_vencimento(rs1.getDate("DT_VENCIMENTO"));
                tab.setDescricao(rs1.getString("DESCRICAO"));
                tab.setValor(rs1.getDouble("VALOR"));
                // The numeric year is read as a string, so the template receives text such as the
                // four-digit year and not a number.
                tab.setExercicio(rs1.getString("EXERCICIO"));
                tab.setEndereco_imovel(rs1.getString("LOG_IMOVEL"));
                tab.setBairro_imovel(rs1.getString("BAIRRO_IMOVEL"));
                tab.setNumero_imovel(rs1.getString("NR_IMOVEL"));
                tab.setCidade_imovel(rs1.getString("CID_IMOVEL"));
                tab.setUf_imovel(rs1.getString("UF_IMOVEL"));
                tab.setCep_imovel(rs1.getString("CEP_IMOVEL"));
                tab.setComplemento_imovel(rs1.getString("COMP_IMOVEL"));
                tab.setEndereco_entrega(rs1.getString("LOG_ENTREGA"));
                tab.setBairro_entrega(rs1.getString("BAIRRO_ENTREGA"));
                tab.setNumero_entrega(rs1.getString("NR_ENTREGA"));
                tab.setCidade_entrega(rs1.getString("CID_ENTREGA"));
                tab.setUf_entrega(rs1.getString("UF_ENTREGA"));
                tab.setCep_entrega(rs1.getString("CEP_ENTREGA"));
                tab.setComplemento_entrega(rs1.getString("COMP_ENTREGA"));
                // Adds the shared bean itself, not a copy.
                lista.add(tab);
            }
        } catch (Exception e) {
            // Errors are only printed, so on a failed query the caller receives an empty list and
            // the report has no rows.
            e.printStackTrace();
        }
        return lista;
    }

    /**
     * Row bean for the template. The getter names form the field contract the data source relies
     * on, split into property (imovel) and delivery (entrega) address groups.
     */
    public static class Tabela implements Cloneable {

        /**
         * Holds the value already masked in getRelatorio, not the raw registration.
         */
        private String inscricao;
        private String exercicio;
        private String devedor;
        private String endereco_entrega;
        private String numero_entrega;
        private String complemento_entrega;
        private String uf_entrega;
        private String cep_entrega;
        private String bairro_entrega;
        private String cidade_entrega;
        private String endereco_imovel;
        private String numero_imovel;
        private String bairro_imovel;
        private String complemento_imovel;
        private String cidade_imovel;
        private String uf_imovel;
        private String cep_imovel;
        /**
         * Primitive, so a missing receipt id appears as 0 instead of null.
         */
        private int id_recibo;
        private String descricao;
        /**
         * Primitive double, so a NULL amount from the database shows as 0.0 instead of an empty
         * field.
         */
        private double valor;
        /**
         * Receives the java.sql.Date from getDate, which is a subclass of java.util.Date.
         */
        private Date dt_vencimento;

        public String getBairro_entrega() {
            return bairro_entrega;
        }

        public void setBairro_entrega(String bairro_entrega) {
            this.bairro_entrega = bairro_entrega;
        }

        public String getBairro_imovel() {
            return bairro_imovel;
        }

        public void setBairro_imovel(String bairro_imovel) {
            this.bairro_imovel = bairro_imovel;
        }

        public String getCep_entrega() {
            return cep_entrega;
        }

        public void setCep_entrega(String cep_entrega) {
            this.cep_entrega = cep_entrega;
        }

        public String getCep_imovel() {
            return cep_imovel;
        }

        public void setCep_imovel(String cep_imovel) {
            this.cep_imovel = cep_imovel;
        }

        public String getCidade_entrega() {
            return cidade_entrega;
        }

        public void setCidade_entrega(String cidade_entrega) {
            this.cidade_entrega = cidade_entrega;
        }

        public String getCidade_imovel() {
            return cidade_imovel;
        }

        public void setCidade_imovel(String cidade_imovel) {
            this.cidade_imovel = cidade_imovel;
        }

        public String getComplemento_entrega() {
            return complemento_entrega;
        }

        public void setComplemento_entrega(String complemento_entrega) {
            this.complemento_entrega = complemento_entrega;
        }

        public String getComplemento_imovel() {
            return complemento_imovel;
        }

        public void setComplemento_imovel(String complemento_imovel) {
            this.complemento_imovel = complemento_imovel;
        }

        
        
        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getEndereco_entrega() {
            return endereco_entrega;
        }

        public void setEndereco_entrega(String endereco_entrega) {
            this.endereco_entrega = endereco_entrega;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }

        public int getId_recibo() {
            return id_recibo;
        }

        public void setId_recibo(int id_recibo) {
            this.id_recibo = id_recibo;
        }

        /**
         * Returns the masked form when a mask was configured in getRelatorio.
         */
        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getNumero_entrega() {
            return numero_entrega;
        }

        public void setNumero_entrega(String numero_entrega) {
            this.numero_entrega = numero_entrega;
        }

        public String getNumero_imovel() {
            return numero_imovel;
        }

        public void setNumero_imovel(String numero_imovel) {
            this.numero_imovel = numero_imovel;
        }

        public String getUf_entrega() {
            return uf_entrega;
        }

        public void setUf_entrega(String uf_entrega) {
            this.uf_entrega = uf_entrega;
        }

        public String getUf_imovel() {
            return uf_imovel;
        }

        public void setUf_imovel(String uf_imovel) {
            this.uf_imovel = uf_imovel;
        }

        /**
         * Read by the template as a double, so any rounding or currency formatting happens in the
         * template.
         */
        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

       
    }
}
