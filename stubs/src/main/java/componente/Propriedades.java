/*
 * Replacement for the maker's componente.Propriedades (library not available): a key=value file
 * in the working folder, such as acesso.ini.
 */
package componente;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Propriedades extends Properties {

    private final String arquivo;

    public Propriedades(String arquivo) {
        this.arquivo = arquivo;
    }

    public void carregar() throws IOException {
        try (InputStream in = new FileInputStream(arquivo)) {
            load(in);
        }
    }

    public void salvar() throws IOException {
        try (OutputStream out = new FileOutputStream(arquivo)) {
            store(out, null);
        }
    }
}
