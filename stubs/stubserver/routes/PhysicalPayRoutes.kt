// Stand-in for the app server's physical goods pay paths (app/physical/api/SyroTorApi: previewGoods, previewCart,
// createOrder, addShippingAddress/addManagedAddress), called by the pay screen (RalvoTroPayActivity, started from the shop
// goods detail's buy and the cart's checkout) and the address editor it opens. The preview (`OrderPreviewInfoPayload`)
// offers a shop goods (PhysicalRoutes' goods) or the caller's cart items (PhysicalTypeRoutes' cart) in one package, with the
// caller's last shipping address. Creating keeps an unpaid order in PhysicalRoutes' orders and opens its pay order
// (ProductOrderRoutes' pay orders, whose entry and status paths answer it) unpaid at the epay stand-in; it is paid only
// once a test calls `EpayRoutes.markPaid`.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PhysicalPayRoutes : StubRoutes {
    /** Table of shipping addresses (`ShippingAddress`: id, receiver, mobile, province_code, ... address) plus the `sid` they belong to. */
    const val ADDRESSES = "physical_shipping_addresses"

    /** The preview's settings: "shipping_fee" and "shipping_free_price" (the free-shipping threshold) in cents. */
    const val SETTINGS = "physical_pay_settings"

    private val ADDRESS_FIELDS = listOf("receiver", "mobile", "province_code", "city_code", "district_code", "province", "city", "district", "address")

    private val PAY_METHODS = listOf(
        mapOf("method" to "epayH5", "title" to "网易支付", "icon" to null, "valid" to true, "recommend" to true, "fold" to false),
    )

    override fun register(server: StubServer) {
        server.get("/napp/physical/order/preview") { req ->
            MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val goods = server.store.find(PhysicalRoutes.GOODS, req.param("shop_goods_id"))?.takeIf { PhysicalRoutes.isPublished(it) }
                ?: return@get server.fail(1002, "商品不存在")
            preview(server, req.sid!!, listOf(goodsSku(goods, 1)))
        }
        server.get("/napp/physical/order/cart/preview") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val ids = req.param("cart_item_ids").orEmpty().split(",").filter { it.isNotEmpty() }
            val items = ids.map { id ->
                server.store.find(PhysicalTypeRoutes.CART_ITEMS, id)?.takeIf { StubStore.text(it["sid"]) == sid && it["is_available"] != false }
                    ?: return@get server.fail(1002, "商品不在购物车中")
            }
            if (items.isEmpty()) return@get server.fail(1001, "请选择商品")
            preview(server, sid, items.map { item ->
                val sku = item["sku"] as? Map<*, *> ?: emptyMap<String, Any?>()
                mapOf(
                    "id" to sku["id"], "name" to (sku["name"] ?: item["product_name"]), "price" to sku["price"], "count" to item["count"],
                    "specs_desc" to (sku["specs_desc"] ?: emptyList<String>()), "count_limit" to (sku["count_limit"] ?: 99),
                    "last_version_id" to (sku["version"] ?: "1"), "customize" to null, "cart_item_id" to item["id"],
                    "cover_image" to item["cover_image"], "shop_goods_id" to null, "goods_number_desc" to null, "stock" to sku["stock"],
                )
            })
        }
        // An unpaid order of the skus sent, to the caller's address, at the price the store holds now; refused without a
        // pay method or an address of the caller's, for goods gone off sale, changed since the preview or short of stock.
        server.post("/napp/physical/order/create") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val method = req.param("pay_method") ?: return@post server.fail(1001, "请选择支付方式")
            val address = server.store.find(ADDRESSES, (req.json["address_info"] as? Map<*, *>)?.get("id"))
                ?.takeIf { StubStore.text(it["sid"]) == req.sid } ?: return@post server.fail(1001, "请添加收货地址")
            val skus = (req.json["skus"] as? List<*>).orEmpty().map { it as Map<*, *> }
            if (skus.isEmpty()) return@post server.fail(1001, "请选择商品")
            val items = skus.map { sent ->
                val count = (sent["count"] as? Number)?.toInt() ?: 0
                val current = currentSku(server, req.sid!!, sent) ?: return@post server.fail(1002, "商品不存在")
                if (StubStore.text(current["last_version_id"]) != StubStore.text(sent["version"])) return@post server.fail(1002, "商品信息已变更，请重新下单")
                val stock = (current["stock"] as? Number)?.toInt()
                if (count < 1 || (stock != null && count > stock)) return@post server.fail(1003, "库存不足")
                val price = (current["price"] as? Number)?.toLong() ?: 0L
                mapOf("id" to current["id"], "product_name" to current["name"], "count" to count, "total_price" to price * count,
                    "cover_image" to mapOf("file_url" to current["cover_image"]), "shop_goods_id" to sent["shop_goods_id"], "cart_item_id" to sent["cart_item_id"])
            }
            val goodsCents = items.sumOf { it["total_price"] as Long }
            val fee = shippingFee(server, goodsCents)
            val order = server.store.insert(
                PhysicalRoutes.ORDERS,
                mapOf(
                    "buyer_uid" to uid, "status" to 0, "status_desc" to "待付款", "price" to goodsCents + fee, "pay_price" to goodsCents + fee,
                    "shipping_fee" to fee, "created_at" to System.currentTimeMillis() / 1000, "order_items" to items,
                    "address_info" to address - "sid", "agreement_urls" to req.json["agreement_urls"],
                ),
            )
            val payOrder = server.store.insert(ProductOrderRoutes.PAY_ORDERS, mapOf("physical_order_id" to order["id"], "amount" to goodsCents + fee, "pay_method" to method))
            val payId = StubStore.text(payOrder["id"])!!
            EpayRoutes.openOrder(server.store, payId, "%.2f".format((goodsCents + fee) / 100.0), StubStore.text(items.first()["product_name"]).orEmpty())
            mapOf(
                "pay_order" to mapOf("id" to payId),
                "front_pay_resp" to mapOf("pay_url" to "${server.baseUrl}/epay/pay?order_id=$payId", "app_params" to null, "sign" to null),
            )
        }
        // The address editor's save: a new address of the caller's, or (with `address_id`) one of theirs changed.
        server.post("/napp/physical/shipping/address/add") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            if (ADDRESS_FIELDS.any { req.param(it).isNullOrBlank() }) return@post server.fail(1001, "参数错误")
            val fields = ADDRESS_FIELDS.associateWith { req.param(it) }
            val old = req.param("address_id")?.let { id -> server.store.find(ADDRESSES, id)?.takeIf { StubStore.text(it["sid"]) == sid } }
            if (old != null) server.store.update(ADDRESSES, old["id"], fields) else server.store.insert(ADDRESSES, fields + ("sid" to sid))
            emptyMap<String, Any?>()
        }
    }

    /** A shop goods as the preview's sku (`OrderPreviewInfoPayload.Sku`). */
    private fun goodsSku(goods: Map<String, Any?>, count: Int): Map<String, Any?> {
        val sku = goods["sku"] as? Map<*, *> ?: emptyMap<String, Any?>()
        val specs = ((sku["params"] as? Map<*, *>)?.get("attr") as? List<*>).orEmpty().map { StubStore.text((it as Map<*, *>)["value"]) }
        return mapOf(
            "id" to (sku["id"] ?: goods["id"]), "name" to goods["name"], "price" to goods["price"], "count" to count, "specs_desc" to specs,
            "count_limit" to (goods["count_limit"] ?: 99), "last_version_id" to StubStore.text(goods["version"] ?: "1"), "customize" to null,
            "cart_item_id" to null, "cover_image" to StubStore.text((goods["cover_image"] as? Map<*, *>)?.get("file_url")).orEmpty(),
            "shop_goods_id" to goods["id"], "goods_number_desc" to null, "stock" to goods["stock"],
        )
    }

    /** What the store holds now for a sku the app sends back: its shop goods on sale, or its cart item. */
    private fun currentSku(server: StubServer, sid: String, sent: Map<*, *>): Map<String, Any?>? {
        sent["shop_goods_id"]?.let { id ->
            return server.store.find(PhysicalRoutes.GOODS, id)?.takeIf { PhysicalRoutes.isPublished(it) }?.let { goodsSku(it, 1) }
        }
        val item = server.store.find(PhysicalTypeRoutes.CART_ITEMS, sent["cart_item_id"])?.takeIf { StubStore.text(it["sid"]) == sid } ?: return null
        val sku = item["sku"] as? Map<*, *> ?: return null
        return mapOf("id" to sku["id"], "name" to (sku["name"] ?: item["product_name"]), "price" to sku["price"], "stock" to sku["stock"],
            "last_version_id" to StubStore.text(sku["version"] ?: "1"), "cover_image" to item["cover_image"])
    }

    private fun shippingFee(server: StubServer, goodsCents: Long): Long {
        val settings = server.store.obj(SETTINGS)
        val threshold = (settings["shipping_free_price"] as? Number)?.toLong()
        return if (threshold != null && goodsCents >= threshold) 0L else (settings["shipping_fee"] as? Number)?.toLong() ?: 0L
    }

    private fun preview(server: StubServer, sid: String, skus: List<Map<String, Any?>>): Map<String, Any?> {
        val settings = server.store.obj(SETTINGS)
        val address = server.store.select(ADDRESSES) { StubStore.text(it["sid"]) == sid }.lastOrNull()
        return mapOf(
            "address_info" to address?.let { it - "sid" },
            "pay_methods" to PAY_METHODS,
            "account" to mapOf("is_paypwd_setted" to false, "employer_money" to 0L, "epay_money" to 0L, "wyb_artist_money" to 0L),
            "shipping_fee" to settings["shipping_fee"],
            "packets" to listOf(mapOf("package_name" to null, "dispatch_place_name" to null, "shipping_fee" to settings["shipping_fee"], "skus" to skus)),
            "agreements" to emptyList<Any>(),
            "extras" to mapOf("shipping_free_price" to settings["shipping_free_price"]),
        )
    }

    override fun seed(store: StubStore) {
        store.obj(SETTINGS).putAll(mapOf("shipping_fee" to 800L, "shipping_free_price" to 9900L))
    }
}
