// Stand-in for the app server's paths of MINE's published commission list (app/commission/request/CommissionApi:
// the list by stage, its summary and filters; project/ProjectRepository: the scheduled-delivery check and update;
// commission/api/CommissionApi: an order's workstation detail, which the order-file picker of the review editor reads, and
// the published detail's workstation by commission, its invitations, recommended artists, applications, price additions and an order's process,
// closing a commission and the artist's delivery of files;
// app/negotiation/NegotiationPriceApi: the artist's price negotiation; app/orders/PayOrderApi: a commission order's unpaid bill);
// publishing a commission (app/commission/publish/CommissionPublishApi: create, and the publisher's card of its preview)
// and editing it (app/commission/edit/CommissionEditRequest);
// paying for a chosen application (commission/CommissionOrderApi: the deposit preview and creating the order).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PublishedCommissionRoutes : StubRoutes {
    /**
     * The commissions users published: a `PublishedProject` (commission, order, invite, cover_image, applys,
     * remind_info, status_info) + the publisher's "sid", its "stage" (an `OrderStatus2` id) and "view_range"
     * (the value of its view-range filter option).
     */
    const val PUBLISHED = "published_commissions"

    /** The list's filters (`ProjectsFilterConfig`: range_setting, side_tab_list). */
    const val FILTERS = "published_commission_filters"

    /** Artists recommended for a commission (`ProjectRecommend` + its "commission_id"). */
    const val RECOMMENDS = "published_commission_recommends"

    /** Price additions to a commission order (`ObdaRenInfoPayloads.ObdaRenInfo` + its "order_id"). */
    const val DONATES = "published_commission_donates"

    /**
     * Orders made on a chosen application (`CommissionOrderApi.createOrder`): "commission_id", "apply_id", "plan_pay_option"
     * (a `project.model.PayType` id), "pay_method", "price" (the application's) and "pay_price" (what its pay order asks).
     * The pay order is a row of `ProductOrderRoutes.PAY_ORDERS` with "commission_order_id", opened unpaid at the epay stand-in.
     */
    const val ORDERS = "published_commission_orders"

    /** `NotificationType` ids of a scheduled delivery that may be opened and one that is open. */
    private const val NOTICE_AVAILABLE = 6
    private const val NOTICE_ACTIVE = 7

    override fun register(server: StubServer) {
        registerOrderPay(server)
        fun mine(sid: String?) = server.store.select(PUBLISHED) { sid != null && it["sid"] == sid }
        server.get("/napp/commission/commission/list/published") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            // One stage's commissions, narrowed to the chosen view ranges; "ddl" orders by the earliest deadline.
            val stage = req.param("stage")
            val ranges = req.param("range_setting")?.takeIf { it.isNotEmpty() }?.split(",")?.toSet()
            var rows = mine(sid).filter { (stage == null || it["stage"] == stage) && (ranges == null || StubStore.text(it["view_range"]) in ranges) }
            if (req.param("order_by") == "ddl") rows = rows.sortedBy { ((it["commission"] as Map<*, *>)["deadline"] as Number).toLong() }
            server.page(req, rows.map { it - setOf("sid", "stage", "view_range") }, "commissions").also {
                it["extra"] = mapOf("project_publish_count" to rows.size)
            }
        }
        server.get("/napp/commission/commission/info/published") { req ->
            val rows = mine(req.sid ?: return@get server.fail(2001, "请先登录"))
            mapOf(
                "init_count" to rows.count { it["stage"] == "pre_start" }.takeIf { req.param("init_count") == "true" },
                "working_count" to rows.count { it["stage"] == "processing" }.takeIf { req.param("working_count") == "true" },
                "evaluation_tip" to rows.any { row ->
                    row["stage"] == "to_be_evaluated" && StubStore.text((row["order"] as? Map<*, *>)?.get("evaluate_status")) == "0"
                }.takeIf { req.param("evaluation_tip") == "true" },
            )
        }
        server.get("/napp/commission/commission/published/filters") { _ -> server.store.obj(FILTERS) }
        server.get("/napp/commission/order/detail/workstation") { req ->
            // A published commission's order (a `ProjectDetailPayload`), for its publisher (the buyer) or its artist:
            // the row's commission and order as kept, each with the publisher's card; no balance (payment stays unpaid).
            // By commission_id: its publisher's own commission, with or without an order (the published detail), or one
            // whose order the caller took (the received detail).
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            fun artistUid(row: Map<String, Any?>) = StubStore.text(((row["order"] as? Map<*, *>)?.get("artist") as? Map<*, *>)?.get("uid"))
            val row = req.param("commission_id")?.let { id ->
                server.store.select(PUBLISHED) { it["id"] == id && (it["sid"] == req.sid || artistUid(it) == uid) }.firstOrNull()
            }
                ?: server.store.select(PUBLISHED) { StubStore.text((it["order"] as? Map<*, *>)?.get("id")) == req.param("order_id") }
                .firstOrNull { it["sid"] == req.sid || artistUid(it) == uid }
                ?: return@get server.fail(1002, if (req.param("commission_id") != null) "约稿不存在" else "订单不存在")
            val publisher = MineRoutes.accountOf(server, row["sid"] as? String)?.let { mapOf("uid" to it["uid"], "name" to it["name"], "avatar" to it["avatar"]) }
            // The current stage's pay order (`pay_order`: a `ProductOrderRoutes.PAY_ORDERS` id opened at the epay stand-in,
            // with the "step" it pays): answered while unpaid; once paid, that stage of the order reads paid instead.
            val stagePay = row["pay_order"] as? Map<*, *>
            val stagePaid = stagePay?.get("step") != null && EpayRoutes.status(server.store, StubStore.text(stagePay["id"])!!) == EpayRoutes.PAID
            val order = (row["order"] as? Map<*, *>)?.let { order ->
                if (!stagePaid) order else order + ("plans" to (order["plans"] as? List<*>).orEmpty().map { stage ->
                    stage as Map<*, *>
                    if (StubStore.text(stage["step"]) == StubStore.text(stagePay!!["step"])) stage + ("pay_status" to 1) else stage
                })
            }
            mapOf(
                "commission" to (row["commission"] as Map<*, *>) + ("user" to publisher),
                "order" to order?.let { it + ("buyer" to publisher) },
                "invite" to row["invite"],
                "current_step" to row["current_step"],
                "pay_order" to stagePay?.takeIf { !stagePaid },
                "pay_methods" to ProductOrderRoutes.PAY_METHODS,
                "account" to mapOf("epay_money" to 0L),
                "order_abort" to row["order_abort"],
                "order_deadline" to row["order_deadline"],
                "extras" to row["extras"],
                // The tip of the latest donate order on the order (DonateRoutes), which opens its detail.
                "order_donate" to DonateRoutes.latestOn(server, StubStore.text((row["order"] as? Map<*, *>)?.get("id")))
                    ?.let { mapOf("donate_order_id" to it["id"], "title" to it["status_title"]) },
            )
        }
        // The received detail's steps on an order the caller took (its artist): a new deadline (kept as the order's
        // `order_deadline` for the publisher; one pending at a time, none before the current one), a delivered file's
        // deletion (the artist's remark is ReceivedCommissionRoutes').
        fun takenOrder(req: stubserver.StubRequest): MutableMap<String, Any?>? {
            val uid = MineRoutes.uidOf(server, req.sid) ?: return null
            return server.store.select(PUBLISHED) { row ->
                val order = row["order"] as? Map<*, *>
                order != null && (req.param("order_id") == null || StubStore.text(order["id"]) == req.param("order_id")) &&
                    StubStore.text((order["artist"] as? Map<*, *>)?.get("uid")) == uid &&
                    (req.param("file_id") == null || (order["commission_work"] as? List<*>).orEmpty().any { StubStore.text((it as Map<*, *>)["id"]) == req.param("file_id") })
            }.firstOrNull()
        }
        server.post("/napp/commission/order/deadline/create") { req ->
            val row = takenOrder(req) ?: return@post server.fail(1002, "订单不存在")
            val to = req.param("deadline")?.toLongOrNull() ?: return@post server.fail(1002, "请选择截稿日期")
            if (row["order_deadline"] != null) return@post server.fail(1002, "已有待处理的延期申请")
            val from = ((row["order"] as Map<*, *>)["expected_finish_time"] as? Number)?.toLong() ?: 0L
            if (to <= from) return@post server.fail(1002, "新的截稿日期须晚于原截稿日期")
            row["order_deadline"] = mapOf("id" to "d-${row["id"]}", "from_deadline" to from, "to_deadline" to to, "interval_hint" to "")
            emptyMap<String, Any?>()
        }
        // The received detail's price negotiation (negotiation/FenroRaViewModel through app/negotiation/NegotiationPriceApi):
        // the artist proposes the order's new price, kept as the order's `order_price` (from, to, type) with the order
        // marked `price_adjusting` until the publisher answers; a price not above zero, or a second proposal while one
        // is pending, is refused. No bill: only a buyer's increase is paid, and the buyer's side has no caller here.
        server.post("/napp/commission/price/create") { req ->
            val row = takenOrder(req) ?: return@post server.fail(1002, "订单不存在")
            val order = row["order"] as Map<*, *>
            val to = req.param("to_price")?.toLongOrNull()?.takeIf { it > 0 } ?: return@post server.fail(1002, "请输入调整后的稿酬金额")
            if (order["price_adjusting"] == true) return@post server.fail(1002, "已有待处理的改价申请")
            row["order"] = order + ("price_adjusting" to true)
            row["order_price"] = mapOf(
                "id" to "p-${row["id"]}", "from_price" to req.param("from_price")?.toLongOrNull(), "to_price" to to,
                "type" to req.param("type")?.toIntOrNull(),
            )
            mapOf("order_price" to mapOf("status" to null))
        }
        // A commission order's bill waiting for pay (`PayOrderInfoPayloads`): the row's kept `pay_order`, none unless set.
        server.get("/napp/trade/pay_order/info") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val row = server.store.select(PUBLISHED) { StubStore.text((it["order"] as? Map<*, *>)?.get("id")) == req.param("order_id") }
                .firstOrNull { it["sid"] == req.sid || StubStore.text(((it["order"] as Map<*, *>)["artist"] as? Map<*, *>)?.get("uid")) == uid }
                ?: return@get server.fail(1002, "订单不存在")
            mapOf("pay_order" to row["pay_order"])
        }
        // The artist's delivery (ReceivedOrderDetailViewModel.uploadOrderFiles through CommissionApi.addWork): the uploaded
        // "works" added to the order's files on its current step (the row's `current_step`, else the first); none refused.
        server.post("/napp/commission/order/work/add") { req ->
            val row = takenOrder(req) ?: return@post server.fail(1002, "订单不存在")
            val works = (req.json["works"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
            if (works.isEmpty()) return@post server.fail(1002, "请选择稿件")
            val order = row["order"] as Map<*, *>
            val step = ((row["current_step"] as? Map<*, *>)?.get("step") as? Number)?.toInt() ?: 1
            val now = System.currentTimeMillis() / 1000
            val added = works.map { work ->
                mapOf(
                    "id" to "w" + server.store.nextId(), "file_name" to work["file_name"], "file_url" to work["file_url"],
                    "file_type" to work["file_type"], "file_size" to work["file_size"], "add_time" to now, "upload_step" to step,
                    "is_accessible" to true, "is_ready" to true, "thumbnail_downloadable" to true, "is_new" to true, "is_marked" to false,
                )
            }
            row["order"] = order + ("commission_work" to (order["commission_work"] as? List<*>).orEmpty() + added)
            emptyMap<String, Any?>()
        }
        server.post("/napp/commission/order/work/delete") { req ->
            val row = takenOrder(req) ?: return@post server.fail(1002, "文件不存在")
            val order = row["order"] as Map<*, *>
            row["order"] = order + ("commission_work" to (order["commission_work"] as List<*>).filter { StubStore.text((it as Map<*, *>)["id"]) != req.param("file_id") })
            emptyMap<String, Any?>()
        }
        // The published detail's lists of one commission of the signed-in publisher, a page at a time.
        fun ownCommission(req: stubserver.StubRequest): String? =
            req.param("commission_id")?.takeIf { id -> mine(req.sid).any { it["id"] == id } }
        fun ofCommission(table: String, id: String) = server.store.select(table) { StubStore.text(it["commission_id"]) == id }
        server.get("/napp/commission/invite/list") { req ->
            // Its invitations (`InvitedArtistsPayload`), each with the invited artist's card (sent unless kept "is_invited" false,
            // as a targeted commission's invitation waiting to be sent); with return_total_uids=1
            // also every invited and applied artist's uid.
            val id = ownCommission(req) ?: return@get server.fail(1002, "约稿不存在")
            val invites = ofCommission(CommissionRoutes.INVITES, id).map { invite ->
                val artist = MineRoutes.accountOf(server, invite["sid"] as? String)
                mapOf(
                    "id" to invite["id"], "created_at" to (invite["created_at"] ?: 0L), "status" to invite["status"],
                    "status_desc" to (CommissionRoutes.INVITE_STATUS_TEXTS[StubStore.text(invite["status"])] ?: ""), "is_invited" to (invite["is_invited"] ?: true),
                    "artist" to mapOf("uid" to artist?.get("uid"), "name" to artist?.get("name"), "avatar" to (artist?.get("avatar") ?: "")),
                )
            }
            server.page(req, invites, "invited_artist_list").apply {
                if (req.param("return_total_uids") == "1") {
                    put("invited_artist_uids", invites.map { (it["artist"] as Map<*, *>)["uid"] })
                    put("applied_artist_uids", ofCommission(CommissionRoutes.APPLIES, id).map { (it["artist"] as? Map<*, *>)?.get("uid") })
                }
            }
        }
        server.get("/napp/commission/manual_rec/list/commission") { req ->
            // The artists recommended for it (`RecommendArtistPayload`: `ProjectRecommend` rows kept with its "commission_id").
            val id = ownCommission(req) ?: return@get server.fail(1002, "约稿不存在")
            val rows = ofCommission(RECOMMENDS, id).map { it - "commission_id" }
            server.page(req, rows, "manual_rec_list").apply { if (req.param("return_count") == "1") put("manual_rec_count", rows.size) }
        }
        server.post("/napp/commission/invite/create") { req ->
            // The publisher invites artists (a recommended one's 邀请): each is kept as a waiting invitation, and its
            // recommendation reads back invited.
            val id = ownCommission(req) ?: return@post server.fail(1002, "约稿不存在")
            (req.json["artist_uids"] as? List<*>).orEmpty().mapNotNull { StubStore.text(it) }.forEach { uid ->
                server.store.insert(
                    CommissionRoutes.INVITES,
                    mapOf("commission_id" to id, "sid" to server.store.select(MineRoutes.ACCOUNTS) { MineRoutes.uidOf(server, it["id"] as? String) == uid }.firstOrNull()?.get("id"), "status" to "1", "inviter_sid" to req.sid, "time_limit_option" to req.param("invite_valid_time_limit")),
                )
                ofCommission(RECOMMENDS, id).filter { (it["artist"] as? Map<*, *>)?.get("uid") == uid }.forEach { it["is_invited"] = true }
            }
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/apply/list") { req ->
            // Its applications (`BriroNoInfosPayload`), narrowed to one "status" when asked; return_count=true adds the counts.
            val id = ownCommission(req) ?: return@get server.fail(1002, "约稿不存在")
            val all = ofCommission(CommissionRoutes.APPLIES, id)
            val rows = all.filter { req.param("status") == null || StubStore.text(it["status"]) == req.param("status") }
            server.page(req, rows.map { it - setOf("commission_id", "sid", "anonymous") }, "apply_list").apply {
                if (req.param("return_count") == "true") {
                    put("apply_count", all.size)
                    put("invisible_count", all.count { it["is_invisible"] == true })
                    put("candidate_count", all.count { it["is_candidate"] == true })
                }
            }
        }
        server.get("/napp/commission/order/donate") { req ->
            // An order's price additions (`ObdaRenInfoPayloads`), kept with its "order_id".
            val rows = server.store.select(DONATES) { StubStore.text(it["order_id"]) == req.param("order_id") }
            mapOf("donate_list" to rows.map { it - "order_id" })
        }
        server.get("/napp/commission/order/timeline/v1") { req ->
            // An order's process (`OrderTimelinePayload`): the row's kept "order_timeline", for the order's publisher or artist.
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val row = server.store.select(PUBLISHED) { StubStore.text((it["order"] as? Map<*, *>)?.get("id")) == req.param("order_id") }.firstOrNull {
                it["sid"] == req.sid || StubStore.text(((it["order"] as Map<*, *>)["artist"] as? Map<*, *>)?.get("uid")) == uid
            } ?: return@get server.fail(1002, "订单不存在")
            mapOf("order_timeline" to (row["order_timeline"] as? List<*>).orEmpty())
        }
        server.post("/napp/commission/commission/create") { req ->
            // A commission the signed-in user publishes (project_publish.LanviNixActivity: CommissionPublishApi.createCommission):
            // kept as their published one, not yet started ("pre_start"), and as an open commission of the lists and the
            // detail (with its invitations); a missing title, deadline or budget, or a budget whose ends are crossed, is refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val title = req.param("title")?.takeIf { it.isNotBlank() } ?: return@post server.fail(1002, "请填写需求标题")
            val deadline = req.param("deadline")?.toLongOrNull() ?: return@post server.fail(1002, "请选择截稿日期")
            val min = req.param("min_budget")?.toLongOrNull()
            val max = req.param("max_budget")?.toLongOrNull()
            if (min == null || max == null || min > max) return@post server.fail(1002, "请选择预算")
            val account = MineRoutes.accountOf(server, sid)
            val id = "pc" + server.store.nextId()
            val commission = mapOf(
                "id" to id, "title" to title, "description" to req.param("description").orEmpty(), "deadline" to deadline,
                "min_budget" to min, "max_budget" to max, "type" to req.json["type"], "artwork_purpose" to req.param("artwork_purpose"),
                "created_at" to System.currentTimeMillis() / 1000, "images" to (req.json["images"] ?: emptyList<Any>()),
                "plans" to (req.json["plans"] ?: emptyList<Any>()),
                "user" to account?.let { mapOf("uid" to it["uid"], "name" to it["name"], "avatar" to it["avatar"]) },
            )
            server.store.insert(CommissionRoutes.COMMISSIONS, commission)
            server.store.insert(
                PUBLISHED,
                mapOf(
                    "id" to id, "sid" to sid, "stage" to "pre_start", "view_range" to "1", "applys" to emptyList<Any>(),
                    "commission" to mapOf(
                        "id" to id, "title" to title, "deadline" to deadline, "total_apply_count" to 0, "status" to "0", "source" to "1",
                        "new_apply" to false, "min_budget" to min, "max_budget" to max, "has_character_setting" to false,
                    ),
                ),
            )
            // A targeted commission's invited artists ("invited_artist_uids") are kept as its waiting invitations.
            (req.json["invited_artist_uids"] as? List<*>).orEmpty().mapNotNull { StubStore.text(it) }.forEach { uid ->
                val artistSid = server.store.find(ProfileRoutes.USERS, uid)?.get("sid")
                server.store.insert(
                    CommissionRoutes.INVITES,
                    mapOf("commission_id" to id, "sid" to artistSid, "status" to "1", "inviter_sid" to sid, "time_limit_option" to req.param("invite_valid_time_limit")),
                )
            }
            mapOf("commission" to mapOf("id" to id), "invite" to null, "scheduled_delivery_ret_doc" to null)
        }
        server.post("/napp/commission/commission/edit") { req ->
            // The publisher edits a commission not yet started (project_edit/ui/ProjectEditActivity: CommissionEditRequest):
            // its title, description, deadline, images, delivery stages and character settings, and its budget when sent
            // (left out while it is being paid), are kept in its open commission and its published row, so that both details
            // read them back. A missing title or deadline, a budget without both ends or with crossed ends, or a commission
            // that has started (or was closed) is refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("commission_id")
            val row = mine(sid).firstOrNull { it["id"] == id } ?: return@post server.fail(1002, "约稿不存在")
            val published = row["commission"] as Map<*, *>
            if (StubStore.text(published["status"]) != "0") return@post server.fail(1003, "约稿已开始，不能再编辑")
            val title = req.param("title")?.takeIf { it.isNotBlank() } ?: return@post server.fail(1002, "请填写需求标题")
            val deadline = req.param("deadline")?.toLongOrNull() ?: return@post server.fail(1002, "请选择截稿日期")
            val min = req.param("min_budget")?.toLongOrNull()
            val max = req.param("max_budget")?.toLongOrNull()
            if ((min == null) != (max == null) || (min != null && max != null && min > max)) return@post server.fail(1002, "请选择预算")
            val budget = if (min != null && max != null) mapOf("min_budget" to min, "max_budget" to max) else emptyMap()
            row["commission"] = published + mapOf("title" to title, "deadline" to deadline) + budget
            server.store.find(CommissionRoutes.COMMISSIONS, id)?.putAll(
                mapOf(
                    "title" to title, "description" to req.param("description").orEmpty(), "deadline" to deadline,
                    "images" to (req.json["images"] ?: emptyList<Any>()), "plans" to (req.json["plans"] ?: emptyList<Any>()),
                    "character_settings" to req.json["character_settings"],
                ) + budget,
            )
            mapOf("commission" to mapOf("id" to id), "invite" to null, "scheduled_delivery_ret_doc" to null)
        }
        server.post("/napp/commission/commission/close") { req ->
            // The publisher closes a commission waiting to start or under way (the published detail's close dialog, and the
            // invitation list's 取消邀请, through CommissionApi.closeCommission): kept closed ("3") in its published row and
            // open commission; a commission not the caller's, or one already finished or closed, refused.
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val row = mine(sid).firstOrNull { it["id"] == req.param("commission_id") } ?: return@post server.fail(1002, "约稿不存在")
            val published = row["commission"] as Map<*, *>
            if (StubStore.text(published["status"]) !in setOf("0", "1")) return@post server.fail(1003, "约稿已结束")
            row["commission"] = published + ("status" to "3")
            server.store.find(CommissionRoutes.COMMISSIONS, row["id"])?.put("status", "3")
            emptyMap<String, Any?>()
        }
        server.get("/napp/account/user/evaluation/info") { req ->
            // The publisher's card the publish preview shows (`UserEvaluationPayload`): their uid, name, avatar and the three
            // score labels (no scores yet).
            val account = MineRoutes.accountOf(server, req.sid ?: return@get server.fail(2001, "请先登录")) ?: return@get server.fail(2001, "请先登录")
            mapOf(
                "user" to mapOf(
                    "uid" to account["uid"], "name" to account["name"], "avatar" to account["avatar"],
                    "communicate_fluently_desc" to "沟通顺畅", "good_attitude_desc" to "态度友好", "received_timely_desc" to "收稿及时",
                ),
            )
        }
        server.get("/napp/commission/invite/scheduled_delivery/check") { req ->
            // Only the publisher's own invitation whose scheduled delivery is offered and not yet open may open it.
            val invite = invite(server, req.sid, req.param("invite_id")) ?: return@get server.fail(1002, "邀约不存在")
            if ((invite["scheduled_delivery_status"] as? Number)?.toInt() != 0) server.fail(1003, "定时交付已开启或已失效")
            else emptyMap<String, Any?>()
        }
        server.post("/napp/commission/invite/scheduled_delivery/update") { req ->
            val row = server.store.select(PUBLISHED) { req.sid != null && it["sid"] == req.sid && inviteId(it) == req.param("invite_id") }
                .firstOrNull() ?: return@post server.fail(1002, "邀约不存在")
            val open = req.param("open") == "true"
            @Suppress("UNCHECKED_CAST")
            val invite = row["invite"] as MutableMap<String, Any?>
            invite["scheduled_delivery_status"] = if (open) 1 else 0
            row["remind_info"] = mapOf("type" to if (open) NOTICE_ACTIVE else NOTICE_AVAILABLE, "text" to if (open) "定时交付已开启" else "可开启定时交付")
            emptyMap<String, Any?>()
        }
    }

    /** The application [applyId] to one of the caller's commissions (the open commissions' table), with that commission. */
    private fun applyToPay(server: StubServer, sid: String?, applyId: String?): Pair<Map<String, Any?>, Map<String, Any?>>? {
        val apply = server.store.select(CommissionRoutes.APPLIES) { StubStore.text(it["id"]) == applyId }.firstOrNull() ?: return null
        val commission = server.store.find(CommissionRoutes.COMMISSIONS, apply["commission_id"]) ?: return null
        val uid = MineRoutes.uidOf(server, sid)
        val publisher = sid != null && (commission["sid"] == sid || (uid != null && StubStore.text((commission["user"] as? Map<*, *>)?.get("uid")) == uid))
        return if (publisher) apply to commission else null
    }

    /**
     * The ways to pay an application's price (`ProjectOrderPreviewInfo.StagePayOption`) at the held service fee rate, paid by the
     * buyer (service_fee_option 1) on top or by the artist (2) out of it: in full (`PayType.TOTAL_PAY`), and for a commission of
     * more than one stage also the first stage's share (`STAGE_PAY`); each open for a day.
     */
    private fun payOptions(server: StubServer, price: Long, commission: Map<String, Any?>): List<Map<String, Any?>> {
        val rate = StubStore.text(server.store.obj(CommissionRoutes.FEE)["pay_rate"]) ?: "0"
        val sellerPays = StubStore.text(commission["service_fee_option"]) == "2"
        val expires = System.currentTimeMillis() / 1000 + 24 * 3600
        fun option(name: String, value: Int, part: Long): Map<String, Any?> {
            val fee = Math.round(part * (rate.toDoubleOrNull() ?: 0.0) / 100)
            return mapOf(
                "name" to name, "desc" to null, "pay_price" to if (sellerPays) part else part + fee, "pay_rate" to rate,
                "result_price" to if (sellerPays) part - fee else part, "service_fee" to fee, "value" to value, "expired_time" to expires,
            )
        }
        val plans = (commission["plans"] as? List<*>).orEmpty()
        val firstShare = StubStore.text((plans.firstOrNull() as? Map<*, *>)?.get("pay_percent"))?.toDoubleOrNull()
        return listOfNotNull(
            option("全额支付", 0, price),
            if (plans.size > 1 && firstShare != null) option("分步支付", 1, Math.round(price * firstShare / 100)) else null,
        )
    }

    private fun registerOrderPay(server: StubServer) {
        server.get("/napp/commission/order/deposit/preview") { req ->
            // Choosing an application of the caller's commission (`ProjectOrderPreviewInfo`): the commission, the application's
            // dates and artist, its price with the service fee, the pay options and methods, and the buyer's accounts, which
            // hold nothing; anyone else's application, or an unknown one, refused.
            val (apply, commission) = applyToPay(server, req.sid, req.param("apply_id")) ?: return@get server.fail(1002, "应征不存在")
            val price = (apply["price"] as? Number)?.toLong() ?: 0L
            val start = (apply["expected_start_time"] as? Number)?.toLong() ?: 0L
            val options = payOptions(server, price, commission)
            val total = options.first()
            mapOf(
                "commission" to mapOf(
                    "id" to commission["id"], "title" to commission["title"], "plans" to (commission["plans"] ?: emptyList<Any>()),
                    "service_fee_option" to ((commission["service_fee_option"] as? Number)?.toInt() ?: 1),
                ),
                "apply" to mapOf(
                    "id" to apply["id"], "expected_start_time" to start,
                    "expected_finish_time" to StubStore.text(apply["finish_days"])?.toLongOrNull()?.let { start + it * 24 * 3600 },
                ),
                "artist" to apply["artist"],
                "pay_order" to mapOf(
                    "result_price" to total["result_price"], "pay_rate" to total["pay_rate"], "service_fee" to total["service_fee"], "money" to total["pay_price"],
                ),
                "pay_methods" to ProductOrderRoutes.PAY_METHODS,
                "plan_pay_option" to options,
                "account" to mapOf("is_paypwd_setted" to false, "employer_money" to 0L, "epay_money" to 0L, "wyb_artist_money" to 0L),
                "privilege" to null,
            )
        }
        server.post("/napp/commission/order/create") { req ->
            // An unpaid order on the application at the chosen pay option, its pay order opened unpaid at the epay stand-in;
            // refused without a pay method or an option the preview offers, or for an application not the caller's to pay.
            val (apply, commission) = applyToPay(server, req.sid, req.param("apply_id")) ?: return@post server.fail(1002, "应征不存在")
            val method = req.param("pay_method") ?: return@post server.fail(1001, "请选择支付方式")
            val price = (apply["price"] as? Number)?.toLong() ?: 0L
            val option = payOptions(server, price, commission).firstOrNull { StubStore.text(it["value"]) == req.param("plan_pay_option") }
                ?: return@post server.fail(1002, "请选择支付方式")
            val payPrice = option["pay_price"] as Long
            val order = server.store.insert(
                ORDERS,
                mapOf(
                    "commission_id" to commission["id"], "apply_id" to apply["id"], "plan_pay_option" to option["value"],
                    "pay_method" to method, "price" to price, "pay_price" to payPrice,
                ),
            )
            val payOrder = server.store.insert(ProductOrderRoutes.PAY_ORDERS, mapOf("commission_order_id" to order["id"], "amount" to payPrice, "pay_method" to method))
            EpayRoutes.openOrder(server.store, StubStore.text(payOrder["id"])!!, "%.2f".format(payPrice / 100.0), StubStore.text(commission["title"]).orEmpty())
            ProductOrderRoutes.payElements(server, payOrder)
        }
    }

    private fun inviteId(row: Map<String, Any?>): String? = StubStore.text((row["invite"] as? Map<*, *>)?.get("id"))

    private fun invite(server: StubServer, sid: String?, inviteId: String?): Map<*, *>? =
        server.store.select(PUBLISHED) { sid != null && it["sid"] == sid && inviteId(it) == inviteId }.firstOrNull()?.get("invite") as? Map<*, *>

    override fun seed(store: StubStore) {
        store.obj(FILTERS).putAll(
            linkedMapOf(
                "range_setting" to listOf(mapOf("title" to "公开", "value" to "1"), mapOf("title" to "仅受邀画师", "value" to "2")),
                "side_tab_list" to listOf(mapOf("name" to "可见范围", "tab_id" to "1")),
            ),
        )
    }
}
