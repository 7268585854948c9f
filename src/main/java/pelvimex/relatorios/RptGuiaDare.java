/*
 * Produces DARE payment slips for the petitions chosen by a caller-built SQL condition and shows
 * them on screen or prints them. `exibirRelatorio` reads the state coat of arms from the debt
 * configuration, then asks `getRelatorio` for the slips. `getRelatorio` gathers one bean per
 * distinct petition and debtor reached through debt certificates, then calls `Parcelado` to append
 * those reached through active instalment agreements. Every slip gets the current moment as both
 * issue and due date, a quantity of one, and the same value text given to the constructor. An
 * empty result stops with a warning and no report.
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

public class RptGuiaDare {
    private Acesso acesso;
    /**
     * Inserted as-is after WHERE in both queries, so it may use only aliases common to both, such
     * as D, DP, DT, P, I, BL, L, B and C. DC exists only in the first query and DPA, DDP and DPP
     * only in the second.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Copied unchanged into every slip's total; it is text and is never parsed or checked here.
     */
    private String valor;
    private Boolean ver_tela = true;

    private Dialog pai;

    public RptGuiaDare(Acesso a, String ordem, String pesquisa, String valor, Dialog pai) {
        this.acesso = a;
        this.ordem = ordem;
        this.valor = valor;
        this.pesquisa = pesquisa;

        this.pai = pai;
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT BRASAO_ESTADO FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        // The try-with-resources closes the connection. With no configuration row, `getBytes`
        // fails, the error is shown, and the report goes on without the coat of arms.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            logotipo_bytes = qry.getBytes(1);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();

        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista = getRelatorio(ordem, pesquisa);
        // Stopping here avoids opening an empty report; this is also what the user sees when both
        // queries failed or found nothing.
        if (lista.size() == 0) {
            Util.mensagemAlerta("O relatório esta vazio!");
            return;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("brasao", logotipo.getImage());

        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/guia_dare.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        // The warning does not stop the method; the queries still run with nothing after WHERE.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar a guia!");
        }
        // A new progress dialog opens on each call; only the first query advances it, and
        // `Parcelado` does not.
        DlgProgresso dlg = new DlgProgresso(pai);
        dlg.getLabel().setText("Gerando guias...");

        try {
            String sql = ""
                    + " SELECT DISTINCT DP.ID_PETICAO, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, P.TEL1, L.NOME ||', ' || I.NR_IMOVEL AS ENDERECO, B.NOME, C.NOME||', '||C.UF AS CIDADE"
                    + " FROM DIVIDA D"
                    + " INNER JOIN  DIVIDA_CERTIDAO DC ON DC.ID_DIVIDA = D.ID_DIVIDA"
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO"
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO"
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + "  INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL"
                    + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO"
                    + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE"
                    + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO  AND B.ID_CIDADE = BL.ID_CIDADE"
                    + " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE"
                    + " WHERE " + pesquisa
                    + " ORDER BY P.NOME, DP.ID_PETICAO";
            System.out.println(sql);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The maximum is set before the dialog is shown so the bar starts at the right scale.
            dlg.setMaxProgress(qry.getRowCount());
            dlg.setVisible(true);
            while (qry.next()) {
                Tabela tab = new Tabela();
                dlg.setProgress(dlg.getProgress() + 1);
                tab.setId_peticao(qry.getInt("ID_PETICAO"));
                tab.setContribuinte(qry.getString("DEVEDOR"));
                tab.setEndereco(qry.getString("ENDERECO"));
                // Issue date and due date are both set to the moment the bean is built.
                tab.setData(new Date());
                tab.setDt_vencimento(new Date());
                tab.setValor_total(valor);
                tab.setN_dare("140190042717065");
                tab.setCnpj_cpf(qry.getString("CPF_CNPJ"));
                tab.setTelefone(qry.getString("TEL1"));
                tab.setObservacao("");
                tab.setQtd(1);

                lista.add(tab);
            }
            // Instalment rows are added to the same list after the certificate rows. DISTINCT
            // works inside each query only, so a petition found by both queries yields two slips.
            // An exception in either query is reported, and the rows collected so far are still
            // returned.
            Parcelado(lista);

        } catch (Exception e) {
            Util.mensagemErro("Erro ao gerar as guias" + e);
        }
        return lista;
    }

    /**
     * Appends one bean per distinct petition and debtor linked to an instalment agreement whose
     * link has no end date, filled the same way as in `getRelatorio`. It reads the `pesquisa`
     * field rather than a parameter; `exibirRelatorio` passes that same field, so both queries use
     * the same condition. Any failure propagates to the caller's catch.
     */
    public void Parcelado(List lista) {
        String sql = ""
                + " SELECT DISTINCT DP.ID_PETICAO, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, P.TEL1, L.NOME ||', ' || I.NR_IMOVEL AS ENDERECO, B.NOME, C.NOME||', '||C.UF AS CIDADE"
                + " FROM DIVIDA_PARCELAMENTO DPA"
                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"
                + " INNER JOIN DIVIDA_PARCELAMENTO_PETICAO DPP ON DPP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO"
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPP.ID_PETICAO"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "
                + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE"
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE"
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE"
                + " WHERE  " + pesquisa
                + " ORDER BY P.NOME, DP.ID_PETICAO";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setId_peticao(qry.getInt("ID_PETICAO"));
            tab.setContribuinte(qry.getString("DEVEDOR"));
            tab.setEndereco(qry.getString("ENDERECO"));
            tab.setData(new Date());
            tab.setDt_vencimento(new Date());
            tab.setValor_total(valor);
            tab.setN_dare("140190042717065");
            tab.setCnpj_cpf(qry.getString("CPF_CNPJ"));
            tab.setTelefone(qry.getString("TEL1"));
            tab.setObservacao("");
            tab.setQtd(1);

            lista.add(tab);
        }

    }

    /**
     * A bean for the slip template's data source: the template reads its fields through these
     * getters by property name. The value is kept as text, and the dates are full `Date` objects.
     */
    public static class Tabela implements Cloneable {

        private String contribuinte, endereco, n_dare, observacao, telefone, valor_total, cnpj_cpf;
        private Date dt_vencimento, data;
        private int qtd, id_peticao;

        public String getContribuinte() {
            return contribuinte;
        }

        public void setContribuinte(String contribuinte) {
            this.contribuinte = contribuinte;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public Date getData() {
            return data;
        }

        public void setData(Date data) {
            this.data = data;
        }

        public int getQtd() {
            return qtd;
        }

        public void setQtd(int qtd) {
            this.qtd = qtd;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getN_dare() {
            return n_dare;
        }

        public void setN_dare(String n_dare) {
            this.n_dare = n_dare;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public String getTelefone() {
            return telefone;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }

        public String getValor_total() {
            return valor_total;
        }

        public void setValor_total(String valor_total) {
            this.valor_total = valor_total;
        }

        public String getCnpj_cpf() {
            return cnpj_cpf;
        }

        public void setCnpj_cpf(String cnpj_cpf) {
            this.cnpj_cpf = cnpj_cpf;
        }

        public int getId_peticao() {
            return id_peticao;
        }

        public void setId_peticao(int id_peticao) {
            this.id_peticao = id_peticao;
        }

        /**
         * Returns a shallow copy whose Date fields still point to the same objects as the
         * original. The catch does not run in practice, because the class implements `Cloneable`.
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
