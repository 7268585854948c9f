package pelvimex;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

/** Parte D2: descontos, formas de baixa e de parcelamento, baixa manual, cancelamentos, correções e relatórios. */
public class ParcelamentoBaixasTest extends CadastrosBase {

    /** Opens a screen of the Parcelamento menu that shows in the window's body. */
    private static <T> T abrirP(String item, Class<T> tipo) {
        menu(principal, "Parcelamento", item);
        return tipo.cast(principal.getCorpo());
    }

    @Test
    public void descontoFormaBaixaEFormaParcelamento() throws Exception {
        Desconto d = abrirP("Desconto", Desconto.class);
        clicar(d, "F3 - Incluir");
        DescontoCad dc = form(d, DescontoCad.class);
        for (String c : new String[]{"desc_total", "desc_principal", "desc_multa", "desc_juros", "desc_correcao"}) {
            digitar(dc, c, "10,00");
        }
        clicar(dc, "Valores Percentuais");
        clicar(dc, "Salvar & Novo - F3");
        for (String c : new String[]{"desc_total", "desc_principal", "desc_multa", "desc_juros", "desc_correcao"}) {
            digitar(dc, c, "5,00");
        }
        clicar(dc, "Salvar & Fechar - F4");
        assertEquals(Arrays.asList("10.00%", "5.00"), coluna(d, 1));
        selecionar(d, 1, "5.00");
        clicar(d, "F4 - Alterar");
        dc = form(d, DescontoCad.class);
        digitar(dc, "desc_principal", "50,00");
        clicar(dc, "Salvar & Fechar - F4");
        assertEquals(new BigDecimal("50.00"), valor("SELECT DESC_PRINCIPAL FROM DIVIDA_DESCONTO WHERE ID_DESCONTO = 2"));
        selecionar(d, 1, "10.00%");
        clicar(d, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("5.00"), coluna(d, 1));

        FormaBaixa b = abrirP("Forma de Baixa", FormaBaixa.class);
        clicar(b, "F3 - Incluir");
        FormaBaixaCad bc = form(b, FormaBaixaCad.class);
        digitar(bc, "nome", "DINHEIRO");
        clicar(bc, "Salvar & Novo - F3");
        digitar(bc, "nome", "CHEQUE");
        clicar(bc, "Salvar & Fechar - F4");
        selecionar(b, 1, "CHEQUE");
        clicar(b, "F4 - Alterar");
        bc = form(b, FormaBaixaCad.class);
        digitar(bc, "nome", "TRANSFERENCIA");
        clicar(bc, "Salvar & Fechar - F4");
        selecionar(b, 1, "DINHEIRO");
        clicar(b, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("TRANSFERENCIA"), coluna(b, 1));

        FormaParcelamento f = abrirP("Forma de Parcelamento", FormaParcelamento.class);
        clicar(f, "F3 - Incluir");
        FormaParcelamentoCad fc = form(f, FormaParcelamentoCad.class);
        digitar(fc, "descricao", "PARCELAMENTO NORMAL");
        clicar(fc, "Salvar & Novo - F3");
        digitar(fc, "descricao", "REFIS 2026");
        digitar(fc, "observacao", "PROGRAMA DE RECUPERACAO");
        clicar(fc, "Salvar & Fechar - F4");
        selecionar(f, 1, "REFIS 2026");
        clicar(f, "F4 - Alterar");
        fc = form(f, FormaParcelamentoCad.class);
        digitar(fc, "descricao", "REFIS 2027");
        clicar(fc, "Salvar & Fechar - F4");
        selecionar(f, 1, "PARCELAMENTO NORMAL");
        clicar(f, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("REFIS 2027"), coluna(f, 1));
        assertEquals("PROGRAMA DE RECUPERACAO", valor("SELECT OBSERVACAO FROM DIVIDA_ANISTIA"));
    }
}
