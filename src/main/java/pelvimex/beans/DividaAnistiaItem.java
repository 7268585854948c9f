/*
 * Maps one row of the divida_anistia_item table to a JPA entity and offers named JPQL queries that
 * select rows by equality on single fields. Each instance links to at most one DividaAnistia
 * through the id_anistia join column. It holds three Integer percentage-style fields, a parcela
 * range given by parcelaInicial and parcelaFinal, three double value fields and an Integer
 * isPercentual marker. Hashing and equality rest on idAnistiaItem alone, so the key should be set
 * before instances go into sets or maps.
 */
package pelvimex.beans;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Every query but findAll binds one named parameter of the field's type. The JPQL names fields,
 * not columns, so renaming a field means editing its query string as well.
 */
@Entity
@Table(name = "divida_anistia_item")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DividaAnistiaItem.findAll", query = "SELECT d FROM DividaAnistiaItem d")
    , @NamedQuery(name = "DividaAnistiaItem.findByIdAnistiaItem", query = "SELECT d FROM DividaAnistiaItem d WHERE d.idAnistiaItem = :idAnistiaItem")
    , @NamedQuery(name = "DividaAnistiaItem.findByDescCorrecaoPorc", query = "SELECT d FROM DividaAnistiaItem d WHERE d.descCorrecaoPorc = :descCorrecaoPorc")
    , @NamedQuery(name = "DividaAnistiaItem.findByDescMultaPorc", query = "SELECT d FROM DividaAnistiaItem d WHERE d.descMultaPorc = :descMultaPorc")
    , @NamedQuery(name = "DividaAnistiaItem.findByDescJurosPorc", query = "SELECT d FROM DividaAnistiaItem d WHERE d.descJurosPorc = :descJurosPorc")
    , @NamedQuery(name = "DividaAnistiaItem.findByParcelaInicial", query = "SELECT d FROM DividaAnistiaItem d WHERE d.parcelaInicial = :parcelaInicial")
    , @NamedQuery(name = "DividaAnistiaItem.findByParcelaFinal", query = "SELECT d FROM DividaAnistiaItem d WHERE d.parcelaFinal = :parcelaFinal")
    , @NamedQuery(name = "DividaAnistiaItem.findByVlCorrecaoDesc", query = "SELECT d FROM DividaAnistiaItem d WHERE d.vlCorrecaoDesc = :vlCorrecaoDesc")
    , @NamedQuery(name = "DividaAnistiaItem.findByVlMultaDesc", query = "SELECT d FROM DividaAnistiaItem d WHERE d.vlMultaDesc = :vlMultaDesc")
    , @NamedQuery(name = "DividaAnistiaItem.findByVlJurosDesc", query = "SELECT d FROM DividaAnistiaItem d WHERE d.vlJurosDesc = :vlJurosDesc")
    , @NamedQuery(name = "DividaAnistiaItem.findByIsPercentual", query = "SELECT d FROM DividaAnistiaItem d WHERE d.isPercentual = :isPercentual")})
public class DividaAnistiaItem implements Serializable {
    private static final long serialVersionUID = 1L;
    // No generation strategy is declared, so the key must be assigned before the entity is
    // persisted, for example through the one-argument constructor.
    @Id
    @Basic(optional = false)
    @Column(name = "id_anistia_item")
    private Integer idAnistiaItem;
    // The percentage and parcela fields are Integer, so they may stay null in a new instance,
    // while the double value fields below start at 0.0 and can't hold null.
    @Column(name = "desc_correcao_porc")
    private Integer descCorrecaoPorc;
    @Column(name = "desc_multa_porc")
    private Integer descMultaPorc;
    @Column(name = "desc_juros_porc")
    private Integer descJurosPorc;
    @Column(name = "parcela_inicial")
    private Integer parcelaInicial;
    @Column(name = "parcela_final")
    private Integer parcelaFinal;
    @Column(name = "vl_correcao_desc")
    private double vlCorrecaoDesc;
    @Column(name = "vl_multa_desc")
    private double vlMultaDesc;
    @Column(name = "vl_juros_desc")
    private double vlJurosDesc;
    // Stored as an Integer rather than a boolean, so findByIsPercentual expects an Integer
    // parameter.
    @Column(name = "is_percentual")
    private Integer isPercentual;
    // This side owns the foreign key, and without optional=false the link may be null.
    @JoinColumn(name = "id_anistia", referencedColumnName = "id_anistia")
    @ManyToOne
    private DividaAnistia idAnistia;

    // JPA needs this public no-argument constructor to build instances when it loads rows.
    public DividaAnistiaItem() {
    }

    public DividaAnistiaItem(Integer idAnistiaItem) {
        this.idAnistiaItem = idAnistiaItem;
    }

    public Integer getIdAnistiaItem() {
        return idAnistiaItem;
    }

    public void setIdAnistiaItem(Integer idAnistiaItem) {
        this.idAnistiaItem = idAnistiaItem;
    }

    public Integer getDescCorrecaoPorc() {
        return descCorrecaoPorc;
    }

    public void setDescCorrecaoPorc(Integer descCorrecaoPorc) {
        this.descCorrecaoPorc = descCorrecaoPorc;
    }

    public Integer getDescMultaPorc() {
        return descMultaPorc;
    }

    public void setDescMultaPorc(Integer descMultaPorc) {
        this.descMultaPorc = descMultaPorc;
    }

    public Integer getDescJurosPorc() {
        return descJurosPorc;
    }

    public void setDescJurosPorc(Integer descJurosPorc) {
        this.descJurosPorc = descJurosPorc;
    }

    public Integer getParcelaInicial() {
        return parcelaInicial;
    }

    public void setParcelaInicial(Integer parcelaInicial) {
        this.parcelaInicial = parcelaInicial;
    }

    public Integer getParcelaFinal() {
        return parcelaFinal;
    }

    public void setParcelaFinal(Integer parcelaFinal) {
        this.parcelaFinal = parcelaFinal;
    }

    public double getVlCorrecaoDesc() {
        return vlCorrecaoDesc;
    }

    public void setVlCorrecaoDesc(double vlCorrecaoDesc) {
        this.vlCorrecaoDesc = vlCorrecaoDesc;
    }

    public double getVlMultaDesc() {
        return vlMultaDesc;
    }

    public void setVlMultaDesc(double vlMultaDesc) {
        this.vlMultaDesc = vlMultaDesc;
    }

    public double getVlJurosDesc() {
        return vlJurosDesc;
    }

    public void setVlJurosDesc(double vlJurosDesc) {
        this.vlJurosDesc = vlJurosDesc;
    }

    public Integer getIsPercentual() {
        return isPercentual;
    }

    public void setIsPercentual(Integer isPercentual) {
        this.isPercentual = isPercentual;
    }

    public DividaAnistia getIdAnistia() {
        return idAnistia;
    }

    public void setIdAnistia(DividaAnistia idAnistia) {
        this.idAnistia = idAnistia;
    }

    // The hash equals the key's hash, which for an Integer is its value: key 7 gives 7, and a null
    // key gives 0. Changing the key while the instance sits in a hash set or map makes it
    // unreachable there.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idAnistiaItem != null ? idAnistiaItem.hashCode() : 0);
        return hash;
    }

    // Equality compares only the keys, so two instances with the same key are equal whatever their
    // other fields hold, and two instances whose keys are both null also count as equal. Any other
    // type, and null, gives false through the instanceof test.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaAnistiaItem)) {
            return false;
        }
        DividaAnistiaItem other = (DividaAnistiaItem) object;
        if ((this.idAnistiaItem == null && other.idAnistiaItem != null) || (this.idAnistiaItem != null && !this.idAnistiaItem.equals(other.idAnistiaItem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key appears in the text, so a key of 7 prints idAnistiaItem=7 inside the
        // brackets.
        return "pelvimex.beans.DividaAnistiaItem[ idAnistiaItem=" + idAnistiaItem + " ]";
    }
    
}
