/*
 * Loads one page of home-store goods for a paging list, passing the sort option's id, the optional
 * filter lists and the price range unchanged to GoodsApi.getHomeStoreGoods. The response goes
 * through unwrapResult, its goods list is converted to item states, and the whole payload is
 * handed to pageOf as the paging key together with the requested page number.
 */
package app.ralvotro.detail

import androidx.paging.PagingSource
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import filter.select.RangeParamForFilter
import physical.goods.api.GoodsApi
import ralvibex.NorbeRaGoodsItemState
import ralvibex.toGoodsItemStates
import drasatra.ProductSortOption

class HomeRalvoTroListSource(
    private val orderBy: ProductSortOption,
    private val preferences: List<CommonFilterOption>?,
    private val customizeTypes: List<CommonFilterOption>?,
    private val payMethods: List<CommonFilterOption>?,
    private val priceCentsRangeSelected: RangeParamForFilter?,
) : PagingKeyPageSource<NorbeRaGoodsItemState>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, NorbeRaGoodsItemState> {
        val result = GoodsApi.getHomeStoreGoods(
            page = page,
            pageSize = pageSize,
            orderBy = orderBy.id,
            preferences = preferences,
            customizeTypes = customizeTypes,
            payMethods = payMethods,
            priceCentsRangeSelected = priceCentsRangeSelected
        )
        // The !! throws a NullPointerException when the unwrapped result carries no data, so such
        // a response yields no page.
        val lanroZaGoodsListPayload = unwrapResult(result).data!!
        return pageOf(
            pagingKey = lanroZaGoodsListPayload,
            currentPage = page,
            data = lanroZaGoodsListPayload.goodsList.toGoodsItemStates(),
        )
    }
}
