/*
 * Pages a project's artist invitations from CommissionApi for a Paging source. Each fetch unwraps
 * the API result and passes the whole payload, with its page number, to onPageLoaded. It then
 * builds the page from the payload's invitation list through createPage.
 */
package app.projectdetail.vm

import androidx.paging.PagingSource
import commission.api.CommissionApi
import com.netease.huajia.project_detail.model.InvitedArtistsPayload
import com.netease.huajia.project_detail.model.ProjectInvitation
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult

class InvitedArtistsSource(
    private val projectId: String,
    private val onPageLoaded: (page: Int, payload: InvitedArtistsPayload) -> Unit
) : EmptyAwarePageSource<ProjectInvitation>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, ProjectInvitation> {
        // The second argument marks whether the first page is being requested
        val resultWrapper = CommissionApi.getInvitedArtists(
            projectId,
            page == 1,
            page,
            pageSize
        )
        val dataWrapper = resultWrapper.unwrapResult()
        // The non-null assertion throws if the unwrapped data is null, so onPageLoaded is never
        // called for such a page.
        val payload = dataWrapper.data!!

        onPageLoaded(page, payload)

        return createPage(payload.projectInvitations, page)
    }
}
