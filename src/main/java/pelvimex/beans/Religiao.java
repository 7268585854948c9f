/*
 * Maps the religiao table to a JPA entity that is also a JAXB root element. It holds an Integer
 * key, a name and the inverse side of the association from Pessoa. Three named JPQL queries fetch
 * all rows, the rows with a given id, or the rows with an exact name. Equality and hashing depend
 * only on the key, so two instances with the same id match whatever their names or loaded people.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "religiao")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Religiao.findAll", query = "SELECT r FROM Religiao r"),
    @NamedQuery(name = "Religiao.findByIdReligiao", query = "SELECT r FROM Religiao r WHERE r.idReligiao = :idReligiao"),
    @NamedQuery(name = "Religiao.findByNome", query = "SELECT r FROM Religiao r WHERE r.nome = :nome")})
public class Religiao implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_religiao")
    private Integer idReligiao;
    @Column(name = "nome")
    private String nome;
    // This is the inverse side: Pessoa.idReligiao owns the foreign key. Adding a Pessoa to this
    // list without setting that Pessoa's idReligiao writes nothing to the database.
    @OneToMany(mappedBy = "idReligiao")
    private List<Pessoa> pessoaList;

    public Religiao() {
    }

    // Sets only the key; nome and pessoaList stay null.
    public Religiao(Integer idReligiao) {
        this.idReligiao = idReligiao;
    }

    public Integer getIdReligiao() {
        return idReligiao;
    }

    public void setIdReligiao(Integer idReligiao) {
        this.idReligiao = idReligiao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    // Left out of JAXB output, so marshalling a Religiao does not walk into its people, each of
    // whom points back to a Religiao through idReligiao.
    @XmlTransient
    public List<Pessoa> getPessoaList() {
        return pessoaList;
    }

    public void setPessoaList(List<Pessoa> pessoaList) {
        this.pessoaList = pessoaList;
    }

    @Override
    public int hashCode() {
        // Example: id 7 hashes to Integer.valueOf(7).hashCode(), which is 7, and a null id hashes
        // to 0.
        int hash = 0;
        hash += (idReligiao != null ? idReligiao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Religiao)) {
            return false;
        }
        Religiao other = (Religiao) object;
        // Returns false when exactly one id is null, or when both are set but differ. Two
        // instances with null ids fall through and compare equal.
        if ((this.idReligiao == null && other.idReligiao != null) || (this.idReligiao != null && !this.idReligiao.equals(other.idReligiao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.Religiao[ idReligiao=" + idReligiao + " ]";
    }
    
}
