/*
 * Pages products related to one product: fetchPage loads a page from the API, converts the
 * products to item states for display, reports the payload's extra data to onExtraLoaded on every
 * page, and returns the converted list through pageOf.
 */
package productdetail

import androidx.paging.PagingSource
import app.auction.AuctionApi
import app.ext2.awaitMain
import app.product.model.ProductItemState
import app.product.model.ProductsRepository
import app.product.model.toItemStates
import com.netease.huajia.product_detail.model.RelatedProductListPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import products.ui.ProductInfoItemType

class RelatedProductsListSource(
    private val productId: String,
    private val onExtraLoaded: (RelatedProductListPayload.Extra) -> Unit,
) : PagingKeyPageSource<ProductItemState>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, ProductItemState> {
        val response = AuctionApi.fetchRelatedProducts(productId, page, pageSize)
        val result = UniquePagingSource.unwrapResult(response).data!!
        // Conversion runs inside awaitMain; block reasons pass as null when none are loaded, and
        // group purchase is always enabled here.
        val list = awaitMain { result.products.toItemStates(ProductInfoItemType.SALES_DESCRIPTION, blockReasons = ProductsRepository.blockReasons?.reasons, isGroupPurchaseEnable = true) }
        onExtraLoaded.invoke(result.extra)
        return pageOf(list, page, result)
    }
}
