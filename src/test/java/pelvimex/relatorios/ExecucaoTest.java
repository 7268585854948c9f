package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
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
        inserirOrgaoUsuario();
        executar("INSERT INTO ABREVIATURA (ID_ABREVIATURA, NOME) VALUES (1, 'RUA')");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_ABREVIATURA, ID_CIDADE, NOME) VALUES (1, 1, 1, 'DAS PALMEIRAS')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1, 1, 'CENTRO')");
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (1, 1, 1, 1)");
        executar("INSERT INTO IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, CEP) VALUES (1, 1, 123, '14400000')");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (1, 'IPTU')");
        executar("INSERT INTO IPTU_CONFIGURACAO (ID_ORGAO, CHEFE, TITULO_CHEFE, SETOR) VALUES ('010101', 'ANA CHEFE', 'DIRETORA', 'TRIBUTOS')");
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, PROCURADOR, TITULO_PROCURADOR, NUM_OAB, CHEFE, TITULO_CHEFE, MODELO_CERTIDAO, FEBRABAN) "
                + "VALUES ('010101', 'PEDRO PROCURADOR', 'PROCURADOR', 12345, 'ANA CHEFE', 'DIRETORA', '2', 0)");
        principal = logar();
        pessoa(1, "JOSE DEVEDOR", "11122233344");
        pessoa(2, "MARIA QUITE", "55566677788");
    }

    private static void pessoa(int id, String nome, String cpf) throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (?, ?, ?, '123')", id, nome, cpf);
    }

    /** An open dívida of the person with one item of 100.00, due in 2025. */
    private static void divida(int id, int pessoa, int inscricao) throws Exception {
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS, CANCELADO_DIVIDA, DT_DIVIDA, DT_CORRECAO) "
                + "VALUES (?, ?, 1, 1, 2025, ?, 0, 0, DATE '2025-01-10', DATE '2026-01-10')", id, pessoa, inscricao);
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, STATUS, PARCELADO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO) "
                + "VALUES (?, ?, 1, DATE '2025-03-10', 0, 0, 100, 10, 2, 1, 113, 0)", id, pessoa);
    }

    @After
    public void fechar() {
        fecharJanelas();
    }

    /** The dialog's own field (the NetBeans forms name none of their components). */
    @SuppressWarnings("unchecked")
    static <T> T campo(Object dlg, String nome) throws Exception {
        Field f = dlg.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(dlg);
    }

    static void digitar(Object dlg, String campo, String texto) throws Exception {
        JTextComponent t = campo(dlg, campo);
        naTelaEsperando(() -> t.setText(texto));
    }

    static void clicar(Object dlg, String campo) throws Exception {
        AbstractButton b = campo(dlg, campo);
        naTela(b::doClick);
    }

    @Test
    public void relacaoCDAMostraAsCertidoesDoIntervalo() throws Exception {
        divida(10, 1, 5010);
        executar("UPDATE DIVIDA_ITEM SET N_CDA = 77, DT_CDA = DATE '2026-02-01' WHERE ID_DIVIDA = 10");
        menu(principal, "Execução", "Relação de CDA");
        DlgRelacaoCDA dlg = janela(DlgRelacaoCDA.class);
        clicar(dlg, "ckIntervaloCDA");
        digitar(dlg, "txtCertidaoInicial", "70");
        digitar(dlg, "txtCertidaoFinal", "80");
        clicar(dlg, "btnImprimir");
        String t = texto(relatorio());
        assertTrue(t, t.contains("Intervalo de nº CDA's: 70 até 80"));
        assertTrue(t, t.contains("cda: 77") && t.contains("JOSE DEVEDOR") && t.contains("5010"));
    }

    @Test
    public void excluirCertidaoLimpaACDADoIntervalo() throws Exception {
        divida(11, 1, 5011);
        executar("UPDATE DIVIDA_ITEM SET N_CDA = 90, DT_CDA = DATE '2026-02-01', PROTOCOLO_CDA = 'P1' WHERE ID_DIVIDA = 11");
        menu(principal, "Execução", "Excluir Certidão");
        DlgExcluirCertidao dlg = janela(DlgExcluirCertidao.class);
        clicar(dlg, "ckIntervaloCDA");
        digitar(dlg, "txtCertidaoInicial", "90");
        digitar(dlg, "txtCertidaoFinal", "90");
        clicar(dlg, "btnImprimir");
        assertEquals("Exclusão realizada com sucesso!", mensagem());
        assertNull(valor("SELECT N_CDA FROM DIVIDA_ITEM WHERE ID_DIVIDA = 11"));
    }
}
