/*
 * Wraps three face-verification account endpoints as suspend calls: a pre-check of real name and
 * ID number, a fetch of face check info, and a submission of name, ID number and token. Each
 * request carries the login user id, session id and theme mode read at the moment of the call.
 * Each returns an ApiResult typed to the response class it passes.
 */
package face.auth

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.face_auth_api.model.FaceCheckInfo

object FaceAuthApi {

    suspend fun verifyRealName(
        realName: String,
        idNumber: String, token: String,
    ): ApiResult<Empty> {
        // The map keys are the field names the endpoint reads; this body repeats the two identity
        // fields sent by preCheckFace and adds the token.
        val body = Requests.mapToBodyDropNulls(
            mapOf(
                "realname" to realName,
                "idcard_no" to idNumber,
                "token" to token,
            ),
        )
        return Requests.postJson(
            "/napp/account/yidun/face/auth",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            body = body,
            clazz = Empty::class.java,
        )
    }

    /**
     * A GET with no parameters beyond the login and theme state; the response is decoded into
     * FaceCheckInfo.
     */
    suspend fun getFaceCheckInfo(): ApiResult<FaceCheckInfo> = Requests.get(
        "/napp/account/yidun/face/info",
        userId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.getThemeMode(),
        clazz = FaceCheckInfo::class.java,
    )

    /**
     * 预校验实名信息
     */
    suspend fun preCheckFace(
        realName: String,
        idNumber: String,
    ): ApiResult<Empty> {
        val body = Requests.mapToBodyDropNulls(
            mapOf(
                "realname" to realName,
                "idcard_no" to idNumber,
            ),
        )
        return Requests.postJson(
            "/napp/account/yidun/face/pre_check",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.getThemeMode(),
            body = body,
            clazz = Empty::class.java,
        )
    }
}
