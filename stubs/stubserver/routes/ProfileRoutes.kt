// Stand-in for the app server's follow paths: following and follower lists (app/followlist/FollowListApi,
// the MINE tab's FOLLOWING/FOLLOWER entries), the followings searched by name (app/followlist/FollowingSearchApi,
// the mention picker), follow/unfollow and the special follow (api/FollowApi, through
// UserRepository), a user's page and goods (userapi/UserDetailApi), renaming one's own name (userapi/UserDetailApi), and achievement badges (achievement/badge2/
// AchievementBadgeApi, badge/data/BadgeActionRepository): a user's list, a badge's progress, its visibility and wearing;
// liking a character card on a user's page (tc/CharacterCardService, through CharacterCardRepository); a user's
// posts on their page (userapi/CommunityMessageApi); a user's collected folders on their page (userapi/UserDetailApi);
// a user's schedule on their page (schedule/list/ScheduleListFetcher); one's own schedule (schedule/api/ScheduleArtistApi:
// a day's orders, the busy days and their change) and its off-site orders (app/offsite/OffsiteOrderApi); the buyer's schedule
// (schedule/api/ScheduleBuyerApi: the month's days and a day's orders, from [BUYER_SCHEDULE_ORDERS]); one's own profile as its editor shows it and
// saving its avatar, intro or wall image (user_detail/ui/ModifyInfoActivity, through app/repository/UserDetailRepository);
// the intro editor's config and its save (user_detail/ui/IntroEditingActivity, userapi/UserDetailApi); the profile
// link's save (user_detail/ui/ProfileLinkEditingActivity, its limit from the intro config).
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ProfileRoutes : StubRoutes {
    /**
     * Table of users (`FollowUser` fields: uid, name, avatar, avatar_pendant, badge, vip_status, ...), with
     * "id" = the uid and, for a user who signs in, "sid" = the session's sid; "show_tabs", the tabs of the user's
     * page (UserDetailRouter.ChildPage ids, in order; none: the page shows the goods alone), and
     * "show_community_tabs", the filters of its posts tab (`UserDetail.CommunityTab`: post_type, name); "vip_privileges",
     * the VIP features of the user's page (`UserVipFeaturesData`: desc, module_list of name/link/icon/dark_icon, ...);
     * "commission_open_notice", the user's open commission notice (`UserDetailCommissionOpenInform`: id, title, open_time,
     * count_desc, skin, price_item_images).
     */
    const val USERS = "profile_users"

    /** Table of follows: "follower" and "followee" (uids) and "follow_status" (1 followed, 2 special), "id" = "<follower>/<followee>". */
    const val FOLLOWS = "profile_follows"

    override fun register(server: StubServer) {
        server.get("/app/v1/follow/followings") { req ->
            val uid = req.param("uid")
            val status = req.param("follow_status")
            val follows = server.store.select(FOLLOWS) { StubStore.text(it["follower"]) == uid }
            val rows = follows.filter { status == null || StubStore.text(it["follow_status"]) == status }
                .mapNotNull { listUser(server, req, StubStore.text(it["followee"])) }
            val payload = linkedMapOf<String, Any?>("followings" to page(req, rows))
            if (req.param("return_count") == "1") {
                payload["extra"] = mapOf(
                    "total_follow_count" to follows.size,
                    "special_follow_count" to follows.count { StubStore.text(it["follow_status"]) == "2" },
                )
            }
            payload
        }
        server.get("/app/v1/follow/followers") { req ->
            val uid = req.param("uid")
            val rows = server.store.select(FOLLOWS) { StubStore.text(it["followee"]) == uid }
                .mapNotNull { listUser(server, req, StubStore.text(it["follower"])) }
            mapOf("followers" to page(req, rows))
        }
        server.get("/app/v1/follow/search/followings") { req ->
            val me = viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val name = req.param("name").orEmpty()
            val rows = server.store.select(FOLLOWS) { StubStore.text(it["follower"]) == me }
                .mapNotNull { listUser(server, req, StubStore.text(it["followee"])) }
                .filter { StubStore.text(it["name"]).orEmpty().contains(name, ignoreCase = true) }
            mapOf("followings" to page(req, rows))
        }
        server.get("/app/v1/user/detail") { req -> userDetail(server, req) }
        server.post("/v1/user/modify") { req -> modifyUser(server, req) }
        server.get("/napp/store/goods/list/user") { req ->
            val uid = req.param("uid")
            val category = req.param("category")
            val rows = server.store.select(ProductRoutes.GOODS) { goods ->
                StubStore.text((goods["user"] as? Map<*, *>)?.get("uid")) == uid &&
                    (category == null || StubStore.text(goods["category"]) == category)
            }
            server.page(req, rows, "goods_list")
        }
        server.get("/napp/community/post/list") { req ->
            val types = req.param("content_type")?.split(",")?.toSet()
            val rows = server.store.select(POSTS) { row ->
                StubStore.text((row["user"] as? Map<*, *>)?.get("uid")) == req.param("uid") && (types == null || StubStore.text(row["content_type"]) in types)
            }
            val rest = server.after(rows, "content_id", req.param("since_content_id"))
            val page = rest.take(req.param("page_size")?.toIntOrNull() ?: 20)
            mapOf("recent_content_amount" to null, "content_list" to page, "has_more" to (page.size < rest.size))
        }
        server.get("/napp/store/folder/list/user") { req ->
            val uid = req.param("uid")
            val own = uid != null && uid == viewer(server, req)
            val rows = server.store.select(CollectedFolderRoutes.FOLDERS) { folder ->
                StubStore.text((folder["user"] as? Map<*, *>)?.get("uid")) == uid && (own || (folder["public_status"] as? Number)?.toInt() != 0)
            }.map { folder ->
                val id = StubStore.text(folder["id"])
                val follows = server.store.select(CollectedFolderRoutes.FOLLOWS) { StubStore.text(it["folder_id"]) == id }
                LinkedHashMap(folder).apply {
                    putIfAbsent("unique_id", id)
                    put("is_followed", req.sid != null && follows.any { it["sid"] == req.sid })
                    put("follow_count", follows.size)
                }
            }
            server.page(req, rows, "goods_folder_list")
        }
        server.get("/napp/schedule/schedule/list/user") { req -> schedules(server, req) }
        server.get("/napp/schedule/schedule/detail") { req -> scheduleOrders(server, req) }
        server.get("/napp/schedule/buyer/list/user") { req -> buyerSchedules(server, req) }
        server.get("/napp/schedule/buyer/detail") { req ->
            val uid = viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val date = req.param("date")?.toLongOrNull() ?: return@get server.fail(1002, "参数错误")
            val orders = server.store.select(BUYER_SCHEDULE_ORDERS) { StubStore.text(it["uid"]) == uid && (it["date"] as Number).toLong() == date }
            mapOf(
                "orders" to orders.map { LinkedHashMap(it).apply { remove("id"); remove("uid"); remove("date"); remove("stage") } },
                "total_count" to orders.size,
                "no_accept_count" to orders.count { it["stage"] == "no_accept" }.toString(),
            )
        }
        server.get("/napp/schedule/schedule/params") { mapOf("offsite_order" to mapOf("desc_limit" to 200, "order_status" to OFFSITE_STATUSES)) }
        server.get("/napp/schedule/offsite_order/detail") { req ->
            val order = offsiteOrder(server, req) ?: return@get server.fail(1002, "订单不存在")
            mapOf("order" to mapOf(
                "id" to order["order_id"], "status" to order["status"], "result_price" to order["result_price"],
                "expected_finish_time" to order["expected_finish_time"], "name" to order["name"],
                "buyer_name" to (order["buyer"] as Map<*, *>)["name"], "description" to order["description"],
            ))
        }
        server.post("/napp/schedule/offsite_order/import") { req -> saveOffsiteOrder(server, req, null) }
        server.post("/napp/schedule/offsite_order/edit") { req ->
            saveOffsiteOrder(server, req, offsiteOrder(server, req) ?: return@post server.fail(1002, "订单不存在"))
        }
        server.post("/napp/schedule/offsite_order/delete") { req ->
            val order = offsiteOrder(server, req) ?: return@post server.fail(1002, "订单不存在")
            server.store.delete(SCHEDULE_ORDERS, order["id"])
            emptyMap<String, Any?>()
        }
        server.post("/napp/schedule/offsite_order/status/update") { req ->
            val order = offsiteOrder(server, req) ?: return@post server.fail(1002, "订单不存在")
            val status = OFFSITE_STATUSES.firstOrNull { it["value"] == req.param("status") } ?: return@post server.fail(1001, "订单状态错误")
            order["status"] = status["value"]; order["detail_status_desc"] = status["title"]
            emptyMap<String, Any?>()
        }
        server.get("/app/v1/artist/schedule/recent") { req ->
            // The user's busy days as "yyyy-MM-dd", in order.
            val uid = req.param("uid") ?: return@get server.fail(1002, "参数错误")
            mapOf("busy" to server.store.select(SCHEDULES) { StubStore.text(it["uid"]) == uid && it["is_busy"] == true }
                .map { (it["date"] as Number).toLong() }.sorted().map { DAY.format(java.util.Date(it * 1000)) })
        }
        server.post("/app/v1/artist/schedule/recent/modify") { req ->
            // The signed-in user's busy days become the posted ones (a JSON list of "yyyy-MM-dd"); a day not a date is refused.
            val uid = viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val days = (server.moshi.adapter(List::class.java).fromJson(req.param("busy") ?: "[]")).orEmpty()
                .map { runCatching { DAY.parse(StubStore.text(it)!!)!!.time / 1000 }.getOrNull() ?: return@post server.fail(1001, "日期错误") }
            server.store.select(SCHEDULES) { StubStore.text(it["uid"]) == uid }.forEach { it["is_busy"] = (it["date"] as Number).toLong() in days }
            days.filter { server.store.find(SCHEDULES, "$uid/$it") == null }
                .forEach { server.store.insert(SCHEDULES, mapOf("id" to "$uid/$it", "uid" to uid, "date" to it, "is_busy" to true)) }
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/character_setting/like") { req -> likeCharacterCard(server, req, like = true) }
        server.post("/napp/account/character_setting/unlike") { req -> likeCharacterCard(server, req, like = false) }
        server.post("/app/v1/follow/follow") { req -> changeFollow(server, req, follow = true) }
        server.post("/app/v1/follow/unfollow") { req -> changeFollow(server, req, follow = false) }
        server.get("/napp/account/user/rename/info") { req ->
            val me = viewer(server, req)?.let { server.store.find(USERS, it) } ?: return@get server.fail(2001, "请先登录")
            mapOf(
                "rename_info" to mapOf(
                    "name" to me["name"],
                    "name_len_limit" to NAME_LEN_LIMIT,
                    "remaining_count" to (me["rename_remaining"] ?: 0),
                    "has_rename_ticket" to (((me["rename_tickets"] as? Number)?.toInt() ?: 0) > 0),
                ),
            )
        }
        server.post("/napp/account/user/rename") { req -> rename(server, req) }
        server.get("/napp/account/profile/intro/config") { req ->
            viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            mapOf(
                "intro_max" to INTRO_MAX, "intro_show_tabs" to listOf("online_time", "prefer_label", "refuse_label"),
                "prefer_label_max" to LABEL_MAX, "refuse_label_max" to LABEL_MAX, "profile_link_limit_count" to PROFILE_LINK_MAX,
            )
        }
        server.post("/napp/account/profile/intro/update") { req -> updateIntro(server, req) }
        server.post("/napp/overseas_account/user/profile_link/update") { req -> updateProfileLink(server, req) }
        server.post("/napp/account/follow/follow_status/update") { req -> changeFollowStatus(server, req) }
        server.get("/napp/account/badge/list") { req -> badgeList(server, req) }
        server.get("/napp/account/badge/progress") { req ->
            val badge = server.store.find(BADGES, req.param("badge_id")) ?: return@get server.fail(1002, "徽章不存在")
            mapOf("progress" to badge["progress"], "const_progress_desc" to badge["progress_desc"])
        }
        server.post("/napp/account/badge/visible_update") { req ->
            val badge = ownBadge(server, req) ?: return@post server.fail(1002, "徽章不存在")
            val status = req.param("visible_status")?.toIntOrNull() ?: return@post server.fail(1002, "参数错误")
            server.store.update(BADGES, StubStore.text(badge["id"]), mapOf("visible_status" to status))
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/badge/wear_update") { req ->
            val badge = ownBadge(server, req) ?: return@post server.fail(1002, "徽章不存在")
            val wear = when (req.param("operation")) { "wear" -> 1; "drop" -> 0; else -> return@post server.fail(1002, "参数错误") }
            server.store.update(BADGES, StubStore.text(badge["id"]), mapOf("wear_status" to wear))
            emptyMap<String, Any?>()
        }
    }

    /**
     * Table of achievement badges (`AchievementBadgeDetail` fields: badge_id, name, icon_url, intro, award_time,
     * wear_status, visible_status, ...), with "id" = the badge id, "owner" = the user's uid, "award_time" null while
     * not attained, "badge_type" its category, "progress" (`AchievementBadgeProgress` rows) and "progress_desc".
     */
    const val BADGES = "profile_badges"

    /**
     * A user's badges (`AchievementBadgePayload`): the attained ones, newest first, and the ones not yet attained,
     * of the asked `badge_type` when one is given; of another user's attained badges only those shown publicly.
     */
    private fun badgeList(server: StubServer, req: StubRequest): Any {
        val uid = req.param("uid")
        val user = server.store.find(USERS, uid) ?: return server.fail(1002, "用户不存在")
        val own = viewer(server, req) == uid
        val type = req.param("badge_type")
        val badges = server.store.select(BADGES) { StubStore.text(it["owner"]) == uid && (type == null || StubStore.text(it["badge_type"]) == type) }
            .map { row -> LinkedHashMap(row).apply { put("badge_id", row["id"]); remove("id"); remove("owner"); remove("progress"); remove("progress_desc") } }
        val attained = badges.filter { it["award_time"] != null }.sortedByDescending { (it["award_time"] as Number).toLong() }
        return mapOf(
            "user" to mapOf("name" to user["name"], "avatar" to (user["avatar"] ?: ""), "register_days" to user["register_days"]),
            "badge_list" to if (own) attained else attained.filter { StubStore.text(it["visible_status"]) != "2" },
            "preview_badge_list" to badges.filter { it["award_time"] == null },
            "faq_url" to user["badge_faq_url"],
        )
    }

    /** The posted `badge_id` when it is an attained badge of the signed-in user. */
    private fun ownBadge(server: StubServer, req: StubRequest): Map<String, Any?>? {
        val me = viewer(server, req) ?: return null
        return server.store.find(BADGES, req.param("badge_id"))?.takeIf { StubStore.text(it["owner"]) == me && it["award_time"] != null }
    }

    /**
     * Sets the signed-in user's follow of the posted `uid` to `follow_status` (1 followed, 2 special) and answers
     * the user with, for a special follow, the tip the app shows (`ChangeFollowStatusPayload`).
     */
    private fun changeFollowStatus(server: StubServer, req: StubRequest): Any {
        val me = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val uid = req.param("uid")
        val user = server.store.find(USERS, uid) ?: return server.fail(1002, "用户不存在")
        val status = req.param("follow_status")?.toIntOrNull()
        if (status != 1 && status != 2) return server.fail(1002, "参数错误")
        val id = "$me/$uid"
        if (server.store.update(FOLLOWS, id, mapOf("follow_status" to status)) == null) {
            server.store.insert(FOLLOWS, mapOf("id" to id, "follower" to me, "followee" to uid, "follow_status" to status))
        }
        return mapOf(
            "user" to mapOf("uid" to uid, "name" to user["name"], "avatar" to (user["avatar"] ?: "")),
            "extra" to mapOf("special_follow_tip" to if (status == 2) "已设为特别关注，TA的新动态会优先提醒你" else null),
        )
    }

    /** Longest name the rename page takes (its `name_len_limit`); the number is the stand-in's. */
    const val NAME_LEN_LIMIT = 12

    /**
     * Renames the signed-in user: a free rename ("rename_remaining" on the user's row) or, with
     * `use_rename_ticket`, one of its "rename_tickets"; refused when empty, too long or none is left.
     */
    private fun rename(server: StubServer, req: StubRequest): Any {
        val uid = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val me = server.store.find(USERS, uid)!!
        val name = req.param("name")?.trim().orEmpty()
        if (name.isEmpty()) return server.fail(1002, "昵称不能为空")
        if (name.length > NAME_LEN_LIMIT) return server.fail(1002, "昵称不能超过${NAME_LEN_LIMIT}个字")
        val key = if (req.param("use_rename_ticket") == "true") "rename_tickets" else "rename_remaining"
        val left = (me[key] as? Number)?.toInt() ?: 0
        if (left <= 0) return server.fail(1002, "改名次数已用完")
        server.store.update(USERS, uid, mapOf("name" to name, key to left - 1))
        return emptyMap<String, Any?>()
    }

    /**
     * A user's page (`UserDetailPayload`): the user by `uid` (one's own without it), the follow counts from the
     * follows, whether the viewer follows the user (`follow_status`) and is followed back (`following`), the artist-auth state of the user's row.
     */
    private fun userDetail(server: StubServer, req: StubRequest): Any {
        val me = viewer(server, req)
        val uid = req.param("uid") ?: me
        val user = server.store.find(USERS, uid) ?: return server.fail(1002, "用户不存在")
        val follow = me?.let { server.store.find(FOLLOWS, "$it/$uid") }
        return mapOf(
            "user" to mapOf(
                "uid" to uid,
                "name" to user["name"],
                "avatar" to user["avatar"],
                "avatar_pendant" to user["avatar_pendant"],
                "is_self" to (uid == me),
                "following_count" to server.store.select(FOLLOWS) { StubStore.text(it["follower"]) == uid }.size.toString(),
                "follower_count" to server.store.select(FOLLOWS) { StubStore.text(it["followee"]) == uid }.size.toString(),
                "follow_status" to (follow?.get("follow_status") ?: 0),
                "following" to (me != null && server.store.find(FOLLOWS, "$uid/$me") != null),
                "show_tabs" to user["show_tabs"],
                "show_community_tabs" to user["show_community_tabs"],
                "is_artist_authed" to user["is_artist_authed"],
                "artist_auth_status" to user["artist_auth_status"],
                "intro" to user["intro"],
                "online_times" to user["online_times"],
                "prefer_labels" to labels(server, user["prefer_labels"]),
                "refuse_labels" to labels(server, user["refuse_labels"]),
                "wall_image" to user["wall_image"],
                "artist_grade_tag" to user["artist_grade_tag"],
                "price_list_count" to user["price_list_count"],
                "is_show_price_list_item" to user["is_show_price_list_item"],
                "profile_link" to user["profile_link"],
                "vip_status" to user["vip_status"],
                "vip_privileges" to user["vip_privileges"],
                // The 约稿 button's settings and ways, as the schedule page's user row gives them; the 实体 entrance's count.
                "commission_invited_switch" to inviteSwitch(server, user),
                "commission_target_type_list" to TARGET_TYPES,
                "physical_shop_goods_count" to server.store.select(PhysicalRoutes.GOODS) {
                    StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == uid && PhysicalRoutes.isPublished(it)
                }.size,
            ),
            "commission_open_notice" to user["commission_open_notice"],
        )
    }

    /**
     * Saves the signed-in user's avatar, intro or wall image (`wall_image_*` kept as the detail's `Media`): each
     * field sent replaces the row's, one not sent stays; refused when signed out.
     */
    private fun modifyUser(server: StubServer, req: StubRequest): Any {
        val uid = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val changes = linkedMapOf<String, Any?>()
        req.param("avatar")?.let { changes["avatar"] = it }
        req.param("intro")?.let { changes["intro"] = it }
        req.param("wall_image_url")?.let {
            changes["wall_image"] = mapOf(
                "file_url" to it, "file_size" to req.param("wall_image_size")?.toLongOrNull(), "mime_type" to req.param("wall_image_type"),
                "file_width" to req.param("wall_image_width")?.toIntOrNull(), "file_height" to req.param("wall_image_height")?.toIntOrNull(),
            )
        }
        server.store.update(USERS, uid, changes)
        return emptyMap<String, Any?>()
    }

    /** The intro config's limits (`intro_max`, `prefer_label_max`/`refuse_label_max`); the numbers are the stand-in's. */
    const val INTRO_MAX = 200
    const val LABEL_MAX = 5

    /** Table of the tags an intro may carry (`Tag` fields: id, name), by "id". */
    const val INTRO_LABELS = "profile_intro_labels"

    /**
     * Saves the signed-in user's intro and, each only when sent, its online times (as sent) and its preferred and
     * refused tags (ids); refused when signed out, when the intro is longer than [INTRO_MAX], or for too many or
     * unknown tags.
     */
    private fun updateIntro(server: StubServer, req: StubRequest): Any {
        val uid = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val intro = req.param("intro").orEmpty()
        if (intro.length > INTRO_MAX) return server.fail(1002, "简介不能超过${INTRO_MAX}个字")
        val changes = linkedMapOf<String, Any?>("intro" to intro)
        if (req.json.containsKey("online_times")) changes["online_times"] = req.json["online_times"]
        for (key in listOf("prefer_labels", "refuse_labels")) {
            val ids = (req.json[key] as? List<*>)?.map { StubStore.text(it) } ?: continue
            if (ids.size > LABEL_MAX) return server.fail(1002, "标签最多选择${LABEL_MAX}个")
            if (ids.any { server.store.find(INTRO_LABELS, it) == null }) return server.fail(1002, "标签不存在")
            changes[key] = ids
        }
        server.store.update(USERS, uid, changes)
        return emptyMap<String, Any?>()
    }

    /** The profile link's longest length (the intro config's `profile_link_limit_count`); the number is the stand-in's. */
    const val PROFILE_LINK_MAX = 100

    /** Saves the signed-in user's profile link (empty clears it); refused when signed out or longer than [PROFILE_LINK_MAX]. */
    private fun updateProfileLink(server: StubServer, req: StubRequest): Any {
        val uid = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val link = req.param("profile_link").orEmpty()
        if (link.length > PROFILE_LINK_MAX) return server.fail(1002, "链接不能超过${PROFILE_LINK_MAX}个字")
        server.store.update(USERS, uid, mapOf("profile_link" to link))
        return emptyMap<String, Any?>()
    }

    /** The tags of the kept [ids], as the detail carries them. */
    private fun labels(server: StubServer, ids: Any?): List<Map<String, Any?>>? =
        (ids as? List<*>)?.mapNotNull { server.store.find(INTRO_LABELS, StubStore.text(it)) }
            ?.map { mapOf("id" to StubStore.text(it["id"])!!.toInt(), "name" to it["name"]) }

    /**
     * Table of users' schedule days (`ScheduleListPayload.Schedule`: date (seconds), is_busy, no_submit_order_count,
     * submit_order_count, income, overseas_income), with "uid" the user's and "id" = "<uid>/<date>".
     */
    const val SCHEDULES = "profile_schedules"

    /**
     * A user's schedule (`ScheduleListPayload`): the days of `uid` from `start_date` (included) to `end_date`
     * (excluded), in seconds, by date; the extras' count of orders waiting for their artwork over all the user's days
     * and its description (the words are the stand-in's); the user with their invitation switch. An unknown user is refused.
     */
    /** The ways the invite button offers (`ProjectSourceType` ids: an existing commission, the price list, a targeted one). */
    private val TARGET_TYPES = listOf(1, 2, 3).map { mapOf("type" to it) }

    /** A user's invitation settings as they saved them (absent, open), in `ProjectInviteSetting`'s shape. */
    private fun inviteSwitch(server: StubServer, user: Map<String, Any?>): Map<String, Any?> =
        StubStore.text(user["sid"])?.let { server.store.find(CommissionRoutes.INVITE_SETTINGS, it) }.let {
            mapOf("value" to StubStore.text(it?.get("status") ?: 1), "commission_scheduled_invite_time" to it?.get("commission_scheduled_invite_time"))
        }

    private fun schedules(server: StubServer, req: StubRequest): Any {
        val uid = req.param("uid")
        val user = server.store.find(USERS, uid) ?: return server.fail(1002, "用户不存在")
        val from = req.param("start_date")?.toLongOrNull() ?: return server.fail(1002, "参数错误")
        val to = req.param("end_date")?.toLongOrNull() ?: return server.fail(1002, "参数错误")
        val days = server.store.select(SCHEDULES) { StubStore.text(it["uid"]) == uid }
        val waiting = days.sumOf { (it["no_submit_order_count"] as? Number)?.toInt() ?: 0 }
        return mapOf(
            "schedule_list" to days.filter { (it["date"] as Number).toLong() in from until to }
                .sortedBy { (it["date"] as Number).toLong() }
                .map { LinkedHashMap(it).apply { remove("id"); remove("uid") } },
            "extras" to mapOf(
                "scheduling_count" to waiting, "scheduling_count_desc" to if (waiting > 0) "排单中 $waiting 单" else null,
                // Whether the count is public, as the user set it (`SettingsRoutes`; absent, public); orders from
                // elsewhere may be added.
                "scheduling_count_switch" to ((user["sid"]?.let { server.store.find(LoginRoutes.SESSIONS, it) }?.get("uid")
                    ?.let { server.store.find(SettingsRoutes.USER_SETTINGS, it) }?.get("scheduling_count_switch")) ?: mapOf("value" to 1)),
                "schedule_import_order" to true,
                "total_order_count" to days.filter { (it["date"] as Number).toLong() in from until to }
                    .sumOf { ((it["no_submit_order_count"] as? Number)?.toInt() ?: 0) + ((it["submit_order_count"] as? Number)?.toInt() ?: 0) },
                "commission_target_type_list" to TARGET_TYPES,
            ),
            "user" to mapOf(
                "uid" to uid, "name" to user["name"], "avatar" to (user["avatar"] ?: ""),
                "commission_invited_switch" to inviteSwitch(server, user),
            ),
        )
    }

    /**
     * Table of the orders on users' schedules (`ScheduleOrdersPayload.Order`: order_id, item_id, order_type,
     * detail_status_desc, result_price, expected_finish_time, buyer, name, ...), with "uid" the artist's and "date" the
     * day (seconds) it is scheduled on.
     */
    const val SCHEDULE_ORDERS = "profile_schedule_orders"

    /**
     * Table of the orders on buyers' schedules (`BuyerScheduleOrdersPayload.Order`: order_id, item_id, order_type,
     * detail_status_desc, pay_price, expected_finish_time, artist, name, ...), with "uid" the buyer's, "date" the day
     * (seconds) of its deadline and "stage" where its artwork stands: no_submit, no_accept (submitted, waiting for the
     * buyer) or accept.
     */
    const val BUYER_SCHEDULE_ORDERS = "profile_buyer_schedule_orders"

    /** The signed-in buyer's days from `start_date` until `end_date` (seconds) with their orders counted by stage. */
    private fun buyerSchedules(server: StubServer, req: StubRequest): Any {
        val uid = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val from = req.param("start_date")?.toLongOrNull() ?: return server.fail(1002, "参数错误")
        val to = req.param("end_date")?.toLongOrNull() ?: return server.fail(1002, "参数错误")
        val orders = server.store.select(BUYER_SCHEDULE_ORDERS) { StubStore.text(it["uid"]) == uid && (it["date"] as Number).toLong() in from until to }
        return mapOf(
            "buyer_schedule_list" to orders.groupBy { (it["date"] as Number).toLong() }.toSortedMap().map { (date, day) ->
                mapOf(
                    "date" to date, "no_submit_order_count" to day.count { it["stage"] == "no_submit" },
                    "no_accept_order_count" to day.count { it["stage"] == "no_accept" }, "accept_order_count" to day.count { it["stage"] == "accept" },
                )
            },
            "extras" to mapOf("total_order_count" to orders.size, "finish_order_count" to orders.count { it["stage"] == "accept" }),
        )
    }

    private val DAY = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA)

    /** The signed-in user's orders on the day `date` (seconds) with that day's count waiting for artwork; signed out, refused. */
    private fun scheduleOrders(server: StubServer, req: StubRequest): Any {
        val uid = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val date = req.param("date")?.toLongOrNull() ?: return server.fail(1002, "参数错误")
        val orders = server.store.select(SCHEDULE_ORDERS) { StubStore.text(it["uid"]) == uid && (it["date"] as Number).toLong() == date }
        val day = server.store.find(SCHEDULES, "$uid/$date")
        return mapOf(
            "orders" to orders.map { LinkedHashMap(it).apply { remove("id"); remove("uid"); remove("date") } },
            "total_count" to orders.size,
            "no_submit_count" to StubStore.text(day?.get("no_submit_order_count") ?: 0),
        )
    }

    /** The states an off-site order may take (`ThirdPartyOrderConfig.OrderStatusOption`); the words are the stand-in's. */
    private val OFFSITE_STATUSES = listOf(
        mapOf("title" to "进行中", "value" to "1", "default" to true),
        mapOf("title" to "已完成", "value" to "2", "default" to false),
    )

    /** The signed-in user's off-site order `order_id` (a row of [SCHEDULE_ORDERS] without an order type). */
    private fun offsiteOrder(server: StubServer, req: StubRequest): MutableMap<String, Any?>? {
        val uid = viewer(server, req) ?: return null
        return server.store.find(SCHEDULE_ORDERS, req.param("order_id"))
            ?.takeIf { StubStore.text(it["uid"]) == uid && it["order_type"] == null }
    }

    /**
     * An off-site order as posted, new or replacing [order], on the day of its deadline; a name, a buyer, a price and a
     * deadline are needed and the state must be one offered, else it is refused.
     */
    private fun saveOffsiteOrder(server: StubServer, req: StubRequest, order: MutableMap<String, Any?>?): Any {
        val uid = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val status = OFFSITE_STATUSES.firstOrNull { it["value"] == req.param("status") } ?: return server.fail(1001, "订单状态错误")
        val deadline = req.param("expected_finish_time")?.toDoubleOrNull()?.toLong() ?: return server.fail(1001, "请选择截稿时间")
        val price = req.param("result_price")?.toDoubleOrNull()?.toLong() ?: return server.fail(1001, "请填写金额")
        if (req.param("name").isNullOrBlank() || req.param("buyer_name").isNullOrBlank()) return server.fail(1001, "请填写订单名称和买家")
        val id = order?.get("id") ?: "offsite-${server.store.select(SCHEDULE_ORDERS) { true }.size + 1}"
        val day = java.util.Calendar.getInstance().apply {
            timeInMillis = deadline * 1000; set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
        }.timeInMillis / 1000
        server.store.delete(SCHEDULE_ORDERS, id)
        server.store.insert(SCHEDULE_ORDERS, mapOf(
            "id" to id, "uid" to uid, "date" to day, "order_id" to id, "item_id" to id, "status" to status["value"],
            "detail_status_desc" to status["title"], "result_price" to price, "expected_finish_time" to deadline,
            "buyer" to mapOf("name" to req.param("buyer_name")), "name" to req.param("name"), "description" to req.param("description"),
        ))
        return emptyMap<String, Any?>()
    }

    /** The signed-in user's uid, from the session's sid: a profile row, else the account signed in with it (MineRoutes). */
    fun viewer(server: StubServer, req: StubRequest): String? =
        req.sid?.let { sid -> server.store.select(USERS) { it["sid"] == sid }.firstOrNull() }?.let { StubStore.text(it["id"]) }
            ?: MineRoutes.uidOf(server, req.sid)

    /** A list row: the user's fields and "follower", whether that user follows the signed-in one. */
    private fun listUser(server: StubServer, req: StubRequest, uid: String?): Map<String, Any?>? {
        val user = server.store.find(USERS, uid) ?: return null
        val me = viewer(server, req)
        return LinkedHashMap(user).apply {
            remove("id"); remove("sid")
            put("uid", uid)
            put("follower", me != null && server.store.find(FOLLOWS, "$uid/$me") != null)
        }
    }

    /** One page by the app's `page` (from 1) and `npp` (page size). */
    private fun page(req: StubRequest, rows: List<Map<String, Any?>>): List<Map<String, Any?>> {
        val size = req.param("npp")?.toIntOrNull() ?: 20
        val from = ((req.param("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size
        return rows.drop(from).take(size)
    }

    /** Follow or unfollow the posted `uid`; a success is the app's info answer (code 201) with its message. */
    private fun changeFollow(server: StubServer, req: StubRequest, follow: Boolean): Any {
        val me = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val uid = req.param("uid")
        if (server.store.find(USERS, uid) == null) return server.fail(1002, "用户不存在")
        if (uid == me) return server.fail(1002, "不能关注自己")
        val id = "$me/$uid"
        return if (follow) {
            if (server.store.find(FOLLOWS, id) == null) {
                server.store.insert(FOLLOWS, mapOf("id" to id, "follower" to me, "followee" to uid, "follow_status" to 1))
            }
            server.fail(201, "关注成功")
        } else {
            server.store.delete(FOLLOWS, id)
            server.fail(201, "已取消关注")
        }
    }

    /** Table of character card likes: "id" = "<uid>/<card id>". */
    const val CARD_LIKES = "profile_card_likes"

    /** Like or unlike the posted card `id` as the signed-in user; the answer and the card's row take the new count. */
    private fun likeCharacterCard(server: StubServer, req: StubRequest, like: Boolean): Any {
        val me = viewer(server, req) ?: return server.fail(2001, "请先登录")
        val cardId = req.param("id")
        if (server.store.find(CharacterCardRoutes.CARDS, cardId) == null) return server.fail(1002, "角色不存在")
        if (like) server.store.insert(CARD_LIKES, mapOf("id" to "$me/$cardId")) else server.store.delete(CARD_LIKES, "$me/$cardId")
        val count = server.store.select(CARD_LIKES) { StubStore.text(it["id"])!!.endsWith("/$cardId") }.size.toString()
        server.store.update(CharacterCardRoutes.CARDS, cardId, mapOf("like_count_str" to count))
        return mapOf("like_count_str" to count)
    }

    /**
     * Table of users' posts as their page lists them (`CommunityMessageListPayload.CommunityMessage`, the
     * followed feed's shape: content_type, content_id, user, post/goods/work ...), newest first, "id" = content_id.
     */
    const val POSTS = "profile_community_messages"
}
