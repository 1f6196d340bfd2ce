// Stand-in for the app server's user-settings paths (app/settings2/SettingsRepository): each signed-in user's
// settings, kept as the app posts them and read back by the scenes the app asks for; and the unblock of the
// settings page's blocked users and the chat user settings' blocked partner (block/api/BlockApi, by uid or IM account), from the block list that ImRoutes answers; the account security
// page's account detail (api/AccountDetailApi) and its logged-in devices (app/settings/api/SettingsApi): each session of the
// user is a device; one logged out from the list is ended and listed as offline. The privacy page's follows-list
// visibility (`follow_visibility` in the user's settings row; "0", everyone, when never set). The interactive messages'
// notification preferences per scene (`msg_from_notify` in that row). The push notification settings: the scenes
// (`PUSH_SCENES`, seeded, texts ours) with each user's choices (`msg_push_notify` in that row; on when never set).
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

    /** The push notification scenes (`PushNotifySettingGroup.Setting`): id (`scene_type`), group, title, extra_info. */
    const val PUSH_SCENES = "settings_push_scenes"

    /** The sections each scene id (`app.settings.types.SettingType`) answers. */
    private val SCENES = mapOf("1" to "sms_notify", "2" to "commission_manual_rec")

    /** The scenes of the notification preferences (`settings.model.MessageNotifyScene` ids). */
    private val NOTIFY_SCENES = listOf("1", "2", "3", "4", "5", "8")

    @Suppress("UNCHECKED_CAST")
    private fun msgFromNotify(server: StubServer, uid: Any): Map<String, String> =
        server.store.find(USER_SETTINGS, uid)?.get("msg_from_notify") as Map<String, String>? ?: emptyMap()

    @Suppress("UNCHECKED_CAST")
    private fun msgPushNotify(server: StubServer, uid: Any): Map<String, Map<String, Any?>> =
        server.store.find(USER_SETTINGS, uid)?.get("msg_push_notify") as Map<String, Map<String, Any?>>? ?: emptyMap()

    override fun seed(store: StubStore) {
        store.insert(PUSH_SCENES, mapOf("id" to "1", "group" to "互动消息", "title" to "评论和回复"))
        store.insert(PUSH_SCENES, mapOf("id" to "2", "group" to "互动消息", "title" to "新增关注"))
        store.insert(PUSH_SCENES, mapOf("id" to "5", "group" to "交易消息", "title" to "订单状态变化"))
        store.insert(
            PUSH_SCENES,
            mapOf(
                "id" to "6", "group" to "交易消息", "title" to "截稿提醒",
                "extra_info" to mapOf("max_hour" to 72, "default_hour" to 24, "auto_match_tip" to "按订单周期在截稿前适时提醒"),
            ),
        )
    }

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
        // follow counts, whether the sign-in service holds a password for the number, the user row's vip_status (0
        // when it holds none). No money is held here.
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
                "vip_status" to (user["vip_status"] ?: 0),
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
        // The interactive messages' notification preferences: who (notify_from "1" everyone, "2" followed, "0" no one)
        // raises an unread count per scene (`MessageNotifyScene` ids), kept in the user's settings row; "1" when never set.
        server.get("/napp/account/user/msg_from_notify/info") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val kept = msgFromNotify(server, uid)
            server.ok(mapOf("notify_from_scene" to NOTIFY_SCENES.map { mapOf("scene_type" to it, "notify_from" to (kept[it] ?: "1")) }))
        }
        server.post("/napp/account/user/msg_from_notify/update") { req ->
            val uid = uid(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val scene = req.param("scene_type")?.takeIf { it in NOTIFY_SCENES } ?: return@post server.fail(1001, "未知的消息类型")
            val from = req.param("notify_from")?.takeIf { it in setOf("0", "1", "2") } ?: return@post server.fail(1001, "请选择提醒范围")
            if (server.store.find(USER_SETTINGS, uid) == null) server.store.insert(USER_SETTINGS, mapOf("id" to uid))
            server.store.update(USER_SETTINGS, uid, mapOf("msg_from_notify" to msgFromNotify(server, uid) + (scene to from)))
            server.ok(null)
        }
        // The push notification settings: the scenes by group, each on unless the user turned it off; a scene with extra
        // info (the deadline reminder) answers the user's kept hour (none: the suggested time).
        server.get("/napp/account/user/msg_push_notify/info") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val kept = msgPushNotify(server, uid)
            val groups = server.store.table(PUSH_SCENES).groupBy { it["group"] }.map { (group, scenes) ->
                val list = scenes.map { scene ->
                    val mine = kept[scene["id"]].orEmpty()
                    @Suppress("UNCHECKED_CAST")
                    val extra = (scene["extra_info"] as Map<String, Any?>?)?.plus("remind_hour" to mine["remind_hour"])
                    mapOf("scene_type" to scene["id"], "title" to scene["title"], "app_push_enabled" to (mine["app_push_enabled"] ?: true), "extra_info" to extra)
                }
                mapOf("title" to group, "scene_list" to list)
            }
            server.ok(mapOf("app_push_scene" to groups))
        }
        server.post("/napp/account/user/msg_push_notify/update") { req ->
            val uid = uid(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val scene = server.store.find(PUSH_SCENES, req.param("scene_type")) ?: return@post server.fail(1001, "未知的通知类型")
            val enabled = req.json["app_push_enabled"] as? Boolean ?: return@post server.fail(1001, "请选择是否开启")
            val choice = mutableMapOf<String, Any?>("app_push_enabled" to enabled)
            @Suppress("UNCHECKED_CAST")
            val max = (scene["extra_info"] as Map<String, Any?>?)?.get("max_hour") as Int?
            if (max != null) {
                @Suppress("UNCHECKED_CAST")
                val hour = ((req.json["extra_info"] as Map<String, Any?>?)?.get("remind_hour") as Number?)?.toInt()
                if (hour != null && hour !in 1..max) return@post server.fail(1001, "提醒时间需在截稿前1至${max}小时")
                choice["remind_hour"] = hour
            }
            if (server.store.find(USER_SETTINGS, uid) == null) server.store.insert(USER_SETTINGS, mapOf("id" to uid))
            server.store.update(USER_SETTINGS, uid, mapOf("msg_push_notify" to msgPushNotify(server, uid) + (scene["id"] as String to choice)))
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
                ?: req.param("accid")?.let { server.store.find(ImRoutes.BLOCKED_USERS, it, idKey = "accid") }
                ?: return@post server.fail(1001, "该用户不在黑名单中")
            server.store.delete(ImRoutes.BLOCKED_USERS, blocked["uid"], idKey = "uid")
            server.ok(mapOf("unblocked_user" to blocked))
        }
    }
}
