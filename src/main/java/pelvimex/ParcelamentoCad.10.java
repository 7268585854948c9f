package pelvimex;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Cadastro screen that saves a debt installment plan (parcelamento) and links the selected debts
 * and their items to it.
 */
public class ParcelamentoCad extends ModeloCadastro {

	private EddyTableModel mdl1;
	public static EddyTableModel mdl2;

	public static List<Object> lista = new ArrayList<>();
	private Double vlTotal = 0.;
	Integer idRequerente = null;
	Integer idPessoa = null;
	Integer idImovelDivida = null;
	private JComboBox txtAnistia;
	private EddyFormattedTextField txtDtParcelamento;
	private JComboBox txtFormaPgto;
	private JTextField txtIdParcelamento;
	private JTextArea txtObservacoes;
	private JTextField txtQtdParcelas;
	public static EddyNumericField txtTaxas;
	private JComboBox txtVencimento;
	private EddyNumericField txtVlEntrada;

	/**
	 * Validates the grid against the form, then writes the plan, its debt links and item links in
	 * the current transaction. Returns false after a message on validation failure, or after
	 * printing the stack trace on any exception.
	 */
	private boolean salvarParcelamento() {

		// When taxes are above zero and charged separately, the grid holds one extra row for the
		// fee, so the count comparisons subtract it.
		int dif_parc = 0;
		if (Util.parseBrStrToDouble(txtTaxas.getText()) > 0 && Global.cobrar_taxa_separado)
			dif_parc = 1;

		// Payment forms 3 and 4 carry an entry installment. The other forms expect exactly the
		// typed quantity of rows.
		if (txtFormaPgto.getSelectedIndex() != 3 && txtFormaPgto.getSelectedIndex() != 4) {
			if (mdl2.getRowCount() == 0) {
				Util.mensagemErro("Impossível salvar parcelamento sem parcelas vinculadas!");
				return false;
			}

			if (Integer.parseInt(txtQtdParcelas.getText()) != mdl2.getRowCount() - dif_parc) {
				Util.mensagemErro(
						"Impossivel salvar! Quantidade de parcelas informada diverge da quantidade de parcelas geradas.");
				return false;
			}

			// Column 1 of the first grid row must match the due date chosen in the combo.
			if (!txtVencimento.getSelectedItem().equals(mdl2.getCellAt(0, 1).getData())) {
				Util.mensagemErro(
						"Impossivel salvar! Data de vencimento informada diverge da data de vencimento da primeira parcela.");
				return false;
			}

			if (!validaParametos(false))
				return false;

			double vlTotal = 0;

			for (int i = 0; i < mdl2.getRowCount(); i++) {
				vlTotal += Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString());
			}

			try {
				if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4) {
					vlTotal = Util.truncarValor(vlTotal + txtVlEntrada.getDoubleValue() + 0.005, 2);
				}
			} catch (Exception e) {
				Util.erro(e.getMessage(), e);
			}
		} else {
			if (mdl2.getRowCount() == 0) {
				Util.mensagemErro("Impossível salvar parcelamento sem parcelas vinculadas!");
				return false;
			}

			// Forms 3 and 4 need one more row than typed, for the entry. For example, 5 typed,
			// with a separate fee, needs 7 rows.
			if (Integer.parseInt(txtQtdParcelas.getText()) + 1 != mdl2.getRowCount() - dif_parc) {
				Util.mensagemErro(
						"Impossivel salvar! Quantidade de parcelas informada diverge da quantidade de parcelas geradas.");
				return false;
			}

			if (!validaParametos(true))
				return false;

			double vlTotal = 0;

			for (int i = 0; i < mdl2.getRowCount(); i++) {
				vlTotal += Util.parseBrStrToDouble(mdl2.getCellAt(i, 2).getData().toString());
			}
		}
		Integer idParcelamento = null;

		int qtd_parcelas = 0;

		// With parcela_adicional on, the stored count is one above the typed quantity.
		if (Global.parcela_adicional) {
			qtd_parcelas = Integer.parseInt(txtQtdParcelas.getText()) + 1;
		} else {
			qtd_parcelas = Integer.parseInt(txtQtdParcelas.getText());
		}

		String sql;
		String sql2;
		String sql3;

		// An empty id field means a new plan, so the INSERT statements are used. Otherwise the
		// UPDATE statements target the existing id.
		if (txtIdParcelamento.getText().length() == 0) {
			sql = "INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, \n"
					+ " ID_PESSOA, \n ID_REQUERENTE, \n DT_PARCELAMENTO,\n OBS_PARCELAMENTO,\n ID_ANISTIA,"
					+ "\n TP_PARCELAMENTO,\n VL_ENTRADA,\n STATUS,\n QTD_PARCELAS,\n ID_IMOVEL_REQUERENTE) VALUES (?, ?, ?, ?, ?, ?, ?,"
					+ " ?, ?, ?, ?)";
			sql2 = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO) VALUES"
					+ " (?, ?, ?, ?)";
			sql3 = "INSERT INTO DIVIDA_DIVIDA_ITEM_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA, DT_INICIO,"
					+ " ID_DIVIDA_ITEM) VALUES (?, ?, ?, ?, (SELECT ID_DIVIDA_ITEM FROM DIVIDA_ITEM WHERE "
					+ "DT_CANCELAMENTO IS NULL AND ID_DIVIDA = ? AND PARCELA = ? AND STATUS <> 1 AND EXTRACT('Day' FROM"
					+ " DT_VENCIMENTO) = ? AND EXTRACT('Month' FROM DT_VENCIMENTO) = ? AND COALESCE(DIV_SEQ,0) = ?))";
		} else {
			idParcelamento = Integer.parseInt(txtIdParcelamento.getText());
			sql = "UPDATE DIVIDA_PARCELAMENTO SET \n ID_PARCELAMENTO=?, \n ID_PESSOA=?, \n ID_REQUERENTE=?, "
					+ "\n DT_PARCELAMENTO=?, \n OBS_PARCELAMENTO=?,\n ID_ANISTIA=?,\n TP_PARCELAMENTO=?,\n"
					+ " VL_ENTRADA=?,\n STATUS=?,\n QTD_PARCELAS=?,\n ID_IMOVEL_REQUERENTE=?\n WHERE "
					+ "ID_PARCELAMENTO=" + idParcelamento + " AND ID_PESSOA=" + idPessoa;
			sql2 = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO SET ID_DIVIDA=?, ID_PARCELAMENTO=?, ID_PESSOA=?, DT_INICIO=?";
			sql3 = "UPDATE DIVIDA_DIVIDA_ITEM_PARCELAMENTO SET ID_DIVIDA=?, ID_PARCELAMENTO=?, "
					+ "ID_PESSOA=?, DT_INICIO=?, ID_DIVIDA_ITEM=(SELECT ID_DIVIDA_ITEM FROM DIVIDA_ITEM "
					+ "WHERE DT_CANCELAMENTO IS NULL AND ID_DIVIDA = ? AND PARCELA = ? AND EXTRACT('Day' FROM "
					+ "DT_VENCIMENTO) = ? AND EXTRACT('Month' FROM DT_VENCIMENTO ? AND COALESCE(DIV_SEQ,0) = ?) = ? "
					+ "AND STATUS <> 1))";
		}

		try {
			PreparedStatement ps = getTransacao().prepareStatement(sql);

			// Parameter 1 (the plan id) is filled last, at line 170, because a new id is only
			// generated after the other fields are bound.
			int j = 2;

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			ps.setInt(j++, idPessoa);
			ps.setInt(j++, idRequerente);
			ps.setDate(j++, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
			ps.setString(j++, txtObservacoes.getText());
			ps.setInt(j++, (Integer) ((Valor) txtAnistia.getSelectedItem()).getValor());
			ps.setInt(j++, txtFormaPgto.getSelectedIndex());
			ps.setDouble(j++, txtVlEntrada.getText().length() > 0 ? txtVlEntrada.getDoubleValue() : 0);
			ps.setInt(j++, 0);
			// Stored QTD_PARCELAS is qtd_parcelas + 1 for forms 3 and 4, always 1 for form 2, and
			// qtd_parcelas otherwise. For example, 5 typed with parcela_adicional on and form 3
			// gives 7.
			if (txtFormaPgto.getSelectedIndex() == 3 || txtFormaPgto.getSelectedIndex() == 4)
				ps.setInt(j++, qtd_parcelas + 1);
			else if (txtFormaPgto.getSelectedIndex() == 2) {
				ps.setInt(j++, 1);
			} else {
				ps.setInt(j++, qtd_parcelas);
			}

			// Filled lazily from the second element returned by idDividaSel, and kept for later
			// saves.
			if (idImovelDivida == null) {
				int[] id_divida_imovel = idDividaSel();
				idImovelDivida = id_divida_imovel[1];
			}

			// A non-zero requerente property takes precedence over the debt's property.
			ps.setInt(j++, dadosRequerente() == 0 ? idImovelDivida : dadosRequerente());

			if (idParcelamento == null) {
				idParcelamento = novoIdParcelamento();
			}
			ps.setInt(1, idParcelamento);
			ps.executeUpdate();
			ps.close();
			// Writing the id back makes a later save on this screen take the UPDATE path.
			txtIdParcelamento.setText(idParcelamento + "");

			// Only rows whose column 0 is checked are linked. Column 2 holds the debt id as text.
			for (int i = 0; i < mdl1.getRowCount(); i++) {
				if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
					ps = getTransacao().prepareStatement(sql2);
					ps.setInt(1, Integer.parseInt((String) mdl1.getCellAt(i, 2).getData()));
					ps.setInt(2, idParcelamento);
					ps.setInt(3, idPessoa);
					ps.setDate(4, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
					ps.executeUpdate();
					ps.close();
				}
			}

			// Must run after the link rows above, because it selects the debts through
			// DIVIDA_DIVIDA_PARCELAMENTO.
			String sql_parc = "UPDATE DIVIDA SET PARCELADO = 1 WHERE ID_DIVIDA IN (SELECT ID_DIVIDA"
					+ " FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ")";

			ps = getTransacao().prepareStatement(sql_parc);
			ps.executeUpdate();

			// A non-empty lista means specific items were picked. Each entry is an Object[] with
			// the debt id at 0, the parcela at 1, the day at 7, the month at 8 and div_seq at 9.
			if (!lista.isEmpty()) {

				String outros = "";

				// outros collects checked debts that have no entry in lista, as a comma list like
				// "12, 40". All of their open items are parcelled below.
				for (int i = 0; i < mdl1.getRowCount(); i++) {
					if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
						boolean encontrou = false;
						for (int a = 0; a < lista.size(); a++) {
							Object[] lin = (Object[]) lista.get(a);

							Long id_divida_grid = Long.parseLong(lin[0].toString());

							if (Long.parseLong(mdl1.getCellAt(i, 2).getData().toString()) == id_divida_grid) {
								encontrou = true;
							}
						}
						if (!encontrou) {
							if (!outros.isEmpty()) {
								outros += ", ";
							}
							outros += Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString());
						}
					}
				}

				for (int i = 0; i < lista.size(); i++) {
					Object[] lin = (Object[]) lista.get(i);

					Long id_divida_grid = Long.parseLong(lin[0].toString());

					Integer parcela = Util.extrairInteiro(lin[1]);
					Integer dia = Util.extrairInteiro(lin[7]);
					Integer mes = Util.extrairInteiro(lin[8]);
					Integer div_seq = Util.extrairInteiro(lin[9]);

					String where_divSeq = "";

					// A div_seq of 0 means no filter here. sql3 matches it through
					// COALESCE(DIV_SEQ,0).
					if (div_seq != 0) {
						where_divSeq = " AND DIV_SEQ = " + div_seq;
					}

					sql = "UPDATE DIVIDA_ITEM SET PARCELADO = 1 " + " WHERE ID_DIVIDA = " + id_divida_grid
							+ " AND PARCELA = " + parcela + where_divSeq
							+ " AND (PARCELADO = 0 OR PARCELADO IS NULL) AND ID_DIVIDA IN (SELECT ID_DIVIDA FROM"
							+ " DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ")";

					ps = getTransacao().prepareStatement(sql);
					ps.executeUpdate();
					ps.close();

					// The item is located by debt, parcela, due day and month, and div_seq,
					// because the item id itself is not in lista.
					ps = getTransacao().prepareStatement(sql3);
					ps.setInt(1, id_divida_grid.intValue());
					ps.setInt(2, idParcelamento);
					ps.setInt(3, idPessoa);
					ps.setDate(4, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
					ps.setInt(5, id_divida_grid.intValue());
					ps.setInt(6, parcela);
					ps.setInt(7, dia);
					ps.setInt(8, mes);
					ps.setInt(9, div_seq);
					ps.executeUpdate();
					ps.close();
				}

				if (!outros.isEmpty()) {
					sql = "select id_divida, parcela, Extract('Day' From dt_vencimento) as dia, "
							+ "Extract('Month' From dt_vencimento) as mes, COALESCE(div_seq,0) as div_seq from divida_i"
							+ "tem where id_divida in (" + outros + ") AND (PARCELADO = 0 OR PARCELADO IS NULL)"
							+ " AND STATUS = 0";
					// Read before the UPDATE below, because that UPDATE sets PARCELADO = 1 and
					// would hide these rows from this query.
					ResultSet rs = getTransacao().createStatement().executeQuery(sql);

					sql = "UPDATE DIVIDA_ITEM SET PARCELADO = 1 WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM "
							+ "DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento
							+ ") AND(PARCELADO = 0 OR PARCELADO IS NULL) AND ID_DIVIDA IN (" + outros + ")";
					ps = getTransacao().prepareStatement(sql);
					ps.executeUpdate();
					ps.close();

					while (rs.next()) {
						ps = getTransacao().prepareStatement(sql3);
						ps.setInt(1, rs.getInt("ID_DIVIDA"));
						ps.setInt(2, idParcelamento);
						ps.setInt(3, idPessoa);
						ps.setDate(4, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
						ps.setInt(5, rs.getInt("ID_DIVIDA"));
						ps.setInt(6, rs.getInt("PARCELA"));
						ps.setInt(7, rs.getInt("DIA"));
						ps.setInt(8, rs.getInt("MES"));
						ps.setInt(9, rs.getInt("DIV_SEQ"));
						ps.executeUpdate();
						ps.close();
					}
				}
			} else {

				sql = "select distinct id_divida, parcela, Extract('Day' From dt_vencimento) as dia, "
						+ "Extract('Month' From dt_vencimento) as mes, COALESCE(div_seq,0) as div_seq from divida_item "
						+ "where id_divida in (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO"
						+ " = " + idParcelamento + ") AND (PARCELADO = 0 OR PARCELADO IS NULL) AND STATUS = 0 AND "
						+ "DT_CANCELAMENTO IS NULL";

				// Same ordering as above: capture the unparcelled open items before marking them.
				ResultSet rs = getTransacao().createStatement().executeQuery(sql);

				String sql_parc_item = "UPDATE DIVIDA_ITEM SET PARCELADO = 1 WHERE ID_DIVIDA"
						+ " IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO"
						+ " WHERE ID_PARCELAMENTO = " + idParcelamento + ") AND (PARCELADO = 0 OR PARCELADO IS NULL)";

				ps = getTransacao().prepareStatement(sql_parc_item);
				ps.executeUpdate();
				ps.close();

				while (rs.next()) {
					ps = getTransacao().prepareStatement(sql3);
					ps.setInt(1, rs.getInt("ID_DIVIDA"));
					ps.setInt(2, idParcelamento);
					ps.setInt(3, idPessoa);
					ps.setDate(4, new java.sql.Date(sdf.parse(txtDtParcelamento.getText()).getTime()));
					ps.setInt(5, rs.getInt("ID_DIVIDA"));
					ps.setInt(6, rs.getInt("PARCELA"));
					ps.setInt(7, rs.getInt("DIA"));
					ps.setInt(8, rs.getInt("MES"));
					ps.setInt(9, rs.getInt("DIV_SEQ"));
					ps.executeUpdate();
					ps.close();
				}
			}

			// Runs only for this febraban code. It clears the suspension date on petitions tied to
			// each open debt of the plan.
			if (Global.febraban == 4468) {
				sql = "select distinct id_divida\n" + "from divida_item\n" + "where id_divida in "
						+ "(SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = "
						+ idParcelamento + ") AND STATUS = 0 AND DT_CANCELAMENTO IS NULL";

				ResultSet rs = getTransacao().createStatement().executeQuery(sql);

				while (rs.next()) {
					String sql_parc_item = "UPDATE divida_peticao SET dt_suspensao = null WHERE id_peticao IN "
							+ "(SELECT id_peticao FROM divida_certidao WHERE id_divida = " + rs.getInt("ID_DIVIDA")
							+ ")";
					ps = getTransacao().prepareStatement(sql_parc_item);
					ps.executeUpdate();
					ps.close();
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

}
