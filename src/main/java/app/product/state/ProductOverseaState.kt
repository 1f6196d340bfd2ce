/*
 * Holds the state behind a paged list of oversea products: the chosen publish status and the page
 * extras live in Compose state, and a Paging pager reads and writes them. Each paging source the
 * pager creates reads publishStatusState when it fetches, requests sale products with ovs set, and
 * writes the first page's extras back into extrasState. The pager flow is cached in the given
 * scope, so collectors share loaded pages for as long as that scope lives.
 */
package app.product.state

import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import app.product.api.ProductApi
import app.product.model.PublishStatus
import com.netease.huajia.product_management.ProductManagementViewModel.ProductWithOvsInfo
import com.netease.huajia.product_management.model.ProductsExtras
import com.netease.huajia.product_management.network.ProductsResp
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.CoroutineScope

class ProductOverseaState(
    scope: CoroutineScope,
) {
    val publishStatuses = listOf(PublishStatus.ON_SALE, PublishStatus.UNPUBLISHED)

    /**
     * This starts at ON_SALE. fetchPage unwraps it with !!, so it must be non-null whenever a load
     * runs.
     */
    val publishStatusState = mutableStateOf(publishStatuses.firstOrNull())

    val extrasState = mutableStateOf<ProductsExtras?>(null)

    /**
     * The factory passes this state into each new source, so a source created after
     * publishStatusState changes fetches with the new status.
     */
    val pagerFlow = Pager(
        config = PagingConfigs.createConfig(6),
        pagingSourceFactory = { createPagingSource(this) }
    ).flow.cachedIn(scope)

    private fun createPagingSource(
        state: ProductOverseaState,
    ) = ProductOverseaPagingSource(state)

    private class ProductOverseaPagingSource(
        private val state: ProductOverseaState,
    ) : PagingKeyPageSource<ProductWithOvsInfo>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int,
        ): PagingSource.LoadResult<Int, ProductWithOvsInfo> {
            // The response is unwrapped through UniquePagingSource, and its data is forced
            // non-null before the products are read.
            val resp: ProductsResp = UniquePagingSource.unwrapResult(
                ProductApi.listSaleProducts(
                    publishedStatus = state.publishStatusState.value!!,
                    pageSize = pageSize,
                    page = page,
                    ovs = true,
                )
            ).data!!

            // Only page 1 updates the extras, so loading later pages never overwrites them.
            if (page == 1) {
                state.extrasState.value = resp.extras
            }

            // Each product is wrapped with ovs = true, and the list is turned into a load result
            // for this page through the base class's pageOf.
            return resp
                .products
                .map { ProductWithOvsInfo(it, ovs = true) }
                .pageOf(page, resp)
        }
    }
}
