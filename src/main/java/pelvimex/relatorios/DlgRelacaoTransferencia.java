/*
 * Collects a transfer period and an optional tributo, turns them into an SQL condition and a
 * report title, and passes both, with the database access, to RptRelacaoTransferencia. The
 * constructor builds the form, centres it, keeps the Acesso and then fills the tributo combo from
 * DIVIDA_TIPO; that step needs both the combo and the Acesso already in place. Confirming runs ok,
 * from the Visualizar button or F6. Cancelling runs fechar, from the Cancelar button or F5, and
 * closing the window just disposes the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Asks the period of the transfers (and optionally the tributo) and prints the transfer relation
 * (RptRelacaoTransferencia). Opened from TransferenciaMnu.
 */
public class DlgRelacaoTransferencia extends HotkeyDialog {

    private Acesso acesso;

    public DlgRelacaoTransferencia(java.awt.Frame parent, Acesso acesso) {
        // Modal, so the parent frame is blocked while the dialog is open.
        super(parent, true);
        initComponents();
        centralizar();
        // acesso must be assigned before preencherComboDividaTipo runs, since that method's query
        // goes through it.
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    private void initComponents() {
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
        pnlPeriodo = new JPanel();
        jLabel1 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        txtTipoDivida = new JComboBox();

        // Closing the window disposes the dialog without producing any report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Focus goes to the start date each time the dialog is shown, so the user can start typing
        // at once.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                txtDataInicial.requestFocus();
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        // The header strip is fixed at 65 pixels tall; BorderLayout uses only the preferred height
        // of a PAGE_START component.
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE TRANSFERÊNCIAS");
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The printer icon sits 25 pixels from the right edge, with the title and subtitle stacked
        // on the left.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 130, Short.MAX_VALUE).add(jLabel6).add(25, 25, 25)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2))).addContainerGap()));
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ok();
            }
        });
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The buttons are pushed right by a gap of at least 307 pixels that grows with the width,
        // and the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(307, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        pnlPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        pnlPeriodo.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Período da Transferência", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");
        txtDataInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mask accepts two digits, two digits and four digits separated by slashes; ok checks
        // the result with Util.isDate before using it.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName("DT_INICIAL");
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");
        txtDataFinal.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName("DT_FINAL");
        org.jdesktop.layout.GroupLayout pnlPeriodoLayout = new org.jdesktop.layout.GroupLayout(pnlPeriodo);
        pnlPeriodo.setLayout(pnlPeriodoLayout);
        // Both date fields stay 94 pixels wide; the gap between the two label-field pairs starts
        // at 167 and absorbs any extra width.
        pnlPeriodoLayout.setHorizontalGroup(pnlPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlPeriodoLayout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 167, Short.MAX_VALUE).add(jLabel3).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlPeriodoLayout.setVerticalGroup(pnlPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlPeriodoLayout.createSequentialGroup().addContainerGap().add(pnlPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel3).add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel1)).addContainerGap(17, Short.MAX_VALUE)));
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");
        txtTipoDivida.setBackground(new java.awt.Color(250, 250, 255));
        txtTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipoDivida.setName("ID_TIPO");
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The tributo combo starts at 453 pixels and stretches with the dialog, below the period
        // panel.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(22, 22, 22).add(jLabel4).add(2, 2, 2).add(txtTipoDivida, 0, 453, Short.MAX_VALUE).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlPeriodo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlPeriodo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel4).add(txtTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(12, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
        pack();
    }

    protected void eventoF5() {
        // F5 hook from HotkeyDialog, doing the same as the Cancelar button.
        fechar();
    }

    protected void eventoF6() {
        // F6 hook, doing the same as the Visualizar button.
        ok();
    }

    private void fechar() {
        dispose();
    }

    private void preencherComboDividaTipo() {
        try {
            // Rows come sorted by the second column, the description, so the combo lists tributos
            // in description order. Each row becomes a Valor with the description as alias and
            // ID_TIPO as value.
            ResultSet qry = acesso.createStatement().executeQuery("SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2");
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // Under JDBC rules, closing the Statement also closes its ResultSet.
            qry.getStatement().close();
            // Leaves nothing selected, which ok reads as no tributo filter.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // Any failure is only printed; the dialog still opens, holding whatever items were
            // added before the error.
            e.printStackTrace();
        }
    }

    private void ok() {
        // Both dates must pass Util.isDate; otherwise an alert is shown and the dialog stays open
        // without running the report.
        if (!Util.isDate(txtDataInicial.getText()) || !Util.isDate(txtDataFinal.getText())) {
            Util.mensagemAlerta("Informe o período da transferência!");
            return;
        }
        StringBuffer pesquisa = new StringBuffer();
        // The condition uses alias T, so the query that RptRelacaoTransferencia builds must define
        // it. BETWEEN includes both end dates, and the dates go in as typed, wrapped by
        // Util.quotarStr.
        pesquisa.append(" T.DT_TRANSFERENCIA BETWEEN " + Util.quotarStr(txtDataInicial.getText()) + " and " + Util.quotarStr(txtDataFinal.getText()));
        // The title shows both dates exactly as typed, in the form TRANSFERÊNCIAS DE start À end.
        String titulo = "TRANSFERÊNCIAS DE " + txtDataInicial.getText() + " À " + txtDataFinal.getText();
        // Index -1 means no tributo was chosen, so transfers of every type stay in the result.
        if (txtTipoDivida.getSelectedIndex() != -1) {
            // Appends the selected item's numeric value, unquoted, under alias D. For example, a
            // tributo whose ID_TIPO is 3 adds " AND D.ID_TIPO = 3" after the date condition.
            pesquisa.append(" AND D.ID_TIPO = " + ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida).getValor());
        }
        // The dialog is passed as the report's owner, together with the condition and the title.
        RptRelacaoTransferencia rpt = new RptRelacaoTransferencia(this, acesso, pesquisa.toString(), titulo);
        rpt.exibirRelatorio();
        // Disposed only after exibirRelatorio returns, so the dialog is still alive while the
        // report opens over it.
        fechar();
    }

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlPeriodo;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    /**
     * Holds the Valor items loaded from DIVIDA_TIPO; a selection index of -1 stands for all
     * tributos.
     */
    private JComboBox txtTipoDivida;
}
