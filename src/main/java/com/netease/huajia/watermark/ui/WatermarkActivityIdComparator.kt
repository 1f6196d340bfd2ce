/*
 * Orders watermarks by their id parsed as an Int, so "3" sorts before "12". An id that is not
 * numeric throws NumberFormatException.
 */
package com.netease.huajia.watermark.ui

import com.netease.huajia.watermark_api.model.Watermark

class WatermarkActivityIdComparator : Comparator<Watermark> {
    override fun compare(a: Watermark, b: Watermark): Int =
        compareValues(a.id.toInt(), b.id.toInt())
}
