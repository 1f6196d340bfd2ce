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
     * The page index is passed on as the page, and the callback runs before the mapping. A null
     * data throws instead of returning an empty page.
     */
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ProductManagementViewModel.ProductWithOvsInfo> {
        val resp = ProductApi.listSaleProducts(
            publishedStatus = PublishStatus.ON_SALE,
            pageSize = pageSize,
            page = page,
            ovs = false,
        ).unwrapResult<ProductsResp>().data!!
        onPageLoaded(resp)

        val data = resp.products.map { product ->
            ProductManagementViewModel.ProductWithOvsInfo(product, ovs = false)
        }
        return pageOf(data, page, resp)
    }
}
