/*
 * Two tests. parametros includes exercícios 2025 and 2026, alters the minimum of 2026, checks
 * DIVIDA_PARAMETRO, filters, orders and deletes 2025. parametrosDeCorrecao inserts two índices
 * with their values, saves an IPCA parameter up to 2024 and an open-ended UFM one from 2025,
 * alters and deletes the IPCA one, then runs Cálculo da Dívida to show the UFM values at work on a
 * debt.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.text.JTextComponent;

import org.junit.Test;

import pelvimex.calculo.DlgCalculoDivida;

/** Parâmetros and Parâmetros de Correção: saved on their screens and read back by the screens that use them. */
public class ParametrosTest extends CadastrosBase {

    @Test
    public void parametros() throws Exception {
        Parametros l = abrir("Parâmetros", Parametros.class);
        clicar(l, "F3 - Incluir");
        ParametrosCad cad = form(l, ParametrosCad.class);
        digitar(cad, "id_exercicio", "2025");
        digitar(cad, "vl_guia", "3,50");
        digitar(cad, "vl_minimo", "20,00");
        // Salvar & Novo keeps the form open for the 2026 record.
        clicar(cad, "Salvar & Novo - F3");
        digitar(cad, "id_exercicio", "2026");
        digitar(cad, "vl_guia", "4,00");
        digitar(cad, "vl_minimo", "25,00");
        digitar(cad, "msg_a_vista", "DESCONTO DE 10% NA PARCELA UNICA");
        clicar(cad, "Salvar & Fechar - F4");

        selecionar(l, 0, "2026");
        clicar(l, "F4 - Alterar");
        ParametrosCad alt = form(l, ParametrosCad.class);
        assertEquals("25,00", achar(alt, JTextComponent.class, "vl_minimo").getText());
        assertEquals("DESCONTO DE 10% NA PARCELA UNICA", achar(alt, JTextComponent.class, "msg_a_vista").getText());
        digitar(alt, "vl_minimo", "30,00");
        clicar(alt, "Salvar & Fechar - F4");
        // BigDecimal.equals compares scale too, so the column must come back as 30.00, not 30.
        assertEquals(new BigDecimal("30.00"), valor("SELECT VL_MINIMO FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO = 2026"));
        // The guia value of 2026 is left as it was included.
        assertEquals(new BigDecimal("4.00"), valor("SELECT VL_GUIA FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO = 2026"));

        // The search for 2025 leaves one row; ordering by Exercício then lists both years
        // ascending.
        filtrarEOrdenar(l, "Exercício", "2025", 0, Arrays.asList("2025"), "Exercício", Arrays.asList("2025", "2026"));
        selecionar(l, 0, "2025");
        clicar(l, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("2026"), coluna(l, 0));
    }

    @Test
    public void parametrosDeCorrecao() throws Exception {
        executar("INSERT INTO DIVIDA_TIPO_INDICE (ID_TIPO_INDICE, NOME, SIGLA, TIPO) VALUES (1, 'UNIDADE FISCAL', 'UFM', 0), (2, 'IPCA IBGE', 'IPCA', 0)");
        // UFM goes from 1 to 1.1 and IPCA from 1 to 1.5 between 01/04/2025 and 01/01/2026.
        executar("INSERT INTO DIVIDA_INDICE (ID_INDICE, ID_TIPO_INDICE, DATA, VL_INDICE) VALUES "
                + "(1, 1, '2025-04-01', 1), (2, 1, '2026-01-01', 1.1), (3, 2, '2025-04-01', 1), (4, 2, '2026-01-01', 1.5)");
        ParametrosCorrecao l = abrir("Parâmetros de Correção", ParametrosCorrecao.class);
        clicar(l, "F3 - Incluir");
        ParametrosCorrecaoCad cad = form(l, ParametrosCorrecaoCad.class);
        // The combo offers the índices by sigla.
        escolher(cad, "ID_TIPO_INDICE", "IPCA");
        digitar(cad, "INICIO", "01/01/2020");
        digitar(cad, "TERMINO", "31/12/2024");
        clicar(cad, "Salvar & Novo - F3");
        // UFM has no término, so it stays in force from 2025 on.
        escolher(cad, "ID_TIPO_INDICE", "UFM");
        digitar(cad, "INICIO", "01/01/2025");
        clicar(cad, "Salvar & Fechar - F4");
        assertEquals(Arrays.asList("IPCA", "UFM"), coluna(l, 2));

        selecionar(l, 2, "IPCA");
        clicar(l, "F4 - Alterar");
        ParametrosCorrecaoCad alt = form(l, ParametrosCorrecaoCad.class);
        assertEquals("31/12/2024", achar(alt, JTextComponent.class, "TERMINO").getText());
        digitar(alt, "TERMINO", "31/12/2023");
        clicar(alt, "Salvar & Fechar - F4");
        // Parameter 1 is the IPCA one (índice 2), its término moved back one year.
        assertEquals("2020-01-01 2023-12-31 2", valor("SELECT CONCAT_WS(' ', INICIO, TERMINO, ID_TIPO_INDICE) FROM DIVIDA_PARAMETRO_CORRECAO WHERE ID_PARAMETRO_CORRECAO = 1"));

        // Ordering by Início puts IPCA (2020) before UFM (2025).
        filtrarEOrdenar(l, "Indice de Correção", "ufm", 2, Arrays.asList("UFM"), "Início", Arrays.asList("IPCA", "UFM"));
        selecionar(l, 2, "IPCA");
        clicar(l, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("UFM"), coluna(l, 2));

        // The calculation of the debts corrects by the índice that the parameter in force on the
        // base date names: 100.00 due in March 2025 by the UFM (1.0 then, 1.1 on 01/01/2026).
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, FEBRABAN) VALUES ('010101', 0)");
        Main.inicializarGlobal(conexao());
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (1, 'IPTU')");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, DT_DIVIDA) VALUES (1, 1, 1, 2025, 1001, 0, '2025-01-10')");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, STATUS, VL_PRINCIPAL, VL_CORRECAO, VL_TOTAL) VALUES (1, 1, 1, '2025-03-10', 0, 100, 0, 100)");
        menu(principal, "Dívida", "Cálculo da Dívida");
        DlgCalculoDivida dlg = janela(DlgCalculoDivida.class);
        escrever(dlg, "txtDtPagto", "01/01/2026");
        clicar(dlg, "Calcular - F4");
        assertEquals("Cálculo e atualização efetuado com sucesso!", mensagem());
        // 100.00 × 1.1 / 1.0 = 110.00, a correction of 10.00; the IPCA ratio of 1.5 would have
        // given 50.00.
        assertEquals("10.00 110.00", valor("SELECT VL_CORRECAO || ' ' || VL_TOTAL FROM DIVIDA_ITEM WHERE ID_DIVIDA = 1"));
    }
}
