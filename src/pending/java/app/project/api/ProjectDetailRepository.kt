/*
 * Fetches one project's details with a GET request. The project id goes in the query, and the
 * logged-in user id, session id and theme mode are sent along with it.
 */
package app.project.api

import app.http.HttpMethod2
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.model.ProjectDetailResp

internal object ProjectDetailRepository {
    suspend fun fetchProjectDetail(projectId: String): ApiResult<ProjectDetailResp> {
        // The response is parsed into ProjectDetailResp.
        return Requests.request<ProjectDetailResp>(method = HttpMethod2.GET, route = "/app/v1/employer/project/detail", query = listOf("project_id" to projectId), uid = LoginManager.getUserId(), session = LoginManager.getSessionId(), scheme = ConfigRepository.getThemeMode(), clazz = ProjectDetailResp::class.java)
    }
}
