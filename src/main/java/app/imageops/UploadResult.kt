/*
 * Upload outcome: file URL, size, MD5, optional MIME, image dimensions and an optional video
 * cover.
 */
package app.imageops

data class UploadResult(
    val url: String,
    val fileSize: Long,
    val md5: String,
    val mime: String?,
    val imageWidth: Int,
    val imageHeight: Int,
    val videoCover: String?
)
