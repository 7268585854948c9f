/*
 * Builds a Jasper listing of debt installment agreements with their original value, amnesty value,
 * paid amount and open amount, filtered by a caller-supplied SQL condition. The constructor opens
 * a progress dialog at once. getRelatorio sets the dialog's maximum to the query's row count and
 * advances it per row, and exibirRelatorio disposes it either when no rows come back or after the
 * report is filled. exibirRelatorio also reads the organ name and logo, then fills a classpath
 * template with the rows and the title and shows it in a viewer. One organ, matched by its name in
 * Global.nome_orgao, gets a different origin and total calculation.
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

public class RptRelaParcelaAnistia {
  private Acesso acesso;
  private String pesquisa = "";
  private String titulo = "";
  private String ordem = "";
  private String cidade = "";
  /**
   * Never changed from true, so the viewer branch is the one that runs.
   */
  private Boolean ver_tela = true;
  /**
   * Created and shown by the constructor and used by both methods; it is disposed only in
   * exibirRelatorio.
   */
  private DlgProgresso progress;
  public String obs;
  /**
   * Upper-cased and copied into the tipoAnistia of every row.
   */
  private String tipoAnistia;

  /**
   * The progress dialog is already showing when the constructor returns, so a caller must follow
   * with exibirRelatorio, the only place it is disposed. The explicit paint call draws the label
   * right away instead of waiting for the event queue.
   */
  public RptRelaParcelaAnistia(Dialog pai, Acesso acesso, String pesquisa, String titulo, String tipoAnistia)
  {
    this.acesso = acesso;
    this.pesquisa = pesquisa;
    // Both bounds start at 0; the maximum is set in getRelatorio once the row count is known.
    progress = new DlgProgresso(pai, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.paint(progress.getGraphics());
    this.titulo = titulo;
    this.tipoAnistia = tipoAnistia;

  }

  /**
   * A failed organ lookup shows an error but does not stop the report; the organ and logo are then
   * null.
   */
  public void exibirRelatorio() {
    String orgao = null;
    final String sql = "select O.NOME, O.LOGOTIPO, C.NOME AS CIDADE \n" +
                        "from CONTABIL_ORGAO O\n" +
                        "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE\n" +
                        "where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = null;
    byte[] logotipo_bytes = null;
    try (Connection c = acesso.novaTransacao()) {
      qry = c.createStatement().executeQuery(sql);
      qry.next();
      orgao = qry.getString(1);
      // The left join means an organ without a CIDADE row still returns its name and logo, with
      // the city null.
      cidade = qry.getString(3);
      logotipo_bytes = qry.getBytes(2);
    } catch (final Exception e) {
      Util.erro("Falha ao obter órgão.", e);
    }

    final ImageIcon logotipo = new ImageIcon();
    if (logotipo_bytes != null) {
      logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
    }

    // Passes the fields, so the condition given to the constructor becomes the WHERE clause.
    final java.util.List lista = getRelatorio(ordem, pesquisa);
     // With no rows the dialog is closed here, since nothing else would dispose it.
     if (lista.size() == 0) {
       progress.dispose();
      return;
    }
    final JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    final Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("brasao", logotipo.getImage());
    parametros.put("usuario", Global.Usuario.nome);
    parametros.put("titulo", titulo);

    JasperPrint impressao = null;
    try {
      final InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_parcela_anistia.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      // Disposed before display so the progress window does not remain over the viewer.
      progress.dispose();
      if(ver_tela)
      {
        // The false argument keeps the application alive when the viewer is closed.
        final JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        viewer.setVisible(true);

      }
      else {
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
        
      }
    } catch (final Exception e) {
      Util.erro("Falha ao gerar relatório.", e);
      return;
      }
    }

  /**
   * Runs the agreement query and maps each row to a Tabela, advancing the progress bar once per
   * row. The parameter pesquisa shadows the field and supplies the WHERE text. An empty value only
   * triggers a warning before the query is built.
   */
  public java.util.List getRelatorio(String ordem, String pesquisa) {
    final List lista = new ArrayList();
    if (pesquisa.equals("")) {
      pesquisa = "";
      Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
    }

    // pesquisa is inserted directly after WHERE, so it must be a complete condition. Agreements
    // with STATUS 1 are excluded, and only debt links without DT_TERMINO count. VL_ORIGEM sums the
    // original debt items linked to the agreement, ANISTIA sums all its installment items and
    // VL_PAGO sums only those with STATUS 3. DISTINCT and GROUP BY collapse the join with
    // DIVIDA_PARCELAMENTO_ITEM to one row per agreement and debtor.
    final String sql = "SELECT DISTINCT DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, \n"
        + " (SELECT SUM(VL_TOTAL) FROM DIVIDA_ITEM\n"
        + " WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = DP.ID_PARCELAMENTO)) AS VL_ORIGEM,\n"
        + " (SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DP.ID_PARCELAMENTO) AS ANISTIA,\n"
        + " (SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND STATUS = 3) AS VL_PAGO, P.ID_PESSOA AS ID_DEVEDOR, P.NOME AS NOME_DEVEDOR\n"
        + " FROM DIVIDA_PARCELAMENTO DP\n"
        + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
        + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL\n"
        + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA\n"
        + " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO\n"
        + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO\n"
        + " WHERE "+pesquisa+" AND DP.STATUS <> 1 \n"
        + " GROUP BY ID_DEVEDOR, NOME_DEVEDOR, DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO\n"
        + " ORDER BY DP.DT_PARCELAMENTO, DP.ID_PARCELAMENTO";

    final EddyDataSource.Query qry = acesso.newQuery(sql);
    // The maximum is set before iterating, so each increment below fills a known fraction of the
    // bar.
    progress.setMaxProgress(qry.getRowCount());
    int qtdParc = 0;

    // An empty result returns the empty list, which exibirRelatorio turns into an early exit.
    if (qry.getRowCount() == 0) {
      return lista;
    }
    while (qry.next()) {
      progress.setProgress(progress.getProgress() + 1);

      final Tabela tab = new Tabela();
      tab.setIdParcelamento(qry.getString("ID_PARCELAMENTO"));
      tab.setData(Util.parseSqlToBrDate(qry.getString("DT_PARCELAMENTO")));
      tab.setValorOrigem(qry.getDouble("VL_ORIGEM"));
      tab.setAnistia(qry.getDouble("ANISTIA"));
      // For the one organ whose name equals this literal, origin and total come from the open
      // balance of the latest other agreement over the same debts, but only when that balance
      // exceeds ANISTIA. Example: a balance of 1500 with ANISTIA 1000 gives an origin of 1500 and
      // a total of 500. A balance of 800 keeps the origin and uses VL_ORIGEM minus ANISTIA. If
      // sql2 yields no row, valorTotal stays 0.
      if(Global.nome_orgao.equals("CENTRO UNIVERSITARIO DE FRANCA - UNIFACEF")){

        // saldo em aberto do parcelamento mais recente das mesmas dívidas, exceto o atual
        String sql2 = "SELECT SUM(VL_TOTAL - VL_PAGO) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO IN "
            + "(SELECT DISTINCT MAX(ID_PARCELAMENTO) FROM DIVIDA_DIVIDA_PARCELAMENTO "
            + "WHERE ID_DIVIDA IN (SELECT DISTINCT DP.ID_DIVIDA\n"
            + " FROM DIVIDA_DIVIDA_PARCELAMENTO DP\n"
            + " WHERE ID_PARCELAMENTO = "+qry.getString("ID_PARCELAMENTO")+") AND ID_PARCELAMENTO <>"+qry.getString("ID_PARCELAMENTO")+")";

        EddyDataSource.Query qry2 = acesso.newQuery(sql2);

        if(qry2.next()){

          if(qry2.getDouble(1) > qry.getDouble("ANISTIA")){
            tab.setValorOrigem(qry2.getDouble(1));
            tab.setValorTotal(qry2.getDouble(1) - qry.getDouble("ANISTIA"));
          }else{
            tab.setValorTotal(qry.getDouble("VL_ORIGEM") - qry.getDouble("ANISTIA"));
          }

        }
      }else{
        // Example: VL_ORIGEM 2000 and ANISTIA 1200 give a total of 800.
        tab.setValorTotal(qry.getDouble("VL_ORIGEM") - qry.getDouble("ANISTIA"));
      }
      tab.setValorPago(qry.getDouble("VL_PAGO"));
      // The open amount is the agreement value minus what was paid in STATUS 3 items, e.g. 1200 -
      // 400 = 800.
      tab.setVl_aberto((qry.getDouble("ANISTIA")) - qry.getDouble("VL_PAGO"));
      tab.setIdDevedor(qry.getString("ID_DEVEDOR"));
      tab.setNomeDevedor(qry.getString("NOME_DEVEDOR"));
      tab.setTipoAnistia(tipoAnistia.toUpperCase());
      // Reads the field rather than the parameter, so the raw condition text becomes the period
      // label.
      tab.setPeriodo(this.pesquisa);
      // Post-increment: the first row gets 0 and the second 1, so this is a zero-based row index
      // rather than a count of installments.
      tab.setQtdParc(qtdParc++);
      lista.add(tab);
    }

    return lista;
  }

  /**
   * Bean rows for the Jasper data source; each getter backs the report field with the same
   * property name.
   */
  public static class Tabela {
    String idParcelamento;
    String data;
    String exercicio;
    String tipoDivida;
    double valorOrigem;
    double anistia;
    double valorTotal;
    double valorPago;
    String tipoAnistia;
    String periodo;
    String idDevedor;
    String nomeDevedor;
    double vl_aberto;
    double vl_taxas;
    private int qtdParc;

    public double getVl_taxas() {
      return vl_taxas;
    }

    public void setVl_taxas(double vl_taxas) {
      this.vl_taxas = vl_taxas;
    }

    public double getAnistia() {
      return anistia;
    }

    public void setAnistia(double anistia) {
      this.anistia = anistia;
    }

    public String getData() {
      return data;
    }

    public void setData(final String data) {
      this.data = data;
    }

    public String getExercicio() {
      return exercicio;
    }

    public void setExercicio(final String exercicio) {
      this.exercicio = exercicio;
    }

    public String getIdDevedor() {
      return idDevedor;
    }

    public void setIdDevedor(final String idDevedor) {
      this.idDevedor = idDevedor;
    }

    public String getIdParcelamento() {
      return idParcelamento;
    }

    public void setIdParcelamento(final String idParcelamento) {
      this.idParcelamento = idParcelamento;
    }

    public String getNomeDevedor() {
      return nomeDevedor;
    }

    public void setNomeDevedor(final String nomeDevedor) {
      this.nomeDevedor = nomeDevedor;
    }

    public String getPeriodo() {
      return periodo;
    }

    public void setPeriodo(final String periodo) {
      this.periodo = periodo;
    }

    public String getTipoAnistia() {
      return tipoAnistia;
    }

    public void setTipoAnistia(final String tipoAnistia) {
      this.tipoAnistia = tipoAnistia;
    }

    public String getTipoDivida() {
      return tipoDivida;
    }

    public void setTipoDivida(final String tipoDivida) {
      this.tipoDivida = tipoDivida;
    }

    public double getVl_aberto() {
      return vl_aberto;
    }

    public void setVl_aberto(final double vl_aberto) {
      this.vl_aberto = vl_aberto;
    }

    public double getValorOrigem() {
      return valorOrigem;
    }

    public void setValorOrigem(final double valorOrigem) {
      this.valorOrigem = valorOrigem;
    }

    public double getValorPago() {
      return valorPago;
    }

    public void setValorPago(final double valorPago) {
      this.valorPago = valorPago;
    }

    public double getValorTotal() {
      return valorTotal;
    }

    public void setValorTotal(final double valorTotal) {
      this.valorTotal = valorTotal;
    }

    public int getQtdParc() {
      return qtdParc;
    }

    public void setQtdParc(final int qtdParc) {
      this.qtdParc = qtdParc;
    }
  }
}
