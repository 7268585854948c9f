/*
 * Builds a report of unpaid installments from active installment agreements, fills it into a
 * compiled JasperReports template and shows it in a viewer or sends it to the printer. The
 * constructor opens a progress dialog. exibirRelatorio reads the organisation's name and logo,
 * then calls getRelatorio, which advances that same dialog once per agreement. getRelatorio runs
 * one query for the matching agreements and, for each agreement, two more: one for debtor and
 * address data and one for pending installments. Each installment becomes one Tabela bean, copied
 * with clonar so that every row keeps its own installment values while sharing the debtor fields.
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

public class RptCartaCobrancaParc {

    /**
     * Supplies the JDBC transaction used for the organisation lookup, the query objects used by
     * getRelatorio, and the reconnect that exibirRelatorio always runs at the end.
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor, sized by getRelatorio from the agreement count, and
     * disposed in exibirRelatorio once the report is filled.
     */
    private DlgProgresso progress;
    private String texto;
    /**
     * Raw SQL fragments appended verbatim after the agreement query's WHERE clause, pesquisa first
     * and then ordem, so each must carry its own leading space and keywords such as AND or ORDER
     * BY.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Private and never reassigned within this class, so exibirRelatorio always takes the
     * on-screen viewer branch.
     */
    private Boolean ver_tela = true;
    /**
     * Picks the template: 1 and 2 each map to a .jasper resource, and any other value leaves the
     * template stream null.
     */
    private int modelo;
    /**
     * SQL fragment appended to the installment query just before its ORDER BY; an empty string
     * adds nothing, and a non-empty one must end in whitespace or it runs into the ORDER BY
     * keyword.
     */
    private String venct;

    public RptCartaCobrancaParc(Dialog pai, Acesso a, String ordem, String pesquisa, String texto, int modelo, String venct) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        // The dialog is shown before any query runs, so the user sees feedback while the blocking
        // database work happens on the calling thread.
        this.progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate paint so the label text appears before the calling thread goes on to
        // the slow queries.
        progress.paint(progress.getGraphics());
        this.texto = texto;
        this.modelo = modelo;
        this.venct = venct;
    }

    /**
     * Gathers the header data, builds the rows, fills the chosen template and presents the result;
     * failures are reported through Util.erro rather than thrown, and the finally block reconnects
     * acesso whatever happened.
     */
    public void exibirRelatorio() {
        try {
            String orgao = null;
            String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = null;
            byte[] logotipo_bytes = null;
            try (Connection c = acesso.novaTransacao()) {
                qry = c.createStatement().executeQuery(sql);
                // The boolean from next() is not checked; if no organisation row exists, the
                // following getString fails inside this try, the error is reported and orgao stays
                // null with no logo bytes.
                qry.next();
                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
            } catch (Exception e) {
                Util.erro("Falha ao obter órgão.", e);
            }
            // With no logo bytes the icon has no image, so the brasao parameter passed to the
            // template is null.
            ImageIcon logotipo = new javax.swing.ImageIcon();
            if (logotipo_bytes != null) {
                logotipo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
            }
            List lista = this.getRelatorio(this.ordem, this.pesquisa);
            // The data source reads each Tabela through its getters, so template field names must
            // match the bean property names.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("brasao", logotipo.getImage());
            parametros.put("texto", this.texto);
            JasperPrint impressao = null;
            InputStream input = null;
            try {
                if (modelo == 1) {
                    input = getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_parc_1.jasper");
                } else if (modelo == 2) {
                    input = getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_parc_2.jasper");
                }

                impressao = JasperFillManager.fillReport(input, parametros, ds);
                // The dialog is disposed only after fillReport returns, so it stays up during both
                // row building and filling.
                progress.dispose();
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    // Excludes the viewer from application-modal blocking so it stays usable even
                    // though it was opened from a modal parent dialog.
                    viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório.", e);
            }
        } finally {
            // Runs even when an earlier step failed, so the access object is left reconnected
            // after every call.
            acesso.reconectar();
        }
    }

    /**
     * Returns one Tabela per pending installment, grouped by agreement in the order set by ordem
     * and sorted by due date within each agreement. It returns an empty list when no agreement
     * matches.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();

        // An empty filter only produces a warning; the query still runs with no extra condition.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }


        // Selects agreements with STATUS 0 that have at least one item with VL_PAGO 0 and no
        // payment date, joined to debts only through links whose DT_TERMINO is null. The text ends
        // with a space so that pesquisa can follow directly.
        String sql_geral = "\n"
                + "SELECT DISTINCT DP.ID_PARCELAMENTO, P.NOME \n"
                + "FROM DIVIDA_PARCELAMENTO DP \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO \n"
                + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL \n"
                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "WHERE  DP.STATUS = 0 \n"
                + "AND DPI.VL_PAGO = 0 \n"
                + "AND DT_PAGAMENTO IS NULL "
                + pesquisa
                + ordem;

        System.out.println(sql_geral);
        EddyDataSource.Query qry_parc = acesso.newQuery(sql_geral);
        // The maximum equals the number of agreement rows, and the loop adds one per row, so the
        // bar reaches its end exactly when the loop finishes.
        progress.setMaxProgress(qry_parc.getRowCount());

        // Returning here leaves the list empty, and the caller then fills the template with no
        // rows.
        if (qry_parc.getRowCount() == 0) {
            return lista;
        }

        while (qry_parc.next()) {
            Tabela tab = new Tabela();
            int id_parcelamento = qry_parc.getInt("ID_PARCELAMENTO");
            progress.setProgress(progress.getProgress() + 1);
            // LIMIT 1 keeps a single row when an agreement links several debts. IC joins on the
            // same D.ID_IMOVEL as I, so the _C columns come from that same property. The inner
            // joins on property, street and requester mean an agreement missing any of them yields
            // no row.
            String sql_end = "\n"
                    + "SELECT DISTINCT P.NOME AS DEVEDOR,D.INSCRICAO,P.CPF_CNPJ,P.RG, PR.NOME AS REQUERENTE,  "
                    + "DP.ID_PARCELAMENTO,DT_PARCELAMENTO, \n"
                    + "coalesce(A.NOME || ' ', '') || L.NOME AS LOGRADOURO, I.NR_IMOVEL AS NUMERO, "
                    + "coalesce(AB.NOME || ' ', '') || B.NOME AS BAIRRO, C.NOME AS CIDADE,\n"
                    + "C.UF, I.CEP ,I.QUADRA, I.LOTE, I.COMPLEMENTO,\n"
                    + "coalesce(AC.NOME || ' ', '') || LC.NOME AS LOGRADOURO_C, IC.NR_IMOVEL AS NUMERO_C, "
                    + "coalesce(ABC.NOME || ' ', '') || BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C,\n"
                    + "CC.UF AS UF_C, IC.CEP AS CEP_C , IC.COMPLEMENTO AS COMPLEMENTO_C\n"
                    + "FROM DIVIDA_PARCELAMENTO DP\n"
                    + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL\n"
                    + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA \n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA\n"
                    + "INNER JOIN PESSOA PR ON PR.ID_PESSOA=DP.ID_REQUERENTE\n"
                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                    + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE\n"
                    + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE\n"
                    + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
                    + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                    + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                    + "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                    + "INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + "LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + "LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + "LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n"
                    + "LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA\n"
                    + "WHERE DP.ID_PARCELAMENTO = " + id_parcelamento
                    + "\nLIMIT 1";
            System.out.println(sql_end);
            EddyDataSource.Query qry = acesso.newQuery(sql_end);

            // With no row the bean keeps its empty-string defaults, and id_parcelamento stays 0
            // because it is set only inside this branch.
            if (qry.next()) {
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setRequerente(qry.getString("REQUERENTE"));
                tab.setCpf(qry.getString("CPF_CNPJ"));
                tab.setRg(qry.getString("RG"));
                tab.setId_parcelamento(id_parcelamento);
                tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));
                tab.setLogradouro(qry.getString("LOGRADOURO"));
                tab.setNumero(qry.getString("NUMERO"));
                tab.setQuadra(qry.getString("QUADRA"));
                tab.setLote(qry.getString("LOTE"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setComplemento(qry.getString("COMPLEMENTO"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setUf(qry.getString("UF"));
                tab.setCep(qry.getString("CEP"));
                tab.setLogradouro_c(qry.getString("LOGRADOURO_C"));
                tab.setNumero_c(qry.getString("NUMERO_C"));
                tab.setBairro_c(qry.getString("BAIRRO_C"));
                tab.setComplemento_c(qry.getString("COMPLEMENTO_C"));
                tab.setCidade_c(qry.getString("CIDADE_C"));
                tab.setUf_c(qry.getString("UF_C"));
                tab.setCep_c(qry.getString("CEP_C"));
            }
            // Lists this agreement's items with VL_PAGO 0, STATUS not 1 or 2 and no payment date,
            // ordered by due date. An agreement with no such item adds no rows, even though its
            // address query ran.
            String sql_ = "SELECT DISTINCT DP.ID_PARCELAMENTO,DPI.DT_VENCIMENTO,DPI.PARCELA, DPI.VL_TOTAL \n"
                    + "FROM DIVIDA_PARCELAMENTO DP \n"
                    + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO \n"
                    + "WHERE  DP.ID_PARCELAMENTO = " + id_parcelamento
                    + "\n"
                    + "AND DPI.VL_PAGO = 0 AND DPI.STATUS NOT IN (2, 1)\n"
                    + "AND DT_PAGAMENTO IS NULL " + (venct.equals("") ? "" : venct)
                    + "ORDER BY DT_VENCIMENTO";
            System.out.println(sql_);
            EddyDataSource.Query qry_ = acesso.newQuery(sql_);
            while (qry_.next()) {
                // Only the installment fields change between iterations; the debtor and address
                // fields set above carry over unchanged through each clone.
                tab.setDt_vencimento(qry_.getDate("DT_VENCIMENTO"));
                tab.setParcela(qry_.getInt("PARCELA"));
                tab.setVl_parcela(qry_.getDouble("VL_TOTAL"));
                // Correction, fine and interest are fixed at zero, so the total equals the
                // installment value: VL_TOTAL 150.00 gives vl_parcela 150.00, vl_total 150.00 and
                // 0 for the other three.
                tab.setVl_correcao(0d);
                tab.setVl_multa(0d);
                tab.setVl_juros(0d);
                tab.setVl_total(qry_.getDouble("VL_TOTAL"));
                // The list holds this reference, so the copy made next is what the loop mutates;
                // without it every entry would be the same object, showing the last installment's
                // values.
                lista.add(tab);
                // next installment starts from a copy carrying the same debtor/address data
                tab = tab.clonar();
            }
        }
        return lista;
    }

    /**
     * Row bean for the report. Its String fields default to empty strings until set, though
     * setters fed from query columns may store null.
     */
    public static class Tabela implements Cloneable {

        private String devedor = "";
        private String inscricao = "";
        private String requerente = "";
        private String cpf = "";
        private String rg = "";
        private String logradouro = "";
        private String numero = "";
        private String quadra = "";
        private String lote = "";
        private String bairro = "";
        private String complemento = "";
        private String cidade = "";
        private String uf = "";
        private String cep = "";
        private String logradouro_c = "";
        private String numero_c = "";
        private String bairro_c = "";
        private String complemento_c = "";
        private String cidade_c = "";
        private String uf_c = "";
        private String cep_c = "";
        /**
         * Stays 0 when the address query returns no row, because only that branch sets it.
         */
        private int id_parcelamento = 0;
        private Date dt_parcelamento = null;
        private int parcela = 0;
        private Date dt_vencimento = null;
        /**
         * Plain doubles copied from VL_TOTAL, so no rounding or scale is applied here.
         */
        private double vl_parcela = 0;
        private double vl_correcao = 0;
        private double vl_multa = 0;
        private double vl_juros = 0;
        private double vl_total = 0;
        /**
         * Never written by getRelatorio, so it keeps its empty default unless other code calls
         * setExecucao.
         */
        private String execucao = "";

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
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

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getBairro_c() {
            return bairro_c;
        }

        public void setBairro_c(String bairro_c) {
            this.bairro_c = bairro_c;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getComplemento_c() {
            return complemento_c;
        }

        public void setComplemento_c(String complemento_c) {
            this.complemento_c = complemento_c;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getCep_c() {
            return cep_c;
        }

        public void setCep_c(String cep_c) {
            this.cep_c = cep_c;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getCidade_c() {
            return cidade_c;
        }

        public void setCidade_c(String cidade_c) {
            this.cidade_c = cidade_c;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public Date getDt_parcelamento() {
            return dt_parcelamento;
        }

        public void setDt_parcelamento(Date dt_parcelamento) {
            this.dt_parcelamento = dt_parcelamento;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }

        public void setLogradouro_c(String logradouro_c) {
            this.logradouro_c = logradouro_c;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getNumero_c() {
            return numero_c;
        }

        public void setNumero_c(String numero_c) {
            this.numero_c = numero_c;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getQuadra() {
            return quadra;
        }

        public void setQuadra(String quadra) {
            this.quadra = quadra;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public String getUf_c() {
            return uf_c;
        }

        public void setUf_c(String uf_c) {
            this.uf_c = uf_c;
        }

        public double getVl_parcela() {
            return vl_parcela;
        }

        public void setVl_parcela(double vl_parcela) {
            this.vl_parcela = vl_parcela;
        }

        /**
         * Object.clone makes a shallow copy. Strings are immutable, but both copies share the same
         * Date instances, so mutating a Date in place would affect both rows. Because Tabela
         * implements Cloneable the checked exception is not expected, and it is wrapped as
         * unchecked only to satisfy the compiler.
         */
        public Tabela clonar() {
            try {
                    return (Tabela)this.clone();
            } catch (CloneNotSupportedException ex) {
                    throw new RuntimeException(ex);
            }
        }

    }
}
