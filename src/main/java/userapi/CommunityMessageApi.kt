/*
 * Builds the query for one page of a user's community posts and sends it as a GET through
 * Requests, decoding the response as CommunityMessageListPayload. uid, page_size and content_type
 * are always sent. Leaving sinceCommunityId null leaves since_content_id out entirely.
 */
package userapi

import app.content.ContentType
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.home_follow.model.CommunityMessageListPayload

object CommunityMessageApi {

    private fun toIdText(type: ContentType): String = type.id.toString()

    suspend fun fetchMessages(
        userId: String,
        sinceCommunityId: String?,
        communityMessageType: ContentType?,
        pageSize: Int
    ): ApiResult<CommunityMessageListPayload> {
        // The endpoint is reachable without a login (the build's request checks none).
        return Requests.get<CommunityMessageListPayload>(
            path = "/napp/community/post/list",
            query = buildList {
                add("uid" to userId)
                add("page_size" to pageSize.toString())
                // A null type asks for every ContentType at once by joining all their ids with
                // commas; for example, entries with ids 1 and 2 would give "1,2".
                add(
                    "content_type" to (
                        communityMessageType?.let(::toIdText)
                            ?: ContentType.entries.joinToString(separator = ",") { toIdText(it) }
                        )
                )
                if (sinceCommunityId != null) {
                    add("since_content_id" to sinceCommunityId)
                }
            },
        )
    }

}
