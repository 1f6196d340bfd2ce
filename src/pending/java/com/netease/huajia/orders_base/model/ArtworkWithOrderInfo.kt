/*
 * Models an artwork file linked to an order, read from snake_case JSON through Moshi and made
 * Parcelable via Parcelize. The six file fields go up to BaseArtwork, and the order type, order id
 * and target id are kept only here.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.media_manager.model.Media
import kotlinx.parcelize.Parcelize
import artwork.BaseArtwork

@Parcelize
@JsonClass(generateAdapter = true)
data class ArtworkWithOrderInfo(
    @Json(name = "id")
    override val id: String,
    @Json(name = "file_name")
    override val fileName: String,
    @Json(name = "file_url")
    override val fileUrl: String,
    @Json(name = "file_type")
    override val fileType: String,
    @Json(name = "file_size")
    override val fileSize: Long,
    @Json(name = "add_time")
    override val createTimeSeconds: Long,
    @Json(name = "order_type")
    val orderType: Int,
    @Json(name = "order_id")
    val orderId: String,
    @Json(name = "target_id")
    val targetId: String,
) : BaseArtwork(
    id = id,
    fileName = fileName,
    fileUrl = fileUrl,
    fileType = fileType,
    fileSize = fileSize,
    createTimeSeconds = createTimeSeconds
) {
    /**
     * The order fields are dropped, and createTimeSeconds is passed as createTime without any unit
     * conversion.
     */
    fun toMedia(): Media {
        return Media(
            fileUrl = fileUrl,
            fileType = fileType,
            createTime = createTimeSeconds,
            fileName = fileName,
            fileSize = fileSize,
            id = id
        )
    }
}
