package pelvimex.util;

import java.security.cert.Certificate;

import pelvimex.ws.generated.ServicoPJPortType;

/**
 * What a logon to the court's web service gives back: the port to call, the message code the
 * service handed out for the session, and the certificate, alias and password that sign the
 * messages.
 */
public class ParametrosWebService {

    private ServicoPJPortType port;
    /**
     * This is null during logon, so the Code header goes out empty. It is then the CodigoUnico
     * from ConfirmaLogon, sent in every later message and stored as CODIGO_TJSP.
     */
    private Integer codigoUnico;
    private Certificate certificado;
    private String alias;
    private String senha;

    public ParametrosWebService(ServicoPJPortType port, Integer codigoUnico, Certificate certificado, String alias, String senha) {
        this.port = port;
        this.codigoUnico = codigoUnico;
        this.certificado = certificado;
        this.alias = alias;
        this.senha = senha;
    }

    public ServicoPJPortType getPort() {
        return port;
    }

    public Integer getCodigoUnico() {
        return codigoUnico;
    }

    public Certificate getCertificado() {
        return certificado;
    }

    public String getAlias() {
        return alias;
    }

    public String getSenha() {
        return senha;
    }
}
