/*
 * Holds the order-preview response for physical goods, decoded from JSON by Moshi-generated
 * adapters keyed on the @Json names. The top-level payload carries the address, pay methods,
 * account, an overall shipping fee, packages, agreements and extras. Each package groups Sku
 * entries under its own shipping fee and dispatch place. Each Sku works out its stock flag and its
 * purchasable cap once, when it is constructed. A companion factory builds a fully populated
 * instance for previews and tests.
 */
package com.netease.huajia.physical_goods.model

import app.json.RawJson
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.physical_base.model.GoodsNumberLabel
import com.netease.huajia.physical_base.model.ShippingAddress
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 预览订单数据
 *
 * @property shippingAddress 收货地址，`null` 为无地址
 * @property payMethods 用户支持的支付方式
 * @property payAccount 支付账户
 * @property shippingFeeCents 运费
 * @property packageItemInfos 商品包裹列表
 */
@JsonClass(generateAdapter = true)
data class OrderPreviewInfoPayload(
    @Json(name = "address_info")
    val shippingAddress: ShippingAddress?,
    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>,
    @Json(name = "account")
    val payAccount: PayAccountForOrder?,
    @Json(name = "shipping_fee")
    val shippingFeeCents: Long,
    @Json(name = "packets")
    val packageItemInfos: List<PackageInfo>?,
    @Json(name = "agreements")
    val agreements: List<Agreement>?,
    @Json(name = "extras")
    val extras: Extras?,
) {

    /**
     * 额外数据
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "shipping_free_price")
        val freeShippingThresholdPriceCents: Long?,
    )

    /**
     * A named agreement link shown with the order. Both fields are non-null, so the generated
     * adapter rejects JSON where either is missing or null.
     */
    @JsonClass(generateAdapter = true)
    data class Agreement(
        @Json(name = "show_name")
        val name: String,
        @Json(name = "url")
        val url: String,
    )

    /**
     * 单个包裹数据
     *
     * @property packageName 包裹名，`null` 表示无包裹名
     */
    @JsonClass(generateAdapter = true)
    data class PackageInfo(
        @Json(name = "package_name")
        val packageName: String?,
        @Json(name = "dispatch_place_name")
        val packageFrom: String?,
        @Json(name = "shipping_fee")
        val shippingFeeCents: Long,
        @Json(name = "skus")
        val skus: List<Sku>,
    )

    /**
     * 商品信息
     *
     * @property count 购买数量
     * @property buyCountLimitMax 购买数量限制，对是否有库存限制没有影响
     * @property priceCents 商品价格
     * @property customize 商品定制信息
     * @property version 商品信息版本
     */
    @JsonClass(generateAdapter = true)
    data class Sku(
        @Json(name = "id")
        val id: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "price")
        val priceCents: Long,
        @Json(name = "count")
        val count: Int,
        @Json(name = "specs_desc")
        val specsDescriptions: List<String>,
        @Json(name = "count_limit")
        val buyCountLimitMax: Int,
        @Json(name = "last_version_id")
        val version: String,
        @Json(name = "customize")
        val customize: RawJson?,
        @Json(name = "cart_item_id")
        val cartGoodsId: String?,
        @Json(name = "cover_image")
        val imageUrl: String,
        @Json(name = "shop_goods_id")
        val ralvoTroId: String?,
        @Json(name = "goods_number_desc")
        val goodsNumberLabel: GoodsNumberLabel?,
        @Json(name = "stock")
        val stock: Int?,
    ) {
        // True only when the server sent a stock value. This is a body property rather than a
        // constructor parameter, so it is left out of the data class's equals, hashCode, toString
        // and componentN.
        val hasStockLimit: Boolean = stock != null

        /**
         * 可购买数量上限，有库存时取库存与购买数量限制中的较小值
         */
        val effectiveCountLimit: Int =
            if (stock != null) {
                // With stock present, the smaller bound wins. For example, limit 10 and stock 3
                // give 3, while limit 10 and stock 100 give 10. A stock of 0 yields a cap of 0,
                // and a negative stock passes through unchanged.
                buyCountLimitMax.coerceAtMost(stock)
            } else {
                // With no stock value, only the server's count limit caps the quantity.
                // hasStockLimit is false in this case.
                buyCountLimitMax
            }
    }

    /**
     * Provides a canned instance built only from constructors and the referenced types' own sample
     * factories.
     */
    companion object {
        /**
         * 示例数据
         */
        fun createSample(): OrderPreviewInfoPayload {
            // The sample's top-level shipping fee of 800 equals its single package's fee. The sku
            // has limit 10 and stock 100, so its effectiveCountLimit is 10. The free-shipping
            // threshold is 5000, compared with one item priced at 100.
            return OrderPreviewInfoPayload(
                shippingAddress = ShippingAddress.sample(),
                payMethods = listOf(PayMethod.create()),
                payAccount = PayAccountForOrder.create(),
                shippingFeeCents = 800L,
                packageItemInfos = listOf(
                    PackageInfo(
                        packageName = "包裹1",
                        packageFrom = "示例一号仓",
                        shippingFeeCents = 800L,
                        skus = listOf(
                            Sku(
                                id = "id",
                                name = "name",
                                priceCents = 100L,
                                count = 1,
                                specsDescriptions = listOf("1", "2"),
                                buyCountLimitMax = 10,
                                version = "1",
                                customize = null,
                                cartGoodsId = null,
                                imageUrl = "hhaha",
                                ralvoTroId = "12i4",
                                goodsNumberLabel = GoodsNumberLabel.sample(),
                                stock = 100,
                            ),
                        ),
                    ),
                ),
                agreements = listOf(
                    Agreement(
                        name = "测试协议",
                        url = "www.dhkjahkjda",
                    ),
                ),
                extras = Extras(
                    freeShippingThresholdPriceCents = 5000L,
                ),
            )
        }
    }
}
