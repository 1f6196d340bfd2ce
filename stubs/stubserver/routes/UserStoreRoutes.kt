// Stand-in for the app server's path of a user's physical store page (physical/goods/api/GoodsApi.getUserStoreGoods,
// through app/nordanex/UserGoodsListSource): the user's shop goods from PhysicalRoutes' goods, the owner from
// ProfileRoutes' users and the store's own fields (name, share link, notes) from its table.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object UserStoreRoutes : StubRoutes {
    /**
     * Table of users' stores (`UserNorbeRaGoodsListPayload.Extras`: shop_name, share_url, sold_detail_desc,
     * server_assurance_desc, vip_using_tips), "id" = the owner's uid.
     */
    const val SHOPS = "physical_user_shops"

    override fun register(server: StubServer) {
        server.get("/napp/physical/shop/goods/list/user") { req ->
            val uid = req.param("uid")
            val user = server.store.find(ProfileRoutes.USERS, uid) ?: return@get server.fail(1002, "用户不存在")
            val goods = server.store.select(PhysicalRoutes.GOODS) { StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == uid && PhysicalRoutes.isPublished(it) }
            val payload = server.page(req, goods, "shop_goods_list")
            payload["user"] = LinkedHashMap(user).apply { remove("id"); remove("sid"); put("uid", uid) }
            payload["extras"] = server.store.find(SHOPS, uid)
            server.ok(payload)
        }
    }
}
