/*
 * Builds a panel where the user picks an órgão and an exercício, both read from the database.
 * preencherCombos fills the two combo boxes from EXERCICIO and CONTABIL_ORGAO, then restores the
 * last choices stored in the login's Propriedades. salvarPropriedades writes the current choices
 * back under the same keys and saves them. getExercicio and getOrgao unwrap the selected Valor
 * items, so callers get plain values. Until preencherCombos has run with an open connection, both
 * combos are empty and both getters return null.
 */
package pelvimex;

import componente.Propriedades;
import componente.Util;

import eddydata.modelo.Login2;
import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CorpoLogin extends JPanel {
    /**
     * Supplies the shared Propriedades that selecionarCombos reads from and salvarPropriedades
     * writes to.
     */
    private Login2 login; 
    
    public CorpoLogin(Login2 login) {
        this.login = login;
        initComponents();
    }
    
    /**
     * Must run after both combos are filled, because selecting an item needs that item to be
     * present.
     */
    private void selecionarCombos() {
        // colocar as propriedades na tela
        Propriedades p = login.getPropriedades();

        ModeloCadastro.selecionarItemCombo(txtExercicio, Util.extrairStr(p.getProperty("ultimo_exercicio")));
        
        int mes;        
        ModeloCadastro.selecionarItemCombo(txtOrgao, Util.extrairStr(p.getProperty("ultimo_orgao")));
        
        // A stored month of 3 gives 2. A missing property makes Integer.parseInt throw
        // NumberFormatException, the same as a non-numeric one, so either case gives -1.
        try {
            mes = Integer.parseInt(p.getProperty("ultimo_mes")) - 1;
        } catch (NumberFormatException ex) {
            mes = -1;
        }
        
        // The handler ignores its event argument, so passing null is accepted here.
        txtOrgaoActionPerformed(null);
    }

    public void preencherCombos(Connection transacao) {
        // Clearing first keeps a second call from appending duplicate rows.
        txtExercicio.removeAllItems();  
        txtOrgao.removeAllItems();
        try {
            String sql = "select ID_EXERCICIO from EXERCICIO order by 1 desc";
            // Years are listed newest first because of order by 1 desc.
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString(1));
                // The item shows the year as text but carries it as an int, and getExercicio
                // returns that int.
                v.setValor(rs.getInt(1));
                this.txtExercicio.addItem(v);
            }
            // The Statement was never kept in a variable, so it is reached through the ResultSet.
            // Closing it also closes the ResultSet under JDBC rules.
            rs.getStatement().close();
            
            sql = "select ID_ORGAO, NOME from CONTABIL_ORGAO order by 1";
            rs =transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                // The label is the órgão code passed through the ##.##.## mask, followed by the
                // name. The value stays the raw unmasked code, which getOrgao returns and
                // salvarPropriedades stores.
                v.setAlias(Util.mascarar("##.##.##", rs.getString(1)) + 
                        " - " + rs.getString(2));
                v.setValor(rs.getString(1));
                this.txtOrgao.addItem(v);
            }
            rs.getStatement().close();
        } catch(SQLException ex) {
            // The SQLException is wrapped as unchecked, so the caller sees a RuntimeException and
            // the saved choices are not restored.
            throw new RuntimeException (ex);
        }
        selecionarCombos();
    }
    
    public Object getExercicio() {
        if (txtExercicio.getSelectedItem() == null) {
            return null;
        } else {
            // The cast holds only because preencherCombos adds nothing but Valor items.
            return ((Valor)this.txtExercicio.getSelectedItem()).getValor();
        }
    }
    
    public Object getOrgao() {
        if (txtOrgao.getSelectedItem() == null) {
            return null;
        } else {
            return ((Valor)this.txtOrgao.getSelectedItem()).getValor();
        }
    }
    
    public void salvarPropriedades() {
        Propriedades p = login.getPropriedades();
        // Uses the same keys that selecionarCombos reads, so the choice saved here is the one
        // selected on the next fill.
        p.setProperty("ultimo_exercicio", 
                Util.extrairStr(getExercicio()));
        p.setProperty("ultimo_orgao", 
                Util.extrairStr(getOrgao()));
        try {
            p.salvar();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
  private void initComponents() {
        lblOrgao = new javax.swing.JLabel();
        txtOrgao = new JComboBox<Object>();
        lblExercicio = new javax.swing.JLabel();
        txtExercicio = new JComboBox<Object>();

        // With opaque set to false, the white background is not painted and the parent shows
        // through.
        setBackground(new java.awt.Color(255, 255, 255));
        setOpaque(false);

        // Font style 0 is Font.PLAIN, and 1 on the combos is Font.BOLD.
        lblOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lblOrgao.setText("Órgão:");

        txtOrgao.setBackground(new java.awt.Color(250, 250, 250));
        txtOrgao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtOrgao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtOrgaoActionPerformed(evt);
            }
        });

        lblExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        lblExercicio.setText("Exercício:");

        txtExercicio.setBackground(new java.awt.Color(250, 250, 250));
        txtExercicio.setFont(new java.awt.Font("Dialog", 1, 11));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblExercicio)
                            .add(lblOrgao))
                        .add(54, 54, 54))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtExercicio, 0, 177, Short.MAX_VALUE)
                            .add(txtOrgao, 0, 177, Short.MAX_VALUE))
                        .addContainerGap()))
                )
        );
        // Stacks the órgão label and combo above the exercício label and combo, with the combos
        // held at their preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblOrgao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblExercicio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void txtOrgaoActionPerformed(ActionEvent evt) {
        getOrgao();
    }
    private javax.swing.JLabel lblOrgao;
    private JComboBox<Object> txtOrgao;
    private javax.swing.JLabel lblExercicio;
    private JComboBox<Object> txtExercicio; 
    
}
