/*
 * Lists a person's other open debts that share an inscription and debt type with a given debt, and
 * on request moves all of them to a new debtor. The constructor builds the widgets, sets up a
 * nine-column table and fills it from a query on the connection it was given, with each row
 * keeping its debt id in the last column. Pressing Transferir walks those rows and, for each one,
 * writes a history record, reassigns any open installment agreement found for the debt, and then
 * reassigns the debt itself. All statements run on that same connection, and the dialog closes
 * once every row is done. Fechar closes the dialog without touching the database.
 */
package pelvimex;

import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class DlgTransferencia extends JDialog {

    /**
     * Table model that holds the listed debts; iniciarCadastro fills it and transferir reads the
     * hidden debt id back from column 8 of each row.
     */
    private EddyTableModel mdl1;
    /**
     * Row most recently added while loading; it is only used inside the loading loop.
     */
    private EddyTableModel.Row linhaEdicao1;
    /**
     * Current owner of the debts: it filters the query and is written as ID_PESSOA_ANTERIOR in the
     * history record.
     */
    private int id_pessoa;
    private String inscricao;
    private String obs;
    /**
     * Person who receives the debts; it is written into the history record and into every
     * ID_PESSOA column updated by transferir.
     */
    private int id_novoDevedor;
    private Date dt_transfere;
    private int id_tipo;
    private int id_div;
    /**
     * Connection shared with the caller. Every query and update here runs on it, and no commit or
     * rollback is issued in this class.
     */
    private Connection transacao;

    public DlgTransferencia(java.awt.Frame parent, boolean modal, Connection transacao, Long id_divida, String inscricao,
                            int id_pessoa, int id_novoDevedor, String obs, Date dt_transfere, int id_tipo) {
        // The order of these steps matters. transacao must be set before loading, initComponents
        // must create tblParcelas before the model is attached, and id_pessoa, inscricao and
        // id_tipo must be assigned before iniciarCadastro builds its query from them.
        super(parent, modal);
        this.transacao = transacao;
        initComponents();
        this.inscricao = inscricao;
        this.id_tipo = id_tipo;
        this.id_pessoa = id_pessoa;
        this.id_novoDevedor = id_novoDevedor;
        this.obs = obs;
        this.dt_transfere = dt_transfere;
        iniciarTabelaParcelas();
        iniciarCadastro(id_divida);
        setLocationRelativeTo(parent);
    }

    /**
     * Replaces the empty model set in initComponents with one defining nine columns. Columns 0 to
     * 7 are shown and column 8 holds the debt id.
     */
    private void iniciarTabelaParcelas() {
        tblParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        mdl1 = new EddyTableModel();
        tblParcelas.setModel(mdl1);
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Dívida");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercício");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Principal");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Pago");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Correção");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Multa");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Juros");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Total");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Cod.Dívida");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);

        // Preferred widths are indexed by column position, so this array must be at least as long
        // as the column count or the loop below fails with an index error. The trailing 0 belongs
        // to the id column.
        int[] tamanhoColunas = {15, 20, 20, 20, 20, 20, 20, 40, 0};
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Shrinks the debt id column to zero width so it stays in the model for transferir without
        // taking visible space.
        tblParcelas.getColumnModel().getColumn(8).setWidth(0);
    }

    /**
     * Loads every other open debt (STATUS 0) of the same person, inscription and type, ordered by
     * fiscal year. id_divida, the debt that started the transfer, is excluded. Each amount column
     * sums only the items with STATUS 0 whose paid principal is still below their principal. The
     * values are concatenated straight into the SQL text, with inscricao passed through
     * Util.quotarStr.
     */
    private void iniciarCadastro(Long id_divida) {
        try {
            // outras dívidas ativas da mesma pessoa, inscrição e tipo, com os itens em aberto somados
            String sql =
                " select T.DESCRICAO, D.ID_EXERCICIO, D.ID_DIVIDA, \n" +
                "(select sum(DI.VL_PRINCIPAL) from DIVIDA_ITEM DI where DI.ID_DIVIDA <> " + id_divida + " and DI.ID_DIVIDA = D.ID_DIVIDA  and DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL and DI.STATUS = 0) as VL_PRINCIPAL, \n" +
                "(select sum(DI.VL_CORRECAO) from DIVIDA_ITEM DI where DI.ID_DIVIDA <> " + id_divida + " and DI.ID_DIVIDA = D.ID_DIVIDA  and DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL and DI.STATUS = 0) as VL_CORRECAO, \n" +
                "(select sum(DI.VL_MULTA) from DIVIDA_ITEM DI where DI.ID_DIVIDA <> " + id_divida + " and DI.ID_DIVIDA = D.ID_DIVIDA  and DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL and DI.STATUS = 0) as VL_MULTA, \n" +
                "(select sum(DI.VL_JUROS) from DIVIDA_ITEM DI where DI.ID_DIVIDA <> " + id_divida + " and DI.ID_DIVIDA = D.ID_DIVIDA  and DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL and DI.STATUS = 0) as VL_JUROS, \n" +
                "(select sum(DI.VL_TOTAL) from DIVIDA_ITEM DI where DI.ID_DIVIDA <> " + id_divida + " and DI.ID_DIVIDA = D.ID_DIVIDA  and DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL and DI.STATUS = 0) as VL_TOTAL, \n" +
                "(select sum(DI.VL_PAGO) from DIVIDA_ITEM DI where DI.ID_DIVIDA <> " + id_divida + " and DI.ID_DIVIDA = D.ID_DIVIDA  and DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL and DI.STATUS = 0) as VL_PAGO \n" +
                "from DIVIDA D \n" +
                "inner join DIVIDA_TIPO T on T.ID_TIPO = D.ID_TIPO \n" +
                "where D.ID_DIVIDA <> " + id_divida + " and D.ID_PESSOA = " + id_pessoa + "\n" +
                "and D.INSCRICAO = " + Util.quotarStr(inscricao) + "\n" +
                "and D.ID_TIPO = " + id_tipo + "\n" +
                "and D.STATUS = 0 order by D.ID_EXERCICIO ";

            // Opens a plain Statement on the shared connection. It is closed through the ResultSet
            // at the end of the loop, not through a separate reference.
            ResultSet qry = this.transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                // One table row is produced per debt. A debt with no qualifying items still
                // appears: its SUM comes back as SQL NULL, which getDouble reads as 0, so it shows
                // zeros in every amount column.
                linhaEdicao1 = mdl1.addRow();
                linhaEdicao1.setCellData(0, qry.getString("DESCRICAO"));
                linhaEdicao1.setCellData(1, qry.getString("ID_EXERCICIO"));
                linhaEdicao1.setCellData(2, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PRINCIPAL")));
                linhaEdicao1.setCellData(3, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
                linhaEdicao1.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_CORRECAO")));
                linhaEdicao1.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_MULTA")));
                linhaEdicao1.setCellData(6, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_JUROS")));
                linhaEdicao1.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                // The debt id is kept as text in the hidden column; transferir converts it back
                // through Util.extrairInteiro.
                linhaEdicao1.setCellData(8, qry.getString("ID_DIVIDA"));
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any failure during loading is reported through Util.erro and leaves the table with
            // whatever rows were added before the error.
            Util.erro("Falha ao buscar dívidas.", e);
        }
    }

    private void fechar() {
        dispose();
    }

    /**
     * Moves every listed debt to id_novoDevedor. For each table row it runs, in order, the history
     * insert, the installment lookup with up to four installment updates, and the DIVIDA update.
     * If any statement throws, the rows already handled stay changed on the connection, the
     * exception propagates and dispose is not reached, so the dialog stays open.
     */
    private void transferir() throws SQLException {

        Connection con = this.transacao;

        // The debt id is appended to the end of this text for each row. Only links with an
        // installment agreement that has no end date (DT_TERMINO null) are found.
        String sql_divida =
            " select ID_PARCELAMENTO, ID_PESSOA  from DIVIDA_DIVIDA_PARCELAMENTO DPP " +
                " where ID_PARCELAMENTO is not null " +
                " AND DPP.DT_TERMINO IS NULL and DPP.ID_DIVIDA = ";

        String sql_insert =
            "insert into DIVIDA_TRANSFERENCIA (" +
                "ID_PESSOA_ATUAL, " +
                "ID_PESSOA_ANTERIOR, " +
                "ID_DIVIDA, " +
                "OBSERVACAO, " +
                "DT_TRANSFERENCIA) " +
                "values (?,?,?,?,?)";

        String update_divida = "update DIVIDA set ID_PESSOA = ? where ID_DIVIDA = ?";

        // The installment updates also match on ID_PESSOA, so only rows still held by the
        // agreement's current person are moved. Rows in these tables that already belong to
        // someone else are left alone.
        String update_divida_parcelamento =
            "update DIVIDA_DIVIDA_PARCELAMENTO set ID_PESSOA = ? where ID_PARCELAMENTO = ? and ID_PESSOA = ?";

        String update_parcelamento =
            "update DIVIDA_PARCELAMENTO set ID_PESSOA = ? where ID_PARCELAMENTO = ? and ID_PESSOA = ?";

        String update_parcelamento_item =
            "update DIVIDA_PARCELAMENTO_ITEM set ID_PESSOA = ? where ID_PARCELAMENTO = ? and ID_PESSOA = ?";

        String update_divida_item_parcelamento =
            "update DIVIDA_ITEM_PARCELAMENTO set ID_PESSOA = ? where ID_PARCELAMENTO = ? and ID_PESSOA = ?";

        PreparedStatement ps = null;
        int id_parcelamento = 0;
        int id_pessoa_parcelamento = 0;
        for (int i = 0; i < tblParcelas.getRowCount(); i++) {

            // Reads the hidden column 8 of row i. The row count comes from the JTable and the
            // value from mdl1, which agree because mdl1 is the table's model.
            id_div = Util.extrairInteiro(mdl1.getValueAt(i, 8).toString());

            // adicionar o historico na tabela DIVIDA_TRANSFERENCIA
            ps = con.prepareStatement(sql_insert);
            ps.setInt(1, id_novoDevedor);
            ps.setInt(2, id_pessoa);
            ps.setInt(3, id_div);
            ps.setString(4, obs);
            // dt_transfere must not be null here, since its time is read to build the SQL date.
            // Only the date part is kept by java.sql.Date when stored.
            ps.setDate(5, new java.sql.Date(dt_transfere.getTime()));
            ps.executeUpdate();
            ps.close();

            // encontrando e retornando o parcelamento e a pessoa.
            ResultSet rs = con.createStatement().executeQuery(sql_divida + id_div);
            // Both ids are reset for every row so a value found for one debt cannot carry over to
            // the next.
            id_parcelamento = 0;
            id_pessoa_parcelamento = 0;

            // havendo parcelamento em aberto, transferi-lo também
            if (rs.next()) {
                id_parcelamento = rs.getInt(1);
                // The agreement's own person is used as the filter in the updates below. It may
                // differ from id_pessoa, and the history record still uses id_pessoa.
                id_pessoa_parcelamento = rs.getInt(2);

                // The four updates change the agreement, its debt links, its items and its
                // debt-item links. Each one uses the same three parameters: new debtor, agreement
                // id, and previous agreement person.
                ps = con.prepareStatement(update_parcelamento);
                ps.setInt(1, id_novoDevedor);
                ps.setInt(2, id_parcelamento);
                ps.setInt(3, id_pessoa_parcelamento);
                ps.executeUpdate();
                ps.close();

                ps = con.prepareStatement(update_divida_parcelamento);
                ps.setInt(1, id_novoDevedor);
                ps.setInt(2, id_parcelamento);
                ps.setInt(3, id_pessoa_parcelamento);
                ps.executeUpdate();
                ps.close();

                ps = con.prepareStatement(update_parcelamento_item);
                ps.setInt(1, id_novoDevedor);
                ps.setInt(2, id_parcelamento);
                ps.setInt(3, id_pessoa_parcelamento);
                ps.executeUpdate();
                ps.close();

                ps = con.prepareStatement(update_divida_item_parcelamento);
                ps.setInt(1, id_novoDevedor);
                ps.setInt(2, id_parcelamento);
                ps.setInt(3, id_pessoa_parcelamento);
                ps.executeUpdate();
                ps.close();
            }

            // Closes the lookup statement whether or not a row was found. This must happen before
            // the next iteration opens a new one.
            rs.getStatement().close();

            // transferir pessoa na DIVIDA
            ps = con.prepareStatement(update_divida);
            ps.setInt(1, id_novoDevedor);
            ps.setInt(2, id_div);
            ps.executeUpdate();
            ps.close();
        }

        // Closes the dialog only after every row succeeded.
        dispose();
    }


    /**
     * Builds the widgets and layout. A header label asks whether the other debts should be
     * transferred, the scrollable table sits in the centre and the two buttons are at the bottom.
     * tblParcelas gets a placeholder model here that iniciarTabelaParcelas later replaces.
     */
    private void initComponents() {

        pnlFundo = new JPanel();
        pnlCentro = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        tblParcelas = new JTable();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        btnTransferir = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        pnlFundo.setBackground(new java.awt.Color(255, 255, 255));

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // pnlCentro is an empty white panel 6 pixels wide that only acts as a left margin beside
        // the table.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 6, Short.MAX_VALUE)
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 302, Short.MAX_VALUE)
        );

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("DejaVu Sans", 1, 12));
        jLabel8.setText("Existem outras dívidas relacionadas a essa inscrição. Deseja transferi-las?");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator6, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
            .addGroup(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        tblParcelas.setModel(new EddyTableModel());
        tblParcelas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblParcelasMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblParcelas);

        GroupLayout pnlFundoLayout = new GroupLayout(pnlFundo);
        pnlFundo.setLayout(pnlFundoLayout);
        pnlFundoLayout.setHorizontalGroup(
            pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlFundoLayout.createSequentialGroup()
                .addComponent(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 671, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(pnlTopo, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
        );
        pnlFundoLayout.setVerticalGroup(
            pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlFundoLayout.createSequentialGroup()
                .addComponent(pnlTopo, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addGroup(pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addGap(33, 33, 33)
                        .addComponent(pnlCentro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 4, Short.MAX_VALUE))
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        getContentPane().add(pnlFundo, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));

        btnCancelar.setBackground(new java.awt.Color(245, 245, 245));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        // Fechar closes the dialog through fechar without running any statement.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnTransferir.setBackground(new java.awt.Color(245, 245, 245));
        btnTransferir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnTransferir.setMnemonic('C');
        btnTransferir.setText("Transferir");
        // Transferir runs transferir, which closes the dialog itself once every row succeeds.
        btnTransferir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnTransferirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator5, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addGap(419, 419, 419)
                .addComponent(btnTransferir, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnCancelar)
                    .addComponent(btnTransferir))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void tblParcelasMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * A database error is rethrown unchecked. The dialog stays open, and the changes already made
     * on the shared connection remain in place.
     */
    private void btnTransferirActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            transferir();
        } catch (SQLException ex) {

            throw new RuntimeException(ex);
        }
    }

    private JButton btnCancelar;
    private JButton btnTransferir;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlFundo;
    private JPanel pnlTopo;
    /**
     * Public so other code can reach the table directly. Its model is mdl1 once the constructor
     * finishes.
     */
    public JTable tblParcelas;
}
