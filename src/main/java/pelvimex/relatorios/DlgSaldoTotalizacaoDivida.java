/*
 * Modal Swing dialog that asks for a range of exercise years and one or both grouping choices,
 * then opens debt-balance reports filtered by that range. The constructor taking an Acesso builds
 * the form, centres it and keeps acesso. The Visualizar button runs ok() on a new thread, while
 * the F6 hotkey calls it directly. ok() checks the inputs and builds a SQL condition on
 * D.ID_EXERCICIO plus a matching title. It then shows RptSaldoDividaTipoDivida,
 * RptSaldoDividaExercicio or both, passing each the same acesso, order, filter and title, and
 * disposes the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * 
 * @description <p>Relatorio de saldo por divida ativa</p>
 * 
 */

public class DlgSaldoTotalizacaoDivida extends HotkeyDialog {

	private ButtonGroup GroupOrdem;
	private ButtonGroup buttonGroup2;
	private ButtonGroup buttonGroup3;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JCheckBox ckExercicio;
	private JCheckBox ckTipoDivida;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JLabel labTitulo;
	private JPanel pnlCorpo;
	private JPanel pnlExercicio;
	private JTextField txtExercicioFinal;
	private JTextField txtExercicioInicial;
	/**
	 * Handed unchanged to every report built in ok(); it is assigned only after initComponents and
	 * centralizar have run.
	 */
	Acesso acesso;


	/**
	 * Reset to an empty string on each ok() call and passed to the reports as their order
	 * argument, so it never carries a value between runs.
	 */
	private String ordem;

	/**
	 * Builds the three areas of the content pane: a white header with title and icon at the top,
	 * the year and grouping body in the centre, and the button bar at the bottom.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		GroupOrdem = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		buttonGroup3 = new ButtonGroup();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		jLabel2 = new JLabel();
		jLabel6 = new JLabel();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		jSeparator3 = new JSeparator();
		pnlCorpo = new JPanel();
		jSeparator2 = new JSeparator();
		pnlExercicio = new JPanel();
		jLabel3 = new JLabel();
		txtExercicioFinal = new JTextField();
		txtExercicioInicial = new JTextField();
		jLabel5 = new JLabel();
		jPanel3 = new JPanel();
		ckTipoDivida = new JCheckBox();
		ckExercicio = new JCheckBox();
		// Closing the window disposes it, the same outcome as fechar() and the F5 key.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		// When the dialog becomes visible, focus moves to the initial-year field so the user can
		// type straight away.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				formComponentShown(evt);
			}
		});

		jPanel1.setBackground(new Color(255, 255, 255));
		jPanel1.setPreferredSize(new Dimension(100, 65));
		labTitulo.setFont(new Font("Dialog", 1, 14)); 
		labTitulo.setText("SALDO DA DÍVIDA ");

		jLabel2.setFont(new Font("Dialog", 0, 12)); 
		jLabel2.setText("Selecione a pesquisa desejada");

		// The icon is loaded from the classpath, so the image must sit under /img in the built
		// resources.
		jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); 

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
						.add(labTitulo)
						.add(jLabel2))
					.addPreferredGap(LayoutStyle.RELATED, 105, Short.MAX_VALUE)
					.add(jLabel6)
					.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
						.add(jPanel1Layout.createSequentialGroup()
							.add(labTitulo)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(jLabel2)
							.add(0, 2, Short.MAX_VALUE))
						.add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
					.addContainerGap())
		);
		getContentPane().add(jPanel1, BorderLayout.PAGE_START);

		jPanel2.setPreferredSize(new Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setFont(new Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		// The F5 in the caption is served by eventoF5; the mnemonic gives a separate Alt+C
		// shortcut.
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});


		btnImprimir.setFont(new Font("Dialog", 0, 11));
		btnImprimir.setMnemonic('O');
		// The F6 in the caption is served by eventoF6; the mnemonic gives a separate Alt+O
		// shortcut.
		btnImprimir.setText("F6 - Visualizar");
		btnImprimir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnImprimirActionPerformed(evt);
			}
		});


		jSeparator3.setBackground(new Color(238, 238, 238));
		jSeparator3.setForeground(new Color(183, 206, 228));

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
					.addContainerGap(126, Short.MAX_VALUE)
					.add(btnImprimir)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(btnCancelar)
					.addContainerGap())
		);
		jPanel4Layout.setVerticalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
					.addContainerGap(16, Short.MAX_VALUE)
					.add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
						.add(btnCancelar)
						.add(btnImprimir))
					.addContainerGap())
		);
		jPanel2.add(jPanel4, BorderLayout.CENTER);
		// The button bar goes in the south slot and the body in the centre, so any extra height on
		// resize goes to the body.
		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new Color(255, 255, 255));

		pnlExercicio.setBackground(new Color(255, 255, 255));
		pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Exercício", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); 
		jLabel3.setFont(new Font("Dialog", 0, 11)); 
		jLabel3.setText("Final:");

		jLabel5.setFont(new Font("Dialog", 0, 11)); 
		jLabel5.setText("Inicial:");

		GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
		pnlExercicio.setLayout(pnlExercicioLayout);
		pnlExercicioLayout.setHorizontalGroup(
			pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
				.add(pnlExercicioLayout.createSequentialGroup()
					.addContainerGap()
					.add(jLabel5)
					.addPreferredGap(LayoutStyle.UNRELATED)
					.add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.UNRELATED)
					.add(jLabel3)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		pnlExercicioLayout.setVerticalGroup(
			pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, pnlExercicioLayout.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
						.add(jLabel5)
						.add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.add(jLabel3)
						.add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);
		jPanel3.setBackground(Color.white);

		jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Agrupado por", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
		ckTipoDivida.setFont(new Font("Dialog", 0, 11)); 
		ckTipoDivida.setText("Tipo de Dívida");
		ckTipoDivida.setOpaque(false);

		ckExercicio.setFont(new Font("Dialog", 0, 11)); 
		ckExercicio.setText("Exercício");
		ckExercicio.setOpaque(false);

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup()
					.addContainerGap()
					.add(ckTipoDivida)
					.add(51, 51, 51)
					.add(ckExercicio)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel3Layout.setVerticalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup()
					.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
						.add(ckTipoDivida)
						.add(ckExercicio))
					.addContainerGap(14, Short.MAX_VALUE))
		);
		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout.setHorizontalGroup(
			pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(jSeparator2)
				.add(pnlCorpoLayout.createSequentialGroup()
					.addContainerGap()
					.add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
						.add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap(46, Short.MAX_VALUE))
		);
		pnlCorpoLayout.setVerticalGroup(
			pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(pnlCorpoLayout.createSequentialGroup()
					.add(8, 8, 8)
					.add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// Sizes the dialog to its preferred layout. It must run after every panel is added, and
		// before centralizar() in the constructor, which needs the final size.
		pack();
	}//GEN-END:initComponents

	private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
		fechar();
	}//GEN-LAST:event_btnCancelarActionPerformed

	private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
		// ok() runs off the event dispatch thread, so the dialog stays responsive while the
		// reports are built.
		Thread t = new Thread(){
			public void run() {
				ok();					
			}
		};
		t.start();		
	}//GEN-LAST:event_btnImprimirActionPerformed

	private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
		
		txtExercicioInicial.requestFocus();
	}//GEN-LAST:event_formComponentShown


	protected void eventoF5() {
		fechar();	
	}


	protected void eventoF6() {
		// Calls ok() on the thread that delivers the key event, without the separate thread the
		// Visualizar button starts.
		ok();
	}


	/**
	 * Only passes parent and modality on. The form is built and acesso is set only by the other
	 * constructor.
	 */
	public DlgSaldoTotalizacaoDivida(Frame parent, boolean modal) {
		super(parent, modal);
	}


	/**
	 * The main constructor. It builds and centres the form, then keeps acesso for the reports.
	 */
	public DlgSaldoTotalizacaoDivida(Frame parent, Acesso acesso) {
		// Always modal, so the caller blocks until the dialog is disposed.
		super(parent, true);

		initComponents();
		// Depends on the size set by pack() at the end of initComponents.
		centralizar();
		this.acesso = acesso;
	}


	private void fechar() {
		dispose();
	}


	private void ok() {
		// Both year fields must have text, as the year filter below is a range of the two.
		if (txtExercicioInicial.getText().trim().length() == 0 || txtExercicioFinal.getText().trim().length() == 0) {
			// The method stops here without building any filter or report, and the dialog stays
			// open.
			Util.mensagemAlerta("Preencha o exercício!");
			return;
		}
		// At least one grouping box must be ticked, because each ticked box selects one report
		// below and with none ticked nothing would be shown.
		if(!ckTipoDivida.isSelected() && !ckExercicio.isSelected()) {
			Util.mensagemAlerta("Escolha ao menos uma opção para agrupar!");
			return;
		}

		String titulo = "";
		StringBuffer pesquisa = new StringBuffer();
		// The initial year is read through Util.parseSqlInt and the final one through
		// Util.extrairInteiro. Neither value is checked for order, so an initial year later than
		// the final one goes into the query as typed.
		String exercicio_inicial = Util.parseSqlInt(txtExercicioInicial.getText());
		// The range filter and title are added only when the final year parses to a nonzero
		// integer. If it parses to 0, both stay empty and the reports receive no year condition.
		// For inputs 2010 and 2015, pesquisa becomes " D.ID_EXERCICIO BETWEEN <initial> and
		// <final>", built from the parseSqlInt results, and titulo becomes "DE 2010 ATÉ 2015".
		if (Util.extrairInteiro(txtExercicioFinal.getText()) != 0) {
			if (pesquisa.length() != 0) {
				pesquisa.append(" AND ");
			}
			pesquisa.append(" D.ID_EXERCICIO BETWEEN ").append(exercicio_inicial)
					.append(" and ").append(Util.parseSqlInt(txtExercicioFinal.getText()));
			// The title uses the raw field text, not the parsed values, so spaces typed by the
			// user appear in it.
			titulo = "DE " + txtExercicioInicial.getText() + " ATÉ " + txtExercicioFinal.getText();
		}

		ordem = "";
		
		// Both checks are independent. With both boxes ticked, the type-of-debt report is shown
		// first and the per-exercise report second, each built from the same filter and title.
		if(ckTipoDivida.isSelected()) {
			RptSaldoDividaTipoDivida rpt = new
					RptSaldoDividaTipoDivida(this, acesso, ordem, pesquisa.toString(),titulo);
					rpt.exibirRelatorio();
					// Disposes the dialog after the report is shown. The exercise report below is
					// still created when its box is ticked, with this dialog as owner.
					fechar();
		}
		if(ckExercicio.isSelected()) {
			RptSaldoDividaExercicio rpt = new
					RptSaldoDividaExercicio(this, acesso, ordem, pesquisa.toString(),titulo);
					rpt.exibirRelatorio();
					fechar();
		}
	}
}
