/*
 * Turns short code strings into fixed descriptive text through two lookups that are independent of
 * each other, one per table of codes. Each lookup compares the given code against string literals
 * in an exact, case-sensitive switch. It returns the matching literal at once, or the text
 * "Desconhecido" when nothing matches. Neither method reads or writes any shared state, so they
 * can be called in any order, any number of times. Callers that cut codes out of fixed-width text
 * must pass exactly two characters, keeping any leading zero, because "2" and "02" are different
 * keys here.
 */
package pelvimex.ExportarArquivo;

/**
 * Has no fields and only static methods, so it never needs an instance. The two tables don't refer
 * to each other: a code may appear in one and not the other, as "01" does, or carry different text
 * in each, as "02" does.
 */
public class MotivoRetornoRemessa {

	/**
	 * Looks up cod in the first table and returns its description, or the default text when cod
	 * has no case. A null cod throws NullPointerException at the switch, because a Java switch on
	 * a String calls methods on it. An empty string, a one-character "2" or a padded " 02" matches
	 * no case and returns the default.
	 */
	public static String buscarRetorno(String cod) {
		// Default result; it survives only when no case below matches. A caller can compare
		// against this literal to spot an unlisted code.
		String motivo = "Desconhecido";
		// A String switch matches by equals, so comparison is exact and case-sensitive, and no
		// trimming or zero-padding is applied to cod first.
		switch(cod) {
			// Each case assigns and returns in the same statement list, so no case falls through
			// into the next. The first table has no "01": buscarRetorno("01") returns the default,
			// while buscarRetornoDetalhe("01") finds a description.
			case "02": motivo = "Entrada Confirmada"; return motivo;
			case "03": motivo = "Entrada Rejeitada"; return motivo;
			case "04": motivo = "Transfer\u00c3\u00aancia de Carteira/Entrada"; return motivo;
			case "05": motivo = "Transfer\u00c3\u00aancia de Carteira/Baixa"; return motivo;
			case "06": motivo = "Liquida\u00c3\u00a7\u00c3\u00a3o"; return motivo;
			case "07": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Recebimento da Instru\u00c3\u00a7\u00c3\u00a3o de Desconto"; return motivo;
			case "08": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Recebimento do Cancelamento do Desconto"; return motivo;
			case "09": motivo = "Baixa"; return motivo;
			// No case exists for "10", so buscarRetorno("10") matches nothing between "09" and
			// "11" and returns the default, not a neighbouring description.
			case "11": motivo = "T\u00c3\u00adtulos em Carteira"; return motivo;
			case "12": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o Recebimento Instru\u00c3\u00a7\u00c3\u00a3o de Abatimento"; return motivo;
			case "13": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o Recebimento Instru\u00c3\u00a7\u00c3\u00a3o de Cancelamento Abatimento"; return motivo;
			case "14": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o Recebimento Instru\u00c3\u00a7\u00c3\u00a3o Altera\u00c3\u00a7\u00c3\u00a3o de Vencimento"; return motivo;
			case "15": motivo = "Franco de Pagamento"; return motivo;
			// "16" is another gap in this table. A lookup of "16" returns the default even though
			// "15" and "17" both have text.
			case "17": motivo = "Liquida\u00c3\u00a7\u00c3\u00a3o Ap\u00c3\u00b3s Baixa ou Liquida\u00c3\u00a7\u00c3\u00a3o T\u00c3\u00adtulo N\u00c3\u00a3o Registrado"; return motivo;
			// "18" has no case either, so the keys jump from "17" to "19" here.
			case "19": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o Recebimento Instru\u00c3\u00a7\u00c3\u00a3o de Protesto"; return motivo;
			case "20": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o Recebimento Instru\u00c3\u00a7\u00c3\u00a3o de Susta\u00c3\u00a7\u00c3\u00a3o/Cancelamento de Protesto"; return motivo;
			// Both "21" and "22" are missing, so the keys jump from "20" to "23". Either input
			// returns the default.
			case "23": motivo = "Remessa a Cart\u00c3\u00b3rio (Aponte em Cart\u00c3\u00b3rio)"; return motivo;
			case "24": motivo = "Retirada de Cart\u00c3\u00b3rio e Manuten\u00c3\u00a7\u00c3\u00a3o em Carteira"; return motivo;
			case "25": motivo = "Protestado e Baixado (Baixa por Ter Sido Protestado)"; return motivo;
			case "26": motivo = "Instru\u00c3\u00a7\u00c3\u00a3o Rejeitada"; return motivo;
			case "27": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Pedido de Altera\u00c3\u00a7\u00c3\u00a3o de Outros Dados"; return motivo;
			case "28": motivo = "D\u00c3\u00a9bito de Tarifas/Custas"; return motivo;
			case "29": motivo = "Ocorr\u00c3\u00aancias do Pagador"; return motivo;
			case "30": motivo = "Altera\u00c3\u00a7\u00c3\u00a3o de Dados Rejeitada"; return motivo;
			// "31" and "32" have no case, so the keys jump from "30" to "33".
			case "33": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o da Altera\u00c3\u00a7\u00c3\u00a3o dos Dados do Rateio de Cr\u00c3\u00a9dito"; return motivo;
			case "34": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Cancelamento dos Dados do Rateio de Cr\u00c3\u00a9dito"; return motivo;
			case "35": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Desagendamento do D\u00c3\u00a9bito Autom\u00c3\u00a1tico"; return motivo;
			case "36": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o de envio de e-mail/SMS"; return motivo;
			case "37": motivo = "Envio de e-mail/SMS rejeitado"; return motivo;
			case "38": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o de altera\u00c3\u00a7\u00c3\u00a3o do Prazo Limite de Recebimento"; return motivo;
			case "39": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o de Dispensa de Prazo Limite de Recebimento"; return motivo;
			case "40": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o da altera\u00c3\u00a7\u00c3\u00a3o do n\u00c3\u00bamero do t\u00c3\u00adtulo dado pelo Benefici\u00c3\u00a1rio"; return motivo;
			case "41": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o da altera\u00c3\u00a7\u00c3\u00a3o do n\u00c3\u00bamero controle do Participante"; return motivo;
			case "42": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o da altera\u00c3\u00a7\u00c3\u00a3o dos dados do Pagador"; return motivo;
			case "43": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o da altera\u00c3\u00a7\u00c3\u00a3o dos dados do Sacador/Avalista"; return motivo;
			case "44": motivo = "T\u00c3\u00adtulo pago com cheque devolvido"; return motivo;
			case "45": motivo = "T\u00c3\u00adtulo pago com cheque compensado"; return motivo;
			case "46": motivo = "Instru\u00c3\u00a7\u00c3\u00a3o para cancelar protesto confirmada"; return motivo;
			case "47": motivo = "Instru\u00c3\u00a7\u00c3\u00a3o para protesto para fins falimentares confirmada"; return motivo;
			case "48": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o de instru\u00c3\u00a7\u00c3\u00a3o de transfer\u00c3\u00aancia de carteira/modalidade de cobran\u00c3\u00a7a"; return motivo;
			case "49": motivo = "Altera\u00c3\u00a7\u00c3\u00a3o de contrato de cobran\u00c3\u00a7a"; return motivo;
			case "50": motivo = "T\u00c3\u00adtulo pago com cheque pendente de liquida\u00c3\u00a7\u00c3\u00a3o"; return motivo;
			case "51": motivo = "T\u00c3\u00adtulo DDA reconhecido pelo Pagador"; return motivo;
			case "52": motivo = "T\u00c3\u00adtulo DDA n\u00c3\u00a3o reconhecido pelo Pagador"; return motivo;
			case "53": motivo = "T\u00c3\u00adtulo DDA recusado pela CIP"; return motivo;
			case "54": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o da Instru\u00c3\u00a7\u00c3\u00a3o de Baixa de T\u00c3\u00adtulo Negativado sem Protesto"; return motivo;
			case "55": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o de Pedido de Dispensa de Multa"; return motivo;
			case "56": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Pedido de Cobran\u00c3\u00a7a de Multa"; return motivo;
			case "57": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Pedido de Altera\u00c3\u00a7\u00c3\u00a3o de Cobran\u00c3\u00a7a de Juros"; return motivo;
			case "58": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Pedido de Altera\u00c3\u00a7\u00c3\u00a3o do Valor/Data de Desconto"; return motivo;
			case "59": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Pedido de Altera\u00c3\u00a7\u00c3\u00a3o do Benefici\u00c3\u00a1rio do T\u00c3\u00adtulo"; return motivo;
			case "60": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o do Pedido de Dispensa de Juros de Mora"; return motivo;
			case "61": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o de Altera\u00c3\u00a7\u00c3\u00a3o do Valor Nominal do T\u00c3\u00adtulo"; return motivo;
			// "62" is the only gap in the upper range of this table. Every code from "33" to "61",
			// and "63" to "65", has its own text.
			case "63": motivo = "T\u00c3\u00adtulo Sustado Judicialmente"; return motivo;
			case "64": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o de altera\u00c3\u00a7\u00c3\u00a3o do valor m\u00c3\u00adnimo/percentual"; return motivo;
			// "65" is the highest key here. Any larger code, such as "66" or "99", and any code
			// with a letter, such as "A1", returns the default.
			case "65": motivo = "Confirma\u00c3\u00a7\u00c3\u00a3o de altera\u00c3\u00a7\u00c3\u00a3o do valor m\u00c3\u00a1ximo/percentual"; return motivo;
			
		}
		// Reached only when no case matched, because every case returns on its own. The value is
		// still the initial default at this point.
		return motivo;
	}
	
	
	/**
	 * Looks up cod in the second table by the same rules as buscarRetorno: a null cod throws
	 * NullPointerException at the switch, and matching is exact and case-sensitive. This table
	 * covers every two-digit numeric code from "01" to "99", then "A1" to "A9" and "B1" to "B4".
	 * So "00", "A0", "B5" or a lowercase "a1" all return the default.
	 */
	public static String buscarRetornoDetalhe(String cod) {
		// Same default literal as the first table. A caller that gets "Desconhecido" back can't
		// tell from the result alone which table it came from, or whether the input was empty,
		// padded or unknown.
		String motivo = "Desconhecido";
		// Cases are checked by exact string equality. Order among them does not matter, because
		// the keys are distinct and each case returns at once.
		switch(cod) {
			// Numeric keys in this table run without gaps from here to "99". Among all-digit
			// two-character inputs, only "00" falls through to the default.
			case "01": motivo = "C\u00c3\u00b3digo do Banco Inv\u00c3\u00a1lido"; return motivo;
			case "02": motivo = "C\u00c3\u00b3digo do Registro Detalhe Inv\u00c3\u00a1lido"; return motivo;
			case "03": motivo = "C\u00c3\u00b3digo do Segmento Inv\u00c3\u00a1lido"; return motivo;
			case "04": motivo = "C\u00c3\u00b3digo de Movimento N\u00c3\u00a3o Permitido para Carteira"; return motivo;
			case "05": motivo = "C\u00c3\u00b3digo de Movimento Inv\u00c3\u00a1lido"; return motivo;
			case "06": motivo = "Tipo/N\u00c3\u00bamero de Inscri\u00c3\u00a7\u00c3\u00a3o do Benefici\u00c3\u00a1rio Inv\u00c3\u00a1lidos"; return motivo;
			case "07": motivo = "Ag\u00c3\u00aancia/Conta/DV Inv\u00c3\u00a1lido"; return motivo;
			case "08": motivo = "Nosso N\u00c3\u00bamero Inv\u00c3\u00a1lido"; return motivo;
			case "09": motivo = "Nosso N\u00c3\u00bamero Duplicado"; return motivo;
			case "10": motivo = "Carteira Inv\u00c3\u00a1lida"; return motivo;
			case "11": motivo = "Forma de Cadastramento do T\u00c3\u00adtulo Inv\u00c3\u00a1lido"; return motivo;
			case "12": motivo = "Tipo de Documento Inv\u00c3\u00a1lido"; return motivo;
			case "13": motivo = "Identifica\u00c3\u00a7\u00c3\u00a3o da Emiss\u00c3\u00a3o do Boleto de Pagamento Inv\u00c3\u00a1lida"; return motivo;
			case "14": motivo = "Identifica\u00c3\u00a7\u00c3\u00a3o da Distribui\u00c3\u00a7\u00c3\u00a3o do Boleto de Pagamento Inv\u00c3\u00a1lida"; return motivo;
			case "15": motivo = "Caracter\u00c3\u00adsticas da Cobran\u00c3\u00a7a Incompat\u00c3\u00adveis"; return motivo;
			case "16": motivo = "Data de Vencimento Inv\u00c3\u00a1lida"; return motivo;
			case "17": motivo = "Data de Vencimento Anterior a Data de Emiss\u00c3\u00a3o"; return motivo;
			case "18": motivo = "Vencimento Fora do Prazo de Opera\u00c3\u00a7\u00c3\u00a3o"; return motivo;
			case "19": motivo = "T\u00c3\u00adtulo a Cargo de Bancos Correspondentes com Vencimento Inferior a XX Dias"; return motivo;
			case "20": motivo = "Valor do T\u00c3\u00adtulo Inv\u00c3\u00a1lido"; return motivo;
			case "21": motivo = "Esp\u00c3\u00a9cie do T\u00c3\u00adtulo Inv\u00c3\u00a1lida"; return motivo;
			case "22": motivo = "Esp\u00c3\u00a9cie do T\u00c3\u00adtulo N\u00c3\u00a3o Permitida para a Carteira"; return motivo;
			case "23": motivo = "Aceite Inv\u00c3\u00a1lido"; return motivo;
			case "24": motivo = "Data da Emiss\u00c3\u00a3o Inv\u00c3\u00a1lida"; return motivo;
			case "25": motivo = "Data da Emiss\u00c3\u00a3o Posterior a Data de Entrada"; return motivo;
			case "26": motivo = "C\u00c3\u00b3digo de Juros de Mora Inv\u00c3\u00a1lido"; return motivo;
			case "27": motivo = "Valor/Taxa de Juros de Mora Inv\u00c3\u00a1lido"; return motivo;
			case "28": motivo = "C\u00c3\u00b3digo do Desconto Inv\u00c3\u00a1lido"; return motivo;
			case "29": motivo = "Valor do Desconto Maior ou Igual ao Valor do T\u00c3\u00adtulo"; return motivo;
			case "30": motivo = "Desconto a Conceder N\u00c3\u00a3o Confere"; return motivo;
			case "31": motivo = "Concess\u00c3\u00a3o de Desconto - J\u00c3\u00a1 Existe Desconto Anterior"; return motivo;
			case "32": motivo = "Valor do IOF Inv\u00c3\u00a1lido"; return motivo;
			case "33": motivo = "Valor do Abatimento Inv\u00c3\u00a1lido"; return motivo;
			case "34": motivo = "Valor do Abatimento Maior ou Igual ao Valor do T\u00c3\u00adtulo"; return motivo;
			case "35": motivo = "Valor a Conceder N\u00c3\u00a3o Confere"; return motivo;
			case "36": motivo = "Concess\u00c3\u00a3o de Abatimento - J\u00c3\u00a1 Existe Abatimento Anterior"; return motivo;
			case "37": motivo = "C\u00c3\u00b3digo para Protesto Inv\u00c3\u00a1lido"; return motivo;
			case "38": motivo = "Prazo para Protesto Inv\u00c3\u00a1lido"; return motivo;
			case "39": motivo = "Pedido de Protesto N\u00c3\u00a3o Permitido para o T\u00c3\u00adtulo"; return motivo;
			case "40": motivo = "T\u00c3\u00adtulo com Ordem de Protesto Emitida"; return motivo;
			case "41": motivo = "Pedido de Cancelamento/Susta\u00c3\u00a7\u00c3\u00a3o para T\u00c3\u00adtulos sem Instru\u00c3\u00a7\u00c3\u00a3o de Protesto"; return motivo;
			case "42": motivo = "C\u00c3\u00b3digo para Baixa/Devolu\u00c3\u00a7\u00c3\u00a3o Inv\u00c3\u00a1lido"; return motivo;
			case "43": motivo = "Prazo para Baixa/Devolu\u00c3\u00a7\u00c3\u00a3o Inv\u00c3\u00a1lido"; return motivo;
			case "44": motivo = "C\u00c3\u00b3digo da Moeda Inv\u00c3\u00a1lido"; return motivo;
			case "45": motivo = "Nome do Pagador N\u00c3\u00a3o Informado"; return motivo;
			case "46": motivo = "Tipo/N\u00c3\u00bamero de Inscri\u00c3\u00a7\u00c3\u00a3o do Pagador Inv\u00c3\u00a1lidos"; return motivo;
			case "47": motivo = "Endere\u00c3\u00a7o do Pagador N\u00c3\u00a3o Informado"; return motivo;
			// Cases run in order of their codes. To add one, insert a case with a distinct string
			// key; a duplicate key in a String switch won't compile.
			case "48": motivo = "CEP Inv\u00c3\u00a1lido"; return motivo;
			case "49": motivo = "CEP Sem Pra\u00c3\u00a7a de Cobran\u00c3\u00a7a (N\u00c3\u00a3o Localizado)"; return motivo;
			case "50": motivo = "CEP Referente a um Banco Correspondente"; return motivo;
			case "51": motivo = "CEP incompat\u00c3\u00advel com a Unidade da Federa\u00c3\u00a7\u00c3\u00a3o"; return motivo;
			case "52": motivo = "Unidade da Federa\u00c3\u00a7\u00c3\u00a3o Inv\u00c3\u00a1lida"; return motivo;
			case "53": motivo = "Tipo/N\u00c3\u00bamero de Inscri\u00c3\u00a7\u00c3\u00a3o do Sacador/Avalista Inv\u00c3\u00a1lidos"; return motivo;
			case "54": motivo = "Sacador/Avalista N\u00c3\u00a3o Informado"; return motivo;
			case "55": motivo = "Nosso n\u00c3\u00bamero no Banco Correspondente N\u00c3\u00a3o Informado"; return motivo;
			case "56": motivo = "C\u00c3\u00b3digo do Banco Correspondente N\u00c3\u00a3o Informado"; return motivo;
			case "57": motivo = "C\u00c3\u00b3digo da Multa Inv\u00c3\u00a1lido"; return motivo;
			case "58": motivo = "Data da Multa Inv\u00c3\u00a1lida"; return motivo;
			case "59": motivo = "Valor/Percentual da Multa Inv\u00c3\u00a1lido"; return motivo;
			case "60": motivo = "Movimento para T\u00c3\u00adtulo N\u00c3\u00a3o Cadastrado"; return motivo;
			case "61": motivo = "Altera\u00c3\u00a7\u00c3\u00a3o da Ag\u00c3\u00aancia Cobradora/DV Inv\u00c3\u00a1lida"; return motivo;
			case "62": motivo = "Tipo de Impress\u00c3\u00a3o Inv\u00c3\u00a1lido"; return motivo;
			case "63": motivo = "Entrada para T\u00c3\u00adtulo j\u00c3\u00a1 Cadastrado"; return motivo;
			case "64": motivo = "N\u00c3\u00bamero da Linha Inv\u00c3\u00a1lido"; return motivo;
			case "65": motivo = "C\u00c3\u00b3digo do Banco para D\u00c3\u00a9bito Inv\u00c3\u00a1lido"; return motivo;
			case "66": motivo = "Ag\u00c3\u00aancia/Conta/DV para D\u00c3\u00a9bito Inv\u00c3\u00a1lido"; return motivo;
			case "67": motivo = "Dados para D\u00c3\u00a9bito incompat\u00c3\u00advel com a Identifica\u00c3\u00a7\u00c3\u00a3o da Emiss\u00c3\u00a3o do Boleto de Pagamento"; return motivo;
			case "68": motivo = "D\u00c3\u00a9bito Autom\u00c3\u00a1tico Agendado"; return motivo;
			case "69": motivo = "D\u00c3\u00a9bito N\u00c3\u00a3o Agendado - Erro nos Dados da Remessa"; return motivo;
			case "70": motivo = "D\u00c3\u00a9bito N\u00c3\u00a3o Agendado - Pagador N\u00c3\u00a3o Consta do Cadastro de Autorizante"; return motivo;
			case "71": motivo = "D\u00c3\u00a9bito N\u00c3\u00a3o Agendado - Benefici\u00c3\u00a1rio N\u00c3\u00a3o Autorizado pelo Pagador"; return motivo;
			case "72": motivo = "D\u00c3\u00a9bito N\u00c3\u00a3o Agendado - Benefici\u00c3\u00a1rio N\u00c3\u00a3o Participa da Modalidade D\u00c3\u00a9bito Autom\u00c3\u00a1tico"; return motivo;
			case "73": motivo = "D\u00c3\u00a9bito N\u00c3\u00a3o Agendado - C\u00c3\u00b3digo de Moeda Diferente de Real (R$)"; return motivo;
			case "74": motivo = "D\u00c3\u00a9bito N\u00c3\u00a3o Agendado - Data Vencimento Inv\u00c3\u00a1lida"; return motivo;
			case "75": motivo = "D\u00c3\u00a9bito N\u00c3\u00a3o Agendado, Conforme seu Pedido, T\u00c3\u00adtulo N\u00c3\u00a3o Registrado"; return motivo;
			case "76": motivo = "D\u00c3\u00a9bito N\u00c3\u00a3o Agendado, Tipo/Num. Inscri\u00c3\u00a7\u00c3\u00a3o do Debitado, Inv\u00c3\u00a1lido"; return motivo;
			case "77": motivo = "Transfer\u00c3\u00aancia para Desconto N\u00c3\u00a3o Permitida para a Carteira do T\u00c3\u00adtulo"; return motivo;
			case "78": motivo = "Data Inferior ou Igual ao Vencimento para D\u00c3\u00a9bito Autom\u00c3\u00a1tico"; return motivo;
			case "79": motivo = "Data Juros de Mora Inv\u00c3\u00a1lido"; return motivo;
			case "80": motivo = "Data do Desconto Inv\u00c3\u00a1lida"; return motivo;
			case "81": motivo = "Tentativas de D\u00c3\u00a9bito Esgotadas - Baixado"; return motivo;
			case "82": motivo = "Tentativas de D\u00c3\u00a9bito Esgotadas - Pendente"; return motivo;
			case "83": motivo = "Limite Excedido"; return motivo;
			case "84": motivo = "N\u00c3\u00bamero Autoriza\u00c3\u00a7\u00c3\u00a3o Inexistente"; return motivo;
			case "85": motivo = "T\u00c3\u00adtulo com Pagamento Vinculado"; return motivo;
			case "86": motivo = "Seu N\u00c3\u00bamero Inv\u00c3\u00a1lido"; return motivo;
			case "87": motivo = "e-mail/SMS enviado"; return motivo;
			case "88": motivo = "e-mail Lido"; return motivo;
			case "89": motivo = "e-mail/SMS devolvido - endere\u00c3\u00a7o de e-mail ou n\u00c3\u00bamero do celular incorreto"; return motivo;
			case "90": motivo = "e - mail devolvido - caixa postal cheia"; return motivo;
			case "91": motivo = "e-mail/n\u00c3\u00bamero do celular do Pagador n\u00c3\u00a3o informado"; return motivo;
			case "92": motivo = "Pagador optante por Boleto de Pagamento Eletr\u00c3\u00b4nico - e-mail n\u00c3\u00a3o enviado"; return motivo;
			case "93": motivo = "C\u00c3\u00b3digo para emiss\u00c3\u00a3o de Boleto de Pagamento n\u00c3\u00a3o permite envio de e-mail"; return motivo;
			case "94": motivo = "C\u00c3\u00b3digo da Carteira inv\u00c3\u00a1lido para envio e-mail"; return motivo;
			case "95": motivo = "Contrato n\u00c3\u00a3o permite o envio de e-mail"; return motivo;
			case "96": motivo = "N\u00c3\u00bamero de contrato inv\u00c3\u00a1lido"; return motivo;
			case "97": motivo = "Rejei\u00c3\u00a7\u00c3\u00a3o da altera\u00c3\u00a7\u00c3\u00a3o do prazo limite de recebimento (a data deve ser informada no campo 28.3.p)"; return motivo;
			// "98" and "99" are the last all-digit keys. After them the keys change form to an
			// uppercase letter followed by a digit.
			case "98": motivo = "Rejei\u00c3\u00a7\u00c3\u00a3o de dispensa de prazo limite de recebimento"; return motivo;
			case "99": motivo = "Rejei\u00c3\u00a7\u00c3\u00a3o da altera\u00c3\u00a7\u00c3\u00a3o do n\u00c3\u00bamero do t\u00c3\u00adtulo dado pelo Benefici\u00c3\u00a1rio"; return motivo;
			// The letter-prefixed series starts at "A1"; there is no "A0", so
			// buscarRetornoDetalhe("A0") returns the default. Lowercase "a1" doesn't match,
			// because the switch does not change case.
			case "A1": motivo = "Rejei\u00c3\u00a7\u00c3\u00a3o da altera\u00c3\u00a7\u00c3\u00a3o do n\u00c3\u00bamero controle do participante"; return motivo;
			case "A2": motivo = "Rejei\u00c3\u00a7\u00c3\u00a3o da altera\u00c3\u00a7\u00c3\u00a3o dos dados do Pagador"; return motivo;
			case "A3": motivo = "Rejei\u00c3\u00a7\u00c3\u00a3o da altera\u00c3\u00a7\u00c3\u00a3o dos dados do Sacador/avalista"; return motivo;
			case "A4": motivo = "Pagador DDA"; return motivo;
			case "A5": motivo = "Registro Rejeitado \u00e2\u0080\u0093 T\u00c3\u00adtulo j\u00c3\u00a1 Liquidado"; return motivo;
			case "A6": motivo = "C\u00c3\u00b3digo do Convenente Inv\u00c3\u00a1lido ou Encerrado"; return motivo;
			case "A7": motivo = "T\u00c3\u00adtulo j\u00c3\u00a1 se encontra na situa\u00c3\u00a7\u00c3\u00a3o Pretendida"; return motivo;
			case "A8": motivo = "Valor do Abatimento inv\u00c3\u00a1lido para cancelamento"; return motivo;
			case "A9": motivo = "N\u00c3\u00a3o autoriza pagamento parcial"; return motivo;
			// The "B" series starts at "B1" with no "B0". It ends at "B4", so for example "B5"
			// returns the default.
			case "B1": motivo = "Autoriza recebimento parcial"; return motivo;
			case "B2": motivo = "Valor Nominal do T\u00c3\u00adtulo Conflitante"; return motivo;
			case "B3": motivo = "Tipo de Pagamento Inv\u00c3\u00a1lido"; return motivo;
			// Last key in this table. Any letter-prefixed code beyond "A9" and "B4", such as "C1",
			// has no case.
			case "B4": motivo = "Valor M\u00c3\u00a1ximo/Percentual Inv\u00c3\u00a1lido"; return motivo;
			
		}
		// Reached only for codes with no case. Because string literals are interned, every
		// unmatched call returns the same "Desconhecido" instance.
		return motivo;
	}
	
	
}
