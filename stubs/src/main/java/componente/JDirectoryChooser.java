/*
 * Replacement for the maker's componente.JDirectoryChooser (library not available): a file
 * chooser that picks a folder.
 */
package componente;

import java.io.File;
import javax.swing.JFileChooser;

public class JDirectoryChooser extends JFileChooser {

    public JDirectoryChooser(String inicial) {
        super(new File(inicial).isDirectory() ? inicial : System.getProperty("user.home"));
        setFileSelectionMode(DIRECTORIES_ONLY);
    }
}
