/*
 * Starts the invitation screens by their class name strings through ActivityNavigator, so nothing
 * here refers to those activity classes directly. The invite screen gets a Parcelable bundle of
 * arguments. The settings and bridge screens get UnitArg, which means they take no arguments. The
 * settings screen also has a contract base class that pairs its class name with a parcelable
 * InvitationSettingsResult, which the screen uses to return the settings that were chosen.
 */
package app.route

import android.content.Context
import app.category.Category
import com.netease.huajia.core.model.project.InvitationSettings
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import app.callback.ActivityCallbacks
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.nav.UnitArg

object InviteArtistRouter {

    /**
     * Parcelable payload for the invite screen. navigateToInviteArtist passes each field through
     * unchanged, and that includes the nullable setting and the nullable target type list.
     */
    @Parcelize
    data class InviteArtistToProjectArgs(
        val artist: BasicUser,
        val referer: Category,
        val onlyForPrefilling: Boolean,
        val projectInviteSetting: ProjectInviteSetting?,
        val commissionTargetTypeList: List<CommissionTargetTypeItem>?,
    ) : ActivityArgs

    fun navigateToInviteArtist(
        context: Context,
        artist: BasicUser,
        referer: Category,
        onlyForPrefilling: Boolean,
        projectInviteSetting: ProjectInviteSetting?,
        commissionTargetTypeList: List<CommissionTargetTypeItem>?,
    ) {
        // The className string has to be the fully qualified name of the invite activity, because
        // it is the only link between this call and that screen.
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.project_invite.ui.InviteArtistToProjectActivity",
            args = InviteArtistToProjectArgs(
                artist = artist,
                referer = referer,
                onlyForPrefilling = onlyForPrefilling,
                projectInviteSetting = projectInviteSetting,
                commissionTargetTypeList = commissionTargetTypeList,
            ),
        )
    }

    /**
     * Wraps the chosen InvitationSettings so the settings screen can return them as a parcelable
     * activity result.
     */
    @Parcelize
    data class InvitationSettingsResult(
        val invitationSettings: InvitationSettings,
    ) : ActivityResult

    /**
     * Contract and callback base class for the settings activity. Its className is the same string
     * that navigateToProjectInvitationSettings uses, so if one changes the other must change too,
     * or they will point at different activities.
     */
    abstract class ProjectInvitationSettingsActivityBase :
        ExtraArgContract<UnitArg, InvitationSettingsResult>(
            className = "com.netease.huajia.project_invite.ui.ProjectInvitationSettingsActivity",
        ), ActivityCallbacks<InvitationSettingsResult>

    fun navigateToProjectInvitationSettings(
        context: Context,
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.project_invite.ui.ProjectInvitationSettingsActivity",
            args = UnitArg,
        )
    }

    /**
     * Opens the demander bridge screen with no arguments. No result type is declared for it here.
     */
    fun navigateToProjectDemanderBridge(
        context: Context,
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.project_invite.ui.ProjectDemanderBridgeActivity",
            args = UnitArg,
        )
    }
}
