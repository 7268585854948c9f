/*
 * Builds and shows a tax debt certificate as a JasperReports document: positive, positive with
 * negative effect, or negative, depending on the flags array passed in. The constructor opens a
 * transaction connection and a progress dialog. exibirRelatorio then reads the issuing body's
 * header data and current certificate number on that connection. It calls getRelatorio to turn the
 * caller's filter and ordering into a list of Tabela beans, fills a compiled template with those
 * beans and a parameter map, and opens a viewer. When the list comes back empty or the fill fails,
 * the stored certificate counter is decremented and committed before the connection is closed.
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
import java.sql.Statement;
import java.text.SimpleDateFormat;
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

/**
 * Each instance serves one report: exibirRelatorio closes the connection opened by the
 * constructor, so create a new instance for every report.
 */
public class RptCertidaoNegativa {

    private final Acesso acesso;
    /**
     * Obtained from acesso.novaTransacao(); the header query, the counter decrement and its commit
     * run on it, while getRelatorio reads through acesso.newQuery instead.
     */
    private final Connection c;
    private final DlgProgresso progress;
    /**
     * Filter text appended verbatim to the debt query; it has to supply the WHERE clause itself,
     * since the conditions added after it begin with AND.
     */
    private String pesquisa = "";
    /**
     * Ordering text appended at the very end of the query, after the GROUP BY in the positive
     * branch.
     */
    private String ordem = "";
    /**
     * Always true, so exibirRelatorio opens a viewer rather than sending the report straight to
     * the printer.
     */
    private final Boolean ver_tela = true;
    /**
     * Certificate kind flags: index 1 selects the positive certificate, index 2 the positive with
     * negative effect, and with neither set the negative one is built; index 0 is not read here.
     */
    private final Boolean[] certidao;
    /**
     * Free text passed unchanged into the report parameter "texto".
     */
    private String texto = "";
    /**
     * Read from the header query and passed as the "num_certidao" report parameter; stays 0 if
     * that query fails.
     */
    private int num_certidao = 0;
    /**
     * Taxpayer name, used only in the alert shown when the negative query finds no rows.
     */
    private String pessoa;

    public RptCertidaoNegativa(Dialog pai, Acesso a, String ordem, String pesquisa, String texto, Boolean[] certidao,
                               String pessoa) {
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai, 0, 0);
        // The transaction stays open until exibirRelatorio closes it; commits happen only when the
        // certificate counter is decremented.
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through getGraphics draws the dialog at once, before the blocking database and
        // report work starts on this same thread.
        progress.paint(progress.getGraphics());
        this.certidao = certidao;
        this.texto = texto;
        this.pessoa = pessoa;
    }

    /**
     * Header values default to empty strings, so if the header query fails an error dialog is
     * shown and the report is still filled, with blank header fields.
     */
    public void exibirRelatorio() {
        String orgao = "";
        String chefe = "";
        String titulo_chefe = "";
        String cidade = "";
        String setor = "";
        String linha1 = "", linha2 = "", linha3 = "", linha4 = "", linha5 = "";
        // Only the first row is read, so the joins are expected to yield one row for the
        // installation; columns 7 and 8 are both named NUMERO_CERTIDAO and are therefore read by
        // position below.
        String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, C.NOME AS CIDADE, IC.SETOR, IC.NUMERO_CERTIDAO ,CO.NUMERO_CERTIDAO,  CO.ENDERECO, CO.BAIRRO, C.NOME, CO.CEP, CO.CNPJ, CO.TELEFONE, C.UF, CO.ASSINATURA  FROM CONTABIL_ORGAO CO  INNER JOIN IPTU_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO  INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE ";
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            chefe = qry.getString(3);
            titulo_chefe = qry.getString(4);
            cidade = qry.getString(5);
            setor = qry.getString(6);

            // Only SP is spelled out as a full state name; any other UF is shown as stored.
            linha1 = qry.getString("UF").equals("SP") ? "ESTADO DE SÃO PAULO" : qry.getString("UF");
            // A null CNPJ leaves just the "CNPJ: " prefix; otherwise the stored digits are passed
            // through the mask.
            linha2 = "CNPJ: " + (qry.getObject("CNPJ") == null ? "" : Util.mascarar("##.###.###/####-##", qry.getString("CNPJ")));
            linha3 = qry.getString("ENDERECO") + " - " + qry.getString("ENDERECO") + "  CEP. " + (qry.getObject("CEP") == null ? "" : Util.mascarar("#####-###", qry.getString("CEP")));
            // The extra contact text is appended only when Global.febraban is 3593, the same value
            // that picks a separate template further down.
            linha4 = "Fones: " + (qry.getObject("TELEFONE") == null ? "" : Util.mascarar("(##) ####-####", qry.getString("TELEFONE"))) + (Global.febraban == 3593 ? " / 5555-0100  - Site: www.municipio.example" : "");
            linha5 = "CNPJ: " + (qry.getObject("CNPJ") == null ? "" : Util.mascarar("##-###-###/####-##", qry.getString("CNPJ")));
            
            // The flag picks which NUMERO_CERTIDAO column is used: position 7 from
            // IPTU_CONFIGURACAO when set, position 8 from CONTABIL_ORGAO otherwise.
            if (Global.usa_num_cert_geral){
                num_certidao = qry.getInt(7);
            } else {
                num_certidao = qry.getInt(8);
		
	    }
        } catch (Exception e) {
            // On failure, the fields not yet read keep their empty defaults and num_certidao stays
            // 0.
            Util.erro("Falha ao obter órgão.", e);
        }

        // An empty icon is kept when no logo bytes exist, so getImage below then returns null for
        // the brasao parameter.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        // Uses the filter and ordering given to the constructor; this call also advances the
        // progress dialog.
        List lista = getRelatorio(ordem, pesquisa);

        // nenhuma certidão emitida: decrementa o número de certidão
        if (lista.isEmpty()) {
            // The table decremented follows Global.usa_num_cert_geral: CONTABIL_ORGAO when set,
            // DIVIDA_CONFIGURACAO otherwise; the update has no WHERE clause, so it applies to
            // every row of that table.
            String update = "";
            if (Global.usa_num_cert_geral) {
                update = "UPDATE CONTABIL_ORGAO SET NUMERO_CERTIDAO = NUMERO_CERTIDAO -1";
            } else {
                update = "UPDATE DIVIDA_CONFIGURACAO SET NUMERO_CERTIDAO = NUMERO_CERTIDAO -1";    
            }
            
            Statement rs = null;
            try {
                rs = c.createStatement();
                rs.executeUpdate(update);
                // The commit makes the decrement permanent; c is then closed, and the report below
                // is still filled from the empty list.
                c.commit();
                rs.close();
                c.close();

            } catch(Exception ex) {
                ex.printStackTrace();
            }

        }
        // Each Tabela becomes one report record; the template reads its values through the bean
        // getters by property name.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Date data = new Date();
        String date = null;
        // Five M letters give the full month name in the default locale, so the date reads as day,
        // month name and year joined by "de"; it is uppercased when put into the parameters.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Map parametros = new HashMap();
		// Only model "0" passes the issuing body's name and coat-of-arms image; other models send
		// nulls for both, while orgao1 always carries the name.
		if (Global.modelo_certidao.equals("0")) {
			parametros.put("orgao", orgao);
			parametros.put("brasao", logotipo.getImage());
		} else {	
			parametros.put("orgao", null);	
			parametros.put("brasao", null);	
		
		}
        parametros.put("orgao1", orgao);
        parametros.put("chefe", chefe);
        parametros.put("titulo_chefe", titulo_chefe);
        parametros.put("cidade", cidade);
        parametros.put("data", date.toUpperCase());
        parametros.put("setor", setor);
        parametros.put("texto", texto);
        parametros.put("linha1", linha1);
        parametros.put("linha2", linha2);
        parametros.put("linha3", linha3);
        parametros.put("linha4", linha4);
        parametros.put("num_certidao", num_certidao);
        // The label for extra charges comes from DIVIDA_CONFIGURACAO for the current body,
        // uppercased; the fixed label ENCARGOS is used when the flag is off, no row matches, or an
        // SQLException occurs.
        if (Global.calculo_valor_adicional) {
            try {
                sql = "SELECT txt_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
            InputStream input;
            // Template order: the 3593 installation has its own template whatever the model, then
            // model "0" gets the letterhead version and any other value the plain one.
            if (Global.febraban == 3593) {
                input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_negativa_restinga.jasper");
            } else if (Global.modelo_certidao.equals("0")) {
                input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_negativa_com_timbre.jasper");
            } else {
                input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_negativa_sem_timbre.jasper");
            }
            // fillReport reads the compiled template from the stream and pulls one record per bean
            // from ds.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The progress dialog is disposed only on this success path.
            progress.dispose();

            if (ver_tela) {
                // Passing false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application modality keeps it usable while modal
                // dialogs, such as the calling one, are open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // A failure while loading, filling or showing the report takes back the certificate
            // number the same way an empty result does, then reports the error.
            String update = "";
            if (Global.usa_num_cert_geral) {
                update = "UPDATE CONTABIL_ORGAO SET NUMERO_CERTIDAO = NUMERO_CERTIDAO -1";
            } else {
                update = "UPDATE DIVIDA_CONFIGURACAO SET NUMERO_CERTIDAO = NUMERO_CERTIDAO -1";          
            }
            
            Statement rs = null;
            try {
                rs = c.createStatement();
                rs.executeUpdate(update);
                c.commit();
                rs.close();
                c.close();

            } catch(Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao gerar relatório.", e);
            System.out.println("Falha ao gerar relatório. " + e);
        }
        try {
            // This close runs on every path; an exception from closing an already closed
            // connection is ignored.
            c.close();
        } catch (SQLException ex) {
        }
    }

    /**
     * Returns one Tabela per row for the certificate kind chosen by the certidao flags from the
     * constructor; the parameters shadow the fields of the same names. An empty list means no
     * certificate should be issued, and exibirRelatorio reacts to it by decrementing the counter.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();
        String sql;

        // The alert does not stop the method; the query is still built with the empty filter.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }
        // Positive certificates list each open debt with its totals, while the negative branch
        // below only checks that no open debt exists.
        if (certidao[1] || certidao[2]) {

            sql = " SELECT DISTINCT D.ID_DIVIDA,D.ID_PESSOA,P.NOME AS DEVEDOR, P.CPF_CNPJ, P.RG, D.ID_EXERCICIO, D.INSCRICAO,PE.ID_PETICAO, DT.DESCRICAO AS TRIBUTO,  \n"
                    + "COUNT(DI.PARCELA)AS PARCELA, SUM(DI.VL_PRINCIPAL)AS VL_PRINCIPAL, SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA)AS VL_MULTA,  \n"
                    + "SUM(DI.VL_JUROS)AS VL_JUROS, SUM(DI.COBRANCA_1) AS COBRANCA_1,  SUM(DI.VL_TOTAL) AS VL_CORRIGIDO,   \n"
                    + "coalesce(A.NOME || ' ', '') || L.NOME AS LOGRADOURO, I.NR_IMOVEL AS NUMERO, coalesce(AB.NOME || ' ', '') || B.NOME AS BAIRRO, \n"
                    + "C.NOME AS CIDADE, C.UF, I.CEP, I.COMPLEMENTO, coalesce(AC.NOME || ' ', '') || LC.NOME AS LOGRADOURO_C, IC.NR_IMOVEL AS NUMERO_C, \n"
                    + "coalesce(ABC.NOME || ' ', '') || BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, IC.CEP AS CEP_C , IC.COMPLEMENTO AS COMPLEMENTO_C, D.EXIGIBILIDADE_SUSPENSA\n"
                    + "FROM DIVIDA D   \n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA   \n"
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO   \n"
                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                    + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"
                    + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"
                    + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                    + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                    + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                    + "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                    + "INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + "LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + "LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE \n"
                    + "LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA \n"
                    + "LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA \n"
                    + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DPE ON DPE.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DPE.ID_PETICAO "
                    + pesquisa
                    + "\nAND DI.VL_PAGO = 0\n"
                    + "AND D.STATUS <> 1 AND D.STATUS <> 2 AND D.STATUS <> 3 \n"
                    + "GROUP BY D.ID_DIVIDA, D.ID_PESSOA,P.NOME, P.CPF_CNPJ, P.RG, D.ID_EXERCICIO, D.INSCRICAO, PE.ID_PETICAO, DT.DESCRICAO, \n"
                    + "A.NOME,L.NOME, I.NR_IMOVEL,AB.NOME, B.NOME, C.NOME, C.UF ,I.CEP , I.COMPLEMENTO, \n"
                    + "AC.NOME,LC.NOME , IC.NR_IMOVEL,ABC.NOME, BC.NOME , CC.NOME , CC.UF, IC.CEP, IC.COMPLEMENTO   "
                    + ordem;

            System.out.println(sql);
            EddyDataSource.Query qry = acesso.newQuery(sql);

            // The dialog's maximum is the row count, and each loop pass below adds one step.
            progress.setMaxProgress(qry.getRowCount());

            // Zero rows returns the empty list without an alert, unlike the negative branch.
            if (qry.getRowCount() == 0) {
                return lista;
            }

            while (qry.next()) {
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                // When both flags are set, index 1 wins and the title is the plain positive one.
                if (certidao[1]) {
                    tab.setTitulo("CERTIDÃO POSITIVA");
                } else if (certidao[2]) {
                    tab.setTitulo("CERTIDÃO POSITIVA COM EFEITO NEGATIVO");
                }
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setCpf(qry.getString("CPF_CNPJ"));
                tab.setRg(qry.getString("RG"));
                tab.setTributo(qry.getString("TRIBUTO"));
                tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setId_divida(qry.getInt("ID_DIVIDA"));
                tab.setParcela(qry.getInt("PARCELA"));
                tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
                tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
                tab.setVl_multa(qry.getDouble("VL_MULTA"));
                tab.setVl_juros(qry.getDouble("VL_JUROS"));
                tab.setVl_cobranca_1(qry.getDouble("COBRANCA_1"));
                tab.setVl_corrigido(qry.getDouble("VL_CORRIGIDO"));
                tab.setLogradouro(qry.getString("LOGRADOURO"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setUf(qry.getString("UF"));
                tab.setNumero(qry.getString("NUMERO"));
                tab.setCep(qry.getString("CEP"));
                tab.setComplemento(qry.getString("COMPLEMENTO"));
                tab.setLogradouro_c(qry.getString("LOGRADOURO_C"));
                tab.setBairro_c(qry.getString("BAIRRO_C"));
                tab.setCidade_c(qry.getString("CIDADE_C"));
                tab.setUf_c(qry.getString("UF_C"));
                tab.setNumero_c(qry.getString("NUMERO_C"));
                tab.setCep_c(qry.getString("CEP_C"));
                tab.setComplemento_c(qry.getString("COMPLEMENTO_C"));
                // EXIGIBILIDADE_SUSPENSA must be non-null, since casting and negating a null
                // Boolean throws; exigibilidade2 holds the opposite value so the template can test
                // either state.
                tab.setExigibilidade((Boolean) qry.getObject("EXIGIBILIDADE_SUSPENSA"));
                tab.setExigibilidade2(!(Boolean) qry.getObject("EXIGIBILIDADE_SUSPENSA"));

                lista.add(tab);
            }
        } else {
            // Here pesquisa is concatenated straight after the last join with no space, so the
            // filter text must start with its own whitespace. Rows with STATUS 0 and 3 are both
            // fetched so the loop can tell open debts from the rest.
            sql = "SELECT DISTINCT P.ID_PESSOA, D.STATUS, P.NOME AS DEVEDOR, P.CPF_CNPJ, P.RG, D.INSCRICAO,\n"
                    + "coalesce(A.NOME || ' ', '') || L.NOME AS LOGRADOURO, I.NR_IMOVEL AS NUMERO, coalesce(AB.NOME || ' ', '') || B.NOME AS BAIRRO, \n"
                    + "C.NOME AS CIDADE, C.UF, I.CEP, I.COMPLEMENTO, coalesce(AC.NOME || ' ', '') || LC.NOME AS LOGRADOURO_C, IC.NR_IMOVEL AS NUMERO_C, \n"
                    + "coalesce(ABC.NOME || ' ', '') || BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, IC.CEP AS CEP_C , IC.COMPLEMENTO AS COMPLEMENTO_C, D.EXIGIBILIDADE_SUSPENSA\n"
                    + "FROM DIVIDA D\n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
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
                    + "LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA"
                    + pesquisa
                    + " AND D.STATUS IN (0,3)"
                    + ordem;
            System.out.println(sql);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            progress.setMaxProgress(qry.getRowCount());

            // No row with status 0 or 3 for the filter means the taxpayer has no registered debt,
            // and no certificate is produced.
            if (qry.getRowCount() == 0) {
                Util.mensagemAlerta("O(a) contribuinte " + pessoa + " não possui dívida(s) cadastrada(s) no município");
                return lista;
            }
            while (qry.next()) {
                // A single row with STATUS 0 is enough to refuse the negative certificate: with
                // rows of status 3 then 0, the first bean is added, then the list is cleared and
                // returned empty. Only status-3 rows are ever kept.
                if (qry.getInt("STATUS") == 0) {
                    Util.mensagemAlerta("O(a) contribuinte " + qry.getString("DEVEDOR") + " possui dívida(s)");
                    lista.clear();
                    return lista;
                }
                // Progress advances only for accepted rows, so a refusal stops the bar short of
                // its maximum.
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                tab.setTitulo("CERTIDÃO NEGATIVA");
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setCpf(qry.getString("CPF_CNPJ"));
                tab.setRg(qry.getString("RG"));
                tab.setInscricao(qry.getString("INSCRICAO"));
                // Debt fields are zeroed because a negative certificate lists no amounts;
                // vl_cobranca_1 keeps its default of 0.
                tab.setTributo(null);
                tab.setExercicio(0);
                tab.setId_divida(0);
                tab.setParcela(0);
                tab.setVl_principal(0);
                tab.setVl_correcao(0);
                tab.setVl_multa(0);
                tab.setVl_juros(0);
                tab.setVl_corrigido(0);
                tab.setLogradouro(qry.getString("LOGRADOURO"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setUf(qry.getString("UF"));
                tab.setNumero(qry.getString("NUMERO"));
                tab.setCep(qry.getString("CEP"));
                tab.setComplemento(qry.getString("COMPLEMENTO"));
                tab.setLogradouro_c(qry.getString("LOGRADOURO_C"));
                tab.setBairro_c(qry.getString("BAIRRO_C"));
                tab.setCidade_c(qry.getString("CIDADE_C"));
                tab.setUf_c(qry.getString("UF_C"));
                tab.setNumero_c(qry.getString("NUMERO_C"));
                tab.setCep_c(qry.getString("CEP_C"));
                tab.setComplemento_c(qry.getString("COMPLEMENTO_C"));
                tab.setExigibilidade((Boolean) qry.getObject("EXIGIBILIDADE_SUSPENSA"));
                tab.setExigibilidade2(!(Boolean) qry.getObject("EXIGIBILIDADE_SUSPENSA"));

                lista.add(tab);
            }
        }

        return lista;
    }

    /**
     * Bean holding one report record: debtor identity, debt totals, the property address and a
     * second address set marked by the _c suffix. getRelatorio fills the instances, and the
     * template reads them through the getters.
     */
    public static class Tabela implements Cloneable {

        /**
         * String fields start as empty strings, but the setters store whatever the query returns,
         * including null.
         */
        private String devedor = "", cpf = "", rg = "", tributo = "";
        private int exercicio = 0;
        private String inscricao = "";
        private String logradouro = "", numero = "", complemento = "", bairro = "", cidade = "", uf = "", cep = "";
        private int parcela = 0;
        private Date dt_venc = null;
        private double vl_principal = 0;
        private double vl_correcao = 0;
        private double vl_multa = 0;
        private double vl_juros = 0;
        private double vl_cobranca_1 = 0;
        /**
         * Sum of VL_TOTAL over the debt's unpaid items.
         */
        private double vl_corrigido = 0;
        private int id_divida = 0;
        private String logradouro_c = "", numero_c = "", bairro_c = "", cidade_c = "", uf_c = "", cep_c = "", complemento_c = "";
        private String titulo = "";
        /**
         * Both stay null until set; getRelatorio always sets them to opposite values.
         */
        private Boolean exigibilidade;
        private Boolean exigibilidade2;


        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getBairro_c() {
            return bairro_c;
        }

        public void setBairro_c(String bairro_c) {
            this.bairro_c = bairro_c;
        }

        public String getCep_c() {
            return cep_c;
        }

        public void setCep_c(String cep_c) {
            this.cep_c = cep_c;
        }

        public String getCidade_c() {
            return cidade_c;
        }

        public void setCidade_c(String cidade_c) {
            this.cidade_c = cidade_c;
        }

        public String getComplemento_c() {
            return complemento_c;
        }

        public void setComplemento_c(String complemento_c) {
            this.complemento_c = complemento_c;
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }

        public void setLogradouro_c(String logradouro_c) {
            this.logradouro_c = logradouro_c;
        }

        public String getNumero_c() {
            return numero_c;
        }

        public void setNumero_c(String numero_c) {
            this.numero_c = numero_c;
        }

        public String getUf_c() {
            return uf_c;
        }

        public void setUf_c(String uf_c) {
            this.uf_c = uf_c;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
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

        public Date getDt_venc() {
            return dt_venc;
        }

        public void setDt_venc(Date dt_venc) {
            this.dt_venc = dt_venc;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_corrigido() {
            return vl_corrigido;
        }

        public void setVl_corrigido(double vl_corrigido) {
            this.vl_corrigido = vl_corrigido;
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

        public double getVl_cobranca_1() {
            return vl_cobranca_1;
        }

        public void setVl_cobranca_1(double vl_cobranca_1) {
            this.vl_cobranca_1 = vl_cobranca_1;
        }

        public Boolean getExigibilidade() {
            return exigibilidade;
        }

        public void setExigibilidade(Boolean exigibilidade) {
            this.exigibilidade = exigibilidade;
        }

        public Boolean getExigibilidade2() {
            return exigibilidade2;
        }

        public void setExigibilidade2(Boolean exigibilidade2) {
            this.exigibilidade2 = exigibilidade2;
        }

        /**
         * Shallow copy through Object.clone, so reference fields are shared with the original,
         * which matters only for the mutable dt_venc. Because Tabela implements Cloneable, the
         * catch cannot fire; it only turns the checked exception into an unchecked one.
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
