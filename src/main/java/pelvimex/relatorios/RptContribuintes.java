/*
 * Builds a list of taxpayers with debts in one exercise, with their documents and formatted
 * address, and shows it in a Jasper viewer or prints it. The constructor stores the caller's ORDER
 * BY text and the exercise, and opens a progress dialog. exibirRelatorio reads the organ name and
 * logo, then calls getRelatorio to turn each query row into a Tabela bean, and fills the template
 * from those beans. getRelatorio sets the progress maximum to the row count and advances it once
 * per row.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptContribuintes {

    private Acesso acesso;
    /**
     * Text appended after ORDER BY in the query, so it must be a valid column list for that
     * select, such as CONTRIBUINTE or P.NOME.
     */
    private String cmd = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private int exercicio;

    public RptContribuintes(Dialog pai, Acesso acessoSistema, String order, int exercicio) {
        
        acesso = acessoSistema;
        this.exercicio = exercicio;
        this.cmd = order;
        
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
        
    }

    public void exibirRelatorio() {

        String orgao = null;

        // This query filters by the current organ's id. If no row comes back, reading it throws,
        // the error is shown and orgao stays null.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // When the organ has no stored logo, the icon stays empty and the "brasao" parameter gets
        // no image from it.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(cmd);
        // The bean data source reads each template field through Tabela's getters, so field names
        // in the template must match id, nome, rg, cpf and endereco.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());

        parametros.put("usuario", pelvimex.Global.Usuario.nome);

        JasperPrint impressao = null;

        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/contribuintes.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The progress dialog closes once the fill finishes, before the viewer opens or
            // printing starts; if the fill throws, it stays open.
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);;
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
     * Produces one Tabela per distinct result row, so a person with properties at two addresses
     * yields two entries.
     */
    public List getRelatorio(String order) {

        List lista = new ArrayList();
        
        // The inner joins to district, street and city leave out properties lacking any of them.
        // The CASE expressions put the abbreviation before the street or district name only when
        // one exists.
        String sql = 
                "SELECT DISTINCT P.ID_PESSOA, P.NOME AS CONTRIBUINTE, I.NR_IMOVEL, C.NOME AS CIDADE, C.UF,\n" +
                "CASE WHEN A.NOME IS NULL THEN L.NOME ELSE A.NOME ||' '|| L.NOME END AS ENDERECO,\n" +
                "CASE WHEN BI.ID_ABREVIATURA IS NOT NULL THEN AB.NOME ||' '|| BI.NOME ELSE BI.NOME END AS BAIRRO,\n" +
                "I.COMPLEMENTO, P.CPF_CNPJ, P.RG\n" +
                "FROM DIVIDA D\n" +
                "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n" +
                "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n" +
                "INNER JOIN BAIRRO_LOGRADOURO B ON B.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n" +
                "INNER JOIN BAIRRO BI ON BI.ID_BAIRRO = B.ID_BAIRRO AND BI.ID_CIDADE = B.ID_CIDADE \n" +
                "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = B.ID_LOGRADOURO AND L.ID_CIDADE = B.ID_CIDADE\n" +
                "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n" +
                "LEFT JOIN ABREVIATURA A ON A.ID_ABREVIATURA = L.ID_ABREVIATURA\n" +
                "LEFT JOIN ABREVIATURA AB ON AB.ID_ABREVIATURA = BI.ID_ABREVIATURA\n" +
                "WHERE D.ID_EXERCICIO = " + exercicio + 
                " ORDER BY " + order;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        // The maximum is set to the row count so that each loop pass below moves the bar one step;
        // with zero rows, the empty list is returned before the loop.
        progress.setMaxProgress(qry.getRowCount());
        
        if(qry.getRowCount() == 0) return lista;

        while (qry.next()) {

            progress.setProgress(progress.getProgress() + 1);
            
            Tabela tab = new Tabela();

            tab.setId(qry.getInt("ID_PESSOA"));
            tab.setNome(qry.getString("CONTRIBUINTE"));
            tab.setRg(qry.getString("RG"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            
            // Only an empty street text yields a blank address. Otherwise the parts are joined as
            // street, number - district - city/state, for example "R Alfa, 10 - Centro -
            // Cidade/SP".
            if("".equals(qry.getString("ENDERECO"))) {
                tab.setEndereco("");
            }else{
                tab.setEndereco(qry.getString("ENDERECO")+", "+qry.getString("NR_IMOVEL")+" - "+qry.getString("BAIRRO")+" - "+qry.getString("CIDADE")+"/"+qry.getString("UF"));
            }

            lista.add(tab);

        }

        return lista;

    }

    /**
     * Report bean for one row. It is an inner class, so each instance belongs to an enclosing
     * RptContribuintes, and the report reads it only through the getters.
     */
    public class Tabela {

        private Integer id;
        private String nome;
        private String rg;
        private String cpf;
        private String endereco;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }
        
        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

    }

}
