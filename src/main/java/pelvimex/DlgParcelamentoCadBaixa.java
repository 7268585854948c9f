/*
 * Loads one parcelamento item by its id and shows its number, due date and total in a label. It
 * prefills the value paid with that total and the payment date with today. On Baixar it checks the
 * motive, date and value, logs the action with both ids, and hands the payment to BaixaDivida on a
 * connection from acesso.novaTransacao(). The parcela query in the constructor is what sets
 * idParcelamento, which both the log and the baixa use. The callback runs only after a baixa that
 * threw nothing, once the dialog is gone.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;
import comum.divida.baixa.BaixaDivida;

import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Manual payment (baixa) of one parcela of a parcelamento, opened from ParcelamentoCad's parcelas:
 * the date and the value paid and the motive of the baixa; the callback refreshes the form.
 */
public class DlgParcelamentoCadBaixa extends javax.swing.JDialog {

    private final Acesso acesso;
    private final int idParcelamentoItem;
    /**
     * May be null; when present it is called at most once, after a successful baixa.
     */
    private final Callback callback;
    /**
     * Read from the item's row in preencherParcela. It stays 0 if the item id finds no row, and is
     * then passed as 0 to the log and to the baixa.
     */
    private int idParcelamento;

    public DlgParcelamentoCadBaixa(java.awt.Frame parent, boolean modal, Acesso acesso, int idParcelamentoItem, Callback callback) {
        super(parent, modal);
        this.acesso = acesso;
        this.idParcelamentoItem = idParcelamentoItem;
        this.callback = callback;
        initComponents();
        // Motives are loaded before the parcela, and both are in place before the dialog can be
        // shown.
        preencherMotivos();
        preencherParcela();
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        lblParcela = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        txtDtPagto = new javax.swing.JTextField();
        txtValorPago = new javax.swing.JTextField();
        txtMotivo = new javax.swing.JComboBox();
        btnBaixar = new javax.swing.JButton();
        btnFechar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Baixa da parcela");

        jLabel1.setText("Data do pagamento:");
        jLabel2.setText("Valor pago:");
        jLabel3.setText("Motivo:");
        txtDtPagto.setName("txtDtPagto");
        txtDtPagto.setColumns(10);
        txtValorPago.setName("txtValorPago");
        txtValorPago.setColumns(10);
        txtMotivo.setName("txtMotivo");

        btnBaixar.setText("Baixar");
        btnBaixar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBaixarActionPerformed(evt);
            }
        });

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
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblParcela)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jLabel2)
                            .add(jLabel3))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtDtPagto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtValorPago, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtMotivo, 0, 260, Short.MAX_VALUE)
                            .add(layout.createSequentialGroup()
                                .add(btnBaixar)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnFechar)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblParcela)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtDtPagto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtValorPago, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtMotivo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnBaixar)
                    .add(btnFechar))
                .addContainerGap())
        );

        pack();
    }

    /** Baixa motives (DIVIDA_MOTIVO of type 1), as in ParcelamentoBaixaParcial. */
    private void preencherMotivos() {
        // There is no ORDER BY, so motives appear in the database's order. The first one added is
        // selected automatically, so the null check in btnBaixarActionPerformed only stops the
        // user when no type 1 motive exists.
        try (ResultSet rs = acesso.getConexao().createStatement().executeQuery("SELECT ID_MOTIVO, DESCRICAO FROM DIVIDA_MOTIVO WHERE TIPO=1")) {
            while (rs.next()) {
                txtMotivo.addItem(new Valor(rs.getInt(1), rs.getString(2)));
            }
        } catch (SQLException e) {
            Util.erro(e.getMessage(), e);
        }
    }

    private void preencherParcela() {
        // The dd/MM/yyyy pattern is used both to show the due date and to prefill the payment date
        // that the user may edit.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try (PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT ID_PARCELAMENTO, PARCELA, DT_VENCIMENTO, VL_TOTAL"
                + " FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = ?")) {
            ps.setInt(1, idParcelamentoItem);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    idParcelamento = rs.getInt(1);
                    // A NULL due date prints as empty text. The total goes through
                    // Util.parseSqlToBrFloat, the same text that prefills the value paid.
                    lblParcela.setText("Parcelamento " + idParcelamento + " - Parcela " + rs.getInt(2) + " - Vcto: "
                            + (rs.getDate(3) == null ? "" : sdf.format(rs.getDate(3))) + " - R$ " + Util.parseSqlToBrFloat(rs.getDouble(4)));
                    // Defaults to paying the whole parcela. The user can lower it, but
                    // btnBaixarActionPerformed rejects zero or less.
                    txtValorPago.setText(Util.parseSqlToBrFloat(rs.getDouble(4)));
                }
            }
        } catch (SQLException e) {
            Util.erro(e.getMessage(), e);
        }
        // Set outside the try, so today's date is filled in even when the parcela could not be
        // read.
        txtDtPagto.setText(sdf.format(new Date()));
    }

    private void btnBaixarActionPerformed(java.awt.event.ActionEvent evt) {
        if (txtMotivo.getSelectedItem() == null) {
            Util.mensagemErro("Informe o motivo da baixa!");
            return;
        }
        Date dtPagto = Util.parseBrStrToDate(txtDtPagto.getText());
        double vlPago = Util.parseBrStrToDouble(txtValorPago.getText());
        // Stops here when Util returns null for the date or a value of zero or less; nothing is
        // logged or written.
        if (dtPagto == null || vlPago <= 0) {
            Util.mensagemErro("Informe a data e o valor do pagamento!");
            return;
        }
        // The connection from novaTransacao is closed by try-with-resources when the block ends,
        // whether or not the baixa succeeded.
        try (Connection con = acesso.novaTransacao()) {
            // Logs the action before the baixa. The key is an XML-like pk; for example, item 57 of
            // parcelamento 12 gives
            // <pk><id_parcelamento_item>57</id_parcelamento_item><id_parcelamento>12</id_parcelamento></pk>.
            Funcao.registrarRotinaUsuario(con, "Pagamento da parcela", null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null,
                    "<pk><id_parcelamento_item>" + idParcelamentoItem + "</id_parcelamento_item><id_parcelamento>"
                    + idParcelamento + "</id_parcelamento></pk>");
            // The payment date is passed three times. The flag argument is true only when
            // Global.isBaixaDividaParcelaAntiga is 0, and the remaining numeric arguments are
            // literal values for this manual baixa.
            BaixaDivida.baixarDividaParcelamentoItem(con, idParcelamentoItem, idParcelamento, dtPagto, dtPagto, vlPago,
                    (Integer) ((Valor) txtMotivo.getSelectedItem()).getValor(), true, Global.isBaixaDividaParcelaAntiga == 0, 1,
                    0, 0, 0, dtPagto, Global.febraban, null);
        } catch (SQLException | RuntimeException e) {
            // RuntimeException is caught as well, so a failure inside the baixa is reported here
            // instead of escaping the button's event. The return keeps the dialog open for another
            // try.
            Util.erro("Falha na baixa da parcela.", e);
            return;
        }
        Util.mensagemInformacao("Parcela baixada!");
        dispose();
        // The callback runs after dispose, so by the time it runs this dialog is already closed.
        if (callback != null) {
            callback.acao();
        }
    }

    private javax.swing.JButton btnBaixar;
    private javax.swing.JButton btnFechar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel lblParcela;
    private javax.swing.JTextField txtDtPagto;
    private javax.swing.JTextField txtValorPago;
    private javax.swing.JComboBox txtMotivo;
}
