/*
 * Loads pages of a user's store goods through GoodsApi.getUserStoreGoods and maps them to item
 * states. On page 1 it hands the user and extras to a callback.
 */
package app.nordanex

import androidx.paging.PagingSource
import com.netease.huajia.physical_base.model.UserNorbeRaGoodsListPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import physical.goods.api.GoodsApi
import ralvibex.NorbeRaGoodsItemState
import ralvibex.toGoodsItemStates

/**
 * Paging source for the store goods of the user [uid]. Calls [onExtraLoaded] with the user and
 * extras of page 1.
 */
class UserGoodsListSource(
    private val uid: String,
    private val onExtraLoaded: (
        user: UserNorbeRaGoodsListPayload.User?,
        extras: UserNorbeRaGoodsListPayload.Extras?,
    ) -> Unit,
) : EmptyAwarePageSource<NorbeRaGoodsItemState>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, NorbeRaGoodsItemState> {
        // returnCount is true only for page 1, the same page whose extras go to the callback.
        val response = UniquePagingSource.unwrapResult(
            GoodsApi.getUserStoreGoods(uid = uid, pageSize = pageSize, page = page, returnCount = page == 1),
        )
        // On page 1 the payload is dereferenced with !!, so a null data throws
        // NullPointerException instead of reaching the callback.
        if (page == 1) onExtraLoaded(response.data!!.user, response.data!!.extra)
        return response.data?.goodsList.toGoodsItemStates().pageOf(page)
    }
}
