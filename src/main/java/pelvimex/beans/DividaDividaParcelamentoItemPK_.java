/*
 * Criteria API handles for the two int parts of DividaDividaParcelamentoItemPK, filled in by the
 * JPA provider at startup.
 */
package pelvimex.beans;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaDividaParcelamentoItemPK.class)
public class DividaDividaParcelamentoItemPK_ { 

    public static volatile SingularAttribute<DividaDividaParcelamentoItemPK, Integer> idParcelamentoItem;
    public static volatile SingularAttribute<DividaDividaParcelamentoItemPK, Integer> idDivida;

}
