/*
 * Produces a report of debt transfers from a former debtor to a current one, filtered by a WHERE
 * expression the caller passes in. The constructor shows a progress dialog over the parent dialog
 * and stores the filter and title. exibirRelatorio loads the organ's name, logo and city, then
 * calls getRelatorio, which runs the query and turns each row into a Tabela bean while advancing
 * the shared progress bar. With no rows, the dialog is closed and nothing is shown. Otherwise
 * relacao_transferencia.jasper is filled with orgao, brasao, usuario and titulo and opened in a
 * viewer.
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

public class RptRelacaoTransferencia {

    private Acesso acesso;
    /**
     * Boolean SQL expression placed verbatim after WHERE. An empty string makes getRelatorio
     * refuse to build the report.
     */
    private String pesquisa = "";
    private String titulo = "";
    private String ordem = "";
    /**
     * Filled from the organ's city in exibirRelatorio. It is null when the organ has no city,
     * because of the left join.
     */
    private String cidade = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    public String obs;

    /**
     * The progress dialog is parented to pai and shown before any query runs. paint(getGraphics())
     * makes its label visible immediately.
     */
    public RptRelacaoTransferencia(Dialog pai, Acesso acesso, String pesquisa, String titulo) {
        this.acesso = acesso;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
        this.titulo = titulo;
    }

    public void exibirRelatorio() {

        String orgao = null;
        String sql
                = "select O.NOME, O.LOGOTIPO, C.NOME AS CIDADE \n"
                + "from CONTABIL_ORGAO O\n"
                + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE\n"
                + "where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // The result of next() is not tested; if no organ matches, the first getter fails, the
            // catch reports it, and orgao and cidade keep their previous values.
            qry.next();
            orgao = qry.getString(1);
            // Columns are read by position: 1 is the organ name, 3 the city and 2 the logo bytes,
            // matching the SELECT order.
            cidade = qry.getString(3);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter \u00f3rg\u00e3o.", e);
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(ordem, pesquisa);
        // An empty list means either a missing filter, already warned about in getRelatorio, or a
        // query with no rows, which closes the dialog without any message.
        if (lista.size() == 0) {
            progress.dispose();
            return;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);

        JasperPrint impressao = null;
        try {
            // The compiled report is loaded from the classpath, so it must be packaged under
            // /pelvimex/jasper.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_transferencia.jasper");
            impressao = JasperFillManager.fillReport(
                    input,
                    parametros,
                    ds);
            progress.dispose();
            if (ver_tela) {
                // false keeps the application alive when the viewer window closes, and
                // APPLICATION_EXCLUDE keeps it usable beside modal dialogs.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relat\u00f3rio.", e);
        }

    }

    /**
     * Relies on the progress dialog created by the constructor. It returns an empty list both when
     * pesquisa is empty and when no row matches.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List<Tabela> lista = new ArrayList<>();

        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao \u00e9 possivel gerar o relat\u00f3rio!");
            return lista;
        }

        // DISTINCT collapses duplicates created by the DIVIDA_ITEM and petition joins. For
        // example, a debt with three items and one transfer yields three identical rows that
        // become one, while two petitions with different EXECUCAO_PROTOCOLO values still give two
        // rows. pesquisa may use the aliases T, D, DI, DT, PAN, PAT, DDP and PE.
        String sql = " SELECT DISTINCT DT_TRANSFERENCIA, D.INSCRICAO, D.ID_EXERCICIO, T.OBSERVACAO,D.ID_TIPO,\n"
                + " DT.DESCRICAO AS TRIBUTO,T.ID_PESSOA_ANTERIOR,PAN.NOME AS DEVEDOR_ANTERIOR, \n"
                + " T.ID_PESSOA_ATUAL, PAT.NOME AS DEVEDOR_ATUAL, PE.EXECUCAO_PROTOCOLO\n"
                + " FROM DIVIDA_TRANSFERENCIA T\n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = T.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " INNER JOIN PESSOA PAN ON PAN.ID_PESSOA = T.ID_PESSOA_ANTERIOR\n"
                + " INNER JOIN PESSOA PAT ON PAT.ID_PESSOA = T.ID_PESSOA_ATUAL\n"
                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"
                + " WHERE  " + pesquisa + " ORDER BY DT_TRANSFERENCIA, D.INSCRICAO,D.ID_EXERCICIO";

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is set to the row count, so each fetched row moves the bar by one step.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            // Only these columns are copied into the bean, and OBSERVACAO becomes obs. The person
            // and type ids that are selected are not kept.
            tab.setDt_transferencia(qry.getDate("DT_TRANSFERENCIA"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setObs(qry.getString("OBSERVACAO"));
            tab.setDevedor_anterior(qry.getString("DEVEDOR_ANTERIOR"));
            tab.setDevedor(qry.getString("DEVEDOR_ATUAL"));
            tab.setExecucao(qry.getString("EXECUCAO_PROTOCOLO"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Row bean for JRBeanCollectionDataSource. Report fields are resolved through these getter
     * names, such as getDt_transferencia for dt_transferencia.
     */
    public static class Tabela implements Cloneable {

        private Date dt_transferencia;
        private String inscricao;
        private int exercicio;
        private String tributo;
        private String obs;
        private String devedor_anterior;
        private String devedor;
        private String execucao;

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getDevedor_anterior() {
            return devedor_anterior;
        }

        public void setDevedor_anterior(String devedor_anterior) {
            this.devedor_anterior = devedor_anterior;
        }

        public Date getDt_transferencia() {
            return dt_transferencia;
        }

        public void setDt_transferencia(Date dt_transferencia) {
            this.dt_transferencia = dt_transferencia;
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getObs() {
            return obs;
        }

        public void setObs(String obs) {
            this.obs = obs;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        /**
         * Shallow field-by-field copy through Object.clone. Because the class is Cloneable, the
         * checked exception is only rewrapped and is not expected.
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
