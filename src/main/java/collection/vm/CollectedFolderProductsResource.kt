/*
 * Loads one page of collected products, either from a folder or, when folderId equals
 * Defaults.NOTHING, from the wish list, and turns each page into product item states. When no sort
 * type is passed in, page 1 first fetches the sort options and reports them through
 * onSortConfigLoaded. Each page's payload goes to onPageLoaded before the page is built.
 */
package collection.vm

import app.collection.api.CollectionApi
import app.collection.api2.CollectionApi as ProductFilterApi
import app.model.Defaults
import app.model.FilterType
import app.product.model.ProductItemState
import app.product.model.toItemStates
import com.netease.huajia.collection.model.CollectedProductsPayload
import com.netease.huajia.collection_base.model.CollectedProductSortType
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import products.ui.ProductInfoItemType

class CollectedFolderProductsResource(
    private val folderId: String?,
    private val purchaseStatus: FilterType,
    private val sortType: CollectedProductSortType?,
    private val onSortConfigLoaded: (List<CollectedProductSortType>, CollectedProductSortType) -> Unit,
    private val onPageLoaded: ((Int, CollectedProductsPayload) -> Unit)?
): EmptyAwarePageSource<ProductItemState>() {
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): LoadResult<Int, ProductItemState> {
        // 默认排序
        var selectedSortTab = sortType
        // Each call starts again from the constructor's sortType, so on later pages a null
        // sortType is passed on as null. first() throws if the option list is empty.
        if(page == 1 && selectedSortTab == null) {
            val sort = ProductFilterApi.getFollowedProductFilters().unwrapResult().data!!
            onSortConfigLoaded(sort.sortOptions, sort.sortOptions.first())
            selectedSortTab = sort.sortOptions.first()
        }

        // 心愿单文件夹走单独的接口
        val result = if(folderId != Defaults.NOTHING) {
            // needCount is true only for page 1.
            CollectionApi.getFolderGoods(
                folderId = folderId!!,
                purchaseStatus = purchaseStatus,
                sortType = selectedSortTab,
                needCount = page == 1,
                page = page,
                pageSize = pageSize
            )
        } else {
            CollectionApi.getDesireGoods(
                purchaseStatus = purchaseStatus,
                sortType = selectedSortTab,
                needCount = page == 1,
                page = page,
                pageSize = pageSize
            )
        }.unwrapResult().data!!

        // The raw payload is passed out before createPage, so callers can read counts and other
        // fields.
        onPageLoaded?.invoke(page, result)

        return createPage(result.products.toItemStates(ProductInfoItemType.SALES_DESCRIPTION), page)
    }
}
