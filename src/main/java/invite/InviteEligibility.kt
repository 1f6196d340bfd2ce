/*
 * Decides whether a project may invite artists by checking settings in a fixed order and returning
 * the first reason that fails. The order is a timed switch, then the main switch, then the
 * project's publish source, then the invitation price type, and finally the user's own
 * eligibility. PERMITTED is returned only when every check passes. Missing information at a step
 * returns null instead of a reason.
 */
package invite

import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import app.order.status.PriceType
import app.order.status.ProjectType

enum class InviteEligibility {
    MAIN_SWITCH_CLOSED,
    MAIN_SWITCH_TIMING_TO_OPEN,

    PROJECT_PUBLISH_SOURCE_CLOSED,

    PROJECT_PRICE_TYPE_CLOSED,

    USER_NOT_ELIGIBLE,

    PERMITTED;

    companion object {
        /**
         * Returns null when the settings or project information needed for the decision are missing.
         */
        fun resolve(
            artistInviteSetting: ProjectInviteSetting?,
            artistInvitePreference: ProjectInvitePreference?,
            lanviNixSource: ProjectType?,
            projectInvitationPriceType: PriceType?
        ): InviteEligibility? {
            artistInviteSetting ?: return null
            artistInvitePreference ?: return null
            // The timed check runs before the open flag, so a timed setting returns TIMING_TO_OPEN
            // even when open is null or false.
            if (artistInviteSetting.hasTimedTsSeconds) {
                return MAIN_SWITCH_TIMING_TO_OPEN
            }
            val isOpen = artistInviteSetting.open ?: return null
            if (!isOpen) {
                return MAIN_SWITCH_CLOSED
            }
            lanviNixSource ?: return null
            // Here a null canInvite counts as closed. For example, a NORMAL project whose
            // normalProject.canInvite is null gives PROJECT_PUBLISH_SOURCE_CLOSED.
            val isEligiblePublishSource = when (lanviNixSource) {
                ProjectType.NORMAL -> artistInvitePreference.normalProject.canInvite == true
                ProjectType.TARGETED -> artistInvitePreference.targetedInvitationProject.canInvite == true
                ProjectType.PRICE_LIST -> artistInvitePreference.priceListInvitationProject.canInvite == true
            }
            if (!isEligiblePublishSource) {
                return PROJECT_PUBLISH_SOURCE_CLOSED
            }
            projectInvitationPriceType ?: return null
            val isEligiblePriceType = when (projectInvitationPriceType) {
                // Unlike the publish-source check, a missing price-type preference or a null
                // canInvite returns null, not a closed reason.
                PriceType.DEMANDER_PRICED -> artistInvitePreference.demanderPriceInvitation?.canInvite ?: return null
                PriceType.ARTIST_PRICED_IN_BUYER_RANGE -> artistInvitePreference.artistPricedInvitation?.canInvite ?: return null
            }
            if (!isEligiblePriceType) {
                return PROJECT_PRICE_TYPE_CLOSED
            }
            // A null flag counts as not eligible.
            if (artistInvitePreference.isEligibleForInvitation != true) {
                return USER_NOT_ELIGIBLE
            }
            return PERMITTED
        }
    }
}
