// Stand-in for the app server's user-settings paths (app/settings2/SettingsRepository): each signed-in user's
// settings, kept as the app posts them and read back by the scenes the app asks for; and the unblock of the
// settings page's blocked users (block/api/BlockApi), from the block list that ImRoutes answers; the account security
// page's account detail (api/AccountDetailApi) and its logged-in devices (app/settings/api/SettingsApi): each session of the
// user is a device; one logged out from the list is ended and listed as offline. The privacy page's follows-list
// visibility (`follow_visibility` in the user's settings row; "0", everyone, when never set).
package stubserver.routes

import com.netease.loginapi.URSdk
import stubserver.StubRoutes
import stubserver.StubStore
import stubserver.StubServer

object SettingsRoutes : StubRoutes {
    /** Each user's settings by uid ("id"): the JSON sections the app posts (`sms_notify`, `commission_manual_rec`, ...). */
    const val USER_SETTINGS = "user_settings"

    /** Sessions ended from the devices list, by sid ("id"): the session's row, no longer signing in. */
    const val LOGGED_OUT_DEVICES = "settings_logged_out_devices"

    /** The sections each scene id (`app.settings.types.SettingType`) answers. */
    private val SCENES = mapOf("1" to "sms_notify", "2" to "commission_manual_rec")

    private fun uid(server: StubServer, sid: String?): Any? =
        sid?.let { server.store.find(LoginRoutes.SESSIONS, it) }?.get("uid")

    override fun register(server: StubServer) {
        server.get("/napp/account/user/setting/info") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val kept = server.store.find(USER_SETTINGS, uid).orEmpty()
            val asked = req.param("scenes").orEmpty().split(',').mapNotNull { SCENES[it] }
            server.ok(mapOf("settings" to asked.filter { kept[it] != null }.associateWith { kept[it] }))
        }
        server.post("/napp/account/user/setting/update") { req ->
            val uid = uid(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            if (server.store.find(USER_SETTINGS, uid) == null) server.store.insert(USER_SETTINGS, mapOf("id" to uid))
            server.store.update(USER_SETTINGS, uid, req.json)
            server.ok(null)
        }

        // The signed-in account (core/model/user/Account): the user's row, the auth states of the MINE payload, the
        // follow counts, whether the sign-in service holds a password for the number. No money is held here.
        server.get("/app/v1/account/detail") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val user = server.store.find(LoginRoutes.USERS, uid, idKey = "uid") ?: return@get server.fail(1002, "用户不存在")
            val mine = MineRoutes.accountOf(server, req.sid).orEmpty()
            val follows = { key: String -> server.store.select(ProfileRoutes.FOLLOWS) { StubStore.text(it[key]) == StubStore.text(uid) }.size.toString() }
            val account = mapOf(
                "uid" to uid, "name" to user["name"], "avatar" to user["avatar"], "mobile" to user["mobile"],
                "following_count" to follows("follower"), "follower_count" to follows("followee"),
                "realname_auth_status" to (mine["realname_auth_status"] ?: 0), "artist_auth_status" to (mine["artist_auth_status"] ?: 0),
                "is_pwd_setted" to (URSdk.accounts[user["mobile"]] != null), "new_progress" to false,
                "workstation_jump_type" to 0, "enabled_personal_reco" to true, "is_employer_authed" to false,
                "balance" to "0.00", "artist_balance" to "0.00", "employer_balance" to "0.00", "mobile_change_url" to null,
            )
            server.ok(mapOf("account" to account))
        }

        server.get("/napp/account/follow/config/detail") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            server.ok(mapOf("follow_visibility" to (server.store.find(USER_SETTINGS, uid)?.get("follow_visibility") ?: "0")))
        }
        server.post("/napp/account/follow/config/update") { req ->
            val uid = uid(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val visibility = req.param("follow_visibility")?.takeIf { it in setOf("0", "1", "2") }
                ?: return@post server.fail(1001, "请选择可见范围")
            if (server.store.find(USER_SETTINGS, uid) == null) server.store.insert(USER_SETTINGS, mapOf("id" to uid))
            server.store.update(USER_SETTINGS, uid, mapOf("follow_visibility" to visibility))
            server.ok(null)
        }
        server.get("/napp/account/user/device/list") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            fun devices(table: String, valid: Boolean) = server.store.select(table) { it["uid"] == uid }.map {
                mapOf(
                    "session_id" to it["id"], "device_name" to it["device_name"], "device_type" to it["device_type"],
                    "last_modified" to it["last_modified"], "valid" to valid, "current_device" to (it["id"] == req.sid),
                )
            }
            server.ok(mapOf("device_list" to devices(LoginRoutes.SESSIONS, true) + devices(LOGGED_OUT_DEVICES, false)))
        }
        server.post("/napp/account/user/device/logout") { req ->
            val uid = uid(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val session = server.store.find(LoginRoutes.SESSIONS, req.param("session_id"))?.takeIf { it["uid"] == uid }
                ?: return@post server.fail(1001, "该设备已退出登录")
            server.store.delete(LoginRoutes.SESSIONS, session["id"])
            server.store.insert(LOGGED_OUT_DEVICES, session)
            server.ok(null)
        }

        server.post("/napp/account/unblock") { req ->
            if (uid(server, req.sid) == null) return@post server.fail(2001, "请先登录")
            val blocked = req.param("uid")?.let { server.store.find(ImRoutes.BLOCKED_USERS, it, idKey = "uid") }
                ?: return@post server.fail(1001, "该用户不在黑名单中")
            server.store.delete(ImRoutes.BLOCKED_USERS, blocked["uid"], idKey = "uid")
            server.ok(mapOf("unblocked_user" to blocked))
        }
    }
}
