// Stand-in for the app server's paths behind the home IM tab's list refresh (home/chat/ChatListViewModel):
// the sensitive words, the contacts' notes (and the note editor's save), avatar pendants, order deadlines, contact info and trade
// identities by IM account id, the block list and the chat config.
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

    /** Store key of the chat config (`ChatConfigPayload`: tab, emoji, audit, themes, ...). */
    const val CHAT_CONFIG = "im_chat_config"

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
    }

    override fun seed(store: StubStore) {
        store.obj(CHAT_CONFIG)["tab"] = emptyList<Any?>()
    }

    private fun StubRequest.ids(name: String): List<String> = (json[name] as? List<*>).orEmpty().map { it.toString() }

    private fun rowsFor(store: StubStore, table: String, idKey: String, ids: List<String>) =
        store.select(table) { StubStore.text(it[idKey]) in ids }
}
