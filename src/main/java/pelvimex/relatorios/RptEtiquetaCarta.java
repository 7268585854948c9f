/*
 * Builds mailing-label data for open debts and fills one of two compiled JasperReports templates
 * with it. The constructor stores the filter fragments, the sort clause and the template choice,
 * then shows a progress dialog. exibirRelatorio calls getRelatorio, which runs one SQL query,
 * advances that dialog once per row and maps each row to a Tabela bean; JRBeanCollectionDataSource
 * reads these beans through their getters. The filled report is then shown in a JasperViewer or
 * sent to the printer. A separate private check compares the oldest unpaid installment of a debt
 * with diasAtraso.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEtiquetaCarta {

    private Acesso acesso;
    /**
     * Raw SQL text from the caller: pesquisa is spliced into the WHERE clause and pesquisa2 after
     * GROUP BY.
     */
    private String pesquisa,pesquisa2 = "";
    private String ordem = "";
    /**
     * Set to true in the constructor; it chooses between the on-screen viewer and direct printing.
     */
    private Boolean ver_tela;
    private DlgProgresso progress;
    /**
     * Threshold in days, read only by verificaPrimeiraParc.
     */
    private int diasAtraso;
    /**
     * When true, exibirRelatorio loads etiqueta_carta_fdf.jasper instead of etiqueta_carta.jasper.
     */
    private boolean fdf;

    public RptEtiquetaCarta(Dialog pai, Acesso a, String ordem, String pesquisa, String pesquisa2, int diasAtraso, boolean fdf) {
        
        this.ver_tela = true;
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.pesquisa2 = pesquisa2;
        this.diasAtraso = diasAtraso;
        
        // The dialog starts with a zero range, and getRelatorio later sets its maximum. Calling
        // paint with the dialog's own Graphics draws the label at once, before the query work
        // begins.
        this.progress = new DlgProgresso(pai, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.paint(progress.getGraphics());
        this.fdf = fdf;

    }

    public void exibirRelatorio() {
        // Passes the stored ordem and pesquisa; getRelatorio reads pesquisa2 from the field
        // itself.
        List lista = this.getRelatorio(this.ordem, this.pesquisa);

        // Each Tabela getter (contribuinte, endereco, cidade, cep, bairro) backs the report field
        // of the same name.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();

        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;

        InputStream input = null;
        try {
            if(this.fdf){
                input = this.getClass().getResourceAsStream("/pelvimex/jasper/etiqueta_carta_fdf.jasper");
            }
            else {
                input = this.getClass().getResourceAsStream("/pelvimex/jasper/etiqueta_carta.jasper");
            }

            // A missing template gives a null stream, so fillReport throws and control goes to the
            // catch below.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The progress dialog is closed once filling ends, before the report is shown or
            // printed.
            this.progress.dispose();
            if (this.ver_tela) {
                // Passing false stops the viewer's close from exiting the application.
                // APPLICATION_EXCLUDE lets the viewer take input while a modal dialog such as pai
                // is open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setAlwaysOnTop(true);
                viewer.setVisible(true);
            } else {
                this.progress.setVisible(false);
                // Sends the report to the default printer without a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Failures from loading, filling or showing end here with a message box and a console
            // line, and nothing is rethrown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar etiquetas!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar etiquetas. " + e);
        }
    }

    /**
     * The ordem and pesquisa parameters shadow the fields of the same name. pesquisa sits between
     * the subquery and AND D.STATUS=0, so it must be empty or a run of AND conditions ending in
     * whitespace. pesquisa2 follows GROUP BY, where a HAVING clause fits. ordem comes last and
     * must carry its own ORDER BY keyword when it is not empty.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        
        // Joining DIVIDA_ITEM gives one row per item, and DISTINCT with GROUP BY collapse these to
        // one row per debt. Address columns come from the property joined through
        // D.ID_IMOVEL_COBRANCA (aliases ending in C). coalesce(X.NOME || ' ', '') adds an
        // abbreviation and a space only when one exists: 'R.' with 'BRASIL' gives 'R. BRASIL', and
        // no abbreviation gives 'BRASIL'. The NOT IN subquery drops any debt that has a
        // DIVIDA_DIVIDA_PARCELAMENTO row with a null DT_TERMINO.
        String sql =
        "SELECT DISTINCT D.ID_PESSOA, D.ID_DIVIDA, D.INSCRICAO, TRIM(P.NOME) AS DEVEDOR, coalesce(AC.NOME || ' ', '') || LC.NOME AS ENDERECO, IC.NR_IMOVEL AS NUMERO,\n" +
        "coalesce(ABC.NOME || ' ', '') || BC.NOME AS BAIRRO, CC.NOME AS CIDADE, CC.UF, IC.CEP, IC.COMPLEMENTO\n" +
        "FROM DIVIDA D\n" +
        "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n" +
        "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n" +
        "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n" +
        "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n" +
        "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n" +
        "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE\n" +
        "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE\n" +
        "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n" +
        "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n" +
        "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n" +
        "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n" +
        "INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n" +
        "INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n" +
        "LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n" +
        "LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n" +
        "LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n" +
        "LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA\n" +
        "LEFT JOIN DIVIDA_DIVIDA_PETICAO DPE ON DPE.ID_DIVIDA = D.ID_DIVIDA AND DT_FINAL IS NULL\n" +
        "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DPE.ID_PETICAO\n" +
        "WHERE D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE DT_TERMINO IS NULL)\n" + pesquisa +
        "AND D.STATUS=0\n" + 
        "AND DI.STATUS = 0\n" + 
        "GROUP BY D.ID_PESSOA, D.ID_DIVIDA, D.INSCRICAO, P.NOME, AC.NOME, LC.NOME, IC.NR_IMOVEL,\n" +
        "ABC.NOME, BC.NOME, CC.NOME, CC.UF, IC.CEP, IC.COMPLEMENTO\n" + this.pesquisa2 + "\n" + ordem;
      
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The maximum equals the row count, so each pass of the loop below moves the bar one step.
        this.progress.setMaxProgress(qry.getRowCount());

        // With no rows the empty list is returned, and the report is then filled from an empty
        // source.
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {

            this.progress.setProgress(this.progress.getProgress() + 1);

            Tabela tab = new Tabela();

            tab.setContribuinte(qry.getString("DEVEDOR").toUpperCase());

            // The number is added only when positive: 'R. BRASIL' with 45 gives 'R. BRASIL, 45',
            // while 0 leaves 'R. BRASIL'.
            tab.setEndereco(qry.getString("ENDERECO").toUpperCase() + (qry.getInt("NUMERO")>0?(", " + qry.getInt("NUMERO")):""));

            // Only the city name is upper-cased; UF is used as stored, giving for example 'SAO
            // PAULO - SP'.
            tab.setCidade(qry.getString("CIDADE").toUpperCase() + " - " + qry.getString("UF"));

            tab.setCep(qry.getString("CEP"));
            tab.setBairro(qry.getString("BAIRRO").toUpperCase());

            lista.add(tab);
        }

        return lista;

    }

    // Retorna false quando a parcela em aberto mais antiga não passou de diasAtraso dias de vencida
    private boolean verificaPrimeiraParc(int id_divida) {
        // Selects the debt's unpaid item with the earliest due date and returns the gap between
        // today and that due date. id_divida is concatenated into the text.
        String sql
                = "SELECT CURRENT_DATE - DPI.DT_VENCIMENTO AS DIF_NPAGOS\n"
                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI\n"
                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n"
                + " WHERE DDP.ID_DIVIDA = " + id_divida + "\n"
                + " AND DPI.VL_PAGO=0\n"
                + " AND DP.STATUS=0\n"
                + " AND DPI.DT_PAGAMENTO IS NULL\n"
                + " ORDER BY DPI.DT_VENCIMENTO ASC\n"
                + " LIMIT 1";

        // try-with-resources closes the connection on every path, including the early returns.
        try (Connection c = acesso.novaTransacao()) {
            ResultSet qry = c.createStatement().executeQuery(sql);

            if (qry.next()) {
                // With diasAtraso 30, an item due 45 days ago passes (45 > 30) and the method
                // returns true; one due 30 days ago returns false.
                if (!(qry.getInt("DIF_NPAGOS") > this.diasAtraso)) {
                    return false;
                }
            } else {
                // When no unpaid item matches the filters, the result is true.
                return true;
            }

        } catch (Exception ex) {
            // SQL errors are rethrown unchecked, so callers get a RuntimeException, not a false
            // result.
            throw new RuntimeException(ex);
        }
        return true;
    }

    /**
     * Holds the lines of one label. The templates bind to these property names, so renaming a
     * getter means changing the .jasper fields as well.
     */
    public static class Tabela implements Cloneable {

        private String contribuinte, endereco, cidade, cep, bairro;

        public String getContribuinte() {
            return contribuinte;
        }

        public void setContribuinte(String contribuinte) {
            this.contribuinte = contribuinte;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        /**
         * Object.clone makes a shallow copy. Because the fields are immutable Strings, the copy
         * shares no mutable state. The checked exception is wrapped as unchecked.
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
