package productlist

import com.netease.huajia.product_management.ProductManagementViewModel
import com.netease.huajia.product_management.network.ProductsResp
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import androidx.paging.PagingSource
import app.product.model.PublishStatus
import app.product.api.ProductApi

class OnSaleListSource(
    private val onPageLoaded: (ProductsResp) -> Unit
) : PagingKeyPageSource<ProductManagementViewModel.ProductWithOvsInfo>() {

    /**
     * The page index is passed on as the offset, and the callback runs before the mapping. A null
     * data throws instead of returning an empty page.
     */
    override suspend fun loadPageSincePageIndex(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ProductManagementViewModel.ProductWithOvsInfo> {
        val resp = ProductApi.listSaleProducts(
            status = PublishStatus.ON_SALE,
            limit = pageSize,
            offset = page,
            sort = false,
        ).unwrapResult<ProductsResp>().data!!
        onPageLoaded(resp)

        // Every product gets canMoveUp = false, so no item on sale is offered for moving up.
        val data = resp.products.map { product ->
            ProductManagementViewModel.ProductWithOvsInfo(product, canMoveUp = false)
        }
        return pageOf(data, page, resp)
    }
}
