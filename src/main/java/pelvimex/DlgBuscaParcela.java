/*
 * Shows a modal search dialog that looks up debt records, joining divida with pessoa, imovel, the
 * address tables and DIVIDA_DIVIDA_PARCELAMENTO, by one of five criteria chosen in a combo box,
 * and hands the chosen row to a Callback as a TpMovimento. The combo index selects the WHERE
 * column, the operator and the bound value through getCampo, getBusca and getValorBusca, and
 * buscar joins them with the optional condExtra filter into one query. Each result row is stored
 * twice, in the same step: as display cells in the EddyTableModel and as a TpMovimento in
 * chavesItens, so a table row index also indexes chavesItens. Enter-key searches run on a
 * background thread that a newer search or closing the dialog stops through a flag. Programmatic
 * searches run on the caller's thread and, when exactly one row matches, call the callback and
 * dispose the dialog without showing it. Closing the dialog without confirming sends null to a
 * non-null callback.
 */
package pelvimex;

import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog (super(parent, true)) built on HotkeyDialog, whose eventoF5 hook is overridden
 * below so that F5 acts as the OK button.
 */
public class DlgBuscaParcela extends HotkeyDialog {

    /**
     * Receives the chosen row or null; btnOkActionPerformed and formWindowClosed check it for null
     * before calling it.
     */
    private Callback callback;
    /**
     * Set once a result has been delivered, so that formWindowClosed, which runs on dispose, does
     * not send a second, null callback.
     */
    private boolean ok = false;
    /**
     * Same object as tblPrincipal's model, captured by iniciarTabela; the constructor calls that
     * method before anything reads this field.
     */
    private EddyTableModel dadosPessoa;
    /**
     * Every search prepares its statement on this connection; the dialog closes only the
     * statements it creates, never the connection.
     */
    protected Connection transacao;
    /**
     * Holds one TpMovimento per table row, in row order. It also serves as the lock that stops two
     * search runs from filling it at once; 50 is only the initial capacity.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * SQL text appended verbatim after AND in every query; null or empty adds nothing. It may use
     * only the aliases in buscar's FROM list (P, II, IM, MI, MP and the address aliases) and must
     * add no placeholder, because only parameter 1 is ever bound.
     */
    private String condExtra;
    
    /**
     * Holds one result row and is passed to Callback.acao and to aposLinhaSerInserida. buscar
     * fills the name, the inscription, both address sets, id_divida, id_movimento and
     * tp_movimento. As a non-static inner class, each instance belongs to an enclosing dialog.
     */
    public class TpMovimento {

        private int id_pessoa;
        private String nome;
        private String inscricao;
        private int id_movimento;
        /**
         * buscar fills this from II.ID_ISS, result column 19.
         */
        private int id_divida;
        /**
         * The _imv fields come from the debt's own imovel row, through inner joins.
         */
        private String uf_imv;
        private String cidade_imv;
        private String bairro_imv;
        private String logradouro_imv;
        private String numero_imv;
        private String cep_imv;
        private String complemento_imv;
        /**
         * The _entr fields come from the imovel referenced by id_imovel_cobranca through LEFT
         * JOINs, so they are null when the debt has none.
         */
        private String uf_entr;
        private String cidade_entr;
        private String bairro_entr;
        private String logradouro_entr;
        private String numero_entr;
        private String cep_entr;
        private String complemento_entr;
        private String tp_pagamento;
        private int parcela;
        private Date dt_vencimento;
        private Double vl_parcela;
        private Date dt_pagamento;
        private Double vl_total;
        private String is_pago;
        private String banco;
        private String agencia;
        private String arrecadacao;
        private Double vn_territorial;
        private Double vn_predial;
        private Double vn_total;
        private String desc_benfeitoria;
        private Double vl_benfeitoria;
        private Double vl_benfeitoria_parc;
        private String atividade;
        private long nosso_numero;
        /**
         * Holds the raw MI.TP_MOVIMENTO code read as text (column 22), not the descriptive label
         * shown in the table.
         */
        private String tp_movimento;

        public long getNosso_numero() {
            return nosso_numero;
        }

        public void setNosso_numero(long nosso_numero) {
            this.nosso_numero = nosso_numero;
        }
        
        public String getAtividade() {
            return atividade;
        }

        public void setAtividade(String atividade) {
            this.atividade = atividade;
        }

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getArrecadacao() {
            return arrecadacao;
        }

        public void setArrecadacao(String arrecadacao) {
            this.arrecadacao = arrecadacao;
        }

        public String getBairro_entr() {
            return bairro_entr;
        }

        public void setBairro_entr(String bairro_entr) {
            this.bairro_entr = bairro_entr;
        }

        public String getBairro_imv() {
            return bairro_imv;
        }

        public void setBairro_imv(String bairro_imv) {
            this.bairro_imv = bairro_imv;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getCep_entr() {
            return cep_entr;
        }

        public void setCep_entr(String cep_entr) {
            this.cep_entr = cep_entr;
        }

        public String getCep_imv() {
            return cep_imv;
        }

        public void setCep_imv(String cep_imv) {
            this.cep_imv = cep_imv;
        }

        public String getCidade_entr() {
            return cidade_entr;
        }

        public void setCidade_entr(String cidade_entr) {
            this.cidade_entr = cidade_entr;
        }

        public String getCidade_imv() {
            return cidade_imv;
        }

        public void setCidade_imv(String cidade_imv) {
            this.cidade_imv = cidade_imv;
        }

        public String getComplemento_entr() {
            return complemento_entr;
        }

        public void setComplemento_entr(String complemento_entr) {
            this.complemento_entr = complemento_entr;
        }

        public String getComplemento_imv() {
            return complemento_imv;
        }

        public void setComplemento_imv(String complemento_imv) {
            this.complemento_imv = complemento_imv;
        }

        public String getDesc_benfeitoria() {
            return desc_benfeitoria;
        }

        public void setDesc_benfeitoria(String desc_benfeitoria) {
            this.desc_benfeitoria = desc_benfeitoria;
        }

        public Date getDt_pagamento() {
            return dt_pagamento;
        }

        public void setDt_pagamento(Date dt_pagamento) {
            this.dt_pagamento = dt_pagamento;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getIs_pago() {
            return is_pago;
        }

        public void setIs_pago(String is_pago) {
            this.is_pago = is_pago;
        }

        public String getLogradouro_entr() {
            return logradouro_entr;
        }

        public void setLogradouro_entr(String logradouro_entr) {
            this.logradouro_entr = logradouro_entr;
        }

        public String getLogradouro_imv() {
            return logradouro_imv;
        }

        public void setLogradouro_imv(String logradouro_imv) {
            this.logradouro_imv = logradouro_imv;
        }

        public String getNumero_entr() {
            return numero_entr;
        }

        public void setNumero_entr(String numero_entr) {
            this.numero_entr = numero_entr;
        }

        public String getNumero_imv() {
            return numero_imv;
        }

        public void setNumero_imv(String numero_imv) {
            this.numero_imv = numero_imv;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getTp_pagamento() {
            return tp_pagamento;
        }

        public void setTp_pagamento(String tp_pagamento) {
            this.tp_pagamento = tp_pagamento;
        }

        public String getUf_entr() {
            return uf_entr;
        }

        public void setUf_entr(String uf_entr) {
            this.uf_entr = uf_entr;
        }

        public String getUf_imv() {
            return uf_imv;
        }

        public void setUf_imv(String uf_imv) {
            this.uf_imv = uf_imv;
        }

        public Double getVl_benfeitoria() {
            return vl_benfeitoria;
        }

        public void setVl_benfeitoria(Double vl_benfeitoria) {
            this.vl_benfeitoria = vl_benfeitoria;
        }

        public Double getVl_benfeitoria_parc() {
            return vl_benfeitoria_parc;
        }

        public void setVl_benfeitoria_parc(Double vl_benfeitoria_parc) {
            this.vl_benfeitoria_parc = vl_benfeitoria_parc;
        }

        public Double getVl_parcela() {
            return vl_parcela;
        }

        public void setVl_parcela(Double vl_parcela) {
            this.vl_parcela = vl_parcela;
        }

        public Double getVl_total() {
            return vl_total;
        }

        public void setVl_total(Double vl_total) {
            this.vl_total = vl_total;
        }

        public Double getVn_predial() {
            return vn_predial;
        }

        public void setVn_predial(Double vn_predial) {
            this.vn_predial = vn_predial;
        }

        public Double getVn_territorial() {
            return vn_territorial;
        }

        public void setVn_territorial(Double vn_territorial) {
            this.vn_territorial = vn_territorial;
        }

        public Double getVn_total() {
            return vn_total;
        }

        public void setVn_total(Double vn_total) {
            this.vn_total = vn_total;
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

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public int getId_movimento() {
            return id_movimento;
        }

        public void setId_movimento(int id_movimento) {
            this.id_movimento = id_movimento;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public String getTp_movimento() {
            return tp_movimento;
        }

        public void setTp_movimento(String tp_movimento) {
            this.tp_movimento = tp_movimento;
        }
        
        
    }

    /**
     * Receives the chosen row. It receives null when OK is pressed with no row selected or the
     * dialog closes without confirming. Because it is static, callers can subclass it without a
     * dialog instance.
     */
    public static abstract class Callback {

        public abstract void acao(TpMovimento pessoa);
    }

    /**
     * dispose triggers windowClosed, and formWindowClosed then sends null if ok is still false and
     * stops any running search.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Defines the five display columns. Their order must match the order of the setCellData calls
     * in the search loop: Inscrição, Nome, Endereço, Tipo Movimento, Movimento.
     */
    private void iniciarTabela() {
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();
        EddyTableModel.Column c = null;
        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Endereço");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tipo Movimento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Movimento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);        
        // One width per column, in the order the columns were added above. The loop reads this
        // array by column index, so a column added without a width throws
        // ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {50, 150, 100, 50,50};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared when an auto-select search has already delivered its single result; after that,
     * setVisible(true) is ignored, so the disposed dialog is not shown again.
     */
    private boolean exibir = true;

    /**
     * Always searches synchronously with auto-select enabled.
     */
    public void setBusca(String busca) {
        setBusca(busca, true);
    }

    /**
     * With buscar true, the search runs on the calling thread. If exactly one row matches, it
     * delivers that row to the callback and disposes the dialog before this method returns.
     */
    public void setBusca(String busca, boolean buscar) {
        txtBusca.setText(busca);
        if (buscar) {
            buscar(true);
        }
    }

    /**
     * Only a true call made while exibir holds reaches the superclass. setVisible(false) does
     * nothing, so the dialog is closed through fechar and dispose instead.
     */
    @Override
    public void setVisible(boolean b) {
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * Switches the mode to index 1, Inscrição; the combo's action listener then applies the
     * inscription mask when one is configured.
     */
    public void selecionarInscricao() {
        txtBuscarPor.setSelectedIndex(1);
    }

    /**
     * Same as the main constructor, with no owner frame.
     */
    public DlgBuscaParcela(Connection transacao,Callback callback, String condExtra, String descricaoJanela) {
        this(null, transacao, callback, condExtra, descricaoJanela);
    }

    /**
     * initComponents must run first because it creates the table and the progress bar; callback
     * and condExtra are assigned before any search can read them.
     */
    public DlgBuscaParcela(Frame parent, Connection transacao, Callback callback, String condExtra,final String descricaoJanela) {
        super(parent,true);
        this.transacao = transacao;
        initComponents();
        // Replaces the size that pack() computed in initComponents.
        setSize(780, 450);
        this.callback = callback;
        this.condExtra = condExtra;
        super.centralizar();
        // Reads the model that initComponents installed on tblPrincipal, so it must come after
        // that call.
        iniciarTabela();
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }

    /**
     * Sets the mode before the text, so the mask for that mode is in place when the text is
     * assigned. A non-blank text then runs a synchronous auto-select search.
     */
    public void buscar(String descricao, int idx_busca) {
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText(descricao);
        // Blank or whitespace-only text skips the query and leaves whatever rows the table already
        // holds.
        if (!descricao.trim().isEmpty()) {
            buscar(true);
        }
        // If the synchronous search auto-selected, exibir is now false, so this takes the else
        // branch, whose setVisible(true) is then ignored. Example: three matches give exibir true
        // and 3 rows, so the dialog is shown for the user to pick one.
        if (exibir && dadosPessoa.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * Left-hand side of the WHERE clause for the current combo index, in the order Nome,
     * Inscrição, Código, Movimento, Logradouro. Case 4 repeats the ENDERECO expression from the
     * SELECT, so a Logradouro search matches the text shown in the Endereço column.
     */
    private String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return " UPPER(P.NOME)";
            case 1:
                return " II.INSCRICAO";
        case 2:
            return " II.ID_ISS";
        case 3:
            return " MI.ID_MOVIMENTO";
        case 4:
            return " CASE WHEN ALI.NOME IS NOT NULL THEN ALI.NOME ||' '|| LI.NOME ||', '|| IM.NR_IMOVEL ELSE LI.NOME ||', '|| IM.NR_IMOVEL END";
            default:
                return null;
        }
    }

    /**
     * Operator paired with getCampo: LIKE for the text modes and = for the Código and Movimento id
     * modes. Each branch adds exactly one placeholder, which run binds as parameter 1.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return " LIKE ?";
            case 1:
                return " LIKE ?";
            case 2:
                return " = ?";
        case 3:
            return " = ?";
        case 4:
           return " LIKE ?";
            default:
                return null;
        }
    }

    /**
     * Value bound to the placeholder, derived from the search field according to the mode.
     */
    private String getValorBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                // Example: typing silva gives %SILVA%, which is compared with UPPER(P.NOME), so a
                // name search is a case-insensitive substring match.
                return "%" + txtBusca.getText().toUpperCase() + "%";
            case 1: {
                String inscricao;
                // Uses the same condition txtBuscarPorActionPerformed uses to set the mask, so the
                // text passes through Util.desmascarar with the mask it was typed under. No % is
                // added, so LIKE matches only patterns the user types.
                if (Global.mascaraInscricao != null && !Global.mascaraInscricao.isEmpty()) {
                    inscricao = Util.desmascarar(Global.mascaraInscricao, txtBusca.getText());
                } else {
                    inscricao = txtBusca.getText();
                }
                return inscricao;
            }
            // Código and Movimento pass the text unchanged, to be compared with = on the id
            // columns.
            case 2:
                return txtBusca.getText();
        case 3:
            return txtBusca.getText();
        case 4:
           return "%" + txtBusca.getText().toUpperCase() + "%";
            default:
                return null;
        }
    }

    /**
     * Empty hook for subclasses. It is called on the search thread for every row, after the row's
     * cells are filled and its TpMovimento is added to chavesItens, and before the table is told
     * about the insertion.
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, final DlgBuscaParcela.TpMovimento pessoa) {
    }
    /**
     * The search in progress, or null. Its interrupt method is overridden to set a flag only, not
     * to interrupt the Java thread.
     */
    private Thread thread = null;
    private JButton btnOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblTexto;
    private JProgressBar pbProgresso;
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JTable tblPrincipal;
    private EddyFormattedTextField txtBusca;
    private JComboBox txtBuscarPor;

    /**
     * Enter-key search; it runs in the background and never auto-selects.
     */
    private void buscar() {
        buscar(false);
    }

    /**
     * Builds the query from the current mode. With selecionarPrimeiroEFechar true it runs on the
     * caller's thread and may deliver a single match; otherwise it starts a background thread.
     */
    private void buscar(final boolean selecionarPrimeiroEFechar) {
        // run reads results by column position: 1 NOME, 9 INSCRICAO, 16 ENDERECO, 19 ID_ISS, 20
        // ID_MOVIMENTO, 21 the TIPO_MOVIMENTO label, 22 the TP_MOVIMENTO code. Adding or
        // reordering SELECT items shifts every index after the change.
        final StringBuilder sql = new StringBuilder(
                "SELECT DISTINCT P.NOME, (ALE.NOME ||' '|| LE.NOME) AS LOG_ENTREGA, \n"
                + "CASE WHEN BE.ID_ABREVIATURA IS NOT NULL THEN ABE.NOME ||' '|| BE.NOME ELSE BE.NOME END, \n"
                + "IE.NR_IMOVEL, CE.NOME AS CID_ENTREGA, CE.UF, IE.CEP, IE.COMPLEMENTO, \n"
                + "II.INSCRICAO, IM.ID_IMOVEL AS IMOVEL, (ALI.NOME ||' '|| LI.NOME) AS LOG_IMOVEL, \n"
                + "CASE WHEN BI.ID_ABREVIATURA IS NOT NULL THEN ABI.NOME ||' '|| BI.NOME ELSE BI.NOME END, \n"
                + "IM.NR_IMOVEL, CI.NOME AS CID_IMOVEL, CI.UF, \n"
                + "CASE WHEN ALI.NOME IS NOT NULL THEN ALI.NOME ||' '|| LI.NOME ||', '|| IM.NR_IMOVEL ELSE LI.NOME ||', '|| IM.NR_IMOVEL  END AS ENDERECO, \n"                
                + "IM.CEP, IM.COMPLEMENTO, II.ID_ISS, MI.ID_MOVIMENTO, \n"
                + "CASE WHEN MI.TP_MOVIMENTO = 2 THEN 'ISS'  WHEN MI.TP_MOVIMENTO = 1 THEN 'LICENÇA DE FUNCIONAMENTO'   WHEN MI.TP_MOVIMENTO = 3 THEN 'ESTIMADO' ELSE 'ISSQN E TAXA DE LICENÇA' END AS TIPO_MOVIMENTO, MI.TP_MOVIMENTO \n"
                + "FROM pessoa p\n"
                + "INNER JOIN divida ii ON ii.id_pessoa = p.id_pessoa\n"
                + "INNER JOIN imovel im ON im.id_imovel = ii.id_imovel\n"
                + "INNER JOIN bairro_logradouro bl ON bl.id_bairrologradouro = im.id_bairrologradouro\n"
                + "INNER JOIN cidade ci ON ci.id_cidade = bl.id_cidade\n"
                + "INNER JOIN bairro bi ON bi.id_bairro = bl.id_bairro AND bi.id_cidade = bl.id_cidade\n"
                + "INNER JOIN logradouro li ON li.id_logradouro = bl.id_logradouro AND li.id_cidade = bl.id_cidade\n"
                + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = LI.ID_ABREVIATURA\n"
                + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = BI.ID_ABREVIATURA\n"
                + "left JOIN imovel ie ON ie.id_imovel = ii.id_imovel_cobranca\n"
                + "LEFT JOIN bairro_logradouro ble ON ble.id_bairrologradouro = ie.id_bairrologradouro\n"
                + "LEFT JOIN cidade ce ON ce.id_cidade = ble.id_cidade\n"
                + "LEFT JOIN bairro be ON be.id_bairro = ble.id_bairro AND be.id_cidade = ble.id_cidade\n"
                + "LEFT JOIN logradouro le ON le.id_logradouro = ble.id_logradouro AND le.id_cidade = ble.id_cidade\n"
                + "LEFT JOIN ABREVIATURA ALE ON ALE.ID_ABREVIATURA = LE.ID_ABREVIATURA\n"
                + "LEFT JOIN ABREVIATURA ABE ON ABE.ID_ABREVIATURA = BE.ID_ABREVIATURA\n"
                + "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO MI ON MI.ID_ISS = II.ID_ISS\n"
                + "LEFT JOIN ISSQN_MOVIMENTO_PARCELA MP ON MP.ID_MOVIMENTO = MI.ID_MOVIMENTO");

        // Example: mode Código with an empty condExtra gives WHERE  II.ID_ISS  = ? followed by
        // ORDER BY P.NOME.
        sql.append(" WHERE ").append(getCampo()).append(" ").append(getBusca());
        if (this.condExtra != null && this.condExtra.length() != 0) {
            sql.append(" AND ").append(this.condExtra);
        }
        sql.append("\n ORDER BY P.NOME");

        // Stops a previous search that is still running. Because its interrupt only sets a flag,
        // it ends at its next row check, and the new run waits on chavesItens until the old one
        // leaves.
        if (thread != null) {
           thread.interrupt();
            thread = null;
        }

        // The query text, the bound value and the mode are captured now, on the caller's thread,
        // so later edits to the field or the combo do not affect this run.
        final String sql_ = sql.toString();
        final String valorBusca_ = getValorBusca();
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        thread = new Thread() {

            // Checked before each fetched row; buscar, btnOkActionPerformed and formWindowClosed
            // set it through interrupt.
            private boolean interrompido = false;

            // apenas sinaliza o laço de leitura para parar
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                // Serialises runs, so a new search cannot clear the list while an older one is
                // still adding to it.
                synchronized (chavesItens) {
                // Removes the rows of the previous search before new ones are added.
                dadosPessoa.clearRows(true);
                chavesItens.clear();
                ResultSet qry = null;
                pbProgresso.setVisible(true);
                try {
                // Prints the full SQL to standard output on every search.
                System.out.println(sql_);
                    PreparedStatement ps = transacao.prepareStatement(sql_);
                    // This is null only for a combo index outside 0 to 4.
                    if (valorBusca_ != null) {
                        ps.setString(1, valorBusca_);
                    }
                    qry = ps.executeQuery();
                    EddyTableModel.Row r = null;
                    int idx = 0;
                    // Stops early once the flag is set; rows already added stay in both the table
                    // and chavesItens.
                    while (!interrompido && qry.next()) {
                        // Cells follow the column order from iniciarTabela: inscription, name,
                        // composed address, movement type label, movement id.
                        r = dadosPessoa.addRow(false);
                        int col = 0;
                        r.setCellData(col++, qry.getString(9));
                        r.setCellData(col++, qry.getString(1));
                        r.setCellData(col++, qry.getString(16));
                        r.setCellData(col++, qry.getString(21));
                        r.setCellData(col++, qry.getString(20));

                        DlgBuscaParcela.TpMovimento p = new DlgBuscaParcela.TpMovimento();
                        p.setNome(qry.getString(1));
                        // The imovel logradouro receives the composed ENDERECO text (column 16),
                        // which already includes the street number.
                        p.setLogradouro_imv(qry.getString(16));
                        p.setBairro_imv(qry.getString(12));
                        p.setNumero_imv(qry.getString(13));
                        p.setCidade_imv(qry.getString(14));
                        p.setUf_imv(qry.getString(15));
                        p.setCep_imv(qry.getString(17));
                        p.setComplemento_imv(qry.getString(18));

                        // The billing-address fields come from columns 2 to 8 and may be null
                        // because they come from LEFT JOINs.
                        p.setLogradouro_entr(qry.getString(2));
                        p.setBairro_entr(qry.getString(3));
                        p.setNumero_entr(qry.getString(4));
                        p.setCidade_entr(qry.getString(5));
                        p.setUf_entr(qry.getString(6));
                        p.setCep_entr(qry.getString(7));
                        p.setComplemento_entr(qry.getString(8));
                        p.setInscricao(qry.getString(9));

                        p.setId_divida(qry.getInt(19));
                        p.setId_movimento(qry.getInt(20));
                        p.setTp_movimento(qry.getString(22));
                        
                        // Added in the same step as the table row, so chavesItens.get(row) matches
                        // the row index that btnOkActionPerformed reads.
                        chavesItens.add(p);                       
                        aposLinhaSerInserida(r, p);
                        // Fires the event for the row just added and then advances idx: the first
                        // row fires (0,0), the second (1,1).
                        dadosPessoa.fireTableRowsInserted(idx, idx++);
                    }
                    // Auto-selects only when there is exactly one match; with zero or several, the
                    // user must pick. exibir false blocks a later setVisible(true), and ok true
                    // stops formWindowClosed from sending null when fechar disposes.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        ok = true;
                        callback.acao(((DlgBuscaParcela.TpMovimento) chavesItens.get(0)));
                        fechar();
                    }
                    // An interrupted run leaves the progress bar and the thread field alone,
                    // because by then they belong to the newer search that replaced it.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    // Closes the statement behind the result set; errors while closing are
                    // ignored.
                    try {
                        if (qry != null) {
                            qry.getStatement().close();
                        }
                    } catch (SQLException e) {
                    }
                }
                }
            }
        };
        // Calling run() directly finishes the results and any auto-select before buscar returns,
        // which buscar(String, int) depends on when it checks the row count.
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * F5, as the button label shows, confirms in the same way as OK.
     */
    @Override
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    /**
     * Builds the component tree and wires the listeners; the order of the combo entries defines
     * the mode indices used by getCampo, getBusca and getValorBusca.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        txtBusca = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        // Disposing on close raises windowClosed, which sends null to the callback and stops a
        // running search.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setText("Busca:");

        jLabel2.setText("Buscar por:");

        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // Index order: 0 Nome, 1 Inscrição, 2 Código, 3 Movimento, 4 Logradouro. All three switch
        // methods and txtBuscarPorActionPerformed depend on it.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[]{"Nome", "Inscrição","Código","Movimento","Logradouro"}));
        txtBuscarPor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        // The model installed here is the one iniciarTabela later casts and fills with columns.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Enter and the arrow keys are handled in txtBuscaKeyPressed, so results can be searched
        // and browsed without leaving the search field.
        txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, -1, 398, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(txtBusca, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        // Indeterminate and labelled; run shows it while a query is in progress.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnOk)
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Dialog", 1, 14));
        lblTexto.setText("Busca por Contribuinte/Inscrição");

        // Icon loaded from the classpath.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // pack computes a preferred size, which the constructor then replaces with setSize.
        pack();
    }

    /**
     * Puts the cursor in the search field as soon as the dialog appears.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtBusca.requestFocus();
    }

    private void jPanel1ComponentShown(ComponentEvent evt) {
        
    }

    private void formFocusGained(FocusEvent evt) {
    }

    /**
     * Runs after dispose, whether that comes from OK, from an auto-select, or from the window's
     * close button.
     */
    private void formWindowClosed(WindowEvent evt) {
        if (callback != null && ok == false) {
            callback.acao(null);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void formWindowActivated(WindowEvent evt) {
    }

    /**
     * ok is set before fechar because dispose triggers formWindowClosed, which would otherwise
     * send a second, null callback. The running search is flagged to stop before the dialog goes
     * away.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        if (callback != null) {
            // The selected table row is used directly as an index into chavesItens.
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao(((DlgBuscaParcela.TpMovimento) chavesItens.get(tblPrincipal.getSelectedRow())));
            } else {
                callback.acao(null);
            }
        }
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }

    /**
     * A double click confirms the clicked row, which the first click has already selected.
     */
    private void tblPrincipalMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }

    /**
     * Applies the global inscription mask only in Inscrição mode with a non-empty mask; every
     * other mode clears it, so values for other modes are typed unmasked.
     */
    private void txtBuscarPorActionPerformed(ActionEvent evt) {
        if (txtBuscarPor.getSelectedIndex() == 1 && Global.mascaraInscricao != null && !Global.mascaraInscricao.equals("")) {
            txtBusca.setMask(Global.mascaraInscricao);
        } else {
            txtBusca.setMask(null);
        }
    }

    /**
     * Enter starts a background search; Up and Down move the table selection one row, staying
     * within the row range.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // With no selection, getSelectedRow is -1, so Up gives -2 and the selection
                    // does not change; at row 0 it gives -1, also with no change.
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // With no selection, Down gives 0 and selects the first row; at the last row
                    // the index would reach the row count, so nothing changes.
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
        }
        // i stays -1 after Enter or any unhandled key, so only arrow keys reach the scroll. The
        // rectangle is taken for index i and scrolled into view.
        if (i != -1) {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }
}
