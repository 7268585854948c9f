/*
 * Replacement for the maker's eddydata.boleto.Relatorio (library not available): the boletos of one
 * bank, each completed with the bank's number, nosso número as printed, bar code and linha
 * digitável, printed with the design /eddydata/boleto/resource/boleto2 (one boleto a page).
 */
package eddydata.boleto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.ImageIcon;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class Relatorio {

    private final Banco banco;
    private final int vias;
    private final List<BoletoBean> boletos = new ArrayList<>();

    /** vias: how many copies of each boleto are printed. */
    public Relatorio(Banco banco, int vias) {
        this.banco = banco;
        this.vias = vias;
    }

    public void addBoleto(BoletoBean b) {
        b.setNumeroBanco(banco.getNumeroFormatado());
        b.setNossoNumeroFormatado(banco.getNossoNumeroFormatado(b));
        b.setAgenciaCodCedente(banco.getAgenciaCodCedente(b));
        b.setCodigoBarras(banco.getCodigoBarras(b));
        b.setLinhaDigitavel(Banco.getLinhaDigitavel(b.getCodigoBarras()));
        b.setImagemCodigoBarras(Banco.desenharCodigoBarras(b.getCodigoBarras()));
        b.setLogoBanco(new ImageIcon(Relatorio.class.getResource("/eddydata/boleto/resource/" + Integer.parseInt(banco.getNumero()) + ".gif")).getImage());
        for (int i = 0; i < vias; i++) {
            boletos.add(b);
        }
    }

    public List<BoletoBean> getBoletos() {
        return boletos;
    }

    public JasperPrint getJasperPrint() throws JRException {
        return JasperFillManager.fillReport(Relatorio.class.getResourceAsStream("/eddydata/boleto/resource/boleto2.jasper"),
                new HashMap<>(), new JRBeanCollectionDataSource(boletos));
    }
}
