/*
 * Swing dialog where the user ticks one or more payment reports, picks one filter (lot range,
 * write-off date, payment date or movement date), and can add a write-off motive and an
 * installment type before generating every ticked report. The constructor builds the widgets,
 * hides the manual write-off panel and fills both combos from the database through acesso. The
 * Visualizar button and the F6 hook call ok, which starts a new thread. That thread asks
 * construirWhere for a WHERE clause and the matching pesquisadoPor caption, then builds and shows
 * each selected report with that same clause. Typing in a filter's text fields selects that
 * filter's radio button, and ticking the general payment list shows the manual write-off panel.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import comum.ConexaoItbi;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and overrides its eventoF5 and eventoF6 hooks so they do what the two
 * buttons do.
 */
public class DlgImprimirPagamentos extends HotkeyDialog {

	/**
	 * Database access given to the constructor; its novaConexao opens the connections that fill
	 * both combos, and it is passed to every report.
	 */
	private Acesso acesso;
	/**
	 * Passed on only to RptTotalizacaoDividaBanco.
	 */
	private ConexaoItbi cx;
	/**
	 * Makes the four filter radios mutually exclusive; because rbLote starts selected, exactly one
	 * filter is on whenever construirWhere runs.
	 */
	private ButtonGroup buttonGroup1;
	private JButton btnCancelar;
	private JButton btnVisualizar;
	private JCheckBox ckBaixaManual;
	private JCheckBox ckRelacaoPagtoBancoLote;
	private JCheckBox ckRelacaoPagtoGeral;
	private JCheckBox ckRelacaoPagtoGeralTribunalContas;
	private JCheckBox ckTipoDivida;
	private JCheckBox ckTipoDividaeBanco;
	private JCheckBox	ckTotalizacaoDivida;
	/**
	 * Holds Valor items for write-off motives; index -1, the state right after filling, means
	 * construirWhere adds no motive condition.
	 */
	private JComboBox cmbTipoBaixas;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JSeparator jSeparator3;
	private JLabel labTitulo;
	private JPanel pnlBaixasManuais;
	private JPanel pnlCorpo;
	private JRadioButton rbLote;
	private JRadioButton rdDtBaixa;
	private JRadioButton rdDtMovimento;
	private JRadioButton rdDtPagamento;
	private JComboBox txtAnistia;
	/**
	 * txtDtInicial and txtDtFinal bound the write-off date, the pair ending in 1 bounds the
	 * payment date, and the Mov pair bounds the movement date; all six use the ##/##/#### mask.
	 */
	private EddyFormattedTextField txtDtFinal;
	private EddyFormattedTextField txtDtFinal1;
	private EddyFormattedTextField txtDtFinalMov;
	private EddyFormattedTextField txtDtInicial;
	private EddyFormattedTextField txtDtInicial1;
	private EddyFormattedTextField txtDtInicialMov;
	/**
	 * Lot range bounds, which construirWhere accepts only as integers with an optional leading
	 * minus.
	 */
	private JTextField txtLoteFinal;
	private JTextField txtLoteInicial;

	/**
	 * Creates every widget, wires each listener to a handler method below and lays out the form.
	 * The constructor must call it before using any widget, because every widget field is null
	 * until it runs.
	 */
	private void initComponents() {
		buttonGroup1 = new ButtonGroup();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		jLabel2 = new JLabel();
		jLabel6 = new JLabel();
		pnlCorpo = new JPanel();
		jPanel5 = new JPanel();
		jPanel2 = new JPanel();
		ckTipoDividaeBanco = new JCheckBox();
		ckTipoDivida = new JCheckBox();
		ckRelacaoPagtoGeral = new JCheckBox();
		ckRelacaoPagtoBancoLote = new JCheckBox();
		pnlBaixasManuais = new JPanel();
		ckBaixaManual = new JCheckBox();
		ckTotalizacaoDivida = new JCheckBox();
		jLabel1 = new JLabel();
		cmbTipoBaixas = new JComboBox();
		jLabel9 = new JLabel();
		txtLoteInicial = new JTextField();
		jLabel10 = new JLabel();
		txtLoteFinal = new JTextField();
		rbLote = new JRadioButton();
		rdDtBaixa = new JRadioButton();
		rdDtPagamento = new JRadioButton();
		txtDtInicial = new EddyFormattedTextField();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		txtDtFinal = new EddyFormattedTextField();
		txtDtInicial1 = new EddyFormattedTextField();
		jLabel8 = new JLabel();
		txtDtFinal1 = new EddyFormattedTextField();
		rdDtMovimento = new JRadioButton();
		txtDtInicialMov = new EddyFormattedTextField();
		jLabel12 = new JLabel();
		txtDtFinalMov = new EddyFormattedTextField();
		jLabel13 = new JLabel();
		jLabel14 = new JLabel();
		txtAnistia = new JComboBox();
		jLabel3 = new JLabel();
		ckRelacaoPagtoGeralTribunalContas = new JCheckBox();
		jPanel4 = new JPanel();
		jSeparator3 = new JSeparator();
		btnVisualizar = new JButton();
		btnCancelar = new JButton();

		// Closing the window disposes the dialog, the same result as fechar.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Totalização Pagamento");

		jPanel1.setBackground(new java.awt.Color(237, 237, 237));
		jPanel1.setPreferredSize(new Dimension(100, 65));

		// Style 1 is Font.BOLD; the 0 used on the other fonts is Font.PLAIN.
		labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
		labTitulo.setText("PAGAMENTOS");

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel2.setText("Selecione os relatórios desejados:");

		// The icon is loaded from the classpath path /img/impressora_42.png, so that resource has
		// to be packaged with the classes.
		jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png")));

		// Header layout: title and subtitle are stacked on the left, and the printer icon is
		// pushed to the right edge by a gap that prefers 229 pixels and can stretch without limit.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
								.add(labTitulo)
								.add(jLabel2))
								.addPreferredGap(LayoutStyle.RELATED, 229, Short.MAX_VALUE)
								.add(jLabel6)
								.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
								.add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(jPanel1Layout.createSequentialGroup()
										.add(labTitulo)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jLabel2)))
										.addContainerGap())
		);

		// The header sits at the top of the content pane; pnlCorpo fills the centre below it.
		getContentPane().add(jPanel1, BorderLayout.PAGE_START);

		pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
		pnlCorpo.setLayout(new java.awt.BorderLayout());

		jPanel5.setBackground(new java.awt.Color(255, 255, 255));

		jPanel2.setBackground(java.awt.Color.white);
		jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Escolha o Relatório", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

		ckTipoDividaeBanco.setBackground(java.awt.Color.white);
		ckTipoDividaeBanco.setFont(new java.awt.Font("Dialog", 0, 11));
		ckTipoDividaeBanco.setText("Totalização de Pagamentos - Agrupados por Tipo de Dívida e Banco");
		// Every listener only forwards its event to the handler method named after the widget, so
		// all behaviour lives in those methods.
		ckTipoDividaeBanco.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ckTipoDividaeBancoActionPerformed(evt);
			}
		});

		ckTipoDivida.setBackground(java.awt.Color.white);
		ckTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
		ckTipoDivida.setText("Totalização de Pagamentos - Agrupados por Tipo de Dívida");
		ckTipoDivida.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ckTipoDividaActionPerformed(evt);
			}
		});

		ckRelacaoPagtoGeral.setBackground(java.awt.Color.white);
		ckRelacaoPagtoGeral.setFont(new java.awt.Font("Dialog", 0, 11));
		ckRelacaoPagtoGeral.setText("Relação de Pagamentos - Geral");
		ckRelacaoPagtoGeral.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ckRelacaoPagtoGeralActionPerformed(evt);
			}
		});

		ckRelacaoPagtoBancoLote.setBackground(java.awt.Color.white);
		ckRelacaoPagtoBancoLote.setFont(new java.awt.Font("Dialog", 0, 11));
		ckRelacaoPagtoBancoLote.setText("Relação de Pagamentos - Agrupados por Banco e Lote ");
		ckRelacaoPagtoBancoLote.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ckRelacaoPagtoBancoLoteActionPerformed(evt);
			}
		});

		pnlBaixasManuais.setBackground(new java.awt.Color(255, 255, 255));
		pnlBaixasManuais.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(null, "Baixas Manuais", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 10))));

		ckBaixaManual.setBackground(java.awt.Color.white);
		ckBaixaManual.setFont(new java.awt.Font("Dialog", 0, 11));
		ckBaixaManual.setText("Resultado Pagamentos(Baixa Manuais)");
		ckBaixaManual.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				ckBaixaManualActionPerformed(evt);
			}
		});

		ckTotalizacaoDivida.setBackground(java.awt.Color.white);
		ckTotalizacaoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
		ckTotalizacaoDivida.setText("Totalização Dívida Ativa/Resumo por Bancos");
		ckTotalizacaoDivida.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ckTotalizacaoDividaActionPerformed(evt);
			}
		});

		GroupLayout pnlBaixasManuaisLayout = new GroupLayout(pnlBaixasManuais);
		pnlBaixasManuais.setLayout(pnlBaixasManuaisLayout);
		// Stacks the two write-off check boxes in one left-aligned column, with the manual one
		// first.
		pnlBaixasManuaisLayout.setHorizontalGroup(
				pnlBaixasManuaisLayout.createParallelGroup(GroupLayout.LEADING)
				.add(pnlBaixasManuaisLayout.createSequentialGroup()
						.addContainerGap()
						.add(pnlBaixasManuaisLayout.createParallelGroup(GroupLayout.LEADING)
								.add(ckTotalizacaoDivida)
								.add(ckBaixaManual))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		pnlBaixasManuaisLayout.setVerticalGroup(
				pnlBaixasManuaisLayout.createParallelGroup(GroupLayout.LEADING)
				.add(pnlBaixasManuaisLayout.createSequentialGroup()
						.add(4, 4, 4)
						.add(ckBaixaManual, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(ckTotalizacaoDivida)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel1.setText("Tipo de Baixas");

		cmbTipoBaixas.setFont(new java.awt.Font("Dialog", 0, 11));
		cmbTipoBaixas.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cmbTipoBaixasActionPerformed(evt);
			}
		});

		jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel9.setText("Inicial");

		// Each key release in the start lot field selects the Lote radio, so typing a lot switches
		// the filter to lots.
		txtLoteInicial.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				txtLoteInicialKeyReleased(evt);
			}
		});

		jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel10.setText("Final");

		txtLoteFinal.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				txtLoteFinalKeyReleased(evt);
			}
		});

		rbLote.setBackground(new java.awt.Color(255, 255, 255));
		buttonGroup1.add(rbLote);
		rbLote.setFont(new java.awt.Font("Dialog", 0, 11));
		// Lote is the default filter when the dialog opens.
		rbLote.setSelected(true);
		rbLote.setText("Lote:");
		// The radios' mouseClicked handlers are empty; switching between radios is done by
		// buttonGroup1 alone.
		rbLote.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				rbLoteMouseClicked(evt);
			}
		});

		rdDtBaixa.setBackground(java.awt.Color.white);
		buttonGroup1.add(rdDtBaixa);
		rdDtBaixa.setFont(new java.awt.Font("Dialog", 0, 11));
		rdDtBaixa.setText("Data da Baixa :");
		rdDtBaixa.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				rdDtBaixaMouseClicked(evt);
			}
		});

		rdDtPagamento.setBackground(java.awt.Color.white);
		buttonGroup1.add(rdDtPagamento);
		rdDtPagamento.setFont(new java.awt.Font("Dialog", 0, 11));
		rdDtPagamento.setText("Data de Pagamento :");
		rdDtPagamento.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				rdDtPagamentoMouseClicked(evt);
			}
		});

		txtDtInicial.setFont(new java.awt.Font("Dialog", 0, 11));
		txtDtInicial.setMask("##/##/####");
		// Typing in either write-off date field selects the Data da Baixa radio; the payment and
		// movement date fields below do the same for their own radios.
		txtDtInicial.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				txtDtInicialKeyReleased(evt);
			}
		});

		jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel4.setText("Inicial");

		jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel5.setText("Final");

		txtDtFinal.setFont(new java.awt.Font("Dialog", 0, 11));
		txtDtFinal.setMask("##/##/####");
		txtDtFinal.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				txtDtFinalKeyReleased(evt);
			}
		});

		txtDtInicial1.setFont(new java.awt.Font("Dialog", 0, 11));
		txtDtInicial1.setMask("##/##/####");
		txtDtInicial1.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				txtDtInicial1KeyReleased(evt);
			}
		});

		jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel8.setText("Final");

		txtDtFinal1.setFont(new java.awt.Font("Dialog", 0, 11));
		txtDtFinal1.setMask("##/##/####");
		txtDtFinal1.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				txtDtFinal1KeyReleased(evt);
			}
		});

		rdDtMovimento.setBackground(java.awt.Color.white);
		buttonGroup1.add(rdDtMovimento);
		rdDtMovimento.setFont(new java.awt.Font("Dialog", 0, 11));
		rdDtMovimento.setText("Data de Movimento :");
		rdDtMovimento.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				rdDtMovimentoMouseClicked(evt);
			}
		});

		txtDtInicialMov.setFont(new java.awt.Font("Dialog", 0, 11));
		txtDtInicialMov.setMask("##/##/####");
		txtDtInicialMov.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				txtDtInicialMovKeyReleased(evt);
			}
		});

		jLabel12.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel12.setText("Final");

		txtDtFinalMov.setFont(new java.awt.Font("Dialog", 0, 11));
		txtDtFinalMov.setMask("##/##/####");
		txtDtFinalMov.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				txtDtFinalMovKeyReleased(evt);
			}
		});

		jLabel13.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel13.setText("Inicial");

		jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel14.setText("Inicial");

		txtAnistia.setFont(new java.awt.Font("Dialog", 0, 11));
		txtAnistia.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txtAnistiaActionPerformed(evt);
			}
		});

		jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel3.setText("Tipo de parcelamento");

		ckRelacaoPagtoGeralTribunalContas.setBackground(java.awt.Color.white);
		ckRelacaoPagtoGeralTribunalContas.setFont(new java.awt.Font("Dialog", 0, 11));
		ckRelacaoPagtoGeralTribunalContas.setText("Relação de Pagamentos - Geral (Tribunal de Contas)");
		ckRelacaoPagtoGeralTribunalContas.setToolTipText("");
		ckRelacaoPagtoGeralTribunalContas.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ckRelacaoPagtoGeralTribunalContasActionPerformed(evt);
			}
		});

		// Report form: the check boxes sit in one column, followed by the manual write-off panel,
		// the installment-type combo, the motive combo and a four-row filter grid. The grid
		// columns are radio, Inicial label, start field, Final label and end field. Rows are
		// aligned on baselines so each radio sits beside its own pair of fields: lot, write-off
		// date, payment date, movement date.
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
								.add(jPanel2Layout.createSequentialGroup()
										.add(jLabel3)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(txtAnistia, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.add(jPanel2Layout.createSequentialGroup()
												.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
														.add(pnlBaixasManuais, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
																.add(ckTipoDividaeBanco, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.add(ckTipoDivida)
																.add(ckRelacaoPagtoGeral)
																.add(ckRelacaoPagtoBancoLote))
																.add(jPanel2Layout.createSequentialGroup()
																		.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
																				.add(rdDtPagamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																				.add(rdDtMovimento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																				.add(rdDtBaixa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																				.add(rbLote, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																				.add(18, 18, 18)
																				.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
																						.add(GroupLayout.TRAILING, jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
																								.add(jLabel9)
																								.add(jLabel4))
																								.add(GroupLayout.TRAILING, jLabel13)
																								.add(GroupLayout.TRAILING, jLabel14))
																								.add(18, 18, 18)
																								.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
																										.add(txtDtInicial1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																										.add(txtDtInicial, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																										.add(txtLoteInicial)
																										.add(txtDtInicialMov, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
																										.add(12, 12, 12)
																										.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
																												.add(jLabel10)
																												.add(jLabel12)
																												.add(jLabel8)
																												.add(jLabel5))
																												.addPreferredGap(LayoutStyle.UNRELATED)
																												.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
																														.add(txtLoteFinal)
																														.add(txtDtFinalMov, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
																														.add(txtDtFinal1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																														.add(txtDtFinal, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)))
																														.add(jPanel2Layout.createSequentialGroup()
																																.add(jLabel1)
																																.add(52, 52, 52)
																																.add(cmbTipoBaixas, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE))
																																.add(ckRelacaoPagtoGeralTribunalContas))
																																.add(0, 41, Short.MAX_VALUE)))
																																.addContainerGap())
		);
		// Vertical order: the five report check boxes, with the Tribunal de Contas list fourth,
		// then the manual panel at preferred height. A gap that prefers 38 pixels and can stretch
		// follows, then the two combos and the filter rows, which end 20 pixels above the bottom.
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.addContainerGap()
						.add(ckTipoDividaeBanco)
						.add(4, 4, 4)
						.add(ckTipoDivida)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(ckRelacaoPagtoGeral)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(ckRelacaoPagtoGeralTribunalContas)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(ckRelacaoPagtoBancoLote)
						.add(18, 18, 18)
						.add(pnlBaixasManuais, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED, 38, Short.MAX_VALUE)
						.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
								.add(jLabel3)
								.add(txtAnistia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.add(18, 18, 18)
								.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
										.add(GroupLayout.TRAILING, jLabel1)
										.add(GroupLayout.TRAILING, cmbTipoBaixas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.add(18, 18, 18)
										.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
												.add(txtLoteFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.add(jPanel2Layout.createSequentialGroup()
														.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
																.add(txtLoteInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																.add(jLabel9)
																.add(jLabel10)
																.add(rbLote))
																.addPreferredGap(LayoutStyle.RELATED)
																.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
																		.add(txtDtInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																		.add(jLabel4)
																		.add(jLabel5)
																		.add(txtDtFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																		.add(rdDtBaixa))
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
																				.add(txtDtInicial1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
																				.add(jLabel8)
																				.add(txtDtFinal1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																				.add(rdDtPagamento)
																				.add(jLabel13))
																				.addPreferredGap(LayoutStyle.RELATED)
																				.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
																						.add(txtDtInicialMov, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
																						.add(jLabel12)
																						.add(txtDtFinalMov, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																						.add(rdDtMovimento)
																						.add(jLabel14))))
																						.add(20, 20, 20))
		);

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
		jPanel4.setOpaque(false);

		jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
		jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

		btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F6 - Visualizar");
		btnVisualizar.addActionListener(new ActionListener() {
			@Override			
			public void actionPerformed(ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		// The buttons are right-aligned 22 pixels apart. The separator sits in a parallel group,
		// so it overlays the full width along the top edge of the button strip at a fixed height
		// of 4.
		jPanel4Layout.setHorizontalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(btnVisualizar)
						.add(22, 22, 22)
						.add(btnCancelar)
						.addContainerGap())
						.add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
								.add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE))
		);
		jPanel4Layout.setVerticalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
								.add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
								.addContainerGap())
								.add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
										.add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
												.add(jSeparator3, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
		);

		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		// jPanel2 takes all extra height; the button strip keeps its preferred height with 13
		// pixels below it.
		jPanel5Layout.setHorizontalGroup(
				jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel5Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap())
						.add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		jPanel5Layout.setVerticalGroup(
				jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(18, 18, 18)
						.add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.add(13, 13, 13))
		);

		pnlCorpo.add(jPanel5, BorderLayout.CENTER);

		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// pack sizes the dialog to the layouts' preferred sizes, so it has to come after every
		// component has been added.
		pack();
	}

	/**
	 * Cancelar and the F5 hook both close the dialog through fechar.
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {
		fechar();
	}

	/**
	 * Visualizar and the F6 hook both start generation through ok(true).
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {
		ok(true);
	}

	/**
	 * Editing either movement date selects the movement radio, which keeps the active filter in
	 * step with the field last typed in.
	 */
	private void txtDtFinalMovKeyReleased(KeyEvent evt) {
		rdDtMovimento.setSelected(true);
	}

	private void txtDtInicialMovKeyReleased(KeyEvent evt) {
		rdDtMovimento.setSelected(true);
	}

	private void rdDtMovimentoMouseClicked(MouseEvent evt) {
	}

	/**
	 * The same rule applies to the payment date pair.
	 */
	private void txtDtFinal1KeyReleased(KeyEvent evt) {
		rdDtPagamento.setSelected(true);
	}

	private void txtDtInicial1KeyReleased(KeyEvent evt) {
		rdDtPagamento.setSelected(true);
	}

	private void txtDtFinalKeyReleased(KeyEvent evt) {
		rdDtBaixa.setSelected(true);
	}

	private void txtDtInicialKeyReleased(KeyEvent evt) {
		rdDtBaixa.setSelected(true);
	}

	private void rdDtPagamentoMouseClicked(MouseEvent evt) {
	}

	private void rdDtBaixaMouseClicked(MouseEvent evt) {
	}

	private void rbLoteMouseClicked(MouseEvent evt) {
	}

	private void txtLoteFinalKeyReleased(KeyEvent evt) {
		
	}

	private void txtLoteInicialKeyReleased(KeyEvent evt) {
		rbLote.setSelected(true);
	}

	private void cmbTipoBaixasActionPerformed(ActionEvent evt) {
	}

	private void ckTotalizacaoDividaActionPerformed(ActionEvent evt) {
	}

	private void ckBaixaManualActionPerformed(ActionEvent evt) {
	}

	private void ckRelacaoPagtoBancoLoteActionPerformed(ActionEvent evt) {
	}

	/**
	 * Shows the manual write-off panel only while the general payment list is ticked; the
	 * constructor starts it hidden. Only this check box's action event drives the panel, so
	 * calling setSelected in code, which fires no ActionEvent, does not show it.
	 */
	private void ckRelacaoPagtoGeralActionPerformed(ActionEvent evt) {
		if (ckRelacaoPagtoGeral.isSelected()) {
			pnlBaixasManuais.setVisible(true);
		} else {
			pnlBaixasManuais.setVisible(false);
		}
	}

	private void ckTipoDividaActionPerformed(ActionEvent evt) {
	}

	private void ckTipoDividaeBancoActionPerformed(ActionEvent evt) {
	}

	private void txtAnistiaActionPerformed(ActionEvent evt) {
	}

	private void ckRelacaoPagtoGeralTribunalContasActionPerformed(ActionEvent evt) {
	}

	/**
	 * F5 hook from HotkeyDialog; it does the same as the Cancelar button.
	 */
	@Override
	protected void eventoF5(){
		fechar();
	}

	/**
	 * F6 hook; it does the same as the Visualizar button.
	 */
	@Override
	protected void eventoF6(){
		ok(true);
	}

    /**
     * Only passes parent and modality to HotkeyDialog; initComponents is not called here, so no
     * widget is built and acesso and cx stay null.
     */
    public DlgImprimirPagamentos(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

	/**
	 * Caption for the active filter, for example PESQUISADO POR LOTE DE : 10 A 20. construirWhere
	 * overwrites it on each run, and ok passes it to every report right afterwards on the same
	 * thread.
	 */
	private String pesquisadoPor = "";
    /** Creates new form DlgImprimirPagamentos */
    public DlgImprimirPagamentos(java.awt.Frame parent, Acesso acesso, ConexaoItbi cx) {
        // Passes false for modality, so the dialog does not block its parent window.
        super(parent, false);
        // The widgets have to exist before the visibility calls and combo fills below.
        initComponents();
		// The totalization check box and the manual write-off panel start hidden; the only code
		// that shows the panel again is ckRelacaoPagtoGeral's handler.
		ckTotalizacaoDivida.setVisible(false);
		pnlBaixasManuais.setVisible(false);
		centralizar();
		this.cx = cx;
		this.acesso=acesso;
		// acesso is stored before the two fills because both open their connection through it.
		preencherTipoBaixa();
		preencherComboAnistia();
    }
	/**
	 * dispose releases the dialog's window; a report thread already started by ok keeps running.
	 */
	private void fechar(){
		dispose();
	}
	/**
	 * Reloads the motive combo from the DIVIDA_MOTIVO rows whose TIPO is 2, with one Valor per row
	 * holding the id as value and the description as alias. The connection is closed by
	 * try-with-resources. Any exception is printed and leaves the combo with whatever rows were
	 * added before it.
	 */
	private void preencherTipoBaixa(){
		cmbTipoBaixas.removeAllItems();
		String sql= "SELECT ID_MOTIVO, DESCRICAO FROM DIVIDA_MOTIVO WHERE TIPO = 2";	
	    try (java.sql.Connection c =acesso.novaConexao()) {
			java.sql.ResultSet rs= c.createStatement().executeQuery(sql);
			while (rs.next()){
				Valor v = new Valor();
				v.setValor(rs.getInt(1));
				v.setAlias(rs.getString(2));
				cmbTipoBaixas.addItem(v);
			}
			// Clears the selection that adding the first item makes, so by default no motive
			// condition is added to the filter.
			cmbTipoBaixas.setSelectedIndex(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void preencherComboAnistia()
	{
		txtAnistia.removeAllItems();
		String sql = "SELECT ID_ANISTIA, DESCRICAO FROM DIVIDA_ANISTIA";
		try (java.sql.Connection c = acesso.novaConexao()) {
			java.sql.ResultSet rs = c.createStatement().executeQuery(sql);
			while(rs.next())
			{
				Valor v = new Valor();
				v.setValor(rs.getInt(1));
				v.setAlias(rs.getString(2));
				txtAnistia.addItem(v);
			}
			Valor v = new Valor();
			v.setValor(0);
			v.setAlias("Todos");
			txtAnistia.addItem(v);
		}
		catch(java.sql.SQLException e){
			System.out.println(e);
		}
	}
	/**
	 * Builds the SQL filter text from the selected radio and the optional motive, and sets
	 * pesquisadoPor to match. Example: lots 10 and 20 with a motive whose value is 3 give WHERE
	 * LOTE BETWEEN 10 AND 20 AND ID_MOTIVO_BAIXA = 3 and the caption PESQUISADO POR LOTE DE : 10 A
	 * 20.
	 */
	private String construirWhere(){
		StringBuffer where = new StringBuffer();
		///adicionar o lote
		if (rbLote.isSelected()) {
			// os lotes entram direto no SQL, por isso so numeros sao aceitos
			if(txtLoteInicial.getText().trim().matches("-?\\d+") && txtLoteFinal.getText().trim().matches("-?\\d+")){
				where.append(" WHERE LOTE BETWEEN "+txtLoteInicial.getText()+" AND "+txtLoteFinal.getText()) ;
				pesquisadoPor = "PESQUISADO POR LOTE DE : "+txtLoteInicial.getText()+" A "+txtLoteFinal.getText();
			}
			else{
				// For a bad lot the user is warned and focus moves to the start field. The
				// exception then unwinds to ok's catch, so this click generates no report at all.
				Util.mensagemAlerta("Lote Inválido!");
				txtLoteInicial.requestFocus();
				throw new RuntimeException("");
			}
		}
		else if (rdDtBaixa.isSelected()) {
			where.append("WHERE DT_BAIXA BETWEEN " +Util.parseSqlDate(txtDtInicial.getText())+" AND "+Util.parseSqlDate(txtDtFinal.getText()));
			// For the date filters, each text field goes through Util.parseSqlDate and the results
			// are placed directly around AND. The caption keeps the dates exactly as typed.
			pesquisadoPor = "PESQUISADO POR DATA DA BAIXA: "+txtDtInicial.getText()+" A "+txtDtFinal.getText();
		}
		else if (rdDtPagamento.isSelected()) {
			where.append(" WHERE DT_PAGAMENTO BETWEEN " +Util.parseSqlDate(txtDtInicial1.getText())+" AND "+Util.parseSqlDate(txtDtFinal1.getText()));
			pesquisadoPor = "PESQUISADO POR DATA DE PAGAMENTO: "+txtDtInicial1.getText()+" A "+txtDtFinal1.getText();
		}
		else if (rdDtMovimento.isSelected()) {
			where.append(" WHERE DT_MOVIMENTO BETWEEN ")
					.append(Util.parseSqlDate(txtDtInicialMov.getText()))
					.append(" AND ")
					.append(Util.parseSqlDate(txtDtFinalMov.getText()));
			pesquisadoPor = "PESQUISADO POR DATA DE MOVIMENTO: "+txtDtInicialMov.getText()+" A "+txtDtFinalMov.getText();

		}
		// Appended after whichever filter was built and joined with AND; getValor of the selected
		// Valor supplies the id.
		if (cmbTipoBaixas.getSelectedIndex() > -1) {
			where.append(" AND ID_MOTIVO_BAIXA = "+ ((Valor)cmbTipoBaixas.getSelectedItem()).getValor());
		}
		return where.toString();
	}
	/**
	 * Generates the reports on a new thread, so the event thread is not held while they are built.
	 * The WHERE clause is built once, and the same text and caption go to every ticked report in
	 * the fixed order below. Reports that take the installment type get the selected item's value
	 * cast to Integer.
	 */
	private void ok(boolean visualizar){
		final boolean visualizarCopia = visualizar;
		DlgProgresso dlg = new DlgProgresso(this);
		dlg.setIndeterminado(false);
		dlg.setMinProgress(0);
		Thread t = new Thread(){
			public void run(){
				try {
					// construirWhere runs first and sets pesquisadoPor, which the report
					// constructors below read; an invalid lot throws here and stops every report.
					String pesquisa = construirWhere();
					// Each check box is tested on its own, so ticking several produces several
					// reports one after another, and ticking none produces nothing.
					if(ckTipoDividaeBanco.isSelected())
					{
						RptPagamentoTipoDividaBanco rptTipoDividaBanco = new RptPagamentoTipoDividaBanco(null, acesso, null, pesquisa.toString(), pesquisadoPor);
						rptTipoDividaBanco.exibirRelatorio();
					}
					if(ckTipoDivida.isSelected())
					{
						RptPagamentoTipoDividaGeral rpt = new RptPagamentoTipoDividaGeral(null, acesso, null, pesquisa.toString(), pesquisadoPor);
						rpt.exibirRelatorio();
					}
					if(ckRelacaoPagtoGeral.isSelected())
					{
						// The general list and its Tribunal de Contas variant also take
						// ckBaixaManual's state and the installment type.
						RptRelacaoPagamentosGeral rpt = new RptRelacaoPagamentosGeral(null, acesso, null, pesquisa.toString(), pesquisadoPor, ckBaixaManual.isSelected(), (Integer) ((Valor)txtAnistia.getSelectedItem()).getValor());
						rpt.exibirRelatorio();
					}
					if(ckRelacaoPagtoGeralTribunalContas.isSelected())
					{
						RptRelacaoPagamentosGeralTribunalContas rpt = new RptRelacaoPagamentosGeralTribunalContas(null, acesso, null, pesquisa.toString(), pesquisadoPor, ckBaixaManual.isSelected(), (Integer) ((Valor)txtAnistia.getSelectedItem()).getValor());
						rpt.exibirRelatorio();
					}
					if(ckRelacaoPagtoBancoLote.isSelected())
					{
						// The bank-and-lot list takes the installment type but not the manual
						// write-off flag.
						RptRelacaoPagamentosGeralBancoLote rpt = new RptRelacaoPagamentosGeralBancoLote(null, acesso, null, pesquisa.toString(), pesquisadoPor, (Integer) ((Valor)txtAnistia.getSelectedItem()).getValor());
						rpt.exibirRelatorio();						
					}
					if (ckTotalizacaoDivida.isSelected()) {
						// This report takes cx and no null arguments, unlike the reports above.
						RptTotalizacaoDividaBanco rpt = new RptTotalizacaoDividaBanco(acesso, pesquisa, pesquisadoPor, cx);
						rpt.exibirRelatorio();
					}
				} catch (Exception e) {
					// Any exception, including the one for an invalid lot, ends the run here with
					// a printed stack trace; reports already shown stay open.
					e.printStackTrace();
				}
				}
		};
		// start returns at once, so pressing Visualizar again while an earlier run is still
		// working starts a second, independent thread.
		t.start();
	}}
