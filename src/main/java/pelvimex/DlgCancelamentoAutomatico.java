/*
 * Swing modal dialog that cancels open debts in bulk for a range of exercises, optionally limited
 * by minimum and maximum debt totals. The constructor builds the form and fills the motive combo
 * from DIVIDA_MOTIVO. The Confirmar button or F6 validates the fields in permitirCancelar and then
 * calls ok. ok builds the value filter into the shared pesquisa buffer, counts matching DIVIDA
 * rows and asks for confirmation. cancelarDivida then reuses that same buffer in two UPDATEs
 * committed in one transaction, so it must only run after ok has built pesquisa.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog holding the cancellation form; its components are only created by the constructor that
 * calls initComponents.
 */
public class DlgCancelamentoAutomatico extends HotkeyDialog {

    private ButtonGroup grupo;
    /**
     * Progress window shown while the cancelling UPDATEs run; it is recreated on each
     * cancellation.
     */
    private DlgProgresso progress;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel18;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JTextField txtExerFinal;
    private JTextField txtExerInicial;
    private JComboBox txtMotivoCancelamento;
    private JTextArea txtObsCancelamento;
    private EddyNumericField txtValorMaiorQue;
    private EddyNumericField txtValorMenorQue;
    /**
     * Source of database connections; it must be set before preencherComboMotivoCancelamento, ok
     * or cancelarDivida runs, because each opens a transaction through it.
     */
    Acesso acesso;
    private String ordem;
    private Frame parente;

    /**
     * Builds three areas: a header with title and icon at PAGE_START, a button bar at SOUTH, and a
     * central body with the exercise range, value bounds, motive combo and observation text. It
     * ends with pack so the dialog takes its preferred size.
     */
    private void initComponents() {

        grupo = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        pnlExercicio = new JPanel();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtMotivoCancelamento = new JComboBox<>();
        jLabel18 = new JLabel();
        jScrollPane3 = new JScrollPane();
        txtObsCancelamento = new JTextArea();
        txtExerInicial = new JTextField();
        txtExerFinal = new JTextField();
        jLabel2 = new JLabel();
        txtValorMaiorQue = new EddyNumericField();
        jLabel5 = new JLabel();
        txtValorMenorQue = new EddyNumericField();

        // Closing the window disposes the dialog, the same effect as the Cancelar button and F5.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setTitle("Imprimir");
            addComponentListener(new ComponentAdapter() {

                public void componentShown(ComponentEvent evt) {
                    formComponentShown(evt);
                }
            });
            jPanel1.setBackground(new Color(237, 237, 237));
            jPanel1.setPreferredSize(new Dimension(100, 65));
            labTitulo.setFont(new Font("Dialog", 1, 14));
            labTitulo.setText("CANCELAMENTO AUTOMÁTICO DA DÍVIDA");

            // The icon comes from the classpath. If /img/excluir_48.png is absent, getResource
            // yields null and the ImageIcon constructor throws, so the dialog cannot be built.
            jLabel6.setIcon(new ImageIcon(super.getClass().getResource("/img/excluir_48.png")));

            GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
            jPanel1.setLayout(jPanel1Layout);
            jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).addPreferredGap(LayoutStyle.RELATED, 318, Short.MAX_VALUE).add(jLabel6).addContainerGap()).add(jSeparator2, GroupLayout.DEFAULT_SIZE, 712, Short.MAX_VALUE));
            jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).add(0, 0, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.UNRELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)));

            getContentPane().add(jPanel1, BorderLayout.PAGE_START);

            jPanel2.setPreferredSize(new Dimension(100, 50));
            jPanel2.setLayout(new BorderLayout());

            jPanel4.setOpaque(false);
            btnCancelar.setFont(new Font("Dialog", 0, 11));
            btnCancelar.setMnemonic('C');
            btnCancelar.setText("F5 - Cancelar");
            btnCancelar.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    btnCancelarActionPerformed(evt);
                }
            });

            btnImprimir.setFont(new Font("Dialog", 0, 11));
            btnImprimir.setMnemonic('O');
            btnImprimir.setText("F6 - Confirmar");
            btnImprimir.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    btnImprimirActionPerformed(evt);
                }
            });

            jSeparator3.setBackground(new Color(238, 238, 238));
            jSeparator3.setForeground(new Color(183, 206, 228));

            GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
            jPanel4.setLayout(jPanel4Layout);
            jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 712, Short.MAX_VALUE).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(513, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()));
            jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

            jPanel2.add(jPanel4, BorderLayout.CENTER);

            getContentPane().add(jPanel2, BorderLayout.SOUTH);

            pnlCorpo.setBackground(new Color(255, 255, 255));
            pnlExercicio.setBackground(new Color(255, 255, 255));
            pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Op\u00e7\u00f5es de Cancelamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11), new Color(0, 51, 255)));
            pnlExercicio.setFont(new Font("Dialog", 1, 11));
            jLabel1.setFont(new Font("Dialog", 0, 11));
            jLabel1.setText("Exercicio Inicial:");

            jLabel3.setFont(new Font("Dialog", 0, 11));
            jLabel3.setText("Exercicio Final:");

            jLabel4.setFont(new Font("Dialog", 0, 11));
            jLabel4.setText("Motivo:");

            txtMotivoCancelamento.setFont(new Font("Dialog", 0, 11));

            jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11));
            jLabel18.setText("Obs. cancelamento:");

            txtObsCancelamento.setColumns(20);
            txtObsCancelamento.setFont(new Font("Dialog", 0, 11));
            txtObsCancelamento.setRows(5);
            jScrollPane3.setViewportView(txtObsCancelamento);

            txtExerInicial.setFont(new Font("Dialog", 0, 11));

            txtExerFinal.setFont(new Font("Dialog", 0, 11));

            jLabel2.setFont(new Font("Dialog", 0, 11));
            jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
            jLabel2.setText("D\u00edvidas maiores que:");

            txtValorMaiorQue.setHorizontalAlignment(SwingConstants.TRAILING);
            txtValorMaiorQue.setDecimalFormat("###,##000.00");
            txtValorMaiorQue.setFont(new Font("Dialog", 0, 11));

            jLabel5.setFont(new Font("Dialog", 0, 11));
            jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
            jLabel5.setText("D\u00edvidas menores que:");

            txtValorMenorQue.setHorizontalAlignment(SwingConstants.TRAILING);
            txtValorMenorQue.setDecimalFormat("###,##000.00");
            txtValorMenorQue.setFont(new Font("Dialog", 0, 11));

            GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
            pnlExercicio.setLayout(pnlExercicioLayout);
            // Rows, top to bottom: initial and final exercise, then the two value bounds side by
            // side, then the motive combo, then the scrollable observation area. The fixed gaps
            // (92, 42, 35) line the labels up by hand.
            pnlExercicioLayout.setHorizontalGroup(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(pnlExercicioLayout.createSequentialGroup().add(92, 92, 92).add(jLabel4).addPreferredGap(LayoutStyle.RELATED).add(txtMotivoCancelamento, GroupLayout.PREFERRED_SIZE, 332, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(pnlExercicioLayout.createSequentialGroup().add(pnlExercicioLayout.createParallelGroup(GroupLayout.TRAILING, false).add(pnlExercicioLayout.createSequentialGroup().add(4, 4, 4).add(jLabel2).addPreferredGap(LayoutStyle.RELATED).add(txtValorMaiorQue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(35, 35, 35).add(jLabel5).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(txtValorMenorQue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(pnlExercicioLayout.createSequentialGroup().add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(pnlExercicioLayout.createSequentialGroup().add(42, 42, 42).add(jLabel1)).add(pnlExercicioLayout.createSequentialGroup().addContainerGap().add(jLabel18))).addPreferredGap(LayoutStyle.RELATED).add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 401, GroupLayout.PREFERRED_SIZE).add(pnlExercicioLayout.createSequentialGroup().add(txtExerInicial, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).add(42, 42, 42).add(jLabel3).addPreferredGap(LayoutStyle.RELATED).add(txtExerFinal, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))))).add(0, 127, Short.MAX_VALUE)));
            pnlExercicioLayout.setVerticalGroup(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(pnlExercicioLayout.createSequentialGroup().addContainerGap().add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(jLabel1).add(txtExerInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(txtExerFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE).add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(txtValorMaiorQue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel5).add(txtValorMenorQue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(31, 31, 31).add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtMotivoCancelamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(27, 27, 27).add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE).add(jLabel18)).add(28, 28, 28)));

            GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
            pnlCorpo.setLayout(pnlCorpoLayout);
            pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
            pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));

            getContentPane().add(pnlCorpo, BorderLayout.CENTER);

            // pack must follow every add above, because it sizes the window from the preferred
            // sizes of the finished layout.
            pack();
        }

    /**
     * Closes without touching the database.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        // Confirmation by button, like F6, goes through permitirCancelar before ok().
        if ((permitirCancelar()) == true) {
            // The check only ensures the fields are not blank. Non-numeric exercise text still
            // reaches ok, where Integer.parseInt throws and the error is only printed.
            ok();
        }
    }

    private void formComponentShown(ComponentEvent evt) {
    }

    /**
     * Key counterpart of btnCancelar: disposes the dialog.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Key counterpart of btnImprimir, with the same validation gate before ok.
     */
    protected void eventoF6() {
        if (permitirCancelar()) {
            ok();
        }
    }
    /**
     * Extra SQL conditions appended after the exercise range in every query: ok fills it from the
     * value fields and cancelarDivida reads it. It is rebuilt on each ok and reset after a
     * successful cancellation.
     */
    StringBuilder pesquisa = new StringBuilder();

    /**
     * Builds only the bare dialog. initComponents is not called and acesso stays null, so the form
     * fields and database methods have nothing to work with through this constructor.
     */
    public DlgCancelamentoAutomatico(Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * Order matters here. initComponents packs the window before centralizar positions it by size,
     * and acesso is assigned before the combo is filled, since filling opens a connection through
     * it.
     */
    public DlgCancelamentoAutomatico(Frame parent, Acesso acesso) {
        super(parent, true);
        this.initComponents();
        this.centralizar();
        this.acesso = acesso;
        this.preencherComboMotivoCancelamento();

    }

    /**
     * Returns false with a message when either exercise field is blank after trimming, or when no
     * motive is selected. For example, "2018" and "" fails on the first check. A motive index of
     * -1 is the state the combo is left in after loading, so the user must pick one explicitly.
     */
    private boolean permitirCancelar() {
        if (txtExerInicial.getText().trim().length() == 0 || txtExerFinal.getText().trim().length() == 0) {
            Util.mensagemInformacao("Digite o exercicio inicial e final corretamente");
            return false;
        } else {
            if (txtMotivoCancelamento.getSelectedIndex() == -1) {
                Util.mensagemInformacao("Selecione o motivo do cancelamento");
                return false;
            }
            return true;
        }
    }

    /**
     * Loads DIVIDA_MOTIVO rows with TIPO = 0 into the combo. Each row becomes a Valor whose alias
     * is DESCRICAO and whose value is the ID_MOTIVO int. On any error the stack trace is printed
     * and the combo keeps whatever rows were added before the failure.
     */
    private void preencherComboMotivoCancelamento() {
        try {
            Connection c = acesso.novaTransacao();
            try {
                String sql = "SELECT ID_MOTIVO, DESCRICAO FROM DIVIDA_MOTIVO WHERE TIPO = 0";
                ResultSet qry = c.createStatement().executeQuery(sql);
                while (qry.next()) {
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtMotivoCancelamento.addItem(v);
                }
                // No preselection, so permitirCancelar rejects the form until a motive is chosen.
                txtMotivoCancelamento.setSelectedIndex(-1);
            } finally {
                // The connection is closed in finally, whether or not the query succeeded.
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every debt matched by the exercise range plus pesquisa, inside one transaction. On
     * success it closes the progress window, clears pesquisa and reports. On failure it shows the
     * error through Util.erro and nothing is committed.
     */
    private void cancelarDivida() {
        try (Connection c = acesso.novaTransacao()) {
            progress = new DlgProgresso(parente);
            progress.getLabel().setText("Cancelando Dívida(s). Aguarde...");
            progress.setIndeterminado(true);
            progress.setVisible(true);
            // The updates run on the calling thread, so the progress window is painted by hand
            // here; otherwise it could stay blank until the work ends.
            progress.paint(progress.getGraphics());

            // Items are updated first because both subqueries select parent DIVIDA rows that still
            // have STATUS = 0. Once the second UPDATE changes the parents' STATUS, the same
            // subquery would no longer find them and the items would be skipped. VL_CANCELAMENTO
            // takes each item's own VL_TOTAL.
            String sql_1 = "UPDATE DIVIDA_ITEM SET STATUS = 2, "
                    + "DT_CANCELAMENTO = ?, "
                    + "ID_MOTIVO = ?, "
                    + "OBS_CANCELAMENTO = ?,  "
                    + "VL_CANCELAMENTO = VL_TOTAL WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA D WHERE STATUS = 0 AND PARCELADO = 0 AND ID_EXERCICIO BETWEEN ? AND ?" + pesquisa + ")";
            PreparedStatement ps = c.prepareStatement(sql_1);
            // Cancellation date is the current date as a java.sql.Date; the time of day is not
            // kept in the bound value.
            ps.setDate(1, new Date(new java.util.Date().getTime()));
            // Binds the motive id, the int stored with setValor when the combo was filled. The
            // validation done before ok guarantees a selection exists.
            ps.setInt(2, (Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor());
            ps.setString(3, txtObsCancelamento.getText().trim());
            ps.setInt(4, Integer.parseInt(txtExerInicial.getText().trim()));
            ps.setInt(5, Integer.parseInt(txtExerFinal.getText().trim()));
            ps.executeUpdate();

            // Same WHERE as sql_1 and ok's count, so the rows counted, the items cancelled and the
            // parents cancelled are the same set. MOTIVO_CANC receives the selected item's text
            // from toString, not its id.
            String sql_2 = "UPDATE DIVIDA SET STATUS = 2, DT_CANCELAMENTO = ?, MOTIVO_CANC = ? WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA D WHERE STATUS = 0 AND PARCELADO = 0 AND ID_EXERCICIO BETWEEN ? AND ?" + pesquisa + ")";
            ps = c.prepareStatement(sql_2);
            ps.setDate(1, new Date(new java.util.Date().getTime()));
            ps.setString(2, txtMotivoCancelamento.getSelectedItem().toString());
            ps.setInt(3, Integer.parseInt(txtExerInicial.getText().trim()));
            ps.setInt(4, Integer.parseInt(txtExerFinal.getText().trim()));
            ps.executeUpdate();

            ps.close();

            // Both UPDATEs become visible together only at this commit. An exception before it
            // skips the commit, and try-with-resources closes the connection.
            c.commit();

            progress.dispose();
            // Cleared so a later call starts from no value filter; ok rebuilds it anyway before
            // each count.
            pesquisa = new StringBuilder();
            Util.mensagemInformacao("Dívida(s) cancelada(s) com sucesso!");
        } catch (Exception ex) {
            Util.erro("Falha ao cancelar dívida.", ex);
        }
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Builds the value filter, counts the matching open debts and, if there are any and the user
     * confirms, calls cancelarDivida. For example, both value fields blank and exercises 2010 to
     * 2015 counts DIVIDA rows with STATUS 0, PARCELADO 0 and ID_EXERCICIO from 2010 to 2015
     * inclusive. An initial exercise greater than the final one matches nothing, so the count is 0
     * and only the "not found" message appears.
     */
    private void ok() {
        ResultSet rs_debito;
        pesquisa = new StringBuilder();
        // Each non-blank bound adds an inclusive condition on D.VL_TOTAL, with the field text
        // converted by Util.parseBrStrToDouble and placed inside quotes. A blank field adds
        // nothing, so that side is unbounded.
        if (txtValorMaiorQue.getText().trim().length() != 0) {
            pesquisa.append(" AND D.VL_TOTAL >= '" + Util.parseBrStrToDouble(txtValorMaiorQue.getText()) + "'");
        }
        if (txtValorMenorQue.getText().trim().length() != 0) {
            pesquisa.append(" AND D.VL_TOTAL <= '" + Util.parseBrStrToDouble(txtValorMenorQue.getText()) + "'");
        }
        String sql_count = "SELECT COUNT(*) as QTD FROM DIVIDA D WHERE STATUS = 0 AND PARCELADO = 0 AND ID_EXERCICIO BETWEEN ? AND ?" + pesquisa;
        // This connection only serves the count; cancelarDivida opens its own transaction for the
        // updates while this one is still open.
        try (Connection c = acesso.novaTransacao()) {
            PreparedStatement psCount = c.prepareStatement(sql_count);
            psCount.setInt(1, Integer.parseInt(txtExerInicial.getText().trim()));
            psCount.setInt(2, Integer.parseInt(txtExerFinal.getText().trim()));
            rs_debito = psCount.executeQuery();
            // COUNT(*) always returns exactly one row, so next() positions on it even when nothing
            // matches.
            rs_debito.next();
            if (rs_debito.getInt("QTD") > 0) {
                if (Util.confirmado("Serão cancelada(s) " + rs_debito.getInt("QTD") + " dívida(s), deseja continuar?")) {
                    cancelarDivida();
                }
            } else {
                Util.mensagemInformacao("Não foram encontradas dívidas para o cancelamento");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
