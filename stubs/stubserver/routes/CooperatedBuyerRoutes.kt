// Stand-in for the app server's paths of MINE's "我的买家" (renvivex/RenviVexApi): the artist's cooperated buyers
// with their labels, sorted and filtered as asked, and the artist's cooperation statistics for the sharing card;
// one buyer's detail and repurchase card, and the orders made with a user (orderhistory/OrderHistoryApi); the
// artist's buyer labels (app/zalvatro/ZalvaTroApi, app/repo/ZalvaTroRepository) and a buyer's labels and remark; the
// artist's custom buyer labels of the invitation settings and their users (app/invite/api/ZalvaTroApi, label_type 2).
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

    /** How many labels an artist may make, and give one buyer (`ZalvaTroPayloads`' limits); seeded 20 and 5. */
    const val LABEL_LIMIT = "cooperated_buyer_label_limit"

    /** The artist's custom buyer labels (id, name) + the artist's "sid" and its users' "uids" (of `ProfileRoutes.USERS`). */
    const val CUSTOM_LABELS = "cooperated_buyer_custom_labels"

    /** The artist's custom labels as the invitation settings read them (`CustomBuyerTag`: id, name, user_count). */
    fun customLabelsOf(server: StubServer, sid: String) = server.store.select(CUSTOM_LABELS) { it["sid"] == sid }
        .map { mapOf("id" to it["id"], "name" to it["name"], "user_count" to (it["uids"] as List<*>).size) }
    const val MARK_LIMIT = "cooperated_buyer_mark_limit"

    override fun seed(store: StubStore) {
        store[LABEL_LIMIT] = 20
        store[MARK_LIMIT] = 5
    }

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
        // as `OrderHistoryPayload.Order`s (order type 1, product), then the commission orders (`PublishedCommissionRoutes.PUBLISHED`,
        // order type 2); narrowed to the asked "order_type" and "result_status" when given.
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
            val commissions = server.store.select(PublishedCommissionRoutes.PUBLISHED) { it["order"] != null }.filter { row ->
                val buyer = MineRoutes.uidOf(server, row["sid"] as? String)
                val artist = StubStore.text(((row["order"] as Map<*, *>)["artist"] as? Map<*, *>)?.get("uid"))
                ("2" in roles && artist == me && buyer == other) || ("1" in roles && buyer == me && artist == other)
            }.reversed().map { row ->
                val order = row["order"] as Map<*, *>
                val commission = row["commission"] as Map<*, *>
                mapOf(
                    "result_status" to when (row["stage"]) { "normal_finish", "to_be_evaluated" -> 1; "close_abort" -> 2; else -> 4 },
                    "status_desc" to "", "order_id" to order["id"], "order_type" to 2, "target_id" to commission["id"],
                    "title" to commission["title"], "artist_id" to StubStore.text((order["artist"] as? Map<*, *>)?.get("uid")),
                    "finished_time" to null, "deadline" to commission["deadline"], "result_price" to (order["result_price"] ?: 0), "is_payed" to true,
                )
            }
            val types = req.param("order_type")?.split(",")
            val statuses = req.param("result_status")?.split(",")
            server.page(req, (orders + commissions).filter {
                (types == null || StubStore.text(it["order_type"]) in types) && (statuses == null || StubStore.text(it["result_status"]) in statuses)
            }, "order_list")
        }
        fun labelsOf(sid: String) = server.store.select(LABELS) { it["sid"] == sid }.map { it - "sid" }
        fun limit(key: String) = StubStore.text(server.store[key])?.toIntOrNull() ?: 0
        fun labelInfo(sid: String) = mapOf(
            "buyer_labels" to labelsOf(sid), "max_label_limit" to limit(LABEL_LIMIT), "max_mark_label_limit" to limit(MARK_LIMIT),
        )
        server.get("/napp/account/cooperator/buyer_label/info") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            labelInfo(sid)
        }
        // The artist's labels as a whole, in the order sent: kept ones by id, new ones (no id) given one; a label
        // left out is dropped from the buyers that wore it.
        server.post("/napp/account/cooperator/buyer_label/save") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val sent = (req.json["buyer_labels"] as? List<*>).orEmpty().map { it as Map<*, *> }
            if (sent.size > limit(LABEL_LIMIT)) return@post server.fail(1001, "最多创建${limit(LABEL_LIMIT)}个标签")
            val names = sent.map { StubStore.text(it["name"]).orEmpty().trim() }
            if (names.any { it.isEmpty() }) return@post server.fail(1001, "标签名不能为空")
            if (names.toSet().size < names.size) return@post server.fail(1001, "标签名不能重复")
            val old = labelsOf(sid).associateBy { StubStore.text(it["id"]) }
            val kept = sent.mapIndexed { i, label ->
                val id = StubStore.text(label["id"])?.takeIf { it in old } ?: server.store.nextId()
                mapOf("id" to id, "name" to names[i])
            }
            server.store.table(LABELS).removeAll { it["sid"] == sid }
            kept.forEach { server.store.insert(LABELS, it + ("sid" to sid)) }
            val byId = kept.associateBy { it["id"] }
            mine(sid).forEach { row ->
                row["buyer_labels"] = (row["buyer_labels"] as? List<*>).orEmpty().mapNotNull { byId[StubStore.text((it as Map<*, *>)["id"])] }
            }
            labelInfo(sid)
        }
        fun customLabel(sid: String, label: Any?) = server.store.select(CUSTOM_LABELS) {
            it["sid"] == sid && StubStore.text(it["id"]) == StubStore.text((label as? Map<*, *>)?.get("id") ?: label)
        }.firstOrNull()
        server.post("/napp/account/cooperator/buyer_label/batch_add") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val names = (req.json["buyer_labels"] as? List<*>).orEmpty().map { StubStore.text((it as Map<*, *>)["name"]).orEmpty().trim() }
            if (names.any { it.isEmpty() }) return@post server.fail(1001, "标签名不能为空")
            val made = names.map { server.store.insert(CUSTOM_LABELS, mapOf("name" to it, "sid" to sid, "uids" to emptyList<String>())) }
            mapOf("new_labels" to made.map { mapOf("id" to it["id"], "name" to it["name"]) })
        }
        server.post("/napp/account/cooperator/buyer_label/batch_del") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["buyer_labels"] as? List<*>).orEmpty().map { StubStore.text((it as Map<*, *>)["id"]) }
            server.store.table(CUSTOM_LABELS).removeAll { it["sid"] == sid && StubStore.text(it["id"]) in ids }
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/cooperator/buyer_label/add_buyers") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val row = customLabel(sid, req.json["buyer_label"]) ?: return@post server.fail(1002, "标签不存在")
            row["uids"] = ((row["uids"] as List<*>) + (req.json["add_uids"] as? List<*>).orEmpty()).map { StubStore.text(it) }.distinct()
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/cooperator/buyer_label/remove_buyers") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val row = customLabel(sid, req.json["buyer_label"]) ?: return@post server.fail(1002, "标签不存在")
            val removed = (req.json["remove_uids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            row["uids"] = (row["uids"] as List<*>).filter { it !in removed }
            emptyMap<String, Any?>()
        }
        server.get("/napp/account/cooperator/buyer_label/custom_buyer_list") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val row = customLabel(sid, req.param("label_id")) ?: return@get server.fail(1002, "标签不存在")
            val users = (row["uids"] as List<*>).mapNotNull { uid ->
                server.store.find(ProfileRoutes.USERS, uid)?.let {
                    mapOf("uid" to uid, "name" to it["name"], "avatar" to (it["avatar"] ?: ""), "avatar_pendant" to it["avatar_pendant"])
                }
            }
            server.page(req, users, "user_list").also { it["user_count"] = users.size }
        }
        // A buyer's labels (ids among the artist's) and remark, as the label and remark editor saves them; with a
        // "label_type", the rename of a custom label.
        server.post("/napp/account/cooperator/buyer_label/update") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            if (req.json["label_type"] != null) {
                val label = req.json["buyer_label"] as? Map<*, *>
                val name = StubStore.text(label?.get("name")).orEmpty().trim()
                if (name.isEmpty()) return@post server.fail(1001, "标签名不能为空")
                val row = customLabel(sid, label) ?: return@post server.fail(1002, "标签不存在")
                row["name"] = name
                return@post emptyMap<String, Any?>()
            }
            val row = mine(sid).firstOrNull { StubStore.text(it["uid"]) == StubStore.text(req.json["uid"]) }
                ?: return@post server.fail(1002, "你们还没有合作过")
            val ids = (req.json["label_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            if (ids.size > limit(MARK_LIMIT)) return@post server.fail(1001, "最多选择${limit(MARK_LIMIT)}个标签")
            val byId = labelsOf(sid).associateBy { StubStore.text(it["id"]) }
            if (ids.any { it !in byId }) return@post server.fail(1002, "标签不存在")
            row["buyer_labels"] = ids.map { byId[it] }
            row["buyer_remark"] = StubStore.text(req.json["remark"])?.takeIf { it.isNotEmpty() }
            emptyMap<String, Any?>()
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
