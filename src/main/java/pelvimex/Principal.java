package pelvimex;

import componente.Acesso;
import componente.Callback;

import comum.modelo.FrmPrincipal;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 * Main window. Its menus open every screen of the program: listing and form panels open in the
 * window's body, dialogs and frames open on their own.
 */
public class Principal extends FrmPrincipal {

    private final Acesso acesso;

    /** Closes the panel open in the body and shows the default body again. */
    private final Callback fecharPainel = new Callback() {
        @Override
        public void acao() {
            exibirCorpoPadrao();
        }
    };

    private final JMenu mnuCadastros = new JMenu("Cadastros");
    private final JMenu mnuDivida = new JMenu("Dívida");
    private final JMenu mnuParcelamento = new JMenu("Parcelamento");
    private final JMenu mnuBoletos = new JMenu("Boletos");
    private final JMenu mnuExecucao = new JMenu("Execução");
    private final JMenu mnuJuridico = new JMenu("Jurídico");
    private final JMenu mnuRelatorios = new JMenu("Relatórios");
    private final JMenu mnuUtilitarios = new JMenu("Utilitários");
    private final JMenu mnuAjuda = new JMenu("Ajuda");

    public Principal(Acesso acesso) {
        super("Dívida Ativa - " + Global.nome_orgao + " - Exercício " + Global.exercicio + " - " + Global.Usuario.nome);
        this.acesso = acesso;
        JLabel corpo = new JLabel("Dívida Ativa - versão " + Global.versao.getVersao(), SwingConstants.CENTER);
        corpo.setName("corpoPadrao");
        setCorpoPadrao(corpo);
        exibirCorpoPadrao();
        iniciarMenus();
        setSize(1100, 750);
        setLocationRelativeTo(null);
    }

    private void iniciarMenus() {
        JMenuBar barra = new JMenuBar();
        for (JMenu m : new JMenu[]{mnuCadastros, mnuDivida, mnuParcelamento, mnuBoletos, mnuExecucao, mnuJuridico,
            mnuRelatorios, mnuUtilitarios, mnuAjuda}) {
            barra.add(m);
        }
        setJMenuBar(barra);

        menusCadastros();
        menusDivida();
        menusParcelamento();
        menusExecucao();
        menusRelatorios();
        menusBoletos();
        menusJuridico();
        menusUtilitarios();

        item(mnuAjuda, "Notas da versão", e -> abrirJanela(new DlgNotaVersao(this)));
        item(mnuAjuda, "Sair", e -> System.exit(0));
    }

    /** Cadastros: the master-data listings and the common searches. */
    private void menusCadastros() {
    }

    /** Dívida: registration, consulta, cancelamento, histórico, cartas, transferência, cálculo. */
    private void menusDivida() {
    }

    /** Parcelamento: agreements, payments (baixa), descontos, formas, anistia and their reports. */
    private void menusParcelamento() {
    }

    /** Execução: certidões, CDA and execução fiscal. */
    private void menusExecucao() {
    }

    /** Relatórios: dívida, saldo, arrecadação, cancelamento, etiquetas, livro, maiores devedores. */
    private void menusRelatorios() {
    }

    /** Boletos: boletos, carnês, cartas de cobrança, remessa and retorno, guia DARE, pagamentos. */
    private void menusBoletos() {
    }

    /** Jurídico: petitions, intimações, protocolos and protesto through the court's web service. */
    private void menusJuridico() {
        item(mnuJuridico, "Consulta de Petições", e -> {
            ConsultaPeticao c = new ConsultaPeticao(this, acesso);
            c.setCallback(fecharPainel);
            abrirPainel(c);
        });
        item(mnuJuridico, "Histórico da Petição", e -> {
            String id = javax.swing.JOptionPane.showInputDialog(this, "Nº da petição:", "Histórico da Petição", javax.swing.JOptionPane.QUESTION_MESSAGE);
            if (id != null && id.trim().matches("\\d+")) {
                abrirJanela(new DlgHistoricoPeticao(this, acesso.getConexao(), "Histórico da Petição " + id.trim(), Integer.parseInt(id.trim())));
            }
        });
        item(mnuJuridico, "Relação do Histórico de Petições", e -> abrirJanela(new pelvimex.relatorios.DlgRelacaoHistoricoPeticao(this, acesso)));
        item(mnuJuridico, "Petição Intermediária", e -> new PeticaoIntermediaria(acesso, 0));
        item(mnuJuridico, "Petição Diversa", e -> new pelvimex.execucao.PeticaoDiversas(acesso));
        item(mnuJuridico, "Intimações", e -> abrirPainel(new ConsultaIntimacao(acesso, fecharPainel)));
        item(mnuJuridico, "Alterar Nº do Protocolo", e -> abrirPainel(new AlterarNProtocolo(acesso, fecharPainel)));
    }

    /** Utilitários: the water system, importações, consolidated extract and court files. */
    private void menusUtilitarios() {
    }

    private void item(JMenu menu, String texto, ActionListener acao) {
        JMenuItem item = new JMenuItem(texto);
        item.setName(texto);
        item.addActionListener(acao);
        menu.add(item);
    }

    /** Opens a listing or form panel in the body of the window. */
    private void abrirPainel(JComponent painel) {
        painel.setVisible(true);
        exibirCorpo(painel);
    }

    /** Opens a dialog or frame on its own. */
    private void abrirJanela(Window janela) {
        janela.setLocationRelativeTo(this);
        janela.setVisible(true);
    }

    public Acesso getAcesso() {
        return acesso;
    }

    /** The screen now open in the body of the window. */
    public Component getCorpo() {
        return ((java.awt.Container) getContentPane().getComponent(0)).getComponent(0);
    }
}
