/*
 * Holds the JPA static metamodel for Profissao, filled by the persistence provider at startup, so
 * Criteria queries can use its id, its name and its list of people.
 */
package pelvimex.beans;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Profissao.class)
public class Profissao_ { 

    public static volatile SingularAttribute<Profissao, Integer> idProfissao;
    public static volatile SingularAttribute<Profissao, String> nome;
    public static volatile ListAttribute<Profissao, Pessoa> pessoaList;

}
