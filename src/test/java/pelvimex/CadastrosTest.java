/*
 * Drives each listing of the Cadastros menu through the helpers of CadastrosBase, checking both
 * the grid and the rows stored in the database. Most tests follow one pattern: insert two records
 * with Salvar & Novo and then Salvar & Fechar, reopen one with F4 - Alterar, check filtering and
 * ordering with filtrarEOrdenar, and delete one with F5 - Excluir after its confirmation message.
 * The assertions show where a test departs from this. Days off are not removed, and the divisão
 * test also saves while a second transaction inserts. The fase and receita forms open directly,
 * without a listing.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The listings of the Cadastros menu and their forms: insert two, alter one, remove one, filter and order. */
public class CadastrosTest extends CadastrosBase {

    @Test
    public void tipoDeDivida() throws Exception {
        TipoDivida l = abrir("Tipo de Dívida", TipoDivida.class);
        clicar(l, "F3 - Incluir");
        TipoDividaCad cad = form(l, TipoDividaCad.class);
        digitar(cad, "descricao", "IPTU URBANO");
        digitar(cad, "vl_juros", "1,00");
        digitar(cad, "vl_multa", "2,50");
        // The IPTU option is stored as ID_TIPO_BASICO 1, as the check after saving shows.
        clicar(cad, "IPTU");
        clicar(cad, "Salvar & Novo - F3");
        digitar(cad, "descricao", "ALVARA");
        digitar(cad, "vl_juros", "1,00");
        digitar(cad, "vl_multa", "10,00");
        clicar(cad, "ISS");
        // the money field is wide enough to show what is typed
        javax.swing.JTextField multa = achar(cad, javax.swing.JTextField.class, "vl_multa");
        // The field's width is compared with the pixel width of 1.234,56 in its own font, so a
        // narrower layout fails here.
        assertTrue(multa.getWidth() + " px", multa.getWidth() > multa.getFontMetrics(multa.getFont()).stringWidth("1.234,56"));
        clicar(cad, "Salvar & Fechar - F4");
        // Before any ordering, the grid lists the records in insertion order.
        assertEquals(Arrays.asList("IPTU URBANO", "ALVARA"), coluna(l, 1));
        assertEquals(1, valor("SELECT ID_TIPO_BASICO FROM DIVIDA_TIPO WHERE DESCRICAO = 'IPTU URBANO'"));

        selecionar(l, 1, "ALVARA");
        clicar(l, "F4 - Alterar");
        cad = form(l, TipoDividaCad.class);
        digitar(cad, "descricao", "ALVARÁ DE FUNCIONAMENTO");
        digitar(cad, "vl_multa", "12,50");
        clicar(cad, "Salvar & Fechar - F4");
        // 12,50 typed in Brazilian format is stored as the decimal 12.50.
        assertEquals(new java.math.BigDecimal("12.50"), valor("SELECT VL_MULTA FROM DIVIDA_TIPO WHERE DESCRICAO = 'ALVARÁ DE FUNCIONAMENTO'"));

        // filtrarEOrdenar takes the filter option, the text, the grid column to read and the rows
        // expected after filtering, then the order option and the rows expected after ordering.
        // Here alv leaves only the altered record, and ordering by Descrição puts ALVARÁ before
        // IPTU.
        filtrarEOrdenar(l, "Descrição", "alv", 1, Arrays.asList("ALVARÁ DE FUNCIONAMENTO"),
                "Descrição", Arrays.asList("ALVARÁ DE FUNCIONAMENTO", "IPTU URBANO"));

        selecionar(l, 1, "IPTU URBANO");
        clicar(l, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("ALVARÁ DE FUNCIONAMENTO"), coluna(l, 1));
        // COUNT(*) comes back as a Long, hence 1L.
        assertEquals(1L, valor("SELECT COUNT(*) FROM DIVIDA_TIPO"));
    }

    @Test
    public void tipoDeIndiceEIndice() throws Exception {
        TipoIndice t = abrir("Tipo de Índice", TipoIndice.class);
        clicar(t, "F3 - Incluir");
        TipoIndiceCad tc = form(t, TipoIndiceCad.class);
        digitar(tc, "nome", "UNIDADE FISCAL");
        digitar(tc, "sigla", "UFM");
        clicar(tc, "Fixo");
        clicar(tc, "Salvar & Novo - F3");
        digitar(tc, "nome", "INPC IBGE");
        digitar(tc, "sigla", "INPC");
        clicar(tc, "Percentual");
        clicar(tc, "Salvar & Fechar - F4");
        selecionar(t, 2, "INPC");
        clicar(t, "F4 - Alterar");
        tc = form(t, TipoIndiceCad.class);
        digitar(tc, "nome", "IPCA IBGE");
        digitar(tc, "sigla", "IPCA");
        clicar(tc, "Salvar & Fechar - F4");
        filtrarEOrdenar(t, "Sigla", "ipc", 1, Arrays.asList("IPCA IBGE"), "Indice", Arrays.asList("IPCA IBGE", "UNIDADE FISCAL"));
        // INPC was saved as Percentual and then renamed to IPCA, so TIPO 1 stands for Percentual
        // and 0 for Fixo.
        assertEquals(1, valor("SELECT TIPO FROM DIVIDA_TIPO_INDICE WHERE SIGLA = 'IPCA'"));
        assertEquals(0, valor("SELECT TIPO FROM DIVIDA_TIPO_INDICE WHERE SIGLA = 'UFM'"));

        Indice l = abrir("Índice", Indice.class);
        clicar(l, "F3 - Incluir");
        IndiceCad cad = form(l, IndiceCad.class);
        escolher(cad, "ID_TIPO_INDICE", "UFM");
        digitar(cad, "data", "01/01/2026");
        // The index value is the form's first EddyNumericField; it is set through naTelaEsperando
        // rather than digitar.
        naTelaEsperando(() -> todos(cad, componente.EddyNumericField.class).get(0).setText("3,456789"));
        clicar(cad, "Salvar & Novo - F3");
        escolher(cad, "ID_TIPO_INDICE", "IPCA");
        digitar(cad, "data", "01/02/2026");
        naTelaEsperando(() -> todos(cad, componente.EddyNumericField.class).get(0).setText("0,45"));
        clicar(cad, "Salvar & Fechar - F4");
        assertEquals(new java.math.BigDecimal("3.456789"), valor("SELECT VL_INDICE FROM DIVIDA_INDICE WHERE DATA = '2026-01-01'"));

        selecionar(l, 1, "IPCA");
        clicar(l, "F4 - Alterar");
        IndiceCad alt = form(l, IndiceCad.class);
        // The stored 0.45 comes back with six decimals, as 0,450000.
        assertEquals("0,450000", todos(alt, componente.EddyNumericField.class).get(0).getText());
        naTelaEsperando(() -> todos(alt, componente.EddyNumericField.class).get(0).setText("0,52"));
        clicar(alt, "Salvar & Fechar - F4");
        // 0,52 is stored with the same six-decimal scale.
        assertEquals(new java.math.BigDecimal("0.520000"), valor("SELECT VL_INDICE FROM DIVIDA_INDICE WHERE DATA = '2026-02-01'"));

        filtrarEOrdenar(l, "Data", "01/02/2026", 1, Arrays.asList("IPCA"), "Tipo Indice", Arrays.asList("IPCA", "UFM"));
        selecionar(l, 1, "UFM");
        clicar(l, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("IPCA"), coluna(l, 1));
    }

    @Test
    public void taxa() throws Exception {
        Taxa l = abrir("Taxa", Taxa.class);
        clicar(l, "F3 - Incluir");
        TaxaCad cad = form(l, TaxaCad.class);
        digitar(cad, "nome", "TAXA DE EXPEDIENTE");
        digitar(cad, "valor", "5,00");
        clicar(cad, "Salvar & Novo - F3");
        digitar(cad, "nome", "HONORARIOS");
        digitar(cad, "valor", "10,00");
        escolher(cad, "tipo_valor", "Percentual");
        clicar(cad, "Salvar & Fechar - F4");
        assertEquals(Arrays.asList("HONORARIOS", "TAXA DE EXPEDIENTE"), coluna(l, 0));
        assertEquals(Arrays.asList("Percentual", "Reais"), coluna(l, 2));

        selecionar(l, 0, "TAXA DE EXPEDIENTE");
        clicar(l, "F4 - Alterar");
        cad = form(l, TaxaCad.class);
        digitar(cad, "valor", "7,50");
        clicar(cad, "Salvar & Fechar - F4");
        assertEquals(new java.math.BigDecimal("7.50"), valor("SELECT VALOR FROM DIVIDA_TAXA WHERE NOME = 'TAXA DE EXPEDIENTE'"));

        filtrarEOrdenar(l, "Nome", "hon", 0, Arrays.asList("HONORARIOS"), "Nome", Arrays.asList("HONORARIOS", "TAXA DE EXPEDIENTE"));
        selecionar(l, 0, "HONORARIOS");
        clicar(l, "F5 - Excluir");
        assertEquals("Deseja apagar taxa:  HONORARIOS", mensagem());
        assertEquals(Arrays.asList("TAXA DE EXPEDIENTE"), coluna(l, 0));
    }

    @Test
    public void divisaoSituacaoEMotivo() throws Exception {
        Divisao d = abrir("Divisão", Divisao.class);
        clicar(d, "F3 - Incluir");
        DivisaoCad dc = form(d, DivisaoCad.class);
        digitar(dc, "descricao", "SETOR NORTE");
        // another user saves a divisão with the next id while this one saves: each keeps its own id
        java.sql.Connection outro = acesso.novaTransacao();
        // The other transaction takes MAX(ID_DIVISAO) + 1 and holds it uncommitted while the form
        // saves SETOR NORTE on the event thread.
        outro.createStatement().executeUpdate("INSERT INTO IPTU_DIVISAO SELECT COALESCE(MAX(ID_DIVISAO), 0) + 1, 'SETOR OESTE' FROM IPTU_DIVISAO");
        javax.swing.SwingUtilities.invokeLater(achar(dc, javax.swing.AbstractButton.class, "Salvar & Novo - F3")::doClick);
        // The 500 ms sleep lets the queued click reach the save before the other transaction
        // commits.
        Thread.sleep(500);
        outro.commit();
        outro.close();
        esperar(300);
        // SETOR OESTE ends up on the lower id and SETOR NORTE after it, so neither save lost its
        // row to the other.
        assertEquals("SETOR OESTE SETOR NORTE", valor("SELECT STRING_AGG(DESCRICAO, ' ' ORDER BY ID_DIVISAO) FROM IPTU_DIVISAO"));
        // Removing the other user's row leaves the listing with this test's records only.
        executar("DELETE FROM IPTU_DIVISAO WHERE DESCRICAO = 'SETOR OESTE'");
        digitar(dc, "descricao", "SETOR SUL");
        clicar(dc, "Salvar & Fechar - F4");
        selecionar(d, 1, "SETOR SUL");
        clicar(d, "F4 - Alterar");
        dc = form(d, DivisaoCad.class);
        digitar(dc, "descricao", "SETOR LESTE");
        clicar(dc, "Salvar & Fechar - F4");
        filtrarEOrdenar(d, "Descrição", "leste", 1, Arrays.asList("SETOR LESTE"), "Descrição", Arrays.asList("SETOR LESTE", "SETOR NORTE"));
        selecionar(d, 1, "SETOR NORTE");
        clicar(d, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("SETOR LESTE"), coluna(d, 1));

        SituacaoOcorrencia s = abrir("Situação de Ocorrência", SituacaoOcorrencia.class);
        clicar(s, "F3 - Incluir");
        SituacaoOcorrenciaCad sc = form(s, SituacaoOcorrenciaCad.class);
        digitar(sc, "descricao", "EM ANDAMENTO");
        clicar(sc, "Salvar & Novo - F3");
        digitar(sc, "descricao", "ARQUIVADA");
        clicar(sc, "Salvar & Fechar - F4");
        selecionar(s, 1, "ARQUIVADA");
        clicar(s, "F4 - Alterar");
        sc = form(s, SituacaoOcorrenciaCad.class);
        digitar(sc, "descricao", "ENCERRADA");
        clicar(sc, "Salvar & Fechar - F4");
        filtrarEOrdenar(s, "Situação Ocorrência", "enc", 1, Arrays.asList("ENCERRADA"), "Situação Ocorrência", Arrays.asList("EM ANDAMENTO", "ENCERRADA"));
        selecionar(s, 1, "EM ANDAMENTO");
        clicar(s, "F5 - Excluir");
        assertEquals("Deseja excluir o registro selecionado?", mensagem());
        assertEquals(Arrays.asList("ENCERRADA"), coluna(s, 1));

        DividaMotivo m = abrir("Motivos", DividaMotivo.class);
        clicar(m, "F3 - Incluir");
        DividaMotivoCad mc = form(m, DividaMotivoCad.class);
        digitar(mc, "DESCRICAO", "PRESCRICAO");
        // The radio label gives the code and name of the motive's area, shown in column 2 as
        // DÍVIDAS or JURÍDICO.
        clicar(mc, "0 - Dívidas");
        clicar(mc, "Salvar & Novo - F3");
        digitar(mc, "DESCRICAO", "DESISTENCIA");
        clicar(mc, "1 - Parcelamentos");
        clicar(mc, "Salvar & Fechar - F4");
        selecionar(m, 1, "DESISTENCIA");
        clicar(m, "F4 - Alterar");
        mc = form(m, DividaMotivoCad.class);
        clicar(mc, "5 - Jurídico");
        clicar(mc, "Salvar & Fechar - F4");
        filtrarEOrdenar(m, "Descrição", "pres", 1, Arrays.asList("PRESCRICAO"), "Descrição", Arrays.asList("DESISTENCIA", "PRESCRICAO"));
        // Column 2 follows the order by Descrição: first DESISTENCIA, changed to 5 - Jurídico,
        // then PRESCRICAO with 0 - Dívidas.
        assertEquals(Arrays.asList("JURÍDICO", "DÍVIDAS"), coluna(m, 2));
        selecionar(m, 1, "PRESCRICAO");
        clicar(m, "F5 - Excluir");
        assertEquals("Deseja apagar a divida motivo selecionada?", mensagem());
        assertEquals(Arrays.asList("DESISTENCIA"), coluna(m, 1));
    }

    @Test
    public void diasNaoUteis() throws Exception {
        DiasUteis l = abrir("Dias não Úteis", DiasUteis.class);
        clicar(l, "F3 - Incluir");
        DiasUteisCad cad = form(l, DiasUteisCad.class);
        digitar(cad, "data", "25/12/2026");
        digitar(cad, "descricao", "NATAL");
        clicar(cad, "Salvar & Novo - F3");
        digitar(cad, "data", "21/04/2026");
        digitar(cad, "descricao", "TIRADENTES");
        clicar(cad, "Salvar & Fechar - F4");
        selecionar(l, 2, "NATAL");
        clicar(l, "F4 - Alterar");
        cad = form(l, DiasUteisCad.class);
        digitar(cad, "descricao", "NATAL - FERIADO NACIONAL");
        clicar(cad, "Salvar & Fechar - F4");
        // ID_EXERCICIO comes out as 2026, the year of the 25/12/2026 date.
        assertEquals(2026, valor("SELECT ID_EXERCICIO FROM DIAS_UTEIS WHERE DESCRICAO = 'NATAL - FERIADO NACIONAL'"));
        filtrarEOrdenar(l, "Data", "21/04/2026", 2, Arrays.asList("TIRADENTES"), "Data", Arrays.asList("TIRADENTES", "NATAL - FERIADO NACIONAL"));
        // The listing does not remove a day: it says so and keeps the row.
        selecionar(l, 2, "TIRADENTES");
        clicar(l, "F5 - Excluir");
        assertEquals("Não implementado", mensagem());
        assertEquals(2L, valor("SELECT COUNT(*) FROM DIAS_UTEIS"));
    }

    @Test
    public void fasesDeTramitacaoEReceita() throws Exception {
        FasesTramitacaoCad f = abrir("Fases de Tramitação", FasesTramitacaoCad.class);
        // Saving with an empty fase only shows the message and stores nothing.
        clicar(f, "Salvar & Novo - F3");
        assertEquals("É necessário digitar uma fase!", mensagem());
        assertEquals(0L, valor("SELECT COUNT(*) FROM DIVIDA_FASE_TRAMITACAO"));
        digitar(f, "fase", "CITACAO");
        clicar(f, "Salvar & Novo - F3");
        digitar(f, "fase", "PENHORA");
        clicar(f, "Salvar & Fechar - F4");
        // Ids follow save order: 1 for CITACAO and 2 for PENHORA.
        assertEquals("1 CITACAO, 2 PENHORA", valor("SELECT STRING_AGG(ID_DIVIDA_FASE_TRAMITACAO || ' ' || FASE, ', ' ORDER BY 1) FROM DIVIDA_FASE_TRAMITACAO"));

        // The ledger codes of a receita go to the IPTU improvements whose description holds its own.
        executar("INSERT INTO IPTU_BENFEITORIA (ID_BENFEITORIA, DESCRICAO) VALUES (1, 'TAXA DE LIXO RESIDENCIAL'), (2, 'MURO')");
        ReceitaCad r = abrir("Receita", ReceitaCad.class);
        digitar(r, "descricao", "taxa de lixo");
        digitar(r, "sigla", "TL");
        digitar(r, "receita_orcamentaria", "1121.01");
        digitar(r, "receita_orcamentaria_juros", "1911.01");
        clicar(r, "Salvar & Novo - F3");
        digitar(r, "descricao", "IPTU");
        clicar(r, "Salvar & Fechar - F4");
        // The description is stored in upper case, so taxa de lixo becomes TAXA DE LIXO; NULLIF
        // drops the blank sigla of IPTU, so no trailing space appears.
        assertEquals("1 TAXA DE LIXO TL, 2 IPTU", valor("SELECT STRING_AGG(ID_RECEITA || ' ' || DESCRICAO || COALESCE(' ' || NULLIF(SIGLA, ''), ''), ', ' ORDER BY 1) FROM DIVIDA_RECEITA"));
        // TAXA DE LIXO RESIDENCIAL contains TAXA DE LIXO, so improvement 1 gets 1121.01 and
        // 1911.01; MURO contains neither receita's description and keeps NULL.
        assertEquals("1121.01 1911.01", valor("SELECT RECEITA_ORCAMENTARIA || ' ' || RECEITA_ORCAMENTARIA_JUROS FROM IPTU_BENFEITORIA WHERE ID_BENFEITORIA = 1"));
        assertEquals(null, valor("SELECT RECEITA_ORCAMENTARIA FROM IPTU_BENFEITORIA WHERE ID_BENFEITORIA = 2"));
    }
}
