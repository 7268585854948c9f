/*
 * Builds a cancellation certificate with JasperReports and shows it in a viewer or sends it to a
 * printer. exibirRelatorio first reads header data for the organ in Global.Orgao.id: its name,
 * logo, state, CNPJ, address, phone and city. It then calls getRelatorio, which runs a query for
 * cancelled debt items narrowed by the caller's filter and returns one Tabela bean per row. If the
 * list is empty nothing is shown. Otherwise the header values and the formatted current date go
 * into a parameter map, and the compiled template certidao_cancelamento.jasper is filled from the
 * beans.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptCertidaoCancelamento {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Chooses between the on-screen viewer and a direct print; it starts true and no method of
     * this class changes it, so the report opens in the viewer.
     */
    private Boolean ver_tela = true;

    /**
     * pesquisa is SQL text appended right after the fixed WHERE condition in getRelatorio, so it
     * should continue that condition (for example starting with AND); an empty value makes
     * getRelatorio alert and return nothing.
     */
    public RptCertidaoCancelamento(Acesso a, String ordem, String pesquisa) {
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
    }

    public void exibirRelatorio() {
        String orgao = null;


        String linha1 = "";
        String linha2 = "";
        String linha3 = "";
        String linha4 = "";
        String cidade = "";

        // The inner join with IPTU_CONFIGURACAO means an organ without a row there returns no
        // header data; only the first row is read.
        String sql = "SELECT CO.NOME, LOGOTIPO, C.UF, CO.CNPJ, CO.ENDERECO, CO.CEP, CO.TELEFONE, C.NOME AS CIDADE FROM CONTABIL_ORGAO CO "
                + " INNER JOIN IPTU_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE"
                + " WHERE CO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] logotipo_bytes = null;
        // The connection is closed by try-with-resources; an SQLException is reported through
        // Util.erro, and the report still proceeds with the header strings left empty and orgao
        // left null.
        try (Connection c = acesso.novaTransacao()) {
            ResultSet qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);

            // Only SP is written out as a full state name; any other UF is shown as the raw column
            // value.
            linha1 = (qry.getString("UF").equals("SP") ? "ESTADO DE SÃO PAULO" : qry.getString("UF"));
            // A null CNPJ leaves only the label, giving "CNPJ: "; otherwise the digits are masked
            // into the usual CNPJ layout.
            linha2 = "CNPJ: " + (qry.getObject("CNPJ") == null ? "" : Util.mascarar("##.###.###/####-##", qry.getString("CNPJ")));
            linha3 = qry.getString("ENDERECO") + " - " + qry.getString("ENDERECO") + "  CEP. " + (qry.getObject("CEP") == null ? "" : Util.mascarar("#####-###", qry.getString("CEP")));
            // When Global.febraban equals 3593, a fixed extra phone and site text is appended
            // after the masked phone.
            linha4 = "Fones: " + (qry.getObject("TELEFONE") == null ? "" : Util.mascarar("(##) ####-####", qry.getString("TELEFONE"))) + (((Global.febraban.intValue() == 3593) ? " / 0000-0000  - Site: www.prefeitura.example" : ""));
            cidade = qry.getString("CIDADE");
        } catch (SQLException e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no stored logo the icon keeps no image, so the brasao parameter becomes null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista = getRelatorio(ordem, pesquisa);

        // Covers both an empty filter, where getRelatorio has already alerted the user, and a
        // query with no matches; in both cases no report window opens.
        if (lista.isEmpty()) {
            return;
        }
        Date data = new Date();
        String date = null;
        // Four or more M letters give the full month name in the default locale, so the text reads
        // as day, " de ", month name, " de ", four-digit year.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            System.out.println(ex);
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // The keys must match the parameter names declared in the template, or the values are not
        // picked up.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("linha1", linha1);
        parametros.put("linha2", linha2);
        parametros.put("linha3", linha3);
        parametros.put("linha4", linha4);
        parametros.put("cidade", cidade);
        parametros.put("data", date);

        try {
            // The template is loaded from the classpath; any failure while loading, filling,
            // viewing or printing is caught below and reported with Util.erro.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_cancelamento.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog of the
                // application is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);

            } else {
                // The false argument prints straight to the default printer without showing a
                // print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns a list of Tabela beans. The ordem argument is not used in the SQL, and sorting
     * always follows the first column, the debtor name.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }

        // DISTINCT drops duplicate rows that the petition joins can produce. A row qualifies when
        // the item or the debt has status 2, or when the item has a cancellation value above zero.
        String sql = " SELECT DISTINCT P.NOME AS DEVEDOR, "
                + "P.CPF_CNPJ, DT.DESCRICAO || ' - ' || D.ID_EXERCICIO  AS TIPO_DIVIDA, "
                + "D.INSCRICAO, coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO_IMOVEL,"
                + "\ncoalesce(M2.DESCRICAO, M.DESCRICAO) as MOTIVO_CANCELAMENTO, DI.OBS_CANCELAMENTO, D.MOTIVO_CANC "
                + " FROM DIVIDA D \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + " LEFT JOIN DIVIDA_MOTIVO M ON M.ID_MOTIVO = DI.ID_MOTIVO \n"
                + " LEFT JOIN DIVIDA_MOTIVO M2 ON M2.ID_MOTIVO = DI.ID_MOTIVO_PARC "
                + " \n INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
                + " \n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " \n INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL"
                + "\n INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO"
                + "\n INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE "
                + "\n LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE "
                + "\n LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE "
                + "\n LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
                + "\n LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                + "\n LEFT JOIN DIVIDA_DIVIDA_PETICAO DPE ON DPE.ID_DIVIDA = D.ID_DIVIDA  "
                + " \n LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DPE.ID_PETICAO "
                + "\n WHERE ((DI.STATUS = 2 OR D.STATUS = 2) OR (DI.VL_CANCELAMENTO > 0))"
                + "\n" + pesquisa + " ORDER BY 1 ";

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {
            Tabela tab = new Tabela();

            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setEndereco_imovel(qry.getString("ENDERECO_IMOVEL"));
            tab.setMotivo_cancelamento(qry.getString("MOTIVO_CANCELAMENTO"));
            tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
            tab.setTipo_divida(qry.getString("TIPO_DIVIDA"));
            // Uses the item observation when it has text, otherwise the debt's MOTIVO_CANC,
            // uppercased either way; for example an empty observation with MOTIVO_CANC
            // "prescrição" yields "PRESCRIÇÃO".
            tab.setObs_cancelamento( qry.getString("OBS_CANCELAMENTO").isEmpty() ? qry.getString("MOTIVO_CANC").toUpperCase():qry.getString("OBS_CANCELAMENTO").toUpperCase() );

            lista.add(tab);
        }
        return lista;
    }

    /**
     * JRBeanCollectionDataSource reads these fields through their getters by property name, so
     * template field names such as devedor or cpf_cnpj must match them.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private String endereco_imovel;
        private String inscricao;
        private String motivo_cancelamento;
        private String cpf_cnpj;
        private String tipo_divida;
        private String obs_cancelamento;

        public Tabela() {
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getMotivo_cancelamento() {
            return motivo_cancelamento;
        }

        public void setMotivo_cancelamento(String motivo_cancelamento) {
            this.motivo_cancelamento = motivo_cancelamento;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
        }

        public String getObs_cancelamento() {
            return obs_cancelamento;
        }

        public void setObs_cancelamento(String obs_cancelamento) {
            this.obs_cancelamento = obs_cancelamento;
        }

        /**
         * Object.clone makes a shallow copy that shares the String fields; the exception is only
         * wrapped, since the class implements Cloneable.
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
