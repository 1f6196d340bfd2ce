/*
 * Lets callers collect visible-item lists already narrowed to one content type.
 */
package app.exposure

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 可见项目流实现
 * @param upstream 上游流
 * @param indexState 首个同类型项的索引
 * @param contentType 内容类型
 */
class VisibleItemsFlow(
    private val upstream: Flow<List<LazyListItemInfo>>,
    private val indexState: MutableIntState,
    private val contentType: Any,
) : Flow<List<LazyListItemInfo>> {
    /**
     * Each collection wraps the caller's collector in a new filter, but indexState is shared, so a
     * first index recorded earlier stays in place.
     */
    override suspend fun collect(
        collector: FlowCollector<List<LazyListItemInfo>>,
    ) = upstream.collect(ContentTypeFilterCollector(collector, indexState, contentType))
}
