/*
 * Builds address labels for every person with a debt in one exercicio and fills the
 * etiqueta_contribuinte.jasper template with them. The constructor records the exercise and the
 * sort columns and shows a progress dialog. exibirRelatorio calls getRelatorio, which runs one
 * query, steps the dialog per row and turns each row into a Tabela bean for
 * JRBeanCollectionDataSource. The result then opens in a JasperViewer or goes straight to the
 * printer.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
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

public class RptEtiquetaContribuinte {

    private Acesso acesso;
    private String ordem = "";
    /**
     * Set to true in the constructor; it chooses between the viewer and direct printing.
     */
    private Boolean ver_tela;
    private DlgProgresso progress;
    /**
     * Matched against D.ID_EXERCICIO and concatenated into the SQL as a number.
     */
    private int exercicio = 0;
    
    public RptEtiquetaContribuinte(Dialog pai, Acesso a, String ordem, int exercicio) {
        
        this.ver_tela = true;        
        acesso = a;
        this.ordem = ordem;
        this.exercicio = exercicio;
        
        // The dialog starts with a zero range, and getRelatorio sets the maximum to the row count.
        // paint draws the label right away, before the query runs.
        this.progress = new DlgProgresso(pai, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.paint(progress.getGraphics());
        
    }

    public void exibirRelatorio() {
        List lista = this.getRelatorio();

        // Each Tabela getter backs the report field of the same name.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();

        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;

        try {
            
            InputStream input =this.getClass().getResourceAsStream("/pelvimex/jasper/etiqueta_contribuinte.jasper"); 

            // A missing template gives a null stream, so fillReport throws into the catch below.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            this.progress.dispose();
            if (this.ver_tela) {
                // false stops the viewer's close from exiting the application. APPLICATION_EXCLUDE
                // lets the viewer be used while a modal dialog is open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else { 
                this.progress.setVisible(false);
                // Prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Every failure ends here with a message box and a console line, and nothing is
            // rethrown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar etiquetas!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar etiquetas. " + e);
        }
    }

    /**
     * ordem is appended after ' ORDER BY ', so it must be a non-empty column list. An empty value
     * leaves the keyword with nothing after it, and the query fails.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        // The address comes from the property in D.ID_IMOVEL. The inner joins keep only debts
        // whose property has neighbourhood, street and city rows. Because P.ID_PESSOA is in the
        // DISTINCT list, a person with two different addresses gets two labels. Each CASE adds the
        // abbreviation and a space only when one exists.
        String sql = "SELECT DISTINCT P.ID_PESSOA, P.NOME AS CONTRIBUINTE, I.NR_IMOVEL AS NUMERO, I.CEP, C.NOME AS CIDADE, C.UF, \n"
                + "CASE WHEN A.NOME IS NULL THEN L.NOME ELSE A.NOME ||' '|| L.NOME END AS ENDERECO,\n"
                + "CASE WHEN BI.ID_ABREVIATURA IS NOT NULL THEN AB.NOME ||' '|| BI.NOME ELSE BI.NOME END AS BAIRRO\n"
                + "FROM DIVIDA D\n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                + "INNER JOIN BAIRRO_LOGRADOURO B ON B.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN BAIRRO BI ON BI.ID_BAIRRO = B.ID_BAIRRO AND BI.ID_CIDADE = B.ID_CIDADE \n"
                + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = B.ID_LOGRADOURO AND L.ID_CIDADE = B.ID_CIDADE\n"
                + "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE \n"
                + "LEFT JOIN ABREVIATURA A ON A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA AB ON AB.ID_ABREVIATURA = BI.ID_ABREVIATURA \n"
                + "WHERE D.ID_EXERCICIO = " + this.exercicio
                + " ORDER BY " + ordem;
        
        System.out.println(sql);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The maximum equals the row count, so each loop pass advances the bar one step.
        this.progress.setMaxProgress(qry.getRowCount());

        // With no rows the empty list is returned, and the template is filled from an empty
        // source.
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {

            this.progress.setProgress(this.progress.getProgress() + 1);

            Tabela tab = new Tabela();

            tab.setContribuinte(qry.getString("CONTRIBUINTE").toUpperCase());

            // The number is always added and the street is not upper-cased: 'Rua X' with 0 gives
            // 'Rua X, Nº0'.
            tab.setEndereco(qry.getString("ENDERECO") + ", Nº" + qry.getInt("NUMERO"));

            // The city is used as stored, with no upper-casing, for example 'Campinas - SP'.
            tab.setCidade(qry.getString("CIDADE") + " - " + qry.getString("UF"));

            tab.setCep(qry.getString("CEP"));
            tab.setBairro(qry.getString("BAIRRO").toUpperCase());

            lista.add(tab);
        }

        return lista;

    }

    
    /**
     * Holds the lines of one label. The template binds to these property names, so a rename must
     * be made in the .jasper file too.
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
         * Object.clone makes a shallow copy that shares only immutable Strings. The checked
         * exception is wrapped as unchecked.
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
