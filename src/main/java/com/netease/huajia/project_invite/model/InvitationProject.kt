/*
 * Holds one project entry from the invitation list, mapped from snake_case JSON keys. Its id also
 * serves as the paging item id, and a missing invitation status is allowed.
 */
package com.netease.huajia.project_invite.model

import app.build.Identifiable2
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitationProject(
    @Json(name = "id") val id: String,
    @Json(name = "title") val name: String,
    @Json(name = "deadline") val deadlineTsSecs: Long,
    @Json(name = "apply_count") val applyCount: Int,
    @Json(name = "invite_detailed_status") val invitationStatus: InvitationStatus?
) : Identifiable {
    override val pagingItemId: String
        get() = id

    companion object {}

    /**
     * Each constant carries a string id through Identifiable2.
     */
    enum class InvitationStatus(override val id: String) : Identifiable2<String> {
        CAN_INVITE("1"),
        HAS_INVITED("2"),
        INVITE_NUM_LIMIT("3"),
        HAS_APPLIED("4"),
    }
}
