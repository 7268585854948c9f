/*
 * Holds a Categoria, a Classe, a typed value tipoClasse and a sigilo string. Equality and hashing
 * use only tipoClasse, so two entries that differ in every other field are still equal, and they
 * collide in hash-based collections.
 */
package pelvimex;

public class ListaTabela <E>
{
    private String Categoria;
    private String Classe;
    private E tipoClasse;
    private String sigilo;

    public ListaTabela(String Categoria, String Classe, E tipoClasse, String sigilo)
    {
        this.Categoria = Categoria;
        this.Classe = Classe;
        this.tipoClasse = tipoClasse;
        this.sigilo = sigilo;
    }

    public String getCategoria()
    {
        return Categoria;
    }

    public void setCategoria(String Categoria)
    {
        this.Categoria = Categoria;
    }

    public String getClasse()
    {
        return Classe;
    }

    public void setClasse(String Classe)
    {
        this.Classe = Classe;
    }

    public E getTipoClasse()
    {
        return tipoClasse;
    }

    public void setTipoClasse(E tipoClasse)
    {
        this.tipoClasse = tipoClasse;
    }

    public String getSigilo()
    {
        return sigilo;
    }

    public void setSigilo(String sigilo)
    {
        this.sigilo = sigilo;
    }

    @Override
    public int hashCode()
    {
        // The hash starts at 3 and mixes in only tipoClasse: 71 * 3 + its hash, or 213 when
        // tipoClasse is null.
        int hash = 3;
        hash = 71 * hash + (this.tipoClasse != null ? this.tipoClasse.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Comparing getClass values means a subclass instance never equals a ListaTabela.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ListaTabela<?> other = (ListaTabela<?>) obj;
        // This compare handles null: two null tipoClasse values count as equal, and a null never
        // equals a non-null one.
        if (this.tipoClasse != other.tipoClasse && (this.tipoClasse == null || !this.tipoClasse.equals(other.tipoClasse)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "ListaTabela{" + "Categoria=" + Categoria + ", Classe=" + Classe + ", tipoClasse=" + tipoClasse + ", sigilo=" + sigilo + '}';
    }
}
