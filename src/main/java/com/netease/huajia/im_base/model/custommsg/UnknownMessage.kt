/*
 * Custom message typed UNKNOWN that keeps its payload as a raw JSON string.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.R.string as StringRes
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

import android.content.Context

@JsonClass(generateAdapter = true)
data class UnknownMessage(
    @Json(name = "client_field_raw_json_Ll8Qo4FGHtQozZeJ")
    var rawJson: String?
) : CustomMessage(CustomMessageType.UNKNOWN, null, null) {
    /**
     * If fallback text is null or blank (for example "  "), the unknownMessage string resource is
     * shown instead.
     */
    fun getDisplayText(context: Context) = fallback?.text?.takeUnless { it.isBlank() }
        ?: context.getString(StringRes.unknownMessage)

}
