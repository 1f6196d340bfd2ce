package app.exposure

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.flow.FlowCollector

/**
 * 可见项目收集器
 * @param exposedItems 曝光项目映射表
 * @param isExposedState 曝光状态
 * @param visibleFraction 可见比例阈值
 * @param viewportHeight 视口高度
 * @param indexState 首个同类型项的索引
 * @param onExposedItem 曝光回调
 */
class VisibleItemsCollector(
    private val exposedItems: SnapshotStateMap<Int, ExposeInfo>,
    private val isExposedState: MutableState<Boolean>,
    private val visibleFraction: Double,
    private val viewportHeight: Float,
    private val indexState: MutableIntState,
    private val onExposedItem: (index: Int) -> Unit,
) : FlowCollector<List<LazyListItemInfo>> {
    /**
     * A new timestamp is stored only for items not already tracked, so firstExposedTimeTs keeps
     * the first sighting.
     */
    override suspend fun emit(value: List<LazyListItemInfo>) {
        val ts = System.currentTimeMillis()
        // Items seen for less than 300 ms are dropped without a report when they leave.
        val tss = ts - 300L
        for (visibleItem in value) {
            val itemVisibleSize = visibleFraction * visibleItem.size
            // With size 200 and fraction 0.5, an item at offset 1000 in a 1100 px viewport counts
            // (100 < ... no: 1100-1000=100, not over 100), so it does not.
            val visible = visibleItem.offset >= 0 && (viewportHeight - visibleItem.offset) > itemVisibleSize
            // A negative offset counts when the part still below the viewport top exceeds the
            // threshold, e.g. offset -50 with size 200 leaves 150.
            val invisible = visibleItem.offset < 0 && (visibleItem.size + visibleItem.offset) > itemVisibleSize
            if (!exposedItems.contains(visibleItem.index) && (visible || invisible)) {
                exposedItems[visibleItem.index] = ExposeInfo(ts, false)
            }
        }
        // Items that are no longer visible are reported if they stayed long enough, then dropped
        exposedItems.keys.subtract(value.map { it.index }.toSet()).forEach {
            val index = exposedItems[it]!!
            if (!index.isFCounted && index.firstExposedTimeTs < tss) {
                onExposedItem(it - indexState.intValue)
            }
            exposedItems.remove(it)
        }
        // Only set to true, never back to false here, so the reporting effect restarts at most
        // once per enable.
        if (exposedItems.isNotEmpty()) {
            isExposedState.value = true
        }
    }
}
