/*
 * Queries user permissions for one or more FeatureKey scenes in a single GET. The single-scene
 * call wraps its key in a list and delegates to the multi-scene call. Both therefore share one
 * request path and a 12-second default timeout that callers may override.
 */
package api

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.userpermission.UserPermissionCheckingPayload
import workflow.model.FeatureKey

internal object UserPermissionApi {
    /**
     * Scene ids are joined with commas into one "scene" value. For example, keys with ids x and y
     * send scene=x,y.
     */
    suspend fun fetchUserPermissions(
        sceneList: List<FeatureKey>,
        timeoutMillis: Long = 12000L,
    ): ApiResult<UserPermissionCheckingPayload> = Requests.get(
        pathOrUrl = "/napp/common/user_permission/info",
        queryPairs = listOf(
            "scene" to sceneList.joinToString(",") { it.id },
        ),
        responseType = UserPermissionCheckingPayload::class.java,
        userId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.themeMode,
        timeoutMillis = timeoutMillis,
        allowEmptyResponse = true,
    )

    suspend fun fetchUserPermission(
        scene: FeatureKey,
        timeoutMillis: Long = 12000L,
    ): ApiResult<UserPermissionCheckingPayload> = fetchUserPermissions(
        sceneList = listOf(scene),
        timeoutMillis = timeoutMillis,
    )

}
