/*
 * Maps a row of divida_peticao for JPA and also writes it directly through JDBC. insertOrUpdate
 * inserts or updates the row, then shares a postal fee and a judicial fee across the debts of the
 * linked certidões, flooring each share to cents and placing the remainder on the last share. It
 * then splits each debt's shares again across that debt's open items. It saves the certidões and
 * DividaDividaPeticao links after pointing them at this petition, so the petition id must be
 * assigned first, and it ends by adding a history row.
 */
package pelvimex.beans;

import pelvimex.Global;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "divida_peticao")
public class DividaPeticao implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_peticao")
    private Integer idPeticao;
    @Column(name = "dt_peticao")
    @Temporal(TemporalType.DATE)
    private Date dtPeticao;
    /**
     * Base for the judicial fee in insertOrUpdate and written to VL_TOTAL; being primitive, it is
     * 0.0 until set.
     */
    @Column(name = "vl_total")
    private double vlTotal;
    @Column(name = "dt_extincao")
    @Temporal(TemporalType.DATE)
    private Date dtExtincao;
    @Column(name = "dt_suspensao")
    @Temporal(TemporalType.DATE)
    private Date dtSuspensao;
    @Column(name = "dt_extincao_pgto")
    @Temporal(TemporalType.DATE)
    private Date dtExtincaoPgto;
    @Column(name = "n_processo")
    private String nProcesso;
    @Column(name = "n_execucao")
    private String nExecucao;
    @Column(name = "taxa_judiciaria")
    private double taxaJudiciaria;
    @Column(name = "taxa_correio")
    private double taxaCorreio;
    @Column(name = "taxa_cri")
    private double taxaCri;
    @Column(name = "vara")
    private Integer vara;
    @Column(name = "motivo")
    private Integer motivo;
    /**
     * The only date here mapped as TIMESTAMP; the others keep the day only.
     */
    @Column(name = "dt_execucao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dtExecucao;
    @Column(name = "dt_empresa_cobranca")
    @Temporal(TemporalType.DATE)
    private Date dtEmpresaCobranca;
    @Column(name = "execucao_protocolo")
    private String execucaoProtocolo;
    @Column(name = "cod_peticao")
    private Integer codPeticao;
    @Column(name = "extincao_ordem_judicial")
    private Integer extincaoOrdemJudicial;
    @Column(name = "dt_inicio")
    @Temporal(TemporalType.DATE)
    private Date dtInicio;
    @Column(name = "dt_final")
    @Temporal(TemporalType.DATE)
    private Date dtFinal;
    @Column(name = "exercicio_execucao")
    private Integer exercicio_execucao;
    /**
     * Large binary column, held as a whole byte array in the entity.
     */
    @Lob
    @Column(name = "mandado")
    private byte[] mandado;
    @Lob
    @Column(name = "mandado2")
    private byte[] mandado2;
    /**
     * Both lists cascade every persistence operation to their children; insertOrUpdate iterates
     * both and takes the size of the certidão list, so neither may be null when it runs.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "dividaPeticao")
    private List<DividaDividaPeticao> dividaDividaPeticaoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idPeticao")
    private List<DividaCertidao> dividaCertidaoList;

    public DividaPeticao() {
    }

    public DividaPeticao(Integer idPeticao) {
        this.idPeticao = idPeticao;
    }

    public Integer getIdPeticao() {
        return idPeticao;
    }

    public void setIdPeticao(Integer idPeticao) {
        this.idPeticao = idPeticao;
    }

    public Date getDtPeticao() {
        return dtPeticao;
    }

    public void setDtPeticao(Date dtPeticao) {
        this.dtPeticao = dtPeticao;
    }

    public double getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(double vlTotal) {
        this.vlTotal = vlTotal;
    }

    public Date getDtExtincao() {
        return dtExtincao;
    }

    public void setDtExtincao(Date dtExtincao) {
        this.dtExtincao = dtExtincao;
    }

    public Date getDtSuspensao() {
        return dtSuspensao;
    }

    public void setDtSuspensao(Date dtSuspensao) {
        this.dtSuspensao = dtSuspensao;
    }

    public Date getDtExtincaoPgto() {
        return dtExtincaoPgto;
    }

    public void setDtExtincaoPgto(Date dtExtincaoPgto) {
        this.dtExtincaoPgto = dtExtincaoPgto;
    }

    public String getNProcesso() {
        return nProcesso;
    }

    public void setNProcesso(String nProcesso) {
        this.nProcesso = nProcesso;
    }

    public String getNExecucao() {
        return nExecucao;
    }

    public void setNExecucao(String nExecucao) {
        this.nExecucao = nExecucao;
    }

    public double getTaxaJudiciaria() {
        return taxaJudiciaria;
    }

    public void setTaxaJudiciaria(double taxaJudiciaria) {
        this.taxaJudiciaria = taxaJudiciaria;
    }

    public double getTaxaCorreio() {
        return taxaCorreio;
    }

    public void setTaxaCorreio(double taxaCorreio) {
        this.taxaCorreio = taxaCorreio;
    }

    public double getTaxaCri() {
        return taxaCri;
    }

    public void setTaxaCri(double taxaCri) {
        this.taxaCri = taxaCri;
    }

    public Integer getVara() {
        return vara;
    }

    public void setVara(Integer vara) {
        this.vara = vara;
    }

    public Integer getMotivo() {
        return motivo;
    }

    public void setMotivo(Integer motivo) {
        this.motivo = motivo;
    }

    public Date getDtExecucao() {
        return dtExecucao;
    }

    public void setDtExecucao(Date dtExecucao) {
        this.dtExecucao = dtExecucao;
    }

    public Date getDtEmpresaCobranca() {
        return dtEmpresaCobranca;
    }

    public void setDtEmpresaCobranca(Date dtEmpresaCobranca) {
        this.dtEmpresaCobranca = dtEmpresaCobranca;
    }

    public String getExecucaoProtocolo() {
        return execucaoProtocolo;
    }

    public void setExecucaoProtocolo(String execucaoProtocolo) {
        this.execucaoProtocolo = execucaoProtocolo;
    }

    public Integer getCodPeticao() {
        return codPeticao;
    }

    public void setCodPeticao(Integer codPeticao) {
        this.codPeticao = codPeticao;
    }

    public Integer getExtincaoOrdemJudicial() {
        return extincaoOrdemJudicial;
    }

    public void setExtincaoOrdemJudicial(Integer extincaoOrdemJudicial) {
        this.extincaoOrdemJudicial = extincaoOrdemJudicial;
    }

    public Date getDtInicio() {
        return dtInicio;
    }

    public void setDtInicio(Date dtInicio) {
        this.dtInicio = dtInicio;
    }

    public Date getDtFinal() {
        return dtFinal;
    }

    public void setDtFinal(Date dtFinal) {
        this.dtFinal = dtFinal;
    }
    
    public byte[] getMandado(){
        return mandado;
    }
    
    public void setMandado(byte[] mandado){
        this.mandado = mandado;
    }
    
    public byte[] getMandado2(){
        return mandado2;
    }
    
    public void setMandado2(byte[] mandado2){
        this.mandado2 = mandado2;
    }

    public Integer getExercicio_execucao() {
        return exercicio_execucao;
    }

    public void setExercicio_execucao(Integer exercicio_execucao) {
        this.exercicio_execucao = exercicio_execucao;
    }

    @XmlTransient
    public List<DividaDividaPeticao> getDividaDividaPeticaoList() {
        return dividaDividaPeticaoList;
    }

    public void setDividaDividaPeticaoList(List<DividaDividaPeticao> dividaDividaPeticaoList) {
        this.dividaDividaPeticaoList = dividaDividaPeticaoList;
    }

    @XmlTransient
    public List<DividaCertidao> getDividaCertidaoList() {
        return dividaCertidaoList;
    }

    public void setDividaCertidaoList(List<DividaCertidao> dividaCertidaoList) {
        this.dividaCertidaoList = dividaCertidaoList;
    }

    /**
     * Derived from idPeticao alone, matching equals; an instance with a null id hashes to 0, and
     * its hash changes once insertOrUpdate assigns an id, so a hash-based collection holding it
     * across that call would look in the wrong bucket.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idPeticao != null ? idPeticao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DividaPeticao)) {
            return false;
        }
        DividaPeticao other = (DividaPeticao) object;
        // Two instances whose ids are both null compare equal, and a null id never equals a set
        // one.
        if ((this.idPeticao == null && other.idPeticao != null) || (this.idPeticao != null && !this.idPeticao.equals(other.idPeticao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "pelvimex.beans.DividaPeticao[ idPeticao=" + idPeticao + " ]";
    }
    
    /**
     * Reads one value from the SQ_DIVIDA_PETICAO sequence, which advances it even if the id is
     * never used; returns null when no row comes back or when the query fails, after logging the
     * failure.
     */
    public Integer getNextId(Connection c){
        String sql2 = "SELECT NEXTVAL('SQ_DIVIDA_PETICAO')";
        try{
            ResultSet rs2 = c.createStatement().executeQuery(sql2);
            Integer idPeticao = null;
            if(rs2.next()){
                idPeticao = rs2.getInt(1);
            }
            // The statement was created inline, so it is reached through the result set to be
            // closed.
            rs2.getStatement().close();
            rs2.close();
            return idPeticao;
        }catch(SQLException ex){
            Logger.getLogger(DividaPeticao.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * Same as getNextId but on the history sequence; its value keys the DIVIDA_PETICAO_HISTORICO
     * row written at the end of insertOrUpdate.
     */
    public Integer getNextIdHistorico(Connection c){
        String sql2 = "SELECT NEXTVAL('sq_divida_peticao_historico')";
        try{
            ResultSet rs2 = c.createStatement().executeQuery(sql2);
            Integer idHistorico = null;
            if(rs2.next()){
                idHistorico = rs2.getInt(1);
            }
            rs2.getStatement().close();
            rs2.close();
            return idHistorico;
        }catch(SQLException ex){
            Logger.getLogger(DividaPeticao.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * Returns the petition id on success, or -1 after logging when any step throws an
     * SQLException; n_execucao is used only on the insert path.
     */
    public int insertOrUpdate(Connection c, Integer n_execucao){
        try{
            String sql = null;
            // A null id selects the insert path and draws a fresh id from the sequence; the update
            // path changes only the date and total, leaving the protocol fields as stored.
            if(idPeticao == null){
                sql  = "INSERT INTO DIVIDA_PETICAO (DT_PETICAO, VL_TOTAL, ID_PETICAO, EXECUCAO_PROTOCOLO, N_EXECUCAO, EXERCICIO_EXECUCAO) VALUES (?, ?, ?, ?, ?, ?)";
                idPeticao = getNextId(c);
            }else{
                sql = "UPDATE DIVIDA_PETICAO SET DT_PETICAO=?, VL_TOTAL=? WHERE ID_PETICAO=?";
            }
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setDate(1, new java.sql.Date(dtPeticao.getTime()));
            ps.setDouble(2, vlTotal);
            // ID_PETICAO is the third placeholder in both statements, so parameters 1 to 3 bind
            // the same way on either path; dtPeticao must be non-null for the line above.
            ps.setInt(3, idPeticao);
            if(sql.startsWith("INSERT")){
                // The protocol joins the execution number and the exercise with a slash, so 15 and
                // 7 give "15/7".
                ps.setString(4, n_execucao + "/" + Global.id_exercicio);
                ps.setInt(5, n_execucao);
                ps.setInt(6, Global.id_exercicio);
            }
            ps.executeUpdate();
            ps.close();

            // The result of next() is not checked, so a DIVIDA_TAXA row named TAXA POSTAL must
            // exist; otherwise getDouble throws and the method returns -1.
            sql = "SELECT VALOR FROM DIVIDA_TAXA WHERE NOME = 'TAXA POSTAL'";
            ResultSet rsTaxa = c.createStatement().executeQuery(sql);
            rsTaxa.next();
            double taxaPostalTotal = rsTaxa.getDouble(1);
            rsTaxa.getStatement().close();
            rsTaxa.close();
            
            int dividaCount = dividaCertidaoList.size();
            // The postal fee per debt is rounded down to cents, and ajusteFinal holds the
            // leftover: 10.00 over 3 debts gives 3.33 each with about 0.01 left, which goes to the
            // last debt so the shares add back to the total.
            double taxaPostalPorDivida = Math.floor((taxaPostalTotal / dividaCount) * 100) / 100;
            double ajusteFinal = taxaPostalTotal - (taxaPostalPorDivida * dividaCount);
            
            // Adicionando logica da taxa judiciaria
            double vl_ufesp = 0.0;
            // The judicial fee is the DIVIDA_TAXA percentage of vlTotal, held between 5 and 3000
            // times the configured UFESP value: with UFESP 30 and a rate of 1, a total of 10000
            // gives 100, which is raised to the minimum of 150. If the configuration row or the
            // tax row is missing, the fee stays 0.
            sql = "SELECT UFESP FROM DIVIDA_CONFIGURACAO";

            ResultSet rs2 = c.createStatement().executeQuery(sql);
            if (rs2.next()) {         
                sql = "SELECT VALOR FROM DIVIDA_TAXA WHERE NOME = 'TAXA JUDICIÁRIA'";
                try (ResultSet rs3 = c.createStatement().executeQuery(sql)) {
                    if (rs3.next()) {
                        double taxaJudiciariaUfesp = rs3.getDouble(1) / 100;
                        if(vlTotal * taxaJudiciariaUfesp < rs2.getDouble(1) * 5.00){
                            vl_ufesp = rs2.getDouble(1) * 5.00;
                        }else if(vlTotal * taxaJudiciariaUfesp > rs2.getDouble(1) * 3000){
                            vl_ufesp = rs2.getDouble(1) * 3000;
                        }else
                            vl_ufesp = vlTotal * taxaJudiciariaUfesp;  
                    }
                }
            }
            rs2.close();
            
            // Same cent split as the postal fee, with the remainder on the last debt.
            double taxaJudiciariaPorDivida = Math.floor((vl_ufesp / dividaCount) * 100) / 100;
            double ajusteFinalJudiciaria = vl_ufesp - (taxaJudiciariaPorDivida * dividaCount);
            
            int currentIndex = 0;
            for(DividaCertidao dc : dividaCertidaoList){
                // The certidão is pointed at this petition before it is saved, which is why the
                // petition row and its id come first.
                dc.setIdPeticao(this);
                dc.insertOrUpdate(c);
                
                double vl_taxa_postal = taxaPostalPorDivida;
                boolean taxaPostalZerada = false;
                double vl_ufesp_divida = taxaJudiciariaPorDivida;
                
                // Only the last certidão in list order receives the leftover cents of both fees.
                if (currentIndex == dividaCount - 1) {
                    vl_taxa_postal += ajusteFinal;
                    vl_ufesp_divida += ajusteFinalJudiciaria;
                }
                
                //Verifica zeramento de taxa postal
                String taxa = " SELECT VL_TAXA_POSTAL FROM DIVIDA WHERE ID_DIVIDA = " + dc.getIdDivida().getIdDivida();
                try (ResultSet rsTaxa2 = c.createStatement().executeQuery(taxa)) {
                    rsTaxa2.next();
                    if(rsTaxa2.getDouble(1) <= 0) taxaPostalZerada = true;
                    rsTaxa2.getStatement().close();
                }
                
                sql = "UPDATE DIVIDA SET VL_UFESP = ?, VL_TOTAL = VL_TOTAL + ?, VL_TAXA_POSTAL = ? WHERE ID_DIVIDA = ?";
                PreparedStatement ps2 = c.prepareStatement(sql);
                ps2.setDouble(1, vl_ufesp_divida);
                // The postal share is added to the debt total only when the stored postal fee was
                // zero or less; a debt that already had a positive fee gets only the judicial
                // share added, though its VL_TAXA_POSTAL is still replaced by the new share.
                ps2.setDouble(2, vl_ufesp_divida + (!taxaPostalZerada ? 0.0 : vl_taxa_postal));
                ps2.setDouble(3, vl_taxa_postal);
                ps2.setLong(4, dc.getIdDivida().getIdDivida());
                ps2.executeUpdate();
                ps2.close();
                
                currentIndex++;
                
                // Open items are those with status 0 whose principal is not fully paid; the count
                // and the id query below use the same filter, so the last-row adjustment lines up
                // with the count.
                String sqlCountItens = "SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = ? AND STATUS = 0 AND (VL_PRINCIPAL_PAGO < VL_PRINCIPAL)";
                PreparedStatement psCount = c.prepareStatement(sqlCountItens);
                psCount.setLong(1, dc.getIdDivida().getIdDivida());
                ResultSet rsCount = psCount.executeQuery();
                rsCount.next();
                int numeroDeItens = rsCount.getInt(1);
                rsCount.close();
                psCount.close();
                
                // Each debt's shares are split again per open item with the same cent flooring:
                // 3.34 over 3 items gives 1.11 each, and the leftover 0.01 makes the last item
                // 1.12.
                double taxaPostalPorItem = Math.floor((vl_taxa_postal / numeroDeItens) * 100) / 100;
                double ufespPorItem = Math.floor((vl_ufesp_divida / numeroDeItens) * 100) / 100;
                
                double ajusteFinalPostal = vl_taxa_postal - (taxaPostalPorItem * numeroDeItens);
                double ajusteFinalUfesp = vl_ufesp_divida - (ufespPorItem * numeroDeItens);
                
                String sqlItens = "SELECT ID_DIVIDA_ITEM FROM DIVIDA_ITEM WHERE ID_DIVIDA = ? AND STATUS = 0 AND (VL_PRINCIPAL_PAGO < VL_PRINCIPAL)";
                PreparedStatement psItens = c.prepareStatement(sqlItens);
                psItens.setLong(1, dc.getIdDivida().getIdDivida());
                ResultSet rsItens = psItens.executeQuery();
                
                int currentIndex2 = 0;

                // With no ORDER BY, which item gets the leftover depends on the row order the
                // database returns.
                while (rsItens.next()) {
                    long idDividaItem = rsItens.getLong("ID_DIVIDA_ITEM");
                    
                    double valorPostal = taxaPostalPorItem;
                    double valorUfesp = ufespPorItem;
                    
                    if (currentIndex2 == numeroDeItens - 1) {
                        valorPostal += ajusteFinalPostal;
                        valorUfesp += ajusteFinalUfesp;
                    }
                    String updateItem = "UPDATE DIVIDA_ITEM SET VL_TAXA_POSTAL = ?, VL_UFESP = ?, VL_TOTAL = VL_TOTAL + ? WHERE ID_DIVIDA_ITEM = ?";
                    PreparedStatement psUpdateItem = c.prepareStatement(updateItem);
                    psUpdateItem.setDouble(1, valorPostal);
                    psUpdateItem.setDouble(2, valorUfesp);
                    // Item totals follow the same rule as the debt total, using the flag read for
                    // the parent debt.
                    psUpdateItem.setDouble(3, valorUfesp + (!taxaPostalZerada ? 0.0 : valorPostal));         
                    psUpdateItem.setLong(4, idDividaItem);
                    psUpdateItem.executeUpdate();
                    psUpdateItem.close();
                    
                    currentIndex2++;
                }
                rsItens.close();
                psItens.close();
            }
            // Petition-debt links are saved after all certidões, each pointed at this petition
            // first.
            for(DividaDividaPeticao ddp : dividaDividaPeticaoList){
                ddp.setDividaPeticao(this);
                ddp.insertOrUpdate(c);
            }
            
            // A history entry dated today with the text PROCESSO GERADO is added on both the
            // insert and the update path.
            sql = "INSERT INTO DIVIDA_PETICAO_HISTORICO(ID_PETICAO_HISTORICO, ID_PETICAO, DATA, DESCRICAO) VALUES(?,?,?,?)";
            
            PreparedStatement ps2 = c.prepareStatement(sql);
            ps2.setInt(1, getNextIdHistorico(c));
            ps2.setInt(2, idPeticao);
            ps2.setDate(3, new java.sql.Date(new Date().getTime()));
            ps2.setString(4, "PROCESSO GERADO");
            ps2.executeUpdate();
            ps2.close();

            
            return idPeticao;
        }catch(SQLException ex){
            Logger.getLogger(DividaPeticao.class.getName()).log(Level.SEVERE, null, ex);
            return -1;
        }
    }
    
}
