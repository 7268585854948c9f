/*
 * Composite primary key embedded in a parcelamento entity, pairing a long parcelamento id with an
 * int pessoa id, both mapped to non-optional columns. Equality and hash code depend only on these
 * two values, so two key instances holding the same pair identify the same row and can replace
 * each other in hash-based collections and persistence-context lookups.
 */
package pelvimex.beans;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DividaParcelamentoPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "id_parcelamento")
    private long idParcelamento;
    @Basic(optional = false)
    @Column(name = "id_pessoa")
    private int idPessoa;

    public DividaParcelamentoPK() {
    }

    public DividaParcelamentoPK(long idParcelamento, int idPessoa) {
        this.idParcelamento = idParcelamento;
        this.idPessoa = idPessoa;
    }

    public long getIdParcelamento() {
        return idParcelamento;
    }

    public void setIdParcelamento(long idParcelamento) {
        this.idParcelamento = idParcelamento;
    }

    public int getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(int idPessoa) {
        this.idPessoa = idPessoa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The long is cast to int, which keeps only its low 32 bits, so an idParcelamento of
        // 4294967297 adds 1; the sum may wrap, which only affects the hash and never equality.
        hash += (int) idParcelamento;
        hash += idPessoa;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaParcelamentoPK)) {
            return false;
        }
        DividaParcelamentoPK other = (DividaParcelamentoPK) object;
        if (this.idParcelamento != other.idParcelamento) {
            return false;
        }
        if (this.idPessoa != other.idPessoa) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaParcelamentoPK[ idParcelamento=" + idParcelamento + ", idPessoa=" + idPessoa + " ]";
    }
    
}
