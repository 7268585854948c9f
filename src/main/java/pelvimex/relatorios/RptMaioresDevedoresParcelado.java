/*
 * Builds and shows a Jasper report of open debt installment agreements, one row per agreement with
 * the debtor's name and unpaid total. The constructor opens a progress dialog. exibirRelatorio
 * loads the entity's name and logo, calls getRelatorio to run the query, fills the compiled report
 * and then closes the dialog. The caller supplies the filter, ordering and limit fragments, which
 * are appended to the SQL as given.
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

public class RptMaioresDevedoresParcelado {
    private Acesso acesso, acesso2;
    private String pesquisaAberto = "";
    private String ordem = "";
    private String limit = "";
    private Boolean ver_tela = true;
    /**
     * Opened by the constructor and disposed in exibirRelatorio once the report is filled, so each
     * instance is meant for one report.
     */
    private DlgProgresso progress;

    public RptMaioresDevedoresParcelado(Dialog pai, Acesso a,
            String pesquisaAberto, String ordem, String limit) {
        this.acesso = a;
        this.pesquisaAberto = pesquisaAberto;
        this.ordem = ordem;
        this.limit = limit;
        this.progress = new DlgProgresso(pai, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog right away on the current thread, so the label shows before the
        // blocking query and fill work starts.
        this.progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;

        // obtenção da logotipo do órgão
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // If this query fails or returns no row, the exception is reported through Util.erro and
        // orgao stays null. The report still runs, with a null name and an image-less icon.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(pesquisaAberto);

        // gera o relatório

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        // When no logo bytes were read, the icon has no image, so this parameter is null.
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;
        try {
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/relacao_vinte_maiores_devedores.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();

            // exibe tela de impressão ou manda imprimir direto

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed. The modal exclusion lets the viewer be used while modal dialogs are
                // open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                // In this branch the dialog was already disposed just above.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false); // sem diálogo de impressão
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Runs the query and maps each row to a Tabela bean in query order. The list is empty when no
     * row matches, and the report is then filled from an empty data source.
     */
    public List getRelatorio(String pesquisa) {        
        List lista = new ArrayList();
        
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

    // Sums the item totals of each person's active agreement (STATUS 0), counting only items that
    // are unpaid and not cancelled. The DIVIDA join picks the person's lowest-id debt with a
    // nonzero total and uses it to find an open petition (DT_FINAL IS NULL). A person with no such
    // debt gets no row. pesquisa is appended after GROUP BY, so it must be text valid there, such
    // as a HAVING clause. Every comma in it becomes a dot, so a typed value like 1000,50 reaches
    // the database as 1000.50.
    String sql = 
        " SELECT TRIM(P.nome) AS NOME, P.id_pessoa, N_PROCESSO, DP.id_parcelamento, SUM(DPI.vl_total) AS VL_TOTAL,\n" +
                    " cast(EXTRACT (YEAR FROM DP.DT_PARCELAMENTO) as int) AS ID_EXERCICIO\n" +
                    " FROM divida_parcelamento_item DPI\n" +
                    " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n" +
                    " INNER JOIN PESSOA P ON P.ID_PESSOA = DPI.ID_PESSOA\n" +
                    " INNER JOIN DIVIDA D ON D.ID_DIVIDA = (SELECT MIN(DV.ID_DIVIDA) FROM DIVIDA DV WHERE DV.ID_PESSOA = DPI.ID_PESSOA AND DV.VL_TOTAL <> 0)\n" +
                    " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA=D.ID_DIVIDA AND DDPE.DT_FINAL IS NULL\n" +
                    " LEFT JOIN DIVIDA_PETICAO DPE on DPE.ID_PETICAO = DDPE.ID_PETICAO\n" +
                    " WHERE DT_PAGAMENTO IS NULL\n" +
                    " AND DPI.CANCELADO_PAGAMENTO = 0\n" +
                    " AND DP.STATUS = 0\n" +
                    " AND D.VL_TOTAL <> 0\n" +
                    " AND DPI.DT_CANCELAMENTO IS NULL\n" +
                    " AND MOTIVO_CANCELAMENTO IS NULL\n" +
                    " GROUP BY P.nome, P.id_pessoa, DP.id_parcelamento, DP.DT_PARCELAMENTO, dpe.n_processo, dpe.n_execucao,d.vl_total\n\n" + 
        "" + pesquisa.replace(",",".") + "\n" + ordem + "\n" + limit;

    EddyDataSource.Query qry = acesso.newQuery(sql);
        
        // Sets the dialog's maximum to the number of rows returned.
        progress.setMaxProgress(qry.getRowCount());

        if (qry.getRowCount() == 0) {
            return lista;
        }
                                
        int count = 0;
        while (qry.next()) {
            // Numbers the rows 1, 2, 3 in result order, so with a descending ordem and a limit of
            // 20 the ids give each debtor's rank.
            count++;
            
            Tabela tab = new Tabela();
            tab.setId(count);
            // The agreement id fills the report's inscricao field, and every row gets the same
            // fixed tribute label.
            tab.setInscricao(qry.getString("ID_PARCELAMENTO"));
            tab.setNome(qry.getString("NOME"));
            tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            tab.setTributo("PARCELAMENTO DE DIVIDA");
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Bean read by JRBeanCollectionDataSource. The report fields resolve through these getter
     * names, so renaming a property also means changing the compiled report.
     */
    public static class Tabela implements Cloneable {

        private int id;
        private String inscricao;
        private String nome;
        private int id_exercicio;
        private String tributo;
        private double vl_total;
        /**
         * Every row has this heading unless it is changed through setTitulo.
         */
        private String titulo = "DÍVIDAS COM PARCELAMENTO";

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public int getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Gives a field-by-field shallow copy through Object.clone. Since Tabela implements
         * Cloneable, the checked exception is wrapped in a RuntimeException.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
