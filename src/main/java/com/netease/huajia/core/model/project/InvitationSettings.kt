/*
 * Holds a project's invitation settings as read from JSON: an open or closed status, a scheduled
 * time in seconds, and optional limits on project types, followers, cooperation, tags and badge.
 * Every field is nullable, so any key may be absent.
 */
package com.netease.huajia.core.model.project

import android.os.Parcelable
import app.build.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class InvitationSettings(
    @Json(name = "status")
    val status: Status?,
    @Json(name = "commission_scheduled_invite_time")
    val scheduledInvitationTimeSecs: Long?,
    @Json(name = "target_type_limit")
    val projectTypes: List<String>?,
    @Json(name = "invite_type_limit")
    val pricedInvitationMethods: List<String>?,
    @Json(name = "follow_limit")
    val followerOptionValue: String?,
    @Json(name = "buyer_label_limit")
    val buyerTagIds: List<String>?,
    @Json(name = "is_rebuy_buyer_label_limit")
    val eternalLoveTagSelected: Boolean?,
    @Json(name = "cooperation_limit")
    val buyerCooperatedAmountOptionValue: String?,
    @Json(name = "badge_limit")
    val badgeId: String?,
    @Json(name = "new_customer_limit")
    val newCustomerLimit: Boolean?,
    @Json(name = "custom_buyer_label_limit")
    val customUserTagIds: List<String>?,
) : Parcelable {

    enum class Status(override val id: Int) : Identifiable2<Int> {
        CLOSE(0), OPEN(1);
    }

    /**
     * Computed once from status when the object is built, so a null status reads as not open;
     * because it sits outside the constructor, it takes no part in equals and is not written to a
     * Parcel.
     */
    val isOpen: Boolean = status == Status.OPEN
}
