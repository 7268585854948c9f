/*
 * Holds the JPA static metamodel for the Pessoa entity: one public static attribute per persistent
 * field, each typed with the entity and that field's Java type, so Criteria API queries can refer
 * to fields without string names and have their types checked. The persistence provider fills
 * these fields when the persistence unit starts, so they are null before then and cannot be read
 * from code that runs earlier. The fields are volatile so that the values the provider writes are
 * visible to other threads. Nothing here holds data of its own; it only describes Pessoa.
 */
package pelvimex.beans;

import java.math.BigInteger;
import java.util.Date;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Pessoa.class)
public class Pessoa_ { 

    /**
     * Many attributes here, such as this one, cor, estCivil and sexo, are typed Short, so Criteria
     * comparisons against them are typed with Short values rather than Integer.
     */
    public static volatile SingularAttribute<Pessoa, Short> situacao;
    /**
     * idCidadeNasc, idOrigemMigracao and idCidadeEleitor are three separate associations to
     * Cidade. A query that needs more than one of them must join each attribute on its own and use
     * a separate path or alias for each.
     */
    public static volatile SingularAttribute<Pessoa, Cidade> idCidadeNasc;
    public static volatile SingularAttribute<Pessoa, Short> cor;
    /**
     * idAtividade and cartaoCidadao are BigInteger, unlike the Integer attributes around them, so
     * values compared or bound against them must be BigInteger too.
     */
    public static volatile SingularAttribute<Pessoa, BigInteger> idAtividade;
    public static volatile SingularAttribute<Pessoa, String> empresaTrab;
    public static volatile SingularAttribute<Pessoa, String> eMail;
    public static volatile SingularAttribute<Pessoa, String> cartorioCertidao;
    public static volatile SingularAttribute<Pessoa, String> ufRg;
    public static volatile SingularAttribute<Pessoa, Integer> idCargo;
    public static volatile SingularAttribute<Pessoa, String> folhaCertidao;
    public static volatile SingularAttribute<Pessoa, String> nomeFantasia;
    public static volatile SingularAttribute<Pessoa, Date> dtMigracao;
    public static volatile SingularAttribute<Pessoa, String> pisPasep;
    public static volatile SingularAttribute<Pessoa, Integer> nis;
    public static volatile SingularAttribute<Pessoa, String> pai;
    public static volatile SingularAttribute<Pessoa, Short> estCivil;
    public static volatile SingularAttribute<Pessoa, Short> natureza;
    public static volatile SingularAttribute<Pessoa, Integer> isRegProf;
    public static volatile SingularAttribute<Pessoa, Short> grauInstrucao;
    public static volatile SingularAttribute<Pessoa, String> bairro;
    /**
     * This association is the owning side of Religiao.pessoaList, whose mappedBy value names this
     * attribute.
     */
    public static volatile SingularAttribute<Pessoa, Religiao> idReligiao;
    public static volatile SingularAttribute<Pessoa, Date> dtEmissaoRg;
    public static volatile SingularAttribute<Pessoa, String> nome;
    public static volatile SingularAttribute<Pessoa, Cidade> idOrigemMigracao;
    public static volatile SingularAttribute<Pessoa, Integer> certidao;
    public static volatile SingularAttribute<Pessoa, String> livroCertidao;
    public static volatile SingularAttribute<Pessoa, Double> renda;
    public static volatile SingularAttribute<Pessoa, String> memorando;
    public static volatile SingularAttribute<Pessoa, Integer> idPessoa;
    public static volatile SingularAttribute<Pessoa, String> rg;
    /**
     * dividaParcelamentoList and dividaParcelamentoList1 are two distinct list-valued attributes
     * that both lead to DividaParcelamento. Joining through the wrong one follows the other
     * relationship, and neither the compiler nor the provider will flag it.
     */
    public static volatile ListAttribute<Pessoa, DividaParcelamento> dividaParcelamentoList1;
    public static volatile SingularAttribute<Pessoa, String> cpfCnpj;
    public static volatile SingularAttribute<Pessoa, String> inscEstadual;
    public static volatile SingularAttribute<Pessoa, String> tel1;
    public static volatile SingularAttribute<Pessoa, Short> isRegistrado;
    public static volatile SingularAttribute<Pessoa, String> tel2;
    public static volatile SingularAttribute<Pessoa, Date> dtEmissaoCertidao;
    public static volatile SingularAttribute<Pessoa, Date> dtInscricao;
    public static volatile SingularAttribute<Pessoa, String> apelido;
    public static volatile SingularAttribute<Pessoa, Integer> numero;
    public static volatile SingularAttribute<Pessoa, Integer> numeroTemp;
    public static volatile SingularAttribute<Pessoa, Integer> codHabitante;
    public static volatile SingularAttribute<Pessoa, Short> tpPessoa;
    public static volatile SingularAttribute<Pessoa, String> certReservista;
    public static volatile SingularAttribute<Pessoa, String> tel5;
    public static volatile SingularAttribute<Pessoa, String> tel6;
    public static volatile SingularAttribute<Pessoa, String> inscMunicipal;
    public static volatile SingularAttribute<Pessoa, String> tel3;
    public static volatile SingularAttribute<Pessoa, String> termoCertidao;
    public static volatile SingularAttribute<Pessoa, String> tel4;
    public static volatile SingularAttribute<Pessoa, String> cep;
    public static volatile SingularAttribute<Pessoa, Integer> sus;
    public static volatile SingularAttribute<Pessoa, String> mae;
    /**
     * idImovelTrab and idImovel are two independent Imovel associations and are joined separately,
     * in the same way as the Cidade ones.
     */
    public static volatile SingularAttribute<Pessoa, Imovel> idImovelTrab;
    public static volatile SingularAttribute<Pessoa, Date> dtEmissaoCartProf;
    public static volatile SingularAttribute<Pessoa, Cidade> idCidadeEleitor;
    public static volatile SingularAttribute<Pessoa, Short> orgaoExpRg;
    public static volatile SingularAttribute<Pessoa, Short> tpSanguineo;
    public static volatile ListAttribute<Pessoa, DividaParcelamento> dividaParcelamentoList;
    public static volatile SingularAttribute<Pessoa, Date> dtNascimento;
    public static volatile SingularAttribute<Pessoa, Short> isEstudante;
    public static volatile SingularAttribute<Pessoa, BigInteger> cartaoCidadao;
    public static volatile SingularAttribute<Pessoa, Profissao> idProfissao;
    public static volatile SingularAttribute<Pessoa, String> url;
    public static volatile SingularAttribute<Pessoa, Short> sociedade;
    public static volatile SingularAttribute<Pessoa, Date> dtAdmissao;
    public static volatile SingularAttribute<Pessoa, Date> dtAbertura;
    public static volatile SingularAttribute<Pessoa, Double> rendaComplementar;
    public static volatile SingularAttribute<Pessoa, String> cartProf;
    public static volatile SingularAttribute<Pessoa, Short> sexo;
    public static volatile SingularAttribute<Pessoa, String> nacionalidade;
    public static volatile SingularAttribute<Pessoa, Imovel> idImovel;
    public static volatile SingularAttribute<Pessoa, String> rua;

}
