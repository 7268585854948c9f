/*
 * Builds and shows a report of debt certificates (CDA) for the current organ, from a
 * caller-supplied SQL filter. exibirRelatorio first reads the organ's header data, logo and
 * signature images over its own transaction. It then calls getRelatorio, which turns each matching
 * debt installment into a Tabela bean and runs one extra query per row to gather that debt's
 * co-responsible people. The beans and a map of named parameters go to a JasperReports template
 * chosen from Global settings, and the filled report is opened in a viewer or printed. A progress
 * dialog opened by exibirRelatorio is advanced by getRelatorio, and the iss flag set during
 * getRelatorio steers the later template choice.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRelacaoCertidaoDivida {

    /**
     * Database access used three ways: a new transaction for the header data, newQuery for the
     * main listing, and getConexao for the per-debt co-responsible query.
     */
    private Acesso acesso;
    /**
     * SQL fragment inserted verbatim after WHERE in both the main listing and the co-responsible
     * subquery, so it may only use the aliases those queries define (D, DI, DT, P, I, B, BI, L, C,
     * A, AB, IC, BLC, LC, BC, CC, AC, ABC). It is followed by " AND (...)" with no parentheses
     * around it, so a fragment with a top-level OR must bring its own parentheses.
     */
    private String pesquisa = "";
    /**
     * When true the filled report opens in a JasperViewer window; when false it goes straight to
     * the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Progress dialog created in the constructor, shown by exibirRelatorio, advanced once per row
     * by getRelatorio and disposed before the report is shown or when there is nothing to show.
     */
    private DlgProgresso progress;
    /**
     * Set to true by getRelatorio as soon as any row has the ISS electronic invoice tributo, and
     * only ever set to true, so it stays true for later calls on the same instance;
     * exibirRelatorio reads it to pick a template.
     */
    private Boolean iss = false;

    /**
     * Cria um novo gerador do relatório de Relacao.
     *
     * @param parent Janela que dispara a requisição do relatório.
     * @param a acesso ao banco de dados.
     * @param pesquisa filtro (cláusula WHERE) aplicado às dívidas.
     */
    public RptRelacaoCertidaoDivida(Window parent, Acesso a, String pesquisa) {
        acesso = a;
        this.pesquisa = pesquisa;

        // The dialog is only built here; exibirRelatorio makes it visible. It starts
        // indeterminate, and getRelatorio still bumps its counter from the minimum of 0 set below.
        progress = new DlgProgresso(parent);
        progress.setIndeterminado(true);

        progress.addWindowListener(new java.awt.event.WindowAdapter() {
        });

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
    }

    public void exibirRelatorio() {
        // Made visible before any database work so the user sees feedback while the queries run.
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
        String linha1 = "", linha2 = "", linha3 = "", linha4 = "";

        // Organ name, logo bytes, city name and UF for the organ in Global.Orgao.id; the id is
        // passed through Util.quotarStr before being concatenated.
        String sql = "SELECT O.NOME, O.LOGOTIPO, C.NOME, O.ID_CIDADE, C.UF \n"
                + "from CONTABIL_ORGAO O \n"
                + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        byte[] logotipo_bytes = null;
        byte[] assinatura_bytes = null;
        byte[] assinatura_chefe_bytes = null;

        // The connection is closed by try-with-resources when this block ends, whether it succeeds
        // or throws.
        try (Connection cnn = acesso.novaTransacao()) {
            ResultSet qry = cnn.createStatement().executeQuery(sql);
            // Only the first row is read and the return value of next() is not checked; when there
            // is no row the getters throw and the catch below reports it.
            qry.next();

            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            uf = qry.getString(5);
            qry.getStatement().close();

            // Debt configuration of the same organ joined to its organ and city, supplying signer
            // names, titles, OAB number, signature images and the address and contact lines for
            // the header.
            sql = "SELECT DC.PROCURADOR, DC.TITULO_PROCURADOR, DC.NUM_OAB, DC.CHEFE, DC.TITULO_CHEFE,\n"
                    + " DC.PROCURADOR2, DC.TITULO_PROCURADOR2, DC.NUM_OAB2, DC.ASSINATURA_ADVOGADO,\n"
                    + " DC.ASSINATURA_PROCURADOR2, DC.ASSINATURA_CHEFE, DC.PORCENTAGEM_VALOR_HONORARIO,\n"
                    + " CO.ENDERECO, CO.BAIRRO, C.NOME, C.UF, CO.CEP, CO.CNPJ, CO.TELEFONE, CO.CPF_CHEFE, CO.RG_CHEFE \n"
                    + " FROM DIVIDA_CONFIGURACAO DC \n"
                    + " INNER JOIN CONTABIL_ORGAO CO ON (DC.ID_ORGAO = CO.ID_ORGAO)\n"
                    + " INNER JOIN CIDADE C ON (C.ID_CIDADE = CO.ID_CIDADE)\n"
                    + " WHERE DC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            qry = cnn.createStatement().executeQuery(sql);

            qry.next();
            procurador = qry.getString(1);
            procurador_cargo = qry.getString(2);
            // getInt returns 0 when NUM_OAB is SQL NULL, so num_oab is 0 both by default and for a
            // missing number.
            num_oab = qry.getInt(3);

            chefe = qry.getString(4);
            chefe_cargo = qry.getString(5);

            // Columns 9 and 11 are the lawyer and chief signature images; getBytes gives null for
            // a NULL column, which later decides whether the signature parameters are added at
            // all.
            assinatura_bytes = qry.getBytes(9);
            assinatura_chefe_bytes = qry.getBytes(11);

            rg_chefe = qry.getString(21);
            cpf_chefe = qry.getString(20);

            // These columns are read by label; NOME and UF here resolve to the CIDADE columns, the
            // only ones selected under those names.
            linha1 = qry.getString("ENDERECO");
            linha2 = qry.getString("BAIRRO");
            // Example: NOME "Alfa", UF "XY" and a non-null CEP give "Alfa - XY - CEP " followed by
            // the CEP formatted by Util.mascarar with "#####-###"; a null CEP leaves the text
            // ending in "CEP ".
            linha3 = qry.getString("NOME") + " - " + qry.getString("UF") + " - CEP " + (qry.getObject("CEP") == null ? "" : Util.mascarar("#####-###", qry.getString("CEP")));
            // Each of CNPJ and TELEFONE is masked only when non-null and otherwise replaced by an
            // empty string, so the "CNPJ:" and " TELEFONE " labels always appear.
            linha4 = "CNPJ: " + (qry.getObject("CNPJ") == null ? "" : Util.mascarar("##-###-###/####-##", qry.getString("CNPJ"))) + " TELEFONE " + (qry.getObject("TELEFONE") == null ? "" : Util.mascarar("(##) ####-####", qry.getString("TELEFONE")));
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        byte[] buffer = new byte[1024];
        InputStream is = this.getClass().getResourceAsStream("/img/Cabecalho-FDF.png");
        ByteArrayOutputStream out_brasao = new ByteArrayOutputStream();
        try {
            while (is.read(buffer) != -1) {
                out_brasao.write(buffer);
            }
        } catch (IOException ex) {
            Logger.getLogger(RptRelacaoCertidaoDivida.class.getName()).log(Level.SEVERE, null, ex);
        }

        // An empty ImageIcon is kept when there is no logo, so logotipo.getImage() later yields
        // null instead of failing.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        ImageIcon assinatura = new ImageIcon();
        if (assinatura_bytes != null) {
            assinatura.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_bytes));
        }

        ImageIcon assinatura_chefe = new ImageIcon();
        if (assinatura_chefe_bytes != null) {
            assinatura_chefe.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_chefe_bytes));
        }

        Date data = new Date();
        String date = null;
        // Formats today as day, full month name and year joined by " de ", using the JVM default
        // locale for the month name; the text is upper-cased when passed to the report.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            System.out.println(ex);
        }

        // Must run before the template is chosen below, because getRelatorio is what sets the iss
        // flag.
        List lista = getRelatorio(pesquisa);

        // With no rows the user gets an information message, the progress dialog is closed and
        // nothing is filled.
        if (lista.isEmpty()) {
            Util.mensagemInformacao("Não existem certidões para o devedor ou a data mencionada!");
            progress.dispose();
            return;
        }

        progress.setIndeterminado(true);

        // Each Tabela becomes one record, and the template reads its fields through the bean
        // getters by property name.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Keys in this map must match the parameter names declared in the Jasper template; a
        // missing key reaches the template as null.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);

        try {
            // Organs whose Global.nome_orgao contains "FDF" use the bundled header image as
            // brasao; all others use the logo from CONTABIL_ORGAO, which is null when none was
            // stored.
            if (Global.nome_orgao.contains("FDF")) {
                parametros.put("brasao", ImageIO.read(getClass().getResource("/img/Cabecalho-FDF.png")));
            } else {
                parametros.put("brasao", logotipo.getImage());
            }
        } catch (IOException ex) {
            Logger.getLogger(RptRelacaoCertidaoDivida.class.getName()).log(Level.SEVERE, null, ex);
        }
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("chefe", chefe);
        parametros.put("chefe_cargo", chefe_cargo);
        parametros.put("cidade", cidade);
        parametros.put("uf", uf);
        parametros.put("num_oab", num_oab);
        parametros.put("procurador", procurador);
        parametros.put("procurador_cargo", procurador_cargo);
        // The labels are prepended here so the template prints them as given.
        parametros.put("cpf_chefe", "CPF: " + cpf_chefe);
        parametros.put("rg_chefe", "RG: " + rg_chefe);

        // The signature parameters are put only when the database returned image bytes, so the
        // template sees them as absent otherwise.
        if (assinatura_bytes != null) {
            parametros.put("assinatura_01", assinatura.getImage());
        }
        if (assinatura_chefe_bytes != null) {
            parametros.put("assinatura_chefe", assinatura_chefe.getImage());
        }
        parametros.put("data", date.toUpperCase());
        // When Global.febraban equals 19659196 the four header lines are fixed texts; in every
        // other case they come from the configuration query above.
        if (Global.febraban == 19659196) {
            parametros.put("linha1", "CNPJ: 11.222.333/0001-44 Inscrição Estatual: 111.222.333.444");
            parametros.put("linha2", "Avenida Exemplo, nº 100-Centro");
            parametros.put("linha3", "Cidade Exemplo - Estado Exemplo");
            parametros.put("linha4", "Autarquia Municipal - Lei Municipal nº. 3666/2010");
        } else {
            parametros.put("linha1", linha1);
            parametros.put("linha2", linha2);
            parametros.put("linha3", linha3);
            parametros.put("linha4", linha4);
        }
        try {

            InputStream input;
            // The first matching branch wins: febraban 1272, then "FDF" in the organ name, then
            // "FEUC", then iss combined with febraban 3223, and otherwise the basic template. For
            // example, an organ named with both FDF and FEUC gets the FDF template.
            if (Global.febraban == 1272) {
                input = this.getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_modelo_basico_2.jasper");
            } else if (Global.nome_orgao.contains("FDF")) {
                input = this.getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_fdf.jasper");
            } else if (Global.nome_orgao.contains("FEUC")) {
                input = this.getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_modelo_feuc.jasper");
            } else if (iss && Global.febraban == 3223) {
                input = this.getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_modelo_nota.jasper");
            } else {
                input = this.getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex_modelo_basico.jasper");
            }

            // Fills the compiled template from the stream with the parameter map and bean data
            // source; any exception here or below is reported by the catch at the end.
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Closed before the viewer opens so the progress dialog does not stay on top of the
            // report.
            progress.dispose();

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while any application-modal dialog
                // is open.
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                // The false argument prints without showing a print dialog, on the default
                // printer.
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Runs the listing query with the given filter and returns one Tabela per active debt
     * installment that has a CDA number, in the query's ORDER BY order. For each row it also runs
     * the co-responsible query, sets the iss flag when needed and fills the fixed message. An
     * SQLException from the co-responsible query is rethrown as a RuntimeException to the caller.
     */
    public List getRelatorio(final String pesquisa) {

        List lista = new ArrayList();

        // Address columns without suffix come from D.ID_IMOVEL through LEFT JOINs and may be null;
        // the _C columns come from D.ID_IMOVEL_COBRANCA through INNER JOINs, so a debt without a
        // billing property, its BAIRRO_LOGRADOURO row or its LOGRADOURO row is left out. VL_PAGO
        // is 0.0 when the item status is 2 or 3 or the paid principal covers the principal, and
        // otherwise VL_TOTAL minus VL_PRINCIPAL_PAGO; for example a total of 150 with 40 of
        // principal paid gives 110.
        String sql = "SELECT P.NOME AS DEVEDOR, DI.N_CDA, DI.DT_CDA, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, P.CPF_CNPJ, \n"
                + " DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,DI.VL_TOTAL,\n"
                + " CASE WHEN ((DI.STATUS = 3 OR DI.STATUS = 3) OR (DI.STATUS = 2) OR (DI.VL_PRINCIPAL_PAGO >= DI.VL_PRINCIPAL)) THEN 0.0 ELSE DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO END AS VL_PAGO, DI.DT_VENCIMENTO, coalesce(A.NOME || ' ', '') || L.NOME as LOGRADOURO, I.NR_IMOVEL, I.QUADRA, I.LOTE, \n"
                + " BI.NOME AS BAIRRO, C.UF, C.NOME AS CIDADE, I.CEP, I.COMPLEMENTO, coalesce(AC.NOME || ' ', '') || LC.NOME as LOGRADOURO_C, \n"
                + " IC.NR_IMOVEL as NR_IMOVEL_C, IC.QUADRA as QUADRA_C , IC.LOTE as LOTE_C, BC.NOME AS BAIRRO_C, CC.UF AS UF_C, \n"
                + " CC.NOME AS CIDADE_C, IC.CEP as CEP_C, IC.COMPLEMENTO as COMPLEMENTO_C, D.PROCESSO_ADMINISTRATIVO, D.LIVRO, D.PAGINA, D.DT_DIVIDA, D.NATUREZA, D.FUNDAMENTO\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " LEFT JOIN IMOVEL I ON D.ID_IMOVEL = I.ID_IMOVEL\n"
                + " LEFT JOIN BAIRRO_LOGRADOURO B ON B.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                + " LEFT JOIN BAIRRO BI ON BI.ID_BAIRRO = B.ID_BAIRRO AND BI.ID_CIDADE = B.ID_CIDADE\n"
                + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = B.ID_LOGRADOURO AND L.ID_CIDADE = B.ID_CIDADE\n"
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n"
                + " LEFT JOIN ABREVIATURA A ON A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + " LEFT JOIN ABREVIATURA AB ON AB.ID_ABREVIATURA = BI.ID_ABREVIATURA\n"
                + "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n\n"
                + "INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n\n"
                + "LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n\n"
                + "LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n\n"
                + "LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n\n"
                + "LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA\n\n"
                + " WHERE " + pesquisa + " AND (D.STATUS = 0 AND DI.STATUS = 0)\n"
                + " AND DI.N_CDA IS NOT NULL\n"
                + " ORDER BY LOGRADOURO, DI.N_CDA, P.NOME, DT.DESCRICAO, D.ID_EXERCICIO, DI.PARCELA";

        // Writes the final SQL, filter included, to standard output on every call.
        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Usar um HashSet para armazenar os corresponsáveis já adicionados
        Set<String> corresponsaveisSet = new HashSet<>();
        // HashSet para armazenar nomes de pessoas já adicionados
        HashSet<String> nomesSet = new HashSet<>();
        // Each row is one installment (DIVIDA_ITEM), so a debt with several open installments
        // yields several Tabela objects sharing the same id_divida.
        while (qry.next()) {
            Tabela tab = new Tabela();
            // Adds one per row to whatever the dialog currently holds.
            progress.setProgress(progress.getProgress() + 1);

            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setLogradouro(qry.getString("LOGRADOURO"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
            tab.setVl_multa(qry.getDouble("VL_MULTA"));
            tab.setVl_juros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setVl_pago(qry.getDouble("VL_PAGO"));
            tab.setLote(qry.getString("LOTE"));
            tab.setQuadra(qry.getString("QUADRA"));
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setCep(qry.getString("CEP"));
            tab.setComplemento(qry.getString("COMPLEMENTO"));
            tab.setNumero(qry.getString("NR_IMOVEL"));
            tab.setUf(qry.getString("UF"));
            tab.setParcela(qry.getInt("PARCELA"));
            // Each of the three dates is converted with Util.brToJavaDate and then has every '-'
            // replaced by '/'.
            tab.setDt_vencimento(Util.brToJavaDate(qry.getString("DT_VENCIMENTO")).replace("-", "/"));
            tab.setDt_inscricao_cda(Util.brToJavaDate(qry.getString("DT_CDA")).replace("-", "/"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            tab.setId_divida(qry.getInt("ID_DIVIDA"));
            tab.setCda(qry.getString("N_CDA"));
            tab.setLogradouro_c(qry.getString("LOGRADOURO_c"));
            tab.setCidade_c(qry.getString("CIDADE_C"));
            tab.setLote_c(qry.getString("LOTE_C"));
            tab.setQuadra_c(qry.getString("QUADRA_C"));
            tab.setBairro_c(qry.getString("BAIRRO_C"));
            tab.setCep_c(qry.getString("CEP_C"));
            tab.setComplemento_c(qry.getString("COMPLEMENTO_C"));
            tab.setNumero_c(qry.getString("NR_IMOVEL_C"));
            tab.setUf_c(qry.getString("UF_C"));
            // Built from the exercise and not from any column: exercise N gives "31/12/N".
            tab.setDt_inscricao_divida("31/12/" + qry.getInt("ID_EXERCICIO"));
            // A non-empty process number gets "/" plus Global.id_exercicio, so "45" with
            // id_exercicio N becomes "45/N"; an empty value stays empty.
            tab.setProcesso(!qry.getString("PROCESSO_ADMINISTRATIVO").equals("") ? qry.getString("PROCESSO_ADMINISTRATIVO") + "/" + Global.id_exercicio : "");
            tab.setLivro(qry.getInt("LIVRO"));
            tab.setFolha(qry.getInt("PAGINA"));
            tab.setDt_divida(Util.brToJavaDate(qry.getString("DT_DIVIDA")).replace("-", "/"));
            // Both cpf and cpf_cnpj receive the same CPF_CNPJ column.
            tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
            tab.setNatureza(qry.getString("NATUREZA"));
            tab.setFundamento(qry.getString("FUNDAMENTO"));

            // Lists the execution co-responsible people (DIVIDA_PESSOA_EXECUCAO) of the current
            // debt as "name - CPF/CNPJ - address", taking the address from each person's linked
            // property of type 2 that has no DT_BAIXA in Global.id_exercicio. The subquery repeats
            // the main filter plus D.ID_DIVIDA = ?, so it yields the bound debt only while that
            // debt still meets the filter.
            String sql_corresponsaveis = "SELECT P.NOME || ' - ' ||  P.CPF_CNPJ || ' - ' "
                    + " || \n"
                    + "CASE WHEN ALI.NOME IS NOT NULL THEN ALI.NOME ||' '|| LI.NOME ||', '|| IM.NR_IMOVEL ELSE LI.NOME ||', '|| IM.NR_IMOVEL "
                    + " END AS ENDERECO, P.NOME"
                    + "\n FROM DIVIDA_PESSOA_EXECUCAO DPE \n"
                    + " INNER JOIN PESSOA P ON (DPE.ID_PESSOA = P.ID_PESSOA)\n"
                    + " LEFT JOIN PESSOA_IMOVEL PI ON PI.ID_PESSOA = P.ID_PESSOA AND PI.tp_vinculo = 2 and PI.DT_BAIXA IS NULL  AND PI.ID_EXERCICIO = " + Global.id_exercicio + "\n"
                    + "LEFT JOIN imovel im ON im.id_imovel = pi.id_imovel\n"
                    + "LEFT JOIN bairro_logradouro bl ON bl.id_bairrologradouro = im.id_bairrologradouro\n"
                    + "LEFT JOIN cidade ci ON ci.id_cidade = bl.id_cidade\n"
                    + "LEFT JOIN bairro bi ON bi.id_bairro = bl.id_bairro AND bi.id_cidade = bl.id_cidade\n"
                    + "LEFT JOIN logradouro li ON li.id_logradouro = bl.id_logradouro AND li.id_cidade = bl.id_cidade\n"
                    + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = LI.ID_ABREVIATURA\n"
                    + "WHERE ID_DIVIDA in "
                    + "(SELECT D.ID_DIVIDA\n"
                    + "FROM DIVIDA D\n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                    + "LEFT JOIN IMOVEL I ON D.ID_IMOVEL = I.ID_IMOVEL\n"
                    + "LEFT JOIN BAIRRO_LOGRADOURO B ON B.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                    + "LEFT JOIN BAIRRO BI ON BI.ID_BAIRRO = B.ID_BAIRRO AND BI.ID_CIDADE = B.ID_CIDADE\n"
                    + "LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = B.ID_LOGRADOURO AND L.ID_CIDADE = B.ID_CIDADE\n"
                    + "LEFT JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n"
                    + "LEFT JOIN ABREVIATURA A ON A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                    + "LEFT JOIN ABREVIATURA AB ON AB.ID_ABREVIATURA = BI.ID_ABREVIATURA\n"
                    + "INNER JOIN IMOVEL IC ON IC.ID_IMOVEL = D.ID_IMOVEL_COBRANCA\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BLC ON BLC.ID_BAIRROLOGRADOURO = IC.ID_BAIRROLOGRADOURO\n"
                    + "INNER JOIN LOGRADOURO LC on LC.ID_LOGRADOURO = BLC.ID_LOGRADOURO AND LC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + "LEFT JOIN BAIRRO BC on BC.ID_BAIRRO = BLC.ID_BAIRRO AND BC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + "LEFT JOIN CIDADE CC on CC.ID_CIDADE = BLC.ID_CIDADE\n"
                    + "LEFT JOIN ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n"
                    + "LEFT JOIN ABREVIATURA ABC on ABC.ID_ABREVIATURA = BC.ID_ABREVIATURA\n"
                    + "WHERE " + pesquisa + " AND (D.STATUS = 0 AND DI.STATUS = 0)\n"
                    + "AND DI.N_CDA IS NOT NULL AND D.ID_DIVIDA = ?)\n"
                    + "ORDER BY ID_PESSOA_EXECUCAO";

            // Both sets are reused across rows and are emptied here so people from the previous
            // debt do not carry over.
            corresponsaveisSet.clear();
            nomesSet.clear();
            // Runs on the connection from acesso.getConexao(), not on the transaction used for the
            // header; the PreparedStatement is closed at the end of this block.
            try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql_corresponsaveis)) {
                ps.setInt(1, tab.getId_divida());
                ResultSet qry_corresponsaveis = ps.executeQuery();
                while (qry_corresponsaveis.next()) {
                    String corresponsavel = Util.extrairStr(qry_corresponsaveis.getString(1));
                    String nome = Util.extrairStr(qry_corresponsaveis.getString(2));
                    // Only the first row per person name is kept; for example two rows for the
                    // same name with different linked properties add only the first address.
                    if (!nomesSet.contains(nome)) {
                        corresponsaveisSet.add(corresponsavel);
                        nomesSet.add(nome);
                    }
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            // Exact, case-sensitive comparison; any single matching row switches the template
            // choice in exibirRelatorio.
            if (tab.getTributo().equals("ISS NOTA FISCAL ELETRONICA")) {
                iss = true;
            }
            // The lines are joined with line breaks in HashSet iteration order, which need not
            // match the ORDER BY of the query.
            String corresponsaveis = String.join("\n", corresponsaveisSet);
            tab.setCorresponsaveis(corresponsaveis);

            // Under the same febraban value that fixes the header lines, every row carries the
            // long legal text below; otherwise the message is empty.
            if (Global.febraban == 19659196) {
                tab.setMensagem("Certificamos que revendo os assentamentos do registro próprio de inscrição de Dívida Ativa consta para o contribuinte acima qualificado, nesta data, a dívida abaixo discriminada, corrigidas até a data desta certidão.\n\nNatureza e origem do credito: não tributaria, com lançamento de ofício, conforme dispõe a(s) Lei(s) Municipal(is): 1796/93, 1954/95, com as modificações posteriores, a lei 3666/2010.\n\nFundamento legal: Lei(s) Municipais 1.796, de dezembro de 1993, 1.954, de 27 de junho de 1995, e 3.666, de 15 de Dezembro de 2010, todas com suas modificações posteriores. Decretos Municipais 4.805 de janeiro de 2015, 4.777, de 12 de dezembro de 2014, 4.946 de setembro de 2015, todos com suas modificações posteriores. Sobre o débito retro incidem correção monetária, juros e multa, calculados na forma da Lei Municipal 1.796/1993 e 4.251/2014. E demais legislações aplicáveis ao caso.");
            } else {
                tab.setMensagem("");
            }

            lista.add(tab);
        }

        return lista;
    }

    /**
     * JavaBean for one report line, read by the Jasper data source through its getters; fields
     * ending in _c describe the billing property, the others the debt's own property.
     */
    public static class Tabela implements Cloneable {

        private int id_pessoa;
        private String devedor;
        private int exercicio;
        private String logradouro;
        private String inscricao;
        private String tributo;
        private String cidade;
        private double vl_principal;
        private double vl_correcao;
        private double vl_multa;
        private double vl_juros;
        private double vl_total;
        private String lote;
        private String quadra;
        private String bairro;
        private String cep;
        private String complemento;
        private String numero;
        private String uf;
        private int parcela;
        private String dt_vencimento;
        private String cpf;
        private int id_divida;
        private String cda;
        private String lote_c;
        private String quadra_c;
        private String bairro_c;
        private String cep_c;
        private String complemento_c;
        private String numero_c;
        private String uf_c;
        private String cidade_c;
        private String logradouro_c;
        private String mensagem;
        private String dt_inscricao_cda;
        private String dt_inscricao_divida;
        private String processo;
        private int livro;
        private int folha;
        /**
         * Holds the outstanding amount worked out by the VL_PAGO expression in the listing query,
         * not an amount paid.
         */
        private double vl_pago;

        private String dt_divida;
        private String cpf_cnpj;
        private String natureza;
        private String fundamento;
        /**
         * Line-break separated "name - CPF/CNPJ - address" entries for the debt, built in
         * getRelatorio.
         */
        private String corresponsaveis;

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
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

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getQuadra() {
            return quadra;
        }

        public void setQuadra(String quadra) {
            this.quadra = quadra;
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

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(String dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public String getCda() {
            return cda;
        }

        public void setCda(String cda) {
            this.cda = cda;
        }

        public String getLote_c() {
            return lote_c;
        }

        public void setLote_c(String lote_c) {
            this.lote_c = lote_c;
        }

        public String getQuadra_c() {
            return quadra_c;
        }

        public void setQuadra_c(String quadra_c) {
            this.quadra_c = quadra_c;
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

        public String getComplemento_c() {
            return complemento_c;
        }

        public void setComplemento_c(String complemento_c) {
            this.complemento_c = complemento_c;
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

        public String getCidade_c() {
            return cidade_c;
        }

        public void setCidade_c(String cidade_c) {
            this.cidade_c = cidade_c;
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }

        public void setLogradouro_c(String logradouro_c) {
            this.logradouro_c = logradouro_c;
        }

        public String getMensagem() {
            return mensagem;
        }

        public void setMensagem(String mensagem) {
            this.mensagem = mensagem;
        }

        public String getDt_inscricao_cda() {
            return dt_inscricao_cda;
        }

        public void setDt_inscricao_cda(String dt_inscricao_cda) {
            this.dt_inscricao_cda = dt_inscricao_cda;
        }

        public String getDt_inscricao_divida() {
            return dt_inscricao_divida;
        }

        public void setDt_inscricao_divida(String dt_inscricao_divida) {
            this.dt_inscricao_divida = dt_inscricao_divida;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public int getLivro() {
            return livro;
        }

        public void setLivro(int livro) {
            this.livro = livro;
        }

        public int getFolha() {
            return folha;
        }

        public void setFolha(int folha) {
            this.folha = folha;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public String getDt_divida() {
            return dt_divida;
        }

        public void setDt_divida(String dt_divida) {
            this.dt_divida = dt_divida;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getFundamento() {
            return fundamento;
        }

        public void setFundamento(String fundamento) {
            this.fundamento = fundamento;
        }

        public String getCorresponsaveis() {
            return corresponsaveis;
        }

        public void setCorresponsaveis(String corresponsaveis) {
            this.corresponsaveis = corresponsaveis;
        }

        /**
         * Shallow copy through Object.clone; since the class implements Cloneable the exception is
         * not expected and is only wrapped in a RuntimeException.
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
