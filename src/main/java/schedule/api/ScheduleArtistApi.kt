/*
 * Wraps the artist schedule endpoints: reading the recent schedule, reading one day's projects,
 * and replacing the recent busy days.
 */
package schedule.api

import app.collections.nonNullSecondPairs
import app.ext2.formatDate
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.schedule.model.EvveTix
import com.netease.huajia.schedule.model.ScheduleOrdersPayload
import java.util.Date

object ScheduleArtistApi {

    /**
     * 获取最近档期
     */
    suspend fun fetchRecentSchedule(
        artistId: String,
    ): ApiResult<EvveTix> {
        // Sends the artist id as the uid query parameter, passed through nonNullSecondPairs.
        return Requests.get<EvveTix>(
            path = "/app/v1/artist/schedule/recent",
            query = listOf("uid" to artistId).nonNullSecondPairs(),
        )
    }

    /**
     * 画师某日的项目档期列表
     */
    suspend fun fetchScheduleDetail(
        tsLocalDayFirstSecondSecs: Long,
    ): ApiResult<ScheduleOrdersPayload> {
        // The day goes out as its start timestamp in seconds, written as a decimal string.
        return Requests.get<ScheduleOrdersPayload>(
            path = "/napp/schedule/schedule/detail",
            query = listOf(
                "date" to tsLocalDayFirstSecondSecs.toString(),
            ),
        )
    }

    /**
     * 更新最近档期
     */
    suspend fun modifyRecentSchedule(
        tsMillisList: List<Long>,
    ): ApiResult<Any> {
        // Each millisecond timestamp becomes a Date formatted by formatDate, and the list is
        // serialised to a JSON string sent as the busy field. Two timestamps yield a two-element
        // array.
        return Requests.postJson(
            url = "/app/v1/artist/schedule/recent/modify",
            body = Requests.pairsToBody(
                listOf("busy" to JsonHelper.toJson(tsMillisList.map { Date(it).formatDate() }))
            ),
        )
    }
}
