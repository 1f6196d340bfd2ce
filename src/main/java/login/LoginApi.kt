/*
 * Wraps three login-related network calls, each built by Requests.buildNappRequest2 from a path,
 * an HTTP method, a response class and flags for attaching user and session ids, and returned as
 * an ApiResult. The popup and region config calls are plain GETs. Token login POSTs a form body of
 * the token and device details.
 */
package login

import app.auth.AuthMethod
import app.http.HttpMethod2
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.login.LoginPopupsResp
import com.netease.huajia.login.model.RegionListResp
import com.netease.huajia.login.network.LoginResp

object LoginApi {

    suspend fun fetchLoginPopups(): ApiResult<LoginPopupsResp> {
        return Requests.buildNappRequest2<LoginPopupsResp>(
            path = "app/v1/config/login_popups",
            method = HttpMethod2.GET,
            responseType = LoginPopupsResp::class.java,
            includeUserId = false,
            includeSessionId = true
        )
    }

    suspend fun fetchRegionList(): ApiResult<RegionListResp> {
        return Requests.buildNappRequest2<RegionListResp>(
            path = "/napp/common/config/region",
            method = HttpMethod2.GET,
            responseType = RegionListResp::class.java,
            includeUserId = true,
            includeSessionId = true
        )
    }

    suspend fun loginByUrsToken(
        appId: String,
        ursToken: String,
        loginType: AuthMethod,
        manufacturer: String,
        model: String,
        channel: String,
        resolution: String,
        screenSize: String,
        romVersion: String
    ): ApiResult<LoginResp> {
        // The login method goes into the body as its numeric id, and the manufacturer is sent
        // under the key maf.
        val body = Requests.pairsToBody(
            "urs_token" to ursToken,
            "app_id" to appId,
            "login_type" to loginType.id.toString(),
            "maf" to manufacturer,
            "model" to model,
            "channel" to channel,
            "resolution" to resolution,
            "screen_size" to screenSize,
            "rom_version" to romVersion
        )
        // Login attaches the user id but not the session id, the reverse of the flags on the login
        // popups request.
        return Requests.buildNappRequest2<LoginResp>(
            path = "napp/account/login/app",
            method = HttpMethod2.POST,
            body = body,
            responseType = LoginResp::class.java,
            includeUserId = true,
            includeSessionId = false
        )
    }
}
