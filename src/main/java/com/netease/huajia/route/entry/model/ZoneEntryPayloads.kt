/*
 * Holds a required zone name, plus an optional default filter and an optional area type; it is
 * Parcelable and maps to the JSON keys name, query and type.
 */
package com.netease.huajia.route.entry.model

import android.os.Parcelable
import com.netease.huajia.core.model.storezone.ProductZoneFilterData
import com.netease.huajia.route.HomeProductsRouter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ZoneEntryPayloads(
	@param:Json(name = "name")
	val name: String,
	/**
	 * 默认的过滤条件
	 */
	@param:Json(name = "query")
	val defaultFilter: ProductZoneFilterData?,
	@param:Json(name = "type")
	val type: HomeProductsRouter.ProductAreaType?,
) : Parcelable
