/*
 * Builds a report that lists outstanding debt certificates (CDA) per debtor, fills a compiled
 * JasperReports template with them and shows or prints the result. The constructor prepares a
 * progress dialog. exibirRelatorio shows that dialog and reads the organ's name, logo and city
 * plus the attorney, chief and address data from the database. It then calls getRelatorio, which
 * turns each grouped row into a Tabela bean. Both methods share the progress dialog.
 * exibirRelatorio closes it on every path that reaches the report step or the empty-list message.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRelacaoCDA {

   /**
    * Supplies both the transactional connection used for the header data and the query helper used
    * by getRelatorio.
    */
   private Acesso acesso;
   /**
    * SQL condition text that getRelatorio places verbatim after WHERE, so it must be a valid
    * boolean expression over the aliases D, P and DI.
    */
   private String pesquisa = "";
   /**
    * True sends the filled report to an on-screen viewer; false sends it straight to the printer.
    */
   private Boolean ver_tela = true;
   private DlgProgresso progress;
   /**
    * Text handed to the report as its "pesquisa" parameter, kept separate from the SQL condition
    * held in pesquisa.
    */
   private String filtro;

   /**
    * Only sets up state. The dialog starts in indeterminate mode at minimum 0 and stays hidden
    * until exibirRelatorio runs.
    */
   public RptRelacaoCDA(Window parent, Acesso a, String pesquisa, String filtro) {
      this.acesso = a;
      this.pesquisa = pesquisa;
      progress = new DlgProgresso(parent);
      progress.setIndeterminado(true);
      progress.addWindowListener(new WindowAdapter() {
      });
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      this.filtro = filtro;
   }

   public void exibirRelatorio() {
      progress.setVisible(true);
      String orgao = "";
      String cidade = "";
      String procurador = "";
      String procurador_cargo = "";
      String chefe = "";
      String chefe_cargo = "";
      String uf = "";
      String rg_chefe = "";
      String cpf_chefe = "";
      int num_oab = 0;
      String linha1 = "";
      String linha2 = "";
      String linha3 = "";
      String linha4 = "";
      String sql = "SELECT O.NOME, O.LOGOTIPO, C.NOME, O.ID_CIDADE, C.UF \n"
              + "from CONTABIL_ORGAO O \n"
              + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"
              + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry2 = null;
      byte[] logotipo_bytes = null;
      // The connection closes when this block ends. Any failure is reported through Util.erro, and
      // the method then goes on with the empty defaults, with num_oab at 0.
      try (Connection cnn = acesso.novaTransacao()) {
         qry2 = cnn.createStatement().executeQuery(sql);
         qry2.next();
         orgao = qry2.getString(1);
         logotipo_bytes = qry2.getBytes(2);
         cidade = qry2.getString(3);
         qry2.getInt(4);
         uf = qry2.getString(5);
         qry2.getStatement().close();

         qry2 = cnn.createStatement().executeQuery(sql);
         sql = "SELECT DC.PROCURADOR, DC.TITULO_PROCURADOR, DC.NUM_OAB, DC.CHEFE, DC.TITULO_CHEFE,\n"
                 + " DC.PROCURADOR2, DC.TITULO_PROCURADOR2, DC.NUM_OAB2, DC.ASSINATURA_ADVOGADO,\n"
                 + " DC.ASSINATURA_PROCURADOR2, DC.ASSINATURA_CHEFE, DC.PORCENTAGEM_VALOR_HONORARIO,\n"
                 + " CO.ENDERECO, CO.BAIRRO, C.NOME, C.UF, CO.CEP, CO.CNPJ, CO.TELEFONE, CO.CPF_CHEFE, CO.RG_CHEFE \n"
                 + " FROM DIVIDA_CONFIGURACAO DC \n"
                 + " INNER JOIN CONTABIL_ORGAO CO ON (DC.ID_ORGAO = CO.ID_ORGAO)\n"
                 + " INNER JOIN CIDADE C ON (C.ID_CIDADE = CO.ID_CIDADE)\n"
                 + " WHERE DC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
         // Reads the first configuration row for the organ. Columns 20 and 21 are CO.CPF_CHEFE and
         // CO.RG_CHEFE, following the select order.
         qry2 = cnn.createStatement().executeQuery(sql);
         qry2.next();
         procurador = qry2.getString(1);
         procurador_cargo = qry2.getString(2);
         num_oab = qry2.getInt(3);
         chefe = qry2.getString(4);
         chefe_cargo = qry2.getString(5);
         rg_chefe = qry2.getString(21);
         cpf_chefe = qry2.getString(20);
         // The select list has only one NOME and one UF, both from CIDADE, so lookup by label gets
         // the city name and state.
         linha1 = qry2.getString("ENDERECO");
         linha2 = qry2.getString("BAIRRO");
         // With a null CEP the line ends in "CEP " with nothing after it; otherwise the digits are
         // masked as #####-###.
         linha3 = qry2.getString("NOME") + " - " + qry2.getString("UF") + " - CEP "
                 + (qry2.getObject("CEP") == null ? "" : Util.mascarar("#####-###", qry2.getString("CEP")));
         // Each of CNPJ and TELEFONE is masked only when not null, so a missing value leaves its
         // label followed by nothing.
         linha4
                 = "CNPJ: "
                 + (qry2.getObject("CNPJ") == null ? "" : Util.mascarar("##-###-###/####-##", qry2.getString("CNPJ")))
                 + " TELEFONE "
                 + (qry2.getObject("TELEFONE") == null ? "" : Util.mascarar("(##) ####-####", qry2.getString("TELEFONE")));

      } catch (Exception e) {
         Util.erro("Falha ao obter órgão.", e);
      }
      byte[] buffer = new byte[1024];
      InputStream is = getClass().getResourceAsStream("/img/Cabecalho-FDF.png");
      ByteArrayOutputStream out_brasao = new ByteArrayOutputStream();
      try {
         while (is.read(buffer) != -1) {
            out_brasao.write(buffer);
         }
      } catch (IOException ex) {
         Logger.getLogger(RptRelacaoCDA.class.getName()).log(Level.SEVERE, null, ex);
      }
      // With no stored logo the icon has no image, and the "brasao" parameter then carries null.
      javax.swing.ImageIcon logotipo = new javax.swing.ImageIcon();
      if (logotipo_bytes != null) {
         logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
      }
      Date data = new Date();
      String date = null;
      // Gives the day, the full month name in the default locale and a four-digit year, joined by
      // " de "; the text is upper-cased before it goes into the parameters.
      SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
      try {
         date = f.format(data);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      List lista = getRelatorio(pesquisa);

      // With no matching rows the user is told, the dialog is closed and no report is filled.
      if (lista.isEmpty()) {
         Util.mensagemInformacao("Não existem certidões para o devedor ou a data mencionada!");
         progress.dispose();

         return;
      }

      progress.setIndeterminado(true);
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
      Map parametros = new HashMap();
      parametros.put("orgao", orgao);
      parametros.put("brasao", logotipo.getImage());
      parametros.put("usuario", Global.Usuario.nome);
      parametros.put("chefe", chefe);
      parametros.put("chefe_cargo", chefe_cargo);
      parametros.put("cidade", cidade);
      parametros.put("uf", uf);
      parametros.put("num_oab", num_oab);
      parametros.put("procurador", procurador);
      parametros.put("procurador_cargo", procurador_cargo);
      parametros.put("cpf_chefe", "CPF: " + cpf_chefe);
      parametros.put("data", date.toUpperCase());
      // One specific febraban code gets a fixed set of four header lines; every other code uses
      // the address lines read from the database.
      if (Global.febraban.intValue() == 19659196) {
         parametros.put("linha1", "CNPJ: 00.000.000/0001-00 Inscrição Estatual: 000.000.000.000");
         parametros.put("linha2", "Avenida Exemplo, nº 100-Centro");
         parametros.put("linha3", "Cidade Exemplo - Estado Exemplo");
         parametros.put("linha4", "Autarquia Municipal - Lei Municipal nº. 3666/2010");
      } else {
         parametros.put("linha1", linha1);
         parametros.put("linha2", linha2);
         parametros.put("linha3", linha3);
         parametros.put("linha4", linha4);
      }
      parametros.put("pesquisa", filtro);

      JasperPrint impressao = null;
      InputStream input = null;

      try {
         // The compiled template is loaded from the classpath. The dialog is closed once filling
         // succeeds, before the viewer opens or printing starts.
         input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_certidao_pelvimex.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         progress.dispose();
         if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            // Keeps the viewer usable while other modal dialogs of the application are open.
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setVisible(true);
         } else {
            // false means printing begins without a printer selection dialog.
            JasperPrintManager.printReport(impressao, false);
         }
      } catch (Exception e) {
         Util.erro("Falha ao gerar relatório.", e);

      }
   }

   /**
    * Runs the query and returns one Tabela per grouped row. Each group is a CDA number, debtor,
    * CDA date and inscription, and only active debts and items are counted. The total is the sum
    * of VL_TOTAL minus VL_PAGO. For example, two items of one CDA with totals 100 and 50 and
    * payments 30 and 0 give 120.
    */
   public List getRelatorio(String pesquisa) {
      List lista = new ArrayList();
      String sql = "SELECT P.NOME AS DEVEDOR, DI.N_CDA, DI.DT_CDA, D.INSCRICAO, SUM(DI.VL_TOTAL - DI.VL_PAGO) AS VL_TOTAL\n"
              + " FROM DIVIDA D\n"
              + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
              + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
              + " WHERE " + pesquisa + " AND (D.STATUS = 0 AND DI.STATUS = 0)\n"
              + " AND DI.N_CDA IS NOT NULL\n"
              + " GROUP BY DI.N_CDA, P.NOME, DI.DT_CDA, D.INSCRICAO\n"
              + " ORDER BY DI.N_CDA, P.NOME";
      System.out.println(sql);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      while (qry.next()) {
         Tabela tab = new Tabela();
         // Bumps the shared dialog by one per row.
         progress.setProgress(progress.getProgress() + 1);
         tab.setDevedor(qry.getString("DEVEDOR"));
         tab.setInscricao(qry.getString("INSCRICAO"));
         tab.setVl_total(qry.getDouble("VL_TOTAL"));
         // The date goes through Util.brToJavaDate, and any hyphens in the result are replaced
         // with slashes.
         tab.setDt_inscricao_cda(Util.brToJavaDate(qry.getString("DT_CDA")).replace("-", "/"));
         tab.setCda(qry.getString("N_CDA"));
         lista.add(tab);
      }
      return lista;
   }

   /**
    * Bean read by JRBeanCollectionDataSource through its getters. Report field names must
    * therefore match the property names devedor, inscricao, vl_total, cda and dt_inscricao_cda.
    */
   public static class Tabela implements Cloneable {

      private String devedor;
      private String inscricao;
      private double vl_total;
      private String cda;
      private String dt_inscricao_cda;
      
      public String getDevedor() {
         return devedor;
      }
      
      public void setDevedor(String devedor) {
         this.devedor = devedor;
      }

      public String getInscricao() {
         return inscricao;
      }

      public void setInscricao(String inscricao) {
         this.inscricao = inscricao;
      }

      public double getVl_total() {
         return vl_total;
      }
      
      public void setVl_total(double vl_total) {
         this.vl_total = vl_total;
      }

      public String getCda() {
         return cda;
      }

      public void setCda(String cda) {
         this.cda = cda;
      }

      public String getDt_inscricao_cda() {
         return dt_inscricao_cda;
      }

      public void setDt_inscricao_cda(String dt_inscricao_cda) {
         this.dt_inscricao_cda = dt_inscricao_cda;
      }
      
      /**
       * Returns a shallow copy made by Object.clone. Because the class implements Cloneable, the
       * checked exception is only rethrown as a RuntimeException.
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
