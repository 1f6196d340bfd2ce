/*
 * Fetches one page of published open notices, sending page and page size as string query
 * parameters.
 */
package app.invite.api

import app.network.Requests
import com.netease.huajia.project_invite.model.PublishedInformsPayload

object PublishedNoticeApi {
    suspend fun getPublishedNotices(
        page: Int,
        pageSize: Int,
    ) = Requests.get<PublishedInformsPayload>(
        path = "/napp/commission/open_notice/list/published",
    ) {
        this += "page" to page.toString()
        this += "page_size" to pageSize.toString()
    }
}
