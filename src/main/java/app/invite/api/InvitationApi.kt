/*
 * Wraps the commission-invitation endpoints as stateless suspend calls that each build either a
 * query list or a JSON body map and pass it to Requests, returning the typed ApiResult to the
 * caller. Lookups (invitable projects, received filters, received invitations, invite preference)
 * go through Requests.get, while creating invitations and batch rejection go through
 * Requests.postJson. Every call passes needToken = true. The object keeps no state of its own, so
 * calls need no set order.
 */
package app.invite.api

import com.netease.huajia.core.model.Empty
import com.netease.huajia.project_invite.model.InvitationPreferencePayload
import com.netease.huajia.project_invite.model.InvitationProjectsPayload
import com.netease.huajia.project_invite.model.ReceivedProjectFilterPayload
import com.netease.huajia.project_invite.model.ReceivedProjectInvitationsPayload
import com.netease.huajia.projects.model.ProjectConfigOption
import invitation.InvitationStatus
import app.network.ApiResult
import app.network.Requests

object InvitationApi {

    /**
     * Fetches one page of commissions that could be offered to the given artist; page and pageSize
     * are sent as decimal strings with no range check here.
     */
    internal suspend fun getInvitableProjects(
        artistIdToInvite: String,
        page: Int,
        pageSize: Int
    ): ApiResult<InvitationProjectsPayload> {
        val query = listOf(
            "invited_artist_id" to artistIdToInvite,
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        )
        return Requests.get(
            path = "/napp/commission/commission/list/for_invite",
            query = query,
            responseClass = InvitationProjectsPayload::class.java,
            needToken = true,
            handleAlertCode = true
        )
    }

    suspend fun getReceivedFilters(): ApiResult<ReceivedProjectFilterPayload> {
        return Requests.get(
            path = "/napp/commission/invite/filters",
            responseClass = ReceivedProjectFilterPayload::class.java,
            needToken = true,
            handleAlertCode = true
        )
    }

    /**
     * When invitedStatus is null the status parameter is left out entirely. For example, status
     * null, page 1, pageSize 20, needCount true and filters {"type" to "a", "x" to null} give the
     * query page=1, page_size=20, return_count=true, type=a, in that order.
     */
    suspend fun getReceivedInvitations(
        invitedStatus: InvitationStatus?,
        page: Int,
        pageSize: Int,
        needCount: Boolean,
        selectedFilter: Map<String, String?>,
    ): ApiResult<ReceivedProjectInvitationsPayload> {
        val query = buildList {
            if (invitedStatus != null) {
                add("status" to invitedStatus.id)
            }
            add("page" to page.toString())
            add("page_size" to pageSize.toString())
            // Boolean.toString sends the literal text "true" or "false".
            add("return_count" to needCount.toString())
            // Filters without a selected value are left out
            selectedFilter.forEach { (key, value) -> if (value != null) add(key to value) }
        }
        return Requests.get(
            path = "/napp/commission/invite/list/user",
            query = query,
            responseClass = ReceivedProjectInvitationsPayload::class.java,
            needToken = true,
            handleAlertCode = true
        )
    }

    /**
     * The body carries two keys, or three when inviteTimeLimitOption is non-null. Each chosen
     * project id is sent in one list under commission_ids for the single artist.
     */
    suspend fun createInvitations(
        artistId: String,
        projectIds: List<String>,
        inviteTimeLimitOption: ProjectConfigOption?
    ): ApiResult<Empty> {
        val body = mutableMapOf<String, Any>(
            "commission_ids" to projectIds,
            "artist_id" to artistId
        ).also { body ->
            inviteTimeLimitOption?.let {
                body["time_limit_option"] = it.value
            }
        }
        // Unlike the lookups, the write calls here do not pass handleAlertCode.
        return Requests.postJson(
            path = "/napp/commission/invite/artist/create",
            body = Requests.mapToBodyDropNulls(body),
            responseClass = Empty::class.java,
            needToken = true
        )
    }

    /**
     * The body always carries all three keys, and the reason strings are sent as given, even when
     * empty.
     */
    suspend fun batchReject(
        invitationIds: List<String>,
        reasonType: String,
        reasonDetailDescription: String
    ): ApiResult<Empty> {
        val body = mapOf(
            "invite_ids" to invitationIds,
            "reject_reason_type" to reasonType,
            "reject_reason_desc" to reasonDetailDescription
        )
        return Requests.postJson(
            path = "/napp/commission/invite/batch_reject",
            body = Requests.mapToBodyDropNulls(body),
            responseClass = Empty::class.java,
            needToken = true
        )
    }

    /**
     * Unlike the other lookups, alert-code handling is left to the caller through handleAlert
     * rather than fixed to true.
     */
    suspend fun getInvitePreference(
        uid: String,
        handleAlert: Boolean,
    ): ApiResult<InvitationPreferencePayload> {
        val query = listOf(
            "uid" to uid,
        )
        return Requests.get(
            path = "/napp/commission/invite_setting/preference",
            query = query,
            responseClass = InvitationPreferencePayload::class.java,
            needToken = true,
            handleAlertCode = handleAlert
        )
    }
}
