/*
 * Parcelable model of a subtitle and an optional list of title/content details, with Moshi
 * adapters generated for both levels. The empty companion object allows extensions to be declared
 * on ArtworkAuthorizationScopeDetail.Companion.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ArtworkAuthorizationScopeDetail(
    @Json(name = "subtitle")
    val subTitle: String?,
    @Json(name = "details")
    val details: List<Detail>?
) : Parcelable {
    companion object

    /**
     * Unlike the outer class, both fields are non-null, so its generated adapter rejects a detail
     * that lacks either key.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Detail(
        @Json(name = "title")
        val title: String,
        @Json(name = "content")
        val content: String
    ) : Parcelable
}
