/*
 * Exposes typed handles to the attributes of the DividaCertidao entity for the JPA Criteria API,
 * so queries can name fields such as vlTotal or dtCertidao without string literals and have the
 * compiler check them. The JPA provider fills each static field when the persistence unit starts,
 * so they read as null before that.
 */
package pelvimex.beans;

import java.util.Date;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DividaCertidao.class)
public class DividaCertidao_ { 

    public static volatile SingularAttribute<DividaCertidao, Integer> codCertidao;
    public static volatile SingularAttribute<DividaCertidao, Double> vlTotal;
    public static volatile SingularAttribute<DividaCertidao, Double> vlJuros;
    public static volatile SingularAttribute<DividaCertidao, Divida> idDivida;
    public static volatile SingularAttribute<DividaCertidao, Integer> idCertidao;
    /**
     * A ListAttribute rather than a SingularAttribute, so Criteria queries reach
     * DividaCertidaoItem rows by joining on this collection.
     */
    public static volatile ListAttribute<DividaCertidao, DividaCertidaoItem> dividaCertidaoItemList;
    public static volatile SingularAttribute<DividaCertidao, Double> vlMulta;
    public static volatile SingularAttribute<DividaCertidao, Integer> qtdParcelas;
    public static volatile SingularAttribute<DividaCertidao, Double> vlCorrecao;
    public static volatile SingularAttribute<DividaCertidao, DividaPeticao> idPeticao;
    public static volatile SingularAttribute<DividaCertidao, Double> vlPrincipal;
    public static volatile SingularAttribute<DividaCertidao, Date> dtCertidao;

}
