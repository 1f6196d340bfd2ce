/*
 * Wraps the physical-goods endpoints as suspend calls, each building query pairs or a JSON body
 * map and returning the ApiResult from Requests as is. Reads such as previews, goods lists,
 * details and delivery areas go through Requests.get. Writes such as address changes and order
 * creation go through Requests.postJson with a body from Requests.mapToBodyDropNulls. The object
 * holds no state, so calls can be made in any order.
 */
package app.physical.api

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import app.ralvotro.detail.ShippingAddressToSubmit
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.physical_goods.model.AreasPayload
import com.netease.huajia.physical_goods.model.OrderPreviewInfoPayload
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload
import com.netease.huajia.physical_goods.model.PhysicalTypesPayload
import com.netease.huajia.physical_goods.model.ShopGoodsDetailPayload
import com.netease.huajia.physical_goods.model.SkuInfoToSubmit

object SyroTorApi {
    suspend fun previewCart(shoppingCartIds: List<String>): ApiResult<OrderPreviewInfoPayload> {
        // The ids go as a single comma-joined query value, so ["a", "b"] becomes
        // cart_item_ids=a,b.
        val params = listOf("cart_item_ids" to shoppingCartIds.joinToString(","))
        return Requests.get<OrderPreviewInfoPayload>("/napp/physical/order/cart/preview", query = params)
    }

    suspend fun previewGoods(ralvoTroId: String): ApiResult<OrderPreviewInfoPayload> {
        val params = listOf("shop_goods_id" to ralvoTroId)
        return Requests.get<OrderPreviewInfoPayload>("/napp/physical/order/preview", query = params)
    }

    suspend fun getGoodsDetail(goodsId: String): ApiResult<RalvoTroDetailPayload> {
        val params = listOf("goods_id" to goodsId)
        return Requests.get<RalvoTroDetailPayload>("/napp/physical/goods/detail", query = params)
    }

    suspend fun listGoods(
        page: Int, pageSize: Int, quicklyFilterTags: List<QuicklyFilterTag>
    ): ApiResult<PhysicalTypesPayload> {
        // Paging pairs come first and are always sent: page 2 with size 20 yields page=2 and
        // page_size=20.
        val params = mutableListOf(
            "page" to page.toString(), "page_size" to pageSize.toString()
        )
        // Filter tags are merged into pairs by QuicklyFilterTag.mergeQueries and appended after
        // paging, only when at least one tag is given.
        if (quicklyFilterTags.isNotEmpty()) {
            for ((key, value) in QuicklyFilterTag.mergeQueries(quicklyFilterTags)) {
                params.add(key to value)
            }
        }
        return Requests.get<PhysicalTypesPayload>("/napp/physical/goods/list", query = params.nonNullSecondPairs())
    }

    suspend fun updateOrderShippingAddress(orderId: String, shippingAddressToSubmit: ShippingAddressToSubmit): ApiResult<Empty> {
        // order_id is put first and the address map is merged after it, so a same-named key from
        // toMap would replace it.
        return Requests.postJson<Empty>("/napp/physical/order/shipping/address/update", Requests.mapToBodyDropNulls(mutableMapOf<String, Any?>("order_id" to orderId).apply {
            putAll(shippingAddressToSubmit.toMap())
        }), Empty::class.java)
    }

    suspend fun getDeliveryAreas(): ApiResult<AreasPayload> {
        return Requests.get<AreasPayload>("/napp/common/config/delivery_areas")
    }

    suspend fun getShopGoodsDetail(goodsId: String): ApiResult<ShopGoodsDetailPayload> {
        val params = listOf("shop_goods_id" to goodsId)
        // Unlike the other requests, this one is sent without requiring login
        return Requests.get<ShopGoodsDetailPayload>("/napp/physical/shop/goods/detail", query = params)
    }

    suspend fun addShippingAddress(shippingAddressToSubmit: ShippingAddressToSubmit): ApiResult<Empty> {
        return Requests.postJson<Empty>("/napp/physical/shipping/address/add", Requests.mapToBodyDropNulls(shippingAddressToSubmit.toMap()), Empty::class.java)
    }

    suspend fun addManagedAddress(addressIdInAddressManagement: String, shippingAddressToSubmit: ShippingAddressToSubmit): ApiResult<Empty> {
        // Same endpoint as addShippingAddress, but the body also carries address_id; putAll runs
        // afterwards, so an address_id key from toMap would win.
        return Requests.postJson<Empty>("/napp/physical/shipping/address/add", Requests.mapToBodyDropNulls(mutableMapOf<String, Any?>("address_id" to addressIdInAddressManagement).apply {
            putAll(shippingAddressToSubmit.toMap())
        }), Empty::class.java)
    }

    suspend fun createOrder(
        skus: List<SkuInfoToSubmit>,
        payMethod: PayMethod?,
        agreementUrls: List<String>,
        addressIdInAddressManagement: String
    ): ApiResult<BillPayElementPayloads> {
        // pay_method is null when no payMethod is given. The address goes as a nested object
        // holding only its id, while skus and agreementUrls are passed as lists.
        val body = mapOf(
            "skus" to skus,
            "pay_method" to payMethod?.type,
            "agreement_urls" to agreementUrls,
            "address_info" to mapOf(
                "id" to addressIdInAddressManagement
            )
        )
        // The response type BillPayElementPayloads is given both as the type argument and as a
        // class.
        return Requests.postJson<BillPayElementPayloads>(
            "/napp/physical/order/create", Requests.mapToBodyDropNulls(body), BillPayElementPayloads::class.java
        )
    }
}
