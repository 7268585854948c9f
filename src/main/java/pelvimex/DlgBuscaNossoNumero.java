/*
 * A modal Swing dialog that looks up a number typed by the user in DIVIDA_PARCELAMENTO_ITEM and
 * DIVIDA_RECIBO (both joined to PESSOA), lists the matches and hands the chosen person to a
 * Callback. buscar opens its own transaction and builds a UNION query. When a payment date is
 * filled, it first narrows the installment items to those whose corrected or stored total equals
 * the paid value. A query task then fills the table model and the parallel chavesItens list,
 * either on the caller's thread or queued on the event thread. Ok, F5 or a double-click delivers
 * the selected row, and closing the window any other way delivers null.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaNossoNumero extends HotkeyDialog
{
	/**
	 * Receives the chosen Pessoa, or null when the dialog ends without a selection; it is called
	 * from btnOkActionPerformed, the single-result auto-close or formWindowClosed.
	 */
	private Callback callback;
	
	/**
	 * Set before the dialog closes with a delivered result, so that formWindowClosed does not send
	 * a second, null callback.
	 */
	private boolean ok = false;
	
	/**
	 * Model of tblPrincipal, taken in iniciarTabela; its row i always corresponds to
	 * chavesItens.get(i).
	 */
	private EddyTableModel dadosPessoa;
	protected Connection transacao;
	/**
	 * True only while transacao was obtained from acesso in buscar, and so must be closed by this
	 * dialog; the constructor's connection never sets it.
	 */
	private boolean transacaoPropria = false;
	/**
	 * Pessoa objects in the same order as the table rows, so a selected row index can be used
	 * directly as an index here; both are cleared and appended together in the query task.
	 */
	private ArrayList chavesItens = new ArrayList(50);
	private String condExtra;
	
	public int id_divida;

	private Acesso acesso;

	/**
	 * Modal progress window shown only during the payment-value narrowing loop in buscar.
	 */
	private DlgProgresso progress;

	/**
	 * Result handed to the callback; the query task fills only nome and id_pessoa, as a
	 * one-element array, and aposLinhaSerInserida may add more.
	 */
	public class Pessoa
	{
		private String nosso_numero;
		private String nome;
		private String[] id_pessoa;
		private String inscricao;
		private int id_parcelamento;

		public String[] getId_pessoa() {
			return id_pessoa;
		}

		public void setId_pessoa(String[] id_pessoa) {
			this.id_pessoa = id_pessoa;
		}

		public String getNosso_numero() {
			return nosso_numero;
		}

		public void setNosso_numero(String nosso_numero) {
			this.nosso_numero = nosso_numero;
		}

		public int getId_parcelamento() {
			return id_parcelamento;
		}

		public void setId_parcelamento(int id_parcelamento) {
			this.id_parcelamento = id_parcelamento;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public String getInscricao() {
			return inscricao;
		}

		public void setInscricao(String inscricao) {
			this.inscricao = inscricao;
		}
	}
	
	/**
	 * acao may receive null, so implementations must handle the no-selection case.
	 */
	public static abstract class Callback
	{
		public abstract void acao(Pessoa pessoa); 
	}
	
	private void fechar() {
		dispose();
	}

	/**
	 * Every way of closing (Ok, auto-close, window close) reaches dispose, which closes the
	 * dialog's own transaction.
	 */
	@Override
	public void dispose() {
		fecharTransacaoPropria();
		super.dispose();
	}

	/**
	 * Swallows close errors and clears the flag regardless, so a second call is a no-op and the
	 * caller's connection is never closed here.
	 */
	private void fecharTransacaoPropria() {
		if (transacaoPropria) {
			try {
				transacao.close();
			} catch (SQLException e) {
			}
			transacaoPropria = false;
		}
	}

	/**
	 * Requires initComponents to have installed an EddyTableModel on tblPrincipal, hence its place
	 * after it in the constructor.
	 */
	private void iniciarTabela() {
		dadosPessoa = (EddyTableModel) tblPrincipal.getModel();
		EddyTableModel.Column c = new EddyTableModel.Column();
		c.setColumn("PARCELAMENTO");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.BIGINT);
		dadosPessoa.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Nome");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.VARCHAR);
		dadosPessoa.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("PARCELA");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.INTEGER);
		dadosPessoa.addColumn(c);
		
		c = new EddyTableModel.Column();
		c.setColumn("Valor Total");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.NUMERIC);
		dadosPessoa.addColumn(c);

		// Widths are looked up by column position, so the array needs one entry per column added
		// above; there are four of each.
		int[] tamanhoColunas = new int[] {50, 50, 50, 300};
		for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
			tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
			tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
		}
	}
	
	/**
	 * Cleared after a single-result auto-close so that later setVisible(true) calls leave the
	 * dialog hidden.
	 */
	private boolean exibir = true;
	
	public void setBusca(String busca) {
		setBusca(busca, true);
	}
	
	/**
	 * With buscar true the search runs synchronously and may close the dialog at once if exactly
	 * one row is found.
	 */
	public void setBusca(String busca, boolean buscar) {		
		txtBusca.setText(busca);
		if (buscar) buscar(true);
	}
	
	/**
	 * setVisible(false) is ignored, and setVisible(true) does nothing once exibir is false; hiding
	 * goes through dispose instead.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b && exibir) super.setVisible(true);
	}
	
	public void selecionarInscricao() {
		txtBuscarPor.setSelectedIndex(1);
	}

	public DlgBuscaNossoNumero(Acesso acesso, Connection transacao,
		Callback callback, String condExtra, String descricaoJanela) {
		this(acesso, null, transacao, callback, condExtra, descricaoJanela);
	}
	
	/**
	 * The table is set up only after initComponents has created tblPrincipal; the passed
	 * connection serves only until the first search replaces it.
	 */
	public DlgBuscaNossoNumero(Acesso acesso, java.awt.Frame parent, 
			Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
		super(parent, true);
		this.transacao = transacao;
		initComponents();
		setSize(780, 450);
		this.callback = callback;
		this.condExtra = condExtra;
		this.acesso = acesso;
		super.centralizar();
		iniciarTabela();
		lblTexto.setText(descricaoJanela);
		pbProgresso.setVisible(false);
		progress = new DlgProgresso(this);
	}
	
	/**
	 * Runs the search synchronously, so the row count is final here. After a one-row result the
	 * query task has already called back and closed, and set exibir to false, which makes the
	 * setVisible(true) in the else branch a no-op.
	 */
	public void buscar(String descricao, int idx_busca) {
		txtBuscarPor.setSelectedIndex(idx_busca);
		txtBusca.setText(descricao);
		buscar(true);		
		if (exibir && dadosPessoa.getRowCount() == 1) {
			tblPrincipal.setRowSelectionInterval(0, 0);
			this.btnOkActionPerformed(null);
		} else {
			setVisible(true);
		}
	}
	
	/**
	 * Only index 0 exists in the combo model, and it maps to the NOSSO_NUMERO column.
	 */
	private String getCampo() {
		switch (txtBuscarPor.getSelectedIndex()) {
			case 0: return " NOSSO_NUMERO = ";
			default: return null;
		}
	}
	
	private String getBusca() {
		switch (txtBuscarPor.getSelectedIndex()) {
			case 0: return txtBusca.getText().toString();
			default: return null;
		}
	}
	
	/**
	 * Hook called for every row added by the query task, with the table row and its Pessoa, before
	 * the insert notification is fired.
	 */
	protected void aposLinhaSerInserida(EddyTableModel.Row linha, Pessoa pessoa) { }
	
	
	/**
	 * The pending query task; interrupt on it only sets a flag checked by the row loop, as the
	 * task is run directly or through invokeLater and never started as a thread.
	 */
	private Thread thread = null;
	private JButton btnOk;
	private JCheckBox ckHsbc;
	private JCheckBox ckHsbc1;
	private ButtonGroup groupBanco;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel6;
	private JLabel jLabel71;
	private JLabel jLabel77;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel lblTexto;
	private JProgressBar pbProgresso;
	protected JPanel pnlBaixo;
	private JPanel pnlCentro;
	private JPanel pnlCorpo;
	private JTable tblPrincipal;
	private EddyFormattedTextField txtBusca;
	private JComboBox txtBuscarPor;
	private EddyFormattedTextField txtDtVecto;
	private EddyNumericField txtVlPago;
	
	/**
	 * Used by the Enter key: queued search, without auto-close.
	 */
	private void buscar() {
		buscar(false);
	}
	
	private void buscar(final boolean selecionarPrimeiroEFechar) {		
		String busca = null;
		// Every search takes a new transaction from Acesso and closes the previous search's one.
		// The connection passed to the constructor is the caller's: it is replaced on the first
		// search and left open.
		fecharTransacaoPropria();
		this.transacao = acesso.novaTransacao();
		transacaoPropria = true;
		String virgula = null;
		String where;
		if (ckHsbc.isSelected() == true) {
			// HSBC: usa apenas os 13 primeiros caracteres
			busca = getBusca().substring(0, 13).toString();
		} else {
			busca = getBusca();
		}
		// The search text must parse as a plain decimal number; otherwise NumberFormatException
		// leaves buscar before any query, with the new transaction already open.
		final BigDecimal valorBusca = new BigDecimal(busca.trim());
		where = getCampo() + " ?";
		
		// Parcelamento múltiplo
		if ((txtDtVecto.getText().equals("  /  /    ") == false) &&
			txtVlPago.getText().equals(null) == false) {
			progress.getLabel().setText("Este processo pode demorar alguns minutos...");
			progress.setMinProgress(0);
			progress.setVisible(true);
			// Paints the progress dialog immediately, because the loop below runs on the calling
			// thread, which blocks normal repaints when that is the event thread.
			progress.paint(progress.getGraphics());
			// Busco todos os dados parecidos com o nosso número
			String sql_nosso = " SELECT DPI.VL_TOTAL, DPI.ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM DPI "
							+  " WHERE " + getCampo() + "?"
							+  " AND CANCELADO_PAGAMENTO = 0 ";
			ResultSet rs = null;
	        try {
	            PreparedStatement stNosso = this.transacao.prepareStatement(sql_nosso);
	            stNosso.setBigDecimal(1, valorBusca);
	            rs = stNosso.executeQuery();
	            // Each item row advances the progress dialog by its row number. An item is kept
	            // when its corrected total or its VL_TOTAL equals the paid value typed in Brazilian
	            // number format.
	            while (rs.next()) {
	        		progress.setProgress(rs.getRow()+1);
	        		String sql_where = " and DI.ID_PARCELAMENTO_ITEM = " + rs.getString("ID_PARCELAMENTO_ITEM");
	        		
	        		// Each item's totals come from Calculo on a connection obtained from
	        		// acesso.novaConexao, not from the search transaction; index 3 of the returned
	        		// array is the one compared below.
	        		double[] valor_corrigido = pelvimex.calculo.Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);
	        		double valor_correcao = valor_corrigido[0];
	    			double valor_multa = valor_corrigido[1];
	    			double valor_juros = valor_corrigido[2];
	    			double valor_total = valor_corrigido[3];
	    			
	    			// Both sides are doubles compared with ==, so a match needs the paid value to
	    			// parse to exactly the same double.
	    			if(valor_total == Util.parseBrStrToDouble(txtVlPago.getText().toString()) || 
	    			   rs.getDouble("VL_TOTAL") == Util.parseBrStrToDouble(txtVlPago.getText().toString())) {
						where = (virgula == null ? " DPI.ID_PARCELAMENTO_ITEM IN (" : where)
							+ rs.getString("ID_PARCELAMENTO_ITEM") + ", ";
						// The first match replaces the NOSSO_NUMERO condition with an IN list, and
						// virgula marks that at least one match exists; later matches append to
						// it.
						virgula = ", ";
	    			}
	            }
	            progress.setVisible(false);
	            // Turns the trailing comma into the closing parenthesis: with matches 7 and 9 the
	            // text " DPI.ID_PARCELAMENTO_ITEM IN (7, 9, " becomes " DPI.ID_PARCELAMENTO_ITEM
	            // IN (7, 9)". Without any match, where keeps its original " NOSSO_NUMERO =  ?"
	            // form.
	            if (virgula != null) where = where.substring(0, where.length()-2) + ")";
	        } catch (SQLException ex) {
	            Logger.getLogger(DlgBuscaNossoNumero.class.getName()).log(Level.SEVERE, null, ex);
	        }
		}

		// In the UNION the column names come from this first SELECT, so receipt rows expose
		// DR.ID_RECIBO under ID_PARCELAMENTO and the task reads both kinds of row alike.
		StringBuffer sql = new StringBuffer(
			  "\nSELECT DISTINCT DPI.ID_PARCELAMENTO, P.NOME, P.ID_PESSOA, DPI.VL_TOTAL AS VL_TOTAL, DPI.PARCELA AS PARCELA" +
			  "\nFROM DIVIDA_PARCELAMENTO_ITEM DPI" +
			  "\nINNER JOIN PESSOA P ON P.ID_PESSOA = DPI.ID_PESSOA ");
		int qtdParametros = 0;
		sql.append("\nWHERE " + where);
		// Each WHERE adds one parameter only if it still holds a placeholder; in the plain search
		// both parts do, so qtdParametros is 2 and both are bound to valorBusca. After an IN list
		// it stays 0.
		if (where.indexOf('?') >= 0) qtdParametros++;
		
		sql.append("\n UNION ALL SELECT DISTINCT DR.ID_RECIBO, P.NOME, P.ID_PESSOA, DR.VALOR AS VL_TOTAL, 1 AS PARCELA" +
			"\nFROM DIVIDA_RECIBO DR" +
			"\nINNER JOIN PESSOA P ON P.ID_PESSOA = DR.ID_PESSOA");
		// com filtro por itens de parcelamento, a parte dos recibos usa um filtro próprio
		if(where.contains("DPI.ID_PARCELAMENTO")) {
			where = " nosso_numero = 0 ";
		}
		// When the installment part used an IN list, where was replaced above, and the receipt
		// part has no placeholder either.
		sql.append("\nWHERE " + where);
		if (where.indexOf('?') >= 0) qtdParametros++;
		sql.append("\nORDER BY VL_TOTAL DESC");
		
		// A still-pending earlier task is flagged so its row loop stops before it mixes rows with
		// this search.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		
		

		final String sql_ = sql.toString();
		final int qtdParametros_ = qtdParametros;
		final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;

		
		thread = new Thread() {
			private boolean interrompido = false;
			@Override
			public void interrupt() {
				this.interrompido = true;
			}
			@Override
			public void run() {
				// The table and the row list are emptied together, keeping row index and list
				// index aligned.
				dadosPessoa.clearRows(true);
				DlgBuscaNossoNumero.this.chavesItens.clear();
				ResultSet qry = null;
				pbProgresso.setVisible(true);
				try {
					System.out.println(sql_);
					PreparedStatement ps = DlgBuscaNossoNumero.this.transacao.prepareStatement(sql_);
					for (int i = 1; i <= qtdParametros_; i++) {
						ps.setBigDecimal(i, valorBusca);
					}
					qry = ps.executeQuery();
					EddyTableModel.Row r;
					int idx = 0;
					// The interrupted flag is checked before each fetch, so a stopped task leaves
					// the rows read so far.
					while (!this.interrompido && qry.next()) {
						r = dadosPessoa.addRow(false);
						r.setCellData(0, qry.getLong("ID_PARCELAMENTO"));
						r.setCellData(1, qry.getString("NOME"));
						r.setCellData(2, qry.getInt("PARCELA"));
						r.setCellData(3, qry.getDouble("VL_TOTAL"));
						
						Pessoa p = new Pessoa();
						p.setNome(qry.getString("NOME"));
						p.setId_pessoa(new String[]{qry.getString("ID_PESSOA")});
						chavesItens.add(p);
						aposLinhaSerInserida(r, p);
						// idx++ in the second argument fires the notification for the row just
						// added and then advances idx to the next position.
						dadosPessoa.fireTableRowsInserted(idx, idx++);
					}	
					// Auto-select applies only to synchronous searches that end with exactly one
					// row; ok is set before fechar so the window-closed handler does not also send
					// null.
					if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
						ok = true;
						exibir = false;						
						callback.acao((Pessoa)chavesItens.get(0));	
						fechar();
					}
					// An interrupted task leaves the progress bar and the thread field alone,
					// since a newer search now owns them.
					if (!this.interrompido) {
						pbProgresso.setVisible(false);
						thread = null;
					}
				} catch (Exception e) {
					// Query errors are rethrown unchecked. On the queued path they reach the
					// event thread's handler, and the progress bar stays visible.
					throw new RuntimeException(e);
				} finally {
					try {
						if (qry != null) {
							// Closes the statement through the result set, which also releases the
							// result set.
							qry.getStatement().close();
						}
					} catch (SQLException ex)
					{
						ex.printStackTrace();
					}
				}
			}
		};
		
		// With selecionarPrimeiroEFechar the query runs on the caller's thread, so the table is
		// complete when buscar returns. buscar(String, int) relies on this when it checks the row
		// count. Otherwise the search is queued on the event thread, which owns the table and the
		// row list.
		if (selecionarPrimeiroEFechar) thread.run();
		else SwingUtilities.invokeLater(thread);
	}
	
	/**
	 * The same path as the Ok button and a double-click on a row.
	 */
	protected void eventoF5() {
		btnOkActionPerformed(null);
	}
	
	private void initComponents() {
        groupBanco = new ButtonGroup();
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox<String>();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        txtBusca = new EddyFormattedTextField();
        ckHsbc = new JCheckBox();
        ckHsbc1 = new JCheckBox();
        txtDtVecto = new EddyFormattedTextField();
        jLabel71 = new JLabel();
        jLabel77 = new JLabel();
        txtVlPago = new EddyNumericField();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        // Disposing fires windowClosed, which is where an unconfirmed close sends null to the
        // callback.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new Color(250, 250, 250));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // A single option, so the selected index is always 0 for getCampo and getBusca.
        txtBuscarPor.setModel(new DefaultComboBoxModel<String>(new String[] { "Nosso Numero"}));
        txtBuscarPor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        // Must be an EddyTableModel, because iniciarTabela casts the model to that type.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        txtBusca.setFont(new Font("DejaVu Sans", 1, 12));
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        ckHsbc.setBackground(new Color(250, 250, 250));
        // The button group makes HSBC and OUTROS exclusive; HSBC, selected by default, makes
        // buscar keep only the first 13 characters.
        groupBanco.add(ckHsbc);
        ckHsbc.setFont(new Font("Dialog", 0, 10));
        ckHsbc.setSelected(true);
        ckHsbc.setText("HSBC");

        ckHsbc1.setBackground(new Color(250, 250, 250));
        groupBanco.add(ckHsbc1);
        ckHsbc1.setFont(new Font("Dialog", 0, 10));
        ckHsbc1.setText("OUTROS");

        txtDtVecto.setFont(new Font("Dialog", 0, 11));
        // When nothing is typed, the mask leaves the text "  /  /    ", which buscar treats as no
        // payment date.
        txtDtVecto.setMask("##/##/####");
        txtDtVecto.setName("");

        jLabel71.setFont(new Font("Dialog", 0, 11));
        jLabel71.setText("Data Pagto:");

        jLabel77.setFont(new Font("Dialog", 0, 11));
        jLabel77.setText("Valor Pago:");

        // Paid value shown with two decimals; buscar reads its text and parses it in Brazilian
        // format.
        txtVlPago.setDecimalFormat("##0.00");
        txtVlPago.setFont(new Font("Dialog", 0, 11));
        txtVlPago.setName("");
        txtVlPago.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVlPagoFocusLost(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(112, 112, 112)
                                .add(jLabel1))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtBusca, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckHsbc)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ckHsbc1, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                        .add(39, 39, 39)
                        .add(jLabel71)
                        .add(2, 2, 2)
                        .add(txtDtVecto, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel77)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVlPago, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabel1))
                .add(3, 3, 3)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckHsbc)
                    .add(txtVlPago, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel77)
                    .add(txtDtVecto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(ckHsbc1)
                    .add(jLabel71))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setBackground(new Color(250, 250, 250));
        btnOk.setFont(new Font("Dialog", 0, 11));
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        // Indeterminate bar shown by the query task while it runs and hidden when it completes
        // uninterrupted.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnOk)
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setText("Busca de Devedores por NossoNumero");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

	/**
	 * Puts the cursor in the search field, where Enter and the arrow keys are handled.
	 */
	private void formComponentShown(ComponentEvent evt) {
		txtBusca.requestFocus();
	}

	private void jPanel1ComponentShown(ComponentEvent evt) {
								
	}

	private void formFocusGained(FocusEvent evt) {
														  
	}

	/**
	 * Reached on every close; when no result was delivered (ok false) the callback gets null, and
	 * a pending query task is told to stop.
	 */
	private void formWindowClosed(WindowEvent evt) {
								
		if (callback != null && !this.ok) callback.acao(null);
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	private void formWindowActivated(WindowEvent evt) {
	}

	/**
	 * With no selected row the callback gets null, but ok is still set, so closing does not send
	 * it again.
	 */
	private void btnOkActionPerformed(ActionEvent evt) {

		if (callback != null) {
			if (tblPrincipal.getSelectedRow()!=-1) {
				// The selected table row index is used as the list index, relying on the two being
				// filled in step.
				callback.acao((Pessoa)chavesItens.get(tblPrincipal.getSelectedRow()));
			} else {
				callback.acao(null);
			}
		}
		ok = true;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		fechar();
	}

	private void tblPrincipalMouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			btnOkActionPerformed(null);
		}
	}

	private void txtBuscarPorActionPerformed(ActionEvent evt)
	{
			
	}

	/**
	 * Arrow keys move the table selection without leaving the search field; with no row selected,
	 * Down selects row 0 and Up computes -2 and selects nothing.
	 */
	private void txtBuscaKeyPressed(KeyEvent evt) {

		int i = -1;

		switch (evt.getKeyCode()) {
			case KeyEvent.VK_ENTER: {
				// Enter queues a search on the event thread and does not auto-close.
				buscar();
				break;
			}
			case KeyEvent.VK_UP: {
				if (tblPrincipal.getModel().getRowCount() != 0) {
					i = tblPrincipal.getSelectedRow() - 1;
					if (i >= 0) {
						tblPrincipal.setRowSelectionInterval(i, i);
					}
				}
				break;
			}
			case KeyEvent.VK_DOWN: {
				if (tblPrincipal.getModel().getRowCount() != 0) {
					i = tblPrincipal.getSelectedRow() + 1;
					if (i < tblPrincipal.getModel().getRowCount()) {
						tblPrincipal.setRowSelectionInterval(i, i);
					}
				}
				break;
			}
		}

		// i stays -1 for other keys or an empty table, and equals -1 after Up from row 0, so no
		// scrolling happens then.
		if (i != -1) {
			Rectangle r = tblPrincipal.getCellRect(i, i, true);
			tblPrincipal.scrollRectToVisible(r);
		}
	}

	/**
	 * Returns focus to the search field so that Enter, handled only there, can start the search
	 * after the paid value is typed.
	 */
	private void txtVlPagoFocusLost(FocusEvent evt) {
		txtBusca.requestFocus();
	}
}
