package app.remote

import app.http.HttpMethod2
import app.network.Requests
import com.netease.huajia.model.AddArtistEvidenceResp
import com.netease.huajia.model.ApplyArtistInfoResp
import app.network.ApiResult

/**
 * Artist application calls. Unlike CommunityPostApi, these paths have no leading slash, and write
 * calls use sendPost with form key-value bodies.
 */
object BriroNoApi {
    /**
     * Sends the uploaded file's URL as "file_url". The response carries the created evidence.
     */
    suspend fun addEvidence(fileUrl: String): ApiResult<AddArtistEvidenceResp> = Requests.sendPost(
        method = HttpMethod2.POST,
        path = "app/v1/apply/artist_evidence_add",
        authorization = null,
        body = Requests.kv(listOf("file_url" to fileUrl)),
        responseType = AddArtistEvidenceResp::class.java,
    )

    /**
     * The response body is typed as Any, so callers should rely only on the ApiResult outcome.
     */
    suspend fun deleteEvidence(evidenceId: String): ApiResult<Any> = Requests.sendPost(
        method = HttpMethod2.POST,
        path = "app/v1/apply/artist_evidence_del",
        authorization = null,
        body = Requests.kv(listOf("evidence_id" to evidenceId)),
        responseType = Any::class.java,
    )

    /**
     * Takes no queries. It fetches the current application state.
     */
    suspend fun getBriroNo(): ApiResult<ApplyArtistInfoResp> = Requests.sendGet(
        path = "app/v1/apply/artist",
        authorization = null,
        queries = null,
        responseType = ApplyArtistInfoResp::class.java,
    )
}
