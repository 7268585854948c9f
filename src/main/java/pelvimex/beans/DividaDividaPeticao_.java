/*
 * JPA static metamodel for DividaDividaPeticao. The provider populates these static fields, giving
 * Criteria queries typed handles to the key, both dates and both relations.
 */
package pelvimex.beans;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaDividaPeticao.class)
public class DividaDividaPeticao_ { 

    public static volatile SingularAttribute<DividaDividaPeticao, Date> dtInicial;
    public static volatile SingularAttribute<DividaDividaPeticao, DividaPeticao> dividaPeticao;
    public static volatile SingularAttribute<DividaDividaPeticao, Divida> divida;
    public static volatile SingularAttribute<DividaDividaPeticao, Date> dtFinal;
    /**
     * Typed as the embeddable key class, so a Criteria path through it reaches the attributes
     * declared in DividaDividaPeticaoPK_.
     */
    public static volatile SingularAttribute<DividaDividaPeticao, DividaDividaPeticaoPK> dividaDividaPeticaoPK;

}
