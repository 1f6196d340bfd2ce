/*
 * Holds the display data for an order summary: an optional cover image and user, a title, an
 * optional deadline in seconds, and the stage name and percent as text. The nested User converts
 * to a BasicUser through toBasicUser.
 */
package app.orders.buyerguide

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import app.status2.PeriodStatus

data class BaseOrderInfo(
    val coverImage: Media?,
    val user: User?,
    val title: String,
    val deadlineTimeSeconds: Long?,
    val stageName: String?,
    val stagePercentValue: String?,
) {
    data class User (
        val name: String,
        val avatar: String?,
        val avatarFrame: String?,
        val vipStatus: PeriodStatus? = null,
        val nameColorHex: String? = null,        // 亮色模式的colorHex
        val nameColorDarkHex: String? = null,    // 深色模式的colorHexDark
    ) {
        /**
         * Copies each field across one-to-one, except that a null avatar becomes an empty string.
         * The vipStatus and name colors stay null when the User was built without them.
         */
        fun toBasicUser(): BasicUser {
            return BasicUser(
                name = name, 
                avatar = avatar ?: "",
                avatarFrame = avatarFrame,
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
            )
        }
    }
}
