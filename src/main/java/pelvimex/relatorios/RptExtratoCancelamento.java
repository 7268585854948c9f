/*
 * Builds a cancellation statement report of debts with JasperReports, which is shown in a viewer,
 * sent to the printer or exported as PDF bytes. Both exibirRelatorio and anexarRelatorio first
 * read the organ's name and logo and the label for additional charges. They then call getRelatorio
 * to turn the SQL rows into Tabela beans, and fill the compiled template
 * extrato_cancelamento.jasper with those beans and parameters. getRelatorio runs one main query
 * for cancelled items plus one extra query per row for the amounts, all through the Acesso given
 * to the constructor.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptExtratoCancelamento {
    /**
     * Source of all database work: novaTransacao gives JDBC connections closed by
     * try-with-resources, and newQuery runs the report queries.
     */
    private Acesso acesso;
    /**
     * SQL fragment appended verbatim right after the WHERE clause of the main query, so it must
     * start with an operator such as AND.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Chooses the output of exibirRelatorio: true opens the viewer, false prints directly.
     */
    private Boolean ver_tela = true;

    /**
     * Stores the sort and filter arguments for a later exibirRelatorio call; no query runs here.
     */
    public RptExtratoCancelamento(Acesso acesso, String ordem, String pesquisa) {
        this.acesso = acesso;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
      
    }

    /**
     * Reads the header data, builds the rows and shows or prints the report; database and report
     * failures are reported through Util.erro.
     */
    public void exibirRelatorio() {
        String orgao = null;
            String sql = ""
                    + "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                      Util.quotarStr(Global.Orgao.id);
            ResultSet qry = null;
            byte[] logotipo_bytes = null;
            // If the organ query fails, orgao stays null and the logo stays an empty icon, so the
            // report still runs with a null organ name and no image.
            try (Connection c = acesso.novaTransacao()) {
                qry = c.createStatement().executeQuery(sql);
                qry.next();
                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
            } catch (Exception e) {
                Util.erro("Falha ao obter órgão.", e);
            }
            // An ImageIcon with no image returns null from getImage, which is what the brasao
            // parameter receives when no logo is stored.
            ImageIcon logotipo = new ImageIcon();
              if (logotipo_bytes != null) {
              logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
              }
       
        List lista = getRelatorio(ordem, pesquisa);
        // No matching rows means no report is opened and no message is shown here.
        if (lista.size() == 0) {
            return;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        // The encargos label comes from the organ's configuration only when additional-value
        // calculation is on; a missing row, a SQL error or the setting being off all fall back to
        // ENCARGOS. Example: txt_valor_adicional 'taxa extra' becomes 'TAXA EXTRA'.
        if (Global.calculo_valor_adicional) {
            try (Connection c = acesso.novaTransacao()) {
                sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
                qry = c.createStatement().executeQuery(sql);
                if (qry.next()) {
                    parametros.put("encargos", qry.getString(1).toUpperCase());
                } else {
                    parametros.put("encargos", "ENCARGOS");
                }
            } catch (SQLException ex) {
                parametros.put("encargos", "ENCARGOS");
            }
        } else {
            parametros.put("encargos", "ENCARGOS");
        }


        

        JasperPrint impressao = null;

        try {
            // The template is a compiled .jasper loaded from the classpath, so it is filled
            // directly without compiling; the parameter keys above must match the parameter names
            // declared in it.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_cancelamento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed, and the modal exclusion keeps the viewer usable while other modal
                // dialogs of the application are open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                // false skips the print dialog and sends the report straight to the default
                // printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }

    }

    /**
     * Runs the main cancellation query with pesquisa appended to its filter and returns one Tabela
     * per result row, in the ORDER BY order, or an empty list when nothing matches.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();

        // An empty pesquisa only raises a warning; the query below still runs with no extra filter
        // and returns every qualifying item.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

      // A row qualifies when the item or its debt has status 2 or the item carries a cancelled
      // amount. The petition joins are LEFT, so debts without a petition still appear with a null
      // protocol, and a debt tied to several petitions yields one row per distinct protocol;
      // DISTINCT only drops fully identical rows. DESCRICAO prefers the installment reason over
      // the general reason.
      String sql = " SELECT DISTINCT P.NOME AS DEVEDOR, P.ID_PESSOA, D.DT_CORRECAO,D.ID_DIVIDA,D.ID_EXERCICIO, D.INSCRICAO , \n"
            + " DT.DESCRICAO AS TRIBUTO, DI.ID_DIVIDA_ITEM, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_CANCELAMENTO, \n"
            + " DI.VL_MULTA, DI.VL_JUROS, DI.VL_PRINCIPAL + DI.VL_CORRECAO - DI.VL_CANCELAMENTO + \n"
            + " DI.VL_MULTA + DI.VL_JUROS AS VL_TOTAL, PE.EXECUCAO_PROTOCOLO, coalesce(M2.DESCRICAO, M.DESCRICAO) as DESCRICAO, \n"
            + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO, \n"
            + " DI.DT_CANCELAMENTO, D.DT_CANCELAMENTO AS D_CANCEL, DI.REQUERIMENTO_CANCELAMENTO, DI.OBS_CANCELAMENTO, D.MOTIVO_CANC \n"
            + " FROM DIVIDA D \n"
            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
            + " LEFT JOIN DIVIDA_MOTIVO M ON M.ID_MOTIVO = DI.ID_MOTIVO \n"
            + " LEFT JOIN DIVIDA_MOTIVO M2 ON M2.ID_MOTIVO = DI.ID_MOTIVO_PARC  \n"
            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
            + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
            + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
            + " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE \n"
            + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"
            + " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
            + " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
            + " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
            + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DPE ON DPE.ID_DIVIDA = D.ID_DIVIDA   \n"
            + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DPE.ID_PETICAO \n"
            + " WHERE ((DI.STATUS = 2 OR D.STATUS = 2) OR (DI.VL_CANCELAMENTO > 0))\n"
            + pesquisa + 
        " ORDER BY DI.DT_CANCELAMENTO, D.INSCRICAO, DI.DT_VENCIMENTO "
        ;
       System.out.println(sql) ;

        // Columns are read by name below, so the aliases DEVEDOR, TRIBUTO, ENDERECO and DESCRICAO
        // in the SELECT must stay as they are.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {

            // Principal and cancelled amount come from the main row, while correction, fine,
            // interest, COBRANCA_1 and total are fetched again below.
            int id_divida = qry.getInt("ID_DIVIDA");
            double vl_princ_origem = qry.getDouble("VL_PRINCIPAL");
            double vl_cancelado = qry.getDouble("VL_CANCELAMENTO");
            int parcela =  qry.getInt("PARCELA");

            Tabela tab = new Tabela();

            // Looks up the same installment of the same debt with status 2, and only its first row
            // is read. Example: an item with VL_CANCELAMENTO 50 whose installment has no status-2
            // row keeps its principal and cancelled amount but gets 0.00 for correction, fine,
            // interest, COBRANCA_1 and total.
            String sql_valores = " SELECT VL_CORRECAO, VL_MULTA, VL_JUROS, COBRANCA_1, VL_TOTAL "
                    + " FROM DIVIDA_ITEM "
                    + " WHERE ID_DIVIDA = " + id_divida + " AND PARCELA = " + parcela
                    + " AND STATUS = 2 ";
                    
            System.out.println(sql_valores);
            
            EddyDataSource.Query rs1 = acesso.newQuery(sql_valores);

            double vl_correcao = 0.00;
            double vl_multa = 0.00;
            double vl_juros = 0.00;
            double vl_total = 0.00;
            double cobranca_1 = 0.00;
            
            if (rs1.next()) {
                vl_correcao = rs1.getDouble("VL_CORRECAO");
                vl_multa = rs1.getDouble("VL_MULTA");
                vl_juros = rs1.getDouble("VL_JUROS");
                vl_total = rs1.getDouble("VL_TOTAL");
                cobranca_1 = rs1.getDouble("COBRANCA_1");
            }
            
            
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setN_divida(qry.getInt("ID_DIVIDA"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(vl_princ_origem);
            tab.setCorrecao(vl_correcao);
            tab.setMulta(vl_multa);
            tab.setJuros(vl_juros);
            tab.setCobranca_1(cobranca_1);
            // The total shown is the stored VL_TOTAL of the status-2 row, not the VL_TOTAL
            // computed in the main SELECT.
            tab.setVl_total(vl_total);            
            tab.setCancelado(vl_cancelado);
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            tab.setRequerimento(qry.getString("REQUERIMENTO_CANCELAMENTO"));
            // The cancellation date is stored as text already formatted by Util.parseSqlToBrDate,
            // so the template receives a string rather than a Date.
            tab.setDt_cancelado(Util.parseSqlToBrDate(qry.getDate("DT_CANCELAMENTO")));
            tab.setMotivo(qry.getString("DESCRICAO"));
            // The item's own cancellation note wins; when it is empty the debt-level MOTIVO_CANC
            // is used instead, and either one is uppercased.
            tab.setObs_cancelamento(qry.getString("OBS_CANCELAMENTO").isEmpty()? qry.getString("MOTIVO_CANC").toUpperCase() : qry.getString("OBS_CANCELAMENTO").toUpperCase());
                    
           

            // An empty protocol leaves both execution texts blank; otherwise the row gets the
            // fiscal execution notice and the protocol, e.g. protocol 123 gives 'EXECUÇÃO: 123'.
            if (qry.getString("EXECUCAO_PROTOCOLO").length() == 0) {
                tab.setTexto_execucao("");                
                tab.setExecucao(""); 
            } else {
                tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                tab.setExecucao("EXECUÇÃO: " + qry.getString("EXECUCAO_PROTOCOLO"));
            }




            lista.add(tab);

        }

        return lista;
    }
    
        /**
         * Builds the same report filtered to one process number. With exibe true it opens the
         * viewer and returns null; otherwise it returns the filled report as PDF bytes. Null is
         * also returned when no rows match or filling fails.
         */
        public byte[] anexarRelatorio(String processo, Boolean exibe) {
        String orgao = null;
            String sql = ""
                    + "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                      Util.quotarStr(Global.Orgao.id);
            ResultSet qry = null;
            byte[] logotipo_bytes = null;
            try (Connection c = acesso.novaTransacao()) {
                qry = c.createStatement().executeQuery(sql);
                qry.next();
                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
                // Here the statement and result set are closed explicitly before the connection is
                // closed by the try block.
                qry.getStatement().close();
                qry.close();
            } catch (SQLException e) {
                Util.erro("Falha ao obter órgão.", e);
            }
            ImageIcon logotipo = new ImageIcon();
            if (logotipo_bytes != null) {
              logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
            }
       
            // Filtra a pesquisa pelo número do processo informado.
            List lista = getRelatorio(ordem, " AND PE.N_PROCESSO = " + Util.quotarStr(Util.desmascarar("#######-##.####.#.##.####", processo)));
            
            // An unknown process number yields a null result, the same value returned after
            // showing the viewer, so callers cannot tell those cases apart by the return value.
            if (lista.isEmpty()) {
                return null;
            }

            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            Map parametros = new HashMap();
        
            parametros.put("orgao", orgao);
            parametros.put("brasao", logotipo.getImage());
            parametros.put("usuario", Global.Usuario.nome);
            
            // Same encargos rule as in exibirRelatorio: ENCARGOS when the setting is off, no
            // configuration row exists or the query fails.
            if (Global.calculo_valor_adicional) {
                try (Connection c = acesso.novaTransacao()) {
                    sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
                    qry = c.createStatement().executeQuery(sql);
                    if (qry.next()) {
                        parametros.put("encargos", qry.getString(1).toUpperCase());
                    } else {
                        parametros.put("encargos", "ENCARGOS");                 
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (SQLException ex) {
                    parametros.put("encargos", "ENCARGOS");                 
                }
            } else {
                parametros.put("encargos", "ENCARGOS");                 
            }

            // Viewing ends the method here; the PDF export below only runs when exibe is false.
            if (exibe) {
                
                try {
                    InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_cancelamento.jasper");
                    JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
                
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    viewer.setVisible(true);
                    
                    return null;
                } catch (JRException e) {        
                    Util.erro("Falha ao gerar relatório.", e);
                    return null;
                }
            }


            try {
                if (lista.isEmpty()) {
                    return null;
                }

                
                
                InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_cancelamento.jasper");
                JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
                           
                // Exports the filled print to an in-memory PDF rather than a file, so the caller
                // decides where the bytes go.
                return JasperExportManager.exportReportToPdf(impressao);
            } catch (JRException e) {        
                Util.erro("Falha ao gerar relatório.", e);
                return null;
            }
        }

    /**
     * Bean for one report row; JRBeanCollectionDataSource reads its values through the getters, so
     * a template field such as vl_total needs the matching getVl_total.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private java.util.Date dt_correcao;
        private int exercicio;
        private int n_divida;
        private String endereco_imovel;
        private String endereco_cobranca;
        private String inscricao;
        private String tributo;
        private String execucao;
        private String texto_execucao;
        /**
         * Holds the cancellation date as display text, unlike vencimento and dt_correcao, which
         * stay Date values.
         */
        private String dt_cancelado;
        private String requerimento;
        private String motivo;
        private int parcela;
        private Date vencimento;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double cobranca_1;
        /**
         * Taken from the status-2 installment row, so it can be 0.00 even when principal is not.
         */
        private double vl_total;
        private double cancelado;
        private String obs_cancelamento;

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public String getDevedor() {
            return devedor;
        }

        public java.util.Date getDt_correcao() {
            return dt_correcao;
        }

        public void setDt_correcao(java.util.Date dt_correcao) {
            this.dt_correcao = dt_correcao;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public int getN_divida() {
            return n_divida;
        }

        public void setN_divida(int n_divida) {
            this.n_divida = n_divida;
        }

        public String getEndereco_cobranca() {
            return endereco_cobranca;
        }

        public void setEndereco_cobranca(String endereco_cobranca) {
            this.endereco_cobranca = endereco_cobranca;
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

        public double getJuros() {
            return juros;
        }

        public void setJuros(double juros) {
            this.juros = juros;
        }

        public double getMulta() {
            return multa;
        }

        public void setMulta(double multa) {
            this.multa = multa;
        }

        public int getParcela() {
            return parcela;
        }

        /**
         * Takes an Integer and unboxes it into the int field, so passing null throws a
         * NullPointerException.
         */
        public void setParcela(Integer parcela) {
            this.parcela = parcela;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public Date getVencimento() {
            return vencimento;
        }

        public void setVencimento(Date vencimento) {
            this.vencimento = vencimento;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public String getTexto_execucao() {
            return texto_execucao;
        }

        public void setTexto_execucao(String texto_execucao) {
            this.texto_execucao = texto_execucao;
        }

        public double getCancelado() {
            return cancelado;
        }

        public void setCancelado(double cancelado) {
            this.cancelado = cancelado;
        }

        public String getDt_cancelado() {
            return dt_cancelado;
        }

        public void setDt_cancelado(String dt_cancelado) {
            this.dt_cancelado = dt_cancelado;
        }

        public String getRequerimento() {
            return requerimento;
        }

        public void setRequerimento(String requerimento) {
            this.requerimento = requerimento;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }
        
        public double getCobranca_1() {
            return cobranca_1;
        }

        public void setCobranca_1(double cobranca_1) {
            this.cobranca_1 = cobranca_1;
        }
        
        public String getObs_cancelamento() {
            return obs_cancelamento;
        }

        public void setObs_cancelamento(String obs_cancelamento) {
            this.obs_cancelamento = obs_cancelamento;
        }

        /**
         * Shallow copy through Object.clone: String and Date fields are shared with the original,
         * so mutating a copied Date changes both. Since Tabela is Cloneable the exception is not
         * expected and is rethrown unchecked.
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
