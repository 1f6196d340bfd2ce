// Stand-in for the app server's sign-in paths (login/LoginApi, api/LogoutApi): the login with a token of the
// sign-in service (its stand-in is com.netease.loginapi.URSdk), the region list of the login page, logout.
package stubserver.routes

import com.netease.loginapi.URSdk
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object LoginRoutes : StubRoutes {
    /** Users by mobile number ("id"): uid, name, mobile, avatar, is_artist_authed; a locked one has "locked" (the
     *  message its login is refused with, as a locked account: code 3001) and may have "unlock_url" (the answer's link). */
    const val USERS = "login_users"

    /** Signed-in sessions by sid ("id"): uid, csrf_token and the device; logout removes them. */
    const val SESSIONS = "login_sessions"

    /** The login page's regions (`Region`: code, name). */
    const val REGIONS = "login_regions"

    override fun seed(store: StubStore) {
        store.insert(REGIONS, mapOf("code" to "86", "name" to "中国大陆"), idKey = "code")
        store.insert(REGIONS, mapOf("code" to "852", "name" to "中国香港"), idKey = "code")
        store.insert(REGIONS, mapOf("code" to "853", "name" to "中国澳门"), idKey = "code")
    }

    override fun register(server: StubServer) {
        server.post("/napp/account/login/app") { req ->
            val token = req.param("urs_token")
            val mobile = URSdk.tokens[token] ?: return@post server.fail(1002, "登录凭证无效，请重新登录")
            val found = server.store.find(USERS, mobile)
            found?.get("locked")?.let { return@post server.fail(3001, it.toString(), extra = found["unlock_url"]?.let { u -> mapOf("url" to u) }) }
            val user = found ?: server.store.insert(
                USERS,
                mapOf(
                    "id" to mobile,
                    "uid" to server.store.nextId(),
                    "name" to "用户" + mobile.takeLast(4),
                    "mobile" to mobile,
                    "avatar" to "",
                    "is_artist_authed" to false,
                ),
            )
            val sid = "sid-" + server.store.nextId()
            val csrf = "csrf-" + server.store.nextId()
            server.store.insert(
                SESSIONS,
                mapOf(
                    "id" to sid, "uid" to user["uid"], "csrf_token" to csrf,
                    // The device the login names (the settings' logged-in devices list them).
                    "device_name" to req.param("model"), "device_type" to req.param("maf"),
                    "last_modified" to System.currentTimeMillis() / 1000,
                ),
            )
            // The MINE tab's account payload of the new session; an authed artist gets the painter center.
            server.store.insert(
                MineRoutes.ACCOUNTS,
                mapOf(
                    "id" to sid,
                    "is_show_create_center" to (user["is_artist_authed"] == true),
                    "account" to mapOf(
                        "uid" to user["uid"], "name" to user["name"], "avatar" to user["avatar"],
                        "artist_auth_status" to 0, "realname_auth_status" to 0,
                    ),
                ),
            )
            server.ok(
                mapOf(
                    "session" to mapOf(
                        "csrf_token" to csrf,
                        "sid" to sid,
                        "user" to user.filterKeys { it != "id" },
                        "yunxin" to ChatRoutes.nimAccountOf(server, user),
                    ),
                    "vip_status" to null,
                ),
            )
        }
        server.post("/napp/account/login/logout") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            server.store.delete(SESSIONS, sid)
            // The app takes only the info answer (code 201) as done; any other it sends again every 10 s.
            server.fail(201, "")
        }
        server.get("/napp/common/config/region") {
            server.ok(mapOf("region" to server.store.table(REGIONS)))
        }
    }
}
