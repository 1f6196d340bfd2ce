/*
 * Static string helpers: a random UUID string without dashes, and null-safe blank and empty tests.
 */
package app.util5;

import java.util.UUID;

public final class StringUtils {

    public static String randomId() {
        /* strip the dashes from the generated id. */
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static boolean isBlankString(String value) {
        // Whitespace-only strings count as blank because trim removes that whitespace before the
        // length test.
        return (value == null || value.trim().length() <= 0);
    }

    public static boolean isEmpty(CharSequence cs) {
        return (cs == null || cs.length() <= 0);
    }
}
