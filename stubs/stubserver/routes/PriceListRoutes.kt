// Stand-in for the app server's path of a user's price list (app/repository2/PriceListRepository.getPriceList, which
// the price list view and the user page ask): the owner from ProfileRoutes' users and the list kept in its table.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer

object PriceListRoutes : StubRoutes {
    /**
     * Table of users' price lists (`PriceListDetailPayloads`): "id" = the owner's uid, "skin_id", "items"
     * (`PriceListItem` rows), "skin_config", "share_url", "invite_desc", "using_tips".
     */
    const val PRICE_LISTS = "price_lists"

    override fun register(server: StubServer) {
        server.get("/napp/account/price_list/detail") { req ->
            val uid = req.param("uid") ?: ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val user = server.store.find(ProfileRoutes.USERS, uid) ?: return@get server.fail(1002, "用户不存在")
            val list = server.store.find(PRICE_LISTS, uid)
            server.ok(
                mapOf(
                    "artist" to mapOf(
                        "uid" to uid,
                        "name" to user["name"],
                        "avatar" to (user["avatar"] ?: ""),
                        "avatar_pendant" to user["avatar_pendant"],
                        "commission_invited_switch" to (user["commission_invited_switch"] ?: emptyMap<String, Any?>()),
                        "vip_status" to user["vip_status"],
                    ),
                    "price_list" to list?.let {
                        mapOf("skin_id" to (it["skin_id"] ?: 0), "items" to (it["items"] ?: emptyList<Any?>()), "skin_config" to it["skin_config"])
                    },
                    "share_url" to list?.get("share_url"),
                    "invite_desc" to list?.get("invite_desc"),
                    "using_tips" to list?.get("using_tips"),
                ),
            )
        }
    }
}
