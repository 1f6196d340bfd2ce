/*
 * Wraps the artist application endpoints as suspend calls for editing and reading the application
 * detail, reading the status and reading the entrance info. Each call hands its path, and any body
 * or query, to Requests and returns the resulting ApiResult, and no state is kept between calls.
 */
package app.artist.apply

import app.network.ApiResult
import app.network.Requests
import app.status2.CreatorType
import com.netease.huajia.auth.model.AuthDetailPayload
import com.netease.huajia.auth.model.AuthStatusPayload
import com.netease.huajia.auth.model.CreatorEntranceInfoPayload
import com.netease.huajia.core.model.Empty

internal object BriroNoApi {

    suspend fun editDetail(
        authType: CreatorType?,
        authedArtworkIds : List<String>,
        evidencesIds : List<String>,
        intro : String,
        homeLinks : List<String>
    ): ApiResult<Empty> {
        val body = (
            mutableMapOf<String, Any?>(
                "work_ids" to authedArtworkIds,
                "evidence_ids" to evidencesIds,
                "intro" to intro,
                "homepage_url" to homeLinks,
            ).apply {
                // The auth_type key is added only when both authType and its id are non-null;
                // otherwise the body has just the other four keys.
                authType?.id?.let {
                    put("auth_type", it)
                }
            }
        )

        return Requests.postJson(
            "/napp/artist/apply/detail/edit",
            body = body
        )
    }

    suspend fun getStatus(): ApiResult<AuthStatusPayload> {
        return Requests.get("/napp/artist/apply/status")
    }

    suspend fun getDetail(
        authType: CreatorType?,
    ): ApiResult<AuthDetailPayload> {
        return Requests.get(
            "/napp/artist/apply/detail",
            listOfNotNull(
                authType?.let {
                    "auth_type" to it.id.toString()
                }
            )
        )
    }

    suspend fun getEntranceInfo(): ApiResult<CreatorEntranceInfoPayload> {
        return Requests.get("/napp/artist/apply/entrance")
    }
}
