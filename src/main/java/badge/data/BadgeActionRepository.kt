/*
 * Sends badge updates for the account as JSON posts and returns each call's ApiResult without
 * reading its body.
 */
package badge.data

import app.artwork.visibility.ArtworkVisibility
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty

object BadgeActionRepository {

    suspend fun updateBadgeVisibility(
        badgeId: String,
        visibility: ArtworkVisibility?
    ): ApiResult<Empty> {
        // visible_status carries the visibility id as text, or null when no visibility or id is
        // given.
        val body = (
            mapOf(
                "badge_id" to badgeId,
                "visible_status" to visibility?.id?.toString()
            )
        )
        return Requests.postJson<Empty>(
            path = "/napp/account/badge/visible_update",
            body = body,
        )
    }

    suspend fun updateBadgeWearState(
        badgeId: String,
        toWear: Boolean
    ): ApiResult<Empty> {
        // The operation is "wear" when toWear is true, else "drop".
        val body = (
            mapOf(
                "badge_id" to badgeId,
                "operation" to if (toWear) "wear" else "drop"
            )
        )
        return Requests.postJson<Empty>(
            path = "/napp/account/badge/wear_update",
            body = body,
        )
    }
}
