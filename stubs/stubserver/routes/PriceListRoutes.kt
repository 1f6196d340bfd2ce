// Stand-in for the app server's paths of a user's price list (app/repository2/PriceListRepository: getPriceList, which
// the price list view and the user page ask, and savePriceList, the editor's save; api/PriceListConfigApi, the editor's
// skins and item limit): the owner from ProfileRoutes' users and the list kept in its table.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PriceListRoutes : StubRoutes {
    /**
     * Table of users' price lists (`PriceListDetailPayloads`): "id" = the owner's uid, "skin_id", "items"
     * (`PriceListItem` rows), "skin_config", "share_url", "invite_desc", "using_tips".
     */
    const val PRICE_LISTS = "price_lists"

    /** Table of the skins offered (`PriceListConfig.PriceListSkin` rows: "id", "name", "skin_cover_config", "skin_config"). */
    const val SKINS = "price_list_skins"

    /** Value: the most items a list may hold (`PriceListConfig.itemLimit`). */
    const val ITEM_LIMIT = "price_list_item_limit"

    override fun seed(store: StubStore) {
        store[ITEM_LIMIT] = 10
        store.insert(SKINS, mapOf("id" to "1", "name" to "默认", "skin_cover_config" to null, "skin_config" to null))
    }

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
        // The editor's config: the skins, the one the user's kept list wears (the first when none is kept), the limit.
        server.get("/napp/account/price_list/config") { req ->
            val uid = ProfileRoutes.viewer(server, req)
            val skins = server.store.table(SKINS)
            val wearing = StubStore.text(server.store.find(PRICE_LISTS, uid)?.get("skin_id")) ?: StubStore.text(skins.firstOrNull()?.get("id"))
            server.ok(
                mapOf(
                    "item_limit" to server.store[ITEM_LIMIT],
                    "invite_commission_toast" to null,
                    "skin_list" to skins.map { mapOf("wear_status" to if (StubStore.text(it["id"]) == wearing) 1 else 0, "price_list_skin" to it) },
                ),
            )
        }
        // The editor's save (path ours): the signed-in user's items as sent, in order, each new one given an id; refused
        // beyond the item limit, for an item without title or with its lowest price above its highest, or a skin not offered.
        server.post("/napp/account/price_list/save") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            @Suppress("UNCHECKED_CAST")
            val items = (req.json["items"] as? List<Map<String, Any?>>) ?: return@post server.fail(1001, "请添加约稿类型")
            val limit = StubStore.text(server.store[ITEM_LIMIT])?.toIntOrNull()
            if (limit != null && items.size > limit) return@post server.fail(1001, "最多添加${limit}种约稿类型")
            for (item in items) {
                val min = (item["min_price"] as? Number)?.toLong()
                val max = (item["max_price"] as? Number)?.toLong()
                if (StubStore.text(item["title"]).isNullOrBlank() || min == null || max == null || min > max) {
                    return@post server.fail(1001, "约稿类型信息不完整")
                }
            }
            val skinId = req.param("skin_id")
            if (skinId != null && server.store.find(SKINS, skinId) == null) return@post server.fail(1002, "皮肤不存在")
            val kept = items.map { item -> LinkedHashMap(item).apply { if (get("id") == null) put("id", server.store.nextId()) } }
            val row = server.store.find(PRICE_LISTS, uid) ?: server.store.insert(PRICE_LISTS, mapOf("id" to uid))
            row["items"] = kept
            row["skin_id"] = skinId?.toIntOrNull() ?: row["skin_id"] ?: 0
            server.store.update(ProfileRoutes.USERS, uid, mapOf("price_list_count" to kept.size))
            emptyMap<String, Any?>()
        }
    }
}
