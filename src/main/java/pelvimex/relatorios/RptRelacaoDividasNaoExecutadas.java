/*
 * Builds a report of outstanding debts and unpaid installment-agreement items, then shows it in a
 * viewer or sends it to the printer. The constructor stores SQL filter fragments that getRelatorio
 * splices into a two-branch UNION query. exibirRelatorio first reads the organ's name and logo,
 * then calls getRelatorio to turn each result row into a Tabela bean. It then sets the header
 * parameters and fills the compiled Jasper layout with those beans. Tabela's property names are
 * the link between the query columns and the report fields.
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRelacaoDividasNaoExecutadas {

    private Acesso acesso;
    /**
     * Each of these strings is pasted verbatim into the WHERE clause of getRelatorio, so it must
     * be empty or a fragment that continues the clause, such as one starting with AND.
     */
    private String pesquisaNome = "";
    /**
     * Chooses between the interactive viewer and direct printing in exibirRelatorio; no shown code
     * changes it from true.
     */
    private Boolean ver_tela    = true;
    private String dt_vencimento;
    private String exercicio;
    private String dt_naoExecutarDiv;
    private String dt_naoExecutarPar;

    /**
     * The search fragment reaches both UNION branches. dt_naoExecutarDiv and exercicio filter only
     * the debt branch, while dt_naoExecutarPar and dt_vencimento filter only the installment
     * branch.
     */
    public RptRelacaoDividasNaoExecutadas(Acesso a, String pesquisa, String dt_vencimento, String exercicio, String dt_naoExecutarDiv, String dt_naoExecutarPar) {
       acesso         = a;
       pesquisaNome   = pesquisa;
       this.dt_vencimento   = dt_vencimento;
       this.exercicio       = exercicio;
       this.dt_naoExecutarDiv = dt_naoExecutarDiv;
       this.dt_naoExecutarPar = dt_naoExecutarPar;
    }

    public void exibirRelatorio () {
       // obter brasao e nome do órgão para colocar no cabeçalho do relatório
       String   orgao = null;
       String   sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
       ResultSet qry = null;
       byte[]   logotipo_bytes = null;
       // The connection is closed by try-with-resources. On failure the error is reported, but the
       // report still proceeds with a null organ name and no logo.
       try (Connection c = acesso.novaTransacao()) {
          qry   = c.createStatement().executeQuery(sql);
          // The result of next() is not checked; if no organ row matches, the following getString
          // throws and the catch above reports it.
          qry.next();
          orgao = qry.getString(1);
          logotipo_bytes = qry.getBytes(2);
       } catch (Exception e) {
           Util.erro("Falha ao obter órgão.", e);
       }
       // An empty icon is kept when there is no logo, so the brasao parameter receives a null
       // image instead of failing.
       ImageIcon  logotipo = new ImageIcon();
       if (logotipo_bytes != null) {
         logotipo.setImage( Toolkit.getDefaultToolkit().createImage(logotipo_bytes) );
       }

       // obter as dívidas para preenchimento do relatório
       List lista = getRelatorio(pesquisaNome);
       // An empty list means getRelatorio has already alerted the user, so no report is built.
       if ( lista.isEmpty() ) {
           return;
       }

       // Converte lista para DataSource;
       JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista,false);
       // montar parâmetros para enviar ao relatório
       Map parametros = new HashMap();
       parametros.put("orgao", orgao);
       parametros.put("brasao", logotipo.getImage());
       parametros.put("usuario", Global.Usuario.nome);
       // The label for additional charges is the configured text in upper case. It falls back to
       // ENCARGOS when the feature flag is off, no configuration row exists, the column is null,
       // or the query fails.
       if(Global.calculo_valor_adicional ){
         try (Connection c = acesso.novaTransacao()) {
           // letras maiusculas
           sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
           qry = c.createStatement().executeQuery(sql);
           if ( qry.next() ) {
              String encargos = qry.getString(1);
              parametros.put("encargos", encargos != null ? encargos.toUpperCase() : "ENCARGOS");
           }
           else {
              parametros.put("encargos", "ENCARGOS");
           }
         } catch( SQLException ex ) {
             parametros.put("encargos", "ENCARGOS");
         }
       }
       else {
         parametros.put("encargos", "ENCARGOS");
       }
       // passar dados para relatorio jasper
       JasperPrint impressao = null;
       try {
        // ler relatório a partir do arquivo
        InputStream  input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_nao_executadas.jasper");
        // preencher relatório
        impressao = JasperFillManager.fillReport(input, parametros, ds);
        // verificar opção de mostrar relatório em tela
        if ( ver_tela ) {
           JasperViewer viewer = new JasperViewer(impressao, false );
           // Excluding the viewer from application modality keeps it usable while a modal dialog
           // is open elsewhere in the program.
           viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
           viewer.setVisible(true);
        }
        else {
           // The false argument prints straight to the default printer without showing a print
           // dialog.
           JasperPrintManager.printReport(impressao, false);
        }

       } catch (Exception e) {
          e.printStackTrace();
          Util.erro("Falha ao gerar relatório.", e);
       }

    } // exibirRelatorio

    public List getRelatorio(String pesquisa){
        List             lista = new ArrayList();
        String           sql   = null;
        // Branch one selects open debts with status 0, skipping any that belong to an installment
        // agreement without an end date or to a petition without a final date. Branch two selects
        // installment items that are unpaid, have status 0 and a nonzero total, and belong to an
        // agreement not tied to an open petition. Both branches return the same 15 columns in the
        // same order, as UNION ALL requires. CODIGO is the debt id in branch one and the agreement
        // id in branch two. In branch two, EXERCICIO is the year of the agreement date. ORDER BY 2
        // sorts the combined rows by person name.
        sql = " SELECT D.ID_DIVIDA AS CODIGO, P.NOME, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.COBRANCA_1 AS COBRANCA_1, DI.VL_TOTAL, DT.DESCRICAO AS TIPO, DI.PARCELA, D.ID_EXERCICIO AS EXERCICIO, DI.DT_VENCIMENTO, "
             + " DI.VL_PAGO, D.DT_NAO_EXECUTAR, 'Dívida em Aberto' AS TIPO_DIVIDA "
             + "FROM DIVIDA D "
             + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
             + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
             + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
             + " WHERE D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE DT_TERMINO IS NULL) AND D.ID_DIVIDA NOT IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PETICAO WHERE DT_FINAL IS NULL) "
             + " AND D.STATUS = 0 " + pesquisaNome + dt_naoExecutarDiv + exercicio + " UNION ALL "
             + " SELECT DISTINCT DP.ID_PARCELAMENTO AS CODIGO, P.NOME, DPI.VL_PRINCIPAL, DPI.VL_CORRECAO, "
             + " DPI.VL_MULTA, DPI.VL_JUROS, 0 as COBRANCA_1, DPI.VL_TOTAL, 'DIVIDA PARCELADA' AS TIPO, DPI.PARCELA, "
             + " CAST(EXTRACT(YEAR FROM DP.DT_PARCELAMENTO) AS INTEGER) AS EXERCICIO, DPI.DT_VENCIMENTO, "
             + " DPI.VL_PAGO, DP.DT_NAO_EXECUTAR, 'Dívida Parcelada' AS TIPO_DIVIDA "
             + " FROM DIVIDA_PARCELAMENTO_ITEM  DPI "
             + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA"
             + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA "
             + " WHERE DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PARCELAMENTO_PETICAO WHERE DT_FINAL IS NULL) "
             + " AND DPI.DT_PAGAMENTO IS NULL "
             + " AND DPI.STATUS = 0 "
             + " AND DPI.VL_TOTAL <> 0 "
             + pesquisaNome + dt_naoExecutarPar + dt_vencimento
             + " ORDER BY 2 ";
        EddyDataSource.Query qry = acesso.newQuery( sql );
        // An empty result alerts the user and returns the empty list, which makes exibirRelatorio
        // return without a report.
        if (qry.getRowCount() == 0) {
            Util.mensagemAlerta("O relatório esta vazio!");
            return lista;
        }
        while(qry.next()){
           Tabela tab = new Tabela();
           tab.setDevedor   ( qry.getString("NOME") );
           tab.setExercicio ( qry.getInt("EXERCICIO") );
           // The same field holds a debt id or an agreement id, depending on which branch produced
           // the row; tipo_divida tells them apart.
           tab.setN_divida  ( qry.getInt("CODIGO") );
           tab.setTributo   ( qry.getString("TIPO") );
           tab.setParcela   ( qry.getInt("PARCELA") );
           tab.setVencimento( qry.getDate("DT_VENCIMENTO") );
           tab.setPrincipal ( qry.getDouble("VL_PRINCIPAL") );
           tab.setCorrecao  ( qry.getDouble("VL_CORRECAO") );
           tab.setMulta     ( qry.getDouble("VL_MULTA") );
           tab.setJuros     ( qry.getDouble("VL_JUROS") );
           // Installment rows always carry 0 here because branch two selects a literal 0 for
           // COBRANCA_1.
           tab.setCobranca_1( qry.getDouble("COBRANCA_1"));
           tab.setVl_total  ( qry.getDouble("VL_TOTAL") );
           tab.setVl_pago   ( qry.getDouble("VL_PAGO") );
           tab.setTipo_divida( qry.getString("TIPO_DIVIDA") );
           lista.add(tab);
        }
        return lista;
    }

    /**
     * @function Essa classe contem os campos do Ralatório Jasper sobre uma dívida
     * Obs.: Os campos da tabela devem ter os mesmo nomes para o relatório jasper olhar
     * e preencher o relatório.
     */
    public static class Tabela implements Cloneable{
       private String devedor;
       private int    exercicio;
       /**
        * Read together with tipo_divida, since the number comes from different tables in the two
        * query branches.
        */
       private int    n_divida;
       private String tributo;
       private int    parcela;
       private Date   vencimento;
       private double principal;
       private double correcao;
       private double multa;
       private double juros;
       private double cobranca_1;
       private double vl_total;
       private double vl_pago;
       private double guia; //SEMPRE 0, SÓ PARA NÃO DAR ERRO NO RELATÓRIO
       private String tipo_divida;


        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
        }

        public double getGuia() {
            return guia;
        }
        public void setGuia(double guia) {
            this.guia = guia;
        }
       
        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

       public double getCorrecao() {
           return correcao;
       }
       public void setCorrecao(double correcao) {
           this.correcao = correcao;
       }
       public String getDevedor() {
           return devedor;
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
       * The Integer is unboxed on assignment, so passing null would throw NullPointerException;
       * getRelatorio passes an int that is autoboxed.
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

      public double getCobranca_1() {
          return cobranca_1;
      }

      public void setCobranca_1(double cobranca_1) {
          this.cobranca_1 = cobranca_1;
      }


      /**
       * Returns a shallow copy made by Object.clone, so the copy and the original share the same
       * Date instance. Because the class implements Cloneable, the checked exception is only
       * rethrown as unchecked to satisfy the compiler.
       */
      public Tabela clonar () {
         try {
            return (Tabela) this.clone();
         }
         catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
         }
      }
    } // class tabela
}// class RptRelacaoDividasNaoExecutadas
