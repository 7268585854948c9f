/*
 * Chooses which CalculoCidade implementation performs calculations by reading the shared Global
 * settings at call time. Each Global.febraban value listed in the switch maps to one
 * implementation; any other value falls back to substring checks on Global.nome_orgao. Global must
 * therefore be populated before carregarCalculo is called, and every call builds a new instance
 * rather than reusing one.
 */
package pelvimex.calculo;

import pelvimex.Global;
import pelvimex.calculo.cidades.AmericoBrasiliense;
import pelvimex.calculo.cidades.Caconde;
import pelvimex.calculo.cidades.CristaisPaulista;
import pelvimex.calculo.cidades.Eptec;
import pelvimex.calculo.cidades.FDF;
import pelvimex.calculo.cidades.Facef;
import pelvimex.calculo.cidades.Feuc;
import pelvimex.calculo.cidades.Itirapua;
import pelvimex.calculo.cidades.Motuca;
import pelvimex.calculo.cidades.Palmares;
import pelvimex.calculo.cidades.Pedregulho;
import pelvimex.calculo.cidades.Restinga;
import pelvimex.calculo.cidades.Rincao;
import pelvimex.calculo.cidades.SJBelaVista;
import pelvimex.calculo.cidades.Saerp;
import pelvimex.calculo.cidades.SantaLucia;
import pelvimex.calculo.cidades.Tapiratiba;

public class CarregarCalculoCidade {
    /**
     * Never returns null, because every branch, including the final else, assigns a newly built
     * instance.
     */
    public CalculoCidade carregarCalculo(){
        CalculoCidade calculo = null;
        // Example: a febraban value of 3841 selects SantaLucia, and 4468 selects Tapiratiba.
        switch(Global.febraban){
            case 176:
                calculo = new AmericoBrasiliense();
                break;
            case 766:
                calculo = new Caconde();
                break;
            case 1272:
                calculo = new CristaisPaulista();
                break;
            case 2143:
                calculo = new Itirapua();
                break;
            case 2796:
                calculo = new Motuca();
                break;
            case 3064:
                calculo = new Palmares();
                break;
            case 3223:
                calculo = new Pedregulho();
                break;
            case 3593:
                calculo = new Restinga();
                break;
            case 3638:
                calculo = new Rincao();
                break;
            case 3841:
                calculo = new SantaLucia();
                break;
            case 4113:
                calculo = new SJBelaVista();
                break;
            case 4468:
                calculo = new Tapiratiba();
                break;
            case 19659196:
                calculo = new Saerp();
                break;
            // Reached for any febraban value not listed above, and nome_orgao must be non-null
            // here because contains is called on it. The checks are case-sensitive and run in
            // order, so a name containing both FDF and EPTEC gets FDF. A name containing FEUC but
            // neither of the other two gets Feuc, and a name with none of the three gets Facef.
            default:
                if (Global.nome_orgao.contains("FDF")){
                    calculo = new FDF();
                } else {
                    if (Global.nome_orgao.contains("EPTEC")){
                        calculo = new Eptec();
                    } else {
                        if (Global.nome_orgao.contains("FEUC")){
                            calculo = new Feuc();
                        } else {
                            calculo = new Facef();
                        }
                    }
                }
        }
        return calculo;
    }
}
