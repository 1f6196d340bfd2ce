// Stand-in for the app server's penalty path (app/penalty/PenaltyOrdersApi): one penalty of the caller's with the
// orders it concerns, paged as asked; another's or an unknown penalty is refused.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PenaltyRoutes : StubRoutes {
    /**
     * Table of penalties: `id` (the punish_id of the app's `punish/detail` links), `uid` (the penalised user),
     * `title`, `desc`, `punish_status` (1 ongoing, 2 recalled, 3 finished) and `orders`, in the `PenaltyOrder`
     * shape (order_type, punish_status, store_order / oversea_store_order / commission_order).
     */
    const val PENALTIES = "penalties"

    override fun register(server: StubServer) {
        server.get("/napp/account/punish/ddl_orders_detail") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val penalty = server.store.find(PENALTIES, req.param("punish_id"))?.takeIf { StubStore.text(it["uid"]) == uid }
                ?: return@get server.fail(1002, "处罚记录不存在")
            server.page(req, penalty["orders"] as? List<*> ?: emptyList<Any?>(), "orders").apply {
                put("punish_status", penalty["punish_status"])
                put("title", penalty["title"])
                put("desc", penalty["desc"])
            }
        }
    }
}
