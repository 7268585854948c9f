/*
 * Maps one row of the divida_parcelamento_item table to a JPA entity that is also a JAXB root
 * element. It declares a named query for the whole table and one per mapped column, each matching
 * that column by equality against a parameter of the same name. Each row belongs to a required
 * DividaParcelamento, joined through the two columns id_parcelamento and id_pessoa. It holds a
 * list of DividaDividaParcelamentoItem rows that all entity-manager operations cascade to.
 * Accessors read and write fields with no checks or derived values, and equality and hashing rest
 * on idParcelamentoItem alone.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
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
@Table(name = "divida_parcelamento_item")
@XmlRootElement
@NamedQueries({
    // findAll applies no filter, so it loads every row; because the many-to-one below keeps the
    // default eager fetch, each result also brings its DividaParcelamento.
    @NamedQuery(name = "DividaParcelamentoItem.findAll", query = "SELECT d FROM DividaParcelamentoItem d")
    , @NamedQuery(name = "DividaParcelamentoItem.findByIdParcelamentoItem", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.idParcelamentoItem = :idParcelamentoItem")
    , @NamedQuery(name = "DividaParcelamentoItem.findByParcela", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.parcela = :parcela")
    , @NamedQuery(name = "DividaParcelamentoItem.findByDtVencimento", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.dtVencimento = :dtVencimento")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlPrincipal", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlPrincipal = :vlPrincipal")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlCorrecao", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlCorrecao = :vlCorrecao")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlMulta", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlMulta = :vlMulta")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlJuros", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlJuros = :vlJuros")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlDesconto", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlDesconto = :vlDesconto")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlAcrescimo", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlAcrescimo = :vlAcrescimo")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlJurosBaixa", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlJurosBaixa = :vlJurosBaixa")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlMultaBaixa", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlMultaBaixa = :vlMultaBaixa")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlDescontoBaixa", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlDescontoBaixa = :vlDescontoBaixa")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlTotal", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlTotal = :vlTotal")
    , @NamedQuery(name = "DividaParcelamentoItem.findByDtPagamento", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.dtPagamento = :dtPagamento")
    , @NamedQuery(name = "DividaParcelamentoItem.findByDtBaixa", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.dtBaixa = :dtBaixa")
    , @NamedQuery(name = "DividaParcelamentoItem.findByCanceladoPagamento", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.canceladoPagamento = :canceladoPagamento")
    , @NamedQuery(name = "DividaParcelamentoItem.findByDtCancelamento", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.dtCancelamento = :dtCancelamento")
    , @NamedQuery(name = "DividaParcelamentoItem.findByMotivoCancelamento", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.motivoCancelamento = :motivoCancelamento")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlPago", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlPago = :vlPago")
    , @NamedQuery(name = "DividaParcelamentoItem.findByIdBanco", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.idBanco = :idBanco")
    , @NamedQuery(name = "DividaParcelamentoItem.findByLote", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.lote = :lote")
    , @NamedQuery(name = "DividaParcelamentoItem.findByRegistro", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.registro = :registro")
    , @NamedQuery(name = "DividaParcelamentoItem.findByNossoNumero", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.nossoNumero = :nossoNumero")
    , @NamedQuery(name = "DividaParcelamentoItem.findByIdTipoBaixa", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.idTipoBaixa = :idTipoBaixa")
    , @NamedQuery(name = "DividaParcelamentoItem.findByCodConfissao", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.codConfissao = :codConfissao")
    , @NamedQuery(name = "DividaParcelamentoItem.findByStatus", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.status = :status")
    , @NamedQuery(name = "DividaParcelamentoItem.findByAgencia", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.agencia = :agencia")
    , @NamedQuery(name = "DividaParcelamentoItem.findByIdMotivoBaixa", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.idMotivoBaixa = :idMotivoBaixa")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlCorrecaoDesc", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlCorrecaoDesc = :vlCorrecaoDesc")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlJurosDesc", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlJurosDesc = :vlJurosDesc")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlMultaDesc", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlMultaDesc = :vlMultaDesc")
    , @NamedQuery(name = "DividaParcelamentoItem.findByPorcentagemPago", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.porcentagemPago = :porcentagemPago")
    , @NamedQuery(name = "DividaParcelamentoItem.findByVlCorrigidoPago", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.vlCorrigidoPago = :vlCorrigidoPago")
    , @NamedQuery(name = "DividaParcelamentoItem.findByTpArrecadacao", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.tpArrecadacao = :tpArrecadacao")
    , @NamedQuery(name = "DividaParcelamentoItem.findByIdSituacaoParcelaBaixada", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.idSituacaoParcelaBaixada = :idSituacaoParcelaBaixada")
    , @NamedQuery(name = "DividaParcelamentoItem.findByItemBaixa", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.itemBaixa = :itemBaixa")
    , @NamedQuery(name = "DividaParcelamentoItem.findByNossoNumeroAnterior", query = "SELECT d FROM DividaParcelamentoItem d WHERE d.nossoNumeroAnterior = :nossoNumeroAnterior")})
public class DividaParcelamentoItem implements Serializable {
    // A fixed serialVersionUID keeps instances serialized before a field change readable
    // afterwards, within Java's serialization compatibility rules.
    private static final long serialVersionUID = 1L;
    // No generation strategy is declared, so the caller must assign idParcelamentoItem before
    // persist; @Basic(optional = false) also marks it non-null for the provider.
    @Id
    @Basic(optional = false)
    @Column(name = "id_parcelamento_item")
    private Long idParcelamentoItem;
    // parcela and the other wrapper-typed fields stay null until set or loaded, so unboxing them
    // into int or short throws NullPointerException.
    @Column(name = "parcela")
    private Integer parcela;
    // TemporalType.DATE keeps only the calendar date, so any time of day on the Date is lost on
    // write and reads back as midnight.
    @Column(name = "dt_vencimento")
    @Temporal(TemporalType.DATE)
    private Date dtVencimento;
    // The vl* and porcentagemPago fields are primitive doubles, so a new instance holds 0.0 in
    // each and none of them can represent null.
    @Column(name = "vl_principal")
    private double vlPrincipal;
    @Column(name = "vl_correcao")
    private double vlCorrecao;
    @Column(name = "vl_multa")
    private double vlMulta;
    @Column(name = "vl_juros")
    private double vlJuros;
    @Column(name = "vl_desconto")
    private double vlDesconto;
    @Column(name = "vl_acrescimo")
    private double vlAcrescimo;
    @Column(name = "vl_juros_baixa")
    private double vlJurosBaixa;
    @Column(name = "vl_multa_baixa")
    private double vlMultaBaixa;
    @Column(name = "vl_desconto_baixa")
    private double vlDescontoBaixa;
    @Column(name = "vl_total")
    private double vlTotal;
    @Column(name = "dt_pagamento")
    @Temporal(TemporalType.DATE)
    private Date dtPagamento;
    @Column(name = "dt_baixa")
    @Temporal(TemporalType.DATE)
    private Date dtBaixa;
    // canceladoPagamento uses a Short wrapper, so it can be null, unlike the double fields.
    @Column(name = "cancelado_pagamento")
    private Short canceladoPagamento;
    @Column(name = "dt_cancelamento")
    @Temporal(TemporalType.DATE)
    private Date dtCancelamento;
    @Column(name = "motivo_cancelamento")
    private String motivoCancelamento;
    @Column(name = "vl_pago")
    private double vlPago;
    @Column(name = "id_banco")
    private Integer idBanco;
    // BigInteger leaves lote unbounded in Java, so the column's own precision is the only limit.
    @Column(name = "lote")
    private BigInteger lote;
    @Column(name = "registro")
    private Integer registro;
    @Column(name = "nosso_numero")
    private BigInteger nossoNumero;
    @Column(name = "id_tipo_baixa")
    private Integer idTipoBaixa;
    @Column(name = "cod_confissao")
    private Integer codConfissao;
    @Column(name = "status")
    private Integer status;
    @Column(name = "agencia")
    private String agencia;
    @Column(name = "id_motivo_baixa")
    private Integer idMotivoBaixa;
    @Column(name = "vl_correcao_desc")
    private double vlCorrecaoDesc;
    @Column(name = "vl_juros_desc")
    private double vlJurosDesc;
    @Column(name = "vl_multa_desc")
    private double vlMultaDesc;
    @Column(name = "porcentagem_pago")
    private double porcentagemPago;
    @Column(name = "vl_corrigido_pago")
    private double vlCorrigidoPago;
    @Column(name = "tp_arrecadacao")
    private Short tpArrecadacao;
    @Column(name = "id_situacao_parcela_baixada")
    private Integer idSituacaoParcelaBaixada;
    @Column(name = "item_baixa")
    private Integer itemBaixa;
    @Column(name = "nosso_numero_anterior")
    private BigInteger nossoNumeroAnterior;
    // The parent is located by a composite foreign key, so both id_parcelamento and id_pessoa must
    // match the DividaParcelamento columns of the same names.
    @JoinColumns({
        // optional = false means the provider expects a non-null dividaParcelamento whenever this
        // item is written.
        @JoinColumn(name = "id_parcelamento", referencedColumnName = "id_parcelamento")
        , @JoinColumn(name = "id_pessoa", referencedColumnName = "id_pessoa")})
    @ManyToOne(optional = false)
    private DividaParcelamento dividaParcelamento;
    // mappedBy makes DividaDividaParcelamentoItem.dividaParcelamentoItem the owning side, so only
    // that field decides the stored link, while CascadeType.ALL makes every persist, merge,
    // remove, refresh and detach of this item reach each list entry.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "dividaParcelamentoItem")
    private List<DividaDividaParcelamentoItem> dividaDividaParcelamentoItemList;

    // JPA and JAXB both need this no-argument constructor to build instances before filling
    // fields.
    public DividaParcelamentoItem() {
    }

    // Sets only the key; every double starts at 0.0 and every other field stays null, so this
    // suits building a reference by id.
    public DividaParcelamentoItem(Long idParcelamentoItem) {
        this.idParcelamentoItem = idParcelamentoItem;
    }

    public Long getIdParcelamentoItem() {
        return idParcelamentoItem;
    }

    public void setIdParcelamentoItem(Long idParcelamentoItem) {
        this.idParcelamentoItem = idParcelamentoItem;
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

    public double getVlDesconto() {
        return vlDesconto;
    }

    public void setVlDesconto(double vlDesconto) {
        this.vlDesconto = vlDesconto;
    }

    public double getVlAcrescimo() {
        return vlAcrescimo;
    }

    public void setVlAcrescimo(double vlAcrescimo) {
        this.vlAcrescimo = vlAcrescimo;
    }

    public double getVlJurosBaixa() {
        return vlJurosBaixa;
    }

    public void setVlJurosBaixa(double vlJurosBaixa) {
        this.vlJurosBaixa = vlJurosBaixa;
    }

    public double getVlMultaBaixa() {
        return vlMultaBaixa;
    }

    public void setVlMultaBaixa(double vlMultaBaixa) {
        this.vlMultaBaixa = vlMultaBaixa;
    }

    public double getVlDescontoBaixa() {
        return vlDescontoBaixa;
    }

    public void setVlDescontoBaixa(double vlDescontoBaixa) {
        this.vlDescontoBaixa = vlDescontoBaixa;
    }

    public double getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(double vlTotal) {
        this.vlTotal = vlTotal;
    }

    public Date getDtPagamento() {
        return dtPagamento;
    }

    public void setDtPagamento(Date dtPagamento) {
        this.dtPagamento = dtPagamento;
    }

    public Date getDtBaixa() {
        return dtBaixa;
    }

    public void setDtBaixa(Date dtBaixa) {
        this.dtBaixa = dtBaixa;
    }

    // Returns a Short that may be null; assigning it to a short without a check throws
    // NullPointerException.
    public Short getCanceladoPagamento() {
        return canceladoPagamento;
    }

    public void setCanceladoPagamento(Short canceladoPagamento) {
        this.canceladoPagamento = canceladoPagamento;
    }

    public Date getDtCancelamento() {
        return dtCancelamento;
    }

    public void setDtCancelamento(Date dtCancelamento) {
        this.dtCancelamento = dtCancelamento;
    }

    public String getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(String motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public double getVlPago() {
        return vlPago;
    }

    public void setVlPago(double vlPago) {
        this.vlPago = vlPago;
    }

    // idBanco and the other Integer getters may return null, so unboxing needs a null check.
    public Integer getIdBanco() {
        return idBanco;
    }

    public void setIdBanco(Integer idBanco) {
        this.idBanco = idBanco;
    }

    public BigInteger getLote() {
        return lote;
    }

    public void setLote(BigInteger lote) {
        this.lote = lote;
    }

    public Integer getRegistro() {
        return registro;
    }

    public void setRegistro(Integer registro) {
        this.registro = registro;
    }

    public BigInteger getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(BigInteger nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public Integer getIdTipoBaixa() {
        return idTipoBaixa;
    }

    public void setIdTipoBaixa(Integer idTipoBaixa) {
        this.idTipoBaixa = idTipoBaixa;
    }

    public Integer getCodConfissao() {
        return codConfissao;
    }

    public void setCodConfissao(Integer codConfissao) {
        this.codConfissao = codConfissao;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public Integer getIdMotivoBaixa() {
        return idMotivoBaixa;
    }

    public void setIdMotivoBaixa(Integer idMotivoBaixa) {
        this.idMotivoBaixa = idMotivoBaixa;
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

    public double getPorcentagemPago() {
        return porcentagemPago;
    }

    public void setPorcentagemPago(double porcentagemPago) {
        this.porcentagemPago = porcentagemPago;
    }

    public double getVlCorrigidoPago() {
        return vlCorrigidoPago;
    }

    public void setVlCorrigidoPago(double vlCorrigidoPago) {
        this.vlCorrigidoPago = vlCorrigidoPago;
    }

    public Short getTpArrecadacao() {
        return tpArrecadacao;
    }

    public void setTpArrecadacao(Short tpArrecadacao) {
        this.tpArrecadacao = tpArrecadacao;
    }

    public Integer getIdSituacaoParcelaBaixada() {
        return idSituacaoParcelaBaixada;
    }

    public void setIdSituacaoParcelaBaixada(Integer idSituacaoParcelaBaixada) {
        this.idSituacaoParcelaBaixada = idSituacaoParcelaBaixada;
    }

    public Integer getItemBaixa() {
        return itemBaixa;
    }

    public void setItemBaixa(Integer itemBaixa) {
        this.itemBaixa = itemBaixa;
    }

    public BigInteger getNossoNumeroAnterior() {
        return nossoNumeroAnterior;
    }

    public void setNossoNumeroAnterior(BigInteger nossoNumeroAnterior) {
        this.nossoNumeroAnterior = nossoNumeroAnterior;
    }

    // Because of the eager many-to-one default, this is normally already loaded when the item
    // comes from a query.
    public DividaParcelamento getDividaParcelamento() {
        return dividaParcelamento;
    }

    // Sets only this item's side of the link and does nothing to the DividaParcelamento passed in;
    // passing null leaves an item the provider won't write because the relation is not optional.
    public void setDividaParcelamento(DividaParcelamento dividaParcelamento) {
        this.dividaParcelamento = dividaParcelamento;
    }

    // @XmlTransient keeps the child list out of XML output, so a marshalled item carries its
    // parent but none of its DividaDividaParcelamentoItem rows.
    @XmlTransient
    public List<DividaDividaParcelamentoItem> getDividaDividaParcelamentoItemList() {
        // No initializer exists, so this is null on an instance built with new until a list is
        // set.
        return dividaDividaParcelamentoItemList;
    }

    // Stores the given reference as is; cascade then applies to whatever it holds, but each entry
    // still needs its dividaParcelamentoItem field pointing here because that side writes the
    // link.
    public void setDividaDividaParcelamentoItemList(List<DividaDividaParcelamentoItem> dividaDividaParcelamentoItemList) {
        this.dividaDividaParcelamentoItemList = dividaDividaParcelamentoItemList;
    }

    // The hash is the id's hash or 0 when the id is null; for example id 42L gives Long.hashCode =
    // (int)(42 ^ (42 >>> 32)) = 42.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idParcelamentoItem != null ? idParcelamentoItem.hashCode() : 0);
        return hash;
    }

    // instanceof is false for null, so equals(null) returns false.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaParcelamentoItem)) {
            return false;
        }
        DividaParcelamentoItem other = (DividaParcelamentoItem) object;
        // Returns false only when exactly one id is null or both are set and differ, so two
        // instances whose ids are both null compare equal, and a HashSet keeps just one of them.
        if ((this.idParcelamentoItem == null && other.idParcelamentoItem != null) || (this.idParcelamentoItem != null && !this.idParcelamentoItem.equals(other.idParcelamentoItem))) {
            return false;
        }
        return true;
    }

    // Prints only the key, so it reads no relation and loads nothing.
    @Override
    public String toString() {
        return "pelvimex.beans.DividaParcelamentoItem[ idParcelamentoItem=" + idParcelamentoItem + " ]";
    }
    
}
