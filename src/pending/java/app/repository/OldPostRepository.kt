/*
 * Submits a new post with content and images through the shared API and returns the response
 * message, which may be null.
 */
package app.repository

import com.netease.huajia.api.ArtistApi
import com.netease.huajia.api.ArtistApiHolder

object OldPostRepository {
    private val api: ArtistApi = ArtistApiHolder.getApi()

    suspend fun issuePost(content: String, images: String): String? {
        return api.addPost(content,images).await().message
    }
}
