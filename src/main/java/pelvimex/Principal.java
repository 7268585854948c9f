/*
 * The application's main window, built on FrmPrincipal. The constructor takes the title from
 * Global values and shows a centred version label as the default body, then iniciarMenus fills
 * nine menus with items. Items open screens in two ways: abrirPainel places a JComponent in the
 * window's body, and most panels receive fecharPainel so that closing them restores the default
 * body. abrirJanela centres a Window on this frame and shows it; other items run a report
 * directly. Some items first ask for a number and accept only digits. The water-system items share
 * one connection, opened by conectarAgua, and the public script methods run fixed SQL on the
 * session connection and report how many rows changed.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import componente.Propriedades;

import comum.ConexaoFire;
import comum.modelo.FrmPrincipal;

import eddydata.modelo.DlgConfigurarSistema;

import pelvimex.relatorios.DlgConsolidadoDivida;

import txt.judiciaria.FrmExportarArquivoForum;
import txt.judiciaria.FrmExportarExecucaoFiscal;
import txt.judiciaria.ImportarArqForum;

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

    /**
     * Session access; its getConexao() connection is handed to every screen and used by reparcelar
     * and the scripts.
     */
    private final Acesso acesso;

    /** Closes the panel open in the body and shows the default body again. */
    private final Callback fecharPainel = new Callback() {
        @Override
        public void acao() {
            exibirCorpoPadrao();
        }
    };

    /**
     * The menus are created at field initialisation, so each menusX helper can fill its own menu
     * in any order. The order on the bar is set only by the array in iniciarMenus.
     */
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
        // super() reads Global.nome_orgao, Global.exercicio and Global.Usuario.nome, so these must
        // already be set when the window is built.
        super("Dívida Ativa - " + Global.nome_orgao + " - Exercício " + Global.exercicio + " - " + Global.Usuario.nome);
        this.acesso = acesso;
        JLabel corpo = new JLabel("Dívida Ativa - versão " + Global.versao.getVersao(), SwingConstants.CENTER);
        corpo.setName("corpoPadrao");
        // The default body is registered with FrmPrincipal before it is shown, and
        // exibirCorpoPadrao shows this same label again whenever fecharPainel runs.
        setCorpoPadrao(corpo);
        exibirCorpoPadrao();
        iniciarMenus();
        // The window gets a fixed size of 1100 by 750; setLocationRelativeTo(null) then centres it
        // on the screen.
        setSize(1100, 750);
        setLocationRelativeTo(null);
    }

    private void iniciarMenus() {
        JMenuBar barra = new JMenuBar();
        // The array fixes the left-to-right order of the menus. Boletos is filled after Relatórios
        // below but still appears fourth.
        for (JMenu m : new JMenu[]{mnuCadastros, mnuDivida, mnuParcelamento, mnuBoletos, mnuExecucao, mnuJuridico,
            mnuRelatorios, mnuUtilitarios, mnuAjuda}) {
            barra.add(m);
        }
        setJMenuBar(barra);

        // Each helper adds items only to its own menu, so the order of these calls affects nothing
        // on screen.
        menusCadastros();
        menusDivida();
        menusParcelamento();
        menusExecucao();
        menusRelatorios();
        menusBoletos();
        menusJuridico();
        menusUtilitarios();

        item(mnuAjuda, "Notas da versão", e -> abrirJanela(new DlgNotaVersao(this)));
        // System.exit(0) ends the process at once with status 0, from whichever screen is open.
        item(mnuAjuda, "Sair", e -> System.exit(0));
    }

    /** Cadastros: the master-data listings and the common searches. */
    private void menusCadastros() {
        // Several panels take, after the callback, the user's login, the fixed text "PELVIMEX2"
        // and Global.administrador; others, such as Fórum below, take only acesso and
        // fecharPainel.
        item(mnuCadastros, "Tipo de Dívida", e -> abrirPainel(new TipoDivida(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuCadastros, "Tipo de Índice", e -> abrirPainel(new TipoIndice(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuCadastros, "Índice", e -> abrirPainel(new Indice(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuCadastros, "Taxa", e -> abrirPainel(new Taxa(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuCadastros, "Fórum", e -> abrirPainel(new Forum(acesso, fecharPainel)));
        item(mnuCadastros, "Divisão", e -> abrirPainel(new Divisao(acesso, fecharPainel)));
        item(mnuCadastros, "Dias não Úteis", e -> abrirPainel(new DiasUteis(acesso, fecharPainel)));
        item(mnuCadastros, "Situação de Ocorrência", e -> abrirPainel(new SituacaoOcorrencia(acesso, fecharPainel)));
        item(mnuCadastros, "Motivos", e -> abrirPainel(new DividaMotivo(acesso, fecharPainel)));
        item(mnuCadastros, "Créditos", e -> abrirPainel(new Creditos(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuCadastros, "Fases de Tramitação", e -> {
            // This screen gets null in its constructor and receives fecharPainel through
            // setCallback instead. Receita, Consulta de Dívidas, Ocorrência, Importar Tipo de
            // Parcelamento and the petition and protest searches follow the same pattern.
            FasesTramitacaoCad cad = new FasesTramitacaoCad(acesso, null);
            cad.setCallback(fecharPainel);
            abrirPainel(cad);
        });
        item(mnuCadastros, "Receita", e -> {
            ReceitaCad cad = new ReceitaCad(acesso, null);
            cad.setCallback(fecharPainel);
            abrirPainel(cad);
        });
        item(mnuCadastros, "Parâmetros", e -> abrirPainel(new Parametros(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuCadastros, "Parâmetros de Correção", e -> abrirPainel(new ParametrosCorrecao(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        // The report runs a fixed query ordered by name, exercise and inscription, with a null
        // parent. It is not passed to abrirJanela, so it is not centred on this frame.
        item(mnuCadastros, "Consulta de Contribuintes", e -> new RptContribuintesConsulta(null, acesso.getConexao(),
                "SELECT D.INSCRICAO, D.ID_DIVIDA, D.ID_EXERCICIO, P.NOME, P.RUA AS ENDERECO FROM DIVIDA D"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA ORDER BY P.NOME, D.ID_EXERCICIO, D.INSCRICAO").exibirRelatorio());
    }

    /** Dívida: registration, consulta, cancelamento, histórico, cartas, transferência, cálculo. */
    private void menusDivida() {
        // Divida takes the same arguments as the other master-data panels plus a trailing null.
        item(mnuDivida, "Dívidas", e -> abrirPainel(new Divida(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador, null)));
        item(mnuDivida, "Consulta de Dívidas", e -> {
            ConsultaDivida consulta = new ConsultaDivida(acesso, null, false);
            consulta.setCallback(fecharPainel);
            abrirPainel(consulta);
        });
        item(mnuDivida, "Cancelamento de Dívida", e -> abrirPainel(new CancelamentoDivida(acesso, fecharPainel)));
        item(mnuDivida, "Histórico da Dívida", e -> abrirPainel(new DividaHistorico(acesso, fecharPainel)));
        item(mnuDivida, "Cartas da Dívida", e -> abrirPainel(new DividaCarta(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuDivida, "Transferência de Dívida", e -> abrirPainel(new Transferencia(acesso, fecharPainel)));
        item(mnuDivida, "Ocorrência", e -> {
            DividaOcorrenciaCad cad = new DividaOcorrenciaCad(acesso, null);
            cad.setCallback(fecharPainel);
            abrirPainel(cad);
        });
        item(mnuDivida, "Inclusão de Custas Processuais", e -> abrirPainel(new InclusaoCustasProcessuais(acesso, fecharPainel)));
        // Dialogs that take this frame as their first argument receive it as owner; abrirJanela
        // also centres them on it.
        item(mnuDivida, "Atualizar Endereço", e -> abrirJanela(new DlgAtualizarEndereco(this, acesso)));
        item(mnuDivida, "Cálculo da Dívida", e -> abrirJanela(new pelvimex.calculo.DlgCalculoDivida(this, acesso)));
    }

    /** Parcelamento: agreements, payments (baixa), descontos, formas, anistia and their reports. */
    private void menusParcelamento() {
        item(mnuParcelamento, "Parcelamentos", e -> abrirPainel(new Parcelamento(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuParcelamento, "Parcelamentos de uma Dívida", e -> {
            // showInputDialog returns null on cancel. After trimming, the text must be all digits,
            // so an empty entry or one like "12a" or "-5" is dropped without any message.
            String id = javax.swing.JOptionPane.showInputDialog(this, "Código da dívida:", "Parcelamentos de uma Dívida", javax.swing.JOptionPane.QUESTION_MESSAGE);
            if (id != null && id.trim().matches("\\d+")) {
                abrirJanela(new ParcelamentoEncontrados(this, true, acesso, Long.valueOf(id.trim())));
            }
        });
        // The search dialog gets the raw connection rather than Acesso; its callback may receive
        // null, which is ignored, and otherwise shows the chosen parcel's taxpayer, inscription
        // and dívida.
        item(mnuParcelamento, "Busca de Parcelas", e -> abrirJanela(new DlgBuscaParcela(this, acesso.getConexao(), new DlgBuscaParcela.Callback() {
            @Override
            public void acao(DlgBuscaParcela.TpMovimento p) {
                if (p != null) {
                    componente.Util.mensagemInformacao("Contribuinte: " + p.getNome() + "\nInscrição: " + p.getInscricao() + "\nDívida: " + p.getId_divida());
                }
            }
        }, "", "Busca de Parcelas")));
        item(mnuParcelamento, "Reparcelamento", e -> reparcelar());
        item(mnuParcelamento, "Cancelar Parcelamentos Vencidos", e -> abrirJanela(new DlgCancelarParcelamentos(this, acesso)));
        item(mnuParcelamento, "Cancelamento Automático de Dívidas", e -> abrirJanela(new DlgCancelamentoAutomatico(this, acesso)));
        // Separators split the menu into three groups: operations, then configuration screens,
        // then reports.
        mnuParcelamento.addSeparator();
        item(mnuParcelamento, "Baixa Manual", e -> abrirPainel(new BaixaManual(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuParcelamento, "Forma de Baixa", e -> abrirPainel(new FormaBaixa(acesso, fecharPainel)));
        item(mnuParcelamento, "Forma de Parcelamento", e -> abrirPainel(new FormaParcelamento(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuParcelamento, "Desconto", e -> abrirPainel(new Desconto(acesso, fecharPainel, Global.Usuario.login, "PELVIMEX2", Global.administrador)));
        item(mnuParcelamento, "Importar Tipo de Parcelamento", e -> {
            ImportarParcelamentoTipo imp = new ImportarParcelamentoTipo(acesso);
            imp.setCallback(fecharPainel);
            abrirPainel(imp);
        });
        // CorrecoesEndereco is built from acesso alone, with no owner window.
        item(mnuParcelamento, "Correções de Endereço", e -> abrirJanela(new CorrecoesEndereco(acesso)));
        mnuParcelamento.addSeparator();
        item(mnuParcelamento, "Extrato de Parcelamento", e -> abrirJanela(new pelvimex.relatorios.DlgExtratoParcelamento(this, acesso)));
        item(mnuParcelamento, "Extrato de Parcelamentos Cancelados", e -> abrirJanela(new pelvimex.relatorios.DlgExtratoParcelamentoCancelado(this, acesso)));
        item(mnuParcelamento, "Extrato de Parcelamentos Vencidos", e -> abrirJanela(new pelvimex.relatorios.DlgExtratoParcelamentoVencido(this, acesso)));
        item(mnuParcelamento, "Relação de Parcelamentos", e -> abrirJanela(new pelvimex.relatorios.DlgRelacaoParcelamentos(this, acesso)));
        item(mnuParcelamento, "Resumo de Parcelamentos", e -> abrirJanela(new pelvimex.relatorios.DlgResumoParcelamento(this, acesso)));
        item(mnuParcelamento, "Parcelas de Anistia", e -> abrirJanela(new pelvimex.relatorios.DlgRelaParcelaAnistia(this, acesso)));
        item(mnuParcelamento, "Dívidas Parceladas Canceladas por Tributo", e -> abrirJanela(new pelvimex.relatorios.DlgCancelamentoTipoDividaParcelada(this, acesso)));
    }

    /** Execução: certidões, CDA and execução fiscal. */
    private void menusExecucao() {
        item(mnuExecucao, "Certidão de Dívida Ativa", e -> abrirJanela(new pelvimex.relatorios.DlgCertidaoDividaAtiva(this, acesso)));
        // The chosen person's numeric id is joined into the report's filter as " AND D.ID_PESSOA =
        // " plus the id. A null choice opens no report.
        item(mnuExecucao, "Termo de Inscrição", e -> abrirJanela(new comum.DlgBuscaPessoa(acesso.getConexao(), new comum.DlgBuscaPessoa.Callback() {
            @Override
            public void acao(comum.DlgBuscaPessoa.Pessoa p) {
                if (p != null) {
                    new pelvimex.relatorios.RptTermoInscricaoDivida(null, acesso, " AND D.ID_PESSOA = " + p.getId_pessoa(), true, true).exibirRelatorio();
                }
            }
        }, "", "Termo de Inscrição")));
        item(mnuExecucao, "Relação de Certidões", e -> abrirJanela(new pelvimex.relatorios.DlgRelacaoCertidao(this, acesso)));
        item(mnuExecucao, "Relação de CDA", e -> abrirJanela(new pelvimex.relatorios.DlgRelacaoCDA(this, acesso)));
        item(mnuExecucao, "Excluir Certidão", e -> abrirJanela(new pelvimex.relatorios.DlgExcluirCertidao(this, acesso)));
        item(mnuExecucao, "Extrato de Certidão de Dívida", e -> abrirJanela(new pelvimex.relatorios.DlgExtratoCertidaoDivida(this, acesso)));
        item(mnuExecucao, "Certidão de Extinção", e -> abrirJanela(new pelvimex.relatorios.DlgCertidaoExtincao(this, acesso)));
        item(mnuExecucao, "Certidão Negativa / Positiva", e -> abrirJanela(new pelvimex.relatorios.DlgCertidaoNegativa(this, acesso)));
        mnuExecucao.addSeparator();
        item(mnuExecucao, "Bloquear Dívida para Execução", e -> abrirJanela(new pelvimex.relatorios.DlgBloquearDividaExecucao(this, acesso)));
        item(mnuExecucao, "Desbloquear Dívida para Execução", e -> abrirJanela(new pelvimex.relatorios.DlgDesbloquearDividaExecucao(this, acesso)));
        item(mnuExecucao, "Dívidas a Serem Executadas", e -> abrirJanela(new pelvimex.relatorios.DlgDividasASerExecutadas(this, acesso)));
        item(mnuExecucao, "Dívidas Executadas", e -> abrirJanela(new pelvimex.relatorios.DlgRelacaoDividasExecutadas(this, acesso)));
        item(mnuExecucao, "Dívidas Não Executadas", e -> abrirJanela(new pelvimex.relatorios.DlgRelacaoDividasNaoExecutadas(this, acesso)));
        item(mnuExecucao, "Carta de Citação", e -> abrirJanela(new pelvimex.relatorios.DlgImprimirCartaCitacao(this, acesso)));
        item(mnuExecucao, "Extrato de Execução", e -> abrirJanela(new pelvimex.relatorios.DlgExtratoExecucao(this, acesso)));
    }

    /** Relatórios: dívida, saldo, arrecadação, cancelamento, etiquetas, livro, maiores devedores. */
    private void menusRelatorios() {
        item(mnuRelatorios, "Relação de Dívidas", e -> abrirJanela(new pelvimex.relatorios.DlgRelacaoDividas(this, acesso)));
        item(mnuRelatorios, "Relação de Lançamentos", e -> abrirJanela(new pelvimex.relatorios.DlgRelacaoLancamentos(this, acesso)));
        item(mnuRelatorios, "Maiores Devedores", e -> abrirJanela(new pelvimex.relatorios.DlgMaioresDevedores(this, acesso)));
        item(mnuRelatorios, "Saldo da Dívida", e -> abrirJanela(new pelvimex.relatorios.DlgSaldoTotalizacaoDivida(this, acesso)));
        item(mnuRelatorios, "Fechamento Contábil", e -> abrirJanela(new pelvimex.relatorios.DlgFechamentoContabil(this, acesso)));
        // Only this report receives the frame as parent; the other direct reports here pass null.
        item(mnuRelatorios, "Posição da Dívida", e -> new pelvimex.relatorios.RptPosicaoDivida(this, acesso).exibirRelatorio());
        item(mnuRelatorios, "Arrecadação por Exercício", e -> abrirJanela(new pelvimex.relatorios.DlgArrecadacaoPorExercicio(this, acesso)));
        item(mnuRelatorios, "Resumo de Pagamentos Fiscal/Administrativo", e -> abrirJanela(new pelvimex.relatorios.DlgResumoPgtoFiscalAdministrativo(this, acesso)));
        item(mnuRelatorios, "Demonstrativo da Dívida Ativa", e -> abrirJanela(new pelvimex.relatorios.DlgDemostrativoDividaAtiva(this, acesso)));
        item(mnuRelatorios, "Dívidas Canceladas por Tributo", e -> abrirJanela(new pelvimex.relatorios.DlgCancelamentoTipoDivida(this, acesso)));
        item(mnuRelatorios, "Extrato de Cancelamento", e -> abrirJanela(new pelvimex.relatorios.DlgExtratoCancelamento(this, acesso)));
        // The filter arguments differ between reports: "1=1" is an always-true condition that
        // keeps every row, while an empty string adds no condition.
        item(mnuRelatorios, "Cancelamentos - Valores Originais", e -> new pelvimex.relatorios.RptRelacaoCancelamentoOriginais(null, acesso, "", "1=1").exibirRelatorio());
        item(mnuRelatorios, "Cancelamentos - Saldo", e -> new pelvimex.relatorios.RptRelacaoCancelamentoSaldo(null, acesso, "", "").exibirRelatorio());
        item(mnuRelatorios, "Dívidas por Situação", e -> new pelvimex.relatorios.RptDividaSituacao(null, acesso, "P.NOME", "1=1").exibirRelatorio());
        item(mnuRelatorios, "Livro da Dívida Ativa", e -> abrirJanela(new pelvimex.relatorios.DlgLivroDivida(acesso)));
        item(mnuRelatorios, "Etiquetas", e -> abrirJanela(new pelvimex.relatorios.DlgImprimirEtiqueta(acesso)));
        item(mnuRelatorios, "Contribuintes", e -> abrirJanela(new pelvimex.relatorios.DlgImprimirContribuintes(acesso)));
        // The chosen water taxpayer's inscription is quoted with Util.quotarStr and matched
        // against L.COD_AGUA for the current Global.exercicio.
        item(mnuRelatorios, "Quitação Anual de Débitos (Água)", e -> buscarContribuinteAgua("Quitação Anual de Débitos (Água)", pessoa ->
                new pelvimex.relatorios.RptQuitacaoAnualDebitos(acesso, " AND L.COD_AGUA = " + Util.quotarStr(pessoa.getInscricao()), Global.exercicio).exibirRelatorio()));
        // the execução reports that no dialog opens
        item(mnuRelatorios, "Capa de Processo", e -> new pelvimex.relatorios.RptCapaProcesso(null, acesso, " AND DP.DT_CANCELAMENTO IS NULL").exibirRelatorio());
        // The A4 version gets its condition without the leading " AND " that the previous report
        // receives.
        item(mnuRelatorios, "Capa de Processo (A4)", e -> new pelvimex.relatorios.RptCapaProcessoSimplesA4(null, acesso, "DP.DT_CANCELAMENTO IS NULL").exibirRelatorio());
        item(mnuRelatorios, "Histórico de Processos", e -> new pelvimex.relatorios.RptHistoricoProcesso(null, acesso, "", " ORDER BY SIC.NUMERO_PROCESSO, SIC.DTDISPONIBILIZACAO").exibirRelatorio());
        item(mnuRelatorios, "Processos Extintos", e -> new pelvimex.relatorios.RptRelacaoProcessoExtintos(null, acesso, "", "DP.DT_EXTINCAO IS NOT NULL").exibirRelatorio());
        item(mnuRelatorios, "Dívidas Prescritas", e -> new pelvimex.relatorios.RpDtPrescricao(acesso, " ORDER BY P.NOME", "D.DT_PRESCRICAO IS NOT NULL").exibirRelatorio());
        item(mnuRelatorios, "Expedição e Recebimento de Certidões", e -> new pelvimex.relatorios.RptCertidaoExpedicaoRecebimento(null, acesso, "").exibirRelatorio());
    }

    /** Boletos: boletos, carnês, cartas de cobrança, remessa and retorno, guia DARE, pagamentos. */
    private void menusBoletos() {
        // BoletosJuridico takes this frame and acesso but no fecharPainel, so this item gives it
        // no callback that restores the default body.
        item(mnuBoletos, "Boletos Jurídicos", e -> abrirPainel(new BoletosJuridico(this, acesso)));
        item(mnuBoletos, "Imprimir Boleto", e -> abrirJanela(new pelvimex.relatorios.DlgImprimirBoleto(this, acesso)));
        item(mnuBoletos, "Imprimir Carnê", e -> abrirJanela(new pelvimex.relatorios.DlgImprimirCarne(this, acesso)));
        // The search gets both acesso and its connection. In this callback getId_pessoa() is an
        // array, and the message shows its first element.
        item(mnuBoletos, "Buscar Boleto por Nosso Número", e -> abrirJanela(new DlgBuscaNossoNumero(acesso, this, acesso.getConexao(),
                new DlgBuscaNossoNumero.Callback() {
            @Override
            public void acao(DlgBuscaNossoNumero.Pessoa p) {
                if (p != null) {
                    componente.Util.mensagemInformacao("Contribuinte: " + p.getNome() + " (código " + p.getId_pessoa()[0] + ")");
                }
            }
        }, " ", "Busca de Nosso Número")));
        item(mnuBoletos, "Gerar Arquivo de Remessa", e -> abrirJanela(new pelvimex.ExportarArquivo.DlgGerarArquivoRemessa(acesso)));
        item(mnuBoletos, "Importar Retorno da Remessa", e -> abrirJanela(new pelvimex.ExportarArquivo.ImportarRemessa(this, acesso)));
        item(mnuBoletos, "Cartas de Cobrança", e -> abrirJanela(new pelvimex.relatorios.DlgCartaCobrancaDividas(this, acesso)));
        item(mnuBoletos, "Cartas de Cobrança de Parcelamentos", e -> {
            String id = javax.swing.JOptionPane.showInputDialog(this, "Nº do parcelamento:", "Cartas de Cobrança de Parcelamentos", javax.swing.JOptionPane.QUESTION_MESSAGE);
            if (id != null && id.trim().matches("\\d+")) {
                // The digits have been checked, but their length has not: a number above
                // 2147483647 makes Integer.parseInt throw NumberFormatException. The parcel id is
                // joined into the filter " AND DP.ID_PARCELAMENTO = n", and the letter text comes
                // from Global.texto_cobranca_parc.
                new pelvimex.relatorios.RptCartaCobrancaParc(null, acesso, " ORDER BY P.NOME", " AND DP.ID_PARCELAMENTO = " + Integer.parseInt(id.trim()),
                        Global.texto_cobranca_parc, 1, "").exibirRelatorio();
            }
        });
        item(mnuBoletos, "Guia DARE", e -> abrirJanela(new pelvimex.relatorios.DlgGerarGuiaDare(this, acesso)));
        // The payments dialog also gets a ConexaoItbi built on the same session connection.
        item(mnuBoletos, "Relatórios de Pagamentos", e -> abrirJanela(new pelvimex.relatorios.DlgImprimirPagamentos(this, acesso,
                new comum.ConexaoItbi(acesso.getConexao()))));
        item(mnuBoletos, "Pagamentos de Execução", e -> new pelvimex.relatorios.RptRelacaoPagamentosExecucao(null, acesso, "", "1=1", "TODOS").exibirRelatorio());
        // Only rows with a LOTE value are listed.
        item(mnuBoletos, "Resultado de Pagamentos - Baixas Manuais", e -> new pelvimex.relatorios.RptResultado_Pagto_Baixas_Manuais(acesso, "LOTE IS NOT NULL").exibirRelatorio());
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
                // As with the parcelamento number, the digit check does not limit length, so more
                // than ten digits can overflow Integer.parseInt here.
                abrirJanela(new DlgHistoricoPeticao(this, acesso.getConexao(), "Histórico da Petição " + id.trim(), Integer.parseInt(id.trim())));
            }
        });
        item(mnuJuridico, "Relação do Histórico de Petições", e -> abrirJanela(new pelvimex.relatorios.DlgRelacaoHistoricoPeticao(this, acesso)));
        // These two screens are only constructed; the objects are neither kept nor passed to
        // abrirPainel or abrirJanela.
        item(mnuJuridico, "Petição Intermediária", e -> new PeticaoIntermediaria(acesso, 0));
        item(mnuJuridico, "Petição Diversa", e -> new pelvimex.execucao.PeticaoDiversas(acesso));
        // Intimações and Alterar Nº do Protocolo are panels that take fecharPainel in their
        // constructor.
        item(mnuJuridico, "Intimações", e -> abrirPainel(new ConsultaIntimacao(acesso, fecharPainel)));
        item(mnuJuridico, "Alterar Nº do Protocolo", e -> abrirPainel(new AlterarNProtocolo(acesso, fecharPainel)));
        item(mnuJuridico, "Gerar Petições e Certidões", e -> abrirJanela(new DlgGerarPeticaoCertidao(this, acesso)));
        item(mnuJuridico, "Consulta de Protestos", e -> {
            ConsultaProtesto c = new ConsultaProtesto(this, acesso);
            c.setCallback(fecharPainel);
            abrirPainel(c);
        });
    }

    /** Utilitários: the water system, importações, consolidated extract and court files. */
    private void menusUtilitarios() {
        // Shows only the chosen taxpayer's inscription and name; no report or panel follows.
        item(mnuUtilitarios, "Contribuintes da Água", e -> buscarContribuinteAgua("Contribuintes do sistema da Água",
                pessoa -> Util.mensagemInformacao("Inscrição " + pessoa.getInscricao() + " - " + pessoa.getNome())));
        item(mnuUtilitarios, "Consolidado de Dívidas", e -> abrirJanela(new DlgConsolidadoDivida(this, acesso)));
        item(mnuUtilitarios, "Excluir Importação", e -> abrirJanela(new DlgExcluirImportacao(this, acesso)));
        item(mnuUtilitarios, "Exportar CDA", e -> abrirJanela(new txt.judiciaria.FrmExportarCDA(acesso)));
        item(mnuUtilitarios, "Exportar Arquivo do Fórum", e -> abrirJanela(new FrmExportarArquivoForum(acesso)));
        item(mnuUtilitarios, "Exportar Execução Fiscal", e -> abrirJanela(new FrmExportarExecucaoFiscal(acesso)));
        // ImportarArqForum opens in the body and takes this frame, not fecharPainel.
        item(mnuUtilitarios, "Importar Arquivo do Fórum", e -> abrirPainel(new ImportarArqForum(this, acesso)));
    }

    /** Asks for a parcelamento's number and opens its cancelamento into a new dívida, for its debtor. */
    private void reparcelar() {
        String id = javax.swing.JOptionPane.showInputDialog(this, "Nº do parcelamento:", "Reparcelamento", javax.swing.JOptionPane.QUESTION_MESSAGE);
        // The input rules match the other number prompts: cancel, empty text or any non-digit
        // leaves without a message.
        if (id != null && id.trim().matches("\\d+")) {
            // Try-with-resources closes the statement, and closing a JDBC statement also closes
            // its open ResultSet.
            try (java.sql.PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT ID_PESSOA FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?")) {
                ps.setLong(1, Long.parseLong(id.trim()));
                java.sql.ResultSet rs = ps.executeQuery();
                // Only the first matching row is read. Its ID_PESSOA goes to the dialog as an int,
                // along with the parcelamento id.
                if (rs.next()) {
                    abrirJanela(new ReparcelamentoMotivoCancelamento(this, true, acesso, Long.valueOf(id.trim()), rs.getInt(1)));
                } else {
                    // An id with no DIVIDA_PARCELAMENTO row gets a warning, and no dialog opens.
                    Util.mensagemAlerta("Parcelamento " + id.trim() + " não encontrado.");
                }
            } catch (java.sql.SQLException ex) {
                Util.erro("Falha ao buscar o parcelamento.", ex);
            }
        }
    }

    /** Searches the water system (Firebird, set in acesso_agua.ini) and hands the chosen taxpayer to acao. */
    private void buscarContribuinteAgua(String titulo, java.util.function.Consumer<DlgBuscaPessoaAguaFirebird.Pessoa> acao) {
        // When the connection cannot be opened, conectarAgua has already shown the error and no
        // search dialog opens.
        if (conectarAgua()) {
            // The search reads the static ConexaoFire.conF set up by conectarAgua.
            abrirJanela(new DlgBuscaPessoaAguaFirebird(this, ConexaoFire.conF, new DlgBuscaPessoaAguaFirebird.Callback() {
                @Override
                public void acao(DlgBuscaPessoaAguaFirebird.Pessoa pessoa) {
                    // A null choice from the search is ignored, so the Consumer only ever receives
                    // a chosen taxpayer.
                    if (pessoa != null) {
                        acao.accept(pessoa);
                    }
                }
            }, "", titulo));
        }
    }

    /**
     * Maintenance scripts of CorrecoesEndereco. Address correction: a dívida with no billing
     * address (ID_IMOVEL_COBRANCA) is billed at its imóvel.
     */
    public void scriptCorrecaoEndereços() {
        // Only rows with no billing address and a non-null ID_IMOVEL change. A second run finds
        // nothing to update and reports 0 rows.
        executarScript("Endereços corrigidos",
                "UPDATE DIVIDA SET ID_IMOVEL_COBRANCA = ID_IMOVEL WHERE ID_IMOVEL_COBRANCA IS NULL AND ID_IMOVEL IS NOT NULL");
    }

    /** The ISS dívidas take the billing address of their ISS registration (ISSQN). */
    public void scriptCorrecaoEndereçosISS() {
        // The UPDATE ... FROM form joins ISSQN on ID_ISS. IS DISTINCT FROM treats NULL as a value,
        // so a dívida with a NULL billing address is updated while one already equal is skipped,
        // and a repeat run reports 0.
        executarScript("Endereços de ISS corrigidos",
                "UPDATE DIVIDA D SET ID_IMOVEL_COBRANCA = I.ID_IMOVEL_COBRANCA FROM ISSQN I WHERE I.ID_ISS = D.ID_ISS"
                + " AND I.ID_IMOVEL_COBRANCA IS NOT NULL AND D.ID_IMOVEL_COBRANCA IS DISTINCT FROM I.ID_IMOVEL_COBRANCA");
    }

    /** Deletes the rows left without their dívida or parcelamento. */
    public void scriptDelete() {
        // The four deletes run in this order, the first keyed on DIVIDA and the rest on
        // DIVIDA_PARCELAMENTO. The message shows the sum of all four row counts.
        executarScript("Registros órfãos excluídos",
                "DELETE FROM DIVIDA_ITEM DI WHERE NOT EXISTS (SELECT 1 FROM DIVIDA D WHERE D.ID_DIVIDA = DI.ID_DIVIDA)",
                "DELETE FROM DIVIDA_DIVIDA_PARCELAMENTO X WHERE NOT EXISTS (SELECT 1 FROM DIVIDA_PARCELAMENTO P WHERE P.ID_PARCELAMENTO = X.ID_PARCELAMENTO)",
                "DELETE FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO X WHERE NOT EXISTS (SELECT 1 FROM DIVIDA_PARCELAMENTO P WHERE P.ID_PARCELAMENTO = X.ID_PARCELAMENTO)",
                "DELETE FROM DIVIDA_PARCELAMENTO_ITEM X WHERE NOT EXISTS (SELECT 1 FROM DIVIDA_PARCELAMENTO P WHERE P.ID_PARCELAMENTO = X.ID_PARCELAMENTO)");
    }

    private void executarScript(String titulo, String... sqls) {
        // Sums the counts that executeUpdate returns; for example, deletes of 3, 0, 5 and 0 rows
        // show "8 registro(s)".
        int total = 0;
        try (java.sql.Statement st = acesso.getConexao().createStatement()) {
            for (String sql : sqls) {
                // If one statement throws, the later ones are not run.
                total += st.executeUpdate(sql);
            }
            // With auto-commit on, each executeUpdate is already committed, so commit is called
            // only when it is off. An SQLException skips this commit.
            if (!acesso.getConexao().getAutoCommit()) {
                acesso.getConexao().commit();
            }
            Util.mensagemInformacao(titulo + ": " + total + " registro(s).");
        } catch (java.sql.SQLException e) {
            Util.erro("Falha no script.", e);
        }
    }

    private void item(JMenu menu, String texto, ActionListener acao) {
        JMenuItem item = new JMenuItem(texto);
        // Each item's label is also its component name, so getName() on an item returns its text.
        item.setName(texto);
        item.addActionListener(acao);
        menu.add(item);
    }

    /** Opens a listing or form panel in the body of the window. */
    private void abrirPainel(JComponent painel) {
        painel.setVisible(true);
        // exibirCorpo is FrmPrincipal's; the panel replaces whatever is in the body, including
        // another open panel.
        exibirCorpo(painel);
    }

    /** Opens a dialog or frame on its own. */
    private void abrirJanela(Window janela) {
        // The window is centred on this frame before being shown; for a modal dialog,
        // setVisible(true) blocks until it is closed.
        janela.setLocationRelativeTo(this);
        janela.setVisible(true);
    }

    /** The screen now open in the body of the window. */
    public Component getCorpo() {
        // This relies on the content pane's first component being a Container whose first child is
        // the body. Any other structure throws a ClassCastException or
        // ArrayIndexOutOfBoundsException.
        return ((java.awt.Container) getContentPane().getComponent(0)).getComponent(0);
    }

    /** Opens the water system's connection (acesso_agua.ini), ConexaoFire.conF, which RptQuitacaoAnualDebitos reads, once. */
    private boolean conectarAgua() {
        // A non-null conF is reused, so the file is read and the connection opened only once.
        // After a failure conF stays as it was, and the next call tries again.
        if (ConexaoFire.conF != null) {
            return true;
        }
        try {
            // The path is relative to the process's working directory.
            Propriedades p = new Propriedades("./acesso_agua.ini");
            p.carregar();
            // Host and port fall back to "localhost" and "3050" when missing; "bd" has no default.
            // The new ConexaoFire object is not kept: callers read the static conF afterwards.
            new ConexaoFire(p.getProperty("host", "localhost"), p.getProperty("porta", "3050"), p.getProperty("bd", null), "SYSDBA",
                    DlgConfigurarSistema.senha(p), "");
            return true;
        } catch (Exception ex) {
            // Any failure, from reading the file to connecting, shows an error and returns false,
            // and the caller opens nothing.
            Util.erro("Falha ao conectar ao banco de dados de água.", ex);
            return false;
        }
    }
}
