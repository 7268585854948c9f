/*
 * Builds a per-debtor debt position report and shows it on screen or sends it to the printer. The
 * constructor opens a progress dialog and a new transaction connection in c. exibirRelatorio reads
 * the organ's name and logo, gets the report rows from getRelatorio, and picks the label for
 * additional charges. It then closes the connection and fills the compiled Jasper template with
 * these parameters and rows. Since the connection is shared and closed inside exibirRelatorio,
 * getRelatorio only works when called before that close.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptPosicaoDivida {

    private Acesso acesso;
    /**
     * Chooses the output in exibirRelatorio: true opens the viewer, false prints directly; it
     * starts as true.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened by the constructor and used by every query in this class; exibirRelatorio closes it
     * after its last query.
     */
    private Connection c = null;
    private double vl_total;

    /**
     * Shows the progress dialog straight away; the explicit paint call draws its label before the
     * slower report work starts.
     */
    public RptPosicaoDivida(Frame pai, Acesso a) {
        acesso = a;
        progress = new DlgProgresso(pai);
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());

    }

    public void exibirRelatorio() {
        String orgao = null;
        // The organ id is quoted into the SQL text by Util.quotarStr, and only the first row is
        // read. If this fails, the error is reported, orgao stays null and no logo bytes are kept.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry;
        byte[] logotipo_bytes = null;
        try {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // Without logo bytes the icon stays empty, so the brasao parameter may get a null image.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = null;
        try {
            lista = getRelatorio();
        } catch (Exception e) {
            Util.mensagemErro(e.toString());
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Keys orgao, brasao, usuario and encargos are parameter names that the Jasper template
        // reads.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        // The encargos label is the configured text in upper case only when the flag is set and
        // the row has a non-null value. In every other case, including a failed query, it falls
        // back to ENCARGOS.
        if (Global.calculo_valor_adicional) {
            try {
                sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                qry = c.createStatement().executeQuery(sql);
                if (qry.next()) {
                    String encargos = qry.getString(1);
                    parametros.put("encargos", encargos != null ? encargos.toUpperCase() : "ENCARGOS");
                } else {
                    parametros.put("encargos", "ENCARGOS");
                }

            } catch (SQLException ex) {
                parametros.put("encargos", "ENCARGOS");
            }

        } else {
            parametros.put("encargos", "ENCARGOS");
        }
        // Both queries have run by now, so the connection is closed here; a failure to close is
        // ignored.
        try {
            c.close();
        } catch (SQLException ex) {
        }

        JasperPrint impressao = null;
        try {
            // The template comes from the classpath. The progress dialog is disposed after
            // filling, so it is gone before the viewer or printer is used.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/posicao_divida.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // This keeps the viewer usable while other modal dialogs of the application are
                // open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Passing false prints without showing the print dialog.
                JasperPrintManager.printReport(impressao, false);

            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns one Tabela per debtor, in the order the query gives, which is by person name.
     */
    public List getRelatorio() throws SQLException {
        List lista = new ArrayList();
        // The inner query sums status-0 divida items that are not split into installments,
        // counting principal plus any paid guide value. It adds status-0 installment-plan items,
        // counting principal minus discount. The outer group then merges both sources, so a debtor
        // with both kinds of debt appears in a single row.
        String sql = "select f.id_pessoa, p.nome, sum(principal) principal, sum(correcao) correcao, sum(multa) multa, sum(juros) juros from (\n" +
                     "select d.id_pessoa, sum(vl_principal + coalesce(vl_guia_pago, 0)) principal, sum(vl_correcao) correcao, sum(vl_multa) multa, sum(vl_juros) juros from divida d\n" +
                     "inner join divida_item di on di.id_divida = d.id_divida\n" +
                     "where d.status = 0 and di.status = 0 and (di.parcelado = 0 or di.parcelado is null)\n" +
                     "group by 1\n" +
                     "union all\n" +
                     "select dp.id_pessoa, sum(vl_principal - coalesce(vl_desconto, 0)) principal, sum(vl_correcao) correcao, sum(vl_multa) multa, sum(vl_juros) juros from divida_parcelamento dp\n" +
                     "inner join divida_parcelamento_item dpi on dpi.id_parcelamento = dp.id_parcelamento\n" +
                     "where dpi.status = 0 and dp.status = 0\n" +
                     "group by 1) f\n" +
                     "inner join pessoa p on f.id_pessoa = p.id_pessoa\n" +
                     "group by f.id_pessoa, p.nome\n" +
                     "order by p.nome";
        ResultSet qry = c.createStatement().executeQuery(sql);
        progress.setMaxProgress(qry.getRow());
        Tabela tab;
        double principal, correcao, multa, juros;
        while (qry.next()) {
            tab = new Tabela();
            principal = qry.getDouble("principal");
            correcao = qry.getDouble("correcao");
            multa = qry.getDouble("multa");
            juros = qry.getDouble("juros");
            tab.setDevedor(qry.getString("NOME"));
            tab.setVl_correcao(correcao);
            tab.setVl_juros(juros);
            tab.setVl_multa(multa);
            tab.setVl_principal(principal);
            // getDouble gives 0 for a SQL NULL sum. For example, principal 100, correcao 5, multa
            // 2 and juros 3 give a total of 110.
            tab.setVl_total(principal + correcao + multa + juros);
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Holds one report row. JRBeanCollectionDataSource reads its getters by property name, such as
     * devedor and vl_total, so renaming a property must match the template's field names.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private double vl_principal;
        private double vl_juros;
        private double vl_correcao;
        private double vl_multa;
        private double vl_total;

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Makes a shallow copy through Object.clone. Because the class implements Cloneable, the
         * catch is not reached, and the checked exception is only wrapped as unchecked.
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
