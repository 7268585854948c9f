/*
 * Holds the JPA static metamodel for Religiao, set by the persistence provider at startup, naming
 * its id, name and list of people for Criteria queries.
 */
package pelvimex.beans;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Religiao.class)
public class Religiao_ { 

    public static volatile SingularAttribute<Religiao, Integer> idReligiao;
    public static volatile SingularAttribute<Religiao, String> nome;
    public static volatile ListAttribute<Religiao, Pessoa> pessoaList;

}
