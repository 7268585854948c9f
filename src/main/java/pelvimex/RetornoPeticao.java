/*
 * Window that lists, for each entry, a process identifier and its return message in a two-column
 * table. The constructor builds the layout, then the table, then centres the window; callers fill
 * it with exibeDados, passing a list of String arrays where index 0 is the process and index 1 the
 * message. Messages longer than 100 characters are shown on two lines using HTML.
 */
package pelvimex;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class RetornoPeticao extends JFrame {

	JTable tblRetornoPeticao;
        EddyTableModel eddyModel;
        private JScrollPane scrollRetornoPeticao;
         
    /** Creates new form RetornoPeticao */
    public RetornoPeticao() {
        // initComponents must run before iniciarTabela, because iniciarTabela places the table
        // inside scrollRetornoPeticao, which initComponents creates.
        initComponents();
        iniciarTabela();
        setLocationRelativeTo(null);
    }

    

    private void iniciarTabela()       	 	   
    {
    	            
            tblRetornoPeticao = new javax.swing.JTable();
                
            scrollRetornoPeticao.setViewportView(tblRetornoPeticao);

            eddyModel = new EddyTableModel();
                                                                
            // Coluna processo
            EddyTableModel.Column c = new EddyTableModel.Column();
			c.setColumn("Processo");
			c.setAlign(JLabel.LEFT);
			c.setDataType(java.sql.Types.VARCHAR);
			eddyModel.addColumn(c);

                    // Coluna motivo
            c = new EddyTableModel.Column();
			c.setColumn("Mensagem de Retorno");
			c.setAlign(JLabel.LEFT);
			c.setDataType(java.sql.Types.VARCHAR);
			eddyModel.addColumn(c);

                tblRetornoPeticao.setModel(eddyModel);
                   
                 // Widths are indexed by column position, so this array needs one entry per column
                 // added above (two); the loop reads it up to the model's column count.
                 int [] tamanhoColunas = {400,1500};
                 for(int i = 0; i < tblRetornoPeticao.getColumnModel().getColumnCount(); i++){
               tblRetornoPeticao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
               tblRetornoPeticao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
                 }      
           
                 tblRetornoPeticao.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); 
                
                  // A row height of 60 leaves room for the two-line HTML form used by exibeDados.
                  tblRetornoPeticao.setRowHeight(60);
        }

    
/**
 * Each element of dados must be a String[] with at least two entries, otherwise the cast or index
 * fails; the old rows are cleared first.
 */
public void exibeDados(ArrayList dados) throws Exception
{
   
		eddyModel.clearRows(true);
               
                String  motivo = "";
                String parte1 = "";
                String parte2 = "";
                StringBuilder  builder = new StringBuilder();

		
		for (int d=0; d<dados.size(); d++)
		{
                        // The builder is shared across iterations, so it is emptied before each
                        // message.
                        builder.setLength(0);
                    
			EddyTableModel.Row r = eddyModel.addRow(false);
                        r.setCellData(0, ((String[]) dados.get(d))[0]);
                        
                        motivo =  ((String[]) dados.get(d))[1];
                        
                          // Mensagens longas quebram em duas linhas
                          if(motivo.length()>100){
                            builder.append("<html>");
                            parte1 =  motivo.substring(0, 100);
                            builder.append(parte1);
                            builder.append("<br>");  
                            parte2 = motivo.substring(100,motivo.length());
                            builder.append(parte2);
                            builder.append("</html>");
                            r.setCellData(1, builder.toString());
                          
                        }else{
                            builder.append(motivo);   
                            r.setCellData(1, builder.toString());
                          
                        }
                          
                    }
		
		// Refreshes the table view after every row has been added.
		eddyModel.fireTableDataChanged();		
	}

   
    private void initComponents() {

        scrollRetornoPeticao = new JScrollPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Relatório de Petições Não Gerados");
        setAlwaysOnTop(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollRetornoPeticao, GroupLayout.DEFAULT_SIZE, 788, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollRetornoPeticao, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }   
}
