/*
 * Gives JAXB one place to create each request and response wrapper class in the package, with one
 * no-argument factory per type. A context built for the package finds its bound classes through
 * the return types of these methods. The factories share no state, and every call returns a new,
 * unpopulated object.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB recognises the registry by this annotation and learns the package's classes from the create
 * methods' return types, so a new root element class with no factory here may be unknown to a
 * context created from the package name.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Keep the public no-argument constructor, because JAXB may instantiate the registry
     * reflectively to call its factory methods.
     */
    public ObjectFactory() {
    }

    /**
     * Each factory allocates a fresh object on every call and keeps no reference to it. The caller
     * owns the result and can fill or change its fields without affecting objects from other
     * calls.
     */
    public SolicitaListaCitacoesAutoConfirmada createSolicitaListaCitacoesAutoConfirmada() {
        return new SolicitaListaCitacoesAutoConfirmada();
    }

    /**
     * Factories follow no sorted or paired order. The matching factory without the Response
     * suffix, createPeticionarIntermediariaMTOM, is further down, so search by type name when
     * adding or removing a pair.
     */
    public PeticionarIntermediariaMTOMResponse createPeticionarIntermediariaMTOMResponse() {
        return new PeticionarIntermediariaMTOMResponse();
    }

    /**
     * Logon and LogonResponse are separate classes, and createLogonResponse sits near the end of
     * the registry. Both factories must stay so the context knows both types.
     */
    public Logon createLogon() {
        return new Logon();
    }

    public AjuizarMTOM createAjuizarMTOM() {
        return new AjuizarMTOM();
    }

    public SolicitaListaIntimacoesAguardandoCiencia createSolicitaListaIntimacoesAguardandoCiencia() {
        return new SolicitaListaIntimacoesAguardandoCiencia();
    }

    public ConsultaNumeroProcesso createConsultaNumeroProcesso() {
        return new ConsultaNumeroProcesso();
    }

    public SolicitaListaCitacoesAguardandoCiencia createSolicitaListaCitacoesAguardandoCiencia() {
        return new SolicitaListaCitacoesAguardandoCiencia();
    }

    public ConsultaListaProcessosPorNomeParte createConsultaListaProcessosPorNomeParte() {
        return new ConsultaListaProcessosPorNomeParte();
    }

    public GetAreasCompetenciasEClasses createGetAreasCompetenciasEClasses() {
        return new GetAreasCompetenciasEClasses();
    }

    /**
     * ObterNumeroUnificadoDoProcesso and ObterNumeroSajDoProcesso, which is created further down,
     * are distinct types. Each has its own response class and its own pair of factories.
     */
    public ObterNumeroUnificadoDoProcesso createObterNumeroUnificadoDoProcesso() {
        return new ObterNumeroUnificadoDoProcesso();
    }

    public SolicitacaoCitacaoCienciaResponse createSolicitacaoCitacaoCienciaResponse() {
        return new SolicitacaoCitacaoCienciaResponse();
    }

    public ObterNumeroUnificadoDoProcessoResponse createObterNumeroUnificadoDoProcessoResponse() {
        return new ObterNumeroUnificadoDoProcessoResponse();
    }

    public SolicitacaoDadosDistribuicaoResponse createSolicitacaoDadosDistribuicaoResponse() {
        return new SolicitacaoDadosDistribuicaoResponse();
    }

    public PeticionarIntermediariaDiversaResponse createPeticionarIntermediariaDiversaResponse() {
        return new PeticionarIntermediariaDiversaResponse();
    }

    public SolicitaListaCitacoesRecebidas createSolicitaListaCitacoesRecebidas() {
        return new SolicitaListaCitacoesRecebidas();
    }

    public AjuizarMTOMResponse createAjuizarMTOMResponse() {
        return new AjuizarMTOMResponse();
    }

    public GetMotivosAusenciaDoc createGetMotivosAusenciaDoc() {
        return new GetMotivosAusenciaDoc();
    }

    public ConfirmaLogonResponse createConfirmaLogonResponse() {
        return new ConfirmaLogonResponse();
    }

    public SolicitacaoCitacaoAto createSolicitacaoCitacaoAto() {
        return new SolicitacaoCitacaoAto();
    }

    public ConfirmacaoLeituraCitacaoAutoConfirmado createConfirmacaoLeituraCitacaoAutoConfirmado() {
        return new ConfirmacaoLeituraCitacaoAutoConfirmado();
    }

    public ConsultaListaProcessosPorOAB createConsultaListaProcessosPorOAB() {
        return new ConsultaListaProcessosPorOAB();
    }

    public GetCategoriasEClassesResponse createGetCategoriasEClassesResponse() {
        return new GetCategoriasEClassesResponse();
    }

    public GetClasseTpParte createGetClasseTpParte() {
        return new GetClasseTpParte();
    }

    public ConsultaPeticaoResponse createConsultaPeticaoResponse() {
        return new ConsultaPeticaoResponse();
    }

    public SolicitacaoCitacaoAtoResponse createSolicitacaoCitacaoAtoResponse() {
        return new SolicitacaoCitacaoAtoResponse();
    }

    public ConsultaListaProcessosPorDocumentoParte createConsultaListaProcessosPorDocumentoParte() {
        return new ConsultaListaProcessosPorDocumentoParte();
    }

    public ConsultaNumeroProcessoResponse createConsultaNumeroProcessoResponse() {
        return new ConsultaNumeroProcessoResponse();
    }

    public SolicitacaoIntimacaoAtoResponse createSolicitacaoIntimacaoAtoResponse() {
        return new SolicitacaoIntimacaoAtoResponse();
    }

    public SolicitaLogonResponse createSolicitaLogonResponse() {
        return new SolicitaLogonResponse();
    }

    public SolicitaListaCitacoesAutoConfirmadaResponse createSolicitaListaCitacoesAutoConfirmadaResponse() {
        return new SolicitaListaCitacoesAutoConfirmadaResponse();
    }

    public SolicitacaoIntimacaoAutoConfirmadaResponse createSolicitacaoIntimacaoAutoConfirmadaResponse() {
        return new SolicitacaoIntimacaoAutoConfirmadaResponse();
    }

    public PeticionarIntermediaria createPeticionarIntermediaria() {
        return new PeticionarIntermediaria();
    }

    public ConsultaListaProcessosPorNomeParteResponse createConsultaListaProcessosPorNomeParteResponse() {
        return new ConsultaListaProcessosPorNomeParteResponse();
    }

    public GetForosEVaras createGetForosEVaras() {
        return new GetForosEVaras();
    }

    public GetDistritosPoliciaisResponse createGetDistritosPoliciaisResponse() {
        return new GetDistritosPoliciaisResponse();
    }

    public SolicitaListaIntimacoesAguardandoCienciaResponse createSolicitaListaIntimacoesAguardandoCienciaResponse() {
        return new SolicitaListaIntimacoesAguardandoCienciaResponse();
    }

    public ConfirmacaoLeituraIntimacaoAutoConfirmadoResponse createConfirmacaoLeituraIntimacaoAutoConfirmadoResponse() {
        return new ConfirmacaoLeituraIntimacaoAutoConfirmadoResponse();
    }

    public SolicitaListaIntimacoesRecebidas createSolicitaListaIntimacoesRecebidas() {
        return new SolicitaListaIntimacoesRecebidas();
    }

    public ConsultaListaProcessosPorOABResponse createConsultaListaProcessosPorOABResponse() {
        return new ConsultaListaProcessosPorOABResponse();
    }

    public Ajuizar createAjuizar() {
        return new Ajuizar();
    }

    public GetDadosProcesso createGetDadosProcesso() {
        return new GetDadosProcesso();
    }

    public GetDistritosPoliciais createGetDistritosPoliciais() {
        return new GetDistritosPoliciais();
    }

    public SolicitacaoCitacaoAutoConfirmadaResponse createSolicitacaoCitacaoAutoConfirmadaResponse() {
        return new SolicitacaoCitacaoAutoConfirmadaResponse();
    }

    public GetTiposDocDelegaciaResponse createGetTiposDocDelegaciaResponse() {
        return new GetTiposDocDelegaciaResponse();
    }

    public GetAssuntosResponse createGetAssuntosResponse() {
        return new GetAssuntosResponse();
    }

    public GetMovimentacoesProcesso createGetMovimentacoesProcesso() {
        return new GetMovimentacoesProcesso();
    }

    public GetDadosProcessoResponse createGetDadosProcessoResponse() {
        return new GetDadosProcessoResponse();
    }

    public SolicitaLogon createSolicitaLogon() {
        return new SolicitaLogon();
    }

    public EnviarMidiaResponse createEnviarMidiaResponse() {
        return new EnviarMidiaResponse();
    }

    public SolicitacaoCitacaoCiencia createSolicitacaoCitacaoCiencia() {
        return new SolicitacaoCitacaoCiencia();
    }

    public SolicitacaoIntimacaoCienciaResponse createSolicitacaoIntimacaoCienciaResponse() {
        return new SolicitacaoIntimacaoCienciaResponse();
    }

    public GetTiposDocDelegacia createGetTiposDocDelegacia() {
        return new GetTiposDocDelegacia();
    }

    public ConsultaListaProcessosPorDocumentoDelegaciaResponse createConsultaListaProcessosPorDocumentoDelegaciaResponse() {
        return new ConsultaListaProcessosPorDocumentoDelegaciaResponse();
    }

    /**
     * SolicitaLogonResponse2 is a class of its own, not a variant of the type returned by
     * createSolicitaLogonResponse. Likewise SolicitaLogon2, ConfirmaLogon2 and
     * ConfirmaLogonResponse2 each have a separate factory alongside their unnumbered counterparts.
     */
    public SolicitaLogonResponse2 createSolicitaLogonResponse2() {
        return new SolicitaLogonResponse2();
    }

    /**
     * The created object has in0 and in1 both null. Both elements are required and nillable, so
     * marshalling it unfilled writes them as nil elements instead of leaving them out; set both
     * before use.
     */
    public PeticionarIntermediariaMTOM createPeticionarIntermediariaMTOM() {
        return new PeticionarIntermediariaMTOM();
    }

    public ConsultaListaProcessosPorDocumentoDelegacia createConsultaListaProcessosPorDocumentoDelegacia() {
        return new ConsultaListaProcessosPorDocumentoDelegacia();
    }

    public PeticionarIntermediariaDiversaMTOMResponse createPeticionarIntermediariaDiversaMTOMResponse() {
        return new PeticionarIntermediariaDiversaMTOMResponse();
    }

    public GetAreasCompetenciasClassesEAssuntos createGetAreasCompetenciasClassesEAssuntos() {
        return new GetAreasCompetenciasClassesEAssuntos();
    }

    public ConsultaListaProcessosPorCDA createConsultaListaProcessosPorCDA() {
        return new ConsultaListaProcessosPorCDA();
    }

    public GetTiposDocDigitalResponse createGetTiposDocDigitalResponse() {
        return new GetTiposDocDigitalResponse();
    }

    public GetTodosAssuntosResponse createGetTodosAssuntosResponse() {
        return new GetTodosAssuntosResponse();
    }

    public SolicitacaoQtdIntimacoesResponse createSolicitacaoQtdIntimacoesResponse() {
        return new SolicitacaoQtdIntimacoesResponse();
    }

    public SolicitacaoDocCienciaAtoResponse createSolicitacaoDocCienciaAtoResponse() {
        return new SolicitacaoDocCienciaAtoResponse();
    }

    public GetMotivosAusenciaDocResponse createGetMotivosAusenciaDocResponse() {
        return new GetMotivosAusenciaDocResponse();
    }

    public AjuizarResponse createAjuizarResponse() {
        return new AjuizarResponse();
    }

    public SolicitacaoDadosDistribuicao createSolicitacaoDadosDistribuicao() {
        return new SolicitacaoDadosDistribuicao();
    }

    public ConfirmaLogon createConfirmaLogon() {
        return new ConfirmaLogon();
    }

    public ConsultaListaProcessosPorCartaPrecatoria createConsultaListaProcessosPorCartaPrecatoria() {
        return new ConsultaListaProcessosPorCartaPrecatoria();
    }

    public ConsultaPeticaoMTOMResponse createConsultaPeticaoMTOMResponse() {
        return new ConsultaPeticaoMTOMResponse();
    }

    public SolicitaListaCitacoesRecebidasResponse createSolicitaListaCitacoesRecebidasResponse() {
        return new SolicitaListaCitacoesRecebidasResponse();
    }

    public SolicitaListaCitacoesAguardandoCienciaResponse createSolicitaListaCitacoesAguardandoCienciaResponse() {
        return new SolicitaListaCitacoesAguardandoCienciaResponse();
    }

    /**
     * This starts in the same state as the non-Diversa MTOM wrapper: a String in0 and a
     * DataHandler in1, both null until their setters run. The two classes share field names and
     * annotations but bind different root element names, so one cannot stand in for the other.
     */
    public PeticionarIntermediariaDiversaMTOM createPeticionarIntermediariaDiversaMTOM() {
        return new PeticionarIntermediariaDiversaMTOM();
    }

    public SolicitaListaIntimacoesRecebidasResponse createSolicitaListaIntimacoesRecebidasResponse() {
        return new SolicitaListaIntimacoesRecebidasResponse();
    }

    public ConfirmacaoLeituraIntimacaoAutoConfirmado createConfirmacaoLeituraIntimacaoAutoConfirmado() {
        return new ConfirmacaoLeituraIntimacaoAutoConfirmado();
    }

    public SolicitaLogon2 createSolicitaLogon2() {
        return new SolicitaLogon2();
    }

    public SolicitacaoIntimacaoAto createSolicitacaoIntimacaoAto() {
        return new SolicitacaoIntimacaoAto();
    }

    public GetAreasCompetenciasEClassesResponse createGetAreasCompetenciasEClassesResponse() {
        return new GetAreasCompetenciasEClassesResponse();
    }

    public LogonResponse createLogonResponse() {
        return new LogonResponse();
    }

    public ConsultaListaProcessosPorNomeAdvogado createConsultaListaProcessosPorNomeAdvogado() {
        return new ConsultaListaProcessosPorNomeAdvogado();
    }

    public ConsultaListaProcessosPorNomeAdvogadoResponse createConsultaListaProcessosPorNomeAdvogadoResponse() {
        return new ConsultaListaProcessosPorNomeAdvogadoResponse();
    }

    public GetCategoriasEClasses createGetCategoriasEClasses() {
        return new GetCategoriasEClasses();
    }

    public GetTiposDiversasResponse createGetTiposDiversasResponse() {
        return new GetTiposDiversasResponse();
    }

    public GetClasseTpParteResponse createGetClasseTpParteResponse() {
        return new GetClasseTpParteResponse();
    }

    public ObterDocumentoAnexoAoAtoResponse createObterDocumentoAnexoAoAtoResponse() {
        return new ObterDocumentoAnexoAoAtoResponse();
    }

    public ConsultaListaProcessosPorDocumentoParteResponse createConsultaListaProcessosPorDocumentoParteResponse() {
        return new ConsultaListaProcessosPorDocumentoParteResponse();
    }

    public PeticionarIntermediariaDiversa createPeticionarIntermediariaDiversa() {
        return new PeticionarIntermediariaDiversa();
    }

    public ConsultaListaProcessosPorCDAResponse createConsultaListaProcessosPorCDAResponse() {
        return new ConsultaListaProcessosPorCDAResponse();
    }

    public ConfirmacaoLeituraCitacaoAutoConfirmadoResponse createConfirmacaoLeituraCitacaoAutoConfirmadoResponse() {
        return new ConfirmacaoLeituraCitacaoAutoConfirmadoResponse();
    }

    public GetTodosAssuntos createGetTodosAssuntos() {
        return new GetTodosAssuntos();
    }

    public ConfirmaLogon2 createConfirmaLogon2() {
        return new ConfirmaLogon2();
    }

    public GetAssuntos createGetAssuntos() {
        return new GetAssuntos();
    }

    public GetTiposDiversas createGetTiposDiversas() {
        return new GetTiposDiversas();
    }

    public GetComarcasResponse createGetComarcasResponse() {
        return new GetComarcasResponse();
    }

    public ConsultaPeticaoMTOM createConsultaPeticaoMTOM() {
        return new ConsultaPeticaoMTOM();
    }

    public GetComarcas createGetComarcas() {
        return new GetComarcas();
    }

    public PeticionarIntermediariaResponse createPeticionarIntermediariaResponse() {
        return new PeticionarIntermediariaResponse();
    }

    public SolicitacaoDocCienciaAto createSolicitacaoDocCienciaAto() {
        return new SolicitacaoDocCienciaAto();
    }

    public SolicitaListaIntimacaoAutoConfirmada createSolicitaListaIntimacaoAutoConfirmada() {
        return new SolicitaListaIntimacaoAutoConfirmada();
    }

    public SolicitacaoIntimacaoCiencia createSolicitacaoIntimacaoCiencia() {
        return new SolicitacaoIntimacaoCiencia();
    }

    public ConfirmaLogonResponse2 createConfirmaLogonResponse2() {
        return new ConfirmaLogonResponse2();
    }

    public ObterNumeroSajDoProcesso createObterNumeroSajDoProcesso() {
        return new ObterNumeroSajDoProcesso();
    }

    public GetMovimentacoesProcessoResponse createGetMovimentacoesProcessoResponse() {
        return new GetMovimentacoesProcessoResponse();
    }

    public GetTiposDocDigital createGetTiposDocDigital() {
        return new GetTiposDocDigital();
    }

    public SolicitacaoCitacaoAutoConfirmada createSolicitacaoCitacaoAutoConfirmada() {
        return new SolicitacaoCitacaoAutoConfirmada();
    }

    public SolicitacaoQtdIntimacoes createSolicitacaoQtdIntimacoes() {
        return new SolicitacaoQtdIntimacoes();
    }

    public ObterDocumentoAnexoAoAto createObterDocumentoAnexoAoAto() {
        return new ObterDocumentoAnexoAoAto();
    }

    public ObterNumeroSajDoProcessoResponse createObterNumeroSajDoProcessoResponse() {
        return new ObterNumeroSajDoProcessoResponse();
    }

    public SolicitaListaIntimacaoAutoConfirmadaResponse createSolicitaListaIntimacaoAutoConfirmadaResponse() {
        return new SolicitaListaIntimacaoAutoConfirmadaResponse();
    }

    public ConsultaListaProcessosPorCartaPrecatoriaResponse createConsultaListaProcessosPorCartaPrecatoriaResponse() {
        return new ConsultaListaProcessosPorCartaPrecatoriaResponse();
    }

    public SolicitacaoIntimacaoAutoConfirmada createSolicitacaoIntimacaoAutoConfirmada() {
        return new SolicitacaoIntimacaoAutoConfirmada();
    }

    public EnviarMidia createEnviarMidia() {
        return new EnviarMidia();
    }

    public GetForosEVarasResponse createGetForosEVarasResponse() {
        return new GetForosEVarasResponse();
    }

    public ConsultaPeticao createConsultaPeticao() {
        return new ConsultaPeticao();
    }

    /**
     * GetAreasCompetenciasClassesEAssuntosResponse and GetAreasCompetenciasEClassesResponse are
     * separate types with separate factories, even though their names differ only in the middle.
     */
    public GetAreasCompetenciasClassesEAssuntosResponse createGetAreasCompetenciasClassesEAssuntosResponse() {
        return new GetAreasCompetenciasClassesEAssuntosResponse();
    }
}
