/*
 * Criteria API handles for the fields of DividaDividaParcelamento, filled by the JPA provider when
 * the persistence unit starts. Key parts such as idPessoa are not listed here; a query reaches
 * them through dividaDividaParcelamentoPK and DividaDividaParcelamentoPK_.
 */
package pelvimex.beans;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaDividaParcelamento.class)
public class DividaDividaParcelamento_ { 

    public static volatile SingularAttribute<DividaDividaParcelamento, DividaParcelamento> dividaParcelamento;
    public static volatile SingularAttribute<DividaDividaParcelamento, DividaDividaParcelamentoPK> dividaDividaParcelamentoPK;
    public static volatile SingularAttribute<DividaDividaParcelamento, Divida> divida;
    public static volatile SingularAttribute<DividaDividaParcelamento, Integer> codTipo;
    public static volatile SingularAttribute<DividaDividaParcelamento, Integer> codConfissao;
    public static volatile SingularAttribute<DividaDividaParcelamento, Date> dtTermino;

}
