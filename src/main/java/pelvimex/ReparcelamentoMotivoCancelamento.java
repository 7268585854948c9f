/*
 * Dialog that takes a written reason and cancels one person's installment plan, then moves that
 * plan's still-unpaid installments into a newly created debt. The Confirm button calls
 * cancelamento, which validates with permiteCancelar, asks for confirmation and runs
 * gerandoCancelamento. gerandoCancelamento archives the plan's items, marks the original debts and
 * items cancelled, and builds the new debt on a connection from acesso.novaTransacao(). Only after
 * that does cancelamento flag the plan and its installments as cancelled on acesso.getConexao().
 * id_parcelamento and id_pessoa, fixed at construction, filter every query. The public cancelado
 * flag reports whether the whole sequence finished.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

public class ReparcelamentoMotivoCancelamento extends JDialog {   
         
    private Acesso acesso;
    /**
     * Plan to cancel; permiteCancelar refuses any value of 0 or below, and the value is
     * concatenated into every SQL statement here.
     */
    private Long id_parcelamento = 0L;
    /**
     * Becomes true only after both final updates in cancelamento have committed; it stays false on
     * validation failure, refusal or error.
     */
    public boolean cancelado = false;
    /**
     * Person whose debts, items and installments are touched; each UPDATE also filters on it so
     * other people's rows sharing the plan id are left alone.
     */
    private int id_pessoa;
    /**
     * Constructor of the dialog
     * 
     */
    public ReparcelamentoMotivoCancelamento(Frame parent, boolean modal, Acesso acesso, Long id_parcelamento, int id_pessoa) {
        super(parent, modal);  
        this.acesso = acesso;
        this.id_parcelamento = id_parcelamento;
        this.id_pessoa = id_pessoa;
        // initComponents must run first: it creates txtMotivoCanc and packs the dialog, so
        // centring with setLocationRelativeTo(null) uses the final size.
        initComponents();
        setLocationRelativeTo(null);
    }

    /**
     * Runs the checks in order and stops at the first failure, showing a warning; a reason of 9
     * characters such as "duplicado" is rejected and focus returns to the text area.
     */
    private boolean permiteCancelar() {
        if (id_parcelamento <= 0) {
            Util.mensagemAlerta("Parcelamento não encontrado para o cancelamento");
            return false;
        }
        if (txtMotivoCanc.getText().length() < 10) {
            Util.mensagemAlerta("Texto do motivo muito pequeno !");
            txtMotivoCanc.requestFocus();
            return false;
        }
        return true;
    }
    
    /**
     * Next archive id is the current maximum plus one; on an empty table MAX is SQL NULL, getLong
     * gives 0, so the result is 1, and any exception also yields 1.
     */
    private Long idCancelamento(Connection con){
        String sql =  " SELECT MAX(ID_PARCELAMENTO_CANCELADO) FROM DIVIDA_PARCELAMENTO_CANCELADO ";

        try {
            ResultSet qry = con.createStatement().executeQuery(sql);
            qry.next();
            return qry.getLong(1) + 1; 
            
        }catch (Exception e) {
            e.printStackTrace(); 
            return 1L;
        }
       
    }
    
    /**
     * Does all database work for the cancellation: archive the plan's items, cancel the source
     * debts and items, then create one new debt whose items are the unpaid installments. Failures
     * in the first stage are only reported, while failures while building the new debt are
     * rethrown so cancelamento stops.
     */
    private void gerandoCancelamento() throws SQLException{        
        String inscricao = null;      
        int id_tipo = 0;
        int novo_id_divida = 0;        
        int id_cadastro = 0;
        int id_peticao = 0;
        ResultSet qry = null;
               
        // Every statement in this method runs on this one connection, which is committed at the
        // two commit calls below and closed only on the success path.
        Connection con = acesso.novaTransacao();
        // Each row is one item of the plan joined to its debt; the subquery takes a single
        // installment id of the plan (LIMIT 1), so every archived row carries the same
        // ID_PARCELAMENTO_ITEM.
        String sql1 = " SELECT D.INSCRICAO,D.ID_CADASTRO, DI.ID_PESSOA,ID_DIVIDA_ITEM, DI.ID_DIVIDA, D.ID_TIPO,ID_PARCELAMENTO, DI.VL_PRINCIPAL, DI.VL_PAGO,DI.ID_PETICAO,  " +
                      " (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM " +
                       " WHERE ID_PARCELAMENTO = " + id_parcelamento + " LIMIT 1) AS ID_PARCELAMENTO_ITEM " +          
                         " FROM DIVIDA_ITEM DI " +  
                      " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DI.ID_DIVIDA " +
        " WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND D.ID_PESSOA = " + id_pessoa + 
                    " ORDER BY DI.ID_DIVIDA " ;

        try{            
          qry= con.createStatement().executeQuery(sql1);
           
          // Scalars are overwritten on each row, so after the loop inscricao, id_tipo, id_cadastro
          // and id_peticao hold the values of the last row in ID_DIVIDA order; these feed the new
          // debt.
          while(qry.next()){
             int id_divida = qry.getInt("ID_DIVIDA");
             inscricao = qry.getString("INSCRICAO");
             id_tipo = qry.getInt("ID_TIPO");
             id_cadastro = qry.getInt("ID_CADASTRO");
             id_peticao = qry.getInt("ID_PETICAO");
             
             // idCancelamento is queried per row on the same connection, so each insert sees the
             // previous uncommitted one and ids increase by one, e.g. 41, 42, 43.
             String sql2 = " INSERT INTO DIVIDA_PARCELAMENTO_CANCELADO (ID_PARCELAMENTO_CANCELADO, ID_DIVIDA,  ID_DIVIDA_ITEM, ID_PARCELAMENTO," +
                          " VL_PRINCIPAL, VL_PAGO, ID_PARCELAMENTO_ITEM) VALUES (" + idCancelamento(con) + ", " + qry.getLong("ID_DIVIDA") + ", " +
                            qry.getLong("ID_DIVIDA_ITEM") + ", " + qry.getLong("ID_PARCELAMENTO")+ ", " +
                            qry.getDouble("VL_PRINCIPAL") +", " + qry.getDouble("VL_PAGO")+ ", " +
                            qry.getDouble("ID_PARCELAMENTO_ITEM")+")";    
                                           
            // An insert failure is only shown to the user; the loop continues and the source debt
            // is still marked cancelled.
            try {
               Statement qry2 = con.createStatement();
               qry2.executeUpdate(sql2);               
                      
                                 
            } catch (Exception e) {
                e.printStackTrace();
                Util.mensagemErro(e.toString());
            }
            
            // Runs once per item row, so a debt with several items receives the same cancellation
            // update several times.
            String sql_atualizacao = " UPDATE DIVIDA SET  CANCELADO_DIVIDA = 1 ," + 
                                     " MOTIVO_CANC= 'REPARCELAMENTO' ," + 
                                     " DT_CANCELAMENTO = "+ Util.parseSqlDate(Util.hoje()) + 
                                     " WHERE ID_DIVIDA = " + id_divida + 
                                     " AND ID_PESSOA =" + id_pessoa;
                                    
            Statement smt = con.createStatement();
            smt.executeUpdate(sql_atualizacao);
          }

         // After the loop, every item of the plan for this person is cancelled and flagged as
         // installment-linked in one statement.
         String sql_atualizacao = " UPDATE DIVIDA_ITEM SET  CANCELADO_DIVIDA = 1 ," + 
                                  " PARCELADO = 1 ," +
                                  " OBS_CANCELAMENTO = 'REPARCELAMENTO' ," +
                                  " DT_CANCELAMENTO = "+ Util.parseSqlDate(Util.hoje()) + 
                                  " WHERE ID_PARCELAMENTO = " + id_parcelamento + 
                                  " AND ID_PESSOA =" + id_pessoa ;
        Statement smt = con.createStatement();
        
        smt.executeUpdate(sql_atualizacao);
                        
        } catch (Exception e) {
           e.printStackTrace();
           Util.mensagemErro(e.toString());
        }
        
        // Unpaid installments (DT_PAGAMENTO IS NULL) in installment order; each becomes one item
        // of the new debt. This and the queries below sit outside any try, so their SQLException
        // reaches the caller directly.
        String sql3 = " SELECT ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, PARCELA, DT_VENCIMENTO," +
                        "VL_TOTAL, VL_PAGO FROM DIVIDA_PARCELAMENTO_ITEM " +
                        " WHERE ID_PARCELAMENTO ="+ id_parcelamento + " AND ID_PESSOA=" + id_pessoa +       
                                " AND DT_PAGAMENTO IS NULL ORDER BY PARCELA";
                                
       ResultSet qry3 = null;
       qry3 = con.createStatement().executeQuery(sql3);
       
       // Counts the same unpaid installments as the query above; the count is written to the new
       // debt's QTD_PARCELAS at the end.
       String qtd = " SELECT COUNT (*) " +
                     " FROM(SELECT ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, PARCELA, DT_VENCIMENTO," +
                      "VL_TOTAL, VL_PAGO FROM DIVIDA_PARCELAMENTO_ITEM " +
                      " WHERE ID_PARCELAMENTO ="+ id_parcelamento +  " AND ID_PESSOA = " + id_pessoa + 
                      " AND DT_PAGAMENTO IS NULL  ORDER BY PARCELA) QTD ";

      ResultSet rs = con.createStatement().executeQuery(qtd);
      rs.next();
       int qtd_parcelas = rs.getInt(1) ;
       
     
       //Criando uma nova dívida ativa à partir do item do parcelamento.
       novo_id_divida = acesso.getPrimeiroValorInt(con, "select max(id_divida) from divida") + 1;

       // Exercise year is taken from today's date; if the first query returned no rows, inscricao
       // is null and id_cadastro and id_tipo stay 0. Only the inscription is bound as a parameter.
       String sql_insert = " INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_CADASTRO, ID_EXERCICIO, ID_TIPO, DT_DIVIDA,INSCRICAO ) " +
                          " VALUES (" + novo_id_divida + ", " + 
                                        id_pessoa + ", " +
                                        id_cadastro + ", " +
                                        Util.getAno(Util.parseBrStrToDate(Util.hoje())) + ", " +
                                        id_tipo + "," +
                                        Util.parseSqlDate(Util.hoje()) + ", " +
                                        "?)" ;
            PreparedStatement stm_insert = con.prepareStatement(sql_insert);
            stm_insert.setString(1, inscricao);
            stm_insert.executeUpdate();
             
        try {
          // Criando os itens da nova dívida a partir das parcelas em aberto
            while( qry3.next()){
           String sql_where = "and DI.ID_PARCELAMENTO_ITEM = "+qry3.getString("ID_PARCELAMENTO_ITEM");       
            
           // Recalculates one installment by appending a filter on its ID_PARCELAMENTO_ITEM; this
           // uses a separate connection from acesso.novaConexao(), not the transaction connection.
           double[] valor_corrigido = pelvimex.calculo.Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);

             double valor_principal = qry3.getDouble("VL_TOTAL");
             double valor_correcao = valor_corrigido[0];
             double valor_multa = valor_corrigido[1];
             double valor_juros = valor_corrigido[2];
             // Amount still owed is the recalculated total minus what was already paid, e.g.
             // 150.00 corrected total and 50.00 paid gives 100.00.
             double valor_total = valor_corrigido[3] - qry3.getDouble("VL_PAGO");

             // Item ids come from the database sequence rather than MAX+1, so consecutive items
             // get distinct ids even before commit.
             int id_divida_item = acesso.getPrimeiroValorInt(con, "select nextval('divida_item_id_divida_item_seq'::regclass)");

                   // ID_REPARCELAMENTO ties each new item to the cancelled plan, and PARCELA and
                   // DT_VENCIMENTO are copied from the installment unchanged.
                   String sql_insert1 = " INSERT INTO DIVIDA_ITEM (ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL," +
                                        "VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, ID_DIVIDA_ITEM,ID_PESSOA,ID_REPARCELAMENTO) VALUES (" + 
                                         novo_id_divida + ", " + qry3.getInt("PARCELA")+ ", " + Util.quotarStr(qry3.getDate("DT_VENCIMENTO"))+","+
                                         valor_principal + ", " + valor_correcao + "," +valor_multa + ", " + valor_juros + ", " +
                                         valor_total + ", " + id_divida_item + ", " + id_pessoa + ", " + id_parcelamento +")";
                                                                                              
                    Statement stm_insert1 = con.createStatement();
                    stm_insert1.executeUpdate(sql_insert1);

                      // The petition from the last source row is copied onto every new item, but
                      // only when it is non-zero.
                      if(id_peticao != 0){
                           
                           String sql_atualizacao = " UPDATE DIVIDA_ITEM SET  ID_PETICAO = "+ id_peticao + 
                                                    " WHERE ID_DIVIDA_ITEM = " + id_divida_item;
                           Statement smt = con.createStatement();
                           smt.executeUpdate(sql_atualizacao); 
                       }
            }
            
           
            // Commits the new debt and its items before totalling; the header update below is
            // committed separately.
            con.commit();

            // Header total is the sum of the new items, e.g. items of 100.00 and 80.00 give
            // VL_TOTAL 180.00.
            String sql_total = "SELECT SUM(VL_TOTAL) FROM DIVIDA_ITEM WHERE ID_DIVIDA =" +novo_id_divida ;
            ResultSet rs_total = con.createStatement().executeQuery(sql_total);
            rs_total.next();
            
            String sql_atualizacao = " UPDATE DIVIDA SET  QTD_PARCELAS = "+ qtd_parcelas +
                                     ",  VL_TOTAL = " + rs_total.getDouble(1) +
                                     " WHERE ID_DIVIDA = " + novo_id_divida;
            

            Statement smt = con.createStatement();
            smt.executeUpdate(sql_atualizacao);   
            
            con.commit();
            con.close();           
        }catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
            throw new SQLException(e.toString(), e);
        }
    }
            
    
  //  Método para realizar o cancelamento do parcelamento.
    public void cancelamento() throws SQLException {     
        if (permiteCancelar()) {
            if (Util.confirmado("Confirma o cancelamento ?")) {
                
                // If this throws, the method exits here, leaving the plan and its installments
                // unmarked while the first-stage changes may already be in the database.
                gerandoCancelamento();
                   
                // The free-text reason is bound as a parameter; the date and ids are concatenated.
                String sql = " UPDATE DIVIDA_PARCELAMENTO SET  CANCELADO_PARCELAMENTO = 1 ,  " +
                             " DT_CANCELAMENTO = " + Util.parseSqlDate(Util.hoje()) + ", " +
                             " MOTIVO_CANC = ?" +
                             " WHERE ID_PARCELAMENTO = " + id_parcelamento + 
                             " AND ID_PESSOA =" + id_pessoa ; 
                             
                try {
                    // Uses the connection from acesso.getConexao(), not the transaction connection
                    // of gerandoCancelamento, and commits each of the two updates on its own.
                    PreparedStatement qry = acesso.getConexao().prepareStatement(sql);
                    qry.setString(1, txtMotivoCanc.getText());
                    qry.executeUpdate();
                    acesso.getConexao().commit();
                    qry.close();
                    
                    // Stamps every installment of the plan, paid or not, with the cancellation
                    // date and the same reason.
                    String sql_1 = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET  DT_CANCELAMENTO = " +
                                    Util.parseSqlDate(Util.hoje())+ ", " +
                                    " MOTIVO_CANCELAMENTO = ?" +
                                     " WHERE ID_PARCELAMENTO = " + id_parcelamento + 
                                     " AND ID_PESSOA =" + id_pessoa ; 
                    
                    PreparedStatement  qry_1 =  acesso.getConexao().prepareStatement(sql_1);
                    qry_1.setString(1, txtMotivoCanc.getText());
                    qry_1.executeUpdate();
                    acesso.getConexao().commit();
                    qry_1.close();
                 
                    // On success the text is cleared, cancelado is set and the dialog closes; on
                    // error the dialog stays open and cancelado remains false.
                    txtMotivoCanc.setText("");
                    cancelado = true;
                    Util.mensagemInformacao("Parcelamento cancelado !");                    
                    fechar();
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.mensagemErro(e.toString());
                }
            }
           
        }
    }
    
    /**
     * Shared exit path for Confirm success, the Cancel button and the window close; it closes the
     * acesso.getConexao() connection before disposing, and exceptions are only printed.
     */
    private void fechar() {
        try {
            acesso.getConexao().close();
            remove(this);
            this.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jScrollPane1 = new JScrollPane();
        txtMotivoCanc = new JTextArea();
        jLabel2 = new JLabel();
        jSeparator1 = new JSeparator();

        // Besides disposing, the listener routes a window close through fechar, so that connection
        // is closed on every exit path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));

        jButton1.setBackground(new Color(250, 250, 250));
        jButton1.setFont(new Font("Dialog", 0, 11));
        jButton1.setText("Confirmar");
        // Confirm runs the whole cancellation flow through jButton1ActionPerformed.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setText("Cancelar");
        // Cancel closes without touching the database.
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        txtMotivoCanc.setColumns(20);
        txtMotivoCanc.setRows(5);
        jScrollPane1.setViewportView(txtMotivoCanc);

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Motivo do cancelamento:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addContainerGap(258, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 4, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jButton1))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pack();
    }

    /**
     * Exceptions escaping cancelamento are only printed here; the user has already seen an error
     * message from the inner handlers.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        try {
            cancelamento();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void formWindowClosing(WindowEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTextArea txtMotivoCanc;

}
