/*
 * Maps one row of divida_certidao_item, an entry tied to one DividaCertidao, and can write itself
 * through JDBC on a caller's connection. insertOrUpdate runs an INSERT when idCertidaoItem is
 * null, taking a new key from SQ_DIVIDA_CERTIDAO_ITEM through getNextId, and an UPDATE otherwise.
 * It binds the parent's key as ID_CERTIDAO, so the parent must already have one;
 * DividaCertidao.insertOrUpdate calls this method for each of its items after storing its own key.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "divida_certidao_item")
public class DividaCertidaoItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * parcela and dtVencimento are required by the mapping. parcela is a primitive int, so it
     * defaults to 0 rather than null.
     */
    @Basic(optional = false)
    @Column(name = "parcela")
    private int parcela;
    @Basic(optional = false)
    @Column(name = "dt_vencimento")
    @Temporal(TemporalType.DATE)
    private Date dtVencimento;
    @Column(name = "vl_principal")
    private double vlPrincipal;
    @Column(name = "vl_correcao")
    private double vlCorrecao;
    @Column(name = "vl_multa")
    private double vlMulta;
    @Column(name = "vl_juros")
    private double vlJuros;
    /**
     * No generation strategy is declared: the JDBC path fills the key from a sequence, and the JPA
     * path needs it assigned before persisting.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "id_certidao_item")
    private Integer idCertidaoItem;
    @JoinColumn(name = "id_certidao", referencedColumnName = "id_certidao")
    @ManyToOne(optional = false)
    private DividaCertidao idCertidao;

    public DividaCertidaoItem() {
    }

    public DividaCertidaoItem(Integer idCertidaoItem) {
        this.idCertidaoItem = idCertidaoItem;
    }

    /**
     * Sets the key together with both required columns.
     */
    public DividaCertidaoItem(Integer idCertidaoItem, int parcela, Date dtVencimento) {
        this.idCertidaoItem = idCertidaoItem;
        this.parcela = parcela;
        this.dtVencimento = dtVencimento;
    }

    public int getParcela() {
        return parcela;
    }

    public void setParcela(int parcela) {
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

    public Integer getIdCertidaoItem() {
        return idCertidaoItem;
    }

    public void setIdCertidaoItem(Integer idCertidaoItem) {
        this.idCertidaoItem = idCertidaoItem;
    }

    public DividaCertidao getIdCertidao() {
        return idCertidao;
    }

    public void setIdCertidao(DividaCertidao idCertidao) {
        this.idCertidao = idCertidao;
    }

    /**
     * The hash is the key's Integer hash, which is its value, and a null key gives 0. Two items
     * with null keys compare equal in equals below.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idCertidaoItem != null ? idCertidaoItem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaCertidaoItem)) {
            return false;
        }
        DividaCertidaoItem other = (DividaCertidaoItem) object;
        if ((this.idCertidaoItem == null && other.idCertidaoItem != null) || (this.idCertidaoItem != null && !this.idCertidaoItem.equals(other.idCertidaoItem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaCertidaoItem[ idCertidaoItem=" + idCertidaoItem + " ]";
    }
    
    /**
     * Verifica o próximo id da sequência dos registros
     * @return integer
     */
    public Integer getNextId (Connection c)
    {
        // Works like the parent's key draw but on the item sequence: each call advances it, and a
        // missing row or an SQLException yields null.
        try {
            String sql2 = "SELECT NEXTVAL('SQ_DIVIDA_CERTIDAO_ITEM')";
            ResultSet rs2 = c.createStatement().executeQuery(sql2);
            Integer idCertidaoItem = null;
            if (rs2.next()) idCertidaoItem = rs2.getInt(1);
            rs2.getStatement().close();
            rs2.close();
            
            return idCertidaoItem;
        } catch (SQLException ex) {
            Logger.getLogger(DividaPeticao.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    /**
     * Returns true only when the single statement ran without an SQLException. The parent's key,
     * dtVencimento and idCertidao must be non-null, or a NullPointerException escapes the handler.
     */
    public boolean insertOrUpdate(Connection c)
    {
        // Recorded before the key is filled, so the handler can tell a new row from an update
        // after idCertidaoItem has changed.
        boolean novo = idCertidaoItem == null;
        try {
            String sql = null;
            if (idCertidaoItem == null)
            {
                sql = "INSERT INTO DIVIDA_CERTIDAO_ITEM (ID_CERTIDAO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL,\n"
                + " VL_CORRECAO, VL_MULTA, VL_JUROS, ID_CERTIDAO_ITEM) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
                // The key is set before the insert runs. After a failed insert the key is cleared
                // again, so the next call inserts.
                idCertidaoItem = getNextId(c);
                // Without a key nothing is written, and the field is already null again.
                if (idCertidaoItem == null) return false;
            }
            else 
            {
                sql = "UPDATE DIVIDA_CERTIDAO_ITEM SET ID_CERTIDAO=?, PARCELA=?, DT_VENCIMENTO=?, VL_PRINCIPAL=?,\n"
                + " VL_CORRECAO=?, VL_MULTA=?, VL_JUROS=? WHERE ID_CERTIDAO_ITEM=?";
            }

            PreparedStatement ps = c.prepareStatement(sql);
            // The parent's key is unboxed here, and DividaCertidao.insertOrUpdate stores it before
            // calling into its items.
            ps.setInt(1, idCertidao.getIdCertidao());
            ps.setInt(2, parcela);
            ps.setDate(3, new java.sql.Date(dtVencimento.getTime()));
            ps.setDouble(4, vlPrincipal);
            ps.setDouble(5, vlCorrecao);
            ps.setDouble(6, vlMulta);
            ps.setDouble(7, vlJuros);
            // The key is the last parameter in both statements, so index 8 binds it for either
            // one. Example: a new item with the sequence returning 120 is inserted with
            // ID_CERTIDAO_ITEM 120 and keeps 120, so a later call updates that row.
            ps.setInt(8, idCertidaoItem);
            ps.executeUpdate();
            ps.close();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(DividaPeticao.class.getName()).log(Level.SEVERE, null, ex);
            // A failed update keeps the existing key; an item already at 120 stays at 120, and a
            // retry runs the UPDATE again.
            if (novo) idCertidaoItem = null;
            return false;
        }
    }
}
