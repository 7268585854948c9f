/*
 * Builds a bracket-delimited text export for one petition's debt execution. The constructor clears
 * the Swing log and caches the organ name, UF, attorney name and OAB number from the database.
 * Each public RegistroNN method then queries rows for the petition id, logs the row count, and
 * appends one line per row to EXPREF.txt under the configured directory. Every field is written as
 * [value] via Inicial and Final, and every line starts with a two-digit record type and the
 * DA-P<execution>-<petition> reference. Each writer reopens the file in append mode, so the order
 * in which the caller invokes them sets the order of record types in the file.
 */
package txt.judiciaria;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import pelvimex.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

@SuppressWarnings("unchecked")
public class ExportarArquivoForum
{
	/**
	 * Swing area that receives one count line per record type; emptied by the constructor before
	 * anything is logged.
	 */
	private JTextArea txtLog;
	/**
	 * Supplies fresh connections for the four constructor lookups and getVector for the record
	 * queries.
	 */
	private Acesso acesso;

	/**
	 * Directory that imprime joins with EXPREF.txt; it is read there despite the annotation.
	 */
	@SuppressWarnings("unused")
	private String caminho;
	@SuppressWarnings("unused")
	private XStream xstream;

	@SuppressWarnings("unused")
	private String data;
    String ids = "";
    
	/**
	 * Filled once by the constructor and repeated unchanged on every record-00 line; stays 0 when
	 * its lookup fails.
	 */
	private int numOAB;

	/**
	 * Uppercased attorney name, or null when the lookup fails or finds a NULL value.
	 */
	private String advogado;

	private String orgao;

	private String uf;
	

	/**
	 * acesso must be assigned before the four lookups, since each opens its connection through it;
	 * an exception there is caught, and the cached values would quietly become null or 0. Clearing
	 * the log first means the log shows only this export's lines.
	 */
	public ExportarArquivoForum(JTextArea txtLog, Acesso acesso, String caminho, String data) {
		this.txtLog = txtLog;
		this.acesso = acesso;
		this.caminho = caminho;
		this.xstream = new XStream();
		this.data	 = data;
		
		clearLog();
		
		this.advogado = advogado();
		this.orgao 	  = orgao();
		this.uf		  = uf();
		this.numOAB	  = numOAB();

	}
	
	/** ADICIONA LOG */
	private void addLogRow(String row) {
		// Inserting at getLength() appends after the existing text, so rows accumulate in call
		// order.
		Document d = txtLog.getDocument();
		try {
			d.insertString(d.getLength(), row + "\n", null);
		} catch (BadLocationException be) {
		}
	}

	private void clearLog() {
		txtLog.setText("");
	}
	

	/**
	 * Type 1 checks the value as a CPF, type 2 with cgcValido. Both first pass it through
	 * desmascarar with the dot, dash, slash and backslash characters. Any other type counts as
	 * valid.
	 */
	private boolean verificarCPFCNPJ(String val, int tipo) {
		if (tipo==1)
			return Util.cpfValido(Util.desmascarar(".-/\\", val));
		else if (tipo==2)
			return Util.cgcValido(Util.desmascarar(".-/\\", val));
		else
			return true;

	}	
	
	// NOME DO ORGAO
    private String orgao()
    {
    	// Without ORDER BY, the first row of the DISTINCT result is the one kept when the table
    	// holds several names.
    	String orgao = null;
		String sql = " SELECT DISTINCT NOME FROM CONTABIL_ORGAO";
		ResultSet qry = null;			
		// try-with-resources closes each lookup's connection when the method leaves, including on
		// an exception.
		try (Connection c = acesso.novaTransacao()) {
			qry = c.createStatement().executeQuery(sql);
			
			// The result of next() is not checked. On an empty table getString throws, the catch
			// prints the exception, and null is returned.
			qry.next();
			
			orgao	  = qry.getString(1);
				
			qry.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return orgao;
    }	
    
	// NUMERO OAB DO PROCURADOR
    private int numOAB()
    {
    	int numOAB = 0;
		String sql = " SELECT DISTINCT NUM_OAB FROM DIVIDA_CONFIGURACAO";
		ResultSet qry = null;			
		try (Connection c = acesso.novaTransacao()) {
			qry = c.createStatement().executeQuery(sql);
			
			qry.next();
			
			// JDBC getInt yields 0 for SQL NULL, so a missing OAB number and a failed lookup both
			// end as 0.
			numOAB	  = qry.getInt(1);
				
			qry.close();
			return numOAB;
		} catch (Exception e) {
			System.out.println(e);
			return 0;
		}
    }	
    
	// PROCURADOR
    private String advogado()
    {
    	String advogado = null;
		String sql = " SELECT DISTINCT PROCURADOR FROM DIVIDA_CONFIGURACAO ";
		ResultSet qry = null;			
		try (Connection c = acesso.novaTransacao()) {
			qry = c.createStatement().executeQuery(sql);
			
			qry.next();
			
			advogado	  = qry.getString(1);
			
			// A NULL PROCURADOR makes toUpperCase throw a NullPointerException, which the catch
			// turns into a null return.
			advogado = advogado.toUpperCase();
				
			qry.close();
			return advogado;
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
    }	    	
    
    // UF DO ORGAO
    private String uf()
    {
    	String uf = null;
		// UF comes from the CIDADE row joined on the organ's ID_CIDADE; only the first row
		// returned is used.
		String sql = " SELECT DISTINCT UF FROM CONTABIL_ORGAO CO "+
					 " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE";
		ResultSet qry = null;			
		try (Connection c = acesso.novaTransacao()) {
			qry = c.createStatement().executeQuery(sql);
			
			qry.next();
			
			uf	  = qry.getString(1);
				
			qry.close();
			return uf;
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
    }    
 
	public void Registro00(String peticao) {
		

		// idPeticao normalises the petition text before it is concatenated into the WHERE clause.
		String sql = " SELECT DISTINCT DP.ID_PETICAO, DP.N_EXECUCAO , DP.VL_TOTAL FROM "+
					 " DIVIDA_PETICAO DP"+
					 " WHERE DP.ID_PETICAO = "+idPeticao(peticao)+
					 " ORDER BY DP.ID_PETICAO, DP.N_EXECUCAO ";
		// Each element is an Object[] indexed by select column: 0 is ID_PETICAO, 1 is N_EXECUCAO,
		// 2 is VL_TOTAL.
		Vector qry = acesso.getVector(sql);
		// Exibe a quantidade de registros encontrados
		addLogRow(">> REGISTRO 00 - "+qry.size());

		try {

			// Opened with append=true, so this record's lines follow whatever earlier record
			// methods or earlier runs wrote.
			FileOutputStream fos = new FileOutputStream(imprime(), true);
			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {
				lin = (Object[]) qry.get(i);

				// Execution first, then petition: execution 15 on petition 42 gives "15-42",
				// written as DA-P15-42.
				String ref_divida = lin[1]+"-"+lin[0];

				// Record type "00" heads the line; all the other writers use the same bracketed
				// type-and-reference prefix.
				p.print(Inicial()+"00" + Final());

				p.print(Inicial() + Util.Texto.alinharEsquerda("DA-P"+ref_divida, 20) + Final());

				// NUMERO EXECUCAO
				p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[1])), 7) + Final());

				// ANO EXERCICIO
				String exercicio = Util.extrairStr(Global.id_exercicio);
				// Here the opening bracket sits inside the text given to alinharEsquerda, so the
				// width of 5 covers the bracket as well as the year.
				p.print(Util.Texto.alinharEsquerda(Inicial() + exercicio, 5) + Final());

				// Fixed codes follow ("001", then type "1"). The trailing date, document type,
				// description and balance fields are written as empty brackets with only their
				// widths.
				p.print(Util.Texto.alinharEsquerda(Inicial() + "001", 4) + Final());

				// TIPO(1-Fiscal/2-Ativa)
				p.print(Util.Texto.alinharEsquerda(Inicial() + "1", 2) + Final());

				// VALOR TOTAL
				p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-  /\\", Util.extrairStr(lin[2])),15) + Final());
				
				// NOME DO ORGAO
				p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(this.orgao), 101) + Final());				
				
				// NUMERO OAB
				p.print(Util.Texto.alinharEsquerda(Inicial() + this.numOAB, 8) + Final());
				
				// UF
				p.print(Util.Texto.alinharEsquerda(Inicial() + this.uf, 3) + Final());
				
				// ADVOGADO RESPONSAVEL
				p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(this.advogado), 101) + Final());
				
				// DATA EMISSAO DO DOCUMENTO
				p.print(Util.Texto.alinharEsquerda(Inicial(), 8) + Final());
				
				// TIPO DOCUMENTO
				p.print(Util.Texto.alinharEsquerda(Inicial(), 3) + Final());
				
				// DESCRICAO DO TIPO DE DOCUMENTO
				p.print(Util.Texto.alinharEsquerda(Inicial(), 101) + Final());					
				
				// SALDO DA INICIAL
				p.print(Util.Texto.alinharEsquerda(Inicial(), 21) + Final());
				
				// Ends the record line with the platform line separator.
				p.println("");

			}
			// Closing flushes the PrintWriter buffer; the lines are only sure to reach the file
			// once this runs.
			p.close();
		} catch (Exception e) {
			// Shows the error to the user, then rethrows so the caller's export sequence stops.
			Util.mensagemErro(""+e);
			throw new RuntimeException(e);
		}

	}


	public void Registro02(String peticao) {
		

		// Same petition rows as record 00 but without the total, producing one record-02 line per
		// row.
		String sql = " SELECT DISTINCT DP.ID_PETICAO, DP.N_EXECUCAO FROM "+
					 " DIVIDA_PETICAO DP"+
					 " WHERE DP.ID_PETICAO = "+idPeticao(peticao)+
					 " ORDER BY DP.ID_PETICAO, DP.N_EXECUCAO ";
		Vector qry = acesso.getVector(sql);
		// Exibe a quantidade de registros encontrados
		addLogRow(">> REGISTRO 02 - "+qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);
			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			for (int i = 0; i < qry.size(); i++) {
				lin = (Object[]) qry.get(i);

				String ref_divida = lin[1]+"-"+lin[0];

				p.print(Inicial()+"02" + Final());

				p.print(Inicial() + Util.Texto.alinharEsquerda("DA-P"+ref_divida, 20) + Final());

				// NUMERO EXECUCAO
				p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[1])), 7) + Final());

				// ANO EXERCICIO
				String exercicio = Util.extrairStr(Global.id_exercicio);
				// After the year come two constant fund codes, each passed to strZero with length
				// 6, and a filler of width 362.
				p.print(Util.Texto.alinharEsquerda(Inicial() + exercicio, 5) + Final());

				// FONTE DE RECURSO CREDITO INICIAL
				p.print(Util.Texto.alinharEsquerda(Inicial() + Util.Texto.strZero("1116", 6), 7) + Final());

				// FONTE DE RECURSO SALDO
				p.print(Util.Texto.alinharEsquerda(Inicial() + Util.Texto.strZero("6017", 6), 7) + Final());

				// FILLER
				p.print(Util.Texto.alinharEsquerda(Inicial(), 362) + Final());

				// One line per query row.
				p.println("");

			}
			p.close();

		} catch (Exception e) {
			Util.mensagemErro(""+e);
			throw new RuntimeException(e);
		}

	}

	
	public void Registro04(String peticao) {
		

		// Joins every certificate of the petition, so record 04 gets one line per certificate. The
		// date is formatted YYYYMMDD in SQL and written as that text.
		String sql = " SELECT DISTINCT DP.ID_PETICAO, DP.N_EXECUCAO, DC.ID_CERTIDAO, DC.VL_TOTAL, to_char(DC.DT_CERTIDAO, 'YYYYMMDD') AS DT_CERTIDAO FROM "+
					 " DIVIDA_PETICAO DP"+
					 " INNER JOIN DIVIDA_CERTIDAO DC on (DC.ID_PETICAO = DP.ID_PETICAO)"+
					 " WHERE DP.ID_PETICAO = "+idPeticao(peticao)+
					 " ORDER BY DP.ID_PETICAO, DP.N_EXECUCAO ";
		Vector qry = acesso.getVector(sql);
		// Exibe a quantidade de registros encontrados
		addLogRow(">> REGISTRO 04 - "+qry.size());

		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);
			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			// Per-call sequence starting at 1 that numbers the certificates within this petition.
			int qtd_linha = 1;
			
			for (int i = 0; i < qry.size(); i++) {
				lin = (Object[]) qry.get(i);

				// The inscription number reuses this reference plus the counter: the third
				// certificate of execution 15 on petition 42 becomes DA-P15-42-3.
				String ref_divida = lin[1]+"-"+lin[0];

				p.print(Inicial()+"04" + Final());

				p.print(Inicial() + Util.Texto.alinharEsquerda("DA-P"+ref_divida, 20) + Final());

				// NUMERO EXECUCAO
				p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[1])), 7) + Final());

				// ANO EXERCICIO
				String exercicio = Util.extrairStr(Global.id_exercicio);
				p.print(Util.Texto.alinharEsquerda(Inicial() + exercicio, 5) + Final());

				// TIPO DE RECEITA [RECEITA PROPRIA]
				p.print(Util.Texto.alinharEsquerda(Inicial() + "1", 2) + Final());
				
				// VALOR DO DOCUMENTO
				p.print(Inicial() + Util.Texto.strZero(Util.desmascarar(".-  /\\", Util.extrairStr(lin[3])), 15) + Final());
				
				// NUMERO INSCRICAO
				p.print(Inicial() + Util.Texto.alinharEsquerda("DA-P"+ref_divida+"-"+qtd_linha, 20) + Final());
				
				// DATA INSCRICAO
				p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[4])), 9) + Final());
				
				// FILLER
				p.print(Util.Texto.alinharEsquerda(Inicial(), 326) + Final());

				p.println("");
				
				// Incremented after the line is written so the first certificate gets suffix 1.
				qtd_linha ++;

			}
			p.close();

		} catch (Exception e) {
			Util.mensagemErro(""+e);
			throw new RuntimeException(e);
		}

	}	
	
	
	
	
	
	public void Registro06(String peticao) {
		

		// The property address comes through D.ID_IMOVEL. CASE maps an empty street name to null,
		// so the "SEM LOGRADOURO" branch below handles it. LIMIT 1 keeps at most one row, so at
		// most one record-06 line is written.
		String sql = "\n select DISTINCT PE.ID_PETICAO AS PETICAO, PE.N_EXECUCAO AS N_EXECUCAO, P.NOME,\n"+
					"CASE L.NOME WHEN '' THEN null \n"+
                    "ELSE L.NOME END, \n"+
                    "CASE I.NR_IMOVEL WHEN NULL THEN '0' \n"+
                    "ELSE I.NR_IMOVEL END, \n"+
                    "P.RG, P.CPF_CNPJ, I.COMPLEMENTO, B.NOME, I.CEP \n"+
                    "FROM DIVIDA D\n"+
                    "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"+
                    "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"+
                    "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"+
                    "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"+
                    "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"+
                    "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\n"+
                    "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDPA.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDPA.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"+
                    "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL\n"+
                    "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"+
                    "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"+
                    "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"+
                    "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"+
                    "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"+
                    "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"+                  
                    "where PE.ID_PETICAO = "+idPeticao(peticao)+"\n"+
                    "order by PETICAO, N_EXECUCAO \n"+
                    "limit 1";
		// Columns 3 (street), 4 (number), 7 (complement) and 8 (neighbourhood) are read by
		// position; 5, 6 and 9 are selected but not written.
		Vector qry = acesso.getVector(sql);
		// Exibe a quantidade de registros encontrados
		addLogRow(">> REGISTRO 06 - "+qry.size());
		
		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);
			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;
						 

				for (int i = 0; i < qry.size(); i++) {
					lin = (Object[]) qry.get(i);
	
					// Same execution-petition reference as the other records, taken from the
					// petition columns of this query.
					String ref_divida = lin[1]+"-"+lin[0];

					p.print(Inicial()+"06" + Final());
	
					p.print(Inicial() + Util.Texto.alinharEsquerda("DA-P"+ref_divida, 20) + Final());
	
					// NUMERO EXECUCAO
					p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[1])), 7) + Final());
	
					// ANO EXERCICIO
					String exercicio = Util.extrairStr(Global.id_exercicio);
					p.print(Util.Texto.alinharEsquerda(Inicial() + exercicio, 5) + Final());
	
					// The constant "1" is followed by street and neighbourhood text; a null in
					// either writes a fixed placeholder instead. City code, UF and CEP are then
					// written as fixed constants, not from the row.
					p.print(Util.Texto.alinharEsquerda(Inicial() + "1", 2) + Final());
	
					// ENDERECO
					if (lin[3] == null)
						p.print(Util.Texto.alinharEsquerda(Inicial() + "SEM LOGRADOURO", 101) + Final());
					else
						p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[3])).trim(), 101) + Final());
	
					// NUMERO IMOVEL
					p.print(Util.Texto.alinharEsquerda(Inicial() + Util.extrairStr(lin[4]), 21) + Final());
	
					// COMPLEMENTO
					p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[7])).trim(), 51) + Final());
	
					// BAIRRO
					if (lin[8] == null)
						p.print(Util.Texto.alinharEsquerda(Inicial() + "SEM BAIRRO", 31) + Final());
					else
						p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[8])).trim(), 31) + Final());
	
					// CODIGO CIDADE
					p.print(Util.Texto.alinharEsquerda(Inicial()+"5425", 5) + Final());
	
					// UF
					p.print(Util.Texto.alinharEsquerda(Inicial()+"SP", 3) + Final());
					
					// CEP
					p.print(Util.Texto.alinharEsquerda(Inicial() + "13720000", 9) + Final());
					
					// FILLER
					p.print(Util.Texto.alinharEsquerda(Inicial() , 147) + Final());				
					
	
					// At most one line is written, because of LIMIT 1.
					p.println("");
	
				}				
 

			p.close();

		} catch (Exception e) {
			// Shows the error to the user and rethrows so the caller stops.
			Util.mensagemErro(""+e);
			throw new RuntimeException(e);
		}

	}
	
	
	// PESSOA RESPONSAVEL
	public void Registro10(String peticao) {
		
		// CASE turns an RG that is empty or '0' into null, so the writer below treats both as an
		// unidentified document. LIMIT 1 keeps only the first debtor after ordering.
		String sql = "\n select DISTINCT DP.ID_PETICAO AS PETICAO, DP.N_EXECUCAO AS N_EXECUCAO, P.NOME, CASE P.RG WHEN '' THEN null "+
                    "          WHEN '0' THEN null ELSE P.RG END \n"+
                    " from DIVIDA_PETICAO DP \n"+
                    " inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DP.ID_PETICAO   \n"+
                    " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA  \n"+
                    " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA  \n"+
                    " where DP.ID_PETICAO = "+idPeticao(peticao)+"\n"+
                    " order by   PETICAO, N_EXECUCAO \n"+
                    " limit 1";
		
		// Column 2 is the person's name and column 3 the cleaned RG.
		Vector qry = acesso.getVector(sql);
		// Exibe a quantidade de registros encontrados
		addLogRow(">> REGISTRO 10 - "+qry.size());

		try {
			int tipo_documento = 0;
			
			FileOutputStream fos = new FileOutputStream(imprime(), true);
			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

			// With LIMIT 1 this loop runs at most once.
			for (int i = 0; i < qry.size(); i++) {
				lin = (Object[]) qry.get(i);

				String ref_divida = lin[1]+"-"+lin[0];

				p.print(Inicial()+"10" + Final());

				p.print(Inicial() + Util.Texto.alinharEsquerda("DA-P"+ref_divida, 20) + Final());

				// NUMERO EXECUCAO
				p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[1])), 7) + Final());

				// ANO EXERCICIO
				String exercicio = Util.extrairStr(Global.id_exercicio);
				// The counter field uses i+1 passed to strZero with length 5; with a single row it
				// is built from 1.
				p.print(Util.Texto.alinharEsquerda(Inicial() + exercicio, 5) + Final());

				// CONTADOR
				p.print(Util.Texto.alinharEsquerda(Inicial() + Util.Texto.strZero(i+1, 5), 6) + Final());

				// NOME RESPONSAVEL
				p.print(Util.Texto.alinharEsquerda(Inicial() + Util.extrairStr(lin[2]), 101) + Final());

				// TIPO DOCUMENTO RESPONSAVEL
				if (lin[3] == null) {
					// TIPO DOCUMENTO [NAO IDENTIFICADO]
					p.print(Util.Texto.alinharEsquerda(Inicial() + "0", 2) + Final());
					// The empty 15-wide field keeps the line the same length as the RG branch, so
					// later fields stay in their columns.
					p.print(Util.Texto.alinharEsquerda(Inicial(), 15) + Final());
				}
				else {
					// Type "1" marks that an RG follows. The RG is passed through desmascarar with
					// the punctuation characters before being written.
					p.print(Util.Texto.alinharEsquerda(Inicial() + "1", 2) + Final());
					
					// RG
					p.print(Util.Texto.alinharEsquerda(Inicial() + Util.desmascarar(".-  /\\", Util.extrairStr(lin[3])), 15) + Final());
				}

				
				// TIPO DOCUMENTO CONTRIBUINTE
				p.print(Util.Texto.alinharEsquerda(Inicial() + "0", 2) + Final());
				
				// CONTRIBUINTE
				p.print(Util.Texto.alinharEsquerda(Inicial(), 15) + Final());
								
				// FILLER
				p.print(Util.Texto.alinharEsquerda(Inicial(),  231) + Final());

				// One line per query row.
				p.println("");
			}
			// Closing flushes the buffered line to EXPREF.txt.
			p.close();
			

		} catch (Exception e) {
			// Unlike the other writers, no message box is shown; the exception is only rethrown as
			// a RuntimeException.
			throw new RuntimeException(e);
		}

	}	

	
	
	
	
	
	// ENDERECO DE COBRANCA
	public void Registro12(String peticao) {
		
		// Same shape as the record-06 query, but the address comes through D.ID_IMOVEL_cobranca.
		// The DDIP join is keyed on DI rather than DDPA. LIMIT 1 again allows at most one line.
		String sql = "\n select DISTINCT PE.ID_PETICAO AS PETICAO, PE.N_EXECUCAO AS N_EXECUCAO, P.NOME, \n"+
                    "CASE L.NOME WHEN '' THEN null \n"+
                    "ELSE L.NOME END, \n"+
                    "CASE I.NR_IMOVEL WHEN NULL THEN '0' \n"+
                    "ELSE I.NR_IMOVEL END, \n"+
                    "P.RG, P.CPF_CNPJ, I.COMPLEMENTO, B.NOME, I.CEP\n"+
                    "FROM DIVIDA D\n"+
                    "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"+
                    "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"+
                    "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"+
                    "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"+
                    "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO \n"+
                    "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDPA ON DDPA.ID_DIVIDA = D.ID_DIVIDA AND DDPA.DT_TERMINO IS NULL\n"+
                    "LEFT JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DI.ID_DIVIDA AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM\n"+
                    "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL_cobranca\n"+
                    "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"+
                    "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE \n"+
                    "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE \n"+
                    "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"+
                    "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"+
                    "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"+                    
                    "where PE.ID_PETICAO = "+idPeticao(peticao)+"\n"+
                    " order by   PETICAO, N_EXECUCAO \n"+
                    "limit 1";
		// Column positions match Registro06: 3 street, 4 number, 7 complement, 8 neighbourhood.
		Vector qry = acesso.getVector(sql);
		// Exibe a quantidade de registros encontrados
		addLogRow(">> REGISTRO 12 - "+qry.size());
		
		try {

			FileOutputStream fos = new FileOutputStream(imprime(), true);
			PrintWriter p = new PrintWriter(fos);

			Object[] lin = null;

				for (int i = 0; i < qry.size(); i++) {
					lin = (Object[]) qry.get(i);
	
					String ref_divida = lin[1]+"-"+lin[0];

					p.print(Inicial()+"12" + Final());
	
					p.print(Inicial() + Util.Texto.alinharEsquerda("DA-P"+ref_divida, 20) + Final());
	
					// NUMERO EXECUCAO
					p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[1])), 7) + Final());
	
					// ANO EXERCICIO
					String exercicio = Util.extrairStr(Global.id_exercicio);
					// Unlike record 06, record 12 inserts a counter after the year. Its filler is
					// 140 wide instead of 147.
					p.print(Util.Texto.alinharEsquerda(Inicial() + exercicio, 5) + Final());
	
					// CONTADOR
					p.print(Util.Texto.alinharEsquerda(Inicial() + Util.Texto.strZero(i+1, 5), 6) + Final());
					
					// Address fields follow, with the same null placeholders and fixed city, UF
					// and CEP constants as record 06.
					p.print(Util.Texto.alinharEsquerda(Inicial() + "1", 2) + Final());
	
					// ENDERECO
					if (lin[3] == null)
						p.print(Util.Texto.alinharEsquerda(Inicial() + "SEM LOGRADOURO", 101) + Final());
					else
						p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[3])).trim(), 101) + Final());
	
					// NUMERO IMOVEL
					p.print(Util.Texto.alinharEsquerda(Inicial() + Util.extrairStr(lin[4]), 21) + Final());
	
					// COMPLEMENTO
					p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[7])).trim(), 51) + Final());
	
					// BAIRRO
					if (lin[8] == null)
						p.print(Util.Texto.alinharEsquerda(Inicial() + "SEM BAIRRO", 31) + Final());
					else
						p.print(Util.Texto.alinharEsquerda(Inicial() + Funcao.tiraAcento(Util.extrairStr(lin[8])).trim(), 31) + Final());
	
					// CODIGO CIDADE
					p.print(Util.Texto.alinharEsquerda(Inicial()+"5425", 5) + Final());
	
					// UF
					p.print(Util.Texto.alinharEsquerda(Inicial()+"SP", 3) + Final());
					
					// CEP
					p.print(Util.Texto.alinharEsquerda(Inicial() + "13720000", 9) + Final());
					
					// FILLER
					p.print(Util.Texto.alinharEsquerda(Inicial() , 140) + Final());				
										
					
					// At most one line, because of LIMIT 1.
					p.println("");
	
				}				
 

			p.close();

		} catch (Exception e) {Util.mensagemErro(""+e);
			// Shows the error to the user and rethrows so the caller stops.
			throw new RuntimeException(e);
		}

	}
	
	

	/**
	 * Trims the text and parses it as a long, so " 0042 " becomes "42". Text that is not a number
	 * throws NumberFormatException before any query is built.
	 */
	private String idPeticao(String peticao) {
		return String.valueOf(Long.parseLong(peticao.trim()));
	}

	/**
	 * Opening delimiter written before every field of every record.
	 */
	private String Inicial() {
		return "[";

	}

	/**
	 * Closing delimiter written after every field.
	 */
	private String Final() {
		return "]";

	}

	/**
	 * Builds the path from caminho plus "/EXPREF.txt". Every record writer opens this file in
	 * append mode, so nothing here truncates earlier content.
	 */
	public File imprime() {
		File file = new File(caminho + "/EXPREF.txt");
		return file;
	}

}
