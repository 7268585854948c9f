package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ParcelamentoCad extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    private EddyTableModel mdl1;
    
    /**
     * Static, so every instance of the screen shares it; novoParcelamento reads it but never
     * clears it.
     */
    public static List<Object> lista = new ArrayList<Object>();
    public Double vlTotalHonorario = 0.00;
    public Double vlTotalDeligencia = 0.00;
    public Double vlTotalUfesp = 0.00;
    public Double vlTaxaPostal = 0.00;
    
    /**
     * Item da anistia selecionada no combobox.
     * Se for null, significa que nenhuma anistia foi indicada
     */
    Integer idAnistiaItemSelecionado = null;
    
    /**
     * Valores de desconto da correção, juros e multa, respectivamente, da anistia selecionada.
     */
    Double vlAnistiaCorrecaoDesc = 0.00;
    Double vlAnistiaJurosDesc = 0.00;
    Double vlAnistiaMultaDesc = 0.00;
    
    /**
     * Valores de cada dívida selecionada, com a chave igual ao ID_DIVIDA.
     * A lista de double possui a seguinte ordem:
     * 0: Vl principal
     * 1: Vl correção
     * 2: Vl juros
     * 3: Vl multa
     * 7: Vl total
     * 9: Exercício
     */
    HashMap<Integer, double[]> hashProporcaoDivida = new HashMap<Integer, double[]>();
    
    /**
     * Holds a SQL IN list such as "(12, 15)", rebuilt from the checked rows each time
     * novoParcelamento runs.
     */
    String whereIn = new String();
    
    /**
     * Valor de cada taxa do parcelamento, com a chave igual ao ID_TAXA.
     */
    public HashMap<Integer, Double> hashProporcaoTaxas = new HashMap<Integer, Double>();
    
    /**
     * Static, so clearing it in one screen clears the table in every open instance.
     */
    public static EddyTableModel mdl2;
    /**
     * Botão 'Salvar Observações'.
     */
    public EddyLinkLabel btnSalvarObs;
    
    /**
     * lbl que indica se um parcelamento em questao possui contrato de assuncao
     */
    public EddyLinkLabel lblContratoAssuncao;

    public static JTabbedPane tbdDivida;

    public static JTable tblParcelas;

    private JComboBox txtAnistia;

    private JComboBox txtBairro;

    private JComboBox txtCidade;

    private JTextField txtDevedor1;

    private JTextField txtDevedor2;

    private EddyFormattedTextField txtDtParcelamento;

    private JComboBox txtFormaPgto;

    private JTextField txtIdParcelamento;

    private JComboBox txtLogradouro;

    private JTextField txtNumero;

    private JTextArea txtObservacoes;

    private JTextField txtQtdParcelas;

    private EddyNumericField txtSubTotal;

    public static EddyNumericField txtTaxas;

    public static EddyNumericField txtTotalGeral;

    private JComboBox txtUF;

    private JComboBox txtVencimento;

    private EddyNumericField txtVlCorrecao;

    private EddyNumericField txtVlEntrada;

    private EddyNumericField txtVlJuros;

    private EddyNumericField txtVlMulta;

    private EddyNumericField txtVlPrincipal;
    
     /**
     *Limpa a tela para um novo parcelamento.
     */
    private void novoParcelamento() {
        // Every total, hash and flag is reset here before the new totals are worked out, so
        // nothing from the last plan is carried over.
        txtIdParcelamento.setText("");
        txtDtParcelamento.setText(Util.hoje());
        txtAnistia.setSelectedIndex(-1);
               
        txtDevedor2.setText(txtDevedor1.getText());
        idAnistiaItemSelecionado = null;
        vlAnistiaCorrecaoDesc = 0.00;
        vlAnistiaJurosDesc = 0.00;
        vlAnistiaMultaDesc = 0.00;
        hashProporcaoDivida.clear();
        hashProporcaoTaxas.clear();
        whereIn = "";

        // removeAll removes child components, not rows; the rows are cleared through mdl2.
        tblParcelas.removeAll();
        mdl2.clearRows();

        txtVlEntrada.setText("");
        txtQtdParcelas.setText("");
        txtTotalGeral.setText("");
        // An empty string is set as the item because the due date is read back through
        // getSelectedItem().toString().
        txtVencimento.setSelectedItem("");

        btnSalvarObs.setVisible(false); // Botão de observações
        txtObservacoes.setText("");
        txtFormaPgto.setSelectedIndex(0);
        
        // Habilita os campos para edição para um novo parcelamento
        setCamposParcelamentoEnabled(true);

        lblContratoAssuncao.setVisible(false);
        
        //Coloca todas as dividas selecionadas na clausula where da proxima query
        whereIn = "(";
        // Column 0 of mdl1 must hold a Boolean and column 2 the debt ID; the ID is parsed as an
        // int and throws if it is not a number.
        for (int i = 0; i < mdl1.getRowCount(); i++) { //Procura todos os checkbox selecionados
            if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
                whereIn += Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString()) + ", ";

            }
        }
        // With no debt selected whereIn stays "(" and ends as "()", which makes an empty IN list
        // in every query below.
        if (whereIn.length() > 1) { //Tira o ultimo espaco e a ultima virgula
            whereIn = whereIn.substring(0, whereIn.length()-2);
        }
        whereIn += ")"; //fecha o sql

        double vlPrincipalAux = 0;
        double vlCorrecaoAux = 0;
        double vlJurosAux = 0;
        double vlMultaAux = 0;
        double vlTotalAux = 0;
        vlTotalHonorario = 0.00;
        vlTotalDeligencia = 0.00;
        vlTotalUfesp = 0.00;
        vlTaxaPostal = 0.00;
        
        // When lista has items, only the listed installments are read, and selected debts not in
        // lista go through a second query. When lista is empty, every selected debt is read as a
        // whole, leaving out items already installed.
        if (!lista.isEmpty()) {
            
            /**
             * Pegando as dívidas selecionadas que não estão na lista
             */
            String outros = "";
            for (int i = 0; i < mdl1.getRowCount(); i++) {
                if ((Boolean) mdl1.getCellAt(i, 0).getData()) {
                    boolean encontrou = false;
                    for (int a = 0; a < lista.size(); a++) {
                        Object[] lin = (Object[]) lista.get(a);
                        // Debt IDs from lista are compared as longs, but they are added to outros
                        // as ints, so an ID too large for an int throws in the parse.
                        Long id_divida_grid = Long.parseLong(lin[0].toString());
                        if (Long.parseLong(mdl1.getCellAt(i, 2).getData().toString()) == id_divida_grid.longValue()) {
                            encontrou = true;
                        }
                    }
                    // A selected debt is added to outros only if no entry in lista has its ID; the
                    // inner loop keeps going after a match.
                    if (!encontrou) {
                        if (!outros.isEmpty()) {
                            outros += ", ";
                        }
                        outros += Integer.parseInt(mdl1.getCellAt(i, 2).getData().toString());
                    }
                }
            }

            /**
             * Trabalhando com os itens da lista
             */
            for (int i = 0; i < lista.size(); i++) {

                //Pega as colunas da divida desta linha
                Object[] lin = (Object[]) lista.get(i);
                Long id_divida_grid = Long.parseLong(lin[0].toString());
                Integer parcela = Util.extrairInteiro(lin[1]);
                Integer div_seq = Util.extrairInteiro(lin[9]);

                String where_divSeq = "";
                // A div_seq of zero means no sequence, and the filter is left off;
                // Util.extrairInteiro must not return null here, or the unboxing throws.
                if (div_seq != 0) {
                    // Filtra pela sequencia quando o item de divida pertence a uma
                    where_divSeq = "AND DI.DIV_SEQ = " + div_seq;
                }

                String sql = "SELECT SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO), \n"
                        + " SUM(DI.VL_CORRECAO), SUM(DI.VL_JUROS), \n"
                        + " SUM(DI.VL_MULTA), SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO), DI.ID_DIVIDA, D.ID_EXERCICIO,  SUM(DI.COBRANCA_1), SUM(distinct COALESCE(D.VL_DELIGENCIA,0.0)), SUM(DI.VL_UFESP), SUM(DI.VL_TAXA_POSTAL)\n"
                        + " FROM DIVIDA_ITEM DI INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE DI.ID_DIVIDA = " + id_divida_grid.longValue()
                        + " AND DI.PARCELA = " + parcela + where_divSeq + " AND DI.STATUS<>1 AND DI.STATUS<>2 AND DI.STATUS <> 3 GROUP BY DI.ID_DIVIDA, D.ID_EXERCICIO";

                Vector vAux = new Vector();
                acesso.getMatrizPura(sql, vAux);

                for (int j = 0; j < vAux.size(); j++) {

                    Object[] l = (Object[]) vAux.get(j);

                    double[] d = hashProporcaoDivida.get(Util.extrairInteiro(l[5]));
                    if (d == null) {
                        d = new double[11];
                    }

                    //Atualiza dado
                    d[0] = Util.truncarValor(d[0] + Util.extrairDouble(l[0]) + 0.005, 2);
                    d[1] = Util.truncarValor(d[1] + Util.extrairDouble(l[1]) + 0.005, 2);
                    d[2] = Util.truncarValor(d[2] + Util.extrairDouble(l[2]) + 0.005, 2);
                    d[3] = Util.truncarValor(d[3] + Util.extrairDouble(l[3]) + 0.005, 2);
                    d[4] = 0.00;
                    d[5] = 0.00;
                    d[6] = 0.00;
                    // Uses d[4], which was just set to zero, so d[7] keeps only this row's total
                    // and is not added to the earlier value as d[0] to d[3] are.
                    d[7] = Util.truncarValor(d[4] + Util.extrairDouble(l[4]) + 0.005, 2);
                    d[8] = 0.00;
                    d[9] = Util.extrairDouble(l[6]);
                    // In this branch d[10] is d[7] plus d[8], where d[8] is zero, so it holds the
                    // rounded total; the other two branches put honorário values in d[10].
                    d[10] = Util.truncarValor(d[7] + d[8] + 0.005, 2);

                    //Atualiza o total
                    vlPrincipalAux += Util.truncarValor(Util.extrairDouble(l[0]) + 0.005, 2);
                    vlCorrecaoAux += Util.truncarValor(Util.extrairDouble(l[1]) + 0.005, 2);
                    vlJurosAux += Util.truncarValor(Util.extrairDouble(l[2]) + 0.005, 2);
                    vlMultaAux += Util.truncarValor(Util.extrairDouble(l[3]) + 0.005, 2);
                    vlTotalAux += Util.truncarValor(Util.extrairDouble(l[4]) + 0.005, 2);
                    vlTotalHonorario += Util.truncarValor(Util.extrairDouble(l[7]) + 0.005, 2);
                    vlTotalDeligencia += Util.truncarValor(Util.extrairDouble(l[8]) + 0.005, 2);

                    //Deve-se colocar d novamente no hash para atualizar o valor
                    hashProporcaoDivida.put(Util.extrairInteiro(l[5]), d);
                    
                    // UFESP and postal tax are truncated to two places with no 0.005 added, so
                    // they are cut down rather than rounded like the other values.
                    vlTotalUfesp += Util.truncarValor(Util.extrairDouble(l[9]), 2); 
                    vlTaxaPostal += Util.truncarValor(Util.extrairDouble(l[10]), 2); 
                }
            }

            //Dividas selecionadas que nao estao na lista
            if (!outros.isEmpty()) {
                String sql = "SELECT SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO), \n"
                        + " SUM(DI.VL_CORRECAO), SUM(DI.VL_JUROS), \n"
                        + " SUM(DI.VL_MULTA), SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO), DI.ID_DIVIDA, D.ID_EXERCICIO, SUM(DI.COBRANCA_1), SUM(distinct COALESCE(D.VL_DELIGENCIA,0.0)), SUM(DI.VL_UFESP), SUM(DI.VL_TAXA_POSTAL)\n"
                        + " FROM DIVIDA_ITEM DI INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE DI.ID_DIVIDA IN (" + outros + ") AND DI.STATUS<>1 AND DI.STATUS<>2 AND DI.STATUS <> 3 AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) GROUP BY DI.ID_DIVIDA, D.ID_EXERCICIO";

                Vector vAux = new Vector();
                acesso.getMatrizPura(sql, vAux);

                for (int j = 0; j < vAux.size(); j++) {

                    Object[] l = (Object[]) vAux.get(j);

                    double[] d = new double[11];

                    //Atualiza dado
                    d[0] = Util.truncarValor(Util.extrairDouble(l[0]) + 0.005, 2);
                    d[1] = Util.truncarValor(Util.extrairDouble(l[1]) + 0.005, 2);
                    d[2] = Util.truncarValor(Util.extrairDouble(l[2]) + 0.005, 2);
                    d[3] = Util.truncarValor(Util.extrairDouble(l[3])  + 0.005, 2);
                    d[4] = 0.00;
                    d[5] = 0.00;
                    d[6] = 0.00;
                    d[7] = Util.truncarValor(Util.extrairDouble(l[4]) + 0.005, 2);
                    d[8] = 0.00;
                    d[9] = Util.extrairDouble(l[6]);
                    d[10] = Util.truncarValor(Util.extrairDouble(l[7]) + 0.005, 2);

                    //Atualiza o total
                    vlPrincipalAux += d[0];
                    vlCorrecaoAux += d[1];
                    vlJurosAux += d[2];
                    vlMultaAux += d[3];
                    vlTotalAux += d[7];
                    vlTotalHonorario += Util.truncarValor(Util.extrairDouble(l[7]) + 0.005, 2);
                    vlTotalDeligencia += Util.truncarValor(Util.extrairDouble(l[8]) + 0.005, 2);

                    hashProporcaoDivida.put(Util.extrairInteiro(l[5]), d);
                    
                    vlTotalUfesp += Util.truncarValor(Util.extrairDouble(l[9]), 2);
                    
                    vlTaxaPostal += Util.truncarValor(Util.extrairDouble(l[10]), 2);
                }
            }
        } else {
            String sql = "SELECT SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO), \n"
                    + " SUM(DI.VL_CORRECAO), SUM(DI.VL_JUROS), \n"
                    + " SUM(DI.VL_MULTA), SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO), DI.ID_DIVIDA, D.ID_EXERCICIO, SUM(DI.COBRANCA_1), SUM(distinct COALESCE(D.VL_DELIGENCIA,0.0)), SUM(DI.VL_UFESP), SUM(DI.VL_TAXA_POSTAL)\n"
                    + " FROM DIVIDA_ITEM DI INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE DI.ID_DIVIDA IN " + whereIn + " AND DI.STATUS<>1 AND DI.STATUS<>2 AND DI.STATUS <> 3 AND (DI.PARCELADO = 0 OR DI.PARCELADO IS NULL) GROUP BY DI.ID_DIVIDA, D.ID_EXERCICIO";

            Vector vAux = new Vector();
            acesso.getMatrizPura(sql, vAux);

            for (int j = 0; j < vAux.size(); j++) {

                Object[] l = (Object[]) vAux.get(j);

                double[] d = new double[11];

                //Atualiza dado
                d[0] = Util.truncarValor(Util.extrairDouble(l[0]) + 0.005, 2);
                d[1] = Util.truncarValor(Util.extrairDouble(l[1]) + 0.005, 2);
                d[2] = Util.truncarValor(Util.extrairDouble(l[2])+ 0.005, 2);
                d[3] = Util.truncarValor(Util.extrairDouble(l[3]) + 0.005, 2);
                d[4] = 0.00;
                d[5] = 0.00;
                d[6] = 0.00;
                d[7] = Util.truncarValor(Util.extrairDouble(l[4]) + 0.005, 2);
                d[8] = 0.00;
                d[9] = Util.extrairDouble(l[6]);
                d[10] = Util.truncarValor(Util.extrairDouble(l[7]) + Util.extrairDouble(l[8]) + 0.005, 2);

                //Atualiza o total
                vlPrincipalAux += d[0];
                vlCorrecaoAux += d[1];
                vlJurosAux += d[2];
                vlMultaAux += d[3];
                vlTotalAux += d[7];
                vlTotalHonorario += Util.truncarValor(Util.extrairDouble(l[7])+ 0.005, 2);
                vlTotalDeligencia += Util.truncarValor(Util.extrairDouble(l[8])+ 0.005, 2);

                hashProporcaoDivida.put(Util.extrairInteiro(l[5]), d);

                vlTotalUfesp += Util.truncarValor(Util.extrairDouble(l[9]), 2);
                
                vlTaxaPostal += Util.truncarValor(Util.extrairDouble(l[10]), 2);
            }
        }

        
        txtVlPrincipal.setValue(vlPrincipalAux);
        txtVlCorrecao.setValue(vlCorrecaoAux);
        txtVlJuros.setValue(vlJurosAux);
        txtVlMulta.setValue(vlMultaAux);
        
       // This first value has no fixed or petition taxes yet; the value at 437 overwrites it.
       txtTaxas.setValue(vlTotalHonorario + vlTotalDeligencia + vlTotalUfesp + vlTaxaPostal);
       
        //Valor total sem as taxas
        double vlTotalTemp = Util.truncarValor(vlTotalAux - (vlTotalHonorario + vlTotalDeligencia + vlTotalUfesp + vlTaxaPostal) + 0.005, 2);

        //Atualiza o valor em taxas
        double vlTaxas = vlTotalHonorario + vlTotalDeligencia;

        //Pega as taxas das dividas
        String sql = "SELECT DLT.VALOR, DLT.ID_TAXA, DLT.TIPO_VALOR FROM DIVIDA_TAXA DLT\n"
                + " INNER JOIN DIVIDA_PETICAO_TAXA DP ON DP.ID_TAXA = DLT.ID_TAXA\n"
                + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DP.ID_PETICAO = DDP.ID_PETICAO AND DDP.DT_FINAL IS NULL\n"
                + " WHERE DDP.ID_DIVIDA IN " + whereIn + " ";
        
        Vector vAux = new Vector();
        acesso.getMatrizPura(sql, vAux);

        for (int j = 0; j < vAux.size(); j++) {
            Object[] l = (Object[]) vAux.get(j);
            double d = 0;

            // TIPO_VALOR "R" is a fixed amount; any other value is read as a percentage of
            // vlTotalTemp.
            if (Util.extrairStr(l[2]).equals("R")) { //Reais
                d = Util.extrairDouble(l[0]);
            } else { //Porcentagem
                d = (vlTotalTemp * Util.extrairDouble(l[0])) / 100;
            }

            vlTaxas += d;
            // A tax with the same ID_TAXA in more than one petition keeps only its last value in
            // the hash, but every row is still added to vlTaxas.
            hashProporcaoTaxas.put(Util.extrairInteiro(l[1]), d);
        }
        //Pega as taxas fixas da execucao
        sql = "SELECT DLT.VALOR, DLT.ID_TAXA, DLT.TIPO_VALOR, DLT.NOME FROM DIVIDA_TAXA DLT\n"
                + "WHERE (SELECT COUNT(1) FROM DIVIDA_DIVIDA_PETICAO \n"
                + "WHERE DT_FINAL IS NULL \n"
                + "AND ID_DIVIDA IN " + whereIn + ") > 0 AND DLT.TAXA_FIXA_EXECUCAO = TRUE";
        
        vAux = new Vector();
        acesso.getMatrizPura(sql, vAux);

        for (int j = 0; j < vAux.size(); j++) {
            Object[] l = (Object[]) vAux.get(j);
            double d = 0;

            if (Util.extrairStr(l[2]).equals("R")) { //Reais
                d = Util.extrairDouble(l[0]);
            } else { //Porcentagem
                d = (vlTotalTemp * Util.extrairDouble(l[0])) / 100;
            }

            // When the debts already carry a postal tax, the fixed tax named "TAXA POSTAL" counts
            // as zero so it is not charged twice; the match is on the exact name.
            if(vlTaxaPostal > 0.00 && Util.extrairStr(l[3]).equals("TAXA POSTAL")){
                d = 0;
            }
            
            vlTaxas += d;
            hashProporcaoTaxas.put(Util.extrairInteiro(l[1]), d);
        }

        // The quotient goes into a local variable only, so the values in hashProporcaoTaxas are
        // left unchanged.
        for (Integer i : hashProporcaoTaxas.keySet()) {
            Double d = hashProporcaoTaxas.get(i);
            d = d / vlTaxas;
        }

        /**
         * Soma a ufesp e a taxa postal ao valor total das taxas.
         */
        vlTaxas = vlTaxas + vlTotalUfesp + vlTaxaPostal;
        
        txtTaxas.setValue(vlTaxas);
        // For this febraban value key 1 is overwritten with the honorário total, and this replaces
        // any ID_TAXA 1 set above.
        if(Global.febraban == 3223){  /**Para este parametro febraban o valor honorario fica na sequencia 1 do hashProporcao */
        hashProporcaoTaxas.put(1, vlTotalHonorario);
        }
        // The subtotal is the net base plus all taxes, rounded as above.
        txtSubTotal.setValue(Util.truncarValor(vlTotalTemp + vlTaxas + 0.005, 2));
    }

       /**
     * Verifica os dados do endereço do requerente
     */
    private boolean salvarEnderecoRequerente() {

        //Verificando campos
        if (txtUF.getSelectedIndex() == -1) {
            Util.mensagemInformacao("Favor preencher o campo CEP do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        if (txtCidade.getSelectedIndex() == -1) {
            Util.mensagemInformacao("Favor preencher o campo Cidade do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        if (txtLogradouro.getSelectedIndex() == -1) {
            Util.mensagemInformacao("Favor preencher o campo Logradouro do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        if (txtBairro.getSelectedIndex() == -1) {
            Util.mensagemInformacao("Favor preencher o campo Bairro do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        if (txtNumero.getText().length() == 0) {
            Util.mensagemInformacao("Favor preencher o campo Número do requerente");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        // This check runs after the address fields, so the user fills in the whole address before
        // learning the installment plan must be saved first.
        if (txtIdParcelamento.getText().equals("")) {//Significa que o parcelamento nem foi salvo
            Util.mensagemInformacao("Alterações no endereço do requerente só serão possíveis depois que o parcelamento for salvo.");
            tbdDivida.setSelectedIndex(2);
            return false;
        }

        return true;
    }
        
            
    private boolean permitirSalvar() {
        
        // SimpleDateFormat is lenient by default, so a date such as 31/02 is accepted and moved
        // forward rather than rejected.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        if (Util.desmascarar("/ ", txtDtParcelamento.getText()).length() == 0) {
            Util.mensagemAlerta("Campo Data Parcelamento em branco!");
            txtDtParcelamento.requestFocus();
            return false;
        } else if (txtFormaPgto.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Campo Forma de Pagamento em branco!");
            txtFormaPgto.requestFocus();
            return false;
        } else if (txtQtdParcelas.getText().length() == 0) {
            Util.mensagemAlerta("Campo Qtd. Parcelas em branco!");
            txtQtdParcelas.requestFocus();
            return false;
        } else if (Util.desmascarar("/ ", txtVencimento.getSelectedItem().toString()).length() == 0) {
            Util.mensagemAlerta("Campo Data 1.º Vencimento em branco!");
            txtVencimento.requestFocus();
            return false;
        } else if (txtAnistia.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Escolha o Tipo de Parcelamento!");
            txtAnistia.requestFocus();
            return false;
        } else if (txtDevedor2.getText().length() == 0) {
            Util.mensagemAlerta("Requerente em branco \nPor favor, selecione um Requerente!");
            tbdDivida.setSelectedIndex(2);
            txtDevedor2.requestFocus();
            return false;
        } else if (Global.exercicio_fechado < Util.getAno(new java.util.Date())) {//Verifica se o fechamento anual ja foi finalizado
            Util.mensagemAlerta("Fechamento anual não foi finalizado \nPor favor, aguarde a finalização pelo setor responsavel!");

            return false;
        } else {

            try {
                // Valida o formato da data do parcelamento
                if (Util.desmascarar("/ ", txtDtParcelamento.getText()).length() > 0 && sdf.parse(txtDtParcelamento.getText()) != null) {
                }
            } catch (Exception e) {
                Util.mensagemAlerta("Campo Data de Parcelamento inválido");
                txtDtParcelamento.requestFocus();
                return false;
            }

        }

        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private JCheckBox edtChecked = new JCheckBox();

    private HashMap<Integer,Integer> hashStatusDivida = new HashMap<Integer, Integer>();
    
    private Double valorTotalSelecionado = 0.00;
    

}
