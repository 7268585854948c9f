/*
 * Holds the JPA static metamodel for DividaAnistiaItem, whose static fields the provider fills
 * with the attribute object for each matching entity field. Criteria queries use these for
 * type-checked paths, so field names and types must keep matching the entity.
 */
package pelvimex.beans;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaAnistiaItem.class)
public class DividaAnistiaItem_ { 

    /**
     * The primitive double fields appear with the boxed Double type, since generic attribute types
     * can't take primitives.
     */
    public static volatile SingularAttribute<DividaAnistiaItem, Double> vlMultaDesc;
    public static volatile SingularAttribute<DividaAnistiaItem, DividaAnistia> idAnistia;
    public static volatile SingularAttribute<DividaAnistiaItem, Integer> descMultaPorc;
    public static volatile SingularAttribute<DividaAnistiaItem, Double> vlCorrecaoDesc;
    public static volatile SingularAttribute<DividaAnistiaItem, Integer> idAnistiaItem;
    public static volatile SingularAttribute<DividaAnistiaItem, Integer> parcelaInicial;
    public static volatile SingularAttribute<DividaAnistiaItem, Integer> parcelaFinal;
    public static volatile SingularAttribute<DividaAnistiaItem, Double> vlJurosDesc;
    public static volatile SingularAttribute<DividaAnistiaItem, Integer> isPercentual;
    public static volatile SingularAttribute<DividaAnistiaItem, Integer> descJurosPorc;
    public static volatile SingularAttribute<DividaAnistiaItem, Integer> descCorrecaoPorc;

}
