/*
 * Maps one row of the divida table to a JPA entity that also carries JAXB root-element metadata,
 * exposing every column through a plain getter and setter pair. Each named query fetches rows by
 * equality on a single attribute, so a caller picks one by name and binds the one parameter it
 * declares. Two links point at Imovel and one at DividaMotivo, while five child collections are
 * owned by the child entities and receive every operation done here by cascade. Identity for
 * equals and hashCode rests on idDivida alone.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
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
@Table(name = "divida")
@XmlRootElement
@NamedQueries({
    // Each query compares with =, so binding null to its parameter matches no row, because a JPQL
    // comparison with null is never true; finding rows where a column is empty needs a separate
    // query using IS NULL.
    @NamedQuery(name = "Divida.findAll", query = "SELECT d FROM Divida d")
    , @NamedQuery(name = "Divida.findByIdDivida", query = "SELECT d FROM Divida d WHERE d.idDivida = :idDivida")
    , @NamedQuery(name = "Divida.findByIdPessoa", query = "SELECT d FROM Divida d WHERE d.idPessoa = :idPessoa")
    , @NamedQuery(name = "Divida.findByIdExercicio", query = "SELECT d FROM Divida d WHERE d.idExercicio = :idExercicio")
    , @NamedQuery(name = "Divida.findByIdTipo", query = "SELECT d FROM Divida d WHERE d.idTipo = :idTipo")
    , @NamedQuery(name = "Divida.findByObs", query = "SELECT d FROM Divida d WHERE d.obs = :obs")
    , @NamedQuery(name = "Divida.findByLivro", query = "SELECT d FROM Divida d WHERE d.livro = :livro")
    , @NamedQuery(name = "Divida.findByPagina", query = "SELECT d FROM Divida d WHERE d.pagina = :pagina")
    , @NamedQuery(name = "Divida.findByDtDivida", query = "SELECT d FROM Divida d WHERE d.dtDivida = :dtDivida")
    , @NamedQuery(name = "Divida.findByDtPrescricao", query = "SELECT d FROM Divida d WHERE d.dtPrescricao = :dtPrescricao")
    , @NamedQuery(name = "Divida.findByVlTotal", query = "SELECT d FROM Divida d WHERE d.vlTotal = :vlTotal")
    , @NamedQuery(name = "Divida.findByDtCancelamento", query = "SELECT d FROM Divida d WHERE d.dtCancelamento = :dtCancelamento")
    , @NamedQuery(name = "Divida.findByMotivoCanc", query = "SELECT d FROM Divida d WHERE d.motivoCanc = :motivoCanc")
    , @NamedQuery(name = "Divida.findByQtdParcelas", query = "SELECT d FROM Divida d WHERE d.qtdParcelas = :qtdParcelas")
    , @NamedQuery(name = "Divida.findByDtLivro", query = "SELECT d FROM Divida d WHERE d.dtLivro = :dtLivro")
    , @NamedQuery(name = "Divida.findByInscricao", query = "SELECT d FROM Divida d WHERE d.inscricao = :inscricao")
    , @NamedQuery(name = "Divida.findByCodDivida", query = "SELECT d FROM Divida d WHERE d.codDivida = :codDivida")
    , @NamedQuery(name = "Divida.findByStatus", query = "SELECT d FROM Divida d WHERE d.status = :status")
    , @NamedQuery(name = "Divida.findByIdDividaParente", query = "SELECT d FROM Divida d WHERE d.idDividaParente = :idDividaParente")
    , @NamedQuery(name = "Divida.findByDtNaoExecutar", query = "SELECT d FROM Divida d WHERE d.dtNaoExecutar = :dtNaoExecutar")
    , @NamedQuery(name = "Divida.findByObsNaoExecutar", query = "SELECT d FROM Divida d WHERE d.obsNaoExecutar = :obsNaoExecutar")
    , @NamedQuery(name = "Divida.findByDtCorrecao", query = "SELECT d FROM Divida d WHERE d.dtCorrecao = :dtCorrecao")
    , @NamedQuery(name = "Divida.findByDtQuitacao", query = "SELECT d FROM Divida d WHERE d.dtQuitacao = :dtQuitacao")})
public class Divida implements Serializable {

    private static final long serialVersionUID = 1L;
    // The key declares no generator, so the caller must assign idDivida before persisting; it is a
    // Long, while idDividaParente below is an Integer.
    @Id
    @Basic(optional = false)
    @Column(name = "id_divida")
    private Long idDivida;
    @Column(name = "id_pessoa")
    private Integer idPessoa;
    @Column(name = "id_exercicio")
    private Integer idExercicio;
    @Column(name = "id_tipo")
    private Integer idTipo;
    @Column(name = "obs")
    private String obs;
    @Column(name = "livro")
    private Integer livro;
    @Column(name = "pagina")
    private Integer pagina;
    // This and every other Date field here use TemporalType.DATE, which keeps only the calendar
    // day, so any time of day set on the value is lost once it goes through the database.
    @Column(name = "dt_divida")
    @Temporal(TemporalType.DATE)
    private Date dtDivida;
    @Column(name = "dt_prescricao")
    @Temporal(TemporalType.DATE)
    private Date dtPrescricao;
    // A primitive double, so a new instance starts at 0.0 and the field can never hold null,
    // unlike the Integer and String columns around it.
    @Column(name = "vl_total")
    private double vlTotal;
    @Column(name = "dt_cancelamento")
    @Temporal(TemporalType.DATE)
    private Date dtCancelamento;
    // Free text held apart from idMotivoCanc, which links to a DividaMotivo row; the setters
    // change each on its own, so nothing here keeps the two in step.
    @Column(name = "motivo_canc")
    private String motivoCanc;
    @Column(name = "qtd_parcelas")
    private Integer qtdParcelas;
    @Column(name = "dt_livro")
    @Temporal(TemporalType.DATE)
    private Date dtLivro;
    @Column(name = "inscricao")
    private String inscricao;
    @Column(name = "cod_divida")
    private Integer codDivida;
    @Column(name = "status")
    private Integer status;
    // Stored as a plain column rather than a mapped relation, so JPA loads no related Divida
    // through it; resolving it means calling findByIdDivida with the value widened to Long.
    @Column(name = "id_divida_parente")
    private Integer idDividaParente;
    @Column(name = "dt_nao_executar")
    @Temporal(TemporalType.DATE)
    private Date dtNaoExecutar;
    @Column(name = "obs_nao_executar")
    private String obsNaoExecutar;
    @Column(name = "dt_correcao")
    @Temporal(TemporalType.DATE)
    private Date dtCorrecao;
    @Column(name = "dt_quitacao")
    @Temporal(TemporalType.DATE)
    private Date dtQuitacao;
    // Both this field and idImovelCobranca join to the id_imovel column of Imovel, through this
    // table's id_imovel and id_imovel_cobranca columns, so one debt can reference two different
    // properties or the same one twice.
    @JoinColumn(name = "id_imovel", referencedColumnName = "id_imovel")
    @ManyToOne
    private Imovel idImovel;
    @JoinColumn(name = "id_imovel_cobranca", referencedColumnName = "id_imovel")
    @ManyToOne
    private Imovel idImovelCobranca;
    // Owning side of the link to DividaMotivo; changing this field is what writes id_motivo_canc
    // on the next flush.
    @JoinColumn(name = "id_motivo_canc", referencedColumnName = "id_motivo")
    @ManyToOne
    private DividaMotivo idMotivoCanc;
    // All five collections are mapped by a field on the child entity, so the child side owns the
    // foreign key: adding a child to a list does not set its key unless the child's back-reference
    // also points at this Divida. CascadeType.ALL passes persist, merge, remove, refresh and
    // detach on a Divida to every child in these lists, so removing a Divida removes its children
    // too.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "divida")
    private List<DividaDividaParcelamentoItem> dividaDividaParcelamentoItemList;
    // Unlike the lists mapped by divida, this one and dividaCertidaoList are mapped by a child
    // field named idDivida, which matters when writing JPQL that navigates from the child side.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idDivida")
    private List<DividaItem> dividaItemList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "divida")
    private List<DividaDividaPeticao> dividaDividaPeticaoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "divida")
    private List<DividaDividaParcelamento> dividaDividaParcelamentoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idDivida")
    private List<DividaCertidao> dividaCertidaoList;

    public Divida() {
    }

    // Sets only the key; every other field stays null and vlTotal stays 0.0.
    public Divida(Long idDivida) {
        this.idDivida = idDivida;
    }

    public Long getIdDivida() {
        return idDivida;
    }

    public void setIdDivida(Long idDivida) {
        this.idDivida = idDivida;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Integer getIdExercicio() {
        return idExercicio;
    }

    public void setIdExercicio(Integer idExercicio) {
        this.idExercicio = idExercicio;
    }

    public Integer getIdTipo() {
        return idTipo;
    }

    public void setIdTipo(Integer idTipo) {
        this.idTipo = idTipo;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public Integer getLivro() {
        return livro;
    }

    public void setLivro(Integer livro) {
        this.livro = livro;
    }

    public Integer getPagina() {
        return pagina;
    }

    public void setPagina(Integer pagina) {
        this.pagina = pagina;
    }

    public Date getDtDivida() {
        return dtDivida;
    }

    public void setDtDivida(Date dtDivida) {
        this.dtDivida = dtDivida;
    }

    public Date getDtPrescricao() {
        return dtPrescricao;
    }

    public void setDtPrescricao(Date dtPrescricao) {
        this.dtPrescricao = dtPrescricao;
    }

    public double getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(double vlTotal) {
        this.vlTotal = vlTotal;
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

    public Integer getQtdParcelas() {
        return qtdParcelas;
    }

    public void setQtdParcelas(Integer qtdParcelas) {
        this.qtdParcelas = qtdParcelas;
    }

    public Date getDtLivro() {
        return dtLivro;
    }

    public void setDtLivro(Date dtLivro) {
        this.dtLivro = dtLivro;
    }

    public String getInscricao() {
        return inscricao;
    }

    public void setInscricao(String inscricao) {
        this.inscricao = inscricao;
    }

    public Integer getCodDivida() {
        return codDivida;
    }

    public void setCodDivida(Integer codDivida) {
        this.codDivida = codDivida;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIdDividaParente() {
        return idDividaParente;
    }

    public void setIdDividaParente(Integer idDividaParente) {
        this.idDividaParente = idDividaParente;
    }

    public Date getDtNaoExecutar() {
        return dtNaoExecutar;
    }

    public void setDtNaoExecutar(Date dtNaoExecutar) {
        this.dtNaoExecutar = dtNaoExecutar;
    }

    public String getObsNaoExecutar() {
        return obsNaoExecutar;
    }

    public void setObsNaoExecutar(String obsNaoExecutar) {
        this.obsNaoExecutar = obsNaoExecutar;
    }

    public Date getDtCorrecao() {
        return dtCorrecao;
    }

    public void setDtCorrecao(Date dtCorrecao) {
        this.dtCorrecao = dtCorrecao;
    }

    public Date getDtQuitacao() {
        return dtQuitacao;
    }

    public void setDtQuitacao(Date dtQuitacao) {
        this.dtQuitacao = dtQuitacao;
    }

    public Imovel getIdImovel() {
        return idImovel;
    }

    public void setIdImovel(Imovel idImovel) {
        this.idImovel = idImovel;
    }

    public Imovel getIdImovelCobranca() {
        return idImovelCobranca;
    }

    public void setIdImovelCobranca(Imovel idImovelCobranca) {
        this.idImovelCobranca = idImovelCobranca;
    }

    public DividaMotivo getIdMotivoCanc() {
        return idMotivoCanc;
    }

    public void setIdMotivoCanc(DividaMotivo idMotivoCanc) {
        this.idMotivoCanc = idMotivoCanc;
    }

    // XmlTransient leaves this collection out of XML produced from a Divida; the other four
    // child-list getters are marked the same way.
    @XmlTransient
    public List<DividaDividaParcelamentoItem> getDividaDividaParcelamentoItemList() {
        return dividaDividaParcelamentoItemList;
    }

    // Replaces the list reference itself; since the child side owns the mapping, swapping the list
    // does not by itself change any child's key in the database.
    public void setDividaDividaParcelamentoItemList(List<DividaDividaParcelamentoItem> dividaDividaParcelamentoItemList) {
        this.dividaDividaParcelamentoItemList = dividaDividaParcelamentoItemList;
    }

    @XmlTransient
    public List<DividaItem> getDividaItemList() {
        return dividaItemList;
    }

    public void setDividaItemList(List<DividaItem> dividaItemList) {
        this.dividaItemList = dividaItemList;
    }

    @XmlTransient
    public List<DividaDividaPeticao> getDividaDividaPeticaoList() {
        return dividaDividaPeticaoList;
    }

    public void setDividaDividaPeticaoList(List<DividaDividaPeticao> dividaDividaPeticaoList) {
        this.dividaDividaPeticaoList = dividaDividaPeticaoList;
    }

    @XmlTransient
    public List<DividaDividaParcelamento> getDividaDividaParcelamentoList() {
        return dividaDividaParcelamentoList;
    }

    public void setDividaDividaParcelamentoList(List<DividaDividaParcelamento> dividaDividaParcelamentoList) {
        this.dividaDividaParcelamentoList = dividaDividaParcelamentoList;
    }

    @XmlTransient
    public List<DividaCertidao> getDividaCertidaoList() {
        return dividaCertidaoList;
    }

    public void setDividaCertidaoList(List<DividaCertidao> dividaCertidaoList) {
        this.dividaCertidaoList = dividaCertidaoList;
    }

    // Hashes on idDivida only, so equal objects hash alike: an id of 42L gives 42 and a null id
    // gives 0. The hash of a new Divida changes once its id is assigned, so it must not sit in a
    // HashSet or serve as a HashMap key while the id is still unset.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idDivida != null ? idDivida.hashCode() : 0);
        return hash;
    }

    // Compares by idDivida only; null or any non-Divida argument fails the instanceof test and
    // returns false, and two instances whose ids are both null compare equal even when every other
    // field differs.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Divida)) {
            return false;
        }
        Divida other = (Divida) object;
        if ((this.idDivida == null && other.idDivida != null) || (this.idDivida != null && !this.idDivida.equals(other.idDivida))) {
            return false;
        }
        return true;
    }

    // Shows the fully qualified class name and the key only, for example pelvimex.beans.Divida[
    // idDivida=42 ], so printing an entity never touches its collections.
    @Override
    public String toString() {
        return "pelvimex.beans.Divida[ idDivida=" + idDivida + " ]";
    }
    
}
