// Stand-in for the app server's roll paths that my roll list (我的抽选, app/roll/RollRepository) calls: the entries of
// the rolls that the signed-in user took part in, and clearing those not won. The paths are ours.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object RollRoutes : StubRoutes {
    /**
     * Table of roll entries: "sid" (the participant's session), "goods_id" (a row of [ProductRoutes.GOODS]) and
     * "roll_activity" (`RollBase` fields: status, draw_time, draw_time_secs, participant with its status and has_paid).
     */
    const val ENTRIES = "roll_entries"

    private const val DRAWN = "2"
    private const val CLAIM_OVERDUE = "3"
    private const val UNPUBLISHED = "4"
    private const val WINNER = "1"

    override fun register(server: StubServer) {
        // Newest first, narrowed to a participant status when asked; the sort option is not applied.
        server.get("/napp/store/roll/participated") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val status = req.param("participant_status")
            val entries = server.store.select(ENTRIES) { it["sid"] == sid && (status == null || participant(it)["status"] == status) }
            val rows = entries.reversed().mapNotNull { entry ->
                server.store.find(ProductRoutes.GOODS, entry["goods_id"])?.let { mapOf("goods" to it, "roll_activity" to entry["roll_activity"]) }
            }
            server.page(req, rows, "goods_list")
        }
        // The entries that the list shows as not won (未中选) or taken down (已下架).
        server.post("/napp/store/roll/participated/clear") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            server.store.select(ENTRIES) { it["sid"] == sid && notWon(it) }.forEach { server.store.delete(ENTRIES, it["id"]) }
            emptyMap<String, Any?>()
        }
    }

    private fun roll(entry: Map<String, Any?>) = entry["roll_activity"] as? Map<*, *> ?: emptyMap<Any?, Any?>()

    private fun participant(entry: Map<String, Any?>): Map<String, String?> =
        (roll(entry)["participant"] as? Map<*, *>).orEmpty().entries.associate { it.key.toString() to StubStore.text(it.value) }

    private fun notWon(entry: Map<String, Any?>): Boolean {
        val won = participant(entry)["status"] == WINNER
        return when (StubStore.text(roll(entry)["status"])) {
            DRAWN -> !won
            UNPUBLISHED -> true
            CLAIM_OVERDUE -> !(won && participant(entry)["has_paid"] == "true")
            else -> false
        }
    }
}
