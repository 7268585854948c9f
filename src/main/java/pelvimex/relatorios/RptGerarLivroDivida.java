/*
 * Builds the register book of open debts for one exercise year and shows it on screen or sends it
 * to the printer. The constructor opens the progress dialog and a transaction connection `c`.
 * `exibirRelatorio` then reads the body's name and logo over `c`, asks `getRelatorio` for one
 * `Tabela` bean per debt, and picks the charges label. After that it closes `c` and fills the
 * compiled `livro.jasper` template. When `gerar` is true, `getRelatorio` also writes a book number
 * and a page number back to every listed debt, ten debts per page, in the order the rows come
 * back.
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
import java.sql.SQLException;
import java.sql.PreparedStatement;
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

public class RptGerarLivroDivida {
    private Acesso acesso;
    private String exercicio;
    private String ordem;
    private String campo_livro;
    /**
     * Chooses between the on-screen viewer (true) and printing straight away; nothing in this
     * class sets it to false.
     */
    private Boolean ver_tela = true;
    /**
     * When true, building the list also numbers the book pages in the DIVIDA table, so running the
     * report has a lasting effect on the data.
     */
    private Boolean gerar;
    private DlgProgresso progress;
    /**
     * Opened in the constructor and closed near the end of `exibirRelatorio`, so each instance
     * serves one report.
     */
    private Connection c = null;

    /**
     * The progress dialog appears as soon as the object is built, before any query runs, and its
     * maximum is set later from the row count.
     */
    public RptGerarLivroDivida(Dialog pai, Acesso a, String exercicio, String ordem, String campo_livro, boolean gerar) {
        this.acesso = a;
        this.exercicio = exercicio;
        this.ordem = ordem;
        this.campo_livro = campo_livro;
        this.gerar = gerar;

        progress = new DlgProgresso(pai, 0, 0);
        this.c = acesso.novaTransacao();

        progress.getLabel().setText("Preparando Livro...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting directly draws the label at once, while the calling thread goes on running
        // queries.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            qry = c.createStatement().executeQuery(sql);
            // The result of `next()` is not checked: with no row for the body, `getString` fails,
            // the error is shown, and `orgao` stays null in the report parameters.
            qry.next();
            orgao = qry.getString(1);

            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();

        // With no stored logo the icon stays empty, so the `brasao` parameter receives a null
        // image.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista = null;
        try {
            // A query failure here only shows a message and leaves `lista` null.
            lista = getRelatorio();
        } catch (Exception e) {
            Util.mensagemErro(e.toString());
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        // The charges label comes from the configuration, in upper case, only when the
        // additional-value calculation is on. For example, a stored value of "taxa extra" becomes
        // "TAXA EXTRA". Otherwise, and on no row, a null column or an SQL error, "ENCARGOS" is
        // used.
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
        try {
            // Closing must follow the last query on `c`; a failure while closing is ignored.
            c.close();
        } catch (SQLException ex) {
        }
        JasperPrint impressao = null;
        try {
            // The compiled template is read from the classpath and filled with the parameters and
            // the bean list.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/livro.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog is removed once the fill succeeds, before the viewer opens or
            // printing starts.
            progress.dispose();

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application modality keeps it usable while a modal
                // dialog of the program is open.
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

    /**
     * Returns one `Tabela` per open debt of the chosen year, with its item amounts summed.
     * Principal and total are net of principal already paid. For example, items with principal 100
     * and 50 and 30 paid give `VL_PRINCIPAL` 120. `ordem` is appended after GROUP BY exactly as
     * given, so it must be a complete clause or empty. A non-numeric `exercicio` throws
     * `NumberFormatException` before any query runs.
     */
    public List getRelatorio() throws SQLException {
        List lista = new ArrayList();
        int count = 0;
        int pagina = 1;
        String sql = ""
                + "SELECT DISTINCT P.ID_PESSOA, P.NOME AS DEVEDOR, D.INSCRICAO, D.LIVRO, D.PAGINA,\n"
                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO,\n"
                + " D.ID_EXERCICIO,  DT.DESCRICAO AS TRIBUTO, D.ID_DIVIDA,\n"
                + " SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO) AS VL_PRINCIPAL, SUM(DI.VL_CORRECAO) AS VL_CORRECAO,\n"
                + " SUM(DI.VL_MULTA) AS VL_MULTA, SUM(DI.VL_JUROS) AS VL_JUROS, SUM(DI.COBRANCA_1) AS COBRANCA_1, (SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO)) AS VL_TOTAL\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"
                + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n"
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE  \n"
                + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA  \n"
                + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA  \n"
                + " WHERE D.ID_EXERCICIO = " + Integer.parseInt(exercicio) + "\n"
                + " AND D.STATUS = 0\n"
                + " AND DI.STATUS = 0\n"
                + " GROUP BY P.ID_PESSOA, DEVEDOR, D.INSCRICAO, ENDERECO, D.ID_EXERCICIO,\n"
                + " TRIBUTO, D.ID_DIVIDA, D.LIVRO, D.PAGINA\n "
                + ordem + "";
        // Rows are read through `acesso.newQuery`, not through `c`.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The bar advances one step per row read, reaching its maximum at the last debt.
        progress.setMaxProgress(qry.getRowCount());
        while (qry.next()) {
            progress.setProgress(progress.getProgress()+1);
            Tabela tab = new Tabela();
            count=count+1;
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setId_divida(qry.getInt("ID_DIVIDA"));
            tab.setEndereco(qry.getString("ENDERECO"));
            tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            tab.setTipo_divida(qry.getString("TRIBUTO"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
            tab.setVl_multa(qry.getDouble("VL_MULTA"));
            tab.setVl_juros(qry.getDouble("VL_JUROS"));
            tab.setCobranca_1(qry.getDouble("COBRANCA_1"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            // Every bean gets the same book number, taken from `campo_livro`, which must be
            // numeric.
            tab.setLivro(Integer.parseInt(campo_livro));
            lista.add(tab);

            if (gerar == true) {
                // dez dívidas por página do livro
                if (count > 10) {
                    pagina = pagina + 1;
                    count = 1;
                }

                    String sql_pagina = ""
                    + "UPDATE DIVIDA SET PAGINA = ?, LIVRO = ?"
                    + " WHERE ID_DIVIDA = ?"
                    + " AND ID_EXERCICIO = ?";

                    // Each debt is updated and committed on its own, so pages already written are
                    // kept even if a later row fails. The row order from `ordem` decides which
                    // page each debt lands on.
                    PreparedStatement st = acesso.getConexao().prepareStatement(sql_pagina);
                    st.setInt(1, pagina);
                    st.setInt(2, Integer.parseInt(campo_livro));
                    st.setInt(3, qry.getInt("ID_DIVIDA"));
                    st.setInt(4, Integer.parseInt(exercicio));
                    st.executeUpdate();
                    acesso.getConexao().commit();
                    st.close();
            }

        }
        return lista;
    }

    /**
     * A bean for the report's data source: template fields are read through these getters by
     * property name, so renaming a getter breaks the matching field in the template.
     */
    public static class Tabela implements Cloneable {

        private String devedor,endereco,inscricao;
        private int id_divida;
        private String tipo_divida;
        private double vl_principal;
        private double vl_juros;
        private double cobranca_1;
        private double vl_correcao;
        private double vl_multa;
        private double vl_total;
        private int id_exercicio;
        private int livro;

        public int getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public int getLivro() {
            return livro;
        }

        public void setLivro(int livro) {
            this.livro = livro;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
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

        public double getCobranca_1() {
            return cobranca_1;
        }

        public void setCobranca_1(double cobranca_1) {
            this.cobranca_1 = cobranca_1;
        }

        /**
         * Returns a shallow copy; the fields are primitives and Strings, so the copy can be
         * changed without touching the original. Because the class implements `Cloneable`, the
         * catch does not run in practice.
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
