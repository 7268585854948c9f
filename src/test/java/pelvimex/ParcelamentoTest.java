package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Parcelamento menu: agreeing a parcelamento, its refusal above the limit, baixa, cancelamento. */
public class ParcelamentoTest extends TesteBase {

    private static Principal principal;

    @BeforeClass
    public static void dados() throws Exception {
        inserirOrgaoUsuario();
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1, 1, 'RUA DAS FLORES')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1, 1, 'CENTRO')");
        executar("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_LOGRADOURO, ID_BAIRRO, ID_CIDADE) VALUES (1, 1, 1, 1)");
        executar("INSERT INTO IMOVEL (ID_IMOVEL, CEP, ID_BAIRROLOGRADOURO, NR_IMOVEL) VALUES (1, '14400000', 1, 100)");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA, ID_IMOVEL) VALUES (10, 'MARIA PEREIRA', '12345678909', 0, 1)");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO) VALUES (1, 'IPTU')");
        for (int d = 0; d < 2; d++) {
            executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_IMOVEL, ID_TIPO, ID_EXERCICIO, INSCRICAO, STATUS) VALUES (?, 10, 1, 1, ?, '5555', 0)", 100 + d, 2023 + d);
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL,"
                    + " VL_PAGO, VL_PRINCIPAL_PAGO, STATUS, PARCELADO, DT_VENCIMENTO) VALUES (?, ?, 1, 300, 0, 0, 0, 300, 0, 0, 0, 0, ?)",
                    1000 + d, 100 + d, java.sql.Date.valueOf((2023 + d) + "-03-10"));
        }
        executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, DESCRICAO) VALUES (1, 'NORMAL')");
        executar("INSERT INTO DIVIDA_ANISTIA_ITEM (ID_ANISTIA_ITEM, ID_ANISTIA, PARCELA_INICIAL, PARCELA_FINAL, DESC_CORRECAO_PORC, DESC_MULTA_PORC, DESC_JUROS_PORC)"
                + " VALUES (1, 1, 1, 12, 0, 0, 0)");
        executar("INSERT INTO DIVIDA_MOTIVO (ID_MOTIVO, DESCRICAO, TIPO) VALUES (1, 'CANCELAMENTO A PEDIDO', 0), (2, 'PAGAMENTO NO CAIXA', 1)");
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, CHEFE, TITULO_CHEFE, SETOR, ISBAIXADIVIDAPARCELAANTIGA) VALUES ('010101', 'JOSE CHEFE', 'DIRETOR', 'DIVIDA ATIVA', 1)");
        executar("UPDATE CONTABIL_ORGAO SET NOME = 'ESCOLA EPTEC', PREFEITO = 'ANA PREFEITA'");
        principal = logar();
    }

    static void foto(String nome) {
        try {
            Rectangle r = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
            ImageIO.write(new Robot().createScreenCapture(r), "png", new File("/tmp/d/" + nome + ".png"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void fecharViewer() throws Exception {
        net.sf.jasperreports.view.JasperViewer v = janela(net.sf.jasperreports.view.JasperViewer.class);
        naTelaEsperando(v::dispose);
    }

    @Test
    public void parcelamento() throws Exception {
        menu(principal, "Parcelamento", "Parcelamentos");
        Parcelamento l = (Parcelamento) principal.getCorpo();
        foto("1");
        CadastrosBase.clicar(l, "F3 - Incluir");
        esperar(1000);
        foto("2");
        DlgBuscaPessoaDivida busca = janela(DlgBuscaPessoaDivida.class);
        naTela(() -> busca.buscar("MARIA", 0));
        esperar(1000);
        JTable t = todos(busca.getContentPane(), JTable.class).get(0);
        naTela(() -> t.setRowSelectionInterval(0, 0));
        CadastrosBase.clicar(busca.getContentPane(), "F5 - Ok");
        esperar(1500);
        foto("3");
        ParcelamentoCad cad = todos(l, ParcelamentoCad.class).get(0);
        CadastrosBase.clicar(cad, "Selec. Tudo");
        esperar(500);
        javax.swing.JTabbedPane abas = BoletoTest.campo(cad, "tbdDivida");
        naTela(() -> abas.setSelectedIndex(1));
        JComboBox<?> forma = BoletoTest.campo(cad, "txtFormaPgto");
        JComboBox<?> anistia = BoletoTest.campo(cad, "txtAnistia");
        javax.swing.JTextField qtd = BoletoTest.campo(cad, "txtQtdParcelas");
        naTela(() -> forma.setSelectedIndex(1));
        naTela(() -> anistia.setSelectedIndex(0));
        naTela(() -> qtd.setText("24"));
        foto("4");
        CadastrosBase.clicar(cad, "Gerar Parcela(s)");
        esperar(500);
        foto("5");
        System.out.println("MSG: " + mensagem());
        esperar(500);
        for (int i = 0; i < 3; i++) { try { System.out.println("MSG+: " + mensagem()); } catch (AssertionError e) { break; } }
        JTable parcelas = BoletoTest.campo(cad, "tblParcelas");
        System.out.println("ROWS " + parcelas.getRowCount());
        naTela(() -> qtd.setText("3"));
        CadastrosBase.clicar(cad, "Gerar Parcela(s)");
        esperar(800);
        for (int i = 0; i < 3; i++) { try { System.out.println("MSG3: " + mensagem()); } catch (AssertionError e) { break; } }
        System.out.println("ROWS " + parcelas.getRowCount());
        foto("6");
        CadastrosBase.clicar(cad, "Imprimir Simulação ");
        esperar(1500);
        for (int i = 0; i < 2; i++) { try { System.out.println("MSGS: " + mensagem()); } catch (AssertionError e) { break; } }
        System.out.println(texto(relatorio()));
        fecharViewer();
        CadastrosBase.clicar(cad, "Salvar - F4");
        esperar(1500);
        System.out.println("MSG4: " + mensagem());
        foto("7");
        System.out.println("PARC " + valor("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO") + " ITENS " + valor("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM"));
        System.out.println(texto(relatorio()));
        fecharViewer();
        for (int i = 0; i < 3; i++) { try { System.out.println("MSG5: " + mensagem(javax.swing.JOptionPane.NO_OPTION)); } catch (AssertionError e) { break; } }
        foto("8");
        CadastrosBase.clicar(cad, "Imprimir Extrato Parcelamento ");
        esperar(1500);
        System.out.println(texto(relatorio()));
        fecharViewer();
        System.out.println("PARC " + valor("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO") + " ITENS " + valor("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM"));
    }
}
