/*
 * Pages through followed products by page number. When no sort order is given and a config
 * callback exists, loading page 1 first fetches the filter config, keeps its first sort option as
 * the default order and reports all options. Each page is then fetched with the purchase filter
 * and that order, mapped to item states and reported to onPageLoaded.
 */
package collection.vm

import app.collection.api.CollectionApi
import app.collection.api2.CollectionApi as CollectionApi2
import app.model.FilterType
import app.product.model.ProductItemState
import app.product.model.toItemStates
import com.netease.huajia.collection_base.model.CollectedProductSortType
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import products.ui.ProductInfoItemType

internal class CollectedProductsResource(
    private val purchaseStatus: FilterType? = null,
    private val orderBy: String? = null,
    private val onConfigLoaded: ((List<CollectedProductSortType>) -> Unit)? = null,
    private val onPageLoaded: ((page: Int) -> Unit)? = null,
) : EmptyAwarePageSource<ProductItemState>() {
    /**
     * Stays null if the config had no sort options, and requests then carry a null order.
     */
    private var defaultOrderBy: String? = null

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): LoadResult<Int, ProductItemState> {
        if (page == 1 && orderBy == null && onConfigLoaded != null) {
            val config = unwrapResult(CollectionApi2.getFollowedProductFilters()).data!!
            val sortOptions = config.sortOptions
            if (sortOptions.isNotEmpty()) {
                defaultOrderBy = sortOptions.first().value
            }
            onConfigLoaded.invoke(sortOptions)
        }
        val requestOrderBy = orderBy ?: defaultOrderBy
        val result = unwrapResult(
            CollectionApi.getFollowedGoods(page, pageSize,purchaseStatus, requestOrderBy)
        )
        onPageLoaded?.invoke(page)
        return createPage(
            result.data?.products.toItemStates(
            tipType = ProductInfoItemType.SALES_DESCRIPTION,
        ), page)
    }
}
