/*
 * Swing window of database maintenance actions, one button per action, all working on the
 * connection from the Acesso given to the constructor. Three buttons hand off to a new Principal,
 * one hands off to BaixaDivida and two open dialogs. The other three run SQL here: rebuilding the
 * value split of parcelamentos, merging duplicate PESSOA rows, and recomputing the IPTU
 * single-payment discount. The parcelamento and merge actions commit on success and send failures
 * to desfazer, which rolls back and shows the message; the merge repoints references through the
 * ajustar methods and only then calls excluirPessoa, committing once per duplicate group.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import comum.divida.baixa.BaixaDivida;

import java.awt.HeadlessException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class CorrecoesEndereco extends javax.swing.JFrame {    
    /**
     * Source of the database connection for every action, and the access passed on to Principal
     * and the dialogs; set once in the constructor.
     */
    private Acesso acesso;
    /**
     * Holds one duplicate group read by jButton5ActionPerformed: the lowest ID_PESSOA of the
     * group, which is the row kept, together with the shared NOME and CPF_CNPJ used to find and
     * delete the other rows.
     */
    public class Pessoa {
        private int id_pessoa;
        private String nome;
        private String cpf_cnpj;

        public Pessoa(int id_pessoa, String nome, String cpf_cnpj) {
            this.id_pessoa = id_pessoa;
            this.nome = nome;
            this.cpf_cnpj = cpf_cnpj;
        }

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }
    }
    
    /**
     * Builds and sizes the components, keeps acesso for the handlers and centers the frame; it
     * does not make the frame visible.
     */
    public CorrecoesEndereco(Acesso acesso) {
        initComponents();
        
        this.acesso = acesso;
        
        // The frame is not showing yet, so placing it relative to itself centers it on the screen;
        // pack in initComponents has already set the size this centering uses.
        setLocationRelativeTo(this);
    }

    /**
     * Creates the buttons, wires each one to its handler and lays them out in a single column
     * under the red warning label, then packs the frame to its preferred size.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton9 = new javax.swing.JButton();

        // Closing disposes this window without ending the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jButton2.setText("Script Correcao Endereços ISS");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton1.setText("Script Correcao Endereços");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton3.setText("Script Delete");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jLabel1.setForeground(new java.awt.Color(255, 0, 0));
        jLabel1.setText("Atenção: Area exclusiva dos analistas da Sistemas Exemplo");

        jButton4.setText("Ajuste Valores Parcelamento");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setText("Ajuste Cadastro Pessoa");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jButton6.setText("Correção valor de desconto IPTU");
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        jButton7.setText("Correção abatimento valor princ. DIVIDA");
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        jButton8.setText("Registrar Novamente");
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });

        jButton9.setText("Alterar chave pix");
        jButton9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Buttons one to eight sit in a non-resizable parallel group and stretch to
        // Short.MAX_VALUE, so they all take the width of the widest; button nine keeps a fixed
        // preferred width of 288.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton9, javax.swing.GroupLayout.PREFERRED_SIZE, 288, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jButton8, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton7, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton6, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton5, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton4, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        // Vertical order is the label, then buttons one to nine; larger unrelated gaps set off the
        // label above and button nine below.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButton1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton6)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton7)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton8)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButton9)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        pack();
    }
    /**
     * Each of the three script handlers builds a new Principal from the same acesso and leaves all
     * the work to the named script method.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        Principal p = new Principal(acesso);
        p.scriptCorrecaoEndereçosISS();
    }
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        Principal p = new Principal(acesso);
        p.scriptCorrecaoEndereços();
    }
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        Principal p = new Principal(acesso);
        p.scriptDelete();
    }
    /**
     * Recomputes the split of each installment item of the chosen parcelamentos in six statements.
     * Statement one spreads each item's value net of acrescimo over principal, correcao, multa and
     * juros in proportion to the open debt with the anistia discounts applied; two puts any
     * remainder into principal; three splits each item across its dividas; four puts that split's
     * remainder on one divida; five sets vl_total from the four parts; six adds the discounts back
     * into correcao, multa and juros, so vl_total stays the net sum because it is set first.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {
        // The discount band is the divida_anistia_item whose parcela_inicial to parcela_final
        // range holds dp.qtd_parcelas; with no match the left join leaves the percentages null and
        // coalesce makes them 0. Each desc value is the discounted share scaled by p/(100-p), and
        // a 100 percent band divides by 1 instead of 0. Statement four takes, per item, the gap
        // between vl_total minus vl_acrescimo and the summed divida parts and adds it to the row
        // with the lowest id_divida.
        try {
            // Statement two adds any rounding remainder to principal: with vl_total 60.01,
            // vl_acrescimo 0 and parts summing to 60.00, principal grows by 0.01. Statement three
            // weights each divida by its share of the summed divida_item.vl_total within the item:
            // totals of 300 and 100 give proporcao 0.75 and 0.25, so an item principal of 80
            // becomes 60 and 20.
            Connection c = acesso.getConexao();
            // Cancelling returns null, which passes the check and turns each IN list into in
            // (null), so no row matches and the commit changes nothing. An empty entry also
            // passes, giving in (), which is not valid SQL, so desfazer runs.
            String id_parcelamento = JOptionPane.showInputDialog("Digite o id do parcelamento");
            // Only a list of numeric ids may be placed into the IN clauses
            if (id_parcelamento != null && !id_parcelamento.matches("[0-9,\\s]*")) {
                // Anything other than digits, commas and whitespace ends the action without a
                // message, before any statement runs, so there is nothing to roll back.
                return;
            }
            // Statement one example: open principal 100 (vl_principal minus vl_principal_pago),
            // correcao 20, multa 10, juros 10, discounts of 50, 100 and 0 percent, and a net item
            // value of 60. The weights are 100, 10, 0 and 10 over 120, giving principal 50,
            // correcao 5, multa 0 and juros 5. correcao_desc is 5 times 50/50 = 5, multa_desc and
            // juros_desc are 0, and vl_desconto is 5.
            String sql = "update divida_parcelamento_item dpi set vl_principal = t.vl_principal_novo,\n" +
"vl_correcao = t.vl_correcao_novo,\n" +
"vl_multa = t.vl_multa_novo,\n" +
"vl_juros = t.vl_juros_novo,\n" +
"vl_correcao_desc = t.vl_correcao_desc_novo,\n" +
"vl_multa_desc = t.vl_multa_desc_novo,\n" +
"vl_juros_desc = t.vl_juros_desc_novo,\n" +
"vl_desconto = t.vl_correcao_desc_novo + t.vl_multa_desc_novo + t.vl_juros_desc_novo from (\n" +
"select dpi.id_parcelamento_item, (t.vl_principal / (t.vl_principal \n" +
"+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n" +
"+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n" +
"+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_principal_novo,\n" +
"((t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0))) / (t.vl_principal \n" +
"+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n" +
"+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n" +
"+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_correcao_novo,\n" +
"((t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0))) / (t.vl_principal \n" +
"+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n" +
"+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n" +
"+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_multa_novo,\n" +
"((t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))) / (t.vl_principal \n" +
"+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n" +
"+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n" +
"+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_juros_novo,\n" +
"(((t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0))) / (t.vl_principal \n" +
"+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n" +
"+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n" +
"+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_correcao_porc, 0) / case when (100 - coalesce(dai.desc_correcao_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_correcao_porc, 0)) end vl_correcao_desc_novo,\n" +
"(((t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0))) / (t.vl_principal \n" +
"+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n" +
"+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n" +
"+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_multa_porc, 0) / case when (100 - coalesce(dai.desc_multa_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_multa_porc, 0)) end vl_multa_desc_novo,\n" +
"(((t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))) / (t.vl_principal \n" +
"+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n" +
"+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n" +
"+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_juros_porc, 0) / case when (100 - coalesce(dai.desc_juros_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_juros_porc, 0)) end vl_juros_desc_novo\n" +
"from divida_parcelamento_item dpi\n" +
"inner join divida_parcelamento dp on dp.id_parcelamento = dpi.id_parcelamento\n" +
"inner join divida_anistia da on da.id_anistia = dp.id_anistia\n" +
"left join divida_anistia_item dai on dai.id_anistia = da.id_anistia and dp.qtd_parcelas between dai.parcela_inicial and dai.parcela_final\n" +
"inner join (select ddip.id_parcelamento, sum(di.vl_principal - coalesce(di.vl_principal_pago, 0.0)) vl_principal, sum(di.vl_correcao) vl_correcao, sum(di.vl_multa) vl_multa, sum(di.vl_juros) vl_juros, \n" +
"sum(di.vl_principal - coalesce(di.vl_principal_pago, 0.0) + di.vl_correcao + di.vl_multa + di.vl_juros) vl_total\n" +
"from divida_item di\n" +
"inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n" +
"where ddip.id_parcelamento in (" + id_parcelamento + ") group by 1) t on t.id_parcelamento = dp.id_parcelamento) t\n" +
"where t.id_parcelamento_item = dpi.id_parcelamento_item;\n\n" +

"update divida_parcelamento_item set vl_principal = vl_principal + (vl_total - vl_principal - vl_correcao - vl_multa - vl_juros- vl_acrescimo)\n" +
"where id_parcelamento in (" + id_parcelamento + ");\n\n" +

"update divida_divida_parcelamento_item ddpi set vl_principal = t.vl_principal * t.proporcao,\n" +
"vl_correcao = t.vl_correcao * t.proporcao,\n" +
"vl_multa = t.vl_multa * t.proporcao,\n" +
"vl_juros = t.vl_juros * t.proporcao,\n" +
"vl_correcao_desc = t.vl_correcao_desc * t.proporcao,\n" +
"vl_multa_desc = t.vl_multa_desc * t.proporcao,\n" +
"vl_juros_desc = t.vl_juros_desc * t.proporcao from (\n" +
"select di.id_divida, ddpi.id_parcelamento_item, dpi.vl_principal, dpi.vl_correcao, dpi.vl_multa, dpi.vl_juros, dpi.vl_correcao_desc, dpi.vl_multa_desc, dpi.vl_juros_desc, sum(di.vl_total)/ \n" +
"(\n" +
"select sum(di2.vl_total) from divida_item di2\n" +
"inner join divida_divida_parcelamento_item ddpi2 on ddpi2.id_divida = di2.id_divida\n" +
"inner join divida_parcelamento_item dpi2 on dpi2.id_parcelamento_item = ddpi2.id_parcelamento_item\n" +
"inner join divida_divida_item_parcelamento ddip2 on ddip2.id_divida_item = di2.id_divida_item and ddip2.id_parcelamento = dpi2.id_parcelamento\n" +
"where dpi2.id_parcelamento_item = ddpi.id_parcelamento_item\n" +
") proporcao from divida_item di\n" +
"inner join divida_divida_parcelamento_item ddpi on ddpi.id_divida = di.id_divida\n" +
"inner join divida_parcelamento_item dpi on dpi.id_parcelamento_item = ddpi.id_parcelamento_item\n" +
"inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item and ddip.id_parcelamento = dpi.id_parcelamento\n" +
"where ddip.id_parcelamento in (" + id_parcelamento + ")\n" +
"group by 1, 2, 3, 4, 5, 6, 7, 8, 9\n" +
"order by 2, 1) t\n" +
"where t.id_parcelamento_item = ddpi.id_parcelamento_item and t.id_divida = ddpi.id_divida;\n\n" +

"update divida_divida_parcelamento_item ddpi set vl_principal = vl_principal + (t.soma_dividas - t.soma_itens) from (\n" +
"select dpi.id_parcelamento_item, dpi.vl_total - dpi.vl_acrescimo soma_dividas, min(ddpi.id_divida) id_divida, sum(ddpi.vl_principal+ddpi.vl_correcao+ddpi.vl_multa+ddpi.vl_juros) soma_itens\n" +
"from divida_divida_parcelamento_item ddpi\n" +
"inner join divida_parcelamento_item dpi on dpi.id_parcelamento_item = ddpi.id_parcelamento_item\n" +
"where dpi.id_parcelamento in (" + id_parcelamento + ")\n" +
"group by 1, 2) t\n" +
"where ddpi.id_parcelamento_item = t.id_parcelamento_item and ddpi.id_divida = t.id_divida;\n\n" +

"update divida_divida_parcelamento_item ddpi set vl_total = ddpi.vl_principal + ddpi.vl_correcao + ddpi.vl_multa + ddpi.vl_juros \n" +
"from divida_parcelamento_item dpi\n" +
"where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento +");\n\n" +

"update divida_divida_parcelamento_item ddpi set vl_correcao = ddpi.vl_correcao + ddpi.vl_correcao_desc, \n" +
"vl_multa = ddpi.vl_multa + ddpi.vl_multa_desc, \n" +
"vl_juros = ddpi.vl_juros + ddpi.vl_juros_desc \n" +
"from divida_parcelamento_item dpi\n" +
"where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento +");";
            // All statements go in one execute call and are committed together. If an SQL error or
            // a headless environment occurs, the changes are rolled back and the error is shown.
            c.createStatement().execute(sql);
            c.commit();
        } catch (HeadlessException | SQLException e) {
            desfazer(e);
        }
    }

    // Rolls back the script's changes and shows the error.
    private void desfazer(Exception e) {
        // The stack trace is logged before the rollback is tried, so it is kept even if the
        // rollback fails.
        Logger.getLogger(CorrecoesEndereco.class.getName()).log(Level.SEVERE, null, e);
        try {
            acesso.getConexao().rollback();
        } catch (SQLException ex) {
            // A failed rollback is only logged; the original error is still shown below.
            Logger.getLogger(CorrecoesEndereco.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Shows the original exception's message; for the merge this is the RuntimeException
        // wrapping the SQL error, whose message carries that error's text.
        JOptionPane.showMessageDialog(this, e.getMessage());
    }

    /**
     * Merges PESSOA rows that share both NOME and CPF_CNPJ into the one with the lowest ID_PESSOA.
     * For each group, every reference held by the other rows is repointed to the keeper, those
     * rows are deleted, and the group is committed before the next one starts. A failure rolls
     * back only the group in progress; groups already committed stay merged.
     */
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Connection c = acesso.getConexao();
            // CPF_CNPJ must be non-null and longer than one character, so rows with a blank or
            // one-character document are never merged. HAVING COUNT(*) > 1 keeps only real
            // duplicates, and the subquery picks the lowest ID_PESSOA as keeper. Example: ids 7,
            // 12 and 30 with the same name and document form one group kept as 7.
            String sql = "SELECT NOME, CPF_CNPJ, COUNT(*), (SELECT ID_PESSOA FROM PESSOA WHERE NOME = P.NOME AND CPF_CNPJ = P.CPF_CNPJ " +
"ORDER BY ID_PESSOA ASC LIMIT 1) AS ID_PESSOA \n" +
"FROM PESSOA P \n" +
"WHERE CPF_CNPJ IS NOT NULL AND CPF_CNPJ <> '' AND length(CPF_CNPJ) > 1 \n" +
"GROUP BY NOME, CPF_CNPJ \n" +
"HAVING COUNT(*) > 1 ORDER BY 1";
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                Pessoa pessoa = new Pessoa(rs.getInt("ID_PESSOA"), rs.getString("NOME"), rs.getString("CPF_CNPJ"));
                // Subquery text selecting the group's other ids, pasted into every ajustar
                // method's IN clause. For the example group it selects 12 and 30, so each update
                // sets the column to 7 where it held 12 or 30. Each statement evaluates it again,
                // and it keeps finding those rows until excluirPessoa deletes them.
                String alteracao = "SELECT ID_PESSOA FROM PESSOA WHERE NOME = " + Util.quotarStr(pessoa.getNome())
                        + " AND CPF_CNPJ = " + Util.quotarStr(pessoa.getCpf_cnpj())
                        + " AND ID_PESSOA <> " + pessoa.getId_pessoa();
                
                // All references must be moved before excluirPessoa runs, or the delete would
                // leave rows pointing to removed people. Each ajustar method stops the merge on
                // the first SQL error, and the group's changes are rolled back.
                ajustarPessoaEngenharia(c, pessoa.getId_pessoa(), alteracao);
                ajustarPessoaCemiterio(c, pessoa.getId_pessoa(), alteracao);
                ajustarPessoaIssqn(c, pessoa.getId_pessoa(), alteracao);
                ajustarPessoaReceitaDiversa(c, pessoa.getId_pessoa(), alteracao);
                ajustarPessoaDivida(c, pessoa.getId_pessoa(), alteracao);
                ajustarPessoaGlobal(c, pessoa.getId_pessoa(), alteracao);
                
                // Deletes the other rows by the same name, document and id test that alteracao
                // uses, so the deleted rows are the ones just repointed; for the example group it
                // removes 12 and 30.
                excluirPessoa(c, pessoa);
                
                // Committed per group, so a group's repointing and delete become permanent
                // together.
                c.commit();
            }
        } catch (Exception e) {
            // ajustar and excluirPessoa failures arrive wrapped in RuntimeException and are caught
            // here too; the loop stops at the first failing group.
            desfazer(e);
        }
    }

    /**
     * For each division, finds the current exercise's installment charge type with the largest
     * QTD_PARCELA and its single-installment type. Then, for each movimento of the division, it
     * resets the discounts and gives the single-payment items a discount equal to the installment
     * total minus the single-payment total. Each movimento is committed on its own.
     */
    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Visits every distinct ID_DIVISAO used by any charge type item of any exercise;
            // divisions with no matching types for Global.id_exercicio are skipped below.
            String sql_divisao= "SELECT ID_DIVISAO FROM IPTU_TIPO_COBRANCA_ITEM GROUP BY ID_DIVISAO";
            Connection c = acesso.getConexao();
            ResultSet rs_divisao = c.createStatement().executeQuery(sql_divisao);
            // Assigned from each division's installment type and read only inside the branch that
            // assigns it.
            int id_parcelado =0;
            while(rs_divisao.next() ){
                // QTD_PARCELA must equal the largest QTD_PARCELA among all of the exercise's
                // charge types, not just this division's, so a division whose plans are all
                // shorter gets no row and is skipped. Types with COBRANCA_AVULSA set to anything
                // but null or 0 are left out, and only the first row read is used.
                String sql_parcelado = "SELECT distinct T2.ID_TIPO_COBRANCA FROM IPTU_TIPO_COBRANCA T2 \n" +
                                        "INNER JOIN IPTU_TIPO_COBRANCA_ITEM TCI ON TCI.ID_TIPO_COBRANCA = T2.ID_TIPO_COBRANCA\n" +
                                        "WHERE T2.ID_EXERCICIO = "+ Global.id_exercicio +" AND TCI.ID_DIVISAO = " + rs_divisao.getString(1) +
                                        "\nAND (T2.COBRANCA_AVULSA IS NULL OR T2.COBRANCA_AVULSA = 0) AND T2.QTD_PARCELA = \n" +
                                        "(SELECT MAX(QTD_PARCELA) FROM IPTU_TIPO_COBRANCA WHERE ID_EXERCICIO = "+ Global.id_exercicio +")";
                ResultSet rs5 = c.createStatement().executeQuery(sql_parcelado);
                if(rs5.next()){
                   id_parcelado = rs5.getInt(1);
                    Integer id_parcelaUnica = 0;
                    // Single-installment type of the division for the exercise; ordering by
                    // ID_TIPO_COBRANCA makes the lowest id win when there are several. If there is
                    // none, the division is skipped.
                    String sql_parcelaUnica = "SELECT T2.ID_TIPO_COBRANCA,t2.descricao FROM IPTU_TIPO_COBRANCA T2 \n" +
                                              "INNER JOIN IPTU_TIPO_COBRANCA_ITEM TCI ON TCI.ID_TIPO_COBRANCA = T2.ID_TIPO_COBRANCA\n" +
                                              "WHERE TCI.ID_DIVISAO = " + rs_divisao.getString(1) + 
                                              "\nAND T2.ID_EXERCICIO = " + Global.id_exercicio + 
                                              " AND T2.QTD_PARCELA = 1 order by 1";
                    ResultSet rs6 = c.createStatement().executeQuery(sql_parcelaUnica);
                    if(rs6.next()){
                        id_parcelaUnica = rs6.getInt(1);
                        //Pega os movimentos da divisão no exercício atual
                        String sql_movimento = "SELECT DISTINCT MP.ID_MOVIMENTO FROM IPTU_MOVIMENTO_PARCELA MP\n" +
                                               "INNER JOIN IPTU_TIPO_COBRANCA TC ON TC.ID_TIPO_COBRANCA = MP.ID_TIPO_COBRANCA\n" +
                                               "INNER JOIN IPTU_TIPO_COBRANCA_ITEM TCI ON TCI.ID_TIPO_COBRANCA = TC.ID_TIPO_COBRANCA\n" +
                                               "WHERE TCI.ID_DIVISAO = " + rs_divisao.getString(1) + " AND TC.ID_EXERCICIO = " + Global.id_exercicio;
                        ResultSet rs7 = c.createStatement().executeQuery(sql_movimento);
                        while(rs7.next()) {
                            // Zeroing every parcel item discount of the movimento first makes the
                            // summed a.vl_desconto below read 0, so the difference depends only on
                            // vl_benfeitoria, and running the action again gives the same
                            // discounts.
                            String update_desconto = "update iptu_movimento_parcela_item mpi set vl_desconto = 0.0\n" +
                                                        "where id_movimento_parcela in \n" +
                                                        "(select mp.id_movimento_parcela from iptu_movimento_parcela mp \n" +
                                                        "where mp.id_movimento = " + rs7.getInt(1) + ")";
                            PreparedStatement ps1 = c.prepareStatement(update_desconto);
                            ps1.executeUpdate();
                            ps1.close();
                            // The subquery sums vl_benfeitoria over the movimento's parcels with
                            // vl_parcela above 0, installment type minus single type plus its
                            // discount, and drops the movimento when the difference is 0. The
                            // update adds the difference to every single-type item whose
                            // benfeitoria for the exercise has no parent and a description
                            // starting with PREDIAL or TERRITORIAL. Example: installment items
                            // summing 1200 and single items 1100 give a diferenca of 100, so each
                            // such item's vl_desconto goes from 0 to 100.
                            String sql_IpuItu = "update iptu_movimento_parcela_item pi set vl_desconto = pi.vl_desconto + t.diferenca from (\n" +
"select id_movimento, sum(case when b.id_tipo_cobranca = ? then a.vl_benfeitoria \n" +
"else 0.0 end) - sum(case when b.id_tipo_cobranca =? then a.vl_benfeitoria+a.vl_desconto else 0.0 end) diferenca \n" +
"from iptu_movimento_parcela_item a,  iptu_movimento_parcela b\n" +
"where id_exercicio =  ?\n" +
"and b.id_movimento = ?\n" +
"and a.id_movimento_parcela = b.id_movimento_parcela\n" +
"and b.vl_parcela > 0\n" +
"group by id_movimento\n" +
"having sum(case when b.id_tipo_cobranca =? then a.vl_benfeitoria else 0.0 end) - sum(case when b.id_tipo_cobranca =? \n" +
"then a.vl_benfeitoria+a.vl_desconto else 0.0 end) <> 0.0\n" +
") t ,iptu_movimento_parcela p\n" +
"where pi.id_movimento_parcela = p.id_movimento_parcela and  t.id_movimento = p.id_movimento \n" +
"and id_tipo_cobranca =? \n" +
"and pi.id_benfeitoria in (select id_benfeitoria from iptu_benfeitoria where id_exercicio = ? and descricao ~~ ANY ('{PREDIAL%,TERRITORIAL%}') and id_parente is null)";
                            try {
                                // Placeholders in order: installment type, single type, exercise,
                                // movimento, then installment and single again for HAVING, single
                                // type for the rows updated, and exercise for the benfeitoria
                                // filter.
                                PreparedStatement ps = c.prepareStatement(sql_IpuItu);
                                ps.setInt(1, id_parcelado);
                                ps.setInt(2, id_parcelaUnica);
                                ps.setInt(3, Global.id_exercicio);
                                ps.setInt(4, rs7.getInt(1));
                                ps.setInt(5, id_parcelado);
                                ps.setInt(6, id_parcelaUnica);
                                ps.setInt(7, id_parcelaUnica);
                                ps.setInt(8, Global.id_exercicio);
                                    
                                ps.executeUpdate();
                                ps.close();
                                // Commits this movimento's zeroing and its new discount together;
                                // movimentos already done stay committed if a later one fails.
                                c.commit();
                            } catch (SQLException ex) {
                                // Rethrown unchecked, so the outer SQLException catch does not
                                // take it and it ends the action.
                                throw new RuntimeException(ex.getMessage());
                            }
                         }

                    }
                }
            }
        }catch (SQLException ex) {
            // Errors from the division, type and movimento queries are logged and end the action
            // without a message to the user.
            Logger.getLogger(CorrecoesEndereco.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Passes the connection to BaixaDivida.ajustarDividaAbatimento; this handler itself neither
     * commits nor rolls back.
     */
    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {
        BaixaDivida.ajustarDividaAbatimento(acesso.getConexao());
    }

    /**
     * Each of the two dialog handlers opens a new dialog with the same acesso on every click and
     * leaves the work to it.
     */
    private void jButton8ActionPerformed(java.awt.event.ActionEvent evt) {
        DlgRegistrarNovamente dlg = new DlgRegistrarNovamente(acesso);
        dlg.setVisible(true);
    }

    private void jButton9ActionPerformed(java.awt.event.ActionEvent evt) {
        DlgAlterarChavePix dlg = new DlgAlterarChavePix(acesso);
        dlg.setVisible(true);
    }
    
    /**
     * Repoints to the keeper every reference that the DIVIDA tables hold to the group's other ids,
     * with one UPDATE per column, including both the current and the previous person of
     * DIVIDA_TRANSFERENCIA and ID_REQUERENTE of DIVIDA_PARCELAMENTO. An UPDATE that matches no
     * rows is not an error. The first failing statement stops the rest and is printed, then
     * rethrown as a RuntimeException so that jButton5ActionPerformed rolls the group back.
     */
    private void ajustarPessoaDivida(Connection c, int id_pessoa, String alteracao) {
        try {
            // id_pessoa is an int, so the SET value is always a plain number; alteracao supplies
            // the ids being replaced.
            String sql = "UPDATE DIVIDA_CREDITO_DEBITO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_ENDERECO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_RECIBO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_REQUERENTE SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_TRANSFERENCIA SET ID_PESSOA_ATUAL = " + id_pessoa + "\n WHERE ID_PESSOA_ATUAL IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_TRANSFERENCIA SET ID_PESSOA_ANTERIOR = " + id_pessoa + "\n WHERE ID_PESSOA_ANTERIOR IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_DIVIDA_ANISTIA_ITEM SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_DIVIDA_ITEM_PARCELAMENTO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_ITEM_PARCELAMENTO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_PARCELAMENTO_CANCELADO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_PARCELAMENTO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_PARCELAMENTO_PETICAO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_PARCELAMENTO_TAXA SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_PESSOA_EXECUCAO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA_PARCELAMENTO SET ID_REQUERENTE = " + id_pessoa + "\n WHERE ID_REQUERENTE IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE DIVIDA SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            System.out.println("DIVIDA - PESSOA: " + id_pessoa + " MESCLADO");
        } catch (Exception e) {
            System.out.println("ERRO: " + e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Repoints ENGENHARIA_OBRA rows from the group's other ids to the keeper, with the same print
     * and rethrow handling as the other ajustar methods.
     */
    private void ajustarPessoaEngenharia(Connection c, int id_pessoa, String alteracao) {
        try {
            String sql = "UPDATE ENGENHARIA_OBRA SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            System.out.println("ENGENHARIA - PESSOA: " + id_pessoa + " MESCLADO");
        } catch (Exception e) {
            System.out.println("ERRO: " + e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Repoints CEMITERIO_COBRANCA and CEMITERIO_PESSOA; the latter holds its person in
     * PESSOA_ID_PESSOA rather than in ID_PESSOA.
     */
    private void ajustarPessoaCemiterio(Connection c, int id_pessoa, String alteracao) {
        try {
            String sql = "UPDATE CEMITERIO_COBRANCA SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE CEMITERIO_PESSOA SET PESSOA_ID_PESSOA = " + id_pessoa + "\n WHERE PESSOA_ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            System.out.println("CEMITERIO - PESSOA: " + id_pessoa + " MESCLADO");
        } catch (Exception e) {
            System.out.println("ERRO: " + e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Repoints ISSQN_SOCIO and then ISSQN to the keeper, each column in its own UPDATE.
     */
    private void ajustarPessoaIssqn(Connection c, int id_pessoa, String alteracao) {
        try {
            String sql = "UPDATE ISSQN_SOCIO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE ISSQN SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            System.out.println("ISSQN - PESSOA: " + id_pessoa + " MESCLADO");
        } catch (Exception e) {
            System.out.println("ERRO: " + e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Repoints RECEITA_DIVERSA and RECEITA_DIVERSA_MOVIMENTO to the keeper.
     */
    private void ajustarPessoaReceitaDiversa(Connection c, int id_pessoa, String alteracao) {
        try {
            String sql = "UPDATE RECEITA_DIVERSA SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE RECEITA_DIVERSA_MOVIMENTO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            System.out.println("RECEITA DIVERSA - PESSOA: " + id_pessoa + " MESCLADO");
        } catch (Exception e) {
            System.out.println("ERRO: " + e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Repoints PROTOCOLO_INTERESSADO, HISTORICO_CERTIDAO and IPTU_RURAL, plus the two archived
     * person columns of IPTU_IMOVEL, each column in its own UPDATE.
     */
    private void ajustarPessoaGlobal(Connection c, int id_pessoa, String alteracao) {
        try {
            String sql = "UPDATE PROTOCOLO_INTERESSADO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE HISTORICO_CERTIDAO SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE IPTU_RURAL SET ID_PESSOA = " + id_pessoa + "\n WHERE ID_PESSOA IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE IPTU_IMOVEL SET ID_PROPRIETARIO_ARQUIVADO = " + id_pessoa + "\n WHERE ID_PROPRIETARIO_ARQUIVADO IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            sql = "UPDATE IPTU_IMOVEL SET ID_COMPROMISSARIO_ARQUIVADO = " + id_pessoa + "\n WHERE ID_COMPROMISSARIO_ARQUIVADO IN (" + alteracao + ")";
            c.createStatement().execute(sql);
            System.out.println("GLOBAL - PESSOA: " + id_pessoa + " MESCLADO");
        } catch (Exception e) {
            System.out.println("ERRO: " + e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Deletes by name and document while excluding the keeper's id, rather than by running
     * alteracao, and wraps any failure for the caller's rollback.
     */
    private void excluirPessoa(Connection c, Pessoa pessoa) {
        try {
            String sql = "DELETE FROM PESSOA WHERE ID_PESSOA <> " + pessoa.getId_pessoa() + "\n AND NOME = " + Util.quotarStr(pessoa.getNome())
                       + " AND CPF_CNPJ = " + Util.quotarStr(pessoa.getCpf_cnpj());
            c.createStatement().execute(sql);
            System.out.println("PESSOA: " + pessoa.getId_pessoa() + " FINALIZADO");
        } catch (Exception e) {
            System.out.println("ERRO: " + e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Components created and wired in initComponents.
     */
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JLabel jLabel1;
}
