/*
 * Passes on only the visible list items whose content type matches, and records the smallest
 * matching index once into shared state.
 */
package app.exposure

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 内容类型过滤收集器
 * @param collector 下游收集器
 * @param indexState 首个同类型项的索引
 * @param contentType 要过滤的内容类型
 */
class ContentTypeFilterCollector(
    private val collector: FlowCollector<List<LazyListItemInfo>>,
    private val indexState: MutableIntState,
    private val contentType: Any,
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        val list = value.filter {
            it.contentType == contentType
        }
        // The index is set only while it is -1, so the first non-empty filtered list fixes it and
        // later lists never change it.
        if (indexState.intValue == -1) indexState.intValue =
            list.minByOrNull { it.index }?.index ?: -1
        collector.emit(list)
    }
}
