/*
 * Replacement for the common part of the maker's search dialogs of comum (library not available):
 * DlgBuscaPessoa, DlgBuscaCidade, DlgBuscaBairro and DlgBuscaLogradouro. A modal dialog with the
 * text searched, the column it is searched in ("Buscar por"), the rows found and F5 - Ok; the
 * chosen row goes to the subclass's callback, null when the dialog closes without a choice.
 */
package comum;

import componente.HotkeyDialog;
import componente.Util;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

abstract class DlgBuscaAbstrata<T> extends HotkeyDialog {

    private final Connection transacao;
    private final String condExtra;
    private final String[] condicoes;
    private final EddyTableModel dados = new EddyTableModel();
    private final List<T> itens = new ArrayList<>();
    private final JTable tblPrincipal = new JTable(dados);
    private final JTextField txtBusca = new JTextField(30);
    private final JComboBox<String> txtBuscarPor;
    private boolean ok = false;

    /**
     * buscarPor names the choices of "Buscar por" and condicoes the condition each one searches
     * with, over getSql's aliases with the text as its parameter (a LIKE gets the upper-cased text
     * as a prefix, as "UPPER(P.NOME) LIKE ?"; any other condition the text as typed); colunas are the titles of the grid, in the order preencherLinha
     * fills the cells. condExtra, when not empty, is a condition over getSql's aliases.
     */
    DlgBuscaAbstrata(Window parent, Connection transacao, String condExtra, String descricaoJanela,
            String[] buscarPor, String[] condicoes, String[] colunas) {
        super(parent, true);
        this.transacao = transacao;
        this.condExtra = condExtra;
        this.condicoes = condicoes;
        setTitle("Busca");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        for (String c : colunas) {
            EddyTableModel.Column coluna = new EddyTableModel.Column();
            coluna.setColumn(c);
            dados.addColumn(coluna);
        }
        txtBuscarPor = new JComboBox<>(buscarPor);

        JLabel lblTexto = new JLabel(descricaoJanela);
        lblTexto.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JPanel pnlBusca = new JPanel();
        pnlBusca.add(new JLabel("Buscar por:"));
        pnlBusca.add(txtBuscarPor);
        pnlBusca.add(new JLabel("Busca:"));
        pnlBusca.add(txtBusca);
        JPanel pnlCorpo = new JPanel(new BorderLayout());
        pnlCorpo.add(pnlBusca, BorderLayout.NORTH);
        tblPrincipal.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pnlCorpo.add(new JScrollPane(tblPrincipal), BorderLayout.CENTER);
        JButton btnOk = new JButton("F5 - Ok");
        btnOk.addActionListener(e -> eventoF5());
        JPanel pnlBaixo = new JPanel();
        pnlBaixo.add(btnOk);
        getContentPane().add(lblTexto, BorderLayout.NORTH);
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        getContentPane().add(pnlBaixo, BorderLayout.SOUTH);

        txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    buscar();
                } else if (evt.getKeyCode() == KeyEvent.VK_DOWN && dados.getRowCount() > 0) {
                    int i = Math.min(tblPrincipal.getSelectedRow() + 1, dados.getRowCount() - 1);
                    tblPrincipal.setRowSelectionInterval(i, i);
                } else if (evt.getKeyCode() == KeyEvent.VK_UP && tblPrincipal.getSelectedRow() > 0) {
                    int i = tblPrincipal.getSelectedRow() - 1;
                    tblPrincipal.setRowSelectionInterval(i, i);
                }
            }
        });
        tblPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    eventoF5();
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                // A close without Ok tells the caller that nothing was chosen.
                if (!ok) {
                    ok = true;
                    retornar(null);
                }
            }
        });
        setSize(700, 450);
        setLocationRelativeTo(parent);
    }

    /** The SELECT and its joins, without WHERE. */
    protected abstract String getSql();

    protected abstract String getOrdem();

    /** The item of the current row of rs, after its cells are put in linha. */
    protected abstract T preencherLinha(ResultSet rs, EddyTableModel.Row linha) throws SQLException;

    /** Calls the caller's callback with the chosen item (null: none). */
    protected abstract void retornar(T item);

    /** Searches the text in the current "Buscar por" column; see buscar(String, int). */
    public void buscar(String descricao) {
        buscar(descricao, txtBuscarPor.getSelectedIndex());
    }

    /**
     * Searches the text in the column of index idx_busca (an empty text lists every row). A single
     * row found is chosen at once; otherwise the dialog opens for the user to choose.
     */
    public void buscar(String descricao, int idx_busca) {
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText(descricao);
        buscar();
        if (dados.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            eventoF5();
        } else {
            setVisible(true);
        }
    }

    /** Only opening has effect: a caller that hides the dialog after buscar leaves it as it is. */
    @Override
    public void setVisible(boolean b) {
        if (b && !ok) {
            super.setVisible(true);
        }
    }

    private void buscar() {
        String texto = txtBusca.getText().trim();
        String condicao = condicoes[txtBuscarPor.getSelectedIndex()];
        StringBuilder sql = new StringBuilder(getSql()).append(" WHERE 1 = 1");
        if (!texto.isEmpty()) {
            sql.append(" AND ").append(condicao);
        }
        if (condExtra != null && !condExtra.trim().isEmpty()) {
            sql.append(" AND ").append(condExtra);
        }
        sql.append(" ORDER BY ").append(getOrdem());
        dados.clearRows(true);
        itens.clear();
        try (PreparedStatement ps = transacao.prepareStatement(sql.toString())) {
            if (!texto.isEmpty()) {
                ps.setString(1, condicao.contains(" LIKE ") ? texto.toUpperCase() + "%" : texto);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    itens.add(preencherLinha(rs, dados.addRow(false)));
                }
            }
        } catch (SQLException e) {
            Util.erro("Falha na busca.", e);
        }
        dados.fireTableDataChanged();
        if (dados.getRowCount() > 0) {
            tblPrincipal.setRowSelectionInterval(0, 0);
        }
    }

    /** Ok: the selected row goes to the callback and the dialog closes. */
    @Override
    protected void eventoF5() {
        int i = tblPrincipal.getSelectedRow();
        ok = true;
        retornar(i < 0 ? null : itens.get(i));
        dispose();
    }
}
