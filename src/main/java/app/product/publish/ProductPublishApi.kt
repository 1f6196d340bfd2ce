/*
 * Publishes a saved product by posting its id as goods_id to the overseas or domestic publish path
 * chosen by the ovs flag, returning the server's payload.
 */
package app.product.publish

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.product_listing.network.PublishProductPayload

object ProductPublishApi {

    // 上架作品
    suspend fun publishGoods(
        productId: String,
        ovs: Boolean,
    ): ApiResult<PublishProductPayload> {
        val url = if (ovs) {
            "/napp/overseas_store/seller/goods/publish"
        } else {
            "/napp/store/goods/publish"
        }
        val data = mapOf(
            "goods_id" to productId
        )
        return Requests.postJson<PublishProductPayload>(url, Requests.mapToBodyDropNulls(data))
    }
}
