/*
 * Data model for a file record with string id, name, URL and type plus two long values, filled
 * from snake_case JSON keys and passed between Android components as a Parcelable.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class AutoDeliveryFile(
    @Json(name = "id") val id: String,
    @Json(name = "file_name") val fileName: String,
    @Json(name = "file_url") val fileUrl: String,
    @Json(name = "file_type") val fileType: String,
    @Json(name = "file_size") val fileSize: Long,
    @Json(name = "add_time") val createTimeSeconds: Long
): Parcelable {
    /**
     * Empty companion, so other code can attach members to AutoDeliveryFile.Companion.
     */
    companion object
}
