/*
 * Build step: compiles every report design (.jrxml) under the given resource folders into a
 * .jasper at the same path under the output folder, with JasperReports' own compiler.
 * Run by Maven (exec-maven-plugin) as a single-file Java program:
 *   java -cp <compile classpath> build/CompilarRelatorios.java <saida> <pasta> [<pasta> ...]
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * Compiles each .jrxml under the folders into a .jasper at the same relative path under saida.
 */
public class CompilarRelatorios {

    public static void main(String[] args) throws Exception {
        Path saida = Path.of(args[0]);
        int compilados = 0;
        for (int i = 1; i < args.length; i++) {
            Path pasta = Path.of(args[i]);
            // A folder that does not exist is skipped rather than treated as an error.
            if (!Files.isDirectory(pasta)) {
                continue;
            }
            List<Path> desenhos;
            try (Stream<Path> s = Files.walk(pasta)) {
                desenhos = s.filter(p -> p.toString().endsWith(".jrxml")).collect(Collectors.toList());
            }
            for (Path jrxml : desenhos) {
                String relativo = pasta.relativize(jrxml).toString();
                // Cuts the 6 characters of ".jrxml", so "fiscal/carne.jrxml" under a folder
                // becomes "fiscal/carne.jasper" under saida.
                File jasper = saida.resolve(relativo.substring(0, relativo.length() - 6) + ".jasper").toFile();
                // Skips a design whose .jasper is at least as new, so unchanged reports are not
                // recompiled.
                if (jasper.exists() && jasper.lastModified() >= jrxml.toFile().lastModified()) {
                    continue;
                }
                jasper.getParentFile().mkdirs();
                try {
                    JasperCompileManager.compileReportToFile(jrxml.toString(), jasper.getPath());
                } catch (Exception e) {
                    // The first failing design stops the build, naming its path.
                    throw new IllegalStateException("Falha ao compilar " + jrxml, e);
                }
                compilados++;
            }
        }
        System.out.println("Relatórios compilados: " + compilados);
    }
}
