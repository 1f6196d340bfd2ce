/*
 * Supplies pages of advanced product search results to Paging. Each fetchPage call sends the
 * include keyword, the optional exclude keyword, the four label id lists and the filter params to
 * SearchApi.searchGoods with isAdvancedSearch set. The response is unwrapped by
 * UniquePagingSource.unwrapResult, its products are converted to item states inside awaitMain, and
 * pageOf wraps them for the requested page.
 */
package search.vm

import androidx.paging.PagingSource
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import app.ext2.awaitMain
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import app.filter5.ProductFilterParamsToSubmit as ProductFilterParams
import app.product.model.ProductItemState
import app.product.model.toItemStates
import products.ui.ProductInfoItemType
import app.search.api.SearchApi

class AdvancedSearchResultListSource(
    private val includeKeyword: String,
    private val excludeKeyword: String?,
    private val preferLabelIds: List<Int>,
    private val excludePreferLabelIds: List<Int>,
    private val refuseLabelIds: List<Int>,
    private val excludeRefuseLabelIds: List<Int>,
    private val filterParams: ProductFilterParams,
) : EmptyAwarePageSource<ProductItemState>() {
    /**
     * The page and pageSize from the paging machinery go to the API unchanged, and every other
     * argument is fixed when this source is built.
     */
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ProductItemState> {
        val r =
            UniquePagingSource.unwrapResult(SearchApi.searchGoods(
                    keyword = includeKeyword,
                    page = page,
                    pageSize = pageSize,
                    filterParams = filterParams,
                    isAdvancedSearch = true,
                    excludeKeyword = excludeKeyword,
                    preferLabelIds = preferLabelIds,
                    excludePreferLabelIds = excludePreferLabelIds,
                    refuseLabelIds = refuseLabelIds,
                    excludeRefuseLabelIds = excludeRefuseLabelIds,
                ))
        return (
            awaitMain {
                // If data or products is missing, toItemStates is called on null; each item is
                // built with the SALES_DESCRIPTION tip type.
                r.data?.products.toItemStates(
                    tipType = ProductInfoItemType.SALES_DESCRIPTION
                )
            }).pageOf(page)
    }
}
