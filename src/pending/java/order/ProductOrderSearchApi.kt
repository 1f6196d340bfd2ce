package order

import app.collections.nonNullSecondPairs
import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.product_order_list.model.ProductOrderSearchPayload
import kotlinx.coroutines.Dispatchers
import ordering.OrderBy
import product.ProductOrder.OrderStatusFilter

/**
 * Keyword search over bought and sold orders; both methods share parameters and differ only in
 * path.
 */
object ProductOrderSearchApi {
    suspend fun searchBoughtOrders(
        page: Int,
        pageSize: Int,
        keyword: String,
        orderBy: OrderBy?,
        stage: OrderStatusFilter
    ): ApiResult<ProductOrderSearchPayload> {
        // nonNullSecondPairs lets order_by be listed inline; when orderBy is null its pair is left
        // out. An empty keyword is still sent.
        val params = nonNullSecondPairs(
            listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "keyword" to keyword,
                "order_by" to orderBy?.id,
                "stage" to stage.id,
            )
        )
        return Requests.request(
            HttpMethod2.GET, "/napp/search/bought_store_order", params,
            ConfigRepository.baseUrl(), ConfigRepository.fallbackBaseUrl(), LoginManager.themeMode(),
            null, Requests.commonHeaders(), ProductOrderSearchPayload::class.java, 12000L,
            JsonHelper.parser(), Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun searchSoldOrders(
        page: Int,
        pageSize: Int,
        keyword: String,
        orderBy: OrderBy?,
        stage: OrderStatusFilter
    ): ApiResult<ProductOrderSearchPayload> {
        // Same parameter rules as searchBoughtOrders: order_by omitted when null, all others
        // always sent.
        val params = nonNullSecondPairs(
            listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "keyword" to keyword,
                "order_by" to orderBy?.id,
                "stage" to stage.id,
            )
        )
        return Requests.request(
            HttpMethod2.GET, "/napp/search/sold_store_order", params,
            ConfigRepository.baseUrl(), ConfigRepository.fallbackBaseUrl(), LoginManager.themeMode(),
            null, Requests.commonHeaders(), ProductOrderSearchPayload::class.java, 12000L,
            JsonHelper.parser(), Dispatchers.IO, true, true, null, false, null,
        )
    }
}
