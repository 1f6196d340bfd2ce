// Stand-in for the app server's face check paths (face/auth/FaceAuthApi): the pre-check of the name and ID number,
// today's attempts against the daily cap, and the verdict on a liveness token (the SDK stand-in
// com.netease.nis.alivedetected.AliveDetector mints it): an issued token verifies the name as the user's real name
// (kept as their real-name application, passed), another is refused. Every verdict asked for counts as an attempt.
package stubserver.routes

import com.netease.nis.alivedetected.AliveDetector
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore
import java.time.LocalDate

object FaceAuthRoutes : StubRoutes {
    /** The attempts: "uid", "day" (ISO date), "realname", "idcard_no", "passed". */
    const val ATTEMPTS = "face_auth_attempts"

    /** Attempts a user may make a day, seeded. */
    const val DAILY_MAX = "face_auth_daily_max"

    override fun seed(store: StubStore) {
        store[DAILY_MAX] = 5
    }

    private fun attemptsToday(server: StubServer, uid: String): Int {
        val today = LocalDate.now().toString()
        return server.store.select(ATTEMPTS) { it["uid"] == uid && it["day"] == today }.size
    }

    override fun register(server: StubServer) {
        server.post("/napp/account/yidun/face/pre_check") { req ->
            MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            if (req.param("realname").isNullOrBlank()) return@post server.fail(1001, "请填写真实姓名")
            if (req.param("idcard_no")?.length != 18) return@post server.fail(1001, "请填写正确的身份证号")
            emptyMap<String, Any?>()
        }
        server.get("/napp/account/yidun/face/info") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            mapOf("today_count" to attemptsToday(server, uid), "today_max" to server.store[DAILY_MAX])
        }
        server.post("/napp/account/yidun/face/auth") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val realName = req.param("realname")
            val idNumber = req.param("idcard_no")
            val passed = AliveDetector.tokens.remove(req.param("token"))
            server.store.insert(ATTEMPTS, mapOf(
                "uid" to uid, "day" to LocalDate.now().toString(), "realname" to realName, "idcard_no" to idNumber, "passed" to passed,
            ))
            if (!passed) return@post server.fail(1001, "人脸核验未通过，请重试")
            val application = mapOf("status" to 3, "realname" to realName, "idcard_no" to idNumber)
            if (server.store.update(RealNameAuthRoutes.REALNAME_APPLICATIONS, uid, application) == null) {
                server.store.insert(RealNameAuthRoutes.REALNAME_APPLICATIONS, application + ("id" to uid))
            }
            emptyMap<String, Any?>()
        }
    }
}
