/*
 * Builds a one-year summary of registered debt and shows it in a JasperReports viewer or sends it
 * to the printer. The constructor opens a progress dialog at once. exibirRelatorio then reads the
 * organ's name and logo, calls getRelatorio to turn query rows into Tabela beans, fills the
 * resumo_demostrativo_pelvimex template with them and closes the dialog. getRelatorio advances
 * that same dialog, so it relies on the constructor having created it. Each database row becomes
 * seven report lines: payments and cancellations negated, a zero Refis line, then principal, fine,
 * interest and correction.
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

public class RptDemostrativoDividaAtivida  {

    private Acesso acesso;
    private int exercicio;
    private String ordem = "";
    private String titulo = "";
    /**
     * Chooses between the on-screen viewer (true) and direct printing (false); nothing in this
     * class changes it, so the viewer path is the one taken.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    public RptDemostrativoDividaAtivida(Dialog pai, Acesso acessoSistema, String ordem, int exercicio) {

        acesso = acessoSistema;
        this.ordem = ordem;
        this.exercicio = exercicio;
        this.titulo = titulo;

        // The maximum is set later, in getRelatorio, once the row count is known.
        progress = new DlgProgresso(pai,0,0);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces a synchronous paint so the label shows before the query work below runs on the
        // same thread.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String orgao = null;
        // The organ id is quoted as a string literal before being concatenated into the SQL.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // Only the first row is read; on any exception the error is reported, orgao stays null
            // and the report is still generated without a name or logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no logo bytes the icon stays empty, so the brasao parameter receives a null image.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }


        List lista = getRelatorio (ordem, exercicio);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", "RESUMO GERAL - DEMONSTRATIVO DIVIDA ATIVA");

        JasperPrint impressao = null;

        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/resumo_demostrativo_pelvimex.jasper");
            // The compiled template is loaded from the classpath, and its fields are filled from
            // the bean properties exercicio, e_tributario, valor and descricao.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed before the viewer opens or printing starts.
            progress.dispose();

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog of the
                // application, such as pai, is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Passing false skips the print dialog and sends the report straight to the
                // default printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns seven Tabela lines per result row. The SQL joins the year's rows with one aggregate
     * row labelled TOTAL, so a year with a tributary and a non-tributary row yields three rows and
     * 21 beans.
     */
    public List getRelatorio(String ordem,int exercicio) {
        Tabela tab;
        List lista = new ArrayList();

        // A zero year only raises a warning; the query still runs, with ID_EXERCICIO = 0.
        if (exercicio == 0) {
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // Because the second branch has no GROUP BY, it yields one TOTAL row even when the year
        // has no data. MAX(ID_EXERCICIO) gives that row the same year as the detail rows.
        String sql = "SELECT ID_EXERCICIO, " +
                "CASE WHEN E_TRIBUTARIO = 1 THEN 'TRIBUTÁRIO' ELSE 'NÃO TRIBUTÁRIO' END AS E_TRIBUTARIO, " +
                "VL_PRINCIPAL, VL_JUROS, VL_MULTA, VL_CORRECAO, VL_PAGO, VL_CANCELADO " +
                "FROM DIVIDA_DEMOSTRACAO_DIVIDA\n" +
                "WHERE ID_EXERCICIO = " + exercicio + "\n" +
                "UNION ALL\n" +
                "SELECT MAX(ID_EXERCICIO) AS ID_EXERCICIO, " +
                "'TOTAL' AS E_TRIBUTARIO, " +
                "SUM(VL_PRINCIPAL) AS VL_PRINCIPAL, " +
                "SUM(VL_JUROS) AS VL_JUROS, " +
                "SUM(VL_MULTA) AS VL_MULTA, " +
                "SUM(VL_CORRECAO) AS VL_CORRECAO, " +
                "SUM(VL_PAGO) AS VL_PAGO, " +
                "SUM(VL_CANCELADO) AS VL_CANCELAMENDO " +
                "FROM DIVIDA_DEMOSTRACAO_DIVIDA\n" +
                "WHERE ID_EXERCICIO = " + exercicio;


        EddyDataSource.Query qry = acesso.newQuery(sql);
        // One progress step per result row.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);

            tab = new Tabela();
            tab.setExercicio(qry.getString("ID_EXERCICIO"));
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            // Payments, and cancellations below, are stored negated; for example, VL_PAGO 150.00
            // becomes a valor of -150.00.
            tab.setValor(-1 * qry.getDouble("VL_PAGO"));
            tab.setDescricao("Baixa por Pagamento ");
            lista.add(tab);

            tab = new Tabela();
            tab.setExercicio(qry.getString("ID_EXERCICIO"));
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            tab.setValor(-1 * qry.getDouble("VL_CANCELADO"));
            tab.setDescricao("Cancelamentos");
            lista.add(tab);

            tab = new Tabela();
            tab.setExercicio(qry.getString("ID_EXERCICIO"));
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            tab.setValor(0);  // Refis não consta na consulta; lançado zerado
            tab.setDescricao("Refis (anistia)");
            lista.add(tab);

            tab = new Tabela();
            tab.setExercicio(qry.getString("ID_EXERCICIO"));
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            tab.setValor(qry.getDouble("VL_PRINCIPAL") );
            // The text uses the requested year rather than the row's column, so the TOTAL row's
            // lines read the same as the detail lines.
            tab.setDescricao("Inscrição de " + exercicio);
            lista.add(tab);

            tab = new Tabela();
            tab.setExercicio(qry.getString("ID_EXERCICIO"));
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            tab.setValor(qry.getDouble("VL_MULTA"));
            tab.setDescricao("Multa das Inscrições de " + exercicio);
            lista.add(tab);

            tab = new Tabela();
            tab.setExercicio(qry.getString("ID_EXERCICIO"));
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            tab.setValor(qry.getDouble("VL_JUROS"));
            tab.setDescricao("Juros das Inscrições de " + exercicio);
            lista.add(tab);

            tab = new Tabela();
            tab.setExercicio(qry.getString("ID_EXERCICIO"));
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            tab.setValor(qry.getDouble("VL_CORRECAO"));
            tab.setDescricao("Correção das Inscrições de " + exercicio);
            lista.add(tab);

        }
        return lista;
    }

    /**
     * Report bean: each instance is one description and value line, tagged with its year and its
     * tributary kind.
     */
    public static class Tabela implements Cloneable {

        private String e_tributario;
        private double valor;
        private String descricao;
        private String exercicio;



        public String getE_tributario() {
            return e_tributario;
        }

        public void setE_tributario(String e_tributario) {
            this.e_tributario = e_tributario;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }

        /**
         * Returns a shallow copy through Object.clone and turns the checked exception into an
         * unchecked one; it cannot arise here because the class implements Cloneable.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

}
