/*
 * Draws the chat's horizontal tab bar as a full-width box holding a scrolling row of tabs. Once
 * the row is scrolled away from its start, a 24dp strip on the left edge fades from the theme
 * background to transparent. ScrollWidthHandler captures the row's measured height into a
 * remembered int state, and the strip reuses it as its own height. TabRowContent supplies the tab
 * items.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import dimen.pxToDp

internal class TabBarContent(private val activity: ChatActivity) {
    @Composable
    operator fun invoke() {
        // One shape instance is shared by every tab item through TabRowContent.
        val shape = RoundedCornerShape(4.dp)
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Holds the row's measured height in pixels and starts at 0, so the fade strip has
            // zero height until the first measurement arrives.
            val scrollStartWidth = remember {
                mutableIntStateOf(0)
            }
            val scrollState = rememberLazyListState()
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged(remember { ScrollWidthHandler(width = scrollStartWidth) }),
                state = scrollState,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = TabRowContent(shape, activity)
            )
            // 可向前滚动时在左侧显示渐隐遮罩
            if (scrollState.canScrollBackward) {
                // Declared after the row inside the Box, so it draws on top of the row at the
                // box's top-start corner; pxToDp turns the stored pixel height back into dp.
                Box(
                    modifier = Modifier
                        .height(pxToDp(scrollStartWidth.intValue))
                        .width(24.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                0f to MaterialTheme.colorScheme.background,
                                1f to Color.Transparent
                            )
                        )
                )
            }
        }
    }
}
