/*
 * Embeddable four-part key for DividaDividaParcelamento made of idDivida, idParcelamento, idPessoa
 * and dtInicio. Because the date is part of identity, the same three ids can appear in several
 * rows with different dtInicio values. The ints are primitives that default to 0, while dtInicio
 * is the only part that can be null, a case both hashCode and equals handle.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Embeddable
public class DividaDividaParcelamentoPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "id_divida")
    private int idDivida;
    @Basic(optional = false)
    @Column(name = "id_parcelamento")
    private int idParcelamento;
    @Basic(optional = false)
    @Column(name = "id_pessoa")
    private int idPessoa;
    /**
     * Mapped as DATE, so only the calendar day is persisted, but the in-memory Date keeps whatever
     * time of day it was given.
     */
    @Basic(optional = false)
    @Column(name = "dt_inicio")
    @Temporal(TemporalType.DATE)
    private Date dtInicio;

    public DividaDividaParcelamentoPK() {
    }

    public DividaDividaParcelamentoPK(int idDivida, int idParcelamento, int idPessoa, Date dtInicio) {
        this.idDivida = idDivida;
        this.idParcelamento = idParcelamento;
        this.idPessoa = idPessoa;
        this.dtInicio = dtInicio;
    }

    public int getIdDivida() {
        return idDivida;
    }

    public void setIdDivida(int idDivida) {
        this.idDivida = idDivida;
    }

    public int getIdParcelamento() {
        return idParcelamento;
    }

    public void setIdParcelamento(int idParcelamento) {
        this.idParcelamento = idParcelamento;
    }

    public int getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(int idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Date getDtInicio() {
        return dtInicio;
    }

    public void setDtInicio(Date dtInicio) {
        this.dtInicio = dtInicio;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Sums the three ints and Date.hashCode, with int overflow simply wrapping; a null date
        // adds 0.
        hash += idDivida;
        hash += idParcelamento;
        hash += idPessoa;
        hash += (dtInicio != null ? dtInicio.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaDividaParcelamentoPK)) {
            return false;
        }
        DividaDividaParcelamentoPK other = (DividaDividaParcelamentoPK) object;
        if (this.idDivida != other.idDivida) {
            return false;
        }
        if (this.idParcelamento != other.idParcelamento) {
            return false;
        }
        if (this.idPessoa != other.idPessoa) {
            return false;
        }
        // Date.equals compares milliseconds, so two keys on the same day but with different times
        // of day are unequal; two null dates count as equal.
        if ((this.dtInicio == null && other.dtInicio != null) || (this.dtInicio != null && !this.dtInicio.equals(other.dtInicio))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaDividaParcelamentoPK[ idDivida=" + idDivida + ", idParcelamento=" + idParcelamento + ", idPessoa=" + idPessoa + ", dtInicio=" + dtInicio + " ]";
    }
    
}
