/*
 * Replacement for the maker's comum.DlgBuscaProfissao (library not available): searches the
 * PROFISSAO table by name and hands the chosen profissão to a callback (null when none is chosen).
 */
package comum;

import componente.HotkeyDialog;
import componente.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class DlgBuscaProfissao extends HotkeyDialog {

    public interface Callback {

        void acao(Profissao p);
    }

    public static class Profissao {

        private final int id_profissao;
        private final String nome;

        public Profissao(int id_profissao, String nome) {
            this.id_profissao = id_profissao;
            this.nome = nome;
        }

        public int getId_profissao() {
            return id_profissao;
        }

        public String getNome() {
            return nome;
        }
    }

    private final Connection conexao;
    private final Callback callback;
    private final String condicao;
    private final List<Profissao> profissoes = new ArrayList<>();
    private final JTextField txtBuscar = new JTextField();
    private final DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Código", "Profissão"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable tblProfissao = new JTable(modelo);

    /** condicao: an extra SQL condition on P (PROFISSAO), or empty. */
    public DlgBuscaProfissao(Connection conexao, Callback callback, String condicao, String titulo) {
        super();
        this.conexao = conexao;
        this.callback = callback;
        this.condicao = condicao == null ? "" : condicao.trim();
        setModal(true);
        setTitle(titulo == null ? "Busca de Profissões" : titulo);
        initComponents();
        setSize(500, 400);
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        txtBuscar.setName("txtBuscar");
        tblProfissao.setName("tblProfissao");
        txtBuscar.addActionListener(e -> pesquisar(txtBuscar.getText()));
        JButton btnOk = new JButton("Selecionar");
        btnOk.addActionListener(e -> eventoF5());
        tblProfissao.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    eventoF5();
                }
            }
        });
        JLabel lblBuscar = new JLabel("Nome:");
        JScrollPane scroll = new JScrollPane(tblProfissao);
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup().addComponent(lblBuscar).addComponent(txtBuscar))
                .addComponent(scroll)
                .addComponent(btnOk));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(lblBuscar)
                        .addComponent(txtBuscar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(scroll)
                .addComponent(btnOk));
    }

    /** Fills the list with the profissões whose name contains texto and shows the dialog. */
    public void buscar(String texto) {
        txtBuscar.setText(texto);
        pesquisar(texto);
        setVisible(true);
    }

    private void pesquisar(String texto) {
        profissoes.clear();
        modelo.setRowCount(0);
        String sql = "SELECT P.ID_PROFISSAO, P.NOME FROM PROFISSAO P WHERE UPPER(P.NOME) LIKE ?"
                + (condicao.isEmpty() ? "" : " AND " + condicao) + " ORDER BY P.NOME";
        try (PreparedStatement ps = conexao.prepareStatement(sql)) {
            ps.setString(1, "%" + texto.trim().toUpperCase() + "%");
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    profissoes.add(new Profissao(rs.getInt(1), rs.getString(2)));
                    modelo.addRow(new Object[]{rs.getInt(1), rs.getString(2)});
                }
            }
        } catch (SQLException e) {
            Util.erro("Falha ao buscar profissões.", e);
        }
        if (!profissoes.isEmpty()) {
            tblProfissao.setRowSelectionInterval(0, 0);
        }
    }

    @Override
    protected void eventoF5() {
        int linha = tblProfissao.getSelectedRow();
        Profissao p = linha < 0 ? null : profissoes.get(tblProfissao.convertRowIndexToModel(linha));
        dispose();
        callback.acao(p);
    }
}
