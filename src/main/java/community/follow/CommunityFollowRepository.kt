/*
 * Sends GET requests to two community follow-feed endpoints and returns each decoded body as an
 * ApiResult of the given payload class. Both calls pass the same arguments: the session from
 * LoginManager, the theme mode from ConfigRepository, the default query, the shared Moshi instance
 * and the IO dispatcher. They differ only in path, query pairs and payload class.
 */
package community.follow

import app.content.ContentType
import app.http.HttpMethod
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.home_follow.model.CommunityMessageListPayload
import com.netease.huajia.home_follow.model.FilterPayload
import kotlinx.coroutines.Dispatchers

object CommunityFollowRepository {
    suspend fun fetchFilters(): ApiResult<FilterPayload> =
        Requests.request(
            HttpMethod.GET,
            "/napp/community/post/follow/filters",
            emptyList(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            FilterPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            false,
            true,
            null,
            false,
            null,
        )

    suspend fun fetchMessageList(
        sinceCommunityId: String?,
        communityMessageType: ContentType?,
        pageSize: Int,
    ): ApiResult<CommunityMessageListPayload> {
        val queries =
            mutableListOf("page_size" to pageSize.toString()).apply {
                // With no type, or a type whose id is null, every ContentType id is sent joined by
                // commas, e.g. ids 1, 2 and 3 give content_type=1,2,3, so the list is not narrowed
                // to one type.
                if (communityMessageType?.id != null) {
                    add("content_type" to communityMessageType.id.toString())
                } else {
                    add("content_type" to ContentType.values().joinToString(",") { it.id.toString() })
                }
                // since_content_id is added only when given, so a call without it sends just
                // page_size and content_type.
                if (sinceCommunityId != null) {
                    add("since_content_id" to sinceCommunityId)
                }
            }
        return Requests.request(
            HttpMethod.GET,
            "/napp/community/post/follow/list",
            queries,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            CommunityMessageListPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            false,
            true,
            null,
            false,
            null,
        )
    }
}
