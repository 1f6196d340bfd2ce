/*
 * Loads search results among collected products with a string cursor: each call sends the cursor
 * and keyword, maps the products to item states showing sales descriptions, and passes the
 * response's last timestamp on as the next cursor.
 */
package collection.vm

import app.collection.api.CollectedSearchApi
import app.product.model.ProductItemState
import app.product.model.toItemStates
import com.netease.huajia.utilities_app.network.paging.StringKeyPagingSource
import products.ui.ProductInfoItemType

internal class CollectedProductSearchListSource(private val keyword: String) : StringKeyPagingSource<ProductItemState>() {

    override suspend fun loadPageSince(
        sinceId: String?,
        pageSize: Int,
    ): LoadResult<String, ProductItemState> {
        // The requested pageSize is not passed to the search call.
        val response = unwrapResult(CollectedSearchApi.searchCollectedProducts(sinceId, keyword))
        val payload = response.data
        return createPage(
            data = payload?.products.toItemStates(
                tipType = ProductInfoItemType.SALES_DESCRIPTION,
            ),
            sinceId = payload?.lastTsSeconds?.toString(),
            pagingKey = response.data!!,
        )
    }
}
