/*
 * Lists, read-only, every parcelamento of one person with STATUS 2, showing its id, date, number
 * of parcelas, total, cancellation date and motive. The constructor builds an empty six-column
 * table and fills it once through the connection from acesso. Nothing reloads the table
 * afterwards, so a dialog left open does not show later changes.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.swing.table.DefaultTableModel;

/**
 * The cancelled parcelamentos (STATUS = 2) of a debtor, with the date and motive of each
 * cancelamento; opened from ParcelamentoCad when no cancelled dívida is being reversed.
 */
public class DlgParcelamentosCancelados extends javax.swing.JDialog {

    private final Acesso acesso;
    private final int idPessoa;

    public DlgParcelamentosCancelados(java.awt.Window parent, boolean modal, Acesso acesso, int idPessoa) {
        // Maps the boolean onto Swing's modality types: true gives Dialog's default type, which is
        // application-modal, and false gives a window that blocks nothing.
        super(parent, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        this.acesso = acesso;
        this.idPessoa = idPessoa;
        initComponents();
        preencherTabela();
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        tblParcelamentos = new javax.swing.JTable();
        btnFechar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Parcelamentos cancelados");

        tblParcelamentos.setName("tblParcelamentos");
        // The column order here has to match the order of values in each row that preencherTabela
        // builds.
        tblParcelamentos.setModel(new DefaultTableModel(new String[]{"Parcelamento", "Data", "Parcelas", "Valor", "Cancelamento", "Motivo"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // No cell can be edited, so the table is only for viewing.
                return false;
            }
        });
        jScrollPane1.setViewportView(tblParcelamentos);

        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .add(btnFechar))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnFechar)
                .addContainerGap())
        );

        pack();
    }

    private void preencherTabela() {
        DefaultTableModel m = (DefaultTableModel) tblParcelamentos.getModel();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // The LEFT JOIN keeps parcelamentos whose motive id is missing or matches no DIVIDA_MOTIVO
        // row. COALESCE shows the motive's description when it is found, otherwise the free text
        // in MOTIVO_CANC, and NULL when both are missing.
        try (PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.QTD_PARCELAS,"
                + " DP.VL_TOTAL, DP.DT_CANCELAMENTO, COALESCE(DM.DESCRICAO, DP.MOTIVO_CANC) AS MOTIVO FROM DIVIDA_PARCELAMENTO DP"
                + " LEFT JOIN DIVIDA_MOTIVO DM ON DM.ID_MOTIVO = DP.ID_MOTIVO_CANC"
                + " WHERE DP.ID_PESSOA = ? AND DP.STATUS = 2 ORDER BY DP.ID_PARCELAMENTO")) {
            ps.setInt(1, idPessoa);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // NULL dates become empty text and all other dates use dd/MM/yyyy. The total
                    // is stored in the row as text from Util.parseSqlToBrFloat, not as a number.
                    m.addRow(new Object[]{rs.getInt(1), rs.getDate(2) == null ? "" : sdf.format(rs.getDate(2)), rs.getInt(3),
                        Util.parseSqlToBrFloat(rs.getDouble(4)), rs.getDate(5) == null ? "" : sdf.format(rs.getDate(5)), rs.getString(6)});
                }
            }
        } catch (SQLException e) {
            Util.erro("Falha ao ler os parcelamentos cancelados.", e);
        }
    }

    private javax.swing.JButton btnFechar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tblParcelamentos;
}
