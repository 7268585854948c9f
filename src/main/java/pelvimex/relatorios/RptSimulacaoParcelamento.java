/*
 * Builds and shows a JasperReports installment-simulation report. exibirRelatorio reads the
 * organ's name and logo from CONTABIL_ORGAO, turns the item list given to the constructor into
 * Tabela beans through getRelatorio, and fills the simulacao_parcelamento template with those
 * beans plus header parameters. The bean data source reads each Tabela field through its getter,
 * so those property names must match the fields the template uses.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;
import pelvimex.ParcelamentoCad;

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

public class RptSimulacaoParcelamento {
    private final Acesso acesso;
    private final String endereco;
    private final String devedor;

    private final String qtd_parcela;
    /**
     * Fixed at true, so exibirRelatorio always opens a viewer window rather than sending the
     * report straight to the printer.
     */
    private final Boolean ver_tela = true;
    private final List<ParcelamentoCad.DividaParcelamentoItem> lstDividaParcItem;

    /**
     * The list is stored as the caller's reference, so any changes made to it before
     * exibirRelatorio runs appear in the report. Each element must be a DividaParcelamentoItem, or
     * the loop in getRelatorio fails on the cast.
     */
    public RptSimulacaoParcelamento(Acesso a, String endereco, String devedor, String qtd_parcela, List lstDividaParcItem) {
        this.acesso = a;

        this.endereco = endereco;
        this.devedor = devedor;
        this.qtd_parcela = qtd_parcela;
        this.lstDividaParcItem = lstDividaParcItem;
    }

    public void exibirRelatorio() {

        // Busca nome e logo do orgao
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection con = acesso.novaTransacao()) {
            qry = con.createStatement().executeQuery(sql);
            // If no organ row matches, getString throws and the error is shown. The report is
            // still generated, with a null organ name and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // Converte a imagem do logotipo
        ImageIcon logotipo = new ImageIcon();
        // A null or empty LOGOTIPO leaves the icon with no image, so the brasao parameter becomes
        // null.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Obtém os dados do relatório
        List lista = getRelatorio();
        // Converte a lista em um DataSource para o Jasper Report
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap(); // Carrega os parâmetros
        parametros.put("orgao", orgao); // Informações do órgão
        parametros.put("brasao", logotipo.getImage()); // Logotipo do órgão
        parametros.put("usuario", Global.Usuario.nome); // Nome do usuário que fez o relatório
        parametros.put("endereco", endereco); // Endereco da Divida Ativa
        parametros.put("devedor", devedor); // Informações do devedor
        parametros.put("qtd_parcela", qtd_parcela);

        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath. If it is absent, the stream is
            // null, fillReport throws, and the failure message is shown.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/simulacao_parcelamento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog of the
                // application is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }

    }

    public List getRelatorio() {

        List lista = new ArrayList();
        try {

            // Builds one bean per item, in list order, and maps vlTotal to vl_parcela. A null list
            // or an element of the wrong type throws; the catch shows a message and returns
            // whatever beans were built so far, possibly none.
            for (ParcelamentoCad.DividaParcelamentoItem lstSimulacao : lstDividaParcItem) {
                Tabela tab = new Tabela();

                tab.setN_parcela(lstSimulacao.parcela);
                tab.setDt_vencimento(lstSimulacao.dtVencimento);
                tab.setVl_parcela(lstSimulacao.vlTotal);
                tab.setVl_principal(lstSimulacao.vlPrincipal);
                tab.setVl_correcao(lstSimulacao.vlCorrecao);
                tab.setVl_multa(lstSimulacao.vlMulta);
                tab.setVl_juros(lstSimulacao.vlJuros);
                tab.setVl_acrescimo(lstSimulacao.vlAcrescimo);

                lista.add(tab);
            }



        } catch (Exception e) {
            Util.mensagemErro("Erro ao gerar as guias" + e);
        }
        return lista;
    }

    /**
     * A row bean for the report's detail band, with one instance per installment. It implements
     * Cloneable so that clonar can use Object.clone.
     */
    public static class Tabela implements Cloneable {

        private Date dt_vencimento;
        private Double vl_parcela;
        private int n_parcela;

        private Double vl_principal;
        private Double vl_correcao;
        private Double vl_juros;
        private Double vl_multa;
        private Double vl_acrescimo;

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public Double getVl_parcela() {
            return vl_parcela;
        }

        public void setVl_parcela(Double vl_parcela) {
            this.vl_parcela = vl_parcela;
        }

        public int getN_parcela() {
            return n_parcela;
        }

        public void setN_parcela(int n_parcela) {
            this.n_parcela = n_parcela;
        }

        public Double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(Double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public Double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(Double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public Double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(Double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public Double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(Double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public Double getVl_acrescimo() {
            return vl_acrescimo;
        }

        public void setVl_acrescimo(Double vl_acrescimo) {
            this.vl_acrescimo = vl_acrescimo;
        }

        /**
         * Returns a shallow copy, so the copy and the original share the same Date object. Because
         * the class implements Cloneable, the catch branch cannot be reached.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex); // wont happen
            }
        }
    }
}
