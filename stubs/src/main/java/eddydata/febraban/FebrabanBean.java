/*
 * Replacement for the maker's eddydata.febraban.FebrabanBean (library not available): one FEBRABAN
 * arrecadação slip (carnê or guia) with its bar code and linha digitável, as the design
 * /eddydata/febraban/Febraban and the carnês' Febraban subreports print it.
 *
 * Bar code, 44 digits: 8 (arrecadação), segmento, identificação do valor (6: reais, check digits
 * módulo 10; 8: módulo 11), check digit, valor (11), empresa (4 digits, or 8 of the CNPJ in
 * segmento 6), free field (25 or 21): código da receita (3), nosso número, due date AAAAMMDD when the slip
 * carries it (else zeros). The linha digitável is the code in four blocks of 11 with a check digit
 * each.
 */
package eddydata.febraban;

import eddydata.boleto.Banco;
import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FebrabanBean {
    private String nossoNumero;
    private String descricao;
    private String inscricao;
    private String referencia;
    private String documento;
    private double valorOriginal;
    private double valor;
    private String parcela;
    private Date vencimento;
    private String localPagamento;
    private int exercicio;
    private String mensagem;
    private Image logo;
    private String orgao;
    private double multa;
    private double juros;
    private boolean bloqueado;
    private double vlCorrecao;
    private double vlMulta;
    private double vlJuros;
    private double vlPrincipal;
    private String codigoBarras;
    private String linhaDigitavel;
    private Image imagemCodigoBarras;
    private Image qrCode;

    public static FebrabanBean getFebraban(String nossoNumero, String descricao, String inscricao, String referencia,
            String documento, double valorOriginal, double valor, boolean codVencimento, String parcela, Date vencimento,
            String localPagamento, int exercicio, String moeda, String mensagem, Image logo, String segmento, String orgao,
            String codFebraban, String codReceita, boolean bloquear, double multa, double juros) {
        FebrabanBean b = new FebrabanBean();
        b.preencher(nossoNumero, descricao, inscricao, referencia, documento, valorOriginal, valor, codVencimento, parcela,
                vencimento, localPagamento, exercicio, moeda, mensagem, logo, segmento, orgao, codFebraban, codReceita,
                bloquear, multa, juros);
        return b;
    }

    void preencher(String nossoNumero, String descricao, String inscricao, String referencia, String documento,
            double valorOriginal, double valor, boolean codVencimento, String parcela, Date vencimento, String localPagamento,
            int exercicio, String moeda, String mensagem, Image logo, String segmento, String orgao, String codFebraban,
            String codReceita, boolean bloquear, double multa, double juros) {
        this.nossoNumero = nossoNumero;
        this.descricao = descricao;
        this.inscricao = inscricao;
        this.referencia = referencia;
        this.documento = documento;
        this.valorOriginal = valorOriginal;
        this.valor = valor;
        this.parcela = parcela;
        this.vencimento = vencimento;
        this.localPagamento = localPagamento;
        this.exercicio = exercicio;
        this.mensagem = mensagem;
        this.logo = logo;
        this.orgao = orgao;
        this.bloqueado = bloquear;
        this.multa = multa;
        this.juros = juros;

        boolean reais = "Real".equalsIgnoreCase(moeda);
        String empresa = "6".equals(segmento) ? Banco.zeros(codFebraban, 8) : Banco.zeros(codFebraban, 4);
        String data = codVencimento && vencimento != null ? new SimpleDateFormat("yyyyMMdd").format(vencimento) : "00000000";
        String receita = Banco.zeros(codReceita, 3);
        String livre = receita + Banco.zeros(nossoNumero, 29 - empresa.length() - receita.length() - 8) + data;
        String semDv = "8" + segmento + (reais ? "6" : "8") + Banco.zeros(Math.round(valor * 100), 11) + empresa + livre;
        codigoBarras = semDv.substring(0, 3) + dv(semDv, reais) + semDv.substring(3);
        StringBuilder linha = new StringBuilder();
        for (int i = 0; i < 44; i += 11) {
            String bloco = codigoBarras.substring(i, i + 11);
            linha.append(i == 0 ? "" : " ").append(bloco).append('-').append(dv(bloco, reais));
        }
        linhaDigitavel = linha.toString();
        imagemCodigoBarras = bloquear ? null : Banco.desenharCodigoBarras(codigoBarras);
    }

    void valores(double vlCorrecao, double vlMulta, double vlJuros, double vlPrincipal) {
        this.vlCorrecao = vlCorrecao;
        this.vlMulta = vlMulta;
        this.vlJuros = vlJuros;
        this.vlPrincipal = vlPrincipal;
    }

    /** Módulo 10 (weights 2 and 1 from the right) or módulo 11 (weights 2 to 9; rests 0 and 1 give 0, 10 gives 1). */
    public static int dv(String numero, boolean modulo10) {
        return modulo10 ? Banco.modulo10(numero) : Banco.dvModulo11(numero);
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getInscricao() {
        return inscricao;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getDocumento() {
        return documento;
    }

    public double getValorOriginal() {
        return valorOriginal;
    }

    public double getValor() {
        return valor;
    }

    public String getParcela() {
        return parcela;
    }

    public Date getVencimento() {
        return vencimento;
    }

    public String getLocalPagamento() {
        return localPagamento;
    }

    public int getExercicio() {
        return exercicio;
    }

    public String getMensagem() {
        return mensagem;
    }

    public Image getLogo() {
        return logo;
    }

    public String getOrgao() {
        return orgao;
    }

    public double getMulta() {
        return multa;
    }

    public double getJuros() {
        return juros;
    }

    public boolean getBloqueado() {
        return bloqueado;
    }

    public double getVlCorrecao() {
        return vlCorrecao;
    }

    public double getVlMulta() {
        return vlMulta;
    }

    public double getVlJuros() {
        return vlJuros;
    }

    public double getVlPrincipal() {
        return vlPrincipal;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public String getLinhaDigitavel() {
        return linhaDigitavel;
    }

    public Image getImagemCodigoBarras() {
        return imagemCodigoBarras;
    }

    public Image getQrCode() {
        return qrCode;
    }

    public void setQrCode(Image qrCode) {
        this.qrCode = qrCode;
    }
}
