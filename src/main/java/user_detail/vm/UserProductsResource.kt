/*
 * Loads one page of a user's products, optionally filtered by category, and converts them to item
 * states with the sales-description layout; createPage from the base source builds the paging
 * result.
 */
package user_detail.vm

import androidx.paging.PagingSource
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import app.product.model.ProductItemState
import app.product.model.toItemStates
import products.ui.ProductInfoItemType
import userapi.UserDetailApi

/** 商品分页加载源，用于懒加载用户商品列表。 */
class UserProductsResource(
    private val userId: String,
    private val category: ProductType?
) : EmptyAwarePageSource<ProductItemState>() {
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ProductItemState> {
        val resp = UserDetailApi.getUserProducts(userId, page, pageSize, category).unwrapResult().data
        // When the response has no data, a null product list goes to toItemStates.
        return createPage(resp?.products.toItemStates(ProductInfoItemType.SALES_DESCRIPTION), page)
    }
}
