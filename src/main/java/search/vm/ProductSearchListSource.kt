/*
 * Supplies product search results page by page for a fixed keyword and filter set, turning each
 * response into item states that show sales descriptions. Because both inputs are constructor
 * values, searching with other terms needs a new instance.
 */
package search.vm

import app.ext2.awaitMain
import app.filter5.ProductFilterParamsToSubmit as ProductFilterParams
import app.product.model.ProductItemState
import app.product.model.toItemStates
import app.search.api.SearchApi
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import products.ui.ProductInfoItemType

internal class ProductSearchListSource(
    private val searchKeyword: String,
    private val filterParams: ProductFilterParams
) : EmptyAwarePageSource<ProductItemState>() {
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): LoadResult<Int, ProductItemState> {
        val productRes = SearchApi.searchGoods(
            keyword = searchKeyword,
            page = page,
            pageSize = pageSize,
            filterParams = filterParams,
            false
        )
        val productData = UniquePagingSource.unwrapResult(productRes)
        // Conversion to item states runs on the main thread. A missing product list is still
        // passed in as null, so toItemStates decides what an empty page holds.
        val productStates = awaitMain {
            productData.data?.products.toItemStates(
                tipType = ProductInfoItemType.SALES_DESCRIPTION
            )
        }
        return productStates.pageOf(page)
    }
}
