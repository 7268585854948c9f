package pelvimex;

import java.sql.Connection;

/**
 * The taxpayer search by debts with one more way to search: the debt's complementary registration
 * (D.CAD_COMPLEMENTAR), option 4 of "Buscar por".
 */
public class DlgBuscaPessoaDividaCompl extends DlgBuscaPessoaDivida {

    public DlgBuscaPessoaDividaCompl(Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        super(transacao, callback, condExtra, descricaoJanela);
        // addItem appends, so this option takes index 4 only while the parent's combo holds
        // exactly four items (0 to 3).
        txtBuscarPor.addItem("Cad. Complementar");
    }

    @Override
    protected String getCampo() {
        // Any index other than 4 falls through to the parent's fields and values.
        return txtBuscarPor.getSelectedIndex() == 4 ? "D.CAD_COMPLEMENTAR = ?" : super.getCampo();
    }

    @Override
    protected String getBusca() {
        return txtBuscarPor.getSelectedIndex() == 4 ? txtBusca.getText().trim() : super.getBusca();
    }
}
