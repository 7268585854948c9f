package pelvimex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Side panel with radio buttons that choose how debts are filtered or ordered. Only one option is
 * active at a time, because all the buttons share one ButtonGroup.
 */
class ParcelamentoMnu extends javax.swing.JPanel {
    
    public ParcelamentoMnu() {
        initComponents();
    }
    
    private void  initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        rbDividasAberto = new JRadioButton();
        rbDividasQuitadas = new JRadioButton();
        rbDividasCanceladas = new JRadioButton();
        rbDividasTodas = new JRadioButton();
        rbDecrescente = new JRadioButton();

        setLayout(new BorderLayout());

        jPanel2.setBackground(Color.white);
        jPanel2.setRequestFocusEnabled(false);

        jPanel10.setBackground(new Color(230, 225, 216));

        jLabel7.setFont(new Font("Arial", Font.BOLD, 11));
        jLabel7.setText(" Op\u00e7\u00f5es");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        rbDividasAberto.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbDividasAberto);
        rbDividasAberto.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        rbDividasAberto.setText("Parc Em Aberto");

        rbDividasQuitadas.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbDividasQuitadas);
        rbDividasQuitadas.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        rbDividasQuitadas.setText("Parc Quitados");

        rbDividasCanceladas.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbDividasCanceladas);
        rbDividasCanceladas.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        rbDividasCanceladas.setText("Parc Cancelados");

        rbDividasTodas.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbDividasTodas);
        rbDividasTodas.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        // "Todas" starts selected, so the group always has one choice set.
        rbDividasTodas.setSelected(true);
        rbDividasTodas.setText("Todas");

        rbDecrescente.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbDecrescente);
        rbDecrescente.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        rbDecrescente.setText("Data de parcelamento decrescente");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rbDividasAberto)
                    .add(rbDividasQuitadas)
                    .add(rbDividasCanceladas)
                    .add(rbDividasTodas)
                    .add(rbDecrescente))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The vertical order puts "Todas" at the top, which is not the order in which the buttons
        // are created.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rbDividasTodas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbDividasAberto)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbDividasQuitadas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbDividasCanceladas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbDecrescente)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(jPanel2, BorderLayout.CENTER);
    }       
    
    
    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel2;
    /**
     * The radio buttons are static and are reassigned each time a panel is built. With more than
     * one panel, the fields point to the buttons of the panel built last.
     */
    public static JRadioButton rbDecrescente;
    public static JRadioButton rbDividasAberto;
    public static JRadioButton rbDividasCanceladas;
    public static JRadioButton rbDividasQuitadas;
    public static JRadioButton rbDividasTodas;
    private ButtonGroup buttonGroup1;
}
