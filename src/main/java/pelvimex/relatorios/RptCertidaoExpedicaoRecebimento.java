/*
 * Builds a court dispatch and receipt certificate with JasperReports. The constructor opens a
 * progress dialog immediately. exibirRelatorio reads the court data linked to Global.Orgao.id and
 * stores the city in the public field cidade. It then calls getRelatorio, which wraps that city in
 * a one-bean list, so that call must follow the court query. The template
 * expedicao_recebimento.jasper is filled, the progress dialog is disposed and the result is shown
 * or printed.
 */
package pelvimex.relatorios;

import componente.Acesso;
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

public class RptCertidaoExpedicaoRecebimento {

    private Acesso acesso;
    private String pesquisa = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    /**
     * Set by the court query in exibirRelatorio and read by getRelatorio; it stays null until that
     * query runs, or if the query fails.
     */
    public String cidade = null;

    /**
     * The progress dialog is made visible here, so creating an instance already puts it on screen
     * before exibirRelatorio is called.
     */
    public RptCertidaoExpedicaoRecebimento(Dialog pai, Acesso a, String where) {
        acesso = a;
        pesquisa = where;

        progress = new DlgProgresso(pai, 0, 0);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting directly through getGraphics draws the label at once, before the report work
        // that follows on the same thread.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String nome_tribunal = null;
        String vara = null;
        String comarca = null;
        String logradouro = null;
        String numero = null;
        String fone = null;
        String cep = null;
        String bairro = null;
        String uf = null;
        String convenio = null;
        String diretor = null;

        byte[] brasao_bytes = null;

        // The inner joins require the court to have a street, neighbourhood and city row; only the
        // first matching row is read.
        String sql = " SELECT DC.ID_FORUM, F.NOME, F.VARA, F.COMARCA, L.NOME AS LOGRADOURO, F.NUMERO, F.FONE, "
                + " F.CEP, B.NOME AS BAIRRO, C.NOME AS CIDADE, F.UF, F.CONVENIO_CORREIO AS CONVENIO, F.DIRETOR, "
                + " DC.BRASAO_ESTADO FROM DIVIDA_CONFIGURACAO DC "
                + " INNER JOIN FORUM F ON F.ID_FORUM = DC.ID_FORUM "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO "
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO  "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE "
                + " WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try (Connection c = acesso.novaTransacao()) {
            ResultSet qry = c.createStatement().executeQuery(sql);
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
            // The state text is fixed and is not taken from the query result.
            uf = "São Paulo";
            convenio = qry.getString("CONVENIO");
            diretor = qry.getString("DIRETOR");
            brasao_bytes = qry.getBytes("BRASAO_ESTADO");
        } catch (Exception e) {
            System.out.println("Falha ao obter Tribunal. " + e);
        }

        ImageIcon logotipo = new ImageIcon();
        if (brasao_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        List lista = getRelatorio(pesquisa);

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

        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/expedicao_recebimento.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is closed once filling finishes, before the viewer or printer
            // takes over.
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);

            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    public List getRelatorio(String pesquisa) {
        List lista = new ArrayList();

        // A single bean makes the template's detail section render once, carrying the city.
        Tabela tab = new Tabela();
        tab.setCidade(cidade);

        lista.add(tab);

        return lista;
    }

    public static class Tabela implements Cloneable {

        private String cidade;

        public Tabela() {
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        /**
         * Object.clone makes a shallow copy; the exception is only wrapped, since the class
         * implements Cloneable.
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
