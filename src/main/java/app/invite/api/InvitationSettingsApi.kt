/*
 * Wraps three commission invitation-setting endpoints: reading the current settings, reading the
 * parameter choices the settings screen offers, and posting an update. The update call turns the
 * caller's selected option objects into a JSON body, sending only each option's value or id rather
 * than the whole object.
 */
package app.invite.api

import app.invite.BuyerTagOption
import app.invite.findEternalLoveTag
import app.invite.toCustomBuyerTags
import app.network.Requests
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.project.InvitationSettings
import com.netease.huajia.project_invite.model.CustomBuyerTag
import com.netease.huajia.project_invite.model.InvitationSettingsConfigPayload
import com.netease.huajia.project_invite.model.InvitationSettingsInfoPayload
import com.netease.huajia.project_invite.model.InvitationSettingsUpdatePayload
import com.netease.huajia.projects.model.ProjectConfigOption

object InvitationSettingsApi {
    suspend fun getInvitationSettingsInfo() =
        Requests.get<InvitationSettingsInfoPayload>(
            path = "/napp/commission/invite_setting/info",
        )

    suspend fun getInvitationSettingsConfig() =
        Requests.get<InvitationSettingsConfigPayload>(
            path = "/napp/commission/invite_setting/params",
        )

    suspend fun updateInvitationSettings(
        status: InvitationSettings.Status,
        scheduledInvitationTimeSecs: Long?,
        projectTypes: List<ProjectConfigOption>?,
        pricedInvitationMethods: List<ProjectConfigOption>?,
        followerOption: ProjectConfigOption?,
        buyerTagOptions: List<BuyerTagOption>,
        buyerCooperatedAmountOption: ProjectConfigOption?,
        badgeOption: AchievementBadgeDetail?,
        newCustomer: Boolean,
        userTagOptions: List<CustomBuyerTag>?,
    ) =
        Requests.postJson<InvitationSettingsUpdatePayload>(
            path = "/napp/commission/invite_setting/update",
        ) {
            // The status goes out as its id, and it is sent on every update.
            this += "status" to status.id
            // Each nullable argument is left out of the body when it is null, so null means the
            // key is absent, while an empty list still sends [].
            if (scheduledInvitationTimeSecs != null) {
                this += "commission_scheduled_invite_time" to scheduledInvitationTimeSecs
            }
            if (followerOption != null) {
                this += "follow_limit" to followerOption.value
            }
            if (buyerCooperatedAmountOption != null) {
                this += "cooperation_limit" to buyerCooperatedAmountOption.value
            }
            if (badgeOption != null) {
                this += "badge_limit" to badgeOption.id
            }
            // Sent on every update as a plain boolean, unlike the nullable limits around it.
            this += "new_customer_limit" to newCustomer
            if (projectTypes != null) {
                this += "target_type_limit" to projectTypes.map { it.value }
            }
            if (pricedInvitationMethods != null) {
                this += "invite_type_limit" to pricedInvitationMethods.map { it.value }
            }
            // Sent even when the selection is empty. Only the tags returned by toCustomBuyerTags
            // contribute ids here.
            this += "buyer_label_limit" to buyerTagOptions.toCustomBuyerTags().map { it.id }
            // This selection goes out as a flag rather than an id: true exactly when
            // findEternalLoveTag finds such a tag among buyerTagOptions, false otherwise.
            this += "is_rebuy_buyer_label_limit" to (buyerTagOptions.findEternalLoveTag() != null)
            // A separate list from buyerTagOptions, whose ids go under their own key and are
            // omitted when the list is null.
            if (userTagOptions != null) {
                this += "custom_buyer_label_limit" to userTagOptions.map { it.id }
            }
        }
}
