// Stand-in for the app server's common/config paths that the start calls (ConfigApi, its help-center questions too; MarqueeNoticeApi).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CommonRoutes : StubRoutes {
    /** Store key of the Android config (`AndroidConfig`), sent as a JSON string by /napp/common/app_config. */
    const val ANDROID_CONFIG = "android_config"

    /** Store key of the app config answer (`AppConfigResp`) of /app/v1/config. */
    const val APP_CONFIG = "app_config"

    /** Table of marquee notices (`MarqueeNoticeContent`). */
    const val NOTICES = "notices"

    /** Table of help-center questions (`BuyerNotHandleGuideQuestion`: link, title), each under its scene's "key". */
    const val HELP_QUESTIONS = "help_questions"

    override fun register(server: StubServer) {
        server.get("/napp/common/app_config") { _ ->
            mapOf("app_config" to server.toJson(server.store.obj(ANDROID_CONFIG)))
        }
        server.get("/app/v1/config") { _ -> server.store.obj(APP_CONFIG) }
        server.get("/napp/common/notice/list") { _ -> mapOf("notices" to server.store.table(NOTICES)) }
        server.get("/napp/common/config/help/group") { req ->
            mapOf("menu_list" to server.store.select(HELP_QUESTIONS) { it["key"] == req.param("key") })
        }
    }

    override fun seed(store: StubStore) {
        store[ANDROID_CONFIG] = linkedMapOf<String, Any?>()
        store[APP_CONFIG] = linkedMapOf(
            "config" to linkedMapOf(
                "version" to linkedMapOf("android" to linkedMapOf<String, Any?>("latest" to null, "upgrade_required_if_le" to null, "upgrade_tip" to null, "upgrade_adl_url" to null)),
                "work" to linkedMapOf("max_size" to 20_971_520L, "oversize_tip" to null, "max_MB" to 20),
                "common" to linkedMapOf("timestamp" to System.currentTimeMillis()),
                "captcha" to linkedMapOf("sms_enabled" to true, "id" to ""),
                "agreement" to linkedMapOf<String, Any?>(),
                "copyright" to null,
                "post_image" to linkedMapOf("max_size" to 20_971_520L, "oversize_tip" to ""),
                "store" to linkedMapOf("index" to true, "order" to true, "sale" to true, "display_rate" to null, "display_time" to null),
                "huajia_domains" to emptyList<String>(),
            ),
            "publish_controls" to emptyList<Any>(),
        )
    }
}
