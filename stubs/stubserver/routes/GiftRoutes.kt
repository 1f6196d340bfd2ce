// Stand-in for the app server's gift lists (app/velvovel/VelvoVelApi): the gifts the caller received or sent,
// from the gifts table the gift detail and acceptance answer from (ChatRoutes.GIFTS), by status as asked, paged.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object GiftRoutes : StubRoutes {
    override fun register(server: StubServer) {
        // The caller's gifts on [side] ("receiver" or "sender"), narrowed to the `stage` status when one is asked.
        fun list(req: stubserver.StubRequest, side: String): Any {
            val uid = MineRoutes.uidOf(server, req.sid) ?: return StubServer.fail(2001, "请先登录")
            val stage = req.param("stage")
            val rows = server.store.select(ChatRoutes.GIFTS) {
                StubStore.text((it[side] as? Map<*, *>)?.get("uid")) == uid && (stage == null || StubStore.text(it["status"]) == stage)
            }.map { it + ("status_desc" to if (StubStore.text(it["status"]) == "2") "已领取" else "待领取") }
            return server.page(req, rows, "credits_gift_list")
        }
        server.get("/napp/credits/gift/list/received") { req -> list(req, "receiver") }
        server.get("/napp/credits/gift/list/send") { req -> list(req, "sender") }
    }
}
