/*
 * Swing screen that lists petições of dívida ativa, filtered by devedor, by petição date or by a
 * missing processo number. It shows the certidões behind a clicked petição and acts on the rows
 * ticked in the first column. The F-key handlers build a WHERE fragment in the field pesquisa, and
 * TabelaPeticao runs it against the joined DIVIDA, DIVIDA_DIVIDA_PETICAO, DIVIDA_PETICAO and
 * PESSOA tables. A single click on a petição row feeds its id to TabelaCertidao. Deleting petições
 * opens its own transaction, removes the dependent rows, adjusts and recalculates the affected
 * dívidas and repeats the search. Report, PDF generation, electronic filing and processo-number
 * edits are handed to other dialogs built from the ticked or highlighted rows.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import pelvimex.calculo.CalculoCidade;
import pelvimex.calculo.CarregarCalculoCidade;
import pelvimex.relatorios.RptCertidaoDividaAtiva;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Screen built on ModeloCadastro. Its keyboard actions are the protected methods eventoF3 to
 * eventoF7, and fechar is overridden so the caller's callback runs after closing.
 */
public class ConsultaPeticao extends ModeloCadastro{
    /**
     * Model of the petição grid. Column 0 holds the Boolean tick read by the delete, PDF and
     * filing actions, column 1 the petição id and column 6 the processo number; the handlers read
     * these indexes directly.
     */
    private EddyTableModel mdlPeticao;

    /**
     * Optional hook run by fechar once the screen closes; when null, nothing is notified.
     */
    private Callback callback;

    
    /**
     * Kept for the person search dialog, the report, the other dialogs and for opening the
     * separate writable transaction used by the delete action.
     */
    private Acesso acesso;

    /**
     * Scratch reference to the row most recently added by TabelaPeticao or TabelaCertidao. It is
     * overwritten for every row and carries no meaning between calls.
     */
    private EddyTableModel.Row linhaEdicao;
    
    /**
     * Model of the certidão tab, refilled by TabelaCertidao for one petição at a time.
     */
    private EddyTableModel mdlCertidao;
    
    /**
     * Current WHERE fragment. eventoF4 rebuilds it before each search, TabelaPeticao may replace
     * it with a single-petição filter, and the electronic-filing action appends further conditions
     * to it.
     */
    private StringBuffer pesquisa = new StringBuffer();
    
    /**
     * Owner frame passed to DlgCaminhoPeticao when PDFs are generated.
     */
    private java.awt.Frame parent;
    
    /**
     * Set by eventoF4: false after a devedor-name search, true after a date or no-processo search.
     * While it is false, TabelaPeticao rewrites pesquisa to point at the last petição it loaded.
     */
    private boolean substituir;
    
    

    /** Creates new form ConsultaPeticao */
    public ConsultaPeticao(java.awt.Frame parent, Acesso acesso) {
        super(acesso);

        // guarda conexão
        this.acesso = acesso;

        this.parent = parent;
        
        // initComponents must run before the two draw methods below, because they replace the
        // empty placeholder models it installs on tbDivida and tbDividaItem.
        initComponents();

        // The id field is shown beside the devedor name so the id chosen in the person search is
        // visible; the eventoF5 callback fills both.
        txtId_pessoa.setVisible(true);
        desenharTabelaPeticao();
        desenharTabelaCertidao();
    }

    /**
     * Moves keyboard focus to the start-date field, the same field eventoF3 focuses after
     * clearing.
     */
    public void setFocus() {
        txtDataInicial.requestFocus();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds the nine-column petição model and attaches it to tbDivida. The order is fixed: tick,
     * petição id, date, value, execução number, execução protocolo, processo number, status,
     * devedor. TabelaPeticao, the delete, PDF and filing actions and the processo-number editor
     * all index cells by these positions, so moving or inserting a column shifts every one of
     * them.
     */
    private void desenharTabelaPeticao() {
        tbDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        mdlPeticao = new EddyTableModel();
        // define o modelo da tabela
        tbDivida.setModel(mdlPeticao);

        // Cria as colunas
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Selecionar");
        c.setAlign(JLabel.LEADING);
        c.setDataType(Types.CHAR);
        mdlPeticao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N\u00ba Peti\u00e7\u00e3o");
        c.setAlign(JLabel.CENTER);
        mdlPeticao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Dt. Peti\u00e7\u00e3o");
        c.setAlign(JLabel.CENTER);
        mdlPeticao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.CENTER);
        mdlPeticao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N\u00ba Execu\u00e7\u00e3o");
        c.setAlign(JLabel.CENTER);
        mdlPeticao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Execu\u00e7\u00e3o Protocolo");
        c.setAlign(JLabel.CENTER);
        mdlPeticao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N\u00ba Processo");
        c.setAlign(JLabel.CENTER);
        mdlPeticao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Status");
        c.setAlign(JLabel.CENTER);
        mdlPeticao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Devedor");
        c.setAlign(JLabel.LEADING);
        mdlPeticao.addColumn(c);
        // Auto-resize is off so the preferred widths set below hold, and the scroll pane scrolls
        // sideways when the columns exceed the view.
        tbDivida.setAutoResizeMode(tbDivida.AUTO_RESIZE_OFF);
        tbDivida.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        scrollPeticao.setViewportView(tbDivida);
        scrollPeticao.createHorizontalScrollBar();
        // Define o renderer da tabela
        for(int i=0;i < tbDivida.getColumnModel().
                getColumnCount() -2;i++) {
            // With nine columns the loop covers indexes 0 to 6 at 125 pixels each. The two steps
            // after it give status (index 7) 150 pixels and devedor (index 8) 250 pixels.
            tbDivida.getColumnModel().getColumn(i).
                    setCellRenderer(new EddyTableCellRenderer());
            tbDivida.getColumnModel().getColumn(i).
                    setPreferredWidth(125);
        }
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().
                getColumnCount() -2).setCellRenderer(new EddyTableCellRenderer());
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().
                getColumnCount() -2).setPreferredWidth(150);
        
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().
                getColumnCount() -1).setCellRenderer(new EddyTableCellRenderer());
        tbDivida.getColumnModel().getColumn(tbDivida.getColumnModel().
                getColumnCount() -1).setPreferredWidth(250);
        
        // Define o renderizador das células do tipo booleano
        tbDivida.getColumnModel().getColumn(0).setCellRenderer(tbDivida.getDefaultRenderer(Boolean.class));
        // Column 0 gets the table's Boolean renderer and a checkbox editor so the tick draws and
        // toggles as a checkbox. This replaces the renderer the loop set on it, so it has to come
        // after the loop.
        tbDivida.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));
    }
    
    /**
     * Builds the nine-column certidão model: certidão id, dívida id, date, instalment count, then
     * the principal, correção, multa, juros and total values. The order matches the cell indexes
     * TabelaCertidao fills.
     */
    private void desenharTabelaCertidao() {
        tbDividaItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        mdlCertidao = new EddyTableModel();
        // define o modelo da tabela
        tbDividaItem.setModel(mdlCertidao);

        // Cria a colunas
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("N\u00ba Certid\u00e3o");
        c.setAlign(JLabel.CENTER);
        mdlCertidao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("N\u00ba D\u00edvida");
        c.setAlign(JLabel.CENTER);
        mdlCertidao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Dt Certid\u00e3o");
        c.setAlign(JLabel.CENTER);
        mdlCertidao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Qtd. Parcelas");
        c.setAlign(JLabel.CENTER);
        mdlCertidao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl Principal");
        c.setAlign(JLabel.CENTER);
        mdlCertidao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl Corre\u00e7\u00e3o");
        c.setAlign(JLabel.CENTER);
        mdlCertidao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl Multa");
        c.setAlign(JLabel.CENTER);
        mdlCertidao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl Juros");
        c.setAlign(JLabel.CENTER);
        mdlCertidao.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl Total");
        c.setAlign(JLabel.CENTER);
        mdlCertidao.addColumn(c);
        tbDividaItem.setAutoResizeMode(tbDividaItem.AUTO_RESIZE_OFF);
        tbDividaItem.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        scrollDividaItem.setViewportView(tbDividaItem);
        scrollDividaItem.createHorizontalScrollBar();
        // Define o renderer da tabela
        for(int i=0;i < tbDividaItem.getColumnModel().
                getColumnCount();i++) {
            // Every certidão column gets the same renderer and a 125-pixel width. With auto-resize
            // off, the nine columns add up to 1125 pixels and scroll sideways in a narrower view.
            tbDividaItem.getColumnModel().getColumn(i).
                    setCellRenderer(new EddyTableCellRenderer());
            tbDividaItem.getColumnModel().getColumn(i).
                    setPreferredWidth(125);
        }
    }
    
    /**
     * Reloads the petição grid from the joined tables, with the argument appended as-is after the
     * joins, so it must be empty or start with WHERE. DISTINCT collapses the repeated rows a
     * petição would otherwise produce, one per dívida linked to it through DIVIDA_DIVIDA_PETICAO.
     * When nothing comes back an information message is shown. An exception is only printed and
     * leaves whatever rows were already added.
     */
    public void TabelaPeticao(String pesquisa){
        mdlPeticao.clearRows(true);
        int count=0;
        // Default ordering is by petição id, replaced below by the combo choice. Indexes 0 to 3
        // follow the item order set on ckOrder in initComponents.
        String order = "DP.ID_PETICAO";
        
        /**Tratando a ordenação indicada pelo usuário**/
        if(ckOrder.getSelectedIndex() == 0){
            order = "DP.ID_PETICAO";
        }else if(ckOrder.getSelectedIndex() == 1){
            order = "DP.N_EXECUCAO";
        }else if(ckOrder.getSelectedIndex() == 2){
            order = "DP.N_PROCESSO";
        }else if(ckOrder.getSelectedIndex() == 3){
            order = "P.NOME";
        }
       
        try {
        	// The parameter named pesquisa shadows the field of the same name; only the
        	// this.pesquisa references below touch the field.
        	String sql_geral = " SELECT DISTINCT DP.ID_PETICAO, CAST(DP.DT_PETICAO as DATE) AS DT_PETICAO, DP.VL_TOTAL, DP.N_EXECUCAO, DP.EXECUCAO_PROTOCOLO, DP.N_PROCESSO, DP.CODIGO_TJSP, DP.DESCRICAO, P.NOME"+
                    "\nFROM DIVIDA D"+
                    "\nINNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA"+
                    "\nINNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO"+
                    "\nINNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"+
                    "\n"+pesquisa+
                    "\n ORDER BY "+order;
    
       // The query runs on the screen's own transaction from getTransacao, not on a new
       // connection.
       ResultSet qry = getTransacao().createStatement().executeQuery(sql_geral);
            while (qry.next()) {
                count++;
                linhaEdicao = mdlPeticao.addRow();
                // Every loaded petição starts ticked, with its tick cell editable. That is why
                // eventoF4 sets the select-all box to checked after a search.
                linhaEdicao.setCellData(0, true);
                linhaEdicao.getCell(0).setEditable(true);
                linhaEdicao.setCellData(1, qry.getInt("ID_PETICAO"));
                linhaEdicao.setCellData(2, Util.parseSqlToBrDate(qry.getDate("DT_PETICAO")));
                linhaEdicao.setCellData(3, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                linhaEdicao.setCellData(4, qry.getString("N_EXECUCAO"));
                linhaEdicao.setCellData(5, qry.getString("EXECUCAO_PROTOCOLO"));
                linhaEdicao.setCellData(6, qry.getString("N_PROCESSO"));
                // The Status column shows the petição's DESCRICAO value.
                linhaEdicao.setCellData(7, qry.getString("DESCRICAO"));
                linhaEdicao.setCellData(8, qry.getString("NOME"));
                // After a devedor-name search the field is rebuilt for each row, so when the loop
                // ends it filters on the last petição in the chosen order. For example, rows 12
                // then 15 leave " WHERE DP.ID_PETICAO = 15". Date and no-processo searches keep
                // the fragment eventoF4 built.
                if(!substituir) {
                    this.pesquisa = new StringBuffer();
                    this.pesquisa.append(" WHERE DP.ID_PETICAO = "+qry.getInt("ID_PETICAO"));
                }
            }
            
            // count only serves to decide whether the empty-result message is shown.
            if(count == 0){
                Util.mensagemInformacao("N\u00e3o h\u00e1 registro para o filtro informado!");
            }
            
            // The statement that produced the result set is closed together with it.
            qry.getStatement().close();
            qry.close();
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fills the certidão tab with the DIVIDA_CERTIDAO rows of one petição, joined so that each
     * certidão's dívida is also linked to that petição through DIVIDA_DIVIDA_PETICAO. Rows are
     * sorted by the dívida's ID_EXERCICIO, then by certidão id. Exceptions are printed and leave
     * the rows added so far.
     */
    public void TabelaCertidao(int id_peticao){
        mdlCertidao.clearRows(true);
        int count=0;
        
        try {
        	String sql_geral = "SELECT DC.ID_CERTIDAO, D.ID_DIVIDA, DC.DT_CERTIDAO, DC.QTD_PARCELAS,"+
                            "\nDC.VL_PRINCIPAL, DC.VL_CORRECAO, DC.VL_MULTA, DC.VL_JUROS, DC.VL_TOTAL"+ 
                            "\nFROM DIVIDA D"+ 
                            "\nINNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA"+ 
                            "\nINNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO"+ 
                            "\nINNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA"+ 
                            "\nWHERE DP.ID_PETICAO = "+id_peticao+""+
                            "\n ORDER BY D.ID_EXERCICIO, DC.ID_CERTIDAO";
    
       ResultSet qry = getTransacao().createStatement().executeQuery(sql_geral);
            while (qry.next()) {
                count++;
                linhaEdicao = mdlCertidao.addRow();
                linhaEdicao.setCellData(0, qry.getInt("ID_CERTIDAO"));
                linhaEdicao.setCellData(1, qry.getInt("ID_DIVIDA"));
                linhaEdicao.setCellData(2, Util.parseSqlToBrDate(qry.getDate("DT_CERTIDAO")));
                linhaEdicao.setCellData(3, qry.getInt("QTD_PARCELAS"));
                linhaEdicao.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PRINCIPAL")));
                linhaEdicao.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_CORRECAO")));
                linhaEdicao.setCellData(6, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_MULTA")));
                linhaEdicao.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_JUROS")));
                linhaEdicao.setCellData(8, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
            }
            
            qry.getStatement().close();
            qry.close();
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * F3 empties both grids, the two date fields, the devedor name and the person id, then returns
     * focus to the start date. The order combo and the no-processo box keep their state.
     */
    protected void eventoF3() {
        limparTabela();
        txtDataInicial.setText("");
        txtDataFinal.setText("");
        txtDevedor.setText("");
        txtId_pessoa.setText("");
        txtDataInicial.requestFocus();
    }
    
    // Pesquisa dinamica de acordo com os filtros selecionados
    protected void eventoF4(){
        // A fresh fragment is started on each search, so filters never pile up across repeated F4
        // presses.
        pesquisa = new StringBuffer();
        
        // A devedor name takes priority: when it is filled the date fields are ignored. The name
        // must equal P.NOME exactly, after quoting by Util.quotarStr.
        if(txtDevedor.getText().trim().length() > 0) {
            pesquisa.append(" WHERE P.NOME = " + Util.quotarStr(txtDevedor.getText()));
            substituir = false;
        } else if(Util.desmascarar("/ ",txtDataInicial.getText().trim()).length() > 0 ||
                   Util.desmascarar("/ ",txtDataFinal.getText().trim()).length() > 0){
            if(pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            } else {
                pesquisa.append(" WHERE ");
            }
            // When either parsed bound is SQL NULL, COALESCE substitutes the row's own DT_PETICAO,
            // so that side of the BETWEEN always holds and the range stays open on that end.
            pesquisa.append("DP.DT_PETICAO BETWEEN COALESCE(" + Util.parseSqlDate(txtDataInicial.getText()) + ", DP.DT_PETICAO) AND COALESCE(" + Util.parseSqlDate(txtDataFinal.getText()) + ", DP.DT_PETICAO)");
            substituir = true;
        }
        
        // The no-processo condition combines with either earlier filter. It is joined with AND
        // when a fragment already exists and opens the WHERE otherwise; for example, a name plus
        // this box gives " WHERE P.NOME = <quoted name> AND DP.N_PROCESSO IS NULL".
        if(chkSelecionarSemProcesso.isSelected())
        {	
        	if(pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            } else {
                pesquisa.append(" WHERE ");
            }
            pesquisa.append("DP.N_PROCESSO IS NULL");
            substituir = true;
        		
        }
        else {pesquisa.append("");} 
        
        // With every filter empty the fragment stays empty and TabelaPeticao lists all petições.
        TabelaPeticao(pesquisa.toString());
        // setSelected does not fire the box's action listener, so this only brings the box in line
        // with the rows TabelaPeticao loaded ticked, without rewriting them.
        chkSelecionarTodos.setSelected(true);
    }
    
    /**
     * F5 empties both grids and looks up a devedor. With an empty name field the search dialog
     * opens for the user; otherwise the typed name goes straight to the dialog's buscar method.
     */
    protected void eventoF5() {
        limparTabela();
        
        // The callback writes the chosen person back into the form. Both fields are blanked first,
        // so a null result leaves them empty instead of keeping the previous devedor.
        final DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(
                acesso.getConexao(), new DlgBuscaPessoaDividaExecucao.Callback() {

            @Override
            public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                txtDevedor.setText("");
                txtId_pessoa.setText("");

                if(p != null) {
                    txtDevedor.setText(p.getNome());
                    String pessoa = p.getId_pessoa() + "";
                    txtId_pessoa.setText(p.getId_pessoa() + "");
                }
            }
        }, "", "Busca de Devedores");

        // The name is read after the dialog is built but before it is shown, so it is the text
        // typed before F5 was pressed.
        final String nome = txtDevedor.getText().trim();

        if(nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * F6 closes the screen through cancelar and fechar.
     */
    protected void eventoF6() {
        cancelar();
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Runs the parent class's close logic first and only then the callback, so the caller is
     * notified after the screen has been closed.
     */
    @Override
    public void fechar() {
        super.fechar();

        if(callback != null) {
            callback.acao();
        }
    }

    /**
     * F7 clears the form through limpar, which ends by starting the devedor lookup.
     */
    protected void eventoF7() {
        limpar();
    }
    
    /**
     * Empties both grids; used before a new lookup, when clearing the form and by F3.
     */
    void limparTabela(){
        mdlPeticao.clearRows(true);
        mdlCertidao.clearRows(true);
    }
    
    /* Método para limpar o formulario */
    public void limpar() {
        // limpa campos
        Util.limparCampos(pnlPrincipal);
        // The grids are emptied after the panel fields, so no stale petição or certidão remains
        // next to the cleared filters.
        limparTabela();

        // eventoF5 runs last; if the name field is empty after the clear, the person search dialog
        // opens at once.
        eventoF5();
    }
   
    
   
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured, because the listeners and the
        // layout below refer to these fields.
        pnlPrincipal = new JPanel();
        jLabel1 = new JLabel();
        tbdPeticao = new JTabbedPane();
        scrollPeticao = new JScrollPane();
        tbDivida = new JTable();
        scrollDividaItem = new JScrollPane();
        tbDividaItem = new JTable();
        txtDevedor = new JTextField();
        jLabel8 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        jSeparator1 = new JSeparator();
        jSeparator3 = new JSeparator();
        txtId_pessoa = new JTextField();
        btnCancelarParc = new JButton();
        btnCancelar = new JButton();
        jLabel2 = new JLabel();
        btnPesquisar = new JButton();
        txtDataInicial = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        btnVisualizar = new JButton();
        btnGerarPeticao = new JButton();
        btnSubstituirCDA = new JButton();
        btnLimpa = new JButton();
        jLabel4 = new JLabel();
        ckOrder = new JComboBox<>();
        chkSelecionarTodos = new JCheckBox();
        lblBuscar1 = new EddyLinkLabel();
        chkSelecionarSemProcesso = new JCheckBox();

        pnlPrincipal.setBackground(new Color(255, 255, 255));
        pnlPrincipal.setAutoscrolls(true);

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Devedor:");

        tbdPeticao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // A click on the tab strip calls tbdPeticaoMouseClicked, which empties the certidão list
        // when the Petição tab is the selected one.
        tbdPeticao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbdPeticaoMouseClicked(evt);
            }
        });

        scrollPeticao.setBackground(new Color(255, 255, 255));
        scrollPeticao.setAutoscrolls(true);
        scrollPeticao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                scrollPeticaoMouseClicked(evt);
            }
        });

        tbDivida.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Placeholder empty model; desenharTabelaPeticao swaps in mdlPeticao after initComponents
        // returns.
        tbDivida.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tbDivida.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // Clicks drive tbDividaMouseClicked, which loads certidões on a single click and switches
        // tabs on a double click.
        tbDivida.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
                tbDividaMouseClicked(evt);
            }

			public void mousePressed(MouseEvent evt) {
                tbDividaMousePressed(evt);
            }
        });
        scrollPeticao.setViewportView(tbDivida);
        tbDivida.getAccessibleContext().setAccessibleParent(scrollPeticao);

        // Tab index 0 is Petição and index 1 is Certidão; the click handlers select tabs by these
        // indexes.
        tbdPeticao.addTab("Peti\u00e7\u00e3o", scrollPeticao);

        scrollDividaItem.setBackground(new Color(255, 255, 255));
        scrollDividaItem.setAutoscrolls(true);

        tbDividaItem.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tbDividaItem.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tbDividaItem.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        tbDividaItem.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
                tbDividaItemMouseClicked(evt);
            }

			public void mousePressed(MouseEvent evt) {
                tbDividaItemMousePressed(evt);
            }
        });
        scrollDividaItem.setViewportView(tbDividaItem);

        tbdPeticao.addTab("Certid\u00e3o", scrollDividaItem);

        txtDevedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Enter in the devedor field runs the same lookup as F5.
        txtDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        jLabel8.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setForeground(new Color(204, 0, 102));
        jLabel8.setText("Consulta Peti\u00e7\u00f5es / Certid\u00f5es:");

        lblBuscar.setForeground(new Color(204, 0, 51));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F5 ");
        lblBuscar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        txtId_pessoa.setFont(new Font("Dialog", 0, 11)); // NOI18N

        btnCancelarParc.setBackground(new Color(250, 250, 250));
        btnCancelarParc.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelarParc.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        btnCancelarParc.setMnemonic('F');
        btnCancelarParc.setText("Excluir Peti\u00e7\u00e3o(\u00f5es)");
        btnCancelarParc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarParcActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png"))); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F6");
        btnCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnCancelarMouseClicked(evt);
            }
        });
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Data Peti\u00e7\u00e3o:");

        btnPesquisar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnPesquisar.setMnemonic('O');
        btnPesquisar.setText("F4 - Pesquisar");
        btnPesquisar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnPesquisarMouseClicked(evt);
            }
        });
        btnPesquisar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPesquisarActionPerformed(evt);
            }
        });
        btnPesquisar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnPesquisarKeyPressed(evt);
            }
        });

        txtDataInicial.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Both date fields carry a ##/##/#### mask. eventoF4 passes their text through
        // Util.desmascarar with the characters '/' and space before testing whether anything is
        // left.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName(""); // NOI18N

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("a");

        txtDataFinal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName(""); // NOI18N

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setIcon(new ImageIcon(getClass().getResource("/img/filter.png"))); // NOI18N
        btnVisualizar.setMnemonic('F');
        btnVisualizar.setText("Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnGerarPeticao.setBackground(new Color(250, 250, 250));
        btnGerarPeticao.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnGerarPeticao.setIcon(new ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
        btnGerarPeticao.setMnemonic('F');
        btnGerarPeticao.setText("Gerar PDFs");
        btnGerarPeticao.setVerticalAlignment(SwingConstants.TOP);
        btnGerarPeticao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGerarPeticaoActionPerformed(evt);
            }
        });

        btnSubstituirCDA.setBackground(new Color(250, 250, 250));
        btnSubstituirCDA.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnSubstituirCDA.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        btnSubstituirCDA.setText("Peticionamento Eletr\u00f4nico");
        btnSubstituirCDA.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSubstituirCDAActionPerformed(evt);
            }
        });

        btnLimpa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnLimpa.setMnemonic('O');
        btnLimpa.setText("F3 - Limpar");
        btnLimpa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnLimpaMouseClicked(evt);
            }
        });
        btnLimpa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLimpaActionPerformed(evt);
            }
        });
        btnLimpa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnLimpaKeyPressed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Data Peti\u00e7\u00e3o:");

        ckOrder.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Item order must match the index checks in TabelaPeticao: 0 orders by petição id, 1 by
        // execução number, 2 by processo number, 3 by devedor name.
        ckOrder.setModel(new DefaultComboBoxModel<>(new String[] { "N\u00ba Peti\u00e7\u00e3o", "N\u00ba Execu\u00e7\u00e3o", "N\u00ba Processo", "Devedor" }));
        // Its action handler is empty, so a new order only takes effect on the next search.
        ckOrder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckOrderActionPerformed(evt);
            }
        });

        chkSelecionarTodos.setBackground(new Color(255, 255, 255));
        chkSelecionarTodos.setFont(new Font("Dialog", 0, 11)); // NOI18N
        chkSelecionarTodos.setText("Selecionar todos");
        // Toggling select-all writes its state into the tick of every petição row.
        chkSelecionarTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSelecionarTodosActionPerformed(evt);
            }
        });

        lblBuscar1.setForeground(new Color(204, 0, 51));
        lblBuscar1.setHorizontalAlignment(SwingConstants.RIGHT);
        lblBuscar1.setText("Alterar N\u00ba Processo");
        lblBuscar1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblBuscar1.setName(""); // NOI18N
        lblBuscar1.setOpaque(false);
        // Clicking this label opens the processo-number editor for the highlighted petição row.
        lblBuscar1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscar1MouseClicked(evt);
            }
        });
        lblBuscar1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscar1KeyPressed(evt);
            }
        });

        chkSelecionarSemProcesso.setBackground(new Color(255, 255, 255));
        chkSelecionarSemProcesso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        chkSelecionarSemProcesso.setText("Somente sem n\u00ba processo");
        // The action handler is empty; the box is only read when eventoF4 runs.
        chkSelecionarSemProcesso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSelecionarSemProcessoActionPerformed(evt);
            }
        });

        // Filters sit on top, the tabbed grids in the middle and the action buttons at the bottom.
        // jSeparator3 sits in its own parallel group spanning the width.
        GroupLayout pnlPrincipalLayout = new GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addComponent(tbdPeticao)
                        .addContainerGap())
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addGap(532, 532, 532)
                                .addComponent(jSeparator1)
                                .addGap(22, 22, 22))
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addComponent(jLabel8)
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addGap(12, 12, 12))
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.TRAILING)
                                    .addComponent(jLabel2)
                                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                        .addComponent(txtId_pessoa, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(txtDevedor, GroupLayout.PREFERRED_SIZE, 381, GroupLayout.PREFERRED_SIZE)
                                        .addGap(20, 20, 20)
                                        .addComponent(lblBuscar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                        .addComponent(txtDataInicial, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(jLabel3)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(txtDataFinal, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jLabel4)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(ckOrder, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(lblBuscar1, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))))
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                        .addComponent(btnPesquisar)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnLimpa, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(chkSelecionarTodos)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(chkSelecionarSemProcesso))
                                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                        .addComponent(btnGerarPeticao, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnCancelarParc, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnVisualizar, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnSubstituirCDA)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap()))
            )
            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 796, Short.MAX_VALUE)
                    .addContainerGap())
            )
        );

        // The search and clear buttons share a width, and the next call gives the five action
        // buttons a common width.
        pnlPrincipalLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {btnLimpa, btnPesquisar});

        pnlPrincipalLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {btnCancelar, btnCancelarParc, btnGerarPeticao, btnSubstituirCDA, btnVisualizar});

        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jLabel8)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)
                        .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtDataInicial, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(txtDataFinal, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4)
                            .addComponent(ckOrder, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(lblBuscar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(txtId_pessoa, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtDevedor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnPesquisar)
                    .addComponent(btnLimpa)
                    .addComponent(chkSelecionarTodos)
                    .addComponent(chkSelecionarSemProcesso))
                .addGap(15, 15, 15)
                .addComponent(tbdPeticao, GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnCancelarParc)
                    .addComponent(btnVisualizar)
                    .addComponent(btnGerarPeticao)
                    .addComponent(btnSubstituirCDA)
                    .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addGap(39, 39, 39)
                    .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(528, Short.MAX_VALUE))
            )
        );

        // The five action buttons also share a height.
        pnlPrincipalLayout.linkSize(SwingConstants.VERTICAL, new Component[] {btnCancelar, btnCancelarParc, btnGerarPeticao, btnSubstituirCDA, btnVisualizar});

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * F5 pressed while the search label has focus runs the lookup; a mouse click on it does the
     * same below.
     */
    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
    	if(evt.getKeyCode() == KeyEvent.VK_F5)
        {
           eventoF5();                        
        }
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
    	eventoF5();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void txtDevedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDevedorKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
        	eventoF5();
        }
    }//GEN-LAST:event_txtDevedorKeyPressed

    /**
     * Going back to the Petição tab clears the certidão rows, so the next single click on a
     * petição reloads them.
     */
    private void tbdPeticaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tbdPeticaoMouseClicked
        if(tbdPeticao.getSelectedIndex() == 0){
            mdlCertidao.clearRows();
        }
    }//GEN-LAST:event_tbdPeticaoMouseClicked

    private void tbDividaItemMousePressed(MouseEvent evt) {//GEN-FIRST:event_tbDividaItemMousePressed
    }//GEN-LAST:event_tbDividaItemMousePressed

    private void tbDividaItemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tbDividaItemMouseClicked
        if (evt.getClickCount() == 2) {
            tbdPeticao.setSelectedIndex(1);
        }
    }//GEN-LAST:event_tbDividaItemMouseClicked

    private void scrollPeticaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_scrollPeticaoMouseClicked
    }//GEN-LAST:event_scrollPeticaoMouseClicked

    private void tbDividaMousePressed(MouseEvent evt) {//GEN-FIRST:event_tbDividaMousePressed
    }//GEN-LAST:event_tbDividaMousePressed

    /**
     * A double click delivers an event with click count 1 before the one with count 2. The
     * certidões are therefore already loaded when the tab switches to Certidão. The single-click
     * path parses the petição id from column 1 of the highlighted row.
     */
    private void tbDividaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tbDividaMouseClicked
        if (evt.getClickCount() == 2) {
            tbdPeticao.setSelectedIndex(1);
        }else{
             TabelaCertidao(Integer.parseInt(mdlPeticao.getValueAt(tbDivida.getSelectedRow(), 1).toString()));
        }
         
    }//GEN-LAST:event_tbDividaMouseClicked

    private void btnCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnCancelarMouseClicked
    	// Clicks are handled by the action listener.
    }//GEN-LAST:event_btnCancelarMouseClicked

    /**
     * Deletes every ticked petição with its certidões, certidão items, dívida links and history in
     * a new transaction. It then adjusts and recalculates the dívidas they covered and refreshes
     * the list. The connection from acesso.novaTransacao is closed by try-with-resources when the
     * handler ends, including on the early return after a rollback.
     */
    private void btnCancelarParcActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarParcActionPerformed
        // O acesso para esta transação precisa ser writable
        try (Connection c = acesso.novaTransacao()) {
            StringBuffer peticao = new StringBuffer();
            StringBuffer dividas = new StringBuffer();
            // Passed as 0 so idDivida filters with the comma list in peticao instead of a single
            // id.
            int peticao_sel = 0;
    	
            if(tbDivida.getRowCount() > 0) {
                boolean selecaoVazia = true;
                String where = "";
                // Collects the ids of ticked rows into a comma list. For example, ticked petições
                // 4 and 9 give "4, 9", which is placed inside the IN clauses below.
                for(int i = 0; i < tbDivida.getRowCount(); i++) {
                    if(((Boolean) mdlPeticao.getCellAt(i, 0).getData())== true) {
                        selecaoVazia = false;
                        if(where.isEmpty() == false)
                            where += ", ";
                        where += mdlPeticao.getCellAt(i, 1).getData();
                    }
                }

                if(selecaoVazia) {
                    Util.mensagemAlerta("Selecione ao menos uma peti\u00e7\u00e3o!");
                } else {
                    try{
                        peticao.append(where);
                        // The dívida ids must be read before the deletes, because idDivida finds
                        // them in DIVIDA_CERTIDAO, whose rows for these petições are removed next.
                        // It reads through the screen's transaction, not through c.
                        dividas = idDivida(peticao, peticao_sel);
                        // Statement order matters. DIVIDA_CERTIDAO_ITEM is chosen through a
                        // subquery on DIVIDA_CERTIDAO, so it must run while those certidões still
                        // exist. The DIVIDA_PETICAO rows go last, after every row carrying their
                        // id. All five statements go in one executeUpdate and are committed by one
                        // commit.
                        String sql = "DELETE FROM DIVIDA_CERTIDAO_ITEM WHERE ID_CERTIDAO IN (SELECT ID_CERTIDAO FROM DIVIDA_CERTIDAO "+
    		                    		"\n WHERE ID_PETICAO IN (" + peticao + "));"+ 
    		                         "\n DELETE FROM DIVIDA_CERTIDAO WHERE ID_PETICAO IN (" + peticao + ");"+
    		                         "\n DELETE FROM DIVIDA_DIVIDA_PETICAO WHERE ID_PETICAO IN (" + peticao + ");"+
    		                         "\n DELETE FROM DIVIDA_PETICAO_HISTORICO WHERE ID_PETICAO IN (" + peticao + ");"+
    		                         "\n DELETE FROM DIVIDA_PETICAO WHERE ID_PETICAO IN (" + peticao + ");";
                        c.createStatement().executeUpdate(sql);
                        c.commit();

                    } catch (Exception ex) {
                        // On failure the error is shown and the transaction rolled back. The
                        // handler then stops before any dívida is adjusted, recalculated or the
                        // list refreshed.
                        Util.erro("Erro ao excluir a peti\u00e7\u00e3o", ex);
                        try {
                            c.rollback();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    StringBuffer idsComVinculo = new StringBuffer();
                    StringBuffer dataVinculos = new StringBuffer();
                    try{
                       // Among the dívidas of the deleted petições, finds those with a
                       // DIVIDA_CARTA whose TP_ENTREGA is 'Correios'. The list is built with
                       // isLast so no trailing comma is left; for example, dívidas 7 and 8 give
                       // "7,8". This read also uses the screen's transaction.
                       String sql = "SELECT DISTINCT ID_DIVIDA FROM DIVIDA_CARTA WHERE TP_ENTREGA = 'Correios' AND ID_DIVIDA IN (" + dividas + ");";
                       ResultSet qry = getTransacao().createStatement().executeQuery(sql);
                       while(qry.next()) {
                           if (qry.isLast()) {
                              idsComVinculo.append(qry.getInt("ID_DIVIDA"));
                           } else {
                              idsComVinculo.append(qry.getInt("ID_DIVIDA")).append(",");
                           }
                       }
                       // sem dívidas vinculadas não há o que ajustar
                       if(idsComVinculo.length() > 0) {
                           // For those dívidas, sets vl_ufesp and vl_taxa_postal to zero and
                           // rewrites vl_total on both DIVIDA and DIVIDA_ITEM. A second pair of
                           // updates then applies the vl_ufesp expression again. Both pairs run on
                           // c and are committed together.
                           sql = "UPDATE DIVIDA SET vl_ufesp = 0, vl_taxa_postal = 0, vl_total = vl_total - vl_ufesp - vl_taxa_postal WHERE ID_DIVIDA IN (" + idsComVinculo +");"
                                   + "UPDATE DIVIDA_ITEM SET vl_ufesp = 0, vl_taxa_postal = 0, vl_total = vl_total - vl_ufesp - vl_taxa_postal WHERE ID_DIVIDA IN (" + idsComVinculo + ");";
                           c.createStatement().executeUpdate(sql);
                           sql = "UPDATE DIVIDA SET vl_ufesp = 0, vl_total = vl_total - vl_ufesp WHERE ID_DIVIDA IN (" + idsComVinculo + ");"
                                   + "UPDATE DIVIDA_ITEM SET vl_ufesp = 0, vl_total = vl_total - vl_ufesp WHERE ID_DIVIDA IN (" + idsComVinculo + ");";
                           c.createStatement().executeUpdate(sql);
                           c.commit();
                       }
                    } catch (Exception ex) {
                        // An error here is only reported. The deletes were already committed, and
                        // the recalculation and refresh below still run.
                        Util.erro("Erro ao ajustar d\u00edvidas", ex);
                    }
                
                    // Each affected dívida is recalculated on the same connection. The list is
                    // then searched again with the current filters so the deleted petições
                    // disappear.
                    realizarCalculo(c, dividas.toString());
                    Util.mensagemInformacao("Exclus\u00e3o realizada com sucesso!");
                    eventoF4();
                }
            } else {
                // Reached when the petição grid has no rows at all.
                Util.mensagemAlerta("Nenhuma peti\u00e7\u00e3o encontrada! Preencha os filtros antes de gerar!");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_btnCancelarParcActionPerformed

    /**
     * F4 pressed while the search button has focus runs the search.
     */
    private void btnPesquisarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_btnPesquisarKeyPressed
    	if(evt.getKeyCode() == KeyEvent.VK_F4)
        {
            eventoF4();                        
        }
    }//GEN-LAST:event_btnPesquisarKeyPressed

    private void btnPesquisarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnPesquisarMouseClicked
    	eventoF4(); 
    }//GEN-LAST:event_btnPesquisarMouseClicked

    /**
     * Shows the certidão report for the highlighted row's petição, not the ticked ones. Only that
     * one id is passed, as a WHERE on DP.ID_PETICAO; with an empty grid nothing happens.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        if(tbDivida.getRowCount() > 0) {
            if(tbDivida.getSelectedRow() == -1){
                Util.mensagemInformacao("Selecione ao menos uma peti\u00e7\u00e3o");
            }else{
                RptCertidaoDividaAtiva rpt = new RptCertidaoDividaAtiva(null, acesso, "",
                        "WHERE DP.ID_PETICAO = " +Integer.parseInt(mdlPeticao.getValueAt(tbDivida.getSelectedRow(), 1).toString()), true);
                rpt.exibirRelatorio();
            }
        }
     }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Hands the ticked petições to DlgCaminhoPeticao as a complete WHERE clause; for example,
     * ticked ids 4 and 9 give "where DP.ID_PETICAO IN (4, 9)". Comparing against the bare prefix
     * tells whether a separator is needed before the next id.
     */
    private void btnGerarPeticaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnGerarPeticaoActionPerformed
        if(tbDivida.getRowCount() > 0) {
            boolean selecaoVazia = true;
            String where = "where DP.ID_PETICAO IN (";
            for(int i = 0; i < tbDivida.getRowCount(); i++) {
                if(((Boolean) mdlPeticao.getCellAt(i, 0).getData())== true) {
                    selecaoVazia = false;
                    if(where.equals("where DP.ID_PETICAO IN (") == false)
                        where += ", ";
                    where += mdlPeticao.getCellAt(i, 1).getData();
                }
            }
            where += ")";
            if(selecaoVazia) {
                Util.mensagemAlerta("Selecione ao menos uma peti\u00e7\u00e3o!");
            } else {
                
            // The dialog gets the owner frame, the access object and the built clause.
            DlgCaminhoPeticao dlg = new DlgCaminhoPeticao(parent, acesso, where);
            dlg.setVisible(true);
            }

        } else {
            Util.mensagemAlerta("Nenhuma peti\u00e7\u00e3o encontrada! Preencha os filtros antes de gerar!");
        }
} //GEN-LAST:event_btnGerarPeticaoActionPerformed

    /**
     * Returns the ID_DIVIDA values of the DIVIDA_CERTIDAO rows of the given petições as a comma
     * list without a trailing comma; for example, certidões on dívidas 21 and 22 give "21,22". A
     * positive peticao filters on that single id; otherwise the text in peticao_str is used. With
     * no rows the result is empty. On an error the message is shown and the ids gathered so far
     * are returned.
     */
    private StringBuffer idDivida(StringBuffer peticao_str, int peticao){
    	StringBuffer id_divida = new StringBuffer();
        String sql = "SELECT ID_DIVIDA FROM DIVIDA_CERTIDAO WHERE ID_PETICAO IN ("+(peticao>0 ? peticao : peticao_str)+")";
        
        try {
        	ResultSet qry_calc = getTransacao().createStatement().executeQuery(sql);
        	while(qry_calc.next()){
                // isLast tells the final row apart, so it is appended without the comma every
                // earlier id gets.
                if (qry_calc.isLast()) {
                    id_divida = id_divida.append(qry_calc.getInt("ID_DIVIDA"));                              
                } else {
                     id_divida = id_divida.append(qry_calc.getInt("ID_DIVIDA")).append(",");
                }        
        	}
        } catch (Exception e){    
            Util.erro("Erro. ", e);
        }
        return id_divida;
    }
    
    /**
     * Recalculates each dívida in the comma list on connection c through the calculator loaded by
     * CarregarCalculoCidade. It commits after each one, so a failure on one dívida is reported
     * through Util.erro and the loop goes on with the rest. An empty list splits into one empty
     * element, whose parse fails and is reported the same way.
     */
    private void realizarCalculo(Connection c, String dividas){
        CalculoCidade calculo = new CarregarCalculoCidade().carregarCalculo();
        String[] id_dividas = dividas.split(",");
        for(String id_divida : id_dividas){
                try {
                    if (calculo.calcularDivida(c, Integer.parseInt(id_divida), false, false)) {
                    }
                    c.commit();
                } catch (Exception e) {
                    Util.erro("Erro. ", e);
                }
            
        }
    }
    
    /**
     * Starts electronic filing through PeticaoIntermediaria for the processo numbers of ticked
     * rows whose processo cell holds a value. The highlighted rows only decide which branch runs
     * and what is appended to the pesquisa field. The dialog itself receives the processo numbers
     * through validaProcesso.
     */
    private void btnSubstituirCDAActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSubstituirCDAActionPerformed
        List<String> processos = new ArrayList<String>();

        for(int i = 0; i < tbDivida.getRowCount(); i++) {
            // A row contributes when its tick is set and column 6 is not null. Duplicates are
            // kept, so two ticked petições with the same processo add it twice.
            if(((Boolean) mdlPeticao.getCellAt(i, 0).getData())== true && mdlPeticao.getCellAt(i, 6).getData() != null) {
                processos.add(mdlPeticao.getCellAt(i, 6).getData().toString());
            }
        }

        // With rows present, either no highlighted row or more than one collected processo takes
        // the first path. Highlighted rows with at most one collected processo take the second,
        // which also adds the highlighted petição ids to pesquisa. An empty grid gets the alert.
        try {

            // verifica se não há nenhum registro selecionado ou 
            // se há mais de 1 registro com o número do processo
            if(tbDivida.getRowCount() > 0 && (tbDivida.getSelectedRows().length == 0 || processos.size() > 1)){
                pesquisa.append(" and n_processo is not null");
                // se a lista não estiver vazia
                if(processos != null && processos.isEmpty() == false) {
                    // The dialog is built with 0 and shown only when getLogado reports a login.
                    // Each collected processo is passed to validaProcesso before it appears.
                    PeticaoIntermediaria pi = new PeticaoIntermediaria(acesso, 0);

                    if(pi.getLogado()) {

                        for(String processo : processos) {
                            pi.validaProcesso(processo);
                        }
                        pi.setVisible(true);
                    }
                }
            }else if(tbDivida.getRowCount() > 0 && tbDivida.getSelectedRows().length > 0){
                pesquisa.append(" and n_processo is not null");
                
                // Separando as linhas selecionados
                int[] v_RowIndexArr = tbDivida.getSelectedRows();

                // Appends the highlighted petição ids as a quoted, comma-separated IN list. count
                // tracks the position so the last id gets the closing bracket instead of a comma;
                // two highlighted rows give " and id_peticao in (q1,q2) ", where each q is the
                // Util.quotarStr form of an id.
                pesquisa.append(" and id_peticao in (");

                int count = 1;

                for(int index : v_RowIndexArr){
                   if (count == v_RowIndexArr.length){
                        pesquisa.append(Util.quotarStr(tbDivida.getValueAt(index, 1))).append(") ");
                        ++count;
                    } else {
                        pesquisa.append(Util.quotarStr(tbDivida.getValueAt(index, 1))).append(",");
                        ++count;
                    }
                }


                // se a lista não estiver vazia
                if(processos != null && processos.isEmpty() == false) {
                    // Same dialog flow as the first branch: built with 0, then validated and shown
                    // only after a login.
                    PeticaoIntermediaria pi = new PeticaoIntermediaria(acesso, 0);

                    if(pi.getLogado()) {

                        for(String processo : processos) {
                            pi.validaProcesso(processo);
                        }
                        pi.setVisible(true);
                    }
                }
            }else {
                Util.mensagemAlerta("Nenhuma peti\u00e7\u00e3o encontrada! Preencha os filtros antes de gerar!");
            }
        } catch(Exception e) {
            // Any exception, including those from PeticaoIntermediaria, is shown as an alert with
            // its message.
            Util.mensagemAlerta(e.getMessage());
        }
}//GEN-LAST:event_btnSubstituirCDAActionPerformed

    /**
     * Activating the search button by keyboard or click runs eventoF4.
     */
    private void btnPesquisarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnPesquisarActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnPesquisarActionPerformed

    /**
     * Activating the close button runs the F6 path.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnLimpaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnLimpaMouseClicked
}//GEN-LAST:event_btnLimpaMouseClicked

    /**
     * Activating the clear button runs the F3 path.
     */
    private void btnLimpaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLimpaActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnLimpaActionPerformed

    private void btnLimpaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_btnLimpaKeyPressed
}//GEN-LAST:event_btnLimpaKeyPressed

    private void ckOrderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckOrderActionPerformed
 }//GEN-LAST:event_ckOrderActionPerformed

    /**
     * Writes the box's state into the tick cell of every row. It then fires a full data change so
     * the grid redraws every checkbox.
     */
    private void chkSelecionarTodosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkSelecionarTodosActionPerformed
	    	for(int i = 0; i < tbDivida.getRowCount(); i++){
	            mdlPeticao.getCellAt(i, 0).setData(chkSelecionarTodos.isSelected());
	        }
	    	mdlPeticao.fireTableDataChanged();
	    
	}//GEN-LAST:event_chkSelecionarTodosActionPerformed

    /**
     * Opens PeticaoAlterarNProcesso for the highlighted row, passing its petição id from column 1
     * and its current processo text from column 6. When the dialog calls back, eventoF4 reruns the
     * search so the new number shows. Nothing happens without a highlighted row.
     */
    private void lblBuscar1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscar1MouseClicked
    	if(tbDivida.getSelectedRow() != -1) {
            PeticaoAlterarNProcesso dlg = new PeticaoAlterarNProcesso(Integer.parseInt(tbDivida.getValueAt(tbDivida.getSelectedRow(), 1).toString()), 
                    String.valueOf(tbDivida.getValueAt(tbDivida.getSelectedRow(), 6)), acesso, new Callback(){
                    @Override
                    public void acao() {
                        eventoF4();
                    }    
                });
                dlg.setVisible(true);
        }
    }//GEN-LAST:event_lblBuscar1MouseClicked

    private void lblBuscar1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscar1KeyPressed
    }//GEN-LAST:event_lblBuscar1KeyPressed

    private void chkSelecionarSemProcessoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkSelecionarSemProcessoActionPerformed
    }//GEN-LAST:event_chkSelecionarSemProcessoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    /**
     * Deletes the ticked petições and their dependent rows.
     */
    private JButton btnCancelarParc;
    /**
     * Sends the ticked petições to DlgCaminhoPeticao.
     */
    private JButton btnGerarPeticao;
    private JButton btnLimpa;
    private JButton btnPesquisar;
    /**
     * Starts electronic filing for the processo numbers of ticked rows.
     */
    private JButton btnSubstituirCDA;
    /**
     * Shows the certidão report for the highlighted petição.
     */
    private JButton btnVisualizar;
    /**
     * Read by eventoF4 to add the DP.N_PROCESSO IS NULL condition.
     */
    private JCheckBox chkSelecionarSemProcesso;
    /**
     * Kept in step with the row ticks by eventoF4 and drives chkSelecionarTodosActionPerformed.
     */
    private JCheckBox chkSelecionarTodos;
    /**
     * Sort choice, read by index in TabelaPeticao.
     */
    private JComboBox<String> ckOrder;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel8;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    /**
     * Link label that runs the F5 devedor lookup on click or F5.
     */
    public EddyLinkLabel lblBuscar;
    /**
     * Link label that opens the processo-number editor for the highlighted row.
     */
    public EddyLinkLabel lblBuscar1;
    private JPanel pnlPrincipal;
    private JScrollPane scrollDividaItem;
    private JScrollPane scrollPeticao;
    /**
     * Petição grid, backed by mdlPeticao once desenharTabelaPeticao has run.
     */
    private JTable tbDivida;
    /**
     * Certidão grid, backed by mdlCertidao.
     */
    private JTable tbDividaItem;
    /**
     * Two tabs: index 0 for petições, index 1 for certidões.
     */
    private JTabbedPane tbdPeticao;
    /**
     * End of the petição date range, masked ##/##/####.
     */
    private EddyFormattedTextField txtDataFinal;
    /**
     * Start of the petição date range, masked ##/##/####; receives focus from setFocus and
     * eventoF3.
     */
    private EddyFormattedTextField txtDataInicial;
    /**
     * Devedor name. When non-empty it overrides the date filter in eventoF4 and is passed to the
     * person search in eventoF5.
     */
    private JTextField txtDevedor;
    /**
     * Person id filled by the person search; the filter built in eventoF4 does not read it.
     */
    private JTextField txtId_pessoa;
    // End of variables declaration//GEN-END:variables
}
