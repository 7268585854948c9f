/*
 * Modal Swing dialog that collects a cancellation reason and a free-text description, then cancels
 * one or more installment plans passed in as a comma-separated id string. The constructor builds
 * the form and loads the reason list from DIVIDA_MOTIVO. The Confirm button runs cancelamento,
 * which checks input through permiteCancelar and asks for confirmation. For each plan id it then
 * updates installment, plan, debt and debt-item rows, copies the debt items into a cancellation
 * table, records paid principal and recalculates each linked debt. All statements use the
 * connection held by acesso, which is committed after each plan, rolled back when an exception
 * escapes the loop, and closed by fechar on success, on the Cancel button and when the window is
 * closing.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import pelvimex.calculo.CalculoCidade;
import pelvimex.calculo.CarregarCalculoCidade;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Parent frame and modality come from the caller; closing this dialog closes the connection inside
 * acesso, so the caller cannot run statements on it afterwards.
 */
public class ParcelamentoMotivoCancelamento extends javax.swing.JDialog {

    /**
     * Supplies the JDBC connection for every query here; this dialog commits, rolls back and
     * closes that connection.
     */
    private final Acesso acesso;
    /**
     * Comma-separated list of plan ids such as "12, 15"; null makes permiteCancelar refuse to go
     * on.
     */
    private String id_parcelamento = null;
    /**
     * Set true right after each plan's commit, so it stays true even if a later plan in the same
     * list fails.
     */
    public boolean cancelado = false;
    public int id_pessoa;
    /**
     * Progress window for the current run; it is null until the first confirmed run, which is why
     * the error path checks it before disposing.
     */
    private DlgProgresso progress;

    /**
     * initComponents must run before preencherMotivos, because the latter fills the combo box that
     * initComponents creates; the placeholder model set there is cleared and replaced.
     */
    public ParcelamentoMotivoCancelamento(java.awt.Frame parent, boolean modal, Acesso acesso, String id_parcelamento) {
        super(parent, modal);
        this.acesso = acesso;
        this.id_parcelamento = id_parcelamento;
        this.id_pessoa = id_pessoa;
   
        initComponents();

        setLocationRelativeTo(null);
    
        preencherMotivos();

    }

   
    /**
     * Fills the reason combo with one Valor per DIVIDA_MOTIVO row of TIPO 1, holding the numeric
     * id as value and the description as alias. Any failure is swallowed and leaves the combo
     * empty or partly filled; an empty combo has no selection, which permiteCancelar then rejects.
     */
    private void preencherMotivos() {
        txtMotivo.removeAllItems();
        String sql = "SELECT ID_MOTIVO, DESCRICAO FROM DIVIDA_MOTIVO WHERE TIPO=1";
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setValor(rs.getInt(1));
                v.setAlias(rs.getString(2));
                txtMotivo.addItem(v);
            }
            // Closing the statement reached through the result set releases the Statement created
            // inline above, which has no other reference.
            rs.getStatement().close();
            rs.close();
        } catch (Exception ex) {
        }
    }
    
    /**
     * Gate for cancelamento that shows a warning and returns false at the first rule that fails: a
     * plan id list must exist, a reason must be selected, and the description must have at least
     * 10 characters.
     */
    private boolean permiteCancelar() {
 
        if (id_parcelamento == null) {
            Util.mensagemAlerta("Parcelamento não encontrado para o cancelamento");
            return false;
        }
        // Adding the first item to an empty combo selects it, so index -1 here means the reason
        // list came back empty.
        if (txtMotivo.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Escolha um motivo para o cancelamento");
            return false;
        }
        // Length counts every character, spaces included, so a 9-character text is refused and
        // focus moves to the text area.
        if (txtMotivoCanc.getText().length() < 10) {
            Util.mensagemAlerta("Descrição detalhada muito pequena!");
            txtMotivoCanc.requestFocus();
            return false;
        }
        return true;
    }
    
    
    /**
     * Cancels each plan listed in id_parcelamento after the user confirms. The dialog closes only
     * if every plan finishes; otherwise the error is shown and the dialog stays open.
     */
    public void cancelamento() { 
        // Nothing runs, not even the confirmation prompt, unless every input rule passes.
        if(permiteCancelar()){
            try {
                if (Util.confirmado("Confirma o cancelamento ?")) {
                    // When this is called from the Confirm button handler it runs on the event
                    // thread, so paint is called directly to draw the progress window before the
                    // long loop blocks repainting.
                    progress = new DlgProgresso(this);
                    progress.getLabel().setText("Cancelando Parcelamentos. Aguarde...");
                    progress.setMinProgress(0);
                    progress.setVisible(true);
                    progress.paint(progress.getGraphics());
                    // Splitting "12, 15" gives two entries and a maximum progress of 2; each is
                    // trimmed before parsing, and a non-numeric entry throws
                    // NumberFormatException, which reaches the outer catch and rolls back that
                    // plan's uncommitted work.
                    String[] parcelamento = id_parcelamento.split(",");
                    
                    progress.setMaxProgress(parcelamento.length);
                    for(String parc: parcelamento){
                        long n_parc = Long.parseLong(parc.trim());
                        // The bar advances before the plan is processed, so it counts the plan in
                        // progress rather than the plans already finished.
                        progress.setProgress(progress.getProgress()+1);
                        boolean divida_duplic = false;
                        // A new calculator is loaded for each plan and used at the end of this
                        // loop body to recalculate every debt linked to the plan.
                        CalculoCidade calculo = new CarregarCalculoCidade().carregarCalculo();

                        // Counts, per debt of this plan, the links with no DT_TERMINO whose plan
                        // is not in status 2; the flag it sets lives only for this iteration.
                        String sql_div = "SELECT DISTINCT COUNT(ID_DIVIDA) AS QTD FROM DIVIDA_DIVIDA_PARCELAMENTO\n" +
                                                "WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO DDP \n" +
                                                "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO WHERE DP.STATUS <> 2\n" +
                                                "AND DDP.ID_PARCELAMENTO = "+n_parc+") AND DT_TERMINO IS NULL\n" +
                                                "GROUP BY ID_DIVIDA";
                        try {
                            PreparedStatement ps = acesso.getConexao().prepareStatement(sql_div);
                            ResultSet rs_div = ps.executeQuery();
                            rs_div.next();
                            if (rs_div.next() && rs_div.getInt("QTD")>1) {
                                divida_duplic = true;
                            }
                            rs_div.getStatement().close();
                            rs_div.close();
                        } catch (Exception ex) {
                            // Errors here are only shown; the loop goes on with the updates below.
                            Util.mensagemErro(ex.toString());
                        }



                        // Only installments still in status 0 move to status 2; installments in
                        // any other status keep it.
                        String sql = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET\n"
                                + " STATUS = ?\n"
                                + " WHERE ID_PARCELAMENTO = "+n_parc+" AND STATUS=0";
                        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
                        ps.setInt(1, 2);
                        ps.executeUpdate();
                        ps.close();

                        // The plan row gets today's date, the typed description, status 2 and the
                        // id of the selected reason.
                        sql = "UPDATE DIVIDA_PARCELAMENTO SET\n"
                                + " DT_CANCELAMENTO=?,\n"
                                + " MOTIVO_CANC=?,\n"
                                + " STATUS = ?,\n"
                                + " ID_MOTIVO_CANC = ?\n"
                                + " WHERE ID_PARCELAMENTO ="+n_parc;
                        ps = acesso.getConexao().prepareStatement(sql);
                        ps.setDate(1, new Date(new java.util.Date().getTime()));
                        ps.setString(2, txtMotivoCanc.getText());
                        ps.setInt(3, 2);
                        // The cast relies on the combo holding the Valor items with integer values
                        // added by preencherMotivos; the String placeholders from initComponents
                        // are gone by then.
                        ps.setInt(4, (Integer) ((Valor) txtMotivo.getSelectedItem()).getValor());
                        ps.executeUpdate();
                        ps.close();

                        // Reads each debt item tied to this plan through
                        // DIVIDA_DIVIDA_ITEM_PARCELAMENTO, with its amounts and one installment id
                        // of the plan picked by the LIMIT 1 subquery, so that they can be copied
                        // into the cancellation table.
                        String sql1 = " SELECT D.INSCRICAO, DI.ID_DIVIDA_ITEM, DI.ID_DIVIDA,  D.ID_TIPO, DI.VL_PAGO," +
                                        " DI.VL_PRINCIPAL,  DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL," +
                                        " (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM  WHERE ID_PARCELAMENTO = "+n_parc+" LIMIT 1) AS ID_PARCELAMENTO_ITEM " +
                                        " FROM DIVIDA_ITEM DI " +
                                        " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DI.ID_DIVIDA " +
                                        " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA=D.ID_DIVIDA " +
                                        " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM " +
                                        " WHERE DDP.ID_PARCELAMENTO = "+n_parc+" ORDER BY DI.ID_DIVIDA ";
                        try {
                            ResultSet rs_canc = acesso.getConexao().createStatement().executeQuery(sql1);
                            while (rs_canc.next()) {
                                // Each row gets its own id from idCancelamento, read as the
                                // table's current maximum plus one just before this insert, so ids
                                // rise by one per inserted row.
                                String sql2 = " INSERT INTO DIVIDA_PARCELAMENTO_CANCELADO (ID_PARCELAMENTO_CANCELADO, ID_DIVIDA,  ID_DIVIDA_ITEM, ID_PARCELAMENTO," +
                                                " VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO, ID_PARCELAMENTO_ITEM) VALUES (" +
                                                idCancelamento() + ", " + rs_canc.getLong("ID_DIVIDA") + ", " + rs_canc.getLong("ID_DIVIDA_ITEM") + ", " +
                                                n_parc + ", " + rs_canc.getDouble("VL_PRINCIPAL") + ", " + rs_canc.getDouble("VL_CORRECAO") + ", " +
                                                rs_canc.getDouble("VL_MULTA") + ", " + rs_canc.getDouble("VL_JUROS") + ", " + rs_canc.getDouble("VL_TOTAL") + ", " +
                                                rs_canc.getDouble("VL_PAGO") + ", " + rs_canc.getInt("ID_PARCELAMENTO_ITEM") + ")";

                                // A failed insert is reported and the loop moves to the next row;
                                // it does not reach the outer rollback.
                                try {
                                    ps = acesso.prepareStatement(sql2);
                                    ps.executeUpdate();
                                    ps.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Util.mensagemErro(ex.toString());
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Util.mensagemErro(ex.toString());
                        }
                        
                        // logica de devolucao do parcelamento cancelado 
                        if(Global.cidade.equals("FRANCA") ){
                        double vl_pago_princ = 0;
                        double vl_dv_princ = 0;
                        
                        // Two statements in one string: clear VL_PRINCIPAL_PAGO on the plan's
                        // items still marked as parcelled, then set status 0 on the plan's linked
                        // debts that are still marked as parcelled.
                        String sql_pg = "UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_PAGO =0\n" +
                            " WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = "+n_parc+")\n" +
                            " AND PARCELADO = 1 ;\n" +
                            " UPDATE DIVIDA SET STATUS = 0 \n" +
                            " WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO \n" +
                            " WHERE ID_PARCELAMENTO ="+n_parc+") AND PARCELADO = 1;";

                            ps = acesso.getConexao().prepareStatement(sql_pg);
                            ps.executeUpdate();
                            ps.close();

                            
                            // The ordem 1 row sums the principal of paid installments
                            // (DT_PAGAMENTO set) across every plan that shares debts and items
                            // with this one. The ordem 2 row sums the principal of this plan's
                            // items still marked as parcelled. ORDER BY ordem puts the paid total
                            // first.
                            sql_pg = "SELECT SUM(VL_PRINCIPAL), '1' as ordem\n" +
                                    " FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO in (select id_parcelamento from divida_divida_item_parcelamento where id_divida  in (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = "+n_parc+") and id_divida_item in \n" +
                                    "(select id_divida_item from divida_divida_item_parcelamento where id_parcelamento = "+n_parc+"\n" +
                                    ")) AND DT_PAGAMENTO IS NOT NULL\n" +
                                    " UNION\n" +
                                    " SELECT SUM(VL_PRINCIPAL), '2' as ordem\n" +
                                    " FROM DIVIDA_ITEM WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = "+n_parc+") AND PARCELADO =  1 \n" +
                                    " ORDER BY ordem";
                            try{
                                ps = acesso.getConexao().prepareStatement(sql_pg);
                                ResultSet rs_pg = ps.executeQuery();
                                while(rs_pg.next()){
                                    // The first row is read as the paid total and any later row as
                                    // the item total.
                                    if(rs_pg.isFirst()){
                                        vl_pago_princ = rs_pg.getDouble(1);
                                    }else{
                                        vl_dv_princ = rs_pg.getDouble(1);
                                    }
                                }
                                
                                // The paid/total ratio is written into the SQL as text and scales
                                // each item's own principal: with 300 paid and 1200 total the
                                // ratio is 0.25, so an item with principal 400 gains 100 of paid
                                // principal and goes back to status 0. The debts are set to status
                                // 0 again as well.
                                sql_pg = "UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_PAGO = VL_PRINCIPAL_PAGO + (VL_PRINCIPAL * "+vl_pago_princ/vl_dv_princ+"),\n" +
                                            " STATUS = 0\n" +
                                            " WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = "+n_parc+")\n" +
                                            " AND PARCELADO = 1 ;\n" +
                                            " UPDATE DIVIDA SET STATUS = 0 \n" +
                                            " WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO \n" +
                                            " WHERE ID_PARCELAMENTO ="+n_parc+") AND PARCELADO = 1;";

                                ps = acesso.getConexao().prepareStatement(sql_pg);
                                ps.executeUpdate();
                                ps.close();

                                // Recomputes VL_PAGO from its four paid parts so that it includes
                                // the redistributed principal.
                                sql_pg = "UPDATE DIVIDA_ITEM SET VL_PAGO = VL_PRINCIPAL_PAGO + VL_CORRECAO_PAGO + VL_JUROS_PAGO + VL_MULTA_PAGO\n" +
                                " WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = "+n_parc+")\n" +
                                " AND PARCELADO = 1";
                                ps = acesso.getConexao().prepareStatement(sql_pg);
                                ps.executeUpdate();
                                ps.close();
                            }catch(Exception ex){
                                ex.printStackTrace();
                                // Failures in this branch are shown with the plan id and do not
                                // stop the steps that follow.
                                Util.mensagemErro(ex.toString()+"id_parcelamento: "+n_parc);
                            }
                        }
                        //fim da logica de devolucao do parcelamento cancelado
                        
                        
                        String sql_parc = "UPDATE DIVIDA SET PARCELADO = 0 WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO \n" +
                                                " WHERE ID_PARCELAMENTO ="+n_parc+") AND STATUS = 0";
                        ps = acesso.prepareStatement(sql_parc);
                        ps.executeUpdate();

                        // Same for the items, limited to items in status 0 that are still flagged
                        // as parcelled.
                        String sql_parc_item = "UPDATE DIVIDA_ITEM SET PARCELADO = 0 WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO \n" +
                                                        " WHERE ID_PARCELAMENTO ="+n_parc+") AND STATUS = 0 AND PARCELADO = 1";
                        ps = acesso.prepareStatement(sql_parc_item);
                        ps.executeUpdate();
                        ps.close();



                        // Selects items with paid principal whose debts still have an open link to
                        // this plan, along with the plan's date. This must run before DT_TERMINO
                        // is set below, since that step would exclude every row.
                        sql = "SELECT DI.ID_DIVIDA_ITEM, DI.VL_PRINCIPAL_PAGO, (SELECT DT_PARCELAMENTO FROM DIVIDA_PARCELAMENTO DP WHERE DP.ID_PARCELAMENTO="+n_parc+")\n" +
                                " FROM DIVIDA_ITEM DI WHERE DI.VL_PRINCIPAL_PAGO>0 AND DI.ID_DIVIDA IN (SELECT DDP.ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO \n" +
                                " DDP WHERE DT_TERMINO IS NULL AND ID_PARCELAMENTO ="+n_parc+")";
                        ps = acesso.getConexao().prepareStatement(sql);
                        ResultSet rs = ps.executeQuery();
                        while (rs.next()) {
                            // Each row becomes one DIVIDA_ITEM_PAGO record; the statement is
                            // prepared per row, and its id parameter is bound last, after the next
                            // id has been read.
                            sql = "INSERT INTO DIVIDA_ITEM_PAGO (ID, ID_DIVIDA_ITEM, VL_PRINCIPAL_PAGO, DT_PARCELAMENTO) VALUES (?, ?, ?, ?)";

                            PreparedStatement ps2 = acesso.getConexao().prepareStatement(sql);
                            ps2.setInt(2, rs.getInt(1));
                            ps2.setDouble(3, rs.getDouble(2));
                            ps2.setDate(4, rs.getDate(3));

                            // The next id is read again for every row, so consecutive inserts in
                            // this loop get consecutive ids.
                            String sql2 = "SELECT MAX(ID) + 1 FROM DIVIDA_ITEM_PAGO";
                            PreparedStatement ps3 = acesso.getConexao().prepareStatement(sql2);
                            ResultSet rs3 = ps3.executeQuery();
                            int id = 1;
                            if (rs3.next()) {
                                id = rs3.getInt(1);
                            }
                            ps3.close();
                            ps2.setInt(1, id);
                            ps2.executeUpdate();
                            ps2.close();
                        }
                        rs.getStatement().close();
                        rs.close();

                       

                        // Closes every debt link of this plan with today's date; after this, the
                        // open-link filters used above no longer match this plan.
                        sql = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO SET\n"
                                + " DT_TERMINO=?\n"
                                + " WHERE ID_PARCELAMENTO ="+n_parc;
                        ps = acesso.getConexao().prepareStatement(sql);
                        ps.setDate(1, new Date(new java.util.Date().getTime()));
                        ps.executeUpdate();
                        ps.close();

                        // Every debt linked to the plan, closed links included, is recalculated on
                        // the same connection, so the recalculation is committed together with
                        // this plan's updates.
                        sql = "SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO \n"
                                + " WHERE ID_PARCELAMENTO ="+n_parc;
                        rs = acesso.getConexao().createStatement().executeQuery(sql);
                        while (rs.next()) {
                            calculo.calcularDivida(acesso.getConexao(), rs.getInt(1), true, false);
                        }
                        rs.getStatement().close();
                        rs.close();

                        // Commit happens once per plan, so plans earlier in the list stay
                        // cancelled even if a later one fails and is rolled back.
                        acesso.getConexao().commit();
                        cancelado = true;

                        System.out.println("Parcelamento Cancelado: "+n_parc);
                    }
                    // Reached only when every plan in the list went through; after the success
                    // message, fechar closes the connection and the dialog.
                    progress.dispose();
                    Util.mensagemInformacao("Parcelamento(s) cancelado(s) com sucesso !");
                    this.fechar();
                    
                }
            } catch (Exception ex) {
                // Any exception that escapes the loop rolls back the current plan's uncommitted
                // statements, hides the progress window if one was created and shows the error.
                ex.printStackTrace();
                try {
                    acesso.getConexao().rollback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (progress != null) {
                    progress.dispose();
                }
                Util.mensagemErro(ex.toString());
            }
        }
    
    }

    
    /**
     * Closes the shared connection before disposing, so no further statements can run on it;
     * errors are only printed.
     */
    private void fechar(){
        try {
            acesso.getConexao().close();
            remove(this);
            dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the next id for DIVIDA_PARCELAMENTO_CANCELADO as the current maximum plus one. On an
     * empty table MAX is SQL NULL, which getLong reads as 0 and gives 1; on any error it also
     * falls back to 1.
     */
    private Long idCancelamento() {
        String sql = " SELECT MAX(ID_PARCELAMENTO_CANCELADO) FROM DIVIDA_PARCELAMENTO_CANCELADO ";
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            rs.next();
            return rs.getLong(1) + 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (long) 1;
    }

    /**
     * Builds the form: two buttons, the reason combo, and the description text area in a scroll
     * pane, laid out with GroupLayout on a white panel.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtMotivoCanc = new javax.swing.JTextArea();
        jLabel2 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel11 = new javax.swing.JLabel();
        txtMotivo = new javax.swing.JComboBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Closing the window goes through formWindowClosing, so the connection is closed the same
        // way as with the Cancel button.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        jButton1.setBackground(new java.awt.Color(250, 250, 250));
        jButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton1.setText("Confirmar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setText("Cancelar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        txtMotivoCanc.setColumns(20);
        txtMotivoCanc.setRows(5);
        jScrollPane1.setViewportView(txtMotivoCanc);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Descrição Detalhada");

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel11.setText("Motivo:");

        txtMotivo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Placeholder items only; preencherMotivos clears them right after construction.
        txtMotivo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{" ", "Parcelado", "À vista", "Parc + Entrada", " ", " "}));

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel11)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtMotivo, 0, 345, Short.MAX_VALUE)))
                        .addContainerGap())
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                        .addGap(276, 276, 276))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
                        .addContainerGap())))
            .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(txtMotivo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton2)
                    .addComponent(jButton1))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * The Confirm button runs the whole cancellation on the event thread.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.cancelamento();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        this.fechar();
    }

    /**
     * The Cancel button closes without changing any data, since nothing is written before the user
     * confirms.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        this.fechar();
    }
  
    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JComboBox txtMotivo;
    private javax.swing.JTextArea txtMotivoCanc;
    // End of variables declaration
}
