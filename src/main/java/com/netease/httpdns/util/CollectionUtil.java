/*
 * Null-tolerant helpers over Iterable and Collection: joining mapped elements into one string,
 * iterating with a zero-based index, mapping into a new list, and a null-or-empty check. The join
 * and map helpers return null when the iterable or the mapper is null. The join helpers return an
 * empty string for an iterable with no elements. Each helper walks the iterator once and shares no
 * state.
 */
package com.netease.httpdns.util;

import function.Function;
import function.BiConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class of collection
 */
public final class CollectionUtil {

    /**
     * The first mapped element is appended, then a separator before each later one, so no
     * separator leads or trails; elements 1, 2, 3 mapped with String.valueOf and separator ","
     * give "1,2,3".
     */
    public static <T> String join(Iterable<T> iterable, String seperator, Function<T, String> mapper) {
        if (mapper == null) {
            return null;
        }
        if (iterable == null) {
            return null;
        }
        Iterator<T> iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(mapper.call(iterator.next()));
        while (iterator.hasNext()) {
            String key = mapper.call(iterator.next());
            builder.append(seperator).append(key);
        }
        return builder.toString();
    }

    public static <T> String joinIfNotEmpty(Iterable<T> iterable, String seperator, Function<T, String> mapper) {
        if (mapper == null) {
            return null;
        }
        if (iterable == null) {
            return null;
        }
        Iterator<T> iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(mapper.call(iterator.next()));
        while (iterator.hasNext()) {
            String key = mapper.call(iterator.next());
            // Only later values are filtered: a null or whitespace-only key is dropped with its
            // separator, so "a", " ", "b" with "," give "a,b", but a blank first value is still
            // appended, so "" then "a" give ",a".
            if (key != null && key.trim().length() > 0) {
                builder.append(seperator).append(key);
            }
        }
        return builder.toString();
    }

    public static <T> void forEach(Iterable<T> iterable, BiConsumer<T, Integer> consumer) {
        if (consumer == null) {
            return;
        }
        if (iterable == null) {
            return;
        }
        Iterator<T> iterator = iterable.iterator();
        // The counter starts at 0 and rises by one per element, so the consumer gets zero-based
        // positions; the loop ends only through the return.
        for (int i = 0; true; i += 1) {
            if (!iterator.hasNext()) {
                return;
            }
            T element = iterator.next();
            consumer.accept(element, i);
        }

    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T, R> List<R> map(Iterable<T> iterable, Function<T, R> mapper) {
        if (mapper == null) {
            return null;
        }
        if (iterable == null) {
            return null;
        }
        // One entry per element in iteration order, including any null the mapper returns; an
        // empty iterable yields an empty list, not null.
        List<R> results = new ArrayList<>();
        Iterator<T> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            T key = iterator.next();
            results.add(mapper.call(key));
        }
        return results;
    }
}
