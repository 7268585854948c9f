/*
 * Builds a court-petition report that asks for a lawsuit to be suspended for one installment
 * agreement, then shows it in a viewer or sends it to the printer. exibirRelatorio first reads the
 * organ's name, logo, address line, city and state for Global.Orgao.id and formats today's date.
 * It then calls getRelatorio, which runs one joined query and turns each row into a Tabela bean.
 * The beans and a map of parameters fill the compiled Jasper template. If no rows come back, the
 * user sees an alert and no report is filled.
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

public class RptTermoSuspensao {

    private Acesso acesso;
    /**
     * Chooses between opening a viewer window (true) and printing directly without a dialog
     * (false). It starts as true and nothing in this class reassigns it, so the viewer path is the
     * one taken.
     */
    private Boolean ver_tela = true;
    private final int ok = 0;
    /**
     * Used twice: as the filter in getRelatorio's query, and written into item 1 of the petition
     * text.
     */
    private String id_parcelamento;
    private Connection c = null;

    /**
     * Only stores its arguments; no database access happens until exibirRelatorio or getRelatorio
     * is called.
     */
    public RptTermoSuspensao(Acesso acesso, String id_parcelamento) {
        this.acesso = acesso;
        this.id_parcelamento = id_parcelamento;
    }

    public void exibirRelatorio() {
        String orgao = null;
        String endereco_orgao = null;
        String cidade_orgao = null;
        String uf_orgao = null;

        // The third column joins address, city name, state and phone with " - " between them,
        // giving one printable line such as "<address> - <city> - <UF> - <phone>".
        String sql = "SELECT CO.NOME, LOGOTIPO, ENDERECO || ' - ' || C.NOME ||' - ' || C.UF || ' - ' || TELEFONE, C.NOME, C.UF FROM CONTABIL_ORGAO CO INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // The connection is closed by try-with-resources. If anything here fails, the error is
        // reported but the method carries on, and the organ fields stay null in the parameters.
        try (Connection con = acesso.novaTransacao()) {
            qry = con.createStatement().executeQuery(sql);
            qry.next();
            // Columns are read by position, so they must stay in the same order as the SELECT
            // list.
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            endereco_orgao = qry.getString(3);
            cidade_orgao = qry.getString(4);
            uf_orgao = qry.getString(5);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        Date data = new Date();
        String date = null;
        // The pattern joins day, full month name and year with " de ". The month name follows the
        // JVM's default locale.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            // If formatting throws, the exception is swallowed and the "data" parameter is passed
            // as null.
            date = f.format(data);
        } catch (Exception e) {
        }
        // With no logo bytes the icon holds no image, so the "brasao" parameter becomes null
        // rather than an empty picture.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(
                    logotipo_bytes));
        }
        List lista = null;
        try {
            lista = getRelatorio();
        } catch (Exception e) {
            // An exception from getRelatorio is shown to the user and leaves lista null. The check
            // below then treats null the same as an empty result.
            Util.mensagemErro(e.toString());
        }

        if (lista == null || lista.isEmpty()) {
            Util.mensagemAlerta("Não foi identificado nenhum processo no parcelamento!!");
            return;
        }

        // The template reads its fields from the Tabela beans through their getters, in the order
        // getRelatorio returned them.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("mensagem", "");
        parametros.put("data", date);
        parametros.put("endereco_orgao", endereco_orgao);
        parametros.put("cidade_orgao", cidade_orgao);
        parametros.put("uf_orgao", uf_orgao);
        // This second put replaces the empty "mensagem" set above, so the template always receives
        // this text with the agreement id inserted in item 1.
        parametros.put("mensagem", "Nos autos da Execução Fiscal acima, vêm respeitosamente apresentar e requerer o que segue:\n\n"
                + "1) O interessado compareceu á Prefeitura Municipal, confesso e parcelou (" + id_parcelamento + ")\n"
                + "a dívida objeto destes autos, interrompendo a prescrição e suspendendo a exigibilidade.\n\n"
                + "2) O interessado concorda com sua inclusão passivo e, neste ato, se dá por citados nos autos (art.239, §1º, CPC).\n\n"
                + "3) Requerem a suspensão do processo por 180 dias."
        );

        JasperPrint impressao = null;
        try {
            // The template comes from the classpath. If it cannot be loaded or filling fails, the
            // exception is caught below and reported as a report-generation failure.
            InputStream input = this.getClass().getResourceAsStream(
                    "/pelvimex/jasper/termo_suspensao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window closes.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application-modal blocking keeps it usable while other
                // modal dialogs are open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns one Tabela per row, sorted by process number. Rows come only from debt links to the
     * agreement that have no end date, joined to a petition link that has no final date. The IS
     * NOT NULL filter on the petition id therefore drops debts with no open petition, even though
     * that join is a LEFT JOIN. DISTINCT removes duplicates that the joins can produce. The
     * returned list is never null.
     */
    public List getRelatorio() {
        List lista;
        lista = new ArrayList();
        String sql
                = "SELECT DISTINCT P.NOME AS INTERESSADO, P.CPF_CNPJ, P.RG, COALESCE(AL.NOME || ' ' || L.NOME, L.NOME) AS ENDERECO, DP.ID_PARCELAMENTO, C.NOME AS CIDADE, B.NOME AS BAIRRO, I.NR_IMOVEL AS IMOVEL, P.EST_CIVIL, PP.NOME AS PROFISSAO, C.UF, DPE.N_PROCESSO, PPP.NOME AS EXECUTADO FROM DIVIDA D "
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL "
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO "
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_REQUERENTE "
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = DP.ID_IMOVEL_REQUERENTE "
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "
                + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE "
                + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE "
                + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE "
                + "LEFT JOIN PESSOA PR ON PR.ID_PESSOA = DP.ID_REQUERENTE "
                + "LEFT JOIN IMOVEL IR ON IR.ID_IMOVEL = DP.ID_IMOVEL_REQUERENTE "
                + "LEFT JOIN PROFISSAO PP ON PP.ID_PROFISSAO = P.ID_PROFISSAO "
                + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA=D.ID_DIVIDA AND DDPE.DT_FINAL IS NULL "
                + "LEFT JOIN DIVIDA_PETICAO DPE on DPE.ID_PETICAO = DDPE.ID_PETICAO "
                + "INNER JOIN PESSOA PPP ON PPP.ID_PESSOA = D.ID_PESSOA  "
                + "LEFT JOIN ABREVIATURA AL ON L.ID_ABREVIATURA=AL.ID_ABREVIATURA "
                + "WHERE DDPE.ID_PETICAO IS NOT NULL AND DP.ID_PARCELAMENTO = " + Util.quotarStr(id_parcelamento) + " order by n_processo";

        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // An empty list goes back to exibirRelatorio, which shows the "no process found" alert.
        if (qry.getRowCount() == 0) {
            return lista;
        }
        
        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setInteressado(qry.getString("INTERESSADO"));
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setCidade(qry.getString("CIDADE"));
            // The CPF mask of 11 digits is applied to individuals and the CNPJ mask to 14-digit
            // numbers. For example, "12345678901" becomes "123.456.789-01".
            String cpf_cnpj = qry.getString("CPF_CNPJ");
            // The digit count is taken after stripping every non-digit, so an already punctuated
            // CNPJ still has 14 digits and gets the CNPJ mask. A null value is passed with the CPF
            // mask.
            tab.setCpf_cnpj(Util.mascarar(cpf_cnpj != null && cpf_cnpj.replaceAll("\\D", "").length() > 11
                    ? "##.###.###/####-##" : "###.###.###-##", cpf_cnpj));
            tab.setNumero(qry.getString("IMOVEL"));
            // Codes 0 and 7 both print as single, and any code outside 0–8 prints as an empty
            // string.
            switch (qry.getInt("EST_CIVIL")) {
                case 0:
                case 7:
                    tab.setEstado_civil("Solteiro(a)");
                    break;
                case 1:
                    tab.setEstado_civil("Casado(a)");
                    break;
                case 2:
                    tab.setEstado_civil("Viúvo(a)");
                    break;
                case 3:
                    tab.setEstado_civil("Desquitado(a)");
                    break;
                case 4:
                    tab.setEstado_civil("Divorciado(a)");
                    break;
                case 5:
                    tab.setEstado_civil("União Estável");
                    break;
                case 6:
                    tab.setEstado_civil("Outro");
                    break;
                case 8:
                    tab.setEstado_civil("Amasiado");
                    break;
                default:
                    tab.setEstado_civil("");
                    break;
            }
            tab.setProfissao(qry.getString("PROFISSAO").equals("") ? "" : qry.getString("PROFISSAO"));
            tab.setEndereco(qry.getString("ENDERECO"));
            tab.setRg_contribuinte(qry.getString("RG"));
            tab.setUf(qry.getString("UF"));
            // N_PROCESSO comes from the open petition, so each row's process number is the one
            // that orders the list.
            tab.setProcesso(qry.getString("N_PROCESSO"));
            tab.setExecutado(qry.getString("EXECUTADO"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * A bean read by JRBeanCollectionDataSource through its getters. Template field names must
     * match the property names these getters expose, such as cpf_cnpj for getCpf_cnpj and
     * rg_contribuinte for getRg_contribuinte. Renaming a getter breaks the matching template
     * field.
     */
    static public class Tabela implements Cloneable {

        public String processo;
        public String interessado;
        public String cpf_cnpj;
        public String estado_civil;
        public String profissao;
        public String bairro;
        public String cidade;
        public String numero;
        public String uf;
        public String endereco;
        public String rg_contribuinte;
        public String executado;

        public String getProcesso() {
            return this.processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getInteressado() {
            return this.interessado;
        }

        public void setInteressado(String interessado) {
            this.interessado = interessado;
        }

        public String getCpf_cnpj() {
            return this.cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getEstado_civil() {
            return this.estado_civil;
        }

        public void setEstado_civil(String estado_civil) {
            this.estado_civil = estado_civil;
        }

        public String getProfissao() {
            return this.profissao;
        }

        public void setProfissao(String profissao) {
            this.profissao = profissao;
        }

        public String getBairro() {
            return this.bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCidade() {
            return this.cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getNumero() {
            return this.numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getUf() {
            return this.uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public String getEndereco() {
            return this.endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getRg_contribuinte() {
            return this.rg_contribuinte;
        }

        public void setRg_contribuinte(String rg_contribuinte) {
            this.rg_contribuinte = rg_contribuinte;
        }

        public String getExecutado() {
            return executado;
        }

        public void setExecutado(String executado) {
            this.executado = executado;
        }

    }
}
