/*
 * Builds a debt settlement adhesion form for one person and either shows it or prints it. The
 * constructor stores the chosen down-payment percentage, the discount and the person id, and opens
 * a progress dialog at once. exibirRelatorio then does the rest: it reads the organ header data
 * and assembles the payment-option text with the chosen options marked. It then calls getRelatorio
 * to load the person's name, document, address, e-mail and phone into fields, and fills a compiled
 * Jasper template whose data source is a single exercise row. The progress dialog opened by the
 * constructor is disposed only at the end of exibirRelatorio.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.IOException;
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

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptContratoParcelamentoAnistiaFacef {

    private final Acesso acesso;
    /**
     * When true the filled report opens in a viewer window; when false it is sent to the default
     * printer without a print dialog.
     */
    private Boolean ver_tela = true;
    private final DlgProgresso progress;
    private String orgao = "";
    /**
     * Down-payment percentage; any value above zero marks the down-payment option on the form. It
     * must be non-null, since the comparison with zero unboxes it.
     */
    private Double porcentagem;
    /**
     * Discount on interest and fines. Only the exact values 100, 90, 80, 70, 60, 50 or 40 mark one
     * of the matching options, and any other value leaves them all unmarked. It must be non-null,
     * since those comparisons unbox it.
     */
    private Double desconto;
    private int id_pessoa;
    /**
     * Filled by getRelatorio from the person query and then copied into the report parameters;
     * they stay null if that query returns no row or fails.
     */
    String nome;
    String cpf;
    String endereco;
    String email;
    String telefone;

    public RptContratoParcelamentoAnistiaFacef(Acesso acessoSistema, boolean visualizar, Double porcentagem, Double desconto, int id_pessoa) {

        acesso = acessoSistema;
        ver_tela = visualizar;

        // The dialog is shown and painted immediately through update with its current graphics, so
        // it is drawn even while this thread stays busy with the queries that follow.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório ...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.porcentagem = porcentagem;
        this.desconto = desconto;
        this.id_pessoa = id_pessoa;

    }

    /**
     * Runs the whole report: header query, parameter map, person lookup through getRelatorio, then
     * fill and output. Database failures are reported through Util and the method carries on with
     * the default values, so parameters may be empty or null.
     */
    public void exibirRelatorio() {

        String cidade = "";
        String setor = "";
        int id_cidade = 0;
        String prefeito = "";
        String chefe = "";
        String chefe_cargo = "";
        // Joins organ, debt configuration and city. Only the first returned row is read; if none
        // comes back, the locals keep their empty defaults and id_cidade stays 0.
        String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, "
                + " C.NOME AS CIDADE, IC.SETOR, CO.ID_CIDADE, CO.PREFEITO "
                + "  FROM CONTABIL_ORGAO CO "
                + " INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE ";

        byte[] logotipo_bytes = null;

        try (Connection c = acesso.novaTransacao()) {
            ResultSet qry = c.createStatement().executeQuery(sql);

            if (qry.next()) {
                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
                cidade = qry.getString(5);
                setor = qry.getString(6);
                id_cidade = qry.getInt(7);
                prefeito = qry.getString(8);
                chefe = qry.getString(3);
                chefe_cargo = qry.getString(4);
            }

        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        Date data = new Date();
        String date = null;
        // The pattern gives the day, the full month name in the default locale and the four-digit
        // year, joined by the quoted literal "de". The result is upper-cased and prefixed with the
        // city name when put into the map.
        SimpleDateFormat formatoData = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = formatoData.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each key must match a parameter name declared in the compiled template for its value to
        // appear on the form.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);

        try {
            // The letterhead image is read from the classpath, not from the organ's stored logo;
            // an IOException is logged and the "brasao" key is then left out.
            parametros.put("brasao", ImageIO.read(getClass().getResource("/img/timbre facef.jpg")));
        } catch (IOException ex) {
            Logger.getLogger(RptContratoParcelamentoAnistiaFacef.class.getName()).log(Level.SEVERE, null, ex);
        }

        parametros.put("usuario", pelvimex.Global.Usuario.nome);
        parametros.put("cidade", cidade);
        parametros.put("prefeito", prefeito);
        parametros.put("data", "Franca, " + date.toUpperCase());
        parametros.put("chefe", chefe == null ? "" : chefe.toUpperCase());
        parametros.put("chefe_cargo", chefe_cargo == null ? "" : chefe_cargo.toUpperCase());
        // Each discount option is marked "(X)" by comparing desconto with its fixed percentage.
        // The down-payment option is marked whenever porcentagem is above zero, so desconto 80
        // with porcentagem 20 marks both the 80% line and the down-payment line. Adding 0.005
        // before the two-decimal call makes a cut of extra digits round to nearest: 12.346 becomes
        // 12.351 and shows as 12.35 rather than 12.34.
        parametros.put("mensagem", "2 - OPÇÃO DE PAGAMENTO"
                + "\n\n" + (desconto == 100 ? "(X)" : "( )") + " Exclusão de 100% (cem por cento) do valor dos juros de mora e de 100% (cem por cento) do valor da multa moratória, incidentes sobre o débito, para o caso de pagamento a vista e em parcela única, a ser quitada em 30 dias contados da adesão ao PPID Uni-Facef 2022.\n"
                + "\n" + (porcentagem > 0 ? "(X)" : "( )") + " Pagamento de entrada de " + Util.truncarValor(porcentagem + 0.005, 2) + "% do valor da dívida consolidada, com a exclusão de 100% (cem por cento) do valor dos juros de mora e de 100% (cem por cento) do valor da multa moratória, a ser quitada em 30 dias contados da adesão ao PPID Uni-Facef 2022; e o saldo remanescente, após o restabelecimento dos valores de juros e multa sobre ele incidentes, parcelado em uma das modalidades previstas no incisos II a VII do §1° do artigo 3° da Lei n° 9.208/2022.\n"
                + "\n" + (desconto == 90 ? "(X)" : "( )") + " Exclusão de 90% (noventa por cento) do valor dos juros de mora e de 90% (noventa por cento) do valor da multa moratória, incidentes sobre o débito, para o caso de pagamento em até 06 (seis) parcelas, com vencimento da primeira até 30 dias contados da adesão ao PPID Uni-Facef 2022.\n"
                + "\n" + (desconto == 80 ? "(X)" : "( )") + " Exclusão de 80% (oitenta por cento) do valor dos juros de mora e de 80% (oitenta por cento) do valor da multa moratória, incidentes sobre o débito, para o caso de pagamento em até 12 (doze) parcelas, com vencimento da primeira até 30 dias contados da adesão ao PPID Uni-Facef 2022.\n"
                + "\n" + (desconto == 70 ? "(X)" : "( )") + " Exclusão de 70% (setenta por cento) do valor dos juros de mora e de 70% (setenta por cento) do valor da multa moratória, incidentes sobre o débito, para o caso de pagamento em até 18 (dezoito) parcelas, com vencimento da primeira até 30 dias contados da adesão ao PPID Uni-Facef 2022.\n"
                + "\n" + (desconto == 60 ? "(X)" : "( )") + "  Exclusão de 60% (sessenta por cento) do valor dos juros de mora e de 60% (sessenta por cento) do valor da multa moratória, incidentes sobre o débito, para o caso de pagamento em até 24 (vinte e quatro) parcelas, com vencimento da primeira até 30 dias contados da adesão ao PPID Uni-Facef 2022.\n"
                + "\n" + (desconto == 50 ? "(X)" : "( )") + " Exclusão de 50% (cinquenta por cento) do valor dos juros de mora e de 50% (cinquenta por cento) do valor da multa moratória, incidentes sobre o débito, para o caso de pagamento em até 30 (trinta) parcelas, com vencimento da primeira até 30 dias contados da adesão ao PPID Uni-Facef 2022.\n"
                + "\n" + (desconto == 40 ? "(X)" : "( )") + " Exclusão de 40% (quarenta por cento) do valor dos juros de mora e de 40% (quarenta por cento) do valor da multa moratória, incidentes sobre o débito, para o caso de pagamento em até 36 (trinta e seis) parcelas, com vencimento da primeira até 30 dias contados da adesão ao PPID Uni-Facef 2022."
                + "\n\n\n3 - TERMO DE CIÊNCIA E CONCORDÂNCIA"
                + "\n"
                + "\n3.1 - Estou ciente e aceito todos os termos e condições estabelecidos na Lei nº 9.208/2022, confessando o valor devido, de forma irretratável e irrevogável, com reconhecimento expresso da liquidez e certeza do crédito correspondente, bem como me obrigo ao pagamento dos débitos ajuizados e de todos os ônus decorrentes da sucumbência."
                + "\n3.2 - Estou ciente de que o não pagamento do débito, na modalidade a vista, ou o não pagamento da primeira parcela nas demais modalidades de parcelamento, no vencimento, bem como o não pagamento de 2 (duas) parcelas consecutivas ou de 3 (três) parcelas alternadas implica o cancelamento automático, sem notificação prévia, do PPID/Uni-FACEF 2022, com o restabelecimento da exigibilidade do débito ao estado anterior, com inclusão dos juros de mora, da multa moratória, anteriormente excluídos, sendo abatidos os valores que foram devidamente quitados. "
                + "\n3.3 - Estou ciente que a adesão ao PPID/Uni-FACEF 2022 implica a desistência de eventuais ações, embargos à execução fiscal, exceções de pré-executividade e quaisquer outras ações ou recursos relacionados ao débito, com renúncia ao direito sobre o qual se fundam."
                + "\n3.4 - Estou ciente que a adesão ao PPID/Uni-FACEF 2022 implica o cancelamento de todos os demais parcelamentos eventualmente vigentes e que, por essa razão, o pagamento de qualquer valor já pago, cujo parcelamento foi cancelado, não ensejará a restituição/compensação do valor pago."
                + "\n"
                + "\n3.5 - Estou ciente de que devo manter meu endereço e dados cadastrais atualizados junto ao Uni-FACEF devendo, de imediato, comunicar a Instituição sobre quaisquer mudanças ocorridas."
                + "\n"
                + "\n3.6 - Estou ciente de que é minha exclusiva responsabilidade solicitar, tempestivamente, ao Uni-FACEF ou emitir, junto ao sistema do PPID/Uni-FACEF 2022, a cada 12 (doze) meses a contarda adesão ao programa, os boletos referentes às 12 (doze) parcelas seguintes, com a devida correção pelo IPCA."
                + "\n"
                + "\n3.7 - Estou ciente de que a homologação da adesão ao PPID/Uni-FACEF 2022 ocorrerá somente no momento do pagamento da entrada, da parcela única ou da primeira parcela."
                + "\n"
                + "\n3.8 - Estou ciente de que a inclusão de débitos no PPID/Uni-FACEF 2022, já executados e que estejam garantidos por penhora de bens e/ou direitos em nome do executado, estas serão mantidas enquanto perdurar o parcelamento, até a sua liquidação; e em caso de depósitos judiciais garantindo o juízo, estes somente poderão ser levantados para pagamento do débito apurado na forma do PPID Uni-Facef 2022, permanecendo no referido programa de parcelamento o saldo do débito que remanescer."
                + "\n"
                + "\n3.9 - Estou ciente de que a inclusão de débitos no PPID/Uni-FACEF 2022, já executados e que o devedor tenha oposto embargos à execução fiscal, fica condicionada à desistência da ação ou do recurso, e renúncia a qualquer alegação de direito sobre o qual se funda a ação;"
                + "\n3.10 - Estou ciente de que é minha responsabilidade o recolhimento das custas judiciais devidas nos processos de Execução Fiscal relacionado aos débitos incluídos no PPID/Uni-FACEF 2022."
        );

        // This must run before the puts below, because it is what fills nome, cpf, endereco, email
        // and telefone; only that effect on the fields is used here, not the returned list.
        getRelatorio();
        parametros.put("nome", nome);
        parametros.put("id_pessoa", Integer.toString(id_pessoa));
        parametros.put("cpf", cpf);
        parametros.put("endereco", endereco);
        parametros.put("email", email);
        parametros.put("telefone", telefone);

        JasperPrint impressao = null;

        // consulta de uma linha usada apenas como fonte de dados do relatório
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

        ResultSet qry = acesso.getQuery(sql);
        qry = acesso.getQuery(sql);

        try {
            // The row only drives the template's pass over its data, while all printed text comes
            // from the parameters. If Global.exercicio is not found in EXERCICIO, the data source
            // has no rows.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/pelvimex/jasper/contrato_facef.jasper"), parametros, jrRS);
            if (ver_tela) {
                // Passing false keeps the application running when the viewer is closed. Excluding
                // it from application modality and keeping it on top leaves it usable while other
                // modal dialogs are open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);;
                viewer.setAlwaysOnTop(true);
                viewer.setVisible(true);
            } else {
                // Passing false prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório!", e);
        }

        // Reached also after a fill or print error, since the catch above does not return.
        progress.dispose();
    }

    /**
     * Looks up the person's contact data through their debts, stores it in the fields read by
     * exibirRelatorio and advances the progress bar by one step. The caller relies on those fields
     * rather than on the returned list.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        try {

            // A person with several debts gets one row per debt, and only the first row is read.
            // Under standard SQL null concatenation, coalesce drops a missing abbreviation:
            // abbreviation "R", street "Alfa", number 10 and district "Centro" give "R Alfa, 10 -
            // Centro", and without the abbreviation the result is "Alfa, 10 - Centro". A missing
            // district from the left join, or a missing number, makes the whole address null.
            String sql = "\n"
                    + "SELECT D.ID_PESSOA, P.NOME, P.CPF_CNPJ,coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL || ' - '||"
                    + "coalesce(AB.NOME || ' ', '') || B.NOME AS ENDERECO,\n"
                    + "P.E_MAIL, P.TEL1\n"
                    + "FROM DIVIDA D\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                    + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                    + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                    + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                    + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                    + "WHERE D.ID_PESSOA = " + id_pessoa;

            EddyDataSource.Query qry = acesso.newQuery(sql);

            System.out.println(sql);

            progress.setProgress(progress.getProgress() + 1);

            if (qry.next()) {
                nome = qry.getString(2);
                cpf = qry.getString(3);
                endereco = qry.getString(4);
                email = qry.getString(5);
                telefone = qry.getString(6);
            }

        } catch (Exception e) {
            // On failure the fields keep their previous values, null on a fresh instance, and
            // exibirRelatorio still fills the report with them.
            Util.mensagemErro("Erro ao gerar as guias" + e);
        }

        return lista;
    }
}
