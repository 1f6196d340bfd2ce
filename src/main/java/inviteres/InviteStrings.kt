/*
 * Gathers the string resource ids for the invite-artist dialog. Each field is an Int id that a
 * Context or stringResource resolves to text, so renaming a field doesn't change any text.
 */
package inviteres

import com.netease.huajia.R

/** The texts of the invite-artist dialog (invite/ui/InviteArtistDialog). */
object InviteStrings {
    val inviteArtistTitle: Int = R.string.invite_dialog_title
    val inviteArtistNotice: Int = R.string.invite_dialog_notice
    val browsingHistoryTitle: Int = R.string.invite_dialog_browsing_history
    val browsingHistoryEmpty: Int = R.string.browsing_history_empty
    val cannotInviteSelf: Int = R.string.invite_dialog_cannot_invite_self
    /**
     * completedBadge points at the applied badge resource and privateBadge at the invited one, so
     * each field name differs from its resource name.
     */
    val completedBadge: Int = R.string.invite_dialog_applied_badge
    val privateBadge: Int = R.string.invite_dialog_invited_badge
    val invitationClosed: Int = R.string.invite_closed
    val priceListInviteButton: Int = R.string.invite_dialog_price_list_invite
    val targetedInviteButton: Int = R.string.invite_dialog_targeted_invite
    val invitationClosedSuffix: Int = R.string.invite_dialog_closed_suffix
    val invitationClosedTip: Int = R.string.invite_dialog_closed_tip
    val whitelistPrivilege: Int = R.string.invite_whitelist_tag
    /**
     * These two reuse the home search's resources. Editing those strings changes every screen that
     * reads the same ids.
     */
    val searchHint: Int = R.string.home_search_hint
    val searchEmpty: Int = R.string.home_search_empty
}
