/*
 * Replacement for the maker's eddydata.boleto.BoletoBean (library not available): the data of one
 * boleto. The callers set the cedente, sacado, dates (dd/MM/yyyy), amount and nosso número;
 * Relatorio.addBoleto fills the bank's number, nosso número as printed, bar code and linha
 * digitável, which the design boleto2 prints.
 */
package eddydata.boleto;

import java.awt.Image;

public class BoletoBean {
    private String agencia;
    private String dvAgencia;
    private String contaCorrente;
    private String dvContaCorrente;
    private String moeda;
    private String cedente;
    private String endereco;
    private String numConvenio;
    private String carteira;
    private String localPagamento;
    private String localPagamento2;
    private String instrucao1;
    private String instrucao2;
    private String instrucao3;
    private String instrucao4;
    private String instrucao5;
    private String especieDocumento;
    private String dataDocumento;
    private String dataProcessamento;
    private String dataVencimento;
    private String nomeSacado;
    private String enderecoSacado;
    private String bairroSacado;
    private String cidadeSacado;
    private String ufSacado;
    private String cepSacado;
    private String cpfSacado;
    private String documento;
    private String parcela;
    private double valorBoleto;
    private double acrescimo;
    private Image qrCode;
    private String nossoNumero;
    private String numeroBanco;
    private String nossoNumeroFormatado;
    private String agenciaCodCedente;
    private String codigoBarras;
    private String linhaDigitavel;
    private Image imagemCodigoBarras;
    private Image logoBanco;

    /** Nosso número, left-padded with zeros to tamanho digits. */
    public void setNossoNumero(String nossoNumero, int tamanho) {
        this.nossoNumero = Banco.zeros(nossoNumero, tamanho);
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getDvAgencia() {
        return dvAgencia;
    }

    public void setDvAgencia(String dvAgencia) {
        this.dvAgencia = dvAgencia;
    }

    public String getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(String contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public String getDvContaCorrente() {
        return dvContaCorrente;
    }

    public void setDvContaCorrente(String dvContaCorrente) {
        this.dvContaCorrente = dvContaCorrente;
    }

    public String getMoeda() {
        return moeda;
    }

    public void setMoeda(String moeda) {
        this.moeda = moeda;
    }

    public String getCedente() {
        return cedente;
    }

    public void setCedente(String cedente) {
        this.cedente = cedente;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumConvenio() {
        return numConvenio;
    }

    public void setNumConvenio(String numConvenio) {
        this.numConvenio = numConvenio;
    }

    public String getCarteira() {
        return carteira;
    }

    public void setCarteira(String carteira) {
        this.carteira = carteira;
    }

    public String getLocalPagamento() {
        return localPagamento;
    }

    public void setLocalPagamento(String localPagamento) {
        this.localPagamento = localPagamento;
    }

    public String getLocalPagamento2() {
        return localPagamento2;
    }

    public void setLocalPagamento2(String localPagamento2) {
        this.localPagamento2 = localPagamento2;
    }

    public String getInstrucao1() {
        return instrucao1;
    }

    public void setInstrucao1(String instrucao1) {
        this.instrucao1 = instrucao1;
    }

    public String getInstrucao2() {
        return instrucao2;
    }

    public void setInstrucao2(String instrucao2) {
        this.instrucao2 = instrucao2;
    }

    public String getInstrucao3() {
        return instrucao3;
    }

    public void setInstrucao3(String instrucao3) {
        this.instrucao3 = instrucao3;
    }

    public String getInstrucao4() {
        return instrucao4;
    }

    public void setInstrucao4(String instrucao4) {
        this.instrucao4 = instrucao4;
    }

    public String getInstrucao5() {
        return instrucao5;
    }

    public void setInstrucao5(String instrucao5) {
        this.instrucao5 = instrucao5;
    }

    public String getEspecieDocumento() {
        return especieDocumento;
    }

    public void setEspecieDocumento(String especieDocumento) {
        this.especieDocumento = especieDocumento;
    }

    public String getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(String dataDocumento) {
        this.dataDocumento = dataDocumento;
    }

    public String getDataProcessamento() {
        return dataProcessamento;
    }

    public void setDataProcessamento(String dataProcessamento) {
        this.dataProcessamento = dataProcessamento;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getNomeSacado() {
        return nomeSacado;
    }

    public void setNomeSacado(String nomeSacado) {
        this.nomeSacado = nomeSacado;
    }

    public String getEnderecoSacado() {
        return enderecoSacado;
    }

    public void setEnderecoSacado(String enderecoSacado) {
        this.enderecoSacado = enderecoSacado;
    }

    public String getBairroSacado() {
        return bairroSacado;
    }

    public void setBairroSacado(String bairroSacado) {
        this.bairroSacado = bairroSacado;
    }

    public String getCidadeSacado() {
        return cidadeSacado;
    }

    public void setCidadeSacado(String cidadeSacado) {
        this.cidadeSacado = cidadeSacado;
    }

    public String getUfSacado() {
        return ufSacado;
    }

    public void setUfSacado(String ufSacado) {
        this.ufSacado = ufSacado;
    }

    public String getCepSacado() {
        return cepSacado;
    }

    public void setCepSacado(String cepSacado) {
        this.cepSacado = cepSacado;
    }

    public String getCpfSacado() {
        return cpfSacado;
    }

    public void setCpfSacado(String cpfSacado) {
        this.cpfSacado = cpfSacado;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getParcela() {
        return parcela;
    }

    public void setParcela(String parcela) {
        this.parcela = parcela;
    }

    public double getValorBoleto() {
        return valorBoleto;
    }

    public void setValorBoleto(double valorBoleto) {
        this.valorBoleto = valorBoleto;
    }

    public double getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(double acrescimo) {
        this.acrescimo = acrescimo;
    }

    public Image getQrCode() {
        return qrCode;
    }

    public void setQrCode(Image qrCode) {
        this.qrCode = qrCode;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public String getNumeroBanco() {
        return numeroBanco;
    }

    void setNumeroBanco(String numeroBanco) {
        this.numeroBanco = numeroBanco;
    }

    public String getNossoNumeroFormatado() {
        return nossoNumeroFormatado;
    }

    void setNossoNumeroFormatado(String nossoNumeroFormatado) {
        this.nossoNumeroFormatado = nossoNumeroFormatado;
    }

    public String getAgenciaCodCedente() {
        return agenciaCodCedente;
    }

    void setAgenciaCodCedente(String agenciaCodCedente) {
        this.agenciaCodCedente = agenciaCodCedente;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getLinhaDigitavel() {
        return linhaDigitavel;
    }

    void setLinhaDigitavel(String linhaDigitavel) {
        this.linhaDigitavel = linhaDigitavel;
    }

    public Image getImagemCodigoBarras() {
        return imagemCodigoBarras;
    }

    void setImagemCodigoBarras(Image imagemCodigoBarras) {
        this.imagemCodigoBarras = imagemCodigoBarras;
    }

    public Image getLogoBanco() {
        return logoBanco;
    }

    void setLogoBanco(Image logoBanco) {
        this.logoBanco = logoBanco;
    }
}
