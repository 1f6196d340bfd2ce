/*
 * Holds two string arrays, either of which may be null, and joins them end to end into a new
 * array; a null array counts as empty both when merging and when reporting lengths.
 */
package com.netease.nimlib.net.upload.cache.model;

import java.io.Serializable;

final class ArrayPair implements Serializable {
    private String[] first;
    private String[] second;

    ArrayPair(String[] first, String[] second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Sizes the result from both lengths, then copies first's elements followed by second's, with
     * index carrying on from where the first copy stopped; for example [a, b] and [c] give [a, b,
     * c], and two nulls give an empty array.
     */
    String[] merge() {
        int index;
        String[] firstArray = this.first;
        int i = 0;
        int length = firstArray == null ? 0 : firstArray.length;
        String[] secondArray = this.second;
        String[] merged = new String[length + (secondArray == null ? 0 : secondArray.length)];
        if (firstArray != null) {
            int firstCount = firstArray.length;
            index = 0;
            for (int j = 0; j < firstCount; j++) {
                merged[index] = firstArray[j];
                index++;
            }
        } else {
            index = 0;
        }
        String[] secondItems = this.second;
        if (secondItems != null) {
            int secondCount = secondItems.length;
            while (i < secondCount) {
                merged[index] = secondItems[i];
                i++;
                index++;
            }
        }
        return merged;
    }

    int secondLength() {
        String[] array = this.second;
        if (array != null) {
            return array.length;
        }
        return 0;
    }

    int firstLength() {
        String[] array = this.first;
        if (array != null) {
            return array.length;
        }
        return 0;
    }
}
