/*
 * Tracks which grid items of the given content type become visible enough and reports each through
 * onExposedItem, using an index relative to the first matching item seen. One effect collects
 * snapshots of the visible items and records when each one first passes the visible-area
 * threshold. It also reports items that leave the layout after being tracked for more than 300 ms.
 * A second effect waits 300 ms after scrolling stops and reports every tracked item not yet
 * counted. Both effects share exposureInfos, firstIndex and hasScrolled, and the isFCounted flag
 * keeps the two paths from reporting the same tracked entry twice.
 */
package app.exposure

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.paging.LoadState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map

@Composable
fun ExposureObserverForLazyStaggeredGridState(
    lazyGridState: LazyStaggeredGridState,
    productContentType: Any,
    onExposedItem: (index: Int) -> Unit,  // 曝光回调，带索引参数
    loadState: LoadState?,
    visibleAreaRatio: Double = 0.4,  // 可见面积比例阈值
    viewportHeight: Float = LocalConfiguration.current.screenHeightDp * LocalDensity.current.density,
    enabled: Boolean = true
) {
    val exposureInfos = remember { mutableStateMapOf<Int, ExposeInfo>() }
    var hasScrolled = remember { mutableStateOf(false) }
    // The value -1 means no base index yet; reported indices are offsets from this base, so with a
    // base of 4, item 7 is reported as 3.
    var firstIndex = remember { mutableIntStateOf(-1) }

    val isScrolling = remember {
        derivedStateOf { lazyGridState.isScrollInProgress }
    }
    // This restarts whenever scrolling starts or stops or hasScrolled changes; if scrolling
    // resumes during the delay, the pending run is cancelled before it reports.
    LaunchedEffect(isScrolling.value, hasScrolled.value) {
        if (isScrolling.value) return@LaunchedEffect
        delay(300L)
        exposureInfos.entries.forEach {(index, info) ->
            val innerIdx = index - firstIndex.intValue
            if (exposureInfos[index] != null && info.isFCounted.not()) {
                onExposedItem(innerIdx)
            }
            // Marking the entry counted stops the removal path below from reporting it again when
            // it leaves the layout.
            info.isFCounted = true
        }
    }

    LaunchedEffect(lazyGridState, loadState, enabled) {
        // A null or LoadState.b_2 load state, or disabling, drops all tracked items, so items seen
        // before that are never reported.
        if (loadState == null || loadState is LoadState.Loading || !enabled ) {
            exposureInfos.clear()
            hasScrolled.value = false
            return@LaunchedEffect
        }
        snapshotFlow {
            lazyGridState.layoutInfo.visibleItemsInfo
        }
            .map { items ->
                // 过滤符合内容类型的项并更新首项索引
                val filtered = items.filter { itemInfo ->
                    itemInfo.contentType == productContentType
                }
                // The base is set only while it is still -1, and it stays -1 if no matching item
                // is visible; the clear path above never resets it.
                if (firstIndex.intValue == -1) {
                    firstIndex.intValue = filtered.minOfOrNull { it.index } ?: -1
                }
                filtered
            }
            .collect { visibleItems ->
            val currentTime = System.currentTimeMillis()
            val cutoffTime = currentTime - 300L

            // 记录当前可见的item
            visibleItems.forEach { itemInfo ->
                val offsetY = itemInfo.offset.y
                // For an item 500 px tall with a ratio of 0.4, the threshold is 200 px.
                val visibleThreshold = itemInfo.size.height * visibleAreaRatio

                val isVisible = when {
                    // 底部可见区域计算
                    offsetY >= 0 -> {
                        // This measures from the item's top to the viewport height and ignores the
                        // item's own height; with a 2000 px viewport and an offset of 1850, only
                        // 150 px counts, so the item is not visible.
                        val bottomVisibleArea = viewportHeight - offsetY
                        bottomVisibleArea > visibleThreshold
                    }
                    // 顶部可见区域计算
                    else -> {
                        // If the item sits 350 px above the top and is 500 px tall, 150 px remain,
                        // which is below a 200 px threshold.
                        val topVisibleArea = itemInfo.size.height + offsetY
                        topVisibleArea > visibleThreshold
                    }
                }

                // Only the first sighting is stored, so the timestamp keeps the start of the
                // exposure.
                if (isVisible && !exposureInfos.containsKey(itemInfo.index)) {
                    exposureInfos[itemInfo.index] = ExposeInfo(firstExposedTimeTs = currentTime)
                }
            }

            val visibleIndices = visibleItems.map { it.index }.toSet()

            // Items still in the layout but under the threshold stay tracked, because these
            // indices come from all visible matching items.
            val invisibleIndices = exposureInfos.keys - visibleIndices

            invisibleIndices.forEach { index ->
                val info = exposureInfos[index]!!
                // An entry leaving view is reported only if it was tracked for more than 300 ms
                // and the idle effect has not already counted it.
                if (!info.isFCounted && info.firstExposedTimeTs < cutoffTime) {
                    onExposedItem(index - firstIndex.intValue)
                }
                exposureInfos.remove(index)
            }

            // 更新滚动状态
            if (exposureInfos.isNotEmpty()) {
                // Changing from false to true restarts the idle effect above; after that it stays
                // true until the reset path runs.
                hasScrolled.value = true
            }
        }
    }
}
