// Stand-in for the app server's paths of the feedback list (app/feedback/FeedbackApi, feedback/FeedbackApi):
// the signed-in user's feedback of the asked tab, newest first, and the feedback config with whether the
// user may create a new question or suggestion now.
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
        server.get("/napp/account/feedback/list") { req ->
            val uid = MineRoutes.accountOf(server, req.sid)?.get("uid") ?: return@get StubServer.fail(401, "请先登录")
            val rows = store.select(FEEDBACK) {
                StubStore.text(it["uid"]) == StubStore.text(uid) && StubStore.text(it["tab"]) == req.param("tab")
            }.sortedByDescending { StubStore.text(it["add_time"])?.toLongOrNull() ?: 0L }
            mapOf("feedback_list" to rows.map { row -> row.filterKeys { it != "uid" } })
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
}
