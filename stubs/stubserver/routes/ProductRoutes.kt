// Stand-in for the app server's store paths that the home TRADES tab's product page calls
// (product/filter/api/ProductFilterApi.getFilters).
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

    override fun register(server: StubServer) {
        server.get("/napp/store/goods/filters") { req -> server.store.obj(FILTERS, req.param("scene") ?: "") }
    }

    override fun seed(store: StubStore) {}
}
