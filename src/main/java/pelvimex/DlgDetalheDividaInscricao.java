/*
 * Shows the open debts that carry a given inscription number but belong to a person other than the
 * selected debtor, and moves the debts the user ticks onto that debtor. The constructor builds the
 * Swing form, replaces the table model with a seven-column one, then runs the query that fills the
 * rows and the total. result turns true as soon as the query yields a row. On "Transferir",
 * validar must find a ticked row first. Then the debt numbers of the ticked rows become an IN list
 * for one UPDATE run in its own transaction, and the dialog closes after the commit.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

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
import javax.swing.WindowConstants;

public class DlgDetalheDividaInscricao extends JDialog
{

    /**
     * Model installed by iniciarTabela in place of the one initComponents sets. Columns by index
     * are 0 selection flag, 1 person ID, 2 debt number, 3 debtor, 4 exercise, 5 tax, 6 value.
     * preencherTabela, validar and the transfer handler all rely on these fixed indexes.
     */
    private EddyTableModel mdl1;
    /**
     * Holds the row most recently added while filling the table; it is only read inside the fill
     * loop.
     */
    private EddyTableModel.Row linhaEdicao1;
    private final Acesso acesso;
    /**
     * Starts false and is set true once per row read by preencherTabela, so it stays false when
     * the query returns nothing or throws.
     */
    private boolean result = false;
    /**
     * The debtor the debts are moved to; the query excludes this person, and the UPDATE writes it
     * into DIVIDA.ID_PESSOA.
     */
    private int id_pessoa;
    private String nome;

    /**
     * The order matters: initComponents creates tblParcelas, txtVlTotal and the labels, and
     * iniciarTabela must install mdl1 before preencherTabela adds rows to it.
     */
    public DlgDetalheDividaInscricao(Frame parent, boolean modal, Acesso acesso, String inscricao, String nome, int id_pessoa)
    {
        super(parent, modal);
        this.acesso = acesso;
        this.id_pessoa = id_pessoa;
        this.nome = nome;
        initComponents();

        iniciarTabela();
        preencherTabela(inscricao);
        setTitle("Mesclar Cadastro Dívida Ativa");
        jLabel1.setText("Devedor Selecionado: ID.: " + id_pessoa + " - " + nome);
        jLabel2.setText("Dívida(s) correspondente a inscrição nº " + inscricao + " vínculadas a outro cadastro:");
        // Passing null centres the packed dialog on the screen rather than over the parent frame.
        setLocationRelativeTo(null);
    }

    /**
     * Builds the column layout of mdl1; only column 0 gets a data type, BOOLEAN, and the other six
     * hold whatever objects preencherTabela stores.
     */
    private void iniciarTabela()
    {
        tblParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        mdl1 = new EddyTableModel();
        tblParcelas.setModel(mdl1);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Selecionar");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.BOOLEAN);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ID");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nº Dívida");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Devedor");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tributo");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        //Tamanho das colunas na grid
        int[] tamanhoColunas = {20, 10, 10, 160, 50, 70, 30};
        // The tamanhoColunas array above has one width per column added here (seven), so a new
        // column needs a new width or this loop indexes past the array.
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblParcelas.getColumnModel().getColumn(0).setCellRenderer(tblParcelas.getDefaultRenderer(Boolean.class));
            tblParcelas.getColumnModel().getColumn(0).setCellEditor(tblParcelas.getDefaultEditor(Boolean.class));

        }
    }

    /**
     * Fills mdl1 with one row per debt and writes the sum of the row values into txtVlTotal.
     */
    private void preencherTabela(String inscricao)
    {
        double vlTotal = 0;
        try {

            // The LEFT JOIN plus "ID_PETICAO IS NULL" keeps only debts with no petition link. Item
            // and debt status must be 0 and the debt not parcelled. Rows are grouped per debt, so
            // VL_TOTAL is the debt's summed item totals minus its summed payments, e.g. items of
            // 100 and 50 with 30 paid give 120.
            String sql = "SELECT DISTINCT P.NOME AS DEVEDOR, D.ID_PESSOA, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO,\n"
                    + "DT.DESCRICAO AS TRIBUTO, (SUM(DI.VL_TOTAL) - SUM(DI.VL_PAGO)) AS VL_TOTAL\n"
                    + "FROM DIVIDA D \n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                    + "LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "WHERE DDP.ID_PETICAO IS NULL \n"
                    + "AND (DI.STATUS = 0 AND D.STATUS = 0) \n"
                    + "AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL)\n"
                    + "AND D.INSCRICAO = " + Util.quotarStr(inscricao) + "\n"
                    + "AND P.ID_PESSOA <> " + id_pessoa + "\n"
                    + "GROUP BY P.NOME, D.ID_PESSOA, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, \n"
                    + "DT.DESCRICAO";

            // The statement comes from acesso.createStatement(); try-with-resources closes only
            // the ResultSet, which is why the statement is closed by hand before the block ends.
            try (ResultSet rs = acesso.createStatement().executeQuery(sql)) {
                while (rs.next()) {
                    setResult(true);
                    linhaEdicao1 = mdl1.addRow();
                    // Every row starts unticked; only the selection cell is made editable, so the
                    // user can change nothing else.
                    linhaEdicao1.setCellData(0, false);
                    linhaEdicao1.getCell(0).setEditable(true);
                    // Cells are set by index, not in column order; the debt number must land in
                    // column 2 because the transfer reads it from there.
                    linhaEdicao1.setCellData(1, rs.getInt("ID_PESSOA"));
                    linhaEdicao1.setCellData(3, rs.getString("DEVEDOR"));
                    linhaEdicao1.setCellData(2, rs.getInt("ID_DIVIDA"));
                    linhaEdicao1.setCellData(4, (rs.getInt("ID_EXERCICIO")));
                    linhaEdicao1.setCellData(5, rs.getString("TRIBUTO"));
                    linhaEdicao1.setCellData(6, Util.truncarValor(rs.getDouble("VL_TOTAL") + 0.005, 2));
                    vlTotal += rs.getDouble("VL_TOTAL");
                }
                rs.getStatement().close();
            }
            // Runs only when the whole loop finished. On an exception, rows already added stay in
            // the table and the total is left unchanged.
            txtVlTotal.setValue(Util.truncarValor(vlTotal + 0.005, 2));
        } catch (Exception e) {
        }

    }

    /**
     * Shared by the Close button and the successful-transfer path; it only disposes the window,
     * and result keeps its value for the caller.
     */
    private void fechar()
    {
        dispose();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        pnlFundo = new JPanel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        jLabel25 = new JLabel();
        // The total is read-only and cannot take focus, so it only reflects what preencherTabela
        // computes.
        txtVlTotal = new EddyNumericField();
        btnTransferir = new JButton();
        pnlCentro = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblParcelas = new JTable();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        // Closing the window with the title bar disposes it, which behaves like the Close button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        pnlFundo.setBackground(new Color(255, 255, 255));

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnCancelar.setBackground(new Color(245, 245, 245));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        jLabel25.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel25.setForeground(new Color(102, 0, 0));
        jLabel25.setText("TOTAL:");

        txtVlTotal.setEditable(false);
        txtVlTotal.setForeground(new Color(102, 0, 0));
        // Placeholder text from the form editor; preencherTabela overwrites it with the total once
        // the query completes.
        txtVlTotal.setText("eddyNumericField1");
        txtVlTotal.setCaretColor(new Color(102, 0, 0));
        txtVlTotal.setFocusable(false);
        txtVlTotal.setFont(new Font("Dialog", Font.BOLD, 11));

        btnTransferir.setBackground(new Color(245, 245, 245));
        btnTransferir.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11)); // NOI18N
        btnTransferir.setMnemonic('C');
        btnTransferir.setText("Transferir");
        btnTransferir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnTransferirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator5)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel25)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtVlTotal, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnTransferir, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel25)
                    .addComponent(txtVlTotal, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancelar)
                    .addComponent(btnTransferir))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlCentro.setBackground(new Color(255, 255, 255));

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 302, Short.MAX_VALUE)
        );

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("DejaVu Sans", Font.BOLD, 12)); // NOI18N

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTopoLayout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        tblParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        // This model is thrown away when iniciarTabela calls setModel with mdl1.
        tblParcelas.setModel(new EddyTableModel());
        // Clicks reach only the empty handler below; ticking a row works through the Boolean
        // editor installed on column 0.
        tblParcelas.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tblParcelasMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblParcelas);

        GroupLayout pnlFundoLayout = new GroupLayout(pnlFundo);
        pnlFundo.setLayout(pnlFundoLayout);
        pnlFundoLayout.setHorizontalGroup(
            pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlFundoLayout.createSequentialGroup()
                .addGroup(pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlFundoLayout.createSequentialGroup()
                    .addGroup(pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(pnlFundoLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(pnlFundoLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlFundoLayout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(pnlTopo, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jLabel2))
                    .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlFundoLayout.setVerticalGroup(
            pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlFundoLayout.createSequentialGroup()
                .addGroup(pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(pnlTopo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addGroup(pnlFundoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(pnlCentro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlFundo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnlFundo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(42, Short.MAX_VALUE))
        );

        // Sizes the dialog to its preferred layout sizes; the constructor centres it only after
        // this.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Intentionally empty; selection changes need no reaction here because validar re-reads the
     * checkboxes when Transfer is pressed.
     */
    private void tblParcelasMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblParcelasMouseClicked
    {//GEN-HEADEREND:event_tblParcelasMouseClicked

    }//GEN-LAST:event_tblParcelasMouseClicked

    private void btnCancelarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Moves every ticked debt to id_pessoa in one UPDATE, or asks the user to tick at least one
     * row when validar finds none.
     */
    private void btnTransferirActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnTransferirActionPerformed
    {//GEN-HEADEREND:event_btnTransferirActionPerformed
        if (validar()) {
            String registro = "";
            // Joins the debt numbers of ticked rows with commas. For example, ticking debts 15 and
            // 22 builds "15,22", giving "WHERE ID_DIVIDA IN (15,22)".
            for (int i = 0; i < mdl1.getRowCount(); i++) {
                EddyTableModel.Row r = mdl1.getRow(i);
                // Cell data was stored as the boolean false during the fill, so it is a Boolean
                // here; equals(true) boxes the literal and matches only ticked rows.
                if (r.getCell(0).getData().equals(true)) {
                    if (registro.equals("")) {
                        registro = r.getCell(2).getData().toString();
                    } else {
                        registro += "," + r.getCell(2).getData().toString();
                    }
                }
            }
            // The list holds only integers read from ID_DIVIDA, so it is concatenated directly;
            // validar guarantees it is not empty when this line runs.
            String sql = "UPDATE DIVIDA SET ID_PESSOA = " + id_pessoa + " WHERE ID_DIVIDA IN (" + registro + ")";
            try (Connection c = acesso.novaTransacao()) {
                // The statement has no parameters; the full SQL text is already built, and it runs
                // on the transaction connection.
                PreparedStatement ps = c.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
                // The update goes through the connection from acesso.novaTransacao(), not through
                // acesso.createStatement(). The change becomes visible only once this commit runs.
                // On an exception the error is shown and the dialog stays open; closing the
                // connection discards the update.
                c.commit();
                // The success message is shown before the dialog closes, so the user sees it while
                // the dialog is still on screen.
                Util.mensagemInformacao("Dívida(s) transferida(s) para o cadastro de ID " + id_pessoa + " com sucesso!");
                fechar();
            } catch (Exception e) {
                Util.erro("Erro ", e);
            }
        } else {
            // Reached when no row is ticked, including when the table is empty; nothing is written
            // to the database.
            Util.mensagemInformacao("Favor, selecione ao menos uma dívida");
        }

    }//GEN-LAST:event_btnTransferirActionPerformed

    /**
     * Returns true when any row's selection cell reads "true". It scans every row without stopping
     * early, so the result depends only on whether at least one row is ticked.
     */
    public boolean validar()
    {
        boolean validar = false;
        for (int i = 0; i < tblParcelas.getRowCount(); i++) {
            // Compares the string form so the check holds for any stored value whose toString is
            // "true", not only a Boolean.
            if (mdl1.getValueAt(i, 0).toString().equals("true")) {
                validar = true;
            }
        }

        return validar;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnTransferir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel25;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlFundo;
    private JPanel pnlTopo;
    /**
     * Public, unlike the other components, so code outside the dialog can reach the table
     * directly.
     */
    public JTable tblParcelas;
    private EddyNumericField txtVlTotal;
    // End of variables declaration//GEN-END:variables

    public boolean isResult()
    {
        // True when the constructor's query returned at least one debt to show.
        return result;
    }

    /**
     * Called by preencherTabela for each row read; being public, outside code can also change the
     * flag.
     */
    public void setResult(boolean result)
    {
        this.result = result;
    }

}
