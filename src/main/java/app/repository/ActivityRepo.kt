/*
 * Fetches activity awards, details and paged work lists by activity code through the shared API
 * client, awaiting each call and returning only its data payload, which is null when the response
 * carries none.
 */
package app.repository

import com.netease.huajia.api.ArtistApi
import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.model.ActivityAwardResp
import com.netease.huajia.model.ActivityDetailResp
import com.netease.huajia.model.ActivityWorkListResp

object ActivityRepo {
    /**
     * Lazy, so ArtistApiHolder.api is first read on the first call, not when the object is
     * created.
     */
    private val apiClient: ArtistApi by lazy { ArtistApiHolder.api }

    suspend fun loadActivityAwards(code: String): ActivityAwardResp? {
        return apiClient.getActivityAward(code).await().data
    }

    suspend fun loadActivityDetail(code: String): ActivityDetailResp? {
        return apiClient.getActivityDetail(code).await().data
    }

    suspend fun loadActivityWorkList(
        code: String,
        page: Int,
        npp: Int,
        sort: String
    ): ActivityWorkListResp? {
        return apiClient.getActivityWorkList(code, page, npp, sort).await().data
    }
}
