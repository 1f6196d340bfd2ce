// Stand-in for the app server's character card lists (tc/CharacterCardService: MINE's character cards). The cards
// are kept in CharacterCard's JSON shape with their owner ("uid") and place in the owner's order ("sort"); the list
// path is ours (see CharacterCardService); the sort screen's new order is kept in "sort".
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CharacterCardRoutes : StubRoutes {
    /** Table of cards: CharacterCard's fields ("id", "title", "main_image", ...) with "uid" (the owner) and "sort". */
    const val CARDS = "character_cards"

    /** character.CharacterCardSource ids: a user's page lists another's public cards; the other scenes the signed-in user's. */
    private const val USER_DETAIL = "3"
    private const val PUBLIC = 1

    override fun register(server: StubServer) {
        server.get("/napp/account/character_setting/list") { req ->
            val me = ProfileRoutes.viewer(server, req)
            val rows = if (req.param("scene") == USER_DETAIL) {
                val uid = req.param("uid") ?: return@get server.fail(1002, "缺少用户")
                server.store.select(CARDS) { StubStore.text(it["uid"]) == uid && (uid == me || (it["public_type"] as? Number)?.toInt() == PUBLIC) }
            } else {
                me ?: return@get server.fail(2001, "请先登录")
                server.store.select(CARDS) { StubStore.text(it["uid"]) == me }
            }
            server.page(req, rows.sortedBy { (it["sort"] as? Number)?.toInt() ?: 0 }.map { it - "uid" - "sort" }, "list")
        }
        // The signed-in user's new order (CharacterCardApi.reorderCharacters): every one of their cards, each once.
        server.post("/napp/account/character_setting/reorder") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["id_list"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val mine = server.store.select(CARDS) { StubStore.text(it["uid"]) == me }
            if (ids.size != mine.size || ids.toSet() != mine.map { StubStore.text(it["id"]) }.toSet()) {
                return@post server.fail(1002, "角色卡已变化，请刷新后再排序")
            }
            ids.forEachIndexed { index, id -> server.store.update(CARDS, id, mapOf("sort" to index + 1)) }
            emptyMap<String, Any?>()
        }
    }
}
