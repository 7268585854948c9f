/*
 * Fetches an XML list of party types from an authenticated web service, then shows them as a
 * two-column table where the user types a name beside each type. retornoxmlClasse must run before
 * the window is shown, because it fills the table by keeping only the Parte entries whose Classe
 * matches the given code. setVisible then opens the first name cell for editing. On confirm,
 * carregaPartes checks and converts every cell in row order, hands the array to the Callback and
 * closes the window.
 */
package pelvimex;

import componente.Acesso;
import componente.HotkeyFrame;
import componente.Util;

import pelvimex.util.ParametrosWebService;
import pelvimex.util.UtilWebService;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.security.KeyStore;
import java.sql.Types;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DetalheClasse extends HotkeyFrame {

    private Acesso acesso;
    JTable tblClasse;
    EddyTableModel eddyModel;
    /**
     * Used only to convert each table value before it is stored in partes.
     */
    PeticaoIntermediaria pet;
    /**
     * Fixed 20 slots, filled two per table row (type, then name), so ten rows fill it.
     */
    String[] partes = new String[20];

    private Callback callback;

    /**
     * Receives the filled partes array once, when the user confirms with every cell filled.
     */
    public static interface Callback {

        void acao(String[] partes);
    }

    public DetalheClasse(Acesso acesso, PeticaoIntermediaria pet, Callback callback) {
        initComponents();
        this.acesso = acesso;
        this.pet = pet;
        iniciarTabela();
        setLocationRelativeTo(null);
        this.callback = callback;
    }

    private void iniciarTabela() {
        // Only column 1 (the name) is editable; column 0 holds the type read from the XML and
        // stays read-only.
        tblClasse = new JTable() {
            public boolean isCellEditable(int rowIndex, int colIndex) {
                if (colIndex == 1) {
                    return true;
                }
                return false;
            }
        };
        tabelaClasse.setViewportView(tblClasse);

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblClasse.setModel(eddyModel);
        // Widths are matched to columns by index, so this array needs an entry for each column the
        // model defines.
        int[] tamanhoColunas = new int[]{180, 400};

        for (int i = 0; i < tblClasse.getColumnModel().getColumnCount(); i++) {
            tblClasse.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblClasse.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Binding TAB to transferFocus makes Tab leave the table instead of moving between cells,
        // which is JTable's default.
        AbstractAction action;
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                Object source = evt.getSource();
                if (source instanceof Component) {
                    ((Component) source).transferFocus();
                }
            }
        };
        KeyStroke keyStroke = KeyStroke.getKeyStroke("TAB");
        String nomeAction = "acaoTab";
        tblClasse.getInputMap(JTable.WHEN_FOCUSED).put(keyStroke, nomeAction);
        tblClasse.getActionMap().put(nomeAction, action);
    }

    /**
     * Returns true when the reply was parsed and at least one Parte matched codigo, and false when
     * authentication gave no parameters or nothing matched. Each caught exception is reported to
     * the user and returns the initial true.
     */
    public boolean retornoxmlClasse(Integer codigo, KeyStore keystore, String senha) {
        boolean existe = true;
        try {
            try {
                // A null result means no usable connection; control then falls through to the
                // false return at the end.
                ParametrosWebService parametros = UtilWebService.autenticaWS(keystore, acesso, senha, "PREFEITURA");

                if (parametros != null) {

                    // The reply holds every class; filtering by codigo happens in
                    // leituraXmlClasse.
                    String retornoDadosProcesso = parametros.getPort().getClasseTpParte();

                    InputSource is = new InputSource(new StringReader(retornoDadosProcesso));

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // Entidades externas desabilitadas na leitura do retorno
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbf.setXIncludeAware(false);
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(is);
                    existe = leituraXmlClasse(doc, codigo);
                    return existe;
                }

            } catch (WebServiceException e) {
                e.printStackTrace();
                Util.mensagemErro("Web Service se encontra indisponível no momento, tentar mais tarde novamente!\n");
                return existe;

            } catch (Exception e) {
                e.printStackTrace();
                Util.mensagemErro("Ocorreu um erro ao gerar a petição");
                dispose();
                return existe;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Erro ao consultar dados do processo!");
            return existe;
        }
        // Reached only when authentication returned null parameters.
        existe = false;
        return existe;
    }

    /**
     * For each Classe whose Tipo attribute parses to codigo, adds one row per Parte child, with
     * its Descricao in column 0 and column 1 left empty for the user. Example: codigo 3 and a
     * Classe with Tipo="3" holding two Parte elements gives two rows. A non-numeric Tipo throws
     * NumberFormatException to the caller, and codigo is unboxed for the comparison, so it must
     * not be null.
     */
    private boolean leituraXmlClasse(Document xmlRetorno, Integer codigo) throws Exception {
        NodeList e = xmlRetorno.getElementsByTagName("Classe");
        // Clearing first makes repeated calls replace the rows rather than append to them.
        eddyModel.clearRows(true);
        for (int categoria = 0; categoria < e.getLength(); categoria++) {

            Element Categoria = (Element) e.item(categoria);

            String tipoClasse = Categoria.getAttribute("Tipo");

            if (Integer.parseInt(tipoClasse) == codigo) {

                NodeList listaClasse = Categoria.getElementsByTagName("Parte");

                for (int classe = 0; classe < listaClasse.getLength(); classe++) {

                    Element Classe = (Element) listaClasse.item(classe);
                    String descricaoClasse = Classe.getAttribute("Descricao");

                    EddyTableModel.Row r = eddyModel.addRow(false);
                    r.setCellData(0, descricaoClasse); // Descricao

                }
            }
        }
        // Notifies the table once after all rows are added so the view shows the new contents.
        eddyModel.fireTableDataChanged();
        if (eddyModel.getRowCount() == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        tblClasse.requestFocus();
        tblClasse.changeSelection(0, 1, false, false);
        tblClasse.editCellAt(0, 1);
    }

    /**
     * Walks rows, then columns, so partes holds type, name, type, name. Example: two rows give
     * [0]=type1, [1]=name1, [2]=type2, [3]=name2. A blank cell shows an alert naming the preceding
     * entry, which is already converted and is the type label when a name is blank. It then
     * returns without calling the callback, leaving the window open.
     */
    public void carregaPartes() {

        int dado = 0;

        for (int linha = 0; linha < tblClasse.getRowCount(); linha++) {
            for (int coluna = 0; coluna < tblClasse.getColumnCount(); coluna++) {

                partes[dado] = (String) tblClasse.getValueAt(linha, coluna);
                
                if (partes[dado] == null || partes[dado].trim().isEmpty()) {
                    Util.mensagemAlerta("Campo (" + partes[dado - 1].toString() + ") não foi preenchido");
                    return;
                }
                
                // The cell is read again and passed through pet.converte, so only converted values
                // reach the callback.
                partes[dado] = pet.converte((String) tblClasse.getValueAt(linha, coluna));
                dado++;
            }
        }

        // The callback is called without a null check, so the constructor must receive a non-null
        // one.
        callback.acao(partes);
        dispose();
    }

    private JButton btnCancelar;
    private JButton btnConfirmar;
    private JButton jButton3;
    private JScrollPane tabelaClasse;

    /**
     * Builds the buttons and a GroupLayout with the table above, and Cancel and Confirm aligned
     * right below it.
     */
    private void initComponents() {
        jButton3 = new JButton();
        tabelaClasse = new JScrollPane();
        btnConfirmar = new JButton();
        btnCancelar = new JButton();
        jButton3.setText("jButton3");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Partes");
        setResizable(false);
        btnConfirmar.setBackground(new Color(255, 255, 255));
        btnConfirmar.setFont(new Font("Dialog", 0, 12));
        btnConfirmar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        btnConfirmar.setText("F5 -Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });
        btnConfirmar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnConfirmarKeyPressed(evt);
            }
        });
        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 313, Short.MAX_VALUE)
                        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnConfirmar, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
                    .addComponent(tabelaClasse))
                .addGap(20, 20, 20))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(20, Short.MAX_VALUE)
                .addComponent(tabelaClasse, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnConfirmar)
                    .addComponent(btnCancelar))
                .addGap(18, 18, 18))
        );
        // Sizes the window from the layout's preferred sizes; with setResizable(false) that size
        // stays fixed.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void btnConfirmarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    /**
     * Stops any open cell edit first so the text in the active cell is committed to the model.
     * Otherwise carregaPartes would read the old, empty value of the last name typed.
     */
    protected void eventoF5() {
        if (tblClasse.isEditing()) {
            tblClasse.getCellEditor().stopCellEditing();
        }
        carregaPartes();
    }

    private void btnConfirmarKeyPressed(KeyEvent evt) {

    }

}
