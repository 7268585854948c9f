/*
 * Builds the active-debt certificate report and either shows it in a viewer or prints it, with one
 * detail row per open installment and one per installment-agreement certificate, filled into a
 * compiled JasperReports template. The constructor opens a progress dialog first. exibirRelatorio
 * then reads the body's header data and signatory settings, calls getRelatorio for the row beans,
 * fills the template and hands it to a viewer or the default printer. getRelatorio runs the
 * filtered debt query, issues one value query per certificate row and ends by calling Parcelado,
 * which appends agreement rows to the same list. Both methods share the progress dialog and the
 * cda buffer, which getRelatorio recreates before either appends.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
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
 * Holds one report run: the database access, the filter and output choice given to the
 * constructor, and the progress dialog and CDA buffer used while the rows are built.
 */
public class RptCertidaoDividaAtiva {

    private Acesso acesso;
    /**
     * Created and shown in the constructor, advanced by getRelatorio and Parcelado, and disposed
     * in exibirRelatorio once the template is filled.
     */
    private DlgProgresso progress;
    /**
     * SQL text appended verbatim after the joins of the main queries in getRelatorio and
     * Parcelado, so it must be empty or a clause that fits there, such as a WHERE clause.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * default printer with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Space-separated "certificate/execution year" labels, e.g. certificate 15 with execution year
     * 2022 adds "15/2022 "; getRelatorio creates it anew, so Parcelado throws a
     * NullPointerException if called on a fresh instance before getRelatorio has run.
     */
    StringBuffer cda;

    /**
     * Stores the run settings and shows the progress dialog at once with no maximum yet;
     * getRelatorio sets the maximum after counting the rows of its main query.
     */
    public RptCertidaoDividaAtiva(java.awt.Dialog pai, Acesso a, String ordem, String pesquisa, boolean ver_tela) {
        this.acesso = a;
        this.ordem = ordem;
        this.ver_tela = ver_tela;
        this.pesquisa = pesquisa;

        this.progress = new DlgProgresso(pai, 0, 0);         // Dialog de progresso
        this.progress.getLabel().setText("Preparando relatório...");    // Ajusta o label de progresso
        this.progress.setMinProgress(0);                                // Ajusta o minimo de progresso
        this.progress.setVisible(true);                                 // Exibe o progresso
        this.progress.paint(this.progress.getGraphics());               // Faz o dialog de progresso ser pintando imediatamente
    }

    /**
     * Header values start as empty strings, so any value a failed lookup does not reach is passed
     * to the report blank rather than null. The method then loads the detail rows, fills the
     * template and shows or prints it. Database errors and report errors are each reported through
     * Util.erro, and neither propagates to the caller.
     */
    public void exibirRelatorio() {

        String nome_orgao = "";
        String cnpj = "";
        String endereco = "";
        String cidade = "";
        String chefe = "";
        String chefe_cargo = "";
        String linha1 = "";
        String linha2 = "";
        String linha3 = "";
        String procurador = "";
        String procurador_cargo = "";
        String cidade_comarca = "";
        String cidade_comarca2 = "";
        String mensagem1 = "";
        String mensagem2 = "";
        String rg_chefe = "";
        String cpf_chefe = "";

        int num_oab = 0;

        Date data = new Date();
        String date = null;
        // MMMMM gives the full month name in the default locale and the quoted parts are literal,
        // so the text reads day, "de", month name, "de", four-digit year; it is used in the
        // judge's message and, upper-cased, as the data parameter.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        // Obtendo o nome do órgão
        String sql = "SELECT O.NOME, O.LOGOTIPO, C.NOME, O.CNPJ, O.ENDERECO, \n"
                + "O.CEP, O.TELEFONE, O.ID_CIDADE, O.CPF_CHEFE, O.RG_CHEFE, O.EMAIL, O.SITE \n"
                + "from CONTABIL_ORGAO O \n"
                + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The image arrays stay null when their columns are null or the lookups fail, and that
        // null later decides whether the logo and signatures reach the report.
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        byte[] assinatura_chefe_bytes = null;
        byte[] assinatura_procurador_bytes = null;

        // try-with-resources closes the connection after both lookups, including when one fails;
        // an exception stops the remaining reads but keeps the values already assigned.
        try (Connection c = acesso.novaTransacao()) {
            qry = c.createStatement().executeQuery(sql);

            // Only the first row for the body is read; if there is none, the column reads below
            // throw and the catch reports the failure.
            qry.next();

            // Column order follows the SELECT: 1 body name, 2 logo, 3 city name, 4 CNPJ, 5
            // address, 6 CEP, 7 phone, 8 city id, 9 CPF, 10 RG, 11 e-mail, 12 site.
            nome_orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            // getInt returns 0 for a null city id, which never matches the first branch and falls
            // through to the febraban checks.
            int id_cidade = qry.getInt(8);
            rg_chefe = qry.getString(10);
            cpf_chefe = qry.getString(9);

            // Body-specific texts: the city id is checked before Global.febraban, so a body with
            // city id 723 takes this branch whatever its febraban value. Each branch sets the two
            // court-district names and the two message texts passed to the report.
            if (id_cidade == 723) {
                cidade_comarca = "BORACÉIA";
                cidade_comarca2 = "PEDERNEIRAS";
                mensagem1 = "Cite-se, nos termos do art 8, I da LEF.\n"
                        + "Para hipótese de pagamento, fixo os honorários em 10% sobre o montante do débito.\n"
                        + "Int.\n"
                        + cidade + ", " + date + "\n\n"
                        + "Juiz de Direito.";
                mensagem2 = "";
            } else if (Global.febraban == 2796) {
                cidade_comarca = "AMÉRICO BRASILIENSE";
                cidade_comarca2 = "ARARAQUARA";

                mensagem2 = "Lei complementar n\u00b0 25/1994 e suas posteriores alterações,"
                        + " lei complementar n\u00b0 83/2003 regulamentada pelo Decreto n\u00b0 786/2011.";
            } else if (Global.febraban == 3593) {
                mensagem1 = ""; 
                mensagem2 = "";
                cidade_comarca = qry.getString(3);
                cidade_comarca2 = "FRANCA - SP";
            } else {
                cidade_comarca = qry.getString(3);
                cidade_comarca2 = qry.getString(3);
                mensagem1 = "Cite-se, nos termos do art 8, I da LEF.\n"
                        + "Para hipótese de pagamento, fixo os honorários em 10% sobre o montante do débito.\n"
                        + "Int.\n"
                        + cidade + ", " + date + "\n\n"
                        + "Juiz de Direito.";
                // Only this febraban value adds the legal-basis text as the second message; other
                // bodies in the default case keep it empty.
                if (Global.febraban == 19659196) {

                    mensagem2 = "  Natureza e origem do crédito: não tributária, com lançamento de ofício,"
                            + " conforme dispõe a(s) Lei(s) Municipal(is): 1796/93, 1954/95, com as"
                            + " modificações posteriores, a lei 3666/2010.\n"
                            + "      Fundamento legal: Lei(s) Municipais 1.796, de dezembro de 1993, 1.954, de 27 de"
                            + " junho de 1995, e 3.666, de 15 de Dezembro de 2010, todas com suas"
                            + " modificações posteriores. Decretos Municipais 4.805 de janeiro de 2015,"
                            + " 4.777, de 12 de dezembro de 2014, 4.946 de setembro de 2015, todos"
                            + " com suas modificações posteriores. Sobre o débito retro incidem"
                            + " correção monetária, juros e multa, calculados na forma da Lei Municipal"
                            + " 1.796/1993 e 4.251/2014. E demais legislações aplicáveis ao caso";
                }
            }

            // The CNPJ (column 4) and CEP (column 6) are each passed to Util.mascarar with their
            // pattern; linha1 joins address, city and formatted CEP with " - " between them.
            cnpj = Util.mascarar("##.###.###/####-##", qry.getString(4));
            linha1 = qry.getString(5) + " - " + qry.getString(3) + " - CEP " + Util.mascarar("##.###-###", qry.getString(6));
            linha2 = "Fax/Contato: " + qry.getString(7);
            linha3 = "Site: " + qry.getString(12) + " - E-mail: " + qry.getString(11);
            endereco = qry.getString(5);

            qry.getStatement().close();
            qry = c.createStatement().executeQuery(sql);

            // Reads the debt-module settings for the same body: names and titles of the head and
            // of the attorney, the OAB number and the two signature images.
            sql = "select CHEFE, TITULO_CHEFE, PROCURADOR, TITULO_PROCURADOR, NUM_OAB, ASSINATURA_CHEFE, ASSINATURA_ADVOGADO \n"
                    + "from DIVIDA_CONFIGURACAO \n"
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            qry = c.createStatement().executeQuery(sql);

            // A missing settings row makes the reads below throw; header values already read are
            // kept, the signatory values stay empty and num_oab stays 0.
            qry.next();

            chefe = qry.getString(1);
            chefe_cargo = qry.getString(2);
            procurador = qry.getString(3);
            procurador_cargo = qry.getString(4);
            // getInt returns 0 when the OAB number is null.
            num_oab = qry.getInt(5);
            assinatura_chefe_bytes = qry.getBytes(6);
            assinatura_procurador_bytes = qry.getBytes(7);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        // Converte o vetor de bytes de logotipo em um pseudo-componente ImageIcon
        ImageIcon logotipo = new ImageIcon();
        // An ImageIcon built with no arguments has no image, so getImage returns null and the
        // report receives a null brasao when the body has no logo.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Converte o vetor de bytes da assinatura do chefe em um pseudo-componente ImageIcon
        ImageIcon assinatura_chefe = new ImageIcon();
        if (assinatura_chefe_bytes != null) {
            assinatura_chefe.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_chefe_bytes));
        }

        // Converte o vetor de bytes da assinatura do procurador em um pseudo-componente ImageIcon
        ImageIcon assinatura_procurador = new ImageIcon();
        if (assinatura_procurador_bytes != null) {
            assinatura_procurador.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_procurador_bytes));
        }

        // Obtém a lista de objetos para um componente JRBeanCollectionDataSource
        List lista = this.getRelatorio(ordem, pesquisa);

        // Popula um componente JRBeanCollectionDataSource
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Prepara os parâmetros
        Map parametros = new HashMap();

        // Passa os dados para os parametros
        parametros.put("orgao", nome_orgao);
        parametros.put("cnpj", cnpj);
        parametros.put("cidade", cidade);
        // Only this parameter gets the upper-cased date; mensagem1 already embedded the mixed-case
        // text.
        parametros.put("data", date.toUpperCase());
        parametros.put("titulo", "DEPARTAMENTO DE PROCURADORIA JURIDICA");
        parametros.put("endereco", endereco);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("chefe", chefe);
        parametros.put("chefe_cargo", chefe_cargo);
        parametros.put("procurador", procurador);
        parametros.put("procurador_cargo", procurador_cargo);
        parametros.put("num_oab", num_oab);
        parametros.put("cidade_comarca", cidade_comarca);
        parametros.put("cidade_comarca2", cidade_comarca2);
        parametros.put("mensagem1", mensagem1);
        parametros.put("mensagem2", mensagem2);
        parametros.put("cpf_chefe", "CPF: " + cpf_chefe);
        parametros.put("rg_chefe", "RG: " + rg_chefe);
        parametros.put("linha1", linha1);
        parametros.put("linha2", linha2);
        parametros.put("linha3", linha3);

        // Se tem assinatura do chefe, passa pro parametro
        if (assinatura_chefe_bytes != null) {
            parametros.put("assinatura_chefe", assinatura_chefe.getImage());
        }

        // Se tem assinatura do procurador, passa pro parametro
        if (assinatura_procurador_bytes != null) {
            parametros.put("assinatura_procurador", assinatura_procurador.getImage());
        }

        // Prepara o componente que vai gerar o relatório em Jasper Print
        JasperPrint impressao = null;

        // The template is read from the classpath; a failure here or in filling goes to the catch
        // below before the progress dialog is disposed.
        try {
            // Carrega, do JAR do sistema, o compilado Jasper do Relatório
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_modelo_1.jasper");

            // Popula todos os parâmetros do componente Jasper Print
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Remove o dialog de progresso
            this.progress.dispose();

            // Se ver_tela estiver setado, exibe em uma janela
            if (this.ver_tela) {

                // The false argument makes closing the viewer dispose only that window instead of
                // ending the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application modality keeps it usable while a modal
                // dialog of the caller is still open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setAlwaysOnTop(true);
                viewer.setVisible(true);
            } // Imprime automaticamente na impressora padrão
            else {

                // Oculta o dialog de progresso
                this.progress.setVisible(false);

                // Começa a imprimir
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // The failure is reported both through Util.erro and on standard output, and the
            // method then returns normally.
            Util.erro("Falha ao gerar relatório.", e);
            System.out.println("Falha ao gerar relatório. " + e);
        }
    }

    /**
     * Returns a raw list of Tabela beans: first one bean per installment of each certificate
     * matched by the filtered query, in debtor-name then inscription order, then the agreement
     * beans appended by Parcelado. Each main row triggers its own value query, so the number of
     * queries grows with the rows matched.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();

        // String sql que obtém todos os devedores com filtros
         String sql =
                " SELECT DISTINCT D.ID_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, P.ID_PESSOA, "
                + " P.NOME AS DEVEDOR, P.RG, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME AS LOGRADOURO, "
                + " I.NR_IMOVEL, I.COMPLEMENTO, "
                + " B.NOME AS BAIRRO, C.NOME AS CIDADE ,C.UF, DC.ID_PETICAO, "
                + " D.INSCRICAO, "
                + " DC.ID_CERTIDAO, DC.DT_CERTIDAO, DP.ID_PETICAO, I.CEP, "
                + " DP.EXERCICIO_EXECUCAO"
                + " FROM DIVIDA D "
                + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA  "
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO "
                + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA"
                + " INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO  "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL "
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO  "
                + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE "
                 + pesquisa
                + " ORDER BY  P.NOME, D.INSCRICAO";

        // DISTINCT collapses the duplicate rows produced by the join to DIVIDA_CERTIDAO_ITEM,
        // whose columns are not selected, leaving one row per debt, certificate and petition;
        // pesquisa sits between the joins and ORDER BY, so it must be empty or a WHERE clause over
        // these aliases.
        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        // The maximum is the number of main rows, while the loops advance once per installment
        // bean and once per agreement bean, so one certificate can move the bar several steps.
        progress.setMaxProgress(qry.getRowCount());

        // Recreated here so labels from an earlier run on this instance are dropped; Parcelado
        // later appends to the same buffer.
        cda = new StringBuffer();

        // For each certificate row, the value query is keyed on that row's debtor, petition,
        // certificate and debt ids.
        while (qry.next()) {
            // String sql que obtém os valores das parcelas da certidão
            String valores
                    = "SELECT C.ID_CERTIDAO, CI.VL_PRINCIPAL, CI.VL_JUROS, CI.DT_VENCIMENTO, CI.PARCELA,\n"
                    + "CI.VL_MULTA, CI.VL_CORRECAO, (CI.VL_PRINCIPAL) + (CI.VL_JUROS) + (CI.VL_MULTA) + (CI.VL_CORRECAO) AS VL_TOTAL, \n"
                    + "(SELECT sum(VL_TOTAL) FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = C.ID_PETICAO) AS GERAL, DI.VL_TAXA_POSTAL, DI.VL_UFESP \n" 
                    + "FROM DIVIDA_CERTIDAO C\n"
                    + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = C.ID_DIVIDA\n"
                    + "INNER JOIN DIVIDA_CERTIDAO_ITEM CI ON C.ID_CERTIDAO = CI.ID_CERTIDAO\n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.PARCELA = CI.PARCELA\n"
                    + "WHERE D.ID_PESSOA = " + qry.getInt("ID_PESSOA") + "\n"
                    + "AND C.ID_PETICAO = " + qry.getInt("ID_PETICAO") + "\n"
                    + "AND C.ID_CERTIDAO = " + qry.getInt("ID_CERTIDAO") + "\n"
                    + "AND C.ID_DIVIDA = " + qry.getInt("ID_DIVIDA") + "\n"
                    + "AND C.VL_TOTAL > 0\n"
                    + "ORDER BY CI.DT_VENCIMENTO\n"
                    + " limit 12";

            // Cria outro componente de Query
            EddyDataSource.Query rsVL = this.acesso.newQuery(valores);

            // Valores da parcela corrente
            double vl_totalGeral = 0;

            // These hold the current installment only; each pass of the inner loop overwrites
            // them.
            double vl_principal = 0;
            double vl_correcao = 0;
            double vl_multa = 0;
            double vl_juros = 0;

            // The value query returns at most 12 installments of certificates with a positive
            // total, earliest due date first. Each row's VL_TOTAL is principal plus interest plus
            // fine plus correction for that installment, while GERAL sums VL_TOTAL over every
            // certificate of the petition and so repeats on every row.
            while (rsVL.next()) {

                vl_principal = rsVL.getDouble("VL_PRINCIPAL");
                vl_correcao = rsVL.getDouble("VL_CORRECAO");
                vl_multa = rsVL.getDouble("VL_MULTA");
                vl_juros = rsVL.getDouble("VL_JUROS");

                // One progress step per bean created.
                progress.setProgress(progress.getProgress() + 1);

                // The label is appended once per installment, so a certificate with three
                // installments appears three times in the buffer.
                cda.append(qry.getString("ID_CERTIDAO")).append("/").append(qry.getString("EXERCICIO_EXECUCAO")).append(" "); // Cria varios CDAS cadastrados

                // Debtor, address and certificate fields come from the outer row and repeat on
                // every installment bean; the installment number, due date and amounts come from
                // the value row.
                Tabela tab = new Tabela();
                
                tab.setCda(qry.getString("ID_CERTIDAO"));
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setCpf(qry.getString("CPF_CNPJ"));
                tab.setRg(qry.getString("RG"));
                tab.setTributo(qry.getString("TRIBUTO"));
                tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setParcela(rsVL.getInt("PARCELA"));
                // The due-date text goes through Util.brToJavaDate and any dashes in its result
                // become slashes before it is stored.
                tab.setDt_venc(Util.brToJavaDate(rsVL.getString("DT_VENCIMENTO")).replace("-", "/"));
                tab.setVl_principal(vl_principal);
                tab.setVl_correcao(vl_correcao);
                tab.setVl_multa(vl_multa);
                tab.setVl_juros(vl_juros);
                // vl_corrigido is this installment's sum of the four amounts, not the petition
                // total.
                tab.setVl_corrigido(rsVL.getDouble("VL_TOTAL"));
                tab.setLogradouro(qry.getString("LOGRADOURO"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setUf(qry.getString("UF"));
                tab.setNumero(qry.getString("NR_IMOVEL"));
                tab.setCep(qry.getString("CEP"));
                tab.setExercicio_execucao(qry.getString("EXERCICIO_EXECUCAO"));
                // The debt item's UFESP value is stored as the judicial fee.
                tab.setVl_taxa_judiciarias(rsVL.getDouble("VL_UFESP"));
                tab.setVl_taxa_postal(rsVL.getDouble("VL_TAXA_POSTAL"));
                // The amount in words and vl_total both use the petition-wide GERAL plus this
                // installment's judicial and postal fees; for example GERAL 1000.00 with fees
                // 35.50 and 4.50 gives 1040.00 for both.
                tab.setExtenso(new Extenso(rsVL.getDouble("GERAL")+tab.getVl_taxa_judiciarias()+tab.getVl_taxa_postal()).toString());
                tab.setVl_total(Util.formatarDecimal("###,###,##0.00", rsVL.getDouble("GERAL")+tab.getVl_taxa_judiciarias()+tab.getVl_taxa_postal()));
                // The debt registration date is built as the last day of December of the debt's
                // exercise year.
                tab.setDt_inscricao_divida("31/12/" + qry.getInt("ID_EXERCICIO"));
                tab.setId_peticao(qry.getInt("ID_PETICAO"));
               
                // A null certificate date is stored as null instead of being passed to the date
                // conversion.
                if (qry.getString("DT_CERTIDAO") != null) {
                    tab.setDt_inscricao_peticao(Util.brToJavaDate(qry.getString("DT_CERTIDAO")).replace("-", "/"));
                } else {
                    tab.setDt_inscricao_peticao(null);
                }
                // cda_duplic holds the same label appended to the buffer for this bean, trailing
                // space included.
                tab.setCda_duplic(((qry.getString("ID_CERTIDAO") + "/" + qry.getString("EXERCICIO_EXECUCAO") + " ")).toString());

                lista.add(tab);
            }

        }
        // Agreement beans are added after the loop, so they follow all installment beans
        // regardless of the name ordering above.
        Parcelado(lista, pesquisa);

        return lista;
    }

    /**
     * Appends to the given list one bean per agreement certificate with a positive total, with the
     * four amounts summed over the certificate. It shares pesquisa with getRelatorio, so the
     * filter may only use aliases both queries define. It needs cda to have been created by
     * getRelatorio.
     */
    public void Parcelado(List lista, String pesquisa) {
        String sqlPar
                = " SELECT DISTINCT 'PARCELAM.DIVIDA ATIVA' AS TRIBUTO, DPA.ID_PARCELAMENTO, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME AS LOGRADOURO,"
                + " I.NR_IMOVEL, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, D.ID_EXERCICIO, "
                + " DC.ID_PETICAO, D.INSCRICAO, DC.DT_CERTIDAO, I.CEP, DP.EXERCICIO_EXECUCAO, DC.ID_CERTIDAO, P.RG"
                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                + " INNER JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DPA.ID_PESSOA = DPI.ID_PESSOA"
                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"
                + " INNER JOIN DIVIDA_PARCELAMENTO_PETICAO DPPE ON DPPE.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO "
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPPE.ID_PETICAO"
                + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DPA.ID_PESSOA "
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL "
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO  "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE"
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE"
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = BL.ID_CIDADE  "
                + pesquisa;

        // Only agreement links with a null DT_TERMINO are joined and every row carries the same
        // fixed tribute text; with no ORDER BY, these rows come in whatever order the database
        // returns.
        EddyDataSource.Query qryP = this.acesso.newQuery(sqlPar);

        while (qryP.next()) {

            String valoresPar
                    = " SELECT C.ID_CERTIDAO, C.ID_PETICAO, SUM(C.VL_PRINCIPAL) AS VL_PRINCIPAL, "
                    + " SUM(C.VL_JUROS) AS VL_JUROS, SUM(C.VL_MULTA) AS VL_MULTA, SUM(C.VL_CORRECAO) AS " 
                    + " VL_CORRECAO, SUM(C.VL_PRINCIPAL) + SUM(C.VL_JUROS) + SUM(C.VL_MULTA) + " 
                    + " SUM(C.VL_CORRECAO) AS VL_TOTAL, C.QTD_PARCELAS FROM DIVIDA_CERTIDAO C " 
                    + " WHERE C.ID_PETICAO = " + qryP.getInt("ID_PETICAO")
                    + " AND C.ID_CERTIDAO = " + qryP.getInt("ID_CERTIDAO")
                    + " AND C.VL_TOTAL > 0" 
                    + " GROUP BY C.ID_CERTIDAO, C.ID_PETICAO, QTD_PARCELAS";

            // The value query groups by certificate, petition and installment count, and VL_TOTAL
            // is the sum of the four summed amounts.
            EddyDataSource.Query rsVLP = this.acesso.newQuery(valoresPar);

            // Only the first group is used; a certificate whose total is not positive yields no
            // row and therefore no bean.
            if (rsVLP.next()) {

                progress.setProgress(progress.getProgress() + 1);

                cda.append(qryP.getString("ID_CERTIDAO")).append("/").append(qryP.getString("EXERCICIO_EXECUCAO")).append(" "); // Cria varios CDAS cadastrados

                Tabela tab = new Tabela();
                tab.setCda(qryP.getString("ID_CERTIDAO"));
                tab.setDevedor(qryP.getString("DEVEDOR"));
                tab.setCpf(qryP.getString("CPF_CNPJ"));
                tab.setRg(qryP.getString("RG"));
                tab.setTributo(qryP.getString("TRIBUTO"));
                tab.setInscricao(qryP.getString("INSCRICAO"));
                // For agreement rows parcela holds the certificate's installment count, not an
                // installment number.
                tab.setParcela(rsVLP.getInt("QTD_PARCELAS"));
                tab.setVl_principal(rsVLP.getDouble("VL_PRINCIPAL"));
                tab.setVl_correcao(rsVLP.getDouble("VL_CORRECAO"));
                tab.setVl_multa(rsVLP.getDouble("VL_MULTA"));
                tab.setVl_juros(rsVLP.getDouble("VL_JUROS"));
                tab.setVl_corrigido(rsVLP.getDouble("VL_TOTAL"));
                tab.setLogradouro(qryP.getString("LOGRADOURO"));
                tab.setBairro(qryP.getString("BAIRRO"));
                tab.setCidade(qryP.getString("CIDADE"));
                tab.setUf(qryP.getString("UF"));
                tab.setNumero(qryP.getString("NR_IMOVEL"));
                tab.setCep(qryP.getString("CEP"));
                // not_constant carries the agreement id to the report.
                tab.setNot_constant(qryP.getString("ID_PARCELAMENTO"));
                
                // This field takes Global.exercicio, while the label appended to cda above uses
                // the petition's execution year.
                tab.setExercicio_execucao(Global.exercicio + ""); // exercicio de onde esta executar o relatorio
                // The fee fields are never set on these beans and stay 0.0, so the amount in words
                // and vl_total both equal VL_TOTAL; for example VL_TOTAL 820.00 gives 820.00.
                tab.setExtenso(new Extenso(rsVLP.getDouble("VL_TOTAL")+tab.getVl_taxa_judiciarias()+tab.getVl_taxa_postal()).toString());
                tab.setVl_total(Util.formatarDecimal("###,###,##0.00", rsVLP.getDouble("VL_TOTAL")+tab.getVl_taxa_judiciarias()+tab.getVl_taxa_postal()));
                // exercicio and dt_venc are not set here and keep their defaults of 0 and "".
                tab.setDt_inscricao_divida("31/12/" + qryP.getInt("ID_EXERCICIO"));
                tab.setId_peticao(qryP.getInt("ID_PETICAO"));
                if (qryP.getString("DT_CERTIDAO") != null) {
                    tab.setDt_inscricao_peticao(Util.brToJavaDate(qryP.getString("DT_CERTIDAO")).replace("-", "/"));
                } else {
                    tab.setDt_inscricao_peticao(null);
                }

                lista.add(tab);
            }

        }
    }

    /**
     * Returns, as text, how many installments of one debt have a paid value below the principal
     * while the debt status is 0, counted per certificate of the given petition and matched on
     * debtor and inscription as well. With several certificates the earliest-dated one is used,
     * and the result is "" when nothing matches.
     */
    public String getCDA(int id_pessoa, String inscricao, int id_peticao, int id_divida) {

        String out = "";

        // Conta as parcelas em aberto da dívida na petição
        String sql = "  SELECT DISTINCT CE.DT_CERTIDAO, PE.ID_PETICAO, COUNT(DI.PARCELA)AS PARCELA \n"
                + "FROM DIVIDA D  \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA  \n"
                + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON ddp.id_divida = D.id_divida\n"
                + "INNER join DIVIDA_PETICAO PE on PE.ID_PETICAO = DDP.ID_PETICAO\n"
                + "INNER JOIN DIVIDA_CERTIDAO CE ON CE.ID_PETICAO = PE.ID_PETICAO   \n"
                + "WHERE DI.VL_PAGO < DI.VL_PRINCIPAL  \n"
                + "AND D.STATUS=0 \n"
                + "and D.ID_PESSOA = " + id_pessoa + "\n"
                + "and D.INSCRICAO = " + Util.quotarStr(inscricao) + "\n"
                + "AND PE.ID_PETICAO = " + id_peticao + " \n"
                + "AND DI.ID_DIVIDA = " + id_divida + "\n"
                + "GROUP BY CE.ID_CERTIDAO, CE.DT_CERTIDAO, PE.ID_PETICAO \n"
                + "ORDER BY 1";

        // Cria um componente de consulta
        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        if (qry.next()) {
            // Column 3 is the COUNT, which is never null on a returned row.
            out = qry.getString(3).toString();
        }

        return out;
    }

    /**
     * Returns the lowest exercise year among the debtor's debts linked to the petition, or 0 when
     * there are none.
     */
    public int GetExercicio(int id_pessoa, int id_peticao) {

        int id_exercicio = 0;

        // String sql que obtém o primeiro exercício das dívidas do devedor na petição
        String sql = " SELECT DISTINCT D.ID_EXERCICIO FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON ddp.id_divida = D.id_divida\n"
                + "INNER join DIVIDA_PETICAO DP on DP.ID_PETICAO = DDP.ID_PETICAO\n"
                + "WHERE D.ID_PESSOA = " + id_pessoa + " AND DP.ID_PETICAO = " + id_peticao + " ORDER BY 1 LIMIT 1";

        // Cria um componente de consulta
        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        if (qry.next()) {
            id_exercicio = qry.getInt(1);
        }

        return id_exercicio;
    }

    /**
     * JavaBean for one report detail row; JRBeanCollectionDataSource reads its getters by report
     * field name. String fields start as "" and numeric ones as 0, except the two registration
     * dates, which start as null.
     */
    public static class Tabela implements Cloneable {

        private String devedor = "";
        private String cda = "";
        private String cpf = "";
        private String rg = "";
        private String tributo = "";
        private int exercicio = 0;
        private String inscricao = "";
        private String logradouro = "";
        private String numero = "";
        private String quadra = "";
        private String lote = "";
        private String complemento = "";
        private String bairro = "";
        private String cidade = "";
        private String uf = "";
        private String cep = "";
        /**
         * Installment number for debt rows, installment count for agreement rows.
         */
        private int parcela = 0;
        private String dt_venc = "";
        private double vl_principal = 0.0;
        private double vl_correcao = 0.0;
        private double vl_multa = 0.0;
        private double vl_juros = 0.0;
        private double vl_corrigido = 0.0;
        /**
         * Total already formatted as text for display, unlike the double amounts.
         */
        private String vl_total = "";
        private int id_divida = 0;
        /**
         * Total written out in words by Extenso.
         */
        private String extenso = "";
        private String exercicio_execucao = "";
        private String not_constant = "";
        private String cda_duplic = "";
        private String dt_inscricao_peticao;
        private String dt_inscricao_divida;
        private int id_peticao = 0;
        /**
         * Both fees stay 0.0 unless set, as happens for agreement rows.
         */
        private double vl_taxa_judiciarias = 0.0;
        private double vl_taxa_postal = 0.0;

        public String getCda_duplic() {
            return cda_duplic;
        }

        public void setCda_duplic(String cda_duplic) {
            this.cda_duplic = cda_duplic;
        }

        public String getNot_constant() {
            return not_constant;
        }

        public void setNot_constant(String not_constant) {
            this.not_constant = not_constant;
        }

        public String getExercicio_execucao() {
            return exercicio_execucao;
        }

        public void setExercicio_execucao(String exercicio_execucao) {
            this.exercicio_execucao = exercicio_execucao;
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

        public String getDt_venc() {
            return dt_venc;
        }

        public void setDt_venc(String dt_venc) {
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

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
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

        public String getQuadra() {
            return quadra;
        }

        public void setQuadra(String quadra) {
            this.quadra = quadra;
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

        /**
         * @return the cda
         */
        public String getCda() {
            return cda;
        }

        /**
         * @param cda the cda to set
         */
        public void setCda(String cda) {
            this.cda = cda;
        }

        /**
         * @return the vl_total
         */
        public String getVl_total() {
            return vl_total;
        }

        /**
         * @param vl_total the vl_total to set
         */
        public void setVl_total(String vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * @return the extenso
         */
        public String getExtenso() {
            return extenso;
        }

        /**
         * @param extenso the extenso to set
         */
        public void setExtenso(String extenso) {
            this.extenso = extenso;
        }

        /**
         * @return the dt_inscricao_peticao
         */
        public String getDt_inscricao_peticao() {
            return dt_inscricao_peticao;
        }

        /**
         * @param dt_inscricao_peticao the dt_inscricao_peticao to set
         */
        public void setDt_inscricao_peticao(String dt_inscricao_peticao) {
            this.dt_inscricao_peticao = dt_inscricao_peticao;
        }

        /**
         * @return the dt_inscricao_divida
         */
        public String getDt_inscricao_divida() {
            return dt_inscricao_divida;
        }

        /**
         * @param dt_inscricao_divida the dt_inscricao_divida to set
         */
        public void setDt_inscricao_divida(String dt_inscricao_divida) {
            this.dt_inscricao_divida = dt_inscricao_divida;
        }

        /**
         * @return the id_peticao
         */
        public int getId_peticao() {
            return id_peticao;
        }

        /**
         * @param id_peticao the id_peticao to set
         */
        public void setId_peticao(int id_peticao) {
            this.id_peticao = id_peticao;
        }

        /**
         * @return the vl_taxa_judiciarias
         */
        public double getVl_taxa_judiciarias() {
            return vl_taxa_judiciarias;
        }

        /**
         * @param vl_taxa_judiciarias the vl_taxa_judiciarias to set
         */
        public void setVl_taxa_judiciarias(double vl_taxa_judiciarias) {
            this.vl_taxa_judiciarias = vl_taxa_judiciarias;
        }

        /**
         * @return the vl_taxa_postal
         */
        public double getVl_taxa_postal() {
            return vl_taxa_postal;
        }

        /**
         * @param vl_taxa_postal the vl_taxa_postal to set
         */
        public void setVl_taxa_postal(double vl_taxa_postal) {
            this.vl_taxa_postal = vl_taxa_postal;
        }

        /**
         * Object.clone makes a shallow copy, which shares the String references and copies the
         * primitives; since Tabela implements Cloneable the checked exception does not arise here,
         * but it would be rethrown unchecked.
         */
        public Tabela clonar() {
            try {
                return (Tabela)clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
