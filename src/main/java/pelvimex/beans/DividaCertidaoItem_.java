/*
 * Declares the JPA static metamodel for DividaCertidaoItem. The provider fills each static field
 * with the attribute for the same-named entity field, so Criteria queries can refer to them with
 * checked types. The double fields appear as Double because generic attribute types can't take
 * primitives.
 */
package pelvimex.beans;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaCertidaoItem.class)
public class DividaCertidaoItem_ { 

    public static volatile SingularAttribute<DividaCertidaoItem, Double> vlJuros;
    public static volatile SingularAttribute<DividaCertidaoItem, DividaCertidao> idCertidao;
    public static volatile SingularAttribute<DividaCertidaoItem, Date> dtVencimento;
    public static volatile SingularAttribute<DividaCertidaoItem, Double> vlMulta;
    public static volatile SingularAttribute<DividaCertidaoItem, Double> vlCorrecao;
    public static volatile SingularAttribute<DividaCertidaoItem, Integer> parcela;
    public static volatile SingularAttribute<DividaCertidaoItem, Double> vlPrincipal;
    public static volatile SingularAttribute<DividaCertidaoItem, Integer> idCertidaoItem;

}
