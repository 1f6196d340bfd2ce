// Stand-in for the app server's paths of the system and interactive message pages
// (app/notification/api/MessageApi: MessageActivity's list by message type, InteractiveNotificationActivity's
// list by scene type).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object SysMsgRoutes : StubRoutes {
    /** Table of system messages (`Message`: id, title, content, image, cover_image, add_time, action, order), each with its page's `type` (`ImNavigator.MessageType` id). */
    const val MESSAGES = "sys_messages"

    /** Table of interactive notifications (`InteractiveNotification`: id, msg_desc, notify_from, scene_type, status, add_time, sender, link_url, ...). */
    const val INTERACTIVE = "interactive_notifications"

    override fun register(server: StubServer) {
        server.get("/app/v1/msg/list") { req ->
            // "asc" 0 asks for the newest first; "npp" is the page size.
            val rows = server.store.select(MESSAGES) { it["type"] == req.param("type") }
                .sortedBy { StubStore.text(it["add_time"])?.toLongOrNull() ?: 0L }
                .let { if (req.param("asc") == "1") it else it.reversed() }
            val size = req.param("npp")?.toIntOrNull() ?: 20
            val from = ((req.param("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size
            mapOf("msgs" to rows.drop(from).take(size))
        }
        server.get("/napp/msg/interactive_list") { req ->
            // Without scene_type, every kind of notification.
            val scene = req.param("scene_type")
            val rows = server.store.select(INTERACTIVE) { scene == null || StubStore.text(it["scene_type"]) == scene }
                .sortedByDescending { StubStore.text(it["add_time"])?.toLongOrNull() ?: 0L }
            server.page(req, rows, "msg_list")
        }
    }
}
