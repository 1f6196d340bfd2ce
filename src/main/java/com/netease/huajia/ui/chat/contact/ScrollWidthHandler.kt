/*
 * Writes the height of each newly measured size into the shared int state, which callers read as
 * the bar height.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.IntSize

/**
 * 记录标签栏测量出的高度
 */
internal class ScrollWidthHandler(private val width: MutableIntState) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        width.intValue = size.height
    }
}
