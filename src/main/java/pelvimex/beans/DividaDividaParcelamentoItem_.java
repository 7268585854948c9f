/*
 * Criteria API handles for each mapped field of DividaDividaParcelamentoItem, filled by the JPA
 * provider when the persistence unit starts. Key parts are not listed here; a query reaches them
 * by first getting dividaDividaParcelamentoItemPK and then using the attributes in
 * DividaDividaParcelamentoItemPK_.
 */
package pelvimex.beans;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaDividaParcelamentoItem.class)
public class DividaDividaParcelamentoItem_ { 

    public static volatile SingularAttribute<DividaDividaParcelamentoItem, Double> vlTotal;
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, Double> vlJuros;
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, Double> vlMultaDesc;
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, Double> vlMulta;
    /**
     * Typed as SingularAttribute because each row refers to exactly one DividaParcelamentoItem and
     * one Divida, so these handles serve single-valued joins.
     */
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, DividaParcelamentoItem> dividaParcelamentoItem;
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, DividaDividaParcelamentoItemPK> dividaDividaParcelamentoItemPK;
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, Double> vlCorrecaoDesc;
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, Divida> divida;
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, Double> vlCorrecao;
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, Double> vlJurosDesc;
    public static volatile SingularAttribute<DividaDividaParcelamentoItem, Double> vlPrincipal;

}
