/*
 * Sealed base for custom chat messages, carrying a type tag, an optional fallback text and control
 * flags. Subclasses fix the type, and Moshi maps the JSON keys type, fallback and control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType
import java.io.Serializable

sealed class CustomMessage(
    @Json(name = "type") var type : CustomMessageType?,
    @Json(name = "fallback") var fallback : Fallback? = null,
    @Json(name = "control") open var control: Control? = null
): Serializable{

    @JsonClass(generateAdapter = true)
    data class Fallback(
        @Json(name = "text") val text: String?,
    ) : Serializable

    @JsonClass(generateAdapter = true)
    data class Control(
        @Json(name = "hide") val shouldHide: Boolean,
        @Json(name = "update_last_msg") val updateLastMsg: Boolean? = null,
    ) : Serializable

}
