// Stand-in for the app server's path behind the home MINE tab's first screen: the signed-in user's
// account payload (com/netease/huajia/home_mine/api/HomeMineApi: account, counters, entry switches).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object MineRoutes : StubRoutes {
    /**
     * Table of account payloads (`HomeAccountPayload`: account, follow_stat, commission_stat, store_stat,
     * vip, ...), one a user, with "id" = the user's sid.
     */
    const val ACCOUNTS = "mine_accounts"

    /** The `account` of the user signed in with [sid] (its "uid", "name", "avatar"), or null. */
    fun accountOf(server: StubServer, sid: String?): Map<*, *>? =
        server.store.find(ACCOUNTS, sid ?: return null)?.get("account") as? Map<*, *>

    /** The "uid" of the user signed in with [sid], or null. */
    fun uidOf(server: StubServer, sid: String?): String? = StubStore.text(accountOf(server, sid)?.get("uid"))

    override fun register(server: StubServer) {
        server.get("/napp/account/home_my") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            server.store.find(ACCOUNTS, sid) ?: server.fail(1002, "用户不存在")
        }
    }
}
