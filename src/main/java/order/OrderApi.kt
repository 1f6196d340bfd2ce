/*
 * Builds query parameters for bought, sold and goods-related order lists and for order summaries,
 * then sends each as a GET through Requests.get with the expected response class. Sold and
 * goods-related lists switch between store and overseas_store paths on the ovs flag, and summaries
 * switch on order type. Paging parameters are always sent, while most optional filters are added
 * only when given.
 */
package order

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import app.order.file.OrderStarFilter
import com.netease.huajia.product_order_list.model.OrderListResponse
import com.netease.huajia.product_order_list.model.UserOrdersSummaryPayload
import ordering.OrderBy
import app.route.OrderRoutes.OrderStatusFilter
import app.route.OrderRoutes.OrderType

object OrderApi {
    suspend fun getBoughtOrders(
        stage: OrderStatusFilter?,
        orderBy: OrderBy?,
        fromClosetImport: Boolean?,
        filterImportedClosetOrders: Boolean?,
        forCommunityPost: Boolean?,
        page: Int?,
        pageSize: Int?,
    ): ApiResult<OrderListResponse> {
        // page_size and page are always sent; every later filter is appended only when its
        // argument is non-null, so a null omits that key entirely.
        val params = mutableListOf(
            Pair("page_size", pageSize.toString()),
            Pair("page", page.toString()),
        )
        if (stage != null) {
            params.add(Pair("stage", stage.id))
        }
        if (orderBy != null) {
            params.add(Pair("order_by", orderBy.id))
        }
        if (fromClosetImport != null) {
            // Booleans go out as "true" or "false" via toString; this one is sent under the
            // from_showcase key.
            params.add(Pair("from_showcase", fromClosetImport.toString()))
        }
        if (filterImportedClosetOrders != null) {
            params.add(Pair("filter_showcase_items", filterImportedClosetOrders.toString()))
        }
        if (forCommunityPost != null) {
            params.add(Pair("for_community_post", forCommunityPost.toString()))
        }
        return Requests.get("/napp/store/order/list/bought", params, OrderListResponse::class.java)
    }

    suspend fun getOrderSummary(
        orderType: OrderType,
        returnPreStartCount: Boolean,
        returnProcessingCount: Boolean,
        returnPendingReviewInfo: Boolean,
    ): ApiResult<UserOrdersSummaryPayload> {
        // Chooses the sold or bought summary path; both take the same three flags.
        val path = when (orderType) {
            OrderType.SOLD -> "/napp/store/order/info/sold"
            OrderType.BOUGHT -> "/napp/store/order/info/bought"
        }
        // Each flag is a Boolean, so every value here is a non-null "true" or "false" string.
        val params = listOf(
            "init_count" to returnPreStartCount.toString(),
            "working_count" to returnProcessingCount.toString(),
            "evaluation_tip" to returnPendingReviewInfo.toString(),
        ).nonNullSecondPairs()
        return Requests.get(path, params, UserOrdersSummaryPayload::class.java)
    }

    suspend fun getGoodsRelatedOrders(productId: String, ovs: Boolean, page: Int, pageSize: Int): ApiResult<OrderListResponse> {
        // ovs true selects the overseas_store path, e.g.
        // /napp/overseas_store/order/list/goods_related; otherwise the plain store path is used.
        val path = if (ovs) "/napp/overseas_store/order/list/goods_related" else "/napp/store/order/list/goods_related"
        val params = mutableListOf(
            Pair("goods_id", productId),
            Pair("page_size", pageSize.toString()),
            Pair("page", page.toString()),
        )
        return Requests.get(path, params, OrderListResponse::class.java)
    }

    suspend fun getSoldOrders(ovs: Boolean, stage: OrderStatusFilter, orderBy: OrderBy?, starredType: OrderStarFilter?, page: Int?, pageSize: Int?): ApiResult<OrderListResponse> {
        val path = if (ovs) "/napp/overseas_store/order/list/sold" else "/napp/store/order/list/sold"
        // Unlike the bought list, stage is required here and always sent along with the paging
        // values.
        val params = mutableListOf(
            Pair("page_size", "$pageSize"),
            Pair("page", "$page"),
            Pair("stage", stage.id),
        )
        if (orderBy != null) {
            params.add(Pair("order_by", orderBy.id))
        }
        if (starredType != null) {
            // The starredType id is sent under the only_artist_pin key.
            params.add(Pair("only_artist_pin", starredType.id))
        }
        return Requests.get(path, params, OrderListResponse::class.java)
    }
}
