/*
 * Holds one instalment record as a plain data holder: each of its nine private fields has a
 * matching getter and setter, with no validation or derived values, so every field returns exactly
 * what its last setter received.
 */
package pelvimex;

import java.util.Date;

public class Parcela {
	
	private int parcela;
	
	private double vl_total;
	
	/**
	 * The Date reference is stored and returned as given, so changing that Date object afterwards
	 * changes this record too.
	 */
	private Date vencimento;
	
	/**
	 * A Long wrapper, so it starts as null and can stay unset, while the int fields start at 0.
	 */
	private Long nosso_numero;
	
	private int id_pessoa;
	
	private int id_imovel;
	
	private String inscricao;
	
	private int numero_parcela;	
	
	private String descricao;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getParcela() {
		return parcela;
	}

	public void setParcela(int parcela) {
		this.parcela = parcela;
	}

	public double getVl_total() {
		return vl_total;
	}

	public void setVl_total(double vl_total) {
		this.vl_total = vl_total;
	}

	public Date getVencimento() {
		return vencimento;
	}

	public void setVencimento(Date vencimento) {
		this.vencimento = vencimento;
	}

	public Long getNosso_numero() {
		return nosso_numero;
	}

	public void setNosso_numero(Long nosso_numero) {
		this.nosso_numero = nosso_numero;
	}

	public int getId_pessoa() {
		return id_pessoa;
	}

	public void setId_pessoa(int id_pessoa) {
		this.id_pessoa = id_pessoa;
	}

	public int getId_imovel() {
		return id_imovel;
	}

	public void setId_imovel(int id_imovel) {
		this.id_imovel = id_imovel;
	}

	public String getInscricao() {
		return inscricao;
	}

	public void setInscricao(String inscricao) {
		this.inscricao = inscricao;
	}

	public int getNumero_parcela() {
		return numero_parcela;
	}

	public void setNumero_parcela(int numero_parcela) {
		this.numero_parcela = numero_parcela;
	}

	


}
