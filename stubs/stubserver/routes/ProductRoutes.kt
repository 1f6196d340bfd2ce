// Stand-in for the app server's store paths that the home TRADES tab's product page calls
// (product/filter/api/ProductFilterApi.getFilters, products/api/StoreApi.fetchStoreGoodsList, fetchProductAreas)
// and its presale page (StoreApi.fetchOpenInvitedList, the goods list by sale status).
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

    override fun register(server: StubServer) {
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

    override fun seed(store: StubStore) {}
}
