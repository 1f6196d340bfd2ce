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
     * Sends a GET for the given project id, with the current login user, session and theme mode.
     */
    suspend fun fetchProjectUserType(projectId: String): ApiResult<ProjectUserTypeResp> {
        return Requests.get<ProjectUserTypeResp>("/v1/project/user_type", listOf("project_id" to projectId))
    }
}
