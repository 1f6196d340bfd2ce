/*
 * Fetches the project-creation config with a GET request that carries the current user id, session
 * id and theme mode.
 */
package app.project.config

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.model.CreateProjectConfigResp
import kotlinx.coroutines.Dispatchers

object CreateProjectConfigRepository {

    /**
     * The default query, the response class, the default Moshi and Dispatchers.IO are passed
     * through. The call's ApiResult is returned unchanged.
     */
    suspend fun fetchCreateProjectConfig(): ApiResult<CreateProjectConfigResp> = Requests.request(
        HttpMethod2.GET,
        "app/v1/project/create/conf",
        null,
        LoginManager.userId,
        LoginManager.sessionId,
        ConfigRepository.themeMode,
        null,
        Requests.defaultQuery,
        CreateProjectConfigResp::class.java,
        12000L,
        JsonHelper.defaultMoshi,
        Dispatchers.IO,
        true,
        true,
        null,
        false,
        null,
    )
}
