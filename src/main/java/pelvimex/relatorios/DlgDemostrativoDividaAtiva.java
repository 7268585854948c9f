/*
 * Modal dialog that asks for an exercise year, fills a summary table of active debt figures for
 * that year when it has no rows yet, and then opens a report for that year. Both the Visualizar
 * button (on a new thread) and the F6 hook lead to ok(). ok() checks the field, calls ajusteDados
 * and then builds RptDemostrativoDividaAtivida with the shared Acesso, the year and an empty
 * ordem. ajusteDados works in one transaction and inserts one row for each value of the
 * E_TRIBUTARIO flag, 0 and 1. Cancel and F5 only dispose the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgDemostrativoDividaAtiva extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JTextField txtExercicioInicial;
    /**
     * Database access handed to the report and used by every query in ajusteDados; only the
     * two-argument constructor sets it.
     */
    Acesso acesso;
    /**
     * Reset to an empty string on each run of ok() and passed to the report as it is.
     */
    private String ordem;

    /**
     * Builds three areas: a white header at the top with the title and printer icon, the body in
     * the centre holding the exercise field, and the button bar at the bottom. pack() at the end
     * sizes the dialog from these layouts.
     */
    private void initComponents() {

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
        txtExercicioInicial = new JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Focus goes to the year field as soon as the dialog appears, so the user can type the
        // year without clicking.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RESULME GERAL - DEMOSTRAÇÃO DIVIDA ATIVA");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo)
                .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 25, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .add(0, 0, Short.MAX_VALUE))
                .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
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
                .addContainerGap(267, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap()));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnCancelar)
                .add(btnImprimir))
                .addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Exercício", 0, 0, new Font("Dialog", 0, 11)));

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
                pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(277, Short.MAX_VALUE)));
        pnlExercicioLayout.setVerticalGroup(
                pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlExercicioLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator2)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {

        // The queries and the report run on a separate thread from the click handler, so the click
        // returns at once; the F6 hook calls ok() directly instead.
        Thread t = new Thread() {
            @Override
            public void run() {
                ok();
            }
        };
        t.start();
    }

    private void formComponentShown(ComponentEvent evt) {
        txtExercicioInicial.requestFocus();
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Creates neither the components nor acesso; the dialog that can run a report comes from the
     * other constructor.
     */
    public DlgDemostrativoDividaAtiva(Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * initComponents packs the dialog before centralizar runs, so the dialog already has its final
     * size when it is centred.
     */
    public DlgDemostrativoDividaAtiva(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;

    }

    private void fechar() {
        dispose();
    }

    private void ok() {

        // Empty or spaces-only input shows an alert and stops before any database work, so nothing
        // is written.
        if (txtExercicioInicial.getText().trim().length() == 0) {
            Util.mensagemAlerta("Preencha o exercício!");
            return;
        }
        int exercicio = Integer.parseInt(txtExercicioInicial.getText());
        ordem = "";
        try {
            ajusteDados(exercicio);
            // The report reads the same year after ajusteDados has made sure that the summary rows
            // for it exist.
            RptDemostrativoDividaAtivida rpt = new RptDemostrativoDividaAtivida(this, acesso, ordem, exercicio);
            rpt.exibirRelatorio();
            // The dialog closes only after the report has been shown.
            fechar();
        } catch (SQLException ex) {
            Logger.getLogger(DlgDemostrativoDividaAtiva.class.getName()).log(Level.SEVERE, null, ex);
            Util.mensagemErro("Erro durante o impressçao");
        }

    }

    private void ajusteDados(int exercicio) throws SQLException {
        // The two values of the tributary flag on DIVIDA_TIPO; each value produces its own summary
        // row.
        int e_tributario[] = new int[]{0, 1};

        // Declared outside the loop, so on the second pass a query that returns no row leaves the
        // value computed for flag 0 in place.
        double vlCancelado = 0;
        double vlPagamento = 0;
        double vlPrincipal = 0;
        double VlJuros = 0;
        double vlMulta = 0;
        double vlCorrecao = 0;
        try (Connection c = acesso.novaTransacao()) {
            // Any existing row for the exercise makes the method return without touching the table, so
            // figures already stored for that year are reused as they are, and the pair of rows is
            // only written the first time. The lock, held until the commit, makes a run started
            // meanwhile wait and then find the rows.
            acesso.executarUpdate(c, "LOCK TABLE DIVIDA_DEMOSTRACAO_DIVIDA IN EXCLUSIVE MODE");
            // The year is an int, so it is written into the SQL text directly.
            String sql = "SELECT COUNT(1) FROM DIVIDA_DEMOSTRACAO_DIVIDA WHERE ID_EXERCICIO = " + exercicio;

            Integer dados = acesso.getPrimeiroValorInt(c, sql);
            // A null count is treated like zero, and the rows are built.
            if (dados != null && (dados > 0)) {
                return;
            }

            for (int i : e_tributario) {

                // Cancelled total: the four value columns summed for items where item and debt
                // both have status 2, or the item has a positive VL_CANCELAMENTO. The parentheses
                // make the cancellation-year and type-flag conditions apply to both branches.
                sql = "SELECT SUM(DI.VL_PRINCIPAL+ DI.VL_CORRECAO + DI.VL_MULTA + DI.VL_JUROS) FROM DIVIDA_ITEM DI\n"
                        + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                        + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                        + "WHERE ((DI.STATUS = 2 AND D.STATUS = 2) OR DI.VL_CANCELAMENTO > 0)"
                        + " AND EXTRACT(YEAR FROM DI.DT_CANCELAMENTO) = " + exercicio + " AND DT.E_TRIBUTARIO = " + i;

                // Read through acesso.newQuery, not through the connection c that holds the lock
                // and runs the inserts.
                EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    vlCancelado = qry.getDouble(1);
                }

                // Paid total: items where item and debt both have status 3, filtered by the debt's
                // DT_QUITACAO year, not by a date on the item.
                sql = "SELECT SUM(DI.VL_PRINCIPAL+ DI.VL_CORRECAO + DI.VL_MULTA + DI.VL_JUROS) FROM DIVIDA_ITEM DI\n"
                        + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                        + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                        + "WHERE ((DI.STATUS = 3 AND D.STATUS = 3)) AND EXTRACT(YEAR FROM D.DT_QUITACAO) =" + exercicio + " AND DT.E_TRIBUTARIO = " + i;

                qry = acesso.newQuery(sql);
                if (qry.next()) {
                    vlPagamento = qry.getDouble(1);
                }

                // Four separate sums for debts dated in the year before the exercise. For exercise
                // N, debts with DT_DIVIDA in N-1 are counted, while cancellations and payments
                // above are taken from N itself.
                sql = "SELECT SUM(DI.VL_PRINCIPAL), SUM(DI.VL_CORRECAO), SUM(DI.VL_MULTA), SUM(DI.VL_JUROS) FROM DIVIDA_ITEM DI\n"
                        + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                        + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                        + "WHERE EXTRACT(YEAR FROM D.DT_DIVIDA) = " + (exercicio - 1) + " AND DT.E_TRIBUTARIO = " + i;

                qry = acesso.newQuery(sql);
                if (qry.next()) {
                    vlPrincipal = qry.getDouble(1);
                    vlCorrecao = qry.getDouble(2);
                    vlMulta = qry.getDouble(3);
                    VlJuros = qry.getDouble(4);
                }

                sql = "INSERT INTO DIVIDA_DEMOSTRACAO_DIVIDA(E_TRIBUTARIO, VL_PRINCIPAL, VL_JUROS, VL_MULTA, VL_CORRECAO, VL_PAGO, VL_CANCELADO, ID_EXERCICIO)\n"
                        + "VALUES(?,?,?,?,?,?,?,?)";

                // Parameter positions follow the column list: 1 flag, 2 principal, 3 interest, 4
                // fine, 5 correction, 6 paid, 7 cancelled, 8 exercise.
                PreparedStatement ps = c.prepareStatement(sql);
                ps.setInt(1, i);
                // j starts at 1 so that the first ++j yields 2. Seven increments then fill
                // positions 2 through 8 in the column order above.
                int j = 1;
                ps.setDouble(++j, vlPrincipal);
                ps.setDouble(++j, VlJuros);
                ps.setDouble(++j, vlMulta);
                ps.setDouble(++j, vlCorrecao);
                ps.setDouble(++j, vlPagamento);
                ps.setDouble(++j, vlCancelado);
                ps.setInt(++j, exercicio);

                // Runs once for each flag value, so a fresh year gets exactly two rows.
                ps.executeUpdate();
            }
            // Both inserts become visible together here. If an exception occurs earlier, this
            // commit is not reached, and try-with-resources still closes the connection.
            c.commit();
        }
    }

}
