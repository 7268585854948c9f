/*
 * Maps one row of the profissao table to a JPA entity, with named queries for all rows and for one
 * row by id. It also holds the inverse list of the people whose id_profissao points at it, and
 * identity rests on the id alone.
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
@Table(name = "profissao")
@XmlRootElement
@NamedQueries({
    // findAll returns every row unordered; findByIdProfissao needs the :idProfissao parameter
    // bound before it runs.
    @NamedQuery(name = "Profissao.findAll", query = "SELECT p FROM Profissao p"),
    @NamedQuery(name = "Profissao.findByIdProfissao", query = "SELECT p FROM Profissao p WHERE p.idProfissao = :idProfissao")})
public class Profissao implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_profissao")
    private Integer idProfissao;
    @Column(name = "nome")
    private String nome;
    @OneToMany(mappedBy = "idProfissao")
    private List<Pessoa> pessoaList;

    public Profissao() {
    }

    public Profissao(Integer idProfissao) {
        this.idProfissao = idProfissao;
    }

    public Integer getIdProfissao() {
        return idProfissao;
    }

    public String getNome() {
        return nome;
    }

    // XmlTransient leaves the people list out of the XML form of a Profissao, so marshalling a
    // profession does not walk into its Pessoa rows.
    @XmlTransient
    public List<Pessoa> getPessoaList() {
        return pessoaList;
    }

    @Override
    public int hashCode() {
        return idProfissao != null ? idProfissao.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Profissao)) {
            return false;
        }
        Profissao other = (Profissao) object;
        // Null ids on both sides compare equal, consistent with hashCode returning 0 for them.
        return idProfissao == null ? other.idProfissao == null : idProfissao.equals(other.idProfissao);
    }

    @Override
    public String toString() {
        return "pelvimex.beans.Profissao[ idProfissao=" + idProfissao + " ]";
    }
}
