/*
 * Holds the values for one parcelamento item in a partial settlement: item ID, instalment value,
 * due date, instalment number, new status and paid proportion. All fields are wrapper types, so
 * each starts as null until set, and the class only stores and returns them.
 */
package pelvimex;

import java.util.Date;

public class ParcelamentoBaixaParcialAux {

    private Integer idParcelamentoItem;
    private Double vlParcela;
    /**
     * The Date reference is kept as given, not copied, so later changes to that object show up
     * here.
     */
    private Date dtVencimento;
    private Integer nrParcela;
    private Integer novoStatus;
    private Double proporcaoPago;

    public Integer getIdParcelamentoItem() {
        return idParcelamentoItem;
    }

    public void setIdParcelamentoItem(Integer idParcelamentoItem) {
        this.idParcelamentoItem = idParcelamentoItem;
    }

    public Double getVlParcela() {
        return vlParcela;
    }

    public void setVlParcela(Double vlParcela) {
        this.vlParcela = vlParcela;
    }

    public Date getDtVencimento() {
        return dtVencimento;
    }

    public void setDtVencimento(Date dtVencimento) {
        this.dtVencimento = dtVencimento;
    }

    public Integer getNrParcela() {
        return nrParcela;
    }

    public void setNrParcela(Integer nrParcela) {
        this.nrParcela = nrParcela;
    }

    public Integer getNovoStatus() {
        return novoStatus;
    }

    public void setNovoStatus(Integer novoStatus) {
        this.novoStatus = novoStatus;
    }

    public Double getProporcaoPago() {
        return proporcaoPago;
    }

    public void setProporcaoPago(Double proporcaoPago) {
        this.proporcaoPago = proporcaoPago;
    }



}
