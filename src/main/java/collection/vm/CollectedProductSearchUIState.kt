/*
 * Holds the state of a search among collected products: startSearch builds a new Pager, caches its
 * flow in the scope returned by getScope and flags the paging data as ready.
 */
package collection.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import app.product.model.ProductItemState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * 收藏作品搜索结果状态
 * 用于管理搜索结果的分页数据、加载状态和搜索触发
 */
data class CollectedProductSearchUIState(
    private val getScope: () -> CoroutineScope,
    private val getSearchKeyword: () -> String,

    /**
     * 配置是否已加载
     */
    val configLoaded: MutableState<Boolean> = mutableStateOf(false),

    /**
     * 分页数据是否已初始化
     */
    val isPagingDataInitialized: MutableState<Boolean> = mutableStateOf(false),

    /**
     * 搜索结果的分页数据流（产品）
     */
    var searchResults: Flow<PagingData<ProductItemState>>? = null,
    private val columnCount: Int = 2,
) {

    /**
     * 开始搜索
     */
    fun startSearch() {
        // The page size is columnCount times twice columnCount, so the default of 2 columns gives
        // 2 * 4 = 8 items. Each call replaces the previous flow with a new one.
        searchResults = Pager(
            config = PagingConfigs.createConfig(columnCount * (columnCount * 2)),
            pagingSourceFactory = { createSearchSource() },
        ).flow.cachedIn(getScope())
        isPagingDataInitialized.value = true
    }

    /**
     * The source factory runs on every refresh, so each new source reads the keyword as it is at
     * that moment.
     */
    companion object {
        /**
         * 创建搜索列表数据源
         */
        private fun CollectedProductSearchUIState.createSearchSource() =
            CollectedProductSearchListSource(getSearchKeyword())
    }
}
