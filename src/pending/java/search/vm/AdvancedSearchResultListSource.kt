package search.vm

import androidx.paging.PagingSource
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import concurrency.awaitMain
import app.filter5.ProductFilterParamsToSubmit as ProductFilterParams
import app.product.model.ProductItemState
import product.toItemStates
import products.ui.ProductInfoItemType
import app.search.api.SearchApi

class AdvancedSearchResultListSource(
    private val includeKeyword: String,
    private val excludeKeyword: String?,
    private val preferLabelIds: List<Int>,
    private val excludePreferLabelIds: List<Int>,
    private val refuseLabelIds: List<Int>,
    private val excludeRefuseLabelIds: List<Int>,
    private val filterParams: ProductFilterParams?,
) : EmptyAwarePageSource<ProductItemState>() {
    /**
     * The page number and page size are passed straight through to the search API as current and
     * rows.
     */
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ProductItemState> {
        // unwrap() runs before any mapping, so a failed request does not reach pageOf as data.
        val r =
            SearchApi.searchGoods(
                    searchKey = includeKeyword,
                    current = page,
                    rows = pageSize,
                    filters = filterParams,
                    isAdvanceSearch = true,
                    mustNotCross = excludeKeyword,
                    artPreferLabelIds = preferLabelIds,
                    mustNotCrossPreferLabelIds = excludePreferLabelIds,
                    artRefuseLabelIds = refuseLabelIds,
                    mustNotCrossRefuseLabelIds = excludeRefuseLabelIds,
                )
                .unwrap()
        return pageOf(
            awaitMain {
                // products may be null; the safe call passes that null on to toItemStates instead
                // of failing here.
                r.data?.products.toItemStates(
                    withServiceInfo = ProductInfoItemType.SALES_DESCRIPTION
                )
            },
            page
        )
    }
}
