/*
 * Maps one row of the divida_divida_peticao join table, which links a Divida to a DividaPeticao
 * with an optional start date and end date, and can also write that row itself over plain JDBC.
 * The embedded key object holds the two id columns that JPA writes. The divida and dividaPeticao
 * relations read those same columns and are marked non-insertable and non-updatable, so each
 * column is mapped for writing only once. insertOrUpdate bypasses JPA: it needs both relations
 * set, looks the row up by their ids, then binds the dates and ids into either an UPDATE or an
 * INSERT. equals, hashCode and toString rest only on the key object.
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

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "divida_divida_peticao")
/**
 * Classe Divida + Peticao, relacionada a quais dividas pertencem a uma peticao
 */
public class DividaDividaPeticao implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Composite key of id_divida and id_peticao. It is the only state that equals, hashCode and
	 * toString use, and the no-argument constructor leaves it null.
	 */
	@EmbeddedId
    protected DividaDividaPeticaoPK dividaDividaPeticaoPK;
    /**
     * Mapped with TemporalType.DATE, so JPA reads and writes it as a date-only column value; the
     * same applies to dtFinal below.
     */
    @Column(name = "dt_inicial")
    @Temporal(TemporalType.DATE)
    private Date dtInicial;
    @Column(name = "dt_final")
    @Temporal(TemporalType.DATE)
    private Date dtFinal;
    /**
     * Read-only mapping of the id_peticao column, because the key object owns the writes.
     * insertOrUpdate takes the petition id from this object, not from the key.
     */
    @JoinColumn(name = "id_peticao", referencedColumnName = "id_peticao", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private DividaPeticao dividaPeticao;
    /**
     * Read-only mapping of id_divida, for the same reason; insertOrUpdate reads the divida id from
     * here and also needs this field set.
     */
    @JoinColumn(name = "id_divida", referencedColumnName = "id_divida", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Divida divida;

    public DividaDividaPeticao() {
    }

    public DividaDividaPeticao(DividaDividaPeticaoPK dividaDividaPeticaoPK) {
        this.dividaDividaPeticaoPK = dividaDividaPeticaoPK;
    }

    /**
     * Builds the key from raw ids, divida first and peticao second, in the same order as the key's
     * constructor; both relations stay null.
     */
    public DividaDividaPeticao(int idDivida, int idPeticao) {
        this.dividaDividaPeticaoPK = new DividaDividaPeticaoPK(idDivida, idPeticao);
    }

    public DividaDividaPeticaoPK getDividaDividaPeticaoPK() {
        return dividaDividaPeticaoPK;
    }

    public void setDividaDividaPeticaoPK(DividaDividaPeticaoPK dividaDividaPeticaoPK) {
        this.dividaDividaPeticaoPK = dividaDividaPeticaoPK;
    }

    public Date getDtInicial() {
        return dtInicial;
    }

    public void setDtInicial(Date dtInicial) {
        this.dtInicial = dtInicial;
    }

    public Date getDtFinal() {
        return dtFinal;
    }

    public void setDtFinal(Date dtFinal) {
        this.dtFinal = dtFinal;
    }

    public DividaPeticao getDividaPeticao() {
        return dividaPeticao;
    }

    public void setDividaPeticao(DividaPeticao dividaPeticao) {
        this.dividaPeticao = dividaPeticao;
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
        // A null key hashes to 0, which agrees with equals treating two instances with null keys
        // as equal.
        hash += (dividaDividaPeticaoPK != null ? dividaDividaPeticaoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaDividaPeticao)) {
            return false;
        }
        DividaDividaPeticao other = (DividaDividaPeticao) object;
        // A set key is compared with the key's own equals, which returns false when the other key
        // is null because null fails its instanceof test.
        if ((this.dividaDividaPeticaoPK == null && other.dividaDividaPeticaoPK != null) || (this.dividaDividaPeticaoPK != null && !this.dividaDividaPeticaoPK.equals(other.dividaDividaPeticaoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaDividaPeticao[ dividaDividaPeticaoPK=" + dividaDividaPeticaoPK + " ]";
    }
    
     /**
	* Método para Inserir/Alterar a Divida/Peticao na Base
	* @param c Conexão com a base
	* @return True se inseriu/alterou senão False
	*/
	public boolean insertOrUpdate(Connection c) {
		try {
			// The ids used below come from these two relations, not from the key object, so if
			// either one is missing nothing is written and false is returned.
			if(this.divida == null || this.dividaPeticao == null) {
				return false;
			}
                        
                        // The existence check uses the same two ids that are later bound as
                        // parameters 3 and 4, so the choice between UPDATE and INSERT targets
                        // exactly the row that gets written.
                        String sql = "SELECT * FROM DIVIDA_DIVIDA_PETICAO WHERE ID_DIVIDA=" + this.divida.getIdDivida() + " AND ID_PETICAO=" + this.dividaPeticao.getIdPeticao();
                        ResultSet rs = c.createStatement().executeQuery(sql);
                        if(rs.next()) {
                            // Both statements put the two dates first and the two ids last, so the
                            // same parameter bindings below serve either branch.
                            sql = "UPDATE DIVIDA_DIVIDA_PETICAO SET DT_INICIAL=?, DT_FINAL=? WHERE ID_DIVIDA=? AND ID_PETICAO=?";
                        } else {
                            sql = "INSERT INTO DIVIDA_DIVIDA_PETICAO (DT_INICIAL, DT_FINAL, ID_DIVIDA, ID_PETICAO) VALUES (?, ?, ?, ?)";
                        }
                        
                        // Under JDBC, closing the statement that produced rs also closes rs. Both
                        // are released before the second statement is prepared on the same
                        // connection.
                        rs.getStatement().close();
                        rs.close();
                        
                        PreparedStatement ps = c.prepareStatement(sql);
			// A null date is bound as SQL NULL of type DATE. On the UPDATE path this clears a
			// previously stored value instead of keeping it.
			if (this.dtInicial != null) {
				ps.setDate(1, new java.sql.Date(this.dtInicial.getTime()));
			} else {
				ps.setNull(1, java.sql.Types.DATE);
			}
			if (this.dtFinal != null) {
				ps.setDate(2, new java.sql.Date(this.dtFinal.getTime()));
			} else {
				ps.setNull(2, java.sql.Types.DATE);
			}
			// Calling intValue on a null id throws NullPointerException, which escapes the method
			// because only SQLException is caught.
			ps.setInt(3, this.divida.getIdDivida().intValue());
			ps.setInt(4, this.dividaPeticao.getIdPeticao());
			// The affected-row count is not checked; once this call returns, the method reports
			// true.
			ps.executeUpdate();
			ps.close();
			return true;
		} catch (SQLException ex) {
			// Failures are logged at SEVERE under the DividaPeticao logger name, and control falls
			// through to return false.
			Logger.getLogger(DividaPeticao.class.getName()).log(Level.SEVERE, null, ex);
		}

		return false;
	}
    
}
