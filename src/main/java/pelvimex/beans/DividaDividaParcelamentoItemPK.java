/*
 * Embeddable composite key of id_divida and id_parcelamento_item, which
 * DividaDividaParcelamentoItem uses both as its identity and as the source of its two join
 * columns. Both parts are primitive ints, so an unset key reads as (0, 0) rather than null.
 */
package pelvimex.beans;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DividaDividaParcelamentoItemPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "id_divida")
    private int idDivida;
    @Basic(optional = false)
    @Column(name = "id_parcelamento_item")
    private int idParcelamentoItem;

    public DividaDividaParcelamentoItemPK() {
    }

    public DividaDividaParcelamentoItemPK(int idDivida, int idParcelamentoItem) {
        this.idDivida = idDivida;
        this.idParcelamentoItem = idParcelamentoItem;
    }

    public int getIdDivida() {
        return idDivida;
    }

    public void setIdDivida(int idDivida) {
        this.idDivida = idDivida;
    }

    public int getIdParcelamentoItem() {
        return idParcelamentoItem;
    }

    public void setIdParcelamentoItem(int idParcelamentoItem) {
        this.idParcelamentoItem = idParcelamentoItem;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Adds the two ids, so their order does not change the hash: (1, 2) and (2, 1) both give
        // 3, yet equals tells them apart by comparing each field separately.
        hash += idDivida;
        hash += idParcelamentoItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaDividaParcelamentoItemPK)) {
            return false;
        }
        DividaDividaParcelamentoItemPK other = (DividaDividaParcelamentoItemPK) object;
        // instanceof also accepts subclass instances, after which the two ints are compared field
        // by field.
        if (this.idDivida != other.idDivida) {
            return false;
        }
        if (this.idParcelamentoItem != other.idParcelamentoItem) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaDividaParcelamentoItemPK[ idDivida=" + idDivida + ", idParcelamentoItem=" + idParcelamentoItem + " ]";
    }
    
}
