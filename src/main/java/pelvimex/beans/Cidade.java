/*
 * Maps one row of the cidade table to a JPA entity that can also be marshalled as an XML root
 * element, and Pessoa points at it through several foreign keys. Only the id, nome and uf columns
 * are mapped, and identity rests on the id alone.
 */
package pelvimex.beans;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "cidade")
@XmlRootElement
public class Cidade implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_cidade")
    private Integer idCidade;
    @Column(name = "nome")
    private String nome;
    @Column(name = "uf")
    private String uf;

    public Cidade() {
    }

    public Cidade(Integer idCidade) {
        this.idCidade = idCidade;
    }

    public Integer getIdCidade() {
        return idCidade;
    }

    public String getNome() {
        return nome;
    }

    public String getUf() {
        return uf;
    }

    @Override
    public int hashCode() {
        // Hashes on the id only, so it agrees with equals; an instance that has no id yet hashes
        // to 0.
        return idCidade != null ? idCidade.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Cidade)) {
            return false;
        }
        Cidade other = (Cidade) object;
        return idCidade == null ? other.idCidade == null : idCidade.equals(other.idCidade);
    }

    @Override
    public String toString() {
        return "pelvimex.beans.Cidade[ idCidade=" + idCidade + " ]";
    }
}
