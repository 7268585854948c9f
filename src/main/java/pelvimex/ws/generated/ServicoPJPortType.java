/*
 * Declares the client-side contract for the "ServicoPJ" SOAP service as a JAX-WS service endpoint
 * interface. A JAX-WS runtime builds a proxy that implements it. Each call packs its arguments
 * into the request wrapper bean named in the method's annotations and sends it in the default
 * document/literal wrapped style. The proxy then returns the "out" child of the matching response
 * wrapper. Most operations exchange plain strings, so any structure inside the request and reply
 * text is for callers to build and parse. The DataHandler-typed operations let the runtime carry
 * binary content instead of text.
 */
package pelvimex.ws.generated;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(
                      name = "ServicoPJPortType",
                      targetNamespace = "ServicoPJ")

@XmlSeeAlso({ObjectFactory.class})
public interface ServicoPJPortType {

    // Sends in0 and in1 as two children of a "logon" element and reads the result from the "out"
    // child of "logonResponse". It is the only operation here whose result is a primitive boolean,
    // so callers never receive null from it and cannot use a null check to detect a missing value.
    // No operationName is given, so the operation name defaults to the method name, logon, which
    // already equals the localName.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "logon", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.Logon")
    @WebMethod
    @ResponseWrapper(localName = "logonResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.LogonResponse")
    public boolean logon(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.String in1
    );

    // The response wrapper class is ConfirmaLogonResponse2 while the XML element stays
    // confirmaLogonResponse. The runtime matches the reply by localName and builds it with the
    // class in className. Renaming the Java class therefore means changing only className, while
    // the element name must keep following the service's contract. The operation name defaults to
    // confirmaLogon, taken from the method.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "confirmaLogon", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmaLogon")
    @WebMethod
    @ResponseWrapper(localName = "confirmaLogonResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmaLogonResponse2")
    public java.lang.String confirmaLogon(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // operationName is needed here because the service's operation starts with a capital letter,
    // SolicitacaoDadosDistribuicao, while the Java method starts lower-case. Without it the
    // runtime would use the method name, solicitacaoDadosDistribuicao, and name an operation
    // differing in its first letter. The same holds for every method below whose @WebMethod
    // carries an operationName.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitacaoDadosDistribuicao", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoDadosDistribuicao")
    @WebMethod(operationName = "SolicitacaoDadosDistribuicao")
    @ResponseWrapper(localName = "SolicitacaoDadosDistribuicaoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoDadosDistribuicaoResponse")
    public java.lang.String solicitacaoDadosDistribuicao(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Solicitação de lista de citações com ciência já confirmada.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitaListaCitacoesAutoConfirmada", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesAutoConfirmada")
    @WebMethod(operationName = "SolicitaListaCitacoesAutoConfirmada")
    @ResponseWrapper(localName = "SolicitaListaCitacoesAutoConfirmadaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesAutoConfirmadaResponse")
    public java.lang.String solicitaListaCitacoesAutoConfirmada(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // The wire names ConsultaNumeroProcesso and ConsultaNumeroProcessoResponse come only from the
    // annotations, not from the Java method name. The single string argument travels as the in0
    // child. The returned string is passed back with no parsing on this side, so its format is
    // whatever the service places in out.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "ConsultaNumeroProcesso", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaNumeroProcesso")
    @WebMethod(operationName = "ConsultaNumeroProcesso")
    @ResponseWrapper(localName = "ConsultaNumeroProcessoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaNumeroProcessoResponse")
    public java.lang.String consultaNumeroProcesso(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Este método tem por finalidade informar os processos cujo número de carta precatória lhe corresponde.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "consultaListaProcessosPorCartaPrecatoria", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorCartaPrecatoria")
    @WebMethod
    @ResponseWrapper(localName = "consultaListaProcessosPorCartaPrecatoriaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorCartaPrecatoriaResponse")
    public java.lang.String consultaListaProcessosPorCartaPrecatoria(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Solicitação de lista de intimações aguardando confirmação de ciência.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitaListaIntimacoesAguardandoCiencia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacoesAguardandoCiencia")
    @WebMethod(operationName = "SolicitaListaIntimacoesAguardandoCiencia")
    @ResponseWrapper(localName = "SolicitaListaIntimacoesAguardandoCienciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacoesAguardandoCienciaResponse")
    public java.lang.String solicitaListaIntimacoesAguardandoCiencia(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Takes the second argument as a DataHandler rather than a String. This lets the runtime carry
    // it as binary content: as an MTOM attachment when MTOM is enabled on the port, or as inline
    // base64 otherwise. The text form, ajuizar, takes both arguments as strings. The call reads
    // the DataHandler's content while sending the request, so its data source must stay readable
    // for the whole call.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "ajuizarMTOM", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.AjuizarMTOM")
    @WebMethod
    @ResponseWrapper(localName = "ajuizarMTOMResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.AjuizarMTOMResponse")
    public java.lang.String ajuizarMTOM(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        javax.activation.DataHandler in1
    );

    // Binary-carrying counterpart of peticionarIntermediariaDiversa. Its element names match apart
    // from the MTOM suffix, in0 stays a String and in1 becomes a DataHandler. On this side the two
    // variants differ only in the type of in1, and both return their reply as a string in out.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "peticionarIntermediariaDiversaMTOM", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaDiversaMTOM")
    @WebMethod
    @ResponseWrapper(localName = "peticionarIntermediariaDiversaMTOMResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaDiversaMTOMResponse")
    public java.lang.String peticionarIntermediariaDiversaMTOM(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        javax.activation.DataHandler in1
    );

    /**
     * Método que retorna a lista de Areas, Competencias e Classes judiciais existentes.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getAreasCompetenciasEClasses", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAreasCompetenciasEClasses")
    @WebMethod
    @ResponseWrapper(localName = "getAreasCompetenciasEClassesResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAreasCompetenciasEClassesResponse")
    public java.lang.String getAreasCompetenciasEClasses(
        @WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.Integer in0
    );

    // One string goes out as in0 inside obterNumeroUnificadoDoProcesso, and one string comes back.
    // No operationName is needed because the method name already equals the localName. No check or
    // reformatting of in0 happens here; the value is handed to the wrapper bean exactly as passed.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "obterNumeroUnificadoDoProcesso", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterNumeroUnificadoDoProcesso")
    @WebMethod
    @ResponseWrapper(localName = "obterNumeroUnificadoDoProcessoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterNumeroUnificadoDoProcessoResponse")
    public java.lang.String obterNumeroUnificadoDoProcesso(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Solicitação de lista de citações aguardando confirmação de ciência.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitaListaCitacoesAguardandoCiencia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesAguardandoCiencia")
    @WebMethod(operationName = "SolicitaListaCitacoesAguardandoCiencia")
    @ResponseWrapper(localName = "SolicitaListaCitacoesAguardandoCienciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesAguardandoCienciaResponse")
    public java.lang.String solicitaListaCitacoesAguardandoCiencia(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // First of several consultaListaProcessosPor operations that share one shape: a single in0
    // string in and one string out, each with its own request and response wrapper class. Because
    // the wrappers are separate, changing the annotations of one query leaves the others
    // untouched. A mistake in one localName breaks only that operation.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "consultaListaProcessosPorNomeParte", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorNomeParte")
    @WebMethod
    @ResponseWrapper(localName = "consultaListaProcessosPorNomeParteResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorNomeParteResponse")
    public java.lang.String consultaListaProcessosPorNomeParte(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Solicitação de envio de intimação de determinado ato processual.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitacaoIntimacaoAto", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoAto")
    @WebMethod(operationName = "SolicitacaoIntimacaoAto")
    @ResponseWrapper(localName = "SolicitacaoIntimacaoAtoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoAtoResponse")
    public java.lang.String solicitacaoIntimacaoAto(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.String in1
    );

    // The request wrapper class is SolicitaLogon2 while the element on the wire is SolicitaLogon,
    // so renaming that class would change only className. operationName is given because the
    // operation starts upper-case, unlike the Java method solicitaLogon. Unlike logon, it takes a
    // single string and answers with a string rather than a boolean.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitaLogon", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaLogon2")
    @WebMethod(operationName = "SolicitaLogon")
    @ResponseWrapper(localName = "SolicitaLogonResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaLogonResponse")
    public java.lang.String solicitaLogon(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Solicitação de lista de citações.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitaListaCitacoesRecebidas", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesRecebidas")
    @WebMethod(operationName = "SolicitaListaCitacoesRecebidas")
    @ResponseWrapper(localName = "SolicitaListaCitacoesRecebidasResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesRecebidasResponse")
    public java.lang.String solicitaListaCitacoesRecebidas(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Follows the capitalised naming of the Solicita and Confirmacao operations, so operationName
    // and both localNames keep the leading capital. Changing any one of them alone makes the
    // operation and its wrapper elements disagree with the service's contract. The single string
    // argument is sent as in0.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "ConfirmacaoLeituraIntimacaoAutoConfirmado", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmacaoLeituraIntimacaoAutoConfirmado")
    @WebMethod(operationName = "ConfirmacaoLeituraIntimacaoAutoConfirmado")
    @ResponseWrapper(localName = "ConfirmacaoLeituraIntimacaoAutoConfirmadoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmacaoLeituraIntimacaoAutoConfirmadoResponse")
    public java.lang.String confirmacaoLeituraIntimacaoAutoConfirmado(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Another member of the single-string query family. It has no operationName because the method
    // name, consultaListaProcessosPorNomeAdvogado, already equals the wire name. Renaming the Java
    // method would therefore also rename the operation the runtime invokes, even though the
    // localNames stay the same.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "consultaListaProcessosPorNomeAdvogado", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorNomeAdvogado")
    @WebMethod
    @ResponseWrapper(localName = "consultaListaProcessosPorNomeAdvogadoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorNomeAdvogadoResponse")
    public java.lang.String consultaListaProcessosPorNomeAdvogado(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Mirrors ConfirmacaoLeituraIntimacaoAutoConfirmado with Citacao in place of Intimacao. The
    // two share every annotation pattern and type, so the compiler cannot catch a call to the
    // wrong one; only the method name tells them apart.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "ConfirmacaoLeituraCitacaoAutoConfirmado", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmacaoLeituraCitacaoAutoConfirmado")
    @WebMethod(operationName = "ConfirmacaoLeituraCitacaoAutoConfirmado")
    @ResponseWrapper(localName = "ConfirmacaoLeituraCitacaoAutoConfirmadoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmacaoLeituraCitacaoAutoConfirmadoResponse")
    public java.lang.String confirmacaoLeituraCitacaoAutoConfirmado(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Este método tem por finalidade retorna a lista dos processos que possuem o advogado com o numero de OAB.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "consultaListaProcessosPorOAB", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorOAB")
    @WebMethod
    @ResponseWrapper(localName = "consultaListaProcessosPorOABResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorOABResponse")
    public java.lang.String consultaListaProcessosPorOAB(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Retorna os tipos de partes
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getClasseTpParte", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetClasseTpParte")
    @WebMethod
    @ResponseWrapper(localName = "getClasseTpParteResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetClasseTpParteResponse")
    public java.lang.String getClasseTpParte();

    // It takes one string in and returns one string out, in the "out" element of
    // getMotivosAusenciaDocResponse.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getMotivosAusenciaDoc", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetMotivosAusenciaDoc")
    @WebMethod
    @ResponseWrapper(localName = "getMotivosAusenciaDocResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetMotivosAusenciaDocResponse")
    public java.lang.String getMotivosAusenciaDoc(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Solicitação de envio de citação de determinado ato processual.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitacaoCitacaoAto", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoAto")
    @WebMethod(operationName = "SolicitacaoCitacaoAto")
    @ResponseWrapper(localName = "SolicitacaoCitacaoAtoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoAtoResponse")
    public java.lang.String solicitacaoCitacaoAto(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.String in1
    );

    /**
     * Este método tem por finalidade retorna a lista dos processos com documento de uma parte envolvida.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "consultaListaProcessosPorDocumentoParte", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorDocumentoParte")
    @WebMethod
    @ResponseWrapper(localName = "consultaListaProcessosPorDocumentoParteResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorDocumentoParteResponse")
    public java.lang.String consultaListaProcessosPorDocumentoParte(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Método que retorna a lista de Categorias e Classes judiciais existentes.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getCategoriasEClasses", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetCategoriasEClasses")
    @WebMethod
    @ResponseWrapper(localName = "getCategoriasEClassesResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetCategoriasEClassesResponse")
    public java.lang.String getCategoriasEClasses();

    /**
     * Método que retorna lista de foro e varas.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getForosEVaras", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetForosEVaras")
    @WebMethod
    @ResponseWrapper(localName = "getForosEVarasResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetForosEVarasResponse")
    public java.lang.String getForosEVaras();

    // Two-string form: in0 and in1 both travel as text children of the peticionarIntermediaria
    // element. Its variant peticionarIntermediariaMTOM keeps in0 a String and turns in1 into a
    // DataHandler. Moving between them changes only how the second argument is built, not the rest
    // of the call.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "peticionarIntermediaria", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediaria")
    @WebMethod
    @ResponseWrapper(localName = "peticionarIntermediariaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaResponse")
    public java.lang.String peticionarIntermediaria(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.String in1
    );

    /**
     * Método que retorna todos os assuntos.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getTodosAssuntos", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTodosAssuntos")
    @WebMethod
    @ResponseWrapper(localName = "getTodosAssuntosResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTodosAssuntosResponse")
    public java.lang.String getTodosAssuntos();

    // Text form of peticionarIntermediariaDiversaMTOM. Here in1 is a String, so whatever it holds
    // is written inside the XML body as character data, with the runtime escaping XML-special
    // characters. The MTOM form instead takes a DataHandler that the runtime can send as binary.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "peticionarIntermediariaDiversa", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaDiversa")
    @WebMethod
    @ResponseWrapper(localName = "peticionarIntermediariaDiversaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaDiversaResponse")
    public java.lang.String peticionarIntermediariaDiversa(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.String in1
    );

    /**
     * Solicitação de lista de intimações recebidas.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitaListaIntimacoesRecebidas", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacoesRecebidas")
    @WebMethod(operationName = "SolicitaListaIntimacoesRecebidas")
    @ResponseWrapper(localName = "SolicitaListaIntimacoesRecebidasResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacoesRecebidasResponse")
    public java.lang.String solicitaListaIntimacoesRecebidas(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Text form of ajuizarMTOM, with both arguments as strings; the operation name defaults to
    // ajuizar, matching the localName. String parameters are marshalled as character data, so the
    // runtime escapes markup characters in them. Callers should pass the raw text rather than
    // pre-escaped content.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "ajuizar", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.Ajuizar")
    @WebMethod
    @ResponseWrapper(localName = "ajuizarResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.AjuizarResponse")
    public java.lang.String ajuizar(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.String in1
    );

    // Takes two java.lang.Integer values as in0 and in1. They are boxed, so either can be passed
    // as null; how a null is written depends on the GetAssuntos wrapper bean. The no-argument
    // getTodosAssuntos above still sends its request wrapper element, just with no children, as
    // every wrapped operation does.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getAssuntos", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAssuntos")
    @WebMethod
    @ResponseWrapper(localName = "getAssuntosResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAssuntosResponse")
    public java.lang.String getAssuntos(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.Integer in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.Integer in1
    );

    /**
     * Este método informa os tipos de diversas
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getTiposDiversas", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDiversas")
    @WebMethod
    @ResponseWrapper(localName = "getTiposDiversasResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDiversasResponse")
    public java.lang.String getTiposDiversas();

    // Hands back the content of the out element as-is. No checked exceptions are declared on any
    // method here. A fault from the service therefore reaches the caller as a runtime exception
    // thrown by the JAX-WS proxy, such as SOAPFaultException, rather than as a returned string.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getDadosProcesso", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetDadosProcesso")
    @WebMethod
    @ResponseWrapper(localName = "getDadosProcessoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetDadosProcessoResponse")
    public java.lang.String getDadosProcesso(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Método que retorna comarcas existentes.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getComarcas", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetComarcas")
    @WebMethod
    @ResponseWrapper(localName = "getComarcasResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetComarcasResponse")
    public java.lang.String getComarcas();

    // The only operation whose result is a DataHandler. The out element of
    // ConsultaPeticaoMTOMResponse is returned as binary content that can arrive as an MTOM
    // attachment, and the caller reads it through getInputStream or writeTo. Its text twin,
    // consultaPeticao, takes the same single string and returns a String.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "ConsultaPeticaoMTOM", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaPeticaoMTOM")
    @WebMethod(operationName = "ConsultaPeticaoMTOM")
    @ResponseWrapper(localName = "ConsultaPeticaoMTOMResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaPeticaoMTOMResponse")
    public javax.activation.DataHandler consultaPeticaoMTOM(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Método que retorna os distritos policiais.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getDistritosPoliciais", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetDistritosPoliciais")
    @WebMethod
    @ResponseWrapper(localName = "getDistritosPoliciaisResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetDistritosPoliciaisResponse")
    public java.lang.String getDistritosPoliciais();

    // The operation is spelled SolicitaListaIntimacaoAutoConfirmada, with singular Intimacao,
    // unlike SolicitaListaCitacoesAutoConfirmada and SolicitaListaIntimacoesRecebidas. The
    // spelling in operationName and both localNames must stay exactly as given, since the runtime
    // matches these names character for character.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitaListaIntimacaoAutoConfirmada", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacaoAutoConfirmada")
    @WebMethod(operationName = "SolicitaListaIntimacaoAutoConfirmada")
    @ResponseWrapper(localName = "SolicitaListaIntimacaoAutoConfirmadaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacaoAutoConfirmadaResponse")
    public java.lang.String solicitaListaIntimacaoAutoConfirmada(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Two-string operation: in0 and in1 are sent as separate children of
    // SolicitacaoIntimacaoCiencia. Swapping the two arguments still compiles, since both are
    // String, so callers must keep the order the service expects.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitacaoIntimacaoCiencia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoCiencia")
    @WebMethod(operationName = "SolicitacaoIntimacaoCiencia")
    @ResponseWrapper(localName = "SolicitacaoIntimacaoCienciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoCienciaResponse")
    public java.lang.String solicitacaoIntimacaoCiencia(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.String in1
    );

    /**
     * Este método tem por finalidade realizar uma consulta informando as movimentações processuais dado o número do processo.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getMovimentacoesProcesso", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetMovimentacoesProcesso")
    @WebMethod
    @ResponseWrapper(localName = "getMovimentacoesProcessoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetMovimentacoesProcessoResponse")
    public java.lang.String getMovimentacoesProcesso(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Its wire name starts lower-case, solicitacaoDocCienciaAto, unlike SolicitacaoIntimacaoAto
    // and SolicitacaoCitacaoAto. It therefore relies on the default operation name taken from the
    // Java method, so renaming the method would change the operation sent.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "solicitacaoDocCienciaAto", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoDocCienciaAto")
    @WebMethod
    @ResponseWrapper(localName = "solicitacaoDocCienciaAtoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoDocCienciaAtoResponse")
    public java.lang.String solicitacaoDocCienciaAto(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Takes one java.lang.Integer. Passing null compiles and is marshalled through the
    // GetTiposDocDigital wrapper, so any need for a value is enforced by the service, not here.
    // The nearby getTiposDocDelegacia takes no argument at all.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getTiposDocDigital", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDocDigital")
    @WebMethod
    @ResponseWrapper(localName = "getTiposDocDigitalResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDocDigitalResponse")
    public java.lang.String getTiposDocDigital(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.Integer in0
    );

    /**
     * Método que retorna tipos de documento de delegacia.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getTiposDocDelegacia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDocDelegacia")
    @WebMethod
    @ResponseWrapper(localName = "getTiposDocDelegaciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDocDelegaciaResponse")
    public java.lang.String getTiposDocDelegacia();

    // Same shape as obterNumeroUnificadoDoProcesso: one string in0, one string out, and a default
    // operation name from the method. The two differ only in the operation they invoke, so
    // replacing a call to one with the other compiles without any change.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "obterNumeroSajDoProcesso", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterNumeroSajDoProcesso")
    @WebMethod
    @ResponseWrapper(localName = "obterNumeroSajDoProcessoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterNumeroSajDoProcessoResponse")
    public java.lang.String obterNumeroSajDoProcesso(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Citacao counterpart of solicitacaoIntimacaoCiencia, with identical types and parameter
    // names. The capitalised operationName is needed for the same reason as in the other
    // Solicitacao operations.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitacaoCitacaoCiencia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoCiencia")
    @WebMethod(operationName = "SolicitacaoCitacaoCiencia")
    @ResponseWrapper(localName = "SolicitacaoCitacaoCienciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoCienciaResponse")
    public java.lang.String solicitacaoCitacaoCiencia(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.String in1
    );

    // Binary-carrying variant of peticionarIntermediaria. Like ajuizarMTOM and
    // peticionarIntermediariaDiversaMTOM, it keeps in0 a String and takes in1 as a DataHandler.
    // Only the second argument's type separates these operations from their text forms on this
    // side.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "peticionarIntermediariaMTOM", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaMTOM")
    @WebMethod
    @ResponseWrapper(localName = "peticionarIntermediariaMTOMResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaMTOMResponse")
    public java.lang.String peticionarIntermediariaMTOM(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        javax.activation.DataHandler in1
    );

    // Joins the consultaListaProcessosPor query family. As in every other single-string query
    // here, no check of in0 happens on this side. An empty or null string is handed to the wrapper
    // bean unchanged, and the result depends on the service.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "consultaListaProcessosPorDocumentoDelegacia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorDocumentoDelegacia")
    @WebMethod
    @ResponseWrapper(localName = "consultaListaProcessosPorDocumentoDelegaciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorDocumentoDelegaciaResponse")
    public java.lang.String consultaListaProcessosPorDocumentoDelegacia(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Solicitação de envio de intimação com confirmação de data e hora da ciência automaticamente (sem posterior confirmação).
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitacaoIntimacaoAutoConfirmada", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoAutoConfirmada")
    @WebMethod(operationName = "SolicitacaoIntimacaoAutoConfirmada")
    @ResponseWrapper(localName = "SolicitacaoIntimacaoAutoConfirmadaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoAutoConfirmadaResponse")
    public java.lang.String solicitacaoIntimacaoAutoConfirmada(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Returns its result as a String, not a DataHandler. Whatever the service sends back therefore
    // arrives inside the XML body as text and is held in memory as one string, unlike the binary
    // reply of consultaPeticaoMTOM.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "obterDocumentoAnexoAoAto", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterDocumentoAnexoAoAto")
    @WebMethod
    @ResponseWrapper(localName = "obterDocumentoAnexoAoAtoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterDocumentoAnexoAoAtoResponse")
    public java.lang.String obterDocumentoAnexoAoAto(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Solicitação de quantidades de intimações.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitacaoQtdIntimacoes", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoQtdIntimacoes")
    @WebMethod(operationName = "SolicitacaoQtdIntimacoes")
    @ResponseWrapper(localName = "SolicitacaoQtdIntimacoesResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoQtdIntimacoesResponse")
    public java.lang.String solicitacaoQtdIntimacoes(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Solicitação de envio de citação com confirmação de data e hora da ciência automaticamente (sem posterior confirmação).
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "SolicitacaoCitacaoAutoConfirmada", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoAutoConfirmada")
    @WebMethod(operationName = "SolicitacaoCitacaoAutoConfirmada")
    @ResponseWrapper(localName = "SolicitacaoCitacaoAutoConfirmadaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoAutoConfirmadaResponse")
    public java.lang.String solicitacaoCitacaoAutoConfirmada(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    // Text twin of consultaPeticaoMTOM with the same input. The reply comes back in out as a
    // single String held fully in memory. The MTOM variant instead returns a DataHandler whose
    // content the caller reads through an InputStream.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "ConsultaPeticao", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaPeticao")
    @WebMethod(operationName = "ConsultaPeticao")
    @ResponseWrapper(localName = "ConsultaPeticaoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaPeticaoResponse")
    public java.lang.String consultaPeticao(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Este método tem por finalidade retorna a lista dos processos com a CDA igual a passada a este método.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "consultaListaProcessosPorCDA", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorCDA")
    @WebMethod
    @ResponseWrapper(localName = "consultaListaProcessosPorCDAResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaListaProcessosPorCDAResponse")
    public java.lang.String consultaListaProcessosPorCDA(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0
    );

    /**
     * Método que retorna Áreas, Competências, Classes e assuntos.
     */
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "getAreasCompetenciasClassesEAssuntos", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAreasCompetenciasClassesEAssuntos")
    @WebMethod
    @ResponseWrapper(localName = "getAreasCompetenciasClassesEAssuntosResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAreasCompetenciasClassesEAssuntosResponse")
    public java.lang.String getAreasCompetenciasClassesEAssuntos(
        @WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.Integer in0
    );

    // Last operation of the interface: two strings, with the default operation name enviarMidia.
    // It takes no DataHandler, so both in0 and in1 travel as character data in the SOAP body, like
    // the other two-string operations.
    @WebResult(name = "out", targetNamespace = "ServicoPJ")
    @RequestWrapper(localName = "enviarMidia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.EnviarMidia")
    @WebMethod
    @ResponseWrapper(localName = "enviarMidiaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.EnviarMidiaResponse")
    public java.lang.String enviarMidia(@WebParam(name = "in0", targetNamespace = "ServicoPJ")
        java.lang.String in0,
        @WebParam(name = "in1", targetNamespace = "ServicoPJ")
        java.lang.String in1
    );
}
