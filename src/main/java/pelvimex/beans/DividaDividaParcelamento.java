/*
 * Maps one row of divida_divida_parcelamento, linking a Divida to a DividaParcelamento and holding
 * an end date and two integer codes. The row is identified by the embedded
 * DividaDividaParcelamentoPK, whose four columns are the only writable copies of the key; the two
 * ManyToOne fields reuse those columns read-only. Callers therefore build or set the key to choose
 * which Divida and DividaParcelamento a row points at. The named queries, equals and hashCode all
 * go through that key.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "divida_divida_parcelamento")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DividaDividaParcelamento.findAll", query = "SELECT d FROM DividaDividaParcelamento d"),
    @NamedQuery(name = "DividaDividaParcelamento.findByIdDivida", query = "SELECT d FROM DividaDividaParcelamento d WHERE d.dividaDividaParcelamentoPK.idDivida = :idDivida"),
    @NamedQuery(name = "DividaDividaParcelamento.findByIdParcelamento", query = "SELECT d FROM DividaDividaParcelamento d WHERE d.dividaDividaParcelamentoPK.idParcelamento = :idParcelamento"),
    @NamedQuery(name = "DividaDividaParcelamento.findByIdPessoa", query = "SELECT d FROM DividaDividaParcelamento d WHERE d.dividaDividaParcelamentoPK.idPessoa = :idPessoa"),
    @NamedQuery(name = "DividaDividaParcelamento.findByDtInicio", query = "SELECT d FROM DividaDividaParcelamento d WHERE d.dividaDividaParcelamentoPK.dtInicio = :dtInicio"),
    @NamedQuery(name = "DividaDividaParcelamento.findByDtTermino", query = "SELECT d FROM DividaDividaParcelamento d WHERE d.dtTermino = :dtTermino"),
    @NamedQuery(name = "DividaDividaParcelamento.findByCodConfissao", query = "SELECT d FROM DividaDividaParcelamento d WHERE d.codConfissao = :codConfissao"),
    @NamedQuery(name = "DividaDividaParcelamento.findByCodTipo", query = "SELECT d FROM DividaDividaParcelamento d WHERE d.codTipo = :codTipo")})
public class DividaDividaParcelamento implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected DividaDividaParcelamentoPK dividaDividaParcelamentoPK;
    // Mapped as a DATE column, so only the calendar day of the Date is persisted.
    @Column(name = "dt_termino")
    @Temporal(TemporalType.DATE)
    private Date dtTermino;
    @Column(name = "cod_confissao")
    private Integer codConfissao;
    @Column(name = "cod_tipo")
    private Integer codTipo;
    // Both join columns are insertable=false and updatable=false because id_parcelamento and
    // id_pessoa are already written through the embedded key. Assigning dividaParcelamento alone
    // does not change what is saved, so the key fields must agree with it.
    @JoinColumns({
        @JoinColumn(name = "id_parcelamento", referencedColumnName = "id_parcelamento", insertable = false, updatable = false),
        @JoinColumn(name = "id_pessoa", referencedColumnName = "id_pessoa", insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private DividaParcelamento dividaParcelamento;
    // id_divida is likewise owned by the embedded key; setDivida only changes the in-memory
    // reference.
    @JoinColumn(name = "id_divida", referencedColumnName = "id_divida", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Divida divida;

    public DividaDividaParcelamento() {
    }

    public DividaDividaParcelamento(DividaDividaParcelamentoPK dividaDividaParcelamentoPK) {
        this.dividaDividaParcelamentoPK = dividaDividaParcelamentoPK;
    }

    // Builds the embedded key from its four parts, so the row is identifiable before either
    // related entity is attached.
    public DividaDividaParcelamento(int idDivida, int idParcelamento, int idPessoa, Date dtInicio) {
        this.dividaDividaParcelamentoPK = new DividaDividaParcelamentoPK(idDivida, idParcelamento, idPessoa, dtInicio);
    }

    public DividaDividaParcelamentoPK getDividaDividaParcelamentoPK() {
        return dividaDividaParcelamentoPK;
    }

    public void setDividaDividaParcelamentoPK(DividaDividaParcelamentoPK dividaDividaParcelamentoPK) {
        this.dividaDividaParcelamentoPK = dividaDividaParcelamentoPK;
    }

    public Date getDtTermino() {
        return dtTermino;
    }

    public void setDtTermino(Date dtTermino) {
        this.dtTermino = dtTermino;
    }

    public Integer getCodConfissao() {
        return codConfissao;
    }

    public void setCodConfissao(Integer codConfissao) {
        this.codConfissao = codConfissao;
    }

    public Integer getCodTipo() {
        return codTipo;
    }

    public void setCodTipo(Integer codTipo) {
        this.codTipo = codTipo;
    }

    public DividaParcelamento getDividaParcelamento() {
        return dividaParcelamento;
    }

    public void setDividaParcelamento(DividaParcelamento dividaParcelamento) {
        this.dividaParcelamento = dividaParcelamento;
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
        // Hashes only the key, so two instances with the same key share a bucket whatever their
        // other fields hold; a null key hashes to 0.
        hash += (dividaDividaParcelamentoPK != null ? dividaDividaParcelamentoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaDividaParcelamento)) {
            return false;
        }
        DividaDividaParcelamento other = (DividaDividaParcelamento) object;
        // Equal exactly when both keys are null or the keys are equal; dtTermino, the codes and
        // the related entities are never compared.
        if ((this.dividaDividaParcelamentoPK == null && other.dividaDividaParcelamentoPK != null) || (this.dividaDividaParcelamentoPK != null && !this.dividaDividaParcelamentoPK.equals(other.dividaDividaParcelamentoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaDividaParcelamento[ dividaDividaParcelamentoPK=" + dividaDividaParcelamentoPK + " ]";
    }
    
}
