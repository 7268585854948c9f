/*
 * Maps a divida_item row to an entity that holds a due date, a group of double amount columns with
 * matching paid amounts, cancellation fields, a required Divida and an optional DividaMotivo. The
 * named queries offer findAll plus one lookup per mapped column, and XmlRootElement lets JAXB
 * marshal instances. Apart from accessors, the class has no logic, and nothing in it ties one
 * amount to another. Identity for equals and hashCode is the idDividaItem key alone. That key has
 * no generation annotation, so JPA expects the caller to assign it before persisting.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "divida_item")
@XmlRootElement
@NamedQueries({
    // For example, createNamedQuery("DividaItem.findByStatus") with setParameter("status", 2)
    // returns the items whose status is 2. Each query after findAll matches its single attribute
    // with =, so the double-valued ones need an exactly equal value.
    @NamedQuery(name = "DividaItem.findAll", query = "SELECT d FROM DividaItem d"),
    @NamedQuery(name = "DividaItem.findByParcela", query = "SELECT d FROM DividaItem d WHERE d.parcela = :parcela"),
    @NamedQuery(name = "DividaItem.findByDtVencimento", query = "SELECT d FROM DividaItem d WHERE d.dtVencimento = :dtVencimento"),
    @NamedQuery(name = "DividaItem.findByVlPrincipal", query = "SELECT d FROM DividaItem d WHERE d.vlPrincipal = :vlPrincipal"),
    @NamedQuery(name = "DividaItem.findByVlPago", query = "SELECT d FROM DividaItem d WHERE d.vlPago = :vlPago"),
    @NamedQuery(name = "DividaItem.findByVlCorrecao", query = "SELECT d FROM DividaItem d WHERE d.vlCorrecao = :vlCorrecao"),
    @NamedQuery(name = "DividaItem.findByVlMulta", query = "SELECT d FROM DividaItem d WHERE d.vlMulta = :vlMulta"),
    @NamedQuery(name = "DividaItem.findByVlJuros", query = "SELECT d FROM DividaItem d WHERE d.vlJuros = :vlJuros"),
    @NamedQuery(name = "DividaItem.findByVlTotal", query = "SELECT d FROM DividaItem d WHERE d.vlTotal = :vlTotal"),
    @NamedQuery(name = "DividaItem.findByIdDividaItem", query = "SELECT d FROM DividaItem d WHERE d.idDividaItem = :idDividaItem"),
    @NamedQuery(name = "DividaItem.findByVlPrincipalPago", query = "SELECT d FROM DividaItem d WHERE d.vlPrincipalPago = :vlPrincipalPago"),
    @NamedQuery(name = "DividaItem.findByVlCorrecaoPago", query = "SELECT d FROM DividaItem d WHERE d.vlCorrecaoPago = :vlCorrecaoPago"),
    @NamedQuery(name = "DividaItem.findByVlMultaPago", query = "SELECT d FROM DividaItem d WHERE d.vlMultaPago = :vlMultaPago"),
    @NamedQuery(name = "DividaItem.findByVlJurosPago", query = "SELECT d FROM DividaItem d WHERE d.vlJurosPago = :vlJurosPago"),
    @NamedQuery(name = "DividaItem.findByDtCancelamento", query = "SELECT d FROM DividaItem d WHERE d.dtCancelamento = :dtCancelamento"),
    @NamedQuery(name = "DividaItem.findByObsCancelamento", query = "SELECT d FROM DividaItem d WHERE d.obsCancelamento = :obsCancelamento"),
    @NamedQuery(name = "DividaItem.findByCodDivida", query = "SELECT d FROM DividaItem d WHERE d.codDivida = :codDivida"),
    @NamedQuery(name = "DividaItem.findByCodParcela", query = "SELECT d FROM DividaItem d WHERE d.codParcela = :codParcela"),
    @NamedQuery(name = "DividaItem.findByStatus", query = "SELECT d FROM DividaItem d WHERE d.status = :status"),
    @NamedQuery(name = "DividaItem.findByVlCancelamento", query = "SELECT d FROM DividaItem d WHERE d.vlCancelamento = :vlCancelamento"),
    @NamedQuery(name = "DividaItem.findByRequerimentoCancelamento", query = "SELECT d FROM DividaItem d WHERE d.requerimentoCancelamento = :requerimentoCancelamento"),
    @NamedQuery(name = "DividaItem.findByIdDebito", query = "SELECT d FROM DividaItem d WHERE d.idDebito = :idDebito"),
    @NamedQuery(name = "DividaItem.findByIdDividaItemParente", query = "SELECT d FROM DividaItem d WHERE d.idDividaItemParente = :idDividaItemParente")})
public class DividaItem implements Serializable {
    private static final long serialVersionUID = 1L;
    // Integer columns such as this one start null on a new instance, while the double amount
    // columns start at 0.0.
    @Column(name = "parcela")
    private Integer parcela;
    // TemporalType.DATE maps this to a date-only column, so JPA carries no time of day;
    // dtCancelamento is mapped the same way.
    @Column(name = "dt_vencimento")
    @Temporal(TemporalType.DATE)
    private Date dtVencimento;
    // The amount fields are primitive double, so in Java they cannot hold null, unlike the Integer
    // fields.
    @Column(name = "vl_principal")
    private double vlPrincipal;
    @Column(name = "vl_pago")
    private double vlPago;
    @Column(name = "vl_correcao")
    private double vlCorrecao;
    @Column(name = "vl_multa")
    private double vlMulta;
    @Column(name = "vl_juros")
    private double vlJuros;
    // Stored on its own: nothing in this class computes it from the component amounts, so setting
    // vlPrincipal, for example, leaves vlTotal unchanged.
    @Column(name = "vl_total")
    private double vlTotal;
    // Primary key with no generated value, so it must be set before persist; it is also the only
    // input to equals and hashCode.
    @Id
    @Basic(optional = false)
    @Column(name = "id_divida_item")
    private Integer idDividaItem;
    // The paid amounts per component are set separately from vlPago, and nothing here keeps the
    // two consistent.
    @Column(name = "vl_principal_pago")
    private double vlPrincipalPago;
    @Column(name = "vl_correcao_pago")
    private double vlCorrecaoPago;
    @Column(name = "vl_multa_pago")
    private double vlMultaPago;
    @Column(name = "vl_juros_pago")
    private double vlJurosPago;
    @Column(name = "dt_cancelamento")
    @Temporal(TemporalType.DATE)
    private Date dtCancelamento;
    @Column(name = "obs_cancelamento")
    private String obsCancelamento;
    @Column(name = "cod_divida")
    private Integer codDivida;
    @Column(name = "cod_parcela")
    private Integer codParcela;
    // Integer code whose values this class never interprets or checks.
    @Column(name = "status")
    private Integer status;
    // A primitive like the other amounts, so a new instance holds 0.0 here even while
    // dtCancelamento is null.
    @Column(name = "vl_cancelamento")
    private double vlCancelamento;
    @Column(name = "requerimento_cancelamento")
    private String requerimentoCancelamento;
    // Held as a raw integer, not as an entity reference, so JPA loads nothing through it.
    @Column(name = "id_debito")
    private Integer idDebito;
    // Also a plain Integer rather than a relation; JPA does not resolve it into any entity.
    @Column(name = "id_divida_item_parente")
    private Integer idDividaItemParente;
    // Optional relation: when id_motivo is null, idMotivo stays null after loading.
    @JoinColumn(name = "id_motivo", referencedColumnName = "id_motivo")
    @ManyToOne
    private DividaMotivo idMotivo;
    // Required relation (optional = false), so a Divida must be present when the entity is
    // persisted. The field holds the Divida entity itself, and getIdDivida returns that entity.
    @JoinColumn(name = "id_divida", referencedColumnName = "id_divida")
    @ManyToOne(optional = false)
    private Divida idDivida;

    // No-argument constructor, needed by JPA and JAXB to create instances.
    public DividaItem() {
    }

    // Sets only the key; every other field keeps its default value.
    public DividaItem(Integer idDividaItem) {
        this.idDividaItem = idDividaItem;
    }

    public Integer getParcela() {
        return parcela;
    }

    public void setParcela(Integer parcela) {
        this.parcela = parcela;
    }

    public Date getDtVencimento() {
        return dtVencimento;
    }

    public void setDtVencimento(Date dtVencimento) {
        this.dtVencimento = dtVencimento;
    }

    public double getVlPrincipal() {
        return vlPrincipal;
    }

    public void setVlPrincipal(double vlPrincipal) {
        this.vlPrincipal = vlPrincipal;
    }

    public double getVlPago() {
        return vlPago;
    }

    public void setVlPago(double vlPago) {
        this.vlPago = vlPago;
    }

    public double getVlCorrecao() {
        return vlCorrecao;
    }

    public void setVlCorrecao(double vlCorrecao) {
        this.vlCorrecao = vlCorrecao;
    }

    public double getVlMulta() {
        return vlMulta;
    }

    public void setVlMulta(double vlMulta) {
        this.vlMulta = vlMulta;
    }

    public double getVlJuros() {
        return vlJuros;
    }

    public void setVlJuros(double vlJuros) {
        this.vlJuros = vlJuros;
    }

    public double getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(double vlTotal) {
        this.vlTotal = vlTotal;
    }

    public Integer getIdDividaItem() {
        return idDividaItem;
    }

    public void setIdDividaItem(Integer idDividaItem) {
        this.idDividaItem = idDividaItem;
    }

    public double getVlPrincipalPago() {
        return vlPrincipalPago;
    }

    public void setVlPrincipalPago(double vlPrincipalPago) {
        this.vlPrincipalPago = vlPrincipalPago;
    }

    public double getVlCorrecaoPago() {
        return vlCorrecaoPago;
    }

    public void setVlCorrecaoPago(double vlCorrecaoPago) {
        this.vlCorrecaoPago = vlCorrecaoPago;
    }

    public double getVlMultaPago() {
        return vlMultaPago;
    }

    public void setVlMultaPago(double vlMultaPago) {
        this.vlMultaPago = vlMultaPago;
    }

    public double getVlJurosPago() {
        return vlJurosPago;
    }

    public void setVlJurosPago(double vlJurosPago) {
        this.vlJurosPago = vlJurosPago;
    }

    public Date getDtCancelamento() {
        return dtCancelamento;
    }

    public void setDtCancelamento(Date dtCancelamento) {
        this.dtCancelamento = dtCancelamento;
    }

    public String getObsCancelamento() {
        return obsCancelamento;
    }

    public void setObsCancelamento(String obsCancelamento) {
        this.obsCancelamento = obsCancelamento;
    }

    public Integer getCodDivida() {
        return codDivida;
    }

    public void setCodDivida(Integer codDivida) {
        this.codDivida = codDivida;
    }

    public Integer getCodParcela() {
        return codParcela;
    }

    public void setCodParcela(Integer codParcela) {
        this.codParcela = codParcela;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public double getVlCancelamento() {
        return vlCancelamento;
    }

    public void setVlCancelamento(double vlCancelamento) {
        this.vlCancelamento = vlCancelamento;
    }

    public String getRequerimentoCancelamento() {
        return requerimentoCancelamento;
    }

    public void setRequerimentoCancelamento(String requerimentoCancelamento) {
        this.requerimentoCancelamento = requerimentoCancelamento;
    }

    public Integer getIdDebito() {
        return idDebito;
    }

    public void setIdDebito(Integer idDebito) {
        this.idDebito = idDebito;
    }

    public Integer getIdDividaItemParente() {
        return idDividaItemParente;
    }

    public void setIdDividaItemParente(Integer idDividaItemParente) {
        this.idDividaItemParente = idDividaItemParente;
    }

    public DividaMotivo getIdMotivo() {
        return idMotivo;
    }

    public void setIdMotivo(DividaMotivo idMotivo) {
        this.idMotivo = idMotivo;
    }

    public Divida getIdDivida() {
        return idDivida;
    }

    public void setIdDivida(Divida idDivida) {
        this.idDivida = idDivida;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id hashes to 0, in line with equals treating two unset ids as equal.
        hash += (idDividaItem != null ? idDividaItem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaItem)) {
            return false;
        }
        DividaItem other = (DividaItem) object;
        // When both ids are unset, the items compare equal. A set id compares by Integer equals,
        // so 5 matches 5 even when they are separate Integer objects.
        if ((this.idDividaItem == null && other.idDividaItem != null) || (this.idDividaItem != null && !this.idDividaItem.equals(other.idDividaItem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaItem[ idDividaItem=" + idDividaItem + " ]";
    }
    
}
