/*
 * Invitation switch settings with a scheduled time in seconds and two texts, all nullable;
 * @Parcelize lets the object travel in Android Bundles and Intents.
 */
package com.netease.huajia.settings_base.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ProjectInviteSetting(
    @Json(name = "value") val type: SwitchState?,
    @Json(name = "commission_scheduled_invite_time") val timedTsSeconds: Long?,
    @Json(name = "invite_close_desc") val invitationCloseDescription: String?,
    @Json(name = "invite_limit_reason") val invitationLimitReason: String?
) : Parcelable {
    companion object {}

    enum class SwitchState(override val id: String) : Identifiable2<String> {
        CLOSE("0"),
        OPEN("1");
    }

    /**
     * Null when type is null, which keeps an unknown state apart from CLOSE.
     */
    val open: Boolean?
        get() = type?.let { it == SwitchState.OPEN }

    /**
     * Checks presence only, so a value of zero still counts as set.
     */
    val hasTimedTsSeconds: Boolean
        get() = timedTsSeconds != null
}
