/*
 * Runs the Execução and Relatórios jobs end to end against a database seeded by SQL, then checks
 * the printed report text, dialog fields, messages and stored values. abrir runs once for the
 * class: it inserts one address chain, the dívida and fórum configuration and two persons, and
 * logs in, keeping the resulting principal for the menus of the tests. Tests add their own rows
 * through pessoa, divida and peticao, with person, dívida and petição ids that no two tests share.
 * Nothing in this class deletes those rows, because fechar only closes windows; report filters are
 * therefore chosen to keep other tests' rows out. acionar reaches a dialog's non-public handler by
 * reflection and calls it on the screen thread.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.Principal;
import pelvimex.TesteBase;

/** Certidões, CDA and execução fiscal: each job from the Execução menu. */
public class ExecucaoTest extends TesteBase {

    private static Principal principal;

    @BeforeClass
    public static void abrir() throws Exception {
        // Address chain used by divida(): abbreviation 1 feeds logradouro 1 'DAS PALMEIRAS' in
        // cidade 1, then bairro 1, the bairro_logradouro link 1 and imóvel 1. Reports that assert
        // "DAS PALMEIRAS" depend on this chain.
        inserirOrgaoUsuario();
        executar("INSERT INTO ABREVIATURA (ID_ABREVIATURA, NOME) VALUES (1, 'RUA')");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_ABREVIATURA, ID_CIDADE, NOME) VALUES (1, 1, 1, 'DAS PALMEIRAS')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1, 1, 'CENTRO')");
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (1, 1, 1, 1)");
        executar("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, CEP) VALUES (1, 1, 123, '14400000')");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (1, 'IPTU')");
        // Chief 'ANA CHEFE' of órgão '010101', which the certidão de extinção test expects on its
        // report.
        executar("INSERT INTO IPTU_CONFIGURACAO (ID_ORGAO, CHEFE, TITULO_CHEFE, SETOR) VALUES ('010101', 'ANA CHEFE', 'DIRETORA', 'TRIBUTOS')");
        // Dívida configuration of the same órgão: procurador 'PEDRO PROCURADOR' is asserted on
        // several certidões, and ID_FORUM 1 points at the fórum row inserted next. FEBRABAN 0 and
        // MODELO_CERTIDAO '2' are stored as given.
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, PROCURADOR, TITULO_PROCURADOR, NUM_OAB, CHEFE, TITULO_CHEFE, MODELO_CERTIDAO, FEBRABAN, ID_FORUM) "
                + "VALUES ('010101', 'PEDRO PROCURADOR', 'PROCURADOR', 12345, 'ANA CHEFE', 'DIRETORA', '2', 0, 1)");
        // Fórum 1, whose name and vara the carta de citação must print.
        executar("INSERT INTO FORUM (ID_FORUM, ID_ORGAO, NOME, VARA, COMARCA, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE, NUMERO, DIRETOR, UF) "
                + "VALUES (1, '010101', 'FORUM DE FRANCA', '1A VARA', 'FRANCA', 1, 1, 1, 500, 'CARLOS DIRETOR', 'SP')");
        // Login comes after the configuration rows are inserted; persons 1 and 2 are added after
        // it.
        principal = logar();
        // Person 1 is the debtor in several tests. Person 2 appears only in the certidão negativa
        // test, where a settled dívida is given to her.
        pessoa(1, "JOSE DEVEDOR", "11122233344");
        pessoa(2, "MARIA QUITE", "55566677788");
    }

    private static void pessoa(int id, String nome, String cpf) throws Exception {
        // RG is fixed at '123'. Callers pass distinct ids and CPFs, and some callers deliberately
        // repeat a name.
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (?, ?, ?, '123')", id, nome, cpf);
    }

    /** An open dívida of the person with one item of 100.00, due in 2025. */
    private static void divida(int id, int pessoa, int inscricao) throws Exception {
        // Open dívida: STATUS 0, not cancelled, exercício 2025, with imóvel 1 as both the property
        // and the billing property, and the given inscrição. Tests change STATUS, ID_IMOVEL,
        // ID_EXERCICIO or VL_TOTAL afterwards when they need another case.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_IMOVEL_COBRANCA, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, CANCELADO_DIVIDA, DT_DIVIDA, DT_CORRECAO) "
                + "VALUES (?, ?, 1, 1, 1, 2025, ?, 0, 0, DATE '2025-01-10', DATE '2026-01-10')", id, pessoa, inscricao);
        // Parcela 1 due 2025-03-10: principal 100 + correção 10 + multa 2 + juros 1 = total 113,
        // nothing paid. The later VL_TOTAL = 113 updates on DIVIDA copy this sum.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, STATUS, PARCELADO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO, VL_PRINCIPAL_PAGO) "
                + "VALUES (?, ?, 1, DATE '2025-03-10', 0, 0, 100, 10, 2, 1, 113, 0, 0)", id, pessoa);
    }

    /** The dívida sent to execução: petição (process) and its certidão with one item. */
    private static void peticao(int id, int divida, int pessoa, String processo) throws Exception {
        // N_EXECUCAO and the protocol are built from processo. For example, "1014" gives "EX-1014"
        // and "PR-1014", which the reports are searched for. The petição total of 113 matches the
        // dívida item.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, DT_EXECUCAO, N_PROCESSO, N_EXECUCAO, EXECUCAO_PROTOCOLO, VL_TOTAL) "
                + "VALUES (?, ?, DATE '2026-02-01', DATE '2026-02-05', ?, ?, ?, 113)", id, pessoa, processo, "EX-" + processo, "PR-" + processo);
        // Link row between dívida and petição, starting on the petição date.
        executar("INSERT INTO DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO, DT_INICIAL) VALUES (?, ?, DATE '2026-02-01')", divida, id);
        // ID_CERTIDAO is not supplied here, so the next statement reads the certidão back by its
        // dívida instead of by id.
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_DIVIDA, ID_PESSOA, ID_PETICAO, DT_CERTIDAO, VL_TOTAL) VALUES (?, ?, ?, DATE '2026-02-01', 113)", divida, pessoa, id);
        // INSERT … SELECT copies ID_CERTIDAO and ID_PETICAO from the certidão just stored. The
        // item repeats the 100/10/2/1 split of the dívida item, so certidão reports print
        // principal 100.00.
        executar("INSERT INTO DIVIDA_CERTIDAO_ITEM (ID_CERTIDAO, ID_PETICAO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS) "
                + "SELECT ID_CERTIDAO, ID_PETICAO, 1, DATE '2025-03-10', 100, 10, 2, 1 FROM DIVIDA_CERTIDAO WHERE ID_DIVIDA = ?", divida);
        // Back link from the dívida to its petição, written last, after the petição row exists.
        executar("UPDATE DIVIDA SET ID_PETICAO = ? WHERE ID_DIVIDA = ?", id, divida);
    }

    /**
     * Runs after each test, so dialogs and reports left by one test are not open when the next one
     * looks up its window.
     */
    @After
    public void fechar() {
        fecharJanelas();
    }

    /**
     * getDeclaredMethod sees only methods declared by that exact class, so the loop climbs the
     * superclasses until one declares the no-argument method. setAccessible allows private
     * handlers such as eventoF9 to be called. The first match wins, so a subclass method hides a
     * superclass method of the same name.
     */
    static void acionar(Object dlg, String metodo) throws Exception {
        for (Class<?> c = dlg.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // Throws NoSuchMethodException when this class does not declare the method; the
                // catch below moves the search on to the superclass.
                java.lang.reflect.Method m = c.getDeclaredMethod(metodo);
                m.setAccessible(true);
                // The handler runs through naTela rather than on the test thread.
                naTela(() -> {
                    try {
                        m.invoke(dlg);
                    } catch (Exception e) {
                        // invoke throws checked exceptions that a Runnable-style lambda cannot
                        // declare, so they are wrapped. They are not the NoSuchMethodException
                        // caught below, so they do not send the search on to the superclass.
                        throw new RuntimeException(e);
                    }
                });
                // Stops after the first invocation, so the handler runs once.
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        // No class in the chain declares the method; the message is the method name.
        throw new AssertionError(metodo);
    }

    @Test
    public void relacaoDeCertidoesMostraACertidaoDoIntervalo() throws Exception {
        divida(12, 1, 5012);
        // Gives dívida 12 CDA number 120, inside the 120–121 range typed below.
        executar("UPDATE DIVIDA_ITEM SET N_CDA = 120, DT_CDA = DATE '2026-02-01' WHERE ID_DIVIDA = 12");
        // a second certidão of the debtor; a co-responsible person, with an address, on the first dívida only
        divida(22, 1, 5022);
        // CDA 121 is also in range, so the report holds two certidões of the same debtor.
        executar("UPDATE DIVIDA_ITEM SET N_CDA = 121, DT_CDA = DATE '2026-02-01' WHERE ID_DIVIDA = 22");
        pessoa(15, "LUCAS CORRESPONSAVEL", "15151515151");
        // Imóvel 2 with number 45, tied to person 15 by a vínculo of type 2 for 2026. This gives
        // the co-responsible person the address mentioned above.
        executar("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL) VALUES (2, 1, 45)");
        executar("INSERT INTO PESSOA_IMOVEL (ID_IMOVEL, ID_EXERCICIO, ID_PESSOA, TP_VINCULO) VALUES (2, 2026, 15, 2)");
        // Person 15 is attached to dívida 12 only, not to dívida 22.
        executar("INSERT INTO DIVIDA_PESSOA_EXECUCAO (ID_PESSOA_EXECUCAO, ID_DIVIDA, ID_PESSOA) VALUES (1, 12, 15)");
        menu(principal, "Execução", "Relação de Certidões");
        DlgRelacaoCertidao dlg = janela(DlgRelacaoCertidao.class);
        clicarCampo(dlg, "ckIntervaloCDA");
        escrever(dlg, "txtCertidaoInicial", "120");
        escrever(dlg, "txtCertidaoFinal", "121");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        // split with limit -1 keeps trailing empty strings, so the length is the number of
        // occurrences plus one. For example, "a LUCAS b" gives 2 parts and two occurrences give 3.
        // Length 2 therefore means the co-responsible person is printed once, not once per
        // certidão.
        assertTrue(t, t.contains("cda: 120") && t.contains("JOSE DEVEDOR") && t.contains("5012") && t.contains("PEDRO PROCURADOR")
                && t.split("LUCAS CORRESPONSAVEL", -1).length == 2);
    }

    @Test
    public void cartaDeCitacaoDoDevedorExecutado() throws Exception {
        divida(13, 1, 5013);
        peticao(13, 13, 1, "1013");
        menu(principal, "Execução", "Carta de Citação");
        DlgImprimirCartaCitacao dlg = janela(DlgImprimirCartaCitacao.class);
        javax.swing.JComboBox<?> por = campo(dlg, "txtBuscarPor");
        // Changes the combo on the screen thread and waits for it before typing.
        naTelaEsperando(() -> por.setSelectedIndex(1));
        escrever(dlg, "txtBusca", "JOSE");
        // Calls the private F9 handler directly instead of pressing the key.
        acionar(dlg, "eventoF9");
        // Waits 500 ms before the field is read.
        esperar(500);
        // The field that held "JOSE" now holds the full name, so the search result was written
        // back to the field.
        assertEquals("JOSE DEVEDOR", ((JTextComponent) campo(dlg, "txtBusca")).getText());
        clicarCampo(dlg, "btnVisualizar");
        String t = texto(relatorio());
        // Fórum name and vara come from the fórum 1 row, and the street from logradouro 1 of the
        // debtor's imóvel.
        assertTrue(t, t.contains("JOSE DEVEDOR") && t.contains("FORUM DE FRANCA") && t.contains("1A VARA") && t.contains("DAS PALMEIRAS"));
    }

    @Test
    public void relacaoCDAMostraAsCertidoesDoIntervalo() throws Exception {
        divida(10, 1, 5010);
        // CDA 77 lies inside the 70–80 range typed below.
        executar("UPDATE DIVIDA_ITEM SET N_CDA = 77, DT_CDA = DATE '2026-02-01' WHERE ID_DIVIDA = 10");
        menu(principal, "Execução", "Relação de CDA");
        DlgRelacaoCDA dlg = janela(DlgRelacaoCDA.class);
        clicarCampo(dlg, "ckIntervaloCDA");
        escrever(dlg, "txtCertidaoInicial", "70");
        escrever(dlg, "txtCertidaoFinal", "80");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        // The report header echoes the typed range.
        assertTrue(t, t.contains("Intervalo de nº CDA's: 70 até 80"));
        assertTrue(t, t.contains("cda: 77") && t.contains("JOSE DEVEDOR") && t.contains("5010"));
    }

    @Test
    public void excluirCertidaoLimpaACDADoIntervalo() throws Exception {
        divida(11, 1, 5011);
        // Parcela 1 gets CDA 90 and a protocol.
        executar("UPDATE DIVIDA_ITEM SET N_CDA = 90, DT_CDA = DATE '2026-02-01', PROTOCOLO_CDA = 'P1' WHERE ID_DIVIDA = 11");
        // A second parcela of the same dívida carries CDA 91, outside the 90–90 range.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, STATUS, PARCELADO, VL_PRINCIPAL, VL_TOTAL, VL_PAGO, N_CDA, DT_CDA) "
                + "VALUES (11, 1, 2, DATE '2025-04-10', 0, 0, 100, 100, 0, 91, DATE '2026-02-01')");
        menu(principal, "Execução", "Excluir Certidão");
        DlgExcluirCertidao dlg = janela(DlgExcluirCertidao.class);
        clicarCampo(dlg, "ckIntervaloCDA");
        escrever(dlg, "txtCertidaoInicial", "90");
        escrever(dlg, "txtCertidaoFinal", "90");
        clicarCampo(dlg, "btnImprimir");
        assertEquals("Exclusão realizada com sucesso!", mensagem());
        // The CDA number of the parcela inside the range is now null.
        assertNull(valor("SELECT N_CDA FROM DIVIDA_ITEM WHERE ID_DIVIDA = 11 AND PARCELA = 1"));
        // the dívida's other CDA, outside the range, stays
        assertEquals(91, valor("SELECT N_CDA FROM DIVIDA_ITEM WHERE ID_DIVIDA = 11 AND PARCELA = 2"));
    }

    @Test
    public void buscaDaCertidaoPeloNomeNaThreadDaTela() throws Exception {
        pessoa(9451, "HELENA CERTIDAO", "94519451945");
        divida(9451, 9451, 9451);
        // CDA 9451 is set without a CDA date.
        executar("UPDATE DIVIDA_ITEM SET N_CDA = 9451 WHERE ID_DIVIDA = 9451");
        menu(principal, "Execução", "Excluir Certidão");
        DlgExcluirCertidao dlg = janela(DlgExcluirCertidao.class);
        // F9 on this dialog opens the person/dívida/certidão search dialog looked up next.
        acionar(dlg, "eventoF9");
        pelvimex.DlgBuscaPessoaDividaCertidao busca = janela(pelvimex.DlgBuscaPessoaDividaCertidao.class);
        javax.swing.JTable t = campo(busca, "tblPrincipal");
        // the rows reach the table, which the screen paints and Ok reads, only on the event thread
        java.util.List<String> foraDaTela = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Records the thread name of any table-model event that arrives off the event dispatch
        // thread.
        t.getModel().addTableModelListener(e -> {
            if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
                foraDaTela.add(Thread.currentThread().getName());
            }
        });
        javax.swing.JComboBox<?> por = campo(busca, "txtBuscarPor");
        naTelaEsperando(() -> por.setSelectedIndex(1));
        escrever(busca, "txtBusca", "HELENA");
        // Enter in the search field starts the search; the 500 ms wait gives it time to fill the
        // table.
        teclarEnter(campo(busca, "txtBusca"));
        esperar(500);
        // Selects the first row on the screen thread before Ok is clicked.
        naTelaEsperando(() -> t.setRowSelectionInterval(0, 0));
        clicarCampo(busca, "btnOk");
        // Both checks are joined into one string. An empty list prints as "[]", so "[] HELENA
        // CERTIDAO" means that no model event ran off the screen thread and that Ok copied the
        // name into txtDevedor.
        assertEquals("[] HELENA CERTIDAO", foraDaTela + " " + ((JTextComponent) campo(dlg, "txtDevedor")).getText());
    }

    @Test
    public void excluirCertidaoPelaInscricaoDigitada() throws Exception {
        divida(15, 1, 5015);
        // CDA 150 on the dívida whose inscrição 5015 is typed below.
        executar("UPDATE DIVIDA_ITEM SET N_CDA = 150, DT_CDA = DATE '2026-02-01' WHERE ID_DIVIDA = 15");
        menu(principal, "Execução", "Excluir Certidão");
        DlgExcluirCertidao dlg = janela(DlgExcluirCertidao.class);
        clicarCampo(dlg, "ckInscricao");
        escrever(dlg, "txtInscricao", "5015");
        clicarCampo(dlg, "btnImprimir");
        assertEquals("Exclusão realizada com sucesso!", mensagem());
        // The CDA number of that dívida is cleared.
        assertNull(valor("SELECT N_CDA FROM DIVIDA_ITEM WHERE ID_DIVIDA = 15"));
    }

    @Test
    public void certidaoDividaAtivaComCapaETermoDeInscricao() throws Exception {
        pessoa(3, "ANTONIO EXECUTADO", "99988877766");
        divida(14, 3, 5014);
        // Petição 14 with processo "1014", so the report must show protocol PR-1014.
        peticao(14, 14, 3, "1014");
        menu(principal, "Execução", "Certidão de Dívida Ativa");
        DlgCertidaoDividaAtiva dlg = janela(DlgCertidaoDividaAtiva.class);
        javax.swing.JComboBox<?> por = campo(dlg, "txtBuscarPor");
        naTelaEsperando(() -> por.setSelectedIndex(1));
        escrever(dlg, "txtBusca", "ANTONIO");
        acionar(dlg, "eventoF9");
        // Read right after F9 with no wait; the name is expected to be filled already.
        assertEquals("ANTONIO EXECUTADO", ((JTextComponent) campo(dlg, "txtNome")).getText());
        javax.swing.JComboBox<?> tipo = campo(dlg, "tipoCertidao");
        naTelaEsperando(() -> tipo.setSelectedIndex(1));
        escrever(dlg, "txtDataPeticaoInicial", "01/01/2026");
        escrever(dlg, "txtDataPeticaoFinal", "31/12/2026");
        clicarCampo(dlg, "btnVisualizar");
        String t = texto(relatorio());
        // The certidão item gives vl_principal 100.00. The two negative checks require that the
        // capa texts are not printed as raw text beginning with "<html>".
        assertTrue(t, t.contains("ANTONIO EXECUTADO") && t.contains("PR-1014") && t.contains("PEDRO PROCURADOR") && t.contains("inscricao: 5014")
                && t.contains("vl_principal: 100.00") && !t.contains("texto_capa_peticao: <html>") && !t.contains("texto_capa_certidao: <html>"));
        // Closes the certidão dialog before the next menu is opened.
        fecharJanelas();

        menu(principal, "Execução", "Termo de Inscrição");
        comum.DlgBuscaPessoa busca = janela(comum.DlgBuscaPessoa.class);
        // Searches "ANTONIO" in mode 0 directly through the dialog's buscar method, on the screen
        // thread.
        naTela(() -> busca.buscar("ANTONIO", 0));
        t = texto(relatorio());
        // Dívida 14 has a petição, and the termo is expected to say so with "CONSTA EXECUÇÃO
        // FISCAL".
        assertTrue(t, t.contains("ANTONIO EXECUTADO") && t.contains("inscricao: 5014") && t.contains("principal: 100.00") && t.contains("CONSTA EXECUÇÃO FISCAL"));
    }

    @Test
    public void certidaoDividaAtivaComValorMinimoDeMilhar() throws Exception {
        pessoa(14, "JULIO MILHAR", "14141414141");
        divida(29, 14, 5029);
        peticao(29, 29, 14, "1029");
        // Certidão total 1500 is above the 1.000,00 minimum typed below (dot for thousands, comma
        // for decimals). ANTONIO's certidão keeps the 113 set by peticao, so it is left out.
        executar("UPDATE DIVIDA_CERTIDAO SET VL_TOTAL = 1500 WHERE ID_DIVIDA = 29");
        menu(principal, "Execução", "Certidão de Dívida Ativa");
        DlgCertidaoDividaAtiva dlg = janela(DlgCertidaoDividaAtiva.class);
        escrever(dlg, "txtValorMaiorQue", "1.000,00");
        clicarCampo(dlg, "btnVisualizar");
        String t = texto(relatorio());
        assertTrue(t, t.contains("JULIO MILHAR") && t.contains("inscricao: 5029") && !t.contains("ANTONIO EXECUTADO"));
    }

    @Test
    public void certidaoComCapaMostraOTotalDeCadaProcesso() throws Exception {
        // i = 0 gives person 17 MARCOS, dívida and petição 32, inscrição 5032, processo "1032" and
        // total 5000. i = 1 gives person 18 NATALIA, 33, 5033, "1033" and 6000.
        for (int i = 0; i < 2; i++) {
            pessoa(17 + i, i == 0 ? "MARCOS PRIMEIRO" : "NATALIA SEGUNDA", "1717171717" + i);
            divida(32 + i, 17 + i, 5032 + i);
            peticao(32 + i, 32 + i, 17 + i, "103" + (2 + i));
            // Certidão and petição totals are set to the same value, so either source would print
            // 5000 or 6000.
            executar("UPDATE DIVIDA_CERTIDAO SET VL_TOTAL = ? WHERE ID_DIVIDA = ?", 5000 + 1000 * i, 32 + i);
            executar("UPDATE DIVIDA_PETICAO SET VL_TOTAL = ? WHERE ID_PETICAO = ?", 5000 + 1000 * i, 32 + i);
        }
        menu(principal, "Execução", "Certidão de Dívida Ativa");
        DlgCertidaoDividaAtiva dlg = janela(DlgCertidaoDividaAtiva.class);
        javax.swing.JComboBox<?> tipo = campo(dlg, "tipoCertidao");
        naTelaEsperando(() -> tipo.setSelectedIndex(1));
        // A minimum of 4.000,00 leaves out certidões at the default 113 and at 1500.
        escrever(dlg, "txtValorMaiorQue", "4.000,00");
        clicarCampo(dlg, "btnVisualizar");
        String t = texto(relatorio());
        // MARCOS's certidão, printed first, keeps his own total
        assertTrue(t, t.contains("valor_total: 5,000.00") && t.contains("valor_total: 6,000.00"));
    }

    @Test
    public void certidaoDividaAtivaListaOParcelamentoSoNaSuaPeticao() throws Exception {
        pessoa(19, "TEREZA PARCELADA", "19191919191");
        divida(34, 19, 5034);
        peticao(34, 34, 19, "1034");
        executar("UPDATE DIVIDA_CERTIDAO SET VL_TOTAL = 3400 WHERE ID_DIVIDA = 34");
        // Parcelamento 340 of person 19: one plan item of 113, linked to dívida 34 and to petição
        // 34.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, QTD_PARCELAS, STATUS) VALUES (340, 19, 1, 0)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, VL_TOTAL, STATUS) VALUES (3401, 340, 19, 1, 113, 0)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA) VALUES (34, 340, 19)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_PETICAO (ID_PARCELAMENTO, ID_PESSOA, ID_PETICAO) VALUES (340, 19, 34)");
        // VALTER's petição, in the same search, has no parcelamento
        pessoa(26, "VALTER SEM PLANO", "26262626262");
        divida(41, 26, 5041);
        peticao(41, 41, 26, "1041");
        // VALTER's certidão total 4100 and TEREZA's 3400 are both above the 3.000,00 minimum, so
        // both petições are in the same report.
        executar("UPDATE DIVIDA_CERTIDAO SET VL_TOTAL = 4100 WHERE ID_DIVIDA = 41");
        // The same check runs for tipoCertidao indices 1, 2 and 3. The dialog is reopened on every
        // pass because the loop closes the windows at its end.
        for (int indice : new int[] {1, 2, 3}) {
            menu(principal, "Execução", "Certidão de Dívida Ativa");
            DlgCertidaoDividaAtiva dlg = janela(DlgCertidaoDividaAtiva.class);
            javax.swing.JComboBox<?> tipo = campo(dlg, "tipoCertidao");
            naTelaEsperando(() -> tipo.setSelectedIndex(indice));
            escrever(dlg, "txtValorMaiorQue", "3.000,00");
            clicarCampo(dlg, "btnVisualizar");
            String t = texto(relatorio());
            // the plan is listed once, under TEREZA's petição only
            assertTrue(t, t.contains("TEREZA PARCELADA") && t.contains("VALTER SEM PLANO") && t.contains("PARCELAM.DIVIDA ATIVA")
                    && t.indexOf("PARCELAM.DIVIDA ATIVA") == t.lastIndexOf("PARCELAM.DIVIDA ATIVA"));
            fecharJanelas();
        }
    }

    @Test
    public void certidaoNegativaEmitidaParaQuemNaoDeveERecusadaParaQuemDeve() throws Exception {
        divida(20, 2, 5020);
        // Status 3 is given to MARIA's dívida 20; PAULO's dívida 21 keeps status 0.
        executar("UPDATE DIVIDA SET STATUS = 3 WHERE ID_DIVIDA = 20");
        pessoa(4, "PAULO DEVEDOR", "44455566677");
        divida(21, 4, 5021);
        // Stored certidão counter set to 41, together with the negativa text the report must
        // print.
        executar("UPDATE DIVIDA_CONFIGURACAO SET TEXTO_CERTIDAO_NEGATIVA = 'NADA CONSTA EM NOME DO CONTRIBUINTE', NUMERO_CERTIDAO = 41");
        menu(principal, "Execução", "Certidão Negativa / Positiva");
        DlgCertidaoNegativa dlg = janela(DlgCertidaoNegativa.class);
        // The dialog opens showing 42, one more than the stored counter.
        assertEquals("42", ((JTextComponent) campo(dlg, "txtNumCertidao")).getText());
        escrever(dlg, "txtBusca", "MARIA QUITE");
        acionar(dlg, "eventoF9");
        clicarCampo(dlg, "rbTextoNegativa");
        clicarCampo(dlg, "btnVisualizar");
        String t = texto(relatorio());
        assertTrue(t, t.contains("CERTIDÃO NEGATIVA") && t.contains("MARIA QUITE") && t.contains("NADA CONSTA EM NOME DO CONTRIBUINTE"));
        // After printing, the stored counter is 42, the number shown in the dialog.
        assertEquals(42, ((Number) valor("SELECT NUMERO_CERTIDAO FROM DIVIDA_CONFIGURACAO")).intValue());
        fecharJanelas();

        // one who owes is refused, and the number taken is given back
        menu(principal, "Execução", "Certidão Negativa / Positiva");
        DlgCertidaoNegativa dlg2 = janela(DlgCertidaoNegativa.class);
        escrever(dlg2, "txtBusca", "PAULO DEVEDOR");
        acionar(dlg2, "eventoF9");
        clicarCampo(dlg2, "rbTextoNegativa");
        clicarCampo(dlg2, "btnVisualizar");
        assertEquals("O(a) contribuinte PAULO DEVEDOR possui dívida(s)", mensagem());
        t = texto(relatorio());
        assertTrue(t, !t.contains("PAULO DEVEDOR"));
        // Still 42, not 43, after the refused request.
        assertEquals(42, ((Number) valor("SELECT NUMERO_CERTIDAO FROM DIVIDA_CONFIGURACAO")).intValue());
    }

    @Test
    public void certidaoNegativaRecusadaQuandoUmCadastroQuitadoVemAntesDoQueDeve() throws Exception {
        // Two persons with the same name. Id 20 has only a status-3 dívida, and id 21 has an open
        // one.
        pessoa(20, "ROSA DUPLICADA", "20202020202");
        divida(35, 20, 5035);
        executar("UPDATE DIVIDA SET STATUS = 3 WHERE ID_DIVIDA = 35");
        pessoa(21, "ROSA DUPLICADA", "21212121212");
        divida(36, 21, 5036);
        menu(principal, "Execução", "Certidão Negativa / Positiva");
        DlgCertidaoNegativa dlg = janela(DlgCertidaoNegativa.class);
        // The name is typed without F9, so no search picks one of the two records.
        escrever(dlg, "txtBusca", "ROSA DUPLICADA");
        clicarCampo(dlg, "rbTextoNegativa");
        escrever(dlg, "txtTexto", "NADA CONSTA");
        clicarCampo(dlg, "btnVisualizar");
        assertEquals("O(a) contribuinte ROSA DUPLICADA possui dívida(s)", mensagem());
        String t = texto(relatorio());
        assertTrue(t, !t.contains("ROSA DUPLICADA"));
    }

    @Test
    public void certidaoDeExtincaoDaDividaQuitadaEmExecucao() throws Exception {
        pessoa(10, "FABIO EXTINTO", "10101010101");
        divida(25, 10, 5025);
        peticao(25, 25, 10, "1025");
        // Dívida 25 has petição 1025 and is set to status 3.
        executar("UPDATE DIVIDA SET STATUS = 3 WHERE ID_DIVIDA = 25");
        menu(principal, "Execução", "Certidão de Extinção");
        DlgCertidaoExtincao dlg = janela(DlgCertidaoExtincao.class);
        escrever(dlg, "txtBusca", "FABIO");
        acionar(dlg, "eventoF9");
        assertEquals("FABIO EXTINTO", ((JTextComponent) campo(dlg, "txtBusca")).getText());
        // Certidão number 555 must appear on the report as "certidao: 555".
        escrever(dlg, "txtCertidao", "555");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        assertTrue(t, t.contains("certidao: 555") && t.contains("FABIO EXTINTO") && t.contains("1025") && t.contains("ANA CHEFE"));

        // another name typed by hand, with no search: not the certidão of the last debtor printed
        escrever(dlg, "txtBusca", "GERALDO DIGITADO");
        escrever(dlg, "txtCertidao", "556");
        clicarCampo(dlg, "btnImprimir");
        assertEquals("Não possui dívida quitada!", mensagem());
    }

    @Test
    public void bloquearEDesbloquearDividaParaExecucao() throws Exception {
        pessoa(5, "CARLOS BLOQUEADO", "55555555555");
        divida(16, 5, 5016);
        // STATUS_EXECUCAO 1 beforehand. Blocking is expected to store 0 with the motivo, and
        // unblocking to restore 1 with the motivo cleared.
        executar("UPDATE DIVIDA SET STATUS_EXECUCAO = 1 WHERE ID_DIVIDA = 16");
        menu(principal, "Execução", "Bloquear Dívida para Execução");
        DlgBloquearDividaExecucao dlg = janela(DlgBloquearDividaExecucao.class);
        // blDividaAberto is clicked before the search.
        clicarCampo(dlg, "blDividaAberto");
        escrever(dlg, "txtBusca", "5016");
        acionar(dlg, "eventoF9");
        // the search opens on Nome, where the inscrição finds nobody: search it as Inscrição
        pelvimex.DlgBuscaPessoaDivida busca = janela(pelvimex.DlgBuscaPessoaDivida.class);
        // Mode 1 of the dívida search, which the comment above calls Inscrição.
        naTela(() -> busca.buscar("5016", 1));
        assertEquals("CARLOS BLOQUEADO", ((JTextComponent) campo(dlg, "txtNome")).getText());
        escrever(dlg, "txtMotivoExecutar", "AGUARDA REVISAO CADASTRAL");
        escrever(dlg, "txtDtnaoExecutar", "15/03/2026");
        clicarCampo(dlg, "btnVisualizar");
        assertEquals("Divida bloqueada com sucesso!!", mensagem());
        // The motivo is read back only if STATUS_EXECUCAO is now 0.
        assertEquals("AGUARDA REVISAO CADASTRAL", valor("SELECT MOTIVO_NAO_EXECUTAR FROM DIVIDA WHERE ID_DIVIDA = 16 AND STATUS_EXECUCAO = 0"));
        fecharJanelas();

        menu(principal, "Execução", "Desbloquear Dívida para Execução");
        DlgDesbloquearDividaExecucao des = janela(DlgDesbloquearDividaExecucao.class);
        escrever(des, "txtDevedor", "CARLOS BLOQUEADO");
        clicarCampo(des, "btnPesquisar");
        // Exactly one blocked dívida is listed for this debtor.
        assertEquals(1, ((javax.swing.JTable) campo(des, "tbDivida")).getRowCount());
        clicarCampo(des, "btnVisualizar");
        // Two messages follow one click and are read in this order.
        assertEquals("Desbloqueio realizado com sucesso!", mensagem());
        assertEquals("Não há registro para o filtro informado!", mensagem());
        assertEquals(1, valor("SELECT STATUS_EXECUCAO FROM DIVIDA WHERE ID_DIVIDA = 16 AND MOTIVO_NAO_EXECUTAR IS NULL"));
    }

    /** Execução > Dívidas a Serem Executadas: open dívidas of the exercício from 100,00 to 1.000,00, by the given option. */
    private static String dividasASeremExecutadas(String opcao, String busca, String exercicio) throws Exception {
        // opcao is the name of the option field to click. busca null skips typing a search, and
        // the exercício is used as both the start and the end year.
        menu(principal, "Execução", "Dívidas a Serem Executadas");
        DlgDividasASerExecutadas dlg = janela(DlgDividasASerExecutadas.class);
        clicarCampo(dlg, opcao);
        if (busca != null) {
            escrever(dlg, "txtBusca", busca);
        }
        escrever(dlg, "txtExerInicial", exercicio);
        escrever(dlg, "txtExerFinal", exercicio);
        escrever(dlg, "txtVl_total", "100,00");
        escrever(dlg, "txtVl_totalFinal", "1.000,00");
        clicarCampo(dlg, "ckDividasAberto");
        clicarCampo(dlg, "btnVisualizar");
        // Returns the report text; the dialog is still open, and a caller may look it up again
        // with janela.
        return texto(relatorio());
    }

    @Test
    public void dividasASeremExecutadasDoDevedor() throws Exception {
        pessoa(9, "SILVIA A EXECUTAR", "99999999999");
        divida(24, 9, 5024);
        // The dívida total of 113 lies inside the 100,00–1.000,00 range used by the helper.
        executar("UPDATE DIVIDA SET VL_TOTAL = 113 WHERE ID_DIVIDA = 24");
        String t = dividasASeremExecutadas("cbDevedor", "SILVIA A EXECUTAR", "2025");
        assertTrue(t, t.contains("SILVIA A EXECUTAR") && t.contains("5024") && t.contains("DAS PALMEIRAS"));
        // the final amount left empty is asked for, as the initial one is
        DlgDividasASerExecutadas dlg = janela(DlgDividasASerExecutadas.class);
        // Clears only the final amount and asks for the report again.
        escrever(dlg, "txtVl_totalFinal", "");
        clicarCampo(dlg, "btnVisualizar");
        assertEquals("Campo valor final está vazio", mensagem());
    }

    @Test
    public void dividasASeremExecutadasPorDevedorSeguemAposDevedorSemImovel() throws Exception {
        pessoa(22, "ALICE SEM IMOVEL", "22222222222");
        divida(37, 22, 5037);
        pessoa(23, "BRUNO COM IMOVEL", "23232323232");
        divida(38, 23, 5038);
        // Moves both dívidas to exercício 2019, so the 2019–2019 filter keeps out the 2025 dívidas
        // of this class.
        executar("UPDATE DIVIDA SET ID_EXERCICIO = 2019, VL_TOTAL = 113 WHERE ID_DIVIDA IN (37, 38)");
        // ALICE's dívida loses its imóvel.
        executar("UPDATE DIVIDA SET ID_IMOVEL = NULL WHERE ID_DIVIDA = 37");
        // the first debtor's dívida, with no imóvel, gives no line; the next debtor is still listed
        String t = dividasASeremExecutadas("cbAgruparPorDevedor", null, "2019");
        assertTrue(t, t.contains("BRUNO COM IMOVEL") && t.contains("5038"));
    }

    @Test
    public void dividasExecutadasPeloNumeroDaExecucao() throws Exception {
        pessoa(6, "ROBERTO EXECUTADO", "66666666666");
        divida(18, 6, 5018);
        peticao(18, 18, 6, "1018");
        menu(principal, "Execução", "Dívidas Executadas");
        DlgRelacaoDividasExecutadas dlg = janela(DlgRelacaoDividasExecutadas.class);
        clicarCampo(dlg, "btnExecucao");
        // "EX-1018" is the execução number built by peticao from processo "1018".
        escrever(dlg, "txtExecucao", "EX-1018");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        assertTrue(t, t.contains("ROBERTO EXECUTADO") && t.contains("EX-1018") && t.contains("1018") && t.contains("5018"));
    }

    @Test
    public void dividasNaoExecutadasDeixamDeForaAsBloqueadas() throws Exception {
        pessoa(7, "LUIZA NAO EXECUTADA", "77777777777");
        divida(19, 7, 5019);
        pessoa(8, "OTAVIO BLOQUEADO", "88888888888");
        divida(23, 8, 5023);
        // Block values written directly: a não-executar date and STATUS_EXECUCAO 0, which the
        // blocking test also expects after a block.
        executar("UPDATE DIVIDA SET DT_NAO_EXECUTAR = DATE '2026-03-01', STATUS_EXECUCAO = 0 WHERE ID_DIVIDA = 23");
        menu(principal, "Execução", "Dívidas Não Executadas");
        DlgRelacaoDividasNaoExecutadas dlg = janela(DlgRelacaoDividasNaoExecutadas.class);
        clicarCampo(dlg, "rbDividasNaoExecutadas");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        assertTrue(t, t.contains("LUIZA NAO EXECUTADA") && !t.contains("OTAVIO BLOQUEADO"));
    }

    @Test
    public void dividasNaoExecutadasDaInscricao() throws Exception {
        pessoa(9071, "RITA INSCRICAO DIGITADA", "90719071907");
        // Inscrição equals the dívida id for both persons: 9071 for RITA and 9072 for SERGIO.
        divida(9071, 9071, 9071);
        pessoa(9072, "SERGIO INSCRICAO BUSCADA", "90729072907");
        divida(9072, 9072, 9072);
        menu(principal, "Execução", "Dívidas Não Executadas");
        DlgRelacaoDividasNaoExecutadas dlg = janela(DlgRelacaoDividasNaoExecutadas.class);
        clicarCampo(dlg, "rbInscricao");
        acionar(dlg, "eventoF9");
        pelvimex.DlgBuscaPessoaDivida busca = janela(pelvimex.DlgBuscaPessoaDivida.class);
        // Fills the dialog from a mode-1 search for 9072 before the field is overwritten with
        // 9071.
        naTela(() -> busca.buscar("9072", 1));
        // the inscrição edited after the search, without searching it
        escrever(dlg, "txtInscricao", "9071");
        clicarCampo(dlg, "rbDividasNaoExecutadas");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        assertTrue(t, t.contains("RITA INSCRICAO DIGITADA") && !t.contains("SERGIO INSCRICAO BUSCADA"));
    }

    @Test
    public void extratoDeExecucaoDaInscricao() throws Exception {
        pessoa(11, "GILBERTO EXTRATO", "11111111111");
        divida(26, 11, 5026);
        peticao(26, 26, 11, "1026");
        menu(principal, "Execução", "Extrato de Execução");
        DlgExtratoExecucao dlg = janela(DlgExtratoExecucao.class);
        escrever(dlg, "txtInscricao", "5026");
        // ckTodas is clicked before printing.
        clicarCampo(dlg, "ckTodas");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        assertTrue(t, t.contains("GILBERTO EXTRATO") && t.contains("1026") && t.contains("EX-1026") && t.contains("PR-1026"));
    }

    @Test
    public void extratoDeExecucaoDasParceladas() throws Exception {
        pessoa(9070, "NAIR PARCELADA", "90709070907");
        divida(9070, 9070, 9070);
        peticao(9070, 9070, 9070, "9070");
        // Marks the item as parcelado and links the dívida to parcelamento 9070 with a start date;
        // ckParc then selects the parcelled case.
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 1 WHERE ID_DIVIDA = 9070");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES (9070, 9070, 9070, DATE '2026-02-10')");
        menu(principal, "Execução", "Extrato de Execução");
        DlgExtratoExecucao dlg = janela(DlgExtratoExecucao.class);
        escrever(dlg, "txtInscricao", "9070");
        clicarCampo(dlg, "ckParc");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        assertTrue(t, t.contains("NAIR PARCELADA") && t.contains("9070"));
    }

    @Test
    public void extratoDeExecucaoDoDevedorQueATelaMostra() throws Exception {
        pessoa(9073, "OSVALDO BUSCADO", "90739073907");
        divida(9073, 9073, 9073);
        peticao(9073, 9073, 9073, "9073");
        menu(principal, "Execução", "Extrato de Execução");
        DlgExtratoExecucao dlg = janela(DlgExtratoExecucao.class);
        // The name is typed into the inscrição field before F9.
        escrever(dlg, "txtInscricao", "OSVALDO");
        acionar(dlg, "eventoF9");
        // another name typed over the Devedor the search filled
        JTextComponent devedor = campo(dlg, "txtDevedor");
        // selectAll makes the first typed character replace the search's name. The KEY_TYPED
        // events are dispatched straight to the field on the screen thread, so the characters
        // arrive as typing.
        naTelaEsperando(() -> {
            devedor.selectAll();
            for (char c : "JOSE DEVEDOR".toCharArray()) {
                devedor.dispatchEvent(new java.awt.event.KeyEvent(devedor, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c));
            }
        });
        clicarCampo(dlg, "ckTodas");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        // The failure message shows the field's text; the report must contain whatever that text
        // is, and the inscrição 9073.
        assertTrue(devedor.getText() + " / " + t, t.contains(devedor.getText()) && t.contains("9073"));
    }

    @Test
    public void relatoriosDeProcessoDoMenuRelatorios() throws Exception {
        pessoa(12, "HELENA PROCESSO", "12121212121");
        divida(27, 12, 5027);
        peticao(27, 27, 12, "1027");
        // Address row for person 12 under inscrição 5027 and dívida type 1.
        executar("INSERT INTO DIVIDA_ENDERECO (ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE, NUMERO, CEP) VALUES (12, 5027, 1, 1, 1, 1, 77, 14400000)");
        // This menu item is expected to produce a report with no dialog step before relatorio().
        menu(principal, "Relatórios", "Capa de Processo");
        String t = texto(relatorio());
        assertTrue(t, t.contains("HELENA PROCESSO") && t.contains("1027") && t.contains("EX-1027") && t.contains("SÃO PAULO"));
        fecharJanelas();

        // Extinção date on the petição and a histórico row on the same date, which the report
        // prints as 01/04/2026.
        executar("UPDATE DIVIDA_PETICAO SET DT_EXTINCAO = DATE '2026-04-01' WHERE ID_PETICAO = 27");
        executar("INSERT INTO DIVIDA_HISTORICO (DATA, DESCRICAO, ID_DIVIDA, ID_PETICAO, VL_TOTAL) VALUES (DATE '2026-04-01', 'PROCESSO EXTINTO POR PAGAMENTO', 27, 27, 113)");
        menu(principal, "Relatórios", "Processos Extintos");
        t = texto(relatorio());
        assertTrue(t, t.contains("HELENA PROCESSO") && t.contains("data: 01/04/2026") && t.contains("inscricao: 5027"));
        fecharJanelas();

        // Prescrição date and a total of 113 are set on dívida 27 before the prescritas report.
        executar("UPDATE DIVIDA SET DT_PRESCRICAO = DATE '2026-01-10', VL_TOTAL = 113 WHERE ID_DIVIDA = 27");
        menu(principal, "Relatórios", "Dívidas Prescritas");
        t = texto(relatorio());
        assertTrue(t, t.contains("HELENA PROCESSO") && t.contains("5027") && t.contains("10/01/2026"));
        // the report leaves the program's connection open
        assertEquals(1L, valor("SELECT COUNT(*) FROM PESSOA WHERE ID_PESSOA = 12"));
    }

    @Test
    public void capaDeProcessoA4SegueAposProcessoSemImovel() throws Exception {
        pessoa(24, "KATIA SEM IMOVEL", "24242424242");
        divida(39, 24, 5039);
        // KATIA's dívida has no imóvel; her petição uses id 1 and LUCAS's uses id 2.
        executar("UPDATE DIVIDA SET ID_IMOVEL = NULL WHERE ID_DIVIDA = 39");
        peticao(1, 39, 24, "1001");
        pessoa(25, "LUCAS PROCESSO", "25252525252");
        divida(40, 25, 5040);
        peticao(2, 40, 25, "1002");
        menu(principal, "Relatórios", "Capa de Processo (A4)");
        String t = texto(relatorio());
        // Only the process after the one without an imóvel is checked.
        assertTrue(t, t.contains("LUCAS PROCESSO") && t.contains("1002"));
    }

    @Test
    public void extratoDeCertidaoDasDividasDoPeriodo() throws Exception {
        pessoa(13, "IVONE EXTRATO", "13131313131");
        divida(28, 13, 5028);
        // Moves the only item due date to 15/07/2024, inside the July 2024 range below. JOSE's
        // items, due in 2025, stay outside it.
        executar("UPDATE DIVIDA_ITEM SET DT_VENCIMENTO = DATE '2024-07-15' WHERE ID_DIVIDA = 28");
        menu(principal, "Execução", "Extrato de Certidão de Dívida");
        DlgExtratoCertidaoDivida dlg = janela(DlgExtratoCertidaoDivida.class);
        escrever(dlg, "txtDataInicial", "01/07/2024");
        escrever(dlg, "txtDataFinal", "31/07/2024");
        clicarCampo(dlg, "btnImprimir");
        String t = texto(relatorio());
        assertTrue(t, t.contains("IVONE EXTRATO") && t.contains("5028") && t.contains("15/07/2024") && !t.contains("JOSE DEVEDOR"));
    }
}
