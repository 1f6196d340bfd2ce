/*
 * Static helpers for null checks, null-tolerant equality and order-sensitive combined hash codes.
 */
package app.util5;

import java.util.Arrays;

public final class ObjectUtils {

    public static <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static boolean allNonNull(Object... objs) {
        switch (objs.length) {
            // An empty argument list yields false, whereas the loop below would give true for no
            // elements.
            case 0: return false;
            case 1: return objs[0] != null;
        }
        for (Object obj : objs) {
            if (obj == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean areEqual(Object a, Object b) {
        // Two nulls compare equal through the identity check; a null first argument with a
        // non-null second gives false.
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Same as {@link #areEqual(Object, Object)}.
     */
    public static boolean equal(Object a, Object b) {
        return areEqual(a, b);
    }

    public static int hash(Object... objs) {
        return Arrays.hashCode(objs);
    }
}
