/*
 * Tracks a vertical drag over a lazy list and reorders its items. onDragStart picks the visible
 * item under the pointer and records its index and layout offset. Each onDrag call accumulates the
 * movement. When the dragged item's center enters another item's lower half, it reports a swap
 * through onMove and follows the item to its new index. When the item runs past the viewport, it
 * emits a scroll distance on dragOffset instead. onDragInterrupted hands the item's last displayed
 * offset to animatedOffset, which springs back to zero under targetIndex, and clears the drag
 * state.
 */
package app.list

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * 记录并处理拖放状态。
 */
class ListDragDropState(
    private val listState: LazyListState,
    private val scope: CoroutineScope,
    private val layoutOffsetY: Float,
    private val onMove: (Int, Int) -> Unit
) {
    /**
     * Index of the dragged item, or null when no drag is active. It is updated on each swap so it
     * keeps pointing at the dragged item.
     */
    var currentIndex by mutableStateOf<Int?>(null)
        private set

    /**
     * 拖动开始时被拖动项的偏移量。
     */
    private var scrollOffset by mutableIntStateOf(0)
        private set

    /**
     * 自拖动开始以来累积的拖动偏移量。
     */
    private var accumulatedOffset by mutableFloatStateOf(0F)
        private set

    /**
     * 请求滚动列表的 Y 偏移量。
     */
    val dragOffset = MutableSharedFlow<Float>(extraBufferCapacity = 1)

    /**
     * 拖动结束后，正在执行归位动画的项的索引。
     */
    var targetIndex by mutableStateOf<Int?>(null)
        private set

    /**
     * [targetIndex] 对应项的归位动画偏移量。
     */
    val animatedOffset = Animatable(0F)

    /**
     * [currentIndex] 对应项的显示偏移量：
     * 拖动开始时的偏移加上累积的拖动偏移量，再减去该项当前的布局偏移。
     */
    val targetOffset: Float
        get() = findCurrentItem()?.run {
            (scrollOffset + accumulatedOffset) - offset
        } ?: 0F

    /**
     * 返回可见项中索引为 [currentIndex] 的项。
     */
    private fun findCurrentItem(): LazyListItemInfo? {
        val index = currentIndex
        return listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    }

    /**
     * 项的末尾偏移量。
     */
    private fun LazyListItemInfo.offsetEnd(): Int =
        offset + size

    /**
     * 将当前拖动项与 [to] 交换：通知 onMove，并把 [currentIndex] 更新为 [to] 的索引。
     */
    private fun notifyItemIndexChanged(to: LazyListItemInfo) {
        // Nothing happens if the dragged item has scrolled out of the visible items.
        findCurrentItem()?.also { current ->
            // 拖动项或交换项是第一个可见项时，重新滚动到当前位置以保持列表位置。
            if (current.index == listState.firstVisibleItemIndex
                || to.index == listState.firstVisibleItemIndex
            ) {
                scope.launch {
                    listState.scrollToItem(
                        listState.firstVisibleItemIndex,
                        listState.firstVisibleItemScrollOffset
                    )
                }
            }

            onMove(current.index, to.index)
            // Only the index moves here, while scrollOffset and accumulatedOffset stay as they
            // are, so the item's displayed position does not jump after the swap.
            currentIndex = to.index
        }
    }

    /**
     * 累积拖动偏移量；中心越过其他项时交换位置，拖出可见区域时请求滚动。
     */
    fun onDrag(offset: Offset) {

        accumulatedOffset = accumulatedOffset + offset.y

        val current = findCurrentItem() ?: return
        // Because targetOffset is scrollOffset plus accumulatedOffset minus the layout offset,
        // start equals scrollOffset plus accumulatedOffset. For example, an item that began at 100
        // and was dragged 30 has start 130, wherever it is laid out now.
        val start = current.offset + targetOffset
        val end = start + current.size
        val center = start + (end - start) / 2f

        // For an item at offset 200 with size 80, the center must fall in 240..280, and the
        // dragged item must not lie wholly inside 200..280.
        val nextItem = listState.layoutInfo.visibleItemsInfo.firstOrNull { item ->
            (center.toInt() in (item.offset + item.size / 2)..item.offsetEnd()) // 中心位于该项的后半部分
                    && !(
                    start >= item.offset &&
                            end <= item.offsetEnd()
                    ) // 不完全位于该项之内
                    && current.index != item.index // 不是当前项
        }

        // 交换后直接返回，不再请求滚动。
        if (nextItem != null) {
            notifyItemIndexChanged(nextItem)
            return
        }

        // Direction comes from the sign of the total drag, not the latest delta. For example,
        // dragging down with end 1050 and viewportEndOffset 1000 gives 50, while an item still
        // inside the viewport gives 0.
        val juge = when {
            accumulatedOffset > 0 -> {
                // 向下拖出可见区域底部时向下滚动
                (end - listState.layoutInfo.viewportEndOffset)
                    .coerceAtLeast(0F)
            }

            accumulatedOffset < 0 -> {
                // 向上拖出可见区域顶部时向上滚动
                (start - listState.layoutInfo.viewportStartOffset)
                    .coerceAtMost(0F)
            }
            else -> 0F
        }
        if (juge == 0F) {
            return
        }
        // tryEmit never suspends the gesture handler, and the one extra buffer slot holds a
        // request for a collector that is still busy.
        dragOffset.tryEmit(juge)
    }

    fun onDragStart(offset: Offset) {
        // The pointer y is shifted by layoutOffsetY before it is matched against item offsets. If
        // no item matches, currentIndex stays null, and onDrag only accumulates.
        val item = offset.copy(y = offset.y - layoutOffsetY).let { start ->
            listState.layoutInfo.visibleItemsInfo.firstOrNull { item ->
                start.y.toInt() in item.offset..(item.offset + item.size)
            }
        }
        if (item != null) {
            currentIndex = item.index
            scrollOffset = item.offset
        }
    }

    fun onDragInterrupted() {
        if (currentIndex != null) {
            // 记录当前的拖动偏移量
            val slidingOffset = targetOffset

            // targetIndex takes over from currentIndex, which is cleared below, so the released
            // item is still drawn offset while it animates.
            targetIndex = currentIndex
            scope.launch {
                // 从当前偏移量动画回到 0
                animatedOffset.snapTo(slidingOffset)
                // The spring starts from where the item was last drawn, and the 1F threshold ends
                // it once it is within a pixel of zero.
                animatedOffset.animateTo(
                    0F,
                    spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 1F)
                )

                // 动画结束后清除目标索引
                targetIndex = null
            }
        }

        // 重置拖动状态。
        accumulatedOffset = 0F
        currentIndex = null
        scrollOffset = 0
    }
}
