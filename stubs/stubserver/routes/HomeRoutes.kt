// Stand-in for the app server's paths behind the home shell's checks (app/home/vm/MainViewModel): the
// creator-auth alert (authcheck/BrataBexAlertRepository), the store agreement query and signing (api/ConfigApi),
// the pop-ups home shows after the start (login/LoginApi.fetchLoginPopups) and the feature permissions its
// add menu checks (api/UserPermissionApi).
package stubserver.routes

import com.netease.huajia.core.model.userpermission.UserPermissionCheckingResults
import com.squareup.moshi.Json
import stubserver.StubRoutes
import stubserver.StubServer

object HomeRoutes : StubRoutes {
    /**
     * Table of auth alerts (`CheckAuthStatusPayloads` fields: auth_type, user, jump_link ...), one a user,
     * with "id" = the user's sid; "need_alert" stays true until the user confirms it.
     */
    const val AUTH_ALERTS = "home_auth_alerts"

    /** Table of signed agreements: "sid" and "agreement_url" (and the "target" it was signed for). */
    const val SIGNED_AGREEMENTS = "home_signed_agreements"

    /**
     * Table of login pop-ups (`LoginPopupsModel` fields: id, title, content = {text, entities}); the newest
     * (largest id) is the one answered, and the app shows it once per id.
     */
    const val LOGIN_POPUPS = "home_login_popups"

    /**
     * Table of refused features: "sid", "scene" (a `FeatureKey` id) and the verdict's "error_type" and "msg".
     * A signed-in user may use every feature this table refuses them not.
     */
    const val REFUSED_PERMISSIONS = "home_refused_permissions"

    /** The verdicts the app's `UserPermissionCheckingResults` reads, by their JSON names. */
    private val knownScenes by lazy {
        UserPermissionCheckingResults::class.java.declaredConstructors.flatMap { it.parameterAnnotations.toList() }
            .mapNotNull { annotations -> annotations.filterIsInstance<Json>().firstOrNull()?.name }.distinct()
    }

    override fun register(server: StubServer) {
        server.get("/napp/common/user_permission/info") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            // Some scene ids are empty in the app (FeatureKey.IM_MEME ...), so every verdict the app reads is answered.
            val scenes = (req.param("scene").orEmpty().split(',').filter { it.isNotEmpty() } + knownScenes).distinct()
            mapOf("permissions" to scenes.associateWith { scene ->
                val refusal = server.store.select(REFUSED_PERMISSIONS) { it["sid"] == sid && it["scene"] == scene }.firstOrNull()
                if (refusal == null) mapOf("ok" to true) else mapOf("ok" to false, "error_type" to refusal["error_type"], "msg" to refusal["msg"])
            })
        }
        server.get("/app/v1/config/login_popups") { _ ->
            mapOf("login_pop" to server.store.table(LOGIN_POPUPS).maxByOrNull { (it["id"] as Number).toInt() })
        }
        server.get("/napp/common/behavior_memory/artist_auth_alert") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            server.store.find(AUTH_ALERTS, sid) ?: mapOf("need_alert" to false)
        }
        server.post("/napp/common/behavior_memory/artist_auth_alert_confirm") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            server.store.update(AUTH_ALERTS, sid, mapOf("need_alert" to false))
            emptyMap<String, Any?>()
        }
        server.get("/app/v1/config/agreement/query") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val url = req.param("agreement_url")
            mapOf("signed" to server.store.select(SIGNED_AGREEMENTS) { it["sid"] == sid && it["agreement_url"] == url }.isNotEmpty())
        }
        server.post("/app/v1/config/agreement/sign") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            server.store.insert(SIGNED_AGREEMENTS, mapOf("sid" to sid, "agreement_url" to req.param("agreement_url"), "target" to req.param("target")))
            emptyMap<String, Any?>()
        }
    }
}
