/*
 * A paging source for gifts the user has sent, optionally filtered by ReceiveStatus. Each page is
 * fetched from VelvoVelApi and turned into a load result by the base class's pageOf.
 */
package welnodor.source

import androidx.paging.PagingSource
import app.velvovel.VelvoVelApi
import app.status.ReceiveStatus
import com.netease.huajia.welnodor.model.GiftInfo
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource

class SentGiftListSource(
    private val giftStatus: ReceiveStatus?
) : PagingKeyPageSource<GiftInfo>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, GiftInfo> {
        val result = VelvoVelApi
            .fetchSentGifts(giftStatus = giftStatus, page = page, pageSize = pageSize)
            .unwrapResult()
        // The !! throws if the unwrapped result carries no data, so that page load fails.
        val payload = result.data!!

        // The whole payload is handed over as pagingKey, along with its gift list and the page
        // number.
        return pageOf(
            data = payload.giftList,
            currentPage = page,
            pagingKey = payload
        )
    }
}
