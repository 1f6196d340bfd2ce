/*
 * Reports each visible item of one content type once, as a position relative to the first such
 * item. Visible-item snapshots pass through VisibleItemsFlow, which filters by type and sets
 * minVisibleIndex, into VisibleItemsCollector. That collector timestamps entries in exposedItems
 * and reports those that leave after being shown for over 300 ms. A separate effect reports the
 * items still on screen once scrolling has been idle for 300 ms.
 */
package app.exposure

import androidx.paging.LoadState
import androidx.compose.foundation.lazy.LazyListState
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
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * 用于观察 LazyList 中的项目曝光情况
 * @param lazyListState LazyList 的状态
 * @param listContentType 需要观察的列表项内容类型
 * @param onExposedItem 当项目曝光时的回调，参数为该项相对于首个同类型项的位置
 * @param scrollState 为空或为 LoadState.Loading 时清空曝光记录并停止监听
 * @param visibleFraction 可见比例阈值，默认为0.5
 * @param viewportHeight 视口高度，默认为屏幕高度dp转换为px
 * @param enabled 是否启用曝光监听
 */
@Composable
fun ExposureObserverForLazyListState(
    lazyListState: LazyListState,
    listContentType: Any,
    onExposedItem: (position: Int) -> Unit,
    scrollState: LoadState?,
    visibleFraction: Double = 0.5,
    viewportHeight: Float = LocalConfiguration.current.screenHeightDp.dp.value * LocalDensity.current.density,
    enabled: Boolean = true,
) {
    val exposedItems = remember { mutableStateMapOf<Int, ExposeInfo>() }
    val isExposed = remember { mutableStateOf(false) }
    // -1 means unset; ContentTypeFilterCollector fills it from the first matching visible item.
    val minVisibleIndex = remember { mutableIntStateOf(-1) }

    val isScrolling = remember { derivedStateOf { isListScrolling(lazyListState) } }

    // Restarts when scrolling starts or stops and when isExposed flips, so the first recorded item
    // also triggers a report pass.
    LaunchedEffect(isScrolling.value, isExposed.value) {
        if (isScrolling.value) {
            return@LaunchedEffect
        }

        // A scroll that starts within these 300 ms cancels the effect, so items only glimpsed
        // mid-scroll are not reported here.
        delay(300L)
        for ((position, _) in exposedItems) {
            // With minVisibleIndex 3, for example, the item at index 5 is reported as position 2.
            val exposedPosition = position - minVisibleIndex.intValue
            val info = exposedItems[position]
            if (info != null && !info.isFCounted) {
                onExposedItem(exposedPosition)
            }
            // Marking every entry as counted keeps VisibleItemsCollector from reporting it again
            // when it leaves the viewport.
            exposedItems[position]!!.isFCounted = true
        }
    }

    LaunchedEffect(lazyListState, scrollState, enabled) {
        // Clearing without collecting means nothing is tracked or reported until loading finishes
        // and enabled is true.
        if (scrollState == null || scrollState is LoadState.Loading || !enabled) {
            exposedItems.clear()
            isExposed.value = false
        } else {
            VisibleItemsFlow(
                snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo },
                minVisibleIndex,
                listContentType
            ).collect(
                VisibleItemsCollector(
                    exposedItems,
                    isExposed,
                    visibleFraction,
                    viewportHeight,
                    minVisibleIndex,
                    onExposedItem
                )
            )
        }
    }
}

/**
 * 判断 LazyList 是否正在滚动
 * @param lazyListState 列表状态
 * @return 是否正在滚动
 */
private fun isListScrolling(lazyListState: LazyListState): Boolean {
    return lazyListState.isScrollInProgress
}
