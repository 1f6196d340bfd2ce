// Stand-in for the app server's order-file lists (app/artwork/api/ArtworkOrderApi: my_buying_total/list and
// my_selling_total/list): the files delivered on the signed-in user's orders, bought or sold, newest first, after
// the "last_timestamp" cursor, only the final ones when "is_only_final" is true; and their counts (my_buying_total/count,
// my_selling_total/count: all and final ones, and per month of delivery, in the server's time zone, the final ones only
// when "is_only_final" is true); and hiding a file from one side's lists (my_buying/setting/update,
// my_selling/setting/update: "visible_status" 2 hides, 1 shows again; another user's file is refused).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore
import java.util.Calendar

object OrderFileRoutes : StubRoutes {
    /**
     * Table of delivered order files in `OrderFileWithOrderInfo`'s shape (id, file_name, file_url, file_type,
     * file_size, add_time, order_type, order_id, target_id), plus the order's "buyer_uid" and "seller_uid" and
     * "is_final" (the file is a final delivery), and "buyer_hidden" / "seller_hidden" (hidden from that side's lists).
     */
    const val FILES = "order_files"

    override fun register(server: StubServer) {
        for ((kind, listKey, sideKey) in listOf(
            Triple("buying", "buying_list", "buyer_uid"),
            Triple("selling", "order_work_list", "seller_uid"),
        )) {
            val hiddenKey = sideKey.replace("_uid", "_hidden")
            server.post("/napp/account/my_${kind}/setting/update") { req ->
                val uid = MineRoutes.uidOf(server, req.sid)
                    ?: return@post server.fail(2001, "请先登录")
                val row = server.store.find(FILES, req.param("id"))?.takeIf { StubStore.text(it[sideKey]) == uid }
                    ?: return@post server.fail(404, "稿件不存在")
                row[hiddenKey] = req.param("visible_status") == "2"
                emptyMap<String, Any?>()
            }
            server.get("/napp/account/my_${kind}_total/list") { req ->
                val uid = MineRoutes.uidOf(server, req.sid)
                    ?: return@get server.fail(2001, "请先登录")
                val onlyFinal = req.param("is_only_final") == "true"
                val before = req.param("last_timestamp")?.toLongOrNull() ?: Long.MAX_VALUE
                val size = req.param("expect_page_size")?.toIntOrNull() ?: 20
                val rows = server.store.select(FILES) { row ->
                    StubStore.text(row[sideKey]) == uid && row[hiddenKey] != true && (!onlyFinal || row["is_final"] == true) && addTime(row) < before
                }.sortedByDescending { addTime(it) }.take(size)
                mapOf(listKey to rows, "last_timestamp" to (rows.lastOrNull()?.let { addTime(it) } ?: 0L).toString())
            }
            server.get("/napp/account/my_${kind}_total/count") { req ->
                val uid = MineRoutes.uidOf(server, req.sid)
                    ?: return@get server.fail(2001, "请先登录")
                val onlyFinal = req.param("is_only_final") == "true"
                val rows = server.store.select(FILES) { row -> StubStore.text(row[sideKey]) == uid && row[hiddenKey] != true }
                val months = rows.filter { !onlyFinal || it["is_final"] == true }.groupBy { row ->
                    Calendar.getInstance().apply { timeInMillis = addTime(row) * 1000L }
                        .let { it.get(Calendar.YEAR) to it.get(Calendar.MONTH) + 1 }
                }
                mapOf(
                    "count" to rows.size,
                    "final_count" to rows.count { it["is_final"] == true },
                    "monthly_counts" to months.map { (month, files) ->
                        mapOf("year" to month.first, "month" to month.second, "monthly_count" to files.size)
                    },
                )
            }
        }
    }

    private fun addTime(row: Map<String, Any?>): Long = (row["add_time"] as? Number)?.toLong() ?: 0L
}
