/*
 * Maps one row of divida_divida_parcelamento_item, tying a Divida to a DividaParcelamentoItem and
 * storing amounts for that pairing: vlPrincipal, vlCorrecao, vlJuros and vlMulta, their three
 * *Desc counterparts, and vlTotal. Identity lives in the embedded DividaDividaParcelamentoItemPK,
 * whose id_divida and id_parcelamento_item columns also serve as the join columns of the two
 * read-only ManyToOne references. The amounts are plain stored values that callers set one by one.
 */
package pelvimex.beans;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "divida_divida_parcelamento_item")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DividaDividaParcelamentoItem.findAll", query = "SELECT d FROM DividaDividaParcelamentoItem d"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByIdDivida", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.dividaDividaParcelamentoItemPK.idDivida = :idDivida"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByIdParcelamentoItem", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.dividaDividaParcelamentoItemPK.idParcelamentoItem = :idParcelamentoItem"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByVlPrincipal", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.vlPrincipal = :vlPrincipal"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByVlCorrecao", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.vlCorrecao = :vlCorrecao"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByVlJuros", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.vlJuros = :vlJuros"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByVlMulta", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.vlMulta = :vlMulta"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByVlCorrecaoDesc", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.vlCorrecaoDesc = :vlCorrecaoDesc"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByVlJurosDesc", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.vlJurosDesc = :vlJurosDesc"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByVlMultaDesc", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.vlMultaDesc = :vlMultaDesc"),
    @NamedQuery(name = "DividaDividaParcelamentoItem.findByVlTotal", query = "SELECT d FROM DividaDividaParcelamentoItem d WHERE d.vlTotal = :vlTotal")})
public class DividaDividaParcelamentoItem implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected DividaDividaParcelamentoItemPK dividaDividaParcelamentoItemPK;
    // Primitive doubles, so a new instance reports 0.0 for every amount until it is set, never
    // null.
    @Column(name = "vl_principal")
    private double vlPrincipal;
    @Column(name = "vl_correcao")
    private double vlCorrecao;
    @Column(name = "vl_juros")
    private double vlJuros;
    @Column(name = "vl_multa")
    private double vlMulta;
    // The *Desc amounts are separate columns beside vlCorrecao, vlJuros and vlMulta; no code here
    // subtracts them from those amounts or sums anything into vlTotal.
    @Column(name = "vl_correcao_desc")
    private double vlCorrecaoDesc;
    @Column(name = "vl_juros_desc")
    private double vlJurosDesc;
    @Column(name = "vl_multa_desc")
    private double vlMultaDesc;
    @Column(name = "vl_total")
    private double vlTotal;
    // insertable=false and updatable=false: id_parcelamento_item is written only through the
    // embedded key, so changing dividaParcelamentoItem without changing the key leaves the saved
    // link as it was.
    @JoinColumn(name = "id_parcelamento_item", referencedColumnName = "id_parcelamento_item", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private DividaParcelamentoItem dividaParcelamentoItem;
    // id_divida is owned by the embedded key in the same way; setDivida changes only the loaded
    // reference.
    @JoinColumn(name = "id_divida", referencedColumnName = "id_divida", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Divida divida;

    public DividaDividaParcelamentoItem() {
    }

    public DividaDividaParcelamentoItem(DividaDividaParcelamentoItemPK dividaDividaParcelamentoItemPK) {
        this.dividaDividaParcelamentoItemPK = dividaDividaParcelamentoItemPK;
    }

    // Wraps the two ids in a new key; every amount starts at 0.0.
    public DividaDividaParcelamentoItem(int idDivida, int idParcelamentoItem) {
        this.dividaDividaParcelamentoItemPK = new DividaDividaParcelamentoItemPK(idDivida, idParcelamentoItem);
    }

    public DividaDividaParcelamentoItemPK getDividaDividaParcelamentoItemPK() {
        return dividaDividaParcelamentoItemPK;
    }

    public void setDividaDividaParcelamentoItemPK(DividaDividaParcelamentoItemPK dividaDividaParcelamentoItemPK) {
        this.dividaDividaParcelamentoItemPK = dividaDividaParcelamentoItemPK;
    }

    public double getVlPrincipal() {
        return vlPrincipal;
    }

    public void setVlPrincipal(double vlPrincipal) {
        this.vlPrincipal = vlPrincipal;
    }

    public double getVlCorrecao() {
        return vlCorrecao;
    }

    public void setVlCorrecao(double vlCorrecao) {
        this.vlCorrecao = vlCorrecao;
    }

    public double getVlJuros() {
        return vlJuros;
    }

    public void setVlJuros(double vlJuros) {
        this.vlJuros = vlJuros;
    }

    public double getVlMulta() {
        return vlMulta;
    }

    public void setVlMulta(double vlMulta) {
        this.vlMulta = vlMulta;
    }

    public double getVlCorrecaoDesc() {
        return vlCorrecaoDesc;
    }

    public void setVlCorrecaoDesc(double vlCorrecaoDesc) {
        this.vlCorrecaoDesc = vlCorrecaoDesc;
    }

    public double getVlJurosDesc() {
        return vlJurosDesc;
    }

    public void setVlJurosDesc(double vlJurosDesc) {
        this.vlJurosDesc = vlJurosDesc;
    }

    public double getVlMultaDesc() {
        return vlMultaDesc;
    }

    public void setVlMultaDesc(double vlMultaDesc) {
        this.vlMultaDesc = vlMultaDesc;
    }

    public double getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(double vlTotal) {
        this.vlTotal = vlTotal;
    }

    public DividaParcelamentoItem getDividaParcelamentoItem() {
        return dividaParcelamentoItem;
    }

    public void setDividaParcelamentoItem(DividaParcelamentoItem dividaParcelamentoItem) {
        this.dividaParcelamentoItem = dividaParcelamentoItem;
    }

    public Divida getDivida() {
        return divida;
    }

    public void setDivida(Divida divida) {
        this.divida = divida;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hashes only the key; a null key gives 0, and the amounts never affect the hash.
        hash += (dividaDividaParcelamentoItemPK != null ? dividaDividaParcelamentoItemPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaDividaParcelamentoItem)) {
            return false;
        }
        DividaDividaParcelamentoItem other = (DividaDividaParcelamentoItem) object;
        // Equality ignores every amount and relation: two instances match when both keys are null
        // or the keys are equal, so instances with different vlTotal values still compare equal.
        if ((this.dividaDividaParcelamentoItemPK == null && other.dividaDividaParcelamentoItemPK != null) || (this.dividaDividaParcelamentoItemPK != null && !this.dividaDividaParcelamentoItemPK.equals(other.dividaDividaParcelamentoItemPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaDividaParcelamentoItem[ dividaDividaParcelamentoItemPK=" + dividaDividaParcelamentoItemPK + " ]";
    }
    
}
