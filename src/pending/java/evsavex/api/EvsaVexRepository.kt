package evsavex.api

import app.client.HttpClientProvider
import app.http.HttpMethod2
import app.network.ApiResult
import app.network.Network
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.physical_review.model.GoodsReviewsPayload
import com.netease.huajia.physical_review.model.EvsaVexDetailPayload
import com.netease.huajia.physical_review.model.ReviewToUpload
import goods.GoodsSource
import kotlinx.coroutines.Dispatchers
import java.util.Locale

object EvsaVexRepository {
    // 提交实物订单评价：POST /napp/physical/order/evaluate
    suspend fun postOrderEvaluate(orderId: String, reviewList: List<ReviewToUpload>): ApiResult<Empty> {
        // The order id and the review list go out together as one JSON object, so an empty review
        // list is still sent as an empty array.
        val body = Network.toJsonBody(
            mapOf(
                "order_id" to orderId,
                "evaluation_list" to reviewList
            )
        )
        val uid = LoginManager.getUid()
        val accessToken = LoginManager.getAccessToken()
        val themeMode = ConfigRepository.getThemeMode()
        var headers = Network.getDefaultHeaders()
        val client = HttpClientProvider.getClient()
        val dispatcher = Dispatchers.b()
        // JSON 请求体：请求头必须为 application/json，缺失时补上
        if (headers != null) {
            // Header names are case-insensitive, so the lookup lowercases with Locale.ROOT to
            // match any spelling, including under locales with unusual case rules.
            val contentType = headers.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                // A caller-supplied content type other than application/json fails fast with
                // IllegalArgumentException instead of sending a JSON body under a wrong type.
                require(contentType.second == "application/json") {
                    "postJson should call with json content-type only"
                }
            } else {
                // The default header list is copied before the add, so the shared list returned by
                // getDefaultHeaders is never changed.
                headers = headers.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            // With no default headers at all, the JSON content type becomes the only header.
            headers = listOf("content-type" to "application/json")
        }
        // All three calls use the same 12000 ms timeout and the same trailing flags, so a change
        // to one should usually be made to all.
        return Network.request(
            HttpMethod2.POST, "/napp/physical/order/evaluate", null, uid, accessToken, themeMode, body, headers,
            Empty::class.java, 12000L, client, dispatcher, true, true, null, false, null
        )
    }

    // 获取商品评价列表：GET /napp/physical/goods/evaluation/list 或 /napp/physical/shop/goods/evaluation/list
    suspend fun getGoodsReviews(
        goodsId: String,
        goodsSource: GoodsSource,
        page: Int,
        pageSize: Int
    ): ApiResult<GoodsReviewsPayload> {
        // The when has no else branch, so a new GoodsSource value stops compilation here until it
        // gets its own path and id key.
        val (sourcePath, goodsKey) = when (goodsSource) {
            GoodsSource.OFFICIAL_CUSTOM -> "/napp/physical/goods/evaluation/list" to "goods_id"
            GoodsSource.SHOP -> "/napp/physical/shop/goods/evaluation/list" to "shop_goods_id"
        }
        val query = mutableListOf(
            Pair("page", page.toString()),
            Pair("page_size", pageSize.toString())
        )
        // The id is sent under a key that depends on the source: goods_id for official custom
        // goods, shop_goods_id for shop goods.
        query.add(Pair(goodsKey, goodsId))
        val uid = LoginManager.getUid()
        val accessToken = LoginManager.getAccessToken()
        val themeMode = ConfigRepository.getThemeMode()
        val headers = Network.getDefaultHeaders()
        val client = HttpClientProvider.getClient()
        val dispatcher = Dispatchers.b()
        return Network.request(
            HttpMethod2.GET, sourcePath, query, uid, accessToken, themeMode, null, headers,
            GoodsReviewsPayload::class.java, 12000L, client, dispatcher, true, true, null, false, null
        )
    }

    // 获取订单评价详情：GET /napp/physical/order/evaluation/list
    suspend fun getOrderReviewDetail(orderId: String): ApiResult<EvsaVexDetailPayload> {
        val query = listOf("order_id" to orderId)
        val uid = LoginManager.getUid()
        val accessToken = LoginManager.getAccessToken()
        val themeMode = ConfigRepository.getThemeMode()
        val headers = Network.getDefaultHeaders()
        val client = HttpClientProvider.getClient()
        val dispatcher = Dispatchers.b()
        return Network.request(
            HttpMethod2.GET, "/napp/physical/order/evaluation/list", query, uid, accessToken, themeMode, null,
            headers, EvsaVexDetailPayload::class.java, 12000L, client, dispatcher, true, true, null, false,
            null
        )
    }
}
