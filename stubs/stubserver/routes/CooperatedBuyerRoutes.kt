// Stand-in for the app server's paths of MINE's "我的买家" (renvivex/RenviVexApi): the artist's cooperated buyers
// with their labels, sorted and filtered as asked, and the artist's cooperation statistics for the sharing card.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CooperatedBuyerRoutes : StubRoutes {
    /**
     * The buyers artists sold to: a `MyBuyer` (uid, name, avatar, avatar_pendant, buy_count, buy_money, buyer_labels,
     * rebuy_label) + the artist's "sid" and "last_cooperate_time" (seconds, the recent-cooperation order).
     */
    const val BUYERS = "cooperated_buyers"

    /** The labels artists made for their buyers (`RemoteZalvaTro`: id, name) + the artist's "sid". */
    const val LABELS = "cooperated_buyer_labels"

    override fun register(server: StubServer) {
        fun mine(sid: String) = server.store.select(BUYERS) { it["sid"] == sid }
        server.get("/napp/account/cooperator/buyer_list") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val label = req.param("label_id")
            var rows = mine(sid).filter { row ->
                (label == null || (row["buyer_labels"] as? List<*>).orEmpty().any { StubStore.text((it as Map<*, *>)["id"]) == label }) &&
                    (req.param("only_rebuy") != "true" || row["rebuy_label"] != null)
            }
            val key = when (req.param("order_by")) {
                "money" -> "buy_money"
                "count" -> "buy_count"
                else -> "last_cooperate_time"
            }
            rows = rows.sortedByDescending { (it[key] as? Number)?.toLong() ?: 0L }
            server.page(req, rows.map { it - setOf("sid", "last_cooperate_time") }, "buyer_list").also {
                // The first page carries the artist's labels and the repurchase label its buyers are given.
                if (req.param("get_label") == "true") {
                    it["buyer_labels"] = server.store.select(LABELS) { row -> row["sid"] == sid }.map { row -> row - "sid" }
                    it["rebuy_label"] = mine(sid).firstNotNullOfOrNull { row -> row["rebuy_label"] }
                }
            }
        }
        server.get("/napp/account/cooperator/artist_stat") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val account = MineRoutes.accountOf(server, sid) ?: return@get server.fail(1002, "用户不存在")
            val rows = mine(sid)
            mapOf(
                "user" to mapOf("uid" to account["uid"], "name" to account["name"], "avatar" to (account["avatar"] ?: "")),
                "order_count" to rows.sumOf { (it["buy_count"] as? Number)?.toInt() ?: 0 },
                "buyer_count" to rows.size,
                "rebuy_privilege_buyer_count" to rows.count { it["rebuy_label"] != null },
            )
        }
    }
}
