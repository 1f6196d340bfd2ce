package project.usertype

import app.http.HttpMethod
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.im_chat_detail.model.ProjectUserTypeResp
import kotlinx.coroutines.Dispatchers

object ProjectUserTypeRepository {

    /**
     * Sends a GET for the given project id, with the current login user, session and theme mode
     * passed as positional arguments.
     */
    suspend fun fetchProjectUserType(projectId: String): ApiResult<ProjectUserTypeResp> {
        return Requests.request(
            method = HttpMethod.GET,
            path = "/v1/project/user_type",
            query = listOf("project_id" to projectId),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.defaultHeaders,
            ProjectUserTypeResp::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.b(),
            true,
            true,
            null,
            false,
            null
        )
    }
}
