package app.repository

import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.model.ActivityAwardResp
import com.netease.huajia.model.ActivityDetailResp
import com.netease.huajia.model.ActivityWorkListResp

/** A campaign's detail, awards and works, by its code, as `ActivitiesViewModel` asks for them. Failures reach the caller. */
object ActivityRepository {
    private val api = ArtistApiHolder.api

    suspend fun loadActivityDetail(code: String): ActivityDetailResp = api.getActivityDetail(code).await().data

    suspend fun loadActivityAwards(code: String): ActivityAwardResp = api.getActivityAward(code).await().data

    suspend fun loadActivityWorkList(code: String, page: Int, pageSize: Int, sort: String): ActivityWorkListResp? =
        api.getActivityWorkList(code, page, pageSize, sort).await().data
}
