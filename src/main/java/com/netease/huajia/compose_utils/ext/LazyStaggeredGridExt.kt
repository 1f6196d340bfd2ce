package com.netease.huajia.compose_utils.ext

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.runtime.Composable

/**
 * One item across the whole row of a staggered grid, of the content type [type] (also its key).
 * Written from its caller (a theme group's feed grid: its top anchor and its load-state footer).
 */
fun LazyStaggeredGridScope.itemWithStringType(
    type: String,
    content: @Composable LazyStaggeredGridItemScope.() -> Unit,
) {
    item(key = type, contentType = type, span = StaggeredGridItemSpan.FullLine, content = content)
}

/** One item of a lazy list under [key], of the content type [type] (the buyer list's top space and footer). */
fun LazyListScope.itemWithStringType(
    key: String,
    type: String,
    content: @Composable LazyItemScope.() -> Unit,
) {
    item(key = key, contentType = type, content = content)
}
