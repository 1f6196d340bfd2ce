// Stand-in for the app server's report paths (report/ReportViewModel through com.netease.huajia.api.ArtistApi, and
// report/ReportService): the reasons one may give for a kind of target, and the reports sent, kept in the store.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ReportRoutes : StubRoutes {
    /** Table of reasons (`ReportReason`: type, desc), each under the `report_type` it is given for (`ReportTargetType.id`). */
    const val REASONS = "report_reasons"

    /** Table of reports sent: target, target_id, reason_types, content, images and the reporter's sid. */
    const val REPORTS = "reports"

    /** The ArtistApi paths (form-encoded, lists as `name[]`) by target and the field naming the target. */
    private val formPaths = mapOf(
        "add" to ("work" to "work_id"),
        "user_add" to ("user" to "uid"),
        "project_add" to ("project" to "project_id"),
        "self_reco_add" to ("self_recommend" to "self_reco_id"),
        "post_add" to ("post" to "post_id"),
        "post_comment_add" to ("comment" to "comment_id"),
    )

    /** The ReportService paths (JSON bodies) by target and the field naming the target. */
    private val jsonPaths = mapOf(
        "/napp/common/report/folder" to ("collection" to "folder_id"),
        "/napp/common/report/commission" to ("commission" to "commission_id"),
        "/napp/common/report" to ("product" to "goods_id"),
        "/napp/common/report/commission_open_notice" to ("commission_open_notice" to "notice_id"),
    )

    override fun seed(store: StubStore) {
        // The same reasons for each kind of target the app reports (ReportNavigator.ReportTargetType ids).
        val reasons = listOf(1 to "色情低俗", 2 to "政治敏感", 3 to "抄袭盗图", 4 to "广告引流", 5 to "其他")
        listOf(1, 3, 4, 6, 7, 8, 9, 10, 11, 19).forEach { reportType ->
            reasons.forEach { (type, desc) -> store.insert(REASONS, mapOf("report_type" to reportType, "type" to type, "desc" to desc)) }
        }
    }

    override fun register(server: StubServer) {
        server.get("/v1/report/reasons") { req ->
            val reportType = req.param("report_type")
            mapOf("reasons" to server.store.select(REASONS) { StubStore.text(it["report_type"]) == reportType }
                .map { mapOf("type" to it["type"], "desc" to it["desc"]) })
        }
        formPaths.forEach { (action, target) ->
            server.post("/v1/report/$action") { req ->
                val pairs = StubRequest.parsePairs(req.body)
                keep(server, req, target.first, req.param(target.second),
                    pairs.filter { it.first == "reason_types[]" }.map { it.second },
                    pairs.filter { it.first == "images[]" }.map { it.second })
            }
        }
        jsonPaths.forEach { (path, target) ->
            server.post(path) { req ->
                keep(server, req, target.first, req.param(target.second),
                    (req.json["reason_types"] as? List<*>).orEmpty().map { StubStore.text(it) },
                    (req.json["images"] as? List<*>).orEmpty().map { StubStore.text(it) })
            }
        }
    }

    /** Keeps a report from the signed-in user; a report with no target or no reason is refused. */
    private fun keep(server: StubServer, req: StubRequest, target: String, targetId: String?, reasons: List<String?>, images: List<String?>): Any {
        if (req.sid == null) return server.fail(2001, "请先登录")
        if (targetId.isNullOrEmpty()) return server.fail(1002, "举报对象不存在")
        if (reasons.isEmpty()) return server.fail(1002, "请选择举报原因")
        server.store.insert(
            REPORTS,
            mapOf("target" to target, "target_id" to targetId, "reason_types" to reasons, "content" to req.param("content"), "images" to images, "sid" to req.sid),
        )
        return emptyMap<String, Any?>()
    }
}
