package app.status

import app.build.Identifiable2
import com.netease.huajia.R
import invitation.InvitationStatus

/**
 * The received invitations' status tabs (`ReceivedProjectInvitationsUIState`, the page's tab row). No
 * first-commit file holds it: written from those callers; "waiting to accept" lists the invited ones, "all"
 * asks for no status.
 */
enum class ReceivedStatus(
    override val id: String,
    val titleRes: Int,
    val invitationStatus: InvitationStatus?,
) : Identifiable2<String> {
    WAIT_TO_ACCEPT("wait_to_accept", R.string.invite_status_wait_to_accept, InvitationStatus.INVITED),
    ALL("all", R.string.invite_status_all, null),
}
