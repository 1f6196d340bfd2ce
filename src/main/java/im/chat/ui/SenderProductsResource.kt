/*
 * Loads one tab of sender products page by page from ImCardProductsApi and converts each page's
 * products to item states with the sales-description layout. Each fetched payload goes to
 * onPageLoaded before conversion, so the caller can read extra data such as tab counts.
 */
package im.chat.ui

import androidx.paging.PagingSource
import app.product.model.ProductItemState
import app.product.model.toItemStates
import com.netease.huajia.im_chat.net.IMSenderProductsPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import data.api.ImCardProductsApi
import products.ui.ProductInfoItemType

/**
 * 产品资源：整页提取数据，不做前端过滤/重排。
 * 首页同时请求各 tab 数量，每页结果通过 [onPageLoaded] 回调通知。
 */
class SenderProductsResource(
    private val tab: ProductTab,
    private val shouldGetPublishedCounts: Boolean,
    private val shouldGetFollowCounts: Boolean,
    private val shouldGetBrowsedCounts: Boolean,
    private val onPageLoaded: (page: Int, payload: IMSenderProductsPayload?) -> Unit,
) : EmptyAwarePageSource<ProductItemState>() {

    companion object {
        /**
         * Exposes the page size as a plain static field for Java callers.
         */
        @JvmField
        val PAGE_SIZE = DEFAULT_PAGE_SIZE
    }

    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ProductItemState> {
        // Count flags are forwarded only for page 1, and later pages send null. For example, page
        // 2 with all three flags true still sends null for each.
        val includePublishedCounts = if (page == 1) shouldGetPublishedCounts else null
        val includeFollowCounts = if (page == 1) shouldGetFollowCounts else null
        val includeBrowsedCounts = if (page == 1) shouldGetBrowsedCounts else null
        val result = ImCardProductsApi.fetchImCardProducts(
            page = page,
            pageSize = pageSize,
            tab = tab,
            shouldGetPublishedCounts = includePublishedCounts,
            shouldGetFollowCounts = includeFollowCounts,
            shouldGetBrowsedCounts = includeBrowsedCounts,
        ).unwrapResult()
        val payload = result.data
        onPageLoaded(page, payload)
        return payload?.products.toItemStates(ProductInfoItemType.SALES_DESCRIPTION).pageOf(page)
    }
}
