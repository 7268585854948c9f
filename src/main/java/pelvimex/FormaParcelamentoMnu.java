package pelvimex;

import componente.Acesso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

class FormaParcelamentoMnu extends JPanel {

    private Acesso acesso;
    /**
     * Static and shared: it holds the checkbox of the most recently built menu, and it is null
     * until the first FormaParcelamentoMnu is constructed.
     */
    public static JCheckBox ckMostrarTodos;

    public FormaParcelamentoMnu(Acesso acesso) {
        // The components are built before acesso is stored; nothing in initComponents uses acesso.
        initComponents();


        this.acesso = acesso;
    }

    /**
     * Este método é chamado dentro do construtor para inicializar o formulário.
     * AVISO: Não modifique este código. O conteúdo deste método é sempre
     * regenerado pelo Editor de Formulários.
     */

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new JPanel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        // This assignment replaces the shared static checkbox, so a second menu takes over the
        // filter from the first.
        ckMostrarTodos = new JCheckBox();

        setLayout(new BorderLayout());

        jPanel2.setBackground(Color.white);
        jPanel2.setRequestFocusEnabled(false);
        // The header bar gets a beige background to set it apart from the white panel beneath it.
        jPanel10.setBackground(new Color(230, 225, 216));

        jLabel7.setFont(new Font("Arial", 1, 11));
        jLabel7.setText(" Opções");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(110, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        ckMostrarTodos.setBackground(Color.white);
        ckMostrarTodos.setFont(new Font("Dialog", 0, 11));
        ckMostrarTodos.setText("Mostrar Todos");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(8, 8, 8)
                .add(ckMostrarTodos)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(ckMostrarTodos)
                .addContainerGap(23, Short.MAX_VALUE))
        );
        add(jPanel2, BorderLayout.CENTER);
    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel2;
    // End of variables declaration//GEN-END:variables
}
