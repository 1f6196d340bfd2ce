/*
 * Holds a cached paging flow of one user's products for the products screen. setup stores userId
 * and category and builds the Pager only once. The source factory reads these fields each time it
 * runs, so a later setup with new values only affects sources created afterwards. Refresh requests
 * are sent out as events on events instead of being acted on here.
 */
package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.netease.huajia.products.model.ProductType
import app.ext2.launchOnIo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.paging.PagingConfigs
import app.product.model.ProductItemState

class UserProductsViewModel : ViewModel() {
    /** 商品分页加载所需的用户标识。 */
    private var userId: String = ""

    /** 商品类别。 */
    var category: ProductType? = null
        private set

    /** 当前页码。 */
    var pageIndex by mutableIntStateOf(0)

    /** 每页返回数量。 */
    var pageSize by mutableIntStateOf(0)

    /** 总页数。 */
    var totalPages by mutableIntStateOf(0)
        private set

    /** 商品列表列数。 */
    private val columnCount = 2

    /** 缓存后的商品分页数据。 */
    var pagingData by mutableStateOf<Flow<PagingData<ProductItemState>>?>(null)

    /** 刷新状态。 */
    val refreshing = mutableStateOf(true)

    /** 页面事件。 */
    val events = MutableSharedFlow<ProductsEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** 创建商品列表的分页数据源。 */
    private fun createPagingSource(viewModel: UserProductsViewModel): PagingSource<Int, ProductItemState> {
        // Reads userId and category at creation time, not when the Pager was built.
        return UserProductsResource(viewModel.userId, viewModel.category)
    }

    /** 初始化分页数据。 */
    fun setup(userId: String, category: ProductType?) {
        this.userId = userId
        this.category = category
        // Keeps the first Pager and its viewModelScope cache; later calls only update the fields.
        if (pagingData == null) {
            // With 2 columns the page size passed is 2 * 2 * 2 = 8.
            pagingData = Pager(
                config = PagingConfigs.createConfig(columnCount * columnCount * 2),
                pagingSourceFactory = { createPagingSource(this) }
            ).flow.cachedIn(viewModelScope)
        }
    }

    /** 刷新分页数据。 */
    fun refreshPageData() {
        // With DROP_OLDEST and 3 buffer slots the emit does not suspend, and with no subscriber
        // the event is dropped.
        launchOnIo(viewModelScope) {
            events.emit(ProductsEvent.Refresh)
        }
    }
}
