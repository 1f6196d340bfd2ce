// Stand-in for the app server's paths of the physical goods selector (MINE's 实物周边,
// com/netease/huajia/physical_goods/ui/PhysicalTypeSelectorActivity): the official goods types
// (app/physical/api/SyroTorApi.listGoods), filtered by the selected quick filter tags' queries and paged, with
// the signed-in user's cart count; and the quick filter tags (welrivex/WelriVexRepository.fetchGoodsTypeFilters).
// The store tab's goods and filters are PhysicalRoutes'.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PhysicalTypeRoutes : StubRoutes {
    /**
     * Table of official goods types (`PhysicalTypesPayload.PhysicalType`: id, name, price in cents, cover_image,
     * sales_icon, sales_desc, title_label), each also holding the value it matches under a filter tag's query key
     * (e.g. "category": "badge").
     */
    const val TYPES = "physical_types"

    /** The quick filter tags (`PhysicalTypeFilterConfig`: shortcut, each tag with the query it adds). */
    const val TYPE_FILTERS = "physical_type_filters"

    /** Table of cart items: the "sid" of the user whose cart holds them. */
    const val CART_ITEMS = "physical_cart_items"

    override fun register(server: StubServer) {
        server.get("/napp/physical/goods/list") { req ->
            // Every query key but the page's names a tag filter; its value lists the accepted values.
            val filters = req.query.filterKeys { it != "page" && it != "page_size" }
            val rows = server.store.select(TYPES) { type ->
                filters.all { (key, values) -> StubStore.text(type[key]) in values.split(",") }
            }
            val payload = server.page(req, rows, "physical_goods_list")
            val cartCount = if (req.sid == null) 0 else server.store.select(CART_ITEMS) { StubStore.text(it["sid"]) == req.sid }.size
            payload["extra"] = mapOf("cart_item_count" to cartCount)
            payload
        }
        server.get("/napp/physical/goods/filters") { _ -> server.store.obj(TYPE_FILTERS) }
    }

    override fun seed(store: StubStore) {
        store.obj(TYPE_FILTERS)["shortcut"] = emptyList<Any>()
    }
}
