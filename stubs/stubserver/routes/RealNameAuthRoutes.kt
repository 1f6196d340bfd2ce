// Stand-in for the app server's real-name and company auth paths (app/repository/OldAccountRepository through
// com.netease.huajia.api.ArtistApi, and realname.AuthRepository): the signed-in user's real-name application as it
// stands (`REALNAME_APPLICATIONS`: status, name, ID number, refusal, type, review note, HMT verification link) and
// the company application, kept as the app posts it (under review until decided) and read back. The HMT real-name
// form (wallet.RealNameAuthApi): the application as it stands with the server's tips (`HMT_TIPS`); a name and ID
// number posted are kept as the user's HMT application, not yet submitted, with its verification link; that link
// (`/napp/account/mht/cert`) stands in for the outside verification page: visiting it puts the application under review.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object RealNameAuthRoutes : StubRoutes {
    /** Real-name applications by uid ("id"): status, realname, idcard_no, reject_reason, type, review_desc, cert_url. */
    const val REALNAME_APPLICATIONS = "realname_applications"

    /** Company applications by uid ("id"): status, name, intro, leader, leader_mobile, phone, business_license, reject_reason. */
    const val COMPANY_APPLICATIONS = "company_applications"

    /** The HMT form's tips (a list of texts), seeded. */
    const val HMT_TIPS = "hmt_realname_tips"

    /** The HMT application's type id (ApplyRealnameDetail.AuthType.HMT). */
    private const val HMT = "32"

    override fun seed(store: StubStore) {
        store[HMT_TIPS] = listOf("仅限港澳台居民填写", "姓名须与证件一致，提交后在认证页面完成证件核验")
    }

    private fun uid(server: StubServer, sid: String?): Any? =
        sid?.let { server.store.find(LoginRoutes.SESSIONS, it) }?.get("uid")

    override fun register(server: StubServer) {
        server.get("/v1/apply/realname") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val row = server.store.find(REALNAME_APPLICATIONS, uid)
            mapOf(
                "apply_detail" to row?.let {
                    mapOf(
                        "status" to it["status"], "realname" to it["realname"], "idcard_no" to it["idcard_no"],
                        "reject_reason" to it["reject_reason"], "type" to it["type"], "review_desc" to it["review_desc"],
                    )
                },
            )
        }
        server.get("/napp/account/realname/detail") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            server.ok(mapOf("apply" to mapOf("cert_url" to server.store.find(REALNAME_APPLICATIONS, uid)?.get("cert_url"))))
        }
        server.get("/v1/apply/company") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val row = server.store.find(COMPANY_APPLICATIONS, uid)
            mapOf("apply_detail" to row?.let { mapOf("status" to it["status"], "name" to it["name"], "reject_reason" to it["reject_reason"]) })
        }
        server.post("/v1/apply/company") { req -> applyCompany(server, req) }
        server.get("/napp/account/mht/preview") { req ->
            val uid = uid(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val row = server.store.find(REALNAME_APPLICATIONS, uid)
            mapOf(
                "realname_auth" to row?.let { mapOf("realname" to it["realname"], "idcard_no" to it["idcard_no"], "status" to it["status"]) },
                "tips" to (server.store[HMT_TIPS] ?: emptyList<String>()),
            )
        }
        server.post("/napp/account/mht/auth") { req -> applyHmt(server, req) }
        server.get("/napp/account/mht/cert") { req ->
            val row = server.store.select(REALNAME_APPLICATIONS) { it["cert_token"] != null && it["cert_token"] == req.param("token") }.firstOrNull()
                ?: return@get server.fail(1002, "认证链接已失效")
            if (StubStore.text(row["status"]) == "0") row["status"] = 1
            server.ok(null, "证件已提交，等待审核")
        }
    }

    /**
     * Keeps the name and ID number as the user's HMT application, not yet submitted, with a new verification link;
     * a missing field, or an application already under review or passed, is refused.
     */
    private fun applyHmt(server: StubServer, req: StubRequest): Any {
        val uid = uid(server, req.sid) ?: return server.fail(2001, "请先登录")
        val name = req.param("realname")?.trim().orEmpty()
        val idNumber = req.param("idcard_no")?.trim().orEmpty()
        if (name.isEmpty() || idNumber.isEmpty()) return server.fail(1002, "请填写姓名和证件号码")
        val status = StubStore.text(server.store.find(REALNAME_APPLICATIONS, uid)?.get("status"))
        if (status == "1" || status == "3") return server.fail(1002, "实名认证已提交，请勿重复申请")
        val token = server.store.nextId()
        val certUrl = "${server.baseUrl}/napp/account/mht/cert?token=$token"
        val application = mapOf(
            "realname" to name, "idcard_no" to idNumber, "type" to HMT, "status" to 0, "reject_reason" to null,
            "cert_token" to token, "cert_url" to certUrl,
        )
        server.store.update(REALNAME_APPLICATIONS, uid, application) ?: server.store.insert(REALNAME_APPLICATIONS, application + ("id" to uid))
        return mapOf("cert_url" to certUrl)
    }

    /** Keeps the user's company application, under review; a missing field or one already under review or passed is refused. */
    private fun applyCompany(server: StubServer, req: StubRequest): Any {
        val uid = uid(server, req.sid) ?: return server.fail(2001, "请先登录")
        val fields = listOf("name", "intro", "leader", "leader_mobile", "business_license")
        if (fields.any { req.param(it).isNullOrEmpty() }) return server.fail(1002, "请填写完整的企业信息")
        val status = StubStore.text(server.store.find(COMPANY_APPLICATIONS, uid)?.get("status"))
        if (status == "1" || status == "3") return server.fail(1002, "企业认证已提交，请勿重复申请")
        val application = (fields + "phone").associateWith { req.param(it) } + mapOf("status" to 1, "reject_reason" to null)
        server.store.update(COMPANY_APPLICATIONS, uid, application) ?: server.store.insert(COMPANY_APPLICATIONS, application + ("id" to uid))
        return server.ok(null, "提交成功")
    }
}
