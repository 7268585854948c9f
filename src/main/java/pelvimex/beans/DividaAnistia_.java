/*
 * Declares the JPA static metamodel for DividaAnistia, whose static fields the provider fills with
 * attribute objects for typed Criteria queries.
 */
package pelvimex.beans;

import java.util.Date;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaAnistia.class)
public class DividaAnistia_ { 

    public static volatile SingularAttribute<DividaAnistia, Date> dtDesativacao;
    /**
     * The two collection fields use ListAttribute and the rest use SingularAttribute; names must
     * match the entity's fields.
     */
    public static volatile ListAttribute<DividaAnistia, DividaAnistiaItem> dividaAnistiaItemList;
    public static volatile SingularAttribute<DividaAnistia, String> observacao;
    public static volatile SingularAttribute<DividaAnistia, Integer> idAnistia;
    public static volatile ListAttribute<DividaAnistia, DividaParcelamento> dividaParcelamentoList;
    public static volatile SingularAttribute<DividaAnistia, String> descricao;

}
