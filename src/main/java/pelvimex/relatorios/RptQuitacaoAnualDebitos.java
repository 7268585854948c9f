/*
 * Builds and shows an annual debt-clearance declaration for water and sewage bills of one fiscal
 * year. exibirRelatorio first reads the organ name and logo through a fresh transaction from
 * acesso. It then calls getRelatorio, which runs a paid-readings query on the shared connection
 * held in f and turns each row into a Tabela bean. The beans, two fixed message texts, the user
 * name and a formatted current date are handed to a compiled Jasper template loaded from the
 * classpath, and the filled report opens in a viewer. The year given to the constructor feeds both
 * the first message and the query filter.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.ConexaoFire;

import pelvimex.Global;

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
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptQuitacaoAnualDebitos {

    /**
     * Supplies the transaction used for the organ lookup only; the report rows come from f
     * instead.
     */
    private final Acesso acesso;

    /**
     * Raw SQL text appended after the year filter and before ORDER BY, so it must be empty or
     * begin with a connector such as AND.
     */
    private String pesquisa = "";

    /**
     * Used both inside mensagem_1 and to select the calendar entries whose ANO equals it.
     */
    private final int id_exercicio;

    /**
     * Fixed to true, so exibirRelatorio always opens the viewer and the direct-print branch never
     * runs.
     */
    private final Boolean ver_tela = true;

    /**
     * Copied from ConexaoFire.conF when the object is built, so a later reassignment of that
     * static field is not seen here; getRelatorio queries through it without closing it.
     */
    private Connection f = ConexaoFire.conF;

    public RptQuitacaoAnualDebitos(Acesso acesso, String pesquisa, int id_exercicio) {
        super();
        this.acesso = acesso;
        this.pesquisa = pesquisa;
        this.id_exercicio = id_exercicio;
    }

    /**
     * Runs the whole report: organ lookup, row loading, parameter map, fill and display. A failed
     * organ lookup only shows an error, and the report continues with a null organ name and an
     * empty logo. A null result from getRelatorio stops before anything is filled, while an empty
     * list still produces a report.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String cidade = null;
        final String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // The try-with-resources closes the transaction connection once the single-row read is
        // done.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            // Only the first row is read, on the expectation that ID_ORGAO matches one organ.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        }
        catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no logo bytes the icon holds no image, so the brasao parameter is passed as null.
        final ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // The fiscal year is concatenated into the legal text exactly as the int given to the
        // constructor.
        final String mensagem_1 = "Em cumprimento à Lei nº 12.007/2009, a SAMVN - SERVIÇO MUNICIPAL DE SANEAMENTO DE VILA NOVA, declara que o usuário/consumidor abaixo descriminado está quite quanto ao pagamento de faturas mensais de cobrança do serviço de água e esgoto prestado no ano de " + id_exercicio + ", referente ao imóvel descrito.";
        final String mensagem_2 = "Esta Declaração de Quitação Anual de Débito substitui, para comprovação do cumprimento das obrigações do\n" +
                                  "consumidor, todas as quitações dos pagamentos mensais de suas faturas do ano a que se refere e dos anos\n" +
                                  "anteriores.\n" +
                                  "\n" +
                                  "Ficam ressalvados desta declaração eventuais débitos decorrentes de processos que estejam sob discussão\n" +
                                  "judicial ou administrativa. Esta declaração não quita débitos parcelados.\n" +
                                  "\n" +
                                  "A presente Declaração de Quitação Anual de Débito não alcança débito de água e esgoto anteriores ao ano\n" +
                                  "de fevereiro de 2014, quando houve a efetiva criação da Autarquia. Devendo o consumidor consultar junto\n" +
                                  "à Prefeitura Local débitos anteriores a esse período.\n\n" +
                                  "Por ser expressão da verdade, firmo a presente.\n\n" +
                                  "Serviço Municipal de Saneamento de Vila Nova.";

        final List lista = getRelatorio();
        if (lista == null) {
            return;
        }
        // Jasper resolves report fields against the Tabela getters by property name.
        final JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        final Date data = new Date();

        String date = null;
        // Local formatter that shadows the connection field f. It yields the day, the full month
        // name in the default locale and a four-digit year, joined by the literal word de. The
        // result is upper-cased before it is passed as the data parameter.
        final SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        }
        catch(Exception e) {}

        final Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("mensagem_1", mensagem_1);
        parametros.put("mensagem_2", mensagem_2);
        parametros.put("cidade", "VILA NOVA");
        parametros.put("data", date.toUpperCase());

        JasperPrint impressao = null;
        try {
            // Keys placed in parametros must match the parameter names this precompiled template
            // expects.
            final InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_quitacao_agua.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window closes.
                // The exclusion type lets the viewer stay usable while a modal dialog of the
                // application is open.
                final JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }
            else {
                // Prints straight to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);

            }
        }
        catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
            return;
        }
    }

    /**
     * Loads one Tabela per reading row of the selected year that is active, not cancelled and tied
     * to a water registration other than '0'. Zero matching rows give an empty list. A failing
     * query or column read shows an error and returns null, which exibirRelatorio treats as a
     * signal to stop.
     */
    public List getRelatorio() {
        final List lista = new ArrayList();

        // The address concatenates street name, a comma, the number and the neighbourhood prefixed
        // by BAIRRO, all taken from the registration's ENDERECO row. The RC and BC joins
        // contribute no columns but still drop registrations without a matching street or
        // neighbourhood. Rows are ordered by reading, then registration, then due date newest
        // first.
        final String sql = "SELECT L.COD_AGUA as INSCRICAO, L.DT_VCTO AS VENCIMENTO, DT_PAGO AS PAGAMENTO,\n" +
                " H.NOME AS PROPRIETARIO, A.HIDROMETRO, L.VL_PAGO,\n" +
                " R.NOME ||','|| E.NUMERO ||' '|| 'BAIRRO '|| B.NOME AS ENDERECO_IMOVEL\n" +
                " FROM LEITURA L\n" +
                " INNER JOIN AGUA A ON A.COD_AGUA = L.COD_AGUA \n" +
                " INNER JOIN RUA RC ON A.COD_RUA = RC.COD_RUA \n" +
                " INNER JOIN BAIRRO BC ON A.COD_BAIRRO = BC.COD_BAIRRO \n" +
                " INNER JOIN ENDERECO E ON E.COD_ENDERECO = A.COD_ENDERECO \n" +
                " INNER JOIN RUA R ON R.COD_RUA = E.COD_RUA \n" +
                " INNER JOIN BAIRRO B ON E.COD_BAIRRO = B.COD_BAIRRO \n" +
                " INNER JOIN HABITANTE H ON H.COD_HABITANTE = A.COD_HABITANTE \n" +
                " INNER JOIN CALENDARIO_VCTO CV ON CV.COD_CALENDARIO = L.COD_CALENDARIO \n" +
                " INNER JOIN LEITURA_OCORRENCIA O ON O.COD_OCORRENCIA = L.COD_OCORRENCIA \n" +
                " WHERE L.COD_AGUA <> '0' \n" +
                " AND L.ATIVO = 'TRUE' \n" +
                " AND CANCELADO = 'FALSE' \n" +
                " AND L.COD_CALENDARIO in (SELECT Y.COD_CALENDARIO FROM CALENDARIO_VCTO Y WHERE Y.ANO = "+ id_exercicio +")\n" + pesquisa +"\n" +
                " ORDER BY L.COD_LEITURA, L.COD_AGUA, L.DT_VCTO DESC";

        try {
            ResultSet rs = f.createStatement().executeQuery(sql);
            while(rs.next()) {
                Tabela tab = new Tabela();
                tab.setProprietario(rs.getString("NOME"));
                tab.setInscricao(rs.getString("INSCRICAO"));
                tab.setEndImovel(rs.getString("ENDERECO_IMOVEL"));
                tab.setVencimento(rs.getDate("VENCIMENTO"));
                tab.setPagamento(rs.getDate("PAGAMENTO"));
                tab.setHidrometro(rs.getString("HIDROMETRO"));
                tab.setValorPago(rs.getDouble("VL_PAGO"));
                lista.add(tab);
            }
        } catch (Exception e) {
            Util.erro("Falha ao obter dados do relatório.", e);
            return null;
        }
        return lista;
    }

    /**
     * JavaBean row handed to the Jasper data source; each getter backs the report field with the
     * same property name.
     */
    public static class Tabela implements Cloneable {
        private String proprietario;
        private String inscricao;
        private String endImovel;
        private String hidrometro;
        private Date vencimento;
        private Date pagamento;
        private double valorPago;

        public String getProprietario() {
            return proprietario;
        }

        public void setProprietario(String proprietario) {
            this.proprietario = proprietario;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getEndImovel() {
            return endImovel;
        }

        public void setEndImovel(String endImovel) {
            this.endImovel = endImovel;
        }

        public String getHidrometro() {
            return hidrometro;
        }

        public void setHidrometro(String hidrometro) {
            this.hidrometro = hidrometro;
        }

        public Date getVencimento() {
            return vencimento;
        }

        public void setVencimento(Date vencimento) {
            this.vencimento = vencimento;
        }

        public Date getPagamento() {
            return pagamento;
        }

        public void setPagamento(Date pagamento) {
            this.pagamento = pagamento;
        }

        public double getValorPago() {
            return valorPago;
        }

        public void setValorPago(double valorPago) {
            this.valorPago = valorPago;
        }

        /**
         * Returns a shallow copy via Object.clone, so both copies share the same Date objects.
         * Because the class implements Cloneable the exception branch is not expected, and it is
         * rethrown unchecked.
         */
        public Tabela clonar() {
        try {
                return (Tabela)this.clone();
            }
            catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

    }
}
