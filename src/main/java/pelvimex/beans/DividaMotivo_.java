/*
 * Static JPA metamodel for DividaMotivo: the persistence provider fills these attribute fields at
 * startup, and Criteria queries use them to refer to the entity's fields and lists with type
 * checking.
 */
package pelvimex.beans;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaMotivo.class)
public class DividaMotivo_ {
    public static volatile SingularAttribute<DividaMotivo, Integer> tipo;
    public static volatile ListAttribute<DividaMotivo, DividaItem> dividaItemList;
    public static volatile SingularAttribute<DividaMotivo, Integer> idMotivo;
    public static volatile ListAttribute<DividaMotivo, Divida> dividaList;
    public static volatile SingularAttribute<DividaMotivo, String> descricao;
}
