// Stand-in for the app server's paths of MINE's channel label audit (product/norrinor/ProductNorriNorApi): the label
// votes awaiting the signed-in user and the vote each gets.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer

object ChannelAuditRoutes : StubRoutes {
    /**
     * The votes asked of users: a `ProductForAudit` (id = vote_id, show_name, goods_id, goods_name,
     * description_images) + the voter's "sid" and the "status" given (null until voted; AuditDecision's code).
     */
    const val VOTES = "channel_label_votes"

    override fun register(server: StubServer) {
        server.get("/napp/store/goods/label/vote/list") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val rows = server.store.select(VOTES) { it["sid"] == sid && it["status"] == null }
            mapOf("vote_list" to rows.map { it - setOf("id", "sid", "status") + ("vote_id" to it["id"]) }, "extra" to null)
        }
        server.post("/napp/store/goods/label/vote") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val vote = server.store.find(VOTES, req.param("vote_id"))?.takeIf { it["sid"] == sid }
                ?: return@post server.fail(1002, "投票不存在")
            if (vote["status"] != null) return@post server.fail(1003, "已投票")
            val status = req.param("status")?.toIntOrNull()
            if (status != 2 && status != 3) return@post server.fail(1001, "参数错误")
            server.store.update(VOTES, vote["id"], mapOf("status" to status))
            emptyMap<String, Any?>()
        }
    }
}
