/*
 * Gets a key's value, computing and storing it with a Mapper when it is absent. On API 24 and
 * later the work goes to Map.computeIfAbsent; older versions repeat that logic by hand.
 */
package app.util5;

import android.os.Build;

import function.Mapper;

import java.util.Map;
import java.util.function.Function;

public final class MapCompat {

    public static <K, V> V getOrCompute(Map<K, V> map, K key, final Mapper<? super K, ? extends V> function) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return map.computeIfAbsent(key, new Function<K, V>() {
                @Override
                public V apply(K k) {
                    return function.call(k);
                }
            });
        }
        ObjectUtils.requireNonNull(function);

        V value = map.get(key);
        // A key stored with a null value counts as absent, and a null computed result is returned
        // without being stored.
        if (value == null) {
            V newValue = function.call(key);
            if (newValue != null) {
                map.put(key, (value = newValue));
            }
        }
        return value;
    }
}
