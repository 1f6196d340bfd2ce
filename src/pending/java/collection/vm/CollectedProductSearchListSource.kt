package collection.vm

import app.collection.api.CollectedSearchApi
import app.product.model.ProductItemState
import app.product.model.toItemStates
import com.netease.huajia.utilities_app.network.paging.StringKeyPagingSource
import products.ui.ProductInfoItemType

internal class CollectedProductSearchListSource(private val keyword: String) : StringKeyPagingSource<ProductItemState>() {

    override suspend fun loadPageSinceId(
        sinceId: String?,
        pageSize: Int,
    ): LoadResult<String, ProductItemState> {
        // pageSize is not sent; the server decides how many results come back per request.
        val response = unwrapResult(CollectedSearchApi.searchCollectedFolders(sinceId, keyword))
        val payload = response.data
        return buildPage(
            items = toItemStates(
                products = payload?.products,
                priceTipType = ProductInfoItemType.SALES_DESCRIPTION,
            ),
            nextSinceId = payload?.lastTsSeconds?.toString(),
            response = response.data!!,
        )
    }
}
