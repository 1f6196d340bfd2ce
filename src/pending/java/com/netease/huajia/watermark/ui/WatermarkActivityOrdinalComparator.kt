package com.netease.huajia.watermark.ui

import model.WatermarkType

/**
 * Orders watermark types by enum declaration order.
 */
class WatermarkActivityOrdinalComparator : Comparator<WatermarkType> {
    override fun compare(a: WatermarkType, b: WatermarkType): Int =
        compareValues(a.ordinal, b.ordinal)
}
