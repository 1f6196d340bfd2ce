/*
 * Paging source that fetches one page of store products per load through
 * StoreApi.fetchProductList. The sort, category, label and price/delivery filters are fixed at
 * construction, so any filter change needs a new source instance.
 */
package home_products.viewmodel

import androidx.paging.PagingSource
import app.productfilter.ProductSortOption
import products.api.StoreApi
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrap

class ProductCategoryListSourceDM(
    private val sortType: ProductSortOption,
    private val category: ProductType,
    private val primaryLabelId: String,
    private val secondaryLabelId: String?,
    private val minPriceCents: Long?,
    private val maxPriceCents: Long?,
    private val maxDeliveryDays: Int?,
) : PagingKeyPageSource<UserProduct>() {

    override suspend fun loadPageSincePageIndex(page: Int, pageSize: Int): PagingSource.LoadResult<Int, UserProduct> {
        val response = StoreApi.fetchProductList(
            page = page,
            limit = pageSize,
            sortType = sortType,
            category = category,
            primaryLabelId = primaryLabelId,
            secondaryLabelId = secondaryLabelId,
            priceMinCents = minPriceCents,
            priceMaxCents = maxPriceCents,
            deliveryDays = maxDeliveryDays,
        ).unwrap()
        // After unwrap the payload's data is assumed non-null; its product list and the payload
        // itself are passed to pageOf with the requested page index.
        val payload = response.data!!
        return pageOf(payload.products, page, payload)
    }

}
