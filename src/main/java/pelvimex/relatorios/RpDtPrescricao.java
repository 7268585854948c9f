/*
 * Builds and shows a Jasper report of debts with their prescription dates. exibirRelatorio first
 * reads the name and logo of the current organ from CONTABIL_ORGAO. It then calls getRelatorio,
 * which turns each DIVIDA row joined to its PESSOA into a Tabela bean. Finally it fills the
 * compiled prescricao.jasper template with those beans and the orgao, brasao and usuario
 * parameters. The filter and ordering are raw SQL fragments given to the constructor. Errors at
 * each stage are reported through Util rather than thrown to the caller.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RpDtPrescricao {

    private Acesso acesso;
    private Connection c = null;
    private String ordem;
    private String where;

    /**
     * where is placed right after "WHERE " and ordem is appended straight after it. So where must
     * be a complete condition, and ordem must be empty or start with a space, e.g. where
     * "D.ID_PESSOA = 5" and ordem " ORDER BY P.NOME".
     */
    public RpDtPrescricao (Acesso acesso, String ordem, String where) {
        this.acesso = acesso;
        this.ordem = ordem;
        this.where = where;
    }

    public void exibirRelatorio() {

        String orgao = null;
        
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        byte[] logotipo_bytes = null;
        // The connection is closed by try-with-resources. Only the first row is read; if no row
        // matches, getString throws, the catch reports it, and orgao stays null, so the report is
        // still built with a blank organ name.
        try (Connection cnn = acesso.novaTransacao()) {
            ResultSet qry = cnn.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        }
        catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        
        // With no logo bytes the icon keeps no image, so getImage returns null and the brasao
        // parameter is null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = null;
        try{
            lista = getRelatorio();
        }catch(Exception e){
            Util.mensagemErro(e.toString());
        }
        // JRBeanCollectionDataSource reads each bean through its getters, so template field names
        // must match the Tabela property names such as nome, dt_prescricao and vl_total.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        try {
            // The template is loaded from the classpath. If it is absent, fillReport fails and the
            // catch below reports the error instead of opening a viewer.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/prescricao.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Passing false keeps the JVM running when the viewer is closed. APPLICATION_EXCLUDE
            // keeps the viewer usable while other modal dialogs of the application are open.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setVisible(true);
        }
        catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Opens a connection from acesso, reads every matching debt in the order given by ordem and
     * closes the connection. On SQLException the error is reported and the rows read so far are
     * returned, which may be an empty list.
     */
    public List getRelatorio(){
        List<Tabela> lista = new ArrayList<Tabela>();

        String sql = "SELECT P.NOME, D.ID_DIVIDA, D.INSCRICAO, D.DT_PRESCRICAO, D.VL_TOTAL"
                   + " FROM DIVIDA D INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"
                 + " WHERE "+this.where+""+this.ordem;
        // The full statement, including the where and ordem fragments, is written to standard
        // output.
        System.out.println(sql);
        try (Connection conn = acesso.getConexao()) {
            try (PreparedStatement stmt = conn.prepareStatement(sql);) {
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    Tabela tab = new Tabela();
                    tab.setNome(rs.getString("NOME"));
                    tab.setId(rs.getInt("ID_DIVIDA"));
                    tab.setDt_prescricao(rs.getDate("DT_PRESCRICAO"));
                    tab.setInscricao(rs.getString("INSCRICAO"));
                    // ResultSet.getDouble returns 0 for SQL NULL, and the value is autoboxed, so
                    // vl_total is never null for rows built here.
                    tab.setVl_total(rs.getDouble("VL_TOTAL"));

                    lista.add(tab);
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao obter dívidas.", ex);
        }
        return lista;
    }

    /**
     * One bean per debt row; the fields are public and are also reachable through the getter and
     * setter pairs that the report data source uses.
     */
    public static class Tabela implements Cloneable {

        public String nome;
        public int id;
        public String inscricao;
        public Date dt_prescricao;
        public Double vl_total;

        public Tabela(){

        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public Date getDt_prescricao() {
            return dt_prescricao;
        }

        public void setDt_prescricao(Date dt_prescricao) {
            this.dt_prescricao = dt_prescricao;
        }

        public Double getVl_total() {
            return vl_total;
        }

        public void setVl_total(Double vl_total) {
            this.vl_total = vl_total;
        }

    }

}
