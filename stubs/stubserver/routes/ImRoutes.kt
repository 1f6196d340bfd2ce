// Stand-in for the app server's paths behind the home IM tab's list refresh (home/chat/ChatListViewModel):
// the sensitive words, the contacts' notes (and the note editor's save), avatar pendants, order deadlines, contact info and trade
// identities by IM account id, the block list and the chat config; for a chat's user settings
// (im/chat/ui/IMUserSettingViewModel, block/repository/BlockRepository): the chat partner's info, and blocking a
// chat partner by IM account (refused while an order with them is under way); the auto-translate switch
// (data/api/AutoTranslationApi), kept in the chat config.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ImRoutes : StubRoutes {
    /** Table of sensitive words (`word`), sent as `antispams`. */
    const val SENSITIVE_WORDS = "im_sensitive_words"

    /** Table of chat notes (`ChatNote`: accid, note), one a contact. */
    const val NOTES = "im_notes"

    /** Table of avatar pendants (`IMDecorationInfo`: accid, avatar_pendant, ...), one a contact. */
    const val AVATAR_PENDANTS = "im_avatar_pendants"

    /** Table of open orders' deadlines (`OrderExpectedFinishTimeInfo`: buyer_accid, ddl_exceeded, deadline). */
    const val ORDER_DEADLINES = "im_order_deadlines"

    /** Table of contact info (`ContactInfoPayload.ContactInfo`: accid, trans), one a contact. */
    const val CONTACTS = "im_contacts"

    /** Table of users the signed-in user blocks (`UserForBlock`: uid, name, avatar, accid, ...). */
    const val BLOCKED_USERS = "im_blocked_users"

    /**
     * Table of chat partners as the chat user settings read them (`ChatUserInfoPayload`: accid, uid, is_fans,
     * order_count, cooperation, ...) + their "name" and "avatar" (a block list row). The signed-in artist's
     * buyer labels and remark for the partner come from `CooperatedBuyerRoutes.BUYERS` when they have cooperated.
     */
    const val CHAT_USERS = "im_chat_users"

    /** Store key of the chat config (`ChatConfigPayload`: tab, emoji, audit, themes, ...). */
    const val CHAT_CONFIG = "im_chat_config"

    /** Table of the memes of the chat config's meme groups (`MemeItemHJ`: id, name, url, category, ...). */
    const val MEMES = "im_memes"

    override fun register(server: StubServer) {
        val store = server.store
        server.get("/app/v1/chat/antispam/list") { _ ->
            mapOf("antispams" to store.table(SENSITIVE_WORDS).map { it["word"] })
        }
        server.post("/napp/chat/note/list") { req -> mapOf("note_list" to rowsFor(store, NOTES, "accid", req.ids("accid_list"))) }
        // The note editor's save: one note a contact, replaced on each save; refused signed out.
        server.post("/napp/chat/note") { req ->
            req.sid ?: return@post server.fail(2001, "请先登录")
            val accid = StubStore.text(req.json["accid"])
            store.update(NOTES, accid, mapOf("note" to req.json["note"]), idKey = "accid")
                ?: store.insert(NOTES, mapOf("accid" to accid, "note" to req.json["note"]), idKey = "accid")
            emptyMap<String, Any?>()
        }
        server.post("/napp/chat/user/avatar_pendant") { req ->
            mapOf("user_avatar_pendant_list" to rowsFor(store, AVATAR_PENDANTS, "accid", req.ids("accid_list")))
        }
        server.post("/napp/chat/expected_finish_time_list") { req ->
            mapOf("expected_finish_time_list" to rowsFor(store, ORDER_DEADLINES, "buyer_accid", req.ids("buyer_accid_list")))
        }
        server.post("/napp/chat/contacts_info") { req -> mapOf("contact_info" to rowsFor(store, CONTACTS, "accid", req.ids("accid_list"))) }
        // The trade identity payload holds no field the app reads.
        server.post("/napp/chat/user/list_info") { _ -> emptyMap<String, Any?>() }
        server.get("/napp/account/block/list") { req ->
            mapOf("user_list" to store.table(BLOCKED_USERS))
        }
        server.get("/napp/chat/config") { req ->
            store.obj(CHAT_CONFIG)
        }
        // The memes of the asked groups ("category": their categories, comma-separated).
        server.get("/napp/chat/emoji") { req ->
            val categories = req.param("category").orEmpty().split(",")
            mapOf("emoji" to store.select(MEMES) { StubStore.text(it["category"]) in categories })
        }
        server.get("/napp/chat/user/info") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val user = store.find(CHAT_USERS, req.param("accid"), "accid") ?: return@get server.fail(1002, "用户不存在")
            val buyer = store.select(CooperatedBuyerRoutes.BUYERS) { it["sid"] == sid && it["uid"] == user["uid"] }.firstOrNull()
            user.filterKeys { it != "name" && it != "avatar" } +
                mapOf("buyer_labels" to buyer?.get("buyer_labels"), "buyer_remark" to buyer?.get("buyer_remark"))
        }
        fun blocked(req: StubRequest) = store.table(BLOCKED_USERS).firstOrNull {
            (req.param("accid") != null && StubStore.text(it["accid"]) == req.param("accid")) ||
                (req.param("uid") != null && StubStore.text(it["uid"]) == req.param("uid"))
        }
        server.post("/napp/account/block/check") { req ->
            req.sid ?: return@post server.fail(2001, "请先登录")
            mapOf("is_blocking" to (blocked(req) != null))
        }
        // Blocking a chat partner (by IM account or uid): kept in the block list; refused in the answer's
        // error_text while an order with them is under way (their info's "cooperation").
        server.post("/napp/account/block") { req ->
            req.sid ?: return@post server.fail(2001, "请先登录")
            val user = store.table(CHAT_USERS).firstOrNull {
                StubStore.text(it["accid"]) == req.param("accid") || (req.param("uid") != null && StubStore.text(it["uid"]) == req.param("uid"))
            } ?: return@post server.fail(1002, "用户不存在")
            val row = blocked(req) ?: mapOf("uid" to user["uid"], "name" to user["name"], "avatar" to user["avatar"], "accid" to user["accid"])
            if (user["cooperation"] != null) return@post mapOf("error_text" to "你们有进行中的订单，暂时无法拉黑", "blocked_user" to row)
            if (blocked(req) == null) store.insert(BLOCKED_USERS, row, idKey = "uid")
            mapOf("blocked_user" to row)
        }
        server.post("/napp/translation/auto_trans_setting/update") { req ->
            req.sid ?: return@post server.fail(2001, "请先登录")
            val autoTrans = store.obj(CHAT_CONFIG, "auto_trans")
            autoTrans["value"] = req.json["value"] == true
            if (autoTrans["batch_max_count"] == null) autoTrans["batch_max_count"] = 20
            emptyMap<String, Any?>()
        }
    }

    override fun seed(store: StubStore) {
        store.obj(CHAT_CONFIG)["tab"] = emptyList<Any?>()
    }

    private fun StubRequest.ids(name: String): List<String> = (json[name] as? List<*>).orEmpty().map { it.toString() }

    private fun rowsFor(store: StubStore, table: String, idKey: String, ids: List<String>) =
        store.select(table) { StubStore.text(it[idKey]) in ids }
}
