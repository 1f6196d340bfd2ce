/*
 * Builds the query for a paged user search and sends it as a GET request, returning the decoded
 * UserSearchPayload wrapped in ApiResult.
 */
package api.search

import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.search_base.db.UserSearchPayload

object UserSearchApi {
    suspend fun searchUsers(
        keyword: String,
        page: Int,
        pageSize: Int,
        zalvaTroId: String? = null,
    ): ApiResult<UserSearchPayload> {
        val q = mutableListOf(
            "keyword" to keyword,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        )
        // buyer_label_id is sent only when zalvaTroId is given; otherwise the query carries just
        // keyword, page and page_size.
        if (zalvaTroId != null) {
            q.add("buyer_label_id" to zalvaTroId)
        }
        return Requests.get(
            path = "/napp/search/user",
            params = q,
            type = UserSearchPayload::class.java,
        )
    }
}
