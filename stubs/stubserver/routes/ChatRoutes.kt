// Stand-in for the app server's paths behind the chat screen's data (im/chat/api/ChatDetailApi): the signed-in
// user's common replies (read and replaced whole, within the limits the list answer gives) and the audit results
// of sent messages by message id; and the gifts a chat's gift messages open (app/gift/dialog, gift/api/GiftApi):
// a gift's detail, and its acceptance by its receiver only, once; and each user's IM account (app/im/nim/Auth,
// chat.ChatApi.getNimAccount), whose token is minted anew when the app asks for one, registered with the IM stand-in
// under the user's name and avatar (as the product's server registers it); and the messages pinned in a
// 1:1 conversation (im/chat/api/MessagePinApi, app/chat/MessagePinApi), shared by its two accounts, newest first.
package stubserver.routes

import com.netease.nimlib.sdk.uinfo.LocalUserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ChatRoutes : StubRoutes {
    /** Table of common replies (`sid`, `reply_list`), one a signed-in user. */
    const val COMMON_REPLIES = "chat_common_replies"

    /** Store key of the common reply limits (`CommonReplyPayload`: guide_desc, limit, content_length). */
    const val COMMON_REPLY_CONFIG = "chat_common_reply_config"

    /** Table of audit results (`MsgAuditInfo`: msg_id, status, result_msg_id), one a message. */
    const val MSG_AUDITS = "chat_msg_audits"

    /** Table of gifts (`GiftDetail`: id, status "1" waiting / "2" received, receiver, product, auto_accept, ...). */
    const val GIFTS = "chat_gifts"

    /** Table of IM accounts (`NimAccountInfo`: accid, token, appkey), one a user by `id` = uid. */
    const val NIM_ACCOUNTS = "chat_nim_accounts"

    /** Table of pinned messages (`MsgPin`: accid of the pinner, msg_id, updated_at in seconds, body), by `conversation`. */
    const val PINS = "chat_pins"

    /**
     * The IM account of [user] (`uid`, `name`, `avatar`), made on first use, its profile known to the IM stand-in;
     * [newToken] mints it a new token.
     */
    fun nimAccountOf(server: StubServer, user: Map<*, *>?, newToken: Boolean = false): Map<String, Any?> {
        val uid = StubStore.text(user?.get("uid"))
        val account = server.store.find(NIM_ACCOUNTS, uid)
            ?: server.store.insert(NIM_ACCOUNTS, mapOf("id" to uid, "accid" to "im$uid", "appkey" to "stub"))
        if (newToken || account["token"] == null) account["token"] = "imtoken-" + server.store.nextId()
        knowProfiles(mapOf("accid" to account["accid"], "name" to user?.get("name"), "avatar" to user?.get("avatar")))
        return account.filterKeys { it != "id" }
    }

    /**
     * Registers with the IM stand-in the profile (`accid`, `name`, `avatar`) of every user found in the JSON
     * tree [value] (a seed's order artist, chat user, ...), unless it knows that profile already.
     */
    fun knowProfiles(value: Any?) {
        when (value) {
            is Map<*, *> -> {
                val accid = StubStore.text(value["accid"])
                val name = value["name"] as? String
                val known = accid?.let { LocalUserService.getInstance().getUserInfo(it) }
                if (accid != null && name != null && (known?.name != name || known.avatar != (value["avatar"] ?: ""))) {
                    LocalUserService.putUserInfo(NimUserInfo(accid, name, (value["avatar"] ?: "").toString()))
                }
                value.values.forEach { knowProfiles(it) }
            }
            is List<*> -> value.forEach { knowProfiles(it) }
        }
    }

    override fun register(server: StubServer) {
        val store = server.store
        server.get("/app/v1/chat/account") { req ->
            val account = MineRoutes.accountOf(server, req.sid) ?: return@get StubServer.fail(401, "请先登录")
            mapOf("yunxin" to nimAccountOf(server, account, newToken = true))
        }
        server.get("/napp/chat/common_reply/list") { req ->
            val config = store.obj(COMMON_REPLY_CONFIG)
            config + ("reply_list" to (store.find(COMMON_REPLIES, req.sid, "sid")?.get("reply_list") ?: emptyList<String>()))
        }
        server.post("/napp/chat/common_reply/edit") { req ->
            val sid = req.sid ?: return@post StubServer.fail(401, "请先登录")
            val replies = (req.json["reply_list"] as? List<*>).orEmpty().map { it.toString() }
            val config = store.obj(COMMON_REPLY_CONFIG)
            val limit = (config["limit"] as Number).toInt()
            val maxLength = (config["content_length"] as Number).toInt()
            when {
                replies.size > limit -> StubServer.fail(400, "最多可创建${limit}个常用语")
                replies.any { it.isBlank() || it.codePointCount(0, it.length) > maxLength } -> StubServer.fail(400, "常用语内容不合规")
                else -> {
                    store.delete(COMMON_REPLIES, sid, "sid")
                    store.insert(COMMON_REPLIES, mapOf("sid" to sid, "reply_list" to replies), "sid")
                    emptyMap<String, Any?>()
                }
            }
        }
        // Messages with no result held yet are left out of the answer (still in audit for the app).
        server.post("/napp/chat/msg/detect") { req ->
            val ids = (req.json["msg_ids"] as? List<*>).orEmpty().map { it.toString() }
            mapOf("msg_list" to store.select(MSG_AUDITS) { StubStore.text(it["msg_id"]) in ids })
        }
        registerGifts(server)
        registerPins(server)
    }

    /** The two accounts of the conversation [req]'s user has with `conversation_id`, as one key; null when signed out. */
    private fun conversationOf(server: StubServer, req: stubserver.StubRequest, peer: Any?): Pair<String, String>? {
        val account = MineRoutes.accountOf(server, req.sid) ?: return null
        val me = StubStore.text(nimAccountOf(server, account)["accid"])!!
        return me to listOf(me, StubStore.text(peer).orEmpty()).sorted().joinToString("|")
    }

    private fun registerPins(server: StubServer) {
        val store = server.store
        server.post("/napp/chat/pin") { req ->
            val (me, conversation) = conversationOf(server, req, req.json["conversation_id"]) ?: return@post StubServer.fail(401, "请先登录")
            val msgId = StubStore.text(req.json["msg_id"])
            store.table(PINS).removeAll { it["conversation"] == conversation && StubStore.text(it["msg_id"]) == msgId }
            store.insert(PINS, mapOf("conversation" to conversation, "accid" to me, "msg_id" to msgId,
                "updated_at" to System.currentTimeMillis() / 1000, "body" to req.json["body"]))
            emptyMap<String, Any?>()
        }
        server.post("/napp/chat/unpin") { req ->
            val (_, conversation) = conversationOf(server, req, req.json["conversation_id"]) ?: return@post StubServer.fail(401, "请先登录")
            val msgId = StubStore.text(req.json["msg_id"])
            if (store.table(PINS).removeAll { it["conversation"] == conversation && StubStore.text(it["msg_id"]) == msgId }) {
                emptyMap<String, Any?>()
            } else {
                StubServer.fail(400, "该消息未被Pin")
            }
        }
        server.get("/napp/chat/pin/page") { req ->
            val (_, conversation) = conversationOf(server, req, req.param("conversation_id")) ?: return@get StubServer.fail(401, "请先登录")
            val rows = store.select(PINS) { it["conversation"] == conversation }.reversed()
            server.page(req, rows.map { row -> row.filterKeys { it != "conversation" && it != "id" } }, "pin_list")
        }
    }

    private fun registerGifts(server: StubServer) {
        val store = server.store
        server.get("/napp/credits/gift/detail") { req ->
            val gift = store.find(GIFTS, req.param("gift_id")) ?: return@get StubServer.fail(404, "礼物不存在")
            mapOf("gift" to gift)
        }
        server.post("/napp/credits/gift/accept") { req ->
            val gift = store.find(GIFTS, req.param("gift_id")) ?: return@post StubServer.fail(404, "礼物不存在")
            val account = MineRoutes.accountOf(server, req.sid)
            when {
                StubStore.text(account?.get("uid")) != StubStore.text((gift["receiver"] as? Map<*, *>)?.get("uid")) ->
                    StubServer.fail(403, "只有收礼人可以领取")
                StubStore.text(gift["status"]) == "2" -> StubServer.fail(400, "礼物已被领取")
                else -> {
                    gift["status"] = "2"
                    mapOf("accept_gift_ret_desc" to gift["accept_gift_ret_desc"], "url" to gift["accepted_url"])
                }
            }
        }
    }

    override fun seed(store: StubStore) {
        store.obj(COMMON_REPLY_CONFIG).putAll(mapOf("guide_desc" to "", "limit" to 10, "content_length" to 50))
    }
}
