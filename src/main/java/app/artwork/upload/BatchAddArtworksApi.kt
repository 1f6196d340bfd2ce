/*
 * Sends a batch of uploaded file URLs, with their watermark types, the entry type and an optional
 * activity code, as a form body posted to the batch-add endpoint, returning the parsed
 * UploadArtworkPayload wrapped in ApiResult.
 */
package app.artwork.upload

import app.collection.type.ListEntryType
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.artworks_base_ui.model.UploadArtworkPayload

// 批量上传作品
object BatchAddArtworksApi {
    suspend fun batchAddArtworks(
        fileUrls: Iterable<String>,
        watermarkTypes: Iterable<Int>,
        uploadArtworkType: ListEntryType,
        huaJiaActivityCode: String?,
    ): ApiResult<UploadArtworkPayload> {
        val body = Requests.pairsToBody(
            buildList {
                add("work_type" to uploadArtworkType.id)
                add("activity_code" to huaJiaActivityCode)
                // Each URL and then each watermark type becomes its own repeated "[]" entry, kept
                // in iteration order.
                fileUrls.forEach {
                    add("file_url[]" to it)
                }
                watermarkTypes.forEach {
                    add("watermark_type[]" to it.toString())
                }
            }
        )

        // Posted on the current session to the app's host.
        return Requests.postJson(
            "/app/v1/work/batch_add",
            body,
            UploadArtworkPayload::class.java,
        )
    }
}
