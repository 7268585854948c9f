/*
 * JPA static metamodel for the embedded key. The persistence provider fills in these fields so
 * that Criteria queries can name idDivida and idPeticao with their types.
 */
package pelvimex.beans;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaDividaPeticaoPK.class)
public class DividaDividaPeticaoPK_ { 

    public static volatile SingularAttribute<DividaDividaPeticaoPK, Integer> idDivida;
    public static volatile SingularAttribute<DividaDividaPeticaoPK, Integer> idPeticao;

}
