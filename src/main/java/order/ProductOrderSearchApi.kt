/*
 * Sends keyword searches over bought or sold store orders; both methods build the same parameter
 * set and differ only in the endpoint path they call.
 */
package order

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.product_order_list.model.ProductOrderSearchPayload
import ordering.OrderBy
import app.route.OrderRoutes.OrderStatusFilter

object ProductOrderSearchApi {
    suspend fun searchBoughtOrders(
        page: Int,
        pageSize: Int,
        keyword: String,
        orderBy: OrderBy?,
        stage: OrderStatusFilter
    ): ApiResult<ProductOrderSearchPayload> {
        // orderBy?.id is null when no ordering is given; the list passes through
        // nonNullSecondPairs before Requests.get, while page, page_size, keyword and stage are
        // always non-null.
        val params = nonNullSecondPairs(
            listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "keyword" to keyword,
                "order_by" to orderBy?.id,
                "stage" to stage.id,
            )
        )
        return Requests.get("/napp/search/bought_store_order", params, ProductOrderSearchPayload::class.java)
    }

    suspend fun searchSoldOrders(
        page: Int,
        pageSize: Int,
        keyword: String,
        orderBy: OrderBy?,
        stage: OrderStatusFilter
    ): ApiResult<ProductOrderSearchPayload> {
        // Same parameters as searchBoughtOrders; keep the two lists in step.
        val params = nonNullSecondPairs(
            listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "keyword" to keyword,
                "order_by" to orderBy?.id,
                "stage" to stage.id,
            )
        )
        return Requests.get("/napp/search/sold_store_order", params, ProductOrderSearchPayload::class.java)
    }
}
