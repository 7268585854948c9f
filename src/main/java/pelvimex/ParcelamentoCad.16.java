package pelvimex;

import componente.Acesso;
import componente.Util;
import eddydata.modelo.ModeloCadastro;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ParcelamentoCad extends ModeloCadastro{
    private Acesso acesso;
    public Double vlTotalHonorario = 0.0;

    /**
     * Runs in this fixed order because each step reads what the previous one wrote, and every step
     * is limited to the one parcelamento given by id_parcelamento.
     */
    private void scriptAjusteParcelamento(Connection con, long id_parcelamento) throws SQLException{
        // Items with no principal get their full total as principal, so the proportional split
        // below never works from a null principal.
        String sql = "update divida_parcelamento_item set vl_principal = vl_total where vl_principal is null and id_parcelamento = " + id_parcelamento + ";";
        con.createStatement().execute(sql);

        // Creates any missing link row between each divida of the parcelamento and each of its
        // items; the updates on divida_divida_parcelamento_item below only touch rows that already
        // exist.
        sql = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM)\n"
                + "select d.id_divida, dpi.id_parcelamento_item from divida d \n"
                + "inner join divida_divida_parcelamento ddp on ddp.id_divida = d.id_divida\n"
                + "inner join divida_parcelamento_item dpi on dpi.id_parcelamento = ddp.id_parcelamento\n"
                + "left join divida_divida_parcelamento_item ddpi on ddpi.id_divida = d.id_divida and dpi.id_parcelamento_item = ddpi.id_parcelamento_item\n"
                + "WHERE DDP.ID_PARCELAMENTO = " + id_parcelamento  + " and ddpi.id_divida is null;\n\n ";
        con.createStatement().execute(sql);

        // Splits each item's vl_total minus vl_acrescimo across the components in proportion to
        // the discounted debt: principal 100, correcao 20 with 50% off (counts as 10), multa 10,
        // juros 0 gives weight 120; an item of 60 gets principal 50, correcao 5, multa 5. Each
        // _desc value puts the discount back, 5 * 50 / (100 - 50) = 5. A 100% discount divides by
        // 1 instead of 0.
        sql = "update divida_parcelamento_item dpi set vl_principal = t.vl_principal_novo,\n"
                + "vl_correcao = t.vl_correcao_novo,\n"
                + "vl_multa = t.vl_multa_novo,\n"
                + "vl_juros = t.vl_juros_novo,\n"
                + "vl_correcao_desc = t.vl_correcao_desc_novo,\n"
                + "vl_multa_desc = t.vl_multa_desc_novo,\n"
                + "vl_juros_desc = t.vl_juros_desc_novo,\n"
                + "vl_desconto = t.vl_correcao_desc_novo + t.vl_multa_desc_novo + t.vl_juros_desc_novo from (\n"
                + "select dpi.id_parcelamento_item, (t.vl_principal / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_principal_novo,\n"
                + "((t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_correcao_novo,\n"
                + "((t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_multa_novo,\n"
                + "((t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo) vl_juros_novo,\n"
                + "(((t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_correcao_porc, 0) / case when (100 - coalesce(dai.desc_correcao_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_correcao_porc, 0)) end vl_correcao_desc_novo,\n"
                + "(((t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_multa_porc, 0) / case when (100 - coalesce(dai.desc_multa_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_multa_porc, 0)) end vl_multa_desc_novo,\n"
                + "(((t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))) / (t.vl_principal \n"
                + "+ (t.vl_correcao * (1 - (coalesce(dai.desc_correcao_porc, 0) / 100.0)))\n"
                + "+ (t.vl_multa * (1 - (coalesce(dai.desc_multa_porc, 0) / 100.0)))\n"
                + "+ (t.vl_juros * (1 - (coalesce(dai.desc_juros_porc, 0) / 100.0))))) * (dpi.vl_total - dpi.vl_acrescimo)) * coalesce(dai.desc_juros_porc, 0) / case when (100 - coalesce(dai.desc_juros_porc, 0)) = 0 then 1 else (100 - coalesce(dai.desc_juros_porc, 0)) end vl_juros_desc_novo\n"
                + "from divida_parcelamento_item dpi\n"
                + "inner join divida_parcelamento dp on dp.id_parcelamento = dpi.id_parcelamento\n"
                + "inner join divida_anistia da on da.id_anistia = dp.id_anistia\n"
                + "left join divida_anistia_item dai on dai.id_anistia = da.id_anistia and dp.qtd_parcelas between dai.parcela_inicial and dai.parcela_final\n"
                + "inner join (select ddip.id_parcelamento, sum(di.vl_principal - coalesce(di.vl_principal_pago, 0.0)) vl_principal, sum(di.vl_correcao) vl_correcao, sum(di.vl_multa) vl_multa, sum(di.vl_juros) vl_juros, \n"
                + "sum(di.vl_principal - coalesce(di.vl_principal_pago, 0.0) + di.vl_correcao + di.vl_multa + di.vl_juros) vl_total\n"
                + "from divida_item di\n"
                + "inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n"
                + "where ddip.id_parcelamento in (" + id_parcelamento + ") group by 1) t on t.id_parcelamento = dp.id_parcelamento) t\n"
                + "where t.id_parcelamento_item = dpi.id_parcelamento_item;\n\n"
                + "update divida_parcelamento_item set vl_principal = vl_principal + (vl_total - vl_principal - vl_correcao - vl_multa - vl_juros- vl_acrescimo)\n"
                + "where id_parcelamento in (" + id_parcelamento + ");\n\n"
                + "update divida_divida_parcelamento_item ddpi set vl_principal = t.vl_principal * t.proporcao_principal,\n"
                + "vl_correcao = t.vl_correcao * t.proporcao_correcao,\n"
                + "vl_multa = t.vl_multa * t.proporcao_multa,\n"
                + "vl_juros = t.vl_juros * t.proporcao_juros,\n"
                + "vl_correcao_desc = t.vl_correcao_desc * t.proporcao_correcao,\n"
                + "vl_multa_desc = t.vl_multa_desc * t.proporcao_multa,\n"
                + "vl_juros_desc = t.vl_juros_desc * t.proporcao_juros from (\n"
                + "select sum_div.id_divida, dpi.id_parcelamento_item, dpi.id_parcelamento, dpi.vl_principal, dpi.vl_correcao, dpi.vl_multa, dpi.vl_juros, dpi.vl_correcao_desc, dpi.vl_multa_desc, dpi.vl_juros_desc, sum_div.proporcao_juros, sum_div.proporcao_multa, sum_div.proporcao_correcao, sum_div.proporcao_principal from divida_parcelamento_item dpi\n"
                + "inner join divida_divida_parcelamento ddp on ddp.id_parcelamento = dpi.id_parcelamento\n"
                + "inner join (select ddip1.id_parcelamento , di1.id_divida,case when  s_item.sum_juros > 0 then (sum(di1.vl_juros) / s_item.sum_juros) else 0 end  as proporcao_juros, case when s_item.sum_multa > 0 then (sum(di1.vl_multa) / s_item.sum_multa) else 0 end as proporcao_multa,\n"
                + "case when  s_item.sum_correcao > 0 then (sum(di1.vl_correcao) / s_item.sum_correcao) else 0 end as proporcao_correcao, (sum(di1.vl_principal - di1.vl_principal_pago) / s_item.sum_principal) as proporcao_principal from divida_item di1\n"
                + "inner join divida_divida_item_parcelamento ddip1 on ddip1.id_divida_item = di1.id_divida_item\n"
                + "inner join (select ddip.id_parcelamento, sum(di.vl_juros) as sum_juros, sum(di.vl_multa) as sum_multa, sum(di.vl_correcao) as sum_correcao, sum(di.vl_principal - di.vl_principal_pago) as sum_principal from divida_item di\n"
                + "inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n"
                + "where ddip.id_parcelamento in (" + id_parcelamento + ")\n"
                + "group by ddip.id_parcelamento) as s_item on s_item.id_parcelamento = ddip1.id_parcelamento\n"
                + "where ddip1.id_parcelamento in (" + id_parcelamento + ")\n"
                + "group by ddip1.id_parcelamento , di1.id_divida, s_item.sum_juros, s_item.sum_multa, s_item.sum_correcao, s_item.sum_principal) as sum_div on sum_div.id_parcelamento = dpi.id_parcelamento and sum_div.id_divida = ddp.id_divida\n"
                + "where ddp.id_parcelamento  in (" + id_parcelamento + ")\n"
                + ") t\n"
                + "where t.id_parcelamento_item = ddpi.id_parcelamento_item and t.id_divida = ddpi.id_divida;\n"
                + "update divida_divida_parcelamento_item ddpi set vl_principal = vl_principal + (t.soma_dividas - t.soma_itens) from (\n"
                + "select dpi.id_parcelamento_item, dpi.vl_total - dpi.vl_acrescimo soma_dividas,\n"
                + "(select min(ddpi1.id_divida) from divida_divida_parcelamento_item ddpi1 \n"
                + "where ddpi1.id_parcelamento_item = dpi.id_parcelamento_item and ddpi1.vl_principal > 0 ) as id_divida, sum(ddpi.vl_principal+ddpi.vl_correcao+ddpi.vl_multa+ddpi.vl_juros) soma_itens\n"
                + "from divida_divida_parcelamento_item ddpi\n"
                + "inner join divida_parcelamento_item dpi on dpi.id_parcelamento_item = ddpi.id_parcelamento_item\n"
                + "where dpi.id_parcelamento in (" + id_parcelamento + ")\n"
                + "group by 1, 2) t\n"
                + "where ddpi.id_parcelamento_item = t.id_parcelamento_item and ddpi.id_divida = t.id_divida;\n"
                + "update divida_divida_parcelamento_item ddpi set vl_correcao = ddpi.vl_correcao + ddpi.vl_correcao_desc, \n"
                + "vl_multa = ddpi.vl_multa + ddpi.vl_multa_desc, \n"
                + "vl_juros = ddpi.vl_juros + ddpi.vl_juros_desc \n"
                + "from divida_parcelamento_item dpi\n"
                + "where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento + ");\n"
                + "update divida_divida_parcelamento_item ddpi set vl_total = ddpi.vl_principal + ddpi.vl_correcao + ddpi.vl_multa + ddpi.vl_juros \n"
                + "from divida_parcelamento_item dpi\n"
                + "where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento + ");\n\n";
                // Appended to the same script, so the whole block is one execute call. Only for
                // parcela 0 items with an acrescimo whose components all ended at zero, the sum of
                // cobranca_1 over the divida's items is added to the link row's total.
                sql += "update divida_divida_parcelamento_item ddpi set vl_total =  ddpi.vl_total + (select sum(coalesce(di.cobranca_1)) from divida_item di where di.id_divida = ddpi.id_divida)\n"
                + "from divida_parcelamento_item dpi\n"
                + "where dpi.id_parcelamento_item = ddpi.id_parcelamento_item and dpi.id_parcelamento in (" + id_parcelamento + ")\n"
                + "and (ddpi.vl_principal + ddpi.vl_correcao + ddpi.vl_multa + ddpi.vl_juros) = 0 and dpi.vl_acrescimo > 0 and dpi.parcela= 0;\n";
        // The multi-statement string runs in one call. After the proportional split, the rounding
        // leftover of each item goes into its principal so the components add up to vl_total minus
        // vl_acrescimo. Each divida then gets its share by proportions, where a zero sum for
        // juros, multa or correcao gives that divida a share of 0. The leftover per item goes to
        // the divida with the smallest id whose principal is positive. The discounts are then
        // added back into the link rows' components before their totals are recomputed.
        con.createStatement().execute(sql);
    }

    /**
     * Spreads vlTotalHonorario evenly over installments 1..qtd as taxa 5 on each item, then
     * rebuilds that item's components with the taxa sum as its acrescimo. The division is in
     * double, so qtd 0 gives an infinite or NaN share rather than an exception.
     */
    private void regraHonorario(long id_parcelamento, Integer qtd){

        // Each share is truncated to 2 decimals when written, so the written shares can add up to
        // less than the total: 100 over 3 gives 33.33 each, 99.99 in all.
        double vl_honorario = vlTotalHonorario/qtd;
        HashMap<Integer, Double> map = new HashMap<>();
        String sql = "";
        int count = 1;

        // Keys run from 1 to qtd, matching the PARCELA numbers of the items.
        for (int i  = 0; i < qtd; i++){
            map.put(count, vl_honorario);
            count++;
        }

        Set<Integer> parcelas = map.keySet();
        for(Integer parcela : parcelas){
            // Looks for an existing taxa row for this installment, so the value is updated if
            // present and inserted otherwise.
            sql = "SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM= (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND PARCELA = " + parcela + ")";
            try{
                ResultSet qry = this.getTransacao().createStatement().executeQuery(sql);
                if(qry.next()){
                    // Only the row with ID_TAXA 5 is changed; other taxas on the item keep their
                    // values but still count in the acrescimo sum below.
                    sql = "UPDATE DIVIDA_PARCELAMENTO_ITEM_TAXA SET VALOR = " + Util.truncarValor(map.get(parcela).doubleValue(), 2) +
                            " WHERE ID_TAXA = 5\n"
                            + " AND ID_PARCELAMENTO_ITEM = (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND PARCELA = " + parcela + ")";
                    try {
                        this.getTransacao().createStatement().execute(sql);
                    } catch (SQLException ex) {
                        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }else{
                    sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_TAXA, ID_PARCELAMENTO_ITEM, VALOR) VALUES (5,"
                            + "(SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND PARCELA = " + parcela + ")"
                            + "," + Util.truncarValor(map.get(parcela).doubleValue(), 2) + ")";
                    try {
                        this.getTransacao().createStatement().execute(sql);
                    } catch (SQLException ex) {
                        Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }catch(Exception e){
                System.out.println(e);
            }
            // Every component is rescaled to the item's total minus its old acrescimo, in the
            // share that component has of the parcelamento, over the parcelamento total minus this
            // item's taxas. VL_ACRESCIMO is then set to the sum of the item's taxas. With no taxa
            // rows that sum is null, and so is every value set here.
            sql = "UPDATE DIVIDA_PARCELAMENTO_ITEM D SET VL_PRINCIPAL = (VL_TOTAL - VL_ACRESCIMO) * ((SELECT SUM(VL_PRINCIPAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = "+ id_parcelamento + ") / ((SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + ") - (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM))),"
                    + "VL_CORRECAO = (VL_TOTAL - VL_ACRESCIMO) * ((SELECT SUM(VL_CORRECAO) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = "+ id_parcelamento + ") / ((SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + ") - (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM))),"
                    + "VL_JUROS = (VL_TOTAL - VL_ACRESCIMO) * ((SELECT SUM(VL_JUROS) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = "+ id_parcelamento + ") / ((SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + ") - (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM))),"
                    + "VL_MULTA = (VL_TOTAL - VL_ACRESCIMO) * ((SELECT SUM(VL_MULTA) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = "+ id_parcelamento + ") / ((SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + ") - (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM))),"
                    + "VL_ACRESCIMO = (SELECT SUM(VALOR) FROM DIVIDA_PARCELAMENTO_ITEM_TAXA WHERE ID_PARCELAMENTO_ITEM = D.ID_PARCELAMENTO_ITEM)\n"
                    + " WHERE ID_PARCELAMENTO_ITEM = (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND PARCELA = " + parcela + ")";
            // Errors are only logged, so a failed installment leaves its earlier taxa change in
            // place inside the transaction.
            try {
                this.getTransacao().createStatement().execute(sql);
            } catch (SQLException ex) {
                Logger.getLogger(ParcelamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Returns 24% of the UFM index: 0 when no index exists, null on any error. A caller that
     * unboxes the result must handle null.
     */
    private  Double valorUFM(){
        String sql = "SELECT VL_INDICE \n" +
                  " FROM DIVIDA_INDICE DI INNER JOIN DIVIDA_TIPO_INDICE DTI ON (DI.ID_TIPO_INDICE = DTI.ID_TIPO_INDICE)\n" +
                  " WHERE DTI.NOME = 'UFM'\n" +
                  " ORDER BY 1 DESC";
        try{
            ResultSet qry = this.getTransacao().createStatement().executeQuery(sql);
            try{
                    // 24% of the UFM index value
                    if( qry.next() ){
                         return( (qry.getDouble(1) * 24.0)/100.0 );
                    }else{
                         return 0d;
                    }
            }finally{
                qry.getStatement().close();
            }
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Moves open (status 0), not parcelled dividas of this inscricao to one pessoa id. It is taken
     * from the lowest pessoa id among the debtors of that inscricao whose name and CPF/CNPJ occur
     * more than once in PESSOA. Only dividas whose current pessoa has that same name are moved.
     */
    private void verificaCadastroDuplicado(String inscricao){
        String sql = "UPDATE DIVIDA D SET ID_PESSOA = X.ID_PESSOA FROM (SELECT DISTINCT P.ID_PESSOA, P.NOME, D.INSCRICAO \n" +
                "FROM DIVIDA D \n" +
                "INNER JOIN DIVIDA_ITEM DI ON D.ID_DIVIDA = DI.ID_DIVIDA \n" +
                "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                "INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO \n" +
                "WHERE D.INSCRICAO = " + Util.quotarStr(inscricao) +" AND D.STATUS = 0 \n" +
                "GROUP BY P.ID_PESSOA, P.NOME, D.INSCRICAO, P.CPF_CNPJ\n" +
                "HAVING (SELECT COUNT(*) FROM PESSOA WHERE NOME = P.NOME AND CPF_CNPJ = P.CPF_CNPJ) > 1 \n" +
                "ORDER BY 1 LIMIT 1 \n" +
                ") X \n" +
                "WHERE D.INSCRICAO = X.INSCRICAO AND D.STATUS = 0 AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL) AND D.ID_PESSOA <> X.ID_PESSOA \n" +
                "AND D.ID_PESSOA IN (SELECT ID_PESSOA FROM PESSOA WHERE NOME = X.NOME)";
        try{
            // Runs and commits on the acesso connection, separate from the transaction from
            // getTransacao, so it is committed even if that transaction is rolled back. On error
            // the statement is left open and the error is shown through Util.erro.
            Statement st = acesso.getConexao().createStatement();
            st.executeUpdate(sql);
            acesso.getConexao().commit();
            st.close();
        }catch (Exception e){
            Util.erro("Falha ao atualizar contribuinte", e);
        }
    }

    /**
     * Restarts the sequence at the current maximum id. With an empty table MAX gives null, which
     * getInt reads as 0.
     */
    public void atualizarSeq(){
        int max_seq = 0;
        String sql = "select max(id_parcelamento_item_receita) from divida_parcelamento_item_receita";
        try{
            // The maximum is read on the acesso connection, but the sequence is altered and
            // committed on the transaction from getTransacao. Any other work pending in that
            // transaction is committed too. A failure is thrown as an unchecked exception.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            if(rs.next()){
                max_seq = rs.getInt(1);
            }

            String update = "ALTER SEQUENCE sq_divida_parcelamento_item_receita RESTART WITH " + max_seq;
            Statement stm = this.getTransacao().createStatement();
            stm.executeUpdate(update);
            stm.close();

            this.getTransacao().commit();
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    public class DividaDividaParcelamentoItem{
        public Integer idDivida;
        public int parcela;
        public double vlPrincipal;
        public double vlCorrecao;
        public double vlJuros;
        public double vlMulta;
        public double vlCorrecaoDesc;
        public double vlJurosDesc;
        public double vlMultaDesc;
        public double vlTotal;
    }

    /**
     * Orders dividas by ano only, so dividas of the same year compare as equal, and a null ano
     * throws on comparison.
     */
    public class AuxDivida implements Comparable<AuxDivida>{

        public Integer idDivida;
        public Integer ano;
        public double[] d;
        public double[] dPago;

        @Override
        public int compareTo(AuxDivida o) {
            return ano.compareTo(o.ano);
        }

    }

}
