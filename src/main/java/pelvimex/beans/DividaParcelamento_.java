/*
 * Static JPA metamodel for the DividaParcelamento entity: each public field is a typed handle to
 * one persistent attribute. The persistence provider fills the fields in when the persistence unit
 * starts, and Criteria queries use them to reach attributes without attribute-name strings.
 */
package pelvimex.beans;

import java.util.Date;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaParcelamento.class)
public class DividaParcelamento_ {

    public static volatile SingularAttribute<DividaParcelamento, Date> dtCancelamento;
    public static volatile SingularAttribute<DividaParcelamento, Integer> tpParcelamento;
    public static volatile SingularAttribute<DividaParcelamento, Pessoa> pessoa;
    public static volatile SingularAttribute<DividaParcelamento, Double> vlEntrada;
    /**
     * The two ListAttribute fields describe list-valued associations whose elements are other
     * entities; Criteria queries reach them through joins.
     */
    public static volatile ListAttribute<DividaParcelamento, DividaDividaParcelamento> dividaDividaParcelamentoList;
    public static volatile SingularAttribute<DividaParcelamento, Integer> codConfissao;
    public static volatile SingularAttribute<DividaParcelamento, Date> dtParcelamento;
    public static volatile SingularAttribute<DividaParcelamento, Date> dtNaoExecutar;
    public static volatile SingularAttribute<DividaParcelamento, String> obsNaoExecutar;
    public static volatile SingularAttribute<DividaParcelamento, String> obsParcelamento;
    public static volatile SingularAttribute<DividaParcelamento, DividaAnistia> idAnistia;
    public static volatile SingularAttribute<DividaParcelamento, Integer> idMotivoCanc;
    /**
     * The embedded composite key; its two columns are reached in turn through
     * DividaParcelamentoPK_.
     */
    public static volatile SingularAttribute<DividaParcelamento, DividaParcelamentoPK> dividaParcelamentoPK;
    public static volatile ListAttribute<DividaParcelamento, DividaParcelamentoItem> dividaParcelamentoItemList;
    public static volatile SingularAttribute<DividaParcelamento, String> motivoCanc;
    public static volatile SingularAttribute<DividaParcelamento, Integer> status;
    public static volatile SingularAttribute<DividaParcelamento, Pessoa> idRequerente;

}
