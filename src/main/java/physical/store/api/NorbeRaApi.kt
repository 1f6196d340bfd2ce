/*
 * Wraps the shop-side physical goods endpoints as suspend calls. Each method builds a path plus
 * query pairs or a JSON body and hands them to the shared get or postJson helper, typed by the
 * model to decode into. The write actions post a map keyed shop_goods_id and decode Empty. The
 * reads send string query pairs, and the paged lists pass theirs through nonNullSecondPairs, since
 * isPublished may be null. Calls share no state and need no order.
 */
package physical.store.api

import app.collections.nonNullSecondPairs
import com.netease.huajia.core.model.Empty
import com.netease.huajia.physical_store.model.RalvoTroForEditPayload
import com.netease.huajia.physical_store.model.ManagementRalvoTroListPayload
import com.netease.huajia.physical_store.model.PhysicalCalculationFeeInfo
import com.netease.huajia.physical_store.model.RalvoTroRelatedOrderPayload
import com.netease.huajia.physical_store.model.NorbeRaImportOrdersPayload
import com.netease.huajia.physical_store.model.ShoppingCartForStorePayload
import app.network.Requests.get
import app.network.Requests.postJson

/**
 * Holds no fields; each member is a suspend function whose return type is inferred from the
 * request helper it calls.
 */
object NorbeRaApi {

    /** 发布商品 */
    suspend fun publishGoods(
        goodsId: String,
    ) = postJson<Empty>(
        "/napp/physical/shop/goods/publish",
        body = mapOf("shop_goods_id" to goodsId)
    )

    /** 取消发布（下架）商品 */
    suspend fun unpublishGoods(
        goodsId: String,
    ) = postJson<Empty>(
        "/napp/physical/shop/goods/unpublish",
        body = mapOf("shop_goods_id" to goodsId)
    )

    /** 获取用于编辑的商品详情 */
    suspend fun getGoodsForEdit(
        goodsId: String
    ) = get<RalvoTroForEditPayload>(
        "/napp/physical/shop/goods/detail/for_edit",
        query = listOf("shop_goods_id" to goodsId)
    )

    /**
     * 获取店铺商品列表.
     */
    suspend fun listOnSaleGoods(
        isPublished: Boolean?,
        pageSize: Int,
        page: Int
    ) = get<ManagementRalvoTroListPayload>(
        "/napp/physical/shop/goods/list/sale",
        query = listOf(
            "is_published" to isPublished?.toString(),
            "page_size" to pageSize.toString(),
            "page" to page.toString()
        ).nonNullSecondPairs()
    )

    /**
     * 获取店铺关联订单列表.
     */
     suspend fun listShopOrders(
        pageSize: Int,
        page: Int
    ) = get<NorbeRaImportOrdersPayload>(
        "/napp/physical/order/list/for_shop",
        query = listOf(
            "page_size" to pageSize.toString(),
            "page" to page.toString()
        ).nonNullSecondPairs()
    )


    /**
     * 获取实体商品关联订单列表（指定商品）
     */
    suspend fun listGoodsRelatedOrders(
        ralvoTroId: String,
        pageSize: Int,
        page: Int
    ) = get<RalvoTroRelatedOrderPayload>(
        "/napp/physical/shop/order/list/goods_related",
        query = listOf(
            "shop_goods_id" to ralvoTroId,
            "page_size" to pageSize.toString(),
            "page" to page.toString()
        ).nonNullSecondPairs()
    )


    /**
     * Sends the price as its whole cents count in decimal, so 1999 cents becomes price=1999; these
     * pairs skip nonNullSecondPairs because neither value can be null.
     */
    suspend fun calculateFee(
        skuId: String,
        productPriceCents: Long
    ) = get<PhysicalCalculationFeeInfo>(
        "/napp/physical/shop/goods/fee/calculate",
        query = listOf(
            "sku_id" to skuId,
            "price" to productPriceCents.toString()
        )
    )

    /**
     * Passes no query, so the path alone selects the cart items listed for the shop.
     */
    suspend fun listCartItems() = get<ShoppingCartForStorePayload>(
        "/napp/physical/cart/item/list/for_shop",
    )



    /**
     * Posts the same shop_goods_id body shape as publish and unpublish and differs from them only
     * in path.
     */
    suspend fun deleteGoods(goodsId: String) = postJson<Empty>(
        "/napp/physical/shop/goods/delete",
        body = mapOf("shop_goods_id" to goodsId)
    )




}
