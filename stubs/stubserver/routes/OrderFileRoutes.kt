// Stand-in for the app server's order-file lists (app/artwork/api/ArtworkOrderApi: my_buying_total/list and
// my_selling_total/list): the files delivered on the signed-in user's orders, bought or sold, newest first, after
// the "last_timestamp" cursor, only the final ones when "is_only_final" is true.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object OrderFileRoutes : StubRoutes {
    /**
     * Table of delivered order files in `OrderFileWithOrderInfo`'s shape (id, file_name, file_url, file_type,
     * file_size, add_time, order_type, order_id, target_id), plus the order's "buyer_uid" and "seller_uid" and
     * "is_final" (the file is a final delivery).
     */
    const val FILES = "order_files"

    override fun register(server: StubServer) {
        for ((kind, listKey, sideKey) in listOf(
            Triple("buying", "buying_list", "buyer_uid"),
            Triple("selling", "order_work_list", "seller_uid"),
        )) {
            server.get("/napp/account/my_${kind}_total/list") { req ->
                val uid = StubStore.text(MineRoutes.accountOf(server, req.sid)?.get("uid"))
                    ?: return@get server.fail(2001, "请先登录")
                val onlyFinal = req.param("is_only_final") == "true"
                val before = req.param("last_timestamp")?.toLongOrNull() ?: Long.MAX_VALUE
                val size = req.param("expect_page_size")?.toIntOrNull() ?: 20
                val rows = server.store.select(FILES) { row ->
                    StubStore.text(row[sideKey]) == uid && (!onlyFinal || row["is_final"] == true) && addTime(row) < before
                }.sortedByDescending { addTime(it) }.take(size)
                mapOf(listKey to rows, "last_timestamp" to (rows.lastOrNull()?.let { addTime(it) } ?: 0L).toString())
            }
        }
    }

    private fun addTime(row: Map<String, Any?>): Long = (row["add_time"] as? Number)?.toLong() ?: 0L
}
