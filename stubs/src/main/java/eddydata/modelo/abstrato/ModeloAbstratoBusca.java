/*
 * Replacement for the maker's eddydata.modelo.abstrato.ModeloAbstratoBusca (library not
 * available): the base of the program's listing screens. A grid of the subclass's query, a search
 * field over a chosen column, a choice of order, and a menu on the left: F3 inserts, F4 alters,
 * F5 removes, F6 leaves. The subclass opens its *Cad form in place of the grid.
 */
package eddydata.modelo.abstrato;

import componente.Acesso;
import componente.HotkeyPanel;
import componente.Util;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public abstract class ModeloAbstratoBusca extends HotkeyPanel {

    /** Rows shown when only part of the items is shown and nothing is searched. */
    private static final int LIMITE_PARCIAL = 500;

    protected Acesso acesso;
    protected JTable tblListagem = new JTable(new EddyTableModel());
    protected JTextField txtBuscar = new JTextField(30);
    protected JComboBox<String> txtFiltrar = new JComboBox<>();
    protected JComboBox<String> cbOrdenar = new JComboBox<>();
    protected JPanel pnlMenuPrincipal = new JPanel();
    protected JPanel pnlMenu = new JPanel();
    protected JLabel lblSair = new JLabel("F6 - Sair");
    protected JLabel lblTitulo = new JLabel();
    private final JPanel pnlGrid = new JPanel(new BorderLayout());
    private final List<String[]> chaves = new ArrayList<>();
    private boolean exibirItensParcialmente;
    private Connection transacao;

    public ModeloAbstratoBusca(Acesso acesso, String titulo) {
        this.acesso = acesso;
        setName(titulo);
        setLayout(new BorderLayout());
        lblTitulo.setText(titulo);
        lblTitulo.setFont(lblTitulo.getFont().deriveFont(Font.BOLD, 16f));
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        add(lblTitulo, BorderLayout.NORTH);

        pnlMenu.setLayout(new BoxLayout(pnlMenu, BoxLayout.Y_AXIS));
        pnlMenu.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        pnlMenuPrincipal.setLayout(new BoxLayout(pnlMenuPrincipal, BoxLayout.Y_AXIS));
        pnlMenuPrincipal.add(item("F3 - Incluir", this::eventoF3));
        pnlMenuPrincipal.add(item("F4 - Alterar", this::eventoF4));
        pnlMenuPrincipal.add(item("F5 - Excluir", this::eventoF5));
        lblSair.addMouseListener(clique(this::eventoF6));
        estilo(lblSair);
        pnlMenuPrincipal.add(lblSair);
        pnlMenu.add(pnlMenuPrincipal);
        add(pnlMenu, BorderLayout.WEST);

        for (String s : valores(getFiltrarNomes(), getFiltrarCampos())) {
            txtFiltrar.addItem(s);
        }
        for (String s : valores(getOrdenarNomes(), getOrdenarCampos())) {
            cbOrdenar.addItem(s);
        }
        JPanel busca = new JPanel();
        busca.add(new JLabel("Buscar:"));
        busca.add(txtBuscar);
        busca.add(new JLabel("em"));
        busca.add(txtFiltrar);
        busca.add(new JLabel("Ordenar por"));
        busca.add(cbOrdenar);
        txtBuscar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    preencherGrid();
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN && tblListagem.getRowCount() > 0) {
                    tblListagem.requestFocus();
                    tblListagem.setRowSelectionInterval(0, 0);
                }
            }
        });
        cbOrdenar.addActionListener(e -> preencherGrid());
        tblListagem.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblListagem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    alterar();
                }
            }
        });
        pnlGrid.add(busca, BorderLayout.NORTH);
        pnlGrid.add(new JScrollPane(tblListagem), BorderLayout.CENTER);
        add(pnlGrid, BorderLayout.CENTER);
    }

    private static String[] valores(String[] nomes, String[] campos) {
        if (nomes == null || campos == null) {
            return new String[0];
        }
        String[] v = new String[Math.min(nomes.length, campos.length)];
        System.arraycopy(nomes, 0, v, 0, v.length);
        return v;
    }

    private static void estilo(JLabel l) {
        l.setForeground(new Color(0, 51, 153));
        l.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        l.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
    }

    private static MouseAdapter clique(Runnable r) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                r.run();
            }
        };
    }

    private JLabel item(String texto, Runnable acao) {
        JLabel l = new JLabel(texto);
        estilo(l);
        l.addMouseListener(clique(acao));
        return l;
    }

    // ------------------------------------------------------------ what the subclass says

    protected abstract String getTabela();

    protected abstract String[] getGridColunas();

    protected abstract String getGridSql();

    protected abstract int[] getGridColunasTamanho();

    protected abstract String[] getFiltrarNomes();

    protected abstract String[] getFiltrarCampos();

    protected abstract int[] getFiltrarTipo();

    protected abstract String[] getOrdenarNomes();

    protected abstract String[] getOrdenarCampos();

    protected abstract String[] getChavePrimaria();

    protected abstract boolean remover(String[] chave);

    protected abstract void inserir();

    protected abstract void alterar();

    protected abstract void aoFechar();

    protected abstract String condicoesSqlGrid();

    /** Opens the subclass's form for an insert (null key) or an alteration. */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    protected String getOrderGroupBy() {
        return null;
    }

    /** The condition of the search term over the chosen column; null when nothing is searched. */
    protected String prepararCondicoesSql(String termoBusca) {
        return condicaoDoTermo(termoBusca);
    }

    private String condicaoDoTermo(String termoBusca) {
        String[] campos = getFiltrarCampos();
        int i = txtFiltrar.getSelectedIndex();
        if (termoBusca == null || termoBusca.trim().isEmpty() || campos == null || i < 0 || i >= campos.length) {
            return null;
        }
        int[] tipos = getFiltrarTipo();
        int tipo = tipos != null && i < tipos.length ? tipos[i] : Types.VARCHAR;
        String t = termoBusca.trim();
        if ((tipo == Types.INTEGER || tipo == Types.NUMERIC) && t.matches("-?\\d+(\\.\\d+)?")) {
            return campos[i] + " = " + t;
        }
        if (tipo == Types.DATE && Util.isDate(t)) {
            return campos[i] + " = " + Util.parseSqlDate(t);
        }
        // A date typed as the grid shows it (dd/MM/yyyy) is searched as the database writes it.
        String texto = Util.isDate(t) ? Util.parseSqlDate(t).replace("'", "") : t.toUpperCase();
        return "UPPER(CAST(" + campos[i] + " AS VARCHAR)) LIKE " + Util.quotarStr("%" + texto + "%");
    }

    // ------------------------------------------------------------ the grid

    private String montarSql() {
        String sql = getGridSql();
        List<String> cond = new ArrayList<>();
        String c = condicoesSqlGrid();
        if (c != null && !c.trim().isEmpty()) {
            cond.add("(" + c + ")");
        }
        String busca = prepararCondicoesSql(txtBuscar.getText());
        if (busca != null && busca.trim().toUpperCase().startsWith("WHERE ")) {
            // A listing that gives its own WHERE clause (its options, e.g. Parcelamento); the
            // search term still filters the chosen column.
            cond.add("(" + busca.trim().substring(6) + ")");
            busca = condicaoDoTermo(txtBuscar.getText());
        }
        if (busca != null && !busca.trim().isEmpty()) {
            cond.add("(" + busca + ")");
        }
        if (!cond.isEmpty()) {
            boolean temWhere = sql.toUpperCase().replaceAll("\\s+", " ").matches(".* WHERE .*") && !sql.toUpperCase().contains("(SELECT");
            sql += (temWhere ? " AND " : " WHERE ") + String.join(" AND ", cond);
        }
        String grupo = getOrderGroupBy();
        if (grupo != null) {
            sql += " " + grupo;
        }
        String[] ordem = getOrdenarCampos();
        int o = cbOrdenar.getSelectedIndex();
        if (ordem != null && o >= 0 && o < ordem.length) {
            sql += " ORDER BY " + ordem[o];
        }
        if (exibirItensParcialmente && (busca == null || busca.trim().isEmpty())) {
            sql += " LIMIT " + LIMITE_PARCIAL;
        }
        return sql;
    }

    /** Fills the grid; with selecionarPrimeira, the first row is selected. */
    public void preencherGrid(boolean selecionarPrimeira) {
        // The body itself, not preencherGrid(): a listing that overrides preencherGrid() calls this one.
        preencherListagem();
        if (selecionarPrimeira && tblListagem.getRowCount() > 0) {
            tblListagem.setRowSelectionInterval(0, 0);
        }
    }

    public void preencherGrid() {
        preencherListagem();
    }

    private void preencherListagem() {
        String[] colunas = getGridColunas();
        EddyTableModel modelo = new EddyTableModel();
        for (String titulo : colunas) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(titulo);
            modelo.addColumn(c);
        }
        chaves.clear();
        try (Statement st = acesso.getConexao().createStatement(); ResultSet rs = st.executeQuery(montarSql())) {
            int n = Math.min(colunas.length, rs.getMetaData().getColumnCount());
            String[] chave = getChavePrimaria();
            while (rs.next()) {
                EddyTableModel.Row l = modelo.addRow(false);
                for (int i = 1; i <= n; i++) {
                    Object v = rs.getObject(i);
                    if (v instanceof java.util.Date) {
                        v = Util.parseSqlToBrDate(v);
                    } else if (v instanceof java.math.BigDecimal || v instanceof Double) {
                        v = Util.parseSqlToBrFloat(v);
                    } else if (v instanceof Number) {
                        // the grid holds the text it shows (Parcelamento reads a code as String)
                        v = v.toString();
                    }
                    l.setCellData(i - 1, v);
                }
                String[] k = new String[chave.length];
                for (int i = 0; i < chave.length; i++) {
                    String nome = chave[i].contains(".") ? chave[i].substring(chave[i].indexOf('.') + 1) : chave[i];
                    k[i] = rs.getString(nome);
                }
                chaves.add(k);
            }
        } catch (SQLException e) {
            Util.erro("Falha ao preencher a listagem.", e);
        }
        tblListagem.setModel(modelo);
        Util.ajustarTamanhoColunas(getGridColunasTamanho(), tblListagem);
    }

    public void atualizarGrid() {
        int pos = getPosicaoSelecao();
        preencherGrid();
        if (pos >= 0 && pos < tblListagem.getRowCount()) {
            tblListagem.setRowSelectionInterval(pos, pos);
        }
    }

    /** The model of the grid, a row per row of the query. */
    public EddyTableModel getEddyTableModel() {
        return (EddyTableModel) tblListagem.getModel();
    }

    public int getPosicaoSelecao() {
        return tblListagem.getSelectedRow();
    }

    /** The key of the selected row, or null when no row is selected. */
    public String[] getChaveSelecao() {
        int i = tblListagem.getSelectedRow();
        return i < 0 || i >= chaves.size() ? null : chaves.get(tblListagem.convertRowIndexToModel(i));
    }

    public void setExibirItensParcialmente(boolean parcial) {
        exibirItensParcialmente = parcial;
    }

    public void exibirGrid(boolean exibir) {
        if (exibir) {
            add(pnlGrid, BorderLayout.CENTER);
            add(pnlMenu, BorderLayout.WEST);
        } else {
            remove(pnlGrid);
        }
        pnlGrid.setVisible(exibir);
        revalidate();
        repaint();
    }

    public void exibirMenuEsquerdo(boolean exibir) {
        pnlMenu.setVisible(exibir);
    }

    public void addSubmenu(JPanel submenu) {
        pnlMenu.add(submenu);
        revalidate();
    }

    public JTable getTabelaListagem() {
        return tblListagem;
    }

    public JTextField getTxtBuscar() {
        return txtBuscar;
    }

    public JComboBox<String> getTxtFiltrar() {
        return txtFiltrar;
    }

    public Connection getTransacao() {
        if (transacao == null) {
            transacao = acesso.novaTransacao();
        }
        return transacao;
    }

    public void fechar() {
        ModeloCadastro.fecharTransacao(transacao);
        transacao = null;
        aoFechar();
    }

    // ------------------------------------------------------------ keys

    @Override
    protected void eventoF3() {
        inserir();
    }

    @Override
    protected void eventoF4() {
        alterar();
    }

    /** Removes the selected row: the subclass's remover decides; true lets this delete it by key. */
    @Override
    protected void eventoF5() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
            return;
        }
        if (!remover(chave) || !Util.confirmado("Deseja excluir o registro selecionado?")) {
            return;
        }
        String[] campos = getChavePrimaria();
        ModeloCadastro.Chave k = new ModeloCadastro.Chave();
        for (int i = 0; i < campos.length; i++) {
            k.addCampo(campos[i], Types.VARCHAR, chave[i]);
        }
        Connection c = getTransacao();
        try (PreparedStatement ps = ModeloCadastro.prepararPorChave(c, "DELETE FROM " + getTabela(), k)) {
            ps.executeUpdate();
            c.commit();
        } catch (SQLException e) {
            try {
                c.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
        }
        atualizarGrid();
    }

    @Override
    protected void eventoF6() {
        fechar();
    }
}
