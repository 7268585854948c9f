/*
 * Maps one row of the pessoa table to a JPA entity holding personal data, documents, phones and
 * address columns. It also has many-to-one links to Cidade, Religiao, Imovel and Profissao, and
 * two inverse one-to-many lists of DividaParcelamento. Named queries fetch all rows or one row by
 * id, and equality and hashing rest only on the id. The coded columns held as Short are stored as
 * plain numbers with no meaning attached here. Only the id and nome have getters; because @Id sits
 * on a field, JPA reads and writes every other column directly through the fields.
 */
package pelvimex.beans;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "pessoa")
@XmlRootElement
@NamedQueries({
    // findAll loads every row with no ordering; findByIdPessoa needs the :idPessoa parameter bound
    // before it runs.
    @NamedQuery(name = "Pessoa.findAll", query = "SELECT p FROM Pessoa p"),
    @NamedQuery(name = "Pessoa.findByIdPessoa", query = "SELECT p FROM Pessoa p WHERE p.idPessoa = :idPessoa")})
public class Pessoa implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_pessoa")
    private Integer idPessoa;
    @Column(name = "situacao")
    private Short situacao;
    // Many-to-one links use JPA's default eager fetch. Loading a Pessoa therefore also loads its
    // birth, origin and voter cities, its religion, both imoveis and its profession.
    @JoinColumn(name = "id_cidade_nasc", referencedColumnName = "id_cidade")
    @ManyToOne
    private Cidade idCidadeNasc;
    @Column(name = "cor")
    private Short cor;
    @Column(name = "id_atividade")
    private BigInteger idAtividade;
    @Column(name = "empresa_trab")
    private String empresaTrab;
    @Column(name = "e_mail")
    private String eMail;
    @Column(name = "cartorio_certidao")
    private String cartorioCertidao;
    @Column(name = "uf_rg")
    private String ufRg;
    @Column(name = "id_cargo")
    private Integer idCargo;
    @Column(name = "folha_certidao")
    private String folhaCertidao;
    @Column(name = "nome_fantasia")
    private String nomeFantasia;
    // TemporalType.DATE keeps only the calendar date, so any time part set on these Date fields is
    // dropped when they are stored.
    @Column(name = "dt_migracao")
    @Temporal(TemporalType.DATE)
    private Date dtMigracao;
    @Column(name = "pis_pasep")
    private String pisPasep;
    @Column(name = "nis")
    private Integer nis;
    @Column(name = "pai")
    private String pai;
    @Column(name = "est_civil")
    private Short estCivil;
    @Column(name = "natureza")
    private Short natureza;
    @Column(name = "is_reg_prof")
    private Integer isRegProf;
    @Column(name = "grau_instrucao")
    private Short grauInstrucao;
    @Column(name = "bairro")
    private String bairro;
    @JoinColumn(name = "id_religiao", referencedColumnName = "id_religiao")
    @ManyToOne
    private Religiao idReligiao;
    @Column(name = "dt_emissao_rg")
    @Temporal(TemporalType.DATE)
    private Date dtEmissaoRg;
    @Column(name = "nome")
    private String nome;
    // The migration origin points at the same cidade table as the birth city, through a different
    // column, so one Cidade row can fill several roles for the same person.
    @JoinColumn(name = "id_origem_migracao", referencedColumnName = "id_cidade")
    @ManyToOne
    private Cidade idOrigemMigracao;
    @Column(name = "certidao")
    private Integer certidao;
    @Column(name = "livro_certidao")
    private String livroCertidao;
    @Column(name = "renda")
    private Double renda;
    @Column(name = "memorando")
    private String memorando;
    @Column(name = "rg")
    private String rg;
    // This is the inverse side of the link owned by the idRequerente field of DividaParcelamento.
    // Changing this list alone writes nothing, and by JPA default the list loads lazily.
    @OneToMany(mappedBy = "idRequerente")
    private List<DividaParcelamento> dividaParcelamentoList1;
    @Column(name = "cpf_cnpj")
    private String cpfCnpj;
    @Column(name = "insc_estadual")
    private String inscEstadual;
    @Column(name = "tel1")
    private String tel1;
    @Column(name = "is_registrado")
    private Short isRegistrado;
    @Column(name = "tel2")
    private String tel2;
    @Column(name = "dt_emissao_certidao")
    @Temporal(TemporalType.DATE)
    private Date dtEmissaoCertidao;
    @Column(name = "dt_inscricao")
    @Temporal(TemporalType.DATE)
    private Date dtInscricao;
    @Column(name = "apelido")
    private String apelido;
    @Column(name = "numero")
    private Integer numero;
    @Column(name = "numero_temp")
    private Integer numeroTemp;
    @Column(name = "cod_habitante")
    private Integer codHabitante;
    @Column(name = "tp_pessoa")
    private Short tpPessoa;
    @Column(name = "cert_reservista")
    private String certReservista;
    @Column(name = "tel5")
    private String tel5;
    @Column(name = "tel6")
    private String tel6;
    @Column(name = "insc_municipal")
    private String inscMunicipal;
    @Column(name = "tel3")
    private String tel3;
    @Column(name = "termo_certidao")
    private String termoCertidao;
    @Column(name = "tel4")
    private String tel4;
    @Column(name = "cep")
    private String cep;
    @Column(name = "sus")
    private Integer sus;
    @Column(name = "mae")
    private String mae;
    // Workplace property, a second foreign key into imovel alongside id_imovel further down.
    @JoinColumn(name = "id_imovel_trab", referencedColumnName = "id_imovel")
    @ManyToOne
    private Imovel idImovelTrab;
    @Column(name = "dt_emissao_cart_prof")
    @Temporal(TemporalType.DATE)
    private Date dtEmissaoCartProf;
    @JoinColumn(name = "id_cidade_eleitor", referencedColumnName = "id_cidade")
    @ManyToOne
    private Cidade idCidadeEleitor;
    @Column(name = "orgao_exp_rg")
    private Short orgaoExpRg;
    @Column(name = "tp_sanguineo")
    private Short tpSanguineo;
    // Second inverse list of DividaParcelamento, owned by its pessoa field. The same installment
    // can appear both here and in dividaParcelamentoList1 when both of its fields point at this
    // person.
    @OneToMany(mappedBy = "pessoa")
    private List<DividaParcelamento> dividaParcelamentoList;
    @Column(name = "dt_nascimento")
    @Temporal(TemporalType.DATE)
    private Date dtNascimento;
    @Column(name = "is_estudante")
    private Short isEstudante;
    @Column(name = "cartao_cidadao")
    private BigInteger cartaoCidadao;
    // This is the owning side of the pair whose inverse is Profissao.pessoaList. Setting this
    // field, not adding to that list, is what updates id_profissao.
    @JoinColumn(name = "id_profissao", referencedColumnName = "id_profissao")
    @ManyToOne
    private Profissao idProfissao;
    @Column(name = "url")
    private String url;
    @Column(name = "sociedade")
    private Short sociedade;
    @Column(name = "dt_admissao")
    @Temporal(TemporalType.DATE)
    private Date dtAdmissao;
    @Column(name = "dt_abertura")
    @Temporal(TemporalType.DATE)
    private Date dtAbertura;
    @Column(name = "renda_complementar")
    private Double rendaComplementar;
    @Column(name = "cart_prof")
    private String cartProf;
    @Column(name = "sexo")
    private Short sexo;
    @Column(name = "nacionalidade")
    private String nacionalidade;
    @JoinColumn(name = "id_imovel", referencedColumnName = "id_imovel")
    @ManyToOne
    private Imovel idImovel;
    @Column(name = "rua")
    private String rua;

    public Pessoa() {
    }

    public Pessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public String getNome() {
        return nome;
    }

    @Override
    public int hashCode() {
        // Hashes on idPessoa only, matching equals; an entity not yet given an id hashes to 0.
        return idPessoa != null ? idPessoa.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Pessoa)) {
            return false;
        }
        Pessoa other = (Pessoa) object;
        // Two instances without ids are equal, so unsaved people collapse into a single element of
        // a HashSet.
        return idPessoa == null ? other.idPessoa == null : idPessoa.equals(other.idPessoa);
    }

    @Override
    public String toString() {
        return "pelvimex.beans.Pessoa[ idPessoa=" + idPessoa + " ]";
    }
}
