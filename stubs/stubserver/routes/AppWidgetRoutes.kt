// Stand-in for the app server's presale widget data (app/api/WidgetApi, drawn by the home-screen presale widget):
// goods whose scheduled sale time and users whose commission open-invite time are still ahead, soonest first.
// The path is ours (see WidgetApi).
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
    }
}
