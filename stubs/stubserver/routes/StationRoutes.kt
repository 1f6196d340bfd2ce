// Stand-in for the app server's order station paths that the older station page calls
// (com/netease/huajia/ui/station/artist/detail, through app/repository/StationRepo and com/netease/huajia/api/ArtistApi):
// the order's detail, the review config and the two review posts; a step's checks and the employer's reject of one
// (com/netease/huajia/project_station_detail/common/ui/CheckHistoryActivity, CheckRejectActivity).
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
        server.post("/v1/project_work/reject") { req -> reject(server, req) }
    }

    /** Rejects a check that waits (status 1) with the reason sent; the check, and its step on the station, read rejected. */
    private fun reject(server: StubServer, req: StubRequest): Any? {
        if (req.sid == null) return server.fail(2001, "请先登录")
        val check = server.store.find(CHECKS, req.param("id")) ?: return server.fail(1002, "稿件不存在")
        val reason = req.param("review_info").orEmpty()
        if (reason.isBlank()) return server.fail(1002, "请填写驳回原因")
        if (StubStore.text(check["status"]) != "1") return server.fail(1002, "该稿件已审核")
        check["status"] = 3
        check["review_info"] = reason
        val stations = server.store.select(STATIONS) { row ->
            StubStore.text(row["project_id"]) == StubStore.text(check["project_id"]) &&
                StubStore.text((row["artist_info"] as? Map<*, *>)?.get("uid")) == StubStore.text(check["artist_id"])
        }
        for (station in stations) {
            val order = (station["order"] as? Map<*, *>).orEmpty()
            val steps = (order["steps"] as? List<*>).orEmpty().map { step ->
                step as Map<*, *>
                if (StubStore.text(step["history_id"]) == StubStore.text(check["id"])) step + mapOf("work_status" to 3, "review_info" to reason) else step
            }
            station["order"] = order + ("steps" to steps)
        }
        // The app shows the answer's info (`ArtistResponse.info`); the words are the stand-in's.
        return StubResponse(200, server.toJson(mapOf("code" to 200, "msg" to "", "data" to null, "info" to "已驳回")))
    }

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
