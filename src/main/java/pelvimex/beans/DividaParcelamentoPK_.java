/*
 * Static JPA metamodel for the composite key, giving typed handles to its two attributes for
 * Criteria queries; the persistence provider fills them in at startup.
 */
package pelvimex.beans;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaParcelamentoPK.class)
public class DividaParcelamentoPK_ {
    public static volatile SingularAttribute<DividaParcelamentoPK, Integer> idPessoa;
    public static volatile SingularAttribute<DividaParcelamentoPK, Long> idParcelamento;
    
}
