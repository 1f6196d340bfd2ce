package com.netease.huajia.route.entry.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * 图片预览使用的实体
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ImageDisplayPayload(
	@param:Json(name = "position")
	val position: Int?,
	@param:Json(name = "original_urls")
	val originalUrls: List<String>?,
) : Parcelable
