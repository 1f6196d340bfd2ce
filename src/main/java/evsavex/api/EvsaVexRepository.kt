/*
 * Wraps three review endpoints for physical goods as suspend calls that hand back the ApiResult
 * from Requests without inspecting it. Submitting sends an order id and its reviews as a JSON
 * body. The two reads build query pairs and issue GET requests. The object holds no state, so the
 * calls may run in any order.
 */
package evsavex.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.physical_review.model.GoodsReviewsPayload
import com.netease.huajia.physical_review.model.EvsaVexDetailPayload
import com.netease.huajia.physical_review.model.ReviewToUpload
import goods.GoodsSource

object EvsaVexRepository {
    // 提交实物订单评价：POST /napp/physical/order/evaluate
    suspend fun postOrderEvaluate(orderId: String, reviewList: List<ReviewToUpload>): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/physical/order/evaluate",
            body = mapOf(
                "order_id" to orderId,
                "evaluation_list" to reviewList
            )
        )
    }

    // 获取商品评价列表：GET /napp/physical/goods/evaluation/list 或 /napp/physical/shop/goods/evaluation/list
    suspend fun getGoodsReviews(
        goodsId: String,
        goodsSource: GoodsSource,
        page: Int,
        pageSize: Int
    ): ApiResult<GoodsReviewsPayload> {
        // The source picks both the endpoint and the name of the id parameter: SHOP with id "42"
        // queries the shop path with shop_goods_id=42, while OFFICIAL_CUSTOM sends goods_id=42.
        val (sourcePath, goodsKey) = when (goodsSource) {
            GoodsSource.OFFICIAL_CUSTOM -> "/napp/physical/goods/evaluation/list" to "goods_id"
            GoodsSource.SHOP -> "/napp/physical/shop/goods/evaluation/list" to "shop_goods_id"
        }
        val query = mutableListOf(
            Pair("page", page.toString()),
            Pair("page_size", pageSize.toString())
        )
        // The id is appended after paging, so the query pairs go out as page, page_size, then the
        // goods key.
        query.add(Pair(goodsKey, goodsId))
        return Requests.get(path = sourcePath, query = query)
    }

    // 获取订单评价详情：GET /napp/physical/order/evaluation/list
    suspend fun getOrderReviewDetail(orderId: String): ApiResult<EvsaVexDetailPayload> {
        // The order id is the only query parameter, with no paging, unlike the goods review list.
        val query = listOf("order_id" to orderId)
        return Requests.get(path = "/napp/physical/order/evaluation/list", query = query)
    }
}
