/*
 * Upload constraints: HTTP method and target URL, plus optional MIME types, size bounds, expiry
 * and default review state.
 */
package app.imageops

data class UploadPolicy(
    val method: String,
    val uploadUrl: String,
    val mimeTypes: List<String>?,
    val fileSizeMin: Long?,
    val fileSizeMax: Long?,
    val expireTimeSeconds: Long?,
    val defaultReviewState: Int?
)
