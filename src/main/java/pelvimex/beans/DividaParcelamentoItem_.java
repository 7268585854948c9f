/*
 * Declares the JPA static metamodel for DividaParcelamentoItem, one typed attribute per mapped
 * field, for use in type-checked Criteria API queries. The persistence provider assigns these
 * static fields when the persistence unit starts, so they stay null before then. The entity's
 * primitive double fields appear here under the boxed type Double, and the child collection
 * appears as a ListAttribute rather than a SingularAttribute.
 */
package pelvimex.beans;

import java.math.BigInteger;
import java.util.Date;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaParcelamentoItem.class)
public class DividaParcelamentoItem_ { 

    /**
     * The volatile fields let a value written by the provider during startup become visible to
     * other threads that build queries afterwards.
     */
    public static volatile SingularAttribute<DividaParcelamentoItem, DividaParcelamento> dividaParcelamento;
    public static volatile SingularAttribute<DividaParcelamentoItem, Integer> idBanco;
    /**
     * The attribute type is Double because metamodel generics can't take primitives, although the
     * entity field is a primitive double.
     */
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlDesconto;
    public static volatile SingularAttribute<DividaParcelamentoItem, Date> dtVencimento;
    public static volatile SingularAttribute<DividaParcelamentoItem, Integer> idTipoBaixa;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlMulta;
    public static volatile SingularAttribute<DividaParcelamentoItem, String> motivoCancelamento;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlDescontoBaixa;
    public static volatile SingularAttribute<DividaParcelamentoItem, BigInteger> lote;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlCorrecaoDesc;
    public static volatile SingularAttribute<DividaParcelamentoItem, Integer> parcela;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlAcrescimo;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlPrincipal;
    public static volatile SingularAttribute<DividaParcelamentoItem, String> agencia;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlTotal;
    /**
     * The id attribute keeps the key's type Long, so criteria comparisons on it take Long values.
     */
    public static volatile SingularAttribute<DividaParcelamentoItem, Long> idParcelamentoItem;
    public static volatile SingularAttribute<DividaParcelamentoItem, Integer> idMotivoBaixa;
    /**
     * ListAttribute supports joins from an item to its DividaDividaParcelamentoItem rows in
     * criteria queries.
     */
    public static volatile ListAttribute<DividaParcelamentoItem, DividaDividaParcelamentoItem> dividaDividaParcelamentoItemList;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlJurosBaixa;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlPago;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlCorrigidoPago;
    public static volatile SingularAttribute<DividaParcelamentoItem, Date> dtPagamento;
    public static volatile SingularAttribute<DividaParcelamentoItem, Integer> itemBaixa;
    public static volatile SingularAttribute<DividaParcelamentoItem, Date> dtCancelamento;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlJuros;
    public static volatile SingularAttribute<DividaParcelamentoItem, Integer> idSituacaoParcelaBaixada;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlMultaDesc;
    public static volatile SingularAttribute<DividaParcelamentoItem, Integer> codConfissao;
    public static volatile SingularAttribute<DividaParcelamentoItem, Integer> registro;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> porcentagemPago;
    public static volatile SingularAttribute<DividaParcelamentoItem, Date> dtBaixa;
    /**
     * The Short typing here means criteria comparisons on canceladoPagamento and tpArrecadacao
     * should take Short values.
     */
    public static volatile SingularAttribute<DividaParcelamentoItem, Short> canceladoPagamento;
    public static volatile SingularAttribute<DividaParcelamentoItem, BigInteger> nossoNumeroAnterior;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlCorrecao;
    public static volatile SingularAttribute<DividaParcelamentoItem, BigInteger> nossoNumero;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlMultaBaixa;
    public static volatile SingularAttribute<DividaParcelamentoItem, Double> vlJurosDesc;
    public static volatile SingularAttribute<DividaParcelamentoItem, Short> tpArrecadacao;
    public static volatile SingularAttribute<DividaParcelamentoItem, Integer> status;

}
