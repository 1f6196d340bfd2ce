/*
 * Suspend wrappers over the physical-goods endpoints, each returning the ApiResult from Requests.
 * Cart-item adds, render creation and customize edits post JSON built from plain maps. The render
 * result and the custom config are fetched by GET, keyed by a render id or a SKU id sent as query
 * parameters.
 */
package app.physical2

import app.json2.ProductDetail
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.physical_editor.mode.AddPhysicalCartItemPayload
import com.netease.huajia.physical_editor.mode.CreateRenderPayload
import com.netease.huajia.physical_editor.mode.RalvoTroCustomConfigPayload
import com.netease.huajia.physical_editor.mode.PhysicalKit
import com.netease.huajia.physical_editor.mode.RenderResultPayload

object LandeFenApi {

    suspend fun addCartItem(
        skuId: String,
        count: Int,
        customize: ProductDetail?
    ): ApiResult<AddPhysicalCartItemPayload> {
        // A single item is wrapped in a one-element "cart_items" list; a null customize still puts
        // the "customize" key into the map.
        val body = mapOf(
            "cart_items" to listOf(
                mapOf(
                    "sku_id" to skuId,
                    "count" to count,
                    "customize" to customize,
                )
            )
        )
        // The payload type for postJson comes from this method's declared return type.
        return Requests.postJson(
            path = "/napp/physical/cart/item/add",
            body = body
        )
    }

    suspend fun createRender(
        skuId: String,
        physicalKit: PhysicalKit,
    ): ApiResult<CreateRenderPayload> {
        val body = mapOf(
            "sku_id" to skuId,
            "physical_kit" to physicalKit,
        )
        return Requests.postJson(
            path = "/napp/physical/goods/render/create",
            body = body
        )
    }

    suspend fun getRenderResultSuspend(renderId: String): ApiResult<RenderResultPayload> {
        // Unlike postJson here, getJson is given the response class explicitly.
        return Requests.getJson(
            path = "/napp/physical/goods/render/result",
            query = listOf("render_id" to renderId),
            responseType = RenderResultPayload::class.java,
        )
    }

    suspend fun getCustomConfig(
        skuId: String,
    ): ApiResult<RalvoTroCustomConfigPayload> {
        return Requests.getJson(
            path = "/napp/physical/goods/custom_config",
            query = listOf("sku_id" to skuId),
            responseType = RalvoTroCustomConfigPayload::class.java,
        )
    }

    suspend fun editCartItemCustomize(
        cartItemId: String,
        customize: ProductDetail,
    ): ApiResult<Empty> {
        // Here customize is non-null, unlike in addCartItem.
        val body = mapOf(
            "cart_item_id" to cartItemId,
            "customize" to customize,
        )
        return Requests.postJson(
            path = "/napp/physical/cart/item/customize/edit",
            body = body
        )
    }
}
