/*
 * Maps one row of divida_certidao to a JPA entity and can also write itself and its items through
 * plain JDBC on a connection the caller supplies. insertOrUpdate runs an INSERT when idCertidao is
 * null, drawing a new key from SQ_DIVIDA_CERTIDAO through getNextId, and an UPDATE otherwise.
 * After the row is written it points each DividaCertidaoItem in its list at this instance and
 * calls the item's own insertOrUpdate. The code here issues no commit or rollback, so the
 * connection's transaction settings decide when the writes become permanent.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "divida_certidao")
public class DividaCertidao implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_certidao")
    private Integer idCertidao;
    @Column(name = "dt_certidao")
    @Temporal(TemporalType.DATE)
    private Date dtCertidao;
    @Column(name = "qtd_parcelas")
    private Integer qtdParcelas;
    @Column(name = "vl_principal")
    private double vlPrincipal;
    @Column(name = "vl_correcao")
    private double vlCorrecao;
    @Column(name = "vl_multa")
    private double vlMulta;
    @Column(name = "vl_juros")
    private double vlJuros;
    @Column(name = "vl_total")
    private double vlTotal;
    @Column(name = "cod_certidao")
    private Integer codCertidao;
    /**
     * Items hold the foreign key, so they own the link. Cascade ALL applies only to JPA
     * operations, while the JDBC path writes items itself in insertOrUpdate.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idCertidao")
    private List<DividaCertidaoItem> dividaCertidaoItemList;
    /**
     * Both links are required by the mapping, and insertOrUpdate reads each one's key, so both
     * must be set before writing.
     */
    @JoinColumn(name = "id_peticao", referencedColumnName = "id_peticao")
    @ManyToOne(optional = false)
    private DividaPeticao idPeticao;
    @JoinColumn(name = "id_divida", referencedColumnName = "id_divida")
    @ManyToOne(optional = false)
    private Divida idDivida;

    public DividaCertidao() {
    }

    public DividaCertidao(Integer idCertidao) {
        this.idCertidao = idCertidao;
    }

    public Integer getIdCertidao() {
        return idCertidao;
    }

    public void setIdCertidao(Integer idCertidao) {
        this.idCertidao = idCertidao;
    }

    public Date getDtCertidao() {
        return dtCertidao;
    }

    public void setDtCertidao(Date dtCertidao) {
        this.dtCertidao = dtCertidao;
    }

    public Integer getQtdParcelas() {
        return qtdParcelas;
    }

    public void setQtdParcelas(Integer qtdParcelas) {
        this.qtdParcelas = qtdParcelas;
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

    public double getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(double vlTotal) {
        this.vlTotal = vlTotal;
    }

    public Integer getCodCertidao() {
        return codCertidao;
    }

    public void setCodCertidao(Integer codCertidao) {
        this.codCertidao = codCertidao;
    }

    @XmlTransient
    public List<DividaCertidaoItem> getDividaCertidaoItemList() {
        return dividaCertidaoItemList;
    }

    public void setDividaCertidaoItemList(List<DividaCertidaoItem> dividaCertidaoItemList) {
        this.dividaCertidaoItemList = dividaCertidaoItemList;
    }

    public DividaPeticao getIdPeticao() {
        return idPeticao;
    }

    public void setIdPeticao(DividaPeticao idPeticao) {
        this.idPeticao = idPeticao;
    }

    public Divida getIdDivida() {
        return idDivida;
    }

    public void setIdDivida(Divida idDivida) {
        this.idDivida = idDivida;
    }

    /**
     * Hash and equality follow the key only: a null key hashes to 0, and instances whose keys are
     * both null compare equal.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idCertidao != null ? idCertidao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaCertidao)) {
            return false;
        }
        DividaCertidao other = (DividaCertidao) object;
        if ((this.idCertidao == null && other.idCertidao != null) || (this.idCertidao != null && !this.idCertidao.equals(other.idCertidao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaCertidao[ idCertidao=" + idCertidao + " ]";
    }
    
    /**
     * Verifica o próximo id da sequência dos registros
     * @return integer
     */
    public Integer getNextId (Connection c)
    {
        // Each call advances the sequence through NEXTVAL, so a value drawn for an insert that
        // then fails is never handed out again.
        try {
            String sql2 = "SELECT NEXTVAL('SQ_DIVIDA_CERTIDAO')";
            ResultSet rs2 = c.createStatement().executeQuery(sql2);
            Integer idCertidao = null;
            // With no row the result stays null.
            if (rs2.next()) idCertidao = rs2.getInt(1);
            // The statement was never kept in a variable, so it is reached and closed through the
            // result set.
            rs2.getStatement().close();
            rs2.close();
            
            return idCertidao;
        } catch (SQLException ex) {
            Logger.getLogger(DividaPeticao.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after a logged SQLException, and callers treat null as a failed key draw.
        return null;
    }
    
    /**
     * Returns false when no key can be drawn, on an SQLException, or when any item fails. Other
     * runtime errors, such as a null link or date, propagate to the caller.
     */
    public boolean insertOrUpdate(Connection c)
    {
        try {
            String sql = null;
            // For an update the current key is bound in the WHERE clause, and for an insert it is
            // replaced by a fresh sequence value below.
            Integer id = idCertidao;
            if (idCertidao == null)
            {
                sql = "INSERT INTO DIVIDA_CERTIDAO (ID_DIVIDA, ID_PETICAO, DT_CERTIDAO, QTD_PARCELAS, VL_PRINCIPAL,\n"
                + " VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, ID_CERTIDAO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                // The key is drawn before the insert runs but kept on this instance only once the
                // insert succeeds, so after a failed insert a later call takes the INSERT branch again.
                id = getNextId(c);
                // Without a key nothing is written and the instance is left unchanged.
                if (id == null) return false;
            }
            else 
            {
                sql = "UPDATE DIVIDA_CERTIDAO SET ID_DIVIDA=?, ID_PETICAO=?, DT_CERTIDAO=?, QTD_PARCELAS=?, VL_PRINCIPAL=?,\n"
                + " VL_CORRECAO=?, VL_MULTA=?, VL_JUROS=?, VL_TOTAL=? WHERE ID_CERTIDAO=?";
            }

            // Both statements list the key last, so parameter 10 binds it for INSERT and UPDATE
            // alike. Example: with a null key and the sequence returning 57, the row is inserted
            // with ID_CERTIDAO 57 and idCertidao becomes 57, so the next call runs the UPDATE with
            // WHERE ID_CERTIDAO=57.
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setInt(1, idDivida.getIdDivida().intValue());
            ps.setInt(2, idPeticao.getIdPeticao());
            // The java.util.Date's milliseconds are carried into a java.sql.Date, so dtCertidao
            // must not be null.
            ps.setDate(3, new java.sql.Date(dtCertidao.getTime()));
            // qtdParcelas and the key are unboxed here. A null qtdParcelas throws
            // NullPointerException, which the SQLException handler does not catch.
            ps.setInt(4, qtdParcelas);
            ps.setDouble(5, vlPrincipal);
            ps.setDouble(6, vlCorrecao);
            ps.setDouble(7, vlMulta);
            ps.setDouble(8, vlJuros);
            ps.setDouble(9, vlTotal);
            ps.setInt(10, id);
            ps.executeUpdate();
            ps.close();
            // The key is stored before the items are written because each item binds its
            // ID_CERTIDAO from idCertidao.getIdCertidao() on this instance.
            idCertidao = id;
            
            // The list must not be null, and an empty list writes only the parent. The loop stops
            // at the first item that returns false, after the parent row and any earlier items
            // have already been executed on the connection.
            for (DividaCertidaoItem dci : dividaCertidaoItemList)
            {
                // Setting the back-reference first makes the item point at this instance even when
                // it was built without one.
                dci.setIdCertidao(this);
                if (!dci.insertOrUpdate(c)) return false;
            }
            // True means the parent and every item were written.
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(DividaPeticao.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        
    }
}
