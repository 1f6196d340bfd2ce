// Stand-in for the app server's paths of MINE's "我的买家" (renvivex/RenviVexApi): the artist's cooperated buyers
// with their labels, sorted and filtered as asked, and the artist's cooperation statistics for the sharing card;
// one buyer's detail and repurchase card, and the orders made with a user (orderhistory/OrderHistoryApi).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CooperatedBuyerRoutes : StubRoutes {
    /**
     * The buyers artists sold to: a `MyBuyer` (uid, name, avatar, avatar_pendant, buy_count, buy_money, buyer_labels,
     * rebuy_label) + the artist's "sid" and "last_cooperate_time" (seconds, the recent-cooperation order). A row may
     * also hold what the buyer detail shows: "buyer_remark", "like_count", "wear_badge" (an `AchievementBadgeDetail`)
     * and, with its "rebuy_label" (name, level), the repurchase card's "rebuy_badges" (`EternalLoveBadge`s: badge,
     * days, title).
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
        fun buyerOf(row: Map<String, Any?>): Map<String, Any?> {
            val rebuy = row["rebuy_label"] as? Map<*, *>
            return mapOf(
                "uid" to row["uid"], "name" to row["name"], "avatar" to (row["avatar"] ?: ""), "avatar_pendant" to row["avatar_pendant"],
                "rebuy_desc" to rebuy?.get("name"), "rebuy_level" to rebuy?.get("level"),
            )
        }
        server.get("/napp/account/cooperator/buyer_detail") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val row = mine(sid).firstOrNull { StubStore.text(it["uid"]) == req.param("uid") }
                ?: return@get server.fail(1002, "你们还没有合作过")
            mapOf(
                "buyer" to buyerOf(row),
                "buy_count" to StubStore.text(row["buy_count"] ?: 0),
                "buy_money" to (row["buy_money"] ?: 0),
                "like_count" to StubStore.text(row["like_count"] ?: 0),
                "buyer_labels" to row["buyer_labels"],
                "buyer_remark" to row["buyer_remark"],
                "wear_badge" to row["wear_badge"],
            )
        }
        server.get("/napp/account/cooperator/rebuy_buyer_stat") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val account = MineRoutes.accountOf(server, sid) ?: return@get server.fail(1002, "用户不存在")
            val row = mine(sid).firstOrNull { StubStore.text(it["uid"]) == req.param("uid") && it["rebuy_label"] != null }
                ?: return@get server.fail(1002, "对方还不是你的回购买家")
            mapOf(
                "buyer" to buyerOf(row),
                "artist" to mapOf("uid" to account["uid"], "name" to account["name"], "avatar" to (account["avatar"] ?: "")),
                "rebuy_badges" to (row["rebuy_badges"] ?: emptyList<Any>()),
            )
        }
        // The orders between the signed-in user and "uid" (or the user of IM account "accid", `ChatRoutes.NIM_ACCOUNTS`): the product orders (`ProductOrderRoutes.ORDERS`) in which
        // the signed-in user holds the asked role ("my_role": 1 buyer, 2 seller; both when not asked), newest first,
        // as `OrderHistoryPayload.Order`s (order type 1, product).
        server.get("/napp/chat/cooperation/list") { req ->
            val me = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val other = req.param("uid")
                ?: req.param("accid")?.let { accid -> server.store.select(ChatRoutes.NIM_ACCOUNTS) { StubStore.text(it["accid"]) == accid }.firstOrNull()?.get("id") }
                ?: return@get server.fail(1002, "参数错误")
            val roles = req.param("my_role")?.split(",") ?: listOf("1", "2")
            fun uid(order: Map<String, Any?>, key: String) = StubStore.text((order[key] as? Map<*, *>)?.get("uid"))
            val orders = server.store.select(ProductOrderRoutes.ORDERS) { order ->
                ("2" in roles && uid(order, "artist") == me && uid(order, "buyer") == other) ||
                    ("1" in roles && uid(order, "buyer") == me && uid(order, "artist") == other)
            }.reversed().map { order ->
                val stage = StubStore.text(order["stage"])
                val goods = order["goods"] as? Map<*, *>
                mapOf(
                    "result_status" to when (stage) {
                        "cancel" -> 2
                        "to_be_evaluated", "finish_v2" -> 1
                        else -> 4
                    },
                    "status_desc" to (order["detail_status_desc"] ?: ""),
                    "order_id" to order["id"],
                    "order_type" to 1,
                    "target_id" to (goods?.get("id") ?: ""),
                    "title" to (goods?.get("name") ?: ""),
                    "artist_id" to uid(order, "artist"),
                    "finished_time" to order["finish_time"],
                    "deadline" to order["expected_finish_time"],
                    "result_price" to (order["result_price"] ?: 0),
                    "is_payed" to (stage != "begin"),
                )
            }
            server.page(req, orders, "order_list")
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
