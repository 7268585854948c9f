/*
 * Maps the divida_parcelamento table as a JPA entity for an installment agreement, keyed by
 * idParcelamento and idPessoa held together in an embedded DividaParcelamentoPK. Besides dates,
 * notes, status codes and a down payment, it links to the owning Pessoa, an optional requesting
 * Pessoa and an optional DividaAnistia. It owns two child collections that cascade every entity
 * operation. Equality and hashing defer entirely to the embedded key, so the key must be set
 * before instances go into hash-based collections.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "divida_parcelamento")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DividaParcelamento.findAll", query = "SELECT d FROM DividaParcelamento d"),
    @NamedQuery(name = "DividaParcelamento.findByIdParcelamento", query = "SELECT d FROM DividaParcelamento d WHERE d.dividaParcelamentoPK.idParcelamento = :idParcelamento"),
    @NamedQuery(name = "DividaParcelamento.findByIdPessoa", query = "SELECT d FROM DividaParcelamento d WHERE d.dividaParcelamentoPK.idPessoa = :idPessoa"),
    @NamedQuery(name = "DividaParcelamento.findByDtParcelamento", query = "SELECT d FROM DividaParcelamento d WHERE d.dtParcelamento = :dtParcelamento"),
    @NamedQuery(name = "DividaParcelamento.findByDtCancelamento", query = "SELECT d FROM DividaParcelamento d WHERE d.dtCancelamento = :dtCancelamento"),
    @NamedQuery(name = "DividaParcelamento.findByMotivoCanc", query = "SELECT d FROM DividaParcelamento d WHERE d.motivoCanc = :motivoCanc"),
    @NamedQuery(name = "DividaParcelamento.findByObsParcelamento", query = "SELECT d FROM DividaParcelamento d WHERE d.obsParcelamento = :obsParcelamento"),
    @NamedQuery(name = "DividaParcelamento.findByIdMotivoCanc", query = "SELECT d FROM DividaParcelamento d WHERE d.idMotivoCanc = :idMotivoCanc"),
    @NamedQuery(name = "DividaParcelamento.findByStatus", query = "SELECT d FROM DividaParcelamento d WHERE d.status = :status"),
    @NamedQuery(name = "DividaParcelamento.findByCodConfissao", query = "SELECT d FROM DividaParcelamento d WHERE d.codConfissao = :codConfissao"),
    @NamedQuery(name = "DividaParcelamento.findByTpParcelamento", query = "SELECT d FROM DividaParcelamento d WHERE d.tpParcelamento = :tpParcelamento"),
    @NamedQuery(name = "DividaParcelamento.findByVlEntrada", query = "SELECT d FROM DividaParcelamento d WHERE d.vlEntrada = :vlEntrada"),
    @NamedQuery(name = "DividaParcelamento.findByObsNaoExecutar", query = "SELECT d FROM DividaParcelamento d WHERE d.obsNaoExecutar = :obsNaoExecutar"),
    @NamedQuery(name = "DividaParcelamento.findByDtNaoExecutar", query = "SELECT d FROM DividaParcelamento d WHERE d.dtNaoExecutar = :dtNaoExecutar")})
public class DividaParcelamento implements Serializable {

    private static final long serialVersionUID = 1L;
    // Nothing generates this composite key, so both parts must be filled before persist, either
    // through the constructors below or through setDividaParcelamentoPK.
    @EmbeddedId
    protected DividaParcelamentoPK dividaParcelamentoPK;
    // TemporalType.DATE keeps only the calendar day, so any time of day carried by the Date is not
    // stored.
    @Column(name = "dt_parcelamento")
    @Temporal(TemporalType.DATE)
    private Date dtParcelamento;
    @Column(name = "dt_cancelamento")
    @Temporal(TemporalType.DATE)
    private Date dtCancelamento;
    @Column(name = "motivo_canc")
    private String motivoCanc;
    @Column(name = "obs_parcelamento")
    private String obsParcelamento;
    // A plain integer column with no association to DividaMotivo mapped here, so it is read and
    // written as a bare number.
    @Column(name = "id_motivo_canc")
    private Integer idMotivoCanc;
    @Column(name = "status")
    private Integer status;
    @Column(name = "cod_confissao")
    private Integer codConfissao;
    @Column(name = "tp_parcelamento")
    private Integer tpParcelamento;
    // Primitive double, so an unset value is 0.0 rather than null.
    @Column(name = "vl_entrada")
    private double vlEntrada;
    @Column(name = "obs_nao_executar")
    private String obsNaoExecutar;
    @Column(name = "dt_nao_executar")
    @Temporal(TemporalType.DATE)
    private Date dtNaoExecutar;
    // CascadeType.ALL carries persist, merge, remove, refresh and detach from the agreement to its
    // items, and each item holds the foreign key through its dividaParcelamento field.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "dividaParcelamento")
    private List<DividaParcelamentoItem> dividaParcelamentoItemList;
    // A read-only view of id_pessoa: the column is written from the embedded key, so changing this
    // reference alone does not change the stored person. Keep it consistent with the idPessoa part
    // of dividaParcelamentoPK.
    @JoinColumn(name = "id_pessoa", referencedColumnName = "id_pessoa", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Pessoa pessoa;
    // A separate, nullable reference to another Pessoa through id_requerente. Unlike pessoa it is
    // insertable and updatable, so setting it changes the stored column.
    @JoinColumn(name = "id_requerente", referencedColumnName = "id_pessoa")
    @ManyToOne
    private Pessoa idRequerente;
    // Optional link to a DividaAnistia row through id_anistia.
    @JoinColumn(name = "id_anistia", referencedColumnName = "id_anistia")
    @ManyToOne
    private DividaAnistia idAnistia;
    // Also cascades every operation, so removing the agreement deletes these linking rows as well.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "dividaParcelamento")
    private List<DividaDividaParcelamento> dividaDividaParcelamentoList;

    public DividaParcelamento() {
    }

    public DividaParcelamento(DividaParcelamentoPK dividaParcelamentoPK) {
        this.dividaParcelamentoPK = dividaParcelamentoPK;
    }

    // Builds the key in place. For example, new DividaParcelamento(10L, 3) passes 10 and 3 as
    // idParcelamento and idPessoa to the DividaParcelamentoPK constructor.
    public DividaParcelamento(long idParcelamento, int idPessoa) {
        this.dividaParcelamentoPK = new DividaParcelamentoPK(idParcelamento, idPessoa);
    }

    public DividaParcelamentoPK getDividaParcelamentoPK() {
        return dividaParcelamentoPK;
    }

    // Replacing the key while the instance sits in a HashSet or HashMap changes its hash, and the
    // collection can then no longer find it.
    public void setDividaParcelamentoPK(DividaParcelamentoPK dividaParcelamentoPK) {
        this.dividaParcelamentoPK = dividaParcelamentoPK;
    }

    public Date getDtParcelamento() {
        return dtParcelamento;
    }

    public void setDtParcelamento(Date dtParcelamento) {
        this.dtParcelamento = dtParcelamento;
    }

    public Date getDtCancelamento() {
        return dtCancelamento;
    }

    public void setDtCancelamento(Date dtCancelamento) {
        this.dtCancelamento = dtCancelamento;
    }

    public String getMotivoCanc() {
        return motivoCanc;
    }

    public void setMotivoCanc(String motivoCanc) {
        this.motivoCanc = motivoCanc;
    }

    public String getObsParcelamento() {
        return obsParcelamento;
    }

    public void setObsParcelamento(String obsParcelamento) {
        this.obsParcelamento = obsParcelamento;
    }

    public Integer getIdMotivoCanc() {
        return idMotivoCanc;
    }

    public void setIdMotivoCanc(Integer idMotivoCanc) {
        this.idMotivoCanc = idMotivoCanc;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCodConfissao() {
        return codConfissao;
    }

    public void setCodConfissao(Integer codConfissao) {
        this.codConfissao = codConfissao;
    }

    public Integer getTpParcelamento() {
        return tpParcelamento;
    }

    public void setTpParcelamento(Integer tpParcelamento) {
        this.tpParcelamento = tpParcelamento;
    }

    public double getVlEntrada() {
        return vlEntrada;
    }

    public void setVlEntrada(double vlEntrada) {
        this.vlEntrada = vlEntrada;
    }

    public String getObsNaoExecutar() {
        return obsNaoExecutar;
    }

    public void setObsNaoExecutar(String obsNaoExecutar) {
        this.obsNaoExecutar = obsNaoExecutar;
    }

    public Date getDtNaoExecutar() {
        return dtNaoExecutar;
    }

    public void setDtNaoExecutar(Date dtNaoExecutar) {
        this.dtNaoExecutar = dtNaoExecutar;
    }

    // XmlTransient keeps this child list out of XML output.
    @XmlTransient
    public List<DividaParcelamentoItem> getDividaParcelamentoItemList() {
        return dividaParcelamentoItemList;
    }

    public void setDividaParcelamentoItemList(List<DividaParcelamentoItem> dividaParcelamentoItemList) {
        this.dividaParcelamentoItemList = dividaParcelamentoItemList;
    }

    public Pessoa getPessoa() {
        return pessoa;
    }

    public void setPessoa(Pessoa pessoa) {
        this.pessoa = pessoa;
    }

    public Pessoa getIdRequerente() {
        return idRequerente;
    }

    public void setIdRequerente(Pessoa idRequerente) {
        this.idRequerente = idRequerente;
    }

    public DividaAnistia getIdAnistia() {
        return idAnistia;
    }

    public void setIdAnistia(DividaAnistia idAnistia) {
        this.idAnistia = idAnistia;
    }

    // Excluded from XML output for the same reason as the item list.
    @XmlTransient
    public List<DividaDividaParcelamento> getDividaDividaParcelamentoList() {
        return dividaDividaParcelamentoList;
    }

    public void setDividaDividaParcelamentoList(List<DividaDividaParcelamento> dividaDividaParcelamentoList) {
        this.dividaDividaParcelamentoList = dividaDividaParcelamentoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The result is the embedded key's hash, or 0 when there is no key, which agrees with
        // equals because both use only DividaParcelamentoPK.
        hash += (dividaParcelamentoPK != null ? dividaParcelamentoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaParcelamento)) {
            return false;
        }
        DividaParcelamento other = (DividaParcelamento) object;
        // Rejects the match when exactly one key is null or when the keys differ, so two instances
        // with equal keys match whatever their other fields hold.
        if ((this.dividaParcelamentoPK == null && other.dividaParcelamentoPK != null) || (this.dividaParcelamentoPK != null && !this.dividaParcelamentoPK.equals(other.dividaParcelamentoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, formatted by DividaParcelamentoPK's own toString.
        return "pelvimex.beans.DividaParcelamento[ dividaParcelamentoPK=" + dividaParcelamentoPK + " ]";
    }

}
