/*
 * Lets the user pick a fixed-width text file, shows its text, and on Import writes fields from
 * each line into matching DIVIDA_PETICAO rows. The Open button stores the chosen file in arquivo
 * and shows its lines in the text area. The Import button runs importar on a background thread.
 * That method needs both a chosen file and a filled Petition Date, reads the file again, cuts
 * fields at fixed columns and runs one committed UPDATE per new petition id. The threadExportar
 * field blocks a second import while one is running, and F12 or Close removes the panel and brings
 * back the main frame's default body.
 */
package txt.judiciaria;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

/**
 * Screen panel whose hotkey support comes from HotkeyPanel. Its state is the chosen file, the
 * running import thread and the last fields parsed from a line.
 */
public class ImportarArqForum extends HotkeyPanel {
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * Set by abrirArquivo and read by importar. It stays null until the chooser is approved, and
     * importar refuses to run while it is null.
     */
    private File arquivo;
    /**
     * Non-null only while an import thread exists. run's finally block and interrupt reset it to
     * null so the next Import click can start a new thread.
     */
    private Thread threadExportar;

    /* inicio - metodos para F12/fechar */
    @Override
    protected void eventoF12() {
        // The hotkey closes the panel only when the Close button is enabled, so F12 follows the
        // same rule as clicking the button.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /** Creates new form ImportarArqForum */
    public ImportarArqForum(FrmPrincipal principal, Acesso a) {
        // The access object is kept so importar can open a new transaction connection from it for
        // each import.
        acesso = a;
        this.principal = principal;
        initComponents();
        // initComponents must run first because it creates pbProgresso. The bar stays hidden until
        // an import thread starts.
        pbProgresso.setVisible(false);
    }

    /**
     * Shows an open dialog and, on approval, appends the file's lines to the text area. Nothing is
     * written to the database here; importar reads the file again from disk.
     */
    private void abrirArquivo() {
        Object[] linha = new Object[4];
        JFileChooser fcArquivo = new JFileChooser();
        fcArquivo.setDialogType(JFileChooser.OPEN_DIALOG);
        fcArquivo.setDialogTitle("Abrir arquivo...");
        fcArquivo.setApproveButtonText("Abrir");
        if (fcArquivo.showOpenDialog(this) ==
            JFileChooser.APPROVE_OPTION) {
            // The file is stored before it is read, so it stays selected for import even if the
            // read below fails.
            arquivo = fcArquivo.getSelectedFile();
            labArquivo.setText("Arquivo: " + fcArquivo.getSelectedFile().
                               getName());
            try {
                BufferedReader entrada =
                    new BufferedReader(new FileReader(arquivo));
                String conteudo = "";
                while ( (conteudo = entrada.readLine()) != null) {
                    // readLine drops line endings, so each line gets '\n' again. Lines are added
                    // after whatever the text area already holds, so opening a second file puts
                    // its text below the first.
                    txtArq.setText(txtArq.getText() + conteudo + '\n');
                }
                entrada.close();
            } catch(FileNotFoundException ex) {
                // FileNotFoundException is a subclass of IOException, so it has to be caught first
                // to get its own message.
                JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!",
                                              "CDA", JOptionPane.ERROR_MESSAGE);
            } catch(IOException ex) {
                JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!",
                                              "CDA", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * These six fields hold the values cut from the current line. Every line of at least 159
     * characters overwrites all of them before they are used.
     */
    private String id_peticao = "";
    private String n_execucao = "";
    private String vara = "";
    private String n_processo = "";
    private String hora = "";
    private String exercicio_execucao = "";

    private void importar() {
    	// An empty masked field shows the mask with blanks, so only a wholly blank date is
    	// rejected. A partly typed date passes this check.
    	if (txt_dataPeticao.getText().equals("  /  /    ")) {
            Util.mensagemAlerta("Falha ao iniciar importação! Campo Data da Petição está vazio!");
    		return;
    	}
    	
        // The date goes into the WHERE clause exactly as typed, in the dd/mm/yyyy layout the mask
        // forces.
        String data_dataPeticao = txt_dataPeticao.getText();
        String data_dataPeticaoBD = data_dataPeticao;
        // Holds the petition id of the previous long line. It starts empty and every cut id is 20
        // characters long, so the first long line always triggers an update.
        String controle_peticao = "";
        String conteudo = "";
        String sqlUpdate = "";
        // Stays true unless a short line with visible characters is met. It only chooses the final
        // success or problems message.
        boolean out = true;
        if (arquivo == null) {
            JOptionPane.showMessageDialog(null, "Selecione um arquivo!", "CDA", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Clears the preview so the area shows only the result message of this import.
        txtArq.setText("");
        // The connection is closed by try-with-resources, including on the early return after an
        // update fails.
        try (Connection c = acesso.novaTransacao()) {
            BufferedReader entrada =
                new BufferedReader(new FileReader(arquivo));
            // Every line is expected to be at least 159 characters long, because the last field
            // read ends at index 159. A shorter line is skipped; unless it is blank, the import
            // ends with the problems message.
            while ( (conteudo = entrada.readLine()) != null) {
                if (conteudo.length() < 159) {
                    // Once false, out stays false. For example, an empty line keeps it true, while
                    // a 50-character line of text sets it to false for the rest of the file.
                    out = out && conteudo.trim().isEmpty();
                    continue;
                }
                // campos em posicoes fixas da linha
                id_peticao = conteudo.substring(1, 21);
                // The substring ends are exclusive. With zero-based indexes, the id takes 20
                // characters at 1–20, the execution number 6 at 23–28, the process number 6 at
                // 64–69, the year 4 at 71–74, the court division 1 at 83 and the hour 2 at
                // 157–158.
                n_execucao = conteudo.substring(23, 29);
                n_processo = conteudo.substring(64, 70);
                exercicio_execucao = conteudo.substring(71, 75);
                vara = conteudo.substring(83, 84);
                hora = conteudo.substring(157, 159);
                // Only the first of a run of consecutive lines with the same id sends an update.
                // For ids A, A, B, A the updates run for the first A, for B and for the last A.
                if ( !id_peticao.equals(controle_peticao)) {
                	// DT_EXECUCAO keeps its date part, then its text with the hour appended is
                	// cast back to a timestamp. The year, process number and protocol are quoted
                	// into the SQL text; for example n_execucao "000123" and year "2020" give
                	// protocol "000123/2020". The time, division and id are bound as the
                	// parameters 1, 2 and 3.
                	sqlUpdate =	" UPDATE DIVIDA_PETICAO SET " +
                			" DT_EXECUCAO = CAST(CAST(DT_EXECUCAO AS DATE) || CAST(? AS VARCHAR(10)) AS TIMESTAMP)," +
                			" EXERCICIO_EXECUCAO = " + Util.quotarStr(exercicio_execucao) + "," +
                            " N_PROCESSO = " + Util.quotarStr(n_processo) + "," +
                            " EXECUCAO_PROTOCOLO = " + Util.quotarStr(n_execucao + "/" + exercicio_execucao) + "," +
                            " VARA = ?" +  
                            " WHERE DT_PETICAO = " + Util.quotarStr(data_dataPeticaoBD) + 
                            " AND ID_PETICAO = ?" +
                            " AND N_EXECUCAO = " + Util.quotarStr(n_execucao);
                    try {
                        PreparedStatement qry = c.prepareStatement(sqlUpdate);
                        // The leading space separates the date text from the time. For example,
                        // hora "14" binds " 14:00", so each updated row gets 14:00 as its time.
                        qry.setString(1, " " + hora + ":00");
                        // The division and the id are trimmed and parsed as numbers. A blank or
                        // non-numeric value throws NumberFormatException, which the catch below
                        // treats like an SQL failure.
                        qry.setBigDecimal(2, new BigDecimal(vara.trim()));
                        qry.setBigDecimal(3, new BigDecimal(id_peticao.trim()));
                        qry.executeUpdate();
                        // Each update is committed on its own, so rows updated before a later
                        // failure stay saved.
                        c.commit();
                        qry.close();
                    } catch (Exception e) {
                        // Any failure shows the exception text and ends the whole import. No
                        // result message is written to the text area in this case.
                        Util.mensagemErro(e.toString());
                        return;
                    }
                }
                // Runs for every long line, whether or not it sent an update, so the comparison is
                // always with the line just before it.
                controle_peticao = id_peticao;
            }
            // The message only reflects short lines. An UPDATE that matched no row still counts as
            // success.
            if (out) {
               txtArq.setText(txtArq.getText() + "-> Importação efetuada com sucesso!" +
                           '\n');
            } else {
                txtArq.setText(txtArq.getText() + "-> Importação efetuada com problemas!" +
                              '\n');
            }
            entrada.close();
        } catch(FileNotFoundException ex) {
            // Same catch order as in abrirArquivo: the file-not-found case must come before the
            // general read error.
            JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!.",
                                          "CDA", JOptionPane.ERROR_MESSAGE);
        } catch(IOException ex) {
            JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!.", "CDA",
                                          JOptionPane.ERROR_MESSAGE);
        } catch (SQLException ex) {
        }
    }

    /**
     * getParent must be non-null, so the panel has to be inside a container when closed. principal
     * may be null, and then only the removal happens.
     */
    private void fechar() {
        this.getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds a BorderLayout with a title bar at the top, the file label, date fields and text
        // area in the center, and the buttons with the progress bar at the bottom. Every component
        // field is created here, so nothing may use them before this method runs.
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        labArquivo = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtArq = new JTextArea();
        txt_dataPeticao = new EddyFormattedTextField();
        jLabel19 = new JLabel();
        txtExercicio = new EddyFormattedTextField();
        jLabel20 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnImportar = new JButton();
        btnAbrir = new JButton();
        pbProgresso = new JProgressBar();

        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));
        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel9.setForeground(new java.awt.Color(0, 102, 153));
        jLabel9.setText("Importar Arquivo Judiciário");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));
        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        // The separator stretches across the full width, and the title label sits at the left with
        // a flexible gap after it.
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                                           .add(jSeparator7,
                                                GroupLayout.DEFAULT_SIZE, 639,
                                                Short.MAX_VALUE)
                                           .add(pnlTopo1Layout.createSequentialGroup()
                                                                .addContainerGap()
                                                                .add(jLabel9)
                                                                .addContainerGap(457,
                Short.MAX_VALUE)));
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                                         .add(GroupLayout.TRAILING,
                                              pnlTopo1Layout
                                              .createSequentialGroup()
                                              .add(jLabel9)
                                              .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,
                7, Short.MAX_VALUE)
                                              .add(jSeparator7, GroupLayout.PREFERRED_SIZE,
                                                   GroupLayout.DEFAULT_SIZE,
                                                   GroupLayout.PREFERRED_SIZE)));
        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        labArquivo.setFont(new java.awt.Font("Dialog", 1, 11));
        labArquivo.setForeground(new java.awt.Color(0, 0, 255));
        labArquivo.setText("Arquivo:");

        txtArq.setColumns(20);
        txtArq.setRows(5);
        jScrollPane1.setViewportView(txtArq);

        txt_dataPeticao.setFont(new java.awt.Font("Dialog", 0, 11));
        // With this mask, a blank field shows as "  /  /    ", which is the exact text importar
        // checks to reject an empty date.
        txt_dataPeticao.setMask("##/##/####");
        txt_dataPeticao.setName("txt_dataPeticao");
        jLabel19.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel19.setText("Data da Petição:");

        txtExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        txtExercicio.setMask("####");
        txtExercicio.setName("txt_dataPeticao");
        jLabel20.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel20.setText("Ano de Execucao:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The text area fills the width. Above it, one row holds the file label, a fixed 75-pixel
        // gap, the date label and 98-pixel field, then the year label and 70-pixel field.
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(GroupLayout.TRAILING,
                                                 pnlCentroLayout
                                                 .createSequentialGroup()
                                                 .addContainerGap()
                                                 .add(pnlCentroLayout
                                                      .createParallelGroup(GroupLayout.TRAILING)
                                                      .add(GroupLayout.LEADING,
                                                           jScrollPane1,
                                                           GroupLayout.DEFAULT_SIZE,
                                                           615,
                                                           Short.MAX_VALUE)
                                                      .add(GroupLayout.LEADING,
                                                           pnlCentroLayout
                                                           .createSequentialGroup()
                                                           .add(labArquivo)
                                                           .add(75, 75, 75)
                                                           .add(jLabel19)
                                                           .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                           .add(txt_dataPeticao,
                    GroupLayout.PREFERRED_SIZE,
                    98,
                    GroupLayout.PREFERRED_SIZE)
                                                           .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                           .add(jLabel20)
                                                           .add(2, 2, 2)
                                                           .add(txtExercicio,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                70,
                                                                GroupLayout.PREFERRED_SIZE)))
                                                 .addContainerGap()));
        // The label and field row is aligned on the text baseline. The text area below starts at
        // 178 pixels tall and takes all extra height.
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                          .add(pnlCentroLayout.createSequentialGroup()
                                                               .addContainerGap()
                                                               .add(pnlCentroLayout
                                                                    .createParallelGroup(GroupLayout.BASELINE)
                                                                    .add(labArquivo)
                                                                    .add(txt_dataPeticao,
                                                                         GroupLayout.PREFERRED_SIZE,
                                                                         GroupLayout.DEFAULT_SIZE,
                                                                         GroupLayout.PREFERRED_SIZE)
                                                                    .add(jLabel19)
                                                                    .add(jLabel20)
                                                                    .add(txtExercicio,
                                                                         GroupLayout.PREFERRED_SIZE,
                                                                         GroupLayout.DEFAULT_SIZE,
                                                                         GroupLayout.PREFERRED_SIZE))
                                                               .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                               .add(jScrollPane1,
                                                                    GroupLayout.DEFAULT_SIZE,
                                                                    178,
                                                                    Short.MAX_VALUE)
                                                               .addContainerGap()));
        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));
        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        // Each button's listener only forwards to its handler method, so behaviour changes belong
        // in those handlers.
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnFecharActionPerformed(evt);
                }
            });

        btnImportar.setBackground(new java.awt.Color(204, 204, 204));
        btnImportar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImportar.setMnemonic('I');
        btnImportar.setText("Importar");
        btnImportar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnImportar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnImportar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnImportar.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnImportarActionPerformed(evt);
                }
            });

        btnAbrir.setBackground(new java.awt.Color(204, 204, 204));
        btnAbrir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAbrir.setText("Abrir arquivo");
        btnAbrir.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnAbrirActionPerformed(evt);
                }
            });

        // The bar is indeterminate because importar gives no progress count. It only shows that an
        // import is running.
        pbProgresso.setIndeterminate(true);
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // Open, Import and the progress bar sit at the left. A flexible gap pushes Close to the
        // right edge.
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                                           .add(jSeparator5,
                                                GroupLayout.DEFAULT_SIZE, 639,
                                                Short.MAX_VALUE)
                                           .add(pnlBaixoLayout.createSequentialGroup()
                                                                .addContainerGap()
                                                                .add(btnAbrir,
                                                                     GroupLayout.PREFERRED_SIZE,
                                                                     116,
                                                                     GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(btnImportar,
                                                                     GroupLayout.PREFERRED_SIZE,
                                                                     GroupLayout.DEFAULT_SIZE,
                                                                     GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(pbProgresso,
                                                                     GroupLayout.PREFERRED_SIZE,
                                                                     244,
                                                                     GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,
                23, Short.MAX_VALUE)
                                                                .add(btnFechar,
                                                                     GroupLayout.PREFERRED_SIZE,
                                                                     GroupLayout.DEFAULT_SIZE,
                                                                     GroupLayout.PREFERRED_SIZE)
                                                                .addContainerGap()));
        // The three buttons share a baseline at 25 pixels tall, and the 24-pixel progress bar is
        // top-aligned beside them.
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                                         .add(pnlBaixoLayout.createSequentialGroup()
                                                              .add(jSeparator5,
                                                                   GroupLayout.PREFERRED_SIZE,
                                                                   2,
                                                                   GroupLayout.PREFERRED_SIZE)
                                                              .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                              .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                                   .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                                       .add(btnImportar,
                                                                                            GroupLayout.PREFERRED_SIZE,
                                                                                            25,
                                                                                            GroupLayout.PREFERRED_SIZE)
                                                                                       .add(btnFechar,
                                                                                            GroupLayout.PREFERRED_SIZE,
                                                                                            25,
                                                                                            GroupLayout.PREFERRED_SIZE)
                                                                                       .add(btnAbrir,
                                                                                            GroupLayout.PREFERRED_SIZE,
                                                                                            25,
                                                                                            GroupLayout.PREFERRED_SIZE))
                                                                                   .add(pbProgresso,
                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                        24,
                                                                                        GroupLayout.PREFERRED_SIZE))
                                                              .addContainerGap(GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)));
        add(pnlBaixo, BorderLayout.SOUTH);
    }//GEN-END:initComponents

    private void btnAbrirActionPerformed(ActionEvent evt) { //GEN-FIRST:event_btnAbrirActionPerformed
      // Choosing a file only loads and shows it. Importing is a separate step started by the
      // Import button.
      abrirArquivo();
    } //GEN-LAST:event_btnAbrirActionPerformed

    private void btnImportarActionPerformed(ActionEvent
                                            evt) {//GEN-FIRST:event_btnImportarActionPerformed
        // A click while a thread exists does nothing, so two imports never run at once from this
        // panel.
        if (threadExportar == null) {
            // start is overridden to disable the Open and Import buttons and show the bar on the
            // clicking thread before the new thread begins. This keeps the file from changing
            // during the import.
            threadExportar = new Thread() {
                @Override
                public void start() {
                    btnImportar.setEnabled(false);
                    btnAbrir.setEnabled(false);
                    pbProgresso.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        importar();
                    } finally {
                        pbProgresso.setVisible(false);
                        btnImportar.setEnabled(true);
                        btnAbrir.setEnabled(true);
                        // Thread has no setVisible, so this call goes to the enclosing panel.
                        setVisible(true);
                        // Clearing the reference last lets the guard in the click handler accept a
                        // new import.
                        threadExportar = null;
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btnImportar.setEnabled(true);
                    btnAbrir.setEnabled(true);
                    pbProgresso.setVisible(false);
                }
            };
            threadExportar.start();
        }
    } //GEN-LAST:event_btnImportarActionPerformed

    private void btnFecharActionPerformed(ActionEvent
                                          evt) {//GEN-FIRST:event_btnFecharActionPerformed
        // Close goes through the same path as F12, but without F12's enabled check.
        fechar();
    } //GEN-LAST:event_btnFecharActionPerformed

// Variables declaration//GEN-BEGIN:variables
    private JButton btnAbrir;
    private JButton btnFechar;
    private JButton btnImportar;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    private JLabel labArquivo;
    /**
     * Hidden except while an import thread is running.
     */
    private JProgressBar pbProgresso;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    /**
     * Shows the opened file's lines after Open, then only the result message after Import.
     */
    private JTextArea txtArq;
    private EddyFormattedTextField txtExercicio;
    /**
     * The required petition date, matched against DT_PETICAO in every update.
     */
    private EddyFormattedTextField txt_dataPeticao;
// End of variables declaration//GEN-END:variables

}
