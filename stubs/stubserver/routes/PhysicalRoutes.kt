// Stand-in for the app server's physical store paths that the home TRADES tab's physical store page calls
// (physical/goods/api/GoodsApi.getHomeStoreGoods, welrivex/WelriVexRepository), the shop goods detail its card opens
// (app/physical/api/SyroTorApi.getShopGoodsDetail: the same goods row, refused when unknown), and the physical orders' detail and
// actions (physical/orders/api/OrderApi: list by stage, detail with the unpaid order's pay order, shipping info, cancel, confirm_receipt, close; the buyer's own
// orders only); and the seller's shop management (physical/store/api/NorbeRaApi: the seller's own goods by published state
// with the publish limit and audit rules, publish / unpublish, the orders the seller can put on sale); and the shop goods
// editor (a goods for edit, the sku's price range, the fee at a price, create / edit / delete of the seller's own goods;
// a create at the publish limit kept and answered with the limit notice), and a goods' related orders (the kept orders' items of it).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PhysicalRoutes : StubRoutes {
    /**
     * Table of shop goods (`NorbeRaGoods`: id, name, price in cents, stock, cover_image, user, ...; the detail's
     * `ShopGoodsDetailPayload.Goods` reads the same row: shop_goods_images, description, sku, intro_images ...;
     * the list's filters read `preference_filters`/`customize_type`/`payee_methods`, lists of option values).
     */
    const val GOODS = "physical_goods"

    /** The goods list filters (`WelriVexConfig`: preference_filters, customize_type, payee_methods, side_tab_list). */
    const val FILTERS = "physical_goods_filters"

    /** The list's filter parameters; a goods row may hold, under each, the option values it matches. */
    private val FILTER_KEYS = listOf("preference_filters", "customize_type", "payee_methods")

    /**
     * Table of physical orders in the `SyroTor` shape (id, status, status_desc, price, pay_price, shipping_fee,
     * order_items, address_info, ...) plus `buyer_uid`; an action keeps its reason under `cancel_reason`.
     */
    const val ORDERS = "physical_orders"

    /** The seller's shop settings (`ManagementRalvoTroListPayload`: publish_limit, audit_rules). */
    const val SHOP_SETTINGS = "physical_shop_settings"

    /** Table of orders a seller may put on sale (`NorbeRaImportOrdersPayload.Order`: id, product_name, cover_image, goods_sku, customize) plus the seller's `uid`. */
    const val SHOP_IMPORT_ORDERS = "physical_shop_import_orders"

    /** The sku's rules the editor reads (`RalvoTroParamsPayload`: sku min_price / max_price / stock_limit, physical_goods, extras). */
    const val SKU_PARAMS = "physical_sku_params"

    /** What the editor sends that a goods row keeps. */
    private val GOODS_FIELDS = listOf("name", "description", "shop_goods_images", "price", "stock", "customize")

    /** The statuses each action starts from and the status (and its text) it leaves. */
    private val ACTIONS = mapOf(
        "/napp/physical/order/cancel" to Triple(setOf(0), 11, "已取消"),
        "/napp/physical/order/confirm_receipt" to Triple(setOf(5, 6, 7), 8, "已完成"),
        "/napp/physical/order/close" to Triple(setOf(1, 2, 3), 17, "退款中"),
    )


    /** The order list's stages (`OrderStatus2` ids) and the statuses each holds; `to_be_evaluated` also wants no review yet. */
    private val STAGES = mapOf(
        "wait_for_delivery" to setOf(1, 2, 3, 4),
        "delivered" to setOf(5, 6, 7),
        "to_be_evaluated" to setOf(8, 9),
        "finish" to setOf(8, 9),
        "cancel" to setOf(10, 11, 12, 13, 14, 15, 16, 17, 101),
    )

    /** The id of the order's pay order (a row of `ProductOrderRoutes.PAY_ORDERS` for its pay price), opened on first need. */
    private fun payOrderOf(server: StubServer, order: MutableMap<String, Any?>): String {
        StubStore.text(order["pay_order_id"])?.let { return it }
        // The pay screen's order creation (PhysicalPayRoutes) opened one already.
        server.store.select(ProductOrderRoutes.PAY_ORDERS) { it["physical_order_id"] == order["id"] }.lastOrNull()
            ?.let { StubStore.text(it["id"]) }?.let { order["pay_order_id"] = it; return it }
        val payOrder = server.store.insert(ProductOrderRoutes.PAY_ORDERS, mapOf("physical_order_id" to order["id"], "amount" to order["pay_price"]))
        val id = StubStore.text(payOrder["id"])!!
        EpayRoutes.openOrder(server.store, id, "%.2f".format(((order["pay_price"] as? Number)?.toLong() ?: 0L) / 100.0))
        order["pay_order_id"] = id
        return id
    }

    override fun register(server: StubServer) {
        server.get("/napp/physical/order/list") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val stage = req.param("stage")
            val statuses = stage?.let { STAGES[it] ?: return@get server.fail(1001, "参数错误") }
            val rows = server.store.select(ORDERS) { order ->
                StubStore.text(order["buyer_uid"]) == uid &&
                    (statuses == null || (order["status"] as? Number)?.toInt() in statuses) &&
                    (stage != "to_be_evaluated" || StubStore.text(order["evaluate_status"]) == "0")
            }.sortedByDescending { (it["created_at"] as? Number)?.toLong() ?: 0L }
            server.page(req, rows.map { it - "buyer_uid" - "cancel_reason" }, "orders")
        }
        server.get("/napp/physical/order/shipping/info") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val order = server.store.find(ORDERS, req.param("order_id"))?.takeIf { StubStore.text(it["buyer_uid"]) == uid }
                ?: return@get server.fail(1002, "订单不存在")
            mapOf("shipping_info" to order["shipping_info"], "address_info" to order["address_info"])
        }
        server.get("/napp/physical/order/detail") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val order = server.store.find(ORDERS, req.param("order_id"))?.takeIf { StubStore.text(it["buyer_uid"]) == uid }
                ?: return@get server.fail(1002, "订单不存在")
            // An unpaid order comes with the pay methods its detail page offers and its pay order (opened unpaid at
            // the epay stand-in on first read); once a test marks that paid, the order reads as paid (1, 待发货).
            var unpaid = (order["status"] as? Number)?.toInt() == 0
            val payOrderId = if (unpaid) payOrderOf(server, order) else null
            if (payOrderId != null && EpayRoutes.status(server.store, payOrderId) == EpayRoutes.PAID) {
                order.putAll(mapOf("status" to 1, "status_desc" to "待发货"))
                unpaid = false
            }
            // A row's `order_cancel` (its refund's status, title and steps) is the detail's own.
            mapOf("order" to order - "buyer_uid" - "cancel_reason" - "pay_order_id" - "order_cancel", "order_cancel" to order["order_cancel"]) +
                (if (unpaid) mapOf("pay_methods" to listOf(mapOf("method" to "epayH5", "title" to "网易支付", "icon" to null, "valid" to true, "recommend" to true, "fold" to false)), "pay_order" to mapOf("id" to payOrderId)) else emptyMap())
        }
        ACTIONS.forEach { (path, action) ->
            server.post(path) { req ->
                val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
                val order = server.store.find(ORDERS, req.param("order_id"))?.takeIf { StubStore.text(it["buyer_uid"]) == uid }
                    ?: return@post server.fail(1002, "订单不存在")
                val (from, to, desc) = action
                if ((order["status"] as? Number)?.toInt() !in from) return@post server.fail(1003, "订单状态已变化，请刷新")
                val change = mutableMapOf<String, Any?>("status" to to, "status_desc" to desc)
                if (req.json.containsKey("reason")) change["cancel_reason"] = req.json["reason"]
                if (to == 8) change["confirm_time"] = System.currentTimeMillis() / 1000
                server.store.update(ORDERS, StubStore.text(order["id"]), change)
                emptyMap<String, Any?>()
            }
        }
        server.get("/napp/physical/shop/goods/list") { req ->
            val min = req.param("min_price")?.toLongOrNull()
            val max = req.param("max_price")?.toLongOrNull()
            // The filter screen's choices (comma-joined option values) keep the goods whose same-named field holds one of them.
            val asked = FILTER_KEYS.mapNotNull { key -> req.param(key)?.split(",")?.let { key to it.toSet() } }
            val rows = server.store.select(GOODS) { goods ->
                val price = (goods["price"] as? Number)?.toLong() ?: 0L
                isPublished(goods) && (min == null || price >= min) && (max == null || price <= max) &&
                    asked.all { (key, values) -> (goods[key] as? List<*>).orEmpty().any { StubStore.text(it) in values } }
            }
            val ordered = when (req.param("order_by")) {
                "newest" -> rows.sortedByDescending { StubStore.text(it["id"])?.toLongOrNull() ?: 0L }
                "hot_sale" -> rows.sortedByDescending { (it["sold_count"] as? Number)?.toLong() ?: 0L }
                else -> rows
            }
            server.page(req, ordered, "shop_goods_list")
        }
        server.get("/napp/physical/shop/goods/list/sale") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val published = req.param("is_published")?.toBooleanStrictOrNull()
            val rows = sellerGoods(server, uid).filter { published == null || isPublished(it) == published }
            val payload = server.page(req, rows, "shop_goods_list")
            val settings = server.store.obj(SHOP_SETTINGS)
            payload["extras"] = mapOf("publish_limit" to settings["publish_limit"])
            payload["audit_rules"] = settings["audit_rules"]
            server.ok(payload)
        }
        // Publish: the seller's own goods, passed audit, under the publish limit; unpublish: the seller's own goods.
        listOf("/napp/physical/shop/goods/publish" to true, "/napp/physical/shop/goods/unpublish" to false).forEach { (path, publish) ->
            server.post(path) { req ->
                val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
                val goods = sellerGoods(server, uid).firstOrNull { StubStore.text(it["id"]) == req.param("shop_goods_id") }
                    ?: return@post server.fail(1002, "商品不存在")
                if (publish) {
                    if ((goods["audit_status"] as? Number)?.toInt() != 1) return@post server.fail(1003, "商品审核通过后才能上架")
                    val limit = (server.store.obj(SHOP_SETTINGS)["publish_limit"] as? Number)?.toInt()
                    if (limit != null && sellerGoods(server, uid).count { isPublished(it) } >= limit) {
                        return@post server.fail(1003, "在售商品已达上限")
                    }
                }
                server.store.update(GOODS, StubStore.text(goods["id"]), mapOf("is_published" to publish))
                emptyMap<String, Any?>()
            }
        }
        server.get("/napp/physical/order/list/for_shop") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            server.page(req, server.store.select(SHOP_IMPORT_ORDERS) { StubStore.text(it["uid"]) == uid }.map { it - "uid" }, "order_items")
        }
        // A seller's goods' orders: the items of that goods in the kept orders, newest first, each with its order's buyer.
        server.get("/napp/physical/shop/order/list/goods_related") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val goodsId = req.param("shop_goods_id")
            sellerGoods(server, uid).firstOrNull { StubStore.text(it["id"]) == goodsId } ?: return@get server.fail(1002, "商品不存在")
            val rows = server.store.table(ORDERS).sortedByDescending { (it["created_at"] as? Number)?.toLong() ?: 0L }.flatMap { order ->
                val buyerUid = StubStore.text(order["buyer_uid"])
                val buyer = server.store.table(MineRoutes.ACCOUNTS).map { it["account"] as? Map<*, *> }.firstOrNull { StubStore.text(it?.get("uid")) == buyerUid }
                (order["order_items"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().filter { StubStore.text(it["id"]) == goodsId }.map { item ->
                    mapOf(
                        "id" to order["id"], "order_status_desc" to order["status_desc"], "goods_sku" to (item["goods_sku"] ?: emptyMap<String, Any?>()),
                        "count" to item["count"], "total_price" to item["total_price"], "cover_image" to item["cover_image"],
                        "buyer" to (buyer ?: mapOf("uid" to buyerUid)), "product_name" to item["product_name"],
                    )
                }
            }
            server.page(req, rows, "orders")
        }
        server.get("/napp/physical/shop/goods/filters") { _ -> server.store.obj(FILTERS) }
        server.get("/napp/physical/shop/goods/detail/for_edit") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val goods = sellerGoods(server, uid).firstOrNull { StubStore.text(it["id"]) == req.param("shop_goods_id") }
                ?: return@get server.fail(1002, "商品不存在")
            val sku = goods["sku"] as? Map<*, *> ?: emptyMap<String, Any?>()
            mapOf(
                "shop_goods" to goods + mapOf(
                    "sku_id" to StubStore.text(sku["id"]).orEmpty(), "sku" to sku, "description" to (goods["description"] ?: ""),
                    "publish_status" to if (isPublished(goods)) 2 else 3,
                ),
                "extras" to mapOf("init_order_count_desc" to goods["order_count_desc"]),
            )
        }
        server.get("/napp/physical/shop/goods/params") { req ->
            if (req.param("sku_id").isNullOrEmpty()) return@get server.fail(1001, "参数错误")
            server.store.obj(SKU_PARAMS)
        }
        // The fee at a price: 5% to the platform, the sku's own price as the cost, the rest to the seller.
        server.get("/napp/physical/shop/goods/fee/calculate") { req ->
            val price = req.param("price")?.toLongOrNull() ?: return@get server.fail(1001, "参数错误")
            val sku = server.store.select(GOODS) { StubStore.text((it["sku"] as? Map<*, *>)?.get("id")) == req.param("sku_id") }
                .firstOrNull()?.get("sku") as? Map<*, *>
            val cost = (sku?.get("price") as? Number)?.toLong() ?: 0L
            val fee = price * 5 / 100
            mapOf("service_fee" to fee, "sku_price" to cost, "result_price" to price - cost - fee, "free_of_server_fee" to null, "shipping_fee_desc" to "包邮")
        }
        server.post("/napp/physical/shop/goods/create") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val skuId = req.param("sku_id") ?: return@post server.fail(1001, "参数错误")
            val row = GOODS_FIELDS.filter { req.json.containsKey(it) }.associateWith { req.json[it] } +
                mapOf("sku" to mapOf("id" to skuId), "user" to mapOf("uid" to uid), "is_published" to false, "audit_status" to 0)
            val id = server.store.insert(GOODS, row)["id"]
            val limit = (server.store.obj(SHOP_SETTINGS)["publish_limit"] as? Number)?.toInt()
            if (limit != null && sellerGoods(server, uid).count { isPublished(it) } >= limit) {
                return@post server.fail(1003, "在售商品已达上限，商品已存入未上架", extra = "publish_limit")
            }
            mapOf("shop_goods" to mapOf("id" to id))
        }
        server.post("/napp/physical/shop/goods/edit") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val goods = sellerGoods(server, uid).firstOrNull { StubStore.text(it["id"]) == req.param("shop_goods_id") }
                ?: return@post server.fail(1002, "商品不存在")
            server.store.update(GOODS, StubStore.text(goods["id"]), GOODS_FIELDS.filter { req.json.containsKey(it) }.associateWith { req.json[it] })
            mapOf("shop_goods" to mapOf("id" to goods["id"]))
        }
        server.post("/napp/physical/shop/goods/delete") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val goods = sellerGoods(server, uid).firstOrNull { StubStore.text(it["id"]) == req.param("shop_goods_id") }
                ?: return@post server.fail(1002, "商品不存在")
            server.store.delete(GOODS, StubStore.text(goods["id"]))
            emptyMap<String, Any?>()
        }
        server.get("/napp/physical/shop/goods/detail") { req ->
            val goods = server.store.find(GOODS, req.param("shop_goods_id")) ?: return@get server.fail(1002, "商品不存在")
            // The row's "extras" (`ShopGoodsDetailPayload.Extras`: share_url, capacity_and_delivery_time_desc, server_assurance_desc).
            mapOf("shop_goods" to goods - "extras", "extras" to goods["extras"])
        }
    }

    private fun sellerGoods(server: StubServer, uid: String) =
        server.store.select(GOODS) { StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == uid }

    /** A goods row without `is_published` is on sale (the store lists show it). */
    fun isPublished(goods: Map<String, Any?>) = goods["is_published"] != false

    override fun seed(store: StubStore) {
        store.obj(FILTERS).putAll(
            linkedMapOf(
                "preference_filters" to emptyList<Any>(),
                "customize_type" to emptyList<Any>(),
                "payee_methods" to emptyList<Any>(),
                "side_tab_list" to emptyList<Any>(),
            ),
        )
        store.obj(SKU_PARAMS).putAll(
            mapOf(
                "sku" to mapOf("min_price" to 100, "max_price" to 99900, "stock_limit" to 999, "params" to mapOf("attr" to emptyList<Any>())),
                "physical_goods" to emptyMap<String, Any?>(),
            ),
        )
        store.obj(SHOP_SETTINGS).putAll(mapOf("publish_limit" to 20, "audit_rules" to emptyList<Any>()))
    }
}

// ---- The bespoke (official custom) goods detail (app/physical/api/SyroTorApi.getGoodsDetail, opened by the link
// `physical/goods?id=`): the goods row in the `RalvoTroDetailPayload.Goods` shape (id, default_sku_id, cover_image,
// goods_images, intro_images, specification_images, after_sale_images, specs_list, sku_list, evaluations, ...) with its
// `extras` beside it; refused when unknown.
object PhysicalBespokeGoodsRoutes : StubRoutes {
    const val BESPOKE_GOODS = "physical_bespoke_goods"

    override fun register(server: StubServer) {
        server.get("/napp/physical/goods/detail") { req ->
            val goods = server.store.find(BESPOKE_GOODS, req.param("goods_id")) ?: return@get server.fail(1002, "商品不存在")
            mapOf("physical_goods" to goods - "extras", "extras" to goods["extras"])
        }
    }
}
