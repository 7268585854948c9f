/*
 * Boots the desktop application and loads the session's configuration into shared static state.
 * main runs registrar, sends stderr to an error log that is also copied to stdout, loads
 * acesso.ini and shows a splash whose callback opens the login window. On connection the login
 * window registers every jar with an Atualizador and runs it, fills the login combos and checks
 * the minimum version in the VERSAO table. After login it copies the chosen órgão, exercício and
 * user into Global, calls inicializarGlobal to read that órgão's configuration, and opens
 * Principal. Global and ComboGlobal static fields are the state shared by all of these steps, so
 * the order of the login hooks matters.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.InfoComponente;
import componente.Parceiro;
import componente.Propriedades;
import componente.Util;

import comum.basedados.Atualizacoes1;
import comum.cadastro.ComboGlobal;

import eddydata.atualizador.AtualizacaoBd;
import eddydata.atualizador.Atualizador;
import eddydata.errorlog.ErrorLog;
import eddydata.modelo.Login2;
import eddydata.modelo.Splash;
import eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato;
import eddydata.registro.Registro;
import eddydata.registro.RegistroException;
import eddydata.sql.Funcao;

import ireport_lib.Info;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javaGson_lib.JavaGson_Info;

import javaJson_lib.JavaJson_Info;

/**
 * Has only static members; the shown code never creates an instance, and the login behaviour lives
 * in an anonymous Login2 subclass inside exibirLogin.
 */
public class Main {
    
    /**
     * Loads the active órgão's settings into Global and ComboGlobal with two queries on connection
     * c. Global.Orgao.id must already be set, which aposLogar does before calling this. If no
     * CONTABIL_ORGAO row matches, every field except the two letter texts keeps its earlier value.
     * Any exception is rethrown wrapped in a RuntimeException.
     */
    public static void inicializarGlobal(Connection c) {
        try {
            // The two letter texts are set on every call, before the query runs and whether or not
            // it finds a row.
            Global.texto_cobranca_divida = " VENHO  ATRAVÉS DESTA INFORMAR, QUE APÓS VERIFICAR NOSSOS CADASTROS, APUROU-SE QUE ENCONTRA-SE EM DÉBITO PARA COM OS COFRES MUNICIPAIS, INSCRITO EM DÍVIDA ATIVA.\n"
                    + "  SOLICITAMOS  O COMPARECIMENTO DE VOSSA SENHORIA COM A MÁXIMA URGÊNCIA, NO PRAZO DE 10(DEZ) DIAS.\n SEM MAIS, PARA O MOMENTO. \n\n\n  ATENCIOSAMENTE,\n\n\n SETOR DE DÍVIDA ATIVA\n\n\n OBS: CASO TENHA QUITADO O(S) DÉBITO(S) ACIMA, FAVOR APRESENTAR COMPROVANTE DE RECOLHIMENTO.\n";
            Global.texto_cobranca_parc = " VENHO  ATRAVÉS DESTA INFORMAR, QUE APÓS VERIFICAR NOSSOS CADASTROS, APUROU-SE QUE ENCONTRA-SE EM DÉBITO PARA COM OS COFRES MUNICIPAIS, O PARCELAMENTO DA DÍVIDA ATIVA.\n"
                    + "  SOLICITAMOS  O COMPARECIMENTO DE VOSSA SENHORIA COM A MÁXIMA URGÊNCIA, NO PRAZO DE 10(DEZ) DIAS.\n O NÃO COMPARECIMENTO, DENTRO DO PRAZO ACIMA, IMPLICARÁ NO PROSSEGUIMENTO Á  EXECUÇÃO FISCAL. \n\n\n  ATENCIOSAMENTE,\n\n\n SETOR DE DÍVIDA ATIVA\n\n\n OBS: CASO TENHA QUITADO O(S) DÉBITO(S) ACIMA, FAVOR APRESENTAR COMPROVANTE DE RECOLHIMENTO,\n COMPARECER NO SETOR DE DÍVIDA MUNIDO DO CARNÊ DE PARCELAMENTO.";
            
            // The LEFT JOINs return a row whenever the órgão exists, even with no city, debt
            // configuration or bank row; the missing joined columns then read as NULL. ID_CIDADE
            // and UF appear twice, which shifts the column positions.
            String sql = "SELECT U.ID_CIDADE, C.UF, C.NOME AS CIDADE, U.ID_CIDADE, C.UF, DC.UTILIZAR_BOLETO,\n"
                    + " DC.MASCARA_INSCRICAO, DC.IMPRIMIR_PAGOS, DC.VENCIMENTO_PARC, DC.MENSAGEM_JUROS_MULTA,\n"
                    + " DC.MODELO_CERTIDAO, DC.MODELO_EXTRATO, U.USA_CARTAO_CIDADAO,DC.ENDERECO_BOLETO, U.USA_ITBI, DC.FEBRABAN_DIVIDASRESUMIDAS,\n"
                    + " DC.CARNE3VIAS, U.USA_NUM_CERT_GERAL, U.CONTROLE_AUTOMATICO, DC.ISBAIXADIVIDAPARCELAANTIGA, DC.CALCULO_VALOR_ADICIONAL,\n"
                    + " DC.COBRAR_TAXA_SEPARADO, DC.CORRECAO_COM_MULTA_JUROS, DC.BOLETO_UNICO, DC.COMPROMISSARIO_IMPORTACAO,\n"
                    + " DC.INSCRICAO_CADASTRAL_IMPORTACAO, DC.EXECUCAO_INICIAL, DC.BLOQUEAR_FEBRABAN, DC.CORRECAO_FORUM,\n"
                    + " DC.LIMITE_PARCELAS, DC.AGRUPAR_BOLETO, DC.TAXA_PRIMEIRA_PARCELA, U.TIPO_JUROS, DC.PORCENTAGEM_VALOR_HONORARIO,\n"
                    + " DC.TAXAS_IMPORTACAO_PELVIMEX, DC.PARCELA_ADICIONAL, DC.URL_TJSP, DC.FORO_TJSP, U.NOME AS NOME_ORGAO, \n"
                    + " U.CNPJ, DC.CPF_CNPJ_OBRIGATORIO, DC.TP_COBRANCA, DC.DIAS_ATRASO, DC.RESPONSAVEL_IMPORTACAO, u.exercicio_fechado_divida, "+
                      "dc.calculo_automatico_divida, dc.calculo_tj, dc.IMPORTACAO_PERIODO, \n"
                    + " DC.DIAS_PARCELAMENTO_CALC_DIVIDA, DC.DIAS_ATRASO_AGRUPADO, DC.ALTERAR_PARCELAMENTO, DC.LIMITE_PARCELAS_ANISTIA, dc.cancelamento_anistia, dc.verifica_protesto, dc.transferir_divida, dc.devedor_boleto, usuario_protesto, codigo_protesto, u.endereco, u.cep, b.cod_compensacao, senha_protesto, sequencia_arquivo\n"
                    + " FROM CONTABIL_ORGAO U\n"
                    + " LEFT JOIN CIDADE C ON C.ID_CIDADE = U.ID_CIDADE\n"
                    + " LEFT JOIN DIVIDA_CONFIGURACAO DC ON DC.ID_ORGAO = U.ID_ORGAO\n"
                    + " LEFT JOIN BANCO B ON B.ID_BANCO = DC.id_banco_boleto\n"
                    + " WHERE U.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // The statement is closed in the finally block through the result set, so it is
            // released even if reading a column throws.
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    // With no matching city these read as 0, null and null, because getInt maps
                    // SQL NULL to 0.
                    ComboGlobal.padraoCidade = rs.getInt("ID_CIDADE");
                    ComboGlobal.padraoUF = rs.getString("UF");
                    ComboGlobal.padraoNomeCidade = rs.getString("CIDADE");

                    // Read by position: columns 1 to 5 are ID_CIDADE, UF, CIDADE, ID_CIDADE and
                    // UF, so position 6 is DC.UTILIZAR_BOLETO. The getObject test turns SQL NULL
                    // into 0 explicitly.
                    Global.utilizarBoleto = (rs.getObject(6) == null ? 0 : rs.getInt(6));
                    Global.febraban_dividasResumidas = (rs.getObject("FEBRABAN_DIVIDASRESUMIDAS") == null ? 0 : rs.getInt("FEBRABAN_DIVIDASRESUMIDAS"));
                    Global.carne3Vias = (rs.getObject("CARNE3VIAS") == null ? 0 : rs.getInt("CARNE3VIAS"));
                    Global.isBaixaDividaParcelaAntiga = (rs.getObject("ISBAIXADIVIDAPARCELAANTIGA") == null ? 0 : rs.getInt("ISBAIXADIVIDAPARCELAANTIGA"));
                    Global.modelo_certidao = rs.getString("MODELO_CERTIDAO");
                    Global.modelo_extrato = rs.getString("MODELO_EXTRATO");
                    // From here on getInt returns 0 for NULL. A NULL flag column therefore becomes
                    // false through the != 0 tests, and a NULL numeric setting becomes 0.
                    Global.endereco_boleto = (rs.getInt("ENDERECO_BOLETO"));
                    Global.usa_itbi = (rs.getInt("USA_ITBI") != 0);
                    Global.usa_num_cert_geral = (rs.getInt("USA_NUM_CERT_GERAL") != 0);
                    Global.controle_automatico = (rs.getInt("CONTROLE_AUTOMATICO") != 0);
                    Global.calculo_valor_adicional = (rs.getInt("CALCULO_VALOR_ADICIONAL") != 0);
                    Global.cobrar_taxa_separado = (rs.getInt("COBRAR_TAXA_SEPARADO") != 0);
                    Global.taxa_primeira_parcela = (rs.getInt("taxa_primeira_parcela") != 0);
                    Global.agrupar_boleto = (rs.getInt("AGRUPAR_BOLETO") != 0);
                    Global.parcela_adicional = (rs.getInt("PARCELA_ADICIONAL") != 0);
                    Global.correcao_com_multa_juros = (rs.getInt("CORRECAO_COM_MULTA_JUROS") != 0);
                    Global.boleto_unico = (rs.getInt("BOLETO_UNICO") != 0);
                    Global.vencimento_parc = (rs.getInt("VENCIMENTO_PARC") != 0);
                    Global.compromissario_importacao = (rs.getInt("COMPROMISSARIO_IMPORTACAO") != 0);
                    Global.inscricao_cadastral_importacao = (rs.getInt("INSCRICAO_CADASTRAL_IMPORTACAO") != 0);
                    Global.execucao_inicial = rs.getString("EXECUCAO_INICIAL");
                    Global.bloquear_febraban = (rs.getInt("BLOQUEAR_FEBRABAN") != 0);
                    Global.correcao_forum = (rs.getInt("CORRECAO_FORUM") != 0);
                    Global.limite_parcelas = rs.getInt("LIMITE_PARCELAS");
                    Global.tipo_juros = rs.getInt("TIPO_JUROS");
                    Global.cidade = rs.getString("CIDADE");
                    // getDouble likewise returns 0.0 when there is no configuration row or the
                    // column is NULL.
                    Global.vl_porcentagem_hororaio = rs.getDouble("PORCENTAGEM_VALOR_HONORARIO");
                    Global.taxas_importacao_pelvimex = (rs.getInt("TAXAS_IMPORTACAO_PELVIMEX") != 0);
                    Global.url_tjsp = rs.getString("URL_TJSP");
                    Global.foro_tjsp = rs.getString("FORO_TJSP");
                    Global.nome_orgao = rs.getString("NOME_ORGAO");
                    // A non-null CNPJ is formatted with the mask; a NULL CNPJ becomes an empty
                    // string rather than null.
                    Global.cnpj = (rs.getString("CNPJ") != null ? Util.mascarar("##.###.###/####-##", rs.getString("CNPJ")) : "");
                    Global.cpf_cnpj_obrigatorio = (rs.getInt("CPF_CNPJ_OBRIGATORIO") != 0);
                    Global.tp_cobranca = rs.getInt("TP_COBRANCA");
                    Global.dias_atraso = rs.getInt("DIAS_ATRASO");
                    Global.dias_atraso_agrupado = rs.getInt("DIAS_ATRASO_AGRUPADO");
                    Global.responsavel_importacao = (rs.getInt("RESPONSAVEL_IMPORTACAO") != 0);
                    // A stored 0 or NULL falls back to the current calendar year from Util.getAno.
                    // Any non-zero stored value is used as it is.
                    Global.exercicio_fechado = (rs.getInt("exercicio_fechado_divida") == 0 ? Util.getAno(new Date()) : rs.getInt("exercicio_fechado_divida"));
                    // getBoolean reads NULL as false, so these settings are off when the órgão has
                    // no configuration row.
                    Global.calculo_automatico_divida = rs.getBoolean("calculo_automatico_divida");
                    Global.calculo_tj= (rs.getInt("calculo_tj")!=0);
                    Global.importacao_periodo= (rs.getInt("IMPORTACAO_PERIODO")!=0);
                    Global.dias_parcelamento_canc_calculo = rs.getInt("DIAS_PARCELAMENTO_CALC_DIVIDA");
                    Global.alterar_parcelamento = rs.getBoolean("ALTERAR_PARCELAMENTO");
                    Global.limite_parcelas_anistia = rs.getInt("LIMITE_PARCELAS_ANISTIA");
                    Global.cancelamento_anistia = rs.getBoolean("cancelamento_anistia");              
                    Global.verifica_protesto = rs.getBoolean("verifica_protesto");  
                    Global.transferir_divida = rs.getBoolean("transferir_divida");  
                    Global.devedor_boleto = rs.getBoolean("devedor_boleto");
                    Global.codigo_protesto = rs.getString("codigo_protesto");
                    Global.usuario_protesto = rs.getString("usuario_protesto");
                    Global.endereco = rs.getString("endereco");
                    Global.cep  = rs.getString("cep");
                    Global.cod_compensacao  = rs.getString("cod_compensacao");
                    Global.senha_protesto  = rs.getString("senha_protesto");
                    Global.sequencia_arquivo    = rs.getInt("sequencia_arquivo");
                }
            } finally {
                // Closing the statement also closes its result set, so rs is replaced before the
                // second query.
                rs.getStatement().close();
            }
            
            // FEBRABAN comes from the active órgão's configuration row; with no row
            // Global.febraban is left unchanged.
            sql = "select FEBRABAN from DIVIDA_CONFIGURACAO where ID_ORGAO = ?";
            // This query binds the órgão id as a parameter instead of quoting it into the text.
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            rs = ps.executeQuery();
            try {
                if (rs.next()) {
                    Global.febraban = rs.getInt(1);
                }
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            // Wrapping lets callers use this method without declaring SQLException; in aposLogar
            // the wrapped exception propagates, so Principal is not opened.
            throw new RuntimeException(ex);
        }
    }   
    
    
    
    /**
     * Builds the login window from the given properties, passing the schema-update hook and the
     * current and minimum versions to Login2. The anonymous subclass then reacts to the connect
     * and login events.
     */
    public static void exibirLogin(Propriedades propriedades) {
        // Hook that runs the Atualizacoes1 schema updates on the connection's Acesso. A failure is
        // shown to the user as an error message and is not rethrown.
        ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd = new ModeloAtualizarEstruturaBdAbstrato() {
            public void atualizar(Acesso acesso) {
                try {
                    new Atualizacoes1(acesso);
                } catch (Exception e) {
                    Util.mensagemErro(e.getMessage());
                }
            }
        };
        // corpoLogin is assigned in aposInstanciar and atualizador in atualizar, which runs from
        // aposConectar. permitirLogar and aposLogar use corpoLogin, and aposLogar also uses
        // atualizador.
        new Login2("Nortec Dívida Ativa", propriedades, "PELVIMEX2", Global.versao, Global.versaoMinima, atualizarEstruturaBd) {
            private CorpoLogin corpoLogin;
            private Atualizador atualizador;

            // Registers each jar with the version loaded in this JVM, all under the updater's
            // transaction, and then runs the update. The main jar and comum_tributario use the
            // application id with Global.versao; componente uses InfoComponente's id and version.
            private void atualizar(Acesso acesso) {
                atualizador = new Atualizador(acesso, Global.versao);
                AtualizacaoBd upt;
                {
                    upt = new AtualizacaoBd(atualizador.getTransacao(), "PELVIMEX2", "./pelvimex2.jar", Global.versao.getIntValue());
                    atualizador.addAtualizacao(upt);
                }
                {
                    upt = new AtualizacaoBd(atualizador.getTransacao(), InfoComponente.getId_aplicativo(), "./lib/componente.jar", InfoComponente.getVersaoComponente().getIntValue());
                    atualizador.addAtualizacao(upt);
                }
                {//COMUM_TRIBUTARIO
                    upt = new AtualizacaoBd(atualizador.getTransacao(), "PELVIMEX2", "./lib/comum_tributario.jar", Global.versao.getIntValue());
                    atualizador.addAtualizacao(upt);
                }//COMUM_TRIBUTARIO
                {//IREPORT
                    // Every optional library group follows the same pattern. It probes a marker
                    // class with the system class loader and, if found, reads that library's
                    // version. If the class is missing, the version is -1. Every jar in the group
                    // is then registered under one id with that version; here all 13 report jars
                    // carry versao_ireport.
                    Integer versao_ireport = null;
                    String idIREPORT = "IREPORT";
                    try {
                        // If loadClass throws ClassNotFoundException, the next line is skipped, so
                        // Info.getVersaoIReport is only called once the marker class is known to
                        // load.
                        ClassLoader.getSystemClassLoader().loadClass("ireport_lib.Info");
                        versao_ireport = Info.getVersaoIReport().getIntValue();
                    } catch (ClassNotFoundException ex) {
                        versao_ireport = -1;
                    }
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/ireport_lib.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/barbecue-1.5-beta1.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-beanutils-1.8.0.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-collections-3.2.1.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-digester-1.7.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-javaflow-20060411.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-logging-1.1.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/iText-2.1.0.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jasperreports-3.6.0.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jcommon-1.0.15.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jdt-compiler-3.1.1.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jfreechart-1.0.12.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/poi-3.2-FINAL-20081019.jar", versao_ireport);
                    atualizador.addAtualizacao(upt);
                }//IREPORT
                {//DEMOISELLE
                    // The certificate group registers 10 jars under the DEMOISELLE id, using the
                    // version from demoiselle_lib.Info, or -1 if that class does not load.
                    Integer versao_demoiselle = null;
                    String idDemoiselle = "DEMOISELLE";
                    try {
                        ClassLoader.getSystemClassLoader().loadClass("demoiselle_lib.Info");
                        // This class is referenced by its fully qualified name instead of an
                        // import, as are the opencsv_lib and zxing_lib Info classes below.
                        versao_demoiselle = demoiselle_lib.Info.getVersaoDemoiselle().getIntValue();
                    } catch (ClassNotFoundException ex) {
                        versao_demoiselle = -1;
                    }
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle_lib.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/bcprov-jdk14-1.38.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle-certificate-applet-2.0.0.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle-certificate-core-16.10.1.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle-certificate-criptography-2.0.0.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle-certificate-signer-2.0.0.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/slf4j-api-1.6.1.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/slf4j-simple-1.6.1.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/bcpkix-jdk15on-1.58.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/bcprov-jdk15on-1.58.jar", versao_demoiselle);
                    atualizador.addAtualizacao(upt);
                }//DEMOISELLE
                {//JAVA_JSON
                    // The JSON group registers 2 jars under JAVA_JSON with the version reported by
                    // JavaJson_Info.
                    Integer versao_java_json = null;
                    String idJavaJson = "JAVA_JSON";
                    try {
                        ClassLoader.getSystemClassLoader().loadClass("javaJson_lib.JavaJson_Info");
                        versao_java_json = JavaJson_Info.getVersaoJavaJson().getIntValue();
                    } catch (ClassNotFoundException ex) {
                        versao_java_json = -1;
                    }
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idJavaJson, "./lib/javaJson_lib.jar", versao_java_json);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idJavaJson, "./lib/java-json.jar", versao_java_json);
                    atualizador.addAtualizacao(upt);
                }//JAVA_JSON
                {//JavaGson_lib.jar 
                    Integer versao_java_gson = null;
                    String idJavaGson = "JAVA_GSON";
                    try {
                        ClassLoader.getSystemClassLoader().loadClass("javaGson_lib.JavaGson_Info");
                        // The version is read from JavaGson_Info, so both jars below are
                        // registered under JAVA_GSON with the gson helper's own version.
                        versao_java_gson = JavaGson_Info.getVersaoJavaJson().getIntValue();
                    } catch (ClassNotFoundException ex) {
                        versao_java_gson = -1;
                    }
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idJavaGson, "./lib/javaGson_lib.jar", versao_java_gson);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idJavaGson, "./lib/gson-2.8.5.jar", versao_java_gson);
                    atualizador.addAtualizacao(upt);
                }///GSON
                {//OPENCSV
                    // The CSV group registers 3 jars under OPENCSV with the version from
                    // opencsv_lib.Info, or -1 if that class does not load.
                    Integer versao_opencsv = null;
                    String idOpenCSV = "OPENCSV";
                    try {
                        ClassLoader.getSystemClassLoader().loadClass("opencsv_lib.Info");
                        versao_opencsv = opencsv_lib.Info.getVersaoOpenCSV().getIntValue();
                    } catch (ClassNotFoundException ex) {
                        versao_opencsv = -1;
                    }
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idOpenCSV, "./lib/opencsv_lib.jar", versao_opencsv);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idOpenCSV, "./lib/opencsv-4.6.jar", versao_opencsv);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idOpenCSV, "./lib/commons-lang3-3.8.1.jar", versao_opencsv);
                    atualizador.addAtualizacao(upt);
                }//OPENCSV
                {/**ZXING*/
                    // The barcode group registers 2 jars under ZXING with the version from
                    // zxing_lib.Info, or -1 if that class does not load.
                    Integer versao_zxing = null;
                    String idZXing = "ZXING";
                    try {
                        ClassLoader.getSystemClassLoader().loadClass("zxing_lib.Info");
                        versao_zxing = zxing_lib.Info.getVersaoZxing().getIntValue();
                    } catch (ClassNotFoundException ex) {
                        versao_zxing = -1;
                    }
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idZXing, "./lib/zxing_lib.jar", versao_zxing);
                    atualizador.addAtualizacao(upt);
                    upt = new AtualizacaoBd(atualizador.getTransacao(), idZXing, "./lib/core-3.3.0.jar", versao_zxing);
                    atualizador.addAtualizacao(upt);
                }/**ZXING*/
                // Runs every update registered above. SQL and I/O failures are caught here and
                // nothing is reported, so aposConectar goes on to fill the combos.
                try {
                    atualizador.atualizar();
                } catch (SQLException | IOException e) {
                }
            }

            // Login is allowed only when both combos have a selection. The órgão is checked first,
            // so with neither chosen only the órgão alert is shown and false is returned.
            public boolean permitirLogar() {
                if (corpoLogin.getOrgao() == null) {
                    Util.mensagemAlerta("Selecione um órgão!");
                    return false;
                }
                if (corpoLogin.getExercicio() == null) {
                    Util.mensagemAlerta("Selecione um exercício!");
                    return false;
                }
                return true;
            }

            // Creates the login body, attaches it as the window's extra panel and adds its height
            // to the window before pack. corpoLogin must exist before the other hooks run, since
            // they all dereference it.
            @Override
            protected void aposInstanciar() {
                corpoLogin = new CorpoLogin(this);
                setExtra(corpoLogin);
                corpoLogin.setVisible(true);
                setSize(getWidth(), getHeight() + corpoLogin.getHeight());
                pack();
                super.aposInstanciar();
            }

            // The web-update check runs on a separate thread, so the confirmation dialog and the
            // download do not hold up the rest of the login. Global.Orgao.id must be set before
            // inicializarGlobal runs, because its queries filter by that id.
            public void aposLogar(Acesso acesso, Connection transacao, int id_usuario, int id_perfil) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Because of the short-circuit &&, the user is asked only when a web
                            // update exists. Any exception is printed to stderr, which main routes
                            // into the error log.
                            if (atualizador.possuiAtualizacaoWeb()
                                    && Util.confirmado("Existe uma nova versão do sistema disponível na Web! Deseja atualizar agora?")) {
                                atualizador.atualizarViaWeb();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }.start();
                corpoLogin.salvarPropriedades();
                // The órgão selection is stored as its toString value. The exercício selection is
                // cast to Integer, so a combo holding another type would throw ClassCastException
                // here.
                Global.Orgao.id = corpoLogin.getOrgao().toString();
                Global.exercicio = (Integer) corpoLogin.getExercicio();
                Global.id_exercicio = (Integer) corpoLogin.getExercicio();
                // The same exercício value goes into exercicio, id_exercicio and the competência
                // year.
                Global.Competencia.ano = Global.id_exercicio;
                Propriedades p = getPropriedades();
                Global.propriedades = p;
                String sql = "select LOGIN, NOME from USUARIO where ID_USUARIO = " + id_usuario;
                try {
                    ResultSet rs = transacao.createStatement().executeQuery(sql);
                    rs.next();
                    // The logged-in user's login and name come from USUARIO, and the profile and
                    // user ids are copied from the callback arguments.
                    Global.Usuario.login = rs.getString(1);
                    Global.Usuario.nome = rs.getString(2);
                    Global.Usuario.id_perfil = id_perfil;
                    // A profile id of 0 or below marks an administrator: for example, id_perfil 0
                    // gives true and 3 gives false.
                    Global.administrador = (id_perfil <= 0);
                    Global.Usuario.id_usuario = id_usuario;
                    rs.getStatement().close();
                    // The configuration is loaded on the same transaction connection that the user
                    // query used.
                    Main.inicializarGlobal(transacao);
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
                // Principal is opened only after the user and configuration globals are filled; an
                // SQLException above throws before this point.
                Principal principal = new Principal(acesso);
                principal.setVisible(true);
            }

            // Order on connect: first the jar updates, then the login combos, then the
            // minimum-version routine, which may end the process.
            public void aposConectar(Acesso acesso, Connection transacao) {
                atualizar(acesso);
                corpoLogin.preencherCombos(transacao);
                Main.rotinasVersao(transacao);
            }
        };
    }

    /**
     * Reads the application's minimum version from VERSAO. If it is above the running version, the
     * user is alerted and the process exits with status 109. Otherwise, if the stored minimum is
     * below Global.versaoMinima, it is raised and committed. With no row, versaoMinima stays 0 and
     * is raised too. Example: stored 5, running 7, required 6 means no exit, and the table is
     * raised to 6.
     */
    private static void rotinasVersao(Connection transacao) {
        //rotina de verificação de versão mínima suportada
        int versaoMinima = 0;
        try {
            String sql = "select MIN_VERSAO from VERSAO where SISTEMA = " + Util.quotarStr("PELVIMEX2");
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                versaoMinima = qry.getInt(1);
                if (versaoMinima > Global.versao.getIntValue()) {
                    Util.mensagemAlerta("O sistema está desatualizado! Atualize antes de prosseguir.\n"
                            + "Versão mínima suportada: " + versaoMinima + "\n"
                            + "Versão atual: " + Global.versao.getVersao());
                    System.exit(109);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any failure of the query or the alert path becomes a RuntimeException with a fixed
            // message, which stops aposConectar.
            throw new RuntimeException("Falha ao verificar versao minima.", e.getCause());
        }
        if (versaoMinima < Global.versaoMinima.getIntValue()) {
            Funcao.setVersaoMinima(transacao, Global.versaoMinima, "PELVIMEX2");
            try {
                // The commit makes the raised minimum permanent for later sessions; a commit
                // failure is only printed.
                transacao.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Checks the licence and keeps the entidade and partner it names (DlgRegistrarNovamente runs it again). */
    static void registrar() throws RegistroException {
        // The check happens in the Registro constructor: if it throws RegistroException, Global
        // keeps its previous entidade and partner.
        Registro reg = new Registro(459653, "pelvimex", 125);
        Global.entidade = reg.getNomeEntidade();
        // The partner is chosen by using the registration's partner id as an index into
        // Parceiria.values(). An id outside that range throws ArrayIndexOutOfBoundsException,
        // which main's RegistroException catch does not handle.
        Global.setParceiro(new Parceiro(Parceiro.Parceiria.values()[reg.getIdParceiro()]));
    }

    /**
     * Registration runs first because the error log below is opened with Global.entidade, which
     * registrar fills. Properties and the splash come only after stderr is redirected, so their
     * failures are logged.
     */
    public static void main(String[] args) {
        try {
            registrar();

        } catch (RegistroException ex) {
            // On a registration failure the reason is shown and the process exits before any
            // window or log is created.
            Util.mensagemErro("Falha no registro do sistema.\n\nCausa: '" + ex.getMessage() + "'");
            System.exit(0);
        }

        { // ERROR LOG
            try {
                // The error log is opened for the application with Global.versao and the
                // registered entidade.
                FileOutputStream fos = ErrorLog.iniciarErrorlog("PELVIMEX2", Global.versao, Global.entidade, null);
                // Each byte block written to stderr goes to the log file and is also copied to
                // stdout, so errors stay visible on the console.
                System.setErr(new PrintStream(fos) {
                    @Override
                    public void write(byte[] buf, int off, int len) {
                        super.write(buf, off, len);
                        System.out.write(buf, off, len);
                    }
                });
            } catch (Exception ex) {
                // If the log cannot be started, stderr is left as it was and startup continues.
                ex.printStackTrace();
            }
        } // ERROR LOG

        // LOGIN!
        final Propriedades propriedades = new Propriedades("acesso.ini");
        try {
            // A missing or unreadable acesso.ini is only printed; startup continues with the
            // properties as loaded.
            propriedades.carregar();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The login window is built only from this callback, which the Splash receives along with
        // the image path and its numeric argument.
        Callback aposExibirSplash = new Callback() {
            @Override
            public void acao() {
                exibirLogin(propriedades);
            }
        };
        String caminhoSplash = "/img/splash.png";
        Splash splash = new Splash(caminhoSplash, 3000, aposExibirSplash);

        // Showing the splash is the last step of main; the rest of startup happens in the callback
        // and in the login hooks.
        splash.setVisible(true);
    }
}
