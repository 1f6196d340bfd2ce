// Stand-in for the app server's commission paths that the home TRADES tab's commission page calls
// (commission2/HomeCommissionApi: the commission list and its filters).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CommissionRoutes : StubRoutes {
    /** Table of open commissions (`HomeCommission`: id, title, description, deadline, min_budget, max_budget, type, user, ...). */
    const val COMMISSIONS = "home_commissions"

    /** The list filters (`CommissionFilterPayloads`: side_tab_list, shortcut, order_by, type, artwork_purpose, ...). */
    const val FILTERS = "home_commission_filters"

    override fun register(server: StubServer) {
        server.get("/napp/commission/commission/list") { req ->
            // The list pages by "page" (from 1) and "npp"; type_ids and the budget bounds (cents) narrow it.
            val typeIds = req.param("type_ids")?.takeIf { it.isNotEmpty() }?.split(",")?.toSet()
            val min = req.param("min_budget")?.toLongOrNull()
            val max = req.param("max_budget")?.toLongOrNull()
            val rows = server.store.select(COMMISSIONS) { commission ->
                val type = commission["type"] as? Map<*, *>
                (typeIds == null || StubStore.text(type?.get("id")) in typeIds) &&
                    (min == null || ((commission["max_budget"] as? Number)?.toLong() ?: 0L) >= min) &&
                    (max == null || ((commission["min_budget"] as? Number)?.toLong() ?: 0L) <= max)
            }
            val size = req.param("npp")?.toIntOrNull() ?: 20
            val from = ((req.param("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size
            mapOf("commission_list" to rows.drop(from).take(size))
        }
        server.get("/napp/commission/commission/filters") { _ -> server.store.obj(FILTERS) }
    }

    override fun seed(store: StubStore) {
        store.obj(FILTERS).putAll(
            linkedMapOf(
                "side_tab_list" to emptyList<Any>(),
                "shortcut" to emptyList<Any>(),
                "order_by" to emptyList<Any>(),
            ),
        )
    }
}
