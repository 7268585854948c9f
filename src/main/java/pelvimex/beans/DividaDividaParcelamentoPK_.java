/*
 * Criteria API handles for the four parts of DividaDividaParcelamentoPK, filled by the JPA
 * provider at startup; dtInicio is typed as Date and the other three as Integer.
 */
package pelvimex.beans;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaDividaParcelamentoPK.class)
public class DividaDividaParcelamentoPK_ { 

    public static volatile SingularAttribute<DividaDividaParcelamentoPK, Integer> idPessoa;
    public static volatile SingularAttribute<DividaDividaParcelamentoPK, Integer> idDivida;
    public static volatile SingularAttribute<DividaDividaParcelamentoPK, Date> dtInicio;
    public static volatile SingularAttribute<DividaDividaParcelamentoPK, Integer> idParcelamento;

}
