/*
 * Changes whether the current user follows another user, through JSON POSTs keyed by the other
 * user's uid. updateFollowStatus sends a target FollowStatus id to one fixed path and returns a
 * ChangeFollowStatusPayload. follow and unfollow send only the uid and pick their path from
 * DefaultSiteProvider.defaultSite, read anew on each call. All three use a 3-second timeout and
 * build bodies with keepNulls = false.
 */
package api

import app.network.ApiResult
import app.network.RequestEntityBody
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.status2.FollowStatus
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.user.ChangeFollowStatusPayload
import sitetype.DefaultSiteProvider
import sitetype.SiteType

internal object FollowApi {
    /**
     * Unlike follow and unfollow, this path does not depend on the site type. The status to reach
     * is sent as its id under "follow_status".
     */
    suspend fun updateFollowStatus(uid: String, targetFollowStatus: FollowStatus): ApiResult<ChangeFollowStatusPayload> {
        return Requests.postJson(
            pathOrUrl = "/napp/account/follow/follow_status/update",
            body = RequestEntityBody.fromMap(
                keepNulls = false,
                map = mapOf(
                    "uid" to uid,
                    "follow_status" to targetFollowStatus.id,
                )
            ),
            responseType = ChangeFollowStatusPayload::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 3000L,
            allowEmptyResponse = true,
        )
    }

    suspend fun follow(uid: String): ApiResult<Empty> {
        // The when is used as a value and has no else branch, so it must cover every SiteType.
        // Adding a new SiteType stops this from compiling until a path is chosen for it.
        val unPathUrl = when (DefaultSiteProvider.defaultSite) {
            SiteType.HUAJIA -> "/app/v1/follow/follow"
            SiteType.DRAW_MARKET -> "/napp/overseas_account/artist/follow"
        }

        return Requests.postJson(
            pathOrUrl = unPathUrl,
            body = RequestEntityBody.fromMap(
                keepNulls = false,
                map = mapOf(
                    "uid" to uid,
                )
            ),
            responseType = Empty::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 3000L,
            allowEmptyResponse = true,
        )
    }

    suspend fun unfollow(uid: String): ApiResult<Empty> {
        // Mirrors follow with the unfollow paths. Both when blocks must gain a branch together
        // whenever a SiteType is added.
        val unPathUrl = when (DefaultSiteProvider.defaultSite) {
            SiteType.HUAJIA -> "/app/v1/follow/unfollow"
            SiteType.DRAW_MARKET -> "/napp/overseas_account/artist/unfollow"
        }
        return Requests.postJson(
            pathOrUrl = unPathUrl,
            body = RequestEntityBody.fromMap(
                keepNulls = false,
                map = mapOf(
                    "uid" to uid,
                )
            ),
            responseType = Empty::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 3000L,
            allowEmptyResponse = true,
        )
    }
}
