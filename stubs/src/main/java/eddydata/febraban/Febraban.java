/*
 * Replacement for the maker's eddydata.febraban.Febraban (library not available): a carnê of
 * FEBRABAN arrecadação slips of one órgão (logo, segmento, código FEBRABAN, código da receita),
 * printed with the design /eddydata/febraban/Febraban.
 */
package eddydata.febraban;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class Febraban {

    private final Image logo;
    private final String segmento;
    private final String orgao;
    private final String codFebraban;
    private final String codReceita;
    private final FebrabanModelo modelo;
    private final List<Boleto> boletos = new ArrayList<>();

    public Febraban(Image logo, String segmento, String orgao, String codFebraban, String codReceita, FebrabanModelo modelo) {
        this.logo = logo;
        this.segmento = segmento;
        this.orgao = orgao;
        this.codFebraban = codFebraban;
        this.codReceita = codReceita;
        this.modelo = modelo;
    }

    /** A slip of the carnê; its QR code is printed only in the model PELVIMEX_QR. */
    public class Boleto extends FebrabanBean {

        @Override
        public void setQrCode(Image qrCode) {
            super.setQrCode(modelo.isQrCode() ? qrCode : null);
        }
    }

    public Boleto add(String nossoNumero, String descricao, String inscricao, String referencia, String documento,
            double valorOriginal, double valor, boolean codVencimento, String parcela, Date vencimento, String localPagamento,
            int exercicio, String moeda, String mensagem, double multa, double juros, boolean bloquear,
            double vlCorrecao, double vlMulta, double vlJuros, double vlPrincipal) {
        Boleto b = new Boleto();
        b.preencher(nossoNumero, descricao, inscricao, referencia, documento, valorOriginal, valor, codVencimento, parcela,
                vencimento, localPagamento, exercicio, moeda, mensagem, logo, segmento, orgao, codFebraban, codReceita,
                bloquear, multa, juros);
        b.valores(vlCorrecao, vlMulta, vlJuros, vlPrincipal);
        boletos.add(b);
        return b;
    }

    public List<Boleto> getRelatorio() {
        return boletos;
    }

    public JasperPrint getJasperPrint() throws JRException {
        return JasperFillManager.fillReport(Febraban.class.getResourceAsStream("/eddydata/febraban/Febraban.jasper"),
                new HashMap<>(), new JRBeanCollectionDataSource(boletos));
    }
}
