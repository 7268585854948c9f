/*
 * JPA static metamodel for DividaItem. The persistence provider populates these static fields so
 * Criteria queries can refer to each mapped attribute with its Java type.
 */
package pelvimex.beans;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaItem.class)
public class DividaItem_ { 

    /**
     * The entity's primitive double fields appear here as Double, because generic type arguments
     * must be reference types.
     */
    public static volatile SingularAttribute<DividaItem, Double> vlMultaPago;
    public static volatile SingularAttribute<DividaItem, Date> dtCancelamento;
    public static volatile SingularAttribute<DividaItem, Double> vlJuros;
    /**
     * Relation attributes are typed by their target entity, so a Criteria path can join from an
     * item to its Divida, or to its DividaMotivo through idMotivo.
     */
    public static volatile SingularAttribute<DividaItem, Divida> idDivida;
    public static volatile SingularAttribute<DividaItem, Date> dtVencimento;
    public static volatile SingularAttribute<DividaItem, Double> vlMulta;
    public static volatile SingularAttribute<DividaItem, String> requerimentoCancelamento;
    public static volatile SingularAttribute<DividaItem, DividaMotivo> idMotivo;
    public static volatile SingularAttribute<DividaItem, Double> vlJurosPago;
    public static volatile SingularAttribute<DividaItem, Integer> parcela;
    public static volatile SingularAttribute<DividaItem, Double> vlPrincipal;
    public static volatile SingularAttribute<DividaItem, Integer> idDebito;
    /**
     * A plain Integer attribute: Criteria can compare it with values but cannot join through it.
     */
    public static volatile SingularAttribute<DividaItem, Integer> idDividaItemParente;
    public static volatile SingularAttribute<DividaItem, Double> vlTotal;
    public static volatile SingularAttribute<DividaItem, String> obsCancelamento;
    public static volatile SingularAttribute<DividaItem, Double> vlPrincipalPago;
    public static volatile SingularAttribute<DividaItem, Integer> codParcela;
    public static volatile SingularAttribute<DividaItem, Double> vlCorrecao;
    public static volatile SingularAttribute<DividaItem, Double> vlCorrecaoPago;
    public static volatile SingularAttribute<DividaItem, Double> vlCancelamento;
    public static volatile SingularAttribute<DividaItem, Double> vlPago;
    public static volatile SingularAttribute<DividaItem, Integer> codDivida;
    /**
     * Declared as an ordinary SingularAttribute like the others; the static class itself does not
     * mark which attribute is the key.
     */
    public static volatile SingularAttribute<DividaItem, Integer> idDividaItem;
    public static volatile SingularAttribute<DividaItem, Integer> status;

}
