// Stand-in for the app server's order station paths that the older station page calls
// (com/netease/huajia/ui/station/artist/detail, through app/repository/StationRepo and com/netease/huajia/api/ArtistApi):
// the order's detail, the review config and the two review posts; the artist's add and delete of a step's work and submit of
// the step; a step's checks and the employer's reject or pass of one
// (com/netease/huajia/project_station_detail/common/ui/CheckHistoryActivity, CheckRejectActivity);
// and for the employer's station
// (com/netease/huajia/project_station_detail/employer, through StationRepo, ArtistApi and app/artist/ArtistListApi):
// the project's detail, its artists at work, its applied artists, hiring one and stopping the recruitment.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubResponse
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object StationRoutes : StubRoutes {
    /**
     * Table of order stations (`ArtistStationDetailResp`: artist_info, employer, project, plans, order), each with
     * "project_id" and the "sid" of its artist's session.
     */
    const val STATIONS = "stations"

    /**
     * Table of the works' checks (`HistoryStep`: id, status 1 waiting / 2 passed / 3 rejected, review_info, upload_step,
     * upload_num, add_time), each with its station's "project_id", its artist's uid as "artist_id" and its "works"
     * (`HistoryFile`: id, file_url, file_name, add_time, file_size, is_image).
     */
    const val CHECKS = "project_work_checks"

    /** The review config (`OrderReviewResp`: employer_desc, artist_desc, each with score1..score3). */
    const val REVIEW_CONF = "order_review_conf"

    /**
     * Table of the employer's stations (`EmployerStationDetailResp`: project, plans, artist_type_list), each with
     * "project_id" and the "sid" of its employer's session.
     */
    const val EMPLOYER_STATIONS = "employer_stations"

    /**
     * Table of the artists' applications to a station (`EmployerStationArtist`: id, status, project_id, artist_price,
     * artist_desc, artist_expect_day, has_invite, has_choice, detail), each with its "artist_type" (a tag of the
     * station's artist_type_list) and, once hired, "current_step", "current_step_name" and "total_step".
     */
    const val APPLICATIONS = "station_applications"

    override fun seed(store: StubStore) {
        store.obj(REVIEW_CONF).putAll(
            mapOf(
                "employer_desc" to mapOf("score1" to "沟通顺畅", "score2" to "按时完成", "score3" to "作品质量"),
                "artist_desc" to mapOf("score1" to "需求清晰", "score2" to "沟通顺畅", "score3" to "付款及时"),
            )
        )
    }

    override fun register(server: StubServer) {
        server.get("/v1/workstation/order/detail") { req ->
            val station = station(server, req) ?: return@get server.fail(1002, "订单不存在")
            station.filterKeys { it != "project_id" && it != "sid" }
        }
        server.get("/v1/order_review/conf") { _ -> server.store.obj(REVIEW_CONF) }
        // The artist reviews the employer with the artist's score names; the employer reviews the artist with the employer's.
        server.post("/v1/order_review/artist/add") { req -> review(server, req, "artist_desc") }
        server.post("/v1/order_review/add") { req -> review(server, req, "employer_desc") }

        server.get("/v1/project/detail") { req ->
            val station = employerStation(server, req) ?: return@get server.fail(1002, "约稿不存在")
            station.filterKeys { it != "project_id" && it != "sid" }
        }
        // The artists hired (has_choice) as `StationCategoryArtistListResp`: the working list, and the applications not yet seen.
        server.get("/v1/workstation/category/artist") { req ->
            employerStation(server, req) ?: return@get server.fail(1002, "约稿不存在")
            val applied = applications(server, req.param("project_id"))
            val hired = applied.filter { it["has_choice"] == true }.map { row ->
                mapOf(
                    "artist_price" to row["artist_price"], "status" to row["status"], "detail" to row["detail"],
                    "current_step" to (row["current_step"] ?: 0), "current_step_name" to row["current_step_name"],
                    "total_step" to (row["total_step"] ?: 0),
                )
            }
            mapOf("invite_list" to emptyList<Any>(), "begin_list" to hired, "workstation_list" to hired, "new_apply" to applied.count { it["has_choice"] != true })
        }
        // The applied artists (`StationArtistListResp`), those of one tag (artist_type, 0 for all), paged by page and npp.
        server.get("/app/v1/workstation/artist") { req ->
            val station = employerStation(server, req) ?: return@get server.fail(1002, "约稿不存在")
            val applied = applications(server, req.param("project_id"))
            val tag = req.param("artist_type")?.toIntOrNull() ?: 0
            val size = req.param("npp")?.toIntOrNull() ?: 20
            val from = ((req.param("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size
            val tagged = applied.filter { tag == 0 || StubStore.text(it["artist_type"]) == tag.toString() }
            val tags = (station["artist_type_list"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
            mapOf(
                "apply_count" to applied.size,
                "choice_count" to applied.count { it["has_choice"] == true },
                "artist_list" to tagged.drop(from).take(size).map { row -> row.filterKeys { it in APPLICATION_KEYS } },
                "new_apply" to applied.count { it["has_choice"] != true },
                "withdraw_count" to 0,
                "apply_data" to tags.map { t ->
                    val type = StubStore.text(t["artist_type"])
                    t + ("count" to applied.count { type == "0" || StubStore.text(it["artist_type"]) == type })
                },
            )
        }
        // Hiring an applied artist: the application becomes chosen and waits for the employer's payment (status 1).
        // A personal commission (employer_type 1) takes one artist only: a second is refused with code 1000.
        server.post("/v1/workstation/accept") { req ->
            if (req.sid == null) return@post server.fail(2001, "请先登录")
            val station = employerStation(server, req) ?: return@post server.fail(1002, "约稿不存在")
            val applied = applications(server, req.param("project_id"))
            val row = applied.firstOrNull { StubStore.text((it["detail"] as? Map<*, *>)?.get("uid")) == req.param("artist_id") }
                ?: return@post server.fail(1002, "画师未投稿")
            if (row["has_choice"] == true) return@post server.fail(1002, "已经选定该画师")
            val project = (station["project"] as? Map<*, *>).orEmpty()
            if (StubStore.text(project["employer_type"]) == "1" && applied.any { it["has_choice"] == true }) {
                return@post server.fail(1000, "个人约稿只能选定一个画师，如需与多位画师合作，请发布商业约稿")
            }
            row["has_choice"] = true
            row["status"] = 1
            info(server, "已选定画师${(row["detail"] as? Map<*, *>)?.get("name")}")
        }
        // Stopping (status 1) or reopening (status 0) the recruitment: kept as the project's stop_recruit.
        server.post("/v1/project/stop_recruit") { req ->
            if (req.sid == null) return@post server.fail(2001, "请先登录")
            val station = employerStation(server, req) ?: return@post server.fail(1002, "约稿不存在")
            val status = req.param("status")?.toIntOrNull()?.takeIf { it == 0 || it == 1 } ?: return@post server.fail(1002, "参数错误")
            station["project"] = (station["project"] as? Map<*, *>).orEmpty() + ("stop_recruit" to status)
            info(server, if (status == 1) "已停止招募" else "已开启招募")
        }
        // A step's checks (`CheckHistoryResp`): the works of each submission and each submission's verdict.
        server.get("/v1/project_work/list") { req ->
            if (req.sid == null) return@get server.fail(2001, "请先登录")
            val checks = server.store.select(CHECKS) { row ->
                listOf("project_id", "artist_id", "upload_step").all { StubStore.text(row[it]) == req.param(it) }
            }
            mapOf(
                "works" to checks.flatMap { check ->
                    (check["works"] as? List<*>).orEmpty().map { (it as Map<*, *>) + mapOf("upload_step" to check["upload_step"], "upload_num" to check["upload_num"]) }
                },
                "history" to checks.map { check -> check.filterKeys { it != "project_id" && it != "artist_id" && it != "works" } },
            )
        }
        server.post("/v1/project_work/reject") { req -> judge(server, req, 3) }
        server.post("/v1/project_work/pass") { req -> judge(server, req, 2) }
        server.post("/v1/project_work/artist/add") { req -> addWork(server, req) }
        server.post("/v1/project_work/artist/del") { req -> deleteWork(server, req) }
        server.post("/v1/project_work/artist/submit") { req -> submit(server, req) }
    }

    private fun steps(station: Map<*, *>): List<Map<*, *>> =
        ((station["order"] as? Map<*, *>)?.get("steps") as? List<*>).orEmpty().map { it as Map<*, *> }

    private fun works(step: Map<*, *>): List<Map<*, *>> = (step["works"] as? List<*>).orEmpty().map { it as Map<*, *> }

    /** Puts each step of the station's order through [change]. */
    private fun changeSteps(station: MutableMap<String, Any?>, change: (Map<*, *>) -> Map<*, *>) {
        station["order"] = (station["order"] as? Map<*, *>).orEmpty() + ("steps" to steps(station).map(change))
    }

    /**
     * Adds an uploaded file (work_url, file_name, file_size, mime_type) to the current step of the signed-in artist's order
     * (`ProjectWorkAddResp`: its id); a rejected step (3) starts again with it; refused while the step waits or has passed.
     */
    private fun addWork(server: StubServer, req: StubRequest): Any? {
        val sid = req.sid ?: return server.fail(2001, "请先登录")
        val station = server.store.select(STATIONS) { row -> row["sid"] == sid && StubStore.text(row["project_id"]) == req.param("project_id") }
            .firstOrNull() ?: return server.fail(1002, "订单不存在")
        val current = StubStore.text((station["order"] as? Map<*, *>)?.get("current_step"))
        val step = steps(station).firstOrNull { StubStore.text(it["upload_step"]) == current } ?: return server.fail(1002, "订单不存在")
        val status = StubStore.text(step["work_status"])
        if (status == "1" || status == "2") return server.fail(1002, "稿件审核中")
        val mime = req.param("mime_type").orEmpty()
        val work = mapOf(
            "id" to server.store.nextId().toLong(), "file_url" to req.param("work_url"), "file_name" to req.param("file_name"),
            "add_time" to System.currentTimeMillis(), "file_size" to req.param("file_size")?.toLongOrNull(), "mime_type" to mime,
            "is_image" to mime.startsWith("image/"),
        )
        changeSteps(station) { if (it === step) it + mapOf("works" to (if (status == "3") emptyList() else works(it)) + work, "work_status" to 0) else it }
        return mapOf("id" to work["id"])
    }

    /** Takes the work `work_id` off the step of the signed-in artist's station that holds it. */
    private fun deleteWork(server: StubServer, req: StubRequest): Any? {
        val sid = req.sid ?: return server.fail(2001, "请先登录")
        val id = req.param("work_id")
        val holds: (Map<*, *>) -> Boolean = { step -> works(step).any { StubStore.text(it["id"]) == id } }
        val station = server.store.select(STATIONS) { row -> row["sid"] == sid && steps(row).any(holds) }.firstOrNull()
            ?: return server.fail(1002, "稿件不存在")
        changeSteps(station) { step -> step + ("works" to works(step).filter { StubStore.text(it["id"]) != id }) }
        return info(server, "已删除")
    }

    /**
     * Sends the signed-in artist's current step for checking: a new waiting check (1) with the step's works, and the
     * step reads sent (1) under that check's history_id; refused for a step with no works or one already waiting.
     */
    private fun submit(server: StubServer, req: StubRequest): Any? {
        if (req.sid == null) return server.fail(2001, "请先登录")
        val station = station(server, req) ?: return server.fail(1002, "订单不存在")
        val current = StubStore.text((station["order"] as? Map<*, *>)?.get("current_step"))
        val step = steps(station).firstOrNull { StubStore.text(it["upload_step"]) == current } ?: return server.fail(1002, "订单不存在")
        if (works(step).isEmpty()) return server.fail(1002, "请先上传稿件")
        if (StubStore.text(step["work_status"]) == "1") return server.fail(1002, "稿件审核中")
        val artistId = StubStore.text((station["artist_info"] as? Map<*, *>)?.get("uid"))
        val sameStep: (Map<String, Any?>) -> Boolean = {
            StubStore.text(it["project_id"]) == StubStore.text(station["project_id"]) && StubStore.text(it["artist_id"]) == artistId &&
                StubStore.text(it["upload_step"]) == current
        }
        val check = server.store.insert(
            CHECKS, mapOf(
                "id" to server.store.nextId().toLong(), "project_id" to station["project_id"], "artist_id" to artistId,
                "upload_step" to step["upload_step"], "upload_num" to server.store.select(CHECKS, sameStep).size + 1, "status" to 1,
                "review_info" to "", "add_time" to System.currentTimeMillis(), "works" to works(step),
            )
        )
        changeSteps(station) { if (it === step) it + mapOf("work_status" to 1, "history_id" to check["id"]) else it }
        // The words are the stand-in's.
        return info(server, "已提交审核")
    }

    /**
     * Passes (2) or rejects (3, a reason needed) a check that waits (status 1) with the reason sent; the check, and its
     * step on the station, read so.
     */
    private fun judge(server: StubServer, req: StubRequest, status: Int): Any? {
        if (req.sid == null) return server.fail(2001, "请先登录")
        val check = server.store.find(CHECKS, req.param("id")) ?: return server.fail(1002, "稿件不存在")
        val reason = req.param("review_info").orEmpty()
        if (status == 3 && reason.isBlank()) return server.fail(1002, "请填写驳回原因")
        if (StubStore.text(check["status"]) != "1") return server.fail(1002, "该稿件已审核")
        check["status"] = status
        check["review_info"] = reason
        val stations = server.store.select(STATIONS) { row ->
            StubStore.text(row["project_id"]) == StubStore.text(check["project_id"]) &&
                StubStore.text((row["artist_info"] as? Map<*, *>)?.get("uid")) == StubStore.text(check["artist_id"])
        }
        for (station in stations) {
            changeSteps(station) { step ->
                if (StubStore.text(step["history_id"]) == StubStore.text(check["id"])) step + mapOf("work_status" to status, "review_info" to reason) else step
            }
        }
        // The words are the stand-in's.
        return info(server, if (status == 3) "已驳回" else "已通过")
    }

    /** The keys of an application that the app's `EmployerStationArtist` reads. */
    private val APPLICATION_KEYS = setOf(
        "id", "status", "project_id", "artist_price", "artist_desc", "artist_expect_day", "has_invite", "has_choice", "detail",
    )

    /** A success whose words the app reads from the envelope's `info` (`ArtistResponse.info`). */
    private fun info(server: StubServer, text: String): StubResponse =
        StubResponse(200, server.toJson(mapOf("code" to 200, "msg" to "", "data" to null, "info" to text)))

    /** The employer's station of the request's project_id, only for its employer's session. */
    private fun employerStation(server: StubServer, req: StubRequest): MutableMap<String, Any?>? {
        val sid = req.sid ?: return null
        return server.store.select(EMPLOYER_STATIONS) { row ->
            StubStore.text(row["project_id"]) == req.param("project_id") && row["sid"] == sid
        }.firstOrNull()
    }

    private fun applications(server: StubServer, projectId: String?): List<MutableMap<String, Any?>> =
        server.store.select(APPLICATIONS) { StubStore.text(it["project_id"]) == projectId }

    /** The station of the request's project: the one artist's named by artist_id, else the signed-in artist's own. */
    private fun station(server: StubServer, req: StubRequest): MutableMap<String, Any?>? {
        val sid = req.sid ?: return null
        val artistId = req.param("artist_id").orEmpty()
        return server.store.select(STATIONS) { row ->
            StubStore.text(row["project_id"]) == req.param("project_id") &&
                if (artistId.isEmpty()) row["sid"] == sid else StubStore.text((row["artist_info"] as? Map<*, *>)?.get("uid")) == artistId
        }.firstOrNull()
    }

    /** Keeps the review on the order (`order.review.mine_review`); each score must be 1 to 5, and an order is reviewed once. */
    private fun review(server: StubServer, req: StubRequest, descKey: String): Any? {
        if (req.sid == null) return server.fail(2001, "请先登录")
        val station = station(server, req) ?: return server.fail(1002, "订单不存在")
        val order = (station["order"] as? Map<*, *>).orEmpty()
        val review = (order["review"] as? Map<*, *>).orEmpty()
        if (review["mine_review"] != null) return server.fail(1002, "已经评价过了")
        val scores = (1..3).map { req.param("score$it")?.toIntOrNull() ?: 0 }
        if (scores.any { it !in 1..5 }) return server.fail(1002, "请为每一项评分")
        val names = server.store.obj(REVIEW_CONF, descKey)
        val mine = mapOf(
            "content" to req.param("content").orEmpty(),
            "scores" to scores.mapIndexed { i, score -> mapOf("title" to names["score${i + 1}"], "score" to score.toString()) },
        )
        station["order"] = order + ("review" to mapOf("tip_title" to review["tip_title"], "tip_detail" to review["tip_detail"], "mine_review" to mine))
        return null
    }
}
