/*
 * Loads the received project invitations page by page for a paging list. Results are narrowed by
 * an optional invitation status and by the filter map that the caller currently has selected. On
 * page 1 it first fetches the invitation settings and then the received-filter options, but only
 * when the matching callback is given. These requests run one after another, before the
 * invitations request. Every page payload goes to onPageLoaded before the page result is returned.
 */
package app.invite

import androidx.paging.PagingSource
import app.invite.api.InvitationApi
import app.invite.api.InvitationSettingsApi
import com.netease.huajia.core.model.project.InvitationSettings
import com.netease.huajia.project_invite.model.ReceivedProjectFilterPayload
import com.netease.huajia.project_invite.model.ReceivedProjectInvitation
import com.netease.huajia.project_invite.model.ReceivedProjectInvitationsPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import invitation.InvitationStatus
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult

class ReceivedProjectInvitationsSource(
    private val invitedStatus: InvitationStatus?,
    private val getSelectedFilter: () -> Map<String, String>,
    private val onPageLoaded: (Int, ReceivedProjectInvitationsPayload) -> Unit,
    private val onInviteSettingLoaded: ((InvitationSettings) -> Unit)?,
    private val onFilterClicked: ((ReceivedProjectFilterPayload) -> Unit)?,
) : PagingKeyPageSource<ReceivedProjectInvitation>() {
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, ReceivedProjectInvitation> {
        // This request is limited to page 1 so that each refresh fetches it again. If the response
        // has null data, `!!` throws and the page load fails.
        if (page == 1 && onInviteSettingLoaded != null) {
            onInviteSettingLoaded.invoke(
                InvitationSettingsApi
                    .getInvitationSettingsInfo()
                    .unwrapResult().data!!
                    .invitationSettings,
            )
        }
        // The filter options load after the settings and before the invitations, so this callback
        // runs before the first page is delivered.
        if (page == 1 && onFilterClicked != null) {
            onFilterClicked.invoke(InvitationApi.getReceivedFilters().unwrapResult().data!!)
        }
        // Only the first page asks for the waiting count, and the filter is read fresh on every
        // page so a reload picks up the latest selection.
        val response =
            InvitationApi
                .getReceivedInvitations(
                    invitedStatus = invitedStatus,
                    page = page,
                    pageSize = pageSize,
                    needCount = page == 1,
                    selectedFilter = getSelectedFilter(),
                ).unwrapResult()
        val data = response.data!!
        // The callback runs for every page, not just the first, and gets the page number so
        // callers can tell the page-1 payload, which is requested with needCount, apart from later
        // pages.
        onPageLoaded.invoke(page, data)
        // The whole payload goes into the page along with the invitations list.
        return pageOf(data.invitations, page, data)
    }
}
