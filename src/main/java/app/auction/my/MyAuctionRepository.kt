/*
 * Requests two auction lists from the server: auctions the user has bid on, and auction products
 * in their subscriptions. Both calls send the same paging query and return the reply wrapped in
 * ApiResult.
 */
package app.auction.my

import app.auction.model.AuctionStatus
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.my_auction.model.MyBidAuctionListPayload
import com.netease.huajia.my_auction.model.MySubscribedAuctionProductListPayload

object MyAuctionRepository {
    /**
     * Each query value is sent as a string. For example, page 2, size 20, returnCount true gives
     * page=2, page_size=20, return_count=true, and the tab's id goes out as stage.
     */
    suspend fun getBidAuctionList(page: Int, pageSize: Int, returnCount: Boolean, auctionTab: AuctionStatus): ApiResult<MyBidAuctionListPayload> =
        Requests.get(
            path = "/napp/store/auction/list/user_bid",
            query = listOf(
                "page" to "$page",
                "page_size" to "$pageSize",
                "return_count" to "$returnCount",
                "stage" to auctionTab.id,
            ),
        )

    /**
     * This uses the same query as getBidAuctionList, but calls the subscription folder path and
     * decodes into a different payload type.
     */
    suspend fun getSubscribedAuctionList(page: Int, pageSize: Int, returnCount: Boolean, auctionTab: AuctionStatus): ApiResult<MySubscribedAuctionProductListPayload> =
        Requests.get(
            path = "/napp/store/folder/subscription/list",
            query = listOf(
                "page" to "$page",
                "page_size" to "$pageSize",
                "return_count" to "$returnCount",
                "stage" to auctionTab.id,
            ),
        )
}
