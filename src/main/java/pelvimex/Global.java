/*
 * Keeps application-wide state in public static fields that any code can read or overwrite: the
 * running and minimum Versao, the partner, properties, fiscal-year settings, collection and
 * protest options, and, in nested classes, the organ id, the current competence period and the
 * logged-in user. Values therefore depend on whatever assigned them earlier. Small helpers check
 * and format dd/MM/yyyy dates, create a default partner on first use for the footer text, and read
 * the boleto bank id from DIVIDA_CONFIGURACAO on a connection the caller supplies.
 */
package pelvimex;

import componente.Acesso;
import componente.Parceiro;
import componente.Propriedades;
import componente.Util;
import componente.Versao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Global {

    public static Versao versao = new Versao(25, 7, 5);

    public static Versao versaoMinima = new Versao(15, 9, 7);

    public static Parceiro parceiro;

    public static Propriedades propriedades;

    public static boolean administrador;

    public static final String arquivoConfiguracao = "acesso.ini";

    public static final String id_aplicativo = "PELVIMEX2";

    public static int exercicio = 2007;

    /**
     * Fixed at seven slots, and each entry stays null until something assigns it.
     */
    public static String[] configuracao = new String[7];

    public static String cidade;

    public static String entidade;

    public static boolean cotaAnual;

    public static boolean cotaMensal;

    public static boolean usa_cartao_cidadao;

    public static Integer utilizarBoleto = 0;

    public static Integer febraban_dividasResumidas = 0;

    public static Integer carne3Vias = 0;

    public static Integer isBaixaDividaParcelaAntiga = 0;

    public static String mascaraInscricao = "";

    public static boolean vencimento_parc;

    public static boolean agrupar_boleto;

    public static boolean parcela_adicional;

    public static boolean usa_itbi;

    /**
     * Unlike the Integer fields initialised to 0, this one stays null until assigned, so unboxing
     * it to an int before then throws NullPointerException.
     */
    public static Integer exercicio_fechado;

    public static boolean calculo_automatico_divida;

    public static boolean calculo_tj;

    public static int endereco_boleto;

    public static int id_exercicio;

    public static int mensagem_juros_multa;

    public static String texto_cobranca_divida = "";

    public static String texto_cobranca_parc = "";

    public static double vl_porcentagem_hororaio = 0;

    public static int postegar = 2;

    public static Integer febraban;

    public static boolean usa_num_cert_geral;

    public static boolean bloquear_febraban;

    public static String modelo_certidao = "";

    public static String modelo_extrato = "";

    public static boolean controle_automatico;

    public static final String urlWiki = "http://wiki.example/helpwiki/index.php/Dívida Ativa";

    public static boolean calculo_valor_adicional;

    public static boolean cobrar_taxa_separado;

    public static boolean taxa_primeira_parcela;

    public static boolean correcao_com_multa_juros;

    public static boolean boleto_unico;

    public static boolean compromissario_importacao;

    public static boolean responsavel_importacao;

    public static boolean inscricao_cadastral_importacao;

    public static String execucao_inicial = "";

    public static boolean correcao_forum;

    public static Integer limite_parcelas;

    public static Integer tipo_juros = 0;

    public static boolean taxas_importacao_pelvimex;

    public static String url_tjsp;

    public static String foro_tjsp;

    public static String aliasXml = null;

    public static String aliasArquivo = null;

    public static String nome_orgao;

    public static String cnpj;

    public static boolean cpf_cnpj_obrigatorio;

    public static boolean importacao_periodo;

    public static Integer tp_cobranca;

    public static Integer dias_atraso;

    public static Integer dias_atraso_agrupado;

    public static int dias_parcelamento_canc_calculo;

    public static boolean alterar_parcelamento;

    public static Integer limite_parcelas_anistia;

    public static boolean cancelamento_anistia;

    public static boolean verifica_protesto;

    public static boolean transferir_divida;

    public static boolean devedor_boleto;

    public static String codigo_protesto;

    public static String senha_protesto;

    public static String usuario_protesto;

    public static String endereco = "";

    public static String cep = "";

    public static String cod_compensacao = "";

    public static Integer sequencia_arquivo;

    public static class Orgao {

        public static String id = "0000";
    }

    public static class Competencia {

        /**
         * Both parts start at 0, so obterCompetencia returns 0 until they are set.
         */
        public static int ano = 0;

        public static byte mes = 0;

        /**
         * Builds a yyyyMM number by padding mes to two digits and ano to four, joining the two
         * strings and parsing the result. For example, ano 2007 and mes 3 give "2007" + "03",
         * which is 200703.
         */
        public static int obterCompetencia() {
            DecimalFormat format = new DecimalFormat();

            format.applyPattern("00");
            String smes = format.format(mes);

            format.applyPattern("0000");
            String sano = format.format(ano);

            return Integer.parseInt(sano + smes);
        }
    }

    /**
     * Details of the logged-in user: the strings start empty and the ints start at 0 until login
     * code fills them.
     */
    public static class Usuario {

        public static String nome = "";

        public static String login = "";

        public static int id_perfil;

        public static String senha = "";

        public static int id_usuario;

    }

    public static void AtualizaConfiguracao(Acesso acesso) {
    }

    public static boolean testDate(String strDate) {
        try {

            DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

            Calendar cal = new GregorianCalendar();
            cal.setTime(df.parse(strDate));

            // Splitting the original text, rather than reformatting the parsed date, keeps what
            // was typed. A part with trailing characters, such as "2007x", fails the Integer
            // conversion and falls into the catch.
            String[] data = strDate.split("/");

            String dia = data[0];
            String mes = data[1];
            String ano = data[2];

            // the lenient parser rolls invalid dates over, so compare each part with what was typed
            if (new Integer(dia).intValue() != new Integer(cal.get(GregorianCalendar.DAY_OF_MONTH)).intValue()) {
                // For example, "31/02/2007" parses to 3 March, so day 3 differs from 31 and the
                // method returns false here without any message.
                return false;
            }
            if (new Integer(mes).intValue() != new Integer(cal.get(GregorianCalendar.MONTH) + 1).intValue()) {
                return false;
            }
            // Parts are compared as numbers, so "1/1/07" passes as the year 7.
            if (new Integer(ano).intValue() != new Integer(cal.get(GregorianCalendar.YEAR)).intValue()) {
                return false;
            }

            return true;
        } catch (Exception e) {
            // Only exceptions lead here, such as unparseable text or non-numeric parts. These show
            // the message, while rolled-over dates are rejected silently above.
            Util.mensagemErro("Data incorreta!");
            return false;
        }
    }

    /**
     * Today's date in the default time zone, in the same dd/MM/yyyy form that testDate accepts.
     */
    static public String getDate() {

        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Date date = new Date();

        return dateFormat.format(date);

    }

    public static String getRodape() {
        // Goes through getParceiro, so asking for the footer creates the default partner if none
        // has been set.
        return getParceiro().toString();
    }

    public static Parceiro getParceiro() {
        // The first call with no partner creates the default one, and later calls return that same
        // instance until setParceiro replaces it.
        if (parceiro == null) {
            parceiro = new Parceiro(Parceiro.Parceiria.eddydata);
        }
        return parceiro;
    }

    public static void setParceiro(Parceiro aParceiro) {
        // Passing null makes the next getParceiro call create the default partner again.
        parceiro = aParceiro;
    }

    public static Integer getIdBancoBoleto(Connection c) {
        String sql = "select ID_BANCO_BOLETO from DIVIDA_CONFIGURACAO";
        try {
            java.sql.Statement stmt = c.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            try {
                // Only the first row is read, and an empty table returns null. rs.getInt returns 0
                // for a SQL NULL column, so a null column gives 0, not null.
                if (rs.next()) {
                    return rs.getInt(1);
                }
            } finally {
                // Closing the statement also closes its result set, and this runs after the return
                // value has been read.
                rs.getStatement().close();
            }
            return null;
        } catch (SQLException ex) {
            // Wrapping the exception lets callers skip declaring SQLException, but a failed query
            // reaches them as an unchecked exception.
            throw new RuntimeException(ex);
        }
    }
}
