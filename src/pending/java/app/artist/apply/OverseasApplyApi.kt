/*
 * Wraps the overseas artist application endpoints as suspend calls for submitting an application,
 * reading its detail and listing the expertise labels. Each call passes its path to Requests and
 * returns the resulting ApiResult.
 */
package app.artist.apply

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.auth.model.ApplyWork
import com.netease.huajia.auth.model.OvsApplyDetailPayload
import com.netease.huajia.auth.model.OvsLabelsPayload
import com.netease.huajia.core.model.Empty

object OverseasApplyApi {

    suspend fun create(
        works: List<ApplyWork>,
        homepageUrls: List<String>,
        expertiseTagIds: List<Int>,
    ): ApiResult<Empty> {
        // Each work is reduced to a map holding only its work_id. The whole map is then encoded
        // with Requests.toRequestBody before it is posted.
        val body = Requests.toRequestBody(
            mapOf(
                "works" to works.map { mapOf("work_id" to it.workId) },
                "homepage_urls" to homepageUrls,
                "expertise_tags" to expertiseTagIds,
            )
        )
        return Requests.postJson("/napp/artist/overseas_apply/create", body = body)
    }

    suspend fun getDetail(): ApiResult<OvsApplyDetailPayload> {
        return Requests.get("/napp/artist/overseas_apply/detail")
    }

    suspend fun getLabels(): ApiResult<OvsLabelsPayload> {
        return Requests.get("/napp/artist/overseas_apply/label/list")
    }
}
