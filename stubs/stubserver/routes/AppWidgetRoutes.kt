// Stand-in for the app server's presale widget data (app/api/WidgetApi, drawn by the home-screen presale widget):
// goods whose scheduled sale time and users whose commission open-invite time are still ahead, soonest first; and the
// order widgets' data from the signed-in user's product orders in progress (ProductOrderRoutes.ORDERS, stage
// "processing"), as seller (pending_submit, week_deadline) or buyer (pending_receive, receive_calendar): those past
// their expected_finish_time are overdue, those due before today ends count as today's. The paths are ours (see WidgetApi).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object AppWidgetRoutes : StubRoutes {
    override fun register(server: StubServer) {
        server.get("/napp/app_widget/presale") { req ->
            ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val now = System.currentTimeMillis() / 1000
            fun ahead(row: Map<String, Any?>, key: String) = (row[key] as? Number)?.toLong()?.let { it > now } == true
            val goods = server.store.select(ProductRoutes.GOODS) { ahead(it, "scheduled_sale_time") }
                .sortedBy { (it["scheduled_sale_time"] as Number).toLong() }
                .map { mapOf("id" to it["id"], "name" to it["name"], "cover_image" to it["cover_image"], "scheduled_sale_time" to it["scheduled_sale_time"]) }
            val artists = server.store.select(ProfileRoutes.USERS) { ahead(it, "commission_open_invite_time") }
                .sortedBy { (it["commission_open_invite_time"] as Number).toLong() }
                .map {
                    mapOf(
                        "uid" to StubStore.text(it["id"]), "name" to it["name"], "avatar" to (it["avatar"] ?: ""),
                        "avatar_pendant" to null, "commission_open_invite_time" to it["commission_open_invite_time"],
                    )
                }
            mapOf("recent_scheduled_sale_goods" to goods, "recent_open_invite_artists" to artists)
        }
        fun orders(req: stubserver.StubRequest, side: String): List<Map<String, Any?>>? {
            val uid = ProfileRoutes.viewer(server, req) ?: return null
            return server.store.select(ProductOrderRoutes.ORDERS) {
                StubStore.text((it[side] as? Map<*, *>)?.get("uid")) == uid && StubStore.text(it["stage"]) == "processing"
            }.sortedBy { ddl(it) }
        }
        fun ref(order: Map<String, Any?>) = mapOf("order_id" to order["id"], "order_type" to 1)
        fun row(order: Map<String, Any?>) = ref(order) + mapOf("expected_finish_time" to ddl(order))
        for ((path, side) in listOf("pending_submit" to "artist", "week_deadline" to "artist", "pending_receive" to "buyer", "receive_calendar" to "buyer")) {
            server.get("/napp/app_widget/$path") { req ->
                val all = orders(req, side) ?: return@get server.fail(2001, "请先登录")
                val now = System.currentTimeMillis() / 1000
                val (exceeded, ahead) = all.partition { ddl(it) < now }
                val today = ahead.filter { ddl(it) < endOfToday() }
                when (path) {
                    "pending_submit" -> mapOf(
                        "ddl_exceeded_orders" to exceeded.map(::ref), "on_ddl_order_count" to today.size, "submit_work_order_count" to ahead.size,
                        "next_order_ddl" to ahead.firstOrNull()?.let(::ddl), "expect_sale_money" to all.sumOf { (it["result_price"] as? Number)?.toLong() ?: 0L },
                    )
                    "pending_receive" -> mapOf("on_ddl_order_count" to all.size, "today_submit_work_order_count" to today.size)
                    "week_deadline" -> mapOf(
                        "ddl_exceeded_orders" to exceeded.map(::ref), "on_ddl_order_count" to all.size, "expect_sale_money" to all.sumOf { (it["result_price"] as? Number)?.toLong() ?: 0L },
                        "orders" to ahead.filter { ddl(it) < now + 7 * 86400 }.map { o ->
                            val buyer = o["buyer"] as? Map<*, *>
                            row(o) + mapOf("buyer" to mapOf("uid" to StubStore.text(buyer?.get("uid")), "name" to (buyer?.get("name") ?: ""), "avatar" to (buyer?.get("avatar") ?: ""), "avatar_pendant" to null))
                        },
                    )
                    else -> mapOf(
                        "ddl_exceeded_orders" to exceeded.map(::ref), "on_ddl_order_count" to all.size, "today_submit_work_order_count" to today.size,
                        "orders" to ahead.map { row(it) + mapOf("name" to ((it["goods"] as? Map<*, *>)?.get("name") ?: "")) },
                    )
                }
            }
        }
    }

    private fun ddl(order: Map<String, Any?>): Long = (order["expected_finish_time"] as? Number)?.toLong() ?: Long.MAX_VALUE

    private fun endOfToday(): Long = java.util.Calendar.getInstance().apply {
        set(java.util.Calendar.HOUR_OF_DAY, 23); set(java.util.Calendar.MINUTE, 59); set(java.util.Calendar.SECOND, 59)
    }.timeInMillis / 1000
}
