/*
 * Maps the divida_motivo table as a JPA entity for reason records, each with a description and an
 * integer type. It exposes the inverse side of two associations: Divida rows point to it through
 * their idMotivoCanc field and DividaItem rows through idMotivo. Both equals and hashCode rest on
 * the idMotivo key alone, so copies loaded in different persistence contexts compare equal.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "divida_motivo")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DividaMotivo.findAll", query = "SELECT d FROM DividaMotivo d"),
    @NamedQuery(name = "DividaMotivo.findByIdMotivo", query = "SELECT d FROM DividaMotivo d WHERE d.idMotivo = :idMotivo"),
    @NamedQuery(name = "DividaMotivo.findByDescricao", query = "SELECT d FROM DividaMotivo d WHERE d.descricao = :descricao"),
    @NamedQuery(name = "DividaMotivo.findByTipo", query = "SELECT d FROM DividaMotivo d WHERE d.tipo = :tipo")})
public class DividaMotivo implements Serializable {
    private static final long serialVersionUID = 1L;
    // No generation strategy is declared, so the key is assigned by the caller and must be set
    // before the entity is persisted.
    @Id
    @Basic(optional = false)
    @Column(name = "id_motivo")
    private Integer idMotivo;
    @Column(name = "descricao")
    private String descricao;
    @Column(name = "tipo")
    private Integer tipo;
    // Inverse side only: the foreign key lives on Divida, so adding to this list without setting
    // the Divida side writes nothing to the database.
    @OneToMany(mappedBy = "idMotivoCanc")
    private List<Divida> dividaList;
    // Same rule as dividaList, with the owning reference on each DividaItem.
    @OneToMany(mappedBy = "idMotivo")
    private List<DividaItem> dividaItemList;

    public DividaMotivo() {
    }

    public DividaMotivo(Integer idMotivo) {
        this.idMotivo = idMotivo;
    }

    public Integer getIdMotivo() {
        return idMotivo;
    }

    public void setIdMotivo(Integer idMotivo) {
        this.idMotivo = idMotivo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    // XmlTransient leaves the related collections out when the entity is marshalled to XML.
    @XmlTransient
    public List<Divida> getDividaList() {
        return dividaList;
    }

    public void setDividaList(List<Divida> dividaList) {
        this.dividaList = dividaList;
    }

    @XmlTransient
    public List<DividaItem> getDividaItemList() {
        return dividaItemList;
    }

    public void setDividaItemList(List<DividaItem> dividaItemList) {
        this.dividaItemList = dividaItemList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The result is the key's hash, or 0 when there is no key, which agrees with equals
        // because both look only at idMotivo.
        hash += (idMotivo != null ? idMotivo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaMotivo)) {
            return false;
        }
        DividaMotivo other = (DividaMotivo) object;
        if ((this.idMotivo == null && other.idMotivo != null) || (this.idMotivo != null && !this.idMotivo.equals(other.idMotivo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaMotivo[ idMotivo=" + idMotivo + " ]";
    }
    
}
