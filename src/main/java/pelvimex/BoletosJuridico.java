/*
 * Builds a Swing panel that lists debtors whose debts have a cancellation date, lets the user
 * filter and sort that list, and opens a BoletosJuridicoCad form for a new or selected record.
 * Every search goes from buscar through preencherGrid, which runs the SQL text assembled by busca
 * and loads the rows and their key values into the table. Row indexes in the table match indexes
 * in chave_primaria_valor, which alterar and remover read to find the selected record. While a
 * form is open it takes the CENTER slot of this panel, and its callback puts the grid back and
 * reloads it.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.CallbackMatriz;
import componente.Util;

import comum.modelo.FrmPrincipal;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Laid out with BorderLayout: the search options sit in the WEST slot and the grid panel in
 * CENTER, a slot that inserir and alterar temporarily give to the form.
 */
public class BoletosJuridico extends javax.swing.JPanel {

    private javax.swing.JButton btnBuscar;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JScrollPane jScrollPane1;
    public javax.swing.JButton lblAlterar;
    public javax.swing.JButton lblSair;
    private javax.swing.JPanel pnlBarra;
    private org.jdesktop.swingx.JXTitledPanel pnlCentro;
    private org.jdesktop.swingx.JXTitledPanel pnlMenuPadrao;
    private javax.swing.JPanel pnlMenuPrincipal;
    private javax.swing.JPanel pnlOpcao;
    private javax.swing.JPanel pnlPrincipal;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtBuscar;
    /**
     * Both combos hold the labels from filtrar_nomes and ordenar_nomes, so a combo's selected
     * index also indexes filtrar_campos, filtrar_tipo or ordenar_campos.
     */
    private javax.swing.JComboBox txtFiltrar;
    private javax.swing.JComboBox txtOrdenar;

    /**
     * Builds the widget tree: pnlOpcao (WEST) holds the titled options panel, and pnlPrincipal
     * (CENTER) holds the titled grid panel with the button bar at SOUTH and the scrolled table at
     * CENTER.
     */
    private void initComponents() {

        pnlOpcao = new javax.swing.JPanel();
        pnlMenuPrincipal = new javax.swing.JPanel();
        pnlMenuPadrao = new org.jdesktop.swingx.JXTitledPanel();
        jLabel2 = new javax.swing.JLabel();
        txtFiltrar = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        txtBuscar = new javax.swing.JTextField();
        btnBuscar = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        txtOrdenar = new javax.swing.JComboBox();
        jPanel8 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        pnlPrincipal = new javax.swing.JPanel();
        pnlCentro = new org.jdesktop.swingx.JXTitledPanel();
        pnlBarra = new javax.swing.JPanel();
        lblAlterar = new javax.swing.JButton();
        lblSair = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();

        setLayout(new java.awt.BorderLayout());

        // The options column is pinned to 156 pixels wide at both minimum and maximum, so only its
        // height follows the window.
        pnlOpcao.setMaximumSize(new java.awt.Dimension(156, 32767));
        pnlOpcao.setMinimumSize(new java.awt.Dimension(156, 10));
        pnlOpcao.setPreferredSize(new java.awt.Dimension(161, 150));
        pnlOpcao.setLayout(new java.awt.BorderLayout());

        pnlMenuPrincipal.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));
        pnlMenuPrincipal.setOpaque(false);
        pnlMenuPrincipal.setLayout(new java.awt.BorderLayout());

        pnlMenuPadrao.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        pnlMenuPadrao.setTitle("Opções");
        pnlMenuPadrao.setTitlePainter(new org.jdesktop.swingx.painter.MattePainter(new java.awt.GradientPaint(0, 0, new java.awt.Color(0, 153, 204), 0, 1, new java.awt.Color(0, 51, 102)), true));

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Filtrar por:");

        txtFiltrar.setBackground(new java.awt.Color(250, 250, 250));
        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Busca:");

        txtBuscar.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBuscar.setPreferredSize(new java.awt.Dimension(69, 21));
        // Enter in the search field starts a search directly.
        txtBuscar.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscarKeyPressed(evt);
            }
        });

        btnBuscar.setBackground(new java.awt.Color(250, 250, 250));
        btnBuscar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/filter.png")));
        btnBuscar.setMnemonic('B');
        btnBuscar.setText("Buscar");
        btnBuscar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBuscarActionPerformed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Ordenar por:");

        txtOrdenar.setBackground(new java.awt.Color(250, 250, 250));
        txtOrdenar.setFont(new java.awt.Font("Dialog", 0, 11));
        // This listener fires both when the user picks an ordering and when items are added to the
        // combo, which is why the handler checks iniciando.
        txtOrdenar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtOrdenarActionPerformed(evt);
            }
        });

        jPanel8.setBackground(new java.awt.Color(230, 225, 216));

        jLabel5.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel5.setText(" Pesquisar");

        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel8Layout.createSequentialGroup().add(jLabel5).addContainerGap(95, Short.MAX_VALUE)));
        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

        org.jdesktop.layout.GroupLayout pnlMenuPadraoLayout =
                new org.jdesktop.layout.GroupLayout(pnlMenuPadrao.getContentContainer());
        pnlMenuPadrao.getContentContainer().setLayout(pnlMenuPadraoLayout);
        pnlMenuPadraoLayout.setHorizontalGroup(
                pnlMenuPadraoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                pnlMenuPadraoLayout.createSequentialGroup().addContainerGap().add(jLabel2).addContainerGap(84, Short.MAX_VALUE))
                .add(pnlMenuPadraoLayout.createSequentialGroup().addContainerGap().add(
                txtFiltrar, 0, 129, Short.MAX_VALUE).addContainerGap()).add(pnlMenuPadraoLayout.createSequentialGroup().addContainerGap().add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE).addContainerGap())
                .add(pnlMenuPadraoLayout.createSequentialGroup().addContainerGap().add(txtBuscar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE).addContainerGap())
                .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlMenuPadraoLayout.createSequentialGroup().addContainerGap(73, Short.MAX_VALUE).add(btnBuscar).addContainerGap())
                .add(pnlMenuPadraoLayout.createSequentialGroup().addContainerGap().add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE).add(10, 10, 10))
                .add(pnlMenuPadraoLayout.createSequentialGroup().addContainerGap().add(txtOrdenar, 0, 131, Short.MAX_VALUE).add(10, 10, 10)));
        pnlMenuPadraoLayout.setVerticalGroup(
                pnlMenuPadraoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlMenuPadraoLayout.createSequentialGroup().addContainerGap().add(jLabel4).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                txtOrdenar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(33, 33, 33).add(jPanel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel3).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnBuscar).addContainerGap(232, Short.MAX_VALUE)));

        pnlMenuPrincipal.add(pnlMenuPadrao, java.awt.BorderLayout.CENTER);

        pnlOpcao.add(pnlMenuPrincipal, java.awt.BorderLayout.CENTER);

        add(pnlOpcao, java.awt.BorderLayout.WEST);

        pnlPrincipal.setBackground(new java.awt.Color(255, 255, 255));
        pnlPrincipal.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));
        pnlPrincipal.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        pnlCentro.setFont(new java.awt.Font("Dialog", 0, 11));
        pnlCentro.setTitle("Parcelamento da Dívida Ativa");
        pnlCentro.setTitlePainter(new org.jdesktop.swingx.painter.MattePainter(new java.awt.GradientPaint(0, 0, new java.awt.Color(0, 153, 204), 0, 1, new java.awt.Color(0, 51, 102)), true));
        pnlCentro.setTitleFont(new java.awt.Font("Dialog", 1, 11));
        pnlCentro.getContentContainer().setLayout(new java.awt.BorderLayout());

        pnlBarra.setBackground(new java.awt.Color(255, 255, 255));
        pnlBarra.setPreferredSize(new java.awt.Dimension(100, 35));

        lblAlterar.setBackground(new java.awt.Color(250, 250, 250));
        lblAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/edit.png")));
        lblAlterar.setMnemonic('A');
        lblAlterar.setText("F4-Editar");
        lblAlterar.setToolTipText("Alterar o registro selecionado");
        lblAlterar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lblAlterarActionPerformed(evt);
            }
        });

        lblSair.setBackground(new java.awt.Color(250, 250, 250));
        lblSair.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSair.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/door_out.png")));
        lblSair.setMnemonic('F');
        lblSair.setText("Fechar");
        lblSair.setToolTipText("F12 para fechar o módulo");
        lblSair.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lblSairActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBarraLayout = new org.jdesktop.layout.GroupLayout(pnlBarra);
        pnlBarra.setLayout(pnlBarraLayout);
        pnlBarraLayout.setHorizontalGroup(
                pnlBarraLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlBarraLayout.createSequentialGroup().addContainerGap().add(
                lblAlterar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblSair).addContainerGap(463, Short.MAX_VALUE)));
        pnlBarraLayout.setVerticalGroup(
                pnlBarraLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlBarraLayout.createSequentialGroup().add(5, 5, 5).add(pnlBarraLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(
                lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblSair, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        pnlCentro.getContentContainer().add(pnlBarra, java.awt.BorderLayout.SOUTH);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(212, 208, 200)));

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Initial three-column model; getColumnClass reports the declared class so the Integer
        // column gets Swing's number renderer.
        tblPrincipal.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {},
                new String[]{"Contribuinte", "Cadastro", "Inscrição"
                }) {

            Class[] types = new Class[]{
                java.lang.String.class, java.lang.Integer.class, java.lang.String.class
            };


            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });
        // Only a double click opens the selected row for editing; single clicks just select.
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        pnlCentro.getContentContainer().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pnlPrincipal.add(pnlCentro, java.awt.BorderLayout.CENTER);

        add(pnlPrincipal, java.awt.BorderLayout.CENTER);

    }

    private void txtOrdenarActionPerformed(java.awt.event.ActionEvent evt) {
        if (!iniciando) {
            buscar();
        }
    }

    private void btnBuscarActionPerformed(java.awt.event.ActionEvent evt) {
        buscar();
    }

    private void lblAlterarActionPerformed(java.awt.event.ActionEvent evt) {
        alterar();
    }

    private void lblSairActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void txtBuscarKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
            buscar();
        }
    }

    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            alterar();
        }
    }
    // Evita buscas disparadas pelo combo de ordenação enquanto ele é preenchido
    private boolean iniciando = true;

    /**
     * initComponents must run first so that the combos and input maps exist before shortcuts are
     * bound and the combos are filled. iniciando is cleared only after the combos are filled.
     */
    public BoletosJuridico(FrmPrincipal principal, Acesso acesso) {
        initComponents();

        configurarAtalhos();

        this.acesso = acesso;
        this.principal = principal;

        if (acesso == null) {
            System.out.println("Sem conexao com o banco de dados.");
        }

        preencherCombosBox();

        iniciando = false;
    }

    /**
     * Per-cell callback handed to acesso.getMatriz; it returns each value as given, so cells show
     * the raw query values.
     */
    private class FormatarValores implements CallbackMatriz {

        public Object Callback(ResultSet query, int col, Object val) {
            Object out = val;


            return out;
        }
    }

    /**
     * Every search path (button, Enter key, ordering change) comes through here and reloads the
     * whole grid.
     */
    private void buscar() {
        preencherGrid();
    }
    /**
     * Table name used only to build the DELETE statement in remover.
     */
    private String tabela = "PESSOA";
    /**
     * Labels for the five visible grid columns, in the same order as the first five columns of
     * grid_sql.
     */
    private String[] grid_colunas = {"Contribuinte", "Inscrição", "Cadastro", "Tributo", "Execução"};
    /**
     * Selects six columns; the sixth, ID_PESSOA, is not shown in the grid. Joining DIVIDA_ITEM
     * yields one row per debt item, which DISTINCT collapses. The LEFT JOINs keep debts that have
     * no petition, leaving their protocol null. busca appends WHERE and ORDER BY text directly
     * after this string.
     */
    private String grid_sql = " SELECT DISTINCT P.NOME,D.INSCRICAO, D.ID_CADASTRO, DT.DESCRICAO, PE.EXECUCAO_PROTOCOLO, P.ID_PESSOA  FROM PESSOA P INNER JOIN DIVIDA D ON P.ID_PESSOA = D.ID_PESSOA  INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO  LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA  LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO ";

    private String[] grid_colunas_extras = {};
    /**
     * Column widths in pixels, one per entry of grid_colunas.
     */
    private int[] grid_colunas_tamanho = {350, 80, 80, 90, 100};
    private String[] filtrar_nomes = grid_colunas;
    /**
     * SQL type per filter field, used to choose between LIKE and = in busca. A value of -99, or a
     * missing entry, makes busca read the type from the last query's metadata instead.
     */
    private int[] filtrar_tipo = {Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
    private String[] filtrar_campos = {"P.NOME", "D.INSCRICAO", "D.ID_CADASTRO", "DT.DESCRICAO", "PE.EXECUCAO_PROTOCOLO"};
    private String[] ordenar_nomes = filtrar_nomes;
    private String[] ordenar_campos = filtrar_campos;
    /**
     * Key column names; remover pairs each with the value at the same index in a row's key array.
     */
    private String[] chave_primaria = {"ID_PESSOA"};
    private String[] inscricao = {"INSCRICAO"};
    private Acesso acesso;
    /**
     * Result of the latest search; busca reads its metadata only when filtrar_tipo does not give a
     * type.
     */
    private ResultSet qry;
    private FrmPrincipal principal;
    /**
     * Rebuilt by each preencherGrid call; element n is the String[] key of table row n.
     */
    private Vector chave_primaria_valor, inscricao_valor;

    /**
     * Key actions bound in configurarAtalhos; F3 inserts, F4 edits, F5 removes and F12 closes.
     */
    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            inserir();
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            alterar();
        }
    }

    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            remover();
        }
    }

    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }
    /**
     * Single instances of the key actions, created with the panel and registered once in the
     * action map.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    

    /**
     * Bindings use WHEN_IN_FOCUSED_WINDOW, so the keys work whenever any component in this window
     * has focus, not only this panel. Each key is mapped to a name in the input map and the name
     * to an action in the action map.
     */
    private void configurarAtalhos() {
        // F3
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getActionMap().put("F3", evF3);
        // F4
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getActionMap().put("F4", evF4);
        // F5
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getActionMap().put("F5", evF5);
        // F6
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getActionMap().put("F6", evF6);
        // F12
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getActionMap().put("F12", evF12);
        // ENTER
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        getActionMap().put("ENTER", evENTER);
        
    }

    /**
     * Requires a selected row and a "Sim" answer before deleting. It then builds the WHERE clause
     * from chave_primaria and the row's key values, and reloads the grid only if executarSQL
     * reports success.
     */
    private void remover() {
        if (tblPrincipal.getSelectedRow() != -1) {
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
                // The selected table row index is used directly to fetch the matching key array
                // from chave_primaria_valor.
                String val = "", chave[] = (String[]) chave_primaria_valor.get(tblPrincipal.getSelectedRow());
                for (int i = 0; i < chave_primaria.length; i++) {
                    if (val.equals("")) {
                        val = chave_primaria[i] + " = " + chave[i];
                    } else {
                        val += " AND " + chave_primaria[i] + " = " + chave[i];
                    }
                }
                // With the key {"42"} this yields DELETE FROM PESSOA WHERE ID_PESSOA = 42; a
                // two-column key would join its terms with AND.
                val = "DELETE FROM " + tabela + " WHERE " + val;
                System.out.println("SQL da exclusao: " + Util.quotarStr(val));
                // A false result keeps the grid unchanged and suggests dependent records as the
                // cause.
                if (!acesso.executarSQL(val)) {
                    JOptionPane.showMessageDialog(this, "Falha ao remover item. Verifique se há dependências.", "Erro", JOptionPane.ERROR_MESSAGE);
                } else {
                    preencherGrid();
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Returns sql followed by WHERE and the fixed grid condition. Because condicoesSqlGrid is
     * never empty here, the WHERE branch is the one taken.
     */
    private String prepararCondicoesSql(String sql) {
        String condicoes = condicoesSqlGrid();
        if (condicoes.length() > 0) {
            condicoes = sql + " WHERE " + condicoes;
        } else {
            condicoes = sql;
        }
        return condicoes;
    }

    /**
     * Opens a blank form (null key and inscription) in place of the grid. Its callback removes the
     * form, restores the grid and reloads it, so a new record appears without a manual search.
     */
    private void inserir() {

        final BoletosJuridicoCad jan = new BoletosJuridicoCad(acesso, null, null);
        jan.setCallback(new Callback() {

            @Override
            public void acao() {
                // add(jan) put the form into the CENTER slot, so the form must be removed and
                // exibirGrid(true) must put pnlPrincipal back into that slot.
                BoletosJuridico.this.remove(jan);
                exibirGrid(true);
                preencherGrid();
            }
        });

        // The grid is hidden rather than removed; add(jan) with no constraint places the form at
        // BorderLayout CENTER.
        pnlPrincipal.setVisible(false);
        add(jan);
        jan.setVisible(true);

    }

    /**
     * Like inserir, but it passes the selected row's key to the form and also hides the options
     * column while editing. The callback shows that column again.
     */
    private void alterar() {
        if (tblPrincipal.getSelectedRow() != -1) {
            String chave[] = (String[]) chave_primaria_valor.get(tblPrincipal.getSelectedRow());
            final BoletosJuridicoCad jan;
            // The inscription (table column 1) is passed only when the filter combo shows
            // "Inscrição"; otherwise the form gets null.
            if(txtFiltrar.getSelectedItem()=="Inscrição"){
                jan = new BoletosJuridicoCad(acesso, chave, tblPrincipal.getValueAt(tblPrincipal.getSelectedRow(), 1).toString());
            }else{
                jan = new BoletosJuridicoCad(acesso, chave, null);
            }
            jan.setCallback(new Callback() {

                @Override
                public void acao() {
                    BoletosJuridico.this.remove(jan);
                    exibirGrid(true);
                    preencherGrid();
                    // After the reload, focus goes to the table unless the selection is row 0 or
                    // the table is empty; in those cases it goes to the search field.
                    if (tblPrincipal.getSelectedRow() != 0 && tblPrincipal.getRowCount() != 0) {
                        tblPrincipal.requestFocus();
                    } else {
                        txtBuscar.requestFocus();
                    }
                    pnlOpcao.setVisible(true);
                }
            });
            pnlPrincipal.setVisible(false);
            pnlOpcao.setVisible(false);
            add(jan);
            jan.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Re-adding pnlPrincipal at CENTER takes that slot back from a form, because BorderLayout
     * keeps only the last component added there.
     */
    public void exibirGrid(boolean exibir) {
        pnlPrincipal.setVisible(exibir);
        if (exibir) {
            add(pnlPrincipal, java.awt.BorderLayout.CENTER);
        }
        pnlPrincipal.setVisible(exibir);
    }

    /**
     * Adding the first item to each empty combo selects it and fires the combo's action listener,
     * so both combos start on index 0. This is why the constructor holds iniciando true until the
     * combos are filled.
     */
    private void preencherCombosBox() {

        for (int i = 0; i < filtrar_campos.length; i++) {
            txtFiltrar.addItem(filtrar_nomes[i]);
        }

        for (int i = 0; i < ordenar_campos.length; i++) {
            txtOrdenar.addItem(ordenar_nomes[i]);
        }
    }

    /**
     * Runs the query from busca, has getMatriz return the cell data and fill chave_primaria_valor
     * with one key per row, then clears and refills the table, sets widths and alignment, and
     * warns when nothing matched. SQL errors are rethrown unchecked.
     */
    private void preencherGrid() {
        try {

            qry = acesso.getQuery(busca());
            ResultSetMetaData mtd = qry.getMetaData();

            Vector dados;
            chave_primaria_valor = new Vector();

            // Reads grid_colunas.length (5) display columns per row, no extra columns, and the
            // chave_primaria columns as the row key.
            dados = acesso.getMatriz(qry, grid_colunas.length, new FormatarValores(), grid_colunas_extras.length, chave_primaria, chave_primaria_valor);

            // Clearing first keeps rows from an earlier search out of the new result.
            Util.limparGrid(tblPrincipal);
            Util.preencherGrid(tblPrincipal, grid_colunas, grid_colunas_extras, dados);
            Util.ajustarTamanhoColunas(grid_colunas_tamanho, tblPrincipal);

            // Alignment follows the SQL types in the query metadata, not the table model's column
            // classes.
            alinharColunas(tblPrincipal, grid_colunas.length, mtd);

            // The table is filled before this check, so an empty search still clears the previous
            // rows before the alert.
            if (tblPrincipal.getRowCount() == 0) {
                Util.mensagemAlerta("Contribuinte não foi localizado!");
            }


        } catch (java.sql.SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets the alignment of each of the first nColunas columns from its JDBC type. Metadata
     * columns are 1-based, hence i + 1. A failure on one column is printed and the loop moves on.
     */
    private void alinharColunas(JTable tabela, int nColunas, ResultSetMetaData metadata) {
        for (int i = 0; i < nColunas; i++) {
            try {
                int alin;
                // NUMERIC, DECIMAL, DOUBLE, FLOAT and INTEGER align right; every other type, text
                // included, aligns left.
                switch (metadata.getColumnType(i + 1)) {
                    case Types.NUMERIC:
                        alin = DefaultTableCellRenderer.RIGHT;
                        break;
                    case Types.DECIMAL:
                        alin = DefaultTableCellRenderer.RIGHT;
                        break;
                    case Types.DOUBLE:
                        alin = DefaultTableCellRenderer.RIGHT;
                        break;
                    case Types.FLOAT:
                        alin = DefaultTableCellRenderer.RIGHT;
                        break;
                    case Types.INTEGER:
                        alin = DefaultTableCellRenderer.RIGHT;
                        break;
                    default:
                        alin = DefaultTableCellRenderer.LEFT;
                }
                Util.ajustarColuna(i, alin, tabela);
            } catch (SQLException er1) {
                System.out.println("Falha ao alinhar coluna " + i + "." + er1);
            }
        }
    }

    /**
     * Fixed condition applied to every search: only debts with a cancellation date are listed.
     */
    private String condicoesSqlGrid() {
        return " D.DT_CANCELAMENTO IS NOT NULL";
    }

    /**
     * Builds the search SQL in order: the base SELECT, the fixed WHERE, an optional filter on the
     * chosen field, then ORDER BY with a 100-row limit. On any exception it reports the error and
     * returns null.
     */
    private String busca() {
        String out;
        // The search text is upper-cased before it is compared or matched.
        Object valor = txtBuscar.getText().toUpperCase();
        int idx;
        out = grid_sql;

        // Passing an empty string returns just the fixed WHERE clause, which is then appended to
        // the base SELECT.
        String condicoes_primarias = prepararCondicoesSql("");
        out += condicoes_primarias;
        String cSelecionado = "";
        int tipo = -1;

        try {
            if ((idx = txtFiltrar.getSelectedIndex()) != -1) {
                cSelecionado = filtrar_campos[txtFiltrar.getSelectedIndex()];
                tipo = -1;

                // idx is the selected filter index; a type found in filtrar_tipo is preferred over
                // the query metadata.
                if (filtrar_tipo.length > idx && filtrar_tipo[idx] != -99) {
                    tipo = filtrar_tipo[idx];
                } else {
                    // Looks up the column type in the result of the previous search, by the filter
                    // field's name.
                    tipo = qry.getMetaData().getColumnType(qry.findColumn(cSelecionado));
                }
                if (!valor.equals("")) {
                    // The fixed condition makes condicoes_primarias non-empty, so the filter is
                    // joined with AND.
                    if (condicoes_primarias.length() == 0) {
                        out += " WHERE ";
                    } else {
                        out += " AND ";
                    }
                    String fim = "";
                    String condicao;
                    // Text fields are matched with LIKE and a trailing %, except the "Inscrição"
                    // filter, which needs an exact match. Other types such as INTEGER always use
                    // =.
                    if (tipo == Types.CHAR || tipo == Types.VARCHAR) {
                        if (txtFiltrar.getSelectedItem() == "Inscrição") {
                            condicao = " = ";
                        } else {
                            condicao = " LIKE ";
                            fim = "%";
                        }
                    } else {
                        condicao = " = ";
                    }
                    // Filter "Contribuinte" and text "silva" give P.NOME LIKE plus
                    // formatarValor(VARCHAR, "SILVA%"). Filter "Cadastro" and text "15" give
                    // D.ID_CADASTRO = plus formatarValor(INTEGER, "15").
                    out += cSelecionado + condicao + Util.formatarValor(tipo, valor + fim);
                }
            }

            if (txtOrdenar.getSelectedIndex() != -1) {
                // Once the combos are filled there is always a selection here, so results are
                // always ordered, for example ORDER BY P.NOME limit 100.
                out += " ORDER BY " + ordenar_campos[txtOrdenar.getSelectedIndex()]+" limit 100";
            }

            System.out.println("SQL da busca: '" + out + "'");

            return out;
        } catch (Exception e) {
            Util.erro("Erro ao gerar busca.", e);
            return null;
        }

    }

    /**
     * Detaches this panel from its container and, when a main frame was given, asks it to show its
     * default body.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Rebuilds the CENTER hierarchy (table scroll pane into pnlCentro, pnlCentro into
     * pnlPrincipal, pnlPrincipal into this panel) and makes the grid visible.
     */
    public void exibirPanel() {
        pnlCentro.getContentContainer().add(jScrollPane1, BorderLayout.CENTER);
        pnlPrincipal.add(pnlCentro, BorderLayout.CENTER);
        add(pnlPrincipal, BorderLayout.CENTER);
        pnlPrincipal.setVisible(true);
    }
}
