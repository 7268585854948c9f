/*
 * Builds and shows a report of open-debt totals per debtor. getRelatorio sums debt item values per
 * person and tax label. exibirRelatorio adds the CONTABIL_ORGAO name, logo and current user, then
 * fills relacao_maiores_devedores_agrupado.jasper. The constructor opens the progress dialog that
 * getRelatorio advances and exibirRelatorio disposes, so it has to run first. The debt filters
 * match RptMaioresDevedoresAberto, but here each row is an aggregate rather than a single debt.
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

public class RptMaioresDevedoresPorDevedor {
    private Acesso acesso;
    /**
     * pesquisaAberto, ordem and limit are raw SQL fragments, appended in that order after the
     * GROUP BY clause.
     */
    private String pesquisaAberto = "";
    private String ordem = "";
    /**
     * True opens the viewer, false prints directly; it starts true.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private String limit = "";

    public RptMaioresDevedoresPorDevedor(Dialog pai, Acesso a,
            String pesquisaAberto, String ordem, String limit) {
        this.acesso = a;
        this.pesquisaAberto = pesquisaAberto;
        this.ordem = ordem;
        this.limit = limit;
        // The dialog is shown and painted at once so it is visible while the queries run.
        this.progress = new DlgProgresso(pai, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;

        // obtenção da logotipo do órgão
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // Both columns are read before the connection closes. If no row matches, getString throws
        // into the catch, and orgao stays null.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        // Without logo bytes, "brasao" is passed as a null image.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(pesquisaAberto);

        // gera o relatório

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;
        try {
            // Report fields are read through Tabela's getters, so its property names must match
            // this report's fields.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/relacao_maiores_devedores_agrupado.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Skipped when filling throws; the catch then reports the failure.
            progress.dispose();

            // exibe tela de impressão ou manda imprimir direto

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable alongside modal dialogs; false keeps
                // the application running when the viewer closes.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false); // sem diálogo de impressão
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    public List getRelatorio(String pesquisa) {           
        List lista = new ArrayList();

        // A null filter throws here; an empty one only warns, and the query still runs.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

    // The CASE puts every type description containing ESGOTO under the label ÁGUA, and grouping on
    // that label merges them. A person with an ESGOTO item of 30.00 and an item whose description
    // is exactly ÁGUA of 20.00 gets one ÁGUA row of 50.00. The filters match the per-debt report:
    // status 0, no cancellation reason, positive total, and no parcelamento link without
    // DT_TERMINO.
    String sql = 
        " SELECT DISTINCT TRIM(P.NOME) AS NOME, CASE WHEN DT.descricao LIKE '%ESGOTO%' THEN 'ÁGUA' ELSE DT.DESCRICAO END AS DESCRICAO_TRIBUTO,\n" +
        "  SUM(DI.vl_total) AS VL_TOTAL_SUM, D.ID_PESSOA FROM DIVIDA_ITEM DI\n" +
        " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n" +
        " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n" +
        " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n" +
        " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL\n" +
        " LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n" +
        " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA=D.ID_DIVIDA AND DDPE.DT_FINAL IS NULL\n" +
        " LEFT JOIN DIVIDA_PETICAO DP on DP.ID_PETICAO = DDPE.ID_PETICAO\n" +
        " WHERE D.MOTIVO_CANC IS NULL\n" +
        " AND DDP.ID_PARCELAMENTO IS NULL\n" +
        " AND D.STATUS = 0\n" +
        " AND D.VL_TOTAL > 0\n" +
        " GROUP BY P.NOME, DESCRICAO_TRIBUTO, D.ID_PESSOA,P.RUA\n" + pesquisa + 
        "\n" + ordem + "\n" + limit + "\n";
    
    System.out.println(sql);

    EddyDataSource.Query qry = acesso.newQuery(sql);
        
        // The maximum is the row count, so the bar fills exactly as the last row is read.
        progress.setMaxProgress(qry.getRowCount());

        // With no rows the empty list is returned at once.
        if (qry.getRowCount() == 0) {
            return lista;
        }
                                
        int count = 0;
        while (qry.next()) {
            count++;
            progress.setProgress(progress.getProgress()+1);
            
            Tabela tab = new Tabela();
            // id is the 1-based row position, for example 2 for the second group.
            tab.setId(count);
            // inscricao carries ID_PESSOA read as a string; id_exercicio is never set here and
            // stays 0.
            tab.setInscricao(qry.getString("ID_PESSOA"));
            tab.setNome(qry.getString("NOME"));
            tab.setTributo(qry.getString("DESCRICAO_TRIBUTO"));
            // vl_total holds the group's SUM of item values, not one debt's total.
            tab.setVl_total(qry.getDouble("VL_TOTAL_SUM"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * One aggregated report row, read by the report through its getters by property name; titulo
     * keeps its default because nothing shown sets it.
     */
    public static class Tabela implements Cloneable {

        private int id;
        private String inscricao;
        private String nome;
        private int id_exercicio;
        private String tributo;
        private double vl_total;
        private String titulo = "DÍVIDAS EM ABERTO";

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
         * Shallow copy through Object.clone; Cloneable makes the checked exception unexpected, so
         * it is rethrown unchecked.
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
