/*
 * Pages the projects that the given artist can be invited to, fetching each page from
 * InvitationApi with the requested page number and size.
 */
package app.invite

import app.invite.api.InvitationApi
import com.netease.huajia.project_invite.model.InvitationProject
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource

class InvitationProjectsSource(
    private val artistIdToInvite: String,
) : EmptyAwarePageSource<InvitationProject>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): LoadResult<Int, InvitationProject> {
        val response = InvitationApi.getInvitableProjects(artistIdToInvite, page, pageSize)
        val payload = unwrapResult(response).data
        // A missing payload or project list yields an empty page instead of failing the load.
        val projects = payload?.projects.orEmpty()
        return projects.pageOf(page)
    }


    companion object {
        @JvmField
        val PAGE_SIZE = EmptyAwarePageSource.DEFAULT_PAGE_SIZE
    }
}
