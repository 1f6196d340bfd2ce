/*
 * Wraps the buyer schedule endpoints: a calendar over a day range and the projects scheduled on
 * one day.
 */
package schedule.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.schedule.model.BuyerScheduleListPayload
import com.netease.huajia.schedule.model.BuyerScheduleOrdersPayload

object ScheduleBuyerApi {

    /**
     * 买家日历
     */
    suspend fun fetchScheduleList(
        startLocalDayFirstSecondSecs: Long,
        endTsLocalDayFirstSecondSecsExclusive: Long,
    ): ApiResult<BuyerScheduleListPayload> {
        // Both bounds go out as decimal second strings under start_date and end_date. The end
        // parameter's name marks it as exclusive, and the code passes it on unchanged.
        return Requests.get<BuyerScheduleListPayload>(
            path = "/napp/schedule/buyer/list/user",
            query = listOf(
                "start_date" to startLocalDayFirstSecondSecs.toString(),
                "end_date" to endTsLocalDayFirstSecondSecsExclusive.toString(),
            ),
        )
    }

    /**
     * 买家某日买家所有在档期的项目
     */
    suspend fun fetchScheduleOrders(
        tsLocalDayFirstSecondSecs: Long,
    ): ApiResult<BuyerScheduleOrdersPayload> {
        // Uses the same seconds-as-string date encoding as fetchScheduleList.
        return Requests.get<BuyerScheduleOrdersPayload>(
            path = "/napp/schedule/buyer/detail",
            query = listOf(
                "date" to tsLocalDayFirstSecondSecs.toString(),
            ),
        )
    }
}
