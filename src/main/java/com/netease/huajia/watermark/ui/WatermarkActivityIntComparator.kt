/*
 * Orders pairs in ascending order of their Int second component and ignores the first.
 */
package com.netease.huajia.watermark.ui

class WatermarkActivityIntComparator : Comparator<Pair<*, Int>> {
    override fun compare(a: Pair<*, Int>, b: Pair<*, Int>): Int =
        compareValues(a.second, b.second)
}
