// Stand-in for the app server's commission paths that the home TRADES tab's commission page calls
// (commission2/HomeCommissionApi: the commission list and its filters) and the commission detail (with its recommending an artist)
// (project/ProjectRepository, commission/api/CommissionApi, invitationapi/InvitationApi) with its reject reasons, and the
// artist's own applications (app/commission/apply/CommissionApplyApi), made and changed through the submission form with
// its service fee (project/ProjectRepository.calculateServiceFee); one application's detail (project_detail/ui/ApplyDetailActivity);
// the user's followed commissions (app/collection/api/CollectionApi.getFollowedCommissions, my collection's 约稿 tab);
// MINE's 我的邀约 (app/invite/api/InvitationApi, InvitationSettingsApi.getInvitationSettingsInfo, invitationapi/InvitationApi.mark):
// the received invitations by status with their filters, candidate marks and batch rejects; its settings chip's page
// (InvitationSettingsApi: the settings' options, the artist's settings and their update); the open notices
// (app/notice2/OpenNoticeApi: the editor's params, create, edit, detail, delete; app/invite/api/PublishedNoticeApi: the list).
// inviting an artist to one's commission (project_invite/ui/InviteArtistToProjectActivity: InvitationApi.getInvitePreference, getInvitableProjects,
// createInvitations; CommissionPublishApi.getProjectParams for the invitation time limits).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CommissionRoutes : StubRoutes {
    /** Table of open commissions (`HomeCommission`: id, title, description, deadline, min_budget, max_budget, type, user, ...). */
    const val COMMISSIONS = "home_commissions"

    /** Invitations to a commission (`CommissionInvitation` + "commission_id" and the invited artist's "sid"). */
    const val INVITES = "commission_invites"

    /**
     * Applications to a commission ("commission_id", the artist's "sid", "status": an `order.status.OrderStatus` id,
     * the artist's card "artist" (`AppliedArtist`) and whether the artist applied "anonymous"; for the artist's own
     * list also "price", "description", "images", "expected_start_time", "finish_days").
     */
    const val APPLIES = "commission_applies"

    /** Who follows which commission ("commission_id", "sid"). */
    const val FOLLOWS = "commission_follows"

    /** The commission service fee's rate ("pay_rate", percent of the price). */
    const val FEE = "commission_fee"

    /** The followed commissions' sort options (`CollectedCommissionsPayload.Option`: name, value); the first is the default. */
    const val FOLLOWED_ORDERS = "commission_followed_orders"

    /** The followed commissions' stage tabs (name, value); a commission's "stage" places it under one of them. */
    const val FOLLOWED_STAGES = "commission_followed_stages"

    /** The invitation reject reasons (`RejectReasonPayloads`): the ones an artist starts with, and the limits. */
    const val REJECT_REASONS = "commission_reject_reasons"

    /** Each artist's own reject reasons once they changed them, by "sid" (lists of `RejectedReason`: title, type, note). */
    const val CUSTOM_REJECT_REASONS = "commission_custom_reject_reasons"

    /** The words the list shows for an application's status (`order.status.OrderStatus` ids); ours. */
    private val APPLY_STATUS_TEXTS = mapOf("1" to "待选中", "2" to "待付款", "3" to "已选中", "4" to "已失效", "5" to "已撤回", "6" to "未选中")

    /** The received invitations' filters (`ReceivedProjectFilterPayload`: invite_scope, order_by; each title, value, default). */
    const val INVITE_FILTERS = "commission_invite_filters"

    /** Each artist's invitation settings by "id" = sid (`InvitationSettings`); absent, open. */
    const val INVITE_SETTINGS = "commission_invite_settings"

    /**
     * The invitation settings' options (`InvitationSettingsConfigPayload`: target_type_limit, invite_type_limit,
     * follow_limit, cooperation_limit, badge_limit, buyer_label_limit, ...; options are title, value, default, note).
     */
    const val INVITE_SETTING_PARAMS = "commission_invite_setting_params"

    /** The words the received list shows for an invitation's status (`invitation.InvitationStatus` ids); ours. */
    internal val INVITE_STATUS_TEXTS = mapOf("1" to "待接受", "2" to "已接受", "3" to "已拒绝", "4" to "已失效", "6" to "已过期")

    /**
     * Table of open notices ("sid" of the artist and the fields of `PriteNexDetailNotice`: id, uid, title, open_time,
     * min_count, max_count, min_deadline_time, max_deadline_time, description, create_time, edit_time).
     */
    const val OPEN_NOTICES = "commission_open_notices"

    /** The notice editor's words (`PriteNexConfigPayload`: publish_tips, ensure_publish_tips, desc_placeholder). */
    const val OPEN_NOTICE_PARAMS = "commission_open_notice_params"

    /** The list filters (`CommissionFilterPayloads`: side_tab_list, shortcut, order_by, type, artwork_purpose, ...). */
    const val FILTERS = "home_commission_filters"

    /**
     * The commission publishing parameters (`ProjectParamsConfigPayload`: the use and secrecy options, the purposes, the
     * budget bounds; the invitation time limits "invite_valid_time_limit").
     */
    const val PROJECT_PARAMS = "commission_project_params"

    override fun register(server: StubServer) {
        server.get("/napp/commission/invite_setting/preference") { req ->
            // Which ways the artist "uid" takes invitations (all while their settings are open); oneself is refused.
            val me = ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val artist = server.store.find(ProfileRoutes.USERS, req.param("uid")) ?: return@get server.fail(1002, "用户不存在")
            if (StubStore.text(artist["id"]) == me) return@get server.fail(1003, "不能邀请自己")
            val open = StubStore.text(server.store.find(INVITE_SETTINGS, artist["sid"])?.get("status") ?: 1) != "0"
            val way = mapOf("can_invite" to open)
            mapOf(
                "invite_preference" to mapOf("public" to way, "price_invite" to way, "direction_invite" to way, "tips" to null),
                "can_save_draft" to true,
            )
        }
        server.get("/napp/commission/commission/list/for_invite") { req ->
            // The signed-in user's commissions not yet started (PublishedCommissionRoutes' "pre_start"), paged; each says
            // whether the artist "invited_artist_id" was already invited to it ("2") or may be ("1").
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val artistSid = server.store.find(ProfileRoutes.USERS, req.param("invited_artist_id"))?.get("sid")
            val rows = server.store.select(PublishedCommissionRoutes.PUBLISHED) { it["sid"] == sid && it["stage"] == "pre_start" }.map { row ->
                val commission = row["commission"] as Map<*, *>
                val invited = server.store.select(INVITES) { StubStore.text(it["commission_id"]) == StubStore.text(commission["id"]) && it["sid"] == artistSid }
                mapOf(
                    "id" to commission["id"], "title" to commission["title"], "deadline" to commission["deadline"],
                    "apply_count" to (row["applys"] as? List<*>).orEmpty().size,
                    "invite_detailed_status" to if (invited.isEmpty()) "1" else "2",
                )
            }
            server.page(req, rows, "commission_list")
        }
        server.post("/napp/commission/invite/artist/create") { req ->
            // Invites the artist to the chosen commissions of the signed-in user, kept as waiting invitations with the
            // chosen time limit; none chosen, someone else's commission or one the artist is already invited to is refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["commission_ids"] as? List<*>).orEmpty().mapNotNull { StubStore.text(it) }
            if (ids.isEmpty()) return@post server.fail(1002, "请选择约稿")
            val artistSid = server.store.find(ProfileRoutes.USERS, req.param("artist_id"))?.get("sid") ?: return@post server.fail(1002, "用户不存在")
            val mine = server.store.select(PublishedCommissionRoutes.PUBLISHED) { it["sid"] == sid }.map { StubStore.text((it["commission"] as Map<*, *>)["id"]) }
            if (!mine.containsAll(ids)) return@post server.fail(1002, "约稿不存在")
            if (server.store.select(INVITES) { StubStore.text(it["commission_id"]) in ids && it["sid"] == artistSid }.isNotEmpty()) {
                return@post server.fail(1003, "已邀请过该画师")
            }
            ids.forEach { id ->
                server.store.insert(
                    INVITES,
                    mapOf("commission_id" to id, "sid" to artistSid, "status" to "1", "inviter_sid" to sid, "time_limit_option" to req.param("time_limit_option")),
                )
            }
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/commission/params") { _ -> server.store.obj(PROJECT_PARAMS) }
        server.get("/napp/commission/commission/list") { req ->
            // The list pages by "page" (from 1) and "npp"; type_ids and the budget bounds (cents) narrow it.
            val typeIds = req.param("type_ids")?.takeIf { it.isNotEmpty() }?.split(",")?.toSet()
            val min = req.param("min_budget")?.toLongOrNull()
            val max = req.param("max_budget")?.toLongOrNull()
            val rows = server.store.select(COMMISSIONS) { commission ->
                val type = commission["type"] as? Map<*, *>
                (typeIds == null || StubStore.text(type?.get("id")) in typeIds) &&
                    (min == null || ((commission["max_budget"] as? Number)?.toLong() ?: 0L) >= min) &&
                    (max == null || ((commission["min_budget"] as? Number)?.toLong() ?: 0L) <= max)
            }
            val size = req.param("npp")?.toIntOrNull() ?: 20
            val from = ((req.param("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size
            mapOf("commission_list" to rows.drop(from).take(size))
        }
        server.get("/napp/commission/commission/filters") { _ -> server.store.obj(FILTERS) }
        server.get("/napp/account/follow/commission") { req ->
            // The user's followed commissions (MINE's collection), newest follow first; "stage" narrows them to that
            // stage's, and with get_stage_count=true each stage tab carries how many followed commissions it holds.
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val followed = server.store.select(FOLLOWS) { it["sid"] == sid }.reversed()
                .mapNotNull { server.store.find(COMMISSIONS, StubStore.text(it["commission_id"])) }
            val stage = req.param("stage")
            val inStage = { commission: Map<String, Any?>, value: Any? -> StubStore.text(commission["stage"]) == StubStore.text(value) }
            server.page(req, if (stage == null) followed else followed.filter { inStage(it, stage) }, "commission_list").apply {
                put("order_by_option", server.store.table(FOLLOWED_ORDERS))
                put("stage_option", server.store.table(FOLLOWED_STAGES).map { option ->
                    if (req.param("get_stage_count") != "true") option else option + ("count" to followed.count { inStage(it, option["value"]) })
                })
            }
        }
        server.get("/napp/commission/commission/detail") { req ->
            // A commission the store doesn't hold is refused as invalid, which the detail shows as taken down.
            val id = req.param("commission_id")
            val commission = server.store.find(COMMISSIONS, id)
                ?: return@get server.fail(1002, "约稿不存在", extra = "commission_invalid")
            val sid = req.sid
            val mine = { row: Map<String, Any?> -> StubStore.text(row["commission_id"]) == id && sid != null && row["sid"] == sid }
            val invite = server.store.select(INVITES, mine).firstOrNull()
            val apply = server.store.select(APPLIES, mine).firstOrNull()
            mapOf(
                "commission" to commission + ("apply_count" to server.store.select(APPLIES) { StubStore.text(it["commission_id"]) == id }.size),
                "commission_invite" to invite,
                "commission_apply" to apply?.let { mapOf("status" to it["status"]) },
                "extras" to mapOf(
                    "can_follow_commission" to (sid != null),
                    "is_commission_followed" to server.store.select(FOLLOWS, mine).isNotEmpty(),
                    // The demander's IM account, which the detail's 私信 chats with.
                    "buyer_accid" to (commission["user"] as? Map<*, *>)?.let { ChatRoutes.nimAccountOf(server, it)["accid"] },
                    // Its share link and its recommendation (`CommissionRecommendation`: tip; commission_manual_rec), kept with the commission.
                    "share_url" to commission["share_url"], "commission_manual_rec" to commission["commission_manual_rec"],
                ),
            )
        }
        server.post("/napp/commission/manual_rec/create") { req ->
            // An artist recommends a followed artist for a commission: kept as a `ProjectRecommend` row of the
            // publisher's recommended artists (PublishedCommissionRoutes.RECOMMENDS), recommended by the user.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("commission_id")
            if (server.store.find(COMMISSIONS, id) == null) return@post server.fail(1002, "约稿不存在")
            val artist = server.store.find(ArtistRoutes.ARTISTS, req.param("artist_id"), idKey = "uid") ?: return@post server.fail(1002, "画师不存在")
            server.store.insert(
                PublishedCommissionRoutes.RECOMMENDS,
                mapOf("commission_id" to id, "artist" to artist, "rec_user" to MineRoutes.accountOf(server, sid), "is_invited" to false, "is_applied" to false, "show_invitation" to true),
            )
            emptyMap<String, Any?>()
        }
        server.post("/napp/commission/commission/follow") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("commission_id")
            if (server.store.find(COMMISSIONS, id) == null) return@post server.fail(1002, "约稿不存在")
            if (server.store.select(FOLLOWS) { StubStore.text(it["commission_id"]) == id && it["sid"] == sid }.isEmpty()) {
                server.store.insert(FOLLOWS, mapOf("commission_id" to id, "sid" to sid))
            }
            emptyMap<String, Any?>()
        }
        server.post("/napp/commission/commission/unfollow") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["commission_ids"] as? List<*>)?.map { StubStore.text(it) }.orEmpty()
            server.store.table(FOLLOWS).removeAll { StubStore.text(it["commission_id"]) in ids && it["sid"] == sid }
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/apply/list/for_detail") { req ->
            // The detail's public submissions: the commission's non-anonymous applications with their artists, a page
            // at a time; with return_count=1 also how many applied in all and how many of them anonymously.
            val id = req.param("commission_id")
            if (server.store.find(COMMISSIONS, id) == null) return@get server.fail(1002, "约稿不存在", extra = "commission_invalid")
            val applies = server.store.select(APPLIES) { StubStore.text(it["commission_id"]) == id }
            val public = applies.filter { it["anonymous"] != true }.map { mapOf("id" to it["id"], "artist" to it["artist"]) }
            server.page(req, public, "apply_list").apply {
                if (req.param("return_count") == "1") {
                    put("apply_count", applies.size)
                    put("anonymous_count", applies.size - public.size)
                }
            }
        }
        server.post("/napp/commission/invite/reject") { req ->
            // The signed-in artist turns down an invitation still waiting for an answer (status 1); the reason's type
            // (none for words of their own) and its words are kept with it. A lapsed or answered one is refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("invite_id")
            val invite = server.store.select(INVITES) { StubStore.text(it["id"]) == id && it["sid"] == sid }.firstOrNull()
                ?: return@post server.fail(1002, "邀请不存在")
            if (StubStore.text(invite["status"]) != "1") return@post server.fail(1003, "邀请已失效")
            invite["status"] = "3"
            invite["reject_reason_type"] = req.param("reject_reason_type")
            invite["reject_reason_desc"] = req.param("reject_reason_desc")
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/invite/list/user") { req ->
            // MINE's 我的邀约: the signed-in artist's invitations, newest first ("order_by" deadline: soonest deadline
            // first), "status" narrowing them to one status and "invite_scope" whitelist to demanders who whitelisted
            // the artist; with return_count=true the extra carries how many still wait for an answer.
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val mine = server.store.select(INVITES) { it["sid"] == sid }.reversed()
            val rows = mine.filter { req.param("status") == null || StubStore.text(it["status"]) == req.param("status") }
                .mapNotNull { invite -> server.store.find(COMMISSIONS, StubStore.text(invite["commission_id"]))?.let { invite to it } }
                .filter { (_, commission) ->
                    req.param("invite_scope") != "whitelist" ||
                        (commission["user"] as? Map<*, *>)?.get("is_commission_invited_white_list") == true
                }
                .let { list -> if (req.param("order_by") == "deadline") list.sortedBy { (it.second["deadline"] as? Number)?.toLong() } else list }
                .map { (invite, commission) ->
                    mapOf(
                        "id" to invite["id"], "status" to invite["status"], "mark_status" to invite["mark_status"],
                        "invite_type" to invite["invite_type"], "status_text" to INVITE_STATUS_TEXTS[StubStore.text(invite["status"])],
                        "commission" to commission.filterKeys { it in setOf("id", "title", "deadline", "user", "min_budget", "max_budget", "source") },
                    )
                }
            server.page(req, rows, "invites").apply {
                if (req.param("return_count") == "true") put("extra", mapOf("pending_count" to mine.count { StubStore.text(it["status"]) == "1" }))
            }
        }
        server.get("/napp/commission/invite/filters") { _ -> server.store.obj(INVITE_FILTERS) }
        server.get("/napp/commission/invite_setting/info") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            mapOf("commission_invite_setting" to (server.store.find(INVITE_SETTINGS, sid) ?: mapOf("status" to 1)))
        }
        server.get("/napp/commission/invite_setting/params") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            server.store.obj(INVITE_SETTING_PARAMS) + ("customize_buyer_label_limit" to CooperatedBuyerRoutes.customLabelsOf(server, sid))
        }
        server.post("/napp/commission/invite_setting/update") { req ->
            // The artist's settings as posted (the keys of `InvitationSettings`) replace their earlier ones; a commission
            // type or invitation method the options don't offer, or a status other than 0/1, is refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val params = server.store.obj(INVITE_SETTING_PARAMS)
            val offered = { key: String -> (params[key] as? List<*>).orEmpty().map { StubStore.text((it as Map<*, *>)["value"]) } }
            val chosen = { key: String -> (req.json[key] as? List<*>).orEmpty().map { StubStore.text(it) } }
            if (StubStore.text(req.json["status"]) !in setOf("0", "1")) return@post server.fail(1001, "参数错误")
            if (!offered("target_type_limit").containsAll(chosen("target_type_limit"))) return@post server.fail(1001, "约稿类型不可选")
            if (!offered("invite_type_limit").containsAll(chosen("invite_type_limit"))) return@post server.fail(1001, "邀约方式不可选")
            server.store.delete(INVITE_SETTINGS, sid)
            server.store.insert(INVITE_SETTINGS, req.json + ("id" to sid))
            emptyMap<String, Any?>()
        }
        server.post("/napp/commission/invite/mark") { req ->
            // Marks the artist's own invitations as candidates or not ("mark_status"); an id not theirs is refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["invite_ids"] as? List<*>)?.map { StubStore.text(it) }.orEmpty()
            val invites = server.store.select(INVITES) { StubStore.text(it["id"]) in ids && it["sid"] == sid }
            if (ids.isEmpty() || invites.size != ids.toSet().size) return@post server.fail(1002, "邀请不存在")
            invites.forEach { it["mark_status"] = StubStore.text(req.json["mark_status"]) }
            emptyMap<String, Any?>()
        }
        server.post("/napp/commission/invite/batch_reject") { req ->
            // Turns down several waiting invitations at once with one reason; if any is not the artist's or no longer
            // waits (status 1), none is changed and the batch is refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["invite_ids"] as? List<*>)?.map { StubStore.text(it) }.orEmpty()
            val invites = server.store.select(INVITES) { StubStore.text(it["id"]) in ids && it["sid"] == sid }
            if (ids.isEmpty() || invites.size != ids.toSet().size) return@post server.fail(1002, "邀请不存在")
            if (invites.any { StubStore.text(it["status"]) != "1" }) return@post server.fail(1003, "邀请已失效")
            invites.forEach {
                it["status"] = "3"
                it["reject_reason_type"] = StubStore.text(req.json["reject_reason_type"])
                it["reject_reason_desc"] = StubStore.text(req.json["reject_reason_desc"])
            }
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/invite/reject_reasons") { req ->
            server.store.obj(REJECT_REASONS) + ("artist_reject_invite" to rejectReasons(server.store, req.sid, keep = false))
        }
        server.post("/napp/commission/invite/create_custom_reject_reason") { req ->
            // The artist adds a reason of their own (a new type) while under the count limit; blank words are refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val title = req.param("reject_reason_title").orEmpty()
            val note = req.param("reject_reason_desc").orEmpty()
            if (title.isBlank() || note.isBlank()) return@post server.fail(1001, "请填写理由")
            val reasons = rejectReasons(server.store, sid, keep = true)
            val limit = StubStore.text(server.store.obj(REJECT_REASONS)["reject_invite_limit"])?.toIntOrNull() ?: 10
            if (reasons.size >= limit) return@post server.fail(1003, "最多添加${limit}条理由")
            val type = "custom_" + server.store.nextId()
            reasons.add(linkedMapOf("title" to title, "type" to type, "note" to note))
            mapOf("type" to type)
        }
        server.post("/napp/commission/invite/update_custom_reject_reason") { req ->
            // The reason at "position" gets new words, if it still has the title the app saw ("old_title"); its type stays.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val reasons = rejectReasons(server.store, sid, keep = true)
            val reason = reasons.getOrNull(req.param("position")?.toIntOrNull() ?: -1)
            if (reason == null || reason["title"] != req.param("old_title")) return@post server.fail(1002, "理由已变更，请刷新")
            reason["title"] = req.param("reject_reason_title")
            reason["note"] = req.param("reject_reason_desc")
            emptyMap<String, Any?>()
        }
        server.post("/napp/commission/invite/delete_custom_reject_reason") { req ->
            // The reason at "position" goes, if it still has the title the app saw.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val reasons = rejectReasons(server.store, sid, keep = true)
            val position = req.param("position")?.toIntOrNull() ?: -1
            if (reasons.getOrNull(position)?.get("title") != req.param("reject_reason_title")) {
                return@post server.fail(1002, "理由已变更，请刷新")
            }
            reasons.removeAt(position)
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/apply/list/user") { req ->
            // The signed-in artist's applications, each with its commission: "category" anonymous keeps the anonymous
            // ones, "keyword" those whose commission title holds it, "order_by" sorts (new/old by when applied,
            // high_price/low_price by the price asked); paged by "page" (from 1) and "pageSize".
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val keyword = req.param("keyword")
            var rows = server.store.select(APPLIES) { it["sid"] == sid }.mapNotNull { apply ->
                val commission = server.store.find(COMMISSIONS, apply["commission_id"]) ?: return@mapNotNull null
                if (req.param("category") == "anonymous" && apply["anonymous"] != true) return@mapNotNull null
                if (!keyword.isNullOrEmpty() && StubStore.text(commission["title"])?.contains(keyword) != true) return@mapNotNull null
                apply to commission
            }
            val price = { pair: Pair<Map<String, Any?>, Map<String, Any?>> -> (pair.first["price"] as? Number)?.toLong() ?: 0L }
            val order = { pair: Pair<Map<String, Any?>, Map<String, Any?>> -> StubStore.text(pair.first["id"])?.toLongOrNull() ?: 0L }
            rows = when (req.param("order_by")) {
                "old" -> rows.sortedBy(order)
                "high_price" -> rows.sortedByDescending(price)
                "low_price" -> rows.sortedBy(price)
                else -> rows.sortedByDescending(order)
            }
            val size = req.param("pageSize")?.toIntOrNull() ?: 20
            val from = ((req.param("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size
            mapOf("apply_list" to rows.drop(from).take(size).map { (apply, commission) ->
                mapOf(
                    "apply" to mapOf(
                        "id" to apply["id"], "price" to apply["price"], "status" to apply["status"],
                        "status_desc" to APPLY_STATUS_TEXTS[StubStore.text(apply["status"])], "description" to apply["description"],
                        "images" to (apply["images"] ?: emptyList<Any>()), "expected_start_time" to apply["expected_start_time"],
                        "finish_days" to apply["finish_days"], "is_anonymous" to (apply["anonymous"] == true),
                    ),
                    "commission" to commission,
                )
            })
        }
        server.post("/napp/commission/apply/cancel") { req ->
            // The artist recalls their application while it waits to be selected (status 1); later ones are refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val apply = server.store.select(APPLIES) { StubStore.text(it["id"]) == req.param("apply_id") && it["sid"] == sid }.firstOrNull()
                ?: return@post server.fail(1002, "应征不存在")
            if (StubStore.text(apply["status"]) != "1") return@post server.fail(1003, "应征已处理，无法撤回")
            apply["status"] = "5"
            emptyMap<String, Any?>()
        }
        server.post("/napp/commission/apply/create") { req ->
            // The signed-in artist applies (the submission form, solvenor/ProjectSubmissionActivity): kept waiting to be
            // selected (status 1) with what was asked and the artist's card; the app's own checks are made again (a start
            // time, the days and words), a commission gone or an application still standing is refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("commission_id")
            if (server.store.find(COMMISSIONS, id) == null) return@post server.fail(1002, "约稿不存在", extra = "commission_invalid")
            if (server.store.select(APPLIES) { StubStore.text(it["commission_id"]) == id && it["sid"] == sid && StubStore.text(it["status"]) in setOf("1", "2", "3") }.isNotEmpty()) {
                return@post server.fail(1003, "你已投稿，无需重复投稿")
            }
            val fields = applyFields(req) ?: return@post server.fail(1001, "请填写完整的应征信息")
            val user = server.store.select(ProfileRoutes.USERS) { it["sid"] == sid }.firstOrNull()
            server.store.insert(APPLIES, fields + mapOf(
                "commission_id" to id, "sid" to sid, "status" to "1", "anonymous" to (req.json["is_anonymous"] == true),
                "agreement_urls" to req.json["agreement_urls"],
                "artist" to mapOf("uid" to (user?.get("id") ?: sid), "name" to (user?.get("name") ?: ""), "avatar" to (user?.get("avatar") ?: "")),
            ))
            emptyMap<String, Any?>()
        }
        server.post("/napp/commission/apply/edit") { req ->
            // The artist changes their application while it waits to be selected; a later one is refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val apply = server.store.select(APPLIES) { StubStore.text(it["id"]) == req.param("apply_id") && it["sid"] == sid }.firstOrNull()
                ?: return@post server.fail(1002, "应征不存在")
            if (StubStore.text(apply["status"]) != "1") return@post server.fail(1003, "应征已处理，无法修改")
            apply.putAll(applyFields(req) ?: return@post server.fail(1001, "请填写完整的应征信息"))
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/apply/detail") { req ->
            // One application (`BriroNoDetailPayload`), for the artist who made it or the commission's publisher (its
            // "user" uid, or its "sid"); an unknown one, or anyone else's, refused.
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val apply = server.store.select(APPLIES) { StubStore.text(it["id"]) == req.param("apply_id") }.firstOrNull()
                ?: return@get server.fail(1002, "应征不存在")
            val commission = server.store.find(COMMISSIONS, apply["commission_id"])
            val uid = server.store.select(ProfileRoutes.USERS) { it["sid"] == sid }.firstOrNull()?.get("id")
            val publisher = commission != null && (commission["sid"] == sid || (uid != null && StubStore.text((commission["user"] as? Map<*, *>)?.get("uid")) == StubStore.text(uid)))
            if (apply["sid"] != sid && !publisher) return@get server.fail(1003, "无权查看该应征")
            mapOf("apply" to mapOf(
                "id" to apply["id"], "price" to apply["price"], "expected_start_time" to apply["expected_start_time"],
                "finish_days" to StubStore.text(apply["finish_days"])?.toIntOrNull(), "description" to apply["description"],
                "images" to (apply["images"] ?: emptyList<Any>()), "status" to apply["status"], "artist" to apply["artist"],
                "is_invisible" to (apply["anonymous"] == true),
            ))
        }
        server.get("/napp/commission/fee/calculate") { req ->
            // The service fee of a price at the held rate ("pay_rate", percent): paid by the buyer (service_fee_option 1)
            // on top of the price, or by the artist (2) out of it; from the price asked ("price") or from what the artist
            // is to get ("real_result_price"). The privilege sent is handed back.
            val rate = (StubStore.text(server.store.obj(FEE)["pay_rate"])?.toDoubleOrNull() ?: 0.0) / 100
            val sellerPays = req.param("service_fee_option") == "2"
            val price = req.param("price")?.toLongOrNull()
                ?: req.param("real_result_price")?.toLongOrNull()?.let { if (sellerPays) Math.round(it / (1 - rate)) else it }
                ?: return@get server.fail(1001, "请填写金额")
            val fee = Math.round(price * rate)
            mapOf(
                "pay_rate" to StubStore.text(server.store.obj(FEE)["pay_rate"]).orEmpty(), "service_fee" to fee,
                "pay_price" to if (sellerPays) price else price + fee, "real_result_price" to if (sellerPays) price - fee else price,
                "privilege_id" to req.param("privilege_id"), "privilege_name" to null,
            )
        }
        server.get("/napp/commission/open_notice/params") { req ->
            // The words, the artist's invitation switch (its scheduled time prefills the open time) and their price list.
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val setting = server.store.find(INVITE_SETTINGS, sid)
            val priceList = server.store.find(PriceListRoutes.PRICE_LISTS, MineRoutes.uidOf(server, sid))
            server.store.obj(OPEN_NOTICE_PARAMS) + mapOf(
                "artist" to mapOf("commission_invited_switch" to mapOf(
                    "value" to StubStore.text(setting?.get("status") ?: 1),
                    "commission_scheduled_invite_time" to setting?.get("commission_scheduled_invite_time"),
                )),
                "price_list" to priceList?.let { mapOf("skin_id" to (it["skin_id"] ?: 1), "items" to it["items"], "skin_config" to it["skin_config"]) },
            )
        }
        server.post("/napp/commission/open_notice/create") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val fields = noticeFields(req) ?: return@post server.fail(1001, "参数错误")
            noticeRefusal(server, sid, fields)?.let { return@post it }
            server.store.insert(OPEN_NOTICES, fields + mapOf("id" to server.store.nextId(), "sid" to sid,
                "uid" to MineRoutes.uidOf(server, sid), "create_time" to System.currentTimeMillis() / 1000, "edit_time" to null))
            mapOf("sync_invite_time_desc" to null)
        }
        server.post("/napp/commission/open_notice/edit") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("notice_id")
            if (server.store.find(OPEN_NOTICES, id)?.get("sid") != sid) return@post server.fail(1002, "通知不存在")
            val fields = noticeFields(req) ?: return@post server.fail(1001, "参数错误")
            noticeRefusal(server, sid, fields)?.let { return@post it }
            server.store.update(OPEN_NOTICES, id, fields + ("edit_time" to System.currentTimeMillis() / 1000))
            mapOf("sync_invite_time_desc" to null)
        }
        server.get("/napp/commission/open_notice/detail") { req ->
            val notice = server.store.find(OPEN_NOTICES, req.param("notice_id")) ?: return@get server.fail(1002, "通知不存在")
            val account = MineRoutes.accountOf(server, notice["sid"] as String?)
            val priceList = server.store.find(PriceListRoutes.PRICE_LISTS, notice["uid"])
            mapOf(
                "notice" to notice - "sid" + mapOf("artist" to mapOf("name" to account?.get("name"), "avatar" to (account?.get("avatar") ?: ""))),
                "price_list" to priceList?.let { mapOf("skin_id" to (it["skin_id"] ?: 1), "items" to it["items"], "skin_config" to it["skin_config"]) },
                "skin" to emptyMap<String, Any?>(),
            )
        }
        server.post("/napp/commission/open_notice/delete") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("notice_id")
            if (server.store.find(OPEN_NOTICES, id)?.get("sid") != sid) return@post server.fail(1002, "通知不存在")
            server.store.delete(OPEN_NOTICES, id)
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/open_notice/list/published") { req ->
            // The artist's own notices, newest first, paged by "page" (from 1) and "page_size".
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val page = req.param("page")?.toIntOrNull() ?: 1
            val size = req.param("page_size")?.toIntOrNull() ?: 20
            val all = server.store.select(OPEN_NOTICES) { it["sid"] == sid }.reversed()
            mapOf(
                "notice_list" to all.drop((page - 1) * size).take(size).map { it - "sid" },
                "has_more" to (all.size > page * size),
            )
        }
        server.get("/napp/commission/apply/limit") { req ->
            // An artist whose application to the commission still stands (to be selected, paying, selected) may not
            // apply again; a recalled, invalid or rejected one may.
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val id = req.param("commission_id")
            if (server.store.find(COMMISSIONS, id) == null) return@get server.fail(1002, "约稿不存在")
            val standing = server.store.select(APPLIES) {
                StubStore.text(it["commission_id"]) == id && it["sid"] == sid && StubStore.text(it["status"]) in setOf("1", "2", "3")
            }
            if (standing.isNotEmpty()) server.fail(1003, "你已投稿，无需重复投稿") else emptyMap<String, Any?>()
        }
    }

    /**
     * What an application holds from a create or edit body (`CommissionApplyApi`): the price asked and the artist's
     * net, the days, the words, the start time (seconds) and the works (as `Artwork`s); null when a start time, the days
     * or the words are missing.
     */
    private fun applyFields(req: stubserver.StubRequest): Map<String, Any?>? {
        val start = req.param("expected_start_time")?.toLongOrNull() ?: return null
        val days = req.param("finish_days")?.takeIf { it.isNotBlank() } ?: return null
        val words = req.param("description") ?: return null
        val images = (req.json["images"] as? List<*>).orEmpty().map { mapOf("file_url" to (it as? Map<*, *>)?.get("file_url")) }
        return mapOf(
            "price" to req.param("price")?.toLongOrNull(), "net_price" to req.param("net_price")?.toLongOrNull(),
            "finish_days" to days, "description" to words, "expected_start_time" to start, "images" to images,
            "privilege_id" to req.param("privilege_id"),
        )
    }

    /** A notice's fields from a create or edit body; null when the title, open time, counts or words are missing. */
    private fun noticeFields(req: stubserver.StubRequest): Map<String, Any?>? {
        val title = req.param("title")?.takeIf { it.isNotBlank() } ?: return null
        val open = req.param("open_time")?.toLongOrNull() ?: return null
        val words = req.param("description")?.takeIf { it.isNotBlank() } ?: return null
        val min = req.param("min_count")?.toIntOrNull() ?: return null
        val max = req.param("max_count")?.toIntOrNull() ?: return null
        return mapOf(
            "title" to title, "open_time" to open, "min_count" to min, "max_count" to max, "description" to words,
            "min_deadline_time" to req.param("min_deadline_time")?.toLongOrNull(),
            "max_deadline_time" to req.param("max_deadline_time")?.toLongOrNull(),
        )
    }

    /** Why a notice can't stand: an open time not between an hour and seven days ahead, counts out of order, no price list. */
    private fun noticeRefusal(server: StubServer, sid: String, fields: Map<String, Any?>): stubserver.StubResponse? {
        val now = System.currentTimeMillis() / 1000
        val open = fields["open_time"] as Long
        if (open <= now + 3600 || open > now + 7 * 86400) return server.fail(1003, "开放时间需在一小时后、七天内")
        if ((fields["min_count"] as Int) > (fields["max_count"] as Int)) return server.fail(1001, "名额范围有误")
        if (server.store.find(PriceListRoutes.PRICE_LISTS, MineRoutes.uidOf(server, sid)) == null) return server.fail(1003, "请先设置价目表")
        return null
    }

    /**
     * The artist's reject reasons: their own once they changed them, else the ones every artist starts with
     * (with [keep], copied as theirs for a change to follow).
     */
    @Suppress("UNCHECKED_CAST")
    private fun rejectReasons(store: StubStore, sid: String?, keep: Boolean): MutableList<MutableMap<String, Any?>> {
        val own = store.obj(CUSTOM_REJECT_REASONS)
        (own[sid] as? MutableList<MutableMap<String, Any?>>)?.let { return it }
        val start = (store.obj(REJECT_REASONS)["artist_reject_invite"] as? List<Map<String, Any?>>).orEmpty()
        val copy: MutableList<MutableMap<String, Any?>> = start.mapTo(ArrayList()) { LinkedHashMap(it) }
        if (keep && sid != null) own[sid] = copy
        return copy
    }

    override fun seed(store: StubStore) {
        store.obj(FILTERS).putAll(
            linkedMapOf(
                "side_tab_list" to emptyList<Any>(),
                "shortcut" to emptyList<Any>(),
                "order_by" to emptyList<Any>(),
            ),
        )
        store.obj(REJECT_REASONS)["artist_reject_invite"] = emptyList<Any>()
        store.obj(INVITE_FILTERS).putAll(
            linkedMapOf(
                "invite_scope" to listOf(
                    mapOf("title" to "全部", "value" to "all", "default" to true),
                    mapOf("title" to "白名单", "value" to "whitelist", "default" to false),
                ),
                "order_by" to listOf(
                    mapOf("title" to "最新邀约", "value" to "newest", "default" to true),
                    mapOf("title" to "截稿最近", "value" to "deadline", "default" to false),
                ),
            ),
        )
        store.obj(FEE)["pay_rate"] = "5"
        store.obj(OPEN_NOTICE_PARAMS).putAll(
            linkedMapOf("publish_tips" to "通知发布后，关注你的用户会在开放时间收到提醒", "ensure_publish_tips" to "发布后将按开放时间通知关注者",
                "desc_placeholder" to "写下这次开放的说明"),
        )
        store.obj(PROJECT_PARAMS).putAll(
            linkedMapOf(
                "artwork_authority_scope" to listOf(
                    mapOf("title" to "不可商用", "value" to "1", "default" to true),
                    mapOf("title" to "双方协商", "value" to "3", "default" to false),
                ),
                "artwork_confidentiality" to listOf(
                    mapOf("title" to "可公开展示", "value" to "1", "default" to true),
                    mapOf("title" to "不可公开", "value" to "2", "default" to false),
                ),
                "pay_method_limit" to emptyList<Any>(), "apply_artist_grade_limit" to emptyList<Any>(),
                "apply_artist_badge_limit" to emptyList<Any>(), "budget_type" to emptyList<Any>(),
                "type" to mapOf("labels" to emptyList<Any>()), "create_guide_url" to "", "process_tip" to "",
                "deadline" to mapOf("max_days" to 90), "invited_artist" to mapOf("max_count" to 5),
                "budget" to mapOf("max_budget" to 10_000_000, "min_budget" to 100),
                "artwork_purpose" to listOf(
                    mapOf("title" to "个人收藏", "value" to "1", "default" to true),
                    mapOf("title" to "商业用途", "value" to "2", "default" to false),
                ),
                "multi_step" to mapOf("min_price" to 100_000, "default" to emptyList<Any>()),
                "scheduled_delivery_invite_tips" to emptyList<Any>(),
                "invite_valid_time_limit" to listOf(
                    mapOf("title" to "3天", "value" to "3", "default" to false),
                    mapOf("title" to "7天", "value" to "7", "default" to true),
                    mapOf("title" to "15天", "value" to "15", "default" to false),
                ),
            ),
        )
        store.obj(INVITE_SETTING_PARAMS).putAll(
            linkedMapOf(
                "target_type_limit" to listOf(
                    mapOf("title" to "普通约稿", "value" to "1", "default" to true),
                    mapOf("title" to "价目表约稿", "value" to "2", "default" to false),
                ),
                "invite_type_limit" to listOf(
                    mapOf("title" to "需求方出价", "value" to "1", "default" to true),
                    mapOf("title" to "画师报价", "value" to "2", "default" to false),
                ),
                "follow_limit" to emptyList<Any>(),
                "cooperation_limit" to emptyList<Any>(),
                "badge_limit" to emptyList<Any>(),
            ),
        )
    }
}
