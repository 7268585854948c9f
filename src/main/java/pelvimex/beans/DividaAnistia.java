/*
 * Maps one row of the divida_anistia table to a JPA entity with JAXB root-element metadata,
 * exposing its columns through getters and setters and offering named queries that look rows up by
 * equality on a single attribute. Two child collections, of DividaParcelamento and
 * DividaAnistiaItem, point here through their idAnistia field, and identity for equals and
 * hashCode rests on idAnistia alone.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "divida_anistia")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DividaAnistia.findAll", query = "SELECT d FROM DividaAnistia d")
    , @NamedQuery(name = "DividaAnistia.findByIdAnistia", query = "SELECT d FROM DividaAnistia d WHERE d.idAnistia = :idAnistia")
    , @NamedQuery(name = "DividaAnistia.findByDescricao", query = "SELECT d FROM DividaAnistia d WHERE d.descricao = :descricao")
    , @NamedQuery(name = "DividaAnistia.findByDtDesativacao", query = "SELECT d FROM DividaAnistia d WHERE d.dtDesativacao = :dtDesativacao")
    , @NamedQuery(name = "DividaAnistia.findByObservacao", query = "SELECT d FROM DividaAnistia d WHERE d.observacao = :observacao")})
public class DividaAnistia implements Serializable {

    private static final long serialVersionUID = 1L;
    // No generator is declared, so the caller must set idAnistia before persisting; unlike the key
    // of Divida it is an Integer.
    @Id
    @Basic(optional = false)
    @Column(name = "id_anistia")
    private Integer idAnistia;
    @Column(name = "descricao")
    private String descricao;
    // TemporalType.DATE keeps only the calendar day, so a time of day set on this value is lost
    // once it goes through the database.
    @Column(name = "dt_desativacao")
    @Temporal(TemporalType.DATE)
    private Date dtDesativacao;
    @Column(name = "observacao")
    private String observacao;
    // Neither collection declares a cascade, unlike those in Divida, so persisting or removing a
    // DividaAnistia does not carry over to its DividaParcelamento or DividaAnistiaItem rows; the
    // child's idAnistia field owns the key.
    @OneToMany(mappedBy = "idAnistia")
    private List<DividaParcelamento> dividaParcelamentoList;
    @OneToMany(mappedBy = "idAnistia")
    private List<DividaAnistiaItem> dividaAnistiaItemList;

    public DividaAnistia() {
    }

    public DividaAnistia(Integer idAnistia) {
        this.idAnistia = idAnistia;
    }

    public Integer getIdAnistia() {
        return idAnistia;
    }

    public void setIdAnistia(Integer idAnistia) {
        this.idAnistia = idAnistia;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Date getDtDesativacao() {
        return dtDesativacao;
    }

    public void setDtDesativacao(Date dtDesativacao) {
        this.dtDesativacao = dtDesativacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    // XmlTransient keeps both child lists out of XML produced from this entity.
    @XmlTransient
    public List<DividaParcelamento> getDividaParcelamentoList() {
        return dividaParcelamentoList;
    }

    public void setDividaParcelamentoList(List<DividaParcelamento> dividaParcelamentoList) {
        this.dividaParcelamentoList = dividaParcelamentoList;
    }

    @XmlTransient
    public List<DividaAnistiaItem> getDividaAnistiaItemList() {
        return dividaAnistiaItemList;
    }

    public void setDividaAnistiaItemList(List<DividaAnistiaItem> dividaAnistiaItemList) {
        this.dividaAnistiaItemList = dividaAnistiaItemList;
    }

    // An id of 7 hashes to 7 through Integer.hashCode, and a null id hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idAnistia != null ? idAnistia.hashCode() : 0);
        return hash;
    }

    // Two instances with null ids compare equal; null or a non-DividaAnistia argument returns
    // false.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaAnistia)) {
            return false;
        }
        DividaAnistia other = (DividaAnistia) object;
        if ((this.idAnistia == null && other.idAnistia != null) || (this.idAnistia != null && !this.idAnistia.equals(other.idAnistia))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaAnistia[ idAnistia=" + idAnistia + " ]";
    }
    
}
