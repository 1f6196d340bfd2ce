/*
 * Sends cart changes as JSON posts. deleteCartItems posts a list of ids under cart_item_ids in one
 * request, and editCartItemCount sets one item's count. Both return the ApiResult with an Empty
 * payload.
 */
package app.physical.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty

object PhysicalCartApi {
    suspend fun deleteCartItems(cartGoodsIds: List<String>): ApiResult<Empty> {
        return Requests.postJson<Empty>("/napp/physical/cart/item/delete", Requests.mapToBodyDropNulls(mapOf("cart_item_ids" to cartGoodsIds)))
    }

    suspend fun editCartItemCount(cartGoodsId: String, count: Int): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            "/napp/physical/cart/item/edit", Requests.mapToBodyDropNulls(
            mapOf("cart_item_id" to cartGoodsId, "count" to count)
        )
        )
    }
}
