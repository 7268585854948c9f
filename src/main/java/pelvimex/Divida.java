/*
 * Search screen for the DIVIDA table, built on ModeloAbstratoBusca. The base class is fed the grid
 * SQL, headings, widths, filter and order lists, and a status condition read from the radio
 * buttons of DividaMnu. Inserting or editing hides the grid and the main menu and places a
 * DividaCad form on the same panel. That form's callback later removes it, restores the grid and
 * can re-run the search by the inscription it returns. Closing the screen runs the caller's
 * callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class Divida extends ModeloAbstratoBusca {
   
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;        
    private DividaCad.CallbackConsulta callbackConsulta;
   
    public Divida(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador, DividaCad.CallbackConsulta callbackConsulta) {
        super(acesso, "Dívida");

        // Focus given to the screen is passed on to the search box.
        this.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
         
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;        
        this.acesso = acesso;
        
        this.callbackConsulta = callbackConsulta;
        
        setExibirItensParcialmente(true);
        super.addSubmenu(new DividaMnu(acesso, this));
      
        
        
    }
    
    @Override
    protected void eventoF6() {
        fechar();
    }

    @Override
    protected String condicoesSqlGrid() {
        //computar condições dos radios buttons para a consulta do grid
        if (DividaMnu.rbDividasAberto.isSelected()){
            return " (D.STATUS = 0)";
        }else if (DividaMnu.rbDividasCanceladas.isSelected()){
            return " D.STATUS = 2";
        }else if (DividaMnu.rbDividasQuitadas.isSelected()){
            return " D.STATUS = 3";
        }else {
            return " D.STATUS IN (0,2,3)";
        }
    }

    @Override
    protected void inserir() {
        
        cadastro(ModeloCadastro.TipoOperacao.insercao,null, callbackConsulta);
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave, callbackConsulta);
        }
    }

    /**
     * For an insert the key is forced to null whatever the caller passed. The form gets the
     * current status condition from condicoesSqlGrid.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave, DividaCad.CallbackConsulta callbackConsulta) {
         if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
         
        super.pnlMenuPrincipal.setVisible(false);

        final DividaCad cad = new DividaCad(acesso, chave, condicoesSqlGrid(), callbackConsulta);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                
                // Filter position 2 is Inscrição in getFiltrarNomes, so a returned inscription
                // becomes a search on INSCRICAO, and the grid is refilled.
                if(cad.inscricaoRet != null) {
                    txtFiltrar.setSelectedIndex(2);
                    txtBuscar.setText(cad.inscricaoRet);
                    preencherGrid();
                }                
                
                // Focus goes to the table when it has rows and the selected row is not 0, which
                // includes no selection (-1). Otherwise it goes to the search box.
                if (tblListagem.getSelectedRow() != 0 && tblListagem.getRowCount() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }

                pnlMenuPrincipal.setVisible(true);
            }
        });

        // The grid is hidden before the form is added, so only the form shows until its callback
        // restores the grid.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
         return "DIVIDA";
    }

    @Override
    protected String[] getGridColunas() {
        // Ten headings; getGridColunasTamanho gives one width for each, in the same order.
        return new String[]{"Nº Dívida","Pessoa","Inscrição","Tipo","Exercício","Execução","Processo","Cad.Complementar", "Status","Nº Cobrança ADM"};
    }

    @Override
    protected String getGridSql() {
        return  " SELECT DISTINCT D.ID_DIVIDA, P.NOME ,INSCRICAO, DT.DESCRICAO,"+
                " D.ID_EXERCICIO, N_EXECUCAO, N_PROCESSO, D.CAD_COMPLEMENTAR,"+
                " CASE D.STATUS WHEN 0 THEN 'ABERTO' WHEN 2 THEN 'CANCELADO' WHEN 3 THEN 'QUITADO' END,"+
                " DC.EXECUCAO_PROTOCOLO, DFT.FASE, D.NUMERO_PROTOCOLO FROM DIVIDA D"+
                " INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA"+
                " INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO=DT.ID_TIPO"+
                " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA=D.ID_DIVIDA AND DDP.DT_FINAL IS NULL LEFT join DIVIDA_PETICAO DP on DP.ID_PETICAO = DDP.ID_PETICAO" +
                " LEFT JOIN (\n"+
                "    SELECT ID_DIVIDA, MAX(EXECUCAO_PROTOCOLO) AS EXECUCAO_PROTOCOLO\n"+
                "    FROM DIVIDA_CARTA\n"+
                "    GROUP BY ID_DIVIDA\n"+
                ") DC  ON DC.ID_DIVIDA = D.ID_DIVIDA "+
                " LEFT JOIN DIVIDA_FASE_TRAMITACAO DFT ON DFT.ID_DIVIDA_FASE_TRAMITACAO = D.ID_DIVIDA_FASE_TRAMITACAO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{8,100,20,20,10,10,10,30,10,20};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Filter names, fields and types are matched by position. The names, fields and types have
        // twelve entries each.
        return new String[]{"Nº Dívida","Pessoa","Inscrição","Tipo","Exercício","Execução","Processo","Cad.Complementar", "Status","Nº Cobrança ADM", "Fase de tramitação", "Nº Protocolo"};
    }

    @Override
    protected String[] getFiltrarCampos() {
       // Position 1 filters on sem_acentos(P.NOME), and preencherGrid passes the typed text
       // through Funcao.tiraAcento when that position is chosen, so both sides of the comparison
       // are treated alike.
       return new String[]{"D.ID_DIVIDA","sem_acentos(P.NOME)","INSCRICAO","DT.DESCRICAO",
                           "D.ID_EXERCICIO","N_EXECUCAO","N_PROCESSO","D.CAD_COMPLEMENTAR", 
                           "D.STATUS", "DC.EXECUCAO_PROTOCOLO", "DFT.FASE","D.NUMERO_PROTOCOLO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{java.sql.Types.BIGINT,java.sql.Types.VARCHAR,java.sql.Types.VARCHAR,java.sql.Types.VARCHAR,java.sql.Types.INTEGER,java.sql.Types.VARCHAR,java.sql.Types.VARCHAR,java.sql.Types.VARCHAR,java.sql.Types.VARCHAR,java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR};

    }

    @Override
    protected String[] getOrdenarNomes() {
         return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
       // Ordering reuses the filter names and has one field for each of the twelve names. Positions must match
       // getOrdenarNomes for any name chosen.
       return new String[]{"D.ID_DIVIDA", "P.NOME","INSCRICAO","DT.DESCRICAO", "D.ID_EXERCICIO","N_EXECUCAO","N_PROCESSO", "D.CAD_COMPLEMENTAR", "CASE D.STATUS WHEN 0 THEN 'ABERTO' WHEN 2 THEN 'CANCELADO' WHEN 3 THEN 'QUITADO' END", "DC.EXECUCAO_PROTOCOLO", "DFT.FASE", "D.NUMERO_PROTOCOLO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_DIVIDA"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // Removal is refused only when Global.febraban equals 4468 and the user's id_perfil is 2.
        // For any other febraban value removal is always allowed.
        if (Global.febraban == 4468)
        {
            return (Global.Usuario.id_perfil != 2);
        }
        
        return true;
    }

    @Override
    public void preencherGrid() {
        // Position 1 is the name filter; the text in the search box is replaced with the result of
        // Funcao.tiraAcento before the query runs.
        if(getTxtFiltrar().getSelectedIndex() == 1) {
            getTxtBuscar().setText(Funcao.tiraAcento(getTxtBuscar().getText()));
          }
        
        super.preencherGrid(true);
    }

    @Override
    protected void aoFechar() {
        // The callback may be null, in which case closing does nothing further here.
        if (callback != null) {
            callback.acao();
        }
    }
      
   
    
     
      
}
