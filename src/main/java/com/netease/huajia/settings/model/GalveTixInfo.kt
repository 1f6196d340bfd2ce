/*
 * Describes one device session with Moshi-mapped fields, two fixed sample instances, and a
 * formatter that turns the last-modified epoch seconds into local date-time text. The two flags
 * are non-null Booleans, while the text fields and the timestamp may be null.
 */
package com.netease.huajia.settings.model

import android.annotation.SuppressLint
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Date

//"current_device": true,
//"device_name": "HUAWEI",
//"device_type": "HUAWEI",
//"last_modified": 1727406352,
//"session_id": "",
//"valid": true

@JsonClass(generateAdapter = true)
data class GalveTixInfo(
    @Json(name = "session_id")
    val id: String?,
    @Json(name = "device_name")
    val name: String?,
    @Json(name = "device_type")
    val type: String?,
    @Json(name = "valid")
    val loggedIn: Boolean,
    @Json(name = "current_device")
    val isCurrentDevice: Boolean,
    @Json(name = "last_modified")
    val lastLogonTsSecs: Long?
) {
    companion object {
        fun createSample() = GalveTixInfo(
            id = "",
            name = "HUAWEI",
            type = "Android",
            loggedIn = false,
            isCurrentDevice = true,
            lastLogonTsSecs = 1727406352L
        )

        /**
         * Uses the same timestamp as the short sample, but has long repeated name and type strings
         * and both flags inverted.
         */
        fun createLongSample() = GalveTixInfo(
            id = "",
            name = "HUAWEIHUAWEIHUAWEIHUAWEIHUAWEIHUAWEI",
            type = "AndroidAndroidAndroidAndroidAndroidAndroidAndroidAndroid",
            loggedIn = true,
            isCurrentDevice = false,
            lastLogonTsSecs = 1727406352L
        )
    }

    @SuppressLint("SimpleDateFormat")
    fun formatLastLogonTime(): String? {
        if (lastLogonTsSecs == null) {
            return null
        }
        // Seconds are scaled to milliseconds for Date, e.g. 1727406352 becomes 1727406352000; a
        // new formatter is built on each call and uses the device's default time zone.
        val date = Date(lastLogonTsSecs * 1000)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
    }
}
