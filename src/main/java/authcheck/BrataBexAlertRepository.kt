/*
 * Calls the two artist-auth alert endpoints: a GET that returns CheckAuthStatusPayloads, and a
 * POST that confirms the alert. The POST sends an empty body, adds a JSON content-type to the
 * default query pairs, and passes those pairs as headers along with the login user id, session id
 * and theme mode.
 */
package authcheck

import app.http.HttpMethod2
import app.network.ApiResult
import app.network.RequestEntityBody
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.auth_check.CheckAuthStatusPayloads
import com.netease.huajia.core.model.Empty
import java.util.Locale

/**
 * 画师认证状态弹窗数据仓库
 * 负责从服务器检查画师认证状态
 */
object BrataBexAlertRepository {
    
    /**
     * 检查画师认证状态弹窗配置
     * 用于获取是否需要展示认证状态弹窗
     * @return 认证状态检查结果数据
     */
    suspend fun fetchAuthAlert(): ApiResult<CheckAuthStatusPayloads> {
        return Requests.get(
            "/napp/common/behavior_memory/artist_auth_alert",
            type = CheckAuthStatusPayloads::class.java,
        )
    }
    
    /**
     * 确认用户已知悉画师认证状态
     * 用于记录用户已查看并知悉画师认证状态信息
     * @return 操作结果
     */
    suspend fun confirmAuthAlert(): ApiResult<Empty> {
        val body = RequestEntityBody.fromMap(emptyMap(), false)
        // JSON 请求只允许 application/json 的 content-type，缺失时补上
        var headers: Collection<Pair<String, String>>? = Requests.getDefaultQuery()
        if (headers != null) {
            // Header names are lowercased with Locale.ROOT, so Content-Type or CONTENT-TYPE also
            // match whatever the device locale.
            val contentType = headers.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                // The match is exact: an existing value such as "application/json; charset=utf-8"
                // throws IllegalArgumentException instead of being replaced.
                require(contentType.second == "application/json") {
                    "postJson should call with json content-type only"
                }
            } else {
                // toMutableList makes a new list, so the collection returned by getDefaultQuery is
                // left unchanged.
                val list = headers.toMutableList()
                list.add("content-type" to "application/json")
                headers = list
            }
        } else {
            headers = listOf("content-type" to "application/json")
        }
        return Requests.request(
            HttpMethod2.POST,
            "/napp/common/behavior_memory/artist_auth_alert_confirm",
            emptyList(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            body,
            headers,
            Empty::class.java,
            12000L,
        )
    }
}
