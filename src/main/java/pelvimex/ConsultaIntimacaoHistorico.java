/*
 * Shows a window that lists records from solicita_intimacao_ciencia (act code, process number,
 * availability date and grace-period end date) and hands the row picked by double-click back to a
 * DetalheIntimacao. The constructor builds the widgets and then the table, but loads no rows; a
 * caller must call buscarHistorico to fill the first 50 rows, and the filter button or Enter key
 * runs filtraHistorico to replace them. Both loaders clear the shared model, read rows from the
 * connection held by acesso, and write cells in the same four-column order that iniciarTabela
 * defines.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ConsultaIntimacaoHistorico extends JFrame {

    /**
     * Supplies the database connection used by both loaders.
     */
    private Acesso acesso;
    JTable tblItem;
    /**
     * Shared by both loaders and the double-click handler; cell indices 0 to 3 must match the
     * column order built in iniciarTabela.
     */
    EddyTableModel eddyModel;
    /**
     * Receives the act code and process number of the double-clicked row.
     */
    DetalheIntimacao consulta;

    public ConsultaIntimacaoHistorico(Acesso acesso, DetalheIntimacao consulta) {
        // Must run before iniciarTabela, which places the table inside the tabelaIntimacao scroll
        // pane created here.
        initComponents();
        this.acesso = acesso;
        iniciarTabela();
        // Assigned after the listener is registered, which still works because the listener reads
        // this field only when a click happens.
        this.consulta = consulta;

        setLocationRelativeTo(null);

    }

    /**
     * Builds the JTable and its model with four columns and registers the double-click handler
     * that closes this window and passes the chosen record on.
     */
    private void iniciarTabela() {

        tblItem = new JTable();
        tblItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    // Column 0 holds the int act code written by the loaders, so its text parses
                    // back to an int; column 1 is the process number in its masked display form.
                    int codigo = Integer.parseInt(eddyModel.getValueAt(tblItem.getSelectedRow(), 0).toString());
                    String processo = eddyModel.getValueAt(tblItem.getSelectedRow(), 1).toString();
                    // The window is disposed first, then the detail screen is asked to load the
                    // selected record.
                    dispose();
                    consulta.carregaHistorico(processo, codigo);
                }
            }
        });

        tabelaIntimacao.setViewportView(tblItem);

        eddyModel = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("CÓDIGO ATO"); // Coluna 1
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("PROCESSO"); // Coluna 2
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("DATA DISPONIBILIZACAO"); // Coluna 3
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("DATA TÉRMINO CARÊNCIA"); // Coluna 4
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        // One width per column, in column order; adding a column without adding a width here makes
        // the loop below index past the array.
        int[] tamanhoColunas = new int[]{200, 300, 250, 250};

        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

    }

    /**
     * Reloads the table with the first 50 records ordered by act code, with no filter.
     */
    public void buscarHistorico() {
        eddyModel.clearRows(true);
        String sql = "select int.id_ato,int.numero_processo,int.dtdisponibilizacao,int.dtterminocarencia from solicita_intimacao_ciencia int order by int.id_ato limit 50";

        try {
            Statement s = acesso.getConexao().createStatement();
            ResultSet rs = s.executeQuery(sql);
            while (rs.next()) {
                // Rows are only announced to the table once, by fireTableDataChanged after the
                // loop; if the query throws, that call is not reached.
                EddyTableModel.Row r = eddyModel.addRow(false);
                r.setCellData(0, rs.getInt(1));
                // The mask has 20 digit positions, so a stored process number is shown with its
                // dash and dots inserted.
                r.setCellData(1, Util.mascarar("#######-##.####.#.##.####", rs.getString(2)));
                r.setCellData(2, Util.parseSqlToBrDate(rs.getDate(3)));
                r.setCellData(3, Util.parseSqlToBrDate(rs.getDate(4)));
            }
            // Closes the statement through the result set; this is reached only when the loop
            // finishes without an exception.
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        eddyModel.fireTableDataChanged();
    }

    /**
     * Runs the query with one WHERE clause built from the combo choice and the text typed; unlike
     * buscarHistorico, the filtered query has no row limit.
     */
    private void filtraHistorico() {
        // The table is cleared before validation, so an invalid value or an empty result leaves it
        // empty.
        eddyModel.clearRows(true);

        String filtro = "";
        if (!txtFiltro.getText().isEmpty()) {
            // These branch texts must match the entries set on jComboBoxFiltro in initComponents;
            // the final else handles the fourth entry, Data Término Carência.
            if (jComboBoxFiltro.getSelectedItem() == "Ato") {
                if (!Util.isNumeric(txtFiltro.getText())) {
                    Util.mensagemErro("Número inválido!");
                    txtFiltro.setText("");
                    return;
                } else {
                    filtro = "where id_ato = " + Util.parseSqlInt(txtFiltro.getText());
                }
            } else if (jComboBoxFiltro.getSelectedItem() == "Processo") {
                // Dots and dashes are stripped from the typed value in SQL, so masked or plain
                // input matches the stored digits, e.g. 1234567-89.2017.8.26.0001 becomes
                // 12345678920178260001.
                filtro = "where numero_processo = replace(replace(" + Util.parseSqlStr(txtFiltro.getText()) + ",'.',''),'-','')";
            } else if (jComboBoxFiltro.getSelectedItem() == "Data Disponibilização") {
                // Both date branches accept only text that Util.isDate validates and show the
                // DD/MM/YYYY format in the error message.
                if (!Util.isDate(txtFiltro.getText())) {
                    Util.mensagemErro("Data inválida, informe data no formato:\n DD/MM/YYYY  ex: 01/01/2017");
                    txtFiltro.setText("");
                    return;
                } else {
                    filtro = "where dtdisponibilizacao = " + Util.parseSqlDate(txtFiltro.getText());
                }
            } else {
                if (!Util.isDate(txtFiltro.getText())) {
                    Util.mensagemErro("Data inválida, informe data no formato:\n DD/MM/YYYY  ex: 01/01/2017");
                    txtFiltro.setText("");
                    return;
                } else {
                    filtro = "where dtterminocarencia = " + Util.parseSqlDate(txtFiltro.getText());
                }
            }
            String sql = "select int.id_ato,int.numero_processo,int.dtdisponibilizacao,int.dtterminocarencia from solicita_intimacao_ciencia int " + filtro + " order by int.id_ato";
            try {
                Statement s = acesso.getConexao().createStatement();
                ResultSet rs = s.executeQuery(sql);
                boolean existe = false;
                while (rs.next()) {
                    existe = true;
                    EddyTableModel.Row r = eddyModel.addRow(false);
                    r.setCellData(0, rs.getInt(1));
                    r.setCellData(1, Util.mascarar("#######-##.####.#.##.####", rs.getString(2)));
                    r.setCellData(2, Util.parseSqlToBrDate(rs.getDate(3)));
                    r.setCellData(3, Util.parseSqlToBrDate(rs.getDate(4)));
                }
                rs.getStatement().close();

                // With no rows found, the user is told, the field is cleared and the method
                // returns before fireTableDataChanged.
                if (!existe) {
                    Util.mensagemInformacao("Nenhum registro foi encontrado com o filtro informado");
                    txtFiltro.setText("");
                    return;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            eddyModel.fireTableDataChanged();
        } else {
            // An empty field is not treated as an error: after the alert, the default 50-row list
            // is reloaded.
            Util.mensagemAlerta("Nenhum filtro foi informado!");
            buscarHistorico();
        }
    }

    
    @SuppressWarnings("unchecked")
       private void initComponents() {

        tabelaIntimacao = new JScrollPane();
        jLabel1 = new JLabel();
        jComboBoxFiltro = new JComboBox<>();
        txtFiltro = new JTextField();
        btnFiltrar = new JButton();
        btnFechar = new JButton();

        // Closing the window only disposes this frame and leaves the application running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Histórico Intimação");
        setBackground(new Color(255, 255, 255));

        tabelaIntimacao.setForeground(new Color(60, 63, 65));
        // This listener is on the scroll pane and its handler is empty; row double-clicks are
        // handled by the listener on tblItem.
        tabelaIntimacao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tabelaIntimacaoMouseClicked(evt);
            }
        });

        jLabel1.setText("Filtrar por:");

        jComboBoxFiltro.setBackground(new Color(255, 255, 255));
        // These texts are the values compared in filtraHistorico to choose the WHERE clause.
        jComboBoxFiltro.setModel(new DefaultComboBoxModel<>(new String[]{"Processo", "Ato", "Data Disponibilização", "Data Término Carência"}));

        txtFiltro.setBackground(new Color(255, 255, 255));
        txtFiltro.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFiltroKeyPressed(evt);
            }
        });

        btnFiltrar.setBackground(new Color(255, 255, 255));
        btnFiltrar.setText("Filtrar");
        btnFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        btnFechar.setBackground(new Color(255, 255, 255));
        // Style 0 is Font.PLAIN.
        btnFechar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        // The icon is loaded from the classpath root folder img.
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png"))); // NOI18N
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(15, 15, 15)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jComboBoxFiltro, -2, 172, -2)
                            .addGap(18, 18, 18)
                            .addComponent(txtFiltro, -2, 200, -2)
                            .addGap(18, 18, 18)
                            .addComponent(btnFiltrar, -2, 120, -2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 69, Short.MAX_VALUE)
                            .addComponent(btnFechar))
                        .addComponent(tabelaIntimacao))
                    .addGap(14, 14, 14))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(18, 18, 18)
                    .addComponent(tabelaIntimacao, -1, 326, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jComboBoxFiltro, -2, -1, -2)
                        .addComponent(btnFechar, -2, 24, -2)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtFiltro, -2, -1, -2)
                            .addComponent(btnFiltrar, -2, 24, -2)))
                    .addGap(38, 38, 38))
        );

        pack();
    }                        

    private void btnFecharActionPerformed(ActionEvent evt) {                                          
        dispose();
    }                                         

    /**
     * Handler for clicks on the scroll pane itself; it has no body.
     */
    private void tabelaIntimacaoMouseClicked(MouseEvent evt) {                                             
    }                                            

    private void btnFiltrarActionPerformed(ActionEvent evt) {                                           
        filtraHistorico();
    }                                          

    private void txtFiltroKeyPressed(KeyEvent evt) {                          
        // Pressing Enter in the field filters the same way the button does.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            filtraHistorico();
        }
    }                         

    /**
     * Created in initComponents; txtFiltro and jComboBoxFiltro are read by filtraHistorico.
     */
    private JButton btnFechar;
    private JButton btnFiltrar;
    private JComboBox<String> jComboBoxFiltro;
    private JLabel jLabel1;
    private JScrollPane tabelaIntimacao;
    private JTextField txtFiltro;

}
