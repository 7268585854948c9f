/*
 * Shows a Swing panel that lists court intimations in one of three modes and acts on the rows the
 * user picks. Pending and auto-confirmed intimations come from a web-service port after the user
 * picks a certificate. The requests are signed XML built by xmlIntimacaoSolicitacao, and
 * leituraXmlIntimacao parses the replies into the table. Received intimations are read from the
 * local solicita_intimacao_ciencia table instead. For each row, a second SQL query over the debt
 * tables fills a coloured status column, and confirming a reading downloads, signs and sends back
 * an acknowledgment PDF, then stores the returned files. The fields tipoIntimacao and
 * geraDocCiencia must be set before each request is built, and processo and id_ato hold the last
 * clicked row for the buttons.
 */
package pelvimex;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;

import componente.Callback;
import componente.Util;

import pelvimex.execucao.DlgCertificado;
import pelvimex.util.AutenticaLogin;
import pelvimex.util.ParametrosWebService;
import pelvimex.util.UtilWebService;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Base64;

/**
 * Panel whose state lives in the fields below. A mode button or the filter button fills the table,
 * and a row click or the checkboxes choose the rows acted on.
 */
public class ConsultaIntimacao extends javax.swing.JPanel {

    /**
     * Created in iniciarTabelaIntimacao rather than with the other widgets, then placed inside
     * jScrollPaneIntimacao.
     */
    JTable tblItem;
    /**
     * Eight columns in a fixed order: 0 checkbox, 1 ato id, 2 and 3 dates, 4 process number, 5
     * class and subject, 6 movement, 7 debt status. The handlers address cells by these indices.
     */
    EddyTableModel eddyModel;
    private componente.Acesso acesso;
    private Callback callback;
    /**
     * Digits of the process number in column 4 of the last clicked row, with dots, dashes and
     * slashes removed. It stays null until a row is clicked.
     */
    private String processo;
    /**
     * Ato id of the last clicked row. Zero means nothing is selected, and each mode change and
     * filter resets it to zero so a stale row is not acted on.
     */
    private Integer id_ato = 0;
    /**
     * Mode: 1 pending, 2 auto-confirmed, 3 received. buscarIntimacoesRecebidas sets it from the
     * radio buttons, and xmlIntimacaoSolicitacao and leituraXmlIntimacao read it to pick the
     * service name, message body and date columns.
     */
    Integer tipoIntimacao = 1;
    /**
     * Read only when a request is built for one ato in mode 1. True asks for the acknowledgment
     * document; false asks for the intimation itself.
     */
    Boolean geraDocCiencia = false;
    /**
     * Renderer for the debt-status column: it maps the six status strings produced by the status
     * queries to colours, each in bold.
     */
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Column 7 only ever holds the strings set by the two status queries or the not-found
            // label, so the cast holds there.
            String str = (String) value;
            if ("DIVIDA NÃO ENCONTRADA".equals(str)) {
                c.setForeground(Color.GRAY);
                // getFont() is the renderer's own font, which the super call has just set from the
                // table, so only the weight changes.
                c.setFont(getFont().deriveFont(Font.BOLD));
            } else if ("EM ABERTO".equals(str)) {
                c.setForeground(Color.ORANGE.darker());
                c.setFont(getFont().deriveFont(Font.BOLD));
            } else if ("EM DIA".equals(str)) {
                c.setForeground(Color.GREEN.darker());
                c.setFont(getFont().deriveFont(Font.BOLD));
            } else if ("EM ATRASO".equals(str)) {
                c.setForeground(Color.RED);
                c.setFont(getFont().deriveFont(Font.BOLD));
            } else if ("CANCELADA".equals(str)) {
                c.setForeground(Color.BLACK);
                c.setFont(getFont().deriveFont(Font.BOLD));
            } else if ("QUITADA".equals(str)) {
                c.setForeground(Color.BLUE);
                c.setFont(getFont().deriveFont(Font.BOLD));
            }
            return c;
        }
    };

    /**
     * Consulta Intimações de um processo
     *
     * @param acesso
     * @param callback
     */
    public ConsultaIntimacao(componente.Acesso acesso, Callback callback) {
        // Must run first, because iniciarTabelaIntimacao puts the table into jScrollPaneIntimacao,
        // which this call creates.
        initComponents();
        this.acesso = acesso;
        this.callback = callback;
        iniciarTabelaIntimacao();
        // setSelected fires no ActionEvent, so this only marks the received mode. The table stays
        // empty until a mode button or the filter button is pressed.
        ckRecebida.setSelected(true);
    }

    /**
     * iniciar tabela processo
     *
     */
    private void iniciarTabelaIntimacao() {
        tblItem = new JTable();
        // A click stores the row's process and ato for the detail, petition and confirm buttons.
        // The process text may carry the mask, so its punctuation is stripped: for example,
        // 0001234-56.2021.1.23.4567 becomes 00012345620211234567.
        tblItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                processo = eddyModel.getValueAt(tblItem.getSelectedRow(), 4).toString().replace(".", "").replace("-", "").replace("/", "").trim();
                // Column 1 is read back as text and turned into an Integer by Util.extrairInteiro,
                // whatever numeric type the row stored.
                id_ato = Util.extrairInteiro(eddyModel.getValueAt(tblItem.getSelectedRow(), 1).toString());
            }
        });
        jScrollPaneIntimacao.setViewportView(tblItem);

        // A fresh model; the order of the addColumn calls below fixes the column indices that
        // every handler uses.
        eddyModel = new EddyTableModel();



        // Declared as CHAR, but its renderer and editor are replaced further down by a checkbox,
        // so its cells must hold Boolean values.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Selecionar");
        c.setAlign(SwingConstants.LEADING);
        c.setDataType(Types.CHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ato");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Disponibilização");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Término Carência");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Número do Processo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Classe/Assunto Principal");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Movimentação");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Status Divida");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);
        // One preferred width per column, indexed like the model. Adding a column without adding a
        // width here makes the loop below throw ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {10, 10, 40, 40, 100, 300, 280, 100};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            // Every column first gets the model's renderer; columns 0 and 7 are then overridden
            // below, so this order matters.
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // The Boolean renderer and the checkbox editor make column 0 a tick box. The rows store
        // Boolean false there, and the handlers cast it back to Boolean.
        tblItem.getColumnModel().getColumn(0).setCellRenderer(tblItem.getDefaultRenderer(Boolean.class));
        tblItem.getColumnModel().getColumn(0).setCellEditor(
                new DefaultCellEditor(new JCheckBox()));

        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        // The colour renderer must be set after the loop, or EddyTableCellRenderer would replace
        // it.
        tblItem.getColumnModel().getColumn(7).setCellRenderer(renderer);

        tblItem.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Tall rows leave room for the two-line HTML text that leituraXmlIntimacao builds for long
        // descriptions.
        tblItem.setRowHeight(60);
    }

    /**
     * Reloads the table for the selected radio button. Pending and auto-confirmed go through the
     * certificate dialog and the web service; received is queried straight from the local table
     * with the optional filters.
     */
    public void buscarIntimacoesRecebidas() {
        // Old rows are removed before any branch runs, so a failed or empty load leaves an empty
        // table.
        eddyModel.clearRows(true);
        if (ckPendente.isSelected()) {

            // The mode must be set before listaIntimacao, because the request builder and the
            // reply parser read it.
            tipoIntimacao = 1;
            listaIntimacao();


        } else if (ckAtraso.isSelected()) {
            tipoIntimacao = 2;
            listaIntimacao();
        } else {
            tipoIntimacao = 3;
            String sql = "", where = "";
            List<String> filtros = new ArrayList<String>();
            // An empty masked field shows its placeholders, not an empty string. The comparison
            // with the spaces and literals of the mask is how the code detects that nothing was
            // typed.
            if (!txtProcesso.getText().equals("       -  .    . .  .    ")) {
                where = "where numero_processo = ?";
                // The stored process numbers are plain digits, so the mask is removed before
                // binding.
                filtros.add(Util.desmascarar("#######-##.####.#.##.####", txtProcesso.getText()));
            }
            // The date filter applies only when both dates are filled; one date alone is ignored.
            if (!dtIni.getText().equals("  /  /    ") && !dtFim.getText().equals("  /  /    ")) {
                // A length over 4 means the process clause is already there, so the date range is
                // joined with and. For example, process plus dates gives "where numero_processo =
                // ? and dtdisponibilizacao between ...".
                if (where.length() > 4) {
                    where += " and dtdisponibilizacao between cast(? as date) and cast(? as date)";
                } else {
                    where = " where dtdisponibilizacao between cast(? as date) and cast(? as date)";
                }
                // Both dates are bound as the typed dd/MM/yyyy text, and the SQL casts them to
                // date. Their order matches the placeholders after the process.
                filtros.add(dtIni.getText());
                filtros.add(dtFim.getText());
            }
            // With no filter at all, the clause becomes a bare limit, so at most 50 rows are shown
            // in no stated order.
            if (where.length() < 4) {
                where = " limit 50 ";
            }
            // The fifth select column joins class and subject with a slash, to fill table column
            // 5.
            sql = "select id_ato,dtdisponibilizacao,dtterminocarencia,numero_processo,  desc_classe||'/'||desc_assunto,desc_movimentacao from solicita_intimacao_ciencia\n" + where;

            try {
                PreparedStatement s = acesso.prepareStatement(sql);
                // filtros holds the values in placeholder order, so parameter i+1 takes element i.
                for (int i = 0; i < filtros.size(); i++) {
                    s.setString(i + 1, filtros.get(i));
                }
                java.sql.ResultSet rs = s.executeQuery();
                while (rs.next()) {
                    EddyTableModel.Row r = eddyModel.addRow(false);
                    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");

                    // Each row starts unticked, and its checkbox cell is made editable so the user
                    // can tick it.
                    r.setCellData(0, false);
                    r.getCell(0).setEditable(true);
                    r.setCellData(1, rs.getInt(1));
                    // Dates from the table are shown as dd/MM/yyyy, the same form that
                    // leituraXmlIntimacao gives the web-service rows.
                    r.setCellData(2, sdf.format(rs.getDate(2)));
                    r.setCellData(3, sdf.format(rs.getDate(3)));
                    // The stored digits are shown with the mask again; the mouse handler strips it
                    // when the row is clicked.
                    r.setCellData(4, Util.mascarar("#######-##.####.#.##.####", rs.getString(4)));
                    r.setCellData(5, rs.getString(5));
                    r.setCellData(6, rs.getString(6));

                    // For each row, the linked debt status comes from the first matching row. The
                    // left join to the derived table attaches the open installment parcel, when
                    // there is one.
                    sql = "select cast(p.n_processo as numeric ),case when d.status=0 and (d.parcelado = 0 or d.parcelado is null) then 'EM ABERTO'\n"
                            + "\t    when d.status=0 and d.parcelado = 1 and dpi.dt_vencimento >= current_date then 'EM DIA'\n"
                            + "\t    when d.status=0 and d.parcelado = 1 and dpi.dt_vencimento <= current_date then 'EM ATRASO'\n"
                            + "\t    when d.status=2 then 'CANCELADA'\n"
                            + "\t    else 'QUITADA' end as status_divida,\n"
                            + "\t    dpi.dt_vencimento,current_date data_atual\n"
                            + "from divida_peticao p inner join divida_divida_peticao dp on p.id_peticao = dp.id_peticao\n"
                            + "inner join divida d on d.id_divida = dp.id_divida\n"
                            + "left join divida_divida_parcelamento ddp on d.id_divida = ddp.id_divida\n"
                            + "left join (select * from divida_parcelamento_item a where id_parcelamento_item  = \n"
                            + "(select min(id_parcelamento_item) from divida_parcelamento_item b \n"
                            + "where a.id_parcelamento = b.id_parcelamento and b.dt_pagamento is null and b.status <> 1)) as dpi on ddp.id_parcelamento = dpi.id_parcelamento\n"
                            + "where p.n_processo is not null and p.codigo_tjsp is not null and dpi.dt_pagamento is null and d.status <> 1\n"
                            + "and n_processo = ? and coalesce(dpi.status,0) <> 2 limit 1";
                    // Runs once per listed intimation, binding the unmasked process number from
                    // the current row of the outer result set.
                    PreparedStatement consultaDivida = acesso.prepareStatement(sql);
                    consultaDivida.setString(1, Util.desmascarar("#######-##.####.#.##.####", rs.getString("numero_processo")));
                    ResultSet rs_ = consultaDivida.executeQuery();
                    // The query is limited to one row, so only the first matching debt decides the
                    // label, upper-cased for the renderer's comparisons.
                    if (rs_.next()) {
                        r.setCellData(7, rs_.getString(2).toUpperCase());
                        tblItem.getColumnModel().getColumn(6).setCellRenderer(renderer);
                    } else {
                        // A process with no linked open debt row gets this label, which the
                        // renderer draws in grey.
                        r.setCellData(7, "DIVIDA NÃO ENCONTRADA");
                        tblItem.getColumnModel().getColumn(6).setCellRenderer(renderer);
                    }
                }
                // The outer statement is closed through its result set once all rows are read.
                rs.getStatement().close();
                // An empty result gets one of two messages. With no filter it reports no received
                // intimations; otherwise it reports that the filter matched nothing and clears the
                // filter fields.
                if (tblItem.getRowCount() == 0) {
                    if (txtProcesso.getText().equals("       -  .    . .  .    ") && dtIni.getText().equals("  /  /    ") && dtFim.getText().equals("  /  /    ")) {
                        Util.mensagemInformacao("Não há intimações recebidas!");
                    } else {
                        Util.mensagemInformacao("Não há intimação para o filtro informado!");
                        txtProcesso.setText("");
                        dtIni.setText("");
                        dtFim.setText("");
                    }

                }
            } catch (Exception e) {
                // Any SQL or formatting error is rethrown unchecked, so it reaches the Swing event
                // thread that called this method.
                throw new RuntimeException(e);
            }
        }
        // Only one change event is sent, after all rows are added.
        eddyModel.fireTableDataChanged();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every widget, wires each button and radio button to its handler, and lays them
        // out with GroupLayout.
        titulo = new JLabel();
        separaCabecalho = new JSeparator();
        ckRecebida = new JRadioButton();
        ckPendente = new JRadioButton();
        btnGeraPeticao = new JButton();
        btnFechar = new JButton();
        statusDivida = new JLabel();
        jScrollPaneIntimacao = new JScrollPane();
        btnConfirmaLeitura = new JButton();
        btnDetalheProcesso = new JButton();
        txtProcesso = new JFormattedTextField();
        jLabelProcesso = new JLabel();
        dtIni = new JFormattedTextField();
        lblAte = new JLabel();
        dtFim = new JFormattedTextField();
        btnFiltrar = new JButton();
        periodoLabel = new JLabel();
        btnLimpar = new JButton();
        ckAtraso = new JRadioButton();
        btnGeraPeticao1 = new JButton();
        chkSelecionarTodos = new JCheckBox();

        titulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        titulo.setHorizontalAlignment(SwingConstants.CENTER);
        titulo.setText("Consulta Intimações");

        // The three radio buttons share no ButtonGroup; each handler clears the other two itself
        // to keep exactly one selected.
        ckRecebida.setText("Recebida");
        ckRecebida.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckRecebidaActionPerformed(evt);
            }
        });

        ckPendente.setText("Pendente");
        ckPendente.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckPendenteActionPerformed(evt);
            }
        });

        btnGeraPeticao.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnGeraPeticao.setIcon(new ImageIcon(getClass().getResource("/img/extrato_small.png"))); // NOI18N
        btnGeraPeticao.setText("Gerar Petição");
        btnGeraPeticao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGeraPeticaoActionPerformed(evt);
            }
        });

        btnFechar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png"))); // NOI18N
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        statusDivida.setText("Status Intimação:");

        btnConfirmaLeitura.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnConfirmaLeitura.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnConfirmaLeitura.setText("Confirma Leitura");
        btnConfirmaLeitura.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnConfirmaLeituraActionPerformed(evt);
            }
        });

        btnDetalheProcesso.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnDetalheProcesso.setIcon(new ImageIcon(getClass().getResource("/img/memorial_small.png"))); // NOI18N
        btnDetalheProcesso.setText("Detalhes do Processo");
        btnDetalheProcesso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDetalheProcessoActionPerformed(evt);
            }
        });

        try {
            // The mask allows only the 20 digits of a process number, with its punctuation fixed.
            // A bad pattern would only be printed, leaving the field unmasked.
            txtProcesso.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("#######-##.####.#.##.####")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        txtProcesso.setToolTipText("Número do Processo");

        jLabelProcesso.setText("Processo:");

        try {
            // Both date fields take dd/MM/yyyy input; buscarIntimacoesRecebidas and
            // xmlIntimacaoSolicitacao compare their text with the empty mask.
            dtIni.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##/##/####")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        dtIni.setHorizontalAlignment(SwingConstants.CENTER);

        lblAte.setText("a");

        try {
            dtFim.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##/##/####")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        dtFim.setHorizontalAlignment(SwingConstants.CENTER);

        btnFiltrar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnFiltrar.setIcon(new ImageIcon(getClass().getResource("/img/filter.png"))); // NOI18N
        btnFiltrar.setText("Filtrar");
        btnFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        periodoLabel.setText("Período:");

        btnLimpar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnLimpar.setIcon(new ImageIcon(getClass().getResource("/img/btn_erase.gif"))); // NOI18N
        btnLimpar.setText("Limpar");
        btnLimpar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLimparActionPerformed(evt);
            }
        });

        // This button stands for the auto-confirmed mode, tipoIntimacao 2.
        ckAtraso.setText("Auto Confirmada");
        ckAtraso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckAtrasoActionPerformed(evt);
            }
        });

        btnGeraPeticao1.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnGeraPeticao1.setIcon(new ImageIcon(getClass().getResource("/img/extrato_small.png"))); // NOI18N
        // Opens one petition window for all ticked rows, unlike btnGeraPeticao, which uses the
        // clicked row.
        btnGeraPeticao1.setText("Gerar Petição Em Lote");
        btnGeraPeticao1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGeraPeticao1ActionPerformed(evt);
            }
        });

        chkSelecionarTodos.setFont(new Font("Ubuntu", 0, 15)); // NOI18N
        chkSelecionarTodos.setText("Selecionar todos");
        // Ticks or unticks column 0 on every row to match this checkbox.
        chkSelecionarTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSelecionarTodosActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(titulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(separaCabecalho)
                    .addComponent(jScrollPaneIntimacao)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnDetalheProcesso)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(btnConfirmaLeitura)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnGeraPeticao1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnGeraPeticao)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addGap(26, 26, 26))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(statusDivida)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(ckPendente, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(ckAtraso, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(ckRecebida, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                .addGap(23, 23, 23)
                                .addComponent(jLabelProcesso)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(txtProcesso, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(periodoLabel)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(dtIni, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(lblAte)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(dtFim, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(btnFiltrar, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(btnLimpar, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                            .addComponent(chkSelecionarTodos))
                        .addGap(0, 15, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives the four main buttons one shared width; the batch petition button keeps its own
        // size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {btnConfirmaLeitura, btnDetalheProcesso, btnFechar, btnGeraPeticao});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titulo)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(separaCabecalho, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(statusDivida)
                    .addComponent(jLabelProcesso)
                    .addComponent(periodoLabel)
                    .addComponent(txtProcesso, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ckRecebida)
                    .addComponent(ckPendente)
                    .addComponent(dtIni, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblAte)
                    .addComponent(dtFim, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnFiltrar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnLimpar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ckAtraso))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(chkSelecionarTodos)
                .addGap(9, 9, 9)
                .addComponent(jScrollPaneIntimacao, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(btnDetalheProcesso, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnFechar, Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnConfirmaLeitura, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnGeraPeticao, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnGeraPeticao1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                .addGap(23, 23, 23))
        );

        // Gives the same four buttons one shared height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {btnConfirmaLeitura, btnDetalheProcesso, btnFechar, btnGeraPeticao});

    }// </editor-fold>//GEN-END:initComponents

    /**
     * With a clicked process, the petition window first validates that process and opens only if
     * its login check passed. Without one, it opens blank.
     */
    private void btnGeraPeticaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnGeraPeticaoActionPerformed
        try {
            if (processo != null && !processo.isEmpty()) {
                PeticaoIntermediaria pi = new PeticaoIntermediaria(acesso, 0);
                pi.validaProcesso(processo);

                if (pi.getLogado()) {
                    pi.setVisible(true);
                }
            } else {
                PeticaoIntermediaria pi = new PeticaoIntermediaria(acesso, 0);
                pi.setVisible(true);
            }
        } catch (Exception e) {
            // Any exception from building or validating the petition ends up in this one message.
            Util.mensagemAlerta("Selecione um número de processo!");
        }
    }//GEN-LAST:event_btnGeraPeticaoActionPerformed

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        aoFechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Received mode: it shows the process and period filters and hides the confirm button, because
     * these rows are already confirmed. It then reloads from the local table.
     */
    private void ckRecebidaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckRecebidaActionPerformed
        id_ato = 0;
        ckRecebida.setSelected(true);
        ckAtraso.setSelected(false);
        ckPendente.setSelected(false);
        jLabelProcesso.setVisible(true);
        txtProcesso.setVisible(true);
        btnDetalheProcesso.setVisible(true);
        dtIni.setVisible(true);
        dtFim.setVisible(true);
        lblAte.setVisible(true);
        btnLimpar.setVisible(true);
        btnFiltrar.setVisible(true);
        periodoLabel.setVisible(true);
        // The confirm handler also refuses mode 3, so hiding the button and that check agree.
        btnConfirmaLeitura.setVisible(false);
        buscarIntimacoesRecebidas();
    }//GEN-LAST:event_ckRecebidaActionPerformed

    /**
     * Pending mode: it hides the filters, because the web-service list is requested without them,
     * and shows the confirm button. It then reloads through the certificate dialog.
     */
    private void ckPendenteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckPendenteActionPerformed
        id_ato = 0;
        ckRecebida.setSelected(false);
        ckAtraso.setSelected(false);
        ckPendente.setSelected(true);
        jLabelProcesso.setVisible(false);
        txtProcesso.setVisible(false);
        btnDetalheProcesso.setVisible(true);
        dtIni.setVisible(false);
        dtFim.setVisible(false);
        lblAte.setVisible(false);
        btnFiltrar.setVisible(false);
        btnLimpar.setVisible(false);
        periodoLabel.setVisible(false);
        btnConfirmaLeitura.setVisible(true);
        buscarIntimacoesRecebidas();

    }//GEN-LAST:event_ckPendenteActionPerformed

    /**
     * Gathers the ato ids of all ticked rows; column 0 holds a Boolean for every row, which the
     * cast depends on.
     */
    private void btnConfirmaLeituraActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnConfirmaLeituraActionPerformed
        List<Integer> id_atos = new ArrayList<Integer>();
        for (int i = 0; i < tblItem.getRowCount(); i++) {
            if ((Boolean) eddyModel.getCellAt(i, 0).getData() && eddyModel.getCellAt(i, 1).getData() != null) {
                id_atos.add(Util.extrairInteiro(eddyModel.getValueAt(i, 1).toString()));
            }
        }
        // The operation goes ahead if a row was clicked or at least one box is ticked. && binds
        // tighter than ||, so either condition is enough.
        if (id_ato != 0 && id_ato != null || !id_atos.isEmpty()) {
            if (tipoIntimacao == 3) {
                Util.mensagemAlerta("Confirmação de leitura já foi efetuada anteriormente!");
            } else {

                // Ticked boxes take precedence; with none ticked, the empty list makes
                // confirmaLeituraIntimacao fall back to the clicked id_ato.
                if (!id_atos.isEmpty()) {
                    if (Util.confirmado("Será confirmado a leitura dos processo com chackbox marcados, deseja continuar?")) {

                    } else {
                        return;
                    }

                } else {
                    if (Util.confirmado("Será confirmado a leitura do processo em destaque na listagem, deseja continuar?")) {

                    } else {
                        return;
                    }
                }
                // The table is reloaded whatever the result, and success is reported only when the
                // confirmation returned true.
                boolean confirmada = confirmaLeituraIntimacao(id_atos);
                buscarIntimacoesRecebidas();
                if (confirmada) {
                    Util.mensagemInformacao("Leitura confirmada com sucesso!");
                }
            }
        } else {
            Util.mensagemAlerta("Selecione um número de processo ou selecione múltiplos processo!");
        }
    }//GEN-LAST:event_btnConfirmaLeituraActionPerformed

    private void btnDetalheProcessoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDetalheProcessoActionPerformed
        // Details need both a clicked process and a nonzero ato. The current mode is passed so the
        // detail view knows which list the row came from.
        if (processo != null && id_ato != 0) {

            DetalheIntimacao ci = new DetalheIntimacao(acesso, tipoIntimacao);
            ci.carregaHistorico(processo, id_ato);
            ci.setVisible(true);

        } else {
            Util.mensagemAlerta("Selecione um processo!");
        }
    }//GEN-LAST:event_btnDetalheProcessoActionPerformed

    /**
     * Clears the selection, reloads with the current filters, and then empties the process field.
     */
    private void btnFiltrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFiltrarActionPerformed
        id_ato = 0;
        buscarIntimacoesRecebidas();
        txtProcesso.setText(null);
    }//GEN-LAST:event_btnFiltrarActionPerformed

    /**
     * Empties the three filter fields.
     */
    private void btnLimparActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLimparActionPerformed
        txtProcesso.setText("");
        dtIni.setText("");
        dtFim.setText("");
        tblItem.removeAll();
    }//GEN-LAST:event_btnLimparActionPerformed

    /**
     * Auto-confirmed mode: the same widgets are visible as in received mode, and the confirm
     * button is hidden. It then reloads through the certificate dialog with tipoIntimacao 2.
     */
    private void ckAtrasoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckAtrasoActionPerformed
        id_ato = 0;
        ckAtraso.setSelected(true);
        ckRecebida.setSelected(false);
        ckPendente.setSelected(false);
        jLabelProcesso.setVisible(true);
        txtProcesso.setVisible(true);
        btnDetalheProcesso.setVisible(true);
        dtIni.setVisible(true);
        dtFim.setVisible(true);
        lblAte.setVisible(true);
        btnLimpar.setVisible(true);
        btnFiltrar.setVisible(true);
        periodoLabel.setVisible(true);
        btnConfirmaLeitura.setVisible(false);
        buscarIntimacoesRecebidas();

    }//GEN-LAST:event_ckAtrasoActionPerformed

    /**
     * Collects column 4 of every ticked row, with the process number as displayed.
     */
    private void btnGeraPeticao1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnGeraPeticao1ActionPerformed
        List<String> processos = new ArrayList<String>();
        for (int i = 0; i < tblItem.getRowCount(); i++) {
            if ((Boolean) eddyModel.getCellAt(i, 0).getData() && eddyModel.getCellAt(i, 4).getData() != null) {
                processos.add(eddyModel.getCellAt(i, 4).getData().toString());
            }
        }

        // Besides ticked rows, at least one table row must be highlighted, or the user gets the
        // fill-the-filters warning.
        if (tblItem.getRowCount() > 0 && tblItem.getSelectedRows().length > 0) {
            try {
                if (processos != null && !processos.isEmpty()) {
                    PeticaoIntermediaria pi = new PeticaoIntermediaria(acesso, 0);
                    // Login is checked once, before validating anything; each ticked process is
                    // then validated in table order before the window opens.
                    if (pi.getLogado()) {
                        for (String processo : processos) {
                            pi.validaProcesso(processo);
                        }
                        pi.setVisible(true);
                    }
                }
            } catch (Exception e) {
                // Any failure while validating is shown with its own exception message.
                Util.mensagemAlerta(e.getMessage());
            }
        } else {
            Util.mensagemAlerta("Nenhuma petição encontrada! Preencha os filtros antes de gerar!");
        }
    }//GEN-LAST:event_btnGeraPeticao1ActionPerformed

    private void chkSelecionarTodosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkSelecionarTodosActionPerformed
        // The null check guards against a call before the table exists; each row's checkbox cell
        // is set, then one change event repaints.
        if (tblItem != null) {
            for (int i = 0; i < tblItem.getRowCount(); i++) {
                eddyModel.getCellAt(i, 0).setData(chkSelecionarTodos.isSelected());
            }
            eddyModel.fireTableDataChanged();
        }
    }//GEN-LAST:event_chkSelecionarTodosActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnConfirmaLeitura;
    private JButton btnDetalheProcesso;
    private JButton btnFechar;
    private JButton btnFiltrar;
    private JButton btnGeraPeticao;
    private JButton btnGeraPeticao1;
    private JButton btnLimpar;
    private JCheckBox chkSelecionarTodos;
    private JRadioButton ckAtraso;
    private JRadioButton ckPendente;
    private JRadioButton ckRecebida;
    private JFormattedTextField dtFim;
    private JFormattedTextField dtIni;
    private JLabel jLabelProcesso;
    private JScrollPane jScrollPaneIntimacao;
    private JLabel lblAte;
    private JLabel periodoLabel;
    private JSeparator separaCabecalho;
    private JLabel statusDivida;
    private JLabel titulo;
    private JFormattedTextField txtProcesso;
    // End of variables declaration//GEN-END:variables

    /**
     * Callback chamado ao fechar janela
     */
    protected void aoFechar() {
        // The callback is optional; closing without one does nothing here.
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Evento API - Lista intimacoes não confirmadas
     */
    private void listaIntimacao() {
        // The web-service work happens inside the certificate dialog's callback, which receives
        // the chosen keystore and password once carregaKeyStore runs.
        try {
            DlgCertificado dlg = new DlgCertificado(null, new DlgCertificado.Callback() {
                public void acao(KeyStore keystore, String mensagem, String senha) {
                    String retornoDadosProcesso = "";
                    try {
                        // A null keystore means no certificate was loaded; the dialog's own
                        // message is shown and nothing is requested.
                        if (keystore == null) {
                            Util.mensagemErro(mensagem);
                            return;
                        }
                        // A null result ends the callback silently, with no request sent.
                        ParametrosWebService parametros = UtilWebService.autenticaWS(keystore, acesso, senha, "PREFEITURA");
                        if (parametros == null) {
                            return;
                        }
                        // Each request gets a new empty document, because xmlIntimacaoSolicitacao
                        // appends its root element to it.
                        Document doc = UtilWebService.criarDocument();

                        // A null ato asks for the whole list in the current mode rather than for
                        // one intimation.
                        xmlIntimacaoSolicitacao(doc, keystore, parametros, null);
                        String xmlIntimacao = UtilWebService.documentToString(doc);
                        // Only modes 1 and 2 reach this method; each has its own port operation,
                        // and the XML reply comes back as a string.
                        if (tipoIntimacao == 1) {
                            retornoDadosProcesso = parametros.getPort().solicitaListaIntimacoesAguardandoCiencia(xmlIntimacao);

                        } else if (tipoIntimacao == 2) {
                            retornoDadosProcesso = parametros.getPort().solicitaListaIntimacaoAutoConfirmada(xmlIntimacao);
                        }
                        org.xml.sax.InputSource is = new org.xml.sax.InputSource(new java.io.StringReader(retornoDadosProcesso));
                        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                        // External entities are turned off for the service reply before it is
                        // parsed.
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
                        org.w3c.dom.Document xmlRetorno = db.parse(is);
                        // leituraXmlIntimacao fills the table and returns "ok" when at least one
                        // intimation was read; otherwise it returns the service's own description.
                        String mensagemRetorno = leituraXmlIntimacao(xmlRetorno);
                        if (!mensagemRetorno.equals("ok")) {
                            // Two known no-result descriptions are turned into local messages, and
                            // any other description is shown as received.
                            if (mensagemRetorno.equals("NAO HA INTIMACOES PENDENTES PARA O FILTRO INFORMADO")) {
                                Util.mensagemInformacao("Não há intimações pendentes!");

                            } else if (mensagemRetorno.equals("NAO HA INTIMACOES RECEBIDAS PARA O FILTRO INFORMADO")) {
                                Util.mensagemInformacao("Não há intimações recebidas!");
                            } else {
                                Util.mensagemInformacao(mensagemRetorno);
                            }
                        }

                    } catch (WebServiceException e) {
                        e.printStackTrace();
                        Util.mensagemErro("Web Service se encontra indisponível no momento, tentar mais tarde novamente!\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.mensagemErro("Ocorreu um erro ao buscar próxima intimação");

                    }

                }
            });

            dlg.carregaKeyStore();

        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Erro ao consultar dados do processo!");
        }

    }

    /**
     * Callback para confirma leitura das intimações na tabela na intime-se API
     *
     * @param id_atos
     *
     */
    private boolean confirmaLeituraIntimacao(final List<Integer> id_atos) {
        // A one-element array lets the anonymous callback set the result; a plain local captured
        // by the inner class could not be assigned.
        final boolean[] confirmada = {false};
        try {
            // All work happens inside the certificate dialog callback. The caller reloads the
            // table right after this returns and reports success only when every ato was processed.
            DlgCertificado dlg = new DlgCertificado(null, new DlgCertificado.Callback() {
                public void acao(final KeyStore keystore, String mensagem, final String senha) {
                    String retornoDadosProcesso = "";
                    // With nothing ticked, the single clicked ato becomes the only entry, which is
                    // why the caller accepts id_ato alone.
                    List<Integer> id_atos2 = id_atos;
                    if (id_atos2 == null || id_atos2.isEmpty()) {
                        id_atos2 = new ArrayList<Integer>();
                        id_atos2.add(id_ato);
                    }
                    if (tipoIntimacao == 1) {
                        geraDocCiencia = true;
                    } else {
                        geraDocCiencia = false;
                    }
                    // Without a keystore, nothing is sent and the result stays false.
                    if (keystore == null) {
                        Util.mensagemErro(mensagem);
                        return;
                    }
                    boolean falhou = false;
                    try {
                        // The loop variable hides the field id_ato, so the updates below use the
                        // ato being processed, or the id returned by salvaIntimacao.
                        for (Integer id_ato : id_atos2) {
                            String nomePdf = null;
                            byte[] arquivoPdfCiencia = null;
                            // Authenticates again for every ato. A null result returns from the
                            // whole callback, skipping the remaining atos and leaving the result
                            // false.
                            ParametrosWebService parametros = UtilWebService.autenticaWS(keystore, acesso, senha, "PREFEITURA");
                            if (parametros == null) {
                                return;
                            }
                            try {
                                // Reset at the start of each ato, because the mode 1 path below
                                // sets it to false for its second request.
                                if (tipoIntimacao == 1) {
                                    geraDocCiencia = true;//Gera documento ciencia
                                } else {
                                    geraDocCiencia = false;
                                }
                                Document doc = UtilWebService.criarDocument();

                                xmlIntimacaoSolicitacao(doc, keystore, parametros, id_ato);
                                String xmlIntimacao = UtilWebService.documentToString(doc);
                                // Mode 1 takes two requests. The first fetches a base64 zip
                                // holding the acknowledgment PDF; the MIME decoder accepts line
                                // breaks inside the text.
                                if (tipoIntimacao == 1) {
                                    String arquivoCiencia = parametros.getPort().solicitacaoDocCienciaAto(xmlIntimacao);
                                    byte[] arquivoZipAssinado = Base64.getMimeDecoder().decode(arquivoCiencia);
                                    ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(arquivoZipAssinado));
                                    ZipEntry arquivo = zip.getNextEntry();
                                    // Only entries whose names end in pdf are read. If the zip
                                    // holds more than one, the last one's name and bytes are kept.
                                    while (arquivo != null) {
                                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                                        if (arquivo.getName().endsWith("pdf")) {
                                            output = new ByteArrayOutputStream();
                                            Integer data = 0;
                                            // read() returns -1 at the end of the current entry,
                                            // not of the whole zip, so this copies exactly one
                                            // entry.
                                            while ((data = zip.read()) != -1) {
                                                output.write(data);
                                            }
                                            nomePdf = arquivo.getName();
                                            arquivoPdfCiencia = output.toByteArray();
                                        }
                                        arquivo = zip.getNextEntry();
                                    }
                                    // Without a PDF, the error is shown and the callback returns,
                                    // so the later atos are skipped and the result stays false.
                                    if (arquivoPdfCiencia == null) {
                                        Util.mensagemErro("Erro na solicitação do documento de ciencia! ato: " + id_ato);
                                        return;
                                    }
                                    // The second request needs a new document, with geraDocCiencia
                                    // false so that its service name asks for the intimation
                                    // itself.
                                    doc = UtilWebService.criarDocument();
                                    geraDocCiencia = false;

                                    xmlIntimacaoSolicitacao(doc, keystore, parametros, id_ato);
                                    xmlIntimacao = UtilWebService.documentToString(doc);
                                    ByteArrayInputStream is = new ByteArrayInputStream(arquivoPdfCiencia);

                                    /* Código para autenticar o login do usuario para Certificado A3 */
                                    
                                    KeyStore keystoreA3 = UtilWebService.getKeyStore();
                                    // The chosen alias is kept in Global.aliasArquivo across
                                    // calls; the selection dialog lists the keystore aliases only
                                    // while none is stored.
                                    if (Global.aliasArquivo == null) {
                                        Enumeration<String> eAliases = keystoreA3.aliases();
                                        List<String> aliases = new ArrayList<String>();
                                        while (eAliases.hasMoreElements()) {
                                            aliases.add(eAliases.nextElement());
                                        }
                                        AutenticaLogin autenticaLogin = new AutenticaLogin(acesso, aliases, keystore, senha, new AutenticaLogin.Callback() {
                                            public void acao(String assinante) {
                                                if (assinante != null) {
                                                    Global.aliasArquivo = assinante;
                                                } else {
                                                    Global.aliasArquivo = null;
                                                }
                                            }
                                        }, "ADVOGADO");
                                        // The dialog is shown only when AutenticaLogin found a
                                        // certificate; its callback stores the chosen alias, or
                                        // clears it.
                                        if (autenticaLogin.existeCertificado) {
                                            autenticaLogin.setVisible(true);
                                        }
                                    }
                                    if (Global.aliasArquivo == null) {
                                        new Exception("Operação abortada!");
                                    }


                                    // The signing key and chain come from the alias chosen above;
                                    // the key is read with a null password.
                                    Certificate[] chain = keystoreA3.getCertificateChain(Global.aliasArquivo);
                                    PdfReader reader = new PdfReader(is);
                                    ByteArrayOutputStream fos = new ByteArrayOutputStream();
                                    ByteArrayOutputStream fout = new ByteArrayOutputStream();
                                    ZipOutputStream zos = new ZipOutputStream(fos);
                                    PdfStamper stp;
                                    // The NUL version character keeps the PDF version of the
                                    // original document. The self-signed handler embeds the chain,
                                    // and the visible stamp sits on page 1 in the rectangle from
                                    // (10,10) to (200,100) points.
                                    stp = PdfStamper.createSignature(reader, fout, '\0');
                                    PdfSignatureAppearance sap = stp.getSignatureAppearance();
                                    sap.setCrypto((PrivateKey) keystoreA3.getKey(Global.aliasArquivo, null), chain, null, PdfSignatureAppearance.SELF_SIGNED);
                                    sap.setVisibleSignature(new Rectangle(10, 10, 200, 100), 1, null);
                                    stp.close();
                                    // The signed PDF goes into a new zip under its original entry
                                    // name. The zip must be closed before fos is read, so the
                                    // archive is complete.
                                    addToZipFile(fout.toByteArray(), zos, nomePdf);
                                    zos.close();
                                    // The request XML and the base64 of the signed zip are sent
                                    // together; the reply is another base64 zip, handled below.
                                    retornoDadosProcesso = parametros.getPort().solicitacaoIntimacaoAto(xmlIntimacao, Base64.getEncoder().encodeToString(fos.toByteArray()));
                                }
                                // Each entry of the reply zip is stored against the ato: XML
                                // entries may create the local record, and the other entries are
                                // kept as the zip column.
                                byte[] arquivoZipAssinado = Base64.getMimeDecoder().decode(retornoDadosProcesso);
                                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(arquivoZipAssinado));
                                ZipEntry arquivo = zip.getNextEntry();
                                while (arquivo != null) {
                                    String sql = "";
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    // An XML entry is parsed with external entities turned off,
                                    // the same as the list replies.
                                    if (arquivo.getName().endsWith("xml")) {
                                        javax.xml.parsers.DocumentBuilderFactory fabricaXml = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                                        fabricaXml.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                        fabricaXml.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                        javax.xml.parsers.DocumentBuilder construtorXml = fabricaXml.newDocumentBuilder();
                                        output = new ByteArrayOutputStream();
                                        Integer data = 0;
                                        while ((data = zip.read()) != -1) {
                                            output.write(data);
                                        }
                                        org.w3c.dom.Document xmlRetorno = construtorXml.parse(new ByteArrayInputStream(output.toByteArray()));
                                        Integer codigoRetorno = existeXmlPendente(xmlRetorno);
                                        // -1 means the reply has no Codigo element, so it is
                                        // treated as intimation data: it is inserted, and id_ato
                                        // takes the id returned by the insert.
                                        if (codigoRetorno == -1) {
                                            id_ato = salvaIntimacao(xmlRetorno);
                                        }

                                        // The acknowledgment PDF from the first request is stored
                                        // on the row of this ato and committed at once, so a later
                                        // failure does not undo it.
                                        sql = "update solicita_intimacao_ciencia set nome_pdf = ?,pdf = ? where id_ato = ?";
                                        PreparedStatement query = acesso.prepareStatement(sql);
                                        query.setString(1, nomePdf);
                                        query.setBytes(2, arquivoPdfCiencia);
                                        query.setInt(3, id_ato);
                                        query.executeUpdate();
                                        acesso.getConexao().commit();
                                        query.close();
                                    } else {
                                        // Any non-XML entry is saved as the zip column, so with
                                        // several such entries the last one overwrites the others.
                                        output = new ByteArrayOutputStream();
                                        Integer data = 0;
                                        while ((data = zip.read()) != -1) {
                                            output.write(data);
                                        }
                                        sql = "update solicita_intimacao_ciencia set nome_zip = ?,zip = ? where id_ato = ?";
                                        PreparedStatement query = acesso.prepareStatement(sql);
                                        query.setString(1, arquivo.getName());
                                        query.setBytes(2, output.toByteArray());
                                        query.setInt(3, id_ato);
                                        query.executeUpdate();
                                        acesso.getConexao().commit();
                                        query.close();
                                    }

                                    arquivo = zip.getNextEntry();
                                }
                            } catch (Exception e) {
                                falhou = true;
                                e.printStackTrace();
                                Util.mensagemErro("Ocorreu um erro ao buscar a intimação de ato " + id_ato);
                            }
                        }
                        // Reached only when the loop ran to the end; one failed ato makes the
                        // whole result false.
                        confirmada[0] = !falhou;
                    } catch (WebServiceException e) {
                        e.printStackTrace();
                        Util.mensagemErro("Web Service se encontra indisponível no momento, tentar mais tarde novamente!\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.mensagemErro("Ocorreu um erro ao buscar próxima intimação");

                    }

                }
            });

            dlg.carregaKeyStore();

        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Erro ao consultar dados do processo!");
        }
        // Returns what the callback stored. It stays false if the callback did not run, ended
        // early or had any failure.
        return confirmada[0];
    }

    /**
     * Returns -1 when the reply has no Codigo element. Otherwise it returns the first Codigo as an
     * integer and prints the first Descricao; a Codigo without a Descricao throws
     * NullPointerException.
     */
    private Integer existeXmlPendente(org.w3c.dom.Document xmlRetorno) throws Exception {
        String descricao = "";
        Integer codigo = 0;
        NodeList lista = xmlRetorno.getElementsByTagName("Codigo");
        Node n = lista.item(0);
        if (n == null) {
            codigo = -1;
        } else {
            codigo = Integer.parseInt(n.getFirstChild().getNodeValue());
            lista = xmlRetorno.getElementsByTagName("Descricao");
            n = lista.item(0);
            descricao = n.getFirstChild().getNodeValue();
            System.out.println(descricao);
        }
        return codigo;
    }

    /**
     * Copies the first occurrence of each expected tag in the reply into a new
     * solicita_intimacao_ciencia row, and returns the id_ato value the database reports for it.
     */
    private Integer salvaIntimacao(org.w3c.dom.Document xmlRetorno) throws Exception {
        Integer codigo_ato = 0;
        NodeList lista = xmlRetorno.getElementsByTagName("cdAto");
        Node n = lista.item(0);
        // Only cdAto gets its own message; any other required tag that is missing throws
        // NullPointerException when its text is read.
        if (n == null) {

            throw new Exception("Erro ao retornar dados do processo");
        }
        // parseSqlInt output is kept as text and bound later through setInteiro, which turns blank
        // or null into SQL NULL.
        String id_ato = Util.parseSqlInt(n.getFirstChild().getNodeValue());
        lista = xmlRetorno.getElementsByTagName("cdProcesso");
        n = lista.item(0);
        String id_processo = n.getFirstChild().getNodeValue();
        lista = xmlRetorno.getElementsByTagName("cdForo");
        n = lista.item(0);
        String id_foro = Util.parseSqlInt(n.getFirstChild().getNodeValue());
        lista = xmlRetorno.getElementsByTagName("nmForo");
        n = lista.item(0);
        String nome_foro = n.getFirstChild().getNodeValue();
        lista = xmlRetorno.getElementsByTagName("cdVara");
        n = lista.item(0);
        String id_vara = Util.parseSqlInt(n.getFirstChild().getNodeValue());
        lista = xmlRetorno.getElementsByTagName("nmVara");
        n = lista.item(0);
        String nome_vara = n.getFirstChild().getNodeValue();
        lista = xmlRetorno.getElementsByTagName("cdClasse");
        n = lista.item(0);
        String id_classe = Util.parseSqlInt(n.getFirstChild().getNodeValue());
        lista = xmlRetorno.getElementsByTagName("deClasse");
        n = lista.item(0);
        String desc_classe = n.getFirstChild().getNodeValue();
        lista = xmlRetorno.getElementsByTagName("cdAssunto");
        n = lista.item(0);
        String id_assunto = Util.parseSqlInt(n.getFirstChild().getNodeValue());
        lista = xmlRetorno.getElementsByTagName("deAssunto");
        n = lista.item(0);
        String desc_assunto = n.getFirstChild().getNodeValue();
        lista = xmlRetorno.getElementsByTagName("nuProcesso");
        n = lista.item(0);
        String numero_processo = n.getFirstChild().getNodeValue();
        lista = xmlRetorno.getElementsByTagName("nuDiasPrazo");
        n = lista.item(0);
        // The deadline in days is optional; "0" marks it as absent, so it is worked out from the
        // dates further down.
        String diasprazo = "0";
        if (n != null) {
            diasprazo = Util.parseSqlInt(n.getFirstChild().getNodeValue());
        }

        // The reply dates are in yyyy-MM-dd form; they are converted to the local display form,
        // and the insert casts them back to date.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        lista = xmlRetorno.getElementsByTagName("dtDisponibilizacao");
        n = lista.item(0);
        String dtdisponibilizacao = Util.parseSqlToBrDate(sdf.parse(n.getFirstChild().getNodeValue()));

        lista = xmlRetorno.getElementsByTagName("dtTerminoCarencia");
        n = lista.item(0);
        String dtterminocarencia = Util.parseSqlToBrDate(sdf.parse(n.getFirstChild().getNodeValue()));

        lista = xmlRetorno.getElementsByTagName("dtMovimentacao");
        n = lista.item(0);
        // With no movement date in the reply, today's date from Util.hoje is used.
        String dtmovimentacao = Util.hoje();
        if (n != null) {
            dtmovimentacao = Util.parseSqlToBrDate(sdf.parse(n.getFirstChild().getNodeValue()));
        }

        lista = xmlRetorno.getElementsByTagName("cdMovimentacao");
        n = lista.item(0);
        String id_movimentacao = Util.parseSqlInt(n.getFirstChild().getNodeValue());
        lista = xmlRetorno.getElementsByTagName("deMovimentacao");
        n = lista.item(0);
        String desc_movimentacao = n.getFirstChild().getNodeValue();
        lista = xmlRetorno.getElementsByTagName("deComplemento");
        n = lista.item(0);
        // Missing complement text becomes empty, so the trim at binding time cannot fail.
        String desc_complemento = "";
        if (n != null) {
            desc_complemento = n.getFirstChild().getNodeValue();
        }

        // When no deadline was given, the gap between disponibilização and término carência is
        // used; for example, two dates ten days apart store 10.
        if (diasprazo.equals("0")) {
            diasprazo = Util.extrairStr(diasEntreDatas(dtdisponibilizacao, dtterminocarencia));
        }
        // id_intimacao comes from a sequence. The process number has dots and dashes removed in
        // SQL, and RETURNING hands back id_ato for the caller's updates. The 18 placeholders are
        // bound in column order below.
        String sql = "insert into solicita_intimacao_ciencia (id_intimacao,id_ato,id_processo,id_foro,nome_foro,id_vara,nome_vara,id_classe,desc_classe,id_assunto,desc_assunto,numero_processo,diasprazo,dtdisponibilizacao,dtterminocarencia,dtmovimentacao,id_movimentacao,desc_movimentacao,desc_complemento) values (nextval('solicita_intimacao_ciencia_seq'),"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "replace(replace(?,'.',''),'-',''),?,cast(? as date),cast(? as date),cast(? as date),?,?,?) RETURNING id_ato";
        PreparedStatement s = acesso.prepareStatement(sql);
        setInteiro(s, 1, id_ato);
        s.setString(2, id_processo);
        setInteiro(s, 3, id_foro);
        s.setString(4, nome_foro);
        setInteiro(s, 5, id_vara);
        s.setString(6, nome_vara);
        setInteiro(s, 7, id_classe);
        s.setString(8, desc_classe);
        setInteiro(s, 9, id_assunto);
        s.setString(10, desc_assunto);
        s.setString(11, numero_processo);
        setInteiro(s, 12, diasprazo);
        s.setString(13, dtdisponibilizacao);
        s.setString(14, dtterminocarencia);
        s.setString(15, dtmovimentacao);
        setInteiro(s, 16, id_movimentacao);
        s.setString(17, desc_movimentacao.trim());
        s.setString(18, desc_complemento.trim());
        // The insert runs with executeQuery because RETURNING yields a one-row result.
        ResultSet rs = s.executeQuery();
        rs.next();
        codigo_ato = rs.getInt(1);

        // Committed right away so the PDF and zip updates in confirmaLeituraIntimacao find the
        // row.
        acesso.getConexao().commit();
        s.close();
        return codigo_ato;
    }

    /**
     * Binds a numeric text as BIGINT. Null, blank or the literal text null become SQL NULL, and
     * any other non-numeric text throws NumberFormatException.
     */
    private void setInteiro(PreparedStatement ps, int indice, String valor) throws java.sql.SQLException {
        if (valor == null || valor.trim().isEmpty() || valor.trim().equalsIgnoreCase("null")) {
            ps.setNull(indice, java.sql.Types.BIGINT);
        } else {
            ps.setLong(indice, Long.parseLong(valor.trim()));
        }
    }

    /**
     * Método para descobrir os dias de uma data até outra
     */
    public long diasEntreDatas(String data1, String data2) {
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd/MM/yyyy");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = df.parse(data1);
            d2 = df.parse(data2);
        } catch (ParseException e) {
        }
        // The extra hour absorbs a daylight-saving shift: ten days that lose an hour give 239
        // hours, plus 1 is 240, and dividing gives 10 instead of 9.
        long dt = (d2.getTime() - d1.getTime()) + 3600000; // soma 1 hora antes de dividir por dia
        // Integer division rounds toward zero, so a later first date gives a negative or zero
        // count.
        long dias = dt / 86400000l;
        return dias;
    }

    /**
     * Montar xml
     *
     * @param doc
     * @param keystore
     * @param parametros
     * @param ato
     */
    private void xmlIntimacaoSolicitacao(Document doc, KeyStore keystore, ParametrosWebService parametros, Integer ato) {
        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
            // The root is appended directly, so the document must be empty; every caller passes a
            // new one from UtilWebService.criarDocument.
            Element mensagemXml = doc.createElement("Message");
            doc.appendChild(mensagemXml);
            Element mensagemId = doc.createElement("MessageId");
            mensagemXml.appendChild(mensagemId);

            Element servico = doc.createElement("ServiceId");
            // Five cases are covered: list or single ato in mode 1, list or single ato in mode 2,
            // and list in mode 3. A single ato in mode 3 leaves ServiceId empty.
            if (ato == null && tipoIntimacao == 1) {
                servico.appendChild(doc.createTextNode("SolicitaListaIntimacoesAguardandoCiencia"));
            } else if (ato != null && tipoIntimacao == 1) {
                if (geraDocCiencia) {
                    servico.appendChild(doc.createTextNode("SolicitacaoDocCienciaAto"));
                } else {
                    servico.appendChild(doc.createTextNode("SolicitacaoIntimacaoAto"));
                }
            } else if (ato == null && tipoIntimacao == 2) {
                servico.appendChild(doc.createTextNode("SolicitaListaIntimacaoAutoConfirmada"));
            } else if (ato != null && tipoIntimacao == 2) {
                servico.appendChild(doc.createTextNode("ConfirmacaoLeituraIntimacaoAutoConfirmado"));
            } else if (ato == null && tipoIntimacao == 3) {
                servico.appendChild(doc.createTextNode("SolicitaListaIntimacoesRecebidas"));
            }

            mensagemId.appendChild(servico);
            Element versao = doc.createElement("Version");
            versao.appendChild(doc.createTextNode("1.0"));
            mensagemId.appendChild(versao);

            Element descMensagem = doc.createElement("MsgDesc");
            // The description follows the same case split as ServiceId, so both must be changed
            // together.
            if (ato == null && tipoIntimacao == 1) {
                descMensagem.appendChild(doc.createTextNode("Solicitação da quantidade e relação de processos com intimações aguardando ciência "));
            } else if (ato != null && tipoIntimacao == 1) {
                if (geraDocCiencia) {
                    descMensagem.appendChild(doc.createTextNode("Solicitação de documento de ciência para um ato específico"));
                } else {
                    descMensagem.appendChild(doc.createTextNode("Solicitação de intimação para um ato específico"));
                }
            } else if (ato == null && tipoIntimacao == 2) {
                descMensagem.appendChild(doc.createTextNode("Solicitação intimações com prazo iniciado automaticamente"));
            } else if (ato != null && tipoIntimacao == 2) {
                descMensagem.appendChild(doc.createTextNode("Confirma a leitura de intimações com prazo iniciado automaticamente"));
            } else if (ato == null && tipoIntimacao == 3) {
                descMensagem.appendChild(doc.createTextNode("Solicita lista intimacoes recebidas"));
            }
            mensagemId.appendChild(descMensagem);

            Element codigo = doc.createElement("Code");
            // The code is the value that authentication stored in parametros.
            codigo.appendChild(doc.createTextNode("" + parametros.getCodigoUnico()));
            mensagemId.appendChild(codigo);

            Element remetente = doc.createElement("FromAddress");
            remetente.appendChild(doc.createTextNode("Fornecedor"));
            mensagemId.appendChild(remetente);

            Element destinatario = doc.createElement("ToAddress");
            destinatario.appendChild(doc.createTextNode("TJ"));
            mensagemId.appendChild(destinatario);

            Element dataEnvio = doc.createElement("Date");
            // The send date is today's date in yyyy-MM-dd form.
            dataEnvio.appendChild(doc.createTextNode(sdf.format(new Date())));
            mensagemId.appendChild(dataEnvio);

            Element corpoMensagem = doc.createElement("MessageBody");
            mensagemXml.appendChild(corpoMensagem);
            // Mode 1 with an ato sends a bare cdAto, mode 2 wraps it in ConfirmacaoLeitura, and
            // mode 3 lists send a period. Mode 1 and 2 lists send an empty body.
            if (ato != null && tipoIntimacao == 1) {
                Element cdAto = doc.createElement("cdAto");
                corpoMensagem.appendChild(cdAto);
                cdAto.appendChild(doc.createTextNode(ato + ""));
            } else if (ato != null && tipoIntimacao == 2) {
                Element confirmacaoRecebimento = doc.createElement("ConfirmacaoLeitura");
                corpoMensagem.appendChild(confirmacaoRecebimento);

                Element cdAto = doc.createElement("cdAto");
                confirmacaoRecebimento.appendChild(cdAto);

                cdAto.appendChild(doc.createTextNode(ato + ""));
            } else if (ato == null && tipoIntimacao == 3) {
                // The period defaults to the last 30 days up to today. A typed date replaces each
                // end and is then cleared from its field, so the next request uses the default
                // again.
                Element periodoRecebimento = doc.createElement("PeriodoRecebimento");
                corpoMensagem.appendChild(periodoRecebimento);

                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date_ = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(date_);
                cal.add(Calendar.DATE, -30);
                String dtInicio = format.format(cal.getTime());
                Element dataInicio = doc.createElement("DataInicio");
                periodoRecebimento.appendChild(dataInicio);
                if (!dtIni.getText().equals("  /  /    ")) {
                    dataInicio.appendChild(doc.createTextNode(format.format(Util.parseBrStrToDate(dtIni.getText()))));
                    dtIni.setText("");
                } else {
                    dataInicio.appendChild(doc.createTextNode(dtInicio));
                }
                Element dataFim = doc.createElement("DataFim");
                periodoRecebimento.appendChild(dataFim);

                if (!dtFim.getText().equals("  /  /    ")) {
                    dataFim.appendChild(doc.createTextNode(format.format(Util.parseBrStrToDate(dtFim.getText()))));
                    dtFim.setText("");
                } else {
                    dataFim.appendChild(doc.createTextNode(format.format(new Date())));
                }

            }
            // An enveloped signature with an empty URI covers the whole document. It uses SHA-1
            // digest, RSA-SHA1 signing and inclusive canonicalization, and the signature element
            // is appended inside the root.
            XMLSignatureFactory fabrica = XMLSignatureFactory.getInstance("DOM");
            Reference referencia = fabrica.newReference("", fabrica.newDigestMethod(DigestMethod.SHA1, null), Collections.singletonList(fabrica.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
            SignedInfo infoAssinatura = fabrica.newSignedInfo(fabrica.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null), fabrica.newSignatureMethod(SignatureMethod.RSA_SHA1, null), Collections.singletonList(referencia));
            X509Certificate certificado = (X509Certificate) parametros.getCertificado();
            KeyInfoFactory fabricaChave = fabrica.getKeyInfoFactory();
            List conteudoX509 = new ArrayList();
            // KeyInfo carries both the subject name and the certificate from parametros, so the
            // receiver can check the signature.
            conteudoX509.add(certificado.getSubjectX500Principal().getName());
            conteudoX509.add(certificado);
            X509Data dadosX509 = fabricaChave.newX509Data(conteudoX509);
            KeyInfo infoChave = fabricaChave.newKeyInfo(Collections.singletonList(dadosX509));
            javax.xml.parsers.DocumentBuilderFactory fabricaDocumento = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            fabricaDocumento.setNamespaceAware(true);
            // The private key is read under the alias in parametros, with its password when one is
            // set.
            DOMSignContext contextoAssinatura = new DOMSignContext(((PrivateKey) keystore.getKey(parametros.getAlias(), parametros.getSenha() != null ? parametros.getSenha().toCharArray() : null)), doc.getDocumentElement());
            XMLSignature assinatura = fabrica.newXMLSignature(infoAssinatura, infoChave);
            assinatura.sign(contextoAssinatura);
        } catch (Exception e) {
            // Errors are only printed, so the caller goes on with whatever the document holds so
            // far.
            e.printStackTrace();
        }
    }

    /**
     * Leitura xml retornado da consulta
     *
     * @param xmlRetorno
     * @return
     * @throws Exception
     */
    private String leituraXmlIntimacao(org.w3c.dom.Document xmlRetorno) throws Exception {
        NodeList lista = xmlRetorno.getElementsByTagName("Intimacao");

        // Clears the table even when the reply holds no intimations, so an empty reply shows an
        // empty list.
        eddyModel.clearRows(true);
        String descricao = "";

        for (int intimacao = 0; intimacao < lista.getLength(); intimacao++) {
            EddyTableModel.Row r = eddyModel.addRow(false);
            String sql = "";
            lista = xmlRetorno.getElementsByTagName("cdAto");
            Node intimacaoTag = lista.item(intimacao);

            // A row without a matching cdAto stops the whole parse with an exception, which the
            // caller reports as a generic error.
            if (intimacaoTag == null) {

                xmlRetorno.getElementsByTagName("Descricao");
                Node n = lista.item(0);
                descricao = n.getFirstChild().getNodeValue();
                throw new Exception("Erro ao retornar dados do processo");
            }

            r.setCellData(0, false);
            r.getCell(0).setEditable(true);
            // The ato id goes through parseSqlInt and extrairInteiro to become an Integer for
            // column 1.
            Integer id_ato = Util.extrairInteiro(Util.parseSqlInt(intimacaoTag.getFirstChild().getNodeValue()));
            r.setCellData(1, id_ato);

            lista = xmlRetorno.getElementsByTagName("nuProcesso");
            intimacaoTag = lista.item(intimacao);
            // The process number is kept as digits only; the row click strips it again without
            // harm.
            String processo = intimacaoTag.getFirstChild().getNodeValue().replace(".", "").replace("-", "").replace("/", "").trim();
            r.setCellData(4, processo);

            // The service lists carry both dates. In received mode, the disponibilização date
            // comes from the local row, if there is one, and column 3 shows the intimation date
            // from the reply.
            if (tipoIntimacao != 3) {

                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
                lista = xmlRetorno.getElementsByTagName("dtDisponibilizacao");
                intimacaoTag = lista.item(intimacao);
                String dtdisponibilizacao = Util.parseSqlToBrDate(sdf.parse(intimacaoTag.getFirstChild().getNodeValue()));
                r.setCellData(2, dtdisponibilizacao);

                lista = xmlRetorno.getElementsByTagName("dtTerminoCarencia");
                intimacaoTag = lista.item(intimacao);
                String dtterminocarencia = Util.parseSqlToBrDate(sdf.parse(intimacaoTag.getFirstChild().getNodeValue()));
                r.setCellData(3, dtterminocarencia);
            } else {
                sql = "select * from solicita_intimacao_ciencia where numero_processo = ?";
                PreparedStatement s = acesso.prepareStatement(sql);
                s.setString(1, Util.desmascarar("#######-##.####.#.##.####", processo));
                java.sql.ResultSet rs = s.executeQuery();
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
                if (rs.next()) {
                    String dtdisponibilizacao = Util.parseSqlToBrDate(sdf.parse(rs.getDate("dtdisponibilizacao").toString()));
                    r.setCellData(2, dtdisponibilizacao);
                }
                lista = xmlRetorno.getElementsByTagName("dtIntimacao");
                intimacaoTag = lista.item(intimacao);
                String dtIntimacao = Util.parseSqlToBrDate(sdf.parse(intimacaoTag.getFirstChild().getNodeValue()));
                r.setCellData(3, dtIntimacao);
            }

            lista = xmlRetorno.getElementsByTagName("deClasse");
            intimacaoTag = lista.item(intimacao);
            // Class and optional subject are joined with a spaced slash, unlike the local query,
            // which uses a bare one.
            String desc_classe = intimacaoTag.getFirstChild().getNodeValue().trim();

            lista = xmlRetorno.getElementsByTagName("deAssunto");
            intimacaoTag = lista.item(intimacao);
            if (intimacaoTag != null) {
                desc_classe += " / " + intimacaoTag.getFirstChild().getNodeValue().trim();
            }

            String parte1 = "";
            String parte2 = "";
            StringBuilder strClasse = new StringBuilder();
            // Text longer than 60 characters becomes an HTML label split after the first 60
            // characters, which the 60-pixel rows can show as two lines.
            if (desc_classe.length() > 60) {
                strClasse.append("<html>");
                parte1 = desc_classe.substring(0, 60);
                strClasse.append(parte1);
                strClasse.append("<br>");
                parte2 = desc_classe.substring(61, desc_classe.length());
                strClasse.append(parte2);
                strClasse.append("</html>");
                r.setCellData(5, strClasse.toString());
            } else {
                strClasse.append(desc_classe);
                r.setCellData(5, strClasse.toString());
            }

            lista = xmlRetorno.getElementsByTagName("deMovimentacao");
            intimacaoTag = lista.item(intimacao);
            String desc_movimentacao = intimacaoTag.getFirstChild().getNodeValue().trim();

            parte1 = "";
            parte2 = "";
            StringBuilder strMovimentacao = new StringBuilder();
            // The movement text gets the same 60-character two-line split as the class text.
            if (desc_movimentacao.length() > 60) {
                strMovimentacao.append("<html>");
                parte1 = desc_movimentacao.substring(0, 60);
                strMovimentacao.append(parte1);
                strMovimentacao.append("<br>");
                parte2 = desc_movimentacao.substring(61, desc_movimentacao.length());
                strMovimentacao.append(parte2);
                strMovimentacao.append("</html>");
                r.setCellData(6, strMovimentacao.toString());
            } else {
                strMovimentacao.append(desc_movimentacao);
                r.setCellData(6, strMovimentacao.toString());
            }

                // Same status rules as the received-mode query, but the installment is matched by
                // comparing its id with the smallest unpaid installment id. Both sides fall back
                // to 0, so debts without installments still match.
                sql = "select (p.n_processo ),case when d.status=0 and (d.parcelado = 0 or d.parcelado is null) then 'EM ABERTO'\n"
                        + "\t    when d.status=0 and d.parcelado = 1 and dpi.dt_vencimento >= current_date then 'EM DIA'\n"
                        + "\t    when d.status=0 and d.parcelado = 1 and dpi.dt_vencimento <= current_date then 'EM ATRASO'\n"
                        + "\t    when d.status=2 then 'CANCELADA'\n"
                        + "\t    else 'QUITADA' end as status_divida,\n"
                        + "\t    dpi.dt_vencimento,current_date data_atual\n"
                        + "from divida_peticao p inner join divida_divida_peticao dp on p.id_peticao = dp.id_peticao\n"
                        + "inner join divida d on d.id_divida = dp.id_divida\n"
                        + "left join divida_divida_parcelamento ddp on d.id_divida = ddp.id_divida\n"
                        + "left join divida_parcelamento_item as dpi on ddp.id_parcelamento = dpi.id_parcelamento\n"
                        + "where p.n_processo is not null and p.codigo_tjsp is not null \n"
                        + "and dpi.dt_pagamento is null and d.status <> 1\n"
                        + "and coalesce(dpi.id_parcelamento_item,0)  = \n"
                        + "coalesce((select min(id_parcelamento_item) from divida_parcelamento_item b \n"
                        + "where ddp.id_parcelamento = b.id_parcelamento and b.dt_pagamento is null and b.status <> 1),0)\n"
                        + "and n_processo = ? and coalesce(dpi.status,0) <> 2 limit 1";
                PreparedStatement s = acesso.prepareStatement(sql);
                // The process is already digits only, so removing the mask leaves it as the value
                // to match.
                s.setString(1, Util.desmascarar("#######-##.####.#.##.####", processo));
                java.sql.ResultSet rs = s.executeQuery();
                // The first matching debt row gives the label; otherwise the row shows the
                // not-found label in grey.
                if (rs.next()) {
                    tblItem.getColumnModel().getColumn(6).setCellRenderer(renderer);
                    r.setCellData(7, rs.getString(2).toUpperCase());
                } else {
                    tblItem.getColumnModel().getColumn(6).setCellRenderer(renderer);
                    r.setCellData(7, "DIVIDA NÃO ENCONTRADA");
                }
            // Any row read makes the method report success to listaIntimacao.
            descricao = "ok";
        }

        // With no intimations, the service's Descricao is returned so that the caller can show it.
        if (descricao.equals("")) {
            lista = xmlRetorno.getElementsByTagName("Descricao");
            Node n = lista.item(0);
            descricao = n.getFirstChild().getNodeValue();
        }
        return descricao;
    }

    /**
     * Writes one zip entry named name with the given bytes. The caller closes zos.
     */
    public void addToZipFile(byte[] conteudo, ZipOutputStream zos, String name) throws FileNotFoundException, IOException {

        ByteArrayInputStream fis = new ByteArrayInputStream(conteudo);
        ZipEntry zipEntry = new ZipEntry(name);
        // The entry must be opened before writing and closed after, so that the caller can add
        // further entries or close the zip.
        zos.putNextEntry(zipEntry);

        zos.write(conteudo);

        zos.closeEntry();
        fis.close();
    }
}
