/*
 * Orders n_2 items by index, highest first, by swapping the compared operands.
 */
package com.netease.huajia.product_detail.ui

import E.n_2

private class DescendingByIndex : Comparator<n_2> {
    override fun compare(
        a: n_2,
        b: n_2,
    ): Int = b.index.compareTo(a.index)
}
