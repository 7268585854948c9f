/*
 * Holds the two integer ids that together identify one divida_divida_peticao row, embedded as the
 * key of DividaDividaPeticao. Equality compares both ids, and the hash is their sum.
 */
package pelvimex.beans;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DividaDividaPeticaoPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "id_divida")
    private int idDivida;
    @Basic(optional = false)
    @Column(name = "id_peticao")
    private int idPeticao;

    /**
     * Required by JPA for embeddables. Both ids stay 0 until set, since they are primitive ints.
     */
    public DividaDividaPeticaoPK() {
    }

    public DividaDividaPeticaoPK(int idDivida, int idPeticao) {
        this.idDivida = idDivida;
        this.idPeticao = idPeticao;
    }

    public int getIdDivida() {
        return idDivida;
    }

    public void setIdDivida(int idDivida) {
        this.idDivida = idDivida;
    }

    public int getIdPeticao() {
        return idPeticao;
    }

    public void setIdPeticao(int idPeticao) {
        this.idPeticao = idPeticao;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Summing makes the hash independent of order: for example (1, 2) and (2, 1) both hash to
        // 3, and equals still tells them apart. Overflow simply wraps, which keeps the hash
        // stable.
        hash += idDivida;
        hash += idPeticao;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaDividaPeticaoPK)) {
            return false;
        }
        DividaDividaPeticaoPK other = (DividaDividaPeticaoPK) object;
        // Both ids must match; there is no null case, because the fields are primitives.
        if (this.idDivida != other.idDivida) {
            return false;
        }
        if (this.idPeticao != other.idPeticao) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaDividaPeticaoPK[ idDivida=" + idDivida + ", idPeticao=" + idPeticao + " ]";
    }
    
}
