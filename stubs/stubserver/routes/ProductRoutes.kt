// Stand-in for the app server's store paths that the home TRADES tab's product page calls
// (product/filter/api/ProductFilterApi.getFilters, products/api/StoreApi.fetchStoreGoodsList, fetchProductAreas)
// and its presale page (StoreApi.fetchOpenInvitedList, the goods list by sale status); the seller's own goods that
// product management lists, takes off sale, puts back on sale and deletes (app/product/api/ProductApi.listSaleProducts,
// unpublishProduct, deleteProduct, reorderSaleList; app/product/publish/ProductPublishApi.publishGoods), and one of them for its management detail
// page (ProductApi.fetchSaleProduct, with the data its data page shows); the chat's product picker's tabs
// (data/api/ImCardProductsApi).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ProductRoutes : StubRoutes {
    /**
     * The goods list filters (`ProductFilterPayloads`: side_tab_list, price_ranges, preference_filters, ...),
     * one object per scene (`WorkListType` id): `obj(FILTERS, scene)`.
     */
    const val FILTERS = "product_goods_filters"

    /**
     * Table of goods (`UserProduct`: id, name, price in cents, cover_image, user, sold_count, `category` (the product type id) ...;
     * `channel_id` picks a channel tab, `sale_status` (`SaleState` id) the sale state a list asks for, `zone_ids` the
     * product areas (zones) it is listed in, which a zone link's list asks for by one id).
     */
    const val GOODS = "product_goods"

    /** The product areas shown over the recommend list (`ProductAreaPayloads`: areas, querystring): `obj(AREAS)`. */
    const val AREAS = "product_areas"

    /** Table of the artists open to invitations that the presale page shows over its list (`Artist`: uid, name, avatar, can_invite, ...). */
    const val OPEN_INVITED = "product_open_invited_artists"

    /**
     * Per seller (by uid), the management list's extras that no goods row tells (`ProductsExtras`: publish_limit,
     * can_publish_roll, publish_roll_tip, os_goods_sale_url ...): `obj(SALE_EXTRAS, uid)`.
     */
    const val SALE_EXTRAS = "product_sale_extras"

    /**
     * The entries a management detail page lists under its goods (`ProductManageTab`: title, value, the `OrderDetailTab` id:
     * 2 the goods' data, 3 their related orders), the same for every goods: `table(MANAGE_TABS)`.
     */
    const val MANAGE_TABS = "product_manage_tabs"

    /**
     * Per goods (by id), the data its management detail answers and the data page shows (`ProductResp.Extras`: tips with
     * the stats' description, stats of title and value, order_stats of note, value, tip and style): `obj(GOODS_DATA, id)`.
     */
    const val GOODS_DATA = "product_goods_data"

    /** `publish_status` (`ProductStatus` id) of goods not on sale: waiting, taken off by the author, the admin, the system. */
    private val NOT_PUBLISHED = setOf("1", "3", "4", "5")

    override fun register(server: StubServer) {
        server.get("/napp/store/goods/list/sale") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val onSale = req.param("is_published") == "1"
            val own = server.store.select(GOODS) { StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == uid }
            val rows = own.filter { (StubStore.text(it["publish_status"]) !in NOT_PUBLISHED) == onSale }
                .sortedBy { (it["sale_order"] as? Number)?.toInt() ?: Int.MAX_VALUE }
                .map { LinkedHashMap(it).apply { putIfAbsent("category_desc", ""); putIfAbsent("publish_status", 2) } }
            val audits = own.map { StubStore.text(it["audit_status"]) }
            val extras = linkedMapOf<String, Any?>(
                "publish_limit" to null, "accept_count" to audits.count { it == "1" }, "pending_count" to audits.count { it == "4" },
                "rejected_count" to audits.count { it == "2" || it == "3" }, "top_title" to null, "top_popup" to null,
                "can_publish_roll" to false, "publish_roll_tip" to null,
            ).apply { putAll(server.store.obj(SALE_EXTRAS, uid)) }
            server.page(req, rows, "goods_list").apply { put("audit_rules", null); put("extras", extras) }
        }
        // The chat's product picker (data/api/ImCardProductsApi): tab "1" the signed-in seller's goods on sale, "2" the goods
        // they collected (StoreRoutes.GOODS_FOLLOWS), "3" those they browsed (BrowsingHistoryRoutes.BROWSES), newest first;
        // each count only when its get_*_count is "true".
        server.get("/napp/store/goods/list/im_card") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val onSale = server.store.select(GOODS) {
                StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == uid && StubStore.text(it["publish_status"]) !in NOT_PUBLISHED
            }
            val followed = server.store.select(StoreRoutes.GOODS_FOLLOWS) { it["sid"] == req.sid }.reversed()
                .mapNotNull { server.store.find(GOODS, it["goods_id"]) }
            val browsed = server.store.select(BrowsingHistoryRoutes.BROWSES) { StubStore.text(it["uid"]) == uid && it["kind"] == "goods" }
                .sortedByDescending { (it["time"] as Number).toLong() }.mapNotNull { server.store.find(GOODS, it["target"]) }
            val rows = when (req.param("tab")) {
                "1" -> onSale
                "2" -> followed
                "3" -> browsed
                else -> return@get server.fail(1001, "参数错误")
            }
            server.page(req, rows, "goods_list").apply {
                put("published_count", onSale.size.toString().takeIf { req.param("get_published_count") == "true" })
                put("follow_count", followed.size.toString().takeIf { req.param("get_follow_count") == "true" })
                put("browsed_count", browsed.size.toString().takeIf { req.param("get_browsed_count") == "true" })
            }
        }
        // One of the signed-in seller's goods for its management detail page (`ProductResp`: goods, extras).
        server.get("/napp/store/goods/detail/sale") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val goods = server.store.find(GOODS, req.param("goods_id"))
            if (goods == null || StubStore.text((goods["user"] as? Map<*, *>)?.get("uid")) != uid) return@get server.fail(1002, "商品不存在")
            mapOf(
                "goods" to LinkedHashMap(goods).apply {
                    putIfAbsent("category_desc", ""); putIfAbsent("publish_status", 2)
                    putIfAbsent("publish_status_desc", if (StubStore.text(get("publish_status")) in NOT_PUBLISHED) "未上架" else "出售中")
                },
                "extras" to mapOf("tips" to mapOf("stats" to ""), "stats" to emptyList<Any>(), "goods_manager_tabs" to server.store.table(MANAGE_TABS), "order_stats" to emptyList<Any>())
                    + server.store.obj(GOODS_DATA, StubStore.text(goods["id"]) ?: ""),
            )
        }
        // The on-sale sort page's order (ProductApi.reorderSaleList): kept as each goods' `sale_order`, which list/sale follows;
        // refused unless every id is the signed-in seller's goods on sale.
        server.post("/napp/store/goods/reorder_sale_list") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["goods_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val goods = ids.mapNotNull { id -> server.store.find(GOODS, id) }.filter {
                StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == uid && StubStore.text(it["publish_status"]) !in NOT_PUBLISHED
            }
            if (goods.size != ids.size) return@post server.fail(1003, "商品不在售")
            goods.forEachIndexed { index, it -> server.store.update(GOODS, it["id"], mapOf("sale_order" to index)) }
            server.ok(emptyMap<String, Any?>())
        }
        server.post("/napp/store/goods/unpublish") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val goods = server.store.find(GOODS, req.param("goods_id"))
            if (goods == null || StubStore.text((goods["user"] as? Map<*, *>)?.get("uid")) != uid) return@post server.fail(1002, "商品不存在")
            if (StubStore.text(goods["publish_status"]) in NOT_PUBLISHED) return@post server.fail(1003, "该商品已不在售")
            server.store.update(GOODS, goods["id"], mapOf("publish_status" to 3))
            server.ok(emptyMap<String, Any?>())
        }
        server.post("/napp/store/goods/publish") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val goods = server.store.find(GOODS, req.param("goods_id"))
            if (goods == null || StubStore.text((goods["user"] as? Map<*, *>)?.get("uid")) != uid) return@post server.fail(1002, "商品不存在")
            if (StubStore.text(goods["publish_status"]) !in NOT_PUBLISHED) return@post server.fail(1003, "该商品已在售")
            server.store.update(GOODS, goods["id"], mapOf("publish_status" to 2))
            server.ok(mapOf("goods" to mapOf("id" to goods["id"], "auction" to null)))
        }
        server.post("/napp/store/goods/delete") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val goods = server.store.find(GOODS, req.param("goods_id"))
            if (goods == null || StubStore.text((goods["user"] as? Map<*, *>)?.get("uid")) != uid) return@post server.fail(1002, "商品不存在")
            if (StubStore.text(goods["publish_status"]) !in NOT_PUBLISHED) return@post server.fail(1003, "在售商品不能删除")
            server.store.delete(GOODS, goods["id"])
            server.ok(emptyMap<String, Any?>())
        }
        server.get("/napp/store/goods/filters") { req -> server.store.obj(FILTERS, req.param("scene") ?: "") }
        server.get("/napp/store/goods/area") { server.store.obj(AREAS) }
        server.get("/napp/artist/invite/open/list") { mapOf("artist_list" to server.store.table(OPEN_INVITED)) }
        server.get("/napp/store/goods/list") { req ->
            val channel = req.param("channel_id")
            val zone = req.param("zone_ids")
            val min = req.param("min_price")?.toLongOrNull()
            val max = req.param("max_price")?.toLongOrNull()
            val categories = req.param("category_list")?.split(",")
            val saleStatus = req.param("sale_status")
            val rows = server.store.select(GOODS) { goods ->
                val price = (goods["price"] as? Number)?.toLong() ?: 0L
                (channel == null || StubStore.text(goods["channel_id"]) == channel) &&
                    (zone == null || (goods["zone_ids"] as? List<*>)?.any { StubStore.text(it) == zone } == true) &&
                    (categories == null || StubStore.text(goods["category"]) in categories) &&
                    (saleStatus == null || StubStore.text(goods["sale_status"]) == saleStatus) &&
                    (min == null || price >= min) && (max == null || price <= max)
            }
            val ordered = if (req.param("order_by") == "newest") rows.sortedByDescending { StubStore.text(it["id"])?.toLongOrNull() ?: 0L } else rows
            server.page(req, ordered, "goods_list").apply { put("session_id", req.param("session_id")) }
        }
    }

    override fun seed(store: StubStore) {
        store.insert(MANAGE_TABS, mapOf("id" to "2", "title" to "商品数据", "value" to 2))
        store.insert(MANAGE_TABS, mapOf("id" to "3", "title" to "相关订单", "value" to 3))
    }
}
