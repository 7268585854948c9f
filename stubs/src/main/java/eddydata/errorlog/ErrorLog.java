/*
 * Replacement for the maker's eddydata.errorlog.ErrorLog (library not available): opens the
 * error log file of the program in the working folder, with a header line for this start.
 */
package eddydata.errorlog;

import componente.Versao;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class ErrorLog {

    public static FileOutputStream iniciarErrorlog(String sistema, Versao versao, String entidade, String pasta) throws IOException {
        FileOutputStream fos = new FileOutputStream((pasta == null ? "." : pasta) + "/errorlog_" + sistema.toLowerCase() + ".txt", true);
        fos.write(("\n==== " + new Date() + " " + sistema + " " + versao + " " + entidade + "\n").getBytes(StandardCharsets.UTF_8));
        return fos;
    }
}
