/*
 * Holds an inquiry as read from JSON, mapping snake_case keys to differently named properties, for
 * example "description_files" to descriptionImages. Every property is nullable, so any key may be
 * absent. The generateAdapter flag pairs it with the generated InquiryJsonAdapter.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Inquiry(
    @Json(name = "id") val id: String?,
    @Json(name = "artwork_authority_scope_desc") val artworkAuthorityScopeDesc: String?,
    @Json(name = "expected_finish_time") val expectedFinishTimeSec: Long?,
    @Json(name = "description") val description: String?,
    @Json(name = "description_files") val descriptionImages: List<Media>?,
    @Json(name = "offer_expire_time") val offerExpireTimeSec: Long?,
    @Json(name = "inquiry_expire_time") val inquiryExpireTimeSec: Long?,
    @Json(name = "description_translations") val descriptionTranslations: Translations?,
    @Json(name = "extra_option_snapshot") val extraOptions: List<ExtraOption>?,
)
