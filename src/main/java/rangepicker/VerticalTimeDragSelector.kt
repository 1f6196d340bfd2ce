/*
 * Renders a draggable vertical wheel that draws a window of rows around the selected item and
 * reports a new selection when the drag ends. One Animatable holds the drag in pixels. Its
 * whole-row part picks the centered index, and its remainder slides the rows. On release the
 * offset becomes an index, goes to onSelectedChange and is reset to zero, so the caller must pass
 * the new item back as selectedItem.
 */
package rangepicker

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.theme.AppTheme
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The band sits behind the selector and the fades are drawn after it, so they cover its top and
 * bottom edges.
 */
@Composable
fun DefaultVerticalTimeDragSelectorScaffold(
    modifier: Modifier = Modifier,
    height: Dp = 36.dp,
    padding: Dp = 32.dp,
    color: Color = AppTheme.colors.background,
    verticalTimeDragSelector: @Composable () -> Unit,
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        //选中项的背景
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .background(AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(4.dp))
                .align(Alignment.Center),
        )

        verticalTimeDragSelector()

        //顶部渐变遮罩
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(padding)
                .background(Brush.verticalGradient(0f to color, 1f to Color.Transparent))
                .align(Alignment.TopCenter),
        )

        //底部渐变遮罩
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(padding)
                .background(Brush.verticalGradient(0f to Color.Transparent, 1f to color))
                .align(Alignment.BottomCenter),
        )
    }
}


@Composable
fun <T> VerticalTimeDragSelector(
    items: List<T>,
    selectedItem: T?,
    onSelectedChange: (T) -> Unit,
    itemContent: @Composable (
        modifier: Modifier,
        itemData: T?,
        selected: Boolean,
    ) -> Unit,
    itemSize: TextUnit,
    visibleItemCount: Int,
    modifier: Modifier = Modifier,
) {
    //尺寸转换
    val density = LocalDensity.current
    // Row height comes from a text size and is used in both pixels for the drag math and dp for
    // layout.
    val itemHeightPixels: Float = with(density) { itemSize.toPx() }
    val itemHeightDp: Dp = with(density) { itemSize.toDp() }

    //根据用户拖动的状态计算当前属于的item的位置
    val scope = rememberCoroutineScope()
    // Pixels dragged since the last release. A positive value moves toward earlier items.
    val offset = remember { Animatable(0f) }

    //拖动范围限制在列表首尾之间
    val selectedItemIndex = items.indexOf(selectedItem)
    if (selectedItemIndex >= 0) {
        // Bounds stop the drag at the first or last row. For example, 10 items at index 3 with
        // 50px rows give -300 to 150.
        val (lowerBound, upperBound) = remember(selectedItem, items) {
            -(items.size - 1 - selectedItemIndex) * itemHeightPixels to selectedItemIndex * itemHeightPixels
        }
        // This runs on each recomposition, so the bounds follow the current selection.
        offset.updateBounds(lowerBound, upperBound)
    }

    // Truncates while dragging: index 3 with an offset of 80 over 50px rows gives 1.6, which
    // becomes 1, so index 2 is centered.
    val selectedIndex = selectedIndex(items, selectedItem, offset.value, itemHeightPixels)

    //当前项内剩余的拖动偏移
    val isDragUpdate = offset.value.rem(itemHeightPixels)

    Box(
        modifier = modifier.draggable(
            state = rememberDraggableState { delta ->
                scope.launch {
                    // Each delta is applied without animation, and snapTo clamps it to the bounds
                    // above.
                    offset.snapTo(offset.value + delta)
                }
            },
            orientation = Orientation.Vertical,
            onDragStopped = {
                scope.launch {
                    // The index is recomputed from the final offset, rounded to the nearest row, so
                    // the row released under the highlight is the one selected.
                    val newIndex = if (selectedItem == null) 0 else maxOf(
                        0, minOf(items.indexOf(selectedItem) - (offset.value / itemHeightPixels).roundToInt(), items.size - 1)
                    )
                    // With the same 80px offset, 1.6 rounds to 2, so index 1 is reported.
                    onSelectedChange(items[newIndex])

                    // After the reset, the moved distance lives only in the caller's new
                    // selectedItem. If the caller keeps the old item, the wheel jumps back.
                    offset.snapTo(0f)
                }
            }),
        contentAlignment = Alignment.Center,
    ) {

        // The offset applies the leftover sub-row drag, for example 80 rem 50 = 30px, so rows move
        // smoothly between index changes.
        Box(
            modifier = Modifier
                .height(itemHeightDp * visibleItemCount)
                .offset { IntOffset(0, isDragUpdate.roundToInt()) },
        ) {
            // visibleItemCount / 2 rows are drawn on each side, so a count of 4 or 5 both give
            // center-2 to center+2.
            val listMinIndex = selectedIndex - visibleItemCount.div(2)
            val listMaxIndex = selectedIndex + visibleItemCount.div(2)

            for (i in listMinIndex..listMaxIndex) {
                // Indices outside the list are skipped and leave blank space.
                if (i >= 0 && i < items.size) {
                    val item = items[i]

                    //定一个中间位置
                    //目前可视区域位置刚好为列表容器中心
                    if (i == selectedIndex) {

                        itemContent(
                            Modifier
                                .align(Alignment.Center)
                                .height(itemHeightDp),
                            item,
                            true,
                        )
                    } else {
                        // Each row is shifted from the center by its index distance times the row
                        // height.
                        itemContent(
                            Modifier
                                .align(Alignment.Center)
                                .height(itemHeightDp)
                                .offset(y = (i - selectedIndex) * itemHeightDp),
                            item,
                            false,
                        )
                    }
                }
            }
        }
    }
}


/**
 * A null selection yields 0. Otherwise the result is clamped to 0..items.size - 1.
 */
private fun <T> selectedIndex(
    items: List<T>,
    selectedItem: T?,
    offsetPosition: Float,
    itemHeightPixels: Float,
): Int {
    if (selectedItem == null) return 0
    return maxOf(
        0, minOf(
            items.indexOf(selectedItem) - (offsetPosition / itemHeightPixels).toInt(),
            items.size - 1
        )
    )
}
