// Stand-in for the app server's feedback paths (app/feedback/FeedbackApi, feedback/FeedbackApi): the signed-in
// user's feedback of the asked tab, newest first; one feedback's detail with its messages; marking it resolved;
// creating one and adding a message to it (both kept and read back); the user's feedback about an order; and the
// feedback config with whether the user may create a new question or suggestion now; and the customer-service chat's
// account of the signed-in user (its SDK's stand-in is stubs/com/qiyukf).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object FeedbackRoutes : StubRoutes {
    /** Table of feedback (`FeedbackInfo`: id, content, add_time, status, category, tab, ...), each with its author's `uid`. */
    const val FEEDBACK = "feedback"

    /** Table of problem categories (`FeedbackParam`), listed in the config. */
    const val CATEGORIES = "feedback_categories"

    /** Table of users whose creating is limited for now (`id` = uid; `problem`, `suggestion`: true when limited). */
    const val LIMITS = "feedback_limits"

    override fun register(server: StubServer) {
        val store = server.store
        // The customer-service chat's account of the signed-in user (`QiYuLAccount`, app/feedback2/FeedbackTokenFetcher).
        server.get("/napp/account/feedback/get_online_service_token") { req ->
            val uid = MineRoutes.accountOf(server, req.sid)?.get("uid") ?: return@get StubServer.fail(401, "请先登录")
            mapOf("auth_token" to "qiyutoken-" + store.nextId(), "auth_user" to StubStore.text(uid), "tags" to emptyList<String>(),
                "vip_level" to 0, "group_id" to null)
        }
        server.get("/napp/account/feedback/list") { req ->
            val uid = MineRoutes.accountOf(server, req.sid)?.get("uid") ?: return@get StubServer.fail(401, "请先登录")
            val rows = store.select(FEEDBACK) {
                StubStore.text(it["uid"]) == StubStore.text(uid) && StubStore.text(it["tab"]) == req.param("tab")
            }.sortedByDescending { StubStore.text(it["add_time"])?.toLongOrNull() ?: 0L }
            mapOf("feedback_list" to rows.map { row -> row.filterKeys { it != "uid" } })
        }
        server.get("/napp/account/feedback/detail") { req ->
            val uid = MineRoutes.accountOf(server, req.sid)?.get("uid") ?: return@get StubServer.fail(401, "请先登录")
            val row = own(store, uid, req.param("id")) ?: return@get StubServer.fail(404, "反馈不存在")
            mapOf("feedback" to row.filterKeys { it != "uid" })
        }
        server.post("/napp/account/feedback/finish") { req ->
            val uid = MineRoutes.accountOf(server, req.sid)?.get("uid") ?: return@post StubServer.fail(401, "请先登录")
            val row = own(store, uid, req.param("id")) ?: return@post StubServer.fail(404, "反馈不存在")
            store.update(FEEDBACK, row["id"], mapOf("status" to 3, "status_desc" to "已解决"))
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/feedback/create") { req ->
            val uid = MineRoutes.accountOf(server, req.sid)?.get("uid") ?: return@post StubServer.fail(401, "请先登录")
            val content = req.param("content")?.trim().orEmpty()
            if (content.isEmpty()) return@post StubServer.fail(400, "请填写反馈内容")
            val category = req.param("category")?.toDoubleOrNull()?.toInt()
            val row = store.insert(
                FEEDBACK,
                mapOf(
                    "uid" to uid, "tab" to req.param("tab"), "add_time" to System.currentTimeMillis() / 1000,
                    "content" to content, "status" to 1, "status_desc" to "处理中", "category" to (category ?: 0),
                    "category_desc" to StubStore.text(store.find(CATEGORIES, category, "value")?.get("name")).orEmpty(),
                    "viewed" to true, "images" to (req.json["images"] as? List<*>).orEmpty(), "messages" to emptyList<Any>(),
                    "target_type" to req.param("target_type")?.toDoubleOrNull()?.toInt(), "target_id" to req.param("target_id"),
                ),
            )
            mapOf("id" to row["id"])
        }
        server.post("/napp/account/feedback/message_create") { req ->
            val uid = MineRoutes.accountOf(server, req.sid)?.get("uid") ?: return@post StubServer.fail(401, "请先登录")
            val row = own(store, uid, req.param("id")) ?: return@post StubServer.fail(404, "反馈不存在")
            val content = req.param("content")?.trim().orEmpty()
            if (content.isEmpty()) return@post StubServer.fail(400, "请填写反馈内容")
            val message = mapOf(
                "id" to store.nextId(), "content" to content, "create_time" to System.currentTimeMillis() / 1000,
                "message_type" to 1, "message_type_desc" to "补充反馈", "images" to (req.json["images"] as? List<*>).orEmpty(),
            )
            store.update(FEEDBACK, row["id"], mapOf("messages" to (row["messages"] as? List<*>).orEmpty() + message))
            emptyMap<String, Any?>()
        }
        server.get("/napp/account/feedback/check_related_order") { req ->
            val uid = MineRoutes.accountOf(server, req.sid)?.get("uid") ?: return@get StubServer.fail(401, "请先登录")
            val related = store.select(FEEDBACK) {
                StubStore.text(it["uid"]) == StubStore.text(uid) && StubStore.text(it["target_id"]) == req.param("target_id") &&
                    StubStore.text(it["target_type"]) == req.param("target_type")
            }.firstOrNull()
            mapOf("feedback" to related?.let { mapOf("id" to it["id"]) })
        }
        server.get("/napp/account/feedback/config") { req ->
            val uid = MineRoutes.accountOf(server, req.sid)?.get("uid") ?: return@get StubServer.fail(401, "请先登录")
            val limits = store.find(LIMITS, StubStore.text(uid))
            mapOf(
                "category" to store.table(CATEGORIES),
                "problem_feedback_limited" to (limits?.get("problem") == true),
                "suggestion_feedback_limited" to (limits?.get("suggestion") == true),
            )
        }
    }

    /** The feedback [id] of the user [uid]; null when there is none or it is another's. */
    private fun own(store: StubStore, uid: Any?, id: String?): Map<String, Any?>? =
        store.find(FEEDBACK, id)?.takeIf { StubStore.text(it["uid"]) == StubStore.text(uid) }
}
