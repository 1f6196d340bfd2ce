/*
 * Holds an online-time setting as an optional start time, an optional end time and a list of
 * weekdays, and converts it to and from the router's OnlineTimePayload. Outgoing conversion can
 * fail for a partly filled item, while incoming payloads map back field by field.
 */
package user_detail.ui

import app.weekday.Weekday
import com.netease.huajia.core.model.time.HourMinute
import com.netease.huajia.route.UserDetailRouter

data class OnlineTimeSettingItem(
    val fromHourMinute: HourMinute?,
    val toHourMinute: HourMinute?,
    val daysInWeek: List<Weekday>
) {
    companion object {

        /**
         * Starting value with no times and no days, so converting it out yields null.
         */
        val empty = OnlineTimeSettingItem(
            null,
            null,
            listOf()
        )

        // A payload needs both ends of the time range; otherwise there is nothing to send.
        fun OnlineTimeSettingItem.toOnlineTimePayload(): UserDetailRouter.OnlineTimePayload? {
            if (fromHourMinute != null && toHourMinute != null) {
                return UserDetailRouter.OnlineTimePayload(
                    fromHourMinute = fromHourMinute,
                    toHourMinute = toHourMinute,
                    daysInWeek = daysInWeek
                )
            }
            return null
        }

        /**
         * Copies each payload field unchanged into a new item.
         */
        fun UserDetailRouter.OnlineTimePayload.fromOnlineTimePayload(): OnlineTimeSettingItem {
            return OnlineTimeSettingItem(
                fromHourMinute = fromHourMinute,
                toHourMinute = toHourMinute,
                daysInWeek = daysInWeek
            )
        }
    }
}
