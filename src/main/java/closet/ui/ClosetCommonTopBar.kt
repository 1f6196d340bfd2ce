/*
 * Draws a back-button top bar for a scrolling list, where the title and the bar background fade in
 * as the list scrolls. `hasScrolled` and `scrollAlpha` turn the `LazyListState` into two derived
 * states: whether any scroll has happened, and an alpha from 0 to 1. The alpha grows with the
 * first item's offset, measured against the bar's own height. `onSizeChanged` writes that height
 * into `titleHeight`, so the alpha works only after the bar has been laid out once. When
 * `showDivider` is set, a spacer with the status-bar height sits above the bar and fades with the
 * same alpha.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.contentColorFor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.button2.AppIconButton
import app.theme.AppTheme
import appbar.AppTopBar

// 判断是否滚动
private fun hasScrolled(scrollState: LazyListState) =
    scrollState.firstVisibleItemIndex != 0 || scrollState.firstVisibleItemScrollOffset != 0

// 滚动透明度
private fun scrollAlpha(showTitle: State<Boolean>, scrollState: LazyListState, titleHeight: MutableIntState): Float =
    when {
        // An unscrolled list keeps the title and background fully transparent.
        !showTitle.value       -> 0f
        // For example, an offset of 28 px with a 56 px bar gives 0.5, and an offset of 112 px
        // gives 2, which is clamped to 1. A zero height is reached here only with a positive
        // offset, because zero offset at index 0 takes the branch above. That division gives
        // Infinity, which is clamped to 1.
        scrollState.firstVisibleItemIndex == 0 -> {
            (scrollState.firstVisibleItemScrollOffset * 1f / titleHeight.intValue).coerceIn(0f, 1f)
        }

        else                   -> 1f
    }
// AppTopBar
@Composable
fun ClosetCommonTopBar(
    modifier: Modifier = Modifier,
    scrollState: LazyListState,
    showDivider: Boolean,
    title: String,
    onBackPressed: () -> Unit,
    actions: @Composable () -> Unit = {},
) {
    // `derivedStateOf` makes readers recompose only when this boolean flips, not on every scrolled
    // pixel.
    val showTitle = remember { derivedStateOf { hasScrolled(scrollState) } }
    // Holds the bar's height in pixels and stays 0 until `onSizeChanged` below first reports a
    // size.
    val titleHeight = remember { mutableIntStateOf(0) }
    // Reads `showTitle`, both scroll fields and `titleHeight`, so the alpha is recomputed whenever
    // any of them changes.
    val titleAlpha by remember { derivedStateOf { scrollAlpha(showTitle, scrollState, titleHeight) } }
    // Stacks the optional status-bar spacer above the bar so that together they cover the top
    // inset.
    Column {
        // 状态栏区域背景
        if (showDivider) {
            // Its height follows the status-bar inset. It is painted only after scrolling, at the
            // same alpha as the bar, so the two fade as one surface.
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .windowInsetsTopHeight(WindowInsets.statusBars)
                    .alpha(titleAlpha)
                    .background(if (showTitle.value) MaterialTheme.colorScheme.background else Color.Unspecified)
            )
        }
        // 记录标题栏高度
        val barModifier = modifier.onSizeChanged { titleHeight.intValue = it.height }
        // The alpha is applied to the title text and the bar's background only, so the icons stay
        // fully visible at every scroll position.
        val barColor = if (showTitle.value) MaterialTheme.colorScheme.background else Color.Unspecified
        // `contentColorFor` gets the unfaded `barColor`, so the content colour does not change as
        // the alpha changes.
        AppTopBar(
            // 标题内容
            title = {
                Text(
                    text = title,
                    modifier = Modifier.alpha(titleAlpha),
                    color = MaterialTheme.colorScheme.onBackground,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.subtitle1,
                )
            },
            modifier = barModifier,
            // 返回按钮
            navigationIcon = {
                AppIconButton(
                    icon = DrawableRes.iconBack,
                    padding = PaddingValues(12.dp),
                    onClick = { onBackPressed() },
                )
            },
            actions = { actions() },
            containerColor = if (showTitle.value) barColor.copy(alpha = titleAlpha) else barColor,
            contentColor = contentColorFor(barColor),
            elevation = 0.dp,
        )
    }
}
