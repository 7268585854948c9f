/*
 * Swing dialog that imports a bank return file, shows one table row per return record and hands
 * the same records to a report. Choosing a file (F11 or the select button) starts a worker thread.
 * The worker reads the first line to pick a parser by bank name and line length. That parser
 * rereads the whole file, keeps records whose code is 02 or 03, and looks each one up in the
 * database to fill contributor, origin and installment. Lookup results pass through the shared
 * buscaRemessa array, and the parsed list is kept in listRemessa, which the report action (F6 or
 * Visualizar) reads later.
 */
package pelvimex.ExportarArquivo;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.ConexaoFire;
import comum.ConexaoPostgres;
import comum.modelo.FrmPrincipal;

import pelvimex.relatorios.RptRelacaoRemessa;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides the eventoF5, eventoF6, eventoF11 and eventoF12 hooks of HotkeyDialog to close, open
 * the report, start an import and close.
 */
public class ImportarRemessa extends HotkeyDialog {

    /**
     * The worker running the current import. It is non-null from the moment it is created until
     * the finally block of its run(). Both F11 and the select button create a new worker only
     * while this is null, so a second request made during an import is ignored.
     */
    private Thread threadExportar;

    /**
     * Assigned only by conexaoFirebird.
     */
    private ConexaoFire acessofb;
    Connection c1 = ConexaoPostgres.conP;
    private final Acesso acesso;
    private final FrmPrincipal principal;
    private EddyTableModel mdl1;
    private File arquivo;
    /**
     * Name of the chosen file, quoted in the message shown when no record is kept. It starts
     * empty.
     */
    private String nome_arquivo = "";

    /**
     * Three-slot scratch result of buscarContribuinteOrigem: index 0 is the contributor name, 1
     * the origin and 2 the installment. The parsers copy it right after each lookup, so each
     * record's setters must run after its own lookup and before the next one.
     */
    private String[] buscaRemessa;

    /**
     * Records from the last parse, replaced as a whole by each parser and passed unchanged to the
     * report in ok(). It stays null until a parser has finished reading a file.
     */
    private List<DadosRemessa> listRemessa;

    StringBuffer cod_leitura = new StringBuffer();

    /**
     * Fecha a janela ao aperta F12
     */
    @Override
    protected void eventoF12() {
        // F12 closes only while the Fechar button is enabled, whereas F5 below closes
        // unconditionally.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        // Calls ok() directly, so F6 opens the report even while the Visualizar button is hidden
        // or disabled.
        ok();
    }

    public ImportarRemessa(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        this.setSize(1000, 500);
        initComponents();
        // Must follow initComponents, which creates tblRemessa. It replaces the placeholder model
        // with the seven-column one.
        iniciarTabela();
        // The progress bar and Visualizar stay hidden until the first import starts.
        pbProgresso.setVisible(false);
        btnVisualizar.setVisible(false);
        super.centralizar();
        listRemessa = listRemessa;
    }

    @Override
    protected void eventoF11() {
        // Builds the same worker as btnSelecionarActionPerformed. The null check ignores F11 while
        // an import is running.
        if (threadExportar == null) {
            threadExportar = new Thread() {
                @Override
                public void start() {
                    btnSelecionar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    btnVisualizar.setEnabled(false);
                    btnVisualizar.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        // The file chooser, parsing, database lookups and table filling all run on
                        // this worker thread.
                        abrirArquivo();
                    } finally {
                        // The finally block restores the buttons, shows the dialog again and
                        // clears threadExportar even when parsing throws a runtime exception, such
                        // as one from a short line or a bad number. This lets another import
                        // start.
                        pbProgresso.setVisible(false);
                        btnSelecionar.setEnabled(true);
                        btnVisualizar.setEnabled(true);
                        setVisible(true);
                        threadExportar = null;
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btnSelecionar.setEnabled(true);
                    pbProgresso.setVisible(false);
                }
            };
            threadExportar.start();
        }

    }

    /**
     * Builds a fresh model on every call, so calling it again discards all rows of the previous
     * file. The column order set here is the index order that listarTabela writes to.
     */
    private void iniciarTabela() {

        tblRemessa.setFont(new Font("Dialog", Font.PLAIN, 11));
        mdl1 = new EddyTableModel();
        tblRemessa.setModel(mdl1);

        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("Contribuinte");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nosso Número");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Origem");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.DOUBLE);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Retorno");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Status");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nº Parcela");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.INTEGER);
        mdl1.addColumn(c);

        // One preferred width per column, indexed like the columns above. A new column needs a
        // width here, or the loop throws ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas ={170, 20, 20, 10, 80, 170, 10};

        for (int i = 0; i < tblRemessa.getColumnModel().getColumnCount(); i++) {
            tblRemessa.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRemessa.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);

        }

    }

    /**
     * Returns without touching the table or labels if the chooser is cancelled.
     */
    private void abrirArquivo() {
        JFileChooser fcArquivo = new JFileChooser();
        fcArquivo.setDialogType(fcArquivo.OPEN_DIALOG);
        fcArquivo.setDialogTitle("Abrir arquivo de retorno");
        fcArquivo.setApproveButtonText("Abrir");
        if (fcArquivo.showOpenDialog(this) == fcArquivo.APPROVE_OPTION) {

            // The table is reset before the file is checked, so an invalid or unsupported file
            // leaves it empty.
            iniciarTabela();
            arquivo = fcArquivo.getSelectedFile();
            labArquivo.setText("Arquivo: " + fcArquivo.getSelectedFile().getName());
            nome_arquivo = fcArquivo.getSelectedFile().getName();

            try {
                // Only the first line is read here, to identify the bank. This reader is closed
                // before the chosen parser reopens the file and reads from its start, header line
                // included.
                try (BufferedReader entrada = new BufferedReader(new FileReader(arquivo))) {
                    String conteudo = "";
                    // An empty file gives null here. Nothing more happens, apart from the file
                    // label already set.
                    if ((conteudo = entrada.readLine()) != null) {
                        // The BB test comes first, so a first line naming both banks goes to the
                        // BB branch. readLine strips the line terminator, so a 240-character
                        // record ending in CRLF still measures 240.
                        if (conteudo.contains("BANCO DO BRASIL")) {
                            if (conteudo.length() == 240) {
                                remessaBB240();
                            } else {
                                Util.mensagemInformacao("CNAB não implementado");
                            }
                        } else if (conteudo.contains("BRADESCO")) {
                            if (conteudo.length() == 400) {
                                remessaBradesco400();
                            } else {
                                Util.mensagemInformacao("CNAB não implementado");
                            }
                        } else {
                            Util.mensagemAlerta("Arquivo Inválido");
                            // Only the file label is cleared. labBanco keeps the text of any
                            // earlier import.
                            labArquivo.setText("");
                        }
                    }
                }
            } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!", "Arquivo Remessa bancária", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!", "Arquivo Remessa bancária", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Parses a CNAB 240 file. A line is kept only when its character at index 13 is T and its code
     * at indices 15–16 is 02 or 03. Each kept line becomes one DadosRemessa, enriched from the
     * database and listed in the table.
     */
    private void remessaBB240() {
        labBanco.setText("Banco: BANCO DO BRASIL - CNAB 240");
        String conteudo = "";
        try {
            try (BufferedReader entrada = new BufferedReader(new FileReader(arquivo))) {

                // This local list shadows the field. It is published to this.listRemessa only
                // after the whole file has been read.
                List<DadosRemessa> listRemessa = new ArrayList<>();

                // A new array is created for each parse and then rewritten by each
                // buscarContribuinteOrigem call below.
                buscaRemessa = new String[3];

                // Every line is tested, header and trailer included. A line shorter than 14
                // characters, or a kept line shorter than 215, throws
                // StringIndexOutOfBoundsException. That is not an IOException, so it escapes this
                // method and the field keeps its previous list.
                while ((conteudo = entrada.readLine()) != null) {
                    DadosRemessa dadosRemessa = new DadosRemessa();
                    if ((conteudo.substring(13, 14).equals("T")) && ((conteudo.substring(15, 17).equals("02")) || (conteudo.substring(15, 17).equals("03")))) {
                        // The nosso número at indices 47–53 and the amount at 85–95 drive the
                        // lookup and are stored again below. The amount goes through formatarValor
                        // twice: once as a Double for the query and once for display.
                        buscarContribuinteOrigem(conteudo.substring(47, 54), formatarValor(conteudo.substring(85, 96)));
                        dadosRemessa.setContribuinte(buscaRemessa[0]);
                        dadosRemessa.setOrigem(buscaRemessa[1]);
                        // The code at indices 15–16 and the detail code at 213–214 are turned into
                        // text by MotivoRetornoRemessa.
                        dadosRemessa.setCodRetorno(MotivoRetornoRemessa.buscarRetorno(conteudo.substring(15, 17)));
                        dadosRemessa.setNossoNumero(conteudo.substring(47, 54));
                        dadosRemessa.setCodRetornoDetalhe(MotivoRetornoRemessa.buscarRetornoDetalhe(conteudo.substring(213, 215)));
                        // Amount digits 00000012345 give 123.45 from formatarValor, and that
                        // Double is then formatted with the pattern shown.
                        dadosRemessa.setValor(Util.formatarDecimal("###,###,##0.00", formatarValor(conteudo.substring(85, 96))));
                        dadosRemessa.setParcela(buscaRemessa[2]);
                        listRemessa.add(dadosRemessa);
                    }
                }
                // Assigned even when empty, so a file with no matching lines clears the list that
                // a later report would use.
                this.listRemessa = listRemessa;
            }
            // The local list is out of scope here, so this reads the field assigned just above.
            if (!listRemessa.isEmpty()) {
                listarTabela(listRemessa);
            } else {
                Util.mensagemInformacao("Nenhum retorno ref. a envio de remessa no arquivo " + nome_arquivo);
            }
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo de remessa!.", "", javax.swing.JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!.", "", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Parses a CNAB 400 file the same way as remessaBB240, but without a record-type test: any
     * line whose code at indices 108–109 is 02 or 03 is kept.
     */
    private void remessaBradesco400() {
        labBanco.setText("Banco: Bradesco - CNAB 400");
        String conteudo = "";
        try {
            try (BufferedReader entrada = new BufferedReader(new FileReader(arquivo))) {
                List<DadosRemessa> listRemessa = new ArrayList<>();
                buscaRemessa = new String[3];
                while ((conteudo = entrada.readLine()) != null) {
                    DadosRemessa dadosRemessa = new DadosRemessa();
                    // A line shorter than 110 characters, or a kept line shorter than 320, throws
                    // StringIndexOutOfBoundsException out of this method.
                    if (((conteudo.substring(108, 110).equals("02")) || (conteudo.substring(108, 110).equals("03")))) {
                        // The nosso número spans indices 135–144. The amount spans 152–164: 13
                        // digits, the last two of them cents.
                        buscarContribuinteOrigem(conteudo.substring(135, 145), formatarValor(conteudo.substring(152, 165)));
                        dadosRemessa.setContribuinte(buscaRemessa[0]);
                        dadosRemessa.setOrigem(buscaRemessa[1]);
                        dadosRemessa.setCodRetorno(MotivoRetornoRemessa.buscarRetorno(conteudo.substring(108, 110)));
                        dadosRemessa.setNossoNumero(conteudo.substring(135, 145));
                        // The detail code sits at indices 318–319.
                        dadosRemessa.setCodRetornoDetalhe(MotivoRetornoRemessa.buscarRetornoDetalhe(conteudo.substring(318, 320)));
                        dadosRemessa.setValor(Util.formatarDecimal("###,###,##0.00", formatarValor(conteudo.substring(152, 165))));
                        dadosRemessa.setParcela(buscaRemessa[2]);
                        listRemessa.add(dadosRemessa);
                    }
                }
                this.listRemessa = listRemessa;
            }
            // As in the BB parser, this reads the field, because the local list is out of scope.
            if (!listRemessa.isEmpty()) {
                listarTabela(listRemessa);
            } else {
                Util.mensagemInformacao("Nenhum retorno ref. a envio de remessa no arquivo " + nome_arquivo);
            }
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo de remessa!.", "", javax.swing.JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!.", "", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    private void fechar() {
        dispose();
    }

    /**
     * Fills the table from the given list in the column order set by iniciarTabela, then refreshes
     * the view once at the end.
     */
    private void listarTabela(List<DadosRemessa> listRemessa) {

        mdl1.clearRows(true);
        EddyTableModel.Row r;
        for (DadosRemessa remessa : listRemessa) {
            r = mdl1.addRow(false);
            r.setCellData(0, remessa.getContribuinte());
            r.setCellData(1, remessa.getNossoNumero());
            r.setCellData(2, remessa.getOrigem());
            r.setCellData(3, remessa.getValor());
            r.setCellData(4, remessa.getCodRetorno());
            r.setCellData(5, remessa.getCodRetornoDetalhe());
            r.setCellData(6, remessa.getParcela());

            // Colours each row by its return text: red for Entrada Rejeitada, dark green for
            // Entrada Confirmada, dark grey otherwise. A null description would make this String
            // switch throw NullPointerException.
            switch (remessa.getCodRetorno()) {
                case "Entrada Rejeitada":
                    r.setRowForeground(Color.RED);
                    break;
                case "Entrada Confirmada":
                    r.setRowForeground(Color.GREEN.darker());
                    break;
                default:
                    r.setRowForeground(Color.DARK_GRAY);
                    break;
            }
        }
        // A single change notification after all rows have been added.
        mdl1.fireTableDataChanged();
    }

    /**
     * Looks up the debt installment that matches a nosso número and a total value, then writes
     * contributor, origin and installment into buscaRemessa. It returns nothing.
     */
    private void buscarContribuinteOrigem(String nosso_numero, Double valor) {

        // Each call opens its own transaction connection and closes it on success or failure. That
        // means one connection per matching line of the file.
        Connection c = acesso.novaTransacao();
        try {
            // o nosso número vem do arquivo; convertido para número antes de entrar na consulta
            String sql = "SELECT DPI.PARCELA AS PARCELA, P.NOME AS CONTRIBINTE, 'PELVIMEX' as ORIGEM \n"
                    + " FROM DIVIDA D\n"
                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO\n"
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
                    + " WHERE DPI.NOSSO_NUMERO = " + Long.parseLong(nosso_numero.trim()) + " AND DPI.VL_TOTAL = " + valor;
            // With nosso número 0001234 and value 123.45, the WHERE clause becomes
            // DPI.NOSSO_NUMERO = 1234 AND DPI.VL_TOTAL = 123.45, with the Double written through
            // its toString.
            ResultSet rs = c.createStatement().executeQuery(sql);
            // The array must be created beforehand, which both parsers do. If the query fails, the
            // catch clears the values so none are carried over from the previous line.
            if (rs.next()) {
                // If several installments match, only the first row returned is used.
                buscaRemessa[0] = rs.getString("CONTRIBINTE");
                buscaRemessa[1] = rs.getString("ORIGEM");
                buscaRemessa[2] = rs.getString("PARCELA");
            } else {
                // With no match, name and origin get the same fixed text and the installment gets
                // 0, so the record is still listed.
                buscaRemessa[0] = "BOLETO ORIGEM SGA";
                buscaRemessa[1] = "BOLETO ORIGEM SGA";
                buscaRemessa[2] = "0";
            }

            // Closing the statement also closes its ResultSet.
            rs.getStatement().close();
            c.close();
        } catch (Exception ex) {
            buscaRemessa[0] = null;
            buscaRemessa[1] = null;
            buscaRemessa[2] = null;
            try {
                c.close();
            } catch (Exception e) {
            }
            // A nosso número that Long.parseLong rejects also ends up here. The error is reported
            // through Util.erro, and the parser carries on, listing that record with null
            // contributor, origin and installment.
            Util.erro(ex.getMessage(), ex);
        }
    }

    /**
     * Reads connection settings from ACESSO_FIREBIRD and builds acessofb. Each row replaces the
     * previous one, so the last row wins, and an empty table leaves acessofb unchanged. Any
     * failure is rethrown as a RuntimeException.
     */
    private void conexaoFirebird() {
        String sql = " SELECT * FROM ACESSO_FIREBIRD";
        try {
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                acessofb = new ConexaoFire(qry.getString("HOST"),
                        qry.getString("PORTA"),
                        qry.getString("CAMINHO"),
                        qry.getString("USUARIO"),
                        qry.getString("SENHA"),
                        qry.getString("TIPO"));
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Treats the string as an integer amount in cents and puts a decimal point before its last two
     * characters. For example, 00000012345 becomes 000000123.45, parsed as 123.45. Fewer than two
     * characters throws StringIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    private Double formatarValor(String valor) {
        StringBuilder vl_ = new StringBuilder(valor);
        vl_.insert(vl_.length() - 2, ".");
        valor = vl_.toString();
        return new Double(valor);
    }

    /**
     * Builds and shows the report on a new thread, and only prints exceptions to the error stream.
     * listRemessa is read when that thread runs, so the report gets whatever the last parse
     * produced, or null if no parse has finished.
     */
    private void ok() {
        DlgProgresso dlg = new DlgProgresso(this);
        dlg.setIndeterminado(false);
        dlg.setMinProgress(0);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    RptRelacaoRemessa rpt = new RptRelacaoRemessa(acesso, listRemessa);
                    rpt.exibirRelatorio();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    /**
     * One parsed return record. Every field is text, including the already formatted amount and
     * the installment. As an inner, non-static class, each instance is tied to an ImportarRemessa.
     */
    public class DadosRemessa {
        private String contribuinte;
        private String nossoNumero;
        private String valor;
        private String codRetorno;
        private String codRetornoDetalhe;
        private String origem;
        private String Parcela;

        public String getParcela() {
            return Parcela;
        }

        public void setParcela(String Parcela) {
            this.Parcela = Parcela;
        }

        public String getContribuinte() {
            return contribuinte;
        }

        public void setContribuinte(String contribuinte) {
            this.contribuinte = contribuinte;
        }

        public String getNossoNumero() {
            return nossoNumero;
        }

        public void setNossoNumero(String nossoNumero) {
            this.nossoNumero = nossoNumero;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        public String getCodRetorno() {
            return codRetorno;
        }

        public void setCodRetorno(String codRetorno) {
            this.codRetorno = codRetorno;
        }

        public String getCodRetornoDetalhe() {
            return codRetornoDetalhe;
        }

        public void setCodRetornoDetalhe(String codRetornoDetalhe) {
            this.codRetornoDetalhe = codRetornoDetalhe;
        }

        public String getOrigem() {
            return origem;
        }

        public void setOrigem(String origem) {
            this.origem = origem;
        }

    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this
     * method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlCentro = new JPanel();
        labArquivo = new JLabel();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        labBanco = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblRemessa = new JTable();
        pnlBaixo = new JPanel();
        btnFechar = new JButton();
        btnSelecionar = new JButton();
        pbProgresso = new JProgressBar();
        btnVisualizar = new JButton();

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        pnlCentro.setBackground(new Color(255, 255, 255));

        labArquivo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labArquivo.setForeground(new Color(0, 0, 255));
        labArquivo.setText("Arquivo:");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPORTAR RETORNO REMESSA");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel6))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(26, 26, 26)
                        .add(labTitulo)))
                .addContainerGap())
        );

        labBanco.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labBanco.setForeground(new Color(0, 0, 255));
        labBanco.setText("Banco:");

        tblRemessa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Placeholder model, replaced by iniciarTabela after this method returns.
        tblRemessa.setModel(new EddyTableModel());
        tblRemessa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblRemessaMouseClicked(evt);
            }
        });
        tblRemessa.addContainerListener(new ContainerAdapter() {
            public void componentRemoved(ContainerEvent evt) {
                tblRemessaComponentRemoved(evt);
            }
        });
        jScrollPane1.setViewportView(tblRemessa);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnSelecionar.setBackground(new Color(204, 204, 204));
        btnSelecionar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSelecionar.setText("F11 - Selecionar Arquivo");
        btnSelecionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelecionarActionPerformed(evt);
            }
        });

        // Indeterminate bar with a fixed message. It is made visible only while an import worker
        // runs.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Remessa sendo analisada, favor aguarde...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        btnVisualizar.setBackground(new Color(204, 204, 204));
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setText("F6 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                .add(36, 36, 36)
                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSelecionar, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnSelecionar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(19, Short.MAX_VALUE))
        );

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(labArquivo)
                            .add(labBanco))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, 884, Short.MAX_VALUE)
                    .add(jScrollPane1)
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(labArquivo)
                .add(5, 5, 5)
                .add(labBanco)
                .add(18, 18, 18)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCentro, "Center");

        // pack sizes the dialog to the layout's preferred size, replacing the 1000 by 500 size set
        // in the constructor before this call.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Builds the same guarded worker as eventoF11, started from the button instead of the key.
     */
    private void btnSelecionarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelecionarActionPerformed
        if (threadExportar == null) {
            threadExportar = new Thread() {
                @Override
                public void start() {
                    btnSelecionar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    btnVisualizar.setEnabled(false);
                    btnVisualizar.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        abrirArquivo();
                    } finally {
                        pbProgresso.setVisible(false);
                        btnSelecionar.setEnabled(true);
                        btnVisualizar.setEnabled(true);
                        // The dialog is shown again at the end of every import, whether or not
                        // parsing succeeded.
                        setVisible(true);
                        threadExportar = null;
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btnSelecionar.setEnabled(true);
                    pbProgresso.setVisible(false);
                }
            };
            threadExportar.start();
        }
    }//GEN-LAST:event_btnSelecionarActionPerformed

    private void tblRemessaComponentRemoved(ContainerEvent evt) {//GEN-FIRST:event_tblRemessaComponentRemoved
    }//GEN-LAST:event_tblRemessaComponentRemoved

    private void tblRemessaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblRemessaMouseClicked
    }//GEN-LAST:event_tblRemessaMouseClicked

    /**
     * Both the Visualizar button and F6 lead to ok().
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFechar;
    private JButton btnSelecionar;
    private JButton btnVisualizar;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JLabel labArquivo;
    private JLabel labBanco;
    private JLabel labTitulo;
    private JProgressBar pbProgresso;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    /**
     * Public, so code outside the dialog can reach the table directly.
     */
    public JTable tblRemessa;
    // End of variables declaration//GEN-END:variables
}
