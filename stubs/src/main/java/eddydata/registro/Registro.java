/*
 * Stand-in for the maker's licence check, eddydata.registro.Registro (library and licence server
 * not available). It always refuses: no key, setting or date makes it pass.
 */
package eddydata.registro;

public class Registro {

    public Registro(int codigo, String sistema, int versao) throws RegistroException {
        throw new RegistroException("Registro do sistema não disponível: o servidor de licenças não foi encontrado.");
    }

    public String getNomeEntidade() {
        throw new IllegalStateException("Sistema não registrado");
    }

    public int getIdParceiro() {
        throw new IllegalStateException("Sistema não registrado");
    }
}
