/*
 * Side panel of two shortcut links for transfers under a '- Atalhos' header. One prints a
 * statement for the transfer currently selected in the Transferencia screen passed in; the other
 * opens the transfer listing dialog. The constructor only stores the Acesso and Transferencia
 * references, which the click handlers use. The statement link looks up the transfer's inscription
 * and previous and current person ids, then turns them into a filter string for
 * RptExtratoTransferencia.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import pelvimex.relatorios.DlgRelacaoTransferencia;
import pelvimex.relatorios.RptExtratoTransferencia;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class TransferenciaMnu extends JPanel{

    private Acesso acesso;
    /**
     * Source of the selection; getChaveSelecao is read at click time, so the statement follows
     * whatever is selected at that moment.
     */
    private Transferencia transf;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labListagem;
    private componente.EddyLinkLabel labListagem1;
    
    /** Creates new form TransferenciaMnu */
    public TransferenciaMnu(Acesso acesso,Transferencia tranferencia) {
        initComponents();
        this.acesso = acesso;
        this.transf = tranferencia;
    }
    
    
    private void initComponents() {
       
      jPanel9 = new javax.swing.JPanel();
      jLabel6 = new javax.swing.JLabel();
      labListagem = new componente.EddyLinkLabel();
      labListagem1 = new componente.EddyLinkLabel();
  
     
  
      jPanel9.setBackground(new java.awt.Color(230, 225, 216));
  
      jLabel6.setFont(new java.awt.Font("Dialog", 1, 11));
      jLabel6.setText("- Atalhos");
  
      GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
      jPanel9.setLayout(jPanel9Layout);
      jPanel9Layout.setHorizontalGroup(
          jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
              .add(jPanel9Layout.createSequentialGroup()
                  .add(jLabel6)
                  .addContainerGap(133, Short.MAX_VALUE))
      );
      jPanel9Layout.setVerticalGroup(
          jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
              .add(jLabel6, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
      );
  
      labListagem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
      labListagem.setText("Extrato de Transfêrencias");
      labListagem.setFont(new java.awt.Font("Dialog", 0, 9));
      labListagem.addMouseListener(new java.awt.event.MouseAdapter() {
          @Override
          public void mouseClicked(java.awt.event.MouseEvent evt) {
              labListagemMouseClicked(evt);
          }
      });
  
      labListagem1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
      labListagem1.setText("Relação de Transfêrencias");
      labListagem1.setFont(new java.awt.Font("Dialog", 0, 9));
      labListagem1.addMouseListener(new java.awt.event.MouseAdapter() {
          @Override
          public void mouseClicked(java.awt.event.MouseEvent evt) {
              labListagem1MouseClicked(evt);
          }
      });
  
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
          layout.createParallelGroup(GroupLayout.LEADING)
              .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .add(layout.createSequentialGroup()
                  .addContainerGap()
                  .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(44, Short.MAX_VALUE))
              .add(layout.createSequentialGroup()
                  .addContainerGap()
                  .add(labListagem1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(40, Short.MAX_VALUE))
      );
      layout.setVerticalGroup(
          layout.createParallelGroup(GroupLayout.LEADING)
              .add(layout.createSequentialGroup()
                  .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(labListagem1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(31, Short.MAX_VALUE))
      );
  }

    private void labListagemMouseClicked(java.awt.event.MouseEvent evt) {                                         
        // chave[0] is used as the ID_TRANSFERENCIA value, so the selection key must have at least
        // one element; it is concatenated directly into the SQL text.
        String[] chave = transf.getChaveSelecao();
        StringBuffer pesquisa = new StringBuffer();
        String sql = "\nselect distinct D.INSCRICAO , T.ID_PESSOA_ANTERIOR,T.ID_PESSOA_ATUAL\n" +
                     "from DIVIDA_TRANSFERENCIA T\n" +
                     "inner join DIVIDA D on D.ID_DIVIDA = T.ID_DIVIDA\n" +
                     "where T.ID_TRANSFERENCIA = "+chave[0];
        
        try{
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            // Only the first row is used even though several distinct rows may match. When nothing
            // matches, no report opens and no message is shown.
            if(rs.next()){
                // With inscription 123, previous person 5 and current person 9, the filter is '
                // D.INSCRICAO = ' plus Util.quotarStr("123"), then ' AND T.ID_PESSOA_ANTERIOR = 5
                // AND T.ID_PESSOA_ATUAL = 9'. It uses the same D and T aliases as the query above,
                // and getInt reads a SQL NULL person id as 0.
                pesquisa.append(" D.INSCRICAO = "+Util.quotarStr(rs.getString(1)));
                pesquisa.append(" AND T.ID_PESSOA_ANTERIOR = "+rs.getInt(2));
                pesquisa.append(" AND T.ID_PESSOA_ATUAL = "+rs.getInt(3));
                RptExtratoTransferencia rpt = new RptExtratoTransferencia(null,acesso,null,pesquisa.toString());
                rpt.exibirRelatorio();
            }
        }catch(SQLException ex){
            ex.printStackTrace();
        }
    }                                        

    private void labListagem1MouseClicked(java.awt.event.MouseEvent evt) {                                          
        // Opens the listing dialog with no owner window; unlike the statement link, it needs only
        // the Acesso and not the current selection.
        DlgRelacaoTransferencia dlg  = new DlgRelacaoTransferencia(null, acesso);
        dlg.setVisible(true);
    }                                         
    
}
