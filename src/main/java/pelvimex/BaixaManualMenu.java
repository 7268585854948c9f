/*
 * Side panel for the BaixaManual screen, with a "- Atalhos" header and one link labelled "Busca
 * por NossoNumero". Clicking the link opens a DlgBuscaNossoNumero dialog. When the dialog's
 * callback reports a Pessoa, that person's key is passed to BaixaManual.cadastro as an alteration,
 * which opens the same editor the grid uses. initComponents builds the two components with the
 * org.jdesktop.layout GroupLayout and wires the mouse listener that does this.
 */
package pelvimex;

import componente.Acesso;

import eddydata.modelo.ModeloCadastro;

public class BaixaManualMenu extends javax.swing.JPanel {

    private Acesso acesso;
    /**
     * Screen that owns this menu; its cadastro method is called with the key chosen in the dialog.
     */
    private BaixaManual bm;

    public BaixaManualMenu(Acesso acesso, BaixaManual bm) {
        initComponents();

        this.acesso = acesso;
        this.bm = bm;

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        labListagem = new componente.EddyLinkLabel();

        // Background colour of the header strip that holds the "- Atalhos" label.
        jPanel9.setBackground(new java.awt.Color(230, 225, 216));

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("- Atalhos");

        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        // The header label sits at the left, and a trailing gap of at least 135 that can grow
        // takes up the remaining width.
        jPanel9Layout.setHorizontalGroup(
                jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(135, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
                jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // The icon is loaded from the classpath, so /img/binoculo_16.png must be packaged with the
        // application for the panel to build.
        labListagem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        labListagem.setText("Busca por NossoNumero");
        labListagem.setFont(new java.awt.Font("Dialog", 0, 9));
        // A mouse click on the link label is routed to labListagemMouseClicked.
        labListagem.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labListagemMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // The header strip stretches across the full width, while the link keeps its preferred
        // width after a default container gap, with an expandable gap of at least 43 to its right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labListagem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(43, Short.MAX_VALUE))
        );
        // Vertically the header comes first, then a related gap and the link, and a final
        // stretchable gap takes up any extra height below the link.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labListagem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void labListagemMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labListagemMouseClicked

        // Opens the NossoNumero search dialog on the same connection; once a person is picked, the
        // key from getId_pessoa is used unchanged as the ID_PESSOA key for cadastro.
        DlgBuscaNossoNumero dlg = new DlgBuscaNossoNumero(acesso, acesso.getConexao(), new DlgBuscaNossoNumero.Callback() {
            @Override
            public void acao(DlgBuscaNossoNumero.Pessoa p) {
                String[] chave = p.getId_pessoa();
                bm.cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
            }
        }, " ", "Busca de NossoNumero");
        dlg.setVisible(true);

    }//GEN-LAST:event_labListagemMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labListagem;
    // End of variables declaration//GEN-END:variables
}
