package productlist

import com.netease.huajia.product_management.ProductManagementViewModel
import com.netease.huajia.product_management.network.ProductsResp
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import androidx.paging.PagingSource
import app.product.model.PublishStatus
import app.product.api.ProductApi

class UnpublishedListSource(
    private val onPageLoaded: (ProductsResp) -> Unit
) : PagingKeyPageSource<ProductManagementViewModel.ProductWithOvsInfo>() {

    /**
     * Same as the on-sale source, with the status set to UNPUBLISHED. The callback receives each
     * raw response before the items are mapped.
     */
    override suspend fun loadPageSincePageIndex(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ProductManagementViewModel.ProductWithOvsInfo> {
        val resp = ProductApi.listSaleProducts(
            status = PublishStatus.UNPUBLISHED,
            limit = pageSize,
            offset = page,
            sort = false,
        ).unwrapResult<ProductsResp>().data!!
        onPageLoaded(resp)

        // Unpublished items are built with canMoveUp = false as well.
        val data = resp.products.map { product ->
            ProductManagementViewModel.ProductWithOvsInfo(product, canMoveUp = false)
        }
        return pageOf(data, page, resp)
    }
}
