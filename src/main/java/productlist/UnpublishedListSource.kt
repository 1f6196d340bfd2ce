/*
 * Pages through products with unpublished status for a paging list, wrapping each product with ovs
 * set to false.
 */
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

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ProductManagementViewModel.ProductWithOvsInfo> {
        // The page index goes to the API unchanged. The non-null assertion throws when the
        // response carries no data, so this method never returns an empty page for that case.
        val resp = ProductApi.listSaleProducts(
            publishedStatus = PublishStatus.UNPUBLISHED,
            pageSize = pageSize,
            page = page,
            ovs = false,
        ).unwrapResult<ProductsResp>().data!!
        // The callback gets the whole raw response for each page before the products are mapped.
        onPageLoaded(resp)

        val data = resp.products.map { product ->
            ProductManagementViewModel.ProductWithOvsInfo(product, ovs = false)
        }
        return pageOf(data, page, resp)
    }
}
