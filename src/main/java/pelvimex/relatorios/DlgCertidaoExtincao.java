/*
 * Modal dialog that takes a debtor and a certificate number and passes them to RptCertidaoExtincao
 * for display. The debtor is picked through DlgBuscaPessoaDivida, whose callback writes the
 * debtor's name into txtBusca and the person and debt ids into fields. ok() later turns those ids
 * into an SQL filter fragment for the report. The Acesso given to the second constructor supplies
 * both the search connection and the report, so it has to be set before any search or print. The
 * buttons and the eventoF5, eventoF6 and eventoF9 methods lead to the same fechar(), ok() and
 * search code.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

import eddydata.sql.Valor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgCertidaoExtincao extends HotkeyDialog
{

    /**
     * Set by the search callback, and reset to 0 by a search that finds nobody and after the
     * Visualizar button prints.
     */
    private int id_pessoa;
    /**
     * Debt id from the same search result as id_pessoa. The shown code always sets and clears the
     * two together, and ok() appends both to the report filter.
     */
    private int id_divida;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtBusca;
    /**
     * Search-type selector. Its model holds only "Devedor", and ok() adds the id conditions only
     * when that item is selected.
     */
    private JComboBox txtBuscarPor;
    private JTextField txtCertidao;

    /**
     * Assigned as the last step of the second constructor. eventoF9 takes its connection for the
     * search dialog and ok() passes it to the report; the first constructor never sets it.
     */
    Acesso acesso;
    /**
     * Opened in the constructor from acesso.novaTransacao() and used only by preencherTributo();
     * the constructor closes it once preencherTributo() returns.
     */
    private Connection transacao;

    /**
     * Builds the three regions of the content pane: a header with title and icon at the top, the
     * Visualizar and Fechar buttons at the bottom, and the search panel in the centre. It wires
     * each control's listener to the handler methods below. pack() at the end sizes the window
     * from the preferred sizes set here, so it has to stay after every layout call.
     */
    private void initComponents()
    {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        lblBuscar = new componente.EddyLinkLabel();
        txtBusca = new componente.EddyFormattedTextField();
        txtCertidao = new JTextField();
        jLabel4 = new javax.swing.JLabel();
        

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Moves focus to the search field each time the dialog is shown, so the user can type a
        // name or press Enter straight away.
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RELATÓRIO DE CERTIDÃO DE EXTINÇÃO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator2.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                        jPanel1Layout.createSequentialGroup().addContainerGap().add(
                                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(
                                        LayoutStyle.RELATED, 32, Short.MAX_VALUE).add(jLabel6).addContainerGap()).add(jSeparator2, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(
                        jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)));

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                        jPanel4Layout.createSequentialGroup().addContainerGap(155, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE));

        // Gives both buttons the same width, and the VERTICAL link below does the same for height,
        // so they stay equal whichever label is longer.
        jPanel4Layout.linkSize(new java.awt.Component[]
                {
                    btnCancelar, btnImprimir
                }, GroupLayout.HORIZONTAL);

        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
                                jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir)).addContainerGap()));

        jPanel4Layout.linkSize(new java.awt.Component[]
                {
                    btnCancelar, btnImprimir
                }, GroupLayout.VERTICAL);

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBuscarPor.setModel(new DefaultComboBoxModel(new String[]
                {
                    "Devedor"
                }));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                txtBuscarPorActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                lblBuscarKeyPressed(evt);
            }
        });

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtBuscaKeyPressed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel4.setText("Nº Certidão:");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(
                        jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false).add(jLabel3).add(txtBuscarPor, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(
                                jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup().add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(jPanel5Layout.createSequentialGroup().add(
                                                jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(txtCertidao, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)).add(0, 146, Short.MAX_VALUE))).addContainerGap()));
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(
                        jPanel5Layout.createParallelGroup(GroupLayout.TRAILING).add(jLabel3).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(
                                jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(
                                        jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(txtCertidao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel4)).addContainerGap()));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(39, Short.MAX_VALUE)));

        

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)
    {// GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }// GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Checks that both the debtor text and the certificate number are non-blank before printing.
     * If either check fails, it shows an alert and returns without touching the fields or the ids.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt)
    {// GEN-FIRST:event_btnImprimirActionPerformed
    	// trim() makes a field holding only spaces count as empty, the same as a blank one.
    	if (txtBusca.getText().trim().length() < 1) {
    		Util.mensagemAlerta("Informe o contribuinte!");
    		return;    	
    	}
    	if (txtCertidao.getText().trim().length() < 1) {
    		Util.mensagemAlerta("Informe o número da certidão!");
    		return;    	
    	}
        // Fields are cleared after the report is built, so the next print needs a new search.
        // id_pessoa and id_divida are reset as well.
        ok();
        txtBusca.setText("");
        txtCertidao.setText("");
        id_pessoa = 0;
        id_divida = 0;
    }// GEN-LAST:event_btnImprimirActionPerformed

    private void formComponentShown(java.awt.event.ComponentEvent evt)
    {// GEN-FIRST:event_formComponentShown
        txtBusca.requestFocus();
    }// GEN-LAST:event_formComponentShown

    /**
     * Only Enter starts a search; any other key just types into the field.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt)
    {// GEN-FIRST:event_txtBuscaKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            eventoF9();
        }
    }// GEN-LAST:event_txtBuscaKeyPressed

    /**
     * Any key pressed while the link label has focus starts a search, not only Enter or F9.
     */
    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt)
    {// GEN-FIRST:event_lblBuscarKeyPressed
        eventoF9();
    }// GEN-LAST:event_lblBuscarKeyPressed

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt)
    {// GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }// GEN-LAST:event_lblBuscarMouseClicked

    private void txtBuscarPorActionPerformed(ActionEvent evt)
    {// GEN-FIRST:event_txtBuscarPorActionPerformed
      
    }// GEN-LAST:event_txtBuscarPorActionPerformed

    /**
     * Closes the dialog the same way as the Fechar button, through fechar().
     */
    protected void eventoF5()
    {
        this.fechar();
    }

    /**
     * Runs the same two checks as the Visualizar button, but reports failures with Util.erro and a
     * title instead of an alert, then calls ok(). Unlike the button, it leaves txtBusca,
     * txtCertidao and both ids as they are, so running it again prints the same debtor and
     * certificate.
     */
    protected void eventoF6()
    {
    	if (txtBusca.getText().trim().length() < 1)
        {
            Util.erro("Contribuinte Inexistente", "Informe o contribuinte");
            return;
        }
    	
    	if (txtCertidao.getText().trim().length() < 1)
        {
            Util.erro("Certidão Inexistente", "Informe o número da certidão");
            return;
        }
        ok();
    }

    /**
     * Creates a fresh DlgBuscaPessoaDivida on acesso's connection on every call. The search is
     * restricted by the fixed SQL condition passed as the third argument, and a callback writes
     * the chosen person back into this dialog. Since only that callback sets the ids, a print
     * always uses whatever the latest callback stored.
     */
    protected void eventoF9()
    {

        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback()
        {
            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p)
            {
                
                // A null result means nothing was picked, so the name and the ids are cleared.
                if (p != null)
                {
                    txtBusca.setText(p.getNome());
                    id_pessoa = p.getId_pessoa();
                    id_divida = p.getId_divida();
                }
                else
                {
                    txtBusca.setText("");
                    id_pessoa = 0;
                    id_divida = 0;
                }
            }
        }, "D.STATUS = 3 AND DP.ID_PETICAO IS NOT NULL", "Busca de Devedores");
        
        
        // Sem texto digitado abre a janela de busca; caso contrário busca direto pelo texto
        String inscricao =  Util.desmascarar(".", txtBusca.getText());
        // The branch depends on what Util.desmascarar returns, not on the raw field text, and
        // buscar receives that returned value with 0 as its second argument.
        if (inscricao.length() == 0 )
        {
            dlg.setVisible(true);
        }
        else
        {
            dlg.buscar(inscricao, 0);
        }
    }
    

    /**
     * Only calls the superclass constructor. initComponents, centralizar and the acesso assignment
     * happen only in the other constructor, so none of them run here.
     */
    public DlgCertidaoExtincao(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        
    }

    /**
     * Always modal. Builds the UI and centres it, opens a transaction just long enough for
     * preencherTributo(), then stores acesso.
     */
    public DlgCertidaoExtincao(java.awt.Frame parent, Acesso acesso)
    {
        super(parent, true);
        
        initComponents();
        this.centralizar();
        transacao = acesso.novaTransacao();
        preencherTributo();
        // Any exception from close() is discarded, so construction still reaches the acesso
        // assignment.
        try
        {
            transacao.close();
        }
        catch (Exception ex)
        {
        }
        // Set after the transaction work. Nothing earlier reads this.acesso, because
        // preencherTributo() works only through transacao.
        this.acesso = acesso;
        
    }

    /**
     * dispose() releases the window. With DISPOSE_ON_CLOSE set in initComponents, closing from the
     * title bar ends the same way.
     */
    private void fechar()
    {
        this.dispose();
    }

    /**
     * Reads ID_TIPO and DESCRICAO from DIVIDA_TIPO over transacao, building a Valor per row with
     * the description as alias and the id as value. Any exception, including one from a null or
     * closed connection, is discarded, so the constructor always continues.
     */
    private void preencherTributo()
    {
        try
        {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO";
            ResultSet qry = transacao.createStatement().executeQuery(sql);

            while (qry.next())
            {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Builds a string of AND conditions for the report's query. Both callers reject a blank
     * txtBusca first, and the combo holds only "Devedor", so from them the two id conditions are
     * always appended. Example: after a search that returned person 12 and debt 34, the fragment
     * is " AND D.ID_PESSOA = 12 AND D.ID_DIVIDA = 34". With a blank txtBusca the string stays
     * empty.
     */
    private void ok()
    {
        StringBuilder pesquisa = new StringBuilder();
        if (txtBusca.getText().trim().length() > 0 && txtBuscarPor.getSelectedItem().equals("Devedor"))
        {
            // The ids are the values from the latest search callback, or 0 if none has run since
            // the last reset. In that case the fragment reads " AND D.ID_PESSOA = 0 AND
            // D.ID_DIVIDA = 0".
            pesquisa.append(" AND D.ID_PESSOA = ").append(this.id_pessoa);
            pesquisa.append(" AND D.ID_DIVIDA = ").append(this.id_divida);
        }
        
        // Passes null as the third argument and the untrimmed txtCertidao text as the certificate
        // number. exibirRelatorio() then shows the report built from these values.
        RptCertidaoExtincao rpt = new RptCertidaoExtincao(this, acesso, null, pesquisa.toString(), txtCertidao.getText());
        rpt.exibirRelatorio();
    }

}
