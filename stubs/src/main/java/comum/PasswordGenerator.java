/*
 * Replacement for the maker's comum.PasswordGenerator (library not available): random digits.
 */
package comum;

import java.security.SecureRandom;

public class PasswordGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A string of tamanho random digits, the first not zero. */
    public static String getNext(int tamanho) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + RANDOM.nextInt(9));
        while (sb.length() < tamanho) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
