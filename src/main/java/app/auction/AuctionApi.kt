/*
 * Wraps the auction and product-detail HTTP endpoints as suspend functions that each return an
 * ApiResult. Reads go through Requests.request as GET calls. Each read passes the user id and
 * session id from LoginManager, the theme mode from ConfigRepository and a 12-second timeout, all
 * read at the moment of the call. Writes post a map body through postMapBodyEmptyReturn, postJson
 * or post. The snapshot and review calls choose between an overseas path prefix and a domestic one
 * using the ovs flag. The object keeps no state of its own.
 */
package app.auction

import anonymity.AnonymityMode
import app.filter3.ContentFilter
import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.product_detail.model.BidHistoryPayload
import com.netease.huajia.product_detail.model.BidPreviewPayload
import com.netease.huajia.product_detail.model.MyBidHistoryPayload
import com.netease.huajia.product_detail.model.ProductReviewListPayload
import com.netease.huajia.product_detail.model.RelatedProductListPayload
import com.netease.huajia.products.model.AuctionDepositPayPreviewInfoPayload
import com.netease.huajia.products.model.ProductDetailResponse

object AuctionApi {
    /**
     * Needs only the auction id; the preview payload type is given explicitly.
     */
    suspend fun fetchBidPreview(auctionId: String): ApiResult<BidPreviewPayload> {
        return Requests.request<BidPreviewPayload>(
            path = "/napp/store/auction/bid/preview",
            method = HttpMethod.GET,
            query = listOf("auction_id" to auctionId),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            timeoutMs = 12_000,
        )
    }

    /**
     * The page and page size are sent as decimal strings without range checks, so values such as 0
     * or negative numbers reach the server as they are.
     */
    suspend fun fetchBidHistory(
        auctionId: String,
        page: Int,
        pageSize: Int,
    ): ApiResult<BidHistoryPayload> {
        return Requests.request<BidHistoryPayload>(
            path = "/napp/store/auction/bid/list",
            method = HttpMethod.GET,
            query = listOf(
                "auction_id" to auctionId,
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
            ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            timeoutMs = 12_000,
        )
    }

    /**
     * Uses the same query as fetchBidHistory but the user-scoped path, and decodes into
     * MyBidHistoryPayload.
     */
    suspend fun fetchMyBidHistory(
        auctionId: String,
        page: Int,
        pageSize: Int,
    ): ApiResult<MyBidHistoryPayload> {
        return Requests.request<MyBidHistoryPayload>(
            path = "/napp/store/auction/bid/list/user",
            method = HttpMethod.GET,
            query = listOf(
                "auction_id" to auctionId,
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
            ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            timeoutMs = 12_000,
        )
    }

    /**
     * The cent amount goes out as its decimal string, so 12345 is sent as "12345".
     */
    suspend fun fetchInterceptionPreview(
        auctionId: String,
        interceptionPriceCents: Long,
    ): ApiResult<AuctionDepositPayPreviewInfoPayload> {
        return Requests.request<AuctionDepositPayPreviewInfoPayload>(
            path = "/napp/store/auction/interception/preview",
            method = HttpMethod.GET,
            query = listOf(
                "auction_id" to auctionId,
                "interception_price" to interceptionPriceCents.toString(),
            ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            timeoutMs = 12_000,
        )
    }

    suspend fun fetchProductSnapshot(
        productSnapshotId: String,
        orderId: String?,
        ovs: Boolean,
    ): ApiResult<ProductDetailResponse> {
        // The query starts mutable so that order_id can be appended only when orderId is present;
        // a null orderId leaves the parameter out rather than sending it empty.
        val query = mutableListOf("goods_version_id" to productSnapshotId)
        if (orderId != null) {
            query.add("order_id" to orderId)
        }
        // With ovs set to true the request path becomes "/napp/overseas_store/goods/snapshot".
        val prefix = if (ovs) "/napp/overseas_store" else "/napp/store"
        // The response type is inferred from the declared ProductDetailResponse return type.
        return Requests.request(
            path = "${prefix}/goods/snapshot",
            method = HttpMethod.GET,
            query = query,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            timeoutMs = 12_000,
        )
    }

    suspend fun fetchReviewList(
        page: Int,
        pageSize: Int,
        ovs: Boolean,
        productId: String,
        contentType: ContentFilter,
    ): ApiResult<ProductReviewListPayload> {
        val prefix = if (ovs) "/napp/overseas_store" else "/napp/store"
        // The content filter is sent as the string form of its value field, next to the product id
        // and the paging values.
        val query = listOf(
            "goods_id" to productId,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "evaluate_content_type" to contentType.value.toString(),
        )
        return Requests.request<ProductReviewListPayload>(
            path = "${prefix}/goods/evaluation/list",
            method = HttpMethod.GET,
            query = query,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            timeoutMs = 12_000,
        )
    }

    suspend fun fetchRelatedProducts(
        productId: String,
        page: Int,
        pageSize: Int,
    ): ApiResult<RelatedProductListPayload> {
        val query = listOf(
            "goods_id" to productId,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        )
        return Requests.request<RelatedProductListPayload>(
            path = "/napp/store/rec/list/goods_related",
            method = HttpMethod.GET,
            query = query,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            timeoutMs = 12_000,
        )
    }

    /**
     * Posts only the goods id, and the result carries no payload.
     */
    suspend fun joinRoll(productId: String): ApiResult<Empty> {
        return Requests.postMapBodyEmptyReturn(
            path = "/napp/activity/roll/goods/participant",
            body = mapOf("goods_id" to productId),
        )
    }

    // 没有返回data body是空对象
    suspend fun cancelRollParticipation(rollParticipantId: String): ApiResult<Empty> {
        return Requests.postMapBodyEmptyReturn(
            path = "/napp/activity/roll/goods/participant_cancel",
            body = mapOf("roll_participant_id" to rollParticipantId),
        )
    }

    /**
     * The price goes into the body as a Long, unlike payInterception, which sends its price as a
     * string. A null anonymousStatus leaves a null value under anonymous_status.
     */
    suspend fun placeBid(
        auctionId: String,
        priceCents: Long,
        anonymousStatus: AnonymityMode?,
    ): ApiResult<Empty> {
        return Requests.postMapBodyEmptyReturn(
            path = "/napp/store/auction/bid/create",
            body = mapOf(
                "auction_id" to auctionId,
                "price" to priceCents,
                "anonymous_status" to anonymousStatus?.id,
            ),
        )
    }

    suspend fun payDeposit(
        auctionId: String,
        payMethod: PayMethod?,
    ): ApiResult<BillPayElementPayloads> {
        // Unlike the empty-return posts, postJson yields BillPayElementPayloads. A null payMethod
        // puts a null value under pay_method.
        return Requests.postJson(
            path = "/napp/store/auction/deposit/buyer/pay",
            body = mapOf(
                "auction_id" to auctionId,
                "pay_method" to payMethod?.type,
            ),
        )
    }

    suspend fun payInterception(
        auctionId: String,
        interceptionPriceCents: Long,
        payMethod: PayMethod?,
        anonymousStatus: AnonymityMode?,
    ): ApiResult<BillPayElementPayloads> {
        // Combines the deposit and bid fields. The interception price is converted to a string
        // here, while placeBid sends its price as a number.
        return Requests.postJson(
            path = "/napp/store/auction/interception/pay",
            body = mapOf(
                "auction_id" to auctionId,
                "pay_method" to payMethod?.type,
                "interception_price" to interceptionPriceCents.toString(),
                "anonymous_status" to anonymousStatus?.id,
            ),
        )
    }

    suspend fun subscribeReplenishment(productId: String): ApiResult<Empty> {
        // 只带 json content-type，不合并默认请求头
        return Requests.post(
            path = "/napp/store/goods/replenishment/subscribe",
            headers = listOf("content-type" to "application/json"),
            body = mapOf("goods_id" to productId),
        )
    }

    /**
     * Posts only the auction id, and the result carries no payload.
     */
    suspend fun exitBid(auctionId: String): ApiResult<Empty> {
        return Requests.postMapBodyEmptyReturn(
            path = "/napp/store/auction/bid/exit",
            body = mapOf("auction_id" to auctionId),
        )
    }
}
