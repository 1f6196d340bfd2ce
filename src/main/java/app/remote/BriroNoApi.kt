/*
 * Wraps the artist application endpoints as suspend calls, each returning an ApiResult typed to
 * its response model; the object keeps no state between calls.
 */
package app.remote

import app.http.HttpMethod
import app.network.Requests
import com.netease.huajia.model.AddArtistEvidenceResp
import com.netease.huajia.model.ApplyArtistInfoResp
import app.network.ApiResult

object BriroNoApi {
    /**
     * Sends the file URL as a form body built by pairsToBody under the key "file_url".
     */
    suspend fun addEvidence(fileUrl: String): ApiResult<AddArtistEvidenceResp> = Requests.post(
        method = HttpMethod.POST,
        path = "app/v1/apply/artist_evidence_add",
        data = Requests.pairsToBody(listOf("file_url" to fileUrl)),
        type = AddArtistEvidenceResp::class.java,
    )

    /**
     * The reply body is left untyped as Any, so callers can only check success or failure.
     */
    suspend fun deleteEvidence(evidenceId: String): ApiResult<Any> = Requests.post(
        method = HttpMethod.POST,
        path = "app/v1/apply/artist_evidence_del",
        data = Requests.pairsToBody(listOf("evidence_id" to evidenceId)),
        type = Any::class.java,
    )

    /**
     * A plain GET with no query parameters.
     */
    suspend fun getBriroNo(): ApiResult<ApplyArtistInfoResp> = Requests.get(
        path = "app/v1/apply/artist",
        type = ApplyArtistInfoResp::class.java,
    )
}
