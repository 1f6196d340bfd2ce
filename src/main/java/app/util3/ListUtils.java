/*
 * Wraps an array as a fixed-size List that writes through to that array.
 */
package app.util3;

import java.util.Arrays;
import java.util.List;

class ListUtils {

    static <T> List<T> toList(T[] items) {
        return Arrays.asList(items);
    }
}
