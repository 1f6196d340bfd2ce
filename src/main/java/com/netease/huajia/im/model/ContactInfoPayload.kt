/*
 * Holds the list of ContactInfo entries read from key "contact_info".
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactInfoPayload(
    @Json(name = "contact_info") val contacts: List<ContactInfo> ) {

    /**
     * Pairs an account read from "accid" with the required boolean read from "trans".
     */
    @JsonClass(generateAdapter = true)
    data class ContactInfo(
        @Json(name = "trans") val shouldTranslate: Boolean,
        @Json(name = "accid") val nimAccountId: String)
}
