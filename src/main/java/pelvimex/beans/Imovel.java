/*
 * Maps one row of the imovel table to a JPA entity that can be marshalled as XML, and Pessoa links
 * to it for both its own address and its workplace. The bairro/logradouro link is kept as a plain
 * integer column rather than a mapped relationship, and only the id has a getter.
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
@Table(name = "imovel")
@XmlRootElement
public class Imovel implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_imovel")
    private Integer idImovel;
    @Column(name = "id_bairrologradouro")
    private Integer idBairrologradouro;
    @Column(name = "nr_imovel")
    private Integer nrImovel;
    @Column(name = "complemento")
    private String complemento;
    @Column(name = "cep")
    private String cep;
    @Column(name = "quadra")
    private String quadra;
    @Column(name = "lote")
    private Integer lote;

    public Imovel() {
    }

    public Imovel(Integer idImovel) {
        this.idImovel = idImovel;
    }

    public Integer getIdImovel() {
        return idImovel;
    }

    @Override
    public int hashCode() {
        return idImovel != null ? idImovel.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Imovel)) {
            return false;
        }
        Imovel other = (Imovel) object;
        // Two instances with null ids compare equal, so all unsaved objects are equal to each
        // other; hashCode returns 0 for them, which keeps the pair consistent.
        return idImovel == null ? other.idImovel == null : idImovel.equals(other.idImovel);
    }

    @Override
    public String toString() {
        return "pelvimex.beans.Imovel[ idImovel=" + idImovel + " ]";
    }
}
