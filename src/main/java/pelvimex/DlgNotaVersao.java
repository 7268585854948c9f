/*
 * Shows a modal dialog with the current version, the JVM's maximum heap in megabytes, and the
 * release notes of the current version and the versions before it. The constructor builds the
 * components and binds a new styled document to the text pane. preencherNotasVersao then reads one
 * text resource per version, newest first, and appends a bold header plus the plain note text for
 * each. The version is stepped down one correction at a time, borrowing from revisão and sistema.
 * The loop stops at the first version whose notes cannot be read, or after six notes.
 */
package pelvimex;

import componente.HotkeyDialog;
import componente.Util;
import componente.Versao;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Janela que exibe as notas das últimas versões do sistema.
 */
public class DlgNotaVersao extends HotkeyDialog {
    /**
     * Created in the constructor and set on txtNotas before any text is added; appendText always
     * writes at its end.
     */
    private DefaultStyledDocument doc;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel lblMemoria;
    private javax.swing.JLabel lblVersao;
    private javax.swing.JScrollPane scrlNotas;
    private javax.swing.JTextPane txtNotas;

    public DlgNotaVersao(JFrame principal) {
        super(principal, true);
        initComponents();

        lblVersao.setText("versão "+ Global.versao.getVersao());
        // Scrolls to the top. The caret is reset to 0 again once the notes are filled.
        txtNotas.scrollRectToVisible( new Rectangle( 0,0,0,0 ) );

        centralizar();
        
        // Must be assigned before preencherNotasVersao runs, because appendText inserts into doc.
        doc = new DefaultStyledDocument(new StyleContext());
        txtNotas.setDocument(doc);

        preencherNotasVersao();
        
        // maxMemory is in bytes, so dividing by 1024 squared gives megabytes, truncated to an int;
        // for example, 268435456 bytes shows as 256Mb.
        lblMemoria.setText("Memória disponível: "+ (int)(Runtime.getRuntime().maxMemory() / Math.pow( 1024, 2)) +"Mb");
    }

    private String lerNotaVersao(int versao){
        // The resource name is the version's getIntValue followed by .txt, inside the notasversao
        // package folder.
        String caminho = "/pelvimex/notasversao/"+ versao +".txt";
        try{
            String saida = Util.lerTxt(caminho, this.getClass());
            return saida;
        }catch(Exception ex){
            // Any exception from lerTxt becomes null, and a null ends the loop in
            // preencherNotasVersao.
            return null;
        }
    }

    private void appendText(String text, AttributeSet attr) {
       try {
         doc.insertString(doc.getLength(), text, attr);
       } catch (BadLocationException ex) {
          // Inserting at the document's current length is a valid offset, so the checked exception
          // is wrapped rather than declared.
          throw new RuntimeException(ex);
       }
   }
    
    private void preencherNotasVersao(){
        //Cria uma versão igual a atual para ir alterando e carregando
        //os arquivos de versões menores
        Versao v = new Versao(Global.versao.getSistema(), Global.versao.getRevisao(), Global.versao.getCorrecao());

        String notaVersao;
        int count = 0;
        // The file is read before count is tested, so at most six notes are shown (count 0 through
        // 5), but a seventh file is still read. A missing file stops the loop earlier.
        while ((notaVersao = lerNotaVersao(v.getIntValue())) != null && count <= 5){
            count++;
            
            //Título em negrito
            MutableAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setBold(attr, true);
            appendText("Versão "+ v.getVersao(), attr);
            appendText("\n-------------------------------------------\n", attr);

            //Resto em normal, com espaçamento maior de 2 linhas
            attr = new SimpleAttributeSet();
            StyleConstants.setBold(attr, false);
            appendText(notaVersao, attr);
            appendText("\n\n", attr);

            //Correção demonstra o valor da versão a ser utilizada
            //Se for igual a 0, subtrai um da revisão e usa 99 na correção
            //Se a revisão já for 0, subtrai um da sistema e usa 99 na revisão
            int correcao = v.getCorrecao() - 1;
            if (correcao == -1){
                correcao = 99;
                int revisao = v.getRevisao() - 1;
                if (revisao == -1){
                    revisao = 99;
                    v.setSistema(v.getSistema() - 1);
                }
                v.setRevisao( revisao );
            }
            v.setCorrecao( correcao );
        }
        // Moves the caret back to 0 so the pane opens on the newest note instead of the end of the
        // inserted text.
        txtNotas.setCaretPosition(0);
    }
    
    /**
     * Lays out the icon and product label above the version and memory labels, with the notes pane
     * below. The constructor replaces the version and memory texts set here.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        lblVersao = new javax.swing.JLabel();
        scrlNotas = new javax.swing.JScrollPane();
        txtNotas = new javax.swing.JTextPane();
        lblMemoria = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Notas de versão");

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/log_rotation.gif")));

        jLabel2.setText("Exemplo Dívida Ativa");

        lblVersao.setText("versão 0.0.00");

        // Read-only, so the notes cannot be edited from the dialog.
        txtNotas.setEditable(false);
        txtNotas.setFont(new java.awt.Font("DialogInput", 0, 11));
        scrlNotas.setViewportView(txtNotas);

        lblMemoria.setText("Memória disponível: 0Mb");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(scrlNotas, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(layout.createSequentialGroup()
                                .add(lblVersao)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 249, Short.MAX_VALUE)
                                .add(lblMemoria)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(lblVersao)
                            .add(lblMemoria)))
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrlNotas, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }
}
