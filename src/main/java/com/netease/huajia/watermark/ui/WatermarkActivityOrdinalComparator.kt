/*
 * Orders watermark types by enum ordinal, which gives them a fixed sequence that does not depend
 * on input order.
 */
package com.netease.huajia.watermark.ui

import types.FilterState as WatermarkType

class WatermarkActivityOrdinalComparator : Comparator<WatermarkType> {
    override fun compare(a: WatermarkType, b: WatermarkType): Int =
        compareValues(a.ordinal, b.ordinal)
}
