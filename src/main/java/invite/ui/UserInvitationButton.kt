/*
 * Shows an invite-to-project row for a user and sends both of its buttons to the invite screen.
 * Nothing is rendered when the target user or the invitation settings are null. Each click handler
 * first sends the user to login if needed, then opens the invite screen with the same arguments.
 * Both handlers choose prefilling mode when the settings' open flag is false or null.
 */
package invite.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.category.Category
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import app.repository2.LoginManager
import app.route.InviteArtistRouter

@Composable
fun UserInvitationButton(
    targetUser: BasicUser?,
    debugInfo: String?,
    invitationSettings: ProjectInviteSetting?,
    defaultInviteForm: List<CommissionTargetTypeItem>?,
    referer: Category,
) {
    // Returning before any composable call leaves nothing rendered for this user.
    if (targetUser == null) return
    if (invitationSettings == null) return
    // The context is read during composition because the click lambdas run outside composition and
    // cannot read LocalContext there.
    val context = LocalContext.current
    InviteArtistToProjectRow(
        projectInviteSetting = invitationSettings,
        customText = debugInfo,
        onPrefillingBtnClicked = {
            inviteWithPrefill(
                invitationSettings = invitationSettings,
                context = context,
                targetUser = targetUser,
                referer = referer,
                defaultInviteForm = defaultInviteForm
            )
        },
        onInviteBtnClicked = {
            inviteArtist(
                context = context,
                targetUser = targetUser,
                referer = referer,
                invitationSettings = invitationSettings,
                defaultInviteForm = defaultInviteForm
            )
        }
    )
}

private fun inviteWithPrefill(
    invitationSettings: ProjectInviteSetting,
    context: Context,
    targetUser: BasicUser,
    referer: Category,
    defaultInviteForm: List<CommissionTargetTypeItem>?
) {
    // A true result means login was required, so navigation is skipped, and the user has to click
    // again after logging in.
    if (LoginManager.redirectToLoginIfNeeded()) {
        return
    }
    // A null open flag counts as closed. Example: open true gives onlyForPrefilling false, and
    // open false or null gives true.
    if (invitationSettings.open ?: false) {
        InviteArtistRouter.navigateToInviteArtist(
            context = context,
            artist = targetUser,
            referer = referer,
            onlyForPrefilling = false,
            projectInviteSetting = invitationSettings,
            commissionTargetTypeList = defaultInviteForm
        )
    } else {
        InviteArtistRouter.navigateToInviteArtist(
            context = context,
            artist = targetUser,
            referer = referer,
            onlyForPrefilling = true,
            projectInviteSetting = invitationSettings,
            commissionTargetTypeList = defaultInviteForm
        )
    }
}

/**
 * Uses the same login gate and the same navigation as inviteWithPrefill, but works out the
 * prefilling flag in a single expression, so both buttons behave the same for any open value.
 */
private fun inviteArtist(
    context: Context,
    targetUser: BasicUser,
    referer: Category,
    invitationSettings: ProjectInviteSetting,
    defaultInviteForm: List<CommissionTargetTypeItem>?
) {
    if (LoginManager.redirectToLoginIfNeeded()) {
        return
    }
    // Opens in prefilling mode only when the open flag is not true, like the setting entry.
    InviteArtistRouter.navigateToInviteArtist(
        context = context,
        artist = targetUser,
        referer = referer,
        onlyForPrefilling = !(invitationSettings.open ?: false),
        projectInviteSetting = invitationSettings,
        commissionTargetTypeList = defaultInviteForm
    )
}
